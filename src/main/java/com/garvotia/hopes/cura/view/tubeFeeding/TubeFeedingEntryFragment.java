/*
 * Runs a resident-of-the-day checklist form for one resident. It loads a record's details through
 * WSHResidentOfTheDay and shows each returned section as a header followed by question rows. On
 * each row, staff answer Yes or No, note the action taken, and sign the row off as completed and
 * as reviewed, either by login or by a drawn signature. Row controls write straight into the
 * SDMResidentOfTheDay objects held in DynamicItems, so saving only flattens those sections and
 * posts them with a DRAFT, PENDING or COMPLETED status. Responses arrive in onJSONResponse and
 * onJSONError, keyed by request code. bindData must set ClosurableUsers and canEditData before any
 * row is built, because each row reads them while it is bound.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentOfTheDay;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@Deprecated(since = "not use anymore- dummy fragment")
public class TubeFeedingEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    /**
     * Log tag used when showSignImage and buildViewSlowly log a caught exception.
     */
    public static String TAG = "TubeFeedingEntryFragment";

    /**
     * Packs every value onCreate reads into the argument bundle. The key strings here must match
     * the ones onCreate uses. Each value goes in through putSerializable, so it must be
     * Serializable for the Bundle to keep it across fragment recreation.
     */
    public static TubeFeedingEntryFragment newInstance(PatientProfile theResident,
                                                       ArrayList<SDMTubeFeeding.Options> arr3,
                                                       ArrayList<SDMTubeFeeding.Options> arr4,
                                                       ArrayList<User> userList,
                                                       SDMTubeFeeding.HistoryList data) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("USER_LIST", userList);
        args.putSerializable("EXTRA_ARGUMENT1", arr3);
        args.putSerializable("EXTRA_ARGUMENT2", arr4);
        args.putSerializable("EXTRA_ARGUMENT3", data);
        TubeFeedingEntryFragment fragment = new TubeFeedingEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resident whose record is shown; its reference number goes into every save request and into
     * the MUST nutritional request from the weight row.
     */
    PatientProfile theResident;
    /**
     * Server id of the record being edited. It stays 0 until a save returns a positive id;
     * onJSONResponse then stores that id and reloads with it through loadData.
     */
    int recordID;
    ArrayList<User> userList;
    public ArrayList<SDMTubeFeeding.Options> FeedOptions;
    public ArrayList<SDMTubeFeeding.Options> AspirationOptions;
    SDMTubeFeeding.HistoryList data;
    /**
     * Both names default to "N/A" when no stored login details exist. loginUserName preselects the
     * reviewer spinner and is matched against ClosurableUsers in isAuthorizeUser.
     */
    String loginUserName = "N/A";
    String loginUserDisplayName = "N/A";
    /**
     * Whether answers may still be changed. bindData sets it from the record status, and each
     * question row reads it while being bound, so it has to be settled before generateDynamicItems
     * runs.
     */
    boolean canEditData = true;
    /**
     * Users allowed to complete a pending record, taken from the loaded details. isAuthorizeUser
     * checks the login against this list, and showSignDialog reads it too.
     */
    ArrayList<SDMResidentOfTheDay.ClosurableUsers> ClosurableUsers;
    /**
     * Sections currently rendered. Row listeners and onActivityResult change the items inside it
     * in place, and saveData posts these same objects, so the list is the single source of the
     * form's answers.
     */
    ArrayList<SDMResidentOfTheDay.DynamicItems> DynamicItems;
    /**
     * One shared toast; each validation step cancels it before showing a new one, so messages
     * replace each other instead of queuing up.
     */
    Toast toast;
    /**
     * List screen found in onCreate. After a successful save, its refresh flag is raised so it can
     * reload its records when shown again.
     */
    TubeFeedingListFragment mainListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts assume the bundle was filled by newInstance. EXTRA_ARGUMENT3 is optional, so
        // data stays null when the key is absent.
        this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        this.userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        this.FeedOptions = (ArrayList<SDMTubeFeeding.Options>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        this.AspirationOptions = (ArrayList<SDMTubeFeeding.Options>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if (getArguments().containsKey("EXTRA_ARGUMENT3")) {
            this.data = (SDMTubeFeeding.HistoryList) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
        // A missing stored login leaves both names at "N/A".
        ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (responseLoginUser != null) {
            this.loginUserName = responseLoginUser.getUserName();
            this.loginUserDisplayName = responseLoginUser.getUserDisplayName();
        }

        // Scans the fragments already held by the same fragment manager and keeps the first
        // TubeFeedingListFragment. When none is present, mainListFragment stays null and the save
        // path skips the refresh flag.
        List<Fragment> fragList = getFragmentManager().getFragments();
        for (Fragment fragment : fragList) {
            if (fragment instanceof TubeFeedingListFragment) {
                mainListFragment = (TubeFeedingListFragment) fragment;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tube_feeding_entry, container, false);
        // Order matters here: initView must bind the widget fields before handlePermission toggles
        // the buttons and before loadData makes the progress bar visible.
        initView(view);
        handlePermission();
        loadData(true);
        return view;
    }

    /**
     * Enables or disables the three save buttons using the same add permission. onClick checks
     * that permission again before any save, so this toggle only sets the buttons' visual state.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"),
                true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(submit,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"),
                true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(complete,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"),
                true);
    }


    /**
     * Makes the progress bar visible and asks for the details of recordID, passing isCacheAllow
     * through unchanged. The details come back to onJSONResponse, where request code 602 is parsed
     * and bound.
     */
    public void loadData(boolean isCacheAllow) {
        progress.setVisibility(View.VISIBLE);
        WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getActivity(), this, isCacheAllow, theResident, recordID);
    }

    RelativeLayout draftLayout;
    TextView draftInfo;

    /**
     * The date buttons keep their chosen Calendar as a tag under R.string.tag_calendar.
     * checkValidDate and saveData read that tag, not the button text.
     */
    Button assessmentDate;
    Spinner nextReviewBy;
    Button nextReviewDate;
    Spinner period;
    LinearLayout dynamicLayout;
    ProgressBar progress;

    Button close;
    Button saveDraft;
    Button submit;
    Button complete;
    LinearLayout statusLayout;
    TextView status;

    void initView(View parent) {
        draftLayout = (RelativeLayout) parent.findViewById(R.id.draftLayout);
        draftInfo = (TextView) parent.findViewById(R.id.draftInfo);

        assessmentDate = (Button) parent.findViewById(R.id.assessmentDate);
        nextReviewBy = (Spinner) parent.findViewById(R.id.nextReviewBy);
        nextReviewDate = (Button) parent.findViewById(R.id.nextReviewDate);
        period = (Spinner) parent.findViewById(R.id.period);

        dynamicLayout = (LinearLayout) parent.findViewById(R.id.dynamicLayout);
        progress = (ProgressBar) parent.findViewById(R.id.progress);

        statusLayout = (LinearLayout) parent.findViewById(R.id.statusLayout);
        status = (TextView) parent.findViewById(R.id.status);
        complete = (Button) parent.findViewById(R.id.complete);
        close = (Button) parent.findViewById(R.id.close);
        saveDraft = (Button) parent.findViewById(R.id.saveDraft);
        submit = (Button) parent.findViewById(R.id.submit);

        // The assessment date starts as now, stored both as the Calendar tag that saves read and
        // as formatted text. A loaded record replaces both in bindData.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        // The reviewer and period spinners are only filled when a user list was passed in; without
        // one, nextReviewBy has no adapter.
        if (userList != null) {
            bindNextReviewBy(loginUserName);
        }

        assessmentDate.setOnClickListener(this);
        nextReviewBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        nextReviewDate.setOnClickListener(this);
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a period derives the next review date through
                // CalculationCalendar.calcNextReview. The base is the date already on the next
                // review button, or now when no date is set. A null result leaves the button's tag
                // and text unchanged.
                String data = period.getSelectedItem().toString();
                Calendar calendar = (Calendar) nextReviewDate.getTag(R.string.tag_calendar);
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                Calendar nextDate = CalculationCalendar.calcNextReview(calendar, data);
                if (nextDate != null) {
                    nextReviewDate.setTag(R.string.tag_calendar, nextDate);
                    nextReviewDate.setText(CommonUtils.getFormattedDate(nextDate, CommonFunctions.getUserDateFormat()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Every button is routed to onClick, which tells them apart by view id.
        complete.setOnClickListener(this);
        close.setOnClickListener(this);
        saveDraft.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Fills the reviewer spinner with a leading "Select" entry followed by display names, so
     * spinner position p maps to userList index p - 1; saveData relies on the same offset. The
     * user whose UserName matches loginUser, ignoring case, is preselected. For example, with
     * three users where the second matches, selectedPos becomes 1 and the spinner selects position
     * 2. The method also loads the period spinner from the next_review_type array.
     */
    void bindNextReviewBy(String loginUser) {
        ArrayList<String> reviewBys = new ArrayList<>();
        reviewBys.add("Select");
        int selectedPos = 0;
        for (int i = 0; i < userList.size(); i++) {
            String userName = userList.get(i).getMapUser().get("UserName");
            // Concatenating with "" turns a missing display name into the text "null" instead of a
            // null list entry.
            reviewBys.add("" + userList.get(i).getMapUser().get("UserDisplayName"));
            if (loginUser.equalsIgnoreCase(userName)) {
                selectedPos = i;
            }
        }

        ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small, reviewBys);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        nextReviewBy.setAdapter(dataAdapter);
        nextReviewBy.setSelection(selectedPos + 1);

        String[] arrNextReviewType = getResources().getStringArray(R.array.next_review_type);
        dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small, arrNextReviewType);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(dataAdapter);
    }

    /**
     * Builds a fixed template with RecordID 0 and four sections, with every ordinary answer marked
     * "Y", then binds it. Because RecordID is 0, bindData takes the new-record branch and shows
     * Save Draft and Submit.
     */
    void test() {
        SDMResidentOfTheDay.DetailsDC detailsDC = new SDMResidentOfTheDay.DetailsDC();
        detailsDC.RecordID = 0;

        ArrayList<SDMResidentOfTheDay.DynamicItems> arrDynamicItems = new ArrayList<>();

        SDMResidentOfTheDay.DynamicItems dynamicItems = new SDMResidentOfTheDay.DynamicItems();
        dynamicItems.Header = "Action RequiredDay or Night Staff";
        {
            ArrayList<SDMResidentOfTheDay.Items> arrItems = new ArrayList<>();

            SDMResidentOfTheDay.Items items = new SDMResidentOfTheDay.Items();
            items.Question = "N - Risk assessments updated";
            SDMResidentOfTheDay.AnswerItem answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "D - Care Plan evaluations updated";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "D - Resident/Relative contacted to discuss monthly update record on Resident/relative involvement in care planning";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "D - Is Care Review up to date? Has it been booked?";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "D - Any recorded incidents /accidents over the last month? Do Risk assessments and care plans reflect actions taken/ planned";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "N - Has a full medicine count been conducted?";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "D - Any professional visitors’ changes to the care–does the care plan reflect these?";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "N - Any changes to medicines-does care plan reflect these?";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "D - Care staff to check/sort wardrobe/Drawers/Fridge in bedroom";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "D - Monthly weight:\nPrevious Month weight:\nHas appropriate action been taken and recorded in care plan?";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            // This item sets IsWeight instead of IsCompleted, so buildDynamicQuestions renders it
            // with the weight layout and it becomes WeightItem.
            answerItem.IsWeight = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            dynamicItems.Items = arrItems;
        }
        arrDynamicItems.add(dynamicItems);

        dynamicItems = new SDMResidentOfTheDay.DynamicItems();
        dynamicItems.Header = "Housekeeping/Care Actions";
        {
            ArrayList<SDMResidentOfTheDay.Items> arrItems = new ArrayList<>();

            SDMResidentOfTheDay.Items items = new SDMResidentOfTheDay.Items();
            items.Question = "Room Deep Cleaned";
            SDMResidentOfTheDay.AnswerItem answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "Carpet Shampooed";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "High Dusting completed";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "Any repairs reported";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            dynamicItems.Items = arrItems;
        }
        arrDynamicItems.add(dynamicItems);

        dynamicItems = new SDMResidentOfTheDay.DynamicItems();
        dynamicItems.Header = "Home Manager Actions";
        {
            ArrayList<SDMResidentOfTheDay.Items> arrItems = new ArrayList<>();

            SDMResidentOfTheDay.Items items = new SDMResidentOfTheDay.Items();
            items.Question = "Bedroom check carried out";
            SDMResidentOfTheDay.AnswerItem answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "Visit with Resident during walk round – record Feedback";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "Review care file for full completion";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            dynamicItems.Items = arrItems;
        }
        arrDynamicItems.add(dynamicItems);

        dynamicItems = new SDMResidentOfTheDay.DynamicItems();
        dynamicItems.Header = "Other Support Team Members Actions";
        {
            ArrayList<SDMResidentOfTheDay.Items> arrItems = new ArrayList<>();

            SDMResidentOfTheDay.Items items = new SDMResidentOfTheDay.Items();
            items.Question = "Activity staff to meet with Resident to review activities programme choices and preferences, update care plan and update Resident on events attended.";
            SDMResidentOfTheDay.AnswerItem answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "Maintenance staff to conduct checks in bedroom and discuss maintenance needs with Resident";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            items = new SDMResidentOfTheDay.Items();
            items.Question = "Chef to meet with Resident to determine satisfaction with meals provided";
            answerItem = new SDMResidentOfTheDay.AnswerItem();
            answerItem.ActionTaken = "";
            answerItem.IsCompleted = "Y";
            items.AnswerItem = answerItem;
            arrItems.add(items);

            dynamicItems.Items = arrItems;
        }
        arrDynamicItems.add(dynamicItems);

        detailsDC.DynamicItems = arrDynamicItems;
        // bindData sets ClosurableUsers from the template as well, so the sign dialog and
        // isAuthorizeUser see that list.
        bindData(detailsDC);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // On confirmation, the assessment date picker writes the chosen Calendar onto the
            // button's tag; this callback then shows it in the user's date format.
            case R.id.assessmentDate:
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                                assessmentDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                            }
                        },
                        true);
                break;
            case R.id.nextReviewDate:
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) view);
                break;
            case R.id.saveDraft:
                // Each save button repeats the permission check, then validates with its own
                // status string: DRAFT for a draft, PENDING for submit and COMPLETED for complete.
                // isValidData chooses the rules from that string.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                checkValidDate("DRAFT");
                break;
            case R.id.submit:
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                checkValidDate("PENDING");
                break;
            case R.id.complete:
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                checkValidDate("COMPLETED");
                break;
            case R.id.close:
                // Closing goes through the activity's back handling, so nothing unsaved is kept.
                getActivity().onBackPressed();
                break;
            // The signature image and login text views of every question row are wired to this
            // fragment. Taps on them land here and are told apart by id.
            case R.id.completeByImage:
            case R.id.reviewByImage:
                showSignImage(view);
                break;
            case R.id.completeByLogin:
            case R.id.reviewByLogin:
                showLoginByInfo(view);
                break;
        }
    }

    /**
     * Opens a dialog showing the signature for the tapped row. The local file path tag set by
     * onActivityResult is preferred. Only when it is absent is the remote URL tag, set by
     * loadImage, fetched through LoadEncryptedImage on the image-download thread pool. Any
     * exception is logged and the dialog stays empty.
     */
    void showSignImage(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.common_sign_image, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.show();
        ImageView showImage = (ImageView) dialogView.findViewById(R.id.showImage);

        if (view.getTag(R.string.tag_id_5) != null) {
            try {
                String filePath = (String) view.getTag(R.string.tag_id_5);
                File file = new File(filePath);
                // A path whose file no longer exists leaves the image blank without an error.
                if (file.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    showImage.setImageBitmap(myBitmap);
                    showImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        } else if (view.getTag(R.string.tag_id_6) != null) {
            try {
                String signatureURL = (String) view.getTag(R.string.tag_id_6);
                LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(getContext(), signatureURL, showImage);
                loadEncryptedImage.isDocument = true;
                loadEncryptedImage.showDefaultProfile = false;
                loadEncryptedImage.isResizeImage = false;
                loadEncryptedImage.loadFromImageCache(false);
                loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Shows who signed by login and when, using tags 2 and 3 that onActivityResult or showSignInfo
     * stored on the tapped view. When either tag is missing, or a cast fails and is swallowed, the
     * alert still opens with an empty message.
     */
    void showLoginByInfo(View view) {
        String info = "";
        try {
            if (view.getTag(R.string.tag_id_2) != null && view.getTag(R.string.tag_id_3) != null) {
                String loginUserNAme = (String) view.getTag(R.string.tag_id_2);
                Calendar calendar = (Calendar) view.getTag(R.string.tag_id_3);
                String formattedDate = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
                info = loginUserNAme + "\n" + formattedDate;
            }
        } catch (Exception ex) {
        }
        CommonUIFunctions.showAlertDialog(getContext(), "", info);
    }

    /**
     * First requires an assessment date tag, then checks the next review fields before handing
     * over to isValidData and saveData with the given status.
     */
    void checkValidDate(String status) {
        // Cancels any earlier message so this one replaces it immediately.
        if (toast != null) {
            toast.cancel();
        }
        Calendar assessmentDateCal = (Calendar) assessmentDate.getTag(R.string.tag_calendar);
        if (assessmentDateCal == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Calendar nextReviewDateCal = (Calendar) nextReviewDate.getTag(R.string.tag_calendar);
            // When the next review date or reviewer is missing, the user is asked first. OK only
            // names the missing field and saves nothing, while Cancel skips the next review and
            // goes on to validate and save. For example, with a date set but the reviewer left on
            // "Select" (position 0), OK toasts "Please select Next Review By" and the form stays
            // unsaved.
            if (nextReviewDateCal == null || nextReviewBy.getSelectedItemPosition() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.question_add_next_review));
                builder.setPositiveButton(
                        R.string.option_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                                    toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                                    toast.show();
                                } else if (nextReviewBy.getSelectedItemPosition() == 0) {
                                    toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        });
                builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isValidData(status)) {
                            saveData(status);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Both next review fields are filled, so validation and the save run without a
                // prompt.
                if (isValidData(status)) {
                    saveData(status);
                }
            }
        }
    }

    /**
     * Maps the status to its rule set: DRAFT to the draft check, PENDING to the all-answers check,
     * and COMPLETED to whether the login user is in ClosurableUsers. Any other string returns
     * false, so saveData is never reached.
     */
    boolean isValidData(String status) {
        if (toast != null) {
            toast.cancel();
        }
        boolean isValid = false;
        if ("DRAFT".equalsIgnoreCase(status)) {
            isValid = isValidDraftData();
        } else if ("PENDING".equalsIgnoreCase(status)) {
            isValid = isAllAnswerCompleted();
        } else if ("COMPLETED".equalsIgnoreCase(status)) {
            isValid = isAuthorizeUser();
        }
        return isValid;
    }

    /**
     * A draft needs at least one answered question and no half-filled row; rows without an
     * AnswerItem are ignored. The loop stops at the first row that is "No" with a blank action
     * taken, or that has other answer data but no Yes/No. For example, a row with IsCompleted "N"
     * and ActionTaken " " fails with the action message.
     */
    boolean isValidDraftData() {
        boolean isValid = false;

        // Sections are flattened so the checks run over every row in display order.
        ArrayList<SDMResidentOfTheDay.Items> allItems = new ArrayList<>();
        if (this.DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dynamicItems : this.DynamicItems) {
                allItems.addAll(dynamicItems.Items);
            }
        }

        boolean isProgress = true;
        for (SDMResidentOfTheDay.Items item : allItems) {
            if (item.AnswerItem == null) {
                continue;
            }
            if (CommonFunctions.isFalse(item.AnswerItem.IsCompleted) &&
                    Strings.isEmptyOrWhitespace(item.AnswerItem.ActionTaken)) {
                toast = Toast.makeText(getContext(), "Please enter action taken for ( No )", Toast.LENGTH_SHORT);
                toast.show();
                isProgress = false;
                break;
            } else if (Strings.isEmptyOrWhitespace(item.AnswerItem.IsCompleted) &&
                    hasAnswerData(item.AnswerItem)) {
                toast = Toast.makeText(getContext(), "Please select Yes or No", Toast.LENGTH_SHORT);
                toast.show();
                isProgress = false;
                break;
            }
        }
        // Even when every row passed, a form with nothing answered is refused with its own
        // message. isValid takes the loop result only when something was answered.
        if (isAllAnswerEmpty(allItems)) {
            toast = Toast.makeText(getContext(), "Please answer a question", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            isValid = isProgress;
        }

        return isValid;
    }

    /**
     * Tells whether a row holds input other than its Yes/No choice. Weight rows count completion
     * or review names and signatures. Rows whose IsWeight is false also count the action taken. A
     * null item, or an IsWeight value that is neither true nor false to CommonFunctions, gives
     * false.
     */
    boolean hasAnswerData(SDMResidentOfTheDay.AnswerItem answerItem) {
        if (answerItem != null
                && CommonFunctions.isTrue(answerItem.IsWeight)) {
            if ((Strings.isEmptyOrWhitespace(answerItem.CompletedBy) == false)
                    || (Strings.isEmptyOrWhitespace(answerItem.CompletedBySignature) == false)
                    || (Strings.isEmptyOrWhitespace(answerItem.ReviewedBy) == false)
                    || (Strings.isEmptyOrWhitespace(answerItem.ReviewedBySignature) == false)) {
                return true;
            }
        } else if (answerItem != null
                && CommonFunctions.isFalse(answerItem.IsWeight)) {
            if ((Strings.isEmptyOrWhitespace(answerItem.ActionTaken) == false)
                    || (Strings.isEmptyOrWhitespace(answerItem.CompletedBy) == false)
                    || (Strings.isEmptyOrWhitespace(answerItem.CompletedBySignature) == false)
                    || (Strings.isEmptyOrWhitespace(answerItem.ReviewedBy) == false)
                    || (Strings.isEmptyOrWhitespace(answerItem.ReviewedBySignature) == false)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false as soon as a row with an AnswerItem has a Yes/No or other answer data. Rows
     * without an AnswerItem are skipped. It returns true when at least one row was checked and
     * none of them was answered.
     */
    boolean isAllAnswerEmpty(ArrayList<SDMResidentOfTheDay.Items> allItems) {
        boolean isAllEmpty = false;
        for (SDMResidentOfTheDay.Items item : allItems) {
            if (item.AnswerItem == null) {
                continue;
            }
            if (Strings.isEmptyOrWhitespace(item.AnswerItem.IsCompleted) == false) {
                isAllEmpty = false;
                break;
            } else if (hasAnswerData(item.AnswerItem)) {
                isAllEmpty = false;
                break;
            } else {
                isAllEmpty = true;
            }
        }
        return isAllEmpty;
    }


    /**
     * Submitting needs every row filled: an AnswerItem, a Yes/No, an action taken for each No, and
     * both a completion and a review sign-off by login or signature, plus a current weight on
     * WeightItem. The loop stops at the first failing row. Each failure shows one toast, either
     * here or in the helper it called. With no rows at all, the result stays true.
     */
    boolean isAllAnswerCompleted() {
        boolean isCompleted = true;

        ArrayList<SDMResidentOfTheDay.Items> allItems = new ArrayList<>();
        if (this.DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dynamicItems : this.DynamicItems) {
                allItems.addAll(dynamicItems.Items);
            }
        }

        for (SDMResidentOfTheDay.Items item : allItems) {
            if (item.AnswerItem == null) {
                isCompleted = false;
                toast = Toast.makeText(getContext(), "Please fill all data", Toast.LENGTH_SHORT);
                toast.show();
                break;
            } else if (Strings.isEmptyOrWhitespace(item.AnswerItem.IsCompleted)) {
                isCompleted = false;
                toast = Toast.makeText(getContext(), "Please complete all answers", Toast.LENGTH_SHORT);
                toast.show();
                break;
            } else if (CommonFunctions.isFalse(item.AnswerItem.IsCompleted) &&
                    Strings.isEmptyOrWhitespace(item.AnswerItem.ActionTaken)) {
                isCompleted = false;
                toast = Toast.makeText(getContext(), "Please enter action taken for ( No )", Toast.LENGTH_SHORT);
                toast.show();
                break;
            } else {
                // The completion sign-off is checked before the review sign-off, so a row missing
                // both reports one login-or-signature message.
                if (isDoneLoginOrSignature(item.AnswerItem.CompletedBy,
                        item.AnswerItem.CompletedDate,
                        item.AnswerItem.CompletedBySignature,
                        item.AnswerItem.CompletedBySignatureURL) == false) {
                    isCompleted = false;
                    break;
                } else if (isDoneLoginOrSignature(item.AnswerItem.ReviewedBy,
                        item.AnswerItem.ReviewedDate,
                        item.AnswerItem.ReviewedBySignature,
                        item.AnswerItem.ReviewedBySignatureURL) == false) {
                    isCompleted = false;
                    break;
                } else if (isCurrentWeightMeasured() == false) {
                    isCompleted = false;
                    break;
                } else {
                    isCompleted = true;
                }
            }
        }
        return isCompleted;
    }

    /**
     * Returns true when by and date are both non-blank, or when signature or url is non-blank.
     * Every other combination shows the same "Please enter login or signature" toast and returns
     * false. For example, a user name with a blank date and no signature or url fails.
     */
    boolean isDoneLoginOrSignature(String by, String date, String signature, String url) {
        boolean isValid = true;
        if (Strings.isEmptyOrWhitespace(by) == false
                && Strings.isEmptyOrWhitespace(date) == false) {
            if (Strings.isEmptyOrWhitespace(signature) == false
                    || Strings.isEmptyOrWhitespace(url) == false) {
                isValid = true;
            }
        } else if (Strings.isEmptyOrWhitespace(signature) == false
                || Strings.isEmptyOrWhitespace(url) == false) {
            isValid = true;
        } else if (Strings.isEmptyOrWhitespace(by) &&
                Strings.isEmptyOrWhitespace(date)) {
            isValid = false;
            toast = Toast.makeText(getContext(), "Please enter login or signature", Toast.LENGTH_SHORT);
            toast.show();
        } else if (Strings.isEmptyOrWhitespace(signature) &&
                Strings.isEmptyOrWhitespace(url)) {
            isValid = false;
            toast = Toast.makeText(getContext(), "Please enter login or signature", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            isValid = false;
            toast = Toast.makeText(getContext(), "Please enter login or signature", Toast.LENGTH_SHORT);
            toast.show();
        }
        return isValid;
    }

    /**
     * A positive weight in either kilograms or pounds is enough. A null WeightItem or AnswerItem,
     * or both weights at zero or below, shows the weight toast and returns false.
     */
    boolean isCurrentWeightMeasured() {
        boolean isAllWeight = false;
        if (WeightItem != null &&
                WeightItem.AnswerItem != null &&
                (WeightItem.AnswerItem.CurrentWeightInKG > 0 || WeightItem.AnswerItem.CurrentWeightInLBs > 0)) {
            isAllWeight = true;
        } else {
            toast = Toast.makeText(getContext(), "Please enter current weight", Toast.LENGTH_SHORT);
            toast.show();
            isAllWeight = false;
        }
        return isAllWeight;
    }

    void saveData(String status) {
        // The indicator is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        SDMResidentOfTheDay.SDMResidentOfTheDaySave saveData = new SDMResidentOfTheDay.SDMResidentOfTheDaySave(getContext());
        saveData.PatientReferenceNo = theResident.getPatientReferenceNo();
        // A recordID of 0 is sent for a record that has not been saved yet.
        saveData.RecordID = this.recordID;
        saveData.DateAssessment = CommonUtils.convertClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        saveData.Status = status;
        // Spinner position p maps to userList index p - 1 because of the leading "Select" entry,
        // and position 0 sends an empty reviewer. For example, position 3 sends the UserName at
        // userList index 2.
        saveData.NextReviewBy = (nextReviewBy.getSelectedItemPosition() - 1) >= 0
                ? userList.get(nextReviewBy.getSelectedItemPosition() - 1).getMapUser().get("UserName")
                : "";
        // With no next review date chosen, NextReviewDate is left unset on the request.
        if (nextReviewDate.getTag(R.string.tag_calendar) != null) {
            saveData.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));
        }

        // Sections are flattened into one list. Its items are the same objects the row listeners
        // edit, so the current input is posted without reading anything back from the views.
        ArrayList<SDMResidentOfTheDay.Items> allItems = new ArrayList<>();
        if (this.DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dynamicItems : this.DynamicItems) {
                allItems.addAll(dynamicItems.Items);
            }
        }
        saveData.Items = allItems;

        // 603: save request
        JSONWebService.doSaveResidentOfTheDayDetails(603, this, saveData);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseData, int requestCode) {
        // Responses that arrive after the fragment is detached are ignored, since its views and
        // activity may be gone.
        if (isAdded() == false) return;
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            // Request code 602 carries record details. They are parsed with Gson and bound only
            // when a result is present and the inner status also succeeded.
            if (requestCode == 602) {
                Gson gson = new Gson();
                SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate parser = gson.fromJson(responseData, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
                if (responseData != null) {
                    if (parser.Result != null) {
                        if (parser.Status.isSuccess()) {
                            bindData(parser.Result);
                        }
                    }
                }
            } else if (requestCode == 603) {
                // Request code 603 is the save reply.
                progress.setVisibility(View.GONE);
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong parserInsertSkinProblem = gson.fromJson(responseData, ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is the saved record id. It becomes recordID, and the record is
                // reloaded so status, buttons and locks follow the new state; the list screen is
                // also flagged to refresh. A zero or negative result shows no message.
                if (parserInsertSkinProblem.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    this.recordID = (int) parserInsertSkinProblem.Result;
                    this.loadData(true);
                    if (mainListFragment != null)
                        mainListFragment.isRefreshRequired = true;
                }
            }
        } else {
            // On failure, load and save get separate messages; a save shows the server's message
            // when it has one, else the generic text.
            progress.setVisibility(View.GONE);
            if (requestCode == 602) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
            } else if (requestCode == 603) {
                String message = responseStatus.getMessage();
                if (Strings.isEmptyOrWhitespace(message))
                    message = "Failed to save the data, Please try again.";
                AppUtils.showToastTransactionStatusMessage(getActivity(), message);
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response responseModel) {

    }

    @Override
    public void onJSONError(ResponseStatus errorResponse, int requestcode, MobiException e) {
        // Uses the same detached-fragment guard and messages as the failure branch of
        // onJSONResponse, and also hides both progress indicators.
        if (isAdded() == false) return;
        hideProgressIndicator();
        progress.setVisibility(View.GONE);
        if (requestcode == 602) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        } else if (requestcode == 603) {
            String message = errorResponse.getMessage();
            if (Strings.isEmptyOrWhitespace(message))
                message = "Failed to save the data, Please try again.";
            AppUtils.showToastTransactionStatusMessage(getActivity(), message);
        }
    }

    /**
     * A RecordID above 0 marks an existing record, whose dates, status, reviewer and edit rights
     * come from the server. Otherwise the form stays a new entry with Save Draft and Submit shown.
     * Sections are rebuilt only when the response has at least one, so an empty list keeps the
     * rows already shown.
     */
    void bindData(SDMResidentOfTheDay.DetailsDC data) {
        // ClosurableUsers is replaced before the status switch because the PENDING case calls
        // isAuthorizeUser.
        this.ClosurableUsers = data.ClosurableUsers;
        // Reset to editable first, so a reload of a new record does not keep a lock left from an
        // earlier status.
        canEditData = true;
        if (data.RecordID > 0) {
            Calendar calendar_DateAssessment = CommonUtils.convertServertoClient(data.DateOfAssessment);
            Calendar calendar_NextReviewDate = CommonUtils.convertServertoClient(data.NextReviewDate);
            assessmentDate.setTag(R.string.tag_calendar, calendar_DateAssessment);
            assessmentDate.setText(CommonUtils.getFormattedDate(calendar_DateAssessment, CommonFunctions.getUserDateFormat()));
            statusLayout.setVisibility(View.VISIBLE);
            status.setText(data.getStatusString());
            draftLayout.setVisibility(View.GONE);
            switch (data.Status) {
                // PENDING locks the answers, and only users in ClosurableUsers see Complete. DRAFT
                // stays editable and shows the last-updated banner. COMPLETED locks everything and
                // hides all save buttons. Any other status behaves like a draft but without the
                // banner.
                case "PENDING":
                    canEditData = false;
                    complete.setVisibility(isAuthorizeUser() ? View.VISIBLE : View.GONE);
                    saveDraft.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    break;
                case "DRAFT":
                    canEditData = true;
                    complete.setVisibility(View.GONE);
                    saveDraft.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                    showDraftInfo(data);
                    break;
                case "COMPLETED":
                    canEditData = false;
                    complete.setVisibility(View.GONE);
                    saveDraft.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    break;
                default:
                    canEditData = true;
                    complete.setVisibility(View.GONE);
                    saveDraft.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                    break;
            }
            // Rebuilds the reviewer spinner with the saved reviewer preselected; this also reloads
            // the period spinner's adapter.
            if (Strings.isEmptyOrWhitespace(data.NextReviewBy) == false)
                bindNextReviewBy(data.NextReviewBy);
            if (calendar_NextReviewDate != null) {
                nextReviewDate.setTag(R.string.tag_calendar, calendar_NextReviewDate);
                nextReviewDate.setText(CommonUtils.getFormattedDate(calendar_NextReviewDate, CommonFunctions.getUserDateFormat()));
            }
            // The header controls follow the same lock as the question rows.
            assessmentDate.setEnabled(canEditData);
            nextReviewBy.setEnabled(canEditData);
            nextReviewDate.setEnabled(canEditData);
            period.setEnabled(canEditData);
        } else {
            complete.setVisibility(View.GONE);
            saveDraft.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
        }

        // generateDynamicItems runs after canEditData is settled, because each row reads it while
        // it is bound.
        if (data.DynamicItems != null &&
                data.DynamicItems.size() > 0) {
            generateDynamicItems(data.DynamicItems);
        }
    }

    /**
     * Shows who last updated the draft and when; a blank display name is shown as " - ".
     */
    void showDraftInfo(SDMResidentOfTheDay.DetailsDC data) {
        draftLayout.setVisibility(View.VISIBLE);
        String updatedBy = MobiApplication.getUserDisplayName(data.UpdatedBy);
        String updatedDate = CommonUtils.convertServertoClientDateStr(data.UpdatedDate);
        updatedBy = Strings.isEmptyOrWhitespace(updatedBy) ? " - " : updatedBy;
        draftInfo.setText("Last Updated by " + updatedBy + " on " + updatedDate);
    }

    /**
     * Checks loginUserName, ignoring case, against every closurable user. With no stored login it
     * is "N/A" and is compared like any other name. A null list gives false.
     */
    boolean isAuthorizeUser() {
        boolean isValid = false;
        if (Strings.isEmptyOrWhitespace(loginUserName) == false
                && this.ClosurableUsers != null) {
            for (SDMResidentOfTheDay.ClosurableUsers user : this.ClosurableUsers) {
                if (loginUserName.equalsIgnoreCase(user.UserName)) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Replaces DynamicItems before any row is built, because row position tags and
     * onActivityResult index into this list.
     */
    void generateDynamicItems(final ArrayList<SDMResidentOfTheDay.DynamicItems> data) {
        this.DynamicItems = data;
        // Old section views are removed first, so a reload after saving does not duplicate
        // sections.
        dynamicLayout.removeAllViews();
        buildViewSlowly();
    }

    // Adds the sections one by one, with a short pause between them.
    void buildViewSlowly() {
        // doInBackground only sleeps and publishes; all inflation happens in onProgressUpdate on
        // the main thread. An interrupt or other exception stops the remaining sections and is
        // logged. The loop reads the DynamicItems field on each pass.
        new AsyncTask<Void, SDMResidentOfTheDay.DynamicItems, SDMResidentOfTheDay.DynamicItems>() {
            @Override
            protected SDMResidentOfTheDay.DynamicItems doInBackground(Void... voids) {
                try {
                    for (int i = 0; i < DynamicItems.size(); i++) {
                        Thread.sleep(100);
                        publishProgress(DynamicItems.get(i));
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(SDMResidentOfTheDay.DynamicItems... values) {
                // Sections that arrive after the fragment is detached are dropped.
                if (isAdded() == false) return;
                // The progress bar is hidden as soon as the first section arrives.
                progress.setVisibility(View.GONE);
                View view = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_entry_item, null);
                dynamicLayout.addView(view);
                TextView header = (TextView) view.findViewById(R.id.header);
                LinearLayout dynamicQuestionsLayout = (LinearLayout) view.findViewById(R.id.dynamicQuestionsLayout);
                header.setText(CommonUtils.convertString(values[0].Header));
                // indexOf supplies the section's position in DynamicItems. Each row stores it on
                // its sign views so onActivityResult can find which answer to update.
                buildDynamicQuestions(dynamicQuestionsLayout, values[0], DynamicItems.indexOf(values[0]));
            }
        }.execute();
    }

    /**
     * Existing rows are cleared only when the section has items. Rows whose AnswerItem is null are
     * not rendered, so they cannot be answered in this form.
     */
    void buildDynamicQuestions(LinearLayout layout, SDMResidentOfTheDay.DynamicItems dynamicItems, int tagPosition) {
        if (dynamicItems.Items != null && dynamicItems.Items.size() > 0) {
            layout.removeAllViews();
            for (final SDMResidentOfTheDay.Items items : dynamicItems.Items) {
                if (items.AnswerItem != null) {
                    // IsWeight true selects the weight layout; every other row uses the ordinary
                    // question layout.
                    if (CommonFunctions.isTrue(items.AnswerItem.IsWeight)) {
                        //weight question
                        View view = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_question_weight_item, null);
                        layout.addView(view);
                        bindQuestionWeightItem(view, items, tagPosition, dynamicItems.Items.indexOf(items));
                    } else {
                        View view = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_question_item, null);
                        layout.addView(view);
                        bindQuestionItem(view, items, tagPosition, dynamicItems.Items.indexOf(items));
                    }
                }
            }
        }
    }

    /**
     * Fills an ordinary question row from its AnswerItem and wires its controls to write back into
     * that same object. The radio group sets IsCompleted to "Y", "N" or "", and the reason field
     * copies every edit into ActionTaken.
     */
    void bindQuestionItem(View view, final SDMResidentOfTheDay.Items items, final int tagPosition, final int positionInArr) {
        TextView question;
        RadioButton yes;
        RadioButton no;
        EditText reason;
        final ImageView completeByImage;
        final TextView completeByLogin;
        ImageView completeBySign;
        final ImageView reviewByImage;
        final TextView reviewByLogin;
        ImageView reviewBySign;

        question = (TextView) view.findViewById(R.id.question);
        yes = (RadioButton) view.findViewById(R.id.yes);
        no = (RadioButton) view.findViewById(R.id.no);
        reason = (EditText) view.findViewById(R.id.reason);
        completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        completeBySign = (ImageView) view.findViewById(R.id.completeBySign);
        reviewByImage = (ImageView) view.findViewById(R.id.reviewByImage);
        reviewByLogin = (TextView) view.findViewById(R.id.reviewByLogin);
        reviewBySign = (ImageView) view.findViewById(R.id.reviewBySign);

        question.setText(CommonUtils.convertString(items.Question));

        if (items.AnswerItem == null) {
            items.AnswerItem = new SDMResidentOfTheDay.AnswerItem();
        } else {
            // The checked state and text are restored before any listener is attached further
            // down, so loading values does not fire the write-back.
            yes.setChecked(CommonFunctions.isTrue(items.AnswerItem.IsCompleted));
            no.setChecked(CommonFunctions.isFalse(items.AnswerItem.IsCompleted));
            reason.setText(CommonUtils.convertString(items.AnswerItem.ActionTaken));

            // For each sign-off, a signature URL takes priority: the image is shown and loaded.
            // Otherwise a login name together with a date shows the login text. With neither, the
            // layout's default visibility is kept.
            if (Strings.isEmptyOrWhitespace(items.AnswerItem.CompletedBySignatureURL)) {
                if (Strings.isEmptyOrWhitespace(items.AnswerItem.CompletedBy) == false
                        && Strings.isEmptyOrWhitespace(items.AnswerItem.CompletedDate) == false) {
                    completeByImage.setVisibility(View.GONE);
                    completeByLogin.setVisibility(View.VISIBLE);
                    showSignInfo(items.AnswerItem.CompletedBy, items.AnswerItem.CompletedDate, completeByLogin);
                }
            } else {
                completeByImage.setVisibility(View.VISIBLE);
                completeByLogin.setVisibility(View.GONE);
                loadImage(items.AnswerItem.CompletedBy,
                        items.AnswerItem.CompletedDate,
                        items.AnswerItem.CompletedBySignatureURL,
                        completeByImage);
            }

            if (Strings.isEmptyOrWhitespace(items.AnswerItem.ReviewedBySignatureURL)) {
                if (Strings.isEmptyOrWhitespace(items.AnswerItem.ReviewedBy) == false
                        && Strings.isEmptyOrWhitespace(items.AnswerItem.ReviewedDate) == false) {
                    reviewByImage.setVisibility(View.GONE);
                    reviewByLogin.setVisibility(View.VISIBLE);
                    showSignInfo(items.AnswerItem.ReviewedBy, items.AnswerItem.ReviewedDate, reviewByLogin);
                }
            } else {
                reviewByImage.setVisibility(View.VISIBLE);
                reviewByLogin.setVisibility(View.GONE);
                loadImage(items.AnswerItem.ReviewedBy,
                        items.AnswerItem.ReviewedDate,
                        items.AnswerItem.ReviewedBySignatureURL,
                        reviewByImage);
            }

            // In read-only mode only the chosen radio stays enabled so the answer stays readable.
            // The reason field is locked and its hint cleared when it is empty, and the sign
            // buttons are hidden.
            if (canEditData == false) {
                yes.setEnabled(yes.isChecked());
                no.setEnabled(no.isChecked());
            }
            reason.setEnabled(canEditData);
            if (canEditData == false
                    && Strings.isEmptyOrWhitespace(reason.getText().toString()))
                reason.setHint("");
            completeBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
            reviewBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
        }

        // Taps on shown sign-offs go to onClick, which opens the signature image or the login
        // details.
        completeByImage.setOnClickListener(this);
        reviewByImage.setOnClickListener(this);
        completeByLogin.setOnClickListener(this);
        reviewByLogin.setOnClickListener(this);

        // Each sign button stores which row's views the result belongs to, and whether it is the
        // completion or review sign-off, in shared fields before opening the dialog.
        // onActivityResult reads them back, so only the most recently tapped sign button receives
        // the result.
        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                isCompleteBy = true;
                showSignDialog();
            }
        });
        reviewBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageView = reviewByImage;
                selectedLoginBy = reviewByLogin;
                isCompleteBy = false;
                showSignDialog();
            }
        });

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // The section index and row index are stored on all four sign views; onActivityResult
        // reads them from selectedImageView to find the AnswerItem to change.
        completeByImage.setTag(R.string.tag_item_position, tagPosition);
        completeByLogin.setTag(R.string.tag_item_position, tagPosition);
        reviewByImage.setTag(R.string.tag_item_position, tagPosition);
        reviewByLogin.setTag(R.string.tag_item_position, tagPosition);

        completeByImage.setTag(R.string.tag_position, positionInArr);
        completeByLogin.setTag(R.string.tag_position, positionInArr);
        reviewByImage.setTag(R.string.tag_position, positionInArr);
        reviewByLogin.setTag(R.string.tag_position, positionInArr);
        // Clearing the group reports an id that is neither button, which blanks IsCompleted.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.yes:
                        items.AnswerItem.IsCompleted = "Y";
                        break;
                    case R.id.no:
                        items.AnswerItem.IsCompleted = "N";
                        break;
                    default:
                        items.AnswerItem.IsCompleted = "";
                }
            }
        });
        // Every text change is copied into ActionTaken right away, so saves and validation see the
        // typed text without reading the field.
        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                items.AnswerItem.ActionTaken = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Shown as text in the weight row's previous-month field.
     */
    double PreviousWeight;
    /**
     * The item behind the weight row, read by isCurrentWeightMeasured. When more than one weight
     * row is bound, the last one bound wins.
     */
    SDMResidentOfTheDay.Items WeightItem;
    /**
     * Weight row views kept as fields instead of locals.
     */
    TextView currentMonthWeight;
    TextView lossGain;
    TextView bmi;
    TextView mustScore;
    RadioButton weightYes;

    /**
     * Binds the weight row. It shows the previous weight and wires Yes/No and both sign-offs the
     * same way as an ordinary row, but it has no reason field.
     */
    void bindQuestionWeightItem(View view, SDMResidentOfTheDay.Items items, final int tagPosition, final int positionInArr) {
        // Set first so the submit check can find this row even before the user touches it.
        WeightItem = items;

        TextView question;
        TextView previousMonthWeight;
        final ImageView updateWeight;
        final ImageView completeByImage;
        final TextView completeByLogin;
        final ImageView completeBySign;
        final ImageView reviewByImage;
        final TextView reviewByLogin;
        final ImageView reviewBySign;

        question = (TextView) view.findViewById(R.id.question);
        previousMonthWeight = (TextView) view.findViewById(R.id.previousMonthWeight);
        currentMonthWeight = (TextView) view.findViewById(R.id.currentMonthWeight);
        updateWeight = (ImageView) view.findViewById(R.id.updateWeight);
        lossGain = (TextView) view.findViewById(R.id.lossGain);
        bmi = (TextView) view.findViewById(R.id.bmi);
        mustScore = (TextView) view.findViewById(R.id.mustScore);
        weightYes = (RadioButton) view.findViewById(R.id.yes);
        RadioButton weightNo = (RadioButton) view.findViewById(R.id.no);
        completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        completeBySign = (ImageView) view.findViewById(R.id.completeBySign);
        reviewByImage = (ImageView) view.findViewById(R.id.reviewByImage);
        reviewByLogin = (TextView) view.findViewById(R.id.reviewByLogin);
        reviewBySign = (ImageView) view.findViewById(R.id.reviewBySign);

        question.setText(CommonUtils.convertString(items.Question));
        if (items.AnswerItem == null) {
            items.AnswerItem = new SDMResidentOfTheDay.AnswerItem();
        }
        // Concatenating with "" formats the double, so 62.5 shows as "62.5" and an unset value
        // shows "0.0".
        previousMonthWeight.setText("" + PreviousWeight);
        // Tapping update requests MUST nutritional data for the resident. A reply is used only
        // when the fragment is still attached and both outer and inner statuses succeed; other
        // outcomes, including errors, are ignored without a message.
        updateWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet requester = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(
                        getActivity());
                requester.residentRefNo = theResident.getPatientReferenceNo();
                requester.recordID = "0";
                // 183: MUST nutritional assessment request
                JSONWebService.doGetAssessmentMUSTNutritionalGet(183, new JSONWebServiceInterface() {
                    @Override
                    public void onJSONParse(int requestCode, Response responseModel) {

                    }

                    @Override
                    public void onJSONResponse(ResponseStatus responseStatus, String responseData, int requestCode) {
                        if (isAdded() == false) return;
                        if (responseStatus != null && responseStatus.isSuccess()) {
                            if (requestCode == 183) {
                                Gson gson = new Gson();
                                SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate parser = gson.fromJson(responseData, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
                                if (parser != null && parser.Result != null) {
                                    if (parser.Status.isSuccess()) {
                                        if (parser.Result == null) return;
                                        // A null list is replaced with an empty one so the sort
                                        // and later readers always get a list.
                                        if (parser.Result.MustNutritionalAssessment == null) parser.Result.MustNutritionalAssessment = new ArrayList<>();
                                        // The result is kept in the static list on
                                        // MustNutritionalScreeningListFragment, sorted with
                                        // SortHelper.MustNutritionalList, so screens reading that
                                        // shared list see the new data.
                                        MustNutritionalScreeningListFragment.arrData = parser.Result.MustNutritionalAssessment;
                                        Collections.sort(MustNutritionalScreeningListFragment.arrData, new SortHelper.MustNutritionalList());
                                        // The raw response is also written to the web-service
                                        // cache before DataHelperMustNutrition.getPreviousData(0)
                                        // is called.
                                        WebServiceCacheSaveHelper.save_JSON(responseStatus, responseData, requestCode, theResident, "0", false);
                                        DataHelperMustNutrition.getPreviousData(0);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onJSONError(ResponseStatus errorResponse, int requestcode, MobiException e) {
                    }
                }, requester, true);
            }
        });

        // Sign-off taps on this row go through onClick like the ordinary rows.
        completeByImage.setOnClickListener(this);
        reviewByImage.setOnClickListener(this);
        completeByLogin.setOnClickListener(this);
        reviewByLogin.setOnClickListener(this);

        // As in ordinary rows, these shared fields must be set before the dialog opens, because
        // onActivityResult writes to whatever they point at.
        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                isCompleteBy = true;
                showSignDialog();
            }
        });
        reviewBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageView = reviewByImage;
                selectedLoginBy = reviewByLogin;
                isCompleteBy = false;
                showSignDialog();
            }
        });

        // The same section and row positions are stored here so a sign-off on the weight row
        // updates WeightItem's AnswerItem.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        completeByImage.setTag(R.string.tag_item_position, tagPosition);
        completeByLogin.setTag(R.string.tag_item_position, tagPosition);
        reviewByImage.setTag(R.string.tag_item_position, tagPosition);
        reviewByLogin.setTag(R.string.tag_item_position, tagPosition);

        completeByImage.setTag(R.string.tag_position, positionInArr);
        completeByLogin.setTag(R.string.tag_position, positionInArr);
        reviewByImage.setTag(R.string.tag_position, positionInArr);
        reviewByLogin.setTag(R.string.tag_position, positionInArr);
        // Writes the Yes/No choice into the weight item's AnswerItem as "Y", "N" or "".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.yes:
                        items.AnswerItem.IsCompleted = "Y";
                        break;
                    case R.id.no:
                        items.AnswerItem.IsCompleted = "N";
                        break;
                    default:
                        items.AnswerItem.IsCompleted = "";
                }
            }
        });
    }

    /**
     * True while the pending sign dialog is for the completion sign-off, false for the review
     * sign-off.
     */
    boolean isCompleteBy;
    ImageView selectedImageView;
    TextView selectedLoginBy;
    /**
     * Request code given to the sign dialog and matched in onActivityResult.
     */
    final int SIGN_DIALOG = 100;

    int requestCodeWritePermission = 1;

    /**
     * Opens SignDialog for the resident with this fragment as its target, so the dialog's result
     * comes back to onActivityResult with SIGN_DIALOG.
     */
    void showSignDialog() {
        ArrayList<String> displayName = new ArrayList<>();
        if (ClosurableUsers != null && ClosurableUsers.size() > 0) {
            for (SDMResidentOfTheDay.ClosurableUsers closurableUsers : ClosurableUsers) {
                displayName.add(closurableUsers.UserDisplayName);
            }
        }
        SignDialog signDialog = SignDialog.getInstance(theResident);
        signDialog.setTargetFragment(this, SIGN_DIALOG);
        signDialog.show(getFragmentManager(), SignDialog.TAG);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == requestCodeWritePermission) {

            int numFileCreated = permissions.length;
            if (numFileCreated == 1) {

            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSignDialog();
                }
            }

        }
    }

    /**
     * Applies a SignDialog result to the row chosen by the last sign tap. It does nothing when the
     * dialog was cancelled, the intent is null, the fragment is detached, or no row was chosen.
     * The isLogin extra decides whether the sign-off is a login or a drawn signature.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGN_DIALOG) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && isAdded()) {
                    if (selectedImageView != null && selectedLoginBy != null) {
                        // A login sign-off shows the name with the current time and stores them as
                        // tags for showLoginByInfo. It clears the image tags so showSignImage
                        // finds no older signature, then writes the user name and server-format
                        // time to the completion or review fields.
                        if (data.getBooleanExtra("isLogin", false)) {
                            String loginID = data.getStringExtra("userName");
                            String loginDisplayName = data.getStringExtra("userDisplayName");
                            Calendar calendar = Calendar.getInstance();
                            String formattedDate = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
                            selectedLoginBy.setText(loginDisplayName + "\n" + formattedDate);
                            selectedLoginBy.setTag(R.string.tag_id, loginID);
                            selectedLoginBy.setTag(R.string.tag_id_2, loginDisplayName);
                            selectedLoginBy.setTag(R.string.tag_id_3, calendar);
                            selectedLoginBy.setVisibility(View.VISIBLE);

                            selectedImageView.setTag(R.string.tag_id, null);
                            selectedImageView.setTag(R.string.tag_id_2, null);
                            selectedImageView.setTag(R.string.tag_id_3, null);
                            selectedImageView.setTag(R.string.tag_id_4, null);
                            selectedImageView.setTag(R.string.tag_id_5, null);
                            selectedImageView.setVisibility(View.GONE);

                            // Both views of a sign-off carry the same position tags, so reading
                            // them from the image view is enough.
                            int positionInDynamicItems = (int) selectedImageView.getTag(R.string.tag_item_position);
                            int positionInnerArr = (int) selectedImageView.getTag(R.string.tag_position);
                            if (isCompleteBy) {
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.CompletedBy = loginID;
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.CompletedDate = CommonUtils.converClienttoServer(calendar);
                            } else {
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.ReviewedBy = loginID;
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.ReviewedDate = CommonUtils.converClienttoServer(calendar);
                            }
                        } else {
                            // A signature sign-off shows the saved image file and stores the user,
                            // time, signature id and path as tags. The path tag lets showSignImage
                            // open the local file without downloading.
                            String loginID = data.getStringExtra("userName");
                            String loginDisplayName = data.getStringExtra("userDisplayName");
                            Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                            String signatureMapID = data.getStringExtra("signature");
                            String filePath = data.getStringExtra("filePath");

                            CommonUIFunctions.displayImageFromFile(selectedImageView, filePath);
                            selectedImageView.setTag(R.string.tag_id, loginID);
                            selectedImageView.setTag(R.string.tag_id_2, loginDisplayName);
                            selectedImageView.setTag(R.string.tag_id_3, calendar);
                            selectedImageView.setTag(R.string.tag_id_4, signatureMapID);
                            selectedImageView.setTag(R.string.tag_id_5, filePath);
                            selectedImageView.setVisibility(View.VISIBLE);

                            // Login tags are cleared so showLoginByInfo shows nothing stale for
                            // this row.
                            selectedLoginBy.setTag(R.string.tag_id, null);
                            selectedLoginBy.setTag(R.string.tag_id_2, null);
                            selectedLoginBy.setTag(R.string.tag_id_3, null);
                            selectedLoginBy.setVisibility(View.GONE);

                            int positionInDynamicItems = (int) selectedImageView.getTag(R.string.tag_item_position);
                            int positionInnerArr = (int) selectedImageView.getTag(R.string.tag_position);

                            // The signature id is written and the login name and date are blanked,
                            // so the row keeps only the signature form of this sign-off.
                            if (isCompleteBy) {
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.CompletedBySignature = signatureMapID;
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.CompletedBy = "";
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.CompletedDate = "";
                            } else {
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.ReviewedBySignature = signatureMapID;
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.ReviewedBy = "";
                                DynamicItems.get(positionInDynamicItems).Items.get(positionInnerArr).AnswerItem.ReviewedDate = "";
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns without setting tags when the URL is blank. Otherwise it starts the encrypted image
     * load on the image-download pool and stores the name and URL as tags, so a later tap can load
     * the image again in showSignImage.
     */
    public void loadImage(String displayname, String signedDate, String signatureUrl, ImageView imageView) {
        if (Strings.isEmptyOrWhitespace(signatureUrl)) {
            return;
        }
        LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(getContext(), signatureUrl, imageView);
        loadEncryptedImage.isDocument = true;
        loadEncryptedImage.showDefaultProfile = false;
        loadEncryptedImage.isResizeImage = false;
        loadEncryptedImage.loadFromImageCache(false);
        loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        imageView.setTag(R.string.tag_id, displayname);
        imageView.setTag(R.string.tag_id_6, signatureUrl);
        imageView.invalidate();
    }

    /**
     * Shows a login sign-off as display name plus date and time. It returns early, leaving the
     * view unchanged, when the name is blank or the date cannot be converted.
     */
    public void showSignInfo(String displayName, String signedDate, TextView textView) {
        if (Strings.isEmptyOrWhitespace(displayName)) {
            return;
        }
        Calendar calendar = CommonUtils.convertServertoClient(signedDate);
        if (calendar == null) return;
        String userDisplayName = MobiApplication.getUserDisplayName(displayName);
        String formattedDate = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
        textView.setText(userDisplayName + "\n" + formattedDate);
        // The raw name, display name and Calendar are kept as tags; showLoginByInfo reads the last
        // two.
        textView.setTag(R.string.tag_id, displayName);
        textView.setTag(R.string.tag_id_2, userDisplayName);
        textView.setTag(R.string.tag_id_3, calendar);
        textView.invalidate();
    }


}
