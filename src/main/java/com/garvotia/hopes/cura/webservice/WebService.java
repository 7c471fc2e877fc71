/*
 * Turns typed request objects into ksoap2 SoapObject calls against IPatientService operations in
 * the tempuri.org namespace. Each method hands the SoapObject to a new WebServiceAsyncTask
 * together with the caller's requestType, WebServiceInterface and context, then returns at once.
 * Read methods that take isLoadFromCacheIfAvailable first ask
 * WebServiceCacheHelper.GetSoapCachedResponse and skip the network when it returns true. Several
 * write methods check NetworkHelper.HasAppInOnlineMode at call time and, when it is false, give
 * the built SoapObject to WebServiceOfflineUpdateHelper instead of starting a task. The class
 * keeps no per-call state, so calls do not depend on one another's order; the login methods are
 * the exception only in what they pass on to the server.
 */
package com.garvotia.hopes.cura.webservice;

import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.request.RequestDeleteMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestFindPatientByKeywordRecord;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetBranchUserListAccessRecord;
import com.garvotia.hopes.cura.model.request.RequestGetBranchUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.request.RequestGetCRCSessionRecord;
import com.garvotia.hopes.cura.model.request.RequestGetHandOverNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetLabelTextRecords;
import com.garvotia.hopes.cura.model.request.RequestGetMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientCriticalStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientGroupDetailRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientGroupHeaderRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientPreferenceRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestGetServiceMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetToDoListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetVitalNews2Record;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.RequestSaveCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveDailyProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesHeaderRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestSavePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestSavePatientGroupHeaderRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveSpecialNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveToDoListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveVitalSignNews;
import com.garvotia.hopes.cura.model.request.RequestStaffLogin;
import com.garvotia.hopes.cura.model.request.RequestUpdateDailyProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateEarlyExitRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateHandOverNotesReadDoneFlagRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdatePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsCancelled;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsDeferred;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsPartiallyDone;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateToDoCompleteStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

import java.util.HashMap;

import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds only static methods and one static tag. Every method builds a fresh SoapObject and a fresh
 * WebServiceAsyncTask, so concurrent calls share nothing created here; what they do share is
 * global state read from MobiApplication, NetworkHelper, SharedPreferenceUtils and
 * ProgressReportListFragment at the moment of the call.
 */
public class WebService {

    /**
     * Log tag handed to Logger.showFilteredLog by the methods that print the outgoing SoapObject;
     * it is not final, so any assignment elsewhere changes the tag for every later log line from
     * this class.
     */
    private static String TAG = "RequestWebService";

    /**
     * Sends the Login operation with seven properties taken from the request. It has no cache
     * lookup, no offline branch and no request logging; the task is started with execute(), so
     * this method returns before any server answer exists and the result can only arrive through
     * webserviceInterface.
     */
    public static void doLogin(int requestType,
                               WebServiceInterface webserviceInterface,
                               RequestLogin request) {

        final String SOAP_ACTION = "http://tempuri.org/IPatientService/Login";
        final String METHOD_NAME = "Login";
        final String NAMESPACE = "http://tempuri.org/";

        // The SoapObject's namespace and method name form the body element, while SOAP_ACTION
        // travels separately into the task; all three must name the same server operation, and
        // changing one without the others sends a body the action does not describe.
        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        // addProperty appends, and the body lists the properties in the order they were added. The
        // quoted strings are the server's parameter names, so renaming one changes the wire
        // contract even when the getter on the request stays the same.
        soRequest.addProperty("UserName", request.getUserName());
        soRequest.addProperty("Password", request.getPassword());
        soRequest.addProperty("OrganizationID", request.getOrganizationId());
        soRequest.addProperty("DeviceID", request.getDeviceId());
        soRequest.addProperty("PinCode", request.getPinCode());
        // The two flags are passed as Java booleans and ksoap2 writes them as true or false text;
        // the server decides between a full login and a validation-only check from
        // IsLoginValidationOnly.
        soRequest.addProperty("IsForceLogin", request.isForceLogin());
        soRequest.addProperty("IsLoginValidationOnly", request.isLoginValidationOnly());

        // request.context is the public context field on the request object and is passed straight
        // to the task; requestType and webserviceInterface also travel into the task unchanged.
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        // AsyncTask.execute must be called on the main thread, and one AsyncTask instance can run
        // only once; building a new task on every call is what lets this method be called
        // repeatedly.
        webServiceAsyncTask.execute();
    }

    /**
     * Sends the LoginStaffPlanner operation with credentials, device data, location, the OTP flag
     * and an AccessToken chosen by MobiApplication.isSSOEnabled, then calls
     * MobiApplication.initBasicAppInfo(null) after the task has been queued.
     */
    public static void doStaffLogin(int requestType,
                                    WebServiceInterface webserviceInterface,
                                    RequestStaffLogin request) {

        final String SOAP_ACTION = "http://tempuri.org/IPatientService/LoginStaffPlanner";
        final String METHOD_NAME = "LoginStaffPlanner";
        final String NAMESPACE = "http://tempuri.org/";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("UserName", request.getUserName());
        soRequest.addProperty("Password", request.getPassword());
        soRequest.addProperty("OrganizationID", request.getOrganizationId());
        soRequest.addProperty("DeviceID", request.getDeviceId());
        // The Latitude element is filled from getLattitude, spelled as it stands on the request
        // type; Longitude comes from getLongitude.
        soRequest.addProperty("Latitude", request.getLattitude());
        soRequest.addProperty("Longitude", request.getLongitude());
        soRequest.addProperty("DeviceIPAddress", request.getDeviceIPAddress());
        soRequest.addProperty("PinCode", request.getPinCode());
        soRequest.addProperty("IsForceLogin", request.isForceLogin());
        // IsOTPVerified is read straight from the public field rather than through a getter like
        // the other values, so whatever the caller last assigned to that field is sent.
        soRequest.addProperty("IsOTPVerified", request.IsOTPVerified);

        // The token depends on the global SSO switch read at call time: when
        // MobiApplication.isSSOEnabled is true the literal string is sent, otherwise an empty
        // string, so with isSSOEnabled false the AccessToken element is present but blank.
        String accessToken = MobiApplication.isSSOEnabled ? "YOUR_ACCESS_TOKEN" : "";

        soRequest.addProperty("AccessToken", accessToken);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();

        // This runs right after execute() returns, which is before the background request has
        // completed, so initBasicAppInfo cannot see the login response; moving it into the
        // response path would change when it runs relative to the login.
        MobiApplication.initBasicAppInfo(null);
    }

