/*
 * Declares the three roles of phone binding. The view exposes typed input, messages, the countdown
 * and success; the presenter reacts to get-code and finish taps, the latter with a uid. The API
 * sends code and bind requests and delivers ResponseBody results to an Observer.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

import okhttp3.ResponseBody;

public interface BindPhoneContract {

    interface BindPhoneView extends BaseView<BindPhonePresenter> {
        void showMessage(String msg);

        String getPhoneNum();

        String getVerificationCode();

        void onBindSuccess();

        void startCountDown();
    }

    interface BindPhonePresenter extends BasePresenter {

        void onGetCodeClicked();

        void onFinishClicked(String uid);
    }

    interface BindPhoneApi {
        void requestSmsCode(String phoneNum, Observer<ResponseBody> observer);

        void bindPhone2(String uid, String phone, String verifyCode, Observer<ResponseBody> observer);
    }
}
