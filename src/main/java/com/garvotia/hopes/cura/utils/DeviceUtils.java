package com.garvotia.hopes.cura.utils;

import java.io.File;

/**
 * Device checks.
 */
public class DeviceUtils {

    /**
     * Places where root tools install the su binary or the superuser app.
     */
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    /**
     * True when the device is rooted, i.e. an su binary or the superuser app is present.
     */
    public static boolean isRootGiven() {
        for (String path : SU_PATHS) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (SecurityException e) {
                // a path we may not look at counts as absent
            }
        }
        return false;
    }
}
