/*
 * Shows a dialog that compares up to two ZBI-4 assessments for a resident side by side. The
 * arguments set by newInstance are read in onCreate into the assessment list and the user list.
 * onCreateDialog then builds the view, fills both date spinners with the distinct assessment
 * dates, newest first, and wires their listeners. Picking a date stores its raw server value in
 * date1 or date2 and calls generateData. generateData finds the matching assessment for each date
 * and passes them to getComparedData, whose rows of scores, total, next review date and reviewer
 * feed the ZBI-12 history adapter.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4;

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
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12.ZBI12HistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class ZBI4HistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    ArrayList<SDMZBI4.SDMZBI4Details> list;
    public static String TAG = "ZBI4HistoryFragment";
    PatientProfile theResident;
    private static final String EXTRA_DATA = "EXTRA_DATA";//Pass the List
    ArrayList<UserModel> userModelList;
    ZBI12HistoryAdapter adapter;
    TextView title;
    CSpinner spinAssessmentDate1;
    CSpinner spinAssessmentDate2;
    ImageView ivClose;
    ListView listView;
    /**
     * Holds the spinner items from the latest getAssessmentDate call. Both listeners look up the
     * picked position here, and each bind call replaces the list with one built from the same
     * assessment data.
     */
    ArrayList<SpinnerTextValueData> arr;
    /**
     * These hold raw server date strings, not display text, so they can be compared directly with
     * DateOfAssessment. Each stays null until its date is picked.
     */
    String date1;
    String date2;

    /**
     * Stores the resident, the assessment list and the user list as serializable arguments.
     * onCreate reads them back under the same keys.
     */
    public ZBI4HistoryFragment newInstance(PatientProfile resident, ArrayList<SDMZBI4.SDMZBI4Details> list, ArrayList<UserModel> userList) {


        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable(EXTRA_DATA, list);//pass the list
        args.putSerializable("EXTRA_ARGUMENT2", userList);
        ZBI4HistoryFragment fragment = new ZBI4HistoryFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so list and userModelList are ready when the spinners are
        // filled.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        list = (ArrayList<SDMZBI4.SDMZBI4Details>) getArguments().getSerializable(EXTRA_DATA);
        userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated with a null parent because the AlertDialog supplies the container. Only the
        // title text is set specifically for ZBI-4.
        View v = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);

        title = (TextView) v.findViewById(R.id.title);
        spinAssessmentDate1 = (CSpinner) v.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) v.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) v.findViewById(R.id.ivClose);
        listView = (ListView) v.findViewById(R.id.listView);

        title.setText(getString(R.string.label_zbi4));

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
        // Back-press cancel and outside-touch cancel are both off, so ivClose is the only shown
        // way to dismiss the dialog.
        alert.setView(v).setCancelable(false);
        final AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);


        // The fragment receives CSpinner activation callbacks, which onCSpinnerActivated handles.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;


        // The adapters are bound before the listeners are attached, so they are in place when
        // selection callbacks begin.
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
        // This is done in onResume because the dialog window exists only once the dialog has been
        // created. It makes the dialog full width and pins it to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public void bindAssessmentDate1() {

        ArrayList<SpinnerTextValueData> arrList = getAssessmentDate();
        // The first spinner is activated only when at least one date exists. With no assessments,
        // its listener ignores selections.
        if (arrList != null && arrList.size() > 0)
            spinAssessmentDate1.isActivated = true;
        SpinnerSimpleTextAdapter spinAssessmentDate1Adapter = new SpinnerSimpleTextAdapter(getActivity(), arrList, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinAssessmentDate1Adapter);

    }

    public void bindAssessmentDate2() {

        // isActivated is not set here, so this spinner's listener ignores selections until that
        // flag is true.
        ArrayList<SpinnerTextValueData> arrList = getAssessmentDate();
        SpinnerSimpleTextAdapter spinAssessmentDate2Adapter = new SpinnerSimpleTextAdapter(getActivity(), arrList, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinAssessmentDate2Adapter);

    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated)
                return;
            // The position indexes arr, so arr must still match the items this spinner shows.
            date2 = arr.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate1
            = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate1.isActivated)
                return;
            date1 = arr.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    };

    /**
     * Builds one item per distinct assessment date. The display text is converted for the client,
     * while sortValue keeps the server string used for matching. Duplicates are dropped through
     * arr.contains, which relies on SpinnerTextValueData's equality. A null list gives an empty
     * result.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        if (list != null) {
            for (SDMZBI4.SDMZBI4Details details : list) {
                SpinnerTextValueData value = new SpinnerTextValueData();
                value.text = CommonUtils.convertServerDateTimeStringToClientString(details.DateOfAssessment);
                value.sortValue = details.DateOfAssessment;
                if (!arr.contains(value))
                    arr.add(value);
            }
        }

        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Each loop keeps only the first assessment whose DateOfAssessment equals the chosen date, so
     * each list holds zero or one item. The second column is shown only when date2 matched.
     * Example: with date1 picked and date2 null, date1List holds one item and date2List is empty,
     * giving one set of seven rows in a single column.
     */
    public void generateData() {
        ArrayList<SDMZBI4.SDMZBI4Details> date1List = new ArrayList<>();
        for (SDMZBI4.SDMZBI4Details details : list) {
            if (date1 != null && date1.equals(details.DateOfAssessment)) {
                date1List.add(details);
                break;
            }
        }

        ArrayList<SDMZBI4.SDMZBI4Details> date2List = new ArrayList<>();
        for (SDMZBI4.SDMZBI4Details details : list) {
            if (date2 != null && date2.equals(details.DateOfAssessment)) {
                date2List.add(details);
                break;
            }
        }
        boolean viewTwoColumn = false;
        if (date2List.size() > 0)
            viewTwoColumn = true;

        adapter = new ZBI12HistoryAdapter(getContext(), getComparedData(date1List, date2List), viewTwoColumn);
        listView.setAdapter(adapter);

    }

    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMZBI4.SDMZBI4Details> list1, ArrayList<SDMZBI4.SDMZBI4Details> list2) {
        ArrayList<SimpleListViewData> listData = new ArrayList<>();
        if (list1 != null && list2 != null) {
            int size1 = list1.size();
            int size2 = list2.size();
            // The loop runs over the longer list. With the lists built by generateData, that means
            // at most one pass.
            int size = size1 > size2 ? size1 : size2;

            for (int i = 0; i < size; i++) {
                // Values default to 0 or null, so a side with no assessment at position i still
                // produces rows, filled with those defaults.
                String nextReviewDate = null;

                int question11 = 0;
                int question22 = 0;
                int question33 = 0;
                int question44 = 0;
                int totalScore2 = 0;
                int nextReviewBy2 = 0;
                int nextReviewBy = 0;


                // The first list fills the first column: question11 to question44, totalScore2 and
                // nextReviewBy2 hold its values.
                if (size1 > i) {
                    nextReviewDate = CommonUtils.convertServerDateTimeStringToClientString(list1.get(i).NextReviewDate);
                    question11 = list1.get(i).Question1;
                    question22 = list1.get(i).Question2;
                    question33 = list1.get(i).Question3;
                    question44 = list1.get(i).Question4;
                    totalScore2 = list1.get(i).TotalScore;
                    nextReviewBy2 = list1.get(i).NextReviewBy;
                }

                String nextReviewDate2 = null;
                int totalScore1 = 0;

                int question1 = 0;
                int question2 = 0;
                int question3 = 0;
                int question4 = 0;


                // The second list fills the second column through question1 to question4,
                // totalScore1 and nextReviewBy.
                if (size2 > i) {
                    nextReviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(list2.get(i).NextReviewDate);
                    question1 = list2.get(i).Question1;
                    question2 = list2.get(i).Question2;
                    question3 = list2.get(i).Question3;
                    question4 = list2.get(i).Question4;
                    totalScore1 = list2.get(i).TotalScore;
                    nextReviewBy = list2.get(i).NextReviewBy;
                }

                SimpleListViewData one_value1 = new SimpleListViewData(R.string.label_zbi4_question1, CommonFunctions.convertToString(question11), CommonFunctions.convertToString(question1));
                SimpleListViewData one_value2 = new SimpleListViewData(R.string.label_zbi4_question2, CommonFunctions.convertToString(question22), CommonFunctions.convertToString(question2));
                SimpleListViewData one_value3 = new SimpleListViewData(R.string.label_zbi4_question3, CommonFunctions.convertToString(question33), CommonFunctions.convertToString(question3));
                SimpleListViewData one_value4 = new SimpleListViewData(R.string.label_zbi4_question4, CommonFunctions.convertToString(question44), CommonFunctions.convertToString(question4));
                SimpleListViewData one_value5 = new SimpleListViewData(R.string.total_score, CommonFunctions.convertToString(totalScore2), CommonFunctions.convertToString(totalScore1));
                SimpleListViewData one_value6 = new SimpleListViewData(R.string.next_review_date, nextReviewDate, nextReviewDate2);
                // A reviewer ID of 0 from a missing side shows as empty text, unless some user has
                // ID 0.
                SimpleListViewData one_value7 = new SimpleListViewData(R.string.next_review_by, getUserName(nextReviewBy2), getUserName(nextReviewBy));

                listData.add(one_value1);
                listData.add(one_value2);
                listData.add(one_value3);
                listData.add(one_value4);
                listData.add(one_value5);
                listData.add(one_value6);
                listData.add(one_value7);

            }
        }

        return listData;
    }


    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebinding rebuilds arr and the adapter for whichever spinner was activated.
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    public String convertBoolean(boolean isBool) {
        if (isBool) {
            return "Yes";
        } else {
            return "No";
        }
    }

    /**
     * Does a linear search by ID. It falls back to Username when UserDisplayName is null or empty,
     * and returns an empty string when the list is empty or no ID matches.
     */
    String getUserName(int userId) {
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel item : userModelList) {
                if (item.UserID == userId) {
                    return TextUtils.isEmpty(item.UserDisplayName) ? item.Username : item.UserDisplayName;
                }

            }
        }
        return "";
    }
}
