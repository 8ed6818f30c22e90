/*
 * Marker view type for the re-login screen, adding nothing to BaseView.
 */
package com.lorlenix.wygamesdk.login.phone.again;

import com.lorlenix.wygamesdk.base.BaseView;

public interface PhoneLoginAgainScreen extends BaseView {
}
