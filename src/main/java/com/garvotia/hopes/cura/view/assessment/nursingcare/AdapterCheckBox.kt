/*
 * Shows each option of a nursing care dynamic data item as a checkbox row. A row is checked when
 * its option id is among the item's selected ids. Toggling any box rebuilds those selected ids
 * from the uiSelected flag of every option.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.utils.CommonUtils

class AdapterCheckBox(private val obj: RespondGetNursingCareAssessment.DynamicData?, private val callback: CallBack?) : RecyclerView.Adapter<AdapterCheckBox.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterCheckBox.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_nursing_care_entry_item_checkbox, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The !! throws if obj or its list is null, but getItemCount then returns 0, so no row is
        // bound.
        val list = obj?.msaterDataList!![position]
        holder.checkBox?.text = CommonUtils.convertString(list.OptionDescription)
        // Detaches the listener left by the row this holder showed before, so setting isChecked
        // below does not fire it for the wrong option.
        holder.checkBox?.setOnCheckedChangeListener(null)
        holder.checkBox!!.isChecked = NursingCareEntryHelper.isSelected(obj?.selectedIds, list.OptionID)

        // Seeds uiSelected from the saved ids, because the listener below rebuilds selectedIds
        // from the uiSelected flag of every option.
        list.uiSelected = holder.checkBox!!.isChecked
        // Keep the selected ids of the dynamic data in sync with the checked options
        holder.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            list.uiSelected = isChecked
            obj?.selectedIds = NursingCareEntryHelper.getSelectedIds(obj?.msaterDataList)
        }
    }

    override fun getItemCount(): Int {
        return obj?.msaterDataList?.size ?: 0
    }

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var checkBox: CheckBox? = null
        var editText: EditText? = null

        init {
            checkBox = v.findViewById(R.id.checkBox)
            editText = v.findViewById(R.id.editText)
        }
    }

    interface CallBack {
        fun onItemClick(position: Int)
    }
}
