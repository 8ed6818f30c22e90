/*
 * Keeps at most one marquee bar. add always calls remove first, builds the views and attaches the
 * bar to the activity's content frame. It then posts the animation start, because the clip's width
 * is only known after layout. The posted runnable and the end listener compare themselves with the
 * current rootView and animator, so callbacks left over from a replaced bar do nothing. remove
 * cancels the animation and detaches the bar.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ImageSaver;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * A bar over the game with a text that scrolls from right to left: head, the link text (in its
 * own colour; a tap on the bar opens linkUrl) and the tail, after an optional picture. It runs
 * once, or for ever when loopNumber is true. speed is in dp per second; position is "top"
 * (default), "center" or "bottom".
 */
public class MarqueeFrameView {
    /**
     * Created lazily with no locking, so get() and add are meant for the main thread.
     */
    private static MarqueeFrameView instance;
    private FrameLayout rootView;
    private ObjectAnimator animator;

    public static MarqueeFrameView get() {
        if (instance == null) {
            instance = new MarqueeFrameView();
        }
        return instance;
    }

    public MarqueeFrameView add(Context context, String textColor, String backgroundColor, String linkText,
                                final String linkUrl, String pictureUrl, String speed, String head,
                                String messageTail, boolean loopNumber, String position, String linkColor) {
        remove();
        // The context must be an Activity; anything else throws ClassCastException here.
        final Activity activity = (Activity) context;
        rootView = new FrameLayout(activity);
        // If the colour string cannot be parsed, the background falls back to the
        // wy_marquee_bg_color resource.
        rootView.setBackgroundColor(parseColor(backgroundColor,
                ResourceLookup.getColor(ResourceLookup.getResourceId("wy_marquee_bg_color", "color"))));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                }
            }
        });
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        rootView.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(pictureUrl)) {
            ImageView pictureView = new ImageView(activity);
            ImageSaver.loadImage(pictureUrl, pictureView);
            row.addView(pictureView, new LinearLayout.LayoutParams(SdkUtils.dpToPx(24), SdkUtils.dpToPx(24)));
        }
        final FrameLayout clip = new FrameLayout(activity);
        // With width 0 and weight 1, the clip takes whatever width is left after the optional 24
        // dp picture, and the text is moved inside it.
        row.addView(clip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(head == null ? "" : head);
        if (!TextUtils.isEmpty(linkText)) {
            int start = text.length();
            text.append(linkText);
            // The link span defaults to yellow when linkColor cannot be parsed.
            text.setSpan(new ForegroundColorSpan(parseColor(linkColor, Color.YELLOW)), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(messageTail == null ? "" : messageTail);
        final TextView textView = new TextView(activity);
        textView.setSingleLine(true);
        textView.setTextColor(parseColor(textColor, Color.WHITE));
        textView.setText(text);
        // The width is measured from the plain text, since the span only changes colour. The
        // TextView gets exactly this width, so the single line is never cut to the clip's width.
        final int textWidth = (int) Math.ceil(textView.getPaint().measureText(text.toString()));
        clip.addView(textView, new FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);

        int gravity = Gravity.TOP;
        if ("bottom".equals(position)) {
            gravity = Gravity.BOTTOM;
        } else if ("center".equals(position)) {
            gravity = Gravity.CENTER_VERTICAL;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SdkUtils.dpToPx(32), gravity));

        // A null or non-numeric speed makes parseInt throw, which leaves the default of 60 dp per
        // second.
        int dpPerSecond = 60;
        try {
            dpPerSecond = Integer.parseInt(speed);
        } catch (NumberFormatException e) {
            // no speed given: 60 dp per second
        }
        // Zero or negative speeds are raised to 1 dp/s, so the duration below never divides by
        // zero.
        final int pxPerSecond = SdkUtils.dpToPx(Math.max(dpPerSecond, 1));
        final FrameLayout shownRoot = rootView;
        clip.post(new Runnable() {
            @Override
            public void run() {
                // If add or remove ran again before this post executed, this bar is gone and must
                // not start an animation.
                if (shownRoot != rootView) {
                    return;
                }
                // The text starts just past the clip's right edge and ends once its full width has
                // left the left edge. Example: clip 300 px, text 500 px, pxPerSecond 120 gives
                // (300+500)*1000/120 = 6666 ms per pass.
                float from = clip.getWidth();
                float to = -textWidth;
                final ObjectAnimator anim = ObjectAnimator.ofFloat(textView, "translationX", from, to);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration((long) ((from - to) * 1000 / pxPerSecond));
                // When looping, the animation repeats until it is cancelled, so onAnimationEnd
                // fires only through remove.
                anim.setRepeatCount(loopNumber ? ValueAnimator.INFINITE : 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // remove clears animator before cancelling, so the end event caused by its
                        // own cancel fails this check and does not call remove again. A natural
                        // end of a single run does pass the check and takes the bar down.
                        if (animation == animator) {
                            remove();
                        }
                    }
                });
                animator = anim;
                anim.start();
            }
        });
        return this;
    }

    /**
     * A null, empty or malformed string makes Color.parseColor throw a RuntimeException, and the
     * default colour is returned instead.
     */
    private static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    public void remove() {
        // The field is cleared before cancel() so the end listener can tell that this cancel comes
        // from remove.
        ObjectAnimator anim = animator;
        animator = null;
        if (anim != null) {
            anim.cancel();
        }
        // A bar that was never attached, or was already detached, is only forgotten.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            rootView = null;
        }
    }
}
