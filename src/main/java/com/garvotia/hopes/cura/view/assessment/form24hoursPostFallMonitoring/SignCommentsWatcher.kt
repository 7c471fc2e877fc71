/*
 * Mirrors the signing-in comment EditText into item.signComments on every text change. The field
 * is read through the Ref.ObjectRef's current element.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import kotlin.jvm.internal.Ref

class SignCommentsWatcher(private val item: RespondGetBumBagList.Item, private val edtSigningInComment: Ref.ObjectRef<EditText>) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.signComments = edtSigningInComment.element.text.toString()
    }

}
