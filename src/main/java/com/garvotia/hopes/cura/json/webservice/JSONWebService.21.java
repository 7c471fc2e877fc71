package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMBowelMovementChart;
import com.garvotia.hopes.cura.model.request.SDMDailyIntaketTarget;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;
import com.garvotia.hopes.cura.model.request.SDMDataUsageWorkLoadUpdator;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorAvailabilityContainer;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.model.request.SDMPushNotification;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.Objects;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for the ResidentService endpoints and hands them to
 * JSONWebServiceAsyncTaskPost. The key strings are what the server receives, so renaming one
 * changes the request format. Each key is accumulated once, so every value stays a scalar.
 * Accumulating the same key twice would turn it into an array.
 */
public class JSONWebService  {

    /**
     * Sent online only when NetworkHelper.HasAppInOnlineMode is set; otherwise the same body is
     * queued through WebServiceOfflineUpdateHelper. Any exception ends the call quietly: nothing
     * is posted or queued, and invoker gets no callback.
     */
    public static void doSaveDoctorAppointmentRequest(int requestId, JSONWebServiceInterface invoker, SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave model) {
        try {
            JSONObject jobjMain = new JSONObject();

            // With org.json, accumulating a null value leaves the key out, so a null tokenId
            // produces a body with no TokenID at all.
            jobjMain.accumulate("TokenID", model.tokenId);
            // Sent as the string "1", not as a number. The same literal appears in every request
            // here.
            jobjMain.accumulate("ClientTypeID", "1");

            jobjMain.accumulate("AppointmentID", CommonFunctions.convertToString(model.AppointmentID));
            jobjMain.accumulate("DoctorID", CommonFunctions.convertToString(model.DoctorID));
            jobjMain.accumulate("PatientReferenceNo", CommonFunctions.convertToString(model.ResidentRefNo));
            jobjMain.accumulate("AppointmentDateTime", CommonFunctions.convertToString(model.AppointmentDateTime));
            jobjMain.accumulate("Location", CommonFunctions.convertToString(model.Location));
            jobjMain.accumulate("Remark", CommonFunctions.convertToString(model.RequestDetail));
            jobjMain.accumulate("OnlyUpdateStatus", CommonFunctions.convertToString(model.OnlyUpdateStatus));
            jobjMain.accumulate("UpdatedStatus", CommonFunctions.convertToString(model.UpdatedStatus));

            // These two flags are fixed, so every appointment saved through this method carries
            // IsUpdateByCareHome Y and IsUpdateByDoctor N.
            jobjMain.accumulate("IsUpdateByCareHome", "Y");
            jobjMain.accumulate("IsUpdateByDoctor", "N");
            // The body is serialised once, so the queued offline copy matches the online one,
            // including the TokenID held at this moment.
            String stringtoPost = jobjMain.toString();



            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveDoctorsAppointmentRequestRecord", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveDoctorsAppointmentRequestRecord" , invoker, false, "");
            }

        }catch (Exception ex){
        }
    }


    /**
     * The cache lookup is keyed on userId and doctorID. When it returns true, no request is sent
     * and the method returns.
     */
    public static void doGetDoctorAvailability(int requestId, JSONWebServiceInterface invoker, SDMDoctorAvailabilityContainer.SDMDoctorAvailabilityGet model, boolean cacheEnabled) {
        try {
            if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, "", model.userId, String.valueOf(model.doctorID), invoker, cacheEnabled ))
                return;
            else {
                JSONObject jobjMain = new JSONObject();
                jobjMain.accumulate("TokenID", model.tokenId);
                jobjMain.accumulate("ClientTypeID", "1");
                // DoctorID is added raw here, not through convertToString, so its JSON type
                // follows the model field.
                jobjMain.accumulate("DoctorID", model.doctorID);

                String stringtoPost = jobjMain.toString();
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetDoctorAvailabilityRecord", invoker, requestId, model.context).execute();
            }
        }catch (Exception ex){
        }
    }

    /**
     * Runs on AsyncTask.THREAD_POOL_EXECUTOR, so it can overlap the requests started with
     * execute(). Those run one at a time on the serial executor. Completion order against them is
     * not fixed.
     */
    public static void doUpdateResidentDataUsageWorkLoad(int requestId, JSONWebServiceInterface invoker, SDMDataUsageWorkLoadUpdator.SDMResidentDataUsageWorkLoadUpdator model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("ResidentRefNo", CommonFunctions.convertToString(model.residentRefNo));


            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveWorkLoadDetailRecord", invoker, requestId, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception ex){
        }
    }

    public static void doRegisterPushNotificationClietnToken(int requestId, JSONWebServiceInterface invoker, SDMPushNotification.SDMPushNotificationRegisterClientToken model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("RegistrationToken", CommonFunctions.convertToString(model.registrationToken));
            jobjMain.accumulate("DeviceType", CommonFunctions.convertToString(model.deviceType));
            jobjMain.accumulate("AppName", CommonFunctions.convertToString(model.AppName));


            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/RegisterPushNotificationRegistrationToken", invoker, requestId, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception ex){
        }
    }

    /**
     * The cache check sits outside the try, so an exception from it reaches the caller instead of
     * being swallowed. The cache key uses timezoneName, not the schedule range.
     */
    public static void doGetStaffSchedule(int requestId, JSONWebServiceInterface invoker, SDMScheduler.SDMGetStaffSchedules model, String tokenId, String timezoneName, boolean cacheEnabled) {
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, "", model.userId, timezoneName, invoker, cacheEnabled ))
            return;
        try {
            JSONObject jobjMain = new JSONObject();
            // The token comes from the tokenId parameter, not from the model.
            jobjMain.accumulate("TokenID", tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("ScheduleFrom", CommonFunctions.convertToString(model.scheduleFrom));
            jobjMain.accumulate("ScheduleTo", CommonFunctions.convertToString(model.scheduleTo));

            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetMyScheduleRecord", invoker, requestId, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception ex){
        }
    }
    public static void doSaveStaffClockInOut(int requestId, JSONWebServiceInterface invoker, SDMScheduler.SDMSaveStaffSchedule model, String tokenId) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("ScheduleID", CommonFunctions.convertToString(model.scheduleID));
            jobjMain.accumulate("ClockInOutFlag", CommonFunctions.convertToString(model.clockInOutFlag));
            jobjMain.accumulate("ClockedLocation", CommonFunctions.convertToString(model.clockedLocation));
            jobjMain.accumulate("ClockedLocationLatitude", CommonFunctions.convertToString(model.clockedLocationLatitude));
            jobjMain.accumulate("ClockedLocationLongitude", CommonFunctions.convertToString(model.clockedLocationLongitude));
            jobjMain.accumulate("ClockedRemarks", CommonFunctions.convertToString(model.clockedRemarks));

            String stringtoPost = jobjMain.toString();

            // Uses execute(), so this post waits behind any earlier serial AsyncTask.
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveScheduleClockedInOutRecord", invoker, requestId, model.context).execute();

        }catch (Exception ex){
        }
    }

    /**
     * Queued offline with false as the last flag. The fluid balance and daily life saves pass
     * true.
     */
    public static void doSaveLocationDietary(int requestId, JSONWebServiceInterface invoker, SDMLocationDietaryContainer.SDMSaveLocationDietary model) {
        try {
            JSONObject jobjMain = new JSONObject();

            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");

            // SelectedRecords is added as whatever object the model holds. Its JSON form depends
            // on that object's type.
            jobjMain.accumulate("SelectedRecords", model.SelectedRecords);

            String stringtoPost = jobjMain.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveLocationDietaryRecord", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveLocationDietaryRecord" , invoker, false);
            }

        }catch (Exception ex){
        }
    }

    /**
     * No cache lookup and no offline check: this always tries to post.
     */
    public static void doGetLocationDietary(int requestId, JSONWebServiceInterface invoker, SDMLocationDietaryContainer.SDMLocationDietaryGet model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("BranchID", model.BranchID);
            jobjMain.accumulate("WardID", model.WardID);


            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetLocationDietaryRecord", invoker, requestId, model.context).execute();

        }catch (Exception ex){

        }
    }

    public static void doGetFluidBalance(int requestId, JSONWebServiceInterface invoker, SDMFluidBalance.SDMFluidBalanceGet model, boolean cacheEnabled) {
        // Converted before the try, so a failure here or in the cache lookup reaches the caller.
        // The result serves as both the cache key and the posted PatientReferenceNo, so the two
        // always match.
        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", "", invoker, cacheEnabled ))
            return;

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo);
            // A blank or whitespace date is sent as an empty string rather than dropped. For
            // example, "   " becomes "". This keeps StartDate and EndDate present in the body.
            jobjMain.accumulate("StartDate", (Strings.isEmptyOrWhitespace(model.startDate) ? "" : model.startDate));
            jobjMain.accumulate("EndDate", (Strings.isEmptyOrWhitespace(model.endDate) ? "" : model.endDate));
            jobjMain.accumulate("LastHistoryCount", model.LastHistoryCount );
            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetFluidBalanceRecord", invoker, requestId, model.context).execute();

        }catch (Exception ex){
        }

    }

    /**
     * Most fields are added raw, so any that are null are left out of the body. The fields passed
     * through convertToString or convertString are always present.
     */
    public static void doSaveFluidBalance(int requestId, JSONWebServiceInterface invoker, SDMFluidBalance.SDMFluidBalanceSave model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");

            jobjMain.accumulate("ReportDateTime", model.reportDateTime);
            jobjMain.accumulate("PatientReferenceNo", model.patientRefNo);
            jobjMain.accumulate("IntakeOutputFlag", model.intakeOutputFlag);
            jobjMain.accumulate("FluidTypeID", model.fluidTypeId);
            jobjMain.accumulate("ContainerTypeID", model.containerTypeId);
            jobjMain.accumulate("MethodOfIntakeID", model.methodOfIntakeId);
            jobjMain.accumulate("IntakeOutputAmount", model.intakeOutputAmount);
            jobjMain.accumulate("OutputColorID", model.outputColorId);
            jobjMain.accumulate("BreakDownUnits", model.breakDownUnits);
            jobjMain.accumulate("Remarks", model.remarks);
            jobjMain.accumulate("OthersFluidType", model.othersFluidType);
            jobjMain.accumulate("CatheterUsed", CommonFunctions.convertToString(model.catheterUsed));
            jobjMain.accumulate("SampleTaken", model.sampleTaken);

            jobjMain.accumulate("BristolChart", model.bristolChart);
            jobjMain.accumulate("ApplicationMethodID", model.ApplicationMethodID);
            jobjMain.accumulate("RateOfFeed", model.RateOfFeed);
            // Times and witness timestamps go through CommonUtils.convertString. The other string
            // fields here use CommonFunctions.convertToString.
            jobjMain.accumulate("StartTime", CommonUtils.convertString(model.StartTime));
            jobjMain.accumulate("EndTime", CommonUtils.convertString(model.EndTime));
            jobjMain.accumulate("TimeRotated", CommonUtils.convertString(model.TimeRotated));
            jobjMain.accumulate("WitnessUserID1", model.WitnessUserID1);
            jobjMain.accumulate("Witness1DateTime", CommonUtils.convertString(model.Witness1DateTime));
            jobjMain.accumulate("WitnessUserID2", model.WitnessUserID2);
            jobjMain.accumulate("Witness2DateTime", CommonUtils.convertString(model.Witness2DateTime));
            jobjMain.accumulate("WitnessUserID3", model.WitnessUserID3);
            jobjMain.accumulate("Witness3DateTime", CommonUtils.convertString(model.Witness3DateTime));
            jobjMain.accumulate("SupportedBy", model.SupportedBy);
            jobjMain.accumulate("SupportedByHours", model.SupportedByHours);
            jobjMain.accumulate("SupportedByMins", model.SupportedByMins);
            // The key spelling and the model field name differ; the key is what the server reads.
            jobjMain.accumulate("IsThicknerAdded", model.IsTicknerAdded);
            jobjMain.accumulate("ThicknerRemark", model.TicknerRemark);

            String stringtoPost = jobjMain.toString();

            if (NetworkHelper.HasAppInOnlineMode) {

                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveFluidBalanceRecord", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveFluidBalanceRecord" , invoker, true);
            }

        }catch (Exception ex){

        }


    }


    /**
     * Cached per resident only; FromDate and ToDate are not part of the cache key. A hit returns
     * the entry stored for this resident regardless of the range asked for.
     */
    public static void doGetBowelMovementChart(int requestId, JSONWebServiceInterface invoker, SDMBowelMovementChart.SDMBowelMovementChartGet model, boolean cacheEnabled) {
        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", "", invoker, cacheEnabled ))
            return;

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo);
            // FromDate and ToDate are added raw; a null date drops its key.
            jobjMain.accumulate("FromDate", model.FromDate);
            jobjMain.accumulate("ToDate", model.ToDate);

            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetBowelMovementChart", invoker, requestId, model.context).execute();
        }catch (Exception ex){
        }

    }

    /**
     * The cache lookup runs before the save. A true result returns without posting or queuing
     * anything.
     */
    public static void doSaveDailyIntakeTarget(int requestId, JSONWebServiceInterface invoker, SDMDailyIntaketTarget.SDMDailyIntaketTargetSave model, boolean cacheEnabled) {

        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", "", invoker, cacheEnabled ))
            return;

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo );
            // DailyIntakeTarget and DailyIntakeTime are added raw, so null values are left out of
            // the body.
            jobjMain.accumulate("DailyIntakeTarget", model.DailyIntakeTarget);
            jobjMain.accumulate("DailyIntakeTime", model.DailyIntakeTime );
            String stringtoPost = jobjMain.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveFluidBalanceIntakeTarget", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveFluidBalanceIntakeTarget" , invoker, true);
            }

        }catch (Exception ex){

        }
    }

    /**
     * The cache key is dateValue, while the body sends Year and Month. Callers must pass a
     * dateValue that matches them, or a cached reply for another period may be returned.
     */
    public static void doGetDailyLifeActivity(int requestId, JSONWebServiceInterface invoker, SDMDailyLifeActivity.SDMDailyLifeActivityGet model, String dateValue, boolean cacheEnabled) {
        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", dateValue, invoker, cacheEnabled ))
            return;
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo);
            jobjMain.accumulate("Year", model.Year);
            jobjMain.accumulate("Month", model.Month);
            // The key is BranchId, in this casing, for both the get and the save of daily life
            // records.
            jobjMain.accumulate("BranchId", model.BranchId);

            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetDailyLifeActivityRecords", invoker, requestId, model.context).execute();
        }catch (Exception ex){
        }

    }

    /**
     * Unlike the get, the reference number is sent as the model holds it, without convertToString,
     * so a null leaves PatientReferenceNo out.
     */
    public static void doSaveDailyLifeActivity(int requestId, JSONWebServiceInterface invoker, SDMDailyLifeActivity.SDMDailyLifeActivitySave model) {

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");

            jobjMain.accumulate("PatientReferenceNo", model.patientReferenceNo);
            jobjMain.accumulate("Year", model.year);
            jobjMain.accumulate("Month", model.month);
            jobjMain.accumulate("DailyLifeDetails", model.dailyLifeDetails);
            jobjMain.accumulate("SocialActivitySummary", model.socialActivitySummary);
            jobjMain.accumulate("BranchId", model.BranchId );

            String stringtoPost = jobjMain.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveDailyLifeActivityRecords", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveDailyLifeActivityRecords" , invoker, true);
            }


        }catch (Exception ex){

        }


    }

}
