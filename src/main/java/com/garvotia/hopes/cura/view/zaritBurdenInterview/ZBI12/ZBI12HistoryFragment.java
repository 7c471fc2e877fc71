/*
 * Shows a dialog that lets the user pick one or two ZBI12 assessment dates from a resident's
 * history and shows the answers for those dates side by side. onCreate reads the arguments that
 * newInstance packs. onCreateDialog inflates the layout, fills both date spinners from the same
 * sorted date list and attaches their listeners. A selection on an activated spinner stores that
 * date's raw server string in date1 or date2 and calls generateData. generateData picks the
 * matching record for each date and gives the rows built by getComparedData to a
 * ZBI12HistoryAdapter. The field arr is shared: each spinner bind rebuilds it, and both selection
 * listeners read it by position.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinner.CSpinnerListener so that either date spinner can call back into
 * onCSpinnerActivated once it becomes activated.
 */
public class ZBI12HistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Raw DateOfAssessment strings (the spinner sortValue) for the first and second chosen dates;
     * each stays null until its spinner delivers an accepted selection.
     */
    String date1;
    String date2;
    ZBI12HistoryAdapter adapter;
    ListView listView;
    ImageView ivClose;
    TextView title;
    ArrayList<UserModel> userModelList;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    /**
     * Spinner entries from the latest getAssessmentDate call; the selection listeners index into
     * this field, not into the adapter they were built with.
     */
    ArrayList<SpinnerTextValueData> arr;
    /**
     * Full assessment history passed in through the arguments, in the order it was given.
     */
    ArrayList<SDMZBI12.SDMZBI12Details> list;
    public static String TAG = "ZBI12HistoryFragment";
    PatientProfile theResident;


    /**
     * The three arguments are stored under keys that onCreate reads back by the same names, so the
     * keys must stay in step with onCreate.
     */
    public ZBI12HistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMZBI12.SDMZBI12Details> SDZarit121Details, ArrayList<UserModel> userModelList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_DATA, SDZarit121Details);
        args.putSerializable("EXTRA_ARGUMENT2", (Serializable) userModelList);
        ZBI12HistoryFragment fragment = new ZBI12HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment has to be created through
        // newInstance or given the same arguments some other way.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        list = (ArrayList<SDMZBI12.SDMZBI12Details>) getArguments().getSerializable(EXTRA_DATA);
        userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);
        // The layout is inflated with a null parent because the AlertDialog, not a container,
        // hosts the view.
        title = view.findViewById(androidx.media.R.id.title);
        spinAssessmentDate1 = view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = view.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        listView = (ListView) view.findViewById(R.id.listView);
        title.setText(getString(R.string.label_zbi12));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(view).setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Touches outside the dialog do not close it; ivClose below calls dismiss.
        alertDialog.setCanceledOnTouchOutside(false);

        // The CSpinner listeners are set before the spinners are bound so that later activation
        // reaches onCSpinnerActivated, which rebinds that spinner.
        this.spinAssessmentDate1.listener = this;
        this.spinAssessmentDate2.listener = this;

        // Only the first spinner can be activated here, and only when at least one date exists;
        // the second keeps whatever isActivated value CSpinner gives it, so comparison starts only
        // after it is activated.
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
        // The window is sized in onResume because getDialog() only exists after onCreateDialog has
        // run; the dialog fills the width, wraps its height and sits at the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }


    public void bindAssessmentDate1() {
        // Marks the first spinner activated when there is any date, so its listener accepts
        // selections at once. The adapter is then built with that flag.
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        if (arr != null && arr.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter((Activity) getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    public void bindAssessmentDate2() {
        // Unlike the first spinner, this one does not change isActivated; it passes on the current
        // flag, whether that comes from CSpinner or from an earlier activation.
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter((Activity) getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections that arrive while the spinner is not activated are dropped, so date1
            // keeps its previous value. One such case is the selection Android reports when an
            // adapter is first set.
            if (spinAssessmentDate1.isActivated == false) {
                //ignore this event
                return;
            }

            // position indexes the shared arr field. Both spinners are built from the same list
            // with the same descending sort, so a position means the same date in either spinner.
            date1 = (arr.get(position).sortValue);
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // As with the first spinner, events are ignored until isActivated is true. Until then
            // date2 stays null and generateData shows a single column.
            if (spinAssessmentDate2.isActivated == false) {
                //ignore this event
                return;
            }

            date2 = (arr.get(position).sortValue);
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Rebuilds the shared arr field and returns that same list. Each entry shows the converted
     * client date and keeps the raw server string as sortValue for matching in generateData. With
     * a null list the result is empty.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        this.arr = new ArrayList<>();
        if (list != null) {
            for (SDMZBI12.SDMZBI12Details item : list) {
                SpinnerTextValueData spin = new SpinnerTextValueData();
                spin.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment);
                spin.sortValue = item.DateOfAssessment;
                // Duplicates are skipped only as far as SpinnerTextValueData equality treats two
                // entries as the same. Otherwise two records with the same date give two spinner
                // entries.
                if (!arr.contains(spin))
                    arr.add(spin);
            }
        }
        // The sort is descending by sortValue, so the order depends on how the server date strings
        // compare.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Each loop keeps only the first record whose DateOfAssessment equals the chosen string, so
     * result1 and result2 each hold zero or one record. Example: date1 set and date2 still null
     * gives result1 of size 1 and result2 empty, so isCompare is false.
     */
    public void generateData() {
        ArrayList<SDMZBI12.SDMZBI12Details> result1 = new ArrayList<>();
        for (SDMZBI12.SDMZBI12Details item : list) {
            if (date1 != null && date1.equals(item.DateOfAssessment)) {
                result1.add(item);
                break;
            }
        }

        ArrayList<SDMZBI12.SDMZBI12Details> result2 = new ArrayList<>();
        for (SDMZBI12.SDMZBI12Details item : list) {
            if (date2 != null && date2.equals(item.DateOfAssessment)) {
                result2.add(item);
                break;
            }
        }
        // isCompare depends only on whether the second date matched a record, not on whether the
        // two dates differ.
        boolean isCompare = result2.size() > 0;
        adapter = new ZBI12HistoryAdapter(getContext(), getComparedData(result1, result2), isCompare);
        listView.setAdapter(adapter);
    }

    /**
     * Emits fifteen rows per index up to the larger list size: twelve question rows, then total
     * score, next review date and next review by. With generateData's inputs this is at most one
     * pass, so fifteen rows.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMZBI12.SDMZBI12Details> result1, ArrayList<SDMZBI12.SDMZBI12Details> result2) {
        ArrayList<SimpleListViewData> list = new ArrayList<>();
        // A null input returns no rows, while an empty input just means its side falls back to the
        // defaults below.
        if (result1 == null || result2 == null) {
            return list;
        }

        int size1 = result1.size();
        int size2 = result2.size();
        // size is the larger of the two sizes; for example, sizes 1 and 0 give one pass in which
        // the second side keeps its defaults.
        int size = 0;

        if (size1 > size2) {
            size = size1;
        } else {
            size = size2;
        }
        for (int i = 0; i < size; i++) {
            // Defaults for a side with no record at this index: each score is 0 and the review
            // date is null, so that column still gets a value.
            String nextReviewDate1 = null;
            int question1_1 = 0;
            int question2_1 = 0;
            int question3_1 = 0;
            int question4_1 = 0;
            int question5_1 = 0;
            int question6_1 = 0;
            int question7_1 = 0;
            int question8_1 = 0;
            int question9_1 = 0;
            int question10_1 = 0;
            int question11_1 = 0;
            int question12_1 = 0;
            int totalScore1 = 0;
            int nextReviewBy1 = 0;
            if (size1 > i) {
                nextReviewDate1 = CommonUtils.convertServerDateTimeStringToClientString(result1.get(i).NextReviewDate);
                question1_1 = result1.get(i).Question1;
                question2_1 = result1.get(i).Question2;
                question3_1 = result1.get(i).Question3;
                question4_1 = result1.get(i).Question4;
                question5_1 = result1.get(i).Question5;
                question6_1 = result1.get(i).Question6;
                question7_1 = result1.get(i).Question7;
                question8_1 = result1.get(i).Question8;
                question9_1 = result1.get(i).Question9;
                question10_1 = result1.get(i).Question10;
                question11_1 = result1.get(i).Question11;
                question12_1 = result1.get(i).Question12;
                totalScore1 = result1.get(i).TotalScore;
                nextReviewBy1 = result1.get(i).NextReviewBy;
            }

            // Same defaults for the second record; when only one date is chosen these fill the
            // second column of every row.
            String nextReviewDate2 = null;
            int question1_2 = 0;
            int question2_2 = 0;
            int question3_2 = 0;
            int question4_2 = 0;
            int question5_2 = 0;
            int question6_2 = 0;
            int question7_2 = 0;
            int question8_2 = 0;
            int question9_2 = 0;
            int question10_2 = 0;
            int question11_2 = 0;
            int question12_2 = 0;
            int totalScore2 = 0;
            int nextReviewBy2 = 0;
            if (size2 > i) {
                nextReviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(result2.get(i).NextReviewDate);
                question1_2 = result2.get(i).Question1;
                question2_2 = result2.get(i).Question2;
                question3_2 = result2.get(i).Question3;
                question4_2 = result2.get(i).Question4;
                question5_2 = result2.get(i).Question5;
                question6_2 = result2.get(i).Question6;
                question7_2 = result2.get(i).Question7;
                question8_2 = result2.get(i).Question8;
                question9_2 = result2.get(i).Question9;
                question10_2 = result2.get(i).Question10;
                question11_2 = result2.get(i).Question11;
                question12_2 = result2.get(i).Question12;
                totalScore2 = result2.get(i).TotalScore;
                nextReviewBy2 = result2.get(i).NextReviewBy;
            }


            SimpleListViewData question1 = new SimpleListViewData(R.string.question1, CommonFunctions.convertToString(question1_1), CommonFunctions.convertToString(question1_2));
            SimpleListViewData question2 = new SimpleListViewData(R.string.question2, CommonFunctions.convertToString(question2_1), CommonFunctions.convertToString(question2_2));
            SimpleListViewData question3 = new SimpleListViewData(R.string.question3, CommonFunctions.convertToString(question3_1), CommonFunctions.convertToString(question3_2));
            SimpleListViewData question4 = new SimpleListViewData(R.string.question4, CommonFunctions.convertToString(question4_1), CommonFunctions.convertToString(question4_2));
            SimpleListViewData question5 = new SimpleListViewData(R.string.question5, CommonFunctions.convertToString(question5_1), CommonFunctions.convertToString(question5_2));
            SimpleListViewData question6 = new SimpleListViewData(R.string.question6, CommonFunctions.convertToString(question6_1), CommonFunctions.convertToString(question6_2));
            SimpleListViewData question7 = new SimpleListViewData(R.string.question7, CommonFunctions.convertToString(question7_1), CommonFunctions.convertToString(question7_2));
            SimpleListViewData question8 = new SimpleListViewData(R.string.question8, CommonFunctions.convertToString(question8_1), CommonFunctions.convertToString(question8_2));
            SimpleListViewData question9 = new SimpleListViewData(R.string.question9, CommonFunctions.convertToString(question9_1), CommonFunctions.convertToString(question9_2));
            SimpleListViewData question10 = new SimpleListViewData(R.string.question10, CommonFunctions.convertToString(question10_1), CommonFunctions.convertToString(question10_2));
            SimpleListViewData question11 = new SimpleListViewData(R.string.question11, CommonFunctions.convertToString(question11_1), CommonFunctions.convertToString(question11_2));
            SimpleListViewData question12 = new SimpleListViewData(R.string.question12, CommonFunctions.convertToString(question12_1), CommonFunctions.convertToString(question12_2));
            SimpleListViewData totalScore = new SimpleListViewData(R.string.total_score, CommonFunctions.convertToString(totalScore1), CommonFunctions.convertToString(totalScore2));
            // The review dates are converted from server to client format above, while scores go
            // through CommonFunctions.convertToString.
            SimpleListViewData nextReviewDate = new SimpleListViewData(R.string.next_review_date, nextReviewDate1, nextReviewDate2);
            // A side without a record passes user id 0, which gives an empty name unless some user
            // in userModelList has UserID 0.
            SimpleListViewData nextReviewBy = new SimpleListViewData(R.string.next_review_by, getUserName(nextReviewBy1), getUserName(nextReviewBy2));

            list.add(question1);
            list.add(question2);
            list.add(question3);
            list.add(question4);
            list.add(question5);
            list.add(question6);
            list.add(question7);
            list.add(question8);
            list.add(question9);
            list.add(question10);
            list.add(question11);
            list.add(question12);
            list.add(totalScore);
            list.add(nextReviewDate);
            list.add(nextReviewBy);
        }
        return list;
    }

    @Override
    public void onCSpinnerActivated(CSpinner cspin) {
        // The callback is matched by reference to a spinner, and that spinner is rebound so its
        // new adapter takes the current isActivated flag. Any other CSpinner is ignored.
        if (cspin == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (cspin == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Linear search of userModelList for the first user with this id. The display name is
     * preferred, and Username is used when the display name is null or empty. The result is ""
     * when the list is null or empty or no id matches.
     */
    String getUserName(int userId) {
        String userName = "";
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel model : userModelList) {
                if (model.UserID == userId) {
                    userName = TextUtils.isEmpty(model.UserDisplayName) ? model.Username : model.UserDisplayName;
                    break;
                }
            }
        }
        return userName;
    }


    /**
     * Maps a flag to the fixed English strings "Yes" and "No" rather than to string resources.
     */
    public String convertBoolean(boolean value) {
        return value ? "Yes" : "No";
    }


}
