// Stand-in for the carrier one-click sign-in SDK's config of a custom layout on its auth page, which
// cannot be had here (a device/carrier service). The stand-in shows no auth page, so it keeps nothing.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    public static class Builder {

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
