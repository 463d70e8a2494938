/*
 * Callback for the open-cert-window call, given its GPOpenCertWindowResult.
 */
package com.veltevio.sdk.access;

public interface IGPOpenCertWindowObsv
{
    void onOpenCertWindowFinish(GPOpenCertWindowResult result);
}
