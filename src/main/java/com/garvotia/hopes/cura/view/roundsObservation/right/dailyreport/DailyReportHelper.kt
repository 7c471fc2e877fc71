/*
 * Loads a resident's recent progress report records into the rounds daily-report panel and runs
 * the start-check and daily-report entry flows. bindDailyReport requests records dated from 14
 * days before now to 3 days after now. It deduplicates and sorts them, shows at most five rows,
 * then passes the full list to bindNightCheckButtons, which decides whether the start or the end
 * button is visible. Starting a check goes through showManualCheckInCapture and createDialog: the
 * server clock is fetched, then a confirmation records the start on the resident and in
 * MobiApplication.checkedInResidents. A report entry goes through loadCategoryList, loadServerTime
 * and showDailyReportEntry: care plan data is loaded and cached, the server time is fetched with
 * device time as fallback, then SaveDailyReportDialog opens.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.dailyreport

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.Strings
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.NetworkHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.KeyValueObject
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportRecord
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlanForDailyReport
import com.garvotia.hopes.cura.parser.ParserGetProgressReportRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.view.forms.progressreport.SaveDailyReportDialog
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap

/**
 * Holds no mutable state of its own; each function receives the activity, resident and views it
 * works on, and all results arrive through web service callbacks.
 */
object DailyReportHelper {
    val TAG = DailyReportHelper::class.simpleName

