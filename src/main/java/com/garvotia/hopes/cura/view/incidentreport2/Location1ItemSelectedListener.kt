package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * First location spinner (R.id.spinnerLocation1). Position 0 is the "select" placeholder and
 * stores 0, which isValidData treats as not selected; position p stores the ID of
 * f.incidentLocation1[p - 1].
 */
class Location1ItemSelectedListener(
    val record: SDMIncidentReport2.IncidentReportRecordDetail,
    val f: IncidentReport2EntryFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position > 0) {
            record.incidentLocation1 = f.incidentLocation1!![position - 1].locationID
        } else {
            record.incidentLocation1 = 0
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
