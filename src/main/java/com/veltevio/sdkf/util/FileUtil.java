/*
 * Forwards extraction to ZipUtil and adds dotted version comparison and an existence check.
 */
package com.veltevio.sdkf.util;

import java.io.File;

public class FileUtil
{
    public static ZipUtil.UnzipResult extract(File zip, String destDir, String entryName, boolean deleteZip)
    {
        return ZipUtil.unzip(zip, destDir, entryName, deleteZip);
    }

    // 逐段按数字比较，缺少的段按 0 计
    public static int compareVersion(String a, String b)
    {
        // Example: 1.2 against 1.10 compares 2 with 10 and returns a negative value; 1.0 against 1
        // returns 0. A part that is not a number throws NumberFormatException.
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++)
        {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) return Integer.compare(l, r);
        }
        return 0;
    }

    public static boolean exists(String path)
    {
        return new File(path).exists();
    }
}
