/*
 * Changes the current account's password through ChangePwdModel and reports the outcome with
 * toasts. changePwd shows loading, sends the request for SdkConfig.account, and then handles
 * exactly one response or error in the Observer.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;


import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.bean.result.ResultResetPwd.ResultResetPwdBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 修改密码
 */
public class ChangePwdController implements BasePresenter {
    private ChangePwdFragment view;
    private ChangePwdModel model;

    public ChangePwdController(ChangePwdFragment view, ChangePwdModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    public void changePwd(String oldPwd, final String newPwd) {
        view.showLoading();
        // The Observer ignores the Disposable, so this request cannot be cancelled from here.
        model.changePwd(SdkConfig.account, oldPwd, newPwd, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Loading is dismissed before parsing, so every onNext outcome, including an
                // exception, ends with it hidden.
                view.dismissLoading();
                try {
                    ResultResetPwdBody body = DataUtils.fromJson(ResponseUtils.read(responseBody), ResultResetPwdBody.class);
                    // Only the status "ok" counts as success; comparing with the constant keeps a
                    // null status from throwing. On success the new password is saved under
                    // SdkConfig.uid, then the success toast shows and the dialog closes.
                    if (body != null && "ok".equals(body.getStatus())) {
                        model.savePwd(SdkConfig.uid, newPwd);
                        view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("wy_change_pwd_success", "string")));
                        SdkCommonController.closeLoginDialog();
                    } else if (body != null) {
                        LogUtils.log(body.getErrmsg());
                        view.showToast(body.getErrmsg());
                    } else {
                        view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("wy_change_pwd_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("wy_change_pwd_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("wy_change_pwd_fail", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
