/*
 * Shows abbreviated mental test history in a RecyclerView, one row per history item. Each row's
 * holder looks up four text views once. Binding fills them with the assessment date, total score,
 * last updater and last update date, each passed through CommonUtils before display. A null list
 * shows as empty.
 */
package com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTestList
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapterHistory(var list:ArrayList<RespondGetAbbreviatedTestList.HistoryItem>?) : RecyclerView.Adapter<ListAdapterHistory.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_abbreviated_mentak_test, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion holds because getItemCount reports 0 for a null list, so
        // RecyclerView asks to bind no position.
        val item = list!![position]

        holder.date?.text = CommonUtils.convertServerDateTimeStringToClientDateString(item.assessmentDate)
        // A null total score sets the text to null without calling the converter.
        holder.score?.text = item.totalScore?.let { CommonUtils.convertString(it) }
        holder.updateBy?.text = CommonUtils.convertString(item.lastUpdateBy)
        holder.updateDate?.text = CommonUtils.convertServerDateTimeStringToClientDateString(item.lastUpdateDate)
    }

    override fun getItemCount(): Int {
        return list?.size?: 0
    }

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = mView.findViewById(R.id.txtAssessmentDate)
        var score: TextView? = mView.findViewById(R.id.txtScore)
        var updateBy: TextView? = mView.findViewById(R.id.txtUpdatedBy)
        var updateDate: TextView? = mView.findViewById(R.id.txtUpdatedDate)
    }
}
