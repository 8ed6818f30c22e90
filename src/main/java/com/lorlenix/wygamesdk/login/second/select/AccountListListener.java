/*
 * Reacts to taps in the account popup. Selecting makes the tapped entry the fragment's current
 * account. Deleting drops the entry from the list and, through the presenter, from storage.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

class AccountListListener implements AccountListAdapter.AccountItemListener {

    final SwitchLoggedinAccountFragment fragment;

    final List accounts;

    AccountListListener(SwitchLoggedinAccountFragment fragment, List accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public void onItemSelect(int position) {
        fragment.currentAccount = (AccountInfo) accounts.get(position);
        fragment.updateAccountView();
        fragment.dismissAccountPopup();
    }

    @Override
    public void onItemDelete(int position) {
        // The entry is read before removal so its uid is still available for the stored-row delete
        // at the end. If the removed entry was first and others remain, the new first entry
        // becomes current.
        AccountInfo info = (AccountInfo) accounts.get(position);
        accounts.remove(position);
        fragment.accountAdapter.refresh();
        if (position == 0 && accounts.size() > 0) {
            fragment.currentAccount = (AccountInfo) accounts.get(0);
            fragment.updateAccountView();
        }
        fragment.presenter.removeAccount(info.getUid());
    }
}
