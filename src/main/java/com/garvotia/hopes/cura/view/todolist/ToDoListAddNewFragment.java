/*
 * Screen for creating a new to-do item with a subject, description, priority, optional involved
 * residents, assigned staff and a due date/time. onCreateView binds the views, wires the click
 * handlers, requests the branch's residents, fills the priority spinner, and when a resident is
 * selected app-wide it preselects that resident and locks the choice. The resident and user
 * pickers report back through onResidentsSelected and onUsersSelected, which keep comma-terminated
 * ID lists in hidden text views and show the names in labels. Saving validates the form, sends an
 * SDMToDoListSave under request code 211, and onJSONResponse dispatches on the request code.
 */
package com.garvotia.hopes.cura.view.todolist;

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
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel.SaveRecordReturnsLong;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer.SDMToDoListSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResident;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fragment itself is the callback target for the date picker, the web service, the spinner and
 * both selection dialogs, so every result comes back into this class and is told apart by its
 * action tag or request code.
 */
public class ToDoListAddNewFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, CSpinner.CSpinnerListener, Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_SelectUsers.Dialog_SelectUsersListener {
    public final static String TAG = "ToDoListAddNewFragment";
    /**
     * Action tags passed to the date picker and the selection dialogs and compared again in the
     * callbacks, so a result meant for another screen or picker is ignored.
     */
    private final static String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";
    private final static String ACTIONASSIGNTOSTAFFSELECTION = "ACTIONASSIGNTOSTAFFSELECTION";
    public final static String RESIDENTCHOOSEFORINVOLVED = "RESIDENTCHOOSEFORINVOLVED";


    /*=========================================
    	Initialization
    ==========================================*/
    public static IToDoListNewAction listener;

    EditText edtSubject;
    EditText edtDescription;
    CSpinner spinPriority;
    CheckBox chkBelongsToResident;
    TextView lblAssignToStaffDetail;
    /**
     * Hidden holder for the chosen staff IDs, each followed by a comma (for example "12,15,"); the
     * trailing comma is stripped only at save time.
     */
    TextView hdAssignToStaffIDS;
    TextView lnkAssignToStaff;
    /**
     * Hidden holder for the chosen resident reference numbers, in the same comma-terminated form
     * as the staff IDs.
     */
    TextView hdInvolvedResidentIDS;
    TextView lnkAddInvolvedResident;
    TextView lblInvolvedResidentDetail;
    EditText edtDueDate;
    ImageView imgDueDateTime;
    ViewGroup lltDueDateContainer;
    Button btnSave;
    Button btnCancel;
    /**
     * Assigned from the request 175 response after the parsed list is passed through
     * CustomDataEncryptionHelper.GetEncrypted.
     */
    private ArrayList<DataContractResidentProfile> residentList;

    /**
     * Starts at the current time and is the picker's initial value; the due-date field stays empty
     * until a date is picked, so validation still requires the user to choose one.
     */
    private Calendar calDueDate = Calendar.getInstance();

    /*=========================================
    	CallBacks
    ==========================================*/
    public ToDoListAddNewFragment() {
    }

