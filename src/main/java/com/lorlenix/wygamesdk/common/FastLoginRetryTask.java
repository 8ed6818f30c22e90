/*
 * Runnable posted after a failed fast login; it logs the current SdkController.retryCount and
 * starts a fresh attempt through SdkController.fastLogin.
 */
package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.utils.LogUtils;

class FastLoginRetryTask implements Runnable {
    final FastLoginCallback fastLoginCallback;

    FastLoginRetryTask(FastLoginCallback callback) {
        fastLoginCallback = callback;
    }

    @Override
    public void run() {
        LogUtils.log("fast login init:重试" + SdkController.retryCount + "次");
        SdkController.fastLogin();
    }
}
