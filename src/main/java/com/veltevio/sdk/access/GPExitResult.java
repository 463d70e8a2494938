/*
 * Carries the result code of an exit request; zero means success.
 */
package com.veltevio.sdk.access;

public class GPExitResult
{
    // 0 成功，其他为失败
    public int mResultCode;
}
