package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public static void configure(EditText editText) {
        TransformationMethod method = editText.getTransformationMethod();
        editText.setSingleLine(true);
        if (method != null) {
            editText.setTransformationMethod(method);
        }
        editText.setEllipsize(TextUtils.TruncateAt.END);
    }
}
