/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package com.garvotia.hopes.cura;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garvotia.hopes.cura.permission.C2D_MESSAGE";
    }
}
