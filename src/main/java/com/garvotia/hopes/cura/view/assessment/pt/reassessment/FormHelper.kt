/*
 * Builds the dynamic input widgets of the PT re-assessment form from ResponsePTReAssessmentForm
 * data: spinners and radio groups preselected by a stored option ID, and editable lists of
 * free-text rows. The text-list helpers share one ArrayList<String> owned by the caller.
 * bindTextList draws a row per entry and wires the add button, and buildListItemTextLayout draws
 * one row that edits its entry in place. Both go through showSaveTextDialog, which passes only
 * non-blank text back via DialogCallBack, so edits land directly in the list the caller later
 * reads.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils.convertInteger
import com.garvotia.hopes.cura.utils.CommonUtils.convertString
import com.garvotia.hopes.cura.utils.CommonUtils.isStringSame

object FormHelper {

    /**
     * Index 0 of the adapter is always the "select" placeholder, so option i sits at i + 1.
     * Example: options with IDs "3" and "7" and selectedID "7" give entries [select, first,
     * second] and selection 2. With no match, or a null list, the placeholder stays selected; if
     * several IDs match, the last one wins.
     */
    fun buildSpinner(ctx: Context, dValue: ArrayList<ResponsePTReAssessmentForm.Option>?, spinner: Spinner, selectedID: String?) {
        val optionList = ArrayList<String>()
        var selPosition = 0
        optionList.add(ctx.getString(R.string.select))

        if (dValue != null) {
            for (i in dValue.indices) {
                optionList.add(convertString(dValue[i].optionName))
                if (isStringSame(dValue[i].optionID, selectedID))
                    selPosition = i + 1
            }
        }

        val optionAdapter = ArrayAdapter(ctx, R.layout.spinner_item_small, optionList.toArray())
        optionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinner.adapter = optionAdapter
        spinner.setSelection(selPosition)

    }

    /**
     * Old buttons are removed first so repeated calls don't stack. Each button carries its option
     * ID and name as view tags for later reading. A zero width with weight 1 splits a horizontal
     * group evenly. With a null group, the buttons are created but never shown.
     */
    fun buildADLAssessmentRadioButton(ctx: Context, list: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?, rGrp: RadioGroup?, selectedID: String?) {
        if (rGrp != null) {
            rGrp.removeAllViews()
        }
        var rButton: RadioButton
        if (list != null) {
            for (item in list) {
                rButton = RadioButton(ctx)
                rButton.setTag(R.string.tag_id, convertString(item.optionID))
                rButton.setTag(R.string.tag_name, convertString(item.optionName))
                rButton.setPadding(10, 10, 10, 10)
                rButton.isChecked = isStringSame(item.optionID, selectedID)
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.weight = 1.0f
                params.gravity = Gravity.CENTER
                rButton.layoutParams = params
                if (rGrp != null) {
                    rGrp.addView(rButton)
                }

            }
        }

    }

    /**
     * Returns the optionID of the first item that isStringSame matches against selected, or null
     * when the list is null or nothing matches.
     */
    fun getSelectedValueOptionID(selected: String?, list: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentList>?): String? {
        if (list != null) {
            for (item in list) {
                if (isStringSame(selected, item.optionID))
                    return item.optionID

            }
        }
        return null
    }

    /**
     * The layout is cleared before redrawing, so calling this again rebuilds the rows from the
     * current list. The add dialog opens empty; a saved value is appended to existingList and only
     * the new last row is built.
     */
    fun bindTextList(layoutInflater: LayoutInflater, dynamicLayout: LinearLayout?, addBtn: FloatingActionButton?, existingList: ArrayList<String>, title: Int) {
        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews()
        }
        for (i in existingList.indices) {
            buildListItemTextLayout(layoutInflater, dynamicLayout, existingList, i, title)
        }
        addBtn?.setOnClickListener { view ->


            showSaveTextDialog(layoutInflater, view.context, title, null,
                    object : DialogCallBack {
                        override fun onOKClick(text: String) {
                            existingList.add(convertString(text))
                            buildListItemTextLayout(layoutInflater, dynamicLayout, existingList, existingList.size -1, title)
                            if (dynamicLayout != null)
                                dynamicLayout.invalidate()
                        }

                    })
        }
    }

    fun buildListItemTextLayout(layoutInflater: LayoutInflater, dynamicLayout: LinearLayout?, existingList: ArrayList<String>, position: Int, title: Int) {
        val itemView = layoutInflater.inflate(R.layout.item_pt_reassessment_text, null)
        // The tag holds the row's index into existingList; the click handler reads it back to know
        // which entry to overwrite.
        itemView.setTag(R.string.tag_id, position)
        if (dynamicLayout != null) {
            dynamicLayout.addView(itemView)
        }
        val textView = itemView.findViewById<TextView>(R.id.txtViewChild1)
        textView.text = convertString(existingList[position])
        itemView.setOnClickListener { view ->
            val pos = convertInteger(view.getTag(R.string.tag_id).toString())
            showSaveTextDialog(layoutInflater, view.context, title, existingList[pos],
                    object : DialogCallBack {
                        override fun onOKClick(text: String) {
                            // Writes through to the caller's list and updates only this row's
                            // text, without rebuilding the layout.
                            existingList[pos] = convertString(text)
                            textView.text = convertString(text)
                            itemView.invalidate()
                        }

                    })
        }
        if (dynamicLayout != null) {
            dynamicLayout.invalidate()
        }

    }


    /**
     * existingText prefills the field and is null for a new entry. Cancel only dismisses; Save
     * checks the text with isEmptyOrWhitespace before anything is handed on.
     */
    fun showSaveTextDialog(layoutInflater: LayoutInflater, ctx: Context, title: Int, existingText: String?, callBack: DialogCallBack?) {
        val viewDialog = layoutInflater.inflate(R.layout.dialog_pt_reassessment_add_text, null)
        val editText = viewDialog.findViewById<EditText>(R.id.edtTextView)

        editText.setText(convertString(existingText))
        val alertDialog = AlertDialog.Builder(ctx)
                .setTitle(title).setView(viewDialog)
                .setNegativeButton(R.string.option_cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.option_save) { dialog, _ ->
                    val text = convertString(editText.text.toString())
                    if (!Strings.isEmptyOrWhitespace(text)) {
                        //save it
                        if (callBack != null) {
                            callBack.onOKClick(text)
                        }
                        dialog.dismiss()

                    } else {
                        // Blank or whitespace-only input never reaches the callback, so no empty
                        // entry is added or written.
                        Toast.makeText(ctx, R.string.invalid_data,
                                Toast.LENGTH_SHORT).show()
                    }
                }
                .create()
        alertDialog.show()
    }

    /**
     * Receives the non-blank text saved from showSaveTextDialog.
     */
    interface DialogCallBack {
        fun onOKClick(text: String)
    }
}
