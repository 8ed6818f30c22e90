/*
 * Drives the login dialog: start either shows first login or schedules a token login, and
 * loginWithToken sends the stored account's token check through the model. A successful reply
 * fills in uid and token. handleLoginResult then saves the account, sets SdkConfig.token and
 * SdkConfig.subscribe, notifies the game, and picks the follow-up screen from the server's actions
 * list. Every failure closes the logging-in dialog and falls back to the switch-account screen.
 * The remaining methods forward menu choices from the dialog to the matching view screen.
 */
package com.lorlenix.wygamesdk.login;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class LoginPresenterContract implements LoginContract.LoginPresenter {

    private LoginContract.LoginView view;
    private LoginContract.LoginModel model;

    public LoginPresenterContract(LoginContract.LoginView view, LoginContract.LoginModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);//将this（Presenter）传到view里面
    }


    /**
     * 记录账号，回调cp
     *
     * @param info 账号信息
     */
    private void saveAndNotifySuccess(AccountInfo info) {
        // SdkConfig.account is set and the game notified with uid and token only when a login
        // callback is registered; the account row itself is saved earlier in handleLoginResult.
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = info.getAccount();
            LoginInfo loginInfo = new LoginInfo(info.getUid(), info.getToken());
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
    }

    /**
     * Called only after a reply with status ok and a user, so info already carries the new uid and
     * token. Saving and the success callback both happen before any bind-phone or real-name screen
     * is shown.
     */
    private void handleLoginResult(AccountInfo info, ResultLoginBody resultBody) {
        view.dismissLoggingIn();//dismiss登录中dialog

        SdkConfig.token = info.getToken();
        //保存本地
        model.saveAccount(info);

        //处理实名制逻辑
        List<ResulLoginActions> actions = resultBody.getActions();
        String tag = "";
        String realNameAction = "";
        boolean subscribe = false;
        String action_name = "";//type，force
        // Each action type sets its own variable, and a later action of the same type overwrites
        // an earlier one; a force of "1" picks the _must variant. getForce is compared with
        // equals, so an action without force throws, and the caller's catch reports a failed
        // login.
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions act : actions) {
                if (act.getType().equals("subscribe")) {
                    subscribe = true;
                }
                if (act.getType().equals("mobile")) {//无手机号
                    tag = "mobile";
                    if (act.getForce().equals("1")) {
                        tag = "mobile_must";
                    }
                } else if (act.getType().equals("real_name")) {//无填写实名
                    realNameAction = "real_name";
                    if (act.getForce().equals("1")) {
                        realNameAction = "real_name_must";
                    }
                }
            }
            // Example: a mobile action with force 1 plus a real_name action with force 0 give
            // "mobile_must&real_name"; a single real_name action with force 1 gives
            // "real_name_must".
            if (!tag.equals("") && !realNameAction.equals("")) {
                action_name = tag + "&" + realNameAction;
            } else if (tag.equals("") && realNameAction.equals("")) {
                action_name = "";
            } else {
                action_name = tag + realNameAction;
            }
        }

        SdkConfig.subscribe = subscribe;//是否订阅

        saveAndNotifySuccess(info);

        // An empty action_name, which also results from an empty or missing actions list, closes
        // the dialog through onAccountCenter.
        if (!action_name.equals("")) {
            switch (action_name) {
                case "mobile":
                    //第一步：获取SharedPreferences key_no_remind_again(再也不提醒）的boolean值
                    boolean isRemind = SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false);
                    // 86400000 ms is 24 hours. Example: the no-remind choice saved at time T and a
                    // login at T plus 23 hours falls short, so the dialog just closes; at T plus
                    // 25 hours the bind-phone prompt shows again.
                    if (isRemind) {
                        //第二步：获取保存下来的key_no_remind_again_time（再也不提醒时刻数据）
                        long oldTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        //第三步：获取当前时刻
                        long curTime = System.currentTimeMillis();
                        //将会弹出提示框的情况有两种：一种是SharedPreferences key_no_remind_again状态值为false，即每次登陆该提示框都会弹出。
                        // 另一种是key_no_remind_again为true且上一次点击了“再也不提醒”选项后，经过24小时后提示框才弹出
                        if (curTime - oldTime >= 86400000L) {
                            //实触发提示框
                            view.showAskBindPhone(info, "mobile");
                        } else {
                            //延期展示提醒框
                            view.onAccountCenter();
                        }
                    } else {
                        //实触发提示框
                        view.showAskBindPhone(info, "mobile");
                    }
                    break;
                // Forced phone binding shows the prompt without reading the no-remind preference.
                case "mobile_must":
                    view.showAskBindPhone(info, "mobile_must");
                    break;
                case "real_name":
                    view.showRealName(info, false);
                    break;
                case "real_name_must":
                    view.showRealName(info, true);
                    break;
                case "mobile&real_name":
                    //第一步：获取SharedPreferences key_no_remind_again(再也不提醒）的boolean值
                    boolean isRemindAgain = true;
                    isRemindAgain = SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false);
                    // Same 24-hour rule as the mobile case, but while the prompt is deferred the
                    // optional real-name screen is shown instead of closing the dialog.
                    if (isRemindAgain) {
                        //第二步：获取保存下来的key_no_remind_again_time（再也不提醒时刻数据）
                        long lastTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        //第三步：获取当前时刻
                        long currentTime = System.currentTimeMillis();
                        //经过时间
                        long goneTime = currentTime - lastTime;
                        //将会弹出提示框的情况有两种：一种是SharedPreferences key_no_remind_again状态值为false，即每次登陆该提示框都会弹出。
                        // 另一种是key_no_remind_again为true且上一次点击了“再也不提醒”选项后，经过24小时后提示框才弹出
                        if (goneTime >= 86400000L) {
                            //实触发提示框
                            view.showAskBindPhone(info, "mobile&real_name");
                        } else {
                            //延期展示提醒框
                            view.showRealName(info, false);
                        }
                    } else {
                        //实触发提示框
                        view.showAskBindPhone(info, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    //第一步：获取SharedPreferences key_no_remind_again(再也不提醒）的boolean值
                    boolean isRemindAgainMust = true;
                    isRemindAgainMust = SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false);
                    // Here the deferred path shows the forced real-name screen, so real-name entry
                    // is never skipped.
                    if (isRemindAgainMust) {
                        //第二步：获取保存下来的key_no_remind_again_time（再也不提醒时刻数据）
                        long oldTimeMust = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        //第三步：获取当前时刻
                        long curTimeMust = System.currentTimeMillis();
                        //将会弹出提示框的情况有两种：一种是SharedPreferences key_no_remind_again状态值为false，即每次登陆该提示框都会弹出。
                        // 另一种是key_no_remind_again为true且上一次点击了“再也不提醒”选项后，经过24小时后提示框才弹出
                        if (curTimeMust - oldTimeMust >= 86400000L) {
                            //实触发提示框
                            view.showAskBindPhone(info, "mobile&real_name_must");
                        } else {
                            //展示实名
                            view.showRealName(info, true);
                        }
                    } else {
                        //实触发提示框
                        view.showAskBindPhone(info, "mobile&real_name_must");
                    }
                    break;
                // When phone binding is forced, the prompt always shows with the full combined
                // action string and the no-remind preference is not read.
                case "mobile_must&real_name":
                    view.showAskBindPhone(info, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showAskBindPhone(info, "mobile_must&real_name_must");
                    break;
                default:
                    view.onAccountCenter();
                    break;
            }
        } else {
            view.onAccountCenter();
        }
    }


    /**
     * Sends the login request for info and handles the reply inline. On success info is mutated
     * with the server's uid and token and its phone is cleared before handleLoginResult runs.
     */
    private void login(final AccountInfo info, String action) {
        model.login(info.getAccount(), info.getPwd(), action, new Observer<ResponseBody>() {
            // A non-ok status, a missing user, an unparsable body or any thrown exception all end
            // the same way: a toast, the logging-in dialog dismissed, and the switch-account
            // screen shown with info.
            public void handleResponse(ResponseBody responseBody) {
                try {
                    ResultLoginBody resultBody = DataUtils.fromJson(ResponseUtils.read(responseBody), ResultLoginBody.class);
                    if (resultBody != null) {
                        if (resultBody.getStatus().equals("ok")) {
                            if (resultBody.getUser() != null) {
                                info.setUid(resultBody.getUser().getId());
                                info.setToken(resultBody.getUser().getToken());
                                info.setPhone("");
                                handleLoginResult(info, resultBody);
                            } else {
                                view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                                view.dismissLoggingIn();
                                view.showSwitchAccount(info);
                            }
                        } else {
                            // Only this branch shows the server's errmsg; the other failures show
                            // the generic network message.
                            view.showToast(resultBody.getErrmsg());
                            view.dismissLoggingIn();
                            view.showSwitchAccount(info);
                            LogUtils.error(resultBody.getErrmsg());
                        }
                    } else {
                        view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                        view.dismissLoggingIn();
                        view.showSwitchAccount(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                    view.dismissLoggingIn();
                    view.showSwitchAccount(info);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors are not retried here; the user picks an account again from the
                // switch-account screen.
                view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                view.dismissLoggingIn();
                view.showSwitchAccount(info);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    /**
     * 自动登录
     */
    @Override
    public void loginWithToken() {
        AccountInfo info = model.loadAccount();
        // Uses the first saved account; SdkConfig.token is set from it before the request is sent.
        String action = ResourceLookup.getString(ResourceLookup.getResourceId("login_type_check_token", "string"));//登录流程 检验token
        SdkConfig.token = info.getToken();
        login(info, action);
    }

    /**
     * 实名制选择
     *
     * @param tag 是否强制
     */
    @Override
    public void onRealNameChoice(String tag) {
        AccountInfo accountInfo = model.loadAccount();
        // Only the tag "1" makes the real-name screen forced; any other value, such as "0", makes
        // it optional.
        view.showRealName(accountInfo, tag.equals("1"));
    }

    @Override
    public void onSwitchAccount() {
        AccountInfo accountInfo = model.loadAccount();

        view.showSwitchAccount(accountInfo);
    }

    @Override
    public void onChangePassword() {
        view.showChangePwd();
    }

    /**
     * 进入绑定手机号页面
     */
    @Override
    public void onBindPhone() {
        view.showBindPhone();
    }

    @Override
    public void onUserAgreement() {
        view.showUserAgreement();
    }

    /**
     * 启动Presenter：无账号展示首次登录，否则延迟自动登录
     */
    @Override
    public void start() {
        // The delay on the saved-account path comes from the view's dismissDelayed, which posts
        // loginWithToken through its handler.
        if (this.model.hasNoAccount()) {
            this.view.showFirstLogin();
        } else {
            this.view.dismissDelayed();
        }
    }
}
