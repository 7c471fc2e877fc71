/*
 * Fills a RecyclerView with photograph-consent records, one row each. Every row shows the
 * assessment date, the reason, the additional information, a Yes/No consent flag, the name of
 * whoever last updated the record and the update date. Server date strings are converted to the
 * client format, and text fields pass through CommonUtils.convertString before display. A null
 * list counts as empty.
 */
package com.garvotia.hopes.cura.view.consentToPhotograph

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetConsentPhotograph
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(var list: ArrayList<RespondGetConsentPhotograph.Record>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_consent_photoraphy, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // list!! does not throw here, because getItemCount reports 0 for a null list and
        // RecyclerView binds only positions below that count.
        val item = list!![position]
        holder.date?.text = CommonUtils.convertServerDateTimeStringToClientDateString(item.assesment_date)
        holder.reason?.text = CommonUtils.convertString(item.reson_for_Photograph)
        holder.additionalInfo?.text = CommonUtils.convertString(item.additional_info)

        // Only the exact value "Y" shows "Yes"; null, "y" or any other value shows "No".
        holder.consent?.text = "No"
        if (item.consent_given == "Y")
            holder.consent?.text = "Yes"

        // The stored updater value is normalised first, then mapped to a display name.
        holder.updatedBy?.text = MobiApplication.getUserDisplayName(CommonUtils.convertString(item.update_By))
        holder.updatedDate?.text = CommonUtils.convertServerDateTimeStringToClientDateString(item.update_Date)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Looks up each row view once in init so that binding only sets text. The fields are nullable
     * and used with ?., so an id missing from the layout leaves that field unset.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = null
        var reason: TextView? = null
        var additionalInfo: TextView? = null
        var consent: TextView? = null
        var updatedBy: TextView? = null
        var updatedDate: TextView? = null

        init {
            date = mView.findViewById(R.id.date)
            reason = mView.findViewById(R.id.reason)
            additionalInfo = mView.findViewById(R.id.additionalInfo)
            consent = mView.findViewById(R.id.consent)
            updatedBy = mView.findViewById(R.id.updatedBy)
            updatedDate = mView.findViewById(R.id.updatedDate)
        }
    }
}
