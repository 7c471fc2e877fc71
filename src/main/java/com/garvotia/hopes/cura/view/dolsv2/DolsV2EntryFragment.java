/*
 * Records or edits one DOLS entry for a resident: its status, start and expiry dates, the renewal
 * alert period, who is alerted (chosen users or one role), who authorised it, a reason and an
 * attached file. onCreate reads the resident, the view-only flag and any existing record from the
 * arguments. onCreateView binds the views, attaches the button listeners and requests the branch
 * users, then fetches roles before calling bindData, which fills the form and builds the user and
 * role pickers. A picked file is read, Base64-encoded and encrypted in onActivityResult. Saving
 * validates the form, sends a RequestSaveDOLSDetails and, on a positive result, reloads the record
 * and closes the activity.
 */
package com.garvotia.hopes.cura.view.dolsv2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.kotlin.KtAccountUtils;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.FileUploader;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDOLSDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetRoleIDDetails;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMentalCapacity;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives four kinds of callback: JSON web-service replies, date-time picker results, SOAP
 * replies with their parsed form, and the result of the confirm-by-user dialog.
 */
public class DolsV2EntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, ConfirmByUserDialog.ConfirmByUserListener {
    /**
     * Used only to debug-log the outgoing save request in saveDOLS.
     */
    private static final Log log = LogFactory.getLog(DolsV2EntryFragment.class);
    public static String TAG = "DolsV2EntryFragment";

    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
    private static final String ACTION_DECISIONMAKER_DATE = "ACTION_DECISIONMAKER_DATE";
    /**
     * Request code handed to DOLSFileHelper.selectFileDols and matched again in onActivityResult,
     * so both places must agree on it.
     */
    private static final int PHOTOEDITOR_SELECTFILE_INTENT = 3;
    public PatientProfile theResident;
    private static final String ACTION_REVIEW_REVIEW_DATE = "ACTION_REVIEW_REVIEW_DATE";

    /**
     * Filled from the parsed user-list replies (codes 106 and 107) in onParse; loadData creates an
     * empty list if it is still null.
     */
    ArrayList<SpinnerTextValueImageData> caregiverTextValueList;
    public String mNewImagePath;
    /**
     * Matched against the request code in ConfirmByUserDone.
     */
    private static final int ACTION_REVIEWER_LOGIN = 1;
    /**
     * Created lazily by getFileUploadUniqueID and emptied by clearUploadReviewDocument, so one
     * review upload reuses a single id.
     */
    private String mFileUploadUniqueID;
    /**
     * Set in ConfirmByUserDone; checkAndUploadReviewDocument uploads only when this is Sign.
     */
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;

    EditText assessmentdatetime_edit_text;
    ImageView assessmentdatetime_image_view;

    /**
     * These three calendars are replaced by onDateTimePicker1SetAction according to its action
     * string.
     */
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();
    Calendar decisionMakerDateTimeCalendar = Calendar.getInstance();
    Calendar reviewDateTimeCalendar = Calendar.getInstance();


    private final int CONFIRMBYUSERDIALOG_REVIEW = 1;

    Button btnHistory,btnSave,dolsFile,btnSavedraft,btnSubmitReview,btnBack,btnPreview,expiryDate,expiryTime, startDate;
    TextView byUsers,selectedFilename;
    RadioGroup rdgAlertTo;
    RadioButton rdgUsers,rdgRoles;
    EditText edtRenew,authorisedBy,dolsComment,review_reviewername_edit_text,review_reviewerdate_edit_text;
    CheckBox chkDOLS;
    Spinner spinRoles,spinDOLS;
    ImageView review_reviewer_imageview,removeFile;
    CSpinner spinDecision;
    /**
     * Parallel arrays indexed by position in userList, rebuilt by bindByUsers. checkedNames is
     * also the live state of the multi-choice dialog, so ticks carry over from one opening to the
     * next.
     */
    int[] userIds;
    String[] displayNames;
    boolean[] checkedNames;
    /**
     * Comma-joined ids and names of the ticked users; the ids are what saveDOLS sends when
     * alerting users.
     */
    String selectedNextReviewByUserIDs, selectedNextReviewByUserNames;
    ArrayList<User> userList;

    /**
     * When true, onCreateView hides the save button so the entry can only be viewed.
     */
    boolean showOldEntry=false;

