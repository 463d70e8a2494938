/*
 * Waits on its own thread until the setSDKInnerEventObserver plugin is available and slot 5 of
 * GPApiImpl's call-count array is positive, then registers the observer with it. It follows the
 * same token gate as the other request threads in this package but never calls finishLoading.
 */
package com.veltevio.sdkf.gpapi;

import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;

public class SetInnerEventObserverThread extends Thread
{
    public final IGPSDKInnerEventObserver observer;
    public final GPApiImpl api;

    public SetInnerEventObserverThread(GPApiImpl api, IGPSDKInnerEventObserver observer)
    {
        this.api = api;
        this.observer = observer;
    }

    @Override
    public void run()
    {
        // No Runnable was passed to Thread, so this call does nothing.
        super.run();

        boolean canRun = false;
        while (true)
        {
            AppLogger.log("GPApi", "setSDKInnerEventObserver while");
            try
            {
                AppLogger.log("GPApi", "wait block");
                GPApiImpl.getInnerEventQueue(api).take();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (GPApiImpl.getCallCounts(api)[5] > 0 && PluginManager
                                                           .getInstance()
                                                           .isAvailable("setSDKInnerEventObserver"))
                {
                    canRun = true;
                }
            }
            if (canRun)
            {
                AppLogger.log("GPApi", "setSDKInnerEventObserver ready");
                // Only this pass claims the pending count. The returned token lets the next
                // waiting registration thread test the count, which by then is one lower.
                GPApiImpl.getCallCounts(api)[5]--;
                GPApiImpl.getInnerEventQueue(api).add(0); // 放行同一队列里下一个等待的调用
                PluginManager
                    .getInstance()
                    .getPlugin("setSDKInnerEventObserver")
                    .setSDKInnerEventObserver(observer);
                break;
            }
        }
    }
}
