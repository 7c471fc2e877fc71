/*
 * Supports a PBSV2 entry dialog. saveSummary writes two edit fields back into the dialog's record,
 * then asks the dialog to save, and dismisses the alert once that save reports it has finished.
 * SpinnerAdapter draws the closed spinner and its dropdown rows the same way, tinting each label
 * by comparing its text with four colour names.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.utils.CommonUtils

class ViewHelper {
    interface SaveCallBack {
        fun onFinish()
    }


    // Copies the edited observation and response into the matching behaviour summary, then saves it.
    private fun saveSummary(f: PBSV2EntryDialog, behaviours: RespondGetPBSV2Details.SummaryOfBehaviours?, edt1: EditText?, edt2: EditText?, alert: AlertDialog, view: View) {
        // Each summary whose recordID equals that of behaviours gets the same edits, so duplicate
        // IDs are all changed; a null record or summary list skips the loop but still saves.
        f.record?.summaryOfBehaviours?.forEach {
            if (it.recordID == behaviours?.recordID) {
                it.observation = CommonUtils.convertString(edt1?.text?.toString())
                it.response = CommonUtils.convertString(edt2?.text?.toString())
                it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                it.updatedDate=CommonUtils.convertClienttoServer(f.dateTime)
                it.activeStatus = "Y"
            }
        }
        // The alert is dismissed only inside the callback, so it stays open until the dialog calls
        // onFinish.
        f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
            override fun onFinish() {
                alert.dismiss()
            }
        })

    }


    fun bindNumberVisibility(f: PBSV2EntryDialog, selectedColorPosition: Int) {
    }

    fun bindTabContent(f: PBSV2EntryDialog) {
    }

    class SpinnerAdapter(context: Context, objects: Array<String?>)
        : ArrayAdapter<String>(context, R.layout.spinner_dropdown_item, objects) {

        /**
         * Both are kept as fields because the constructor parameters are not properties and
         * getCustomView needs them.
         */
        private val ctx: Context = context
        private val contentArray: Array<String?> = objects

        /**
         * The closed view and the dropdown rows both go through getCustomView, so they look the
         * same.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View = getCustomView(position, convertView, parent)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = getCustomView(position, convertView, parent)

        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A new row is inflated on every call and convertView is never reused.
            val row = inflater.inflate(R.layout.spinner_dropdown_item2, parent, false)
            val label = row.findViewById(android.R.id.text1) as TextView
            label.text = contentArray[position]

            val str = contentArray[position]
            // The text is compared with CommonFunctions.ifStringsSame, and a label matching none
            // of the four names keeps the layout's default colour.
            when {
                (CommonFunctions.ifStringsSame("Red", str)) -> {
                    label.setTextColor(Color.RED)
                }
                (CommonFunctions.ifStringsSame("Orange", str)) -> {
                    label.setTextColor(ctx.resources.getColor(R.color.orange))

                }
                (CommonFunctions.ifStringsSame("Green", str)) -> {
                    label.setTextColor(ctx.resources.getColor(R.color.greentext))

                }
                (CommonFunctions.ifStringsSame("Black", str)) -> {
                    label.setTextColor(Color.BLACK)
                }

            }
            return row
        }
    }
}
