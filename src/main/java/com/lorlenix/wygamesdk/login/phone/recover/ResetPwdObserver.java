/*
 * Observer for the reset-password request that turns the response into feedback on the presenter's
 * view. onNext reads the body as text, parses it into ResultResetPwdBody and branches: an ok
 * status with a user name shows a success toast and passes the name and plain password to the
 * presenter, any other status shows the server's error message, and every remaining outcome shows
 * the reset-failed toast. onSubscribe and onComplete do nothing.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import com.lorlenix.wygamesdk.bean.result.ResultResetPwd.ResultResetPwdBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * description: 重置密码回调处理
 **/
class ResetPwdObserver implements Observer<ResponseBody> {
    final RecoverPresenter presenter;
    // 新密码
    final String password;

    ResetPwdObserver(RecoverPresenter presenter, String password) {
        this.presenter = presenter;
        this.password = password;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody value) {
        handleResetResponse(value);
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors show the same reset-failed toast as a bad response.
        presenter.view.showToast(ResourceLookup.getString(
                ResourceLookup.getResourceId("recover_pwd_fail", "string")));
    }

    @Override
    public void onComplete() {
    }

    /**
     * 描述:处理重置密码回调
     **/
    public void handleResetResponse(ResponseBody value) {
        try {
            String data = ResponseUtils.read(value);
            ResultResetPwdBody body =
                    DataUtils.fromJson(data, ResultResetPwdBody.class);
            if (body != null) {
                // A null status throws here and lands in the catch block, which shows the
                // reset-failed toast.
                if (body.getStatus().equals("ok")) {
                    // An ok status without a user name is still treated as a failure.
                    if (body.getUser() != null && body.getUser().getName() != null) {
                        presenter.view.showToast(ResourceLookup.getString(
                                ResourceLookup.getResourceId("recover_pwd_successs", "string")));
                        String username = body.getUser().getName();
                        presenter.showMessage(username, password);
                    } else {
                        presenter.view.showToast(ResourceLookup.getString(
                                ResourceLookup.getResourceId("recover_pwd_fail", "string")));
                    }
                } else {
                    LogUtils.log(body.getErrmsg());
                    // The server's errmsg is shown as-is, after being logged.
                    presenter.view.showToast(body.getErrmsg());
                }
            } else {
                presenter.view.showToast(ResourceLookup.getString(
                        ResourceLookup.getResourceId("recover_pwd_fail", "string")));
            }
        } catch (Exception e) {
            // Read or parse exceptions show the reset-failed message, as in any other failure
            // case.
            e.printStackTrace();
            presenter.view.showToast(ResourceLookup.getString(
                    ResourceLookup.getResourceId("recover_pwd_fail", "string")));
        }
    }
}
