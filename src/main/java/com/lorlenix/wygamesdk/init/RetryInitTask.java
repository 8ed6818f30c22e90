package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.utils.ErrorLogger;

class RetryInitTask implements Runnable{
    final Throwable e;
    final InitResponseCallback callback;

    RetryInitTask(InitResponseCallback callback,Throwable e){
        this.callback = callback;
        this.e = e;
    }

    @Override
    public void run() {
        ErrorLogger.log("Init onError:" + "重试" + callback.util.connectTimes + "次，" + e);
        callback.util.init();
    }
}
