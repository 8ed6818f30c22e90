package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;

/**
 * Routes each result by PayDialogFrame.isCoinPay: coin payments go to the coin-pay listener, others
 * to the pay listener. With no listener registered, the result is dropped.
 */
final class PayCallback implements ICallBack<String> {

    public void handlePaySuccess(String data) {
        if (PayDialogFrame.isCoinPay) {
            if (WyGame.sIResultCoinPay != null) {
                WyGame.sIResultCoinPay.onSuccess(data);
            }
        } else {
            if (WyGame.sIResultPay != null) {
                WyGame.sIResultPay.onSuccess(data);
            }
        }
    }

    @Override
    public void onFail(String errorMsg) {
        if (PayDialogFrame.isCoinPay) {
            if (WyGame.sIResultCoinPay != null) {
                WyGame.sIResultCoinPay.onFail(errorMsg);
            }
        } else {
            if (WyGame.sIResultPay != null) {
                WyGame.sIResultPay.onFail(errorMsg);
            }
        }
    }


    @Override
    public void onSuccess(String data) {
        handlePaySuccess(data);
    }

}
