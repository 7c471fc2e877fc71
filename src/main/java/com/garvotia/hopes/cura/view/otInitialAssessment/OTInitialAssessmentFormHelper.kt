/*
 * Builds radio-button rows for an OT initial assessment form from the option lists in the
 * form-history response, and looks up options and history entries in those lists. Both builders
 * clear a RadioGroup, then inflate one button per option, using the option ID as view id and tag
 * and checking the button whose ID matches the saved value.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.content.Context
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup

import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

object OTInitialAssessmentFormHelper {
    fun buildRadioButton(ctx: Context, list: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>?, radioGroup: RadioGroup?, selectedValue: String?)
    {
        // Clearing first lets the same group be rebuilt repeatedly without duplicating buttons; a
        // null group makes every later addView a no-op.
        radioGroup?.removeAllViews()
        list?.let {
            for(option in it)
            {
                val radBtn = (LayoutInflater.from(ctx).inflate(R.layout.item_radio_button, null).findViewById(R.id.radioButton) as RadioButton).apply {
                    // optionID must parse as an integer, since toInt() throws otherwise; this id
                    // is what RadioGroup reports as the checked id.
                    id = option.optionID.toInt()
                    text = option.optionName
                    setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                    setPadding(10, 10, 10, 10)
                    // At most one button ends up checked when option IDs are unique; a null or
                    // unmatched selectedValue leaves all unchecked.
                    isChecked = CommonUtils.isStringSame(option.optionID, selectedValue)
                }
                radioGroup?.addView(radBtn)
            }
        }
    }

    fun buildADLAssessmentRadioButton(ctx: Context, list: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions>?, radioGroup: RadioGroup?, selectedValue: String?)
    {
        radioGroup?.removeAllViews()
        list?.let {
            for(option in it)
            {
                val radBtn = (LayoutInflater.from(ctx).inflate(R.layout.item_radio_button, null).findViewById(R.id.radioButton) as RadioButton).apply {
                    id = option.optionID.toInt()
                    text = option.optionName
                    isChecked = CommonUtils.isStringSame(option.optionID, selectedValue)
                    setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                    setPadding(10, 10, 10, 10)
                    // Width 0 with weight 1 shares the row equally, so in a horizontal group four
                    // options each get a quarter.
                    layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1f)
                }
                radioGroup?.addView(radBtn)
            }
        }
    }

    /**
     * Returns true on the first ID match; a null or empty list gives false.
     */
    fun isContain(optionID: String?, options: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>?): Boolean {
        options?.let {
            for (op in it) {
                if (CommonUtils.isStringSame(op.optionID, optionID))
                    return true
            }
        }
        return false
    }

    fun getLatestADLAssessmentHistory(questionID: String?, options: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SelectedADLAssessment>?): ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions? {
        options?.let {
            for(option in it)
            {
                // An entry whose options are null is skipped and the search continues with the
                // next entry for this question.
                if (CommonUtils.isStringSame(questionID, option.questionId)) {
                    option?.options?.let {
                        // Sort so the latest history entry comes first
                        Collections.sort(it, SortHelperKotlin.ADLAssessmentHistorySort1())
                        return it.firstOrNull()
                    }
                }
            }
        }

        return null
    }
}