    /**
     * The panel is hidden and the spinner shown until the request ends; both onParse and onError
     * restore them, so neither is left spinning.
     */
    fun bindDailyReport(f: MobiFragmentActivity, theResident: PatientProfile, v : View, nightCheckStart : Button, nightCheckEnd : Button){
        val linearBlock: LinearLayout = v.findViewById(R.id.dynamicLayout)
        val progressBar: ProgressBar = v.findViewById(R.id.progressBar)
        linearBlock?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE

        // Both calendars start from the device's current time and are shifted separately; e.g. at
        // 10:00 on the 20th the window runs from 10:00 on the 6th to 10:00 on the 23rd, before
        // conversion to server-format strings.
        val calStart = Calendar.getInstance()
        val calEnd = Calendar.getInstance()
        calEnd.add(Calendar.DATE,3)
        calStart.add(Calendar.DATE,-14)


        val strStart = CommonUtils.convertClienttoServer(calStart)
        val strEnd = CommonUtils.convertClienttoServer(calEnd)

        // Token 41 tags this request and comes back in every callback; the range strings bound
        // which records are returned.
        WebService.doGetProgressReportRecord(
                41,
                object : WebServiceInterface {
                    override fun onResponse(
                            status: com.garvotia.hopes.cura.model.response.ResponseStatus?,
                            resSoapObject: SoapObject?,
                            resSoapPrimitive: SoapPrimitive?,
                            resXML: String?,
                            token: Int
                    ) {
                        // The parser receives the raw SOAP object and this same callback object as
                        // its listener, so parsed results are handled in onParse below.
                        val parserGetCommon = ParserGetProgressReportRecord(resSoapObject, token, this)
                        parserGetCommon.execute()
                    }

                    override fun onParse(token: Int, response: Response?) {
                        // The unchecked cast expects a ResponseGetCommonRecord; because the target
                        // type is non-null, a null response would throw here rather than fall
                        // through to the empty-list branch.
                        var listTotal = (response as ResponseGetCommonRecord).listCommon

                        // A null list is treated as empty so the panel is cleared and the buttons
                        // are still bound below.
                        if (listTotal == null)
                            listTotal = ArrayList<KeyValueObject>()

                        val list = ArrayList<KeyValueObject>()
                        val listShow = ArrayList<KeyValueObject>()
                        // Deduplication relies on KeyValueObject equality via contains and keeps
                        // the first occurrence; the check is linear per item, so cost grows
                        // quadratically with the record count.
                        for (kvObj in listTotal) {
                            if (!list.contains(kvObj)) {
                                list.add(kvObj)
                            }
                        }

                        // sort the list
                        Collections.sort(list, SortHelper.ProgressReportCompareLastTop())

                        // Caps the rows at five; e.g. 8 unique records show indices 0 to 4, while
                        // 3 records are all shown.
                        if (list.size > 5) {
                            for (i in 0 until (5)) {
                                listShow.add(list.get(i))
                            }
                        } else {
                            listShow.addAll(list)
                        }

                        linearBlock?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE

                        // Tapping anywhere on the panel opens the full daily report screen for
                        // this resident under the "TABL_R_DAILYREPORT" key.
                        linearBlock?.setOnClickListener {
                            LinkOpener.openScreen(f,f,theResident, "TABL_R_DAILYREPORT",0)
                        }

                        val cryptLibObj = CryptHelper.getCryptLibObj()

                        // Old rows are removed first so binding again does not append duplicates
                        // to earlier results.
                        linearBlock?.removeAllViews()
                        // Ends up holding only the last row's divider, which is hidden after the
                        // loop so the final row has no separator; with no rows it stays null and
                        // the safe call skips it.
                        var divider: View? = null


                        for (obj in listShow) {

                            // Each row is inflated with no parent and then added, so every record
                            // gets its own view and field lookups.
                            val viewBlock = f.getLayoutInflater().inflate(R.layout.item_rounds_daily_report_item, null)
                            linearBlock?.addView(viewBlock)

                            val txtDetails = viewBlock.findViewById<TextView>(R.id.details)
                            val txtCategory = viewBlock.findViewById<TextView>(R.id.categoryInfo)
                            val txtCheckinfo = viewBlock.findViewById<TextView>(R.id.checkInInfo)
                            val txtUpdatedBy = viewBlock.findViewById<TextView>(R.id.updatedByInfo)
                            divider = viewBlock.findViewById<View>(R.id.divider)

                            val map = obj.getMapKeyValue()

                            // ProgressNotes is stored encrypted and is decrypted with the shared
                            // CryptHelper object; a blank result is shown as the "Night Check"
                            // label instead of empty text.
                            val strProgressReport: String = cryptLibObj.decrypt(CommonFunctions.convertToString(map.get("ProgressNotes")))

                            txtDetails?.visibility= View.VISIBLE
                            if(Strings.isEmptyOrWhitespace(strProgressReport)){
                                txtDetails?.text = "Night Check"
                            }else{
                                txtDetails?.text = CommonUtils.convertString(strProgressReport)
                            }
                            txtCategory?.visibility= View.GONE

                            val strCheckInDate = map["CheckInTime"]
                            val strCheckOutDate =  map["CheckOutTime"]

                            var startDate : DateTime? = null
                            var endDate : DateTime? = null

                            // The server string is parsed into a Calendar and copied into a Joda
                            // DateTime; Calendar months start at 0 while Joda months start at 1,
                            // so January arrives as 0 and is passed as 1.
                            if(!Strings.isEmptyOrWhitespace(strCheckInDate)){
                                val date = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(strCheckInDate)
                                startDate = DateTime(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                                        date.get(Calendar.DAY_OF_MONTH),
                                        date.get(Calendar.HOUR_OF_DAY),
                                        date.get(Calendar.MINUTE),
                                        date.get(Calendar.SECOND))
                            }

                            if(!Strings.isEmptyOrWhitespace(strCheckOutDate)){
                                val date = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(strCheckOutDate)
                                endDate = DateTime(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                                        date.get(Calendar.DAY_OF_MONTH),
                                        date.get(Calendar.HOUR_OF_DAY),
                                        date.get(Calendar.MINUTE),
                                        date.get(Calendar.SECOND))
                            }

                            // With both ends known, a year-month-day-time Period gives the
                            // duration. E.g. start 22:00:00 and end 06:30:15 the next day yields
                            // "8 hrs 30 mins 15 secs". Zero fields are left out, so equal start
                            // and end give an empty duration.
                            if(startDate != null && endDate != null){
                                val diff = Period(startDate,endDate,PeriodType.yearMonthDayTime())
                                val year = diff.years
                                val month = diff.months
                                val week = diff.weeks
                                val day = diff.days
                                val hour = diff.hours
                                val minute = diff.minutes
                                val second = diff.seconds

                                val strDuration = StringBuilder();
                                if(year > 0){
                                    strDuration.append("$year yrs ")
                                }
                                if(month > 0){
                                    strDuration.append("$month mnts ")
                                }
                                if(week > 0){
                                    strDuration.append("$week wks ")
                                }
                                if(day > 0){
                                    strDuration.append("$day days ")
                                }
                                if(hour > 0){
                                    strDuration.append("$hour hrs ")
                                }
                                if(minute > 0){
                                    strDuration.append("$minute mins ")
                                }
                                if(second > 0){
                                    strDuration.append("$second secs ")
                                }

                                // Both times are converted from server format to client display
                                // strings with seconds, using the same flag, before being joined
                                // into one line.
                                val strCheckIn = CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(strCheckInDate,true)
                                val strCheckOut = CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(strCheckOutDate,true)

                                txtCheckinfo?.visibility= View.VISIBLE
                                txtCheckinfo?.text = "Start : "+strCheckIn+" End : "+strCheckOut+" Duration : "+strDuration.toString()
                            }else if(startDate != null && endDate == null){

                                val strCheckIn = CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(strCheckInDate,true)
                                txtCheckinfo?.visibility= View.VISIBLE
                                txtCheckinfo?.text = "Start : "+strCheckIn+" End : "

                            }

                            val strServerTime = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(map.get("UpdatedDate"))
                            // The Activity Time shown is ProgressReportDateTime converted to
                            // client time with seconds; UpdatedBy is shown exactly as received.
                            val strAdmissionTime = CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(map.get("ProgressReportDateTime"),true)

                            txtUpdatedBy?.visibility= View.VISIBLE
                            txtUpdatedBy?.text = "Activity Time : "+strAdmissionTime+", Updated By : "+map.get("UpdatedBy")
                        }
                        divider?.visibility = View.INVISIBLE
                        linearBlock.invalidate()
                        // Buttons are bound from the full deduplicated-free listTotal, not the
                        // five shown rows, so an open check older than the visible rows still
                        // switches the buttons.
                        bindNightCheckButtons(listTotal,nightCheckStart,nightCheckEnd)
                    }

                    // On failure the spinner is hidden and the panel shown again, but rows from an
                    // earlier successful load are kept and the buttons are not rebound.
                    override fun onError(token: Int, exception: MobiException?) {
                        linearBlock?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                    }
                },
                RequestGetProgressReportRecord(f, theResident.patientReferenceNo),false,strStart,strEnd)
    }

