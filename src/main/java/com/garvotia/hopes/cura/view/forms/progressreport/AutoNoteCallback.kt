/*
 * Appends the auto-note phrases a user picked to the text already in the dialog's edtMessage
 * field, then writes the combined text back into that field.
 */
package com.garvotia.hopes.cura.view.forms.progressreport

import android.widget.EditText

import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class AutoNoteCallback(
    private val dialog: SaveDailyReportDialog
) : KtCommonUtils.FilterAutoNoteCallBack {
    override fun onClickAdd(selectedItems: ArrayList<String?>, checkedItems: ArrayList<Boolean>) {

        val stringBuilder = StringBuilder(
            dialog.view!!.findViewById<EditText>(R.id.edtMessage).text.toString()
        )

        // Each phrase goes through CommonUtils.convertString and gets one trailing space, so the
        // existing text stays in front; checkedItems is not read.
        selectedItems.forEach {
            stringBuilder.append(CommonUtils.convertString(it))
            stringBuilder.append(" ")
        }

        (dialog.view!!.findViewById(R.id.edtMessage) as EditText?)?.setText(stringBuilder.toString())
    }
}
