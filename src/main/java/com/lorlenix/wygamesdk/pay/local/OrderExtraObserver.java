/*
 * Handles the response to an order-extra request made for LocalPayManager and decides how the pay
 * flow ends for the order id, pay type and pay URL it was built with. Every outcome first hides
 * the owner view's loading indicator. The view shows a popup only when the body parses, its status
 * is "ok" and it carries a popup. A non-ok status, a null parse, an exception while reading or
 * parsing, or a stream error each call finishPay with the same three values.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class OrderExtraObserver implements Observer {
    /**
     * All UI calls go through owner.view; the observer keeps no state of its own beyond these four
     * values.
     */
    final LocalPayManager owner;
    final String orderId;
    final String payType;
    final String payUrl;

    OrderExtraObserver(LocalPayManager owner, String orderId, String payType, String payUrl) {
        this.owner = owner;
        this.orderId = orderId;
        this.payType = payType;
        this.payUrl = payUrl;
    }

    public void handleOrderExtra(ResponseBody body) {
        owner.view.dismissLoading();
        try {
            ResultOrderExtraBody orderExtra = DataUtils.fromJson(ResponseUtils.read(body), ResultOrderExtraBody.class);
            if (orderExtra != null) {
                // getStatus() is called on the parsed body directly, so a body with no status
                // throws here and ends in the catch block's finishPay.
                if (orderExtra.getStatus().equals("ok")) {
                    if (orderExtra.getPopup() != null) {
                        owner.view.showPopupResult(orderExtra.getPopup(), orderId, payType, payUrl);
                    } else {
                        owner.view.finishPay(orderId, payType, payUrl);
                    }
                } else {
                    LogUtils.log(orderExtra.getErrmsg());
                    owner.view.finishPay(orderId, payType, payUrl);
                }
            } else {
                owner.view.finishPay(orderId, payType, payUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.view.finishPay(orderId, payType, payUrl);
        }
    }

    public void onComplete() {
    }

    public void onError(Throwable e) {
        owner.view.dismissLoading();
        owner.view.finishPay(orderId, payType, payUrl);
    }

    /**
     * Each item the request emits is taken to be an OkHttp ResponseBody and is handled at once.
     */
    public void onNext(Object o) {
        handleOrderExtra((ResponseBody) o);
    }

    public void onSubscribe(Disposable disposable) {
    }
}
