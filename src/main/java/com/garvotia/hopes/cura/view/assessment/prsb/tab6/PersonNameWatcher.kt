/*
 * Keeps the plan record's PCR_PersonName in step with the field by writing the converted text on
 * each edit.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab6

import android.text.Editable
import android.text.TextWatcher
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBCareAndSupportPlan
import com.garvotia.hopes.cura.utils.CommonUtils

class PersonNameWatcher(private val record: RespondGetPRSBCareAndSupportPlan.Record) : TextWatcher {
    override fun onTextChanged(txt: CharSequence?, start: Int, before: Int, count: Int) {
        // The whole current text is converted, not only the changed part, and a null CharSequence
        // is passed on as null.
        record.PCR_PersonName = CommonUtils.convertString(txt?.toString())
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
