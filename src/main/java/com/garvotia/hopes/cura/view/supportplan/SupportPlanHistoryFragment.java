/*
 * Shows a resident's support plans in a dialog where two assessment dates can be picked and the
 * plans for those dates are laid out side by side. The resident profile, the plans and the user
 * list arrive as serialized fragment arguments and are read back in onCreate. onCreateDialog then
 * builds the view, fills both date spinners from the distinct assessment dates and hooks up their
 * selection listeners. A selection stores the chosen date in date1 or date2 and calls
 * generateData, which picks one plan per date and gives the two-column rows from getComparedData
 * to a SupportPlanHistoryAdapter on the list. The spinners, their listeners and dateOptions share
 * state: both spinners are bound to lists built by getAssessmentDate, and the listeners turn a
 * spinner position back into a date through dateOptions.
 */
package com.garvotia.hopes.cura.view.supportplan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dialog fragment that acts as the CSpinner listener for both date spinners, so activation of
 * either spinner comes back through onCSpinnerActivated and rebinds that spinner.
 */
public class SupportPlanHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {

    /**
     * Tag string that callers can use when showing this fragment.
     */
    public static String TAG = "SupportPlanHistoryFragment";

    ImageView ivClose;
    ListView listView;
    /**
     * Two date pickers that share one option list: the left column of the comparison follows
     * spinAssessmentDate1 and the right column follows spinAssessmentDate2.
     */
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    SupportPlanHistoryAdapter adapter;
    /**
     * Options most recently built by getAssessmentDate, sorted by
     * SortHelper.SimpleTextSortValueDescending. Both selection listeners index this list by
     * spinner position, so it must match the order of the adapters' lists.
     */
    ArrayList<SpinnerTextValueData> dateOptions;

    PatientProfile theResident;
    /**
     * Every plan for the resident, in the order it was passed in. Both the date options and the
     * plan lookup in generateData scan this list.
     */
    public ArrayList<SDMSupportPlan.SDMSupportPlanDetails> supportPlanList;
    /**
     * Users used to turn the comma-separated user ids stored in a plan into display names.
     */
    ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> userModelList;

    /**
     * Raw DateOfAssessment of the plan chosen in each spinner. Each stays null until its spinner
     * reports a selection while activated, and generateData only matches plans against a non-null
     * value.
     */
    String date1;
    String date2;

