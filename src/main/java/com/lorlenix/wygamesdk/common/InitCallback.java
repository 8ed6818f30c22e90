/*
 * Receives the init result. On success or failure it records SdkCommonController.initialized and
 * passes the JSON to the game's init listener, if one is set. In the test env it also shows a
 * titled dialog. Success additionally starts fast-login retries when auto fast login is on and a
 * token is saved.
 */
package com.lorlenix.wygamesdk.common;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ToastUtils;

final class InitCallback implements ICallBack<String> {
  InitCallback() {}

  @Override
  public void onSuccess(String succJson) {
    handleInitSuccess(succJson);
  }

  @Override
  public void onFail(String failJson) {
    // The flag is cleared so that login keeps showing the not-initialized toast until a later init
    // succeeds.
    SdkCommonController.initialized = false;

    // The failure text is shown to the player as a long toast before the game's listener hears of
    // it.
    ToastUtils.showLong(failJson);

    if (WyGame.sIResultInit != null) {
      WyGame.sIResultInit.onFail(failJson);
    }

    if (SdkCommonController.testEnv) {
      new AlertDialog.Builder(SdkCommonController.currentActivity)
          .setTitle(ResourceLookup.getString(ResourceLookup.getResourceId("wy_env_test", "string")))
          .setPositiveButton("OK", new InitFailTestDialogListener(this))
          .create()
          .show();
    }
  }

  public void handleInitSuccess(String succJson) {
    SdkCommonController.initialized = true;

    if (WyGame.sIResultInit != null) {
      WyGame.sIResultInit.onSuccess(succJson);
    }

    if (SdkCommonController.testEnv) {
      new AlertDialog.Builder(SdkCommonController.currentActivity)
          .setTitle(ResourceLookup.getString(ResourceLookup.getResourceId("wy_env_test", "string")))
          .setPositiveButton("OK", new InitTestDialogListener(this))
          .create()
          .show();
    }

    // Auto fast login needs both the config switch and a non-empty saved token; otherwise no
    // fast-login auth starts here.
    if (SdkConfig.autoFastLogin && !TextUtils.isEmpty(SdkConfig.fastLoginToken)) {
      SdkCommonController.retryFastLogin();
    }
  }
}
