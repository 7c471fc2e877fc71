/*
 * Drives the entry screen of a 24-hour monitoring form for one resident. It builds ten collapsible
 * sections in a fixed order, asks the server for the form detail, and rebinds every section once
 * the response arrives. The main form is saved as a draft or a final entry. Medication rows,
 * behaviour tracking rows, food menu rows and the anxiety rating are each saved by a separate
 * request, and every request is routed by its numeric code through onJSONResponse. The shared
 * state is FormDetail, the selected Calendar fields, and the per-section action lists, whose
 * indexes match the indexes kept in each row's view tags. A row can only be saved once the form
 * has a non-zero record id, and each successful save reloads the whole form so the rows are built
 * again from server data.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.ArrayList;
import java.util.Calendar;
import android.os.Bundle;
import android.view.ViewGroup;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.model.webservicehelper.WSHChildren24MonitoringForm;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.google.android.gms.common.util.Strings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import java.io.File;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import android.app.TimePickerDialog;
import android.util.Base64;
import android.widget.TimePicker;
import com.garvotia.hopes.cura.model.response.Response;
import org.apache.commons.io.FileUtils;

/**
 * Implements three listener types. CSpinnerListener rebinds the next-review-by spinner when it is
 * activated. DateTimePicker1DialogListener receives picked dates, told apart by an action tag
 * string. JSONWebServiceInterface receives the load and save responses.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface  {
    /**
     * Each action tag marks which date field a picker result belongs to. The click listeners pass
     * the same literal strings to the picker, and onDateTimePicker1SetAction compares them
     * ignoring case.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_COMPLETED_DATE = "ACTIION_COMPLETED_DATE";
    private static final String ACTIION_DAY_SENIOR_DATE = "ACTIION_DAY_SENIOR_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    private static final String ACTIION_NIGHT_SENIOR_DATE = "ACTIION_NIGHT_SENIOR_DATE";

    /**
     * Also used as the fragment tag for the date picker and the info message dialogs, and as the
     * tag on debug log lines.
     */
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";

    /**
     * Read from the THE_RESIDENT argument in onCreate. It is passed to the detail load, and its
     * reference number goes into every main-form save.
     */
    PatientProfile theResident = null;

    public static final int TYPE_DAY_TIME_LOG = 0;
    public static final int TYPE_EARLY_MORNING = 1;
    public static final int TYPE_MORNING_ACTIVITIES = 2;
    public static final int TYPE_AFTERNOON_ACTIVITIES = 3;
    public static final int TYPE_MEDICATION_GIVEN = 4;
    public static final int TYPE_BEHAVIOURS_TRACKING = 5;
    public static final int TYPE_ANXIOUS_RATING = 6;
    public static final int TYPE_FOOD_MENU = 7;

    // Page
    boolean isDraft = false;
    /**
     * Filled from EXTRA_ARGUMENT3 only when isDraft is true. Otherwise the same argument goes into
     * ChildrenMornitoringFormRecordID, so one of the two ids always stays 0.
     */
    int DraftRecordID = 0;

    /**
     * Kept from onCreateView. Every dynamic row and every section is inflated with it, so nothing
     * here can build rows before onCreateView has run.
     */
    LayoutInflater inflater;
    /**
     * The id of a saved form to load when the screen is not opened as a draft. It stays 0 when the
     * argument is missing.
     */
    int ChildrenMornitoringFormRecordID = 0;

    // User Data
    CryptLib cryptLib;
    EncyrptedImageLoadHelper imageLoadHelper;
    String loginUserBranch = null;
    /**
     * The next-review-by adapter, created by bindNextReviewBy and replaced on each call.
     * selectNextReviewBy checks whether it is null to decide whether to bind first.
     */
    SpinnerSimpleTextAdapter spinnerAdapter;
    /**
     * userList feeds only the next-review-by CSpinner, where ids are read from each user's map as
     * strings. userModelList feeds every plain Spinner, whose entries are offset by one because of
     * the leading "Select" item.
     */
    ArrayList<User> userList;
    ArrayList<String> userDisplayNames;
    ArrayList<UserModel> userModelList;
    /**
     * The meal menu choices from the arguments. mealMenuNames caches their display text behind a
     * "Select" entry, with the same offset of one used for users.
     */
    ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;
    ArrayList<String> mealMenuNames;

    // Layout
    View v;
    ScrollView scrollView;
    LinearLayout headerLayout;
    TextView lblLastUpdated;
    /**
     * Built each time the body map section is set up, and shown on a long press of the rotate
     * button.
     */
    Toast toastRotate;
    /**
     * editRating switches the anxiety rating to its inputs. saveRating sends the twelve typed
     * scores.
     */
    ImageView editRating, sequencyInfo;
    Button saveRating;
    RadioGroup likelihoodRadioGroup;
    RadioGroup hazardLevelRadioGroup;
    TextView ratingInfoText;
    FloatingActionButton ratingInfo, trackingInfo;

    // Rating
    EditText rating1, rating2, rating3, rating4, rating5, rating6, rating7, rating8, rating9, rating10, rating11, rating12;
    /**
     * Each of the twelve anxiety slots has three views: the rating inputs above, the read-only
     * labelRating text, and the txt_rating updater name, which can be tapped for the last-update
     * details.
     */
    TextView labelRating1, labelRating2, labelRating3, labelRating4, labelRating5, labelRating6, labelRating7, labelRating8, labelRating9, labelRating10, labelRating11, labelRating12;
    TextView txt_rating1,txt_rating2,txt_rating3,txt_rating4,txt_rating5,txt_rating6,txt_rating7,txt_rating8,txt_rating9,txt_rating10, txt_rating11, txt_rating12;

    // Day Time Layout
    LinearLayout dayTimeLayout;
    /**
     * There are two button states. In editing mode Save, Save Draft and Clear are shown. In saved
     * mode only Save As New is shown, and Clear is also shown right after a final save.
     */
    Button btnCancel, btnSaveAsNew, btnHistory, btnClear ;
    Button btnSaveDraft, btnSave;

    // Supervision Layout
    CSpinner spinNextReviewType, spinNextReviewBy;
    /**
     * Each date field shows the text form of its matching calSelected Calendar. saveData reads the
     * Calendars, never this text.
     */
    EditText edtNextReviewDate, edtAssessmentDateTime, edtCompletedDateTime, edtDaySeniorDate, edtNightSeniorDate;
    ImageView imgAssessmentDate, imgCompletedDate, imgDaySeniorDate, imgNextReviewDate, imgNightSeniorDate;
    LinearLayout nextReviewLayout;

    // Selected dates
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Assessment and next-review dates always hold a value after initView. Completed, day-senior
     * and night-senior dates start as null, and saveData sends "" for any that are still null.
     */
    private Calendar calSelectedNextReviewDate = null;
    private Calendar calSelectedCompletedDate = null;
    private Calendar calSelectedDaySeniorDate = null;
    private Calendar calSelectedNightSeniorDate = null;

    // Risk colors
    private int COLOR_DEFAULT = 0;
    private int COLOR_LOW = 0;
    private int COLOR_MEDIUM = 0;
    private int COLOR_HIGH = 0;

    // Early Morning
    Button earlyMorningBtnTime;
    /**
     * The section widgets are looked up again on every init call, so these fields always refer to
     * the views of the latest pass. The time button keeps its Calendar under tag_calendar. The
     * signature images keep their encrypted text in the plain view tag.
     */
    EditText earlyMorningDetail;
    RadioButton earlyMorningYes;
    RadioButton earlyMorningNo;
    Spinner earlyMorningHandOverBy;
    ImageView earlyMorningImgHandOverSign;
    ImageView earlyMorningRemoveSignHandOver;
    FloatingActionButton earlyMorningSignHandOver;
    Spinner earlyMorningReceivedBy;
    EditText earlyMorningReferLog;
    LinearLayout earlyMorningLayout;
    ImageView earlyMorningImgSign;
    ImageView earlyMorningRemoveSign;
    FloatingActionButton earlyMorningSign;

    // Morning Activities
    Button morningActivitiesBtnTime;
    /**
     * Same widget set as early morning. initMorningActivities fills it, and saveData copies it
     * into the MorningActivities request fields.
     */
    EditText morningActivitiesDetail;
    RadioButton morningActivitiesYes;
    RadioButton morningActivitiesNo;
    Spinner morningActivitiesHandOverBy;
    ImageView morningActivitiesImgHandOverSign;
    ImageView morningActivitiesRemoveSignHandOver;
    FloatingActionButton morningActivitiesSignHandOver;
    Spinner morningActivitiesReceivedBy;
    ImageView morningActivitiesImgSign;
    ImageView morningActivitiesRemoveSign;
    FloatingActionButton morningActivitiesSign;
    EditText morningActivitiesReferLog;
    LinearLayout morningActivitiesLayout;

    // After Noon Activities
    Button afterNoonBtnTime;
    /**
     * Same widget set again for the afternoon section. saveData copies it into the AfterNoon
     * request fields.
     */
    EditText afterNoonDetail;
    RadioButton afterNoonYes;
    RadioButton afterNoonNo;
    Spinner afterNoonHandOverBy;
    ImageView afterNoonImgHandOverSign;
    ImageView afterNoonRemoveSignHandOver;
    FloatingActionButton afterNoonSignHandOver;
    Spinner afterNoonReceivedBy;
    ImageView afterNoonImgSign;
    ImageView afterNoonRemoveSign;
    FloatingActionButton afterNoonSign;
    EditText afterNoonReferLog;
    LinearLayout afternoonLayout;

    // Medication Given
    LinearLayout medicationGivenDynamicLayout;
    LinearLayout medicationGivenLayout;
    LinearLayout medicationGivenBodyMapLayout;
    Button addMedicationGiven;

    // Behaviours Tracking
    LinearLayout behavioursLayout;
    /**
     * The behaviour rows in behavioursDynamicLayout mirror behavioursTrackingActionList by index,
     * just as the medication rows do.
     */
    Button addBehaviours;
    LinearLayout behavioursDynamicLayout;

    // Food Menu
    LinearLayout foodMenuLayout;
    /**
     * The food menu rows in foodMenuDynamicLayout mirror FoodMenuActionList by index. foodMenuInfo
     * toggles foodMenuInfoText between visible and gone.
     */
    Button foodMenuAdd;
    LinearLayout foodMenuDynamicLayout;
    FloatingActionButton foodMenuInfo;
    TextView foodMenuInfoText;

    // Anxious Rating
    LinearLayout anxiousLayout;
    /**
     * The body map image takes every touch, so that its gesture detector can see double taps.
     */
    ImageView bodyMapImage;

    // Daily Summary
    EditText weather;
    /**
     * These daily summary fields live inside the medication given section layout, and
     * initMedicationGiven looks them up there.
     */
    EditText amDetail;
    EditText noonDetail;
    EditText pmDetail;
    Spinner completedBy;
    ImageView completedByImgSign;
    ImageView completedByRemoveSign;
    FloatingActionButton completedBySign;
    /**
     * day shows the weekday name of the assessment date. It stays invisible until a date comes
     * from the server or from a picker.
     */
    TextView day;
    TextView completedDay;
    /**
     * The day-senior and night-senior widgets are found inside the food menu section by
     * initFoodMenu.
     */
    Spinner daySenior;
    ImageView imgDaySign;
    ImageView removeSignDay;
    FloatingActionButton signDay;
    Spinner nightSenior;
    ImageView imgNightSign;
    ImageView removeSignNight;
    FloatingActionButton signNight;

    // Draft
    boolean isSaveAsDraft;

    /**
     * The form detail parsed from the last successful load. It is null until then. Each init
     * method fills its section from it, and its ChildrenMonitoringFormRecordID decides whether row
     * saves are allowed.
     */
    SDMChildren24MonitoringForm.FormDetail FormDetail;

    /**
     * These lists line up with the rows on screen. Index i belongs to the row built with i, whose
     * buttons carry i in their tags. The section's init method clears the list, bind*Items refills
     * it, and the add button appends a blank entry.
     */
    ArrayList<SDMChildren24MonitoringForm.MedicationGivenList> medicationGivenActionList = new ArrayList<>();
    ArrayList<SDMChildren24MonitoringForm.BehavioursTrackingList> behavioursTrackingActionList = new ArrayList<>();

    /**
     * Same index-to-row rule for food menu rows. Edits in a row write into the entry at its tagged
     * index.
     */
    ArrayList<SDMChildren24MonitoringForm.FoodMenuList> FoodMenuActionList = new ArrayList<>();

    /**
     * Saves the main form as a draft. saveData(true) sends ActiveStatus "D" and keeps the loaded
     * record id, so the server updates that draft.
     */
    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the same permission code as handlePermission. Checking again at click time
            // stops a user without add rights from saving, whatever the button state.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // isValidData shows its own toast on failure, so a failed check simply skips the save.
            if (isValidData()) {
                saveData(true);
            }
            // These visibility changes run on every permitted click, independent of the validation
            // result. They leave save-as-new hidden and save and draft shown.
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Turns a loaded form into a new entry. The dates go back to their defaults, the record id is
     * dropped, and the editing buttons come back.
     */
    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressIndicator();
            // initData resets the assessment date to today and the next review date to tomorrow,
            // and writes both into their text fields.
            initData();
            // Saving as new: drop the existing record id
            if (FormDetail != null) {
                // With the id at 0, the row checks in isValidMedicationGivenItem and the other
                // validators answer "Please save the form first" until this new form is saved and
                // reloaded.
                FormDetail.ChildrenMonitoringFormRecordID = 0;
            }
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            hideProgressIndicator();
        }
    };

    /**
     * Saves the main form as final. Unlike the draft listener it changes no buttons here, because
     * the 549 response switches to saved mode.
     */
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                saveData(false);
            }
        }
    };

    /**
     * Opens PCPActivity, passing the resident and two fixed extras.
     */
    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), PCPActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            intent.putExtra("WebMenuCode", "MN_SUICIDEASSESSMENT");
            intent.putExtra("EXTRA_ARGUMENT1", "Suicide");
            startActivity(intent);
        }
    };

    /**
     * Shows the risk legends layout in an alert with a custom header and an OK button that
     * dismisses it.
     */
    View.OnClickListener riskLegendsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_general_risk2_legends, null));
            mBuilder.setView(R.layout.dialog_risk_legends);
            mBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            mBuilder.show();
        }
    };

    /**
     * Shows the risk level information layout in an alert with its own header and an OK button.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_general_risk2, null));
            mBuilder.setView(R.layout.dialog_risk_level_info);
            mBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            mBuilder.show();
        }
    };

    /**
     * Resets the three time sections, the daily summary and the completed-by, day-senior and
     * night-senior fields. It does not touch the dynamic rows, the anxiety rating, the assessment
     * date or the next review date.
     */
    View.OnClickListener btnClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            // With the tag_calendar tag removed, getTime returns "" for this section at save time.
            earlyMorningBtnTime.setTag(R.string.tag_calendar, null);
            earlyMorningBtnTime.setText("");
            earlyMorningDetail.setText("");
            earlyMorningYes.setChecked(false);
            earlyMorningNo.setChecked(false);
            // Position 0 is the "Select" entry, which getSelectedSpinnerValue turns into user id
            // 0.
            earlyMorningHandOverBy.setSelection(0);
            // A null tag makes getEncryptedSignature return "" for this signature on the next
            // save.
            earlyMorningImgHandOverSign.setTag(null);
            earlyMorningReceivedBy.setSelection(0);
            earlyMorningImgSign.setTag(null);
            earlyMorningReferLog.setText("");

            morningActivitiesBtnTime.setTag(R.string.tag_calendar, null);
            morningActivitiesBtnTime.setText("");
            morningActivitiesDetail.setText("");
            morningActivitiesYes.setChecked(false);
            morningActivitiesNo.setChecked(false);
            morningActivitiesHandOverBy.setSelection(0);
            morningActivitiesImgHandOverSign.setTag(null);
            morningActivitiesReceivedBy.setSelection(0);
            morningActivitiesImgSign.setTag(null);
            morningActivitiesReferLog.setText("");

            afterNoonBtnTime.setTag(R.string.tag_calendar, null);
            afterNoonBtnTime.setText("");
            afterNoonDetail.setText("");
            afterNoonYes.setChecked(false);
            afterNoonNo.setChecked(false);
            afterNoonHandOverBy.setSelection(0);
            afterNoonImgHandOverSign.setTag(null);
            afterNoonReceivedBy.setSelection(0);
            afterNoonImgSign.setTag(null);
            afterNoonReferLog.setText("");

            weather.setText("");
            amDetail.setText("");
            noonDetail.setText("");
            pmDetail.setText("");

            completedBy.setSelection(0);
            completedByImgSign.setTag(null);
            // Setting the Calendar to null makes saveData send "" as the completed date. A later
            // tap on the date icon starts again from today.
            calSelectedCompletedDate = null;
            edtCompletedDateTime.setText("");
            daySenior.setSelection(0);
            imgDaySign.setTag(null);
            calSelectedDaySeniorDate = null;
            edtDaySeniorDate.setText("");
            nightSenior.setSelection(0);
            imgNightSign.setTag(null);
            calSelectedNightSeniorDate = null;
            edtNightSeniorDate.setText("");
            // The progress indicator is hidden 300 ms later, through a Handler bound to the thread
            // that built it, which here is the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressIndicator();
                }
            },300);
        }
    };

    /**
     * Explains in an alert that categories are sorted by their sequence.
     */
    View.OnClickListener sequenceInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Category is sorted by sequence. \nThis value can be set up from Cura Web.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    };

    /**
     * Any choice in the next-review-type spinner recomputes the next review date from the
     * assessment date. Nothing happens when the selection is cleared.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Opens the date picker on the current assessment Calendar. The chosen date comes back through
     * onDateTimePicker1SetAction with the assessment tag.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_ASSESSMENT_DATE", "Assessment Date", calSelectedAssessmentDate);
        }
    };
    /**
     * Scroll offsets recorded just before bindEditData rebuilds the sections after a load.
     */
    int restoreScrollX = 0, restoreScrollY = 0;

    /**
     * Opens the picker on the current next review date. The result replaces that date directly,
     * without going through the review-type calculation.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_NEXT_REIVEW_DATE", "Next Review Date", calSelectedNextReviewDate);
        }
    };

    /**
     * When no completed date has been picked yet, a Calendar for now is created first, so the
     * picker opens on today.
     */
    View.OnClickListener onCompletedDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (calSelectedCompletedDate == null) {
                calSelectedCompletedDate = Calendar.getInstance();
            }
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_COMPLETED_DATE", "Completed Date", calSelectedCompletedDate);
        }
    };

    /**
     * Same pattern for the day-senior sign date. A Calendar for now is created when the field has
     * none, so the picker opens on today.
     */
    View.OnClickListener onDaySeniorDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (calSelectedDaySeniorDate == null) {
                calSelectedDaySeniorDate = Calendar.getInstance();
            }
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_DAY_SENIOR_DATE", "Date", calSelectedDaySeniorDate);
        }
    };

    /**
     * Same pattern for the night-senior sign date.
     */
    View.OnClickListener onNightSeniorDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (calSelectedNightSeniorDate == null) {
                calSelectedNightSeniorDate = Calendar.getInstance();
            }
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_NIGHT_SENIOR_DATE", "Date", calSelectedNightSeniorDate);
        }
    };

    /**
     * Factory for opening a saved form. It writes no EXTRA_ARGUMENT4, so onCreate leaves isDraft
     * false and reads EXTRA_ARGUMENT3 as the form record id.
     */
    public static Childer24hoursMonitoringFormEntryFragment2 newInstance(
            PatientProfile mResidentObj,
            ArrayList<User> UserList,
            ArrayList<UserModel> UserModelList,
            ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList,
            int ChildrenMornitoringFormRecordID
    ) {
        Bundle arg = new Bundle();
        arg.putSerializable("THE_RESIDENT", mResidentObj);
        arg.putSerializable("EXTRA_ARGUMENT1", UserList);
        arg.putSerializable("EXTRA_ARGUMENT2", UserModelList);
        arg.putSerializable("EXTRA_ARGUMENT5", MealMenuList);
        arg.putInt("EXTRA_ARGUMENT3", ChildrenMornitoringFormRecordID);
        Childer24hoursMonitoringFormEntryFragment2 obj = new Childer24hoursMonitoringFormEntryFragment2();
        obj.setArguments(arg);
        return obj;
    }

    /**
     * Factory for opening a draft. With IsDraft true, onCreate reads EXTRA_ARGUMENT3 as
     * DraftRecordID and initView shows the header with the drafted-on line.
     */
    public static Childer24hoursMonitoringFormEntryFragment2 newInstance(
            PatientProfile mResidentObj,
            ArrayList<User> UserList,
            ArrayList<UserModel> UserModelList,
            ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList,
            int DraftRecordID,
            boolean IsDraft
    ) {
        Bundle arg = new Bundle();
        arg.putSerializable("THE_RESIDENT", mResidentObj);
        arg.putSerializable("EXTRA_ARGUMENT1", UserList);
        arg.putSerializable("EXTRA_ARGUMENT2", UserModelList);
        arg.putSerializable("EXTRA_ARGUMENT5", MealMenuList);
        arg.putInt("EXTRA_ARGUMENT3", DraftRecordID);
        arg.putBoolean("EXTRA_ARGUMENT4", IsDraft);
        Childer24hoursMonitoringFormEntryFragment2 obj = new Childer24hoursMonitoringFormEntryFragment2();
        obj.setArguments(arg);
        return obj;
    }

    /**
     * Reads the launch arguments. THE_RESIDENT must be present because its value is used without
     * checks later. The user, user-model and meal lists are optional, and stored login details
     * must exist because their branch id is read directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if (getArguments().containsKey("EXTRA_ARGUMENT5"))
            MealMenuList = (ArrayList<SDMChildren24MonitoringForm.MealMenuList>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        // The value written by putBoolean is read back through getSerializable and unboxed. It is
        // present only when the draft factory was used.
        if (getArguments().containsKey("EXTRA_ARGUMENT4"))
            isDraft = (Boolean) getArguments().getSerializable("EXTRA_ARGUMENT4");
        // The flag must be read before this branch, because it decides which id field
        // EXTRA_ARGUMENT3 fills.
        if (isDraft) {
            if (getArguments().containsKey("EXTRA_ARGUMENT3"))
                DraftRecordID = getArguments().getInt("EXTRA_ARGUMENT3", 0);
        } else {
            if (getArguments().containsKey("EXTRA_ARGUMENT3"))
                ChildrenMornitoringFormRecordID = getArguments().getInt("EXTRA_ARGUMENT3", 0);
        }

        com.garvotia.hopes.cura.model.response.ResponseLoginUser ue = SharedPreferenceUtils.getUserDetails(getContext());
        loginUserBranch = ue.getUserBranchID();

        cryptLib = CryptHelper.getCryptLibObj();

        imageLoadHelper = new EncyrptedImageLoadHelper();
    }

    /**
     * Inflates the layout, builds the sections, applies the save permissions, and schedules the
     * detail load 200 ms later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        v = inflater.inflate(R.layout.children_24hrs_monitoring_entry2, container, false);

        // Clears any subtitle left on the action bar by an earlier screen.
        if (getAppActionBar() != null) {
            getAppActionBar().setSubtitle("");
        }

        initView(v);
        handlePermission();

        // The load runs later on the main thread. Its response reaches bindEditData, which uses
        // the section layout fields that initView has already assigned by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDraft) {
                    loadDetailData(true, DraftRecordID);
                } else {
                    loadDetailData(true, ChildrenMornitoringFormRecordID);
                }
            }
        }, 200);
        return v;
    }

    /**
     * Sets the default dates, wires the footer buttons, reads the colour resources, and adds the
     * ten section layouts with a divider after each.
     */
    void initView(View rootView) {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        // The next review defaults to one day after today. A form opened on a Monday gets Tuesday.
        calSelectedNextReviewDate.add(Calendar.DATE, 1);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
        // The header with the drafted-on line is shown only in draft mode.
        headerLayout.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        lblLastUpdated = (TextView) rootView.findViewById(R.id.lblLastUpdated);

        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnClear = (Button) rootView.findViewById(R.id.btnClear);
        btnSaveDraft = (Button) rootView.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) rootView.findViewById(R.id.btnSaveAsNew);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveNewListener);
        btnClear.setOnClickListener(btnClearListener);

        // The screen starts in editing mode. bindEditData switches a loaded saved form to saved
        // mode.
        btnSaveAsNew.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);

        COLOR_DEFAULT = getResources().getColor(R.color.news_less_freq);
        COLOR_LOW = getResources().getColor(R.color.green);
        COLOR_MEDIUM = getResources().getColor(R.color.orange);
        COLOR_HIGH = getResources().getColor(R.color.red);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        LinearLayout customLayout = rootView.findViewById(R.id.customLayout);
        // The container is emptied so that only the sections added below are in it.
        customLayout.removeAllViews();

        // The index picks each section layout in a fixed order. Index 5 is the body map, which
        // sits between medication given and behaviour tracking.
        for (int i = 0; i < 10; i++) {
            View view = null;
            switch (i) {
                case 0:
                    view = inflater.inflate(R.layout.children_24_entry2_daytime_log, null);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.children_24_entry2_early_morning, null);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.children_24_entry2_morning_activities, null);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.children_24_entry2_afternoon_activities, null);
                    break;
                case 4:
                    view = inflater.inflate(R.layout.children_24_entry2_medication_given, null);
                    break;
                case 5:
                    view = inflater.inflate(R.layout.children_24_entry2_medication_givenbodymap, null);
                    break;
                case 6:
                    view = inflater.inflate(R.layout.children_24_entry2_behaviour_tracking, null);
                    break;
                case 7:
                    view = inflater.inflate(R.layout.children_24_entry2_anxious_rating, null);
                    break;
                case 8:
                    view = inflater.inflate(R.layout.children_24_entry2_food_menu, null);
                    break;
                case 9:
                    view = inflater.inflate(R.layout.children_24_entry2_next_review, null);
                    break;
            }

            // Each section is added on the UI thread; the expandable view is set up after the last one.
            final View childView = view;
            final int count = i + 1;
            // initView runs on the main thread, where Activity.runOnUiThread runs each Runnable at
            // once. All ten sections are therefore attached and the layout fields are set before
            // onCreateView returns.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (childView != null) {
                        customLayout.addView(childView);
                    }
                    customLayout.addView(inflater.inflate(R.layout.divider_horizontal, null));

                    // A count of 10 marks the last section, after which every section id can be
                    // found in customLayout.
                    if (count == 10) {
                        initCustomExpandableScrollView(customLayout);
                    }
                }
            });
        }
    }

    /**
     * Enables or disables the three save buttons on the same resident menu permission that the
     * click handlers check again.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM"), true);
    }

    /**
     * Shows progress and asks the helper for the form detail. The parameter holds either the draft
     * id or the record id, and the result comes back through onJSONResponse, which hides progress.
     */
    public void loadDetailData(boolean isRefresh, int DraftRecordID) {
        showProgressIndicator();
        WSHChildren24MonitoringForm.getInstance().loadChildren24HrsMonitoringDetail(getActivity(), this, isRefresh, theResident, DraftRecordID);
    }

    /**
     * Applies a freshly loaded FormDetail. It takes over the server dates, shows the drafted-on
     * line, sets the button state for draft or saved mode, and runs every section init again.
     */
    void bindEditData() {
        // Replaces the defaults from initView. initDayTimeLog and initNextReview below display
        // these values.
        calSelectedAssessmentDate = CommonUtils.convertServertoClient(FormDetail.DateOfAssessment);

        calSelectedNextReviewDate = CommonUtils.convertServertoClient(FormDetail.NextReviewDate);

        String drafOn = CommonFunctions.convertToString(FormDetail.UpdatedDate);
        // The header line is set only when UpdatedDate has text, and reads "Drafted On <local
        // time>, By <name>". An unknown updater gives an empty name.
        if (!CommonFunctions.isNullOrEmpty(drafOn)) {
            drafOn = "Drafted On " + CommonUtils.convertServerDateTimeStringToClientString(drafOn) + ", By " + getUserDisplayName(FormDetail.UpdatedBy);
            lblLastUpdated.setText(drafOn);
        }

        // A draft stays editable. A saved form shows only Save As New, so that changes go into a
        // new record.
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

        // Every section is set up again with FormDetail in place. Each init clears its action list
        // before bind*Items refills it, so rows never pile up across reloads.
        initDayTimeLog(dayTimeLayout);
        initEarlyMorning(earlyMorningLayout);
        initMorningActivities(morningActivitiesLayout);
        initAfterNoonActivities(afternoonLayout);
        initMedicationGiven(medicationGivenLayout);
        initMedicationGivenBodyMap(medicationGivenBodyMapLayout);
        initBehavioursTracking(behavioursLayout);
        initAnxiousRating(anxiousLayout);
        initFoodMenu(foodMenuLayout);
        initNextReview(nextReviewLayout);
    }


    /**
     * Finds the ten section layouts in the container, wires the expand checkboxes, and then runs
     * the first fill of every section.
     */
    public void initCustomExpandableScrollView(View view) {
        dayTimeLayout = view.findViewById(R.id.dayTimeLayout);
        earlyMorningLayout = view.findViewById(R.id.earlyMorningLayout);
        morningActivitiesLayout = view.findViewById(R.id.morningActivitiesLayout);
        afternoonLayout = view.findViewById(R.id.afternoonLayout);
        medicationGivenLayout = view.findViewById(R.id.medicationGivenLayout);
        medicationGivenBodyMapLayout = view.findViewById(R.id.medicationGivenBodyMapLayout);
        behavioursLayout = view.findViewById(R.id.behavioursLayout);
        anxiousLayout = view.findViewById(R.id.anxiousLayout);
        foodMenuLayout = view.findViewById(R.id.foodMenuLayout);
        nextReviewLayout = view.findViewById(R.id.nextReviewLayout);

        // dayTimeLayout gets no checkbox wiring here. The other nine sections expand and collapse
        // through their own checkbox.
        applyExpandableAction(earlyMorningLayout);
        applyExpandableAction(morningActivitiesLayout);
        applyExpandableAction(afternoonLayout);
        applyExpandableAction(medicationGivenLayout);
        applyExpandableAction(medicationGivenBodyMapLayout);
        applyExpandableAction(behavioursLayout);
        applyExpandableAction(anxiousLayout);
        applyExpandableAction(foodMenuLayout);
        applyExpandableAction(nextReviewLayout);

        // Fill the sections shortly after, on the UI thread
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDayTimeLog(dayTimeLayout);
                        initEarlyMorning(earlyMorningLayout);
                        initMorningActivities(morningActivitiesLayout);
                        initAfterNoonActivities(afternoonLayout);
                        initMedicationGiven(medicationGivenLayout);
                        initMedicationGivenBodyMap(medicationGivenBodyMapLayout);
                        initBehavioursTracking(behavioursLayout);
                        initAnxiousRating(anxiousLayout);
                        initFoodMenu(foodMenuLayout);
                        initNextReview(nextReviewLayout);
                    }
                });
            }
        }, 10);
    }

    /**
     * Wires a click on the checkbox that clears its tag when a tag is set.
     */
    void initExpandableFirsTime(CheckBox chkExpand) {
        chkExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    view.setTag(null);
                }
            }
        });
    }


    /**
     * The layout must contain the checkBox and llExpandCollapseContent ids. The content visibility
     * then follows the checked state, and the starting visibility comes from the layout file.
     */
    void applyExpandableAction(LinearLayout linearLayout) {
        final CheckBox chkExpand = linearLayout.findViewById(R.id.checkBox);
        final LinearLayout llExpandCollapseContent = linearLayout.findViewById(R.id.llExpandCollapseContent);

        chkExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                llExpandCollapseContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shows the assessment date, and for a loaded form also the weekday name next to it.
     */
    void initDayTimeLog(LinearLayout linearLayout) {
        edtAssessmentDateTime = linearLayout.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = linearLayout.findViewById(R.id.imgAssessmentDate);
        day = linearLayout.findViewById(R.id.day);

        day.setVisibility(View.INVISIBLE);

        // Uses calSelectedAssessmentDate, which bindEditData has already replaced with the server
        // date when data exists.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        if (FormDetail != null) {
            // A blank DateOfAssessment keeps the current selection and leaves the weekday hidden.
            if (!Strings.isEmptyOrWhitespace(FormDetail.DateOfAssessment)) {
                calSelectedAssessmentDate = CommonUtils.convertServertoClient(FormDetail.DateOfAssessment);
                String strDay = CommonUtils.getDayName(calSelectedAssessmentDate.get(Calendar.DAY_OF_WEEK));
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                day.setText(strDay);
                day.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the early-morning widgets, wires the time, sign and remove buttons, gives both
     * person spinners the user list, and fills everything from FormDetail when it has been loaded.
     */
    void initEarlyMorning(LinearLayout linearLayout) {
        TextView earlyMorningUpdatedDate = linearLayout.findViewById(R.id.updatedDate);
        TextView earlyMorningUpdatedBy = linearLayout.findViewById(R.id.lastUpdatedBy);
        earlyMorningDetail = linearLayout.findViewById(R.id.detail);
        earlyMorningBtnTime = linearLayout.findViewById(R.id.btnTime);
        earlyMorningYes = linearLayout.findViewById(R.id.yes);
        earlyMorningNo = linearLayout.findViewById(R.id.no);
        earlyMorningHandOverBy = linearLayout.findViewById(R.id.handOverBy);
        earlyMorningImgHandOverSign = linearLayout.findViewById(R.id.imgHandOverSign);
        earlyMorningSignHandOver = linearLayout.findViewById(R.id.signHandOver);
        earlyMorningRemoveSignHandOver = linearLayout.findViewById(R.id.removeSignHandOver);
        earlyMorningReceivedBy = linearLayout.findViewById(R.id.receivedBy);
        earlyMorningImgSign = linearLayout.findViewById(R.id.imgSign);
        earlyMorningSign = linearLayout.findViewById(R.id.sign);
        earlyMorningRemoveSign = linearLayout.findViewById(R.id.removeSign);
        earlyMorningReferLog = linearLayout.findViewById(R.id.referLog);


        // Cleared first, so that a section without data shows no leftover text after a reload.
        earlyMorningUpdatedDate.setText("");
        earlyMorningUpdatedBy.setText("");


        // The picker stores its Calendar under tag_calendar on the button, and getTime reads it
        // from there on save.
        earlyMorningBtnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(earlyMorningBtnTime);
            }
        });

        earlyMorningImgHandOverSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Signing needs a person chosen in the matching spinner. The encrypted signature lands in
        // the image's plain tag.
        earlyMorningSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureSectionSignature(earlyMorningHandOverBy, earlyMorningImgHandOverSign);
            }
        });

        earlyMorningRemoveSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSectionSignature(earlyMorningImgHandOverSign);
            }
        });

        earlyMorningImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        earlyMorningSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureSectionSignature(earlyMorningReceivedBy, earlyMorningImgSign);
            }
        });

        earlyMorningRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSectionSignature(earlyMorningImgSign);
            }
        });

        // Two adapters over the same display-name list. Position i greater than 0 stands for
        // userModelList entry i minus 1.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        earlyMorningHandOverBy.setAdapter(adapter);

        adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        earlyMorningReceivedBy.setAdapter(adapter);

        if (FormDetail != null) {
            // The updated date and updater come from the form-level fields, so all three time
            // sections show the same values.
            earlyMorningUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(FormDetail.UpdatedDate), CommonFunctions.getUserDateFormat()));
            earlyMorningUpdatedBy.setText("Updated By " + getUserDisplayName(FormDetail.UpdatedBy));

            earlyMorningDetail.setText(convertString(FormDetail.EarlyMorningDetail));
            Calendar cal = CommonUtils.convertServertoClient(FormDetail.EarlyMorningDateTime);
            // The converted Calendar goes into the tag, so that a save without a new pick sends
            // the same time back.
            earlyMorningBtnTime.setTag(R.string.tag_calendar, cal);
            earlyMorningBtnTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));

            // A three-way choice. A true value checks Yes and a false value checks No. Any other
            // value leaves both unchecked, and getBoolean then sends "".
            if (CommonFunctions.isTrue(FormDetail.EarlyMorningIsRestrictedArea))
                earlyMorningYes.setChecked(true);
            else if (CommonFunctions.isFalse(FormDetail.EarlyMorningIsRestrictedArea))
                earlyMorningNo.setChecked(true);

            // getSelectedUserPosition returns 0 for an id it cannot find, which leaves "Select"
            // showing.
            earlyMorningHandOverBy.setSelection(getSelectedUserPosition(FormDetail.EarlyMorningHandoverBy));
            earlyMorningReceivedBy.setSelection(getSelectedUserPosition(FormDetail.EarlyMorningReceivedBy));

            earlyMorningReferLog.setText(convertString(FormDetail.EarlyMorningReferLog));
        }
    }
    /**
     * The same steps as initEarlyMorning, applied to the morning widgets and the MorningActivities
     * fields of FormDetail.
     */
    void initMorningActivities(LinearLayout linearLayout) {
        TextView morningActivitiesUpdatedDate = linearLayout.findViewById(R.id.updatedDate);
        TextView morningActivitiesUpdatedBy = linearLayout.findViewById(R.id.lastUpdatedBy);
        morningActivitiesDetail = linearLayout.findViewById(R.id.detail);
        morningActivitiesBtnTime = linearLayout.findViewById(R.id.btnTime);
        morningActivitiesYes = linearLayout.findViewById(R.id.yes);
        morningActivitiesNo = linearLayout.findViewById(R.id.no);
        morningActivitiesHandOverBy = linearLayout.findViewById(R.id.handOverBy);
        morningActivitiesImgHandOverSign = linearLayout.findViewById(R.id.imgHandOverSign);
        morningActivitiesSignHandOver = linearLayout.findViewById(R.id.signHandOver);
        morningActivitiesRemoveSignHandOver = linearLayout.findViewById(R.id.removeSignHandOver);
        morningActivitiesReceivedBy = linearLayout.findViewById(R.id.receivedBy);
        morningActivitiesImgSign = linearLayout.findViewById(R.id.imgSign);
        morningActivitiesSign = linearLayout.findViewById(R.id.sign);
        morningActivitiesRemoveSign = linearLayout.findViewById(R.id.removeSign);
        morningActivitiesReferLog = linearLayout.findViewById(R.id.referLog);


        morningActivitiesUpdatedDate.setText("");
        morningActivitiesUpdatedBy.setText("");


        morningActivitiesBtnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(morningActivitiesBtnTime);
            }
        });

        morningActivitiesImgHandOverSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        morningActivitiesSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureSectionSignature(morningActivitiesHandOverBy, morningActivitiesImgHandOverSign);
            }
        });

        morningActivitiesRemoveSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSectionSignature(morningActivitiesImgHandOverSign);
            }
        });

        morningActivitiesImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        morningActivitiesSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureSectionSignature(morningActivitiesReceivedBy, morningActivitiesImgSign);
            }
        });

        morningActivitiesRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSectionSignature(morningActivitiesImgSign);
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        morningActivitiesHandOverBy.setAdapter(adapter);

        adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        morningActivitiesReceivedBy.setAdapter(adapter);

        if (FormDetail != null) {
            morningActivitiesUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(FormDetail.UpdatedDate), CommonFunctions.getUserDateFormat()));
            morningActivitiesUpdatedBy.setText("Updated By " + getUserDisplayName(FormDetail.UpdatedBy));

            morningActivitiesDetail.setText(convertString(FormDetail.MorningActivitiesDetail));
            Calendar cal = CommonUtils.convertServertoClient(FormDetail.MorningActivitiesDateTime);
            morningActivitiesBtnTime.setTag(R.string.tag_calendar, cal);
            morningActivitiesBtnTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));

            if (CommonFunctions.isTrue(FormDetail.MorningActivitiesIsRestrictedArea))
                morningActivitiesYes.setChecked(true);
            else if (CommonFunctions.isFalse(FormDetail.MorningActivitiesIsRestrictedArea))
                morningActivitiesNo.setChecked(true);

            morningActivitiesHandOverBy.setSelection(getSelectedUserPosition(FormDetail.MorningActivitiesHandoverBy));
            morningActivitiesReceivedBy.setSelection(getSelectedUserPosition(FormDetail.MorningActivitiesReceivedBy));

            morningActivitiesReferLog.setText(convertString(FormDetail.MorningActivitiesReferLog));
        }
    }

    /**
     * The same steps again for the afternoon. In this layout the updated-date label has the
     * timeSectionTV id.
     */
    void initAfterNoonActivities(LinearLayout activityLayout) {
        TextView timeSectionTV = (TextView) activityLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) activityLayout.findViewById(R.id.lastUpdatedBy);

        afterNoonDetail = activityLayout.findViewById(R.id.detail);
        afterNoonBtnTime = activityLayout.findViewById(R.id.btnTime);
        afterNoonYes = activityLayout.findViewById(R.id.yes);
        afterNoonNo = activityLayout.findViewById(R.id.no);
        afterNoonHandOverBy = (Spinner) activityLayout.findViewById(R.id.handOverBy);
        afterNoonImgHandOverSign = (ImageView) activityLayout.findViewById(R.id.imgHandOverSign);
        afterNoonSignHandOver = (FloatingActionButton) activityLayout.findViewById(R.id.signHandOver);
        afterNoonRemoveSignHandOver = (ImageView) activityLayout.findViewById(R.id.removeSignHandOver);
        afterNoonReceivedBy = (Spinner) activityLayout.findViewById(R.id.receivedBy);
        afterNoonImgSign = (ImageView) activityLayout.findViewById(R.id.imgSign);
        afterNoonSign = (FloatingActionButton) activityLayout.findViewById(R.id.sign);
        afterNoonRemoveSign = (ImageView) activityLayout.findViewById(R.id.removeSign);
        afterNoonReferLog = (EditText) activityLayout.findViewById(R.id.referLog);

        timeSectionTV.setText("");
        updatedByTV.setText("");

        afterNoonBtnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(afterNoonBtnTime);
            }
        });
        afterNoonImgHandOverSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        afterNoonSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureSectionSignature(afterNoonHandOverBy, afterNoonImgHandOverSign);
            }
        });
        afterNoonRemoveSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSectionSignature(afterNoonImgHandOverSign);
            }
        });
        afterNoonImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        afterNoonSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureSectionSignature(afterNoonReceivedBy, afterNoonImgSign);
            }
        });
        afterNoonRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSectionSignature(afterNoonImgSign);
            }
        });

        ArrayAdapter spHandOverAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, getUserDisplayNames());
        spHandOverAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        afterNoonHandOverBy.setAdapter(spHandOverAdapter);

        ArrayAdapter spReceivedByAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, getUserDisplayNames());
        spReceivedByAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        afterNoonReceivedBy.setAdapter(spReceivedByAdapter);

        if (FormDetail != null) {
            timeSectionTV.setText("Updated Date " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(FormDetail.UpdatedDate), CommonFunctions.getUserDateFormat()));
            updatedByTV.setText("Updated By " + getUserDisplayName(FormDetail.UpdatedBy));

            afterNoonDetail.setText(convertString(FormDetail.AfterNoonDetail));
            Calendar afternoonCal = CommonUtils.convertServertoClient(FormDetail.AfterNoonDateTime);
            afterNoonBtnTime.setTag(R.string.tag_calendar, afternoonCal);
            afterNoonBtnTime.setText(CommonUtils.getFormattedDate(afternoonCal, CommonFunctions.getUserTimeFormat()));
            if (CommonFunctions.isTrue(FormDetail.AfterNoonIsRestrictedArea)) {
                afterNoonYes.setChecked(true);
            } else if (CommonFunctions.isFalse(FormDetail.AfterNoonIsRestrictedArea)) {
                afterNoonNo.setChecked(true);
            }
            afterNoonHandOverBy.setSelection(getSelectedUserPosition(FormDetail.AfterNoonHandoverBy));
            afterNoonReceivedBy.setSelection(getSelectedUserPosition(FormDetail.AfterNoonReceivedBy));

            afterNoonReferLog.setText(convertString(FormDetail.AfterNoonReferLog));
        }
    }


    //region Medications Given initialize part

    void initMedicationGiven(LinearLayout medicationGivenLayout) {
        // Looks up the medication row container together with the daily summary widgets, the
        // completed-by signature and the completed date, which all share this section.
        TextView timeSectionTV = (TextView) medicationGivenLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) medicationGivenLayout.findViewById(R.id.lastUpdatedBy);
        addMedicationGiven = (Button) medicationGivenLayout.findViewById(R.id.add);
        medicationGivenDynamicLayout = (LinearLayout) medicationGivenLayout.findViewById(R.id.dynamicLayout);
        weather = (EditText) medicationGivenLayout.findViewById(R.id.weather);
        amDetail = (EditText) medicationGivenLayout.findViewById(R.id.amDetail);
        noonDetail = (EditText) medicationGivenLayout.findViewById(R.id.noonDetail);
        pmDetail = (EditText) medicationGivenLayout.findViewById(R.id.pmDetail);
        completedBy = (Spinner) medicationGivenLayout.findViewById(R.id.completedBy);
        completedByImgSign = (ImageView) medicationGivenLayout.findViewById(R.id.completedByImgSign);
        completedBySign = (FloatingActionButton) medicationGivenLayout.findViewById(R.id.completedBySign);
        completedByRemoveSign = (ImageView) medicationGivenLayout.findViewById(R.id.completedByRemoveSign);
        edtCompletedDateTime = (EditText) medicationGivenLayout.findViewById(R.id.edtCompletedDateTime);
        imgCompletedDate = (ImageView) medicationGivenLayout.findViewById(R.id.imgCompletedDate);
        completedDay = (TextView) medicationGivenLayout.findViewById(R.id.completedDay);

        timeSectionTV.setText("");
        updatedByTV.setText("");

        // Emptied before rebinding, so indexes start from 0 again and match the rows that
        // bindMedicationGivenItems builds.
        medicationGivenActionList.clear();
        completedDay.setVisibility(View.INVISIBLE);

        // The first add into an empty list clears the container. The new entry is appended, and
        // its row is built with null data so it opens for editing. With two loaded rows the new
        // row gets index 2.
        addMedicationGiven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medicationGivenActionList.size() == 0) {
                    medicationGivenDynamicLayout.removeAllViews();
                }
                medicationGivenActionList.add(new SDMChildren24MonitoringForm.MedicationGivenList());
                int position = medicationGivenActionList.size() - 1;
                View layout = buildMedicationGivenDynamicLayout(null, position);
                medicationGivenDynamicLayout.addView(layout);
                layout.requestFocus();
            }
        });

        completedByImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        completedBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureSectionSignature(completedBy, completedByImgSign);
            }
        });
        completedByRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSectionSignature(completedByImgSign);
            }
        });
        // The completed-date icon uses the shared listener that opens the picker with the
        // completed-date tag.
        imgCompletedDate.setOnClickListener(onCompletedDateClickListener);

        ArrayAdapter medicationCompletedByAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, getUserDisplayNames());
        medicationCompletedByAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        completedBy.setAdapter(medicationCompletedByAdapter);

        if (FormDetail != null) {
            if (FormDetail.MedicationGivenList != null && FormDetail.MedicationGivenList.size() > 0) {
                // The last entry supplies the section's updated line, but only when its DateTime
                // converts to a date and GivenBy is above 0.
                SDMChildren24MonitoringForm.MedicationGivenList list = FormDetail.MedicationGivenList.get(FormDetail.MedicationGivenList.size() - 1);
                Calendar calendar = CommonUtils.convertServertoClient(list.DateTime);
                if (calendar != null && list.GivenBy > 0) {
                    timeSectionTV.setText("Updated Date " + CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                    updatedByTV.setText("Updated By " + getUserDisplayName(list.GivenBy));
                }
                bindMedicationGivenItems(medicationGivenDynamicLayout, FormDetail.MedicationGivenList);
            }

            weather.setText(convertString(FormDetail.Weather));
            amDetail.setText(convertString(FormDetail.AM));
            noonDetail.setText(convertString(FormDetail.Noon));
            pmDetail.setText(convertString(FormDetail.PM));
            completedBy.setSelection(getSelectedUserPosition(FormDetail.CompletedBy));

            Calendar completedDate = CommonUtils.convertServertoClient(FormDetail.CompletedDate);
            // A date that does not convert leaves the text field as it was.
            if (completedDate != null) {
                edtCompletedDateTime.setText(CommonUtils.getFormattedDate(completedDate, CommonFunctions.getUserDateFormat()));
            }
        }
    }

    //endregion Medications Given

    //region Medication Given Body Map

    void initMedicationGivenBodyMap(LinearLayout bodyMapLayout) {

        // Sets up the body map. This section is not filled from FormDetail, and saveData sends
        // nothing from it.
        TextView timeSectionTV = (TextView) bodyMapLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) bodyMapLayout.findViewById(R.id.lastUpdatedBy);
        FloatingActionButton rotateBtn = (FloatingActionButton) bodyMapLayout.findViewById(R.id.rotate);
        bodyMapImage = (ImageView) bodyMapLayout.findViewById(R.id.bodyMapImage);

        // A double tap opens BodyMapDrawerDialog, created with an empty string and shown under its
        // own tag.
        final GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                BodyMapDrawerDialog drawerDialog = BodyMapDrawerDialog.getInstance("");
                drawerDialog.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
                return true;
            }
        };
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), listener);
        gestureDetector.setOnDoubleTapListener(listener);
        // Returning true takes every touch on the image, so the detector sees the full down-up
        // sequence it needs to find a double tap.
        bodyMapImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // A tap opens MedicationGivenBodyMapDialog. A long press shows the "Rotate Screen" toast
        // instead.
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicationGivenBodyMapDialog medicationGivenBodyMapDialog = MedicationGivenBodyMapDialog.getInstance();
                medicationGivenBodyMapDialog.show(getFragmentManager(), MedicationGivenBodyMapDialog.TAG);
            }
        });
        toastRotate = Toast.makeText(getContext(), "Rotate Screen", Toast.LENGTH_SHORT);
        rotateBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toastRotate.show();
                return true;
            }
        });
    }

    //endregion Body Map

    //region Behaviours Tracking

    void initBehavioursTracking(LinearLayout behavioursLayout) {
        // Looks up the behaviour row container, the add button and the info button, whose click
        // does nothing.
        TextView timeSectionTV = (TextView) behavioursLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) behavioursLayout.findViewById(R.id.lastUpdatedBy);
        behavioursDynamicLayout = (LinearLayout) behavioursLayout.findViewById(R.id.dynamicLayout);
        addBehaviours = (Button) behavioursLayout.findViewById(R.id.add);
        trackingInfo = (FloatingActionButton) behavioursLayout.findViewById(R.id.info);

        timeSectionTV.setText("");
        updatedByTV.setText("");

        // Cleared so that the indexes restart from 0 and line up with the rows that
        // bindBehavioursItems is about to build.
        behavioursTrackingActionList.clear();
        trackingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Same add pattern as the medication rows. The list's last index goes into the new row's
        // tags.
        addBehaviours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (behavioursTrackingActionList.size() == 0) {
                    behavioursDynamicLayout.removeAllViews();
                }
                behavioursTrackingActionList.add(new SDMChildren24MonitoringForm.BehavioursTrackingList());
                int position = behavioursTrackingActionList.size() - 1;
                View layout = buildBehavioursDynamicLayout(null, position);
                behavioursDynamicLayout.addView(layout);
                layout.requestFocus();
            }
        });

        if (FormDetail != null) {
            if (FormDetail.BehavioursTrackingList != null && FormDetail.BehavioursTrackingList.size() > 0) {
                int updateUserId = 0;
                String updatedDateStr = null;
                // Only the last row is examined. With rows A and B, B's time slots alone decide
                // the section header.
                SDMChildren24MonitoringForm.BehavioursTrackingList behavioursTrackingList = FormDetail.BehavioursTrackingList.get(FormDetail.BehavioursTrackingList.size() - 1);
                // The first slot with both an updater and a date gives the "last updated" line
                if (behavioursTrackingList.UpdatedBy1 > 0 && behavioursTrackingList.UpdatedDate1 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy1;
                    updatedDateStr = behavioursTrackingList.UpdatedDate1;
                } else if (behavioursTrackingList.UpdatedBy2 > 0 && behavioursTrackingList.UpdatedDate2 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy2;
                    updatedDateStr = behavioursTrackingList.UpdatedDate2;
                } else if (behavioursTrackingList.UpdatedBy3 > 0 && behavioursTrackingList.UpdatedDate3 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy3;
                    updatedDateStr = behavioursTrackingList.UpdatedDate3;
                } else if (behavioursTrackingList.UpdatedBy4 > 0 && behavioursTrackingList.UpdatedDate4 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy4;
                    updatedDateStr = behavioursTrackingList.UpdatedDate4;
                } else if (behavioursTrackingList.UpdatedBy5 > 0 && behavioursTrackingList.UpdatedDate5 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy5;
                    updatedDateStr = behavioursTrackingList.UpdatedDate5;
                } else if (behavioursTrackingList.UpdatedBy6 > 0 && behavioursTrackingList.UpdatedDate6 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy6;
                    updatedDateStr = behavioursTrackingList.UpdatedDate6;
                } else if (behavioursTrackingList.UpdatedBy7 > 0 && behavioursTrackingList.UpdatedDate7 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy7;
                    updatedDateStr = behavioursTrackingList.UpdatedDate7;
                } else if (behavioursTrackingList.UpdatedBy8 > 0 && behavioursTrackingList.UpdatedDate8 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy8;
                    updatedDateStr = behavioursTrackingList.UpdatedDate8;
                } else if (behavioursTrackingList.UpdatedBy9 > 0 && behavioursTrackingList.UpdatedDate9 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy9;
                    updatedDateStr = behavioursTrackingList.UpdatedDate9;
                } else if (behavioursTrackingList.UpdatedBy10 > 0 && behavioursTrackingList.UpdatedDate10 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy10;
                    updatedDateStr = behavioursTrackingList.UpdatedDate10;
                } else if (behavioursTrackingList.UpdatedBy11 > 0 && behavioursTrackingList.UpdatedDate11 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy11;
                    updatedDateStr = behavioursTrackingList.UpdatedDate11;
                } else if (behavioursTrackingList.UpdatedBy12 > 0 && behavioursTrackingList.UpdatedDate12 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy12;
                    updatedDateStr = behavioursTrackingList.UpdatedDate12;
                }
                // The header is set only when some slot gave both values and the date converts. If
                // slot 1 is empty and slot 2 has both, slot 2 supplies the header.
                if (updateUserId > 0 && updatedDateStr != null) {
                    Calendar calendar = CommonUtils.convertServertoClient(updatedDateStr);
                    if (calendar != null) {
                        timeSectionTV.setText("Updated Date " + CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                        updatedByTV.setText("Updated By " + getUserDisplayName(updateUserId));
                    }
                }
                bindBehavioursItems(behavioursDynamicLayout, FormDetail.BehavioursTrackingList);
            }
        }
    }

    /**
     * Sets up the food menu rows, the info toggle, and the day-senior and night-senior people,
     * signatures and sign dates.
     */
    void initFoodMenu(LinearLayout rootView)
    {
        TextView lastUpdatedDate = (TextView)rootView.findViewById(R.id.lastUpdatedDate);
        TextView lastUpdatedBy = (TextView)rootView.findViewById(R.id.lastUpdatedBy);

        foodMenuDynamicLayout = (LinearLayout)rootView.findViewById(R.id.foodMenuDynamicLayout);
        foodMenuAdd = (Button)rootView.findViewById(R.id.add);

        daySenior = rootView.findViewById(R.id.daySenior);
        imgDaySign = rootView.findViewById(R.id.imgDaySign);
        signDay = rootView.findViewById(R.id.signDay);
        removeSignDay = rootView.findViewById(R.id.removeSignDay);
        nightSenior = rootView.findViewById(R.id.nightSenior);
        imgNightSign = rootView.findViewById(R.id.imgNightSign);
        signNight = rootView.findViewById(R.id.signNight);
        removeSignNight = rootView.findViewById(R.id.removeSignNight);

        edtDaySeniorDate = rootView.findViewById(R.id.edtDaySeniorDate);
        imgDaySeniorDate= rootView.findViewById(R.id.imgDaySeniorDate);
        edtNightSeniorDate = rootView.findViewById(R.id.edtNightSeniorDate);
        imgNightSeniorDate= rootView.findViewById(R.id.imgNightSeniorDate);

        foodMenuInfoText = (TextView) rootView.findViewById(R.id.infoText);
        foodMenuInfo = (FloatingActionButton) rootView.findViewById(R.id.info);

        lastUpdatedDate.setText("");
        lastUpdatedBy.setText("");

        // Cleared so the rebuilt rows index from 0.
        FoodMenuActionList.clear();

        ArrayAdapter<String> daySeniorAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        daySeniorAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        daySenior.setAdapter(daySeniorAdapter);

        ArrayAdapter<String> nightSeniorAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        nightSeniorAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        nightSenior.setAdapter(nightSeniorAdapter);

        foodMenuInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foodMenuInfoText.getVisibility() == View.GONE)
                {
                    foodMenuInfoText.setVisibility(View.VISIBLE);
                }else
                {
                    foodMenuInfoText.setVisibility(View.GONE);
                }
            }
        });

        // The first add into an empty list clears the container. The new row is built with null
        // data, so it opens for editing with the time set to now.
        foodMenuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FoodMenuActionList.size() == 0)
                {
                    foodMenuDynamicLayout.removeAllViews();
                }
                FoodMenuActionList.add(new SDMChildren24MonitoringForm.FoodMenuList());
                View v = buildFoodMenuDynamicLayout(null,FoodMenuActionList.size()-1);
                foodMenuDynamicLayout.addView(v);
                v.requestFocus();
            }
        });

        imgDaySeniorDate.setOnClickListener(onDaySeniorDateClickListener);
        imgNightSeniorDate.setOnClickListener(onNightSeniorDateClickListener);
        signDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureSectionSignature(daySenior, imgDaySign);
            }
        });
        removeSignDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSectionSignature(imgDaySign);
            }
        });
        signNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureSectionSignature(nightSenior, imgNightSign);
            }
        });
        removeSignNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSectionSignature(imgNightSign);
            }
        });

        if (FormDetail != null)
        {
            if (FormDetail.FoodMenuList != null && FormDetail.FoodMenuList.size() > 0) {
                // Uses the last entry only. Its FoodMenuName user id and its MealDate must both be
                // set before the header shows who updated it and when.
                SDMChildren24MonitoringForm.FoodMenuList lastRecord = FormDetail.FoodMenuList.get(FormDetail.FoodMenuList.size()-1);
                if (lastRecord.FoodMenuName > 0 && lastRecord.MealDate != null) {
                    Calendar date = CommonUtils.convertServertoClient(lastRecord.MealDate);
                    if (date != null)
                    {
                        lastUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat()));
                        lastUpdatedBy.setText("Updated By " + getUserDisplayName(lastRecord.FoodMenuName));
                    }

                }

                bindFoodMenuItems(foodMenuDynamicLayout,FormDetail.FoodMenuList);
            }

            // Unknown or zero user ids select position 0, the "Select" entry.
            daySenior.setSelection(getSelectedUserPosition(FormDetail.DaySenior));
            nightSenior.setSelection(getSelectedUserPosition(FormDetail.NightSenior));

            Calendar date = CommonUtils.convertServertoClient(FormDetail.DaySeniorSignDate);
            // Sign dates that do not convert leave their text fields as they were.
            if (date != null) {
                edtDaySeniorDate.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat()));
            }

            Calendar date1 = CommonUtils.convertServertoClient(FormDetail.NightSeniorSignDate);
            if (date1 != null) {
                edtNightSeniorDate.setText(CommonUtils.getFormattedDate(date1, CommonFunctions.getUserDateFormat()));
            }
        }
    }

    /**
     * Looks up the twelve rating inputs, their labels and their updater names, wires the info,
     * edit and save buttons, and binds the scores when FormDetail has an anxiety rating.
     */
    void initAnxiousRating(LinearLayout rootView)
    {
        TextView lastUpdatedDate = (TextView)rootView.findViewById(R.id.lastUpdatedDate);
        TextView lastUpdatedBy = (TextView)rootView.findViewById(R.id.lastUpdatedBy);

        ratingInfoText = (TextView) rootView.findViewById(R.id.infoText);
        ratingInfo = (FloatingActionButton) rootView.findViewById(R.id.info);

        rating1 = (EditText) rootView.findViewById(R.id.rating1);
        rating2 = (EditText) rootView.findViewById(R.id.rating2);
        rating3 = (EditText) rootView.findViewById(R.id.rating3);
        rating4 = (EditText) rootView.findViewById(R.id.rating4);
        rating5 = (EditText) rootView.findViewById(R.id.rating5);
        rating6 = (EditText) rootView.findViewById(R.id.rating6);
        rating7 = (EditText) rootView.findViewById(R.id.rating7);
        rating8 = (EditText) rootView.findViewById(R.id.rating8);
        rating9 = (EditText) rootView.findViewById(R.id.rating9);
        rating10 = (EditText) rootView.findViewById(R.id.rating10);
        rating11 = (EditText) rootView.findViewById(R.id.rating11);
        rating12 = (EditText) rootView.findViewById(R.id.rating12);

        labelRating1 = (TextView) rootView.findViewById(R.id.labelRating1);
        labelRating2 = (TextView) rootView.findViewById(R.id.labelRating2);
        labelRating3 = (TextView) rootView.findViewById(R.id.labelRating3);
        labelRating4 = (TextView) rootView.findViewById(R.id.labelRating4);
        labelRating5 = (TextView) rootView.findViewById(R.id.labelRating5);
        labelRating6 = (TextView) rootView.findViewById(R.id.labelRating6);
        labelRating7 = (TextView) rootView.findViewById(R.id.labelRating7);
        labelRating8 = (TextView) rootView.findViewById(R.id.labelRating8);
        labelRating9 = (TextView) rootView.findViewById(R.id.labelRating9);
        labelRating10 = (TextView) rootView.findViewById(R.id.labelRating10);
        labelRating11 = (TextView) rootView.findViewById(R.id.labelRating11);
        labelRating12 = (TextView) rootView.findViewById(R.id.labelRating12);

        editRating= rootView.findViewById(R.id.editRating);
        saveRating = rootView.findViewById(R.id.saveRating);

        txt_rating1 = (TextView) rootView.findViewById(R.id.txt_rating1);
        txt_rating2 = (TextView) rootView.findViewById(R.id.txt_rating2);
        txt_rating3 = (TextView) rootView.findViewById(R.id.txt_rating3);
        txt_rating4 = (TextView) rootView.findViewById(R.id.txt_rating4);
        txt_rating5 = (TextView) rootView.findViewById(R.id.txt_rating5);
        txt_rating6 = (TextView) rootView.findViewById(R.id.txt_rating6);
        txt_rating7 = (TextView) rootView.findViewById(R.id.txt_rating7);
        txt_rating8 = (TextView) rootView.findViewById(R.id.txt_rating8);
        txt_rating9 = (TextView) rootView.findViewById(R.id.txt_rating9);
        txt_rating10 = (TextView) rootView.findViewById(R.id.txt_rating10);
        txt_rating11 = (TextView) rootView.findViewById(R.id.txt_rating11);
        txt_rating12 = (TextView) rootView.findViewById(R.id.txt_rating12);

        lastUpdatedDate.setText("");
        lastUpdatedBy.setText("");

        ratingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ratingInfoText.getVisibility() == View.GONE)
                {
                    ratingInfoText.setVisibility(View.VISIBLE);
                }else
                {
                    ratingInfoText.setVisibility(View.GONE);
                }
            }
        });

        editRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnxiousRatingEditLayout();
                }
        });

        saveRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDMChildren24MonitoringForm.AnxiousRatingDetail ratingDetail = null;
                // When the form already has a rating, that object is updated in place and its
                // RecordID is kept. Otherwise a new detail object is filled.
                if (FormDetail != null && FormDetail.AnxiousRatingDetail != null) {
                    ratingDetail = FormDetail.AnxiousRatingDetail;
                }else
                {
                    ratingDetail = new SDMChildren24MonitoringForm.AnxiousRatingDetail();
                }

                // Blank fields become 0, so "4" gives 4 and "" gives 0. Text that is not a whole
                // number makes convertInt throw.
                ratingDetail.Score1 = convertInt(rating1.getText().toString());
                ratingDetail.Score2 = convertInt(rating2.getText().toString());
                ratingDetail.Score3 = convertInt(rating3.getText().toString());
                ratingDetail.Score4 = convertInt(rating4.getText().toString());
                ratingDetail.Score5 = convertInt(rating5.getText().toString());
                ratingDetail.Score6 = convertInt(rating6.getText().toString());
                ratingDetail.Score7 = convertInt(rating7.getText().toString());
                ratingDetail.Score8 = convertInt(rating8.getText().toString());
                ratingDetail.Score9 = convertInt(rating9.getText().toString());
                ratingDetail.Score10 = convertInt(rating10.getText().toString());
                ratingDetail.Score11 = convertInt(rating11.getText().toString());
                ratingDetail.Score12 = convertInt(rating12.getText().toString());

                if (isValidAnxiousRating(ratingDetail)) {
                    saveAnxiousRating(ratingDetail);
                }
            }
        });

        if (FormDetail != null && FormDetail.AnxiousRatingDetail != null) {
            int lastUpdatedById=0;
            String lastUpdatedDateServer=null;
            // Scans the slots from 1 to 12 and takes the first one that has both an updater and a
            // date. If slots 1 and 2 are empty and slot 3 has both, slot 3 feeds the header.
            if (FormDetail.AnxiousRatingDetail.UpdatedBy1 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate1 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy1;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate1;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy2 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate2 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy2;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate2;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy3 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate3 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy3;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate3;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy4 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate4 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy4;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate4;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy5 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate5 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy5;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate5;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy6 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate6 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy6;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate6;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy7 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate7 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy7;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate7;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy8 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate8 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy8;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate8;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy9 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate9 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy9;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate9;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy10 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate10 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy10;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate10;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy11 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate11 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy11;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate11;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy12 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate12 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy12;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate12;
            }

            // The header is written only when a slot was found and its date converts.
            if (lastUpdatedById > 0 && lastUpdatedDateServer != null) {
                Calendar date1 = CommonUtils.convertServertoClient(lastUpdatedDateServer);
                if (date1 != null) {
                    lastUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(date1, CommonFunctions.getUserDateFormat()));
                    lastUpdatedBy.setText("Updated By " + getUserDisplayName(lastUpdatedById));
                }
            }

            bindAnxiousRating(FormDetail.AnxiousRatingDetail);
        }
    }

	/**
	 * Binds the next-review-by list, preselects the logged-in user, shows the next review date,
	 * and wires the activation, date and review-type listeners.
	 */
	void initNextReview(LinearLayout ll) {
		spinNextReviewBy = ll.findViewById(R.id.spinNextReviewBy);
		edtNextReviewDate = ll.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate = ll.findViewById(R.id.imgNextReviewDate);

        spinNextReviewType = ll.findViewById(R.id.spinNextReviewType);

		bindNextReviewBy();
		// The stored user id string is parsed with Integer.valueOf before being passed on for
		// preselection.
		selectNextReviewBy(Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId()));
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        // Activating this spinner calls onCSpinnerActivated, which builds the adapter again.
        spinNextReviewBy.listener = this;
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
	}

    // Medication Given
    void bindMedicationGivenItems(LinearLayout ll, ArrayList<SDMChildren24MonitoringForm.MedicationGivenList> medicationGivenList) {
        // Clears the container and appends each entry to the action list while building its row
        // with a running index, so row i always maps to entry i. The entries are the same objects
        // as in FormDetail's list, so row edits write into them.
        ll.removeAllViews();
        int index = 0;
        for (SDMChildren24MonitoringForm.MedicationGivenList list : medicationGivenList) {
            medicationGivenActionList.add(list);
            View v = buildMedicationGivenDynamicLayout(list, index);
            ll.addView(v);
            index++;
        }
    }

    /**
     * Builds one medication row with inputs and read-only labels. The time, signature, edit,
     * delete, save and cancel buttons all find their entry through the index kept in their view
     * tags.
     */
    View buildMedicationGivenDynamicLayout(SDMChildren24MonitoringForm.MedicationGivenList list, int index) {
        View rootView = inflater.inflate(R.layout.children_24_entry_form_listitem_medication_given, null);

        final Button time = rootView.findViewById(R.id.time);
        final EditText type = rootView.findViewById(R.id.type);
        final EditText dosage = rootView.findViewById(R.id.dosage);

        final Spinner givenBy = rootView.findViewById(R.id.givenBy);
        final ImageView img = rootView.findViewById(R.id.imgSign);

        final FloatingActionButton sign = rootView.findViewById(R.id.sign);
        final ImageView removeSign = rootView.findViewById(R.id.removeSign);

        final ImageView edit = rootView.findViewById(R.id.edit);
        final ImageView delete = rootView.findViewById(R.id.delete);
        final Button save = rootView.findViewById(R.id.save);
        final ImageView cancel = rootView.findViewById(R.id.cancel);

        final TextView txtTime = rootView.findViewById(R.id.txtTime);
        final TextView txtType = rootView.findViewById(R.id.txtType);
        final TextView txtDosage = rootView.findViewById(R.id.txtDosage);
        final TextView txtGivenBy = rootView.findViewById(R.id.txtGivenBy);


        ArrayAdapter<String> sourceNamesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        sourceNamesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        givenBy.setAdapter(sourceNamesAdapter);

        // Click Listeners
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time);
            }
        });

        // A tap shows the current signature drawable in a dialog. When the dialog closes, the
        // image is loaded again from its tag_filepath path if that file exists.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                View viewDialogBodyMapImage = inflater.inflate(R.layout.dialog_body_map_image_view, null);
                builder.setView(viewDialogBodyMapImage);

                ImageView attachedImage = viewDialogBodyMapImage.findViewById(R.id.showImage);
                attachedImage.setImageDrawable(((ImageView) view).getDrawable());


                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (view.getTag(R.string.tag_filepath) != null) {
                            String path = (String) view.getTag(R.string.tag_filepath);

                            File f = new File(path);
                            if (f.exists()) {
                                Bitmap takenImage = BitmapFactory.decodeFile(f.getAbsolutePath());
                                img.setImageBitmap(takenImage);
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        });

        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check Permission
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for storage permission with request code 1 and stops. The user must tap
                    // Sign again after granting it.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }

                // Position 0 is "Select", so a person must be chosen before the signing pad opens.
                if (givenBy.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Please select Name", Toast.LENGTH_SHORT).show();
                } else {

                    String title = getSelectedSpinnerText(givenBy);
                    CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(CaptureSignatureDialog.TAG, title);
                    dialog.listener = new CaptureSignatureDialog.ICaptureSignatureDialog() {
                        @Override
                        public void CaptureSignatureDialogDone(String TAG, Intent extraInfo) {
                            String imagePath = extraInfo.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
                            String path = imagePath;

                            File f = new File(path);
                            if (f.exists()) {
                                Bitmap takenImage = BitmapFactory.decodeFile(f.getAbsolutePath());
                                img.setImageBitmap(takenImage);
                                // The raw file path is kept under tag_filepath. The save handler
                                // encrypts the file only when the row is saved.
                                img.setTag(R.string.tag_filepath, imagePath);
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }

                    };
                    dialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
                }
            }
        });

        // The index tags are fixed when the row is built. They stay correct because every reload
        // empties the list and builds it again in the same order.
        removeSign.setTag(index);
        removeSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured signature path is kept on the signature image view
                if (img.getTag(R.string.tag_filepath) != null) {
                    img.setTag(R.string.tag_filepath, null);
                    img.setImageBitmap(null);
                    img.setImageResource(R.drawable.imageplaceholder);
                    img.invalidate();

                    int index = (int) view.getTag();
                    SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                    // Blanking the stored signature means isValidMedicationGivenItem will refuse
                    // this row until a new signature is captured.
                    list.GivenBySignatureURL = "";
                }
            }
        });

        edit.setTag(index);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the inputs and then refills them from the entry, so any earlier
                // unsaved text in the row is replaced by the stored values.
                showMedicationGiveEditItemLayout(time, type, dosage, givenBy, img, sign, removeSign, edit, delete, save, cancel, txtTime, txtType, txtDosage, txtGivenBy);
                int index = (int) view.getTag();
                SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                existingDataMedicationGiven(list, time, type, dosage, givenBy, img, txtTime, txtType, txtDosage, txtGivenBy);
            }
        });

        delete.setTag(index);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUIFunctions.showConfirmDialog(getContext(), "Are you sure you want to delete ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index comes from the tapped view's tag when the delete is confirmed.
                        // The removal is sent by RecordID, and a successful response reloads the
                        // form.
                        int index = (int) view.getTag();
                        SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                        removeMedicationGivenItem(list.RecordID);
                    }
                });
            }
        });

        save.setTag(index);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                // DateTime changes only when the button holds a Calendar. Otherwise the entry
                // keeps its previous server time.
                if(time.getTag(R.string.tag_calendar) != null){
                    list.DateTime = CommonUtils.converClienttoServer((Calendar) time.getTag(R.string.tag_calendar));
                }
                list.Type = type.getText().toString();
                list.Dosage = dosage.getText().toString();
                list.GivenBy = getSelectedSpinnerValue(givenBy);
                // The signature is encrypted again only when a captured file path exists.
                // Otherwise the entry's existing signature value is sent.
                if (img.getTag(R.string.tag_filepath) != null) {
                    String imagePath = img.getTag(R.string.tag_filepath).toString();
                    list.GivenBySignatureURL = convertEncryptedString(imagePath);
                }

                // Validate
                if (isValidMedicationGivenItem(list)) {
                    saveMedicationGivenItem(list);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only switches back to the labels. The inputs keep what was typed, and the
                // entry is unchanged.
                hideMedicationGiveEditItemLayout(time, type, dosage, givenBy, img, sign, removeSign, edit, delete, save, cancel, txtTime, txtType, txtDosage, txtGivenBy);
            }
        });


        // A loaded row is filled but keeps the visibility set in its layout. A new row opens its
        // inputs and gets the current time, so DateTime has a value when it is saved.
        if (list != null) {
            existingDataMedicationGiven(list, time, type, dosage, givenBy, img, txtTime, txtType, txtDosage, txtGivenBy);
        } else {
            showMedicationGiveEditItemLayout(time, type, dosage, givenBy, img, sign, removeSign, edit, delete, save, cancel, txtTime, txtType, txtDosage, txtGivenBy);

            Calendar cal = Calendar.getInstance();
            String formattedTime = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat());
            time.setText(formattedTime);
            time.setTag(R.string.tag_calendar, cal);

        }

        return rootView;
    }

    /**
     * Resets the person spinner's adapter, then copies the entry's time, type, dosage and person
     * into both the inputs and the read-only labels.
     */
    void existingDataMedicationGiven(SDMChildren24MonitoringForm.MedicationGivenList list, Button time, EditText type, EditText dosage, Spinner givenBy, ImageView img, TextView txtTime, TextView txtType, TextView txtDosage, TextView txtGivenBy) {

        ArrayAdapter<String> sourceNamesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        sourceNamesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        givenBy.setAdapter(sourceNamesAdapter);

        Calendar cal = CommonUtils.convertServertoClient(list.DateTime);
        // A time that does not convert leaves the button's text and tag as they were.
        if (cal != null) {
            time.setTag(R.string.tag_calendar, cal);
            time.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
        }
        dosage.setText(convertString(list.Dosage));
        type.setText(convertString(list.Type));
        givenBy.setSelection(getSelectedUserPosition(list.GivenBy));
        txtTime.setText(time.getText());
        txtType.setText(type.getText());
        txtDosage.setText(dosage.getText());
        txtGivenBy.setText(getUserDisplayName(list.GivenBy));
    }

    /**
     * Puts the row into edit mode. The inputs, the sign button, the remove-signature button, Save
     * and Cancel appear, while Edit, Delete and the labels are hidden.
     */
    void showMedicationGiveEditItemLayout(Button time, EditText type, EditText dosage, Spinner givenBy, ImageView img, FloatingActionButton sign, ImageView removeSign, ImageView edit, ImageView delete, Button save, ImageView cancel, TextView txtTime, TextView txtType, TextView txtDosage, TextView txtGivenBy) {
        time.setVisibility(View.VISIBLE);
        type.setVisibility(View.VISIBLE);
        dosage.setVisibility(View.VISIBLE);
        givenBy.setVisibility(View.VISIBLE);

        img.setVisibility(View.VISIBLE);
        sign.show();
        removeSign.setVisibility(View.VISIBLE);

        edit.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);

        txtTime.setVisibility(View.GONE);
        txtType.setVisibility(View.GONE);
        txtDosage.setVisibility(View.GONE);
        txtGivenBy.setVisibility(View.GONE);

    }

    /**
     * The reverse of the edit view. The labels, Edit and Delete are shown, the inputs are hidden,
     * and the signature image stays visible.
     */
    void hideMedicationGiveEditItemLayout(Button time, EditText type, EditText dosage, Spinner givenBy, ImageView img, FloatingActionButton sign, ImageView removeSign, ImageView edit, ImageView delete, Button save, ImageView cancel, TextView txtTime, TextView txtType, TextView txtDosage, TextView txtGivenBy) {
        time.setVisibility(View.GONE);
        type.setVisibility(View.GONE);
        dosage.setVisibility(View.GONE);
        givenBy.setVisibility(View.GONE);

        img.setVisibility(View.VISIBLE);
        sign.hide();
        removeSign.setVisibility(View.GONE);

        edit.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        save.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);

        txtTime.setVisibility(View.VISIBLE);
        txtType.setVisibility(View.VISIBLE);
        txtDosage.setVisibility(View.VISIBLE);
        txtGivenBy.setVisibility(View.VISIBLE);

    }

    // Behaviours Tracking
    void bindBehavioursItems(LinearLayout ll, ArrayList<SDMChildren24MonitoringForm.BehavioursTrackingList> behaviourTrackingList) {
        // Same binding pattern as the medication rows. Row i is built for entry i, and the entries
        // are FormDetail's own objects.
        ll.removeAllViews();
        int index = 0;
        for (SDMChildren24MonitoringForm.BehavioursTrackingList list : behaviourTrackingList) {
            behavioursTrackingActionList.add(list);
            View v = buildBehavioursDynamicLayout(list, index);
            ll.addView(v);
            index++;
        }
    }

    /**
     * Builds one behaviour row. The twelve two-hour inputs map in order to Score1 through Score12,
     * from track_7_9 for the morning to track_5_7_pm, and the row index goes into the tags of each
     * clickable view.
     */
    View buildBehavioursDynamicLayout(final SDMChildren24MonitoringForm.BehavioursTrackingList item_rec, final int iCount) {
        View view = inflater.inflate(R.layout.children_24_entry_form_listitem_behaviours_tracking, null);

        final EditText behavioursTrackEdit = ((EditText) view.findViewById(R.id.behavioursTrack));
        final EditText track_7_9 = ((EditText) view.findViewById(R.id.track_7_9));
        final EditText track_9_12 = ((EditText) view.findViewById(R.id.track_9_12));
        final EditText track_12_1 = ((EditText) view.findViewById(R.id.track_12_1));
        final EditText track_1_3 = ((EditText) view.findViewById(R.id.track_1_3));
        final EditText track_3_5 = ((EditText) view.findViewById(R.id.track_3_5));
        final EditText track_5_7 = ((EditText) view.findViewById(R.id.track_5_7));
        final EditText track_7_9_pm = ((EditText) view.findViewById(R.id.track_7_9_pm));
        final EditText track_9_12_pm = ((EditText) view.findViewById(R.id.track_9_12_pm));
        final EditText track_12_1_pm = ((EditText) view.findViewById(R.id.track_12_1_pm));
        final EditText track_1_3_pm = ((EditText) view.findViewById(R.id.track_1_3_pm));
        final EditText track_3_5_pm = ((EditText) view.findViewById(R.id.track_3_5_pm));
        final EditText track_5_7_pm = ((EditText) view.findViewById(R.id.track_5_7_pm));
        final TextView trackTotal = ((TextView) view.findViewById(R.id.trackTotal));

        final TextView txtTrack79 = ((TextView) view.findViewById(R.id.txt_track_7_9));
        final TextView txtTrack912 = ((TextView) view.findViewById(R.id.txt_track_9_12));
        final TextView txtTrack1201 = ((TextView) view.findViewById(R.id.txt_track_12_1));
        final TextView txtTrack13 = ((TextView) view.findViewById(R.id.txt_track_1_3));
        final TextView txtTrack35 = ((TextView) view.findViewById(R.id.txt_track_3_5));
        final TextView txtTrack57 = ((TextView) view.findViewById(R.id.txt_track_5_7));

        final TextView txtTrack79pm = ((TextView) view.findViewById(R.id.txt_track_7_9_pm));
        final TextView txtTrack912pm = ((TextView) view.findViewById(R.id.txt_track_9_12_pm));
        final TextView txtTrack1201pm = ((TextView) view.findViewById(R.id.txt_track_12_1_pm));
        final TextView txtTrack13pm = ((TextView) view.findViewById(R.id.txt_track_1_3_pm));
        final TextView txtTrack35pm = ((TextView) view.findViewById(R.id.txt_track_3_5_pm));
        final TextView txtTrack57pm = ((TextView) view.findViewById(R.id.txt_track_5_7_pm));

        final ImageView trackEdit = ((ImageView) view.findViewById(R.id.trackEdit));
        final ImageView trackDelete = ((ImageView) view.findViewById(R.id.trackDelete));
        final Button trackOk = (Button) view.findViewById(R.id.trackOk);
        final TextView labelBehavioursTrack = ((TextView) view.findViewById(R.id.labelBehavioursTrack));
        final TextView labelTrack_7_9 = ((TextView) view.findViewById(R.id.labelTrack_7_9));
        final TextView labelTrack_9_12 = ((TextView) view.findViewById(R.id.labelTrack_9_12));
        final TextView labelTrack_12_1 = ((TextView) view.findViewById(R.id.labelTrack_12_1));
        final TextView labelTrack_1_3 = ((TextView) view.findViewById(R.id.labelTrack_1_3));
        final TextView labelTrack_3_5 = ((TextView) view.findViewById(R.id.labelTrack_3_5));
        final TextView labelTrack_5_7 = ((TextView) view.findViewById(R.id.labelTrack_5_7));
        final TextView labelTrack_7_9_pm = ((TextView) view.findViewById(R.id.labelTrack_7_9_pm));
        final TextView labelTrack_9_12_pm = ((TextView) view.findViewById(R.id.labelTrack_9_12_pm));
        final TextView labelTrack_12_1_pm = ((TextView) view.findViewById(R.id.labelTrack_12_1_pm));
        final TextView labelTrack_1_3_pm = ((TextView) view.findViewById(R.id.labelTrack_1_3_pm));
        final TextView labelTrack_3_5_pm = ((TextView) view.findViewById(R.id.labelTrack_3_5_pm));
        final TextView labelTrack_5_7_pm = ((TextView) view.findViewById(R.id.labelTrack_5_7_pm));

        // One watcher is shared by all twelve inputs, so a change in any of them recalculates the
        // whole row total.
        final TextWatcher trackWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // recalculate the row total shortly after any score changes
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        calculateTotal(track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                                track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackTotal);
                    }
                }, 100);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };

        track_7_9.addTextChangedListener(trackWatcher);
        track_9_12.addTextChangedListener(trackWatcher);
        track_12_1.addTextChangedListener(trackWatcher);
        track_1_3.addTextChangedListener(trackWatcher);
        track_3_5.addTextChangedListener(trackWatcher);
        track_5_7.addTextChangedListener(trackWatcher);
        track_7_9_pm.addTextChangedListener(trackWatcher);
        track_9_12_pm.addTextChangedListener(trackWatcher);
        track_12_1_pm.addTextChangedListener(trackWatcher);
        track_1_3_pm.addTextChangedListener(trackWatcher);
        track_3_5_pm.addTextChangedListener(trackWatcher);
        track_5_7_pm.addTextChangedListener(trackWatcher);

        // Each slot label shows who last updated that slot and when, taken from the entry at the
        // tagged index. txtTrack912 reads slot 2, and so on through slot 12.
        txtTrack79.setTag(iCount);
        txtTrack79.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy1 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate1))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy1);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate1), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack912.setTag(iCount);
        txtTrack912.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy2 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate2))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy2);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate2), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack1201.setTag(iCount);
        txtTrack1201.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy3 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate3))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy3);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate3), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack13.setTag(iCount);
        txtTrack13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy4 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate4))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy4);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate4), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack35.setTag(iCount);
        txtTrack35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy5 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate5))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy5);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate5), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack57.setTag(iCount);
        txtTrack57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy6 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate6))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy6);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate6), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });


        txtTrack79pm.setTag(iCount);
        txtTrack79pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler returns early when its tag is null, before reading the entry.
                if (view.getTag() == null) return;
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy7 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate7))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy7);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate7), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack912pm.setTag(iCount);
        txtTrack912pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy8 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate8))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy8);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate8), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack1201pm.setTag(iCount);
        txtTrack1201pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy9 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate9))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy9);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate9), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack13pm.setTag(iCount);
        txtTrack13pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy10 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate10))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy10);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate10), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }

            }
        });

        txtTrack35pm.setTag(iCount);
        txtTrack35pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy11 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate11))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy11);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate11), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack57pm.setTag(iCount);
        txtTrack57pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy12 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate12))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy12);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate12), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        trackEdit.setTag(iCount);
        trackEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit only reveals the inputs. Their values are the ones existingTrackingData
                // filled in.
                showTrackingEditLayout(behavioursTrackEdit, track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                        track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackEdit, trackDelete, trackOk,
                        labelBehavioursTrack, labelTrack_7_9, labelTrack_9_12, labelTrack_12_1, labelTrack_1_3, labelTrack_3_5, labelTrack_5_7,
                        labelTrack_7_9_pm, labelTrack_9_12_pm, labelTrack_12_1_pm, labelTrack_1_3_pm, labelTrack_3_5_pm, labelTrack_5_7_pm);
            }
        });

        trackDelete.setTag(iCount);
        trackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUIFunctions.showConfirmDialog(getContext(), "Are you sure you want to delete ?",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The tag is read when the delete is confirmed. The RecordID goes
                                // to removeBehavioursTrackingItem, and the form is reloaded on
                                // success.
                                int iCount = (int) v.getTag();
                                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                                removeBehavioursTrackingItem(item_rec.RecordID);
                            }
                        });
            }
        });

        trackOk.setTag(iCount);
        trackOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                // Copies the name and the twelve scores into the list entry. Blank inputs count as
                // 0.
                item_rec.Name = behavioursTrackEdit.getText().toString();
                item_rec.Score1 = convertInt(track_7_9.getText().toString());
                item_rec.Score2 = convertInt(track_9_12.getText().toString());
                item_rec.Score3 = convertInt(track_12_1.getText().toString());
                item_rec.Score4 = convertInt(track_1_3.getText().toString());
                item_rec.Score5 = convertInt(track_3_5.getText().toString());
                item_rec.Score6 = convertInt(track_5_7.getText().toString());
                item_rec.Score7 = convertInt(track_7_9_pm.getText().toString());
                item_rec.Score8 = convertInt(track_9_12_pm.getText().toString());
                item_rec.Score9 = convertInt(track_12_1_pm.getText().toString());
                item_rec.Score10 = convertInt(track_1_3_pm.getText().toString());
                item_rec.Score11 = convertInt(track_3_5_pm.getText().toString());
                item_rec.Score12 = convertInt(track_5_7_pm.getText().toString());
                // The total is summed here, not read from the on-screen total. Scores of 2 in the
                // 7-9 slot and 3 in the 1-3 pm slot, with the rest blank, give 5. A total of 0
                // fails validation.
                item_rec.TotalScore = item_rec.Score1 + item_rec.Score2 + item_rec.Score3 + item_rec.Score4 + item_rec.Score5 + item_rec.Score6 + item_rec.Score7 +
                        item_rec.Score8 + item_rec.Score9 + item_rec.Score10 + item_rec.Score11 + item_rec.Score12;
                if (isValidTrackingItem(item_rec))
                {
                    saveBehavioursTrackingItem(item_rec);
                }
            }
        });

        // A loaded row is filled from its entry. A new row opens straight into its inputs.
        if (item_rec != null) {
            existingTrackingData(item_rec, behavioursTrackEdit, track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                    track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackTotal,
                    txtTrack79, txtTrack912, txtTrack1201, txtTrack13, txtTrack35, txtTrack57, txtTrack79pm, txtTrack912pm, txtTrack1201pm, txtTrack13pm, txtTrack35pm, txtTrack57pm,
                    labelBehavioursTrack, labelTrack_7_9, labelTrack_9_12, labelTrack_12_1, labelTrack_1_3, labelTrack_3_5, labelTrack_5_7,
                    labelTrack_7_9_pm, labelTrack_9_12_pm, labelTrack_12_1_pm, labelTrack_1_3_pm, labelTrack_3_5_pm, labelTrack_5_7_pm);
        }
        else
        {
            showTrackingEditLayout(behavioursTrackEdit, track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                    track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackEdit, trackDelete, trackOk,
                    labelBehavioursTrack, labelTrack_7_9, labelTrack_9_12, labelTrack_12_1, labelTrack_1_3, labelTrack_3_5, labelTrack_5_7,
                    labelTrack_7_9_pm, labelTrack_9_12_pm, labelTrack_12_1_pm, labelTrack_1_3_pm, labelTrack_3_5_pm, labelTrack_5_7_pm);
        }

        return view;
    }

    /**
     * Adds up the twelve inputs, treating blanks as 0. "3", "" and "4" with the rest blank show 7.
     * A parse failure is caught and logged, and the total text is left unchanged.
     */
    void calculateTotal(EditText txt_score1, EditText txt_score2, EditText txt_score3, EditText txt_score4, EditText txt_score5, EditText txt_score6, EditText txt_score7, EditText txt_score8, EditText txt_score9, EditText txt_score10, EditText txt_score11, EditText txt_score12, TextView total) {
        try {
            int t = convertInt(txt_score1.getText().toString())
                    + convertInt(txt_score2.getText().toString())
                    + convertInt(txt_score3.getText().toString())
                    + convertInt(txt_score4.getText().toString())
                    + convertInt(txt_score5.getText().toString())
                    + convertInt(txt_score6.getText().toString())
                    + convertInt(txt_score7.getText().toString())
                    + convertInt(txt_score8.getText().toString())
                    + convertInt(txt_score9.getText().toString())
                    + convertInt(txt_score10.getText().toString())
                    + convertInt(txt_score11.getText().toString())
                    + convertInt(txt_score12.getText().toString());

            total.setText(convertString(t));

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Fills a behaviour row from its entry. A score of 0 leaves that slot's input, updater name
     * and label blank. The total is shown only when it is above 0.
     */
    void existingTrackingData(final SDMChildren24MonitoringForm.BehavioursTrackingList data,
                              EditText txt_behaviours,
                              EditText rating1, EditText rating2, EditText rating3, EditText rating4,
                              EditText rating5, EditText rating6, EditText rating7, EditText rating8,
                              EditText rating9, EditText rating10, EditText rating11, EditText rating12,
                              TextView label_total,
                              TextView txt_rating1, TextView txt_rating2, TextView txt_rating3, TextView txt_rating4,
                              TextView txt_rating5, TextView txt_rating6, TextView txt_rating7, TextView txt_rating8,
                              TextView txt_rating9, TextView txt_rating10, TextView txt_rating11, TextView txt_rating12,
                              TextView label_behaviours,
                              TextView label_rating1, TextView label_rating2, TextView label_rating3, TextView label_rating4,
                              TextView label_rating5, TextView label_rating6, TextView label_rating7, TextView label_rating8,
                              TextView label_rating9, TextView label_rating10, TextView label_rating11, TextView label_rating12) {
        txt_behaviours.setText(convertString(data.Name));
        label_behaviours.setText(convertString(data.Name));
        if (data.Score1 > 0) {
            rating1.setText(convertString(data.Score1));
            txt_rating1.setText(getUserDisplayName(data.UpdatedBy1));
            label_rating1.setText(convertString(data.Score1));
        }
        if (data.Score2 > 0) {
            rating2.setText(convertString(data.Score2));
            txt_rating2.setText(getUserDisplayName(data.UpdatedBy2));
            label_rating2.setText(convertString(data.Score2));
        }
        if (data.Score3 > 0) {
            rating3.setText(convertString(data.Score3));
            txt_rating3.setText(getUserDisplayName(data.UpdatedBy3));
            label_rating3.setText(convertString(data.Score3));
        }

        if (data.Score4 > 0) {
            rating4.setText(convertString(data.Score4));
            txt_rating4.setText(getUserDisplayName(data.UpdatedBy4));
            label_rating4.setText(convertString(data.Score4));
        }

        if (data.Score5 > 0) {
            rating5.setText(convertString(data.Score5));
            txt_rating5.setText(getUserDisplayName(data.UpdatedBy5));
            label_rating5.setText(convertString(data.Score5));
        }
        if (data.Score6 > 0) {
            rating6.setText(convertString(data.Score6));
            txt_rating6.setText(getUserDisplayName(data.UpdatedBy6));
            label_rating6.setText(convertString(data.Score6));
        }
        if (data.Score7 > 0) {
            rating7.setText(convertString(data.Score7));
            txt_rating7.setText(getUserDisplayName(data.UpdatedBy7));
            label_rating7.setText(convertString(data.Score7));
        }

        if (data.Score8 > 0) {
            rating8.setText(convertString(data.Score8));
            txt_rating8.setText(getUserDisplayName(data.UpdatedBy8));
            label_rating8.setText(convertString(data.Score8));
        }

        if (data.Score9 > 0) {
            rating9.setText(convertString(data.Score9));
            txt_rating9.setText(getUserDisplayName(data.UpdatedBy9));
            label_rating9.setText(convertString(data.Score9));
        }
        if (data.Score10 > 0) {
            rating10.setText(convertString(data.Score10));
            txt_rating10.setText(getUserDisplayName(data.UpdatedBy10));
            label_rating10.setText(convertString(data.Score10));
        }
        if (data.Score11 > 0) {
            rating11.setText(convertString(data.Score11));
            txt_rating11.setText(getUserDisplayName(data.UpdatedBy11));
            label_rating11.setText(convertString(data.Score11));
        }
        if (data.Score12 > 0) {
            rating12.setText(convertString(data.Score12));
            txt_rating12.setText(getUserDisplayName(data.UpdatedBy12));
            label_rating12.setText(convertString(data.Score12));
        }
        if(data.TotalScore > 0){
            label_total.setText(convertString(data.TotalScore));
        }

    }

    /**
     * Opens the row's inputs and Save button, hides Edit, Delete and the read-only labels. The
     * delete button is passed in as img_action.
     */
    void showTrackingEditLayout(EditText txt_behaviours, EditText rating1, EditText rating2, EditText rating3, EditText rating4, EditText rating5, EditText rating6, EditText rating7,
                                EditText rating8, EditText rating9, EditText rating10, EditText rating11, EditText rating12,
                                ImageView btn_edit, ImageView img_action, Button btn_save, TextView label_behaviours,
                                TextView label_rating1, TextView label_rating2, TextView label_rating3, TextView label_rating4,
                                TextView label_rating5, TextView label_rating6, TextView label_rating7, TextView label_rating8,
                                TextView label_rating9, TextView label_rating10, TextView label_rating11, TextView label_rating12){
        txt_behaviours.setVisibility(View.VISIBLE);
        rating1.setVisibility(View.VISIBLE);
        rating2.setVisibility(View.VISIBLE);
        rating3.setVisibility(View.VISIBLE);
        rating4.setVisibility(View.VISIBLE);
        rating5.setVisibility(View.VISIBLE);
        rating6.setVisibility(View.VISIBLE);
        rating7.setVisibility(View.VISIBLE);
        rating8.setVisibility(View.VISIBLE);
        rating9.setVisibility(View.VISIBLE);
        rating10.setVisibility(View.VISIBLE);
        rating11.setVisibility(View.VISIBLE);
        rating12.setVisibility(View.VISIBLE);
        btn_edit.setVisibility(View.GONE);
        img_action.setVisibility(View.GONE);
        btn_save.setVisibility(View.VISIBLE);
        label_behaviours.setVisibility(View.GONE);
        label_rating1.setVisibility(View.GONE);
        label_rating2.setVisibility(View.GONE);
        label_rating3.setVisibility(View.GONE);
        label_rating4.setVisibility(View.GONE);
        label_rating5.setVisibility(View.GONE);
        label_rating6.setVisibility(View.GONE);
        label_rating7.setVisibility(View.GONE);
        label_rating8.setVisibility(View.GONE);
        label_rating9.setVisibility(View.GONE);
        label_rating10.setVisibility(View.GONE);
        label_rating11.setVisibility(View.GONE);
        label_rating12.setVisibility(View.GONE);
    }

    /**
     * Fills the anxiety section. Zero scores show as blank text. Each updater label gets a click
     * handler that holds on to this data object, so after a reload the handlers are replaced by
     * those from the next bind.
     */
    void bindAnxiousRating(final SDMChildren24MonitoringForm.AnxiousRatingDetail data) {
        rating1.setText(convertString(data.Score1, true));
        rating2.setText(convertString(data.Score2, true));
        rating3.setText(convertString(data.Score3,true));
        rating4.setText(convertString(data.Score4, true));
        rating5.setText(convertString(data.Score5,true));
        rating6.setText(convertString(data.Score6, true));
        rating7.setText(convertString(data.Score7,true));
        rating8.setText(convertString(data.Score8, true));
        rating9.setText(convertString(data.Score9,true));
        rating10.setText(convertString(data.Score10, true));
        rating11.setText(convertString(data.Score11,true));
        rating12.setText(convertString(data.Score12, true));

        labelRating1.setText(convertString(data.Score1, true));
        labelRating2.setText(convertString(data.Score2, true));
        labelRating3.setText(convertString(data.Score3,true));
        labelRating4.setText(convertString(data.Score4, true));
        labelRating5.setText(convertString(data.Score5,true));
        labelRating6.setText(convertString(data.Score6, true));
        labelRating7.setText(convertString(data.Score7,true));
        labelRating8.setText(convertString(data.Score8, true));
        labelRating9.setText(convertString(data.Score9,true));
        labelRating10.setText(convertString(data.Score10, true));
        labelRating11.setText(convertString(data.Score11,true));
        labelRating12.setText(convertString(data.Score12, true));

        txt_rating1.setText(getUserDisplayName(data.UpdatedBy1));
        txt_rating2.setText(getUserDisplayName(data.UpdatedBy2));
        txt_rating3.setText(getUserDisplayName(data.UpdatedBy3));
        txt_rating4.setText(getUserDisplayName(data.UpdatedBy4));
        txt_rating5.setText(getUserDisplayName(data.UpdatedBy5));
        txt_rating6.setText(getUserDisplayName(data.UpdatedBy6));
        txt_rating7.setText(getUserDisplayName(data.UpdatedBy7));
        txt_rating8.setText(getUserDisplayName(data.UpdatedBy8));
        txt_rating9.setText(getUserDisplayName(data.UpdatedBy9));
        txt_rating10.setText(getUserDisplayName(data.UpdatedBy10));
        txt_rating11.setText(getUserDisplayName(data.UpdatedBy11));
        txt_rating12.setText(getUserDisplayName(data.UpdatedBy12));


        // Shows who last updated slot 1 and when, but only when both an updater id and a date are
        // present. The eleven handlers below do the same for slots 2 to 12.
        txt_rating1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy1 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate1)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy1);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate1), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy2 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate2)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy2);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate2), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy3 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate3)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy3);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate3), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy4 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate4)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy4);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate4), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy5 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate5)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy5);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate5), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy6 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate6)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy6);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate6), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }

            }
        });

        txt_rating7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy7 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate7)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy7);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate7), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy8 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate8)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy8);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate8), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy9 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate9)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy9);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate9), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy10 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate10)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy10);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate10), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy11 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate11)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy11);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate11), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy12 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate12)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy12);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate12), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });


    }

    /**
     * Shows the twelve rating inputs and the Save button, hiding the read-only labels and the Edit
     * button.
     */
    void showAnxiousRatingEditLayout(){
        rating1.setVisibility(View.VISIBLE);
        rating2.setVisibility(View.VISIBLE);
        rating3.setVisibility(View.VISIBLE);
        rating4.setVisibility(View.VISIBLE);
        rating5.setVisibility(View.VISIBLE);
        rating6.setVisibility(View.VISIBLE);
        rating7.setVisibility(View.VISIBLE);
        rating8.setVisibility(View.VISIBLE);
        rating9.setVisibility(View.VISIBLE);
        rating10.setVisibility(View.VISIBLE);
        rating11.setVisibility(View.VISIBLE);
        rating12.setVisibility(View.VISIBLE);

        labelRating1.setVisibility(View.GONE);
        labelRating2.setVisibility(View.GONE);
        labelRating3.setVisibility(View.GONE);
        labelRating4.setVisibility(View.GONE);
        labelRating5.setVisibility(View.GONE);
        labelRating6.setVisibility(View.GONE);
        labelRating7.setVisibility(View.GONE);
        labelRating8.setVisibility(View.GONE);
        labelRating9.setVisibility(View.GONE);
        labelRating10.setVisibility(View.GONE);
        labelRating11.setVisibility(View.GONE);
        labelRating12.setVisibility(View.GONE);

        editRating.setVisibility(View.GONE);
        saveRating.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the food menu rows in list order and adds each entry to FoodMenuActionList at the
     * same index.
     */
    void bindFoodMenuItems(LinearLayout linearLayout, ArrayList<SDMChildren24MonitoringForm.FoodMenuList> FoodMenuList) {
        linearLayout.removeAllViews();
        for (int i=0; i < FoodMenuList.size(); i++){
            FoodMenuActionList.add(FoodMenuList.get(i));
            linearLayout.addView(buildFoodMenuDynamicLayout(FoodMenuList.get(i), i));
        }
    }


    /**
     * Builds one food menu row with inputs for the meal, menu, time, R value, person and
     * signature, plus matching read-only labels. The buttons find their entry through the row
     * index kept in their tags.
     */
    View buildFoodMenuDynamicLayout(SDMChildren24MonitoringForm.FoodMenuList dto, int cnt) {
        View view = inflater.inflate(R.layout.children_24_entry_form_listitem_food_menu, null);
        EditText meal = (EditText) view.findViewById(R.id.meal);
        Spinner menu = (Spinner) view.findViewById(R.id.menu);
        Button foodMenuTime = (Button) view.findViewById(R.id.time);
        EditText txtR = (EditText) view.findViewById(R.id.txtR);
        Spinner foodMenuName = (Spinner) view.findViewById(R.id.foodMenuName);

        ImageView foodMenuImgSign = (ImageView) view.findViewById(R.id.foodMenuImgSign);
        FloatingActionButton foodMenuSign = (FloatingActionButton) view.findViewById(R.id.foodMenuSign);
        ImageView foodMenuRemoveSign = (ImageView) view.findViewById(R.id.foodMenuRemoveSign);

        ImageView foodMenuEdit = (ImageView) view.findViewById(R.id.edit);
        ImageView foodMenuDelete = (ImageView) view.findViewById(R.id.delete);
        Button foodMenuSave = (Button) view.findViewById(R.id.save);

        TextView txtMeal = (TextView) view.findViewById(R.id.txtMeal);
        TextView txtMenu = (TextView) view.findViewById(R.id.txtMenu);
        TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
        TextView txtRDetail = (TextView) view.findViewById(R.id.txtRDetail);
        TextView txtFoodMenuName = (TextView) view.findViewById(R.id.txtFoodMenuName);

        foodMenuTime.setOnClickListener (new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) { showTimePicker(foodMenuTime);}
        });
        foodMenuImgSign.setTag(cnt);
        // A tap shows the current signature drawable in a dialog. When it closes, the image is
        // loaded again from tag_filepath if that file exists.
        foodMenuImgSign.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                final View dialogView = inflater.inflate(R.layout.dialog_body_map_image_view, null);
                alertDialog.setView(dialogView);
                final ImageView showImage =   ((ImageView) dialogView.findViewById(R.id.showImage));
                showImage.setImageDrawable(((ImageView) view).getDrawable());
                final android.view.View viewFull = view;
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (viewFull.getTag(R.string.tag_filepath) != null) {
                            String filepath = (String) viewFull.getTag(R.string.tag_filepath);
                            File imgFile1 = new File(filepath);
                            if (imgFile1.exists()) {
                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                                foodMenuImgSign.setImageBitmap(myBitmap);
                                foodMenuImgSign.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });

        foodMenuSign.setTag(cnt);
        foodMenuSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without storage permission the request is made with code 1 and nothing else
                // happens. Otherwise a chosen person is required before the signing pad opens.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
                }else{
                    if(foodMenuName.getSelectedItemPosition() == 0){
                        Toast.makeText(getContext(), "Please select Name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String userSelected = getSelectedSpinnerText(foodMenuName);
                    final CaptureSignatureDialog captureSignatureDialogFragment = CaptureSignatureDialog
                            .newInstance(CaptureSignatureDialog.TAG, userSelected);
                    captureSignatureDialogFragment.listener = new CaptureSignatureDialog.ICaptureSignatureDialog() {
                        @Override
                        public void CaptureSignatureDialogDone(String actionTag, Intent data) {
                            String imagePath = data.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
                            String filepath = imagePath;
                            File imgFile = new File(filepath);
                            if (imgFile.exists()) {
                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                foodMenuImgSign.setImageBitmap(myBitmap);
                                // The raw path is kept under tag_filepath, and the save handler
                                // encrypts the file from it.
                                foodMenuImgSign.setTag(R.string.tag_filepath, imagePath);
                                foodMenuImgSign.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    };
                    captureSignatureDialogFragment.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
                }
            }
        });


        foodMenuRemoveSign.setTag(cnt);
        foodMenuRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the path and blanks the entry's UpdatedBySignature. This row's validation
                // does not check for a signature.
                if (foodMenuImgSign.getTag(R.string.tag_filepath) != null) {
                    foodMenuImgSign.setTag(R.string.tag_filepath, null);
                    foodMenuImgSign.setImageResource(R.drawable.imageplaceholder);
                    FoodMenuActionList.get((int) view.getTag()).UpdatedBySignature = "";
                }
            }
        });

        foodMenuEdit.setTag(cnt);
        foodMenuEdit.setOnClickListener( new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showFoodMenuEditLayout(meal, menu, foodMenuTime, txtR, foodMenuName, foodMenuImgSign, foodMenuSign, foodMenuRemoveSign, foodMenuEdit, foodMenuDelete, foodMenuSave, txtMeal, txtMenu, txtTime, txtRDetail, txtFoodMenuName);
            }
        });

        foodMenuDelete.setTag(cnt);
        foodMenuDelete.setOnClickListener( new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                CommonUIFunctions.showConfirmDialog(getContext(), "Are you sure you want to delete ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int i = (Integer) v.getTag();
                        SDMChildren24MonitoringForm.FoodMenuList dto = FoodMenuActionList.get(i);
                        removeFoodMenuItem(dto.RecordID);
                    }
                });
            }
        });

        foodMenuSave.setTag(cnt);
        foodMenuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry at the row's tagged index and writes the typed values into it.
                int i = (Integer) view.getTag();
                SDMChildren24MonitoringForm.FoodMenuList dto = FoodMenuActionList.get(i);
                dto.Meal = meal.getText().toString();

                dto.MenuID =  getSelectedSpinnerValue(menu);

                // UpdatedDate is taken from the time button's Calendar. New rows start with now
                // and loaded rows with MealDate, and isValidFoodMenuItem refuses a blank value.
                if(foodMenuTime.getTag(R.string.tag_calendar) != null){
                    dto.UpdatedDate = CommonUtils.converClienttoServer((Calendar)foodMenuTime.getTag(R.string.tag_calendar));
                }

                dto.R = txtR.getText().toString();

                dto.FoodMenuName =  getSelectedSpinnerValue(foodMenuName);
                // The signature is encrypted again only when a captured file path exists.
                // Otherwise the entry keeps its loaded value.
                if(foodMenuImgSign.getTag(R.string.tag_filepath) != null){
                    dto.UpdatedBySignature = convertEncryptedString( foodMenuImgSign.getTag(R.string.tag_filepath).toString());
                }

                if (isValidFoodMenuItem(dto)) {
                    saveFoodMenuItem(dto);
                }

            }
        });

        // The meal menu spinner puts "Select" at position 0, so meal menu i appears at position i
        // plus 1.
        ArrayList<String> mealmenu = getMealMenuNames();
        ArrayAdapter<String> mealAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, mealmenu);
        // Specify the layout to use when the list of choices appears
        mealAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Apply the adapter to the spinner
        menu.setAdapter (mealAdapter);


        ArrayList<String> foodmenuName = getUserDisplayNames();
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, foodmenuName);
        // Specify the layout to use when the list of choices appears
        nameAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Apply the adapter to the spinner
        foodMenuName.setAdapter (nameAdapter);

        // A loaded row fills both its inputs and its labels. A new row starts at the current time
        // and opens for editing.
        if(dto != null) {
            meal.setText(convertString(dto.Meal));
            Calendar cal = CommonUtils.convertServertoClient(dto.MealDate);
            if(cal != null){
                foodMenuTime.setTag(R.string.tag_calendar, cal);
                foodMenuTime.setText( CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
            }
            txtR.setText(convertString(dto.R));
            // getSelectedMealMenuPosition adds 1 for the "Select" entry, and returns 0 when no
            // menu has that id.
            menu.setSelection(getSelectedMealMenuPosition(dto.MenuID));
            foodMenuName.setSelection(getSelectedUserPosition(dto.FoodMenuName));


            txtMeal.setText(convertString(dto.Meal));
            // Looks up the menu name by id. An unknown id gives "" and a null name also becomes ""
            // through convertString.
            txtMenu.setText(convertString(getMealMenu(dto.MenuID)));
            if(cal != null){
                txtTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));

            }
            txtRDetail.setText(convertString(dto.R));
            txtFoodMenuName.setText(getUserDisplayName(dto.FoodMenuName));
        }else{
            Calendar now = Calendar.getInstance();
            foodMenuTime.setTag(R.string.tag_calendar, now);
            foodMenuTime.setText( CommonUtils.getFormattedDate(now, CommonFunctions.getUserTimeFormat()));
            showFoodMenuEditLayout(meal, menu, foodMenuTime, txtR, foodMenuName, foodMenuImgSign, foodMenuSign, foodMenuRemoveSign, foodMenuEdit, foodMenuDelete, foodMenuSave, txtMeal, txtMenu, txtTime, txtRDetail, txtFoodMenuName);
        }
        return view;
    }

    // Switches a food menu row from its read-only labels to its input fields.
    void showFoodMenuEditLayout(EditText meal, Spinner menu, Button foodMenuTime, EditText txtR, Spinner foodMenuName, ImageView foodMenuImgSign, FloatingActionButton foodMenuSign, ImageView foodMenuRemoveSign, ImageView foodMenuEdit, ImageView foodMenuDelete, Button foodMenuSave, TextView txtMeal, TextView txtMenu, TextView txtTime, TextView txtRDetail, TextView txtFoodMenuName) {
        meal.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        foodMenuTime.setVisibility(View.VISIBLE);
        txtR.setVisibility(View.VISIBLE);
        foodMenuName.setVisibility(View.VISIBLE);
        foodMenuImgSign.setVisibility(View.VISIBLE);
        foodMenuSign.show();
        foodMenuRemoveSign.setVisibility(View.VISIBLE);
        foodMenuEdit.setVisibility(View.GONE);
        foodMenuDelete.setVisibility(View.GONE);
        foodMenuSave.setVisibility(View.VISIBLE);
        txtMeal.setVisibility(View.GONE);
        txtMenu.setVisibility(View.GONE);
        txtTime.setVisibility(View.GONE);
        txtRDetail.setVisibility(View.GONE);
        txtFoodMenuName.setVisibility(View.GONE);


    }








    /**
     * Routes a picked date by its action tag. The assessment date also updates the weekday and
     * recomputes the next review. The other dates just update their Calendar and text field.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String actionTag)
    {
        if(actionTag.equalsIgnoreCase("ACTIION_ASSESSMENT_DATE")){
            calSelectedAssessmentDate = cal;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            String dayOfTheWeek = CommonUtils.getDayName(calSelectedAssessmentDate.get(Calendar.DAY_OF_WEEK));
            day.setText(dayOfTheWeek);
            day.setVisibility(View.VISIBLE);
            // Changing the assessment date replaces any next review date chosen by hand, unless
            // the calculation returns null.
            handleNextReviewTypeChanged();
        }else if(actionTag.equalsIgnoreCase("ACTIION_NEXT_REIVEW_DATE")){
            calSelectedNextReviewDate = cal;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
        // These checks are separate ifs, but the tags are all different, so at most one branch
        // runs for any result.
        if(actionTag.equalsIgnoreCase("ACTIION_COMPLETED_DATE")){
            calSelectedCompletedDate = cal;
            edtCompletedDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
        if(actionTag.equalsIgnoreCase("ACTIION_DAY_SENIOR_DATE")){
            calSelectedDaySeniorDate = cal;
            edtDaySeniorDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
        if(actionTag.equalsIgnoreCase("ACTIION_NIGHT_SENIOR_DATE")){
            calSelectedNightSeniorDate = cal;
            edtNightSeniorDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
    }


    /**
     * Restores the same default dates as initView. Calendar.DATE and DAY_OF_MONTH are the same
     * field, so the next review is again tomorrow. Unlike initView, it also shows the weekday.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        calSelectedNextReviewDate.add(Calendar.DAY_OF_MONTH, 1);


        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        String dayOfTheWeek = CommonUtils.getDayName(calSelectedAssessmentDate.get(Calendar.DAY_OF_WEEK));
        day.setText(dayOfTheWeek);
        day.setVisibility(View.VISIBLE);

    }


    /**
     * Shows a message in a plain alert with an OK button that dismisses it.
     */
    void showInfo(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Recomputes the next review from the assessment date and the text of the chosen review type.
     * A null result keeps the current next review date and text.
     */
    void handleNextReviewTypeChanged() {
        String strvalue = spinNextReviewType.getSelectedItem().toString();
        Calendar calDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, strvalue);
        if(calDate == null) return;
        calSelectedNextReviewDate = calDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Does nothing without userList. Otherwise it builds a new adapter from the caretaker list,
     * passes the spinner's activated flag, and sets the adapter on the spinner.
     */
    void bindNextReviewBy() {
        if(userList == null) return;
        SpinnerHelper helper =  new SpinnerHelper();
        ArrayList<SpinnerTextValueData> userSPListData = helper.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), userSPListData, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Runs three checks in order: the assessment date, next-review-by being activated, and the
     * next review date against the assessment date. The first failure shows a toast and returns
     * false.
     */
    boolean isValidData() {
        if(!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)){
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;

        }


        // Only the CSpinner's activated flag is checked here. The chosen person is checked later
        // in saveData, where an id of 0 or less leaves out the reviewer and date.
        if(!spinNextReviewBy.isActivated ){
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        if(!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)){
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_assessmentcannotbeafternextreview);

            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        return true;

    }

    /**
     * Builds the main form request from every fixed section and sends it with request code 549.
     * isSaveAsDraft remembers the mode so that the response can choose the button state.
     */
    void saveData(boolean isDraft) {
        isSaveAsDraft = isDraft;


        showProgressIndicator();

        SDMChildren24MonitoringForm.SDMChildrenMonitoringFormSave newEntry = new SDMChildren24MonitoringForm.SDMChildrenMonitoringFormSave(getActivity());


        // "D" marks a draft and "Y" a final save.
        newEntry.ActiveStatus = (isDraft? "D" : "Y");
        newEntry.ChildrenMonitoringFormRecordID = 0;
        // The record id is sent only for a draft with loaded detail. A final save always sends 0.
        if (isDraft && FormDetail != null) {
            newEntry.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        }

        newEntry.PatientReferenceNo = theResident.getPatientReferenceNo();
        newEntry.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);

        // The reviewer and the next review date are sent only when a person with an id above 0 is
        // selected. Otherwise both fields keep whatever the request object starts with.
        int selectedNextReviewByValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        if (selectedNextReviewByValue > 0) {
            newEntry.NextReviewBy = selectedNextReviewByValue;
            newEntry.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);;
        }

        // getTime sends "" when no time was picked or loaded for this section.
        newEntry.EarlyMorningDateTime = getTime(earlyMorningBtnTime);
        newEntry.EarlyMorningDetail = earlyMorningDetail.getText().toString();
        // Sends "Y" when Yes is checked, "N" when No is checked, and "" when neither is.
        newEntry.EarlyMorningIsRestrictedArea = getBoolean( earlyMorningYes, earlyMorningNo);
        newEntry.EarlyMorningHandoverBy = getSelectedSpinnerValue( earlyMorningHandOverBy);
        // Each signature field gets the encrypted text kept in the image's plain tag, or "" when
        // there is none.
        newEntry.EarlyMorningHandoverBySignature = getEncryptedSignature(earlyMorningImgHandOverSign);
        newEntry.EarlyMorningReceivedBy = getSelectedSpinnerValue(earlyMorningReceivedBy);
        newEntry.EarlyMorningReceivedBySignature =  getEncryptedSignature(earlyMorningImgSign);
        newEntry.EarlyMorningReferLog = earlyMorningReferLog.getText().toString();

        newEntry.MorningActivitiesDateTime = getTime(morningActivitiesBtnTime);
        newEntry.MorningActivitiesDetail = morningActivitiesDetail.getText().toString();
        newEntry.MorningActivitiesIsRestrictedArea =  getBoolean( morningActivitiesYes, morningActivitiesNo);
        newEntry.MorningActivitiesHandoverBy = getSelectedSpinnerValue( morningActivitiesHandOverBy);
        newEntry.MorningActivitiesHandoverBySignature = getEncryptedSignature(morningActivitiesImgHandOverSign);
        newEntry.MorningActivitiesReceivedBy = getSelectedSpinnerValue(morningActivitiesReceivedBy);
        newEntry.MorningActivitiesReceivedBySignature =  getEncryptedSignature(morningActivitiesImgSign);
        newEntry.MorningActivitiesReferLog = morningActivitiesReferLog.getText().toString();

        newEntry.AfterNoonDateTime = getTime(afterNoonBtnTime);
        newEntry.AfterNoonDetail = afterNoonDetail.getText().toString();
        newEntry.AfterNoonIsRestrictedArea =  getBoolean( afterNoonYes, afterNoonNo);
        newEntry.AfterNoonHandoverBy = getSelectedSpinnerValue( afterNoonHandOverBy);
        newEntry.AfterNoonHandoverBySignature = getEncryptedSignature(afterNoonImgHandOverSign);
        newEntry.AfterNoonReceivedBy = getSelectedSpinnerValue(afterNoonReceivedBy);
        newEntry.AfterNoonReceivedBySignature =  getEncryptedSignature(afterNoonImgSign);
        newEntry.AfterNoonReferLog = afterNoonReferLog.getText().toString();


        newEntry.Weather = weather.getText().toString();
        newEntry.AM = amDetail.getText().toString();
        newEntry.Noon = noonDetail.getText().toString();
        newEntry.PM = pmDetail.getText().toString();

        newEntry.CompletedBy = getSelectedSpinnerValue( completedBy);
        newEntry.CompletedBySignature = getEncryptedSignature(completedByImgSign);
        // Each of these dates is sent as "" until a date has been picked for it.
        newEntry.CompletedDate = (calSelectedCompletedDate == null ? "" : CommonUtils.converClienttoServer(calSelectedCompletedDate));

        newEntry.DaySenior = getSelectedSpinnerValue(daySenior);
        newEntry.DaySeniorSignature = getEncryptedSignature(imgDaySign);
        newEntry.DaySeniorSignDate = (calSelectedDaySeniorDate == null ? "" : CommonUtils.converClienttoServer(calSelectedDaySeniorDate));

        newEntry.NightSenior = getSelectedSpinnerValue(nightSenior);
        newEntry.NightSeniorSignature = getEncryptedSignature(imgNightSign);
        newEntry.NightSeniorSignDate = (calSelectedNightSeniorDate == null ? "" : CommonUtils.converClienttoServer(calSelectedNightSeniorDate));


        // 549: save form request
        JSONWebService.doSaveChildren24HrsMonitoringForm(549,this, newEntry);

    }









    /**
     * A row can be saved only after the form has a non-zero record id. Dosage, a person and a
     * signature are then required in that order, and the first missing one shows a dialog and
     * returns false.
     */
    boolean isValidMedicationGivenItem(SDMChildren24MonitoringForm.MedicationGivenList item) {
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            if (Strings.isEmptyOrWhitespace(item.Dosage)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter dosage amount", TAG, "OK");
                return false;
            }
            if (item.GivenBy == 0) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select the Name", TAG, "OK");
                return false;
            }
            if (Strings.isEmptyOrWhitespace(item.GivenBySignatureURL)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Signature cannot be empty", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }



    /**
     * Sends one medication row with request code 550, against the loaded form's record id. Blank
     * text fields are sent as "".
     */
    void saveMedicationGivenItem(SDMChildren24MonitoringForm.MedicationGivenList item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMMedicationGivenSave requestData = new SDMChildren24MonitoringForm.SDMMedicationGivenSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        requestData.DateTime = (Strings.isEmptyOrWhitespace(item.DateTime) ? "" : item.DateTime);
        requestData.Type = (Strings.isEmptyOrWhitespace(item.Type) ? "" : item.Type);
        requestData.Dosage = (Strings.isEmptyOrWhitespace(item.Dosage) ? "" : item.Dosage);
        requestData.GivenBy= item.GivenBy;
        requestData.GivenBySignature = (Strings.isEmptyOrWhitespace(item.GivenBySignatureURL) ? "" : item.GivenBySignatureURL);

        JSONWebService.doSaveMedicationGiven(550,this, requestData);

    }

    /**
     * Removes a medication row by its RecordID with request code 551. A successful response
     * reloads the form.
     */
    void removeMedicationGivenItem(int recordID) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMRemoveMedicationGiven item = new SDMChildren24MonitoringForm.SDMRemoveMedicationGiven(getActivity());
        item.RecordID = recordID;
        JSONWebService.doRemoveMedicationGiven(551, this, item);
    }





    /**
     * Needs a saved form, a non-blank behaviour name, and a total score that is not 0, which means
     * at least one slot holds a non-zero value.
     */
    boolean isValidTrackingItem(SDMChildren24MonitoringForm.BehavioursTrackingList item) {
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            if (Strings.isEmptyOrWhitespace(item.Name)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter 'Behaviours' value", TAG, "OK");
                return false;
            }
            if (item.TotalScore == 0) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter some value to calculate Total Score", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }


    /**
     * Needs a saved form and at least one non-zero score. Twelve blank fields all become 0 and are
     * refused.
     */
    boolean isValidAnxiousRating(SDMChildren24MonitoringForm.AnxiousRatingDetail item) {
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            if (item.Score1 == 0 && item.Score2 == 0 && item.Score3 == 0 && item.Score4 == 0 && item.Score5 == 0 &&
                    item.Score6 == 0 && item.Score7 == 0 && item.Score8 == 0 && item.Score9 == 0 && item.Score10 == 0 &&
                    item.Score11 == 0 && item.Score12 == 0) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter anxiety rating value", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }



    /**
     * Sends one behaviour row with its twelve scores and total, using request code 552, against
     * the loaded form's record id.
     */
    void saveBehavioursTrackingItem(SDMChildren24MonitoringForm.BehavioursTrackingList item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMBehavioursTrackingSave requestData = new SDMChildren24MonitoringForm.SDMBehavioursTrackingSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        requestData.Name = (Strings.isEmptyOrWhitespace(item.Name) ? "" : item.Name);
        requestData.Score1 = item.Score1;
        requestData.Score2 = item.Score2;
        requestData.Score3 = item.Score3;
        requestData.Score4 = item.Score4;
        requestData.Score5 = item.Score5;
        requestData.Score6 = item.Score6;
        requestData.Score7 = item.Score7;
        requestData.Score8 = item.Score8;
        requestData.Score9 = item.Score9;
        requestData.Score10 = item.Score10;
        requestData.Score11 = item.Score11;
        requestData.Score12 = item.Score12;
        requestData.TotalScore = item.TotalScore;

        JSONWebService.doSaveBehavioursTracking(552,this, requestData);

    }

    /**
     * Removes a behaviour row by its RecordID with request code 553.
     */
    void removeBehavioursTrackingItem(int recordID) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMRemoveBehavioursTracking item = new SDMChildren24MonitoringForm.SDMRemoveBehavioursTracking(getActivity());
        item.RecordID = recordID;
        JSONWebService.doRemoveBehavioursTracking(553, this, item);
    }





    /**
     * Needs a saved form, a meal, and a meal time, which the save handler has copied into
     * UpdatedDate.
     */
    boolean isValidFoodMenuItem(SDMChildren24MonitoringForm.FoodMenuList item) {
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            if (Strings.isEmptyOrWhitespace(item.Meal)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter meal", TAG, "OK");
                return false;
            }
            if (Strings.isEmptyOrWhitespace(item.UpdatedDate)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter meal time", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }


    /**
     * Sends one food menu row with request code 554. The chosen person's user id goes into Name,
     * and null text fields are sent as "".
     */
    void saveFoodMenuItem(SDMChildren24MonitoringForm.FoodMenuList item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMSaveFoodMenuSave requestData = new SDMChildren24MonitoringForm.SDMSaveFoodMenuSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        requestData.Meal = convertString(item.Meal);
        requestData.MenuID= item.MenuID;
        requestData.UpdatedDate = convertString(item.UpdatedDate);
        requestData.R = convertString(item.R);
        requestData.Name = item.FoodMenuName;
        requestData.UpdatedBySignature = convertString(item.UpdatedBySignature);

        JSONWebService.doSaveFoodMenu(554,this, requestData);

    }

    /**
     * Removes a food menu row by its RecordID with request code 555.
     */
    void removeFoodMenuItem(int recordID) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMRemoveFoodMenu item = new SDMChildren24MonitoringForm.SDMRemoveFoodMenu(getActivity());
        item.RecordID = recordID;
        JSONWebService.doRemoveFoodMenu(555, this, item);
    }





    /**
     * Sends the twelve anxiety scores against the loaded form's record id, together with the
     * rating's own RecordID.
     */
    void saveAnxiousRating(SDMChildren24MonitoringForm.AnxiousRatingDetail item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMAnxiousRatingSave requestData = new SDMChildren24MonitoringForm.SDMAnxiousRatingSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;

        requestData.Score1 = item.Score1;
        requestData.Score2 = item.Score2;
        requestData.Score3 = item.Score3;
        requestData.Score4 = item.Score4;
        requestData.Score5 = item.Score5;
        requestData.Score6 = item.Score6;
        requestData.Score7 = item.Score7;
        requestData.Score8 = item.Score8;
        requestData.Score9 = item.Score9;
        requestData.Score10 = item.Score10;
        requestData.Score11 = item.Score11;
        requestData.Score12 = item.Score12;


        // shares the behaviours tracking request code
        JSONWebService.doSaveAnxiousRating(552,this, requestData);

    }


    /**
     * Handles every web response by its request code: 548 binds a loaded form, 549 follows a
     * main-form save, and 550 to 555 follow row saves and removals.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestType) {
        // A response that arrives after the fragment is detached is ignored, because the work
        // below needs its views and activity.
        if(!isAdded()) {
            return;
        }
        // Progress is hidden before the status check, so failed and unsuccessful responses end the
        // indicator too.
        hideProgressIndicator();
        if(status!=null) {
            if(status.isSuccess()) {
                // 548: form detail loaded
                if ((requestType == 548)) {
                    Gson gson = new Gson();
                    SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet.ParserGetTemplate result = gson.fromJson(jsonString, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet.ParserGetTemplate.class);

                    // FormDetail is replaced only when the inner status is successful and a result
                    // is present. Otherwise the screen keeps its current data.
                    if (jsonString != null) {
                        if (result.Result != null && result.Status.isSuccess()) {
                            FormDetail = result.Result;

                            restoreScrollX = scrollView.getScrollX();
                            restoreScrollY = scrollView.getScrollY();

                            if (FormDetail != null) {

                                bindEditData();
                            }

                        }
                    }
                } else if ((requestType == 549)) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong result = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive Result is the id of the saved form. The form is reloaded with
                    // that id, so the screen then shows what the server stored.
                    if (result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                        if (isSaveAsDraft) {
                            btnSaveAsNew.setVisibility(View.GONE);
                            btnSave.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnClear.setVisibility(View.VISIBLE);

                        }
                        else {
                            btnSaveAsNew.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnClear.setVisibility(View.VISIBLE);
                        }
                        // Sets the static isReload flag on
                        // Childer24hoursMonitoringFormListFragment to true.
                        Childer24hoursMonitoringFormListFragment.isReload = true;
                        // The long id is cast to int for the reload.
                        loadDetailData(true, (int) result.Result);
                    }
                } else if (requestType == 550 || requestType == 551 ||
                        requestType == 552 || requestType == 552 ||
                        requestType == 553 || requestType == 554 ||
                        requestType == 555) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong result = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive Result reloads the current form by its record id, which rebuilds
                    // every row from the server.
                    if (result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        Childer24hoursMonitoringFormListFragment.isReload = true;
                        loadDetailData(true, FormDetail.ChildrenMonitoringFormRecordID);
                    }
                }
            }
        }
    }

    /**
     * Only hides the progress indicator. No message is shown for the failed request.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestType, MobiException e) {
        if(!isAdded ()) {
            return;
        }
        hideProgressIndicator();

    }


    /**
     * Activation of the next-review-by spinner builds its adapter again. Other spinners are
     * ignored.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinView) {
        if (spinView == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    /**
     * Binds the adapter if needed, then selects the first user whose map "UserID" parses to the
     * given id. If that user is third in the list, index 2 is selected. Any exception while
     * parsing is logged and leaves the selection unchanged.
     */
    void selectNextReviewBy(int SelectedUserID) {
        if (spinnerAdapter == null)
            bindNextReviewBy();
        if (userList != null && spinnerAdapter != null) {
            try {
                int i;
                for (i = 0; i < userList.size(); i++) {
                    String id = userList.get(i).getMapUser().get("UserID");
                    if (SelectedUserID == Integer.valueOf(id)) {
                        spinNextReviewBy.selectByIndex(i);
                        spinnerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Returns the spinner position for a user id. The user at list index 2 is at position 3,
     * because "Select" takes position 0. An unknown id returns 0.
     */
    int getSelectedUserPosition(int UserID) {
        int userPosition = 0;
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel um : userModelList) {
                if (um.UserID == UserID) {
                    userPosition = userModelList.indexOf(um);
                    userPosition = userPosition + 1;
                    break;
                }
            }
        }
        return userPosition;
    }

    /**
     * Turns a spinner position back into a user id. Position 3 gives userModelList entry 2.
     * Position 0, "Select", gives index -1, whose lookup throws and is caught, so the result is 0.
     */
    int getSelectedSpinnerValue(Spinner spinUser) {
        int UserID = 0;
        try {
            int position = spinUser.getSelectedItemPosition();
            position = position - 1;
            if (userModelList != null && userModelList.size() > 0) {
                UserID = userModelList.get(position).UserID;
            }
        } catch (Exception ex) {
        }
        return UserID;
    }

    /**
     * Same offset as getSelectedSpinnerValue, but returns the display name, falling back to
     * Username when it is blank. "Select" ends up as "".
     */
    String getSelectedSpinnerText(Spinner spinUser) {
        String name = "";
        try {
            int position = spinUser.getSelectedItemPosition();
            position = position - 1;
            if (userModelList != null && userModelList.size() > 0) {
                name = userModelList.get(position).UserDisplayName;
                if (Strings.isEmptyOrWhitespace(name)) {
                    name = userModelList.get(position).Username;
                }
            }
        } catch (Exception ex) {
        }
        return name;
    }

    /**
     * Returns the meal menu spinner position for a menu id, with the same offset of one. An
     * unknown id returns 0.
     */
    int getSelectedMealMenuPosition(int MenuID) {
        int mealMenuPosition = 0;
        try {
            if (MealMenuList != null && MealMenuList.size() > 0) {
                for (SDMChildren24MonitoringForm.MealMenuList mm : MealMenuList) {
                    if (mm.MenuID == MenuID) {
                        mealMenuPosition = MealMenuList.indexOf(mm);
                        mealMenuPosition = mealMenuPosition + 1;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return mealMenuPosition;
    }

    /**
     * Scans the whole list without stopping at a match, so with duplicate ids the later entry's
     * name wins. An unknown id, or 0, gives "".
     */
    String getUserDisplayName(int UserID) {
        String name = "";
        try {
            if (userModelList != null) {
                for (UserModel um : userModelList) {
                    if (um.UserID == UserID) {
                        name = um.UserDisplayName;
                        if (Strings.isEmptyOrWhitespace(name)) {
                            name = um.Username;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return name;
    }


    /**
     * Returns "" for null, empty or whitespace-only text. Any other text is returned unchanged.
     */
    String convertString(String stringValue) {
        String retVal = "";
        if (Strings.isEmptyOrWhitespace(stringValue)) {
            retVal = "";
        } else {
            retVal = stringValue;
        }
        return retVal;
    }

    /**
     * Always returns the decimal text, so 0 becomes "0".
     */
    String convertString(int intValue) {
        String retVal = "";
        retVal = String.valueOf(intValue);
        return retVal;
    }

    /**
     * With the flag set, 0 becomes "" so that empty scores show as blank. 7 still becomes "7".
     */
    String convertString(int intValue, boolean returnEmptyOnZero) {
        String retVal = "";
        if (returnEmptyOnZero && intValue == 0) {
            retVal = "";
        } else {
            retVal = String.valueOf(intValue);
        }
        return retVal;
    }

    /**
     * Blank text gives 0. Any other text must be a whole number, because Integer.valueOf throws
     * NumberFormatException and this method does not catch it.
     */
    int convertInt(String stringValue) {
        int retVal = 0;
        if (!Strings.isEmptyOrWhitespace(stringValue)) {
            retVal = Integer.valueOf(stringValue);
        }
        return retVal;
    }

    /**
     * Opens a time picker on the button's stored Calendar, or on the current time when it has
     * none. The choice is written back as text and as the tag_calendar Calendar.
     */
    public void showTimePicker(final Button timeDetail) {

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        final Calendar selectedDate;
        if (timeDetail.getTag(R.string.tag_calendar) != null) {
            selectedDate = (Calendar) timeDetail.getTag(R.string.tag_calendar);
        } else
            selectedDate = null;

        if (selectedDate != null) {
            hour = selectedDate.get(Calendar.HOUR_OF_DAY);
            minute = selectedDate.get(Calendar.MINUTE);
        }


        // time picker dialog
        TimePickerDialog tpd = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int sHour, int sMinute) {

                        // The new Calendar keeps today's date and the current seconds, and takes
                        // only the hour and minute from the picker.
                        Calendar newSelectedDate = Calendar.getInstance();
                        newSelectedDate.set(Calendar.HOUR_OF_DAY, sHour);
                        newSelectedDate.set(Calendar.MINUTE, sMinute);
                        String formattedTime = CommonUtils.getFormattedDate(newSelectedDate, CommonFunctions.getUserTimeFormat());
                        timeDetail.setText(formattedTime);
                        timeDetail.setTag(R.string.tag_calendar, newSelectedDate);
                    }
                }, hour, minute, false);
        tpd.setTitle("Select Time");
        tpd.show();

    }

    /**
     * Required by the interface. Responses are handled entirely in onJSONResponse.
     */
    @Override
    public void onJSONParse(int operationIndex, Response response) {

    }

    /**
     * Built once and then reused, so every person spinner shares this list object. Entry 0 is
     * "Select", and each user follows by display name, or by Username when the display name is
     * blank.
     */
    public ArrayList<String> getUserDisplayNames() {
        if (userDisplayNames != null && userDisplayNames.size() > 0) {
            return userDisplayNames;
        }
        userDisplayNames = new ArrayList<>();
        userDisplayNames.add("Select");
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel um : userModelList) {
                String name = um.UserDisplayName;
                if (Strings.isEmptyOrWhitespace(name)) {
                    name = um.Username;
                }
                userDisplayNames.add(name);
            }
        }
        return userDisplayNames;
    }

    /**
     * Cached like the user names. Entry 0 is "Select", and a menu with a blank name is listed as
     * "N/A".
     */
    public ArrayList<String> getMealMenuNames() {
        if (mealMenuNames != null && mealMenuNames.size() > 0) {
            return mealMenuNames;
        }
        mealMenuNames = new ArrayList<>();
        mealMenuNames.add("Select");
        if (MealMenuList != null && MealMenuList.size() > 0) {
            for (SDMChildren24MonitoringForm.MealMenuList mm : MealMenuList) {
                String name = "N/A";
                if (!Strings.isEmptyOrWhitespace(mm.MenuName)) {
                    name = mm.MenuName;
                }
                mealMenuNames.add(name);
            }
        }
        return mealMenuNames;
    }

    /**
     * A cancelled date picker changes nothing.
     */
    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    /**
     * Returns the name of the first menu with this id, or "" when the list is missing or has no
     * match.
     */
    public String getMealMenu(int MenuID) {
        if (MealMenuList != null && MealMenuList.size() > 0) {
            for (SDMChildren24MonitoringForm.MealMenuList mm : MealMenuList) {
                if (mm.MenuID == MenuID) {
                    return mm.MenuName;
                }
            }
        }
        return "";
    }


    /**
     * Converts the button's tag_calendar Calendar to server text. A null button or a button
     * without a Calendar gives "".
     */
    public String getTime(Button timeDetail) {
        if (timeDetail == null) {
            return "";
        }
        if (timeDetail.getTag(R.string.tag_calendar) != null) {
            Calendar calSelectedDateTime = (Calendar) timeDetail.getTag(R.string.tag_calendar);
            return CommonUtils.converClienttoServer(calSelectedDateTime);
        } else
            return "";
    }

    /**
     * Opens the signing pad for the person chosen in the spinner, as the medication given row's
     * sign does. The signature shows in the image, whose plain tag keeps it encrypted for
     * getEncryptedSignature on save.
     */
    void captureSectionSignature(final Spinner person, final ImageView img) {
        // Without storage permission the request is made with code 1 and capture stops, so the
        // user must tap Sign again.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // Position 0 is "Select". It has no user, so capture needs a real choice.
        if (person.getSelectedItemPosition() == 0) {
            Toast.makeText(getContext(), "Please select Name", Toast.LENGTH_SHORT).show();
            return;
        }
        CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(CaptureSignatureDialog.TAG, getSelectedSpinnerText(person));
        dialog.listener = new CaptureSignatureDialog.ICaptureSignatureDialog() {
            @Override
            public void CaptureSignatureDialogDone(String TAG, Intent extraInfo) {
                String imagePath = extraInfo.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
                File f = new File(imagePath);
                if (f.exists()) {
                    img.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                    // The tag holds the encrypted file text, not the path. If encryption fails the
                    // tag is "", and getEncryptedSignature then sends "".
                    img.setTag(convertEncryptedString(imagePath));
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        };
        dialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
    }

    /**
     * Clears the signature that captureSectionSignature put on the image.
     */
    void removeSectionSignature(ImageView img) {
        img.setTag(null);
        img.setImageResource(R.drawable.imageplaceholder);
    }

    /**
     * Returns the plain view tag as a String, so the tag must have been set by
     * captureSectionSignature or cleared to null.
     */
    public String getEncryptedSignature(ImageView signatureView) {
        if (signatureView != null && signatureView.getTag() != null) {
            return (String) signatureView.getTag();
        }
        return "";
    }

    /**
     * Yes is checked first, so if both buttons were somehow checked the result would be "Y".
     */
    public String getBoolean(RadioButton rbYes, RadioButton rbNo) {
        if (rbYes.isChecked())
            return "Y";
        else if (rbNo.isChecked())
            return "N";
        else
            return "";
    }

    /**
     * Reads the bytes of the signature file, Base64-encodes them and encrypts the text.
     * A missing file or any exception returns "".
     */
    public String convertEncryptedString(String filePath) {
        String encryptedVal = "";
        try {
            String imagePath = filePath;
            File f = new File(imagePath);
            if (f != null && f.exists()) {
                byte[] buffer = FileUtils.readFileToByteArray(f);
                // Base64.DEFAULT breaks the output into lines of 76 characters, so the encrypted
                // text covers those line breaks too.
                String base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
                if (!CommonFunctions.isNullOrEmpty(base64)) {
                    encryptedVal = CryptHelper.getCryptLibObj().encrypt(base64);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
        return encryptedVal;
    }
}