    public static ToDoListAddNewFragment newInstance() {
        ToDoListAddNewFragment fragment = new ToDoListAddNewFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The calls after the view lookups depend on their order: toggleRelatedToResident sets the add
     * link from the checkbox, and only then may checkAndSelectResident check the box and hide the
     * link; in the reverse order the toggle would show the link again for a checked box.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout Initialization
        View rootView = inflater.inflate(R.layout.layout_todolist_add, container, false);

        edtSubject = (EditText) rootView.findViewById(R.id.edtSubject);
        edtDescription = (EditText) rootView.findViewById(R.id.edtDescription);
        spinPriority = (CSpinner) rootView.findViewById(R.id.spinPriority);
        chkBelongsToResident = (CheckBox) rootView.findViewById(R.id.chkBelongsToResident);
        lblAssignToStaffDetail = (TextView) rootView.findViewById(R.id.lblAssignToStaffDetail);
        hdAssignToStaffIDS = (TextView) rootView.findViewById(R.id.hdAssignToStaffIDS);
        lnkAssignToStaff = (TextView) rootView.findViewById(R.id.lnkAssignToStaff);
        edtDueDate = (EditText) rootView.findViewById(R.id.edtDueDate);
        imgDueDateTime = (ImageView) rootView.findViewById(R.id.imgDueDateTime);
        lltDueDateContainer = (ViewGroup) rootView.findViewById(R.id.lltDueDateContainer);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        lblInvolvedResidentDetail = (TextView) rootView.findViewById(R.id.lblInvolvedResidentDetail);
        hdInvolvedResidentIDS = (TextView) rootView.findViewById(R.id.hdInvolvedResidentIDS);
        lnkAddInvolvedResident = (TextView) rootView.findViewById(R.id.lnkAddInvolvedResident);
        setLabels();
        attachEvent();

        // Shows the progress indicator, which only onJSONResponse or onJSONError hides again.
        loadResident();
        bindPrioritySpinner();
        toggleRelatedToResident();
        checkAndSelectResident();
        handlePermission();

        return rootView;
    }

