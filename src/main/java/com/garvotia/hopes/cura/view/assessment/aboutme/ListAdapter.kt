/*
 * Shows About Me records in a RecyclerView, one item_about_me row per record. ViewHolder looks up
 * six TextViews once when a row is inflated. onBindViewHolder fills them from the record at that
 * position, converting server dates to client date strings and passing text through
 * CommonUtils.convertString. Because list is a public var, anyone who replaces or edits it must
 * notify the adapter for rows to refresh.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

/**
 * A null list shows no rows because getItemCount then returns 0.
 */
class ListAdapter(var list: ArrayList<RespondGetAboutMe.Record>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_about_me, parent, false))
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only positions below getItemCount are bound, so the index is in range; the !! throws if
        // list becomes null while rows are still displayed.
        val item = list!!.get(position)
        holder.date?.apply {
            text = CommonUtils.convertServertoClientDateTimeStr(item.date)
        }
        holder.whatImportant?.apply {
            text = CommonUtils.convertString(item.whatIsMostImportant)
        }
        holder.whoImportant?.apply {
            text = CommonUtils.convertString(item.whoIsMostImportant)
        }
        holder.toCommunicate?.apply {
            text = CommonUtils.convertString(item.howToCommunicate)
        }

        holder.updatedBy?.apply {
            // The converted updatedBy value is mapped to a display name, so the row shows that
            // name rather than the stored value.
            text = MobiApplication.getUserDisplayName(CommonUtils.convertString(item.updatedBy))
        }

        holder.updatedDate?.apply {
            text = CommonUtils.convertServertoClientDateTimeStr(item.updatedDate)
        }
    }
    override fun getItemCount(): Int {
        return this.list?.size ?: 0
    }
    /**
     * The views are nullable because findViewById returns null for an id missing from the layout,
     * and the safe calls in onBindViewHolder then skip that field.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView?
        var whatImportant: TextView?
        var whoImportant: TextView?
        var toCommunicate: TextView?
        var updatedBy: TextView?
        var updatedDate: TextView?
        init {
            // The lookups run once per inflated row and are reused each time the holder is
            // recycled and rebound.
            date = mView.findViewById<TextView>(R.id.date)
           whatImportant =   mView.findViewById<TextView>(R.id.whatImportant)
           whoImportant =   mView.findViewById<TextView>(R.id.whoImportant)
           toCommunicate =   mView.findViewById<TextView>(R.id.toCommunicate)
           updatedBy= mView.findViewById<TextView>(R.id.updatedBy)
           updatedDate =   mView.findViewById<TextView>(R.id.updatedDate)
        }

    }
}
