/*
 * Plain data holder for player identity, passed to IGPApi uploadPlayerInfo and createPlayerInfo.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo
{
    public String mPlayerId;
    public String mPlayerName;
    public String mServerId;

    @Override
    public String toString()
    {
        // Fields are printed as they are, so a null field shows as the text null.
        return "GPSDKPlayerInfo{mPlayerId=" + mPlayerId + ", mPlayerName=" + mPlayerName + ", mServerId=" + mServerId + "}";
    }
}
