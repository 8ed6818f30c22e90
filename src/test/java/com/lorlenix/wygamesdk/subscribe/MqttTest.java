/*
 * Checks that MQTT messages drive the SDK overlays until logout. An in-memory Moquette broker is
 * started on a free local port, and the SDK is pointed at it through the wygamesdk.mqtt.url system
 * property. After a phone login, messages published to the user's topic "wygame/<uid>" and to
 * "wygame/all" must show a marquee, a float-ball notice and a popup WebView. Logout must drop the
 * SDK's connection, and a login answer without "subscribe" must not open a new one. The finally
 * block restores the broker, the property and the shared server state.
 */
package com.lorlenix.wygamesdk.subscribe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.OverlaysTest;
import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private MqttClient publisher;

    /** Publishes the message every half second until the condition holds (the subscription may not be made yet). */
    private void publishUntil(String what, String topic, String json, BooleanSupplier shown) {
        // A one-element array, so the lambda can move the next publish time; starting at 0
        // publishes on the first poll.
        long[] next = {0};
        SdkTestSupport.waitFor(what, () -> {
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + 500;
                try {
                    // QoS 1 and not retained, so a message sent before the SDK subscribes is lost,
                    // hence the repeat.
                    publisher.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
                } catch (Exception e) {
                    // Rethrown unchecked because BooleanSupplier cannot throw checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
            return shown.getAsBoolean();
        });
    }

    @Test
    public void messagesFromTheBrokerDriveTheOverlaysUntilLogout() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port; the socket is closed so the broker can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config));
        System.setProperty("wygamesdk.mqtt.url", "tcp://127.0.0.1:" + port);
        try {
            ShadowChoreographer.setPaused(true);
            Activity game = SdkTestSupport.initGame();
            List<String> logins = new CopyOnWriteArrayList<>();
            WyGame.sIResultLoginInfo = SdkTestSupport.recorder(logins);
            OverlaysTest.phoneLogin(game, logins);
            publisher = new MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
            publisher.connect();
            // The per-user topic uses the uid set by the login above.
            String topic = "wygame/" + SdkConfig.uid;

            publishUntil("marquee", topic, "{\"type\":\"marquee\",\"head\":\"Hi \",\"linkText\":\"all\",\"messageTail\":\"!\",\"loopNumber\":true}",
                    () -> OverlaysTest.texts(game).contains("Hi all!"));
            publishUntil("float ball notice", topic, "{\"type\":\"notice\",\"title\":\"Gift\",\"content\":\"60 gems\"}",
                    () -> OverlaysTest.texts(game).contains("Gift"));
            String page = SdkTestSupport.server().baseUrl() + "pay/page?order_id=mqtt";
            // The pay page URL is URL-encoded into the popup URI's url parameter; the popup counts
            // as shown once a WebView is in the content view.
            publishUntil("popup", "wygame/all", "{\"type\":\"popup\",\"uri\":\"wygame://popup?url=" + URLEncoder.encode(page, StandardCharsets.UTF_8) + "\"}",
                    () -> !OverlaysTest.find(game.findViewById(android.R.id.content), WebView.class).isEmpty());

            WyGame.logout();
            // One client left means only the test publisher is still connected.
            SdkTestSupport.waitFor("sdk client gone", () -> broker.listConnectedClients().size() == 1);
            assertEquals("test-publisher", broker.listConnectedClients().iterator().next().getClientID());

            SdkTestSupport.server().loginActions.clear(); // a login answer without "subscribe": no connection
            WyGame.login(game);
            SdkTestSupport.waitFor("saved account login", () -> logins.size() > 1);
            // Gives the SDK time for a connection it must not make before the count is checked.
            Thread.sleep(1000);
            assertEquals(1, broker.listConnectedClients().size());
        } finally {
            SdkTestSupport.server().loginActions.add(SdkServerStandIn.action("subscribe", "0"));
            SdkCommonController.removePopupView(true);
            SdkCommonController.removeMarquee(true);
            if (publisher != null) {
                publisher.disconnect();
            }
            broker.stopServer();
            System.clearProperty("wygamesdk.mqtt.url");
        }
    }
}
