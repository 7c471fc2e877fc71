/*
 * Loads schedule and route data from the Retrofit `ApiInterface` and hands it to callers through
 * small single-method callback interfaces. Each fetch enqueues one request and calls its callback
 * only when the body reports success and carries a result, so no callback fires on failure.
 * `getTodayTasksV2` fetches the day's schedule, sorts it by route order, filters it and groups its
 * tasks by patient reference. The deprecated `getTodayTasks` chains four fetches one after
 * another, then groups shifts by day with `generateCalendarData` and maps today's shifts to
 * resident branches with `getResidentsByShifts`.
 */
package com.garvotia.hopes.cura.view.home

import android.content.Context
import android.util.Log
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetDistanceInfoBetweenRoute
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetLocationMasterRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetResidentsByBranchRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetRosterSettingsRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetScheduleDetailListWithNavigationRecord
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelMyDutyRosterRecordRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetDistanceInfoBetweenRouteRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetLocationMasterRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetResidentsByBranchRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetRosterSettingsRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetScheduleDetailListWithNavigationRecordRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelMyDutyRosterRecordResponse
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import java.util.Collections
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stateless singleton: every method builds its own request and keeps results only in local
 * variables or closures, so calls from different screens share nothing.
 */
object TodayTaskHelper {

    /**
     * Receives the parsed route result: the distance in the server's chosen unit, the unit text
     * (empty if absent) and the travel time in hours; missing numbers arrive as 0.0.
     */
    interface CallBackGetDirection{
        fun onSuccess(distance:Double,unit:String,travelTime:Double)
    }

    /**
     * dataMap groups linked tasks by converted patient reference, filterList holds the sorted
     * records that have a patient-linked task, allList is the full sorted schedule, and
     * dataMapAddress maps each patient reference to the last record in route order that contained
     * it.
     */
    interface CallBackTodayTaskV2{
        fun onSuccess(dataMap: HashMap<String,ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>>, filterList: ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>,allList: ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>,dataMapAddress:HashMap<String,AngelGetScheduleDetailListWithNavigationRecordRespond.Record> )
    }

    interface CallBackTodayTask{
        fun onSuccess(list:ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>)
    }

    interface CallBackRosterSettings{
        fun onSuccess(list:ArrayList<AngelGetRosterSettingsRespond.RosterLocation>)
    }

    interface CallBackLocationMaster{
        fun onSuccess(list:ArrayList<AngelGetLocationMasterRespond.Branch>)
    }

    interface CallBackRosterShifts{
        fun onSuccess(list:ArrayList<AngelMyDutyRosterRecordResponse.history>)
    }

    interface CallBackResidents{
        fun onSuccess(list:ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>)
    }

    /**
     * Runs roster settings, location master, shifts and residents strictly in sequence, each
     * started from the previous success callback. If any step fails or reports no success, the
     * later steps never start and `callBack` is never invoked. `callBack` also stays silent when
     * no shift falls on today.
     */
    @Deprecated("not using anymore, use getTodayTasksV2()")
    fun getTodayTasks(ctx:Context,callBack: CallBackTodayTask?){
        val apiInterface = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        // These locals are captured by the nested callbacks, so each one is set only when its own
        // request has succeeded. `locationMaster` is filled but not read by the final step.
        var shifs:ArrayList<AngelMyDutyRosterRecordResponse.history>? = null
        var rosterLocations:ArrayList<AngelGetRosterSettingsRespond.RosterLocation>? =null
        var locationMaster:ArrayList<AngelGetLocationMasterRespond.Branch>? =null
        var residentsBranchMap:ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>? =null

        getRosterSettings(ctx,apiInterface,object:CallBackRosterSettings{
            override fun onSuccess(list: ArrayList<AngelGetRosterSettingsRespond.RosterLocation>) {
                rosterLocations = list
                getLocationMaster(ctx,apiInterface,object:CallBackLocationMaster{
                    override fun onSuccess(list: ArrayList<AngelGetLocationMasterRespond.Branch>) {
                        locationMaster = list
                        getRosterShifts(ctx,apiInterface,object:CallBackRosterShifts{
                            override fun onSuccess(list: ArrayList<AngelMyDutyRosterRecordResponse.history>) {
                                shifs = list
                                getResidents(ctx,apiInterface,object:CallBackResidents{
                                    override fun onSuccess(list: ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>) {
                                        residentsBranchMap = list
                                        var cal = Calendar.getInstance()
                                        // Builds the key in the same unpadded day-month-year form
                                        // that `generateCalendarData` uses, so the lookup can
                                        // match. `Calendar.MONTH` is zero-based, hence the +1: day
                                        // 5 with MONTH index 2 gives "5-3-" followed by the year.
                                        var currentdate = cal.get(Calendar.DATE).toString()+"-"+(cal.get(Calendar.MONTH) + 1).toString()+"-"+cal.get(Calendar.YEAR).toString()
                                        var data = generateCalendarData(shifs)
                                        // get match shift of today
                                        var shiftList: ArrayList<AngelMyDutyRosterRecordResponse.history>? = data.get(currentdate)
                                        if(shiftList != null){
                                            var residentsList = getResidentsByShifts(shiftList,rosterLocations,residentsBranchMap)
                                            callBack?.onSuccess(residentsList)
                                        }
                                    }
                                })
                            }
                        })
                    }
                })
            }
        })
    }

