/*
 * A Runnable that logs in the fragment's current account through its presenter. It reads both
 * fragment fields when it runs, not when it is created.
 */
package com.lorlenix.wygamesdk.login.second.select;

class DelayedLoginTask implements Runnable {

    final SwitchLoggedinAccountFragment fragment;

    DelayedLoginTask(SwitchLoggedinAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.presenter.loginWithAccount(fragment.currentAccount);
    }
}
