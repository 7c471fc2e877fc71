/*
 * Copies the text of the lastMenu81Data field into isLeftSize on the dialog's currentItem on every
 * text change, passing it through CommonUtils.convertString.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class LastLeftDataWatcher(private val f: NeurologicalObservationChartEntryDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val item = f.currentItem
        // An edit made while currentItem is null is dropped.
        if (item != null) {
            // The field is looked up by id on each change, not taken from s.
            val leftText = f.view!!.findViewById<EditText>(R.id.lastMenu81Data)?.text.toString()
            item.isLeftSize = CommonUtils.convertString(leftText)
        }
    }
    override fun afterTextChanged(editable: Editable?) {}
}