    /**
     * Sorts the caller's list in place with ProgressReportCompare, then scans every record for one
     * with a check-in time and a blank check-out time. The last such record in sorted order is
     * kept. If one exists the end button is shown and the start button hidden; otherwise,
     * including for an empty list, only the start button is shown.
     */
    fun bindNightCheckButtons(listProgressReports : ArrayList<KeyValueObject>, goCheckIn : Button, goCheckOut : Button){

        var map : HashMap<String, String>? = null

        if(listProgressReports.size > 0){
            Collections.sort(listProgressReports, SortHelper.ProgressReportCompare())

            for (obj in listProgressReports) {
                val strCheckInDate = obj.getMapKeyValue()["CheckInTime"]
                val strCheckOutDate = obj.getMapKeyValue()["CheckOutTime"]

                // E.g. records A (in and out) and B (in, no out) leave map pointing at B, so the
                // end button becomes visible.
                if(!Strings.isEmptyOrWhitespace(strCheckInDate) && Strings.isEmptyOrWhitespace(strCheckOutDate)){
                    map = obj.getMapKeyValue()
                }
            }

            if(map == null) {

                goCheckIn?.visibility = View.VISIBLE
                goCheckOut?.visibility = View.GONE
            }else{

                goCheckIn?.visibility = View.GONE
                goCheckOut?.visibility = View.VISIBLE

                val strCheckIn = map["CheckInTime"]

            }
        }else{
            goCheckIn?.visibility = View.VISIBLE
            goCheckOut?.visibility = View.GONE
        }


        // Both buttons get empty listeners, which replaces any click listener set on them earlier.
        goCheckIn?.setOnClickListener { }
        goCheckOut?.setOnClickListener { }
    }

