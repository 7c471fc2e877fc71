package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    private var draft: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null

    private var getOrientationLists: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()
    private var getAttentionConcentrationSpanArrayList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()

    private var selectedOrientation: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()
    private var selectedAttentionConcentrationSpan: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()

    private fun bindAttentionSpanRadioButton() {
        // Rebinding would otherwise append a second set of buttons.
        rg_attention_span.removeAllViews()

        for (options in getAttentionConcentrationSpanArrayList) {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
            val radioButton = view.findViewById<RadioButton>(R.id.radioButton)
            // RadioGroup tracks the checked button by view id, and the listener looks it up by
            // checkedId, so each option needs a distinct id. toInt() throws if an optionID is not
            // numeric.
            radioButton.id = options.optionID.toInt()
            radioButton.text = options.optionName
            radioButton.setTag(R.string.tag_id, CommonUtils.convertString(options.optionID))

            // History matches are only shown as checked. They never enter the selection list.
            if (history != null && history!!.selectedAttentionConcentrationSpan != null && history!!.selectedAttentionConcentrationSpan.size > 0) {
                for (options1 in history!!.selectedAttentionConcentrationSpan) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        radioButton.isChecked = true
                    }
                }
            }

            // A draft's choice also becomes the current selection
            if (draft != null && draft!!.selectedAttentionConcentrationSpan != null && draft!!.selectedAttentionConcentrationSpan.size > 0) {
                for (options1 in draft!!.selectedAttentionConcentrationSpan) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        radioButton.isChecked = true

                        // Clearing first keeps at most one entry, matching the single choice of a
                        // radio group.
                        selectedAttentionConcentrationSpan.clear()
                        selectedAttentionConcentrationSpan.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(options1.optionID), radioButton.text.toString()))
                    }
                }
            }

            rg_attention_span.addView(view)
        }

        // Attached only after every button is built and pre-checked, so the isChecked calls above
        // never reach it. That is why the draft choice is copied into the selection by hand.
        rg_attention_span.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
            if (null != checkedRadioButton) {
                // The tag was stored as a String when the button was built, so this cast holds for
                // every button added here.
                val tag = checkedRadioButton.getTag(R.string.tag_id) as String

                selectedAttentionConcentrationSpan.clear()
                selectedAttentionConcentrationSpan.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(tag), checkedRadioButton.text.toString()))
            }
        }
    }

    private fun bindOrientationCheckBoxes() {
        for (options in getOrientationLists) {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_check_box, null)
            requireView().findViewById<LinearLayout>(R.id.ll_orientation).addView(view)

            val checkBox = view.findViewById<CheckBox>(R.id.checkBox)
            checkBox.id = options.optionID.toInt()
            checkBox.setTag(R.string.tag_id, CommonUtils.convertString(options.optionID))
            checkBox.text = CommonFunctions.convertToString(options.optionName)

            // Width 0 with weight 1 makes the checkboxes split the row equally. With three
            // options, each takes a third.
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            checkBox.layoutParams = layoutParams

            if (history != null && history!!.selectedOrientation != null && history!!.selectedOrientation.size > 0) {
                for (options1 in history!!.selectedOrientation) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        checkBox.isChecked = true
                    }
                }
            }

            // A draft's choices also become the current selection
            if (draft != null && draft!!.selectedOrientation != null && draft!!.selectedOrientation.size > 0) {
                for (options1 in draft!!.selectedOrientation) {
                    if (CommonUtils.isStringSame(options1.optionID, options.optionID)) {
                        checkBox.isChecked = true

                        if (checkBox.isChecked) {
                            selectedOrientation.add(options)
                        } else {
                            selectedOrientation.remove(options)
                        }
                    }
                }
            }

            // Set after the history and draft pre-checks, so those programmatic checks never add
            // to selectedOrientation through here. Only the draft branch adds them, directly.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedOrientation.add(options)
                } else {
                    selectedOrientation.remove(options)
                }
            }
        }
    }
}
