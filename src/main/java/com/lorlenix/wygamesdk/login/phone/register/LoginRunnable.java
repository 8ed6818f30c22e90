/*
 * Runnable that makes the fragment's presenter log in with the fragment's phone number, both read
 * at the moment run executes.
 */
package com.lorlenix.wygamesdk.login.phone.register;

class LoginRunnable implements Runnable {
    final PhoneRegisterFragment fragment;

    LoginRunnable(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PhoneRegisterFragment.getPresenter(fragment).login(fragment.phoneNumber);
    }
}
