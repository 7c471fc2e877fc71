/*
 * Binds GAD assessment records to rows of item_gad_list, one row per element, in list order. Each
 * row shows the assessment date and the update date converted from server format, the score as
 * text and the updater's display name.
 */
package com.garvotia.hopes.cura.view.GAD

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetGAD
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

class HistoryListAdapter(var list: ArrayList<RespondGetGAD.Record>?) : RecyclerView.Adapter<HistoryListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gad_list, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list must be non-null here. getItemCount returns 0 for a null list, so RecyclerView
        // asks for no bind in that case.
        val model: RespondGetGAD.Record = list!![position]
        holder.date?.text = CommonUtils.convertServerDateTimeStringToClientDateString(model.assessmentDate)
        holder.totalScore?.text = model.score.toString()

        // updatedBy goes through CommonUtils.convertString before MobiApplication resolves it to a
        // display name.
        holder.updatedBy?.text = MobiApplication.getUserDisplayName(CommonUtils.convertString(model.updatedBy))
        holder.updatedDate?.text = CommonUtils.convertServerDateTimeStringToClientDateString(model.updatedDate)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty rather than failing.
        return list?.size ?: 0
    }

    /**
     * The four text views are looked up once when the holder is created, so binding only sets
     * their text.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {

        var date: TextView? = mView.findViewById<TextView>(R.id.date)
        var totalScore: TextView? = mView.findViewById<TextView>(R.id.totalScore)

        var updatedBy: TextView? = mView.findViewById<TextView>(R.id.updatedBy)
        var updatedDate: TextView? = mView.findViewById<TextView>(R.id.updatedDate)
    }
}
