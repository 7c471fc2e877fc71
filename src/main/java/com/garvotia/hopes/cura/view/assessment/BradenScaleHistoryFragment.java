/*
 * Shows a dialog where the user picks up to two Braden Scale assessments from two spinners and
 * compares them side by side. newInstance packs the resident, the assessment list and the question
 * list into arguments, and onCreate reads them back. onCreateDialog inflates the view, fills both
 * spinners from the same date list and then attaches their selection listeners. Each selection
 * stores a composite key in date1 or date2 and calls generateData, which finds the matching
 * assessments and hands the rows built by getComparedData to a new list adapter. The field arr is
 * shared: every rebuild of a spinner's entries replaces it, and both listeners index into it by
 * position.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class BradenScaleHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG = "BradenScaleHistoryFragment";

    /**
     * Argument key for the assessment list. The resident and the questions use the literal keys
     * "THE_RESIDENT" and "Questions", which onCreate must match exactly.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    ImageView ivClose;
    PatientProfile theResident;

    CSpinner spinAssessmentDate1,spinAssessmentDate2;
    ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData;
    ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> QuestionList;
    /**
     * Sorted spinner entries from the latest getAssessmentDate call. Both listeners read sortValue
     * from it by position, so its order must match the adapter the spinner is currently showing.
     */
    ArrayList<SpinnerTextValueData> arr;
    ListView listView;
    DailyOccurrencesHistoryAdapter adapter;
    /**
     * Composite "date,risk,score" keys for the first and second selection. Each stays null until
     * its spinner fires a selection while activated.
     */
    String date1, date2;

    /**
     * The lists are stored with putSerializable, so their elements must be serializable for the
     * bundle to be saved.
     */
    public static BradenScaleHistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData, ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> QuestionList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_DATA, arrData);
        args.putSerializable("Questions", QuestionList);

        BradenScaleHistoryFragment fragment = new BradenScaleHistoryFragment();
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Casts each value back to the type newInstance stored under the same key.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        arrData = (ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials>) getArguments().getSerializable(EXTRA_DATA);
        QuestionList = (ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList>) getArguments().getSerializable("Questions");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(getActivity().getApplication().LAYOUT_INFLATER_SERVICE);
        // Reuses the daily occurrences history layout, which supplies both spinners, the close
        // icon and the list.
        View view = li.inflate(R.layout.fragment_dailyoccurrences_history, null);

        spinAssessmentDate1 = (CSpinner) view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) view.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        listView = (ListView) view.findViewById(R.id.listView);
        TextView textTitle = (TextView) view.findViewById(androidx.media.R.id.title);
        textTitle.setText("Braden Scale History");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled and does not close on an outside touch, so it is closed
        // through the ivClose listener below.
        builder.setView(view)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Registering the fragment lets onCSpinnerActivated rebuild a spinner's adapter when that
        // spinner is activated.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;


        // Adapters are bound before the listeners are attached. Each spinner gets its own list
        // from getAssessmentDate, and arr ends up pointing to the list built for the second
        // spinner.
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

    public void onResume() {
        super.onResume();

        // Sizes the window once it exists: full width, height fitted to its content, and pinned to
        // the top of the screen.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Marks the first spinner activated whenever at least one assessment exists, so its listener
     * responds at once. The second spinner keeps whatever activation state it already had and is
     * only bound here.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> AssessmentDateDataList = getAssessmentDate();
        if (AssessmentDateDataList != null && AssessmentDateDataList.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter AssessmentDateAdp = new SpinnerSimpleTextAdapter(getActivity(), AssessmentDateDataList, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(AssessmentDateAdp);
    }

    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> AssessmentDateDataList = getAssessmentDate();
        SpinnerSimpleTextAdapter AssessmentDateAdp = new SpinnerSimpleTextAdapter(getActivity(), AssessmentDateDataList, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(AssessmentDateAdp);
    }


    private void attachListener() {

        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }


    /**
     * Ignores selections while the spinner is not activated. Otherwise it stores the picked
     * entry's key and rebuilds the comparison. The position indexes arr, so arr must be the list
     * the spinner's adapter was built from.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate1.isActivated)
                return;
            date1 = arr.get(position).sortValue;
            generateData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (!spinAssessmentDate2.isActivated)
                return;
            date2 = arr.get(position).sortValue;
            generateData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Builds spinner entries from arrData. The text is the client-formatted date followed by the
     * risk, such as a date plus " (High Risk)". sortValue holds the raw server date, risk and
     * score joined by commas; generateData compares against this key, so both places must build it
     * the same way. With no data the list is empty. This method also reassigns arr.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {

        arr = new ArrayList<>();

        if (arrData != null && arrData.size() > 0) {

            for (SDMBradenScale.DataContractAssessmentBradenScaleDetials item : arrData) {
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment)+" ("+item.LevelOfRisk+")";
                spinnerTextValueData.sortValue = item.DateOfAssessment + "," + item.LevelOfRisk + "," + item.TotalScore;
                // Skips an entry that arr already contains, as judged by SpinnerTextValueData's
                // equals.
                if (!arr.contains(spinnerTextValueData)) {
                    arr.add(spinnerTextValueData);
                }


            }
        }

        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());

        return arr;

    }


    /**
     * For each selected key, takes the first assessment in arrData whose "date,risk,score" key
     * equals it, so each side holds at most one item. isDateselected is true only when the second
     * selection matched. A fresh adapter then replaces the list's adapter.
     */
    public void generateData() {

        ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrDataView = new ArrayList<>();
        ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrDataView2 = new ArrayList<>();

        for (SDMBradenScale.DataContractAssessmentBradenScaleDetials item : arrData) {
            if (date1 != null) {

                if (date1.equals(item.DateOfAssessment + "," + item.LevelOfRisk + "," + item.TotalScore)) {
                    arrDataView.add(item);
                    break;
                }
            }
        }

        for (SDMBradenScale.DataContractAssessmentBradenScaleDetials item : arrData) {
            if (date2 != null) {

                if (date2.equals(item.DateOfAssessment + "," + item.LevelOfRisk + "," + item.TotalScore)) {
                    arrDataView2.add(item);
                    break;
                }
            }
        }

        boolean isDateselected = arrDataView2.size() > 0;

        adapter = new DailyOccurrencesHistoryAdapter(getContext(), getComparedData(arrDataView, arrDataView2), isDateselected, true);
        listView.setAdapter(adapter);

    }


    /**
     * Builds three rows for each index: details, total score and risk level. The first assessment
     * fills the left column and the second fills the right. Since each list holds at most one
     * item, the result is three rows, or none when both lists are empty. A missing side gives
     * empty strings and a score of "0". Details are HTML, with one "question : <b>option</b>" line
     * per answer, each ended by <br>.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrDataView, ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrDataView2) {
        ArrayList<SimpleListViewData> finalData = new ArrayList<>();
        if (arrDataView == null || arrDataView2 == null)
            return finalData;
        int x = arrDataView.size();
        int y = arrDataView2.size();


        // Takes the larger of the two sizes, so a shorter list leaves its column blank. For
        // example, sizes 1 and 0 give one pass with only the left column filled.
        int length = 0;
        if (x > y) {
            length = x;
        } else {
            length = y;
        }

        for (int i = 0; i < length; i++) {

            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            int value5 = 0;
            int value6 = 0;

            if (x > i) {

                StringBuffer v = new StringBuffer();
                if (arrDataView.get(i).AssessmentDetailList != null) {
                    for (SDMBradenScale.DataContractBradenScaleAssesmentList item : arrDataView.get(i).AssessmentDetailList) {
                        v.append(getQuestionName(item.QuestionID) + " : " + "<b>" + getOptionName(item.QuestionID, item.SelectedOptionID) + "</b>");
                        v.append("<br>");
                    }
                }
                value1 = v.toString();
                value3 = arrDataView.get(i).LevelOfRisk;
                value5 = arrDataView.get(i).TotalScore;
            }

            if (y > i) {
                StringBuffer v = new StringBuffer();
                if (arrDataView2.get(i).AssessmentDetailList != null) {
                    for (SDMBradenScale.DataContractBradenScaleAssesmentList item : arrDataView2.get(i).AssessmentDetailList) {
                        v.append(getQuestionName(item.QuestionID) + " : " + "<b>" + getOptionName(item.QuestionID, item.SelectedOptionID) + "</b>");
                        v.append("<br>");
                    }
                }
                value2 = v.toString();
                value4 = arrDataView2.get(i).LevelOfRisk;
                value6 = arrDataView2.get(i).TotalScore;
            }



            SimpleListViewData data1 = new SimpleListViewData("Detail ", value1, value2);
            SimpleListViewData data2 = new SimpleListViewData("Total Score ", String.valueOf(value5), String.valueOf(value6));
            SimpleListViewData data3 = new SimpleListViewData("Level of Risk ", value3, value4);
            finalData.add(data1);
            finalData.add(data2);
            finalData.add(data3);
        }

        return finalData;
    }


    /**
     * Looks up the question title by a linear search on ID. It returns "N/A" when the list is null
     * or empty, or when no question has that ID.
     */
    public String getQuestionName(int id) {
        String measure = "N/A";
        if (QuestionList != null && QuestionList.size() > 0) {
            for (SDMBradenScale.DataContractBradenScaleQuestionList item : QuestionList) {

                if (item.QuestionID == id) {
                    return item.QuestionTitle;
                }
            }

        }

        return measure;
    }

    /**
     * Finds a question with a matching qid, then an option in it with a matching ID, and returns
     * that option's title. Later questions with the same qid are also searched. If nothing
     * matches, the result is a single space.
     */
    public String getOptionName(int qid,int id) {
        String measure = " ";
        if (QuestionList != null && QuestionList.size() > 0) {
            for (SDMBradenScale.DataContractBradenScaleQuestionList item : QuestionList) {
                if(item.QuestionID == qid){
                    if(item.QuestionOptions!=null&&item.QuestionOptions.size()>0){
                        for(SDMBradenScale.DataContractBradenScaleQuestionOptions item1:item.QuestionOptions){
                            if(item1.OptionID==id){
                                return item1.OptionTitle;
                            }
                        }
                    }
                }

            }

        }
        return measure;
    }

    public String convertBoolean(boolean b) {
        if (b)
            return "Yes";

        return "No";
    }

    /**
     * Rebinds only the spinner that was activated. For the first spinner, bindAssessmentDate1 also
     * sets isActivated again when data exists.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spin) {
        if (spin == spinAssessmentDate1)
            bindAssessmentDate1();
        else if (spin == spinAssessmentDate2)
            bindAssessmentDate2();

    }
}
