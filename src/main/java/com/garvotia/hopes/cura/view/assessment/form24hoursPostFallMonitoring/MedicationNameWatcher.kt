/*
 * Copies the new-medication EditText into item.medicationName on each text change, using whatever
 * EditText the Ref.ObjectRef holds at that moment.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import kotlin.jvm.internal.Ref

class MedicationNameWatcher(private val item: RespondGetBumBagList.Item, private val edtNewMed: Ref.ObjectRef<EditText>) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.medicationName = edtNewMed.element.text.toString()
    }

}
