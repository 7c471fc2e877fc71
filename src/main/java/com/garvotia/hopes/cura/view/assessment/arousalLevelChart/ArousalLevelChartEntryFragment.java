/*
 * Hosts the entry form for a resident's arousal level chart, where each row holds one arousal
 * level with its selected behaviours, selected responses and free-text extras. Row data lives in
 * itemMap, keyed by an int that is also stored as the tag on each row widget, with viewHolderMap
 * and viewMap holding the widgets and row root under the same key. Rows come from edit data in
 * onCreateView or from the add button, and listeners write user input back into itemMap. The save
 * buttons run isValidData and then saveData, which posts every form in itemMap. onJSONResponse
 * then keeps the returned record ID so that later saves update that record.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ArousalLevelChartEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, MultiSelectionBehavioursDialog.Listener, MultiSelectionResponsesDialog.Listener {

    /**
     * Tag passed to the date picker and info dialogs, and used for logging in selectNextReviewBy.
     */
    public static String TAG = "ArousalLevelChartEntryFragment";
    /**
     * Action tags handed to the date picker and compared in onDateTimePicker1SetAction to tell
     * which date field the picked value belongs to.
     */
    private final static String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private final static String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    //#region Variable
    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    SpinnerSimpleTextAdapter spinnerAdapter;
    SpinnerSimpleTextAdapter arousalLevelAdapter;
    /**
     * Level, behaviour and response lookups come from the fragment arguments. BehaviourList and
     * ResponseList also carry the isSelected flags that the multi-selection dialogs read, so those
     * flags are shared scratch state for all rows.
     */
    public ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList;
    public ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList;
    public ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList;
    /**
     * Not assigned anywhere in this class.
     */
    public ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> HistoryList;

    boolean isDraft;
    /**
     * Set by saveData to the kind of save last sent.
     */
    boolean isSaveAsDraft;
    String loginUserBranch;
    CryptLib cryptLib;
    /**
     * Record being edited, or null for a new chart. Its ItemList is loaded into itemMap under keys
     * 0..n-1 before bindEditData draws the rows.
     */
    public SDMArousalLevelChart.SDMArousalLevelChartDCFormList editData;
    LayoutInflater inflater;


    //endregion

    //#region widgets
    ScrollView scrollView;
    LinearLayout headerLayout;
    TextView lblLastUpdated;
    EditText edtAssessmentDateTime, edtNextReviewDate;
    ImageView imgAssessmentDate, imgNextReviewDate;
    CSpinner spinNextReviewBy, spinNextReviewType;
    Button btnHistory;
    LinearLayout dynamicLayout;

    FloatingActionButton add;
    Button btnCancel, btnClear, btnSaveDraft, btnSaveAsNew, btnSave;
    //endregion

    public ArousalLevelChartEntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<UserModel> userModelList, ArrayList<SDMArousalLevelChart.ArousalLevelDetail> arousalLevelList, ArrayList<SDMArousalLevelChart.BehaviourDetail> behaviourList, ArrayList<SDMArousalLevelChart.ResponseDetail> responseList, SDMArousalLevelChart.SDMArousalLevelChartDCFormList editData, boolean isDraft) {
        // Builds a fresh fragment whose argument keys match the ones onCreate reads back. Any list
        // or editData may be null, and onCreate copes with that.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", userList);
        args.putSerializable("EXTRA_ARGUMENT2", userModelList);
        args.putSerializable("EXTRA_ARGUMENT3", arousalLevelList);
        args.putSerializable("EXTRA_ARGUMENT4", behaviourList);
        args.putSerializable("EXTRA_ARGUMENT5", responseList);
        args.putSerializable("EXTRA_ARGUMENT8", editData);
        args.putBoolean("EXTRA_ARGUMENT9", isDraft);

        ArousalLevelChartEntryFragment fragment = new ArousalLevelChartEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    /**
     * Colours are read from resources in initView and stay 0 until then.
     */
    private int COLOR_DEFAULT = 0;
    private int COLOR_LOW = 0;
    private int COLOR_MEDIUM = 0;
    private int COLOR_HIGH = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back the arguments written by newInstance. The containsKey guards leave a field at
        // its default when a key is absent.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        loginUserBranch = SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID();
        cryptLib = CryptHelper.getCryptLibObj();
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if (getArguments().containsKey("EXTRA_ARGUMENT3"))
            ArousalLevelList = (ArrayList<SDMArousalLevelChart.ArousalLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        if (getArguments().containsKey("EXTRA_ARGUMENT4"))
            BehaviourList = (ArrayList<SDMArousalLevelChart.BehaviourDetail>) getArguments().getSerializable("EXTRA_ARGUMENT4");
        if (getArguments().containsKey("EXTRA_ARGUMENT5"))
            ResponseList = (ArrayList<SDMArousalLevelChart.ResponseDetail>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        if (getArguments().containsKey("EXTRA_ARGUMENT8"))
            editData = (SDMArousalLevelChart.SDMArousalLevelChartDCFormList) getArguments().getSerializable("EXTRA_ARGUMENT8");
        if (getArguments().containsKey("EXTRA_ARGUMENT9"))
            isDraft = getArguments().getBoolean("EXTRA_ARGUMENT9", false);
        // Behaviour and response lists default to empty so the loops in the row click handlers and
        // in initEntryItemLayout can iterate without a null check. ArousalLevelList may stay null,
        // and every method that reads it checks for that.
        if (BehaviourList == null)
            BehaviourList = new ArrayList<>();
        if (ResponseList == null)
            ResponseList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_arousal_level_chart_entry, container, false);
        // Clears the action bar subtitle only when the host supplies an action bar.
        if (getAppActionBar() != null) {
            getAppActionBar().setSubtitle("");
        }

        showProgressIndicator();
        initView(view);
        handlePermission();

        // Edit rows are keyed 0..n-1 by their list index. These keys must be in itemMap before
        // bindEditData, because the row listeners look their form up by key.
        if (editData != null) {
            if (editData.ItemList != null && editData.ItemList.size() > 0) {
                for (int i = 0; i < editData.ItemList.size(); i++) {
                    this.itemMap.put(i, editData.ItemList.get(i));
                }
            }
            bindEditData();
        }
        hideProgressIndicator();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the floating add button after a 300 ms delay when it is not currently shown.
        if (!add.isShown()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    add.show();
                }
            }, 300L);
        }
    }

    void initView(View view) {

        // Defaults: assessment date is now and the next review date is one day later. bindEditData
        // or a picker can replace both.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        calSelectedNextReviewDate.add(Calendar.DAY_OF_MONTH, 1);

        headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
        // The header with the last-updated label is only shown when editing a draft.
        headerLayout.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        lblLastUpdated = (TextView) view.findViewById(R.id.lblLastUpdated);

        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (CSpinner) view.findViewById(R.id.spinNextReviewType);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        add = (FloatingActionButton) view.findViewById(R.id.add);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);

        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnSaveDraft = (Button) view.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) view.findViewById(R.id.btnSaveAsNew);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        // The reviewer spinner reports activation back to onCSpinnerActivated, which rebinds its
        // adapter.
        spinNextReviewBy.listener = this;

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveNewListener);
        btnClear.setOnClickListener(btnClearListener);
        add.setOnClickListener(addItemListener);

        bindNextReviewBy();
        // Starting button set for a new or draft chart: Save, Save Draft and Clear visible, Save
        // As New hidden. bindEditData swaps this for a non-draft record.
        btnSaveAsNew.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);

        COLOR_DEFAULT = getResources().getColor(R.color.news_less_freq);
        COLOR_LOW = getResources().getColor(R.color.green);
        COLOR_MEDIUM = getResources().getColor(R.color.orange);
        COLOR_HIGH = getResources().getColor(R.color.red);

        // Preselects the logged-in user as reviewer. Integer.valueOf throws NumberFormatException
        // if the stored user ID is not numeric.
        selectNextReviewBy(Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId()));
    }



    void handlePermission() {
        // All three save buttons depend on the same add permission. Each click listener checks it
        // again before saving.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART"), true);
    }

    /**
     * Fills the form from editData. Runs after initView, so it overrides the default dates and
     * button visibility.
     */
    void bindEditData() {
        String LastUpdatedDate = CommonFunctions.convertToString(editData.UpdatedDate);
        // The "Drafted On" label is only set when UpdatedDate converts to a non-empty string.
        // getUserDisplayName returns "" for an unknown user.
        if (!CommonFunctions.isNullOrEmpty(LastUpdatedDate)) {
            String strLastUpdated = "Drafted On : " + CommonUtils.convertServerDateTimeStringToClientString(LastUpdatedDate)
                    + ", By : " + getUserDisplayName(editData.UpdatedBy);
            lblLastUpdated.setText(strLastUpdated);
        }
        // Only the assessment date is taken from the record. The next review date text is
        // refreshed from calSelectedNextReviewDate as set in initView.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(editData.DateOfAssessment);
        edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(editData.DateOfAssessment));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        // A draft can still be saved or drafted again. A finished record only offers Save As New.
        if (isDraft) {
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnSaveAsNew.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
        }

        if (itemMap != null && itemMap.size() > 0) {
            dynamicLayout.removeAllViews();
            for (int key : itemMap.keySet()) {
                SDMArousalLevelChart.SDMArousalLevelChartDCForm form = itemMap.get(key);
                View view = inflater.inflate(R.layout.fragment_arousal_level_chart_entry_item, null);
                dynamicLayout.addView(view);
                // The copy only feeds the row's initial display. The listeners then write into the
                // form held in itemMap under the same key, not into this copy.
                SDMArousalLevelChart.SDMArousalLevelChartDCForm copy = new SDMArousalLevelChart.SDMArousalLevelChartDCForm();
                copy.ArousalLevelID = form.ArousalLevelID;
                copy.SelectedBehaviourIDs = form.SelectedBehaviourIDs;
                copy.SelectedResponseIDs = form.SelectedResponseIDs;
                copy.OtherBehaviours = form.OtherBehaviours;
                copy.OtherResponses = form.OtherResponses;
                initEntryItemLayout(view, key, copy);
            }
            dynamicLayout.invalidate();
        }

        // Selects the record's reviewer. This replaces the current-user default chosen in
        // initView.
        selectNextReviewBy(editData.NextReviewBy);
    }

    /**
     * Adds an empty row: a form with empty ID lists and level 0, so isValidData rejects the row
     * until a level is chosen.
     */
    View.OnClickListener addItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = inflater.inflate(R.layout.fragment_arousal_level_chart_entry_item, null);
            dynamicLayout.addView(view);
            SDMArousalLevelChart.SDMArousalLevelChartDCForm dcForm = new SDMArousalLevelChart.SDMArousalLevelChartDCForm();
            dcForm.SelectedBehaviourIDs = new ArrayList<>();
            dcForm.SelectedResponseIDs = new ArrayList<>();
            dcForm.ArousalLevelID = 0;
            // The key is the current time in milliseconds cast to int, which keeps only the low 32
            // bits and may be negative. Editing rows use 0..n-1, and the key only has to be
            // distinct within itemMap.
            int key = (int) Calendar.getInstance().getTimeInMillis();
            itemMap.put(key, dcForm);
            // A null form leaves the row widgets blank. The form placed in itemMap above is what
            // the listeners fill.
            initEntryItemLayout(view, key, null);

            EditText otherBehaviours = view.findViewById(R.id.otherBehaviours);
            otherBehaviours.requestFocus();
        }
    };

    /**
     * These three maps share one key per row: itemMap holds the data sent on save, viewHolderMap
     * the widgets that the dialog callbacks update, and viewMap the row root removed on delete.
     */
    Map<Integer, SDMArousalLevelChart.SDMArousalLevelChartDCForm> itemMap = new HashMap<>();
    Map<Integer, ItemViewHolder> viewHolderMap = new HashMap<>();
    Map<Integer, View> viewMap = new HashMap<>();

    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // ActiveStatus is set before saveData so that onJSONResponse can choose the button set
            // once the server replies.
            if (isValidData()) {
                ActiveStatus = "Y";
                saveData(false);
            }
        }
    };

    /**
     * "Y" after Save, "N" after Save Draft. onJSONResponse reads it to decide which buttons stay
     * visible.
     */
    String ActiveStatus="";

    /**
     * Record ID returned by the last successful save, or 0 when the next save creates a new record.
     */
    long savedRecordID = 0;

    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }

            // Unlike Save, the button reset below runs even when validation fails.
            if (isValidData()) {
                ActiveStatus="N";
                saveData(true);
            }

            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }

            // Starts a new record from the current rows: dates and reviewer go back to defaults
            // while the rows stay. Both record IDs are cleared so that saveData sends RecordID 0.
            showProgressIndicator();
            initData();
            if (editData != null && editData.RecordID > 0) {
                editData.RecordID = 0;
            }
            savedRecordID = 0;
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            hideProgressIndicator();
        }
    };

    /**
     * Opens the care plan screen for this resident with a fixed web menu code and label.
     */
    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), PCPActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("WebMenuCode", "MN_SUICIDEASSESSMENT");
            i.putExtra("EXTRA_ARGUMENT1", "Suicide");
            startActivity(i);
        }
    };

    /**
     * Shows the risk legends layout in a dialog with a custom title and an OK button that only
     * dismisses it.
     */
    View.OnClickListener riskLegendsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();

            //Create custom title
            View customTitleView = inflater.inflate(R.layout.view_alert_header_general_risk2_legends, null);
            builder.setCustomTitle(customTitleView);

            builder.setView(R.layout.dialog_risk_legends);

            //Add OK button
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    };

    View.OnClickListener sequenceInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Message explaining that arousal levels are shown in sequence order.
            builder.setMessage("Arousal Level is sorted by sequence. \nThis value can be set up from Cura Web.");

            //Add OK button
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    };

    /**
     * Shows the risk level info layout in a dialog with a custom title and an OK button.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();

            //Create custom title
            View customTitleView = inflater.inflate(R.layout.view_alert_header_general_risk2, null);

            builder.setCustomTitle(customTitleView);

            builder.setView(R.layout.dialog_risk_level_info);

            //Add OK button
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.show();
        }
    };

    /**
     * Removes every row and its entries in all three maps. Dates and reviewer are kept. The
     * progress indicator is hidden after 500 ms.
     */
    View.OnClickListener btnClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            itemMap.clear();
            viewHolderMap.clear();
            viewMap.clear();
            dynamicLayout.removeAllViews();
            dynamicLayout.invalidate();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressIndicator();
                }
            }, 500L);
        }
    };

    // Spinner Listener
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each new review type recalculates the next review date from the assessment date.
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current calendar is passed in as the picker's starting value. The result comes
            // back through onDateTimePicker1SetAction with the action tag.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    @Override
    public void onDateTimePicker1SetAction(Calendar pmCalendar, String pmTag) {

        // A new assessment date also recalculates the next review date from the chosen review
        // type. A directly picked next review date is just shown.
        if (pmTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = pmCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        } else if (pmTag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = pmCalendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String pmTag) {

    }

    @Override
    public void onJSONParse(int reference_code, Response jsonResponseData_unk) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response_content, int reference_code) {
        // Replies can arrive after the fragment is detached, when its views and activity may be
        // gone, so they are dropped.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (reference_code) {
                // Matches the reference code that saveData passes to doSaveArousalLevelChart.
                case 546:
                    ResponseModel.SaveRecordReturnsLong response = new Gson().fromJson(response_content, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result above 0 is the saved record ID. Storing it makes the next saveData
                    // update this record instead of creating another.
                    if (response.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        savedRecordID = response.Result;
                        // After a draft save the form stays editable. After a final save only Save
                        // As New and Clear remain.
                        if (ActiveStatus.equalsIgnoreCase("N")) {
                            btnSaveAsNew.setVisibility(View.GONE);
                            btnSave.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnClear.setVisibility(View.VISIBLE);
                        } else {
                            btnSaveAsNew.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnClear.setVisibility(View.VISIBLE);
                        }
                        // Flags the list screen to reload when it is next shown.
                        ArousalLevelChartListFragment.isIsReloadRequire=true;
                    } else {
                        showSaveFailed();
                    }
                    break;
            }
        } else {
            // A null status or a status that is not success is reported as a failed save.
            showSaveFailed();
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int reference_code, MobiException mobiEx) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        showSaveFailed();
    }

    void showSaveFailed() {
        AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
    }

    /**
     * Wires one row view to the form stored under key. A non-null form only pre-fills the widgets,
     * and every listener reads the key back from a widget tag to find its form in itemMap.
     */
    void initEntryItemLayout(View view, int key, SDMArousalLevelChart.SDMArousalLevelChartDCForm form) {

        Spinner selectLevel = (Spinner) view.findViewById(R.id.selectLevel);

        TextView selectOtherBehaviours = (TextView) view.findViewById(R.id.selectOtherBehaviours);
        EditText otherBehaviours = (EditText) view.findViewById(R.id.otherBehaviours);

        TextView selectOtherResponses = (TextView) view.findViewById(R.id.selectOtherResponses);
        EditText otherResponses = (EditText) view.findViewById(R.id.otherResponses);

        ImageView delete = (ImageView) view.findViewById(R.id.delete);

        ItemViewHolder holder = new ItemViewHolder(selectLevel, selectOtherBehaviours, otherBehaviours, selectOtherResponses, otherResponses, delete);
        viewHolderMap.put(key, holder);
        viewMap.put(key, view);

        // Tags hold the row key so that shared-style listeners and dialog callbacks can find this
        // row's form and holder.
        selectLevel.setTag(key);
        selectOtherBehaviours.setTag(key);
        selectOtherResponses.setTag(key);
        otherBehaviours.setTag(key);
        otherResponses.setTag(key);
        delete.setTag(key);

        ArrayList<String> list = new ArrayList<>();
        // Only levels with a non-blank name go into the spinner, so spinner positions skip blank
        // entries. getSelectedLevelPosition and getLevelAtPosition apply the same skip.
        if (ArousalLevelList != null) {
            for (SDMArousalLevelChart.ArousalLevelDetail detail : ArousalLevelList) {
                if (!Strings.isEmptyOrWhitespace(detail.ArousalLevelName)) {
                    list.add(detail.ArousalLevelName);
                }
            }
        }
        final ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
        levelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        selectLevel.setAdapter(levelAdapter);

        if (form != null) {
            int levelPosition = getSelectedLevelPosition(form.ArousalLevelID);
            // Spinner delivers its selection after layout, so the listener attached below may
            // still report this initial position.
            selectLevel.setSelection(levelPosition);

            if (form.SelectedBehaviourIDs != null) {
                ArrayList<String> behaviours = new ArrayList<>();
                // Names follow BehaviourList order, not the order of the selected IDs. Blank names
                // and repeats are skipped.
                for (SDMArousalLevelChart.BehaviourDetail detail : BehaviourList) {
                    for (int behaviourID : form.SelectedBehaviourIDs) {
                        if (behaviourID == detail.BehaviourID && !Strings.isEmptyOrWhitespace(detail.BehaviourName) && !behaviours.contains(detail.BehaviourName)) {
                            behaviours.add(detail.BehaviourName);
                        }
                    }
                }

                StringBuilder behaviourSb = new StringBuilder();
                for (String name : behaviours) {
                    behaviourSb.append(name);
                    // With no repeated names, indexOf finds each name's own index, so a comma goes
                    // after every name but the last. For example, ["Pacing", "Shouting"] gives
                    // "Pacing,Shouting".
                    if (behaviours.indexOf(name) != behaviours.size() - 1) {
                        behaviourSb.append(",");
                    }
                }
                String strBehaviours = behaviourSb.toString();
                selectOtherBehaviours.setText(strBehaviours);
            }

            if (form.SelectedResponseIDs != null) {
                ArrayList<String> responses = new ArrayList<>();
                for (SDMArousalLevelChart.ResponseDetail detail : ResponseList) {
                    for (int responseId : form.SelectedResponseIDs) {
                        if (responseId == detail.ResponseID && !Strings.isEmptyOrWhitespace(detail.Description) && !responses.contains(detail.Description)) {
                            responses.add(detail.Description);
                        }
                    }
                }

                StringBuilder responseSb = new StringBuilder();
                for (String name : responses) {
                    responseSb.append(name);
                    if (responses.indexOf(name) != responses.size() - 1) {
                        responseSb.append(",");
                    }
                }
                String strResponses = responseSb.toString();
                selectOtherResponses.setText(strResponses);
            }

            // Text is set before the TextWatchers are attached further down, so these initial
            // values do not fire a write-back.
            if (!Strings.isEmptyOrWhitespace(form.OtherBehaviours))
                otherBehaviours.setText(form.OtherBehaviours);

            if (!Strings.isEmptyOrWhitespace(form.OtherResponses))
                otherResponses.setText(form.OtherResponses);
        }

        selectLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i counts only the levels with a name, as shown in the spinner. The key
                // comes from the spinner's tag, not from the enclosing method's parameter, so the
                // write always reaches this row's own form in itemMap.
                int key = (int) selectLevel.getTag();
                SDMArousalLevelChart.SDMArousalLevelChartDCForm mySelf = itemMap.get(key);
                SDMArousalLevelChart.ArousalLevelDetail selected = getLevelAtPosition(i);
                if (selected != null)
                    mySelf.ArousalLevelID = selected.ArousalLevelID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        selectOtherBehaviours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared flags and then marks this row's IDs, so the dialog opens with
                // only this row's choices checked. The key goes with the dialog and comes back in
                // onSelectedBehaviours.
                for (SDMArousalLevelChart.BehaviourDetail tmp : BehaviourList) {
                    tmp.isSelected = false;
                }
                int key = (int) v.getTag();
                SDMArousalLevelChart.SDMArousalLevelChartDCForm mySelf = itemMap.get(key);
                ArrayList<Integer> selectedBehaviours = mySelf.SelectedBehaviourIDs;
                if (selectedBehaviours != null && BehaviourList != null) {
                    for (SDMArousalLevelChart.BehaviourDetail detail : BehaviourList) {
                        for (int behaviourId : selectedBehaviours) {
                            if (behaviourId == detail.BehaviourID)
                                detail.isSelected = true;
                        }
                    }
                }
                MultiSelectionBehavioursDialog.getInstance(BehaviourList, key).show(getChildFragmentManager(), MultiSelectionBehavioursDialog.TAG);
            }
        });

        selectOtherResponses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag reset and marking as for behaviours, using this row's response IDs.
                // The result returns through onSelectedResponses.
                for (SDMArousalLevelChart.ResponseDetail tmp : ResponseList) {
                    tmp.isSelected = false;
                }
                int key = (int) v.getTag();
                SDMArousalLevelChart.SDMArousalLevelChartDCForm mySelf = itemMap.get(key);
                ArrayList<Integer> selectedResponses = mySelf.SelectedResponseIDs;
                if (selectedResponses != null && ResponseList != null) {
                    for (SDMArousalLevelChart.ResponseDetail detail : ResponseList) {
                        for (int responseId : selectedResponses) {
                            if (responseId == detail.ResponseID)
                                detail.isSelected = true;
                        }
                    }
                }

                MultiSelectionResponsesDialog.getInstance(ResponseList, key).show(getChildFragmentManager(), MultiSelectionResponsesDialog.TAG);
            }
        });

        otherBehaviours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the full current text in this row's form, so the form
                // always matches the field.
                int key = (int) otherBehaviours.getTag();
                SDMArousalLevelChart.SDMArousalLevelChartDCForm mySelf = itemMap.get(key);
                mySelf.OtherBehaviours = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otherResponses.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int key = ((Integer) otherResponses.getTag()).intValue();
                SDMArousalLevelChart.SDMArousalLevelChartDCForm mySelf = itemMap.get(key);
                mySelf.OtherResponses = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is only removed after the user confirms. Removing it from itemMap keeps
                // it out of validation and out of the next save.
                CommonUIFunctions.showConfirmDialog(getContext(), "Are you sure you want to delete item ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int key = (int) delete.getTag();
                        itemMap.remove(key);
                        viewHolderMap.remove(key);
                        dynamicLayout.removeView(viewMap.get(key));
                        dynamicLayout.invalidate();
                        viewMap.remove(key);
                    }
                });
            }
        });
    }

    /**
     * Maps a level ID to its spinner position, skipping unnamed levels as the spinner does. For
     * example, with [A(3), blank(5), B(7)] the spinner shows A and B, and ID 7 gives 1. An unknown
     * ID or a null list gives 0.
     */
    int getSelectedLevelPosition(int levelID) {
        if (ArousalLevelList != null) {
            int position = 0;
            for (SDMArousalLevelChart.ArousalLevelDetail detail : ArousalLevelList) {
                if (Strings.isEmptyOrWhitespace(detail.ArousalLevelName))
                    continue;
                if (detail.ArousalLevelID == levelID)
                    return position;
                position++;
            }
        }
        return 0;
    }

    /**
     * Inverse of getSelectedLevelPosition. With the same list, position 1 returns B(7). A position
     * past the named levels, or a null list, returns null and the form's level is left unchanged.
     */
    private SDMArousalLevelChart.ArousalLevelDetail getLevelAtPosition(int position) {
        if (ArousalLevelList != null) {
            int current = 0;
            for (SDMArousalLevelChart.ArousalLevelDetail detail : ArousalLevelList) {
                if (Strings.isEmptyOrWhitespace(detail.ArousalLevelName))
                    continue;
                if (current == position)
                    return detail;
                current++;
            }
        }
        return null;
    }

    @Override
    public void onSelectedBehaviours(ArrayList<SDMArousalLevelChart.BehaviourDetail> allList, int key) {
        // Rebuilds the row's behaviour IDs from the flags set in the dialog. The label joins names
        // with ", ". For example, Pacing and Shouting give "Pacing, Shouting", and an empty choice
        // shows "Select".
        SDMArousalLevelChart.SDMArousalLevelChartDCForm mySelf = itemMap.get(key);
        ItemViewHolder holder = viewHolderMap.get(key);
        ArrayList<Integer> ids = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (SDMArousalLevelChart.BehaviourDetail detail : allList) {
            if (detail.isSelected) {
                ids.add(detail.BehaviourID);
                if (!Strings.isEmptyOrWhitespace(sb.toString())) {
                    sb.append(", ");
                }
                sb.append(detail.BehaviourName);
            }
        }
        mySelf.SelectedBehaviourIDs = ids;
        if (ids.size() == 0) {
            holder.selectOtherBehaviours.setText("Select");
        } else {
            String strBehaviours = sb.toString();
            holder.selectOtherBehaviours.setText(strBehaviours);
        }
        holder.selectOtherBehaviours.invalidate();
    }

    @Override
    public void onSelectedResponses(ArrayList<SDMArousalLevelChart.ResponseDetail> allList, int key) {
        // Same rebuild for responses: IDs from the isSelected flags, names joined with ", ", and
        // "Select" when none is chosen.
        SDMArousalLevelChart.SDMArousalLevelChartDCForm mySelf = itemMap.get(key);
        ItemViewHolder holder = viewHolderMap.get(key);
        ArrayList<Integer> ids = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (SDMArousalLevelChart.ResponseDetail detail : allList) {
            if (detail.isSelected) {
                ids.add(detail.ResponseID);
                if (!Strings.isEmptyOrWhitespace(sb.toString())) {
                    sb.append(", ");
                }
                sb.append(detail.Description);
            }
        }
        mySelf.SelectedResponseIDs = ids;
        if (ids.size() == 0) {
            holder.selectOtherResponses.setText("Select");
        } else {
            String strResponses = sb.toString();
            holder.selectOtherResponses.setText(strResponses);
        }
        holder.selectOtherResponses.invalidate();
    }

    /**
     * Holds one row's widgets so the dialog callbacks can update the row's labels by key without
     * searching the layout.
     */
    public class ItemViewHolder implements Serializable {
        Spinner selectLevel;
        TextView selectOtherBehaviours;
        EditText otherBehaviours;
        TextView selectOtherResponses;
        EditText otherResponses;
        ImageView delete;

        public ItemViewHolder(Spinner selectLevel, TextView selectOtherBehaviours, EditText otherBehaviours, TextView selectOtherResponses, EditText otherResponses, ImageView delete) {
            this.selectLevel = selectLevel;
            this.selectOtherBehaviours = selectOtherBehaviours;
            this.otherBehaviours = otherBehaviours;
            this.selectOtherResponses = selectOtherResponses;
            this.otherResponses = otherResponses;
            this.delete = delete;
        }
    }

    /**
     * Resets the dates to now and tomorrow and the reviewer to the logged-in user. Rows are not
     * touched.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        calSelectedNextReviewDate.add(Calendar.DAY_OF_MONTH, 1);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        selectNextReviewBy(Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId()));
    }

    /**
     * Builds the reviewer adapter from userList. With no userList, spinnerAdapter stays unset and
     * selectNextReviewBy does nothing.
     */
    void bindNextReviewBy() {
        if (userList == null) {
            return;
        }

        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> list = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    void handleNextReviewTypeChanged() {
        // Passes the selected type's text and the assessment date to calcNextReview. A null result
        // leaves the current next review date unchanged.
        String SelectedItem = spinNextReviewType.getSelectedItem().toString();
        Calendar calNext = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, SelectedItem);
        if (calNext == null) {
            return;
        }
        calSelectedNextReviewDate = calNext;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    boolean isValidData() {
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }

        // Rejects an assessment date later than the current moment, for example one picked for
        // tomorrow.
        if (Calendar.getInstance().getTime().before(calSelectedAssessmentDate.getTime())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Date of Assessment must be today only ", TAG, "OK");
            return false;
        }

        // Checks each row in turn and stops at the first problem. A row needs a level above 0,
        // plus at least one behaviour (chosen or typed) and at least one response (chosen or
        // typed).
        if (itemMap != null && itemMap.size() > 0) {
            for (int key : itemMap.keySet()) {
                SDMArousalLevelChart.SDMArousalLevelChartDCForm form = itemMap.get(key);
                if (form.ArousalLevelID <= 0) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Arousal Level ", TAG, "OK");
                    return false;
                } else {
                    boolean noBehaviours = form.SelectedBehaviourIDs.size() <= 0 && Strings.isEmptyOrWhitespace(form.OtherBehaviours);
                    boolean noResponses = form.SelectedResponseIDs.size() <= 0 && Strings.isEmptyOrWhitespace(form.OtherResponses);

                    if (noBehaviours) {
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select or enter other Behaviours ", TAG, "OK");
                        return false;
                    } else if (noResponses) {
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select or enter other Responses ", TAG, "OK");
                        return false;
                    }
                }
            }
            return true;
        } else {
            // A chart with no rows cannot be saved.
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please add arousal item ", TAG, "OK");
            return false;
        }
    }

    void saveData(boolean isSaveAsDraft) {
        this.isSaveAsDraft = isSaveAsDraft;
        showProgressIndicator();

        SDMArousalLevelChart.SDMArousalLevelChartSave dcForm = new SDMArousalLevelChart.SDMArousalLevelChartSave(getActivity());
        // A positive RecordID (the last save's, else the edited record's) sends an update of that
        // record. 0 asks the server to create a new one. btnSaveNewListener resets both to 0 so the
        // next save creates a new record.
        if (savedRecordID > 0) {
            dcForm.RecordID = (int) savedRecordID;
        } else if (editData != null && editData.RecordID > 0) {
            dcForm.RecordID = editData.RecordID;
        } else {
            dcForm.RecordID = 0;
        }
        // Dates are converted to the server format. NextReviewBy is the value of the selected
        // spinner entry.
        dcForm.PatientReferenceNo = theResident.getPatientReferenceNo();
        dcForm.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        dcForm.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        dcForm.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);

        // HashMap iteration order decides the item order sent, which need not match the order of
        // rows on screen.
        ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCForm> list = new ArrayList<>();
        for (int key : itemMap.keySet()) {
            SDMArousalLevelChart.SDMArousalLevelChartDCForm form = itemMap.get(key);
            list.add(form);
        }

        dcForm.ItemList = list;

        // "N" marks a draft and "Y" a final save.
        dcForm.SaveStatus = (isSaveAsDraft ? "N" : "Y");

        // The reply comes back on this fragment through onJSONResponse or onJSONError with
        // reference code 546.
        JSONWebService.doSaveArousalLevelChart(546, this, dcForm);
    }

    @Override
    public void onCSpinnerActivated(CSpinner pmCSpinner) {
        // Rebuilds the adapter so that it picks up the spinner's current isActivated state.
        if (pmCSpinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    /**
     * Binds the adapter on first use, then selects the spinner index of the first user in userList
     * whose "UserID" entry equals nextReviewBy. With no match the selection is unchanged.
     */
    void selectNextReviewBy(int nextReviewBy) {
        if (spinnerAdapter == null) {
            bindNextReviewBy();
        }
        if (userList != null && spinnerAdapter != null) {

            try {
                for (int i = 0; i < userList.size(); i++) {
                    User nextReviewByUser = userList.get(i);
                    int UserID = Integer.valueOf(nextReviewByUser.getMapUser().get("UserID"));
                    if (nextReviewBy == UserID) {
                        spinNextReviewBy.selectByIndex(i);
                        spinnerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception ex) {
                // A missing or non-numeric UserID throws here. The exception is logged and the
                // search ends without selecting anyone.
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Returns the display name of the matching user, or the username when the display name is
     * blank. It returns "" when no user matches, and the last match wins if IDs repeat.
     */
    String getUserDisplayName(int changedBy) {
        String val = "";
        if (userModelList != null) {
            for (UserModel id : userModelList) {
                if (id.UserID == changedBy) {
                    if (Strings.isEmptyOrWhitespace(id.UserDisplayName)) {
                        val = id.Username;
                    } else {
                        val = id.UserDisplayName;
                    }
                }
            }
        }
        return val;
    }
}
