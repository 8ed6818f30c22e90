package com.lorlenix.wygamesdk.common;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;

/**
 * Marks the SDK initialized before forwarding to the game, so the game may call login from its own
 * onSuccess.
 */
final class InitCallback implements ICallBack<String> {

    public void handleInitSuccess(String data) {
        SdkController.initialized = true;
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onSuccess(data);
        }
        if (SdkController.testMode) {
            new AlertDialog.Builder(SdkController.activity).setTitle(ResourceIdUtils.getString(ResourceIdUtils.getResId("wy_env_test", "string"))).setPositiveButton("OK", new InitTestDialogListener(this)).create().show();
        }
        // Auto fast login needs both the autoFastLogin switch and a non-empty token.
        if (SdkConfig.autoFastLogin && !TextUtils.isEmpty(SdkConfig.fastLoginToken))
            SdkController.fastLogin();
    }

    @Override
    public void onFail(String msg) {
        // Failure clears the flag, so startLogin keeps refusing.
        SdkController.initialized = false;
        ToastUtil.showError(msg);
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onFail(msg);
        }
        if (SdkController.testMode) {
            new AlertDialog.Builder(SdkController.activity).setTitle(ResourceIdUtils.getString(ResourceIdUtils.getResId("wy_env_test", "string"))).setPositiveButton("OK", new InitFailTestDialogListener(this)).create().show();
        }
    }

    @Override
    public void onSuccess(String data) {
        handleInitSuccess(data);
    }
}
