/*
 * Copies the edtSun field's text into the record's Sun property through CommonUtils.convertString
 * on every text change, ignoring the callback's own arguments.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord
import com.garvotia.hopes.cura.utils.CommonUtils

import kotlin.jvm.internal.Ref

internal class SunTextWatcher(private val item: RespondGetPBSRecord.Activity, val itemLayout:Ref.ObjectRef<View>) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The field is looked up through the holder on each call, so it reads whichever view the
        // holder points to at that moment; a missing field leaves TempString null.
        val value : EditText? = itemLayout.element.findViewById(R.id.edtSun)
        var TempString : String? = null
        if (value != null && value.text != null) {
            TempString = value.text.toString()
        }
        item.Sun = CommonUtils.convertString(TempString)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {}
}
