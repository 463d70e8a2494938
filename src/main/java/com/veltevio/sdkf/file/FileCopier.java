/*
 * Copies or moves files through FileOps, turning an IOException into a logged false result.
 */
package com.veltevio.sdkf.file;

import android.util.Log;

import com.veltevio.sdkf.util.FileOps;

import java.io.File;
import java.io.IOException;

public class FileCopier
{
    public static boolean copy(File src, File dst)
    {
        try
        {
            FileOps.copyFile(src.getPath(), dst.getPath());
            return true;
        }
        catch (IOException e)
        {
            Log.e("GPApi", "copy failed: " + src + " -> " + dst, e);
            return false;
        }
    }

    public static boolean moveFile(File src, File dst)
    {
        // The && skips the delete when the copy fails, so the source file stays.
        return copy(src, dst) && src.delete();
    }
}
