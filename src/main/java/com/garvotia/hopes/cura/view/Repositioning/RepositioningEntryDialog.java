/*
 * Records one resident repositioning entry, with optional witness signatures, and sends it to the
 * server. onCreateDialog reads the Bundle written by newInstance, inflates the form, fills the
 * position list from the local master lookup table, starts loading branch users over SOAP, and
 * builds a non-cancelable AlertDialog. The user list comes back through onResponse, the parser and
 * onParse, and becomes the UserIDs list that limits who may sign as a witness. Each witness
 * listener stores an encrypted Base64 copy of its signature file, which saveData puts into the
 * request under code 388. A successful JSON reply sets isSaved and dismisses the dialog, and
 * onDestroy then tells the static mListener to refresh.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback target for four sources: the JSON save call, the SOAP user-list calls and
 * their parser, the two position spinners, and the date-time picker.
 */
public class RepositioningEntryDialog extends DialogFragment implements JSONWebServiceInterface  , CSpinner.CSpinnerListener,DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface {
    public TextView txtHeader;
    public ImageView ivClose;
    public EditText edtAssessmentDateTime;
    public ImageView imgAssessmentDate;
    public TextView txtPreviousPosition;
    public CSpinner spinCurrentPostion;
    public CSpinner spinNextPosition;
    public EditText edtRemarks;
    public LinearLayout llVerified;
    public ListView lvDataHistory;
    public PatientProfile theResident;

    public EditText edtResuscitate_reviewandendorsementname1;
    public EditText edtResuscitate_reviewandendorsementname2;
    public EditText edtResuscitate_reviewandendorsementname3;

    public LinearLayout ltEndorsement1;
    public LinearLayout ltEndorsement2;
    public LinearLayout ltEndorsement3;

    public EditText edtResuscitate_reviewandendorsementdate1;
    public EditText edtResuscitate_reviewandendorsementdate2;
    public EditText edtResuscitate_reviewandendorsementdate3;

    public ImageView imgEnorsement1;
    public ImageView imgEnorsement2;
    public ImageView imgEnorsement3;
    ProgressBar progress;

    Dialog childProgressDialog;
    /**
     * Also used as the fragment tag when the date-time picker is shown.
     */
    public static String TAG = "RepositioningEntryDialog";

    /**
     * Static, so one listener is shared by every instance. onDestroy calls it with no null check
     * once isSaved is true, so the caller must set it before a save can succeed.
     */
    public static RepositionListenerClass mListener = null;
    /**
     * Becomes true only in onJSONResponse after a save the server confirms. It is the only
     * condition under which onDestroy fires the refresh.
     */
    public boolean isSaved = false;


    /**
     * Server-format date-time string taken from the arguments. initData converts it for display in
     * the assessment field.
     */
    public String DueDate;

    /**
     * Implemented by the screen that opened this dialog. It is called once the dialog is destroyed
     * after a successful save.
     */
    public interface RepositionListenerClass {
        void onRefreshList();

    }

