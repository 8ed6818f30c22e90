/*
 * Runnable posted by schedulePayDialog; when it runs, it reopens the pay dialog with no
 * PaymentInfo and the autoShow flag it was given.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;

final class PayDelayTask implements Runnable {
    final Activity activity;
    final boolean autoShow;

    PayDelayTask(Activity activity, boolean autoShow) {
        this.activity = activity;
        this.autoShow = autoShow;
    }

    @Override
    public void run() {
        SdkController.showPayDialog(activity, null, autoShow);
    }
}
