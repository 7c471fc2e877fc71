/*
 * Shows the dietary details of residents for a chosen branch and ward, lets the user tick rows,
 * and saves them once a signature confirms the action. On creation the fragment requests the
 * branch and ward lists; the reply fills the branch spinner and then the ward spinner. Choosing a
 * branch narrows the wards, and the search icon loads the dietary rows for the selected pair. Rows
 * can be narrowed by a patient-name filter held only in memory. Saving needs both ticked rows and
 * a signature from ConfirmByUserDialog; a successful save uploads the signature file and then
 * clears the confirmation.
 */
package com.garvotia.hopes.cura.view.locationdietary;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.ConfirmByUserDialog.eConfirmByUserMethod;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.model.request.SDMLocationMaster;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLocationDietary;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLocationMaster;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives JSON replies through onJSONResponse, signature results through ConfirmByUserDone, and
 * is passed to the SOAP upload as its callback.
 */
public class LocationDietaryFragment extends MobiFragment implements JSONWebServiceInterface, ConfirmByUserDialog.ConfirmByUserListener, WebServiceInterface {

	public static final String TAG = LocationDietaryFragment.class.getSimpleName();

	CSpinner spinBranch, spinWard;
	CheckBox check_select_all;
	ImageView filter_name_image_view, search_imageview, sign_image_view;
	ListView lvData;
	Button btnSave;
	TextView lblWardNRoomNo;
	/**
	 * Request code passed to ConfirmByUserDialog so the signature dialog can be told apart from
	 * other confirmation requests.
	 */
	private final int DIALOG_SIGNFORCONFIRM = 1;

	LocationDietaryAdapter mAdapter;

	/**
	 * Full dietary list from the last load, kept unfiltered so that bindData can refilter it
	 * without calling the service again.
	 */
	ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> mDataList;
	ArrayList<SDMLocationMaster.LocationMasterBranchDC> mBranchList;
	ArrayList<SDMLocationMaster.LocationMasterWardDC> mWardList;

	/**
	 * Local path or URI of the captured signature, set by ConfirmByUserDone and read only when
	 * uploading after a successful save.
	 */
	private String mConfirmBySignDocumentPath;
	/**
	 * Null or None until a signature is accepted. This one value both enables the save button and
	 * lets validateData pass, and it is reset to None after each successful save.
	 */
	private eConfirmByUserMethod mConfirmByUserMethod;

	/**
	 * Used only as a key into filterMap, so the name filter lasts only as long as this fragment
	 * instance.
	 */
	protected final String PREFERENCE_KEY_NAME = "RESIDENTFILTER_BYNAME";

	private HashMap<String, String> filterMap = new HashMap<String, String>();

	public static LocationDietaryFragment newInstance() {
		Bundle args = new Bundle();
		LocationDietaryFragment fragment = new LocationDietaryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public LocationDietaryFragment() {
		
	}
	
	/**
	 * Reloads the branch and ward lists with a progress indicator, which also rebinds the spinners
	 * and empties the list.
	 */
	public void refreshMenuClicked() {
		loadLocationMaster(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_locationdietary_summary, container, false);

		sign_image_view = (ImageView) view.findViewById(R.id.sign_image_view);
		lvData = (ListView) view.findViewById(R.id.lvData);
		search_imageview = (ImageView) view.findViewById(R.id.search_imageview);
		check_select_all = (CheckBox) view.findViewById(R.id.check_select_all);
		spinBranch = (CSpinner) view.findViewById(R.id.spinBranch);
		spinWard = (CSpinner) view.findViewById(R.id.spinWard);
		filter_name_image_view = (ImageView) view.findViewById(R.id.filter_name_image_view);
		btnSave = (Button) view.findViewById(R.id.btnSave);

		lblWardNRoomNo = (TextView) view.findViewById(R.id.lblWardNRoomNo);
		TextView lblBranchNo = (TextView) view.findViewById(R.id.lblBranchNo);
		TextView lblWardNo = (TextView) view.findViewById(R.id.lblWardNo);

		// The user details are read three times; the null check guards only the first read.
		if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
			String wardnumber = SharedPreferenceUtils.getUserDetails(getContext()).WardNumber;
			String branchname = SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation;
			String label_header = wardnumber + "/" + getString(R.string.header_wardthenroomno);
			lblWardNRoomNo.setText(label_header);
			lblBranchNo.setText(branchname);
			lblWardNo.setText(wardnumber);
		}
		spinBranch.isActivated = true;
		spinWard.isActivated = true;

		// Listeners are attached before the master data is requested, so the branch spinner's
		// selection handler is already in place when the reply binds it.
		attachListener();

		loadLocationMaster(false);

		handlePermission();

		// Starts with save disabled, because no signature has been captured yet.
		toggleSaveEnableState();
		return view;
	}

