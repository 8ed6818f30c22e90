package com.lorlenix.wygamesdk.fusion;

import com.fusion.channel.ChannelSdkStandIn;
import com.lorlenix.wygamesdk.utils.LogUtils;

/**
 * Hands a finished pay check's order to the fusion channel's own SDK, which settles it on its side.
 */
public class OtherUtils {
    private static OtherUtils instance;

    public static OtherUtils getInstance() {
        if (instance == null) {
            instance = new OtherUtils();
        }
        return instance;
    }

    public void checkOrderStateForChannel(String orderId) {
        ChannelSdkStandIn.checkOrder(orderId, new ChannelSdkStandIn.Callback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.log("channel order " + orderId + ": " + data);
            }

            @Override
            public void onFail(String msg) {
                LogUtils.log("channel order " + orderId + ": " + msg);
            }
        });
    }
}
