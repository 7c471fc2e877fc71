/*
 * Runs the manual check-in for the daily progress report dialog and saves it as a "Night Check"
 * progress report record. callManualCheckIn checks the add permission and online mode, then asks
 * getCurrentServerTime for the server clock, whose CallBack receives it as a Calendar. With
 * autoSave the check-in is applied at once; otherwise it waits for the user to confirm in a
 * dialog. Both paths write the same shared state (check-in preferences,
 * MobiApplication.nightCheckResident and checkedInResidents) before saveCheckInTime builds the
 * request from the dialog's fields and views. A separate prompt lets the user keep or clear the
 * typed report text before the dialog closes.
 */
package com.garvotia.hopes.cura.view.forms.progressreport

import android.content.Context
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.NetworkHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.RequestSaveProgressReportRecord
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.webservice.WebService

import java.util.Calendar

object DailyReportHelper {

    val TAG = "DailyReportHelper"

    /**
     * Shows a one-button alert; pressing OK only closes it and starts nothing else.
     */
    fun showNightCheckNotSupport(ctx: Context) {
        val alertDialog: AlertDialog = AlertDialog.Builder(ctx)
            .setMessage("Offline Mode does not support Night Check feature")
            .setPositiveButton(
                R.string.option_ok
            ) { dialog, _ ->
                dialog.dismiss()
            }.create()
        alertDialog.show()
    }

