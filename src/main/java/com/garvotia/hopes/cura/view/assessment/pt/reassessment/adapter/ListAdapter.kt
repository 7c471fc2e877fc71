/*
 * Shows physiotherapy reassessment records in a RecyclerView, one row per record, with evaluation
 * date, next evaluation date and discharge potential. onCreateViewHolder inflates the row layout,
 * and the holder looks up its three TextViews once per row view. onBindViewHolder then fills those
 * views from the record at the given position each time a row is reused.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(val list: ArrayList<ResponsePTReAssessmentForm.Record>?) : RecyclerView.Adapter<ListAdapter.MyViewHolder>() {



    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val evaulationDate = v.findViewById<View>(R.id.evaulationDate) as TextView
        val nextEvaulationDate = v.findViewById<View>(R.id.nextEvaulationDate) as TextView
        val dischargePotential = v.findViewById<View>(R.id.dischargePotential) as TextView

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pt_reassessment_list, parent, false)

        return MyViewHolder(v)
    }

    /**
     * The !! on list is only reached after getItemCount has reported a positive size, which
     * requires a non-null list.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.evaulationDate.text = CommonUtils.convertServertoClientDateTimeStr(list!![position].currentEvaluationDate)
        holder.nextEvaulationDate.text = CommonUtils.convertServertoClientDateTimeStr(list!![position].NextEvaluationDate)
        holder.dischargePotential.text = CommonUtils.convertString(list!![position].DischargePotential)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so the RecyclerView shows nothing and never calls
        // onBindViewHolder.
        return list?.size ?: 0
    }


}
