/*
 * Outcomes of a permission request: explanation needed, finally declined, nothing needed, already
 * granted, or an array of names granted or declined.
 */
package com.renvolio.vt.youlucky.common.permission.callback;

import androidx.annotation.NonNull;

public interface OnPermissionCallback {
    void onPermissionNeedExplanation(@NonNull String permissionName);

    void onPermissionReallyDeclined(@NonNull String permissionName);

    void onNoPermissionNeeded();

    void onPermissionPreGranted(@NonNull String permissionsName);

    void onPermissionGranted(@NonNull String[] permissionName);

    void onPermissionDeclined(@NonNull String[] permissionName);
}
