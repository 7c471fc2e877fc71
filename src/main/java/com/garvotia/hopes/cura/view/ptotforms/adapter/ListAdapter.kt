/*
 * Shows a list of dynamic form menu entries as buttons in a RecyclerView. Each row is inflated
 * from item_assessment_pt_ot and labelled with the entry's MenuName, passed through
 * CommonUtils.convertString.
 */
package com.garvotia.hopes.cura.view.ptotforms.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMDynamicForm
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(val list: ArrayList<SDMDynamicForm.DataContractDynamicFormMenu>?)
    : RecyclerView.Adapter<ListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_assessment_pt_ot, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The list may be null, but getItemCount then reports zero, so RecyclerView never binds a
        // position and this non-null assertion is reached only while a list is present.
        val list = list!![position]
        holder.button.text = CommonUtils.convertString(list.MenuName)
    }

    override fun getItemCount(): Int {
        return if (list!= null) list.size else 0
    }

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val button: MaterialButton = v.findViewById(R.id.button)


    }
}
