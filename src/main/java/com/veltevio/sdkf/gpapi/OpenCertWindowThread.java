/*
 * Defers one request to open the cert window until the openCertWindow plugin is available and slot
 * 7 of GPApiImpl's call-count array shows a pending call, then passes the observer to it. Each
 * waiting thread uses up one token per attempt and puts one back only when it proceeds.
 */
package com.veltevio.sdkf.gpapi;

import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;

public class OpenCertWindowThread extends Thread
{
    public final IGPOpenCertWindowObsv observer;
    public final GPApiImpl api;

    public OpenCertWindowThread(GPApiImpl api, IGPOpenCertWindowObsv observer)
    {
        this.api = api;
        this.observer = observer;
    }

    @Override
    public void run()
    {
        super.run();

        boolean canRun = false;
        while (true)
        {
            AppLogger.log("GPApi", "openCertWindow while");
            try
            {
                AppLogger.log("GPApi", "wait block");
                GPApiImpl.getOpenCertWindowQueue(api).take();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // A false result loses the token taken above, so this thread tries again only
                // after another token is added to the queue.
                if (GPApiImpl.getCallCounts(api)[7] > 0 && PluginManager
                                                           .getInstance()
                                                           .isAvailable("openCertWindow"))
                {
                    canRun = true;
                }
            }
            if (canRun)
            {
                GPApiImpl.finishLoading(api);
                AppLogger.log("GPApi", "isOpenCertWindowReady");
                // The count drops before the token is returned, so the thread it wakes checks
                // against the reduced count.
                GPApiImpl.getCallCounts(api)[7]--;
                GPApiImpl.getOpenCertWindowQueue(api).add(0); // 放行同一队列里下一个等待的调用
                PluginManager
                    .getInstance()
                    .getPlugin("openCertWindow")
                    .openCertWindow(observer);
                break;
            }
        }
    }
}
