/*
 * Runnable that calls login on the fragment's presenter, using the fragment's phone number and
 * password-mode flag as they stand at run time.
 */
package com.lorlenix.wygamesdk.login.phone.again;

class PhoneLoginAgainLoginTask implements Runnable{
    final PhoneLoginAgainFragment fragment;

    PhoneLoginAgainLoginTask(PhoneLoginAgainFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void run() {
        fragment.getPresenter().login(fragment.phoneNum, fragment.pwdLoginMode);
    }
}
