/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.garvotia.hopes.cura.view.medication;

public class MedicationAdministrationEntryActionAdapter {
}
