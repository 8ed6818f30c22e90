/*
 * Pairs the re-login presenter operations (mode switches, code request, submit, and login by
 * number and mode) with a view type that adds nothing to BaseView.
 */
package com.lorlenix.wygamesdk.login.phone.again;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

public interface PhoneLoginAgainContract {

    interface PhoneLoginAgainPresenter extends BasePresenter {
        void switchToPwdLogin();

        void requestVerificationCode(String phoneNum);

        void submitLogin(boolean pwdLoginMode);

        void switchToCodeLogin();

        void login(String phoneNum,boolean pwdLoginMode);
    }

    interface PhoneLoginAgainView extends BaseView {

    }
}
