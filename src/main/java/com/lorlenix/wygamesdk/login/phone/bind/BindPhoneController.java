/*
 * Presenter for the bind-phone screen: it checks input read from the view, asks the model to send
 * an SMS code or to bind the phone, and maps each reply to a view message. The constructor links
 * both sides by calling view.setPresenter(this). Getting a code needs a valid phone number.
 * Binding needs a valid number and a non-empty code. On server status "ok" the bind path also
 * stores the new number for the account through AccountDao before telling the view. Each request
 * uses an anonymous Observer whose onNext reads and parses the body, while failures show fixed
 * string resources.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultBindPhone.ResultBindPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;

import okhttp3.ResponseBody;

public class BindPhoneController implements BindPhoneContract.BindPhonePresenter {

    private BindPhoneContract.BindPhoneApi model;
    private BindPhoneContract.BindPhoneView view;

    public BindPhoneController(BindPhoneContract.BindPhoneView view, BindPhoneContract.BindPhoneApi model) {
        this.view = view;
        this.model = model;

        // This passes this out while the constructor is still running, but both fields are already
        // assigned, so anything setPresenter calls back into sees them set.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onGetCodeClicked() {
        String mobile = view.getPhoneNum();

        // An invalid number only shows a message and returns, so no SMS request is sent and no
        // countdown starts.
        if (!ResourceLookup.isPhoneNumber(mobile)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        // The anonymous observer captures the view field and uses it when the reply arrives, which
        // may be well after this method has returned.
        model.requestSmsCode(mobile, new Observer() {

            @Override
            public void onError(Throwable e) {
                view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }

            public void handleSmsResponse(ResponseBody responseBody) {
                try {
                    String result = ResponseUtils.read(responseBody);
                    ResultSmsCodeBody resultSmsCodeBody = DataUtils.fromJson(result, ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        // The countdown starts only once the server answers "ok", so a rejected or
                        // failed send never starts it. A null status throws here and ends in the
                        // catch with the send-error message.
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            view.startCountDown();
                            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_sent", "string")));
                        } else {
                            LogUtils.log(resultSmsCodeBody.getErrmsg());
                            view.showMessage(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                        view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
                }
            }

            @Override
            public void onNext(Object o) {
                handleSmsResponse((ResponseBody) o);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void onFinishClicked(String wkAccount) {
        String mobile = view.getPhoneNum();

        if (!ResourceLookup.isPhoneNumber(mobile)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        String code = view.getVerificationCode();
        // TextUtils.isEmpty treats both null and "" as missing, so no bind request is sent without
        // a code.
        if (TextUtils.isEmpty(code)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_verification_code", "string")));
            return;
        }

        // wkAccount and mobile are captured by the inner observer, so the number stored on success
        // is the one validated here, even if the field text changes before the reply.
        model.bindPhone2(wkAccount, mobile, code, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            public void handleBindResponse(ResponseBody responseBody) {
                try {
                    String dataFromResponse = ResponseUtils.read(responseBody);
                    ResultBindPhoneBody resultBindPhoneBody = DataUtils.fromJson(dataFromResponse, ResultBindPhoneBody.class);
                    if (resultBindPhoneBody != null) {
                        if (resultBindPhoneBody.getStatus().equals("ok")) {
                            // The local account record is updated before the success message and
                            // onBindSuccess, and only for status "ok". Error replies, null results
                            // and exceptions leave it unchanged.
                            AccountDao.updatePhone(wkAccount, mobile);
                            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("bind_phone_succcess", "string")));
                            view.onBindSuccess();
                        } else {
                            LogUtils.log(resultBindPhoneBody.getErrmsg());
                            view.showMessage(resultBindPhoneBody.getErrmsg());
                        }
                    } else {
                        view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("bind_phone_faild", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Read or parse exceptions, including a null status, show the
                    // verification-code error. This differs from the bind-failure text used for a
                    // null result or onError.
                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_error", "string")));
                }
            }

            @Override
            public void onNext(Object o) {
                // The cast assumes the model delivers ResponseBody items, as bindPhone2 declares
                // for its observer.
                handleBindResponse((ResponseBody) o);
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("bind_phone_faild", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
