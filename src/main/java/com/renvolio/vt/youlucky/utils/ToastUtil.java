/*
 * Shows short or long toasts through the application context. One Toast is kept in a static field,
 * so each new message cancels the one still on screen. Invalid strings show nothing.
 */
package com.renvolio.vt.youlucky.utils;

import android.widget.Toast;

import com.renvolio.vt.youlucky.MyApp;

/**
 * 消息提示工具类
 */
public class ToastUtil {

    /**
     * The most recently shown toast, kept so the next call can cancel it.
     */
    private static Toast toast;

    public static void show(int resId) {
        show(MyApp.getInstance().getString(resId));
    }

    public static void showLong(String toast) {
        // The cancel happens before the validity check, so even an invalid message removes the
        // current toast.
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
        }
        if (ValidatorUtil.isValidString(toast)) {
            try {
                ToastUtil.toast = Toast.makeText(MyApp.getInstance().getApplicationContext(), toast, Toast.LENGTH_LONG);
                ToastUtil.toast.show();
            } catch (Exception e) {
            }
        }
    }

    public static void show(String toast) {
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
        }
        if (ValidatorUtil.isValidString(toast)) {
            try {
                ToastUtil.toast = Toast.makeText(MyApp.getInstance().getApplicationContext(), toast, Toast.LENGTH_SHORT);
                ToastUtil.toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
