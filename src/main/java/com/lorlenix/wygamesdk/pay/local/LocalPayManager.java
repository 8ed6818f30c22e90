package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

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
        Map<String, String> params = new HashMap<>();
        params.put("app_id", SdkConfig.appId);
        params.put("app_secret", SdkConfig.appSecret);
        params.put("uid", SdkConfig.uid);
        params.put("order_id", orderId);
        params.put("pay_type", payType);
        RetrofitUtils.getInstance().orderExtra(params, new OrderExtraObserver(this, orderId, payType, payUrl));
    }
}
