/*
 * Answers validity questions about plugin versions from values stored through PluginPrefs, and
 * about package files through ZipUtil.
 */
package com.veltevio.sdkf.status;

import android.text.TextUtils;

import com.veltevio.sdkf.util.PluginPrefs;
import com.veltevio.sdkf.util.ZipUtil;

public class PluginStatus
{
    // 已下载好的新版本等待使用
    public static boolean isApkUpdated()
    {
        return !TextUtils.isEmpty(PluginPrefs.get("PLUGIN_INFO_NEW_VERSION"));
    }

    public static boolean isCurValid()
    {
        return isInfoValid("PLUGIN_INFO_CUR_VERSION", "PLUGIN_INFO_CUR_PATH");
    }

    public static boolean isLastValid()
    {
        return isInfoValid("PLUGIN_INFO_LAST_VERSION", "PLUGIN_INFO_LAST_PATH");
    }

    /**
     * Both values must be non-empty; a missing key reads as an empty string, so it counts as
     * invalid.
     */
    private static boolean isInfoValid(String versionKey, String pathKey)
    {
        return !TextUtils.isEmpty(PluginPrefs.get(versionKey)) && !TextUtils.isEmpty(PluginPrefs.get(pathKey));
    }

    public static boolean isPathValid(String path)
    {
        // An empty path returns false before ZipUtil is called.
        return !TextUtils.isEmpty(path) && ZipUtil.isValidZip(path);
    }

    public static boolean isPluginValid(String path)
    {
        return isPathValid(path);
    }
}
