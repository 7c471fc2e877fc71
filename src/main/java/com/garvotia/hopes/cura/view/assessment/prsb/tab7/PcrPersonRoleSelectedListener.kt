/*
 * Maps spinner selections onto pcR_PersonRoleID on a shared plan record, using a lookup list that
 * is held by reference.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import android.view.View
import android.widget.AdapterView
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBContigencySafetyPlan
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class PcrPersonRoleSelectedListener(
    private val record: RespondGetPRSBContigencySafetyPlan.Record,
    private val list: Ref.ObjectRef<ArrayList<MasterLookup>>
) : AdapterView.OnItemSelectedListener {

    /**
     * For example, position 3 stores the MasterLookupID at index 2. The list is read through its
     * Ref on each call, so a list swapped in later is used. A null element throws for any position
     * above 0.
     */
    override fun onItemSelected(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the empty entry; the lookup list starts at position 1
        record.pcR_PersonRoleID = if (position == 0) 0 else list.element!![position - 1].MasterLookupID
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
