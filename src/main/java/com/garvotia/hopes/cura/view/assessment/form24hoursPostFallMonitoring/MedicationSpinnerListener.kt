/*
 * Sets item.medicationID from the existing-medication spinner. Position 0 is an entry with no
 * counterpart in monitoring.MedicationList, so the list index is pos - 1.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import kotlin.jvm.internal.Ref

class MedicationSpinnerListener(private val spinnerExistingMed: Ref.ObjectRef<Spinner>, private val item: RespondGetBumBagList.Item, private val monitoring: EntryFragment24HoursPostFallMonitoring) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Position 0 resets the ID to 0 only when the spinner carries a tag. Otherwise the item's
        // current ID is left as it is.
        if (pos == 0) {
            if (spinnerExistingMed.element?.tag != null)
                item.medicationID = 0
        } else {
            // For example, pos 3 takes the ID from MedicationList[2]. The !! requires
            // MedicationList to be loaded before any selection.
            item.medicationID = monitoring.MedicationList!!.get(pos - 1).medicationID
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
