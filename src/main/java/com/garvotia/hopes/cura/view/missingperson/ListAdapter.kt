/*
 * Shows a checkable list of family members, each row giving name, relation and three contact
 * numbers, with the checkbox mirroring the record's selected flag. Toggling a box writes "Y" or
 * "N" back into that record and then hands the caller a fresh copy of the whole list, so the owner
 * always sees the current selection.
 */
package com.garvotia.hopes.cura.view.missingperson

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPerson

class ListAdapter(private var list: ArrayList<RespondGetMissingPerson.FamilyMemeber>?, private val onItemCheckedChanged: (list: ArrayList<RespondGetMissingPerson.FamilyMemeber>) -> Unit) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_relative, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list!![position]
        // Clearing the listener first matters because holders are recycled: setting isChecked
        // below would otherwise fire the listener left by the previous item and overwrite that
        // item's selected flag.
        holder.checkbox?.setOnCheckedChangeListener(null)
        // Any value other than "Y", including null, shows as unchecked.
        holder.checkbox?.isChecked = item.selected == "Y"
        holder.name?.text = item.name
        holder.relation?.text = item.relation
        holder.home_contact?.text = item.home_cont
        holder.mobile_contact?.text = item.mobile_cont
        holder.office_contact?.text = item.office_cont

        holder.checkbox?.setOnCheckedChangeListener { buttonView, isChecked ->
            item.selected = if (isChecked) "Y" else "N"
            // The callback receives a shallow copy: the ArrayList is new, but it holds the same
            // record objects, so edits to those records stay shared with the adapter.
            onItemCheckedChanged(ArrayList(list!!))
        }
    }

    override fun getItemCount(): Int = list?.size ?: 0

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var checkbox: CheckBox? = mView.findViewById(R.id.checkBox)
        var name: TextView? = mView.findViewById(R.id.name)
        var relation: TextView? = mView.findViewById(R.id.relation)
        var home_contact: TextView? = mView.findViewById(R.id.home_contact)
        var mobile_contact: TextView? = mView.findViewById(R.id.mobile_contact)
        var office_contact: TextView? = mView.findViewById(R.id.office_contact)
    }
}
