/*
 * Binds a list of post-fall monitoring history records to rows of the list-item layout, one row
 * per record. onCreateViewHolder inflates a row and its ViewHolder looks up the four text fields
 * once. onBindViewHolder fills them from the record at that position, and getItemCount treats a
 * null list as empty.
 */
package com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringHistory
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

class ListAdapter(var list: ArrayList<RespondGetPostFallMonitoringHistory.Record>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>(){

    /**
     * Finds the four TextViews once per inflated row so binding need not search the view tree
     * again; each is nullable and every write to it is null-safe.
     */
    inner class ViewHolder (var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = mView.findViewById(R.id.date)
        var status: TextView? = mView.findViewById(R.id.status)
        var updatedBy : TextView? = mView.findViewById(R.id.updatedBy)
        var updatedDate : TextView? = mView.findViewById(R.id.updatedDate)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_post_fall_monitoring_24_48_list_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The null assertion is not reached for a null list, because getItemCount then reports 0
        // and no row is bound.
        val item = list!![position]
        holder.date?.text = CommonUtils.convertServertoClientDateTimeStr(item.dateTime)

        // Both the full word and the code C show as Completed; any other status shows In Progress.
        if (CommonUtils.isStringSame("Completed", item.status) || CommonUtils.isStringSame("C", item.status) ) {
            holder.status?.text = "Completed"
        } else {
            holder.status?.text = "In Progress"
        }

        // A missing updater id is passed on as 0.
        holder.updatedBy?.text = MobiApplication.getUserDisplayName(item.updatedBy ?: 0)
        holder.updatedDate?.text = CommonUtils.convertServertoClientDateTimeStr(item.updatedDate)

    }

    override fun getItemCount(): Int {
        if (list == null)
            return 0
        return list?.size!!
    }


}
