/*
 * Shows and saves the investigator section of a complaint or feedback record: acknowledgement time
 * and person, investigation result, proposed resolution, an attached document, reviewer staff and
 * three Y/N flags. The constructor hands in the complaint detail, and setData switches to edit
 * mode only when it carries an investigator record with a positive ID. onCreateView wires the
 * views, asks the server for workflow permission, applies button visibility and binds any existing
 * values. Saving sends a JSON request, then starts a separate file upload for a newly picked
 * document. Results come back through the JSON and SOAP callbacks, and a successful save notifies
 * the panel listener. Rights flags are shared as static fields on ComplaintEntryFragmentPanel, and
 * dialog listeners are shared as static fields on the dialog classes.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SharedDataModal.DocumentPickedData;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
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
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer.DataContractComplaintDetailData;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer.DataContractComplaintStaff;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail;
import com.garvotia.hopes.cura.model.request.SDMWorkfFlowRights;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.complaints.ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ComplaintInvestigatorEntryFragment  extends MobiFragment implements Dialog_DocumentChooser.Dialog_DocumentChooserListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, WebServiceInterface, Dialog_SelectStaffs.Dialog_SelectStaffsListener {
    public static final String TAG = "ComplaintInvestigatorEntryFragment";
    /**
     * Action keys passed to the document chooser and date-time picker; each callback compares the
     * action it receives against these keys, so a result meant for another screen is ignored.
     */
    private final String ACTION_INVESTIGATION_DOCUMENTCHOOSE = "ACTION_INVESTIGATION_DOCUMENTCHOOSE";
    private static final String ACTION_ACKNOWLEDGEMENT_DATETIME = "ACTION_ACKNOWLEDGEMENT_DATETIME";
    EditText edtAcknowledgementBy, edtAcknowledgeDateTime, edtResultOfInvestigation, edtResolutionProposed;
    ImageView imgAcknowledgmentDateTime;
    TextView titleLastUpdated;
    CheckBox acknowledge, consentObtained, closure;
    TextView lblFileName;
    ImageView ivSelectDocument;
    Button btnCancel, btnSaveInvestigator;
    /**
     * Told the ComplaintFeedbackID after a save succeeds, so the surrounding panel can react to
     * the change.
     */
    private IComplaintEntryFragmentPanel listenerComplaintDataChange;
    /**
     * When null, handleSectionVisiblity checks the general menu permission instead of the resident
     * menu permission.
     */
    private PatientProfile theResident;
    /**
     * calAcknowledgeDateTime is the value sent on save. It starts at the current time in
     * onCreateView and is replaced by a picked value or by the bound server record.
     */
    Calendar  calAcknowledgeDateTime, calFeedbackDateTime, calReopenDateTime, calClosureDateTime;
    /**
     * Never null after setData, because a null argument is replaced by an empty instance.
     */
    private DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * Assigned only when the complaint carries an investigator record whose ID is above zero.
     */
    private SDMComplaintContainer.DataContractComplaintInvestigatorDetails dataComplaintInvestigatorDetail;
    SharedDataModal.DocumentPickedData investigationDocument;
    public static final String ADD_REVIEWER = "ADD_REVIEWER";
    /**
     * hdReviewer stores the selected staff IDs as a comma-terminated string such as "7,9,".
     * saveData sends that string as ReviewerList, and the reviewer dialog receives it for
     * preselection.
     */
    TextView lblReviewer,hdReviewer, lnkAddReviewer;
    /**
     * newDocumentData is a file picked in this session and waiting for upload.
     * existingDocumentData describes the file already stored for the record. saveData prefers the
     * new one.
     */
    private DocumentPickedData newDocumentData, existingDocumentData;
    /**
     * Only setData sets this flag, and only to true, so it stays true once it is set.
     */
    private boolean isEditMode;
    /**
     * Holds the record ID returned by a successful save (request code 179).
     */
    private long selectedRecordID = 0;
    int CurKinUserID;


    /**
     * Opens the staff picker with the IDs already chosen. Branch 0 is passed when there is no
     * complaint detail.
     */
    private View.OnClickListener listenerReviewer=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String reviewerStaffIDs = CommonFunctions.getTextViewValue(hdReviewer);
            Dialog_SelectStaffs selectStaffDialog;

            if (dataComplaintFeedbackDetail != null)
                selectStaffDialog = Dialog_SelectStaffs.newInstance(dataComplaintFeedbackDetail.BranchID, ADD_REVIEWER, reviewerStaffIDs, "");
            else
                selectStaffDialog = Dialog_SelectStaffs.newInstance(0, ADD_REVIEWER, reviewerStaffIDs, "");

            // Registers this fragment on the dialog's static listener field before showing the
            // dialog. The field is static, so it holds whichever fragment assigned it last. This
            // fragment handles the result in onStaffsSelected.
            Dialog_SelectStaffs._listener = ComplaintInvestigatorEntryFragment.this;
            selectStaffDialog.show(getActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }


    };

    /**
     * setData runs first, so the edit-mode decision is made before any view exists.
     */
    public ComplaintInvestigatorEntryFragment(DataContractComplaintDetailData dataComplaintFeedbackDetail, PatientProfile theResident, IComplaintEntryFragmentPanel listenerComplaintDataChange) {
        setData(dataComplaintFeedbackDetail);
        this.theResident = theResident;
        this.listenerComplaintDataChange = listenerComplaintDataChange;
    }

    /**
     * Example: an investigator record whose ComplaintInvestigatorID is 0 leaves isEditMode and
     * dataComplaintInvestigatorDetail unchanged, so reBindData will not fill the form.
     */
    private void setData(DataContractComplaintDetailData dataComplaintFeedbackDetail) {
        this.dataComplaintFeedbackDetail = dataComplaintFeedbackDetail;
        if (this.dataComplaintFeedbackDetail != null && this.dataComplaintFeedbackDetail.ComplaintInvestigator != null && this.dataComplaintFeedbackDetail.ComplaintInvestigator.ComplaintInvestigatorID > 0) {
            this.dataComplaintInvestigatorDetail = this.dataComplaintFeedbackDetail.ComplaintInvestigator;
            isEditMode = true;
        }
        if (this.dataComplaintFeedbackDetail == null)
            this.dataComplaintFeedbackDetail = new DataContractComplaintDetailData();

    }

    /**
     * The steps run in this order. Views are bound first. The acknowledgement time is then set to
     * now. Next the permission request starts asynchronously. Visibility is applied at once using
     * the current static rights flags, and again when the 182 response arrives. Finally any
     * existing record is bound, which may overwrite the default time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.fragment_complaintinvestigatorentry, container, false);
        edtAcknowledgementBy = (EditText)viewMain.findViewById(R.id.edtAcknowledgementBy);
        edtAcknowledgeDateTime = (EditText)viewMain.findViewById(R.id.edtAcknowledgeDateTime);
        imgAcknowledgmentDateTime = (ImageView)viewMain.findViewById(R.id.imgAcknowledgmentDateTime);
        edtResultOfInvestigation = (EditText)viewMain.findViewById(R.id.edtResultOfInvestigation);
        ivSelectDocument = (ImageView)viewMain.findViewById(R.id.ivSelectDocument);
        lblFileName = (TextView)viewMain.findViewById(R.id.lblFileName);
        edtResolutionProposed = (EditText)viewMain.findViewById(R.id.edtResolutionProposed);
        titleLastUpdated = (TextView) viewMain.findViewById(R.id.titleLastUpdated);
        acknowledge = (CheckBox)viewMain.findViewById(R.id.acknowledge);
        consentObtained = (CheckBox)viewMain.findViewById(R.id.consentObtained);
        closure = (CheckBox)viewMain.findViewById(R.id.closure);
        lblReviewer = (TextView) viewMain.findViewById(R.id.lblReviewer);
        hdReviewer = (TextView) viewMain.findViewById(R.id.hdReviewer);
        lnkAddReviewer = (TextView) viewMain.findViewById(R.id.lnkAddReviewer);
        // Underlines the word so the reviewer control reads as a link.
        SpannableString content = new SpannableString("Add");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lnkAddReviewer.setText(content);
        lnkAddReviewer.setOnClickListener(listenerReviewer);
        btnCancel = (Button)viewMain.findViewById(R.id.btnCancel);
        btnSaveInvestigator = (Button)viewMain.findViewById(R.id.btnSaveInvestigator);
        ivSelectDocument.setOnClickListener(listenerInvestigationDocument);
        imgAcknowledgmentDateTime.setOnClickListener(listenerAcknowledgementDateTime);
        // Goes through the picker callback, so the default time is formatted exactly like a picked
        // one. The update is posted through runOnUiThread.
        onDateTimePicker1SetAction(calAcknowledgeDateTime = Calendar.getInstance(), ACTION_ACKNOWLEDGEMENT_DATETIME);
        imgAcknowledgmentDateTime.setOnClickListener(listenerAcknowledgementDateTime);
        btnSaveInvestigator.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);
        
        // Shows an empty last-updated line until reBindData supplies the real values.
        displayLastUpdateDetailContainer("","");
        loadSectionPermissionData(); // will call handleSectionVisiblity after loading
        handleSectionVisiblity();
        reBindData();
        return viewMain;
    }



    /**
     * Each check after the first can only hide the button. The save button therefore stays visible
     * only when the menu add permission is granted, bUserHasComplaintInvestigationRights is true
     * and ComplaintFeedbackID is above 0. Example: a user with only review rights on complaint 42
     * gets VISIBLE from the menu check, and the last check then hides the button.
     */
    void handleSectionVisiblity(){
        if(theResident!=null)
        {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK")) {
                btnSaveInvestigator.setVisibility(View.VISIBLE);
            } else {
                btnSaveInvestigator.setVisibility(View.GONE);
            }
        }
        else
        {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK")) {
                btnSaveInvestigator.setVisibility(View.VISIBLE);
            } else {
                btnSaveInvestigator.setVisibility(View.GONE);
            }
        }

        if (!ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights && !ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights && !ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights)
            btnSaveInvestigator.setVisibility(View.GONE);

        if (!ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights && (dataComplaintFeedbackDetail == null || dataComplaintFeedbackDetail.ComplaintFeedbackID<=0))
            btnSaveInvestigator.setVisibility(View.GONE);

        if (dataComplaintFeedbackDetail == null || dataComplaintFeedbackDetail.ComplaintFeedbackID <= 0)
            btnSaveInvestigator.setVisibility(View.GONE);

        if(!ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights)
            btnSaveInvestigator.setVisibility(View.GONE);
    }

    /**
     * Fills titleLastUpdated with the name and time of the last update; onCreateView passes empty
     * strings to start with.
     */
    void displayLastUpdateDetailContainer(String LastUpdateByName, String LastUpdateDateTime){
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, LastUpdateByName, LastUpdateDateTime);
    }

    /**
     * Visibility is re-evaluated even for a null update. For a non-null update it is evaluated
     * again after setData, because the ComplaintFeedbackID may have changed.
     */
    public void dataSourceGotUpdated(DataContractComplaintDetailData dataComplaintFeedbackDetail) {
        handleSectionVisiblity();
        if(dataComplaintFeedbackDetail == null) return;
        setData(dataComplaintFeedbackDetail);
        reBindData();
        handleSectionVisiblity();
    }

    /**
     * Does nothing outside edit mode or when the fragment is detached, since getActivity is needed
     * to post the work to the UI thread.
     */
    void reBindData() {
        if (!isEditMode) {
            return;
        }
        if (dataComplaintInvestigatorDetail != null) {
            if(!isAdded()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Converting the server string to a Calendar means a save without picking a
                    // new time sends the stored acknowledgement time back.
                    calAcknowledgeDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintInvestigatorDetail.AcknowledgeDate);
                    edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(calAcknowledgeDateTime, CommonFunctions.getUserDateTimeFormat()));

                    edtAcknowledgementBy.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.AcknowledgeBy));


                    edtResultOfInvestigation.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.ResultOfInvestigation));

                    edtResolutionProposed.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.ResolutionProposed));

                    // A stored document is shown only when both the file name and URL are present.
                    // The URL goes into the icon's tag, so a click previews the file instead of
                    // opening the chooser.
                    if(!CommonFunctions.isNullOrEmpty(dataComplaintInvestigatorDetail.IRfileName) && !CommonFunctions.isNullOrEmpty(dataComplaintInvestigatorDetail.DocUrl)) {
                        existingDocumentData = new DocumentPickedData();
                        existingDocumentData.documentFileName = CommonFunctions.convertToString(dataComplaintInvestigatorDetail.IRfileName);
                        existingDocumentData.documentUniqueFileName = CommonFunctions.convertToString(dataComplaintInvestigatorDetail.UploadedDocumentName);
                        lblFileName.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.IRfileName));
                        ivSelectDocument.setTag(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.DocUrl));
                    }

                    displayLastUpdateDetailContainer(dataComplaintInvestigatorDetail.UpdatedBy, dataComplaintInvestigatorDetail.UpdatedDate);
                    acknowledge.setChecked(CommonFunctions.isTrue(dataComplaintInvestigatorDetail.IsAcknowledged));

                    consentObtained.setChecked(CommonFunctions.isTrue(dataComplaintInvestigatorDetail.ObtainConsent));
                    closure.setChecked(CommonFunctions.isTrue(dataComplaintInvestigatorDetail.IsClosure));

                    // Staff names arrive encrypted and are decrypted for display, while the IDs
                    // are kept as they come. Example: staff 7 and 9 give "7,9," in hdReviewer and
                    // "A, B, " in lblReviewer.
                    CryptLib _crypt = CryptHelper.getCryptLibObj();
                    //Bind Reviewer List
                    if (dataComplaintInvestigatorDetail.ReviewerList != null && dataComplaintInvestigatorDetail.ReviewerList.size() > 0) {
                        StringBuilder ids= new StringBuilder();
                        StringBuilder NamesOnly = new StringBuilder();
                        for (DataContractComplaintStaff staff : dataComplaintInvestigatorDetail.ReviewerList) {
                            ids.append(CommonFunctions.convertToString(staff.StaffId) + ",");
                            NamesOnly.append(_crypt.decrypt(staff.StaffName) + ", ");
                        }
                        lblReviewer.setText(NamesOnly.toString());
                        hdReviewer.setText(ids.toString());
                    }




                    bindCuraKinLayout();
                }
            });
        }
    }

    void bindCuraKinLayout() {
    }

    /**
     * Fills one discussion row with its text and a date converted from the server format. It
     * returns early while the fragment is being removed.
     */
    void bindDiscussion(View viewDisc, String text, String dateTime) {
        if(isRemoving()) return;
        TextView lblDiscussion = (TextView) viewDisc.findViewById(R.id.text);
        TextView lblVisitDate = (TextView) viewDisc.findViewById(R.id.dateTime);
        lblDiscussion.setText(CommonUtils.convertString(text));
        lblVisitDate.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(dateTime));
    }



    /**
     * Requests the user's workflow permission for the investigator code. The reply arrives as
     * request code 182 in onJSONResponse, which sets the static investigation-rights flag and
     * reapplies visibility.
     */
    void loadSectionPermissionData() {
        SDMWorkfFlowRights.SDMWorkFlowPermissionGet objModel = new SDMWorkfFlowRights.SDMWorkFlowPermissionGet(getActivity());
        objModel.workFlowCode = "CFT_COMPLAINTS_INVESTIGATOR";
        JSONWebService.doGetUserWorkFlowPermissionStatus(182, ComplaintInvestigatorEntryFragment.this, objModel);
    }

    boolean validateData() {

        return true;
    }


    /**
     * saveData stops if validateData returns false.
     */
    void saveData(){
        if(!validateData()) return;
        SDMComplaintContainer.SDMComplaintSaveInvestigationDetail detail = new SDMComplaintContainer.SDMComplaintSaveInvestigationDetail(getActivity());
        // Sends whichever acknowledgement time is current: the default, the bound one or a picked
        // one.
        detail.acknowledgeDate = CommonUtils.converClienttoServer(calAcknowledgeDateTime);
        // dataComplaintFeedbackDetail is never null here, because setData replaces null with an
        // empty instance.
        detail.complaintFeedbackID = CommonFunctions.getLongValue(dataComplaintFeedbackDetail.ComplaintFeedbackID);
        detail.branchID = CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID);
        detail.resultOfInvestigation = CommonFunctions.getEditTextValue(edtResultOfInvestigation);
        detail.resolutionProposed = CommonFunctions.getEditTextValue(edtResolutionProposed);

        // Starts with no document and consent "N". Attaching either document forces consent to
        // "Y", and a checked box forces it as well. Example: an existing document with the box
        // unchecked still sends "Y".
        detail.iRfileName = "";
        detail.uploadedDocumentName = "";
        detail.obtainConsent = "N";
        if(newDocumentData != null) {
            detail.iRfileName =  newDocumentData.documentFileName;
            detail.uploadedDocumentName = newDocumentData.documentUniqueFileName;
            detail.obtainConsent = "Y";
        } else if(existingDocumentData != null) {
            detail.iRfileName =  existingDocumentData.documentFileName;
            detail.uploadedDocumentName = existingDocumentData.documentUniqueFileName;
            detail.obtainConsent = "Y";
        }

        if(consentObtained.isChecked()) detail.obtainConsent = "Y";
        // Checkbox states go to the server as the strings "Y" or "N".
        detail.IsAcknowledged = acknowledge.isChecked()?"Y":"N";

        detail.IsClosure = closure.isChecked()?"Y":"N";
        detail.ReviewerList = CommonFunctions.getTextViewValue(hdReviewer);
        // Disabling the button blocks a double submit. It is enabled again by the 179 response,
        // whether success or failure, or by onJSONError.
        btnSaveInvestigator.setEnabled(false);
        showProgressIndicator();
        JSONWebService.doSaveComplaintInvestigation(179, ComplaintInvestigatorEntryFragment.this, detail);
        // The upload starts right after the save request is sent, not after it returns, so the two
        // calls run independently.
        uploadDocument();

    }

    /**
     * Uploads the new file's bytes under its unique name, using the module code shown. Clearing
     * newDocumentData afterwards keeps the same bytes from being uploaded again by a later save.
     */
    void uploadDocument() {
        if(newDocumentData != null ) {
        RequestUploadFileByModule objNew = new RequestUploadFileByModule(getActivity(),
                                "",
                                "COMPLAINTFEEDBACKINVESTIGATOR",
                                "0", newDocumentData.documentUniqueFileName, newDocumentData.documentInByte);

            WebService.doUploadFileByModule(50, this, objNew );
        }
        newDocumentData = null;
    }

    /**
     * Leaves the screen through the activity's back handling.
     */
    void backToListScreen(){
        getActivity().onBackPressed();
    }

    /**
     * Points the picker's static listener at this fragment and opens the picker on the current
     * acknowledgement time.
     */
    View.OnClickListener listenerAcknowledgementDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintInvestigatorEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_ACKNOWLEDGEMENT_DATETIME, "Date Time", calAcknowledgeDateTime);
        }
    };

    /**
     * A tag holding a URL means a stored document exists, so the click previews it. Otherwise the
     * click opens the chooser.
     */
    View.OnClickListener listenerInvestigationDocument = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String downloadUrl = CommonFunctions.convertToString(ivSelectDocument.getTag());
            if(CommonFunctions.isStringIsURL(downloadUrl)) {
                (new MediaUtilFunctions()).showDocPreview(Uri.parse(downloadUrl),  getActivity(), false, "");
                return;
            }
            handleDocumentChoose();
        }
    };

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
     * Registers this fragment on the chooser's static listener field and tags the request with the
     * investigation action.
     */
    private void handleDocumentChoose() {
        Dialog_DocumentChooser dialog = Dialog_DocumentChooser.newInstance(ACTION_INVESTIGATION_DOCUMENTCHOOSE);
        Dialog_DocumentChooser.listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
    }
    /**
     * Records the picked file and shows its name; the upload itself is prepared by
     * onDocumentChoosePositiveDone.
     */
    void handleDocumentFileChoosed(SharedDataModal.DocumentPickedData pictureData) {
        investigationDocument = pictureData;
        lblFileName.setText(CommonFunctions.convertToString(pictureData.documentFileName));
    }
    /**
     * Ignores other actions and a null pick. The name, unique name, path and bytes are copied into
     * a new object that saveData and uploadDocument use.
     */
    @Override
    public void onDocumentChoosePositiveDone(String action, SharedDataModal.DocumentPickedData pictureData) {
        if (CommonFunctions.ifStringsSame(action, ACTION_INVESTIGATION_DOCUMENTCHOOSE)) {
            if (pictureData == null)
                return;
            handleDocumentFileChoosed(pictureData);
            newDocumentData = new DocumentPickedData();
            newDocumentData.documentFileName = pictureData.documentFileName;
            newDocumentData.documentUniqueFileName = pictureData.documentUniqueFileName;
            newDocumentData.documentFilePath = pictureData.documentFilePath;
            newDocumentData.documentInByte = pictureData.documentInByte;

        }
    }

    @Override
    public void onDocumentChooseNegativeDone() {

    }

    /**
     * Used both by the picker and by onCreateView for the default time. The update is posted to
     * the UI thread.
     */
    @Override
    public void onDateTimePicker1SetAction(final Calendar dateTime, final String action) {
        if(!isAdded()) return;
        if (action.equalsIgnoreCase(ACTION_ACKNOWLEDGEMENT_DATETIME)) {
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calAcknowledgeDateTime = dateTime;
                        edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateTimeFormat()));
                    }
                });
            }
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    /**
     * On any failure only the save request (179) re-enables the button. A save counts as done only
     * when Result is above 0; it then sets the list's static refresh flag and notifies the
     * listener. For 182, a non-empty result sets the investigation-rights flag from isTrue and
     * reapplies visibility. An empty result leaves both unchanged.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if(!isAdded()) return;
        hideProgressIndicator();

        if ((response == null || status == null || !status.isSuccess())) {

            if (requestCode == 179) {
                btnSaveInvestigator.setEnabled(true);
            }

            return;
        }

        if(requestCode == 179) {
            btnSaveInvestigator.setEnabled(true);
            Gson g = new Gson();
            ResponseModel.SaveRecordReturnsLong resp = g.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            if(resp != null && resp.Result > 0) {
                selectedRecordID = resp.Result;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                ComplaintListFragment.isRefresh = true;
                if(listenerComplaintDataChange != null && dataComplaintFeedbackDetail!=null)
                    listenerComplaintDataChange.ComplaintEntryDataUpdated(dataComplaintFeedbackDetail.ComplaintFeedbackID);
            }
        } else if(requestCode == 182) {
            Gson g = new Gson();
            ResponseModel.FetchRecordReturnsString resp = g.fromJson(response, ResponseModel.FetchRecordReturnsString.class);
            if(resp != null && !CommonFunctions.isNullOrEmpty(resp.Result)) {
                if(CommonFunctions.isTrue(resp.Result)) {
                    ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights = true;
                } else {
                    ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights = false;
                }

                handleSectionVisiblity();
            }

        }

    }

    @Override
    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

    /**
     * Mirrors the failure path of onJSONResponse: re-enables save for 179 and always hides the
     * progress indicator.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        if (requestCode == 179) {
            btnSaveInvestigator.setEnabled(true);
        }
        hideProgressIndicator();
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject methodResponse, SoapPrimitive response, String errorMessage, int requestCode) {
        isAdded();
    }

    /**
     * Hides the progress indicator after a SOAP parse, such as the upload (request code 50), while
     * the fragment is attached.
     */
    @Override
    public void onParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {
        if(!isAdded()) return;
        hideProgressIndicator();
    }

    @Override
    public void onError(int requestCode, MobiException error) {

    }

    /**
     * Builds the lists from staffs, not selectedStaffs, in the same format reBindData uses, for
     * example "7,9,". A null list leaves the reviewers as they were. An empty list gives empty
     * strings, which clears them. Only the ADD_REVIEWER action updates the views.
     */
    @Override
    public void onStaffsSelected(String action, ArrayList<DataContractStaffDetail> staffs, ArrayList<DataContractStaffDetail> selectedStaffs) {
        if(staffs == null ) return;

        StringBuilder ids= new StringBuilder();
        StringBuilder NamesOnly = new StringBuilder();
        for (SDMStaff.DataContractStaffDetail staff :staffs) {
            ids.append(CommonFunctions.convertToString(Integer.valueOf(staff.StaffID)) + ",");
            NamesOnly.append(CommonFunctions.convertToString(staff.clientDecryptedStaffName) + ", ");
        }
        if (CommonFunctions.ifStringsSame(action, ADD_REVIEWER)) {
            lblReviewer.setText(NamesOnly.toString());
            hdReviewer.setText(ids.toString());
        }
    }
}
