/*
 * Constant names for the plugin package asset, its version file, and the directory prefix and file
 * suffix; each lower-case constant is an alias of the upper-case one above it.
 */
package com.veltevio.sdkf.plugin;

public class PluginConfig
{
    // assets 中的插件包
    public static final String PLUGIN_ZIP = "plugin.apk";
    public static final String fileName = PLUGIN_ZIP;
    // 插件包内的版本信息
    public static final String PLUGIN_VERSION_JSON = "version.json";
    public static final String infoFileName = PLUGIN_VERSION_JSON;
    public static final String PLUGIN_DIR_PREFIX = "plugin";
    public static final String namePrefix = PLUGIN_DIR_PREFIX;
    public static final String PLUGIN_FILE_SUFFIX = ".apk";
    public static final String extension = PLUGIN_FILE_SUFFIX;
}
