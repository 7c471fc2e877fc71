/*
 * Turns each PBS v2 history record into one list row showing the assessment date and update date
 * in the client's format, a status label, and who last updated it. The list is a public, nullable
 * var. A null list counts as zero rows, so no row is bound then. After replacing the list, the
 * caller must notify the adapter for the rows to change.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2History
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

/**
 * Rows of ListFragment's PBS v2 history: assessment date, status, who updated it and when.
 */
class ListAdapter(var list: ArrayList<RespondGetPBSV2History.Record>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.fragment_pbs_history_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is always below getItemCount, which is the list size, so the list is non-null
        // here.
        val item = list!![position]
        // Both dates arrive in server format and are shown converted for the client.
        holder.date?.text = CommonUtils.convertServertoClientDateTimeStr(item.assessmentDate)
        // "Y" is an active record and "S" a draft, as PBSV2EntryDialog saves them.
        holder.status?.text = if (CommonUtils.isStringSame("Y", item.Status)) "Active" else "Draft"
        holder.updatedBy?.text = item.UpdatedBy
        holder.updatedDate?.text = CommonUtils.convertServertoClientDateTimeStr(item.updatedDate)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * The four views are looked up once per holder; any of them is null if the row layout lacks
     * that id.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = mView.findViewById(R.id.date)
        var status: TextView? = mView.findViewById(R.id.Status)
        var updatedBy: TextView? = mView.findViewById(R.id.updatedBy)
        var updatedDate: TextView? = mView.findViewById(R.id.updatedDate)
    }
}
