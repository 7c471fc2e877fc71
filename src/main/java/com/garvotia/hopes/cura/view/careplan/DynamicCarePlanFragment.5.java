package com.garvotia.hopes.cura.view.careplan;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Screen for a resident's dynamic care plan. It lists care plan documents, switches between plan
 * sections, and handles consent, review, saving and case closing, with controls gated by the
 * resident menu permissions.
 */
public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, IGeneralInfaces.iRefreshFragment,
		CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener, ISpeachRecognizerHandler,
		CaptureSignatureDialog.ICaptureSignatureDialog,
		CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
		com.garvotia.cura.common.PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>,
		ConfirmByUserDialog.ConfirmByUserListener,
		DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {

	private static final String TAG = "DynamicCarePlanFragment";

	public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;
	TextView lblCarePlanName, nextReviewBy;
	PatientProfile theResident;
	int carePlanMasterID;
	SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;

	LinearLayout keyword_layout, consentLayout;
	Button btnSave, saveDraft, btnSaveConsent, btnSaveReview;
	private boolean HasAddPermission;
	Button btnHistory,btnCloseCase;

	ViewGroup lltReviewContainer, dynamicContainer_utilities, lltDynamicContainer;

	//Dynamic View
	Button review_button, careplan_button, aimsandgoal_button, assessment_button, consent_button, clear_button, preview_button, periodicconsent_button;
	ImageView previous_image_view, next_image_view, assessmentdatetime_image_view, nextreviewdatetime_image_view, review_reviewer_imageview,
			capturesignature_imageview, uploaddocument_imageview, residentconsentdatetime_image_view, consentinfo_image_view;
	RadioButton uploaddocument_radiobutton, createsignature_radiobutton;
	CheckBox IsSubstantialChange;
	ViewGroup residentconsent_viewmode_viewgroup, residentconsent_writemode_viewgroup;
	ImageView residentconsent_uploadeddocument_edit_imageview;
	TextView residentconsent_uploadeddocument_textview;

	Spinner nextreviewoption_spinner_view;
	public EditText edtEvaluation;
	private int currentSelectedSubSectionID;

	private String mResidentConsentAssessmentMessage;
	private String mConsentOptionMessage;

	private String mResidentConsentAssessmentMessage1;
	String ConsentDocumentName;
	String globalConsentWorkflowOptions;
	ImageView ivClose_CarePlanLink;

	View.OnLongClickListener onResidentConsentDocumentLongPressListener;
	View.OnClickListener onResidentConsentDocumentClickListener;
	View.OnClickListener listenerResidentConsentUploadOption;
	View.OnClickListener listenerResidentConsentSignOption;
	View.OnClickListener listenerSaveDraft;
	View.OnClickListener listenerSave;
	View.OnClickListener listenerCloseCase;
	View.OnClickListener onAssessmentDateClickListener;
	View.OnClickListener onNextReviewDateClickListener;
	View.OnClickListener onResidentConsentDateClickListener;
	AdapterView.OnItemSelectedListener listenerNextReviewOption;
	View.OnClickListener listenerHistory;
	View.OnLongClickListener listenerHeaderLongClicked;
	View.OnClickListener listenerSectionToggle;
	View.OnClickListener listenerPreview;
	View.OnClickListener listenerPreviousQuestion;
	View.OnClickListener listenerNextQuestion;

	void bindCarePlanDocumentLayout() {
		// With no care plan data, the previously bound document list is left in place.
		if(dynamicCarePlanItem==null || dynamicCarePlanItem.CarePlanList==null)return;

		// Clearing first keeps repeated binds from stacking duplicate rows. The header is always
		// the first child.
		keyword_layout.removeAllViews();
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_care_plan_document_header, null);
		keyword_layout.addView(headerView);

		for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader data : dynamicCarePlanItem.CarePlanList) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_care_plan_document, null);
			TextView name = (TextView)view.findViewById(R.id.planName);
			TextView size = (TextView)view.findViewById(R.id.size);
			Button btnUpload = (Button) view.findViewById(R.id.btnUpload);
			name.setText(data.CarePlanName);

			// Singular is used for 0 or 1 and plural only above 1, so 0 shows "0 Document" and 2
			// shows "2 Documents".
			String total= data.TotalResientDocuments>1?(data.TotalResientDocuments+" Documents"):(data.TotalResientDocuments+" Document");
			size.setText(total);
			btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ResidentDetailActivity.class);
					intent.putExtra("THE_RESIDENT", theResident);
					intent.putExtra("EXTRA_ARGUMENT1", data.CarePlanID);
					startActivity(intent);
				}
			});

			// Tapping the row opens the same resident detail screen as the upload button, but it
			// also passes EXTRA_ARGUMENT2 as true.
			view.setOnClickListener(v -> {
				Intent intent = new Intent(getActivity(), ResidentDetailActivity.class);
				intent.putExtra("THE_RESIDENT", theResident);
				intent.putExtra("EXTRA_ARGUMENT1", data.CarePlanID);
				intent.putExtra("EXTRA_ARGUMENT2",true);
				startActivity(intent);
			});

			keyword_layout.addView(view);
		}

	}

	private void setLabel() {
		Resources resources = this.getResources();
		// The periodic consent label is shown underlined so it reads as a link.
		SpannableString ss = CommonUIFunctions.getUnderlineSpannableString(resources.getString(R.string.periodicconsent_button));
		periodicconsent_button.setText(ss);
	}

	private void handleNavigationToCarePlan() {
		try {
			if (dynamicCarePlanItem == null || dynamicCarePlanItem.CarePlanList == null) return;

			// A positive navigation ID takes precedence, and the name is used only when the ID is
			// zero or less. The first matching header is opened and no match leaves the screen
			// unchanged.
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(CarePlanMainFragment.mNavigationToCarePlanName) || CarePlanMainFragment.mNavigationToCarePlanID > 0) {
				if (CarePlanMainFragment.mNavigationToCarePlanID > 0){
					for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader header : dynamicCarePlanItem.CarePlanList) {
						if (CarePlanMainFragment.mNavigationToCarePlanID == header.CarePlanID){
							PageMenuLinksItemClicked(header);
							return;
						}
					}

				}else{

					for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader header : dynamicCarePlanItem.CarePlanList) {
						if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(header.CarePlanName),CarePlanMainFragment.mNavigationToCarePlanName)){
							PageMenuLinksItemClicked(header);
							return;
						}
					}

				}
			}

		} catch (Exception e) {
			// Any failure while matching is passed to ExceptionHelper instead of reaching the
			// caller.
			ExceptionHelper.HandleException(e);
		}

	}

	void handlePermission(){
		//reset controls permission
		HasAddPermission = true;
	
		// Either add or edit permission on TABL_R_DYNAMICCAREPLAN is enough to keep saving
		// enabled. Only when both are missing are the buttons hidden and the inputs disabled.
		if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DYNAMICCAREPLAN")
		&& !PermissionHelper.ResidentMenuCanEdit("TABL_R_DYNAMICCAREPLAN")){
			
			btnSave.setVisibility(View.GONE);
			saveDraft.setVisibility(View.GONE);
			btnCloseCase.setVisibility(View.GONE);
			
			HasAddPermission = false;

			// disable the Add functionality

			if (assessmentdatetime_image_view != null) assessmentdatetime_image_view.setEnabled(false);
			if (IsSubstantialChange != null) IsSubstantialChange.setEnabled(false);
			if (nextreviewdatetime_image_view != null) nextreviewdatetime_image_view.setEnabled(false);
			if (nextreviewoption_spinner_view != null) nextreviewoption_spinner_view.setEnabled(false);
			if (nextReviewBy != null) nextReviewBy.setEnabled(false);
			if (review_reviewer_imageview != null) review_reviewer_imageview.setEnabled(false);
			if (edtEvaluation != null) edtEvaluation.setEnabled(false);
			if (residentconsentdatetime_image_view != null) residentconsentdatetime_image_view.setEnabled(false);
			if (residentconsent_uploadeddocument_edit_imageview != null) residentconsent_uploadeddocument_edit_imageview.setEnabled(false);
			if (capturesignature_imageview != null) capturesignature_imageview.setEnabled(false);
			if (uploaddocument_imageview != null) uploaddocument_imageview.setEnabled(false);


		}
		else {
			// enable the Add functionality

			if (assessmentdatetime_image_view != null) assessmentdatetime_image_view.setEnabled(true);
			if (IsSubstantialChange != null) IsSubstantialChange.setEnabled(true);
			if (nextreviewdatetime_image_view != null) nextreviewdatetime_image_view.setEnabled(true);
			if (nextreviewoption_spinner_view != null) nextreviewoption_spinner_view.setEnabled(true);
			if (nextReviewBy != null) nextReviewBy.setEnabled(true);
			if (review_reviewer_imageview != null) review_reviewer_imageview.setEnabled(true);
			if (edtEvaluation != null) edtEvaluation.setEnabled(true);
			if (residentconsentdatetime_image_view != null) residentconsentdatetime_image_view.setEnabled(true);
			if (residentconsent_uploadeddocument_edit_imageview != null) residentconsent_uploadeddocument_edit_imageview.setEnabled(true);
			if (capturesignature_imageview != null) capturesignature_imageview.setEnabled(true);
			if (uploaddocument_imageview != null) uploaddocument_imageview.setEnabled(true);

		}

	}

	private void displaySaveButton(){
		//reset button display
		btnSave.setVisibility(View.GONE);
		saveDraft.setVisibility(View.GONE);
		btnSaveConsent.setVisibility(View.GONE);
		btnSaveReview.setVisibility(View.GONE);

		// Without add permission or a selected care plan, all four save buttons stay hidden from
		// the reset above.
		if(HasAddPermission && selectedCarePlanObject!=null){

			// sub sections 1, 3 and 2 use the regular save, 4 the consent save and 5 the review save
			if(currentSelectedSubSectionID == 1 || currentSelectedSubSectionID == 3 || currentSelectedSubSectionID == 2) {
			 	btnSave.setVisibility(View.VISIBLE);
				saveDraft.setVisibility(View.VISIBLE);
			} else if(currentSelectedSubSectionID == 4){
				displaySaveConsentButton();
			} else if(currentSelectedSubSectionID == 5){
				btnSaveReview.setVisibility(View.VISIBLE);
			}
		}
	}

	private void displaySaveConsentButton(){

		// The consent save button copies the consent layout's visibility, so it is shown exactly
		// when that layout is, whether visible, invisible or gone.
		btnSaveConsent.setVisibility(consentLayout.getVisibility());
	}

	private void displayCaseCloseButton(){

		if(HasAddPermission && selectedCarePlanObject!=null && selectedCarePlanObject.HistoryList!=null && selectedCarePlanObject.HistoryList.size()>0){

			// Only the first history entry is checked, and the close button appears only when that
			// entry is not a draft.
			if(CommonFunctions.isFalse(selectedCarePlanObject.HistoryList.get(0).IsDraft)){
				btnCloseCase.setVisibility(View.VISIBLE);
			}

		} else {
			btnCloseCase.setVisibility(View.GONE);
		}
	}

	private void loadUserData() {
		// to get list of users
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
	}

	private void initToggleScreen(){
		//reset
		lltDynamicContainer.setVisibility(View.GONE);
		dynamicContainer_utilities.setVisibility(View.GONE);
		lltReviewContainer.setVisibility(View.GONE);
	}

	private void toggleCarePlanSubItemAction(boolean isShown){

		if (isShown){
			btnHistory.setVisibility(View.VISIBLE);
			preview_button.setVisibility(View.VISIBLE);
			clear_button.setVisibility(View.VISIBLE);
			
			displaySaveButton();
			displayCaseCloseButton();
		} else {
			btnSave.setVisibility(View.GONE);
			saveDraft.setVisibility(View.GONE);
			btnHistory.setVisibility(View.GONE);
			btnCloseCase.setVisibility(View.GONE);
			preview_button.setVisibility(View.GONE);
			// The clear button is made invisible rather than gone, so it keeps its space in the
			// layout while the other actions collapse.
			clear_button.setVisibility(View.INVISIBLE);
		}
	}

	private void attachListener() {
		btnHistory.setOnClickListener(listenerHistory);
		preview_button.setOnClickListener(listenerPreview);
		btnSave.setOnClickListener(listenerSave);
		saveDraft.setOnClickListener(listenerSaveDraft);
		btnCloseCase.setOnClickListener(listenerCloseCase);

		assessment_button.setOnClickListener(listenerSectionToggle);
		aimsandgoal_button.setOnClickListener(listenerSectionToggle);
		careplan_button.setOnClickListener(listenerSectionToggle);
		review_button.setOnClickListener(listenerSectionToggle);
		consent_button.setOnClickListener(listenerSectionToggle);

		previous_image_view.setOnClickListener(listenerPreviousQuestion);
		next_image_view.setOnClickListener(listenerNextQuestion);

		nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

		assessmentdatetime_image_view.setOnClickListener(onAssessmentDateClickListener);
		nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
		residentconsentdatetime_image_view.setOnClickListener(onResidentConsentDateClickListener);

		// Both document image views share one click listener and one long-press listener.
		uploaddocument_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
		capturesignature_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
		uploaddocument_radiobutton.setOnClickListener(listenerResidentConsentUploadOption);
		createsignature_radiobutton.setOnClickListener(listenerResidentConsentSignOption);

		uploaddocument_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
		capturesignature_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
		btnSaveConsent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConsent();
			}
		});

		btnSaveReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReview();
			}
		});
		consentinfo_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String infoText = mResidentConsentAssessmentMessage;
				String infoText1 = mResidentConsentAssessmentMessage1;
				String infoText2 = mConsentOptionMessage;
				String infoText3 = getString(R.string.info_careplanresidentconsent);
				// The info dialog joins the two assessment messages, the consent option message
				// and the fixed resident consent text, separated by blank lines.
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", infoText + "\n\n" + infoText1 + "\n" + infoText2 + "\n\n" + infoText3 + "\n", "", "OK", false);
			}
		});

		review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoginForReview();
			}
		});

		lblCarePlanName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// restore the consent option flag from the global consent workflow options
				if (!Strings.isEmptyOrWhitespace(globalConsentWorkflowOptions)) {
					// Only a non-blank global option overwrites the consent flag before the menu
					// opens. dynamicCarePlanItem and its CarePlanConsentMaster must be set by
					// then.
					dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag = CommonUtils.convertInteger(globalConsentWorkflowOptions);
				}
				openCarePlanMenuList();
			}
		});

		ivClose_CarePlanLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideCarePlanMenuList();
			}
		});

		residentconsent_uploadeddocument_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a click arriving after the fragment was detached, when
				// getActivity() would no longer give a host for the preview.
				if(!isAdded()){
					return;
				}
				
				// The document path is read from the view tag stored under tag_filepath. If no tag
				// was set, the path is whatever convertToString returns for null.
				String filePath = CommonFunctions.convertToString(residentconsent_uploadeddocument_textview.getTag(R.string.tag_filepath));

				MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
				try{
					// The stored path is treated as a query string, split on "&" and then "=".
					// When a pair's key is "FileName", its value is swapped for the care plan
					// master ID plus the extension taken from ConsentDocumentName. For example,
					// "...?FileName=abc.pdf&t=1" with ID 42 and document "consent.pdf" becomes
					// "...?FileName=42.pdf&t=1".
					String[] queryStringItems = filePath.split("&");
					String newFileName = "";

					// replace the FileName query value with the care plan master id and the document's extension
					for (String decodedParam : queryStringItems) {
						String[] query = decodedParam.split("=");

						if(query != null && query.length > 0){
							for (String text : query) {
								if("FileName".equals(text)) {
									String org_filename = query[1];
									String fileExtension = MimeTypeMap.getFileExtensionFromUrl(ConsentDocumentName);
									// String.replace swaps every occurrence of the old value
									// anywhere in the path, not just the FileName parameter. The
									// break only leaves the inner loop, so a later FileName pair
									// would overwrite this result.
									newFileName = filePath.replace(org_filename, carePlanMasterID + "." + fileExtension);
									break;
								}
							}
						}
					}

					Uri uri = Uri.parse(newFileName);

					mediaUtilFunctions.showDocPreview(uri,getActivity(),true,"");
				}catch(Exception e){

				}
			}
		});

		residentconsent_uploadeddocument_edit_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the consent area from showing the uploaded document to the input mode,
				// so a new document or signature can be given.
				residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
				residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
			}
		});

		lblCarePlanName.setOnLongClickListener(listenerHeaderLongClicked);


		periodicconsent_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bulk consent dialog is given the whole loaded care plan and the resident.
				DialogBulkConsent_DynamicCarePlan.newInstance(dynamicCarePlanItem,theResident).show(getActivity().getSupportFragmentManager(), DialogBulkConsent_DynamicCarePlan.TAG);
			}
		});
	}
}
