package com.garvotia.cura.common;

/**
 * Push registration client of the home screen. HomeActivity only declares a field of this type;
 * push registration itself goes through Firebase messaging, so the class has no members.
 */
public class GCMClientManager {
}
