/*
 * Builds the option widgets of the discharge summary form: spinners, radio groups and rows of
 * checkboxes, all from the same Options list. Each builder clears its container first and then
 * marks the entries whose optionID matches the saved selection. Checkbox choices are written back
 * into each option's Selected flag as the user toggles them. getSelectedOptionsList later reads
 * those flags, so it must be called with the same list that was passed to bindCheckBox.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList.Options
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.ArrayList

object FormHelper {

    /**
     * Shows a localized "select" placeholder at position 0, followed by one entry per option.
     */
    fun buildSpinner(ctx: Context, options: ArrayList<Options>?, spinner:Spinner, selectedID:String?)
    {
        val listString = ArrayList<Any>();
        listString.add(ctx.getString(R.string.select))
        // Stays 0, which is the placeholder, when selectedID matches nothing or options is null.
        var selectIndex:Int = 0
        if (options!=null)
        {
            for ((index, option) in options.withIndex())
            {
                listString.add(CommonUtils.convertString(option.optionName))
                if (CommonUtils.isStringSame(option.optionID, selectedID)) {
                    // The +1 skips the placeholder, so a match at options[2] selects spinner
                    // position 3. If several options match, the last one wins.
                    selectIndex = index +1
                }
            }
        }

        var adapter = ArrayAdapter(
            ctx,
            R.layout.spinner_item_small, listString.toTypedArray()
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.adapter = adapter
        spinner.setSelection(selectIndex)
    }
    /**
     * Each option's numeric optionID becomes the button's view id, and the same ID is also stored
     * as a string tag. Previous buttons are removed first, so calling this again rebuilds the
     * group instead of adding to it.
     */
    fun buildRadioButton(ctx: Context, options: ArrayList<Options>?, radioGroup: RadioGroup?, selectedID:String?)
    {
        radioGroup?.removeAllViews()
        if (options!=null)
        {
            for (option in options)
            {
                val inflater = LayoutInflater.from(ctx)
                val layout = inflater.inflate(R.layout.item_radio_button, null)
                var radioButton = layout.findViewById<RadioButton>(R.id.radioButton)
                // This lets the group's checked view id equal the optionID directly. It needs
                // optionID to parse as an Int.
                radioButton.id = option.optionID.toInt()
                radioButton.text = option.optionName
                radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                radioButton.setPadding(10, 10, 10, 10)
                radioButton.isChecked = CommonUtils.isStringSame(option.optionID, selectedID)
                radioGroup?.addView(radioButton)
            }
        }
    }

    /**
     * Works like buildRadioButton, but creates the buttons in code and gives them no view id. The
     * option ID is reachable only through the R.string.tag_id tag.
     */
    fun buildADLAssessmentRadioButton(ctx: Context, options: ArrayList<Options>?, radioGroup: RadioGroup?, selectedID:String?)
    {
        radioGroup?.removeAllViews()
        if (options!=null)
        {
            for (option in options)
            {
                val radioButton = RadioButton(ctx)
                radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                radioButton.setPadding(10, 10, 10, 10)
                radioButton.text = option.optionName
                radioButton.isChecked = CommonUtils.isStringSame(option.optionID, selectedID)
                // Zero width with weight 1 makes the buttons share the width of a horizontal group
                // equally.
                radioButton.layoutParams = RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1F)
                radioGroup?.addView(radioButton)
            }
        }
    }

    /**
     * Lays the options out in rows of four checkboxes. The rows are added to checkBoxLayout in
     * option order.
     */
    fun bindCheckBox(layoutInflater: LayoutInflater, options: ArrayList<Options>?
                     , checkBoxLayout: LinearLayout?, selectedList: ArrayList<Options>?)
    {
        checkBoxLayout?.removeAllViews()
        if (options!=null)
        {
            // Each inflated row holds up to four checkboxes
            var index = 0
            // Each pass fills one row. Its first slot always consumes an option, so index always
            // advances and the loop ends. With 6 options, row one holds indexes 0 to 3 and row two
            // holds 4 and 5, leaving chk_3 and chk_4 invisible.
            while (index <= options.size -1)
            {
                val view = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_checkbox, null);
                checkBoxLayout?.addView(view);

                val chk_1 = view.findViewById<CheckBox>(R.id.chk1);
                val chk_2 = view.findViewById<CheckBox>(R.id.chk2);
                val chk_3 = view.findViewById<CheckBox>(R.id.chk3);
                val chk_4 = view.findViewById<CheckBox>(R.id.chk4);
                // Slots start hidden so that a short last row shows only the options it has.
                // INVISIBLE rather than GONE keeps the column widths aligned.
                chk_1.visibility = View.INVISIBLE
                chk_2.visibility = View.INVISIBLE
                chk_3.visibility = View.INVISIBLE
                chk_4.visibility = View.INVISIBLE

                if (options.size > index)
                {
                    chk_1.visibility = View.VISIBLE
                    chk_1.text = CommonUtils.convertString(options[index].optionName)
                    chk_1.isChecked = isContain(options[index].optionID,selectedList)
                    // The listener is attached only after isChecked is set, so it is not triggered
                    // by this initial check. Selected has to be seeded here so that boxes the user
                    // never touches still report their saved state.
                    options[index].Selected = chk_1.isChecked
                    chk_1.setTag(R.string.tag_id, index)
                    // The tag holds the option's list index. Toggling updates that option in the
                    // caller's list in place.
                    chk_1.setOnCheckedChangeListener() { buttonView, isChecked ->
                        val index = chk_1.getTag(R.string.tag_id)
                        options[index as Int].Selected = isChecked
                    }
                    index++
                }

                if (options.size > index)
                {
                    chk_2.visibility = View.VISIBLE
                    chk_2.text = CommonUtils.convertString(options[index].optionName)
                    chk_2.isChecked = isContain(options[index].optionID,selectedList)
                    options[index].Selected = chk_2.isChecked
                    chk_2.setTag(R.string.tag_id, index)
                    chk_2.setOnCheckedChangeListener() { buttonView, isChecked ->
                        val index = chk_2.getTag(R.string.tag_id)
                        options[index as Int].Selected = isChecked
                    }
                    index++
                }

                if (options.size > index)
                {
                    chk_3.visibility = View.VISIBLE
                    chk_3.text = CommonUtils.convertString(options[index].optionName)
                    chk_3.isChecked = isContain(options[index].optionID,selectedList)
                    options[index].Selected = chk_3.isChecked
                    chk_3.setTag(R.string.tag_id, index)
                    chk_3.setOnCheckedChangeListener() { buttonView, isChecked ->
                        val index = chk_3.getTag(R.string.tag_id)
                        options[index as Int].Selected = isChecked
                    }
                    index++
                }

                if (options.size > index)
                {
                    chk_4.visibility = View.VISIBLE
                    chk_4.text = CommonUtils.convertString(options[index].optionName)
                    chk_4.isChecked = isContain(options[index].optionID,selectedList)
                    options[index].Selected = chk_4.isChecked
                    chk_4.setTag(R.string.tag_id, index)
                    chk_4.setOnCheckedChangeListener() { buttonView, isChecked ->
                        val index = chk_4.getTag(R.string.tag_id)
                        options[index as Int].Selected = isChecked
                    }
                    index++
                }
            }
        }
    }



    /**
     * Scans selectedList for a matching optionID and returns true at the first hit. A null or
     * empty list gives false.
     */
    fun isContain (optionID:String?, selectedList: ArrayList<Options>?) :Boolean
    {
        if (selectedList!=null)
        {
            for (selectedOption in selectedList)
            {
                if (CommonUtils.isStringSame(selectedOption.optionID, optionID))
                {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns a new list containing the options whose Selected flag is set, keeping their original
     * order. The Options objects themselves are shared, not copied. A null input gives an empty
     * list.
     */
    fun getSelectedOptionsList (list: ArrayList<Options>?) : ArrayList<Options>
    {
        var newList:ArrayList<Options> = ArrayList<Options>()
        if (list!=null)
        {
            for (option in list)
            {
                if (option.Selected)
                    newList.add(option)
            }
        }
        return newList
    }


}
