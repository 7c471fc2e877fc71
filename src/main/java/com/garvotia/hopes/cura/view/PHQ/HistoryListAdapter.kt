/*
 * Displays a nullable list of PHQ history records as item_phq_list rows. Each row shows the
 * assessment date, score, the updater's display name and the update date. Both dates go through
 * CommonUtils.convertServerDateTimeStringToClientDateString. The updater value is normalised by
 * CommonUtils.convertString and then resolved to a name by MobiApplication.getUserDisplayName.
 * Each ViewHolder looks up its TextViews once when its row is inflated.
 */
package com.garvotia.hopes.cura.view.PHQ

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPHQ
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.ArrayList

/**
 * After reassigning or changing this list, the caller must call one of the notify methods so that
 * RecyclerView rebinds its rows.
 */
class HistoryListAdapter(
    var list: ArrayList<RespondGetPHQ.Record>?
) :
    RecyclerView.Adapter<HistoryListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_phq_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, and a null list gives a count of
        // 0, so this force-unwrap is reached only while a list is set.
        list!![position].apply {
            holder.date?.text = CommonUtils.convertServerDateTimeStringToClientDateString(assessmentDate)
            holder.totalScore?.text = score.toString()
            holder.updatedBy?.text = MobiApplication.getUserDisplayName(
                CommonUtils.convertString(
                    updatedBy
                )
            )
            holder.updatedDate?.text = CommonUtils.convertServerDateTimeStringToClientDateString(updatedDate)
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows instead of throwing.
        return list?.size ?: 0
    }

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var date: TextView? = mView.findViewById(R.id.date)
        var totalScore: TextView? = mView.findViewById(R.id.totalScore)
        var updatedBy: TextView? = mView.findViewById(R.id.updatedBy)
        var updatedDate: TextView? = mView.findViewById(R.id.updatedDate)
    }
}
