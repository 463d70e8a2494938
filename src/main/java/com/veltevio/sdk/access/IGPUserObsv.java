/*
 * Callback that receives a GPUserResult when a sign-in call finishes.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv
{
    void onFinish(GPUserResult result);
}