    /**
     * Uses the same LoginStaffPlanner operation and action as doStaffLogin. It differs in three
     * ways: Password is always empty, AccessToken is always the literal without checking
     * isSSOEnabled, and MobiApplication.initBasicAppInfo is not called afterwards.
     */
    public static void doSSOLogin(int requestType,
                                  WebServiceInterface webserviceInterface,
                                  RequestStaffLogin request) {

        final String SOAP_ACTION = "http://tempuri.org/IPatientService/LoginStaffPlanner";
        final String METHOD_NAME = "LoginStaffPlanner";
        final String NAMESPACE = "http://tempuri.org/";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("UserName", request.getUserName());
        // The password on the request is never read here; an empty string is sent in the Password
        // element, so the server receives the user name without a password on this path.
        soRequest.addProperty("Password", "");
        soRequest.addProperty("OrganizationID", request.getOrganizationId());
        soRequest.addProperty("DeviceID", request.getDeviceId());
        soRequest.addProperty("Latitude", request.getLattitude());
        soRequest.addProperty("Longitude", request.getLongitude());
        soRequest.addProperty("DeviceIPAddress", request.getDeviceIPAddress());
        soRequest.addProperty("PinCode", request.getPinCode());
        soRequest.addProperty("IsForceLogin", request.isForceLogin());
        soRequest.addProperty("IsOTPVerified", request.IsOTPVerified);

        String accessToken = "YOUR_ACCESS_TOKEN";
        soRequest.addProperty("AccessToken", accessToken);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Sends the Logout operation with only TokenID and PinCode; like the login methods it is
     * always sent over the network and never routed to the offline queue, even when NetworkHelper
     * reports offline mode.
     */
    public static void doLogout(int requestType,
                                WebServiceInterface webserviceInterface,
                                RequestLogout request) {

        final String SOAP_ACTION = "http://tempuri.org/IPatientService/Logout";
        final String METHOD_NAME = "Logout";
        final String NAMESPACE = "http://tempuri.org/";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        // tokenId is read from the request's public field, as every method in this class does for
        // TokenID.
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("PinCode", request.getPinCode());

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();


    }

    /**
     * Queries GetLabelTextRecords with the token as its only parameter; there is no cache lookup,
     * so every call results in a new network request.
     */
    public static void doGetLabelTextRecords(final int requestType,
                                             final WebServiceInterface webserviceInterface,
                                             RequestGetLabelTextRecords request) {

        String METHOD_NAME = "GetLabelTextRecords";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetLabelTextRecords";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TokenID", request.tokenId);

        // The whole SoapObject is logged via its toString before the task is created, so the log
        // reflects exactly the properties that were queued for sending.
        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Sends GetPatientRecord with the token alone; the result set is chosen entirely by the server
     * from that token.
     */
    public static void doGetPatientRecord(final int requestType,
                                          final WebServiceInterface webserviceInterface,
                                          RequestGetPatientRecord request) {

        String METHOD_NAME = "GetPatientRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Loads the user's patient list. Steps run in a fixed order: derive the status, try the cache,
     * give up if no token, fill location, add region-specific filters, then send with
     * isXMLReponseRequired set. Both request.latitude, request.longitude and request.BranchID may
     * be overwritten on the caller's object.
     */
    public static void doGetMyPatientRecord(final int requestType,
                                            final WebServiceInterface webserviceInterface,
                                            RequestGetMyPatientRecord request,
                                            boolean isLoadFromCacheIfAvailable) {

        // An empty status defaults to ADMITTED before anything else reads it, so both the cache
        // key and the PatientStatus element use the same value; for example a patientStatus of
        // null sends ADMITTED, while DISCHARGED is sent unchanged.
        String PatientStatus = "";
        if (CommonFunctions.isNullOrEmpty(request.patientStatus)) {
            PatientStatus = "ADMITTED";
        } else
            PatientStatus = request.patientStatus;

        // The cache key is requestType, the userId and the derived status, with an empty patient
        // reference; a call with no status and one with ADMITTED therefore share an entry. When
        // the helper returns true the method ends and no task is created.
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", request.userId,
                PatientStatus, webserviceInterface, isLoadFromCacheIfAvailable)) {
            return;
        }
        // The token check comes after the cache lookup, so a cached answer can still be delivered
        // without a token. With a blank token and no cache hit the method returns silently: no
        // task starts and nothing is reported to webserviceInterface from here.
        if (Strings.isEmptyOrWhitespace(request.tokenId))
            return;

        // The operation name and, below, the SOAP action come from constants on
        // RequestGetMyPatientRecord rather than local strings, so changing the operation means
        // editing that class.
        SoapObject soRequest = new SoapObject("http://tempuri.org/",
                RequestGetMyPatientRecord.METHOD_NAME);

        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        // The comparison timestamp is taken when the request is built, not when the task sends it;
        // any delay while the task waits in the queue is not reflected in DateTimeToCompare.
        soRequest.addProperty("DateTimeToCompare", CommonUtils.getCurrentDateTimeStringForServer());

        // The app's current position replaces the request's values only when the latitude is
        // greater than zero; for example currentLatitude 1.35 sends "1.35" and copies
        // currentLongitude whatever its sign, while a latitude of 0 or below keeps the caller's
        // own strings.
        if (MobiApplication.currentLatitude > 0) {
            request.latitude = String.valueOf(MobiApplication.currentLatitude);
            request.longitude = String.valueOf(MobiApplication.currentLongitude);
        }

        // Whatever is still blank after the override becomes "0.0"; with no usable app position
        // and a null request.latitude, the Latitude element is sent as "0.0".
        if (Strings.isEmptyOrWhitespace(request.latitude))
            request.latitude = "0.0";
        if (Strings.isEmptyOrWhitespace(request.longitude))
            request.longitude = "0.0";

        // The two branches send the same set of properties except that the non-SG branch also
        // sends LocationID, IsDOLS and HasMCA; every flag goes through CommonUtils.convertString
        // while BranchID goes through convertInteger.
        if (MobiApplication.countryCodeSG) {
            soRequest.addProperty("Latitude", request.latitude);
            soRequest.addProperty("Longitude", request.longitude);
            soRequest.addProperty("PostalCode", CommonUtils.convertString(request.postalCode));
            soRequest.addProperty("PatientStatus", PatientStatus);
            // An empty BranchID is filled from the user details stored by SharedPreferenceUtils
            // and written back to the request, so the caller's object holds the branch after this
            // call.
            if (Strings.isEmptyOrWhitespace(request.BranchID)) {
                request.BranchID = SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext()).BranchID;
            }
            // BranchID is sent through convertInteger, unlike every other filter here, so its
            // element carries whatever integer form convertInteger produces from the stored or
            // supplied string.
            soRequest.addProperty("BranchID", CommonUtils.convertInteger(request.BranchID));
            soRequest.addProperty("IsInCriticalList", CommonUtils.convertString(request.IsInCriticalList));
            soRequest.addProperty("HasUpComingTask", CommonUtils.convertString(request.HasUpComingTask));
            soRequest.addProperty("HasOverDueTask", CommonUtils.convertString(request.HasOverDueTask));
            soRequest.addProperty("IsTransferred", CommonUtils.convertString(request.IsTransferred));
            soRequest.addProperty("HasAllergies", CommonUtils.convertString(request.HasAllergies));
            soRequest.addProperty("DNAREnabled", CommonUtils.convertString(request.DNAREnabled));
            soRequest.addProperty("HasFluid", CommonUtils.convertString(request.HasFluid));
            soRequest.addProperty("HasIncident", CommonUtils.convertString(request.HasIncident));
            soRequest.addProperty("HasVitalSings", CommonUtils.convertString(request.HasVitalSings));
        } else {
            soRequest.addProperty("Latitude", request.latitude);
            soRequest.addProperty("Longitude", request.longitude);
            soRequest.addProperty("PostalCode", CommonUtils.convertString(request.postalCode));
            // LocationID is sent only in this branch and sits between PostalCode and PatientStatus
            // in the element order.
            soRequest.addProperty("LocationID", CommonUtils.convertString(request.LocationID));
            soRequest.addProperty("PatientStatus", PatientStatus);
            if (Strings.isEmptyOrWhitespace(request.BranchID)) {
                request.BranchID = SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext()).BranchID;
            }
            soRequest.addProperty("BranchID", CommonUtils.convertInteger(request.BranchID));
            soRequest.addProperty("IsInCriticalList", CommonUtils.convertString(request.IsInCriticalList));
            soRequest.addProperty("HasUpComingTask", CommonUtils.convertString(request.HasUpComingTask));
            soRequest.addProperty("HasOverDueTask", CommonUtils.convertString(request.HasOverDueTask));
            soRequest.addProperty("IsTransferred", CommonUtils.convertString(request.IsTransferred));
            // IsDOLS and HasMCA exist only in the non-SG branch; an SG request never carries these
            // two filters.
            soRequest.addProperty("IsDOLS", CommonUtils.convertString(request.IsDOLS));
            soRequest.addProperty("HasMCA", CommonUtils.convertString(request.HasMCA));
            soRequest.addProperty("HasAllergies", CommonUtils.convertString(request.HasAllergies));
            soRequest.addProperty("DNAREnabled", CommonUtils.convertString(request.DNAREnabled));
            soRequest.addProperty("HasFluid", CommonUtils.convertString(request.HasFluid));
            soRequest.addProperty("HasIncident", CommonUtils.convertString(request.HasIncident));
            soRequest.addProperty("HasVitalSings", CommonUtils.convertString(request.HasVitalSings));
        }

        // The task receives the constant SOAP action from RequestGetMyPatientRecord, matching the
        // method name used when the SoapObject was built.
        WebServiceAsyncTask task = new WebServiceAsyncTask(soRequest,
                RequestGetMyPatientRecord.SOAP_ACTION, webserviceInterface, requestType, request.context);
        // The flag is assigned after construction and before execute(), since execute() is what
        // starts the task; setting it after that call would race the background work.
        task.isXMLReponseRequired = true;
        task.execute();
    }

    /**
     * Reads critical-status records filtered by the request's critical status and the updating
     * user; there is no cache, so each call reaches the server.
     */
    public static void doGetPatientCriticalStatusRecord(final int requestType,
                                                        final WebServiceInterface webserviceInterface,
                                                        RequestGetPatientCriticalStatusRecord request) {

        String METHOD_NAME = "GetPatientCriticalStatusRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientCriticalStatusRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("CriticalStatus", request.getCriticalStatus());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads the emergency contacts of one patient identified by the reference number, with no
     * cache and no offline path.
     */
    public static void doGetPatientEmergencyContactRecord(final int requestType,
                                                          final WebServiceInterface webserviceInterface,
                                                          RequestGetPatientEmergencyContactRecord request) {

        String METHOD_NAME = "GetPatientEmergencyContactRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientEmergencyContactRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads one patient's assessment record. The cache is keyed by requestType and the raw patient
     * reference with empty user and extra keys; on a miss the same reference and the token are
     * sent and XML output is requested.
     */
    public static void doGetPatientAssessmentRecord(final int requestType,
                                                    final WebServiceInterface webserviceInterface,
                                                    RequestGetPatientAssessmentRecord request, boolean isLoadFromCacheIfAvailable) {

        // A true result from the cache helper ends the method before any SoapObject is built, so
        // no network request is made on a cache hit.
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, request.getPatientReferenceNo(), "", "", webserviceInterface, isLoadFromCacheIfAvailable)) {
            return;
        }

        String METHOD_NAME = "GetPatientAssessmentRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientAssessmentRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("TokenID", request.tokenId);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Reads one patient's preferences. The reference is converted once with
     * CommonFunctions.convertToString and that single string serves as both the cache key and the
     * PatientReferenceNo element, so the key always matches what a cache miss would send.
     */
    public static void doGetPatientPreferenceRecord(final int requestType,
                                                    final WebServiceInterface webserviceInterface,
                                                    RequestGetPatientPreferenceRecord request, boolean isLoadFromCacheIfAvailable) {

        String strPatientReferenceNo = CommonFunctions.convertToString(request.getPatientReferenceNo());
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, strPatientReferenceNo, "", "", webserviceInterface, isLoadFromCacheIfAvailable)) {
            return;
        }

        String METHOD_NAME = "GetPatientPreferenceRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientPreferenceRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", strPatientReferenceNo);
        soRequest.addProperty("TokenID", request.tokenId);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a named patient group for the user. It always goes to the network through a task;
     * there is no online check and no offline queue, so in offline mode the call still attempts a
     * request.
     */
    public static void doSavePatientGroupHeaderRecord(final int requestType,
                                                      final WebServiceInterface webserviceInterface,
                                                      RequestSavePatientGroupHeaderRecord request) {

        String METHOD_NAME = "SavePatientGroupHeaderRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SavePatientGroupHeaderRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("GroupName", request.getGroupName());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }


    /**
     * Lists the user's patient group headers; only the user id and token are sent, so the server
     * picks the groups from those.
     */
    public static void doGetPatientGroupHeaderRecord(final int requestType,
                                                     final WebServiceInterface webserviceInterface,
                                                     RequestGetPatientGroupHeaderRecord request) {

        String METHOD_NAME = "GetPatientGroupHeaderRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientGroupHeaderRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Lists the members of one patient group, named by GroupName, for the given user.
     */
    public static void doGetPatientGroupDetailRecord(final int requestType,
                                                     final WebServiceInterface webserviceInterface,
                                                     RequestGetPatientGroupDetailRecord request) {

        String METHOD_NAME = "GetPatientGroupDetailRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientGroupDetailRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("GroupName", request.getGroupName());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads tasks for a patient and user. The cache key holds only the converted patient reference
     * and userId, not the date, bucket or page filters, so a hit returns whatever was stored for
     * that pair regardless of those filters.
     */
    public static void doGetTaskListRecord(final int requestType,
                                           final WebServiceInterface webserviceInterface,
                                           RequestGetTaskListRecord request, boolean isLoadFromCacheIfAvailable) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, CommonFunctions.convertToString(request.getPatientReferenceNo()), request.userId, "", webserviceInterface, isLoadFromCacheIfAvailable))
            return;

        String METHOD_NAME = "GetTaskListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetTaskListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        // The raw getPatientReferenceNo value is sent here, while the cache lookup used its
        // convertToString form.
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("DueDate", request.getDueDate());
        soRequest.addProperty("UserID", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        // The six bucket flags OverDue, Today, Tomorrow, NextTwoDays, AllStaffTasks and MyTasks
        // come from request fields unchanged; next2Days maps to the NextTwoDays element.
        soRequest.addProperty("OverDue", request.overDue);
        soRequest.addProperty("Today", request.today);
        soRequest.addProperty("Tomorrow", request.tomorrow);
        soRequest.addProperty("NextTwoDays", request.next2Days);
        soRequest.addProperty("AllStaffTasks", request.allStaffTasks);
        soRequest.addProperty("MyTasks", request.myTasks);
        // The status filter is fixed at ALL, so the request object cannot narrow tasks by status
        // through this call.
        soRequest.addProperty("TaskStatus", "ALL");
        // fromTime goes into an element spelled Datefrom and toTime into ToTime; the element names
        // must stay exactly as the server spells them.
        soRequest.addProperty("Datefrom", request.fromTime);
        soRequest.addProperty("ToTime", request.toTime);
        // Paging uses the lower-case element names currentPage and currentMenu, filled from
        // request.currentPage and request.menu.
        soRequest.addProperty("currentPage", request.currentPage);
        soRequest.addProperty("currentMenu", request.menu);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Marks a task's status for one assignment and records evidence text, the assignee and whether
     * it is a group task. When the app is online a task sends it; otherwise the built SoapObject
     * is queued offline.
     */
    public static void doUpdateTaskStatusRecord(final int requestType,
                                                final WebServiceInterface webserviceInterface,
                                                RequestUpdateTaskStatusRecord request) {

        String METHOD_NAME = "UpdateTaskStatusRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateTaskStatusRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TaskID", request.getTaskId());
        soRequest.addProperty("TaskAssignID", request.getTaskAssignId());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("EvidenceMessage", request.evidenceMessage);
        soRequest.addProperty("AssignedTo", request.assignedTo);
        soRequest.addProperty("IsGroupTask", request.IsGroupTask);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        // HasAppInOnlineMode is read once at call time. In the offline branch no task is created
        // and the caller's interface is handed to saveSOAPOfflineUpdate together with the built
        // SoapObject, a fixed action string and false as the last argument.
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Sends UpdateTaskStatusAsPartiallyDone for one task assignment. Task ids are read from public
     * fields rather than getters, and the same online/offline split as the other task updates
     * decides between a task and the offline queue.
     */
    public static void doUpdateTaskStatusRecordAsPartiallyDone(final int requestType,
                                                               final WebServiceInterface webserviceInterface,
                                                               RequestUpdateTaskAsPartiallyDone request) {

        String METHOD_NAME = "UpdateTaskStatusAsPartiallyDone";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateTaskStatusAsPartiallyDone";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TaskID", request.taskId);
        soRequest.addProperty("TaskAssignID", request.taskAssignId);
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("IsGroupTask", request.IsGroupTask);
        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Defers a task assignment by a number of minutes with remarks. The operation and action are
     * spelled UpdateTaskStatusAsDefered and must stay that way to match the server.
     */
    public static void doUpdateTaskStatusRecordAsDeferred(final int requestType,
                                                          final WebServiceInterface webserviceInterface,
                                                          RequestUpdateTaskAsDeferred request) {

        String METHOD_NAME = "UpdateTaskStatusAsDefered";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateTaskStatusAsDefered";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TaskID", request.taskId);
        soRequest.addProperty("TaskAssignID", request.taskAssignId);
        // The minutes come from request.deferedByMinutes and are sent as DeferInMinutes; whatever
        // type that field has is what ksoap2 serializes.
        soRequest.addProperty("DeferInMinutes", request.deferedByMinutes);
        soRequest.addProperty("Remarks", request.remarks);
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("IsGroupTask", request.IsGroupTask);
        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Cancels a task assignment with remarks; AssignedTo is included alongside the ids, and
     * offline calls are queued rather than sent.
     */
    public static void doUpdateTaskStatusRecordAsCancelled(final int requestType,
                                                           final WebServiceInterface webserviceInterface,
                                                           RequestUpdateTaskAsCancelled request) {

        String METHOD_NAME = "UpdateTaskStatusAsCancelled";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateTaskStatusAsCancelled";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TaskID", request.taskId);
        soRequest.addProperty("TaskAssignID", request.taskAssignId);
        soRequest.addProperty("Remarks", request.remarks);
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("AssignedTo", request.assignedTo);
        soRequest.addProperty("IsGroupTask", request.IsGroupTask);
        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Creates a task for a patient, optionally linked to another module record. Online it is sent
     * through a task; offline the SoapObject goes to saveSOAPOfflineUpdate with false as the last
     * argument.
     */
    public static void doSaveTaskListRecord(final int requestType,
                                            final WebServiceInterface webserviceInterface,
                                            RequestSaveTaskListRecord request) {

        String METHOD_NAME = "SaveTaskListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveTaskListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        // The module code is passed through convertToString and the module id through getIntValue,
        // so both elements are sent even when the request leaves them unset.
        soRequest.addProperty("RelatedModuleCode", CommonFunctions.convertToString(request.relatedModuleCode));
        // This element name starts with a lower-case r, unlike RelatedModuleCode above; the server
        // sees the two spellings as different parameters.
        soRequest.addProperty("relatedModuleID", CommonFunctions.getIntValue(request.relatedModuleID));
        soRequest.addProperty("TaskName", request.getTaskName());
        soRequest.addProperty("TaskDetail", request.getTaskDetail());
        soRequest.addProperty("TaskDueDate", request.getTaskDueDate());
        soRequest.addProperty("TaskPriority", request.getTaskPriority());
        soRequest.addProperty("AssignedTo", request.getAssignedTo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Edits an existing task identified by TaskID and TaskAssignID, resending every editable
     * field; it shares the online/offline split of the other task writes.
     */
    public static void doUpdateTaskListRecord(final int requestType,
                                              final WebServiceInterface webserviceInterface,
                                              RequestUpdateTaskListRecord request) {

        String METHOD_NAME = "UpdateTaskListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateTaskListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TaskID", request.getTaskId());
        soRequest.addProperty("TaskAssignID", request.getTaskAssignId());

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("TaskName", request.getTaskName());
        soRequest.addProperty("TaskDetail", request.getTaskDetail());
        soRequest.addProperty("TaskDueDate", request.getTaskDueDate());
        soRequest.addProperty("TaskPriority", request.getTaskPriority());
        soRequest.addProperty("AssignedTo", request.getAssignedTo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Saves a patient's critical status through the SavePatientCriticalStatusRecordDashboard
     * operation, including remarks, active status and the assessment date from getDateTime;
     * offline calls are queued.
     */
    public static void doSavePatientCriticalStatusRecord(final int requestType,
                                                         final WebServiceInterface webserviceInterface,
                                                         RequestSavePatientCriticalStatusRecord request) {

        String METHOD_NAME = "SavePatientCriticalStatusRecordDashboard";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SavePatientCriticalStatusRecordDashboard";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("CriticalStatus", request.getCriticalStatus());
        soRequest.addProperty("Remarks", request.getRemarks());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("ActiveStatus", request.getActiveStatus());
        soRequest.addProperty("TokenID", request.tokenId);
        // DateOfAssessment is filled from request.getDateTime, so the assessment time is whatever
        // the caller stored there, not the time of sending.
        soRequest.addProperty("DateOfAssessment", request.getDateTime());

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Reads special notes for one patient; there is no cache and no offline branch.
     */
    public static void doGetSpecialNotesRecord(final int requestType,
                                               final WebServiceInterface webserviceInterface,
                                               RequestGetSpecialNotesRecord request) {

        String METHOD_NAME = "GetSpecialNotesRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetSpecialNotesRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a special note with its date-time for a patient. It is always sent over the network,
     * even when the app is in offline mode.
     */
    public static void doSaveSpecialNotesRecord(final int requestType,
                                                final WebServiceInterface webserviceInterface,
                                                RequestSaveSpecialNotesRecord request) {

        String METHOD_NAME = "SaveSpecialNotesRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveSpecialNotesRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("SpecialNotesDateTime", request.getSpecialNotesDateTime());
        soRequest.addProperty("SpecialNotes", request.getSpecialNotes());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads the user's to-do list using only the user id and token.
     */
    public static void doGetToDoListRecord(final int requestType,
                                           final WebServiceInterface webserviceInterface,
                                           RequestGetToDoListRecord request) {

        String METHOD_NAME = "GetToDoListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetToDoListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a to-do entry with date, description and priority; it has no offline branch.
     */
    public static void doSaveToDoListRecord(final int requestType,
                                            final WebServiceInterface webserviceInterface,
                                            RequestSaveToDoListRecord request) {

        String METHOD_NAME = "SaveToDoListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveToDoListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("ToDoDate", request.getToDoDate());
        soRequest.addProperty("ToDoDescription", request.getToDoDescription());
        soRequest.addProperty("ToDoPriority", request.getToDoPriority());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    public static void doUpdateToDoCompleteStatusRecord(final int requestType,
                                                        final WebServiceInterface webserviceInterface,
                                                        RequestUpdateToDoCompleteStatusRecord request) {

        String METHOD_NAME = "UpdateToDoCompleteStatusRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateToDoCompleteStatusRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("ToDoListID", request.getToDoListId());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads hand-over notes with paging, patient and date arguments passed as parameters rather
     * than on the request. No request logging is done and isXMLReponseRequired is not set, unlike
     * the other cached reads here.
     */
    public static void doGetHandOverNotesRecord(final int requestType,
                                                final WebServiceInterface webserviceInterface,
                                                RequestGetHandOverNotesRecord request,
                                                boolean isLoadFromCacheIfAvailable, int offSet, int offSetTo, String patientReferenceNo,
                                                String FromDate,String ToDate) {
        // The cache key uses only requestType and userId, so the offset, patient reference and
        // date arguments are not part of it; a hit returns the stored result whatever those
        // arguments are.
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", request.userId, "", webserviceInterface, isLoadFromCacheIfAvailable))
            return;

        String METHOD_NAME = "GetHandOverNotesRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetHandOverNotesRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("NotesType", request.getNotesType());
        soRequest.addProperty("UserID", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        // HandoverType is always sent empty from this method, regardless of the request's
        // contents.
        soRequest.addProperty("HandoverType", "");
        // OffSet and OffSetTo come straight from the arguments; for example offSet 0 and offSetTo
        // 20 are sent as the integers 0 and 20, with OffSet placed early in the body and OffSetTo
        // last.
        soRequest.addProperty("OffSet", offSet);
        soRequest.addProperty("PatientReferenceNo", patientReferenceNo);
        // IsAllData comes from the request while the date range uses the FromDate and ToDate
        // arguments.
        soRequest.addProperty("IsAllData", request.IsAllData);
        soRequest.addProperty("FromDate", FromDate);
        soRequest.addProperty("ToDate", ToDate);
        soRequest.addProperty("OffSetTo", offSetTo);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Looks up a patient by RFID value; no cache or logging, so each scan produces a fresh
     * request.
     */
    public static void doGetPatientByRFIDRecord(final int requestType,
                                                final WebServiceInterface webserviceInterface,
                                                RequestGetPatientByRFIDRecord request) {

        String METHOD_NAME = "GetPatientByRFIDRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientByRFIDRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("RFID", request.getRfid());
        soRequest.addProperty("TokenID", request.tokenId);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads medication status entries for a patient through the GetMedicationStatusUpdate
     * operation, whose name differs from this method's.
     */
    public static void doGetMedicationStatusRecord(final int requestType,
                                                   final WebServiceInterface webserviceInterface,
                                                   RequestGetMedicationStatusRecord request) {

        String METHOD_NAME = "GetMedicationStatusUpdate";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetMedicationStatusUpdate";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a medication status for a patient; sent online every time, with no offline queue.
     */
    public static void doSaveMedicationStatusRecord(final int requestType,
                                                    final WebServiceInterface webserviceInterface,
                                                    RequestSaveMedicationStatusRecord request) {

        String METHOD_NAME = "SaveMedicationStatusRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveMedicationStatusRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("MedicationStatus", request.getMedicationStatus());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Updates an existing medication status entry identified by StatusUpdateID, resending the
     * status and patient reference.
     */
    public static void doUpdateMedicationStatusRecord(final int requestType,
                                                      final WebServiceInterface webserviceInterface,
                                                      RequestUpdateMedicationStatusRecord request) {

        String METHOD_NAME = "UpdateMedicationStatusRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateMedicationStatusRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("StatusUpdateID", request.getStatusUpdateID());

        soRequest.addProperty("MedicationStatus", request.getMedicationStatus());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Sends the UpdateMedicationStatusRecord operation, the same one as
     * doUpdateMedicationStatusRecord, but with only StatusUpdateID, UpdatedBy and TokenID;
     * MedicationStatus and PatientReferenceNo are not added at all.
     */
    public static void doDeleteMedicationStatusRecord(final int requestType,
                                                      final WebServiceInterface webserviceInterface,
                                                      RequestDeleteMedicationStatusRecord request) {

        String METHOD_NAME = "UpdateMedicationStatusRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateMedicationStatusRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("StatusUpdateID", request.getStatusUpdateID());

        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a hand-over note detail with priority, read and done flags and the list of assignees;
     * it is always sent online.
     */
    public static void doSaveHandOverNotesDetailRecord(final int requestType,
                                                       final WebServiceInterface webserviceInterface,
                                                       RequestSaveHandOverNotesDetailRecord request) {

        String METHOD_NAME = "SaveHandOverNotesDetailRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveHandOverNotesDetailRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("HandOverNotesID", request.getHandOverNotesID());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("HandOverNotes", request.getHandOverNotes());
        soRequest.addProperty("UpdatedBy", request.userId);
        // AssignTo is always the integer 0 here; the real assignees travel in AssignToUserIDs,
        // filled from request.getAssignTo.
        soRequest.addProperty("AssignTo", 0);
        soRequest.addProperty("Priority", request.getPriority());
        soRequest.addProperty("ReadFlag", request.getIsRead());
        soRequest.addProperty("DoneFlag", request.getIsDone());
        soRequest.addProperty("AssignToUserIDs", request.getAssignTo());
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("HandoverType", request.getHandoverType());

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Updates an existing hand-over note detail; it adds HandOverNotesDetailID and ReAssignFlag to
     * the fields sent by the save method and keeps AssignTo at 0.
     */
    public static void doUpdateHandOverNotesDetailRecord(final int requestType,
                                                         final WebServiceInterface webserviceInterface,
                                                         RequestUpdateHandOverNotesDetailRecord request) {

        String METHOD_NAME = "UpdateHandOverNotesDetailRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateHandOverNotesDetailRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("HandOverNotesID", request.getHandOverNotesID());
        soRequest.addProperty("HandOverNotesDetailID", request.getHandOverNotesDetailID());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("HandOverNotes", request.getHandOverNotes());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("AssignTo", 0);
        soRequest.addProperty("Priority", request.getPriority());
        soRequest.addProperty("ReadFlag", request.getIsRead());
        soRequest.addProperty("DoneFlag", request.getIsDone());
        soRequest.addProperty("AssignToUserIDs", request.getAssignTo());
        // ReAssignFlag is read from the public field, so the caller decides per call whether the
        // assignment is being changed.
        soRequest.addProperty("ReAssignFlag", request.reAssignFlag);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("HandoverType", request.getHandoverType());

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Changes only the read and done flags of one hand-over detail, identified by
     * HandOverNotesDetailID.
     */
    public static void doUpdateHandOverNotesReadDoneFlagRecord(final int requestType,
                                                               final WebServiceInterface webserviceInterface,
                                                               RequestUpdateHandOverNotesReadDoneFlagRecord request) {

        String METHOD_NAME = "UpdateHandOverNotesReadDoneFlagRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateHandOverNotesReadDoneFlagRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("HandOverNotesDetailID", request.getHandOverNotesDetailID());
        soRequest.addProperty("ReadFlag", request.getIsRead());
        soRequest.addProperty("DoneFlag", request.getIsDone());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Deprecated user-list read. The cache key is requestType and userId; on a miss only the token
     * is sent and XML output is requested.
     */
    @Deprecated
    public static void doGetUserListRecord(final int requestType, final WebServiceInterface webserviceInterface,
                                           RequestGetUserListRecord request, boolean isLoadFromCacheIfAvailable) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", request.userId, "", webserviceInterface, isLoadFromCacheIfAvailable))
            return;

        String METHOD_NAME = "GetUserListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetUserListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TokenID", request.tokenId);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION, webserviceInterface, requestType,
                request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Sends the header of a hand-over note through the UpdateHandOverNotesHeaderRecord operation,
     * even though the method name says save. Online it goes through a task; offline the SoapObject
     * is queued with false as the last argument.
     */
    public static void doSaveHandOverNotesHeaderRecord(final int requestType,
                                                       final WebServiceInterface webserviceInterface,
                                                       RequestSaveHandOverNotesHeaderRecord request) {

        String METHOD_NAME = "UpdateHandOverNotesHeaderRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateHandOverNotesHeaderRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        // HandOverNotesID and handoverType are read from public fields while the other values come
        // from getters, so both must be assigned on the request before the call.
        soRequest.addProperty("HandOverNotesID", request.handOverNotesID);
        soRequest.addProperty("HandOverNotesDateTime", request.getHandOverNotesDateTime());
        soRequest.addProperty("HandOverNotesSubject", request.getHandOverNotesSubject());
        soRequest.addProperty("HandOverNotesRemarks", request.getHandOverNotesRemarks());
        soRequest.addProperty("AssignTo", request.getAssignToIds());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("HandoverType", request.handoverType);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());

        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, false);
        }
    }

    /**
     * Reads vital-sign readings for a patient. The cache key is the converted patient reference
     * plus ReadingName, so, for example, a Pulse and a BP request for the same patient are stored
     * and looked up separately.
     */
    public static void doGetVitalSignsRecord(final int requestType,
                                             final WebServiceInterface webserviceInterface,
                                             RequestGetVitalSignRecord request, String ReadingName, boolean isLoadFromCacheIfAvailable) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, CommonFunctions.convertToString(request.getPatientReferenceNo()), "", ReadingName, webserviceInterface, isLoadFromCacheIfAvailable))
            return;

        String METHOD_NAME = "GetVitalSignsRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetVitalSignsRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("StartDate", request.getStartDate());
        soRequest.addProperty("EndDate", request.getEndDate());
        // LastRecordCount and the start and end dates are sent but are not part of the cache key,
        // so a cache hit ignores them.
        soRequest.addProperty("LastRecordCount", request.getLastRecordCount());
        soRequest.addProperty("ReadingName", ReadingName);
        soRequest.addProperty("IsNews2", request.isNews2);


        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Same parameters as doGetVitalSignsRecord but through the GetVitalSignsNEWS2Record operation;
     * the cache key has the same shape, so the two methods' entries stay apart only because the
     * key also includes requestType.
     */
    public static void doGetVitalSignsNews2Record(final int requestType,
                                                  final WebServiceInterface webserviceInterface,
                                                  RequestGetVitalNews2Record request,
                                                  String ReadingName, boolean isLoadFromCacheIfAvailable) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, CommonFunctions.convertToString(request.getPatientReferenceNo()), "", ReadingName, webserviceInterface, isLoadFromCacheIfAvailable))
            return;
        String METHOD_NAME = "GetVitalSignsNEWS2Record";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetVitalSignsNEWS2Record";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("StartDate", request.getStartDate());
        soRequest.addProperty("EndDate", request.getEndDate());
        soRequest.addProperty("LastRecordCount", request.getLastRecordCount());
        soRequest.addProperty("ReadingName", ReadingName);
        soRequest.addProperty("IsNews2", request.isNews2);


        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a daily progress record of vitals and remarks. The element names Temparature and
     * recordTime are spelled as the server expects and must not be corrected here.
     */
    public static void doSaveDailyProgressRecord(final int requestType,
                                                 final WebServiceInterface webserviceInterface,
                                                 RequestSaveDailyProgressRecord request) {

        String METHOD_NAME = "SaveDailyProgressRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveDailyProgressRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("RecordDate", request.getRecordDate());
        soRequest.addProperty("Temparature", request.getTemparature());
        soRequest.addProperty("Pulse", request.getPulse());
        soRequest.addProperty("Respiratory", request.getRespiratory());
        soRequest.addProperty("SPO2", request.getSpo2());
        soRequest.addProperty("BP", request.getBp());
        soRequest.addProperty("BloodSugar", request.getBloodSugar());
        soRequest.addProperty("Weight", request.getWeight());
        soRequest.addProperty("ProgressRemarks", request.getProgressRemarks());
        soRequest.addProperty("recordTime", request.getRecordTime());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a vital-signs reading built from the request's string map. Online it is sent through a
     * task; offline it is queued for SaveVitalSignsRecord with true as the last argument.
     */
    public static void doSaveVitalSignNewsRecord(int requestType, WebServiceInterface webserviceInterface, RequestSaveVitalSignNews request, boolean isNews2) {

        String METHOD_NAME = "SaveVitalSignsRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveVitalSignsRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        // Values come from a HashMap, whose get returns null for an absent key; most keys below
        // are added even when null, so the server receives them as empty or nil elements.
        HashMap<String, String> param = request.getMapRequestData();
        soRequest.addProperty("PatientReferenceNo", param.get("PatientReferenceNo"));
        soRequest.addProperty("ReadingDateTime", param.get("ReadingDateTime"));
        soRequest.addProperty("RespirationRate", param.get("RespirationRate"));
        soRequest.addProperty("RespirationDate", param.get("RespirationDate"));
        soRequest.addProperty("SupplimentalO2", param.get("SupplimentalO2"));
        soRequest.addProperty("SupplimentalO2Date", param.get("SupplimentalO2Date"));
        soRequest.addProperty("OxygenSaturation", param.get("OxygenSaturation"));
        soRequest.addProperty("OxygenSaturationDate", param.get("OxygenSaturationDate"));
        soRequest.addProperty("Temperature", param.get("Temperature"));
        soRequest.addProperty("TemperatureDate", param.get("TemperatureDate"));
        soRequest.addProperty("SystolicBP", param.get("SystolicBP"));
        soRequest.addProperty("SystolicBPDate", param.get("SystolicBPDate"));
        soRequest.addProperty("HeartRate", param.get("HeartRate"));
        soRequest.addProperty("HeartRateDate", param.get("HeartRateDate"));
        soRequest.addProperty("DiastolicBP", param.get("DiastolicBP"));
        soRequest.addProperty("DiastolicBPDate", param.get("DiastolicBPDate"));
        soRequest.addProperty("BloodSugar", param.get("BloodSugar"));
        soRequest.addProperty("BloodSugarDate", param.get("BloodSugarDate"));
        soRequest.addProperty("UrineOutPut", param.get("UrineOutPut"));
        soRequest.addProperty("UrineOutputDate", param.get("UrineOutputDate"));
        soRequest.addProperty("Weight", param.get("Weight"));
        soRequest.addProperty("WeightDate", param.get("WeightDate"));
        soRequest.addProperty("PainScore", param.get("PainScore"));
        soRequest.addProperty("PainScoreDate", param.get("PainScoreDate"));
        soRequest.addProperty("ConsciousLevel", param.get("ConsciousLevel"));
        soRequest.addProperty("ConsciousLevelDate", param.get("ConsciousLevelDate"));
        soRequest.addProperty("ActionTaken", param.get("ActionTaken"));
        soRequest.addProperty("ActionTakenDate", param.get("ActionTakenDate"));
        soRequest.addProperty("NextReviewDate", param.get("NextReviewDate"));
        soRequest.addProperty("FinalNewScore", param.get("FinalNewScore"));
        soRequest.addProperty("FinalNewScoreDate", param.get("FinalNewScoreDate"));
        soRequest.addProperty("NEWSMonitoringFrequency", param.get("NEWSMonitoringFrequency"));
        soRequest.addProperty("Height", param.get("Height"));
        soRequest.addProperty("HeightDate", param.get("HeightDate"));
        soRequest.addProperty("BMI", param.get("BMI"));
        soRequest.addProperty("BMIDate", param.get("BMIDate"));
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("UpdatedBy", request.userId);
        // These four optional values are added only when the map holds them; an absent key
        // produces no element at all rather than a null one, unlike the fields above.
        if (param.get("SupplimentalO2Scale2")!=null)
        soRequest.addProperty("SupplimentalO2Scale2", param.get("SupplimentalO2Scale2"));

        if (param.get("SupplimentalO2Scale2Date") != null)
        soRequest.addProperty("SupplimentalO2Scale2Date", param.get("SupplimentalO2Scale2Date"));

        if (param.get("AirOrOxygen") != null)
        soRequest.addProperty("AirOrOxygen", param.get("AirOrOxygen"));

        if (param.get("AirOrOxygenDateTime") != null)
        soRequest.addProperty("AirOrOxygenDateTime", param.get("AirOrOxygenDateTime"));

        // IsNews2 comes from the method argument, not from the map, so the caller controls it
        // separately from the reading data.
        soRequest.addProperty("IsNews2", isNews2);

        // A blank or missing MUAC becomes "0.0"; for example a map value of " " or no MUAC key at
        // all sends "0.0".
        String MUAC = param.get("MUAC");
        if (Strings.isEmptyOrWhitespace(MUAC)) MUAC = "0.0";
        soRequest.addProperty("MUAC", MUAC);

        // A blank or missing category becomes "0", the same defaulting pattern as MUAC but with an
        // integer-style string.
        String MUACBMICategory = param.get("MUACBMICategory");
        if (Strings.isEmptyOrWhitespace(MUACBMICategory)) MUACBMICategory = "0";
        soRequest.addProperty("MUACBMICategory", MUACBMICategory);
        // HasChronicHypoxiaHistory is added unconditionally, so a missing key sends a null value
        // rather than omitting the element.
        soRequest.addProperty("HasChronicHypoxiaHistory", param.get("HasChronicHypoxiaHistory"));
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveVitalSignsRecord", webserviceInterface, true);
        }
    }

    /**
     * Updates a daily progress record identified by its record and detail ids, resending every
     * vital value; it has no offline branch.
     */
    public static void doUpdateDailyProgressRecord(final int requestType,
                                                   final WebServiceInterface webserviceInterface,
                                                   RequestUpdateDailyProgressRecord request) {

        String METHOD_NAME = "UpdateDailyProgressRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateDailyProgressRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());

        soRequest.addProperty("DailyProgressRecordId", request.getDailyProgressRecordId());
        soRequest.addProperty("DailyProgressRecordDetailId", request.getDailyProgressRecordDetailId());
        soRequest.addProperty("RecordDate", request.getRecordDate());
        soRequest.addProperty("Temparature", request.getTemparature());
        soRequest.addProperty("Pulse", request.getPulse());
        soRequest.addProperty("Respiratory", request.getRespiratory());
        soRequest.addProperty("SPO2", request.getSpo2());
        soRequest.addProperty("BP", request.getBp());
        soRequest.addProperty("BloodSugar", request.getBloodSugar());
        soRequest.addProperty("Weight", request.getWeight());
        soRequest.addProperty("ProgressRemarks", request.getProgressRemarks());
        soRequest.addProperty("recordTime", request.getRecordTime());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);

        webServiceAsyncTask.execute();
    }

    /**
     * Reads the CRC attendance record of one patient with the patient reference and token.
     */
    public static void doGetCRCAttendanceRecord(final int requestType,
                                                final WebServiceInterface webserviceInterface,
                                                RequestGetCRCAttendanceRecord request) {

        String METHOD_NAME = "GetCRCAttendanceRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetCRCAttendanceRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a patient's CRC attendance status and time for an appointment date; always sent
     * online.
     */
    public static void doSaveCRCAttendanceRecord(final int requestType,
                                                 final WebServiceInterface webserviceInterface,
                                                 RequestSaveCRCAttendanceRecord request) {

        String METHOD_NAME = "SaveCRCAttendanceRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveCRCAttendanceRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("AppointmentDate", request.getAppointmentDate());
        soRequest.addProperty("AttendanceStatus", request.getAttendanceStatus());
        soRequest.addProperty("AttendanceTime", request.getAttendanceTime());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads CRC sessions using only the token.
     */
    public static void doGetCRCSessionRecord(final int requestType,
                                             final WebServiceInterface webserviceInterface,
                                             RequestGetCRCSessionRecord request) {

        String METHOD_NAME = "GetCRCSessionRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetCRCSessionRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads the CRC attendance list for one session and appointment date.
     */
    public static void doGetCRCAttendanceListRecord(final int requestType,
                                                    final WebServiceInterface webserviceInterface,
                                                    RequestGetCRCAttendanceListRecord request) {

        String METHOD_NAME = "GetCRCAttendanceListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetCRCAttendanceListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("SessionID", request.getSessionId());
        soRequest.addProperty("AppointmentDate", request.getAppointmentDate());
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Searches for a patient by reference, name, NRIC number, ward and bed. Only the converted
     * reference is part of the cache key, so a hit for that reference returns regardless of the
     * other search fields.
     */
    public static void doFindPatientRecord(int requestType,
                                           WebServiceInterface webserviceInterface,
                                           RequestFindPatientRecord request,
                                           boolean isLoadFromCacheIfAvailable) {

        String strPatientReferenceNo = CommonFunctions.convertToString(request.getPatientReferenceNo());
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, strPatientReferenceNo, "", "", webserviceInterface, isLoadFromCacheIfAvailable)) {
            return;
        }

        // Operation name and, below, SOAP action come from RequestFindPatientRecord constants
        // instead of local strings.
        SoapObject soRequest = new SoapObject("http://tempuri.org/",
                RequestFindPatientRecord.METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", strPatientReferenceNo);
        soRequest.addProperty("PatientName", request.getPatientName());
        soRequest.addProperty("NRICNumber", request.getNricNumber());
        soRequest.addProperty("PatientWard", request.getPatientWard());
        soRequest.addProperty("PatientBed", request.getPatientBed());

        soRequest.addProperty("TokenID", request.tokenId);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, RequestFindPatientRecord.SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Searches patients by free-text keyword; there is no cache, so each keyword produces a
     * network request.
     */
    public static void doFindPatientByKeywordRecord(final int requestType,
                                                    final WebServiceInterface webserviceInterface,
                                                    RequestFindPatientByKeywordRecord request) {

        String METHOD_NAME = "FindPatientByKeywordRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/FindPatientByKeywordRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("Keyword", request.getKeyword());
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads the service master list. The cache key has every string empty, so it depends on
     * requestType alone. This call uses the overload with a seventh argument of false; when it
     * returns true the empty branch leaves the method with nothing more to do.
     */
    public static void doGetServiceMasterRecord(final int requestType,
                                                final WebServiceInterface webserviceInterface,
                                                RequestGetServiceMasterRecord request,
                                                boolean isLoadFromCacheIfAvailable) {

        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", "", "", webserviceInterface, isLoadFromCacheIfAvailable, false)) {

        } else {
            SoapObject soRequest = new SoapObject("http://tempuri.org/",
                    "GetServiceMasterRecord");

            soRequest.addProperty("TokenID", request.tokenId);

            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest,
                    "http://tempuri.org/IPatientService/GetServiceMasterRecord", webserviceInterface, requestType, request.context);
            webServiceAsyncTask.isXMLReponseRequired = true;
            webServiceAsyncTask.execute();
        }
    }

    /**
     * Reads one patient's consumables. It uses the seven-argument cache overload with true as the
     * last argument; on a miss it sends the raw reference and token and asks for XML output.
     */
    public static void doGetPatientConsumablesRecord(final int requestType,
                                                     final WebServiceInterface webserviceInterface,
                                                     RequestGetPatientConsumablesRecord request,
                                                     boolean isLoadFromCacheIfAvailable) {


        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, request.getPatientReferenceNo(), "", "", webserviceInterface, isLoadFromCacheIfAvailable, true)) {

        } else {
            SoapObject soRequest = new SoapObject("http://tempuri.org/",
                    "GetPatientConsumablesRecord");

            soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
            soRequest.addProperty("TokenID", request.tokenId);

            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, "http://tempuri.org/IPatientService/GetPatientConsumablesRecord",
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.isXMLReponseRequired = true;
            webServiceAsyncTask.execute();
        }
    }

    /**
     * Saves a consumable usage for a patient. WareHouseID and Price are sent only by this save
     * method, not by the update. Offline, the SoapObject is queued with true as the last argument.
     */
    public static void doSavePatientConsumablesRecord(final int requestType,
                                                      final WebServiceInterface webserviceInterface,
                                                      RequestSavePatientConsumablesRecord request) {

        String METHOD_NAME = "SavePatientConsumablesRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SavePatientConsumablesRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("ServiceID", request.getServiceID());
        soRequest.addProperty("DateUtilized", request.getDateUtilized());
        soRequest.addProperty("Description", request.getDescription());
        soRequest.addProperty("Quantity", request.getQuantity());
        soRequest.addProperty("AdditionalNotes", request.getNotes());
        soRequest.addProperty("RequestedBy", request.getRequestedBy());
        soRequest.addProperty("IssuedBy", request.getIssuedBy());
        soRequest.addProperty("RequestedDate", request.getRequestedDate());
        soRequest.addProperty("IssuedDate", request.getIssuedDate());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("WareHouseID", request.wareHouseID);
        soRequest.addProperty("Price", request.price);

        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SavePatientConsumablesRecord", webserviceInterface, true);
        }
    }

    /**
     * Updates a consumable record identified by ServiceByQuantityID; it always goes online and
     * does not send WareHouseID or Price.
     */
    public static void doUpdatePatientConsumablesRecord(final int requestType,
                                                        final WebServiceInterface webserviceInterface,
                                                        RequestUpdatePatientConsumablesRecord request) {

        String METHOD_NAME = "UpdatePatientConsumablesRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdatePatientConsumablesRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("ServiceByQuantityID", request.getServiceByQuantityID());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("ServiceID", request.getServiceID());
        soRequest.addProperty("DateUtilized", request.getDateUtilized());
        soRequest.addProperty("Description", request.getDescription());
        soRequest.addProperty("Quantity", request.getQuantity());
        soRequest.addProperty("AdditionalNotes", request.getNotes());
        soRequest.addProperty("RequestedBy", request.getRequestedBy());
        soRequest.addProperty("IssuedBy", request.getIssuedBy());
        soRequest.addProperty("RequestedDate", request.getRequestedDate());
        soRequest.addProperty("IssuedDate", request.getIssuedDate());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads the progress-record master data. The cache key depends on requestType alone, checked
     * through the seven-argument overload with false.
     */
    public static void doGetProgressRecordMasterRecord(final int requestType,
                                                       final WebServiceInterface webserviceInterface,
                                                       RequestGetProgressRecordMasterRecord request,
                                                       boolean isLoadFromCacheIfAvailable) {

        String METHOD_NAME = "GetProgressRecordMasterRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetProgressRecordMasterRecord";

        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", "", "", webserviceInterface, isLoadFromCacheIfAvailable, false)) {

        } else {
            SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

            soRequest.addProperty("TokenID", request.tokenId);

            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.isXMLReponseRequired = true;
            webServiceAsyncTask.execute();
        }
    }

    /**
     * Reads a patient's progress reports for a date range; StartDate and EndDate come from
     * arguments and are not in the cache key, so a hit returns the stored result for that patient
     * whatever the range.
     */
    public static void doGetProgressReportRecord(final int requestType,
                                                 final WebServiceInterface webserviceInterface,
                                                 RequestGetProgressReportRecord request,
                                                 boolean isLoadFromCacheIfAvailable, String StartDate, String EndDate) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, CommonFunctions.convertToString(request.getPatientReferenceNo()), "", "", webserviceInterface, isLoadFromCacheIfAvailable))
            return;

        String METHOD_NAME = "GetProgressReportRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetProgressReportRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // The element name PatientrefereceNo is spelled as the server expects; correcting it would
        // send a parameter the operation does not read.
        soRequest.addProperty("PatientrefereceNo", request.getPatientReferenceNo());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("StartDate", StartDate);
        soRequest.addProperty("EndDate", EndDate);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Saves a progress report with many optional fields, replacing blank values with defaults
     * before sending. Online it is sent through a task; offline it is queued for
     * SaveProgressReportRecord with true as the last argument.
     */
    public static void doSaveProgressReportRecord(final int requestType,
                                                  final WebServiceInterface webserviceInterface,
                                                  RequestSaveProgressReportRecord request) {

        String METHOD_NAME = "SaveProgressReportRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveProgressReportRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        // Strings.isEmptyOrWhitespace treats null, empty and whitespace-only alike; a blank
        // patient reference or report time becomes N/A, blank notes and user become empty strings,
        // so for example notes of "  " are sent as "".
        soRequest.addProperty("PatientReferenceNo", Strings.isEmptyOrWhitespace(request.getPatientReferenceNo()) ? "N/A" : request.getPatientReferenceNo());
        soRequest.addProperty("ProgressReportDateTime", Strings.isEmptyOrWhitespace(request.getProgressReportDateTime()) ? "N/A" : request.getProgressReportDateTime());
        soRequest.addProperty("ProgressNotes", Strings.isEmptyOrWhitespace(request.getProgressNotes()) ? "" : request.getProgressNotes());
        soRequest.addProperty("UpdatedBy", Strings.isEmptyOrWhitespace(request.userId) ? "" : request.userId);

        // A blank emotion id is sent as "0", so the element always carries a number-like string.
        String emotionId = !Strings.isEmptyOrWhitespace(request.getEmotionId()) ? request.getEmotionId() : "0";
        soRequest.addProperty("EmotionID", emotionId);

        soRequest.addProperty("NCPlanID", request.getNcPlanID());
        // A blank token is sent as N/A rather than empty, the same default used for the patient
        // reference.
        soRequest.addProperty("TokenID", !Strings.isEmptyOrWhitespace(request.tokenId) ? request.tokenId : "N/A");

        soRequest.addProperty("ShareWithHandOver", Strings.isEmptyOrWhitespace(request.shareWithHandOver) ? "" : request.shareWithHandOver);

        soRequest.addProperty("CheckInTime", Strings.isEmptyOrWhitespace(request.checkInTime) ? "" : request.checkInTime);
        soRequest.addProperty("CheckOutTime", Strings.isEmptyOrWhitespace(request.checkOutTime) ? "" : request.checkOutTime);
        // Duration hours and minutes are added as they are, with no defaulting.
        soRequest.addProperty("DurationHours", request.durationHours);
        soRequest.addProperty("DurationMinutes", request.durationMinutes);
        soRequest.addProperty("PatientProgressReportID", Strings.isEmptyOrWhitespace(request.patientProgressReportID) ? "" : request.patientProgressReportID);

        // The old design sends the category as an integer, the new one as a string
        soRequest.addProperty("CategoryID", ProgressReportListFragment.showOldDesign ? CommonUtils.convertInteger(request.CategoryIDs) : CommonUtils.convertString(request.CategoryIDs));

        // AssignToINT and Priority fall back to empty strings when blank.
        soRequest.addProperty("AssignToINT", Strings.isEmptyOrWhitespace(request.AssignToINT) ? "" : request.AssignToINT);

        soRequest.addProperty("Priority", Strings.isEmptyOrWhitespace(request.priority) ? "" : request.priority);

        // Like CategoryID, the care plan goes through convertInteger when
        // ProgressReportListFragment.showOldDesign is true and through convertString otherwise, so
        // the element type follows that static flag at the moment of the call.
        soRequest.addProperty("CarePlanID", ProgressReportListFragment.showOldDesign ? CommonUtils.convertInteger(request.CarePlanIDs) : CommonUtils.convertString(request.CarePlanIDs));

        // A blank RFID check-in flag becomes N, so the element always holds a value.
        soRequest.addProperty("IsRFIDCheckIn", Strings.isEmptyOrWhitespace(request.IsRFIDCheckIn) ? "N" : request.IsRFIDCheckIn);

        // IsNotifyCuraKin, SupportedBy and the time-taken fields are sent unchanged, with no
        // defaults.
        soRequest.addProperty("IsNotifyCuraKin", request.IsNotifyCuraKin);

        soRequest.addProperty("SupportedBy", request.SupportedBy);
        soRequest.addProperty("TimeTakenHours", request.TimeTakenHours);
        soRequest.addProperty("TimeTakenMinutes", request.TimeTakenMinutes);

        // The three access-limit values pass through CommonUtils.convertString, so a null field is
        // sent as whatever that method returns for it.
        soRequest.addProperty("IsAccessLimited", CommonUtils.convertString(request.IsAccessLimited));
        soRequest.addProperty("AccessLimitedToUserIDs", CommonUtils.convertString(request.AccessLimitedToUserIDs));
        soRequest.addProperty("AccessLimitedToGroupIDs", CommonUtils.convertString(request.AccessLimitedToGroupIDs));

        boolean showOldDesign = ProgressReportListFragment.showOldDesign;
        // FormID always goes through convertString, whichever design flag is set.
        soRequest.addProperty("FormID", CommonUtils.convertString(request.FormIDs));

        // The online check happens only after every property is set, so the offline queue receives
        // exactly the body that would have been sent.
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressReportRecord", webserviceInterface, true);
        }
    }

    /**
     * Reads progress records for a patient and date range. The cache key includes ReadingName, but
     * ReadingName is not sent to the server; methodName and methodNameSOAP start empty and are
     * then set to fixed values before use.
     */
    public static void doGetProgressRecord(final int requestType,
                                           final WebServiceInterface webserviceInterface,
                                           RequestGetProgressRecord request,
                                           String ReadingName,
                                           boolean isLoadFromCacheIfAvailable) {

        String methodNameSOAP = "";
        String methodName = "";

        methodName = "GetProgressRecord";
        methodNameSOAP = "http://tempuri.org/IPatientService/GetProgressRecord";

        // Uses the seven-argument cache overload with true; a hit leaves the method with nothing
        // more to do.
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, CommonFunctions.convertToString(request.getPatientReferenceNo()), "", ReadingName, webserviceInterface, isLoadFromCacheIfAvailable, true)) {

        } else {
            SoapObject soRequest = new SoapObject("http://tempuri.org/", methodName);

            soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
            soRequest.addProperty("StartDate", request.getStartDate());
            soRequest.addProperty("EndDate", request.getEndDate());
            soRequest.addProperty("TokenID", request.tokenId);

            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, methodNameSOAP,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.isXMLReponseRequired = true;
            webServiceAsyncTask.execute();
        }
    }

    /**
     * Saves a progress record whose content travels as one xmlDoc string. Offline it is queued for
     * SaveProgressRecord with true as the last argument.
     */
    public static void doSaveProgressRecord(final int requestType,
                                            final WebServiceInterface webserviceInterface,
                                            RequestSaveProgressRecord request) {

        String METHOD_NAME = "SaveProgressRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveProgressRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("xmlDoc", request.getXmlDoc());

        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestType, request.context);
            webServiceAsyncTask.execute();
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdate(requestType, soRequest,
                    "http://tempuri.org/IPatientService/SaveProgressRecord", webserviceInterface, true);
        }
    }

    /**
     * Updates a progress report; the element name ProgessReportID is spelled as the server
     * expects. It always goes online.
     */
    public static void doUpdateProgressReportRecord(final int requestType,
                                                    final WebServiceInterface webserviceInterface,
                                                    RequestUpdateProgressReportRecord request) {

        String METHOD_NAME = "UpdateProgressReportRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateProgressReportRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("ProgessReportID", request.getProgessReportID());
        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("ProgressReportDateTime", request.getProgressReportDateTime());
        soRequest.addProperty("ProgressNotes", request.getProgressNotes());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Records an early exit for a patient's appointment; EarlyExitFlag is always Y, and only the
     * reason comes from the caller.
     */
    public static void doUpdateEarlyExitRecord(final int requestType,
                                               final WebServiceInterface webserviceInterface,
                                               RequestUpdateEarlyExitRecord request) {

        String METHOD_NAME = "UpdateEarlyExitRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateEarlyExitRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("AppointmentDate", request.getAppointmentDate());
        soRequest.addProperty("EarlyExitFlag", "Y");
        soRequest.addProperty("EarlyExitReason", request.getReason());
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        Logger.showFilteredLog(TAG, "soRequest::" + soRequest.toString());
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.execute();
    }

    /**
     * Reads automatic progress-report notes. The cache key is requestType and userId, so NoteType
     * is not part of it and a hit returns the stored notes whatever NoteType was asked for.
     */
    public static void doGetProgressReportAutoNotesRecord(final int requestType,
                                                          final WebServiceInterface webserviceInterface,
                                                          RequestGetProgressReportAutoNotesRecord request,
                                                          boolean isLoadFromCacheIfAvailable) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", request.userId, "", webserviceInterface, isLoadFromCacheIfAvailable, false)) {

        } else {
            SoapObject soRequest = new SoapObject("http://tempuri.org/", "GetProgressReportAutoNotesRecord");

            soRequest.addProperty("TokenID", request.tokenId);
            soRequest.addProperty("NoteType", request.NoteType);

            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest,
                    "http://tempuri.org/IPatientService/GetProgressReportAutoNotesRecord", webserviceInterface, requestType, request.context);
            webServiceAsyncTask.isXMLReponseRequired = true;
            webServiceAsyncTask.execute();
        }
    }

    /**
     * Uploads a file's bytes for a module record. Online it uses the six-argument task constructor
     * with true and runs on AsyncTask.THREAD_POOL_EXECUTOR, so uploads can run in parallel instead
     * of waiting in the default serial queue behind other requests.
     */
    public static void doUploadFileByModule(final int requestID,
                                            final WebServiceInterface webserviceInterface,
                                            RequestUploadFileByModule request) {

        String METHOD_NAME = "UploadFileByModule";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UploadFileByModule";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", request.getPatientReferenceNo());
        soRequest.addProperty("RelatedModuleCode", request.getRelatedModuleCode());
        soRequest.addProperty("RelatedModuleID", request.getRelatedModuleID());
        soRequest.addProperty("fileName", request.getFileName());

        // Typing the property as MarshalBase64.BYTE_ARRAY_CLASS is how ksoap2 marks a byte array
        // for base64 encoding in the XML body.
        PropertyInfo imageInfo = new PropertyInfo();
        imageInfo.setName("binaryData");
        imageInfo.setType(MarshalBase64.BYTE_ARRAY_CLASS);
        imageInfo.setValue(request.getBinaryData());
        soRequest.addProperty(imageInfo);

        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        // Offline, saveSOAPOfflineUpdateChildRecord receives the SoapObject and the property name
        // RelatedModuleID instead of the true or false flag used by saveSOAPOfflineUpdate.
        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestID, request.context, true);
            webServiceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdateChildRecord(requestID, soRequest,
                    "http://tempuri.org/IPatientService/UploadFileByModule", webserviceInterface, "RelatedModuleID");
        }
    }

    /**
     * Uploads file content already held as text. Every module field passes through
     * convertToString, while UpdatedBy and TokenID are sent as they are; online it also runs on
     * the thread pool executor.
     */
    public static void doUploadFileInTextByModule(final int requestID,
                                                  final WebServiceInterface webserviceInterface,
                                                  RequestUploadDataInTextFileByModule request) {
        String METHOD_NAME = "UploadFileInTextByModule";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/UploadFileInTextByModule";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

        soRequest.addProperty("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));
        soRequest.addProperty("RelatedModuleCode", CommonFunctions.convertToString(request.relatedModuleCode));
        soRequest.addProperty("RelatedModuleID", CommonFunctions.convertToString(request.relatedModuleID));
        soRequest.addProperty("FileName", CommonFunctions.convertToString(request.fileName));
        soRequest.addProperty("ResourceData", CommonFunctions.convertToString(request.dataInTextFormat));
        soRequest.addProperty("UpdatedBy", request.userId);
        soRequest.addProperty("TokenID", request.tokenId);

        if (NetworkHelper.HasAppInOnlineMode) {
            WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                    webserviceInterface, requestID, request.context, true);
            webServiceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            WebServiceOfflineUpdateHelper.saveSOAPOfflineUpdateChildRecord(requestID, soRequest,
                    "http://tempuri.org/IPatientService/UploadFileInTextByModule", webserviceInterface, "RelatedModuleID");
        }

    }

    /**
     * Reads a resident dashboard. The converted reference and userId form the cache key; on a miss
     * the element is spelled PatientRefereceNo as the server expects, and XML output is requested.
     */
    public static void doGetResidentDashBoard(final int requestType, final WebServiceInterface webserviceInterface,
                                              RequestDashBoard request, boolean isLoadFromCacheIfAvailable) {

        String strPatientReferenceNo = CommonFunctions.convertToString(request.getPatientReferenceNo());
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, strPatientReferenceNo, request.userId, "", webserviceInterface, isLoadFromCacheIfAvailable)) {
            return;
        }

        String METHOD_NAME = "ResidentDashBoardRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/ResidentDashBoardRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        soRequest.addProperty("PatientRefereceNo", strPatientReferenceNo);
        soRequest.addProperty("TokenID", request.tokenId);

        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Reads the branch user list. The cache key is requestType and userId; on a miss only the
     * token is sent.
     */
    public static void doGetBranchUserListRecord(final int requestType, final WebServiceInterface webserviceInterface,
                                                 RequestGetBranchUserListRecord request, boolean isLoadFromCacheIfAvailable) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", request.userId, "", webserviceInterface, isLoadFromCacheIfAvailable))
            return;
        String METHOD_NAME = "GetBranchUserListRecord";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetBranchUserListRecord";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        soRequest.addProperty("TokenID", request.tokenId);
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }

    /**
     * Reads ward users for one resident through GetWardUserListRecordSoap. The cache key is
     * requestType and userId only, so the resident argument is not part of it and a hit returns
     * the stored list whatever resident is passed.
     */
    public static void doGetBranchUserListRecordWithResident(final int requestType, final WebServiceInterface webserviceInterface,
                                                             RequestGetBranchUserListAccessRecord request, String resident, boolean isLoadFromCacheIfAvailable) {
        if (WebServiceCacheHelper.GetSoapCachedResponse(requestType, "", request.userId, "", webserviceInterface, isLoadFromCacheIfAvailable))
            return;
        
        String METHOD_NAME = "GetWardUserListRecordSoap";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/IPatientService/GetWardUserListRecordSoap";

        SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        soRequest.addProperty("TokenID", request.tokenId);
        soRequest.addProperty("PatientReferenceNo", resident);
        WebServiceAsyncTask webServiceAsyncTask = new WebServiceAsyncTask(soRequest, SOAP_ACTION,
                webserviceInterface, requestType, request.context);
        webServiceAsyncTask.isXMLReponseRequired = true;
        webServiceAsyncTask.execute();
    }
}
