package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

class AccountListListener implements AccountListCallback {

    final SwitchLoggedinAccountFragment fragment;

    final List accounts;

    AccountListListener(SwitchLoggedinAccountFragment fragment, List accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public void onItemSelect(int position) {
        fragment.selectedAccount = (AccountInfo) accounts.get(position);
        fragment.showSelectedAccount();
        fragment.hideAccountList();
    }

    @Override
    public void onItemDelete(int position) {
        AccountInfo info = (AccountInfo) accounts.get(position);
        accounts.remove(position);
        fragment.accountAdapter.refresh();
        if (position == 0 && accounts.size() > 0) {
            fragment.selectedAccount = (AccountInfo) accounts.get(0);
            fragment.showSelectedAccount();
        }
        SwitchLoggedinAccountFragment.getPresenter(fragment).deleteAccount(info.getUid());
    }
}
