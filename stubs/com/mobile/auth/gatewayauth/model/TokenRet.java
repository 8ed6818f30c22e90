// Stand-in for the carrier one-click sign-in SDK's token answer, which cannot be had here (a
// device/carrier service): the JSON {"code":..., "msg":..., "token":...} read with Gson.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

public class TokenRet {
    private String code;
    private String token;

    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
