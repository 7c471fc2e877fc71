/*
 * Shows and edits one complaint or feedback record in an Android form, then sends it to a JSON web
 * service and uploads any attached photos through a SOAP upload call. The constructor decides
 * between new and edit mode. onCreateView wires the views and starts an asynchronous branch
 * request (action 166). When that response arrives, bindBranch activates the branch spinner and
 * calls reBindData, which copies the stored record into the form once. Resident and staff pickers
 * report back through callbacks that write display names into a label and comma-terminated IDs
 * into a companion hd* TextView; saveData later reads those hd* views. After a successful save
 * (action 178), the server-issued record ID is kept, pending photos are uploaded against it, and
 * the panel listener is told which record changed.
 */
package com.garvotia.hopes.cura.view.complaints;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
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
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the picker, spinner, document-chooser and both web-service callback interfaces, so
 * each dialog and request this form starts reports back to this same instance, and the calling IDs
 * below tell the results apart.
 */
public class ComplaintAndFeedbackEntryFragment extends MobiFragment  implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener,
        Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    public static final String TAG = "ComplaintAndFeedbackEntryFragment";

    /**
     * Calling ID handed to the date-time picker; onDateTimePicker1SetAction compares against it,
     * so only this field's result replaces calComplaintDateTime.
     */
    private static final String ACTION_COMPLAINT_DATETIME = "ACTION_COMPLAINT_DATETIME";


    /**
     * Calling IDs for the resident and staff pickers; onResidentsSelected and onStaffsSelected
     * compare against them to choose which label and ID pair to fill.
     */
    public static final String RESIDENTCHOOSEFORINVOLVED = "RESIDENTCHOOSEFORINVOLVED";
    public static final String STAFFCHOOSEFORINVOLVED = "STAFFCHOOSEFORINVOLVED";

    /**
     * Zero means a new record. setData copies in the ID of an existing record, and onJSONResponse
     * replaces it with the ID the server returns, so a second save from the same screen sends that
     * ID. It also becomes the record ID for photo uploads and decides whether initWorkFlow
     * prefills.
     */
    private long selectedRecordID = 0;


    EditText edtComplaintRefNo;
    EditText edtComplaintDateTime;
    ImageView imgComplaintDateTime;

    CSpinner spinBranch;
    CSpinner spinCategory;
    CSpinner spinType;

    CheckBox chkIsInvolvedResident;
    TextView lblInvolvedResidentDetail;
    /**
     * Holds the chosen residents' reference numbers as a comma-terminated list, for example
     * "12,34,". saveData reads it as-is when the resident checkbox is checked.
     */
    TextView hdInvolvedResidentIDS;
    TextView lnkAddInvolvedResident;

    CheckBox chkIsInvolvedStaff;
    TextView lblInvolvedStaffDetail;
    /**
     * Same comma-terminated ID format as the resident list, filled by the staff picker or by
     * reBindData.
     */
    TextView hdInvolvedStaffIDS;
    TextView lnkAddInvolvedStaff;

    CheckBox chkIsInvolvedOthers;
    EditText edtInvolvedOthers;

    TextView lblReceivedBy;
    /**
     * hdReceivedByIDS, hdInvestigatorIDS and hdNotifyToIDS hold staff IDs in the comma-terminated
     * form, for example "5,9,". saveData sends them unchanged, whether or not the matching label
     * is shown.
     */
    TextView hdReceivedByIDS;
    TextView lnkAddReceivedBy;

    RadioGroup rdgConfidential;
    RadioButton rdoYes;
    RadioButton rdoNo;
    EditText immediateActionsTaken;
    TextView lblInvestigator;
    TextView hdInvestigatorIDS;
    TextView lnkAddInvestigator;
    TextView lblNotifyTo;
    TextView hdNotifyToIDS;
    TextView lnkAddNotifyTo;
    ImageView ivSelectDocument;
    TextView lblFileName;




    CSpinner spinPriority;

    EditText edtDetail;

    TextView titleLastUpdated;

    Button btnSave;

    Button btnCancel;

    /**
     * Current complaint date and time. It is first set to now in onCreateView, replaced from the
     * server string in reBindData, and replaced again by each picker result. saveData converts it
     * to the server format.
     */
    Calendar calComplaintDateTime;

    /**
     * Set to true only in setData, and nothing in this class sets it back to false. It blocks the
     * default resident preselection and lets reBindData run.
     */
    boolean isEditMode;
    /**
     * Set before reBindData posts its UI work, so later calls, including the one bindBranch makes,
     * return without filling the form again.
     */
    boolean isRebinded;

    /**
     * Created only in loadPhotoChooserContainer. While it is null, saveData collects no photos and
     * uploadComplaintImage has nothing to send.
     */
    PhotoChooserContainer theFragmentPhotoChooser;

    CryptLib cryptLib;

    /**
     * Filled by saveData from the photo chooser before the request goes out. It is consumed and
     * set to null by uploadComplaintImage once the save has returned a record ID.
     */
    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;

    private PatientProfile theResident;
    private IComplaintEntryFragmentPanel listenerComplaintDataChange;

    /**
     * Starts empty, so bindBranch returns early until the action 166 response replaces it with the
     * server list.
     */
    private ArrayList<SDMBranch.DataContractBranch> arrBranchList = new ArrayList<>();
    public SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;

    /**
     * Staff lists supplied by the container. InvestigatorList and NotifyToList prefill the
     * matching fields for new records in initWorkFlow.
     */
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> InvestigatorList;
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> NotifyToList;
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> ReviewerList;


    /**
     * Calling ID given to the document chooser and checked in onDocumentChoosePositiveDone before
     * a picked document is accepted.
     */
    private final String ACTION_UPLOAD_DOCUMENTCHOOSE = "ACTION_UPLOAD_DOCUMENTCHOOSE";



    /**
     * Calling IDs for the three extra staff pickers. onStaffsSelected matches them to choose
     * between received-by, investigator and notify-to.
     */
    public static final String ADD_RECEIVED_BY = "ADD_RECEIVED_BY";

    public static final String ADD_INVESTIGATOR = "ADD_INVESTIGATOR";

    public static final String ADD_NOTIFY_TO = "ADD_NOTIFY_TO";

    /**
     * Runs before any view exists. setData fixes edit mode and selectedRecordID here, so
     * onCreateView, initWorkFlow and involvedResidentDefaultSet can rely on them. The cryptLib
     * obtained here is later used by reBindData to decrypt names sent by the server.
     */
    public ComplaintAndFeedbackEntryFragment(SDMComplaintContainer.DataContractComplaintDetailData setData, PatientProfile theResident,
                                             IComplaintEntryFragmentPanel _listener, ArrayList<SDMComplaintContainer.DataContractComplaintStaff> InvestigatorList,
                                             ArrayList<SDMComplaintContainer.DataContractComplaintStaff> NotifyToList,
                                             ArrayList<SDMComplaintContainer.DataContractComplaintStaff> ReviewerList) {
        cryptLib = CryptHelper.getCryptLibObj();
        setData(setData);
        this.theResident = theResident;
        this.listenerComplaintDataChange = _listener;
        this.InvestigatorList = InvestigatorList;
        this.NotifyToList = NotifyToList;
        this.ReviewerList = ReviewerList;
    }
    /**
     * Edit mode needs both a non-null record and a ComplaintFeedbackID above zero. For example, ID
     * 0 or null data keeps new-record mode and leaves selectedRecordID unchanged. A record with ID
     * 42 sets selectedRecordID to 42 and isEditMode to true.
     */
    private void setData(SDMComplaintContainer.DataContractComplaintDetailData setData) {
        this.dataComplaintFeedbackDetail = setData;

        if(this.dataComplaintFeedbackDetail != null && dataComplaintFeedbackDetail.ComplaintFeedbackID > 0) {
            selectedRecordID = this.dataComplaintFeedbackDetail.ComplaintFeedbackID;
            isEditMode = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view lookup below must finish before handleViewForPageLoad and the listener
        // wiring, because those methods touch these fields directly.
        View rootView = inflater.inflate(R.layout.fragment_complaintfeedbackentry, container, false);

        edtComplaintRefNo 					= rootView.findViewById(R.id.edtComplaintRefNo);
        edtComplaintDateTime 				= rootView.findViewById(R.id.edtComplaintDateTime);
        imgComplaintDateTime 					= rootView.findViewById(R.id.imgComplaintDateTime);
        spinBranch 							= rootView.findViewById(R.id.spinBranch);
        spinCategory 						= rootView.findViewById(R.id.spinCategory);
        spinType 							= rootView.findViewById(R.id.spinType);
        chkIsInvolvedResident 				= rootView.findViewById(R.id.chkIsInvolvedResident);
        lblInvolvedResidentDetail 			= rootView.findViewById(R.id.lblInvolvedResidentDetail);
        hdInvolvedResidentIDS 				= rootView.findViewById(R.id.hdInvolvedResidentIDS);
        lnkAddInvolvedResident 				= rootView.findViewById(R.id.lnkAddInvolvedResident);
        chkIsInvolvedStaff 					= rootView.findViewById(R.id.chkIsInvolvedStaff);
        lblInvolvedStaffDetail 				= rootView.findViewById(R.id.lblInvolvedStaffDetail);
        hdInvolvedStaffIDS 					= rootView.findViewById(R.id.hdInvolvedStaffIDS);
        lnkAddInvolvedStaff 					= rootView.findViewById(R.id.lnkAddInvolvedStaff);
        chkIsInvolvedOthers 					= rootView.findViewById(R.id.chkIsInvolvedOthers);
        edtInvolvedOthers 					= rootView.findViewById(R.id.edtInvolvedOthers);
        lblReceivedBy 						= rootView.findViewById(R.id.lblReceivedBy);
        hdReceivedByIDS 					= rootView.findViewById(R.id.hdReceivedByIDS);
        lnkAddReceivedBy 					= rootView.findViewById(R.id.lnkAddReceivedBy);
        rdgConfidential 					= rootView.findViewById(R.id.rdgConfidential);
        rdoYes                               = rootView.findViewById(R.id.rdoYes);
        rdoNo                               = rootView.findViewById(R.id.rdoNo);
        immediateActionsTaken               = rootView.findViewById(R.id.immediateActionsTaken);
        lblInvestigator                               = rootView.findViewById(R.id.lblInvestigator);
        hdInvestigatorIDS                               = rootView.findViewById(R.id.hdInvestigatorIDS);
        lnkAddInvestigator                               = rootView.findViewById(R.id.lnkAddInvestigator);
        lblNotifyTo                               = rootView.findViewById(R.id.lblNotifyTo);
        hdNotifyToIDS                               = rootView.findViewById(R.id.hdNotifyToIDS);
        lnkAddNotifyTo = rootView.findViewById(R.id.lnkAddNotifyTo);
        ivSelectDocument 					= rootView.findViewById(R.id.ivSelectDocument);
        lblFileName 					= rootView.findViewById(R.id.lblFileName);
        TextView lblBranchNo = rootView.findViewById(R.id.lblBranchNo);
        // The branch caption shows the logged-in user's BranchORLocation only when user details
        // are stored; otherwise it keeps its layout text.
        if(SharedPreferenceUtils.getUserDetails(getContext())!=null){
            lblBranchNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation);
        }

        spinPriority 						= rootView.findViewById(R.id.spinPriority);
        edtDetail 							= rootView.findViewById(R.id.edtDetail);
        titleLastUpdated 					= rootView.findViewById(R.id.titleLastUpdated);
        btnSave 							= rootView.findViewById(R.id.btnSave);
        btnCancel 							= rootView.findViewById(R.id.btnCancel);

        // Applies the "Add" link texts and hides each involved section whose checkbox is not
        // checked, before any data is bound.
        handleViewForPageLoad();

        // CSpinner reports activation through onCSpinnerActivated, which rebuilds that spinner's
        // adapter.
        spinBranch.listener = this;
        spinCategory.listener = this;
        spinType.listener = this;
        spinPriority.listener = this;
        imgComplaintDateTime.setOnClickListener(listenerIncidentDateTime);
        chkIsInvolvedResident.setOnClickListener(listenerInvolvedResidentCheckbox);
        chkIsInvolvedStaff.setOnClickListener(listenerInvolvedStaffCheckbox);
        chkIsInvolvedOthers.setOnClickListener(listenerInvolvedOtherCheckbox);
        lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);
        lnkAddInvolvedStaff.setOnClickListener(listenerInvolvedStaffAdd);
        spinCategory.setOnItemSelectedListener(listenerCategory);
        ivSelectDocument.setOnClickListener(listenerReviewDocument);
        // Defaults the date to now by reusing the picker callback, so both the Calendar and the
        // formatted text are set the same way. In edit mode, reBindData later overwrites both with
        // the stored date.
        calComplaintDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calComplaintDateTime, ACTION_COMPLAINT_DATETIME);
        btnSave.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);
        // Clears the last-updated line; reBindData fills it from the record's UpdatedBy and
        // UpdatedDate.
        displayLastUpdateDetailContainer("","");

        // Starts the asynchronous branch request. The spinners for category, priority and type are
        // filled next from local data, without waiting.
        loadBranch();
        bindMasterLookup();
        rebindSelectedCategoryFromViewState();
        handleSectionVisiblity();

        // Usually returns at the branch-activation guard, because the branch list has not arrived
        // yet. The call made from bindBranch is the one that fills the form.
        reBindData();




        // Runs after reBindData and does nothing in edit mode, so a stored record's residents are
        // not replaced by the resident this screen was opened for.
        involvedResidentDefaultSet();

        lnkAddReceivedBy.setOnClickListener(listenerReceivedBy);
        lnkAddInvestigator.setOnClickListener(listenerInvestigator);
        lnkAddNotifyTo.setOnClickListener(listenerNotifyTo);
        // Prefills investigators and notify-to staff for new records from the lists passed to the
        // constructor.
        initWorkFlow();
        return rootView;
    }

    /**
     * Joins each list into an ID string and a name string. For example, staff 5 "Ann" and 9 "Bo"
     * give hdInvestigatorIDS "5,9," and the label "Ann, Bo, ". Names are used as received, without
     * decryption.
     */
    void initWorkFlow() {
        // Only new records (ID zero or below) get these defaults; for edit records, reBindData
        // takes the lists from the stored record.
        if(selectedRecordID <= 0) {
            if(InvestigatorList != null && InvestigatorList.size() > 0) {
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (SDMComplaintContainer.DataContractComplaintStaff item : InvestigatorList) {
                    ids.append(CommonFunctions.convertToString(item.StaffId) + ",");
                    names.append(item.StaffName + ", ");
                }
                lblInvestigator.setText(names.toString());
                hdInvestigatorIDS.setText(ids.toString());
            }

            if(NotifyToList != null && NotifyToList.size() > 0) {
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (SDMComplaintContainer.DataContractComplaintStaff item : NotifyToList) {
                    ids.append(CommonFunctions.convertToString(item.StaffId) + ",");
                    names.append(item.StaffName + ", ");
                }
                lblNotifyTo.setText(names.toString());
                hdNotifyToIDS.setText(ids.toString());
            }
        }
    }

    /**
     * The save button is shown only when the static rights flag on ComplaintEntryFragmentPanel is
     * true. The action 182 response can change that flag and calls this again.
     */
    void handleSectionVisiblity() {
        btnSave.setVisibility(View.VISIBLE);
        if(!ComplaintEntryFragmentPanel.bUserHasComplaintRights) {
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. Action ID 166
     * routes the reply to the branch-parsing branch of onJSONResponse.
     */
    void loadBranch() {
        showProgressIndicator();
        JSONWebService.doGetUserBranch(166
                , this, new SDMBranch.SDMBranchesGet(getActivity()), false);
    }
    /**
     * Binds the category, priority and type spinners from local sources in their current
     * activation state; no network call is involved.
     */
    void bindMasterLookup() {
        bindCategory();
        bindPriority();
        bindType();
    }
    /**
     * Restores the category last picked in any instance of this form, since listenerCategory
     * stores it in the static ActivityViewStateHolder field. The spinner is marked activated
     * before binding, so the adapter is built in activated mode before the value is selected.
     */
    void rebindSelectedCategoryFromViewState() {
        if(!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.COMPLAINTCATEGORY)) {
            spinCategory.isActivated = true;
            bindCategory();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, ActivityViewStateHolder.COMPLAINTCATEGORY);
        }
    }

    /**
     * Builds a photo chooser limited to one image and places it in the content_photoplaceholder
     * container through the activity's fragment manager. saveData reads its picked images.
     */
    void loadPhotoChooserContainer() {
        PhotoChooserContainer.PhotoChooserPhotoEditableStatus dataPhotoEditableStatus = new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false);
        int maxImageChooseCount = 1;
        theFragmentPhotoChooser = PhotoChooserContainer.newInstance(dataPhotoEditableStatus, maxImageChooseCount);

        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_photoplaceholder
                , theFragmentPhotoChooser, false, "PhotoChooserContainer");
    }

    /**
     * Passes the updater name and date to the shared helper; empty strings are used before any
     * record is loaded.
     */
    void displayLastUpdateDetailContainer(String updatedBy, String updatedDate) {
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, updatedBy, updatedDate);
    }


    /**
     * Callback to the owning panel. It fires after a successful save with the server-issued record
     * ID, for both new and edited records.
     */
    public interface IComplaintEntryFragmentPanel {
        void ComplaintEntryDataUpdated(long affectedRecordID);
    }


    /**
     * Re-evaluates save-button visibility first, so that happens even when null data is passed.
     * Non-null data replaces the record through setData, and reBindData then applies its own
     * guards: edit mode, activated branch spinner, first bind only, and attached fragment.
     */
    public void dataSourceGotUpdated(SDMComplaintContainer.DataContractComplaintDetailData updatedData) {
        handleSectionVisiblity();

        if(updatedData == null) return;

        setData(updatedData);
        reBindData();
        handleSectionVisiblity();
    }

    /**
     * New records only: preselects the resident this screen was opened for. For example, reference
     * "R7" and name "Kim" give hdInvolvedResidentIDS "R7," and the label "Kim,". The checkbox is
     * ticked and the section shown through toggleResidentInvolved.
     */
    void involvedResidentDefaultSet() {

        if(isEditMode) return;

        if(theResident != null) {
            String referenceno = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + ",";
            String name = CommonFunctions.convertToString(theResident.getPatientName()) + ",";

            chkIsInvolvedResident.setChecked(true);
            hdInvolvedResidentIDS.setText(referenceno);
            lblInvolvedResidentDetail.setText(name);

            toggleResidentInvolved();
        }
    }

    /**
     * Copies the stored record into every view. It needs edit mode, non-null data and an activated
     * branch spinner, so it is effectively triggered by bindBranch after the branch list arrives.
     * The work is posted with runOnUiThread because the callers include web-service callbacks.
     */
    void reBindData() {


        if(!isEditMode || dataComplaintFeedbackDetail == null){
            return;
        }

        if(!spinBranch.isActivated){
            return;
        }
        // Set before posting, so a second call arriving before the runnable runs cannot queue
        // another fill.
        if(isRebinded) return;
        // Without an attached fragment, getActivity would not provide an activity to post to.
        if(!isAdded()) return;

        isRebinded = true;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edtComplaintRefNo.setText(CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackReferenceNo));
                // Parses the server date string into the Calendar that saveData later converts
                // back with converClienttoServer.
                calComplaintDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintFeedbackDetail.ComplaintFeedbackDateTime);
                edtComplaintDateTime.setText(CommonUtils.getFormattedDate(calComplaintDateTime, CommonFunctions.getUserDateTimeFormat()));

                // Each spinner is marked activated before binding, so its adapter is built in
                // activated mode, and then the stored value is selected. Branch, type and priority
                // are matched by numeric ID turned into text; category is matched by its stored
                // string. Zero or empty values leave a spinner unactivated, which makes
                // validateData reject the save until a choice is made.
                if(dataComplaintFeedbackDetail.BranchID > 0) {
                    spinBranch.isActivated = true;
                    // bindBranch calls reBindData again, but isRebinded is already true, so that
                    // inner call returns at once.
                    bindBranch();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID));
                }

                if(!CommonFunctions.isNullOrEmpty(dataComplaintFeedbackDetail.ComplaintFeedbackCategory)) {
                    spinCategory.isActivated = true;
                    bindCategory();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, dataComplaintFeedbackDetail.ComplaintFeedbackCategory);
                }
                if(dataComplaintFeedbackDetail.ComplaintFeedbackType > 0) {
                    spinType.isActivated = true;
                    bindType();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinType, CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackType));
                }
                if(dataComplaintFeedbackDetail.Priority > 0) {
                    spinPriority.isActivated = true;
                    bindPriority();
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPriority, CommonFunctions.convertToString(dataComplaintFeedbackDetail.Priority));
                }
                // All three checkboxes are cleared first, so only the flags the record marks as
                // true end up checked.
                chkIsInvolvedResident.setChecked(false);
                chkIsInvolvedStaff.setChecked(false);
                chkIsInvolvedOthers.setChecked(false);
                String isInvolvedResident = CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintByIsResident);
                String isInvolvedStaff = CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintByIsStaff);
                String isInvolvedOthers = CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintByIsOthers);
                if(CommonFunctions.isTrue(isInvolvedResident)) {
                    chkIsInvolvedResident.setChecked(true);
                }
                if(CommonFunctions.isTrue(isInvolvedStaff)) {
                    chkIsInvolvedStaff.setChecked(true);
                }
                if(CommonFunctions.isTrue(isInvolvedOthers)) {
                    chkIsInvolvedOthers.setChecked(true);
                }
                edtInvolvedOthers.setText(CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackOthers));

                ArrayList<SDMComplaintContainer.DataContractComplaintResident> arrResidents = dataComplaintFeedbackDetail.ComplaintFeedbackPatients;
                ArrayList<SDMComplaintContainer.DataContractComplaintStaff> arrStaffs = dataComplaintFeedbackDetail.ComplaintFeedbackStaff;
                // Resident names come from the server encrypted and are decrypted here; the
                // reference numbers are kept as-is, for example "12,34," and "Lee, Ray, ".
                if(arrResidents != null) {
                    StringBuilder residentids = new StringBuilder();
                    StringBuilder residentnames = new StringBuilder();
                    for (SDMComplaintContainer.DataContractComplaintResident item : arrResidents) {
                        residentids.append(CommonFunctions.convertToString(item.ResidentReferenceNo) + ",");
                        residentnames.append(cryptLib.decrypt(item.ResidentName) + ", ");
                    }
                    lblInvolvedResidentDetail.setText(residentnames.toString());
                    hdInvolvedResidentIDS.setText(residentids.toString());
                }
                if(arrStaffs != null) {
                    StringBuilder staffids = new StringBuilder();
                    StringBuilder staffnames = new StringBuilder();
                    for (SDMComplaintContainer.DataContractComplaintStaff item : arrStaffs) {
                        staffids.append(CommonFunctions.convertToString(item.StaffId) + ",");
                        staffnames.append(cryptLib.decrypt(item.StaffName) + ", ");
                    }
                    lblInvolvedStaffDetail.setText(staffnames.toString());
                    hdInvolvedStaffIDS.setText(staffids.toString());
                }

                edtDetail.setText(CommonFunctions.convertToString(dataComplaintFeedbackDetail.ComplaintFeedbackDetail));

                // An existing attachment shows its unique file name. Its URL is stored in the tag
                // of ivSelectDocument, and that tag makes listenerReviewDocument open the file
                // instead of starting a new document choice.
                if(!Strings.isEmptyOrWhitespace(dataComplaintFeedbackDetail.UniqueFileName1)) {
                    lblFileName.setText(CommonFunctions.convertToString(dataComplaintFeedbackDetail.UniqueFileName1));
                    ivSelectDocument.setTag(CommonFunctions.convertToString(dataComplaintFeedbackDetail.FileURL1));
                }

                // Runs after the checkboxes are set, so each involved section's visibility matches
                // the loaded flags.
                toggleResidentInvolved();
                toggleStaffInvolved();
                toggleOthersInvolved();

                displayLastUpdateDetailContainer(dataComplaintFeedbackDetail.UpdatedBy, dataComplaintFeedbackDetail.UpdatedDate);

                // The received-by, investigator and notify-to lists replace any defaults only when
                // they are non-empty, using the same decrypt-and-join pattern as the involved
                // staff.
                if(dataComplaintFeedbackDetail.ReceivedByList != null && dataComplaintFeedbackDetail.ReceivedByList.size() > 0) {
                    StringBuilder staffids = new StringBuilder();
                    StringBuilder staffnames = new StringBuilder();
                    for (SDMComplaintContainer.DataContractComplaintStaff item : dataComplaintFeedbackDetail.ReceivedByList) {
                        staffids.append(CommonFunctions.convertToString(item.StaffId) + ",");
                        staffnames.append(cryptLib.decrypt(item.StaffName) + ", ");
                    }
                    lblReceivedBy.setText(staffnames.toString());
                    hdReceivedByIDS.setText(staffids.toString());
                }
                if(dataComplaintFeedbackDetail.InvestigatorList != null && dataComplaintFeedbackDetail.InvestigatorList.size() > 0) {
                    StringBuilder staffids = new StringBuilder();
                    StringBuilder staffnames = new StringBuilder();
                    for (SDMComplaintContainer.DataContractComplaintStaff item : dataComplaintFeedbackDetail.InvestigatorList) {
                        staffids.append(CommonFunctions.convertToString(item.StaffId) + ",");
                        staffnames.append(cryptLib.decrypt(item.StaffName) + ", ");
                    }
                    lblInvestigator.setText(staffnames.toString());
                    hdInvestigatorIDS.setText(staffids.toString());
                }
                if(dataComplaintFeedbackDetail.NotifyToList != null && dataComplaintFeedbackDetail.NotifyToList.size() > 0) {
                    StringBuilder staffids = new StringBuilder();
                    StringBuilder staffnames = new StringBuilder();
                    for (SDMComplaintContainer.DataContractComplaintStaff item : dataComplaintFeedbackDetail.NotifyToList) {
                        staffids.append(CommonFunctions.convertToString(item.StaffId) + ",");
                        staffnames.append(cryptLib.decrypt(item.StaffName) + ", ");
                    }
                    lblNotifyTo.setText(staffnames.toString());
                    hdNotifyToIDS.setText(staffids.toString());
                }
                // Checks Yes or No only when the stored value is recognised as true or false; any
                // other value leaves both radios as they were.
                if(CommonFunctions.isTrue(dataComplaintFeedbackDetail.IsConfidentail)){
                    rdoYes.setChecked(true);
                }
                else if(CommonFunctions.isFalse(dataComplaintFeedbackDetail.IsConfidentail)){
                    rdoNo.setChecked(true);
                }
                immediateActionsTaken.setText(CommonUtils.convertString(dataComplaintFeedbackDetail.ImmediateActionTaken));
            }
        });
    }

    /**
     * Runs before data binding, so the involved sections start hidden or shown according to the
     * checkboxes' initial state.
     */
    void handleViewForPageLoad() {
        setLabels();

        toggleResidentInvolved();
        toggleStaffInvolved();
        toggleOthersInvolved();
    }
    /**
     * One underlined "Add" SpannableString is built once and set on all five link views. The
     * resident checkbox text goes through ResourceStringHelper.
     */
    private void setLabels(){
        chkIsInvolvedResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.label_resident));

        SpannableString spannableString=new SpannableString("Add");
        spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(),0);
        lnkAddInvolvedResident.setText(spannableString);
        lnkAddInvolvedStaff.setText(spannableString);
        lnkAddReceivedBy.setText(spannableString);
        lnkAddInvestigator.setText(spannableString);
        lnkAddNotifyTo.setText(spannableString);
    }

    /**
     * Checks that the branch, category, type and priority spinners are activated, in that order.
     * The first one that is not shows a toast naming the field and returns false. Any exception
     * thrown while checking leaves isValidated false, so the save is refused.
     */
    boolean validateData() {
        boolean isValidated = false;
        try {
            if(!spinBranch.isActivated) {
                String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_branch);
                AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
                return false;
            }
            if(!spinCategory.isActivated) {
                String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_category);
                AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
                return false;
            }
            if(!spinType.isActivated) {
                String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_type);
                AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
                return false;
            }
            if(!spinPriority.isActivated) {
                String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_priority);
                AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
                return false;
            }

            isValidated = true;

        } catch (Exception e) {

        }


        return isValidated;
    }

    /**
     * Builds the save request from the form. Validation must pass first, otherwise nothing is sent
     * and the button stays enabled.
     */
    void saveData() {
        if(!validateData()) return;

        // selectedRecordID is zero for a new record, or the existing or last-saved ID otherwise.
        SDMComplaintContainer.SDMComplaintSave saveData = new SDMComplaintContainer.SDMComplaintSave(getActivity());
        saveData.complaintFeedbackID = selectedRecordID;

        saveData.complaintFeedbackDateTime = CommonUtils.converClienttoServer(calComplaintDateTime);

        // Each value is the text-value entry of the selected item, for example the branch ID or
        // the master lookup ID as a string.
        saveData.branchID = SpinnerTextValueData.getSelectedValue(spinBranch);
        saveData.complaintFeedbackCategory = SpinnerTextValueData.getSelectedValue(spinCategory);
        saveData.complaintFeedbackType = SpinnerTextValueData.getSelectedValue(spinType);


        // Involvement fields default to empty and the flags to "N". Only checked sections
        // overwrite them, so IDs left in a hidden hd* view are not sent.
        saveData.complaintFeedbackPatientID = "";
        saveData.complaintFeedbackStaffID = "";
        saveData.complaintFeedbackOthers = "";


        saveData.complaintByIsResident = "N";
        saveData.complaintByIsStaff = "N";
        saveData.complaintByIsOthers = "N";
        if(chkIsInvolvedResident.isChecked()) {
            saveData.complaintFeedbackPatientID = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            saveData.complaintByIsResident = "Y";
        }
        if(chkIsInvolvedStaff.isChecked()) {
            saveData.complaintFeedbackStaffID = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            saveData.complaintByIsStaff = "Y";
        }
        if(chkIsInvolvedOthers.isChecked()) {
            saveData.complaintFeedbackOthers = CommonFunctions.getEditTextValue(edtInvolvedOthers);
            saveData.complaintByIsOthers = "Y";
        }

        saveData.priority = SpinnerTextValueData.getSelectedValue(spinPriority);

        saveData.complaintFeedbackDetail = CommonFunctions.getEditTextValue(edtDetail);

        // Each picked photo adds a file row. The single-file fields UniqueFileName1,
        // FileExtension1 and EncryptedFileData1 are overwritten on every pass, so they end up
        // describing the last photo. The photo data is encrypted from its Base64 form.
        saveData.complaintFeedbackImages = new ArrayList<SDMComplaintContainer.DataContractComplaintFiles>();
        arrPendingImageUpload = null;
        if(theFragmentPhotoChooser != null) {
            arrPendingImageUpload = theFragmentPhotoChooser.getPickedImages(true, true);
            for (int i = 0; i < arrPendingImageUpload.size(); i++) {
                SharedDataModal.ImagePickedData pd = arrPendingImageUpload.get(i);
                SDMComplaintContainer.DataContractComplaintFiles rowDetail = new SDMComplaintContainer.DataContractComplaintFiles();
                rowDetail.FileName = pd.uniqueFileName;
                rowDetail.DisplayFileName = pd.displayFileName;
                saveData.complaintFeedbackImages.add(rowDetail);

                saveData.UniqueFileName1 = pd.uniqueFileName;
                saveData.FileExtension1 = "jpg";
                saveData.EncryptedFileData1 = CryptHelper.getCryptLibObj().encrypt(pd.imageInBase64);
            }
        }
        // A chosen document is assigned after the photo loop, so it replaces any photo in the
        // single-file fields. Its bytes are Base64-encoded and then encrypted, and its extension
        // is sent empty.
        if(newDocumentData != null) {
            saveData.UniqueFileName1 = newDocumentData.documentUniqueFileName;
            saveData.FileExtension1 = "";
            saveData.EncryptedFileData1 = CryptHelper.getCryptLibObj().encrypt(CommonUtils.getBase64StringFromByte(newDocumentData.documentInByte));
        }
        // Received-by is sent on every save, as the raw ID string, even when it is empty.
        saveData.ReceivedUserID=CommonFunctions.getTextViewValue(hdReceivedByIDS);
        // IsConfidentail is set only when a radio is checked; with neither checked, the request
        // keeps whatever default SDMComplaintSave gives it.
        if(rdoYes.isChecked()){
            saveData.IsConfidentail="Y";
        }
        if(rdoNo.isChecked()){
            saveData.IsConfidentail="N";
        }
        saveData.ImmediateActionTaken=CommonUtils.convertString(immediateActionsTaken.getText().toString());
        saveData.InvestigatorList=CommonFunctions.getTextViewValue(hdInvestigatorIDS);
        saveData.NotifyToList=CommonFunctions.getTextViewValue(hdNotifyToIDS);
        // The button stays disabled until onJSONResponse or onJSONError for action 178 re-enables
        // it, which blocks double submission while the request is in flight.
        btnSave.setEnabled(false);
        showProgressIndicator();
        JSONWebService.doSaveComplaint(178, this, saveData);
    }
    /**
     * Post-save step, called only after the server has returned a positive record ID, so uploads
     * refer to a real record.
     */
    void saveDetailData() {
        uploadComplaintImage();
    }
    /**
     * Uploads each pending photo as a separate SOAP request (action 50) under module
     * "COMPLAINTFEEDBACKPHOTOS". The record ID is the one just returned by the save. The resident
     * reference is empty when this screen has no resident. Clearing the list afterwards keeps a
     * later save from uploading the same photos again.
     */
    void uploadComplaintImage() {
        if(arrPendingImageUpload == null) return;
        String residentReferenceNo = (theResident != null) ? CommonFunctions.convertToString(theResident.getPatientReferenceNo()) : "";
        String recordid = "";

        for(int i = 0; i < arrPendingImageUpload.size(); i++) {
            SharedDataModal.ImagePickedData img = arrPendingImageUpload.get(i);
            recordid =  CommonFunctions.convertToString(selectedRecordID);
            WebService.doUploadFileByModule(50, this
                    , new RequestUploadFileByModule(getActivity(), residentReferenceNo, "COMPLAINTFEEDBACKPHOTOS", recordid
                            , img.uniqueFileName, img.imageInByte));
        }
        arrPendingImageUpload = null;
    }

    void backToListScreen() {
        getActivity().onBackPressed();
    }


    /**
     * escalationDocument only records what was shown in the label. newDocumentData is the copy
     * that saveData sends and listenerPreview opens.
     */
    SharedDataModal.DocumentPickedData escalationDocument;
    private SharedDataModal.DocumentPickedData newDocumentData, existingDocumentData;

    /**
     * The chooser's listener is static, so it is pointed at this instance before the dialog is
     * shown.
     */
    private void handleDocumentChoose() {
        Dialog_DocumentChooser dialog = Dialog_DocumentChooser.newInstance(ACTION_UPLOAD_DOCUMENTCHOOSE);
        Dialog_DocumentChooser.listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
    }
    /**
     * Keeps the picked document and shows its file name. The tag of ivSelectDocument is left
     * alone, so a stored attachment URL, if present, still controls what the icon opens.
     */
    void handleDocumentFileChoosed(SharedDataModal.DocumentPickedData documentData) {
        this.escalationDocument = documentData;
        lblFileName.setText(CommonFunctions.convertToString(documentData.documentFileName));
    }


    /**
     * GONE rather than INVISIBLE, so unchecked sections take no layout space. The ID text stays in
     * place and is ignored by saveData while the box is unchecked.
     */
    void toggleResidentInvolved() {
        int visiblility = View.GONE;
        if(chkIsInvolvedResident.isChecked()) {
            visiblility = View.VISIBLE;
        }
        lblInvolvedResidentDetail.setVisibility(visiblility);
        lnkAddInvolvedResident.setVisibility(visiblility);
    }

    void toggleStaffInvolved() {
        int visiblility = View.GONE;
        if(chkIsInvolvedStaff.isChecked()) {
            visiblility = View.VISIBLE;
        }
        lblInvolvedStaffDetail.setVisibility(visiblility);
        lnkAddInvolvedStaff.setVisibility(visiblility);
    }

    void toggleOthersInvolved() {
        int visiblility = View.GONE;
        if(chkIsInvolvedOthers.isChecked()) {
            visiblility = View.VISIBLE;
        }
        edtInvolvedOthers.setVisibility(visiblility);
    }

