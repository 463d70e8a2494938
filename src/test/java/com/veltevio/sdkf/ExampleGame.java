/*
 * Drives the SDK as a game would under Robolectric: it takes the GPApiImpl singleton, calls each
 * public method in turn and prints what comes back. Each asynchronous call hands its result code
 * to a lambda that pushes it onto one shared queue, and the following print blocks on that queue,
 * so the calls run strictly one after another and each answer lines up with its call.
 */
package com.veltevio.sdkf;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.gpapi.GPApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An example game: what a game does with the SDK, run under Robolectric with the plugin stand-in
 * from stubs/. Run it with `mvn -q test -Dtest=ExampleGame`; it prints one line a call.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame
{
    /**
     * LinkedBlockingQueue lets callbacks on other threads add while the test thread waits in poll.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    private Object answer() throws InterruptedException
    {
        // Waits at most 10 seconds; a callback that never fires prints "no answer" instead of
        // stalling the run.
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        return answer == null ? "no answer" : answer;
    }

    private static void print(String call, Object value)
    {
        System.out.println(call + ": " + value);
    }

    @Test
    public void play() throws Exception
    {
        Application game = RuntimeEnvironment.getApplication();
        shadowOf(game).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Bugly's reports go to this machine, where nothing listens
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        IGPApi api = GPApiImpl.getInstance();

        api.initSdk(game, game.getPackageName(), "examplechannel", r -> answers.add(r.mResultCode));
        print("initSdk", answer());
        api.login(game, r -> answers.add(r.mResultCode));
        print("login", answer());
        print("isLogin", api.isLogin());
        print("getLoginUin", api.getLoginUin());
        print("getLoginToken", api.getLoginToken());

        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemName = "100 gems";
        payment.mItemPrice = 0.99f;
        payment.mOrderId = "order-1";
        api.buy(payment, r -> answers.add(r.mResultCode));
        print("buy (0 = paid)", answer());

        GPSDKPlayerInfo player = new GPSDKPlayerInfo();
        player.mPlayerId = "p1";
        player.mPlayerName = "Player One";
        player.mServerId = "s1";
        api.uploadPlayerInfo(player, r -> answers.add(r.mResultCode));
        print("uploadPlayerInfo", answer());
        api.queryCertInfo(r -> answers.add(r.mResultCode));
        print("queryCertInfo (0 = certified)", answer());
        api.openCertWindow(r -> answers.add(r.mResultCode));
        print("openCertWindow (0 = certified)", answer());

        // The observer is set before logout so its notice lands in the queue that the next
        // answer() reads.
        api.setSDKInnerEventObserver(() -> answers.add("onSdkLogout heard"));
        api.logout();
        // Here the queue holds the observer's string, not a result code.
        print("setSDKInnerEventObserver, logout", answer());
        print("isLogin", api.isLogin());
        print("getVersion", api.getVersion());
        api.exit(r -> answers.add(r.mResultCode));
        print("exit", answer());
    }
}
