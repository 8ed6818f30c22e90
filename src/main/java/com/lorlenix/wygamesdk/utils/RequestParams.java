/*
 * Builds the form fields for each account-server request. Every map starts from the app id and
 * secret and then gets only the values that are non-empty. The maps are new on each call, so
 * callers such as SdkUtils can add more fields before sending. uid and token are read from
 * SdkConfig at the moment of the call.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Holds no state; the single instance only groups the builders.
     */
    private static final RequestParams INSTANCE = new RequestParams();

    public static RequestParams getInstance() {
        return INSTANCE;
    }

    /**
     * Every request map begins here with app_id and app_secret from SdkConfig; if either is empty,
     * that key is missing.
     */
    private Map<String, String> base() {
        Map<String, String> params = new HashMap<>();
        put(params, "app_id", SdkConfig.appId);
        put(params, "app_secret", SdkConfig.appSecret);
        return params;
    }

    /**
     * Skips null and empty values, so the server sees an absent key rather than an empty one, and
     * a repeated key replaces the earlier value. It is package-private so other classes in this
     * package can extend maps.
     */
    static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /** The login map. Every caller passes "" second and null last; neither is sent. */
    public Map<String, String> build(String uid, String blank, String account, String pwd, String loginType,
                                     String wxCode, String phone, String smsCode, String fastToken, String alwaysNull) {
        // Each field is added only when non-empty, so callers fill just the fields one login needs
        // and pass null or "" for the rest.
        Map<String, String> params = base();
        put(params, "uid", uid);
        put(params, "account", account);
        put(params, "password", pwd);
        put(params, "login_type", loginType);
        put(params, "wx_code", wxCode);
        put(params, "phone", phone);
        put(params, "sms_code", smsCode);
        put(params, "fast_token", fastToken);
        return params;
    }

    public Map<String, String> build(RoleInfo roleInfo) {
        Map<String, String> params = base();
        // Role and payment requests identify the player by the uid and token stored in SdkConfig,
        // not by any argument.
        put(params, "uid", SdkConfig.uid);
        put(params, "token", SdkConfig.token);
        put(params, "role_id", roleInfo.getRoleId());
        put(params, "role_name", roleInfo.getRoleName());
        put(params, "role_lev", roleInfo.getRoleLev());
        put(params, "server_id", roleInfo.getServerId());
        put(params, "server_name", roleInfo.getServerName());
        return params;
    }

    public Map<String, String> build(PaymentInfo paymentInfo) {
        Map<String, String> params = base();
        put(params, "uid", SdkConfig.uid);
        put(params, "token", SdkConfig.token);
        // The order id from PaymentInfo goes out as cp_order_id, while orderParams below sends a
        // different key, order_id.
        put(params, "cp_order_id", paymentInfo.getOrderId());
        put(params, "amount", paymentInfo.getAmount());
        put(params, "product_id", paymentInfo.getProductId());
        put(params, "product_name", paymentInfo.getProductName());
        put(params, "role_id", paymentInfo.getRoleId());
        put(params, "server_id", paymentInfo.getServerId());
        return params;
    }

    public Map<String, String> fusionLoginParams(String expireTime, String platform, String channelUid, String channelToken) {
        Map<String, String> params = base();
        put(params, "expire_time", expireTime);
        put(params, "platform", platform);
        put(params, "channel_uid", channelUid);
        put(params, "channel_token", channelToken);
        return params;
    }

    public Map<String, String> smsCodeParams(String phone, String purpose) {
        Map<String, String> params = base();
        put(params, "phone", phone);
        put(params, "purpose", purpose);
        return params;
    }

    public Map<String, String> bindPhoneParams(String uid, String phone, String code) {
        Map<String, String> params = base();
        put(params, "uid", uid);
        put(params, "phone", phone);
        put(params, "sms_code", code);
        return params;
    }

    public Map<String, String> recoverPwdParams(String phone, String code, String encPwd) {
        Map<String, String> params = base();
        put(params, "phone", phone);
        put(params, "sms_code", code);
        put(params, "password", encPwd);
        return params;
    }

    public Map<String, String> realNameParams(String idCard, String name, AccountInfo info) {
        Map<String, String> params = base();
        // A given AccountInfo supplies uid and token; only a null info falls back to SdkConfig,
        // and an info with an empty uid leaves that key out.
        put(params, "uid", info != null ? info.getUid() : SdkConfig.uid);
        put(params, "token", info != null ? info.getToken() : SdkConfig.token);
        put(params, "id_card", idCard);
        put(params, "real_name", name);
        return params;
    }

    public Map<String, String> registerParams(String account, String encPwd) {
        Map<String, String> params = base();
        put(params, "account", account);
        put(params, "password", encPwd);
        return params;
    }

    public Map<String, String> orderExtraParams(String orderId, String payType) {
        // Starts from orderParams, so the map already holds uid, token and order_id before
        // pay_type is added.
        Map<String, String> params = orderParams(orderId);
        put(params, "pay_type", payType);
        return params;
    }

    public Map<String, String> changePwdParams(String account, String encOldPwd, String encNewPwd) {
        Map<String, String> params = base();
        put(params, "account", account);
        put(params, "old_password", encOldPwd);
        put(params, "new_password", encNewPwd);
        return params;
    }

    public Map<String, String> reportParams(String type) {
        Map<String, String> params = base();
        // Report maps carry uid but no token.
        put(params, "uid", SdkConfig.uid);
        put(params, "type", type);
        return params;
    }

    public Map<String, String> orderParams(String orderId) {
        Map<String, String> params = base();
        put(params, "uid", SdkConfig.uid);
        put(params, "token", SdkConfig.token);
        put(params, "order_id", orderId);
        return params;
    }
}
