/*
 * Keeps one float ball through a lazily created single instance. add puts the ball on the current
 * activity's content view and rebuilds it when that activity changed, since a view belongs to the
 * Context it was built with. On add, visibility follows InitUtil.isShowFloatBall. setVisibility,
 * remove and floatBallNotification do nothing when no ball exists.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * Keeps the float ball (a FloatingMagnetView) on the content view of the current activity.
 */
public class FloatingView {
    private static FloatingView instance;
    /**
     * Package-private so FloatingMagnetView.showFloatBallSidebar can reach the current ball; null
     * after remove.
     */
    FloatingMagnetView magnetView;

    public static FloatingView get() {
        if (instance == null) {
            instance = new FloatingView();
        }
        return instance;
    }

    public FloatingView add() {
        Activity activity = SdkCommonController.currentActivity;
        if (magnetView != null && magnetView.getContext() != activity) {
            remove();
        }
        if (magnetView == null) {
            magnetView = new FloatingMagnetView(activity);
        }
        // Attached only when it has no parent, so repeated add calls never add it twice.
        if (magnetView.getParent() == null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            // Starts at the top-left, 100 dp down.
            params.topMargin = SdkUtils.dpToPx(100);
            content.addView(magnetView, params);
        }
        // While an SDK dialog is up (e.g. the login dialog that made this login), the ball waits hidden.
        magnetView.setVisibility(InitUtil.isShowFloatBall ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setVisibility(boolean visible) {
        if (magnetView != null) {
            if (!visible) {
                // Hiding the ball also closes its sidebar, which sits in the parent as a separate
                // view.
                magnetView.hideSidebar();
            }
            magnetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void remove() {
        if (magnetView != null) {
            magnetView.hideSidebar();
            if (magnetView.getParent() != null) {
                ((ViewGroup) magnetView.getParent()).removeView(magnetView);
            }
            magnetView = null;
        }
    }

    public void floatBallNotification(String title, String content) {
        if (magnetView != null) {
            magnetView.showNotification(title, content);
        }
    }
}
