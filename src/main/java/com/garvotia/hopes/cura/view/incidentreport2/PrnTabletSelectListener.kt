package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * Dosage type spinner of a new PRN medication row. As in the PRN medication dialog, position 0
 * stores "" (no dosage type) and position p stores the ID of f.dosageTypes[p - 1] as a string.
 */
class PrnTabletSelectListener(
    val data: SDMIncidentReport2.PRNMedicationsDetail,
    val f: IncidentReport2EntryFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0) {
            data.dosageType = ""
        } else {
            data.dosageType = "" + f.dosageTypes!![position - 1].dosageTypeID
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
