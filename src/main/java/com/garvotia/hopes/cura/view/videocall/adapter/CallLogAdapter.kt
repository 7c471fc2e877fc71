/*
 * Shows a nullable list of strings as item_call_log rows, one row per entry. onCreateViewHolder
 * inflates the row, and its holder looks up the views once. onBindViewHolder then fills the name
 * from the entry, while the image query and date string it passes are the same for every position.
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

class CallLogAdapter(private val list: ArrayList<String>?) :
    RecyclerView.Adapter<CallLogAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_call_log, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val context = holder.callerImage?.context
        // The !! relies on getItemCount: a null list reports 0 rows, so RecyclerView never binds a
        // position.
        val list = list!![position]

        EncyrptedImageLoadHelper()
            .displayOriginalImage(
                "ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1",
                holder.callerImage
            );

        holder.contactName.text = CommonUtils.convertString(list)

        holder.callDateTime.text = CommonUtils.convertServertoClientDateTimeStr("2020-12-11 09:00")

    }

    override fun getItemCount() = list?.size ?: 0

    /**
     * Looks up the row's views once per inflated layout, so binding doesn't repeat findViewById.
     */
    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val callerImage: ImageView = v.findViewById(R.id.callerImage)
        val contactName: TextView = v.findViewById(R.id.contactName)
        val callDateTime: TextView = v.findViewById(R.id.callDateTime)

        val residentImage: ImageView = v.findViewById(R.id.residentImage)

    }
}
