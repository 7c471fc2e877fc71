package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for the ResidentService endpoints and dispatches them. Each body starts
 * with the caller's token and ClientTypeID "1", sent as a string.
 */
public class JSONWebService {

	public static final String TAG;
	
	/**
	 * Sends the whole 24-hour monitoring form in one body: the early morning, morning activities
	 * and afternoon sections, then weather, the AM/Noon/PM values, completion, day and night
	 * senior sign-off and next review. Child rows are sent by their own methods and reference this
	 * form through ChildrenMonitoringFormRecordID.
	 */
	public static void doSaveChildren24HrsMonitoringForm(int requestId,
			JSONWebServiceInterface jsonWebServiceInterface,
			SDMChildren24MonitoringForm.SDMChildrenMonitoringFormSave objSaveChildrenMonitoringForm) {

		try {
			JSONObject jObj = new JSONObject();
			// Every key in this body is accumulated only once, so each maps to a single value.
			// Accumulating a key a second time would turn its value into a JSON array. A field
			// left null is dropped from the body instead of being sent as null.
			jObj.accumulate("TokenID", objSaveChildrenMonitoringForm.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			// The reference number goes through CommonFunctions.convertToString here. The
			// repositioning query below sends its reference number without this conversion.
			jObj.accumulate("PatientReferenceNo",
					CommonFunctions.convertToString(objSaveChildrenMonitoringForm.PatientReferenceNo));
			jObj.accumulate("DateOfAssessment", objSaveChildrenMonitoringForm.DateOfAssessment);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSaveChildrenMonitoringForm.ChildrenMonitoringFormRecordID);
			jObj.accumulate("ActiveStatus", objSaveChildrenMonitoringForm.ActiveStatus);

			jObj.accumulate("EarlyMorningDateTime", objSaveChildrenMonitoringForm.EarlyMorningDateTime);
			jObj.accumulate("EarlyMorningDetail", objSaveChildrenMonitoringForm.EarlyMorningDetail);
			jObj.accumulate("EarlyMorningIsRestrictedArea", objSaveChildrenMonitoringForm.EarlyMorningIsRestrictedArea);
			jObj.accumulate("EarlyMorningReferLog", objSaveChildrenMonitoringForm.EarlyMorningReferLog);
			jObj.accumulate("EarlyMorningHandoverBy", objSaveChildrenMonitoringForm.EarlyMorningHandoverBy);
			jObj.accumulate("EarlyMorningHandoverBySignature", objSaveChildrenMonitoringForm.EarlyMorningHandoverBySignature);
			jObj.accumulate("EarlyMorningReceivedBy", objSaveChildrenMonitoringForm.EarlyMorningReceivedBy);
			jObj.accumulate("EarlyMorningReceivedBySignature", objSaveChildrenMonitoringForm.EarlyMorningReceivedBySignature);

			jObj.accumulate("MorningActivitiesDateTime", objSaveChildrenMonitoringForm.MorningActivitiesDateTime);
			jObj.accumulate("MorningActivitiesDetail", objSaveChildrenMonitoringForm.MorningActivitiesDetail);
			jObj.accumulate("MorningActivitiesIsRestrictedArea", objSaveChildrenMonitoringForm.MorningActivitiesIsRestrictedArea);
			jObj.accumulate("MorningActivitiesReferLog", objSaveChildrenMonitoringForm.MorningActivitiesReferLog);
			jObj.accumulate("MorningActivitiesHandoverBy", objSaveChildrenMonitoringForm.MorningActivitiesHandoverBy);
			jObj.accumulate("MorningActivitiesHandoverBySignature", objSaveChildrenMonitoringForm.MorningActivitiesHandoverBySignature);
			jObj.accumulate("MorningActivitiesReceivedBy", objSaveChildrenMonitoringForm.MorningActivitiesReceivedBy);
			jObj.accumulate("MorningActivitiesReceivedBySignature", objSaveChildrenMonitoringForm.MorningActivitiesReceivedBySignature);

			jObj.accumulate("AfterNoonDateTime", objSaveChildrenMonitoringForm.AfterNoonDateTime);
			jObj.accumulate("AfterNoonDetail", objSaveChildrenMonitoringForm.AfterNoonDetail);
			jObj.accumulate("AfterNoonIsRestrictedArea", objSaveChildrenMonitoringForm.AfterNoonIsRestrictedArea);
			jObj.accumulate("AfterNoonReferLog", objSaveChildrenMonitoringForm.AfterNoonReferLog);
			jObj.accumulate("AfterNoonHandoverBy", objSaveChildrenMonitoringForm.AfterNoonHandoverBy);
			jObj.accumulate("AfterNoonHandoverBySignature", objSaveChildrenMonitoringForm.AfterNoonHandoverBySignature);
			jObj.accumulate("AfterNoonReceivedBy", objSaveChildrenMonitoringForm.AfterNoonReceivedBy);
			jObj.accumulate("AfterNoonReceivedBySignature", objSaveChildrenMonitoringForm.AfterNoonReceivedBySignature);

			jObj.accumulate("Weather", objSaveChildrenMonitoringForm.Weather);

			jObj.accumulate("AM", objSaveChildrenMonitoringForm.AM);
			jObj.accumulate("Noon", objSaveChildrenMonitoringForm.Noon);
			jObj.accumulate("PM", objSaveChildrenMonitoringForm.PM);

			jObj.accumulate("CompletedDate", objSaveChildrenMonitoringForm.CompletedDate);
			jObj.accumulate("CompletedBy", objSaveChildrenMonitoringForm.CompletedBy);
			jObj.accumulate("CompletedBySignature", objSaveChildrenMonitoringForm.CompletedBySignature);

			jObj.accumulate("DaySenior", objSaveChildrenMonitoringForm.DaySenior);
			jObj.accumulate("DaySeniorSignature", objSaveChildrenMonitoringForm.DaySeniorSignature);
			jObj.accumulate("DaySeniorSignDate", objSaveChildrenMonitoringForm.DaySeniorSignDate);

			jObj.accumulate("NightSenior", objSaveChildrenMonitoringForm.NightSenior);
			jObj.accumulate("NightSeniorSignature", objSaveChildrenMonitoringForm.NightSeniorSignature);
			jObj.accumulate("NightSeniorSignDate", objSaveChildrenMonitoringForm.NightSeniorSignDate);

			jObj.accumulate("NextReviewBy", objSaveChildrenMonitoringForm.NextReviewBy);
			jObj.accumulate("NextReviewDate", objSaveChildrenMonitoringForm.NextReviewDate);

			String jsonText = jObj.toString();
			// In online mode the body is posted right away. Otherwise the same text and service
			// path are handed to the offline helper under this requestId, so both branches must
			// use the same path string.
			if (NetworkHelper.HasAppInOnlineMode) {
				// The Android context for the task is taken from the request object, so callers
				// must set it before calling.
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveChildrenMonitoringForm", jsonWebServiceInterface,
						requestId, objSaveChildrenMonitoringForm.context).execute();
			} else {
                // The final true is passed through to the offline helper as-is. All save and
                // remove methods here pass the same value.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveChildrenMonitoringForm", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			// Any failure while building or dispatching the request ends here. It is only logged,
			// and this method makes no call on jsonWebServiceInterface.
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves one medication-given row. It is linked to its form by ChildrenMonitoringFormRecordID
	 * and identified by RecordID.
	 */
	public static void doSaveMedicationGiven(int requestId,
											 JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMMedicationGivenSave objSaveMedicationGiven) {

		try {
			JSONObject jObj = new JSONObject();
			jObj.accumulate("TokenID", objSaveMedicationGiven.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSaveMedicationGiven.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSaveMedicationGiven.ChildrenMonitoringFormRecordID);
			jObj.accumulate("DateTime", objSaveMedicationGiven.DateTime);
			jObj.accumulate("Type", objSaveMedicationGiven.Type);
			jObj.accumulate("Dosage", objSaveMedicationGiven.Dosage);
			jObj.accumulate("GivenBy", objSaveMedicationGiven.GivenBy);
			jObj.accumulate("GivenBySignature", objSaveMedicationGiven.GivenBySignature);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveMedicationGiven", jsonWebServiceInterface,
						requestId, objSaveMedicationGiven.context).execute();
			} else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveMedicationGiven", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * A remove body carries only the token, ClientTypeID and RecordID. The other remove methods
	 * follow the same shape.
	 */
	public static void doRemoveMedicationGiven(int requestId, JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMRemoveMedicationGiven objSDMRemoveMedicationGiven) {

		try {
			JSONObject jObj = new JSONObject();
			jObj.accumulate("TokenID", objSDMRemoveMedicationGiven.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveMedicationGiven.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveMedicationGiven", jsonWebServiceInterface,
						requestId, objSDMRemoveMedicationGiven.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveMedicationGiven", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves one behaviour tracking row with twelve scores and a total.
	 */
	public static void doSaveBehavioursTracking(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
												SDMChildren24MonitoringForm.SDMBehavioursTrackingSave objSDMBehavioursTrackingSave) {

		try {
			JSONObject jObj = new JSONObject();
			jObj.accumulate("TokenID", objSDMBehavioursTrackingSave.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMBehavioursTrackingSave.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSDMBehavioursTrackingSave.ChildrenMonitoringFormRecordID);
			jObj.accumulate("Name", objSDMBehavioursTrackingSave.Name);
			jObj.accumulate("Score1", objSDMBehavioursTrackingSave.Score1);
			jObj.accumulate("Score2", objSDMBehavioursTrackingSave.Score2);
			jObj.accumulate("Score3", objSDMBehavioursTrackingSave.Score3);
			jObj.accumulate("Score4", objSDMBehavioursTrackingSave.Score4);
			jObj.accumulate("Score5", objSDMBehavioursTrackingSave.Score5);
			jObj.accumulate("Score6", objSDMBehavioursTrackingSave.Score6);
			jObj.accumulate("Score7", objSDMBehavioursTrackingSave.Score7);
			jObj.accumulate("Score8", objSDMBehavioursTrackingSave.Score8);
			jObj.accumulate("Score9", objSDMBehavioursTrackingSave.Score9);
			jObj.accumulate("Score10", objSDMBehavioursTrackingSave.Score10);
			jObj.accumulate("Score11", objSDMBehavioursTrackingSave.Score11);
			jObj.accumulate("Score12", objSDMBehavioursTrackingSave.Score12);

			// TotalScore is sent as the caller supplied it. This method does not recompute it from
			// Score1 to Score12, so the caller has to keep them consistent.
			jObj.accumulate("TotalScore", objSDMBehavioursTrackingSave.TotalScore);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveBehavioursTracking", jsonWebServiceInterface,
						requestId, objSDMBehavioursTrackingSave.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveBehavioursTracking", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	public static void doRemoveBehavioursTracking(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
												  SDMChildren24MonitoringForm.SDMRemoveBehavioursTracking objSDMRemoveBehavioursTracking) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMRemoveBehavioursTracking.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveBehavioursTracking.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveBehavioursTracking", jsonWebServiceInterface,
						requestId, objSDMRemoveBehavioursTracking.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveBehavioursTracking", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves an anxious rating row with twelve scores. Unlike behaviours tracking, no total is
	 * sent.
	 */
	public static void doSaveAnxiousRating(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
										   SDMChildren24MonitoringForm.SDMAnxiousRatingSave objSDMAnxiousRatingSave) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMAnxiousRatingSave.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMAnxiousRatingSave.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSDMAnxiousRatingSave.ChildrenMonitoringFormRecordID);

			jObj.accumulate("Score1", objSDMAnxiousRatingSave.Score1);
			jObj.accumulate("Score2", objSDMAnxiousRatingSave.Score2);
			jObj.accumulate("Score3", objSDMAnxiousRatingSave.Score3);
			jObj.accumulate("Score4", objSDMAnxiousRatingSave.Score4);
			jObj.accumulate("Score5", objSDMAnxiousRatingSave.Score5);
			jObj.accumulate("Score6", objSDMAnxiousRatingSave.Score6);
			jObj.accumulate("Score7", objSDMAnxiousRatingSave.Score7);
			jObj.accumulate("Score8", objSDMAnxiousRatingSave.Score8);
			jObj.accumulate("Score9", objSDMAnxiousRatingSave.Score9);
			jObj.accumulate("Score10", objSDMAnxiousRatingSave.Score10);
			jObj.accumulate("Score11", objSDMAnxiousRatingSave.Score11);
			jObj.accumulate("Score12", objSDMAnxiousRatingSave.Score12);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveAnxiousRating", jsonWebServiceInterface,
						requestId, objSDMAnxiousRatingSave.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveAnxiousRating", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Removes one anxious rating row by RecordID.
	 */
	public static void doRemoveAnxiousRating(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
											 SDMChildren24MonitoringForm.SDMRemoveAnxiousRating objSDMRemoveAnxiousRating) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMRemoveAnxiousRating.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveAnxiousRating.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveAnxiousRating", jsonWebServiceInterface,
						requestId, objSDMRemoveAnxiousRating.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveAnxiousRating", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves one food menu row for a meal, linked to its form by ChildrenMonitoringFormRecordID.
	 */
	public static void doSaveFoodMenu(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
									  SDMChildren24MonitoringForm.SDMSaveFoodMenuSave objSDMSaveFoodMenuSave) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMSaveFoodMenuSave.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMSaveFoodMenuSave.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSDMSaveFoodMenuSave.ChildrenMonitoringFormRecordID);
			jObj.accumulate("Meal", objSDMSaveFoodMenuSave.Meal);
			jObj.accumulate("MenuID", objSDMSaveFoodMenuSave.MenuID);

			jObj.accumulate("UpdatedDate", objSDMSaveFoodMenuSave.UpdatedDate);
			// The field is forwarded under the key "R" exactly as the request object names it.
			jObj.accumulate("R", objSDMSaveFoodMenuSave.R);
			jObj.accumulate("Name", objSDMSaveFoodMenuSave.Name);
			jObj.accumulate("UpdatedBySignature", objSDMSaveFoodMenuSave.UpdatedBySignature);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveFoodMenu", jsonWebServiceInterface,
						requestId, objSDMSaveFoodMenuSave.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveFoodMenu", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Removes one food menu row by RecordID.
	 */
	public static void doRemoveFoodMenu(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
										SDMChildren24MonitoringForm.SDMRemoveFoodMenu objSDMRemoveFoodMenu) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMRemoveFoodMenu.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveFoodMenu.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveFoodMenu", jsonWebServiceInterface,
						requestId, objSDMRemoveFoodMenu.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveFoodMenu", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Fetches repositioning records for a resident, optionally limited by dates and
	 * LastHistoryCount.
	 */
	public static void doGetRepositioningList(int requestId,
			JSONWebServiceInterface jsonWebServiceInterface,
			RequestBedSoreTurning.GetRepositioningList objGetRepositioningList, boolean allowToUseCacheResponse) {

		// A cached response is looked up first, keyed by the resident reference number as a string
		// with two empty extra keys. When the helper reports it has served one, nothing is posted.
		// allowToUseCacheResponse is passed straight to that lookup.
		if (WebServiceCacheHelper.GetJsonCachedResponse(requestId,
				CommonFunctions.convertToString(objGetRepositioningList.residentRefNo), "", "",
				jsonWebServiceInterface, allowToUseCacheResponse)) {
			return;
		}

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objGetRepositioningList.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("PatientReferenceNo",
					objGetRepositioningList.residentRefNo);
			// A null, empty or whitespace-only start date is sent as "". This keeps the
			// "startdate" key in the body, because accumulate with a null value adds no mapping.
			jObj.accumulate(
					"startdate",
					Strings.isEmptyOrWhitespace(objGetRepositioningList.startDate) ? ""
							: objGetRepositioningList.startDate);
			// The end date gets the same treatment as the start date, so "enddate" is always
			// present.
			jObj.accumulate("enddate",
					Strings.isEmptyOrWhitespace(objGetRepositioningList.endDate) ? "" : objGetRepositioningList.endDate);
			// LastHistoryCount is forwarded unchanged. It is not checked here for zero or negative
			// values.
			jObj.accumulate("LastHistoryCount", objGetRepositioningList.LastHistoryCount);

			String json = jObj.toString();
			// Unlike the save and remove calls, this read is posted whether or not the app is in
			// online mode. It is never queued offline.
			new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/GetRepositioningRecords", jsonWebServiceInterface,
					requestId, objGetRepositioningList.context).execute();
		} catch (Exception ex) {
		}
	}
}
