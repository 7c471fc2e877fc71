/*
 * Copies the text of the lastMenu46Data field into pulseRate on the dialog's currentItem each time
 * the watched text changes, storing it through CommonUtils.convertString.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class PulseRateWatcher(private val f: NeurologicalObservationChartEntryDialog) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val item = f.currentItem
        // If currentItem is null the change is not kept.
        if (item != null) {
            // The text comes from the field found by id, not from s.
            val text = f.view!!.findViewById<EditText>(R.id.lastMenu46Data)?.text.toString()
            item.pulseRate = CommonUtils.convertString(text)
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
