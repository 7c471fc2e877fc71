/*
 * Shows each follow-up record as a row with its assessment date, its next review date and who last
 * updated it. The adapter keeps the list it is given and reads it on every bind, so changes to
 * that list appear after the usual notify calls.
 */
package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Rows of the stroke rehabilitation follow-up history, as the re-assessment list's adapter. A null list is treated as an empty list.
 */
class ListAdapter(val list: ArrayList<ResponsePTStrokeRehabFollowUpForm.Record>?) : RecyclerView.Adapter<ListAdapter.MyViewHolder>() {

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Views are looked up once per holder and cast to TextView, so each ID must be a TextView
         * in item_pt_stroke_rehab_list.
         */
        val assessmentDate = v.findViewById<View>(R.id.assessmentDate) as TextView
        val nextReviewDate = v.findViewById<View>(R.id.nextReviewDate) as TextView
        val updatedBy = v.findViewById<View>(R.id.updatedBy) as TextView

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pt_stroke_rehab_list, parent, false)

        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Both dates are converted from the server's date-time form for display. getItemCount
        // returns 0 for a null list, so these non-null assertions only run when a list exists.
        holder.assessmentDate.text = CommonUtils.convertServertoClientDateTimeStr(list!![position].AssessmentDate)
        holder.nextReviewDate.text = CommonUtils.convertServertoClientDateTimeStr(list!![position].NextReviewDate)
        holder.updatedBy.text = CommonUtils.convertString(list!![position].UpdatedBy)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

}
