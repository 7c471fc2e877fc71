/*
 * Downloads a user's bulk data in the background and caches the responses. doInBackground reads
 * the branch ID and the stored set of downloadable right menus, then runs downloadUserData and
 * afterwards callLoadDetailData. Each step first checks MobiApplication.isForceStopService and may
 * also check a PermissionHelper menu right. Some steps send SOAP or JSON requests with this object
 * as the listener; successful responses come back through onJSONResponse or onResponse, are
 * matched by request ID and saved with WebServiceCacheSaveHelper. Other steps start a separate
 * AsyncDownloadBulkDetailData task, and some responses start further requests per branch, doctor
 * or staff member.
 */
package com.garvotia.cura.services;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.request.RequestGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestGetHandOverNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetServiceMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMConsumablesContainer;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHStaff;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Takes the branch ID as its only execute argument and returns nothing. The same instance serves
 * as both the JSON and the SOAP listener for most of its requests, so responses are told apart
 * only by the integer request ID passed in with each request.
 */
public class AsyncDownloadBulkData_User extends AsyncTask<Object, Void, Void> implements JSONWebServiceInterface, WebServiceInterface {

    public static final String TAG = "AsyncDownloadBulkData_User";

    int todoListRightMenuCurrentIndex = 1;
    /**
     * Loaded once per run in doInBackground; null counts as no right menu being downloadable.
     */
    Set<String> selectedRightMenus = null;

    MasterLookupSQLiteHelper dbMasterLoopUp;

    String userBranchID;

    public AsyncDownloadBulkData_User()
    {
    }

    /**
     * Reads its inputs before any download starts, so downloadUserData and callLoadDetailData see
     * the same branch ID and menu set. If a forced stop is already set on entry, neither field is
     * loaded and no request is sent.
     */
    @Override
    protected Void doInBackground(Object... objects) {
        if (MobiApplication.isForceStopService) return null;

        // objects[0] must hold the branch ID as a decimal integer. Integer.valueOf in the
        // staff-detail step throws NumberFormatException otherwise.
        this.userBranchID = CommonFunctions.convertToString(objects[0]);
        dbMasterLoopUp = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());

        selectedRightMenus = SharedPreferenceUtils.getSelectedLeftMenus("DownloadableRightMenus");

        downloadUserData();

