/*
 * Routes each IGPApi call straight to the loaded plugin when PluginManager has an entry for that
 * method name. Until such an entry exists, most calls take a fallback path instead: it shows a
 * loading activity, raises a per-method counter and starts a worker thread. Workers such as
 * InitThread block on this instance's per-method queue until PluginLoadThread has loaded the
 * plugin and called releaseAllWaiters, which puts one token into every queue. The constructor
 * starts PluginLoadThread, and only in the main process. The queues, counters and loading activity
 * are the state shared between caller threads and workers.
 */
package com.veltevio.sdkf.gpapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.AppLogger;
import com.veltevio.sdkf.util.PrefsReader;
import com.veltevio.sdkf.util.ProcessUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GPApiImpl implements IGPApi
{
    /**
     * Holds the instance returned by getInstance, created on its first call.
     */
    public static GPApiImpl instance = null;
    /**
     * One queue per fallback method. releaseAllWaiters puts a single token 0 into each, and
     * InitThread adds a token back after taking one, so the next waiter on that queue wakes in
     * turn.
     */
    public BlockingQueue initQueue = new LinkedBlockingQueue();
    public BlockingQueue buyQueue = new LinkedBlockingQueue();
    public BlockingQueue exitQueue = new LinkedBlockingQueue();
    public BlockingQueue observerQueue = new LinkedBlockingQueue();
    public BlockingQueue loginQueue = new LinkedBlockingQueue();
    public BlockingQueue reLoginQueue = new LinkedBlockingQueue();
    public BlockingQueue queryCertQueue = new LinkedBlockingQueue();
    public BlockingQueue openCertQueue = new LinkedBlockingQueue();
    /**
     * Pending fallback calls per method, by index: 0 buy, 1 exit, 2 initSdk, 3 login, 4 reLogin, 5
     * setSDKInnerEventObserver, 6 queryCertInfo, 7 openCertWindow. Callers increment a slot and
     * InitThread decrements slot 2.
     */
    public int[] callCounts = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Synchronized so that concurrent first calls create one instance and therefore start one
     * PluginLoadThread through this path.
     */
    public static synchronized GPApiImpl getInstance()
    {
        if(instance == null) instance = new GPApiImpl();
        return instance;
    }

    /**
     * Construction starts plugin loading as a side effect, so each new GPApiImpl in the main
     * process launches its own PluginLoadThread.
     */
    public GPApiImpl()
    {
        initPlugin();
    }

    /**
     * These static accessors hand this instance's queues and counters to worker threads;
     * InitThread reads the init queue and the counter array through them.
     */
    public static BlockingQueue getInitQueue(GPApiImpl api) {
        return api.initQueue;
    }

    public static int[] getCallCounts(GPApiImpl api) {
        return api.callCounts;
    }

    public static BlockingQueue getBuyQueue(GPApiImpl api) {
        return api.buyQueue;
    }

    /**
     * Exposes the private closeLoadingActivity to code outside the instance.
     */
    public static void finishLoading(GPApiImpl api) {
        api.closeLoadingActivity();
    }

    public static BlockingQueue getExitQueue(GPApiImpl api) {
        return api.exitQueue;
    }

    public static BlockingQueue getInnerEventQueue(GPApiImpl api) {
        return api.observerQueue;
    }

    public static BlockingQueue getLoginQueue(GPApiImpl api) {
        return api.loginQueue;
    }

    public static BlockingQueue getReLoginQueue(GPApiImpl api) {
        return api.reLoginQueue;
    }

    public static BlockingQueue getQueryCertInfoQueue(GPApiImpl api) {
        return api.queryCertQueue;
    }

    public static BlockingQueue getOpenCertWindowQueue(GPApiImpl api) {
        return api.openCertQueue;
    }

    @Override
    public void setLogOpen(boolean isOpen)
    {
        // Both console and file logging end up off, whatever value isOpen carries.
        AppLogger.setEnabled(false);
        AppLogger.setFileEnabled(false);
    }

    private void initPlugin()
    {
        // Path configuration is set up in every process, but plugins load only in the main
        // process. In any other process no PluginLoadThread starts, so nothing in this class fills
        // the queues and fallback workers stay blocked.
        PathConfig.init(AppContext.get());
        if( ProcessUtil.isInMainProcess() )
        {
            Log.i("GPApi", "loadPlugin inMainProcess");
            PluginManager.init(AppContext.get());
            // Loading runs on its own thread so the constructor and getInstance return at once;
            // calls that arrive before it finishes take the fallback paths below.
            new PluginLoadThread(this).start();
        }else {
            Log.i("GPApi", "loadPlugin is not inMainProcess");
        }
    }

    /**
     * configure and the lifecycle hooks below are empty; they neither reach a plugin nor queue
     * work.
     */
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
        // Without a plugin entry, the listener is called at once on the caller thread with result
        // code 1, and nothing is queued.
        if (PluginManager.getInstance().hasPlugin("uploadPlayerInfo")) {
            Log.i("GPApi", info.toString());
            PluginManager.getInstance().getPlugin("uploadPlayerInfo").uploadPlayerInfo(info, listener);
        } else {
            GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            result.mResultCode = 1;
            listener.onUploadFinish(result);
        }
    }

    /**
     * Does nothing, and the listener is never called.
     */
    @Override
    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv listener) {
    }

    @Override
    public void buy(GPSDKGamePayment payment, final IGPPayObsv payObsv) {
        // With a plugin entry the call is forwarded directly; otherwise the loading activity is
        // shown, slot 0 is raised and BuyThread holds the request until the plugin arrives.
        if (PluginManager.getInstance().hasPlugin("buy")) {
            PluginManager.getInstance().getPlugin("buy").buy(payment, payObsv);
        } else {
            startLoadingActivity();
            callCounts[0]++;
            new BuyThread(this,payment,payObsv).start();
        }
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        if (PluginManager.getInstance().hasPlugin("exit")) {
            PluginManager.getInstance().getPlugin("exit").exit(obsv);
        } else {
            startLoadingActivity();
            callCounts[1]++;
            new ExitThread(this,obsv).start();
        }
    }

    @Override
    public String getAccountName() {
        // These getters return null (and isLogin returns false) until a plugin entry exists; they
        // never wait for loading.
        if (PluginManager.getInstance().hasPlugin("getAccountName")) {
            return PluginManager.getInstance().getPlugin("getAccountName").getAccountName();
        }
        return null;
    }

    @Override
    public String getChannelName() {
        // Fixed value, not read from the plugin or from preferences.
        return "examplechannel";
    }

    @Override
    public String getLoginToken() {
        if (PluginManager.getInstance().hasPlugin("getLoginToken")) {
            return PluginManager.getInstance().getPlugin("getLoginToken").getLoginToken();
        }

        return null;
    }

    @Override
    public String getLoginUin() {
        if (PluginManager.getInstance().hasPlugin("getLoginUin")) {
            return PluginManager.getInstance().getPlugin("getLoginUin").getLoginUin();
        }

        return null;
    }

    @Override
    public String getVersion() {
        String prefVersion = null;
        // 插件版本
        if (PluginManager.getInstance().hasPlugin("getVersion")) {
            String pluginVersion = PluginManager.getInstance().getPlugin("getVersion").getVersion();
            AppLogger.log("GPApi", "getVersion by plugin: " + pluginVersion);
            return pluginVersion;
        }

        if (TextUtils.isEmpty(prefVersion = PrefsReader.getString("PLUGIN_INFO_CUR_VERSION"))) {
            return PluginPathResolver.readPluginVersion();
        }

        return prefVersion;
    }

    @Override
    public void initSdk(Context pContext, String pStrGamePkgName, String pStrChannelId, final IGPSDKInitObsv pSDKInitObsv) {
        // Unlike buy or login, the initSdk fallback shows no loading activity; slot 2 counts the
        // InitThreads still waiting.
        if (PluginManager.getInstance().hasPlugin("initSdk")) {
            PluginManager.getInstance().getPlugin("initSdk").initSdk(pContext, pStrGamePkgName, pStrChannelId, pSDKInitObsv);
        } else {
            callCounts[2]++;
            new InitThread(this,pContext,pStrGamePkgName,pStrChannelId,pSDKInitObsv).start();
        }
    }

    @Override
    public boolean isLogin() {
        if (PluginManager.getInstance().hasPlugin("isLogin")) {
            return PluginManager.getInstance().getPlugin("isLogin").isLogin();
        }

        return false;
    }

    @Override
    public void login(Activity pGameActivity, IGPUserObsv pLoginListener) {
        // The Activity overload funnels into the Context overload so that both share one dispatch
        // path.
        login((Context)pGameActivity, pLoginListener);
    }

    @Override
    public void login(Context context, IGPUserObsv pLoginListener) {
        if (PluginManager.getInstance().hasPlugin("login")) {
            PluginManager.getInstance().getPlugin("login").login(context, pLoginListener);
        } else {
            startLoadingActivity();
            callCounts[3]++;
            new LoginThread(this,context,pLoginListener).start();
        }
    }

    @Override
    public void logout() {
        // Without a plugin entry, logout is dropped rather than queued.
        if (PluginManager.getInstance().hasPlugin("logout")) {
            PluginManager.getInstance().getPlugin("logout").logout();
        }
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv pCertWindowObserver)
    {
        if (PluginManager.getInstance().hasPlugin("openCertWindow")) {
            PluginManager.getInstance().getPlugin("openCertWindow").openCertWindow(pCertWindowObserver);
        } else {
            // Same fallback as buy, using counter slot 7 (queryCertInfo below uses slot 6).
            startLoadingActivity();
            callCounts[7]++;
            new OpenCertWindowThread(this,pCertWindowObserver).start();
        }
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv pQueryCertInfoObserver)
    {
        if (PluginManager.getInstance().hasPlugin("queryCertInfo")) {
            PluginManager.getInstance().getPlugin("queryCertInfo").queryCertInfo(pQueryCertInfoObserver);
        } else {
            startLoadingActivity();
            callCounts[6]++;
            new QueryCertInfoThread(this,pQueryCertInfoObserver).start();
        }
    }

    @Override
    public void reLogin(Context context, IGPUserObsv pReLoginObserver)
    {
        if (PluginManager.getInstance().hasPlugin("reLogin")) {
            PluginManager.getInstance().getPlugin("reLogin").reLogin(context, pReLoginObserver);
        } else {
            startLoadingActivity();
            callCounts[4]++;
            new ReLoginThread(this,context,pReLoginObserver).start();
        }
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver sdkInnerEventObserver)
    {
        if (PluginManager.getInstance().hasPlugin("setSDKInnerEventObserver")) {
            PluginManager.getInstance().getPlugin("setSDKInnerEventObserver").setSDKInnerEventObserver(sdkInnerEventObserver);
        } else {
            // Like initSdk, registering the observer shows no loading activity; the request waits
            // on a worker counted in slot 5.
            callCounts[5]++;
            new SetInnerEventObserverThread(this,sdkInnerEventObserver).start();
        }
    }
    private void startLoadingActivity(){
        // The intent starts from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK; the boolean extra tags this launch for PluginActivity.
        Intent intent=new Intent(AppContext.get(), PluginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("GP_SDK_LOADINGACTIVITY",true);
        AppContext.get().startActivity(intent);
    }
    private void closeLoadingActivity(){
        // Clearing the static reference after finish makes a repeated call a no-op and drops the
        // reference to the finished activity.
        if(PluginActivity.instance!=null){
            PluginActivity.instance.finish();
            PluginActivity.instance=null;
        }
    }
    // 唤醒所有等待插件加载的线程
    public void releaseAllWaiters(){
        // One token per queue. On initQueue, each InitThread that goes through adds the token
        // back, so one token frees every waiting initSdk call in turn; with no waiters, the token
        // stays queued.
        initQueue.add(0);
        observerQueue.add(0);
        buyQueue.add(0);
        loginQueue.add(0);
        exitQueue.add(0);
        reLoginQueue.add(0);
        queryCertQueue.add(0);
        openCertQueue.add(0);
    }
}
