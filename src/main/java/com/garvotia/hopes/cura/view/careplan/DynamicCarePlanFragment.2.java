package com.garvotia.hopes.cura.view.careplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Care plan screen for one resident. It implements the callback interfaces of the dialogs,
 * adapters and web services it starts, so their results come back to this fragment.
 */
public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener,
		LoginForEndorsementDialog.LoginForAcknowledgmentListener, ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog,
		CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
		PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>,
		ConfirmByUserDialog.ConfirmByUserListener,
		DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner
{
    
    
	PatientProfile theResident;
    private final int WorkFlowOption1 = 1;
    private final int WorkFlowOption2 = 2;
    private final int WorkFlowOption3 = 3;
    private final int WorkFlowOption4 = 4;
    private final int WorkFlowOption5 = 5;
    
    
    /**
     * Request codes that tell which login dialog returned, the one for closing the case or the one
     * for review.
     */
    private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE = 1;
    private final int DIALOG_LOGINFORREVIEW = 2;

	

		
	SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject ;
    public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;
    public DynamicCarePlanFragment() {

	}
	
	public static DynamicCarePlanFragment newInstance(PatientProfile theResident )
	{
		DynamicCarePlanFragment fragment = new DynamicCarePlanFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);		
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Same as the single-argument factory, but also stores the alert number under the key
	 * "IsFormRequireReadAck" and the assignee id under "AlertAssignToID". These keys must match
	 * whatever reads the arguments back.
	 */
	public static DynamicCarePlanFragment newInstance(PatientProfile theResident, String alertNumber, int alertAssignToID )
	{
		DynamicCarePlanFragment fragment = new DynamicCarePlanFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);		
		args.putString("IsFormRequireReadAck", alertNumber);
		args.putInt("AlertAssignToID", alertAssignToID);
		fragment.setArguments(args);
		return fragment;
	}
	
	
    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList = new ArrayList<>();

	
    // Receiving request and command for broadcast
    private DynamicCarePlanRefreshRequest receiverCarePlanRefreshRequest = new DynamicCarePlanRefreshRequest();
    /**
     * Any broadcast delivered to this receiver reloads the data with loadData(true). The intent
     * action is not checked, so the registration decides which broadcasts trigger a reload.
     */
    public class DynamicCarePlanRefreshRequest extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context context, Intent intent) {
        	loadData(true);
        }
    }

	
	Button assessment_button;
	Button aimsandgoal_button;
	Button careplan_button;
	Button review_button;
	Button consent_button;
	ImageView capturesignature_imageview;
	ImageView uploaddocument_imageview;
	RadioButton uploaddocument_radiobutton;
	RadioButton createsignature_radiobutton;
	/**
	 * Each calendar starts at the current time and is the value handed to, and edited by, its
	 * matching date picker.
	 */
	Calendar assessmentDateTimeCalendar = Calendar.getInstance();
	Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
	Calendar residentConsentDateTimeCalendar = Calendar.getInstance();
	
	
	/**
	 * Stores the spinner position as the filter and rebuilds the header list inside a progress
	 * indicator. The position is zero-based, while filteredBy starts at 1 before any selection.
	 */
	AdapterView.OnItemSelectedListener filterListener = new AdapterView.OnItemSelectedListener() 
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,    long id) 
        {
        	showProgressIndicator();
        	filteredBy = position;

        	bindHeader();
        	
        	hideProgressIndicator();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
	
    
    /**
     * Both consent images share one long-press handler. Returning true consumes the press, so the
     * click listener does not also fire. Any other view returns false and keeps default handling.
     */
    View.OnLongClickListener onResidentConsentDocumentLongPressListener = new View.OnLongClickListener() 
    {		
		@Override
		public boolean onLongClick(View v) {
			if(v.getId() == R.id.uploaddocument_imageview)
			{
				handleResidentConsentDocumentLongPressListener(v);
				return true;
			}
			else if(v.getId() == R.id.capturesignature_imageview)
			{
				handleResidentConsentDocumentLongPressListener(v);
				return true;
			}		
			
			return false;
		}
	};
    
    
    
	View.OnClickListener onResidentConsentDocumentClickListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			
			if(v.getId() == R.id.uploaddocument_imageview)
			{
				handleResidentConsentUploadDocumentSelectListener(v);
			}
			else if(v.getId() == R.id.capturesignature_imageview)
			{
				handleResidentConsentSignListener(v);
			}		
			
		}
	};
	
	/**
	 * A click that leaves the radio unchecked does nothing. Otherwise the upload option is enabled
	 * and signing is disabled.
	 */
	View.OnClickListener listenerResidentConsentUploadOption = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) {
			if(uploaddocument_radiobutton.isChecked() == false)
				return ;
			
			toggleResidentConsentDocumentOption(true, false);
		}
	};
	
	/**
	 * Mirror of the upload option: signing becomes the only active consent input, and only once
	 * its radio is checked.
	 */
	View.OnClickListener listenerResidentConsentSignOption = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) {
			if(createsignature_radiobutton.isChecked() == false)
				return ;
			
			toggleResidentConsentDocumentOption(false, true);
			
		}
	};
		
	View.OnClickListener listenerAddRelativeConsent = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) {
			
		}
	};

	
	
	
	ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent>();

	
	private String mReviewUserSignDocumentPath = "";
	private String mResidentConsentAssessmentMessage = "", 
						mConsentOptionMessage ="", mResidentConsentAssessmentMessage1 = "";
	
	
	/**
	 * Draft and final save share saveData and differ only in the flag passed.
	 */
	View.OnClickListener listenerSaveDraft = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            saveData(false);
        }
    };

	View.OnClickListener listenerSave = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) 
		{
			saveData(true);			
		}
	};
	
	View.OnClickListener listenerCloseCase = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) 
		{
			closeCaseShowEndorsement();						
		}
	};
	
	
	/**
	 * All three date pickers use the same fragment tag. The action string is what tells the result
	 * callback which calendar was edited.
	 */
	View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment", "ACTION_ASSESSMENT_DATE", getString(R.string.label_assessmentdate), assessmentDateTimeCalendar);
		}
	};
	
	View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment", "ACTION_NEXT_REVIEW_DATE", getString(R.string.next_review_date), nextReviewDateTimeCalendar);

		}
	};

	View.OnClickListener onResidentConsentDateClickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment", "ACTION_RESIDENTCONSENTDATE", getString(R.string.label_datetime), residentConsentDateTimeCalendar);
		}
	};
	

	AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
        {
			handleNextReviewTypeChanged();
		}

	     public void onNothingSelected(AdapterView<?> parent) 
	     {
	     }
	};
	
		
	int loadDuration = 0;
	/**
	 * Initial filter before the spinner reports a selection.
	 */
	int filteredBy = 1;
	final String QUESTIONPREFIX_ASSESSMENT = "AS_PRE_";
    final String QUESTIONPREFIX_AIMSGOAL = "AIMS_PRE_";
    final String QUESTIONPREFIX_CAREPLAN = "CARE_PRE_";
    
    /**
     * Current and total question counts are kept separately for each of the three question
     * sections.
     */
    int currentAssessmentQuestionCount = 0;
    int currentAimsGoalQuestionCount = 0;
    int currentCarePlanQuestionCount = 0;
    
    int totalAssessmentQuestionCount = 0;
    int totalAimsGoalQuestionCount = 0;
    int totalCarePlanQuestionCount = 0;

    private String PREVIEW_SPLIT_STRING = "!!!";

    private String mAttachmentSaveConsentFileName = "";

    int carePlanMasterID = 0;

    // Review is confirmed either by signature or by user name
    public final String REVIEWBYSIGNATURE = "S";
    public final String REVIEWBYUSERNAME = "U";


    // History button and showing list
    View.OnClickListener listenerHistory = new View.OnClickListener()
    {      
		@Override
		public void onClick(View v) 
		{
			// These defaults (null list, flag 0, empty date) are passed when no care plan item or
			// consent master is loaded yet, so the history dialog still opens.
			ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> currentCPCRelativeConsentList = null;
			int currentConsentOptionFlag = 0;
			String currentNextReviewEffectiveDate = "";

			if(dynamicCarePlanItem != null && dynamicCarePlanItem.CarePlanConsentMaster != null)
			{
				currentCPCRelativeConsentList = dynamicCarePlanItem.CarePlanConsentMaster.CarePlanConsentAuthorityList;
				currentConsentOptionFlag = dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag;
				currentNextReviewEffectiveDate = dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate;
			}

			DialogDynamicCarePlanHistory dialogObj = DialogDynamicCarePlanHistory.newInstance(selectedCarePlanObject,
					currentCPCRelativeConsentList, currentConsentOptionFlag,
					currentNextReviewEffectiveDate);
			dialogObj.show(getActivity().getSupportFragmentManager(), "DialogDynamicCarePlanHistory");
		}
	};
	

	/**
	 * Shows a header's full text as an accessibility toast. The isAdded check avoids using
	 * getActivity() while detached. Views that are not TextViews return false.
	 */
	View.OnLongClickListener listenerHeaderLongClicked = new View.OnLongClickListener() 
	{
		
		@Override
		public boolean onLongClick(View v) {
			if(isAdded() == false)
			{
				return false;
			}
			
			if(v instanceof TextView == false)
			{
				return false;
			}
			
			TextView tv1 = (TextView)v;
						
			AppUtils.showToastAccessabilityMessage(getActivity(), tv1.getText().toString());
			
			return true;
		}
	};


	/**
	 * Buttons are matched by identity against the stored fields. Each branch switches the
	 * subsection and then redraws. An unknown view changes nothing.
	 */
	View.OnClickListener listenerSectionToggle = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == assessment_button)
			{
				toggleSubSection(SUBSECTION_ASSESSMENT);
				displayContent();
			}
			else if(v == aimsandgoal_button)
			{
				toggleSubSection(SUBSECTION_AIMSANDGOALS);
				displayContent();
			}
			else if(v == careplan_button)
			{
				toggleSubSection(SUBSECTION_CAREPLAN);
				displayContent();
			}
			else if(v == review_button)
			{
				toggleSubSection(SUBSECTION_REVIEW);
				displayContent();
			}
			else if(v == consent_button)
			{
				toggleSubSection(SUBSECTION_CONSENT);
				displayContent();
			}
		}
	};


	/**
	 * Builds an HTML preview of the selected care plan and opens it in the print dialog. A plan
	 * without a question list cannot be previewed, so only a toast is shown.
	 */
	View.OnClickListener listenerPreview = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(selectedCarePlanObject == null || selectedCarePlanObject.QuestionList == null)
			{
				AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplantoviewpreview));
				return;
			}

			String carePlanName = CommonFunctions.convertToString(selectedCarePlanObject.CarePlanName);
			StringBuilder htmlBuilder = new StringBuilder();
			// Builds the header, then the basic details, then one block for each visible section
			// in the order assessment, aims and goals, care plan.
			htmlBuilder.append(getPrintFormHeader(carePlanName, theResident.getPatientName(), theResident.getPatientReferenceNo()));
			htmlBuilder.append(addHorizontalLineHTML());

			String assessmentDate = CommonUtils.getFormattedDate(assessmentDateTimeCalendar, CommonFunctions.getUserDateTimeFormat());
			String createdBy = "";
			String createdDate = "";
			String updatedBy = "";
			String updatedDate = "";
			String reviewedBy = "";
			String reviewedDate = "";

			// The latest history entry supplies the audit details of the preview
			if(selectedCarePlanObject.HistoryList != null && selectedCarePlanObject.HistoryList.size() > 0)
			{
				createdBy = CommonUtils.convertString(selectedCarePlanObject.HistoryList.get(0).CreatedBy);
				createdDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedCarePlanObject.HistoryList.get(0).CreatedDate);
				updatedBy = CommonUtils.convertString(selectedCarePlanObject.HistoryList.get(0).UpdatedBy);
				updatedDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedCarePlanObject.HistoryList.get(0).UpdatedDate);
				// The reviewer name is stored encrypted and is decrypted before it is shown.
				reviewedBy = CommonUtils.convertString(CryptHelper.getCryptLibObj().decrypt(selectedCarePlanObject.HistoryList.get(0).ReviewByUsername));
				reviewedDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedCarePlanObject.HistoryList.get(0).ReviewDate);
			}

			htmlBuilder.append(getPreviewHtmlContent_Basic(assessmentDate, createdBy, createdDate, updatedBy,
					updatedDate, reviewedBy, reviewedDate));

			if(CommonFunctions.isTrue(selectedCarePlanObject.AssessmentSectionHeaderVisible))
			{
				// Section titles come from the toggle buttons' current captions, with the hint
				// text removed.
				String sectionName = getHintRemovedSectionName(assessment_button.getText().toString());
				htmlBuilder.append(getTextViewHTML(sectionName, true));
				htmlBuilder.append(addLineBreakHTML());
				// "AS", "AG" and "CP" select which section's answers go into the block that
				// follows the title.
				htmlBuilder.append(getPreviewHtmlContentForData("AS"));
			}

			if(CommonFunctions.isTrue(selectedCarePlanObject.AimsObjectiveSectionHeaderVisible))
			{
				String sectionName = getHintRemovedSectionName(aimsandgoal_button.getText().toString());
				htmlBuilder.append(getTextViewHTML(sectionName, true));
				htmlBuilder.append(addLineBreakHTML());
				htmlBuilder.append(getPreviewHtmlContentForData("AG"));
			}

			if(CommonFunctions.isTrue(selectedCarePlanObject.CarePlanSectionHeaderVisible))
			{
				String sectionName = getHintRemovedSectionName(careplan_button.getText().toString());
				htmlBuilder.append(getTextViewHTML(sectionName, true));
				htmlBuilder.append(addLineBreakHTML());
				htmlBuilder.append(getPreviewHtmlContentForData("CP"));
			}

			String printedDate = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
			// The printed file name is the care plan name joined to the current date and time in
			// the user's format.
			String printFileName = selectedCarePlanObject.CarePlanName + "_" + printedDate;
			Dialog_HtmlPrint.newInstance(htmlBuilder.toString(), printFileName, true)
					.show(getActivity().getSupportFragmentManager(), "Dialog_HtmlPrint");
		}
	};


	View.OnClickListener listenerPreviousQuestion = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			previousQuestion();
		}
	};

	View.OnClickListener listenerNextQuestion = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			nextQuestion();
		}
	};
	
	
	/**
	 * These are identifiers, not display order: consent is 4 and review is 5. Compare against the
	 * constants, never against positions.
	 */
	private final int SUBSECTION_ASSESSMENT = 1;
    private final int SUBSECTION_AIMSANDGOALS = 2;
    private final int SUBSECTION_CAREPLAN = 3;
	private final int SUBSECTION_REVIEW = 5;
	private final int SUBSECTION_CONSENT= 4;
    
	
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> allListCopy = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>();
	ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups = new ArrayList<SDMCarePlanContainer.CareGiverGroup>();
	Calendar reviewDateTimeCalendar = Calendar.getInstance();

}
