package com.renvolio.vt.youlucky.utils;

import android.view.View;
import android.widget.TextView;

public class TextViewWriterUtil {

    /**
     * writeValue
     *
     * @param textView 对象
     * @param value   值
     */
    public static void writeValue(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        // A null value leaves the existing text unchanged.
        if (value != null) {
            textView.setText(value);
        }
    }

    /**
     * nullViewGone
     *
     * @param textView textView
     * @param value   str
     */
    public static void writeValueWithGone(TextView textView, String value) {
        if (textView == null) {
            return;
        }

        // The view is shown only when ValidatorUtil accepts the value; otherwise it is hidden and
        // its old text is kept.
        if (ValidatorUtil.isValidString(value)) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * writeValue
     * @param textView  Views
     * @param value 值
     * @param defaultValue  非空值
     */
    public static void writeValue(TextView textView, String value, String defaultValue) {
        if (textView == null) {
            return;
        }
        // Always visible. Only null falls back to defaultValue; an empty string is shown as it is.
        textView.setVisibility(View.VISIBLE);
        value = value == null ? defaultValue : value;
        textView.setText(value);
    }
}
