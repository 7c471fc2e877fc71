/*
 * Binds intake and output records to the rows of a RecyclerView, one record per row in list order.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up each cell once.
 * onBindViewHolder then fills those cells from the record at the given position. Null numeric
 * fields fall back to 0 and the other-output text to an empty string. Intake and output type names
 * are found by matching the record's type IDs against the optional type lists.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetInTakeOutPut
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * The adapter keeps the lists it is given and does not copy them. IntakeTypes and OutputTypes may
 * be null, and then the type cells stay blank.
 */
class IntakeOutputAdapter(var list: ArrayList<RespondGetInTakeOutPut.Record>, var IntakeTypes: ArrayList<RespondGetInTakeOutPut.Type>? = null
                          , var OutputTypes: ArrayList<RespondGetInTakeOutPut.Type>?= null, var callBack: IntakeOutputAdapter.CallBack?)
    : RecyclerView.Adapter<IntakeOutputAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntakeOutputAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_rounds_fluid_recycler_item, parent, false)
        return ViewHolder(inflater)
    }

    interface CallBack {
        fun onItemClick(position: Int)
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onBindViewHolder(holder: IntakeOutputAdapter.ViewHolder, position: Int) {
        val rowData = list[position]
        holder.date?.text = CommonUtils.convertServertoClientDateTimeStr(rowData.dateTime)
        holder.ngt?.text = CommonUtils.convertString(rowData.waterForFlushing ?: 0)
        holder.intakeAmunt?.text = CommonUtils.convertString(rowData.intakeAmount ?: 0)
        holder.snackMeal?.text = CommonUtils.convertString(rowData.intakeFood ?: 0)
        holder.otherType?.text = CommonUtils.convertString(rowData.otherOutputType ?: "")
        holder.outputAmount?.text = CommonUtils.convertString(rowData.outputAmount ?: 0)
        holder.outputAmountAspiration?.text = CommonUtils.convertString(rowData.aspirationAmount ?: 0)
        holder.total?.text = CommonUtils.convertString(rowData.totalBalance ?: 0)
        holder.comment?.text = CommonUtils.convertString(rowData.comments)
        holder.updatedBy?.text = MobiApplication.getUserDisplayName(CommonUtils.convertString(rowData.updatedBy))

        // Show the names of the types matching this record's intake and output type IDs
        holder.intakeType?.text = ""
        // Both type cells are cleared before the lookups because holders are recycled. Without
        // this, a holder would keep the previous row's type name when a type list is null or has
        // no matching ID.
        holder.outputType?.text = ""
        // The scan checks every type instead of stopping at the first hit, so the last match wins.
        // For example, if two entries share the record's intakeTypeID and are named A then B, B is
        // shown.
        IntakeTypes?.forEach {
            if (it.itemID == rowData.intakeTypeID)
                holder.intakeType?.text = CommonUtils.convertString(it.name)
        }

        OutputTypes?.forEach {
            if (it.itemID == rowData.outputTypeID)
                holder.outputType?.text = CommonUtils.convertString(it.name)
        }
    }

    override fun getItemCount(): Int {
        // The count is read from the shared list, so a change to that list must be followed by a
        // notify call on this adapter before RecyclerView shows the new rows.
        return list.size
    }

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var root: View? = null
        var date: TextView? = null
        var ngt: TextView? = null
        var intakeType: TextView? = null
        var intakeAmunt: TextView
        var snackMeal: TextView? = null
        var outputType: TextView? = null
        var otherType: TextView? = null
        var outputAmount: TextView? = null
        var outputAmountAspiration: TextView? = null
        var total: TextView? = null
        var comment: TextView? = null
        var updatedBy: TextView? = null

        /**
         * Each cell is looked up only once per holder, so binding just sets text on the cached
         * views.
         */
        init {
            root = mView.findViewById(R.id.root)
            date = mView.findViewById(R.id.date)
            ngt = mView.findViewById(R.id.ngt)
            intakeType = mView.findViewById(R.id.intakeType)
            intakeAmunt = mView.findViewById(R.id.intakeAmunt)
            snackMeal = mView.findViewById(R.id.snackMeal)
            outputType = mView.findViewById(R.id.outputType)
            otherType = mView.findViewById(R.id.otherType)
            outputAmount = mView.findViewById(R.id.outputAmount)
            outputAmountAspiration = mView.findViewById(R.id.outputAmountAspiration)
            total = mView.findViewById(R.id.total)
            comment = mView.findViewById(R.id.comment)
            updatedBy = mView.findViewById(R.id.updatedBy)
        }
    }
}
