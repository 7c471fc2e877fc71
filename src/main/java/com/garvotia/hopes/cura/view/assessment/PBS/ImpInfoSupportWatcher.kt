/*
 * Stores the edtSupport box's text, after CommonUtils.convertString, in
 * information.agreePlanSharedDesc on every text change, so that field follows the box.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord
import com.garvotia.hopes.cura.utils.CommonUtils

internal class ImpInfoSupportWatcher(private val information: RespondGetPBSRecord.ImportantInformation, private val view: View) : TextWatcher {

    /**
     * Runs after the edit has been applied, so reading the box by id gives the full updated text,
     * not just the inserted characters.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        information.agreePlanSharedDesc = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSupport)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