    ArrayList<RespondGetRoleIDDetails.Role> roleList = new ArrayList<>();
    /**
     * Role id chosen in the roles spinner; 0 counts as no choice, and isValidDOLS rejects it when
     * Roles is checked.
     */
    int selectedRole=0;
    SDMMentalCapacity.MCADecisionListDC selectedDecision;
    /**
     * The start date defaults to the current time; the expiry stays null until it is picked or
     * loaded from an existing record.
     */
    Calendar startDateTime=Calendar.getInstance(), endDateTime=null;

    /**
     * fileName and encodedString are set only by a file chosen in onActivityResult, and both go
     * into the save request.
     */
    String fileName,encodedString,mReviewUserSignDocumentPath="";
    /**
     * The record shown in the form, taken from the arguments or replaced by the first record of a
     * detail reload.
     */
    private SDMMentalCapacity.DOLS data;


    /**
     * Used for a new entry: no record is passed, and showOldEntry reads as false because
     * getBoolean returns false for a missing key.
     */
    public static DolsV2EntryFragment newInstance(PatientProfile theResident) {
        DolsV2EntryFragment fragment = new DolsV2EntryFragment();
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Used to open an existing record, optionally in view-only mode.
     */
    public static DolsV2EntryFragment newInstance(PatientProfile theResident,boolean showOldEntry, SDMMentalCapacity.DOLS data) {
        DolsV2EntryFragment fragment = new DolsV2EntryFragment();
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);
        b.putSerializable("showOldEntry",showOldEntry);
        b.putSerializable("dolsData",data);
        fragment.setArguments(b);
        return fragment;
    }

    public DolsV2EntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets; a fragment created any other way has no
        // arguments here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        showOldEntry = getArguments().getBoolean("showOldEntry");
        data = (SDMMentalCapacity.DOLS) getArguments().getSerializable("dolsData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dolsv2, container, false);

        btnHistory = view.findViewById(R.id.btnHistory);
        btnSave = view.findViewById(R.id.btnSave);
        btnBack = view.findViewById(R.id.btnBack);

        byUsers = view.findViewById(R.id.byUsers);
        spinRoles = view.findViewById(R.id.spinRoles);
        spinDOLS = view.findViewById(R.id.spinDOLS);
        startDate = view.findViewById(R.id.startDate);
        expiryDate = view.findViewById(R.id.expiryDate);

        rdgAlertTo = view.findViewById(R.id.rdgAlertTo);
        rdgUsers = view.findViewById(R.id.rdgUsers);
        rdgRoles = view.findViewById(R.id.rdgRoles);

        chkDOLS = view.findViewById(R.id.chkDOLS);

        edtRenew = view.findViewById(R.id.edtRenew);
        authorisedBy = view.findViewById(R.id.authorisedBy);

        dolsFile = view.findViewById(R.id.dolsFile);
        selectedFilename = view.findViewById(R.id.selectedFilename);
        removeFile = view.findViewById(R.id.removeFile);
        dolsComment = view.findViewById(R.id.dolsComment);



        if(showOldEntry){
            btnSave.setVisibility(View.GONE);
        }



        attachListener();

        // Branch users are requested at once; their replies arrive in onResponse.
        loadUserList();

        // bindData builds the roles spinner from roleList, so it runs only once the roles have
        // arrived.
        KtAccountUtils.getUserRoles(getContext(), roleList -> {
            this.roleList = roleList;
            bindData();
        });

        return view;
    }

    /**
     * Passed to DOLSHelper.saveDOLS as its completion callback, so that a save is followed by a
     * forced reload of the detail.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    /**
     * With a resident, only the users who have access to that resident's reference number are
     * requested; otherwise every user in the branch is. onResponse treats reply codes 106 and 107
     * the same way.
     */
    private void loadUserList(){
        if(theResident != null){
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        }
        else{
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    private void attachListener() {


        spinDOLS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 is "Active" (see getDOLSPosition), so choosing Active ticks the DOLS
                // checkbox and any other status unticks it.
                if(i == 1)
                    chkDOLS.setChecked(true);
                else
                    chkDOLS.setChecked(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //SAVE DATA
       btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save goes ahead only if the current user may add to the DOLS table;
                // otherwise an alert explains why.
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLSV2")){
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }

                saveDOLS(false);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    /**
     * Uploads the reviewer's signed document against the lazily created upload id, with that id
     * plus "_review" as its description. It does nothing unless the reviewer confirmed by
     * signature and left a non-blank document path.
     */
    private void checkAndUploadReviewDocument() {
        if (mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
            return;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath)) {
            return;
        }

        String TokenIDValue = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));
        FileUploader fileUploader = new FileUploader();
        String fileDescription = getFileUploadUniqueID()+"_review";
        fileUploader.handleUpload(TokenIDValue, getFileUploadUniqueID(), mReviewUserSignDocumentPath, fileDescription, Constants.ServerFileCollectionRelatedModuleCode.MENTALCAPACITY_REVIEWDOCUMENT, "");
    }

