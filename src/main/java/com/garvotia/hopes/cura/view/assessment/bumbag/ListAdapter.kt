/*
 * Binds bum bag history records to list rows that show the assessment date, the medication names,
 * the updater's display name, the update date and the status. Medication names are looked up by ID
 * in the medication list given at construction, and entries without an ID fall back to their own
 * name. The ViewHolder finds its text views once, and onBindViewHolder fills them for each
 * position.
 */
package com.garvotia.hopes.cura.view.assessment.bumbag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter : RecyclerView.Adapter<ListAdapter.ViewHolder> {
    var list: java.util.ArrayList<RespondGetBumBagList.Record>?
    var MedicationList: java.util.ArrayList<RespondGetBumBagList.Medication>?

    constructor(list: java.util.ArrayList<RespondGetBumBagList.Record>?, MedicationList: java.util.ArrayList<RespondGetBumBagList.Medication>?) {
        this.list = list
        this.MedicationList = MedicationList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bumbag_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ListAdapter.ViewHolder, position: Int) {
        // Server date strings are converted for display through CommonUtils, and so is
        // updatedDateTime below.
        holder.date?.setText(CommonUtils.convertServertoClientDateTimeStr(list!![position].assessmentDate))
        holder.medication?.setText(getMedicationNames(list!![position].itemList))
        // updatedBy is converted to an integer before the display name lookup.
        holder.updatedBy?.setText(MobiApplication.getUserDisplayName(CommonUtils.convertInteger(list!![position].updatedBy)))
        holder.updatedDate?.setText(CommonUtils.convertServertoClientDateTimeStr(list!![position].updatedDateTime))
        // Only "Y" shows Active; any other value, null included, shows Draft.
        holder.status?.setText(if ("Y" == list!![position].status) "Active" else "Draft")
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder never dereferences it.
        return list?.size ?: 0
    }

    /**
     * Each item with an ID above zero gets every name in MedicationList with the same ID, so
     * several matches are all appended and no match appends nothing. Other items use their own
     * name. ", " follows every item and the trailing one is handed to removeLastString. For
     * example, item ID 5 matching "A" plus item ID 0 named "B" builds "A, B, ", which is passed on
     * to strip the trailing separator.
     */
    fun getMedicationNames(list: ArrayList<RespondGetBumBagList.Item>?): String {
        val names = StringBuilder()
        if (list != null) {
            for (item in list) {
                if (item.medicationID!! > 0) {
                    if (MedicationList != null) {
                        for (medication in MedicationList!!) {
                            if (medication.medicationID == item.medicationID) {
                                names.append(CommonUtils.convertString(medication.medicationName))
                            }
                        }
                    }
                } else {
                    names.append(CommonUtils.convertString(item.medicationName))
                }
                names.append(", ")
            }
        }
        return CommonUtils.removeLastString(names.toString(), ", ")
    }

    /**
     * The casts allow null, so a missing view ID leaves its field null, and the safe calls in
     * onBindViewHolder then skip that field.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = null
        var medication: TextView? = null
        var updatedBy: TextView? = null
        var updatedDate: TextView? = null
        var status: TextView? = null

        init {
            date = mView.findViewById(R.id.date) as TextView?
            medication = mView.findViewById(R.id.medication) as TextView?
            updatedBy = mView.findViewById(R.id.updatedBy) as TextView?
            updatedDate = mView.findViewById(R.id.updatedDate) as TextView?
            status = mView.findViewById(R.id.status) as TextView?
        }
    }
}
