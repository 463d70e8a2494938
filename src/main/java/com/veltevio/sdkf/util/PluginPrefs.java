/*
 * Key-value access to plugin info through PrefsReader; get without a default returns an empty
 * string for a missing key.
 */
package com.veltevio.sdkf.util;

// 插件信息，与 PrefsReader 同一个文件
public class PluginPrefs
{
    public static String get(String key)
    {
        return PrefsReader.getString(key);
    }

    public static String get(String key, String def)
    {
        return PrefsReader.getString(key, def);
    }

    public static void put(String key, String value)
    {
        PrefsReader.putString(key, value);
    }
}
