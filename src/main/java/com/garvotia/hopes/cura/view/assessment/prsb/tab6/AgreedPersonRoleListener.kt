/*
 * Stores the lookup ID of the chosen spinner row in the plan record's AgreedPersonRoleID. It reads
 * the lookups through a shared reference, so if the list is later replaced, the new one is used.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab6

import android.view.View
import android.widget.AdapterView
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBCareAndSupportPlan
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class AgreedPersonRoleListener(private val record: RespondGetPRSBCareAndSupportPlan.Record,
                               private val list: Ref.ObjectRef<ArrayList<MasterLookup>>
                               ) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Row 0 is an extra leading entry with no lookup behind it and stores 0. Other rows are
        // shifted by one, so position 3 reads list index 2. A null element throws.
        record.AgreedPersonRoleID = if (position == 0) { 0 } else { list.element!![position - 1].MasterLookupID }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
