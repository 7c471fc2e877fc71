/*
 * Declares callbacks for scanning a batch number and for a changed action at a row position.
 */
package com.garvotia.hopes.cura.view.medication;

interface iMedicationAdministrationEntryActionAdapter {

    void MedicationAdministrationScanForBatchNo(int pos);

    void MedicationActionChanged(int pos);
}
