/*
 * Shows and saves the reviewer stage of a complaint or feedback record: acknowledgement, reviewer
 * comments, the resident's feedback with a mood icon, optional closure or reopen with reasons and
 * times, one attached document, and a next-of-kin notification thread. Data arrives through the
 * constructor or dataSourceGotUpdated, both of which call setData and then reBindData to fill the
 * widgets, and edit mode switches on only when the reviewer record has a positive ID. The Save
 * button's visibility comes from menu permissions and static rights flags on
 * ComplaintEntryFragmentPanel, and the review-rights flag is refreshed by the workflow permission
 * reply (request 182). Saving validates the widgets, builds an SDMComplaintSaveReviewDetail from
 * them and the four Calendar fields, sends request 180, and then uploads any newly picked document
 * as request 50. Replies come back through onJSONResponse, onJSONError and onError, which
 * re-enable the button, notify the listener or restore the pending document.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.EmotionalIconDataHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.EmotionalIconContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMWorkfFlowRights;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_GenericToDoTaskAssign;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the picker, spinner, chooser, task-dialog and both web service callback interfaces so
 * that every dialog and request started here reports back to this instance; the date-time picker
 * and document chooser take their listener through a static field that is set just before each
 * dialog is shown.
 */
public class ComplaintReviewerEntryFragment extends MobiFragment implements
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        CSpinner.CSpinnerListener,
        Dialog_DocumentChooser.Dialog_DocumentChooserListener, JSONWebServiceInterface, WebServiceInterface, Dialog_GenericToDoTaskAssign.IDialog_GenericToDoTaskAssign {
    public static final String TAG = "ComplaintReviewerEntryFragment";

    /**
     * Told the ComplaintFeedbackID after a successful save or kin reply so the owning panel can
     * reload; may be null when the no-argument constructor was used, so every call is
     * null-checked.
     */
    private ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange;
    private PatientProfile theResident;
    /**
     * The whole complaint record; setData replaces a null with a new empty record, so later code
     * can read ComplaintFeedbackID and BranchID without a null check.
     */
    private SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * Set only when the record's ComplaintReviewer has an ID above zero; while null, reBindData
     * does nothing, the follow-up task link asks for a save first, the reply button refuses, and
     * Save may be hidden.
     */
    private SDMComplaintContainer.DataContractComplaintReviewerDetails dataComplaintReviewerDetail;

    /**
     * Holds the Result of the last save reply whose Result was positive.
     */
    private long selectedRecordID = 0;
    /**
     * Turned on by setData when a saved reviewer is found; setData never turns it back off.
     */
    private boolean isEditMode;
    EditText edtAcknowledgementBy, edtAcknowledgeDateTime, edtComment, edtFeedbackAndResolution, edtFeedbackDateTime, edtClosureDateTime, edtReopenDateTime;
    CheckBox chkReopen, chkClosure, notifyCuraKin;
    TextView lblFileName, lblFeedbackAndResolution, titleLastUpdated, lnkAddFollowUpTask;
    CSpinner spinClosure, spinClosureReason, spinReopenReason;
    ImageView imgAcknowledgmentDateTime, imgFeedbackDateTime, ivSelectDocument, imgClosureDateTime, imgReopenDateTime;
    Button btnCancel, btnSaveReview;
    LinearLayout dynamicLayout;
    Button reply;
    LinearLayout lltClosureReason, lltClosure, lltReOpen;
    Spinner curaKinSpinner;
    /**
     * Each Calendar starts at the current time in onCreateView, is replaced by picker results or
     * by parsed server strings in reBindData, and is converted back to server format by saveData.
     */
    Calendar calAcknowledgeDateTime, calFeedbackDateTime, calClosureDateTime, calReopenDateTime;
    EmotionalIconContainer theFragmentEmotionalIcon;

    /**
     * Copy of the document picked in this session that still has to be uploaded; uploadDocument
     * clears it once the upload request is sent, and onError puts it back from reviewerDocument if
     * that upload fails.
     */
    private SharedDataModal.DocumentPickedData newDocumentData;
    /**
     * Action key handed to the document chooser and checked in onDocumentChoosePositiveDone so
     * only this chooser's result is taken.
     */
    private final String ACTION_UPLOAD_DOCUMENTCHOOSE = "ACTION_UPLOAD_DOCUMENTCHOOSE";
    /**
     * The document exactly as the chooser returned it; kept apart from newDocumentData so a failed
     * upload can be queued again.
     */
    SharedDataModal.DocumentPickedData reviewerDocument;
    /**
     * These four keys are passed to the date-time picker and compared, ignoring case, in
     * onDateTimePicker1SetAction to decide which Calendar and text field get the chosen value.
     */
    private static final String ACTION_ACKNOWLEDGEMENT_DATETIME = "ACTION_ACKNOWLEDGEMENT_DATETIME";
    private static final String ACTION_FEEDBACK_DATETIME = "ACTION_FEEDBACK_DATETIME";
    private static final String ACTION_CLOSURE_DATETIME = "ACTION_CLOSURE_DATETIME";
    private static final String ACTION_REOPEN_DATETIME = "ACTION_REOPEN_DATETIME";
    /**
     * Document already stored with the saved review, rebuilt in reBindData; when no new file is
     * picked, saveData resends its names so the attachment stays on the record.
     */
    private SharedDataModal.DocumentPickedData existingDocumentData;
    LinearLayout curaKinContentLayout;
    /**
     * UserID of the kin picked in curaKinSpinner; stays 0 until a real kin entry is chosen, and
     * both validateData and the reply button reject 0 or less when kin notification is in play.
     */
    int CurKinUserID;


    /**
     * Delegates with three nulls; setData then supplies an empty detail record, theResident stays
     * null so the general-menu permission is used, and no listener is told about saves.
     */
    public ComplaintReviewerEntryFragment() {
        this(null, null, null);
    }

    /**
     * Runs setData before any view exists so that isEditMode and dataComplaintReviewerDetail are
     * already decided when onCreateView calls reBindData.
     */
    public ComplaintReviewerEntryFragment(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail, PatientProfile theResident, ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange) {
        setData(dataComplaintFeedbackDetail);
        this.theResident = theResident;
        this.listenerComplaintDataChange = listenerComplaintDataChange;
    }

    /**
     * Edit mode needs both a ComplaintReviewer object and its ComplaintReviewerID above zero; for
     * example an ID of 0 leaves dataComplaintReviewerDetail and isEditMode as they were, so the
     * form stays in new-review state.
     */
    private void setData(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail) {
        this.dataComplaintFeedbackDetail = dataComplaintFeedbackDetail;
        if (this.dataComplaintFeedbackDetail != null && this.dataComplaintFeedbackDetail.ComplaintReviewer != null) {
            if (this.dataComplaintFeedbackDetail.ComplaintReviewer.ComplaintReviewerID > 0) {
                dataComplaintReviewerDetail = this.dataComplaintFeedbackDetail.ComplaintReviewer;
                isEditMode = true;
            }
        }
        // The empty replacement is made after the edit-mode check, so a missing record can never
        // switch edit mode on.
        if (this.dataComplaintFeedbackDetail == null) {
            this.dataComplaintFeedbackDetail = new SDMComplaintContainer.DataContractComplaintDetailData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The body first binds every widget, then wires listeners, binds spinners, sets
        // visibility, and only at the end loads permissions and saved data, because those later
        // steps read the widgets bound here.
        View view = inflater.inflate(R.layout.fragment_complaintreviewerentry, container, false);

        edtAcknowledgementBy = view.findViewById(R.id.edtAcknowledgementBy);
        edtAcknowledgeDateTime = view.findViewById(R.id.edtAcknowledgeDateTime);
        imgAcknowledgmentDateTime = view.findViewById(R.id.imgAcknowledgmentDateTime);
        edtComment = view.findViewById(R.id.edtComment);
        spinClosure = view.findViewById(R.id.spinClosure);
        lltClosureReason = view.findViewById(R.id.lltClosureReason);
        spinClosureReason = view.findViewById(R.id.spinClosureReason);
        edtFeedbackAndResolution = view.findViewById(R.id.edtFeedbackAndResolution);
        edtFeedbackDateTime = view.findViewById(R.id.edtFeedbackDateTime);
        imgFeedbackDateTime = view.findViewById(R.id.imgFeedbackDateTime);
        ivSelectDocument = view.findViewById(R.id.ivSelectDocument);
        lblFileName = view.findViewById(R.id.lblFileName);
        chkReopen = view.findViewById(R.id.chkReopen);
        chkClosure = view.findViewById(R.id.chkClosure);
        lblFeedbackAndResolution = view.findViewById(R.id.lblFeedbackAndResolution);
        edtClosureDateTime = view.findViewById(R.id.edtClosureDateTime);
        imgClosureDateTime = view.findViewById(R.id.imgClosureDateTime);
        edtReopenDateTime = view.findViewById(R.id.edtReopenDateTime);
        imgReopenDateTime = view.findViewById(R.id.imgReopenDateTime);
        spinReopenReason = view.findViewById(R.id.spinReopenReason);
        lltClosure = view.findViewById(R.id.lltClosure);
        lltReOpen = view.findViewById(R.id.lltReOpen);

        titleLastUpdated = view.findViewById(R.id.titleLastUpdated);

        lnkAddFollowUpTask = view.findViewById(R.id.lnkAddFollowUpTask);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnSaveReview = view.findViewById(R.id.btnSaveReview);
        notifyCuraKin = view.findViewById(R.id.notifyCuraKin);
        curaKinContentLayout = view.findViewById(R.id.curaKinContentLayout);

        curaKinSpinner = view.findViewById(R.id.curaKinSpinner);
        dynamicLayout = view.findViewById(R.id.addDynamicContentHere);
        reply = view.findViewById(R.id.reply);

        // The kin section starts hidden; each change of the checkbox shows or hides it and calls
        // bindCuraKinLayout again to refill the kin spinner and the message list.
        curaKinContentLayout.setVisibility(View.INVISIBLE);
        notifyCuraKin.setOnCheckedChangeListener((compoundButton, b) -> {
            int visibility = b ? View.VISIBLE : View.INVISIBLE;
            curaKinContentLayout.setVisibility(visibility);
            bindCuraKinLayout();
        });

        // A reply to kin needs a saved reviewer whose IsNotifyCuraKin is not blank, a chosen kin
        // and a saved complaint; only then does the prompt open, and on success it flags the list
        // for refresh and notifies the listener the same way a save does.
        reply.setOnClickListener(mView -> {
            if (dataComplaintReviewerDetail != null &&
                    !Strings.isEmptyOrWhitespace(dataComplaintReviewerDetail.IsNotifyCuraKin)) {
                // CurKinUserID stays 0 while the spinner is on its leading "Select" entry, because
                // position 0 never writes it.
                if (CurKinUserID <= 0) {
                    Toast.makeText(getContext(), "Please select Next Of Kin", Toast.LENGTH_SHORT).show();
                    return;
                }

                // ComplaintFeedbackID is 0 for the empty record setData creates, so a complaint
                // that was never saved ends here with a message.
                if (dataComplaintFeedbackDetail.ComplaintFeedbackID > 0) {
                    KtCommonUtils.promptRespondToKin(getContext(), theResident.getPatientReferenceNo(),
                            dataComplaintFeedbackDetail.ComplaintFeedbackID, CurKinUserID, new KtCommonUtils.DataSaveStatus() {
                                @Override
                                public void onSuccess() {
                                    ComplaintListFragment.isRefresh = true;
                                    if (null != listenerComplaintDataChange && null != dataComplaintFeedbackDetail) {
                                        listenerComplaintDataChange.ComplaintEntryDataUpdated(dataComplaintFeedbackDetail.ComplaintFeedbackID);
                                    }
                                }
                            });
                } else {
                    Toast.makeText(getContext(), "Please save data first!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Please save the data first!", Toast.LENGTH_SHORT).show();
            }
        });

        // Each Calendar is pushed through the picker callback once so its text field shows the
        // current time in the user's format before any data is loaded; reBindData later overwrites
        // the fields that have saved values.
        calAcknowledgeDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calAcknowledgeDateTime, ACTION_ACKNOWLEDGEMENT_DATETIME);

        calFeedbackDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calFeedbackDateTime, ACTION_FEEDBACK_DATETIME);

        calClosureDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calClosureDateTime, ACTION_CLOSURE_DATETIME);

        calReopenDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calReopenDateTime, ACTION_REOPEN_DATETIME);

        // Activation of any of these three spinners comes back through onCSpinnerActivated, which
        // rebuilds that spinner's adapter.
        spinClosure.listener = this;

        spinClosureReason.listener = this;
        spinReopenReason.listener = this;


        // Each calendar icon opens the shared picker with its own action key and current Calendar.
        imgAcknowledgmentDateTime.setOnClickListener(listenerAcknowledgementDateTime);
        imgFeedbackDateTime.setOnClickListener(listenerFeedbackDateTime);

        imgClosureDateTime.setOnClickListener(listenerClosureDateTime);
        imgReopenDateTime.setOnClickListener(listenerReopenDateTime);

        // A change of closure type shows or hides the closure reason row through
        // toggleClousureType.
        spinClosure.setOnItemSelectedListener(listenerClosureTypeChange);
        // Click listeners, not change listeners, are used here; setChecked calls made in code do
        // not fire them, so reBindData runs the toggles itself.
        chkClosure.setOnClickListener(listenerClosureCheckbox);
        chkReopen.setOnClickListener(listenerReopenCheckbox);

        // The document icon previews the saved document when its tag holds a URL and otherwise
        // opens the chooser.
        ivSelectDocument.setOnClickListener(listenerReviewDocument);

        lnkAddFollowUpTask.setOnClickListener(listenerFollowUpTaskAdd);

        // Spinners are bound before the toggles because toggleClousureType reads the closure
        // spinner's selected value.
        bindMasterLookup();
        toggleClousureType();
        toggleClosure();
        toggleReopen();
        setLabels();

        // Starts with value 0; reBindData replaces it when the saved Mood maps to a master lookup
        // entry.
        loadEmotionalIconContainer(0);
        // Empty strings clear the last-updated line until a saved reviewer supplies who and when.
        displayLastUpdateDetailContainer("", "");

        btnSaveReview.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);

        // The permission request is asynchronous, so visibility is worked out now from the current
        // static flags and again when reply 182 arrives; reBindData comes last so the saved values
        // land on fully prepared widgets.
        loadSectionPermissionData();
        handleSectionVisiblity();
        reBindData();

        return view;
    }

    /**
     * Decides only the Save button; the first block sets it visible or gone from resident or
     * general menu add permission, and every later rule can only hide it. For example, with add
     * permission, review rights true, investigator ID 5 and complaint ID 12 it stays visible,
     * while the same case with no investigator record hides it.
     */
    void handleSectionVisiblity() {
        if (theResident != null) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK")) {
                btnSaveReview.setVisibility(View.VISIBLE);
            } else {
                btnSaveReview.setVisibility(View.GONE);
            }
        } else {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK")) {
                btnSaveReview.setVisibility(View.VISIBLE);
            } else {
                btnSaveReview.setVisibility(View.GONE);
            }
        }

        // Needs at least one of the two rights; because of the final check below, the escalation
        // right alone never leaves the button visible.
        if (!(ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights || ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights)) {
            btnSaveReview.setVisibility(View.GONE);
        } else {
            // Without review rights the button may stay only for a review that already exists,
            // that is a reviewer ID above zero.
            if (ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights == false && (dataComplaintReviewerDetail == null || dataComplaintReviewerDetail.ComplaintReviewerID <= 0)) {
                btnSaveReview.setVisibility(View.GONE);
            } else {
                // A review can be saved only after an investigator record with a positive ID
                // exists on the complaint.
                if (
                        dataComplaintFeedbackDetail == null || dataComplaintFeedbackDetail.ComplaintInvestigator == null ||
                                dataComplaintFeedbackDetail.ComplaintInvestigator.ComplaintInvestigatorID <= 0) {

                    btnSaveReview.setVisibility(View.GONE);
                } else {
                    // Also requires the complaint itself to be saved, that is ComplaintFeedbackID
                    // above zero.
                    if (dataComplaintFeedbackDetail == null || dataComplaintFeedbackDetail.ComplaintFeedbackID <= 0) {
                        btnSaveReview.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Applied last, so review rights set to false hide the button whatever the earlier rules
        // decided.
        if (ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights == false) {
            btnSaveReview.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new icon container with the given value and adds it to the placeholder;
     * theFragmentEmotionalIcon always points to the newest one, which saveData reads for the
     * chosen mood.
     */
    void loadEmotionalIconContainer(int iPatientFeedbackEmotional) {
        theFragmentEmotionalIcon = new EmotionalIconContainer(iPatientFeedbackEmotional);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_feedbackemotioniconplaceholder, theFragmentEmotionalIcon, false, "EmotionalIconContainer");
    }

    /**
     * Both values are shown as given; onCreateView passes empty strings and reBindData passes the
     * reviewer's UpdatedBy and UpdatedDate.
     */
    void displayLastUpdateDetailContainer(String updatedBy, String updatedDate) {
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, updatedBy, updatedDate);
    }

    /**
     * The feedback label text comes from the resident label helper, and the follow-up link text is
     * underlined over its full length so it reads as a link.
     */
    void setLabels() {
        lblFeedbackAndResolution.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_residentfeedbackandresolution));
        SpannableString spanText = new SpannableString(getString(R.string.option_addfollowuptasks)); // add a span to the text
        spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), 0);
        lnkAddFollowUpTask.setText(spanText);
    }

    /**
     * Visibility is recomputed first even when null is passed, since rights flags may have
     * changed; with new data the record is reset and rebound, and visibility is computed again
     * because investigator and complaint IDs may now differ.
     */
    public void dataSourceGotUpdated(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail) {
        handleSectionVisiblity();
        if (dataComplaintFeedbackDetail == null) return;

        setData(dataComplaintFeedbackDetail);
        reBindData();
        handleSectionVisiblity();
    }

    /**
     * Fills widgets only for a saved review; the isAdded check covers calls from
     * dataSourceGotUpdated when the fragment is not attached, since getActivity and the views are
     * needed below.
     */
    void reBindData() {
        if (isEditMode && dataComplaintReviewerDetail != null) {
            if (!isAdded()) return;

            // AcknowledgeDate is always parsed, while the other three dates below are skipped when
            // empty and keep their current Calendar.
            calAcknowledgeDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.AcknowledgeDate);
            edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(calAcknowledgeDateTime, CommonFunctions.getUserDateTimeFormat()));

            if (!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.PatientFeedbackDateTime)) {
                calFeedbackDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.PatientFeedbackDateTime);
                edtFeedbackDateTime.setText(CommonUtils.getFormattedDate(calFeedbackDateTime, CommonFunctions.getUserDateTimeFormat()));
            }

            edtAcknowledgementBy.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.AcknowledgeBy));
            edtComment.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.ReviewerComments));
            edtFeedbackAndResolution.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.PatientFeedback));

            // Mood holds a master lookup ID of kind EVENTMOOD; it is turned into that entry's code
            // and then into the icon's client value, and if no entry is found the icon keeps its
            // previous value.
            if (dataComplaintReviewerDetail.Mood > 0) {
                MasterLookupSQLiteHelper mlhelper = new MasterLookupSQLiteHelper(getActivity());
                MasterLookup objLookup = mlhelper.getMasterLookUpByID("EVENTMOOD", CommonFunctions.convertToString(dataComplaintReviewerDetail.Mood));

                if (objLookup != null) {
                    loadEmotionalIconContainer(EmotionalIconDataHelper.getEmotionClientValueForCode(CommonFunctions.convertToString(objLookup.getMasterLookupCode())));
                }
            }

            // A saved closure locks the checkbox; the spinner is marked activated before
            // bindClosure so its adapter is built in activated mode, and then the saved value is
            // selected by matching adapter values.
            if (!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.Closure)) {
                chkClosure.setChecked(true);
                chkClosure.setEnabled(false);

                spinClosure.isActivated = true;
                bindClosure();
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosure, CommonFunctions.convertToString(dataComplaintReviewerDetail.Closure));
                if (!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.ClosureDateTime)) {
                    calClosureDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.ClosureDateTime);
                    edtClosureDateTime.setText(CommonUtils.getFormattedDate(calClosureDateTime, CommonFunctions.getUserDateTimeFormat()));
                }
                // ClosureReason is a numeric lookup ID, turned into a string because the reason
                // adapter's values are lookup IDs stored as strings.
                if (dataComplaintReviewerDetail.ClosureReason > 0) {
                    spinClosureReason.isActivated = true;
                    bindClosureReason();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosureReason, CommonFunctions.convertToString(Integer.valueOf(dataComplaintReviewerDetail.ClosureReason)));

                }
            }

            // A saved reopen locks its checkbox and restores time and reason the same way as
            // closure.
            if (CommonFunctions.isTrue(dataComplaintReviewerDetail.IsComplaintReopen)) {
                chkReopen.setChecked(true);
                chkReopen.setEnabled(false);

                if (!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.ReopenDateTime)) {
                    calReopenDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.ReopenDateTime);
                    edtReopenDateTime.setText(CommonUtils.getFormattedDate(calReopenDateTime, CommonFunctions.getUserDateTimeFormat()));
                }
                if (dataComplaintReviewerDetail.ReasonForReopen > 0) {
                    spinReopenReason.isActivated = true;
                    bindReopenReason();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReopenReason, CommonFunctions.convertToString(Integer.valueOf(dataComplaintReviewerDetail.ReasonForReopen)));
                }
            } else {
                // Unchecked here so a rebind of a record without reopen clears a check left from
                // earlier data.
                chkReopen.setChecked(false);
            }

            // The document is restored only when both the file name and the URL are present; the
            // URL goes into the icon's tag, which makes listenerReviewDocument preview it instead
            // of opening the chooser.
            if (!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.IRfileName) &&
                    !CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.DocUrl)) {
                existingDocumentData = new SharedDataModal.DocumentPickedData();
                existingDocumentData.documentFileName = CommonFunctions.convertToString(dataComplaintReviewerDetail.IRfileName);
                existingDocumentData.documentUniqueFileName = CommonFunctions.convertToString(dataComplaintReviewerDetail.UploadedDocumentName);

                lblFileName.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.IRfileName));
                ivSelectDocument.setTag(CommonFunctions.convertToString(dataComplaintReviewerDetail.DocUrl));
            }

            displayLastUpdateDetailContainer(dataComplaintReviewerDetail.UpdatedBy, dataComplaintReviewerDetail.UpdatedDate);

            // Needed because the setChecked calls above do not fire the checkbox click listeners,
            // so the closure, closure type and reopen rows would otherwise keep their old
            // visibility.
            toggleClosure();
            toggleClousureType();
            toggleReopen();

            // Rebuilds the kin spinner and the message thread from the same record.
            bindCuraKinLayout();
        }
    }

    /**
     * Reads the kin data from dataComplaintFeedbackDetail.ComplaintReviewer directly, not from
     * dataComplaintReviewerDetail, so it also runs for a reviewer object whose ID is 0; only a
     * missing reviewer object stops it.
     */
    void bindCuraKinLayout() {
        if (dataComplaintFeedbackDetail.ComplaintReviewer == null) {
            return;
        }

        String isNotifyCuraKin = dataComplaintFeedbackDetail.ComplaintReviewer.IsNotifyCuraKin;
        ArrayList<SDMComplaintContainer.CuraKin> curaKins = dataComplaintFeedbackDetail.ComplaintReviewer.CuraKinList;
        ArrayList<SDMComplaintContainer.ComplaintFeedbackDiscussion> messages = dataComplaintFeedbackDetail.ComplaintReviewer.ComplaintFeedbackDiscussionList;

        // Null lists are treated as empty so the loops below need no null checks.
        if (curaKins == null) curaKins = new ArrayList<>();
        if (messages == null) messages = new ArrayList<>();

        // A saved notification locks the checkbox in the checked state.
        if (CommonFunctions.isTrue(isNotifyCuraKin)) {
            notifyCuraKin.setChecked(true);
            notifyCuraKin.setEnabled(false);
        }

        // With no kin there is nothing to pick, so the section is removed from the layout (GONE)
        // and the message thread is not rebuilt.
        if (curaKins.size() == 0) {
            curaKinContentLayout.setVisibility(View.GONE);
            return;
        }

        // The sorted order fixes the mapping used below: spinner position p stands for list index
        // p minus 1, because "Select" sits at position 0. For example, sorted kin A, B, C with B
        // marked IsSelected gives selectedPosition 2.
        Collections.sort(curaKins, new SortHelper.CuraKinNameSort());
        ArrayList<String> spinnerItemArrayList = new ArrayList<>();
        spinnerItemArrayList.add("Select");
        int selectedPosition = 0;
        for (SDMComplaintContainer.CuraKin curaKin : curaKins) {
            spinnerItemArrayList.add(CommonUtils.convertString(curaKin.KinName));
            if (CommonFunctions.isTrue(curaKin.IsSelected)) {
                // Every IsSelected entry overwrites the position, so if more than one kin is
                // marked, the last one in sorted order wins.
                selectedPosition = curaKins.indexOf(curaKin) + 1;
            }
        }

        ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, spinnerItemArrayList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        curaKinSpinner.setAdapter(spinnerAdapter);
        // Copy held in a variable that is never reassigned so the anonymous listener below can use
        // it.
        ArrayList<SDMComplaintContainer.CuraKin> finalCuraKinList = curaKins;
        curaKinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the "Select" entry and leaves CurKinUserID unchanged.
                if (position > 0)
                    CurKinUserID = finalCuraKinList.get(position - 1).UserID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A kin saved on the record is preselected and locked; the selection listener set just
        // above is what copies that kin's UserID into CurKinUserID.
        if (selectedPosition > 0) {
            curaKinSpinner.setSelection(selectedPosition);
            curaKinSpinner.setEnabled(false);
        }

        // Cleared first because this method runs on every checkbox change and every rebind, and
        // the rows would otherwise repeat.
        dynamicLayout.removeAllViews();
        View view;
        for (SDMComplaintContainer.ComplaintFeedbackDiscussion discussion : messages) {
            // Stops adding rows once the fragment is being removed.
            if (isRemoving()) return;

            // Messages from kin and messages to kin use different row layouts; rows sent to kin
            // show exactly one of the read or unread icons, chosen by ReadByKin.
            if (CommonFunctions.isTrue(discussion.IsSentByKin)) {
                // message sent by the kin
                view = getLayoutInflater()
                        .inflate(R.layout.fragment_complaintinvestigatorentry_respond_by_kin, null);
                dynamicLayout.addView(view);
                bindDiscussion(view, discussion.Message, discussion.DateTime);
            } else {
                // message sent to the kin, with read/unread indicator
                view = getLayoutInflater()
                        .inflate(R.layout.fragment_complaintinvestigatorentry_respond_to_kin, null);
                dynamicLayout.addView(view);

                bindDiscussion(view, discussion.Message, discussion.DateTime);

                ImageView unRead = view.findViewById(R.id.unRead);
                ImageView read = view.findViewById(R.id.read);

                if (CommonFunctions.isTrue(discussion.ReadByKin)) {
                    read.setVisibility(View.VISIBLE);
                    unRead.setVisibility(View.GONE);
                } else {
                    read.setVisibility(View.GONE);
                    unRead.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Both row layouts must contain views with ids text and dateTime; the server date string is
     * converted to client format for display.
     */
    void bindDiscussion(View view, String Message, String dateTime) {
        if (isRemoving()) return;
        TextView text = view.findViewById(R.id.text);
        TextView date = view.findViewById(R.id.dateTime);

        text.setText(CommonUtils.convertString(Message));
        date.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(dateTime));
    }

    /**
     * Builds the adapters of all three lookup spinners with their current activated state.
     */
    void bindMasterLookup() {
        bindClosure();
        bindClosureReason();
        bindReopenReason();
    }

    /**
     * Closure types come from DataModal; the adapter takes the spinner's isActivated flag, so this
     * is called again once the spinner is activated, from onCSpinnerActivated or from reBindData.
     */
    void bindClosure() {
        final ArrayList<SpinnerTextValueData> itemList = DataModal.getSpinnerComplaintClosureType(getActivity());

        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), itemList, spinClosure.isActivated);
        spinClosure.setAdapter(spinnerAdapter);
    }

    /**
     * Reasons are read from the local master lookup table under COM_FB_REVIEW_REASON; each value
     * is the lookup ID as a string, which saveData sends and reBindData matches against.
     */
    void bindClosureReason() {
        final ArrayList<SpinnerTextValueData> itemList = new ArrayList<SpinnerTextValueData>();
        MasterLookupSQLiteHelper lookUplookupHelper = new MasterLookupSQLiteHelper(getActivity());
        for (MasterLookup masterLookUp : lookUplookupHelper.getMasterLookupByCode("COM_FB_REVIEW_REASON")) {
            SpinnerTextValueData itemData = new SpinnerTextValueData();
            itemData.text = masterLookUp.getMasterLookupName();
            itemData.value = CommonFunctions.convertToString(masterLookUp.getMasterLookupID());
            itemList.add(itemData);
        }

        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), itemList, spinClosureReason.isActivated);
        spinClosureReason.setAdapter(spinnerAdapter);
    }

    /**
     * Same as bindClosureReason but for the COM_FB_REOPEN_REASON lookup entries.
     */
    void bindReopenReason() {
        final ArrayList<SpinnerTextValueData> itemList = new ArrayList<SpinnerTextValueData>();
        MasterLookupSQLiteHelper lookUplookupHelper = new MasterLookupSQLiteHelper(getActivity());
        for (MasterLookup masterLookUp : lookUplookupHelper.getMasterLookupByCode("COM_FB_REOPEN_REASON")) {
            SpinnerTextValueData itemData = new SpinnerTextValueData();
            itemData.text = masterLookUp.getMasterLookupName();
            itemData.value = CommonFunctions.convertToString(masterLookUp.getMasterLookupID());
            itemList.add(itemData);
        }

        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), itemList, spinReopenReason.isActivated);
        spinReopenReason.setAdapter(spinnerAdapter);
    }

    /**
     * Hides the reason row and the follow-up link first, then shows the reason row only when the
     * closure spinner is activated and its value is "Closure without Followup"; for any other
     * value, including "Closure with Followup", both stay hidden.
     */
    void toggleClousureType() {
        lltClosureReason.setVisibility(View.GONE);
        lnkAddFollowUpTask.setVisibility(View.GONE);
        if (!spinClosure.isActivated) return;
        String sClosureType = SpinnerTextValueData.getSelectedValue(spinClosure);
        if (CommonFunctions.ifStringsSame(sClosureType, "Closure without Followup")) {
            lltClosureReason.setVisibility(View.VISIBLE);
        } else if (CommonFunctions.ifStringsSame(sClosureType, "Closure with Followup")) {
        }
    }

    /**
     * Shows the closure block only while the closure checkbox is checked.
     */
    void toggleClosure() {
        int iVisibility = View.GONE;
        if (chkClosure.isChecked()) {
            iVisibility = View.VISIBLE;
        }
        lltClosure.setVisibility(iVisibility);
    }

    /**
     * Shows the reopen block only while the reopen checkbox is checked.
     */
    void toggleReopen() {
        int iVisibility = View.GONE;
        if (chkReopen.isChecked()) {
            iVisibility = View.VISIBLE;
        }
        lltReOpen.setVisibility(iVisibility);
    }

    /**
     * The static chooser listener is pointed at this fragment before showing, and the action key
     * comes back in onDocumentChoosePositiveDone.
     */
    private void handleDocumentChoose() {
        Dialog_DocumentChooser newFragment = Dialog_DocumentChooser.newInstance(ACTION_UPLOAD_DOCUMENTCHOOSE);
        Dialog_DocumentChooser.listener = this;
        newFragment.show(getActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
    }

    /**
     * Records the picked document and shows its name; the copy that is actually uploaded is made
     * by onDocumentChoosePositiveDone.
     */
    void handleDocumentFileChoosed(SharedDataModal.DocumentPickedData reviewerDocument) {
        this.reviewerDocument = reviewerDocument;
        lblFileName.setText(CommonFunctions.convertToString(reviewerDocument.documentFileName));
    }

    /**
     * Request code 182 lets onJSONResponse route the reply, which sets the review-rights flag and
     * reruns handleSectionVisiblity.
     */
    void loadSectionPermissionData() {
        SDMWorkfFlowRights.SDMWorkFlowPermissionGet objDataStructure = new SDMWorkfFlowRights.SDMWorkFlowPermissionGet(getActivity());
        objDataStructure.workFlowCode = "CFT_COMPLAINTS_REVIEWER";
        JSONWebService.doGetUserWorkFlowPermissionStatus(182, this, objDataStructure);
    }

    /**
     * Checks run in order and the first failure shows its message and returns false: a checked
     * closure needs a type, "Closure without Followup" also needs a reason, a checked reopen needs
     * a reason, and a checked kin notification needs a kin. Any exception also returns false,
     * which blocks the save.
     */
    boolean validateData() {
        String sMessage = "";
        try {
            if (chkClosure.isChecked()) {
                if (!spinClosure.isActivated) {
                    sMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_closure);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), sMessage);
                    return false;
                } else if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValue(spinClosure), "Closure without Followup") && !spinClosureReason.isActivated) {
                    sMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_closurereason);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), sMessage);
                    return false;
                }
            }

            if (chkReopen.isChecked() && !spinReopenReason.isActivated) {
                sMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_reopenreason);
                AppUtils.showToastTransactionValidationErrors(getActivity(), sMessage);
                return false;
            }

            // CurKinUserID must be above zero, that is a real kin chosen after "Select".
            if (notifyCuraKin.isChecked() && CurKinUserID <= 0) {
                Toast.makeText(requireContext(), "Please Select Next Of Kin", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ex) {

            return false;
        }

        return true;
    }

    /**
     * Builds the save request from the widgets; acknowledgement and feedback times are always sent
     * from their Calendars, which hold the time set in onCreateView if the user never picked one.
     */
    void saveData() {
        if (!validateData()) return;
        SDMComplaintContainer.SDMComplaintSaveReviewDetail dataToSubmit = new SDMComplaintContainer.SDMComplaintSaveReviewDetail(getActivity());
        dataToSubmit.acknowledgeDate = CommonUtils.converClienttoServer(calAcknowledgeDateTime);
        dataToSubmit.complaintFeedbackID = CommonFunctions.getLongValue(dataComplaintFeedbackDetail.ComplaintFeedbackID);
        dataToSubmit.branchID = CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID);

        dataToSubmit.patientFeedback = CommonFunctions.getEditTextValue(edtFeedbackAndResolution);
        dataToSubmit.patientFeedbackEmotional = 0;
        // The mood travels as an EVENTMOOD lookup ID: icon value to emotion code to lookup entry;
        // it stays 0 when no entry matches.
        if (theFragmentEmotionalIcon != null) {
            int patientFeedbackEmotional = theFragmentEmotionalIcon.getSelectedEmotionID();
            String iPatientFeedbackEmotionalCode = EmotionalIconDataHelper.getEmotionCodeForClientValue(patientFeedbackEmotional);

            MasterLookupSQLiteHelper mlhelper = new MasterLookupSQLiteHelper(getActivity());
            MasterLookup objLookup = mlhelper.getMasterLookUpByMasterItemCode("EVENTMOOD", iPatientFeedbackEmotionalCode);
            if (objLookup != null) {
                dataToSubmit.patientFeedbackEmotional = objLookup.getMasterLookupID();
            }
        }

        dataToSubmit.patientFeedbackDateTime = CommonUtils.converClienttoServer(calFeedbackDateTime);
        dataToSubmit.reviewerComments = CommonFunctions.getEditTextValue(edtComment);

        // Defaults for an unchecked closure are closure "", closureReason "0" and closureDateTime
        // "". When checked, closureReason starts as "" instead, so for example "Closure with
        // Followup" with the reason spinner never activated sends closureReason "".
        dataToSubmit.closure = "";
        dataToSubmit.closureReason = "0";
        dataToSubmit.closureDateTime = "";
        if (chkClosure.isChecked()) {
            dataToSubmit.closure = "";
            dataToSubmit.closureReason = "";
            dataToSubmit.closureDateTime = CommonUtils.converClienttoServer(calClosureDateTime);

            if (spinClosure.isActivated)
                dataToSubmit.closure = SpinnerTextValueData.getSelectedValue(spinClosure);
            if (spinClosureReason.isActivated)
                dataToSubmit.closureReason = SpinnerTextValueData.getSelectedValue(spinClosureReason);
        }

        // Reopen is sent as "Y" or "N" with reason "0" by default; reopenDateTime is set only when
        // the reopen box is checked.
        dataToSubmit.isComplaintReopen = "N";
        dataToSubmit.reasonForReopen = "0";
        if (chkReopen.isChecked()) {
            dataToSubmit.isComplaintReopen = "Y";
            if (spinReopenReason.isActivated)
                dataToSubmit.reasonForReopen = SpinnerTextValueData.getSelectedValue(spinReopenReason);
            dataToSubmit.reopenDateTime = CommonUtils.converClienttoServer(calReopenDateTime);
        }

        // A newly picked document takes precedence over the saved one; obtainConsent is "Y"
        // whenever any document is named and "N" otherwise.
        dataToSubmit.iRfileName = "";
        dataToSubmit.uploadedDocumentName = "";
        dataToSubmit.obtainConsent = "N";
        if (newDocumentData != null) {
            dataToSubmit.iRfileName = newDocumentData.documentFileName;
            dataToSubmit.uploadedDocumentName = newDocumentData.documentUniqueFileName;
            dataToSubmit.obtainConsent = "Y";
        } else if (existingDocumentData != null) {
            dataToSubmit.iRfileName = existingDocumentData.documentFileName;
            dataToSubmit.uploadedDocumentName = existingDocumentData.documentUniqueFileName;
            dataToSubmit.obtainConsent = "Y";
        }

        // IsSentByKin "N" and an empty Message mark this as a plain review save rather than a
        // message to kin.
        dataToSubmit.IsNotifyCuraKin = notifyCuraKin.isChecked() ? "Y" : "N";
        dataToSubmit.IsSentByKin = "N";
        dataToSubmit.Message = "";
        dataToSubmit.CurKinUserID = CurKinUserID;

        // The button stays disabled until reply 180 arrives, and onJSONResponse or onJSONError
        // turn it back on.
        btnSaveReview.setEnabled(false);
        showProgressIndicator();
        JSONWebService.doSaveComplaintReview(180, this, dataToSubmit);
        // The upload starts right after the save request without waiting for its reply, so both
        // requests are in flight together.
        uploadDocument();

    }

    /**
     * Builds the same payload as saveData but takes Message and CurKinUserID from its arguments;
     * it leaves the Save button enabled.
     */
    void saveRespondToKin(String message, int CurKinUserID) {
        if (!validateData()) return;
        SDMComplaintContainer.SDMComplaintSaveReviewDetail dataToSubmit = new SDMComplaintContainer.SDMComplaintSaveReviewDetail(getActivity());
        dataToSubmit.acknowledgeDate = CommonUtils.converClienttoServer(calAcknowledgeDateTime);
        dataToSubmit.complaintFeedbackID = CommonFunctions.getLongValue(dataComplaintFeedbackDetail.ComplaintFeedbackID);
        dataToSubmit.branchID = CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID);

        dataToSubmit.patientFeedback = CommonFunctions.getEditTextValue(edtFeedbackAndResolution);
        dataToSubmit.patientFeedbackEmotional = 0;
        if (theFragmentEmotionalIcon != null) {
            int patientFeedbackEmotional = theFragmentEmotionalIcon.getSelectedEmotionID();
            String iPatientFeedbackEmotionalCode = EmotionalIconDataHelper.getEmotionCodeForClientValue(patientFeedbackEmotional);

            MasterLookupSQLiteHelper mlhelper = new MasterLookupSQLiteHelper(getActivity());
            MasterLookup objLookup = mlhelper.getMasterLookUpByMasterItemCode("EVENTMOOD", iPatientFeedbackEmotionalCode);
            if (objLookup != null) {
                dataToSubmit.patientFeedbackEmotional = objLookup.getMasterLookupID();
            }
        }

        dataToSubmit.patientFeedbackDateTime = CommonUtils.converClienttoServer(calFeedbackDateTime);
        dataToSubmit.reviewerComments = CommonFunctions.getEditTextValue(edtComment);

        dataToSubmit.closure = "";
        dataToSubmit.closureReason = "0";
        dataToSubmit.closureDateTime = "";
        if (chkClosure.isChecked()) {
            dataToSubmit.closure = "";
            dataToSubmit.closureReason = "";
            dataToSubmit.closureDateTime = CommonUtils.converClienttoServer(calClosureDateTime);

            if (spinClosure.isActivated)
                dataToSubmit.closure = SpinnerTextValueData.getSelectedValue(spinClosure);
            if (spinClosureReason.isActivated)
                dataToSubmit.closureReason = SpinnerTextValueData.getSelectedValue(spinClosureReason);
        }

        dataToSubmit.isComplaintReopen = "N";
        dataToSubmit.reasonForReopen = "0";
        if (chkReopen.isChecked()) {
            dataToSubmit.isComplaintReopen = "Y";
            if (spinReopenReason.isActivated)
                dataToSubmit.reasonForReopen = SpinnerTextValueData.getSelectedValue(spinReopenReason);
            dataToSubmit.reopenDateTime = CommonUtils.converClienttoServer(calReopenDateTime);
        }

        dataToSubmit.iRfileName = "";
        dataToSubmit.uploadedDocumentName = "";
        dataToSubmit.obtainConsent = "N";
        if (newDocumentData != null) {
            dataToSubmit.iRfileName = newDocumentData.documentFileName;
            dataToSubmit.uploadedDocumentName = newDocumentData.documentUniqueFileName;
            dataToSubmit.obtainConsent = "Y";
        } else if (existingDocumentData != null) {
            dataToSubmit.iRfileName = existingDocumentData.documentFileName;
            dataToSubmit.uploadedDocumentName = existingDocumentData.documentUniqueFileName;
            dataToSubmit.obtainConsent = "Y";
        }

        dataToSubmit.IsNotifyCuraKin = notifyCuraKin.isChecked() ? "Y" : "N";
        dataToSubmit.IsSentByKin = "N";
        // The message text given by the caller goes out with the review fields.
        dataToSubmit.Message = message;
        dataToSubmit.CurKinUserID = CurKinUserID;

        showProgressIndicator();
        JSONWebService.doSaveComplaintReview(180, this, dataToSubmit);
        uploadDocument();

    }

    /**
     * Uploads only a newly picked document, under module COMPLAINTFEEDBACKREVIEWER and its unique
     * file name, which matches the uploadedDocumentName sent with the save.
     */
    void uploadDocument() {
        if (newDocumentData != null) {
            RequestUploadFileByModule request = new RequestUploadFileByModule(getActivity(), "", "COMPLAINTFEEDBACKREVIEWER", "0", newDocumentData.documentUniqueFileName, newDocumentData.documentInByte);

            WebService.doUploadFileByModule(50, this, request);
        }
        // Cleared right away so a later save neither resends nor reuploads the file; onError
        // restores it if the upload fails.
        newDocumentData = null;
    }

    /**
     * Goes back through the activity's back handling, returning to the previous screen.
     */
    void backToListScreen() {
        getActivity().onBackPressed();
    }

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backToListScreen();
        }
    };

    /**
     * Ignores selections made before the spinner is activated, such as those raised when an
     * adapter is first set.
     */
    AdapterView.OnItemSelectedListener listenerClosureTypeChange = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinClosure.isActivated) return;
            toggleClousureType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Reopen checkbox clicks only change the visibility of the reopen block.
     */
    View.OnClickListener listenerReopenCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleReopen();
        }
    };

    /**
     * Closure checkbox clicks only change the visibility of the closure block.
     */
    View.OnClickListener listenerClosureCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleClosure();
        }
    };

    /**
     * Each date icon points the static picker listener at this fragment, then opens the picker
     * with its current Calendar and the action key that routes the result back.
     */
    View.OnClickListener listenerAcknowledgementDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_ACKNOWLEDGEMENT_DATETIME, "Date Time", calAcknowledgeDateTime);
        }
    };
    View.OnClickListener listenerFeedbackDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_FEEDBACK_DATETIME, "Date Time", calFeedbackDateTime);
        }
    };


    View.OnClickListener listenerClosureDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_CLOSURE_DATETIME, "Date Time", calClosureDateTime);
        }
    };
    View.OnClickListener listenerReopenDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_REOPEN_DATETIME, "Date Time", calReopenDateTime);
        }
    };

    /**
     * Follow-up tasks need a saved reviewer ID; the dialog is given "COMPLAINT_REVIEWER", that ID
     * and the resident's reference number, or an empty string for a general complaint.
     */
    private View.OnClickListener listenerFollowUpTaskAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dataComplaintReviewerDetail == null || dataComplaintReviewerDetail.ComplaintReviewerID <= 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Please save the data first, and perform this action");
            } else {
                String residentNumber = (theResident != null) ? theResident.getPatientReferenceNo() : "";
                Dialog_GenericToDoTaskAssign.newInstance(ComplaintReviewerEntryFragment.this, "COMPLAINT_REVIEWER", dataComplaintReviewerDetail.ComplaintReviewerID, residentNumber, "").show(getActivity().getSupportFragmentManager(), "Dialog_GenericToDoTaskAssign");
            }
        }
    };
    /**
     * The icon's tag holds the saved document URL after reBindData; a valid URL opens a preview,
     * anything else opens the chooser.
     */
    View.OnClickListener listenerReviewDocument = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String link = CommonFunctions.convertToString(ivSelectDocument.getTag());
            if (CommonFunctions.isStringIsURL(link)) {
                MediaUtilFunctions objMU = new MediaUtilFunctions();
                objMU.showDocPreview(Uri.parse(link), ComplaintReviewerEntryFragment.this.getActivity(), false, "");
            } else {
                handleDocumentChoose();
            }
        }
    };

    /**
     * Ignored when the fragment is detached; each update runs through runOnUiThread so the view is
     * changed on the main thread, and a category matching none of the four keys changes nothing.
     * onCreateView also calls this to fill the initial fields.
     */
    @Override
    public void onDateTimePicker1SetAction(final Calendar objDT, String iCategory) {
        if (!isAdded()) return;
        if (iCategory.equalsIgnoreCase(ACTION_ACKNOWLEDGEMENT_DATETIME)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calAcknowledgeDateTime = objDT;
                    edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(objDT, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        } else if (iCategory.equalsIgnoreCase(ACTION_FEEDBACK_DATETIME)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calFeedbackDateTime = objDT;
                    edtFeedbackDateTime.setText(CommonUtils.getFormattedDate(objDT, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        } else if (iCategory.equalsIgnoreCase(ACTION_CLOSURE_DATETIME)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calClosureDateTime = objDT;
                    edtClosureDateTime.setText(CommonUtils.getFormattedDate(objDT, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        } else if (iCategory.equalsIgnoreCase(ACTION_REOPEN_DATETIME)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calReopenDateTime = objDT;
                    edtReopenDateTime.setText(CommonUtils.getFormattedDate(objDT, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        }
    }

    /**
     * Cancelling the picker keeps the current date and time.
     */
    @Override
    public void onDateTimePicker1CancelAction(String iCategory) {

    }

    /**
     * Only results for this fragment's action key are used, and null results are ignored; the
     * fields, bytes included, are copied into a new object so uploadDocument can clear
     * newDocumentData while reviewerDocument keeps the original for a retry.
     */
    @Override
    public void onDocumentChoosePositiveDone(String action, SharedDataModal.DocumentPickedData documentData) {
        if (CommonFunctions.ifStringsSame(action, ACTION_UPLOAD_DOCUMENTCHOOSE)) {
            if (documentData == null) return;
            handleDocumentFileChoosed(documentData);

            newDocumentData = new SharedDataModal.DocumentPickedData();
            newDocumentData.documentFileName = documentData.documentFileName;
            newDocumentData.documentUniqueFileName = documentData.documentUniqueFileName;
            newDocumentData.documentFilePath = documentData.documentFilePath;
            newDocumentData.documentInByte = documentData.documentInByte;
        }
    }

    @Override
    public void onDocumentChooseNegativeDone() {

    }

    /**
     * Rebuilds the adapter of whichever spinner was just activated so it reflects the activated
     * state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == spinClosure) {
            bindClosure();
        } else if (cSpinner == spinClosureReason) {
            bindClosureReason();
        } else if (cSpinner == spinReopenReason) {
            bindReopenReason();
        }
    }

    /**
     * Returns early when detached. A reply is an error when the body or status is null or the
     * status is not success. For 180 the button is re-enabled and a positive Result counts as
     * saved; a Result of 0 or less shows nothing.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        boolean bError = (response == null || responseStatus == null || !responseStatus.isSuccess());
        if (!bError) {
            if (requestCode == 180) {
                btnSaveReview.setEnabled(true);
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong objResult = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                if (objResult != null) {
                    if (objResult.Result > 0) {
                        selectedRecordID = objResult.Result;
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        ComplaintListFragment.isRefresh = true;

                        if (null != listenerComplaintDataChange && null != dataComplaintFeedbackDetail) {
                            listenerComplaintDataChange.ComplaintEntryDataUpdated(dataComplaintFeedbackDetail.ComplaintFeedbackID);
                        }
                    }
                }
            } else if (requestCode == 182) {
                Gson gson = new Gson();
                ResponseModel.FetchRecordReturnsString objResult = gson.fromJson(response, ResponseModel.FetchRecordReturnsString.class);
                if (objResult != null && !CommonFunctions.isNullOrEmpty(objResult.Result)) {
                    if (CommonFunctions.isTrue(objResult.Result)) {
                        ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights = true;
                    } else {
                        ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights = false;
                    }
                    handleSectionVisiblity();
                }
            }

        }
        // On an error reply only the save request needs the button turned back on.
        if (bError) {
            if (requestCode == 180) {
                btnSaveReview.setEnabled(true);
            }
        }
    }

    /**
     * Turns the Save button back on for a failed save and hides the progress indicator for any
     * request.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus arg0, int requestCode, MobiException cause) {
        if (requestCode == 180) {
            btnSaveReview.setEnabled(true);
        }
        hideProgressIndicator();
    }

    /**
     * Only the upload request (50) is handled: the picked document is put back into
     * newDocumentData so the next save uploads it again, and the user is told.
     */
    @Override
    public void onError(int requestCode, MobiException cause) {
        if (!isAdded()) return;
        if (requestCode == 50) {
            hideProgressIndicator();
            newDocumentData = reviewerDocument;
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Document upload failed, please save again.");
        }
    }

    /**
     * JSON replies are handled in onJSONResponse, so nothing is done here.
     */
    @Override
    public void onJSONParse(int requestCode, Response objResponse) {
    }

    /**
     * Hides the progress indicator when a web service reply, such as the upload, is parsed.
     */
    @Override
    public void onParse(int requestCode, Response objResponse) {
        if (!isAdded()) return;
        hideProgressIndicator();

    }

    /**
     * Only checks that the fragment is attached; no reply data is used here.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response, SoapPrimitive responseString, String errormessage, int requestCode) {
        if (!isAdded()) return;

    }
}
