/*
 * Callback that receives the action data chosen through a medication administration select-all
 * option.
 */
package com.garvotia.hopes.cura.view.medication;

interface IDialog_MedicationAdministration_SelectAllOption {
    void medicationAdministrationSelectAllOption(final DataHolderMedication.MedicationAdministrationActionData medicationAdministrationActionData);
}
