/*
 * Drives the screen for recording how a complaint was escalated: who acknowledged it and when, the
 * result of the investigation, an optional closure with its type, reason and time, and one
 * attached document. The constructor hands over the parent complaint, and setData picks out an
 * existing escalator record, which switches the screen into edit mode. onCreateView binds the
 * views, fills the closure lists, sets both times to now, asks the server for the escalation
 * workflow permission (request 181 saves, 182 reads permission, 50 uploads) and then restores any
 * stored values. Saving validates, posts the escalation and uploads a newly picked document, and
 * the JSON callbacks re-enable the button, notify the parent and set list-refresh state. Several
 * static fields are shared with other screens:
 * ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights, ComplaintListFragment.isRefresh
 * and the listeners of the date-time and document dialogs.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ComplaintEscalatorEntryFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, Dialog_DocumentChooser.Dialog_DocumentChooserListener, JSONWebServiceInterface, WebServiceInterface, Dialog_GenericToDoTaskAssign.IDialog_GenericToDoTaskAssign {
    public static final String TAG = ComplaintEscalatorEntryFragment.class.getSimpleName();

    /**
     * These action keys travel through the picker and chooser dialogs and come back in their
     * callbacks, so one callback can tell which field the result belongs to.
     */
    private final String ACTION_UPLOAD_DOCUMENTCHOOSE = "ACTION_UPLOAD_DOCUMENTCHOOSE";
    private static final String ACTION_ACKNOWLEDGEMENT_DATETIME = "ACTION_ACKNOWLEDGEMENT_DATETIME";
    private static final String ACTION_CLOSURE_DATETIME = "ACTION_CLOSURE_DATETIME";


    /**
     * Receives the record ID returned by the last successful save (request 181).
     */
    private long selectedRecordID = 0;
    TextView titleLastUpdated;

    EditText edtAcknowledgementBy;
    EditText edtAcknowledgeDateTime;
    ImageView imgAcknowledgmentDateTime;

    EditText edtResultOfInvestigation;

    CSpinner spinClosure;
    LinearLayout lltClosureReason;
    CSpinner spinClosureReason;

    SharedDataModal.DocumentPickedData escalationDocument;
    ImageView ivSelectDocument;
    TextView lblFileName;

    CheckBox chkClosure;
    LinearLayout lltClosure;
    EditText edtClosureDateTime;
    ImageView imgClosureDateTime;
    TextView lnkAddFollowUpTask;

    Button btnCancel;
    Button btnSaveEscalator;

    /**
     * Hold the currently chosen acknowledgement and closure times; they are passed to the picker
     * as its starting value and converted to server format on save.
     */
    Calendar calAcknowledgeDateTime;
    Calendar calClosureDateTime;

    /**
     * Parent complaint; its ComplaintFeedbackID and BranchID are read on save without a null
     * check, so saving assumes it was supplied.
     */
    private SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * Non-null only when the parent carries an escalator with a positive ID, as set in setData.
     */
    private SDMComplaintContainer.DataContractComplaintEscalatorDetails dataComplaintEscalatorDetail;
    /**
     * existingDocumentData is the document already stored on the server, newDocumentData is one
     * picked in this session; on save the new one wins, and after upload it becomes the existing
     * one.
     */
    private SharedDataModal.DocumentPickedData existingDocumentData;
    private SharedDataModal.DocumentPickedData newDocumentData;
    /**
     * Set to true only in setData and never reset, so once an escalator record has been seen the
     * screen stays in edit mode.
     */
    private boolean isEditMode;
    private PatientProfile theResident;
    private ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange;

    /**
     * With this constructor all data stays null: reBindData returns at once and
     * handleSectionVisiblity always hides the save button, whether or not escalation rights are
     * held.
     */
    public ComplaintEscalatorEntryFragment() {
    }

    /**
     * Data is stored before any view exists; the views are filled later by reBindData from
     * onCreateView. A null resident makes permission checks use the general menu instead of the
     * resident menu.
     */
    public ComplaintEscalatorEntryFragment(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail
            , PatientProfile theResident, ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange) {
        setData(dataComplaintFeedbackDetail);
        this.theResident = theResident;
        this.listenerComplaintDataChange = listenerComplaintDataChange;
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
     * Returns early while the closure spinner is not activated, so the reason row and follow-up
     * link stay hidden until a closure type has really been chosen.
     */
    AdapterView.OnItemSelectedListener listenerClosureTypeChange = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (spinClosure.isActivated == false) {
                return;
            }
            toggleClousureType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * A follow-up task is linked to the escalator record under the "COMPLAINT_ESCALATOR" key, so
     * it needs a saved record with a positive ID. That ID comes only from setData, so after a
     * first save the link keeps asking to save until the parent pushes refreshed data through
     * dataSourceGotUpdated. Without a resident an empty patient reference is sent.
     */
    private View.OnClickListener listenerFollowUpTaskAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dataComplaintEscalatorDetail == null || dataComplaintEscalatorDetail.ComplaintEscalatorID <= 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Please save the data first, and perform this action");
            } else {
                String patientReferenceNo = "";
                if (theResident != null) {
                    patientReferenceNo = theResident.getPatientReferenceNo();
                }
                Dialog_GenericToDoTaskAssign.newInstance(ComplaintEscalatorEntryFragment.this
                        , "COMPLAINT_ESCALATOR", dataComplaintEscalatorDetail.ComplaintEscalatorID, patientReferenceNo, "").show(getActivity().getSupportFragmentManager(), "Dialog_GenericToDoTaskAssign");
            }
        }
    };

    /**
     * The tag holds the stored document URL only after reBindData found one; in that case tapping
     * previews the document, otherwise the document chooser opens so one can be picked.
     */
    View.OnClickListener listenerReviewDocument = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String documentPath = CommonFunctions.convertToString(ivSelectDocument.getTag());
            if (CommonFunctions.isStringIsURL(documentPath)) {
                MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
                mediaUtilFunctions.showDocPreview(Uri.parse(documentPath), getActivity(), false, "");
            } else {
                handleDocumentChoose();
            }
        }
    };
    View.OnClickListener listenerClosureCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleClosure();
        }
    };

    View.OnClickListener listenerInvestigationDocument = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDocumentChoose();
        }
    };

    /**
     * The picker reports through a static listener, so it is pointed at this fragment before each
     * showing; the current calendar is the picker's starting value.
     */
    View.OnClickListener listenerAcknowledgementDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintEscalatorEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_ACKNOWLEDGEMENT_DATETIME, "Date Time", calAcknowledgeDateTime);
        }
    };

    View.OnClickListener listenerClosureDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintEscalatorEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_CLOSURE_DATETIME, "Date Time", calClosureDateTime);
        }
    };

    /**
     * Edit mode is entered only when the escalator has an ID above zero; for example an escalator
     * with ID 0, or none at all, leaves both dataComplaintEscalatorDetail and isEditMode as they
     * were.
     */
    private void setData(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail) {
        this.dataComplaintFeedbackDetail = dataComplaintFeedbackDetail;
        if (this.dataComplaintFeedbackDetail != null) {
            if (this.dataComplaintFeedbackDetail.ComplaintEscalator != null && this.dataComplaintFeedbackDetail.ComplaintEscalator.ComplaintEscalatorID > 0) {
                dataComplaintEscalatorDetail = this.dataComplaintFeedbackDetail.ComplaintEscalator;
                isEditMode = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: fields must be found before the picker callback writes into
        // them, and lists are bound before the toggles read the spinners, with reBindData last so
        // stored values replace the defaults.
        View layout = inflater.inflate(R.layout.fragment_complaintescalatorentry, container, false);

        edtAcknowledgementBy = (EditText) layout.findViewById(R.id.edtAcknowledgementBy);
        edtAcknowledgeDateTime = (EditText) layout.findViewById(R.id.edtAcknowledgeDateTime);
        imgAcknowledgmentDateTime = (ImageView) layout.findViewById(R.id.imgAcknowledgmentDateTime);

        edtResultOfInvestigation = (EditText) layout.findViewById(R.id.edtResultOfInvestigation);

        spinClosure = (CSpinner) layout.findViewById(R.id.spinClosure);

        lltClosureReason = (LinearLayout) layout.findViewById(R.id.lltClosureReason);
        spinClosureReason = (CSpinner) layout.findViewById(R.id.spinClosureReason);

        ivSelectDocument = (ImageView) layout.findViewById(R.id.ivSelectDocument);
        lblFileName = (TextView) layout.findViewById(R.id.lblFileName);

        edtClosureDateTime = (EditText) layout.findViewById(R.id.edtClosureDateTime);
        imgClosureDateTime = (ImageView) layout.findViewById(R.id.imgClosureDateTime);

        titleLastUpdated = (TextView) layout.findViewById(R.id.titleLastUpdated);
        chkClosure = (CheckBox) layout.findViewById(R.id.chkClosure);
        lltClosure = (LinearLayout) layout.findViewById(R.id.lltClosure);
        lnkAddFollowUpTask = (TextView) layout.findViewById(R.id.lnkAddFollowUpTask);

        btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        btnSaveEscalator = (Button) layout.findViewById(R.id.btnSaveEscalator);

        // The picker callback is reused to put the current time into both text fields, so a save
        // without touching the pickers sends now as both times.
        calAcknowledgeDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calAcknowledgeDateTime, ACTION_ACKNOWLEDGEMENT_DATETIME);
        calClosureDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calClosureDateTime, ACTION_CLOSURE_DATETIME);

        // Lets each CSpinner report activation to onCSpinnerActivated, which rebuilds its adapter.
        spinClosure.listener = this;
        spinClosureReason.listener = this;

        imgAcknowledgmentDateTime.setOnClickListener(listenerAcknowledgementDateTime);
        imgClosureDateTime.setOnClickListener(listenerClosureDateTime);

        spinClosure.setOnItemSelectedListener(listenerClosureTypeChange);
        chkClosure.setOnClickListener(listenerClosureCheckbox);
        lnkAddFollowUpTask.setOnClickListener(listenerFollowUpTaskAdd);

        btnSaveEscalator.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);

        ivSelectDocument.setOnClickListener(listenerReviewDocument);

        // Starts with an empty last-updated line; reBindData fills it when a stored record exists.
        displayLastUpdateDetailContainer("", "");
        bindMasterLookup();

        // With the checkbox unchecked and the closure spinner inactive, these calls start with the
        // closure section, reason row and follow-up link all hidden.
        toggleClosure();
        toggleClousureType();
        setLabels();
        // Starts the asynchronous permission request; its answer comes back as request 182 and
        // calls handleSectionVisiblity again.
        loadSectionPermissionData();
        handleSectionVisiblity();
        reBindData();
        return layout;
    }

    /**
     * The first block is the only place that can show the save button, based on add permission for
     * the resident or general menu; the checks after it can only hide it. For example, with add
     * permission and escalation rights but a reviewer whose IsComplaintReopen is not true, the
     * button ends up hidden.
     */
    void handleSectionVisiblity() {
        if (theResident != null) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK")) {
                btnSaveEscalator.setVisibility(View.VISIBLE);
            } else {
                btnSaveEscalator.setVisibility(View.GONE);
            }
        } else {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK")) {
                btnSaveEscalator.setVisibility(View.VISIBLE);
            } else {
                btnSaveEscalator.setVisibility(View.GONE);
            }
        }

        // Static flag shared with ComplaintEntryFragmentPanel and set by the request 182 response;
        // until that answer arrives, whatever value it already holds decides.
        if (ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights == false) {
            btnSaveEscalator.setVisibility(View.GONE);
        } else {
            // Saving is only allowed for an existing complaint that has been reopened by the reviewer
            if (dataComplaintFeedbackDetail == null || dataComplaintFeedbackDetail.ComplaintFeedbackID <= 0) {
                btnSaveEscalator.setVisibility(View.GONE);
            } else if (dataComplaintFeedbackDetail == null ||
                    (dataComplaintFeedbackDetail != null && dataComplaintFeedbackDetail.ComplaintReviewer == null) ||
                    (dataComplaintFeedbackDetail != null && dataComplaintFeedbackDetail.ComplaintReviewer != null && !CommonFunctions.isTrue(dataComplaintFeedbackDetail.ComplaintReviewer.IsComplaintReopen))
                    ) {
                btnSaveEscalator.setVisibility(View.GONE);
            }
        }
    }

    void displayLastUpdateDetailContainer(String updatedByStaffName, String updatedDate) {
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, updatedByStaffName, updatedDate);
    }

    /**
     * Called by the parent with fresh complaint data. Visibility is refreshed first even when the
     * data is null, and again after setData because the reopen state may have changed.
     */
    public void dataSourceGotUpdated(SDMComplaintContainer.DataContractComplaintDetailData complaintDataContract) {
        handleSectionVisiblity();
        if (complaintDataContract == null) return;
        setData(complaintDataContract);
        reBindData();
        handleSectionVisiblity();
    }

    /**
     * Skips work when there is no stored escalator or the fragment is not attached, since the
     * fields it writes exist only after onCreateView.
     */
    void reBindData() {
        if (isEditMode == false || dataComplaintEscalatorDetail == null) return;
        boolean isFragmentAdded = isAdded();
        if (isFragmentAdded == false) return;

        Calendar nowDT = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintEscalatorDetail.AcknowledgeDate);
        calAcknowledgeDateTime = nowDT;
        edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(nowDT, CommonFunctions.getUserDateTimeFormat()));
        edtAcknowledgementBy.setText(CommonFunctions.convertToString(dataComplaintEscalatorDetail.AcknowledgeBy));
        edtResultOfInvestigation.setText(CommonFunctions.convertToString(dataComplaintEscalatorDetail.ResultOfInvestigation));

        // A stored closure locks the checkbox so it cannot be unchecked. The spinner is marked
        // activated before bindClosure, so the adapter is built in activated state before the
        // stored value is selected.
        if (CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.Closure) == false) {
            chkClosure.setChecked(true);
            chkClosure.setEnabled(false);
            spinClosure.isActivated = true;
            bindClosure();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosure, CommonFunctions.convertToString(dataComplaintEscalatorDetail.Closure));

            if (CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.ClosureDateTime) == false) {
                Calendar nowDTClosure = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintEscalatorDetail.ClosureDateTime);
                calClosureDateTime = nowDTClosure;
                edtClosureDateTime.setText(CommonUtils.getFormattedDate(nowDTClosure, CommonFunctions.getUserDateTimeFormat()));
            }
            // A reason above zero is a lookup ID; the reason spinner's values are those IDs as
            // strings, so selecting by the converted ID finds the entry.
            if (dataComplaintEscalatorDetail.ClosureReason > 0) {
                spinClosureReason.isActivated = true;
                bindClosureReason();
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosureReason, CommonFunctions.convertToString(dataComplaintEscalatorDetail.ClosureReason));
            }
        }

        // A stored document is restored only when both its display name and URL exist. Keeping it
        // in existingDocumentData makes the next save send it again, and the URL tag turns a tap
        // into a preview.
        if (CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.IRfileName) == false
                && CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.DocUrl) == false) {
            existingDocumentData = new SharedDataModal.DocumentPickedData();
            existingDocumentData.documentFileName = CommonFunctions.convertToString(dataComplaintEscalatorDetail.IRfileName);
            existingDocumentData.documentUniqueFileName = CommonFunctions.convertToString(dataComplaintEscalatorDetail.UploadedDocumentName);

            lblFileName.setText(CommonFunctions.convertToString(dataComplaintEscalatorDetail.IRfileName));
            ivSelectDocument.setTag(CommonFunctions.convertToString(dataComplaintEscalatorDetail.DocUrl));
        }

        displayLastUpdateDetailContainer(dataComplaintEscalatorDetail.UpdatedBy, dataComplaintEscalatorDetail.UpdatedDate);

        // Re-run so the closure section and the reason or follow-up row match the restored
        // checkbox and spinner.
        toggleClosure();
        toggleClousureType();
    }

    void bindMasterLookup() {
        bindClosure();
        bindClosureReason();
    }

    /**
     * The adapter is given the spinner's current isActivated flag, so the list has to be rebuilt
     * after activation, which onCSpinnerActivated does.
     */
    void bindClosure() {
        ArrayList<SpinnerTextValueData> spinTypes = DataModal.getSpinnerComplaintClosureType(this.getActivity());
        SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), spinTypes, spinClosure.isActivated);
        spinClosure.setAdapter(dataAdapter);
    }

    /**
     * Reasons come from the local master lookup table under code "COM_FB_REVIEW_REASON"; each
     * entry shows its name and carries its lookup ID as a string value.
     */
    void bindClosureReason() {
        ArrayList<SpinnerTextValueData> spinTypes = new ArrayList<SpinnerTextValueData>();
        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(this.getActivity());
        for (MasterLookup ml : masterLookupSQLiteHelper.getMasterLookupByCode("COM_FB_REVIEW_REASON")) {
            SpinnerTextValueData spin = new SpinnerTextValueData();
            spin.text = ml.getMasterLookupName();
            spin.value = CommonFunctions.convertToString(ml.getMasterLookupID());
            spinTypes.add(spin);
        }
        SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), spinTypes, spinClosureReason.isActivated);
        spinClosureReason.setAdapter(dataAdapter);
    }

    /**
     * Underlines the whole label so the follow-up text reads as a link.
     */
    private void setLabels() {
        SpannableString content = new SpannableString(getString(R.string.option_addfollowuptasks));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lnkAddFollowUpTask.setText(content);
    }

    /**
     * Shows the closure section only while the checkbox is ticked.
     */
    void toggleClosure() {
        int visibility = View.VISIBLE;
        if (chkClosure.isChecked() == false) {
            visibility = View.GONE;
        }
        lltClosure.setVisibility(visibility);
    }

    /**
     * Both optional rows are hidden first, and at most one is shown again from the closure value
     * string: "Closure without Followup" shows the reason row, "Closure with Followup" shows the
     * follow-up link, and any other value shows neither.
     */
    void toggleClousureType() {
        lltClosureReason.setVisibility(View.GONE);
        lnkAddFollowUpTask.setVisibility(View.GONE);
        if (spinClosure.isActivated == false) return;

        String closureStatus = SpinnerTextValueData.getSelectedValue(spinClosure);
        if (CommonFunctions.ifStringsSame(closureStatus, "Closure without Followup")) {
            lltClosureReason.setVisibility(View.VISIBLE);
        } else if (CommonFunctions.ifStringsSame(closureStatus, "Closure with Followup")) {
            lnkAddFollowUpTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run only when closure is ticked: a closure type must be chosen, and a reason only for
     * "Closure without Followup". With closure unticked the form always passes.
     */
    boolean validateData() {
        boolean isValid = false;
        try {
            if (chkClosure.isChecked()) {
                if (spinClosure.isActivated == false) {
                    String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_closure);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), message);
                    return false;
                } else if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValue(spinClosure), "Closure without Followup") && spinClosureReason.isActivated == false) {
                    String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_closurereason);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), message);
                    return false;
                }
            }
            isValid = true;
        } catch (Exception ex) {
        }
        return isValid;
    }

    /**
     * The chooser reports through a static listener, so it is set to this fragment before showing.
     */
    private void handleDocumentChoose() {
        Dialog_DocumentChooser dlg = Dialog_DocumentChooser.newInstance(ACTION_UPLOAD_DOCUMENTCHOOSE);
        Dialog_DocumentChooser.listener = this;
        dlg.show(getActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
    }

    void handleDocumentFileChoosed(SharedDataModal.DocumentPickedData sourceData) {
        escalationDocument = sourceData;
        lblFileName.setText(CommonFunctions.convertToString(sourceData.documentFileName));
    }

    /**
     * Asks whether the user holds the "CFT_COMPLAINTS_ESCALATION" workflow right; onJSONResponse
     * handles the answer as request 182.
     */
    void loadSectionPermissionData() {
        SDMWorkfFlowRights.SDMWorkFlowPermissionGet container = new SDMWorkfFlowRights.SDMWorkFlowPermissionGet(getActivity());
        container.workFlowCode = "CFT_COMPLAINTS_ESCALATION";
        JSONWebService.doGetUserWorkFlowPermissionStatus(182, this, container);
    }

    /**
     * Closure fields default to closure "", reason "0" and date "" when unticked. When ticked, the
     * reason becomes "" unless the reason spinner was activated. For example, ticked with "Closure
     * with Followup" and an untouched reason spinner sends that closure value, reason "" and the
     * closure time.
     */
    void saveData() {
        if (validateData() == false) return;

        SDMComplaintContainer.SDMComplaintSaveEscalationDetail container;
        container = new SDMComplaintContainer.SDMComplaintSaveEscalationDetail(getActivity());
        container.acknowledgeDate = CommonUtils.converClienttoServer(calAcknowledgeDateTime);
        container.complaintFeedbackID = CommonFunctions.getLongValue(dataComplaintFeedbackDetail.ComplaintFeedbackID);
        container.branchID = CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID);
        container.resultOfInvestigation = CommonFunctions.getEditTextValue(edtResultOfInvestigation);

        container.closure = "";
        container.closureReason = "0";
        container.closureDateTime = "";
        if (chkClosure.isChecked() == true) {
            container.closure = "";
            container.closureReason = "";
            container.closureDateTime = CommonUtils.converClienttoServer(calClosureDateTime);
            if (spinClosure.isActivated) {
                container.closure = SpinnerTextValueData.getSelectedValue(spinClosure);
            }
            if (spinClosureReason.isActivated) {
                container.closureReason = SpinnerTextValueData.getSelectedValue(spinClosureReason);
            }
        }
        // obtainConsent becomes "Y" whenever a document is attached, whether new or already
        // stored; with none it stays "N" and the file names stay empty.
        container.iRfileName = "";
        container.uploadedDocumentName = "";
        container.obtainConsent = "N";
        if (newDocumentData != null) {
            container.iRfileName = newDocumentData.documentFileName;
            container.uploadedDocumentName = newDocumentData.documentUniqueFileName;
            container.obtainConsent = "Y";
        } else if (existingDocumentData != null) {
            container.iRfileName = existingDocumentData.documentFileName;
            container.uploadedDocumentName = existingDocumentData.documentUniqueFileName;
            container.obtainConsent = "Y";
        }

        // Disabling the button blocks repeated submits until the request 181 response or error
        // enables it again. The upload starts right after the save request without waiting for its
        // answer.
        btnSaveEscalator.setEnabled(false);
        showProgressIndicator();
        JSONWebService.doSaveComplaintEscalation(181, this, container);
        uploadDocument();
    }

    /**
     * The file is uploaded under module "COMPLAINTFEEDBACKESCALATOR" with its unique name, the
     * same name sent as uploadedDocumentName in the save. It then becomes the existing document so
     * later saves keep referring to it, and the new slot is always cleared so it is not uploaded
     * twice.
     */
    void uploadDocument() {
        if (newDocumentData != null) {
            RequestUploadFileByModule containerUpload = new RequestUploadFileByModule(getActivity(), "", "COMPLAINTFEEDBACKESCALATOR", "0", newDocumentData.documentUniqueFileName, newDocumentData.documentInByte);
            WebService.doUploadFileByModule(50, this, containerUpload);
            existingDocumentData = newDocumentData;
        }
        newDocumentData = null;
    }

    void backToListScreen() {
        getActivity().onBackPressed();
    }

    /**
     * Only results for this screen's action are used and a null pick is ignored. The picked name,
     * unique name, path and bytes are copied into a new object that saveData and uploadDocument
     * read.
     */
    @Override
    public void onDocumentChoosePositiveDone(String action, SharedDataModal.DocumentPickedData documentPickedData) {
        if (CommonFunctions.ifStringsSame(action, ACTION_UPLOAD_DOCUMENTCHOOSE)) {
            if (documentPickedData == null) return;
            handleDocumentFileChoosed(documentPickedData);

            newDocumentData = new SharedDataModal.DocumentPickedData();
            newDocumentData.documentFileName = documentPickedData.documentFileName;
            newDocumentData.documentUniqueFileName = documentPickedData.documentUniqueFileName;
            newDocumentData.documentFilePath = documentPickedData.documentFilePath;
            newDocumentData.documentInByte = documentPickedData.documentInByte;
        }
    }

    @Override
    public void onDocumentChooseNegativeDone() {

    }

    /**
     * Stores the chosen time and shows it in the user's date-time format; onCreateView also calls
     * it directly to set the defaults.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar date, String action) {
        if (action.equalsIgnoreCase(ACTION_ACKNOWLEDGEMENT_DATETIME)) {
            calAcknowledgeDateTime = date;
            edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        } else if (action.equalsIgnoreCase(ACTION_CLOSURE_DATETIME)) {
            calClosureDateTime = date;
            edtClosureDateTime.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    /**
     * Rebuilds the activated spinner's adapter so the list reflects its new activated state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinClosure) {
            bindClosure();
        } else if (spinner == spinClosureReason) {
            bindClosureReason();
        }
    }

    @Override
    public void onJSONParse(int method, Response responseObject) {

    }

    /**
     * Results that arrive after the fragment is detached are dropped. On failure only the save
     * request needs handling, to enable the button again.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int method) {
        if (this.isAdded() == false) return;
        hideProgressIndicator();
        if (response == null || status == null || status.isSuccess() == false) {
            switch (method) {
                case 181: {
                    btnSaveEscalator.setEnabled(true);
                }
                break;
            }
            return;
        } else {
            Gson gson;
            switch (method) {
                // A Result above zero means the save succeeded: the complaint list is flagged to
                // refresh and the parent is told which complaint changed. A Result of zero or less
                // shows no message.
                case 181: {
                    btnSaveEscalator.setEnabled(true);
                    gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong container = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                    if (container != null && container.Result > 0) {
                        selectedRecordID = container.Result;
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        ComplaintListFragment.isRefresh = true;
                        if (listenerComplaintDataChange != null) {
                            if (dataComplaintFeedbackDetail != null) {
                                listenerComplaintDataChange.ComplaintEntryDataUpdated(dataComplaintFeedbackDetail.ComplaintFeedbackID);
                            }
                        }
                    }
                }
                break;
                // An empty Result leaves the shared rights flag unchanged; otherwise it is set
                // from whether Result reads as true, and the save button visibility is worked out
                // again.
                case 182: {
                    gson = new Gson();
                    ResponseModel.FetchRecordReturnsString permissionData;
                    permissionData = gson.fromJson(response, ResponseModel.FetchRecordReturnsString.class);
                    if (permissionData != null && CommonFunctions.isNullOrEmpty(permissionData.Result) == false) {
                        if (CommonFunctions.isTrue(permissionData.Result)) {
                            ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights = true;
                        } else {
                            ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights = false;
                        }
                        handleSectionVisiblity();
                    }
                }
                break;
            }
        }
    }

    /**
     * On a failed request the save button is enabled again for request 181, and the progress
     * indicator is hidden for every request.
     */
    @Override
    public void onJSONError(ResponseStatus status, int method, MobiException ex) {
        switch (method) {
            case 181: {
                btnSaveEscalator.setEnabled(true);
            }
            break;
        }
        hideProgressIndicator();
    }

    /**
     * SOAP replies, including the document upload, need no handling here beyond checking that the
     * fragment is still attached.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive responsePrimitive, String rawResponse, int webServiceAPI) {
        boolean isFragmentAdded = isAdded();
        if (isFragmentAdded == false) return;
    }

    /**
     * Hides the progress indicator once a SOAP reply has been parsed, provided the fragment is
     * still attached.
     */
    @Override
    public void onParse(int method, Response responseObject) {
        if (this.isAdded() == false) return;
        hideProgressIndicator();
    }

    @Override
    public void onError(int method, MobiException ex) {
    }
}