    /**
     * Runs two guards first, permission to add "TABL_R_DAILYREPORT" entries and online mode. Each
     * guard re-enables goCheckIn before returning, so the button is not left disabled. Only after
     * both pass are the resident's name, reference number and check-in time stored, and the
     * resident set as MobiApplication.nightCheckResident; the capture dialog flow then starts.
     */
    private fun callManualCheckIn(showNightCheckEntry : Boolean, f: MobiFragmentActivity, theResident : PatientProfile, goCheckIn : Button, checkInTime : Calendar?, dailyReportID: Int?){

        if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            CommonUIFunctions.showAlertCheckInPermissionDenied(f)
            goCheckIn.isEnabled = true
            return
        }

        if(!NetworkHelper.HasAppInOnlineMode){
            KtCommonUtils.showNightCheckNotSupport(f)
            goCheckIn.isEnabled = true
            return
        }

        if(NetworkHelper.HasAppInOnlineMode){
            SharedPreferenceUtils.setCheckInName(theResident.patientName)
            SharedPreferenceUtils.setCheckInUserRefNo(theResident.patientReferenceNo)
            // checkInTime is nullable here and is passed unchanged to CommonUtils.getCurrentClient
            // to produce the stored string.
            SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(checkInTime))
            MobiApplication.nightCheckResident = theResident
        }

        showManualCheckInCapture(showNightCheckEntry,f,theResident,goCheckIn,dailyReportID)
    }

    /**
     * The start button is hidden while the server time request runs, and every response or error
     * shows and re-enables it again. Only a successful response with token 191 and a non-null
     * Result opens the confirmation, so the start time comes from the server clock rather than the
     * device.
     */
    fun showManualCheckInCapture(showNightCheckEntry : Boolean, f: MobiFragmentActivity, theResident : PatientProfile, goCheckIn : Button,dailyReportID: Int?){
        val lastTime = ""
        val getParameter = SDMAppBasicInfo.SDMAppBasicInfoGet(f)
        goCheckIn?.visibility = View.GONE
        JSONWebService.doGetAppBasicInfo(lastTime, 191, object : JSONWebServiceInterface {
            override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
                goCheckIn?.visibility = View.VISIBLE
                goCheckIn?.isEnabled = true
                if (!status.isSuccess()) {
                    return
                }

                if (token == 191) {
                    // Gson maps the JSON body onto the basic-info template; only its
                    // ServerDateTimeNow value is used here.
                    val template = Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java)
                    if (template != null && template.Result != null) {
                        val serverDateTime = template.Result!!.ServerDateTimeNow
                        val checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(CommonFunctions.convertToString(serverDateTime))

                        createDialog(showNightCheckEntry,f,theResident,goCheckIn,checkInTime,dailyReportID)
                    }
                }
            }

            override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
                goCheckIn?.visibility = View.VISIBLE
                goCheckIn?.isEnabled = true
            }

            override fun onJSONParse(token: Int, response: Response) {}
        }, getParameter)
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick Cancel or
     * Save. Cancel only re-enables the button. Save stores the time on the resident and registers
     * the resident in MobiApplication.checkedInResidents under patientReferenceNo, replacing any
     * earlier entry for the same resident.
     */
    fun createDialog(showNightCheckEntry : Boolean, f: MobiFragmentActivity, theResident : PatientProfile, goCheckIn : Button,checkInTime : Calendar,dailyReportID: Int?){
        val confirmDialog = AlertDialog.Builder(f)
                .setTitle("Start now ?")
                .setMessage("""
    Start Time ${CommonUtils.showDateTimeSeconds(checkInTime)}
    (Start / End Time is according to server date time)
    """.trimIndent())
                .setCancelable(false)
                .setNegativeButton(R.string.option_cancel) { dialog, which ->
                    goCheckIn.isEnabled = true
                    dialog.dismiss()
                }.setPositiveButton(R.string.option_save_checkin) { dialog, which ->
                    theResident.checkInTime = checkInTime
                    // Kotlin string concatenation turns a null dailyReportID into the text "null",
                    // and an ID of 12 into "12".
                    theResident.dailyReportID = ""+dailyReportID
                    MobiApplication.checkedInResidents.put(theResident.patientReferenceNo, theResident)
                    Toast.makeText(f, "Start Time "+CommonUtils.converClienttoServerTimeSeconds(checkInTime), Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }.create()
        confirmDialog.show()
    }

    /**
     * Loads the care plan data for the daily report entry and then opens the entry with the server time.
     */
    fun loadCategoryList(f: MobiFragmentActivity, theResident : PatientProfile, dailyReportVoidBackdatedDays : Int) {

        // The care plan request goes through the WSHCarePlanForDailyReport singleton with this
        // callback; results come back through onJSONResponse or onJSONError.
        WSHCarePlanForDailyReport.getInstance().loadCarePlanForDailyReportGetData(f,
                object : JSONWebServiceInterface {
                    override fun onJSONResponse(status: ResponseStatus?, response: String, token: Int) {
                        // Only a successful status with token 559 goes on; any other response is
                        // dropped silently, without the toast shown by onJSONError.
                        if (status != null && status.isSuccess()) {
                            if (token == 559) {

                                // The raw JSON is cached for this resident before parsing, so the
                                // cache is written even if the payload later fails the inner
                                // status check.
                                WebServiceCacheSaveHelper.save_JSON(status, response,token ,theResident, "",false)

                                val parser = SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet.ParserGetTemplate::class.java
                                val carePlanEntry = Gson().fromJson(response, parser)
                                // Two checks apply: Result must be present and the payload's own
                                // Status must succeed, separate from the transport status checked
                                // above.
                                if (carePlanEntry.Result != null) {
                                    val status = carePlanEntry.Status
                                    if (status.isSuccess()) {
                                        var categortList = carePlanEntry.Result?.CategoryList
                                        // Missing lists are replaced with empty ones so the entry
                                        // dialog always receives non-null lists.
                                        if(categortList == null){
                                            categortList = ArrayList<SDMCarePlanForDailyReport.CategoryList>()
                                        }

                                        var carePlanList = carePlanEntry.Result?.CarePlanList
                                        if(carePlanList == null){
                                            carePlanList = ArrayList<SDMCarePlanForDailyReport.CarePlanList>()
                                        }

                                        val strAuthForVoid = carePlanEntry.Result.AuthorizedForVoid
                                        // AuthorizedForVoidOwn defaults to an empty string because
                                        // loadServerTime takes that value as a non-null String;
                                        // the other two flags pass through as they are, nulls
                                        // included.
                                        val strAuthForOwnVoid = carePlanEntry.Result.AuthorizedForVoidOwn ?: ""
                                        val strAuthForNotifyToKin = carePlanEntry.Result.AuthorizedForNotifyToKin


                                        var caregiverGroupList : ArrayList<SDMCarePlanContainer.CareGiverGroup>? = carePlanEntry.Result?.CareGiverGroupList
                                        if(caregiverGroupList == null){
                                            caregiverGroupList = ArrayList<SDMCarePlanContainer.CareGiverGroup>()
                                        }

                                        var formList = carePlanEntry.Result?.FormList
                                        if(formList == null){
                                            formList = ArrayList<SDMCarePlanForDailyReport.FormList>()
                                        }


                                        // FormID is overwritten with a 1-based position in list
                                        // order, replacing any value the server sent; e.g. three
                                        // forms become IDs 1, 2 and 3.
                                        var i = 0
                                        for(obj in formList){
                                            i++
                                            obj.FormID = i
                                        }

                                        DailyReportHelper.loadServerTime(f,theResident,categortList, carePlanList, formList,strAuthForVoid,strAuthForOwnVoid,strAuthForNotifyToKin,dailyReportVoidBackdatedDays)
                                    }
                                }
                            }

                        }
                    }

                    // Any request error only shows a toast; no entry dialog opens.
                    override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
                        Toast.makeText(f,"Failed to load data, please try again later", Toast.LENGTH_SHORT).show()
                    }

                    override fun onJSONParse(token: Int, response: Response?) {

                    }
                },true,theResident)
    }

    /**
     * Fetches the server clock so the entry dialog opens with server time. A failed status or a
     * request error falls back to the device clock and still opens the dialog. A successful
     * response with a null template or Result opens nothing.
     */
    fun loadServerTime(f: MobiFragmentActivity, theResident : PatientProfile,CategoryList : ArrayList<SDMCarePlanForDailyReport.CategoryList>?,CarePlanList : ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,FormList : ArrayList<SDMCarePlanForDailyReport.FormList>?,AuthorizedForVoid : String?,AuthorizedForVoidOwn : String,AuthorizedForNotifyToKin : String?,dailyReportVoidBackdatedDays: Int) {

        // These defaults are reassigned in each path that opens the dialog, so the values passed
        // are always set inside the callback.
        var testCal: Calendar = Calendar.getInstance()
        var dateCheckOutTime: Calendar = Calendar.getInstance()

        val lastTime = ""
        val getParameter = SDMAppBasicInfo.SDMAppBasicInfoGet(f)
        JSONWebService.doGetAppBasicInfo(lastTime, 191, object : JSONWebServiceInterface {
            override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
                if (!status.isSuccess()) {
                    testCal = Calendar.getInstance()
                    dateCheckOutTime = Calendar.getInstance()

                    showDailyReportEntry(false,theResident,CategoryList,CarePlanList,FormList,AuthorizedForVoid,AuthorizedForVoidOwn,AuthorizedForNotifyToKin,testCal,dateCheckOutTime, dailyReportVoidBackdatedDays,f)

                    return
                }

                if (token == 191) {
                    val template = Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java)
                    if (template != null && template.Result != null) {
                        val serverDateTime = template.Result!!.ServerDateTimeNow
                        testCal = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(CommonFunctions.convertToString(serverDateTime))
                        // Both names now refer to the same Calendar object, so changing one inside
                        // the dialog also changes the other; the fallback paths create two
                        // separate instances.
                        dateCheckOutTime = testCal

                        showDailyReportEntry(false,theResident,CategoryList,CarePlanList,FormList,AuthorizedForVoid,AuthorizedForVoidOwn,AuthorizedForNotifyToKin,testCal,dateCheckOutTime,dailyReportVoidBackdatedDays,f)
                    }
                }
            }

            override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
                testCal = Calendar.getInstance()
                dateCheckOutTime = Calendar.getInstance()
                showDailyReportEntry(false,theResident,CategoryList,CarePlanList,FormList,AuthorizedForVoid,AuthorizedForVoidOwn,AuthorizedForNotifyToKin,testCal,dateCheckOutTime,dailyReportVoidBackdatedDays,f)
            }

            override fun onJSONParse(token: Int, response: Response) {}
        }, getParameter)
    }

    /**
     * Opens SaveDailyReportDialog in the mode given by isNightCheck with no selected night-check
     * record, using the activity's support fragment manager.
     */
    fun showDailyReportEntry(isNightCheck : Boolean,theResident : PatientProfile?,categortList : ArrayList<SDMCarePlanForDailyReport.CategoryList>?, carePlanList : ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,formList : ArrayList<SDMCarePlanForDailyReport.FormList>?,strAuthForVoid : String?,strAuthForOwnVoid : String?,strAuthForNotifyToKin : String?,calDate : Calendar? ,calTime : Calendar?,dailyReportVoidBackdatedDays : Int,f : MobiFragmentActivity) {

        val datailyReportEntryDialog = SaveDailyReportDialog.newInstance(theResident, categortList, carePlanList, formList, strAuthForVoid, strAuthForOwnVoid, strAuthForNotifyToKin, calDate, calTime,dailyReportVoidBackdatedDays,isNightCheck,null)
        val ft = f.supportFragmentManager
        datailyReportEntryDialog.show(ft)
    }

    /**
     * Same as showDailyReportEntry, but night-check mode is always on and the chosen record's
     * key-value map is passed through to the dialog.
     */
    fun showDailyReportEntryNightCheck(selectedNightCheckData : HashMap<String, String>?,theResident : PatientProfile?,categortList : ArrayList<SDMCarePlanForDailyReport.CategoryList>?, carePlanList : ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,formList : ArrayList<SDMCarePlanForDailyReport.FormList>?,strAuthForVoid : String?,strAuthForOwnVoid : String?,strAuthForNotifyToKin : String?,calDate : Calendar? ,calTime : Calendar?,dailyReportVoidBackdatedDays : Int,f : MobiFragmentActivity) {

        val datailyReportEntryDialog = SaveDailyReportDialog.newInstance(theResident, categortList, carePlanList, formList, strAuthForVoid, strAuthForOwnVoid, strAuthForNotifyToKin, calDate, calTime,dailyReportVoidBackdatedDays,true, selectedNightCheckData)
        val ft = f.supportFragmentManager
        datailyReportEntryDialog.show(ft)
    }

}