//region - Binding


    void bindBranch() {
        // Does nothing until the branch response fills the list. Each branch becomes a text-value
        // pair of name and ID, for example "North" with value "3".
        if(arrBranchList == null || arrBranchList.size() == 0) return;

        ArrayList<SpinnerTextValueData> arrResult = new ArrayList<SpinnerTextValueData>();
        for(SDMBranch.DataContractBranch db : arrBranchList) {
            SpinnerTextValueData rowPlanthdr = new SpinnerTextValueData();
            String d1 = CommonFunctions.convertToString(db.BranchName);
            String d2 = CommonFunctions.convertToString(db.BranchId);
            rowPlanthdr.text = d1;
            rowPlanthdr.value = CommonFunctions.convertToString(d2);
            arrResult.add(rowPlanthdr);
        }
        // The spinner is marked activated, and the logged-in user's branch ID is passed as the
        // default selection before the adapter is set.
        spinBranch.isActivated = true;
        ResponseLoginUser theUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if(theUser != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, theUser.getUserBranchID());
        }
        SpinnerSimpleTextAdapter adapterResidents = new SpinnerSimpleTextAdapter(getActivity(), arrResult, spinBranch.isActivated);
        spinBranch.setAdapter(adapterResidents);

        // Now that the branch spinner is active, edit-mode data can be applied, including
        // selecting the record's own branch.
        reBindData();
    }

    /**
     * Categories come from a DataModal list rather than the lookup table. Their values are the
     * strings matched against ComplaintFeedbackCategory in reBindData.
     */
    void bindCategory() {
        ArrayList<SpinnerTextValueData> arr = DataModal.getSpinnerComplaintFeedbackCategory(getActivity());
        SpinnerSimpleTextAdapter adapterResidents = new SpinnerSimpleTextAdapter(getActivity(), arr, spinCategory.isActivated);
        spinCategory.setAdapter(adapterResidents);
    }
    /**
     * Reads the "CF_Type" lookups from the local SQLite table. Each lookup's name becomes the text
     * and its ID the value, matching the numeric ComplaintFeedbackType used in reBindData.
     */
    void bindType() {
        ArrayList<MasterLookup> arr = new MasterLookupSQLiteHelper(getActivity()).getMasterLookupByCode("CF_Type");
        ArrayList<SpinnerTextValueData> arrVals = new ArrayList<SpinnerTextValueData>();
        for(MasterLookup ml : arr) {
            SpinnerTextValueData d = new SpinnerTextValueData();
            d.text = ml.getMasterLookupName();
            d.value = CommonFunctions.convertToString(ml.getMasterLookupID());
            arrVals.add(d);
        }
        SpinnerSimpleTextAdapter adapterResidents = new SpinnerSimpleTextAdapter(getActivity(), arrVals, spinType.isActivated);
        spinType.setAdapter(adapterResidents);
    }
    /**
     * Same mapping as bindType, using the "TASKPRIORITY" lookup code; the values match the
     * record's numeric Priority.
     */
    void bindPriority() {
        ArrayList<MasterLookup> arr = new MasterLookupSQLiteHelper(getActivity()).getMasterLookupByCode("TASKPRIORITY");
        ArrayList<SpinnerTextValueData> arrVals = new ArrayList<SpinnerTextValueData>();
        for(MasterLookup ml : arr) {
            SpinnerTextValueData d = new SpinnerTextValueData();
            d.text = ml.getMasterLookupName();
            d.value = CommonFunctions.convertToString(ml.getMasterLookupID());
            arrVals.add(d);
        }
        SpinnerSimpleTextAdapter adapterResidents = new SpinnerSimpleTextAdapter(getActivity(), arrVals, spinPriority.isActivated);
        spinPriority.setAdapter(adapterResidents);
    }

