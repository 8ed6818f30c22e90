/*
 * Shows a web page in a new dialog on each showPopupDialog call. The web view and close button
 * come from the PopupFrameView helpers, the window is sized after show(), and an optional timer is
 * set. The close button, a cancel and the timer all go through close(), which tears down through
 * onRemove and then tells SdkCommonController. onRemove alone tears down without telling the
 * controller. The timer is posted to a main-looper handler, so it runs on the UI thread.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;

/**
 * A web page in a dialog. The sizes and flags mean what they mean for PopupFrameView; cancelable:
 * the back key closes it; forcedClose: seconds after which it closes by itself (empty or 0:
 * never). The callback hears onSuccess(url) once it shows.
 */
public class PopupDialogFrame {
    /**
     * Tied to the main looper, so the timed close runs on the UI thread whichever thread created
     * this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private WebView webView;
    /**
     * One shared instance, so removeCallbacks in onRemove can cancel the pending timer.
     */
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public PopupDialogFrame() {
    }

    public void showPopupDialog(Activity activity, int width, int height, String url, boolean shadeClose,
                                boolean alpha, boolean closeButton, String landscape, boolean cancelable,
                                String forcedClose, IResult<String> callback) {
        FrameLayout root = new FrameLayout(activity);
        webView = PopupFrameView.addWebView(root);
        if (closeButton) {
            PopupFrameView.addCloseView(root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        // A tap outside and the back key both end in onCancel, which goes through close() like the
        // close button.
        dialog.setCanceledOnTouchOutside(shadeClose);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                close();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width and height are px; 0 or a negative value fills the screen in that direction.
        window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity("1".equals(landscape) ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        // Without alpha, the dim flag is cleared so nothing behind the dialog darkens.
        if (alpha) {
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        webView.loadUrl(url);
        try {
            // forcedClose "5" closes after 5000 ms. A null or non-numeric value, zero or a
            // negative number sets no timer.
            int seconds = Integer.parseInt(forcedClose);
            if (seconds > 0) {
                handler.postDelayed(closeTask, seconds * 1000L);
            }
        } catch (NumberFormatException e) {
            // no automatic close
        }
        // onSuccess fires as soon as the dialog is set up, not when the page has finished loading.
        if (callback != null) {
            callback.onSuccess(url);
        }
    }

    /** Closed by the user or the timer: the controller drops it and shows the float ball again. */
    private void close() {
        onRemove();
        SdkCommonController.closePopupDialog();
    }

    public void onRemove() {
        // The timer is cancelled first so it cannot fire after a manual close.
        handler.removeCallbacks(closeTask);
        if (dialog != null) {
            Dialog shown = dialog;
            // The field is cleared before dismiss() so a second call does nothing and the web view
            // is destroyed only once.
            dialog = null;
            shown.dismiss();
            webView.destroy();
            webView = null;
        }
    }
}
