package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * A web page panel over the game. width/height are px (0 = full size); shadeClose: a tap on the
 * shade around the panel closes it; alpha: the shade is dimmed; closeButton: a close button is
 * shown; landscape "1": the panel sits at the right edge instead of the centre; closeDocker: the
 * float ball is hidden while the panel shows.
 */
public class PopupFrameView {
    private static PopupFrameView instance;
    private FrameLayout rootView;
    private FrameLayout panel;
    private WebView webView;
    private TextView closeView;
    private String loadedUrl;
    private boolean closeDocker;

    public static PopupFrameView get() {
        if (instance == null) {
            instance = new PopupFrameView();
        }
        return instance;
    }

    public PopupFrameView add(int width, int height, String url, boolean shadeClose, boolean alpha,
                              boolean closeButton, String landscape, boolean closeDocker) {
        Activity activity = SdkCommonController.currentActivity;
        if (rootView != null && rootView.getContext() != activity) {
            remove(true);
        }
        if (rootView == null) {
            build(activity);
        }
        rootView.setBackgroundColor(alpha ? 0x80000000 : Color.TRANSPARENT);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadeClose) {
                    remove(false);
                }
            }
        });
        panel.setLayoutParams(new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT,
                "1".equals(landscape) ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER));
        closeView.setVisibility(closeButton ? View.VISIBLE : View.GONE);
        if (!url.equals(loadedUrl)) {
            loadedUrl = url;
            webView.loadUrl(url);
        }
        if (rootView.getParent() == null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.closeDocker = closeDocker;
        if (closeDocker) {
            SdkCommonController.hideFloatBall();
        }
        return this;
    }

    private void build(Activity activity) {
        rootView = new FrameLayout(activity);
        panel = new FrameLayout(activity);
        panel.setClickable(true);
        rootView.addView(panel);
        webView = addWebView(panel);
        closeView = addCloseView(panel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(false);
            }
        });
    }

    /** A web view filling the panel; PopupDialogFrame builds its page the same way. */
    public static WebView addWebView(FrameLayout panel) {
        WebView webView = new WebView(panel.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        panel.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    /** A close button at the panel's top right. */
    public static TextView addCloseView(FrameLayout panel, View.OnClickListener onClose) {
        TextView closeView = new TextView(panel.getContext());
        closeView.setText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_popup_close", "string")));
        closeView.setTextColor(Color.WHITE);
        int padding = SdkUtils.dpToPx(6);
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setBackgroundResource(ResourceLookup.getResourceId("wy_popup_close_bg", "drawable"));
        closeView.setOnClickListener(onClose);
        panel.addView(closeView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return closeView;
    }

    /**
     * Takes the panel off the screen; with remove true its page is also dropped, otherwise it is
     * kept for the next add.
     */
    public void remove(boolean remove) {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (closeDocker) {
            closeDocker = false;
            SdkCommonController.showFloatBall();
        }
        if (remove && rootView != null) {
            webView.destroy();
            webView = null;
            panel = null;
            closeView = null;
            rootView = null;
            loadedUrl = null;
        }
    }
}
