/*
 * Lays out a 48 dp ball label with a hidden badge in its top-end corner, and turns each touch
 * gesture into either a drag or a tap. A move past the touch slop from the down point counts as a
 * drag: the ball follows the finger inside the parent and, on release, animates to the nearer
 * side. Any other gesture ends in performClick, which opens or closes the sidebar.
 * showNotification stores the text the sidebar shows when it is next built and puts the title on
 * the badge; opening the sidebar hides the badge again. FloatingView holds the instance and
 * attaches it.
 */
package com.lorlenix.wygamesdk.ball;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * The float ball: a round view that can be dragged and snaps to the nearer side edge when let go.
 * A tap opens or closes its sidebar; a notification shows as a small badge on it.
 */
public class FloatingMagnetView extends FrameLayout {
    private final TextView badgeView;
    /**
     * Distance in pixels a finger may move and still count as a tap.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    /**
     * Raw screen coordinates are kept for the finger and getX/getY for the view, because the view
     * moves under the finger and view-relative event coordinates would shift with it.
     */
    private float downX;
    private float downY;
    /**
     * Once set, it stays set until the next down, so a drag never ends as a tap.
     */
    private boolean moved;
    /**
     * Null while closed; performClick uses this to toggle.
     */
    private FloatBallSidebarFrameLayout sidebar;
    /**
     * Read by the sidebar when it is built; while empty, the sidebar shows no notice line.
     */
    String notice = "";

    public FloatingMagnetView(Context context) {
        super(context);
        int size = SdkUtils.dpToPx(48);
        TextView ballView = new TextView(context);
        ballView.setText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_float_ball_text", "string")));
        ballView.setTextColor(Color.WHITE);
        ballView.setGravity(Gravity.CENTER);
        ballView.setBackgroundResource(ResourceLookup.getResourceId("wy_float_ball_bg", "drawable"));
        addView(ballView, new LayoutParams(size, size));
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(10);
        badgeView.setSingleLine(true);
        badgeView.setPadding(SdkUtils.dpToPx(4), 0, SdkUtils.dpToPx(4), 0);
        badgeView.setBackgroundResource(ResourceLookup.getResourceId("wy_float_ball_badge_bg", "drawable"));
        badgeView.setVisibility(View.GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows the sidebar of the current float ball (used after the phone was bound from it).
     */
    public static void showFloatBallSidebar() {
        FloatBallSidebarFrameLayout.isShowBingPhone = false;
        // Null when no ball has been added or it was removed; nothing is shown then.
        FloatingMagnetView view = FloatingView.get().magnetView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.showSidebar();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                // Returning true on down keeps the move and up events of this gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 8 px, a 5 px move stays a tap, while a 9 px move starts a drag
                // and closes the sidebar.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    hideSidebar();
                }
                if (moved) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // Clamped to the parent: with a 1080 px parent and a 144 px ball, downX 1000
                    // plus dx 200 gives min(1200, 936) = 936; a negative sum becomes 0.
                    setX(Math.max(0, Math.min(downX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(downY + dy, parent.getHeight() - getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    moveToEdge();
                } else {
                    // Taps go through performClick so that click listeners and accessibility see
                    // them.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (sidebar != null) {
            hideSidebar();
        } else {
            showSidebar();
        }
        return true;
    }

    private void moveToEdge() {
        ViewGroup parent = (ViewGroup) getParent();
        // Compares the ball's centre with the parent's: a 144 px ball at x 400 in a 1080 px parent
        // has centre 472 < 540 and snaps to 0, while at x 500 its centre 572 sends it to 936.
        float x = isOnLeft() ? 0 : parent.getWidth() - getWidth();
        animate().x(x).setDuration(200).start();
    }

    private boolean isOnLeft() {
        ViewGroup parent = (ViewGroup) getParent();
        return getX() + getWidth() / 2f < parent.getWidth() / 2f;
    }

    void showSidebar() {
        // Any open sidebar is removed first, so only one exists at a time.
        hideSidebar();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        sidebar = new FloatBallSidebarFrameLayout(getContext(), this);
        LayoutParams params = new LayoutParams(SdkUtils.dpToPx(200), LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (isOnLeft() ? Gravity.START : Gravity.END));
        // Top is aligned with the ball's current Y.
        params.topMargin = (int) getY();
        params.leftMargin = getWidth();
        params.rightMargin = getWidth();
        parent.addView(sidebar, params);
        // Opening the sidebar counts as seeing the notification, so the badge is hidden.
        badgeView.setVisibility(View.GONE);
    }

    void hideSidebar() {
        if (sidebar != null) {
            if (sidebar.getParent() != null) {
                ((ViewGroup) sidebar.getParent()).removeView(sidebar);
            }
            sidebar = null;
        }
    }

    void showNotification(String title, String content) {
        // Each call replaces the previous text; only the latest notification is kept.
        notice = title + "\n" + content;
        badgeView.setText(title);
        badgeView.setVisibility(View.VISIBLE);
    }
}
