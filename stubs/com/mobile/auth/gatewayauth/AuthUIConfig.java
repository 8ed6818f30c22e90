// Stand-in for the carrier one-click sign-in SDK's auth page look, which cannot be had here (a
// device/carrier service). The stand-in shows no auth page; the builder only stores each setting
// under its setter's name.
package com.mobile.auth.gatewayauth;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> settings;

    AuthUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        public Builder setAppPrivacyOne(String name, String url) {
            settings.put("setAppPrivacyOne", Arrays.asList(name, url));
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            settings.put("setAppPrivacyColor", Arrays.asList(baseColor, protocolColor));
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            settings.put("setNavHidden", hidden);
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            settings.put("setCheckboxHidden", hidden);
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            settings.put("setLogoHidden", hidden);
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            settings.put("setSloganHidden", hidden);
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            settings.put("setSwitchAccHidden", hidden);
            return this;
        }

        public Builder setNumberFieldOffsetX(int offsetX) {
            settings.put("setNumberFieldOffsetX", offsetX);
            return this;
        }

        public Builder setNumberLayoutGravity(int gravity) {
            settings.put("setNumberLayoutGravity", gravity);
            return this;
        }

        public Builder setNumberSize(int size) {
            settings.put("setNumberSize", size);
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            settings.put("setNumFieldOffsetY", offsetY);
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            settings.put("setPrivacyOffsetY", offsetY);
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            settings.put("setPrivacyBefore", text);
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            settings.put("setPageBackgroundPath", path);
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            settings.put("setLogBtnOffsetY", offsetY);
            return this;
        }

        public Builder setNavText(String text) {
            settings.put("setNavText", text);
            return this;
        }

        public Builder setNavTextSize(int size) {
            settings.put("setNavTextSize", size);
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            settings.put("setSloganOffsetY", offsetY);
            return this;
        }

        public Builder setSloganTextSize(int size) {
            settings.put("setSloganTextSize", size);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            settings.put("setLogBtnMarginLeftAndRight", margin);
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            settings.put("setLogBtnWidth", width);
            return this;
        }

        public Builder setLogBtnLayoutGravity(int gravity) {
            settings.put("setLogBtnLayoutGravity", gravity);
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            settings.put("setLogBtnHeight", height);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            settings.put("setLogBtnBackgroundPath", path);
            return this;
        }

        public Builder setDialogWidth(int width) {
            settings.put("setDialogWidth", width);
            return this;
        }

        public Builder setDialogHeight(int height) {
            settings.put("setDialogHeight", height);
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            settings.put("setDialogBottom", bottom);
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            settings.put("setAuthPageActIn", Arrays.asList(enterAnim, exitAnim));
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            settings.put("setAuthPageActOut", Arrays.asList(enterAnim, exitAnim));
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            settings.put("setVendorPrivacyPrefix", prefix);
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            settings.put("setVendorPrivacySuffix", suffix);
            return this;
        }

        public Builder setProtocolGravity(int gravity) {
            settings.put("setProtocolGravity", gravity);
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            settings.put("setScreenOrientation", orientation);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }
    }
}
