package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * Medication spinner of a PRN medication row. Its adapter is built from f.record.prnMedications
 * after a "select" placeholder, so position p maps to index p - 1 of that list. bindPRNMedication
 * sets a tag on the spinner after its initial setSelection: the first callback, which only
 * restores that selection, clears the tag and changes nothing. Later picks copy the chosen
 * medication into the row and, as the PRN medication dialog does, set the dose to "1"; the
 * placeholder stores medicationID 0 (none chosen).
 */
class PrnMedicationSelectListener(
    val spinner: Spinner?,
    val data: SDMIncidentReport2.PRNMedicationsDetail,
    val f: IncidentReport2EntryFragment,
    val edtMedicationDose: EditText?
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (spinner?.tag != null) {
            spinner.tag = null
            return
        }
        if (position == 0) {
            data.medicationID = 0
        } else {
            val medication = f.record?.prnMedications!![position - 1]
            data.medicationID = medication.medicationID
            data.medicationName = medication.medicationName
            edtMedicationDose?.setText("1")
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
