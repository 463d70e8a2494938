/*
 * Waiting screen shown while a plugin loads; it stores itself in a static field.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

// 插件加载中的等待界面
public class PluginActivity extends Activity
{
    public static PluginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        // If the GP_SDK_LOADINGACTIVITY extra is not true, no content view is set and the screen
        // stays empty.
        if (getIntent().getBooleanExtra("GP_SDK_LOADINGACTIVITY", false))
        {
            setContentView(new ProgressBar(this));
        }
    }
}
