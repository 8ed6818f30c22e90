/*
 * Tapping a saved-account row copies the account at that position in SdkConfig.accountList into
 * the fragment's account field, then refreshes the fragment.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.config.SdkConfig;

class AccountItemListener implements AccountAdapter.OnAccountItemListener {
    final WyAccountRegisterOrLoginFragment mFragment;

    AccountItemListener(WyAccountRegisterOrLoginFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        mFragment.accountText.setText(SdkConfig.accountList.get(position));
        mFragment.refresh();
    }
}
