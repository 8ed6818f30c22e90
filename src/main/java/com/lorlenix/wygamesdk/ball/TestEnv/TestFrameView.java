/*
 * Keeps one text view in the top-end corner of the current activity's content view, through a
 * lazily created single instance. add rebuilds the view when the activity changed and refreshes
 * its text every time, so it shows the SdkConfig values as of the last add. remove detaches and
 * drops the view, so the next add builds a new one.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * A small frame in the top corner, shown in the test environment, with what the SDK holds
 * (environment, uid, reported role).
 */
public class TestFrameView {
    private static TestFrameView instance;
    private TextView textView;

    public static TestFrameView get() {
        if (instance == null) {
            instance = new TestFrameView();
        }
        return instance;
    }

    public TestFrameView add() {
        Activity activity = SdkCommonController.currentActivity;
        if (textView != null && textView.getContext() != activity) {
            remove();
        }
        if (textView == null) {
            textView = new TextView(activity);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(10);
            int padding = SdkUtils.dpToPx(4);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundResource(ResourceLookup.getResourceId("wy_test_frame_bg", "drawable"));
        }
        // Runs on every add, even when the view is already attached, so calling add again updates
        // the text.
        refresh();
        if (textView.getParent() == null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return this;
    }

    private void refresh() {
        // The format string is filled with three values in order (env, uid, role text); a format
        // asking for more arguments would throw.
        textView.setText(String.format(ResourceLookup.getString(ResourceLookup.getResourceId("wy_test_frame_text", "string")),
                SdkConfig.env, SdkConfig.uid, SdkConfig.roleInfoText));
    }

    public void remove() {
        if (textView != null) {
            if (textView.getParent() != null) {
                ((ViewGroup) textView.getParent()).removeView(textView);
            }
            textView = null;
        }
    }
}
