/*
 * Package-private interface for the administration list fragment; it declares no methods.
 */
package com.garvotia.hopes.cura.view.medication;

interface IMedicationAdministrationListFragment {
}
