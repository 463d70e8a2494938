/*
 * Callback handed a GPUploadPlayerInfoResult when a player-info upload ends.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv
{
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
