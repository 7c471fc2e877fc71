package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * Incident type spinner (R.id.spinnerIncidentType). Position 0 is the "select" placeholder, so
 * position p maps to f.incidentType[p - 1], the list bindPage1 sorted and built the adapter from.
 * Picking a type stores its code, rebuilds the category spinner for that type and shows the
 * "other" category text only for the OTHER type; the placeholder clears the type and hides the
 * category.
 */
class IncidentTypeItemSelectedListener(
    val record: SDMIncidentReport2.IncidentReportRecordDetail,
    val f: IncidentReport2EntryFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position > 0) {
            val type = f.incidentType!![position - 1]
            // A category belongs to one type, so a different type drops the chosen category.
            if (record.incidentType != type.incidentTypeCode) {
                record.incidentCategory = 0
            }
            record.incidentType = type.incidentTypeCode
            IncidentReport2Helper.bindCategory(f, type.incidentTypeCode)
            f.view?.findViewById<EditText>(R.id.categoryOthers)?.visibility =
                if (IncidentReport2Helper.OTHER.equals(type.incidentTypeName?.trim(), true)) View.VISIBLE else View.GONE
        } else {
            record.incidentType = null
            record.incidentCategory = 0
            IncidentReport2Helper.hideCategory(f)
            f.view?.findViewById<EditText>(R.id.categoryOthers)?.visibility = View.GONE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
