/*
 * Chooses which plugin package file to load. Three PluginPrefs slots (new, current and last) each
 * hold a version and a path. When PluginStatus reports an APK update and the new package is valid,
 * new is promoted to current and current moves to last. Otherwise a valid current package is used;
 * failing that, the code tries a backup copy, then the last version, then the package bundled in
 * assets. Static helpers read the bundled version and build the versioned file paths the slots
 * point to.
 */
package com.veltevio.sdkf.gpapi;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.file.FileCopier;
import com.veltevio.sdkf.file.FileRewriter;
import com.veltevio.sdkf.plugin.PluginConfig;
import com.veltevio.sdkf.status.PluginStatus;
import com.veltevio.sdkf.util.AppLogger;
import com.veltevio.sdkf.util.AssetUtil;
import com.veltevio.sdkf.util.FileOps;
import com.veltevio.sdkf.util.FileUtil;
import com.veltevio.sdkf.util.PluginPrefs;
import com.veltevio.sdkf.util.PrefsReader;

import java.io.File;

import org.json.JSONObject;

public class PluginPathResolver {
    public String selectPluginPath() {
        AppLogger.log("GPSDK_PLUGIN_Update", "检测是否更新了APK" + PluginStatus.isApkUpdated() + ", " + PluginStatus.isPathValid(PluginPrefs.get("PLUGIN_INFO_NEW_PATH")));
        String curr = null;
        // The last slot's file is deleted while that slot still names the old last package. Saving
        // current into last first would delete the package just moved there.
        if (PluginStatus.isApkUpdated() && PluginStatus.isPathValid(PluginPrefs.get("PLUGIN_INFO_NEW_PATH"))) {
            AppLogger.log("GPSDK_PLUGIN_Update", "更新的版本已经下载完成，使用最新的版本，并且将当前版本置放到上次版本，删除上次版本");
            AppLogger.log("GPSDK_PLUGIN_Update", "新包版本：" + PluginPrefs.get("PLUGIN_INFO_NEW_VERSION", ""));
            AppLogger.log("GPSDK_PLUGIN_Update", "删除上次文件");
            FileOps.delete(PluginPrefs.get("PLUGIN_INFO_LAST_PATH", ""));
            AppLogger.log("GPSDK_PLUGIN_Update", "保存当前到上次");
            if (PluginStatus.isCurValid()) {
                saveLastInfo(PluginPrefs.get("PLUGIN_INFO_CUR_VERSION", ""), PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""));
            } else {
                AppLogger.log("GPSDK_PLUGIN_Update", "当前信息不合法，代表不是更新，而是回滚造成的");
            }
            AppLogger.log("GPSDK_PLUGIN_Update", "保存最新的到当前");
            saveCurrentInfo(PluginPrefs.get("PLUGIN_INFO_NEW_VERSION"), PluginPrefs.get("PLUGIN_INFO_NEW_PATH"));
            AppLogger.log("GPSDK_PLUGIN_Update", "清空最新");
            // Clearing the new slot means later starts skip this branch until a new package is
            // stored again.
            saveNewInfo("", "");
            curr = PluginPrefs.get("PLUGIN_INFO_CUR_PATH", "");
        } else {
            AppLogger.log("GPSDK_PLUGIN_Update", "没有更新的APK, 检测当前版本是否合法，当前版本：" + PluginPrefs.get("PLUGIN_INFO_CUR_VERSION", "") + ", " + PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""));
            if (PluginStatus.isCurValid() && PluginStatus.isPathValid(PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""))) {
                curr = PluginPrefs.get("PLUGIN_INFO_CUR_PATH", "");
            } else {
                // The invalid current file is removed first. Fallbacks then run in order (backup,
                // last, assets), and each returns null to pass control to the next.
                FileOps.delete(PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""));
                AppLogger.log("GPSDK_PLUGIN_Update", "当前版本不合法，尝试从SD卡恢复版本");
                curr = restoreFromSdCard();
                if (curr == null) {
                    AppLogger.log("GPSDK_PLUGIN_Update", "从SD卡备份恢复失败，回滚到上个版本");
                    curr = rollbackToLast();
                    if (curr == null) {
                        AppLogger.log("GPSDK_PLUGIN_Update", "上一版本不合法，回滚到assets里面的版本");
                        // The assets step never returns null: it returns the stored current path
                        // even when validation fails, after showing a message.
                        curr = loadFromAssets();
                    }
                }
            }
        }
        return curr;
    }

    private String restoreFromSdCard() {
        String curr = null;
        try {
            // Copies the backup for the current version onto the current path. A failed check
            // deletes both files so neither is retried, and any exception also yields null.
            FileOps.copyFile(buildBackupPath(PluginPrefs.get("PLUGIN_INFO_CUR_VERSION", "")), PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""));
            if (PluginStatus.isCurValid() && PluginStatus.isPathValid(PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""))) {
                curr = PluginPrefs.get("PLUGIN_INFO_CUR_PATH", "");
            } else {
                FileOps.delete(PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""));
                FileOps.delete(buildBackupPath(PluginPrefs.get("PLUGIN_INFO_CUR_VERSION", "")));
            }
        } catch (Exception e) {
        }
        return curr;
    }

    private String rollbackToLast() {
        String curr = null;
        // Both the slot check and the file check must pass. Last is then cleared after its
        // promotion, so the same package is not promoted twice.
        if (PluginStatus.isLastValid() && PluginStatus.isPathValid(PluginPrefs.get("PLUGIN_INFO_LAST_PATH", ""))) {
            saveCurrentInfo(PluginPrefs.get("PLUGIN_INFO_LAST_VERSION", ""), PluginPrefs.get("PLUGIN_INFO_LAST_PATH", ""));
            saveLastInfo("", "");
            curr = PluginPrefs.get("PLUGIN_INFO_CUR_PATH", "");
        }
        return curr;
    }

    private String loadFromAssets() {
        // The bundled package is copied into pluginDir and then to its versioned path; current
        // then points there, and last is cleared.
        AssetUtil.copyAsset(PathConfig.pluginDir + File.separator + PluginConfig.fileName, PluginConfig.fileName);
        FileCopier.copy(new File(PathConfig.pluginDir + File.separator + PluginConfig.fileName), new File(buildPluginPath(readPluginVersion())));
        saveCurrentInfo(readPluginVersion(), buildPluginPath(readPluginVersion()));
        saveLastInfo("", "");
        if (!PluginStatus.isCurValid() || !PluginStatus.isPathValid(PluginPrefs.get("PLUGIN_INFO_CUR_PATH", ""))) {
            PrefsReader.showMessage("加载失败，SDK无法正常启动");
        }
        return PluginPrefs.get("PLUGIN_INFO_CUR_PATH", "");
    }

    public static String readPluginVersion() {
        // The default is kept when extraction fails or the JSON lacks a "version" string; only the
        // info file is extracted, and the temporary copy is deleted either way.
        String version = "0.0.0.0";
        String tempFile = PathConfig.pluginDir + File.separator + PluginConfig.fileName + ".temp";
        String extractDir = PathConfig.extractDir;
        AssetUtil.copyAsset(tempFile, PluginConfig.fileName);
        if (FileUtil.extract(new File(tempFile), extractDir + File.separator, PluginConfig.infoFileName, false).success) {
            String data = FileOps.readFile(extractDir + File.separator + PluginConfig.infoFileName, "utf-8").toString();
            try {
                version = new JSONObject(data).getString("version");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileOps.delete(tempFile);
        return version;
    }

    /**
     * Passing empty strings to these slot writers clears a slot, as the promotion and rollback
     * steps do.
     */
    public static void saveCurrentInfo(String version, String path) {
        PluginPrefs.put("PLUGIN_INFO_CUR_VERSION", version);
        PluginPrefs.put("PLUGIN_INFO_CUR_PATH", path);
    }

    public static void saveNewInfo(String version, String path) {
        PluginPrefs.put("PLUGIN_INFO_NEW_VERSION", version);
        PluginPrefs.put("PLUGIN_INFO_NEW_PATH", path);
    }

    public static void saveLastInfo(String version, String path) {
        PluginPrefs.put("PLUGIN_INFO_LAST_VERSION", version);
        PluginPrefs.put("PLUGIN_INFO_LAST_PATH", path);
    }

    public static String buildPluginPath(String version) {
        // Dots become underscores, so "1.2.3" gives pluginDir/<namePrefix>_1_2_3 plus the
        // extension; buildBackupPath builds the same name under backupDir without the extension.
        String encodeVer = version.replace(".", "_");
        return PathConfig.pluginDir + File.separator + PluginConfig.namePrefix + "_" + encodeVer + PluginConfig.extension;
    }

    public static String buildBackupPath(String version) {
        String encodeVer = version.replace(".", "_");
        return PathConfig.backupDir + File.separator + PluginConfig.namePrefix + "_" + encodeVer;
    }

    // 先写到临时文件，再拷贝回原路径
    public static void replaceWithTemp(String source) {
        // A missing source is left alone; the temp file is deleted only after a successful copy
        // back, so a failed copy leaves it in place.
        if (FileUtil.exists(source)) {
            FileRewriter.write(source, source + "_temp");
            if (FileCopier.copy(new File(source + "_temp"), new File(source))) {
                FileOps.delete(source + "_temp");
            }
        }
    }
}
