/*
 * Downloads the resident list for one status and branch, then fetches each admitted resident's
 * data in sequence. doInBackground reads the status, the branch and the saved left and right menu
 * selections. It then sends a SOAP patient-record request (9), a JSON resident-list request (175)
 * and a residents-by-branch request (347). JSON replies are only cached, while the SOAP reply is
 * cached and then parsed. For admitted residents, onParse passes the patients to a chain of
 * AsyncDownloadBulkData_ResidentData tasks, optionally narrowed to saved reference numbers. Each
 * task starts from the previous one's callback, and the last one stops the foreground service,
 * stores the completion time and broadcasts that progress is done.
 */
package com.garvotia.cura.services;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.offlinemode.OfflineModeHelper;
import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentsByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AsyncDownloadBulkData_ResidentList extends AsyncTask<String, Void, Void> implements WebServiceInterface, JSONWebServiceInterface {

	public static String TAG = "AsyncDownloadBulkData_ResidentList";
	String userBranchID;
	/**
	 * Both menu selections are read once per run and handed unchanged to every resident-data task
	 * in the chain.
	 */
	Set<String> selectedLeftMenus = null;

	@Override
	protected Void doInBackground(String... args) {

		// If a force stop is already flagged, nothing is requested and the service is not stopped
		// from here.
		if(MobiApplication.isForceStopService)
			return null;

		downLoadResidentType = CommonFunctions.convertToString(args[0]);
		userBranchID = CommonFunctions.convertToString(args[1]);

		selectedLeftMenus = SharedPreferenceUtils.getSelectedLeftMenus("DownloadableLeftMenus");
		selectedRightMenus = SharedPreferenceUtils.getSelectedLeftMenus("DownloadableRightMenus");


		// An empty status sends no requests at all.
		if(!CommonFunctions.isNullOrEmpty(downLoadResidentType)){
			downLoadResidentList(downLoadResidentType);

			loadResidentsByBranch(true);
		}

		return null;
	}

	private void downLoadResidentList(String residentType) {

		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(MobiApplication.getAppContext());
		request.patientStatus = residentType;
		WebService.doGetMyPatientRecord(9,this,request, true);

		SDMResidentDetailsContainer.SDMResidentProfileListGet profileList = new SDMResidentDetailsContainer.SDMResidentProfileListGet(MobiApplication.getAppContext());
		profileList.baseTypeFilter = "BRANCH";
		profileList.branchID = CommonFunctions.getIntValue(userBranchID);
		// Builds the extra cache key from the base type and the branch. For example, branch 12
		// gives "BRANCH_12", which is saved with the request 175 reply.
		jsonResidentListOtherFilter = CommonFunctions.convertToString(profileList.baseTypeFilter)+"_"+ CommonFunctions.convertToString(profileList.branchID);
		JSONWebService.doGetResidentList(175, this, profileList, true);
	}

	void loadResidentsByBranch(boolean forceRefresh) {
		JSONWebService.doGetResidentsByBranch(347, this, new SDMResidentsByBranch.SDMResidentsByBranchGet(MobiApplication.getAppContext()),  forceRefresh);

	}

	private String jsonResidentListOtherFilter="";

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject results, SoapPrimitive primitiveResults, String strResponse, int requestCode) {
		BulkPullWebServiceData.updateLastWebServiceProcess();

		// Needs a success status, a SOAP object and non-empty text. Replies with any code other
		// than 9 are ignored.
		if(responseStatus!=null && responseStatus.isSuccess() && results!=null && !CommonFunctions.isNullOrEmpty(strResponse)){
			if(requestCode == 9){
				if(responseStatus!=null && results!=null){

					// The resident status is passed as the extra cache argument, then the parser
					// reports back through onParse.
					WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, strResponse, downLoadResidentType, true);
					new ParserGetPatientRecord(results, requestCode, this, MobiApplication.getAppContext()).execute();
				}
			}
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {

		if(9==requestCode && response!=null){
			// Pending lists are cached but never lead to per-resident downloads, and an empty
			// pending list does not stop the service.
			if("ADMITTED".equalsIgnoreCase(downLoadResidentType)){
				ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord)response;
				ArrayList<PatientProfile> arrPatients = responseGetPatientRecord.getListPatients();

				if(arrPatients!=null && arrPatients.size()>0){
					OfflineModeHelper.handleDownloadFiles(MobiApplication.getAppContext(), responseGetPatientRecord);
					downloadPatientsData(arrPatients);
				}else{
					broadcastFinishDownload();
					Toast.makeText(MobiApplication.getAppContext(), "Failed to download offline data, please try again later", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onError(int requestCode, MobiException e) {
		BulkPullWebServiceData.updateLastWebServiceProcess();

		// Only an admitted run stops the service and shows a toast on failure. A failed pending
		// run only records activity.
		if(9==requestCode || 10 == requestCode){
			if("ADMITTED".equalsIgnoreCase(downLoadResidentType)){
				broadcastFinishDownload();
				Toast.makeText(MobiApplication.getAppContext(), "Failed to download offline data, please try again later", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String strResponse, int requestCode) {
		BulkPullWebServiceData.updateLastWebServiceProcess();

		if(responseStatus!=null && responseStatus.isSuccess()){
			if(requestCode == 175){
				WebServiceCacheSaveHelper.save_JSON(responseStatus, strResponse, requestCode,jsonResidentListOtherFilter, true);
			}else if(requestCode == 347){
				// The residents-by-branch reply is cached with null and "0" as its extra
				// arguments, unlike the keyed resident list.
				WebServiceCacheSaveHelper.save_JSON(responseStatus, strResponse, requestCode,null,"0", false);
			}
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException exception) {
		BulkPullWebServiceData.updateLastWebServiceProcess();

	}

	private void downloadPatientsData(ArrayList<PatientProfile> arrPatients){

		if(arrPatients != null && arrPatients.size()>0) {
			// A missing or empty saved set downloads every patient. A saved set that matches no
			// patient ends the download without saving a completion time.
			Set<String> selectedResidentRefNos = SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos");
			if (selectedResidentRefNos != null && selectedResidentRefNos.size() > 0) {

				ArrayList<PatientProfile> selectedPatients = getSelectedPatients(arrPatients, selectedResidentRefNos);
				if (selectedPatients != null && selectedPatients.size() > 0) {
					handDownload(0, selectedPatients);
				} else {
					broadcastFinishDownload();
				}
			} else {
				handDownload(0, arrPatients);
			}
		}else{
			broadcastFinishDownload();
		}

	}

	/**
	 * Results follow the iteration order of the reference numbers, not the patient list. The
	 * contains check keeps a profile from being added twice. Cost grows with references times
	 * patients.
	 */
	private ArrayList<PatientProfile> getSelectedPatients(ArrayList<PatientProfile> arrPatients, Set<String> refNos){
		ArrayList<PatientProfile> arrSelectedPatients = new ArrayList<>();

		for(String refNo : refNos){
			for(PatientProfile patientProfile : arrPatients){
				if(CommonFunctions.ifStringsSame(patientProfile.getPatientReferenceNo(), refNo) && !arrSelectedPatients.contains(patientProfile)){
					arrSelectedPatients.add(patientProfile);
				}
			}
		}
		return arrSelectedPatients;
	}

    Set<String> selectedRightMenus = null;
	/**
	 * Downloads one resident at a time. The listener reports the finished index, and the last
	 * index finishes the whole run. For three patients, indexes 0, 1 and 2 run in turn, and index
	 * 2 equals size - 1, which triggers completion. A force stop ends the chain without stopping
	 * the service or broadcasting.
	 */
	private void handDownload(final int position, final ArrayList<PatientProfile> arrPatientList){

		Log.d(TAG, "Downloading started position "+position);
		(new AsyncDownloadBulkData_ResidentData(arrPatientList, new AsyncDownloadBulkData_ResidentData.AsyncDownloadBulkData_ResidentData_Listener() {
			@Override
			public void onWebServicesLoaded(int currIndex) {
				Log.d(TAG, "Downloading finished position "+currIndex);
				if(currIndex == arrPatientList.size()-1){
					if(!MobiApplication.isForceStopService){
						handleAllDownloadFinished();
					}
				}else{
					if(!MobiApplication.isForceStopService){
						handDownload(currIndex+1, arrPatientList);
					}
				}
			}
		}, selectedLeftMenus, selectedRightMenus)).execute(position, userBranchID);
	}

	private String downLoadResidentType;


	/**
	 * Ends the run by stopping the service only, with no completion time saved and no progress
	 * broadcast.
	 */
	private void broadcastFinishDownload() {
		Intent service = new Intent(MobiApplication.getAppContext(), BulkPullWebServiceData.class);
		service.setAction("STOPFORGROUNDSERVICE");
		MobiApplication.getAppContext().stopService(service);
	}

	private void handleAllDownloadFinished() {

		// Stores the server-side current time under LASTBULKDOWNLOAD before the pending-download
		// flag is cleared.
		new KeyValueSQLiteHelper(MobiApplication.getAppContext()).saveData("LASTBULKDOWNLOAD", CommonUtils.getCurrentServer());


		Intent service = new Intent(MobiApplication.getAppContext(), BulkPullWebServiceData.class);
		service.setAction("STOPFORGROUNDSERVICE");
		MobiApplication.getAppContext().stopService(service);

		SharedPreferenceUtils.setRequireToDownloadOfflineData(false);

        broadcastProgressIsDone();

	}

    private void broadcastProgressIsDone() {
        Intent intent = new Intent("DOWNLOAD_PROGRESS_ACTION");
        intent.putExtra("isProgressDone", true);
        // Restricting the broadcast to this app's package keeps other apps from receiving it.
        intent.setPackage(MobiApplication.getAppContext().getPackageName());
        MobiApplication.getAppContext().sendBroadcast(intent);
    }


}
