/*
 * Lists OT initial assessment form history records in a RecyclerView, one row per record, and
 * passes row taps to a registered listener. The constructor keeps the caller's list by reference,
 * so onBindViewHolder and getItemCount read its current contents; the adapter never calls a notify
 * method itself. MyViewHolder looks up the row views once, onBindViewHolder fills them with
 * converted dates and user names, and the click handler hands the record and its position to the
 * Listener when one is set.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.utils.CommonUtils

class OTAssessmentFormHistoryListAdapter : RecyclerView.Adapter<OTAssessmentFormHistoryListAdapter.MyViewHolder> {

    /**
     * Caches the row's views so binding does not search the layout each time; every id must exist
     * in the inflated row layout, because a missing one makes the cast throw.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_follow_up_date: TextView
        var tv_created_by: TextView
        var tv_created_date: TextView
        var tv_updated_by: TextView
        var tv_updated_date: TextView

        var ll_item: LinearLayout
        init {
            tv_follow_up_date = itemView.findViewById<View>(R.id.tv_follow_up_date) as TextView
            tv_created_by = itemView.findViewById<View>(R.id.tv_created_by) as TextView
            tv_created_date = itemView.findViewById<View>(R.id.tv_created_date) as TextView
            tv_updated_by = itemView.findViewById<View>(R.id.tv_updated_by) as TextView
            tv_updated_date = itemView.findViewById<View>(R.id.tv_updated_date) as TextView

            ll_item = itemView.findViewById<View>(R.id.ll_item) as LinearLayout
        }

    }

    /**
     * Stays null until setListener is called, and while it is null row taps do nothing.
     */
    var mOTAssessmentFormListener: Listener? = null

    interface Listener {
        fun onAssessmentHistoryItemSelected(history: GetOTInitialAssessmentFormHistory, position:Int)
    }

    fun setListener(listener: Listener) {
        mOTAssessmentFormListener = listener
    }

    var mContext: Context
    var otInitialAssessmentFormHistoryArrayList : ArrayList<GetOTInitialAssessmentFormHistory> = ArrayList()

    constructor(mContext: Context, otInitialAssessmentFormHistoryArrayList : ArrayList<GetOTInitialAssessmentFormHistory>) {
        this.mContext = mContext
        this.otInitialAssessmentFormHistoryArrayList = otInitialAssessmentFormHistoryArrayList
    }

    /**
     * Passing the parent with attachToRoot false gives the row the parent's layout params but
     * leaves attaching the row to the RecyclerView.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): MyViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.ot_initial_assessment_list_item, viewGroup, false)
        return MyViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val result = otInitialAssessmentFormHistoryArrayList.get(position)
        holder.tv_follow_up_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(result.followUpDate)
        // createdBy and updatedBy are passed through MobiApplication.getUserDisplayNames before
        // conversion, so the row shows that lookup's result, not the raw value.
        holder.tv_created_by.text = CommonFunctions.convertToString(MobiApplication.getUserDisplayNames(result.createdBy))
        holder.tv_created_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(result.createdDate)
        holder.tv_updated_by.text = CommonFunctions.convertToString(MobiApplication.getUserDisplayNames(result.updatedBy))
        holder.tv_updated_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(result.updatedDate)

        // The lambda captures result and position from this bind, so a tap reports the record and
        // index as they were when the row was last bound.
        holder.ll_item.setOnClickListener {
            if(mOTAssessmentFormListener != null){
                mOTAssessmentFormListener!!.onAssessmentHistoryItemSelected(result, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return otInitialAssessmentFormHistoryArrayList.size
    }

}
