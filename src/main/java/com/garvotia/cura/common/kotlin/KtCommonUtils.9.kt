package com.garvotia.cura.common.kotlin

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.cura.common.helpers.NEWS2Helper
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMedicationConsent
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord
import com.garvotia.hopes.cura.model.request.RequestGetPatientPreferenceRecord
import com.garvotia.hopes.cura.model.request.RequestLogout
import com.garvotia.hopes.cura.model.request.SDMIncidentReport
import com.garvotia.hopes.cura.model.response.ResponseGetPatientPreferenceRecord
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadIncidentReport2
import com.garvotia.hopes.cura.parser.ParserGetPatientPreferenceRecord
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface
import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.JvmStatic

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object KtCommonUtils {

    /**
     * This is a single process-wide slot held by the object. Each set replaces the previous
     * callback.
     */
    private var NEW2HelperCallback: NEWS2Helper.CallBack? = null

    @JvmStatic
    fun showIncidentsDialog(
        act: MobiFragmentActivity,
        theResident: PatientProfile,
        showNavigation: Boolean
    ) {
        // This gives immediate feedback, because the dialog only appears after one or two network
        // round trips.
        Toast.makeText(act, R.string.loading, Toast.LENGTH_SHORT).show()
        var report = ""
        val lastHistoryCount = 1
        val requestData = SDMIncidentReport.SDMIncidentReportGet(act)
        requestData.residentRefNo =
            CommonFunctions.convertToString(theResident.patientReferenceNo)
        requestData.BranchID = 0
        requestData.LastHistoryCount = lastHistoryCount
        JSONWebService.doGetIncidentReport(159, object :
            JSONWebServiceInterface {
            override fun onJSONResponse(
                status: ResponseStatus?,
                resJSON: String?,
                token: Int
            ) {
                val rsltObj =
                    Gson().fromJson<SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate>(
                        resJSON,
                        SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate::class.java
                    )
                if (rsltObj?.Result != null && rsltObj.Result?.IncidentReportRecordList != null) {
                    val dbOb = rsltObj.Result?.IncidentReportRecordList!!
                    if (dbOb.size > 0) {
                        val listDates =
                            ArrayList<Any?>()
                        // The request asked for LastHistoryCount = 1, so the first element is the
                        // one record returned.
                        val oldestDate = dbOb[0].IncidentReportDate
                        listDates.add(oldestDate)
                        // The window runs from the first day of the month three months back to
                        // tomorrow. For example, on 15 March it spans 1 December to 16 March.
                        // Setting DATE to 1 after the month shift also absorbs day overflow: 31
                        // May minus three months gives the end of February, then the 1st.
                        val fromDate = Calendar.getInstance()
                        val toDate = Calendar.getInstance()
                        if (fromDate != null) {
                            fromDate!!.add(Calendar.MONTH, -3)
                            fromDate!!.set(Calendar.DATE, 1)
                        }
                        if (toDate != null) {
                            toDate!!.add(Calendar.DATE, 1)
                        }
                        val whLoadIncidentReport2 =
                            WSHLoadIncidentReport2()
                        whLoadIncidentReport2.loadIncidentReport2List(
                            act,
                            incidentReportCallback(
                                listDates,
                                report,
                                act,
                                oldestDate,
                                showNavigation,
                                theResident
                            )!!,
                            true,
                            theResident,
                            CommonUtils.convertClienttoServer(fromDate),
                            CommonUtils.convertClienttoServer(toDate)
                        )
                    } else {
                        // With no incident records the dialog still opens, using a shorter
                        // one-month window through loadIncidentReport2AndDisplay.
                        loadIncidentReport2AndDisplay(act, theResident)
                    }
                }
                // The raw JSON is cached for every response, including ones that parsed to nothing
                // or to an empty list.
                WebServiceCacheSaveHelper.save_JSON(
                    status,
                    resJSON,
                    token,
                    theResident,
                    "",
                    false
                )
            }

            // On error only the loading toast has been shown, and no dialog follows.
            override fun onJSONError(
                status: ResponseStatus?,
                token: Int,
                error: MobiException?
            ) {
            }

            override fun onJSONParse(token: Int, resObj: com.garvotia.hopes.cura.model.response.Response?) {}
        }, requestData, true)
    }

    fun loadIncidentReport2AndDisplay(
        act: MobiFragmentActivity,
        theResident: PatientProfile,
        showNavigation: Boolean = true
    ) {
        var report = ""
        // The window runs from the first day of last month to tomorrow. For example, on 15 March
        // it spans 1 February to 16 March.
        var fromDate = Calendar.getInstance()
        var toDate = Calendar.getInstance()
        if (fromDate != null) {
            fromDate!!.add(Calendar.MONTH, -1)
            fromDate!!.set(Calendar.DATE, 1)
        }
        if (toDate != null) {
            toDate!!.add(Calendar.DATE, 1)
        }
        val whLoadIncidentReport2 = WSHLoadIncidentReport2()
        whLoadIncidentReport2.loadIncidentReport2List(
            act,
            loadIncidentReport2Callback(
                report,
                act,
                showNavigation,
                theResident
            )!!,
            false,
            theResident,
            CommonUtils.convertClienttoServer(fromDate),
            CommonUtils.convertClienttoServer(toDate)
        )
    }

    @JvmStatic
    fun showNEWS2Dialog(
        act: MobiFragmentActivity,
        theResident: PatientProfile,
        showNavigation: Boolean = true
    ) {
        // This gives immediate feedback, because the dialog only appears after the preference
        // request returns.
        Toast.makeText(act, R.string.loading, Toast.LENGTH_SHORT).show()
        WebService.doGetPatientPreferenceRecord(
            8,
            object : WebServiceInterface {
                override fun onParse(token: Int, resObj: com.garvotia.hopes.cura.model.response.Response?) {
                    // The parser posts its result back with the same token, so 8 must match the
                    // token passed to doGetPatientPreferenceRecord and the one checked in
                    // onResponse.
                    if (8 == token) {
                        val rslt: ResponseGetPatientPreferenceRecord? =
                            resObj as ResponseGetPatientPreferenceRecord?
                        if (rslt != null) {
                            if (rslt != null && rslt.mapPreference != null) {
                                var msg = ""

                                val score = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("NEWS2Score")
                                )
                                val scoredt = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("NEWS2DateTime")
                                )
                                val bmi = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("BMIValue")
                                )
                                val bmidt = CommonFunctions.convertToString(
                                    rslt.getMapPreference().get("BMIDateTime")
                                )
                                val newsLevel = getNEWS2Level(theResident.NEWS2Level)
                                // The colour comes from the resident's stored NEWS2 level, not
                                // from the score value itself.
                                var mscore: String =
                                    applyNEWS2Color(newsLevel!!, CommonUtils.convertInteger(score))
                                var dt =
                                    CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                        scoredt
                                    )
                                // msg is HTML markup. The bold tags, br tags and the coloured
                                // score only render if the dialog interprets it as HTML.
                                msg += "<b>NEWS 2 Score : </b> ( <b>" + mscore + " </b>) " + dt

                                var mBMI = CommonUtils.convertString(bmi)
                                dt =
                                    CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                        bmidt
                                    )
                                msg += "<br><br><b>BMI : </b> ( <b>" + mBMI + " </b>)  " + dt

                                msg += "<br><br>( Click SEE MORE to view latest readings )"


                                // A finishing activity can no longer host a dialog, so the dialog
                                // is skipped rather than shown against a closing window.
                                if (!act.isFinishing()) {
                                    // onParse may run off the main thread, and dialogs must be
                                    // built on the UI thread.
                                    act.runOnUiThread(Runnable {
                                        showInfoDialogWithAction(
                                            act, getNEWS2Icon(newsLevel),
                                            act.getString(R.string.news2),
                                            msg,
                                            { _: DialogInterface?, _: Int ->
                                                LinkOpener.openScreen(
                                                    act,
                                                    act,
                                                    theResident,
                                                    "TABL_R_VITALSIGNSNEWS2",
                                                    0
                                                )
                                            },
                                            if (showNavigation) act.getString(R.string.see_more) else null
                                        )
                                    })
                                }
                            }
                        }
                    }
                }

                override fun onError(token: Int, error: MobiException?) {}

                override fun onResponse(
                    resStatus: com.garvotia.hopes.cura.model.response.ResponseStatus?,
                    resSoapObject: SoapObject?,
                    resSoapPrimitive: SoapPrimitive?,
                    resXML: String?,
                    token: Int
                ) {
                    if (8 == token) {
                        if (resSoapObject != null) {
                            val parser = ParserGetPatientPreferenceRecord(
                                resSoapObject,
                                token,
                                this
                            )
                            parser.execute()
                            // The SOAP response is cached only when a SoapObject was returned.
                            WebServiceCacheSaveHelper.save_SOAP(
                                token,
                                resStatus,
                                resXML,
                                theResident,
                                "",
                                false
                            )
                        }
                    }
                }

            },
            RequestGetPatientPreferenceRecord(act, theResident.getPatientReferenceNo()),
            true
        )
    }

    fun getNEW2HelperCallback(): NEWS2Helper.CallBack? {
        return NEW2HelperCallback
    }

    fun setNEW2HelperCallback(back: NEWS2Helper.CallBack) {
        NEW2HelperCallback = back
    }

    /**
     * Levels 1 to 4 each wrap the score in a colour tag, for example level 3 with score 5 gives
     * "<font color='#FF9725'>5</font>". Any other level returns an empty string, so no score text
     * is shown at all.
     */
    fun applyNEWS2Color(level: Int, totalNEWScore: Int): String {
        var mscore = ""
        when (level) {
            1 -> {
                mscore = "<font color='#888888'>" + totalNEWScore + "</font>"
            }
            2 -> {
                mscore = "<font color='#FFCE49'>" + totalNEWScore + "</font>"
            }
            3 -> {
                mscore = "<font color='#FF9725'>" + totalNEWScore + "</font>"
            }
            4 -> {
                mscore = "<font color='#F24A30'>" + totalNEWScore + "</font>"
            }
        }
        return mscore
    }

    @JvmStatic
    fun refreshActionBar(act: Context) {
        val intent: Intent = Intent("ACTION_REFRESH_ACTION_BAR")
        // setPackage restricts delivery to receivers inside this app's own package, so other apps
        // never receive the refresh broadcast.
        intent.setPackage(act.getPackageName())
        act.sendBroadcast(intent)
    }


    @JvmStatic
    fun findResidentByRefNo(ctx: Context, patientReferenceNo: String, callBack: FindResidentCallBack?) {
        // The same token 4 is used for the request, the response and the parse, so these checks
        // must stay in sync.
        WebService.doFindPatientRecord(4, object :
            WebServiceInterface {
            override fun onParse(token: Int, resObj: com.garvotia.hopes.cura.model.response.Response?) {
                if (4 == token && resObj != null) {
                    val rslt: ResponseGetPatientRecord =
                        resObj as ResponseGetPatientRecord
                    val listPatients = rslt.listPatients
                    // Only the first matching patient is passed on. When nothing matches, or the
                    // call fails, onFinish is never called.
                    if (listPatients != null && listPatients.size > 0) {
                        callBack?.onFinish(listPatients[0])
                    }
                }
            }

            override fun onError(token: Int, exception: MobiException) {}

            override fun onResponse(
                status: com.garvotia.hopes.cura.model.response.ResponseStatus,
                resSoapObject: SoapObject,
                resSoapPrimitive: SoapPrimitive?,
                resXML: String?,
                token: Int
            ) {
                if (4 == token) {
                    val parser = ParserGetPatientRecord(
                        resSoapObject,
                        token,
                        this,
                        ctx
                    )
                    parser.execute()
                }
            }

        }, RequestFindPatientRecord(ctx, patientReferenceNo, null, null, null, null), true)
    }

    interface FindResidentCallBack {
        fun onFinish(resident: PatientProfile)
    }

    @JvmStatic
    fun convertDecimalToHours(d: Double): String {
        val hour = d.toInt()
        // The fractional part becomes whole minutes, keeping the sign of d. For example, 2.25
        // gives 15 and -1.5 gives -30.
        val minutes = (Math.round(d * 60 % 60 * 1).toDouble() / 1).toInt()

        // Plurals use the absolute value, so 1 and -1 are singular. A part equal to 0 is never
        // printed.
        val hourTxt =
            if (Math.abs(hour) > 1) "Hours" else "Hour"
        val minuteTxt =
            if (Math.abs(minutes) > 1) "Minutes" else "Minute"

        // 2.25 gives "2 Hours 15 Minutes", 0.5 gives "30 Minutes", 3.0 gives "3 Hours", and 0.0
        // gives an empty string.
        if (Math.abs(hour) > 0 && Math.abs(minutes) > 0) {
            return "$hour $hourTxt $minutes $minuteTxt"
        } else if (Math.abs(hour) <= 0 && Math.abs(minutes) > 0) {
            return "$minutes $minuteTxt"
        } else if (Math.abs(hour) > 0 && Math.abs(minutes) <= 0) {
            return "$hour $hourTxt"
        }
        return ""
    }

    @JvmStatic
    fun getNEWS2Level(code: String?): Int {
        var level = 1
        if (CommonUtils.isStringSame("Low", code)) {
            level = 1
        } else if (CommonUtils.isStringSame("Low-Medium", code)) {
            level = 2
        } else if (CommonUtils.isStringSame("Medium", code)) {
            level = 3
        } else if (CommonUtils.isStringSame("High", code)) {
            level = 4
        }
        return level
    }

    @JvmStatic
    fun saveMedicationConsent(ctx: Context, isUnableToConsent: Boolean, reason: String?) {
        val apiService: ApiInterface? =
            ApiClient.getClient(ctx).create(ApiInterface::class.java)

        val call: Call<CommonSaveResponse> =
            apiService?.saveMedicationConsent(RequestSaveMedicationConsent(ctx, isUnableToConsent, reason))!!
        // The request is enqueued asynchronously, and this method returns before the save
        // completes.
        call.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                var success = false
                if (response.body()?.status?.success == true) {
                    success = true
                }
                if (success) {
                    response.body()?.result?.toInt()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {}
        })
    }

    @JvmStatic
    fun showMedicationNotAllowForOfflineSaving(ctx: Context) {
        showInfoDialog(
            ctx,
            "Caution for Medication Module in Offline Mode!",
            "In offline mode :  <br>You do not have access to the latest medication administration record. <br>Please refer to standby manual processes to ensure the appropriate medication is administered and recorded.",
            null
        )
    }

    @JvmStatic
    fun showMedicationModuleWarningOfflineMode(ctx: Context) {
        showInfoDialog(
            ctx,
            "Extreme Caution!",
            "Your Tablet is in off-line mode.  <br>You do not have access to the latest medication administration record. <br>Please refer to standby manual processes to ensure the appropriate medication is administered and recorded.",
            null
        )
    }

    @JvmStatic
    fun logoutOldToken() {
        // This uses the application context, so it can run without an activity. A null callback
        // means the logout response is not handled here.
        WebService.doLogout(2,null, RequestLogout(MobiApplication.getAppContext()))
    }

    @JvmStatic
    fun getMasterLookPRSBGender(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("GE")
        // Callers always get a list. A missing lookup yields an empty list, never null.
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }

    @JvmStatic
    fun getMasterLookPRSBEthnicity(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("RA")
        // Callers always get a list. A missing lookup yields an empty list, never null.
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }

    @JvmStatic
    fun getMasterLookPRSBReligion(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("RE")
        // Callers always get a list. A missing lookup yields an empty list, never null.
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }

    @JvmStatic
    fun getMasterLookPRSBIDType(ctx: Context): ArrayList<MasterLookup> {
        var masterLookups: ArrayList<MasterLookup>? =
            MasterLookupSQLiteHelper(ctx).getMasterLookupByCode("NRI")
        // Callers always get a list. A missing lookup yields an empty list, never null.
        if (masterLookups == null) {
            masterLookups = ArrayList()
        }
        return masterLookups
    }
}
