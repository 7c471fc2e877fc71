/*
 * Binds a list of question-and-answer items to RecyclerView rows showing serial number, question
 * and answer. It uses the same item layout as the dialog's question rows but sets text only, with
 * no listeners or scoring. The init block stores the constructor list, and a null list shows no
 * rows.
 */
package com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTest
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(list: ArrayList<RespondGetAbbreviatedTest.QuestionAns>?) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
    /**
     * The init block sets this from the constructor argument; it stays null when null is passed,
     * and getItemCount then returns 0.
     */
    var list: ArrayList<RespondGetAbbreviatedTest.QuestionAns>? = null

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(
        mView
    ) {
        var srNo: TextView? = null
        var question: TextView? = null
        var response: TextView? = null

        /**
         * Views are looked up once per holder and reused on each rebind. The nullable fields let
         * onBindViewHolder skip any id missing from the layout.
         */
        init {
            srNo= mView.findViewById(R.id.txtsrno)
            question =  mView.findViewById<TextView>(R.id.txtQuestion)
            response =  mView.findViewById<TextView>(R.id.edtAMTResponse)
         }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_abbreviated_mental_question,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView asks only for positions below getItemCount, so list is non-null whenever
        // this runs.
        val questionAnsObj  = list!![position]
        if (holder.srNo != null)
            // A null sequenceNo sets the text to null, which clears the number left over from a
            // recycled row.
            holder.srNo!!.text = questionAnsObj.sequenceNo?.let { CommonUtils.convertString(it.toInt()) }
        if (holder.question != null)
            holder.question!!.text = CommonUtils.convertString(questionAnsObj.questionDescription)
        if (holder.response != null)
            holder.response!!.text = CommonUtils.convertString(questionAnsObj.answer)
     }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    init {
        this.list = list
    }
}