    /**
     * Resets the review state so the next review starts with no method, no document and a new
     * upload id.
     */
    private void clearUploadReviewDocument() {
        mReviewByUserMethod = ConfirmByUserDialog.eConfirmByUserMethod.None;
        mReviewUserSignDocumentPath = "";
        mFileUploadUniqueID = "";
    }

    /**
     * Shows progress and requests the DOLS detail for the resident; the reply comes back through
     * onJSONResponse, which also hides the progress.
     */
    private void loadData(boolean isRefresh) {

        if(caregiverTextValueList == null)
            caregiverTextValueList = new ArrayList<SpinnerTextValueImageData>();
        showProgressIndicator();
        new WSHMentalCapacity().loadDolsV2Detail(getActivity(), this, isRefresh,theResident);
    }

    /**
     * Only the assessment date is checked; when it is invalid, the matching message is shown as a
     * validation toast and false is returned.
     */
    private boolean validateData(boolean showAlertIfInvalid) {
        boolean result = true;
        String validationError = "";


        if (!CommonFunctions.isAssessmentDateValid(assessmentDateTimeCalendar)) {
            result = false;
            validationError = getString(R.string.validation_invalidassessmentdate);
        }

        if (!result) {

            AppUtils.showToastTransactionValidationErrors(getActivity(), validationError);
        }
        return result;
    }


