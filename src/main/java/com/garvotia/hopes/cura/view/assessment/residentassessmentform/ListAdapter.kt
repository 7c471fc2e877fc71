/*
 * Turns a list of resident assessment form records into rows, one row per record. Each ViewHolder
 * finds its five text fields once, when its row view is created. onBindViewHolder fills them from
 * the record at that position. It converts the server date strings for display, and it uses the
 * integer total score both as shown text and to look up the category name. A null list gives zero
 * rows.
 */
package com.garvotia.hopes.cura.view.assessment.residentassessmentform

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(var list:ArrayList<RespondGetResidentAssessmentForm.Record>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>()
{

    /**
     * A text view id missing from the row layout leaves its field null, and the safe calls in
     * onBindViewHolder then skip that field.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView){
        var date : TextView? = null
        var totalScore : TextView? = null
        var category : TextView? = null
        var updatedBy : TextView? = null
        var updatedDate : TextView? = null

        init {
            date = mView.findViewById<TextView>(R.id.date)
            totalScore = mView.findViewById<TextView>(R.id.totalScore)
            category = mView.findViewById<TextView>(R.id.category)
            updatedBy = mView.findViewById<TextView>(R.id.updatedBy)
            updatedDate = mView.findViewById<TextView>(R.id.updatedDate)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_resident_assessment_form, parent,false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        // Positions come from getItemCount, so they stay within 0 until list size minus one.
        var item = list!![position] as RespondGetResidentAssessmentForm.Record
        holder.date?.setText(CommonUtils.convertServertoClientDateTimeStr(item.dateOfAssessment))
        // The record must have a non-null totalScore. The same integer value feeds both the score
        // text and the category lookup, so the two always agree.
        holder.totalScore?.setText(CommonUtils.convertString(item.totalScore!!.toInt()))
        holder.category?.setText(CommonUtils.convertString(ViewHelper.getCategoryName(item.totalScore!!.toInt())))
        // The updatedBy value is turned into a string and then mapped to a user display name for
        // the row.
        holder.updatedBy?.setText(MobiApplication.getUserDisplayName(CommonUtils.convertString(item.updatedBy)))
        holder.updatedDate?.setText(CommonUtils.convertServertoClientDateTimeStr(item.updatedDate))
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so the RecyclerView shows nothing instead of calling
        // onBindViewHolder.
        return list?.size?: 0
    }
}
