/*
 * Handles the reply to the bind-phone request sent by BindPhonePresenterImpl and turns it into a
 * message on the presenter's view. onNext reads the response body as text and parses it as JSON
 * into a bind result. Status "ok" shows the success string and then calls onBindSuccess. Any other
 * status shows the server's errmsg. A null parse result shows the bind-failure string, a read or
 * parse exception shows the verification-code error string, and onError shows the bind-failure
 * string.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.bean.result.ResultBindPhone.ResultBindPhoneBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 绑定手机
 */
class BindPhoneCallback implements Observer {
    /**
     * Used only to reach the presenter's package-visible view field, read afresh each time a reply
     * arrives.
     */
    final BindPhonePresenterImpl presenter;

    BindPhoneCallback(BindPhonePresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void handleBindResponse(ResponseBody responseBody) {
        try {
            String result = ResponseUtils.read(responseBody);
            ResultBindPhoneBody resultBindPhoneBody = DataUtils.fromJson(result, ResultBindPhoneBody.class);
            if (resultBindPhoneBody != null) {
                // A missing status makes this equals call throw, and the catch below then shows
                // the verification-code error instead of a bind message.
                if (resultBindPhoneBody.getStatus().equals("ok")) {
                    presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("bind_phone_succcess", "string")));
                    presenter.view.onBindSuccess();
                } else {
                    LogUtils.log(resultBindPhoneBody.getErrmsg());
                    presenter.view.showError(resultBindPhoneBody.getErrmsg());
                }
            } else {
                presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("bind_phone_faild", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_error", "string")));
        }
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("bind_phone_faild", "string")));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // The raw Observer delivers Object, so this cast relies on the model passing ResponseBody
        // items, as the bindPhone2 signature declares.
        handleBindResponse((ResponseBody) o);
    }
}
