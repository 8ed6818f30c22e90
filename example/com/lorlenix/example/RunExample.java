package com.lorlenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.SdkServerStandIn;

/**
 * Starts the example game under Robolectric (the Android host here) against the stand-in account
 * server and an MQTT broker on this machine, and prints what the game and the SDK do.
 * Run: mvn -B test -Dtest=RunExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        SdkServerStandIn server = new SdkServerStandIn(ExampleGameActivity.appId, ExampleGameActivity.appSecret);
        Server broker = new Server();
        Properties config = new Properties();
        int mqttPort = freePort();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(mqttPort));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(config));
        System.setProperty("wygamesdk.base.urls", server.baseUrl());
        System.setProperty("wygamesdk.mqtt.url", "tcp://127.0.0.1:" + mqttPort);
        System.out.println("[run] account server stand-in at " + server.baseUrl() + ", MQTT broker at port " + mqttPort);
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            runUntil(() -> LoginViewDialogFrame.getInstance().isAdded() && screen() != null);
            System.out.println("[sdk] login dialog opened on " + screen().getClass().getSimpleName());
        } finally {
            broker.stopServer();
            server.stop();
        }
    }

    private static Fragment screen() {
        return LoginViewDialogFrame.getInstance().getChildFragmentManager()
                .findFragmentById(com.lorlenix.wygamesdk.R.id.content_fl);
    }

    static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the example did not get there in time");
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
