package com.lorlenix.wygamesdk.login.phone.register;

import com.lorlenix.wygamesdk.login.phone.FixedPhoneView;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModel;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenter;

/**
 * Presenter of PhoneRegisterFragment (verification login). The code request and the login run
 * through PhoneLoginPresenter; a number the server does not know yet is registered by that login.
 */
public class PhoneRegisterPresenter implements PhoneRegisterContract.RegisterPresenter {
    private final PhoneRegisterFragment view;

    public PhoneRegisterPresenter(PhoneRegisterFragment view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loginWithCode() {
        login(view.phoneNumber);
    }

    @Override
    public void requestCode(String phoneNum) {
        codeLogin(phoneNum).sendVerificationCode();
    }

    @Override
    public void login(String phoneNum) {
        codeLogin(phoneNum).login();
    }

    private PhoneLoginPresenter codeLogin(String phoneNum) {
        return new PhoneLoginPresenter(new FixedPhoneView(view, phoneNum, "verification_code_et"), new PhoneLoginModel());
    }
}