        callLoadDetailData();
        return null;
    }

    /**
     * Linear search that compares each stored name with CommonUtils.isStringSame. It returns false
     * when the set is null or empty, or when no entry matches.
     */
    boolean isDownloadableRightMenu(String rightMenuName)
    {
        if(selectedRightMenus != null) {
            for (String item : selectedRightMenus) {
                if(CommonUtils.isStringSame(item, rightMenuName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Sends the requests in a fixed order and checks the stop flag before each one. A stop
     * therefore skips every later step, but a request that has already been sent is not cancelled
     * here. Results that lead to more work, such as the branch list (166), the doctor list (149)
     * and the user-branch list (376), are handled in onJSONResponse.
     */
    private void downloadUserData() {

        {

            if (!MobiApplication.isForceStopService) {
                RequestGetUserListRecord req = new RequestGetUserListRecord(MobiApplication.getAppContext());
                WebService.doGetUserListRecord(26, this, req, true);
            }

            if (!MobiApplication.isForceStopService) {
                SDMBranch.SDMBranchesGet req = new SDMBranch.SDMBranchesGet(MobiApplication.getAppContext());
                JSONWebService.doGetUserBranch(166, this, req, true);
            }

            if (!MobiApplication.isForceStopService) {
                SDMStaff.SDMDoctorGet request = new SDMStaff.SDMDoctorGet(MobiApplication.getAppContext());
                JSONWebService.doGetDoctorList(149, this, request, true);
            }

            // Permission-gated steps test the menu right before the stop flag. A user without the
            // right never triggers that download, whatever the flag says.
            if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_DAILYREPORT") && !MobiApplication.isForceStopService) {
                final RequestGetProgressReportAutoNotesRecord request = new RequestGetProgressReportAutoNotesRecord(MobiApplication.getAppContext());
                WebService.doGetProgressReportAutoNotesRecord(51, AsyncDownloadBulkData_User.this, request, true);
            }

            if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PROGRESSRECORD") && !MobiApplication.isForceStopService) {
                RequestGetProgressRecordMasterRecord req = new RequestGetProgressRecordMasterRecord(MobiApplication.getAppContext());
                WebService.doGetProgressRecordMasterRecord(44, AsyncDownloadBulkData_User.this, req, true);
            }

            // The warehouse list is requested only inside the consumables branch, so it needs the
            // same resident or general consumables right as the service master record.
            if ((PermissionHelper.ResidentMenuPlainCanView("TABL_R_CONSUMABLESISSUED") || PermissionHelper.GeneralMenuCanView("TABL_G_CONSUMABLESISSUED")) && !MobiApplication.isForceStopService) {
                RequestGetServiceMasterRecord req = new RequestGetServiceMasterRecord(MobiApplication.getAppContext());
                WebService.doGetServiceMasterRecord(38, AsyncDownloadBulkData_User.this, req, true);

                if (!MobiApplication.isForceStopService) {
                    SDMConsumablesContainer.WareHouseGet wareHouseReq = new SDMConsumablesContainer.WareHouseGet(MobiApplication.getAppContext());
                    JSONWebService.doGetWareHouseList(153, AsyncDownloadBulkData_User.this, wareHouseReq, true);
                }
            }


            // Needs three conditions: the general handover-notes right, no forced stop, and
            // "Handover Note" being in the downloadable right-menu set.
            if (PermissionHelper.GeneralMenuCanView("TABL_G_HANDOVERNOTES") && !MobiApplication.isForceStopService && isDownloadableRightMenu("Handover Note")) {
                String requestterm = "";
                RequestGetHandOverNotesRecord request = new RequestGetHandOverNotesRecord(MobiApplication.getAppContext(), requestterm, true);
                WebService.doGetHandOverNotesRecord(21, AsyncDownloadBulkData_User.this, request, true, 0, 10, "", "", "");
            }

            if (!MobiApplication.isForceStopService) {
                WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(MobiApplication.getAppContext(), AsyncDownloadBulkData_User.this, true);
            }

            if (!MobiApplication.isForceStopService) {
                SDMStaff.SDMStaffGet request = new SDMStaff.SDMStaffGet(MobiApplication.getAppContext());
                // staffID -1 and the internal-staff type are set together with the run's branch
                // ID. The successful response under ID 141 is only cached in onJSONResponse.
                request.staffID = -1;
                request.staffTypeID = SDMStaff.SDMStaffGet.STAFF_INTERNALSTAFF;
                request.branchID = Integer.valueOf(userBranchID);
                JSONWebService.doGetStaffDetail(141, this, request, true);
            }

            if (!MobiApplication.isForceStopService) {
                SDMUserBranches.SDMBranchesGet req = new SDMUserBranches.SDMBranchesGet(MobiApplication.getAppContext());
                JSONWebService.doGetUserBranchs(376, this, req, true);
            }

            if (!MobiApplication.isForceStopService) {
                loadRightMenuStaffList();
            }

            if (!MobiApplication.isForceStopService) {
                // The three calls with ID 146 differ only in the event-member type passed as the
                // detail type (resident, internal staff, external staff). Each one starts its own
                // detail task.
                callDownloadBulkDetailData(146, false, true, "", String.valueOf(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT), true, userBranchID);
            }
            if (!MobiApplication.isForceStopService) {
                callDownloadBulkDetailData(146, false, true, "", String.valueOf(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF), true, userBranchID);
            }
            if (!MobiApplication.isForceStopService) {
                callDownloadBulkDetailData(146, false, true, "", String.valueOf(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF), true, userBranchID);
            }

            // The caregiver request shares request ID 26 with the user-list request above, and ID
            // 26 is matched in both the JSON and the SOAP callbacks.
            if (!MobiApplication.isForceStopService) {
                RequestGetCareGiverRecord request = new RequestGetCareGiverRecord(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));
                JSONWebService.doGetCareGiverRecord(26, AsyncDownloadBulkData_User.this, request, true);
            }

            if (!MobiApplication.isForceStopService) {
                RequestFetchEquipmentForShowerPlanning request = new RequestFetchEquipmentForShowerPlanning(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));
                JSONWebService.doFetchEquipmentForShowerPlanning(16, AsyncDownloadBulkData_User.this, request, true);
            }

            // Builds the current month as the full month name followed by a four-digit year, in
            // the default locale. The three detail tasks below reuse this value.
            String monthYear = CommonUtils.getFormattedDateStringFromCalendar(Calendar.getInstance(Locale.getDefault()), "MMMM yyyy");
            if(!MobiApplication.isForceStopService) {
                callDownloadBulkDetailData(13, false, true, "", monthYear, true, userBranchID);
            }

            if(!MobiApplication.isForceStopService) {
                callDownloadBulkDetailData(1, false, true, "", monthYear, true, userBranchID);
            }

            if(!MobiApplication.isForceStopService) {
                callDownloadBulkDetailData(4, false, true, "", monthYear, true, userBranchID);
            }
        }
    }

    /**
     * Runs only after downloadUserData has returned, and sends further detail tasks gated by
     * general or resident menu rights. Each task is skipped once a forced stop is set.
     */
    private void callLoadDetailData()
    {
            if (PermissionHelper.GeneralMenuCanView("TABL_G_CALENDAR_BIRTHDAY") && !MobiApplication.isForceStopService) {
                // The time part is cleared first, so the server-format string stands for the whole
                // day. Joining the same string twice with "_" gives a start_end pair that covers
                // today only; for a converted value X the detail type is "X_X".
                Calendar cal = Calendar.getInstance();
                CommonFunctions.clearTimePart(cal);
                String todaysDate = CommonUtils.converClienttoServer(cal);
                String date = todaysDate + "_" + todaysDate;
                callDownloadBulkDetailData(1101, false, true, "", date, true, userBranchID);
            }

            if (PermissionHelper.ResidentMenuPlainCanView("TABL_G_H&SREGULATIONS&STANDARD") && !MobiApplication.isForceStopService) {
                // The user's branch ID is passed as the detail type, so both health-and-safety
                // tasks fetch data scoped to the branch.
                String All_RESIDENT = userBranchID;
                callDownloadBulkDetailData(161, false, true, "", All_RESIDENT, true, userBranchID);
            }

            if (PermissionHelper.ResidentMenuPlainCanView("TABL_G_H&SLOCATION") && !MobiApplication.isForceStopService) {
                String All_RESIDENT = userBranchID;
                callDownloadBulkDetailData(160, false, true, "", All_RESIDENT, true, userBranchID);
            }
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }

    /**
     * Marks web-service activity on every JSON response, successful or not. After that it acts
     * only on a non-null successful status, and any request ID not listed here is ignored.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestId) {

        BulkPullWebServiceData.updateLastWebServiceProcess();
        if (status != null && status.isSuccess())
        {
            if (requestId == 166)
            {
                // The branch list is cached first under an empty key. Then each returned branch
                // gets three health-and-safety requests (standard, checklist, location), so two
                // branches lead to six requests.
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, "", true);
                Gson gson = new Gson();
                SDMBranch.SDMBranchesGet.ParserGetTemplate objectResponse = gson.fromJson(jsonString, SDMBranch.SDMBranchesGet.ParserGetTemplate.class);
                if (objectResponse != null && objectResponse.Result != null) {
                    for (SDMBranch.DataContractBranch item : objectResponse.Result) {
                        loadHealthAndStandard(item.BranchId);
                        loadSafetyCheckList(item.BranchId);
                        loadHealthLocation(item.BranchId);
                    }
                }
            }
            else if (requestId == 149)
            {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, "", true);
                Gson gson = new Gson();
                SDMStaff.SDMDoctorGet.ParserGetTemplate objectResponse = gson
                        .fromJson(jsonString,
                                SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
                // One detail task with ID 156 starts per doctor, keyed by the doctor's ID. The
                // stop flag is checked again for each doctor, so a stop part way through the list
                // leaves the remaining doctors undownloaded.
                if (objectResponse != null && objectResponse.Result != null) {
                    ArrayList<SDMStaff.DataContractDoctorInfo> lstHS = objectResponse.Result;
                    if (lstHS != null && lstHS.size() > 0) {
                        for (SDMStaff.DataContractDoctorInfo item : lstHS) {
                            if (!MobiApplication.isForceStopService) {
                                callDownloadBulkDetailData(156, false, true, "", String.valueOf(item.DoctorID), true, userBranchID);
                            }

                        }
                    }
                }
            }
            else if (requestId == 153)
            {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, "", true);
            }
            else if (requestId == 141)
            {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, "", true);
            }
            else if (requestId == 376)
            {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, "", true);
                Gson gson = new Gson();
                SDMUserBranches.SDMBranchesGet.ParserGetTemplate objectResponse = gson.fromJson(jsonString, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                if (objectResponse != null && objectResponse.Result != null) {
                    ArrayList<SDMUserBranches.DataContractBranch> lstBranches = objectResponse.Result;

                    // Branch "0" is always requested first, before the listed branches. A result
                    // with branches "3" and "7" starts three ID-141 tasks, for "0", "3" and "7";
                    // an empty list still starts the "0" task.
                    downloadInternalStaffByBranch("0");
                    if (lstBranches != null && lstBranches.size() > 0) {
                        for (SDMUserBranches.DataContractBranch item : lstBranches) {
                            downloadInternalStaffByBranch(item.BranchId);
                        }
                    }
                }
            }
            else if (requestId == 26)
            {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, "", true);
            }
            else if (requestId == 16)
            {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, "", true);
            }
        }
    }

    /**
     * Errors only refresh the activity marker; nothing is cached or retried.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {

        BulkPullWebServiceData.updateLastWebServiceProcess();
    }

    /**
     * Like the JSON path, it marks activity first. It then saves only when the status is
     * successful, a SOAP object came back and the JSON text is non-empty. IDs 44 and 38 are saved
     * with false as the last argument, while the others pass true.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String jsonString, int requestId) {
        BulkPullWebServiceData.updateLastWebServiceProcess();
        if (status != null && status.isSuccess())
        {
            if(soapObject != null && !CommonFunctions.isNullOrEmpty(jsonString)) {
                if (requestId == 51) {
                    WebServiceCacheSaveHelper.save_SOAP(requestId, status, jsonString, "", true);
                }
                if (requestId == 26) {
                    WebServiceCacheSaveHelper.save_SOAP(requestId, status, jsonString, "", true);
                }
                if (requestId == 44) {
                    WebServiceCacheSaveHelper.save_SOAP(requestId, status, jsonString, "", false);
                }
                if (requestId == 38) {
                    WebServiceCacheSaveHelper.save_SOAP(requestId, status, jsonString, "", false);
                }
                if (requestId == 12) {
                    WebServiceCacheSaveHelper.save_SOAP(requestId, status, jsonString, "", true);
                }
                if (requestId == 21) {
                    WebServiceCacheSaveHelper.save_SOAP(requestId, status, jsonString, "", true);
                }
            }
        }

    }

    @Override
    public void onParse(int requestId, Response response) {

    }

    @Override
    public void onError(int requestId, MobiException ex) {
        BulkPullWebServiceData.updateLastWebServiceProcess();
    }


    /**
     * The branch ID fills both the detail-type and the branch-ID arguments, so each task is keyed
     * and scoped by the same branch.
     */
    private void downloadInternalStaffByBranch(String branchID) {
        callDownloadBulkDetailData(141, false, true, "", branchID, true, branchID);
    }


    /**
     * Builds an internal-staff request for the logged-in user's branch. If no user details are
     * stored, branchID keeps the request's default value. Its results go to an anonymous listener,
     * not to this object's callbacks.
     */
    void loadRightMenuStaffList() {
        SDMStaff.SDMStaffGet request = new SDMStaff.SDMStaffGet(MobiApplication.getAppContext());
        request.staffID = -1;
        request.staffTypeID = SDMStaff.SDMStaffGet.STAFF_INTERNALSTAFF;

        ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext());
        if (userDetails != null) {
            request.branchID = CommonFunctions.getIntValue(userDetails.getUserBranchID());
        }

        new WSHStaff().loadStaffList(MobiApplication.getAppContext(), new JSONWebServiceInterface() {

            @Override
            public void onJSONParse(int requestId, Response response) {

            }

            // For every staff member in the result it asks for three training templates, so four
            // staff members produce twelve requests with ID 137. These follow-up requests are sent
            // without checking the stop flag.
            @Override
            public void onJSONResponse(ResponseStatus status, String jsonString, int requestId) {
                Gson gson = new Gson();
                SDMStaff.SDMStaffGet.ParserGetTemplate objectResponse = gson.fromJson(jsonString, SDMStaff.SDMStaffGet.ParserGetTemplate.class);
                if (objectResponse != null && objectResponse.Result != null) {
                    ArrayList<SDMStaff.DataContractStaffDetail> lstHS = objectResponse.Result;
                    for (SDMStaff.DataContractStaffDetail item : lstHS) {
                        loadStaffTrainingDetailByStaffAndType("Orientation", item.StaffID);
                        loadStaffTrainingDetailByStaffAndType("Induction", item.StaffID);
                        loadStaffTrainingDetailByStaffAndType("Training", item.StaffID);
                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {

            }
        } , request, true);
    }

    /**
     * Requests the branch-level health standard (template type "2", empty resident reference). The
     * response is cached under the branch ID, so each branch gets its own cache entry.
     */
    private void loadHealthAndStandard(String branchID)
    {
        final SDMHealthSafetyContainer.SDMHSStandardGet requestParam = new SDMHealthSafetyContainer.SDMHSStandardGet(MobiApplication.getAppContext());
        requestParam.residentRefNo = "";
        requestParam.templateType = "2";
                requestParam.branchID = branchID;
        JSONWebService.doGetHealthStandard(161, new JSONWebServiceInterface() {
            @Override
            public void onJSONParse(int requestId, Response response) {

            }

            @Override
            public void onJSONResponse(ResponseStatus status, String jsonString, int requestId) {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, requestParam.branchID, true);
            }

            @Override
            public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {

            }
        }, requestParam, true);
    }

    /**
     * The branch ID is the cache key for the checklist response, in the same way as for the health
     * standard and location requests.
     */
    private void loadSafetyCheckList(String branchIDorResidentRefNo){
        final SDMHealthSafetyContainer.SDMHSCheckListGet requestParam = new SDMHealthSafetyContainer.SDMHSCheckListGet(MobiApplication.getAppContext());
        requestParam.residentRefNo = "";
        requestParam.templateType = "2";
                requestParam.branchID = branchIDorResidentRefNo;

        JSONWebService.doGetHealthSafetyCheckList(162, new JSONWebServiceInterface() {
            @Override
            public void onJSONParse(int requestId, Response response) {

            }

            @Override
            public void onJSONResponse(ResponseStatus status, String jsonString, int requestId) {
                PatientProfile patientProfile = new PatientProfile();
                patientProfile.setPatientReferenceNo("");
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, requestParam.branchID, true);
            }

            @Override
            public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {

            }
        }, requestParam, true);
    }

    /**
     * staffID is final so the anonymous listener can use it. The cache key joins the staff ID and
     * template code with a comma: staff 42 with "Orientation" is stored under "42,Orientation".
     */
    private void loadStaffTrainingDetailByStaffAndType(String templateCode, final int staffID) {
        final SDMStaffTrainingContainer.SDMStaffTrainingDetailGet requestParam = new SDMStaffTrainingContainer.SDMStaffTrainingDetailGet(MobiApplication.getAppContext());
        requestParam.templateCode = templateCode;
        requestParam.staffID = staffID;
        JSONWebService.doGetStaffTrainingData(137, new JSONWebServiceInterface() {
            @Override
            public void onJSONParse(int requestId, Response response) {

            }

            @Override
            public void onJSONResponse(ResponseStatus status, String jsonString, int requestId) {
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, requestParam.staffID + "," + requestParam.templateCode, true);
            }

            @Override
            public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {

            }
        }, requestParam, true);
    }

    /**
     * Same pattern as loadHealthAndStandard, using request ID 160 and the location endpoint, with
     * the response cached under the branch ID.
     */
    private void loadHealthLocation(String branchID)
    {
        final SDMHealthSafetyContainer.SDMHSLocationGet requestParam = new SDMHealthSafetyContainer.SDMHSLocationGet(MobiApplication.getAppContext());
        requestParam.residentRefNo = "";
        requestParam.templateType = "2";
                requestParam.branchID = branchID;
        JSONWebService.doGetHealthLocation(160,
                new JSONWebServiceInterface() {
                    @Override
                    public void onJSONParse(int requestId, Response response) {

                    }

                    @Override
                    public void onJSONResponse(ResponseStatus status, String jsonString, int requestId) {

                        WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestId, requestParam.branchID, true);
                    }

                    @Override
                    public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {

                    }
                }, requestParam, true);
    }


    /**
     * A new AsyncDownloadBulkDetailData is created for every call, because an AsyncTask instance
     * can be executed only once. The arguments are passed on in this fixed order, which the detail
     * task must read back by position. The userBranchID parameter hides the field of the same
     * name, and synchronized only serialises creating and starting the tasks, not the work they
     * do.
     */
    private synchronized void callDownloadBulkDetailData(
            final int masterCallID,
            final boolean callInsideFrom,
            final boolean isWithDetailKey,
            final String detaiLDataKey,
            final String detailType,
            final boolean callInsideFromSaveDataInDataBase, final String userBranchID) {

        AsyncDownloadBulkDetailData task = new AsyncDownloadBulkDetailData();
        task.execute(masterCallID, callInsideFrom, isWithDetailKey, detaiLDataKey, detailType, callInsideFromSaveDataInDataBase, userBranchID);
    }

}
