/*
 * View side of the bind-phone screen, used by BindPhonePresenterImpl and both of its callbacks.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.base.BaseView;

public interface BindPhoneView extends BaseView<BindPhonePresenter>{
    void showError(String mess);

    String getPhone();

    String getCode();

    void onBindSuccess();

    void startCountdown();
}
