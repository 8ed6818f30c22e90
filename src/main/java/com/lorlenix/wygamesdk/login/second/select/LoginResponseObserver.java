/*
 * Receives the raw HTTP body of a switch-account login, parses it as JSON into a login result and
 * reports to the presenter and its view. A result with status "ok" and a user has that user's id
 * and token copied onto the pending account, which then goes to handleLoginResult. Every other
 * outcome shows the network-failure or server message and hides loading. The view is reached
 * through the presenter's package-private view field.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

class LoginResponseObserver implements Observer {

    final SwitchAccountPresenterImpl presenter;

    final AccountInfo info;

    LoginResponseObserver(SwitchAccountPresenterImpl presenter, AccountInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public void onSubscribe(Disposable d) {
        //未用到
    }

    public void handleResponse(ResponseBody response) {
        try {
            String jsonString = ResponseUtils.read(response);
            // A null parse result is treated as a network failure, the same as a missing user.
            ResultLoginBody loginBody = DataUtils.fromJson(jsonString, ResultLoginBody.class);
            if (loginBody != null) {
                if (loginBody.getStatus().equals("ok")) {
                    if (loginBody.getUser() != null) {
                        info.setUid(loginBody.getUser().getId());
                        info.setToken(loginBody.getUser().getToken());
                        // The phone is cleared before handing over, so the row saved for this
                        // login holds an empty phone.
                        info.setPhone("");
                        presenter.handleLoginResult(info, loginBody);
                    } else {
                        presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                        presenter.view.hideLoading();
                    }
                } else {
                    presenter.view.showMessage(loginBody.getErrmsg());
                    presenter.view.hideLoading();
                    LogUtils.log(loginBody.getErrmsg());
                }
            } else {
                presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                presenter.view.hideLoading();
            }

        } catch (Exception e) {
            // Unlike the other failure paths, a thrown exception also ends the login flow with
            // finishLogin.
            e.printStackTrace();
            presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
            presenter.view.hideLoading();
            presenter.view.finishLogin();
        }
    }

    @Override
    public void onNext(Object o) {
        handleResponse((ResponseBody) o);
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors only show the message and hide loading; the view is not told to finish.
        presenter.view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
        presenter.view.hideLoading();
    }

    @Override
    public void onComplete() {
        //未用到
    }
}
