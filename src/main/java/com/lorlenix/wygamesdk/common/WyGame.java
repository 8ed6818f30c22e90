/*
 * Static entry point for the game. init stores the init listener, sets up ResourceLookup from the
 * application context, registers the activity and starts SdkCommonController.init. Every other
 * method passes its arguments straight to the matching SdkCommonController method. The listener
 * fields are public statics that other SDK code reads; for example, FusionUtil calls
 * sOnExitListener after a channel exit. init should run before the other calls, because it sets up
 * ResourceLookup, which the login, pay and database code uses to find strings, views and its
 * context.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * The facade a game calls. The game sets the listener fields, then calls init and login; each call
 * is handed on to SdkCommonController.
 */
public final class WyGame {
    /**
     * This is assigned by init from its last argument; the other listener fields are assigned by
     * the game itself.
     */
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultCoinPay;
    public static SwitchAccountListener sSwitchAccountListener;
    /**
     * FusionUtil.exitGame reads this after the channel SDK reports a successful exit. When it is
     * null, nothing is called.
     */
    public static OnExitListener sOnExitListener;
    public static int sLoginSuccessTimes = 0;

    public interface SwitchAccountListener {
        void onLogout();
    }

    public interface OnExitListener {
        void onExit();
    }

    /**
     * The listener is stored first, so it is already set when SdkCommonController.init starts and
     * may report back.
     */
    public static void init(String appId, String appSecret, Activity activity, boolean debug, IResult<String> iResult) {
        sIResultInit = iResult;
        // Passing the application context, not the activity, keeps ResourceLookup from being tied
        // to this activity's lifetime. AccountDao builds its database helper from
        // ResourceLookup.getContext().
        ResourceLookup.init(activity.getApplicationContext());
        WyActivityManager.getInstance().add(activity);
        SdkCommonController.init(appId, appSecret, activity, debug);
    }

    public static void login(Activity activity) {
        SdkCommonController.login(activity);
    }

    /**
     * closeable is passed on unchanged; SdkCommonController decides what it does.
     */
    public static void pay(Activity activity, PaymentInfo paymentInfo, boolean closeable) {
        SdkCommonController.pay(activity, paymentInfo, closeable);
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        SdkCommonController.commitRoleInfo(roleInfo);
    }

    public static void switchAccount() {
        SdkCommonController.switchAccount();
    }

    public static void logout() {
        SdkCommonController.logout();
    }

    public static void exitGame(Activity activity) {
        SdkCommonController.exitGame(activity);
    }

    public static void adView(String productName, String amount, String billNumber, String extraInfo, String wareId) {
        SdkCommonController.adView(productName, amount, billNumber, extraInfo, wareId);
    }

    public static void fusionLogin2(String expireTime, String platform, String uid, String token) {
        SdkCommonController.fusionLogin2(expireTime, platform, uid, token);
    }

    public static void fusionPay2(PaymentInfo paymentInfo) {
        SdkCommonController.fusionPay2(paymentInfo);
    }
}
