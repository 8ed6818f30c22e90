/*
 * Handles the HTTP body of a login request: it reads it, parses it into ResultLoginBody and
 * reports back to the presenter. On status "ok" with a user, it builds an AccountInfo from the
 * user id and token plus the submitted account and encrypted password. It then routes through
 * handleLoginResult and calls notifyLoginSuccess. Any other outcome shows a message and hides
 * loading, including a server rejection, a missing user, a parse exception or a stream error.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

class LoginResponseObserver implements Observer<ResponseBody> {
    /**
     * Captured when the request is sent, so the saved session uses the same account and encrypted
     * password that went to the server.
     */
    final String account;
    final String password;
    final LoginAccountPresenter presenter;

    LoginResponseObserver(LoginAccountPresenter presenter, String account, String password) {
        this.presenter = presenter;
        this.account = account;
        this.password = password;
    }

    /**
     * Any exception while reading or parsing, including a null status reaching equals, ends in the
     * catch with the generic network-failure message.
     */
    public void handleResponse(ResponseBody body) {
        try {
            String bodyResJson = ResponseUtils.read(body);
            ResultLoginBody resultLoginBody = DataUtils.fromJson(bodyResJson, ResultLoginBody.class);
            if (resultLoginBody != null) {
                if (resultLoginBody.getStatus().equals("ok")) {
                    // 保存账号信息并成功回调
                    if (resultLoginBody.getUser() != null) {
                        AccountInfo accountInfo = new AccountInfo(resultLoginBody.getUser().getId(), account, password,
                                resultLoginBody.getUser().getToken(), ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")), "", System.currentTimeMillis());
                        // Routing runs before notifyLoginSuccess, so the host callback fires even
                        // when a verify page or real-name check has just been opened.
                        presenter.handleLoginResult(accountInfo, resultLoginBody);
                        String lo_id = resultLoginBody.getUser().getId();
                        String token = resultLoginBody.getUser().getToken();
                        presenter.notifyLoginSuccess(lo_id, account, password, token, "");
                    } else {
                        presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                        presenter.view.hideLoading();
                    }
                } else {
                    // The server rejected the login; its own errmsg is logged and shown to the
                    // user.
                    LogUtils.log(resultLoginBody.getErrmsg());
                    presenter.view.showMessage(resultLoginBody.getErrmsg());
                    presenter.view.hideLoading();
                }
            } else {
                presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                presenter.view.hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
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
        // Transport failures get the same generic network message as an unreadable body.
        presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
        presenter.view.hideLoading();
    }

    @Override
    public void onComplete() {

    }
}
