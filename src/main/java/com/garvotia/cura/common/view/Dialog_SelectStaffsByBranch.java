/*
 * Shows a staff picker that fetches one branch's internal staff as JSON each time it opens, and
 * reports the adapter's selection to a static listener. onCreateDialog reads the newInstance
 * arguments, builds the list view and starts loadStaffByBranch. That call uses the given branch
 * ID, or the logged-in user's branch when the ID is zero. onJSONResponse decodes request 141 with
 * Gson, stores the list in the instance field arrStaff and binds SelectStaffsAdapter. OK passes
 * the adapter's returned list and the function tag to _listener, and both buttons dismiss.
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

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class Dialog_SelectStaffsByBranch extends DialogFragment implements JSONWebServiceInterface {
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
	 * An instance field, so every opening fetches its own list and nothing is cached between
	 * dialogs.
	 */
	ArrayList<SDMStaff.DataContractStaffDetail> arrStaff;


	boolean isRemovable = true;

	/**
	 * Static and set from outside; unlike Dialog_SelectStaffs, this listener receives only the
	 * selected list.
	 */
	public static Dialog_SelectStaffsListener _listener;
	public interface Dialog_SelectStaffsListener {
		public void onStaffsSelected(String functionTag, ArrayList<SDMStaff.DataContractStaffDetail> selectedStaffs);
	}


	/**
	 * Puts no IsRemovable key, so onCreateDialog falls back to its default of false here.
	 */
	public static Dialog_SelectStaffsByBranch newInstance(int branchID,String functionTag, String selectedStaffIDs, String title) {
		Dialog_SelectStaffsByBranch frag = new Dialog_SelectStaffsByBranch();

		Bundle bundle = new Bundle();
		bundle.putInt("BranchID", branchID);
		bundle.putString("SelectedStaffIDs", selectedStaffIDs);
		bundle.putString("FunctionIDTag", functionTag);
		bundle.putString(EXTRA_TITLE, title);
		frag.setArguments(bundle);
		return frag;
	}

	public static Dialog_SelectStaffsByBranch newInstance(int branchID,String functionTag, String selectedStaffIDs, String title, boolean isRemovable) {
		Dialog_SelectStaffsByBranch frag = new Dialog_SelectStaffsByBranch();
		Bundle bundle = new Bundle();
		bundle.putInt("BranchID", branchID);
		bundle.putString("SelectedStaffIDs", selectedStaffIDs);
		bundle.putString("FunctionIDTag", functionTag);
		bundle.putBoolean("IsRemovable", isRemovable);
		bundle.putString(EXTRA_TITLE, title);
		frag.setArguments(bundle);
		return frag;
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {


		mSelectedStaffIDs =  getArguments().getString("SelectedStaffIDs");
		mfunctionIDTag = getArguments().getString("FunctionIDTag");
		_GivenBranchID=getArguments().getInt("BranchID");

		// Defaults to false when the key is missing, whereas Dialog_SelectStaffs defaults to true.
		isRemovable = getArguments().getBoolean("IsRemovable", false);

		mTitle = getArguments().getString(EXTRA_TITLE);
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(mTitle) == true){
			mTitle="Select Staff";
		}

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

		alertDialog.setCanceledOnTouchOutside(false);

		
		positiveButton = (Button) view.findViewById(R.id.btnPositive);
		negativeButton = (Button) view.findViewById(R.id.btnNegative);
		
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's return value is used directly as the selection; with no listener,
				// or no adapter because loading has not finished, OK only dismisses.
				if (_listener != null && _staffAdapter!=null) {
					ArrayList<SDMStaff.DataContractStaffDetail> arrSelectedStaffs = _staffAdapter.getUpdatedDataSourceSelectedResidents();
					_listener.onStaffsSelected(mfunctionIDTag,arrSelectedStaffs);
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

		// Always fetches on creation, since there is no cached list to reuse.
		loadStaffByBranch();


		return alertDialog;
	}

	private void loadStaffByBranch() {
		showProgress();
		SDMStaffByBranch.SDMStaffGet obj=new SDMStaffByBranch.SDMStaffGet(getActivity());
		obj.staffID=-1;
		obj.staffTypeID=SDMStaffByBranch.SDMStaffGet.STAFF_INTERNALSTAFF;
		// fall back to the logged-in user's branch when no branch was given
		if(_GivenBranchID!=0){
			obj.branchID=_GivenBranchID;
		}else {
			ResponseLoginUser userDetail = SharedPreferenceUtils.getUserDetails(getActivity());
			// Without stored user details, branchID keeps whatever value the SDMStaffGet
			// constructor gave it.
			if (userDetail != null) {
				obj.branchID = CommonFunctions.getIntValue(userDetail.getUserBranchID());
			}
		}
		// 141 is the request code that onJSONResponse checks before decoding.
		JSONWebService.doGetStaffByBranchDetail(141, Dialog_SelectStaffsByBranch.this, obj);
	}
	SelectStaffsAdapter _staffAdapter;
	/**
	 * Does not hide the progress bar itself; onJSONResponse hides it before calling here.
	 */
	void bindStaff() {
		if (arrStaff == null)
			lvData.setAdapter(null);
		else {

			_staffAdapter = new SelectStaffsAdapter(getActivity(), arrStaff, mSelectedStaffIDs, isRemovable);
			lvData.setAdapter(_staffAdapter);
		}

	}
	private void showProgress() {
		if(isAdded() == false)return;
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Fetches the branch staff again and rebinds on success.
	 */
	public void refreshClicked() {
		loadStaffByBranch();
	}

	private void hideProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	/**
	 * Finds a fragment by tag and casts it to this class's listener type. Any failure, including a
	 * failed cast or no attached activity, yields null.
	 */
	public Dialog_SelectStaffsByBranch.Dialog_SelectStaffsListener GetListener(String fragmentTag) {
		try {
			Fragment fragment = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), fragmentTag);
			if (fragment != null) {
				Dialog_SelectStaffsByBranch.Dialog_SelectStaffsListener caller = (Dialog_SelectStaffsByBranch.Dialog_SelectStaffsListener) fragment;
				return caller;
			}
		} catch (Exception e1) {

		}
		return null;
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int callere) {
		if(isAdded() == false)return;
		// The spinner is hidden for every response, successful or not, before the status is
		// checked.
		hideProgress();
		if(status!=null && status.isSuccess()){
			if (callere==141) {
				// The JSON body maps onto ParserGetTemplate; when it or its Result is null, the
				// previously bound list stays.
				SDMStaffByBranch.SDMStaffGet.ParserGetTemplate resp =new Gson().fromJson(response, SDMStaffByBranch.SDMStaffGet.ParserGetTemplate.class);
				if (resp != null && resp.Result != null) {
					arrStaff= resp.Result;
					bindStaff();
				}
			}
		}
	}

	@Override
	public void onJSONParse(int callere, Response response) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int callere, MobiException ex) {
	}


}
