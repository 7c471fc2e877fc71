/*
 * Downloads the offline copy of one resident's records. doInBackground picks the resident at a
 * given list position and fires a long series of SOAP and JSON requests, each gated by
 * permissions, menu choices and the global stop flag and tagged with a numeric service ID. It then
 * hands further per-category requests to AsyncDownloadBulkDetailData. Replies come back to this
 * same object through onJSONResponse, onResponse, onJSONError or onError, which route by that ID,
 * cache most bodies through WebServiceCacheSaveHelper and start file downloads for records that
 * reference files. Two synchronized counters tie the flow together, and after each routed reply
 * checkForStopService broadcasts progress and tells the listener this position is finished once
 * the counters match.
 */
package com.garvotia.cura.services;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.offlinemode.OfflineModeHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.FinalWishReponseItem;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.request.RequestFinalWish;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientPreferenceRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAssessmentFormsSumamry;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAuditReview;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBehaviorChart;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBradenScale;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlan;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.webservicehelper.WSHChoking;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyLifeActivity;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyLivingScale;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyOccurrences;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDisabilityScale;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEatingAndDrinking;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFallPreventionRisk;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGAF;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHIndividualiseAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHKeyRisksandCareSummary;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLifeStory;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadStaffDynamicForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMCA;
import com.garvotia.hopes.cura.model.webservicehelper.WSHManualHandling;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicalHistory;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMentalCapacity;
import com.garvotia.hopes.cura.model.webservicehelper.WSHModifiedBarthelIndex;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPCPForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalBelongings;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalCheckList;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPreAdmissionForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentDocuments;
import com.garvotia.hopes.cura.model.webservicehelper.WSHReviewForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHServiceLog;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSuicideAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSummaryOfCareplans;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSupportPlan;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSwallowingAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHTransitionPlan;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.model.webservicehelper.WSHZBI12;
import com.garvotia.hopes.cura.model.webservicehelper.WSHZBI4;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.bodymap.WoundDressingDataHolder;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Handles a single resident per instance. Because it implements both callback interfaces and
 * passes itself as the callback to almost every request, all replies for that resident arrive at
 * this object. The fields below are shared between the background thread that issues requests and
 * whatever threads deliver the callbacks. Parameters are an Integer position followed by a String
 * branch ID; results are reported only through the listener and broadcasts, never through the
 * AsyncTask result, which is Void.
 */
public class AsyncDownloadBulkData_ResidentData extends AsyncTask<Object, Void, Void> implements JSONWebServiceInterface, WebServiceInterface 
{
    /**
     * Notified through onWebServicesLoaded when the counters match after a reply; may be null, in
     * which case checkForStopService only broadcasts progress.
     */
    AsyncDownloadBulkData_ResidentData_Listener listener;
    public static final String TAG = "AsyncDownloadBulkData_ResidentData";
    /**
     * Action string of the progress Intent built in broadcastProgress; a receiver inside this app
     * must filter on this exact value to see the currentPosition, max and progress extras.
     */
    public static final String DOWNLOAD_PROGRESS_ACTION = "DOWNLOAD_PROGRESS_ACTION";

    /**
     * Held by reference from the constructor; doInBackground indexes it with the position
     * parameter and uses its size to compute total, so it must not shrink while the task runs.
     */
    ArrayList<PatientProfile> arrPatientList;
    /**
     * Number of requests issued and counted so far for this resident. It grows while downloads are
     * running, for example when the dynamic form menu reply (ID 157) issues one more request per
     * form, so the finish point can move later.
     */
    int requestedCount = 0;
    /**
     * Number of replies and errors counted so far. It is compared with requestedCount in
     * checkForStopService; both are read and written only through the synchronized helpers below.
     */
    int respondCount = 0;
    /**
     * Set from params[1] in doInBackground. It is parsed with Integer.valueOf for the incident
     * report and medical history requests, so a value that is not a decimal integer throws
     * NumberFormatException there, and it is also forwarded as the last argument to every
     * AsyncDownloadBulkDetailData task.
     */
    String userBranchID = "";
    /**
     * Index of the resident in arrPatientList handled by this task; reported in the listener call,
     * in the broadcast and in the log line.
     */
    int currentPosition = 0;
    /**
     * Last valid index of the list, size minus one, so with five residents it is 4; used only for
     * logging as currentPosition=total.
     */
    int total = 0;

    /**
     * Menu names the user picked for download. A null set makes the matching isDownloadable check
     * return false, which skips every request gated by that check.
     */
    Set<String> selectedLeftMenus,selectedRightMenus;

    /**
     * Stores the list and both sets by reference without copying them, so later changes by the
     * caller are seen by this task.
     */
    public AsyncDownloadBulkData_ResidentData(ArrayList<PatientProfile> arrPatientList, AsyncDownloadBulkData_ResidentData_Listener listener, Set<String > selectedLeftMenus,Set<String > selectedRightMenus) {
        this.arrPatientList = arrPatientList;
        this.listener = listener;
        this.selectedLeftMenus=selectedLeftMenus;
        this.selectedRightMenus=selectedRightMenus;
    }

    /**
     * Callback from the task to its owner, called with currentPosition each time
     * checkForStopService finds the request and reply counters equal, which can be more than once
     * if new requests are issued after an earlier match.
     */
    public interface AsyncDownloadBulkData_ResidentData_Listener
    {
        void onWebServicesLoaded(int position);
    }

    /**
     * The resident being downloaded. Set once in doInBackground before any request is issued and
     * then read by every callback to key the cached responses, so callbacks depend on it already
     * being assigned.
     */
    PatientProfile theResident;

    /**
     * Used only to label the log line written by checkForStopService; throws if theResident is
     * still null.
     */
    private synchronized String getResidentName()
    {
        return theResident.getPatientName();
    }
    /**
     * Called right after each request call to count it; synchronized so that increments from the
     * issuing thread and from callback threads that fan out extra requests do not lose updates.
     */
    private synchronized void updateRequestCount(String webcallName)
    {
        requestedCount++;
        Log.d(TAG, "Test request : " + webcallName + " , request " + requestedCount);
    }
    /**
     * Counts one reply or error. Error callbacks pass the label prefixed with "e " so that log
     * output tells failures apart from successful replies.
     */
    private synchronized void updateRespondCount(String webcallName)
    {
        respondCount++;
        Log.d(TAG, "Test respond : " + webcallName + " , respond " + respondCount);
    }
    /**
     * Synchronized reads so that checkForStopService and broadcastProgress see the latest counts
     * written by other threads.
     */
    private synchronized int getRequestedCount()
    {
        return requestedCount;
    }
    private synchronized int getRespondCount()
    {
        return respondCount;
    }

