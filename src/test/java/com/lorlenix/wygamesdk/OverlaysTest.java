/*
 * Tests the views the SDK draws over the game's content view (float ball and sidebar, test-env
 * frame, marquee, popup web view, popup dialog) and the WebGameActivity page. setUp inits a fresh
 * game activity, clears overlays left by earlier tests and installs a login recorder. tearDown
 * trims login actions, clears init flags, closes the login dialog and logs out. The helpers walk
 * the content tree recursively to find views, and they drive the login dialog by view id, polling
 * until each screen's view exists. idle() moves the main looper's clock forward so timers and
 * animations run.
 */
package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    private SdkServerStandIn server;
    private Activity game;
    private final List<String> logins = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so animations take their time
        server = SdkTestSupport.server();
        game = SdkTestSupport.initGame();
        // These are static controller calls whose state outlives an activity, so every overlay is
        // removed and the bound flag reset before the test starts.
        SdkCommonController.removeFloatBall();
        SdkCommonController.removeTestFrame();
        SdkCommonController.removeMarquee(true);
        SdkCommonController.removePopupView(true);
        SdkCommonController.closePopupDialog();
        FloatBallSidebarFrameLayout.isShowBingPhoneSuccess = false;
        // Static listener: every login callback for this test goes into logins.
        WyGame.sIResultLoginInfo = SdkTestSupport.recorder(logins);
    }

    @After
    public void tearDown() {
        // Only the "subscribe" action is kept, so a mobile action added by a test does not change
        // later logins on the shared server.
        server.loginActions.removeIf(a -> !a.get("type").equals("subscribe"));
        server.initConfig.remove("env");
        server.initConfig.remove("float_ball_disabled");
        if (LoginViewDialogFrame.isShowing) {
            SdkCommonController.closeLoginDialog();
        }
        WyGame.logout();
    }

    /** Logs in by phone and SMS code through the login dialog (first screen, phone login) and waits for the login callback. */
    public static void phoneLogin(Activity game, List<String> logins) throws Exception {
        String phone = "13700137000";
        SpUtils.getInstance().put("wy_user_privacy_is_show", true);
        SdkServerStandIn server = SdkTestSupport.server();
        // The shared list may already hold entries, so the wait ends only on a callback that
        // arrives after this count.
        int before = logins.size();
        WyGame.login(game);
        click(R.id.phone_login_btn);
        ((TextView) find(R.id.phone_num_et)).setText(phone);
        click(R.id.get_verification_code_btn);
        SdkTestSupport.waitFor("sms code", () -> server.codeFor(phone) != null);
        ((TextView) find(R.id.verification_code_et)).setText(server.codeFor(phone));
        click(R.id.login_btn);
        SdkTestSupport.waitFor("login callback", () -> logins.size() > before);
    }

    private static View find(int id) {
        // Dialog screens are fragments added later on the looper, so find polls until the view
        // exists and fails by timeout after waitFor's 10 s limit.
        SdkTestSupport.waitFor("view " + id, () -> screen() != null && screen().findViewById(id) != null);
        return screen().findViewById(id);
    }

    private static void click(int id) {
        find(id).performClick();
    }

    private static View screen() {
        // Returns the view of the fragment sitting in content_fl of the login dialog, or null when
        // the dialog is not added or has no fragment yet.
        Fragment f = LoginViewDialogFrame.getInstance().isAdded()
                ? LoginViewDialogFrame.getInstance().getChildFragmentManager().findFragmentById(R.id.content_fl) : null;
        return f == null ? null : f.getView();
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Depth-first pre-order: the root first, then each child's subtree in child order, so get(0)
     * is the first match in that order.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Null means no ball is attached at all, which the tests tell apart from a ball that is
     * present but GONE.
     */
    public static FloatingMagnetView ball(Activity activity) {
        List<FloatingMagnetView> balls = find(content(activity), FloatingMagnetView.class);
        return balls.isEmpty() ? null : balls.get(0);
    }

    /** The texts shown over the game's content view. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView t : find(content(activity), TextView.class)) {
            texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Prefix matching is used where the full text varies, such as a uid or a link; returns null
     * when no TextView matches.
     */
    private static TextView textStartingWith(Activity activity, String prefix) {
        for (TextView t : find(content(activity), TextView.class)) {
            if (t.getText().toString().startsWith(prefix)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs the tasks and frames
     * that fall due; for example, idle(2100) passes a 2-second close timer.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void floatBallWaitsForTheLoginDialogThenNotifiesHidesOnLogoutAndIsRemoved() throws Exception {
        // A non-forced mobile action keeps the login dialog open after the callback; the ball
        // stays GONE until continue_login_btn closes the dialog.
        server.loginActions.add(SdkServerStandIn.action("mobile", "0"));
        phoneLogin(game, logins);
        assertEquals(View.GONE, ball(game).getVisibility());
        click(R.id.continue_login_btn);
        assertEquals(View.VISIBLE, ball(game).getVisibility());

        SdkCommonController.showFloatBallNotification("Gift", "100 gems");
        assertTrue(texts(game).contains("Gift"));
        // Clicking the ball opens the sidebar, where the notification shows its title and body
        // joined by a newline.
        ball(game).performClick();
        assertTrue(texts(game).toString(), texts(game).contains("Gift\n100 gems"));

        // Logout hides the ball (it stays attached, only GONE) and clears the sidebar
        // notification; removeFloatBall detaches it, so ball() returns null.
        WyGame.logout();
        assertEquals(View.GONE, ball(game).getVisibility());
        assertFalse(texts(game).contains("Gift\n100 gems"));
        SdkCommonController.showFloatBall();
        assertEquals(View.VISIBLE, ball(game).getVisibility());
        SdkCommonController.removeFloatBall();
        assertNull(ball(game));
    }

    @Test
    public void sidebarBindsThePhoneAndComesBackMarkedBound() throws Exception {
        phoneLogin(game, logins);
        ball(game).performClick();
        String bind = game.getString(R.string.wy_float_ball_bind_phone);
        // The sidebar's bind entry opens BindPhoneFragment inside the login dialog; the ball stays
        // hidden while the dialog is up.
        textStartingWith(game, bind).performClick();
        // Used only as a wait: finish_btn existing means the bind screen has loaded.
        find(R.id.finish_btn);
        assertTrue(LoginViewDialogFrame.getInstance().getChildFragmentManager().findFragmentById(R.id.content_fl) instanceof BindPhoneFragment);
        assertEquals(View.GONE, ball(game).getVisibility());

        ((TextView) find(R.id.phone_num_et)).setText("13900139000");
        click(R.id.get_verification_code_btn);
        SdkTestSupport.waitFor("sms code", () -> server.codeFor("13900139000") != null);
        ((TextView) find(R.id.verification_code_et)).setText(server.codeFor("13900139000"));
        click(R.id.finish_btn);
        // After binding, the dialog closes, the ball returns, and the sidebar shows the bound text
        // in place of the bind entry.
        SdkTestSupport.waitFor("dialog closed", () -> !LoginViewDialogFrame.getInstance().isAdded());
        assertEquals(View.VISIBLE, ball(game).getVisibility());
        assertTrue(texts(game).toString(), texts(game).contains(game.getString(R.string.wy_float_ball_phone_bound)));
        assertNull(textStartingWith(game, bind));
    }

    @Test
    public void noFloatBallWhenTheInitAnswerDisablesIt() throws Exception {
        // The flag travels in the init answer, so it must be set before initGame builds and inits
        // a new activity.
        server.initConfig.put("float_ball_disabled", "1");
        game = SdkTestSupport.initGame();
        phoneLogin(game, logins);
        assertTrue(SdkConfig.floatBallDisabled);
        assertNull(ball(game));
    }

    @Test
    public void testFrameInEnvTestShowsTheUid() throws Exception {
        server.initConfig.put("env", "test");
        game = SdkTestSupport.initGame();
        phoneLogin(game, logins);
        // The frame text starts with this env prefix and also carries the logged-in uid, which the
        // next assertion checks.
        TextView frame = textStartingWith(game, "测试环境 env: test");
        assertNotNull(texts(game).toString(), frame);
        assertTrue(frame.getText().toString().contains("uid: " + SdkConfig.uid));
        SdkCommonController.removeTestFrame();
        assertNull(textStartingWith(game, "测试环境"));
    }

    private void marquee(String head, boolean loop) {
        // Only head and loop vary; the shown text is head, then "link", then " tail", for example
        // "Second " gives "Second link tail".
        SdkCommonController.showMarquee(game, "#ffffff", "#000000", "link", "", "", "200", head, " tail", loop, "bottom", "#ff0000");
    }

    @Test
    public void marqueeIsReplacedWhileShownRemovedOnRequestAndEndsWhenNotLooping() {
        marquee("First ", true);
        // A second call while one is shown replaces it; the first text is gone.
        marquee("Second ", true);
        assertNull(textStartingWith(game, "First "));
        assertEquals("Second link tail", textStartingWith(game, "Second ").getText().toString());
        SdkCommonController.removeMarquee(false);
        assertNull(textStartingWith(game, "Second "));
        marquee("Third ", true);
        // A looping marquee is still present after 2500 ms of looper time.
        idle(2500);
        assertNotNull(textStartingWith(game, "Third "));
        SdkCommonController.removeMarquee(true);
        assertNull(textStartingWith(game, "Third "));

        // A non-looping marquee is still present at 1000 ms and disappears after its single run.
        marquee("Once ", false);
        idle(1000);
        assertNotNull(textStartingWith(game, "Once "));
        SdkTestSupport.waitFor("marquee ran once", () -> textStartingWith(game, "Once ") == null);
    }

    private static String popupUri(String url, String more) {
        // Percent-encoding keeps the page's own query inside the url parameter: "?order_id=popup"
        // becomes "%3Forder_id%3Dpopup".
        return "wygame://popup?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8) + more;
    }

    @Test
    public void popupUriSizesTheViewKeepsItOnCloseAndDropsItOnRemove() {
        String page = server.baseUrl() + "pay/page?order_id=popup";
        SdkCommonController.handlePopupUri(popupUri(page, "&width=200&height=100&close_button=1"));
        WebView web = find(content(game), WebView.class).get(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        ViewGroup.LayoutParams size = ((View) web.getParent()).getLayoutParams();
        // The width and height parameters are in dp and are applied to the WebView's parent
        // container.
        assertEquals(SdkUtils.dpToPx(200), size.width);
        assertEquals(SdkUtils.dpToPx(100), size.height);

        // Close takes the view out of the content tree but keeps the WebView, so the next popup
        // reuses the same instance.
        SdkCommonController.handlePopupUri("wygame://popup?action=close");
        assertTrue(find(content(game), WebView.class).isEmpty());
        SdkCommonController.handlePopupUri(popupUri(page, "&width=wide&height=100"));
        assertSame(web, find(content(game), WebView.class).get(0));
        size = ((View) web.getParent()).getLayoutParams();
        // A non-numeric width makes both dimensions MATCH_PARENT, even though height was given as
        // 100.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.height);

        // Unlike close, removePopupView(true) drops the WebView, so the next popup builds a new
        // one.
        SdkCommonController.removePopupView(true);
        assertTrue(find(content(game), WebView.class).isEmpty());
        SdkCommonController.handlePopupUri(popupUri(page, ""));
        assertNotSame(web, find(content(game), WebView.class).get(0));
    }

    @Test
    public void popupDialogHidesTheBallReportsShownAndClosesByTimerOrCall() throws Exception {
        phoneLogin(game, logins);
        List<String> shown = new CopyOnWriteArrayList<>();
        String page = server.baseUrl() + "pay/page?order_id=dialog";
        // The recorder receives "ok:" plus the page once the dialog shows; with the "2" argument
        // the test expects it closed by 2100 ms of looper time.
        SdkCommonController.showPopupDialog(game, 300, 200, page, false, true, true, "0", "2", SdkTestSupport.recorder(shown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("ok:" + page), shown);
        assertEquals(View.GONE, ball(game).getVisibility());
        idle(2100);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, ball(game).getVisibility());

        // Here the dialog is closed by the explicit call, and the ball is hidden while it shows
        // and visible again after.
        SdkCommonController.showPopupDialog(game, 0, 0, page, false, false, false, "0", "", SdkTestSupport.recorder(shown));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, ball(game).getVisibility());
        SdkCommonController.closePopupDialog();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, ball(game).getVisibility());
    }

    @Test
    public void webGamePageLoadsItsUrlAndReloadsAfterAFailedLoad() {
        String page = server.baseUrl() + "pay/page?order_id=web";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebGameActivity.class)
                .putExtra(game.getString(R.string.key_web_game_url), page);
        Activity activity = Robolectric.buildActivity(WebGameActivity.class, intent).setup().get();
        WebView web = find(content(activity), WebView.class).get(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A plain http page stays in the WebView (false), while a weixin: scheme is taken over by
        // the client (true).
        assertFalse(client.shouldOverrideUrlLoading(web, page));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay"));

        // A main-frame error for the page; the error object itself is passed as null.
        client.onReceivedError(web, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(page); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        }, null);
        // No reload by 2900 ms and one by 3100 ms, so the reload delay lies between those two
        // times.
        idle(2900);
        assertEquals(0, shadowOf(web).getReloadInvocations());
        idle(200);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
