/*
 * Runs one exit request on its own thread once the exit plugin is available. It uses the same
 * token-and-counter gate as the other request threads, with slot 1 of GPApiImpl's call-count array
 * as the pending count.
 */
package com.veltevio.sdkf.gpapi;

import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;

public class ExitThread extends Thread
{
    public final GPApiImpl api;
    public final IGPExitObsv exitObserver;

    public ExitThread(GPApiImpl api, IGPExitObsv exitObserver)
    {
        this.api = api;
        this.exitObserver = exitObserver;
    }

    @Override
    public void run()
    {
        // The constructor passes no Runnable to Thread, so this call does nothing.
        super.run();

        boolean canRun = false;
        while (true)
        {
            AppLogger.log("GPApi", "exit while");
            try
            {
                AppLogger.log("GPApi", "wait block");
                GPApiImpl.getExitQueue(api).take();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (GPApiImpl.getCallCounts(api)[1] > 0 && PluginManager
                                                           .getInstance()
                                                           .isAvailable("exit"))
                {
                    canRun = true;
                }
            }
            // canRun is never reset, so the loop ends only through this branch. Until then, each
            // rejected pass uses up one token.
            if (canRun)
            {
                GPApiImpl.finishLoading(api);
                AppLogger.log("GPApi", "isExitReady");
                GPApiImpl.getCallCounts(api)[1]--;
                GPApiImpl.getExitQueue(api).add(0); // 放行同一队列里下一个等待的调用
                PluginManager
                    .getInstance()
                    .getPlugin("exit")
                    .exit(exitObserver);
                break;
            }
        }
    }
}
