/*
 * Configures the generic permission helper with three runtime permissions (phone state, external
 * storage write and phone calls) and a matching explanation string for each, so callers supply
 * only an activity and a view.
 */
package com.renvolio.vt.youlucky.common;

import android.Manifest;
import android.app.Activity;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.permission.RequestPermissionHelper;
import com.renvolio.vt.youlucky.common.permission.RequestPermissionViewP;

public class RequestBasePermissionHelper extends RequestPermissionHelper{
	
	private final static String[] permissionArrays = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

	/**
	 * Index-aligned with permissionArrays: entry i explains permission i, so the two arrays must
	 * be edited together.
	 */
	private final static int[] permissionInfo = {R.string.open_read_phone_state_permit, R.string.open_storage_permit, R.string.open_call_phone_permit};
	
	public RequestBasePermissionHelper(Activity activity, RequestPermissionViewP permissionViewP) {
		super(activity, permissionViewP, permissionArrays, permissionInfo);
	}

}
