package com.lorlenix.wygamesdk.common;

import static com.lorlenix.wygamesdk.SdkTestSupport.recorder;
import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServerStandIn;

/** The game's calls besides init, login and pay: role, reports, logout, switch account, exit, fusion routes. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private SdkServerStandIn server;
    private Activity game;
    private final List<String> logins = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        // Pay results, the switch-account listener ("logout") and the exit listener ("exit") all
        // go into calls, so the list keeps the order in which these events happened.
        WyGame.sIResultLoginInfo = recorder(logins);
        WyGame.sIResultPay = recorder(calls);
        WyGame.sSwitchAccountListener = () -> calls.add("logout");
        WyGame.sOnExitListener = () -> calls.add("exit");
    }

    @After
    public void tearDown() {
        SdkCommonController.closeLoginDialog();
        AccountDao.delete(null, null);
        server.initConfig.put("channel", "0");
        server.initConfig.put("env", "");
    }

    @Test
    public void adViewIsReported() throws Exception {
        startOn("0");
        loginByApi();
        int before = server.requests.size();
        // A game with no extra info passes null; the report still goes out.
        WyGame.adView("60 gems", "6", "bill-1", null, "gem60");
        // Waits for an sdk/report entry at or after the index where the log stood; for example,
        // with before = 7 a report at index 7 or later counts.
        waitFor("report", () -> server.requests.lastIndexOf("sdk/report") >= before);
    }

    @Test
    public void callsThatNeedALoginRefuseWhenLoggedOut() throws Exception {
        startOn("0");
        // With no session, each of the three calls only shows the please_login_first toast.
        expectToast(WyGame::logout, R.string.please_login_first);
        expectToast(WyGame::switchAccount, R.string.please_login_first);
        expectToast(() -> WyGame.commitRoleInfo(role()), R.string.please_login_first);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        startOn("0");
        loginByApi();
        // A logout with a session shows please_login_exit and empties both token and uid.
        expectToast(WyGame::logout, R.string.please_login_exit);
        assertEquals("", SdkConfig.token);
        assertEquals("", SdkConfig.uid);
    }

    @Test
    public void switchAccountOnTheOwnChannelOpensLoginType1() throws Exception {
        startOn("0");
        loginByApi();
        // A saved account is stored so that switching on channel "0" opens the login dialog with
        // tag "1" without calling the switch-account listener.
        AccountDao.save(SdkConfig.uid, "game-user", "", SdkConfig.token, game.getString(R.string.login_type_visitor), "");
        WyGame.switchAccount();
        assertEquals("", SdkConfig.token);
        assertEquals("", SdkConfig.uid);
        waitFor("login dialog type 1", () -> game.getFragmentManager().findFragmentByTag("1") != null);
        assertTrue(LoginViewDialogFrame.isShowing);
        assertFalse(calls.contains("logout"));
    }

    @Test
    public void switchAccountOnAFusionChannelLogsOutAndLogsInAtTheChannel() throws Exception {
        startOn("3");
        WyGame.login(game);
        waitFor("channel login", () -> logins.size() == 1);
        WyGame.switchAccount();
        // On a fusion channel, switching first calls the listener ("logout") and then logs in
        // again at the channel, giving the second login entry.
        waitFor("second channel login", () -> logins.size() == 2);
        assertEquals("logout", calls.get(0));
        assertTrue(logins.get(1).startsWith("ok:"));
    }

    @Test
    public void exitConfirmReachesOnExitAndEndsTheGame() throws Exception {
        startOn("0");
        int before = server.requests.size();
        WyGame.exitGame(game);
        // Presses confirm on the exit dialog, which calls the exit listener, sends a report,
        // finishes the activity and kills the process.
        ShadowDialog.getLatestDialog().findViewById(R.id.wy_dialog_confirm_btn).performClick();
        assertEquals(List.of("exit"), calls);
        waitFor("exit event", () -> server.requests.lastIndexOf("sdk/report") >= before);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loginOnAFusionChannelGoesToTheChannelAndTheServer() throws Exception {
        startOn("3");
        int before = server.requests.size();
        WyGame.login(game);
        waitFor("channel login", () -> logins.size() == 1);
        assertTrue(logins.get(0).startsWith("ok:"));
        // A snapshot, so subList compares a list that cannot change during the assertion.
        List<String> requests = List.copyOf(server.requests);
        // The channel login reaches the server only as sdk/fusion_login; no other request follows
        // it.
        assertEquals(List.of("sdk/fusion_login"), requests.subList(before, requests.size()));
    }

    @Test
    public void payRoleAndExitOnAFusionChannelGoToTheChannel() throws Exception {
        startOn("3");
        WyGame.login(game);
        waitFor("channel login", () -> logins.size() == 1);
        WyGame.pay(game, payment(), true);
        assertEquals(List.of("fail:unpaid"), calls);
        WyGame.commitRoleInfo(role());
        // The channel log line lists the role's id, name, level, server id and server name in that
        // order.
        waitFor("channel role", () -> channelLog().contains("role role-1 Hero 12 s1 Server 1"));
        WyGame.exitGame(game);
        // On the channel, exit goes straight to the listener without a confirm dialog, and the
        // process is not killed.
        assertEquals(List.of("fail:unpaid", "exit"), calls);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void apiLoginAndPayGoThroughTheServer() throws Exception {
        startOn("3");
        WyGame.fusionLogin2("", "3", "api-user", "api-token");
        waitFor("api login", () -> logins.size() == 1);
        assertTrue(logins.get(0).startsWith("ok:"));
        WyGame.fusionPay2(payment());
        waitFor("api pay", () -> calls.size() == 1);
        // The server's fusion_pay answer reaches the pay callback as a fail with an empty message.
        assertEquals("fail:", calls.get(0));
        assertTrue(server.requests.contains("sdk/fusion_pay"));
    }

    private void startOn(String channel) throws Exception {
        // The channel travels in the init answer, so it must be set before initGame.
        server.initConfig.put("channel", channel);
        game = SdkTestSupport.initGame();
        // Logout right after init drops any session a previous test left, so each test starts
        // logged out.
        WyGame.logout();
        SdkCommonController.closeLoginDialog();
        AccountDao.delete(null, null);
        // Cleared so that wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();
    }

    private void loginByApi() {
        WyGame.fusionLogin2("", "0", "game-user", "game-token");
        waitFor("login", () -> !logins.isEmpty());
    }

    private static String channelLog() {
        return ShadowLog.getLogsForTag("ChannelSdkStandIn").toString();
    }

    private void expectToast(Runnable call, int text) {
        // The count is taken before the call, so the wait ends on a new toast and not on one left
        // by an earlier step.
        int shown = ShadowToast.shownToastCount();
        call.run();
        waitFor("toast", () -> ShadowToast.shownToastCount() > shown);
        assertEquals(game.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("role-1");
        role.setRoleName("Hero");
        role.setRoleLev("12");
        role.setServerId("s1");
        role.setServerName("Server 1");
        return role;
    }

    private static PaymentInfo payment() {
        PaymentInfo info = new PaymentInfo();
        info.setOrderId("game-order-2");
        info.setAmount("6");
        info.setProductName("60 gems");
        return info;
    }
}
