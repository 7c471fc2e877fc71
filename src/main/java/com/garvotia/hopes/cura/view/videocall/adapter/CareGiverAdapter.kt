/*
 * Shows a nullable list of UserModel entries as single-selection rows, each with a radio button,
 * photo and name. Binding copies the model's selection flag, photo URL and name into the row's
 * views.
 */
package com.garvotia.hopes.cura.view.videocall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

class CareGiverAdapter(private val list: ArrayList<UserModel>?) :
    RecyclerView.Adapter<CareGiverAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_care_giver_single_selection,
            parent,
            false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val list = list!![position]

        // Set on every bind, so a recycled row never keeps the check state of the item it showed
        // before.
        holder.radioButton.isChecked= list.clientSelectedStatus

        EncyrptedImageLoadHelper()
            .displayOriginalImage(list.UserPhotoURL, holder.careGiverImage)

        // Falls back to Username only when UserDisplayName is null; an empty display name is still
        // used.
        holder.careGiverName.text = CommonUtils.convertString(list.UserDisplayName ?: list.Username)


    }

    /**
     * A null list reports 0 rows, which keeps the !! in onBindViewHolder from being reached.
     */
    override fun getItemCount() = list?.size ?: 0

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val radioButton: RadioButton = v.findViewById(R.id.radioButton)
        val careGiverImage: ImageView = v.findViewById(R.id.careGiverImage)
        val careGiverName: TextView = v.findViewById(R.id.careGiverName)


    }
}
