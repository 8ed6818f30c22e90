/*
 * Handles the reply and the network failures of the SDK init request, as the RxJava observer that
 * InitUtil subscribes. A received body is parsed into ResultInitBody. Depending on the result it
 * goes to util.handleInitData, starts the redirect flow through util.redirectInit, or is reported
 * through util.initFail. On a network error the same domain is retried after one second via
 * RetryInitTask. After initRetryTimes extra failures the next entry of RetrofitUtils.BaseUrlLists
 * is tried, and init fails only once every domain has failed. All retry state lives in the
 * InitUtil fields connectTimes, baseUrlIndex and initRetryTimes.
 */
package com.lorlenix.wygamesdk.init;

import android.os.Handler;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.ResponseBody;

/**
 * 处理初始化响应
 */
class InitResponseCallback implements Observer<ResponseBody> {
    final InitUtil util;

    InitResponseCallback(InitUtil util){
        this.util = util;
    }
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        handleInitResponse(responseBody);
    }

    /**
     * 处理初始化响应
     * @param responseBody 回调数值
     */
    public void handleInitResponse(ResponseBody responseBody) {
        try {
            //记录当前域名索引
            SpUtils.getInstance().put("base_url_index", String.valueOf(util.baseUrlIndex));
            ResultInitBody initBody = DataUtils.fromJson(ResponseUtils.read(responseBody), ResultInitBody.class);
            if (initBody != null) {
                // getStatus is compared with equals, so a body without a status throws here, and
                // the catch below reports the exception text through initFail.
                if (initBody.getStatus().equals("ok")) {
                    //初始化成功
                    util.handleInitData(initBody);
                } else if (initBody.getStatus().equals("redirect")) {
                    if (initBody.getUrl() != null) {
                        // The redirect URL is kept both in SdkConfig and in shared preferences
                        // before redirectInit sends the second request, whose reply
                        // RedirectInitCallback handles.
                        SdkConfig.redirectUrl = initBody.getUrl();
                        util.sharedPrefPutString("wyRedirectUrl", SdkConfig.redirectUrl);
                        util.redirectInit();
                    } else {
                        LogUtils.log(ResourceLookup.getString(ResourceLookup.getResourceId("init_fail", "string")));
                        util.initFail(ResourceLookup.getString(ResourceLookup.getResourceId("init_fail", "string")));
                    }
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
        // Example: with initRetryTimes 2 and the counter starting at 0, failures one and two take
        // the delayed branch below, and the third moves to the next domain.
        if (util.connectTimes > util.initRetryTimes) {
            util.baseUrlIndex++;
            //当前域名连接设定次数还不成功则往下循环
            if (util.baseUrlIndex > RetrofitUtils.BaseUrlLists.size() - 1) {
                //循环遍历一遍都不成功才失败
                util.initFail(ResourceLookup.getString(ResourceLookup.getResourceId("wy_client_server_error", "string")));
                LogUtils.log("Init onError: " + "回调初始化失败:" + e);
                // Resetting the index lets a later init call start again from the first domain.
                util.baseUrlIndex = 0;
            } else {
                //保存的索引不为0时，重置为0
                if (!TextUtils.isEmpty(SpUtils.getInstance().getString("base_url_index"))) {
                    // A non-zero saved index means an earlier reply came from a later domain. The
                    // rotation then restarts once at index 0, and saving "0" stops this reset from
                    // repeating on the next failure.
                    if (!SpUtils.getInstance().getString("base_url_index").equals("0")) {
                        util.baseUrlIndex = 0;
                        SpUtils.getInstance().put("base_url_index", "0");
                    }
                }
                //动态替换域名
                RetrofitUrlManager.getInstance().setGlobalDomain(RetrofitUtils.BaseUrlLists.get(util.baseUrlIndex));
                if (util.baseUrlIndex > 2) {
                    //减少重试次数
                    util.initRetryTimes = 1;
                }
                // The counter restarts so the newly chosen domain gets its own full set of
                // retries.
                util.connectTimes = 0;
                util.init();
            }
        } else {
            // new Handler() binds to the looper of the thread running onError, so the retry runs
            // on that thread after 1000 ms.
            new Handler().postDelayed(new RetryInitTask(this, e), 1000L);
        }
    }

    @Override
    public void onComplete() {

    }
}
