/*
 * Holds the absolute directory paths used for plugin storage, filled by init from the app's files
 * directories.
 */
package com.veltevio.sdkf.config;

import android.content.Context;

import java.io.File;

public class PathConfig
{
    // 已安装的插件
    public static String pluginDir;
    public static String workDir;
    // version.json 解压目录
    public static String extractDir;
    public static String versionRootDir;
    // SD卡备份
    public static String backupDir;
    public static String pluginRootDir;
    public static String tempDir;

    /**
     * Must run before any field is read, because they stay null until then; pluginDir and workDir
     * share one path, as do extractDir and versionRootDir, and backupDir and pluginRootDir.
     */
    public static void init(Context context)
    {
        pluginDir = workDir = new File(context.getFilesDir(), "plugin").getAbsolutePath();
        extractDir = versionRootDir = new File(context.getFilesDir(), "plugin_version").getAbsolutePath();
        backupDir = pluginRootDir = new File(context.getExternalFilesDir(null), "plugin_backup").getAbsolutePath();
        tempDir = new File(context.getFilesDir(), "plugin_temp").getAbsolutePath();
    }
}
