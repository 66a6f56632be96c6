/*
 * Runs a permission round for one activity. checkPermissions asks only for what is not yet
 * granted. The activity must forward onRequestPermissionsResult and onActivityResult here. The
 * first refusal opens a dialog that can't be dismissed by tapping outside it; its OK either asks
 * again or opens the app's settings page. The round ends when everything is granted or the user
 * presses cancel.
 */
package com.renvolio.vt.youlucky.common.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvolio.vt.youlucky.common.permission.callback.OnActivityPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of permissions. When all are granted the screen hears onPermissionRequestSuccess;
 * a refused one is explained with its text, then asked again (or, when the system no longer asks,
 * granted in the app's settings); cancelling the explanation tells the screen
 * onRequestPermissionAlertCancelled.
 */
public class RequestPermissionHelper implements OnActivityPermissionCallback {
    /**
     * These codes tell this helper's permission request apart from its trip to the settings
     * screen; results with any other code are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 1001;
    private static final int REQUEST_SETTINGS = 1002;

    private final Activity activity;
    private final RequestPermissionViewP permissionViewP;
    private final String[] permissions;
    private final int[] explanationStringResIds;

    /**
     * explanationStringResIds runs parallel to permissions: the text at index i explains
     * permissions[i].
     */
    public RequestPermissionHelper(Activity activity, RequestPermissionViewP permissionViewP, String[] permissions, int[] explanationStringResIds) {
        this.activity = activity;
        this.permissionViewP = permissionViewP;
        this.permissions = permissions;
        this.explanationStringResIds = explanationStringResIds;
    }

    public void checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionViewP.onPermissionRequestSuccess(permissions);
        } else {
            // Only the missing permissions are requested; the answer comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // The loop stops at the first refusal, so only one dialog opens; the other refused
        // permissions come up again when checkPermissions reruns.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                explain(permissions[i]);
                return;
            }
        }
        // When every returned answer is a grant, checkPermissions finds nothing missing and
        // reports success with the full array.
        checkPermissions();
    }

    /**
     * Back from the app's settings: check again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            checkPermissions();
        }
    }

    private void explain(final String permission) {
        int index = 0;
        // Looks up the refused permission's index in the constructor's array to pick its text; the
        // permission must be one of those.
        while (!permissions[index].equals(permission)) {
            index++;
        }
        final String message = activity.getString(explanationStringResIds[index]);
        // This is read right after the refusal, where false means the system will no longer show
        // the prompt, so OK leads to the settings page instead.
        final boolean canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canAskAgain) {
                            checkPermissions();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            // The return lands in onActivityResult with REQUEST_SETTINGS, which
                            // checks everything afresh.
                            activity.startActivityForResult(intent, REQUEST_SETTINGS);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ends the round and hands the screen the explanation that was
                        // shown.
                        permissionViewP.onRequestPermissionAlertCancelled(message);
                    }
                })
                .show();
    }
}
