/*
 * Runs the presenter's token login again when posted as a task.
 */
package com.lorlenix.wygamesdk.login;

class LoginFrameRunnable implements Runnable {
    final LoginViewDialogFrame frame;

    LoginFrameRunnable(LoginViewDialogFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.presenter.loginWithToken();
    }
}
