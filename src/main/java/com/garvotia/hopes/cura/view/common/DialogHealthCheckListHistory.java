/*
 * Shows a read-only dialog with the review history of one health-and-safety checklist item.
 * onCreateView reads the checklist ID, resident reference and branch ID from the arguments that
 * newInstance stores, looks up the views, hides the pending panels, and starts a web request
 * through loadData. The reply arrives in onJSONResponse, which deserializes the result list into
 * arrCheckLists and calls bindData to fill the fields, status button, pending details and photos.
 * Both the response and the error callback dismiss the progress dialog that loadData opened, and
 * both first return if the fragment is no longer added.
 */
package com.garvotia.hopes.cura.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.CustomDialogBase;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the web-service callback interface so the dialog itself receives the result of the
 * history request started in loadData.
 */
public class DialogHealthCheckListHistory extends CustomDialogBase implements JSONWebServiceInterface {

		public static final String TAG = "DialogHealthCheckListHistory";
		public interface DialogHealthCheckListReviewListener {
		}
		/**
		 * Filled from the "CallingFragmentTag" argument in onCreateView; it starts empty so it is
		 * not null before then.
		 */
		public String callingFragmentTag = "";
		
		/**
		 * The health-safety item whose history is requested; loadData sends it as healthSafetyID.
		 */
		long selectedCheckListID;
		
		/**
		 * Set only from a successful response with a non-null Result; bindData does nothing while
		 * it is null.
		 */
		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyCheckListHistory> arrCheckLists;
		/**
		 * True when a non-empty resident reference number was passed; it decides the templateType
		 * and whether the resident number is sent.
		 */
		private boolean isResidentBase;
		private String _residentRefNo;
		private String selectedBranchID;
		
		private ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
		DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
	
		/**
		 * Use this factory instead of the constructor: the four values go into the argument
		 * bundle, and onCreateView reads them back under the same keys, so the key strings in both
		 * places must match.
		 */
		public static DialogHealthCheckListHistory newInstance(String callingFragmentTag,
				long selectedCheckListID, String residentRefNo, String selectedBranchID) {
			DialogHealthCheckListHistory f = new DialogHealthCheckListHistory();
			Bundle args = new Bundle();
			args.putString("CallingFragmentTag", callingFragmentTag);
			args.putLong("CheckListID", selectedCheckListID);
			args.putString("ResidentRefNo", residentRefNo);
			args.putString("BranchID", selectedBranchID);
			f.setArguments(args);
			return f;
		}
		
		/**
		 * Empty public constructor so the framework can recreate the fragment; all values come
		 * from the arguments.
		 */
		public DialogHealthCheckListHistory() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// getArguments() is used without a null check, so the dialog must be created through
			// newInstance.
			callingFragmentTag = getArguments().getString("CallingFragmentTag");
			selectedCheckListID = getArguments().getLong("CheckListID");
			_residentRefNo = getArguments().getString("ResidentRefNo");
			// For example, a resident number of null or "" gives isResidentBase false and
			// therefore a non-resident request.
			isResidentBase = !CommonFunctions.isNullOrEmpty(_residentRefNo);
			selectedBranchID = getArguments().getString("BranchID");
			
			// Inflated with a null parent, so the layout root's own size parameters are not
			// applied; onResume sizes the window instead.
			View view = inflater.inflate(R.layout.dialog_checklist_history,
					null);

			Button btnPositive = (Button) view
					.findViewById(R.id.btnPositive);

			mPhotoPickImageView1 = (ImageView) view.findViewById(R.id.mImageView1);
			mPhotoPickImageView2 = (ImageView) view.findViewById(R.id.mImageView2);
			
			edtLastReviewedDate = (EditText) view.findViewById(R.id.edtLastReviewedDate);
			edtReviewedBy = (EditText) view.findViewById(R.id.edtReviewedBy);
			btnStatus = (Button) view.findViewById(R.id.btnStatus);
			edtDueDate = (EditText) view.findViewById(R.id.edtDueDate);
			edtReason = (EditText) view.findViewById(R.id.edtReason);
			edtAssignTo = (EditText) view.findViewById(R.id.edtAssignTo);
			
			lltPending = (LinearLayout) view.findViewById(R.id.lltPending);
			lltPendingReassign = (LinearLayout) view.findViewById(R.id.lltPendingReassign);
			
			edtTaskNotes = (EditText) view.findViewById(R.id.edtTaskNotes);
			edtTaskStatus = (EditText) view.findViewById(R.id.edtTaskStatus);
			// isActivated is set here because bindPriority passes it to the spinner adapter.
			spinPriority = (CSpinner) view.findViewById(R.id.spinPriority);spinPriority.isActivated = true;
			
			
			// The only button just closes the dialog; nothing is saved.
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			

