/*
 * Presenter operations for the re-login screen: the same set as the contract's presenter, with
 * login named loginWithPhone.
 */
package com.lorlenix.wygamesdk.login.phone.again;

import com.lorlenix.wygamesdk.base.BasePresenter;

public interface PhoneLoginAgainActions extends BasePresenter {
    void switchToPwdLogin();

    void requestVerificationCode(String phoneNum);

    void submitLogin(boolean pwdLoginMode);

    void switchToCodeLogin();

    void loginWithPhone(String phoneNum, boolean pwdLoginMode);
}