    /**
     * Enqueues the roster settings request. `callback` runs only when the body's status is
     * non-null and successful and `result` is non-null. A null `rosterLocations` is passed on as
     * an empty list.
     */
    fun getRosterSettings(ctx: Context, apiService: ApiInterface,callback: CallBackRosterSettings) {
        val request = AngelGetRosterSettingsRequest(ctx)
        val call = apiService.Rst_GetRosterSettings(request)
        call!!.enqueue(object : Callback<AngelGetRosterSettingsRespond> {
            override fun onFailure(call: Call<AngelGetRosterSettingsRespond>, t: Throwable) {
            }
            override fun onResponse(
                call: Call<AngelGetRosterSettingsRespond>,
                response: Response<AngelGetRosterSettingsRespond>
            ) {
                if (response.body()
                        ?.status != null && response.body()?.status!!.success
                ) {
                    val result = response.body()?.result
                    if (result != null) {
                        callback.onSuccess(result.rosterLocations?: ArrayList<AngelGetRosterSettingsRespond.RosterLocation>())
                    }
                }
            }
        })
    }

    /**
     * Same success gate as `getRosterSettings`, but for branch records; a null `branches` becomes
     * an empty list.
     */
    fun getLocationMaster(ctx: Context, apiService: ApiInterface,callback: CallBackLocationMaster) {
        val request = AngelGetLocationMasterRequest(ctx)
        var call = apiService.GetLocationMasterRecords(request)
        call!!.enqueue(object : Callback<AngelGetLocationMasterRespond> {
            override fun onFailure(call: Call<AngelGetLocationMasterRespond>, t: Throwable) {
            }
            override fun onResponse(
                call: Call<AngelGetLocationMasterRespond>,
                response: Response<AngelGetLocationMasterRespond>
            ) {
                if (response.body()?.status != null && response.body()?.status!!.success
                ) {
                    val result = response.body()?.result
                    if (result != null) {
                        callback.onSuccess(result.branches?: ArrayList<AngelGetLocationMasterRespond.Branch>())
                    }
                }
            }
        })
    }

    /**
     * Fetches the user's duty roster history with the same success gate; a null `history` becomes
     * an empty list.
     */
    fun getRosterShifts(ctx: Context, apiService: ApiInterface,callback: CallBackRosterShifts) {
        val request = AngelMyDutyRosterRecordRequest(ctx)
        var call = apiService.GetMyDutyRosterRecord(request)
        call!!.enqueue(object : Callback<AngelMyDutyRosterRecordResponse> {
            override fun onFailure(call: Call<AngelMyDutyRosterRecordResponse>, t: Throwable) {
            }
            override fun onResponse(
                call: Call<AngelMyDutyRosterRecordResponse>,
                response: Response<AngelMyDutyRosterRecordResponse>
            ) {
                if (response.body()
                        ?.status != null && response.body()?.status!!.success
                ) {
                    val result = response.body()?.result
                    if (result != null) {
                        callback.onSuccess(result.history?: ArrayList<AngelMyDutyRosterRecordResponse.history>())
                    }
                }
            }
        })

    }