//endregion - Binding



//region - Dialog functions
    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        // A checkbox click only changes visibility; the chosen IDs are kept, so re-checking
        // restores the previous selection.
        @Override
        public void onClick(View v) {
            toggleResidentInvolved();
        }
    };
    View.OnClickListener listenerInvolvedStaffCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleStaffInvolved();
        }
    };
    View.OnClickListener listenerInvolvedOtherCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleOthersInvolved();
        }
    };
    /**
     * Cancelling the picker keeps the current date unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String callingID) {
    }
    /**
     * Ignores results once the fragment is detached. The calling ID is compared without regard to
     * case, and the Calendar and text are updated together on the UI thread.
     */
    @Override
    public void onDateTimePicker1SetAction(final Calendar cal, final String callingID) {
        if(!isAdded()) return;
        if(callingID.equalsIgnoreCase(ACTION_COMPLAINT_DATETIME)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calComplaintDateTime = cal;
                    edtComplaintDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        }
    }

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        // Opens the resident picker scoped to the selected branch, passing the current IDs so they
        // appear preselected. The picker's static listener is set to this instance, so the result
        // comes back to onResidentsSelected.
        @Override
        public void onClick(View v) {
            String ids = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            Dialog_SelectResidents dialog1 = Dialog_SelectResidents.newInstance("BRANCH"
                    , CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), RESIDENTCHOOSEFORINVOLVED, ids);
            Dialog_SelectResidents._listener = ComplaintAndFeedbackEntryFragment.this;
            dialog1.show(getActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };


    private View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        // Same pattern for involved staff: selected branch, current IDs, and a calling ID that
        // onStaffsSelected uses to route the result.
        @Override
        public void onClick(View v) {
            String ids = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            Dialog_SelectStaffs dialog1 = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch))
                    ,STAFFCHOOSEFORINVOLVED, ids,"");
            Dialog_SelectStaffs._listener = ComplaintAndFeedbackEntryFragment.this;
            dialog1.show(getActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };


    /**
     * A null selection changes nothing, while an empty list clears the target label and IDs to "".
     * Names use the already decrypted clientDecryptedStaffName, for example IDs 5 and 9 give
     * "5,9,". The calling ID decides which of the four staff fields is replaced.
     */
    @Override
    public void onStaffsSelected(String callingID, ArrayList<SDMStaff.DataContractStaffDetail> arrSelected, ArrayList<SDMStaff.DataContractStaffDetail> arrDeselected) {
        if(arrSelected == null) return;

        StringBuilder idsBuilder = new StringBuilder();
        StringBuilder namesBuilder = new StringBuilder();
        for(SDMStaff.DataContractStaffDetail db : arrSelected) {
            idsBuilder.append(CommonFunctions.convertToString(db.StaffID) + ",");
            namesBuilder.append(CommonFunctions.convertToString(db.clientDecryptedStaffName) + ", ");
        }

        if(CommonFunctions.ifStringsSame(callingID, STAFFCHOOSEFORINVOLVED)) {
            lblInvolvedStaffDetail.setText(namesBuilder.toString());
            hdInvolvedStaffIDS.setText(idsBuilder.toString());
        }
        else if(CommonFunctions.ifStringsSame(callingID, ADD_RECEIVED_BY)) {
            lblReceivedBy.setText(namesBuilder.toString());
            hdReceivedByIDS.setText(idsBuilder.toString());
        }
        else if(CommonFunctions.ifStringsSame(callingID, ADD_INVESTIGATOR)) {
            lblInvestigator.setText(namesBuilder.toString());
            hdInvestigatorIDS.setText(idsBuilder.toString());
        }
        else if(CommonFunctions.ifStringsSame(callingID, ADD_NOTIFY_TO)) {
            lblNotifyTo.setText(namesBuilder.toString());
            hdNotifyToIDS.setText(idsBuilder.toString());
        }
    }

    /**
     * Only the involved-resident calling ID is handled. The builders are final so the posted
     * runnable can read them after this method returns.
     */
    @Override
    public void onResidentsSelected(final String callingID, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrSelected, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrGotUnselected) {
        if(!isAdded()) return;
        if(arrSelected == null) return;

        final StringBuilder residentIDsBuilder = new StringBuilder();
        final StringBuilder residentNamesBuilder = new StringBuilder();
        for(SDMResidentDetailsContainer.DataContractResidentProfile db : arrSelected) {
            residentIDsBuilder.append(CommonFunctions.convertToString(db.ResidentReferenceNo) + ",");
            residentNamesBuilder.append(CommonFunctions.convertToString(db.ResidentName) + ", ");
        }
        if(CommonFunctions.ifStringsSame(callingID, RESIDENTCHOOSEFORINVOLVED)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lblInvolvedResidentDetail.setText(residentNamesBuilder.toString());
                    hdInvolvedResidentIDS.setText(residentIDsBuilder.toString());
                }
            });
        }
    }

