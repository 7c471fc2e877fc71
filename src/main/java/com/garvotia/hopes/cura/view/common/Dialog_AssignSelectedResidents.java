/*
 * Shows a selectable list of residents and reports the user's choice to a static listener.
 * newInstance stores the filter, branch, preselected IDs, function tag and removability in
 * arguments. onCreateDialog reads them back, builds the view and calls loadResidents, which sends
 * JSON request 175 and sets cacheOtherFilter. onJSONResponse parses the reply into arrResident,
 * narrows it with filterAcccessByLocationAndRFID, binds it through bindResident and caches the raw
 * network response. The positive button walks the adapter's rows, splits them into selected and
 * newly selected residents, hands both to the listener and then dismisses.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.view.SelectResidentsAdapter;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class Dialog_AssignSelectedResidents extends DialogFragment implements JSONWebServiceInterface
{
    /**
     * Receives the function tag from newInstance, every resident whose clientSelectedStatus is
     * set, and the subset of those also flagged isNewSelection.
     */
    public interface Dialog_AssignSelectedResidentsListener {
        void onResidentsSelected(String functionIDTag,
                                 ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> selectedResidents,
                                 ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> newlySelectedResidents);
    }
	/**
	 * Passed unchanged to SelectResidentsAdapter, which uses it to mark rows as preselected.
	 */
	private  String mSelectedResidentIDs = "";
	private String mfunctionIDTag = "";
	/**
	 * Static, so one listener is shared by every instance; when it is null the positive button
	 * only dismisses the dialog.
	 */
	public static Dialog_AssignSelectedResidentsListener _listener;
	public static final String TAG =Dialog_AssignSelectedResidents.class.getSimpleName();

	public boolean canCancel = false;
	public String content = "";

	Button positiveButton = null;
	Button negativeButton = null;

	SelectResidentsAdapter _residentAdapter;

	ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrResident;
	boolean isRemovable = true;

	String _residentBaseTypeFilter;
	/**
	 * Zero means no override, so loadResidents falls back to the logged-in user's branch.
	 */
	int _GivenBranchID;

	/**
	 * if we want to override branchID
	 */
	public static Dialog_AssignSelectedResidents newInstance(String residentBaseTypeFilter
			, int BranchID
			, String FunctionIDTag
			, String SelectedResidentIDs)
	{
		// IsRemovable is not put in the bundle here, so onCreateDialog falls back to its default
		// of true.
		Dialog_AssignSelectedResidents dlg = new Dialog_AssignSelectedResidents();
		Bundle args = new Bundle();
		args.putString("ResidentBaseTypeFilter", residentBaseTypeFilter);
		args.putInt("BranchID", BranchID);
		args.putString("SelectedResidentIDs", SelectedResidentIDs);
		args.putString("FunctionIDTag", FunctionIDTag);
		dlg.setArguments(args);
		return dlg;
	}

	/**
	 * if we want to override branchID
	 * @param isRemovable - to restrict removal of preselected items
	 */
	public static Dialog_AssignSelectedResidents newInstance(String residentBaseTypeFilter
			, int BranchID
			, String FunctionIDTag
			, String SelectedResidentIDs, boolean isRemovable)
	{
		Dialog_AssignSelectedResidents dlg = new Dialog_AssignSelectedResidents();
		Bundle args = new Bundle();
		args.putString("ResidentBaseTypeFilter", residentBaseTypeFilter);
		args.putInt("BranchID", BranchID);
		args.putString("SelectedResidentIDs", SelectedResidentIDs);
		args.putString("FunctionIDTag", FunctionIDTag);
		args.putBoolean("IsRemovable", isRemovable);
		dlg.setArguments(args);
		return dlg;
	}



	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments are read on every dialog creation, so the fragment must come from newInstance
		// or getArguments() is null.
		mSelectedResidentIDs = getArguments().getString("SelectedResidentIDs");
		mfunctionIDTag = getArguments().getString("FunctionIDTag");
		_residentBaseTypeFilter = getArguments().getString("ResidentBaseTypeFilter");
		_GivenBranchID = getArguments().getInt("BranchID");
		isRemovable = getArguments().getBoolean("IsRemovable", true);

		ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light );
		LayoutInflater factory = (LayoutInflater) ctw.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		// progressBar and lvData must be assigned before loadResidents runs below, because
		// showProgress and bindResident write to them.
		View dexView = factory.inflate(R.layout.dialog_selectresidents, null);
		positiveButton = (Button)dexView.findViewById(R.id.btnPositive);
		negativeButton = (Button)dexView.findViewById(R.id.btnNegative);
		progressBar = (ProgressBar)dexView.findViewById(R.id.progressBar);
		lvData = (ListView)dexView.findViewById(R.id.lvData);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle( ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.selectresident) );
		builder.setCancelable(false);
		builder.setView(dexView).setCancelable(false);

		final AlertDialog deleteDialog = builder.create();
		deleteDialog.setCanceledOnTouchOutside(false);
		positiveButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_listener != null) {
					if (_residentAdapter != null && isAdded()) {
						// The click already arrives on the UI thread, so runOnUiThread runs the
						// Runnable at once and the listener is called before dismiss below.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> selectedObjects = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
								ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> selectedObjects_New = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
								// Example: A is selected and was preselected, B is selected and
								// new, C is unselected; this gives selectedObjects [A, B] and
								// selectedObjects_New [B].
								for (SDMResidentDetailsContainer.DataContractResidentProfile resident : _residentAdapter._arrData) {
									if (resident.clientSelectedStatus) {
										selectedObjects.add(resident);
										if(resident.isNewSelection){
											selectedObjects_New.add(resident);
										}
									}
								}
								_listener.onResidentsSelected(mfunctionIDTag,selectedObjects,selectedObjects_New);
							}

						});
					}



				}
				deleteDialog.dismiss();
			}
		});

		negativeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		// Uses the global online flag for the first load; refreshClicked forces an online load.
		loadResidents(NetworkHelper.HasAppInOnlineMode);
		return deleteDialog;
	}

	/**
	 * Holds the cache key part for the last request; onJSONResponse skips saving to the cache
	 * while it is empty.
	 */
	String cacheOtherFilter = "";
	private void loadResidents(boolean isOnline) {
		showProgress();
		SDMResidentDetailsContainer.SDMResidentProfileListGet request = new SDMResidentDetailsContainer.SDMResidentProfileListGet(getActivity());
		request.baseTypeFilter = _residentBaseTypeFilter;

		// An explicit branch wins; otherwise the user's stored branch is used, and it stays unset
		// when no user details exist.
		if (_GivenBranchID != 0) {
			request.branchID = _GivenBranchID;

		} else {
			ResponseLoginUser userData = SharedPreferenceUtils.getUserDetails(getActivity());
			if(userData != null){
				request.branchID = CommonFunctions.getIntValue(userData.getUserBranchID());
			}
		}

		// Example: filter "R" and branch 12 give "R_12", so cached lists are kept apart per filter
		// and branch.
		cacheOtherFilter = CommonFunctions.convertToString(request.baseTypeFilter) + "_" + CommonFunctions.convertToString(request.branchID);
		// Request code 175 must match the check in onJSONResponse, or the reply is ignored.
		JSONWebService.doGetResidentList(175, this, request, isOnline);
	}
	
	void bindResident(){
		// With no data the list is cleared rather than keeping an old adapter.
		if(arrResident == null) {
			lvData.setAdapter(null);
			return;
		}
		_residentAdapter = new SelectResidentsAdapter(getActivity(), arrResident, mSelectedResidentIDs, isRemovable);
		lvData.setAdapter(_residentAdapter);
		
	}
	
	ProgressBar progressBar;
	ListView lvData;
	private void showProgress() {
		// Guards against updating views after the fragment has been detached.
		if(!isAdded()) return;
		if(progressBar!= null){
			progressBar.setVisibility(View.VISIBLE);
		}
	}

    public void refreshClicked() {
        loadResidents(true);
    }

	/**
	 * Has no isAdded check; its only caller, onJSONResponse, has already returned early when the
	 * fragment is detached.
	 */
	private void hideProgress() {
		if(progressBar!= null){
			progressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Finds a fragment by tag and casts it to the listener type; a missing fragment, a failed cast
	 * or any other exception returns null.
	 */
	public Dialog_AssignSelectedResidentsListener GetListener(String tag){
		Dialog_AssignSelectedResidentsListener conversionListener = null;
		try
		{
			final FragmentManager fm = getActivity().getSupportFragmentManager();
			Fragment fr = AppUtils.getFragmentFromList(fm, tag);
			if(fr!= null){
				conversionListener = (Dialog_AssignSelectedResidentsListener) fr;
			}
		}
		catch(Exception ex){
			conversionListener = null;
		}
		return conversionListener;
	}

    /**
     * When the user accesses residents by location and a resident is currently selected app-wide,
     * returns a one-item list with the resident whose reference number matches, ignoring case;
     * with no match, or when either condition fails, the full list is returned.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterAcccessByLocationAndRFID(){
        if(SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()){
            if(MobiApplication.theSelectedResident != null){
                for(SDMResidentDetailsContainer.DataContractResidentProfile dataContractResidentProfile: arrResident){
                    if(MobiApplication.theSelectedResident.getPatientReferenceNo().equalsIgnoreCase(dataContractResidentProfile.ResidentReferenceNo)){
                        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listArray = new ArrayList<>();
                        listArray.add(dataContractResidentProfile);
                        return  listArray;
                    }
                }
            }
        }
        return arrResident;
    }

	/**
	 * Parsing is done inline in onJSONResponse, so this callback does nothing.
	 */
	@Override
	public void onJSONParse(int requestCode, Response queryResponseParsed) {

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String queryResponse, int requestCode) {
		// Returns before hiding the progress bar, because the views belong to a detached dialog.
		if(!isAdded()) return;
		hideProgress();

		if(status !=null && status.isSuccess()){
			if(requestCode == 175){
				SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate json = new Gson().fromJson(queryResponse, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);
				if(json != null && json.Result != null){
					// This must be assigned before the filter runs on the next line, because the
					// filter reads arrResident.
					arrResident = CustomDataEncryptionHelper.GetEncrypted(json.Result, true);
                    arrResident = filterAcccessByLocationAndRFID();
					bindResident();
					try {
						// Only responses that came from the network, not from the local cache, are
						// stored, keyed by user ID and cacheOtherFilter; a failure while caching
						// is swallowed, so it cannot undo the list already bound.
						if (!status.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
							WebServiceCacheHelper.saveCachedJsonResponse(requestCode, "", SharedPreferenceUtils.getUserDetails(getActivity()).getUserId(), cacheOtherFilter, queryResponse, 10);
						}
					} catch (Exception ex) {

					}
				}
			}
		}
	}

	/**
	 * Errors are not handled, so the list keeps its previous contents.
	 */
	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {

	}
}
