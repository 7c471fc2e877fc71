/*
 * Mirrors the returned-to EditText into item.returnedTo on every text change. The field is read
 * through the Ref.ObjectRef's current element.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import kotlin.jvm.internal.Ref

class ReturnedToWatcher(private val item: RespondGetBumBagList.Item, private val edtReturnedTo: Ref.ObjectRef<EditText>) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.returnedTo = edtReturnedTo.element.text.toString()
    }

}
