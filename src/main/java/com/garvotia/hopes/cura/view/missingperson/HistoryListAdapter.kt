/*
 * Feeds a RecyclerView with missing-person history records, inflating item_missing_person for each
 * row. Each row fills three text fields from one record: the assessment date and updated date,
 * converted from server date-time strings to client date strings, and the updater, shown through
 * the application's display-name lookup.
 */
package com.garvotia.hopes.cura.view.missingperson

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPersonHistory
import com.garvotia.hopes.cura.utils.CommonUtils

class HistoryListAdapter(var list: ArrayList<RespondGetMissingPersonHistory.Record>?) : RecyclerView.Adapter<HistoryListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_missing_person, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is only dereferenced here after getItemCount has reported a positive size, so a
        // null list yields no rows rather than reaching this line.
        val record = list!![position]
        holder.date?.text = CommonUtils.convertServerDateTimeStringToClientDateString(record.assessmentDate)
        holder.updatedBy?.text = MobiApplication.getUserDisplayName(CommonUtils.convertString(record.updatedBy))
        holder.updatedDate?.text = CommonUtils.convertServerDateTimeStringToClientDateString(record.updatedDate)
    }

    override fun getItemCount(): Int = list?.size ?: 0

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = mView.findViewById(R.id.date)
        var updatedBy: TextView? = mView.findViewById(R.id.updatedBy)
        var updatedDate: TextView? = mView.findViewById(R.id.updatedDate)
    }
}
