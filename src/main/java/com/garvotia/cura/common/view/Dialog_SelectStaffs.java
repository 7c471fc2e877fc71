/*
 * Shows a staff picker dialog that lists users fetched over SOAP and reports the checked ones back
 * through a static listener. onCreateDialog reads the arguments set by newInstance and builds the
 * list view. It then either reuses the static arrStaff cache, after clearing every selection flag,
 * or starts loadStaff. Caller 106 results go from onResponse to ParserGetUserListRecord, and
 * onParse turns each User map into a staff record, replaces the cache and binds
 * SelectStaffsAdapter. On OK the adapter's list is split into all selected staff and the newly
 * selected subset, and both go to _listener with the function tag.
 */
package com.garvotia.cura.common.view;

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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_SelectStaffs extends DialogFragment implements JSONWebServiceInterface, WebServiceInterface {
	public static final String TAG = "Dialog_SelectStaffs";
	ListView lvData;

	ProgressBar progressBar;
	private String mSelectedStaffIDs = "";
	private String mfunctionIDTag = "";

	private static String EXTRA_TITLE = "EXTRA_TITLE";
	
	private String mTitle;
	public boolean canCancel = false;
	public String content = "";

	Button positiveButton = null;
	Button negativeButton = null;
	int _GivenBranchID;
	/**
	 * Static, so the list outlives a single dialog and the next onCreateDialog reuses it instead
	 * of loading again; onParse replaces it as a whole rather than merging.
	 */
	public static ArrayList<SDMStaff.DataContractStaffDetail> arrStaff;


	boolean isRemovable = true;

	/**
	 * Static and set from outside; while it is null, OK only dismisses the dialog and reports
	 * nothing.
	 */
	public static Dialog_SelectStaffsListener _listener;
	public interface Dialog_SelectStaffsListener {
		public void onStaffsSelected(String functionTag, ArrayList<SDMStaff.DataContractStaffDetail>		selectedStaffs,ArrayList<SDMStaff.DataContractStaffDetail> _arrNewlySelectedStaffs);
	}


	/**
	 * Puts no IsRemovable key, so onCreateDialog falls back to its default of true.
	 */
	public static Dialog_SelectStaffs newInstance(int branchID,String functionTag, String selectedStaffIDs, String title) {
		Dialog_SelectStaffs frag = new Dialog_SelectStaffs();

		Bundle bundle = new Bundle();
		bundle.putInt("BranchID", branchID);
		bundle.putString("SelectedStaffIDs", selectedStaffIDs);
		bundle.putString("FunctionIDTag", functionTag);
		bundle.putString(EXTRA_TITLE, title);
		frag.setArguments(bundle);
		return frag;
	}

	public static Dialog_SelectStaffs newInstance(int branchID,String functionTag, String selectedStaffIDs, String title, boolean isRemovable) {
		Dialog_SelectStaffs frag = new Dialog_SelectStaffs();
		Bundle bundle = new Bundle();
		bundle.putInt("BranchID", branchID);
		bundle.putString("SelectedStaffIDs", selectedStaffIDs);
		bundle.putString("FunctionIDTag", functionTag);
		bundle.putBoolean("IsRemovable", isRemovable);
		bundle.putString(EXTRA_TITLE, title);
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Reads getArguments() without a null check, so the fragment has to be built through one of
	 * the newInstance methods.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState) {


		mSelectedStaffIDs =  getArguments().getString("SelectedStaffIDs");
		mfunctionIDTag = getArguments().getString("FunctionIDTag");
		_GivenBranchID=getArguments().getInt("BranchID");

		isRemovable = getArguments().getBoolean("IsRemovable", true);

		mTitle = getArguments().getString(EXTRA_TITLE);
		// A null, empty or whitespace-only title falls back to the fixed default.
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(mTitle) == true){
			mTitle="Select Staff";
		}

		// The layout is inflated through a Holo Light wrapper, so its views take that theme's
		// styling while the builder itself uses the plain activity.
		final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
		LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_selectstaffs, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		lvData = (ListView) view.findViewById(R.id.lvData);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		
		
		builder.setTitle(mTitle);
		builder.setCancelable(false);

		builder.setView(view).setCancelable(false);

		final AlertDialog alertDialog = builder.create();

		// Combined with the builder flags, touching outside the dialog does not close it, so only
		// the two layout buttons dismiss it.
		alertDialog.setCanceledOnTouchOutside(false);

		
		// These are buttons inside the inflated layout, not the AlertDialog's own buttons, so
		// their click listeners are attached here by hand.
		positiveButton = (Button) view.findViewById(R.id.btnPositive);
		negativeButton = (Button) view.findViewById(R.id.btnNegative);
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the list has not loaded yet, there is no adapter, so OK just dismisses
				// without calling the listener.
				if (_listener != null && _staffAdapter!=null) {
					// The return value is ignored; the call matters only because the loop below
					// reads the flags back off _staffAdapter._arrData.
					_staffAdapter.getUpdatedDataSourceSelectedResidents();//updates clientselected status with selected status

					ArrayList<SDMStaff.DataContractStaffDetail> arrSelectedStaffs = new ArrayList<>();
					ArrayList<SDMStaff.DataContractStaffDetail> _arrNewlySelectedStaffs = new ArrayList<>();
					// For example, with staff A, B and C where A and C are selected and only C has
					// isNewSelection set, the lists become [A, C] and [C].
					for (SDMStaff.DataContractStaffDetail obj : _staffAdapter._arrData) {
						if (obj.clientSelectedStatus == true) {
							arrSelectedStaffs.add(obj);
							if (obj.isNewSelection) {
								_arrNewlySelectedStaffs.add(obj);
							}
						}
					}

					_listener.onStaffsSelected(mfunctionIDTag,arrSelectedStaffs,_arrNewlySelectedStaffs);
				}
				alertDialog.dismiss();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// reuse the cached staff list, clearing earlier selections; load it otherwise
		if (arrStaff != null && arrStaff.size() > 0) {
			// Flags are cleared on the shared cached objects themselves, so an earlier dialog's
			// picks do not carry over; preselection comes only from mSelectedStaffIDs, passed to
			// the adapter in bindStaff.
			for (SDMStaff.DataContractStaffDetail obj : arrStaff) {
				obj.clientSelectedStatus = false;
			}
			bindStaff();
			hideProgress();
		} else {
			loadStaff();
		}


		return alertDialog;
	}

	/**
	 * Passes this fragment as the callback, so the result comes back through onResponse with
	 * caller 106.
	 */
	private void loadStaff() {
		showProgress();
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(),Dialog_SelectStaffs.this,true);
	}
	SelectStaffsAdapter _staffAdapter;
	/**
	 * Builds a new adapter on every call; a null cache clears the list instead.
	 */
	void bindStaff() {
		hideProgress();
		if (arrStaff == null)
			lvData.setAdapter(null);
		else {

			_staffAdapter = new SelectStaffsAdapter(getActivity(), arrStaff, mSelectedStaffIDs, isRemovable);
			lvData.setAdapter(_staffAdapter);
		}

	}
	/**
	 * Skips the change once the fragment is detached; hideProgress only checks that the bar
	 * exists.
	 */
	private void showProgress() {
		if(isAdded() == false)return;
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Fetches again even when a cache exists; a successful parse replaces the shared list.
	 */
	public void refreshClicked() {
		loadStaff();
	}

	private void hideProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	/**
	 * Finds a fragment by tag and casts it to the listener type. A missing fragment yields null,
	 * and so does any exception, such as a fragment that does not implement the interface or no
	 * attached activity.
	 */
	public Dialog_SelectStaffs.Dialog_SelectStaffsListener GetListener(String fragmentTag) {
		try {
			Fragment fragment = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), fragmentTag);
			if (fragment != null) {
				Dialog_SelectStaffs.Dialog_SelectStaffsListener caller = (Dialog_SelectStaffs.Dialog_SelectStaffsListener) fragment;
				return caller;
			}
		} catch (Exception e1) {

		}
		return null;
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject result, SoapPrimitive resultString, String error, int caller) {
		// Network callbacks can arrive after the dialog has closed; returning early avoids
		// touching views of a detached fragment.
		if(isAdded() == false)return;
		switch (caller) {
			// 106 is the request code for the user-list load and is passed on to the parser so
			// that onParse can recognise it; other codes are ignored.
			case 106:
				if(status!=null && result!=null) {
					ParserGetUserListRecord atask = new ParserGetUserListRecord(result, 106, Dialog_SelectStaffs.this);
					atask.execute();
				}
				break;
		}
	}

	@Override
	public void onParse(int caller, Response response) {
		if(isAdded() == false)return;
		if (106 == caller && response != null) {
			ResponseGetUserListRecord responseLoadUserList = (ResponseGetUserListRecord) response;
			if (responseLoadUserList != null) {
				ArrayList<User> listUsers = responseLoadUserList.getListUsers();
				ArrayList<SDMStaff.DataContractStaffDetail> arrData = new ArrayList<>();
				// A null user list leaves the cached staff and the bound list as they were.
				if (listUsers == null) {
					return;
				} else {
					for (User user : listUsers) {
						SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
						HashMap<String, String> mapUser = user.getMapUser();

						// Values are read by fixed map keys through the CommonFunctions
						// converters; UserName is taken raw, so it is null when that key is
						// absent.
						String staffName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
						int staffID = CommonFunctions.getIntValue(mapUser.get("UserID"));
						String imageServiceURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
						String isInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
						String isInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
						String staffUserName = mapUser.get("UserName");


						staff.StaffName = staffName;
						staff.StaffID = staffID;
						// These fields are not read from the user map; they are set to empty
						// strings.
						staff.StaffIDNumber="";
						staff.DateOfBirth = "";
						staff.StaffUserName = staffUserName;
						staff.PhotoServiceURL = imageServiceURL;

						arrData.add(staff);

					}

					// The new list replaces the static cache, so later dialogs open it without a
					// network call.
					arrStaff = arrData;

					bindStaff();
				}


			}

		}
	}

	@Override
	public void onError(int caller, MobiException ex) {
		// Errors only stop the spinner; whatever list was bound before stays visible.
		if(isAdded() == false)return;
		hideProgress();
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int callere) {
		if(isAdded() == false)return;
		hideProgress();
	}

	@Override
	public void onJSONParse(int callere, Response response) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int callere, MobiException ex) {
	}


}
