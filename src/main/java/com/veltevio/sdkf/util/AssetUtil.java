/*
 * Copies a named asset from the running Application to a file path, replacing any file already
 * there.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AssetUtil
{
    public static void copyAsset(String destPath, String assetName)
    {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (InputStream in = AppContext.get().getAssets().open(assetName))
        {
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            Log.e("GPApi", "copy asset failed: " + assetName, e);
        }
    }

    public static void copyFromAssets(String destPath, String assetName)
    {
        copyAsset(destPath, assetName);
    }
}
