// Stand-in for the carrier one-click sign-in SDK's delegate for a custom view on its auth page,
// which cannot be had here (a device/carrier service). The stand-in shows no auth page, so
// onViewCreated is never called and there is no view to search.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return null;
    }
}
