/*
 * Logs a channel user in and makes payments through the SDK server over RetrofitUtils, with no SDK
 * dialog. Each call builds its parameters with RequestParams and passes an Observer. The Observer
 * reads the response body as text, parses it as JSON and reports through
 * SdkCommonController.loginCallback or payCallback. Those callbacks must be set before either call
 * runs. A server failure, a parse exception and a transport error all end in onFail.
 */
package com.lorlenix.wygamesdk.fusion;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Login and pay of a channel user through the SDK server's API (no SDK dialog).
 */
public class Api {
    private static Api instance;

    /**
     * This is a lazy singleton; the instance holds no fields, so all callers share one stateless
     * object.
     */
    public static Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public void fusionLogin(String expireTime, String platform, String uid, String token) {
        Map<String, String> params = RequestParams.getInstance().fusionLoginParams(expireTime, platform, uid, token);
        RetrofitUtils.getInstance().fusionLogin(params, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body is read to text first and then parsed. A read or parse error lands
                    // in the catch below and is reported as the exception's text.
                    ResultLoginBody body = DataUtils.fromJson(ResponseUtils.read(responseBody), ResultLoginBody.class);
                    // All three checks are needed: a null body, a status other than "ok", or a
                    // missing user each go to onFail. For example, {"status":"ok"} with no user
                    // fails, and its errmsg is null.
                    if (body != null && "ok".equals(body.getStatus()) && body.getUser() != null) {
                        // The session is stored in SdkConfig before the callback, so code run from
                        // onSuccess already sees the new token and account name.
                        SdkConfig.token = body.getUser().getToken();
                        SdkConfig.account = body.getUser().getName();
                        SdkCommonController.loginCallback.onSuccess(new LoginInfo(body.getUser().getId(), body.getUser().getToken()));
                    } else {
                        // A null body gives an empty message rather than a null one.
                        SdkCommonController.loginCallback.onFail(body == null ? "" : body.getErrmsg());
                    }
                } catch (Exception e) {
                    SdkCommonController.loginCallback.onFail(String.valueOf(e));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors report a localized network message from the string resources,
                // not the exception text.
                SdkCommonController.loginCallback.onFail(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void fusionPay(PaymentInfo paymentInfo) {
        // The parameters come from the payment info alone.
        Map<String, String> params = RequestParams.getInstance().build(paymentInfo);
        RetrofitUtils.getInstance().fusionPay(params, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    PayBody body = DataUtils.fromJson(ResponseUtils.read(responseBody), PayBody.class);
                    // Success needs both status "ok" and pay_status "1". For example, an "ok"
                    // answer with pay_status "0", or with no pay_status, still goes to onFail with
                    // its errmsg.
                    if (body != null && "ok".equals(body.status) && "1".equals(body.pay_status)) {
                        SdkCommonController.payCallback.onSuccess(ResourceLookup.getString(ResourceLookup.getResourceId("pay_success", "string")));
                    } else {
                        SdkCommonController.payCallback.onFail(body == null ? "" : body.errmsg);
                    }
                } catch (Exception e) {
                    SdkCommonController.payCallback.onFail(String.valueOf(e));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike fusionLogin, the exception's own text is passed on here.
                SdkCommonController.payCallback.onFail(String.valueOf(e));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Answer of the API pay. */
    static class PayBody {
        /**
         * fusionPay reads these package-private fields directly. Their names match the keys
         * status, errmsg and pay_status in the pay answer.
         */
        String status;
        String errmsg;
        String pay_status;
    }
}
