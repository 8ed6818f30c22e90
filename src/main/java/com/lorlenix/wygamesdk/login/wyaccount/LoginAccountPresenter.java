package com.lorlenix.wygamesdk.login.wyaccount;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultRegister.ResulRegisterActions;
import com.lorlenix.wygamesdk.bean.result.ResultRegister.ResultRegisterBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

import java.util.List;

/**
 * 已有账号登录
 **/
public class LoginAccountPresenter implements WyAccountPresenter {
    /**
     * Does the network calls and local saving; each request is given an observer that reports back
     * to this presenter.
     */
    private AccountRepository accountModel;
    /**
     * Package-private so the response observers can show messages and hide loading on the view
     * directly.
     */
    WyAccountLoginView view;

    public LoginAccountPresenter(WyAccountLoginView view, AccountRepository accountModel) {
        this.view = view;
        this.accountModel = accountModel;
        // Hands this presenter to the view as soon as both are wired together.
        this.view.setPresenter(this);
    }

    /**
     * Nothing to prepare; work starts from validateInput or submitAccount.
     */
    @Override
    public void start() {

    }

    /**
     * Runs the checks in order and stops at the first failure, showing only that failure's
     * message; onInputValid is reached only when all three pass.
     */
    @Override
    public void validateInput() {
        String account = view.getAccount();
        String password = view.getPassword();
        // 验证账号
        if (!ResourceLookup.isValidAccount(account)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup
                    .getResourceId("please_enter_correct_account", "string")));
            return;
        }
        // 验证密码
        if (TextUtils.isEmpty(password)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup
                    .getResourceId("please_enter_the_pwd", "string")));
            return;
        }
        // The minimum comes from the pwd_min_length integer resource: with a minimum of N, a
        // password of N-1 characters is rejected and one of N characters passes.
        if (password.length() < ResourceLookup.getInteger(ResourceLookup.getResourceId("pwd_min_length", "integer"))) {
            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("pwd_length", "string")));
            return;
        }
        view.onInputValid();
    }

    @Override
    public void submitAccount(boolean subscribe) {
        String account = view.getAccount();
        // Only the encrypted form goes on from here; the observers also keep this form, so the
        // saved session never holds the typed password.
        String password = Md5Utils.encrypt(view.getPassword());
        // true logs in through login4, false registers through register2; each call gets its own
        // observer carrying the same account and encrypted password.
        if (subscribe) {
            accountModel.login4(account, password, new LoginResponseObserver(this, account, password));
        } else {
            accountModel.register2(account, password, new RegisterResponseObserver(this, account, password));
        }
    }

    void handleLoginResult(AccountInfo accountInfo, ResultLoginBody body) {
        String todo = "";
        boolean subscribe = false;
        List<ResulLoginActions> actions = body.getActions();
        String type = "";
        String type1 = "";
        if (actions != null && actions.size() > 0) {
            // A later action of the same kind overwrites an earlier one. A force of "1" adds the
            // _must suffix that makes the prompt mandatory, and a subscribe action only sets the
            // flag.
            for (ResulLoginActions action : actions) {
                if (action.getType().equals("subscribe"))
                    subscribe = true;
                if (action.getType().equals("mobile")) {
                    type = "mobile";
                    if (action.getForce().equals("1")) {
                        type = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    type1 = "real_name";
                    if (action.getForce().equals("1")) {
                        type1 = "real_name_must";
                    }
                }
            }
            // Joins both kinds with "&". For example, mobile with force "1" plus real_name without
            // it gives "mobile_must&real_name"; a single kind gives just its own key, such as
            // "real_name_must".
            if (!type.equals("") && !type1.equals("")) {
                todo = type + "&" + type1;
            } else if (type.equals("") && type1.equals("")) {
                todo = "";
            } else {
                todo = type + type1;
            }
        }
        // Written on every call, so a response without a subscribe action clears a flag left by an
        // earlier login.
        SdkConfig.subscribe = subscribe;
        if (!todo.equals("")) {
            view.hideLoading();
            long time;
            switch (todo) {
                case "mobile":
                    // The optional mobile prompt is skipped and login finishes when the no-remind
                    // flag is set and the stored time is less than 24 hours (1000*60*60*24 =
                    // 86,400,000 ms) ago. Otherwise the page is shown.
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup
                            .getResourceId("key_no_remind_again", "string")), false)) {
                        time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 1000 * 60 * 60 * 24) {
                            view.showVerifyPage(accountInfo, "mobile");
                        } else {
                            view.finishLogin();
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile");
                    }
                    break;
                case "mobile_must":
                    view.showVerifyPage(accountInfo, "mobile_must");
                    break;
                case "real_name":
                    // 实名
                    view.showRealNameVerify(accountInfo, false);
                    break;
                case "real_name_must":
                    // 实名
                    view.showRealNameVerify(accountInfo, true);
                    break;
                // Same 24-hour rule, but when it holds back the mobile prompt the optional
                // real-name check is still shown.
                case "mobile&real_name":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup
                            .getResourceId("key_no_remind_again", "string")), false)) {
                        time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 1000 * 60 * 60 * 24) {
                            view.showVerifyPage(accountInfo, "mobile&real_name");
                        } else {
                            // 只弹实名
                            view.showRealNameVerify(accountInfo, false);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name");
                    }
                    break;
                // As in the case above, except that the real-name check shown in place of the
                // verify page is mandatory.
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup
                            .getResourceId("key_no_remind_again", "string")), false)) {
                        time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 1000 * 60 * 60 * 24) {
                            view.showVerifyPage(accountInfo, "mobile&real_name_must");
                        } else {
                            // 只弹实名
                            view.showRealNameVerify(accountInfo, true);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name_must");
                    }
                    break;
                // A mandatory mobile prompt ignores the no-remind flag and always opens the
                // combined verify page.
                case "mobile_must&real_name":
                    view.showVerifyPage(accountInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showVerifyPage(accountInfo, "mobile_must&real_name_must");
                    break;
                // Falls back to finishing login for any key not listed above.
                default:
                    view.finishLogin();
                    break;
            }
        } else {
            // No action asks for a prompt, so login ends at once.
            view.hideLoading();
            view.finishLogin();
        }
    }

    /**
     * Same routing as handleLoginResult, applied to a registration response's actions and called
     * by RegisterResponseObserver. A change to the keys or the 24-hour rule must be made in both
     * methods to keep login and registration consistent.
     */
    void handleRegisterResult(AccountInfo accountInfo, ResultRegisterBody body) {
        String todo = "";
        boolean subscribe = false;
        List<ResulRegisterActions> actions = body.getActions();
        String type = "";
        String type1 = "";
        if (actions != null && actions.size() > 0) {
            for (ResulRegisterActions action : actions) {
                if (action.getType().equals("subscribe"))
                    subscribe = true;
                if (action.getType().equals("mobile")) {
                    type = "mobile";
                    if (action.getForce().equals("1")) {
                        type = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    type1 = "real_name";
                    if (action.getForce().equals("1")) {
                        type1 = "real_name_must";
                    }
                }
            }
            // Builds the same keys as the login path, such as "mobile&real_name_must" when the
            // real-name action has force "1".
            if (!type.equals("") && !type1.equals("")) {
                todo = type + "&" + type1;
            } else if (type.equals("") && type1.equals("")) {
                todo = "";
            } else {
                todo = type + type1;
            }
        }
        // Overwritten on every registration result, just as after a login.
        SdkConfig.subscribe = subscribe;
        if (!todo.equals("")) {
            view.hideLoading();
            long time;
            switch (todo) {
                case "mobile":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup
                            .getResourceId("key_no_remind_again", "string")), false)) {
                        time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        // Shows the page again once 24 hours have passed since the stored
                        // no-remind time; before that, registration finishes without the prompt.
                        if (System.currentTimeMillis() - time >= 1000 * 60 * 60 * 24) {
                            view.showVerifyPage(accountInfo, "mobile");
                        } else {
                            view.finishLogin();
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile");
                    }
                    break;
                case "mobile_must":
                    view.showVerifyPage(accountInfo, "mobile_must");
                    break;
                case "real_name":
                    // 实名
                    view.showRealNameVerify(accountInfo, false);
                    break;
                case "real_name_must":
                    // 实名
                    view.showRealNameVerify(accountInfo, true);
                    break;
                // When the 24-hour window holds back the mobile prompt, only the optional
                // real-name check remains.
                case "mobile&real_name":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup
                            .getResourceId("key_no_remind_again", "string")), false)) {
                        time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 1000 * 60 * 60 * 24) {
                            view.showVerifyPage(accountInfo, "mobile&real_name");
                        } else {
                            // 只弹实名
                            view.showRealNameVerify(accountInfo, false);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup
                            .getResourceId("key_no_remind_again", "string")), false)) {
                        time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 1000 * 60 * 60 * 24) {
                            view.showVerifyPage(accountInfo, "mobile&real_name_must");
                        } else {
                            // 只弹实名
                            view.showRealNameVerify(accountInfo, true);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name_must");
                    }
                    break;
                // Mandatory mobile combinations skip the no-remind check entirely.
                case "mobile_must&real_name":
                    view.showVerifyPage(accountInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showVerifyPage(accountInfo, "mobile_must&real_name_must");
                    break;
                default:
                    view.finishLogin();
                    break;
            }
        } else {
            view.hideLoading();
            view.finishLogin();
        }
    }

    /**
     * 登录成功，保存本地并通知用户
     */
    final void notifyLoginSuccess(String userId, String account, String password, String token, String subject) {
        // Sets the global token first, then saves the session under the account login-type label,
        // and then tells the host through the login callback with the user id and token.
        SdkConfig.token = token;
        accountModel.saveLoginInfo(userId, account, password, token,
                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")), subject);
        LoginInfo loginInfo = new LoginInfo(userId, token);
        // SdkConfig.account is set only when a callback is registered; without one, saveLoginInfo
        // still runs but no one is notified.
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = account;
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
    }
}
