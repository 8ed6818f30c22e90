/*
 * Handles the HTTP body of a registration request the same way the login observer does, parsing it
 * into ResultRegisterBody. On status "ok" with a user, a created value of "1" is first reported to
 * FusionUtil. It then builds an AccountInfo, routes through handleRegisterResult and calls
 * notifyLoginSuccess, so a registration also ends logged in. Failures show the register_exception
 * message, or the server's errmsg. A stream error shows register_fail.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultRegister.ResultRegisterBody;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

class RegisterResponseObserver implements Observer<ResponseBody> {
    /**
     * Captured at submit time; the same account and encrypted password are saved after a
     * successful registration.
     */
    final String account;
    final String password;
    final LoginAccountPresenter presenter;

    RegisterResponseObserver(LoginAccountPresenter presenter, String account, String password) {
        this.presenter = presenter;
        this.account = account;
        this.password = password;
    }


    /**
     * A null body, a null status or any read or parse exception ends with the register_exception
     * message and loading hidden.
     */
    public void handleResponse(ResponseBody body) {
        try {
            String bodyResJson = ResponseUtils.read(body);
            ResultRegisterBody registerBody = DataUtils.fromJson(bodyResJson, ResultRegisterBody.class);

            if (registerBody != null) {
                if (registerBody.getStatus()
                        .equals("ok")) {
                    if (registerBody.getUser() != null) {
                        // Only a created value of exactly "1" counts as a new registration for
                        // FusionUtil. getCreated must not be null here, or the catch takes over.
                        if (registerBody.getUser().getCreated().equals("1")) {
                            FusionUtil.getInstance().fusionRegister("WyAccount");
                        }
                        AccountInfo accountInfo = new AccountInfo(registerBody.getUser().getId(), account, password,
                                registerBody.getUser().getToken(), ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")), "", System.currentTimeMillis());
                        // Routing comes before notifyLoginSuccess, so the session is saved and the
                        // host is notified even while a verify page is open.
                        presenter.handleRegisterResult(accountInfo, registerBody);
                        String lo_id = registerBody.getUser().getId();
                        String token = registerBody.getUser().getToken();
                        presenter.notifyLoginSuccess(lo_id, account, password, token, "");
                    } else {
                        presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_exception", "string")));
                        presenter.view.hideLoading();
                    }
                } else {
                    // The server refused the registration; its errmsg is shown first and then
                    // logged.
                    presenter.view.showMessage(
                            registerBody.getErrmsg());
                    presenter.view.hideLoading();
                    LogUtils.log(registerBody.getErrmsg());
                }
            } else {
                presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_exception", "string")));
                presenter.view.hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_exception", "string")));
            presenter.view.hideLoading();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody value) {
        handleResponse(value);
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors use register_fail rather than the register_exception message used for
        // bad responses.
        presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("register_fail", "string")));
        presenter.view.hideLoading();
    }

    @Override
    public void onComplete() {

    }
}
