/*
 * Handles the reply to the redirect init request that InitUtil.redirectInit sends after the first
 * init answered "redirect". An "ok" reply goes to util.handleInitData. A second "redirect" only
 * stores the new URL in SdkConfig and fails, so redirects never chain. Network errors call
 * redirectInit again until the shared util.connectTimes counter reaches 3.
 */
package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class RedirectInitCallback implements Observer<ResponseBody> {
    final InitUtil util;

    RedirectInitCallback(InitUtil util){
        this.util = util;
    }
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        handleRedirectResponse(responseBody);
    }

    /**
     * 处理响应
     * @param responseBody 回调数值
     */
    public void handleRedirectResponse(ResponseBody responseBody) {
        try {
            ResultInitBody initBody = DataUtils.fromJson(ResponseUtils.read(responseBody), ResultInitBody.class);
            if (initBody != null) {
                // A missing status throws here and ends in the catch, which reports the exception
                // text through initFail.
                if (initBody.getStatus().equals("ok")) {
                    //初始化成功
                    util.handleInitData(initBody);
                } else if (initBody.getStatus().equals("redirect")) {
                    //重定向的不做重试
                    SdkConfig.redirectUrl = initBody.getUrl();
                    util.initFail(ResourceLookup.getString(ResourceLookup.getResourceId("init_fail", "string")));
                } else {
                    LogUtils.log(initBody.getErrmsg());
                    util.initFail(initBody.getErrmsg());
                }
            } else {
                util.initFail(ResourceLookup.getString(ResourceLookup.getResourceId("init_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("Exception: " + "回调初始化失败:" + e);
            util.initFail(e + "");
        }
    }

    @Override
    public void onError(Throwable e) {
        util.connectTimes++;
        LogUtils.log("redirectInit onError:" + "重试" + util.connectTimes + "次，" + e);
        // connectTimes is the same field the init path counts in, and this class resets it only
        // after giving up, so the count continues from whatever value it already holds.
        if (util.connectTimes >= 3) {
            util.initFail(ResourceLookup.getString(ResourceLookup.getResourceId("wy_client_server_error", "string")));
            LogUtils.log("redirectInit onError: " + "回调初始化失败:" + e);
            util.connectTimes = 0;
        } else {
            util.redirectInit();
        }
    }

    @Override
    public void onComplete() {

    }
}
