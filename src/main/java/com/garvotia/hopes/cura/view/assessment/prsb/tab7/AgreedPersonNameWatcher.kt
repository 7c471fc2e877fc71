/*
 * Keeps agreedPersonFullName on a shared plan record in step with an edit field, writing the
 * field's text through CommonUtils.convertString on every change.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import android.text.Editable
import android.text.TextWatcher
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBContigencySafetyPlan
import com.garvotia.hopes.cura.utils.CommonUtils

class AgreedPersonNameWatcher(
    private val record: RespondGetPRSBContigencySafetyPlan.Record
) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {}
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    override fun onTextChanged(txt: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // A null CharSequence reaches convertString as null rather than as text.
        record.agreedPersonFullName = CommonUtils.convertString(txt?.toString())
    }
}
