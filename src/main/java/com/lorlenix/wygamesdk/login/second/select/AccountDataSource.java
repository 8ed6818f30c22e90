/*
 * Presenter for the switch-account screen. It sits between a SwitchAccountView and a
 * SwitchAccountModel and registers itself with the view when constructed. loginWithAccount starts
 * a network login whose observer parses the reply. On success, handleLoginBody stores the token,
 * saves the account again, reports success to the SDK login callback and then picks the follow-up
 * screen from the server's action list. Most failures show a toast and hide the loading indicator.
 * The static fields SdkConfig.token, SdkConfig.account and SdkConfig.subscribe are written here.
 */
package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class AccountDataSource implements SwitchAccountContract.SwitchAccountPresenter {

    private SwitchAccountContract.SwitchAccountModel model;
    private SwitchAccountContract.SwitchAccountView view;

    public AccountDataSource(SwitchAccountContract.SwitchAccountView accountView,
                             SwitchAccountContract.SwitchAccountModel accountModel){
        view = accountView;
        model = accountModel;
        // Because of this call, the view holds its presenter as soon as this object is built, so
        // callers only need to construct it.
        view.setPresenter(this);
    }

    //判断引导绑定手机还是实名认证
    private void handleLoginBody(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // An empty string means no action of that kind, and both the joining logic and the switch
        // below depend on that.
        String phoneAction = "";
        String realNameAction = "";
        String loginBindInfo = "";

        view.hideLoading();

        // The token is stored before the login callback below fires.
        SdkConfig.token = accountInfo.getToken();

        //将切号登录的账号重新写入到数据库账号列表，刷新账号列表
        model.saveAccount(accountInfo);

        // Defaults to false, so a reply without a subscribe action clears an earlier true in
        // SdkConfig.subscribe.
        boolean isSubscribe = false;

        List<ResulLoginActions> actionList = resultLoginBody.getActions();
        if (actionList != null && actionList.size() > 0) {

            // Each action sets at most one of the two strings, and a later action of the same type
            // overwrites an earlier one. Only a force value of exactly "1" selects the _must
            // variant.
            for (ResulLoginActions reALA : actionList) {
                if (reALA.getType().equals("subscribe")) {
                    isSubscribe = true;
                }
                if (reALA.getType().equals("mobile")) {//绑定手机号
                    phoneAction = "mobile";
                    if (reALA.getForce().equals("1")) {
                        phoneAction = "mobile_must";
                    }
                } else if (reALA.getType().equals("real_name")) {//实名认证
                    realNameAction = "real_name";
                    if (reALA.getForce().equals("1")) {
                        realNameAction = "real_name_must";
                    }
                }
            }
            // The two parts are joined with "&" only when both are present. Example: a mobile
            // action with force "1" plus a real_name action with force "0" gives
            // "mobile_must&real_name". A lone real_name action with force "1" gives
            // "real_name_must".
            if ((!phoneAction.equals("")) && (!realNameAction.equals(""))) {
                loginBindInfo = phoneAction + "&" + realNameAction;
            } else if (phoneAction.equals("") && realNameAction.equals("")) {
                loginBindInfo = "";
            } else {
                loginBindInfo = phoneAction + realNameAction;
            }
        }

        SdkConfig.subscribe = isSubscribe;

        LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
        // The SDK caller is told of success before any bind-phone or real-name screen appears.
        // SdkConfig.account is updated only when a callback is registered.
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = accountInfo.getAccount();
            // 回调客户端登录接口
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }

        if (!loginBindInfo.equals(""))
            switch (loginBindInfo) {
                case "mobile":
                    // The optional phone prompt is skipped for 24 hours (24*60*60*1000 =
                    // 86,400,000 ms) after the no-remind flag is set. Skipping is decided by
                    // comparing the stored time with now. Example: the flag was saved 10 hours
                    // ago, so the flow ends without a prompt.
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                            view.showBindPhone(accountInfo, "mobile");
                        } else {
                            view.onLoginFlowEnd();
                        }
                    } else {
                        view.showBindPhone(accountInfo, "mobile");
                    }
                    break;
                case "mobile_must":
                    view.showBindPhone(accountInfo, "mobile_must");
                    break;
                case "real_name":
                    view.showRealName(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealName(accountInfo, true);
                    break;

                // Same 24-hour check, but when the phone prompt is skipped the optional real-name
                // screen is still shown instead of ending the flow.
                case "mobile&real_name":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                            view.showBindPhone(accountInfo, "mobile&real_name");
                        } else {
                            view.showRealName(accountInfo, false);
                        }
                    } else {
                        view.showBindPhone(accountInfo, "mobile&real_name");
                    }
                    break;
                // Here a skipped phone prompt leads to the forced real-name screen.
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                            view.showBindPhone(accountInfo, "mobile&real_name_must");
                        } else {
                            view.showRealName(accountInfo, true);
                        }
                    } else {
                        view.showBindPhone(accountInfo, "mobile&real_name_must");
                    }
                    break;
                // A forced phone bind is never skipped, and the full action string is passed on so
                // the bind screen also receives the real-name part.
                case "mobile_must&real_name":
                    view.showBindPhone(accountInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showBindPhone(accountInfo, "mobile_must&real_name_must");
                    break;
                default:
                    view.onLoginFlowEnd();
                    break;
            }
        else
            view.onLoginFlowEnd();
    }

    /**
     * Sends the saved account and password with the given login type. The same accountInfo object
     * is then filled with the returned uid and token and saved.
     */
    private void login(final AccountInfo accountInfo, final String loginType) {
        model.login(
                accountInfo.getAccount(),
                accountInfo.getPwd(),
                loginType,
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {}

                    @Override
                    public void onError(Throwable e) {
                        // A transport error hides the loading indicator but does not call
                        // onLoginFlowEnd, so the login dialog stays open.
                        view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String bodyStr = ResponseUtils.read(body);
                            ResultLoginBody resultLoginBody = DataUtils.fromJson(bodyStr, ResultLoginBody.class);
                            if (resultLoginBody != null) {
                                // Success requires status "ok" and a user object. Any other status
                                // shows the server's errmsg text directly.
                                if (resultLoginBody.getStatus().equals("ok")) {
                                    if (resultLoginBody.getUser() != null) {
                                        accountInfo.setUid(resultLoginBody.getUser().getId());
                                        accountInfo.setToken(resultLoginBody.getUser().getToken());
                                        // Phone is set to empty, so the row written by saveAccount
                                        // stores an empty phone.
                                        accountInfo.setPhone("");
                                        handleLoginBody(accountInfo, resultLoginBody);
                                    } else {
                                        view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                                        view.hideLoading();
                                    }
                                } else {
                                    view.showToast(resultLoginBody.getErrmsg());
                                    view.hideLoading();
                                    LogUtils.log(resultLoginBody.getErrmsg());
                                }
                            } else {
                                view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                                view.hideLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                            view.hideLoading();
                            view.onLoginFlowEnd();
                        }
                    }
                }
        );
    }

    @Override
    public void start() {}

    @Override
    public void loadAccounts() {
        // The model reads the local store on the calling thread, and the list goes straight to the
        // view.
        view.showAccountList(model.loadAccounts());
    }

    @Override
    public void loginWithAccount(AccountInfo accountInfo) {
        // handleLoginBody later replaces this token with the server's new one when the login
        // succeeds.
        SdkConfig.token = accountInfo.getToken();
        login(accountInfo, ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")));
    }

    @Override
    public void removeAccount(String uid) {
        model.removeAccount(uid);
    }
}
