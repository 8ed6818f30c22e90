/*
 * Makes an EditText single-line with an ellipsis at the end.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.widget.EditText;

public class MarqueTextView {

    public static void configure(EditText editText) {
        TransformationMethod method = editText.getTransformationMethod();
        // setSingleLine installs its own transformation method, so the previous one, such as a
        // password mask, is saved above and restored below.
        editText.setSingleLine(true);
        if (method != null) {
            editText.setTransformationMethod(method);
        }
        editText.setEllipsize(TextUtils.TruncateAt.END);
    }
}
