/*
 * Bridges this SDK to the channel's own SDK through static calls on ChannelSdkStandIn. A login
 * goes to the channel first; the channel's uid and token are then sent with channelNum to
 * Api.fusionLogin for the SDK server login. Pay, role report, register and exit are handed to the
 * channel, and its answers are routed to SdkCommonController's callbacks or to
 * WyGame.sOnExitListener. InitUtil.handleInitData sets channelNum and isInit; before that they are
 * "" and false.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;

import com.fusion.channel.ChannelSdkStandIn;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * Hands login, pay, role, register and exit over to the fusion channel's own SDK. channelNum is the
 * init answer's channel.
 */
public class FusionUtil {
    private static FusionUtil instance;
    /**
     * This stays empty until InitUtil.handleInitData stores the init answer's channel.
     * fusionLogin(Activity) sends it as the platform.
     */
    public String channelNum = "";
    /**
     * InitUtil.handleInitData sets this to true once an init answer has been handled.
     */
    public boolean isInit = false;

    public static FusionUtil getInstance() {
        if (instance == null) {
            instance = new FusionUtil();
        }
        return instance;
    }

    /** Tells the channel SDK that the SDK user is logged in. */
    public void fusionLogin() {
        // Only the stored uid is passed, so SdkConfig.uid must already hold the logged-in user.
        // Before any login it is "".
        ChannelSdkStandIn.onLogin(SdkConfig.uid);
    }

    /** Logs in through the channel SDK, then logs the channel user in at the SDK server. */
    public void fusionLogin(Activity activity) {
        ChannelSdkStandIn.login(activity, new ChannelSdkStandIn.LoginListener() {
            @Override
            public void onLogin(String channelUid, String channelToken) {
                // expireTime is sent empty. The channel's uid and token become the uid and token
                // of the SDK server login, and channelNum becomes the platform.
                Api.getInstance().fusionLogin("", channelNum, channelUid, channelToken);
            }

            @Override
            public void onFail(String msg) {
                SdkCommonController.loginCallback.onFail(msg);
            }
        });
    }

    public void fusionPayAction(Activity activity, PaymentInfo paymentInfo) {
        // String.valueOf writes the amount in its Java text form, so the channel receives the
        // value getAmount holds with no unit change. The order id, amount and product name go in
        // that order.
        ChannelSdkStandIn.pay(activity, paymentInfo.getOrderId(), String.valueOf(paymentInfo.getAmount()), paymentInfo.getProductName(), new ChannelSdkStandIn.Callback() {
            @Override
            public void onSuccess(String data) {
                // This reports the localized pay_success string to payCallback, not the data the
                // channel returned.
                SdkCommonController.payCallback.onSuccess(ResourceLookup.getString(ResourceLookup.getResourceId("pay_success", "string")));
            }

            @Override
            public void onFail(String msg) {
                SdkCommonController.payCallback.onFail(msg);
            }
        });
    }

    public void fusionSendRoleInfo(RoleInfo roleInfo) {
        // The role level is sent as text. The order of id, name, level, server id and server name
        // must match the channel call's parameter order.
        ChannelSdkStandIn.submitRole(roleInfo.getRoleId(), roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLev()), roleInfo.getServerId(), roleInfo.getServerName());
    }

    public void fusionRegister(String type) {
        ChannelSdkStandIn.onRegister(type);
    }

    public void exitGame(Activity activity) {
        ChannelSdkStandIn.exit(activity, new ChannelSdkStandIn.Callback() {
            @Override
            public void onSuccess(String data) {
                // Only a successful channel exit reaches the game's listener. On failure nothing
                // is called, and the game keeps running.
                if (WyGame.sOnExitListener != null) {
                    WyGame.sOnExitListener.onExit();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }
}
