/*
 * Extracts one named zip entry into a directory, replacing any old file, and tests whether a path
 * opens as a zip; both report failure through return values rather than exceptions.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil
{
    public static class UnzipResult
    {
        public boolean success;
    }

    // 解出 zip 中的一个文件，覆盖旧的一份
    public static UnzipResult unzip(File zip, String destDir, String entryName, boolean deleteZip)
    {
        UnzipResult result = new UnzipResult();
        File dest = new File(destDir, entryName);
        try (ZipFile zipFile = new ZipFile(zip))
        {
            ZipEntry entry = zipFile.getEntry(entryName);
            // A missing entry is no error: success stays false and nothing is written.
            if (entry != null)
            {
                dest.getParentFile().mkdirs();
                // Files.copy refuses an existing target, so the old file goes first.
                dest.delete();
                try (InputStream in = zipFile.getInputStream(entry))
                {
                    Files.copy(in, dest.toPath());
                }
                result.success = true;
            }
        }
        catch (IOException e)
        {
            Log.e("GPApi", "unzip failed: " + zip, e);
        }
        // Runs whether or not extraction succeeded.
        if (deleteZip) zip.delete();
        return result;
    }

    public static boolean isValidZip(String path)
    {
        try (ZipFile zipFile = new ZipFile(path))
        {
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
