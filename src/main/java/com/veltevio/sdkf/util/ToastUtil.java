/*
 * Shows a short toast from any thread by posting it to the main looper, with the Application as
 * the context.
 */
package com.veltevio.sdkf.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil
{
    // 调用方多在后台线程，切到主线程显示
    public static void showToast(final String msg)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
