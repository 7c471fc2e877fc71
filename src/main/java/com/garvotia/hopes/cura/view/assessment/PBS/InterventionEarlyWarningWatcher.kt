/*
 * Writes the converted edtEarlyWarning box text into secondaryIntervention.earlywarning of the
 * given record after each text change.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord
import com.garvotia.hopes.cura.utils.CommonUtils

internal class InterventionEarlyWarningWatcher(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // secondaryIntervention must be non-null before the first edit, or the !! throws
        // NullPointerException from inside the framework's text callback.
        record.secondaryIntervention!!.earlywarning = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtEarlyWarning)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