    /**
     * Sends an app-basic-info request tagged with token 191, parses the reply with Gson and turns
     * Result.ServerDateTimeNow into a Calendar for callBack. With a null callBack the request is
     * still sent and the time is discarded.
     */
    fun getCurrentServerTime(ctx: Context, callBack: CallBack?) {
        JSONWebService.doGetAppBasicInfo("", 191, object : JSONWebServiceInterface {
            override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
                if (status.isSuccess) {
                    // Matches the 191 passed to doGetAppBasicInfo. Any other token, or a status
                    // that is not a success, is ignored without a message.
                    when (token) {
                        191 -> {
                            // When parsing gives null or Result is null, callBack is never
                            // invoked; on a request error onJSONError shows a message instead.
                            val parsedTemplate: SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate? = Gson().fromJson(
                                response,
                                SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java
                            )
                            if (parsedTemplate?.Result != null) {
                                val serverTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(
                                    CommonFunctions.convertToString(parsedTemplate.Result.ServerDateTimeNow))
                                callBack?.onRespond(serverTime)
                            }
                        }
                    }
                }
            }

            override fun onJSONParse(token: Int, `object`: Response) {

            }

            // A request error only shows a long toast and never calls callBack, so the caller's
            // check-in flow stops here.
            override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
                Toast.makeText(ctx, "Unable to get server time, please try again", Toast.LENGTH_LONG).show()
            }
        }, SDMAppBasicInfo.SDMAppBasicInfoGet(ctx))
    }

    /**
     * Receives the server time at most once per getCurrentServerTime call, and only after a
     * successful parse.
     */
    interface CallBack {
        fun onRespond(serverTime: Calendar)
    }

    /**
     * Three gates run in this order: add permission on "TABL_R_DAILYREPORT", online mode, then
     * fetching the server time. autoSave true skips the confirmation dialog. Either way the
     * check-in uses the server clock, not the device clock.
     */
    fun callManualCheckIn(autoSave: Boolean, f: SaveDailyReportDialog) {
        var checkTypePermissionName:String = "TABL_R_DAILYREPORT"
        if (!PermissionHelper.ResidentMenuCanAdd(checkTypePermissionName)) {
            CommonUIFunctions.showAlertCheckInPermissionDenied(f.requireContext())
        }
        else if (!NetworkHelper.HasAppInOnlineMode) {
            CommonUtils.showNightCheckNotSupport(f.requireContext())
        } else {
            getCurrentServerTime(f.requireContext(), object : CallBack {
                override fun onRespond(serverTime: Calendar) {
                    if (autoSave) {
                        // Online mode is checked again when the response arrives. If it is false
                        // by then, the check-in preferences and nightCheckResident are left as
                        // they were, and only the in-memory steps below run.
                        if (NetworkHelper.HasAppInOnlineMode) {
                            SharedPreferenceUtils.setCheckInName(f.theResident!!.patientName)
                            SharedPreferenceUtils.setCheckInUserRefNo(f.theResident!!.patientReferenceNo)
                            SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(serverTime))
                            MobiApplication.nightCheckResident = f.theResident
                        }
                        f.theResident?.checkInTime = serverTime
                        // Keyed by patient reference number, so checking in the same resident
                        // again replaces the earlier entry. If the map is null, nothing is stored.
                        MobiApplication.checkedInResidents?.put(f.theResident?.patientReferenceNo, f.theResident)
                        // Formats the time with converClienttoServerTimeSeconds, the same format
                        // saveCheckInTime sends as the check-in time.
                        Toast.makeText(f.requireContext(), "Check In Time " + CommonUtils.converClienttoServerTimeSeconds(serverTime), Toast.LENGTH_LONG).show()

                        saveCheckInTime(serverTime, f)
                    } else {
                        // The dialog cannot be cancelled by tapping outside it, so the user must
                        // pick Cancel or Save.
                        val alertDialogBuilder = AlertDialog.Builder(f.requireContext())
                            .setTitle("Check In now ?")
                            .setMessage("""
                                        Check In Time ${CommonUtils.converClienttoServerTimeSeconds(serverTime)}
                                        (Check In / Out is according to server date time)
                                        """.trimIndent())
                            .setCancelable(false)
                            .setNegativeButton(
                                R.string.option_cancel
                            ) { dialog, _ ->
                                val ckinBtn: ExtendedFloatingActionButton? = f.view!!.findViewById<ExtendedFloatingActionButton>(R.id.checkIn)
                                // Cancel turns the checkIn button back on because no check-in took
                                // place. If the view has no such button, nothing changes.
                                if (ckinBtn != null) {
                                    ckinBtn.isEnabled = true
                                }
                                dialog.dismiss()

                            }.setPositiveButton(
                                R.string.option_save_checkin
                            ) { dialog, _ ->
                                if (NetworkHelper.HasAppInOnlineMode) {
                                    // Repeats the same steps as the autoSave branch, in the same
                                    // order, before the record is saved.
                                    SharedPreferenceUtils.setCheckInName(f.theResident!!.patientName)
                                    SharedPreferenceUtils.setCheckInUserRefNo(f.theResident!!.patientReferenceNo)
                                    SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(serverTime))
                                    MobiApplication.nightCheckResident = f.theResident
                                }
                                f.theResident?.checkInTime = serverTime
                                MobiApplication.checkedInResidents?.put(f.theResident?.patientReferenceNo, f.theResident)
                                Toast.makeText(f.requireContext(), "Check In Time "+CommonUtils.converClienttoServerTimeSeconds(serverTime), Toast.LENGTH_LONG).show()

                                saveCheckInTime(serverTime, f)

                                dialog.dismiss()
                            }
                        alertDialogBuilder.create().show()
                    }
                }
            })

        }
    }

    /**
     * Builds the check-in record, fills the remaining fields from the dialog's views, shows the
     * parent's progress indicator and sends the request with token 42. The reply goes to
     * f.callBack.
     */
    fun saveCheckInTime(checkInTime: Calendar, f: SaveDailyReportDialog) {
        // Without a selected date the record uses the server check-in time passed in.
        val checkInDate = if(f.calDate != null) f.calDate!! else checkInTime
        // Flag sent as "Y" or "N" to mark whether the check-in was automatic.
        val checkInFlag = if(f.isAutoCheckIn) "Y" else "N"
        // ID of the "Night Check" category, empty when not found
        var categoryId: String = ""
        if (f.CategoryList != null) {

            // The loop does not stop at the first match. If two categories are named "Night Check"
            // with IDs 5 and 9, categoryId ends as "9".
            for (categoryListData in f.CategoryList!!) {
                if (CommonUtils.isStringSame("Night Check", categoryListData.Name)) {
                    categoryId = categoryListData.CategoryID.toString()
                }
            }
        }

        // Arguments are positional and must follow the constructor's order. checkInDate and
        // checkInTime are both formatted by converClienttoServerTimeSeconds, so they are equal
        // when no calDate is set.
        val reqParam = RequestSaveProgressReportRecord(
            f.requireContext(),
            f.theResident?.patientReferenceNo, CommonUtils.converClienttoServerTimeSeconds(checkInDate),
            "", f.selectedEmotionId.toString(), categoryId, "N", 0,
            f.getSelectedAssignedToId(), "",
            CommonUtils.converClienttoServerTimeSeconds(checkInTime), checkInFlag
        )

        // The supportedBy view's tag carries the chosen supporter as a String. With no tag,
        // SupportedBy is sent as an empty string.
        if (f.view!!.findViewById<TextView>(R.id.supportedBy)?.tag != null) {
            reqParam.SupportedBy = f.view!!.findViewById<TextView>(R.id.supportedBy)?.tag as String
        } else {
            reqParam.SupportedBy = ""
        }
        // If edtHour or edtMins is missing, the safe call yields null and toString gives the text
        // "null", which is then passed to convertInteger.
        reqParam.TimeTakenHours = CommonUtils.convertInteger(f.view!!.findViewById<EditText>(R.id.edtHour)?.text.toString())
        reqParam.TimeTakenMinutes = CommonUtils.convertInteger(f.view!!.findViewById<EditText>(R.id.edtMins)?.text.toString())
        // Comparing with == true treats a missing checkbox the same as an unchecked one, so "N" is
        // sent.
        if (f.view!!.findViewById<CheckBox>(R.id.chkLimitedAccessBy)?.isChecked == true) {
            reqParam.IsAccessLimited = "Y"
        } else {
            reqParam.IsAccessLimited = "N"
        }
        reqParam.AccessLimitedToUserIDs = f.selectedNextReviewByUserIDs
        reqParam.AccessLimitedToGroupIDs = f.selectedNextReviewByGroupIDs
        if (f.view!!.findViewById<CheckBox>(R.id.notifyCuraKin)?.isChecked == true) {
            reqParam.IsNotifyCuraKin = "Y"
        } else {
            reqParam.IsNotifyCuraKin = "N"
        }
        // If parent is null, no indicator is shown, but the request is still sent.
        f.parent?.showProgressIndicator()
        WebService.doSaveProgressReportRecord(42, f.callBack, reqParam)
    }

    /**
     * Asks whether to keep the typed report text for another resident, then closes the report
     * dialog through delayDismiss. Empty or whitespace-only text returns before any dialog, so
     * delayDismiss is not called and the report dialog stays open.
     */
    fun showCopyTextForOtherResident(f: SaveDailyReportDialog) {
        var msg = "Do you want to copy daily report text to be used for another resident?"
        msg += "\nClick ‘OK’ to copy text, click ‘Cancel’ otherwise."

        val text:String? = f.view!!.findViewById<EditText>(R.id.edtMessage)?.text?.toString()
        if (Strings.isEmptyOrWhitespace(text)) {
            return
        }

        val alertDialog: AlertDialog = AlertDialog.Builder(f.requireContext())
            .setTitle("Do you want to copy text?")
            .setMessage(msg).setCancelable(false).setNegativeButton(
                R.string.option_cancel
            ) { dialog, _ ->
                val ed:EditText? = f.view!!.findViewById<EditText>(R.id.edtMessage)
                // Cancel clears both the field and MobiApplication.editText, so no text carries
                // over. OK leaves MobiApplication.editText as it is.
                ed?.setText("")
                MobiApplication.editText = ""

                dialog.dismiss()
                f.delayDismiss()
            }.setPositiveButton(
                R.string.option_ok
            ) { dialog, _ ->
                dialog.dismiss()

                f.delayDismiss()
            }.create()
        alertDialog.show()
    }

}
