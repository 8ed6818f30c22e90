/*
 * Handles the server's reply to a login started by LoginPresenter. onNext reads the body as JSON.
 * A reply with status "ok" and a user copies that user's id and token into the AccountInfo held
 * here and hands both to the presenter's handleLoginResult. Every other outcome gets the same
 * three steps: a toast, hiding the logging-in indicator, and reopening the switch-account view for
 * the same account. Those outcomes are a null parse, a missing user, a non-ok status, an exception
 * while reading, or a transport error.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * LoginPresenter发起登录请求的回调
 */
class LoginCallback implements Observer {
    /**
     * The presenter's view receives failure feedback directly, and its handleLoginResult receives
     * successes.
     */
    final LoginPresenter presenter;
    /**
     * The account being logged in. It is changed in place on success and handed back to the view
     * on failure.
     */
    final AccountInfo info;

    LoginCallback(LoginPresenter presenter, AccountInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object responseBody) {
        handleResponse((ResponseBody) responseBody);
    }

    public void handleResponse(ResponseBody responseBody) {
        try {
            String body = ResponseUtils.read(responseBody);
            ResultLoginBody loginBody = DataUtils.fromJson(body, ResultLoginBody.class);
            if (loginBody != null) {
                // Compared literally, so any status other than "ok", including a different case,
                // takes the errmsg branch.
                if (loginBody.getStatus().equals("ok")) {
                    if (loginBody.getUser() != null) {
                        info.setUid(loginBody.getUser().getId());
                        info.setToken(loginBody.getUser().getToken());
                        // The phone is cleared rather than read from the reply, so the account
                        // saved afterwards carries an empty phone.
                        info.setPhone("");
                        presenter.handleLoginResult(info, loginBody);
                    } else {
                        //登录失败
                        presenter.view.showToast(
                            ResourceLookup.getString(
                                ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                        presenter.view.dismissLoggingIn();
                        presenter.view.showSwitchAccount(info);
                    }
                } else {
                    // Shows the server's own errmsg instead of the generic network-failure string,
                    // and also logs it.
                    presenter.view.showToast(loginBody.getErrmsg());
                    presenter.view.dismissLoggingIn();
                    presenter.view.showSwitchAccount(info);
                    LogUtils.log(loginBody.getErrmsg());
                }
            } else {
                //登录失败
                presenter.view.showToast(
                    ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                presenter.view.dismissLoggingIn();
                presenter.view.showSwitchAccount(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showToast(
                ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
            presenter.view.dismissLoggingIn();
            presenter.view.showSwitchAccount(info);
        }
    }

    /**
     * Transport failures get the same feedback as an unreadable reply, so the user can retry from
     * the switch-account view.
     */
    @Override
    public void onError(Throwable e) {
        //登录失败
        presenter.view.showToast(
            ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
        presenter.view.dismissLoggingIn();
        presenter.view.showSwitchAccount(info);
    }

    @Override
    public void onComplete() {

    }
}
