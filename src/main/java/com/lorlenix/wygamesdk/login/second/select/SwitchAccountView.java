/*
 * View callbacks for the switch-account screen, typed to the top-level SwitchAccountPresenter. It
 * repeats the six methods of the contract's nested view and adds four more: showAskBindPhone,
 * finishLogin, showAccounts and showMessage.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

public interface SwitchAccountView extends BaseView<SwitchAccountPresenter> {

    void showBindPhone(AccountInfo accountInfo, String bindAction);

    void showRealName(AccountInfo accountInfo, boolean isForce);

    void showToast(String msg);

    void showAccountList(List<AccountInfo> accounts);

    void onLoginFlowEnd();

    void hideLoading();

    void showAskBindPhone(AccountInfo accountInfo, String bindAction);

    void finishLogin();

    void showAccounts(List<AccountInfo> accounts);

    void showMessage(String msg);
}
