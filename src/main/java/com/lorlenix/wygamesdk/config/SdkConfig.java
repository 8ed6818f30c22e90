/*
 * Process-wide state shared through public static fields: the init answer's settings, the current
 * user's uid, token and account, and login flags. InitUtil.handleInitData writes most of the init
 * fields, and Api.fusionLogin writes token and account after a server login.
 */
package com.lorlenix.wygamesdk.config;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {

    public static String appId;
    public static String appSecret;
    /**
     * Fields that start as "" can be compared or concatenated before login without a null check.
     * The others start as null, or false for the booleans.
     */
    public static String uid = "";
    public static String token = "";
    public static String refreshToken;
    public static String sessionToken;
    public static String account = "";
    public static String env = "";
    public static String roleInfoText;
    public static String fastLoginToken;
    public static String redirectUrl;
    public static String realNameForce = "";
    public static String authSdkInfo;
    public static String userAgreementUrl;
    public static String bindPhoneStyle = "";
    public static String showGameIcon = "";
    public static String logoImageUrl;
    public static String customerServiceQq;
    /**
     * This list is created once and shared, so callers add to and clear the same instance.
     */
    public static List<String> accountList = new ArrayList<>();
    public static boolean subscribe;
    public static boolean autoFastLogin;
    public static boolean floatBallDisabled;
    public static boolean sdkLogged;
    public static boolean switchingAccount;
}
