/*
 * Callback that receives a GPExitResult once an exit call completes.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv
{
    void onExitFinish(GPExitResult result);
}
