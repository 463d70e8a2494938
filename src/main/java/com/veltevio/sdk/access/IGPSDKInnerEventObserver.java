/*
 * Listener for events raised by the SDK itself, here only a logout.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInnerEventObserver
{
    void onSdkLogout();
}
