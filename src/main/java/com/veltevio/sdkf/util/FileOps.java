/*
 * File helpers for recursive delete, single-file and recursive tree copy, and reading a whole file
 * into a StringBuilder.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileOps
{
    // 删除文件或目录，不存在时不做处理
    public static void delete(String path)
    {
        deleteFile(new File(path));
    }

    public static void deleteFile(String path)
    {
        delete(path);
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * non-empty directory; listFiles gives null for a plain file or a missing path, so those go
     * straight to delete.
     */
    private static void deleteFile(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }

    public static void copyFile(String src, String dst) throws IOException
    {
        File dest = new File(dst);
        // Parent directories are created so that a copy into a new tree works.
        dest.getParentFile().mkdirs();
        Files.copy(new File(src).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void copyDir(String src, String dst) throws IOException
    {
        // list returns null for a plain file or a missing path, so that case is copied as a file;
        // an empty directory gives an empty array and creates nothing at the destination.
        String[] children = new File(src).list();
        if (children == null)
        {
            copyFile(src, dst);
            return;
        }
        for (String child : children)
        {
            copyDir(src + File.separator + child, dst + File.separator + child);
        }
    }

    public static StringBuilder readFile(String path, String charset)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            // An unknown charset name throws from Charset.forName and is not caught here.
            sb.append(new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset)));
        }
        catch (IOException e)
        {
            Log.e("GPApi", "read failed: " + path, e);
        }
        // On read failure the builder comes back empty, not null.
        return sb;
    }
}
