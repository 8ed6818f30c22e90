/*
 * Handles the reply to a wx-code login for VisitorLoginPresenterImpl. An ok reply with a user
 * becomes a new AccountInfo, which is passed to presenter.onWechatLogin. Before that,
 * fusionRegister is called with "weixin" when the server reports the user as newly created. Every
 * other outcome shows a message on presenter.view and ends in showLoginFailed. That is the same
 * ending TokenCheckObserver uses, not the retry ending of the visitor login.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

class WechatLoginObserver implements Observer<ResponseBody> {
    final VisitorLoginPresenterImpl presenter;

    WechatLoginObserver(VisitorLoginPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the request.
     */
    @Override
    public void onSubscribe(Disposable s) {
    }

    public void onNext(ResponseBody body) {
        handleResponse(body);
    }

    private void handleResponse(ResponseBody body) {
        try {
            String content = ResponseUtils.read(body);
            ResultLoginBody result =
                    DataUtils.fromJson(content, ResultLoginBody.class);
            if (result != null) {
                if (result.getStatus().equals("ok")) {
                    if (result.getUser() != null) {
                        // A missing created value throws here, and the catch turns an ok reply
                        // into showLoginFailed.
                        if (result.getUser().getCreated().equals("1")) {
                            FusionUtil.getInstance().fusionRegister("weixin");
                        }
                        // Arguments in order: id, name, plain password and token from the reply,
                        // the visitor login type string, an empty string, and the current time in
                        // milliseconds.
                        AccountInfo account = new AccountInfo(result.getUser().getId(),
                                result.getUser().getName(),
                                result.getUser().getPassword(),
                                result.getUser().getToken(),
                                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                                "",
                                System.currentTimeMillis());
                        presenter.onWechatLogin(account, result);
                    } else {
                        presenter.view.showMessage(ResourceLookup.getString(
                                ResourceLookup.getResourceId("login_fail", "string")));
                        presenter.view.showLoginFailed();
                    }
                } else {
                    // Every non-ok status lands here, relogin included; the server's errmsg is
                    // shown and logged before the failure ending.
                    presenter.view.showMessage(result.getErrmsg());
                    LogUtils.log(result.getErrmsg());
                    presenter.view.showLoginFailed();
                }
            } else {
                presenter.view.showMessage(ResourceLookup.getString(
                        ResourceLookup.getResourceId("login_fail", "string")));
                presenter.view.showLoginFailed();
            }
        } catch (Exception e) {
            // Read and parse failures, and exceptions from onWechatLogin or the view calls, all
            // end with the login_fail text and showLoginFailed.
            e.printStackTrace();
            presenter.view.showMessage(ResourceLookup.getString(
                    ResourceLookup.getResourceId("login_fail", "string")));
            presenter.view.showLoginFailed();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // A transport failure is reported exactly like a reply that could not be parsed, and the
        // Throwable is not logged.
        presenter.view.showMessage(ResourceLookup.getString(
                ResourceLookup.getResourceId("login_fail", "string")));
        presenter.view.showLoginFailed();
    }
}
