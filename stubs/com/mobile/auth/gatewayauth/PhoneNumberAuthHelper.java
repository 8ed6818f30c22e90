// Stand-in for the carrier one-click sign-in SDK, which cannot be had here: it is a device/carrier
// service. A plain stand-in: the environment check always answers "available" (600024); a token
// request answers success (600000) with the auth SDK info string set through setAuthSDKInfo as the
// token (the stand-in account server maps it to a phone), or fails when no SDK info is set.
// It shows no auth page. Every answer is posted to the main looper, as the SDK answers later.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    static final String CODE_SUCCESS = "600000";
    static final String CODE_ENV_AVAILABLE = "600024";
    static final String CODE_FAILED = "600099";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private TokenResultListener authListener;
    private String authSdkInfo;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    public void checkEnvAvailable(int type) {
        answer(true, tokenRet(CODE_ENV_AVAILABLE, "environment available", null));
    }

    public void getLoginToken(Context context, int timeout) {
        if (TextUtils.isEmpty(authSdkInfo)) {
            answer(false, tokenRet(CODE_FAILED, "no auth SDK info set", null));
        } else {
            answer(true, tokenRet(CODE_SUCCESS, "token got", authSdkInfo));
        }
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String ret = tokenRet(CODE_SUCCESS, "login page ready", null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenSuccess(ret);
            }
        });
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    private void answer(final boolean success, final String ret) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener listener = authListener;
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onTokenSuccess(ret);
                } else {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    private static String tokenRet(String code, String msg, String token) {
        Map<String, String> ret = new LinkedHashMap<>();
        ret.put("code", code);
        ret.put("msg", msg);
        if (token != null) {
            ret.put("token", token);
        }
        return new Gson().toJson(ret);
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
