/*
 * Callback that receives the GPPayResult when a purchase call ends.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv
{
    void onPayFinish(GPPayResult result);
}
