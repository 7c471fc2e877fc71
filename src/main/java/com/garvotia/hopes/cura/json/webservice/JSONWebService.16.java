package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.request.RequestFinalWish;
import com.garvotia.hopes.cura.model.request.RequestMedicationDisposal;
import com.garvotia.hopes.cura.model.request.RequestSaveFinalWishRecord;
import com.garvotia.hopes.cura.model.request.SDMAuthentication;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONObject;

/**
 * Builds JSON request bodies for resident, event, medication, and final wish web service calls,
 * then sends them either online or to the offline update queue.
 */
public class JSONWebService {
	/**
	 * Builds the doctor-note body, including the doctor's user name, password and file data, then
	 * posts it or hands it to the offline helper. Every field except tokenId passes through
	 * convertToString.
	 */
	public static void doSaveDoctorNotes(int callId, JSONWebServiceInterface delegate, SDMDoctorNotes.SDMDoctorNotesSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveDoctorNotes";

			JSONObject jsonObj = new JSONObject();
			// accumulate acts like put only while each key is added once. Adding the same key
			// again turns its value into a JSON array, so keep every key to a single call.
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			// ClientTypeID is sent as the string "1" in every body built in this class.
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("ResidentID", CommonFunctions.convertToString(requestContainer.ResidentID));
			jsonObj.accumulate("DoctorUserName", CommonFunctions.convertToString(requestContainer.DoctorUserName));
			jsonObj.accumulate("DoctorPassword", CommonFunctions.convertToString(requestContainer.DoctorPassword));
			jsonObj.accumulate("NotesID", CommonFunctions.convertToString(requestContainer.NotesID));
			jsonObj.accumulate("Diagnosis", CommonFunctions.convertToString(requestContainer.Diagnosis));
			jsonObj.accumulate("ReportDateTime", CommonFunctions.convertToString(requestContainer.ReportDateTime));
			jsonObj.accumulate("Subject", CommonFunctions.convertToString(requestContainer.Subject));
			jsonObj.accumulate("CanShareWithOthers", CommonFunctions.convertToString(requestContainer.CanShareWithOthers));
			jsonObj.accumulate("RelatedModuleCode", CommonFunctions.convertToString(requestContainer.RelatedModuleCode));
			jsonObj.accumulate("RelatedRecordID", CommonFunctions.convertToString(requestContainer.RelatedRecordID));
			jsonObj.accumulate("FileData", CommonFunctions.convertToString(requestContainer.FileData));
			jsonObj.accumulate("FilePath", CommonFunctions.convertToString(requestContainer.FilePath));

			String requestData = jsonObj.toString();

			// When online the body is posted now. Otherwise the same body and method path go to
			// the offline update helper, so both routes carry identical data.
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {}
	}

