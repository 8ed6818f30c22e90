/*
 * Observer for the verification-code request that reports the outcome through the presenter's
 * view. onNext reads and parses the body into ResultSmsCodeBody; an ok status calls onCodeSent and
 * shows a sent toast, another status shows the server's error message, and a null body, a read or
 * parse exception, or onError shows the send-error toast.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * description: 发送验证码回调处理
 **/
class SendCodeObserver implements Observer<ResponseBody> {
    final RecoverPresenter presenter;

    SendCodeObserver(RecoverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody value) {
        handleSendCodeResponse(value);
    }

    /**
     * A failed request shows the send-error toast.
     */
    @Override
    public void onError(Throwable e) {
        presenter.view.showToast(
                ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
    }

    @Override
    public void onComplete() {
    }

    /**
     * 描述: 处理发送验证码回调
     **/
    public void handleSendCodeResponse(ResponseBody value) {
        try {
            String data = ResponseUtils.read(value);
            ResultSmsCodeBody body = DataUtils.fromJson(data, ResultSmsCodeBody.class);
            if (body != null) {
                // A null status throws here and is caught below, giving the send-error toast.
                if (body.getStatus().equals("ok")) {
                    // The view is told the code was sent before the toast is shown.
                    presenter.view.onCodeSent();
                    presenter.view.showToast(
                            ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_sent", "string")));
                } else {
                    LogUtils.log(body.getErrmsg());
                    // Server-side rejection text is logged and then shown to the user unchanged.
                    presenter.view.showToast(body.getErrmsg());
                }
            } else {
                presenter.view.showToast(
                        ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showToast(
                    ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
        }
    }
}
