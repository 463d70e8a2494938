package com.veltevio.sdkf.file;

import android.util.Log;

import com.veltevio.sdkf.util.FileOps;

import java.io.File;
import java.io.IOException;

public class FileCopier
{
    public static void copy(File src, File dst)
    {
        try
        {
            FileOps.copyFile(src.getPath(), dst.getPath());
        }
        catch (IOException e)
        {
            Log.e("GPApi", "copy failed: " + src + " -> " + dst, e);
        }
    }

    public static void moveFile(File src, File dst)
    {
        copy(src, dst);
        src.delete();
    }
}
