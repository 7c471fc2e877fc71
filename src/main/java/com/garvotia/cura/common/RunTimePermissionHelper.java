/*
 * Checks Android runtime permissions and, when one is missing, asks the system for it from the
 * given activity. hasPermission routes camera, audio, storage and location to dedicated checks,
 * two of which bundle related permissions into one request, and handles any other permission on
 * its own. Each request stores the caller's listener in one static field, and
 * handleSinglePermissionGranted later hands the granted permission to that stored listener. A
 * false return means either the permission is missing and there is no activity to ask from, or a
 * request is now pending and its result arrives later through the activity.
 */
package com.garvotia.cura.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;

public class RunTimePermissionHelper {

	/**
	 * Implemented by the screen that asked, so it can carry on once a permission is granted.
	 */
	public interface IRunTimePermissionHelper {
		void runTimePermissionGranted(String permission);
	}

	/**
	 * Lets a caller pass a listener that does nothing; passing it still replaces whatever listener
	 * is stored.
	 */
	public static class NullListener implements IRunTimePermissionHelper{
		@Override
		public void runTimePermissionGranted(String permission){}
	};

	/**
	 * This is a single shared slot, so a second request made before the first result arrives
	 * replaces the first caller's listener.
	 */
	private static IRunTimePermissionHelper _listener;

	/**
	 * The checks use the application context and work without an activity; only making a request
	 * needs one. Any exception is swallowed and gives false.
	 */
	public boolean hasPermission(IRunTimePermissionHelper listener, Activity activity, String permission) {
		try {
			if (CommonFunctions.ifStringsSame(permission, Manifest.permission.CAMERA)) {
				return handleHasPermissionCamera(listener, activity);
			}
			if (CommonFunctions.ifStringsSame(permission, Manifest.permission.RECORD_AUDIO)) {
				return handleHasPermissionRecordAudio(listener, activity);
			}
			if (CommonFunctions.ifStringsSame(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				return handleHasPermissionExternalStorage(listener, activity);
			}
			if (CommonFunctions.ifStringsSame(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
				return handleHasPermissionLocation(listener, activity);
			}
			boolean hasPermission = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED);
			if (hasPermission) {
				return true;
			} else if (activity == null) {
				return false;
			} else {
				_listener = listener;
				// Code 1 is also used by the storage and location requests, so the result code
				// alone does not say which of them was asked for.
				ActivityCompat.requestPermissions(activity, new String[]{permission}, SINGLEPERMISSIONREQUESTCODE);
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * These codes go to requestPermissions and come back to the activity's
	 * onRequestPermissionsResult.
	 */
	public static final int SINGLEPERMISSIONREQUESTCODE = 1;
	public static final int CAMERAPERMISSIONREQUESTCODE = 2;
	public static final int RECORDAUDIOPERMISSIONREQUESTCODE = 3;

	/**
	 * Returns true only when camera, storage write and audio are all granted. Otherwise all three
	 * are requested together, even those already held. For example, with camera granted and audio
	 * denied it returns false and asks for all three under code 2.
	 */
	public static boolean handleHasPermissionCamera(IRunTimePermissionHelper listener, Activity activity) {
		boolean isCameraAccessGranted = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
		boolean isExternalStorageWriteAccessGranted = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		boolean isRecordAudioAccessGranted = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
		if (isCameraAccessGranted && isExternalStorageWriteAccessGranted && isRecordAudioAccessGranted) {
			return true;
		}
		if (activity == null) {
			return false;
		} else {
			_listener = listener;
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, CAMERAPERMISSIONREQUESTCODE);
		}
		return false;
	}

	/**
	 * isCameraAccessGranted here holds the RECORD_AUDIO result. The check needs both audio and
	 * storage write, and when either is missing it requests both under code 3.
	 */
	public static boolean handleHasPermissionRecordAudio(IRunTimePermissionHelper listener, Activity activity) {
		boolean isCameraAccessGranted = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
		boolean isExternalStorageWriteAccessGranted = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		if (isCameraAccessGranted && isExternalStorageWriteAccessGranted) {
			return true;
		}
		if (activity == null) {
			return false;
		} else {
			_listener = listener;
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RECORDAUDIOPERMISSIONREQUESTCODE);
		}
		return false;
	}

	public static boolean handleHasPermissionExternalStorage(IRunTimePermissionHelper listener, Activity activity) {
		try {
			boolean isExternalStorageWriteAccessGranted = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
			if (isExternalStorageWriteAccessGranted) {
				return true;
			} else if (activity == null) {
				return false;
			} else {
				_listener = listener;
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SINGLEPERMISSIONREQUESTCODE);
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public static boolean handleHasPermissionLocation(IRunTimePermissionHelper listener, Activity activity) {
		try {
			// The variable holds the fine-location result, whatever its name says.
			boolean isExternalStorageWriteAccessGranted = (ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
			if (isExternalStorageWriteAccessGranted) {
				return true;
			} else if (activity == null) {
				return false;
			} else {
				_listener = listener;
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SINGLEPERMISSIONREQUESTCODE);
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * The stored listener is not cleared after the call, so it stays referenced and receives any
	 * later grant until another request replaces it.
	 */
	public static void handleSinglePermissionGranted(String permission) {
		try {
			IRunTimePermissionHelper listener = _listener;
			if (listener != null) {
				listener.runTimePermissionGranted(permission);
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * The loop stops at the first permission for which the system shows no rationale, so the
	 * settings dialog opens at most once per call. An exception on one permission is skipped and
	 * the loop goes on.
	 */
	public static void displayWarningForDisabled(String[] permissions, Activity activity) {
		if (activity == null) {
			return;
		}
		for (String permission : permissions) {
			try {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					KtCommonUtils.showGoToSettingDialog(activity);
					break;
				}
			} catch (Exception ex) {
			}
		}
	}
}
