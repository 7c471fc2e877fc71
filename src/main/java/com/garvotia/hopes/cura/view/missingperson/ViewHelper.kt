/*
 * Keeps a memo record in step with three text fields of the save form by attaching a TextWatcher
 * to each of the medical diagnosis, current condition and drug allergy fields. After every edit
 * the field's text is converted and written into the matching property of the record. The
 * fragment's view must already exist when the binding runs, and a null record leaves the watchers
 * attached but writing nothing.
 */
package com.garvotia.hopes.cura.view.missingperson

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelper {
 /**
  * Each call adds new watchers without removing earlier ones, so calling it twice on the same view
  * makes every edit write twice, possibly into different records.
  */
 fun   bindListeners(f: MissingPersonSaveFragment, it: RespondGetMemo.Record?){

    // Copy edited text back into the record
    (f.requireView().findViewById<View>(R.id.edtMedicalDiagnosis) as EditText).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // The text is read again from the view by id rather than from the editable argument,
            // then passed through CommonUtils.convertString before it is stored.
            it?.medical_Diagnosis = CommonUtils.convertString(f.requireView().findViewById<EditText>(R.id.edtMedicalDiagnosis).getText().toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })

    (f.requireView().findViewById<View>(R.id.edtCurrentCondition) as EditText).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            it?.current_Condition = CommonUtils.convertString(f.requireView().findViewById<EditText>(R.id.edtCurrentCondition).getText().toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })

    (f.requireView().findViewById<View>(R.id.edtDrugAllergyDesc) as EditText).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            it?.drug_Allergy_Desc = CommonUtils.convertString(f.requireView().findViewById<EditText>(R.id.edtDrugAllergyDesc).getText().toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })

}
}
