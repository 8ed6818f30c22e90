/*
 * Result handler that startLogin passes to FastLoginManager.initAuth; success and failure both
 * open the login dialog with channel "0".
 */
package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.result.IResult;

final class GuestLoginFallback implements IResult<String> {

    public void handleFallbackSuccess(String data) {
        SdkController.showLoginDialog("0");
    }

    @Override
    public void onFail(String errorMsg) {
        SdkController.showLoginDialog("0");
    }

    @Override
    public void onSuccess(String data) {
        handleFallbackSuccess(data);
    }
}
