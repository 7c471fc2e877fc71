/*
 * Downloads one kind of detail data for offline use and saves the reply to the web service cache.
 * doInBackground copies seven positional parameters into fields. downloadFromJsonService then
 * picks a single request by tokenID and sends it, with this object as the listener. The reply
 * comes back through onJSONResponse, or through onResponse for token 12, and is passed to
 * WebServiceCacheSaveHelper together with residentRefNo, otherFilter and bAddUserDetail, so those
 * fields must be set before the request is sent. Every callback, on success or error, reports to
 * BulkPullWebServiceData.updateLastWebServiceProcess, and MobiApplication.isForceStopService is
 * checked at entry and again in each branch.
 */
package com.garvotia.cura.services;

import android.os.AsyncTask;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.request.RequestFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorAvailabilityContainer;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.request.SDMNotificationContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AsyncDownloadBulkDetailData extends AsyncTask<Object
        , Void, Void> implements JSONWebServiceInterface, WebServiceInterface  {

    public static final String TAG = "AsyncDownloadBulkDetailData";

    /**
     * Copied from the task parameters and read again by the callbacks when the reply arrives, so
     * one instance serves one download.
     */
    int tokenID;
    boolean bIsJson, bIsSoap;
    String residentRefNo, otherFilter;
    boolean bAddUserDetail;
    /**
     * Month bounds, created lazily by getCalendarStartDate and getCalendarEndDate and kept for the
     * rest of the task.
     */
    Calendar startDate, endDate;
    String userBranchID;

    @Override
    protected Void doInBackground(Object... params) {

        // Checked before params is touched, so a stopped service returns without reading the
        // parameters or sending anything.
        if(MobiApplication.isForceStopService){
            return null;
        }

        // params must hold, in order: token, JSON flag, SOAP flag, resident reference, other
        // filter, add-user-detail flag and branch ID; the (boolean) casts unbox Boolean values and
        // throw if an entry is null or of another type.
        tokenID = CommonFunctions.getIntValue(params[0]);
        bIsJson = (boolean)params[1];
        bIsSoap = (boolean)params[2];
        residentRefNo = CommonFunctions.convertToString(params[3]);
        otherFilter = CommonFunctions.convertToString(params[4]);
        bAddUserDetail = (boolean)params[5];
        userBranchID = CommonFunctions.convertToString(params[6]);
        downloadFromJsonService();
        downloadFromSoapService();
        return null;
    }

    /**
     * The else-if chain on tokenID sends at most one request per task; a token that matches no
     * branch sends nothing, so no callback follows and nothing is cached.
     */
    private void downloadFromJsonService() {

        if(tokenID == 123 && !MobiApplication.isForceStopService){

            // For resident contacts, otherFilter serves as the contact type.
            SDMResidentDetailsContainer.SDMResidentContactsListGet sdmResidentDetails = new SDMResidentDetailsContainer.SDMResidentContactsListGet(MobiApplication.getAppContext());
            sdmResidentDetails.residentRefNo = residentRefNo;
            sdmResidentDetails.contactType = otherFilter;

            JSONWebService.doGetResidentContactListData(tokenID, this, sdmResidentDetails, true);
        }else if(tokenID == 13 && !MobiApplication.isForceStopService){

            // Tokens 13, 1 and 4 share the same window, the first to the last day of the current
            // month, converted to the server format before it is placed in the request.
            Calendar calStartDate = getCalendarStartDate();
            Calendar calEndDate = getCalendarEndDate();

            String offlineStartDate = CommonUtils.converClienttoServer(calStartDate);
            String offlineEndDate = CommonUtils.converClienttoServer(calEndDate);

            RequestFetchShowerPlannedDates requestFetchShowerPlannedDates = new RequestFetchShowerPlannedDates(MobiApplication.getAppContext(),
                    residentRefNo, offlineStartDate, offlineEndDate, SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));
            // clientCacheOtherFilters carries the same filter that onJSONResponse later uses when
            // saving the cache.
            requestFetchShowerPlannedDates.clientCacheOtherFilters = otherFilter;
            JSONWebService.doFetchShowerPlannedDates(tokenID, this, requestFetchShowerPlannedDates, true);
        }else if(tokenID == 1 && !MobiApplication.isForceStopService){

            Calendar calStartDate = getCalendarStartDate();
            Calendar calEndDate = getCalendarEndDate();

            String offlineStartDate = CommonUtils.converClienttoServer(calStartDate);
            String offlineEndDate = CommonUtils.converClienttoServer(calEndDate);

            RequestEventList requestEventList = new RequestEventList(MobiApplication.getAppContext(), residentRefNo, offlineStartDate, offlineEndDate, SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()), 0);
            requestEventList.clientCacheOtherFilters = otherFilter;

            JSONWebService.doGetEventList(tokenID, this, requestEventList, true);
        }else if(tokenID == 4 && !MobiApplication.isForceStopService){
            Calendar calStartDate = getCalendarStartDate();
            Calendar calEndDate = getCalendarEndDate();

            String offlineStartDate = CommonUtils.converClienttoServer(calStartDate);
            String offlineEndDate = CommonUtils.converClienttoServer(calEndDate);

            RequestGetPlannedAndResidentBookingMenuListForDay requestGetPlannedAndResidentBookingMenuListForDay
                    = new RequestGetPlannedAndResidentBookingMenuListForDay(MobiApplication.getAppContext(),
                    residentRefNo, offlineStartDate, offlineEndDate, SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));
            requestGetPlannedAndResidentBookingMenuListForDay.clientCacheOtherFilters = otherFilter;

            JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(tokenID, this, requestGetPlannedAndResidentBookingMenuListForDay, true);
        }else if(tokenID == 1101 && !MobiApplication.isForceStopService){
            // The time is cleared so fromDate and toDate hold the same midnight value, which gives
            // a one-day range.
            Calendar cal = Calendar.getInstance();
            CommonFunctions.clearTimePart(cal);
            String today = CommonUtils.converClienttoServer(cal);

            SDMNotificationContainer.SDMBirthDayNotificationGet sDMBirthDayNotificationGet = new SDMNotificationContainer.SDMBirthDayNotificationGet(MobiApplication.getAppContext());
            sDMBirthDayNotificationGet.fromDate = today;
            sDMBirthDayNotificationGet.toDate = today;

            JSONWebService.doGetResidentBirthDay(tokenID, this, sDMBirthDayNotificationGet, true);
        }else if(tokenID == 162 && !MobiApplication.isForceStopService){

            // This checklist is scoped to the resident and the user's branch with template type
            // "1"; token 160 below uses template "2" and a blank resident, so it covers the whole
            // branch.
            SDMHealthSafetyContainer.SDMHSCheckListGet sDMHSCheckListGet = new SDMHealthSafetyContainer.SDMHSCheckListGet(MobiApplication.getAppContext());
            sDMHSCheckListGet.residentRefNo = residentRefNo;
            sDMHSCheckListGet.templateType = "1";
            sDMHSCheckListGet.branchID = userBranchID;

            JSONWebService.doGetHealthSafetyCheckList(tokenID, this, sDMHSCheckListGet, true);
        }else if(tokenID == 160 && !MobiApplication.isForceStopService){

            SDMHealthSafetyContainer.SDMHSLocationGet sdmhsLocationGet = new SDMHealthSafetyContainer.SDMHSLocationGet(MobiApplication.getAppContext());
            sdmhsLocationGet.residentRefNo = "";
            sdmhsLocationGet.templateType = "2";
            sdmhsLocationGet.branchID = userBranchID;

            JSONWebService.doGetHealthLocation(tokenID, this, sdmhsLocationGet, true);
        }else if(tokenID == 161 && !MobiApplication.isForceStopService){
            // Nothing is downloaded for this token.
        }else if(tokenID == 176 && !MobiApplication.isForceStopService){

            SDMComplaintContainer.SDMComplaintGet sdmComplaintGet = new SDMComplaintContainer.SDMComplaintGet(MobiApplication.getAppContext());
            sdmComplaintGet.residentRefNo = residentRefNo;
            sdmComplaintGet.category = otherFilter;
            // Complaints use the application-wide downloadable date range rather than the current
            // month, and otherFilter as the category.
            sdmComplaintGet.startDate =  MobiApplication.getDownloadableStartDate();
            sdmComplaintGet.endDate =  MobiApplication.getDownloadableEndDate();

            JSONWebService.doGetComplaintList(tokenID, this, sdmComplaintGet, true);
        }else if(tokenID == 131 && !MobiApplication.isForceStopService){

            SDMAssessmentContainer.SDMAssessmnetSafeGuardGet sdmAssessmnetSafeGuardGet = new SDMAssessmentContainer.SDMAssessmnetSafeGuardGet(MobiApplication.getAppContext());
            sdmAssessmnetSafeGuardGet.residentRefNo = residentRefNo;
            // Here otherFilter carries a numeric header ID, which CommonFunctions.getIntValue
            // converts; tokens 130 and 132 below read their IDs the same way.
            sdmAssessmnetSafeGuardGet.safeGuardHeaderID = CommonFunctions.getIntValue(otherFilter);
            sdmAssessmnetSafeGuardGet.startDate = MobiApplication.getDownloadableStartDate();
            sdmAssessmnetSafeGuardGet.endDate = MobiApplication.getDownloadableEndDate();

            JSONWebService.doGetAssessmentSafeGuard(tokenID, this, sdmAssessmnetSafeGuardGet, true);
        }else if(tokenID == 130 && !MobiApplication.isForceStopService){

            SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet sdmAssessmnetWaterLowPressureGet = new SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet(MobiApplication.getAppContext());
            sdmAssessmnetWaterLowPressureGet.residentRefNo = residentRefNo;
            sdmAssessmnetWaterLowPressureGet.recordID = CommonFunctions.getIntValue(otherFilter);
            sdmAssessmnetWaterLowPressureGet.startDate = MobiApplication.getDownloadableStartDate();
            sdmAssessmnetWaterLowPressureGet.endDate = MobiApplication.getDownloadableEndDate();

            JSONWebService.doGetAssessmentWaterLowPressureSafe(tokenID, this, sdmAssessmnetWaterLowPressureGet, true);
        }else if(tokenID == 132 && !MobiApplication.isForceStopService){

            SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet sdmAssessmentWOwnMedicineGet = new SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet(MobiApplication.getAppContext());
            sdmAssessmentWOwnMedicineGet.residentRefNo = residentRefNo;
            sdmAssessmentWOwnMedicineGet.selfAdminMedicineHeaderId = CommonFunctions.getIntValue(otherFilter);

            JSONWebService.doGetAssessmentSelfMedicine(tokenID, this, sdmAssessmentWOwnMedicineGet, true);
        }else if(tokenID == 146 && !MobiApplication.isForceStopService){

            SDMEventContainer.SDMEventMemberGet sdmEventMemberGet = new SDMEventContainer.SDMEventMemberGet(MobiApplication.getAppContext());
            // otherFilter must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException otherwise and nothing in this method catches it; tokens 141
            // and 156 have the same requirement.
            sdmEventMemberGet.eventMemberType = Integer.valueOf(otherFilter);

            // The literal 146 equals tokenID in this branch, so the token the callback sees is
            // unchanged; branches 141, 156, 7, 10, 17 and 12 follow the same pattern.
            JSONWebService.doGetEventMemberSelectionData(146, this, sdmEventMemberGet, true);
        }else if(tokenID ==  141 && !MobiApplication.isForceStopService){

            SDMStaff.SDMStaffGet sdmStaffGet = new SDMStaff.SDMStaffGet(MobiApplication.getAppContext());
            sdmStaffGet.staffID = -1;
            sdmStaffGet.staffTypeID = SDMStaff.SDMStaffGet.STAFF_INTERNALSTAFF;
            sdmStaffGet.branchID = Integer.valueOf(otherFilter);

            JSONWebService.doGetStaffDetail(141, this, sdmStaffGet, true);
        }else if(tokenID ==  156 && !MobiApplication.isForceStopService){

            SDMDoctorAvailabilityContainer.SDMDoctorAvailabilityGet sdmDoctorAvailabilityGet = new SDMDoctorAvailabilityContainer.SDMDoctorAvailabilityGet(MobiApplication.getAppContext());
            sdmDoctorAvailabilityGet.doctorID = Integer.valueOf(otherFilter);

            JSONWebService.doGetDoctorAvailability(156, this, sdmDoctorAvailabilityGet, true);
        }else if(tokenID ==  7 && !MobiApplication.isForceStopService){

            // otherFilter is the floor identifier for the shower list.
            RequestGetShowerInFloor requestGetShowerInFloor = new RequestGetShowerInFloor(MobiApplication.getAppContext(),
                    otherFilter, SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));
            JSONWebService.doGetShowerInFloor(7, this, requestGetShowerInFloor, true);

        }else if(tokenID ==  10 && !MobiApplication.isForceStopService){

            Calendar cal = Calendar.getInstance();

            // Only 1, 2 or 3 move the start back by that many months; any other value leaves the
            // start at the current moment.
            int offLineDuration =  SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth();
            switch (offLineDuration){
                case 1:
                    cal.add(Calendar.MONTH, -1);
                    break;
                case 2:
                    cal.add(Calendar.MONTH, -2);
                    break;
                case 3:
                    cal.add(Calendar.MONTH, -3);
                    break;
            }

            Calendar calEnd = Calendar.getInstance();

            String offlineStartDate = CommonUtils.converClienttoServer(cal);
            // Calendar is lenient by default, so a day past the end of the month rolls over: in a
            // 31-day month, day 28 + 7 = 35 becomes the 4th of the next month.
            calEnd.set(Calendar.DAY_OF_MONTH, calEnd.get(Calendar.DAY_OF_MONTH) + 7);
            String offlineEndDate = CommonUtils.converClienttoServer(calEnd);

            String floorId = otherFilter;
            // The resident is left blank, so the plan is fetched for the whole floor named in
            // otherFilter.
            RequestFetchShowerPlan requestFetchShowerPlan = new RequestFetchShowerPlan(MobiApplication.getAppContext(), "", offlineStartDate, offlineEndDate, floorId,
                    SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));

            JSONWebService.doFetchShowerPlan(10, this, requestFetchShowerPlan, true);

        }else if(tokenID ==  17 && !MobiApplication.isForceStopService){

            try {
                // otherFilter is expected as "floorId,showerId,showerType"; with fewer than three
                // parts, arr[1] or arr[2] throws, the catch logs it, and no request or callback
                // follows.
                String[] arr = otherFilter.split(",");
                String floorId = arr[0];
                String showerId = arr[1];
                String showerType = arr[2];

                RequestFetchAvailableSlotForShowerPlan requestFetchAvailableSlotForShowerPlan = new RequestFetchAvailableSlotForShowerPlan(MobiApplication.getAppContext(), showerId, showerType, floorId,
                        SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));
                requestFetchAvailableSlotForShowerPlan.clientCacheOtherFilters = floorId;
                // otherFilter is narrowed to the floor alone so onJSONResponse saves the slots
                // under the same key as clientCacheOtherFilters.
                otherFilter = floorId;
                JSONWebService.doFetchAvailableSlotForShowerPlan(17, this, requestFetchAvailableSlotForShowerPlan, true);
            }catch (Exception ex){
                Log.e(TAG, ex.getMessage(), ex);
            }

        }else if(tokenID ==  12 && !MobiApplication.isForceStopService){

            // Token 12 goes through the SOAP WebService rather than JSON, so its reply arrives in
            // onResponse; the request uses the current server time and fixed flag arguments.
            RequestGetTaskListRecord requestGetTaskListRecord = new RequestGetTaskListRecord(MobiApplication.getAppContext(), "", CommonUtils.getCurrentDateTimeStringForServer(),
                    "Y","Y", "N", "N", "Y", "N", "", "", 1, "R");

            WebService.doGetTaskListRecord(12, this, requestGetTaskListRecord, true);
        }
    }
    private void downloadFromSoapService() {
    }

    @Override
    public void onJSONParse(int tokenID, Response responseObject) {

    }

    /**
     * Only a successful, non-empty reply is saved. When a resident reference is set, the cache
     * entry is tied to a PatientProfile carrying it; otherwise the entry is saved without a
     * resident.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseHeader, String responseString, int tokenID) {
        // Activity is reported before the success check, so failed and empty replies also count.
        BulkPullWebServiceData.updateLastWebServiceProcess();

        if(responseHeader.isSuccess() && !CommonFunctions.isNullOrEmpty(responseString)) {
            if(!CommonFunctions.isNullOrEmpty(residentRefNo)) {

                PatientProfile patientProfile = new PatientProfile();
                patientProfile.setPatientReferenceNo(residentRefNo);
                WebServiceCacheSaveHelper.save_JSON(responseHeader, responseString, tokenID, patientProfile, otherFilter, bAddUserDetail);
            }else {
                WebServiceCacheSaveHelper.save_JSON(responseHeader, responseString, tokenID, otherFilter, bAddUserDetail);
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus jsonError, int tokenID, MobiException e) {
        // An error still reports activity, but nothing is saved.
        BulkPullWebServiceData.updateLastWebServiceProcess();
    }

    @Override
    public void onParse(int tokenID, Response responseObject) {

    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseHeader, SoapObject sentRequest, SoapPrimitive resultObject, String responseString, int tokenID) {
        BulkPullWebServiceData.updateLastWebServiceProcess();
        // The null checks guard both the header and the sent request; of the SOAP replies, only
        // token 12 is saved, with an empty filter.
        if(responseHeader != null && responseHeader.isSuccess() && sentRequest != null && !CommonFunctions.isNullOrEmpty(responseString)) {
            if(tokenID == 12) {
                WebServiceCacheSaveHelper.save_SOAP(tokenID, responseHeader, responseString, "", true);
            }
        }
    }

    @Override
    public void onError(int tokenID, MobiException e) {
        BulkPullWebServiceData.updateLastWebServiceProcess();
    }


    /**
     * Builds the first day of the current month on first use, keeping the current time of day;
     * because it is synchronized, the first caller creates the instance and later calls return
     * that same object.
     */
    private synchronized Calendar getCalendarStartDate() {
        if(startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(Calendar.DAY_OF_MONTH, 1);
        }
        return startDate;
    }

    private synchronized Calendar getCalendarEndDate() {
        if(endDate == null) {
            endDate = Calendar.getInstance();
            // getActualMaximum gives the length of the month, for example 30 in a 30-day month, so
            // the end is the last day of the month at the current time of day.
            endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return endDate;
    }

}