    /**
     * Fetches resident details per branch with the same success gate; a null `branchDetails`
     * becomes an empty list.
     */
    fun getResidents(ctx: Context, apiService: ApiInterface,callback: CallBackResidents) {
        val request = AngelGetResidentsByBranchRequest(ctx)
        var call = apiService.GetResidentsByBranch(request)
        call!!.enqueue(object : Callback<AngelGetResidentsByBranchRespond> {
            override fun onFailure(call: Call<AngelGetResidentsByBranchRespond>, t: Throwable) {
            }
            override fun onResponse(
                call: Call<AngelGetResidentsByBranchRespond>,
                response: Response<AngelGetResidentsByBranchRespond>) {
                if (
                    response.body()?.status != null && response.body()?.status!!.success
                ) {
                    val result = response.body()?.result
                    if (result != null) {
                        callback.onSuccess(result.branchDetails?: ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>())
                    }
                }
            }
        })
    }

    /**
     * Groups shifts by the local day of their start time. The first shift of a day creates that
     * day's list, and later shifts on the same day are appended in input order. A null or empty
     * input gives an empty map.
     */
    internal fun generateCalendarData(list: List<AngelMyDutyRosterRecordResponse.history>?): HashMap<String, ArrayList<AngelMyDutyRosterRecordResponse.history>> {
        val rootMap = HashMap<String, ArrayList<AngelMyDutyRosterRecordResponse.history>>()
        if (list != null) {
            for (model in list) {
                // Precondition: `convertServertoClient` must return a non-null Calendar for each
                // shift, because the `!!` applied to the month in the key expression throws
                // otherwise.
                var cal = CommonUtils.convertServertoClient(model.shiftStartTime)
                var date = cal?.get(Calendar.DATE).toString() + "-" + (cal?.get(Calendar.MONTH)!! + 1).toString() + "-" + cal?.get(
                    Calendar.YEAR
                ).toString()
                if (!rootMap.containsKey(date)) {
                    val localList = java.util.ArrayList<AngelMyDutyRosterRecordResponse.history>()
                    localList.add(model)
                    rootMap.put(date, localList)
                } else {
                    rootMap.get(date)?.add(model)
                }
            }
        }
        return rootMap
    }

    /**
     * Works in three joins. It collects each shift's location name, keeps the branch names of
     * roster settings whose location name matches one of them, then returns the resident branch
     * entries whose branch name matches. Duplicates multiply rather than merge. Two shifts at
     * location A, with A set to branch B, yield "B" twice, so branch B's entry is added twice.
     */
    fun getResidentsByShifts(shifts:ArrayList<AngelMyDutyRosterRecordResponse.history>,
                             rosterLocationSettings:ArrayList<AngelGetRosterSettingsRespond.RosterLocation>?,
    branchs:ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>?): ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>{
        var locationIds = ArrayList<String>()
       shifts?.forEach {
           locationIds.add(CommonUtils.convertString(it.locationName))
       }

        var branchIds = ArrayList<String>()
        // The outer loop follows the settings order, so `branchIds` is ordered by roster settings,
        // not by shift.
        rosterLocationSettings?.forEach {
            locationIds?.forEach { locationId ->
                if(CommonUtils.isStringSame(locationId,it.locationName))
                    branchIds.add(CommonUtils.convertString(it.branchName))
            }
        }

        var residentByBranchList = ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>()
        // The result follows the order of `branchs`, and it is empty when either optional list is
        // null.
        branchs?.forEach {
            branchIds?.forEach { branchId ->
                if(CommonUtils.isStringSame(branchId,it.branchName))
                    residentByBranchList.add(it)
            }
        }

        return residentByBranchList
    }

