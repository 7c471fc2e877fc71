/*
 * Screen for viewing and recording a resident's dynamic care plans. loadData asks the web service
 * helper for the resident's care-plan container, and onJSONResponse (request 217) stores it in
 * dynamicCarePlanItem and keeps an unfiltered copy in allListCopy. bindHeader lists the plans,
 * filtered by status, either in a recycler list or a summary grid. Picking a plan rebuilds one
 * hidden input layout per question in lltDynamicContainer. When history arrives (request 266),
 * preFillAssessment fills those inputs from the latest assessment. Saves go out as requests 220
 * (assessment), 240 (consent), 241 (review), 221 (close case) and 242 (document upload), all
 * answered through onJSONResponse, and each successful 220, 221, 240 or 241 reloads the container.
 */
package com.garvotia.hopes.cura.view.careplan;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;
import android.os.Bundle;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import android.content.IntentFilter;
import androidx.core.content.ContextCompat;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.Alerts.AlertListFragment;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityToolKitListFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.webkit.MimeTypeMap;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.PopupMenu;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperPageMenuLink;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlan;
import com.garvotia.hopes.cura.view.careplanv2.CarePlanRecyclerViewAdapter;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import java.io.File;
import java.util.Collections;
import android.widget.RadioGroup;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.cura.common.CommonUIDynamicForms;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.Log;
import com.garvotia.cura.common.DataHelper;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanAnswer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanHistory;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanQuestion;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent;
import com.garvotia.hopes.cura.view.careplan.DataHelperCarePlan.DynamicCarePlanPreviewItem;
import java.util.stream.Collectors;
import static com.garvotia.cura.common.CommonFunctions.convertToString;
import static com.garvotia.cura.common.CommonFunctions.getEditTextValue;
import static com.garvotia.cura.common.CommonFunctions.ifStringsSame;
import static com.garvotia.cura.common.CommonFunctions.isFalse;
import static com.garvotia.cura.common.CommonFunctions.isNullOrEmptyOrWhiteSpace;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import android.graphics.Color;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the callback interfaces of the web services, dialogs, spinners and adapters it opens,
 * so every asynchronous result comes back to a method of this fragment. The request id or action
 * key passed at call time then decides how the result is handled.
 */
