/*
 * True when the process name equals the package name, which is the app's default process.
 */
package com.veltevio.sdkf.util;

import android.app.Application;

public class ProcessUtil
{
    public static boolean isInMainProcess()
    {
        return AppContext.get().getPackageName().equals(Application.getProcessName());
    }
}
