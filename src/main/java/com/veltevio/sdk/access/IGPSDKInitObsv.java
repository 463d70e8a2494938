/*
 * Callback that receives the GPSDKInitResult once initSdk finishes.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv
{
    void onInitFinish(GPSDKInitResult result);
}
