/*
 * Exercises GPApiImpl under Robolectric the way a game calls it: each test clears the singleton
 * and related statics, then either waits for the background loader to install and load the bundled
 * plugin.apk or holds the PluginManager class lock to keep that loader waiting. Observer results
 * arrive on a blocking queue read by nextResult, and pref keys named PLUGIN_INFO_CUR_* show which
 * plugin file was chosen.
 */
package com.veltevio.sdkf.gpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.plugin.PluginApi;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AssetUtil;
import com.veltevio.sdkf.util.PrefsReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// 每个用例都像游戏一样从 GPApiImpl.getInstance() 开始
@RunWith(RobolectricTestRunner.class)
public class GPApiImplTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();

    @Before
    public void resetStatics()
    {
        // Clearing these statics keeps a test from reusing the previous test's instance, loaded
        // plugin or loading screen.
        GPApiImpl.instance = null;
        PluginManager.init(app);
        PluginActivity.instance = null;
    }

    // 上一个用例的加载、初始化线程不能跑进下一个用例
    @After
    public void awaitLoaders() throws InterruptedException
    {
        // Threads are picked out by type among all live threads; each join stops after 10 seconds
        // instead of blocking forever.
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread instanceof PluginLoadThread || thread instanceof InitThread) thread.join(10000);
        }
    }

    private int nextResult() throws InterruptedException
    {
        Integer code = results.poll(10, TimeUnit.SECONDS);
        // A null from poll means no callback came within 10 seconds, which fails the test.
        assertNotNull("no callback", code);
        return code;
    }

    private GPApiImpl loaded() throws InterruptedException
    {
        GPApiImpl api = GPApiImpl.getInstance();
        // Joining the loader first means the hasPlugin check sees a finished load.
        awaitLoaders();
        assertTrue(PluginManager.getInstance().hasPlugin("start"));
        return api;
    }

    /**
     * Fakes an earlier install: copies the bundled asset under the given file name and records it
     * in prefs as current at the given version.
     */
    private String installedPlugin(String version, String name)
    {
        String path = app.getFilesDir() + "/plugin/" + name;
        AssetUtil.copyAsset(path, "plugin.apk");
        PrefsReader.putString("PLUGIN_INFO_CUR_VERSION", version);
        PrefsReader.putString("PLUGIN_INFO_CUR_PATH", path);
        return path;
    }

    @Test
    public void startInstallsTheBundledPluginAndLoadsIt() throws Exception
    {
        // With nothing recorded, the bundled plugin is installed under a name built from its
        // version, 1.0.0 giving plugin_1_0_0.apk.
        loaded();
        String path = PrefsReader.getString("PLUGIN_INFO_CUR_PATH");
        assertEquals("1.0.0", PrefsReader.getString("PLUGIN_INFO_CUR_VERSION"));
        assertTrue(path.endsWith("plugin/plugin_1_0_0.apk"));
        assertTrue(new File(path).isFile());
        assertTrue(PluginManager.getInstance().getPlugin("start") instanceof PluginApi);
    }

    @Test
    public void bundledPluginNewerThanInstalledReplacesIt() throws Exception
    {
        // Installed 0.9.0 is older than bundled 1.0.0, so loading replaces it and deletes the old
        // file.
        String old = installedPlugin("0.9.0", "plugin_0_9_0.apk");
        loaded();
        assertEquals("1.0.0", PrefsReader.getString("PLUGIN_INFO_CUR_VERSION"));
        assertFalse(new File(old).exists());
    }

    @Test
    public void bundledPluginNotNewerLeavesTheInstalledOne() throws Exception
    {
        // 1.0.0 is not newer than 1.0.0, so the recorded path and file are kept.
        String installed = installedPlugin("1.0.0", "installed.apk");
        loaded();
        assertEquals(installed, PrefsReader.getString("PLUGIN_INFO_CUR_PATH"));
        assertTrue(new File(installed).isFile());
    }

    @Test
    public void callBeforeLoadWaitsBehindLoadingScreenAndRunsOnceLoaded() throws Exception
    {
        PluginActivity loading;
        // 加载线程在 PluginManager 上等待，直到离开这一段
        synchronized (PluginManager.class)
        {
            // Both calls come before the plugin is ready; they start the loading PluginActivity
            // and neither calls back while the lock is held.
            GPApiImpl.getInstance().buy(new GPSDKGamePayment(), r -> results.add(r.mResultCode));
            GPApiImpl.getInstance().buy(new GPSDKGamePayment(), r -> results.add(r.mResultCode));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(PluginActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("GP_SDK_LOADINGACTIVITY", false));
            // Creating the activity lets the test check later that it finishes once loading ends.
            loading = Robolectric.buildActivity(PluginActivity.class, intent).create().get();
            assertTrue(results.isEmpty());
        }
        // Leaving the synchronized block frees the loader; the held calls then reach
        // PluginApi.buy, which answers 1.
        assertNotEquals("billing stand-in answers unpaid", 0, nextResult());
        assertNotEquals("the second waiting call runs too", 0, nextResult());
        // After the load the loading screen finishes itself and clears PluginActivity.instance.
        assertTrue(loading.isFinishing());
        assertNull(PluginActivity.instance);
    }

    @Test
    public void uploadPlayerInfoAnswersOneWithoutPluginThenThePlugins() throws Exception
    {
        synchronized (PluginManager.class)
        {
            // Unlike buy, uploadPlayerInfo does not wait for the plugin: it answers 1 at once
            // while the loader is held.
            GPApiImpl.getInstance().uploadPlayerInfo(new GPSDKPlayerInfo(), r -> results.add(r.mResultCode));
            assertEquals(1, nextResult());
        }
        // Once loaded, PluginApi answers with a fresh result whose code is 0.
        loaded().uploadPlayerInfo(new GPSDKPlayerInfo(), r -> results.add(r.mResultCode));
        assertEquals(0, nextResult());
    }

    @Test
    public void getVersionBeforeLoadGivesInstalledVersion()
    {
        synchronized (PluginManager.class)
        {
            // Before any load, getVersion reads the installed version from prefs.
            PrefsReader.putString("PLUGIN_INFO_CUR_VERSION", "0.9.0");
            assertEquals("0.9.0", GPApiImpl.getInstance().getVersion());
        }
    }

    @Test
    public void getVersionWithNothingInstalledGivesBundledVersion()
    {
        // 非主进程不加载插件
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        // No version is recorded and the non-main process loads nothing, so the bundled asset's
        // 1.0.0 is returned.
        assertEquals("1.0.0", GPApiImpl.getInstance().getVersion());
        assertFalse(PluginManager.getInstance().hasPlugin("getVersion"));
    }

    @Test
    public void initSdkResultReachesObserverAndStartsCrashReportWithoutPhoneState() throws Exception
    {
        // A loopback URL keeps CrashReport from reaching a real server.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Without this permission the user id is expected to be the fixed "Imei-GPSDK" value
        // checked below.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        GPApiImpl.getInstance().initSdk(app, app.getPackageName(), "1", r -> results.add(r.mResultCode));
        assertEquals(0, nextResult());
        // initSdk can answer before the CrashReport user id is set, so the threads are joined
        // before the check.
        awaitLoaders();
        assertEquals("Imei-GPSDK", CrashReport.getUserId());
    }

    @Test
    public void loginSignsInAndReLoginAndLogoutFollow() throws Exception
    {
        GPApiImpl api = GPApiImpl.getInstance();
        // No loaded() here: a login made before the plugin is ready still reaches PluginApi, which
        // signs in a random guest uin and answers 0.
        api.login(Robolectric.buildActivity(Activity.class).get(), r -> results.add(r.mResultCode));
        assertEquals(0, nextResult());
        assertTrue(api.isLogin());
        assertNotNull(api.getLoginUin());
        assertNotNull(api.getLoginToken());
        assertNotNull(api.getAccountName());
        api.reLogin(app, r -> results.add(r.mResultCode));
        assertEquals(0, nextResult());
        // PluginApi.logout clears uin and token, so isLogin and getLoginUin follow at once.
        api.logout();
        assertFalse(api.isLogin());
        assertNull(api.getLoginUin());
    }

    @Test
    public void innerEventObserverHearsLogout() throws Exception
    {
        GPApiImpl api = loaded();
        // -1 stands apart from the 0 and 1 codes other callbacks send, so the poll shows the
        // observer fired.
        api.setSDKInnerEventObserver(() -> results.add(-1));
        api.logout();
        assertEquals(-1, nextResult());
    }

    @Test
    public void certCallsAnswerThroughThePlugin() throws Exception
    {
        GPApiImpl api = GPApiImpl.getInstance();
        api.queryCertInfo(r -> results.add(r.mResultCode));
        api.openCertWindow(r -> results.add(r.mResultCode));
        // The two answers may come in either order, so their sum is checked: PluginApi answers 1
        // to each.
        assertEquals("not certified / cancelled", 2, nextResult() + nextResult());
    }

    @Test
    public void exitAnswersThroughThePlugin() throws Exception
    {
        GPApiImpl.getInstance().exit(r -> results.add(r.mResultCode));
        // PluginApi.exit sends a fresh result, whose code is 0.
        assertEquals(0, nextResult());
    }
}
