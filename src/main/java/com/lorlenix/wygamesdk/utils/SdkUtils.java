package com.lorlenix.wygamesdk.utils;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class SdkUtils {

    public static int dpToPx(int dp) {
        return (int) (dp * ResourceLookup.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static CharSequence getTitleText() {
        return ResourceLookup.getAppName();
    }

    public static void reportEvent(String eventName, String time) {
        Map<String, String> params = RequestParams.getInstance().reportParams("event");
        params.put("event_name", eventName);
        params.put("time", time);
        send(params);
    }

    public static void adView(String productName, String amount, String billNumber, String extraInfo, String wareId) {
        Map<String, String> params = RequestParams.getInstance().reportParams("ad_view");
        params.put("product_name", productName);
        params.put("amount", amount);
        params.put("bill_number", billNumber);
        params.put("extra", extraInfo);
        params.put("ware_id", wareId);
        send(params);
    }

    public static void report(String eventName, String descr, String extra, String customName, String other) {
        Map<String, String> params = RequestParams.getInstance().reportParams("event");
        params.put("event_name", eventName);
        params.put("descr", descr);
        params.put("extra", extra);
        params.put("custom_name", customName);
        params.put("other", other);
        send(params);
    }

    private static void send(Map<String, String> params) {
        RetrofitUtils.getInstance().report(params, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                LogUtils.log("report sent");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error("report failed: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
