/*
 * Logs messages to logcat and, when file logging is on, appends them to gpapi.log under
 * PathConfig.workDir.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

import com.veltevio.sdkf.config.PathConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AppLogger
{
    private static boolean enabled = true;
    private static boolean fileEnabled = false;

    public static void setEnabled(boolean isEnabled)
    {
        enabled = isEnabled;
    }

    public static void setFileEnabled(boolean isEnabled)
    {
        fileEnabled = isEnabled;
    }

    public static void log(String tag, String msg)
    {
        // When disabled, nothing goes to logcat or to the file, whatever fileEnabled is set to.
        if (!enabled) return;
        Log.i(tag, msg);
        if (fileEnabled)
        {
            // Opened in append mode and closed after each message, so every call adds one line.
            try (FileWriter writer = new FileWriter(new File(PathConfig.workDir, "gpapi.log"), true))
            {
                writer.write(tag + ": " + msg + "\n");
            }
            catch (IOException e)
            {
                Log.e("GPApi", "log file write failed", e);
            }
        }
    }
}
