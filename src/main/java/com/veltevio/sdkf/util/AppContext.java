/*
 * Gets the running Application through reflection on ActivityThread.currentApplication, so callers
 * need no Context.
 */
package com.veltevio.sdkf.util;

import android.app.Application;
import android.util.Log;

public class AppContext
{
    // 游戏调用 getInstance() 时不传 Context，从 ActivityThread 取当前 Application
    public static Application get()
    {
        try
        {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        }
        catch (Exception e)
        {
            Log.e("GPApi", "currentApplication failed", e);
            return null;
        }
    }
}
