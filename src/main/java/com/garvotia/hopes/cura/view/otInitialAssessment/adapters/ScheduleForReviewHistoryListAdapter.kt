/*
 * Lists schedule-for-review form history records in a RecyclerView, one row per record, and
 * forwards row taps to a registered listener. The list passed to the constructor is kept by
 * reference, so row count and bound data follow the caller's list; the adapter itself never calls
 * a notify method. MyViewHolder finds the row views once, onBindViewHolder writes converted dates
 * and strings into them, and the click handler calls the Listener with the record and its position
 * only when one has been set.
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
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult
import com.garvotia.hopes.cura.utils.CommonUtils

class ScheduleForReviewHistoryListAdapter : RecyclerView.Adapter<ScheduleForReviewHistoryListAdapter.MyViewHolder> {

    /**
     * Looks up each row view once per holder; every id must be present in the row layout,
     * otherwise the cast throws.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_review_date: TextView
        var tv_review_mnt: TextView
        var tv_outcome: TextView
        var tv_updated_by: TextView
        var tv_updated_date: TextView

        var ll_item: LinearLayout
        init {
            tv_review_date = itemView.findViewById<View>(R.id.tv_review_date) as TextView
            tv_review_mnt = itemView.findViewById<View>(R.id.tv_review_mnt) as TextView
            tv_outcome = itemView.findViewById<View>(R.id.tv_outcome) as TextView
            tv_updated_by = itemView.findViewById<View>(R.id.tv_updated_by) as TextView
            tv_updated_date = itemView.findViewById<View>(R.id.tv_updated_date) as TextView

            ll_item = itemView.findViewById<View>(R.id.ll_item) as LinearLayout
        }

    }

    /**
     * Null until setListener runs, and taps are ignored while it stays null.
     */
    var mOTAssessmentFormListener: Listener? = null

    interface Listener {
        fun onSummaryForReviewHistoryItemSelected(history: GetScheduleForReviewFormResult, position:Int)
    }

    fun setListener(listener: Listener) {
        mOTAssessmentFormListener = listener
    }

    var mContext: Context
    var getScheduleForReviewFormHistoryList : ArrayList<GetScheduleForReviewFormResult> = ArrayList()

    constructor(mContext: Context, getScheduleForReviewFormHistoryList : ArrayList<GetScheduleForReviewFormResult>) {
        this.mContext = mContext
        this.getScheduleForReviewFormHistoryList = getScheduleForReviewFormHistoryList
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): MyViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.ot_schedule_for_review_list_item, viewGroup, false)
        return MyViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val result = getScheduleForReviewFormHistoryList.get(position)
        holder.tv_review_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(result.reviewDate)
        // reviewMonth, outcome and updatedBy are only run through CommonFunctions.convertToString;
        // unlike the assessment history adapter, updatedBy gets no display-name lookup.
        holder.tv_review_mnt.text = CommonFunctions.convertToString(result.reviewMonth)
        holder.tv_outcome.text = CommonFunctions.convertToString(result.outcome)
        holder.tv_updated_by.text = CommonFunctions.convertToString(result.updatedBy)
        holder.tv_updated_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(result.updatedDate)

        // The click lambda keeps this bind's result and position, so it reports the index the row
        // had when it was bound.
        holder.ll_item.setOnClickListener {
            if(mOTAssessmentFormListener != null){
                mOTAssessmentFormListener!!.onSummaryForReviewHistoryItemSelected(result, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return getScheduleForReviewFormHistoryList.size
    }

}
