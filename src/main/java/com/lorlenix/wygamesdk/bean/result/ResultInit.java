/*
 * Holds the parsed init answer as plain string fields read only through getters.
 * InitUtil.handleInitData copies them into SdkConfig and FusionUtil, turning the "1" flags into
 * booleans and null strings into empty ones. It then serializes the whole body with Gson for the
 * init callback.
 */
package com.lorlenix.wygamesdk.bean.result;

/**
 * Answer of the init request: {"status":"ok|redirect|...", "errmsg", "url", "channel", "env", ...}.
 * Flags are "1" for on.
 */
public class ResultInit {

    /**
     * Field names keep the answer's snake_case spelling because InitUtil writes this object back
     * with Gson's toJson. Renaming a field changes the keys the game's init callback receives.
     */
    public static class ResultInitBody {
        private String status;
        private String errmsg;
        private String url;
        private String channel;
        private String env;
        private String fast_login_token;
        /**
         * This is a raw flag string. InitUtil treats only "1" as on, so "0", "true" or null all
         * count as off.
         */
        private String auto_fast_login;
        private String float_ball_disabled;
        private String auth_sdk_info;
        private String user_agreement_url;
        private String bind_phone_style;
        private String show_game_icon;
        private String logo_image_url;
        private String customer_service_qq;
        /**
         * InitUtil copies this as is into SdkConfig.realNameForce and turns null into an empty
         * string.
         */
        private String real_name_force;

        public String getStatus() {
            return status;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public String getUrl() {
            return url;
        }

        public String getChannel() {
            return channel;
        }

        public String getEnv() {
            return env;
        }

        public String getFastLoginToken() {
            return fast_login_token;
        }

        public String getAutoFastLogin() {
            return auto_fast_login;
        }

        public String getFloatBallDisabled() {
            return float_ball_disabled;
        }

        public String getAuthSdkInfo() {
            return auth_sdk_info;
        }

        public String getUserAgreementUrl() {
            return user_agreement_url;
        }

        public String getBindPhoneStyle() {
            return bind_phone_style;
        }

        public String getShowGameIcon() {
            return show_game_icon;
        }

        public String getLogoImageUrl() {
            return logo_image_url;
        }

        public String getCustomerServiceQq() {
            return customer_service_qq;
        }

        public String getRealNameForce() {
            return real_name_force;
        }
    }
}
