/*
 * Keeps question answers in step with what the user types. Each helper attaches a text watcher
 * that, after every edit, stores the field's text (through CommonUtils.convertString) into the
 * given QuestionAns. When that QuestionAns is null the watcher still fires but changes nothing.
 * The dialog variant first fills the response field from the stored answer.
 */
package com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTest
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelper {
    fun bindListeners(response: EditText, it: RespondGetAbbreviatedTest.QuestionAns?) {
        // Each call adds another watcher, and earlier ones on the same field stay attached.
        response.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                it?.apply {
                    this.answer = CommonUtils.convertString(response.text.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
    fun bindListenersDialog(f : AbbreviatedMentalSingleEntryDialog, it: RespondGetAbbreviatedTest.QuestionAns?) {

        // The field is filled before the watcher is added, so this prefill is not itself written
        // back into the answer.
        f.view.findViewById<EditText>(R.id.edtAMTResponse).setText(CommonUtils.convertString(it?.answer))

        f.view.findViewById<EditText>(R.id.edtAMTResponse).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                it?.apply {
                    this.answer = CommonUtils.convertString(f.view.findViewById<EditText>(R.id.edtAMTResponse).text.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

}
