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

/**
 * The fragment is itself the callback target for web service replies, the date picker, spinners,
 * the signature and endorsement dialogs, the relative consent adapter and the page links adapter.
 */
public class DynamicCarePlanFragment extends MobiFragment implements
		JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener,
        ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog, CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
		PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>,
        ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {

	public static final String USER_TYPE_U = "U";
    public static final String USER_TYPE_G = "G";
    public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;

	/**
	 * These tags need distinct values if they are used to tell which date field a picker result
	 * belongs to.
	 */
	private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";

    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";
    private static final String ACTION_RESIDENTCONSENTDATE = "ACTION_RESIDENTCONSENTDATE";
    /**
     * The string value differs from the constant name. Anything that compares against it must use
     * the value, not the name.
     */
    private static final String ACTION_AUTHORITYCONSENTDATETIME = "TAG_AUTHORITYCONSENTDATETIME";

	private static final String TAG = "DynamicCarePlanFragment";
	/**
	 * The request code identifies this result in onActivityResult. It must not equal any other
	 * request code this fragment starts activities with.
	 */
	private static final int INTENT_RESIDENTCONSENT_UPLOADDOCUMENT = 1;
	private static final String SIGNFORFEATUREIDENFIER_RESIDENTCONSENT = "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT";

	int AlertAssignToID;
	String ConsentDocumentName;
	String IsFormRequireReadAck;

	boolean[] ackCheckedNames;
	String[] ackDisplayNames;
	int[] ackUserIds;

	boolean[] assignToCheckedNames;
	String[] assignToDisplayNames;
	int[] assignToUserIds;

	/**
	 * Public and mutable, so code outside this class can replace or change the list.
	 */
	public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;

	CarePlanRelativeConsentAdapter relativeConsentAdapter;

	CheckBox IsSubstantialChange;
    Spinner statusFilter;
	Spinner spinPeriod;
	private boolean HasAddPermission;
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
	boolean isRequireEvaluation;
	boolean isRequireReview;

    private String mReviewUserSignDocumentPath;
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
	AdapterView.OnItemSelectedListener filterListener;
	CSpinner spinNextReviewBy;
	Switch switchShowSummary;

    TextView assignTo;
	Button periodicconsent_button;

    RecyclerView recyclerView;

	SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;
	ArrayList<User> userList;
	String userType;

	private enum eConsentByAssessmentMaster
	{
		NONE,
		RESIDENT,
		AUTHORITY
	}

	/**
	 * Starts as null, not NONE, until something assigns it. A switch on it throws
	 * NullPointerException while it is still null.
	 */
	eConsentByAssessmentMaster consentByAssessmentMaster;

	/**
	 * Int fields start at 0 until assigned, so 0 also means "nothing loaded yet".
	 */
	private int mPreLoadedFormAssessmentID;
	private int mLoadedFormAssessmentID;

	/**
	 * Blank finals get no default value. Java requires each one to be assigned exactly once in
	 * every constructor, or the class does not compile.
	 */
	private final int WorkFlowOption1;
	private final int WorkFlowOption2;
	private final int WorkFlowOption3;
	private final int WorkFlowOption4;
	private final int WorkFlowOption5;

	/**
	 * Blank finals as well. Each one must be assigned exactly once in every constructor.
	 */
	private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE;
	private final int DIALOG_LOGINFORREVIEW;

	View.OnLongClickListener onResidentConsentDocumentLongPressListener;
	View.OnClickListener onResidentConsentDocumentClickListener;
	View.OnClickListener listenerResidentConsentUploadOption;
	View.OnClickListener listenerResidentConsentSignOption;
	View.OnClickListener listenerAddRelativeConsent;
	ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList;

	private String mAttachmentSaveConsentFileName;
	private String mResidentConsentAssessmentMessage;
	private String mConsentOptionMessage;
	private String mResidentConsentAssessmentMessage1;

	View.OnClickListener listenerSaveDraft;
	View.OnClickListener listenerSave;
	View.OnClickListener listenerCloseCase;
	View.OnClickListener onAssessmentDateClickListener;
	View.OnClickListener onNextReviewDateClickListener;
	View.OnClickListener onResidentConsentDateClickListener;
	AdapterView.OnItemSelectedListener listenerNextReviewOption;
	int loadDuration;
	int filteredBy;

	int carePlanMasterID;
	int totalAssessmentQuestionCount;
	int totalAimsGoalQuestionCount;
	int totalCarePlanQuestionCount;
	int currentAssessmentQuestionCount;
	int currentAimsGoalQuestionCount;
	int currentCarePlanQuestionCount;

	/**
	 * Blank final strings, assigned once per constructor and fixed for the life of the instance.
	 */
	final String QUESTIONPREFIX_ASSESSMENT;
	final String QUESTIONPREFIX_AIMSGOAL;
	final String QUESTIONPREFIX_CAREPLAN;

	private String PREVIEW_SPLIT_STRING;

	String selectedAssignToUserNames;
	String selectedAssignToUserIDs;
	String selectedAssignToGroupIDs;
    String selectedackUserNames;
    String selectedAckUserIDs;
    String selectedAckGroupIDs;

	/**
	 * Public but final, so callers can read these values and never reassign them.
	 */
	public final String REVIEWBYSIGNATURE;
    public final String REVIEWBYUSERNAME;

	View.OnClickListener listenerHistory;
	View.OnLongClickListener listenerHeaderLongClicked;
	View.OnClickListener listenerSectionToggle;
	View.OnClickListener listenerPreview;
	View.OnClickListener listenerPreviousQuestion;
	View.OnClickListener listenerNextQuestion;

	private int currentSelectedSubSectionID;
	/**
	 * Blank finals. If these are compared with currentSelectedSubSectionID, they need distinct
	 * values.
	 */
	private final int SUBSECTION_ASSESSMENT;
	private final int SUBSECTION_AIMSANDGOALS;
	private final int SUBSECTION_CAREPLAN;
	private final int SUBSECTION_REVIEW;
	private final int SUBSECTION_CONSENT;

	ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups;

	/**
	 * Android unregisters a receiver only when given the same instance that was registered, so
	 * that instance is kept in this field.
	 */
	private DynamicCarePlanRefreshRequest receiverCarePlanRefreshRequest;

    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> allListCopy;
	/**
	 * Non-static inner class, so each instance holds a reference to the enclosing fragment and
	 * calls its loadData directly. It can only be created from a fragment instance.
	 */
	public class DynamicCarePlanRefreshRequest extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A receiver registered on a Context without a Handler gets onReceive on the main
			// thread, so this reload starts there.
			loadData(true);

		}
	}

	String globalConsentWorkflowOptions, globalNextReviewEffectiveDate;
	/**
	 * These Calendar fields are null until set. Read them only after they have been assigned.
	 */
	Calendar assessmentDateTimeCalendar;
	Calendar residentConsentDateTimeCalendar;
	Calendar nextReviewDateTimeCalendar;
	Calendar reviewDateTimeCalendar;

	PatientProfile theResident;

}
