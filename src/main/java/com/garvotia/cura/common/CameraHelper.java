/*
 * Chooses video sizes, and looks up or opens hardware cameras, through the android.hardware.Camera
 * API. The size helpers rate candidates by how close their height is to the requested height, in
 * some cases after filtering by aspect ratio. The camera helpers scan camera indices for a
 * matching facing direction.
 */
package com.garvotia.cura.common;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class CameraHelper {
	final public static int MEDIA_TYPE_IMAGE = 1;
    final public static int MEDIA_TYPE_VIDEO = 2;

	public static final int BEST_RATIO = 0;

	public static final int IMPORTANT_HEIGHT = 2;

	public static final int BIGGEST = 3;

	/**
	 * Searches the preferred list, or the supported list when preferred is null, and accepts only
	 * sizes that are also in the supported list. For w=1280, h=720 the target ratio is about 1.78,
	 * and 1280x720 beats 1920x1080 because its height differs by 0 instead of 360. If no size is
	 * within 0.1 of the ratio, a second pass picks the closest height whatever its shape. The
	 * strict less-than keeps the first of two equally close sizes.
	 */
	public static Camera.Size getOptimalVideoSize(List<Camera.Size> preferredSupportedVideoSizes, List<Camera.Size> supportedVideoSizes, final int w, final int h) {
		final double ASPECT_TOLERANCE = 0.1;

		double targetRatio = (double) w / h;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		List<Camera.Size> testSizes = preferredSupportedVideoSizes != null ? preferredSupportedVideoSizes
				: supportedVideoSizes;

		double ratio;
		// Try with the closest aspect ratio
		for (Camera.Size size : testSizes) {
			ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff && supportedVideoSizes.contains(size)) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;

			for (Camera.Size size : testSizes) {
				if (Math.abs(size.height - targetHeight) < minDiff && supportedVideoSizes.contains(size)) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}


	/**
	 * OBJECTIVE selects the rule. BEST_RATIO takes the closest height among sizes within 0.2 of
	 * the target ratio, and falls back to the largest area when none of them qualifies.
	 * IMPORTANT_HEIGHT ignores the ratio and takes the closest height. Any other value, such as
	 * BIGGEST, takes the largest width times height. An empty list returns null.
	 */
	public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes, final int w, final int h, int OBJECTIVE) {
		final double ASPECT_TOLERANCE = 0.2;
		double targetRatio = (double) w / h;
		if (supportedVideoSizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try with the closest aspect ratio
		if (OBJECTIVE == BEST_RATIO) {
			for (Camera.Size size : supportedVideoSizes) {
				Log.d("Camera", "Checking size " + size.width + "w " + size.height + "h");
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
					continue;
				}
				if (Math.abs(size.height - targetHeight) < minDiff) {

					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		if (OBJECTIVE == IMPORTANT_HEIGHT) {

			for (Camera.Size size : supportedVideoSizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}

		} else if (OBJECTIVE != BEST_RATIO || optimalSize == null) {

			double maxSize = 0;

			for (Camera.Size size : supportedVideoSizes) {

				if (size.height * size.width > maxSize) {
					maxSize = size.height * size.width;
					optimalSize = size;
				}
			}

		}

		return optimalSize;
	}

	public static final int NODEFAULTCAMERAID = -1;

	public static Camera getDefaultCameraInstance() {

		return Camera.open();

	}

	public static boolean isFrontCameraPresent() {
		int numberOfCameras = Camera.getNumberOfCameras();

		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBackCameraPresent() {
		int numberOfCameras = Camera.getNumberOfCameras();

		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return true;
			}
		}
		return false;
	}

    /**
     * Returns the first index whose facing matches either requested flag, so with both flags true
     * the lower index wins; returns NODEFAULTCAMERAID when no camera matches.
     */
    public static int getCameraID(boolean frontCamera, boolean backCamera) {
		int numberOfCameras = Camera.getNumberOfCameras();

		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
            if (frontCamera == true && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
			} else if (backCamera == true && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
			}
		}
        return NODEFAULTCAMERAID;
	}

    public static Camera getDefaultBackFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static Camera getDefaultFrontFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * NODEFAULTCAMERAID opens the default camera through Camera.open(). Any other value opens the
     * first camera with that facing, or returns null if no camera has it. One CameraInfo is reused
     * because getCameraInfo overwrites it on each pass.
     */
    public static Camera getDefaultCamera(int cameraFacing) {
        if (cameraFacing == NODEFAULTCAMERAID)
            return Camera.open();

		int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
				return Camera.open(i);
			}
		}
		return null;
	}

}
