/*
 * Runnable that InitResponseCallback.onError posts with a delay; when run it logs the current
 * retry count and the error, then calls util.init again.
 */
package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.utils.LogUtils;

class RetryInitTask implements Runnable{
    final Throwable e;
    final InitResponseCallback callback;

    RetryInitTask(InitResponseCallback callback,Throwable e){
        this.callback = callback;
        this.e = e;
    }

    @Override
    public void run() {
        LogUtils.log("Init onError:" + "重试" + callback.util.connectTimes + "次，" + e);
        callback.util.init();
    }
}
