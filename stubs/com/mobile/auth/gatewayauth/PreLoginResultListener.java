// Stand-in for the carrier one-click sign-in SDK's pre-login listener, which cannot be had here (a
// device/carrier service).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret, String msg);
}
