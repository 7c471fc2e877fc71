package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * Unit spinner of a new PRN medication row. As in the PRN medication dialog, position 0 stores
 * "" (no unit) and position p stores the ID of f.UOMs[p - 1] as a string.
 */
class PrnUomSelectListener(
    val data: SDMIncidentReport2.PRNMedicationsDetail,
    val f: IncidentReport2EntryFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0) {
            data.uom = ""
        } else {
            data.uom = "" + f.UOMs!![position - 1].uomid
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
