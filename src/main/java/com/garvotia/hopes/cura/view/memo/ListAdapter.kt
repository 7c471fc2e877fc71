/*
 * Shows memo records in a RecyclerView. getItemCount gives the row count, onCreateViewHolder
 * inflates a memo row and ViewHolder looks up its six text views once, and onBindViewHolder fills
 * them from the record at that position. Dates, text fields and the updater's name go through
 * CommonUtils and MobiApplication helpers before they are shown.
 */
package com.garvotia.hopes.cura.view.memo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * The list can be replaced or changed from outside, and the adapter must then be notified (for
 * example with notifyDataSetChanged), or RecyclerView keeps drawing the old rows.
 */
class ListAdapter(var list : ArrayList<RespondGetMemo.Record>?): RecyclerView.Adapter<ListAdapter.ViewHolder>()
{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        // attachToRoot is false so the row gets the parent's layout params but RecyclerView
        // attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_memo_communication, parent, false)

        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        // The !! holds because getItemCount reports 0 for a null list, so no position is bound
        // then.
        val event = list!![position]
        holder.date?.text = CommonUtils.convertServerDateTimeStringToClientDateString( event.memo_Date)
        holder.medicalDiagnosis?.text = CommonUtils.convertString( event.medical_Diagnosis)
        holder.currentCondition?.text = CommonUtils.convertString( event.current_Condition)
        holder.drugAllergy?.text = CommonUtils.convertString( event.drug_Allergy)
        holder.updatedBy?.text = MobiApplication.getUserDisplayName( CommonUtils.convertString( event.update_By))
        holder.updatedDate?.text = CommonUtils.convertServerDateTimeStringToClientDateString( event.update_Date)
    }

    override fun getItemCount(): Int
    {
        return list?.size ?: 0
    }

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView)
    {
        /**
         * Nullable because findViewById returns null for an id missing from the layout, and the ?.
         * in onBindViewHolder then skips that field.
         */
        var date : TextView ? = null
        var medicalDiagnosis : TextView ? = null
        var currentCondition : TextView ? = null
        var drugAllergy : TextView ? = null
        var updatedBy : TextView ? = null
        var updatedDate : TextView ? = null


         init
        {
            date = itemView.findViewById(R.id.date)
            medicalDiagnosis = itemView.findViewById(R.id.medicalDiagnosis)
            currentCondition = itemView.findViewById(R.id.currentCondition)
            drugAllergy = itemView.findViewById(R.id.drugAllergy)
            updatedBy = itemView.findViewById(R.id.updatedBy)
            updatedDate = itemView.findViewById(R.id.updatedDate)
        }

    }
}
