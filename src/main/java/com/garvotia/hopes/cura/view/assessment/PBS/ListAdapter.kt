/*
 * Binds a nullable list of PBS history records to RecyclerView rows. getItemCount reports zero
 * when the list is null, so onBindViewHolder, which dereferences the list, runs only when a list
 * is present. Each row shows the assessment date and last update date, both converted through
 * CommonUtils, along with the updater name and a status label.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondPBSHistoryRecord
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(var list: ArrayList<RespondPBSHistoryRecord.PBSHistory>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.fragment_pbs_history_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list!!.get(position)
        var tv_date = holder.date
        if(tv_date != null) tv_date.setText(CommonUtils.convertServertoClientDateTimeStr(item.dateOfAssessment))
        // A status of "Completed" or "Y" is shown as Active, and any other value, such as
        // "Pending", is shown as Draft.
        if(CommonUtils.isStringSame("Completed", item.status) || CommonUtils.isStringSame("Y", item.status)){
            var status = holder.status
            if(status != null) status.setText("Active")
        } else {
            var status = holder.status
            if(status != null) status.setText("Draft")
        }
        var tv_updatedBy = holder.updatedBy
        if(tv_updatedBy != null) tv_updatedBy.setText(item.updatedBy)
        var tv_updatedDate =holder.updatedDate
        if(tv_updatedDate != null) tv_updatedDate.setText(CommonUtils.convertServertoClientDateTimeStr(item.updatedDate))
    }

    override fun getItemCount(): Int {
        if(list != null)
            return list!!.size
        else
            return 0
    }

    /**
     * Views are looked up once per holder and kept nullable, so binding skips any id that is
     * missing from the row layout.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = mView.findViewById(R.id.date)
        var status : TextView? = mView.findViewById(R.id.Status)
        var updatedBy : TextView? = mView.findViewById(R.id.updatedBy)
        var updatedDate : TextView? = mView.findViewById(R.id.updatedDate)
    }
}
