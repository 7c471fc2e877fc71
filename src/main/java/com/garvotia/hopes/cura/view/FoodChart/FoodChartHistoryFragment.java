/*
 * Shows a dialog that compares two food chart assessments side by side. onCreate groups the
 * serialized detail records by client-formatted meal date-time into an insertion-ordered map.
 * onCreateDialog fills two date spinners from the map keys, sorted newest first on API 26 and
 * later, and wires their selection listeners. Choosing a date in either spinner stores that key in
 * date1 or date2 and calls generateData. generateData copies both groups and pairs them entry by
 * entry into time, description, portion and blank rows for FoodchartHistoryAdapter. Both listeners
 * index the shared arr field by position.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FoodChartHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {


    ImageView ivClose;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;

    PatientProfile theResident;
    private static final String EXTRA_DATA = "EXTRA_DATA";
    public static String TAG = "FoodChartHistoryFragment";
    ListView lvDataFoodChart;


    public SDMFoodChart.FoodChartGetDC mData;
    /**
     * Each key is a formatted meal date-time mapped to the details that share it. LinkedHashMap
     * keeps keys in first-seen order.
     */
    Map<String, ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails>> map = new LinkedHashMap<>();
    /**
     * Holds the list most recently built by getAssessmentDate. Spinner positions are looked up in
     * it, so its order must match the spinners' adapters.
     */
    ArrayList<SpinnerTextValueData> arr;
    FoodchartHistoryAdapter adapter;
    /**
     * These are the keys currently chosen in each spinner. Each stays null until its spinner
     * reports a selection.
     */
    String date1, date2;

    /**
     * Builds a new fragment and stores dc under EXTRA_DATA. onCreate later reads it back from
     * there.
     */
    public FoodChartHistoryFragment newInstance(SDMFoodChart.FoodChartGetDC dc) {
        FoodChartHistoryFragment fragment = null;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_DATA, dc);
        fragment = new FoodChartHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, as newInstance does.
        mData = (SDMFoodChart.FoodChartGetDC) getArguments().getSerializable(EXTRA_DATA);


        // Group the details by their client-formatted meal date and time
        if (mData != null && mData.FoodChartDetail != null && mData.FoodChartDetail.size() > 0) {
            for (SDMFoodChart.DataContractFoodChartAssessmentDetails detail : mData.FoodChartDetail) {
                // Details whose server times format to the same client string share one group. For
                // example, three details at two distinct times give two keys, holding lists of 2
                // and 1.
                String key = CommonUtils.convertServerDateTimeStringToClientString(detail.MealDateTime);
                ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> arr = null;
                if (map.containsKey(key)) {
                    arr = map.get(key);
                }

                if (arr == null) {
                    arr = new ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails>();
                }

                // A detail is skipped only if it equals one already in the group, judged by that
                // type's equals.
                if (!arr.contains(detail))
                    arr.add(detail);

                // For a new key this stores the fresh list; for an existing key it puts back the
                // same list.
                map.put(key, arr);
            }

        }

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog dialog;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.fragment_foodchart_history, null);

        spinAssessmentDate1 = rootView.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = rootView.findViewById(R.id.spinAssessmentDate2);
        ivClose = rootView.findViewById(R.id.ivClose);
        lvDataFoodChart = rootView.findViewById(R.id.lvDataFoodChart);

        // setCanceledOnTouchOutside(false) below keeps outside taps from dismissing the dialog;
        // ivClose's handler dismisses it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(rootView)
                .setCancelable(false);


        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Both spinners report activation to onCSpinnerActivated, which rebinds the spinner
        // concerned.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        // Each bind rebuilds arr from the same map, so after both calls arr has the same contents
        // and order as both adapters.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        final AlertDialog finalDialog = dialog;
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                if (finalDialog != null)
                    finalDialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs in onResume because the dialog window exists by then. It widens the dialog to full
        // width, wraps its height and pins it to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();

        if (arr != null && arr.size() > 0) {
            // Spinner 1 is activated only when at least one date exists. Its adapter receives that
            // activation flag.
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter dAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(dAdapter);

    }

    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        SpinnerSimpleTextAdapter dAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(dAdapter);

    }


    private void attachListener() {

        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // java.time needs API 26. Below that level the list keeps the map's first-seen order and
        // is not sorted.
        boolean isRequiredBuild = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        DateTimeFormatter simpleDateFormat = null;
        arr = new ArrayList<>();
        if (isRequiredBuild)
            simpleDateFormat = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm");

        for (String date : map.keySet()) {
            String date1 = date;

            SpinnerTextValueData data = new SpinnerTextValueData();
            data.text = date1;
            data.sortValue = date;

            // The map's keys are already unique, so this check matters only if
            // SpinnerTextValueData.equals treats different texts as equal.
            if (!arr.contains(data))
                arr.add(data);

        }

        // Newest date first
        if (isRequiredBuild) {
            DateTimeFormatter finalSimpleDateFormat = simpleDateFormat;
            // Comparing d2 to d1 puts later times first. For example, two keys on the same day at
            // 09:00 and 18:00 sort as 18:00, then 09:00.
            arr.sort((lhs, rhs) -> {
                LocalDateTime d1 = LocalDateTime.parse(lhs.sortValue, finalSimpleDateFormat);
                LocalDateTime d2 = LocalDateTime.parse(rhs.sortValue, finalSimpleDateFormat);
                return d2.compareTo(d1);
            });
        }

        return arr;
    }


    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // A selection made while the spinner is not activated is ignored, so date1 keeps its
            // earlier value.
            if (!spinAssessmentDate1.isActivated)
                return;
            date1 = arr.get(position).sortValue;
            generateData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (!spinAssessmentDate2.isActivated)
                return;
            // The position indexes the shared arr list, which matches spinner 2's adapter because
            // both were built from the same map.
            date2 = arr.get(position).sortValue;
            generateData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds the comparison from date1 and date2. Each group is copied field by field into new
     * objects, taking only four fields. A key that is null or absent leaves its side empty.
     */
    public void generateData() {
        ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> arr1 = new ArrayList<>();
        if (map.containsKey(date1)) {
            ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> firstDetails = map.get(date1);
            if (firstDetails != null)
                for (SDMFoodChart.DataContractFoodChartAssessmentDetails detail : firstDetails) {
                    SDMFoodChart.DataContractFoodChartAssessmentDetails obj = new SDMFoodChart.DataContractFoodChartAssessmentDetails();
                    obj.MealDateTime = detail.MealDateTime;
                    obj.MealTime = detail.MealTime;
                    obj.MealDescription = detail.MealDescription;
                    obj.MealPortion = detail.MealPortion;
                    arr1.add(obj);
                }

        }

        ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> arr2 = new ArrayList<>();
        if (map.containsKey(date2)) {
            ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> secondDetails = map.get(date2);
            if (secondDetails != null)
                for (SDMFoodChart.DataContractFoodChartAssessmentDetails detail : secondDetails) {
                    SDMFoodChart.DataContractFoodChartAssessmentDetails obj = new SDMFoodChart.DataContractFoodChartAssessmentDetails();
                    obj.MealDateTime = detail.MealDateTime;
                    obj.MealTime = detail.MealTime;
                    obj.MealDescription = detail.MealDescription;
                    obj.MealPortion = detail.MealPortion;
                    arr2.add(obj);
                }

        }

        // The adapter's flag is true only when the second chosen date has at least one detail.
        boolean isDetailsEntered = arr2.size() > 0;
        adapter = new FoodchartHistoryAdapter(getContext(), getComparedData(arr1, arr2), isDetailsEntered);
        lvDataFoodChart.setAdapter(adapter);

    }

    /**
     * Pairs entry i of each list, emitting four rows per index. For example, lists of 2 and 3
     * entries give maxSize 3 and 12 rows, and the third index's first column holds empty strings.
     * If either list is null, the result is empty.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> assessmentDetails1,
                                                         ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> assessmentDetails2) {

        ArrayList<SimpleListViewData> platesData = new ArrayList<>();

        if (assessmentDetails1 != null && assessmentDetails2 != null) {

            int assessmentDetails1Size = assessmentDetails1.size();
            int assessmentDetails2Size = assessmentDetails2.size();

            int maxSize = assessmentDetails1Size > assessmentDetails2Size ? assessmentDetails1Size : assessmentDetails2Size;

            for (int i = 0; i < maxSize; i++) {

                String meal_time_data1 = "";
                String meal_desc_data1 = "";
                String meal_portion_data1 = "";

                if (assessmentDetails1Size > i) {
                    meal_time_data1 = assessmentDetails1.get(i).MealTime;
                    meal_desc_data1 = assessmentDetails1.get(i).MealDescription;
                    meal_portion_data1 = assessmentDetails1.get(i).MealPortion;
                }

                String meal_time_data2 = "";
                String meal_desc_data2 = "";
                String meal_portion_data2 = "";

                if (assessmentDetails2Size > i) {
                    meal_time_data2 = assessmentDetails2.get(i).MealTime;
                    meal_desc_data2 = assessmentDetails2.get(i).MealDescription;
                    meal_portion_data2 = assessmentDetails2.get(i).MealPortion;
                }

                SimpleListViewData simpleListViewData1 = new SimpleListViewData(R.string.label_selected_meal_time, meal_time_data1, meal_time_data2);
                SimpleListViewData simpleListViewData2 = new SimpleListViewData(R.string.label_meal_desc, meal_desc_data1, meal_desc_data2);
                SimpleListViewData simpleListViewData3 = new SimpleListViewData(R.string.label_meal_portion, meal_portion_data1, meal_portion_data2);
                // This blank row separates one paired entry from the next.
                SimpleListViewData simpleListViewData4 = new SimpleListViewData("", "", "");

                platesData.add(simpleListViewData1);
                platesData.add(simpleListViewData2);
                platesData.add(simpleListViewData3);
                platesData.add(simpleListViewData4);
            }

        }

        return platesData;

    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

        // The spinners are matched by reference identity, so only the spinner that was activated
        // gets rebound.
        if (cSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (cSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }
}
