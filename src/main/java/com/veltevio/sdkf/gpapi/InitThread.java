/*
 * Holds an initSdk call made before the plugin was loaded, waits on initQueue until the plugin's
 * initSdk entry exists, then forwards the call. Afterwards, if the CrashReport library is present,
 * it sets that library up with the SDK version, the channel and a device id.
 */
package com.veltevio.sdkf.gpapi;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;
import com.veltevio.sdkf.util.PrefsReader;
import com.tencent.bugly.crashreport.CrashReport;

public class InitThread extends Thread {
    public final GPApiImpl owner;
    public final Context context;
    public final String appId;
    public final String channelId;
    public final IGPSDKInitObsv initObserver;

    public InitThread(GPApiImpl api, Context context,String appId,String channelId,IGPSDKInitObsv initObserver) {
        super();
        owner = api;
        this.context = context;
        this.appId = appId;
        this.channelId = channelId;
        this.initObserver = initObserver;
    }

    @Override
    public void run()
    {
        super.run();
        // 等待插件加载完成后再初始化
        while (true) {
            AppLogger.log("GPApi", "init while");
            try {
                AppLogger.log("GPApi", "wait block");
                // take() blocks until a token arrives; an interruption is only printed and the
                // check runs anyway. If the loaded plugin has no initSdk entry, the token is
                // consumed and the loop blocks again.
                GPApiImpl.getInitQueue(owner).take();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (GPApiImpl.getCallCounts(owner)[2] > 0 && PluginManager.getInstance().hasPlugin("initSdk")) {
                AppLogger.log("GPApi", "isInitReady");
                break;
            }
        }
        // With two early calls, the count is 2. The first thread goes through, drops the count to
        // 1 and re-adds a token; the second drops it to 0 and re-adds one more, which stays
        // queued.
        GPApiImpl.getCallCounts(owner)[2]--;
        GPApiImpl.getInitQueue(owner).add(0); // 放行同一队列里下一个等待的调用
        PluginManager.getInstance().getPlugin("initSdk").initSdk(context, appId, channelId, initObserver);
        try {
            // Class.forName throws rather than returning null when the class is absent. The outer
            // Throwable catch absorbs that, so crash reporting is optional and cannot stop the
            // initialization that already ran above.
            if (Class.forName("com.tencent.bugly.crashreport.CrashReport") != null) {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                // For example, getVersion "1.4.0" with no stored version gives "1.4.0_0.0.0".
                strategy.setAppVersion(owner.getVersion()+"_"+ PrefsReader.getStringOrDefault("PLUGIN_INFO_CUR_VERSION", "0.0.0"));
                strategy.setAppChannel(PrefsReader.getStringFrom("GPUSER", "GP_CHANNEL_ID"));
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei;
                try {
                    // getDeviceId throws SecurityException without the phone-state permission;
                    // that case, like a null or empty id, falls back to a fixed tag used as the
                    // user id.
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    imei = null; // 没有读取设备号的权限，下面用默认值
                }
                if (imei == null || imei.length() == 0) {
                    imei = "Imei-GPSDK";
                }
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
                CrashReport.setUserId(imei);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
