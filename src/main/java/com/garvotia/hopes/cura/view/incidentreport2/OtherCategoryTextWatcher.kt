/*
 * Keeps record.otherIncidentType in step with R.id.categoryOthers, which
 * IncidentTypeItemSelectedListener shows only for the OTHER type.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

/**
 * Copies the "other" category text (R.id.categoryOthers) into the record on every edit.
 */
class OtherCategoryTextWatcher(
    val record: SDMIncidentReport2.IncidentReportRecordDetail,
    val f: IncidentReport2EntryFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // It writes to the record passed in rather than f.record, so no null check on the
        // fragment's record is needed.
        record.otherIncidentType = s.toString()
    }
}
