/*
 * Shows the latest incident date for a resident by merging a freshly fetched incident report reply
 * with dates already gathered elsewhere. The caller shares three Ref boxes: irDateList collects
 * date strings, ir1LastDate holds a previously known date, and info receives the summary text.
 * When a successful reply has records, the first record after sorting has its date added to
 * irDateList, that list is re-sorted and its head is reported. An empty reply falls back to
 * ir1LastDate. Both paths end by showing an info dialog on the UI thread whose action opens the
 * incident report screen.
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
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener

import java.util.Collections

import kotlin.jvm.internal.Ref

class IncidentsRecordListener(
    private val irDateList: Ref.ObjectRef<ArrayList<String>>,
    private val info: Ref.ObjectRef<String>,
    private val act: MobiFragmentActivity?,
    private val ir1LastDate: Ref.ObjectRef<String>,
    private val showNavigation: Boolean,
    private val theResident: PatientProfile
) : JSONWebServiceInterface {

    override fun onJSONError(
        status: ResponseStatus?,
        returnCode: Int,
        e: MobiException?
    ) {
    }

    override fun onJSONResponse(
        responseStatus: ResponseStatus?,
        returnText: String,
        returnCode: Int
    ) {

        // A null or unsuccessful status stops processing, so info and irDateList are left as they
        // were.
        if (responseStatus?.isSuccess != true) return

        // The text is parsed only after the status check; a null parse or a missing result returns
        // silently.
        val parser = Gson().fromJson(
            returnText,
            SDMIncidentReport2.SDMIncidentReport2ListGet.ParserGetTemplate::class.java
        )

        val result = parser?.result ?: return

        if (result.incidentReportRecordList == null ||
            result.incidentReportRecordList!!.size <= 0
        ) {

            // No newer records: fall back to the last date already known
            info.element =
                "Last occurred at " +
                        CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                            ir1LastDate.element
                        )

            // This is the same dialog as the main path, shown only if the activity exists and is
            // not finishing.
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
                                "TABL_R_INCIDENTREPORT",
                                0
                            )
                        },
                        if (showNavigation) act.getString(R.string.see_more) else null
                    )
                }
            }
            return
        }

        Collections.sort(
            result.incidentReportRecordList,
            SortHelper.IncidentReport2DateOrder()
        )

        // Index 0 is in range because null and empty lists returned above; which record lands
        // first depends on IncidentReport2DateOrder.
        val lastIncident =
            result.incidentReportRecordList!![0]

        // Merge the newest date into the collected dates and show the most recent one
        irDateList.element.add(
            CommonUtils.convertString(lastIncident.incidentReportDate)
        )

        // Because the list is re-sorted after the add, the reported date is whichever entry
        // IncidentDateStringOrderDESC places first, which need not be the one just fetched.
        Collections.sort(
            irDateList.element,
            SortHelper.IncidentDateStringOrderDESC()
        )

        info.element =
            "Last occurred at " +
                    CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                        irDateList.element[0]
                    )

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
                            "TABL_R_INCIDENTREPORT",
                            0
                        )
                    },
                    if (showNavigation) act.getString(R.string.see_more) else null
                )
            }
        }
    }

    override fun onJSONParse(
        returnCode: Int,
        responseObj: com.garvotia.hopes.cura.model.response.Response?
    ) {
    }
}
