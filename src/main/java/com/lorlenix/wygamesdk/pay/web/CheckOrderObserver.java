/*
 * Handles one order-status response for CheckPayStatusFragment, reports a paid order to the SDK's
 * pay callback and ends the fragment's check flow. The body is read and parsed to
 * ResultCheckOrderBody. Status "ok" with pay_status "1" sets the fragment's payCompleted before
 * finishCheck, so no failure toast appears. A null parse, an exception or a stream error also call
 * finishCheck. A non-ok status is only logged through LogUtils.log, and pay_status "0" does
 * nothing, so the fragment's polling queries again.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.util.Log;

import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class CheckOrderObserver implements Observer {

    final CheckPayStatusFragment fragment;

    CheckOrderObserver(CheckPayStatusFragment fragment) {
        this.fragment = fragment;
    }

    public void handleResponse(ResponseBody body) {
        try {
            ResultCheckOrderBody checkOrderBody = DataUtils.fromJson(ResponseUtils.read(body), ResultCheckOrderBody.class);
            if (checkOrderBody != null) {
                if (checkOrderBody.getStatus().equals("ok")) {
                    String orderId = checkOrderBody.getOrder().getId();
                    String payStatus = checkOrderBody.getOrder().getPay_status();
                    if (payStatus.equals("1")) {
                        // Must be set before finishCheck, which reads it to decide whether to show
                        // the failure toast.
                        fragment.payCompleted = true;
                        SdkCommonController.payCallback.onSuccess(ResourceLookup.getString(ResourceLookup.getResourceId("pay_success", "string")));
                        fragment.finishCheck();
                    } else if (payStatus.equals("0")) {

                    }
                } else {
                    LogUtils.log(checkOrderBody.getErrmsg());
                }
            } else {
                fragment.finishCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.finishCheck();
        }
    }

    public void onComplete() {
    }

    public void onError(Throwable e) {
        Log.e("DDDD", "订单查询错误，请检查");
        fragment.finishCheck();
    }

    public void onNext(Object o) {
        handleResponse((ResponseBody) o);
    }

    public void onSubscribe(Disposable disposable) {
    }
}
