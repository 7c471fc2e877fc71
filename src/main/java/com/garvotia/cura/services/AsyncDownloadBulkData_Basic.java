/*
 * Runs the basic stage of an offline bulk download on a background thread. It takes a branch ID,
 * asks WSHMasterData for several master-data sets and requests tablet user permissions as request
 * 23. Responses come back through the JSON callbacks, which cache the raw text. The permission
 * response fills the application-wide general and resident menu permission lists and then starts
 * the user download and the resident list downloads. A parse result for request code 2 fans out
 * per-floor detail downloads, including one dated request per day of the configured offline
 * window.
 */
package com.garvotia.cura.services;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMasterData;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDownloadBulkData_Basic extends AsyncTask<Object, Void, Void> implements JSONWebServiceInterface {

	public static String TAG = "AsyncDownloadBulkData_Basic";
	/**
	 * Holds the first execute argument. Every download started later passes it on, so it is
	 * assigned before any request is sent.
	 */
	String userBranchID;
	/**
	 * Set to true only after a non-null permission response has been parsed and cached. It gates
	 * the page downloads in checkAndCallPageWebServices.
	 */
	private boolean bPermissionLoaded;

	public AsyncDownloadBulkData_Basic(){

	}

	@Override
	protected Void doInBackground(Object... arg0) {

		userBranchID = CommonFunctions.convertToString(arg0[0]);

		WSHMasterData wshMasterData = new WSHMasterData();
		wshMasterData.loadMasterLookup(MobiApplication.getAppContext(),this);
		wshMasterData.loadAppBasicInfo(MobiApplication.getAppContext(), this);
		wshMasterData.loadClientDynamicLabels(MobiApplication.getAppContext(), this);
		wshMasterData.loadMedicationConsumptionQuestion(MobiApplication.getAppContext(), this);

		// Request code 23 is the value matched in onJSONResponse to recognise the permission
		// reply.
		JSONWebService.doGetTabletUserPermission(23,this,new RequestGetTabletUserPermission(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext())));

		return null;
	}




	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String strResponse, int requestCode) {
		// Activity is recorded with BulkPullWebServiceData before the status is checked, so failed
		// responses count as activity too.
		BulkPullWebServiceData.updateLastWebServiceProcess();

		if(responseStatus!=null && responseStatus.isSuccess()){

            if(requestCode == 23){
				// The resident menu list is reset before parsing, so a reply without
				// MO_TAB_RESMENU leaves it null. The general menu list is not reset and keeps its
				// earlier value if its module is absent.
				MobiApplication.arrPermissionResidentMenu = null;

				if(strResponse!=null){
					Gson gson = new Gson();
					SDMPermission.ParserGetTemplate parserGetTemplate = gson.fromJson(strResponse, SDMPermission.ParserGetTemplate.class);
					if(parserGetTemplate!=null && parserGetTemplate.Result!=null){
						for(SDMPermission.DataModelPermissionModule dataModelPermissionModule : parserGetTemplate.Result){
							if(CommonFunctions.ifStringsSame(dataModelPermissionModule.moduleCode, "MO_TAB_GENMENU")){
								MobiApplication.arrPermissionGeneralMenu = dataModelPermissionModule.lstFeaturePermissionDC;
								// Moves on to the next module, because a module that matched the
								// general menu code cannot also be the resident menu.
								continue;
							}
							if(CommonFunctions.ifStringsSame(dataModelPermissionModule.moduleCode, "MO_TAB_RESMENU")){
								MobiApplication.arrPermissionResidentMenu = dataModelPermissionModule.lstFeaturePermissionDC;
							}
						}
					}

					// Caching and the follow-on downloads happen only when the response text is
					// non-null. A null reply leaves bPermissionLoaded false, and nothing further
					// starts.
					WebServiceCacheSaveHelper.save_JSON(responseStatus, strResponse, requestCode, "", true);
					bPermissionLoaded=true;
					checkAndCallPageWebServices();
				}
			}else if(requestCode == 255)
            {
                if(strResponse!=null){

                    SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(strResponse, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
                    if(parserGetTemplate != null && parserGetTemplate.Result != null)
                    {
                        if(parserGetTemplate.Result.HandBookDocumentDetailsList != null && parserGetTemplate.Result.HandBookDocumentDetailsList.size()>0)
                        {
                            for(SDMEmployeeHandbook.DataHandBookDocumentDetailsList item : parserGetTemplate.Result.HandBookDocumentDetailsList)
                            {
                                // Starts one handbook document load for each listed handbook ID,
                                // and each load reports back to this object.
                                WSHEmployeeHandbook.getInstance().loadGetHandBookDocumentData(MobiApplication.getAppContext(), this, true,String.valueOf(item.HandBookID));
                            }
                        }

                        // need to remove HandBookUserMappingList json info
                        JSONObject mainObjectWithRemovedValues = null;
                        // The response is reparsed as a plain JSONObject so the mapping list can
                        // be dropped before caching. If Result is missing or malformed, the
                        // JSONException is swallowed and nothing is cached for request 255.
                        try {
                            mainObjectWithRemovedValues = new JSONObject(strResponse);
                            JSONObject resultJSONObj = mainObjectWithRemovedValues.getJSONObject("Result");
                            resultJSONObj.remove("HandBookUserMappingList");
                            String updatedJsonWithRemovedValues = mainObjectWithRemovedValues.toString();
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, mainObjectWithRemovedValues.toString(), requestCode, "", false);
                        } catch (JSONException e) {
                        }

                    }
                }
            }

		}

	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

		if(requestCode == 2){
			Calendar calendar = Calendar.getInstance();
			int downloadableDurationMonth = 0;

			int duration = SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth();
			// Maps the saved setting to a day count and moves the start date back by the same
			// number of months. Any value other than 1 to 3 leaves the count at 0 and the date at
			// now, so each floor then gets a single dated request.
			switch(duration){
				case 1:
					downloadableDurationMonth = 30;
					calendar.add(Calendar.MONTH, -1);
					break;
				case 2:
					downloadableDurationMonth = 60;
					calendar.add(Calendar.MONTH, -2);
					break;
				case 3:
					downloadableDurationMonth = 90;
					calendar.add(Calendar.MONTH, -3);
					break;
			}


			if(!MobiApplication.isForceStopService){

				// Floors are the master lookups of type FLOOR. Each floor's lookup ID is sent as
				// the source value of every detail request below.
				ArrayList<MasterLookup> arrFloors = new MasterLookupSQLiteHelper(MobiApplication.getAppContext()).getMedicineMasterLookUp("FLOOR");

				for(MasterLookup masterLookupBranch : arrFloors){
					// Request 7 is always sent for a floor. Request 10 and the dated requests are
					// skipped once a force stop is flagged.
					callDownloadBulkDetailData(7, false, true, "",String.valueOf(masterLookupBranch.getMasterLookupID()), true, userBranchID);
					if(!MobiApplication.isForceStopService){
						callDownloadBulkDetailData(10, false, true, "",String.valueOf(masterLookupBranch.getMasterLookupID()), true, userBranchID);
					}
					// one request per day over the downloadable period
					Calendar floorCalendar = (Calendar) calendar.clone();
					// The loop runs count + 1 times and advances one day before each request. For
					// example, setting 2 starts two months back with a count of 60. That gives 61
					// requests, the first dated one day after the start, each sending
					// "floorID,date,endDate".
					for(int i=0; i<=downloadableDurationMonth; i++){
						if(!MobiApplication.isForceStopService){
							floorCalendar.add(Calendar.DATE, 1);
							callDownloadBulkDetailData(17, false, true, "", String.valueOf(masterLookupBranch.getMasterLookupID())+","+CommonUtils.converClienttoServer(floorCalendar)+","+ MobiApplication.getDownloadableEndDate(), true, userBranchID);
						}
					}
				}
			}
		}
	}

	/**
	 * Errors are ignored here and do not record activity, unlike responses.
	 */
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {

	}


	/**
	 * Each call builds a new AsyncDownloadBulkDetailData task, because an AsyncTask instance can
	 * execute only once. Arguments are passed in the order the detail task reads them.
	 */
	private synchronized void callDownloadBulkDetailData(int requestCode, boolean forceRefresh, boolean allowDownloadWithError, String strToken, String strSRC, boolean loadFacilityDataFilter, String strBranchID){

			(new AsyncDownloadBulkDetailData()).execute(requestCode, forceRefresh, allowDownloadWithError, strToken, strSRC, loadFacilityDataFilter, strBranchID);
	}

	private void checkAndCallPageWebServices(){
		if(bPermissionLoaded && !MobiApplication.isForceStopService){
			startDownloadPageWebServices();
		}
	}

	/**
	 * The pending list is fetched only if the general menu grants TABL_G_MYRESIDENTLIST_PENDING.
	 * That check depends on the permission lists, which is why this runs only after they are
	 * loaded.
	 */
	private void startDownloadPageWebServices() {
		AsyncDownloadBulkData_User user = new AsyncDownloadBulkData_User();
		(user).execute(userBranchID);

		AsyncDownloadBulkData_ResidentList admitted = new AsyncDownloadBulkData_ResidentList();
		AsyncDownloadBulkData_ResidentList pending = new AsyncDownloadBulkData_ResidentList();
		(admitted).execute("ADMITTED", userBranchID);
		if(PermissionHelper.GeneralMenuCanView("TABL_G_MYRESIDENTLIST_PENDING"))
			(pending).execute("PENDING", userBranchID);
	}

}
