/*
 * Handles login results as SdkController.loginCallback. On success it stores the uid and marks the
 * controller logged in. For channel numbers 0, 1 or 2 it adds the float ball, then runs the fusion
 * login and subscribes to MQTT when SdkConfig.subscribe is set. It then forwards the result to the
 * game's sIResultLoginInfo listener and counts the success. Failure clears the logged-in flag and
 * forwards the message.
 */
package com.lorlenix.wygamesdk.common;

import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;

final class LoginInfoCallback implements ICallBack<LoginInfo> {

    public void handleLoginSuccess(LoginInfo loginInfo) {
        SdkConfig.uid = loginInfo.getUid();
        // Set before the game's listener runs, so calls it makes to startPay, reportRoleInfo or
        // reportEvent pass their loggedIn check.
        SdkController.loggedIn = true;
        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && (FusionUtil.getInstance().channelNum.equals("0") || FusionUtil.getInstance().channelNum.equals("1")||FusionUtil.getInstance().channelNum.equals("2")))
            SdkController.addFloatBall();
        FusionUtil.getInstance().fusionLogin();
        if (SdkConfig.subscribe) {
            WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
        }
        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onSuccess(loginInfo);
        }
        WyGame.sLoginSuccessTimes++;
        Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);
        if (SdkController.activity != null) {
            if (SdkConfig.env.equals("test")) {
                SdkController.showTestFrame();
            }
        }
    }

    @Override
    public void onFail(String errorMsg) {
        SdkController.loggedIn = false;
        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onFail(errorMsg);
        }
    }

    @Override
    public void onSuccess(LoginInfo data) {
        handleLoginSuccess(data);
    }
}
