/*
 * Fast-login result handler: success does nothing, while each failure increments
 * SdkController.retryCount and schedules FastLoginRetryTask one second later; the fourth counted
 * failure resets the count and stops.
 */
package com.lorlenix.wygamesdk.common;

import android.os.Handler;

import com.lorlenix.wygamesdk.result.IResult;

final class FastLoginCallback implements IResult<String> {
    public void handleFastLoginSuccess(String data) {
    }


    @Override
    public void onFail(String errorMsg) {
        SdkController.retryCount++;
        if (SdkController.retryCount > 3) {
            SdkController.retryCount = 0;
        } else {
            new Handler().postDelayed(new FastLoginRetryTask(this), 1000);
        }
    }

    @Override
    public void onSuccess(String data) {
        handleFastLoginSuccess(data);
    }
}
