/*
 * Each test starts from a fresh init with only a subscribe login action, no carrier token, an
 * empty env and login state reset by LoginTestSupport. The login callback records uids into
 * logins. Tests press hub buttons, type through enter, and wait on screen() for the expected
 * fragment before checking logins, saved accounts and the server's request log. The last test runs
 * a table of routing cases through the saved-account auto login.
 */
package com.lorlenix.wygamesdk.login;

import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static com.lorlenix.wygamesdk.login.LoginTestSupport.registerAccount;
import static com.lorlenix.wygamesdk.login.LoginTestSupport.savedAccounts;
import static com.lorlenix.wygamesdk.login.LoginTestSupport.screen;
import static com.lorlenix.wygamesdk.login.LoginTestSupport.text;
import static com.lorlenix.wygamesdk.login.LoginTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;

import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServerStandIn;

/** The login dialog's flows, driven through the real dialog and screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {
    private SdkServerStandIn server;
    private Activity game;
    private final List<String> logins = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        // The server is shared across tests, so login actions and init keys are put back to a
        // known state before each init.
        server.loginActions.clear();
        server.loginActions.add(SdkServerStandIn.action("subscribe", "0"));
        server.initConfig.remove("fast_login_token");
        server.initConfig.remove("auth_sdk_info");
        server.initConfig.put("env", "");
        LoginTestSupport.resetLoginState();
        game = init();
    }

    private Activity init() throws Exception {
        Activity activity = SdkTestSupport.initGame();
        LoginTestSupport.prepareGame(activity);
        // Records uids rather than "ok:" strings, so logins can be compared directly with saved
        // accounts' uids.
        WyGame.sIResultLoginInfo = LoginTestSupport.uidRecorder(logins);
        return activity;
    }

    @Test
    public void accountRegisterThenLoginSavesTheMd5PasswordAndReachesTheGame() {
        // With the privacy flag false, the agreement screen follows registration.
        SpUtils.getInstance().put("wy_user_privacy_is_show", false);
        LoginTestSupport.openHubButton(game, R.id.register_btn);
        waitFor("register screen", () -> screen() instanceof WyAccountRegisterOrLoginFragment);
        LoginTestSupport.enter("player01", "secret1");
        // Registration logs in at once: the callback arrives before the agreement is accepted.
        waitFor("register, then the agreement", () -> logins.size() == 1 && screen() instanceof UserAgreementFragment);
        AccountInfo saved = savedAccounts().get(0);
        assertEquals(List.of(saved.getUid()), logins);
        assertEquals("player01", saved.getAccount());
        // The stored password is the Md5Utils hash of the typed one, not the plain text.
        assertEquals(Md5Utils.encrypt("secret1"), saved.getPwd());

        // Agreeing closes the dialog, so the hub can be opened again for the account login.
        view(R.id.agree_btn).performClick();
        assertFalse(LoginViewDialogFrame.isShowing);
        LoginTestSupport.openHubButton(game, R.id.account_login_btn);
        waitFor("account screen", () -> screen() instanceof WyAccountRegisterOrLoginFragment);
        LoginTestSupport.enter("player01", "secret1");
        waitFor("login", () -> logins.size() == 2 && !LoginViewDialogFrame.isShowing);
        assertEquals(List.of(saved.getUid(), saved.getUid()), logins);
    }

    @Test
    public void accountScreenRefusesBadInputLocallyAndAWrongPasswordWithTheServerMessage() {
        LoginTestSupport.openHubButton(game, R.id.account_login_btn);
        waitFor("account screen", () -> screen() instanceof WyAccountRegisterOrLoginFragment);
        int before = server.requests.size();
        // Each row is account, password and the expected toast; for example, "123" is too short
        // and gives pwd_length. None of them reaches the server.
        String[][] bad = {{"", "secret1", game.getString(R.string.please_enter_correct_account)},
                {"player02", "", game.getString(R.string.please_enter_the_pwd)}, {"player02", "123", game.getString(R.string.pwd_length)}};
        for (String[] input : bad) {
            LoginTestSupport.enter(input[0], input[1]);
            waitFor(input[2], () -> input[2].equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
        assertEquals(before, server.requests.size());

        // An account the server does not know brings the server's refusal text as a toast, and the
        // account screen stays open.
        LoginTestSupport.enter("nobody99", "secret1");
        waitFor("refusal", () -> "account or password is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(logins.isEmpty());
        assertTrue(screen() instanceof WyAccountRegisterOrLoginFragment);
    }

    @Test
    public void savedAccountLogsInWithItsTokenAfterTheDelay() throws Exception {
        String uid = registerAccount(game, "player03", "secret3", logins);
        // A new init and activity, so login starts from the saved account that registerAccount
        // left.
        game = init();
        int before = server.requests.size();
        WyGame.login(game);
        // Stops 100 ms short of the configured delay (for a 2000 ms delay, at 1900 ms); the dialog
        // is up and no request has gone out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(game.getResources().getInteger(R.integer.delayed_login_duration) - 100));
        assertTrue(LoginViewDialogFrame.getInstance().isAdded());
        assertEquals(before, server.requests.size());
        waitFor("auto login", () -> logins.size() == 2 && !LoginViewDialogFrame.isShowing);
        // The auto login uses only sdk/login with the saved token.
        assertEquals(List.of("sdk/login"), server.requests.subList(before, server.requests.size()));
        assertEquals(uid, logins.get(1));
        assertEquals(uid, SdkConfig.uid);
    }

    @Test
    public void carrierTokenLogsInByOneClickFirst() throws Exception {
        // With a carrier token and SIM info in the init answer, login succeeds without any screen,
        // and the account is saved with the fast login type.
        server.initConfig.put("fast_login_token", "carrier-1");
        server.initConfig.put("auth_sdk_info", "sim-13800000000");
        game = init();
        WyGame.login(game);
        waitFor("one-click login", () -> logins.size() == 1 && !LoginViewDialogFrame.isShowing);
        AccountInfo saved = savedAccounts().get(0);
        assertEquals(logins.get(0), saved.getUid());
        assertEquals(game.getString(R.string.wy_login_type_fast), saved.getLoginType());
    }

    @Test
    public void visitorQuickStartShowsTheAccountSavesAScreenshotCountsDownAndEnters() {
        LoginTestSupport.openHubButton(game, R.id.visitor_login_btn);
        // A non-empty pwd_tv means the visitor account has been generated and shown.
        waitFor("visitor account", () -> screen() instanceof VisitorRegisterFragment && !text(R.id.pwd_tv).isEmpty());
        String account = text(R.id.account_tv);
        assertEquals(game.getString(R.string.capture_saved), text(R.id.tips_tv));
        // Exactly one screenshot of the account details is saved.
        assertEquals(1, LoginTestSupport.screenshots(game));
        assertTrue(logins.isEmpty());
        waitFor("count down", () -> !text(R.id.count_down_tv).isEmpty());
        waitFor("enter game", () -> logins.size() == 1 && !LoginViewDialogFrame.isShowing);
        AccountInfo saved = savedAccounts().get(0);
        assertEquals(account, saved.getAccount());
        assertEquals(game.getString(R.string.login_type_visitor), saved.getLoginType());
        waitFor("channel register", () -> ShadowLog.getLogsForTag("ChannelSdkStandIn").toString().contains("register visitor"));
    }

    @Test
    public void savedVisitorLogsInAgainAndAWechatCodeLogsIn() throws Exception {
        LoginTestSupport.openHubButton(game, R.id.visitor_login_btn);
        waitFor("visitor enters", () -> logins.size() == 1 && !LoginViewDialogFrame.isShowing);
        AccountInfo visitor = savedAccounts().get(0);

        // A second visitor press logs in again with the saved visitor's uid.
        LoginTestSupport.openHubButton(game, R.id.visitor_login_btn);
        waitFor("visitor re-login", () -> logins.size() == 2 && !LoginViewDialogFrame.isShowing);
        assertEquals(visitor.getUid(), logins.get(1));

        LoginTestSupport.openHubButton(game, R.id.wechat_login_btn);
        waitFor("wechat login", () -> logins.size() == 3 && !LoginViewDialogFrame.isShowing);
        // get(0) is the newest saved account, so the WeChat login comes first.
        AccountInfo wechat = savedAccounts().get(0);
        assertEquals(logins.get(2), wechat.getUid());
        assertEquals(game.getString(R.string.wy_login_type_wx), wechat.getLoginType());
    }

    @Test
    public void savedAccountsScreenSelectsDeletesAndLogsIn() throws Exception {
        registerAccount(game, "player04", "secret4", logins);
        String second = registerAccount(game, "player05", "secret5", logins);
        String third = registerAccount(game, "player06", "secret6", logins);
        WyGame.switchAccount();
        // Saved accounts are listed newest first, so player06 is selected when the screen opens.
        waitFor("saved accounts", () -> screen() instanceof SwitchLoggedinAccountFragment);
        assertEquals("player06", text(R.id.account_tv));

        view(R.id.switch_account_ll).performClick();
        // Index 1 in the newest-first list is player05.
        LoginTestSupport.accountListItem(1, R.id.account_name_tv).performClick();
        assertEquals("player05", text(R.id.account_tv));
        view(R.id.switch_account_ll).performClick();
        // Index 2 is player04, which leaves third and second.
        LoginTestSupport.accountListItem(2, R.id.delete_account_iv).performClick();
        assertEquals(List.of(third, second), uids(savedAccounts()));
        // The selected account deleted: the first one left is selected.
        LoginTestSupport.accountListItem(1, R.id.delete_account_iv).performClick();
        assertEquals("player06", text(R.id.account_tv));

        // Logs in with the selected player06, and only that account remains saved.
        view(R.id.login_btn).performClick();
        waitFor("log in with the selected account", () -> logins.size() == 4 && !LoginViewDialogFrame.isShowing);
        assertEquals(third, logins.get(3));
        assertEquals(List.of(third), uids(savedAccounts()));

        // The only account deleted: the first login screen opens.
        WyGame.switchAccount();
        waitFor("saved accounts", () -> screen() instanceof SwitchLoggedinAccountFragment);
        view(R.id.switch_account_ll).performClick();
        LoginTestSupport.accountListItem(0, R.id.delete_account_iv).performClick();
        waitFor("first login screen", () -> screen() instanceof FirstLoginFragment);
        assertTrue(savedAccounts().isEmpty());
        // Reached from the saved-accounts screen, the first login screen shows its back button.
        assertEquals(View.VISIBLE, view(R.id.back_iv).getVisibility());
    }

    /**
     * The routing after a login, on the saved-account auto login (LoginPresenterContract): an optional
     * bind-phone ask is skipped for 24 hours after "no remind again", a forced one goes straight to binding;
     * real name follows (forced or not).
     */
    @Test
    public void routingAfterLoginFollowsForceAndTheNoRemindWindow() throws Exception {
        registerAccount(game, "player08", "secret8", logins);
        String noRemind = game.getString(R.string.key_no_remind_again);
        // Columns: mobile action, its force flag, real_name force (null means no action), hours
        // since "no remind again" (null means not set), the expected fragment (null means the
        // dialog closed) and the expected argument (a String action or a Boolean coerce flag). For
        // example, row two sets no-remind 1 hour ago, still inside 24 h, so no screen shows, while
        // 25 h asks again.
        Object[][] cases = {
                {"mobile", "0", null, null, AskBindPhoneFragment.class, "mobile"},
                {"mobile", "0", null, 1L, null, null},
                {"mobile", "0", null, 25L, AskBindPhoneFragment.class, "mobile"},
                {"mobile", "1", null, 1L, BindPhoneFragment.class, "mobile_must"},
                {"mobile", "0", "1", 1L, RealNameFragment.class, true},
                {"mobile", "0", "0", null, AskBindPhoneFragment.class, "mobile&real_name"},
                {null, null, "0", null, RealNameFragment.class, false},
        };
        for (Object[] c : cases) {
            // Each case starts from reset login state and only its own server actions.
            LoginTestSupport.resetLoginState();
            server.loginActions.clear();
            if (c[0] != null) {
                server.loginActions.add(SdkServerStandIn.action("mobile", (String) c[1]));
            }
            if (c[2] != null) {
                server.loginActions.add(SdkServerStandIn.action("real_name", (String) c[2]));
            }
            SpUtils.getInstance().put(noRemind, c[3] != null);
            // Stores now minus the given hours in milliseconds, for example 25 × 3,600,000 ms
            // earlier; a case without a no-remind time stores 0.
            SpUtils.getInstance().put("key_no_remind_again_time", c[3] == null ? 0L : System.currentTimeMillis() - (Long) c[3] * DateUtils.HOUR_IN_MILLIS);
            int before = logins.size();
            String what = Arrays.toString(c);
            WyGame.login(game);
            waitFor("auto login " + what, () -> logins.size() == before + 1);
            // Ends either when the dialog has closed or when one of the three routing screens
            // shows.
            waitFor(what, () -> !LoginViewDialogFrame.isShowing || screen() instanceof AskBindPhoneFragment
                    || screen() instanceof BindPhoneFragment || screen() instanceof RealNameFragment);
            Fragment shown = LoginViewDialogFrame.isShowing ? screen() : null;
            assertEquals(what, c[4], shown == null ? null : shown.getClass());
            if (shown == null) {
                continue;
            }
            // The type of the expected value picks the argument read: a String reads
            // wy_real_name_action, and a Boolean reads wy_is_coerce.
            Object arg = c[5] instanceof String
                    ? shown.getArguments().getString(game.getString(R.string.wy_real_name_action))
                    : shown.getArguments().getBoolean(game.getString(R.string.wy_is_coerce));
            assertEquals(what, c[5], arg);
        }
    }

    private static List<String> uids(List<AccountInfo> accounts) {
        List<String> uids = new ArrayList<>();
        for (AccountInfo info : accounts) {
            uids.add(info.getUid());
        }
        return uids;
    }
}
