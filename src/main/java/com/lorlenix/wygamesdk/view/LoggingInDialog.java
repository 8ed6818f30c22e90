package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * 登录中提示框。
 */
public class LoggingInDialog extends Dialog {

    public LoggingInDialog(Context context) {
        super(context, ResourceLookup.getResourceId("my_dialog", "style"));
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(48, 32, 48, 32);
        textView.setBackgroundColor(ResourceLookup.getColor(ResourceLookup.getResourceId("wy_dialog_bg", "color")));
        textView.setTextColor(ResourceLookup.getColor(ResourceLookup.getResourceId("wy_dialog_text", "color")));
        textView.setText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_logging_in", "string")));
        setContentView(textView);
    }
}
