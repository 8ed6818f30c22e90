/*
 * Presenter contract: check the entered credentials, then submit them as a login or a
 * registration.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.base.BasePresenter;

public interface WyAccountPresenter extends BasePresenter {

    void validateInput();

    void submitAccount(boolean isLogin);
}