    /**
     * Returns true when any entry of selectedLeftMenus matches the given menu name under
     * CommonUtils.isStringSame; a null set or no match returns false. The loop stops at the first
     * match.
     */
    boolean isDownloadableLeftMenu(String selected)
    {
        if (selectedLeftMenus!=null) {
            for (String s : selectedLeftMenus) {
                if (CommonUtils.isStringSame(s,selected)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as isDownloadableLeftMenu but against selectedRightMenus; null also gives false.
     */
    boolean isDownloadableRightMenu(String selected)
    {
        if (selectedRightMenus!=null) {
            for (String s : selectedRightMenus) {
                if (CommonUtils.isStringSame(s,selected)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the AsyncTask worker thread. It only issues requests: the data arrives later through
     * the callbacks, so returning null here does not mean the download has finished.
     */
    protected Void doInBackground(Object... params) {
        // If a stop was requested before this task started, no fields are set and no request is
        // sent, so no callback will ever report this position to the listener.
        if (MobiApplication.isForceStopService)
            return null;
        // The first parameter must be an Integer and the second a String; any other types throw
        // ClassCastException at these casts.
        currentPosition = (Integer) params[0];
        // Computed as the last index rather than the count, for example 10 residents give total 9,
        // which matches currentPosition on the final resident.
        total = arrPatientList.size() - 1;

        // Throws IndexOutOfBoundsException if the position is outside the list; a null entry is
        // allowed and handled just below.
        theResident = arrPatientList.get(currentPosition);
        userBranchID = (String) params[1];
        // A null resident ends the task with no requests, so the listener is never called for this
        // position.
        if (theResident == null)
            return null;

        // The main record requests are issued first, then the detail tasks; each method checks the
        // stop flag again, so a stop raised during the first still prevents the second from
        // sending.
        downloadResidentData(theResident);

        callLoadResidentDetailData(theResident);

        return null;
    }

    /**
     * Starts separate AsyncDownloadBulkDetailData tasks, one per category or filter value. None of
     * these calls goes through updateRequestCount, so they do not take part in the requestedCount
     * versus respondCount comparison in this class.
     */
    private void callLoadResidentDetailData(PatientProfile patient)
    {
        // The reference number is converted to a String once here because every detail task takes
        // it as a String parameter.
        String residentRefNo = CommonFunctions.convertToString(patient.getPatientReferenceNo());

        // Service 123 is requested up to four times, once per contact category code, each guarded
        // by its own permission tag and by the stop flag.
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY") && !MobiApplication.isForceStopService)
            callDownloadBulkDetailData(123, false, true, residentRefNo, "FM", false);

        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY") && !MobiApplication.isForceStopService)
            callDownloadBulkDetailData(123, false, true, residentRefNo, "EC", false);

        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL") && !MobiApplication.isForceStopService)
            callDownloadBulkDetailData(123, false, true, residentRefNo, "MD", false);

        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS") && !MobiApplication.isForceStopService)
            callDownloadBulkDetailData(123, false, true, residentRefNo, "OT", false);

        // Shower, calendar events and menu downloads are filtered by the current month formatted
        // as "MMMM yyyy" in the default locale, that is the full month name followed by a
        // four-digit year.
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_MYDAIRY_SHOWER") && !MobiApplication.isForceStopService)
            callDownloadBulkDetailData(13, false, true, residentRefNo, CommonUtils.getFormattedDateStringFromCalendar(Calendar.getInstance(Locale.getDefault()),"MMMM yyyy"), true);
        // This one is gated by a general menu permission rather than a resident menu permission,
        // unlike its neighbours.
        if(PermissionHelper.GeneralMenuCanView("TABL_G_CALENDAR_EVENTS") && !MobiApplication.isForceStopService)
            callDownloadBulkDetailData(1, false, true, residentRefNo, CommonUtils.getFormattedDateStringFromCalendar(Calendar.getInstance(Locale.getDefault()),"MMMM yyyy"), true);
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_MYDAIRY_MENU") && !MobiApplication.isForceStopService)
            callDownloadBulkDetailData(4, false, true, residentRefNo,CommonUtils.getFormattedDateStringFromCalendar(Calendar.getInstance(Locale.getDefault()),"MMMM yyyy"), true);

        // One service 176 task is started per entry of the complaintfeedbackcategorytype string
        // array, so an empty array sends nothing.
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_COMPLAINTSFEEDBACK") && !MobiApplication.isForceStopService) {
            for (String type:MobiApplication.getAppContext().getResources().getStringArray(R.array.complaintfeedbackcategorytype))
            {
                // Re-checked inside the loop so that a stop raised partway through the categories
                // leaves the remaining ones unsent.
                if (MobiApplication.isForceStopService)
                    break;
                callDownloadBulkDetailData(176,false, true, residentRefNo, type, true);
            }
        }

        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTSAFEGUARDING") && !MobiApplication.isForceStopService)
        {
            // Each of the three assessments below is fetched twice, with filter values "-1" and
            // "0", and the pair is sent together once the permission and stop checks pass.
            callDownloadBulkDetailData(131,false, true, residentRefNo, "-1", false);
            callDownloadBulkDetailData(131,false, true, residentRefNo, "0", false);
        }
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK") && !MobiApplication.isForceStopService)
        {
        	callDownloadBulkDetailData(130,false, true, residentRefNo, "-1", false);
            callDownloadBulkDetailData(130,false, true, residentRefNo, "0", false);
        }
        
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION") && !MobiApplication.isForceStopService)
        {
        	callDownloadBulkDetailData(132,false, true, residentRefNo, "-1", false);
            callDownloadBulkDetailData(132,false, true, residentRefNo, "0", false);
        }

        // Final detail request with an empty resident reference and filter and the first flag set;
        // it is sent whenever no stop has been requested, without any permission check.
        if(!MobiApplication.isForceStopService)
            callDownloadBulkDetailData(12,true, false, "","",true);
    }

    /**
     * Sends the resident's main record requests in a fixed order. Every block checks
     * MobiApplication.isForceStopService first, so a stop halts new requests but replies already
     * on their way are still counted by the callbacks.
     */
    private  void downloadResidentData(PatientProfile p) {
        if (p == null) {
            return;
        }
        // The patient record request has no permission or stop check, so it goes out for every
        // non-null resident; its reply comes back as SOAP service type 4 in onResponse.
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(MobiApplication.getAppContext(), p.getPatientReferenceNo(), null, null, null, null), true);
        updateRequestCount("FIND_PATIENT_RECORD");

        // Permission check comes first here; when both the permission and the stop checks pass,
        // the request is sent and counted.
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DASHBOARD") && !MobiApplication.isForceStopService) {
            WebService.doGetResidentDashBoard(52, this, new RequestDashBoard(MobiApplication.getAppContext(), theResident.getPatientReferenceNo()), true);
            updateRequestCount("GET_RESIDENT_DASH_BOARD");
        }
        // Needs both the TABL_R_ASSESSMENT permission and the "Forms" left menu to have been
        // selected; either missing skips the request.
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENT") && !MobiApplication.isForceStopService && isDownloadableLeftMenu("Forms")) {
            WebService.doGetPatientAssessmentRecord(7, this, new RequestGetPatientAssessmentRecord(MobiApplication.getAppContext(), theResident.getPatientReferenceNo()), true);
            updateRequestCount("GET_PATIENT_ASSESSMENT_RECORD");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES") && !MobiApplication.isForceStopService) {
            WebService.doGetPatientPreferenceRecord(8, this, new RequestGetPatientPreferenceRecord(MobiApplication.getAppContext(), theResident.getPatientReferenceNo()), true);
            updateRequestCount("GET_PATIENT_PREFERENCE_RECORD");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_TODOLIST") && !MobiApplication.isForceStopService && isDownloadableLeftMenu("To Do List")) {
            // Task list request for the current server date-time; the reply arrives as SOAP type
            // 12 and is cached with the extra flag set to true.
            WebService.doGetTaskListRecord(12, this, new RequestGetTaskListRecord(MobiApplication.getAppContext(), theResident.getPatientReferenceNo(), CommonUtils.getCurrentDateTimeStringForServer(), "Y", "Y", "N", "N", "Y", "N", "", "", 1, "L"), true);
            updateRequestCount("GET_TASK_LIST_RECORD");
        }
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DAILYREPORT") && !MobiApplication.isForceStopService && isDownloadableLeftMenu(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT)) {
            // The progress report covers the last 14 days: calendar is moved back 14 days while
            // calendar2 stays at now, and both are converted to server format as start and end.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -14);
            Calendar calendar2 = Calendar.getInstance();
            String startDate = CommonUtils.convertClienttoServer(calendar);
            String endDate = CommonUtils.convertClienttoServer(calendar2);
            WebService.doGetProgressReportRecord(41, this, new RequestGetProgressReportRecord(MobiApplication.getAppContext(), theResident.getPatientReferenceNo()), true, startDate, endDate);
            // The daily-report care plan is loaded together with the progress report but no
            // updateRequestCount call is made for it, so only one request is counted for the two
            // calls.
            WSHCarePlanForDailyReport.getInstance().loadCarePlanForDailyReportGetData(MobiApplication.getAppContext(), this, true, theResident);
            updateRequestCount("GET_PROGRESS_REPORT_RECORD");
        }

        // Sent if any of the three vital signs permissions is granted.
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_VITALSIGNSNEWS") || PermissionHelper.ResidentMenuPlainCanView("TABL_R_VITALSIGNSPLUS")
                || PermissionHelper.ResidentMenuPlainCanView("TABL_R_VITALSIGNSNEWS2")) {
        	// Unlike the other blocks this check returns from the whole method, so a stop here
        	// also skips every request that follows, not just vital signs.
        	if(MobiApplication.isForceStopService){
                return;
            }
            // The "All" argument here is matched by the "All" passed to save_SOAP when type 28
            // replies, so the cached entry lines up with this request.
            WebService.doGetVitalSignsRecord(28, this, new RequestGetVitalSignRecord(MobiApplication.getAppContext(), theResident.getPatientReferenceNo(), 1), "All", true);
            updateRequestCount("GET_VITAL_SIGNS");
        }
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PROGRESSRECORD") && !MobiApplication.isForceStopService && isDownloadableLeftMenu("Progress Record")) {
            // Progress records cover the last 7 days: the start date is 7 days before now, the end
            // date is the current date, both formatted with style 1.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            WebService.doGetProgressRecord(46, this, new RequestGetProgressRecord(MobiApplication.getAppContext(), theResident.getPatientReferenceNo(), CommonUtils.getFormattedDate(calendar, 1), CommonUtils.getCurrentDate(1)), "", true);
            updateRequestCount("GET_PROGRESS_RECORD");
        }

        // Either the resident-level or the general-level consumables permission is enough.
        if ((PermissionHelper.ResidentMenuPlainCanView("TABL_R_CONSUMABLESISSUED")|| PermissionHelper.GeneralMenuCanView("TABL_G_CONSUMABLESISSUED")) && !MobiApplication.isForceStopService) {
            WebService.doGetPatientConsumablesRecord(37, this, new RequestGetPatientConsumablesRecord(MobiApplication.getAppContext(), theResident.getPatientReferenceNo()), true);
            updateRequestCount("GET_PATIENT_CONSUMABLES_RECORD");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTORALHEALTH") && !MobiApplication.isForceStopService) {
            // The oral health request asks for master record 0 within the downloadable date range;
            // the reply (ID 129) is cached with "0" to match.
            SDMAssessmentContainer.SDMAssessmnetOralHealthGet assessmnetOralHealthGet = new SDMAssessmentContainer.SDMAssessmnetOralHealthGet(MobiApplication.getAppContext());
            assessmnetOralHealthGet.residentRefNo = theResident.getPatientReferenceNo();
            assessmnetOralHealthGet.OralHealthMasterID = 0;
            assessmnetOralHealthGet.startDate = MobiApplication.getDownloadableStartDate();
            assessmnetOralHealthGet.endDate = MobiApplication.getDownloadableEndDate();
            JSONWebService.doGetAssessmentOralHealth(129, this, assessmnetOralHealthGet, true);
            updateRequestCount("GET_ASSESSMENT_ORALHEALTH");
        }
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL") && !MobiApplication.isForceStopService) {
            // Record ID "0" is sent and the reply (ID 183) is cached under "0" as well.
            SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet assessmnetMUSTNutritionalGet = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(MobiApplication.getAppContext());
            assessmnetMUSTNutritionalGet.recordID = "0";
            assessmnetMUSTNutritionalGet.residentRefNo =theResident.getPatientReferenceNo();

            JSONWebService.doGetAssessmentMUSTNutritionalGet(183, this, assessmnetMUSTNutritionalGet, true);
            updateRequestCount("GET_ASSESSMENT_MUSTNUTRITIONAL");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_MENTALCAPACITY") && !MobiApplication.isForceStopService) {
            // Loaded with record "0"; its reply comes back as ID 238 in onJSONResponse or
            // onJSONError.
            new WSHMentalCapacity().loadMentalCapacityToolKit(MobiApplication.getAppContext(), this, true, theResident, "0");
            updateRequestCount("GET_MENTALCAPACITYTOOLKIT");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTMANUALHANDLING") && !MobiApplication.isForceStopService) {
            new WSHManualHandling().loadManualHandlingGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_ASSESSMENT_MANUALHANDLING");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTBRADENSCALE") && !MobiApplication.isForceStopService) {
            new WSHBradenScale().loadBradenScaleGetData(MobiApplication.getAppContext(), this, true, theResident);
            updateRequestCount("GET_ASSESSMENT_BRADENSCALE");
        }

