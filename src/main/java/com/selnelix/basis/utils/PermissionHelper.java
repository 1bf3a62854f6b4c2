/*
 * Asks at runtime for external storage read and write together whenever either one is missing, and
 * the answer comes back to the activity's permission callback under REQUEST_STORAGE.
 */
package com.selnelix.basis.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限申请
 */
public class PermissionHelper {

	public static final int REQUEST_STORAGE = 100;

	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** Asks for storage access (the update download needs it) unless it is already granted. */
	public static void requestStoragePermission(Activity activity) {
		for (String permission : STORAGE) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				// One missing permission is enough to request both, and the return ends the loop
				// so the request is made only once per call.
				ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
				return;
			}
		}
	}
}
