/*
 * Copies the file at src to dst through FileCopier, wrapping both path strings as File objects.
 */
package com.veltevio.sdkf.file;

import java.io.File;

public class FileRewriter
{
    public static void write(String src, String dst)
    {
        FileCopier.copy(new File(src), new File(dst));
    }
}
