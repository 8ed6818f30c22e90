/*
 * Drives the example game through a fixed script in which each step presses a button or view and
 * then calls runUntil. runUntil advances Robolectric's main looper in 50 ms slices while real
 * threads (HTTP, MQTT) run, until a condition on the SDK's dialogs, views, toasts or the server's
 * recorded requests holds. The server URL and broker port are set as system properties before the
 * activity is built. screen and payScreen return the fragment currently in content_fl of the login
 * or pay dialog, or null, and find walks the view tree. The broker and server are stopped in
 * finally, even when a wait times out.
 */
package com.lorlenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
        // Built from the game's own appId and appSecret, so the credentials the game sends at init
        // match what the server expects.
        SdkServerStandIn server = new SdkServerStandIn(ExampleGameActivity.appId, ExampleGameActivity.appSecret);
        Server broker = new Server();
        Properties config = new Properties();
        // Port 0 lets the operating system pick an unused port; the port is read and the socket
        // closed before the broker binds it.
        int mqttPort = freePort();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(mqttPort));
        // Anonymous access lets both the publisher below and the SDK connect without credentials;
        // with persistence off the broker writes nothing to disk.
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(config));
        System.setProperty("wygamesdk.base.urls", server.baseUrl());
        // Same host and port as the broker started above.
        System.setProperty("wygamesdk.mqtt.url", "tcp://127.0.0.1:" + mqttPort);
        System.out.println("[run] account server stand-in at " + server.baseUrl() + ", MQTT broker at port " + mqttPort);
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the marquee scrolls in time
        try {
            // setup() takes the activity through create, start and resume, so onCreate has started
            // init and onResume has run once before this returns.
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            // screen() stays null until the login dialog is added and has a child in content_fl,
            // so this waits for the first login page, not just the dialog.
            runUntil(() -> LoginViewDialogFrame.getInstance().isAdded() && screen() != null);
            System.out.println("[sdk] login dialog opened on " + screen().getClass().getSimpleName());
            // Visitor quick start: the screen shows the new account, saves a screenshot (storage permission
            // granted), counts down and enters; then the privacy terms are agreed to.
            shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            click(R.id.visitor_login_btn);
            click(R.id.agree_btn);
            // The list is checked for emptiness before get(0); isShown is true only when the ball
            // and all its ancestors are visible, so a ball that is attached but hidden does not
            // pass.
            runUntil(() -> !find(game.getWindow().getDecorView(), FloatingMagnetView.class).isEmpty()
                    && find(game.getWindow().getDecorView(), FloatingMagnetView.class).get(0).isShown());
            System.out.println("[sdk] float ball attached and shown over the game");

            MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + mqttPort, "example-publisher", new MemoryPersistence());
            publisher.connect();
            // The wait below looks for head, linkText and messageTail joined: "Welcome " + "hero"
            // + "!" gives "Welcome hero!".
            String marquee = "{\"type\":\"marquee\",\"head\":\"Welcome \",\"linkText\":\"hero\",\"messageTail\":\"!\",\"loopNumber\":true}";
            // A one-element array, because the lambda can only capture effectively final locals
            // but must move the next publish time forward.
            long[] next = {0};
            runUntil(() -> {
                if (System.currentTimeMillis() > next[0]) { // published again until the subscription is made
                    // Sends are spaced 500 ms apart instead of going out on every poll.
                    next[0] = System.currentTimeMillis() + 500;
                    try {
                        // The topic is built from SdkConfig.uid at send time, after login has set
                        // it; QoS 1 without retain means a message sent before the SDK subscribes
                        // is not kept for it, hence the repeats.
                        publisher.publish("wygame/" + SdkConfig.uid, marquee.getBytes(StandardCharsets.UTF_8), 1, false);
                    } catch (Exception e) {
                        // BooleanSupplier cannot throw checked exceptions, so the publish failure
                        // is wrapped.
                        throw new IllegalStateException(e);
                    }
                }
                return find(game.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Welcome hero!"));
            });
            System.out.println("[sdk] published to wygame/" + SdkConfig.uid + ", marquee shows: Welcome hero!");
            publisher.disconnect();

            press(game, "Report role");
            // Waits until the server has recorded a request to sdk/role.
            runUntil(() -> server.requests.contains("sdk/role"));
            System.out.println("[sdk] role reported");

            // Pay: the web pay page opens; when it returns, "already paid" checks the order, which is unpaid here.
            press(game, "Pay 6");
            // Waits for the pay dialog's content to be the web pay page with its view created, so
            // pay_wv can be looked up.
            runUntil(() -> payScreen() instanceof WebPayFragment && payScreen().getView() != null);
            WebView page = payScreen().getView().findViewById(R.id.pay_wv);
            System.out.println("[sdk] pay page opened: " + shadowOf(page).getLastLoadedUrl());
            // The page's WebViewClient is called directly with the return_game string as the URL,
            // as if the page had navigated there.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, game.getString(R.string.return_game));
            runUntil(() -> payScreen() instanceof CheckPayStatusFragment && payScreen().getView() != null);
            payScreen().getView().findViewById(R.id.already_complete_pay_tv).performClick();
            // payScreen() turns null once the PayDialogFrame is gone or no longer added.
            runUntil(() -> payScreen() == null);
            System.out.println("[sdk] toast: " + ShadowToast.getTextOfLatestToast());

            press(game, "Switch account");
            runUntil(() -> screen() instanceof SwitchLoggedinAccountFragment && screen().getView() != null);
            System.out.println("[sdk] login dialog opened on " + screen().getClass().getSimpleName());
            click(R.id.login_btn);
            runUntil(() -> !LoginViewDialogFrame.isShowing);

            press(game, "Logout");
            // String.valueOf turns a missing toast into "null", so the comparison cannot throw
            // before a toast appears.
            runUntil(() -> game.getString(R.string.please_login_exit).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            System.out.println("[sdk] toast: " + ShadowToast.getTextOfLatestToast());

            press(game, "Exit");
            // There is no wait here: the exit dialog must already be showing when press returns.
            System.out.println("[sdk] dialog: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wy_dialog_message_tv)).getText());
            ShadowDialog.getLatestDialog().findViewById(R.id.wy_dialog_confirm_btn).performClick();
        } finally {
            // Both calls run in finally, so a timed-out wait still frees the port and the server.
            broker.stopServer();
            server.stop();
        }
    }

    private static void click(int id) {
        // Waits for the view to exist in the current login screen, then looks it up again to click
        // it.
        runUntil(() -> screen() != null && screen().getView() != null && screen().getView().findViewById(id) != null);
        screen().getView().findViewById(id).performClick();
    }

    /**
     * Depth-first, the root first and then each child in order; a layout holding two buttons
     * yields the buttons in child order, and the root is included when it matches.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static void press(Activity game, String text) {
        // Only the game's content view is searched; if no button has exactly this text, get()
        // throws NoSuchElementException.
        find(game.findViewById(android.R.id.content), Button.class).stream()
                .filter(b -> b.getText().toString().equals(text)).findFirst().get().performClick();
        System.out.println("[run] pressed " + text);
    }

    private static Fragment payScreen() {
        // Looked up by the tag "PayDialogFrame" on the current activity's fragment manager.
        Fragment dialog = SdkCommonController.currentActivity.getFragmentManager().findFragmentByTag("PayDialogFrame");
        return dialog == null || !dialog.isAdded() ? null : dialog.getChildFragmentManager().findFragmentById(R.id.content_fl);
    }

    private static Fragment screen() {
        LoginViewDialogFrame dialog = LoginViewDialogFrame.getInstance();
        // The login dialog is a single instance; null is returned until it is added.
        return !dialog.isAdded() ? null : dialog.getChildFragmentManager().findFragmentById(R.id.content_fl);
    }

    static void runUntil(BooleanSupplier done) {
        // A 15 s deadline on the real clock.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 50 ms and runs whatever falls due; the short
            // sleep lets background threads make progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, without the final check.
                return;
            }
        }
        // The condition is checked once more after the loop, so one that turned true at the
        // deadline still passes.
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