public class DynamicCarePlanFragment extends MobiFragment implements
		JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener,
        ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog, CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
		PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>,
        ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {

	/**
	 * User-type code for an acknowledgement assigned to individual users. It has the same value as
	 * the "U" literal stored in userType and compared in saveData and bindAcknowledgeLayout.
	 */
	public static final String USER_TYPE_U = "U";
    /**
     * Group counterpart of the user-type code, equal to the "G" literal used when the
     * acknowledgement is assigned to caregiver groups.
     */
    public static final String USER_TYPE_G = "G";
    /**
     * Care-plan container parsed from response 217. In list mode bindHeader replaces its
     * CarePlanList with the filtered list, so recycler positions index into it, while allListCopy
     * keeps the full set.
     */
    public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;

	/**
	 * Picker action keys travel to the date-time picker and come back as KeyTag in
	 * onDateTimePicker1SetAction. A value changed here must also be changed in the literal it is
	 * compared against there.
	 */
	private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";

    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";
    private static final String ACTION_RESIDENTCONSENTDATE = "ACTION_RESIDENTCONSENTDATE";
    /**
     * The value, not the constant name, is the key sent by pickCarePlanRelativeConsentDateTime and
     * matched for authority consent dates.
     */
    private static final String ACTION_AUTHORITYCONSENTDATETIME = "TAG_AUTHORITYCONSENTDATETIME";

	/**
	 * Log tag; it is also used as the fragment-manager tag for the user and group selection
	 * dialogs.
	 */
	private static final String TAG = "DynamicCarePlanFragment";
	/**
	 * Request code of the document picker started in
	 * handleResidentConsentUploadDocumentSelectListener, checked again in onActivityResult.
	 */
	private static final int INTENT_RESIDENTCONSENT_UPLOADDOCUMENT = 1;
	/**
	 * Identifier handed to CaptureSignatureDialog, so CaptureSignatureDialogDone can tell that a
	 * returned signature belongs to resident consent.
	 */
	private static final String SIGNFORFEATUREIDENFIER_RESIDENTCONSENT = "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT";

	/**
	 * Alert assignment id taken from the fragment arguments. It is sent in the read-status request
	 * when the user acknowledges the alert, and is 0 when the fragment was created without it.
	 */
	int AlertAssignToID;
	String ConsentDocumentName;
	/**
	 * Argument string; when CommonFunctions.isTrue accepts it, the acknowledge button is shown in
	 * onCreateView.
	 */
	String IsFormRequireReadAck;

	/**
	 * Parallel arrays, one slot per entry of userList, that bindAssignTo fills and bindSelectedAck
	 * turns into the acknowledgement id and name strings.
	 */
	boolean[] ackCheckedNames;
	String[] ackDisplayNames;
	int[] ackUserIds;

	/**
	 * Parallel arrays, one slot per entry of userList, that bindNextReviewBy fills and
	 * bindSelectedNextReviewUsers turns into the next-review id and name strings.
	 */
	boolean[] assignToCheckedNames;
	String[] assignToDisplayNames;
	int[] assignToUserIds;

		
	
    /**
     * Caregiver groups offered in both user and group selection dialogs. onCreateView takes them
     * from the MobiApplication cache when it holds any, otherwise it loads them and stores the
     * result here. bindSelectedAck uses them to turn group ids into names.
     */
    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList = new ArrayList<>();

	CarePlanRelativeConsentAdapter relativeConsentAdapter;

	CheckBox IsSubstantialChange;
    Spinner statusFilter;
	Spinner spinPeriod;
	/**
	 * Set by handlePermission; displaySaveButton and displayCaseCloseButton show nothing while it
	 * is false.
	 */
	private boolean HasAddPermission;
    /**
     * Question layout last found by displayContent through its record identifier;
     * PageMenuLinksItemClicked only opens the assessment section by default while it is null.
     */
    ViewGroup vg;

    LinearLayout lltNextReview;
    TextView nextReviewBy;
    TextView last_closed_text_view;
    TextView last_reviewed_text_view;
    TextView collapse;
    TextView expand;
    Button btnHistory;
    Button btnAcknowledge;
	Button btnSaveReview;
	Button btnCloseCase;
	Button btnSave;
	Button btnSaveConsent;
	Button clear_button;
	TextView reviewbysaveid_hiddenview;
	EditText review_reviewername_edit_text;
	EditText review_reviewerdate_edit_text;
	ImageView review_reviewer_imageview;
	View assignToLayout;

	TextView noconsentrecordedinfo_textview;
	TextView empty;
	CheckBox isRequireAcknowledge;
	/**
	 * Copied from the selected header's IsEvaluation flag; showReviewHeaderButton shows the
	 * evaluation box only when it is true.
	 */
	boolean isRequireEvaluation;
	/**
	 * Copied from the selected header's IsRequireReview flag. It drives review-button visibility
	 * and canSaveAsNewRecord, and saveConsent sends it as IsDraft "Y".
	 */
	boolean isRequireReview;

	
	/**
	 * Signature file path returned by ConfirmByUserDialog for the reviewer;
	 * uploadReviewSignedDocument sends it after a successful review save, and resetEntry empties
	 * it.
	 */
	private String mReviewUserSignDocumentPath = "";

    //<!------------RELATED TO USER CONFIRMATION FOR REVIEW---------------
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;

	LinearLayout keyword_layout;
	EditText nextreview_edit_text, assessmentdatetime_edit_text, residentconsentdatetime_edit_text;
	ImageView nextreviewdatetime_image_view, assessmentdatetime_image_view, residentconsentdatetime_image_view;
	ImageView previous_image_view, next_image_view;

	TextView uploadfilename_textview, residentconsent_uploadeddocument_textview, auth_consent_req_count_msg_text_view;
    ImageView uploaddocument_imageview,
            residentconsent_uploadeddocument_edit_imageview;

	Spinner nextreviewoption_spinner_view;
	CSpinner prepareby_spinner;

	Button review_button;
	Button preview_button;
	ListView relativeconsent_listview;
	ImageView consentinfo_image_view, info, capturesignature_imageview;
	ImageView ivClose_CarePlanLink;
	GridView gridViewLink;

	ViewGroup relativeconsent_viewgroup, residentconsent_viewgroup;
	ViewGroup residentconsent_writemode_viewgroup, residentconsent_viewmode_viewgroup;

	LinearLayout consentLayout;

	RadioButton uploaddocument_radiobutton, createsignature_radiobutton;
	ViewGroup assessmentTopContainer;
	ViewGroup actionsection_container;
	ViewGroup lltDynamicContainer;
	ViewGroup lltConsentContainer;
    ViewGroup lltCarePlanLinkContainer;
	ViewGroup lltReviewContainer;
    ViewGroup currentDisplayQuestionViewGroup;
    ViewGroup dynamicContainer_utilities;
Button saveDraft;
Button aimsandgoal_button;
Button consent_button;
	Button assessment_button;
	Button careplan_button;

    public EditText edtEvaluation;
	public LinearLayout llEvaluation;
	TextView lblCarePlanName;
	RelativeLayout layoutv2;
	RelativeLayout scrollLayout;
	
	
	/**
	 * Status filter: the selected position becomes filteredBy and the header list is rebuilt. In
	 * bindHeader, 0 keeps every plan, 1 drops status "CC", 2 keeps "PR" or "PC", 3 keeps "CM", and
	 * 4 keeps statuses that isTrue accepts.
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
	 * Next-reviewer spinner. Its isActivated flag is set once bindNextReviewBy binds an adapter;
	 * saveData sends reviewer id 0 while it is false.
	 */
	CSpinner spinNextReviewBy;
	Switch switchShowSummary;

    TextView assignTo;
	Button periodicconsent_button;

    /**
     * Plan list in list mode; its adapter is built over the filtered CarePlanList, and item clicks
     * use the same positions.
     */
    RecyclerView recyclerView;
    /**
     * Plan the user is working on. Saves, previews and navigation read it, and reSelectCarePlan
     * swaps it for the reloaded object with the same CarePlanID.
     */
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;



    /**
     * Branch users from SOAP request 106, set in onParse. The spinners and the id-to-name arrays
     * are built from it, and every user-based binding returns early while it is null.
     */
    ArrayList<User> userList;
	/**
	 * "U" or "G": whether acknowledgement targets users or groups. It is set by the assign-to
	 * dialog or by bindAcknowledgeLayout from history, and decides which id string saveData sends.
	 */
	String userType;



    /**
     * Who must give consent according to the consent master. toggleResidentRelativeConsent sets
     * it; validateConsent rejects NONE, and saveConsent maps RESIDENT to "Y" and AUTHORITY to "N".
     */
    private enum eConsentByAssessmentMaster
	{
		NONE,
		RESIDENT,
		AUTHORITY
	}

	eConsentByAssessmentMaster consentByAssessmentMaster;

	/**
	 * Assessment ids taken from history by preFillAssessment. The latest one
	 * (mLoadedFormAssessmentID) is sent as CarePlanMasterID by every save and upload. The one
	 * before it is used to highlight text added since then. Both are 0 when there is no history.
	 */
	private int mPreLoadedFormAssessmentID;
	private int mLoadedFormAssessmentID;

	    /**
	     * Numbered consent workflow options with the same values that ConsentOptionFlag is
	     * compared against: 1 ad hoc, 2 periodic, 3 every care-plan change, with 4 and 5 being the
	     * not-required variants.
	     */
	    private final int WorkFlowOption1 = 1;
    private final int WorkFlowOption2 = 2;
    private final int WorkFlowOption3 = 3;
    private final int WorkFlowOption4 = 4;
    private final int WorkFlowOption5 = 5;

	    
    
    /**
     * Dialog ids with the same values as the literals used in the code: 1 is passed to the
     * endorsement dialog and checked in onLoginForAcknowledgmentAction, and 2 is the
     * ConfirmByUserDialog id checked in ConfirmByUserDone.
     */
    private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE = 1;
    private final int DIALOG_LOGINFORREVIEW = 2;
	
    
    /**
     * Both consent image views share one long-press handler, which can remove an attached file.
     * Returning true consumes the gesture for those two views, and any other view falls through
     * with false.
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
    
    
    
	/**
	 * A tap on the upload view picks or previews a document; a tap on the signature view captures
	 * or opens a signature.
	 */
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
	 * Reacts only when the upload option becomes checked. The upload controls are shown and the
	 * signature option is unchecked in code, so exclusivity between the two options is kept by
	 * this handler.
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
	 * Mirror of the upload handler: when the signature option is checked it shows the signature
	 * view and unchecks the upload option.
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

	
	
	
	/**
	 * Decrypted authority entries shown in the consent list. bindRelativeConsent fills it only
	 * while it is empty, so selections written into the entries by preFillAssessment or the
	 * adapter survive later rebinding. resetEntry clears the per-entry fields but keeps the
	 * entries.
	 */
	ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent>();

    /**
     * Unique file name chosen by saveConsent and sent in request 240;
     * uploadResidentConsentDocument reuses it after the 240 success, so the consent record and the
     * uploaded document carry the same name.
     */
    private String mAttachmentSaveConsentFileName = "";
	/**
	 * Text pieces joined for the consent info dialog. bindConsentMaster sets the option message
	 * and the notes, and toggleResidentRelativeConsent sets the capable or incapable wording.
	 */
	private String mResidentConsentAssessmentMessage = "", 
						mConsentOptionMessage ="", mResidentConsentAssessmentMessage1 = "";
	
	
	/**
	 * Draft save: saveData(false) sends IsDraft "Y". The validation is the same as for a final
	 * save.
	 */
	View.OnClickListener listenerSaveDraft = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            saveData(false);
        }
    };

	/**
	 * Final save: saveData(true) sends IsDraft "N".
	 */
	View.OnClickListener listenerSave = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) 
		{
			saveData(true);			
		}
	};
	
	/**
	 * Closing a case first needs an endorsing login; closeCase runs only when that dialog calls
	 * back with action 1.
	 */
	View.OnClickListener listenerCloseCase = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) 
		{
			closeCaseShowEndorsement();						
		}
	};
	
	
	/**
	 * Opens the picker seeded with the current assessment date; the chosen value comes back under
	 * ACTION_ASSESSMENT_DATE and also recomputes the next review date.
	 */
	View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment", "ACTION_ASSESSMENT_DATE", getString(R.string.label_assessmentdate), assessmentDateTimeCalendar);
		}
	};
	
	/**
	 * Opens the picker seeded with the current next review date; the result is stored under
	 * ACTION_NEXT_REVIEW_DATE.
	 */
	View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment", "ACTION_NEXT_REVIEW_DATE", getString(R.string.next_review_date), nextReviewDateTimeCalendar);

		}
	};

	/**
	 * Opens the picker for the resident's consent date and time; saveConsent sends the result.
	 */
	View.OnClickListener onResidentConsentDateClickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment", "ACTION_RESIDENTCONSENTDATE", getString(R.string.label_datetime), residentConsentDateTimeCalendar);
		}
	};
	

	/**
	 * Changing the next-review interval recomputes the next review date from the assessment date.
	 */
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
	/**
	 * Position of the period spinner. loadHistory maps 0 to all history and 1 to 3 to ranges
	 * starting on the first day of the month one to three months back.
	 */
	int loadDuration;
	/**
	 * Starts at 1, the position onCreateView selects, which hides closed ("CC") plans.
	 */
	int filteredBy = 1;

	/**
	 * Copy of mLoadedFormAssessmentID taken when a consent is saved.
	 */
	int carePlanMasterID;
	/**
	 * Totals per category, counted by bindCarePlanData.
	 */
	int totalAssessmentQuestionCount;
	int totalAimsGoalQuestionCount;
	int totalCarePlanQuestionCount;
    
    /**
     * One-based position of the question on show in each category. 0 means none yet;
     * displayContent moves it to 1 when the category has questions.
     */
    int currentAssessmentQuestionCount;
	int currentAimsGoalQuestionCount;
	int currentCarePlanQuestionCount;

		/**
		 * Record-identifier prefixes. bindCarePlanData and displayContent build the same strings
		 * with literals, for example the third assessment question becomes "AS_PRE_3".
		 */
		final String QUESTIONPREFIX_ASSESSMENT = "AS_PRE_";
    final String QUESTIONPREFIX_AIMSGOAL = "AIMS_PRE_";
    final String QUESTIONPREFIX_CAREPLAN = "CARE_PRE_";

    /**
     * Separator between answers in a preview item. String.split treats it as a regular expression,
     * but "!!!" holds no special characters, so it splits literally.
     */
    private String PREVIEW_SPLIT_STRING = "!!!";

	/**
	 * Next-review choices as comma-joined ids and ", "-joined names; saveData sends the id
	 * strings.
	 */
	String selectedAssignToUserNames;
	String selectedAssignToUserIDs;
	String selectedAssignToGroupIDs;
    /**
     * Acknowledgement choices in the same comma-joined form; saveData sends one of the id strings
     * depending on userType.
     */
    String selectedackUserNames;
    String selectedAckUserIDs;
    String selectedAckGroupIDs;

	
    // Review is confirmed either by signature or by user name
    public final String REVIEWBYSIGNATURE = "S";
    public final String REVIEWBYUSERNAME = "U";


    // History button and showing list
    View.OnClickListener listenerHistory = new View.OnClickListener()
    {      
		@Override
		public void onClick(View v) 
		{
			// Defaults used when there is no consent master: no authority list, flag 0 and an
			// empty effective date.
			ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> currentCPCRelativeConsentList = null;
			int currentConsentOptionFlag = 0;
			String currentNextReviewEffectiveDate = "";

			if(dynamicCarePlanItem != null && dynamicCarePlanItem.CarePlanConsentMaster != null)
			{
				currentCPCRelativeConsentList = dynamicCarePlanItem.CarePlanConsentMaster.CarePlanConsentAuthorityList;
				currentConsentOptionFlag = dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag;
				currentNextReviewEffectiveDate = dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate;
			}

			// The history dialog gets the selected plan, which can still be null here, together
			// with the consent settings of the container.
			DialogDynamicCarePlanHistory dialogObj = DialogDynamicCarePlanHistory.newInstance(selectedCarePlanObject,
					currentCPCRelativeConsentList, currentConsentOptionFlag,
					currentNextReviewEffectiveDate);
			dialogObj.show(getActivity().getSupportFragmentManager(), "DialogDynamicCarePlanHistory");
		}
	};
	

	/**
	 * Long-pressing the plan name shows its full text as an accessibility toast. It returns false
	 * when the fragment is detached or the view is not a TextView, so default long-press handling
	 * then goes on.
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
	 * Each section button switches the visible section and then shows the current question of that
	 * section.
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
	 * Builds the printable preview as HTML from the answers currently entered on screen, not from
	 * saved history, so unsaved edits appear. It then hands the HTML to the print dialog.
	 */
	View.OnClickListener listenerPreview = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Without a selected plan that has questions there is nothing to print, and a
			// validation toast is shown.
			if(selectedCarePlanObject == null || selectedCarePlanObject.QuestionList == null)
			{
				AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplantoviewpreview));
				return;
			}

			String carePlanName = CommonFunctions.convertToString(selectedCarePlanObject.CarePlanName);
			StringBuilder htmlBuilder = new StringBuilder();
			// The header takes the resident's name and reference number.
			htmlBuilder.append(getPrintFormHeader(carePlanName, theResident.getPatientName(), theResident.getPatientReferenceNo()));
			htmlBuilder.append(addHorizontalLineHTML());

			// Uses the assessment date held in memory, which preFillAssessment and resetEntry set
			// to the current time.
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
				// The reviewer username is stored encrypted and decrypted here; all server dates
				// go through the same 24-hour client format.
				createdBy = CommonUtils.convertString(selectedCarePlanObject.HistoryList.get(0).CreatedBy);
				createdDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedCarePlanObject.HistoryList.get(0).CreatedDate);
				updatedBy = CommonUtils.convertString(selectedCarePlanObject.HistoryList.get(0).UpdatedBy);
				updatedDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedCarePlanObject.HistoryList.get(0).UpdatedDate);
				reviewedBy = CommonUtils.convertString(CryptHelper.getCryptLibObj().decrypt(selectedCarePlanObject.HistoryList.get(0).ReviewByUsername));
				reviewedDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(selectedCarePlanObject.HistoryList.get(0).ReviewDate);
			}

			// Blocks are added only for values that are not empty.
			htmlBuilder.append(getPreviewHtmlContent_Basic(assessmentDate, createdBy, createdDate, updatedBy,
					updatedDate, reviewedBy, reviewedDate));

			// Sections follow in a fixed order (assessment, aims and goals, care plan), and each
			// appears only when its header is visible for the plan.
			if(CommonFunctions.isTrue(selectedCarePlanObject.AssessmentSectionHeaderVisible))
			{
				// The button text carries a "(n/m)" counter added by setSubSectionTitle; it is
				// stripped so the printed heading shows only the section name.
				String sectionName = getHintRemovedSectionName(assessment_button.getText().toString());
				htmlBuilder.append(getTextViewHTML(sectionName, true));
				htmlBuilder.append(addLineBreakHTML());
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

			// The file name joins the plan name and the print time in the user's date-time format.
			String printedDate = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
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
     * Active section: 0 none, 1 assessment, 2 aims and goals, 3 care plan, 4 consent, 5 review.
     * The save buttons, navigation and question counters all branch on it.
     */
    private int currentSelectedSubSectionID;
		
	
	/**
	 * Section ids. Consent is 4 and review is 5 even though they are declared in a different
	 * order; displaySaveButton and toggleSubSection use the literal numbers.
	 */
	private final int SUBSECTION_ASSESSMENT = 1;
    private final int SUBSECTION_AIMSANDGOALS = 2;
    private final int SUBSECTION_CAREPLAN = 3;
	private final int SUBSECTION_REVIEW = 5;
	private final int SUBSECTION_CONSENT= 4;
	/**
	 * Caregiver groups from the container, set on each 217 response that has a consent master;
	 * bindSelectedNextReviewUsers uses them to turn group ids into names.
	 */
	ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups = new ArrayList<SDMCarePlanContainer.CareGiverGroup>();

	
	
    // Receiving request and command for broadcast
    private DynamicCarePlanRefreshRequest receiverCarePlanRefreshRequest = new DynamicCarePlanRefreshRequest();
    /**
     * Full snapshot of the loaded plans, rebuilt on each 217 response. bindHeader filters from it
     * because it overwrites the container's CarePlanList with the filtered result.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> allListCopy = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>();
	/**
	 * Any "ACTION_FORMREFRESHREQUEST" broadcast received while the fragment is started forces a
	 * fresh load of the container.
	 */
	public class DynamicCarePlanRefreshRequest extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			loadData(true);

		}
	}

	/**
	 * Consent option and effective date of the consent master at load time. Headers can overwrite
	 * the master's values, and these copies are used to restore them.
	 */
	String globalConsentWorkflowOptions, globalNextReviewEffectiveDate;
	/**
	 * Working date-times for assessment, consent, next review and review; they are converted to
	 * server strings only when a request is built.
	 */
	Calendar assessmentDateTimeCalendar = Calendar.getInstance();
	Calendar residentConsentDateTimeCalendar = Calendar.getInstance();
	Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
	Calendar reviewDateTimeCalendar = Calendar.getInstance();
    //!------------>

    PatientProfile theResident;
    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; state comes
     * from the arguments set by newInstance.
     */
    public DynamicCarePlanFragment() {

	}
	
	/**
	 * Stores the resident as a serializable argument so onCreate can read it back.
	 */
	public static DynamicCarePlanFragment newInstance(PatientProfile theResident )
	{
		DynamicCarePlanFragment fragment = new DynamicCarePlanFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);		
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Variant opened from an alert: it also passes the read-acknowledge flag and the alert
	 * assignment id.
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

    //region Overriden Android Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both factories set arguments, so getArguments is not null here; when the alert arguments
        // are absent the flag is null and the id is 0.
        super.onCreate(savedInstanceState);

        this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        this.IsFormRequireReadAck = getArguments().getString("IsFormRequireReadAck");
        this.AlertAssignToID = getArguments().getInt("AlertAssignToID");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so refresh broadcasts arrive only while the
        // screen is visible; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(requireContext(), this.receiverCarePlanRefreshRequest
                ,new IntentFilter("ACTION_FORMREFRESHREQUEST"),ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws, so any failure here is
            // ignored.
            getActivity().unregisterReceiver(this.receiverCarePlanRefreshRequest);
        }catch (Exception ex){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view first, because the init calls at the end (listeners, permission, load)
        // touch them.
        View view = inflater.inflate(R.layout.layout_dynamiccareplan, container, false);

        btnHistory = view.findViewById(R.id.btnHistory);
        btnAcknowledge = view.findViewById(R.id.btnAcknowledge);
        saveDraft = view.findViewById(R.id.saveDraft);
        btnSave = view.findViewById(R.id.btnSave);
        btnSaveConsent = view.findViewById(R.id.btnSaveConsent);
        btnSaveReview = view.findViewById(R.id.btnSaveReview);
        btnCloseCase = view.findViewById(R.id.btnCloseCase);
        lltCarePlanLinkContainer = view.findViewById(R.id.lltCarePlanLinkContainer);
        ivClose_CarePlanLink = view.findViewById(R.id.ivClose_CarePlanLink);
        lltDynamicContainer = view.findViewById(R.id.lltDynamicContainer);
        lltReviewContainer = view.findViewById(R.id.lltReviewContainer);
        lltConsentContainer = view.findViewById(R.id.lltConsentContainer);
        IsSubstantialChange = view.findViewById(R.id.IsSubstantialChange);

        consentLayout = view.findViewById(R.id.consentLayout);
        consentLayout.setVisibility(View.GONE);

        dynamicContainer_utilities = view.findViewById(R.id.dynamicContainer_utilities);
        assessment_button = view.findViewById(R.id.assessment_button);
        aimsandgoal_button = view.findViewById(R.id.aimsandgoal_button);
        careplan_button = view.findViewById(R.id.careplan_button);
        review_button = view.findViewById(R.id.review_button);
        consent_button = view.findViewById(R.id.consent_button);
        periodicconsent_button = view.findViewById(R.id.periodicconsent_button);
        noconsentrecordedinfo_textview = view.findViewById(R.id.noconsentrecordedinfo_textview);
        previous_image_view = view.findViewById(R.id.previous_image_view);
        next_image_view = view.findViewById(R.id.next_image_view);
        clear_button = view.findViewById(R.id.clear_button);
        preview_button = view.findViewById(R.id.preview_button);
        assessmentdatetime_edit_text = view.findViewById(R.id.assessmentdatetime_edit_text);
        assessmentdatetime_image_view = view.findViewById(R.id.assessmentdatetime_image_view);
        nextreview_edit_text = view.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = view.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = view.findViewById(R.id.nextreviewoption_spinner_view);

        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        spinNextReviewBy.listener = this;

        prepareby_spinner = view.findViewById(R.id.prepareby_spinner);


        last_reviewed_text_view = view.findViewById(R.id.last_reviewed_text_view);
        last_closed_text_view = view.findViewById(R.id.last_closed_text_view);
        auth_consent_req_count_msg_text_view = view.findViewById(R.id.auth_consent_req_count_msg_text_view);
        relativeconsent_viewgroup = view.findViewById(R.id.relativeconsent_viewgroup);
        residentconsent_viewgroup = view.findViewById(R.id.residentconsent_viewgroup);
        relativeconsent_listview = view.findViewById(R.id.relativeconsent_listview);
        uploaddocument_imageview = view.findViewById(R.id.uploaddocument_imageview);
        capturesignature_imageview = view.findViewById(R.id.capturesignature_imageview);
        uploaddocument_radiobutton = view.findViewById(R.id.uploaddocument_radiobutton);
        createsignature_radiobutton = view.findViewById(R.id.createsignature_radiobutton);
        uploadfilename_textview = view.findViewById(R.id.uploadfilename_textview);
        residentconsentdatetime_edit_text = view.findViewById(R.id.residentconsentdatetime_edit_text);
        residentconsentdatetime_image_view = view.findViewById(R.id.residentconsentdatetime_image_view);
        assessmentTopContainer = view.findViewById(R.id.assessmentTopContainer);
        lltNextReview = view.findViewById(R.id.lltNextReview);
        consentinfo_image_view = view.findViewById(R.id.consentinfo_image_view);
        review_reviewername_edit_text = view.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = view.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = view.findViewById(R.id.review_reviewer_imageview);

        reviewbysaveid_hiddenview = view.findViewById(R.id.reviewbysaveid_hiddenview);

        residentconsent_uploadeddocument_textview = view.findViewById(R.id.residentconsent_uploadeddocument_textview);
        residentconsent_uploadeddocument_edit_imageview = view.findViewById(R.id.residentconsent_uploadeddocument_edit_imageview);
        residentconsent_viewmode_viewgroup = view.findViewById(R.id.residentconsent_viewmode_viewgroup);
        residentconsent_writemode_viewgroup = view.findViewById(R.id.residentconsent_writemode_viewgroup);


        gridViewLink = view.findViewById(R.id.gridViewLink);
        lblCarePlanName = view.findViewById(R.id.lblCarePlanName);

        statusFilter = view.findViewById(R.id.statusFilter);

        layoutv2 = view.findViewById(R.id.layoutv2);
        recyclerView = view.findViewById(R.id.recyclerView);
        empty = view.findViewById(R.id.empty);
        view.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(R.id.btnDailyReportHistory)).setText(
                ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string
                        .button_daily_reporty))
        );

        // The daily report history needs a plan id, so without a selected plan only a toast is
        // shown.
        view.findViewById(R.id.btnDailyReportHistory).setOnClickListener(view1 -> {
            if (this.selectedCarePlanObject != null) {
                KtCommonUtils
                        .showDailyReportHistory(
                                requireActivity(),
                                getLayoutInflater(),
                                "",
                                this.selectedCarePlanObject.CarePlanID,
                                this.theResident.getPatientReferenceNo()
                        );
            } else
                Toast.makeText(getContext(), "Please select care plan again", Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.btnMcaOne).setVisibility(View.VISIBLE);

        // The mental capacity tool kit opens in the main content frame, but only after a plan has
        // been chosen.
        view.findViewById(R.id.btnMcaOne).setOnClickListener(view1 -> {
            if (this.selectedCarePlanObject != null) {
                MentalCapacityToolKitListFragment frag = MentalCapacityToolKitListFragment.newInstance(theResident);
                AppUtils.addFragmentPanel(requireActivity().getSupportFragmentManager(), R.id.content_frame, frag, false, MentalCapacityToolKitListFragment.TAG);
            } else
                Toast.makeText(getContext(), "Please select care plan again", Toast.LENGTH_SHORT).show();
        });


        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Positions map into dynamicCarePlanItem.CarePlanList, the same filtered list the adapter
        // was built from. Selecting here only loads the history; response 266 then runs
        // preFillAssessment.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            if (dynamicCarePlanItem != null && dynamicCarePlanItem.CarePlanList != null && dynamicCarePlanItem.CarePlanList.size() > position) {
                selectedCarePlanObject = dynamicCarePlanItem.CarePlanList.get(position);
                loadHistory(selectedCarePlanObject.CarePlanID);
            }
        });


        expand = view.findViewById(R.id.expand);
        scrollLayout = view.findViewById(R.id.scrollLayout);
        collapse = view.findViewById(R.id.collapse);
        keyword_layout = view.findViewById(R.id.keyword_layout);
        nextReviewBy = view.findViewById(R.id.nextReviewBy);
        info = view.findViewById(R.id.info);
        spinPeriod = view.findViewById(R.id.spinPeriod);
        switchShowSummary = view.findViewById(R.id.switchShowSummary);

        // Shows a fixed info message about the data-loading period.
        info.setOnClickListener(v -> {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.show();
        });

        // Re-applies the current position before attaching the listener.
        final int selected = spinPeriod.getSelectedItemPosition();
        spinPeriod.setSelection(selected, false);
        spinPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A new period reloads the history of the selected plan with the new date range.
                loadDuration = position;
                if (selectedCarePlanObject != null) loadHistory(selectedCarePlanObject.CarePlanID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Checked shows the summary grid and unchecked the list; the label shows the other mode
        // and the headers are rebound.
        switchShowSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchShowSummary.setText(isChecked ? R.string.show_list : R.string.show_summary);
                bindHeader();
            }
        });

        // Expand and collapse only swap which of the two views is visible.
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
            }
        });

        collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.GONE);
            }
        });


        // ============== Evaluation ===========
        llEvaluation = view.findViewById(R.id.llEvaluation);
        edtEvaluation = view.findViewById(R.id.edtEvaluation);

        actionsection_container = view.findViewById(R.id.actionsection_container);

        // The acknowledge button appears only for alert-opened screens whose flag isTrue accepts.
        btnAcknowledge.setVisibility(View.GONE);
        if (CommonFunctions.isTrue(IsFormRequireReadAck)) {
            btnAcknowledge.setVisibility(View.VISIBLE);
        }

        btnAcknowledge.setOnClickListener(view12 -> {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
            builder.setTitle(R.string.dialog_acknowlegement_title);
            builder.setMessage(R.string.acknowlegement_message);
            builder.setPositiveButton(R.string.label_acknowledge, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    showProgressIndicator();
                    // The read-status request carries the session token, a fixed "1" and the alert
                    // assignment id.
                    final RequestReadAlertItem requestReadAlertItem = new RequestReadAlertItem(
                            SharedPreferenceUtils.getTokenId(getContext()),
                            "1",
                            AlertAssignToID

                    );

                    ApiClient.getClient(getContext()).create(ApiInterface.class).
                            saveAlertCarePlanReadStatus(requestReadAlertItem).enqueue(new Callback<BooleanCommonResponse>() {
                        @Override
                        public void onResponse(Call<BooleanCommonResponse> call, Response<BooleanCommonResponse> response) {
                            // Asks the alert list to reload whatever the outcome, since the read
                            // status may have changed on the server.
                            AlertListFragment.isRequireReload = true;
                            hideProgressIndicator();
                            // Only a successful body with a success status hides the acknowledge
                            // button; otherwise the button stays for another try.
                            if (response.isSuccessful() && response.body() != null && response.body().status.getSuccess()) {
                                hideProgressIndicator();
                                btnAcknowledge.setVisibility(View.GONE);
                                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<BooleanCommonResponse> call, Throwable t) {
                            hideProgressIndicator();
                            dialog.cancel();
                        }
                    });

                }
            });
            builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            android.app.AlertDialog d = builder.create();
            d.setCancelable(false);
            d.show();
        });


        // Start-up order: reset visibility, wire listeners, set titles and permissions, then start
        // the user (106) and container (217) loads, whose results arrive through callbacks.
        togglePeriodicConsentLink(false);
        toggleNoConsentRecordedMessage(false);
        toggleSubSection(0);
        toggleResidentRelativeConsent(false, false);
        attachListener();
        setSubSectionTitle();
        initClearSelection();
        toggleNavigations();
        toggleCarePlanSubItemAction(false);
        initToggleScreen();
        handlePermission();
        loadUserData();
        loadData(false);
        setLabel();
        // Brings the consent controls in line with the radio buttons' initial state; when neither
        // is checked all three controls stay invisible.
        toggleResidentConsentDocumentOption(uploaddocument_radiobutton.isChecked(), createsignature_radiobutton.isChecked());
        // Opens the plan menu unless a plan name is waiting to be navigated to.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CarePlanMainFragment.mNavigationToCarePlanName)) {
            openCarePlanMenuList();
        }

        // With a null argument this returns at once, so nothing is selected until data arrives.
        handleCarePlanSelected(null);

        // The listener is attached before setSelection(1), so position 1 goes through it and sets
        // filteredBy.
        statusFilter.setOnItemSelectedListener(filterListener);
        statusFilter.setSelection(1);


        // Picks the next reviewers. The dialog is seeded with the acknowledgement ids and
        // caregiver groups, and the result is written to the next-review selection strings.
        nextReviewBy.setOnClickListener(view13 -> {
            if (userList != null) {
                final UserAndGroupSelectionDialog dialog = UserAndGroupSelectionDialog.newInstance(
                        selectedAckUserIDs,
                        UserGroupList,
                        selectedAckGroupIDs,
                        theResident.getPatientReferenceNo()
                );
                dialog._listener = new UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner() {

                    @Override
                    public void onUsersSelectedIds(ArrayList<UserModel> listUser, ArrayList<UserModel> listUserGroup) {
                        // A null user list ends the callback without changing the current
                        // selection.
                        if (listUser == null) {
                            return;
                        }

                        // Builds comma-joined ids and ", "-joined names; for users 12 and 15 the
                        // ids are "12,15," before removeLastString drops the last comma.
                        StringBuilder userids = new StringBuilder();
                        StringBuilder userNames = new StringBuilder();
                        String name = "";
                        for (UserModel userModel : listUser) {
                            userids.append(CommonFunctions.convertToString(userModel.UserID) + ",");
                            name = userModel.UserDisplayName;

                            // A user without a display name is shown by username.
                            if (Strings.isEmptyOrWhitespace(name)) {
                                name = userModel.Username;
                            }
                            userNames.append(name + ", ");
                        }

                        StringBuilder GroupIds = new StringBuilder();
                        StringBuilder GroupNames = new StringBuilder();

                        for (UserModel userGroup : listUserGroup) {
                            GroupIds.append(CommonFunctions.convertToString(userGroup.UserID) + ",");

                            name = userGroup.UserDisplayName;

                            if (Strings.isEmptyOrWhitespace(name)) {
                                name = userGroup.Username;
                            }
                            GroupNames.append(name + ", ");
                        }


                        selectedAssignToUserIDs = "";
                        selectedAssignToUserNames = "";
                        selectedAssignToGroupIDs = "";

                        // Group names are written first and user names replace them whenever any
                        // user was chosen, so with both kinds picked the label lists users only
                        // while both id strings are kept.
                        if (GroupIds.length() > 0) {
                            selectedAssignToGroupIDs = CommonUtils.removeLastString(GroupIds.toString(), ",");
                            selectedAssignToUserNames = CommonUtils.removeLastString(GroupNames.toString(), ", ");
                        }

                        if (userids.length() > 0) {
                            selectedAssignToUserIDs = CommonUtils.removeLastString(userids.toString(), ",");
                            selectedAssignToUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
                        }

                        displayNextReviewByNames();
                    }
                };
                dialog.show(getActivity().getSupportFragmentManager(), TAG);
            }
        });
        nextReviewBy.setText("Select");

        // With users already present, the next-review arrays are rebuilt with nothing selected.
        if (userList != null) {
            bindNextReviewBy("", "");
            selectedAssignToUserIDs = "";
            selectedAssignToGroupIDs = "";

        }


        isRequireAcknowledge = view.findViewById(R.id.isRequireAcknowledge);
        assignToLayout = view.findViewById(R.id.assignToLayout);
        assignTo = view.findViewById(R.id.assignTo);

        // Uses the application-wide group cache when it has entries, and loads it otherwise.
        if (MobiApplication.careGiverGroupList != null && MobiApplication.careGiverGroupList.size() > 0) {
            UserGroupList =  MobiApplication.careGiverGroupList;
        }
        if (UserGroupList == null || UserGroupList.size() == 0) {
            showProgressIndicator();
            // Keeps the progress indicator until the group list arrives; hiding it goes through
            // runOnUiThread and is skipped while the fragment is being removed.
            MobiApplication.loadCareGiverGroupList(true, new MobiApplication.CareGiverGroupCallback() {
                @Override
                public void onLoadSuccess(ArrayList<UserAndGroupSelectionDialog.UserGroup> loadedGroups) {
                    UserGroupList = loadedGroups;
                    if (!isRemoving()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressIndicator();
                            }
                        });

                    }
                }
            });
        }
        // The assign-to row is shown only while acknowledgement is required.
        isRequireAcknowledge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                assignToLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        // Picks the users or groups that must acknowledge the saved plan, starting from the
        // current acknowledgement selection.
        assignTo.setOnClickListener(view14 -> {
            final UserAndGroupSelectionDialog dialog = UserAndGroupSelectionDialog.newInstance(
                    selectedAckUserIDs,
                    UserGroupList,
                    selectedAckGroupIDs,
                    theResident.getPatientReferenceNo()
            );
            dialog._listener = new UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner() {

                @Override
                public void onUsersSelectedIds(ArrayList<UserModel> listUser, ArrayList<UserModel> listUserGroup) {
                    if (listUser == null) {
                        return;
                    }

                    // Any chosen user makes the type "U"; only when no user but at least one group
                    // was chosen does it become "G". Otherwise the previous type stays.
                    if (listUser != null && listUser.size() > 0) {
                        userType = "U";
                    } else {
                        if (listUserGroup != null && listUserGroup.size() > 0)
                            userType = "G";
                    }
                    StringBuilder userids = new StringBuilder();
                    StringBuilder userNames = new StringBuilder();
                    String name = "";
                    for (UserModel userModel : listUser) {
                        userids.append(CommonFunctions.convertToString(userModel.UserID) + ",");
                        name = userModel.UserDisplayName;

                        if (Strings.isEmptyOrWhitespace(name)) {
                            name = userModel.Username;
                        }
                        userNames.append(name + ", ");
                    }

                    StringBuilder GroupIds = new StringBuilder();
                    StringBuilder GroupNames = new StringBuilder();

                    for (UserModel userGroup : listUserGroup) {
                        GroupIds.append(CommonFunctions.convertToString(userGroup.UserID) + ",");

                        name = userGroup.UserDisplayName;

                        if (Strings.isEmptyOrWhitespace(name)) {
                            name = userGroup.Username;
                        }
                        GroupNames.append(name + ", ");
                    }


                    selectedAckUserIDs = "";
                    selectedackUserNames = "";
                    selectedAckGroupIDs = "";

                    // As for next review: user names replace group names in the label when both
                    // kinds were chosen.
                    if (GroupIds.length() > 0) {
                        selectedAckGroupIDs = CommonUtils.removeLastString(GroupIds.toString(), ",");
                        selectedackUserNames = CommonUtils.removeLastString(GroupNames.toString(), ", ");
                    }

                    if (userids.length() > 0) {
                        selectedAckUserIDs = CommonUtils.removeLastString(userids.toString(), ",");
                        selectedackUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
                    }

                    displayAssignToNames();

                }
            };
            dialog.show(getActivity().getSupportFragmentManager(), TAG);
        });

        return view;
    }

	/**
	 * Rebuilds the document panel: one header row, then one row per plan in the current
	 * CarePlanList with its document count. Upload and row taps open the resident detail screen
	 * for that plan.
	 */
	void bindCarePlanDocumentLayout() {
		if(dynamicCarePlanItem==null || dynamicCarePlanItem.CarePlanList==null)return;

		keyword_layout.removeAllViews();
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_care_plan_document_header, null);
		keyword_layout.addView(headerView);

		for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader data : dynamicCarePlanItem.CarePlanList) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_care_plan_document, null);
			TextView name = (TextView)view.findViewById(R.id.planName);
			TextView size = (TextView)view.findViewById(R.id.size);
			Button btnUpload = (Button) view.findViewById(R.id.btnUpload);
			name.setText(data.CarePlanName);

			// Uses the singular unless there are more than one, so 0 gives "0 Document", 1 gives
			// "1 Document" and 3 gives "3 Documents".
			String total= data.TotalResientDocuments>1?(data.TotalResientDocuments+" Documents"):(data.TotalResientDocuments+" Document");
			size.setText(total);
			// The upload button passes only the plan id.
			btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ResidentDetailActivity.class);
					intent.putExtra("THE_RESIDENT", theResident);
					intent.putExtra("EXTRA_ARGUMENT1", data.CarePlanID);
					startActivity(intent);
				}
			});

			// A row tap also passes EXTRA_ARGUMENT2 = true, which the upload button leaves out.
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

	/**
	 * Underlines the periodic consent label so it reads as a link.
	 */
	private void setLabel() {
		Resources resources = this.getResources();
		SpannableString ss = CommonUIFunctions.getUnderlineSpannableString(resources.getString(R.string.periodicconsent_button));
		periodicconsent_button.setText(ss);
	}

	/**
	 * Opens a plan requested from outside through CarePlanMainFragment's static fields. A positive
	 * id takes precedence over the name, and the first matching header is opened through
	 * PageMenuLinksItemClicked. The fields are cleared after a successful assessment save.
	 */
	private void handleNavigationToCarePlan() {
		try {
			if (dynamicCarePlanItem == null || dynamicCarePlanItem.CarePlanList == null) return;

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
			ExceptionHelper.HandleException(e);
		}

	}

	/**
	 * Without either add or edit permission for dynamic care plans, the save and close buttons are
	 * hidden and every date, review, evaluation and consent input is disabled; with either one,
	 * they are enabled.
	 */
	void handlePermission(){
		//reset controls permission
		HasAddPermission = true;
	
		if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DYNAMICCAREPLAN")
		&& !PermissionHelper.ResidentMenuCanEdit("TABL_R_DYNAMICCAREPLAN")){
			
			btnSave.setVisibility(View.GONE);
			saveDraft.setVisibility(View.GONE);
			btnCloseCase.setVisibility(View.GONE);
			
			// Later visibility updates read this flag, so buttons hidden here are not shown again
			// by displaySaveButton or displayCaseCloseButton.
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

	/**
	 * Hides every save button, then shows the ones that fit the active section, but only with
	 * permission and a selected plan.
	 */
	private void displaySaveButton(){
		//reset button display
		btnSave.setVisibility(View.GONE);
		saveDraft.setVisibility(View.GONE);
		btnSaveConsent.setVisibility(View.GONE);
		btnSaveReview.setVisibility(View.GONE);

		if(HasAddPermission && selectedCarePlanObject!=null){

			// sub sections 1, 3 and 2 use the regular save, 4 the consent save and 5 the review save
			if(currentSelectedSubSectionID == 1 || currentSelectedSubSectionID == 3 || currentSelectedSubSectionID == 2) {
			 	// The question sections share the final and the draft save.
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

		// The consent save copies consentLayout's visibility, so it shows only when
		// showConsentContentLayout decided consent is due.
		btnSaveConsent.setVisibility(consentLayout.getVisibility());
	}

	private void displayCaseCloseButton(){

		// The close-case button is shown when the latest history entry is not a draft; when it is
		// a draft the button keeps its current visibility. Without permission, a selection or
		// history it is hidden.
		if(HasAddPermission && selectedCarePlanObject!=null && selectedCarePlanObject.HistoryList!=null && selectedCarePlanObject.HistoryList.size()>0){

			if(CommonFunctions.isFalse(selectedCarePlanObject.HistoryList.get(0).IsDraft)){
				btnCloseCase.setVisibility(View.VISIBLE);
			}

		} else {
			btnCloseCase.setVisibility(View.GONE);
		}
	}

	/**
	 * The users arrive later through onResponse (106), ParserGetUserListRecord and onParse, which
	 * binds both user spinners.
	 */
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

	/**
	 * Shown: the plan actions appear and the save and close buttons are worked out again. Hidden:
	 * the clear link turns INVISIBLE, not GONE, so it keeps its space.
	 */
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
			clear_button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Wires the fixed listeners once. The two consent image views carry both click and long-press
	 * handlers.
	 */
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
				// The info dialog joins the capability message, the consent notes, the option
				// description and a fixed explanation.
				String infoText = mResidentConsentAssessmentMessage;
				String infoText1 = mResidentConsentAssessmentMessage1;
				String infoText2 = mConsentOptionMessage;
				String infoText3 = getString(R.string.info_careplanresidentconsent);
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
					// The global options are set only when a consent master existed at load, so
					// the master is present whenever this runs.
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
				if(!isAdded()){
					return;
				}
				
				// The tag holds the document URL set by preFillAssessment.
				String filePath = CommonFunctions.convertToString(residentconsent_uploadeddocument_textview.getTag(R.string.tag_filepath));

				MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
				try{
					String[] queryStringItems = filePath.split("&");
					String newFileName = "";

					// replace the FileName query value with the care plan master id and the document's extension
					for (String decodedParam : queryStringItems) {
						// Rewrites the FileName query value to the latest assessment id plus the
						// extension of the stored document name; for example FileName=scan.pdf
						// with id 57 and name consent.pdf becomes 57.pdf. If no FileName pair
						// exists, newFileName stays empty.
						String[] query = decodedParam.split("=");

						if(query != null && query.length > 0){
							for (String text : query) {
								if("FileName".equals(text)) {
									String org_filename = query[1];
									String fileExtension = MimeTypeMap.getFileExtensionFromUrl(ConsentDocumentName);
									newFileName = filePath.replace(org_filename, mLoadedFormAssessmentID + "." + fileExtension);
									break;
								}
							}
						}
					}

					Uri uri = Uri.parse(newFileName);

					// Preview failures are ignored.
					mediaUtilFunctions.showDocPreview(uri,getActivity(),true,"");
				}catch(Exception e){

				}
			}
		});

		residentconsent_uploadeddocument_edit_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit icon swaps the read-only consent summary for the input controls so a
				// new consent can be recorded.
				residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
				residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
			}
		});

		lblCarePlanName.setOnLongClickListener(listenerHeaderLongClicked);


		periodicconsent_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens bulk consent for the whole container and the resident.
				DialogBulkConsent_DynamicCarePlan.newInstance(dynamicCarePlanItem,theResident).show(getActivity().getSupportFragmentManager(), DialogBulkConsent_DynamicCarePlan.TAG);
			}
		});
	}



    /**
     * Shows the care plan link list.
     */

    private void openCarePlanMenuList(){
        // The link container holds the plan grid and list; the plan-name label and start-up open
        // it.
        lltCarePlanLinkContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Closed from its close icon or once a plan is picked.
     */
    private void hideCarePlanMenuList(){
        lltCarePlanLinkContainer.setVisibility(View.GONE);
    }


    /**
     * this is to handle the authorized person list for review
     */

    private void showLoginForReview() {
        // Works out who may confirm a review. The logged-in user qualifies when their id is in
        // AllowedReviewerUserIDs or is the next reviewer of the latest entry; adminName then holds
        // that id, for example "8" when the allowed list is "3,8". Without a match a toast
        // appears, but the confirm dialog still opens with an empty name.
        if (dynamicCarePlanItem == null)
            return;
        String strUserIDList = CommonFunctions.convertToString(dynamicCarePlanItem.AllowedReviewerUserIDs);
        String adminName = "";
        ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(requireContext());
        if (responseLoginUser != null && !Strings.isEmptyOrWhitespace(strUserIDList)) {
            final int userIdIntVal = CommonFunctions.getIntValue(responseLoginUser.getUserId());
            for (String userIdStr : strUserIDList.split(",")) {
                int currentIntUserID = CommonFunctions.getIntValue(userIdStr);
                if (userIdIntVal == currentIntUserID || isNextReviewPerson(userIdIntVal)) {
                    adminName = responseLoginUser.getUserId();
                }
            }


            if (isNextReviewPerson(userIdIntVal)) {

                adminName = responseLoginUser.getUserId();
            }

        }
        if (Strings.isEmptyOrWhitespace(adminName))
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.review_not_authorized));

        // The restriction passes the permitted id to the dialog, which shows the given message for
        // anyone else.
        ConfirmByUserDialog.ReviewerRestriction reviewerRestrction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true,  adminName, getString(R.string.message_userdonthavepermissionforreviewcareplan));
        ConfirmByUserDialog confirmByUserDialog = ConfirmByUserDialog.newInstance(2, getString(R.string.header_reviewedandapprovedby), reviewerRestrction, ConfirmByUserDialog.eConfirmByUserMethod.None);
        confirmByUserDialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        // The listener is a static field of the dialog and is set after show, so it must be in
        // place before the user confirms.
        ConfirmByUserDialog.mListener = this;
    }

    boolean isNextReviewPerson(int userIdIntVal) {
        // Compares with the first history entry, which the code treats as the latest.
        if(selectedCarePlanObject == null || selectedCarePlanObject.HistoryList == null || selectedCarePlanObject.HistoryList.size() == 0) return false;
        if (userIdIntVal == selectedCarePlanObject.HistoryList.get(0).NextReviewByUserID) return true;
        return false;
    }

    /**
     * this is for long press to get delete the document updated.
     */

    void handleResidentConsentDocumentLongPressListener(final View viewElement)
    {
        // With no file attached there is nothing to remove, so no menu is shown.
        String uriString = CommonFunctions.convertToString(viewElement.getTag(R.string.tag_filepath));
        if(CommonFunctions.isNullOrEmpty(uriString)) return;

        PopupMenu popup = new PopupMenu(getActivity(), viewElement);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.menu_photo_remove)
                {
                    // Removing clears the path tag; for the upload view the shown file name is
                    // cleared too, while the signature view only loses its path.
                    viewElement.setTag(R.string.tag_filepath, "");
                    if(viewElement.getId() == R.id.capturesignature_imageview)
                    {
                        //Removing Sign
                    } else if(viewElement.getId() == R.id.uploaddocument_imageview)
                    {
                        uploadfilename_textview.setText("");
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * this will give a choice to user if want to choose any new document.
     */
    private void handleResidentConsentUploadDocumentSelectListener(View viewElement) {
        try {
            String uriString = CommonFunctions.convertToString(viewElement.getTag(R.string.tag_filepath));
            if(CommonFunctions.isNullOrEmpty(uriString))
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Consent");
                builder
                        .setMessage(this.getString(R.string.consent_file_choose))
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //do nothing
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/rtf", "application/pdf"});
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                try {
                                    // With no app able to handle the picker, the exception is
                                    // swallowed and nothing opens.
                                    startActivityForResult(intent, INTENT_RESIDENTCONSENT_UPLOADDOCUMENT);
                                } catch (ActivityNotFoundException ex) {
                                }
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                if (!alert.isShowing())
                    alert.show();
            } else {
                new MediaUtilFunctions().showDocPreview(Uri.parse(uriString), getActivity(), true, "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * here the capture signature dialog will be shown on the screen if user clicks on sign button.
     */
    private void handleResidentConsentSignListener(View viewElement) {
        // With no signature yet, the capture dialog opens and its result comes back in
        // CaptureSignatureDialogDone; otherwise the saved signature file opens in a reader.
        String uriString = CommonFunctions.convertToString(viewElement.getTag(R.string.tag_filepath));
        if(CommonFunctions.isNullOrEmpty(uriString))
        {
            CaptureSignatureDialog popupDialogFragment = CaptureSignatureDialog.newInstance("SIGNFORFEATUREIDENFIER_RESIDENTCONSENT", "");
            popupDialogFragment.listener = this;
            popupDialogFragment.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
        } else{
            startActivity(DownloadFileUtils.getDocumentReaderIntent(MobiApplication.getAppContext(), new File(uriString)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result can arrive after the fragment has been detached; then it is dropped.
        if(isAdded() == false) return;
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==INTENT_RESIDENTCONSENT_UPLOADDOCUMENT && resultCode == Activity.RESULT_OK){
            if(data != null) {
                // Stores the picked content URI as a string tag; validateConsent, saveConsent and
                // uploadResidentConsentDocument all read it back from the tag.
                String path = data.getData().toString();
                String filename = MediaUtilFunctions.getFileNameFromURLString(path, getActivity());
                uploaddocument_imageview.setTag(R.string.tag_filepath, path);
                uploadfilename_textview.setText(filename);
            }
        }
    }

    /**
     * Hides all three consent controls, then shows the ones for the chosen option and unchecks the
     * other radio button; with both arguments false everything stays invisible.
     */
    private void toggleResidentConsentDocumentOption(boolean isD, boolean isS){
        capturesignature_imageview.setVisibility(View.INVISIBLE);
        uploaddocument_imageview.setVisibility(View.INVISIBLE);
        uploadfilename_textview.setVisibility(View.INVISIBLE);
        if(isD)
        {
            uploaddocument_imageview.setVisibility(View.VISIBLE);
            createsignature_radiobutton.setChecked(false);
            uploadfilename_textview.setVisibility(View.VISIBLE);
        } else if(isS) {
            capturesignature_imageview.setVisibility(View.VISIBLE);
            uploaddocument_radiobutton.setChecked(false);
        }
    }

    /**
     * Fills the authority list from the consent master only while it is empty, decrypting each
     * name, then rebinds with a new adapter over the same list.
     */
    private void bindRelativeConsent()
    {
        if(relativeConsentList.size() == 0 && dynamicCarePlanItem.CarePlanConsentMaster != null && dynamicCarePlanItem.CarePlanConsentMaster.CarePlanConsentAuthorityList != null)
        {
            CryptLib objCrypt = CryptHelper.getCryptLibObj();
            relativeConsentList.clear();
            for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item : dynamicCarePlanItem.CarePlanConsentMaster.CarePlanConsentAuthorityList) {
                SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent tmpItem = new SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent();
                tmpItem.AuthorityName = objCrypt.decrypt(item.AuthorityName);
                tmpItem.PatientAuthorityID = item.PatientAuthorityID;
                relativeConsentList.add(tmpItem);
            }
        }
        // Clearing the adapter first makes the ListView drop views of the old adapter.
        relativeconsent_listview.setAdapter(null);
        relativeConsentAdapter = new CarePlanRelativeConsentAdapter(getActivity(), relativeConsentList, this);
        relativeconsent_listview.setAdapter(relativeConsentAdapter);
    }

    @Override
    public void ConfirmByUserDone(int intentID, ConfirmByUserDialog.eConfirmByUserMethod eConfirmByUserMethod, ResponseLoginUser responseLoginUser, String pUserSignatureDocumentPath) {
        //Callback after the reviewed by details are entered.
        if(isAdded() == false) return;

        // Only the review confirmation (id 2) is handled. The display name, the current time and
        // the method are shown, and the username goes into the hidden view that validateReview
        // checks and saveReview sends.
        if(intentID == 2)
        {
            if(responseLoginUser != null) {
                review_reviewername_edit_text.setText(responseLoginUser.UserDisplayName);
                reviewDateTimeCalendar = Calendar.getInstance();
                review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
                reviewbysaveid_hiddenview.setText(responseLoginUser.getUserName());
                mReviewUserSignDocumentPath = pUserSignatureDocumentPath;
                mReviewByUserMethod = eConfirmByUserMethod;
            }
        }
    }


    /**
     * Hides both consent groups and marks consent as not assessed, then shows the resident or the
     * authority group. Only one group can be shown, and resident takes precedence.
     */
    private void toggleResidentRelativeConsent(boolean isR, boolean isA)
    {
        relativeconsent_viewgroup.setVisibility(View.GONE);
        residentconsent_viewgroup.setVisibility(View.GONE);
        consentByAssessmentMaster = eConsentByAssessmentMaster.NONE;
        mResidentConsentAssessmentMessage = this.getString(R.string.residentcareplanconsentassessment_notdone, theResident.getPatientName());
        if(isR) {
            residentconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.RESIDENT;
            mResidentConsentAssessmentMessage = this.getString(R.string.residentcareplanconsentassessment_capable, theResident.getPatientName());
        } else if(isA)
        {
            relativeconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.AUTHORITY;
            mResidentConsentAssessmentMessage = this.getString(R.string.residentcareplanconsentassessment_incapable, theResident.getPatientName());
        }
    }

    /**
     * The container comes back in onJSONResponse as request 217; forceReload is handed on to the
     * helper.
     */
    private void loadData(boolean forceReload) {
        showProgressIndicator();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        WSHCarePlan.getInstance().loadDynamicCarePlan(getActivity(), this, forceReload, theResident);
    }

    /**
     * After a reload the old selection is a stale object. It is replaced with the object with the
     * same CarePlanID from the new list, or kept if none matches. Consent is rebound, and
     * handleCarePlanSelected reloads history and rebuilds the questions.
     */
    private void reSelectCarePlan(){
        if(selectedCarePlanObject != null && dynamicCarePlanItem != null) {
            for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : dynamicCarePlanItem.CarePlanList)
            {
                if (item != null && item.CarePlanID == selectedCarePlanObject.CarePlanID) {
                    selectedCarePlanObject = item;
                    break;
                }
            }
            bindConsentMaster();
            // Skipped when CarePlanConsentMaster is null, as bindConsentMaster also returns early
            // then.
            if (dynamicCarePlanItem.CarePlanConsentMaster != null)
                showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag, dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate, selectedCarePlanObject.HistoryList);
            handleCarePlanSelected(selectedCarePlanObject);
        }
    }

    /**
     * Resets consent state, then reads the consent master. The option flag is copied into the
     * consent button's tag for showConsentButtonBasedOnSetting, each flag value selects its
     * description (2 also shows the periodic link), and the resident or authority group is shown.
     */
    private void bindConsentMaster()
    {
        toggleResidentRelativeConsent(false, false);
        this.auth_consent_req_count_msg_text_view.setText("");
        consent_button.setTag(R.string.tag_consentoptionflag, 0);

        if (dynamicCarePlanItem.CarePlanConsentMaster == null) return;

        // The tag stays 0 when there is no master.
        consent_button.setTag(R.string.tag_consentoptionflag, dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag);
        if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 1) {
            //Adhoc
            mConsentOptionMessage = getString(R.string.consentoption_adhoc_description);
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 2) {
            //Periodic
            mConsentOptionMessage = getString(R.string.consentoption_periodic_description);
            togglePeriodicConsentLink(true);
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 4) {
            mConsentOptionMessage = getString(R.string.consentoption_notrequired_description, theResident.getPatientName());
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 3) {
            //Every care plan change
            mConsentOptionMessage = getString(R.string.consentoption_everycareplanchange_description, theResident.getPatientName());
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 5) {
            //Consent not required
            mConsentOptionMessage = getString(R.string.consentoption_consent_notrequired, theResident.getPatientName());
        }

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(dynamicCarePlanItem.CarePlanConsentMaster.ResidentConsentNotes)) {
            mResidentConsentAssessmentMessage1 = dynamicCarePlanItem.CarePlanConsentMaster.ResidentConsentNotes;

        } else{
            mResidentConsentAssessmentMessage1 = "";
        }

        // Resident consent takes precedence; the authority branch also shows the minimum number of
        // authorised persons required.
        if (CommonFunctions.isTrue(dynamicCarePlanItem.CarePlanConsentMaster.IsPatientGiveConsent)) {
            toggleResidentRelativeConsent(true, false);
        } else if (CommonFunctions.isTrue(dynamicCarePlanItem.CarePlanConsentMaster.IsPatientAuthorityGiveConsent)) {
            toggleResidentRelativeConsent(false, true);
            this.auth_consent_req_count_msg_text_view.setText(this.getString(R.string.careplanconsent_req_auth_pers_count, CommonFunctions.convertToString(dynamicCarePlanItem.CarePlanConsentMaster.AuthorizedPersonMinCount)));
        }
        bindRelativeConsent();
    }

    /**
     * Sorts and shows the plans. In summary mode the grid is built from CarePlanList as it stands;
     * in list mode a filtered copy of allListCopy replaces CarePlanList so recycler positions
     * match. Any pending navigation then runs.
     */
    private void bindHeader() {
        clearHeaderSelection();
        gridViewLink.setAdapter(null);
        if(this.dynamicCarePlanItem != null && this.dynamicCarePlanItem.CarePlanList != null) {
            Collections.sort(this.dynamicCarePlanItem.CarePlanList, new SortHelper.DynamicCarePlanMenuCompare());
            int consentOptionFlag = 0;
            if(dynamicCarePlanItem.CarePlanConsentMaster != null)
                consentOptionFlag = dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag;

            if(switchShowSummary.isChecked()){
                gridViewLink.setVisibility(View.VISIBLE);
                layoutv2.setVisibility(View.GONE);
                ArrayList inputList =  DataHelperPageMenuLink.getDataSourceForDynamicCarePlan(consentOptionFlag, globalNextReviewEffectiveDate, this.dynamicCarePlanItem.CarePlanList, this.filteredBy);
                PageMenuLinksAdapter adapter = new PageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>(getActivity(), inputList, this);
                gridViewLink.setAdapter(adapter);
            } else{
                gridViewLink.setVisibility(View.GONE);
                layoutv2.setVisibility(View.VISIBLE);
                ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> activeHeaderList = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>();
                // Filter codes: 0 all, 1 every status except "CC", 2 "PR" or "PC", 3 "CM", 4
                // statuses that isTrue accepts. Any other value leaves the list empty.
                if(this.filteredBy == 0) {
                    for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : this.allListCopy) {
                        activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 1) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if (CommonUtils.isStringSame(item.CarePlanStatus, "CC") == false)
                            activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 2) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if ("PR".equalsIgnoreCase(item.CarePlanStatus) || "PC".equalsIgnoreCase(item.CarePlanStatus))
                            activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 3) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if ("CM".equalsIgnoreCase(item.CarePlanStatus))
                            activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 4) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if (CommonFunctions.isTrue(item.CarePlanStatus))
                            activeHeaderList.add(item);
                    }
                }
                Collections.sort(activeHeaderList, new SortHelper.DynamicCarePlanMenuCompare());
                // Overwrites the container's list; allListCopy keeps the full set for the next
                // filter.
                this.dynamicCarePlanItem.CarePlanList = activeHeaderList;
                recyclerView.setAdapter(new CarePlanRecyclerViewAdapter(this.dynamicCarePlanItem.CarePlanList));
            }

            handleNavigationToCarePlan();

        }

    }

    private void bindReview(SDMCarePlanContainer.DataContractDynamicCarePlanHistory crrPlanHistory)
    {
        // Shows the reviewer and date only when the entry is marked reviewed and has a date, and
        // loads the evaluation text. Otherwise the "not yet reviewed" message is shown.
        if (crrPlanHistory != null && CommonFunctions.isTrue(crrPlanHistory.ReviewFlag)) {
            CryptLib objCrypt = CryptHelper.getCryptLibObj();
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(crrPlanHistory.ReviewDate)) {
                CommonUIFunctions.setLastReviewContent(last_reviewed_text_view, CommonFunctions.convertToString(crrPlanHistory.ReviewByUsername), crrPlanHistory.ReviewDate);
            }
            edtEvaluation.setText(crrPlanHistory.Evaluation);
        } else{
            last_reviewed_text_view.setText(getString(R.string.message_notyetreviewed));
        }
    }



    /**
     * Runs the three bind steps on the UI thread in order: filter the headers, bind consent, then
     * reselect the plan against the new list.
     */
    private void handleDataLoad() {
        if(isAdded() == false) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                bindHeader();
                bindConsentMaster();
                reSelectCarePlan();
            }
        });


    }




    /**
     * Only resets the title; the plan data stays in place.
     */
    private void clearHeaderSelection()
    {
        lblCarePlanName.setText(getString(R.string.label_selectcareplan));
    }

    private void initClearSelection() {
        SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.option_clear));
        clear_button.setText(spanString);
        // Clears only the direct children of the question on show: radio groups lose their check,
        // checkboxes are unchecked and text boxes emptied. Remark boxes nested in a radio group
        // keep their text.
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDisplayQuestionViewGroup == null) return;
                int childCount = currentDisplayQuestionViewGroup.getChildCount();
                for (int k = 0; k < childCount; k++) {
                    View child = currentDisplayQuestionViewGroup.getChildAt(k);
                    if (child instanceof RadioGroup) {
                        RadioGroup radioGroup = ((RadioGroup) child);
                        radioGroup.clearCheck();
                    } else if (child instanceof CheckBox) {
                        CheckBox checkBox = ((CheckBox) child);
                        checkBox.setChecked(false);
                    } else if (child instanceof EditText) {
                        EditText editText = ((EditText) child);
                        editText.setText("");
                    }
                }
            }
        });
    }

    /**
     * Moves forward in the active question section, stopping at the total; with 3 of 3 nothing
     * changes. Other sections just redisplay.
     */
    private void nextQuestion() {

        if (this.currentSelectedSubSectionID == 1) {
            if (this.currentAssessmentQuestionCount >= this.totalAssessmentQuestionCount) {
                return;
            }
            this.currentAssessmentQuestionCount += 1;
        } else if (this.currentSelectedSubSectionID == 2) {
            if (this.currentAimsGoalQuestionCount >= this.totalAimsGoalQuestionCount) {
                return;
            }
            this.currentAimsGoalQuestionCount += 1;
        } else if (this.currentSelectedSubSectionID == 3) {
            if (this.currentCarePlanQuestionCount >= this.totalCarePlanQuestionCount) {
                return;
            }
            this.currentCarePlanQuestionCount += 1;
        }
        displayContent();
    }

    /**
     * Moves back, stopping at question 1.
     */
    private void previousQuestion() {
        if (this.currentSelectedSubSectionID == 1) {
            if (this.currentAssessmentQuestionCount <= 1) {
                return;
            }
            this.currentAssessmentQuestionCount -= 1;
        } else if (this.currentSelectedSubSectionID == 2) {
            if (this.currentAimsGoalQuestionCount <= 1) {
                return;
            }
            this.currentAimsGoalQuestionCount -= 1;
        } else if (this.currentSelectedSubSectionID == 3) {
            if (this.currentCarePlanQuestionCount <= 1) {
                return;
            }
            this.currentCarePlanQuestionCount -= 1;
        }
        displayContent();
    }

    /**
     * Shows the current question of the active section. With no section chosen it opens the
     * assessment section. A count of 0 becomes 1 when the section has questions, and the
     * identifier, for example "AIMS_PRE_2", finds the layout, which replaces the one on show. A
     * hidden section header hides the question.
     */
    private void displayContent() {
        if (this.currentSelectedSubSectionID == 0) {
            toggleSubSection(1);
        }
        if (currentDisplayQuestionViewGroup != null)
            currentDisplayQuestionViewGroup.setVisibility(View.VISIBLE);

        String recordIdentifier = "";
        if (this.currentSelectedSubSectionID == 1) {
            if (currentAssessmentQuestionCount == 0 && totalAssessmentQuestionCount > 0) {
                currentAssessmentQuestionCount = 1;
            }
            recordIdentifier = "AS_PRE_" + currentAssessmentQuestionCount;
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(currentAssessmentQuestionCount > 0 ? View.VISIBLE : View.GONE);
            if (this.selectedCarePlanObject != null) {
                if (!CommonFunctions.isTrue(this.selectedCarePlanObject.AssessmentSectionHeaderVisible)) {
                    if (currentDisplayQuestionViewGroup != null)
                        currentDisplayQuestionViewGroup.setVisibility(View.GONE);
                }
            }
        } else if (this.currentSelectedSubSectionID == 2) {
            if (currentAimsGoalQuestionCount == 0 && totalAimsGoalQuestionCount > 0) {
                currentAimsGoalQuestionCount = 1;
            }
            recordIdentifier = "AIMS_PRE_" + currentAimsGoalQuestionCount;
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(currentAimsGoalQuestionCount > 0 ? View.VISIBLE : View.GONE);
            if (this.selectedCarePlanObject != null) {
                if (!CommonFunctions.isTrue(this.selectedCarePlanObject.AimsObjectiveSectionHeaderVisible)) {
                    if (currentDisplayQuestionViewGroup != null)
                        currentDisplayQuestionViewGroup.setVisibility(View.GONE);
                }
            }
        } else if (this.currentSelectedSubSectionID == 3) {
            if (currentCarePlanQuestionCount == 0 && totalCarePlanQuestionCount > 0) {
                currentCarePlanQuestionCount = 1;
            }
            recordIdentifier = "CARE_PRE_" + currentCarePlanQuestionCount;
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(currentCarePlanQuestionCount > 0 ? View.VISIBLE : View.GONE);
            if (this.selectedCarePlanObject != null) {
                if (!CommonFunctions.isTrue(this.selectedCarePlanObject.CarePlanSectionHeaderVisible)) {
                    if (currentDisplayQuestionViewGroup != null)
                        currentDisplayQuestionViewGroup.setVisibility(View.GONE);
                }
            }
        }
        setSubSectionTitle();
        // The consent and review sections have no question identifier, so the question layout is
        // hidden and forgotten and navigation is not updated.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(recordIdentifier)) {
            if (vg != null) vg.setVisibility(View.GONE);
            vg = null;
            return;
        }
        vg = null;
        // When no layout has the identifier (for example "AS_PRE_0" in an empty section), the
        // previous layout stays as it was.
        vg = (ViewGroup) CommonUIFunctions.findDynamicControlWithRecordIdentifier(lltDynamicContainer, recordIdentifier);
        if (vg != null) {
            if (currentDisplayQuestionViewGroup != null)
                currentDisplayQuestionViewGroup.setVisibility(View.GONE);
            currentDisplayQuestionViewGroup = vg;
            currentDisplayQuestionViewGroup.setVisibility(View.VISIBLE);
        }
        setSubSectionTitle();
        toggleNavigations();
    }

    private void bindCarePlanData() {
        // Rebuilds every question from the selected plan. Each question gets a hidden vertical
        // layout tagged with its record identifier and question id, plus a description and
        // controls for its type (C checkbox, R radio, T text, TA text area). Counters are reset,
        // so questions AS, CP, AS give AS_PRE_1, CARE_PRE_1 and AS_PRE_2, with totals 2, 0 and 1.
        lltDynamicContainer.removeAllViews();
        if (isAdded() == false) return;
        if (selectedCarePlanObject == null) return;
        if (selectedCarePlanObject.QuestionList == null) return;

        FragmentActivity act = this.getActivity();

        totalAssessmentQuestionCount = 0;
        totalAimsGoalQuestionCount = 0;
        totalCarePlanQuestionCount = 0;
        currentAssessmentQuestionCount = 0;
        currentAimsGoalQuestionCount = 0;
        currentCarePlanQuestionCount = 0;
        for (SDMCarePlanContainer.DataContractDynamicCarePlanQuestion objQuestion : selectedCarePlanObject.QuestionList) {
            int qID = objQuestion.QuestionID;
            LinearLayout verticallayoutLLT = CommonUIDynamicForms.getLinearLayout(getActivity());
            // Identifier per category and running position, used later to find the question layout
            String recordIdentifier = "";
            if (CommonFunctions.ifStringsSame(objQuestion.CategoryType, "AS")) {
                totalAssessmentQuestionCount += 1;
                recordIdentifier = "AS_PRE_" + totalAssessmentQuestionCount;
            } else if (CommonFunctions.ifStringsSame(objQuestion.CategoryType, "AG")) {
                totalAimsGoalQuestionCount += 1;
                recordIdentifier = "AIMS_PRE_" + totalAimsGoalQuestionCount;
            } else if (CommonFunctions.ifStringsSame(objQuestion.CategoryType, "CP")) {
                totalCarePlanQuestionCount += 1;
                recordIdentifier = "CARE_PRE_" + totalCarePlanQuestionCount;
            }

            // A question whose category is not AS, AG or CP gets no layout and is skipped.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(recordIdentifier)) continue;

            // These tags are how findQuestionLayout and displayContent find the layout later.
            verticallayoutLLT.setTag(R.string.viewtag_recordidentifier, recordIdentifier);
            verticallayoutLLT.setTag(R.string.viewtag_dynamiccontrol_questionid, objQuestion.QuestionID);
            verticallayoutLLT.setVisibility(View.GONE);
            verticallayoutLLT.setOrientation(LinearLayout.VERTICAL);
            lltDynamicContainer.addView(verticallayoutLLT);
            LinearLayout.LayoutParams childLinearLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            verticallayoutLLT.setLayoutParams(childLinearLayoutParam);

            TextView descriptionText = CommonUIDynamicForms.getTextView(act, CommonFunctions.convertToString(objQuestion.QuestionDescription), true);
            // Marks the description so it can be told apart from the answer controls.
            descriptionText.setTag(R.string.viewtag_dynamiccareplan_isquestiondescription, "1");
            verticallayoutLLT.addView(descriptionText);

            boolean isCheckbox = false;
            boolean isRadio = false;
            RadioGroup rgRadio = null;
            boolean isTextBox = false;
            boolean isTextArea = false;

            if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "C")) {
                isCheckbox = true;
            } else if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "R")) {
                isRadio = true;
                rgRadio = CommonUIDynamicForms.getRadioButtonGroup(act, "");
                // The radio group is tagged so findAnswerRadioGroup can pick it out among the
                // question's children.
                rgRadio.setTag(R.string.viewtag_dynamiccareplan_isanswerradiogroup, "1");
                verticallayoutLLT.addView(rgRadio);
            } else if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "T")) {
                isTextBox = true;
            } else if (CommonFunctions.ifStringsSame(objQuestion.QuestionType, "TA")) {
                isTextArea = true;
            }

            if (isCheckbox || isRadio) {
                // Checkbox and radio questions need a non-null Options list here.
                for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer answerObj : objQuestion.Options) {
                    int cpOPId = answerObj.AnswerID;
                    String answerOptionText = CommonFunctions.convertToString(answerObj.AnswerDescription);
                    if (isCheckbox) {
                        CheckBox checkboxOp = CommonUIDynamicForms.getCheckBox(act, answerOptionText, "", "", 0, "");
                        // Answer and question ids are stored on each control so prefill and save
                        // can match controls to answers.
                        checkboxOp.setTag(R.string.viewtag_dynamiccontrol_answerid, cpOPId);
                        checkboxOp.setTag(R.string.viewtag_dynamiccontrol_questionid, qID);
                        checkboxOp.setTag(R.string.viewtag_dynamiccareplan_isanswercheckboxitem, "1");
                        verticallayoutLLT.addView(checkboxOp);

                        // Options that need remarks get a remark box tagged with the question and
                        // answer ids, shown only while the option is checked.
                        if (CommonFunctions.isTrue(answerObj.IsOtherRemarksRequired)) {
                            final EditText et = CommonUIDynamicForms.getEditTextViewForRemarks(act, false, true);
                            CommonUIDynamicForms.setDynamicControlID(et, objQuestion.QuestionID, answerObj.AnswerID, false, true, 0.0);
                            verticallayoutLLT.addView(et);

                            CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(verticallayoutLLT, qID, cpOPId, checkboxOp.isChecked());
                            checkboxOp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ids are read back from the tags, not captured, so one
                                    // listener shape works for every option.
                                    if (v instanceof CheckBox == false) return;
                                    final CheckBox checkItem = (CheckBox) v;
                                    int questionID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
                                    int answerID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));
                                    CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(verticallayoutLLT, questionID, answerID, checkItem.isChecked());
                                }
                            });
                        }
                    } else if (isRadio) {
                        RadioButton radioItem = CommonUIDynamicForms.getRadioButton(act, answerOptionText, false, "");
                        radioItem.setTag(R.string.viewtag_dynamiccontrol_questionid, qID);
                        radioItem.setTag(R.string.viewtag_dynamiccontrol_answerid, answerObj.AnswerID);
                        radioItem.setTag(R.string.viewtag_dynamiccareplan_isanswerradiobuttonitem, "1");
                        rgRadio.addView(radioItem);

                        if (CommonFunctions.isTrue(answerObj.IsOtherRemarksRequired)) {
                            final EditText et = CommonUIDynamicForms.getEditTextViewForRemarks(act, false, true);
                            CommonUIDynamicForms.setDynamicControlID(et, objQuestion.QuestionID, answerObj.AnswerID, false, true, 0.0);
                            // For radio options the remark box sits inside the radio group, so
                            // remark lookups for radio questions search the group, not the
                            // question layout.
                            rgRadio.addView(et);

                            CommonUIDynamicForms.toggleAdditionalRemarkForRadioOptions(rgRadio, qID, cpOPId, radioItem.isChecked());
                            final RadioGroup parentRadioGroup = rgRadio;
                            radioItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v instanceof RadioButton == false) return;
                                    final RadioButton checkItem = (RadioButton) v;
                                    int questionID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
                                    int answerID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));
                                    CommonUIDynamicForms.toggleAdditionalRemarkForRadioOptions(parentRadioGroup, questionID, answerID, checkItem.isChecked());
                                }
                            });
                        }
                    }
                }
            } else if (isTextBox) {
                EditText _txtAssessment = CommonUIDynamicForms.getEditTextView(act, false);

                // TextBoxColor must be non-null here. Only these four exact hex strings choose a
                // coloured background; any other value gets the default one.
                if(objQuestion.TextBoxColor.equals("#FF0000"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_red);
                }
                else if(objQuestion.TextBoxColor.equals("#00FF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_green);
                }
                else if(objQuestion.TextBoxColor.equals("#0000FF"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_blue);
                }
                else if(objQuestion.TextBoxColor.equals("#FFBF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_yellow);
                }
                else
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_default);
                }
                // Answer id 0 marks a free-text box, which findAnswerTextbox then finds by
                // question id alone.
                CommonUIDynamicForms.setDynamicControlID(_txtAssessment, qID, 0);
                verticallayoutLLT.addView(_txtAssessment);
                // Only text inputs follow the add and edit permission; checkbox and radio controls
                // stay enabled.
                applyPermission(_txtAssessment);
            } else if (isTextArea) {
                EditText _txtAssessment = CommonUIDynamicForms.getEditTextView(act, true);

                if(objQuestion.TextBoxColor.equals("#FF0000"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_red);
                }
                else if(objQuestion.TextBoxColor.equals("#00FF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_green);
                }
                else if(objQuestion.TextBoxColor.equals("#0000FF"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_blue);
                }
                else if(objQuestion.TextBoxColor.equals("#FFBF00"))
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_yellow);
                }
                else
                {
                    _txtAssessment.setBackgroundResource(R.drawable.pbs_default);
                }

                CommonUIDynamicForms.setDynamicControlID(_txtAssessment, qID, 0);
                verticallayoutLLT.addView(_txtAssessment);
                applyPermission(_txtAssessment);
            }
        }
        // Prefill must run after the controls exist, because it looks them up by their tags.
        preFillAssessment();
        displayContent();
    }

    /**
     * Selects the logged-in user as preparer, unless the plan already has history and a forced
     * selection was not asked for. Failures are swallowed, which leaves the spinner unchanged.
     */
    private void selectDefaultPrepareBy(SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanHeaderObject, boolean alwaysSelfSelect){
        try
        {
            boolean isHistorySet = false;
            if(!alwaysSelfSelect)
            {
                if(carePlanHeaderObject != null)
                {
                    if(carePlanHeaderObject.HistoryList != null)
                    {
                        if(carePlanHeaderObject.HistoryList.size() != 0)
                        {
                            isHistorySet = true;
                        }
                    }
                }
            }
            if(!isHistorySet)
            {
                ResponseLoginUser loggedInUser = SharedPreferenceUtils.getUserDetails(getActivity());
                if(loggedInUser != null)
                {
                    if(this.prepareby_spinner != null)
                    {
                        CommonFunctions.selectSpinnerSimpleTextDefaultValue(this.prepareby_spinner, CommonFunctions.convertToString(loggedInUser.getUserId()));
                    }
                }
            }
        }
        catch (Exception ex)
        {}
    }

    /**
     * Makes the consent button visible, then reads the option flag stored in its tag by
     * bindConsentMaster. Flags 1 and 3 keep the button visible, 2 shows the periodic link and 4
     * calls toggleNoConsentRecordedMessage. History only matters for flags 1 and 3.
     */
    private void showConsentButtonBasedOnSetting(String consentMsgWithAnswer) {

        consent_button.setVisibility(View.VISIBLE);
        togglePeriodicConsentLink(false);
        noconsentrecordedinfo_textview.setVisibility(View.GONE);

        int consentOptionType = CommonFunctions.getIntValue(consent_button.getTag(R.string.tag_consentoptionflag));
        boolean isConsentRecorded = false;
        if (selectedCarePlanObject != null) {
            if (selectedCarePlanObject.HistoryList != null) {
                if (selectedCarePlanObject.HistoryList.size() != 0) {
                    isConsentRecorded = true;
                }
            }
        }

        if (consentOptionType == 3) {
            if (CommonFunctions.isTrue(consentMsgWithAnswer)) {
                consent_button.setVisibility(View.VISIBLE);
            } else {
                if (isConsentRecorded) {
                    consent_button.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentOptionType == 1) {
            if (CommonFunctions.isTrue(consentMsgWithAnswer)) {
                consent_button.setVisibility(View.VISIBLE);
            } else {
                if (isConsentRecorded) {
                    consent_button.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentOptionType == 2) {
            togglePeriodicConsentLink(true);
        } else if (consentOptionType == 4) {
            toggleNoConsentRecordedMessage(true);
        }
    }

    private void togglePeriodicConsentLink(boolean isShow) {
        if (isShow) {
            this.periodicconsent_button.setVisibility(View.VISIBLE);
        } else {
            this.periodicconsent_button.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the inputs from the latest assessment in history. It shows the review and consent
     * state, sets the dates, the preparer and next reviewer, ticks saved answers, restores
     * authority consent, and shows either the recorded resident consent or its input. With no
     * latest assessment it stops after the defaults, and any exception is logged.
     */
    private void preFillAssessment() {
        try {
            review_button.setVisibility(View.GONE);
            consent_button.setVisibility(View.GONE);

            showConsentButtonBasedOnSetting("N");

            mLoadedFormAssessmentID = 0;
            mPreLoadedFormAssessmentID = 0;
            last_reviewed_text_view.setText(getString(R.string.message_notyetreviewed));

            selectDefaultPrepareBy(selectedCarePlanObject,  false);

            if (selectedCarePlanObject != null && selectedCarePlanObject.HistoryList != null) {
                // Ids come from DataHelperCarePlan; 0 means there is no assessment to load.
                mLoadedFormAssessmentID = DataHelperCarePlan.getLatestAssessmentID(selectedCarePlanObject.HistoryList);
                mPreLoadedFormAssessmentID = DataHelperCarePlan.getPreLatestAssessmentID(selectedCarePlanObject.HistoryList);
                if (mLoadedFormAssessmentID == 0) {
                    return;
                }

                DataContractDynamicCarePlanHistory gotItem = DataHelperCarePlan.getDataByCarePlanAssessmentID(selectedCarePlanObject.HistoryList, mLoadedFormAssessmentID);
                DataContractDynamicCarePlanHistory preLoadedGotItem = DataHelperCarePlan.getDataByCarePlanAssessmentID(selectedCarePlanObject.HistoryList, mPreLoadedFormAssessmentID);

                if (gotItem == null || gotItem.HistoryItems == null) {
                    return;
                }

                bindReview(gotItem);

                IsSubstantialChange.setChecked(isTrue(gotItem.IsSubstantialChange));
                // A substantial change opens the consent form.
                if(isTrue(gotItem.IsSubstantialChange))
                    consentLayout.setVisibility(View.VISIBLE);

                showConsentButtonBasedOnSetting(gotItem.ReviewFlag);
                showReviewHeaderButton(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag, selectedCarePlanObject.HistoryList);

                // The displayed assessment date is set to now, in line with validateData accepting
                // only today's date.
                assessmentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(gotItem.CarePlanDate);
                assessmentDateTimeCalendar = Calendar.getInstance();
                onDateTimePicker1SetAction(assessmentDateTimeCalendar, "ACTION_ASSESSMENT_DATE");

                // The saved preparer is matched by username in userList; when there is no match
                // the logged-in user is selected.
                int defuserPrepared = DataHelper.getUserIDForUserName(gotItem.CarePlanPreparedByUserName, userList);
                if (defuserPrepared > 0)
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(prepareby_spinner, convertToString(defuserPrepared));
                else
                    selectDefaultPrepareBy(selectedCarePlanObject,  true);

                if (gotItem.NextReviewByUserID > 0)
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy, convertToString(gotItem.NextReviewByUserID));

                showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag, selectedCarePlanObject.NextReviewEffectiveDate, selectedCarePlanObject.HistoryList);

                for (DataContractDynamicCarePlanHistoryItem gotHistoryItem : gotItem.HistoryItems) {
                    if(gotHistoryItem.SelectedAnswer == null) continue;
                    int questionid = gotHistoryItem.QuestionID;

                    // Answers whose question has no layout, for example after the template
                    // changed, are skipped.
                    ViewGroup questionLayout = findQuestionLayout(lltDynamicContainer, questionid);
                    if (questionLayout == null)
                        continue;
                    RadioGroup radioGroup = findAnswerRadioGroup(questionLayout);
                    for (DataContractDynamicCarePlanAnswer answerSelected : gotHistoryItem.SelectedAnswer) {
                        int answerId = answerSelected.AnswerID;
                        String textboxvalue = convertToString(answerSelected.AnswerDescription);
                        SpannableString spannableString = new SpannableString(textboxvalue);
                        if (preLoadedGotItem != null) {
                            ArrayList<DataContractDynamicCarePlanHistoryItem> preLoadedGotHistoryItems = null;
                            // The comparison with the previous assessment uses streams, so below
                            // Android N (API 24) no highlighting is done.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                preLoadedGotHistoryItems = preLoadedGotItem.HistoryItems.stream()
                                        .filter(preQ -> preQ.QuestionID == gotHistoryItem.QuestionID)
                                        .collect(Collectors.toCollection(ArrayList::new));
                            }
                            if (preLoadedGotHistoryItems != null && !preLoadedGotHistoryItems.isEmpty()) {

                                String preLoadedTextBoxValue = "";
                                for (DataContractDynamicCarePlanAnswer item : preLoadedGotHistoryItems.get(0).SelectedAnswer) {
                                    preLoadedTextBoxValue = convertToString(item.AnswerDescription);
                                    break;
                                }
                                // highlight the text added since the previous assessment
                                if (!isNullOrEmptyOrWhiteSpace(preLoadedTextBoxValue) && textboxvalue.length() > preLoadedTextBoxValue.length()) {
                                    String spannedText = textboxvalue.substring(preLoadedTextBoxValue.length()).trim();
                                    // Text added after the previous answer becomes bold italic:
                                    // previous "Eats well" (9 chars) and current "Eats well. Needs
                                    // help" give a span from 9 to the end over ". Needs help". The
                                    // text counts as grown only when it is longer.
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), preLoadedTextBoxValue.length(), textboxvalue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }

                        // Non-zero answer ids are checkbox or radio choices: a checkbox is tried
                        // first, then the radio group, and any remarks are restored into the
                        // matching remark box.
                        if (answerId != 0) {
                            CheckBox answerCheckBox = findAnswerCheckbox(questionLayout, answerId);
                            String answerRemarks = convertToString(answerSelected.OtherRemarksValue);
                            if (answerCheckBox != null) {
                                answerCheckBox.setChecked(true);
                                if (!isNullOrEmptyOrWhiteSpace(answerRemarks)) {
                                    EditText additionalRemarksEditText = findAdditionalRemarksEditText(questionLayout, questionid, answerId);
                                    if (additionalRemarksEditText != null) {
                                        additionalRemarksEditText.setText(answerRemarks);
                                        additionalRemarksEditText.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (radioGroup != null) {

                                RadioButton answerRadioButton = findAnswerRadioButton(radioGroup, answerId);
                                if (answerRadioButton != null) {
                                    answerRadioButton.setChecked(true);
                                }

                                if (!isNullOrEmptyOrWhiteSpace(answerRemarks)) {
                                    EditText additionalRemarksEditText = findAdditionalRemarksEditText(radioGroup, questionid, answerId);
                                    if (additionalRemarksEditText != null) {
                                        additionalRemarksEditText.setText(answerRemarks);
                                        additionalRemarksEditText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        // Text answers go into the question's text box with the highlight span
                        // kept.
                        if (!isNullOrEmptyOrWhiteSpace(textboxvalue)) {
                            EditText answerEditTextBox = findAnswerTextbox(questionLayout, questionid);
                            if (answerEditTextBox != null) {
                                answerEditTextBox.setText(spannableString);
                            }
                        }

                    }

                }

                boolean bConsentDone = false;
                // Copies saved authority consent into matching list entries by PatientAuthorityID,
                // marking them selected, then rebinds the list.
                if(gotItem.ConsentGivenAuthorityList!=null && relativeConsentList != null) {

                    for (DataContractDynamicCarePlanRelativeConsent gotRelativeConsent : gotItem.ConsentGivenAuthorityList) {
                        for (DataContractDynamicCarePlanRelativeConsent  relativeConsentItem : relativeConsentList) {
                            if(gotRelativeConsent.PatientAuthorityID != relativeConsentItem.PatientAuthorityID)
                                continue;

                            relativeConsentItem.CarePlanConsentDetailID = gotRelativeConsent.CarePlanConsentDetailID;
                            relativeConsentItem.ClientIsSelected = true;
                            relativeConsentItem.MethodOfDiscussionID = gotRelativeConsent.MethodOfDiscussionID;
                            relativeConsentItem.Remarks = CommonFunctions.convertToString(gotRelativeConsent.Remarks);
                            relativeConsentItem.ConsentDateTime = gotRelativeConsent.ConsentDateTime;
                            relativeConsentItem.IsApproved = CommonFunctions.convertToString(gotRelativeConsent.IsApproved);
                        }
                    }
                    bConsentDone = true;
                    bindRelativeConsent();
                }

                residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
                residentconsent_writemode_viewgroup.setVisibility(View.GONE);
                residentconsent_uploadeddocument_textview.setText("");
                residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, "");
                // A ConsentFlag that isTrue or isFalse accepts means resident consent was
                // recorded, so the document link, date and path are shown. Otherwise the input
                // group appears.
                if (isTrue(gotItem.ConsentFlag) || isFalse(gotItem.ConsentFlag)) {
                    residentconsent_viewmode_viewgroup.setVisibility(View.VISIBLE);
                    ConsentDocumentName = CommonFunctions.convertToString(gotItem.ConsentDocumentName);
                    String residentconsent_date = CommonUtils.convertServerDateTimeStringToClientString(gotItem.ConsentDate);
                    String url_path = CommonFunctions.convertToString(gotItem.ConsentDocumentURL);
                    String text2 = ConsentDocumentName + " - " + residentconsent_date;
                    residentconsent_uploadeddocument_textview.setText(CommonUIFunctions.getUnderlineSpannableString(text2));
                    residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, url_path);
                    residentConsentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(gotItem.ConsentDate);
                    onDateTimePicker1SetAction(residentConsentDateTimeCalendar, "ACTION_RESIDENTCONSENTDATE");
                } else {
                    residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
        }
    }
    /**
     * Keeps only the answer items of one question; a null list gives null.
     */
    private ArrayList<DataContractDynamicCarePlanHistoryItem> getFilteredAnswerForPreview(ArrayList<DataContractDynamicCarePlanHistoryItem> AnswerList, int question_id) {
        if(AnswerList == null) return null;
        ArrayList<DataContractDynamicCarePlanHistoryItem> temp = new ArrayList<DataContractDynamicCarePlanHistoryItem>();
        for (DataContractDynamicCarePlanHistoryItem item : AnswerList) {
            if(item.QuestionID == question_id) {
                temp.add(item);
            }
        }
        return temp;
    }

    /**
     * Builds preview rows for one category from the controls' current state. Typed text is used as
     * is; a chosen option uses its description, plus the remark in brackets, for example "Yes
     * (daily)". Answers are joined with "!!!". Every question of the category gets a row, an empty
     * one when nothing is answered.
     */
    private ArrayList<DynamicCarePlanPreviewItem> getUpdatedDataSourceInContainer(String pCategoryType) {
        ArrayList<DynamicCarePlanPreviewItem> resultArray = null;
        if(selectedCarePlanObject == null || selectedCarePlanObject.QuestionList == null) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplantoviewpreview));
            return null;
        }

        ArrayList<DataContractDynamicCarePlanHistoryItem> selectedAnswerList = getSelectedAnswerList();

        resultArray = new ArrayList<DynamicCarePlanPreviewItem>();
        for (int i = 0; i < selectedCarePlanObject.QuestionList.size(); i++) {
            DataContractDynamicCarePlanQuestion item = selectedCarePlanObject.QuestionList.get(i);
            String categoryType = item.CategoryType;
            if(!ifStringsSame(categoryType, pCategoryType))
                continue;
            ArrayList<DataContractDynamicCarePlanHistoryItem> filteredAnswerList = getFilteredAnswerForPreview(selectedAnswerList, item.QuestionID);

            if (filteredAnswerList == null)
                continue;

            StringBuilder sb = new StringBuilder();
            String categoryColor = "";
            for (DataContractDynamicCarePlanHistoryItem answerItem : filteredAnswerList) {
                if(answerItem.SelectedAnswer == null) continue;
                // The border colour comes from the question's TextBoxColor, but only once it has
                // an answer item.
                categoryColor = item.TextBoxColor;
                for (DataContractDynamicCarePlanAnswer selectedItem : answerItem.SelectedAnswer) {
                    int answerid = selectedItem.AnswerID;
                    String answerDesciption = selectedItem.AnswerDescription;
                    String answerOtherRemark = selectedItem.OtherRemarksValue;
                    if (!isNullOrEmptyOrWhiteSpace(answerDesciption)) {
                    } else if (answerid > 0) {
                        answerDesciption = DataHelperCarePlan.getAnswerDescription(item.Options, answerid);
                        if (!isNullOrEmptyOrWhiteSpace(answerOtherRemark))
                            answerDesciption += " (" + answerOtherRemark + ")";
                    } else
                        answerDesciption = "";

                    if (!isNullOrEmptyOrWhiteSpace(answerDesciption)) {
                        sb.append(answerDesciption + PREVIEW_SPLIT_STRING);
                    }
                }
            }
            DynamicCarePlanPreviewItem previewItem = new DynamicCarePlanPreviewItem();
            previewItem.category = categoryType;
            previewItem.questionDecription = convertToString(item.QuestionDescription);
            previewItem.answerDescription = sb.toString();
            previewItem.answerColor = categoryColor;

            resultArray.add(previewItem);
        }
        return resultArray;
    }

    /**
     * Reads the answers from the dynamic controls for every question whose layout exists. Checked
     * boxes and radios become answers with their remarks, read only for options that need remarks.
     * A text question always yields one answer, even an empty one. Questions with no answers are
     * left out.
     */
    private ArrayList<DataContractDynamicCarePlanHistoryItem> getSelectedAnswerList() {

        ArrayList<DataContractDynamicCarePlanHistoryItem> selectedAnswerList = new ArrayList<DataContractDynamicCarePlanHistoryItem>();
        for(DataContractDynamicCarePlanQuestion question : this.selectedCarePlanObject.QuestionList) {
            int questionId = question.QuestionID;
            ViewGroup questionLayout = findQuestionLayout(lltDynamicContainer, questionId);
            if (questionLayout == null)
                continue;
            DataContractDynamicCarePlanHistoryItem selectedAnswerItem = new DataContractDynamicCarePlanHistoryItem();
            selectedAnswerItem.QuestionID = questionId;
            selectedAnswerItem.SelectedAnswer = new ArrayList<DataContractDynamicCarePlanAnswer>();

            if(ifStringsSame(question.QuestionType, "C")) {
                // A checkbox or radio question without options contributes nothing.
                if(question.Options==null) continue;
                for (DataContractDynamicCarePlanAnswer option : question.Options) {
                    int answerId = option.AnswerID;
                    //check checkbox and assign value
                    CheckBox answerCheckBox = findAnswerCheckbox(questionLayout, answerId);
                    if (answerCheckBox != null) {
                        if(answerCheckBox.isChecked()){
                            String remarks = "";
                            if(isTrue(option.IsOtherRemarksRequired)) {
                                EditText additionalRemarksEditText = findAdditionalRemarksEditText(questionLayout, questionId, answerId);
                                if(additionalRemarksEditText != null) {
                                    remarks = getEditTextValue(additionalRemarksEditText);
                                }
                            }
                            DataContractDynamicCarePlanAnswer answerSelected = new DataContractDynamicCarePlanAnswer();
                            answerSelected.AnswerID = answerId;
                            answerSelected.OtherRemarksValue = convertToString(remarks);
                            selectedAnswerItem.SelectedAnswer.add(answerSelected);
                        }
                    }
                }
            }
            else if(ifStringsSame(question.QuestionType, "R")) {
                if(question.Options==null) continue;
                RadioGroup radioGroup = findAnswerRadioGroup(questionLayout);
                if (radioGroup == null)
                    continue;
                for (DataContractDynamicCarePlanAnswer option : question.Options) {
                    int answerId = option.AnswerID;
                    RadioButton answerRadioButton = findAnswerRadioButton(radioGroup, answerId);
                    if (answerRadioButton != null) {
                        if(answerRadioButton.isChecked()) {
                            String remarks = "";
                            if(isTrue(option.IsOtherRemarksRequired)) {
                                EditText additionalRemarksEditText = findAdditionalRemarksEditText(radioGroup, questionId, answerId);
                                if(additionalRemarksEditText != null) {
                                    remarks = getEditTextValue(additionalRemarksEditText);
                                }
                            }
                            DataContractDynamicCarePlanAnswer answerSelected = new DataContractDynamicCarePlanAnswer();
                            answerSelected.AnswerID = answerId;
                            // Radio remarks are stored as read, while checkbox remarks pass
                            // through convertToString.
                            answerSelected.OtherRemarksValue = remarks;
                            selectedAnswerItem.SelectedAnswer.add(answerSelected);

                        }
                    }
                }
            }
            else if(ifStringsSame(question.QuestionType, "T") || ifStringsSame(question.QuestionType, "TA")) {
                EditText answerEditTextBox = findAnswerTextbox(questionLayout, questionId);
                if(answerEditTextBox == null) continue;
                DataContractDynamicCarePlanAnswer answerSelected = new DataContractDynamicCarePlanAnswer();
                answerSelected.AnswerID = 0;
                answerSelected.AnswerDescription = CommonFunctions.getEditTextValue(answerEditTextBox);
                answerSelected.OtherRemarksValue = "";
                selectedAnswerItem.SelectedAnswer.add(answerSelected);

            }
            if(selectedAnswerItem.SelectedAnswer!=null && selectedAnswerItem.SelectedAnswer.size() > 0) {
                selectedAnswerList.add(selectedAnswerItem);
            }
        }
        return selectedAnswerList;
    }

    /**
     * Searches only the direct children, which is where bindCarePlanData puts the question
     * layouts.
     */
    private ViewGroup findQuestionLayout(ViewGroup parentView, int questionid) {
        if(parentView == null) {
            return null;
        }
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof ViewGroup) {
                int questionid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
                if(questionid == questionid_tag) {
                    return (ViewGroup)view;
                }
            }
        }
        return null;
    }
    /**
     * Matches an EditText by both question and answer id. The caller must pass a non-null parent:
     * the question layout for checkboxes or the radio group for radios.
     */
    private EditText findAdditionalRemarksEditText(ViewGroup parentView, int questionid, int answerid) {
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof EditText) {
                int questionid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int answerid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_answerid));
                if(questionid == questionid_tag && answerid == answerid_tag) {
                    return (EditText)view;
                }
            }
        }
        return null;
    }
    /**
     * Returns the first direct EditText tagged with the question id.
     */
    private EditText findAnswerTextbox(ViewGroup parentView, int questionid) {

        if(parentView == null) {
            return null;
        }
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof EditText) {
                int questionid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
                if(questionid == questionid_tag) {
                    return (EditText)view;
                }
            }
        }
        return null;
    }
    /**
     * Matches a direct CheckBox child by answer id.
     */
    private CheckBox findAnswerCheckbox(ViewGroup parentView, int answerid) {

        if(parentView == null) {
            return null;
        }
        int controlCount = parentView.getChildCount();
        for (int i=0;i<controlCount;i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof CheckBox) {
                int answerid_tag = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_answerid));
                if(answerid == answerid_tag) {
                    return (CheckBox)view;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first direct RadioGroup carrying the answer-group tag value 1.
     */
    private RadioGroup findAnswerRadioGroup(ViewGroup parentGroup) {
        RadioGroup rtnValue = null;
        if (parentGroup == null)
            return rtnValue;

        int totalChildCount = parentGroup.getChildCount();
        for (int childCtr = 0; childCtr < totalChildCount; childCtr++) {
            View childView = parentGroup.getChildAt(childCtr);
            if ((childView instanceof RadioGroup) && (CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccareplan_isanswerradiogroup)) == 1)) {
                rtnValue = (RadioGroup) childView;
                break;
            }
        }
        return rtnValue;
    }

    /**
     * Finds a radio button in the group by its answer id tag.
     */
    private RadioButton findAnswerRadioButton(RadioGroup parentAnswerRadioGroupControl, int answerID) {
        RadioButton rtnValue = null;
        if (parentAnswerRadioGroupControl == null)
            return rtnValue;

        int totalChildCount = parentAnswerRadioGroupControl.getChildCount();
        for (int childCtr = 0; childCtr < totalChildCount; childCtr++) {
            View childView = parentAnswerRadioGroupControl.getChildAt(childCtr);
            if ((childView instanceof RadioButton) && (answerID == CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid)))) {
                rtnValue = (RadioButton) childView;
                break;
            }
        }
        return rtnValue;
    }

    /**
     * Consent must have someone to give it. A resident needs a chosen method whose view holds a
     * file path. An authority needs at least one selected person, each with a discussion method
     * and a date. The first failure shows its message and returns false.
     */
    boolean validateConsent(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> validatePatientAuthorityList) {
        boolean rtnValue = true;

        String validationMessage = "";
        if (consentByAssessmentMaster == null || consentByAssessmentMaster == eConsentByAssessmentMaster.NONE) {
            validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_consentby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {
            // A consent method must be chosen and a file must be attached for it
            boolean attachmentExists = false;
            // A checked method alone is not enough. The image view of the checked method must also
            // hold a file path in its tag.
            if (createsignature_radiobutton.isChecked() || uploaddocument_radiobutton.isChecked()) {
                // Starts true for a chosen method, then the path checks below can reset it.
                attachmentExists = true;
            }
            String selectedFilePath = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
            String selectedDocumentPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
            if ((createsignature_radiobutton.isChecked() && CommonFunctions.isNullOrEmpty(selectedFilePath))
                    || (uploaddocument_radiobutton.isChecked() && CommonFunctions.isNullOrEmpty(selectedDocumentPath)))
                attachmentExists = false;

            if (attachmentExists == false) {
                validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_attachment);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return false;
            }
        }
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) {
            if (validatePatientAuthorityList == null || validatePatientAuthorityList.size()== 0) {
                validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_authorizeperson);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return false;
            }
            for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent validateObject : validatePatientAuthorityList) {
                if (validateObject.MethodOfDiscussionID == 0) {
                    validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.careplan_relativeconsent_methodofdiscussion);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                    return false;
                }
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(validateObject.ConsentDateTime)) {
                    validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_datetime);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                    return false;
                }
            }
        }
        return rtnValue;
    }
    /**
     * The hidden view is filled only by ConfirmByUserDone, so a review cannot be saved without
     * confirming the reviewer.
     */
    boolean validateReview() {
        boolean rtnValue = true;

        String validationMessage = "";
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview))) {
            validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_reviewer);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }
        return rtnValue;
    }

    /**
     * The assessment date must be today and valid, and the preparer spinner must be bound
     * (isActivated). When history already has an assessment after that date, a dialog explains and
     * false is returned. The first two date failures still reach the future check.
     */
    boolean validateData(boolean isFinalSave) {
        boolean allValidationsSuccess = true;

        if (selectedCarePlanObject == null) {
            return false;
        }

        if (CommonFunctions.isAssessmentDateToday(assessmentDateTimeCalendar) == false) {
            String validationMessage = "Date of Assessment must be today only ";
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            allValidationsSuccess = false;
        } else if (!CommonFunctions.isAssessmentDateValid(assessmentDateTimeCalendar)) {
            String  msg_InvalidAssessmentDate = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg_InvalidAssessmentDate);
            allValidationsSuccess = false;
        } else if (prepareby_spinner.isActivated == false){
            String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(),R.string.label_prepareby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }


        boolean hasAnyFutureDynamicAssessmentCarePlan = DataHelperCarePlan.hasAnyDynamicAssementCarePlanAfterDate(assessmentDateTimeCalendar, selectedCarePlanObject.HistoryList);
        if (hasAnyFutureDynamicAssessmentCarePlan) {
            String message = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(assessmentDateTimeCalendar, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
            return false;
        }

        return allValidationsSuccess;
    }

    /**
     * Closes the latest assessment with request 221. The endorser value from the login callback is
     * encrypted before sending, and a successful response reloads the container.
     */
    private void closeCase(String endorsedBy) {
        if (selectedCarePlanObject == null || selectedCarePlanObject.HistoryList == null)
            return;
        String carePlanName = selectedCarePlanObject.CarePlanName;
        SDMCarePlanContainer.SDMDynamicCarePlanCloseCase _closeCaseInfo = new SDMCarePlanContainer.SDMDynamicCarePlanCloseCase(getActivity());
        _closeCaseInfo.PatientReferenceNo = theResident.getPatientReferenceNo();
        _closeCaseInfo.CarePlanID = selectedCarePlanObject.CarePlanID;
        _closeCaseInfo.AssessmentID = DataHelperCarePlan.getLatestAssessmentID(selectedCarePlanObject.HistoryList);
        _closeCaseInfo.EndorsedByUsername = CryptHelper.getCryptLibObj().encrypt(endorsedBy);
        _closeCaseInfo.CarePlanName = carePlanName;
        JSONWebService.doSaveDynamicCarePlanCloseCaseRecord(221, this, _closeCaseInfo);
    }
    /**
     * Opens the endorsement login; onLoginForAcknowledgmentAction continues with action 1.
     */
    private void closeCaseShowEndorsement() {
        if (selectedCarePlanObject == null) return;
        LoginForEndorsementDialog.newInstance(1, DynamicCarePlanFragment.class.getSimpleName(),  getResources().getString(R.string.label_witnesedBy)).show(getFragmentManager(), "LoginForEndorsement");

    }

    /**
     * Validates and sends consent as request 240. An attached file gets a unique name made of a
     * unique id and either the default signature name or the picked file name. That name is kept
     * so the upload after success uses it too. Authority entries go as JSON only when the flag is
     * "N".
     */
    private void saveConsent() {
        if (isAdded() == false)
            return;

        if (selectedCarePlanObject == null) {
            String validationMessage = getString(R.string.message_selectcareplan);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }
        CarePlanRelativeConsentAdapter authorityAdapterObj = relativeConsentAdapter;

        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> validatePatientAuthorityList = null;
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> deletedPatientAuthorityList = null;
        if (authorityAdapterObj != null) {
            validatePatientAuthorityList =  authorityAdapterObj.getSelectedConsent();
            deletedPatientAuthorityList = authorityAdapterObj.getDeletedConsent();
        }
        if (validateConsent(validatePatientAuthorityList) == false)
            return;
        String documentUniqueFileName = "";
        if (createsignature_radiobutton.isChecked()) {
            documentUniqueFileName = CommonFunctions.getUniqueID() + "_" + CaptureSignatureDialog.DEFAULT_FILENAME;
        } else if (uploaddocument_radiobutton.isChecked()) {
            String selectedDocumentPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
            documentUniqueFileName = CommonFunctions.getUniqueID() + "_" + MediaUtilFunctions.getFileNameFromURLString(selectedDocumentPath, getActivity());
        }
        String  consentByPatientFlag = "";
        // RESIDENT maps to "Y" and AUTHORITY to "N"; NONE cannot reach here because
        // validateConsent rejects it.
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) consentByPatientFlag = "Y";
        else if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) consentByPatientFlag = "N";
        mAttachmentSaveConsentFileName = documentUniqueFileName;

        SDMCarePlanContainer.SDMDynamicCareSaveConsent _assessmentInfo = new SDMCarePlanContainer.SDMDynamicCareSaveConsent(getActivity());
        _assessmentInfo.patientReferenceNo = theResident.getPatientReferenceNo();
        _assessmentInfo.carePlanID = selectedCarePlanObject.CarePlanID;
        _assessmentInfo.carePlanName = selectedCarePlanObject.CarePlanName;
        _assessmentInfo.carePlanMasterID = mLoadedFormAssessmentID;
        carePlanMasterID = mLoadedFormAssessmentID;

        _assessmentInfo.consentByPatientFlag = consentByPatientFlag;
        _assessmentInfo.patientConsentDateTime = CommonUtils.converClienttoServer(residentConsentDateTimeCalendar);
        _assessmentInfo.patientAttachedDocumentName = documentUniqueFileName;
        _assessmentInfo.IsSubstantialChange = "";


        if (CommonFunctions.isFalse(consentByPatientFlag)) {
            Gson gson = new Gson();
            if (validatePatientAuthorityList != null) {
                _assessmentInfo.patientAuthorityList = gson.toJson(validatePatientAuthorityList);
            }

            if (deletedPatientAuthorityList != null) {
                _assessmentInfo.deletedPatientAuthorityList = gson.toJson(deletedPatientAuthorityList);
            }

        } else {
            _assessmentInfo.patientAuthorityList = "";
        }
        // The consent is saved as a draft while the plan requires review.
        _assessmentInfo.IsDraft =  isRequireReview ? "Y" : "N";

        JSONWebService.doSaveDynamicCarePlanConsentRecord(240, this, _assessmentInfo);
    }

    /**
     * Runs after a successful 240 for resident consent only. It reads the signature file or the
     * picked content URI, base64-encodes and encrypts it, and sends it as request 242 under the
     * name chosen in saveConsent. Errors go to ExceptionHelper.
     */
    private void uploadResidentConsentDocument() {
        if (isAdded() == false) return;

        try {
            if (selectedCarePlanObject == null) {
                String validationMessage = getString(R.string.message_selectcareplan);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return;
            }
            if (consentByAssessmentMaster == null || consentByAssessmentMaster != eConsentByAssessmentMaster.RESIDENT) {
                return;
            }
            String documentOriginalName = "";
            Uri fileUri = null;
            if (createsignature_radiobutton.isChecked()) {
                String selectedFilePath = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
                fileUri = Uri.fromFile(new File(selectedFilePath));
                documentOriginalName = MediaUtilFunctions.getFilenameFromFilePath(selectedFilePath);
            } else if (uploaddocument_radiobutton.isChecked()) {
                String selectedDocumentPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
                fileUri = Uri.parse(selectedDocumentPath);
                documentOriginalName = MediaUtilFunctions.getFileNameFromURLString(selectedDocumentPath, getActivity());
            }

            String documentSaveName = mAttachmentSaveConsentFileName;
            String base64DocumentContent = MediaUtilFunctions.getBase64ContentFromURI(fileUri, getActivity());
            base64DocumentContent = CryptHelper.getCryptLibObj().encrypt(base64DocumentContent);

            SDMCarePlanContainer.SDMCarePlanDocumentSave documentSaveInfo = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getActivity());
            documentSaveInfo.documentOriginalName = documentOriginalName;
            documentSaveInfo.documentSaveName = documentSaveName;
            documentSaveInfo.fileContent = base64DocumentContent;
            documentSaveInfo.patientReferenceNo = theResident.getPatientReferenceNo();
            documentSaveInfo.carePlanDocumentType = "RESIDENTCONSENT";
            documentSaveInfo.carePlanMasterID = mLoadedFormAssessmentID;

            JSONWebService.doSaveDynamicCarePlanDocument(242, this, documentSaveInfo);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Sends the review as request 241. It carries the confirmed reviewer username, the
     * confirmation time, the evaluation, and the review type: "S" for signature, "U" for login,
     * empty otherwise.
     */
    private void saveReview() {
        if (isAdded() == false)
            return;

        if (selectedCarePlanObject == null) {
            String validationMessage = getString(R.string.message_selectcareplan);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }
        boolean validateReturnValue = validateReview();
        if (!validateReturnValue)
            return;
        SDMCarePlanContainer.SDMDynamicCareSaveReview _assessmentInfo = new SDMCarePlanContainer.SDMDynamicCareSaveReview(getActivity());
        _assessmentInfo.patientReferenceNo = theResident.getPatientReferenceNo();
        _assessmentInfo.carePlanID = selectedCarePlanObject.CarePlanID;
        _assessmentInfo.carePlanMasterID = mLoadedFormAssessmentID;
        _assessmentInfo.reviewByUsername = CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview);
        _assessmentInfo.reviewByDateTime = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
        _assessmentInfo.Evaluation = edtEvaluation.getText().toString();
        if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign)
            _assessmentInfo.reviewByType = "S";
        else if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Login)
            _assessmentInfo.reviewByType = "U";
        else _assessmentInfo.reviewByType = "";

        JSONWebService.doSaveDynamicCarePlanReviewRecord(241, this, _assessmentInfo);

    }

    /**
     * After a successful review it uploads the reviewer's signature, but only when one was
     * captured by signing. The stored name comes from the given review id, and the request is 242.
     */
    private void uploadReviewSignedDocument(int currentReviewID) {
        if (isAdded() == false) return;
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath))
            return;

        try {
            if (selectedCarePlanObject == null) {
                String validationMessage = getString(R.string.message_selectcareplan);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return;
            }
            if (mReviewByUserMethod == null || mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign)
                return;

            File file = null;
            String selectedDocumentPath = CommonFunctions.convertToString(mReviewUserSignDocumentPath);
            file = new File(selectedDocumentPath);
            String documentOriginalName = MediaUtilFunctions.getFilenameFromFilePath(selectedDocumentPath);
            String documentUniqueFileName = DataHelperCarePlan.getDynamicCarePlanReviewSignFileName(currentReviewID);

            String documentSaveName = documentUniqueFileName;
            String base64DocumentContent = MediaUtilFunctions.getBase64ContentFromFile(file, getActivity());
            base64DocumentContent = CryptHelper.getCryptLibObj().encrypt(base64DocumentContent);

            SDMCarePlanContainer.SDMCarePlanDocumentSave documentSaveInfo = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getActivity());
            documentSaveInfo.documentOriginalName = documentOriginalName;
            documentSaveInfo.documentSaveName = documentSaveName;
            documentSaveInfo.fileContent = base64DocumentContent;
            documentSaveInfo.patientReferenceNo = theResident.getPatientReferenceNo();
            documentSaveInfo.carePlanDocumentType = "REVIEWERSIGN";
            documentSaveInfo.carePlanMasterID = mLoadedFormAssessmentID;

            JSONWebService.doSaveDynamicCarePlanDocument(242, this, documentSaveInfo);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Validates, then sends the assessment as request 220 with the answers as JSON. Draft state,
     * next-review details and acknowledgement assignment go with it. The save buttons are hidden
     * until the response or error calls displaySaveButton again.
     */
    private void saveData(boolean isFinalSave) {
        if (isAdded() == false)
            return;

        if (selectedCarePlanObject == null) {
            String validationMessage = getString(R.string.message_selectcareplan);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }

        boolean validateReturnValue = validateData(isFinalSave);
        if (!validateReturnValue)
            return;
        showProgressIndicator();

        int assessmentID = selectedCarePlanObject.CarePlanID;
        String assessmentName = selectedCarePlanObject.CarePlanName;


        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> selectedAnswerList = getSelectedAnswerList();
        Gson gson = new Gson();
        String answerDetailListStr = gson.toJson(selectedAnswerList);

        SDMCarePlanContainer.SDMDynamicCarePlanSave _assessmentInfo = new SDMCarePlanContainer.SDMDynamicCarePlanSave(getActivity());
        _assessmentInfo.PatientReferenceNo = theResident.getPatientReferenceNo();
        _assessmentInfo.AssessmentDate = CommonUtils.converClienttoServer(assessmentDateTimeCalendar);
        _assessmentInfo.CarePlanID = assessmentID;
        _assessmentInfo.CarePlanMasterID = mLoadedFormAssessmentID;
        _assessmentInfo.AnswerDetailList = answerDetailListStr;
        // The next reviewer is the spinner's value, but 0 is sent while the spinner is unbound,
        // and an empty date field sends no next review date.
        _assessmentInfo.NextReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        _assessmentInfo.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);

        _assessmentInfo.NextReviewByUserIDs = selectedAssignToUserIDs;
        _assessmentInfo.NextReviewByGroupIDs = selectedAssignToGroupIDs;

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(nextreview_edit_text.getText().toString())) {
            _assessmentInfo.NextReviewDate = "";
        }
        if(spinNextReviewBy.isActivated == false) {
            _assessmentInfo.NextReviewByUserID = 0;
        }
        _assessmentInfo.CarePlanName = assessmentName;
        _assessmentInfo.IsSubstantialChange = IsSubstantialChange.isChecked() ? "Y" : "N";
        _assessmentInfo.IsDraft =  isFinalSave ? "N" : "Y";

        _assessmentInfo.PreparedByUsername =  SpinnerTextValueData.getSelectedCode(prepareby_spinner);
        // Acknowledgement is only sent to the chosen users or groups when required
        _assessmentInfo.IsRequireAcknowledge = isRequireAcknowledge.isChecked() == false ? "N" :"Y";
        // Sends user ids for type "U" and group ids for type "G"; with any other type AssignToIDs
        // is not set.
        if(isRequireAcknowledge.isChecked() ) {
            _assessmentInfo.UserType= CommonUtils.convertString(userType);

            if(CommonFunctions.ifStringsSame("U",userType)) {
                _assessmentInfo.AssignToIDs = CommonUtils.convertString(selectedAckUserIDs);
            } else if (CommonFunctions.ifStringsSame("G",userType)) {
                _assessmentInfo.AssignToIDs = CommonUtils.convertString(selectedAckGroupIDs);
            }
        }

        JSONWebService.doSaveDynamicCarePlanRecord(220, this, _assessmentInfo);
        btnSave.setVisibility(View.GONE);
        saveDraft.setVisibility(View.GONE);

    }

	/**
	 * Resets every date to now and shows it, detaches consent files, clears authority selections,
	 * and empties the reviewer fields and evaluation, ready for a new entry on the selected plan.
	 */
	private void resetEntry()
	{
		this.assessmentDateTimeCalendar = Calendar.getInstance();
		this.nextReviewDateTimeCalendar = Calendar.getInstance();
		this.residentConsentDateTimeCalendar = Calendar.getInstance();

		onDateTimePicker1SetAction(this.assessmentDateTimeCalendar, "ACTION_ASSESSMENT_DATE");
		onDateTimePicker1SetAction(this.nextReviewDateTimeCalendar, "ACTION_NEXT_REVIEW_DATE");
		onDateTimePicker1SetAction(this.residentConsentDateTimeCalendar, "ACTION_RESIDENTCONSENTDATE");

		
		uploaddocument_imageview.setTag(R.string.tag_filepath, "");
		capturesignature_imageview.setTag(R.string.tag_filepath, "");
		uploadfilename_textview.setText("");
		

		// Entries are cleared in place and then rebound, so the list keeps its authorities.
		if(this.relativeConsentList != null)
		{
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

	/**
	 * Switches to a plan. History is requested, and its response runs preFillAssessment again. The
	 * form is reset and next-review and acknowledgement details are bound from the history already
	 * held. The closed-case label and title are set, and the questions are rebuilt.
	 */
	void handleToggleChange(SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlan)
	{
		
		this.selectedCarePlanObject =  selectedCarePlan;
		
		loadHistory(selectedCarePlan.CarePlanID);
		
		this.resetEntry();

		this.nextreview_edit_text.setText("");
		bindNextReviewBy();
		bindAcknowledgeLayout();

		if(this.selectedCarePlanObject != null){

			// For a closed plan, the closing date and the decrypted name of the person who closed
			// it are shown.
			if(CommonFunctions.isTrue(this.selectedCarePlanObject.IsCaseClose)){

				this.last_closed_text_view.setVisibility(View.VISIBLE);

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

			// Closed plans get the inactive background on the title.
			if(CommonFunctions.isTrue(selectedCarePlanObject.IsCaseClose)){
				lblCarePlanName.setBackground(getResources().getDrawable(R.drawable.cd_menulink_inactive));
			}else{
				lblCarePlanName.setBackground(getResources().getDrawable(R.drawable.cd_menulinks_normal));
			}
		}

		bindCarePlanData();
		toggleCarePlanSubItemAction(true);
	}

	/**
	 * A null plan does nothing; otherwise the review and evaluation flags are read and the action
	 * section appears before the plan is loaded.
	 */
	private void handleCarePlanSelected(SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlan)
	{
		
		if(selectedCarePlan == null) return;
		actionsection_container.setVisibility(View.INVISIBLE);

		if(selectedCarePlan instanceof SDMCarePlanContainer.DataContractDynamicCarePlanHeader)
		{
			SDMCarePlanContainer.DataContractDynamicCarePlanHeader careplan = selectedCarePlan;
			
			isRequireReview = CommonFunctions.isTrue(careplan.IsRequireReview);
			isRequireEvaluation= CommonFunctions.isTrue(careplan.IsEvaluation);

			actionsection_container.setVisibility(View.VISIBLE);
			actionsection_container.invalidate();
		
			handleToggleChange(careplan);
		}

	}

	

	
	
	/**
	 * Printed header: plan name as a heading and a two-column row with the resident label and the
	 * reference number. Values are inserted into the HTML as they are.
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


	/**
	 * Main titles use h3 and other titles h4, both left-aligned without margins.
	 */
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
	 * Empty or blank titles produce no markup.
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
	
	/**
	 * Indented inline span; blank answers produce nothing.
	 */
	private String getTextViewAnswerHintHTML(String answer)
	{
		String temp = "";


		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(answer)){

			return "";
		}


		temp = "<span style='padding-left:10px'>"+ answer +"</span>";

		return temp;



	}
	
	
	/**
	 * Indented block; blank answers produce nothing.
	 */
	private String getTextViewAnswerHTML(String answer)
	{
		String temp = "";
		
		
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(answer)){
			
			return "";
		}

		
		temp = "<div style='margin-left:15px'>"+ answer +"</div>";
		
		return temp;
		
		
		
	}
	
	
	/**
	 * Wraps answer markup in a border coloured with the question's colour; blank content produces
	 * nothing.
	 */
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
	 * Basic preview block: assessment date, creator, last updater and reviewer, each added only
	 * when not blank, as "name on date" under its heading.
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

	/**
	 * Turns the preview rows of one category into HTML: question heading, then answers split on
	 * "!!!" and joined by line breaks inside a coloured border. For example "Yes
	 * (daily)!!!Walks!!!" gives "Yes (daily)<br />Walks"; blank pieces are skipped.
	 */
	private String getPreviewHtmlContentForData(String whichlevel)
	{

		ArrayList<DataHelperCarePlan.DynamicCarePlanPreviewItem> listItem = getUpdatedDataSourceInContainer(whichlevel);
		
		// A null list means no plan is selected; the toast was already shown.
		if(listItem == null) return "";
		
		StringBuilder htmlContent = new StringBuilder();



		for(DataHelperCarePlan.DynamicCarePlanPreviewItem item : listItem)
		{

			if(CommonFunctions.ifStringsSame(whichlevel, item.category))
			{

				String qDesc = CommonFunctions.convertToString(item.questionDecription);
				String aDesc = CommonFunctions.convertToString(item.answerDescription);

									htmlContent.append( this.getTextViewQuestionHTML( qDesc ));

									StringBuilder answerText = new StringBuilder();

				
				for (String item2: aDesc.split(PREVIEW_SPLIT_STRING)) {



					if(CommonFunctions.isNullOrEmptyOrWhiteSpace(item2)){

						continue;
					}

					if(answerText.length() > 0){

						answerText.append(this.addLineBreakHTML());
					}

					answerText.append(item2);

				}

				htmlContent.append(this.getTextViewAnswerHTMLBoarder(answerText.toString(), item.answerColor));


								htmlContent.append(addLineBreakHTML() + addLineBreakHTML());
			}

		}


		return htmlContent.toString();
	}
	

	/**
	 * Removes every bracketed part with a non-greedy pattern, so "Assessment (2/5)" becomes
	 * "Assessment " with the trailing space kept. Errors give an empty string.
	 */
	private String getHintRemovedSectionName(String sectionName)
	{
		
		
		try {
			
			
			return sectionName.replaceAll("\\(.*?\\)", "");
			
		} catch (Exception e) {
			
			ExceptionHelper.HandleException(e);
		}
		
		return "";
		
		
	}


	

	// 1 = assessment, 2 = aims and goal, 3 = care plan, 4 = consent, 5 = review
	private void toggleSubSection(int subSectionType)
	{
		
		// Hides every container and save button, records the new section, paints its button blue
		// and shows its containers. The save buttons are recomputed for the new section id.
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
	
	/**
	 * Adds the "(current/total)" counter to the active question section only, for example "
	 * (2/5)". The other sections pass a single space. The three buttons are shown or left
	 * invisible per the plan's header flags.
	 */
	private void setSubSectionTitle()
	{
		String assessmentSubSectioTitle = " ";
		String aimsandgoalSubSectioTitle = " ";
		String careplanSubSectioTitle = " ";
		
		
		if(this.currentSelectedSubSectionID == 1)
		{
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
			
			// INVISIBLE, not GONE, keeps the buttons' places in the row.
			assessment_button.setVisibility(CommonFunctions.isTrue(selectedCarePlanObject.AssessmentSectionHeaderVisible) ? View.VISIBLE : View.INVISIBLE);
			aimsandgoal_button.setVisibility(CommonFunctions.isTrue(selectedCarePlanObject.AimsObjectiveSectionHeaderVisible) ? View.VISIBLE : View.INVISIBLE);
			careplan_button.setVisibility(CommonFunctions.isTrue(selectedCarePlanObject.CarePlanSectionHeaderVisible) ? View.VISIBLE : View.INVISIBLE);
			
		
		}
		
		
		

		
		assessment_button.invalidate();
		aimsandgoal_button.invalidate();
		careplan_button.invalidate();
		
	}




	/**
	 * Disables both arrows, then enables next below the total and previous above 1; with one
	 * question of one, both stay disabled.
	 */
	private void toggleNavigations()
	{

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





	/**
	 * Binds next-review details from the latest history entry: date, reviewer id and the user and
	 * group id strings. The spinner is filled from userList, and with no history or no match the
	 * first user is selected.
	 */
	void bindNextReviewBy()
	{
		int nextReviewByUserID = 0;
		
		if(this.selectedCarePlanObject != null){
			
			if(this.selectedCarePlanObject.HistoryList != null && this.selectedCarePlanObject.HistoryList.size() > 0){
				
				this.nextReviewDateTimeCalendar = CommonUtils.convertServertoClient(this.selectedCarePlanObject.HistoryList.get(0).NextReviewDate);
				nextReviewByUserID = this.selectedCarePlanObject.HistoryList.get(0).NextReviewByUserID;
				
				onDateTimePicker1SetAction(this.nextReviewDateTimeCalendar, "ACTION_NEXT_REVIEW_DATE");
				
				this.selectedAssignToUserIDs = selectedCarePlanObject.HistoryList.get(0).NextReviewByUserIDs;
				this.selectedAssignToGroupIDs = selectedCarePlanObject.HistoryList.get(0).NextReviewByGroupIDs;
				
				
			}
		}
		

		int nextSelectUserIndex = 0;
		
		if(this.userList == null) return;
		
		for(User user : this.userList)
		{
			// The last user whose id matches wins.
			if(CommonUtils.convertInteger((String) user.getMapUser().get("UserID")) == nextReviewByUserID)
			{
				nextSelectUserIndex = this.userList.indexOf(user);
			}

		}


		if(this.userList == null || this.userList.size() == 0) return;
		
		SpinnerHelper helper = new SpinnerHelper();
		ArrayList<SpinnerTextValueData> listItem = helper.getSpinnerTextValueDataListForCaretaker(this.userList);

		// Marking the spinner bound lets validateData and saveData treat its choice as real.
		spinNextReviewBy.isActivated = true;
		SpinnerSimpleTextAdapter spinNextReviewByAdapter =  new SpinnerSimpleTextAdapter(this.getActivity(), listItem, spinNextReviewBy.isActivated);
		
		spinNextReviewBy.setAdapter(spinNextReviewByAdapter);
		spinNextReviewBy.setSelection(nextSelectUserIndex);
		
		
		bindNextReviewBy(this.selectedAssignToUserIDs, this.selectedAssignToGroupIDs);

	}
	
	
	/**
	 * Fills the preparer spinner from userList and marks it bound, which validateData requires
	 * before saving.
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

    /**
     * Handles every JSON result by request id once the fragment is attached. 217 loads the
     * container, 266 attaches history and prefills, 220, 240, 241 and 221 are saves, and 242 is a
     * document upload.
     */
    @Override
    public void onJSONResponse(ResponseStatus rStatus, String json
            , int RequestId) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // Invalid responses stop here after the progress indicator is hidden.
        if (!WSHBase.isResponseValid(rStatus, json))
        {
            return;
        }
        switch (RequestId) {
            case 217:
                SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate obj = new Gson().fromJson(json, SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate.class);
                if (obj != null && obj.Result != null) {
                    dynamicCarePlanItem = obj.Result;
                    if (dynamicCarePlanItem.CarePlanConsentMaster != null) {
                        // Saves the consent defaults so headers that override them can be restored
                        // later.
                        globalConsentWorkflowOptions = dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag + "";
                        globalNextReviewEffectiveDate = dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate;
                        careGiverGroups = dynamicCarePlanItem.CareGiverGroupList;
                    }
                    // The snapshot is rebuilt before binding, because bindHeader filters from it.
                    allListCopy = new ArrayList<>();
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : dynamicCarePlanItem.CarePlanList) {
                        allListCopy.add(item);
                    }
                    handleDataLoad();
                    bindCarePlanDocumentLayout();
                }
                break;
            case 266:
                SDMCarePlanContainer.SDMDynamicCarePlanHistoryGet.ParserGetTemplate res = new Gson().fromJson(json, SDMCarePlanContainer.SDMDynamicCarePlanHistoryGet.ParserGetTemplate.class);
                if (res != null && res.Result != null) {
                    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> itemList;
                    itemList = res.Result.CarePlanHistoryList;
                    // Null history becomes an empty list, so later code can read its size.
                    if(itemList == null){
                        itemList = new ArrayList<>();
                    }
                    if(selectedCarePlanObject!= null){
                        selectedCarePlanObject.HistoryList = itemList;
                    }
                }
                // Prefill runs even when the response held no result.
                preFillAssessment();
                break;
            case 220:
                displaySaveButton();
                ResponseModel.SaveRecordReturnsLong obj2 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj2 != null && obj2.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // A completed save ends any pending navigation request.
                    CarePlanMainFragment.mNavigationToCarePlanName = "";
                    CarePlanMainFragment.mNavigationToCarePlanID = 0;
                    loadData(true);
                }
                break;
            case 240:
                displaySaveButton();
                ResponseModel.SaveRecordReturnsLong obj3 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj3 != null && obj3.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // Consent is saved first, then the resident's document is uploaded under the
                    // name chosen in saveConsent.
                    uploadResidentConsentDocument();

                    loadData(true);
                }
                break;
            case 241:
                displaySaveButton();

                ResponseModel.SaveRecordReturnsLong obj4 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj4 != null && obj4.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // The review id passed for the file name is the loaded assessment id.
                    uploadReviewSignedDocument(mLoadedFormAssessmentID);
                    lltReviewContainer.setVisibility(View.GONE);
                    btnSaveReview.setVisibility(View.GONE);
                    loadData(true);
                }
                break;
            case 242:
                // Once a document has uploaded, the temporary album directory is emptied.
                AppUtils.clearTempAlbumDirContents(AppUtils.getTempAlbumDir());
                break;
            case 221:

                ResponseModel.SaveRecordReturnsLong obj5 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj5 != null && obj5.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                    loadData(true);
                }
                break;
        }
    }

    @Override
    public void onJSONError(ResponseStatus rStatus, int RequestId,
                            MobiException excpError) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        // Only a failed assessment save gets its buttons back; other failures only hide the
        // progress indicator.
        switch (RequestId) {
            case 220: {
                displaySaveButton();
                break;
            }
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String KeyTag) {
        // Stores the chosen date for its action key and shows it in the user's date-time format. A
        // new assessment date also recomputes the next review date.
        if (KeyTag.equalsIgnoreCase("ACTION_ASSESSMENT_DATE")) {
            assessmentDateTimeCalendar = cal;
            assessmentdatetime_edit_text.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        } else if (KeyTag.equalsIgnoreCase("ACTION_NEXT_REVIEW_DATE"))
        {
            nextReviewDateTimeCalendar = cal;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));

        }
        else if (KeyTag.equalsIgnoreCase("ACTION_RESIDENTCONSENTDATE")) {
            residentConsentDateTimeCalendar = cal;
            residentconsentdatetime_edit_text.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
        }
        else if (KeyTag.equalsIgnoreCase("TAG_AUTHORITYCONSENTDATETIME")) {
            // Authority consent dates are handed to the list adapter.
            if(relativeConsentAdapter!=null){
                relativeConsentAdapter.notifyConsentDateSelected(cal);
            }
        }
    }

    /**
     * Computes the next review date from the assessment date and the interval text on show. A null
     * result leaves the date unchanged, and the field uses the date-only format.
     */
    void handleNextReviewTypeChanged()
    {
        try
        {
            String nextReviewType = nextreviewoption_spinner_view.getSelectedItem().toString();

            Calendar calValue = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, nextReviewType);
            if (calValue == null) return;

            nextReviewDateTimeCalendar = calValue;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateFormat()));
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * SOAP result of the branch-user load (106), handed to a parser that calls back onParse.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus rStatus, SoapObject response,
                           SoapPrimitive resultString, String OtherMasterInfo, int Request_ID) {
        if (!isAdded()) {
            return;
        }
        switch (Request_ID) {
            case 106:
                if (rStatus != null && response != null) {

                    new ParserGetUserListRecord(response, Request_ID, this).execute();
                }
                break;


        }
    }

    /**
     * With the users parsed, both user spinners are rebound.
     */
    @Override
    public void onParse(int requestType, com.garvotia.hopes.cura.model.response.Response parserResponse) {
        if (!isAdded()) {
            return;
        }
        switch (requestType) {
            case 106:
                if (parserResponse != null) {
                    ResponseGetUserListRecord obj = (ResponseGetUserListRecord) parserResponse;
                    if (obj != null) {
                        userList = obj.getListUsers();
                        bindNextReviewBy();
                        bindPrepareBy();
                    }
                }
                break;
        }
    }

    /**
     * Any SOAP or parse error only hides the progress indicator.
     */
    @Override
    public void onError(int requestType, MobiException Excp) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    /**
     * External refresh forces a reload of the container.
     */
    @Override
    public void refreshFragment() {
        loadData(true);
    }

    /**
     * A network mode change reloads without forcing it.
     */
    @Override
    protected void handleNetworkModeChanged() {

        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }



    /**
     * A spinner asking to be activated is rebound from userList.
     */
    @Override
    public void onCSpinnerActivated(CSpinner pSpinner) {
        if (pSpinner == spinNextReviewBy) {
            bindNextReviewBy();
        } else if (pSpinner == prepareby_spinner) {
            bindPrepareBy();
        }
    }

    /**
     * Action 1 is the close-case endorsement; the value passed on is used as the endorser.
     */
    @Override
    public void onLoginForAcknowledgmentAction(int action, int extraDataForUIAction, String usertype, String username) {
        if (action == 1) {
            closeCase(usertype);
        }
    }

    /**
     * Selects the first plan whose name matches the spoken phrase, as judged by ifStringsSame.
     */
    @Override
    public void HandleRecognizedSpeach(String statement) {
        try{

            if(this.dynamicCarePlanItem == null || this.dynamicCarePlanItem.CarePlanList == null){
                return;
            }

            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(statement)) {

                for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : this.dynamicCarePlanItem.CarePlanList) {
                    if(CommonFunctions.ifStringsSame(CommonFunctions.convertToString(item.CarePlanName), statement))
                    {
                        handleCarePlanSelected(item);
                        break;
                    }
                }
            }
        }
        catch (Exception err){
            ExceptionHelper.HandleException(err);
        }
    }

    /**
     * Stores the signature path only for resident consent; validateConsent and the upload read it
     * from the view's tag.
     */
    @Override
    public void CaptureSignatureDialogDone(String SignFor, Intent data) {
        String imageFilePath = data.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");

        if (CommonFunctions.ifStringsSame(SignFor, "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT")) {
            capturesignature_imageview.setTag(R.string.tag_filepath, imageFilePath);
        }
    }

    /**
     * Seeds the picker with now; the result comes back under the authority consent key.
     */
    @Override
    public void pickCarePlanRelativeConsentDateTime() {
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment",
                "TAG_AUTHORITYCONSENTDATETIME", getString(R.string.label_datetime),
                Calendar.getInstance());
    }


    /**
     * Opens a plan from the menu. A header with its own consent options (above 0) writes them into
     * the consent master, or uses them directly when there is none. Otherwise the global defaults
     * are restored. The plan is then selected, consent rebound, and the assessment section opened
     * when no question, review or consent button is showing.
     */
    @Override
    public void PageMenuLinksItemClicked(SDMCarePlanContainer.DataContractDynamicCarePlanHeader data) {
        if (!isAdded()) {
            return;
        }
        hideCarePlanMenuList();

        if (data == null) {
            return;
        }

        if(data.ConsentWorkflowOptions  > 0){
            if(dynamicCarePlanItem.CarePlanConsentMaster != null){
                try {
                    dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag  =  data.ConsentWorkflowOptions ;
                    dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate  =  data.NextReviewEffectiveDate ;
                    showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag,data.NextReviewEffectiveDate,data.HistoryList);
                }catch (Exception ex){
                    Log.d("DynamicCarePlanFragment",ex.getMessage(),ex);
                }
            }else {
                showConsentContentLayout(data.ConsentWorkflowOptions,data.NextReviewEffectiveDate,data.HistoryList);
            }
        }else{
            if(dynamicCarePlanItem.CarePlanConsentMaster != null){
                dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag  =  CommonUtils.convertInteger(globalConsentWorkflowOptions) ;
                dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate  =  globalNextReviewEffectiveDate ;
                showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag,dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate,data.HistoryList);
            }
        }

        // Clearing the reviewer spinner drops the previous plan's choice until bindNextReviewBy
        // binds it again.
        spinNextReviewBy.setAdapter(null);

        handleCarePlanSelected(data);

        bindConsentMaster();
        if (vg == null) {
            if (review_button.getVisibility() != View.VISIBLE && consent_button.getVisibility() != View.VISIBLE) {
                toggleSubSection(1);
                displayContent();
            }
        }
    }

    /**
     * Decides whether consent input is due. Flag 1: always after a single entry, and after several
     * only when the latest is a substantial change. Flag 2: when today is the effective review
     * date or the latest entry's next review date. Flag 3: whenever history exists. In each case
     * consent must not already be approved.
     */
    void showConsentContentLayout(int consentFlag,String nextReviewDate, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList){

        consentLayout.setVisibility(View.GONE);
        if (consentFlag == 1) {
            if(historyList  == null || historyList.size() <= 0){
                consentLayout.setVisibility(View.GONE);
            }
            else if(historyList.size() == 1){
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);
                if (!isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);
                if (CommonFunctions.isTrue(historyModel.IsSubstantialChange) && !isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentFlag == 2) {

            if(historyList  == null || historyList.size() <= 0){
                consentLayout.setVisibility(View.GONE);
            }else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);

                boolean isToday = isTodayRequiredConsent(CommonUtils.convertServertoClient(nextReviewDate));

                boolean isToday2 = isTodayRequiredConsent(CommonUtils.convertServertoClient(historyModel.NextReviewDate));

                if ((isToday || isToday2) && !isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentFlag == 3) {

            if(historyList  == null || historyList.size() <= 0){
                consentLayout.setVisibility(View.GONE);
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);
                if (!isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {

            consentLayout.setVisibility(View.GONE);
        }


        // In the consent section the save button is synced to the new visibility.
        if(currentSelectedSubSectionID == 4){
            displaySaveConsentButton();
        }
    }

    /**
     * Decides whether the review button shows, using the latest history entry, the consent option
     * and isRequireReview. A flag of 0 or less falls back to the global option. Flag 2 uses the
     * master's effective date, or the global one when that is blank. Flags 4 and 5 need history to
     * have an entry.
     */
    private void showReviewHeaderButton(int ConsentWorkflowOptions,ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList){

        if(ConsentWorkflowOptions <= 0){
            ConsentWorkflowOptions = CommonUtils.convertInteger(globalConsentWorkflowOptions);
        }

        boolean isShow = false;
        // Ad hoc: with one entry, review follows approved consent; with several, only a
        // substantial change needs consent first.
        if (ConsentWorkflowOptions == 1) {
            if(historyList == null || historyList.size() <= 0){
                isShow = false;
            }
            else if(historyList.size() == 1){
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  lastHistoryModel;
                lastHistoryModel = historyList.get(0);
                if (isRequireReview && isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                    isShow = true;
                }
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  lastHistoryModel;

                lastHistoryModel = historyList.get(0);

                if (isRequireReview) {
                    if(CommonFunctions.isTrue(lastHistoryModel.IsSubstantialChange))
                    {
                        if (isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    }else{
                        if (!isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    }
                }
            }
        } else if (ConsentWorkflowOptions == 2) {

            if(historyList  == null || historyList.size() <= 0){
                isShow = false;
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastHistoryModel = historyList.get(0);

                Calendar cal;

                if(Strings.isEmptyOrWhitespace(dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate)){
                    cal = CommonUtils.convertServertoClient(globalNextReviewEffectiveDate);
                }else{
                    cal = CommonUtils.convertServertoClient(dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate);
                }

                boolean isToday = isTodayRequiredConsent(cal);

                if (isRequireReview) {
                    if (isToday) {
                        if (isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    } else {
                        if (!isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    }
                }
                else{
                    isShow = false;
                }
            }

        } else if (ConsentWorkflowOptions == 3) {

            if(historyList  == null || historyList.size() <= 0){
                isShow = false;
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  lastHistoryModel = historyList.get(0);
                if (isRequireReview && isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                    isShow = true;
                }
            }

        } else if (ConsentWorkflowOptions == 4 || ConsentWorkflowOptions == 5) {
            if (isRequireReview && !isReviewAlreadyGiven(historyList.get(0).ReviewFlag)) {
                isShow = true;
            }
        }

        if(isShow){
            review_button.setVisibility(View.VISIBLE);
            // The evaluation box appears with the review button when the plan asks for evaluation.
            if (isRequireEvaluation) {
                llEvaluation.setVisibility(View.VISIBLE);
            }
        }else{
            review_button.setVisibility(View.GONE);
        }
    }

    /**
     * The two approval flags are read with CommonFunctions.isTrue.
     */
    boolean isConsentAlreadyGiven(String ConsentApproveFlag) {
        return CommonFunctions.isTrue(ConsentApproveFlag);
    }

    boolean isReviewAlreadyGiven(String ReviewFlag) {
        return CommonFunctions.isTrue(ReviewFlag);
    }

    /**
     * A null date never counts as today.
     */
    boolean isTodayRequiredConsent(Calendar cal){
        if(cal == null){
            return false;
        }
        return CommonUtils.isSameDay(Calendar.getInstance(), cal);
    }

    // Decides from the latest history entries whether a new record may be saved for the given action
    boolean canSaveAsNewRecord(int eActionBy, String dtServerDate, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> HistoryList) {
        // Per consent option, decides from the latest history entries whether a new record may be
        // saved. Consent must be approved where the option needs it, and review must be given
        // where review is required. Option 2 compares today with the given date or the previous
        // entry's next review date, and options 4 and 5 look only at review.
        boolean flagCanSaveAsNewRecord = false;
        if (eActionBy == 1) {
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (HistoryList.size() == 1) {
                    if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && isRequireReview && isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                        flagCanSaveAsNewRecord = true;
                    }
                } else if (CommonFunctions.isTrue(currentHistory.IsSubstantialChange)) {   //Substantial Change YES
                    if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                        flagCanSaveAsNewRecord = true;
                    }
                } else {  //Substantial Change No
                    if (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                        flagCanSaveAsNewRecord = true;
                    }
                }
            }

        } else if (eActionBy == 2) {
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (HistoryList.size() == 1) {
                    if (isTodayRequiredConsent(CommonUtils.convertServertoClient(dtServerDate))) {
                        if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                            flagCanSaveAsNewRecord = true;
                        }
                    } else if (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                        flagCanSaveAsNewRecord = true;
                    }
                } else if (isTodayRequiredConsent(CommonUtils.convertServertoClient(HistoryList.get(1).NextReviewDate))
                        && isConsentAlreadyGiven(currentHistory.ConsentApproveFlag)
                        && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                    flagCanSaveAsNewRecord = true;
                }
            } else if (!isTodayRequiredConsent(CommonUtils.convertServertoClient(dtServerDate)) && !isRequireReview) {
                flagCanSaveAsNewRecord = true;
            }
        } else if (eActionBy == 3) {
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                    flagCanSaveAsNewRecord = true;
                }
            }
        } else if (eActionBy == 4) {
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (isRequireReview && !isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            } else {
                if (isRequireReview) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            }
        } else if (eActionBy == 5) {
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (isRequireReview && !isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            } else {
                if (isRequireReview) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            }
        }
        return flagCanSaveAsNewRecord;
    }


    /**
     * Rebuilds the next-review arrays from userList and marks users whose ids appear in userIds.
     * For "5,9" the users with ids 5 and 9 are checked. With only group ids, nothing is marked and
     * the group branch fills in the names.
     */
    void bindNextReviewBy(String userIds, String GroupIds) {
        if (userList == null) return;

        assignToUserIds = new int[userList.size()];
        assignToDisplayNames = new String[userList.size()];
        assignToCheckedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            String UserID = (String) userList.get(i).getMapUser().get("UserID");
            String UserDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");

            assignToUserIds[i] = CommonUtils.convertInteger(UserID);
            assignToDisplayNames[i] = "" + UserDisplayName;
            assignToCheckedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(userIds) || !Strings.isEmptyOrWhitespace(GroupIds)) {
            try {
                String[] userIdList = userIds.split(",");

                for (int i = 0; i < assignToUserIds.length; i++) {
                    for (String userId : userIdList) {
                        int useridint = CommonUtils.convertInteger(userId);
                        if (useridint == assignToUserIds[i]) assignToCheckedNames[i] = true;
                    }
                }
                // The binding runs in the try and again in finally. When userIds is null the split
                // throws, and finally still builds the selection.
                bindSelectedNextReviewUsers();
            } catch (Exception ex) {
                Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
            } finally {
                bindSelectedNextReviewUsers();
            }
        }
    }

    private void bindSelectedNextReviewUsers() {
        //get the selected users list
        StringBuilder UserIDsSelectedSB = new StringBuilder();
        // Checked users take precedence: their ids and names become the selection. Otherwise the
        // group ids are turned into names through careGiverGroups. With neither, everything is
        // cleared.
        StringBuilder UserNamesSelectedSB = new StringBuilder();
        for (int i = 0; i < assignToCheckedNames.length; i++) {
            if (assignToCheckedNames[i]) {
                UserIDsSelectedSB.append(assignToUserIds[i]);
                UserIDsSelectedSB.append(",");

                UserNamesSelectedSB.append(assignToDisplayNames[i]);
                UserNamesSelectedSB.append(", ");
            }
        }

        if (UserIDsSelectedSB.length() > 0) {
            selectedAssignToUserIDs = CommonUtils.removeLastString(UserIDsSelectedSB.toString(), ",");
            selectedAssignToUserNames = CommonUtils.removeLastString(UserNamesSelectedSB.toString(), ", ");
        } else {
            if (!Strings.isEmptyOrWhitespace(selectedAssignToGroupIDs)) {
                String groupNames = "";
                String[] splits = selectedAssignToGroupIDs.split(",");
                for (SDMCarePlanContainer.CareGiverGroup model : careGiverGroups) {
                    for (String grpId : splits) {
                        if (grpId.equalsIgnoreCase("" + model.GroupID)) {
                            groupNames += model.GroupName + ",";
                        }
                    }
                }
                selectedAssignToUserNames = CommonUtils.removeLastString(groupNames, ", ");
            } else {
                selectedAssignToUserIDs = "";
                selectedAssignToUserNames = "";
            }

        }
        displayNextReviewByNames();
    }

    /**
     * Shows "Select" when nothing is chosen, otherwise the joined names with the trailing
     * separator removed.
     */
    private void displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedAssignToUserNames)) {
                nextReviewBy.setText("Select");
            } else {
                nextReviewBy.setText(CommonUtils.removeLastString(selectedAssignToUserNames, ", "));
                nextReviewBy.setText(CommonUtils.removeLastString(selectedAssignToUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
        }
    }

    /**
     * Result of DialogCarePlanUserSelection, handled like the next-reviewer dialog: user names
     * replace group names in the label when both kinds are chosen. The group list must not be
     * null.
     */
    @Override
    public void onUsersSelectedIds(ArrayList<UserModel> selectedUserList, ArrayList<UserModel> groupSelectedUserList) {
        if (selectedUserList == null) return;

        StringBuilder UserIDs = new StringBuilder();
        StringBuilder UserNames = new StringBuilder();

        for (UserModel list : selectedUserList) {
            UserIDs.append(CommonFunctions.convertToString(list.UserID) + ",");

            String DisplayName = list.UserDisplayName;
            if (Strings.isEmptyOrWhitespace(DisplayName))
                DisplayName = list.Username;
            UserNames.append(DisplayName + ", ");

        }

        StringBuilder groupIds = new StringBuilder();
        StringBuilder groupNames = new StringBuilder();
        for (UserModel list : groupSelectedUserList) {
            groupIds.append(CommonFunctions.convertToString(list.UserID) + ",");

            String DisplayName = list.UserDisplayName;
            if (Strings.isEmptyOrWhitespace(DisplayName))
                DisplayName = list.Username;
            groupNames.append(DisplayName + ", ");
        }

        selectedAssignToUserIDs = "";
        selectedAssignToUserNames = "";
        selectedAssignToGroupIDs = "";

        if (groupIds.length() > 0) {
            selectedAssignToGroupIDs = CommonUtils.removeLastString(groupIds.toString(), ",");
            selectedAssignToUserNames = CommonUtils.removeLastString(groupNames.toString(), ", ");
        }
        if (UserIDs.length() > 0) {
            selectedAssignToUserIDs = CommonUtils.removeLastString(UserIDs.toString(), ",");
            selectedAssignToUserNames = CommonUtils.removeLastString(UserNames.toString(), ", ");
        }
        displayNextReviewByNames();
    }

    /**
     * Text inputs stay editable with either add or edit permission for dynamic care plans.
     */
    void applyPermission(EditText etNewNotes) {
        String strPermissionKey = "TABL_R_DYNAMICCAREPLAN";
        if (PermissionHelper.ResidentMenuCanAdd(strPermissionKey) || PermissionHelper.ResidentMenuCanEdit(strPermissionKey))
            etNewNotes.setEnabled(true);
        else {
            etNewNotes.setEnabled(false);
        }
    }

    /**
     * Requests history for the given care-plan id (the parameter name says otherwise) within the
     * chosen period. Periods 1 to 3 start at 00:00 on the first day of the month that many months
     * back. The end is one day ahead of now so today's entries are included. Period 0 sends no
     * dates, meaning all history. The response arrives as request 266.
     */
    void loadHistory(int limitHistoryLoading) {
        showProgressIndicator();
        Calendar dateFrom = Calendar.getInstance(), dateTo = Calendar.getInstance();
        switch (loadDuration) {
            case 1:
                dateFrom.add(Calendar.MONTH, -1);
                dateFrom.set(Calendar.DATE, 1);
                dateFrom.set(Calendar.HOUR_OF_DAY, 0);
                dateFrom.set(Calendar.MINUTE, 0);
                dateTo.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 2:
                dateFrom.add(Calendar.MONTH, -2);
                dateFrom.set(Calendar.DATE, 1);
                dateFrom.set(Calendar.HOUR_OF_DAY, 0);
                dateFrom.set(Calendar.MINUTE, 0);
                dateTo.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3:
                dateFrom.add(Calendar.MONTH, -3);
                dateFrom.set(Calendar.DATE, 1);
                dateFrom.set(Calendar.HOUR_OF_DAY, 0);
                dateFrom.set(Calendar.MINUTE, 0);
                dateTo.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 0:
                dateFrom = null;
                dateTo = null;
                break;
        }
        String dtFromStr = CommonUtils.convertClienttoServer(dateFrom);
        String dtToStr = CommonUtils.convertClienttoServer(dateTo);

        WSHCarePlan.getInstance().loadDynamicCarePlanHistory(getActivity(), this, true, theResident, limitHistoryLoading, dtFromStr, dtToStr);
    }


    /**
     * Binds acknowledgement from the latest history entry, but only while the fragment is resumed
     * and history is present.
     */
    void bindAcknowledgeLayout() {
        if (selectedCarePlanObject == null || selectedCarePlanObject.HistoryList == null || selectedCarePlanObject.HistoryList.size() <= 0 || !isResumed())
            return;
        bindAcknowledgeLayout(selectedCarePlanObject.HistoryList.get(0).IsRequireAcknowledge, selectedCarePlanObject.HistoryList.get(0).UserType, selectedCarePlanObject.HistoryList.get(0).AssignToIDs);
    }


    //Acknowledge
    void bindAcknowledgeLayout(String IsRequireAcknowledge, String userType, String assignedToIDs) {
        if (CommonFunctions.isTrue(IsRequireAcknowledge)) {
            this.userType = userType;

            isRequireAcknowledge.setChecked(true);
            assignToLayout.setVisibility(View.VISIBLE);
            if (!Strings.isEmptyOrWhitespace(assignedToIDs)) {
                if (CommonUtils.isStringSame("U", userType)) {
                    selectedAckUserIDs = assignedToIDs;
                    bindAssignTo(assignedToIDs, "");
                } else if (CommonUtils.isStringSame("G", userType)) {
                    selectedAckGroupIDs = assignedToIDs;
                    bindAssignTo("", assignedToIDs);
                }
            }
        } else {
            isRequireAcknowledge.setChecked(false);
            assignToLayout.setVisibility(View.GONE);
            assignTo.setTag(null);
            assignTo.setText("Select");
        }
    }


    /**
     * Rebuilds the acknowledgement arrays from userList, marking users whose ids appear in
     * userIds. The result is bound in the try and again in finally, as in bindNextReviewBy.
     */
    void bindAssignTo(String userIds, String groupIds) {
        if (userList == null) return;

        ackUserIds = new int[userList.size()];
        ackDisplayNames = new String[userList.size()];
        ackCheckedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            String UserID = (String) userList.get(i).getMapUser().get("UserID");
            String UserDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");

            ackUserIds[i] = CommonUtils.convertInteger(UserID);
            ackDisplayNames[i] = "" + UserDisplayName;
            ackCheckedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(userIds) || !Strings.isEmptyOrWhitespace(groupIds)) {
            try {
                String[] userIdList = userIds.split(",");

                for (int i = 0; i < ackUserIds.length; i++) {
                    for (String userId : userIdList) {
                        int useridint = CommonUtils.convertInteger(userId);
                        if (useridint == ackUserIds[i]) ackCheckedNames[i] = true;
                    }
                }
                bindSelectedAck();
            } catch (Exception ex) {
                Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
            } finally {
                bindSelectedAck();
            }
        }
    }

    private void bindSelectedAck() {
        //get the selected users list
        StringBuilder UserIDsSelectedSB = new StringBuilder();
        // Checked users take precedence; otherwise the group ids are turned into names through
        // UserGroupList. With neither, the selection is cleared.
        StringBuilder UserNamesSelectedSB = new StringBuilder();
        for (int i = 0; i < ackCheckedNames.length; i++) {
            if (ackCheckedNames[i]) {
                UserIDsSelectedSB.append(ackUserIds[i]);
                UserIDsSelectedSB.append(",");

                UserNamesSelectedSB.append(ackDisplayNames[i]);
                UserNamesSelectedSB.append(", ");
            }
        }

        if (UserIDsSelectedSB.length() > 0) {
            selectedAckUserIDs = CommonUtils.removeLastString(UserIDsSelectedSB.toString(), ",");
            selectedackUserNames = CommonUtils.removeLastString(UserNamesSelectedSB.toString(), ", ");
        } else {
            if (!Strings.isEmptyOrWhitespace(selectedAckGroupIDs)) {
                String groupNames = "";
                String[] splits = selectedAckGroupIDs.split(",");
                for (UserAndGroupSelectionDialog.UserGroup model : UserGroupList) {
                    for (String grpId : splits) {
                        if (grpId.equalsIgnoreCase("" + model.GroupID)) {
                            groupNames += model.GroupName + ",";
                        }
                    }
                }
                selectedackUserNames = CommonUtils.removeLastString(groupNames, ", ");
            } else {
                selectedAckUserIDs = "";
                selectedackUserNames = "";
            }
        }
        displayAssignToNames();
    }

    /**
     * Shows "Select" when nothing is chosen, otherwise the names with the trailing separator
     * removed.
     */
    private void displayAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedackUserNames)) {
                assignTo.setText("Select");
            } else {
                assignTo.setText(CommonUtils.removeLastString(selectedackUserNames, ", "));
                assignTo.setText(CommonUtils.removeLastString(selectedackUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
        }
    }

    private String addHorizontalLineHTML() {
        // Horizontal rule used under the printed header.
        return "<hr background-color: '#D1D1D1'/>";
    }

    private String addLineBreakHTML() {
        return "<br />";
    }


    private void toggleNoConsentRecordedMessage(boolean isShow) {
    }

    /**
     * Cancelling the picker leaves every date unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String requestCode) {

    }

    @Override
    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

    @Override
    public void refreshFragment(int requestCode) {
    }

}
