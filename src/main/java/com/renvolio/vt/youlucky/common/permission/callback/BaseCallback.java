/*
 * Callbacks a permission flow reports: status-bar color, a possibly delayed permission request,
 * and moving past or skipping one permission.
 */
package com.renvolio.vt.youlucky.common.permission.callback;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface BaseCallback {
    void onStatusBarColorChange(@ColorInt int barColor);
    void onPermissionRequest(@NonNull String permission, boolean delay);
    void onNext(@NonNull String permission);
    void onSkip(@NonNull String permission);
}
