/*
 * Android fragment for entering or reviewing one resident's eleven-question assessment, scoring
 * the answers as they are chosen and saving the result through a web service as a draft or a final
 * record. newInstance packs the resident, the user list, an optional existing record and a draft
 * flag into arguments, which onCreate reads back; onCreateView then builds the views, applies add
 * permission and, through bindData, replays a stored record's answers by calling the same click
 * handler the user drives. Each radio click updates per-question scores, section totals and the
 * group label, all kept in fields that saveData later copies into the request. The asynchronous
 * reply in onJSONResponse stores the returned record id and switches the visible buttons between
 * editing mode and saved mode.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the click listener for every radio option and button on the form and as the callback
 * for the save request, so onClick dispatches on the view id and onJSONResponse dispatches on the
 * web service id.
 */
public class IoRNToolEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static String TAG="IoRNToolEntryFragment";
    /**
     * Record passed in by the caller, or null for a new entry; bindData and both save paths treat
     * it as an existing record only when its RecordID is above 0.
     */
    SDMStaffingModel.HistoryList data;
    /**
     * When true, bindData keeps the clear, draft and save buttons and shows who drafted the
     * record; when false it hides them and offers Save New and Care Plan instead.
     */
    boolean isDraft;
    Button assessmentDate,nextReviewDate,close,clear,saveDraft,saveNew,save,carePlan;
    TextView draftInfo,totalADLScore,totalContinenceScore,scoreForAlgorithm,totalMentalHealthScore,augementedIORNGroup;
    RadioButton q1O1,q1O2,q1O3,q2O1,q2O2,q2O3,q3O1,q3O2,q3O3,q4O1,q4O2,q4O3,q5O1,q5O2,q5O3;
    RadioButton q6O1,q6O2,q6O3,q6O4,q6O5,q7O1,q7O2,q7O3,q7O4,q7O5;
    RadioButton q8O1,q8O2,q8O3,q8O4,q8O5,q9O1,q9O2,q9O3,q9O4,q9O5,q10O1,q10O2,q10O3,q10O4,q10O5,q11O1,q11O2,q11O3,q11O4,q11O5;
    Spinner nextReviewBy,period;
    RelativeLayout draftLayout;
    /**
     * theResident supplies the PatientReferenceNo for the save request and travels to the care
     * plan screen; userList backs the reviewer spinner, shifted by one place because of the
     * leading "Select" entry.
     */
    PatientProfile theResident;
    ArrayList<User> userList;
    /**
     * Placeholders kept when no logged-in user is stored; loginUserDisplayName becomes the drafter
     * shown in the banner after a successful draft save.
     */
    String loginUserName = "N/A";
    String loginUserDisplayName="N/A";
    /**
     * Weight text of the last group found by calculateIoRNGroup, sent together with the group
     * letter; it stays null until some group matches.
     */
    String  groupWeight;
    /**
     * Per-question scores, not option numbers: Q1–Q5 score 1–3, Q6 and Q7 score 0–2, Q8–Q11 score
     * 1–2, and 0 stands for no answer, so partial totals can be summed at any time.
     */
    int selectedQ1 = 0;
    int selectedQ2 = 0;
    int selectedQ3 = 0;
    int selectedQ4= 0;
    int selectedQ5 = 0;
    /**
     * Sum of the Q1–Q5 scores, 5–15 once all five are answered.
     */
    int selectedTotalADLScore= 0;
    int selectedQ6= 0;
    int selectedQ7 = 0;
    /**
     * Sum of the Q6 and Q7 scores (0–4); selectedScoreForAlgorithm is that total plus one (1–5)
     * and drops to 0 only through clearData.
     */
    int selectedTotalContinenceScore = 0;
    int selectedScoreForAlgorithm=0;
    int selectedQ8= 0;
    int selectedQ9 = 0;
    int selectedQ10= 0;
    int selectedQ11 = 0;
    /**
     * Sum of the Q8–Q11 scores, 4–8 once all four are answered.
     */
    int selectedTotalMentalHealthScore = 0;
    /**
     * "Y" for a final save and "S" for a draft; the button pressed sets it just before
     * checkValidDate, and isValidData, saveData and onJSONResponse all branch on it.
     */
    String saveStatus = "Y";
    /**
     * 0 asks the server for a new record; after a successful save it holds the returned id, so the
     * next save updates that record, and it is also handed to the care plan screen.
     */
    int recordID = 0;
    /**
     * One-based option number chosen for each question, or -1 when unanswered; these values, not
     * the scores, are sent as Q1–Q11 and checked by isValidData.
     */
    int answer1OptionNo=-1;
    int answer2OptionNo=-1;
    int answer3OptionNo=-1;
    int answer4OptionNo=-1;
    int answer5OptionNo=-1;
    int answer6OptionNo=-1;
    int answer7OptionNo=-1;
    int answer8OptionNo=-1;
    int answer9OptionNo=-1;
    int answer10OptionNo=-1;
    int answer11OptionNo=-1;
    /**
     * List screen that is told to refresh after a successful save; it stays null when no such
     * fragment sits in the same fragment manager.
     */
    IoRNToolListFragment mainListFragment;

    public IoRNToolEntryFragment() {
        // Required empty public constructor
    }

    /**
     * Places every input in the arguments bundle so the values survive fragment recreation;
     * onCreate reads that bundle without a null check, so the fragment must be created through
     * this method.
     */
    public static IoRNToolEntryFragment newInstance(PatientProfile patient, SDMStaffingModel.HistoryList data, boolean isDraft, ArrayList<User> userList) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", patient);
        arguments.putSerializable("USER_LIST", userList);
        arguments.putSerializable("EXTRA_ARGUMENT1", data);
        arguments.putBoolean("EXTRA_ARGUMENT2", isDraft);
        IoRNToolEntryFragment fragment = new IoRNToolEntryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        data = (SDMStaffingModel.HistoryList) getArguments().getSerializable("EXTRA_ARGUMENT1");
        isDraft = getArguments().getBoolean("EXTRA_ARGUMENT2");
        // When no logged-in user is stored, the "N/A" placeholders remain for the draft banner.
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if(loginUser != null){
            loginUserName = loginUser.getUserName();
            loginUserDisplayName = loginUser.getUserDisplayName();
        }
        // Scans the fragments already held by the same manager and keeps the first list screen
        // found, so a later successful save can flag it for refresh.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for(Fragment f: fragments){
            if(f instanceof IoRNToolListFragment){
                mainListFragment = (IoRNToolListFragment) f;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_adl_score_entry, container, false);
        // The order matters: handlePermission and bindData both touch views that initView looks
        // up, and bindData replays answers through listeners that initView attaches.
        initView(root);
        handlePermission();
        bindData();
        return root;
    }

    /**
     * Greys out both save buttons when the menu code lacks add rights; onClick checks the same
     * permission again before either save runs.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(save, PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), true);
    }

    void initView(View rootView) {
        draftLayout = (RelativeLayout) rootView.findViewById(R.id.draftLayout);
        draftInfo = (TextView) rootView.findViewById(R.id.draftInfo);
        assessmentDate = (Button) rootView.findViewById(R.id.assessmentDate);
        nextReviewBy = (Spinner) rootView.findViewById(R.id.nextReviewBy);
        nextReviewDate = (Button) rootView.findViewById(R.id.nextReviewDate);
        period = (Spinner) rootView.findViewById(R.id.period);
        close = (Button) rootView.findViewById(R.id.close);
        clear = (Button) rootView.findViewById(R.id.clear);
        saveDraft = (Button) rootView.findViewById(R.id.saveDraft);
        saveNew = (Button) rootView.findViewById(R.id.saveNew);
        save = (Button) rootView.findViewById(R.id.save);
        carePlan = (Button) rootView.findViewById(R.id.carePlan);
        q1O1 = (RadioButton) rootView.findViewById(R.id.q1O1);
        q1O2 = (RadioButton) rootView.findViewById(R.id.q1O2);
        q1O3 = (RadioButton) rootView.findViewById(R.id.q1O3);
        q2O1 = (RadioButton) rootView.findViewById(R.id.q2O1);
        q2O2 = (RadioButton) rootView.findViewById(R.id.q2O2);
        q2O3 = (RadioButton) rootView.findViewById(R.id.q2O3);
        q3O1 = (RadioButton) rootView.findViewById(R.id.q3O1);
        q3O2 = (RadioButton) rootView.findViewById(R.id.q3O2);
        q3O3 = (RadioButton) rootView.findViewById(R.id.q3O3);
        q4O1 = (RadioButton) rootView.findViewById(R.id.q4O1);
        q4O2 = (RadioButton) rootView.findViewById(R.id.q4O2);
        q4O3 = (RadioButton) rootView.findViewById(R.id.q4O3);
        q5O1 = (RadioButton) rootView.findViewById(R.id.q5O1);
        q5O2 = (RadioButton) rootView.findViewById(R.id.q5O2);
        q5O3 = (RadioButton) rootView.findViewById(R.id.q5O3);
        totalADLScore = (TextView) rootView.findViewById(R.id.totalADLScore);
        q6O1 = (RadioButton) rootView.findViewById(R.id.q6O1);
        q6O2 = (RadioButton) rootView.findViewById(R.id.q6O2);
        q6O3 = (RadioButton) rootView.findViewById(R.id.q6O3);
        q6O4 = (RadioButton) rootView.findViewById(R.id.q6O4);
        q6O5 = (RadioButton) rootView.findViewById(R.id.q6O5);
        q7O1 = (RadioButton) rootView.findViewById(R.id.q7O1);
        q7O2 = (RadioButton) rootView.findViewById(R.id.q7O2);
        q7O3 = (RadioButton) rootView.findViewById(R.id.q7O3);
        q7O4 = (RadioButton) rootView.findViewById(R.id.q7O4);
        q7O5 = (RadioButton) rootView.findViewById(R.id.q7O5);
        totalContinenceScore = (TextView) rootView.findViewById(R.id.totalContinenceScore);
        scoreForAlgorithm = (TextView) rootView.findViewById(R.id.scoreForAlgorithm);
        q8O1 = (RadioButton) rootView.findViewById(R.id.q8O1);
        q8O2 = (RadioButton) rootView.findViewById(R.id.q8O2);
        q8O3 = (RadioButton) rootView.findViewById(R.id.q8O3);
        q8O4 = (RadioButton) rootView.findViewById(R.id.q8O4);
        q8O5 = (RadioButton) rootView.findViewById(R.id.q8O5);
        q9O1 = (RadioButton) rootView.findViewById(R.id.q9O1);
        q9O2 = (RadioButton) rootView.findViewById(R.id.q9O2);
        q9O3 = (RadioButton) rootView.findViewById(R.id.q9O3);
        q9O4 = (RadioButton) rootView.findViewById(R.id.q9O4);
        q9O5 = (RadioButton) rootView.findViewById(R.id.q9O5);
        q10O1 = (RadioButton) rootView.findViewById(R.id.q10O1);
        q10O2 = (RadioButton) rootView.findViewById(R.id.q10O2);
        q10O3 = (RadioButton) rootView.findViewById(R.id.q10O3);
        q10O4 = (RadioButton) rootView.findViewById(R.id.q10O4);
        q10O5 = (RadioButton) rootView.findViewById(R.id.q10O5);
        q11O1 = (RadioButton) rootView.findViewById(R.id.q11O1);
        q11O2 = (RadioButton) rootView.findViewById(R.id.q11O2);
        q11O3 = (RadioButton) rootView.findViewById(R.id.q11O3);
        q11O4 = (RadioButton) rootView.findViewById(R.id.q11O4);
        q11O5 = (RadioButton) rootView.findViewById(R.id.q11O5);
        totalMentalHealthScore = (TextView) rootView.findViewById(R.id.totalMentalHealthScore);
        augementedIORNGroup = (TextView) rootView.findViewById(R.id.augementedIORNGroup);

        // Every option routes to this fragment's onClick, which itself unchecks the other options
        // of the same question and records the score and option number.
        q1O1.setOnClickListener(this);
        q1O2.setOnClickListener(this);
        q1O3.setOnClickListener(this);
        q2O1.setOnClickListener(this);
        q2O2.setOnClickListener(this);
        q2O3.setOnClickListener(this);
        q3O1.setOnClickListener(this);
        q3O2.setOnClickListener(this);
        q3O3.setOnClickListener(this);
        q4O1.setOnClickListener(this);
        q4O2.setOnClickListener(this);
        q4O3.setOnClickListener(this);
        q5O1.setOnClickListener(this);
        q5O2.setOnClickListener(this);
        q5O3.setOnClickListener(this);
        q6O1.setOnClickListener(this);
        q6O2.setOnClickListener(this);
        q6O3.setOnClickListener(this);
        q6O4.setOnClickListener(this);
        q6O5.setOnClickListener(this);
        q7O1.setOnClickListener(this);
        q7O2.setOnClickListener(this);
        q7O3.setOnClickListener(this);
        q7O4.setOnClickListener(this);
        q7O5.setOnClickListener(this);
        q8O1.setOnClickListener(this);
        q8O2.setOnClickListener(this);
        q8O3.setOnClickListener(this);
        q8O4.setOnClickListener(this);
        q8O5.setOnClickListener(this);
        q9O1.setOnClickListener(this);
        q9O2.setOnClickListener(this);
        q9O3.setOnClickListener(this);
        q9O4.setOnClickListener(this);
        q9O5.setOnClickListener(this);
        q10O1.setOnClickListener(this);
        q10O2.setOnClickListener(this);
        q10O3.setOnClickListener(this);
        q10O4.setOnClickListener(this);
        q10O5.setOnClickListener(this);
        q11O1.setOnClickListener(this);
        q11O2.setOnClickListener(this);
        q11O3.setOnClickListener(this);
        q11O4.setOnClickListener(this);
        q11O5.setOnClickListener(this);
        // The Calendar kept in the tag is the value that gets validated and saved; the button text
        // is only its formatted display.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        // Fills both the reviewer and the period spinners; when userList is null neither spinner
        // receives an adapter here.
        if (userList != null) {
            bindNextReviewBy("");
        }

        assessmentDate.setOnClickListener(this);
        nextReviewDate.setOnClickListener(this);
        // Whenever a period is picked, the next review date is computed from the assessment date
        // plus that period, falling back to the current time if no assessment date is stored; a
        // null result from CalculationCalendar leaves the existing next review date as it is.
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String p = period.getSelectedItem().toString();
                Calendar assessDate = (Calendar) assessmentDate.getTag(R.string.tag_calendar);
                if (assessDate == null)
                    assessDate = Calendar.getInstance();

                Calendar c = CalculationCalendar.calcNextReview(assessDate, p);
                if(c != null) {
                    nextReviewDate.setTag(R.string.tag_calendar, c);
                    nextReviewDate.setText(CommonUtils.getFormattedDate(c, CommonFunctions.getUserDateFormat()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        close.setOnClickListener(this);
        clear.setOnClickListener(this);
        saveDraft.setOnClickListener(this);
        saveNew.setOnClickListener(this);
        save.setOnClickListener(this);
        carePlan.setOnClickListener(this);

        // The info dialog receives the bare group letter from the tag, or an empty string when no
        // group has been set yet.
        augementedIORNGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IoRNToolInfoDialog ioRNToolInfoDialog = IoRNToolInfoDialog.newInstance(v.getTag()!=null?v.getTag().toString():"");
                ioRNToolInfoDialog.show(getFragmentManager(), IoRNToolInfoDialog.TAG);
            }
        });
    }

    /**
     * Builds the reviewer list as "Select" followed by every user's display name and selects the
     * user whose UserName equals userID, ignoring case; with several matches the last one wins.
     * Example: a match at list index 2 yields spinner position 3, while no match leaves position
     * at -1, so "Select" at 0 is shown.
     */
    void bindNextReviewBy(String userID) {
        ArrayList<String> nameList = new ArrayList<String>();
        nameList.add("Select");
        int position = -1;
        for (int i = 0; i < userList.size(); i++) {
            String userName = userList.get(i).getMapUser().get("UserName");
            nameList.add(userList.get(i).getMapUser().get("UserDisplayName") + "");

            // An empty or blank userID skips matching entirely, so the spinner falls back to
            // "Select".
            if (!Strings.isEmptyOrWhitespace(userID)) {
                if (userID.equalsIgnoreCase(userName))
                    position = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, nameList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        nextReviewBy.setAdapter(adapter);
        nextReviewBy.setSelection(position + 1);
        // The period spinner is rebuilt from the resource array on every call, so rebinding the
        // reviewer also resets the period choice to its first entry.
        String[] nextReviewType = getResources().getStringArray(R.array.next_review_type);
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, nextReviewType);
        adapterType.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(adapterType);
    }

    @Override
    public void onClick(View v) {
        // Score of the clicked option; it stays -1 for the date and action buttons, which none of
        // the question checks further down match.
        int selectedValue= -1;

        switch (v.getId()) {

            // The picker callback reads the chosen Calendar from the tag of the view it receives
            // and shows it in the user's date format.
            case R.id.assessmentDate:
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                        assessmentDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                    }
                }, true);
                break;
            // The next review date picker writes directly into the button; the period spinner is
            // not updated to match.
            case R.id.nextReviewDate:
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) v);
                break;
            case R.id.close:
                getActivity().onBackPressed();
                break;
            // Opens the care plan screen for this assessment; recordID is still 0 until a save has
            // succeeded.
            case R.id.carePlan:
                Intent i = new Intent(getActivity(), CarePlanActivity.class);
                i.putExtra("THE_RESIDENT", theResident);
                i.putExtra("WebMenuCode", "MN_AUGMENTEDINDICATOROFRELATIVE");
                i.putExtra("ASSESSMENT_RECORD_ID", recordID);// Data ID
                startActivity(i);
                break;
            case R.id.clear:
                clearData();
                break;
            case R.id.saveNew:
                doSaveNew();
                break;
            // A missing permission returns at once, which also skips the group recalculation at
            // the end of this method.
            case R.id.saveDraft:
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE")){
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                // When the fragment was opened on an existing record, its id replaces recordID
                // before validation, so the draft overwrites that record.
                saveStatus = "S";
                if(data != null && data.RecordID > 0)
                    recordID = data.RecordID;
                checkValidDate();
                break;
            case R.id.save:
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE")){
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                // Same flow as the draft button except that the final status makes isValidData
                // require all eleven answers.
                saveStatus = "Y";
                if(data != null && data.RecordID > 0)
                    recordID = data.RecordID;
                checkValidDate();
                break;

            // For Q1–Q5 the score equals the option number; for example q1O2 stores score 2 and
            // option 2.
            case R.id.q1O1:
                q1O2.setChecked(false);
                q1O3.setChecked(false);
                selectedValue = 1;
                answer1OptionNo = 1;
                break;
            case R.id.q1O2:
                q1O1.setChecked(false);
                q1O3.setChecked(false);
                selectedValue = 2;
                answer1OptionNo = 2;
                break;
            case R.id.q1O3:
                q1O1.setChecked(false);
                q1O2.setChecked(false);
                selectedValue = 3;
                answer1OptionNo = 3;
                break;

            case R.id.q2O1:
                q2O2.setChecked(false);
                q2O3.setChecked(false);
                selectedValue = 1;
                answer2OptionNo = 1;
                break;
            case R.id.q2O2:
                q2O1.setChecked(false);
                q2O3.setChecked(false);
                selectedValue = 2;
                answer2OptionNo = 2;
                break;
            case R.id.q2O3:
                q2O1.setChecked(false);
                q2O2.setChecked(false);
                selectedValue = 3;
                answer2OptionNo = 3;
                break;

            case R.id.q3O1:
                q3O2.setChecked(false);
                q3O3.setChecked(false);
                selectedValue = 1;
                answer3OptionNo = 1;
                break;
            case R.id.q3O2:
                q3O1.setChecked(false);
                q3O3.setChecked(false);
                selectedValue = 2;
                answer3OptionNo = 2;
                break;
            case R.id.q3O3:
                q3O1.setChecked(false);
                q3O2.setChecked(false);
                selectedValue = 3;
                answer3OptionNo = 3;
                break;

            case R.id.q4O1:
                q4O2.setChecked(false);
                q4O3.setChecked(false);
                selectedValue = 1;
                answer4OptionNo = 1;
                break;
            case R.id.q4O2:
                q4O1.setChecked(false);
                q4O3.setChecked(false);
                selectedValue = 2;
                answer4OptionNo = 2;
                break;
            case R.id.q4O3:
                q4O1.setChecked(false);
                q4O2.setChecked(false);
                selectedValue = 3;
                answer4OptionNo = 3;
                break;

            case R.id.q5O1:
                q5O2.setChecked(false);
                q5O3.setChecked(false);
                selectedValue = 1;
                answer5OptionNo = 1;
                break;
            case R.id.q5O2:
                q5O1.setChecked(false);
                q5O3.setChecked(false);
                selectedValue = 2;
                answer5OptionNo = 2;
                break;
            case R.id.q5O3:
                q5O1.setChecked(false);
                q5O2.setChecked(false);
                selectedValue = 3;
                answer5OptionNo = 3;
                break;


            // Q6 options 1 to 5 score 0, 1, 1, 2, 2; the option number is stored separately so the
            // server learns which of two equally scored options was picked.
            case R.id.q6O1:
                q6O2.setChecked(false);
                q6O3.setChecked(false);
                q6O4.setChecked(false);
                q6O5.setChecked(false);
                selectedValue = 0;
                answer6OptionNo = 1;
                break;
            case R.id.q6O2:
                q6O1.setChecked(false);
                q6O3.setChecked(false);
                q6O4.setChecked(false);
                q6O5.setChecked(false);
                selectedValue = 1;
                answer6OptionNo = 2;
                break;
            case R.id.q6O3:
                q6O1.setChecked(false);
                q6O2.setChecked(false);
                q6O4.setChecked(false);
                q6O5.setChecked(false);
                selectedValue = 1;
                answer6OptionNo = 3;
                break;
            case R.id.q6O4:
                q6O1.setChecked(false);
                q6O2.setChecked(false);
                q6O3.setChecked(false);
                q6O5.setChecked(false);
                selectedValue = 2;
                answer6OptionNo = 4;
                break;
            case R.id.q6O5:
                q6O1.setChecked(false);
                q6O2.setChecked(false);
                q6O3.setChecked(false);
                q6O4.setChecked(false);
                selectedValue = 2;
                answer6OptionNo = 5;
                break;


            // Q7 uses the same option-to-score mapping as Q6: 0, 1, 1, 2, 2.
            case R.id.q7O1:
                q7O2.setChecked(false);
                q7O3.setChecked(false);
                q7O4.setChecked(false);
                q7O5.setChecked(false);
                selectedValue = 0;
                answer7OptionNo = 1;
                break;
            case R.id.q7O2:
                q7O1.setChecked(false);
                q7O3.setChecked(false);
                q7O4.setChecked(false);
                q7O5.setChecked(false);
                selectedValue = 1;
                answer7OptionNo = 2;
                break;
            case R.id.q7O3:
                q7O1.setChecked(false);
                q7O2.setChecked(false);
                q7O4.setChecked(false);
                q7O5.setChecked(false);
                selectedValue = 1;
                answer7OptionNo = 3;
                break;
            case R.id.q7O4:
                q7O1.setChecked(false);
                q7O2.setChecked(false);
                q7O3.setChecked(false);
                q7O5.setChecked(false);
                selectedValue = 2;
                answer7OptionNo = 4;
                break;
            case R.id.q7O5:
                q7O1.setChecked(false);
                q7O2.setChecked(false);
                q7O3.setChecked(false);
                q7O4.setChecked(false);
                selectedValue = 2;
                answer7OptionNo = 5;
                break;

            // For Q8 option 1 scores 1 and options 2 to 5 all score 2; Q9, Q10 and Q11 follow the
            // same mapping.
            case R.id.q8O1:
                q8O2.setChecked(false);
                q8O3.setChecked(false);
                q8O4.setChecked(false);
                q8O5.setChecked(false);
                selectedValue = 1;
                answer8OptionNo = 1;
                break;
            case R.id.q8O2:
                q8O1.setChecked(false);
                q8O3.setChecked(false);
                q8O4.setChecked(false);
                q8O5.setChecked(false);
                selectedValue = 2;
                answer8OptionNo = 2;
                break;
            case R.id.q8O3:
                q8O1.setChecked(false);
                q8O2.setChecked(false);
                q8O4.setChecked(false);
                q8O5.setChecked(false);
                selectedValue = 2;
                answer8OptionNo = 3;
                break;
            case R.id.q8O4:
                q8O1.setChecked(false);
                q8O2.setChecked(false);
                q8O3.setChecked(false);
                q8O5.setChecked(false);
                selectedValue = 2;
                answer8OptionNo = 4;
                break;
            case R.id.q8O5:
                q8O1.setChecked(false);
                q8O2.setChecked(false);
                q8O3.setChecked(false);
                q8O4.setChecked(false);
                selectedValue = 2;
                answer8OptionNo = 5;
                break;

            case R.id.q9O1:
                q9O2.setChecked(false);
                q9O3.setChecked(false);
                q9O4.setChecked(false);
                q9O5.setChecked(false);
                selectedValue = 1;
                answer9OptionNo = 1;
                break;
            case R.id.q9O2:
                q9O1.setChecked(false);
                q9O3.setChecked(false);
                q9O4.setChecked(false);
                q9O5.setChecked(false);
                selectedValue = 2;
                answer9OptionNo = 2;
                break;
            case R.id.q9O3:
                q9O1.setChecked(false);
                q9O2.setChecked(false);
                q9O4.setChecked(false);
                q9O5.setChecked(false);
                selectedValue = 2;
                answer9OptionNo = 3;
                break;
            case R.id.q9O4:
                q9O1.setChecked(false);
                q9O2.setChecked(false);
                q9O3.setChecked(false);
                q9O5.setChecked(false);
                selectedValue = 2;
                answer9OptionNo = 4;
                break;
            case R.id.q9O5:
                q9O1.setChecked(false);
                q9O2.setChecked(false);
                q9O3.setChecked(false);
                q9O4.setChecked(false);
                selectedValue = 2;
                answer9OptionNo = 5;
                break;

            case R.id.q10O1:
                q10O2.setChecked(false);
                q10O3.setChecked(false);
                q10O4.setChecked(false);
                q10O5.setChecked(false);
                selectedValue = 1;
                answer10OptionNo = 1;
                break;
            case R.id.q10O2:
                q10O1.setChecked(false);
                q10O3.setChecked(false);
                q10O4.setChecked(false);
                q10O5.setChecked(false);
                selectedValue = 2;
                answer10OptionNo = 2;
                break;
            case R.id.q10O3:
                q10O1.setChecked(false);
                q10O2.setChecked(false);
                q10O4.setChecked(false);
                q10O5.setChecked(false);
                selectedValue = 2;
                answer10OptionNo = 3;
                break;
            case R.id.q10O4:
                q10O1.setChecked(false);
                q10O2.setChecked(false);
                q10O3.setChecked(false);
                q10O5.setChecked(false);
                selectedValue = 2;
                answer10OptionNo = 4;
                break;
            case R.id.q10O5:
                q10O1.setChecked(false);
                q10O2.setChecked(false);
                q10O3.setChecked(false);
                q10O4.setChecked(false);
                selectedValue = 2;
                answer10OptionNo = 5;
                break;

            case R.id.q11O1:
                q11O2.setChecked(false);
                q11O3.setChecked(false);
                q11O4.setChecked(false);
                q11O5.setChecked(false);
                selectedValue = 1;
                answer11OptionNo = 1;
                break;
            case R.id.q11O2:
                q11O1.setChecked(false);
                q11O3.setChecked(false);
                q11O4.setChecked(false);
                q11O5.setChecked(false);
                selectedValue = 2;
                answer11OptionNo = 2;
                break;
            case R.id.q11O3:
                q11O1.setChecked(false);
                q11O2.setChecked(false);
                q11O4.setChecked(false);
                q11O5.setChecked(false);
                selectedValue = 2;
                answer11OptionNo = 3;
                break;
            case R.id.q11O4:
                q11O1.setChecked(false);
                q11O2.setChecked(false);
                q11O3.setChecked(false);
                q11O5.setChecked(false);
                selectedValue = 2;
                answer11OptionNo = 4;
                break;
            case R.id.q11O5:
                q11O1.setChecked(false);
                q11O2.setChecked(false);
                q11O3.setChecked(false);
                q11O4.setChecked(false);
                selectedValue = 2;
                answer11OptionNo = 5;
                break;

        }
        // Stores the score under the one question that the clicked view belongs to; at most one
        // branch matches.
        if(v.getId() == R.id.q1O1 || v.getId() == R.id.q1O2 ||v.getId() == R.id.q1O3)
            selectedQ1 = selectedValue;
        else if(v.getId() == R.id.q2O1 || v.getId() == R.id.q2O2 ||v.getId() == R.id.q2O3)
            selectedQ2 = selectedValue;
        else if(v.getId() == R.id.q3O1 || v.getId() == R.id.q3O2 ||v.getId() == R.id.q3O3)
            selectedQ3 = selectedValue;
        else if(v.getId() == R.id.q4O1 || v.getId() == R.id.q4O2 ||v.getId() == R.id.q4O3)
            selectedQ4 = selectedValue;
        else if(v.getId() == R.id.q5O1 || v.getId() == R.id.q5O2 ||v.getId() == R.id.q5O3)
            selectedQ5 = selectedValue;

        // The ADL total is recomputed after any Q1–Q5 click, with unanswered questions adding 0;
        // for example scores 3, 2, 2, 1 and an unanswered Q5 give 8.
        if(v.getId() == R.id.q1O1 || v.getId() == R.id.q1O2 ||v.getId() == R.id.q1O3
        || v.getId() == R.id.q2O1 || v.getId() == R.id.q2O2 ||v.getId() == R.id.q2O3
        || v.getId() == R.id.q3O1 || v.getId() == R.id.q3O2 ||v.getId() == R.id.q3O3
        || v.getId() == R.id.q4O1 || v.getId() == R.id.q4O2 ||v.getId() == R.id.q4O3
        || v.getId() == R.id.q5O1 || v.getId() == R.id.q5O2 ||v.getId() == R.id.q5O3){
            selectedTotalADLScore = selectedQ1+selectedQ2+selectedQ3+selectedQ4+selectedQ5;
            totalADLScore.setText(CommonUtils.convertString(selectedTotalADLScore));
        }
        // Stores the clicked score under Q6 or Q7.
        if(v.getId() == R.id.q6O1 || v.getId() == R.id.q6O2 ||v.getId() == R.id.q6O3
        || v.getId() == R.id.q6O4 || v.getId() == R.id.q6O5)
            selectedQ6 = selectedValue;
        else if(v.getId() == R.id.q7O1 || v.getId() == R.id.q7O2 ||v.getId() == R.id.q7O3
        || v.getId() == R.id.q7O4 ||v.getId() == R.id.q7O5)
            selectedQ7 = selectedValue;
        // The continence total feeds the algorithm score as total plus one; for example Q6 option
        // 4 (score 2) and Q7 option 2 (score 1) give a total of 3 and an algorithm score of 4.
        if(v.getId() == R.id.q6O1 || v.getId() == R.id.q6O2 ||v.getId() == R.id.q6O3
        || v.getId() == R.id.q6O4 || v.getId() == R.id.q6O5
        || v.getId() == R.id.q7O1 || v.getId() == R.id.q7O2 ||v.getId() == R.id.q7O3
        || v.getId() == R.id.q7O4 ||v.getId() == R.id.q7O5) {
            selectedTotalContinenceScore = selectedQ6 + selectedQ7;
            totalContinenceScore.setText(CommonUtils.convertString(selectedTotalContinenceScore));

            if(selectedTotalContinenceScore == 0){
                scoreForAlgorithm.setText(CommonUtils.convertString(1));
                selectedScoreForAlgorithm = 1;
            }
            else if(selectedTotalContinenceScore == 1){
                scoreForAlgorithm.setText(CommonUtils.convertString(2));
                selectedScoreForAlgorithm = 2;
            }
            else if(selectedTotalContinenceScore == 2){
                scoreForAlgorithm.setText(CommonUtils.convertString(3));
                selectedScoreForAlgorithm = 3;
            }
            else if(selectedTotalContinenceScore == 3){
                scoreForAlgorithm.setText(CommonUtils.convertString(4));
                selectedScoreForAlgorithm = 4;
            }
            else if(selectedTotalContinenceScore == 4){
                scoreForAlgorithm.setText(CommonUtils.convertString(5));
                selectedScoreForAlgorithm = 5;
            }
        }
        // Stores the clicked score under whichever of Q8–Q11 was answered.
        if(v.getId() == R.id.q8O1 || v.getId() == R.id.q8O2 ||v.getId() == R.id.q8O3
        || v.getId() == R.id.q8O4 || v.getId() == R.id.q8O5)
            selectedQ8 = selectedValue;
        else if(v.getId() == R.id.q9O1 || v.getId() == R.id.q9O2 ||v.getId() == R.id.q9O3
        || v.getId() == R.id.q9O4 || v.getId() == R.id.q9O5)
            selectedQ9 = selectedValue;
        else if(v.getId() == R.id.q10O1 || v.getId() == R.id.q10O2 ||v.getId() == R.id.q10O3
        || v.getId() == R.id.q10O4 || v.getId() == R.id.q10O5)
            selectedQ10 = selectedValue;
        else if(v.getId() == R.id.q11O1 || v.getId() == R.id.q11O2 ||v.getId() == R.id.q11O3
        || v.getId() == R.id.q11O4 || v.getId() == R.id.q11O5)
            selectedQ11 = selectedValue;

        // The mental health total is recomputed after any Q8–Q11 click; for example options 1, 2,
        // 2, 1 give 1 + 2 + 2 + 1 = 6.
        if(v.getId() == R.id.q8O1 || v.getId() == R.id.q8O2 ||v.getId() == R.id.q8O3
        || v.getId() == R.id.q8O4 || v.getId() == R.id.q8O5
        || v.getId() == R.id.q9O1 || v.getId() == R.id.q9O2 ||v.getId() == R.id.q9O3
        || v.getId() == R.id.q9O4 || v.getId() == R.id.q9O5
        || v.getId() == R.id.q10O1 || v.getId() == R.id.q10O2 ||v.getId() == R.id.q10O3
        || v.getId() == R.id.q10O4 || v.getId() == R.id.q10O5
        || v.getId() == R.id.q11O1 || v.getId() == R.id.q11O2 ||v.getId() == R.id.q11O3
        || v.getId() == R.id.q11O4 || v.getId() == R.id.q11O5) {
            selectedTotalMentalHealthScore = selectedQ8 + selectedQ9+selectedQ10+selectedQ11;
            totalMentalHealthScore.setText(CommonUtils.convertString(selectedTotalMentalHealthScore));
        }
        // Runs after every click that reaches this point, including the date, close, clear and
        // care plan buttons; it only reads the stored totals and at most rewrites the group label.
        calculateIoRNGroup();
    }

    /**
     * Chooses the group by ADL band first, then by mental health total; the algorithm score
     * matters only in the top ADL band.
     */
    void calculateIoRNGroup() {

        String group = "";
        String groupToBeDisplayed = "";
        // ADL 5–7: a mental health total of 4–5 gives A and 6–8 gives B; for example ADL 6 with
        // mental health 7 gives B with weight 1.42.
        if(5<=selectedTotalADLScore && selectedTotalADLScore<=7) {
            if(4<=selectedTotalMentalHealthScore && selectedTotalMentalHealthScore<=5) {
                group = "A";
                groupWeight = "1.00";
                groupToBeDisplayed = group+"  Weight(1.00)  ";
            }else if(6<=selectedTotalMentalHealthScore && selectedTotalMentalHealthScore<=8){
                group = "B";
                groupWeight = "1.42";
                groupToBeDisplayed = group+"  Weight(1.42)  ";
            }

        }else if(8<=selectedTotalADLScore && selectedTotalADLScore<=10) {
            // ADL 8–10: a mental health total of exactly 4 gives C, 5–6 gives D and 7–8 gives E;
            // for example ADL 8 with mental health 5 gives D with weight 1.68.
            if(4==selectedTotalMentalHealthScore ) {
                group = "C";
                groupWeight = "1.50";
                groupToBeDisplayed = group+"  Weight(1.50)  ";
            }else if(5<=selectedTotalMentalHealthScore && selectedTotalMentalHealthScore<=6) {
                group = "D";
                groupWeight = "1.68";
                groupToBeDisplayed = group+"  Weight(1.68)  ";
            }else if(7<=selectedTotalMentalHealthScore && selectedTotalMentalHealthScore<=8){
                group = "E";
                groupWeight = "1.89";
                groupToBeDisplayed = group+"  Weight(1.89)  ";
            }

        }else if(11<=selectedTotalADLScore && selectedTotalADLScore<=15) {
            // ADL 11–15: an algorithm score of 1–4 splits by mental health into F (4–5) or G
            // (6–8), while a score of 5 gives H with no mental health check; for example ADL 12
            // and continence total 4 give algorithm score 5 and group H with weight 2.18.
            if(1<=selectedScoreForAlgorithm && selectedScoreForAlgorithm<=4) {
                if(4<=selectedTotalMentalHealthScore && selectedTotalMentalHealthScore<=5) {
                    group = "F";
                    groupWeight = "2.02";
                    groupToBeDisplayed = group+"  Weight(2.02)  ";
                }else if(6<=selectedTotalMentalHealthScore && selectedTotalMentalHealthScore<=8){
                    group = "G";
                    groupWeight = "2.11";
                    groupToBeDisplayed = group+"  Weight(2.11)  ";
                }
            } else if(5==selectedScoreForAlgorithm){
                group="H";
                groupWeight = "2.18";
                groupToBeDisplayed = group+"  Weight(2.18)  ";
            }
        }
        // Only a match updates the label and tag; when nothing matches, such as ADL below 5 or a
        // mental health total below 4 before all of Q8–Q11 are answered, the label, tag and
        // groupWeight keep their previous values.
        if(!Strings.isEmptyOrWhitespace(groupToBeDisplayed)) {
            augementedIORNGroup.setText(groupToBeDisplayed);// the tag keeps the bare group letter
            augementedIORNGroup.setTag(group);
        }
    }

    /**
     * Turns the shown record into the start of a new one: the assessment date becomes now, the
     * reviewer returns to "Select", and recordID and data.RecordID both go to 0, so the next save
     * creates a record and the save buttons no longer copy back the old id. The answers, scores
     * and next review date stay as they were.
     */
    void doSaveNew() {
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        if (userList != null) {
            bindNextReviewBy("");
        }
        recordID = 0;
        if(data != null)
            data.RecordID=0;

        // Switches back to editing mode, the reverse of what a successful final save shows.
        carePlan.setVisibility(View.GONE);
        saveNew.setVisibility(View.GONE);
        saveDraft.setVisibility(View.VISIBLE);
        clear.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every answer, score and total, including the algorithm score that bindData set to 1,
     * and returns all option numbers to -1; the dates, reviewer and recordID are left alone.
     */
    void clearData() {
        q1O1.setChecked(false);
        q1O2.setChecked(false);
        q1O3.setChecked(false);
        q2O1.setChecked(false);
        q2O2.setChecked(false);
        q2O3.setChecked(false);
        q3O1.setChecked(false);
        q3O2.setChecked(false);
        q3O3.setChecked(false);
        q4O1.setChecked(false);
        q4O2.setChecked(false);
        q4O3.setChecked(false);
        q5O1.setChecked(false);
        q5O2.setChecked(false);
        q5O3.setChecked(false);
        totalADLScore.setText("");
        q6O1.setChecked(false);
        q6O2.setChecked(false);
        q6O3.setChecked(false);
        q6O4.setChecked(false);
        q6O5.setChecked(false);
        q7O1.setChecked(false);
        q7O2.setChecked(false);
        q7O3.setChecked(false);
        q7O4.setChecked(false);
        q7O5.setChecked(false);
        totalContinenceScore.setText("");
        scoreForAlgorithm.setText("");
        q8O1.setChecked(false);
        q8O2.setChecked(false);
        q8O3.setChecked(false);
        q8O4.setChecked(false);
        q8O5.setChecked(false);
        q9O1.setChecked(false);
        q9O2.setChecked(false);
        q9O3.setChecked(false);
        q9O4.setChecked(false);
        q9O5.setChecked(false);
        q10O1.setChecked(false);
        q10O2.setChecked(false);
        q10O3.setChecked(false);
        q10O4.setChecked(false);
        q10O5.setChecked(false);
        q11O1.setChecked(false);
        q11O2.setChecked(false);
        q11O3.setChecked(false);
        q11O4.setChecked(false);
        q11O5.setChecked(false);
        totalMentalHealthScore.setText("");
        augementedIORNGroup.setText("");
        selectedQ1 = 0;
        selectedQ2 = 0;
        selectedQ3 = 0;
        selectedQ4= 0;
        selectedQ5 = 0;
        selectedTotalADLScore= 0;
        selectedQ6= 0;
        selectedQ7 = 0;
        selectedTotalContinenceScore = 0;
        selectedScoreForAlgorithm=0;
        selectedQ8= 0;
        selectedQ9 = 0;
        selectedQ10= 0;
        selectedQ11 = 0;
        selectedTotalMentalHealthScore = 0;
        answer1OptionNo=-1;
        answer2OptionNo=-1;
        answer3OptionNo=-1;
        answer4OptionNo=-1;
        answer5OptionNo=-1;
        answer6OptionNo=-1;
        answer7OptionNo=-1;
        answer8OptionNo=-1;
        answer9OptionNo=-1;
        answer10OptionNo=-1;
        answer11OptionNo=-1;
        // The tag becomes an empty string rather than null, so a save after clearing still sends
        // Group, as an empty value.
        augementedIORNGroup.setTag("");
    }

    /**
     * One shared toast, cancelled before each new message so that messages replace each other
     * instead of queuing.
     */
    Toast toast;

    /**
     * First step of both save buttons: checks the dates and reviewer, then hands over to
     * isValidData and saveData.
     */
    void checkValidDate() {
        if (toast != null)
            toast.cancel();

        // initView sets this tag and bindData sets it again from the converted record date; the
        // save stops here if it ends up null.
        if (assessmentDate.getTag(R.string.tag_calendar) == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // When the next review date or reviewer is missing, a question dialog appears: OK only
        // shows a toast naming the first missing field and stops, while Cancel goes on to validate
        // and save without them.
        if (nextReviewDate.getTag(R.string.tag_calendar) == null || nextReviewBy.getSelectedItemPosition() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.question_add_next_review));
            builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (nextReviewBy.getSelectedItemPosition() == 0) {
                        toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                        toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
            });
            builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (isValidData()) {
                        saveData();
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // With both next review fields present the form is validated and saved directly.
            if (isValidData()) {
                saveData();
            }
        }
    }

    /**
     * Returns false after showing a toast; which rule applies depends on saveStatus.
     */
    boolean isValidData(){
        if (toast != null)
            toast.cancel();

        // A final save needs all eleven option numbers above 0; both the -1 default and a 0 loaded
        // from a record count as unanswered.
        if("Y".equalsIgnoreCase(saveStatus)){
            if (answer1OptionNo <= 0 || answer2OptionNo <= 0 || answer3OptionNo <= 0 || answer4OptionNo <= 0 || answer5OptionNo <= 0
                    || answer6OptionNo <= 0 || answer7OptionNo <= 0 || answer8OptionNo <= 0 || answer9OptionNo <= 0
                    || answer10OptionNo <= 0 || answer11OptionNo <= 0) {
                toast = Toast.makeText(getContext(), "Please select all Answer", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
        }else{
            // A draft needs nonzero ADL, algorithm and mental health totals, which means at least
            // one Q1–Q5 answer and one Q8–Q11 answer; Q6 and Q7 may stay blank because bindData
            // starts the algorithm score at 1, unless clearData has reset it to 0.
            if (selectedTotalADLScore == 0 || selectedScoreForAlgorithm == 0 || selectedTotalMentalHealthScore == 0) {
                toast = Toast.makeText(getContext(), "Please select an Answer", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the save request from the fields filled by onClick and bindData and sends it
     * asynchronously.
     */
    void saveData() {
        // Both save buttons stay disabled until onJSONResponse or onJSONError turns them back on,
        // which blocks a second submit while one is in flight.
        showProgressIndicator();
        save.setEnabled(false);
        saveDraft.setEnabled(false);
        SDMStaffingModel.SDMResidentStaffingModelSave item = new SDMStaffingModel.SDMResidentStaffingModelSave(getContext());
        item.PatientReferenceNo = theResident.getPatientReferenceNo();
        item.SaveStatus = saveStatus;
        item.RecordID = recordID;
        item.AssessmentDate = CommonUtils.converClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        // Maps the spinner position back to userList by subtracting one and sends that user's
        // UserID; "Select" at position 0 sends an empty string, and for example position 3 sends
        // the UserID of userList[2].
        item.NextReviewBy = nextReviewBy.getSelectedItemPosition()-1>=0?userList.get(nextReviewBy.getSelectedItemPosition()-1).getMapUser().get("UserID"):"";
        // The next review date is optional and is left unset when none has been chosen.
        if (nextReviewDate.getTag(R.string.tag_calendar) != null)
            item.NextReviewDate =CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));

        // Option numbers are sent, not scores; the totals follow as separate fields.
        item.Q1 = answer1OptionNo;
        item.Q2 = answer2OptionNo;
        item.Q3 = answer3OptionNo;
        item.Q4 = answer4OptionNo;
        item.Q5 = answer5OptionNo;
        item.Q6 = answer6OptionNo;
        item.Q7 = answer7OptionNo;
        item.Q8 = answer8OptionNo;
        item.Q9 = answer9OptionNo;
        item.Q10 = answer10OptionNo;
        item.Q11 = answer11OptionNo;
        item.TotalADLScore = selectedTotalADLScore;
        item.TotalContinenceScore = selectedTotalContinenceScore;
        item.ScoreForAlgorithm = selectedScoreForAlgorithm;
        item.TotalMentalScore = selectedTotalMentalHealthScore;
        // Before any group has been computed the tag is null, and then neither Group nor
        // GroupWeight is set.
        if(augementedIORNGroup.getTag() != null) {
            item.Group = augementedIORNGroup.getTag().toString();
            item.GroupWeight = groupWeight;
        }

        // Request id 614 must match the case handled in onJSONResponse.
        JSONWebService.doSaveStaffingModel(614, this, item);
    }

    /**
     * Left empty; this fragment reads the raw JSON in onJSONResponse instead.
     */
    @Override
    public void onJSONParse(int WebServiceId, Response response) {

    }

    /**
     * Handles the reply to saveData, turning the returned record id into the fragment's current
     * record and switching button modes.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String JSONResponse, int WebServiceId) {
        // The reply can arrive after the fragment has been detached, when getActivity and
        // getContext return null, so nothing is touched then.
        if (!isAdded())
            return;

        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (WebServiceId) {
                case 614:
                    hideProgressIndicator();
                    save.setEnabled(true);
                    saveDraft.setEnabled(true);
                    Gson gson = new Gson();
                    // A positive Result counts as success and is the saved record id, narrowed
                    // from long to int for recordID.
                    ResponseModel.SaveRecordReturnsLong saveRecordReturnsLong = gson.fromJson(JSONResponse, ResponseModel.SaveRecordReturnsLong.class);
                    if (saveRecordReturnsLong.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        recordID = (int) saveRecordReturnsLong.Result;
                        // After a final save, the editing buttons and draft banner are hidden, and
                        // Save New and Care Plan are shown.
                        if ("Y".equalsIgnoreCase(saveStatus)) {
                            saveDraft.setVisibility(View.GONE);
                            save.setVisibility(View.GONE);
                            clear.setVisibility(View.GONE);
                            saveNew.setVisibility(View.VISIBLE);
                            draftLayout.setVisibility(View.GONE);
                            carePlan.setVisibility(View.VISIBLE);
                        } else if ("S".equalsIgnoreCase(saveStatus)) {
                            saveDraft.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                            clear.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);
                            carePlan.setVisibility(View.GONE);
                            showDraftInfo(loginUserDisplayName, CommonUtils.convertClienttoServer(Calendar.getInstance()));
                        }
                        // Flags the list screen so it reloads and shows the saved record.
                        if (mainListFragment != null)
                            mainListFragment.isRefreshRequired = true;
                    }
                    break;
            }
        }
    }

    /**
     * Any request failure turns the save buttons back on and shows a retry message in place of any
     * earlier toast.
     */
    @Override
    public void onJSONError(ResponseStatus status, int WebServiceId, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        save.setEnabled(true);
        saveDraft.setEnabled(true);
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getContext(), "Unable to save. Please try again.", Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Sets the initial button mode and, for an existing record, restores its dates, reviewer,
     * answers, totals and group.
     */
    void bindData() {
        draftLayout.setVisibility(View.GONE);
        // The default algorithm score of 1 equals the value for a continence total of 0, so a
        // group in the ADL 11–15 band can be found before Q6 and Q7 are answered.
        scoreForAlgorithm.setText(CommonUtils.convertString(1));
        selectedScoreForAlgorithm = 1;
        if (data != null && data.RecordID > 0) {
            recordID = data.RecordID;
            Calendar assessDate = CommonUtils.convertServertoClient(data.AssessmentDate);
            Calendar nextReviewDt = CommonUtils.convertServertoClient(data.NextReviewDate);

            assessmentDate.setTag(R.string.tag_calendar, assessDate);
            assessmentDate.setText(CommonUtils.getFormattedDate(assessDate, CommonFunctions.getUserDateFormat()));

            // The reviewer spinner is rebound only when the record names one; otherwise the
            // "Select" binding made in initView stays.
            if (!Strings.isEmptyOrWhitespace(data.NextReviewBy)) {
                bindNextReviewBy(data.NextReviewBy);
            }
            if (nextReviewDt != null) {
                nextReviewDate.setTag(R.string.tag_calendar, nextReviewDt);
                nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDt, CommonFunctions.getUserDateFormat()));
            }
            // A draft reopens in editing mode with its banner; a final record opens in saved mode
            // with Save New and Care Plan.
            if (isDraft) {
                showDraftInfo(data.UpdatedBy, data.UpdatedDate);
                clear.setVisibility(View.VISIBLE);
                saveDraft.setVisibility(View.VISIBLE);
                saveNew.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                carePlan.setVisibility(View.GONE);
            } else {
                carePlan.setVisibility(View.VISIBLE);
                clear.setVisibility(View.GONE);
                saveDraft.setVisibility(View.GONE);
                saveNew.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            }
            // Each stored answer is replayed by checking the option and calling callOnClick, which
            // runs onClick as if it had been tapped, so sibling unchecking, scores and totals fill
            // in; a value outside the listed options matches no case and leaves that question
            // blank.
            switch (data.Q1){
                case 1:
                    q1O1.setChecked(true);
                    q1O1.callOnClick();
                    break;
                case 2:
                    q1O2.setChecked(true);
                    q1O2.callOnClick();
                    break;
                case 3:
                    q1O3.setChecked(true);
                    q1O3.callOnClick();
                    break;
            }
            switch (data.Q2){
                case 1:
                    q2O1.setChecked(true);
                    q2O1.callOnClick();
                    break;
                case 2:
                    q2O2.setChecked(true);
                    q2O2.callOnClick();
                    break;
                case 3:
                    q2O3.setChecked(true);
                    q2O3.callOnClick();
                    break;
            }
            switch (data.Q3){
                case 1:
                    q3O1.setChecked(true);
                    q3O1.callOnClick();
                    break;
                case 2:
                    q3O2.setChecked(true);
                    q3O2.callOnClick();
                    break;
                case 3:
                    q3O3.setChecked(true);
                    q3O3.callOnClick();
                    break;
            }
            switch (data.Q4){
                case 1:
                    q4O1.setChecked(true);
                    q4O1.callOnClick();
                    break;
                case 2:
                    q4O2.setChecked(true);
                    q4O2.callOnClick();
                    break;
                case 3:
                    q4O3.setChecked(true);
                    q4O3.callOnClick();
                    break;
            }
            switch (data.Q5){
                case 1:
                    q5O1.setChecked(true);
                    q5O1.callOnClick();
                    break;
                case 2:
                    q5O2.setChecked(true);
                    q5O2.callOnClick();
                    break;
                case 3:
                    q5O3.setChecked(true);
                    q5O3.callOnClick();
                    break;
            }
            switch (data.Q6){
                case 1:
                    q6O1.setChecked(true);
                    q6O1.callOnClick();
                    break;
                case 2:
                    q6O2.setChecked(true);
                    q6O2.callOnClick();
                    break;
                case 3:
                    q6O3.setChecked(true);
                    q6O3.callOnClick();
                    break;
                case 4:
                    q6O4.setChecked(true);
                    q6O4.callOnClick();
                    break;
                case 5:
                    q6O5.setChecked(true);
                    q6O5.callOnClick();
                    break;
            }
            switch (data.Q7){
                case 1:
                    q7O1.setChecked(true);
                    q7O1.callOnClick();
                    break;
                case 2:
                    q7O2.setChecked(true);
                    q7O2.callOnClick();
                    break;
                case 3:
                    q7O3.setChecked(true);
                    q7O3.callOnClick();
                    break;
                case 4:
                    q7O4.setChecked(true);
                    q7O4.callOnClick();
                    break;
                case 5:
                    q7O5.setChecked(true);
                    q7O5.callOnClick();
                    break;
            }
            switch (data.Q8){
                case 1:
                    q8O1.setChecked(true);
                    q8O1.callOnClick();
                    break;
                case 2:
                    q8O2.setChecked(true);
                    q8O2.callOnClick();
                    break;
                case 3:
                    q8O3.setChecked(true);
                    q8O3.callOnClick();
                    break;
                case 4:
                    q8O4.setChecked(true);
                    q8O4.callOnClick();
                    break;
                case 5:
                    q8O5.setChecked(true);
                    q8O5.callOnClick();
                    break;
            }
            switch (data.Q9){
                case 1:
                    q9O1.setChecked(true);
                    q9O1.callOnClick();
                    break;
                case 2:
                    q9O2.setChecked(true);
                    q9O2.callOnClick();
                    break;
                case 3:
                    q9O3.setChecked(true);
                    q9O3.callOnClick();
                    break;
                case 4:
                    q9O4.setChecked(true);
                    q9O4.callOnClick();
                    break;
                case 5:
                    q9O5.setChecked(true);
                    q9O5.callOnClick();
                    break;
            }
            switch (data.Q10){
                case 1:
                    q10O1.setChecked(true);
                    q10O1.callOnClick();
                    break;
                case 2:
                    q10O2.setChecked(true);
                    q10O2.callOnClick();
                    break;
                case 3:
                    q10O3.setChecked(true);
                    q10O3.callOnClick();
                    break;
                case 4:
                    q10O4.setChecked(true);
                    q10O4.callOnClick();
                    break;
                case 5:
                    q10O5.setChecked(true);
                    q10O5.callOnClick();
                    break;
            }
            switch (data.Q11){
                case 1:
                    q11O1.setChecked(true);
                    q11O1.callOnClick();
                    break;
                case 2:
                    q11O2.setChecked(true);
                    q11O2.callOnClick();
                    break;
                case 3:
                    q11O3.setChecked(true);
                    q11O3.callOnClick();
                    break;
                case 4:
                    q11O4.setChecked(true);
                    q11O4.callOnClick();
                    break;
                case 5:
                    q11O5.setChecked(true);
                    q11O5.callOnClick();
                    break;
            }

            // Option numbers are copied straight from the record, including any value that matched
            // no option above.
            answer1OptionNo = data.Q1;
            answer2OptionNo = data.Q2;
            answer3OptionNo = data.Q3;
            answer4OptionNo = data.Q4;
            answer5OptionNo = data.Q5;
            answer6OptionNo = data.Q6;
            answer7OptionNo = data.Q7;
            answer8OptionNo = data.Q8;
            answer9OptionNo = data.Q9;
            answer10OptionNo = data.Q10;
            answer11OptionNo = data.Q11;
            // The stored totals overwrite those recomputed during the replay, so the screen shows
            // the record's own totals and calculateIoRNGroup works from them.
            selectedTotalADLScore = data.TotalADLScore;
            selectedTotalContinenceScore = data.TotalContinenceScore;
            selectedScoreForAlgorithm = data.ScoreForAlgorithm;
            selectedTotalMentalHealthScore = data.TotalMentalScore;

            totalADLScore.setText(CommonUtils.convertString(selectedTotalADLScore));
            totalContinenceScore.setText(CommonUtils.convertString(selectedTotalContinenceScore));
            scoreForAlgorithm.setText(CommonUtils.convertString(selectedScoreForAlgorithm));
            totalMentalHealthScore.setText(CommonUtils.convertString(selectedTotalMentalHealthScore));

            calculateIoRNGroup();
        } else {
            // A new entry starts in editing mode; the care plan button is not touched on this
            // path.
            clear.setVisibility(View.VISIBLE);
            saveDraft.setVisibility(View.VISIBLE);
            saveNew.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the draft banner after mapping the user name through
     * MobiApplication.getUserDisplayName and converting the server date string to client form;
     * only an empty name gets the " - " placeholder.
     */
    void showDraftInfo(String draftName, String updatedDate) {
        draftLayout.setVisibility(View.VISIBLE);
        draftName=MobiApplication.getUserDisplayName(draftName);
        updatedDate = CommonUtils.convertServertoClientDateStr(updatedDate);
        if (Strings.isEmptyOrWhitespace(draftName))
            draftName = " - ";
        draftInfo.setText("Drafted by " + draftName + " on " + updatedDate);
    }

}
