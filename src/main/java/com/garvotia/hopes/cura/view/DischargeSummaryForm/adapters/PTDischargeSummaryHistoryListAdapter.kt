/*
 * Shows past discharge summary form entries in a RecyclerView. Each row displays the follow-up
 * date, the creator and the updater, with all dates converted from the server format to the client
 * format. A tap on a row passes that entry and its position to the registered Listener. The
 * adapter keeps the list reference it was given rather than a copy, so changes the caller makes to
 * that list appear the next time rows are bound.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.ArrayList

class PTDischargeSummaryHistoryListAdapter(
    mContext: Context,
    getPTDischargeSummaryHistoryList: ArrayList<GetPTDischargeSummaryFormHistory>
) : RecyclerView.Adapter<PTDischargeSummaryHistoryListAdapter.MyViewHolder>() {
    lateinit  var mContext: Context
    var getPTDischargeSummaryHistoryArrayList:ArrayList<GetPTDischargeSummaryFormHistory> = ArrayList()
    /**
     * Stays null until setListener is called. While it is null, row taps do nothing.
     */
    var mPTDischargeSummaryFormListener: Listener? = null

    init {
        this.mContext = mContext
        this.getPTDischargeSummaryHistoryArrayList = getPTDischargeSummaryHistoryList


    }

    /**
     * Implemented by the screen that opens the history entry the user picked.
     */
    interface Listener {
        fun onDischargeHistoryItemSelected(history: GetPTDischargeSummaryFormHistory, position: Int)

    }

    fun setListener(listener: Listener) {
        this.mPTDischargeSummaryFormListener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): MyViewHolder {

        // Inflated with the parent but not attached, so the RecyclerView can apply its own layout
        // params.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.ot_initial_assessment_list_item, viewGroup, false)
        return PTDischargeSummaryHistoryListAdapter.MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val history = getPTDischargeSummaryHistoryArrayList.get(position)
        holder.tv_follow_up_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(history.followUpDate)
        holder.tv_created_by.text = CommonFunctions.convertToString(history.createdBy)
        holder.tv_created_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(history.createdDate)
        holder.tv_updated_by.text = CommonFunctions.convertToString(history.updatedBy)
        holder.tv_updated_date.text = CommonUtils.convertServerDateTimeStringToClientDateTimeString(history.updatedDate)

        // The listener is looked up when the tap happens, so a listener set after binding still
        // receives it. The entry and position passed are the ones captured at bind time.
        holder.ll_item.setOnClickListener{
            mPTDischargeSummaryFormListener?.onDischargeHistoryItemSelected(history, position)
        }
    }

    /**
     * Looks up the row's views once per holder, so rebinding a recycled row only sets text and the
     * click handler.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_follow_up_date: TextView
        var tv_created_by: TextView
        var tv_created_date: TextView
        var tv_updated_by: TextView
        var tv_updated_date: TextView
        var ll_item: LinearLayout


        init {
            tv_follow_up_date = itemView.findViewById(R.id.tv_follow_up_date) as TextView
            tv_created_by = itemView.findViewById(R.id.tv_created_by) as TextView
            tv_created_date = itemView.findViewById(R.id.tv_created_date) as TextView
            tv_updated_by = itemView.findViewById(R.id.tv_updated_by) as TextView
            tv_updated_date = itemView.findViewById(R.id.tv_updated_date) as TextView
            ll_item = itemView.findViewById(R.id.ll_item) as LinearLayout
        }
    }

    /**
     * The row count comes directly from the shared list.
     */
    override fun getItemCount(): Int {
        return getPTDischargeSummaryHistoryArrayList.size
    }
}
