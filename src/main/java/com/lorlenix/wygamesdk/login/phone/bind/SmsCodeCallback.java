package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.utils.ErrorLogger;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyReader;
import com.lorlenix.wygamesdk.utils.SpUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 获取验证码
 */
class SmsCodeCallback implements Observer {
    final BindPhonePresenterImpl presenter;
    SmsCodeCallback(BindPhonePresenterImpl bindPhonePresenterImpl) {
        this.presenter = bindPhonePresenterImpl;
    }

    public void handleSmsResponse(ResponseBody responseBody) {
        try {
            String resData = ResponseBodyReader.a(responseBody);
            ResultSmsCodeBody resultSmsCodeBody = (ResultSmsCodeBody) SpUtils.a(resData, ResultSmsCodeBody.class);
            if (resultSmsCodeBody != null) {
                if (resultSmsCodeBody.getStatus().equals("ok")) {
                    presenter.view.startCountdown();
                    presenter.view.showError(ResourceIdUtils.a(ResourceIdUtils.a("verification_code_sent", "string")));
                } else {
                    ErrorLogger.a(resultSmsCodeBody.getErrmsg());
                    presenter.view.showError(resultSmsCodeBody.getErrmsg());
                }
            } else {
                presenter.view.showError(ResourceIdUtils.a(ResourceIdUtils.a("verification_code_send_error", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showError(ResourceIdUtils.a(ResourceIdUtils.a("verification_code_send_error", "string")));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        handleSmsResponse((ResponseBody) o);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
