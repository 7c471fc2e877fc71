/*
 * Lists medications that are waiting for return confirmation and saves the rows the user selects.
 * loadData sends request 111. onJSONResponse parses the reply into arrList, and
 * bindReturnConfirmList hands that list to MedicationReturnConfirmListAdapter, whose items hold
 * each row's "Y"/"N" EnableState and ToDispose flags. The two header checkboxes set those flags
 * across all items, and the row checkboxes set them one at a time. saveData collects the enabled
 * items through getReturnDataForUpdate, adds the remarks and the logged-in user as receiver, and
 * sends request 112. A positive saved id clears the form and reloads the list.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm.DataContractDisposeDetail;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm.GetMedicationForReturnConfirm;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm.ParserHelperGet;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm.ParserHelperGetResponseTemplate;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm.SaveMedicationReturnConfirm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicationReturnConfirmFragment extends MobiFragment implements JSONWebServiceInterface {

	public static final String TAG = "MedicationReturnConfirmFragment";
	private TextView lblResident;


	ListView lstData;
 	Button btnSave;
 	MedicationReturnConfirmListAdapter disposalListadapter;
	ArrayList<ParserHelperGet> arrList;
	CheckBox chkEnable;
	CheckBox chkToDispose;
	TextView lblReceivedBy;
	/**
	 * Holds the logged-in user's id as text; saveData reads it back as a long for the receiver id.
	 */
	TextView hdReceivedByUserID;
	EditText edtRemarks;
	Calendar calEndorsementDateTime;

	EditText edtReviewandendorsementname1;
 	EditText edtReviewandendorsementdate1;
 	EditText hdReviewandendorsementusername1;
 	LinearLayout ltEndorsement;
 	ImageView imgEndorsement1Clear;
 	ImageView imgEnorsement;
 	ImageView imgEndorsementHide;
 	Boolean hasEndorsed=false;
 	ProgressDialog progressDialog;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(R.layout.fragment_medicationreturnconfirm, container, false);
         
        lstData = (ListView) rootView.findViewById(R.id.lstData);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
 	 	chkEnable = (CheckBox) rootView.findViewById(R.id.chkEnable);
 		chkToDispose = (CheckBox) rootView.findViewById(R.id.chkToDispose);
 		lblReceivedBy = (TextView) rootView.findViewById(R.id.lblReceivedBy);
 		hdReceivedByUserID = (TextView) rootView.findViewById(R.id.hdReceivedByUserID);
 		edtRemarks = (EditText) rootView.findViewById(R.id.edtRemarks);
		lblResident = rootView.findViewById(R.id.lblResident);
 		
 		btnSave.setOnClickListener(listenerSave);
 		chkEnable.setOnCheckedChangeListener(listenerSelectAll);
 		chkToDispose.setOnCheckedChangeListener(listenerToDisposeSelectAll);
 		// The load starts before the permission check below, and its reply arrives later through
 		// onJSONResponse.
 		loadData();
 		bindReceivedUserInfo();
 		
 		handlePermission();
		setLabels();
		return rootView;
	}
	private void setLabels(){
		lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.label_resident));

	}
   void handlePermission()
   {
		// Save starts hidden and is shown only when the add permission for this menu code is
		// granted. INVISIBLE keeps the button's space in the layout.
		btnSave.setVisibility(View.INVISIBLE);
		if(PermissionHelper.GeneralMenuCanAdd("TABL_G_MEDICATIONRETURNCONFIRMATION")== true)
		{
			btnSave.setVisibility(View.VISIBLE);
		}
   }
	
	OnClickListener listenerSave=new OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			 
			saveData(); 
		}
	};

	/**
	 * Header select-all for the row "enable" boxes. Every row's item is changed, on screen or not,
	 * and an unticked row is no longer marked for disposal.
	 */
	OnCheckedChangeListener listenerSelectAll = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The count and the items come through the ListView's adapter. With no adapter set the
			// count is 0, and the loop does nothing.
			for(int i=0;i<lstData.getCount();i++)
			{
				ParserHelperGet row = (ParserHelperGet) lstData.getItemAtPosition(i);
				row.EnableState = isChecked ? "Y" : "N";
				// Disposal needs an enabled row, so unticking enable also clears ToDispose.
				// Ticking enable leaves ToDispose as it was.
				if(!isChecked) row.ToDispose = "N";
			}
			// The redraw makes the rows on screen read their items again. getView removes the row
			// listeners before it sets the boxes, so the redraw does not write back into the
			// items.
			if(disposalListadapter!=null) disposalListadapter.notifyDataSetChanged();
		}
	};
	// Select-all for the "to dispose" boxes; only rows that are enabled get checked
	OnCheckedChangeListener listenerToDisposeSelectAll = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for(int i=0;i<lstData.getCount();i++)
			{
				ParserHelperGet row = (ParserHelperGet) lstData.getItemAtPosition(i);

				// Example: rows with EnableState "Y" and "N" and the header ticked end up with
				// ToDispose "Y" and "N". Unticking the header sets every row to "N".
				if(isChecked && CommonFunctions.isTrue(row.EnableState))
				{
					row.ToDispose = "Y";
				}
				else{
					row.ToDispose = "N";
				}
			}
			if(disposalListadapter!=null) disposalListadapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onJSONResponse(ResponseStatus status, String result,int REQUESTCODE_FOR_OTHER_REQUEST) {
		if (!isAdded()) {
			return;
		}
		// The indicator is hidden for both request codes before the reply is parsed.
		hideProgress();

		if(REQUESTCODE_FOR_OTHER_REQUEST == 111) {
				Gson gson = new Gson();
				ParserHelperGetResponseTemplate parserHelperTemplate = gson.fromJson(result,
						ParserHelperGetResponseTemplate.class);
				// A reply with no body or no Result leaves the current list on screen.
				if (parserHelperTemplate == null || parserHelperTemplate.Result == null )
					return;
				// Only a successful body status replaces arrList; a failed one keeps the old rows.
				if (parserHelperTemplate.Status.isSuccess()) {
					arrList = parserHelperTemplate.Result;
					bindReturnConfirmList();
				}
		}
		else if(REQUESTCODE_FOR_OTHER_REQUEST == 112)
		{
			if (result != null) {
				Gson gson = new Gson();
				ResponseModel.SaveRecordReturnsLong saveResult = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
				// Result holds the saved record's id. A value of 0 or less leaves the form and the
				// list as they are, with no message.
				if(saveResult.Result>0)
				{
					// Clearing first unticks the header boxes, whose listeners untick the rows in
					// the current adapter before loadData fetches fresh rows.
					clearData();
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					loadData();
				}
			}
		}
	}

	@Override
	public void onJSONParse(int REQUESTCODE_FOR_OTHER_REQUEST,
							   Response response) {
		
	}



	@Override
	public void onJSONError(ResponseStatus status,int REQUESTCODE_FOR_OTHER_REQUEST, MobiException error) {
		// An error only hides the indicator; the list and any remarks already typed stay.
		hideProgress();
		
	}
	
	void bindReturnConfirmList(){
		
		
		// Resetting the header boxes runs their listeners, which untick the rows still shown
		// before the adapter is replaced.
		chkEnable.setChecked(false);
 		chkToDispose.setChecked(false);
 		
		// A null or empty result removes the adapter so that no old rows stay on screen.
		// disposalListadapter keeps its old value, but the list's count becomes 0.
		if(arrList!=null && arrList.size()>0)
		{
		disposalListadapter = new MedicationReturnConfirmListAdapter(getActivity(), arrList);
		
		lstData.setAdapter(disposalListadapter);
		}
		else{
			lstData.setAdapter(null);
			
		}
		hideProgress();
	}
	
	void refreshMenuClicked()
	{
		loadData();
	}

	void loadData() {
		showProgress();
		// Request code 111 sends the reply to the list branch of onJSONResponse. The request is
		// built from the activity alone.
		JSONWebService.doGetDataForMedicationReturnConfirmRecord(111, this,
				 new GetMedicationForReturnConfirm(this.getActivity()));
	}

	void saveData()
	{
		ArrayList<DataContractDisposeDetail> arrBedTaskGroupList = getReturnDataForUpdate();
		// Null means nothing was selected and a toast has already been shown, so no request is
		// sent.
		if(arrBedTaskGroupList==null) return;
		
		String p_remarks = CommonFunctions.getEditTextValue(edtRemarks);
		// Reads the id written by bindReceivedUserInfo.
		long p_receivedByUserID = CommonFunctions.getTextViewLongValue(hdReceivedByUserID);
		 
		SaveMedicationReturnConfirm param = new SaveMedicationReturnConfirm(this.getActivity());
		param.receivedByUserID = p_receivedByUserID;
		param.remarks = p_remarks;
		// The selected rows are sent as one JSON array string, with Gson naming the keys after the
		// fields of DataContractDisposeDetail.
		param.returnDetailList = CommonFunctions.convertToString(new Gson().toJson(arrBedTaskGroupList));

		showProgress();
		// Request code 112 sends the reply to the save branch of onJSONResponse.
		JSONWebService.doSaveMedicationReturnRecord(112, this,
				 param);
	}
	
	void clearData()
	{
		// These calls run the header listeners, which clear every row's enable and dispose flags.
		chkEnable.setChecked(false);
 		chkToDispose.setChecked(false);
 		// The received-by fields are left alone, because they come from the logged-in user and not
 		// from input.
 		edtRemarks.setText("");
	}

	
	void showProgress() {
		showProgressIndicator();
	}

	void hideProgress() {
		hideProgressIndicator();
	}
	
	void bindReceivedUserInfo()
	{
		ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getActivity());
		// If no user details are stored, both received-by views keep their layout text, and
		// saveData reads whatever hdReceivedByUserID holds.
		if(user==null) return;
		
		lblReceivedBy.setText(CommonFunctions.convertToString(user.getUserDisplayName()));
		hdReceivedByUserID.setText(CommonFunctions.convertToString(user.getUserId()));
	}

	/**
	 * Builds the save list from the rows' items, whether their views are on screen or not. Each
	 * row with "enable" ticked gives one entry. For example, two enabled rows, one ticked for
	 * disposal, give ToDisposeStatus "Y" and "N" with their consumption ids and dosage text.
	 * Returns null after a toast when nothing is selected.
	 */
	ArrayList<DataContractDisposeDetail> getReturnDataForUpdate() {
		ArrayList<DataContractDisposeDetail> tempListAdd = new ArrayList<DataContractDisposeDetail>();
		// With no adapter the list stays empty, so the method ends by showing the toast and
		// returning null.
		if (lstData != null && disposalListadapter != null)
		{
			for (int i = 0; i < lstData.getCount(); i++) {
				ParserHelperGet row = (ParserHelperGet) lstData.getItemAtPosition(i);
				if (CommonFunctions.isTrue(row.EnableState)) {
					String toDisposeStatus = "N";
					if (CommonFunctions.isTrue(row.ToDispose)) {
						toDisposeStatus = "Y";
					}
					long medicationConsumptionID = row.MedicationConsumptionID;
					DataContractDisposeDetail detail = new DataContractDisposeDetail();
					detail.ToDisposeStatus = toDisposeStatus;
					detail.MedicationConsumptionID = medicationConsumptionID;
					detail.Dosage = CommonFunctions.convertToString(row.MedicationPrescribedDosage);
					tempListAdd.add(detail);
				}
			}
		}
        ArrayList<DataContractDisposeDetail> returnList = tempListAdd;
        if(returnList.size()==0)
		{
            AppUtils.showToastTransactionValidationErrors(getActivity(),
					this.getString(R.string.validation_pleaseselectsomedata));
			returnList=null;
		}
		return returnList;

	}

	
}
