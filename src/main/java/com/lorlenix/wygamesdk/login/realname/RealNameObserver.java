/*
 * Observer for the real-name request that reports results through the given fragment. onNext reads
 * and parses the body into ResultRealNameBody; an ok status shows a success toast, calls
 * handleClose and turns off the activity transition animation, another status logs and shows the
 * server's error message, and a null body or a read or parse exception shows the network-error
 * toast. onError only writes a log line and shows nothing to the user.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.util.Log;

import com.lorlenix.wygamesdk.bean.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * description: 实名认证结果回调处理
 **/
class RealNameObserver implements Observer<ResponseBody> {
    final RealNameFragment fragment;

    RealNameObserver(RealNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody value) {
        handleRealNameResponse(value);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("DDDD","实名认证错误，请检查");
    }

    @Override
    public void onComplete() {
    }

    public void handleRealNameResponse(ResponseBody value) {
        try {
            String data = ResponseUtils.read(value);
            ResultRealNameBody body = DataUtils.fromJson(data, ResultRealNameBody.class);
            if (body != null) {
                // A null status throws here and is caught below as a network error.
                if (body.getStatus().equals("ok")) {
                    fragment.showToast(
                            ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_success", "string")));
                    // 关闭实名认证界面
                    fragment.handleClose();
                    fragment.getActivity().overridePendingTransition(0, 0);
                } else {
                    LogUtils.log(body.getErrmsg());
                    fragment.showToast(body.getErrmsg());
                }
            } else {
                fragment.showToast(
                        ResourceLookup.getString(ResourceLookup.getResourceId("wy_net_work_error", "string")));
            }
        } catch (Exception e) {
            // Read or parse exceptions show the network-error message too.
            e.printStackTrace();
            fragment.showToast(
                    ResourceLookup.getString(ResourceLookup.getResourceId("wy_net_work_error", "string")));
        }
    }
}