    /**
     * Packs every input into the argument Bundle so the values survive fragment re-creation.
     * onCreateDialog reads the same keys back, so a key renamed here must be renamed there too.
     * HistoryItems must be Serializable, and its first element supplies the previous position
     * shown on the form.
     */
    public static RepositioningEntryDialog newInstance(String listener, String residentRefNo, PatientProfile theResident,
                                                       ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> HistoryItems,
                                                       int _todoListID, String taskDetailID, String assignedToIDs, int witnessSize, String duedate) {

        RepositioningEntryDialog dialog = new RepositioningEntryDialog();
        Bundle args = new Bundle();
        args.putString("actionId", listener);
        args.putString("PatientReferenceNo", residentRefNo);
        args.putString("DueDate", duedate);
        args.putSerializable("theResident", theResident);

        args.putInt("TodoListID", _todoListID);
        args.putString("TaskDetailID", taskDetailID);
        args.putString("AssignedToIDs", assignedToIDs);
        args.putInt("witnessSize", witnessSize);

        args.putSerializable("history", HistoryItems);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Runs after dismissal, whether from the close icon or from a successful save. The refresh
     * happens only in the second case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isSaved)
            mListener.onRefreshList();
    }

    /**
     * Keeps the soft keyboard hidden when the dialog opens, so the form is not covered on first
     * display.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Sent to the date-time picker and checked again in onDateTimePicker1SetAction, so only this
     * picker's result updates the assessment date.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";

    /**
     * Starts at the current time and is the value sent as DateOfAssessment. The text field is
     * first filled from DueDate, but this calendar changes only when the picker returns a value.
     */
    private Calendar  calSelectedAssessmentDate=Calendar.getInstance();
    Button positiveButton;

    public int TodoListID;
    String TaskDetailID;
    String AssignedToIDs;
    /**
     * Comma-separated IDs of users allowed to witness, each followed by a comma. For example,
     * users 4 and 9 give "4,9,". It stays empty until onParse runs, and while it is empty the
     * witness buttons do nothing.
     */
    public String UserIDs = "";

    /**
     * Defaults to false, so the save button is hidden unless the permission check grants add
     * rights.
     */
    boolean CanAdd;

    /**
     * Sets CanAdd from the resident-menu add permission for the bed-sore turning table. It never
     * resets the field to false.
     */
    void handlePermission(){
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_BEDSORETURNING"))
            CanAdd = true;
    }

    /**
     * Widens the dialog to full screen width and pins it to the top. This runs on every resume, so
     * the layout is reapplied after rotation or return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The order of calls matters here. The arguments must be read before initData, which uses
     * DueDate and HistoryItems. initData fills arrCategory through getPosition before the spinners
     * are bound and before history labels are looked up. The spinner listeners are set before
     * binding so that later activations rebind the adapters.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        residentRefNo=getArguments().getString("PatientReferenceNo");

        handlePermission();

        HistoryItems = (ArrayList<RequestBedSoreTurning.DataContractRepositionHistory>) getArguments().getSerializable("history");
        TodoListID = getArguments().getInt("TodoListID");
        TaskDetailID = getArguments().getString("TaskDetailID");
        AssignedToIDs = getArguments().getString("AssignedToIDs");
        theResident =   (PatientProfile) getArguments().getSerializable("theResident");
        witnessSize =   getArguments().getInt("witnessSize");
        DueDate =   getArguments().getString("DueDate");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_repositioning_entry_dialog, null);

        txtHeader =(TextView)view.findViewById(R.id.txtHeaderRepositioning);
        txtHeader.setText(getString(R.string.pressureulcerschedule) + "( "+theResident.getPatientName()+ " )");
        ivClose =(ImageView)view.findViewById(R.id.ivClose);
        edtAssessmentDateTime =(EditText)view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate =(ImageView)view.findViewById(R.id.imgAssessmentDate);
        txtPreviousPosition =(TextView)view.findViewById(R.id.txtPreviousPosition);
        spinCurrentPostion =(CSpinner)view.findViewById(R.id.spinCurrentPostion);
        spinNextPosition =(CSpinner)view.findViewById(R.id.spinNextPosition);
        edtRemarks =(EditText)view.findViewById(R.id.edtRemarks);
        llVerified =(LinearLayout)view.findViewById(R.id.llVerified);
        lvDataHistory =(ListView)view.findViewById(R.id.lvDataHistory);

        ltEndorsement1 =(LinearLayout)view.findViewById(R.id.ltEndorsement1);
        ltEndorsement2 =(LinearLayout)view.findViewById(R.id.ltEndorsement2);
        ltEndorsement3 =(LinearLayout)view.findViewById(R.id.ltEndorsement3);

        progress = (ProgressBar)view.findViewById(R.id.progress);

        edtResuscitate_reviewandendorsementname1 =(EditText)view.findViewById(R.id.edtResuscitate_reviewandendorsementname1);
        edtResuscitate_reviewandendorsementname2 =(EditText)view.findViewById(R.id.edtResuscitate_reviewandendorsementname2);
        edtResuscitate_reviewandendorsementname3 =(EditText)view.findViewById(R.id.edtResuscitate_reviewandendorsementname3);

        edtResuscitate_reviewandendorsementdate1 =(EditText)view.findViewById(R.id.edtResuscitate_reviewandendorsementdate1);
        edtResuscitate_reviewandendorsementdate2 =(EditText)view.findViewById(R.id.edtResuscitate_reviewandendorsementdate2);
        edtResuscitate_reviewandendorsementdate3 =(EditText)view.findViewById(R.id.edtResuscitate_reviewandendorsementdate3);


        imgEnorsement1 =(ImageView)view.findViewById(R.id.imgEnorsement1);
        imgEnorsement2 =(ImageView)view.findViewById(R.id.imgEnorsement2);
        imgEnorsement3 =(ImageView)view.findViewById(R.id.imgEnorsement3);

        // Routes spinner activation to onCSpinnerActivated, which rebuilds that spinner's adapter
        // with its new activated state.
        spinCurrentPostion.listener =this;
        spinNextPosition.listener =this;

        positiveButton = (Button) view.findViewById(R.id.positiveButton);

        initData();
        // Starts the asynchronous user load. Its result fills UserIDs, which the witness buttons
        // need.
        loadUser(false);
        attachListeners();
        bindNextPosition();
        bindPosition();
        showWitnessLayout();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        // Back-press and outside-touch dismissal are disabled, so the dialog closes only through
        // the close icon or a successful save.
        builder.setView(view).setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);


        final AlertDialog finalDialog = dialog;
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        if(!CanAdd){
            positiveButton.setVisibility(View.INVISIBLE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
            }
        });

        // Opens a read-only detail view for a tapped history row.
        lvDataHistory.setOnItemClickListener(historyListener);
        return dialog;
    }


    /**
     * Shows the due date, loads the position lookup, and prepares the history list. The spinner
     * stays visible until the history adapter is attached.
     */
    public void initData(){

        edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(DueDate));

        getPosition();

        // When history exists, the first item's previous current position is translated to a name
        // through arrCategory, which must already be filled. The adapter is attached one second
        // later on the main thread. With no history, the progress bar is hidden at once.
        if(HistoryItems != null && HistoryItems.size() > 0){
            txtPreviousPosition.setText(getPreviousPosition(HistoryItems.get(0).PreviousCurrentPositionID));
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    progress.setVisibility(View.GONE);

                    // The adapter gets arrCategory as well, presumably to label positions by ID.
                    // The list height is then fixed to fit all rows.
                    RepositioningHistoryAdaper historyAdaper = new RepositioningHistoryAdaper(getActivity(),HistoryItems,arrCategory);
                    lvDataHistory.setAdapter(historyAdaper);
                    ListViewHelper.setListViewHeightBasedOnItems(lvDataHistory);

                }
            }, 1000);
        }
        else{
            progress.setVisibility(View.GONE);

        }

    }

    /**
     * Sets a single date-picker listener. All three witness icons share one listener, which tells
     * the slots apart by view ID.
     */
    public void attachListeners(){
        imgAssessmentDate.setOnClickListener(listenerAssessmentDateTime);

        imgEnorsement1.setOnClickListener(listenerEndorsement);
        imgEnorsement2.setOnClickListener(listenerEndorsement);
        imgEnorsement3.setOnClickListener(listenerEndorsement);
    }

    public int witnessSize;
    private String	residentRefNo;
    /**
     * Maps the witness count to visible rows: 0 hides the whole verification block, and 1 to 3
     * show that many rows. Any other value leaves the layout as inflated. The count is then copied
     * into noOfWitnesses for the request.
     */
    public void showWitnessLayout(){
        if(witnessSize == 0){
            llVerified.setVisibility(View.GONE);
        }
        else if(witnessSize == 1){
            llVerified.setVisibility(View.VISIBLE);
            ltEndorsement1.setVisibility(View.VISIBLE);
            ltEndorsement2.setVisibility(View.GONE);
            ltEndorsement3.setVisibility(View.GONE);
        }
        else if(witnessSize == 2){
            llVerified.setVisibility(View.VISIBLE);
            ltEndorsement1.setVisibility(View.VISIBLE);
            ltEndorsement2.setVisibility(View.VISIBLE);
            ltEndorsement3.setVisibility(View.GONE);
        }
        else if(witnessSize == 3){
            llVerified.setVisibility(View.VISIBLE);
            ltEndorsement1.setVisibility(View.VISIBLE);
            ltEndorsement2.setVisibility(View.VISIBLE);
            ltEndorsement3.setVisibility(View.VISIBLE);
        }

        noOfWitnesses = witnessSize;
    }

    ArrayList<SpinnerTextValueData> arrCategory = new ArrayList<SpinnerTextValueData>();
    /**
     * Appends one entry per lookup row with code POSITIONREPOSITIONING. Each entry has the lookup
     * name as text, the lookup ID as a string value, and the code "Position". The list is then
     * sorted by name. Any exception from the database is swallowed and leaves whatever was added
     * so far. Because entries are appended, calling this twice duplicates them, and only initData
     * calls it.
     */
    public ArrayList<SpinnerTextValueData>  getPosition(){
        try {
            MasterLookupSQLiteHelper helper = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
            for (MasterLookup lookupItem : helper.getMasterLookupByCode("POSITIONREPOSITIONING")) {
                SpinnerTextValueData custom1 = new SpinnerTextValueData(lookupItem.getMasterLookupName(),
                        CommonFunctions.convertToString(lookupItem.getMasterLookupID()));
                custom1.code ="Position";
                arrCategory.add(custom1);
            }
        }
        catch (Exception e){}
        Collections.sort(arrCategory, new SortHelper.SimpleTextCompareByName());
        return arrCategory;
    }

    /**
     * Rebuilds the current-position spinner adapter over the shared arrCategory list, passing the
     * spinner's activated flag to the adapter.
     */
    public void bindPosition(){
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(),arrCategory,spinCurrentPostion.isActivated);
        spinCurrentPostion.setAdapter(adapter);
    }


    /**
     * Same as bindPosition, but for the next-position spinner.
     */
    public void bindNextPosition(){
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(),arrCategory,spinNextPosition.isActivated);
        spinNextPosition.setAdapter(adapter);
    }

    /**
     * Opens the shared date-time picker, seeded with the current assessment calendar. The result
     * returns through onDateTimePicker1SetAction.
     */
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), RepositioningEntryDialog.TAG, ACTION_ASSESSMENT_DATETIME,
                    "Date Time", calSelectedAssessmentDate);

        }
    };

    /**
     * Reuses one progress dialog for both loading and saving. With a resident, it asks for users
     * who have access to that resident. Without one, it asks for all branch users. The reply
     * arrives in onResponse, or in onError on failure. The isBranch argument does not affect which
     * call is made.
     */
    void loadUser(boolean isBranch) {
        if (childProgressDialog == null) {
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        }
        childProgressDialog.show();
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(),
                    this, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }



    public int noOfWitnesses;
    /**
     * Runs only after isValidate passes. It shows progress, fills the request from the form and
     * the stored witness data, disables the save button, and posts the request. The reply is
     * handled in onJSONResponse or onJSONError.
     */
    public void saveData(){
        if(isValidate()){
            if (childProgressDialog == null) {
                childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
            }
            childProgressDialog.show();

            RequestBedSoreTurning.SaveRepostioning saveRepostioning = new RequestBedSoreTurning.SaveRepostioning(getActivity());

            saveRepostioning.PatientReferenceNo = residentRefNo;
            // Taken from calSelectedAssessmentDate, not from the text field, converted from client
            // to server format.
            saveRepostioning.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);

            // Position IDs come from the spinners' selected values. The names are then looked up
            // through getPreviousPosition, which returns "" for an ID not in arrCategory.
            saveRepostioning.CurrentPositionID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCurrentPostion));
            saveRepostioning.NextPositionID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextPosition));

            saveRepostioning.Remarks = edtRemarks.getText().toString();
            saveRepostioning.NoOfWitnesses = noOfWitnesses;
            saveRepostioning.TodoListID = TodoListID;
            saveRepostioning.TaskDetailID = TaskDetailID;
            saveRepostioning.AssignedToIDs = AssignedToIDs;

            saveRepostioning.CurrentPositionName = getPreviousPosition(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCurrentPostion)));
            saveRepostioning.NextPositionName = getPreviousPosition(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextPosition)));
            // Unsigned slots send the initial empty strings. Signed slots send the signature file
            // name and its encrypted Base64 content.
            saveRepostioning.Witness1FileName = Witness1FileName;
            saveRepostioning.Witness1URLName = Witness1EncryptedData;
            saveRepostioning.Witness2FileName = Witness2FileName;
            saveRepostioning.Witness2URLName = Witness2EncryptedData;
            saveRepostioning.Witness3FileName = Witness3FileName;
            saveRepostioning.Witness3URLName = Witness3EncryptedData;
            saveRepostioning.WitnessName1 =edtResuscitate_reviewandendorsementname1.getText().toString();
            saveRepostioning.WitnessName2 =edtResuscitate_reviewandendorsementname2.getText().toString();
            saveRepostioning.WitnessName3 =edtResuscitate_reviewandendorsementname3.getText().toString();
            // Fixed values for a new entry: status "D", zero deferral minutes, and no reassigned
            // staff.
            saveRepostioning.Status = "D";
            saveRepostioning.DeferredInMinutes = 0;
            saveRepostioning.reAssignToStaffIDs = "";

            // Blocks a second submit while the request is in flight. The button is re-enabled on
            // an error or a save the server rejects.
            positiveButton.setEnabled(false);
            // Request code 388 is the value that onJSONError and onJSONResponse check to recognise
            // the save call.
            JSONWebService.doSaveRepositioning(388,
                    this, saveRepostioning);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows one message and returns
     * false. An inactive spinner counts as no selection. The witness check requires only non-blank
     * name fields, which the sign callbacks fill. Any witnessSize other than 1 to 3 skips the
     * witness check.
     */
    public boolean isValidate(){
        if(!spinCurrentPostion.isActivated){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Please Select Current Position","","OK");
            return false;
        }
       else if(!spinNextPosition.isActivated){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Please Select Next Position","","OK");
            return false;
        }
        else if(witnessSize == 1 && CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname1.getText().toString())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Required Witness Signature","","OK");
            return false;
        }
        else if(witnessSize == 2 && (CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname1.getText().toString()) ||
                CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname2.getText().toString()))){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Required Witness Signature","","OK");
            return false;
        }
        else if(witnessSize == 3 && (CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname1.getText().toString()) ||
                CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname2.getText().toString()) ||
                CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname3.getText()))){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Required Witness Signature","","OK");
            return false;
        }

        return  true;

    }

    /**
     * Ignored once the fragment is detached. Otherwise it hides progress and, for the save call,
     * lets the user retry.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException e) {
        if (!isAdded()) return;

        if (childProgressDialog != null)
            childProgressDialog.dismiss();
        if (requestCode == 388)
            positiveButton.setEnabled(true);
    }

    /**
     * For code 388, the body is parsed as a long-result record. Success needs Result greater than
     * 0 and a successful Status. For example, Result 0 with a success status still counts as
     * failure and only re-enables the button. On success, isSaved is set before dismiss so that
     * onDestroy triggers the refresh.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String responseBody, int requestCode) {
        childProgressDialog.dismiss();
        Gson gson = new Gson();
        if (requestCode == 388) {

            ResponseModel.SaveRecordReturnsLong saveRecord = gson .fromJson(responseBody,
                    ResponseModel.SaveRecordReturnsLong.class);
            if (saveRecord.Result > 0 && saveRecord.Status != null && saveRecord.Status.isSuccess()){
                AppUtils.showToastTransactionStatusMessage(getActivity(),"Saved Successfully.");

                isSaved = true;
                RepositioningEntryDialog.this.dismiss();
            }
            else
                positiveButton.setEnabled(true);
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response responseFromParser) {

    }


    /**
     * Accepts only this dialog's action. It stores the picked calendar for the request and shows
     * it in the user's date-time format.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar aCalendar, String aAction) {
        if(aAction.equalsIgnoreCase(ACTION_ASSESSMENT_DATETIME)){
            calSelectedAssessmentDate = aCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(aCalendar, CommonFunctions.getUserDateTimeFormat()));
        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String aAction) {
    }


    /**
     * Rebinds only the spinner that reported activation, so its adapter reflects the new state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner aSender) {
        if(spinCurrentPostion==aSender){
            bindPosition();
        }
        else if(spinNextPosition==aSender){
            bindNextPosition();
        }
    }

    /**
     * Every accepted witness is appended here. isValidWitness scans this list to stop one user
     * from signing more than one slot.
     */
    ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement= new ArrayList<>();
    /**
     * Request code passed to the sign-in dialog for witness confirmation.
     */
    private final int DIALOG_LOGINFORENDORSEMENT = 1;
    /**
     * Stored as the tag on a witness icon once that slot has been signed.
     */
    private final int ENDORSEMENTOPTION_REMOVEENDORSE=2;

    /**
     * Does nothing until UserIDs has been filled. The sign dialog is restricted to those IDs and
     * uses the signature method. The static result listener is set right after show, which still
     * takes effect because the result comes only after the user acts in that dialog.
     */
    View.OnClickListener listenerEndorsement = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(UserIDs.isEmpty())
                return;

            ConfirmByUserDialog.ReviewerRestriction reviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true,
                    CommonFunctions.convertToString(UserIDs), getString(R.string.message_userdonthavepermissionforwitness));

            ConfirmByUserDialog newFragment = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORENDORSEMENT,getString(R.string.header_witness_Reposition),reviewerRestriction,
                    ConfirmByUserDialog.eConfirmByUserMethod.Sign);

            newFragment.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

            // Route the signature result to the slot whose button was tapped
            if(view.getId() == R.id.imgEnorsement1){
                ConfirmByUserDialog.mListener = witness1SignDialogListener;
            }
            else if(view.getId() == R.id.imgEnorsement2){
                ConfirmByUserDialog.mListener = witness2SignDialogListener;
            }
            else if(view.getId() == R.id.imgEnorsement3){
                ConfirmByUserDialog.mListener = witness3SignDialogListener;
            }
        }
    };

    public ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> HistoryItems;

    /**
     * All six start empty, so unsigned slots are sent as empty strings. Each pair is overwritten
     * only by its own slot's listener.
     */
    public String Witness1FileName = "";
    public String Witness1EncryptedData = "";
    public String Witness2FileName = "";
    public String Witness2EncryptedData = "";
    public String Witness3FileName = "";
    public String Witness3EncryptedData = "";
    /**
     * Handles the result for slot 1. A null login or a repeat witness stops here. For the
     * signature method, a missing file also stops before anything is recorded. For other methods
     * filePath is "", no file exists, and the stored file fields are left as they were. A failure
     * while reading or encrypting is only logged, and the endorsement is still recorded and shown.
     */
    ConfirmByUserDialog.ConfirmByUserListener witness1SignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode2, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser responseLoginUser, String enteredSign) {
            if (responseLoginUser == null) {
                return;
            }
            try {

                boolean isValid = isValidWitness(responseLoginUser.getUserName());

                if(!isValid)
                    return;

                SharedDataModal.ModalEndorsement arrDNAEndorsementTemp = new SharedDataModal.ModalEndorsement();
                arrDNAEndorsementTemp.endorsedByUserName = responseLoginUser.getUserName();
                arrDNAEndorsementTemp.endorsedByUserDisplayName = responseLoginUser.UserDisplayName;
                arrDNAEndorsementTemp.calEndorsedDateTime = Calendar.getInstance();

                arrDNAEndorsementTemp.endorsementMethod = method;

                if(method == ConfirmByUserDialog.eConfirmByUserMethod.Sign){
                    File file = new File(enteredSign);

                    if (!file.exists()) {
                        return;
                    }

                    arrDNAEndorsementTemp.filePath = file.getAbsolutePath();
                    // This name is kept only on the endorsement object. The request uses the
                    // actual file name stored below.
                    arrDNAEndorsementTemp.uniqueFileName = "WITNESS_" + responseLoginUser.ResidentReferenceNo;
                }else{
                    arrDNAEndorsementTemp.filePath = "";
                }


                try {


                    File file = new File(arrDNAEndorsementTemp.filePath);

                    if (file.exists()) {

                        Witness1FileName = file.getName();
                        // The whole file is read into memory and Base64-encoded with default
                        // flags, which insert line breaks. The result is then encrypted with the
                        // shared crypt helper before it is stored for the request.
                        byte[] bytesPic = FileUtils.readFileToByteArray(file);
                        String base64Str = Base64.encodeToString(bytesPic, Base64.DEFAULT);

                        if (!CommonFunctions.isNullOrEmpty(base64Str)) {
                            String encrypted = CryptHelper.getCryptLibObj().encrypt(base64Str);
                            Witness1EncryptedData = encrypted;
                        } else {
                            Witness1EncryptedData = "";
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }



                // Recorded only after the file step, so a later duplicate check sees this user
                // even if reading the file failed.
                arrDNAEndorsement.add(arrDNAEndorsementTemp);
                String user = CommonFunctions.convertToString(arrDNAEndorsementTemp.endorsedByUserDisplayName);
                String userDateTime = CommonUtils.getFormattedDate(arrDNAEndorsementTemp.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());

                edtResuscitate_reviewandendorsementname1.setText(user);
                edtResuscitate_reviewandendorsementdate1.setText(userDateTime);
                // Switches the icon to a remove image and tags it as signed. The click listener
                // does not read this tag.
                imgEnorsement1.setImageResource(R.drawable.ic_action_remove);
                imgEnorsement1.setTag(ENDORSEMENTOPTION_REMOVEENDORSE);

                for(int i=0; i < arrDNAEndorsement.size(); i++){

                }

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };
    /**
     * Same flow as slot 1, but it writes the slot 2 file fields and the slot 2 name and date
     * views.
     */
    ConfirmByUserDialog.ConfirmByUserListener witness2SignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode2, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser responseLoginUser, String enteredSign) {
            if (responseLoginUser == null) {
                return;
            }
            try {

                boolean isValid = isValidWitness(responseLoginUser.getUserName());

                if(!isValid)
                    return;

                SharedDataModal.ModalEndorsement arrDNAEndorsementTemp = new SharedDataModal.ModalEndorsement();
                arrDNAEndorsementTemp.endorsedByUserName = responseLoginUser.getUserName();
                arrDNAEndorsementTemp.endorsedByUserDisplayName = responseLoginUser.UserDisplayName;
                arrDNAEndorsementTemp.calEndorsedDateTime = Calendar.getInstance();

                arrDNAEndorsementTemp.endorsementMethod = method;

                if(method == ConfirmByUserDialog.eConfirmByUserMethod.Sign){
                    File file = new File(enteredSign);

                    if (!file.exists()) {
                        return;
                    }

                    arrDNAEndorsementTemp.filePath = file.getAbsolutePath();
                    arrDNAEndorsementTemp.uniqueFileName = "WITNESS_" + responseLoginUser.ResidentReferenceNo;
                }else{
                    arrDNAEndorsementTemp.filePath = "";
                }


                try {


                    File file = new File(arrDNAEndorsementTemp.filePath);

                    if (file.exists()) {

                        Witness2FileName = file.getName();
                        byte[] bytesPic = FileUtils.readFileToByteArray(file);
                        String base64Str = Base64.encodeToString(bytesPic, Base64.DEFAULT);

                        if (!CommonFunctions.isNullOrEmpty(base64Str)) {
                            String encrypted = CryptHelper.getCryptLibObj().encrypt(base64Str);
                            Witness2EncryptedData = encrypted;
                        } else {
                            Witness2EncryptedData = "";
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }



                arrDNAEndorsement.add(arrDNAEndorsementTemp);
                String user = CommonFunctions.convertToString(arrDNAEndorsementTemp.endorsedByUserDisplayName);
                String userDateTime = CommonUtils.getFormattedDate(arrDNAEndorsementTemp.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());

                edtResuscitate_reviewandendorsementname2.setText(user);
                edtResuscitate_reviewandendorsementdate2.setText(userDateTime);
                imgEnorsement2.setImageResource(R.drawable.ic_action_remove);
                imgEnorsement2.setTag(ENDORSEMENTOPTION_REMOVEENDORSE);

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };
    /**
     * Same flow as slot 1 for slot 3, except that the endorsement is added to the list before the
     * file is read.
     */
    ConfirmByUserDialog.ConfirmByUserListener witness3SignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode2, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser responseLoginUser, String enteredSign) {
            if (responseLoginUser == null) {
                return;
            }
            try {

                boolean isValid = isValidWitness(responseLoginUser.getUserName());

                if(!isValid)
                    return;

                SharedDataModal.ModalEndorsement arrDNAEndorsementTemp = new SharedDataModal.ModalEndorsement();
                arrDNAEndorsementTemp.endorsedByUserName = responseLoginUser.getUserName();
                arrDNAEndorsementTemp.endorsedByUserDisplayName = responseLoginUser.UserDisplayName;
                arrDNAEndorsementTemp.calEndorsedDateTime = Calendar.getInstance();

                arrDNAEndorsementTemp.endorsementMethod = method;

                if(method == ConfirmByUserDialog.eConfirmByUserMethod.Sign){
                    File file = new File(enteredSign);

                    if (!file.exists()) {
                        return;
                    }

                    arrDNAEndorsementTemp.filePath = file.getAbsolutePath();
                    arrDNAEndorsementTemp.uniqueFileName = "WITNESS_" + responseLoginUser.ResidentReferenceNo;
                }else{
                    arrDNAEndorsementTemp.filePath = "";
                }

                arrDNAEndorsement.add(arrDNAEndorsementTemp);

                try {


                    File file = new File(arrDNAEndorsementTemp.filePath);

                    if (file.exists()) {

                        Witness3FileName = file.getName();
                        byte[] bytesPic = FileUtils.readFileToByteArray(file);
                        String base64Str = Base64.encodeToString(bytesPic, Base64.DEFAULT);

                        if (!CommonFunctions.isNullOrEmpty(base64Str)) {
                            String encrypted = CryptHelper.getCryptLibObj().encrypt(base64Str);
                            Witness3EncryptedData = encrypted;
                        } else {
                            Witness3EncryptedData = "";
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }


                String user = CommonFunctions.convertToString(arrDNAEndorsementTemp.endorsedByUserDisplayName);
                String userDateTime = CommonUtils.getFormattedDate(arrDNAEndorsementTemp.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());

                edtResuscitate_reviewandendorsementname3.setText(user);
                edtResuscitate_reviewandendorsementdate3.setText(userDateTime);
                imgEnorsement3.setImageResource(R.drawable.ic_action_remove);
                imgEnorsement3.setTag(ENDORSEMENTOPTION_REMOVEENDORSE);

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };


    /**
     * Ignored after detach. Codes 106 and 107 both hand the SOAP object to the same user-list
     * parser, which reports back through onParse. Any other code only closes the progress dialog.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soResponse, SoapPrimitive response, String Result, int ApiCode) {
        if (!isAdded()) return;

        childProgressDialog.dismiss();

        if (ApiCode == 106) {
            if (responseStatus != null && soResponse != null ) {
                new ParserGetUserListRecord(soResponse , ApiCode,this ).execute();
            }
        }
        if (ApiCode == 107) {
            if (responseStatus != null && soResponse != null ) {
                new ParserGetUserListRecord(soResponse , ApiCode,this ).execute();
            }
        }


    }

    /**
     * For both user-list codes, appends every user except the logged-in one to UserIDs. For
     * example, with users 4, 7 and 9 and logged-in user 7, UserIDs becomes "4,9,". The logged-in
     * ID is parsed with Integer.parseInt, so a non-numeric stored ID throws. A null user list
     * leaves UserIDs unchanged.
     */
    @Override
    public void onParse(int ApiCode, Response detailObj) {
        if (!isAdded()) return;

        if (106 == ApiCode && detailObj != null) {
            ResponseGetUserListRecord response = (ResponseGetUserListRecord) detailObj;

            if (response != null) {
                userList = response.getListUsers();
                if (userList == null) return;

                // Collect every user except the logged-in one as an allowed witness
                for (User user : userList) {
                    int userId = CommonFunctions.getIntValue(user.getMapUser().get(
                            "UserID"));
                    if (userId != Integer.parseInt(SharedPreferenceUtils.getUserDetails(getActivity()).getUserId())){
                        if (UserIDs.isEmpty())
                            UserIDs = userId +",";
                        else
                            UserIDs += userId +",";
                    }
                }
            }
        }

        if (107 == ApiCode && detailObj != null) {
            ResponseGetUserListRecord response = (ResponseGetUserListRecord) detailObj;

            if (response != null) {
                userList = response.getListUsers();
                if (userList == null) return;

                for (User user : userList) {
                    int userId = CommonFunctions.getIntValue(user.getMapUser().get(
                            "UserID"));
                    if (userId != Integer.parseInt(SharedPreferenceUtils.getUserDetails(getActivity()).getUserId())){
                        if (UserIDs.isEmpty())
                            UserIDs = userId +",";
                        else
                            UserIDs += userId +",";
                    }
                }
            }
        }

    }

    /**
     * Only closes the progress dialog. UserIDs stays empty, so the witness buttons stay inactive.
     */
    @Override
    public void onError(int errTypeId, MobiException SoapObject) {
        if (!isAdded()) return;

        childProgressDialog.dismiss();
    }

    ArrayList<User> userList;

    /**
     * Finds a position name by comparing the ID's decimal text with each entry's value and returns
     * the first match. It returns "" when nothing matches, for example when no position is
     * selected or the lookup failed to load. It serves current, next and history positions alike.
     */
    public String getPreviousPosition(int CurrentPositionID){

        String CurrentPosition = "";

        for(int i=0;i<arrCategory.size();i++){
            if(Integer.toString(CurrentPositionID).equalsIgnoreCase(arrCategory.get(i).value)){
                CurrentPosition = arrCategory.get(i).text;
                return CurrentPosition;
            }
        }

        return CurrentPosition;

    }

    /**
     * Rejects a witness whose user name matches any earlier endorsement in this dialog, and shows
     * a toast. The first witness always passes.
     */
    boolean isValidWitness(String enteredByUserName) {
        if (arrDNAEndorsement != null)
            for (SharedDataModal.ModalEndorsement endorsement : arrDNAEndorsement) {
                if (CommonUtils.isStringSame(endorsement.endorsedByUserName, enteredByUserName)) {
                    Toast.makeText(requireContext(), "Cannot be same person. Please enter different witness person!", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        return true;
    }

    /**
     * Row positions index HistoryItems directly. This works because the history adapter is built
     * from the same list in the same order. Both position IDs are turned into names before the
     * detail dialog opens.
     */
    AdapterView.OnItemClickListener historyListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String NextPositionName1="",PrevPositionName="";

            PrevPositionName = getPreviousPosition(HistoryItems.get(position).PreviousCurrentPositionID);
            NextPositionName1 = getPreviousPosition(HistoryItems.get(position).PreviousNextPositionID);



            RepositioningHistoryDetailsDialogFragment newFragment = RepositioningHistoryDetailsDialogFragment.newInstance("Details",
                    ""  , PrevPositionName, NextPositionName1, HistoryItems.get(position), "Ok","");
            newFragment.show(getActivity().getSupportFragmentManager(), "ConfirmationDialog");

        }
    };
}