    /**
     * Keeps returning the same generated id until clearUploadReviewDocument empties the field.
     */
    private String getFileUploadUniqueID() {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mFileUploadUniqueID)) {
            mFileUploadUniqueID = CommonFunctions.getUniqueID();
        }
        return mFileUploadUniqueID;
    }

    /**
     * Runs every time the roles arrive, including after each detail reload, so it re-attaches the
     * listeners and rebuilds the role adapter each time instead of adding to them.
     */
    private void bindData() {



        // The first pick adopts the picker's Calendar as the expiry; later picks copy only the
        // day, month and year into the existing one, keeping its time of day. For example, an
        // expiry of 1 March 14:30 followed by a pick of 5 April becomes 5 April 14:30.
        expiryDate.setOnClickListener(v -> {
            CommonUtils.showDatePicker(requireContext(), expiryDate, view -> {
                Calendar calendar1 = (Calendar) view.getTag(R.string.tag_calendar);
                if(endDateTime == null)
                    endDateTime = calendar1;
                else {
                    endDateTime.set(Calendar.DATE, calendar1.get(Calendar.DATE));
                    endDateTime.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
                    endDateTime.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));

                }


            }, false);
        });
        // Before any record is bound this shows today's date, because startDateTime starts as the
        // current time.
        startDate.setText(CommonUtils.getFormattedDate(startDateTime
                , CommonFunctions.getUserDateFormat()));
        // Same update rule as the expiry picker, applied to startDateTime.
        startDate.setOnClickListener(v -> {
            CommonUtils.showDatePicker(requireContext(), startDate, view -> {
                Calendar calendar1 = (Calendar) view.getTag(R.string.tag_calendar);
                if(startDateTime == null)
                    startDateTime = calendar1;
                else {
                    startDateTime.set(Calendar.DATE, calendar1.get(Calendar.DATE));
                    startDateTime.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
                    startDateTime.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));

                }


            }, false);
        });

        // Only one of the two targets is shown at a time: the users label that opens the
        // multi-choice dialog, or the roles spinner.
        rdgAlertTo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int idd) {
                if(idd == R.id.rdgUsers){
                    byUsers.setVisibility(View.VISIBLE);
                    spinRoles.setVisibility(View.GONE);
                }else if(idd == R.id.rdgRoles){
                    byUsers.setVisibility(View.GONE);
                    spinRoles.setVisibility(View.VISIBLE);
                }
            }
        });

        dolsFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen file comes back in onActivityResult under
                // PHOTOEDITOR_SELECTFILE_INTENT.
                DOLSFileHelper.selectFileDols(DolsV2EntryFragment.this, PHOTOEDITOR_SELECTFILE_INTENT, "");
            }
        });

        removeFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        if(data != null) {
            spinDOLS.setSelection(getDOLSPosition(data.DOLSStatus), true);

            // The calendars are replaced only when the server strings are non-blank; otherwise
            // they keep their defaults (now for the start, null for the expiry).
            if(!Strings.isEmptyOrWhitespace(data.StartDate))
                startDateTime = CommonUtils.convertServertoClient(data.StartDate);
            if(!Strings.isEmptyOrWhitespace(data.EndDate))
                endDateTime = CommonUtils.convertServertoClient(data.EndDate);

            edtRenew.setText(CommonUtils.convertString(data.RenewDuration));

            startDate.setText(CommonUtils.convertServertoClientDateStr(data.StartDate));
            expiryDate.setText(CommonUtils.convertServertoClientDateStr(data.EndDate));

            // "R" selects the roles view; any other value, null included, falls back to users.
            if(CommonUtils.isStringSame(data.AlertTo , "R")) {
                rdgAlertTo.check(R.id.rdgRoles);
                byUsers.setVisibility(View.GONE);
                spinRoles.setVisibility(View.VISIBLE);
            } else {
                rdgAlertTo.check(R.id.rdgUsers);
                byUsers.setVisibility(View.VISIBLE);
                spinRoles.setVisibility(View.GONE);
            }

            chkDOLS.setChecked(CommonFunctions.isTrue(data.IsDOLS));

            authorisedBy.setText(CommonUtils.convertString(data.AuthorisedBy));

            // An existing attachment is shown by its GUID, and tapping it opens the download
            // viewer for the encrypted document, but only when a download URL is present.
            if(!Strings.isEmptyOrWhitespace(data.FileGUID)) {
                selectedFilename.setVisibility(View.VISIBLE);
                selectedFilename.setText(CommonUtils.convertString(data.FileGUID));

                // The tap handler captures this local reference, so it keeps opening the record
                // that was bound even if data is replaced later.
                SDMMentalCapacity.DOLS dols = data;
                selectedFilename.setOnClickListener(v -> {
                    if (!Strings.isEmptyOrWhitespace(dols.FileDownloadURL)) {
                        Intent intent = new Intent(requireContext(), DocumentDownloadAndViewActivity.class);
                        intent.putExtra("DOWNLOADFILEURL", dols.FileDownloadURL);
                        intent.putExtra("DOCUMENTISENCRYPTED", true);
                        intent.putExtra("DOCUMENTDISPLAYFILENAME", dols.FileGUID);
                        startActivity(intent);
                    }

                });
            }

            dolsComment.setText(CommonUtils.convertString(data.Reason));

        }

        // The callback reads the application-wide user list instead of its parameter, then ticks
        // the users whose ids appear in the record's AlertToUser, or none for a new entry.
        MobiApplication.loadUsers(false, new MobiApplication.Callback() {
            @Override
            public void onLoadSuccess(ArrayList<UserModel> userList) {
                DolsV2EntryFragment.this.userList = MobiApplication.userList;

                if(data != null)
                    bindByUsers(data.AlertToUser);
                else
                    bindByUsers("");
            }
        });



        // Role names are added in roleList order, so a spinner position indexes roleList directly
        // in the listener below.
        ArrayList<String> list = new ArrayList<>();
        for (RespondGetRoleIDDetails.Role role : roleList) {
            list.add(role.getRolename());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small,
                list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinRoles.setAdapter(adapter);

        spinRoles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedRole = roleList.get(position).getRoleid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Maps a stored status to a spinner position: "Active" gives 1, "Inactive" gives 2, and
     * "Pending", null or anything else gives 0.
     */
    int getDOLSPosition(String str){
        if(CommonUtils.isStringSame(str, "Active"))
            return 1;
        else if(CommonUtils.isStringSame(str, "Inactive"))
            return 2;
        else if(CommonUtils.isStringSame(str, "Pending"))
            return 0;

        return 0;
    }

    /**
     * Rebuilds the id, name and tick arrays from userList, then ticks every user whose id appears
     * in the comma-separated selectedUsers. For example, users with ids 7, 12 and 40 and
     * selectedUsers "12,40" give ticks false, true, true. A failure while matching is logged, and
     * the click handler is attached either way.
     */
    void bindByUsers(String selectedUsers) {
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); ++i) {
            String strUserID = (String) userList.get(i).getMapUser().get("UserID");
            String strName = (String) userList.get(i).getMapUser().get("UserDisplayName");
            userIds[i] = CommonUtils.convertInteger(strUserID);
            displayNames[i] = strName + "";
            checkedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(selectedUsers)) {
            try {
                // This local array of incoming ids hides the field with the same name; the field
                // is always reached through this.userIds.
                String[] userIds = selectedUsers.split(",");
                int userLength = this.userIds.length;
                for (int i = 0; i < userLength; ++i) {
                    for (String userID : userIds) {
                        if (CommonUtils.convertInteger(userID) == this.userIds[i]) {
                            checkedNames[i] = true;
                        }
                    }
                }

                bindSelectedNextReviewUsers();
            } catch(Exception e) {
                android.util.Log.d(TAG, e.getMessage(), e);
            }
        }

        // The dialog writes ticks straight into checkedNames, but the ids and names used for
        // saving change only when Select runs bindSelectedNextReviewUsers.
        byUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedNames[which] = isChecked;
                    }
                });

                builder.setCancelable(true);
                builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindSelectedNextReviewUsers();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Joins the ticked ids with "," and the names with ", ", then drops the trailing separator.
     * For ids 7, 12 and 40 with names A, B and C, and the first and third ticked, this gives
     * "7,40" and "A, C". With nothing ticked, both strings are empty.
     */
    public void bindSelectedNextReviewUsers() {
        StringBuilder userIDs = new StringBuilder();
        StringBuilder userNames = new StringBuilder();
        for (int i = 0; i < checkedNames.length; ++i) {
            if (checkedNames[i]) {
                userIDs.append(this.userIds[i]);
                userIDs.append(",");

                userNames.append(this.displayNames[i]);
                userNames.append(", ");
            }
        }

        if (userIDs.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(userIDs.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
        } else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
        }

        displayNextReviewByNames();
    }

    /**
     * Shows "Select" while no user is chosen; otherwise it shows the joined names.
     */
    public void displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                byUsers.setText("Select");
            } else {
                byUsers.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ", "));
                byUsers.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ","));
            }
        } catch (Exception e) {
            android.util.Log.d(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode) {
        // Replies that arrive after the fragment is detached are ignored before any view is
        // touched.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        if (!WSHBase.isResponseValid(responseStatus, responseString)) {
            return;
        }

        // Detail reply: the first record in DolsDetailList becomes data, and the roles are fetched
        // again so bindData can repaint the form. An empty list leaves the form as it is.
        if (requestCode == 1106) {
            SDMMentalCapacity.SDMDolsV2Get.ParserGetTemplate result = new Gson().fromJson(responseString, SDMMentalCapacity.SDMDolsV2Get.ParserGetTemplate.class);
            btnSave.setEnabled(true);
            if (result != null) {
                if (result.Result != null) {
                    if (!result.Result.DolsDetailList.isEmpty()) {


                        data = result.Result.DolsDetailList.get(0);

                        KtAccountUtils.getUserRoles(getContext(), roleList -> {
                            this.roleList = roleList;
                            bindData();
                        });

                    }
                }


            }
        } else if (requestCode == 239) {
            SaveRecordReturnsInt result = new Gson().fromJson(responseString, SaveRecordReturnsInt.class);
            if (result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");


                loadData(true);
                checkAndUploadReviewDocument();
                clearUploadReviewDocument();
                finishActivity();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String data) {
        // The action string that was given when the picker opened decides which calendar, and
        // which field if any, receives the picked value. Matching ignores case.
        if (data.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            assessmentDateTimeCalendar = calendar;
            assessmentdatetime_edit_text.setText(CommonUtils.getFormattedDate(assessmentDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
        } else if (data.equalsIgnoreCase(ACTION_DECISIONMAKER_DATE)) {
            decisionMakerDateTimeCalendar = calendar;
        } else if (data.equalsIgnoreCase(ACTION_REVIEW_REVIEW_DATE)) {
            reviewDateTimeCalendar = calendar;
            review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String data) {

    }


    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject getResponseSoapObj, SoapPrimitive getResponseSoapPrimitiveObj, String responseString, int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        // Both user-list replies go through the same parser, which hands its result back through
        // onParse with the same request code.
        if(106 == requestCode && responseStatus != null && getResponseSoapObj != null){
            ParserGetUserListRecord par = new ParserGetUserListRecord(getResponseSoapObj, requestCode, this);
            par.execute();

        }

        if(107 == requestCode && responseStatus != null && getResponseSoapObj != null){
            ParserGetUserListRecord par = new ParserGetUserListRecord(getResponseSoapObj, requestCode, this);
            par.execute();

        }
    }


    @Override
    public void onError(int requestCode, MobiException ex) {

    }

    @Override
    public void onParse(int requestCode, Response parsedResponse) {
        if (!isAdded()) {
            return;
        }
        // Either reply code turns the parsed users into caretaker spinner entries, replacing any
        // earlier list.
        if (106 == requestCode && parsedResponse != null) {
            ResponseGetUserListRecord responseGetRecordDataTable = (ResponseGetUserListRecord)parsedResponse;
            if (responseGetRecordDataTable != null) {
                caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(responseGetRecordDataTable.getListUsers());
            }
        }

        if (107 == requestCode && parsedResponse != null) {
            ResponseGetUserListRecord responseGetRecordDataTable = (ResponseGetUserListRecord)parsedResponse;
            if (responseGetRecordDataTable != null) {
                caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(responseGetRecordDataTable.getListUsers());
            }
        }
    }


    @Override
    public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser responseLoginUser, String OptionalSignDocPath) {
        if (!isAdded()) {
            return;
        }


        // The sign path is cleared first, so only a successful signature whose file exists leaves
        // a document to upload. The method is recorded before the file check, but
        // checkAndUploadReviewDocument still skips the upload while the path is empty.
        if (requestCode == ACTION_REVIEWER_LOGIN) {
            mReviewUserSignDocumentPath = "";
            if (responseLoginUser != null) {
                review_reviewername_edit_text.setText(responseLoginUser.UserDisplayName);
                // The review time is taken as the moment the confirmation finished, not a picked
                // date.
                reviewDateTimeCalendar =  Calendar.getInstance();
                review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));

                mReviewByUserMethod = method;
                if (method == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {

                    File tmpFile = new File(OptionalSignDocPath);
                    if (!tmpFile.exists()) {
                        return;
                    }
                    mReviewUserSignDocumentPath = OptionalSignDocPath;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the file picked through DOLSFileHelper; a cancelled pick or a missing URI leaves
        // the earlier selection unchanged.
        if (requestCode == PHOTOEDITOR_SELECTFILE_INTENT && resultCode == Activity.RESULT_OK) {
            if(data != null && data.getData() != null){
                Uri uri = data.getData();
                try {
                    byte[] file = MediaUtilFunctions.getBytes(getContext().getContentResolver().openInputStream(uri));
                    // The whole file is read into memory first; files of 10240000 bytes or more
                    // are rejected with a toast.
                    if(file.length < 10240000) {
                        String path = MediaUtilFunctions.getFilePathCompatibility(getActivity(), uri);
                        // When no file path can be resolved, the content's MIME type is used
                        // instead as the source of the extension.
                        path = Strings.isEmptyOrWhitespace(path) ? getContext().getContentResolver().getType(uri) : path;
                        String extension = MediaUtilFunctions.getFilenameFromFilePath(path);
                        // Takes the text after the last dot and puts a single dot in front of it.
                        // For "/x/report.pdf" this gives ".pdf" and a name such as
                        // "FILE_<millis>.pdf"; a name with no dot gives -1 from lastIndexOf, so
                        // the whole name becomes the extension.
                        extension = extension.substring(extension.lastIndexOf('.') + 1);
                        extension = extension.startsWith(".") ? extension : "." + extension;
                        fileName = "FILE_" + Calendar.getInstance().getTimeInMillis() + extension;
                        selectedFilename.setText(fileName + CommonFunctions.getFileSizeWithUnit(file.length));

                        // Tapping the label opens the picked URI in a matching document reader if
                        // one exists; otherwise it tries a plain view intent.
                        selectedFilename.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MediaUtilFunctions.getFilePathCompatibility(getContext(), uri);
                                Intent intent = DownloadFileUtils.getDocumentReaderIntent(requireContext(), uri);
                                if (intent != null) {
                                    if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                                        // A suitable activity is found, start it
                                        startActivity(intent);
                                    } else {
                                        // No suitable activity found to handle the intent
                                        Toast.makeText(requireContext(), "No suitable app found to view the file!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else{
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent1.setData(uri);
                                    startActivity(intent1);
                                }
                            }
                        });

                        try {
                            // The bytes are Base64-encoded and then encrypted; the result is sent
                            // as the file data on save. If encryption throws, fileName has already
                            // been set, but encodedString keeps its earlier value.
                            String userImagePath = Base64.encodeToString(file, Base64.DEFAULT);
                            encodedString = CommonFunctions.isNullOrEmpty(userImagePath) ? "" : CryptHelper.getCryptLibObj().encrypt(userImagePath);
                        } catch (Exception err) {
                            Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show();
                            android.util.Log.d(TAG, err.getMessage(), err);
                        }
                    }
                    else{
                        Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    android.util.Log.e(TAG, e.getMessage(), e);
                }
            }




        }


    }

      /**
       * Checks the fields in order and stops at the first failure, showing its message in an info
       * dialog. A renewal value that converts to 0 fails, as do an empty start or expiry date and
       * a missing file. fileName is set only by a pick in this session, so a file must be chosen
       * even when the loaded record already has one.
       */
      boolean isValidDOLS(){
        if(CommonUtils.convertInteger(edtRenew.getText().toString()) == 0) {
            KtCommonUtils.showInfoDialog(requireContext(), "", "Please enter Alert to Review DOLS", null);
            return false;
        }
        if(CommonUtils.converClienttoServer(startDateTime).length() == 0){
            KtCommonUtils.showInfoDialog(requireContext(), "", "Please enter Expiry date from", null);
            return false;
        }

        if(CommonUtils.converClienttoServer(endDateTime).length() == 0) {
            KtCommonUtils.showInfoDialog(requireContext(), "", "Please enter Expiry date to", null);
            return false;
        }

        if (Strings.isEmptyOrWhitespace(fileName)) {
            KtCommonUtils.showInfoDialog(requireContext(), "", "Please select file", null);
            return false;
        }

        // This passes if a role is chosen when Roles is checked, or at least one user is chosen
        // otherwise.
        if(rdgRoles.isChecked() ? selectedRole == 0 : Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)){
            KtCommonUtils.showInfoDialog(requireContext(), "", "Please select Alerted to", null);
            return false;
        }

        return true;
    }

    /**
     * The record is saved only after isValidDOLS passes; the request needs the resident's
     * reference number, so theResident must be set.
     */
    void saveDOLS(boolean saveDraft) {


        if (isValidDOLS()) {

            RequestSaveDOLSDetails saveData = new RequestSaveDOLSDetails(requireContext(), theResident.getPatientReferenceNo());


            // Converts the spinner position back to a status string, the reverse of
            // getDOLSPosition: 1 is Active, 2 is Inactive and anything else is Pending.
            if(spinDOLS.getSelectedItemPosition() == 1)
                saveData.setStatus("Active");
            else if(spinDOLS.getSelectedItemPosition() == 2)
                saveData.setStatus("Inactive");
            else
                saveData.setStatus("Pending");

            saveData.setActiveStatus(chkDOLS.isChecked() ? "Y": "N");
            saveData.setAuthorisedBy(CommonUtils.convertString(authorisedBy.getText().toString()));
            saveData.setStartDate(CommonUtils.converClienttoServer(startDateTime));
            saveData.setExpiryDate(CommonUtils.converClienttoServer(endDateTime));
            // The renewal text is passed through convertInteger so that a number, not the raw
            // text, is sent.
            saveData.setRenewduration(CommonUtils.convertInteger(edtRenew.getText().toString()) + "");
            saveData.setDolsReason(CommonUtils.convertString(dolsComment.getText().toString()));
            saveData.setAlertedTo(rdgRoles.isChecked() ? "R" : "U");
            saveData.setFilepath(CommonUtils.convertString(fileName));
            saveData.setFileData(CommonUtils.convertString(encodedString));
            // The same field carries the chosen role id when alerting a role, or the
            // comma-separated user ids otherwise.
            if(rdgRoles.isChecked())
                saveData.setAlertedToUsers(CommonUtils.convertString(selectedRole));
            else
                saveData.setAlertedToUsers(CommonUtils.convertString(selectedNextReviewByUserIDs));

            showProgressIndicator();
            log.debug(saveData);
            // The progress indicator shown above is hidden in onJSONResponse or onJSONError; the
            // completion callback forces a reload of the detail.
            DOLSHelper.saveDOLS(this, saveData,
                    () -> refreshMenuClicked());




        }

    }


}
