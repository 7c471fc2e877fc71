/*
 * Lets the user pick support plan assignees for one resident, either as Staff or External Resource
 * users from a server list, or as free Others text. newInstance packs the arguments into a Bundle,
 * and onCreateDialog reads them back, builds the view and starts loadUser. The JSON reply for
 * action 517 fills userModelList. bindUsers then filters it by the checked radio button into the
 * static filteredUserModelList and builds a fresh adapter over it. The select-all box and the row
 * CheckBoxListener both work on each user's clientSelectedStatus. The positive button reports
 * through the static _listener, which must be assigned before it is pressed.
 */
package com.garvotia.hopes.cura.view.supportplan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.Serializable;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_SupportPlanSelectUsers extends MobiDialog implements WebServiceInterface, JSONWebServiceInterface {
	public static final String TAG = "Dialog_SupportPlanSelectUsers";

	ListView lvData;

	/**
	 * mSelectedStaffIDs is handed to each new adapter; mfunctionIDTag is returned unchanged as the
	 * tag argument of every listener callback.
	 */
	private String mSelectedStaffIDs = "", mfunctionIDTag = "";
	int _GivenBranchID;
	CheckBox selectAll_checkbox;
	public boolean canCancel = false;
	public String content = "";
	Button positiveButton = null;
	Button negativeButton = null;
	/**
	 * Static, so one listener is shared by every instance of this dialog.
	 */
	public static Dialog_SelectUsersListener _listener;

	public Dialog_SupportPlanSelectUsers() {
		super();
	}

	/**
	 * SOAP reply path: only action 26 with a non-null status and body is handed to
	 * ParserGetUserListRecord; the isAdded guard skips UI work once the fragment is detached.
	 */
	@Override
	public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String tag, int action) {
		if (!isAdded()) return;
		hideProgress();
		if (action == 26 && status != null && soapObject != null) {
			new ParserGetUserListRecord(soapObject, action, this).execute();
		}
	}

	RadioGroup usertypeselection_radiogroup; 
	RadioButton staffs, externalResources, others;

	String otherText;
	/**
	 * Holds "S", "E" or "O"; bindUsers overwrites it to match the checked radio button, so the
	 * value reported back follows the final choice.
	 */
	String selectedType;
	EditText edtOthers;
	LinearLayout usersLayout, othersLayout;

	/**
	 * The Bundle keys written here must match those read in onCreateDialog; the resident travels
	 * as a Serializable so loadUser can read its reference number.
	 */
	public static Dialog_SupportPlanSelectUsers newInstance(int BranchID, String FunctionIDEnum, String SelectedStaffIDs, PatientProfile theResident, String otherText, String selectedType) {
		Dialog_SupportPlanSelectUsers frag = new Dialog_SupportPlanSelectUsers();

		Bundle args = new Bundle();
		args.putInt("BranchID", BranchID);
		args.putString("SelectedStaffIDs", SelectedStaffIDs);
		args.putString("FunctionIDTag", FunctionIDEnum);
		args.putString("otherText", otherText);
		args.putString("selectedType", selectedType);
		args.putSerializable("Resident", theResident);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Assumes the fragment was built through newInstance; otherwise getArguments() has nothing
		// to read.
		mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
		mfunctionIDTag = getArguments().getString("FunctionIDTag");
		_GivenBranchID = getArguments().getInt("BranchID");

		otherText = getArguments().getString("otherText");
		selectedType = getArguments().getString("selectedType");

		theResident = (PatientProfile) getArguments().getSerializable("Resident");
		AlertDialog.Builder builder;

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_supportplan_selectusers, null);

		positiveButton = (Button) view.findViewById(R.id.btnPositive);
		negativeButton = (Button) view.findViewById(R.id.btnNegative);

		progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);

		lvData = (ListView) view.findViewById(R.id.lvData);

		usertypeselection_radiogroup = (RadioGroup) view.findViewById(R.id.usertypeselection_radiogroup);
		staffs = (RadioButton) view.findViewById(R.id.staffs);
		externalResources = (RadioButton) view.findViewById(R.id.externalResources);
		others = (RadioButton) view.findViewById(R.id.others);
		selectAll_checkbox = (CheckBox) view.findViewById(R.id.selectall_checkbox);
		usersLayout = (LinearLayout) view.findViewById(R.id.usersLayout);
		othersLayout = (LinearLayout) view.findViewById(R.id.othersLayout);
		edtOthers = (EditText) view.findViewById(R.id.edtOthers);
		// Staff is the default; the switch below only changes it for a known code. The switch
		// needs a non-null selectedType, because switching on a null String throws
		// NullPointerException.
		staffs.setChecked(true);
		externalResources.setChecked(false);
		others.setChecked(false);

		switch (selectedType) {
			case "E":
				externalResources.setChecked(true);
				break;
			case "O":
				others.setChecked(true);
				// The Others text is prefilled only when it is non-empty and not just the
				// label_assignto placeholder.
				if (!TextUtils.isEmpty(otherText) && !CommonFunctions.ifStringsSame(getString(R.string.label_assignto), otherText)) {
					edtOthers.setText(otherText);
				}
				break;
			case "S":
				staffs.setChecked(true);
				break;
		}

		// The radio group listener is not attached yet, so these setChecked calls trigger nothing.
		// The panels follow the radio choice only once bindUsers runs on the server reply.
		usersLayout.setVisibility(View.VISIBLE);
		othersLayout.setVisibility(View.GONE);

		builder = new AlertDialog.Builder(getActivity());
		// Back and outside touches are disabled, so only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.setView(view).setCancelable(false);

		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With the Others panel showing, empty text is refused with a toast and the dialog
				// stays open. Otherwise the text is reported and the user list is ignored.
				if (othersLayout.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(edtOthers.getText().toString())) {
						Toast.makeText(getContext(), "Please enter the Others", Toast.LENGTH_SHORT).show();
						return;
					} else {
						_listener.onOthersSelected(mfunctionIDTag, edtOthers.getText().toString(), selectedType);
						alertDialog.dismiss();
						return;
					}
				}
				// If the reply has not arrived, the adapter is still null and the dialog closes
				// without calling the listener.
				if (_listener != null && mUserAdapter != null) {
					ArrayList<SDMSupportPlanUsers.UserModel> obtainedData = mUserAdapter.getUpdatedDataSource();
					_listener.onUsersSelected(mfunctionIDTag, obtainedData, selectedType);

				}
				alertDialog.dismiss();

			}
		});
		// Every radio change re-filters the loaded list and rebuilds the adapter, so row
		// selections made before the switch survive only on the shared UserModel objects.
		usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handleUserTypeChanged();
			}
		});
		negativeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});
		// Copies the box state onto every visible user, then notifies the adapter so the rows
		// redraw.
		selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isAllChecked = selectAll_checkbox.isChecked();
				if (filteredUserModelList != null && filteredUserModelList.size() > 0) {

					for (SDMSupportPlanUsers.UserModel userModel : filteredUserModelList) {
						userModel.clientSelectedStatus = isAllChecked ? true : false;
					}

					mUserAdapter.notifyDataSetChanged();
				}
			}
		});
		// The fetch starts before the dialog is shown; the list stays empty until onJSONResponse
		// runs bindUsers.
		loadUser();
		return alertDialog;
	}

	private void handleUserTypeChanged() {
		bindUsers();
	}

	/**
	 * Shows progress here; onJSONResponse or onJSONError hides it.
	 */
	private void loadUser() {
		showProgress();
		doGetSupportPlanUsers(getContext(), theResident);
	}

	/**
	 * The action code 517 passed here must match the case in onJSONResponse, or the reply is
	 * dropped; theResident must be non-null.
	 */
	public void doGetSupportPlanUsers(Context context, PatientProfile theResident) {
		SDMSupportPlanUsers.SDMSupportPlanUsersGet mRequest = new SDMSupportPlanUsers.SDMSupportPlanUsersGet(context);
		mRequest.residentRefNo = theResident.getPatientReferenceNo();

		JSONWebService.doGetSupportPlanUsers(517, this, mRequest, false);

	}

	/**
	 * Full server list; filteredUserModelList is the subset for the current radio choice.
	 */
	ArrayList<SDMSupportPlanUsers.UserModel> userModelList = new ArrayList<>();

	/**
	 * Static, so it is shared across instances; bindUsers replaces it on every call, and the
	 * select-all and row callbacks read it.
	 */
	public static ArrayList<SDMSupportPlanUsers.UserModel> filteredUserModelList;

	/**
	 * Groups the request sent to the server and the response shapes that Gson fills from the
	 * reply.
	 */
	public static class SDMSupportPlanUsers {
		public static class SDMSupportPlanUsersGet extends RequestWebservice {
			public final String METHOD_NAME = "/ResidentService.svc/GetSupportPlanUserListRecord";
			public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
			public final String FIELD_START_DATE = "StartDate";
			public final String FIELD_END_DATE = "EndDate";
			public final String FIELD_LastHistoryCount = "LastHistoryCount";

			public String residentRefNo;
			public String startDate;
			public String endDate;

			/**
			 * Defaults to 10 unless a caller changes it before sending.
			 */
			public int LastHistoryCount = 10;

			public SDMSupportPlanUsersGet(Context context) {
				super(context);
			}

			/**
			 * Top-level reply shape for Gson: Status plus a Result holding UserList.
			 */
			public static class ParserGetTemplate {
				public ResponseStatus Status;
				public SDMSDMSupportPlanUsersDC Result;
			}
		}

		public static class SDMSDMSupportPlanUsersDC implements Serializable {
			public ArrayList<UserModel> UserList;

			public SDMSDMSupportPlanUsersDC() {
			}

		}

		/**
		 * IsInStaff and IsInExternalResource decide which radio option lists a user, and a user
		 * can appear under both; clientSelectedStatus is the on-screen selection.
		 */
		public class UserModel implements Serializable {
			public int UserID;
			public String UserDisplayName, Username, UserPhotoURL;
			public boolean IsInStaff,IsInExternalResource,clientSelectedStatus;
		}
	}

	/**
	 * Example: users A (staff), B (external) and C (both) give A and C under Staff, B and C under
	 * External Resource, and none under Others, which also swaps in the Others panel. A null list
	 * clears the adapter and returns before the select-all box is updated.
	 */
	void bindUsers() {
		if (userModelList == null) {
			lvData.setAdapter(null);
			return;
		} else {
			// Keep only the users matching the selected user type
			filteredUserModelList = new ArrayList<>();
			if (staffs.isChecked()) {
				selectedType = "S";
				usersLayout.setVisibility(View.VISIBLE);
				othersLayout.setVisibility(View.GONE);
			} else if (externalResources.isChecked()) {
				selectedType = "E";
				usersLayout.setVisibility(View.VISIBLE);
				othersLayout.setVisibility(View.GONE);
			} else if (others.isChecked()) {
				selectedType = "O";
				usersLayout.setVisibility(View.GONE);
				othersLayout.setVisibility(View.VISIBLE);
			}
			for (SDMSupportPlanUsers.UserModel userModel : userModelList) {
				if (staffs.isChecked()) {
					if (userModel.IsInStaff) {
						filteredUserModelList.add(userModel);
					}
				}else if (externalResources.isChecked()) {
					if (userModel.IsInExternalResource) {
						filteredUserModelList.add(userModel);
					}
				}
			}
		}
		// A new adapter is built on every call, so earlier adapter state is discarded; only the
		// flags on the UserModel objects persist.
		mUserAdapter = new SupportPlanSelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedStaffIDs, checkBoxListener,selectedType);
		lvData.setAdapter(mUserAdapter);
		bindSelectAllCheckBox();
	}

	SupportPlanSelectUsersAdapter mUserAdapter;

	/**
	 * An empty filtered list (always the case under Others) hides the select-all box.
	 */
	void bindSelectAllCheckBox() {
		if (filteredUserModelList != null && filteredUserModelList.size() > 0) {
			selectAll_checkbox.setVisibility(View.VISIBLE);
			bindCheckStatus();
		} else {
			selectAll_checkbox.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: with three users and one unselected, the box ends unchecked; it is checked only
	 * when every user is selected.
	 */
	void bindCheckStatus() {
		boolean isCheckedAll = true;
		for (SDMSupportPlanUsers.UserModel userModel : filteredUserModelList) {
			if (userModel.clientSelectedStatus == false) {
				isCheckedAll = false;
			}
		}
		selectAll_checkbox.setChecked(isCheckedAll);
	}
	/**
	 * A row turning on rescans the list, because only a full set checks the box. A row turning off
	 * clears the box at once, because at least one user is now unselected.
	 */
	private CheckBoxListener checkBoxListener = new CheckBoxListener() {
		@Override
		public void onCheck(boolean isChecked) {
			if (isChecked) {
				boolean isCheckedAll = true;
				for (SDMSupportPlanUsers.UserModel userModel : filteredUserModelList) {
					if (userModel.clientSelectedStatus == false) {
						isCheckedAll = false;
					}
				}
				selectAll_checkbox.setChecked(isCheckedAll);
			} else {
				selectAll_checkbox.setChecked(false);
			}

		}

	};

	/**
	 * Re-fetches from the server; the reply rebuilds both lists and the adapter.
	 */
	public void refreshClicked() {
		loadUser();
	}

	/**
	 * Finds a fragment by tag and casts it; a missing fragment or any exception, including a
	 * failed cast, gives null.
	 */
	public Dialog_SelectUsersListener GetListener(String tag) {
		try {
			Fragment fragment = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), tag);
			if (fragment != null)
				return (Dialog_SelectUsersListener) fragment;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Exactly one method is called per confirm: onOthersSelected for free text, or onUsersSelected
	 * with the adapter's list.
	 */
	public static interface Dialog_SelectUsersListener {
		public void onUsersSelected(String tag, ArrayList<SDMSupportPlanUsers.UserModel> userModelList, String selectType);


		public void onOthersSelected(String tag, String otherText, String selectedType);
	}

	@Override
	public void onError(int action, MobiException ex) {

	}

	PatientProfile theResident;

	@Override
	public void onParse(int action, Response response) {

	}

	@Override
	public void onJSONParse(int action, Response response) {

	}

	/**
	 * Only a successful status with action 517 is handled. A reply without Result leaves the
	 * earlier list and adapter as they are.
	 */
	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus rs, String response, int action) {
		if (!isAdded()) return;
		hideProgress();
		if ((rs != null && rs.isSuccess())) {
			switch (action) {
				case 517:
					SDMSupportPlanUsers.SDMSupportPlanUsersGet.ParserGetTemplate data = new Gson().fromJson(response, SDMSupportPlanUsers.SDMSupportPlanUsersGet.ParserGetTemplate.class);
					if (response != null && data.Result != null) {
						userModelList = data.Result.UserList;
						bindUsers();
					}
			}
		}
	}

	/**
	 * A failed load only hides progress and shows a toast; the current list stays as it is.
	 */
	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus rs, int action, MobiException ex) {
		if (!isAdded()) return;
		hideProgress();
		Toast.makeText(getContext(), "Unable to load the user list", Toast.LENGTH_SHORT).show();
	}
}