    /**
     * The save flag is set when either the resident-menu or the general-menu add permission is
     * granted; displaySaveButton is called in both cases, so the button's display follows whether
     * the flag was set.
     */
    private void handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_TODOLIST") || PermissionHelper.GeneralMenuCanAdd("TABL_G_MYTODOLIST")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    private void setLabels() {
        chkBelongsToResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.relatedtoresident));
        // One underlined "Add" span serves as the text of both add links.
        SpannableString spanString =new SpannableString("Add");
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        lnkAssignToStaff .setText(spanString);
        lnkAddInvolvedResident .setText(spanString);
    }

    /**
     * Does nothing without an app-wide selected resident; otherwise it builds a one-entry list and
     * sends it through onResidentsSelected as if it came from the dialog, so the hidden IDs and
     * the label are filled in the same way.
     */
    private void checkAndSelectResident() {
        if(MobiApplication.theSelectedResident ==null) return;

        ArrayList<DataContractResidentProfile> selResident = new ArrayList<>();
        DataContractResidentProfile entry = new DataContractResidentProfile();
        entry.ResidentReferenceNo = MobiApplication.theSelectedResident.getPatientReferenceNo();
        entry.ResidentName = MobiApplication.theSelectedResident.getPatientName();
        selResident.add(entry);

        // The checkbox is checked and disabled and the add link hidden, so the involved resident
        // cannot be removed or changed and the resident check in validateData passes.
        chkBelongsToResident.setChecked(true);
        chkBelongsToResident.setEnabled(false);
        lnkAddInvolvedResident .setVisibility(View.GONE);
        onResidentsSelected(RESIDENTCHOOSEFORINVOLVED, selResident, null);
    }

    private void attachEvent() {
        imgDueDateTime.setOnClickListener(this.listenerDueDateTime);
        chkBelongsToResident.setOnClickListener(this.listenerRelatedToResidentCheckbox);
        btnSave.setOnClickListener(this.listenerSave);
        btnCancel.setOnClickListener(this.listenerCancel);
        lnkAssignToStaff.setOnClickListener(listenerAssignToStaffAdd);
        lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);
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
            // Cancel just leaves through the activity's back handling, so nothing entered is kept.
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener listenerRelatedToResidentCheckbox = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Android toggles a CheckBox before calling its click listener, so this reads the new
            // checked state. Unchecking does not clear the chosen residents; saveData sends an
            // empty list instead.
            toggleRelatedToResident();
        }
    };

    View.OnClickListener listenerDueDateTime = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The picker opens on the current calDueDate and returns ACTION_DUE_DATETIME, which
            // onDateTimePicker1SetAction matches.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), ToDoListAddNewFragment.TAG, ACTION_DUE_DATETIME, "Date Time", calDueDate);
        }
    };

    View.OnClickListener listenerAssignToStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current IDs are passed so the dialog can start from the existing selection, and
            // the static listener must be set before show so the result reaches this fragment.
            String alreadySelectedStaffIds = CommonFunctions.getTextViewValue(hdAssignToStaffIDS);
            int branch = AppUtils.getUserBranchId(getActivity());
            Dialog_SelectUsers dialog = Dialog_SelectUsers.newInstance(branch,ACTIONASSIGNTOSTAFFSELECTION,alreadySelectedStaffIds);
            Dialog_SelectUsers._listener = ToDoListAddNewFragment.this;
            dialog.show(getActivity().getSupportFragmentManager(), "Dialog_SelectUsers");
        }
    };

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String alreadySelected = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getActivity()) ;
            // Without stored user details the click does nothing, since the branch ID for the
            // resident query comes from them.
            if(user==null) return;

            Dialog_SelectResidents dialog = Dialog_SelectResidents.newInstance("BRANCH", CommonFunctions.getIntValue(user.getUserBranchID()), RESIDENTCHOOSEFORINVOLVED, alreadySelected);
            Dialog_SelectResidents._listener = ToDoListAddNewFragment.this;
            dialog.show(getActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };

    /*=========================================
    	Business Logic Functions
    ==========================================*/

    private boolean validateData() {
        // Checks run in a fixed order (subject, description, residents, staff, due date) and the
        // first failure shows its toast and returns false, so only one message appears per save
        // attempt.
        if (CommonFunctions.isEditorNullOrEmpty(edtSubject)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_subject);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (CommonFunctions.isEditorNullOrEmpty(edtDescription)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_description);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        // Residents are required only while the related-to-resident box is checked.
        if (chkBelongsToResident.isChecked() && CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(hdInvolvedResidentIDS))) {
            String resident_label =  ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.relatedtoresident);
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), resident_label);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(hdAssignToStaffIDS))) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_assignto);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        // The due date is checked through its text field, which only the picker fills, not through
        // calDueDate, which always holds a value.
        if (CommonFunctions.isEditorNullOrEmpty(edtDueDate)) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_duedate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        return true;
    }

    private void saveData() {
        if (!validateData()) return;

        SDMToDoListSave objSave = new SDMToDoListSave(this.getActivity());
        // Record ID 0 marks the item as a new record rather than an update.
        objSave.recordID = 0;
        objSave.subject = CommonFunctions.getEditTextValue(edtSubject);
        objSave.description = CommonFunctions.getEditTextValue(edtDescription);
        objSave.priority = SpinnerTextValueData.getSelectedValue(spinPriority);
        if (chkBelongsToResident.isChecked()) {
            // trimEnd removes the trailing separator, so "101,102," is sent as "101,102".
            objSave.patientRefNos = CommonFunctions.trimEnd(CommonFunctions.getTextViewValue(hdInvolvedResidentIDS), ",");
        } else {
            objSave.patientRefNos = "";
        }

        objSave.assignToStaffIDs = CommonFunctions.trimEnd(CommonFunctions.getTextViewValue(hdAssignToStaffIDS), ",");
        // The due date is sent as calDueDate converted to the server's form, not as the formatted
        // text shown on screen.
        objSave.dueDate = CommonUtils.converClienttoServer(calDueDate);

        showProgressIndicator();
        // Code 211 is the value onJSONResponse tests to recognise the save reply.
        JSONWebService.doSaveToDoList(211, this, objSave);
    }

    /**
     * Only the add link's visibility changes; the label and the hidden IDs keep any earlier
     * selection.
     */
    private void toggleRelatedToResident() {
        int vis = chkBelongsToResident.isChecked() ? View.VISIBLE : View.GONE;
        lnkAddInvolvedResident .setVisibility(vis);
    }

    private void loadResident() {
        showProgressIndicator();
        WSHResident.getInstance().loadResidentForBranch(getActivity(), this, false);
    }

    private void bindPrioritySpinner() {
        ArrayList<SpinnerTextValueData> prioritylist = DataModal.getPriority();
        // The spinner is bound only when a priority list exists, and isActivated is set before the
        // adapter is built because the adapter is created with that value.
        if (prioritylist != null) {
            spinPriority.isActivated = true;
            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), prioritylist, spinPriority.isActivated);
            spinPriority.setAdapter(adapter);
        }
    }

    /*=========================================
     Callbacks
  ==========================================*/

    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String tag) {
        // Only a result tagged ACTION_DUE_DATETIME is taken; the stored calendar is replaced and
        // shown in the user's date-time format.
        if (CommonFunctions.ifStringsSame(ACTION_DUE_DATETIME, tag)) {
            calDueDate = calendar;
            edtDueDate.setText(CommonUtils.getFormattedDate(calDueDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    @Override
    public void onJSONResponse(ResponseStatus response, String tag, int requestCode) {
        // Replies arriving after the fragment is detached are dropped, because the code below uses
        // the activity and the views.
        if (!isAdded()) return;
        hideProgressIndicator();

        int serviceCode = requestCode;
        if (serviceCode == 175) {
            // Here the tag argument carries the response JSON text, which is parsed into a
            // resident profile list.
            ParserGetTemplate theParser = (new Gson()).fromJson(tag, ParserGetTemplate.class);
            if (theParser != null && theParser.Result != null) {
                ArrayList<DataContractResidentProfile> data = CustomDataEncryptionHelper.GetEncrypted(theParser.Result, true);
                residentList = data;
            }
        } else if(serviceCode == 211) {
            SaveRecordReturnsLong theParserSaveRecord = (new Gson()).fromJson(tag, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive record ID together with a success status counts as saved; any other
            // reply gives no message.
            if(theParserSaveRecord.Result>0 && theParserSaveRecord.Status!=null && theParserSaveRecord.Status.isSuccess()) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                 // The static listener is called only after a confirmed save, letting the host
                 // react, and it is skipped when no listener is set.
                 if(this.listener!=null) this.listener.handleToDoListNewAction();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus error, int requestCode, MobiException mobiExp) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // Every failed request, the resident load or the save, gives the same retry message.
        AppUtils.showToastTransactionStatusMessage(getActivity(), "Request failed. Please try again.");
    }

    @Override
    public void onJSONParse(int requestCode, Response responseObj) {

    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    @Override
    public void onResidentsSelected(String action, ArrayList<DataContractResidentProfile> selectedResidents, ArrayList<DataContractResidentProfile> otherResidents) {
        // A null list leaves the earlier selection as it was; otherwise the selection is rebuilt
        // from scratch, so residents R1 "Ann" and R2 "Bob" give "R1,R2," and "Ann, Bob, ".
        if(selectedResidents==null) return;
        StringBuilder residentIDS = new StringBuilder();
        StringBuilder residentNames = new StringBuilder();
        for(DataContractResidentProfile resident: selectedResidents) {
            residentIDS.append(CommonFunctions.convertToString(resident.ResidentReferenceNo)+",");
            residentNames.append(CommonFunctions.convertToString(resident.ResidentName)+", ");
        }

        // Results for any other action tag are built but not applied, so only the
        // involved-resident selection updates these views.
        if(CommonFunctions.ifStringsSame(action, RESIDENTCHOOSEFORINVOLVED)) {
            lblInvolvedResidentDetail.setText(residentNames.toString());
            hdInvolvedResidentIDS.setText(residentIDS.toString());
        }
    }

    @Override
    public void onUsersSelected(String action, ArrayList<UserModel> selectedUsers) {
        // Works like onResidentsSelected: a null list keeps the earlier choice, and users 12 "Kim"
        // and 15 "Lee" give "12,15," and "Kim, Lee, ".
        if(selectedUsers==null) return;

        StringBuilder userIDS = new StringBuilder();
        StringBuilder userNames = new StringBuilder();
        for(UserModel user: selectedUsers) {
            userIDS.append(CommonFunctions.convertToString(user.UserID)+",");
            userNames.append(CommonFunctions.convertToString(user.UserDisplayName)+", ");
        }
        // Only a result tagged ACTIONASSIGNTOSTAFFSELECTION replaces the assigned-staff label and
        // hidden IDs.
        if(CommonFunctions.ifStringsSame(action, ACTIONASSIGNTOSTAFFSELECTION)) {
            lblAssignToStaffDetail.setText(userNames.toString());
            hdAssignToStaffIDS.setText(userIDS.toString());
        }
    }

}
