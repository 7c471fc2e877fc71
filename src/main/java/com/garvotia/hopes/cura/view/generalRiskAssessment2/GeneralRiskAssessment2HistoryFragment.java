/*
 * Shows a dialog that lets the user pick two assessment dates from a resident's general risk
 * assessment records and lists the two matching records field by field, side by side. newInstance
 * packs the arguments and onCreate unpacks them. onCreateDialog then builds both date spinners
 * from the same date list, and a selection in an activated spinner stores its raw date and calls
 * generateData. generateData finds the form for each date, getComparedData turns the pair into
 * labelled two-column rows, and the lookup helpers turn IDs into names. The names come from the
 * unpacked reference lists, the user list and a staff list held statically by the main list
 * fragment.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the CSpinnerListener of both date spinners, so a spinner that becomes activated is
 * rebound through onCSpinnerActivated.
 */
public class GeneralRiskAssessment2HistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG = "GeneralRiskAssessment2HistoryFragment";
    //////// Views ///////////////////////
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    /**
     * Close icon. The dialog turns off cancelling by the back key and by touches outside, so this
     * icon's click handler is the user's way to close it.
     */
    ImageView ivClose;
    ListView listView;
    /**
     * Replaced by a new adapter on every generateData call, so the list always shows only the
     * latest pair of dates.
     */
    GeneralRiskAssessment2HistoryAdapter adapter;
    ///////////////////////////////////////
    ///////// Extras ////////////////////
    PatientProfile theResident;

    /**
     * Packs the resident, the forms, the three lookup lists and the user list as Serializable
     * arguments under fixed keys, which onCreate reads back, so both places must use the same
     * keys. It returns a new fragment, not the instance it is called on.
     */
    public GeneralRiskAssessment2HistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> list, ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> riskCategoryList, ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> hazardLevelList, ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> likelihoodList, ArrayList<UserModel> userModelList) {
        Bundle args = new Bundle();

        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", list);
        args.putSerializable("EXTRA_ARGUMENT2", riskCategoryList);
        args.putSerializable("EXTRA_ARGUMENT3", hazardLevelList);
        args.putSerializable("EXTRA_ARGUMENT4", likelihoodList);
        args.putSerializable("EXTRA_ARGUMENT5", userModelList);
        GeneralRiskAssessment2HistoryFragment fragment = new GeneralRiskAssessment2HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ////////////////////////////
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    /**
     * Lookup lists from the arguments: getCategoryName, getHazardName and getLikelihoodName map an
     * int ID to a display name through these, and any list left null makes its lookup return an
     * empty string.
     */
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    public ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList;
    public ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList;
    /**
     * Users searched by getUserName when resolving the "next review by" IDs.
     */
    ArrayList<UserModel> userModelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resident is read without a containsKey check, while each list is read only if its
        // key exists, so an absent list just leaves its field null. The fragment must have
        // arguments set, as newInstance does.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
            GeneralRiskAssessment2List = (ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
            RiskCategoryList = (ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT3")) {
            HazadLevelList = (ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT4")) {
            LikelihoodList = (ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail>) getArguments().getSerializable("EXTRA_ARGUMENT4");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT5")) {
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        }


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog built below takes the view as its
        // content.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);
        spinAssessmentDate1 = view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = view.findViewById(R.id.spinAssessmentDate2);
        ivClose = view.findViewById(R.id.ivClose);
        listView = view.findViewById(R.id.listView);
        TextView title = view.findViewById(androidx.media.R.id.title);
        title.setText(R.string.label_general_risk_assessment_2_history);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Back key and outside touches do not cancel the dialog; only the close icon handler below
        // dismisses it from this code.
        alertDialogBuilder.setView(view).setCancelable(false);
        final AlertDialog alertdialog = alertDialogBuilder.create();
        alertdialog.setCanceledOnTouchOutside(false);


        // Registers this fragment so that activating either spinner calls onCSpinnerActivated.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        // Fetched before the spinners are bound and their listeners attached, so it is ready for
        // getStaffName by the time a selection builds the comparison rows.
        cryptLib = CryptHelper.getCryptLibObj();
        bindAssessmentDate1();
        bindAssessmentDate2();
        // Attached after both bind calls, so the shared arr field that the listeners index into is
        // already filled.
        attachListener();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertdialog != null) {
                    alertdialog.dismiss();
                }
            }
        });

        return alertdialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because the dialog window exists by then: full screen width, height
        // fitting the content, placed at the top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }

    /**
     * Spinner 1 is marked activated as soon as at least one date exists, so its selections fill
     * column A right away. With an empty list the flag is left as the CSpinner has it. Spinner 2
     * is never activated here; its flag changes through the CSpinner itself, after which
     * onCSpinnerActivated rebinds it.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        if (arr != null && arr.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        // The adapter takes the activation flag when it is built, which is why a spinner is
        // rebound whenever that flag changes.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    /**
     * Each listener ignores selections while its spinner is not activated, so binding a spinner
     * that is not activated does not change the compared data.
     */
    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Shared by both listeners. A selection index is read from the list built most recently here,
     * and each build comes from the same forms in the same sorted order, so a position in either
     * spinner maps to the same entry.
     */
    ArrayList<SpinnerTextValueData> arr;
    /**
     * Builds one spinner entry per distinct assessment date. The text is the date in client
     * format, and sortValue keeps the raw server string that generateData compares with
     * DateOfAssessment. Duplicates are skipped through SpinnerTextValueData's own equality, then
     * the list is sorted with SimpleTextSortValueDescending. A null form list gives an empty list.
     * Each call replaces the arr field.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        if (GeneralRiskAssessment2List != null) {
            for (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm item : GeneralRiskAssessment2List) {
                SpinnerTextValueData stvd = new SpinnerTextValueData();
                stvd.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment);
                stvd.sortValue = item.DateOfAssessment;
                if (!arr.contains(stvd)) {
                    arr.add(stvd);
                }
            }
        }
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Raw server dates chosen in the two spinners. Each stays null until its spinner makes an
     * accepted selection, and a null date leaves its column empty.
     */
    String date1, date2;
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (!spinAssessmentDate1.isActivated)
                return;
            // The position indexes the shared arr, whose order matches the adapter that was built
            // from the same kind of list.
            date1 = arr.get(i).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (!spinAssessmentDate2.isActivated)
                return;
            // Same as spinner 1, but fills column B.
            date2 = arr.get(i).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Takes only the first form whose DateOfAssessment equals each chosen date, so a and b each
     * hold at most one item and the comparison has one block of rows. Example: date1 chosen and
     * date2 still null gives one form in a and none in b, so hasDate2Item is false and column B
     * holds only the defaults.
     */
    public void generateData() {
        ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> a = new ArrayList<>();
        for (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm item : GeneralRiskAssessment2List) {
            if (date1 != null && date1.equals(item.DateOfAssessment)) {
                a.add(item);
                break;
            }
        }

        ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> b = new ArrayList<>();
        for (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm item : GeneralRiskAssessment2List) {
            if (date2 != null && date2.equals(item.DateOfAssessment)) {
                b.add(item);
                break;
            }
        }

        boolean hasDate2Item = b.size() > 0 ? true : false;
        adapter = new GeneralRiskAssessment2HistoryAdapter(getContext(), getComparedData(a, b), hasDate2Item);
        listView.setAdapter(adapter);
    }

    /**
     * Loops from 0 up to the larger of the two sizes. At each index it reads the form from each
     * list, or keeps the defaults where that list is shorter, and then appends 21 rows in a fixed
     * order. If either argument is null, it returns an empty list.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> a, ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> b) {
        ArrayList<SimpleListViewData> listViewDatas = new ArrayList<>();
        if (a != null && b != null) {
            int sizeA = a.size();
            int sizeB = b.size();
            int order = sizeA;
            if (sizeB > order) {
                order = sizeB;
            }
            for (int i = 0; i < order; i++) {
                /////////////////////////// A //////////////////////////////////
                String nextReviewDateA = null;
                String riskTitleA = null;
                int riskCategoryIdA = 0;
                String riskDetailA = null;
                String potentialHazardA = null;
                int hazardLevelA = 0;
                String affectedPeopleA = null;
                String measureRiskTakeA = null;
                int likelihoodA = 0;
                String affectedDetailA = null;
                ArrayList<Integer> personsInvolvedStaffA = null;
                String personsInvolvedOthersA = "";
                String additionalControlTakeA = null;
                int riskRatingA = 0;
                String riskScoreA = null;
                String nextReviewByIdsA = null;
                String isCaseClosedA = null;
                String caseClosedByA = null;
                String caseClosedDateA = null;
                String isRequireAckA = null;
                String assignedToA = null;
                /////////////////////////// B ////////////////////////////////
                String nextReviewDateB = null;
                String riskTitleB = null;
                int riskCategoryIdB = 0;
                String riskDetailB = null;
                String potentialHazardB = null;
                int hazardLevelB = 0;
                String affectedPeopleB = null;
                String measureRiskTakeB = null;
                int likelihoodB = 0;
                String affectedDetailB = null;
                ArrayList<Integer> personsInvolvedStaffB = null;
                String personsInvolvedOthersB = "";
                String additionalControlTakeB = null;
                int riskRatingB = 0;
                String riskScoreB = null;
                String nextReviewByIdsB = null;
                String isCaseClosedB = null;
                String caseClosedByB = null;
                String caseClosedDateB = null;
                String isRequireAckB = null;
                String assignedToB = null;

                // Only read when list a has an entry at this index. The B block below applies the
                // same rules to list b.
                if (sizeA > i) {
                    nextReviewDateA = CommonUtils.convertServerDateTimeStringToClientString(a.get(i).NextReviewDate);
                    riskTitleA = a.get(i).RiskTitle;
                    riskCategoryIdA = a.get(i).RiskCategoryID;
                    riskDetailA = a.get(i).RiskDetail;
                    potentialHazardA = a.get(i).PotentialHazard;
                    hazardLevelA = a.get(i).HazardLevelID;
                    affectedPeopleA = a.get(i).AffecedPeople;
                    measureRiskTakeA = a.get(i).MeasureRisk;
                    likelihoodA = a.get(i).LikelihoodID;
                    affectedDetailA = a.get(i).AffectedDetail;
                    personsInvolvedStaffA = a.get(i).PersonsInvolvedStaff;
                    personsInvolvedOthersA = a.get(i).PersonsInvolvedOthers;
                    additionalControlTakeA = a.get(i).AdditionalControl;
                    riskRatingA = a.get(i).RiskRating;
                    // The level is derived from the stored rating. For example, RiskRating 5 gives
                    // "Medium".
                    riskScoreA = calculateRiskLevel(riskRatingA);
                    nextReviewByIdsA = a.get(i).NextReviewByUserIDs;
                    // Status starts as "Active" and becomes "Closed" only when
                    // CommonFunctions.isTrue accepts IsCaseClosed. The acknowledgement flag below
                    // follows the same pattern with "No" and "Yes".
                    isCaseClosedA = "Active";
                    if (CommonFunctions.isTrue(a.get(i).IsCaseClosed)) {
                        isCaseClosedA = "Closed";
                    }
                    caseClosedByA = MobiApplication.getUserDisplayName(a.get(i).CaseClosedBy);
                    caseClosedDateA = CommonUtils.convertServerDateTimeStringToClientString(a.get(i).CaseClosedDate);
                    isRequireAckA = "No";
                    if (CommonFunctions.isTrue(a.get(i).IsRequireAcknowledge)) {
                        isRequireAckA = "Yes";
                    }
                    // AssignToIDs are resolved as user names for UserType "U" or as group names
                    // for "G", ignoring case. Any other type leaves the assignee null.
                    if ("U".equalsIgnoreCase(a.get(i).UserType)) {
                        assignedToA = MobiApplication.getUserDisplayNames(a.get(i).AssignToIDs);
                    } else if ("G".equalsIgnoreCase(a.get(i).UserType)) {
                        assignedToA = MobiApplication.getGroupDisplayNames(a.get(i).AssignToIDs);
                    }
                }

                if (sizeB > i) {
                    nextReviewDateB = CommonUtils.convertServerDateTimeStringToClientString(b.get(i).NextReviewDate);
                    riskTitleB = b.get(i).RiskTitle;
                    riskCategoryIdB = b.get(i).RiskCategoryID;
                    riskDetailB = b.get(i).RiskDetail;
                    potentialHazardB = b.get(i).PotentialHazard;
                    hazardLevelB = b.get(i).HazardLevelID;
                    affectedPeopleB = b.get(i).AffecedPeople;
                    measureRiskTakeB = b.get(i).MeasureRisk;
                    likelihoodB = b.get(i).LikelihoodID;
                    affectedDetailB = b.get(i).AffectedDetail;
                    personsInvolvedStaffB = b.get(i).PersonsInvolvedStaff;
                    personsInvolvedOthersB = b.get(i).PersonsInvolvedOthers;
                    additionalControlTakeB = b.get(i).AdditionalControl;
                    riskRatingB = b.get(i).RiskRating;
                    riskScoreB = calculateRiskLevel(riskRatingB);
                    nextReviewByIdsB = b.get(i).NextReviewByUserIDs;
                    isCaseClosedB = "Active";
                    if (CommonFunctions.isTrue(b.get(i).IsCaseClosed)) {
                        isCaseClosedB = "Closed";
                    }
                    caseClosedByB = MobiApplication.getUserDisplayName(b.get(i).CaseClosedBy);
                    caseClosedDateB = CommonUtils.convertServerDateTimeStringToClientString(b.get(i).CaseClosedDate);
                    isRequireAckB = "No";
                    if (CommonFunctions.isTrue(b.get(i).IsRequireAcknowledge)) {
                        isRequireAckB = "Yes";
                    }
                    if ("U".equalsIgnoreCase(b.get(i).UserType)) {
                        assignedToB = MobiApplication.getUserDisplayNames(b.get(i).AssignToIDs);
                    } else if ("G".equalsIgnoreCase(b.get(i).UserType)) {
                        assignedToB = MobiApplication.getGroupDisplayNames(b.get(i).AssignToIDs);
                    }
                }

                // ID fields are resolved through the lookup helpers. The 0 ID of a missing side
                // gives an empty string unless a lookup list holds an entry with ID 0.
                SimpleListViewData titleSLVD = new SimpleListViewData(R.string.risk_title, riskTitleA, riskTitleB);
                SimpleListViewData categorySLVD = new SimpleListViewData(R.string.risk_category, getCategoryName(riskCategoryIdA), getCategoryName(riskCategoryIdB));
                SimpleListViewData detailSLVD = new SimpleListViewData(R.string.risk_detail, riskDetailA, riskDetailB);
                SimpleListViewData descriptionSLVD = new SimpleListViewData(R.string.hazard_description, potentialHazardA, potentialHazardB);
                SimpleListViewData levelSLVD = new SimpleListViewData(R.string.hazard_level, getHazardName(hazardLevelA), getHazardName(hazardLevelB));
                SimpleListViewData affectedSLVD = new SimpleListViewData(R.string.people_affected, affectedPeopleA, affectedPeopleB);
                SimpleListViewData riskSLVD = new SimpleListViewData(R.string.control_risk, measureRiskTakeA, measureRiskTakeB);
                SimpleListViewData likelihoodSLVD = new SimpleListViewData(R.string.likelihood, getLikelihoodName(likelihoodA), getLikelihoodName(likelihoodB));
                SimpleListViewData affectedDetailSLVD = new SimpleListViewData(R.string.affected_detail, affectedDetailA, affectedDetailB);
                SimpleListViewData personsInvolvedStaffSLVD = new SimpleListViewData(R.string.risk_person_involve, getPeraonInvolveNames(personsInvolvedStaffA), getPeraonInvolveNames(personsInvolvedStaffB));
                // This row's label is literal text, unlike the string resources used by the other
                // rows.
                SimpleListViewData personsInvolvedOthersSLVD = new SimpleListViewData("Other person involve", personsInvolvedOthersA, personsInvolvedOthersB);
                SimpleListViewData additionalSLVD = new SimpleListViewData(R.string.additional_control, additionalControlTakeA, additionalControlTakeB);
                // The ratings go through String.valueOf, so a missing side shows "0" rather than a
                // blank. For example, A rated 5 with B absent shows "5" against "0" here, and
                // "Medium" against an empty string in the score row.
                SimpleListViewData ratingSLVD = new SimpleListViewData(R.string.risk_rating, String.valueOf(riskRatingA), String.valueOf(riskRatingB));
                SimpleListViewData scoreSLVD = new SimpleListViewData(R.string.label_score, riskScoreA, riskScoreB);
                // NextReviewByUserIDs holds comma-separated user IDs, which getUserNames resolves
                // through userModelList.
                SimpleListViewData nextReviewByIdSLVD = new SimpleListViewData(R.string.next_review_by, getUserNames(nextReviewByIdsA), getUserNames(nextReviewByIdsB));
                SimpleListViewData dateSLVD = new SimpleListViewData(R.string.next_review_date, nextReviewDateA, nextReviewDateB);
                SimpleListViewData isCaseClosedSLVD = new SimpleListViewData(R.string.status, isCaseClosedA, isCaseClosedB);
                SimpleListViewData caseClosedBySLVD = new SimpleListViewData(R.string.closed_by, caseClosedByA, caseClosedByB);
                SimpleListViewData caseClosedDateSLVD = new SimpleListViewData(R.string.closed_date, caseClosedDateA, caseClosedDateB);
                SimpleListViewData isRequireAckSLVD = new SimpleListViewData(R.string.requireReadAck, isRequireAckA, isRequireAckB);
                SimpleListViewData assignedToSLVD = new SimpleListViewData(R.string.assignedTo, assignedToA, assignedToB);
                // The rows are shown in the order they are added here, 21 per index.
                listViewDatas.add(titleSLVD);
                listViewDatas.add(categorySLVD);
                listViewDatas.add(detailSLVD);
                listViewDatas.add(descriptionSLVD);
                listViewDatas.add(levelSLVD);
                listViewDatas.add(affectedSLVD);
                listViewDatas.add(riskSLVD);
                listViewDatas.add(likelihoodSLVD);
                listViewDatas.add(affectedDetailSLVD);
                listViewDatas.add(personsInvolvedStaffSLVD);
                listViewDatas.add(personsInvolvedOthersSLVD);
                listViewDatas.add(additionalSLVD);
                listViewDatas.add(ratingSLVD);
                listViewDatas.add(scoreSLVD);
                listViewDatas.add(nextReviewByIdSLVD);
                listViewDatas.add(dateSLVD);
                listViewDatas.add(isCaseClosedSLVD);
                listViewDatas.add(caseClosedBySLVD);
                listViewDatas.add(caseClosedDateSLVD);
                listViewDatas.add(isRequireAckSLVD);
                listViewDatas.add(assignedToSLVD);


            }
            return listViewDatas;
        } else {
            return listViewDatas;
        }
    }

    /**
     * Splits the comma-separated IDs, trims each one and converts it with
     * CommonUtils.convertInteger, then appends that user's name followed by " , ". For example,
     * "3, 7" gives name 3, " , ", name 7, " , ". Null, empty or whitespace-only input gives an
     * empty string.
     */
    public String getUserNames(String ids) {
        String userNames = "";
        if (!Strings.isEmptyOrWhitespace(ids)) {
            String[] arr = ids.split(",");
            for (String item : arr) {
                userNames += getUserName(CommonUtils.convertInteger(item.trim())) + " , ";
            }
        }
        return userNames;
    }

    /**
     * when spinner activated
     *
     * @param cSpinner
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // The spinner is found by reference. Rebinding rebuilds its adapter with the current
        // activation flag and also refills the shared arr.
        if (cSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (cSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Joins staff names with "," and no spaces. For example, [4, 7] gives the name of staff 4, a
     * comma, then the name of staff 7. An unknown ID adds an empty name but keeps its separator. A
     * null or empty list gives an empty string.
     */
    public String getPeraonInvolveNames(ArrayList<Integer> list) {
        if (list == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            int id = list.get(i);
            builder.append(getStaffName(id));
            if (i != list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Looks up staff in the main list fragment's static internalStaffList, and the first StaffID
     * match wins. clientDecryptedStaffName is used as is unless it is blank, in which case
     * StaffName is decrypted with cryptLib.decrypt and used. A null list or no match gives "".
     * cryptLib must already be set, which onCreateDialog does before any selection can occur.
     */
    public String getStaffName(int id) {
        if (GeneralRiskAssessment2MainListFragment.internalStaffList != null) {
            for (SDMStaff.DataContractStaffDetail item : GeneralRiskAssessment2MainListFragment.internalStaffList) {
                if (item.StaffID == id) {
                    String staffName = item.clientDecryptedStaffName;
                    if (Strings.isEmptyOrWhitespace(staffName)) {
                        staffName = cryptLib.decrypt(item.StaffName);
                    }
                    return staffName;
                }
            }
        }
        return "";
    }

    /**
     * Returns the first user with a matching UserID: UserDisplayName unless it is empty, otherwise
     * Username. No list or no match gives an empty string.
     */
    public String getUserName(int id) {
        if (userModelList != null) {
            for (UserModel item : userModelList) {
                if (item.UserID == id) {
                    return !TextUtils.isEmpty(item.UserDisplayName) ? item.UserDisplayName : item.Username;
                }
            }
        }
        return "";
    }

    /**
     * Linear search returning the name of the first category with this ID. getHazardName and
     * getLikelihoodName below work the same way over their own lists.
     */
    public String getCategoryName(int id) {
        if (RiskCategoryList != null) {
            for (SDMGeneralRiskAssessment2.RiskLevelDetail item : RiskCategoryList) {
                if (item.RiskCategoryId == id) {
                    return item.RiskCategoryName;
                }
            }
        }
        return "";
    }

    public String getHazardName(int id) {
        if (HazadLevelList != null) {
            for (SDMGeneralRiskAssessment2.HazadLevelDetail item : HazadLevelList) {
                if (item.HazardLevelID == id) {
                    return item.HazardLevelName;
                }
            }
        }
        return "";
    }

    public String getLikelihoodName(int id) {
        if (LikelihoodList != null) {
            for (SDMGeneralRiskAssessment2.LikelihoodDetail item : LikelihoodList) {
                if (item.LikelihoodID == id) {
                    return item.LikelihoodName;
                }
            }
        }
        return "";
    }

    /**
     * Maps the rating to a level: 1 to 3 is "Low", 4 to 6 is "Medium", and 9 or more is "High".
     * Any other value, including the 0 of a missing side and negative values, gives an empty
     * string.
     */
    public String calculateRiskLevel(int rating) {
        String riskLevel = "";
        if (1 <= rating && rating <= 3) {
            riskLevel = "Low";
        } else if (4 <= rating && rating <= 6) {
            riskLevel = "Medium";
        } else if (9 <= rating) {
            riskLevel = "High";
        }
        return riskLevel;
    }

    /**
     * Turns a boolean into "Yes" or "No", the same wording the acknowledgement row builds inline.
     */
    public String convertBoolean(boolean value){
        String str = "No";
        if(value){
            str = "Yes";
        }
        return str;
    }

    /**
     * Set in onCreateDialog from CryptHelper and used only by getStaffName to decrypt StaffName
     * when no decrypted name is cached.
     */
    CryptLib cryptLib;
}
