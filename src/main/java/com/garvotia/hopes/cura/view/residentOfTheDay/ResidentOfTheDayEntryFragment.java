/*
 * Shows, edits and saves one resident-of-the-day record for one resident. onCreate reads the
 * resident, record id and user list from the arguments, and onCreateView finds the views, applies
 * the add permission and asks WSHResidentOfTheDay for the details, which come back to
 * onJSONResponse and go to bindData. bindData sets the dates and the status-driven buttons and
 * edit lock, then builds one section per dynamic item, whose question rows write straight into the
 * AnswerItem objects of the shared DynamicItems list. The save buttons pass through checkValidDate
 * and isValidData to saveData, which sends those same objects. A sign button records its row's
 * views in shared fields, and onActivityResult later writes the SignDialog result through them.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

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
import androidx.annotation.Nullable;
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

/**
 * Both web service callbacks, for loading and for saving, return to this object. The click
 * listener is shared by the form buttons and by the signer views inside every question row.
 */
public class ResidentOfTheDayEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    /**
     * Log tag for the exceptions caught while showing signature images and while publishing
     * sections.
     */
    public static String TAG="ResidentOfTheDayEntryFragment";
    /**
     * The resident whose record is shown; its reference number goes into the save body and the
     * weight request.
     */
    PatientProfile theResident;
    /**
     * Stays "N/A" when no stored user details exist; isAuthorizeUser compares it against
     * ClosurableUsers without regard to case.
     */
    String loginUserName="N/A";
    String loginUserDisplayName="N/A";
    /**
     * Users offered in the Next Review By spinner. Spinner position p maps to userList index p -
     * 1, because position 0 holds "Select".
     */
    ArrayList<User> userList;
    /**
     * Id passed to the detail load and the save; after a save whose result is positive it becomes
     * the server's returned id, so later saves update that record.
     */
    int recordID;
    /**
     * Edit lock that bindData derives from the status. The row binders read it, so it must be set
     * before generateDynamicItems builds the rows.
     */
    boolean canEditData=true;
    /**
     * Shown only for a DRAFT record, with the last-updated text from showDraftInfo.
     */
    RelativeLayout draftLayout;
    TextView draftInfo;
    /**
     * Its tag_calendar tag, not its text, is the date that validation and saving read.
     */
    Button assessmentDate;
    /**
     * Read only at validation and save time, through getSelectedItemPosition.
     */
    Spinner nextReviewBy;
    /**
     * Has no tag_calendar until a period, the picker or a stored date sets one. checkValidDate
     * treats a missing tag as "no next review date".
     */
    Button nextReviewDate;
    /**
     * Choosing an entry recomputes the next review date from the assessment date.
     */
    Spinner period;
    /**
     * One-shot flag. bindData sets it before resetting the period spinner, and the next selection
     * callback clears it and returns without recomputing.
     */
    boolean isBindingPeriod;

    /**
     * Holds one inflated section per dynamic item; generateDynamicItems clears it before each
     * build.
     */
    LinearLayout dynamicLayout;
    ProgressBar progress;

    /**
     * Made visible only for an existing record, with the text from getStatusString.
     */
    LinearLayout statusLayout;
    TextView status;

    /**
     * Their visibility depends on the record status and is set in bindData; their enabled state
     * depends on the add permission.
     */
    Button complete, close, saveDraft, submit;

    /**
     * The list fragment found in onCreate, if any. After a successful save its refresh flag is set
     * so it reloads on return.
     */
    ResidentOfTheDayMainListFragment mainListFragment;
    /**
     * The weight question bound most recently. isCurrentWeightMeasured and the weight row's Yes
     * handler both read it.
     */
    SDMResidentOfTheDay.Items WeightItem;


    /**
     * Stores everything in the arguments bundle under the keys that onCreate reads. The resident
     * and user list must be Serializable, so they survive the fragment being recreated.
     */
    public static ResidentOfTheDayEntryFragment newInstance(PatientProfile theResident, int recordID, ArrayList<User> userList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putInt("ASSESSMENT_RECORD_ID", recordID);
        args.putSerializable("USER_LIST", userList);
        ResidentOfTheDayEntryFragment fragment = new ResidentOfTheDayEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assumes the fragment was built by newInstance. With no arguments, getArguments returns
        // null and these reads throw.
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        recordID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");

        // Without stored user details, both login fields keep "N/A", and the user matches no
        // closurable user unless one has that name.
        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getActivity());
        if (user != null) {
            loginUserName = user.getUserName();
            loginUserDisplayName = user.getUserDisplayName();
        }

        // Takes the first ResidentOfTheDayMainListFragment held by the same fragment manager. If
        // there is none, the field stays null and a save skips the refresh flag.
        for (Fragment f : getFragmentManager().getFragments()) {
            if (f instanceof ResidentOfTheDayMainListFragment) {
                mainListFragment = (ResidentOfTheDayMainListFragment) f;
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must come first, because handlePermission and loadData both use the views it
        // finds.
        View v = inflater.inflate(R.layout.fragment_resident_of_the_day_entry, container, false);
        initView(v);
        handlePermission();
        loadData(true);

        return v;
    }

    void handlePermission() {
        // The three save buttons follow the same add permission. onClick checks the permission
        // again, so a button that is still enabled cannot save without it.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(submit, PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(complete, PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), true);
    }

    /**
     * The progress bar shown here is hidden on a load error, or when buildViewSlowly publishes its
     * first section. A successful load does not hide it itself.
     */
    public void loadData(boolean isLocal) {
        progress.setVisibility(View.VISIBLE);
        WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getActivity(), this, isLocal, theResident, recordID);

    }

    /**
     * Finds the views and sets defaults for a new record. The assessment date starts as today, and
     * the reviewer and period spinners are filled only when a user list exists.
     */
    void initView(View v) {
        draftLayout = v.findViewById(R.id.draftLayout);
        draftInfo = v.findViewById(R.id.draftInfo);
        assessmentDate = v.findViewById(R.id.assessmentDate);
        nextReviewBy = v.findViewById(R.id.nextReviewBy);
        nextReviewDate = v.findViewById(R.id.nextReviewDate);
        period = v.findViewById(R.id.period);
        dynamicLayout = v.findViewById(R.id.dynamicLayout);
        progress = v.findViewById(R.id.progress);

        statusLayout = v.findViewById(R.id.statusLayout);
        status = v.findViewById(R.id.status);

        complete = v.findViewById(R.id.complete);
        close = v.findViewById(R.id.close);
        saveDraft = v.findViewById(R.id.saveDraft);
        submit = v.findViewById(R.id.submit);
        // The tag and the text are both set from "now", so a record saved without touching the
        // picker uses today's date.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        // Passing "" leaves the spinner on "Select". The empty-name check skips blank usernames,
        // and no other name equals "", so selectedIndex stays -1 and position 0 is selected.
        if (userList != null) {
            bindNextReviewBy("");
        }
        assessmentDate.setOnClickListener(this);
        // The reviewer listener does nothing; the choice is read only when validating or saving.
        nextReviewBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens the next review date picker through onClick; choosing a period can overwrite that
        // date later.
        nextReviewDate.setOnClickListener(this);
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each change computes the next date from the assessment date, or from today when
                // there is none. A null result leaves the date unchanged. The selection reported
                // for bindData's rebind of the adapter is skipped, so the saved date stays.
                if (isBindingPeriod) {
                    isBindingPeriod = false;
                    return;
                }
                String nextReviewType = period.getSelectedItem().toString();
                Calendar now = (Calendar) assessmentDate.getTag(R.string.tag_calendar);
                if (now == null) {
                    now = Calendar.getInstance();
                }
                now = CalculationCalendar.calcNextReview(now, nextReviewType);
                if (now != null) {
                    nextReviewDate.setTag(R.string.tag_calendar, now);
                    nextReviewDate.setText(CommonUtils.getFormattedDate(now, CommonFunctions.getUserDateFormat()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // All four form buttons are routed through onClick, which tells them apart by view id.
        complete.setOnClickListener(this);
        close.setOnClickListener(this);
        saveDraft.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Rebuilds both spinners. The reviewer list is "Select" followed by each user's display name,
     * and the entry selected is the user whose UserName equals selectedRev, ignoring case. For
     * users alice and bob with selectedRev "BOB", selectedIndex becomes 1 and the spinner selects
     * position 2.
     */
    void bindNextReviewBy(String selectedRev) {
        ArrayList<String> userNames = new ArrayList<>();
        userNames.add("Select");
        int selectedIndex = -1;
        for (int i = 0; i < userList.size(); i++) {
            String username = (String) userList.get(i).getMapUser().get("UserName");
            // A null display name is concatenated as the text "null", since "" + null gives "null"
            // in Java.
            userNames.add("" + userList.get(i).getMapUser().get("UserDisplayName"));
            // The loop has no break, so when several usernames match, the last one is selected.
            if (!Strings.isEmptyOrWhitespace(username) && selectedRev.equalsIgnoreCase(username)) {
                selectedIndex = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, userNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        nextReviewBy.setAdapter(adapter);
        // selectedIndex + 1 turns "no match" (-1) into the "Select" entry at position 0.
        nextReviewBy.setSelection(selectedIndex + 1);

        String[] arr = getResources().getStringArray(R.array.next_review_type);

        ArrayAdapter<String> adapterPeriod = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, arr);
        adapterPeriod.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Setting a new period adapter resets the period choice. The selection callback that
        // follows recomputes the next review date unless isBindingPeriod is set.
        period.setAdapter(adapterPeriod);
    }

    /**
     * The four signer-view ids belong to views inflated inside question rows; the tags on those
     * views carry what the dialogs show.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reviewByImage:
            case R.id.completeByImage:
                showSignImage(v);
                break;

            case R.id.reviewByLogin:
            case R.id.completeByLogin:
                showLoginByInfo(v);
                break;

            case R.id.nextReviewDate:
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) v);
                break;

            case R.id.assessmentDate:
                // The callback reads the chosen Calendar back from the tag_calendar tag of the
                // view it receives and refreshes only the text. The next review date is not
                // recomputed here.
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                        assessmentDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                    }
                }, true);
                break;
            case R.id.close:
                // Leaves through the activity's back handling, without saving.
                getActivity().onBackPressed();
                break;
            // The three status strings are the ones bindData switches on and isValidData maps to
            // its checks: COMPLETED, DRAFT and PENDING.
            case R.id.complete:
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                checkValidDate("COMPLETED");
                break;
            case R.id.saveDraft:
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
        }
    }

    /**
     * Shows a signature in a dialog. The caption is the display name in tag_id_2 and the date in
     * tag_id_3, shown only when both exist. A local file path in tag_id_5, which onActivityResult
     * sets for a fresh signature, wins over the URL in tag_id_6, which loadImage sets for a stored
     * one.
     */
    void showSignImage(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View signImageView = (View) getLayoutInflater().inflate(R.layout.common_sign_image, null);
        builder.setView(signImageView);
        builder.setCancelable(true);
        // The dialog is shown before its views are filled. This works because signImageView is the
        // same view object the dialog displays.
        builder.show();

        ImageView showImage = (ImageView) signImageView.findViewById(R.id.showImage);
        TextView info = (TextView) signImageView.findViewById(R.id.info);
        if (v.getTag(R.string.tag_id_2) != null && v.getTag(R.string.tag_id_3) != null) {
            info.setText((String) v.getTag(R.string.tag_id_2) + " at " + CommonUtils.getFormattedDate((Calendar) v.getTag(R.string.tag_id_3), CommonFunctions.getUserDateTimeFormat()));
            info.setVisibility(View.VISIBLE);
        }

        if (v.getTag(R.string.tag_id_5) != null) {
            try {
                String filePath = (String) v.getTag(R.string.tag_id_5);
                File file = new File(filePath);
                // A missing file leaves the image empty, without any message.
                if (file.exists()) {
                    Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                    showImage.setImageBitmap(b);
                    showImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } catch (Exception ex) {
                android.util.Log.d(TAG, ex.getMessage(), ex);
            }
        } else if (v.getTag(R.string.tag_id_6) != null) {
            try {
                String url = (String) v.getTag(R.string.tag_id_6);
                // Downloads the signature image asynchronously on the shared image pool; the
                // dialog is already open while it loads.
                LoadEncryptedImage loadImage = new LoadEncryptedImage(getContext(), url, showImage);
                loadImage.isDocument = true;
                loadImage.showDefaultProfile = false;
                loadImage.isResizeImage = false;
                loadImage.loadFromImageCache(false);
                loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                android.util.Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Shows the login sign-off as the display name and the date on two lines. A missing tag or a
     * failed cast leaves the text empty, and the dialog still opens.
     */
    void showLoginByInfo(View v) {
        String info = "";
        if (v.getTag(R.string.tag_id_2) != null && v.getTag(R.string.tag_id_3) != null) {
            try {
                info = ((String) v.getTag(R.string.tag_id_2)) + "\n" + CommonUtils.getFormattedDate((Calendar) v.getTag(R.string.tag_id_3), CommonFunctions.getUserDateTimeFormat());
            } catch (Exception ex) {
                info = "";
            }
        }
        CommonUIFunctions.showAlertDialog(getContext(), "", info);
    }

    /**
     * One shared toast, so each new validation message cancels the one still on screen instead of
     * queueing behind it.
     */
    Toast toast;

    /**
     * Checks the assessment date first. If the next review date or the reviewer is missing, asks
     * the user. OK only reports which field is missing and saves nothing, while Cancel goes on to
     * validate and save without a next review. With both present, it validates and saves directly.
     */
    void checkValidDate(final String status) {
        if (toast != null) {
            toast.cancel();
        }

        if (assessmentDate.getTag(R.string.tag_calendar) == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        } else if (nextReviewDate.getTag(R.string.tag_calendar) == null || nextReviewBy.getSelectedItemPosition() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.question_add_next_review));
            builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The reviewer is checked before the date, so when both are missing only the
                    // reviewer message appears.
                    if (nextReviewBy.getSelectedItemPosition() == 0) {
                        toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                        toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
            builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isValidData(status)) {
                        saveData(status);
                    }
                }
            });
            AlertDialog d = builder.create();
            d.show();
        } else if (isValidData(status)) {
            saveData(status);
        }
    }

    /**
     * Each status has its own check. DRAFT needs consistent partial answers, PENDING needs every
     * answer with both sign-offs, and COMPLETED only needs the user to be closurable. An
     * unauthorized COMPLETED attempt returns false without any message, and an unknown status also
     * returns false.
     */
    boolean isValidData(String status) {
        if (toast != null) {
            toast.cancel();
        }
        if ("DRAFT".equalsIgnoreCase(status)) {
            return isValidDraftData();
        } else if ("PENDING".equalsIgnoreCase(status)) {
            return isAllAnswerCompleted();
        } else if ("COMPLETED".equalsIgnoreCase(status)) {
            return isAuthorizeUser();
        }
        return false;
    }

    /**
     * Flattens all sections' questions in order. It stops at the first answered item that is
     * either "No" without an action taken, or has no Yes/No but does have other data. It then
     * rejects a draft in which nothing is answered at all.
     */
    boolean isValidDraftData() {
        ArrayList<SDMResidentOfTheDay.Items> arrItems = new ArrayList<>();
        if (DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dyItem : DynamicItems) {
                arrItems.addAll(dyItem.Items);
            }
        }

        boolean isValid = true;

        for (SDMResidentOfTheDay.Items item : arrItems) {
            if (item.AnswerItem == null) {
                // Questions without an AnswerItem are skipped. buildDynamicQuestions creates one
                // for every question it binds, so only questions in sections not yet built can
                // reach this.
                continue;
            }
            if (CommonFunctions.isFalse(item.AnswerItem.IsCompleted) && Strings.isEmptyOrWhitespace(item.AnswerItem.ActionTaken)) {
                toast = Toast.makeText(getContext(), "Please enter action taken for ( No )", Toast.LENGTH_SHORT);
                toast.show();
                isValid = false;
                break;
            } else if (Strings.isEmptyOrWhitespace(item.AnswerItem.IsCompleted) && hasAnswerData(item.AnswerItem)) {
                toast = Toast.makeText(getContext(), "Please select Yes or No", Toast.LENGTH_SHORT);
                toast.show();
                isValid = false;
                break;
            }
        }

        // This never fails together with the loop above. Both break cases leave an item with
        // IsCompleted set or with answer data, and either makes isAllAnswerEmpty return false.
        if (isAllAnswerEmpty(arrItems)) {
            toast = Toast.makeText(getContext(), "Please answer a question", Toast.LENGTH_SHORT);
            toast.show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Counts signer fields as data for a weight question, and action taken plus signer fields for
     * any other question. Yes/No and weights never count here. An AnswerItem whose IsWeight is
     * neither true nor false for CommonFunctions has no data.
     */
    boolean hasAnswerData(SDMResidentOfTheDay.AnswerItem answerItem) {
        if (answerItem != null && CommonFunctions.isTrue(answerItem.IsWeight)) {
            if (!Strings.isEmptyOrWhitespace(answerItem.CompletedBy) || !Strings.isEmptyOrWhitespace(answerItem.CompletedBySignature) || !Strings.isEmptyOrWhitespace(answerItem.ReviewedBy) || !Strings.isEmptyOrWhitespace(answerItem.ReviewedBySignature)) {
                return true;
            }
        } else if (answerItem != null && CommonFunctions.isFalse(answerItem.IsWeight) && (
                !Strings.isEmptyOrWhitespace(answerItem.ActionTaken) || !Strings.isEmptyOrWhitespace(answerItem.CompletedBy) || !Strings.isEmptyOrWhitespace(answerItem.CompletedBySignature) || !Strings.isEmptyOrWhitespace(answerItem.ReviewedBy) || !Strings.isEmptyOrWhitespace(answerItem.ReviewedBySignature)
        )) {
            return true;
        }
        return false;
    }

    /**
     * True only for a non-empty list in which no item has a Yes/No or any data. An empty list
     * returns false, so a template with no questions passes the draft check.
     */
    boolean isAllAnswerEmpty(ArrayList<SDMResidentOfTheDay.Items> arrItems) {
        for (SDMResidentOfTheDay.Items item : arrItems) {
            if (item.AnswerItem == null) {
                continue;
            }
            if (!Strings.isEmptyOrWhitespace(item.AnswerItem.IsCompleted) || hasAnswerData(item.AnswerItem)) {
                return false;
            }
        }
        return !arrItems.isEmpty();
    }

    /**
     * Stops at the first failing question and shows only its message. A question fails when its
     * AnswerItem is missing, its Yes/No is missing, it is "No" without an action taken, either
     * sign-off is missing or no weight is recorded. The && chain stops at the first failing
     * sign-off, so one message is shown.
     */
    boolean isAllAnswerCompleted() {
        ArrayList<SDMResidentOfTheDay.Items> arrItems = new ArrayList<>();
        if (DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dyItem : DynamicItems) {
                arrItems.addAll(dyItem.Items);
            }
        }

        for (SDMResidentOfTheDay.Items item : arrItems) {
            if (item.AnswerItem == null) {
                toast = Toast.makeText(getContext(), "Please fill all data", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
            if (Strings.isEmptyOrWhitespace(item.AnswerItem.IsCompleted)) {
                toast = Toast.makeText(getContext(), "Please complete all answers", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            } else if (CommonFunctions.isFalse(item.AnswerItem.IsCompleted) && Strings.isEmptyOrWhitespace(item.AnswerItem.ActionTaken)) {
                toast = Toast.makeText(getContext(), "Please enter action taken for ( No )", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }

            if (!(isDoneLoginOrSignature(item.AnswerItem.CompletedBy, item.AnswerItem.CompletedDate, item.AnswerItem.CompletedBySignature, item.AnswerItem.CompletedBySignatureURL) &&
                    isDoneLoginOrSignature(item.AnswerItem.ReviewedBy, item.AnswerItem.ReviewedDate, item.AnswerItem.ReviewedBySignature, item.AnswerItem.ReviewedBySignatureURL) &&
                    isCurrentWeightMeasured())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A sign-off is accepted when the login user and date are both present, or when a drawn
     * signature or a signature URL exists. For example, user "ann" with an empty date and an empty
     * signature fails, while the same user with a non-empty signature passes.
     */
    boolean isDoneLoginOrSignature(String userName, String date, String sign, String signUrl) {
        if (!Strings.isEmptyOrWhitespace(userName) && !Strings.isEmptyOrWhitespace(date)) {

        } else {
            if (Strings.isEmptyOrWhitespace(sign) && Strings.isEmptyOrWhitespace(signUrl)) {
                toast = Toast.makeText(getContext(), "Please enter login or signature", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
        }
        if (Strings.isEmptyOrWhitespace(sign) && Strings.isEmptyOrWhitespace(signUrl) && (Strings.isEmptyOrWhitespace(userName) || Strings.isEmptyOrWhitespace(date))) {
            toast = Toast.makeText(getContext(), "Please enter login or signature", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Applies only when the bound weight question is marked as a weight question. A positive value
     * in either KG or LBs passes. With no weight question bound it returns true.
     */
    boolean isCurrentWeightMeasured() {
        if (WeightItem != null && WeightItem.AnswerItem != null && CommonFunctions.isTrue(WeightItem.AnswerItem.IsWeight)) {
            if (WeightItem.AnswerItem.CurrentWeightInKG > 0 || WeightItem.AnswerItem.CurrentWeightInLBs > 0) {
                return true;
            } else {
                toast = Toast.makeText(getContext(), "Please enter current weight", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the save body from the current form. The dates come from the tag_calendar tags, and
     * spinner position p selects userList index p - 1: position 2 sends the UserName of
     * userList.get(1), and position 0 sends "". The items are flattened in section order and are
     * the same objects the rows edited.
     */
    void saveData(String status) {
        showProgressIndicator();
        SDMResidentOfTheDay.SDMResidentOfTheDaySave postBody = new SDMResidentOfTheDay.SDMResidentOfTheDaySave(getContext());
        postBody.PatientReferenceNo = theResident.getPatientReferenceNo();
        postBody.RecordID = recordID;
        postBody.DateAssessment = CommonUtils.convertClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        postBody.Status = status;

        String nextReviewBy = "";
        if (this.nextReviewBy.getSelectedItemPosition() - 1 >= 0) {
            nextReviewBy = (String) userList.get(this.nextReviewBy.getSelectedItemPosition() - 1).getMapUser().get("UserName");
        }
        postBody.NextReviewBy = nextReviewBy;
        // With no next review date tag, NextReviewDate is left as the body's own default.
        if (nextReviewDate.getTag(R.string.tag_calendar) != null) {
            postBody.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));
        }

        ArrayList<SDMResidentOfTheDay.Items> arrItems = new ArrayList<>();
        if (DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dyItem : DynamicItems) {
                arrItems.addAll(dyItem.Items);
            }
        }
        postBody.Items = arrItems;

        // 603 is the request code that onJSONResponse and onJSONError use to recognise this save.
        JSONWebService.doSaveResidentOfTheDayDetails(603, this, postBody);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {
        // Callbacks that arrive after the fragment is detached are dropped before any view or
        // context is touched.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            if (requestCode == 602) {
                // Request code 602 carries the record details. The responseString null check comes
                // before templateParser is dereferenced, so a null body binds nothing.
                SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate templateParser = new Gson().fromJson(responseString, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
                if (responseString != null && templateParser.Result != null && templateParser.Status.isSuccess()) {
                    bindData(templateParser.Result);
                }
            } else if (requestCode == 603) {
                progress.setVisibility(View.GONE);
                ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
                // Only a positive id counts as saved; any other result shows no message. The
                // reload then uses the new id, so a new record shows its server status afterwards.
                if (result.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // The result is narrowed to int to fit recordID.
                    this.recordID = (int) result.Result;
                    loadData(true);
                    if (mainListFragment != null) {
                        mainListFragment.isRefreshRequired = true;
                    }
                }
            }
        } else {
            progress.setVisibility(View.GONE);
            if (requestCode == 602) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
            } else if (requestCode == 603) {
                // Prefers the server's message and falls back to a generic one when it is blank.
                String errorMsg = status.getMessage();
                if (Strings.isEmptyOrWhitespace(errorMsg)) {
                    errorMsg = "Failed to save the data, Please try again.";
                }
                AppUtils.showToastTransactionStatusMessage(getActivity(), errorMsg);
            }
        }
    }

    /**
     * Uses the same messages as a failed status in onJSONResponse, but also always hides the
     * progress bar first.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        progress.setVisibility(View.GONE);
        if (requestCode == 602) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        } else if (requestCode == 603) {
            String errorMsg = status.getMessage();
            if (Strings.isEmptyOrWhitespace(errorMsg)) {
                errorMsg = "Failed to save the data, Please try again.";
            }
            AppUtils.showToastTransactionStatusMessage(getActivity(), errorMsg);
        }
    }

    /**
     * Users allowed to close the record, taken from the loaded details. isAuthorizeUser checks
     * against them.
     */
    ArrayList<SDMResidentOfTheDay.ClosurableUsers> ClosurableUsers;

    /**
     * Applies the loaded details. canEditData is reset to true first, then an existing record
     * (RecordID > 0) gets its dates, status text and button set. PENDING and COMPLETED lock the
     * form, and in PENDING the Complete button appears only for a closurable user. A new record
     * keeps the defaults from initView.
     */
    void bindData(SDMResidentOfTheDay.DetailsDC detailsDC) {
        ClosurableUsers = detailsDC.ClosurableUsers;
        canEditData = true;
        if (detailsDC.RecordID > 0) {
            // A date that converts to null clears the assessment tag, and checkValidDate then asks
            // for an assessment date.
            Calendar calendar = CommonUtils.convertServertoClient(detailsDC.DateOfAssessment);
            Calendar nextReview = CommonUtils.convertServertoClient(detailsDC.NextReviewDate);

            assessmentDate.setTag(R.string.tag_calendar, calendar);
            assessmentDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));

            statusLayout.setVisibility(View.VISIBLE);
            status.setText(detailsDC.getStatusString());
            draftLayout.setVisibility(View.GONE);
            switch (detailsDC.Status) {
                case "DRAFT":
                    canEditData = true;
                    complete.setVisibility(View.GONE);
                    saveDraft.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                    showDraftInfo(detailsDC);
                    break;
                case "PENDING":
                    canEditData = false;
                    complete.setVisibility(isAuthorizeUser() ? View.VISIBLE : View.GONE);
                    saveDraft.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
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

            // A blank stored reviewer leaves the reviewer spinner as it was.
            if (!Strings.isEmptyOrWhitespace(detailsDC.NextReviewBy)) {
                bindNextReviewBy(detailsDC.NextReviewBy);
            }
            isBindingPeriod = true;
            period.setAdapter(period.getAdapter());
            period.setSelection(0, false);
            // The server's next review date is applied after bindNextReviewBy, which resets the
            // period spinner. The period adapter is set again, with or without a reviewer, and
            // setSelection lays the reset out at once, so its one selection callback is the next
            // and is skipped, and this stored value is the one shown.
            if (nextReview != null) {
                nextReviewDate.setTag(R.string.tag_calendar, nextReview);
                nextReviewDate.setText(CommonUtils.getFormattedDate(nextReview, CommonFunctions.getUserDateFormat()));
            }
            // The date and spinner lock is applied only for an existing record. A new record keeps
            // them enabled.
            assessmentDate.setEnabled(canEditData);
            nextReviewBy.setEnabled(canEditData);
            nextReviewDate.setEnabled(canEditData);
            period.setEnabled(canEditData);
        } else {
            complete.setVisibility(View.GONE);
            saveDraft.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
        }

        // A null or empty item list leaves the sections already on screen in place instead of
        // clearing them.
        if (detailsDC.DynamicItems != null && detailsDC.DynamicItems.size() > 0) {
            generateDynamicItems(detailsDC.DynamicItems);
        }
    }

    /**
     * Shows the last editor's display name and the update date. A blank name becomes " - ".
     */
    void showDraftInfo(SDMResidentOfTheDay.DetailsDC detailsDC) {
        draftLayout.setVisibility(View.VISIBLE);
        String userName = MobiApplication.getUserDisplayName(detailsDC.UpdatedBy);
        String updatedDate = CommonUtils.convertServertoClientDateStr(detailsDC.UpdatedDate);
        if (Strings.isEmptyOrWhitespace(userName)) {
            userName = " - ";
        }
        draftInfo.setText("Last Updated by " + userName + " on " + updatedDate);
    }

    /**
     * Compares the login user name with each closurable user, ignoring case. Null ClosurableUsers
     * or a blank login name means not authorized.
     */
    boolean isAuthorizeUser() {
        boolean isAuthorized = false;
        if (!Strings.isEmptyOrWhitespace(loginUserName) && ClosurableUsers != null) {
            for (SDMResidentOfTheDay.ClosurableUsers user : ClosurableUsers) {
                if (loginUserName.equalsIgnoreCase(user.UserName)) {
                    isAuthorized = true;
                }
            }
        }
        return isAuthorized;
    }

    /**
     * The loaded sections. The rows write answers into them, the validators and saveData read
     * them, and onActivityResult finds the answer to change in them by section and question index.
     */
    ArrayList<SDMResidentOfTheDay.DynamicItems> DynamicItems;

    /**
     * The list is replaced and the layout cleared before the new build, so the indices in the row
     * tags refer to this list.
     */
    void generateDynamicItems(ArrayList<SDMResidentOfTheDay.DynamicItems> dynamicItems) {
        this.DynamicItems = dynamicItems;
        dynamicLayout.removeAllViews();
        buildViewSlowly();
    }

    // Publishes one section every 100 ms; each is inflated on the UI thread as it arrives.
    void buildViewSlowly() {
        // Sections are built one per progress update instead of all in one pass. The background
        // thread only sleeps and publishes, and all inflation happens on the UI thread.
        AsyncTask<Void, SDMResidentOfTheDay.DynamicItems, SDMResidentOfTheDay.DynamicItems> task = new AsyncTask<Void, SDMResidentOfTheDay.DynamicItems, SDMResidentOfTheDay.DynamicItems>() {

            protected SDMResidentOfTheDay.DynamicItems doInBackground(Void... params) {
                try {
                    // Reads the DynamicItems field at each step, so the loop follows whichever
                    // list is current.
                    for (int i = 0; i < DynamicItems.size(); i++) {
                        Thread.sleep(100);
                        SDMResidentOfTheDay.DynamicItems item = DynamicItems.get(i);
                        publishProgress(item);
                    }
                } catch (Exception e) {
                    android.util.Log.d(TAG, e.getMessage(), e);
                }
                return null;
            }

            protected void onProgressUpdate(SDMResidentOfTheDay.DynamicItems... value) {
                // Updates that arrive after detach are dropped, because inflating needs the
                // fragment's context.
                if (!isAdded()) {
                    return;
                }
                // The first published section hides the loading indicator.
                progress.setVisibility(View.GONE);
                View v = (View) getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_entry_item, null);
                dynamicLayout.addView(v);
                TextView header = (TextView) v.findViewById(R.id.header);
                LinearLayout dynamicQuestionsLayout = (LinearLayout) v.findViewById(R.id.dynamicQuestionsLayout);
                header.setText(CommonUtils.convertString(value[0].Header));
                // indexOf returns the first equal section. Its index becomes the section position
                // stored in the row tags.
                buildDynamicQuestions(dynamicQuestionsLayout, value[0], DynamicItems.indexOf(value[0]));
            }
        };
        task.execute();
    }

    /**
     * Questions without an AnswerItem get an empty one here. The binders therefore always receive
     * an existing answer, and their read-only branch always runs.
     */
    void buildDynamicQuestions(LinearLayout dynamicQuestionsLayout, SDMResidentOfTheDay.DynamicItems item, int position) {
        // A section with a null or empty question list shows only its header.
        if (item.Items != null && item.Items.size() > 0) {
            dynamicQuestionsLayout.removeAllViews();
            for (SDMResidentOfTheDay.Items question : item.Items) {
                if (question.AnswerItem == null) {
                    question.AnswerItem = new SDMResidentOfTheDay.AnswerItem();
                }
                // The weight layout is picked when IsWeight is true. Binding it also sets
                // WeightItem, so with several weight questions the last one bound wins.
                if (CommonFunctions.isTrue(question.AnswerItem.IsWeight)) {
                    View v = (View) getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_question_weight_item, null);
                    dynamicQuestionsLayout.addView(v);
                    bindQuestionWeightItem(v, question, position, item.Items.indexOf(question));
                } else {
                    View v = (View) getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_question_item, null);
                    dynamicQuestionsLayout.addView(v);
                    bindQuestionItem(v, question, position, item.Items.indexOf(question));
                }
            }
        }
    }

    /**
     * Binds one Yes/No question. Stored values are shown first, a stored signature URL shows an
     * image, and otherwise a login text appears when both user and date exist. The section and
     * question indices go into the tags, and the listeners then write every change back into the
     * same AnswerItem.
     */
    void bindQuestionItem(View view, final SDMResidentOfTheDay.Items question, int dynamicPosition, int position) {
        TextView questionTxt = (TextView) view.findViewById(R.id.question);
        RadioButton yes = (RadioButton) view.findViewById(R.id.yes);
        RadioButton no = (RadioButton) view.findViewById(R.id.no);
        EditText reason = (EditText) view.findViewById(R.id.reason);
        final ImageView completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        final TextView completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        ImageView completeBySign = (ImageView) view.findViewById(R.id.completeBySign);
        final ImageView reviewByImage = (ImageView) view.findViewById(R.id.reviewByImage);
        final TextView reviewByLogin = (TextView) view.findViewById(R.id.reviewByLogin);
        ImageView reviewBySign = (ImageView) view.findViewById(R.id.reviewBySign);

        questionTxt.setText(CommonUtils.convertString(question.Question));
        if (question.AnswerItem == null) {
            question.AnswerItem = new SDMResidentOfTheDay.AnswerItem();
        } else {
            yes.setChecked(CommonFunctions.isTrue(question.AnswerItem.IsCompleted));
            no.setChecked(CommonFunctions.isFalse(question.AnswerItem.IsCompleted));
            reason.setText(CommonUtils.convertString(question.AnswerItem.ActionTaken));
            if (Strings.isEmptyOrWhitespace(question.AnswerItem.CompletedBySignatureURL)) {
                if (!Strings.isEmptyOrWhitespace(question.AnswerItem.CompletedBy) && !Strings.isEmptyOrWhitespace(question.AnswerItem.CompletedDate)) {
                    completeByImage.setVisibility(View.GONE);
                    completeByLogin.setVisibility(View.VISIBLE);
                    showSignInfo(question.AnswerItem.CompletedBy, question.AnswerItem.CompletedDate, completeByLogin);
                }
            } else {
                completeByImage.setVisibility(View.VISIBLE);
                completeByLogin.setVisibility(View.GONE);
                loadImage(question.AnswerItem.CompletedBy, question.AnswerItem.CompletedDate, question.AnswerItem.CompletedBySignatureURL, completeByImage);
            }

            if (Strings.isEmptyOrWhitespace(question.AnswerItem.ReviewedBySignatureURL)) {
                if (!Strings.isEmptyOrWhitespace(question.AnswerItem.ReviewedBy) && !Strings.isEmptyOrWhitespace(question.AnswerItem.ReviewedDate)) {
                    reviewByImage.setVisibility(View.GONE);
                    reviewByLogin.setVisibility(View.VISIBLE);
                    showSignInfo(question.AnswerItem.ReviewedBy, question.AnswerItem.ReviewedDate, reviewByLogin);
                }
            } else {
                reviewByImage.setVisibility(View.VISIBLE);
                reviewByLogin.setVisibility(View.GONE);
                loadImage(question.AnswerItem.ReviewedBy, question.AnswerItem.ReviewedDate, question.AnswerItem.ReviewedBySignatureURL, reviewByImage);
            }

            // In read-only mode only the checked button stays enabled. The answer keeps its normal
            // look, while the other option, or both for an unanswered question, cannot be tapped.
            if (!canEditData) {
                yes.setEnabled(yes.isChecked() ? true : false);
                no.setEnabled(no.isChecked() ? true : false);
            }

            reason.setEnabled(canEditData);
            // An empty locked reason field shows no hint, so it does not look like something to
            // fill in.
            if (!canEditData && Strings.isEmptyOrWhitespace(reason.getText().toString())) {
                reason.setHint("");
            }
            completeBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
            reviewBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
        }

        // Tapping a signer view opens onClick, which shows the signature or login details from
        // that view's tags.
        completeByImage.setOnClickListener(this);
        reviewByImage.setOnClickListener(this);
        completeByLogin.setOnClickListener(this);
        reviewByLogin.setOnClickListener(this);
        // The row's views are saved in shared fields before the dialog opens, so onActivityResult
        // writes to the row whose sign button was pressed last.
        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                isCompleteBy = true;
                showSignDialog();
            }

        });

        reviewBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = reviewByImage;
                selectedLoginBy = reviewByLogin;
                isCompleteBy = false;
                showSignDialog();
            }

        });
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.radioGroupyesno);

        // Both indices are read back in onActivityResult to find this question's AnswerItem. They
        // are set on all four views, although only the image's tags are read.
        completeByImage.setTag(R.string.tag_item_position, dynamicPosition);
        completeByLogin.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByImage.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByLogin.setTag(R.string.tag_item_position, dynamicPosition);

        completeByImage.setTag(R.string.tag_position, position);
        completeByLogin.setTag(R.string.tag_position, position);
        reviewByImage.setTag(R.string.tag_position, position);
        reviewByLogin.setTag(R.string.tag_position, position);
        // The listener is added after the stored answer is checked, so binding does not write back
        // to the model. Any other checked id clears the answer.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yes:
                        question.AnswerItem.IsCompleted = "Y";
                        break;
                    case R.id.no:
                        question.AnswerItem.IsCompleted = "N";
                        break;
                    default:
                        question.AnswerItem.IsCompleted = "";
                        break;
                }
            }
        });
        // Added after setText for the same reason; from then on each edit stores the full current
        // text as ActionTaken.
        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                question.AnswerItem.ActionTaken = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds the weight question. The weight text views are kept in fields, and the current weight
     * is shown in KG when positive, otherwise in LBS. Loss or gain is current minus previous in
     * the same unit: 62.5 kg now and 64 kg before show -1.5. The previous weight is shown in both
     * units, and Yes opens the weight update when no weight is recorded.
     */
    void bindQuestionWeightItem(View view, final SDMResidentOfTheDay.Items question, int dynamicPosition, int position) {
        WeightItem = question;
        TextView questionTxt = (TextView) view.findViewById(R.id.question);
        previousMonthWeight = (TextView) view.findViewById(R.id.previousMonthWeight);
        currentMonthWeight = (TextView) view.findViewById(R.id.currentMonthWeight);
        previousMonthWeightInLBs = (TextView) view.findViewById(R.id.previousMonthWeightInLBs);
        unitWeightCurrent = (TextView) view.findViewById(R.id.unitWeightCurrent);
        ImageView updateWeight = (ImageView) view.findViewById(R.id.updateWeight);
        lossGain = (TextView) view.findViewById(R.id.lossGain);
        bmi = (TextView) view.findViewById(R.id.bmi);
        mustScore = (TextView) view.findViewById(R.id.mustScore);
        weightYes = (RadioButton) view.findViewById(R.id.yes);
        RadioButton no = (RadioButton) view.findViewById(R.id.no);

        final ImageView completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        final TextView completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        ImageView completeBySign = (ImageView) view.findViewById(R.id.completeBySign);
        final ImageView reviewByImage = (ImageView) view.findViewById(R.id.reviewByImage);
        final TextView reviewByLogin = (TextView) view.findViewById(R.id.reviewByLogin);
        ImageView reviewBySign = (ImageView) view.findViewById(R.id.reviewBySign);

        questionTxt.setText(CommonUtils.convertString(question.Question));
        if (question.AnswerItem == null) {
            question.AnswerItem = new SDMResidentOfTheDay.AnswerItem();
        } else {
            // KG wins when both units are positive.
            if (question.AnswerItem.CurrentWeightInKG > 0) {
                unitWeightCurrent.setText("KG");
                currentMonthWeight.setText(CommonUtils.convertString(question.AnswerItem.CurrentWeightInKG));
                double lossGainResult = question.AnswerItem.CurrentWeightInKG - question.AnswerItem.PreviousWeightInKG;
                lossGain.setText(CommonUtils.convertString(lossGainResult));
            } else if (question.AnswerItem.CurrentWeightInLBs > 0) {
                unitWeightCurrent.setText("LBS");
                currentMonthWeight.setText(CommonUtils.convertString(question.AnswerItem.CurrentWeightInLBs));
                double lossGainResult = question.AnswerItem.CurrentWeightInLBs - question.AnswerItem.PreviousWeightInLBs;
                lossGain.setText(CommonUtils.convertString(lossGainResult));
            }
            bmi.setText(CommonUtils.convertString(question.AnswerItem.BMI));
            mustScore.setText(CommonUtils.convertString(question.AnswerItem.MUSTScore));
            weightYes.setChecked(CommonFunctions.isTrue(question.AnswerItem.IsCompleted));
            no.setChecked(CommonFunctions.isFalse(question.AnswerItem.IsCompleted));

            if (Strings.isEmptyOrWhitespace(question.AnswerItem.CompletedBySignatureURL)) {
                if (!Strings.isEmptyOrWhitespace(question.AnswerItem.CompletedBy) && !Strings.isEmptyOrWhitespace(question.AnswerItem.CompletedDate)) {
                    completeByImage.setVisibility(View.GONE);
                    completeByLogin.setVisibility(View.VISIBLE);
                    showSignInfo(question.AnswerItem.CompletedBy, question.AnswerItem.CompletedDate, completeByLogin);
                }
            } else {
                completeByImage.setVisibility(View.VISIBLE);
                completeByLogin.setVisibility(View.GONE);
                loadImage(question.AnswerItem.CompletedBy, question.AnswerItem.CompletedDate, question.AnswerItem.CompletedBySignatureURL, completeByImage);
            }

            if (Strings.isEmptyOrWhitespace(question.AnswerItem.ReviewedBySignatureURL)) {
                if (!Strings.isEmptyOrWhitespace(question.AnswerItem.ReviewedBy) && !Strings.isEmptyOrWhitespace(question.AnswerItem.ReviewedDate)) {
                    reviewByImage.setVisibility(View.GONE);
                    reviewByLogin.setVisibility(View.VISIBLE);
                    showSignInfo(question.AnswerItem.ReviewedBy, question.AnswerItem.ReviewedDate, reviewByLogin);
                }
            } else {
                reviewByImage.setVisibility(View.VISIBLE);
                reviewByLogin.setVisibility(View.GONE);
                loadImage(question.AnswerItem.ReviewedBy, question.AnswerItem.ReviewedDate, question.AnswerItem.ReviewedBySignatureURL, reviewByImage);
            }

            // Same read-only rule as the plain rows: only the chosen option stays enabled.
            if (!canEditData) {
                weightYes.setEnabled(weightYes.isChecked() ? true : false);
                no.setEnabled(no.isChecked() ? true : false);
            }

            // The update icon becomes INVISIBLE and keeps its space, while the sign icons become
            // GONE.
            updateWeight.setVisibility(canEditData ? View.VISIBLE : View.INVISIBLE);
            completeBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
            reviewBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
        }

        PreviousWeightInKG = question.AnswerItem.PreviousWeightInKG;
        PreviousWeightInLbs = question.AnswerItem.PreviousWeightInLBs;

        // The unit that was recorded is shown as stored, and the other is converted by
        // CommonFunctions; KG wins when both are positive.
        if (question.AnswerItem.PreviousWeightInKG > 0) {
            previousMonthWeight.setText(CommonUtils.convertString(question.AnswerItem.PreviousWeightInKG));
            double weightLbs = CommonFunctions.KGToLB((float) question.AnswerItem.PreviousWeightInKG);
            previousMonthWeightInLBs.setText(CommonUtils.convertString((CommonFunctions.formatDouble2(weightLbs, 1))));
        } else if (question.AnswerItem.PreviousWeightInLBs > 0) {
            previousMonthWeightInLBs.setText(CommonUtils.convertString(question.AnswerItem.PreviousWeightInLBs));
            double weightKg = CommonFunctions.LBToKG((float) question.AnswerItem.PreviousWeightInLBs);
            previousMonthWeight.setText(CommonUtils.convertString((CommonFunctions.formatDouble2(weightKg, 1))));
        }

        // Fetches the resident's MUST nutritional list with record id "0" and opens a new entry
        // dialog from it. Any failure or unsuccessful status opens nothing and shows no message.
        updateWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet getMustPostModel = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(getActivity());
                getMustPostModel.residentRefNo = theResident.getPatientReferenceNo();
                getMustPostModel.recordID = "0";
                JSONWebService.doGetAssessmentMUSTNutritionalGet(183, new JSONWebServiceInterface() {
                    @Override
                    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {
                        if (!isAdded()) {
                            return;
                        }
                        // 183 is the request code passed to this call, and only a response tagged
                        // with it is used.
                        if (status != null && status.isSuccess() && requestCode == 183) {

                            SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate templateParser = new Gson().fromJson(responseString, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
                            if (templateParser != null && templateParser.Result != null && templateParser.Status.isSuccess()) {
                                if (templateParser.Result == null) {
                                    return;
                                }
                                if (templateParser.Result.MustNutritionalAssessment == null) {
                                    // An absent list becomes empty, so the sort and the dialog
                                    // still work with no earlier screenings.
                                    templateParser.Result.MustNutritionalAssessment = new ArrayList<>();
                                }

                                // The sorted list is stored in the static field of
                                // MustNutritionalScreeningListFragment before getPreviousData(0)
                                // is called, and the response is cached under the resident.
                                MustNutritionalScreeningListFragment.arrData = templateParser.Result.MustNutritionalAssessment;
                                Collections.sort(MustNutritionalScreeningListFragment.arrData, new SortHelper.MustNutritionalList());
                                WebServiceCacheSaveHelper.save_JSON(status, responseString, requestCode, theResident, "0", false);
                                DataHelperMustNutrition.MustNutritionPreviousData previousData = DataHelperMustNutrition.getPreviousData(0);
                                MustNutritionalScreeningEntryDialog newEntryDialog = MustNutritionalScreeningEntryDialog.newInstance(theResident, 0L, previousData);
                                // The dialog opens with record id 0, as a new entry.
                                newEntryDialog.show(getFragmentManager(), MustNutritionalScreeningEntryDialog.TAG);
                            }
                        }
                    }

                    @Override
                    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {

                    }

                    @Override
                    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {

                    }
                }, getMustPostModel, true);
            }
        });


        completeByImage.setOnClickListener(this);
        reviewByImage.setOnClickListener(this);
        completeByLogin.setOnClickListener(this);
        reviewByLogin.setOnClickListener(this);
        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                isCompleteBy = true;
                showSignDialog();
            }

        });

        reviewBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = reviewByImage;
                selectedLoginBy = reviewByLogin;
                isCompleteBy = false;
                showSignDialog();
            }

        });
        // The Yes/No handling matches the plain rows, except that Yes can also start the weight
        // update.
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.radioGroupyesno);

        completeByImage.setTag(R.string.tag_item_position, dynamicPosition);
        completeByLogin.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByImage.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByLogin.setTag(R.string.tag_item_position, dynamicPosition);

        completeByImage.setTag(R.string.tag_position, position);
        completeByLogin.setTag(R.string.tag_position, position);
        reviewByImage.setTag(R.string.tag_position, position);
        reviewByLogin.setTag(R.string.tag_position, position);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yes:
                        question.AnswerItem.IsCompleted = "Y";
                        // The weight update opens only when both units are zero or below. A
                        // weight recorded in either unit does not trigger it.
                        if (WeightItem.AnswerItem.CurrentWeightInKG <= 0 && WeightItem.AnswerItem.CurrentWeightInLBs <= 0) {
                            updateWeight.callOnClick();
                        }
                        break;
                    case R.id.no:
                        question.AnswerItem.IsCompleted = "N";
                        break;
                    default:
                        question.AnswerItem.IsCompleted = "";
                        break;
                }
            }
        });
    }

    /**
     * The row that the next sign result is written to, and whether it fills the completed-by or
     * the reviewed-by sign-off. The sign buttons set these just before opening SignDialog.
     */
    ImageView selectedImageView;
    TextView selectedLoginBy;
    boolean isCompleteBy;
    /**
     * The weight views of the last weight row bound; bindQuestionWeightItem replaces them on every
     * bind.
     */
    TextView currentMonthWeight;
    TextView previousMonthWeight;
    TextView unitWeightCurrent;
    RadioButton weightYes;
    TextView lossGain;
    TextView bmi;
    TextView mustScore;
    TextView previousMonthWeightInLBs;
    double PreviousWeightInKG;
    double PreviousWeightInLbs;

    /**
     * Opens SignDialog for the resident with this fragment as its target. The result reaches
     * onActivityResult under request code 100, which must equal the SIGN_DIALOG field.
     */
    void showSignDialog() {
        ArrayList<String> displayNames = new ArrayList<>();
        if (ClosurableUsers != null && ClosurableUsers.size() > 0) {
            for (SDMResidentOfTheDay.ClosurableUsers user : ClosurableUsers) {
                displayNames.add(user.UserDisplayName);
            }
        }

        final int SIGN_DIALOG = 100;
        SignDialog signDialog = SignDialog.getInstance(theResident);
        signDialog.setTargetFragment(this, SIGN_DIALOG);
        signDialog.show(getFragmentManager(), SignDialog.TAG);
    }

    int requestCodeWritePermission = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the one permission asked under requestCodeWritePermission is granted, the sign
        // dialog opens again. A denial does nothing.
        if (requestCode == requestCodeWritePermission && permissions.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSignDialog();
            }
        }
    }

    /**
     * Must equal the request code that showSignDialog passes to setTargetFragment.
     */
    final int SIGN_DIALOG = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result with data, for a row chosen by a sign button, while the
        // fragment is still attached.
        if (requestCode == SIGN_DIALOG && resultCode == Activity.RESULT_OK && data != null && isAdded() && selectedImageView != null && selectedLoginBy != null) {
            // A login sign-off shows the login text and hides the image, clearing its tags so
            // showSignImage cannot show an old signature. It stores the user and "now" in the
            // AnswerItem and blanks the signature.
            if (data.getBooleanExtra("isLogin", false)) {
                String userName = data.getStringExtra("userName");
                String userDisplayName = data.getStringExtra("userDisplayName");
                Calendar calendar = Calendar.getInstance();
                String info = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());

                selectedLoginBy.setText(userDisplayName + "\n" + info);
                selectedLoginBy.setTag(R.string.tag_id, userName);
                selectedLoginBy.setTag(R.string.tag_id_2, userDisplayName);
                selectedLoginBy.setTag(R.string.tag_id_3, calendar);
                selectedLoginBy.setVisibility(View.VISIBLE);

                selectedImageView.setTag(R.string.tag_id, null);
                selectedImageView.setTag(R.string.tag_id_2, null);
                selectedImageView.setTag(R.string.tag_id_3, null);
                selectedImageView.setTag(R.string.tag_id_4, null);
                selectedImageView.setTag(R.string.tag_id_5, null);
                selectedImageView.setVisibility(View.GONE);

                // The positions were set on the image by the row binder, so they are present for
                // any row a sign button could select.
                int dynamicPosition = (int) selectedImageView.getTag(R.string.tag_item_position);
                int position = (int) selectedImageView.getTag(R.string.tag_position);

                if (isCompleteBy) {
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.CompletedBySignature = "";
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.CompletedBy = userName;
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.CompletedDate = CommonUtils.converClienttoServer(calendar);
                } else {
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.ReviewedBySignature = "";
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.ReviewedBy = userName;
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.ReviewedDate = CommonUtils.converClienttoServer(calendar);
                }
            } else {
                // A drawn signature shows the saved file and stores the signature, user and date
                // in the image tags and the AnswerItem. It hides and clears the login view. The
                // file path in tag_id_5 makes showSignImage show this local file.
                String userName = data.getStringExtra("userName");
                String userDisplayName = data.getStringExtra("userDisplayName");
                Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                String sign = data.getStringExtra("signature");
                String filepath = data.getStringExtra("filePath");
                CommonUIFunctions.displayImageFromFile(selectedImageView, filepath);
                selectedImageView.setTag(R.string.tag_id, userName);
                selectedImageView.setTag(R.string.tag_id_2, userDisplayName);
                selectedImageView.setTag(R.string.tag_id_3, calendar);
                selectedImageView.setTag(R.string.tag_id_4, sign);
                selectedImageView.setTag(R.string.tag_id_5, filepath);
                selectedImageView.setVisibility(View.VISIBLE);

                selectedLoginBy.setTag(R.string.tag_id, null);
                selectedLoginBy.setTag(R.string.tag_id_2, null);
                selectedLoginBy.setTag(R.string.tag_id_3, null);
                selectedLoginBy.setVisibility(View.GONE);

                int dynamicPosition = (int) selectedImageView.getTag(R.string.tag_item_position);
                int position = (int) selectedImageView.getTag(R.string.tag_position);
                if (isCompleteBy) {
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.CompletedBySignature = sign;
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.CompletedBy = userName;
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.CompletedDate = CommonUtils.converClienttoServer(calendar);
                } else {
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.ReviewedBySignature = sign;
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.ReviewedBy = userName;
                    DynamicItems.get(dynamicPosition).Items.get(position).AnswerItem.ReviewedDate = CommonUtils.converClienttoServer(calendar);
                }
            }
        }
    }

    /**
     * Loads a stored signature image and tags the view with the user name, display name, converted
     * date and URL, which showSignImage reads when the view is tapped. A blank URL does nothing.
     */
    public void loadImage(final String userName, final String date, final String signUrl, ImageView imageView) {
        if (Strings.isEmptyOrWhitespace(signUrl)) {
            return;
        }
        LoadEncryptedImage loadImage = new LoadEncryptedImage(getContext(), signUrl, imageView);
        loadImage.isDocument = true;
        loadImage.showDefaultProfile = false;
        loadImage.isResizeImage = false;
        loadImage.loadFromImageCache(false);
        loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        imageView.setTag(R.string.tag_id, userName);
        imageView.setTag(R.string.tag_id_2, MobiApplication.getUserDisplayName(userName));
        imageView.setTag(R.string.tag_id_3, CommonUtils.convertServertoClient(date));
        imageView.setTag(R.string.tag_id_6, signUrl);
        imageView.invalidate();
    }

    /**
     * Shows the login sign-off as the display name and the date on two lines, and tags the view
     * for showLoginByInfo. A blank user name or a date that will not convert leaves the view
     * unchanged.
     */
    public void showSignInfo(String userName, String date, TextView tvLoginBy) {
        if (Strings.isEmptyOrWhitespace(userName)) {
            return;
        }
        Calendar calendar = CommonUtils.convertServertoClient(date);
        if (calendar == null) {
            return;
        }
        String usr = MobiApplication.getUserDisplayName(userName);
        tvLoginBy.setText(usr + "\n" + CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
        tvLoginBy.setTag(R.string.tag_id, userName);
        tvLoginBy.setTag(R.string.tag_id_2, usr);
        tvLoginBy.setTag(R.string.tag_id_3, calendar);
        tvLoginBy.invalidate();
    }

    /**
     * Required by JSONWebServiceInterface; this fragment does its parsing in onJSONResponse
     * instead.
     */
    @Override
    public void onJSONParse(int requestCode, Response responseModel) {

    }
}
