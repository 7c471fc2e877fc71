/*
 * Stores the emotion chosen in a spinner on SaveDailyReportDialog, using the value of the matching
 * SpinnerTextValueData entry.
 */
package com.garvotia.hopes.cura.view.forms.progressreport

import android.view.View
import android.widget.AdapterView

import com.garvotia.cura.common.SpinnerTextValueData

class EmotionItemSelectedListener(val filteredItemList : ArrayList<SpinnerTextValueData>, val dialog: SaveDailyReportDialog) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes filteredItemList directly, so that list must follow the spinner
        // adapter's order.
        var valueX = filteredItemList[position].value
        dialog.selectedEmotion = valueX
        System.out.print(valueX)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
