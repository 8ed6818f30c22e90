/*
 * Presenter for password recovery that reads input from its view, validates it, and hands each
 * request to the model with a new observer that reports back through the view. nextStep stores the
 * phone number and code in fields before calling resetPassword, which reads them, so resetPassword
 * depends on a prior nextStep for those values. The constructor registers the presenter with the
 * view, so the view holds it as soon as construction ends.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * description: 找回密码界面逻辑
 **/
public class RecoverPresenter implements RecoverPwdContract.RecoverPresenter {

    // 手机号码
    private String phone;
    // 验证码
    private String code;

    /**
     * Package-private so the observers can show toasts and report results through it.
     */
    RecoverView view;
    private RecoverPwdContract.PhoneAccountModel model;

    public RecoverPresenter(RecoverView view, RecoverPwdContract.PhoneAccountModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * Called by ResetPwdObserver after a successful reset, with the server's user name and the
     * plain password.
     */
    final void showMessage(String username, String password) {
        view.onPasswordRecovered(username, password);
    }


    /**
     * 描述: 发送验证码
     **/
    @Override
    public void sendVerificationCode() {
        // 获取要操作的手机号码
        String num = view.getPhoneNum();
        // 检查手机号是否正确
        if (!ResourceLookup.isPhoneNumber(num)) {
            view.showToast(ResourceLookup.getString(
                    ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        model.requestVerificationCode(num, new SendCodeObserver(this));
    }

    /**
     * 描述: 校验手机号与验证码后重置密码
     **/
    @Override
    public void nextStep() {
        // 获取要操作的手机号码
        phone = view.getPhoneNum();
        // 检查手机号是否正确
        if (!ResourceLookup.isPhoneNumber(phone)) {
            view.showToast(ResourceLookup.getString(
                    ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        // 获取输入的验证码
        code = view.getVerificationCode();
        if (TextUtils.isEmpty(code)) {
            view.showToast(ResourceLookup.getString(
                    ResourceLookup.getResourceId("please_enter_verification_code", "string")));
            return;
        }
        resetPassword();
    }

    /**
     * 描述: 重置密码
     **/
    @Override
    public void resetPassword() {
        // 获取要进行重置的新密码
        String psw = view.getPassword();
        // The minimum length comes from an integer resource; a shorter password stops here with a
        // toast and sends no request.
        if (psw.length() < ResourceLookup.getInteger(ResourceLookup.getResourceId("pwd_min_length", "integer"))) {
            view.showToast(ResourceLookup.getString(ResourceLookup.getResourceId("pwd_length", "string")));
            return;
        }

        // 转换后的密码提交给服务器，原密码交给回调
        String encodedPsw = Md5Utils.encrypt(psw);
        // Only the Md5Utils.encrypt result goes to the server; the plain password travels in the
        // observer for the success callback.
        model.submitForm(phone, code, encodedPsw, new ResetPwdObserver(this, psw));
    }
}
