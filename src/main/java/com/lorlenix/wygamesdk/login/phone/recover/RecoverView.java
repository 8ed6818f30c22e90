package com.lorlenix.wygamesdk.login.phone.recover;

import com.lorlenix.wygamesdk.base.BaseView;

public interface RecoverView extends BaseView<RecoverContract> {
    void showError(String mess);

    void showAccountInfo(String account, String password);

    void startCountdown();

    String getCode();

    String getPhone();

    String getPassword();
}
