/*
 * Attaches text watchers to the medical diagnosis, current condition and drug allergy fields of a
 * ConsentPhotographSaveFragment's view. After every edit, each watcher copies its field's text
 * into the matching property of the given memo record. It calls requireView both when attaching
 * and on each change, so it may run only after the fragment's view exists. When record is null,
 * edits still fire but nothing is stored.
 */
package com.garvotia.hopes.cura.view.consentToPhotograph

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelper {
    fun bindListeners(f: ConsentPhotographSaveFragment, record: RespondGetMemo.Record?) {
        f.requireView().findViewById<EditText>(R.id.edtMedicalDiagnosis).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Reads the text back from the EditText instead of the Editable argument, so the
            // record property always matches the field after each change.
            override fun afterTextChanged(s: Editable?) {
                record?.medical_Diagnosis = CommonUtils.convertString(f.requireView().findViewById<EditText>(R.id.edtMedicalDiagnosis).text.toString())
            }
        })
        f.requireView().findViewById<EditText>(R.id.edtCurrentCondition).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                record?.current_Condition = CommonUtils.convertString(f.requireView().findViewById<EditText>(R.id.edtCurrentCondition).text.toString())
            }
        })
        f.requireView().findViewById<EditText>(R.id.edtDrugAllergyDesc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                record?.drug_Allergy_Desc = CommonUtils.convertString(f.requireView().findViewById<EditText>(R.id.edtDrugAllergyDesc).text.toString())
            }
        })
    }
}
