/*
 * Declares the same three operations as the presenter nested in SwitchAccountContract, as a
 * separate top-level type.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.bean.AccountInfo;

public interface SwitchAccountPresenter extends BasePresenter {

    void loadAccounts();

    void loginWithAccount(AccountInfo accountInfo);

    void removeAccount(String uid);
}
