/*
 * Runs one-click phone-number login through the gateway auth SDK's PhoneNumberAuthHelper and
 * completes it against the game server. initAuth must run first: it stores a one-shot callback,
 * builds the token listener, and configures the helper's page and UI. startAuthLogin then requests
 * a login token and shows a spinner. A token result with code "600000" goes to the server through
 * loginWithToken, whose reply is saved locally and passed to handleLoginResult. That method
 * notifies the game and either picks a bind-phone or real-name follow-up or closes the dialog.
 */
package com.lorlenix.wygamesdk.login.fast;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class FastLoginManager {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FastLoginManager instance;
    PhoneNumberAuthHelper authHelper;
    private ProgressDialog progressDialog;
    private TokenResultListener authListener;
    private Fragment fragment;
    /**
     * One-shot result for initAuth's caller, cleared after the first token success or failure.
     */
    IResult<String> loginCallback;
    /**
     * One-shot result fired and cleared by the token listener, but only while
     * LoginViewDialogFrame.isShowing is true.
     */
    IResult<String> pendingCallback;
    private int bufferSize = 64;
    private int retryIntervalSec = 40;
    private int timeoutSec = 60;
    private int maxRetries = 100;
    private int pollIntervalSec = 40;
    private int smallPageSize = 20;
    private int pageSize = 20;
    private int listLimit = 10;
    private int cacheSize = 20;
    private int dialogHeightDp = 45;
    private int dialogMarginDp = 20;
    /**
     * Set by startAuthLogin and cleared by a token success with code "600000" or by any token
     * failure.
     */
    boolean loginInProgress = false;
    /**
     * Holds the latest token outcome: true after onTokenSuccess, false after onTokenFailed.
     */
    public boolean tokenVerified = false;
    /**
     * Armed by startAuthLogin and cleared after one failure toast, so each attempt shows at most
     * one.
     */
    boolean showFailToast = false;

    /**
     * The unlocked check skips locking once the instance exists. The second check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static FastLoginManager getInstance() {
        if (instance == null) {
            synchronized (FastLoginManager.class) {
                if (instance == null) {
                    instance = new FastLoginManager();
                }
            }
        }
        return instance;
    }

    private void saveLoginRecord(
            String userId, String account, String pwd, String token, String loginType, String phone) {
        AccountDao.save(userId, account, pwd, token, loginType, phone);
    }

    /**
     * Publishes the server's user name and token in SdkConfig. It then saves the record with an
     * MD5 of the server password, login type "6" and an empty phone, and continues with the
     * follow-up handling. It expects a non-null user, which loginWithToken checks first.
     */
    final void onLoginBodyReceived(AccountInfo accountInfo, ResultLoginBody loginBody) {
        SdkConfig.account = loginBody.getUser().getName();
        SdkConfig.token = loginBody.getUser().getToken();
        String account = loginBody.getUser().getName();
        String pwd = loginBody.getUser().getPassword();
        saveLoginRecord(loginBody.getUser().getId(), account, Md5Utils.encrypt(pwd), loginBody.getUser().getToken(),
                "6", "");
        handleLoginResult(accountInfo, loginBody);
    }

    final void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Does nothing until initAuth has created the helper.
     */
    final void closeAuthPage() {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }

    /**
     * Asks the helper to prepare its login page within timeoutMs. Only success is logged, and a
     * failure has no effect.
     */
    public void preloadLoginPage(int timeoutMs) {
        if (authHelper != null) {
            authHelper.accelerateLoginPage(timeoutMs, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    LogUtils.log("预取号成功: " + s);
                }

                @Override
                public void onTokenFailed(String s, String s1) {
                }
            });
        }
    }

    /**
     * The host fragment is kept for showRealNameFragment. When initAuth has not run, authHelper is
     * null and no token is requested, though loginInProgress is still set.
     */
    public void startAuthLogin(Activity activity, Fragment fragment) {
        this.fragment = fragment;
        loginInProgress = true;
        if (authHelper != null) {
            showFailToast = true;
            // The helper is fetched again with the listener built in initAuth, so the token result
            // reaches it. 5000 is passed as the token timeout.
            authHelper = PhoneNumberAuthHelper.getInstance(ResourceLookup.getContext(), authListener);
            authHelper.getLoginToken(ResourceLookup.getContext(), 5000);
            showProgress(activity, ResourceLookup.getString(ResourceLookup.getResourceId("wy_fast_login_loading_hide", "string")));
        }
    }

    /**
     * Keeps one dialog at a time: any existing dialog is dismissed and dropped before a new
     * cancelable spinner is shown.
     */
    public void showProgress(Context context, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Uses the same action-to-key mapping as LoginPresenter.handleLoginResult, but shows screens
     * through the LoginViewDialogFrame singleton and showRealNameFragment. Where no follow-up is
     * needed, it closes the login dialog instead of opening an account center. The game callback
     * is built from the server user's id and token rather than from accountInfo.
     */
    public void handleLoginResult(AccountInfo accountInfo, ResultLoginBody loginBody) {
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
                type = mobile + "&" + realName;
            } else if (!mobile.equals("") || !realName.equals("")) {
                type = mobile + realName;
            } else {
                type = "";
            }
        }
        SdkConfig.subscribe = isSubscribe;
        LoginInfo loginInfo = new LoginInfo(loginBody.getUser().getId(), loginBody.getUser().getToken());
        if (SdkCommonController.loginCallback != null) {
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
        if (!type.equals("")) {
            switch (type) {
                case "mobile":
                    if (SpUtils.getInstance().getBoolean(
                            ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        // A saved time less than 86,400,000 ms (one day) ago closes the dialog
                        // without prompting. For example, one saved 2 hours ago (7,200,000 ms)
                        // closes it.
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                        } else {
                            SdkCommonController.closeLoginDialog();
                        }
                    } else {
                        LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                    }
                    break;
                case "mobile_must":
                    LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                    break;
                case "real_name":
                    showRealNameFragment(accountInfo, false);
                    break;
                case "real_name_must":
                    showRealNameFragment(accountInfo, true);
                    break;
                case "mobile&real_name":
                    if (SpUtils.getInstance().getBoolean(
                            ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                        } else {
                            showRealNameFragment(accountInfo, false);
                        }
                    } else {
                        LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                    }
                    break;
                case "mobile_must&real_name":
                    LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                    break;
                case "mobile_must&real_name_must":
                    LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                    break;
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(
                            ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) >= 86400000L) {
                            LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                        } else {
                            showRealNameFragment(accountInfo, true);
                        }
                    } else {
                        LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, type);
                    }
                    break;
                default:
                    SdkCommonController.closeLoginDialog();
                    closeAuthPage();
                    break;
            }
            // Runs after every case of the switch, so the auth page is closed whenever a key was
            // produced, including after a follow-up screen has been opened.
            closeAuthPage();
        } else {
            SdkCommonController.closeLoginDialog();
            closeAuthPage();
        }
    }

    /**
     * Passes the account and the forced flag to RealNameFragment under keys read from string
     * resources. Without a host fragment from startAuthLogin, the login dialog is closed and no
     * fragment is shown.
     */
    public void showRealNameFragment(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        if (fragment != null) {
            FragmentUtils.showFragment(fragment.getFragmentManager(), realNameFragment, ResourceLookup.getResourceId("content_fl", "id"));
        } else {
            SdkCommonController.closeLoginDialog();
        }
    }

    public void initAuth(IResult<String> callback) {
        loginCallback = callback;
        authListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String tokenRet) {
                if (loginCallback != null) {
                    loginCallback.onSuccess("");
                    loginCallback = null;
                }
                tokenVerified = true;
                hideProgress();
                // fastLoginBlocked is set here and cleared again in onTokenFailed unless the
                // failure text contains 取消登录.
                SdkCommonController.fastLoginBlocked = true;
                try {
                    TokenRet tokenRet1 = TokenRet.fromJson(tokenRet);
                    if ("600001".equals(tokenRet1.getCode())) {
                    }
                    if ("600024".equals(tokenRet1.getCode())) {
                        // This code only triggers a page preload with 5000 as its timeout.
                        preloadLoginPage(5000);
                    }
                    if ("600000".equals(tokenRet1.getCode())) {
                        // The listener is removed before the server request, so later reports from
                        // the helper no longer reach it.
                        authHelper.setAuthListener(null);
                        loginInProgress = false;
                        loginWithToken(tokenRet1.getToken());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (pendingCallback != null && LoginViewDialogFrame.isShowing) {
                    pendingCallback.onSuccess("");
                    pendingCallback = null;
                }
            }

            @Override
            public void onTokenFailed(String s) {
                if (loginCallback != null) {
                    loginCallback.onFail("");
                    loginCallback = null;
                }
                tokenVerified = false;
                hideProgress();
                if (pendingCallback != null && LoginViewDialogFrame.isShowing) {
                    pendingCallback.onFail("");
                    pendingCallback = null;
                }
                // A failure text containing 取消登录 skips the toast and leaves isShowing and
                // fastLoginBlocked unchanged. Every other failure resets both.
                if (!s.contains("取消登录")) {
                    LoginViewDialogFrame.isShowing = false;
                    SdkCommonController.fastLoginBlocked = false;
                    // Splits the failure text on the quote-comma sequence between JSON fields. The
                    // first piece containing msg is shown with the resource suffix, and clearing
                    // showFailToast stops any further pieces from being shown.
                    String[] messages = s.split("\",");
                    for (String message : messages) {
                        if (message.contains("msg") && showFailToast) {
                            ToastUtils.showLong(message + "，" + ResourceLookup.getString(ResourceLookup.getResourceId("wy_fast_login_fail_hide", "string")));
                            showFailToast = false;
                        }
                    }
                }
                loginInProgress = false;
                closeAuthPage();
            }
        };
        // The listener has to exist before this call, because the helper is obtained together with
        // it.
        authHelper = PhoneNumberAuthHelper.getInstance(ResourceLookup.getContext(), authListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(SdkConfig.authSdkInfo);
        authHelper.checkEnvAvailable(2);
        // Views registered earlier are removed before the title layout is added, so repeated
        // initAuth calls do not stack title bars.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(ResourceLookup.getResourceId("wy_include_title", "layout"), new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                findViewById(ResourceLookup.getResourceId("back_iv", "id")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The custom title's back button leaves the auth page.
                        authHelper.quitLoginPage();
                    }
                });
            }
        }).build());
        // The user agreement link falls back to an empty URL when SdkConfig has none.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(ResourceLookup.getString(ResourceLookup.getResourceId("wy_user_agreement", "string")), SdkConfig.userAgreementUrl != null ? SdkConfig.userAgreementUrl : "")
                .setAppPrivacyColor(Color.GRAY, Color.RED)
                .setNavHidden(true)
                .setCheckboxHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(false)
                .setSwitchAccHidden(true)
                .setNumberFieldOffsetX(0)
                .setNumberLayoutGravity(Gravity.CENTER)
                .setNumberSize(24)
                .setNumFieldOffsetY(0)
                .setPrivacyOffsetY(130)
                .setPrivacyBefore(ResourceLookup.getString(ResourceLookup.getResourceId("wy_fast_login_hit", "string")))
                .setPageBackgroundPath("dialog_page_background")
                .setLogBtnOffsetY(60)
                .setNavText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_fast_login_btn_tv", "string")))
                .setNavTextSize(15)
                .setSloganOffsetY(33)
                .setSloganTextSize(12)
                .setLogBtnMarginLeftAndRight(0)
                .setLogBtnWidth(290)
                .setLogBtnLayoutGravity(Gravity.CENTER)
                .setLogBtnHeight(51)
                .setLogBtnBackgroundPath("wy_yj_login_btn_bg")
                .setDialogWidth(350)
                .setDialogHeight(240)
                .setDialogBottom(false)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                .create());

    }

    /**
     * Sends the carrier token to the server as a fast login. A good reply builds a fresh
     * AccountInfo from the server's user. Every failure, whether a null parse, missing user,
     * non-ok status, exception or transport error, shows login_fail and closes the auth page.
     */
    protected void loginWithToken(String token) {
        Observer callback = new Observer() {
            public void handleResponse(ResponseBody responseBody) {
                try {
                    String body = ResponseUtils.read(responseBody);
                    ResultLoginBody loginBody = DataUtils.fromJson(body, ResultLoginBody.class);
                    if (loginBody != null) {
                        if (loginBody.getStatus().equals("ok")) {
                            if (loginBody.getUser() != null) {
                                // A created value of "1" reports a newly made user to FusionUtil
                                // as a oneclick registration.
                                if (loginBody.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister("oneclick");
                                }

                                // The last argument stamps the current time in milliseconds, and
                                // the phone stays empty.
                                AccountInfo builder = new AccountInfo(
                                        loginBody.getUser().getId(),
                                        loginBody.getUser().getName(),
                                        loginBody.getUser().getPassword(),
                                        loginBody.getUser().getToken(),
                                        ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_fast", "string")),
                                        "",
                                        System.currentTimeMillis());
                                onLoginBodyReceived(builder, loginBody);
                            } else {
                                showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail", "string")));
                                closeAuthPage();
                            }
                        } else {
                            showToast(loginBody.getErrmsg());
                            LogUtils.log(loginBody.getErrmsg());
                            closeAuthPage();
                        }
                    } else {
                        showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail", "string")));
                        closeAuthPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail", "string")));
                    closeAuthPage();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                showToast(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail", "string")));
                closeAuthPage();
            }

            @Override
            public void onNext(Object responseBody) {
                handleResponse((ResponseBody) responseBody);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        };
        // Only the login type and the token slot are filled in. The type string is passed again to
        // choose the login call.
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build(
                "", "", "", "",
                ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_fast", "string")),
                "", "", "", token, null), ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_fast", "string")), callback);

    }

    /**
     * Dismisses the dialog but keeps the reference. showProgress dismisses it again before
     * replacing it.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Repeats the environment check with the same argument initAuth uses, but only once the helper
     * exists.
     */
    public void checkEnv() {
        if (authHelper != null) {
            authHelper.checkEnvAvailable(2);
        }
    }
}
