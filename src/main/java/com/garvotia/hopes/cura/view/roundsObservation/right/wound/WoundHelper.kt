/*
 * Loads a resident's wound dressing assessments from a JSON web service and shows up to five of
 * them, sorted, as rows in a container inside the given view. A progress bar is shown while the
 * request is in flight. The response callback swaps the progress bar back for the content and
 * wires a click on the container to openLink. openLink looks up the patient record by reference
 * number over a SOAP service. It stores the first match in MobiApplication.theSelectedResident and
 * then asks LinkOpener to open a screen for that resident.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.wound

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.garvotia.cura.common.SortHelper
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord
import com.garvotia.hopes.cura.model.request.SDMWoundManagement
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface
import java.util.ArrayList
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

object WoundHelper {

    val TAG = WoundHelper::class.simpleName

    /**
     * v must contain views with ids dynamicLayout and progressBar; the locals are declared
     * non-null, so a missing view throws here before any request is sent.
     */
    fun bindWound(f: MobiFragmentActivity, theResident: PatientProfile, v: View) {
        val dynamicLayout: LinearLayout = v.findViewById(R.id.dynamicLayout)
        val progressBar: ProgressBar = v.findViewById(R.id.progressBar)
        // Content stays hidden behind the spinner until a callback reverses these two settings,
        // either the token 198 branch or onJSONError.
        dynamicLayout?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
        WSHWoundManagement.getInstance().loadWoundDressingData(
            f,
            object :JSONWebServiceInterface{
                override fun onJSONResponse(
                    status: ResponseStatus?,
                    response: String?,
                    token: Int
                ) {
                    // Only a response tagged with token 198 is parsed; any other token leaves the
                    // views unchanged.
                    if(token== 198){
                        // Gson returns null for a null response string, which the safe calls on
                        // parser below absorb.
                        val parser = Gson().fromJson(
                            response,
                            SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate::class.java
                        )
                        dynamicLayout?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE

                        // The listener is set before the list is checked, so the container stays
                        // clickable even when there are no assessments to show.
                        dynamicLayout?.setOnClickListener {
                            openLink(f, theResident)
                        }
                        // A null or empty list skips the whole block, so existing child rows are
                        // not cleared.
                        val woundAssessments = parser?.Result?.AssessmentList
                        if(woundAssessments!=null && woundAssessments.size>0) {
                            // The list is sorted in place and then cut to five: with 8
                            // assessments, indices 0 to 4 are shown; with 3, all three are shown.
                            woundAssessments?.sortWith(SortHelper.Wound())
                            val displayList = ArrayList<SDMWoundManagement.WoundDressingAssessmentDC>()
                            if (woundAssessments.size > 5) {
                                for (i in 0 until 5) {
                                    displayList.add(woundAssessments[i])
                                }
                            } else {
                                displayList.addAll(woundAssessments)
                            }
                            // Old rows are cleared first so that binding again replaces the rows
                            // instead of appending to them.
                            dynamicLayout?.removeAllViews()
                            var divider: View? = null
                            for (wq in displayList) {
                                var v1 =
                                    f.layoutInflater.inflate(R.layout.item_rounds_wound_item, null)
                                dynamicLayout?.addView(v1)
                                var details =
                                    v1.findViewById<TextView>(R.id.details)
                                var updatedByInfo =
                                    v1.findViewById<TextView>(R.id.updatedByInfo)
                                // This is reassigned on every pass, so after the loop it holds the
                                // last row's divider.
                                divider =
                                    v1.findViewById<View>(R.id.divider)
                                var datetime: String =
                                    CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                        wq.AssessmentDate
                                    )
                                var location: String = "Location : " + CommonUtils.convertString(
                                    wq.LocationDescription
                                )
                                var diagnosis: String = "Diagnosis : " + CommonUtils.convertString(
                                    wq.Diagnosis
                                )

                                // Location and diagnosis share the details view on two lines, and
                                // the converted timestamp goes to updatedByInfo.
                                details.text = CommonUtils.convertString(location + "\n" + diagnosis)
                                updatedByInfo.text = CommonUtils.convertString( "DateTime : " + datetime)
                            }
                            // Only the final row's divider is hidden, so separators appear between
                            // rows but not after the last one; INVISIBLE still keeps its space.
                            divider?.visibility = View.INVISIBLE
                        }
                    }
                }

                // On failure the container is shown with whatever rows it already held.
                override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
                    dynamicLayout?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                }

                override fun onJSONParse(token: Int, response: Response?) {}

            },
            false,theResident,5
        )
    }

    /**
     * Looks up the patient by patientReferenceNo. The SOAP reply goes to ParserGetPatientRecord,
     * which reports back through onParse on this same listener.
     */
    fun openLink(f: MobiFragmentActivity, theResident: PatientProfile) {
        WebService.doFindPatientRecord(
            4,
            object :WebServiceInterface{
                override fun onResponse(
                    status: com.garvotia.hopes.cura.model.response.ResponseStatus?,
                    resSoapObject: SoapObject?,
                    resSoapPrimitive: SoapPrimitive?,
                    resXML: String?,
                    token: Int
                ) {
                    // Passing this makes the parser deliver its result to onParse below.
                    ParserGetPatientRecord(resSoapObject,token, this, f).execute()
                }

                override fun onParse(token: Int, response: com.garvotia.hopes.cura.model.response.Response?) {
                    // The cast throws if response is null or is not a ResponseGetPatientRecord.
                    val parser = response as ResponseGetPatientRecord
                    if(parser.listPatients!=null) {
                        val listPatients = parser.listPatients
                        if (listPatients != null && listPatients.size > 0) {
                            // Only the first match is used, and an empty list opens nothing. The
                            // match is written to shared application state before the screen is
                            // opened.
                            var theSelectedResident = listPatients[0]
                            MobiApplication.theSelectedResident = theSelectedResident
                            LinkOpener.openScreen(
                                f,
                                f,
                                theSelectedResident,
                                "TABL_R_BODYMAP",
                                0
                            )
                        }
                    }
                }

                override fun onError(token: Int, exception: MobiException) {
                }

            },
            RequestFindPatientRecord(
                f,
                theResident.patientReferenceNo,
                null,
                null,null,null
            ), false
        )
    }
}
