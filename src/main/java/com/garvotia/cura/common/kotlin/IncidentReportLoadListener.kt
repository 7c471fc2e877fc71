/*
 * Turns a web-service reply holding incident report records into a one-line summary and shows it
 * in an info dialog. The reply is parsed with Gson and its records sorted, and the first record's
 * date is formatted into the shared info box, which the dialog then displays on the UI thread. The
 * dialog's action opens the incident report screen for the given resident, and its button label is
 * passed only when showNavigation is true. The error and parse callbacks do nothing.
 */
package com.garvotia.cura.common.kotlin

import com.google.gson.Gson
import com.garvotia.cura.common.SortHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener

import java.util.Collections

import kotlin.jvm.internal.Ref

class IncidentReportLoadListener(
    private val info: Ref.ObjectRef<String>,
    private val act: MobiFragmentActivity?,
    private val showNavigation: Boolean,
    private val theResident: PatientProfile
) : JSONWebServiceInterface {

    override fun onJSONError(
        status: ResponseStatus?,
        returnCode: Int,
        e: MobiException?
    ) {}

    override fun onJSONResponse(
        responseStatus: ResponseStatus?,
        responseText: String,
        returnCode: Int
    ) {

        val parser = Gson().fromJson(
            responseText,
            SDMIncidentReport2.SDMIncidentReport2ListGet.ParserGetTemplate::class.java
        )

        // A reply that parses to null, or one without a result, ends here without touching info or
        // showing any dialog.
        val result = parser?.result ?: return

        // Newest record first
        val lastRecord = result.incidentReportRecordList
            ?.also { list ->
                Collections.sort(list, SortHelper.IncidentReport2DateOrder())
            }
            ?.firstOrNull()

        // A null or empty record list gives the fixed no-data text, but the dialog is still shown.
        if (lastRecord != null) {
            info.element =
                "Last occurred at " +
                        CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                            lastRecord.incidentReportDate
                        )
        } else {
            info.element = "No recent data found."
        }

        // The dialog is skipped when there is no activity or it is finishing, but info still keeps
        // the text for whoever shares that box.
        if (act != null && !act.isFinishing) {
            act.runOnUiThread {
                KtCommonUtils.showInfoDialogWithAction(
                    act,
                    R.drawable.round_local_hospital_24_orange,
                    act.getString(R.string.label_incidentreport),
                    info.element,
                    { _, _ ->
                        LinkOpener.openScreen(
                            act,
                            act,
                            theResident,
                            "TABL_R_INCIDENTREPORT_2",
                            0
                        )
                    },
                    if (showNavigation)
                        act.getString(R.string.see_more)
                    else
                        null
                )
            }
        }
    }

    override fun onJSONParse(token: Int, responseObj: Response?) {}
}
