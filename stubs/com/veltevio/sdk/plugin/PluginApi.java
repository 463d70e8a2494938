package com.veltevio.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPQueryCertInfoResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the SDK plugin (outside code, the maker's, not had here): the entry class that
 * PluginManager loads from plugin.apk. Sign-in is a local guest, billing always answers unpaid,
 * and the real-name service answers not certified / cancelled. Test classpath only.
 */
public class PluginApi implements IGPApi
{
    public static final String VERSION = "1.0.0";

    private String mUin;
    private String mToken;
    private IGPSDKInnerEventObserver mInnerEventObserver;

    @Override
    public void setLogOpen(boolean isOpen) {
    }

    @Override
    public void configure(int operatorFlag) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv listener) {
        listener.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv listener) {
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        // 没有计费服务：永远未支付
        GPPayResult result = new GPPayResult();
        result.mResultCode = 1;
        obsv.onPayFinish(result);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        obsv.onExitFinish(new GPExitResult());
    }

    @Override
    public String getAccountName() {
        return mUin == null ? null : "guest_" + mUin;
    }

    @Override
    public String getChannelName() {
        return "examplechannel";
    }

    @Override
    public String getLoginToken() {
        return mToken;
    }

    @Override
    public String getLoginUin() {
        return mUin;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void initSdk(Context context, String gamePkgName, String channelId, IGPSDKInitObsv obsv) {
        obsv.onInitFinish(new GPSDKInitResult());
    }

    @Override
    public boolean isLogin() {
        return mUin != null;
    }

    @Override
    public void login(Activity gameActivity, IGPUserObsv obsv) {
        login((Context) gameActivity, obsv);
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        mUin = String.valueOf(100000 + new Random().nextInt(900000));
        mToken = UUID.randomUUID().toString();
        obsv.onFinish(new GPUserResult());
    }

    @Override
    public void logout() {
        mUin = null;
        mToken = null;
        if (mInnerEventObserver != null) {
            mInnerEventObserver.onSdkLogout();
        }
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        // 用户取消
        GPOpenCertWindowResult result = new GPOpenCertWindowResult();
        result.mResultCode = 1;
        obsv.onOpenCertWindowFinish(result);
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        // 未实名
        GPQueryCertInfoResult result = new GPQueryCertInfoResult();
        result.mResultCode = 1;
        obsv.onQueryCertInfoFinish(result);
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        login(context, obsv);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mInnerEventObserver = observer;
    }
}
