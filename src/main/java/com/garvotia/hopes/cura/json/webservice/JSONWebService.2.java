package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON requests for resident assessments and sends them to the web service,
 * or stores save requests for later upload while the app is offline.
 */
public class JSONWebService {
	/* Waterlowpressure */
	public static void doGetAssessmentWaterLowPressureSafe(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// When GetJsonCachedResponse reports a hit, no request is built or posted. The lookup
			// uses the resident reference and record ID only, so StartDate, EndDate and
			// LastHistoryCount do not affect which cached response is used.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"",CommonFunctions.convertToString(objRequest.recordID), emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				// JSONObject.accumulate adds a key once and turns a repeated key into a JSON
				// array, so each key must be added only once per request. A null value leaves the
				// key out of the body entirely.
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				// ClientTypeID is sent as the string "1", not a number, in every request built
				// here.
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
				jsonRequest.accumulate("RecordID", objRequest.recordID);
				// Null or blank dates become "" so StartDate and EndDate are always present in the
				// body. Passing null to accumulate would drop the key instead.
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				// Nothing is returned from this method. The callback and webservice ID handed to
				// the poster are the only route by which the caller learns of the result.
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetWaterLowPressureAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the water-low-pressure save body, then posts it or queues it for offline upload.
	 * Remarks travel under the key "WPFRemarks".
	 */
	public static void doSaveAssessmentWaterLowPressureRisk(int webServiceId, JSONWebServiceInterface jQuestion_WSI, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");
			jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
			jsonRequest.accumulate("AssessmentDate", objRequest.assessmentDate);
			jsonRequest.accumulate("NextReviewDate", objRequest.nextReviewDate);
			jsonRequest.accumulate("TotalScore", objRequest.totalScore);
			jsonRequest.accumulate("GeneralQuestionList", objRequest.generalQuestionList);
			jsonRequest.accumulate("WPFRemarks", objRequest.remarks);
			jsonRequest.accumulate("IsLinkToDailyReport", CommonUtils.convertString(objRequest.IsLinkToDailyReport));

			String jsonRequestString = jsonRequest.toString();
			// The online flag is read once, after the body is built. When offline, the same body
			// and endpoint are queued instead of posted, so a queued save carries exactly what
			// would have been sent online.
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveWaterLowPressureAssessmentRecord", jQuestion_WSI, webServiceId, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, jsonRequestString, "/ResidentService.svc/SaveWaterLowPressureAssessmentRecord", jQuestion_WSI, true);
			}
		}
		catch (Exception ex)
		{
			
		}
	}

	/**
	 * Fetches self-administered medicine records for one resident and header, unless a cached
	 * response is found first.
	 */
	public static void doGetAssessmentSelfMedicine(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// The header ID takes the record-ID place in the cache lookup, so different headers
			// for one resident are looked up separately.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"",CommonFunctions.convertToString(objRequest.selfAdminMedicineHeaderId), emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
				jsonRequest.accumulate("SelfAdminMedicineHeaderID", objRequest.selfAdminMedicineHeaderId);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetSelfAdminMedicineRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the self-administered medicine save body, then posts it or queues it for offline
	 * upload.
	 */
	public static void doSaveAssessmentSelfMedicine(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmentWOwnMedicineSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");

			jsonRequest.accumulate("ResidentRefNo", objRequest.ResidentRefNo);
			jsonRequest.accumulate("RecordID", objRequest.RecordID);
			jsonRequest.accumulate("AssessmentDate", objRequest.AssessmentDate);
			jsonRequest.accumulate("NextReviewDate", objRequest.NextReviewDate);
			jsonRequest.accumulate("ResidentInvolved", objRequest.ResidentInvolved);
			jsonRequest.accumulate("LevelOfAdministration", objRequest.LevelOfAdministration);
			jsonRequest.accumulate("SelfAdminSupportAtLevel1And2", objRequest.SelfAdminSupportAtLevel1And2);
			jsonRequest.accumulate("Observation", objRequest.Observation);
			jsonRequest.accumulate("AdditionalInfo", objRequest.AdditionalInfo);
			// The three list fields go through CommonFunctions.convertToString before being added.
			// The other save methods add their list fields as they are.
			jsonRequest.accumulate("GeneralQuestionList", CommonFunctions.convertToString(objRequest.GeneralQuestionList));
			jsonRequest.accumulate("MedicineAddList", CommonFunctions.convertToString(objRequest.MedicineAddList));
			jsonRequest.accumulate("MedicineDeleteList", CommonFunctions.convertToString(objRequest.MedicineDeleteList));


			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveSelfAdminMedicineRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveSelfAdminMedicineRecord", emptyCallBack, true);
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Fetches MUST nutritional records for one resident and record, unless a cached response is
	 * found first.
	 */
	public static void doGetAssessmentMUSTNutritionalGet(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"",CommonFunctions.convertToString(objRequest.recordID), emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
				// This getter sends RecordID through CommonFunctions.convertToString and the dates
				// through CommonUtils.convertString, rather than the blank check the other getters
				// use.
				jsonRequest.accumulate("RecordID", CommonFunctions.convertToString(objRequest.recordID));
				jsonRequest.accumulate("StartDate", CommonUtils.convertString(objRequest.startDate));
				jsonRequest.accumulate("EndDate", CommonUtils.convertString(objRequest.endDate));
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetMustNutritionalAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/* Braden Scale */
	public static void doGetAssessmentBradenScaleGet(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBradenScale.SDMAssessmentBradenScaleGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// Only the resident reference is passed to the cache lookup, with both other parts
			// empty. A cached response for a resident is therefore reused whatever date range or
			// history count is requested.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"","", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");



				// The Braden, manual handling, behaviour chart and swallowing endpoints receive
				// the resident as PatientReferenceNo. The other requests send ResidentRefNo.
				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);

				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetBradenScaleAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the Braden scale save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentBradenScale(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBradenScale.SDMAssessmentBradenScaleSave objRequest)
	{
		try
		{
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", objRequest.tokenId);
            jsonRequest.accumulate("ClientTypeID", "1");

            jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
            // The key is sent exactly as spelled here. Renaming it changes the field name in the
            // body.
            jsonRequest.accumulate("BradenScaleSeletedItems", objRequest.bradenScaleSelectedItems);
            jsonRequest.accumulate("DateOfAssessment", CommonFunctions.convertToString(objRequest.assessmentDate));


			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveUpdateBradenScaleRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveUpdateBradenScaleRecord", emptyCallBack, true);
			}
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/* ManualHandling */
	public static void doGetAssessmentManualHandling(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMManualHandling.SDMAssessmentManualHandlingGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// As in doGetAssessmentBradenScaleGet, only the resident reference is passed to the
			// cache lookup.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"","", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");



				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				// MenuCode is fixed for this request, so callers cannot choose it.
				jsonRequest.accumulate("MenuCode", "MN_MANUALHANDLING");
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);

				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetManualHandlingMasterRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the manual handling save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentManualHandling(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMManualHandling.SDMAssessmentManualHandlingSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");


			jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
			jsonRequest.accumulate("AnswerDetailList", objRequest.AnswerDetailList);
			jsonRequest.accumulate("TotalScore", objRequest.TotalScore);
			jsonRequest.accumulate("ManualHandlingID", objRequest.ManualHandlingID);
			// This key is "DateofAssessment" with a lower-case "of", while the other save methods
			// send "DateOfAssessment". JSON keys are case-sensitive, so the spelling is part of
			// the payload.
			jsonRequest.accumulate("DateofAssessment", CommonFunctions.convertToString(objRequest.assessmentDate));
			jsonRequest.accumulate("SettingID", objRequest.settingID);

			String jsonRequestString = jsonRequest.toString();
			// Offline saves keep the same endpoint path, so a queued request can later be sent to
			// the same service method.
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveManualHandlingRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveManualHandlingRecord", emptyCallBack, true);
			}
		}
		catch (Exception ex)
		{

		}
	}

	/* Behavior Chart */
	public static void doGetAssessmentBehaviorChartGet(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBehaviorChart.SDMAssessmentBehaviorChartGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// As in doGetAssessmentBradenScaleGet, only the resident reference is passed to the
			// cache lookup.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"","", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");



				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetBehaviorChartAssessmentRecords",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the behaviour chart save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentBehaviorChart(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBehaviorChart.SDMAssessmentBehaviorChartSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");


			jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
			jsonRequest.accumulate("DateOfAssessment", CommonFunctions.convertToString(objRequest.DateOfAssessment));
			jsonRequest.accumulate("RecordID", objRequest.recordID);
			jsonRequest.accumulate("AntecedentEvent", objRequest.AntecedentEvent);
			jsonRequest.accumulate("Behavior", objRequest.Behavior);
			jsonRequest.accumulate("Consequences", objRequest.Consequences);
			jsonRequest.accumulate("Intervention", objRequest.Intervention);
			jsonRequest.accumulate("Conclusion", convertToString(objRequest.Conclusion));
			jsonRequest.accumulate("ShareWithHandOver", convertToString(objRequest.ShareWithHandOver));


			jsonRequest.accumulate("Priority", convertToString(objRequest.Priority));
			jsonRequest.accumulate("EmotionID", objRequest.EmotionID);
			jsonRequest.accumulate("AssignToINT", convertToString(objRequest.AssignToINT));

			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveUpdateBehaviorChartRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveUpdateBehaviorChartRecord", emptyCallBack, true);
			}
		}
		catch (JSONException ex)
		{

		}
	}






	/* Swallowing Assessment */
	public static void doGetSwallowingAssessment(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMSwallowingAssessment.SDMAssessmentSwallowingGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// As in doGetAssessmentBradenScaleGet, only the resident reference is passed to the
			// cache lookup.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"", "", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);

				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetSALTAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the swallowing assessment save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentSwallowing(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMSwallowingAssessment.SDMAssessmentSwallowingSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");


			jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
			jsonRequest.accumulate("DateOfAssessment", CommonFunctions.convertToString(objRequest.assessmentDate));
			jsonRequest.accumulate("ObservationIDs", objRequest.ObservationIDs);
			jsonRequest.accumulate("ObservationDetails", objRequest.ObservationDetails);
			jsonRequest.accumulate("MedicalDiagnosisDetails", objRequest.MedicalDiagnosisDetails);
			jsonRequest.accumulate("CurrentDietDetails", objRequest.CurrentDietDetails);
			jsonRequest.accumulate("MedicationDetails", objRequest.MedicationDetails);
			jsonRequest.accumulate("ProgressiveStatus", objRequest.ProgressiveStatus);
			jsonRequest.accumulate("ProgressiveRemarks", objRequest.ProgressiveRemarks);
			jsonRequest.accumulate("OtherStatus", objRequest.OtherStatus);
			jsonRequest.accumulate("OtherRemarks", objRequest.OtherRemarks);
			jsonRequest.accumulate("DietRemarks", objRequest.DietRemarks);
			// The key is sent exactly as spelled here. Renaming it changes the field name in the
			// body.
			jsonRequest.accumulate("MediactionDifficultyStatus", objRequest.MediactionDifficultyStatus);
			jsonRequest.accumulate("DetailRemarks", objRequest.DetailRemarks);
			jsonRequest.accumulate("LevelOfRisk", objRequest.LevelOfRisk);


			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveSALTAssessmentRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveSALTAssessmentRecord", emptyCallBack, true);
			}
		} catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
