/*
 * Shows the post-fall monitoring records in a RecyclerView, one item_bumbag_list row per record.
 * Each row shows the converted assessment date, the medication names, who last updated it and
 * when, and the status. Medication names are built by resolving each item's medicationID against
 * medicationList, or by using the item's own name for free-text entries.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(
        var list: ArrayList<RespondGetBumBagList.Record>?,
        var medicationList: ArrayList<RespondGetBumBagList.Medication>?
) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bumbag_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // list!! is reached only when getItemCount is above 0, and that needs a non-null list.
        val record = list!![position]
        holder.date?.text = CommonUtils.convertServertoClientDateTimeStr(record.assessmentDate)

        holder.medication?.text = getMedicationNames(record.itemList)
        holder.updatedBy?.text = MobiApplication.getUserDisplayName(CommonUtils.convertInteger(record.updatedBy))
        holder.updatedDate?.text = CommonUtils.convertServertoClientDateTimeStr(record.updatedDateTime)
        // Only "Y" shows Active. Any other value, including null, shows Draft.
        holder.status?.text = if ("Y".equals(record.status)) "Active" else "Draft"

    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * For items with IDs 5 and 0, and medicationList holding ID 5 as "Aspirin", the builder holds
     * "Aspirin, " + the item's own name + ", " before removeLastString. medicationID!! throws on
     * an item with a null ID.
     */
    fun getMedicationNames(list: ArrayList<RespondGetBumBagList.Item>?): String {
        val sb = java.lang.StringBuilder()
        if (list != null) {
            for (item in list) {
                if (item.medicationID!! > 0) {
                    if (medicationList != null) {
                        for (m in medicationList!!) {
                            if (m.medicationID == item.medicationID) {
                                sb.append(CommonUtils.convertString(m.medicationName))
                            }
                        }
                    }
                } else {
                    sb.append(CommonUtils.convertString(item.medicationName))
                }
                // A separator is appended after every item, so the builder always ends with ", "
                // when the list is non-empty.
                sb.append(", ")
            }
        }
        return CommonUtils.removeLastString(sb.toString(), ", ")
    }


    /**
     * The views are nullable, so a layout missing an id leaves that field blank instead of failing
     * in onBindViewHolder.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = mView.findViewById(R.id.date)
        var medication: TextView? = mView.findViewById(R.id.medication)
        var updatedBy: TextView? = mView.findViewById(R.id.updatedBy)
        var updatedDate: TextView? = mView.findViewById(R.id.updatedDate)
        var status: TextView? = mView.findViewById(R.id.status)
    }
}
