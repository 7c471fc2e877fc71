/*
 * Lists staff users as check boxes that write their state straight back into each item's
 * isChecked. The list is shared by reference, so the caller reads the selection from the same
 * objects after the user is done.
 */
package com.garvotia.cura.common.kotlin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Adapter listing staff users, each with a selectable check box
 */
class RecyclerViewAdapterStaff(var HistoryList: ArrayList<SDMIncidentReport.UserList>) : RecyclerView.Adapter<RecyclerViewAdapterStaff.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_staff_selection, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = HistoryList[position]

        holder.checkBox.text = CommonUtils.convertString(model.UserDisplayName)
        // The old listener is removed first so that setting isChecked on a recycled holder does
        // not write into the model of the row it showed before.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = model.isChecked
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            model.isChecked = isChecked
        }
    }

    override fun getItemCount(): Int {
        return HistoryList.size
    }

    /**
     * Looks up the check box once per holder so binding does not search the view again.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var checkBox : CheckBox = mView.findViewById(R.id.checkBox)
    }
}