			// init must come after the view lookups above, because togglePending uses lltPending
			// and lltPendingReassign.
			init();
			
			// loadData is asynchronous, so the view is returned blank and the fields are filled
			// later from onJSONResponse.
			loadData();
			
			return view;
		}
	
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
		void init() {
			initCameraPick();
			
			// Both pending panels start hidden; bindData shows them only for a pending status.
			togglePending(false, false, false);
		}

		public void onResume() {
			super.onResume();
	
			// Each time the dialog resumes, its window is set to full width and content height,
			// anchored to the top and centred horizontally.
			getDialog().getWindow().setLayout(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	
			getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}

		EditText edtLastReviewedDate;
		EditText edtReviewedBy;
		Button btnStatus;
		EditText edtDueDate;
		EditText edtReason;
		EditText edtAssignTo;
		LinearLayout lltPending, lltPendingReassign;
		
		EditText edtTaskNotes;
		EditText edtTaskStatus;
		CSpinner spinPriority;
		
		
		/**
		 * Hides both panels first and then shows each one whose flag is true, so a later call
		 * never leaves a panel from an earlier call visible.
		 */
		void togglePending(boolean makePending, boolean isReassign, boolean showOtherExtra) {
			lltPending.setVisibility(View.GONE);
			lltPendingReassign.setVisibility(View.GONE);
			
			if(makePending) {
				lltPending.setVisibility(View.VISIBLE);
			}
			
			if(isReassign) {
				lltPendingReassign.setVisibility(View.VISIBLE);
			}
		}
		
		
		/**
		 * Shows a progress dialog and sends the history request; the progress dialog is closed in
		 * onJSONResponse or onJSONError.
		 */
		private void loadData() {		
			AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "");		
			SDMHealthSafetyContainer.SDMHSCheckListHistoryGet tempObj = new SDMHealthSafetyContainer.SDMHSCheckListHistoryGet(getActivity());
			// With a resident reference, the request carries that number and templateType "1";
			// otherwise it sends an empty resident number and templateType "2".
			if(isResidentBase) {
				tempObj.residentRefNo = _residentRefNo;
				tempObj.templateType = "1";
			}
			else {
				tempObj.residentRefNo = "";
				tempObj.templateType = "2";
			}
			tempObj.branchID = selectedBranchID;
			tempObj.healthSafetyID = selectedCheckListID;
			// 165 is the request code; onJSONResponse switches on the same value, so the two must
			// change together.
			JSONWebService.doGetHealthSafetyCheckListHistory(165, this, tempObj);			
		}
		
		/**
		 * Fills the view only when the list holds exactly one entry; an empty list or one with
		 * several entries leaves every field as it was.
		 */
		private void bindData() {
			if(arrCheckLists == null) {
				return;
			}
			CryptLib _crypt = CryptHelper.getCryptLibObj(); 
		
			if(arrCheckLists.size()==1) {
				SDMHealthSafetyContainer.DataContractHealthSafetyCheckListHistory tempView = arrCheckLists.get(0);
				
				String status = CommonFunctions.convertToString(tempView.HealthSafetyTopicStatus);
				String review = CommonFunctions.convertToString(tempView.Review);
				// UpdatedBy goes through the crypt object's decrypt before it is shown, unlike the
				// other text fields.
				String reviewedByName = _crypt.decrypt(tempView.UpdatedBy);
				String lastReviewedDate = CommonUtils.convertServerDateTimeStringToClientString(tempView.UpdatedDate);
				String photo1 = CommonFunctions.convertToString(tempView.Photo1);
				String photo2 = CommonFunctions.convertToString(tempView.Photo2);
				

				edtLastReviewedDate.setText(lastReviewedDate);
				edtReviewedBy.setText(reviewedByName);
				edtReason.setText(review);
				
				// With an empty status, the button keeps its style and text.
				if(!CommonFunctions.isNullOrEmpty(status)){
					
						// Set button and status text
						String btnText = "";
						// Maps status codes to button style and label: "Y" gives Yes, "N" gives No
						// and "P" gives Pending; any other code keeps the old style and sets the
						// text to empty.
						if (CommonFunctions.ifStringsSame(status, "Y")) {
							btnStatus.setBackgroundResource(R.drawable.mynormalbutton);
							btnStatus.setTextAppearance(getActivity(), R.style.text_action_button_positive);
							btnText = "Yes";
						} else if (CommonFunctions.ifStringsSame(status, "N")) {
							btnStatus.setBackgroundResource(R.drawable.myalertbutton);
							btnStatus.setTextAppearance(getActivity(), R.style.text_action_button_negative);
							btnText = "No";
						}else if (CommonFunctions.ifStringsSame(status, "P")) {
							btnStatus.setBackgroundResource(R.drawable.mydeferbutton);
							btnStatus.setTextAppearance(getActivity(), R.style.text_action_button_defer);
							btnText = "Pending";
							
							
							// Only a pending entry fills the task fields; TaskAssignTo goes into
							// edtAssignTo and TaskReason into the notes field.
							String assignedType = CommonFunctions.convertToString(tempView.AssignedType);
							String dueDate = CommonUtils.convertServerDateTimeStringToClientString(tempView.TaskDueDate);
							String remarks = CommonFunctions.convertToString(tempView.TaskAssignTo);
							String priority = CommonFunctions.convertToString(tempView.TaskPriority);
							String reason = CommonFunctions.convertToString(tempView.TaskReason);
							
							edtAssignTo.setText(remarks);
							edtDueDate.setText(dueDate);
							edtTaskNotes.setText(reason);
							
							// AssignedType 0 = Deferred, 
							if (CommonFunctions.ifStringsSame(assignedType, "0")) {
								// A deferred task shows only the pending panel; an assignedType
								// other than "0" or "1" still fills the task fields but leaves
								// both panels hidden.
								edtTaskStatus.setText(getString(R.string.todo_deferred));
								
								togglePending(true, false, true);
							}
							// AssignedType 1 = Reassign
							else if (CommonFunctions.ifStringsSame(assignedType, "1")) {
								edtTaskStatus.setText(getString(R.string.label_reassign));
								togglePending(true, true, false);
								
								// The spinner is filled before the priority is selected, so it has
								// entries to select from.
								bindPriority();
								CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPriority, priority);
							}
						}
						
					
						btnStatus.setText(btnText);						
					}
				
				// A photo URL is loaded asynchronously through the shared image loader with the
				// placeholder options; an empty URL hides its image view instead.
				if(!CommonFunctions.isNullOrEmpty(photo1)) {
					mPhotoPickImageView1.setTag("1");
					imageLoader.displayImage(photo1, mPhotoPickImageView1, options);		
				} else {
					mPhotoPickImageView1.setVisibility(View.GONE);
				}
				
				if(!CommonFunctions.isNullOrEmpty(photo2)) {
					mPhotoPickImageView2.setTag("1");
					imageLoader.displayImage(photo2, mPhotoPickImageView2, options);
				} else {
					mPhotoPickImageView2.setVisibility(View.GONE);
				}			
			} 
		}
		

		/**
		 * Kept between calls; bindPriority clears it first, so binding again does not duplicate
		 * entries.
		 */
		ArrayList<SpinnerTextValueData> listPriority = new ArrayList<SpinnerTextValueData>();
		/**
		 * Builds the priority spinner from the master lookup rows with code "TASKPRIORITY": each
		 * row's name becomes the shown text and its ID, as a string, becomes the value.
		 */
		void bindPriority() {
			// Create adapter for your spinner
			listPriority.clear();
			MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(getActivity());
			List<MasterLookup> masterLookup = db.getMasterLookupByCode("TASKPRIORITY");
			SpinnerTextValueData tempView;
			for(MasterLookup tempData : masterLookup) {
				tempView = new SpinnerTextValueData();
				tempView.text = tempData.getMasterLookupName();
				tempView.value = CommonFunctions.convertToString(tempData.getMasterLookupID());
				listPriority.add(tempView);
			}
			
			SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(getActivity(), listPriority, spinPriority.isActivated);
			spinPriority.setAdapter(dataAdapter);
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onJSONResponse(ResponseStatus status, String jsonResult, int calledFromWhichPage) {
			// Returns early once the fragment is detached, because the code below uses
			// getActivity() and its fragment manager.
			if (!isAdded()) {
				return;
			}
			
			AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
			// A failed status or a null body leaves arrCheckLists unchanged and the fields blank.
			if (jsonResult != null && status != null && status.isSuccess()) {
				switch (calledFromWhichPage) {
				case 165:
					Gson gson = new Gson();
					// Use the parser inner class for handling the deserialization
					SDMHealthSafetyContainer.SDMHSCheckListHistoryGet.ParserGetTemplate obj = gson.fromJson(jsonResult, SDMHealthSafetyContainer.SDMHSCheckListHistoryGet.ParserGetTemplate.class);
					// A reply with no Result is ignored, so bindData is not called.
					if (obj != null && obj.Result != null) {
						arrCheckLists = obj.Result;
						bindData();
					}
					break;
				}
	       	}
		}

		@Override
		public void onJSONParse(int calledFromWhichPage, Response response) {
		}

		@Override
		public void onJSONError(ResponseStatus status, int calledFromWhichPage,
				MobiException ex) {
			// Uses the same guard as the response path; on error only the progress dialog is
			// closed, and the fields stay blank.
			if(!isAdded()) {
				return;
			}
			AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());	 
		}

	


	}
