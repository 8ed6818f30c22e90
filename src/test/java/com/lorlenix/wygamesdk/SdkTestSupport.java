package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.SdkServerStandIn;

/** Shared by the tests: one stand-in server per test run, a game activity, and waiting on the main looper. */
public final class SdkTestSupport {
    public static final String APP_ID = "app-1";
    public static final String APP_SECRET = "secret-1";
    private static SdkServerStandIn server;

    private SdkTestSupport() {
    }

    public static synchronized SdkServerStandIn server() throws IOException {
        if (server == null) {
            server = new SdkServerStandIn(APP_ID, APP_SECRET);
        }
        RetrofitUtils.BaseUrlLists.clear();
        RetrofitUtils.BaseUrlLists.add(server.baseUrl());
        return server;
    }

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (network answers arrive on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** An IResult that records "ok:<value>" or "fail:<message>". */
    public static <T> IResult<T> recorder(List<String> into) {
        return new IResult<T>() {
            @Override
            public void onSuccess(T t) {
                into.add("ok:" + (t instanceof LoginInfo ? ((LoginInfo) t).getUid() : t));
            }

            @Override
            public void onFail(String msg) {
                into.add("fail:" + msg);
            }
        };
    }

    /** Inits the SDK for a new game activity against the stand-in server and waits for the answer. */
    public static Activity initGame() throws IOException {
        server();
        Activity game = game();
        List<String> init = new CopyOnWriteArrayList<>();
        WyGame.init(APP_ID, APP_SECRET, game, false, recorder(init));
        waitFor("init", () -> !init.isEmpty());
        assertTrue(init.toString(), init.get(0).startsWith("ok:"));
        return game;
    }
}
