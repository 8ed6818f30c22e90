/*
 * Handles the reply to a visitor login for VisitorLoginPresenterImpl. The body is read and parsed
 * into a ResultLoginBody. On status "ok" with a user, it is turned into a new AccountInfo stamped
 * with the current time and passed to presenter.onAccountLogin. When the server flags the user as
 * newly created, FusionUtil.fusionRegister is called with "visitor" first. A non-ok status, a
 * missing user, a null parse, a thrown exception or onError each show a message and then call
 * showLoginFailedRetry, so the view can offer another attempt.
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

class VisitorLoginObserver implements Observer<ResponseBody> {
    /**
     * Supplies both the success callback and, through its package-visible view field, the failure
     * calls.
     */
    final VisitorLoginPresenterImpl presenter;

    VisitorLoginObserver(VisitorLoginPresenterImpl presenter) {
        this.presenter = presenter;
    }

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
                        // getCreated is compared to "1" without a null check; if it is missing,
                        // the exception lands in the catch below and the login ends in
                        // showLoginFailedRetry.
                        if (result.getUser().getCreated().equals("1")) {
                            FusionUtil.getInstance().fusionRegister("visitor");
                        }
                        // Arguments in order: id, name, plain password and token from the reply,
                        // the visitor login type string, an empty string, and the current time in
                        // milliseconds.
                        AccountInfo accountBean = new AccountInfo(result.getUser().getId(),
                                result.getUser().getName(),
                                result.getUser().getPassword(),
                                result.getUser().getToken(),
                                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                                "",
                                System.currentTimeMillis());
                        presenter.onAccountLogin(accountBean, result);
                    } else {
                        presenter.view.showMessage(ResourceLookup.getString(
                                ResourceLookup.getResourceId("login_fail", "string")));
                        presenter.view.showLoginFailedRetry();
                    }
                } else {
                    // Every non-ok status takes this branch, relogin included, since the visitor
                    // path has no relogin case; the server's errmsg is both shown and logged.
                    presenter.view.showMessage(result.getErrmsg());
                    LogUtils.log(result.getErrmsg());
                    presenter.view.showLoginFailedRetry();
                }
            } else {
                presenter.view.showMessage(ResourceLookup.getString(
                        ResourceLookup.getResourceId("login_fail", "string")));
                presenter.view.showLoginFailedRetry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showMessage(ResourceLookup.getString(
                    ResourceLookup.getResourceId("login_fail", "string")));
            presenter.view.showLoginFailedRetry();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.showMessage(ResourceLookup.getString(
                ResourceLookup.getResourceId("login_fail", "string")));
        presenter.view.showLoginFailedRetry();
    }
}
