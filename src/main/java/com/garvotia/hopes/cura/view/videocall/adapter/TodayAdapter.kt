/*
 * Shows one nullable list of strings in two row styles chosen by position: positions 0 and 1 use
 * item_call_log, and every later position uses item_call_schedule. getItemViewType decides the
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder asks getItemViewType
 * again to route to bindCallLogLayout or bindUpComingLayout. One holder class serves both layouts,
 * and each bind method touches only the views of its own layout.
 */
package com.garvotia.hopes.cura.view.videocall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

class TodayAdapter(private val list: ArrayList<String>?) :
    RecyclerView.Adapter<TodayAdapter.MyViewHolder>() {

    /**
     * Type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the two must differ for the layouts to be told apart.
     */
    val VIEW_TYPE_CALL_LOG = 1
    val VIEW_TYPE_UPCOMING = 2

    // The first two rows are call logs, the rest are upcoming calls.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0, 1 -> VIEW_TYPE_CALL_LOG
            else -> VIEW_TYPE_UPCOMING
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // v starts as the call-log layout, which is also what any viewType other than the two
        // constants gets.
        var v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_call_log, parent, false)

        if (viewType == VIEW_TYPE_CALL_LOG) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.item_call_log, parent, false)
        } else if (viewType == VIEW_TYPE_UPCOMING) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.item_call_schedule, parent, false)
        }

        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Recomputing the type from position gives the same answer that chose this holder's
        // layout, since getItemViewType depends only on position.
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_CALL_LOG) {
            bindCallLogLayout(holder, position)

        } else if (viewType == VIEW_TYPE_UPCOMING) {
            bindUpComingLayout(holder, position)
        }

    }

    /**
     * Called only for positions 0 and 1, so one of the two branches below always sets
     * callDateTime, each with its own fixed time string.
     */
    fun bindCallLogLayout(holder: MyViewHolder, position: Int) {
        val context = holder.callerImage?.context
        val list = list!![position]
        EncyrptedImageLoadHelper()
            .displayOriginalImage(
                "ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1",
                holder.callerImage
            );
        holder.contactName?.text = CommonUtils.convertString(list)

        if (position == 0)
            holder.callDateTime?.text = CommonUtils.convertServertoClientDateTimeStr("2020-12-15 09:00")

        if (position == 1)
            holder.callDateTime?.text = CommonUtils.convertServertoClientDateTimeStr("2020-12-15 10:00")

    }

    /**
     * Called for positions 2 and up. With six entries, 2 shows REJECTED in the rescheduled color,
     * 3 shows CONFIRMED with confirmedTime visible, and 4 and 5 show PENDING; position 6 or later
     * keeps the cleared status text.
     */
    fun bindUpComingLayout(holder: MyViewHolder, position: Int) {
        val context = holder.callerImage?.context
        val list = list!![position]

        EncyrptedImageLoadHelper()
            .displayOriginalImage(
                "ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1",
                holder.callerImage
            );

        holder.contactName?.text = CommonUtils.convertString(list)

        // Resets the status text, confirmedTime visibility and start drawable before the when,
        // since a recycled holder carries the last row's state.
        holder.status?.text = ""
        holder.confirmedTime?.visibility = View.GONE
        holder.scheduleDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        when (position) {

            2 -> {
                holder.status?.text = "REJECTED"

                context?.resources?.getColor(R.color.status_rescheduled)?.let {
                    holder.status?.setTextColor(it)
                }
            }

            3 -> {
                holder.status?.text = "CONFIRMED"

                context?.resources?.getColor(R.color.status_confirmed)?.let {
                    holder.status?.setTextColor(it)
                }

                holder.confirmedTime?.visibility = View.VISIBLE
            }

            4 -> {
                holder.status?.text = "PENDING"

                context?.resources?.getColor(R.color.status_pending)?.let {
                    holder.status?.setTextColor(it)
                }
            }

            5 -> {
                holder.status?.text = "PENDING"

                // Position 5 calls displayOriginalImage a second time on the same view with
                // another query string, then invalidates the view to request a redraw.
                EncyrptedImageLoadHelper()
                    .displayOriginalImage(
                        "ModuleID=USER&RecordID=77&tokenID={token}&clientTypeID=1&IsEncrypted=1",
                        holder.callerImage
                    );

                holder.callerImage?.invalidate()

                context?.resources?.getColor(R.color.status_pending)?.let {
                    holder.status?.setTextColor(it)
                }

                holder.scheduleDetail?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_round_call_made_24, 0, 0, 0)
            }

        }

    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }


    /**
     * Every view is nullable because one holder class looks up the ids of both layouts; an id
     * missing from the inflated layout gives null, and the ?. calls skip it.
     */
    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val callerImage: ImageView? = v.findViewById(R.id.callerImage)
        val contactName: TextView? = v.findViewById(R.id.contactName)
        val callDateTime: TextView? = v.findViewById(R.id.callDateTime)

        val residentImage: ImageView? = v.findViewById(R.id.residentImage)
        val scheduleDetail: TextView? = v.findViewById(R.id.scheduleDetail)
        val status: TextView? = v.findViewById(R.id.status)
        val confirmedTime: TextView? = v.findViewById(R.id.confirmedTime)
    }
}
