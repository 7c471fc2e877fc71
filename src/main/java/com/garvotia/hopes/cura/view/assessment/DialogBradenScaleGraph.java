/*
 * Shows a dialog with a bar chart of Braden Scale total scores, with one bar for each calendar day
 * from a start date to an end date, by default the seven days ending today. The assessment list
 * comes in through the fragment arguments. onCreateDialog wires the views and listeners, then
 * initData turns every assessment into a chart point in AllItems, and bindGraph walks the date
 * range day by day to fill FilteredItems and the chart. Both lists are static and shared by all
 * instances, and the static X axis formatter reads FilteredItems to label each bar. A date chosen
 * in DateTimePicker1DialogFragment arrives in onDateTimePicker1SetAction, which resets the range
 * and rebuilds the chart.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataHelperChart;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DialogBradenScaleGraph extends MobiDialog implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
    public static final String TAG = "DialogBradenScaleGraph";
    public static final String EXTRA_DATALIST = "EXTRA_DATALIST";

    private static final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
    private static final String ACTION_TO_DATE = "ACTION_TO_DATE";

    /**
     * Days with no assessment get this value, which lies below the axis minimum of 0 that
     * bindGraph sets.
     */
    private static int YAXIS_NOVALUE = -1;

    EditText fromdatetime_edit_text;
    ImageView fromdatetime_image_view;
    EditText todatetime_edit_text;
    ImageView todatetime_image_view;
    BarChart chart;

    TextView titleOfDialog;

    Calendar fromDate = Calendar.getInstance();
    Calendar toDate = Calendar.getInstance();
    ImageView ivClose;

    ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> mAssessmentDetailsList;
    public static String GRAPHDATETIMEFORMAT = "dd MMM yy";
    /**
     * These are static so that the static MyXAxisValueFormatter can read FilteredItems; initData
     * clears AllItems and bindGraph clears FilteredItems each time they run.
     */
    static ArrayList<DataHelperChart.MyDataBarChart> AllItems = new ArrayList<>();
    static ArrayList<DataHelperChart.MyDataBarChart> FilteredItems = new ArrayList<>();

    public static DialogBradenScaleGraph newInstance(ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> mAssessmentDetailsList) {
        DialogBradenScaleGraph fragment = new DialogBradenScaleGraph();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATALIST,mAssessmentDetailsList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the list is ready when initData and bindGraph
        // use it.
        mAssessmentDetailsList = (ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials>) getArguments().getSerializable(EXTRA_DATALIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window only exists once the dialog is shown, so its size and gravity are set here:
        // full width, height to content, pinned to the top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    AlertDialog theDialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_manulahandling_graph, null);
        titleOfDialog = (TextView)v.findViewById(R.id.titleOfDialog);
        titleOfDialog.setText("Braden Scale Score");

        chart = (BarChart) v.findViewById(R.id.chart);

        fromdatetime_edit_text = (EditText) v.findViewById(R.id.fromdatetime_edit_text);
        fromdatetime_image_view = (ImageView) v.findViewById(R.id.fromdatetime_image_view);
        todatetime_edit_text = (EditText) v.findViewById(R.id.todatetime_edit_text);
        todatetime_image_view = (ImageView) v.findViewById(R.id.todatetime_image_view);
        ivClose = (ImageView)v.findViewById(R.id.ivClose);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        theDialog = builder.create();

        // Back presses and outside touches do not close the dialog; the ivClose listener dismisses
        // it.
        theDialog.setCanceledOnTouchOutside(false);
        theDialog.setCancelable(false);

        // The order matters: initDate sets the range that bindGraph reads, and initData fills
        // AllItems, which getDataForDay searches while bindGraph runs.
        attachListener();
        initDate();
        initData();
        bindGraph();

        return theDialog;
    }

    private void attachListener() {
        fromdatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action string goes to the picker as its tag, and onDateTimePicker1SetAction
                // compares the tag with it to tell the start date from the end date.
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_FROM_DATE, getString(R.string.label_from), fromDate);
            }
        });
        todatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_TO_DATE, getString(R.string.label_to), toDate);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (theDialog != null) {
                    theDialog.dismiss();
                }
            }
        });
    }

    private void initDate() {
        fromDate = Calendar.getInstance();
        // Six days back plus today gives a seven-day range, with both ends included.
        fromDate.add(Calendar.DAY_OF_MONTH, -6);
        toDate = Calendar.getInstance();

        // Both ends are set to midnight so they can equal the midnight times that getDataForDay
        // compares in milliseconds.
        CommonFunctions.clearTimePart(fromDate);
        CommonFunctions.clearTimePart(toDate);
        fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));
        todatetime_edit_text.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));
    }
    private void initData() {
        if (mAssessmentDetailsList == null) return;
        AllItems.clear();

        for (int i = 0; i < mAssessmentDetailsList.size(); i++) {
            SDMBradenScale.DataContractAssessmentBradenScaleDetials item = mAssessmentDetailsList.get(i);

            // The list index i is only a temporary x value; bindGraph gives each point its day
            // position.
            int yValue = CommonFunctions.getIntValue(item.TotalScore);
            String yDescription = CommonFunctions.convertToString(yValue);

            String xDescription = "";
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.DateOfAssessment)) {
                Calendar calendarForUI = CommonUtils.convertServerDateTimeStringToCalendar(item.DateOfAssessment);
                xDescription = CommonUtils.getFormattedDateStringFromCalendar(calendarForUI, GRAPHDATETIMEFORMAT);
            }

            DataHelperChart.MyDataBarChart dataItem = new DataHelperChart.MyDataBarChart(yValue, yDescription, i, xDescription, item.DateOfAssessment, 0);
            // getDataForDay matches days by parsing rawXValue, so a point whose assessment has no
            // date string has an empty label here.
            dataItem.rawXValue = item.DateOfAssessment;
            AllItems.add(dataItem);
        }
    }
    private void bindGraph() {
        if (mAssessmentDetailsList == null) return;

        // Dates from the picker may carry a time of day, so they are set to midnight again before
        // days are compared.
        CommonFunctions.clearTimePart(fromDate);
        CommonFunctions.clearTimePart(toDate);

        int counter = 0;
        // A clone is stepped forward, so fromDate itself does not move.
        Calendar runningDate = (Calendar) fromDate.clone();
        FilteredItems.clear();

        // Both ends are included: from day 1 to day 7 runs counter from 0 to 6 and gives seven
        // bars. An end date before the start date gives no bars at all.
        while (runningDate.getTimeInMillis() <= toDate.getTimeInMillis()) {
            DataHelperChart.MyDataBarChart rangeData = getDataForDay(runningDate);
            String xDescription = CommonUtils.getFormattedDateStringFromCalendar(runningDate, GRAPHDATETIMEFORMAT);

            if (rangeData != null) {
                // This changes the AllItems object itself, setting its x value and sort key to
                // this day's position, and then adds it to FilteredItems.
                rangeData.ResetValue(rangeData.yValue, rangeData.yDescription, counter, xDescription, rangeData.sortValue, counter);
                FilteredItems.add(rangeData);

            } else {
                // A placeholder bar keeps one x slot for every day, with the day in server date
                // format as its raw value.
                rangeData = new DataHelperChart.MyDataBarChart(YAXIS_NOVALUE, "", counter, xDescription, CommonUtils.converClienttoServer(runningDate), counter);
                FilteredItems.add(rangeData);
            }

            runningDate.add(Calendar.DAY_OF_MONTH, 1);
            counter++;
        }

        List<BarEntry> barEntries = new ArrayList<>();
        for (DataHelperChart.MyDataBarChart item : FilteredItems) {
            // The x value is the day counter, so bars sit at 0, 1, 2 and so on, and the formatter
            // maps each back to its date label.
            BarEntry mark = new BarEntry(item.xValue, item.yValue);
            barEntries.add(mark);
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        MyXAxisValueFormatter xAxisFormatter = new MyXAxisValueFormatter();
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftYAxis = chart.getAxisLeft();
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setEnabled(false);
        leftYAxis.setGranularity(1);
        leftYAxis.setAxisMinimum(0);
        leftYAxis.setDrawZeroLine(true);
        xAxis.setGranularity(1);
        // With a granularity of 1, one label is asked for per bar, so each day gets its own date.
        xAxis.setLabelCount(barEntries.size());

        BarDataSet dataSet = new BarDataSet(barEntries, getString(R.string.label_bradenscale_score));
        dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.colorBarGraph));

        BarData barData = new BarData(dataSet);
        // Bars are one unit apart, so a width of 0.9 leaves a small gap between them.
        barData.setBarWidth(0.9f);

        chart.setData(barData);
        chart.setFitBars(true);
        chart.animateXY(2000, 2000);

        chart.setNoDataText(getString(R.string.nodataforgraph));
        chart.setDescription(null);
        chart.invalidate();
    }
    private void rebindGraph() {
        bindGraph();
    }

    public static class MyXAxisValueFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                // The axis value is turned into an int and looked up by x value in FilteredItems;
                // if no item matches or an exception is thrown, the raw number is shown as text.
                int id = CommonFunctions.getIntValue(value);
                DataHelperChart.MyDataBarChart item = DataHelperChart.MyDataBarChart.getObjectByxValue(FilteredItems, id);
                if (item != null) {
                    return item.xDescription;
                }
            } catch (Exception ignore) {}

            String returnValue = CommonFunctions.convertToString(value);
            return returnValue;
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }
    @Override
    public void onDateTimePicker1SetAction(Calendar calendarSelected, String tag) {
        // A new start date also moves the end to six days later, which keeps a seven-day range; a
        // new end date changes only the end.
        if (tag.equalsIgnoreCase(ACTION_FROM_DATE)) {
            fromDate = calendarSelected;
            fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));

            toDate = (Calendar) fromDate.clone();
            toDate.add(Calendar.DAY_OF_MONTH, 6);
            todatetime_edit_text.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));

            rebindGraph();

        } else if (tag.equalsIgnoreCase(ACTION_TO_DATE)) {
            toDate = calendarSelected;
            todatetime_edit_text.setText(CommonUtils.getFormattedDate(calendarSelected, CommonFunctions.getUserDateFormat()));

            rebindGraph();
        }
    }


    private DataHelperChart.MyDataBarChart getDataForDay(Calendar day) {
        if (AllItems == null) return null;
        if (day == null) return null;

        ArrayList<DataHelperChart.MyDataBarChart> dayData = new ArrayList<>();
        for (DataHelperChart.MyDataBarChart item : AllItems) {
            // Each point's date is parsed and set to midnight, and a point matches only if its
            // milliseconds equal the given day's.
            Calendar calendarForCheck = CommonUtils.convertServerDateTimeStringToCalendar(item.rawXValue);
            CommonFunctions.clearTimePart(calendarForCheck);

            if (calendarForCheck.getTimeInMillis() == day.getTimeInMillis()) {
                dayData.add(item);
            }
        }

        if (dayData.size() == 1) {
            return dayData.get(0);
        } else if (dayData.size() > 1) {
            //show the biggest
            Collections.sort(dayData, new SortHelper.GraphSortDesc());
            return dayData.get(0);
        } else {
            return null;
        }
    }
}
