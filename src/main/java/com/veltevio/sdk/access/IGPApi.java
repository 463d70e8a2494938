/*
 * Declares what a loaded plugin must provide: setup, forwarding of Activity lifecycle calls, login
 * state, player info upload, payment, exit and cert queries. PluginManager casts the plugin's
 * entry class to this type, so any change here must be matched in the plugin. Several calls take
 * an observer argument instead of returning a value.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IGPApi
{
    void setLogOpen(boolean isOpen);

    void configure(int operatorFlag);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv listener);

    void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv listener);

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void exit(IGPExitObsv obsv);

    String getAccountName();

    String getChannelName();

    String getLoginToken();

    String getLoginUin();

    String getVersion();

    void initSdk(Context context, String gamePkgName, String channelId, IGPSDKInitObsv obsv);

    boolean isLogin();

    /**
     * Two login overloads, one taking the game Activity and one taking any Context.
     */
    void login(Activity gameActivity, IGPUserObsv obsv);

    void login(Context context, IGPUserObsv obsv);

    void logout();

    void openCertWindow(IGPOpenCertWindowObsv obsv);

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    void reLogin(Context context, IGPUserObsv obsv);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);
}
