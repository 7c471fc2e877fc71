/*
 * Shows a dialog that compares two saved risk assessments for a resident, each chosen by date from
 * its own spinner. The assessment list and the category, hazard, likelihood and user lookup lists
 * arrive as Serializable arguments, are read back in onCreate, and both spinners are filled from
 * the distinct assessment dates. Picking a date in either spinner stores its server date string
 * and calls generateData. That finds the first assessment with each chosen date, turns the pair
 * into sixteen label rows per index through getComparedData and the name lookups, and puts a fresh
 * adapter on the list.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.annotation.SuppressLint;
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

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.CSpinner.CSpinnerListener;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2.HazadLevelDetail;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2.LikelihoodDetail;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2.RiskLevelDetail;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class Childer24hoursMonitoringFormHistoryFragment extends DialogFragment implements CSpinnerListener {
    public static String TAG = "Childer24hoursMonitoringFormHistoryFragment";
    Childer24hoursMonitoringFormHistoryAdapter adapter;
    CryptLib cryptLib;
    ListView listView;
    /**
     * Shared by both spinners: each call to getAssessmentDate replaces it, and both item listeners
     * index into it by position, so it must match the list last given to a spinner adapter. Both
     * binds build it from the same source list, so their contents match.
     */
    ArrayList<SpinnerTextValueData> arr;
    /**
     * Raw DateOfAssessment strings of the current selections; null until an activated spinner
     * reports an item, and a null date matches no assessment.
     */
    String date1, date2;

    public ArrayList<SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    public ArrayList<RiskLevelDetail> RiskCategoryList;
    public ArrayList<HazadLevelDetail> HazadLevelList;
    public ArrayList<LikelihoodDetail> LikelihoodList;
    ArrayList<UserModel> userModelList;
    PatientProfile theResident;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    ImageView ivClose;

    /**
     * Packs every input into a Bundle under the keys onCreate reads back, each with
     * putSerializable, so the profile and lists must be Serializable. It returns a new fragment
     * and leaves the one it is called on untouched.
     */
    public Childer24hoursMonitoringFormHistoryFragment newInstance(PatientProfile theResident,
                                                                   ArrayList<SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List,
                                                                   ArrayList<RiskLevelDetail> RiskCategoryList,
                                                                   ArrayList<HazadLevelDetail> HazadLevelList,
                                                                   ArrayList<LikelihoodDetail> LikelihoodList,
                                                                   ArrayList<UserModel> userModelList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putSerializable("EXTRA_ARGUMENT1", GeneralRiskAssessment2List);
        bundle.putSerializable("EXTRA_ARGUMENT2", RiskCategoryList);
        bundle.putSerializable("EXTRA_ARGUMENT3", HazadLevelList);
        bundle.putSerializable("EXTRA_ARGUMENT4", LikelihoodList);
        bundle.putSerializable("EXTRA_ARGUMENT5", userModelList);

        Childer24hoursMonitoringFormHistoryFragment fragment = new Childer24hoursMonitoringFormHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THE_RESIDENT is read without a containsKey check, while each list below is read only
        // when present and otherwise stays null; the lookup helpers return an empty string for a
        // null list.
        this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            this.GeneralRiskAssessment2List = (ArrayList<SDMGeneralRiskAssessment2DCForm>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            this.RiskCategoryList = (ArrayList<RiskLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if (getArguments().containsKey("EXTRA_ARGUMENT3"))
            this.HazadLevelList = (ArrayList<HazadLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        if (getArguments().containsKey("EXTRA_ARGUMENT4"))
            this.LikelihoodList = (ArrayList<LikelihoodDetail>) getArguments().getSerializable("EXTRA_ARGUMENT4");

        if (getArguments().containsKey("EXTRA_ARGUMENT5"))
            this.userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT5");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View promptView = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);
        spinAssessmentDate1 = (CSpinner) promptView.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) promptView.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) promptView.findViewById(R.id.ivClose);
        listView = (ListView) promptView.findViewById(R.id.listView);
        TextView tvTitle = (TextView) promptView.findViewById(androidx.media.R.id.title);
        tvTitle.setText(R.string.label_general_risk_assessment_2_history);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(promptView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // Outside touches do not dismiss the dialog, so the close icon's handler below is the
        // dismissal path set up here.
        alertDialog.setCanceledOnTouchOutside(false);

        // The activation callback is wired before binding so a spinner that becomes active later
        // is rebound through onCSpinnerActivated.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        cryptLib = CryptHelper.getCryptLibObj();

        // Both binds run before attachListener, so arr ends up holding the list built for spinner
        // 2; both lists have the same contents, which the listeners rely on when indexing by
        // position.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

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
        super.onResume();
        // The dialog exists by this point; its window is stretched to full width and pinned to the
        // top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        // Spinner 1 becomes active only when at least one date exists; spinner 2 keeps its current
        // isActivated state, and each adapter is built with its spinner's flag.
        if (arr != null && arr.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinnerArrayAdapter);
    }

    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinnerArrayAdapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections on an inactive spinner are ignored, so no comparison is built until the
            // spinner is activated.
            if (!spinAssessmentDate1.isActivated) return;
            SpinnerTextValueData val = arr.get(position);
            // sortValue holds the raw server date, which generateData compares with
            // DateOfAssessment using equals.
            date1 = val.sortValue;
            generateData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated) return;
            SpinnerTextValueData val = arr.get(position);
            date2 = val.sortValue;
            generateData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds the spinner items from the assessment list, with the client-formatted date as text
     * and the raw server string as sortValue; a null assessment list gives an empty list.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        if (GeneralRiskAssessment2List != null) {
            for (SDMGeneralRiskAssessment2DCForm assessment : GeneralRiskAssessment2List) {
                SpinnerTextValueData data = new SpinnerTextValueData();
                data.text = CommonUtils.convertServerDateTimeStringToClientString(assessment.DateOfAssessment);
                data.sortValue = assessment.DateOfAssessment;
                // Duplicates are dropped as SpinnerTextValueData.equals decides, so several
                // assessments on one date can collapse to one spinner entry.
                if (!arr.contains(data)) {
                    arr.add(data);
                }
            }
        }

        // Ordered with SortHelper.SimpleTextSortValueDescending before return; the stored arr is
        // this same sorted list.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());

        return arr;
    }

    /**
     * Each loop keeps at most the first assessment matching its date, so both lists hold zero or
     * one item. The second column is shown only when date2 matched. A match for date2 alone still
     * fills the second column, while the first side gets the id-0 defaults.
     */
    public void generateData() {
        ArrayList<SDMGeneralRiskAssessment2DCForm> previousList1 = new ArrayList<>();

        for (SDMGeneralRiskAssessment2DCForm hcc : GeneralRiskAssessment2List) {

            if (date1 != null && date1.equals(hcc.DateOfAssessment)) {

                previousList1.add(hcc);
                break;

            }
        }

        ArrayList<SDMGeneralRiskAssessment2DCForm> previousList2 = new ArrayList<>();

        for (SDMGeneralRiskAssessment2DCForm hcc : GeneralRiskAssessment2List) {

            if (date2 != null && date2.equals(hcc.DateOfAssessment)) {

                previousList2.add(hcc);
                break;

            }
        }
        boolean has2Values = previousList2.size() > 0;
        // A new adapter replaces the old one on each selection, so the list reflects the current
        // date pair.
        adapter = new Childer24hoursMonitoringFormHistoryAdapter(getContext(), getComparedData(previousList1, previousList2), has2Values);
        listView.setAdapter(adapter);
    }

    /**
     * Walks both lists by index up to the longer length and emits sixteen rows per index in a
     * fixed order, each row holding the first side's value and then the second's. For example,
     * sizes 1 and 0 give one pass and sixteen rows whose second values come from the id-0 lookups,
     * and sizes 0 and 0 give an empty list. If either argument is null the result is empty.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMGeneralRiskAssessment2DCForm> data1, ArrayList<SDMGeneralRiskAssessment2DCForm> data2) {
        ArrayList<SimpleListViewData> dataList = new ArrayList<>();
        if (data1 != null && data2 != null) {
            int size1 = data1.size();
            int size2 = data2.size();

            int biggersize;
            if (size1 > size2) {
                biggersize = size1;
            } else {
                biggersize = size2;
            }

            for (int i = 0; i < biggersize; i++) {

                String val_noteRiskTitle1 = null;
                String val_noteRiskTitle2 = null;
                String nulcareRiskCategory1 = null;
                String nulcareRiskCategory2 = null;
                String val_noteRiskDetails1 = null;
                String val_noteRiskDetails2 = null;
                String val_hazardDescription1 = null;
                String val_hazardDescription2 = null;
                String val_noteHazardLevel1 = null;
                String val_noteHazardLevel2 = null;
                String val_noteAffectedPeople1 = null;
                String val_noteAffectedPeople2 = null;
                String val_noteMeasureToControlRisk1 = null;
                String val_noteMeasureToControlRisk2 = null;

                String val_noteLikehood1 = null;
                String val_noteLikehood2 = null;
                String val_noteAffectedDetails1 = null;
                String val_noteAffectedDetails2 = null;
                String val_PersonsInvolvedStaff1 = null;
                String val_PersonsInvolvedStaff2 = null;
                // The other-persons fields start as empty strings, while the other text fields
                // start as null and stay null on a missing side.
                String val_PersonsInvolvedOthers1 = "";
                String val_PersonsInvolvedOthers2 = "";
                String val_AdditionalControl1 = null;
                String val_AdditionalControl2 = null;
                String val_RiskRating1 = null;
                String val_RiskRating2 = null;
                String val_Score1 = null;
                String val_Score2 = null;
                String val_NextReviewBy1 = null;
                String val_NextReviewBy2 = null;
                String val_NextReviewDate1 = null;
                String val_NextReviewDate2 = null;

                if (size1 > i) {

                    val_noteRiskTitle1 = data1.get(i).RiskTitle;
                    nulcareRiskCategory1 = getCategoryName(data1.get(i).RiskCategoryID);
                    val_noteRiskDetails1 = data1.get(i).RiskDetail;
                    val_hazardDescription1 = data1.get(i).PotentialHazard;
                    val_noteHazardLevel1 = getHazardName(data1.get(i).HazardLevelID);
                    val_noteAffectedPeople1 = data1.get(i).AffecedPeople;
                    val_noteMeasureToControlRisk1 = data1.get(i).MeasureRisk;

                    val_noteLikehood1 = getLikelihoodName(data1.get(i).LikelihoodID);
                    val_noteAffectedDetails1 = data1.get(i).AffectedDetail;
                    val_PersonsInvolvedStaff1 = getPeraonInvolveNames(data1.get(i).PersonsInvolvedStaff);
                    val_PersonsInvolvedOthers1 = data1.get(i).PersonsInvolvedOthers;
                    val_AdditionalControl1 = data1.get(i).AdditionalControl;
                    // The rating is shown as the raw number; calculateRiskLevel gives its band for
                    // the score row.
                    val_RiskRating1 = String.valueOf(data1.get(i).RiskRating);
                    val_Score1 = calculateRiskLevel(data1.get(i).RiskRating);
                    val_NextReviewBy1 = getUserName(data1.get(i).NextReviewBy);
                    val_NextReviewDate1 = CommonUtils.convertServerDateTimeStringToClientString(data1.get(i).NextReviewDate);

                } else {
                    // A missing side is shown with the lookups for id 0 and a zero rating
                    nulcareRiskCategory1 = getCategoryName(0);
                    val_noteHazardLevel1 = getHazardName(0);
                    val_noteLikehood1 = getLikelihoodName(0);
                    val_PersonsInvolvedStaff1 = getPeraonInvolveNames(null);
                    val_RiskRating1 = String.valueOf(0);
                    val_NextReviewBy1 = getUserName(0);
                }

                if (size2 > i) {

                    val_noteRiskTitle2 = data2.get(i).RiskTitle;
                    nulcareRiskCategory2 = getCategoryName(data2.get(i).RiskCategoryID);
                    val_noteRiskDetails2 = data2.get(i).RiskDetail;
                    val_hazardDescription2 = data2.get(i).PotentialHazard;
                    val_noteHazardLevel2 = getHazardName(data2.get(i).HazardLevelID);
                    val_noteAffectedPeople2 = data2.get(i).AffecedPeople;
                    val_noteMeasureToControlRisk2 = data2.get(i).MeasureRisk;

                    val_noteLikehood2 = getLikelihoodName(data2.get(i).LikelihoodID);
                    val_noteAffectedDetails2 = data2.get(i).AffectedDetail;
                    val_PersonsInvolvedStaff2 = getPeraonInvolveNames(data2.get(i).PersonsInvolvedStaff);
                    val_PersonsInvolvedOthers2 = data2.get(i).PersonsInvolvedOthers;
                    val_AdditionalControl2 = data2.get(i).AdditionalControl;
                    val_RiskRating2 = String.valueOf(data2.get(i).RiskRating);
                    val_Score2 = calculateRiskLevel(data2.get(i).RiskRating);
                    val_NextReviewBy2 = getUserName(data2.get(i).NextReviewBy);
                    val_NextReviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(data2.get(i).NextReviewDate);

                } else {
                    nulcareRiskCategory2 = getCategoryName(0);
                    val_noteHazardLevel2 = getHazardName(0);
                    val_noteLikehood2 = getLikelihoodName(0);
                    val_PersonsInvolvedStaff2 = getPeraonInvolveNames(null);
                    val_RiskRating2 = String.valueOf(0);
                    val_NextReviewBy2 = getUserName(0);
                }
                SimpleListViewData risk_title = new SimpleListViewData(R.string.risk_title, val_noteRiskTitle1, val_noteRiskTitle2);
                SimpleListViewData risk_category = new SimpleListViewData(R.string.risk_category, nulcareRiskCategory1, nulcareRiskCategory2);
                SimpleListViewData risk_detail = new SimpleListViewData(R.string.risk_detail, val_noteRiskDetails1, val_noteRiskDetails2);
                SimpleListViewData hazard_description = new SimpleListViewData(R.string.hazard_description, val_hazardDescription1, val_hazardDescription2);
                SimpleListViewData hazard_level = new SimpleListViewData(R.string.hazard_level, val_noteHazardLevel1, val_noteHazardLevel2);
                SimpleListViewData people_affected = new SimpleListViewData(R.string.people_affected, val_noteAffectedPeople1, val_noteAffectedPeople2);
                SimpleListViewData control_risk = new SimpleListViewData(R.string.control_risk, val_noteMeasureToControlRisk1, val_noteMeasureToControlRisk2);
                SimpleListViewData likelihood = new SimpleListViewData(R.string.likelihood, val_noteLikehood1, val_noteLikehood2);
                SimpleListViewData affected_detail = new SimpleListViewData(R.string.affected_detail, val_noteAffectedDetails1, val_noteAffectedDetails2);
                SimpleListViewData persons_involved = new SimpleListViewData(R.string.risk_person_involve, val_PersonsInvolvedStaff1, val_PersonsInvolvedStaff2);
                // This row's label is a literal string rather than a string resource.
                SimpleListViewData other_persons_involved = new SimpleListViewData("Other person involve", val_PersonsInvolvedOthers1, val_PersonsInvolvedOthers2);
                SimpleListViewData additional_control = new SimpleListViewData(R.string.additional_control, val_AdditionalControl1, val_AdditionalControl2);
                SimpleListViewData risk_rating = new SimpleListViewData(R.string.risk_rating, val_RiskRating1, val_RiskRating2);
                SimpleListViewData score = new SimpleListViewData(R.string.label_score, val_Score1, val_Score2);
                SimpleListViewData next_review_by = new SimpleListViewData(R.string.next_review_by, val_NextReviewBy1, val_NextReviewBy2);
                SimpleListViewData next_review_date = new SimpleListViewData(R.string.next_review_date, val_NextReviewDate1, val_NextReviewDate2);

                // Rows are added in the order the comparison screen shows them; adding or moving a
                // field means changing both the row construction above and this sequence.
                dataList.add(risk_title);
                dataList.add(risk_category);
                dataList.add(risk_detail);
                dataList.add(hazard_description);
                dataList.add(hazard_level);
                dataList.add(people_affected);
                dataList.add(control_risk);
                dataList.add(likelihood);
                dataList.add(affected_detail);
                dataList.add(persons_involved);
                dataList.add(other_persons_involved);
                dataList.add(additional_control);
                dataList.add(risk_rating);
                dataList.add(score);
                dataList.add(next_review_by);
                dataList.add(next_review_date);


            }
        }

        return dataList;

    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Rebinding rebuilds the date list and the adapter with the spinner's current isActivated
        // flag.
        if (cSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (cSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    public String convertBoolean(boolean val) {

        return val ? "Yes" : "No";

    }

    /**
     * Joins one name per id with commas and no spaces; a null or empty list gives an empty string.
     * Names come from getStaffName, which returns an empty string for every id, so ids [3, 7]
     * yield ",".
     */
    public String getPeraonInvolveNames(ArrayList<Integer> ids) {

        if (ids == null) return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(getStaffName(ids.get(i)));
            if (i != (ids.size() - 1)) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Returns the first user whose UserID matches, using the display name when non-empty and
     * otherwise the Username; a null list or no match gives an empty string.
     */
    public String getUserName(int id) {
        if (userModelList != null) {
            for (UserModel userModel : userModelList) {
                if (userModel.UserID == id) {
                    return !TextUtils.isEmpty(userModel.UserDisplayName) ? userModel.UserDisplayName : userModel.Username;
                }
            }
        }
        return "";
    }

    public String getStaffName(int id) {
        return "";
    }

    /**
     * Linear search that returns the first matching name, or an empty string when the list is null
     * or has no entry with that id; getHazardName and getLikelihoodName follow the same rule.
     */
    public String getCategoryName(int id) {
        if (RiskCategoryList != null) {
            for (RiskLevelDetail categoryModel : RiskCategoryList) {
                if (categoryModel.RiskCategoryId == id) {
                    return categoryModel.RiskCategoryName;
                }
            }
        }
        return "";
    }

    public String getHazardName(int id) {
        if (HazadLevelList != null) {
            for (HazadLevelDetail hazadLevelModel : HazadLevelList) {
                if (hazadLevelModel.HazardLevelID == id) {
                    return hazadLevelModel.HazardLevelName;
                }
            }
        }
        return "";
    }

    public String getLikelihoodName(int id) {
        if (LikelihoodList != null) {
            for (LikelihoodDetail likelihoodDetail : LikelihoodList) {
                if (likelihoodDetail.LikelihoodID == id) {
                    return likelihoodDetail.LikelihoodName;
                }
            }
        }
        return "";
    }

    /**
     * Maps a rating to a band: 1 to 3 is Low, 4 to 6 Medium and 9 or more High. Any other value,
     * including 0, negatives, 7 and 8, returns an empty string; for example 5 gives Medium and 8
     * gives an empty string.
     */
    public String calculateRiskLevel(int score) {
        String riskLevelName = "";
        if ((1 <= score) && (score <= 3)) {
            riskLevelName = "Low";
        } else if ((4 <= score) && (score <= 6)) {
            riskLevelName = "Medium";
        } else if (9 <= score) {
            riskLevelName = "High";
        }
        return riskLevelName;
    }
}