//endregion - Dialog functions


//region - JSON


    @Override
    public void onJSONError(ResponseStatus status, int actionID, MobiException ex) {
        // Only a failed save re-enables the button; the progress indicator is hidden for every
        // action.
        if(actionID == 178) {
            btnSave.setEnabled(true);
        }
        hideProgressIndicator();
    }
    @Override
    public void onJSONParse(int actionID, Response response) {

    }
    /**
     * Routes replies by action ID: 166 is the branch list, 178 is the save and 182 is the rights
     * flag. Without success status or a body, only the save button is restored.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int actionID) {

        // Returns before hiding progress when detached, since the views may no longer be usable.
        if(!isAdded()) return;
        hideProgressIndicator();

        if (jsonResponse != null && status != null && status.isSuccess()) {
            // On a parsed branch list, the list is stored, the spinner bound (which triggers
            // reBindData) and the raw JSON passed to the cache helper with an empty method name.
            if (actionID == 166) {
                Gson gson = new Gson();
                SDMBranch.SDMBranchesGet.ParserGetTemplate parser = gson.fromJson(jsonResponse, SDMBranch.SDMBranchesGet.ParserGetTemplate.class);
                if (parser != null && parser.Result != null) {
                    arrBranchList = parser.Result;
                    bindBranch();
                    String methodName = "";
                    WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, actionID, methodName, true);
                }
            }
            else if (actionID == 178) {
                // The button is re-enabled whatever the result. Only a result above zero counts as
                // saved: the ID is stored first, so the photo uploads and the panel listener see
                // it, and the list fragment's static refresh flag is set.
                btnSave.setEnabled(true);
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                if (parser != null && parser.Result > 0) {
                    selectedRecordID = parser.Result;
                    saveDetailData();
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    ComplaintListFragment.isRefresh = true;
                    if(listenerComplaintDataChange != null) {
                        listenerComplaintDataChange.ComplaintEntryDataUpdated(selectedRecordID);
                    }
                }
            }
            else if (actionID == 182) {
                Gson gson = new Gson();
                ResponseModel.FetchRecordReturnsString parser = gson.fromJson(jsonResponse, ResponseModel.FetchRecordReturnsString.class);
                if (parser != null && !CommonFunctions.isNullOrEmpty(parser.Result)) {
                    if(CommonFunctions.isTrue(parser.Result)) {
                        ComplaintEntryFragmentPanel.bUserHasComplaintRights = true;
                    }
                    else {
                        ComplaintEntryFragmentPanel.bUserHasComplaintRights = false;
                    }
                    handleSectionVisiblity();
                }
            }
        }
        else {
            // A failed or empty save reply leaves the record as it was and only makes the button
            // usable again.
            if(actionID == 178) {
                btnSave.setEnabled(true);
            }
        }
    }
//endregion - JSON




//region - Spinner Listeners
    AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {
        // Selections made while the spinner is not activated, such as during adapter setup, are
        // ignored. Real choices are stored in the static view state, where
        // rebindSelectedCategoryFromViewState restores them.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!spinCategory.isActivated) return;

            String category = SpinnerTextValueData.getSelectedValue(spinCategory);
            ActivityViewStateHolder.COMPLAINTCATEGORY = category;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
//endregion - Spinner Listeners




//region Click Listeners

    View.OnClickListener listenerReviewDocument = new View.OnClickListener() {
        // With no URL in the tag, the icon starts a new document choice. With a stored URL, it
        // opens the file: URLs recognised as images get "&IsResize=0" appended and open as images,
        // others open as documents.
        @Override
        public void onClick(View v) {

            String fileURL = CommonFunctions.convertToString(ivSelectDocument.getTag());
            boolean isValidURL = CommonFunctions.isStringIsURLEncrypted(fileURL);
            if(Strings.isEmptyOrWhitespace(fileURL)) {
                handleDocumentChoose();
            }
            else {
                if(CommonFunctions.isStringIsURLEncryptedImage(fileURL)) {
                    String fileURLInNonResize = fileURL + "&IsResize=0";
                    FileLoader.openImage(fileURLInNonResize, lblFileName.getText().toString(), getActivity());
                }
                else {
                    FileLoader.openDocument(fileURL, lblFileName.getText().toString(), getActivity());
                }
            }
        }
    };
    /**
     * For a newly picked document whose local file exists, it launches a reader intent on that
     * file. Otherwise, it opens the stored URL as an image dialog or as a document. Nothing
     * happens while the tag holds no URL.
     */
    View.OnClickListener listenerPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String fileURL = CommonFunctions.convertToString(ivSelectDocument.getTag());
            boolean isValidURL = CommonFunctions.isStringIsURLEncrypted(fileURL);

            if(Strings.isEmptyOrWhitespace(fileURL)) {

            }
            else {
                if(newDocumentData != null && !Strings.isEmptyOrWhitespace(newDocumentData.documentFilePath)) {
                    File f = new File(newDocumentData.documentFilePath);
                    if(f.exists()){
                        startActivity(DownloadFileUtils.getDocumentReaderIntent(requireContext(),f));
                    }
                }
                else {
                    if(CommonFunctions.isStringIsURLEncryptedImage(fileURL)) {
                        CommonUtils.showImageDialogGetImage(requireActivity(),fileURL);
                        FileLoader.openImage(fileURL + "&IsResize=0", lblFileName.getText().toString(), getActivity());
                    }
                    else {
                        FileLoader.openDocument(fileURL, lblFileName.getText().toString(), getActivity());
                    }
                }

            }
        }
    };



    /**
     * Runs validation and the save request; all checks live in saveData and validateData.
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };
    /**
     * Opens the picker at the current complaint date, using the same calling ID that
     * onDateTimePicker1SetAction checks.
     */
    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = ComplaintAndFeedbackEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_COMPLAINT_DATETIME
                    , "Date Time", calComplaintDateTime);
        }
    };
    /**
     * Leaves through the activity's back handling without sending anything.
     */
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backToListScreen();
        }
    };


    /**
     * The notify-to, investigator and received-by pickers share one dialog tag and the static
     * listener. Only the calling ID differs, and the current hd* IDs are passed for preselection.
     */
    private View.OnClickListener listenerNotifyTo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String ids = CommonFunctions.getTextViewValue(hdNotifyToIDS);
            Dialog_SelectStaffs dialog1 = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch))
                    ,ADD_NOTIFY_TO, ids,"");
            Dialog_SelectStaffs._listener = ComplaintAndFeedbackEntryFragment.this;
            dialog1.show(getActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };
    private View.OnClickListener listenerInvestigator = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String ids = CommonFunctions.getTextViewValue(hdInvestigatorIDS);
            Dialog_SelectStaffs dialog1 = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch))
                    ,ADD_INVESTIGATOR, ids,"");
            Dialog_SelectStaffs._listener = ComplaintAndFeedbackEntryFragment.this;
            dialog1.show(getActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };
    private View.OnClickListener listenerReceivedBy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String ids = CommonFunctions.getTextViewValue(hdReceivedByIDS);
            Dialog_SelectStaffs dialog1 = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch))
                    ,ADD_RECEIVED_BY, ids,"");
            Dialog_SelectStaffs._listener = ComplaintAndFeedbackEntryFragment.this;
            dialog1.show(getActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };

