/*
 * Waits on its own thread until the buy plugin can take a purchase, then passes the payment and
 * observer to it. Buy threads built on the same GPApiImpl share its buy token queue and slot 0 of
 * its call-count array.
 */
package com.veltevio.sdkf.gpapi;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppLogger;

public class BuyThread extends Thread
{
    public final GPSDKGamePayment payment;
    public final IGPPayObsv observer;
    public final GPApiImpl api;

    public BuyThread(GPApiImpl api, GPSDKGamePayment payment, IGPPayObsv observer)
    {
        this.api = api;
        this.payment = payment;
        this.observer = observer;
    }

    @Override
    public void run()
    {
        super.run();

        boolean canRun = false;
        while (true)
        {
            AppLogger.log("GPApi", "buy while");
            try
            {
                AppLogger.log("GPApi", "wait block");
                GPApiImpl.getBuyQueue(api).take();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // This check sits in finally, so it runs even if take() throws. When it fails, the
                // token just taken is not returned, and the loop waits for another.
                if (GPApiImpl.getCallCounts(api)[0] > 0 && PluginManager
                                                           .getInstance()
                                                           .isAvailable("buy"))
                {
                    canRun = true;
                }
            }
            if (canRun)
            {
                GPApiImpl.finishLoading(api);
                AppLogger.log("GPApi", "isBuyReady");
                // The count drops before the token goes back, so the next waiter sees the new
                // value. Starting from 2, two threads pass in turn, and a third finds 0 and waits
                // again.
                GPApiImpl.getCallCounts(api)[0]--;
                GPApiImpl.getBuyQueue(api).add(0); // 放行同一队列里下一个等待的调用
                PluginManager
                    .getInstance()
                    .getPlugin("buy")
                    .buy(payment, observer);
                break;
            }
        }
    }
}
