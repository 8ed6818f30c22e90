/*
 * Converts dp to pixels, gives the app name as title text, and sends three kinds of analytics
 * reports. Each report builds a reportParams map of a given type, adds its own fields, and sends
 * it through RetrofitUtils.report with an Observer that only logs the outcome.
 */
package com.lorlenix.wygamesdk.utils;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class SdkUtils {

    public static int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28 px.
        return (int) (dp * ResourceLookup.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static CharSequence getTitleText() {
        return ResourceLookup.getAppName();
    }

    public static void reportEvent(String eventName, String time) {
        Map<String, String> params = RequestParams.getInstance().reportParams("event");
        // RequestParams.put drops empty fields, so the server gets only the values supplied.
        RequestParams.put(params, "event_name", eventName);
        RequestParams.put(params, "time", time);
        send(params);
    }

    public static void adView(String productName, String amount, String billNumber, String extraInfo, String wareId) {
        // ad_view reuses the same report endpoint with a different type value.
        Map<String, String> params = RequestParams.getInstance().reportParams("ad_view");
        RequestParams.put(params, "product_name", productName);
        RequestParams.put(params, "amount", amount);
        RequestParams.put(params, "bill_number", billNumber);
        RequestParams.put(params, "extra", extraInfo);
        RequestParams.put(params, "ware_id", wareId);
        send(params);
    }

    public static void report(String eventName, String descr, String extra, String customName, String other) {
        Map<String, String> params = RequestParams.getInstance().reportParams("event");
        RequestParams.put(params, "event_name", eventName);
        RequestParams.put(params, "descr", descr);
        RequestParams.put(params, "extra", extra);
        RequestParams.put(params, "custom_name", customName);
        RequestParams.put(params, "other", other);
        send(params);
    }

    /**
     * No result reaches the caller; success and failure are only logged.
     */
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
