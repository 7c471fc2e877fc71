package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R
import java.io.Serializable

/**
 * Helper for the incident report: string constants and the wiring of the page
 * tab buttons so that each tab selects its own page layout.
 */
object IncidentReport2Helper: Serializable {
    val TAG = "IncidentReport2Helper"

    /**
     * Compile-time constant, so it can be used in annotations and when-branches, unlike the plain
     * vals around it.
     */
    const val TEMP_PREFIX = "TEMP_"
    val OTHER = "Other"

    val PERSON_INVOLVE_RESIDENT = "Resident"
    val PERSON_INVOLVE_STAFF = "Staff"
    val PERSON_INVOLVE_OTHERS = "Others"

    /**
     * Report and investigation are told apart by these codes. The two values must stay distinct.
     */
    const val TYPE_INCIDENT_REPORT = 1
    const val TYPE_INCIDENT_INVESTIGATION = 2
    /**
     * Refresh selectors 0 and 1. These must stay distinct from each other.
     */
    const val REFRESH_INDEX =  0
    const val REFRESH_CI =  1

    /**
     * Builds the labels for the person-involved picker. A null model or null personInvolvedList
     * gives one entry, the R.string.str_select placeholder. Otherwise the result holds one
     * personType per entry, in list order with duplicates kept and no placeholder. An empty list
     * gives an empty result.
     */
    fun getPersonInvolvedList(ctx: Context, incidentReportMasterModel: IncidentReportMasterModel?): ArrayList<String>{
        val list = ArrayList<String>()
        // The two checks are exclusive, so the placeholder and the real entries never appear
        // together.
        if(incidentReportMasterModel?.personInvolvedList == null){
            list.add(ctx.getString(R.string.str_select))
        }
        if(incidentReportMasterModel?.personInvolvedList != null){
            for(personInvolved in incidentReportMasterModel?.personInvolvedList!!)
                list.add(personInvolved.personType)
        }
        return list
    }

    /**
     * Builds the city choices, and OTHER is always present. With no master id, or no model, the
     * result is [select placeholder, "Other"]. With an id it is ["Other", reportTypeCity].
     * Positions differ between the two cases, so callers should match by value rather than by
     * index.
     */
    fun getFallsCity(ctx: Context, incidentReportMasterModel: IncidentReportMasterModel?, incidentReportMasterId : Int): ArrayList<String>{
        val list = ArrayList<String>()
        // A null model also counts as "no id" here, because of the safe call.
        if(incidentReportMasterModel?.incidentReportMasterId == null){
            list.add(ctx.getString(R.string.str_select))
        }
        list.add(OTHER)
        if(incidentReportMasterModel?.incidentReportMasterId != null){

            // The model is known to be non-null in this branch, since its id was just checked, so
            // no !! is needed.
            list.add(incidentReportMasterModel.reportTypeCity)
        }
        return list
    }



    /**
     * Makes the seven tab buttons act as one exclusive group. Each click tints its own button
     * selected and every other one default, and shows its own page layout while setting the other
     * six to GONE. Exactly one page is left visible after any click. A new page needs its button
     * and layout added to every handler, or the old handlers will leave it showing.
     */
    fun bindPageButtons(ctx: Context, fragment: IncidentReport2EntryFragment){

        // Views are looked up again through fragment.view on every click, not captured now. Each
        // lookup uses ?. so an id missing from the layout is skipped rather than failing.
        fragment.view!!.findViewById<MaterialButton>(R.id.page1)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        // Same pattern as page 1, with page 2 as the selected and visible one.
        fragment.view!!.findViewById<MaterialButton>(R.id.page2)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        fragment.view!!.findViewById<MaterialButton>(R.id.page3)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        fragment.view!!.findViewById<MaterialButton>(R.id.page4)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        fragment.view!!.findViewById<MaterialButton>(R.id.page5)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }


        fragment.view!!.findViewById<MaterialButton>(R.id.page6)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        // Last tab. If the tab count changes, this handler and the six above must all list the
        // same buttons and layouts.
        fragment.view!!.findViewById<MaterialButton>(R.id.page7)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.VISIBLE)
        }
    }

}
