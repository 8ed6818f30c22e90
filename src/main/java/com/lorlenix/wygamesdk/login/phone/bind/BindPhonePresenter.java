/*
 * Presenter actions for the bind-phone screen: request an SMS code, then bind the phone to an
 * account.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.support.annotation.NonNull;

import com.lorlenix.wygamesdk.base.BasePresenter;

public interface BindPhonePresenter extends BasePresenter {
    void sendVerificationCode();

    void bindPhone(@NonNull String wkId);
}
