/*
 * Drives the login screen. start shows the first-login view when no account is stored, and
 * otherwise calls dismissDelayed. loginWithToken reloads the stored account and sends it through
 * the model with a LoginCallback, which calls handleLoginResult back on success. handleLoginResult
 * saves the account and publishes the token and subscribe flag in SdkConfig. It then notifies the
 * game's login callback and turns the server's action list into a follow-up screen: phone binding,
 * real-name verification, or the account center. The view field is package-visible so
 * LoginCallback can drive failure feedback itself.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

import java.util.List;

public class LoginPresenter implements LoginContract.LoginPresenter {
    LoginContract.LoginView view;
    private LoginModel model;

    public LoginPresenter(LoginContract.LoginView view, LoginModel model) {
        this.view = view;
        this.model = model;
        // Registers this presenter on the view so the view's user actions reach it.
        this.view.setPresenter(this);
    }

    /**
     * When no game callback is registered, nothing happens here, and SdkConfig.account is not
     * updated either.
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = accountInfo.getAccount();
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
    }

    void handleLoginResult(AccountInfo accountInfo, ResultLoginBody loginBody) {
        view.dismissLoggingIn();
        SdkConfig.token = accountInfo.getToken();
        // The account is saved before the game is notified, so the stored record already reflects
        // this login when the follow-up screens run.
        model.saveAccount(accountInfo);
        String type = "";
        String mobile = "";
        String realName = "";
        List<ResulLoginActions> actionsList = loginBody.getActions();
        boolean isSubscribe = false;
        // Builds a key from the actions. Each mobile or real_name action contributes its name,
        // with _must appended when force is "1", and a later duplicate overwrites an earlier one.
        // Example: mobile with force "0" plus real_name with force "1" gives
        // "mobile&real_name_must", while a lone real_name with force "0" gives "real_name".
        if (actionsList != null && actionsList.size() > 0) {
            for (ResulLoginActions resulLoginActions : actionsList) {
                // subscribe is tested in its own if, so it is recorded whatever other type the
                // list also holds.
                if (resulLoginActions.getType().equals("subscribe")) {
                    isSubscribe = true;
                }
                if (resulLoginActions.getType().equals("mobile")) {
                    mobile = "mobile";
                    if (resulLoginActions.getForce().equals("1")) {
                        mobile = "mobile_must";
                    }
                } else if (resulLoginActions.getType().equals("real_name")) {
                    realName = "real_name";
                    if (resulLoginActions.getForce().equals("1")) {
                        realName = "real_name_must";
                    }
                }
            }

            if (!mobile.equals("") && !realName.equals("")) {
                //两个都有
                type = mobile + "&" + realName;
            } else if (!mobile.equals("") || !realName.equals("")) {
                //有一个
                type = mobile + realName;
            } else {
                //都没有
                type = "";
            }
        }
        // Also assigned when the list is null or empty, which resets the flag to false.
        SdkConfig.subscribe = isSubscribe;
        // The game receives uid and token before any binding or verification screen is shown.
        notifyLoginSuccess(accountInfo);
        if (!type.equals("")) {
            switch (type) {
                case "mobile":
                    // When "don't remind again" was chosen, the bind prompt stays hidden until
                    // 86,400,000 ms (24 × 60 × 60 × 1000) have passed since the saved time.
                    // Example: a time saved 10 hours ago gives 36,000,000 ms, which is below the
                    // limit, so the account center opens instead.
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            //已经过了一天
                            view.showAskBindPhone(accountInfo, type);
                        } else {
                            view.onAccountCenter();
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, type);
                    }
                    break;
                case "mobile_must":
                    view.showAskBindPhone(accountInfo, type);
                    break;
                case "real_name":
                    view.showRealName(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealName(accountInfo, true);
                    break;
                case "mobile&real_name":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            //已经过了一天
                            view.showAskBindPhone(accountInfo, type);
                        } else {
                            //手机号绑定弹窗在触发过一次后当日内同一个账号登录不再触发――直接进入实名认证(非强制)
                            view.showRealName(accountInfo, false);
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, type);
                    }
                    break;
                // A mandatory phone binding always shows the bind prompt first, whatever the
                // real-name requirement is.
                case "mobile_must&real_name":
                case "mobile_must&real_name_must":
                    view.showAskBindPhone(accountInfo, type);
                    break;
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            //已经过了一天
                            view.showAskBindPhone(accountInfo, type);
                        } else {
                            //手机号绑定弹窗在触发过一次后当日内同一个账号登录不再触发――直接进入实名认证(强制)
                            view.showRealName(accountInfo, true);
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, type);
                    }
                    break;
                default:
                    view.onAccountCenter();
            }
        } else {
            view.onAccountCenter();
        }
    }

    private void loginWithType(AccountInfo account, String type) {
        model.login(account.getAccount(), account.getPwd(), type, new LoginCallback(this, account));
    }

    @Override
    public void loginWithToken() {
        // The stored token is copied into SdkConfig before the request is sent. The login type
        // comes from the login_type_check_token string resource.
        AccountInfo accountInfo = model.loadAccount();
        String loginType = ResourceLookup.getString(ResourceLookup.getResourceId("login_type_check_token", "string"));
        SdkConfig.token = accountInfo.getToken();
        loginWithType(accountInfo, loginType);
    }

    @Override
    public void onRealNameChoice(String flag) {
        AccountInfo accountInfo = model.loadAccount();
        //显示实名认证，flag="1"为强制
        view.showRealName(accountInfo, flag.equals("1"));
    }

    @Override
    public void onSwitchAccount() {
        AccountInfo accountInfo = model.loadAccount();
        view.showSwitchAccount(accountInfo);
    }

    /**
     * This, showForgotPassword and showPhoneLogin all route to the same first-login view.
     */
    public void showRegisterView() {
        view.showFirstLogin();
    }

    public void showForgotPassword() {
        view.showFirstLogin();
    }

    public void showPhoneLogin() {
        view.showFirstLogin();
    }

    @Override
    public void onChangePassword() {
        view.showChangePwd();
    }

    @Override
    public void onBindPhone() {
        view.showBindPhone();
    }

    @Override
    public void onUserAgreement() {
        view.showUserAgreement();
    }

    @Override
    public void start() {
        // With an account stored, the existing login is not shown again, and the view is asked for
        // a delayed dismissal.
        if (model.hasNoAccount()) {
            view.showFirstLogin();
        } else {
            view.dismissDelayed();
        }
    }
}
