/*
 * Delays one re-login request on its own thread until the reLogin plugin is available and slot 4
 * of GPApiImpl's call-count array is positive, then hands the plugin the context and observer. It
 * uses the same queue-and-counter gate as the login thread, but with its own queue and slot.
 */
package com.veltevio.sdkf.gpapi;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;

public class ReLoginThread extends Thread
{
    public final Context context;
    public final IGPUserObsv observer;
    public final GPApiImpl api;

    public ReLoginThread(GPApiImpl api, Context context, IGPUserObsv observer)
    {
        this.api = api;
        this.context = context;
        this.observer = observer;
    }

    @Override
    public void run()
    {
        super.run();

        // Starts false and is set only by the check in finally. Because a true value breaks the
        // loop, each rejected pass simply waits on take() again.
        boolean canRun = false;
        while (true)
        {
            AppLogger.log("GPApi", "relogin while");
            try
            {
                AppLogger.log("GPApi", "wait block");
                GPApiImpl.getReLoginQueue(api).take();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (GPApiImpl.getCallCounts(api)[4] > 0 && PluginManager
                                                           .getInstance()
                                                           .isAvailable("reLogin"))
                {
                    canRun = true;
                }
            }
            if (canRun)
            {
                AppLogger.log("GPApi", "isreLoginReady");
                GPApiImpl.finishLoading(api);
                GPApiImpl.getCallCounts(api)[4]--;
                // The decrement just above comes first, so the re-login thread woken here tests
                // the count after this call has been claimed.
                GPApiImpl.getReLoginQueue(api).add(0); // 放行同一队列里下一个等待的调用
                PluginManager
                    .getInstance()
                    .getPlugin("reLogin")
                    .reLogin(context, observer);
                break;
            }
        }
    }
}
