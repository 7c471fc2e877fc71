/*
 * Shows one nursing care plan entry in a cancelable popup. showNCPDetails inflates the dialog
 * layout, shows it with one OK button, then writes the entry's focal point number, problem or
 * needs text and activity text into three text views.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable

object PersonalCheckList2Helper : Serializable {
    public val TAG = "PersonalCheckList2Helper"
    fun showNCPDetails(ctx: Context, inflater: LayoutInflater, it: RespondGetNursingCareAssessment.InstituedNCPList){
        val builder = AlertDialog.Builder(ctx)
        val customLayout: View = inflater.inflate(R.layout.fragment_nursing_care_ncp_dialog, null)
        builder.setView(customLayout)
        builder.setCancelable(true)
        // A null listener still closes the dialog, since AlertDialog dismisses itself after any
        // button click.
        builder.setPositiveButton(
            "OK",
            null
        )
        builder.show()
        // Text is set after show() on the same inflated views, so the open dialog shows it. Each
        // null check skips an id the layout lacks.
        val countryHead = customLayout.findViewById<TextView>(R.id.textView2)
        if(countryHead != null) countryHead.text = CommonUtils.convertString(it.focalPointNo)
        val residentHead = customLayout.findViewById<TextView>(R.id.textView4)
        if(residentHead != null) residentHead.text = CommonUtils.convertString(it.problemNeeds)
        val support = customLayout.findViewById<TextView>(R.id.textView3)
        if(support != null) support.text = CommonUtils.convertString(it.actitivyToBeDone)

    }
}
