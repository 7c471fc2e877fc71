package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Re-parses the dose of one PRN medication row on every change, as the PRN medication dialog does
 * for its own dose field.
 */
class PrnDosageWatcher(
    val data: SDMIncidentReport2.PRNMedicationsDetail,
    val edtMedicationDose: EditText?
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        data.medicationDose = CommonUtils.convertDouble(edtMedicationDose?.text.toString())
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
