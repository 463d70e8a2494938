/*
 * Carries the result code of a cert info query; zero means success.
 */
package com.veltevio.sdk.access;

public class GPQueryCertInfoResult
{
    // 0 成功，其他为失败
    public int mResultCode;
}
