package com.lorlenix.wygamesdk.ball;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * The panel beside the float ball: the last notification and "bind phone" (until a phone was
 * bound).
 */
public class FloatBallSidebarFrameLayout extends FrameLayout {
    /** Set when a phone was bound; the sidebar then no longer offers binding. */
    public static boolean isShowBingPhoneSuccess = false;
    /** Set when binding was started from the sidebar, so the sidebar is shown again afterwards. */
    public static boolean isShowBingPhone = false;

    public FloatBallSidebarFrameLayout(Context context, final FloatingMagnetView ball) {
        super(context);
        setBackgroundResource(ResourceLookup.getResourceId("wy_float_ball_sidebar_bg", "drawable"));
        int padding = SdkUtils.dpToPx(8);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);
        addView(list);
        if (!TextUtils.isEmpty(ball.notice)) {
            list.addView(newItem(context, ball.notice));
        }
        if (isShowBingPhoneSuccess) {
            list.addView(newItem(context, ResourceLookup.getString(
                    ResourceLookup.getResourceId("wy_float_ball_phone_bound", "string"))));
        } else {
            TextView bindPhone = newItem(context, ResourceLookup.getString(
                    ResourceLookup.getResourceId("wy_float_ball_bind_phone", "string")));
            bindPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ball.hideSidebar();
                    isShowBingPhone = true;
                    SdkCommonController.loginWithType3();
                }
            });
            list.addView(bindPhone);
        }
    }

    private static TextView newItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setPadding(0, SdkUtils.dpToPx(6), 0, SdkUtils.dpToPx(6));
        return item;
    }
}
