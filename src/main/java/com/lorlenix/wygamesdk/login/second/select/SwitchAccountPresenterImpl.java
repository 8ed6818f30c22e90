package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.LocalPrefs;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;

import java.util.List;

public class SwitchAccountPresenterImpl implements SwitchAccountPresenter {

    SwitchAccountView view;

    private AccountDataSource model;

    public SwitchAccountPresenterImpl(SwitchAccountView view, AccountDataSource model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    void handleLoginResult(AccountInfo info, ResultLoginBody body) {
        view.hideLoading();
        SdkConfig.token = info.getToken();
        model.saveAccount(info);
        String action = "";
        String realNameAction = "";
        List<ResulLoginActions> actionList = body.getActions();
        boolean subscribe = false;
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
        if (SdkController.loginCallback != null) {
            SdkConfig.account = info.getAccount();
            SdkController.loginCallback.onSuccess(loginInfo);
        }
        if (!action.equals("")) {
            switch (action) {
                case "mobile_must":
                    view.showAskBindPhone(info, "mobile_must");
                    break;
                case "mobile":
                    //绑定手机无强制
                    int noRemind = ResourceIdUtils.getId("key_no_remind_again", "string");
                    boolean isNoRemind = LocalPrefs.getInstance().getBoolean(ResourceIdUtils.getString(noRemind), false);
                    if (isNoRemind) {
                        long saveTime = LocalPrefs.getInstance().getLong("key_no_remind_again_time");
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
                    int noRemind1 = ResourceIdUtils.getId("key_no_remind_again", "string");
                    boolean isNoRemind1 = LocalPrefs.getInstance().getBoolean(ResourceIdUtils.getString(noRemind1), false);
                    if (isNoRemind1) {
                        long saveTime = LocalPrefs.getInstance().getLong("key_no_remind_again_time");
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
                    int noRemind2 = ResourceIdUtils.getId("key_no_remind_again", "string");
                    boolean isNoRemind2 = LocalPrefs.getInstance().getBoolean(ResourceIdUtils.getString(noRemind2), false);
                    if (isNoRemind2) {
                        long saveTime = LocalPrefs.getInstance().getLong("key_no_remind_again_time");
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
        model.loginWithPassword(info.getAccount(), info.getPwd(), type, new LoginResponseObserver(this, info));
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
        SdkConfig.token = info.getToken();
        requestLogin(info, ResourceIdUtils.getString(ResourceIdUtils.getId("login_type_wk_account", "string")));
    }

    @Override
    public void deleteAccount(String uid) {
        model.deleteAccount(uid);
    }
}
