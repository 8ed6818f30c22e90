/*
 * Runs the log-in-again screen for a known phone number in either code mode or password mode. Each
 * request builds a new PhoneLoginPresenter around a FixedPhoneView, so no state carries over from
 * a code request to the login that follows. The two modes differ only in which input the view
 * reads and in the model's login call.
 */
package com.lorlenix.wygamesdk.login.phone.again;

import com.lorlenix.wygamesdk.login.phone.FixedPhoneView;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModel;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountModel;
import com.lorlenix.wygamesdk.utils.Md5Utils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * Presenter of PhoneLoginAgainFragment. Code and password logins both run through
 * PhoneLoginPresenter, so they end like a phone login: account saved, game's login callback, next
 * screen.
 */
public class PhoneLoginAgainPresenter implements PhoneLoginAgainContract.PhoneLoginAgainPresenter {
    private final PhoneLoginAgainFragment view;

    public PhoneLoginAgainPresenter(PhoneLoginAgainFragment view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void switchToPwdLogin() {
        view.showPwdLoginMode();
    }

    @Override
    public void switchToCodeLogin() {
        view.showCodeLoginMode();
    }

    @Override
    public void requestVerificationCode(String phoneNum) {
        // A code request and a later code login use separate presenter instances, both reading the
        // same verification_code_et input.
        codeLogin(phoneNum).sendVerificationCode();
    }

    @Override
    public void submitLogin(boolean pwdLoginMode) {
        // Submission uses the phone number held by the fragment, not one typed on this screen.
        login(view.phoneNum, pwdLoginMode);
    }

    @Override
    public void login(String phoneNum, boolean pwdLoginMode) {
        if (!pwdLoginMode) {
            codeLogin(phoneNum).login();
            return;
        }
        // Password mode: the typed password takes the code's place and is sent hashed.
        new PhoneLoginPresenter(new FixedPhoneView(view, phoneNum, "pwd_et"), new PhoneLoginModel() {
            @Override
            public void login(String phone, String pwd, Observer<ResponseBody> loginCallback) {
                // Overrides only login: sending the code and the rest of the PhoneLoginModel
                // behaviour stay as inherited, but the password screen never requests a code.
                new WyAccountModel().login(phone, Md5Utils.encrypt(pwd), loginCallback);
            }
        }).login();
    }

    private PhoneLoginPresenter codeLogin(String phoneNum) {
        // The view reads the code from verification_code_et and the phone from phoneNum;
        // PhoneLoginModel does the network work.
        return new PhoneLoginPresenter(new FixedPhoneView(view, phoneNum, "verification_code_et"), new PhoneLoginModel());
    }
}
