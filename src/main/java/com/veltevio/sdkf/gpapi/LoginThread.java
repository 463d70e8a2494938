/*
 * Waits on its own thread until the login plugin is available and slot 3 of GPApiImpl's call-count
 * array shows a pending login, then hands the plugin the context and observer. Login threads on
 * the same GPApiImpl wait on one token queue, and each passes a token on after claiming a pending
 * call.
 */
package com.veltevio.sdkf.gpapi;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;

public class LoginThread extends Thread
{
    public final Context context;
    public final IGPUserObsv observer;
    public final GPApiImpl api;

    public LoginThread(GPApiImpl api, Context context, IGPUserObsv observer)
    {
        this.api = api;
        this.context = context;
        this.observer = observer;
    }

    @Override
    public void run()
    {
        super.run();

        boolean canRun = false;
        while (true)
        {
            AppLogger.log("GPApi", "login while");
            try
            {
                AppLogger.log("GPApi", "wait block");
                GPApiImpl.getLoginQueue(api).take();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // No lock is taken around this read. With a count of 1 and two waiting threads,
                // the first claims the call and the second, woken by the returned token, sees 0
                // and waits again.
                if (GPApiImpl.getCallCounts(api)[3] > 0 && PluginManager
                                                           .getInstance()
                                                           .isAvailable("login"))
                {
                    canRun = true;
                }
            }
            if (canRun)
            {
                AppLogger.log("GPApi", "isLoginReady");
                GPApiImpl.finishLoading(api);
                GPApiImpl.getCallCounts(api)[3]--;
                GPApiImpl.getLoginQueue(api).add(0); // 放行同一队列里下一个等待的调用
                PluginManager
                    .getInstance()
                    .getPlugin("login")
                    .login(context, observer);
                break;
            }
        }
    }
}
