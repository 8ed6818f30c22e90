/*
 * View methods for password recovery, repeating the RecoverPwdView calls plus extra toast, result,
 * code-sent and alternate phone and code getters.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import com.lorlenix.wygamesdk.base.BaseView;

public interface RecoverView extends BaseView<RecoverPwdContract.RecoverPresenter> {
    void showError(String mess);

    void showAccountInfo(String account, String password);

    void startCountdown();

    String getCode();

    String getPhone();

    String getPassword();

    void showToast(String message);

    void onPasswordRecovered(String username, String password);

    void onCodeSent();

    String getPhoneNum();

    String getVerificationCode();
}
