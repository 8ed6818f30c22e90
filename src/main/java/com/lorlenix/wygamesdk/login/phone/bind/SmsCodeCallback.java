/*
 * Handles the reply to the SMS code request sent by BindPhonePresenterImpl. onNext reads the body
 * as text and parses it into an SMS result. Status "ok" starts the view's countdown and then shows
 * the sent message, and any other status shows the server's errmsg. A null result, a read or parse
 * exception, or onError all show the send-error string. The view is reached through the
 * presenter's package-visible view field.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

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
            String resData = ResponseUtils.read(responseBody);
            ResultSmsCodeBody resultSmsCodeBody = DataUtils.fromJson(resData, ResultSmsCodeBody.class);
            if (resultSmsCodeBody != null) {
                // The countdown starts only after the server accepts the request. A null status
                // makes equals throw, which lands in the catch and shows the send-error message.
                if (resultSmsCodeBody.getStatus().equals("ok")) {
                    presenter.view.startCountdown();
                    presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_sent", "string")));
                } else {
                    LogUtils.log(resultSmsCodeBody.getErrmsg());
                    presenter.view.showError(resultSmsCodeBody.getErrmsg());
                }
            } else {
                presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // The raw Observer hands over Object, so this cast relies on requestSmsCode delivering
        // ResponseBody items, as its signature declares.
        handleSmsResponse((ResponseBody) o);
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
    }

    @Override
    public void onComplete() {

    }
}