    /**
     * Fetches the schedule for the date held in `calendar`. It calls `callBack` once on success,
     * and not at all on failure, on a non-success status or on a null result.
     */
    fun getTodayTasksV2(ctx:Context,calendar: Calendar,callBack: CallBackTodayTaskV2){

        val apiInterface = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        var call = apiInterface?.GetScheduleDetailListWithNavigationRecord(AngelGetScheduleDetailListWithNavigationRecord(ctx,calendar))
        call!!.enqueue(object: Callback<AngelGetScheduleDetailListWithNavigationRecordRespond>{
            override fun onFailure(call: Call<AngelGetScheduleDetailListWithNavigationRecordRespond>, t: Throwable) {
                Log.d("Test","erro")
            }

            override fun onResponse(
                call: Call<AngelGetScheduleDetailListWithNavigationRecordRespond>,
                response: Response<AngelGetScheduleDetailListWithNavigationRecordRespond>
            ) {
                if (response.body()
                        ?.status != null && response.body()?.status!!.success
                ) {
                   var scheduleInstance = response.body()?.result ?: return

                    var finalList = ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>()

                    // Sorts the server's list in place before filtering. `finalList` therefore
                    // inherits route order, and the `allList` argument passed to `callBack` is
                    // this same sorted list.
                    scheduleInstance.scheduleWithNavigation?.let { Collections.sort(it , SortHelperKotlin.RouteOrder()) }

                    // keep only records that have at least one task linked to a patient
                    scheduleInstance.scheduleWithNavigation?.forEach{

                        var found = false;
                        // `return@forEach` only ends the lambda for the current task, so the scan
                        // goes on over the remaining tasks. The outcome does not change, because
                        // `found` never goes back to false.
                        it.linkedTasks?.forEach {
                            if (!Strings.isEmptyOrWhitespace(it.patientReferenceNo)) {
                                found = true
                                return@forEach
                            }
                        }
                        // The `contains` check uses equality, so a record equal to one already
                        // kept is added only once.
                        if(found && !finalList.contains(it))
                            finalList.add(it)
                    }

                    // Every linked task of each kept record is grouped, including tasks with a
                    // blank reference. Those are filed under whatever key `convertString` gives
                    // for their reference.
                    val foundSelectedTasks = HashMap<String,ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>>()
                    val foundSelectedTasksPatientAddress = HashMap<String,AngelGetScheduleDetailListWithNavigationRecordRespond.Record>()
                    finalList.forEachIndexed { index, record ->
                        record.linkedTasks?.forEach {
                            // containsKey, put and get all use the converted reference, so
                            // they always agree on the key.
                            if (!foundSelectedTasks.containsKey(CommonUtils.convertString(it.patientReferenceNo))) {
                                val list = ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>()
                                list.add(it)
                                foundSelectedTasks.put(CommonUtils.convertString(it.patientReferenceNo), list)
                            } else {
                                // A task that is equal to one already listed under the same
                                // reference is not added again.
                                if (foundSelectedTasks.get(CommonUtils.convertString(it.patientReferenceNo)) != null && !foundSelectedTasks.get(
                                        CommonUtils.convertString(it.patientReferenceNo)
                                    )!!.contains(it)
                                ) {
                                    foundSelectedTasks.get(CommonUtils.convertString(it.patientReferenceNo))!!.add(it)
                                }
                            }

                            // Each later record overwrites the earlier one. If patient P appears
                            // in the first and third kept records, the map ends up holding the
                            // third.
                            foundSelectedTasksPatientAddress.put(CommonUtils.convertString(it.patientReferenceNo),record)
                        }
                    }

                    // A null schedule is passed on as an empty list, so `allList` is never null.
                    callBack.onSuccess(foundSelectedTasks,finalList,scheduleInstance.scheduleWithNavigation?:ArrayList(),foundSelectedTasksPatientAddress)
                }
            }

        })
    }

    /**
     * Asks the server for the distance and travel time between two coordinate pairs, which are
     * given as strings and passed through `convertString` first. `callBack` fires only on a
     * successful response with a non-null result.
     */
    fun getRouteDirectionFromCurrent(ctx:Context,fromLat:String,fromLog:String,toLat:String,toLog:String,callBack: CallBackGetDirection){
        var apiInterface = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        var request = AngelGetDistanceInfoBetweenRoute(ctx,CommonUtils.convertString(fromLat),
                CommonUtils.convertString(fromLog), CommonUtils.convertString(toLat), CommonUtils.convertString(toLog))
        var call = apiInterface?.GetDistanceInfoBetweenRoute(request)
        call!!.enqueue(object : Callback<AngelGetDistanceInfoBetweenRouteRespond> {
            override fun onFailure(call: Call<AngelGetDistanceInfoBetweenRouteRespond>, t: Throwable) {
            }
            override fun onResponse(
                call: Call<AngelGetDistanceInfoBetweenRouteRespond>,
                response: Response<AngelGetDistanceInfoBetweenRouteRespond>
            ) {
                if (
                    response.body()?.status != null && response.body()?.status!!.success
                ) {
                   var result = response.body()?.result ?: return
                    // Missing fields fall back to 0.0 for numbers and an empty unit, so the caller
                    // always receives three values.
                    var distance = result.TravelDistanceInUserDefindValue?.toDouble() ?: 0.0
                    var travelDistanceUnit = result.TravelDistanceUnit ?: ""
                    var travelTimeInHour = result.TravelTimeInHour?.toDouble() ?: 0.0
                    callBack.onSuccess(distance, travelDistanceUnit,travelTimeInHour )

                }
            }
        })

    }

}
