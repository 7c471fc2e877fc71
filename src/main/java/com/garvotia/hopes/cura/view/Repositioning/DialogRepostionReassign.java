/*
 * Lets the user choose staff members to reassign a repositioning task to, then saves that
 * reassignment to the server. newInstance stores the selected item and the resident in the
 * arguments. onCreate reads the item, and onCreateDialog reads the resident, builds the layout and
 * runs init then rebindData, which fill a read-only due-date field with the current time. The Add
 * link opens a user picker, whose result arrives in onUsersSelected as a visible name list and a
 * hidden ID list. Save checks that IDs exist and sends the request through JSONWebService.
 * onJSONResponse then shows a toast, notifies a static listener and closes the dialog on success.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DialogRepostionReassign extends DialogFragment
  implements CSpinner.CSpinnerListener, WebServiceInterface
        , JSONWebServiceInterface
        , DateTimePicker1DialogFragment.DateTimePicker1DialogListener
        , Dialog_SelectUsers.Dialog_SelectUsersListener {

    /**
     * Read in onCreate. If it is null, rebindData hides the save button, so nothing can be saved.
     */
    RequestBedSoreTurning.DataContractRepositioningItems mSelectedItem;
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String TAG = "DialogToDoReassign";

    /**
     * Filled from the arguments in onCreateDialog. saveData reads its reference number, so it must
     * be present before the user saves.
     */
    public PatientProfile theResident;

    TextView lblReassignToStaffDetail;
    /**
     * A text view used as storage for the comma-terminated list of chosen staff IDs. Validation
     * and the save request read it, and the picker receives it as the current preselection.
     */
    TextView hdReassignToStaffIDS;
    TextView lnkAddReassignToStaff;
    Button btnSave;
    EditText edtDueDate;
    ImageView imgDueDate;
    AlertDialog alertDialog;

    /**
     * init sets it to the current time, and onDateTimePicker1SetAction replaces it.
     */
    private Calendar calDueDateTime;
    /**
     * Tag sent to the user picker. onUsersSelected writes results only when they come back with
     * this tag.
     */
    private final static String ACTIONASSIGNTOSTAFFSELECTION = "ACTIONASSIGNTOSTAFFSELECTION";
    public final static String STAFFCHOOSEFORREASSIGNTO = "STAFFCHOOSEFORREASSIGNTO";
    private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";

    /**
     * Static, so it is shared by every instance. It may be null, because onJSONResponse checks it
     * before calling it.
     */
    public static IRepositionListNewAction listener;
    public interface IRepositionListNewAction{
        public void handleRepositionListNewAction();
    }

    public static DialogRepostionReassign newInstance(RequestBedSoreTurning.DataContractRepositioningItems detailItem, PatientProfile resident) {

        DialogRepostionReassign f = new DialogRepostionReassign();

        // Supply the item and the resident as arguments.
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, detailItem);
        args.putSerializable("theResident", resident);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedItem = (RequestBedSoreTurning.DataContractRepositioningItems) getArguments().getSerializable(EXTRA_DATA);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.action_reassign);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_todo_reassign, null);
        theResident = (PatientProfile) getArguments().getSerializable("theResident");
        btnSave = rootView.findViewById(R.id.btnPositive);
        Button btnNegative = rootView.findViewById(R.id.btnNegative);
        edtDueDate=(EditText) rootView.findViewById(R.id.edtDueDate);
        imgDueDate=(ImageView) rootView.findViewById(R.id.imgDueDate);
        lblReassignToStaffDetail=(TextView) rootView.findViewById(R.id.lblReassignToStaffDetail);
        hdReassignToStaffIDS=(TextView) rootView.findViewById(R.id.hdReassignToStaffIDS);
        lnkAddReassignToStaff=(TextView) rootView.findViewById(R.id.lnkAddReassignToStaff);

        // The field is disabled and its picker icon hidden, so the shown due date stays at the
        // time the dialog was built. listenerDueTime is still attached to the hidden icon.
        edtDueDate.setEnabled(false);
        imgDueDate.setVisibility(View.INVISIBLE);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle(title);
        adb.setCancelable(true);
        // The later setCancelable(false) replaces the earlier true, and setCanceledOnTouchOutside
        // below also ignores taps outside the dialog.
        adb.setView(rootView).setCancelable(false);
        alertDialog = adb.create();
        alertDialog.setCanceledOnTouchOutside(false);


        // init must run before rebindData, because it creates calDueDateTime, which rebindData
        // hands back to onDateTimePicker1SetAction.
        init();
        rebindData();
        imgDueDate.setOnClickListener(listenerDueTime);
        return alertDialog;
    }

    private void setLabels() {
        // The span covers the whole word, so the link text is fully underlined.
        SpannableString content = new SpannableString("Add");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lnkAddReassignToStaff.setText(content);
    }

    private void rebindData() {

        // With no item there is nothing to save, so the save button is removed from the layout and
        // the date is not set again.
        if(mSelectedItem==null){
            btnSave.setVisibility(View.GONE);
            return;
        }
        onDateTimePicker1SetAction(calDueDateTime,ACTION_DUE_DATETIME);
    }

    void init(){
        setLabels();
        attachListener();
        calDueDateTime= Calendar.getInstance();
        onDateTimePicker1SetAction(calDueDateTime,ACTION_DUE_DATETIME);
    }

    private void attachListener() {
        lnkAddReassignToStaff.setOnClickListener(listenerReAssignToStaffAdd);
    }

    View.OnClickListener listenerReAssignToStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String preselectedusers=CommonFunctions.getTextViewValue(hdReassignToStaffIDS);
            // Passes the current hidden ID list so earlier picks appear preselected, and registers
            // this dialog to receive the picker's result.
            Dialog_SelectUsers dialogSelectUsers = Dialog_SelectUsers.newInstance(AppUtils.getUserBranchId(getActivity()),ACTIONASSIGNTOSTAFFSELECTION,preselectedusers);
            dialogSelectUsers._listener = DialogRepostionReassign.this;
            dialogSelectUsers.show(getActivity().getSupportFragmentManager(), "Dialog_SelectUsers");
        }
    };

    View.OnClickListener listenerDueTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A chosen time would come back through onDateTimePicker1SetAction with the
            // ACTION_DUE_DATETIME tag.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
        }
    };

    private void saveData()
    {
        // Stops here with a toast when no staff were chosen, so no request is sent.
        if (!validateData()) {
            return;
        }

        // The assessment date is the moment of saving, converted with converClienttoServer, not
        // the due date shown in the dialog.
        Calendar tempCal=Calendar.getInstance();

        RequestBedSoreTurning.SaveRepostioning data = new RequestBedSoreTurning.SaveRepostioning(getActivity());
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        data.DateOfAssessment = CommonUtils.converClienttoServer(tempCal);
        // The request carries no position change, witnesses or deferral: those IDs and counts are
        // zero and their texts empty, with status "S". Only the resident, the task identifiers and
        // the target staff IDs come from this dialog.
        data.CurrentPositionID = 0;
        data.NextPositionID = 0;
        data.Remarks = "";
        data.NoOfWitnesses = 0;
        data.TodoListID = mSelectedItem.ToDoListID;
        data.TaskDetailID = mSelectedItem.TaskDetaildID;
        data.CurrentPositionName = "";
        data.NextPositionName = "";
        data.Witness1FileName= "";
        data.Witness1URLName= "";
        data.Witness2FileName= "";
        data.Witness2URLName= "";
        data.Witness3FileName= "";
        data.Witness3URLName= "";
        data.WitnessName1= "";
        data.WitnessName2= "";
        data.WitnessName3= "";
        data.Status="S";
        data.DeferredInMinutes=0;
        // The stored list ends in a comma, for example 4,9, which is why it goes through trimEnd
        // with "," before it is sent.
        data.reAssignToStaffIDs = CommonFunctions.trimEnd(CommonFunctions.getTextViewValue(hdReassignToStaffIDS),",");
        // The flag is handed back as calledFromFlag, but onJSONResponse does not check it. Of the
        // callbacks, only onJSONResponse acts on the result.
        JSONWebService.doSaveRepositioning(388, this, data);
    }


    /**
     *  To Validate Data
     */
    private boolean validateData() {
        String reassignToStaffIDS = CommonFunctions.getTextViewValue(hdReassignToStaffIDS);
        // Null, empty and whitespace-only lists are all rejected, with a message built from the
        // assign-to label.
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(reassignToStaffIDS)) {
            String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_assignto);
            AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
            return false;
        }

        return true;
    }

    /**
     * This SOAP callback and the parse, error, spinner, picker-cancel and JSON parse and error
     * callbacks below do nothing beyond the isAdded check.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive rawResponse, String message, int calledFromFlag) {
        if(!isAdded()){
            return;
        }
    }

    @Override
    public void onParse(int callingFlag, Response output) {
        if(!isAdded()){
            return;
        }
    }

    @Override
    public void onError(int callingFlag, MobiException ex) {
        if(!isAdded()){
            return;
        }

    }

    @Override
    public void onCSpinnerActivated(CSpinner view) {
        if(!isAdded()){
            return;
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {
        if(!isAdded()){
            return;
        }
    }
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedTime, String action) {
        // Called directly by init and rebindData as well as by the picker. Any action other than
        // ACTION_DUE_DATETIME, compared ignoring case, is ignored.
        if (action.equalsIgnoreCase(ACTION_DUE_DATETIME)) {
            calDueDateTime = selectedTime;
            edtDueDate.setText(CommonUtils.getFormattedDate(calDueDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response, int calledFromFlag) {

        if(!isAdded()){
            return;
        }
        // Success needs all three: Result above zero, a non-null Status, and isSuccess. Any other
        // outcome leaves the dialog open without a message.
        ResponseModel.SaveRecordReturnsLong nParsedResponse = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
        if (nParsedResponse.Result> 0 && nParsedResponse.Status!=null && nParsedResponse.Status.isSuccess()) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            // The static listener is told before the dialog is dismissed.
            if(listener!=null) {
                listener.handleRepositionListNewAction();
            }
            if(alertDialog!=null){
                alertDialog.dismiss();
            }
        }


    }

    @Override
    public void onJSONParse(int callingFlag, Response output) {
        if(!isAdded()){
            return;
        }

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int calledFromFlag, MobiException e) {
        if(!isAdded()){
            return;
        }

    }

    @Override
    public void onUsersSelected(String arg1, ArrayList<UserModel> selectedUsers) {
        // Example: users with IDs 4 and 9 named Ann and Bo give an ID list of 4,9, and names of
        // Ann, Bo, with trailing separators. An empty list gives two empty strings.
        if(selectedUsers==null) return;
        StringBuilder stbSelectedNames=new StringBuilder();
        StringBuilder stbSelectedIDs=new StringBuilder();
        for (UserModel model : selectedUsers) {
            stbSelectedIDs.append(CommonFunctions.convertToString(model.UserID) + ",");
            stbSelectedNames.append(CommonFunctions.convertToString(model.UserDisplayName) + ", ");
        }

        // Only results carrying this dialog's own tag are written. An empty selection therefore
        // clears both views, and validation will then reject the save.
        if(CommonFunctions.ifStringsSame(arg1, ACTIONASSIGNTOSTAFFSELECTION)){

            lblReassignToStaffDetail.setText(stbSelectedNames.toString());
            hdReassignToStaffIDS.setText(stbSelectedIDs.toString());

        }
    }
}
