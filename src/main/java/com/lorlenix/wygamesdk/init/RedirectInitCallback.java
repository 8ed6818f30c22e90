package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.utils.ErrorLogger;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyReader;
import com.lorlenix.wygamesdk.utils.SpUtils;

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
            ResultInitBody initBody = ((ResultInitBody) SpUtils.fromJson(ResponseBodyReader.readString(responseBody), ResultInitBody.class));
            if (initBody != null) {
                if (initBody.getStatus().equals("ok")) {
                    //初始化成功
                    util.handleInitData(initBody);
                } else if (initBody.getStatus().equals("redirect")) {
                    //重定向的不做重试
                    SdkConfig.redirectUrl = initBody.getUrl();
                } else {
                    ErrorLogger.log(initBody.getErrmsg());
                    util.initFail(initBody.getErrmsg());
                }
            } else {
                util.initFail(ResourceIdUtils.getString(ResourceIdUtils.getId("init_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log("Exception: " + "回调初始化失败:" + e);
            util.initFail(e + "");
        }
    }

    @Override
    public void onError(Throwable e) {
        util.connectTimes++;
        ErrorLogger.log("redirectInit onError:" + "重试" + util.connectTimes + "次，" + e);
        if (util.connectTimes >= 3) {
            util.initFail(ResourceIdUtils.getString(ResourceIdUtils.getId("wy_client_server_error", "string")));
            ErrorLogger.log("redirectInit onError: " + "回调初始化失败:" + e);
            util.connectTimes = 0;
        } else {
            util.redirectInit();
        }
    }

    @Override
    public void onComplete() {

    }
}
