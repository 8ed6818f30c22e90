// Stand-in for the carrier one-click sign-in SDK's token listener, which cannot be had here (a
// device/carrier service). Each answer is a TokenRet JSON string.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
