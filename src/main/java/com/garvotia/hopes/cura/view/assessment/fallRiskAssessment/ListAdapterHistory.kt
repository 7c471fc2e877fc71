/*
 * A RecyclerView adapter for the fall-risk history list, one row per HistoryItem. Each row shows
 * the assessment date, the updater and the update date. Both dates arrive as server date-time
 * strings and are shown as client date strings. Holders find their views once when created, and a
 * null list yields an empty list.
 */
package com.garvotia.hopes.cura.view.assessment.fallRiskAssessment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

class ListAdapterHistory(var list: ArrayList<RespondFallRiskDetailList.HistoryItem>?) : RecyclerView.Adapter<ListAdapterHistory.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_fall_disk_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list!! cannot fail here, because getItemCount returns 0 for a null list and so no
        // position is bound.
        val item = list!![position]
        holder.date?.text =
            (CommonUtils.convertServerDateTimeStringToClientDateString(item.assessmentDate))
        // Shows the stored LastUpdateBy value as text. The detail dialog instead resolves it to a
        // display name through MobiApplication.getUserDisplayName.
        holder.updateBy?.text = (CommonUtils.convertString(item.LastUpdateBy))
        holder.updateDate?.text =
            (CommonUtils.convertServerDateTimeStringToClientDateString(item.LastUpdateDate))

    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (null != list) list!!.size else 0

    }


    /**
     * The ViewHolder just keeps references
     * to UI components (extends RecyclerView.ViewHolder)
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView){

        /**
         * These stay null when their id is absent from item_list_fall_disk_detail, and the safe
         * calls in onBindViewHolder then leave that field unset.
         */
        var date: TextView? = null
        var updateBy: TextView? = null
        var updateDate: TextView? = null


        init {
            date = mView.findViewById(R.id.txtAssessmentDate)
            updateBy = mView.findViewById(R.id.txtUpdatedBy)
            updateDate = mView.findViewById(R.id.txtUpdatedDate)
        }



    }}
