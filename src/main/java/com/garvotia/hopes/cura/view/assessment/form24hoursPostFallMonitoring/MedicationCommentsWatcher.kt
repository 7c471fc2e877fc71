/*
 * Copies the comments EditText into item.medicationComments on every text change. The field is
 * read through a Ref.ObjectRef, so the watcher uses whichever EditText the ref holds when the
 * change fires.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import kotlin.jvm.internal.Ref

class MedicationCommentsWatcher(private val item: RespondGetBumBagList.Item, private val commentsMedication: Ref.ObjectRef<EditText>) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Reads the view's full current text rather than s.
        item.medicationComments = commentsMedication.element.text.toString()
    }

}
