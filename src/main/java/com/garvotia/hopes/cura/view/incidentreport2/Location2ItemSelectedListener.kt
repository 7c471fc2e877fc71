package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * Second location spinner (R.id.spinnerLocation2). Position 0 is the "select" placeholder and
 * stores 0; position p stores the ID of f.incidentLocation2[p - 1]. The free-text field
 * R.id.location2Others is shown only for the OTHER location, and isValidData requires it while
 * it is visible.
 */
class Location2ItemSelectedListener(
    val record: SDMIncidentReport2.IncidentReportRecordDetail,
    val f: IncidentReport2EntryFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position > 0) {
            val location = f.incidentLocation2!![position - 1]
            record.incidentLocation2 = location.locationID
            f.view?.findViewById<EditText>(R.id.location2Others)?.visibility =
                if (IncidentReport2Helper.OTHER.equals(location.locationName?.trim(), true)) View.VISIBLE else View.GONE
        } else {
            record.incidentLocation2 = 0
            f.view?.findViewById<EditText>(R.id.location2Others)?.visibility = View.GONE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
