package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONWebService {

	public static void doGetMedicationEntryList(int requestId, JSONWebServiceInterface jsonWSI, SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet getRecord, boolean allowCache) {
		try {
			// When the cache helper returns true it has already answered jsonWSI, so no request is
			// posted. The key uses only requestId and the resident reference number.
			if (WebServiceCacheHelper.GetJsonCachedResponse(requestId, CommonFunctions.convertToString(getRecord.residentRefNo), "", "", jsonWSI, allowCache))
				return;

			JSONObject jsonObject = new JSONObject();
			// Each key is added once to a new object, so accumulate behaves like put. A repeated
			// key would turn the value into an array.
			jsonObject.accumulate("TokenID", getRecord.tokenId);
			jsonObject.accumulate("ClientTypeID", "1");
			jsonObject.accumulate("PatientReferenceNo", getRecord.residentRefNo);
			// A blank or whitespace-only date is sent as an empty string.
			jsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(getRecord.startDate) ? "" : getRecord.startDate);
			jsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(getRecord.endDate) ? "" : getRecord.endDate);
			jsonObject.accumulate("LastHistoryCount", getRecord.LastHistoryCount);

			new JSONWebServiceAsyncTaskPost(jsonObject.toString(), "/ResidentService.svc/GetPatientMedicationEntryList", jsonWSI, requestId, getRecord.context).execute(new String[] {});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void doGetMedicationEntryHistoryList(int requestId, JSONWebServiceInterface jsonWSI, SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet getRecord, boolean allowCache) {
		try {
			if (WebServiceCacheHelper.GetJsonCachedResponse(requestId, CommonFunctions.convertToString(getRecord.residentRefNo), "", "", jsonWSI, allowCache))
				return;

			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("TokenID", getRecord.tokenId);
			jsonObject.accumulate("ClientTypeID", "1");
			jsonObject.accumulate("PatientReferenceNo", getRecord.residentRefNo);
			jsonObject.accumulate("MedicationID", getRecord.MedicationID);

			new JSONWebServiceAsyncTaskPost(jsonObject.toString(), "/ResidentService.svc/GetReceivedBalanceMedicationHistory", jsonWSI, requestId, getRecord.context).execute(new String[] {});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * There is no cache lookup, unlike the get methods. Every call either posts now or is queued
	 * for later upload.
	 */
	public static void doSaveReceiveBalance(int requestId, JSONWebServiceInterface jsonWSI, SDMMedicationReceiveBalance.SDMReceiveBalanceSave saveRecord) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("TokenID", saveRecord.tokenId);
			jsonObject.accumulate("ClientTypeID", "1");
			jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveRecord.PatientReferenceNo));
			jsonObject.accumulate("MedicationID", saveRecord.MedicationID);
			jsonObject.accumulate("ReceivedDate", CommonUtils.convertString(saveRecord.ReceivedDate));
			jsonObject.accumulate("BatchNo", CommonUtils.convertString(saveRecord.BatchNo));
			jsonObject.accumulate("ExpiryDate", CommonUtils.convertString(saveRecord.ExpiryDate));
			jsonObject.accumulate("ReceivedQty", saveRecord.ReceivedQty);
			jsonObject.accumulate("StartDate", CommonUtils.convertString(saveRecord.StartDate));
			jsonObject.accumulate("EndDate", CommonUtils.convertString(saveRecord.EndDate));
			jsonObject.accumulate("LocationTypeID", saveRecord.LocationTypeID);
			// This is always 0. This method never sends an existing entry id.
			jsonObject.accumulate("EntryRecordID", 0);

			// Serialized once, so the online post and the offline queue carry the same body.
			String jsonString = jsonObject.toString();

			// Offline: queue the request for a later upload
			if (NetworkHelper.HasAppInOnlineMode)
				new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveReceivedBalanceMedication", jsonWSI, requestId, saveRecord.context).execute(new String[] {});
			else
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonString, "/ResidentService.svc/SaveReceivedBalanceMedication", jsonWSI, true);

		} catch (Exception e) {
			// Any failure is only logged. Nothing is reported to jsonWSI from here.
			e.printStackTrace();
		}
	}

}
