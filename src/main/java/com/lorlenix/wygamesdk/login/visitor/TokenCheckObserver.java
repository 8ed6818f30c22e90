/*
 * Receives the server reply to a token check, parses it into a ResultLoginBody and reports the
 * outcome through the VisitorLoginPresenterImpl it was built with. On status "ok" with a user, it
 * writes the returned uid and token into the AccountInfo it holds and hands both to
 * presenter.onTokenLogin. Status "relogin" sends the view to showAccountLoginStart with that same
 * AccountInfo. Any other status, a missing user, an unreadable body or a transport error ends in a
 * message on presenter.view. The AccountInfo is the caller's object and is changed in place before
 * onTokenLogin sees it.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

class TokenCheckObserver implements Observer<ResponseBody> {
    final VisitorLoginPresenterImpl presenter;
    /**
     * The account being checked, kept so the success branch can update it and the relogin branch
     * can pass it back to the view.
     */
    final AccountInfo accountInfo;

    TokenCheckObserver(VisitorLoginPresenterImpl presenter, AccountInfo accountInfo) {
        this.presenter = presenter;
        this.accountInfo = accountInfo;
    }

    /**
     * The Disposable is not kept, so nothing in this class can cancel the request once it has
     * started.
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
                // getStatus is compared without a null check, so a reply with no status throws
                // here and ends in the catch block's generic login_fail path.
                if (result.getStatus().equals("ok")) {
                    if (result.getUser() != null) {
                        accountInfo.setUid(result.getUser().getId());
                        accountInfo.setToken(result.getUser().getToken());
                        // Phone is set to an empty string, not left at whatever the caller's
                        // object held before.
                        accountInfo.setPhone("");
                        presenter.onTokenLogin(accountInfo, result);
                    } else {
                        // An ok reply without a user shows the login_fail text but, unlike the
                        // other failure branches, makes no showLoginFailed call.
                        presenter.view.showMessage(ResourceLookup.getString(
                                ResourceLookup.getResourceId("login_fail", "string")));
                    }
                } else if (result.getStatus().equals("relogin")) {
                    presenter.view.showMessage(result.getErrmsg());
                    LogUtils.log(result.getErrmsg());
                    presenter.view.showAccountLoginStart(accountInfo);
                } else {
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
            e.printStackTrace();
            presenter.view.showMessage(ResourceLookup.getString(
                    ResourceLookup.getResourceId("login_fail", "string")));
            presenter.view.showLoginFailed();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Transport failures end the same way as a reply that parses to null, and the Throwable itself
     * is not logged.
     */
    @Override
    public void onError(Throwable e) {
        presenter.view.showMessage(ResourceLookup.getString(
                ResourceLookup.getResourceId("login_fail", "string")));
        presenter.view.showLoginFailed();
    }
}
