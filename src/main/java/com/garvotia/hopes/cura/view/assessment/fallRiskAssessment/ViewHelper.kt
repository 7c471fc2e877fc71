/*
 * Keeps a fall-risk QuestionAns answer in step with an EditText as the user types. bindListeners
 * attaches to a field the caller passes in. bindListenersDialog finds edtAMTResponse in the given
 * fragment's view, fills it from the current answer, then attaches the same kind of watcher. Each
 * watcher stores the text through CommonUtils.convertString after every change. When questionAns
 * is null, edits are accepted but never stored.
 */
package com.garvotia.hopes.cura.view.assessment.fallRiskAssessment

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelper {

    fun bindListeners(response: EditText, questionAns: RespondFallRiskDetailList.QuestionAns?) {

        response.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                questionAns?.answer = CommonUtils.convertString(response.text.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun bindListenersDialog(f:FallRiskAssessmentSaveFragment,questionAns: RespondFallRiskDetailList.QuestionAns?) {
        // The field is filled before the watcher is attached, so loading the saved answer does not
        // write it back. Every f.view!! requires the fragment's view to exist, both now and
        // whenever the watcher fires.
        f.view!!.findViewById<EditText>(R.id.edtAMTResponse).setText(CommonUtils.convertString(questionAns?.answer))
        f.view!!.findViewById<EditText>(R.id.edtAMTResponse).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                questionAns?.answer = CommonUtils.convertString(f.view!!.findViewById<EditText>(R.id.edtAMTResponse).text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

}
