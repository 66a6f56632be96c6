package com.renvolio.vt.youlucky.common.permission;

/**
 * The screen that asks for permissions through a RequestPermissionHelper.
 */
public interface RequestPermissionViewP {
    void onPermissionRequestSuccess(String[] permissions);

    void onRequestPermissionAlertCancelled(String message);
}
