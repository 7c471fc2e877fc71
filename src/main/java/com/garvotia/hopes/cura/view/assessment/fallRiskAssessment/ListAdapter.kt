/*
 * A RecyclerView adapter that shows abbreviated-test question answers, one row per list item, as
 * sequence number, question text and answer. Each holder looks up its three TextViews once when it
 * is created, and onBindViewHolder fills them from the list entry at that position. A null list
 * counts as zero items.
 */
package com.garvotia.hopes.cura.view.assessment.fallRiskAssessment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTest
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

class ListAdapter(var list: ArrayList<RespondGetAbbreviatedTest.QuestionAns>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_abbreviated_mental_question, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so binding happens only when the list is
        // non-null.
        val item = list!![position]

        // A null sequenceNo leaves the serial number text null.
        holder.srNo?.text = item.sequenceNo?.let { CommonUtils.convertString(it.toInt()) }
        holder.question?.text = CommonUtils.convertString(item.questionDescription)
        holder.response?.text = CommonUtils.convertString(item.answer)

    }

    override fun getItemCount(): Int {
        return if (null != list) list!!.size else 0

    }


    /**
     * A view id missing from the row layout gives a null field, which the safe calls in
     * onBindViewHolder then skip. The response view is an EditText, which is a TextView.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var srNo: TextView? = null
        var question: TextView? = null
        var response: TextView? = null

        init {
            srNo = mView.findViewById(R.id.txtsrno) as TextView?
            question = mView.findViewById(R.id.txtQuestion) as TextView?
            response = mView.findViewById(R.id.edtAMTResponse) as TextView?
        }
    }

}
