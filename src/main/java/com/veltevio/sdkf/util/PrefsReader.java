/*
 * Reads and writes strings in the private SharedPreferences file GPSDK_PLUGIN, fetched from the
 * Application on every call.
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsReader
{
    public static final String PREFS_NAME = "GPSDK_PLUGIN";

    private static SharedPreferences prefs(String name)
    {
        return AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key)
    {
        return getString(key, "");
    }

    public static String getBaseString(String key)
    {
        return getString(key);
    }

    public static String getString(String key, String def)
    {
        return prefs(PREFS_NAME).getString(key, def);
    }

    public static String getStringOrDefault(String key, String def)
    {
        return getString(key, def);
    }

    public static void putString(String key, String value)
    {
        // commit writes to disk synchronously, so the calling thread waits until the write ends.
        prefs(PREFS_NAME).edit().putString(key, value).commit();
    }

    /**
     * Reads from any named preferences file instead of GPSDK_PLUGIN, with an empty string as the
     * default.
     */
    public static String getStringFrom(String prefsName, String key)
    {
        return prefs(prefsName).getString(key, "");
    }

    /**
     * Only forwards to ToastUtil and does not touch preferences.
     */
    public static void showMessage(String msg)
    {
        ToastUtil.showToast(msg);
    }
}
