/*
 * Fits views to the screen by capping a fixed width and a TextView's text size.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {

    public static void adjustLayout(View view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so only fixed pixel widths are touched; on a
        // 1080 px screen, a width of 1200 becomes 972.
        if (lp != null && lp.width > dm.widthPixels) {
            lp.width = (int) (dm.widthPixels * 0.9f);
            view.setLayoutParams(lp);
        }
    }

    public static void adaptText(View view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // On a 1080 by 2340 display the cap is 54 px; getTextSize is in pixels, hence the PX unit
        // when setting it.
        float max = Math.min(dm.widthPixels, dm.heightPixels) / 20f;
        if (view instanceof TextView && ((TextView) view).getTextSize() > max) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, max);
        }
    }
}
