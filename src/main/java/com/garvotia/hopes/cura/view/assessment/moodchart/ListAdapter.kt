/*
 * Shows a resident's mood chart history records as rows in a RecyclerView, one row per record in
 * the adapter's list. Each row fills in the record's date, who updated it and when it was updated,
 * formatted through CommonUtils, and hides the status view.
 */
package com.garvotia.hopes.cura.view.assessment.moodchart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartHistory
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(var list: ArrayList<RespondGetMoodChartHistory.Record>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_post_fall_monitoring_24_48_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The non-null assertion holds because getItemCount returns 0 for a null list, so no row
        // is bound until a list is set.
        val item = list!![position]

        holder.date?.text = CommonUtils.convertServertoClientDateTimeStr(item.dateTime)
        // Status is hidden on every row, so the record data fills only the other three views.
        holder.status?.visibility = View.GONE
        holder.updatedBy?.text = CommonUtils.convertString(item.updatedBy)
        holder.updatedDate?.text = CommonUtils.convertServertoClientDateTimeStr(item.updatedDate)
    }

    override fun getItemCount(): Int {

        // A local copy of the mutable property lets the null check smart-cast it to a non-null
        // list for the size call.
        val list = this.list
        return if (list != null) {
            list.size
        } else {
            0
        }
    }

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {

        var date: TextView? = mView.findViewById<TextView>(R.id.date)
        var status: TextView? = mView.findViewById<TextView>(R.id.status)
        var updatedBy: TextView? = mView.findViewById<TextView>(R.id.updatedBy)
        var updatedDate: TextView? = mView.findViewById<TextView>(R.id.updatedDate)
    }
}
