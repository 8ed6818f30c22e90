/*
 * Drives the switch-account screen: it loads saved accounts from the model into the view, logs in
 * again with a chosen account, and removes accounts. A successful login comes back through
 * LoginResponseObserver into handleLoginResult. That method saves the account, records the token
 * and subscribe flag in SdkConfig and notifies the game's login callback. It then routes to a
 * phone-bind prompt, a real-name screen or finishLogin based on the server's action list. The view
 * is shared with LoginResponseObserver through a package-private field.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

import java.util.List;

public class SwitchAccountPresenterImpl implements SwitchAccountPresenter {

    SwitchAccountView view;

    private SwitchAccountContract.SwitchAccountModel model;

    public SwitchAccountPresenterImpl(SwitchAccountView view, SwitchAccountContract.SwitchAccountModel model) {
        this.view = view;
        this.model = model;
        // Registers itself with the view, so the view holds the presenter as soon as construction
        // ends.
        this.view.setPresenter(this);
    }

    /**
     * LoginResponseObserver calls this after filling uid and token into info; body must be
     * non-null.
     */
    void handleLoginResult(AccountInfo info, ResultLoginBody body) {
        view.hideLoading();
        SdkConfig.token = info.getToken();
        model.saveAccount(info);
        String action = "";
        String realNameAction = "";
        List<ResulLoginActions> actionList = body.getActions();
        boolean subscribe = false;
        // Folds the action list into one key. A "mobile" entry sets the phone part and a
        // "real_name" entry sets the real-name part, each with the "_must" suffix only when force
        // is exactly "1". A later entry of the same type overwrites an earlier one, and any
        // "subscribe" entry sets the flag.
        if (actionList != null && actionList.size() > 0) {
            for (ResulLoginActions actions : actionList) {
                if(actions.getType().equals("subscribe")){
                    subscribe = true;
                }
                if (actions.getType().equals("mobile")) {
                    action = "mobile";
                    if (actions.getForce().equals("1")) {
                        action = "mobile_must";
                    }
                } else if (actions.getType().equals("real_name")) {
                    realNameAction = "real_name";
                    if (actions.getForce().equals("1")) {
                        realNameAction = "real_name_must";
                    }
                }
            }
            // When only one part is set it stands alone; when both are set they are joined by "&".
            // Example: mobile with force "1" and real_name with force "0" give
            // "mobile_must&real_name".
            if (action.equals("") || realNameAction.equals("")) {
                if (action.equals("") && realNameAction.equals("")) {
                    action = "";
                } else {
                    action = action + realNameAction;
                }
            } else {
                action = action + "&" + realNameAction;
            }
        } else {
            action = "";
        }
        SdkConfig.subscribe = subscribe;
        LoginInfo loginInfo = new LoginInfo(info.getUid(), info.getToken());
        // The login callback fires before any follow-up screen, so the game learns of the login
        // even while binding or real-name verification is still shown. SdkConfig.account is set
        // only when a callback exists.
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = info.getAccount();
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
        if (!action.equals("")) {
            switch (action) {
                case "mobile_must":
                    view.showAskBindPhone(info, "mobile_must");
                    break;
                case "mobile":
                    //绑定手机无强制
                    int noRemind = ResourceLookup.getResourceId("key_no_remind_again", "string");
                    boolean isNoRemind = SpUtils.getInstance().getBoolean(ResourceLookup.getString(noRemind), false);
                    if (isNoRemind) {
                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - saveTime) >= 86400000L) {
                            view.showAskBindPhone(info, "mobile");
                        } else {
                            view.finishLogin();
                        }
                    } else {
                        view.showAskBindPhone(info, "mobile");
                    }
                    break;
                case "real_name_must":
                    view.showRealName(info, true);
                    break;
                case "real_name":
                    view.showRealName(info, false);
                    break;
                case "mobile_must&real_name_must":
                    view.showAskBindPhone(info, "mobile_must&real_name_must");
                    break;
                case "mobile_must&real_name":
                    view.showAskBindPhone(info, "mobile_must&real_name");
                    break;
                case "mobile&real_name":
                    //绑定手机无强制和实名无强制
                    int noRemind1 = ResourceLookup.getResourceId("key_no_remind_again", "string");
                    boolean isNoRemind1 = SpUtils.getInstance().getBoolean(ResourceLookup.getString(noRemind1), false);
                    if (isNoRemind1) {
                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - saveTime) >= 86400000L) {
                            view.showAskBindPhone(info, "mobile&real_name");
                        } else {
                            view.showRealName(info, false);
                        }
                    } else {
                        view.showAskBindPhone(info, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    //绑定手机无强制和实名强制
                    int noRemind2 = ResourceLookup.getResourceId("key_no_remind_again", "string");
                    boolean isNoRemind2 = SpUtils.getInstance().getBoolean(ResourceLookup.getString(noRemind2), false);
                    if (isNoRemind2) {
                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - saveTime) >= 86400000L) {
                            view.showAskBindPhone(info, "mobile&real_name_must");
                        } else {
                            view.showRealName(info, true);
                        }
                    } else {
                        view.showAskBindPhone(info, "mobile&real_name_must");
                    }
                    break;
                default:
                    view.finishLogin();
                    break;
            }
        } else {
            view.finishLogin();
        }

    }

    private void requestLogin(AccountInfo info, String type) {
        // A fresh observer per request carries the account, so its fields can be updated from the
        // reply.
        model.login(info.getAccount(), info.getPwd(), type, new LoginResponseObserver(this, info));
    }

    @Override
    public void start() {
    }

    @Override
    public void loadAccounts() {
        view.showAccounts(model.loadAccounts());
    }

    @Override
    public void loginWithAccount(AccountInfo info) {
        // The stored token is put into SdkConfig before the request; the type sent is the
        // login_type_wk_account string resource.
        SdkConfig.token = info.getToken();
        requestLogin(info, ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")));
    }

    @Override
    public void removeAccount(String uid) {
        model.removeAccount(uid);
    }
}
