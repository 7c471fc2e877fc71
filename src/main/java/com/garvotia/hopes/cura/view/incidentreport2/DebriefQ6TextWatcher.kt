package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher

/**
 * Copies debrief question 6 (R.id.debrief_q6) into the record's debrief on every edit. Nothing
 * is written while the record has no debrief.
 */
class DebriefQ6TextWatcher(val f: IncidentReport2EntryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        f.record?.incidentDebrief?.howAreYouFeelingAbout = s.toString()
    }
}