	public static void doGetEventMemberSelectionData(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventMemberGet requestContainer, boolean isAllowCache){
		try{
			String methodName = "/ResidentService.svc/GetCalendarEventMemberList";
			// If the lookup returns true, nothing is built or sent. The lookup gets the user ID
			// and the member type as text. There is no offline branch: on a miss the request is
			// always posted.
			boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, String.valueOf(requestContainer.eventMemberType), delegate, isAllowCache);

			if(result == true)
				return;

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventDetailID", requestContainer.eventDetailID);
			jsonObj.accumulate("EventMemberType", requestContainer.eventMemberType);
			jsonObj.accumulate("BranchID", requestContainer.BranchID);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();

		}
		catch (Exception e) {}
	}

	/**
	 * Builds the event save body. Text and ID fields pass through convertToString, while BranchID
	 * and EventCapacity do not. It then posts the body or hands it to the offline helper.
	 */
	public static void doSaveEvent(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEvent";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventName", CommonFunctions.convertToString(requestContainer.eventName));
			jsonObj.accumulate("EventOwnerID", CommonFunctions.convertToString(requestContainer.eventOwnerID));
			jsonObj.accumulate("EventDescription", CommonFunctions.convertToString(requestContainer.eventDescription));
			jsonObj.accumulate("EventLocation", CommonFunctions.convertToString(requestContainer.eventLocation));
			jsonObj.accumulate("EventDateTime", CommonFunctions.convertToString(requestContainer.eventDateTime));
			jsonObj.accumulate("StartTime", CommonFunctions.convertToString(requestContainer.startTime));
			jsonObj.accumulate("EndTime", CommonFunctions.convertToString(requestContainer.endTime));
			jsonObj.accumulate("IsRecursive", CommonFunctions.convertToString(requestContainer.isRecursive));
			jsonObj.accumulate("RecursiveData", CommonFunctions.convertToString(requestContainer.recursiveData));

			// These two fields go in as their raw values rather than through convertToString, so
			// their JSON type follows the field types.
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			jsonObj.accumulate("EventCapacity", requestContainer.EventCapacity);

			String requestData = jsonObj.toString();

			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				// This is the only save that uses the overload with an extra empty-string
				// argument. The other saves in this class use the five-argument form.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false, "");
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Participants and DeletedParticipants are sent in the same request.
	 */
	public static void doSaveEventMembers(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventMemberSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEventMembers";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventMemberType", CommonFunctions.convertToString(requestContainer.eventMemberType));
			jsonObj.accumulate("Participants", CommonFunctions.convertToString(requestContainer.participants));
			jsonObj.accumulate("DeletedParticipants", CommonFunctions.convertToString(requestContainer.deletedParticipants));
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			String requestData = jsonObj.toString();
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Builds the same body as doSaveEventMembers; only the method path differs.
	 */
	public static void doSaveEventAddMembers(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventAddMemberSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEventMembersAdd";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventMemberType", CommonFunctions.convertToString(requestContainer.eventMemberType));
			jsonObj.accumulate("Participants", CommonFunctions.convertToString(requestContainer.participants));
			jsonObj.accumulate("DeletedParticipants", CommonFunctions.convertToString(requestContainer.deletedParticipants));
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			String requestData = jsonObj.toString();
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Fetches attended members: cache first, then always a post on a miss.
	 */
	public static void doGetAttendedEventMemberSelectionData(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMAttendedEventMemberGet requestContainer, boolean isAllowCache){
		try{
			String methodName = "/ResidentService.svc/GetCalendarEventAttendedMemberList";
			// Same cache lookup arguments as the member selection fetch: an empty first key, the
			// user ID and the member type as text.
			boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, String.valueOf(requestContainer.eventMemberType), delegate, isAllowCache);
			if(result == true)
				return;

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventDetailID", requestContainer.eventDetailID);
			jsonObj.accumulate("EventMemberType", requestContainer.eventMemberType);
			jsonObj.accumulate("BranchID", requestContainer.BranchID);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();

		}
		catch (Exception e) {}
	}

	public static void doSaveEventDailyReport(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventDailyReportSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEventDailyReport";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventDailyReportDetails", CommonFunctions.convertToString(requestContainer.EventDailyReportDetails));
			// EventName goes in without convertToString, unlike the fields above it.
			jsonObj.accumulate("EventName", requestContainer.EventName);
			String requestData = jsonObj.toString();
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Sends the resident reference number and BranchID along with the event IDs to
	 * GetCalendarUpdateEvent. When offline it is handed to the offline update helper like the
	 * saves.
	 */
	public static void doUpdateEvent(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMUpdateEvetnGet requestContainer){
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("ResidentRefNo", requestContainer.residentRefNo);
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/GetCalendarUpdateEvent";
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {
			Log.d("Exception",e.getMessage());
		}
	}


	public static void doGetDeviceIPAddress(int callId, JSONWebServiceInterface delegate, Context context) {
		JsonWebServiceAsyncTaskGetDeviceIPAddress serviceCaller = new JsonWebServiceAsyncTaskGetDeviceIPAddress(delegate, context, callId);
		// Runs on the shared thread pool instead of through execute(). execute() runs AsyncTasks
		// one after another on a single background thread, so this lookup would otherwise wait
		// behind any pending posts.
		serviceCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	//region GetTabletUserPermissionModuleList
	public static void doGetTabletUserPermission(int callId, JSONWebServiceInterface delegate, RequestGetTabletUserPermission requestContainer){
		// Cache use is always allowed here; the caller cannot turn it off. There is no try block,
		// so an exception from the cache lookup or from prepareGetTabletUserPermission reaches the
		// caller.
		boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, "", delegate, true);
		if(result == true)
			return;

		String requestData = prepareGetTabletUserPermission(requestContainer);
		String methodName = "/ResidentService.svc/GetTabletUserPermission";

		JsonWebServiceAsyncTaskGet serviceCaller = new JsonWebServiceAsyncTaskGet(requestData, methodName, delegate, callId, requestContainer.context);
		// Uses the same thread-pool choice as the device address lookup. The request goes through
		// the GET task, not the POST task used everywhere else in this class.
		serviceCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * requestData must already be the complete JSON body. No token or client type is added here,
	 * and there is no offline route, so this always posts.
	 */
	public static void doFetchIsUseFunctionalityAcknowledgementRequired(int callId, Context context, JSONWebServiceInterface delegate, String requestData){
		String methodName = "/ResidentService.svc/IsUseFunctioniltyAcknowledgementRequired";
		new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, context).execute();
	}

	/**
	 * Same contract as above: the caller supplies the whole body, and it is always posted.
	 */
	public static void doLoginForEndorsement(int callId, Context context, JSONWebServiceInterface delegate, String requestData){
		String methodName = "/ResidentService.svc/LoginForEndorsement";
		new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, context).execute();
	}

	/**
	 * Same contract as above: the caller supplies the whole body, and it is always posted.
	 */
	public static void doUpdateUseFunctionalityAcknowledgement(int callId, Context context, JSONWebServiceInterface delegate, String requestData){
		String methodName = "/ResidentService.svc/UpdateUseFunctioniltyAcknowledgement";
		new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, context).execute();
	}
	//endregion

	//region UpdateUserLockPin
	public static void doUpdateUserLockPin(int callId, JSONWebServiceInterface delegate, SDMAuthentication.UpdateUserLockPin requestContainer){
		// LockPin goes in unchanged, while OldLockPin passes through CommonUtils.convertString.
		// There is no offline route; the request is always posted.
		try{
			String methodName = "/ResidentService.svc/SaveUserLockPinRecord";
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("LockPin", requestContainer.lockPin);
			jsonObj.accumulate("OldLockPin", CommonUtils.convertString(requestContainer.OldLockPin));
			jsonObj.accumulate("UserID", requestContainer.userID);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {}
	}
	//endregion

	//region FetchFinalWish
	public static void doFetchFinalWish(int callId, JSONWebServiceInterface delegate, RequestFinalWish requestContainer, boolean isAllowCache){
		// The cache lookup uses the resident ID, with empty user and extra keys. There is no try
		// block, so an exception from prepareFetchFinalWish reaches the caller. On a miss the
		// request is always posted.
		boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, requestContainer.getResidentID(), "", "", delegate, isAllowCache);
		if(result == true)
			return;

		String requestData = prepareFetchFinalWish(requestContainer);
		String methodName = "/ResidentService.svc/GetFinalWishRecord";
		JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
		serviceCaller.execute();
	}
	//endregion

	//region UpdateFinalWishBodyDonation
	public static void doUpdateFinalWishBodyDonation(int callId, JSONWebServiceInterface delegate, RequestSaveFinalWishRecord requestContainer, FinalWishData finalWishData){
		// Not wrapped in try, so an exception from prepareUpdateFinalWishBodyDonation reaches the
		// caller before anything is sent or queued.
		String requestData = prepareUpdateFinalWishBodyDonation(requestContainer, finalWishData);
		String methodName = "/ResidentService.svc/SaveFinalWishRecord";

		if(NetworkHelper.HasAppInOnlineMode){
			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		else{
			// Passes true as the last argument, as the bed-sore update does. The doctor-note and
			// event saves pass false.
			WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, true);
		}
	}
	//endregion

	//region UpdateBedSoreTurningRecord
	public static void doUpdateBedSoreTurningRecord(int callId, JSONWebServiceInterface delegate, RequestBedSoreTurning.UpdateBedSoreTurning requestContainer){
		// Every field goes in as its raw value with no convertToString step, so each JSON type
		// follows its field type.
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("ResidentRefNo", requestContainer.residentRefNo);
			jsonObj.accumulate("IsRepeatModeFrequency", requestContainer.isRepeatModeFrequency);
			jsonObj.accumulate("IsRepeatModeHourly", requestContainer.isRepeatModeHourly);
			jsonObj.accumulate("Frequency", requestContainer.frequency);
			jsonObj.accumulate("RepeatHour", requestContainer.repeatHour);
			jsonObj.accumulate("Remarks", requestContainer.remarks);
			jsonObj.accumulate("FirstTurn", requestContainer.firstTurn);
			jsonObj.accumulate("LastTurn", requestContainer.lastTurn);
			jsonObj.accumulate("DetailList", requestContainer.detailList);

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/UpdateBedSoreTurningRecord";
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, true);
			}
		}
		catch (Exception e) {}
	}
	//endregion

	//region GetBedSoreTurningRecord
	public static void doGetBedSoreTurningRecord(int callId, JSONWebServiceInterface delegate, RequestBedSoreTurning.GetBedSoreTurning requestContainer, boolean isAllowCache){
		try{
			// The cache lookup gets the resident reference number as text, while the body below
			// sends the field as it is.
			boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId,CommonFunctions.convertToString( requestContainer.residentRefNo ), "", "", delegate, isAllowCache);
			if(result == true)
				return;
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("ResidentRefNo", requestContainer.residentRefNo);

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/GetBedSoreTurningRecord";

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {
		}
	}
	//endregion

	//region Medication Disposal Record
	//GetMedicationForDisposalRecord
	public static void doGetDataForMedicationDisposalRecord(int callId, JSONWebServiceInterface delegate, RequestMedicationDisposal.GetMedicationForDisposal requestContainer){
		// The body carries only the token and client type, with no resident or user filter. It is
		// always posted.
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/GetMedicationForDisposalRecord";

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {}
	}

	//SaveMedicationForDisposalRecord
	public static void doSaveMedicationDisposalRecord(int callId, JSONWebServiceInterface delegate, RequestMedicationDisposal.SaveMedicationDisposal requestContainer){
		// Has no offline branch: the task is posted whatever NetworkHelper.HasAppInOnlineMode
		// says.
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("DisposedBy", requestContainer.disposedByUserID);
			jsonObj.accumulate("Remarks", requestContainer.remarks);
			jsonObj.accumulate("DisposalMedicineDetails", requestContainer.disposeDetailList);
			jsonObj.accumulate("EndorsedBy1UserName", requestContainer.endorsement1UserName);
			jsonObj.accumulate("EndorsedBy1DisplayName", requestContainer.endorsement1DisplayName);
			jsonObj.accumulate("EndorsedBy1DateTime", requestContainer.endorsement1DateTime);

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/SaveMedicationForDisposalRecord";

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {}
	}
	//endregion

	//region GetMedicationDrugRoundResidentList
	public static void doGetDrugRoundTimeResidentStatus(int callId, JSONWebServiceInterface delegate, SDMMedicationContainer.MedicationDrugRoundResidentStatus requestContainer, boolean isAllowCache){
		// The cache lookup sits outside the try, so an exception from it reaches the caller. Only
		// building and posting the body are guarded.
		boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, "", delegate, isAllowCache);
		if(result == true)
			return;

		try{
			String methodName = "/ResidentService.svc/GetMedicationDrugRoundResidentList";
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			// The value sent as MedicationDate comes from DrugDateTime.
			jsonObj.accumulate("MedicationDate", requestContainer.DrugDateTime);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception ex) {}
	}
	//endregion

}
