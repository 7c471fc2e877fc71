package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMChangePassword;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request methods for the employee handbook, personal care activity checklists,
 * change password and patient body map web services, each building a JSON body and
 * sending or queuing it.
 */
public class JSONWebService {

    public static void doGetEmployeeHandbook(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMEmployeeHandebookGet loginCredentials, boolean showInModalDialog) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callIndex, "", "", "", callBackClass, showInModalDialog)) {
                return ;
            }

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(loginCredentials.startDate)) ? "" : loginCredentials.startDate);
            serializedobject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(loginCredentials.endDate)) ? "" : loginCredentials.endDate);
            serializedobject.accumulate("LastHistoryCount", loginCredentials.LastHistoryCount);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST =
                    new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetHandBookRecord", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void doGetEmployeeHandbookDocumentDataRecord(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet loginCredentials, boolean showInModalDialog) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callIndex, "", "", loginCredentials.HandBookDocRefID, callBackClass, showInModalDialog)) {
                return ;
            }

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("HandBookDocRefID", loginCredentials.HandBookDocRefID);
            serializedobject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(loginCredentials.startDate)) ? "" : loginCredentials.startDate);
            serializedobject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(loginCredentials.endDate)) ? "" : loginCredentials.endDate);
            serializedobject.accumulate("LastHistoryCount", loginCredentials.LastHistoryCount);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST =
                    new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetHandBookDocumentDataRecord", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void doSaveEmployeeHandBookRecord(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMEmployeeHandbookSave loginCredentials) {
        try {

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("HandBookType",  loginCredentials.HandBookType);
            serializedobject.accumulate("HandBookDescription",  loginCredentials.HandBookDescription);

            serializedobject.accumulate("HandBookDocumentDetails", loginCredentials.HandBookDocumentDetails);
            serializedobject.accumulate("DocumentTitle", loginCredentials.DocumentTitle);
            serializedobject.accumulate("DocumentKeyword", loginCredentials.DocumentKeyword);

            String strEntity = serializedobject.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SaveStaffHandBookRecord", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SaveStaffHandBookRecord", callBackClass, false);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doSaveStaffHandBookDocumentUserRecord(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMStaffHandBookDocumentUserRecordSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();

            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("HandBookDocumentDetails", loginCredentials.HandBookDocumentDetails);
            serializedobject.accumulate("UserTypeID", loginCredentials.UserTypeID);

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SaveStaffHandBookDocumentUserRecord", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SaveStaffHandBookDocumentUserRecord", callBackClass, false);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doUpdateHandBookDocumentUserReader(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMUpdateHandBookDocumentUserReader loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();

            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("HandBookID", loginCredentials.HandBookID);
            serializedobject.accumulate("DocumentName", loginCredentials.DocumentName);
            serializedobject.accumulate("HandBookReaderID", loginCredentials.HandBookReaderID);
            serializedobject.accumulate("HandBookUserID", loginCredentials.HandBookUserID);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/UpdateHandBookDocumentUserReader", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doGetPersonalCheckList(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListGet loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);

            String strEntity = serializedobject.toString();

            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityRecord", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doSavePersonalCheckList(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", loginCredentials.patientReferenceNo);
            serializedobject.accumulate("DateOfAssessment", loginCredentials.DateOfAssessment);
            serializedobject.accumulate("Month", loginCredentials.month);
            serializedobject.accumulate("Year", loginCredentials.year);
            serializedobject.accumulate("PersonalCareActivityDetails", loginCredentials.PersonalCareActivityDetails);
            serializedobject.accumulate("Remarks", loginCredentials.remarks);

            String strEntity = serializedobject.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord", callBackClass, true);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doGetPersonalCheckList2(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListGet2 loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }

        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);
            serializedobject.accumulate("Day", loginCredentials.Day);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityRecord2", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }
    public static void doDeletePersonalCheckList2(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListDelete2 loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }

        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("ActivityItemID", loginCredentials.ActivityItemID);
            serializedobject.accumulate("ActivityDetailIDV2", loginCredentials.ActivityDetailIDV2);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SaveDeletePersonalCareActivityRecord2", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doGetPatientPersonalCareActivityMasterCategory(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMGetPatientPersonalCareActivityMasterCategory loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }

        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost( strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityMasterCategory", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doGetPatientPersonalCareActivityRecord2History(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("ActivityItemID", loginCredentials.ActivityItemID);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);
            serializedobject.accumulate("Day", loginCredentials.Day);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost( strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityRecord2History", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doSavePersonalCheckList2(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListSave2 loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", loginCredentials.patientReferenceNo);
            serializedobject.accumulate("DateOfAssessment", CommonUtils.convertString(loginCredentials.DateOfAssessment));
            serializedobject.accumulate("Month", loginCredentials.month);
            serializedobject.accumulate("Year", loginCredentials.year);

            serializedobject.accumulate("ActivityItemID", loginCredentials.ActivityItemID);
            serializedobject.accumulate("Date",  CommonUtils.convertString( loginCredentials.Date));
            serializedobject.accumulate("Remarks", CommonUtils.convertString(loginCredentials.remarks));
            serializedobject.accumulate("SupportedBy", CommonUtils.convertString(loginCredentials.SupportedBy));
            serializedobject.accumulate("TimeTakenHours", loginCredentials.TimeTakenHours);
            serializedobject.accumulate("TimeTakenMinutes", loginCredentials.TimeTakenMinutes);

            serializedobject.accumulate("IsLinkToDailyReport", CommonUtils.convertString(loginCredentials.IsLinkToDailyReport));
            // The frequency list is sent as a JSON string
            String HistoryFrequencyListStr = new Gson().toJson(loginCredentials.HistoryFrequencyList);
            serializedobject.accumulate("HistoryFrequencyList", CommonUtils.convertString(HistoryFrequencyListStr));

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord2", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord2", callBackClass, true);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doSaveChangePassword(int callIndex, JSONWebServiceInterface callBackClass, SDMChangePassword.SDMChangePasswordSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();

            serializedobject.accumulate("UserID", loginCredentials.UserID);
            serializedobject.accumulate("NewPassWord", loginCredentials.NewPassWord);

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/ChangePassword", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/ChangePassword", callBackClass, true);
            }

        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doGetPatientBodyMap1(int callIndex, JSONWebServiceInterface callBackClass, SDMBodyMap.SDMBodyMapGet loginCredentials, boolean showInModalDialog) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callIndex, CommonFunctions.convertToString(loginCredentials.residentRefNo), "", "", callBackClass, showInModalDialog)) {
                return ;
            }

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("PatientReferenceNo", loginCredentials.residentRefNo);
            serializedobject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(loginCredentials.startDate)) ? "" : loginCredentials.startDate);
            serializedobject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(loginCredentials.endDate)) ? "" : loginCredentials.endDate);
            serializedobject.accumulate("LastHistoryCount", loginCredentials.LastHistoryCount);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetPatientBodyMap", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (Exception ex) {
        }
    }
    public static void doSavePatientBodyMap1(int callIndex, JSONWebServiceInterface callBackClass, SDMBodyMap.SDMBodyMapSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("PatientReferenceNo", loginCredentials.residentRefNo);
            serializedobject.accumulate("AssessmentDate", loginCredentials.assessmentDate);
            serializedobject.accumulate("Location", loginCredentials.location);
            serializedobject.accumulate("Position", loginCredentials.position);
            serializedobject.accumulate("IsFront", loginCredentials.isFront);
            serializedobject.accumulate("Description", loginCredentials.description);
            serializedobject.accumulate("NursingCare", loginCredentials.nursingCare);
            serializedobject.accumulate("Remarks", loginCredentials.remarks);
            serializedobject.accumulate("PainScoreID", loginCredentials.painScoreID);
            serializedobject.accumulate("InjuryIndicatorID", loginCredentials.injuryIndicatorID);
            serializedobject.accumulate("NextReviewDate", loginCredentials.nextReviewDate);
            serializedobject.accumulate("NextReviewByUserID", loginCredentials.nextReviewByUserID);
            serializedobject.accumulate("MedicineName", loginCredentials.MedicineName);
            serializedobject.accumulate("Source", loginCredentials.Source);
            serializedobject.accumulate("ImageString", loginCredentials.ImageString);
            serializedobject.accumulate("DocumentSaveName", loginCredentials.DocumentSaveName);
            serializedobject.accumulate("PatientMedicationID", loginCredentials.PatientMedicationID);
            serializedobject.accumulate("isOverrideBodyMapImage", loginCredentials.isOverrideBodyMapImage);
            serializedobject.accumulate("IncidentReportID", loginCredentials.IncidentReportID);

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SavePatientBodyMap", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SavePatientBodyMap", callBackClass, true);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }


}
