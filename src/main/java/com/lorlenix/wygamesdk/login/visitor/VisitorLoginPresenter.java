/*
 * Drives the visitor, token and wx-code logins for a VisitorContract.VisitorView. It calls the
 * VisitorContract.VisitorModel with anonymous RxJava observers that parse each reply into a
 * ResultLoginBody. A successful reply goes to one of three private handlers. Each handler stores
 * the returned token in the static SdkConfig.token, saves or updates the account through the
 * model, and then tells the view. Failures show a toast, then move the view on to
 * checkPrivacyAgreement, showSwitchAccount or onRetry, depending on which login failed. The
 * presenter registers itself with the view in its constructor, so the view passed in must be
 * non-null.
 */
package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;

import okhttp3.ResponseBody;

public class VisitorLoginPresenter implements VisitorContract.VisitorPresenter {

    /**
     * Receives both the toasts and the result callbacks; set once in the constructor and read from
     * inside the anonymous observers.
     */
    private VisitorContract.VisitorView view;

    /**
     * Issues the network requests and the account saves; the observers never touch it directly but
     * go through the private handlers.
     */
    private VisitorContract.VisitorModel model;

    public VisitorLoginPresenter(VisitorContract.VisitorView view, VisitorContract.VisitorModel model) {
        this.view = view;
        this.model = model;
        // Hands this presenter to the view while construction is still running, so the view holds
        // a reference before any login starts.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * Used only for the visitor login. SdkConfig.token is set first, so it already holds the new
     * token when the view is told. The view is shown the name and the plain password. The saved
     * copy instead has its password passed through Md5Utils.encrypt, the visitor login type and an
     * empty phone. onLoginResult comes last, after the save call returns.
     */
    private void onAccountLogin(AccountInfo account, ResultLoginBody result) {
        SdkConfig.token = result.getUser().getToken();
        String userName = result.getUser().getName();
        String pwd = result.getUser().getPassword();
        view.showAccount(userName);
        view.showPwd(pwd);
        model.saveAccount(result.getUser().getId(), userName, Md5Utils.encrypt(pwd),
                result.getUser().getToken(),
                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                "");
        view.onLoginResult(account, result);
    }

    /**
     * Used after a successful token check. No new account is saved: model.updateAccount is given
     * the user id and the refreshed token, and then the view gets handleLoginSuccess.
     */
    private void onTokenLogin(AccountInfo account, ResultLoginBody result) {
        SdkConfig.token = result.getUser().getToken();
        model.updateAccount(result.getUser().getId(), result.getUser().getToken());
        view.handleLoginSuccess(account, result);
    }

    /**
     * Unlike onAccountLogin, it shows nothing to the view before saving. It saves under the
     * wy_login_type_wx type and reports success through handleLoginSuccess, the same call the
     * token path uses.
     */
    private void onWechatLogin(AccountInfo account, ResultLoginBody result) {
        SdkConfig.token = result.getUser().getToken();
        String userName = result.getUser().getName();
        String pwd = result.getUser().getPassword();
        model.saveAccount(result.getUser().getId(), userName, Md5Utils.encrypt(pwd),
                result.getUser().getToken(),
                ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_wx", "string")),
                "");
        view.handleLoginSuccess(account, result);
    }

    @Override
    public void loginWithAccount(final AccountInfo account) {
        // Starts a token check for a stored account. The final account parameter is captured by
        // the anonymous observer, so the success branch changes the caller's own object.
        model.loginWithToken(account.getUid(), account.getAccount(), account.getPwd(),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable s) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        handleResponse(body);
                    }

                    public void handleResponse(ResponseBody body) {
                        try {
                            String content = ResponseUtils.read(body);
                            ResultLoginBody result =
                                    DataUtils.fromJson(content, ResultLoginBody.class);
                            if (result != null) {
                                if (result.getStatus().equals("ok")) {
                                    if (result.getUser() != null) {
                                        // The captured account is updated in place with the new
                                        // uid and token, and its phone is cleared, before
                                        // onTokenLogin reads it.
                                        account.setUid(result.getUser().getId());
                                        account.setToken(result.getUser().getToken());
                                        account.setPhone("");
                                        onTokenLogin(account, result);
                                    } else {
                                        // "ok" without a user shows the toast and, like the
                                        // other failure paths, goes on to
                                        // checkPrivacyAgreement.
                                        view.showToast(ResourceLookup.getString(
                                                ResourceLookup.getResourceId("login_fail", "string")));
                                        view.checkPrivacyAgreement();
                                    }
                                } else if (result.getStatus().equals("relogin")) {
                                    view.showToast(result.getErrmsg());
                                    LogUtils.log(result.getErrmsg());
                                    view.showSwitchAccount(account);
                                } else {
                                    // Any other status shows and logs the server's errmsg; if
                                    // errmsg is null, what showToast and LogUtils do with it
                                    // depends on those methods.
                                    view.showToast(result.getErrmsg());
                                    LogUtils.log(result.getErrmsg());
                                    view.checkPrivacyAgreement();
                                }
                            } else {
                                view.showToast(ResourceLookup.getString(
                                        ResourceLookup.getResourceId("login_fail", "string")));
                                view.checkPrivacyAgreement();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showToast(ResourceLookup.getString(
                                    ResourceLookup.getResourceId("login_fail", "string")));
                            view.checkPrivacyAgreement();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors end the same way as a reply that could not be parsed.
                        view.showToast(ResourceLookup.getString(
                                ResourceLookup.getResourceId("login_fail", "string")));
                        view.checkPrivacyAgreement();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loginWithWxCode(String code) {
        // Exchanges a wx code for an account. Every failure ends in checkPrivacyAgreement, and
        // unlike the token check there is no separate relogin branch.
        model.loginWithWxCode(code, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable s) {

            }

            @Override
            public void onNext(ResponseBody body) {
                handleResponse(body);
            }

            public void handleResponse(ResponseBody body) {
                try {
                    String content = ResponseUtils.read(body);
                    ResultLoginBody result =
                            DataUtils.fromJson(content, ResultLoginBody.class);
                    if (result != null) {
                        if (result.getStatus().equals("ok")) {
                            if (result.getUser() != null) {

                                // When the server marks the user as newly created ("1"),
                                // FusionUtil is told of a registration labelled "weixin" before
                                // the account is built and saved. A missing created value throws
                                // and ends in the catch block.
                                if (result.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister("weixin");
                                }

                                // Built from the reply with an empty string in the sixth slot and
                                // the current time in milliseconds, then handed, together with the
                                // raw result, to onWechatLogin.
                                AccountInfo account = new AccountInfo(result.getUser().getId(),
                                        result.getUser().getName(),
                                        result.getUser().getPassword(),
                                        result.getUser().getToken(),
                                        ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                                        "",
                                        System.currentTimeMillis());
                                onWechatLogin(account, result);
                            } else {
                                view.showToast(ResourceLookup.getString(
                                        ResourceLookup.getResourceId("login_fail", "string")));
                                view.checkPrivacyAgreement();
                            }
                        } else {
                            // Every non-ok status, relogin included, shows and logs the errmsg and
                            // then goes to checkPrivacyAgreement.
                            view.showToast(result.getErrmsg());
                            LogUtils.log(result.getErrmsg());
                            view.checkPrivacyAgreement();
                        }
                    } else {
                        view.showToast(ResourceLookup.getString(
                                ResourceLookup.getResourceId("login_fail", "string")));
                        view.checkPrivacyAgreement();
                    }
                } catch (Exception e) {
                    // Read, parse and handler exceptions all share the login_fail toast and
                    // checkPrivacyAgreement ending.
                    e.printStackTrace();
                    view.showToast(ResourceLookup.getString(
                            ResourceLookup.getResourceId("login_fail", "string")));
                    view.checkPrivacyAgreement();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure is handled exactly like a reply that could not be parsed.
                view.showToast(ResourceLookup.getString(
                        ResourceLookup.getResourceId("login_fail", "string")));
                view.checkPrivacyAgreement();

            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void login() {
        // Visitor login, sent without user data. Every failure here ends in view.onRetry rather
        // than checkPrivacyAgreement, so the view can try again.
        model.login(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable s) {

            }

            @Override
            public void onNext(ResponseBody body) {
                handleResponse(body);
            }

            public void handleResponse(ResponseBody body) {
                try {
                    String content = ResponseUtils.read(body);
                    ResultLoginBody result =
                            DataUtils.fromJson(content, ResultLoginBody.class);
                    if (result != null) {
                        if (result.getStatus().equals("ok")) {
                            if (result.getUser() != null) {


                                // A newly created user ("1") triggers a fusionRegister labelled
                                // "visitor" before onAccountLogin saves the account.
                                if (result.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister("visitor");
                                }

                                // Same constructor arguments as the wx path: reply fields, visitor
                                // login type, empty string, current time in milliseconds.
                                AccountInfo account = new AccountInfo(result.getUser().getId(),
                                        result.getUser().getName(),
                                        result.getUser().getPassword(),
                                        result.getUser().getToken(),
                                        ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                                        "",
                                        System.currentTimeMillis());
                                onAccountLogin(account, result);
                            } else {
                                view.showToast(ResourceLookup.getString(
                                        ResourceLookup.getResourceId("login_fail", "string")));
                                view.onRetry();
                            }
                        } else {
                            // Any non-ok status, relogin included, is shown and logged and then
                            // retried.
                            view.showToast(result.getErrmsg());
                            LogUtils.log(result.getErrmsg());
                            view.onRetry();
                        }
                    } else {
                        view.showToast(ResourceLookup.getString(
                                ResourceLookup.getResourceId("login_fail", "string")));
                        view.onRetry();
                    }
                } catch (Exception e) {
                    // Exceptions from reading, parsing or the handler calls fall back to the
                    // login_fail toast and a retry.
                    e.printStackTrace();
                    view.showToast(ResourceLookup.getString(
                            ResourceLookup.getResourceId("login_fail", "string")));
                    view.onRetry();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure gets the same toast and retry as a reply that could not be
                // parsed.
                view.showToast(ResourceLookup.getString(
                        ResourceLookup.getResourceId("login_fail", "string")));
                view.onRetry();
            }

            @Override
            public void onComplete() {
            }
        });

    }
}
