/*
 * When run, passes the fragment's accounts to the account helper that
 * WyAccountRegisterOrLoginFragment.getAccountHelper returns for this fragment.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

class FragmentUpdateTask implements Runnable {

    final WyAccountRegisterOrLoginFragment mFragment;

    FragmentUpdateTask(WyAccountRegisterOrLoginFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        WyAccountRegisterOrLoginFragment.getAccountHelper(mFragment)
                .updateAccounts(mFragment.accounts);
    }
}
