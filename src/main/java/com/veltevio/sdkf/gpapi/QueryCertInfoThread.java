/*
 * Holds one queryCertInfo request on a background thread until the matching plugin is available
 * and slot 6 of GPApiImpl's call-count array is above zero, then forwards the observer to it.
 * Failed checks loop back to take() and wait for the next token.
 */
package com.veltevio.sdkf.gpapi;

import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;

public class QueryCertInfoThread extends Thread
{
    public final IGPQueryCertInfoObsv observer;
    public final GPApiImpl api;

    public QueryCertInfoThread(GPApiImpl api, IGPQueryCertInfoObsv observer)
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
            AppLogger.log("GPApi", "queryCertInfo while");
            try
            {
                AppLogger.log("GPApi", "wait block");
                GPApiImpl.getQueryCertInfoQueue(api).take();
            }
            catch (Exception e)
            {
                // An exception from take() is only printed. The finally check below still runs, so
                // the thread can go ahead without having taken a token.
                e.printStackTrace();
            }
            finally
            {
                if (GPApiImpl.getCallCounts(api)[6] > 0 && PluginManager
                                                           .getInstance()
                                                           .isAvailable("queryCertInfo"))
                {
                    canRun = true;
                }
            }
            if (canRun)
            {
                GPApiImpl.finishLoading(api);
                AppLogger.log("GPApi", "isQueryCertInfoReady");
                // For example, with the count at 1 this thread makes it 0, so a second waiter
                // woken by the returned token fails the check.
                GPApiImpl.getCallCounts(api)[6]--;
                GPApiImpl.getQueryCertInfoQueue(api).add(0); // 放行同一队列里下一个等待的调用
                PluginManager
                    .getInstance()
                    .getPlugin("queryCertInfo")
                    .queryCertInfo(observer);
                break;
            }
        }
    }
}
