/*
 * Binds a list of post-fall monitoring history records to RecyclerView rows, one row per record.
 * onCreateViewHolder inflates the item layout, and the inner ViewHolder looks up its four text
 * views once. onBindViewHolder then fills those views from the record at the given position,
 * formatting both timestamps through CommonUtils and reducing the status to one of two labels.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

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

class ListAdapter
(var list: ArrayList<RespondGetPostFallMonitoringHistory.Record>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_post_fall_monitoring_24_48_list_item, parent, false)
        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A null list gives a count of zero from getItemCount, so RecyclerView asks for no rows to
        // bind and this dereference is not reached.
        var item = list!![position]

        holder?.date?.setText(CommonUtils.convertServertoClientDateTimeStr(item?.dateTime))

        // Both the full word and the single letter C display as Completed. Any other status shows
        // In Progress.
        if(CommonUtils.isStringSame("Completed", item?.status) || CommonUtils.isStringSame("C", item?.status))
        {
            holder?.status?.setText("Completed")
        }
        else
        {
            holder?.status?.setText("In Progress")
        }

        // A missing updater id is looked up as 0.
        holder?.updatedBy?.setText(MobiApplication.getUserDisplayName(item?.updatedBy ?: 0))
        holder?.updatedDate?.setText(CommonUtils.convertServertoClientDateTimeStr(item?.updatedDate))

    }




    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {

        var date: TextView? = null
        var status: TextView? = null
        var updatedBy:TextView? = null
        var updatedDate:TextView? = null

        init {
            date = mView.findViewById(R.id.date)
            status = mView.findViewById(R.id.status)
            updatedBy = mView.findViewById(R.id.updatedBy)
            updatedDate = mView.findViewById(R.id.updatedDate)
        }
    }


}
