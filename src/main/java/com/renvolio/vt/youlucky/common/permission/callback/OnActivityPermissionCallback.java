/*
 * Receives one permission request's outcome: its request code, the permissions asked for and the
 * matching grant results.
 */
package com.renvolio.vt.youlucky.common.permission.callback;

import androidx.annotation.NonNull;

public interface OnActivityPermissionCallback {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
