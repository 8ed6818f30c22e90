/*
 * Robolectric tests that drive WyGame.pay against the shared SdkServerStandIn and follow the pay
 * dialog from screen to screen. Pay opens PayDialogFrame on a WebPayFragment. Leaving the page, by
 * the return-game link or the close button, switches it to CheckPayStatusFragment. There, tapping
 * "already complete" sends sdk/check_order requests, and their answer reaches sIResultPay or
 * sIResultCoinPay. Each test starts logged in, with the static SdkCommonController pay state
 * cleared first and the server flags restored in tearDown, because both outlive a single test.
 */
package com.lorlenix.wygamesdk.pay;

import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.view.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private SdkServerStandIn server;
    private Activity game;
    /**
     * Filled by SdkTestSupport.recorder; copy-on-write lists let waitFor read them while callbacks
     * append.
     */
    private final List<String> pay = new CopyOnWriteArrayList<>();
    private final List<String> coinPay = new CopyOnWriteArrayList<>();
    /**
     * Size of server.requests when the stretch being measured began; checks() skips that many
     * entries, so only later sdk/check_order requests count.
     */
    private int requestsBefore;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        // Server flags and the static paying/payParam values are reset before login, since an
        // earlier test may have left them set.
        server.coinPay = false;
        server.initConfig.put("channel", "0");
        game = SdkTestSupport.initGame();
        SdkCommonController.paying = false;
        SdkCommonController.payParam = "";
        List<String> login = new CopyOnWriteArrayList<>();
        WyGame.sIResultLoginInfo = SdkTestSupport.recorder(login);
        WyGame.sIResultPay = SdkTestSupport.recorder(pay);
        WyGame.sIResultCoinPay = SdkTestSupport.recorder(coinPay);
        WyGame.fusionLogin2("", "0", "pay-user", "pay-token");
        // Pay needs a logged-in user, so setup blocks until the login recorder has an entry.
        waitFor("login", () -> !login.isEmpty());
        requestsBefore = server.requests.size();
    }

    @After
    public void tearDown() {
        // Closing the dialog here keeps the next test's dialog() lookup from finding a leftover
        // PayDialogFrame.
        SdkCommonController.closePayDialog();
        SdkCommonController.paying = false;
        server.coinPay = false;
        server.localPayType = null;
        server.orderExtraPopup = null;
    }

    @Test
    public void payOpensThePayPageAndAnUnpaidCheckIsToldByItsToast() {
        unpaidCheck();
        assertEquals(game.getString(R.string.xx_check_order_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isEmpty());
        assertFalse(SdkCommonController.paying);
    }

    @Test
    public void aPaidOrderReachesTheGamesPayListenerAndTheNextCheckStillPollsSixTimes() {
        payUntilPaid();
        waitFor("pay callback", () -> !pay.isEmpty());
        assertEquals("ok:" + game.getString(R.string.pay_success), pay.get(0));
        assertTrue(coinPay.isEmpty());

        waitFor("dialog closed", () -> dialog() == null || !dialog().isAdded());
        // Re-baselined so the second check is counted on its own, without the requests of the paid
        // order.
        requestsBefore = server.requests.size();
        unpaidCheck();
        waitFor("six order checks", () -> checks() >= 6);
        // Asserting exactly 6 after waiting for at least 6 shows the polling stops at six checks
        // even after an earlier order was paid.
        assertEquals(6, checks());
    }

    /** Pays on the page, comes back, taps "complete" and waits until the check of the unpaid order ends. */
    private void unpaidCheck() {
        WebView page = openPayPage();
        String orderId = SdkCommonController.payParam;
        // The page URL carries the SDK order id that pay stored in payParam.
        assertEquals(server.baseUrl() + "pay/page?order_id=" + orderId, shadowOf(page).getLastLoadedUrl());
        // Feeding the return-game string to the WebViewClient stands for the page navigating back
        // to the game, which switches to the check screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, game.getString(R.string.return_game));
        waitFor("check screen", () -> content() instanceof CheckPayStatusFragment);
        content().getView().findViewById(R.id.already_complete_pay_tv).performClick();
        // Two checks are awaited before the dialog-closed wait, so the test does not pass on a
        // dialog that has not been opened yet.
        waitFor("two order checks", () -> checks() >= 2);
        waitFor("dialog closed", () -> dialog() == null || !dialog().isAdded());
    }

    @Test
    public void aCoinPaymentReachesTheCoinListener() {
        server.coinPay = true;
        payUntilPaid();
        waitFor("coin pay callback", () -> !coinPay.isEmpty());
        assertEquals("ok:" + game.getString(R.string.pay_success), coinPay.get(0));
        assertTrue(pay.isEmpty());
    }

    @Test
    public void anAppPaymentInFlightRefusesASecondPay() {
        startAppPayment();
        // startAppPayment left paying true, so this second pay is refused with the paying toast.
        WyGame.pay(game, payment(), false);
        waitFor("paying toast", () -> game.getString(R.string.wy_paying_please_retry).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resumeReopensTheCheckOfThePendingOrder() {
        startAppPayment();
        String orderId = SdkCommonController.payParam;
        SdkCommonController.resumePayDialog(game, false);
        waitFor("check screen", () -> content() instanceof CheckPayStatusFragment);
        // The order is marked paid only after the check screen is shown, so the check started by
        // the tap answers paid.
        server.orders.put(orderId, true);
        content().getView().findViewById(R.id.already_complete_pay_tv).performClick();
        waitFor("pay callback", () -> !pay.isEmpty());
        assertEquals("ok:" + game.getString(R.string.pay_success), pay.get(0));
    }

    @Test
    public void anOrderWithoutThePageAsksForTheOrderExtraThenPaysHidden() {
        // A local pay type makes the SDK request sdk/order_extra and keep the H5 layout hidden,
        // instead of showing the page.
        server.localPayType = "wx";
        WyGame.pay(game, payment(), false);
        waitFor("hidden pay screen", () -> content() instanceof WebPayFragment);
        assertTrue(server.requests.contains("sdk/order_extra"));
        assertEquals(View.GONE, content().getView().findViewById(R.id.wy_h5_pay_ll).getVisibility());
        SdkCommonController.closePayDialog();

        // With a popup in the order-extra answer, the CommonDialog comes first and the pay screen
        // only after confirm, as the next asserts check.
        server.orderExtraPopup = Map.of("title", "Notice", "content", "Pay in the wallet app");
        WyGame.pay(game, payment(), false);
        waitFor("popup", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Notice", ((TextView) popup.findViewById(R.id.wy_dialog_title_tv)).getText().toString());
        assertEquals("Pay in the wallet app", ((TextView) popup.findViewById(R.id.wy_dialog_message_tv)).getText().toString());
        assertFalse(content() instanceof WebPayFragment);
        popup.findViewById(R.id.wy_dialog_confirm_btn).performClick();
        waitFor("hidden pay screen", () -> content() instanceof WebPayFragment);
        assertFalse(popup.isShowing());
    }

    private WebView openPayPage() {
        WyGame.pay(game, payment(), false);
        waitFor("web pay screen", () -> content() instanceof WebPayFragment);
        return content().getView().findViewById(R.id.pay_wv);
    }

    private void payUntilPaid() {
        openPayPage();
        // Marked paid before closing, so the first check from the check screen already finds it
        // paid.
        server.orders.put(SdkCommonController.payParam, true);
        content().getView().findViewById(R.id.close_btn).performClick();
        waitFor("check screen", () -> content() instanceof CheckPayStatusFragment);
        content().getView().findViewById(R.id.already_complete_pay_tv).performClick();
    }

    private void startAppPayment() {
        WebView page = openPayPage();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepay");
        assertTrue(SdkCommonController.paying);
    }

    private PayDialogFrame dialog() {
        // Null until the pay dialog has been shown.
        return (PayDialogFrame) game.getFragmentManager().findFragmentByTag("PayDialogFrame");
    }

    private Fragment content() {
        PayDialogFrame dialog = dialog();
        // Gives null while no dialog is added, so waitFor conditions can call it at any time.
        return dialog == null || !dialog.isAdded() ? null : dialog.getChildFragmentManager().findFragmentById(R.id.content_fl);
    }

    private int checks() {
        // List.copyOf takes a snapshot, because the server may append requests while the stream
        // runs.
        return (int) List.copyOf(server.requests).stream().skip(requestsBefore).filter("sdk/check_order"::equals).count();
    }

    private static PaymentInfo payment() {
        PaymentInfo info = new PaymentInfo();
        info.setOrderId("game-order-1");
        info.setAmount("6");
        info.setProductId("gem60");
        info.setProductName("60 gems");
        info.setRoleId("role-1");
        info.setServerId("s1");
        return info;
    }
}