//endregion Click Listeners

    @Override
    public void onCSpinnerActivated(CSpinner mSpinner) {
        // When a CSpinner becomes activated, its adapter is rebuilt in activated mode. For the
        // branch spinner this also re-runs reBindData, which stays guarded by isRebinded.
        if(mSpinner == spinBranch) {
            bindBranch();
        }
        else if(mSpinner == spinCategory) {
            bindCategory();
        }
        else if(mSpinner == spinType) {
            bindType();
        }
        else if(mSpinner == spinPriority) {
            bindPriority();
        }
    }

    /**
     * Receives the SOAP photo upload replies; nothing is done with them beyond the attachment
     * check.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus rs, SoapObject soapObject, SoapPrimitive soapPrimitive, String data, int action) {
        if(!isAdded()) return;


    }

    /**
     * Only hides the progress indicator; upload results are not parsed.
     */
    @Override
    public void onParse(int action, Response response) {
        if(!isAdded()) return;
        hideProgressIndicator();


    }

    /**
     * Upload errors are not surfaced to the user.
     */
    @Override
    public void onError(int action, MobiException ex) {

    }

    /**
     * Accepts only this screen's chooser ID and a non-null document. The label is updated, and the
     * name, unique name, path and bytes are copied into a new object that saveData encodes and
     * sends with the next save.
     */
    @Override
    public void onDocumentChoosePositiveDone(String actionID, SharedDataModal.DocumentPickedData theDocument) {

        if (CommonFunctions.ifStringsSame(actionID, ACTION_UPLOAD_DOCUMENTCHOOSE)) {
            if(theDocument == null) return;

            handleDocumentFileChoosed(theDocument);

            newDocumentData = new SharedDataModal.DocumentPickedData();
            newDocumentData.documentFileName = theDocument.documentFileName;
            newDocumentData.documentUniqueFileName = theDocument.documentUniqueFileName;
            newDocumentData.documentFilePath = theDocument.documentFilePath;
            newDocumentData.documentInByte = theDocument.documentInByte;

        }
    }

    /**
     * Declining the chooser keeps any previously picked document.
     */
    @Override
    public void onDocumentChooseNegativeDone() {

    }
}
