/*
 * Compares the bundled plugin package's version with the stored current version and, when the
 * bundled one is newer, deletes the backup directory, the temp directory and the current plugin
 * file. It then loads the plugin from the path PluginPathResolver selects and puts a release token
 * into each of GPApiImpl's queues.
 */
package com.veltevio.sdkf.gpapi;

import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;
import com.veltevio.sdkf.util.FileOps;
import com.veltevio.sdkf.util.FileUtil;
import com.veltevio.sdkf.util.PrefsReader;

import java.io.File;

public class PluginLoadThread extends Thread {
    public final GPApiImpl owner;

    public PluginLoadThread(GPApiImpl api) {
        super();
        owner = api;
    }

    @Override
    public void run() {
        String newVersion = PluginPathResolver.readPluginVersion();
        Log.i("GPApi", PrefsReader.getString("PLUGIN_INFO_CUR_VERSION") + ", " + newVersion);
        // 如果当前版本低于最新版本，则进行覆盖升级
        if (FileUtil.compareVersion(PrefsReader.getStringOrDefault("PLUGIN_INFO_CUR_VERSION", "0.0.0"),
                newVersion) < 0) {
            AppLogger.log("GPApi", "覆盖升级！");
            // The stored version defaults to "0.0.0", so a first run with, say, bundled "1.2.0"
            // also takes this branch.
            FileOps.delete(PathConfig.backupDir);
            FileOps.delete(PathConfig.tempDir);
            if (!TextUtils.isEmpty(PrefsReader.getStringOrDefault("PLUGIN_INFO_CUR_PATH", ""))) {
                FileOps.delete(PrefsReader.getStringOrDefault("PLUGIN_INFO_CUR_PATH", ""));
            }
        }

        PluginManager.getInstance().load(new File(new PluginPathResolver().selectPluginPath()));
        // Reached only if load returns normally; if it throws, the queued workers stay blocked.
        owner.releaseAllWaiters();
    }
}
