/*
 * Shows a nullable list of strings as item_call_schedule rows. Each bind sets the name from the
 * list entry, then picks the status text, status color, confirmed-time visibility and a start
 * drawable on scheduleDetail by row position alone. Reordering the list therefore changes the
 * names but not the statuses. Holder views are nullable and every access goes through ?., so a
 * layout without one of these ids skips that update.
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

class CallScheduleAdapter(private val list: ArrayList<String>?) :
    RecyclerView.Adapter<CallScheduleAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_call_schedule, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val context = holder.callerImage?.context
        // Shadows the field with the entry at this position; the !! holds because a null list
        // gives a count of 0 and nothing is bound.
        val list = list!![position]

        EncyrptedImageLoadHelper()
            .displayOriginalImage(
                "ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1",
                holder.callerImage
            );

        holder.contactName?.text = CommonUtils.convertString(list)

        // Status follows the row position, not the list entry. Rows 0 and 3 read PENDING, 1
        // CONFIRMED and 2 RESCHEDULED. Any other position clears the status text.
        holder.confirmedTime?.visibility = View.GONE
        // Recycled holders keep the previous row's state, so confirmedTime is hidden and the
        // drawable cleared before the when; only the rows that need them turn them back on.
        holder.scheduleDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        when (position) {
            0 -> {
                holder.status?.text = "PENDING"

                context?.resources?.getColor(R.color.status_pending)?.let {
                    holder.status?.setTextColor(it)
                }
            }

            1 -> {
                holder.status?.text = "CONFIRMED"

                context?.resources?.getColor(R.color.status_confirmed)?.let {
                    holder.status?.setTextColor(it)
                }

                // Only rows 1 and 2 make confirmedTime visible. Other rows hide it.
                holder.confirmedTime?.visibility = View.VISIBLE
            }

            2 -> {
                holder.status?.text = "RESCHEDULED"

                context?.resources?.getColor(R.color.status_rescheduled)?.let {
                    holder.status?.setTextColor(it)
                }


                // Only row 2 writes confirmedTime's text, so row 1 shows whatever text that view
                // already holds, from the layout or an earlier bind.
                holder.confirmedTime?.text = "4:00 PM"
                holder.confirmedTime?.visibility = View.VISIBLE
            }

            3 -> {
                holder.status?.text = "PENDING"

                // Row 3 calls displayOriginalImage a second time on the same view with a different
                // query string, then invalidates the view to request a redraw.
                EncyrptedImageLoadHelper()
                    .displayOriginalImage(
                        "ModuleID=USER&RecordID=77&tokenID={token}&clientTypeID=1&IsEncrypted=1",
                        holder.callerImage
                    );

                holder.callerImage?.invalidate()

                context?.resources?.getColor(R.color.status_pending)?.let {
                    holder.status?.setTextColor(it)
                }

                // Row 3 is the only row that sets a start drawable; the reset above clears it for
                // every other position.
                holder.scheduleDetail?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_round_call_made_24, 0, 0, 0)
            }

            else -> holder.status?.text = ""
        }
    }

    override fun getItemCount() = list?.size ?: 0

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val callerImage: ImageView? = v.findViewById(R.id.callerImage)
        val residentImage: ImageView? = v.findViewById(R.id.residentImage)
        val contactName: TextView? = v.findViewById(R.id.contactName)
        val scheduleDetail: TextView? = v.findViewById(R.id.scheduleDetail)
        val status: TextView? = v.findViewById(R.id.status)
        val confirmedTime: TextView? = v.findViewById(R.id.confirmedTime)
    }
}
