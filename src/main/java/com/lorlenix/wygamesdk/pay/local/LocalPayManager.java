package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

/**
 * Asks the server for an order's extra step (a popup) before a local pay finishes; the answer goes
 * to the view.
 */
public class LocalPayManager {
    final LocalPayView view;

    public interface LocalPayView {
        void dismissLoading();

        void showPopupResult(ResultOrderExtra.Popup popup, String orderId, String payType, String payUrl);

        void finishPay(String orderId, String payType, String payUrl);
    }

    public LocalPayManager(LocalPayView view) {
        this.view = view;
    }

    public void orderExtra(String orderId, String payType, String payUrl) {
        RetrofitUtils.getInstance().orderExtra(RequestParams.getInstance().orderExtraParams(orderId, payType), new OrderExtraObserver(this, orderId, payType, payUrl));
    }
}
