/*
 * View interface that adds no members to BaseView.
 */
package com.lorlenix.wygamesdk.login.phone.register;

import com.lorlenix.wygamesdk.base.BaseView;

public interface RecoverViewBase extends BaseView {
}
