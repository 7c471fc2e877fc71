/*
 * Declares an empty class in the common view package, with no members.
 */
package com.garvotia.hopes.cura.view.common;

public class LocationReAssignDialogFragment {
}
