/*
 * Path-based copy entry that forwards to FileRewriter.write; it is not the java.io class of the
 * same name.
 */
package com.veltevio.sdkf.fileio;

import com.veltevio.sdkf.file.FileRewriter;

public class FileWriter
{
    public static void copyFile(String src, String dst)
    {
        FileRewriter.write(src, dst);
    }
}
