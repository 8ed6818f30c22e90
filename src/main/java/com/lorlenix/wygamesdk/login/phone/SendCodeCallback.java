/*
 * Handles the server reply to a verification-code request. onNext casts the item to a
 * ResponseBody, then reads and parses it into a ResultSmsCodeBody. The outcome is reported through
 * presenter.view2: an ok status starts the resend countdown and shows the sent message, and a
 * non-ok status logs and shows the server errmsg. An unparseable reply or any exception shows the
 * send-error string.
 */
package com.lorlenix.wygamesdk.login.phone;

import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class SendCodeCallback implements Observer {
    final RxPhoneLoginPresenter presenter;

    SendCodeCallback(RxPhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void onSubscribe(Disposable d) {
    }

    public void handleSmsResponse(ResponseBody rb) {
        try {
            String value = ResponseUtils.read(rb);
            ResultSmsCodeBody baseResultBodyBean = DataUtils.fromJson(value, ResultSmsCodeBody.class);

            if (baseResultBodyBean != null) {
                if (baseResultBodyBean.getStatus().equals("ok")) {
                    // The countdown starts only on ok, so a failed request leaves the button
                    // available for another try.
                    presenter.view2.resetSendButton();
                    presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_sent", "string")));
                } else {
                    LogUtils.log(baseResultBodyBean.getErrmsg());
                    presenter.view2.showMessage(baseResultBodyBean.getErrmsg());
                }
            } else {
                presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
        }
    }

    /**
     * Items must be ResponseBody; anything else throws ClassCastException here, outside the
     * handler's try block.
     */
    public void onNext(Object t) {
        handleSmsResponse((ResponseBody) t);
    }

    public void onError(Throwable e) {
        presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
    }

    public void onComplete() {
    }
}
