package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHChildren24MonitoringForm;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.ArrayList;
import java.util.Calendar;

public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

    /**
     * TAG is also the tag passed with every date picker this fragment opens.
     */
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";

    PatientProfile theResident = null;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;

    LayoutInflater inflater;
    View v;

    LinearLayout headerLayout;
    TextView lblLastUpdated;

    EncyrptedImageLoadHelper imageLoadHelper;
    CryptLib cryptLib;
    String loginUserBranch;

    int ChildrenMornitoringFormRecordID, DraftRecordID;
    boolean isDraft;

    int restoreScrollX = 0, restoreScrollY = 0;

    Button btnSaveDraft, btnSaveAsNew, btnSave, btnHistory, btnCancel, btnClear;

    ScrollView scrollView;

    LinearLayout dayTimeLayout, earlyMorningLayout, morningActivitiesLayout, afternoonLayout, medicationGivenLayout,
            medicationGivenBodyMapLayout, behavioursLayout, anxiousLayout, foodMenuLayout, nextReviewLayout;

    SDMChildren24MonitoringForm.FormDetail FormDetail;

    private Calendar calSelectedNextReviewDate = null;
    private Calendar calSelectedCompletedDate = null;
    private Calendar calSelectedDaySeniorDate = null;
    private Calendar calSelectedNightSeniorDate = null;

    private int COLOR_DEFAULT = 0;
    private int COLOR_LOW = 0;
    private int COLOR_MEDIUM = 0;
    private int COLOR_HIGH = 0;

    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isValidData()) {
                saveData(false);
            }
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This picker is not seeded here because initView has already set
            // calSelectedNextReviewDate.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_NEXT_REIVEW_DATE", "Next Review Date", calSelectedNextReviewDate);
        }
    };

    View.OnClickListener onCompletedDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no date picked yet, the picker opens at the current date and time.
            if (calSelectedCompletedDate == null) {
                calSelectedCompletedDate = Calendar.getInstance();
            }
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_COMPLETED_DATE", "Completed Date", calSelectedCompletedDate);
        }
    };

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

    public static Childer24hoursMonitoringFormEntryFragment2 newInstance(
            PatientProfile mResidentObj,
            ArrayList<User> UserList,
            ArrayList<UserModel> UserModelList,
            ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList,
            int ChildrenMornitoringFormRecordID
    ) {
        // Both factories use the same keys. EXTRA_ARGUMENT3 means a draft ID only when
        // EXTRA_ARGUMENT4 is true.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // THE_RESIDENT is read without a containsKey check, unlike the optional extras below. Both
        // factories always set it.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if (getArguments().containsKey("EXTRA_ARGUMENT5"))
            MealMenuList = (ArrayList<SDMChildren24MonitoringForm.MealMenuList>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        if (getArguments().containsKey("EXTRA_ARGUMENT4"))
            isDraft = (Boolean) getArguments().getSerializable("EXTRA_ARGUMENT4");
        // EXTRA_ARGUMENT3 holds either a draft ID or a saved record ID, and isDraft decides which
        // field receives it. The first newInstance never sets EXTRA_ARGUMENT4, so isDraft stays
        // false and the value becomes ChildrenMornitoringFormRecordID.
        if (isDraft) {
            if (getArguments().containsKey("EXTRA_ARGUMENT3"))
                DraftRecordID = getArguments().getInt("EXTRA_ARGUMENT3", 0);
        } else {
            if (getArguments().containsKey("EXTRA_ARGUMENT3"))
                ChildrenMornitoringFormRecordID = getArguments().getInt("EXTRA_ARGUMENT3", 0);
        }

        // loginUserBranch comes from the stored logged-in user, not from the arguments.
        UserModel ue = SharedPreferenceUtils.getUserDetails(getContext());
        loginUserBranch = ue.getUserBranchID();

        cryptLib = CryptHelper.getCryptLibObj();

        imageLoadHelper = new EncyrptedImageLoadHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        v = inflater.inflate(R.layout.children_24hrs_monitoring_entry2, container, false);

        if (getAppActionBar() != null) {
            getAppActionBar().setSubtitle("");
        }

        initView(v);

        // The detail load starts 200 ms later on the main thread, after onCreateView has returned
        // the view. It reads isDraft to pick the draft ID or the record ID.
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

    private Calendar calSelectedAssessmentDate = null;

    void initView(View rootView) {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        // The default next review is one calendar day after now, at the same time of day.
        calSelectedNextReviewDate.add(Calendar.DATE, 1);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
        // The header with the last-updated label shows only for drafts.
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

        // These starting visibilities are the draft set. bindEditData switches them once the
        // record kind is known.
        btnSaveAsNew.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);

        // The colours are read from resources each time the view is built.
        COLOR_DEFAULT = getResources().getColor(R.color.news_less_freq);
        COLOR_LOW = getResources().getColor(R.color.green);
        COLOR_MEDIUM = getResources().getColor(R.color.orange);
        COLOR_HIGH = getResources().getColor(R.color.red);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        LinearLayout customLayout = rootView.findViewById(R.id.customLayout);
        customLayout.removeAllViews();

        // The loop index fixes the on-screen order of the ten sections. The loop bound and the
        // count == 10 check below must change together, or the expandable view is set up early or
        // never.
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
            // count is i + 1, so only the last section sees 10.
            final int count = i + 1;
            // onCreateView runs on the UI thread, so runOnUiThread runs each block at once and
            // sections are added in loop order.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (childView != null) {
                        customLayout.addView(childView);
                    }
                    // A divider follows every index, even one whose section view is null.
                    customLayout.addView(inflater.inflate(R.layout.divider_horizontal, null));

                    if (count == 10) {
                        initCustomExpandableScrollView(customLayout);
                    }
                }
            });
        }
    }

    void handlePermission() {
        // All three save buttons depend on the same add permission.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
    }

    /**
     * The parameter carries whichever ID onCreate kept, draft or record. It hides the field of the
     * same name.
     */
    public void loadDetailData(boolean isRefresh, int DraftRecordID) {
        showProgressIndicator();
        WSHChildren24MonitoringForm.getInstance().loadChildren24HrsMonitoringDetail(getActivity(), this, isRefresh, theResident, DraftRecordID);
    }

    /**
     * FormDetail must already be set. The server dates here replace the defaults from initView,
     * now and one day later.
     */
    void bindEditData() {
        calSelectedAssessmentDate = CommonUtils.convertServertoClient(FormDetail.DateOfAssessment);

        calSelectedNextReviewDate = CommonUtils.convertServertoClient(FormDetail.NextReviewDate);

        // The label is written only when UpdatedDate is non-empty. Otherwise it keeps its layout
        // text.
        String drafOn = CommonFunctions.convertToString(FormDetail.UpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(drafOn)) {
            drafOn = "Drafted On " + CommonUtils.convertServerDateTimeStringToClientString(drafOn) + ", By " + getUserDisplayName(FormDetail.UpdatedBy);
            lblLastUpdated.setText(drafOn);
        }

        // A draft can still be saved, saved as a draft or cleared. A saved record only offers Save
        // As New.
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

}
