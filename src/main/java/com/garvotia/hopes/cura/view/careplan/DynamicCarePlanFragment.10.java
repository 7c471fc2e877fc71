package com.garvotia.hopes.cura.view.careplan;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for one dynamic care plan. Sub-sections 1 to 5 are switched in place, arrows move between
 * questions within a section, and the preview is assembled from HTML strings.
 */
public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, 
DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface,

IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener,
ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog,
CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,

PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>,
ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner


{


	
	ViewGroup assessmentTopContainer;
	
	String selectedAssignToUserIDs;
	String selectedAssignToGroupIDs;

	EditText nextreview_edit_text;
	Button btnSave, btnSaveReview, saveDraft, btnSaveConsent;

	LinearLayout lltNextReview; 
	TextView lblCarePlanName, last_closed_text_view, reviewbysaveid_hiddenview;
	ViewGroup actionsection_container,  lltDynamicContainer, lltConsentContainer, lltReviewContainer;

	CSpinner spinNextReviewBy, prepareby_spinner;

	Calendar nextReviewDateTimeCalendar, assessmentDateTimeCalendar, residentConsentDateTimeCalendar;

	SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;


	Button aimsandgoal_button,  careplan_button,  consent_button, review_button, assessment_button,

	periodicconsent_button;

	ViewGroup dynamicContainer_utilities;
	/**
	 * Holds the sub-section code, 1 to 5, read by setSubSectionTitle and toggleNavigations.
	 */
	private int currentSelectedSubSectionID;



	boolean isRequireReview, isRequireEvaluation;

	/**
	 * The current counts are 1-based positions within each section's total.
	 */
	int currentAssessmentQuestionCount, currentAimsGoalQuestionCount, currentCarePlanQuestionCount,
	
	totalAssessmentQuestionCount, totalAimsGoalQuestionCount, totalCarePlanQuestionCount;

	ImageView previous_image_view, next_image_view, uploaddocument_imageview, capturesignature_imageview; 
	TextView uploadfilename_textview;


	ArrayList<User> userList;

	ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList;


	private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;



	EditText review_reviewername_edit_text, review_reviewerdate_edit_text;
	private String mReviewUserSignDocumentPath;




	private String PREVIEW_SPLIT_STRING;

	
	 public EditText edtEvaluation;

	private void resetEntry()
	{
		this.assessmentDateTimeCalendar = Calendar.getInstance();
		this.nextReviewDateTimeCalendar = Calendar.getInstance();
		this.residentConsentDateTimeCalendar = Calendar.getInstance();

		// Each fresh calendar is passed through the picker callback under its action key, so the
		// displayed dates follow the reset. The keys must match the ones that callback handles.
		onDateTimePicker1SetAction(this.assessmentDateTimeCalendar, "ACTION_ASSESSMENT_DATE");
		onDateTimePicker1SetAction(this.nextReviewDateTimeCalendar, "ACTION_NEXT_REVIEW_DATE");
		onDateTimePicker1SetAction(this.residentConsentDateTimeCalendar, "ACTION_RESIDENTCONSENTDATE");

		
		// The file path is kept in a view tag keyed by R.string.tag_filepath, and an empty string
		// clears it.
		uploaddocument_imageview.setTag(R.string.tag_filepath, "");
		capturesignature_imageview.setTag(R.string.tag_filepath, "");
		uploadfilename_textview.setText("");
		

		if(this.relativeConsentList != null)
		{
			// Consent entries are cleared in place on the existing objects and then rebound. With
			// no list, nothing is rebound.
			for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent consent : relativeConsentList){

				consent.ConsentDateTime = "";
				consent.ClientIsSelected = false;
				consent.Remarks = "";
			}

			bindRelativeConsent();
		}

		

		this.reviewbysaveid_hiddenview.setText("");
		review_reviewername_edit_text.setText("");
		review_reviewerdate_edit_text.setText("");
        mReviewUserSignDocumentPath = "";
        mReviewByUserMethod = ConfirmByUserDialog.eConfirmByUserMethod.None;

		this.edtEvaluation.setText("");
		
	}

	void handleToggleChange(SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlan)
	{
		
		this.selectedCarePlanObject =  selectedCarePlan;
		
		loadHistory(selectedCarePlan.CarePlanID);
		
		// resetEntry must run before bindNextReviewBy. resetEntry sets the next review date to
		// now, and bindNextReviewBy then replaces it with the date from the first history entry
		// when one exists. Swapping the two calls would always leave today's date showing.
		this.resetEntry();

		this.nextreview_edit_text.setText("");
		bindNextReviewBy();
		bindAcknowledgeLayout();

		if(this.selectedCarePlanObject != null){

			if(CommonFunctions.isTrue(this.selectedCarePlanObject.IsCaseClose)){

				this.last_closed_text_view.setVisibility(View.VISIBLE);

				// The closing user's display name is stored encrypted and is decrypted before
				// display. The close date is converted from server to client format.
				CryptLib cl = CryptHelper.getCryptLibObj();
				String closedD = CommonUtils
						.convertServerDateTimeStringToClientString(this.selectedCarePlanObject.CaseClosedDate);
				String byDisName = cl.decrypt(this.selectedCarePlanObject.CaseClosedByDisplayName);
				this.last_closed_text_view.setText(this.getString(R.string.message_careplanclosedby, closedD, byDisName));
			}else{
				this.last_closed_text_view.setVisibility(View.GONE);
			}
		}else{
			this.last_closed_text_view.setVisibility(View.GONE);
		}

		clearHeaderSelection();

		if(this.selectedCarePlanObject != null){

			lblCarePlanName.setText(this.selectedCarePlanObject.CarePlanName);

			if(CommonFunctions.isTrue(selectedCarePlanObject.IsCaseClose)){
				// Closed plans show the plan name on the inactive background.
				lblCarePlanName.setBackground(getResources().getDrawable(R.drawable.cd_menulink_inactive));
			}else{
				lblCarePlanName.setBackground(getResources().getDrawable(R.drawable.cd_menulinks_normal));
			}
		}

		bindCarePlanData();
		toggleCarePlanSubItemAction(true);
	}

	private void handleCarePlanSelected(SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlan)
	{
		
		if(selectedCarePlan == null) return;
		actionsection_container.setVisibility(View.INVISIBLE);

		if(selectedCarePlan instanceof SDMCarePlanContainer.DataContractDynamicCarePlanHeader)
		{
			SDMCarePlanContainer.DataContractDynamicCarePlanHeader careplan = selectedCarePlan;
			
			// Both flags are taken from the new plan before handleToggleChange rebinds the screen.
			isRequireReview = CommonFunctions.isTrue(careplan.IsRequireReview);
			isRequireEvaluation= CommonFunctions.isTrue(careplan.IsEvaluation);

			actionsection_container.setVisibility(View.VISIBLE);
			actionsection_container.invalidate();
		
			handleToggleChange(careplan);
		}

	}

	

	
	
	/**
	 * This builds a header of the plan name above a two-cell row: 55% for the resident label and
	 * reference, 45% for the reference number, laid out with CSS table display. Values are
	 * inserted as given.
	 */
	private String getPrintFormHeader(String carePlanName, String reference, String refDocCode)
	{
		String temp = "";

		temp = "<h3>"+ carePlanName +"</h3>";

		temp += "<div style='width:100%;display: table;'>";
		temp += "<div style='display: table-row;'>";
		temp += "<div style='display: table-cell;width:55%'>"+ ResourceStringHelper.getResidentLabelText() +": "+ reference +"</div>";
		temp += "<div style='display: table-cell;width:45%'>Reference No: "+ refDocCode +"</div>";
		temp += "</div></div>";



		return temp;
	}


	private String getTextViewHTML(String title, boolean isMain)
	{
		String temp = "";

		
		if(isMain)
		{
			
			temp = "<h3 style='padding:0px;margin:0px;padding-left:1px;text-align:left'>"+ title +"</h3>";
		}
		else
		{
	
			temp = "<h4 style='padding:0px;margin:0px;padding-left:2px;text-align:left'>"+ title +"</h4>";
		}

		return temp;
	}
	
	
	/**
	 * Blank input yields an empty string so no empty heading is written. The answer helpers below
	 * follow the same rule.
	 */
	private String getTextViewQuestionHTML(String title)
	{
		
		String temp = "";
		
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(title)){

			return "";
		}

		temp = "<h5 style='padding:0px;margin:0px;padding-left:5px;display:inline'>"+ title +"</h5>";

		return temp;
	}
	
	private String getTextViewAnswerHintHTML(String answer)
	{
		String temp = "";


		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(answer)){

			return "";
		}


		temp = "<span style='padding-left:10px'>"+ answer +"</span>";

		return temp;



	}
	
	
	private String getTextViewAnswerHTML(String answer)
	{
		String temp = "";
		
		
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(answer)){
			
			return "";
		}

		
		temp = "<div style='margin-left:15px'>"+ answer +"</div>";
		
		return temp;
		
		
		
	}
	
	
	private String getTextViewAnswerHTMLBoarder(String htmlData, String bcolor)
	{
		String temp = "";


		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(htmlData)){

			return "";
		}


		temp = "<div style='border:1.5px solid "+ bcolor +"'>"+ htmlData +"</div>";

		return temp;



	}
	

	/**
	 * Each row is written only when its name field is non-blank. The date after " on " has no
	 * check of its own, so an empty date leaves the row ending in " on ", and a null one prints as
	 * "null".
	 */
	private String getPreviewHtmlContent_Basic(String assessmentDate, String CreatedBy, String maskedDate, 
			String lastupdatedBy, String lastupdateon, String reviewedByDisplayName, String reviewedOn)
	{
		
		StringBuilder htmlContent = new StringBuilder();
		
		CryptHelper.getCryptLibObj();
		
		//assessment date
		
	
		
		if(! CommonFunctions.isNullOrEmptyOrWhiteSpace(assessmentDate))
		{
			htmlContent.append( this.getTextViewQuestionHTML(this.getString(R.string.assessment_date)  ));
			htmlContent.append( this.getTextViewAnswerHTML( assessmentDate ));
			htmlContent.append(CommonUIFunctions.addLineBreakHTML());
		}
		
		//created by
		if(! CommonFunctions.isNullOrEmptyOrWhiteSpace(CreatedBy))
		{
			htmlContent.append( this.getTextViewQuestionHTML("Created By / Prepared By" ));
			htmlContent.append( this.getTextViewAnswerHTML( CommonFunctions.convertToString(CreatedBy) + " on " +  maskedDate));
			htmlContent.append(CommonUIFunctions.addLineBreakHTML());
		}
		
		//last updated by
		if(! CommonFunctions.isNullOrEmptyOrWhiteSpace(lastupdatedBy))
		{

			htmlContent.append( this.getTextViewQuestionHTML(this.getString(R.string.dynamamiccareplan_subtitle_last_updatedby) ));
			htmlContent.append( this.getTextViewAnswerHTML( CommonFunctions.convertToString(lastupdatedBy) + " on " +  lastupdateon));
			htmlContent.append(CommonUIFunctions.addLineBreakHTML());
		}

		//Reviewed By
		if(! CommonFunctions.isNullOrEmptyOrWhiteSpace(reviewedByDisplayName))
		{
		
			htmlContent.append( this.getTextViewQuestionHTML(this.getString(R.string.reviewed_by) ));
			htmlContent.append( this.getTextViewAnswerHTML( CommonFunctions.convertToString(reviewedByDisplayName) + " on " +  reviewedOn));
			htmlContent.append(CommonUIFunctions.addLineBreakHTML());
		}


		return htmlContent.toString();
	}

	private String getPreviewHtmlContentForData(String whichlevel)
	{

		ArrayList<DataHelperCarePlan.DynamicCarePlanPreviewItem> listItem = getUpdatedDataSourceInContainer(whichlevel);
		
		if(listItem == null) return "";
		
		StringBuilder htmlContent = new StringBuilder();



		for(DataHelperCarePlan.DynamicCarePlanPreviewItem item : listItem)
		{

			// Only items whose category equals the requested level are written, and the rest of
			// the list is passed over.
			if(CommonFunctions.ifStringsSame(whichlevel, item.category))
			{

				String qDesc = CommonFunctions.convertToString(item.questionDecription);
				String aDesc = CommonFunctions.convertToString(item.answerDescription);

									htmlContent.append( this.getTextViewQuestionHTML( qDesc ));

									StringBuilder answerText = new StringBuilder();

				
				// split takes a regular expression, so pattern characters in the separator act as
				// syntax. Blank pieces are dropped, and a break goes only between kept pieces:
				// "a", " ", "b" becomes a, break, b.
				for (String item2: aDesc.split(PREVIEW_SPLIT_STRING)) {



					if(CommonFunctions.isNullOrEmptyOrWhiteSpace(item2)){

						continue;
					}

					if(answerText.length() > 0){

						answerText.append(this.addLineBreakHTML());
					}

					answerText.append(item2);

				}

				// If every piece was blank, the bordered block is empty and is left out, but the
				// question heading above has already been written.
				htmlContent.append(this.getTextViewAnswerHTMLBoarder(answerText.toString(), item.answerColor));


								// Two breaks separate one question's block from the next.
								htmlContent.append(addLineBreakHTML() + addLineBreakHTML());
			}

		}


		return htmlContent.toString();
	}
	

	private String getHintRemovedSectionName(String sectionName)
	{
		
		
		try {
			
			
			// Every parenthesised part is removed, matched lazily so separate groups go one at a
			// time. "Assessment (3/10)" gives "Assessment " with its trailing space, and "A (x) B
			// (y)" gives "A  B " rather than "A ". A null name throws inside the try, and the
			// method returns "".
			return sectionName.replaceAll("\\(.*?\\)", "");
			
		} catch (Exception e) {
			
			ExceptionHelper.HandleException(e);
		}
		
		return "";
		
		
	}


	

	// 1 = assessment, 2 = aims and goal, 3 = care plan, 4 = consent, 5 = review
	private void toggleSubSection(int subSectionType)
	{
		
		// Everything is hidden first so that only the parts for the chosen sub-section end up
		// visible. A value outside 1 to 5 leaves every container hidden and no button highlighted.
		lltDynamicContainer.setVisibility(View.GONE);
		dynamicContainer_utilities.setVisibility(View.GONE);
		
		lltReviewContainer.setVisibility(View.GONE);
		lltConsentContainer.setVisibility(View.GONE);
		assessmentTopContainer.setVisibility(View.GONE);
		lltNextReview.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		saveDraft.setVisibility(View.GONE);
		btnSaveConsent.setVisibility(View.GONE);
		btnSaveReview.setVisibility(View.GONE);
		
		boolean isDynamic = false, isReview = false, isConsent = false;
		
		currentSelectedSubSectionID = subSectionType;
		
		// periodicconsent_button is reset to black here, but no branch below highlights it.
		assessment_button.setTextColor(Color.BLACK);
		aimsandgoal_button.setTextColor(Color.BLACK);
		careplan_button.setTextColor(Color.BLACK);
		consent_button.setTextColor(Color.BLACK);
		review_button.setTextColor(Color.BLACK);
		periodicconsent_button.setTextColor(Color.BLACK);
		
		if(subSectionType == 1)
		{
			assessment_button.setTextColor(Color.BLUE);
			isDynamic = true;
			assessmentTopContainer.setVisibility(View.VISIBLE);
			lltNextReview.setVisibility(View.VISIBLE);
			
		}
		else if(subSectionType == 2)
		{
			aimsandgoal_button.setTextColor(Color.BLUE);
			isDynamic = true;
			assessmentTopContainer.setVisibility(View.VISIBLE);
			lltNextReview.setVisibility(View.VISIBLE);
		}
		else if(subSectionType == 3)
		{
			careplan_button.setTextColor(Color.BLUE);
			isDynamic = true;
			assessmentTopContainer.setVisibility(View.VISIBLE);
			lltNextReview.setVisibility(View.VISIBLE);
		}
		else if(subSectionType == 4)
		{
			// Consent and review show neither the assessment header nor the next review row.
			consent_button.setTextColor(Color.BLUE);
			isConsent = true;
			
		}
		
		else if(subSectionType == 5)
		{
			review_button.setTextColor(Color.BLUE);
			isReview= true;
		}
		
	
		
		

		displaySaveButton();

		

		if(isDynamic){

			lltDynamicContainer.setVisibility(View.VISIBLE);
			dynamicContainer_utilities.setVisibility(View.VISIBLE);
		}else if(isReview){

			lltReviewContainer.setVisibility(View.VISIBLE);
		}else if(isConsent){

			lltConsentContainer.setVisibility(View.VISIBLE);
		}
		
		
		

	}
	
	private void setSubSectionTitle()
	{
		String assessmentSubSectioTitle = " ";
		String aimsandgoalSubSectioTitle = " ";
		String careplanSubSectioTitle = " ";
		
		
		if(this.currentSelectedSubSectionID == 1)
		{
			// Only the open sub-section gets a counter, and the others get a single space. At
			// question 3 of 10 the suffix is " (3/10)".
			assessmentSubSectioTitle = " ("+ this.currentAssessmentQuestionCount + "/" + this.totalAssessmentQuestionCount + ")" ;
		}
		else if(this.currentSelectedSubSectionID == 2)
		{
			aimsandgoalSubSectioTitle = " ("+ this.currentAimsGoalQuestionCount + "/" + this.totalAimsGoalQuestionCount + ")" ;
		}
		else if(this.currentSelectedSubSectionID == 3)
		{
			careplanSubSectioTitle = " ("+ this.currentCarePlanQuestionCount + "/" + this.totalCarePlanQuestionCount + ")" ;
		}
		
		String assessment_buttonText = "" , aimsandgoal_buttonText, careplan_buttonText= "";
		
		String strassessment = "",strrisksummary = "" , strobjctveandplan = "";
		
		if(this.selectedCarePlanObject != null){
			
			strassessment = selectedCarePlanObject.AssessmentSectionHeader;
			strrisksummary = selectedCarePlanObject.AimsObjectiveSectionHeader;
			strobjctveandplan = selectedCarePlanObject.CarePlanSectionHeader;
		}
		
		assessment_buttonText = DataHelperCarePlan.getSubSectionName(1, 
				strassessment, getActivity(), assessmentSubSectioTitle);
		
		aimsandgoal_buttonText = DataHelperCarePlan.getSubSectionName(2, 
				strrisksummary, getActivity(), aimsandgoalSubSectioTitle);
		
		careplan_buttonText = DataHelperCarePlan.getSubSectionName(3, 
				strobjctveandplan, getActivity(), careplanSubSectioTitle);
	
		
		
		assessment_button.setText(assessment_buttonText);
		aimsandgoal_button.setText(aimsandgoal_buttonText);
		careplan_button.setText(careplan_buttonText);
		
		
		
		if(this.selectedCarePlanObject != null){
			
			// INVISIBLE rather than GONE keeps the remaining header buttons in their places. With
			// no plan selected, visibility is left as it was.
			assessment_button.setVisibility(CommonFunctions.isTrue(selectedCarePlanObject.AssessmentSectionHeaderVisible) ? View.VISIBLE : View.INVISIBLE);
			aimsandgoal_button.setVisibility(CommonFunctions.isTrue(selectedCarePlanObject.AimsObjectiveSectionHeaderVisible) ? View.VISIBLE : View.INVISIBLE);
			careplan_button.setVisibility(CommonFunctions.isTrue(selectedCarePlanObject.CarePlanSectionHeaderVisible) ? View.VISIBLE : View.INVISIBLE);
			
		
		}
		
		
		

		
		assessment_button.invalidate();
		aimsandgoal_button.invalidate();
		careplan_button.invalidate();
		
	}




	private void toggleNavigations()
	{

		// Both arrows start disabled and are enabled only within bounds. Counts are 1-based, so at
		// 1 of 1 both stay off and at 2 of 5 both are on. Sub-sections 4 and 5 leave both
		// disabled.
		CommonUIFunctions.disableView(previous_image_view);
		CommonUIFunctions.disableView(next_image_view);
		
		if(currentSelectedSubSectionID == 1  ){
			
			if(currentAssessmentQuestionCount < totalAssessmentQuestionCount){

				CommonUIFunctions.enableView(next_image_view);
			}
			
			if(currentAssessmentQuestionCount > 1){


				CommonUIFunctions.enableView(previous_image_view);
			}
			
		}else  if(currentSelectedSubSectionID == 2  ){
			
			if(currentAimsGoalQuestionCount < totalAimsGoalQuestionCount){

				CommonUIFunctions.enableView(next_image_view);
			}
			
			if(currentAimsGoalQuestionCount > 1){


				CommonUIFunctions.enableView(previous_image_view);
			}
			
		}else  if(currentSelectedSubSectionID == 3  ){
			
			if(currentCarePlanQuestionCount < totalCarePlanQuestionCount){

				CommonUIFunctions.enableView(next_image_view);
			}
			
			if(currentCarePlanQuestionCount > 1){


				CommonUIFunctions.enableView(previous_image_view);
			}
			
		}
		
		

	}





	void bindNextReviewBy()
	{
		int nextReviewByUserID = 0;
		
		if(this.selectedCarePlanObject != null){
			
			if(this.selectedCarePlanObject.HistoryList != null && this.selectedCarePlanObject.HistoryList.size() > 0){
				
				// Only the first history entry is read. It supplies the next review date, the
				// reviewing user and the assigned user and group IDs.
				this.nextReviewDateTimeCalendar = CommonUtils.convertServertoClient(this.selectedCarePlanObject.HistoryList.get(0).NextReviewDate);
				nextReviewByUserID = this.selectedCarePlanObject.HistoryList.get(0).NextReviewByUserID;
				
				onDateTimePicker1SetAction(this.nextReviewDateTimeCalendar, "ACTION_NEXT_REVIEW_DATE");
				
				this.selectedAssignToUserIDs = selectedCarePlanObject.HistoryList.get(0).NextReviewByUserIDs;
				this.selectedAssignToGroupIDs = selectedCarePlanObject.HistoryList.get(0).NextReviewByGroupIDs;
				
				
			}
		}
		

		int nextSelectUserIndex = 0;
		
		// This returns before any adapter is set, but the history date and IDs above have already
		// been applied.
		if(this.userList == null) return;
		
		for(User user : this.userList)
		{
			// If several users match, the last match wins. With no match the selection stays at
			// index 0, which also applies when there is no history and the ID keeps its default of
			// 0.
			if(CommonUtils.convertInteger((String) user.getMapUser().get("UserID")) == nextReviewByUserID)
			{
				nextSelectUserIndex = this.userList.indexOf(user);
			}

		}


		if(this.userList == null || this.userList.size() == 0) return;
		
		SpinnerHelper helper = new SpinnerHelper();
		ArrayList<SpinnerTextValueData> listItem = helper.getSpinnerTextValueDataListForCaretaker(this.userList);

		// isActivated is set before the adapter is built because its value is passed into the
		// adapter.
		spinNextReviewBy.isActivated = true;
		SpinnerSimpleTextAdapter spinNextReviewByAdapter =  new SpinnerSimpleTextAdapter(this.getActivity(), listItem, spinNextReviewBy.isActivated);
		
		spinNextReviewBy.setAdapter(spinNextReviewByAdapter);
		spinNextReviewBy.setSelection(nextSelectUserIndex);
		
		
		bindNextReviewBy(this.selectedAssignToUserIDs, this.selectedAssignToGroupIDs);

	}
	
	
	/**
	 * Unlike bindNextReviewBy, an empty user list still gets an adapter, and no earlier selection
	 * is restored.
	 */
	private void bindPrepareBy()
	{
		if(this.userList == null) return;
		
		
		
		SpinnerHelper helper = new SpinnerHelper();
		ArrayList<SpinnerTextValueData> listItem = helper.getSpinnerTextValueDataListForCaretaker(this.userList);

		prepareby_spinner.isActivated = true;
		SpinnerSimpleTextAdapter spinNextReviewByAdapter =  new SpinnerSimpleTextAdapter(this.getActivity(), listItem, prepareby_spinner.isActivated);
		
		prepareby_spinner.setAdapter(spinNextReviewByAdapter);
		
	}
}
