/*
 * Sets isRighReaction on the dialog's currentItem from DataLayoutHelper.getReactionsValue of the
 * picked position.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.view.View
import android.widget.AdapterView

class LastRightReactionListener(private val f: NeurologicalObservationChartEntryDialog) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // This throws if currentItem is null when a selection arrives.
        val item = f.currentItem!!
        item.isRighReaction = DataLayoutHelper.getReactionsValue(position)
    }

    /**
     * Clearing the selection leaves the stored reaction as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
