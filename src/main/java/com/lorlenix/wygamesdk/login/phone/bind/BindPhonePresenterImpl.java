/*
 * Presenter for BindPhoneView: it checks the phone number and code the view supplies, then hands
 * the request to the model with a dedicated callback class. SmsCodeCallback handles code requests
 * and BindPhoneCallback handles binding. Both callbacks receive this presenter and write results
 * through its view field, which is why that field is package-visible. The constructor registers
 * itself with the view through setPresenter.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

public class BindPhonePresenterImpl implements BindPhonePresenter {

    BindPhoneView view;
    private BindPhoneContract.BindPhoneApi model;

    public BindPhonePresenterImpl(BindPhoneView view, BindPhoneContract.BindPhoneApi model) {
        this.view = view;
        this.model = model;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void sendVerificationCode() {
        String mobile = view.getPhone();

        // An invalid number shows an error and returns before any request, so SmsCodeCallback
        // never runs in that case.
        if (!ResourceLookup.isPhoneNumber(mobile)) {
            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        model.requestSmsCode(mobile, new SmsCodeCallback(BindPhonePresenterImpl.this));
    }

    @Override
    public void bindPhone(@NonNull String account) {
        String mobile = view.getPhone();

        if (!ResourceLookup.isPhoneNumber(mobile)) {
            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        String code = view.getCode();
        if (TextUtils.isEmpty(code)) {
            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_verification_code", "string")));
            return;
        }

        // Only the phone and code are checked. The account is passed to the model unchanged.
        model.bindPhone2(account, mobile, code, new BindPhoneCallback(BindPhonePresenterImpl.this));
    }
}
