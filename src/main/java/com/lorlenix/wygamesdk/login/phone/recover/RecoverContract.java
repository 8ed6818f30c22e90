/*
 * Presenter for password recovery by phone. It sends an SMS code, then on nextStep checks the
 * phone and code, stores them in fields and calls resetPassword. That method checks the new
 * password length, hashes it with Md5Utils, and submits the phone, code and hash through the
 * model. On status "ok" with a user name in the reply, it shows a success message and gives the
 * view the account name and the plain new password. The phone and code fields are filled only by
 * nextStep, so resetPassword depends on nextStep having run first, even though it is public.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultResetPwd.ResultResetPwdBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;

import okhttp3.ResponseBody;

public class RecoverContract implements RecoverPwdContract.RecoverPresenter {

    /**
     * Assigned at the start of nextStep, before validation, so after a failed check it still holds
     * the rejected input.
     */
    private String phone;
    /**
     * Assigned by nextStep only after the phone passes its check, and read later by resetPassword
     * for the submit call.
     */
    private String code;
    private RecoverPwdContract.PhoneAccountModel model;

    private RecoverPwdContract.RecoverPwdView view;

    public RecoverContract(RecoverPwdContract.RecoverPwdView bindPhoneView, RecoverPwdContract.PhoneAccountModel bindPhoneApi) {
        this.view = bindPhoneView;
        this.model = bindPhoneApi;

        // Registers this presenter with the view, so its clicks reach sendVerificationCode and
        // nextStep.
        bindPhoneView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * 显示账号和修改后的密码，提供用户登录
     *
     * @param account  账号
     * @param password 修改后的密码
     */
    private void showRecoverInfo(String account, String password) {
        view.showAccountInfo(account, password);
    }

    @Override
    public void sendVerificationCode() {
        String mobile = view.getPhone();

        if (!ResourceLookup.isPhoneNumber(mobile)) {
            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        model.requestVerificationCode(mobile, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            public void handleSendCodeResponse(ResponseBody responseBody) {
                try {
                    String result = ResponseUtils.read(responseBody);
                    ResultSmsCodeBody resultSmsCodeBody = DataUtils.fromJson(result, ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        // Only an "ok" reply starts the countdown. A null status throws and ends
                        // in the catch with the send-error message.
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            view.startCountdown();
                            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_sent", "string")));
                        } else {
                            LogUtils.log(resultSmsCodeBody.getErrmsg());
                            view.showError(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                        view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
                }
            }

            @Override
            public void onNext(Object o) {
                handleSendCodeResponse((ResponseBody) o);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void nextStep() {
        phone = view.getPhone();

        // An invalid phone stops here, and resetPassword is not reached.
        if (!ResourceLookup.isPhoneNumber(phone)) {
            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        code = view.getCode();
        if (TextUtils.isEmpty(code)) {
            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_verification_code", "string")));
            return;
        }

        // Reached only when both the phone and the code pass, so the fields resetPassword reads
        // are set.
        resetPassword();
    }

    public void resetPassword() {
        // Final so the reply observer can show the plain password after success. The model
        // receives only its MD5 digest.
        final String newPwd = view.getPassword();
        // 校验新密码
        int minPwdLen = ResourceLookup.getInteger(ResourceLookup.getResourceId("pwd_min_length", "integer"));
        // Example: if pwd_min_length were 6, "abc12" (5 characters) shows the pwd_length message
        // and sends nothing. The view trims the input, so surrounding spaces do not count toward
        // the length.
        if (newPwd.length() < minPwdLen) {
            view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("pwd_length", "string")));
            return;
        }

        // The model gets only this digest, while newPwd keeps the plain text for display after
        // success.
        String encodedPassword = Md5Utils.encrypt(newPwd);
        model.submitForm(phone, code, encodedPassword, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            public void handleResetResponse(ResponseBody responseBody) {
                try {
                    String result = ResponseUtils.read(responseBody);
                    ResultResetPwdBody resultResetPwdBody = DataUtils.fromJson(result, ResultResetPwdBody.class);
                    if (resultResetPwdBody != null) {
                        if (resultResetPwdBody.getStatus().equals("ok")) {
                            // An "ok" status without a user or a user name counts as failure,
                            // since there is no account name to show.
                            if (resultResetPwdBody.getUser() != null && resultResetPwdBody.getUser().getName() != null) {
                                view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("recover_pwd_successs", "string")));
                                String wkAccount = resultResetPwdBody.getUser().getName();
                                // Gives the view the returned account name and the plain new
                                // password typed by the user, not anything echoed by the server.
                                showRecoverInfo(wkAccount, newPwd);
                            } else {
                                view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("recover_pwd_fail", "string")));
                            }
                        } else {
                            LogUtils.log(resultResetPwdBody.getErrmsg());
                            view.showError(resultResetPwdBody.getErrmsg());
                        }
                    } else {
                        view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("recover_pwd_fail", "string")));
                    }
                } catch (Exception e) {
                    // Read or parse exceptions, including a null status, show the same
                    // recover-failure message as a null result or onError.
                    e.printStackTrace();
                    view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("recover_pwd_fail", "string")));
                }
            }

            @Override
            public void onNext(Object o) {
                handleResetResponse((ResponseBody) o);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(ResourceLookup.getString(ResourceLookup.getResourceId("recover_pwd_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
