/*
 * Shows a resident's substance use assessment history in a dialog, where the user picks up to two
 * assessment dates to compare. newInstance packs the arguments and onCreate reads them back.
 * onCreateDialog then builds the view, fills both date spinners from the same assessment list and
 * attaches selection listeners. A selection on an activated spinner stores that date in date1 or
 * date2 and calls generateData, which finds the matching assessments and rebuilds the list adapter
 * through getComparedData. The shared arr field holds the most recently built date list, and both
 * listeners index into it by position.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.DailyLivingScale.CommonHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class SubstanceUseHistoryDialogFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG = "SubstanceUseHistoryDialogFragment";

    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    TextView title;
    ImageView ivClose;
    ListView listView;
    /**
     * Bundle key for the assessment list; the literal used in newInstance must stay equal to this
     * value for onCreate to find the list.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    PatientProfile theResident;
    /**
     * Assessments passed in by the caller, the source of both the spinner dates and the compared
     * rows.
     */
    ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> list;

    /**
     * Stores the resident, assessments and users in a Bundle on a new fragment so they survive
     * fragment recreation; the keys must match those read in onCreate.
     */
    public SubstanceUseHistoryDialogFragment newInstance(PatientProfile theResident,
                                                         ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> list,
                                                ArrayList<UserModel> userModelList) {
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);
        b.putSerializable("EXTRA_DATA", list);
        b.putSerializable("EXTRA_ARGUMENT2", userModelList);
        SubstanceUseHistoryDialogFragment f = new SubstanceUseHistoryDialogFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the three arguments under the keys newInstance used, so setArguments must
        // have been called before the fragment is created.
        this.theResident = (PatientProfile) (getArguments().getSerializable("THE_RESIDENT"));
        this.list = (ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList>) (getArguments().getSerializable(EXTRA_DATA));
        this.userModelList = (ArrayList<UserModel>) (getArguments().getSerializable("EXTRA_ARGUMENT2"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The view is inflated with a null parent because the AlertDialog supplies its own
        // container.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View fl = inflater.inflate(R.layout.fragment_dailyoccurrences_history,
                null);

        title = (TextView) fl.findViewById(R.id.title);
        spinAssessmentDate1 = (CSpinner) fl.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) fl.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) fl.findViewById(R.id.ivClose);
        listView = (ListView) fl.findViewById(R.id.listView);

        title.setText(getString(R.string.label_Substance_use));


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back-press and outside-touch cancelling are both turned off, so the close icon is how
        // this dialog gets dismissed.
        builder.setView(fl).setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // The fragment listens for spinner activation so onCSpinnerActivated can rebind the
        // affected spinner.
        spinAssessmentDate1.listener = SubstanceUseHistoryDialogFragment.this;
        spinAssessmentDate2.listener = SubstanceUseHistoryDialogFragment.this;

        // Both spinners are filled from the same assessment list, and this also leaves arr holding
        // that list for the listeners.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is applied in onResume, when getDialog() returns the shown dialog, making it
        // span the screen width and sit at the top.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }


    /**
     * Users that turn NextReviewBy IDs into names; may be null when none were passed.
     */
    ArrayList<UserModel> userModelList;


    /**
     * Spinner 1 is marked activated as soon as there is at least one date, so its listener
     * responds right away; with no dates it keeps its previous state. The adapter takes the flag
     * at construction, so a later change needs a rebind.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();

        if (arr != null && arr.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinnerAdapter);
    }

    /**
     * Unlike the first spinner, this one is not activated here; it keeps CSpinner's own flag until
     * onCSpinnerActivated rebinds it, and until then its listener ignores selections.
     */
    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();

        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinnerAdapter);
    }

    /**
     * Last list built by getAssessmentDate; both listeners map positions through it, which works
     * because every call builds the same ordered list from the same assessments.
     */
    ArrayList<SpinnerTextValueData> arr;
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Selections made while the spinner is not activated are ignored and leave date1
            // unchanged.
            if (!spinAssessmentDate1.isActivated) {
                return;
            }
            // The server-format date (sortValue) is stored, not the display text, because
            // generateData compares it with DateOfAssessment.
            date1 = arr.get(pos).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (!spinAssessmentDate2.isActivated) {
                return;
            }

            // Once date2 is set and matches an assessment, generateData turns on the compare
            // column.
            date2 = arr.get(pos).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Server-format dates chosen in each spinner; null until a selection is made on an activated
     * spinner.
     */
    String date1, date2;

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Builds one entry per assessment, using the client-formatted date as text and the raw server
     * date as sortValue, and replaces the shared arr field. With a null list it returns an empty
     * list.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        if (list != null) {
            for (SDMSubstanceUseAssessment.DataContractAssessmentList item : list) {
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment);
                spinnerTextValueData.sortValue = item.DateOfAssessment;
                // An entry equal to one already added, as judged by SpinnerTextValueData's
                // equality, is skipped so a date appears once.
                if (!arr.contains(spinnerTextValueData)) {
                    arr.add(spinnerTextValueData);
                }
            }
        }
        // Sorting here keeps both spinners in the same order, so a position means the same date in
        // either.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    CommonHistoryAdapter adapter;

    /**
     * Each loop keeps only the first assessment whose DateOfAssessment equals the chosen date, so
     * each list holds zero or one item. For example, with date1 set and date2 still null, list 1
     * has one item and list 2 is empty.
     */
    public void generateData() {
        ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> assessmentArrayList1 = new ArrayList<>();
        for (SDMSubstanceUseAssessment.DataContractAssessmentList item : list) {
            if (date1 != null && date1.equals(item.DateOfAssessment)) {
                assessmentArrayList1.add(item);
                break;
            }
        }

        ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> assessmentArrayList2 = new ArrayList<>();
        for (SDMSubstanceUseAssessment.DataContractAssessmentList item : list) {
            if (date2 != null && date2.equals(item.DateOfAssessment)) {
                assessmentArrayList2.add(item);
                break;
            }
        }

        // The second column is shown only when date2 matched an assessment.
        boolean shouldShowCompareView = assessmentArrayList2.size() > 0;
        adapter = new CommonHistoryAdapter(getContext(),
                getComparedData(assessmentArrayList1, assessmentArrayList2),
                shouldShowCompareView);
        listView.setAdapter(adapter);
    }

    /**
     * Walks both lists in step up to the longer one's length and emits seven rows per index in a
     * fixed order. A side with no item at an index gets empty answers, a null review date and zero
     * for score and reviewer. Returns an empty list if either list is null.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> list1,
                                                        ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> list2) {
        ArrayList<SimpleListViewData> comparedArrayList = new ArrayList<>();
        if (list1 == null || list2 == null) {
            return comparedArrayList;
        }
        int index = 0;
        int countOfList1 = list1.size();
        int countOfList2 = list2.size();
        // With the lists from generateData, max is 0 or 1; it is 0 when neither date matched,
        // which leaves the list view empty.
        int max = (countOfList1 > countOfList2) ? countOfList1 : countOfList2;
        while (index < max) {
            // Defaults for a missing side; a NextReviewBy of 0 gives an empty name unless some
            // user has ID 0.
            String nextReviewDate1 = null;
            String CutDownAnswer1 = "";
            String AnnoyedAnswer1 = "";
            String GuiltyAnswer1 = "";
            String EyeOpenerAnswer1 = "";
            int TotalScore1 = 0;
            int NextReviewBy1 = 0;
            if (countOfList1 > index) {
                nextReviewDate1 = CommonUtils.convertServerDateTimeStringToClientString(list1.get(index).NextReviewDate);
                CutDownAnswer1 = list1.get(index).CutDownAnswer;
                AnnoyedAnswer1 = list1.get(index).AnnoyedAnswer;
                GuiltyAnswer1 = list1.get(index).GuiltyAnswer;
                EyeOpenerAnswer1 = list1.get(index).EyeOpenerAnswer;
                TotalScore1 = list1.get(index).TotalScore;
                NextReviewBy1 = list1.get(index).NextReviewBy;
            }

            String nextReviewDate2 = null;
            String CutDownAnswer2 = "";
            String AnnoyedAnswer2 = "";
            String GuiltyAnswer2 = "";
            String EyeOpenerAnswer2 = "";
            int TotalScore2 = 0;
            int NextReviewBy2 = 0;

            if (countOfList2 > index) {
                nextReviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(list2.get(index).NextReviewDate);
                CutDownAnswer2 = list2.get(index).CutDownAnswer;
                AnnoyedAnswer2 = list2.get(index).AnnoyedAnswer;
                GuiltyAnswer2 = list2.get(index).GuiltyAnswer;
                EyeOpenerAnswer2 = list2.get(index).EyeOpenerAnswer;
                TotalScore2 = list2.get(index).TotalScore;
                NextReviewBy2 = list2.get(index).NextReviewBy;
            }

            //cutDownAnswer
            SimpleListViewData cutDownAnswer = new SimpleListViewData(R.string.label_cutDown_question, CutDownAnswer1, CutDownAnswer2);
            //annoyedAnswer
            SimpleListViewData annoyedAnswer = new SimpleListViewData(R.string.label_annoyed_question, AnnoyedAnswer1, AnnoyedAnswer2);
            //guiltyAnswer
            SimpleListViewData guiltyAnswer = new SimpleListViewData(R.string.label_guilty_question, GuiltyAnswer1, GuiltyAnswer2);
            //eyeOpenerAnswer
            SimpleListViewData eyeOpenerAnswer = new SimpleListViewData(R.string.label_eye_opener_question, EyeOpenerAnswer1, EyeOpenerAnswer2);
            //TotalScore
            SimpleListViewData totalScore = new SimpleListViewData(R.string.total_score,
                    CommonFunctions.convertToString(Integer.valueOf(TotalScore1)),
                    CommonFunctions.convertToString(Integer.valueOf(TotalScore2)));
            //nextReviewDate
            SimpleListViewData nextReviewDate = new SimpleListViewData(R.string.next_review_date, nextReviewDate1, nextReviewDate2);
            //nextReviewBy
            SimpleListViewData nextReviewBy = new SimpleListViewData(R.string.next_review_by,
                    getUserName(NextReviewBy1), getUserName(NextReviewBy2));


            // The add order sets the row order shown in the list view.
            comparedArrayList.add(cutDownAnswer);
            comparedArrayList.add(annoyedAnswer);
            comparedArrayList.add(guiltyAnswer);
            comparedArrayList.add(eyeOpenerAnswer);
            comparedArrayList.add(totalScore);
            comparedArrayList.add(nextReviewDate);
            comparedArrayList.add(nextReviewBy);

            index++;
        }
        return comparedArrayList;
    }

    /**
     * Called when a CSpinner becomes activated; the spinner is rebound so its new adapter carries
     * the updated flag.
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
     * Searches userModelList by ID and prefers UserDisplayName, falling back to Username when the
     * display name is null or empty. Returns an empty string when the list is null or empty or has
     * no match.
     */
    String getUserName(int UserID) {

        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel item : userModelList) {
                if (item.UserID == UserID) {
                    String str =
                            TextUtils.isEmpty(item.UserDisplayName) ?
                                    item.Username :
                                    item.UserDisplayName;
                    return str;
                }
            }
        }
        return "";
    }

    /**
     * Maps "Y" in any case to "Yes"; anything else, null included, gives "No".
     */
    String getStatus(String status) {
        String A = "No";
        if ("Y".equalsIgnoreCase(status)) {
            A = "Yes";
        }
        return A;
    }

    public String convertBoolean(boolean isBoolean) {
        return isBoolean ? "Yes" : "No";
    }
}
