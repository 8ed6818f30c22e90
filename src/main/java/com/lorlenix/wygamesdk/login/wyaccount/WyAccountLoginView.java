/*
 * The view the account presenter drives: it supplies the typed credentials, shows messages and
 * loading, and ends by finishing login or opening a verification page.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

public interface WyAccountLoginView extends BaseView<WyAccountPresenter> {

    String getAccount();

    String getPassword();

    void showMessage(String message);

    void onInputValid();

    void hideLoading();

    void finishLogin();

    void showVerifyPage(AccountInfo accountInfo, String action);

    void showRealNameVerify(AccountInfo accountInfo, boolean required);
}
