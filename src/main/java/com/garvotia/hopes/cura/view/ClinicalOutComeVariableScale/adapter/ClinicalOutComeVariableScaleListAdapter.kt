/*
 * Feeds a RecyclerView from a list of OT initial assessment form history entries, showing one row
 * per entry. Each row is inflated from the clinical outcome scale list item layout using the
 * adapter's context. Its holder looks up five text views once, when it is created, so that later
 * binds can reuse them. A Listener interface declares a selection callback that receives the
 * chosen entry and its position.
 */
package com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory

class ClinicalOutComeVariableScaleListAdapter(var mContext: Context, var otInitialAssessmentFormHistoryArrayList: ArrayList<GetOTInitialAssessmentFormHistory>) :
RecyclerView.Adapter<ClinicalOutComeVariableScaleListAdapter.MyViewHolder>() {

    /**
     * This is the row-selection callback. It is nullable, so the adapter can run with no listener
     * registered.
     */
    private var mOTAssessmentFormListener: ClinicalOutComeVariableScaleListAdapter.Listener? = null

    init {
        ArrayList<GetOTInitialAssessmentFormHistory>()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        // The view is not attached to the parent here, because RecyclerView attaches each row
        // itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pt_ot_clinical_outcome_scale_varable_list_item, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the constructor list. An empty list shows no rows, and later
        // changes to the list appear only after a notify call.
        return otInitialAssessmentFormHistoryArrayList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {



    }

    /**
     * Caches the row's text views so that binding avoids repeated findViewById lookups.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_follow_up_date: TextView
        var tv_created_by: TextView
        var tv_created_date: TextView
        var tv_updated_by: TextView
        var tv_updated_date: TextView
        init {
            tv_follow_up_date   = itemView.findViewById(R.id.tv_follow_up_date)
            tv_created_by       = itemView.findViewById(R.id.tv_created_by)
            tv_created_date     = itemView.findViewById(R.id.tv_created_date)
            tv_updated_by       = itemView.findViewById(R.id.tv_updated_by)
            tv_updated_date     = itemView.findViewById(R.id.tv_updated_date)
        }
    }

    /**
     * Receives the tapped history entry together with its adapter position.
     */
    interface Listener {
        fun onAssessmentHistoryItemSelected(history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory, position: Int)
    }
}
