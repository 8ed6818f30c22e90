package com.lorlenix.wygamesdk.login;

import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.SpUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** Helpers of the login tests: the dialog's current screen, typing into it, the saved accounts, SDK state. */
final class LoginTestSupport {
    private LoginTestSupport() {
    }

    /** Closes the dialog of an earlier test and clears the login state the tests depend on. */
    static void resetLoginState() throws Exception {
        try {
            SdkCommonController.closeLoginDialog();
        } catch (RuntimeException e) {
            // the dialog's activity belongs to an earlier test
        }
        shadowOf(Looper.getMainLooper()).idle();
        set(LoginViewDialogFrame.class, null, "instance", null);
        set(SdkCommonController.class, null, "loginDialog", null);
        set(SdkCommonController.class, null, "loggedIn", false);
        LoginViewDialogFrame.isShowing = false;
        SdkCommonController.fastLoginBlocked = false;
        FastLoginManager.getInstance().tokenVerified = false;
        SdkConfig.subscribe = false;
    }

    /** After init: the user agreement was accepted before, writing the screenshot is allowed. */
    static void prepareGame(Activity game) {
        SpUtils.getInstance().put("wy_user_privacy_is_show", true);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Records the uid of each successful login and "fail:" + message of each failed one. */
    static IResult<LoginInfo> uidRecorder(List<String> into) {
        return new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                into.add(info.getUid());
            }

            @Override
            public void onFail(String msg) {
                into.add("fail:" + msg);
            }
        };
    }

    static Fragment screen() {
        LoginViewDialogFrame dialog = LoginViewDialogFrame.getInstance();
        return dialog.isAdded() ? dialog.getChildFragmentManager().findFragmentById(R.id.content_fl) : null;
    }

    static View view(int id) {
        return screen().getView().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Opens the hub (with no saved account: the login dialog; else: saved accounts, "other way") and taps a button. */
    static void openHubButton(Activity game, int button) {
        if (savedAccounts().isEmpty()) {
            WyGame.login(game);
        } else {
            WyGame.switchAccount();
            waitFor("saved accounts", () -> screen() instanceof SwitchLoggedinAccountFragment);
            view(R.id.other_login_way_iv).performClick();
        }
        waitFor("first login screen", () -> screen() instanceof FirstLoginFragment);
        view(button).performClick();
    }

    static void enter(String account, String pwd) {
        ((EditText) view(R.id.account_et)).setText(account);
        ((EditText) view(R.id.pwd_et)).setText(pwd);
        view(R.id.submit_btn).performClick();
    }

    /** Registers a new account through the register screen; returns its uid once the game got the login. */
    static String registerAccount(Activity game, String account, String pwd, List<String> logins) {
        int before = logins.size();
        openHubButton(game, R.id.register_btn);
        waitFor("register screen", () -> screen() instanceof WyAccountRegisterOrLoginFragment);
        enter(account, pwd);
        waitFor("registered", () -> logins.size() == before + 1 && !LoginViewDialogFrame.isShowing);
        return logins.get(before);
    }

    static List<AccountInfo> savedAccounts() {
        return new SwitchAccountModel().loadAccounts();
    }

    /** A row view of the saved-accounts popup. */
    static View accountListItem(int position, int id) throws Exception {
        ViewGroup list = (ViewGroup) get(screen(), "accountRecyclerView");
        return list.getChildAt(position).findViewById(id);
    }

    static int screenshots(Activity game) {
        File[] files = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? 0 : files.length;
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
