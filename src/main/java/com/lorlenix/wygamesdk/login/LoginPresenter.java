package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.LocalPrefs;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;

import java.util.List;

public class LoginPresenter implements LoginPresenterContract {
    LoginViewContract view;
    private LoginModel model;

    public LoginPresenter(LoginViewContract view, LoginModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    private void notifyLoginSuccess(AccountInfo accountInfo) {
        if (SdkController.loginCallback != null) {
            SdkConfig.account = accountInfo.getAccount();
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
            SdkController.loginCallback.onSuccess(loginInfo);
        }
    }

    void handleLoginResult(AccountInfo accountInfo, ResultLoginBody loginBody) {
        view.hideProgress();
        SdkConfig.token = accountInfo.getToken();
        model.saveAccount(accountInfo);
        String type = "";
        String mobile = "";
        String realName = "";
        List<ResulLoginActions> actionsList = loginBody.getActions();
        boolean isSubscribe = false;
        if (actionsList != null && actionsList.size() > 0) {
            for (ResulLoginActions resulLoginActions : actionsList) {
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
        SdkConfig.subscribed = isSubscribe;
        notifyLoginSuccess(accountInfo);
        if (!type.equals("")) {
            switch (type) {
                case "mobile":
                    if (LocalPrefs.getInstance().getBoolean(ResourceIdUtils.getString(ResourceIdUtils.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = LocalPrefs.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            //已经过了一天
                            view.showActionView(accountInfo, type);
                        } else {
                            view.onLoginComplete();
                        }
                    } else {
                        view.showActionView(accountInfo, type);
                    }
                    break;
                case "mobile_must":
                    view.showActionView(accountInfo, type);
                    break;
                case "real_name":
                    view.showRealNameView(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealNameView(accountInfo, true);
                    break;
                case "mobile&real_name":
                    if (LocalPrefs.getInstance().getBoolean(ResourceIdUtils.getString(ResourceIdUtils.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = LocalPrefs.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            //已经过了一天
                            view.showActionView(accountInfo, type);
                        } else {
                            //手机号绑定弹窗在触发过一次后当日内同一个账号登录不再触发――直接进入实名认证(非强制)
                            view.showRealNameView(accountInfo, false);
                        }
                    } else {
                        view.showActionView(accountInfo, type);
                    }
                    break;
                case "mobile_must&real_name":
                case "mobile_must&real_name_must":
                    view.showActionView(accountInfo, type);
                    break;
                case "mobile&real_name_must":
                    if (LocalPrefs.getInstance().getBoolean(ResourceIdUtils.getString(ResourceIdUtils.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = LocalPrefs.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            //已经过了一天
                            view.showActionView(accountInfo, type);
                        } else {
                            //手机号绑定弹窗在触发过一次后当日内同一个账号登录不再触发――直接进入实名认证(强制)
                            view.showRealNameView(accountInfo, true);
                        }
                    } else {
                        view.showActionView(accountInfo, type);
                    }
                    break;
                default:
                    view.onLoginComplete();
            }
        } else {
            view.onLoginComplete();
        }
    }

    private void loginWithType(AccountInfo account, String type) {
        model.requestLogin(account.getAccount(), account.getPwd(), type, new LoginCallback(this, account));
    }

    @Override
    public void loginByToken() {
        AccountInfo accountInfo = model.loadAccount();
        String loginType = ResourceIdUtils.getString(ResourceIdUtils.getResourceId("login_type_check_token", "string"));
        SdkConfig.token = accountInfo.getToken();
        loginWithType(accountInfo, loginType);
    }

    @Override
    public void loginWithFlag(String flag) {
        AccountInfo accountInfo = model.loadAccount();
        //显示实名认证，flag="1"为强制
        view.showRealNameView(accountInfo, flag.equals("1"));
    }

    @Override
    public void showAccountLogin() {
        AccountInfo accountInfo = model.loadAccount();
        view.showAccountLoginView(accountInfo);
    }

    @Override
    public void showRegisterView() {
        view.showRegisterView();
    }

    @Override
    public void showForgotPassword() {
        view.showForgotPasswordView();
    }

    @Override
    public void showPhoneLogin() {
        view.showPhoneLoginView();
    }

    @Override
    public void start() {
        if (model.isAccountEmpty()) {
            view.showLoginView();
        } else {
            view.showAutoLoginView();
        }
    }
}
