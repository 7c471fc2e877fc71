/*
 * Shows a resident's medications for the day in a rounds-observation panel. bindMedication(f,
 * theResident, v) first fetches the server time and stores it in currentServerDateTime, then calls
 * loadMedicationList to request the medications. processMedicationListData marks each item's round
 * time and whether it is offered now, and validateGapTime can then withdraw that offer.
 * bindDrugRoundTimeMaster collects the distinct round times and hands the list to the
 * four-argument bindMedication, which inflates one row per item. medicationList and
 * currentServerDateTime are shared singleton state that each load overwrites, so the server time
 * must be stored before the medications are processed.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.medication

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.SpinnerTextValueData
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.view.medication.DataHelperMedication
import com.garvotia.hopes.cura.view.medication.DataHolderMedication
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationDrugRoundTimeFilter
import java.util.Calendar
import java.util.Collections
import java.util.Date

object MedicationHelper {
    val TAG = MedicationHelper::class.simpleName
    /**
     * Holds the items from the last parsed medication response. processMedicationListData changes
     * these items in place, and bindDrugRoundTimeMaster, getFilteredMedicationList and the
     * fallback binding all read this same list.
     */
    var medicationList: ArrayList<ConsumptionMedicineItem> = arrayListOf()
    /**
     * This is the device clock at the moment the object is first used, not a live clock. Each load
     * replaces it with the server time, or with the device clock when no server time is available,
     * and validateGapTime measures against whatever value is held here.
     */
    var currentServerDateTime: Calendar? = Calendar.getInstance()

    /**
     * Entry point for a load. It hides the list container and shows the spinner, and each callback
     * path then goes on to loadMedicationList, so the medications are requested only after
     * currentServerDateTime has been updated.
     */
    fun bindMedication(
        f: MobiFragmentActivity,
        theResident: PatientProfile,
        v: View
    ) {
        val main = v.findViewById<View>(R.id.field_target) as LinearLayout?
        val prog = v.findViewById<View>(R.id.progressBar) as ProgressBar?
        main?.visibility = View.GONE
        prog?.visibility = View.VISIBLE
        // Token 191 comes back to the callback, and onJSONResponse checks it before parsing the
        // body as app basic info.
        JSONWebService.doGetAppBasicInfo(
            "",
            191,
            object : JSONWebServiceInterface {

                override fun onJSONResponse(
                    pStatus: ResponseStatus,
                    response: String,
                    token: Int
                ) {
                    if (pStatus.isSuccess) {
                        if (token == 191) {
                            val serverInfo = Gson().fromJson(
                                response,
                                SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java
                            )
                            // If the body parses but has no Result, currentServerDateTime keeps
                            // the value from the previous load (or the object-creation clock)
                            // rather than being reset.
                            if (serverInfo != null && serverInfo.Result != null) {
                                val serverDateTime = CommonFunctions.convertToString(serverInfo.Result.ServerDateTimeNow)
                                currentServerDateTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(serverDateTime)
                            }
                            loadMedicationList(f, theResident, v)
                        }
                    } else {
                        // On a response that is not successful, gap checks use the device clock,
                        // just as they do in onJSONError.
                        currentServerDateTime = Calendar.getInstance()
                        loadMedicationList(f, theResident, v)
                    }
                }

                override fun onJSONError(
                    pStatus: ResponseStatus,
                    token: Int,
                    exception: MobiException
                ) {
                    // Without a server time, gap checks fall back to the device clock.
                    currentServerDateTime = Calendar.getInstance()
                    loadMedicationList(f, theResident, v)
                }

                override fun onJSONParse(token: Int, obj: Response) {

                }
            },
            SDMAppBasicInfo.SDMAppBasicInfoGet(f)
        )
    }
    /**
     * Requests the day's medications for this resident with token 6. Every outcome leaves the
     * spinner hidden: a null parse or an error binds an empty list, and an empty result only shows
     * the container.
     */
    fun loadMedicationList(
        f: MobiFragmentActivity,
        theResident: PatientProfile,
        v: View
    ) {
        // The request carries the stored session token, the resident's reference number and the
        // current server from CommonUtils.
        val request = RequestGetPatientMedicationsByDayForTab(
            f,
            SharedPreferenceUtils.getTokenId(f),
            theResident.patientReferenceNo,
            CommonUtils.getCurrentServer()
        )

         JSONWebService.doGetPatientMedicationsByDayForTab(
            6,
            object : JSONWebServiceInterface {

                override fun onJSONResponse(
                    pStatus: ResponseStatus?,
                    response: String?,
                    token: Int
                ) {
                    val data = Gson().fromJson(
                        response,
                        ConsumptionMedicineListResponseItem::class.java
                    )
                    // A null result from Gson (for example, a null or empty body) binds an empty
                    // list, which clears any rows already in the container.
                    if (data == null) {
                        bindMedication(f, theResident, v, ArrayList())
                        return
                    }
                    medicationList = data.getResult()
                    // Processing must come before bindDrugRoundTimeMaster, because that method
                    // reads ClientMedicationTimeInMilliSecond, which processMedicationListData
                    // fills in.
                    if (medicationList != null && medicationList.size > 0) {
                        processMedicationListData(f, theResident, v)
                        bindDrugRoundTimeMaster(f, theResident, v)
                    } else {
                        // With no medications, the container is shown and the spinner hidden, and
                        // the rows are not rebuilt.
                        val main = v.findViewById<View>(R.id.field_target) as LinearLayout?
                        val prog = v.findViewById<View>(R.id.progressBar) as ProgressBar?
                        main?.visibility = View.VISIBLE
                        prog?.visibility = View.GONE
                    }
                }

                override fun onJSONError(
                    pStatus: ResponseStatus?,
                    token: Int,
                    exception: MobiException?
                ) {
                    bindMedication(f, theResident, v, ArrayList())
                }

                override fun onJSONParse(token: Int, obj: Response?) {}
            },
            request,
            false
        )
    }

      /**
       * Sets the per-item client fields used for display. The planned time is kept in
       * milliseconds, and an item is marked as offered now if it is as-needed, or if it has a
       * pending administration that is either within the round tolerance of the device clock or
       * already past due. Any exception for one item is swallowed and the loop moves on to the
       * next.
       */
      internal fun processMedicationListData(
        f: MobiFragmentActivity,
        theResident: PatientProfile,
        v: View
      ) {
        // The tolerance here is measured against the device clock (Date), whereas validateGapTime
        // measures against currentServerDateTime.
        val currentTimeInMilli = Date().time
        // The tolerance setting is in minutes and is converted to milliseconds. For example, 30
        // minutes becomes 30 * 60 * 1000 = 1,800,000 ms.
        val medicationRoundToleranceInMilli: Int = DataHolderMedication.getMedicationDrugRoundTolerance() * 60 * 1000
        if (medicationList == null) return

        //mark medication + time
        for (consumptionMedicineItem: ConsumptionMedicineItem in medicationList) {

            // Items without a planned time are skipped entirely, so their client time is never set
            // and bindDrugRoundTimeMaster leaves them out of the round times.
            val plannedDateTimeStr: String = consumptionMedicineItem.PlannedDateTime ?: continue

            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(plannedDateTimeStr)) {
                continue
            }

            consumptionMedicineItem.ClientIsMedicationSelected = false
            try {
                val plannedDateTimeCal: Calendar = CommonUtils.convertServerDateTimeStringToCalendar(plannedDateTimeStr)
                // If the conversion yields null, the !! throws, the catch below swallows it, and
                // the item's client time stays unset.
                val plannedDateTimeInMilli: Long = plannedDateTimeCal!!.timeInMillis
                consumptionMedicineItem.ClientMedicationTimeInMilliSecond = plannedDateTimeInMilli
                // The absolute difference counts both early and late. With a 30-minute tolerance,
                // a round planned for 10:00 checked at 10:20 is 20 minutes away and is offered.
                // Checked at 09:20 it is 40 minutes away, is not yet past due, and matches no
                // branch.
                val differenceInMilli: Long = Math.abs(plannedDateTimeInMilli - currentTimeInMilli)
                // As-needed items are offered whatever their planned time or pending state, but
                // the stock check and gap check below can still clear the flag.
                if (CommonFunctions.isTrue(consumptionMedicineItem.IsAsNeededMedication)) {
                    consumptionMedicineItem.ClientIsMedicineNowOffered = true
                } else if (consumptionMedicineItem.ClientHasPendingAdministration() &&
                      differenceInMilli <= medicationRoundToleranceInMilli
                ) {
                    consumptionMedicineItem.ClientIsMedicineNowOffered = true
                } else if (consumptionMedicineItem.ClientHasPendingAdministration() &&
                      plannedDateTimeInMilli < currentTimeInMilli
                ) {
                    consumptionMedicineItem.ClientIsMedicineNowOffered = true
                }

                // For non-blister items, a balance of zero or less withdraws the offer, even for
                // as-needed items. Blister-pack items skip this stock check.
                if (!CommonFunctions.isTrue(consumptionMedicineItem.IsBlisterPackMedication)) {
                    if (consumptionMedicineItem.balanceQty <= 0.0) {
                        consumptionMedicineItem.ClientIsMedicineNowOffered = false
                    }
                }

                // The gap check runs last, so it can withdraw an offer that any of the branches
                // above set.
                validateGapTime(consumptionMedicineItem)
            } catch (ex: Exception) {
            }


        }
    }
    /**
     * Withdraws the offer when the last dose was taken less than PermittedGapToConsumpInMinutes
     * ago, measured against currentServerDateTime. It returns without changes when the gap is zero
     * or negative, when there is no previous time, or when either time is null. Example: gap 240
     * minutes, last taken 08:00, server time 10:30, which gives 150 minutes; 150 is less than 240,
     * so the item is not offered.
     */
    fun validateGapTime(consumptionMedicineItem: ConsumptionMedicineItem) {
        val permittedGapInMinutes = consumptionMedicineItem.PermittedGapToConsumpInMinutes
        if (permittedGapInMinutes <= 0) return
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(consumptionMedicineItem.PreviousTakenDateTime)) return
        val previousTakenDateTime =
            CommonUtils.convertServerDateTimeStringToCalendar(consumptionMedicineItem.PreviousTakenDateTime)
                ?: return
        val serverDateTimeCalendar = currentServerDateTime ?: return
        val currentServerDateTimeMilli = serverDateTimeCalendar.timeInMillis
        // Because the difference is absolute, a previous-taken time later than the server time
        // also counts as being inside the gap.
        val differenceInMilli =
            Math.abs(previousTakenDateTime.timeInMillis - currentServerDateTimeMilli)
        // Integer division truncates, so 59 seconds counts as 0 minutes and 119 seconds counts as
        // 1 minute.
        val differenceInMinutes: Long = differenceInMilli / 60000
        if (differenceInMinutes < permittedGapInMinutes) {
            consumptionMedicineItem.ClientIsMedicineNowOffered = false
        }
    }


      /**
       * Builds the round-time dropdown entries. The first entry is "All", followed by one entry
       * per distinct planned time, formatted with the application time format and carrying the
       * milliseconds as a string value. It then binds medicationList to the view.
       */
      internal fun bindDrugRoundTimeMaster(
        f: MobiFragmentActivity,
        theResident: PatientProfile,
        v: View
    ) {
        val drugRoundTimes: ArrayList<SpinnerTextValueData> = ArrayList<SpinnerTextValueData>()
        // Holds the times already seen, so each planned millisecond value makes one filter entry,
        // and the colour of the first item at that time is the one used.
        val visitedRoundTime: ArrayList<Long> = ArrayList<Long>()
        val drugRoundTimeFilter: ArrayList<MedicationDrugRoundTimeFilter> =
            ArrayList<MedicationDrugRoundTimeFilter>()

        drugRoundTimes.add(0, SpinnerTextValueData("${MobiApplication.getAppContext().getString(R.string.label_dropdownmenuall)}", "All"))
        if (medicationList != null) {
            for (consumptionMedicineItem: ConsumptionMedicineItem in medicationList) {
                // A client time of 0 means processMedicationListData did not set a time for the
                // item, so it gets no dropdown entry.
                if (consumptionMedicineItem.ClientMedicationTimeInMilliSecond == 0L) continue
                try {
                    if (!visitedRoundTime.contains(consumptionMedicineItem.ClientMedicationTimeInMilliSecond)) {
                        visitedRoundTime.add(consumptionMedicineItem.ClientMedicationTimeInMilliSecond)
                        val item = MedicationDrugRoundTimeFilter()
                        item.MedicationDrugRoundTimeInMillSecond = consumptionMedicineItem.ClientMedicationTimeInMilliSecond
                        item.DrugRoundTimeHexColor = CommonFunctions.convertToString(consumptionMedicineItem.DrugTimeColorHexValue)
                        drugRoundTimeFilter.add(item)
                    }
                } catch (ex: Exception) {
                }
            }
        }
        // The order of the entries comes from the SortHelper comparator, and the labels are added
        // in that order after "All".
        Collections.sort(drugRoundTimeFilter, SortHelper.MedicationDrugRoundTimeFilter())
        val applicationTime = CommonFunctions.getApplicationTimeFormat()
        for (medicationDrugRoundTimeFilter: MedicationDrugRoundTimeFilter in drugRoundTimeFilter) {
            val conversionMilliToUserFormat: String = CommonUtils.convertMilliToUserFormat(medicationDrugRoundTimeFilter.MedicationDrugRoundTimeInMillSecond!!, applicationTime)
            val item: SpinnerTextValueData =
                SpinnerTextValueData()
            item.text = (conversionMilliToUserFormat)
            item.value =
                (CommonFunctions.convertToString(medicationDrugRoundTimeFilter.MedicationDrugRoundTimeInMillSecond!!))
            item.itemBackGroundColorInHex = CommonFunctions.convertToString(medicationDrugRoundTimeFilter.DrugRoundTimeHexColor)
            drugRoundTimes.add(item)
        }
          val filteredMedicationList = java.util.ArrayList<ConsumptionMedicineItem>()
        for (item: SpinnerTextValueData in drugRoundTimes) {
            val medicationItemInMilliSecond:Long = CommonFunctions.getLongValue(item.value)
            DataHelperMedication.isWithInDrugRoundTime(medicationItemInMilliSecond)
        }
        // When filteredMedicationList is empty, the full medicationList is bound, and the elvis
        // operator supplies an empty list if it is null.
        if (filteredMedicationList != null && filteredMedicationList.size > 0) {
            bindMedication(f, theResident, v,filteredMedicationList)
        } else {

            bindMedication(f, theResident,v, medicationList?:ArrayList())
        }
    }

      /**
       * Builds the rows for one dropdown choice. As-needed and as-needed-prescribed items are
       * always added. Blister-pack and other items are added when CommonFunctions.ifStringsSame
       * matches the selection against "All" or against the item's round time. The contains checks
       * keep an item from being added twice.
       */
      private fun getFilteredMedicationList(selectedDrugRoundTime: Long): ArrayList<ConsumptionMedicineItem> {
        val filteredMedicationList = ArrayList<ConsumptionMedicineItem>()
        if (medicationList == null) return filteredMedicationList
        for (consumptionMedicineItem: ConsumptionMedicineItem in medicationList) {
            if (CommonFunctions.isTrue(consumptionMedicineItem.IsAsNeededMedication)) {
                consumptionMedicineItem.ClientIsMedicineNowOffered = medicationList!!
                    .get(medicationList!!.indexOf(consumptionMedicineItem))
                    .ClientIsMedicineNowOffered
                if (!filteredMedicationList.contains(consumptionMedicineItem)) {
                    filteredMedicationList.add(consumptionMedicineItem)
                }
            } else if (CommonFunctions.isTrue(consumptionMedicineItem.IsAsNeededPrescribedMedication)) {
                consumptionMedicineItem.ClientIsMedicineNowOffered = medicationList!!
                    .get(medicationList!!.indexOf(consumptionMedicineItem))
                    .ClientIsMedicineNowOffered
                if (!filteredMedicationList.contains(consumptionMedicineItem)) {
                    filteredMedicationList.add(consumptionMedicineItem)
                }
            } else if (CommonFunctions.isTrue(consumptionMedicineItem.IsBlisterPackMedication)) {
                if (CommonFunctions.ifStringsSame(selectedDrugRoundTime,"All")) {
                    consumptionMedicineItem.ClientIsMedicineNowOffered = medicationList!!
                        .get(medicationList!!.indexOf(consumptionMedicineItem))
                        .ClientIsMedicineNowOffered
                    if (!filteredMedicationList.contains(consumptionMedicineItem)) {
                        filteredMedicationList.add(consumptionMedicineItem)
                    }
                } else {
                    if (CommonFunctions.ifStringsSame(
                            selectedDrugRoundTime,
                            consumptionMedicineItem.ClientMedicationTimeInMilliSecond
                        )
                    ) {
                        consumptionMedicineItem.ClientIsMedicineNowOffered = medicationList!!
                            .get(medicationList!!.indexOf(consumptionMedicineItem))
                            .ClientIsMedicineNowOffered
                        if (!filteredMedicationList.contains(consumptionMedicineItem)) {
                            filteredMedicationList.add(consumptionMedicineItem)
                        }
                    }
                }
            } else {
                if (CommonFunctions.ifStringsSame(selectedDrugRoundTime,"All")) {
                    consumptionMedicineItem.ClientIsMedicineNowOffered = medicationList!!
                        .get(medicationList!!.indexOf(consumptionMedicineItem))
                        .ClientIsMedicineNowOffered
                    if (!filteredMedicationList.contains(consumptionMedicineItem)) {
                        filteredMedicationList.add(consumptionMedicineItem)
                    }
                } else {
                    if (CommonFunctions.ifStringsSame(
                            selectedDrugRoundTime,
                            consumptionMedicineItem.ClientMedicationTimeInMilliSecond
                        )
                    ) {
                        consumptionMedicineItem.ClientIsMedicineNowOffered = medicationList!!
                            .get(medicationList!!.indexOf(consumptionMedicineItem))
                            .ClientIsMedicineNowOffered
                        if (!filteredMedicationList.contains(consumptionMedicineItem)) {
                            filteredMedicationList.add(consumptionMedicineItem)
                        }
                    }
                }
            }
        }
          return filteredMedicationList
    }

    /**
     * Replaces the container's rows with one inflated row per item in filterMedicineList and
     * switches from the spinner to the list. Tapping anywhere on the container opens the
     * medication consumption screen for this resident.
     */
    fun bindMedication(
        f: MobiFragmentActivity,
        theResident: PatientProfile,
        v: View,
        filterMedicineList: ArrayList<ConsumptionMedicineItem>
    ) {
        val main = v.findViewById<View>(R.id.field_target) as LinearLayout?
        val prog = v.findViewById<View>(R.id.progressBar) as ProgressBar?
        main?.visibility = View.VISIBLE
        prog?.visibility = View.GONE

        main?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LinkOpener.openScreen(f, f, theResident, "TABL_R_MEDICATION_CONSUMPTION", 0)
            }

        })
        // Old rows are removed first, so repeated loads or error paths do not stack duplicate
        // rows.
        main?.removeAllViews()
        val filteredMedicationList = filterMedicineList
        var divider: View? = null
        for (consumptionMedicineItem: ConsumptionMedicineItem in filteredMedicationList) {
            // This row view shadows the parameter v inside the loop, so findViewById below
            // searches the new row and not the panel.
            val v: View = f.getLayoutInflater().inflate(R.layout.item_rounds_medication_item, null)
            main?.addView(v)
            val details = v.findViewById<View>(R.id.details) as TextView
            val roundTime = v.findViewById<View>(R.id.updatedByInfo) as TextView
            divider= v.findViewById(R.id.divider)

            CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(consumptionMedicineItem.PlannedDateTime)
            var path = ""
            path += "${CommonUtils.convertString(consumptionMedicineItem.dosageUOMDescription)}"
            val medicationName =
                CommonUtils.convertString(consumptionMedicineItem.MedicineName)+"\n(${CommonUtils.convertString(path)})"
            details.text = CommonUtils.convertString("${medicationName}")
            val timeFormat = CommonFunctions.getApplicationTimeFormat()
            val plannedDateCal: Calendar? = CommonUtils.convertServerDateTimeStringToCalendar(
                consumptionMedicineItem.PlannedDateTime
            )
            if (plannedDateCal != null) {
                // The planned time is moved onto today's date, so only its time of day is shown as
                // the round time.
                CommonFunctions.setTodayDatePart(plannedDateCal)
                roundTime.text = CommonUtils.convertString("Round Time : ${CommonUtils.convertString(CommonUtils.convertMilliToUserFormat(plannedDateCal.timeInMillis, timeFormat))}")
            }
            // For as-needed, as-needed-prescribed and blister-pack items, the round-time label is
            // overwritten with the medication type from getMedType.
            if (CommonFunctions.isTrue(consumptionMedicineItem.IsAsNeededPrescribedMedication) ||
                CommonFunctions.isTrue(consumptionMedicineItem.IsAsNeededMedication) ||
                CommonFunctions.isTrue(consumptionMedicineItem.IsBlisterPackMedication)) {
                roundTime.text = getMedType(consumptionMedicineItem)
                roundTime.postInvalidate()
            }
        }
        // divider ends up pointing at the last row's divider, so only the final row's separator is
        // hidden. With an empty list it stays null and nothing changes.
        if (divider != null) divider.visibility = View.INVISIBLE
    }

    /**
     * Checks the flags in a fixed order, so the first true flag wins. An item flagged both
     * as-needed and blister-pack is shown as "As Needed", and an item with no flags is shown as
     * "Prescribed".
     */
    fun getMedType(it: ConsumptionMedicineItem): String {
        return if (CommonFunctions.isTrue(it.IsAsNeededPrescribedMedication)) {
            "As Needed Prescribed"
        } else if (CommonFunctions.isTrue(it.IsAsNeededMedication)) {
            "As Needed"
        } else if (CommonFunctions.isTrue(it.IsBlisterPackMedication)) {
            "Blister Pack"
        } else {
            "Prescribed"
        }
    }
}
