/*
 * The chained setters only store text. onCreate, which runs when the dialog is first shown, reads
 * that text once to fill a layout found by name, so the setters must be called before show. A
 * click on either button tells the listener whether it was the confirm button, and the dialog does
 * not dismiss itself.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * 通用提示框：标题、内容、确定和取消按钮，点击按钮时把结果交给 OnCloseListener。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final String message;
    private final OnCloseListener listener;
    private String title;
    private String positiveText;
    private String negativeText;
    /**
     * Kept as a field so onClick can tell the two buttons apart by identity.
     */
    private Button confirmBtn;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommonDialog(Activity activity, boolean cancelable, int themeResId, String message, OnCloseListener listener) {
        super(activity, themeResId);
        this.message = message;
        this.listener = listener;
        // When false, neither Back nor a touch outside cancels the dialog.
        setCancelable(cancelable);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public CommonDialog setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name, so the package must contain
        // wy_dialog_common and the four ids below.
        setContentView(ResourceLookup.getResourceId("wy_dialog_common", "layout"));

        TextView titleTv = findViewById(ResourceLookup.getResourceId("wy_dialog_title_tv", "id"));
        TextView messageTv = findViewById(ResourceLookup.getResourceId("wy_dialog_message_tv", "id"));
        confirmBtn = findViewById(ResourceLookup.getResourceId("wy_dialog_confirm_btn", "id"));
        Button cancelBtn = findViewById(ResourceLookup.getResourceId("wy_dialog_cancel_btn", "id"));

        // An empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        messageTv.setText(message);
        // Empty button texts keep whatever labels the layout defines.
        if (!TextUtils.isEmpty(positiveText)) {
            confirmBtn.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            cancelBtn.setText(negativeText);
        }
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any view other than the confirm button passes false; the listener receives the
            // dialog so it can dismiss it.
            listener.onClick(this, v == confirmBtn);
        }
    }
}
