/*
 * Stores the dosage EditText's text into item.medicationCount after each change, parsed by
 * CommonUtils.convertDouble. The EditText is reached through the ref's current element.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.internal.Ref

class MedicationDosageWatcher(private val item: RespondGetBumBagList.Item, private val edtDosage: Ref.ObjectRef<EditText>) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Any parsing of blank or non-numeric text is left to convertDouble.
        item.medicationCount = CommonUtils.convertDouble(edtDosage.element.text.toString())
    }

}
