/*
 * Runs SDK startup. onCreate resets the retry counters, points Retrofit at the first base URL and
 * sends the init request with empty parameters. The answer goes to InitResponseCallback, or to
 * RedirectInitCallback after redirectInit points requests at SdkConfig.redirectUrl. Both callbacks
 * receive this instance, so they can use its package-private methods. handleInitData copies the
 * answer into SdkConfig and FusionUtil before calling initCallback.onSuccess, so the game's
 * listener already sees the new settings.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;

import com.google.gson.Gson;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import java.util.Map;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * Sends the init request and turns its answer into SdkConfig values and the init callback.
 * Retries and base-URL rotation are done by InitResponseCallback and RedirectInitCallback.
 */
public class InitUtil {
    private static InitUtil sInstance;
    /** Whether the float ball may show; false while an SDK dialog is up. */
    public static boolean isShowFloatBall = true;
    /**
     * These are counters for the response callbacks. onCreate resets them to 0, 0 and 2, so a
     * second init starts with a full set of retries.
     */
    int baseUrlIndex = 0;
    int connectTimes = 0;
    int initRetryTimes = 2;

    public static InitUtil getsInstance() {
        if (sInstance == null) {
            sInstance = new InitUtil();
        }
        return sInstance;
    }

    public void onCreate(Activity activity, boolean debug) {
        // The debug flag from WyGame.init becomes SdkCommonController.testEnv before any request
        // is sent.
        SdkCommonController.testEnv = debug;
        baseUrlIndex = 0;
        connectTimes = 0;
        initRetryTimes = 2;
        // Init always starts at the first base URL; InitResponseCallback moves on from there.
        RetrofitUtils.getInstance();
        // RetrofitUrlManager sends every Retrofit request to this domain until the domain is set
        // again, as redirectInit does with the redirect URL.
        RetrofitUrlManager.getInstance().setGlobalDomain(RetrofitUtils.BaseUrlLists.get(0));
        init();
    }

    void init() {
        RetrofitUtils.getInstance().init(initParams(), new InitResponseCallback(this));
    }

    void redirectInit() {
        // The domain switch must come before the request, or the retry would go to the old base
        // URL.
        RetrofitUrlManager.getInstance().setGlobalDomain(SdkConfig.redirectUrl);
        RetrofitUtils.getInstance().init(initParams(), new RedirectInitCallback(this));
    }

    private Map<String, String> initParams() {
        // Nine empty strings and a null: the init request carries no user data.
        return RequestParams.getInstance().build("", "", "", "", "", "", "", "", "", null);
    }

    void handleInitData(ResultInitBody body) {
        // orEmpty keeps these strings non-null, so later checks on them need no null test. Fields
        // copied without orEmpty, such as fastLoginToken, may stay null.
        SdkConfig.env = orEmpty(body.getEnv());
        SdkConfig.fastLoginToken = body.getFastLoginToken();
        // Only the exact text "1" turns a flag on; "0", "true" or null all leave it off.
        SdkConfig.autoFastLogin = "1".equals(body.getAutoFastLogin());
        SdkConfig.floatBallDisabled = "1".equals(body.getFloatBallDisabled());
        SdkConfig.authSdkInfo = body.getAuthSdkInfo();
        SdkConfig.userAgreementUrl = body.getUserAgreementUrl();
        SdkConfig.bindPhoneStyle = orEmpty(body.getBindPhoneStyle());
        SdkConfig.showGameIcon = orEmpty(body.getShowGameIcon());
        SdkConfig.logoImageUrl = body.getLogoImageUrl();
        SdkConfig.customerServiceQq = body.getCustomerServiceQq();
        SdkConfig.realNameForce = orEmpty(body.getRealNameForce());
        // This is set before the callback, so code run from onSuccess already sees the channel and
        // isInit as true.
        FusionUtil.getInstance().channelNum = orEmpty(body.getChannel());
        FusionUtil.getInstance().isInit = true;
        // The game receives the whole answer re-serialized by Gson, keyed by the snake_case field
        // names of ResultInitBody.
        SdkCommonController.initCallback.onSuccess(new Gson().toJson(body));
    }

    void initFail(String msg) {
        SdkCommonController.initCallback.onFail(msg);
    }

    void sharedPrefPutString(String key, String value) {
        SpUtils.getInstance().put(key, value);
    }

    /**
     * Maps null to "", so the SdkConfig fields set through it are never null after an init answer.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
