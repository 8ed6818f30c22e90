/*
 * Drives login and registration for the account screen. validateInput checks the typed account and
 * password and tells the view to proceed. submitAccount then hashes the password with MD5 and
 * sends it through the model as a login or register request. On an "ok" response that has a user,
 * the observer builds an AccountInfo and routes the server's "mobile" and "real_name" actions to
 * the view. It then saves the login and notifies SdkCommonController.loginCallback. Each failure
 * path shows a message and hides loading. SdkConfig.subscribe, token and account are written here
 * as shared state.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultRegister.ResulRegisterActions;
import com.lorlenix.wygamesdk.bean.result.ResultRegister.ResultRegisterBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class WyAccountPresenterImpl implements WyAccountContract.Presenter {

    /**
     * Set once in the constructor; every callback below reports to this view.
     */
    private WyAccountContract.View view;
    /**
     * Every request and save goes through this model.
     */
    private WyAccountContract.Model model;

    /**
     * Registers itself with the view at once, so the view can call the presenter as soon as the
     * constructor returns.
     */
    public WyAccountPresenterImpl(WyAccountContract.View view, WyAccountContract.Model model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    /**
     * Nothing is prepared here; all work starts from validateInput or submitAccount.
     */
    @Override
    public void start() {
    }

    // =============================================================
    // 处理登录后的 actions
    // =============================================================
    private void handleLoginActions(AccountInfo accountInfo, ResultLoginBody resultBody) {
        
        // Folds the action list into one key. A "mobile" action sets the mobile part and a
        // "real_name" action sets the real-name part; a force of "1" adds "_must", and a later
        // action of the same type overwrites an earlier one. Example: mobile with force "1" plus
        // real_name with force "0" gives "mobile_must&real_name".
        String actionType = "";
        // Starts false on every response, so SdkConfig.subscribe ends true only if this response
        // contains a "subscribe" action.
        boolean subscribeEnabled = false;
        List<ResulLoginActions> actions = resultBody.getActions();
        if (actions != null && actions.size() > 0) {
            String mobilePart = "";
            String realNamePart = "";
            for (ResulLoginActions action : actions) {
                // A null type or force throws here, and submitAccount's catch block turns that
                // into the login failure message.
                if (action.getType().equals("subscribe")) {
                    subscribeEnabled = true;
                }
                if (action.getType().equals("mobile")) {
                    mobilePart = "mobile";
                    if (action.getForce().equals("1")) {
                        mobilePart = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    realNamePart = "real_name";
                    if (action.getForce().equals("1")) {
                        realNamePart = "real_name_must";
                    }
                }
            }
            // Two parts are joined with "&", and a single part stands alone, such as
            // "real_name_must". With neither part, actionType stays empty and login finishes
            // directly.
            if (!mobilePart.equals("") && !realNamePart.equals("")) {
                actionType = mobilePart + "&" + realNamePart;
            } else if (!mobilePart.equals("") || !realNamePart.equals("")) {
                actionType = mobilePart + realNamePart;
            }
        }
        SdkConfig.subscribe = subscribeEnabled;
        
        if (!actionType.equals("")) {
            // Loading is hidden before branching, since each branch either finishes login or hands
            // over to a verification page.
            view.hideLoading();
            switch (actionType) {
                case "mobile":
                    // An optional mobile prompt obeys the "no remind again" flag. When the flag is
                    // set, the prompt shows again only after 24 * 60 * 60 * 1000 = 86,400,000 ms
                    // since the stored time. Example: a time stored 3,600,000 ms ago falls below
                    // that limit, so login finishes with no prompt.
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        // The timestamp key is a literal string, while the flag key comes from a
                        // string resource; both must match whatever writes them.
                        long loginTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - loginTime >= 24 * 60 * 60 * 1000) {
                            view.showVerifyPage(accountInfo, "mobile");
                        } else {
                            view.finishLogin();
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile");
                    }
                    break;
                // A forced mobile step skips the no-remind check and always shows the page.
                case "mobile_must":
                    view.showVerifyPage(accountInfo, "mobile_must");
                    break;
                // Real name alone goes straight to the real-name page; the boolean says whether
                // the step is required.
                case "real_name":
                    view.showRealNameVerify(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealNameVerify(accountInfo, true);
                    break;
                case "mobile&real_name":
                    // With an optional mobile step plus real name, a muted mobile prompt still
                    // leads to the real-name page instead of finishing login.
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long loginTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - loginTime >= 24 * 60 * 60 * 1000) {
                            view.showVerifyPage(accountInfo, "mobile&real_name");
                        } else {
                            view.showRealNameVerify(accountInfo, false);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long loginTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - loginTime >= 24 * 60 * 60 * 1000) {
                            view.showVerifyPage(accountInfo, "mobile&real_name_must");
                        } else {
                            // Here the real-name step is forced, so the fallback page is opened as
                            // required.
                            view.showRealNameVerify(accountInfo, true);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name_must");
                    }
                    break;
                // When mobile is forced, the combined verification page opens whatever the
                // real-name part is.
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
            // No routed actions, so loading is hidden and login finishes at once.
            view.hideLoading();
            view.finishLogin();
        }
    }

    // =============================================================
    // 处理注册后的 actions
    // =============================================================
    private void handleRegisterActions(AccountInfo accountInfo, ResultRegisterBody resultBody) {
        
        // Mirrors handleLoginActions step for step, but reads ResulRegisterActions. The same keys,
        // 24-hour no-remind rule and view calls apply, so keep the two methods in step when
        // changing either.
        String actionType = "";
        boolean subscribeEnabled = false;
        List<ResulRegisterActions> actions = resultBody.getActions();
        if (actions != null && actions.size() > 0) {
            String mobilePart = "";
            String realNamePart = "";
            for (ResulRegisterActions action : actions) {
                // Any "subscribe" entry turns subscription on for this registration response;
                // other entries leave it false.
                if (action.getType().equals("subscribe")) {
                    subscribeEnabled = true;
                }
                if (action.getType().equals("mobile")) {
                    mobilePart = "mobile";
                    // Force "1" upgrades the mobile part to "mobile_must"; any other force value
                    // keeps it optional.
                    if (action.getForce().equals("1")) {
                        mobilePart = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    realNamePart = "real_name";
                    if (action.getForce().equals("1")) {
                        realNamePart = "real_name_must";
                    }
                }
            }
            if (!mobilePart.equals("") && !realNamePart.equals("")) {
                actionType = mobilePart + "&" + realNamePart;
            } else if (!mobilePart.equals("") || !realNamePart.equals("")) {
                actionType = mobilePart + realNamePart;
            }
        }
        // Like the login path, this overwrites SdkConfig.subscribe on every registration response.
        SdkConfig.subscribe = subscribeEnabled;
        
        if (!actionType.equals("")) {
            view.hideLoading();
            switch (actionType) {
                case "mobile":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long loginTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        // Same 86,400,000 ms window as login: within it the mobile prompt is
                        // skipped and registration finishes directly.
                        if (currentTime - loginTime >= 24 * 60 * 60 * 1000) {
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
                    view.showRealNameVerify(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealNameVerify(accountInfo, true);
                    break;
                case "mobile&real_name":
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long loginTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - loginTime >= 24 * 60 * 60 * 1000) {
                            view.showVerifyPage(accountInfo, "mobile&real_name");
                        } else {
                            view.showRealNameVerify(accountInfo, false);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    // With forced real name, a muted mobile prompt falls back to the required
                    // real-name page.
                    if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long loginTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - loginTime >= 24 * 60 * 60 * 1000) {
                            view.showVerifyPage(accountInfo, "mobile&real_name_must");
                        } else {
                            view.showRealNameVerify(accountInfo, true);
                        }
                    } else {
                        view.showVerifyPage(accountInfo, "mobile&real_name_must");
                    }
                    break;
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
            // No actions came back, so the new account finishes immediately.
            view.hideLoading();
            view.finishLogin();
        }
    }

    // =============================================================
    // 通知登录成功
    // =============================================================
    private void notifyLoginSuccess(String uid, String account, String md5Password, String token, String realName) {
        // The token is stored globally before anything else, so SdkConfig.token is set even when
        // no callback is registered.
        SdkConfig.token = token;
        LoginInfo loginInfo;
        // Saves the MD5 hash, not the typed password, tagged with the account login type from
        // resources. Both callers pass "" as realName.
        model.saveLoginInfo(uid, account, md5Password, token,
                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")), realName);
        // The game side receives only the uid and token.
        loginInfo = new LoginInfo(uid, token);
        // SdkConfig.account is updated only when a login callback is registered. Without one the
        // login is still saved, but nobody is notified.
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = account;
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
    }

    @Override
    public void validateInput() {
        // Checks run in order and stop at the first failure, each with its own message: account
        // format, then an empty password, then the minimum length.
        String account = view.getAccount();
        String password = view.getPassword();
        if (!ResourceLookup.isValidAccount(account)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup
                    .getResourceId("please_enter_correct_account", "string")));
            return;
        } else if (TextUtils.isEmpty(password)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup
                    .getResourceId("please_enter_the_pwd", "string")));
            return;
        } else if (password.length() < ResourceLookup.getInteger(ResourceLookup
                .getResourceId("pwd_min_length", "integer"))) {
            view.showMessage(ResourceLookup.getString(ResourceLookup
                    .getResourceId("pwd_length", "string")));
            return;
        }
        // Reached only when every check passes; the view decides the next step.
        view.onInputValid();
    }

    @Override
    public void submitAccount(final boolean isLogin) {
        // Account and password are read once into final locals, so later edits in the view do not
        // affect this request.
        final String account = view.getAccount();
        // From here on only the MD5 hash is used: it is what the server receives, what AccountInfo
        // holds and what gets saved.
        final String md5Password = Md5Utils.encrypt(view.getPassword());
        
        if (isLogin) {
            // Raw Observer: onNext casts each item to ResponseBody and passes it to
            // handleResponse.
            model.login(account, md5Password, new Observer() {
                public void handleResponse(ResponseBody responseBody) {
                    try {
                        // The body is read into a string and parsed. Any exception while parsing
                        // or routing actions lands in the catch below.
                        String bodyString = ResponseUtils.read(responseBody);
                        ResultLoginBody resultBody = DataUtils.fromJson(bodyString, ResultLoginBody.class);
                        
                        if (resultBody != null) {
                            // A null status throws here and is reported through the catch as a
                            // network failure.
                            if (resultBody.getStatus().equals("ok")) {
                                if (resultBody.getUser() != null) {
                                    String uid = resultBody.getUser().getId();
                                    String token = resultBody.getUser().getToken();
                                    
                                    // Built with an empty name and the current time in
                                    // milliseconds, then handed to the view through the action
                                    // routing.
                                    AccountInfo accountInfo = new AccountInfo(uid, account, md5Password, token,
                                            ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")),
                                            "", System.currentTimeMillis());
                                    
                                    // Actions are routed before the login is saved and reported.
                                    // The SDK callback therefore fires after the view has been
                                    // sent to a verification page or told to finish; both steps
                                    // run on every successful response.
                                    handleLoginActions(accountInfo, resultBody);
                                    notifyLoginSuccess(uid, account, md5Password, token, "");
                                } else {
                                    // An "ok" status without a user is treated like a network
                                    // failure.
                                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                                    view.hideLoading();
                                }
                            } else {
                                // Server rejection: the server's own errmsg is logged and shown to
                                // the user.
                                LogUtils.log(resultBody.getErrmsg());
                                view.showMessage(resultBody.getErrmsg());
                                view.hideLoading();
                            }
                        } else {
                            // A null parse result gets the same network failure message.
                            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                        view.hideLoading();
                    }
                }

                // Nothing is done on completion or subscription; all handling happens in onNext
                // and onError.
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable t) {
                    // Transport failure: the same message as a bad response. Loading is hidden so
                    // the screen can be used again.
                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                    view.hideLoading();
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((ResponseBody) o);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }
            });
        } else {
            // Same flow as login, with registration messages: register_exception for bad or
            // unparseable bodies and register_fail when the request itself errors.
            model.register(account, md5Password, new Observer() {
                public void handleResponse(ResponseBody responseBody) {
                    try {
                        String bodyString = ResponseUtils.read(responseBody);
                        ResultRegisterBody resultBody = DataUtils.fromJson(bodyString, ResultRegisterBody.class);
                        
                        if (resultBody != null) {
                            if (resultBody.getStatus().equals("ok")) {
                                if (resultBody.getUser() != null) {
                                    // 新建账号时上报融合注册事件
                                    if (resultBody.getUser().getCreated().equals("1")) {
                                        // The report is sent before actions are routed and the
                                        // login is saved.
                                        FusionUtil.getInstance().fusionRegister("WyAccount");
                                    }
                                    
                                    String uid = resultBody.getUser().getId();
                                    String token = resultBody.getUser().getToken();
                                    AccountInfo accountInfo = new AccountInfo(uid, account, md5Password, token,
                                            ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")),
                                            "", System.currentTimeMillis());
                                    
                                    // From here the flow matches login: route the register
                                    // actions, then save and report success with the same uid,
                                    // hashed password and token.
                                    handleRegisterActions(accountInfo, resultBody);
                                    notifyLoginSuccess(uid, account, md5Password, token, "");
                                } else {
                                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_exception", "string")));
                                    view.hideLoading();
                                }
                            } else {
                                // The server's errmsg is shown first and logged afterwards; the
                                // order makes no difference to the user.
                                view.showMessage(resultBody.getErrmsg());
                                view.hideLoading();
                                LogUtils.log(resultBody.getErrmsg());
                            }
                        } else {
                            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_exception", "string")));
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_exception", "string")));
                        view.hideLoading();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable t) {
                    // Unlike the parse failures above, a transport error shows register_fail.
                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_fail", "string")));
                    view.hideLoading();
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((ResponseBody) o);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }
            });
        }
    }
}
