package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * Severity spinner (R.id.spinnerSeverityType). The adapter has no placeholder, so a position
 * indexes masterLookupList directly and the record stores that entry's MasterLookupID.
 */
class SeverityItemSelectedListener(
    val record: SDMIncidentReport2.IncidentReportRecordDetail,
    val masterLookupList: ArrayList<MasterLookup>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position >= 0 && position < masterLookupList.size) {
            record.severity = masterLookupList[position].MasterLookupID
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