    /**
     * Builds a new fragment whose arguments hold the profile and both lists under the keys that
     * onCreate reads back. The receiver's own fields are not touched, and the caller shows the
     * returned instance.
     */
    public SupportPlanHistoryFragment newInstance(PatientProfile patientProfile
            , ArrayList<SDMSupportPlan.SDMSupportPlanDetails> mSupportPlanList
            , ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> mUserModelList) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        args.putSerializable("EXTRA_ARGUMENT1", mSupportPlanList);
        args.putSerializable("EXTRA_ARGUMENT2", mUserModelList);
        SupportPlanHistoryFragment fragment = new SupportPlanHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts and keys must match what newInstance stored. getArguments is only filled when
        // the fragment was created through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        supportPlanList = (ArrayList<SDMSupportPlan.SDMSupportPlanDetails>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        userModelList = (ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // The inflated view is handed to an AlertDialog, so it is inflated with no parent and the
        // AlertDialog becomes its container.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dview = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);
        spinAssessmentDate1 = (CSpinner) dview.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) dview.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) dview.findViewById(R.id.ivClose);
        listView = (ListView) dview.findViewById(R.id.listView);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The builder and the dialog are both marked not cancelable, and ivClose's click handler
        // dismisses this same dialog.
        alertDialogBuilder.setView(dview).setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The CSpinner listeners are set before binding so that activation callbacks reach this
        // fragment. Both bind calls fill dateOptions before attachListener runs, because the item
        // listeners read positions out of dateOptions.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        //Buttons
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });


        return alertDialog;
    }

    @Override
    public void onResume() {
        // getDialog is non-null here because onCreateDialog has already returned the AlertDialog
        // for this fragment.
        super.onResume();
        // enforce full screen width,
        // min height so only top of dialog shows
        getDialog().getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /**
     * Binds the first spinner to the current date options and marks it activated when at least one
     * date exists, before the adapter is created, so the adapter receives that flag. With no plans
     * the flag is left as it was, and the spinner gets an empty adapter.
     */
    public void bindAssessmentDate1() {

        ArrayList<SpinnerTextValueData> SpinnerTextValueDataList = getAssessmentDate();
        if (SpinnerTextValueDataList != null && SpinnerTextValueDataList.size() > 0)
            spinAssessmentDate1.isActivated = true;
        SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), SpinnerTextValueDataList, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinnerSimpleTextAdapter);
    }

    /**
     * Binds the second spinner to the same date options, but keeps whatever isActivated value the
     * spinner already has. The second spinner only becomes activated through CSpinner itself,
     * which then calls onCSpinnerActivated.
     */
    public void bindAssessmentDate2() {

        // Calling getAssessmentDate again replaces dateOptions with a freshly built list. Both
        // spinners still map positions the same way because the list is rebuilt from the same
        // supportPlanList with the same sort.
        ArrayList<SpinnerTextValueData> SpinnerTextValueDataList = getAssessmentDate();
        SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), SpinnerTextValueDataList, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinnerSimpleTextAdapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Listener for the left column. Selections are ignored while the spinner is not activated.
     * Otherwise the chosen date is stored in date1 and the whole list is rebuilt.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Stops automatic or early selection events from filling date1 before the spinner has
            // been activated.
            if (!spinAssessmentDate1.isActivated) {
                return;
            }

            // The position maps into dateOptions because the adapter was built from the same
            // sorted list. For example, with dates sorted as [D3, D2, D1], position 1 stores D2's
            // raw server value, not its display text.
            date1 = dateOptions.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Listener for the right column, the same as the left one except that it writes date2. Once
     * date2 is set, generateData shows two columns.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (!spinAssessmentDate2.isActivated) {
                return;
            }

            date2 = dateOptions.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds one spinner option per plan. The text is the client-formatted DateOfAssessment and
     * the sortValue is the raw server string, which is later matched against plans. The result is
     * sorted and kept in dateOptions. A null supportPlanList gives an empty list.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {

        dateOptions = new ArrayList<>();
        if (supportPlanList != null) {
            for (SDMSupportPlan.SDMSupportPlanDetails plan : supportPlanList) {

                SpinnerTextValueData dateValue = new SpinnerTextValueData();
                dateValue.text = CommonUtils.convertServerDateTimeStringToClientString(plan.DateOfAssessment);
                dateValue.sortValue = plan.DateOfAssessment;
                // Skips an option that is already present according to SpinnerTextValueData's
                // equals, so that plans sharing an assessment date collapse into one entry as far
                // as that equals allows.
                if (!dateOptions.contains(dateValue))
                    dateOptions.add(dateValue);
            }
        }

        Collections.sort(dateOptions, new SortHelper.SimpleTextSortValueDescending());
        return dateOptions;
    }

    /**
     * Finds, for each selected date, the first plan in supportPlanList whose DateOfAssessment
     * equals it, so each list holds zero or one plan. It then builds a new adapter from the
     * compared rows and replaces the list's adapter. Example: if date1 = D2 and two plans carry
     * D2, only the earlier one in supportPlanList is shown.
     */
    public void generateData() {

        ArrayList<SDMSupportPlan.SDMSupportPlanDetails> dateSupportPlanList1 = new ArrayList<>();
        ArrayList<SDMSupportPlan.SDMSupportPlanDetails> dateSupportPlanList2 = new ArrayList<>();

        for (SDMSupportPlan.SDMSupportPlanDetails supportPlan : supportPlanList) {

            if (date1 != null) {
                if (date1.equals(supportPlan.DateOfAssessment)) {
                    dateSupportPlanList1.add(supportPlan);
                    // The break keeps only the first match, which limits the comparison to one
                    // plan per date.
                    break;
                }
            }
        }

        for (SDMSupportPlan.SDMSupportPlanDetails supportPlan : supportPlanList) {

            if (date2 != null) {
                if (date2.equals(supportPlan.DateOfAssessment)) {
                    dateSupportPlanList2.add(supportPlan);
                    break;
                }
            }
        }

        // Compare mode is on only when a plan was found for the second date, so a first-date-only
        // selection is shown without a second column of values.
        boolean isComapare = (dateSupportPlanList2.size() > 0) ? true : false;

        adapter = new SupportPlanHistoryAdapter(getContext(),
                getComparedData(dateSupportPlanList1, dateSupportPlanList2),
                isComapare);
        listView.setAdapter(adapter);
    }

    /**
     * Produces the list rows for up to two plans. For each index it resets every field to "" or
     * false, copies the fields of whichever plan exists at that index, and emits 58 rows: 4 header
     * rows, a blank, then six sections (title plus 7 rows each) separated by blank rows. A null
     * list argument gives an empty result.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMSupportPlan.SDMSupportPlanDetails> dateSupportPlanList1, ArrayList<SDMSupportPlan.SDMSupportPlanDetails> dateSupportPlanList2) {

        String mAssessmentDate1;
        String mLifeInMovement1;
        String mLifeInFuture1;
        String mWantToChange1;
        String mHomeWantToAchieve1;
        String mHomeHowToDo1;
        String mHomeWho1;
        String mHomeWhen1;
        String mHomeAchieved1;
        String mHomeNext1;
        boolean mHomeIsAchieved1;
        String mPhysicalWantToAchieve1;
        String mPhysicalHowToDo1;
        String mPhysicalWho1;
        String mPhysicalWhen1;
        String mPhysicalAchieved1;
        String mPhysicalNext1;
        boolean mPhysicalIsAchieved1;
        String mAbuseWantToAchieve1;
        String mAbuseHowToDo1;
        String mAbuseWho1;
        String mAbuseWhen1;
        String mAbuseAchieved1;
        String mAbuseNext1;
        boolean mAbuseIsAchieved1;
        String mSafeWantToAchieve1;
        String mSafeHowToDo1;
        String mSafeWho1;
        String mSafeWhen1;
        String mSafeAchieved1;
        String mSafeNext1;
        boolean mSafeIsAchieved1;
        String mAspirateWantToAchieve1;
        String mAspirateHowToDo1;
        String mAspirateWho1;
        String mAspirateWhen1;
        String mAspirateAchieved1;
        String mAspirateNext1;
        boolean mAspirateIsAchieved1;
        String mHealthWantToAchieve1;
        String mHealthHowToDo1;
        String mHealthWho1;
        String mHealthWhen1;
        String mHealthAchieved1;
        String mHealthNext1;
        boolean mHealthIsAchieved1;

        String mAssessmentDate2;
        String mLifeInMovement2;
        String mLifeInFuture2;
        String mWantToChange2;
        String mHomeWantToAchieve2;
        String mHomeHowToDo2;
        String mHomeWho2;
        String mHomeWhen2;
        String mHomeAchieved2;
        String mHomeNext2;
        boolean mHomeIsAchieved2;
        String mPhysicalWantToAchieve2;
        String mPhysicalHowToDo2;
        String mPhysicalWho2;
        String mPhysicalWhen2;
        String mPhysicalAchieved2;
        String mPhysicalNext2;
        boolean mPhysicalIsAchieved2;
        String mAbuseWantToAchieve2;
        String mAbuseHowToDo2;
        String mAbuseWho2;
        String mAbuseWhen2;
        String mAbuseAchieved2;
        String mAbuseNext2;
        boolean mAbuseIsAchieved2;
        String mSafeWantToAchieve2;
        String mSafeHowToDo2;
        String mSafeWho2;
        String mSafeWhen2;
        String mSafeAchieved2;
        String mSafeNext2;
        boolean mSafeIsAchieved2;
        String mAspirateWantToAchieve2;
        String mAspirateHowToDo2;
        String mAspirateWho2;
        String mAspirateWhen2;
        String mAspirateAchieved2;
        String mAspirateNext2;
        boolean mAspirateIsAchieved2;
        String mHealthWantToAchieve2;
        String mHealthHowToDo2;
        String mHealthWho2;
        String mHealthWhen2;
        String mHealthAchieved2;
        String mHealthNext2;
        boolean mHealthIsAchieved2;

        ArrayList<SimpleListViewData> data = new ArrayList<>();

        if (dateSupportPlanList1 == null || dateSupportPlanList2 == null)
            return data;

        int size1 = dateSupportPlanList1.size();
        int size2 = dateSupportPlanList2.size();
        // The loop runs over the longer list. For example, with size1 = 1 and size2 = 0 it runs
        // once and the second side keeps its reset values.
        int size = 0;

        if (size1 > size2)
            size = size1;
        else
            size = size2;

        for (int i = 0; i < size; i++) {

            // The values are reset on every pass, so a side with no plan at this index shows ""
            // text and "No" for is_achieved, instead of the previous plan's values.
            mAssessmentDate1 = "";
            mLifeInMovement1 = "";
            mLifeInFuture1 = "";
            mWantToChange1 = "";
            mHomeWantToAchieve1 = "";
            mHomeHowToDo1 = "";
            mHomeWho1 = "";
            mHomeWhen1 = "";
            mHomeAchieved1 = "";
            mHomeNext1 = "";
            mHomeIsAchieved1 = false;

            mPhysicalWantToAchieve1 = "";
            mPhysicalHowToDo1 = "";
            mPhysicalWho1 = "";
            mPhysicalWhen1 = "";
            mPhysicalAchieved1 = "";
            mPhysicalNext1 = "";
            mPhysicalIsAchieved1 = false;
            mAbuseWantToAchieve1 = "";
            mAbuseHowToDo1 = "";
            mAbuseWho1 = "";
            mAbuseWhen1 = "";
            mAbuseAchieved1 = "";
            mAbuseNext1 = "";
            mAbuseIsAchieved1 = false;
            mSafeWantToAchieve1 = "";
            mSafeHowToDo1 = "";
            mSafeWho1 = "";
            mSafeWhen1 = "";
            mSafeAchieved1 = "";
            mSafeNext1 = "";
            mSafeIsAchieved1 = false;
            mAspirateWantToAchieve1 = "";
            mAspirateHowToDo1 = "";
            mAspirateWho1 = "";
            mAspirateWhen1 = "";
            mAspirateAchieved1 = "";
            mAspirateNext1 = "";
            mAspirateIsAchieved1 = false;
            mHealthWantToAchieve1 = "";
            mHealthHowToDo1 = "";
            mHealthWho1 = "";
            mHealthWhen1 = "";
            mHealthAchieved1 = "";
            mHealthNext1 = "";
            mHealthIsAchieved1 = false;

            if (size1 > i) {
                // Dates and "when" fields are converted to client format through CommonUtils, text
                // fields are copied as they are, and "who" fields are resolved to names through
                // getUserDisplayNames.
                mAssessmentDate1 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList1.get(i).DateOfAssessment);
                mLifeInMovement1 = dateSupportPlanList1.get(i).LifeInMovement;
                mLifeInFuture1 = dateSupportPlanList1.get(i).LifeInFuture;
                mWantToChange1 = dateSupportPlanList1.get(i).WantToChange;
                mHomeWantToAchieve1 = dateSupportPlanList1.get(i).HomeOCWantToAchieve;
                mHomeHowToDo1 = dateSupportPlanList1.get(i).HomeOCHowtodo;
                // The plan's HomeUser value chooses how HomeOCWho is read: either as literal names
                // or as comma-separated user ids.
                mHomeWho1 = getUserDisplayNames(dateSupportPlanList1.get(i).HomeUser, dateSupportPlanList1.get(i).HomeOCWho);
                mHomeWhen1 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList1.get(i).HomeOCWhen);
                mHomeAchieved1 = dateSupportPlanList1.get(i).HomeOCAchieved;
                mHomeNext1 = dateSupportPlanList1.get(i).HomeOCNext;
                mHomeIsAchieved1 = dateSupportPlanList1.get(i).HomeOCIsAchieved;

                mPhysicalWantToAchieve1 = dateSupportPlanList1.get(i).PhysicalOCWantToAchieve;
                mPhysicalHowToDo1 = dateSupportPlanList1.get(i).PhysicalOCHowtodo;
                mPhysicalWho1 = getUserDisplayNames(dateSupportPlanList1.get(i).PhysicalUser, dateSupportPlanList1.get(i).PhysicalOCWho);
                mPhysicalWhen1 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList1.get(i).PhysicalOCWhen);
                mPhysicalAchieved1 = dateSupportPlanList1.get(i).PhysicalOCAchieved;
                mPhysicalNext1 = dateSupportPlanList1.get(i).PhysicalOCNext;
                mPhysicalIsAchieved1 = dateSupportPlanList1.get(i).PhysicalOCIsAchieved;

                mAbuseWantToAchieve1 = dateSupportPlanList1.get(i).AbuseOCWantToAchieve;
                mAbuseHowToDo1 = dateSupportPlanList1.get(i).AbuseOCHowtodo;
                mAbuseWho1 = getUserDisplayNames(dateSupportPlanList1.get(i).AbuseUser, dateSupportPlanList1.get(i).AbuseOCWho);
                mAbuseWhen1 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList1.get(i).AbuseOCWhen);
                mAbuseAchieved1 = dateSupportPlanList1.get(i).AbuseOCAchieved;
                mAbuseNext1 = dateSupportPlanList1.get(i).AbuseOCNext;
                mAbuseIsAchieved1 = dateSupportPlanList1.get(i).AbuseOCIsAchieved;

                mSafeWantToAchieve1 = dateSupportPlanList1.get(i).SafeOCWantToAchieve;
                // The how-to-do text for the Safe section comes from the field
                // SafeOCSafeOCSafeOCHowtodo.
                mSafeHowToDo1 = dateSupportPlanList1.get(i).SafeOCSafeOCSafeOCHowtodo;
                mSafeWho1 = getUserDisplayNames(dateSupportPlanList1.get(i).SafeUser, dateSupportPlanList1.get(i).SafeOCWho);
                mSafeWhen1 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList1.get(i).SafeOCWhen);
                mSafeAchieved1 = dateSupportPlanList1.get(i).SafeOCAchieved;
                mSafeNext1 = dateSupportPlanList1.get(i).SafeOCNext;
                mSafeIsAchieved1 = dateSupportPlanList1.get(i).SafeOCIsAchieved;

                mAspirateWantToAchieve1 = dateSupportPlanList1.get(i).AspirateOCWantToAchieve;
                mAspirateHowToDo1 = dateSupportPlanList1.get(i).AspirateOCHowtodo;
                // The Aspirate section takes its user mode from AspirationUser and its ids from
                // AspirateOCWho.
                mAspirateWho1 = getUserDisplayNames(dateSupportPlanList1.get(i).AspirationUser, dateSupportPlanList1.get(i).AspirateOCWho);
                mAspirateWhen1 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList1.get(i).AspirateOCWhen);
                mAspirateAchieved1 = dateSupportPlanList1.get(i).AspirateOCAchieved;
                mAspirateNext1 = dateSupportPlanList1.get(i).AspirateOCNext;
                mAspirateIsAchieved1 = dateSupportPlanList1.get(i).AspirateOCIsAchieved;

                mHealthWantToAchieve1 = dateSupportPlanList1.get(i).HealthOCWantToAchieve;
                mHealthHowToDo1 = dateSupportPlanList1.get(i).HealthOCHowtodo;
                mHealthWho1 = getUserDisplayNames(dateSupportPlanList1.get(i).HealthUser, dateSupportPlanList1.get(i).HealthOCWho);
                mHealthWhen1 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList1.get(i).HealthOCWhen);
                mHealthAchieved1 = dateSupportPlanList1.get(i).HealthOCAchieved;
                mHealthNext1 = dateSupportPlanList1.get(i).HealthOCNext;
                mHealthIsAchieved1 = dateSupportPlanList1.get(i).HealthOCIsAchieved;
            }

            // Same reset-then-copy pattern for the second plan, so each column is filled
            // independently of the other.
            mAssessmentDate2 = "";
            mLifeInMovement2 = "";
            mLifeInFuture2 = "";
            mWantToChange2 = "";
            mHomeWantToAchieve2 = "";
            mHomeHowToDo2 = "";
            mHomeWho2 = "";
            mHomeWhen2 = "";
            mHomeAchieved2 = "";
            mHomeNext2 = "";
            mHomeIsAchieved2 = false;

            mPhysicalWantToAchieve2 = "";
            mPhysicalHowToDo2 = "";
            mPhysicalWho2 = "";
            mPhysicalWhen2 = "";
            mPhysicalAchieved2 = "";
            mPhysicalNext2 = "";
            mPhysicalIsAchieved2 = false;
            mAbuseWantToAchieve2 = "";
            mAbuseHowToDo2 = "";
            mAbuseWho2 = "";
            mAbuseWhen2 = "";
            mAbuseAchieved2 = "";
            mAbuseNext2 = "";
            mAbuseIsAchieved2 = false;
            mSafeWantToAchieve2 = "";
            mSafeHowToDo2 = "";
            mSafeWho2 = "";
            mSafeWhen2 = "";
            mSafeAchieved2 = "";
            mSafeNext2 = "";
            mSafeIsAchieved2 = false;
            mAspirateWantToAchieve2 = "";
            mAspirateHowToDo2 = "";
            mAspirateWho2 = "";
            mAspirateWhen2 = "";
            mAspirateAchieved2 = "";
            mAspirateNext2 = "";
            mAspirateIsAchieved2 = false;
            mHealthWantToAchieve2 = "";
            mHealthHowToDo2 = "";
            mHealthWho2 = "";
            mHealthWhen2 = "";
            mHealthAchieved2 = "";
            mHealthNext2 = "";
            mHealthIsAchieved2 = false;

            if (size2 > i) {
                mAssessmentDate2 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList2.get(i).DateOfAssessment);
                mLifeInMovement2 = dateSupportPlanList2.get(i).LifeInMovement;
                mLifeInFuture2 = dateSupportPlanList2.get(i).LifeInFuture;
                mWantToChange2 = dateSupportPlanList2.get(i).WantToChange;
                mHomeWantToAchieve2 = dateSupportPlanList2.get(i).HomeOCWantToAchieve;
                mHomeHowToDo2 = dateSupportPlanList2.get(i).HomeOCHowtodo;
                mHomeWho2 = getUserDisplayNames(dateSupportPlanList2.get(i).HomeUser, dateSupportPlanList2.get(i).HomeOCWho);
                mHomeWhen2 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList2.get(i).HomeOCWhen);
                mHomeAchieved2 = dateSupportPlanList2.get(i).HomeOCAchieved;
                mHomeNext2 = dateSupportPlanList2.get(i).HomeOCNext;
                mHomeIsAchieved2 = dateSupportPlanList2.get(i).HomeOCIsAchieved;

                mPhysicalWantToAchieve2 = dateSupportPlanList2.get(i).PhysicalOCWantToAchieve;
                mPhysicalHowToDo2 = dateSupportPlanList2.get(i).PhysicalOCHowtodo;
                mPhysicalWho2 = getUserDisplayNames(dateSupportPlanList2.get(i).PhysicalUser, dateSupportPlanList2.get(i).PhysicalOCWho);
                mPhysicalWhen2 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList2.get(i).PhysicalOCWhen);
                mPhysicalAchieved2 = dateSupportPlanList2.get(i).PhysicalOCAchieved;
                mPhysicalNext2 = dateSupportPlanList2.get(i).PhysicalOCNext;
                mPhysicalIsAchieved2 = dateSupportPlanList2.get(i).PhysicalOCIsAchieved;

                mAbuseWantToAchieve2 = dateSupportPlanList2.get(i).AbuseOCWantToAchieve;
                mAbuseHowToDo2 = dateSupportPlanList2.get(i).AbuseOCHowtodo;
                mAbuseWho2 = getUserDisplayNames(dateSupportPlanList2.get(i).AbuseUser, dateSupportPlanList2.get(i).AbuseOCWho);
                mAbuseWhen2 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList2.get(i).AbuseOCWhen);
                mAbuseAchieved2 = dateSupportPlanList2.get(i).AbuseOCAchieved;
                mAbuseNext2 = dateSupportPlanList2.get(i).AbuseOCNext;
                mAbuseIsAchieved2 = dateSupportPlanList2.get(i).AbuseOCIsAchieved;

                mSafeWantToAchieve2 = dateSupportPlanList2.get(i).SafeOCWantToAchieve;
                mSafeHowToDo2 = dateSupportPlanList2.get(i).SafeOCSafeOCSafeOCHowtodo;
                mSafeWho2 = getUserDisplayNames(dateSupportPlanList2.get(i).SafeUser, dateSupportPlanList2.get(i).SafeOCWho);
                mSafeWhen2 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList2.get(i).SafeOCWhen);
                mSafeAchieved2 = dateSupportPlanList2.get(i).SafeOCAchieved;
                mSafeNext2 = dateSupportPlanList2.get(i).SafeOCNext;
                mSafeIsAchieved2 = dateSupportPlanList2.get(i).SafeOCIsAchieved;

                mAspirateWantToAchieve2 = dateSupportPlanList2.get(i).AspirateOCWantToAchieve;
                mAspirateHowToDo2 = dateSupportPlanList2.get(i).AspirateOCHowtodo;
                mAspirateWho2 = getUserDisplayNames(dateSupportPlanList2.get(i).AspirationUser, dateSupportPlanList2.get(i).AspirateOCWho);
                mAspirateWhen2 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList2.get(i).AspirateOCWhen);
                mAspirateAchieved2 = dateSupportPlanList2.get(i).AspirateOCAchieved;
                mAspirateNext2 = dateSupportPlanList2.get(i).AspirateOCNext;
                mAspirateIsAchieved2 = dateSupportPlanList2.get(i).AspirateOCIsAchieved;

                mHealthWantToAchieve2 = dateSupportPlanList2.get(i).HealthOCWantToAchieve;
                mHealthHowToDo2 = dateSupportPlanList2.get(i).HealthOCHowtodo;
                mHealthWho2 = getUserDisplayNames(dateSupportPlanList2.get(i).HealthUser, dateSupportPlanList2.get(i).HealthOCWho);
                mHealthWhen2 = CommonUtils.convertServerDateTimeStringToClientString(dateSupportPlanList2.get(i).HealthOCWhen);
                mHealthAchieved2 = dateSupportPlanList2.get(i).HealthOCAchieved;
                mHealthNext2 = dateSupportPlanList2.get(i).HealthOCNext;
                mHealthIsAchieved2 = dateSupportPlanList2.get(i).HealthOCIsAchieved;
            }

            // Each row pairs a label string resource with the first and second plan's value for
            // that field.
            SimpleListViewData itemRowAssessmentDate = new SimpleListViewData
                    (R.string.assessment_date, mAssessmentDate1, mAssessmentDate2);
            SimpleListViewData itemRowLifeInMovement = new SimpleListViewData
                    (R.string.sub_title_life_in_movement, mLifeInMovement1, mLifeInMovement2);
            SimpleListViewData itemRowLifeInFuture = new SimpleListViewData
                    (R.string.sub_title_life_in_future, mLifeInFuture1, mLifeInFuture2);
            SimpleListViewData itemRowWantToChange = new SimpleListViewData
                    (R.string.sub_title_want_to_change, mWantToChange1, mWantToChange2);

            SimpleListViewData itemRowHomeWantToAchieve = new SimpleListViewData
                    (R.string.want_to_achieve, mHomeWantToAchieve1, mHomeWantToAchieve2);
            SimpleListViewData itemRowHomeHowToDo = new SimpleListViewData
                    (R.string.how_to_do, mHomeHowToDo1, mHomeHowToDo2);
            SimpleListViewData itemRowHomeWho = new SimpleListViewData
                    (R.string.who, mHomeWho1, mHomeWho2);
            SimpleListViewData itemRowHomeWhen = new SimpleListViewData
                    (R.string.when, mHomeWhen1, mHomeWhen2);
            SimpleListViewData itemRowHomeAchieved = new SimpleListViewData
                    (R.string.achieved, mHomeAchieved1, mHomeAchieved2);
            SimpleListViewData itemRowHomeNext = new SimpleListViewData
                    (R.string.next, mHomeNext1, mHomeNext2);
            // Boolean fields are turned into "Yes"/"No" text, so the adapter only ever receives
            // strings.
            SimpleListViewData itemRowHomeIsAchieved = new SimpleListViewData
                    (R.string.is_achieved, convertBoolean(mHomeIsAchieved1), convertBoolean(mHomeIsAchieved2));

            SimpleListViewData itemRowPhysicalWantToAchieve = new SimpleListViewData
                    (R.string.want_to_achieve, mPhysicalWantToAchieve1, mPhysicalWantToAchieve2);
            SimpleListViewData itemRowPhysicalHowToDo = new SimpleListViewData
                    (R.string.how_to_do, mPhysicalHowToDo1, mPhysicalHowToDo2);
            SimpleListViewData itemRowPhysicalWho = new SimpleListViewData
                    (R.string.who, mPhysicalWho1, mPhysicalWho2);
            SimpleListViewData itemRowPhysicalWhen = new SimpleListViewData
                    (R.string.when, mPhysicalWhen1, mPhysicalWhen2);
            SimpleListViewData itemRowPhysicalAchieved = new SimpleListViewData
                    (R.string.achieved, mPhysicalAchieved1, mPhysicalAchieved2);
            SimpleListViewData itemRowPhysicalNext = new SimpleListViewData
                    (R.string.next, mPhysicalNext1, mPhysicalNext2);
            SimpleListViewData itemRowPhysicalIsAchieved = new SimpleListViewData
                    (R.string.is_achieved, convertBoolean(mPhysicalIsAchieved1), convertBoolean(mPhysicalIsAchieved2));

            SimpleListViewData itemRowAbuseWantToAchieve = new SimpleListViewData
                    (R.string.want_to_achieve, mAbuseWantToAchieve1, mAbuseWantToAchieve2);
            SimpleListViewData itemRowAbuseHowToDo = new SimpleListViewData
                    (R.string.how_to_do, mAbuseHowToDo1, mAbuseHowToDo2);
            SimpleListViewData itemRowAbuseWho = new SimpleListViewData
                    (R.string.who, mAbuseWho1, mAbuseWho2);
            SimpleListViewData itemRowAbuseWhen = new SimpleListViewData
                    (R.string.when, mAbuseWhen1, mAbuseWhen2);
            SimpleListViewData itemRowAbuseAchieved = new SimpleListViewData
                    (R.string.achieved, mAbuseAchieved1, mAbuseAchieved2);
            SimpleListViewData itemRowAbuseNext = new SimpleListViewData
                    (R.string.next, mAbuseNext1, mAbuseNext2);
            SimpleListViewData itemRowAbuseIsAchieved = new SimpleListViewData
                    (R.string.is_achieved, convertBoolean(mAbuseIsAchieved1), convertBoolean(mAbuseIsAchieved2));

            SimpleListViewData itemRowSafeWantToAchieve = new SimpleListViewData
                    (R.string.want_to_achieve, mSafeWantToAchieve1, mSafeWantToAchieve2);
            SimpleListViewData itemRowSafeHowToDo = new SimpleListViewData
                    (R.string.how_to_do, mSafeHowToDo1, mSafeHowToDo2);
            SimpleListViewData itemRowSafeWho = new SimpleListViewData
                    (R.string.who, mSafeWho1, mSafeWho2);
            SimpleListViewData itemRowSafeWhen = new SimpleListViewData
                    (R.string.when, mSafeWhen1, mSafeWhen2);
            SimpleListViewData itemRowSafeAchieved = new SimpleListViewData
                    (R.string.achieved, mSafeAchieved1, mSafeAchieved2);
            SimpleListViewData itemRowSafeNext = new SimpleListViewData
                    (R.string.next, mSafeNext1, mSafeNext2);
            SimpleListViewData itemRowSafeIsAchieved = new SimpleListViewData
                    (R.string.is_achieved, convertBoolean(mSafeIsAchieved1), convertBoolean(mSafeIsAchieved2));

            SimpleListViewData itemRowAspirateWantToAchieve = new SimpleListViewData
                    (R.string.want_to_achieve, mAspirateWantToAchieve1, mAspirateWantToAchieve2);
            SimpleListViewData itemRowAspirateHowToDo = new SimpleListViewData
                    (R.string.how_to_do, mAspirateHowToDo1, mAspirateHowToDo2);
            SimpleListViewData itemRowAspirateWho = new SimpleListViewData
                    (R.string.who, mAspirateWho1, mAspirateWho2);
            SimpleListViewData itemRowAspirateWhen = new SimpleListViewData
                    (R.string.when, mAspirateWhen1, mAspirateWhen2);
            SimpleListViewData itemRowAspirateAchieved = new SimpleListViewData
                    (R.string.achieved, mAspirateAchieved1, mAspirateAchieved2);
            SimpleListViewData itemRowAspirateNext = new SimpleListViewData
                    (R.string.next, mAspirateNext1, mAspirateNext2);
            SimpleListViewData itemRowAspirateIsAchieved = new SimpleListViewData
                    (R.string.is_achieved, convertBoolean(mAspirateIsAchieved1), convertBoolean(mAspirateIsAchieved2));

            SimpleListViewData itemRowHealthWantToAchieve = new SimpleListViewData
                    (R.string.want_to_achieve, mHealthWantToAchieve1, mHealthWantToAchieve2);
            SimpleListViewData itemRowHealthHowToDo = new SimpleListViewData
                    (R.string.how_to_do, mHealthHowToDo1, mHealthHowToDo2);
            SimpleListViewData itemRowHealthWho = new SimpleListViewData
                    (R.string.who, mHealthWho1, mHealthWho2);
            SimpleListViewData itemRowHealthWhen = new SimpleListViewData
                    (R.string.when, mHealthWhen1, mHealthWhen2);
            // The Health section's achieved row is labelled with R.string.spirutual_fullfillment,
            // while every other section uses R.string.achieved.
            SimpleListViewData itemRowHealthAchieved = new SimpleListViewData
                    (R.string.spirutual_fullfillment, mHealthAchieved1, mHealthAchieved2);
            SimpleListViewData itemRowHealthNext = new SimpleListViewData
                    (R.string.next, mHealthNext1, mHealthNext2);
            SimpleListViewData itemRowHealthIsAchieved = new SimpleListViewData
                    (R.string.is_achieved, convertBoolean(mHealthIsAchieved1), convertBoolean(mHealthIsAchieved2));

            // Section title rows carry only a label, with empty values on both sides.
            SimpleListViewData titleHome = new SimpleListViewData
                    (R.string.title_home_oc, "", "");
            SimpleListViewData titlePhysical = new SimpleListViewData
                    (R.string.title_physical_oc, "", "");
            SimpleListViewData titleAbuse = new SimpleListViewData
                    (R.string.title_abuse_oc, "", "");
            SimpleListViewData titleSafe = new SimpleListViewData
                    (R.string.title_safe_oc, "", "");
            SimpleListViewData titleAspiration = new SimpleListViewData
                    (R.string.title_aspiration_oc, "", "");
            SimpleListViewData titleHealth = new SimpleListViewData
                    (R.string.title_health_oc, "", "");

            // A single blank row instance is built here and added six times as the spacer between
            // groups.
            SimpleListViewData rowBlank = new SimpleListViewData
                    ("", "", "");

            // Rows are added in this fixed order: general fields, Home, Safe, Aspiration, Health,
            // Physical, Abuse. This differs from the order in which the values were read above.
            data.add(itemRowAssessmentDate);
            data.add(itemRowLifeInMovement);
            data.add(itemRowLifeInFuture);
            data.add(itemRowWantToChange);

            data.add(rowBlank);

            data.add(titleHome);
            data.add(itemRowHomeWantToAchieve);
            data.add(itemRowHomeHowToDo);
            data.add(itemRowHomeWho);
            data.add(itemRowHomeWhen);
            data.add(itemRowHomeAchieved);
            data.add(itemRowHomeNext);
            data.add(itemRowHomeIsAchieved);

            data.add(rowBlank);

            data.add(titleSafe);
            data.add(itemRowSafeWantToAchieve);
            data.add(itemRowSafeHowToDo);
            data.add(itemRowSafeWho);
            data.add(itemRowSafeWhen);
            data.add(itemRowSafeAchieved);
            data.add(itemRowSafeNext);
            data.add(itemRowSafeIsAchieved);

            data.add(rowBlank);

            data.add(titleAspiration);
            data.add(itemRowAspirateWantToAchieve);
            data.add(itemRowAspirateHowToDo);
            data.add(itemRowAspirateWho);
            data.add(itemRowAspirateWhen);
            data.add(itemRowAspirateAchieved);
            data.add(itemRowAspirateNext);
            data.add(itemRowAspirateIsAchieved);

            data.add(rowBlank);

            data.add(titleHealth);
            data.add(itemRowHealthWantToAchieve);
            data.add(itemRowHealthHowToDo);
            data.add(itemRowHealthWho);
            data.add(itemRowHealthWhen);
            data.add(itemRowHealthAchieved);
            data.add(itemRowHealthNext);
            data.add(itemRowHealthIsAchieved);

            data.add(rowBlank);

            data.add(titlePhysical);
            data.add(itemRowPhysicalWantToAchieve);
            data.add(itemRowPhysicalHowToDo);
            data.add(itemRowPhysicalWho);
            data.add(itemRowPhysicalWhen);
            data.add(itemRowPhysicalAchieved);
            data.add(itemRowPhysicalNext);
            data.add(itemRowPhysicalIsAchieved);

            data.add(rowBlank);

            data.add(titleAbuse);
            data.add(itemRowAbuseWantToAchieve);
            data.add(itemRowAbuseHowToDo);
            data.add(itemRowAbuseWho);
            data.add(itemRowAbuseWhen);
            data.add(itemRowAbuseAchieved);
            data.add(itemRowAbuseNext);
            data.add(itemRowAbuseIsAchieved);
        }

        return data;
    }

    /**
     * Turns a plan's "who" field into display text. If userIds is "O" (ignoring case), userNames
     * is returned as typed. Otherwise userNames is read as comma-separated user ids, and each
     * matching user contributes its display name, or its Username when the display name is empty,
     * followed by a comma.
     */
    String getUserDisplayNames(String userIds, String userNames) {

        if ("O".equalsIgnoreCase(userIds)) {

            return userNames;
        } else {

            if (TextUtils.isEmpty(userNames))
                return "";
            else {

                try {
                    // The result follows userModelList order, not id order, and ends with a comma.
                    // Example: ids "3,7" with users listed as 7 (display name "X") then 3 (empty
                    // display name, username "y") give "X,y,".
                    String[] userIdsArray = userNames.split(",");
                    StringBuilder userStringBuilder = new StringBuilder();
                    for (Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel userModel : userModelList) {

                        for (String userId : userIdsArray) {

                            // Integer.valueOf throws on any token that is not a plain integer, for
                            // example " 7" with a space. The catch below then returns "" for the
                            // whole field.
                            if (userModel.UserID == Integer.valueOf(userId)) {
                                userStringBuilder.append(TextUtils.isEmpty(userModel.UserDisplayName) ? userModel.Username : userModel.UserDisplayName);
                                userStringBuilder.append(",");
                            }
                        }
                    }
                    return userStringBuilder.toString();
                } catch (Exception ex) {
                    return "";
                }
            }

        }
    }

    /**
     * Looks up a single user id and returns the first matching user's display name, falling back
     * to Username when the display name is empty. Returns "" when no user matches.
     */
    String getUserDisplayNames(int userId) {

        for (int i = 0; i < userModelList.size(); i++) {

            Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel userModel = userModelList.get(i);
            if (userId == userModel.UserID) {
                return TextUtils.isEmpty(userModel.UserDisplayName) ? userModel.Username : userModel.UserDisplayName;
            }
        }
        return "";
    }

    /**
     * Called by a CSpinner when it becomes activated. Rebinding rebuilds dateOptions and gives the
     * spinner a new adapter that carries its current isActivated flag.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Turns the is_achieved flags into display text. A side with no plan keeps false and so shows
     * "No".
     */
    public String convertBoolean(boolean val) {
        return val ? "Yes" : "No";
    }
}
