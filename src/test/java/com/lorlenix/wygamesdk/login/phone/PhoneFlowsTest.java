/*
 * Drives the SDK's login dialog under Robolectric by tapping and typing on whichever child
 * fragment fills the dialog's content container, then waiting for the next screen, a toast or a
 * login callback, while the server object from SdkTestSupport answers every request. Tests first
 * make server accounts directly through post and phoneAccount, then walk one flow each: phone SMS
 * login, the privacy agreement, re-login by a saved phone, password recovery and change, phone
 * binding and the real-name check. The server's loginActions list decides which extra steps a
 * login answer asks for, so each test adds only the actions its own case needs.
 */
package com.lorlenix.wygamesdk.login.phone;

import static com.lorlenix.wygamesdk.SdkTestSupport.APP_ID;
import static com.lorlenix.wygamesdk.SdkTestSupport.APP_SECRET;
import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.register.PhoneRegisterFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.SdkServerStandIn;

/** The phone, password, bind-phone, real-name and agreement screens of the login dialog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFlowsTest {
    private SdkServerStandIn server;
    private Activity game;
    /**
     * Filled by the recorder installed in setUp with one entry per login callback, in order;
     * waitLogin expects a successful entry to start with "ok:".
     */
    private final List<String> logins = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        // tearDown runs first so a dialog, server actions or realNameForce left by an earlier test
        // are cleared before initGame.
        tearDown();
        // tearDown has just added a "subscribe" action, and this clear removes it again, so each
        // test starts with an empty action list.
        server.loginActions.clear();
        game = SdkTestSupport.initGame();
        // Routes every login result of the game into logins, which is what waitLogin polls.
        WyGame.sIResultLoginInfo = SdkTestSupport.recorder(logins);
    }

    @After
    public void tearDown() {
        server.loginActions.clear();
        // The action list is left holding one "subscribe" "0" action after a test. setUp clears it
        // again before the next test.
        server.loginActions.add(SdkServerStandIn.action("subscribe", "0"));
        SdkConfig.realNameForce = "";
        // Closing is attempted only while the dialog reports itself as showing.
        if (LoginViewDialogFrame.isShowing) {
            SdkCommonController.closeLoginDialog();
        }
    }

    /**
     * Null while the dialog fragment is not added; otherwise the fragment currently in
     * R.id.content_fl, which changes as the flow moves between screens.
     */
    private static Fragment top() {
        LoginViewDialogFrame dialog = LoginViewDialogFrame.getInstance();
        return dialog.isAdded() ? dialog.getChildFragmentManager().findFragmentById(R.id.content_fl) : null;
    }

    private static <T extends Fragment> T waitScreen(Class<T> screen) {
        // Waiting for a non-null view too matters: a fragment can already be the content before
        // its view exists, and click and type look up views inside it.
        waitFor(screen.getSimpleName(), () -> screen.isInstance(top()) && top().getView() != null);
        return screen.cast(top());
    }

    private static void click(int id) {
        // top() is evaluated again inside the lambda on every poll, so the lookup follows screen
        // changes until the view appears on the current screen.
        waitFor("view " + id, () -> top() != null && top().getView() != null && top().getView().findViewById(id) != null);
        top().getView().findViewById(id).performClick();
    }

    private static void type(int id, String text) {
        waitFor("view " + id, () -> top() != null && top().getView() != null && top().getView().findViewById(id) != null);
        ((TextView) top().getView().findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, and the text must match exactly, so the caller passes
        // either a resource string or the server's literal message.
        waitFor("toast " + text, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().toString().equals(text));
    }

    private static void privacyAgreed() {
        SpUtils.getInstance().put("wy_user_privacy_is_show", true);
    }

    /**
     * count is one-based: waitLogin(2) waits until at least two entries exist and then checks the
     * entry at index 1.
     */
    private void waitLogin(int count) {
        waitFor("login callback " + count, () -> logins.size() >= count);
        assertTrue(logins.toString(), logins.get(count - 1).startsWith("ok:"));
    }

    private void waitClosed() {
        waitFor("dialog closed", () -> !LoginViewDialogFrame.isShowing);
    }

    /** Direct call to the stand-in server, for setting up accounts. */
    private Map<?, ?> post(String path, String... kv) throws IOException {
        // Every call carries app_id and app_secret. kv holds alternating keys and values and must
        // have an even length; for example post("sdk/sms_code", "phone", phone) adds one field,
        // phone.
        FormBody.Builder form = new FormBody.Builder().add("app_id", APP_ID).add("app_secret", APP_SECRET);
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Gson reads the JSON into a generic Map, so nested objects such as "user" come back
            // as maps too.
            return new Gson().fromJson(response.body().string(), Map.class);
        }
    }

    /** A server account that has the phone; returns its name and plain password. */
    private String[] phoneAccount(String phone) throws IOException {
        // The account is created by asking for a code and then logging in with the code the server
        // reports through codeFor. The answer's "user" map gives the name and the password the
        // tests type as is.
        post("sdk/sms_code", "phone", phone);
        Map<?, ?> user = (Map<?, ?>) post("sdk/login", "phone", phone, "sms_code", server.codeFor(phone)).get("user");
        return new String[]{(String) user.get("name"), (String) user.get("password")};
    }

    /** Account login from the first login screen. */
    private void accountLogin(String name, String pwd) {
        // Remembering the current count makes the method wait for the next entry, however many
        // logins came before.
        int before = logins.size();
        WyGame.login(game);
        waitScreen(FirstLoginFragment.class);
        click(R.id.account_login_btn);
        type(R.id.account_et, name);
        type(R.id.pwd_et, pwd);
        click(R.id.submit_btn);
        waitLogin(before + 1);
    }

    /** Switch account, other login ways, then the first login screen's phone button. */
    private static <T extends Fragment> T phoneButtonAfterSwitch(Class<T> screen) {
        // This assumes a saved account exists, so switching shows the saved-accounts screen. From
        // there "other way" leads back to the first login screen, where the phone button picks its
        // screen by the saved account.
        WyGame.switchAccount();
        waitScreen(SwitchLoggedinAccountFragment.class);
        click(R.id.other_login_way_iv);
        waitScreen(FirstLoginFragment.class);
        click(R.id.phone_login_btn);
        return waitScreen(screen);
    }

    /** Binds the phone on the bind screen with the code the server sent, and waits for the dialog to close. */
    private void bindPhone(String phone) {
        type(R.id.phone_num_et, phone);
        click(R.id.get_verification_code_btn);
        // The code only becomes known to the test once the server has answered the send request.
        waitFor("code sent", () -> server.codeFor(phone) != null);
        type(R.id.verification_code_et, server.codeFor(phone));
        click(R.id.finish_btn);
        waitClosed();
    }

    @Test
    public void phoneSmsLoginThenAgreement() throws IOException {
        String phone = "13907130001";
        WyGame.login(game);
        waitScreen(FirstLoginFragment.class);
        click(R.id.phone_login_btn);
        waitScreen(PhoneLoginFragment.class);
        type(R.id.phone_num_et, "12345");
        int before = server.requests.size();
        click(R.id.get_verification_code_btn);
        waitToast(game.getString(R.string.please_enter_the_correct_phone_number));
        assertEquals(before, server.requests.size());

        // No network: the code and the login requests fail with a message.
        try (ServerSocket closed = new ServerSocket(0)) {
            RetrofitUrlManager.getInstance().setGlobalDomain("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        type(R.id.phone_num_et, phone);
        click(R.id.get_verification_code_btn);
        waitToast(game.getString(R.string.verification_code_send_error));
        type(R.id.verification_code_et, "123456");
        click(R.id.login_btn);
        waitToast(game.getString(R.string.login_fail_please_check_network));
        // Points requests back at the server before the real attempts.
        RetrofitUrlManager.getInstance().setGlobalDomain(server.baseUrl());

        type(R.id.phone_num_et, phone);
        click(R.id.get_verification_code_btn);
        Button getCode = top().getView().findViewById(R.id.get_verification_code_btn);
        // After a successful send, the button stays disabled and shows only digits while it counts
        // down.
        waitFor("countdown", () -> !getCode.isEnabled() && getCode.getText().toString().matches("\\d+"));

        // This picks a code that cannot match: if the server's code is "000000" it types "111111",
        // otherwise "000000".
        type(R.id.verification_code_et, server.codeFor(phone).equals("000000") ? "111111" : "000000");
        click(R.id.login_btn);
        waitToast("code is wrong");
        assertTrue(logins.isEmpty());

        type(R.id.verification_code_et, server.codeFor(phone));
        click(R.id.login_btn);
        waitLogin(1);
        // The phone login also stores exactly one account on the device.
        assertEquals(1, new SwitchAccountModel().loadAccounts().size());

        // Not agreed yet: the agreement comes before the dialog closes.
        waitScreen(UserAgreementFragment.class);
        click(R.id.agree_btn);
        waitClosed();
        assertTrue(SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false));
    }

    @Test
    public void typeFiveAsksForThePrivacyTermsUntilAgreed() {
        SdkCommonController.loginWithType5();
        waitScreen(UserAgreementFragment.class);
        click(R.id.agree_btn);
        waitClosed();
        // Once the terms are agreed, a second type-5 call still opens the dialog, but it closes
        // without the agreement screen.
        SdkCommonController.loginWithType5();
        assertTrue(LoginViewDialogFrame.isShowing);
        waitClosed();
    }

    @Test
    public void aSavedPhoneOpensTheVerificationOrTheLoginAgainScreen() throws Exception {
        privacyAgreed();
        String phone = "13907130002";
        String[] account = phoneAccount(phone);
        // The account is saved with the phone-code login type and its phone. WyGame.login then
        // logs in with it directly, with no taps, which is why waitLogin(1) follows at once.
        AccountDao.save("0", account[0], Md5Utils.encrypt(account[1]), "", game.getString(R.string.login_type_phone_verification_code), phone);
        WyGame.login(game);
        waitLogin(1);
        waitClosed();
        // With a saved phone-code account, the hub's phone button leads to PhoneRegisterFragment,
        // where the number is already known and only the code is needed.
        phoneButtonAfterSwitch(PhoneRegisterFragment.class);
        click(R.id.get_verification_code_btn);
        waitFor("code sent", () -> server.codeFor(phone) != null);
        type(R.id.verification_code_et, server.codeFor(phone));
        click(R.id.login_btn);
        waitLogin(2);
        waitClosed();

        // All saved accounts are cleared, then the same account is saved with the account-login
        // type, which makes the phone button open PhoneLoginAgainFragment instead.
        AccountDao.delete(null, null);
        AccountDao.save("1", account[0], Md5Utils.encrypt(account[1]), "", game.getString(R.string.login_type_wk_account), phone);
        phoneButtonAfterSwitch(PhoneLoginAgainFragment.class);
        // PhoneLoginAgainFragment offers a password first, and this link switches it to code
        // login.
        click(R.id.verification_code_login_tv);
        click(R.id.get_verification_code_btn);
        waitFor("code sent", () -> server.codeFor(phone) != null);
        type(R.id.verification_code_et, server.codeFor(phone));
        click(R.id.login_btn);
        waitLogin(3);
        waitClosed();
    }

    @Test
    public void recoverPasswordByPhoneThenLogInWithIt() throws Exception {
        privacyAgreed();
        String phone = "13907130003";
        String name = phoneAccount(phone)[0];
        WyGame.login(game);
        waitScreen(FirstLoginFragment.class);
        // The other-login link and then the no-bound-phone link lead to ForgetPwdFragment. Back
        // and forget_pwd_tv then reach the recovery form that the next lines fill.
        click(R.id.other_login_tv);
        click(R.id.no_bind_phone_tv);
        waitScreen(ForgetPwdFragment.class);
        click(R.id.back_iv);
        click(R.id.forget_pwd_tv);
        type(R.id.phone_num_et, phone);
        click(R.id.get_verification_code_btn);
        waitFor("code sent", () -> server.codeFor(phone) != null);
        type(R.id.verification_code_et, server.codeFor(phone));
        type(R.id.pwd_et, "newpass88");
        click(R.id.finish_btn);
        // After a successful reset, the screen shows the account name and the new password, both
        // checked against the known values.
        waitFor("account shown", () -> top().getView().findViewById(R.id.account_ll).getVisibility() == View.VISIBLE);
        assertEquals(name, ((TextView) top().getView().findViewById(R.id.wy_account_tv)).getText().toString());
        assertEquals("newpass88", ((TextView) top().getView().findViewById(R.id.wy_password_tv)).getText().toString());

        click(R.id.return_login_btn);
        // Returning to login pre-fills the account field with the recovered name, so only the
        // password has to be typed.
        waitFor("account filled", () -> top().getView().findViewById(R.id.account_et) != null
                && name.equals(((TextView) top().getView().findViewById(R.id.account_et)).getText().toString()));
        type(R.id.pwd_et, "newpass88");
        click(R.id.submit_btn);
        waitLogin(1);
        waitClosed();
    }

    @Test
    public void changePasswordRefusesWrongOldOneThenNewOneLogsIn() throws Exception {
        privacyAgreed();
        String[] account = phoneAccount("13907130004");
        accountLogin(account[0], account[1]);
        waitClosed();

        // Type 2 opens the change-password screen for the account just logged in.
        SdkCommonController.loginWithType2();
        type(R.id.old_pwd_et, "wrong-password");
        type(R.id.new_pwd_et, "changed88");
        click(R.id.submit_btn);
        // The wrong old password is refused with the server's message, and the dialog stays open
        // for a retry.
        waitToast("password is wrong");
        type(R.id.old_pwd_et, account[1]);
        click(R.id.submit_btn);
        waitClosed();
        waitToast(game.getString(R.string.wy_change_pwd_success));

        // Without a saved account, WyGame.login shows the first login screen, so the new password
        // is tested through a full account login.
        AccountDao.delete(null, null);
        accountLogin(account[0], "changed88");
    }

    @Test
    public void aPhoneBoundByTypeThreeLogsInAgainFromTheHubAndALoginCanAskToBind() throws Exception {
        privacyAgreed();
        String[] account = phoneAccount("13907130005");
        accountLogin(account[0], account[1]);
        waitClosed();

        SdkCommonController.loginWithType3();
        // Type 3 opens the bind screen for the logged-in account, and the bound number is then
        // kept with the saved account.
        bindPhone("13907130006");
        waitToast(game.getString(R.string.bind_phone_succcess));

        // The bound number is saved with the account: the hub's phone button logs in again with it.
        PhoneLoginAgainFragment again = phoneButtonAfterSwitch(PhoneLoginAgainFragment.class);
        assertTrue(((TextView) again.getView().findViewById(R.id.phone_num_tv)).getText().toString().endsWith("13907130006"));
        type(R.id.pwd_et, "wrong-password");
        click(R.id.login_btn);
        waitToast("account or password is wrong");
        type(R.id.pwd_et, account[1]);
        click(R.id.login_btn);
        waitLogin(2);
        // Both logins return the same uid, so the phone re-login reached the same account.
        assertEquals(logins.get(0), logins.get(1));
        waitClosed();

        // A login whose answer asks for a phone: ask, bind with a code, ok.
        server.loginActions.add(SdkServerStandIn.action("mobile", "0"));
        AccountDao.delete(null, null);
        accountLogin(account[0], account[1]);
        waitScreen(AskBindPhoneFragment.class);
        click(R.id.bind_phone_btn);
        bindPhone("13907130007");
    }

    @Test
    public void noRemindAgainIsStoredWithItsTime() throws Exception {
        privacyAgreed();
        server.loginActions.add(SdkServerStandIn.action("mobile", "0"));
        String[] account = phoneAccount("13907130008");
        accountLogin(account[0], account[1]);
        waitScreen(AskBindPhoneFragment.class);
        // Ticking "no remind again" before continuing should store the flag and its time in
        // SpUtils.
        click(R.id.no_remind_again_ll);
        click(R.id.continue_login_btn);
        waitClosed();
        waitFor("no remind stored", () -> SpUtils.getInstance().getBoolean(game.getString(R.string.key_no_remind_again), false));
        long stored = SpUtils.getInstance().getLong("key_no_remind_again_time");
        // The stored time must lie within one minute of now, which shows it was written during
        // this login.
        assertTrue(System.currentTimeMillis() - stored < DateUtils.MINUTE_IN_MILLIS);
    }

    @Test
    public void forcedBindHasNoClose() throws Exception {
        privacyAgreed();
        // "mobile" "1" makes the binding required, so the bind screen shows no close button.
        server.loginActions.add(SdkServerStandIn.action("mobile", "1"));
        String[] account = phoneAccount("13907130011");
        accountLogin(account[0], account[1]);
        BindPhoneFragment bind = waitScreen(BindPhoneFragment.class);
        assertEquals(View.GONE, bind.getView().findViewById(R.id.close_bing_phone_iv).getVisibility());
    }

    @Test
    public void forcedRealNameChecksTheIdCardThenGoesOnToTheAgreement() throws Exception {
        privacyAgreed();
        String[] account = phoneAccount("13907130009");
        accountLogin(account[0], account[1]);
        waitClosed();
        // Privacy is reset after the first login, so the agreement screen must follow the
        // real-name step.
        SpUtils.getInstance().put("wy_user_privacy_is_show", false);

        // With realNameForce set to "1", type 4 opens the real-name screen without a close button.
        SdkConfig.realNameForce = "1";
        SdkCommonController.loginWithType4();
        RealNameFragment realName = waitScreen(RealNameFragment.class);
        assertEquals(View.GONE, realName.getView().findViewById(R.id.close_real_name_btn).getVisibility());
        type(R.id.wy_real_name_et, "张三");
        type(R.id.wy_real_id_card_et, "12345");
        int before = server.requests.size();
        click(R.id.finish_btn);
        waitToast(game.getString(R.string.please_enter_the_correct_id_card_number));
        assertEquals(before, server.requests.size());

        // This 18-character number ends in the check character X and passes the local check, so
        // the flow moves on.
        type(R.id.wy_real_id_card_et, "11010519491231002X");
        click(R.id.finish_btn);
        waitScreen(UserAgreementFragment.class);
        click(R.id.agree_btn);
        waitClosed();
    }

    @Test
    public void optionalRealNameAfterLoginClosesWhenOk() throws Exception {
        privacyAgreed();
        // A "real_name" "0" action makes the login ask for real-name details but lets the user
        // close the screen, hence the visible close button.
        server.loginActions.add(SdkServerStandIn.action("real_name", "0"));
        String[] account = phoneAccount("13907130010");
        accountLogin(account[0], account[1]);
        RealNameFragment realName = waitScreen(RealNameFragment.class);
        assertEquals(View.VISIBLE, realName.getView().findViewById(R.id.close_real_name_btn).getVisibility());
        type(R.id.wy_real_name_et, "李四");
        type(R.id.wy_real_id_card_et, "110105194912310021");
        click(R.id.finish_btn);
        waitClosed();
        waitToast(game.getString(R.string.wy_real_name_success));
    }
}
