/*
 * Stand-in for a fusion channel's own SDK (the third-party channel SDK that FusionUtil hands login,
 * pay, role, register and exit over to). The real one is not available here. Login answers with a
 * channel user id, pay and order checks answer unpaid, exit confirms.
 */
package com.fusion.channel;

import android.app.Activity;
import android.util.Log;

public final class ChannelSdkStandIn {
    private static final String TAG = "ChannelSdkStandIn";
    private static int userCount = 0;

    public interface LoginListener {
        void onLogin(String channelUid, String channelToken);

        void onFail(String msg);
    }

    public interface Callback {
        void onSuccess(String data);

        void onFail(String msg);
    }

    private ChannelSdkStandIn() {
    }

    public static void login(Activity activity, LoginListener listener) {
        userCount++;
        listener.onLogin("channel_user_" + userCount, "channel_token_" + userCount);
    }

    public static void pay(Activity activity, String orderId, String amount, String productName, Callback callback) {
        callback.onFail("unpaid");
    }

    public static void checkOrder(String orderId, Callback callback) {
        callback.onFail("unpaid");
    }

    public static void exit(Activity activity, Callback callback) {
        callback.onSuccess("exit");
    }

    public static void onLogin(String uid) {
        Log.i(TAG, "login " + uid);
    }

    public static void onRegister(String type) {
        Log.i(TAG, "register " + type);
    }

    public static void submitRole(String roleId, String roleName, String roleLev, String serverId, String serverName) {
        Log.i(TAG, "role " + roleId + " " + roleName + " " + roleLev + " " + serverId + " " + serverName);
    }
}
