/*
 * Runs the same new/current/last plugin selection as PluginPathResolver, but keeps the slots
 * through PrefsReader and uses ZipUtil, workDir, versionRootDir and pluginRootDir for its files.
 * selectPluginPath promotes a valid new package on APK update. Otherwise it keeps a valid current
 * package, or falls back to a version backup directory, then the last version, then the bundled
 * asset, each step returning null to pass on. Static helpers write the slots and build the
 * versioned paths.
 */
package com.veltevio.sdkf.gpapi;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.plugin.PluginConfig;
import com.veltevio.sdkf.file.FileCopier;
import com.veltevio.sdkf.fileio.FileWriter;
import com.veltevio.sdkf.status.PluginStatus;
import com.veltevio.sdkf.util.AssetUtil;
import com.veltevio.sdkf.util.AppLogger;
import com.veltevio.sdkf.util.FileOps;
import com.veltevio.sdkf.util.PrefsReader;
import com.veltevio.sdkf.util.ToastUtil;
import com.veltevio.sdkf.util.ZipUtil;

import java.io.File;

import org.json.JSONObject;

public class PluginUpdater
{
    /**
     * 从assets中的插件包读取版本号，读取失败时返回"0.0.0.0"
     */
    public static String readVersionFromLocal()
    {
        String version;

        // The asset is copied under a ".temp" name, so reading the version never overwrites
        // workDir's PLUGIN_ZIP, which loadInnerPlugin moves right after copying it.
        String tempPluginZip = PathConfig.workDir +
                               File.separator +
                               PluginConfig.PLUGIN_ZIP +
                               ".temp";
        String versionRootDir = PathConfig.versionRootDir;
        AssetUtil.copyFromAssets(tempPluginZip, PluginConfig.PLUGIN_ZIP);
        ZipUtil.UnzipResult result = ZipUtil.unzip(new File(tempPluginZip),
                                                   versionRootDir + File.separator,
                                                   PluginConfig.PLUGIN_VERSION_JSON,
                                                   false);

        if (result.success)
        {
            String versionJson = FileOps.readFile(versionRootDir + File.separator + PluginConfig.PLUGIN_VERSION_JSON, "utf-8").toString();
            try
            {
                version = new JSONObject(versionJson).getString("version");
            }
            catch (Exception e)
            {
                version = "0.0.0.0";
                e.printStackTrace();
            }
        }
        else
        {
            version = "0.0.0.0";
        }

        // The temporary zip is removed whether or not extraction succeeded.
        FileOps.deleteFile(tempPluginZip);

        return version;
    }
    private String recoverFromSD()
    {
        String path = null;
        try
        {
            // The backup is a directory named for the current version and is copied over the
            // current path; a failed check deletes both so they are not retried.
            FileOps.copyDir(buildVersionDir(PrefsReader.getString("PLUGIN_INFO_CUR_VERSION", "")), PrefsReader.getString("PLUGIN_INFO_CUR_PATH", ""));
            if (PluginStatus.isCurValid() && PluginStatus.isPluginValid(PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "")))
            {
                path = PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "");
            }
            else
            {
                FileOps.deleteFile(PrefsReader.getString("PLUGIN_INFO_CUR_PATH", ""));
                FileOps.deleteFile(buildVersionDir(PrefsReader.getString("PLUGIN_INFO_CUR_VERSION", "")));
            }
        }
        catch (Exception e)
        {
            // 恢复失败时返回null
        }

        return path;
    }

    private String rollback()
    {
        String path = null;
        // Both the slot check and the file check must pass before last is promoted into current
        // and then cleared.
        if (PluginStatus.isLastValid() &&
            PluginStatus.isPluginValid(PrefsReader.getString("PLUGIN_INFO_LAST_PATH", "")))
        {
            saveCurPluginInfo(PrefsReader.getString("PLUGIN_INFO_LAST_VERSION", ""), PrefsReader.getString("PLUGIN_INFO_LAST_PATH", ""));
            saveLastPluginInfo("", "");
            path = PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        return path;
    }

    private String loadInnerPlugin()
    {
        // Copies the bundled zip into workDir and moves it to its versioned path. Each argument
        // below re-reads the version from a separate .temp copy. A failed check only shows a
        // toast: the stored current path is still returned, never null.
        AssetUtil.copyFromAssets(PathConfig.workDir + File.separator + PluginConfig.PLUGIN_ZIP, PluginConfig.PLUGIN_ZIP);
        FileCopier.moveFile(new File(PathConfig.workDir + File.separator + PluginConfig.PLUGIN_ZIP), new File(buildPluginPath(readVersionFromLocal())));
        saveCurPluginInfo(readVersionFromLocal(), buildPluginPath(readVersionFromLocal()));
        saveLastPluginInfo("", "");
        if (!PluginStatus.isCurValid() || !PluginStatus.isPluginValid(PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "")))
        {
            ToastUtil.showToast("加载失败，SDK无法正常启动");
        }
        return PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "");
    }

    public String selectPluginPath()
    {
        String pluginDir = null;
        AppLogger.log("GPSDK_PLUGIN_Update","检测是否更新了APK" + PluginStatus.isApkUpdated() + ", " + PluginStatus.isPluginValid(PrefsReader.getBaseString("PLUGIN_INFO_NEW_PATH")));

        // The last file is deleted before current is written into the last slot; reversing that
        // order would delete the current package.
        if (PluginStatus.isApkUpdated() && PluginStatus.isPluginValid(PrefsReader.getBaseString("PLUGIN_INFO_NEW_PATH")))
        {
            AppLogger.log("GPSDK_PLUGIN_Update","更新的版本已经下载完成，使用最新的版本，并且将当前版本置放到上次版本，删除上次版本");
            AppLogger.log("GPSDK_PLUGIN_Update","新包版本：" + PrefsReader.getString("PLUGIN_INFO_NEW_VERSION", ""));
            AppLogger.log("GPSDK_PLUGIN_Update","删除上次文件");

            FileOps.deleteFile(PrefsReader.getString("PLUGIN_INFO_LAST_PATH", ""));

            AppLogger.log("GPSDK_PLUGIN_Update","保存当前到上次");
            if (PluginStatus.isCurValid())
            {
                saveLastPluginInfo(PrefsReader.getString("PLUGIN_INFO_CUR_VERSION", ""), PrefsReader.getString("PLUGIN_INFO_CUR_PATH", ""));
            }
            else
            {
                AppLogger.log("GPSDK_PLUGIN_Update","当前信息不合法，代表不是更新，而是回滚造成的");
            }
            AppLogger.log("GPSDK_PLUGIN_Update","保存最新的到当前");
            saveCurPluginInfo(PrefsReader.getBaseString("PLUGIN_INFO_NEW_VERSION"), PrefsReader.getBaseString("PLUGIN_INFO_NEW_PATH"));

            AppLogger.log("GPSDK_PLUGIN_Update","清空最新");
            saveNewPluginInfo("", "");

            pluginDir = PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        else
        {
            AppLogger.log("GPSDK_PLUGIN_Update","没有更新的APK, 检测当前版本是否合法，当前版本：" + PrefsReader.getString("PLUGIN_INFO_CUR_VERSION", "") + ", " + PrefsReader.getString("PLUGIN_INFO_CUR_PATH", ""));
            // The current package is kept only if both the slot and the file pass their checks;
            // otherwise the fallbacks below run in order.
            if (PluginStatus.isCurValid() && PluginStatus.isPluginValid(PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "")))
            {
                pluginDir = PrefsReader.getString("PLUGIN_INFO_CUR_PATH", "");
            }
            else
            {
                // The invalid current file is removed before recoverFromSD copies the backup onto
                // that same path.
                FileOps.deleteFile(PrefsReader.getString("PLUGIN_INFO_CUR_PATH", ""));
                AppLogger.log("GPSDK_PLUGIN_Update","当前版本不合法，尝试从SD卡恢复版本");
                pluginDir = recoverFromSD();
                if (pluginDir == null)
                {
                    AppLogger.log("GPSDK_PLUGIN_Update","从SD卡备份恢复失败，回滚到上个版本");
                    pluginDir = rollback();
                    if (pluginDir == null)
                    {
                        AppLogger.log("GPSDK_PLUGIN_Update","上一版本不合法，回滚到assets里面的版本");
                        pluginDir = loadInnerPlugin();
                    }
                }
            }
        }
        return pluginDir;
    }

    /**
     * Empty strings clear the slot, as selectPluginPath and rollback do after moving a package on.
     */
    public static void saveLastPluginInfo(String version, String path)
    {
        PrefsReader.putString("PLUGIN_INFO_LAST_VERSION", version);
        PrefsReader.putString("PLUGIN_INFO_LAST_PATH", path);
    }

    // 经由临时文件重新写入该文件
    public static void replaceFile(String path)
    {
        // Only a file that ZipUtil rejects as a zip is rewritten: it is copied to path + "_temp"
        // and then moved back over the original.
        if (!ZipUtil.isValidZip(path))
        {
            FileWriter.copyFile(path, path + "_temp");
            FileCopier.moveFile(new File(path + "_temp"), new File(path));
        }
    }

    public static void saveNewPluginInfo(String version, String path)
    {
        PrefsReader.putString("PLUGIN_INFO_NEW_VERSION", version);
        PrefsReader.putString("PLUGIN_INFO_NEW_PATH", path);
    }

    public static String buildVersionDir(String version)
    {
        // For example, "2.0.1" gives pluginRootDir/<PLUGIN_DIR_PREFIX>_2_0_1 with no suffix,
        // whereas buildPluginPath puts the same name under workDir with PLUGIN_FILE_SUFFIX.
        version = version.replace(".", "_");
        return PathConfig.pluginRootDir +
               File.separator +
               PluginConfig.PLUGIN_DIR_PREFIX + "_" + version;
    }

    public static void saveCurPluginInfo(String version, String path)
    {
        PrefsReader.putString("PLUGIN_INFO_CUR_VERSION", version);
        PrefsReader.putString("PLUGIN_INFO_CUR_PATH", path);
    }

    public static String buildPluginPath(String version)
    {
        version = version.replace(".", "_");
        return PathConfig.workDir +
               File.separator +
               PluginConfig.PLUGIN_DIR_PREFIX + "_" + version +
               PluginConfig.PLUGIN_FILE_SUFFIX;
    }

}
