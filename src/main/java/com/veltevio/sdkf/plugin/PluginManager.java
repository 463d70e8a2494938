/*
 * Loads one plugin package with DexClassLoader, creates its entry class as an IGPApi and keeps it
 * in a single volatile slot. Callers reach it through the getInstance singleton, and init replaces
 * that singleton, dropping any plugin already loaded. The name argument of the lookup methods is
 * ignored.
 */
package com.veltevio.sdkf.plugin;

import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.IGPApi;

import java.io.File;

import dalvik.system.DexClassLoader;

public class PluginManager
{
    // 插件的入口类
    public static final String PLUGIN_ENTRY = "com.veltevio.sdk.plugin.PluginApi";

    private static PluginManager instance;
    private volatile IGPApi plugin;

    public static synchronized void init(Context context)
    {
        instance = new PluginManager();
    }

    public static synchronized PluginManager getInstance()
    {
        if (instance == null) instance = new PluginManager();
        return instance;
    }

    public void load(File file)
    {
        try
        {
            // The parent is this class's loader, so the plugin sees the same IGPApi class as the
            // host, which the cast needs.
            DexClassLoader loader = new DexClassLoader(file.getAbsolutePath(), null, null, PluginManager.class.getClassLoader());
            plugin = (IGPApi) loader.loadClass(PLUGIN_ENTRY).newInstance();
            Log.i("GPApi", "plugin loaded: " + file);
        }
        catch (Throwable e)
        {
            Log.e("GPApi", "plugin load failed: " + file, e);
        }
    }

    public boolean hasPlugin(String name)
    {
        return plugin != null;
    }

    public boolean isAvailable(String name)
    {
        return hasPlugin(name);
    }

    public IGPApi getPlugin(String name)
    {
        return plugin;
    }
}
