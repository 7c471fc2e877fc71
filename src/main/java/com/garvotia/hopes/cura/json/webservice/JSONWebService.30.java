package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies for the ResidentService endpoints and hands them to
 * JSONWebServiceAsyncTaskPost. Every body starts with TokenID, ClientTypeID and
 * PatientReferenceNo. Each method returns before any response arrives.
 */
public class JSONWebService
{
    public static final String TAG;

	
	/**
	 * Posts one Form A risk-assessment record. The body carries 14 numbered risk groups of five
	 * fields each, so a fully populated record has 3 + 3 + 14 × 5 = 76 keys.
	 */
	public static void doSaveRiskAssessmentFormA(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMRiskAssessment.SDMRiskAssessmentFormARecordSave sdmRiskAssessmentFormARecordSave, boolean isOnlyLoadLatest) {
        try {
            // The request is built and posted only when the cache helper returns false. The cache
            // lookup is keyed by the request code and the resident reference number as a string,
            // with the two empty strings as the other arguments.
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmRiskAssessmentFormARecordSave.residentRefNo),"","",jsonWebServiceInterface, isOnlyLoadLatest)) {
                // Each key is added only once per object, so accumulate acts like put here. A
                // second accumulate on the same key would turn its value into a JSON array. With
                // the Android org.json classes, a null field value leaves its key out of the body.
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmRiskAssessmentFormARecordSave.tokenId);
                // ClientTypeID is sent as the string "1", not as a number, in every request from
                // this class.
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmRiskAssessmentFormARecordSave.residentRefNo);

                jsonObject.accumulate("RecordID",sdmRiskAssessmentFormARecordSave.RecordID);
                jsonObject.accumulate("ActiveStatus",sdmRiskAssessmentFormARecordSave.ActiveStatus);
                jsonObject.accumulate("DateOfAssessment",sdmRiskAssessmentFormARecordSave.DateOfAssessment);
                // Each group uses the same five-suffix pattern: HCRriskN, HCRTextN,
                // HCRriskNDetailId, HCRriskNNextReviewDate and HCRriskNNextReviewBy. The key
                // spellings, including the HCRText prefix and the DetailId casing, must stay
                // exactly as written for each N from 1 to 14.
                jsonObject.accumulate("HCRrisk1",sdmRiskAssessmentFormARecordSave.HCRrisk1);
                jsonObject.accumulate("HCRText1",sdmRiskAssessmentFormARecordSave.HCRText1);
                jsonObject.accumulate("HCRrisk1DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk1DetailId);
                jsonObject.accumulate("HCRrisk1NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk1NextReviewDate);
                jsonObject.accumulate("HCRrisk1NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk1NextReviewBy);
                jsonObject.accumulate("HCRrisk2",sdmRiskAssessmentFormARecordSave.HCRrisk2);
                jsonObject.accumulate("HCRText2",sdmRiskAssessmentFormARecordSave.HCRText2);
                jsonObject.accumulate("HCRrisk2DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk2DetailId);
                jsonObject.accumulate("HCRrisk2NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk2NextReviewDate);
                jsonObject.accumulate("HCRrisk2NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk2NextReviewBy);
                jsonObject.accumulate("HCRrisk3",sdmRiskAssessmentFormARecordSave.HCRrisk3);
                jsonObject.accumulate("HCRText3",sdmRiskAssessmentFormARecordSave.HCRText3);
                jsonObject.accumulate("HCRrisk3DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk3DetailId);
                jsonObject.accumulate("HCRrisk3NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk3NextReviewDate);
                jsonObject.accumulate("HCRrisk3NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk3NextReviewBy);
                jsonObject.accumulate("HCRrisk4",sdmRiskAssessmentFormARecordSave.HCRrisk4);
                jsonObject.accumulate("HCRText4",sdmRiskAssessmentFormARecordSave.HCRText4);
                jsonObject.accumulate("HCRrisk4DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk4DetailId);
                jsonObject.accumulate("HCRrisk4NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk4NextReviewDate);
                jsonObject.accumulate("HCRrisk4NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk4NextReviewBy);
                jsonObject.accumulate("HCRrisk5",sdmRiskAssessmentFormARecordSave.HCRrisk5);
                jsonObject.accumulate("HCRText5",sdmRiskAssessmentFormARecordSave.HCRText5);
                jsonObject.accumulate("HCRrisk5DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk5DetailId);
                jsonObject.accumulate("HCRrisk5NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk5NextReviewDate);
                jsonObject.accumulate("HCRrisk5NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk5NextReviewBy);
                jsonObject.accumulate("HCRrisk6",sdmRiskAssessmentFormARecordSave.HCRrisk6);
                jsonObject.accumulate("HCRText6",sdmRiskAssessmentFormARecordSave.HCRText6);
                jsonObject.accumulate("HCRrisk6DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk6DetailId);
                jsonObject.accumulate("HCRrisk6NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk6NextReviewDate);
                jsonObject.accumulate("HCRrisk6NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk6NextReviewBy);
                jsonObject.accumulate("HCRrisk7",sdmRiskAssessmentFormARecordSave.HCRrisk7);
                jsonObject.accumulate("HCRText7",sdmRiskAssessmentFormARecordSave.HCRText7);
                jsonObject.accumulate("HCRrisk7DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk7DetailId);
                jsonObject.accumulate("HCRrisk7NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk7NextReviewDate);
                jsonObject.accumulate("HCRrisk7NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk7NextReviewBy);
                jsonObject.accumulate("HCRrisk8",sdmRiskAssessmentFormARecordSave.HCRrisk8);
                jsonObject.accumulate("HCRText8",sdmRiskAssessmentFormARecordSave.HCRText8);
                jsonObject.accumulate("HCRrisk8DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk8DetailId);
                jsonObject.accumulate("HCRrisk8NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk8NextReviewDate);
                jsonObject.accumulate("HCRrisk8NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk8NextReviewBy);
                jsonObject.accumulate("HCRrisk9",sdmRiskAssessmentFormARecordSave.HCRrisk9);
                jsonObject.accumulate("HCRText9",sdmRiskAssessmentFormARecordSave.HCRText9);
                jsonObject.accumulate("HCRrisk9DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk9DetailId);
                jsonObject.accumulate("HCRrisk9NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk9NextReviewDate);
                jsonObject.accumulate("HCRrisk9NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk9NextReviewBy);
                jsonObject.accumulate("HCRrisk10",sdmRiskAssessmentFormARecordSave.HCRrisk10);
                jsonObject.accumulate("HCRText10",sdmRiskAssessmentFormARecordSave.HCRText10);
                jsonObject.accumulate("HCRrisk10DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk10DetailId);
                jsonObject.accumulate("HCRrisk10NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk10NextReviewDate);
                jsonObject.accumulate("HCRrisk10NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk10NextReviewBy);
                jsonObject.accumulate("HCRrisk11",sdmRiskAssessmentFormARecordSave.HCRrisk11);
                jsonObject.accumulate("HCRText11",sdmRiskAssessmentFormARecordSave.HCRText11);
                jsonObject.accumulate("HCRrisk11DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk11DetailId);
                jsonObject.accumulate("HCRrisk11NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk11NextReviewDate);
                jsonObject.accumulate("HCRrisk11NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk11NextReviewBy);
                jsonObject.accumulate("HCRrisk12",sdmRiskAssessmentFormARecordSave.HCRrisk12);
                jsonObject.accumulate("HCRText12",sdmRiskAssessmentFormARecordSave.HCRText12);
                jsonObject.accumulate("HCRrisk12DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk12DetailId);
                jsonObject.accumulate("HCRrisk12NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk12NextReviewDate);
                jsonObject.accumulate("HCRrisk12NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk12NextReviewBy);
                jsonObject.accumulate("HCRrisk13",sdmRiskAssessmentFormARecordSave.HCRrisk13);
                jsonObject.accumulate("HCRText13",sdmRiskAssessmentFormARecordSave.HCRText13);
                jsonObject.accumulate("HCRrisk13DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk13DetailId);
                jsonObject.accumulate("HCRrisk13NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk13NextReviewDate);
                jsonObject.accumulate("HCRrisk13NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk13NextReviewBy);
                jsonObject.accumulate("HCRrisk14",sdmRiskAssessmentFormARecordSave.HCRrisk14);
                jsonObject.accumulate("HCRText14",sdmRiskAssessmentFormARecordSave.HCRText14);
                jsonObject.accumulate("HCRrisk14DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk14DetailId);
                jsonObject.accumulate("HCRrisk14NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk14NextReviewDate);
                jsonObject.accumulate("HCRrisk14NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk14NextReviewBy);

                String postJson = jsonObject.toString();
                // The service path is relative. The request code, interface and context go to the
                // task with the body, and this method does not wait for the result.
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/SaveRiskAssessmentFormARecordDetails", jsonWebServiceInterface, uniqueRequestCode, sdmRiskAssessmentFormARecordSave.context);
                jsonweb.execute();
            }
        } catch (JSONException e) {
            // Only JSONException is caught here and it is just printed. Any other exception, such
            // as a null request object, propagates to the caller. No failure is reported through
            // jsonWebServiceInterface from this method.
            e.printStackTrace();
        }
    }

    /**
     * Requests the objectives of one Form A assessment. LastHistoryCount is passed through
     * unchanged.
     */
    public static void doGetRiskAssessmentFormAObjectvies(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMRiskAssessment.SDMGetRiskAssessmentFormAObjective sdmGetRiskAssessmentFormAObjective, boolean isOnlyLoadLatest) {
        try
        {
            // Same cache gate as the other calls: no request is sent when the helper returns true.
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmGetRiskAssessmentFormAObjective.residentRefNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmGetRiskAssessmentFormAObjective.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmGetRiskAssessmentFormAObjective.residentRefNo);
                jsonObject.accumulate("FormAAssessmentID", sdmGetRiskAssessmentFormAObjective.FormAAssessmentID);
                jsonObject.accumulate("LastHistoryCount", sdmGetRiskAssessmentFormAObjective.LastHistoryCount);

                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetRiskAssessmentFormAObjective", jsonWebServiceInterface, uniqueRequestCode, sdmGetRiskAssessmentFormAObjective.context);
                jsonweb.execute();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Posts one Form A objective, linked to its assessment by AssessmentFormAID. It goes through
     * the same cache check as the fetch calls, so nothing is posted when the helper returns true.
     */
    public static void doSaveRiskAssessmentFormAObjectvies(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMRiskAssessment.SDMRiskAssessmentFormAObjectiveSave sdmRiskAssessmentFormAObjectiveSave, boolean isOnlyLoadLatest) {
        try {
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmRiskAssessmentFormAObjectiveSave.residentRefNo),"","",jsonWebServiceInterface, isOnlyLoadLatest)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmRiskAssessmentFormAObjectiveSave.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmRiskAssessmentFormAObjectiveSave.residentRefNo);

                jsonObject.accumulate("AssessmentFormAID",sdmRiskAssessmentFormAObjectiveSave.AssessmentFormAID);
                jsonObject.accumulate("ObjectivesID",sdmRiskAssessmentFormAObjectiveSave.ObjectivesID);
                jsonObject.accumulate("Objectives",sdmRiskAssessmentFormAObjectiveSave.Objectives);
                jsonObject.accumulate("ActionsNeeded",sdmRiskAssessmentFormAObjectiveSave.ActionsNeeded);
                jsonObject.accumulate("Timescales",sdmRiskAssessmentFormAObjectiveSave.Timescales);
                jsonObject.accumulate("ResponsiblePersonID",sdmRiskAssessmentFormAObjectiveSave.ResponsiblePersonID);


                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/SaveRiskAssessmentFormAObjective", jsonWebServiceInterface, uniqueRequestCode, sdmRiskAssessmentFormAObjectiveSave.context);
                jsonweb.execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Requests arousal-level chart history for a date range and history count. Unlike the
     * risk-assessment calls, any exception here is caught and logged.
     */
    public static void doGetArousalLevelHistory(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMArousalLevelChart.SDMArousalLevelChartGet sdmArousalLevelChartGet, boolean isOnlyLoadLatest) {
        try
        {
            // The cache key here comes from PatientReferenceNo, not residentRefNo.
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmArousalLevelChartGet.PatientReferenceNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmArousalLevelChartGet.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmArousalLevelChartGet.PatientReferenceNo);
                // Null, empty or whitespace-only dates are sent as "", so StartDate and EndDate
                // are always present in the body instead of being dropped as null.
                jsonObject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmArousalLevelChartGet.startDate)) ? "" : sdmArousalLevelChartGet.startDate);
                jsonObject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmArousalLevelChartGet.endDate)) ? "" : sdmArousalLevelChartGet.endDate);
                jsonObject.accumulate("LastHistoryCount", sdmArousalLevelChartGet.LastHistoryCount);

                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetArousalLevelChartHistory", jsonWebServiceInterface, uniqueRequestCode, sdmArousalLevelChartGet.context);
                jsonweb.execute();
            }
        }
        catch (Exception e)
        {
            // The error is only logged under TAG. The caller gets nothing back from this method.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Saves an arousal-level chart. It has no cache check, and it either posts now or stores the
     * body for offline update, depending on the app's online mode.
     */
    public static void doSaveArousalLevelChart(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMArousalLevelChart.SDMArousalLevelChartSave sdmArousalLevelChartSave) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("TokenID", sdmArousalLevelChartSave.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            // The reference number is converted to a string here, while the fetch methods pass
            // PatientReferenceNo as it is.
            jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(sdmArousalLevelChartSave.PatientReferenceNo));
            jsonObject.accumulate("DateOfAssessment", sdmArousalLevelChartSave.DateOfAssessment);
            jsonObject.accumulate("RecordID", sdmArousalLevelChartSave.RecordID);
            // A null ItemList leaves the ItemList key out of the body entirely. An empty list
            // sends an empty JSON array.
            if(sdmArousalLevelChartSave.ItemList != null)
            {
                JSONArray itemArray = new JSONArray();
                for (SDMArousalLevelChart.SDMArousalLevelChartDCForm item: sdmArousalLevelChartSave.ItemList)
                {
                    JSONObject itemJSON = new JSONObject();
                    itemJSON.accumulate("ArousalLevelID", item.ArousalLevelID);
                    // Wrapping the selected IDs in a JSONArray sends them as a JSON list rather
                    // than as one string value.
                    JSONArray selectedBehaviourIDs = new JSONArray(item.SelectedBehaviourIDs);
                    itemJSON.accumulate("SelectedBehaviourIDs", selectedBehaviourIDs);
                    JSONArray selectedResponseIDs = new JSONArray(item.SelectedResponseIDs);
                    itemJSON.accumulate("SelectedResponseIDs", selectedResponseIDs);
                    // Blank free-text fields are normalised to "" so the keys are always sent.
                    itemJSON.accumulate("OtherBehaviours", (Strings.isEmptyOrWhitespace(item.OtherBehaviours)) ? "" : item.OtherBehaviours);
                    itemJSON.accumulate("OtherResponses", (Strings.isEmptyOrWhitespace(item.OtherResponses)) ? "" : item.OtherResponses);

                    itemArray.put(itemJSON);
                }
                jsonObject.accumulate("ItemList", itemArray);
            }
            jsonObject.accumulate("NextReviewBy", sdmArousalLevelChartSave.NextReviewBy);
            jsonObject.accumulate("NextReviewDate", sdmArousalLevelChartSave.NextReviewDate);
            jsonObject.accumulate("SaveStatus", sdmArousalLevelChartSave.SaveStatus);

            // The body is built once, before the mode check, so the online post and the offline
            // record carry the same JSON.
            String postJson = jsonObject.toString();

            // The mode is read once per call. A change of mode after this point does not affect
            // this save.
            if(NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/SaveArousalLevelChart", jsonWebServiceInterface, uniqueRequestCode, sdmArousalLevelChartSave.context);
                jsonweb.execute();
            }
            else {
                // In offline mode the body is passed with the same service path as the online
                // post, so both routes target one endpoint.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(uniqueRequestCode, postJson, "/ResidentService.svc/SaveArousalLevelChart", jsonWebServiceInterface, true);
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Requests children 24-hour monitoring history. The date handling and cache gate match
     * doGetArousalLevelHistory.
     */
    public static void doGetChildren24HrsMonitoringHistory(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet sdmChildrenMonitoringFormHistoryGet, boolean isOnlyLoadLatest) {
        try
        {
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmChildrenMonitoringFormHistoryGet.PatientReferenceNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmChildrenMonitoringFormHistoryGet.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmChildrenMonitoringFormHistoryGet.PatientReferenceNo);
                // Blank dates become "" so that both date keys are always present.
                jsonObject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmChildrenMonitoringFormHistoryGet.startDate)) ? "" : sdmChildrenMonitoringFormHistoryGet.startDate);
                jsonObject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmChildrenMonitoringFormHistoryGet.endDate)) ? "" : sdmChildrenMonitoringFormHistoryGet.endDate);
                jsonObject.accumulate("LastHistoryCount", sdmChildrenMonitoringFormHistoryGet.LastHistoryCount);
                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetChildrenMonitoringFormHistory", jsonWebServiceInterface, uniqueRequestCode, sdmChildrenMonitoringFormHistoryGet.context);
                jsonweb.execute();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * Requests one children monitoring form by ChildrenMonitoringFormRecordID. The cache key is
     * still only the patient reference, not the record ID.
     */
    public static void doGetChildren24HrsMonitoringDetail(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet sdmChildrenMonitoringFormDetailGet, boolean isOnlyLoadLatest) {
        try
        {
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmChildrenMonitoringFormDetailGet.PatientReferenceNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmChildrenMonitoringFormDetailGet.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmChildrenMonitoringFormDetailGet.PatientReferenceNo);
                jsonObject.accumulate("ChildrenMonitoringFormRecordID", sdmChildrenMonitoringFormDetailGet.ChildrenMonitoringFormRecordID);

                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetChildrenMonitoringFormDetail", jsonWebServiceInterface, uniqueRequestCode, sdmChildrenMonitoringFormDetailGet.context);
                jsonweb.execute();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

	
}