	/**
	 * Hides both controls first. Only a user who can add to this menu gets the sign icon and the
	 * permission tag on the save button. Whether the save button is shown in the end is left to
	 * PermissionButtonHelper.displaySaveButton.
	 */
	private void handlePermission()
	{
		btnSave.setVisibility(View.GONE);
		sign_image_view.setVisibility(View.GONE);
		if (PermissionHelper.GeneralMenuCanAdd("TABL_G_LOCATIONDIETARYSUMMARY"))
		{
			btnSave.setTag(R.string.tag_permissionflag_savebutton, Integer.valueOf(1));
			sign_image_view.setVisibility(View.VISIBLE);
		}
		PermissionButtonHelper.displaySaveButton(btnSave);
	}

	private void attachListener() {
		sign_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleGetSignatureClicked();
			}
		});

		search_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSearchClicked();
			}
		});
		check_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSelectAll();
			}
		});

		spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// Any branch change rebuilds the ward spinner so it lists only that branch's
				// wards, or all wards for the "All" entry.
				bindWard();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		filter_name_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String filter_string = (String) getFilter(PREFERENCE_KEY_NAME);
				String message = getString(R.string.prompt_entername);
				filterPromptEnter(filter_name_image_view, message, filter_string);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				saveData();
			}
		});

	}

	/**
	 * Returns "" when the fragment is detached or no value has been stored for the key, so callers
	 * never get null from the map lookup.
	 */
	protected String getFilter( String prefKey) {
		if (!isAdded())
		return "";

		if (!filterMap.containsKey(prefKey))
		{
			return "";
		}
		else{
			return (String) filterMap.get(prefKey);
		}
	}

	/**
	 * Also refreshes the filter icon right away, so the icon always matches the stored value.
	 */
	private void addToFilter( String prefKey, String newValue) {
		if (!isAdded())
			return;

		filterMap.put(prefKey, newValue);
		toggleFilter();
	}

	/**
	 * Checks first that rows are ticked, then that a confirmation exists. When the signature is
	 * missing it shows the message and also opens the signature dialog, so the user can sign and
	 * then press save again.
	 */
	private boolean validateData(ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> selectedItems)
	{
		if(selectedItems == null || selectedItems.size() == 0)
		{
			String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_data) ;
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		}

		if(mConfirmByUserMethod == null || mConfirmByUserMethod == eConfirmByUserMethod.None)
		{
			String message = getString(R.string.pleaseconfirmbysign);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			handleGetSignatureClicked();
			return false;
		}

		return true;
	}

	/**
	 * Shows a text prompt prefilled with the current filter. OK stores the entered text, and Clear
	 * stores "". Both then rebind the list from mDataList, with no new service call.
	 */
	private void filterPromptEnter(final ImageView filterFor, String message, String currentFilterValue) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getString(R.string.header_filter));
		alertDialog.setMessage(message);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myEditTextLayout = inflater.inflate(R.layout.dialog_edittext_template, null);
		final EditText editTextView = (EditText) myEditTextLayout.findViewById(R.id.my_edittext_view);
		editTextView.setText(CommonFunctions.convertToString(currentFilterValue));
		alertDialog.setView(myEditTextLayout);
		alertDialog.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newValue = CommonFunctions.getEditTextValue(editTextView);
				if (filterFor == filter_name_image_view)
					addToFilter(PREFERENCE_KEY_NAME, newValue);
				bindData();
			}
		});

		alertDialog.setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (filterFor == filter_name_image_view)
					addToFilter(PREFERENCE_KEY_NAME, "");
				bindData();
			}
		});
		alertDialog.show();
	}

	private void toggleFilter() {
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(getFilter(PREFERENCE_KEY_NAME)))
			filter_name_image_view.setImageResource(R.drawable.icon_filtered);
		else
			filter_name_image_view.setImageResource(R.drawable.icon_filter);
	}

	/**
	 * Reads the selected branch and ward IDs from the spinners; the "All" entry carries -1. The
	 * result comes back to onJSONResponse, where it is handled under code 306.
	 */
	private void loadData() {
		WSHLocationDietary wshLocationDietary = new WSHLocationDietary();

		int branchid = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
		int wardid = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinWard));

		branchid = branchid == -1 ? -1 : branchid;
		wardid = wardid == -1 ? -1 : wardid;

		showProgressIndicator();
		wshLocationDietary.loadLocationDietary(getActivity(), this, branchid, wardid);
	}

	/**
	 * Exits with a message if nothing has been loaded yet. If the adapter returns null for the
	 * selection, it exits with no message.
	 */
	private void saveData() {
		if(mAdapter == null)
		{
			String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_data) ;
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return;
		}

		ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> selectedItems = mAdapter.getSelectedItems();

		if(selectedItems == null)
			return;

		if(!validateData(selectedItems))
			return;

		ArrayList<SDMLocationDietaryContainer.DataContractLocationDietarySave> dataSelectedItems = new ArrayList<>();

		// Copies only the resident reference and the dietary fields into the save contract, so the
		// other fields of the loaded rows are not sent.
		for(SDMLocationDietaryContainer.DataContractLocationDietaryGet item : selectedItems)
		{
			SDMLocationDietaryContainer.DataContractLocationDietarySave saveItem =  new SDMLocationDietaryContainer.DataContractLocationDietarySave();
			saveItem.PatientReferenceNo = item.PatientDetail.PatientReferenceNo;
			saveItem.SLTDetail = item.SLTDetail;
			saveItem.RISKS_SpecialDiet = item.RISKS_SpecialDiet;
			saveItem.RISKS_FoodConsistency = item.RISKS_FoodConsistency;
			saveItem.RISKS_DietType = item.RISKS_DietType;
			saveItem.RISKS_Allergies = item.RISKS_Allergies;
			saveItem.RISKS_CulturalRequirements = item.RISKS_CulturalRequirements;
			saveItem.PREFERENCESNotes_ParticularDishes = item.PREFERENCESNotes_ParticularDishes;
			saveItem.PREFERENCESNotes_PortionSizes = item.PREFERENCESNotes_PortionSizes;
			saveItem.PREFERENCESNotes_EatingEnvironments = item.PREFERENCESNotes_EatingEnvironments;
			saveItem.MUSTScoreDescription = item.MUSTScoreDescription;
			dataSelectedItems.add(saveItem);
		}
		// All selected rows are serialised into one JSON string and sent as a single request; the
		// reply is handled under code 307.
		String selectedRecord = (new Gson()).toJson(dataSelectedItems);
		SDMLocationDietaryContainer.SDMSaveLocationDietary params  = new SDMLocationDietaryContainer.SDMSaveLocationDietary(getActivity());
		params.SelectedRecords = selectedRecord;

		showProgressIndicator();
		JSONWebService.doSaveLocationDietary(307, this, params);
	}

	/**
	 * Reads the file through the content resolver, Base64-encodes it, encrypts the text, and sends
	 * it as a module upload that has no resident reference and a module ID of "0". Any failure
	 * while reading, encoding or sending shows a toast and sends nothing. A null or empty path
	 * returns at once.
	 */
	void uploadDocument(String imageModuleCode, String fileUrl, String filename) {
		if (CommonFunctions.isNullOrEmpty(fileUrl))
			return;

		Uri selectedFile = Uri.parse(fileUrl);
		try {
			byte[] attachedFile = CommonUtils.encodeDocument(getActivity().getContentResolver().openInputStream(selectedFile));
			String dataInTextFormat = Base64.encodeToString(attachedFile, Base64.DEFAULT);
			if (CommonFunctions.isNullOrEmpty(dataInTextFormat))
				return;

			String encryptedDataInTextFormat = CryptHelper.getCryptLibObj().encrypt(dataInTextFormat);

			RequestUploadDataInTextFileByModule request = new RequestUploadDataInTextFileByModule(getActivity());
			request.patientReferenceNo = "";
			request.fileName = filename;
			request.relatedModuleCode = imageModuleCode;
			request.relatedModuleID = "0";
			request.dataInTextFormat = encryptedDataInTextFormat;

			WebService.doUploadFileInTextByModule(54, this, request);

		} catch (Exception ex) {
			AppUtils.showToastTransactionValidationErrors(getActivity(), "Signature could not be uploaded.");
		}
	}

	/**
	 * Only a signature confirmation has a file to upload. The file is named after the new record
	 * ID, for example ID 42 gives "42" followed by CaptureSignatureDialog.DEFAULT_FILEEXTENSION.
	 */
	private void uploadConfirmationDocument(long saveRecordID)
	{
		if(mConfirmByUserMethod != null && mConfirmByUserMethod == eConfirmByUserMethod.Sign)
		{
			String filename = String.valueOf(saveRecordID) + CaptureSignatureDialog.DEFAULT_FILEEXTENSION;

			uploadDocument("LOCATIONDIETARYSUMMARY", mConfirmBySignDocumentPath, filename);
		}
	}

	/**
	 * The flag only controls whether a progress indicator is shown. The reply is handled under
	 * code 305 in onJSONResponse.
	 */
	private void loadLocationMaster(boolean boolIsShowProgressIndicator) {
		WSHLocationMaster wshLocationMaster = new WSHLocationMaster();
		wshLocationMaster.loadLocationMaster(getActivity(), this, boolIsShowProgressIndicator);
	}

	/**
	 * Does nothing until data has been loaded and an adapter exists. Otherwise it applies the
	 * checkbox state to every row the adapter holds.
	 */
	private void handleSelectAll() {
		boolean isCheckAll = check_select_all.isChecked();
		if(mAdapter == null)
			return;
		else
			mAdapter.updateSelectStatusOnDataSource(isCheckAll);
	}

	/**
	 * Builds a new adapter from the rows that pass the filter, so the list always reflects the
	 * current filter. Rows without PatientDetail are skipped.
	 */
	private void bindData() {
		if (mDataList == null)
			return;

		CryptLib crypt = CryptHelper.getCryptLibObj();

		toggleFilter();
		String filter_name = (String) getFilter(PREFERENCE_KEY_NAME);

		ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> mDataFiltered = new ArrayList<>();

		String PatientName = "";

		for (SDMLocationDietaryContainer.DataContractLocationDietaryGet mData : mDataList) {
			if(mData.PatientDetail == null)
				continue;

			// Patient names arrive encrypted, so each one is decrypted before it is compared with
			// the filter text.
			PatientName = crypt.decrypt(mData.PatientDetail.PatientName);

			// A row is kept when the filter is blank, when it is already selected, or when its
			// name contains the filter. With the filter "ann", an unselected "Joanne" is kept and
			// an unselected "Mark" is dropped, while a selected "Mark" stays so a filter cannot
			// hide ticked rows.
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(filter_name) || mData.ClientIsSelected || CommonFunctions.ifStringContains(PatientName, filter_name)) {
				mDataFiltered.add(mData);
			}
		}

		mAdapter = new LocationDietaryAdapter(getActivity(), mDataFiltered);
		lvData.setAdapter(mAdapter);

	}

	/**
	 * Called after a successful save. It shows only the rows flagged as selected and ignores the
	 * name filter.
	 */
	private void bindAndDisplaySavedItems() {

		if (mDataList == null)
			return;

		ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> mDataFiltered = new ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet>();
		for (SDMLocationDietaryContainer.DataContractLocationDietaryGet mData : mDataList) {

			if(mData.PatientDetail == null)
				continue;

			if (mData.ClientIsSelected) {
				mDataFiltered.add(mData);
			}
		}
		mAdapter = new LocationDietaryAdapter(getActivity(), mDataFiltered);
		lvData.setAdapter(mAdapter);

	}

	/**
	 * Fills the branch spinner from mBranchList and puts an "All" entry with value -1 at the top.
	 * It then empties the list, because loaded rows may no longer match the choice.
	 */
	private void bindBranch() {

		if (mBranchList == null)
			return;

		ArrayList<SpinnerTextValueData> branchSpinItems = new ArrayList<SpinnerTextValueData>();

		for (SDMLocationMaster.LocationMasterBranchDC branch : mBranchList) {

			SpinnerTextValueData spinItem = new SpinnerTextValueData();
			spinItem.text = CommonFunctions.convertToString(branch.BranchName);
			spinItem.value = CommonFunctions.convertToString(branch.BranchID);
			branchSpinItems.add(spinItem);

		}

		SpinnerTextValueData filterAllItem = new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1));
		branchSpinItems.add(0, filterAllItem);

		SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getActivity(), branchSpinItems, true);
		spinBranch.setAdapter(spinAdapter);
		lvData.setAdapter(null);

	}

	/**
	 * Keeps only the wards whose BranchID matches the selected branch; with "All" (-1) every ward
	 * is kept. For example, branch 3 keeps only wards with BranchID 3. An "All" ward entry with
	 * value -1 is added at the top, and the list is emptied.
	 */
	private void bindWard() {

		if (mWardList == null)
			return;

		int branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

		ArrayList<SpinnerTextValueData> wardSpinItems = new ArrayList<SpinnerTextValueData>();
		for (SDMLocationMaster.LocationMasterWardDC ward : mWardList) {
			if (branchID != -1 && ward.BranchID != branchID)
				continue;

			SpinnerTextValueData spinItem = new SpinnerTextValueData();
			spinItem.text = CommonFunctions.convertToString(ward.WardName);
			spinItem.value = CommonFunctions.convertToString(ward.WardID);
			wardSpinItems.add(spinItem);

		}
		SpinnerTextValueData filterAllItem = new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1));
		wardSpinItems.add(0, filterAllItem);
		SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getActivity(), wardSpinItems, true);
		spinWard.setAdapter(spinAdapter);

		lvData.setAdapter(null);
	}

	/**
	 * Save is enabled only while a confirmation method other than None is held.
	 */
	private void toggleSaveEnableState() {
		if(mConfirmByUserMethod != null && mConfirmByUserMethod != eConfirmByUserMethod.None)
			CommonUIFunctions.ToggleButtonEnableState(btnSave,true);
		else
			CommonUIFunctions.ToggleButtonEnableState(btnSave,false);
	}

	/**
	 * Forces a new signature before the next save.
	 */
	private void clearConfirmation()
	{
		mConfirmByUserMethod = eConfirmByUserMethod.None;
		toggleSaveEnableState();
	}

	/**
	 * Clears the name filter before reloading, so the new result set is shown in full.
	 */
	private void handleSearchClicked()
	{
		addToFilter(PREFERENCE_KEY_NAME, "");
		loadData();
	}

	private void handleGetSignatureClicked() {

		// Signing is always required for this screen.
		boolean isSignRequired = true;
		// The reviewer restriction gets the current user's ID followed by a comma, plus the
		// message to show when a user lacks permission.
		ConfirmByUserDialog.ReviewerRestriction restrictiveReviewer = ConfirmByUserDialog.ReviewerRestriction.getInstance(isSignRequired, CommonFunctions.convertToString(CommonFunctions.getCurrentUserID())+",", getString(R.string.message_userdonthavepermissionforprocessing));
		ConfirmByUserDialog confirmDialog = ConfirmByUserDialog.newInstance(DIALOG_SIGNFORCONFIRM, getString(R.string.header_deputymanagersignature), restrictiveReviewer, eConfirmByUserMethod.Sign);
		confirmDialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");


		// The outcome reaches ConfirmByUserDone through this static listener field on the dialog
		// class.
		ConfirmByUserDialog.mListener = this;
	}


	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String str, int webServiceCode) {

		// Replies that arrive after the fragment is detached are ignored, so nothing touches views
		// or resources without an activity.
		if (!isAdded())
			return;

		hideProgressIndicator();

		// An invalid response ends here after the progress indicator is hidden, and the lists and
		// spinners stay as they were.
		boolean isRequestSuccess = WSHBase.isResponseValid(responseStatus, str);

		if(!isRequestSuccess)
			return;

		// The dietary list reply replaces mDataList and is shown through the current name filter.
		if (webServiceCode == 306) {
			SDMLocationDietaryContainer.SDMLocationDietaryGet.ParserGetTemplate obj = (new Gson()).fromJson(str, SDMLocationDietaryContainer.SDMLocationDietaryGet.ParserGetTemplate.class);
			if (obj != null && obj.Result != null) {
				mDataList = obj.Result;
				bindData();
			}
		} else if(webServiceCode == 305)
		{
			// The branch and ward reply is stored first, and then both spinners are rebuilt in
			// order, branch before ward, because bindWard reads the selected branch.
			SDMLocationMaster.SDMLocationMasterGet.ParserGetTemplate obj = (new Gson()).fromJson(str, SDMLocationMaster.SDMLocationMasterGet.ParserGetTemplate.class);
			if (obj != null && obj.Result != null) {
				mBranchList = obj.Result.Branches;
				mWardList = obj.Result.Wards;

				bindBranch();
				bindWard();
				lvData.setAdapter(null);
			}

		} else if (webServiceCode == 307) {

			ResponseModel.SaveRecordReturnsLong obj = (new Gson()).fromJson(str, ResponseModel.SaveRecordReturnsLong.class);
			// A Result greater than zero is treated as the new record ID. Any other value is not
			// treated as a save, so the signature is kept and nothing is uploaded.
			if (obj != null && obj.Result > 0) {

				AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
				long returnID = obj.Result;

				// The upload runs before clearConfirmation because it needs the current
				// confirmation method and document path.
				uploadConfirmationDocument(returnID);

				clearConfirmation();
				bindAndDisplaySavedItems();
			}
		}
	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (!isAdded())
			return;

		hideProgressIndicator();
	}

	@Override
	public void onParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject responseSoapObject, SoapPrimitive responseSoapPrimitive, String responseString, int webservicecode) {

	}

	@Override
	public void ConfirmByUserDone(int actionRequestCode, eConfirmByUserMethod confirmationMethod, ResponseLoginUser resultSuccessLogin, String documentPath) {
		if (!isAdded())
			return;

		if(resultSuccessLogin != null)
		{
			mConfirmBySignDocumentPath = documentPath;
			mConfirmByUserMethod = confirmationMethod;

			toggleSaveEnableState();
		}

	}

	@Override
	public void onError(int requestCode, MobiException ex) {

	}
}
