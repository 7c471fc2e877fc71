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

public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface  {
    /**
     * Action keys that tag date-picker requests, one per date field. The spelling is kept exactly
     * as written wherever a key is compared.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_COMPLETED_DATE = "ACTIION_COMPLETED_DATE";
    private static final String ACTIION_DAY_SENIOR_DATE = "ACTIION_DAY_SENIOR_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    private static final String ACTIION_NIGHT_SENIOR_DATE = "ACTIION_NIGHT_SENIOR_DATE";

    /**
     * Also used as the fragment manager tag when showing the date picker dialog.
     */
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";

    PatientProfile theResident = null;

    /**
     * Section type codes, 0 to 7, one per form section. Each value must stay unique.
     */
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
    int DraftRecordID = 0;
    LayoutInflater inflater;
    /**
     * Zero marks a record not yet stored. Save-as-new sets the form's record id back to zero for
     * the same reason.
     */
    int ChildrenMornitoringFormRecordID = 0;

    // User Data
    CryptLib cryptLib;
    EncyrptedImageLoadHelper imageLoadHelper;
    String loginUserBranch = null;
    SpinnerSimpleTextAdapter spinnerAdapter;
    ArrayList<User> userList;
    ArrayList<String> userDisplayNames;
    ArrayList<UserModel> userModelList;
    ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;
    ArrayList<String> mealMenuNames;

    // Layout
    View v;
    ScrollView scrollView;
    LinearLayout headerLayout;
    TextView lblLastUpdated;
    Toast toastRotate;
    ImageView editRating, sequencyInfo;
    Button saveRating;
    RadioGroup likelihoodRadioGroup;
    RadioGroup hazardLevelRadioGroup;
    TextView ratingInfoText;
    FloatingActionButton ratingInfo, trackingInfo;

    // Rating
    EditText rating1, rating2, rating3, rating4, rating5, rating6, rating7, rating8, rating9, rating10, rating11, rating12;
    TextView labelRating1, labelRating2, labelRating3, labelRating4, labelRating5, labelRating6, labelRating7, labelRating8, labelRating9, labelRating10, labelRating11, labelRating12;
    TextView txt_rating1,txt_rating2,txt_rating3,txt_rating4,txt_rating5,txt_rating6,txt_rating7,txt_rating8,txt_rating9,txt_rating10, txt_rating11, txt_rating12;

    // Day Time Layout
    LinearLayout dayTimeLayout;
    Button btnCancel, btnSaveAsNew, btnHistory, btnClear ;
    Button btnSaveDraft, btnSave;

    // Supervision Layout
    CSpinner spinNextReviewType, spinNextReviewBy;
    EditText edtNextReviewDate, edtAssessmentDateTime, edtCompletedDateTime, edtDaySeniorDate, edtNightSeniorDate;
    ImageView imgAssessmentDate, imgCompletedDate, imgDaySeniorDate, imgNextReviewDate, imgNightSeniorDate;
    LinearLayout nextReviewLayout;

    // Selected dates
    private Calendar calSelectedAssessmentDate = null;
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
    Button addBehaviours;
    LinearLayout behavioursDynamicLayout;

    // Food Menu
    LinearLayout foodMenuLayout;
    Button foodMenuAdd;
    LinearLayout foodMenuDynamicLayout;
    FloatingActionButton foodMenuInfo;
    TextView foodMenuInfoText;

    // Anxious Rating
    LinearLayout anxiousLayout;
    ImageView bodyMapImage;

    // Daily Summary
    EditText weather;
    EditText amDetail;
    EditText noonDetail;
    EditText pmDetail;
    Spinner completedBy;
    ImageView completedByImgSign;
    ImageView completedByRemoveSign;
    FloatingActionButton completedBySign;
    TextView day;
    TextView completedDay;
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
    SDMChildren24MonitoringForm.FormDetail FormDetail;

    /**
     * Created empty here so the lists are never null before any section is added.
     */
    ArrayList<SDMChildren24MonitoringForm.MedicationGivenList> medicationGivenActionList = new ArrayList<>();
    ArrayList<SDMChildren24MonitoringForm.BehavioursTrackingList> behavioursTrackingActionList = new ArrayList<>();
    ArrayList<SDMChildren24MonitoringForm.FoodMenuList> FoodMenuActionList = new ArrayList<>();

    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isValidData()) {
                saveData(true);
            }
            // These visibility changes run on every click, independent of the validation result.
            // They leave save-as-new hidden and save and draft shown.
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressIndicator();
            // initData runs before the record id is zeroed. Whatever it loads into FormDetail is
            // kept, and the copy is then saved under a new id.
            initData();
            // Saving as new: drop the existing record id
            if (FormDetail != null) {
                FormDetail.ChildrenMonitoringFormRecordID = 0;
            }
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            hideProgressIndicator();
        }
    };

    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isValidData()) {
                // A final save happens only when validation passes. saveData's flag distinguishes
                // it from a draft save.
                saveData(false);
            }
        }
    };

    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), PCPActivity.class);
            // These extra keys are plain strings that PCPActivity reads back, so they must match
            // on both sides. theResident is passed as it stands and may still be null.
            intent.putExtra("THE_RESIDENT", theResident);
            intent.putExtra("WebMenuCode", "MN_SUICIDEASSESSMENT");
            intent.putExtra("EXTRA_ARGUMENT1", "Suicide");
            startActivity(intent);
        }
    };

    View.OnClickListener riskLegendsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            // Inflating with a null parent ignores the header root's layout params, which the
            // dialog's title area then supplies.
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
     * Clears only the three time sections, the daily summary and the sign-off fields. The
     * assessment date, next review fields and the dynamic medication, behaviour and food lists are
     * left untouched.
     */
    View.OnClickListener btnClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            // The tag and the text of each time button are cleared together, so a later read of
            // either gives no leftover value.
            earlyMorningBtnTime.setTag(null);
            earlyMorningBtnTime.setText("");
            earlyMorningDetail.setText("");
            earlyMorningYes.setChecked(false);
            earlyMorningNo.setChecked(false);
            earlyMorningHandOverBy.setSelection(0);
            earlyMorningImgHandOverSign.setTag(null);
            earlyMorningReceivedBy.setSelection(0);
            earlyMorningReferLog.setText("");

            morningActivitiesBtnTime.setTag(null);
            morningActivitiesBtnTime.setText("");
            morningActivitiesDetail.setText("");
            morningActivitiesYes.setChecked(false);
            morningActivitiesNo.setChecked(false);
            morningActivitiesHandOverBy.setSelection(0);
            morningActivitiesImgHandOverSign.setTag(null);
            morningActivitiesReceivedBy.setSelection(0);
            morningActivitiesSign.setTag(null);
            morningActivitiesReferLog.setText("");

            afterNoonBtnTime.setTag(null);
            afterNoonBtnTime.setText("");
            afterNoonDetail.setText("");
            afterNoonYes.setChecked(false);
            afterNoonNo.setChecked(false);
            afterNoonHandOverBy.setSelection(0);
            afterNoonImgHandOverSign.setTag(null);
            afterNoonReceivedBy.setSelection(0);
            afterNoonSign.setTag(null);
            afterNoonReferLog.setText("");

            weather.setText("");
            amDetail.setText("");
            noonDetail.setText("");
            pmDetail.setText("");

            completedBy.setSelection(0);
            completedByImgSign.setTag(null);
            // The calendar and its text field are reset as a pair so the stored date and the shown
            // date stay in step. The same pairing is repeated for the day and night senior dates.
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
            // The field resets above run at once on the UI thread. The 300 ms delay only keeps the
            // progress indicator visible briefly. The no-argument Handler posts to the looper of
            // the calling thread, which is the main thread inside onClick.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressIndicator();
                }
            },300);
        }
    };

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

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Android also delivers an initial onItemSelected when the spinner is first laid out,
            // so this handler can run without user input.
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The literal must stay identical to ACTIION_ASSESSMENT_DATE, because the action
            // string tells the picker result which date field it belongs to. The current calendar
            // is handed in so the picker opens on the date already chosen, or on none if it is
            // null.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_ASSESSMENT_DATE", "Assessment Date", calSelectedAssessmentDate);
        }
    };
}
