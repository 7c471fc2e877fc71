/*
 * Shows the staff training topics of one type for a chosen staff member as an expandable
 * checklist. It saves, resets or removes the ticked sub-topics through JSON web service calls.
 * onCreateView binds the views and requests the branch users; onParse turns the SOAP reply
 * (request code 106) into _arrUser and _arrStaffList, which fill the staff spinner, the reviewer
 * and observer spinners and the user name autocomplete. Picking a staff member stores its id in
 * MobiApplication.selectedStaffIdGlobal and requests the training list (137) and the staff record
 * (148). The list adapters and checkbox callbacks write ClientIsSelected flags into the objects in
 * _arrData, getSelectedTemplateDetail reads them to build the save (143), reset (144) and remove
 * (145) requests, and each callback first checks isAdded.
 */
package com.garvotia.cura.training.staff;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Serves as the callback target for JSON and SOAP web service replies, spinner activation,
 * checklist ticks, the confirmation dialog and the date picker, so the asynchronous results of
 * these components come back to this class and are told apart by request code, action key or
 * feature string.
 */
public class StaffTrainingGenericFragment extends MobiFragment implements JSONWebServiceInterface,
        CSpinner.CSpinnerListener,
        StaffTrainingListAdapter.IStaffTrainingListListener,
        UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface {


    /**
     * The training type is set here and kept in the arguments, where onCreateView restores it
     * after recreation. Instances must be created through this method.
     */
    public static StaffTrainingGenericFragment newInstance(eStaffTrainingType trainingType) {
        StaffTrainingGenericFragment fragment = new StaffTrainingGenericFragment();
        // Set directly as well as in the arguments, so the first onCreateView finds the field
        // non-null and skips reading the bundle; only a recreated instance relies on the bundle
        // copy.
        fragment._TrainingType = trainingType;
        Bundle args = new Bundle();
        args.putSerializable(ARG_TRAINING_TYPE, trainingType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also used as the fragment tag when the reset and remove confirmation dialogs are shown.
     */
    public static final String TAG = "StaffTrainingGenericFragment";
    /**
     * Bundle key under which newInstance stores the training type and onCreateView reads it back.
     */
    private static final String ARG_TRAINING_TYPE = "ARG_TRAINING_TYPE";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Detaching and attaching makes the fragment run onCreateView again, which repeats the
        // user load, the training list load and the permission check each time the page becomes
        // visible.
        if (isVisibleToUser) {
            // Re-attach so the view is rebuilt each time the page becomes visible
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * The chosen value decides the template code sent in loadData and the permission table checked
     * in handlePermission. StaffTrainingTypeTraining alone uses the alternative layout and list
     * adapter.
     */
    public enum eStaffTrainingType {
        StaffTrainingTypeOrientation,
        StaffTrainingTypeInduction,
        StaffTrainingTypeTraining
    }

    /**
     * Must be non-null by the time onCreateView reaches the layout choice, since equals is called
     * on it there; newInstance and the argument bundle are the two ways it gets set.
     */
    private eStaffTrainingType _TrainingType;

    /**
     * Headers shown in the list, kept to those with at least one sub topic; the adapters and
     * checkbox callbacks write ClientIsSelected into these same objects, and
     * getSelectedTemplateDetail reads them back.
     */
    private ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingHeader> _arrData = new ArrayList<>();
    /**
     * Unfiltered headers from the last training list reply, before headers without sub topics are
     * dropped.
     */
    private ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingHeader> _arrDataNew = new ArrayList<>();

    /**
     * Rows of the staff spinner, with the staff name as text and the StaffProfileID as a string
     * value; a row's index here is its spinner position, which setSelectedStaff relies on.
     */
    private ArrayList<SpinnerTextValueData> _arrStaffTextValue = new ArrayList<>();
    /**
     * Action keys handed to the date picker and returned to onDateTimePicker1SetAction, which
     * matches them to decide which of the four date fields the picked date belongs to.
     */
    private static final String ACTIION_KNOWLEDGE_DATE = "ACTIION_KNOWLEDGE_DATE";
    private static final String ACTIION_REVIEW_DATE = "ACTIION_REVIEW_DATE";
    private static final String ACTIION_OBSERVATION_DATE = "ACTIION_OBSERVATION_DATE";
    private static final String ACTIION_COMPLETED_DATE = "ACTIION_COMPLETED_DATE";

    /**
     * Feature strings passed to the confirmation dialog and compared in
     * onUtilityConfirmPositiveAction to pick reset or remove.
     */
    private static final String FEATURE_RESET = "Reset";
    private static final String FEATURE_REMOVE = "Remove";

    /**
     * Calendars behind the four date fields, set by the picker or by rebindSaveData and null until
     * then; each one seeds its picker, and saveData converts one only when its field has text.
     */
    Calendar calKnowledge, calReview, calObsevation, calCompleted;

    /**
     * Reviewer rows built from _arrUser by bindReviewBy; null until that runs, which validateSave
     * treats as no reviewer chosen.
     */
    ArrayList<SpinnerTextValueImageData> _arrSpinnerReviewBy;
    /**
     * Observer rows built the same way by bindObservationBy, with the same null check in
     * validateSave.
     */
    ArrayList<SpinnerTextValueImageData> _arrSpinnerObservedBy;
    /**
     * Staff entries rebuilt from the user list in onParse and turned into spinner rows by
     * bindStaffList.
     */
    private ArrayList<SDMStaff.DataContractStaffDetail> _arrStaffList = new ArrayList<>();

    /**
     * Branch users from the 106 reply, the source of the staff list, both reviewer and observer
     * lists and the user name suggestions.
     */
    private ArrayList<User> _arrUser = new ArrayList<>();

    /**
     * Adapter of the staff spinner; it stays null until bindStaffList finds at least one staff
     * entry, and setSelectedStaff uses that null to tell the list is not built.
     */
    SpinnerSimpleTextAdapter adapter;
    CSpinner spinReviewBy;
    CSpinner spinObservedBy;

    CSpinner spinStaff;

    /**
     * Shows _arrData; its adapter is set to null while a new list is loading.
     */
    ExpandableListView expLvData;

    Button btnReset, btnRemove, btnSave;

    ImageView imgSaveHide;

    /**
     * edtPassword holds the staff password sent with a save; the date fields show the calendars
     * above in the user's date format.
     */
    EditText edtKnowledgeDate, edtReviewDate, edtObservationDate, edtCompletedDate, edtPassword;
    ImageView imgKnowledgeDate, imgReviewDate, imgObservationDate, imgCompletedDate;


    /**
     * These two panels swap, so the save form and the training list are shown one at a time, never
     * both.
     */
    LinearLayout lltSavePanel, llContent;

    /**
     * Suggests branch users by name; a picked suggestion is replaced by that user's login name.
     */
    CustomAutoCompleteTextView edtUserName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the field is null, so the type is read back from the arguments.
        if (_TrainingType == null && getArguments() != null) {
            _TrainingType = (eStaffTrainingType) getArguments().getSerializable(ARG_TRAINING_TYPE);
        }
        View view = inflater.inflate(R.layout.layout_staff_traininglist, container, false);
        // The training type uses its own layout; both layouts must contain every id looked up
        // below, since the results are used directly.
        if (_TrainingType.equals(eStaffTrainingType.StaffTrainingTypeTraining)) {
            view = inflater.inflate(R.layout.layout_staff_training_list_new, container, false);
        }
        expLvData = (ExpandableListView) view.findViewById(R.id.expLvData);

        spinStaff = (CSpinner) view.findViewById(R.id.spinStaff);
        // Each spinner reports activation back to onCSpinnerActivated, which builds that spinner's
        // rows.
        spinStaff.listener = this;
        spinReviewBy = (CSpinner) view.findViewById(R.id.spinReviewBy);
        spinReviewBy.listener = this;
        spinObservedBy = (CSpinner) view.findViewById(R.id.spinObservedBy);
        spinObservedBy.listener = this;

        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnRemove = (Button) view.findViewById(R.id.btnRemove);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        imgSaveHide = (ImageView) view.findViewById(R.id.imgSaveHide);

        edtKnowledgeDate = (EditText) view.findViewById(R.id.edtKnowledgeDate);
        imgKnowledgeDate = (ImageView) view.findViewById(R.id.imgKnowledgeDate);

        edtReviewDate = (EditText) view.findViewById(R.id.edtReviewDate);
        imgReviewDate = (ImageView) view.findViewById(R.id.imgReviewDate);

        edtObservationDate = (EditText) view.findViewById(R.id.edtObservationDate);
        imgObservationDate = (ImageView) view.findViewById(R.id.imgObservationDate);

        edtCompletedDate = (EditText) view.findViewById(R.id.edtCompletedDate);
        imgCompletedDate = (ImageView) view.findViewById(R.id.imgCompletedDate);

        lltSavePanel = (LinearLayout) view.findViewById(R.id.lltSavePanel);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);

        edtUserName = (CustomAutoCompleteTextView) view.findViewById(R.id.edtUserName);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);

        btnSave.setOnClickListener(listenerSave);
        btnRemove.setOnClickListener(listenerRemove);
        btnReset.setOnClickListener(listenerReset);

        imgSaveHide.setOnClickListener(listenerHideSave);

        // The view starts on the training list with the save form hidden.
        lltSavePanel.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);

        // loadStaffList and loadUsers both ask for the branch users; onParse handles each reply
        // and fills the staff list and the user lists together.
        loadStaffList();
        // loadData clears the list and then sends nothing unless the staff spinner is activated
        // with a non-zero selection.
        loadData();
        loadUsers();
        handleDateListners();

        // Runs after the buttons are bound, since it only changes their visibility.
        handlePermission();

        int residentId = MobiApplication.selectedStaffIdGlobal;
        // Suggestions start after the first typed character.
        edtUserName.setThreshold(1);
        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View arg1, int index, final long id) {
                try {

                    // The adapter's items are User objects, so the picked row can be read back as
                    // the user.
                    User selectedUser = (User) adapterView.getAdapter().getItem(index);
                    if (selectedUser != null) {
                        // The field is overwritten with the login name from the user's map, which
                        // saveData later sends as staffUserName.
                        String userLogin = selectedUser.getMapUser().get("UserName");
                        edtUserName.setText(CommonUtils.convertString(userLogin));
                    }
                } catch (Exception e) {

                }
            }
        });

        return view;
    }

    /**
     * All three buttons are shown first, then hidden per type when the matching permission is
     * missing. Save needs the add permission, while Reset and Remove share the delete permission.
     * INVISIBLE keeps their space in the layout, and a null type leaves all three visible.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);
        btnRemove.setVisibility(View.VISIBLE);
        btnReset.setVisibility(View.VISIBLE);
        if (_TrainingType == eStaffTrainingType.StaffTrainingTypeInduction) {
            if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFFTRAINING_INDUCTION")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
            if (!PermissionHelper.GeneralMenuCanDelete("TABL_G_STAFFTRAINING_INDUCTION")) {
                btnRemove.setVisibility(View.INVISIBLE);
                btnReset.setVisibility(View.INVISIBLE);
            }
        } else if (_TrainingType == eStaffTrainingType.StaffTrainingTypeOrientation) {
            if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFFTRAINING_ORIENTATION")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
            if (!PermissionHelper.GeneralMenuCanDelete("TABL_G_STAFFTRAINING_ORIENTATION")) {
                btnRemove.setVisibility(View.INVISIBLE);
                btnReset.setVisibility(View.INVISIBLE);
            }
        } else if (_TrainingType == eStaffTrainingType.StaffTrainingTypeTraining) {
            if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFFTRAINING_TRAINING")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
            if (!PermissionHelper.GeneralMenuCanDelete("TABL_G_STAFFTRAINING_TRAINING")) {
                btnRemove.setVisibility(View.INVISIBLE);
                btnReset.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reloads only the training list; users and the staff spinner are not fetched again.
     */
    public void refreshMenuClicked() {
        loadData();
    }

    private void loadUsers() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    /**
     * Requests the selected staff member's record as request 148, so onJSONResponse can fill the
     * user name field with that member's login.
     */
    private void loadSelectedStaffDetail() {
        showProgressIndicator();
        // The chained assignment writes the selected staff id into the global as well as the
        // local, so setSelectedStaff and later screens see the same choice.
        int staffId = MobiApplication.selectedStaffIdGlobal = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        SDMStaff.SDMStaffGet requestObj = new SDMStaff.SDMStaffGet(getActivity());
        requestObj.staffID = staffId;
        requestObj.staffTypeID = SDMStaff.SDMStaffGet.STAFF_INTERNALSTAFF;

        ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getActivity());
        if (userDetails != null) {
            // The branch id comes from the logged-in user's stored details; without them the
            // request keeps whatever default the request object has.
            requestObj.branchID = CommonFunctions.getIntValue(userDetails.getUserBranchID());
        }
        JSONWebService.doGetStaffDetail(148, this, requestObj, NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * Shows the progress indicator and asks for the branch users; the reply comes through
     * onResponse and onParse rather than onJSONResponse.
     */
    void loadStaffList() {
        showProgressIndicator();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    void loadData() {
        // The list and _arrData are cleared first, so an early return below, or a reply with no
        // rows, leaves an empty list instead of the previous staff member's topics.
        expLvData.setAdapter((ExpandableListAdapter) null);
        _arrData = new ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingHeader>();
        // Template code sent to the server, chosen by training type; it stays empty if the type
        // matches none.
        String stringOT = "";
        if (_TrainingType == eStaffTrainingType.StaffTrainingTypeOrientation) {
            stringOT = "Orientation";
        } else if (_TrainingType == eStaffTrainingType.StaffTrainingTypeInduction) {
            stringOT = "Induction";
        } else if (_TrainingType == eStaffTrainingType.StaffTrainingTypeTraining) {
            stringOT = "Training";
        }
        if (!spinStaff.isActivated) {
            return;
        }
        int staffId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        // A staff id of 0 is treated as no staff chosen, and no request is sent.
        if (staffId == 0) {
            return;
        }
        SDMStaffTrainingContainer.SDMStaffTrainingDetailGet requestObj = new SDMStaffTrainingContainer.SDMStaffTrainingDetailGet(getActivity());
        requestObj.templateCode = stringOT;
        requestObj.staffID = staffId;

        showProgressIndicator();
        // Request code 137; onJSONResponse filters and binds the reply.
        JSONWebService.doGetStaffTrainingData(137, this, requestObj, NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * Only asks for confirmation; the removal itself runs from onUtilityConfirmPositiveAction once
     * OK is tapped.
     */
    void removeTraining() {
        UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessagetoremove), FEATURE_REMOVE, "OK", "Cancel", this).show(getActivity().getSupportFragmentManager(), StaffTrainingGenericFragment.TAG);
    }


    /**
     * Sends the ticked sub-topic details as a JSON array with request code 145, and returns
     * without notice when no staff is chosen or nothing is ticked. For example, two ticked
     * sub-topics give a two-element array. A reply with Result above 0 reloads the list.
     */
    void removeTrainingConfirmed() {

        if (!spinStaff.isActivated) {
            return;
        }
        int staffId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        if (staffId == 0) {
            return;
        }

        ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> arrSelectedStaffTrainingDetails = getSelectedTemplateDetail();
        if (arrSelectedStaffTrainingDetails.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        String trainingDetailJson = gson.toJson(arrSelectedStaffTrainingDetails);

        SDMStaffTrainingContainer.SDMStaffTrainingRemove requestObj = new SDMStaffTrainingContainer.SDMStaffTrainingRemove(getActivity());
        requestObj.staffID = staffId;
        requestObj.trainingTemplates = CommonFunctions.convertToString(trainingDetailJson);
        JSONWebService.doRemoveTraining(145, this, requestObj);
    }

    /**
     * Only asks for confirmation; resetTrainingConfirmed runs from onUtilityConfirmPositiveAction
     * once OK is tapped.
     */
    void resetTraining() {
        UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessagetoreset), FEATURE_RESET, "OK", "Cancel", this).show(getActivity().getSupportFragmentManager(), StaffTrainingGenericFragment.TAG);
    }

    /**
     * Same guards and payload as removeTrainingConfirmed, but sent as a reset with request code
     * 144.
     */
    void resetTrainingConfirmed() {

        if (!spinStaff.isActivated) {
            return;
        }
        int staffId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        if (staffId == 0) {
            return;
        }

        ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> arrSelectedStaffTrainingDetails = getSelectedTemplateDetail();
        if (arrSelectedStaffTrainingDetails.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        String trainingDetailJson = gson.toJson(arrSelectedStaffTrainingDetails);

        SDMStaffTrainingContainer.SDMStaffTrainingReset requestObj = new SDMStaffTrainingContainer.SDMStaffTrainingReset(getActivity());
        requestObj.staffID = staffId;
        requestObj.trainingTemplates = CommonFunctions.convertToString(trainingDetailJson);
        JSONWebService.doResetTraining(144, this, requestObj);
    }

    /**
     * Closes the save form without saving; the entered dates, reviewers and credentials stay in
     * their fields for the next opening.
     */
    View.OnClickListener listenerHideSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lltSavePanel.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Works in two taps: with the form hidden it opens the form and fills it from the first ticked
     * sub-topic; with the form visible it validates and saves. With three ticked sub-topics, the
     * form shows the dates and reviewers of the first one in list order, but the save sends all
     * three with those values.
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lltSavePanel.getVisibility() == View.VISIBLE) {
                saveData();
            } else {
                llContent.setVisibility(View.GONE);
                lltSavePanel.setVisibility(View.VISIBLE);

                ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> arrSelectedStaffTrainingDetails = getSelectedTemplateDetail();
                if (arrSelectedStaffTrainingDetails.size() > 0) {
                    rebindSaveData(arrSelectedStaffTrainingDetails.get(0));
                }
            }
        }
    };

    View.OnClickListener listenerRemove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeTraining();
        }
    };

    View.OnClickListener listenerReset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetTraining();
        }
    };

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: knowledge date,
     * reviewer, observer, user name, then password. Review, observation and completed dates may
     * stay empty. A reviewer or observer counts as chosen only when its spinner is activated and
     * its row list has been built.
     */
    boolean validateSave() {
        if (CommonFunctions.isEditorNullOrEmpty(edtKnowledgeDate)) {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_knowledgedate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (!spinReviewBy.isActivated || _arrSpinnerReviewBy == null) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_reviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (!spinObservedBy.isActivated || _arrSpinnerObservedBy == null) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_observationby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }

        if (CommonFunctions.isEditorNullOrEmpty(edtUserName)) {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_staffusername);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (CommonFunctions.isEditorNullOrEmpty(edtPassword)) {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_staffpassword);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        return true;
    }

    /**
     * Copies one sub-topic's server dates and reviewer values into the form, and a null argument
     * leaves the form untouched. An empty server date leaves the matching calendar as it was, so
     * its field then shows the earlier calendar's date.
     */
    void rebindSaveData( SDMStaffTrainingContainer.DataContractStaffTrainingDetail selectedDetail) {
        if(selectedDetail==null){
            return;
        }

        try {
            String completedDate = CommonFunctions.convertToString(selectedDetail.CompletedDate);
            String reviewDate = CommonFunctions.convertToString(selectedDetail.ReviewDate);
            String observationDate = CommonFunctions.convertToString(selectedDetail.ObservationDate);
            String knowledgeDate = CommonFunctions.convertToString(selectedDetail.KnowledgeDate);

            String reviewBy =  CommonFunctions.convertToString(selectedDetail.ReviewBy);
            String observationBy =  CommonFunctions.convertToString(selectedDetail.ObservationBy);

            if (!CommonFunctions.isNullOrEmpty(completedDate)) {
                calCompleted = CommonUtils.convertServerDateTimeStringToCalendar(completedDate);
            }
            if (!CommonFunctions.isNullOrEmpty(reviewDate)) {
                calReview = CommonUtils.convertServerDateTimeStringToCalendar(reviewDate);
            }
            if (!CommonFunctions.isNullOrEmpty(observationDate)) {
                calObsevation = CommonUtils.convertServerDateTimeStringToCalendar(observationDate);
            }
            if (!CommonFunctions.isNullOrEmpty(knowledgeDate)) {
                calKnowledge = CommonUtils.convertServerDateTimeStringToCalendar(knowledgeDate);
            }

            try{
                // Any exception while formatting skips the remaining fields of this block, but the
                // spinner selections below still run.
                edtCompletedDate.setText(CommonUtils.getFormattedDate(calCompleted, CommonFunctions.getUserDateFormat()));
                edtReviewDate.setText(CommonUtils.getFormattedDate(calReview, CommonFunctions.getUserDateFormat()));
                edtObservationDate.setText(CommonUtils.getFormattedDate(calObsevation, CommonFunctions.getUserDateFormat()));
                edtKnowledgeDate.setText(CommonUtils.getFormattedDate(calKnowledge, CommonFunctions.getUserDateFormat()));
            }catch (Exception e){

            }


            // Selects the reviewer and observer rows whose value matches the stored strings.
            CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinReviewBy,  reviewBy);
            CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinObservedBy, observationBy);
        }catch (Exception e){

        }
    }

    /**
     * Validates the form, collects every ticked sub-topic and sends them with request code 143,
     * along with one shared set of dates, reviewers and the staff credentials.
     */
    void saveData() {

        if (!validateSave()) {
            return;
        }
        ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> arrSelectedStaffTrainingDetails = getSelectedTemplateDetail();
        if (arrSelectedStaffTrainingDetails.size() == 0) {
            // The form fields are validated before this check, so an empty selection is reported
            // only once the form itself is complete.
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Training Data");
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return;
        }

        int staffId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        String reviewBy = SpinnerTextValueImageData.getSelectedValue(spinReviewBy, _arrSpinnerReviewBy);
        String obervationBy = SpinnerTextValueImageData.getSelectedValue(spinObservedBy, _arrSpinnerObservedBy);
        String userName = CommonFunctions.getEditTextValue(edtUserName);
        String password = CommonFunctions.getEditTextValue(edtPassword);
        // The password is encrypted before it is placed in the request; the plain text stays only
        // in the field.
        password = CryptHelper.getCryptLibObj().encrypt(password);

        String knowledgeDate = "";
        // An empty field is sent as an empty string; a filled field sends its calendar converted
        // to the server format.
        if (!CommonFunctions.isEditorNullOrEmpty(edtKnowledgeDate)) {
            knowledgeDate = CommonUtils.converClienttoServer(calKnowledge);
        }
        String reviewDate = "";
        if (!CommonFunctions.isEditorNullOrEmpty(edtReviewDate)) {
            reviewDate = CommonUtils.converClienttoServer(calReview);
        }
        String observationDate = "";
        if (!CommonFunctions.isEditorNullOrEmpty(edtObservationDate)) {
            observationDate = CommonUtils.converClienttoServer(calObsevation);
        }
        String completedDate = "";
        if (!CommonFunctions.isEditorNullOrEmpty(edtCompletedDate)) {
            completedDate = CommonUtils.converClienttoServer(calCompleted);
        }

        Gson gson = new Gson();
        String trainingDetailJson = gson.toJson(arrSelectedStaffTrainingDetails);


        SDMStaffTrainingContainer.SDMStaffTrainingSave requestObj = new SDMStaffTrainingContainer.SDMStaffTrainingSave(getActivity());
        requestObj.staffID = staffId;

        requestObj.trainingTemplates = trainingDetailJson;
        requestObj.reviewBy = reviewBy;
        requestObj.observationBy = obervationBy;
        requestObj.staffUserName = userName;
        requestObj.staffUserPassword = password;
        requestObj.observationDate = observationDate;
        requestObj.completedDate = completedDate;
        requestObj.reviewDate = reviewDate;
        requestObj.knowledgeDate = knowledgeDate;

        requestObj.trainingTemplates = CommonFunctions.convertToString(trainingDetailJson);
        showProgressIndicator();
        // A rejected staff login comes back through onJSONError with the E001LF message. A reply
        // with Result above 0 reloads the list, which also closes the form.
        JSONWebService.doSaveTraining(143, this, requestObj);
    }

    /**
     * Walks _arrData in order and collects every sub-topic whose ClientIsSelected is set, skipping
     * headers without sub topics; the header's own flag is not read. For example, header A with
     * sub-topics 1 (ticked) and 2, and header B with 3 (ticked), gives [1, 3]. The list holds the
     * same objects as _arrData and is empty when nothing is ticked.
     */
    private ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> getSelectedTemplateDetail() {
        ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> arrSelectedStaffTrainingDetails = new ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail>();
        for (SDMStaffTrainingContainer.DataContractStaffTrainingHeader trainingHeaderData : _arrData) {
            if (trainingHeaderData.SubTopicDetails == null) {
                continue;
            }
            for (SDMStaffTrainingContainer.DataContractStaffTrainingDetail trainingData : trainingHeaderData.SubTopicDetails) {
                if (trainingData.ClientIsSelected) {
                    arrSelectedStaffTrainingDetails.add(trainingData);
                }
            }

        }
        return arrSelectedStaffTrainingDetails;
    }

    /**
     * Builds reviewer rows from _arrUser with UserDisplayName and UserName as the keys to read,
     * and passes the spinner's activation state and a hint text to the adapter. Runs on activation
     * and again after each user load; a null user list clears the adapter.
     */
    void bindReviewBy() {
        if (_arrUser != null) {
            _arrSpinnerReviewBy = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(_arrUser, "UserDisplayName", "UserName");
            SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getActivity(), _arrSpinnerReviewBy, spinReviewBy.isActivated, "Review By");
            spinReviewBy.setAdapter(adapter);
        } else {
            spinReviewBy.setAdapter(null);
        }
    }

    /**
     * Same as bindReviewBy for the observer spinner, with its own row list.
     */
    void bindObservationBy() {
        if (_arrUser != null) {
            _arrSpinnerObservedBy = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(_arrUser, "UserDisplayName", "UserName");
            SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getActivity(), _arrSpinnerObservedBy, spinObservedBy.isActivated, "Observed By");
            spinObservedBy.setAdapter(adapter);
        } else {
            spinObservedBy.setAdapter(null);
        }
    }

    /**
     * Turns _arrStaffList into spinner rows, restores the shared staff selection and installs the
     * selection listener. An empty or null staff list changes nothing, leaving any earlier adapter
     * and rows in place.
     */
    void bindStaffList() {

        if (_arrStaffList != null && _arrStaffList.size() != 0) {

            _arrStaffTextValue = new ArrayList<>();
            CryptHelper.getCryptLibObj();
            // When the logged-in user may only access residents by location, the list is cut down
            // to that user's own entry.
            boolean isFilterStaffByLogin = SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation();
            String loginUser = SharedPreferenceUtils.getUserDetails(getContext()).getUserName();
            for (SDMStaff.DataContractStaffDetail staffdataData : _arrStaffList) {

                SpinnerTextValueData staffData = new SpinnerTextValueData();
                staffData.text = CommonFunctions.convertToString(staffdataData.StaffName);
                staffData.value = CommonFunctions.convertToString(staffdataData.StaffProfileID);

                // When filtering by login, only the logged-in user's own entry is listed
                if (isFilterStaffByLogin) {
                    // The match ignores case, so a login of ABC matches a staff user name of abc.
                    if (loginUser.equalsIgnoreCase(staffdataData.StaffUserName)) {
                        _arrStaffTextValue.add(staffData);
                    }
                } else {
                    _arrStaffTextValue.add(staffData);
                }

            }
            // Setting the field here is what lets setSelectedStaff tell the list is built.
            adapter = new SpinnerSimpleTextAdapter(getActivity(), _arrStaffTextValue, spinStaff.isActivated);
            spinStaff.setAdapter(adapter);

            // The global staff id is shared across screens, so an earlier choice is reselected
            // here; the value -111 skips this step.
            if (MobiApplication.selectedStaffIdGlobal != -111) {
                setSelectedStaff(MobiApplication.selectedStaffIdGlobal);
            }


            spinStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picks made while the spinner is not activated are ignored.
                    if (!spinStaff.isActivated) {
                        return;
                    }
                    // The global id is updated before loadData and loadSelectedStaffDetail read
                    // the selection, so the training list (137) and the staff record (148) follow
                    // the new pick.
                    MobiApplication.selectedStaffIdGlobal = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
                    loadData();

                    loadSelectedStaffDetail();
                }
            });
        }
    }

    /**
     * Rebuilds the list adapter over _arrData: the training type uses
     * StaffTrainingListAdapterOnly, the other types StaffTrainingListAdapter. Both get this
     * fragment as listener, so ticks come back to the SelectChanged callbacks and change the same
     * objects in _arrData.
     */
    void bindData() {

        if (_arrData != null) {
            if (_TrainingType.equals(eStaffTrainingType.StaffTrainingTypeTraining)) {
                StaffTrainingListAdapterOnly mAdapter = new StaffTrainingListAdapterOnly(getActivity(), this, _arrData);
                expLvData.setAdapter(mAdapter);
                expLvData.setGroupIndicator(null);
            } else {
                StaffTrainingListAdapter mAdapter = new StaffTrainingListAdapter(getActivity(), this, _arrData);
                expLvData.setAdapter(mAdapter);
                expLvData.setGroupIndicator(null);
            }
        } else {
            expLvData.setAdapter((ExpandableListAdapter) null);

        }
    }

    /**
     * Builds a spinner's rows only once it reports activation, since each adapter is made with the
     * spinner's activation state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == spinStaff) {
            bindStaffList();
        } else if (cSpinner == spinReviewBy) {
            bindReviewBy();
        } else if (cSpinner == spinObservedBy) {
            bindObservationBy();
        }
    }

    /**
     * Selects the spinner row whose value is the given staff profile id, building the list first if
     * no adapter exists yet. If nothing matches, the selection stays as it is.
     */
    void setSelectedStaff(int staff) {
        if (adapter == null) {
            bindStaffList();
        }
        if (_arrStaffList == null) {
            return;
        }
        // Still null when the staff list was empty, so there is nothing to select.
        if (adapter == null) {
            return;
        }
        try {
            for (int i = 0; i < _arrStaffTextValue.size(); i++) {
                if (staff == CommonFunctions.getIntValue(_arrStaffTextValue.get(i).value)) {
                    // The loop index into _arrStaffTextValue is used directly as the spinner position.
                    spinStaff.selectByIndex(i);
                    // Redraws the spinner so the new selection shows.
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("TAG", e.getMessage(), e);
        }
    }

    @Override
    public void onError(int requestCode, MobiException ex) {
    }

    /**
     * Finds the first header with the given TopicID, sets its flag and each of its sub-topics to
     * the new state, then rebuilds the list so the children show it. After the 137 filter, every
     * header in _arrData has sub topics, so the early return does not skip the rebuild. An unknown
     * TopicID changes nothing but still rebuilds.
     */
    @Override
    public void StaffTrainingHeaderSelectChanged(int code, boolean isChecked) {

        if (_arrData == null) {
            return;
        }

        for (SDMStaffTrainingContainer.DataContractStaffTrainingHeader data : _arrData) {
            if (data.TopicID == code) {
                data.ClientIsSelected = isChecked;

                if (data.SubTopicDetails == null) {
                    return;
                }

                for (SDMStaffTrainingContainer.DataContractStaffTrainingDetail detailData : data.SubTopicDetails) {
                    detailData.ClientIsSelected = isChecked;
                }
                break;
            }
        }
        bindData();
    }

    /**
     * Sets the flag on every sub-topic with the given SubTopicID across all headers, without
     * rebuilding the list or changing any header's flag; an unknown id changes nothing.
     */
    @Override
    public void StaffTrainingDetailSelectChanged(int code, boolean isChecked) {
        if (_arrData == null) {
            return;
        }
        for (SDMStaffTrainingContainer.DataContractStaffTrainingHeader data : _arrData) {

            if (data.SubTopicDetails == null) {
                return;
            }
            for (SDMStaffTrainingContainer.DataContractStaffTrainingDetail detailData : data.SubTopicDetails) {
                if (detailData.SubTopicID == code) {
                    detailData.ClientIsSelected = isChecked;
                }
            }
        }
    }

    /**
     * Dispatches on the feature string the dialog was opened with; any other string is ignored.
     */
    @Override
    public void onUtilityConfirmPositiveAction(String feature) {

        if (CommonFunctions.ifStringsSame(feature, FEATURE_REMOVE)) {
            removeTrainingConfirmed();
        } else if (CommonFunctions.ifStringsSame(feature, FEATURE_RESET)) {
            resetTrainingConfirmed();
        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String feature) {

    }

    /**
     * Wires each calendar icon to open the date picker with its action key, title and current
     * calendar. The picker's listener is a static field, so each click points it at this fragment
     * right before showing, and the last fragment to open a picker gets the result.
     */
    void handleDateListners() {
        View.OnClickListener listenerKnowledgeDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTIION_KNOWLEDGE_DATE, "Knowledge Date", calKnowledge);
            }
        };
        View.OnClickListener listenerReviewDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTIION_REVIEW_DATE, "Review Date", calReview);
            }
        };
        View.OnClickListener listenerObservationDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTIION_OBSERVATION_DATE, "Observation Date", calObsevation);
            }
        };
        View.OnClickListener listenerCompletedDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTIION_COMPLETED_DATE, "Completed Date", calCompleted);
            }
        };

        imgKnowledgeDate.setOnClickListener(listenerKnowledgeDate);
        imgReviewDate.setOnClickListener(listenerReviewDate);
        imgObservationDate.setOnClickListener(listenerObservationDate);
        imgCompletedDate.setOnClickListener(listenerCompletedDate);
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    /**
     * Matches the returned action key without regard to case, stores the calendar for saveData and
     * shows it in the user's date format; an unknown key is ignored.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String action) {
        if (action.equalsIgnoreCase(ACTIION_KNOWLEDGE_DATE)) {
            calKnowledge = cal;
            edtKnowledgeDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        } else if (action.equalsIgnoreCase(ACTIION_REVIEW_DATE)) {
            calReview = cal;
            edtReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        } else if (action.equalsIgnoreCase(ACTIION_OBSERVATION_DATE)) {
            calObsevation = cal;
            edtObservationDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        } else if (action.equalsIgnoreCase(ACTIION_COMPLETED_DATE)) {
            calCompleted = cal;
            edtCompletedDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
    }

    /**
     * Handles SOAP replies, but only request code 106, the branch user list, which goes to a
     * parser whose result arrives in onParse.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response, SoapPrimitive responseString, String result, int requestCode) {
        // Replies can arrive after the fragment is detached, for example after the re-attach in
        // setUserVisibleHint, so they are dropped before any view or context is used.
        if (!isAdded()) {
            return;
        }

        switch (requestCode) {
            case 106:
                if (responseStatus != null && response != null) {
                    ParserGetUserListRecord parser = new ParserGetUserListRecord(response, requestCode, this);
                    parser.execute();
                }
                break;
        }
    }

    @Override
    public void onParse(int requestCode, Response resp) {
        if (!isAdded()) {
            return;
        }

        switch (requestCode) {
            case 106:

                // The parsed users replace _arrUser, then each user's map is copied into a staff
                // entry.
                if (resp != null) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) resp;
                    if (response != null) {
                        _arrUser = response.getListUsers();

                        //convert user to stafflist for name
                        ArrayList<SDMStaff.DataContractStaffDetail> arrStaffList = new ArrayList<SDMStaff.DataContractStaffDetail>();

                        // One staff entry per user, in reply order, so the staff spinner lists
                        // users in that order.
                        for (User userdata : _arrUser) {
                            SDMStaff.DataContractStaffDetail staffdata = new SDMStaff.DataContractStaffDetail();
                            HashMap<String, String> mapUsersDetail = userdata.getMapUser();
                            String displayName = CommonFunctions.convertToString(mapUsersDetail.get("UserDisplayName"));
                            int userID = CommonFunctions.getIntValue(mapUsersDetail.get("UserID"));
                            int staffProfileId = CommonFunctions.getIntValue(mapUsersDetail.get("StaffProfileID"));
                            String imageAccessURL = CommonFunctions.convertToString(mapUsersDetail.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUsersDetail.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUsersDetail.get("IsInGroup"));
                            String loginUserName = mapUsersDetail.get("UserName");
                            staffdata.StaffName = displayName;
                            // StaffID takes the UserID, while StaffProfileID keeps the profile id.
                            // The spinner value, which setSelectedStaff matches, is built from
                            // StaffProfileID.
                            staffdata.StaffID = userID;
                            staffdata.StaffProfileID = staffProfileId;
                            staffdata.StaffIDNumber = "";
                            staffdata.DateOfBirth = "";
                            staffdata.StaffUserName = loginUserName;
                            staffdata.PhotoServiceURL = imageAccessURL;
                            arrStaffList.add(staffdata);
                        }
                        // The staff spinner, both reviewer spinners and the autocomplete are all
                        // rebuilt from this one reply.
                        _arrStaffList = arrStaffList;
                        bindStaffList();
                        bindReviewBy();
                        bindObservationBy();

                        // ArrayList.clone is a shallow copy: the autocomplete gets its own list
                        // but the same User objects.
                        ArrayList<User> mListUsers = (ArrayList<User>) _arrUser.clone();
                        AutoCompleteTextViewCustomAdapterUser adapterUserFilter = new AutoCompleteTextViewCustomAdapterUser(requireContext(), mListUsers);
                        edtUserName.setAdapter(adapterUserFilter);
                    }
                }
                break;
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonToParse, int requestCode) {

        if (!isAdded()) {
            return;
        }

        // The indicator is hidden for every request code, success or not, before the reply is
        // examined.
        hideProgressIndicator();

        switch (requestCode) {

            case 148:
                // Fills the user name field with the login of the first staff record in the reply.
                if (status != null && status.isSuccess()) {
                    Gson gson = new Gson();
                    SDMStaff.SDMStaffGet.ParserGetTemplate parsedData = gson.fromJson(jsonToParse, SDMStaff.SDMStaffGet.ParserGetTemplate.class);
                    if (parsedData != null && parsedData.Result != null) {

                        ArrayList<SDMStaff.DataContractStaffDetail> arrStaffData= parsedData.Result;
                        if(arrStaffData.size()>0){
                            SDMStaff.DataContractStaffDetail data= arrStaffData.get(0);
                            edtUserName.setText(CommonFunctions.convertToString(data.StaffUserName));
                        }
                    }
                }
                break;
            case 137:
                // A successful list reply replaces _arrData with the headers that have sub topics,
                // rebinds the list and returns to the list view, closing any open save form.
                if (status != null && status.isSuccess()) {
                    Gson gson = new Gson();
                    SDMStaffTrainingContainer.SDMStaffTrainingDetailGet.ParserGetTemplate parsedData = gson.fromJson(jsonToParse, SDMStaffTrainingContainer.SDMStaffTrainingDetailGet.ParserGetTemplate.class);
                    // An empty or unsuccessful result leaves _arrData empty, as loadData cleared
                    // it along with the adapter, so no previous list feeds
                    // getSelectedTemplateDetail.
                    if (parsedData != null && parsedData.Result != null && parsedData.Result.size() > 0) {
                        _arrDataNew = parsedData.Result;
                        _arrData = new ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingHeader>();
                        // Only headers that have sub topics are shown
                        for (int i = 0; i < _arrDataNew.size(); i++) {
                            if (_arrDataNew.get(i).SubTopicDetails != null && _arrDataNew.get(i).SubTopicDetails.size() > 0) {
                                _arrData.add(_arrDataNew.get(i));
                            }
                        }
                        bindData();
                        lltSavePanel.setVisibility(View.GONE);
                        llContent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Remove, reset and save replies share one rule: success with Result above 0 reloads
            // the list; otherwise the screen stays as it is.
            case 145:
                if (status != null && status.isSuccess()) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong parsedData = gson.fromJson(jsonToParse, ResponseModel.SaveRecordReturnsLong.class);
                    if (parsedData.Result > 0) {
                        loadData();
                    }
                }
                break;
            case 144:
                if (status != null && status.isSuccess()) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong parsedData = gson.fromJson(jsonToParse, ResponseModel.SaveRecordReturnsLong.class);
                    if (parsedData.Result > 0) {
                        loadData();
                    }
                }
                break;
            case 143:
                if (status != null && status.isSuccess()) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong parsedData = gson.fromJson(jsonToParse, ResponseModel.SaveRecordReturnsLong.class);
                    if (parsedData.Result > 0) {
                        loadData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the indicator for every failed request; only a save failure with E001LF shows a
     * message, naming the selected staff member.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        // "E001LF": the staff credentials entered for saving were rejected
        if (requestCode == 143 && status != null && !status.isSuccess()
                && CommonFunctions.ifStringsSame(status.getMessage(), "E001LF")) {
            String staffName = SpinnerTextValueData.getSelectedText(spinStaff);
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_loginfailedforstaff, staffName));
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Builds a login request holding TokenID, ClientTypeID, UserName and Password and sends it as
     * request code 108; nothing is sent when the fragment is detached.
     */
    void callWSEndorsementLogin(String userName, String password) {

        if (!isAdded()) {
            return;
        }

        JSONObject jsonObjSend = new JSONObject();
        try {
            String tokenUUID = SharedPreferenceUtils.getTokenId(getActivity());
            jsonObjSend.accumulate("TokenID", tokenUUID);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("UserName", userName);
            jsonObjSend.accumulate("Password", password);
            String jsonToSend = jsonObjSend.toString();
            JSONWebService.doLoginForEndorsement(108, getActivity(), this, jsonToSend);
        } catch (JSONException e) {
        }
    }
}
