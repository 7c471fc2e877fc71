package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher

/**
 * Copies the injuries-sustained text (R.id.edtInjuriesSustained) into the record on every edit.
 */
class InjuriesTextWatcher(val f: IncidentReport2EntryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        f.record?.injuriesSustained = s.toString()
    }
}