        // Sent when either the general or the night care plan menu was selected. Two requests are
        // counted here: the care plan list (reply 24) and the dynamic care plan (reply 217).
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_CAREPLAN") && !MobiApplication.isForceStopService
                && (isDownloadableLeftMenu("General Care Plans")||isDownloadableLeftMenu("Night Care Plans"))) {
            SDMCarePlanContainer.SDMCarePlanGet get = new SDMCarePlanContainer.SDMCarePlanGet(MobiApplication.getAppContext());
            get.residentRefNo = theResident.getPatientReferenceNo();
            JSONWebService.doGetCarePlanList(24, this, get, true);

            updateRequestCount("GET_CARE_PLAN_LIST");
            WSHCarePlan.getInstance().loadDynamicCarePlan(MobiApplication.getAppContext(), this, true, theResident);
            updateRequestCount("GET_DYNAMICCAREPLAN");
        }

        //Visibility Tag: TABL_R_NIGHTCAREPLAN
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_NIGHTCAREPLAN") && !MobiApplication.isForceStopService
                && isDownloadableLeftMenu(MenuResidentActivity.DYNAMIC_CARE_PLAN)) {
            // Night care plan list, gated by the DYNAMIC_CARE_PLAN menu constant; its reply is ID
            // 27.
            SDMCarePlanContainer.SDMNightCarePlanGet get = new SDMCarePlanContainer.SDMNightCarePlanGet(MobiApplication.getAppContext());
            get.residentRefNo = theResident.getPatientReferenceNo();
            JSONWebService.doGetNightCarePlanList(27, this, get, true);

            updateRequestCount("GET_NIGHT_CARE_PLAN_LIST");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_CAREPLAN") && !MobiApplication.isForceStopService) {
            // Nutritional care plan detail for record "0", gated only by the care plan permission
            // and the stop flag, not by any menu choice.
            SDMCarePlanContainer.SDMNutritionalCarePlanGet nutritionalCarePlanGet = new SDMCarePlanContainer.SDMNutritionalCarePlanGet(MobiApplication.getAppContext());
            nutritionalCarePlanGet.recordID = "0";
            nutritionalCarePlanGet.residentRefNo = theResident.getPatientReferenceNo();

            JSONWebService.doGetNutritionalCarePlan(185, this, nutritionalCarePlanGet, true);
            updateRequestCount("GET_CAREPLAN_NUTRITIONALDETAIL");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_BIODATA") && !MobiApplication.isForceStopService) {
            SDMResidentDetailsContainer.SDMResidentBioDataGet get = new SDMResidentDetailsContainer.SDMResidentBioDataGet(MobiApplication.getAppContext());
            get.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

            JSONWebService.doGetResidentBioData(122, this, get, true);
            updateRequestCount("GET_RESIDENTBIODATA");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PHOTOS") && !MobiApplication.isForceStopService) {
            // Photo request over the downloadable date range; the reply (ID 194) is cached and
            // then parsed so that its referenced files can be downloaded.
            SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet get = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet(MobiApplication.getAppContext());
            get.patientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            get.startDate = MobiApplication.getDownloadableStartDate();
            get.endDate = MobiApplication.getDownloadableEndDate();

            JSONWebService.doGetResidentDimentiaPhoto(194, this, get, true);
            updateRequestCount("GET_RESIDENTDIMENTIAPHOTOS");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY") && !MobiApplication.isForceStopService) {
            SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet get = new SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet(MobiApplication.getAppContext());
            get.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            get.startDate = MobiApplication.getDownloadableStartDate();
            get.endDate = MobiApplication.getDownloadableEndDate();

            JSONWebService.doGetResidentLifeStyleAndHistoryData(125, this, get, true);
            updateRequestCount("GET_RESIDENTLIFESTYLEANDHISTORYDATA");
        }

        // dynamic forms menu
        if (!MobiApplication.isForceStopService) {
            // The dynamic form menu list is fetched whenever no stop has been requested, with no
            // permission check. Its reply (ID 157) issues one detail request per form, so
            // requestedCount keeps growing after this method has returned.
            WSHLoadDynamicForm.getInstance().loadDynamicFormList(MobiApplication.getAppContext(), this, true, theResident);
            updateRequestCount("GET_DYNAMICFORMMENULIST");
        }

        if ((PermissionHelper.ResidentMenuPlainCanView("TABL_R_MEDICATION_CONSUMPTION")||PermissionHelper.GeneralMenuCanView("TABL_G_MEDICATIONCONSUMPTION")) && !MobiApplication.isForceStopService) {
    		// The three medication requests each pass the stored token ID and resident reference;
    		// any one of them is also enabled by the general TABL_G_MEDICATIONCONSUMPTION
    		// permission.
    		JSONWebService.doGetPatientMedicationsByDayForTab(6, AsyncDownloadBulkData_ResidentData.this, new RequestGetPatientMedicationsByDayForTab(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()), theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer()), true);
            updateRequestCount("GET_PATIENT_MEDICATIONS_BY_DAY_FOR_TAB");
        }
        if ((PermissionHelper.ResidentMenuPlainCanView("TABL_R_MEDICATION_SUMMARY")||PermissionHelper.GeneralMenuCanView("TABL_G_MEDICATIONCONSUMPTION")) && !MobiApplication.isForceStopService) {
    		JSONWebService.doGetPatientMedicationsSummaryTab(12, AsyncDownloadBulkData_ResidentData.this, new RequestGetPatientMedicationsSummaryTab(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()), theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer()), true);

            updateRequestCount("GET_PATIENT_MEDICATIONS_SUMMARY_TAB");
        }
        if ((PermissionHelper.ResidentMenuPlainCanView("TABL_R_MEDICATION_HISTORY")||PermissionHelper.GeneralMenuCanView("TABL_G_MEDICATIONCONSUMPTION")) && !MobiApplication.isForceStopService) {
            Calendar toDate = Calendar.getInstance();
            // The end date string is taken before the calendar is changed; swapping these two
            // steps would make both dates the same.
            String strToDate = CommonUtils.converClienttoServer(toDate);
            //FETCH -1 month from current date
            toDate.set(Calendar.MONTH, toDate.get(Calendar.MONTH) - 1);
            // Calendar is lenient by default, so subtracting one from January (month 0) gives
            // month -1, which rolls over to December of the previous year; the resulting start
            // date is then formatted for the server.
            String strFromDate = CommonUtils.converClienttoServer(toDate);
    		JSONWebService.doGetPatientMedicationsHistoryTab(14, AsyncDownloadBulkData_ResidentData.this, new RequestGetPatientMedicationsHistoryTab(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()), theResident.getPatientReferenceNo(), strFromDate, strToDate), true);

            updateRequestCount("GET_PATIENT_MEDICATIONS_HISTORY_TAB");
        }

        // Final wishes are fetched once if any of the six final wish permissions is granted; the
        // reply (ID 101) is cached and its files downloaded.
        if ((PermissionHelper.ResidentMenuPlainCanView("TABL_R_FINALWISHES_BODYDONATION")||PermissionHelper.ResidentMenuPlainCanView("TABL_R_FINALWISHES_FUNERAL")
        		||PermissionHelper.ResidentMenuPlainCanView("TABL_R_FINALWISHES_AFTERTHE")||PermissionHelper.ResidentMenuPlainCanView("TABL_R_FINALWISHES_WILL")
        		||PermissionHelper.ResidentMenuPlainCanView("TABL_R_FINALWISHES_SPECIALREQUEST")||PermissionHelper.ResidentMenuPlainCanView("TABL_R_FINALWISHES_DNAR"))
                && !MobiApplication.isForceStopService) {
            JSONWebService.doFetchFinalWish(101, this, new RequestFinalWish(MobiApplication.getAppContext(),theResident.getPatientReferenceNo(),SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext())), true);

            updateRequestCount("GET_FINALWISHES");
        }
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_INCIDENTREPORT") && !MobiApplication.isForceStopService && isDownloadableLeftMenu("Incident Report")) {
            SDMIncidentReport.SDMIncidentReportGet get = new SDMIncidentReport.SDMIncidentReportGet(MobiApplication.getAppContext());
            get.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            get.startDate = MobiApplication.getDownloadableStartDate();
            get.endDate = MobiApplication.getDownloadableEndDate();
            // Parses the branch ID from the task parameter; this throws NumberFormatException if
            // that parameter is not a decimal integer.
            get.BranchID = Integer.valueOf(userBranchID);
            JSONWebService.doGetIncidentReport(159, this, get, true);

            updateRequestCount("GET_INCIDENTREPORTS");
        }

        //Visibility Tag : TABL_R_DISCUSSION
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DISCUSSION") && !MobiApplication.isForceStopService && isDownloadableLeftMenu("Discussion")) {
            // When the Discussion menu is selected, two requests are issued and counted: the user
            // list (reply 116) and the discussion list over the downloadable date range (reply
            // 117).
            SDMDiscussionContainer.SDMDiscussionUserListGet discussionUserListGet = new SDMDiscussionContainer.SDMDiscussionUserListGet(MobiApplication.getAppContext());
            discussionUserListGet.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

            JSONWebService.doGetDiscussionUserList(116, this, discussionUserListGet, true);
            updateRequestCount("GET_USER_FORDISCUSSION");

            SDMDiscussionContainer.SDMDiscussionMasterListGet discussionListGet = new SDMDiscussionContainer.SDMDiscussionMasterListGet(MobiApplication.getAppContext());
            discussionListGet.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            discussionListGet.startDate = MobiApplication.getDownloadableStartDate();
            discussionListGet.endDate = MobiApplication.getDownloadableEndDate();

            JSONWebService.doGetDiscussionList(117, this, discussionListGet, true);

            updateRequestCount("GET_DISCUSSIONlIST");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_BODYMAP") && !MobiApplication.isForceStopService && isDownloadableLeftMenu("Wound / Pain")) {
            // Three wound-related requests share one helper instance and are counted separately;
            // their replies are IDs 198, 204 and 207.
            WSHWoundManagement woundManagement = WSHWoundManagement.getInstance();
            woundManagement.loadWoundDressingData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_WOUNDDRESSING");

            woundManagement.loadCognitivelyIntactData(MobiApplication.getAppContext(), this, true, theResident);
            updateRequestCount("GET_COGNITIVELYINTACT");

            woundManagement.loadCognitivelyImpairedData(MobiApplication.getAppContext(), this, true, theResident);
            updateRequestCount("GET_COGNITIVELYIMPAIRED");
        }
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_BEDSORETURNING") && !MobiApplication.isForceStopService) {
            // Bed sore turning records for the resident; reply ID 107 is cached.
            RequestBedSoreTurning.GetBedSoreTurning get = new RequestBedSoreTurning.GetBedSoreTurning(MobiApplication.getAppContext());
            get.residentRefNo = theResident.getPatientReferenceNo();

            JSONWebService.doGetBedSoreTurningRecord(107, this, get, true);
            updateRequestCount("GET_BEDSORETURNING");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DAILYLIFEACTIVITY") && !MobiApplication.isForceStopService) {
            Calendar calendar = Calendar.getInstance();
            // Sets the start month from the stored offline duration: 3, 2 or 1 moves back that
            // many months and 0 keeps the current month. Any other value also leaves the calendar
            // at now, since no default branch changes it.
            switch (SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth()){
                case 3: calendar.add(Calendar.MONTH, -3); break;
                case 2: calendar.add(Calendar.MONTH, -2); break;
                case 1: calendar.add(Calendar.MONTH, -1); break;
                case 0: break;
            }

            // Passes the year and the zero-based Calendar month, for example January is 0. The
            // branch ID here is read from the saved user details, not from userBranchID.
            WSHDailyLifeActivity.getInstance().loadDailyLifeActivity(MobiApplication.getAppContext(), this, true, theResident, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), Integer.valueOf(SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext()).getUserBranchID()));
            updateRequestCount("GET_DAILYLIFEACTIVITY");
        }

        // SWALLOWING ASSESSMENT
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SALT_ASSESSMENT") && !MobiApplication.isForceStopService) {
            new WSHSwallowingAssessment().getInstance().loadGetSwallowingAssessment(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_ASSESSMENT_SWALLOWING");
        }

        // BEHAVIOR CHART
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTBEHAVIORCHART") && !MobiApplication.isForceStopService) {
            WSHBehaviorChart.getInstance().loadBehaviorChartGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_ASSESSMENT_BEHAVIORCHART");
        }

        // Deprivation of liberty safeguards
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DOLS") && !MobiApplication.isForceStopService) {
            WSHDeprivationOfLibertySafeguards.getInstance().loadDeprivation(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_DEPRIVATIONOF_LIBERTY_SAFEGUARDS");
        }

        // Modified Barthel index
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_MODIFIED_BARTHEL_INDEX") && !MobiApplication.isForceStopService) {
            new WSHModifiedBarthelIndex().loadModifiedBarthelIndexGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_MODIFIED_BARTHEL_INDEX");
        }

        // Fall prevention risk
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_FALLS_PREVENTION_RISK_BASIC") && !MobiApplication.isForceStopService) {
            new WSHFallPreventionRisk().loadFallPreventionRiskGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_FALLPREVENTION_RISK");
        }

        // Personal checklist
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PERSONAL_CHECKLIST") && !MobiApplication.isForceStopService) {
            Calendar calendar = Calendar.getInstance();
            // Same duration rule as for daily life activity, for example a duration of 2 in April
            // gives February, passed as year and month index 1.
            switch (SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth()){
                case 3: calendar.add(Calendar.MONTH, -3); break;
                case 2: calendar.add(Calendar.MONTH, -2); break;
                case 1: calendar.add(Calendar.MONTH, -1); break;
                case 0: break;
            }

            new WSHPersonalCheckList().loadPersonalChecklist(MobiApplication.getAppContext(), this, true, theResident, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            updateRequestCount("GET_PERSONAL_CHECKLIST");
        }

        // Daily occurrences
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DAILY_OCCURRENCES") && !MobiApplication.isForceStopService) {
            new WSHDailyOccurrences().loadDailyOccurrencesGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_DAILY_OCCURRENCES");
        }

        // Suicide assessment
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SUICIDE") && !MobiApplication.isForceStopService) {
            new WSHSuicideAssessment().loadWSHSuicideAssessment(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_SUICIDE_ASSESSMENT");
        }

        // Support plan
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SUPPORT_PLAN") && !MobiApplication.isForceStopService) {
            new WSHSupportPlan().loadSupportPlanGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_SUPPORT_PLAN_FORM");
        }

        // Eating and drinking
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_EATING_AND_DRINKING") && !MobiApplication.isForceStopService) {
            WSHEatingAndDrinking.getInstance().loadEatingAndDrinkingFormDetail(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_EATING_DRINKING");
        }

        // Personal belongings
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PERSONAL_BELONGINGS") && !MobiApplication.isForceStopService) {
            new WSHPersonalBelongings().loadPersonalBelonging(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_PERSONAL_BELONGINGS");
        }

        // Disability scale
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DISABILITY_SCALE") && !MobiApplication.isForceStopService) {
            WSHDisabilityScale.getInstance().loadDisabilityGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_DISABILITY_SCALE");
        }

        // Choking (risk assessment)
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_RISK_ASSESSMENT_CHOKING") && !MobiApplication.isForceStopService) {
            new WSHChoking().loadChokingyGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_CHOKING");
        }

        // General risk assessment
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_GENERALRISKASSESSMENT") && !MobiApplication.isForceStopService) {
            new WSHGeneralRiskAssessment().loadGeneralRiskAssessmentGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_GENERAL_RISK");
        }

        // Pre admission
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PRE_ADMISSION_ASSESSMENT") && !MobiApplication.isForceStopService) {
            WSHPreAdmissionForm.getInstance().loadPreAdmissionDetails(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_PRE_ADMISSION");
        }

        // G.A.F - psychometric scale
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_GAF") && !MobiApplication.isForceStopService) {
            new WSHGAF().loadGAFGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_GAF_FORM");
        }

        // Profiling (key risks and care summary)
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_KEY_RISKS_AND_CARE_SUMMARY") && !MobiApplication.isForceStopService) {
            WSHKeyRisksandCareSummary.getInstance().loadKeyRisksandCareSummaryGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_KEY_RISKS");
        }

        // MCA - mental capacity assessment
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_MCA_FORM") && !MobiApplication.isForceStopService) {
            new WSHMCA().loadMCAGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_MCA_FORM");
        }

        // DLS (daily living scale)
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DAILY_LIVING_SCALE") && !MobiApplication.isForceStopService) {
            WSHDailyLivingScale.getInstance().loadDailyLivingScaleGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_DAILY_LIVING_SCALE");
        }

        // ZBI 12
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ZBI_12") && !MobiApplication.isForceStopService) {
            new WSHZBI12().loadZBI12Form(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_ZBI12Form");
        }

        // ZBI 4
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ZBI_4") && !MobiApplication.isForceStopService) {
            WSHZBI4.getInstance().loadZBI4Form(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_ZBI4Form");
        }

        // Substance use assessment
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SUBSTANCE_USE_ASSESSMENT") && !MobiApplication.isForceStopService) {
            WSHSubstanceUseAssessment.getInstance().loadSubstanceUseAssessmentGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_SUBSTANCE_USE_ASSESSMENT");
        }

        // Review form
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_REVIEW_FORM") && !MobiApplication.isForceStopService) {
            new WSHReviewForm().loadReviewFormGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_REVIEW_FORM");
        }

        // Summary of assessment forms
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS") && !MobiApplication.isForceStopService) {
            WSHAssessmentFormsSumamry.getInstance().loadAssessmentFormsSummaryGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());

            updateRequestCount("GET_ASSESSMENT_FORM_SUMMARY");
        }

        // Summary of care plans
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SUMMARY_OF_CAREPLANS") && !MobiApplication.isForceStopService) {
            WSHSummaryOfCareplans.getInstance().loadSummaryOfCareplansGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_SUMMARY_OF_CAREPLANS");
        }

        // PCP
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PCP") && !MobiApplication.isForceStopService) {
            WSHPCPForm.getInstance().loadPCPGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_PCP_FORM");
        }

        // Service log
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SERVICE_LOG") && !MobiApplication.isForceStopService) {
            WSHServiceLog.getInstance().loadServiceLogGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_SERVICE_LOG");
        }

        // Individualise assessment
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM") && !MobiApplication.isForceStopService) {
            WSHIndividualiseAssessment.getInstance().loadIndividualiseGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_INDIVIDUALISE");
        }

        // Transition plan
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_TRANSITION_PLAN") && !MobiApplication.isForceStopService) {
            WSHTransitionPlan.getInstance().loadTransitionPlanGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_TRANSITION_PLAN");
        }
        // Resident documents
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTDETAIL_DOCUMENTS") && !MobiApplication.isForceStopService) {
            new WSHResidentDocuments().loadResidentDocumentGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_RESIDENT_DOCUMENT");
        }

        // Life story
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_LIFE_STORY") && !MobiApplication.isForceStopService) {
            new WSHLifeStory().loadLifeStoryGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_LIFE_STORY");
        }

        //Seizure Chart
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_SEIZURE_CHART") && !MobiApplication.isForceStopService) {
            // Seizure chart request; unlike the neighbouring calls the final argument is false,
            // and the reply (ID 501) is only cached when its Result parses as non-null.
            SDMSeizureChart.SDMSeizureChartGet get = new SDMSeizureChart.SDMSeizureChartGet(MobiApplication.getAppContext());
            get.residentRefNo = theResident.getPatientReferenceNo();

            JSONWebService.doGetAssessmentSeizureChart(501, this, get, false);
            updateRequestCount("GET_SEIZURE_CHART");
        }

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_BODYMAP") && !MobiApplication.isForceStopService) {
            // This body map request needs only the permission, while the wound block above also
            // needs the "Wound / Pain" menu, so body map data can download without the wound data.
            WSHBodyMap1.getInstance().loadBodyMapGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_PATIENT_BODYMAP1");
        }

        // Fluid balance
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_FLUIDBALANCE") && !MobiApplication.isForceStopService) {
            new WSHFluidBalance().loadFluidBalance(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_FLUIDBALANCE");
        }

        // Food chart
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_FOOD_CHART") && !MobiApplication.isForceStopService) {
            new WSHFoodChart().loadFoodChartGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_FOOD_CHART");
        }

        //Memories(Photo/Video Gallery)
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY") && !MobiApplication.isForceStopService) {
            SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet get = new SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet(MobiApplication.getAppContext());
            get.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            get.startDate = MobiApplication.getDownloadableStartDate();
            get.endDate = MobiApplication.getDownloadableEndDate();

            JSONWebService.doGetPhotoVideo(250, this, get, true);
            updateRequestCount("GET_PHOTOVIDEO");
        }

        // Braden scale
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ASSESSMENTBRADENSCALE") && !MobiApplication.isForceStopService) {
            // Braden scale is requested here a second time through the date-range form of the
            // loader; both calls are counted under the same label, so two replies are expected.
            WSHBradenScale.getInstance().loadBradenScaleGetData(MobiApplication.getAppContext(), this, true, theResident, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
            updateRequestCount("GET_ASSESSMENT_BRADENSCALE");
        }

        // for auditreview history
       if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_MEDICATIONAUDITTRIAL") && !MobiApplication.isForceStopService) {
           // Audit review history for the "Medication" category; its reply is ID 227.
           new WSHAuditReview().loadAuditReviewHistory(MobiApplication.getAppContext(), this, theResident,"Medication", true);
           updateRequestCount("GET_MEDICAL_HISTORY");
        }

       if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY") && !MobiApplication.isForceStopService)
       {
           new WSHMedicalHistory().loadMedicalHistoryGetData(MobiApplication.getAppContext(), this, true, theResident, Integer.valueOf(userBranchID));
           updateRequestCount("GET_MEDICAL_HISTORY");
        }

        // Doctor list
       if(!MobiApplication.isForceStopService){
           // The doctor list is requested whenever no stop has been requested, with no permission
           // check, and the final flag is false.
           JSONWebService.doGetDoctorList(149, this, new SDMStaff.SDMDoctorGet(MobiApplication.getAppContext()), false);
           updateRequestCount("GET_DOCTORLIST");
       }
    }

    /**
     * Routes each JSON reply by the service ID it was requested with. For most IDs it caches the
     * body, bumps respondCount and, where records carry files, starts their download, and it ends
     * by checking whether all counted requests have been answered.
     */
    public void onJSONResponse(ResponseStatus status, String response, int apiID) {
        // Called before any filtering, so even failed or unknown replies update the shared
        // bulk-pull activity state.
        BulkPullWebServiceData.updateLastWebServiceProcess();
        // A failed status or empty body returns here, before updateRespondCount and
        // checkForStopService; such a reply is not counted in this method, and the listener is not
        // checked for it.
        if (!status.isSuccess() || CommonFunctions.isNullOrEmpty(response))
            return;
        // apiID is the service id passed with the matching request
        if (apiID == 129) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "0", false);
            updateRespondCount("GET_ASSESSMENT_ORALHEALTH");
        } else if (apiID == 183) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "0", false);
            updateRespondCount("GET_ASSESSMENT_MUSTNUTRITIONAL");
        } else if (apiID == 24) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_CARE_PLAN_LIST");
        } else if (apiID == 27) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_NIGHT_CARE_PLAN_LIST");
        } else if (apiID == 185) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "0", false);
            updateRespondCount("GET_CAREPLAN_NUTRITIONALDETAIL");
        } else if(apiID == 122)
        {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_RESIDENTBIODATA");
        } else if (apiID == 194) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_RESIDENTDIMENTIAPHOTOS");
            // After caching, the photo reply is parsed again so that OfflineModeHelper can fetch
            // the files it lists; a reply with null Result is cached but no files are fetched.
            SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet.ParserGetTemplate parsed = new Gson().fromJson(response, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet.ParserGetTemplate.class);
            if (parsed != null && parsed.Result != null) {
                OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), parsed);
            }
        }
        else if(apiID == 125)
        {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_RESIDENTLIFESTYLEANDHISTORYDATA");
        }
        else if (apiID == 157) {
            // The menu list itself is not cached. Its reply is counted first, then one detail
            // request per form is issued and counted, so respondCount catches up only after those
            // detail replies (ID 196) arrive.
            updateRespondCount("GET_DYNAMICFORMMENULIST");
            SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
            if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> menuList = parserGetTemplate.Result;
                if (menuList == null) {
                    return;
                }
                for(SDMDynamicForm.DataContractDynamicFormMenu theMenu:menuList)
                {
                	// A stop raised while iterating leaves the remaining forms unrequested, which
                	// keeps the counters consistent because each form is counted only after its
                	// request is issued.
                	if (MobiApplication.isForceStopService) {
                        break;
                    }
                    WSHLoadDynamicForm.getInstance().loadDynamicFormDetail(MobiApplication.getAppContext(), this, true, theResident, theMenu.FormID, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
                    updateRequestCount("GET_DYNAMICFORMRECORD");

                }
            }
        }
        else if (apiID == 620) {
            // Staff dynamic form menu replies follow the same fan-out pattern as ID 157, issuing
            // one staff form detail request per menu entry; those details answer as ID 621.
            updateRespondCount("GET_STAFF_DYNAMICFORMMENULIST");
            SDMStaffDynamicForm.SDMStaffDynamicFormMenuGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMStaffDynamicForm.SDMStaffDynamicFormMenuGet.ParserGetTemplate.class);
            if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                ArrayList<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu> menuList = parserGetTemplate.Result;
                if (menuList == null) {
                    return;
                }
                for(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu theMenu:menuList)
                {
                	if (MobiApplication.isForceStopService) {
                        break;
                    }
                    WSHLoadStaffDynamicForm.getInstance().loadStaffDynamicFormDetail(MobiApplication.getAppContext(), this, true, theMenu.FormID, MobiApplication.getDownloadableStartDate(), MobiApplication.getDownloadableEndDate());
                    updateRequestCount("GET_STAFF_DYNAMICFORMMENULIST");
                }
            }
        }
        else if(apiID == 196)
        {
            // Dynamic form detail replies are only counted here; nothing is cached in this branch.
            updateRespondCount("GET_DYNAMICFORMRECORD");
        }
        else if(apiID == 621)
        {
            updateRespondCount("GET_STAFF_DYNAMICFORMRECORD");
        }
        else if(apiID == 6)
        {
        	WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_PATIENT_MEDICATIONS_BY_DAY_FOR_TAB");
        }
        else if(apiID == 12)
        {
        	WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_PATIENT_MEDICATIONS_SUMMARY_TAB");
        }
        else if(apiID == 14)
        {
        	WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_PATIENT_MEDICATIONS_HISTORY_TAB");
        }
        else if (apiID == 101) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            // Final wish data is read from the Result of a FinalWishReponseItem and passed on so
            // any files it references are downloaded.
            FinalWishData list = new Gson().fromJson(response, FinalWishReponseItem.class).Result;
            OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), list);
            updateRespondCount("GET_FINALWISHES");
        }
        else if (apiID == 159) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_INCIDENTREPORTS");
            // The incident report list is cached and counted, then parsed so that each report
            // header triggers its own detail download; an empty or null list triggers none.
            SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate.class);
            if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                ArrayList<SDMIncidentReport.DataContractIncidentReportHeaderData> list = parserGetTemplate.Result.IncidentReportRecordList;
                if (null != list && list.size() > 0) {
                    loadIncidentReportDetail(list);
                }
            }
        }
        else if(apiID == 116)
        {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_USER_FORDISCUSSION");
           
        }
        else if(apiID == 117)
        {
            // The discussion list is the only JSON reply here cached with the last flag set to
            // true.
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", true);
            updateRespondCount("GET_DISCUSSIONlIST");
            
        } else if (apiID == 34) {
            WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
        } else if (apiID == 107) {
        	WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            updateRespondCount("GET_BEDSORETURNING");
        } else if (apiID == 217) {

            // The dynamic care plan body is not cached in this branch; it is parsed only to
            // download referenced files, and is counted even when Result is null.
            SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate result = new Gson().fromJson(response, SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate.class);
            if(result != null && result.Result != null)
            {
            	SDMCarePlanContainer.DataContractDynamicCarePlan list = result.Result;
                OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), list);
            }
            updateRespondCount("GET_DYNAMICCAREPLAN");
        } else if (apiID == 198) {

            SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate result = new Gson().fromJson(response, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
            // Wound dressing data is passed to a new WoundDressingDataHolder only when Result is
            // present and no stop has been requested; the reply is counted in every case.
            if(result != null && result.Result != null && !MobiApplication.isForceStopService)
            {
                WoundDressingDataHolder container = new WoundDressingDataHolder();
                container.initContainer(result.Result);
            }
            updateRespondCount("GET_WOUNDDRESSING");
        } else if (apiID == 532) {
            // Review form replies are not cached here; only the files named in the parsed Result
            // are downloaded.
            SDMReviewForm.SDMReviewFormGet.ParserGetTemplate template = new Gson().fromJson(response, SDMReviewForm.SDMReviewFormGet.ParserGetTemplate.class);
            if (template != null && template.Result != null) {
                OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), template.Result);
            }
            updateRespondCount("GET_REVIEW_FORM");
        }
        else if (apiID == 501) {
        	SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate templateSeizureChartGet = new Gson().fromJson(response, SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);
        	if (response != null && templateSeizureChartGet.Result != null) {
                WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            }
            updateRespondCount("GET_SEIZURE_CHART");
        }
        else if (apiID == 312) {
        	// Body map replies are handled like review forms: parsed for file downloads, not
        	// cached, and always counted.
        	SDMBodyMap.SDMBodyMapGet.ParserGetTemplate template = new Gson().fromJson(response, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);
        	if (template != null && template.Result != null) {
	            OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), template.Result);
	        }
            
            updateRespondCount("GET_PATIENT_BODYMAP1");
        } else if (apiID == 250) {
        	WebServiceCacheSaveHelper.save_JSON(status, response, apiID, theResident, "", false);
            // Photo and video replies are cached, then files are downloaded only when the parsed
            // Result holds at least one entry.
            SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet.ParserGetTemplate parsed = new Gson().fromJson(response, SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet.ParserGetTemplate.class);
            if (parsed != null && parsed.Result != null && parsed.Result.size() > 0) {
            	OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), parsed);
            }
            updateRespondCount("GET_PHOTOVIDEO");
        } else if (apiID == 149) {
            // The doctor list reply is parsed but neither cached nor stored in this branch; only
            // the reply count changes.
            SDMStaff.SDMDoctorGet.ParserGetTemplate doctorListParserGetTemplate = new Gson().fromJson(response, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
            if(doctorListParserGetTemplate!=null && doctorListParserGetTemplate.Result!=null)
            {
                doctorListParserGetTemplate.Result.size();
            }
            updateRespondCount("GET_DOCTORLIST");
        } else if (apiID == 150) {
            // nothing to record for this response
        } else if (apiID == 123) {
            // These IDs belong to the detail downloads started in callLoadResidentDetailData. They
            // are counted here if such a reply reaches this object, although those requests are
            // not counted in requestedCount by this class.
            updateRespondCount("GET_RESIDENTCONTACTLIST");
        } else if (apiID == 13) {
            updateRespondCount("GET_FETCH_SHOWER_PLAN_DATES");
        } else if (apiID == 1) {
            updateRespondCount("GET_EVENT_LIST");
        } else if (apiID == 4) {
            updateRespondCount("GET_PLANNED_AND_RESIDENT_BOOKING_MENU_LIST_FOR_DAY");
        } else if (apiID == 176) {
            updateRespondCount("GET_COMPLAINTLIST");
        } else if (apiID == 131) {
            updateRespondCount("GET_ASSESSMENT_SAFEGUARD");
        } else if (apiID == 130) {
            updateRespondCount("GET_ASSESSMENT_WATERLOWPRESSURE");
        } else if (apiID == 132) {
            updateRespondCount("GET_ASSESSMENT_OWNMEDICINE");
        } else if (apiID == 247) {
            updateRespondCount("GET_ASSESSMENT_MANUALHANDLING");
        } else if (apiID == 245) {
            updateRespondCount("GET_ASSESSMENT_BRADENSCALE");
        } else if (apiID == 196) {
            updateRespondCount("GET_DYNAMICFORMRECORD");
        } else if (apiID == 204) {
            updateRespondCount("GET_COGNITIVELYINTACT");
        } else if (apiID == 207) {
            updateRespondCount("GET_COGNITIVELYIMPAIRED");
        } else if (apiID == 309) {
            updateRespondCount("GET_DAILYLIFEACTIVITY");
        } else if (apiID == 253) {
            updateRespondCount("GET_ASSESSMENT_SWALLOWING");
        } else if (apiID == 251) {
            updateRespondCount("GET_ASSESSMENT_BEHAVIORCHART");
        } else if (apiID == 318) {
            updateRespondCount("GET_DEPRIVATIONOF_LIBERTY_SAFEGUARDS");
        } else if (apiID == 315) {
            updateRespondCount("GET_MODIFIED_BARTHEL_INDEX");
        } else if (apiID == 259) {
            updateRespondCount("GET_FALLPREVENTION_RISK");
        } else if (apiID == 262) {
            updateRespondCount("GET_PERSONAL_CHECKLIST");
        } else if (apiID == 508) {
            updateRespondCount("GET_DAILY_OCCURRENCES");
        } else if (apiID == 526) {
            updateRespondCount("GET_SUICIDE_ASSESSMENT");
        } else if (apiID == 515) {
            updateRespondCount("GET_SUPPORT_PLAN_FORM");
        } else if (apiID == 320) {
            updateRespondCount("GET_EATING_DRINKING");
        } else if (apiID == 322) {
            updateRespondCount("GET_PERSONAL_BELONGINGS");
        } else if (apiID == 325) {
            updateRespondCount("GET_DISABILITY_SCALE");
        } else if (apiID == 327) {
            updateRespondCount("GET_CHOKING");
        } else if (apiID == 329) {
            updateRespondCount("GET_GENERAL_RISK");
        } else if (apiID == 331) {
            updateRespondCount("GET_PRE_ADMISSION");
        } else if (apiID == 513) {
            updateRespondCount("GET_GAF_FORM");
        } else if (apiID == 333) {
            updateRespondCount("GET_KEY_RISKS");
        } else if (apiID == 518) {
            updateRespondCount("GET_MCA_FORM");
        } else if (apiID == 336) {
            updateRespondCount("GET_DAILY_LIVING_SCALE");
        } else if (apiID == 520) {
            updateRespondCount("GET_ZBI12Form");
        } else if (apiID == 522) {
            updateRespondCount("GET_ZBI4Form");
        } else if (apiID == 338) {
            updateRespondCount("GET_SUBSTANCE_USE_ASSESSMENT");
        } else if (apiID == 340) {
            updateRespondCount("GET_ASSESSMENT_FORM_SUMMARY");
        } else if (apiID == 342) {
            updateRespondCount("GET_SUMMARY_OF_CAREPLANS");
        } else if (apiID == 348) {
            updateRespondCount("GET_PCP_FORM");
        } else if (apiID == 355) {
            updateRespondCount("GET_SERVICE_LOG");
        } else if (apiID == 362) {
            updateRespondCount("GET_INDIVIDUALISE");
        } else if (apiID == 366) {
            updateRespondCount("GET_TRANSITION_PLAN");
        } else if (apiID == 506) {
            updateRespondCount("GET_LIFE_STORY");
        } else if (apiID == 303) {
            updateRespondCount("GET_FLUIDBALANCE");
        } else if (apiID == 257) {
            updateRespondCount("GET_FOOD_CHART");
        } else if (apiID == 227) {
            updateRespondCount("GET_HISTORY_AUDITREVIEW");
        } else if (apiID == 530) {
            // Resident document replies are parsed so that the files they list can be downloaded;
            // the body itself is not cached here.
            SDMResidentDocuments.SDMResidentDocumentsGet.ParserGetTemplate template = new Gson().fromJson(response, SDMResidentDocuments.SDMResidentDocumentsGet.ParserGetTemplate.class);
            if (template != null && template.Result != null) {
                OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), template.Result);
            }
            updateRespondCount("GET_RESIDENT_DOCUMENT");
        } else if (apiID == 317) {
            // Medical history replies are parsed for file downloads and counted under the same
            // label used when the request was issued.
            SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate result = new Gson().fromJson(response, SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate.class);
            if(result != null && result.Result != null)
            {
                OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), result.Result);
            }
            updateRespondCount("GET_MEDICAL_HISTORY");
        } else if (apiID == 238) {
            updateRespondCount("GET_MENTALCAPACITYTOOLKIT");
        }
        // Reached by every successful, non-empty reply, including IDs no branch handles, so
        // progress is broadcast even when nothing was counted.
        checkForStopService(getResidentName());
    }

    /**
     * JSON parse callbacks are not used by this task; all parsing happens in onJSONResponse.
     */
    public void onJSONParse(int apiID, Response response) {

    }

    /**
     * Counts failed JSON requests so that an error still moves respondCount toward requestedCount
     * and the listener can fire. Nothing is cached on error, and IDs with no branch are not
     * counted but still trigger the progress check.
     */
    public void onJSONError(ResponseStatus status, int apiID, MobiException mobiException) {
        BulkPullWebServiceData.updateLastWebServiceProcess();
        if (apiID == 123) {
            updateRespondCount("e GET_RESIDENTCONTACTLIST");
        } else if (apiID == 13) {
            updateRespondCount("e GET_FETCH_SHOWER_PLAN_DATES");
        } else if (apiID == 1) {
            updateRespondCount("e GET_EVENT_LIST");
        } else if (apiID == 4) {
            updateRespondCount("e GET_PLANNED_AND_RESIDENT_BOOKING_MENU_LIST_FOR_DAY");
        } else if (apiID == 176) {
            updateRespondCount("e GET_COMPLAINTLIST");
        } else if (apiID == 131) {
        	updateRespondCount("e GET_ASSESSMENT_SAFEGUARD");
        } else if (apiID == 130) {
        	updateRespondCount("e GET_ASSESSMENT_WATERLOWPRESSURE");
        }else if (apiID == 132) {
        	updateRespondCount("e GET_ASSESSMENT_OWNMEDICINE");
        }else if (apiID == 129) {
        	updateRespondCount("e GET_ASSESSMENT_ORALHEALTH");
        }
        else if (apiID == 183) {
        	updateRespondCount("e GET_ASSESSMENT_MUSTNUTRITIONAL");
        }
        else if(apiID == 247)
        {
            updateRespondCount("e GET_ASSESSMENT_MANUALHANDLING");
        }
        else if(apiID == 245)
        {
            updateRespondCount("e GET_ASSESSMENT_BRADENSCALE");
        }
        else if (apiID == 24) {
            updateRespondCount("e GET_CARE_PLAN_LIST");
        } else if (apiID == 217) {
            updateRespondCount("e GET_DYNAMICCAREPLAN");
        } else if (apiID == 27) {
            updateRespondCount("e GET_NIGHT_CARE_PLAN_LIST");
        } else if (apiID == 185) {
            updateRespondCount("e GET_CAREPLAN_NUTRITIONALDETAIL");
        } else if(apiID == 122)
        {
            updateRespondCount("e GET_RESIDENTBIODATA");
        }
        else if (apiID == 194) {
            updateRespondCount("e GET_RESIDENTDIMENTIAPHOTOS");
        }
        else if(apiID == 125)
        {
            updateRespondCount("e GET_RESIDENTLIFESTYLEANDHISTORYDATA");
        }
        else if (apiID == 157) {
            updateRespondCount("e GET_DYNAMICFORMMENULIST");
        }
        else if (apiID == 620) {
            updateRespondCount("e GET_STAFF_DYNAMICFORMMENULIST");
        }
        else if(apiID == 196)
        {
            updateRespondCount("e GET_DYNAMICFORMRECORD");
        }
        else if(apiID == 621)
        {
            updateRespondCount("e GET_STAFF_DYNAMICFORMRECORD");
        }
        else if(apiID == 6)
        {
            updateRespondCount("e GET_PATIENT_MEDICATIONS_BY_DAY_FOR_TAB");
        }
        else if(apiID == 12)
        {
            updateRespondCount("e GET_PATIENT_MEDICATIONS_SUMMARY_TAB");
        }
        else if(apiID == 14)
        {
            updateRespondCount("e GET_PATIENT_MEDICATIONS_HISTORY_TAB");
        }
        else if(apiID == 101)
        {
            updateRespondCount("e GET_FINALWISHES");
        }
        else if(apiID == 159)
        {
            updateRespondCount("e GET_INCIDENTREPORTS");
        }
        else if(apiID == 116)
        {
            updateRespondCount("e GET_USER_FORDISCUSSION");
        }
        else if(apiID == 117)
        {
            updateRespondCount("e GET_DISCUSSIONlIST");
        }
        else if(apiID == 198)
        {
        	updateRespondCount("e GET_WOUNDDRESSING");
        }
        else if(apiID == 204)
        {
        	updateRespondCount("e GET_COGNITIVELYINTACT");
        }else if(apiID == 207)
        {
        	updateRespondCount("e GET_COGNITIVELYIMPAIRED");
        }
        else if(apiID == 107)
        {
            updateRespondCount("e GET_BEDSORETURNING");
        }else if(apiID == 309)
        {
            updateRespondCount("e GET_DAILYLIFEACTIVITY");
        }else if(apiID == 253)
        {
            updateRespondCount("e GET_ASSESSMENT_SWALLOWING");
        }else if(apiID == 251)
        {
            updateRespondCount("e GET_ASSESSMENT_BEHAVIORCHART");
        }else if(apiID == 318)
        {
        	updateRespondCount("e GET_DEPRIVATIONOF_LIBERTY_SAFEGUARDS");        	
        } else if(apiID == 315) {
            updateRespondCount("e GET_MODIFIED_BARTHEL_INDEX");
        }else if ( apiID == 259)
        {
            updateRespondCount("e GET_FALLPREVENTION_RISK");
        }
        else if ( apiID == 262) {
            updateRespondCount("e GET_PERSONAL_CHECKLIST");
        }
        else if ( apiID == 508) {
            updateRespondCount("e GET_DAILY_OCCURRENCES");
        }
        else if ( apiID == 526) {
            updateRespondCount("e GET_SUICIDE_ASSESSMENT");
        }
        else if ( apiID == 515) {
            updateRespondCount("e GET_SUPPORT_PLAN_FORM");
        }
        else if ( apiID == 320) {
            updateRespondCount("e GET_EATING_DRINKING");
        }
        else if ( apiID == 322) {
            updateRespondCount("e GET_PERSONAL_BELONGINGS");
        }
        else if ( apiID == 325) {
            updateRespondCount("e GET_DISABILITY_SCALE");
        }
        //ChokingReport
        else if ( apiID == 327) {
            updateRespondCount("e GET_CHOKING");
        }
        //GeneralRiskAssessment
        else if ( apiID == 329) {
            updateRespondCount("e GET_GENERAL_RISK");
        }
        //PreAdmissionForm
        else if ( apiID == 331) {
            updateRespondCount("e GET_PRE_ADMISSION");
        }
        //GAF FORM
        else if ( apiID == 513) {
            updateRespondCount("e GET_GAF_FORM");
        }
        else if ( apiID == 333) {
            updateRespondCount("e GET_KEY_RISKS");
        }
        else if ( apiID == 518) {
            updateRespondCount("e GET_MCA_FORM");
        }
        //Daily Living Scale Form
        else if ( apiID == 336) {
            updateRespondCount("e GET_DAILY_LIVING_SCALE");
        }
        else if ( apiID == 520) {
            updateRespondCount("e GET_ZBI12Form");
        }
        else if ( apiID == 522) {
            updateRespondCount("e GET_ZBI4Form");
        }
        else if ( apiID == 338) {
            updateRespondCount("e GET_SUBSTANCE_USE_ASSESSMENT");
        }
        else if ( apiID == 532) {
            updateRespondCount("e GET_REVIEW_FORM");
        }
        //ASSESSMENTFORMSUMMARY
        else if ( apiID == 340) {
            updateRespondCount("e GET_ASSESSMENT_FORM_SUMMARY");
        }
        //SUMMARY OF CAREPLANS LIST
        else if ( apiID == 342) {
            updateRespondCount("e GET_SUMMARY_OF_CAREPLANS");
        }
        else if ( apiID == 348) {
            updateRespondCount("e GET_PCP_FORM");
        }
        //SERVICE LOG
        else if ( apiID == 355) {
            updateRespondCount("e GET_SERVICE_LOG");
        }
        else if ( apiID == 362) {
            updateRespondCount("e GET_INDIVIDUALISE");
        }
        else if ( apiID == 366) {
            updateRespondCount("e GET_TRANSITION_PLAN");
        }
        else if ( apiID == 506) {
            updateRespondCount("e GET_LIFE_STORY");
        } else if (apiID == 501) {
            updateRespondCount("e GET_SEIZURE_CHART");
        } else if (apiID == 312) {
            updateRespondCount("e GET_PATIENT_BODYMAP1");
        }
        else if (apiID == 303) {
            updateRespondCount("e GET_FLUIDBALANCE");
        }
        else if (apiID == 257) {
            updateRespondCount("e GET_FOOD_CHART");
        }
        else if (apiID == 250) {
            updateRespondCount("e GET_PHOTOVIDEO");
        }
        else if (apiID == 227) {
            updateRespondCount("e GET_HISTORY_AUDITREVIEW");
        }
        else if (apiID == 149) {
            updateRespondCount("e GET_DOCTORLIST");
        }else if (apiID == 530) {
            updateRespondCount("e GET_RESIDENT_DOCUMENT");
        }else if (apiID == 317) {
            updateRespondCount("e GET_MEDICAL_HISTORY");
        }else if (apiID == 238) {
            updateRespondCount("e GET_MENTALCAPACITYTOOLKIT");
        }
        checkForStopService(getResidentName());
    }

    //==================================webservice==================================
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject result, SoapPrimitive soapPrimitive, String response, int serviceType) {
        // Handles the SOAP replies sent in downloadResidentData. Like the JSON path it first
        // updates the bulk-pull activity state and routes by service type.
        BulkPullWebServiceData.updateLastWebServiceProcess();
        
        // Any missing status, failed status, null SoapObject or empty body returns before
        // counting, so such a reply does not raise respondCount here.
        if (status == null || !status.isSuccess() || result == null || CommonFunctions.isNullOrEmpty(response)) {
            return;
        }

        if (serviceType == 4) {
            // Every handled SOAP type is cached through save_SOAP keyed by the current resident;
            // types 52 and 12 pass true as the last flag, the rest false.
            WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "", false);           
            updateRespondCount("FIND_PATIENT_RECORD");
        } 
        else if (serviceType == 52) {
            WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "", true);           
            updateRespondCount("GET_RESIDENT_DASH_BOARD");
        }
        else if (7 == serviceType) {
        	WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "", false);         
            updateRespondCount("GET_PATIENT_ASSESSMENT_RECORD");
        }
        else if (8 == serviceType) {
            WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "", false);          
            updateRespondCount("GET_PATIENT_PREFERENCE_RECORD");
        }
        else if (serviceType == 12) {
            WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "", true);
            updateRespondCount("GET_TASK_LIST_RECORD");
            
        }else if (serviceType == 41) {
            WebServiceCacheSaveHelper.save_SOAP(serviceType, status , response, theResident, "", false);
            updateRespondCount("GET_PROGRESS_REPORT_RECORD");
            // After caching, the progress report SoapObject is parsed by
            // ParserGetProgressReportRecord with this object as callback; the parsed records come
            // back through onParse with service type 41.
            new ParserGetProgressReportRecord(result, serviceType, this).execute();
            
        }else if (28 == serviceType) {
        	// Cached under "All", the same value the vital signs request was sent with.
        	WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "All", false);
            updateRespondCount("GET_VITAL_SIGNS");
        }
        else if (46 == serviceType) {
            WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "", false);
            
            updateRespondCount("GET_PROGRESS_RECORD");
        }
        else if (serviceType == 37) {
            WebServiceCacheSaveHelper.save_SOAP(serviceType, status, response, theResident, "", false);           
            updateRespondCount("GET_PATIENT_CONSUMABLES_RECORD");
        }

        // Called for every SOAP reply that passed the early check, whether or not its type matched
        // a branch.
        checkForStopService(getResidentName());
    }

    /**
     * Receives parsed progress report records and starts downloads for the files listed in them;
     * other service types and a null response are ignored.
     */
    public void onParse(int serviceType, com.garvotia.hopes.cura.model.response.Response objResponse) {
        if (41 == serviceType) {
            if (objResponse != null) {
                ResponseGetCommonRecord response = (ResponseGetCommonRecord) objResponse;
                // download the files referenced by the parsed progress report records
                OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), response.getListCommon());
            }
        }
    }

    /**
     * Counts failed SOAP requests so that they still count toward the finish check; only the nine
     * types issued in downloadResidentData have branches.
     */
    public void onError(int serviceType, com.garvotia.hopes.cura.MobiException mobiException) {
        BulkPullWebServiceData.updateLastWebServiceProcess();
        if (serviceType == 4) {
            updateRespondCount("e FIND_PATIENT_RECORD");
        } else if (serviceType == 52) {
            updateRespondCount("e GET_RESIDENT_DASH_BOARD");
        } else if (7 == serviceType) {
            updateRespondCount("e GET_PATIENT_ASSESSMENT_RECORD");
        } else if (8 == serviceType) {
            updateRespondCount("e GET_PATIENT_PREFERENCE_RECORD");
        } else if (serviceType == 12) {
            updateRespondCount("e GET_TASK_LIST_RECORD");
        }else if (serviceType == 41) {
            updateRespondCount("e GET_PROGRESS_REPORT_RECORD");
        }else if (28 == serviceType) {
            updateRespondCount("e GET_VITAL_SIGNS");
        }else if (46 == serviceType) {
            updateRespondCount("e GET_PROGRESS_RECORD");
        }else if (serviceType == 37) {
            updateRespondCount("e GET_PATIENT_CONSUMABLES_RECORD");
        }

        checkForStopService(getResidentName());
    }
    // =============================download bulk get incident reports==================================
    void loadIncidentReportDetail(ArrayList<SDMIncidentReport.DataContractIncidentReportHeaderData> theItem)
    {
        // Starts one background task per incident report header, so each report's detail is
        // fetched in parallel with the others.
        Log.d(TAG, "incidentReportList Size : " + theItem.size());
    	for (SDMIncidentReport.DataContractIncidentReportHeaderData item : theItem) {
    		// Checked before each task is started; headers after a stop are skipped, while tasks
    		// already started still run.
    		if (MobiApplication.isForceStopService)
    			break;
    		// Each detail download runs in its own anonymous AsyncTask that receives the report ID
    		// as its only parameter.
    		new AsyncTask<String, Void, String>() {
    			@Override
    			protected String doInBackground(final String... params) {
                    final String IncidentReportID = params[0];
                    SDMIncidentReport.SDMIncidentReportDetailGet get = new SDMIncidentReport.SDMIncidentReportDetailGet(MobiApplication.getAppContext());
                    get.incidentReportID = CommonFunctions.convertToString(IncidentReportID);

                    // The detail request uses its own anonymous callback, not this object, so its
                    // replies and errors never touch requestedCount or respondCount and do not
                    // delay the listener.
                    JSONWebService.doGetIncidentReportDetail(168, new JSONWebServiceInterface() {
                        @Override
                        public void onJSONResponse(ResponseStatus status, String response, int serviceType) {
                            // A null body, null status or failed status is dropped without
                            // caching; errors reaching onJSONError below are ignored as well.
                            if (response == null || status == null || !status.isSuccess()) {
                                return;
                            } else {
                                // Cached with no resident and the incident report ID as key, so
                                // each detail is stored per report rather than per resident.
                                WebServiceCacheSaveHelper.save_JSON(status, response, serviceType, null, CommonFunctions.convertToString(IncidentReportID), false);
                                
                                SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate.class);
                                // Only the first entry of Result is used for file downloads; an
                                // empty list downloads nothing.
                                if (parserGetTemplate != null && parserGetTemplate.Result != null && parserGetTemplate.Result.size() >= 1) {
                                    SDMIncidentReport.DataContractIncidentReportDetailData data = parserGetTemplate.Result.get(0);
                                    OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), data);
                                }
                            }

                        }

                        @Override
                        public void onJSONParse(int serviceType, Response objResponse) {
                        }

                        @Override
                        public void onJSONError(ResponseStatus status, int serviceType, MobiException mobiException) {
                        }
                    }, get, true);
                    // The returned ID is passed to onPostExecute, which does nothing with it.
                    return IncidentReportID;
    			}

    			protected void onPostExecute(String result) {
                }
            }.execute(item.IncidentReportID);
        }        
    }

    /**
     * Starts a new AsyncDownloadBulkDetailData task, passing the six arguments in order followed
     * by userBranchID as the seventh execute parameter; the flags are forwarded as given.
     */
    private synchronized void callDownloadBulkDetailData(int serviceType, boolean firstFlag, boolean secondFlag, String residentRefNo, String filterValue, boolean thirdFlag) {
        new AsyncDownloadBulkDetailData().execute(serviceType, firstFlag, secondFlag, residentRefNo, filterValue, thirdFlag, userBranchID);
    }

    /**
     * Runs after each routed reply or error. It logs the counts, broadcasts progress and calls the
     * listener when requestedCount equals respondCount; being synchronized, it reads both counts
     * under the same lock.
     */
    private synchronized void checkForStopService(String residentName) {
        Log.d(TAG, "Test total " + residentName + " request count " + getRequestedCount() + " , respond count " + getRespondCount() + " : " + currentPosition + "=" + total);
        broadcastProgress();
        // Equality is tested rather than "greater or equal", so counts that match after a reply
        // fire the listener, and a later match after more fan-out requests fires it again.
        if (getRequestedCount() == getRespondCount()) {
            if (listener != null) {
                listener.onWebServicesLoaded(currentPosition);
            }
        }
    }

    /**
     * Sends the current request and reply counts as max and progress so a progress bar can show,
     * for example, 30 of 42 calls answered for the resident at currentPosition.
     */
    private void broadcastProgress() {
        Intent broadcastIntent = new Intent(DOWNLOAD_PROGRESS_ACTION);
        broadcastIntent.putExtra("currentPosition", currentPosition);
        broadcastIntent.putExtra("max", getRequestedCount());
        broadcastIntent.putExtra("progress", getRespondCount());
        // Setting the package limits delivery to receivers in this app only.
        broadcastIntent.setPackage(MobiApplication.getAppContext().getPackageName());

        MobiApplication.getAppContext().sendBroadcast(broadcastIntent);
    }
}
