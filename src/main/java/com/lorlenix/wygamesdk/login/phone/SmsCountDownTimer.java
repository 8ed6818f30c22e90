/*
 * A countdown that writes the remaining whole seconds onto the fragment's get-code button on each
 * tick, and at the end resets the button using the width it was given.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.os.CountDownTimer;

class SmsCountDownTimer extends CountDownTimer {

    final PhoneLoginFragment fragment;
    final int buttonWidth;

    SmsCountDownTimer(PhoneLoginFragment fragment, long millisInFuture, long countDownInterval, int buttonWidth) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.buttonWidth = buttonWidth;
    }

    @Override
    public void onFinish() {
        fragment.resetGetCodeButton(buttonWidth);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 4,999 ms left shows 4.
        fragment.getCodeButton.setText(millisUntilFinished / 1000 + "");
    }
}
