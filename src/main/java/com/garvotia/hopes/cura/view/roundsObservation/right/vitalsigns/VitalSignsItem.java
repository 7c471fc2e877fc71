/*
 * Shows the history of one vital-sign reading for a patient reference as a line chart on a pager
 * page. onViewCreated binds the chart and progress bar and starts a web request. The response
 * callback hands the SOAP object to a parser, and the parsed records come back through onParse
 * into listSelectedVitalSigns. loadIndividualNEWSGraph then picks the date and value fields named
 * by readingName, sorts the records, and builds labels and y-axis bounds for a GraphView. It
 * passes the values and date labels to KtCommonUtils.bindLineChart. Every branch keys on
 * readingName, so an unknown name gives zero values, blank date labels and an empty title.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.vitalsigns;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsHistoryFragment;
import com.garvotia.hopes.cura.view.graphview.GraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries;
import com.garvotia.hopes.cura.view.graphview.compatible.BarGraphView_VitalSigns;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Create instances through getInstance, because onCreateView reads both of its values from the
 * arguments bundle.
 */
public class VitalSignsItem extends Fragment {

    /**
     * Reference number sent with the vital-sign request. It is reread from the arguments each time
     * the view is created.
     */
    String refNo;
    /**
     * Selects which field of each VitalSignData is charted, which date it is sorted by, the y-axis
     * scale and the title. It must exactly match, case included, one of the names in the
     * if-chains. Otherwise the chart shows zeros.
     */
    String readingName = "";

    /**
     * Written by onParse and read by loadIndividualNEWSGraph. That method also sorts this list in
     * place and writes ValueForSorting on each element.
     */
    ArrayList<VitalSignData> listSelectedVitalSigns;
    LineChart vitalSignsChart;
    ProgressBar progressBar;

    /**
     * Both values go into the arguments bundle rather than fields. That way the system can hand
     * them back in onCreateView when it recreates the fragment, for example after a configuration
     * change.
     */
    public static VitalSignsItem getInstance(String refNo, String readingName) {
        Bundle args = new Bundle();
        args.putString("refNo", refNo);
        args.putString("readingName", readingName);
        VitalSignsItem instance = new VitalSignsItem();
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires arguments set by getInstance. getArguments() is null otherwise, and a missing
        // readingName key would leave readingName null for the equals calls later on.
        refNo = getArguments().getString("refNo");
        readingName = getArguments().getString("readingName");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.card_view_vital_signs_pager_item,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vitalSignsChart = view.findViewById(R.id.vitalSignsChart);
        progressBar=view.findViewById(R.id.progressBar);

        // Runs only after both views are bound, because loadData starts with showLoading, which
        // touches them.
        loadData();
    }

    /**
     * The chart and the progress bar are meant to be shown one at a time. This method and
     * hideLoading switch both together.
     */
    void showLoading(){
        vitalSignsChart.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
    void hideLoading(){
        vitalSignsChart.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Starts one asynchronous request and reacts through an anonymous WebServiceInterface. The
     * callbacks can arrive after the fragment has left its activity, which is why onResponse and
     * onParse check isAdded first.
     */
    private void loadData() {
        showLoading();
        // The same id 28 is checked in onResponse and onParse, so a callback carrying any other id
        // does nothing here.
        int requestId = 28;

        WebServiceInterface serviceInterface = new WebServiceInterface() {

            @Override
            public void onResponse(ResponseStatus responseStatus, final SoapObject soapObject, final SoapPrimitive soapPrimitive, final String value, final int requestId) {
                // Returns once the fragment is detached. Parsing leads to drawing, which calls
                // getResources and requireContext, and those need an attached fragment.
                if(!isAdded())
                    return;

                if (28 == requestId) {
                    // A null soapObject is never parsed; the progress bar is hidden instead.
                    if (soapObject != null) {
                        // The parser is given this same callback object, so its result comes back
                        // through onParse with the same request id.
                        ParserGetVitalSigns parser = new ParserGetVitalSigns(soapObject, requestId, this);
                        parser.execute();
                    } else {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onParse(final int requestId, final Response response) {
                if(!isAdded())
                    return;

                if (28 == requestId) {
                    // When response is null nothing is changed here, and the views stay as
                    // showLoading left them.
                    if (response != null) {
                        hideLoading();

                        // The cast relies on the parser for this request id returning a
                        // ResponseGetVitalSings.
                        ResponseGetVitalSings responseGetVitalSigns = (ResponseGetVitalSings) response;
                        listSelectedVitalSigns = responseGetVitalSigns.getListVitalSignsData();

                        loadIndividualNEWSGraph();
                    }
                }
            }

            @Override
            public void onError(final int requestId, final MobiException ex) {
                // On any failure the progress bar is hidden and the chart is shown as it was. No
                // message is displayed, and listSelectedVitalSigns keeps its earlier value.
                hideLoading();
            }
        };
        // Uses getActivity(), which is set here because loadData is reached from onViewCreated.
        WebService.doGetVitalSignsRecord(requestId, serviceInterface,
                new RequestGetVitalSignRecord(getActivity(), this.refNo, 5),
                readingName,
                true);

    }

    /**
     * Draws listSelectedVitalSigns for readingName in three passes. First it tags each record with
     * its reading's date for sorting. Then it pulls the value and formatted date from each record
     * in sorted order. Finally it chooses y-axis labels and bounds before handing the series to
     * the line chart.
     */
    void loadIndividualNEWSGraph(){
        // Hides the progress bar before the checks, so a null or empty list ends with a visible
        // empty chart rather than a spinner.
        hideLoading();
        if(listSelectedVitalSigns == null)
            return;

        // Returning on an empty list also keeps Collections.max further down from throwing
        // NoSuchElementException.
        if(listSelectedVitalSigns.size() == 0)
            return;

        // All four arrays are indexed by a record's position after sorting, so xLabels[i],
        // labels[i], y_series[i] and series[i] describe the same reading.
        String[] labels = new String[listSelectedVitalSigns.size()];
        String[] xLabels = new String[listSelectedVitalSigns.size()];
        Double[] y_series = new Double[listSelectedVitalSigns.size()];
        VitalSignsHistoryFragment.PreviousRecords[] series = new VitalSignsHistoryFragment.PreviousRecords[listSelectedVitalSigns.size()];

        // Each vital sign carries its own timestamp, so ValueForSorting is set to the date-time of
        // the reading being charted. For a name not listed here, the field keeps whatever it
        // already held.
        for(VitalSignData item : listSelectedVitalSigns){
            if (readingName.equals("Respiration")){
                item.ValueForSorting = item.RespiratoryDateTime;
            } else if (readingName.equals("OxygenSaturation")){
                item.ValueForSorting = item.OxygenStaturationDateTime;
            } else if (readingName.equals("SupplimentalO2Scale2")){
                item.ValueForSorting = item.SupplimentalO2Scale2Date;}
            else if (readingName.equals("SupplimentalO2")){
                item.ValueForSorting = item.SupplementalOxygenDateTime;
            } else if (readingName.equals("Temperature")){
                item.ValueForSorting = item.TemperatureDateTime;
            } else if (readingName.equals("SystolicBP")){
                item.ValueForSorting = item.BPSystolicDateTime;
            } else if (readingName.equals("HeartRate")){
                item.ValueForSorting = item.PulseDateTime;
            } else if (readingName.equals("Newscore")){
                item.ValueForSorting = item.FinalNewScoreDateTime;
            } else if (readingName.equals("DiastolicBP")){
                item.ValueForSorting = item.BPDiastolicDateTime;
            } else if (readingName.equals("BloodSugar")){
                item.ValueForSorting = item.BloodSugarDateTime;
            } else if (readingName.equals("UrineOutput")){
                item.ValueForSorting = item.UrineOutputDateTime;
            } else if (readingName.equals("Weight")){
                item.ValueForSorting = item.WeightDateTime;
            } else if (readingName.equals("BMI")){
                item.ValueForSorting = item.BMIDateTime;
            } else if (readingName.equals("Height")){
                item.ValueForSorting = item.HeightDateTime;
            } else if (readingName.equals("PainScore")){
                item.ValueForSorting = item.PainScoreDateTime;
            }

        }

        // Sorts in place with the SortHelper comparator after every record has had ValueForSorting
        // assigned. This reorders the list held in the field as well.
        Collections.sort(listSelectedVitalSigns, new SortHelper.VitalSignsGraph());

        double value=0;
        String dateTime="";
        int i = 0;
        for(VitalSignData item : listSelectedVitalSigns){
            // Resetting both per record means an unrecognised readingName gives a value of 0 and a
            // blank date, instead of carrying over the previous record's values.
            value=0;
            dateTime="";

            if (readingName.equals("Respiration")){
                value = item.Respiratory;
                dateTime = item.RespiratoryDateTime;
            } else if (readingName.equals("OxygenSaturation")){
                value =item.OxygenStaturation;
                dateTime = item.OxygenStaturationDateTime;
            } else if (readingName.equals("SupplimentalO2Scale2")){
                value = item.SupplimentalO2Scale2;
                dateTime = item.SupplimentalO2Scale2Date;
            } else if (readingName.equals("SupplimentalO2")){
                value = item.SupplementalOxygen;
                dateTime = item.SupplementalOxygenDateTime;
            } else if (readingName.equals("Temperature")){
                value = item.Temperature;
                dateTime = item.TemperatureDateTime;
            } else if (readingName.equals("SystolicBP")){
                value = item.BPSystolic;
                dateTime = item.BPSystolicDateTime;
            } else if (readingName.equals("HeartRate")){
                value = item.Pulse;
                dateTime = item.PulseDateTime;
            } else if (readingName.equals("Newscore")){
                value = item.FinalNewScore;
                dateTime = item.FinalNewScoreDateTime;
            } else if (readingName.equals("DiastolicBP")){
                value = item.BPDiastolic;
                dateTime = item.BPDiastolicDateTime;
            } else if (readingName.equals("BloodSugar")){
                value = item.BloodSugar;
                dateTime = item.BloodSugarDateTime;
            } else if (readingName.equals("UrineOutput")){
                value = item.UrineOutput;
                dateTime = item.UrineOutputDateTime;
            } else if (readingName.equals("Weight")){
                value = item.Weight;
                dateTime = item.WeightDateTime;
            } else if (readingName.equals("BMI")){
                value = item.BMI;
                dateTime = item.BMIDateTime;
            } else if (readingName.equals("Height")){
                value = item.Height;
                dateTime = item.HeightDateTime;
            } else if (readingName.equals("PainScore")){
                value = item.PainScore;
                dateTime = item.PainScoreDateTime;
            }
            // A null or empty date leaves this record's x label blank. Otherwise the label is the
            // string returned by CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear.
            String datetime="";
            if(dateTime != null && !"".equals(dateTime)){
                CommonUtils.convertServerDateTimeStringToCalendar(dateTime);
                datetime = CommonUtils.serverDateTimeStringToClientStringTodayAwareNoYear(dateTime);
            }
            // The x coordinate is the sorted index i rather than a time, so records are placed by
            // order, not by the gap between readings.
            series[i] = new VitalSignsHistoryFragment.PreviousRecords(i, value);
            xLabels[i] = datetime;
            // These per-reading value strings remain the vertical labels only when readingName
            // matches none of the branches below, since each branch replaces labels.
            labels[i] = CommonFunctions.convertToString(value);
            y_series[i] = value;
            i++;
        }

        GraphView graphView = new BarGraphView_VitalSigns(getActivity(), "");

        // For Respiration the loop adds 50, 45, … down to 5, which is ten values. labels gets
        // eleven slots with the last left blank, and the y-axis bounds are 50 and 0. Every named
        // branch below builds labels the same way from its own start, step and stop.
        if(readingName.equals("Respiration")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 50; n >= 5; n = n - 5){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(50d, 0d);
        } else if(readingName.equals("OxygenSaturation")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 100; n >= 10; n = n - 10){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(100d, 0d);
        } else if(readingName.equals("SupplimentalO2Scale2")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 100; n >= 10; n = n - 10){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(100d, 0d);
        } else if(readingName.equals("Temperature")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            // 45 down to 30 in steps of 1 gives sixteen labels plus the blank. The lower bound of
            // 29 sits one below the lowest label.
            for(int n = 45; n >= 30; n = n - 1){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(45d, 29d);
        } else if(readingName.equals("SupplimentalO2")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            // The loop runs exactly once, so labels is just "1" followed by a blank.
            for(int n = 1; n >= 1; n = n - 1){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(1d, 0d);
        } else if(readingName.equals("SystolicBP")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            // 200 down to 90 in steps of 10 gives twelve labels, while the lower bound is 80.
            for(int n = 200; n >= 90; n = n - 10){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(200d, 80d);
        } else if(readingName.equals("HeartRate")){

            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 180; n >= 30; n = n - 10){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(180d, 20d);
        } else if(readingName.equals("Newscore")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 10; n >= 1; n = n - 1){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(10d, 0d);
        } else if(readingName.equals("DiastolicBP")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 140; n >= 10; n = n - 10){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(140d, 0d);
        } else if(readingName.equals("BloodSugar")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            // 25 down to 3 gives twenty-three labels, with the lower bound at 2.
            for(int n = 25; n >= 3; n = n - 1){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(25d, 2.0d);
        } else if(readingName.equals("UrineOutput")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            // Steps of 50 from 500 stop after 50, because 0 is below the stop value of 10. That
            // gives ten labels: 500, 450, … 50.
            for(int n = 500; n >= 10; n = n - 50){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(500d, 0d);
        } else if(readingName.equals("Weight")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 170; n >= 30; n = n - 10){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(170d, 20.0d);
        } else if(readingName.equals("BMI")){
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for(int n = 32; n >= 18; n = n - 1){
                lst.add(n);
            }
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(32d, 17.0d);
        } else if(readingName.equals("Height")){
            // No values are added for Height, so labels is a single blank string, while the bounds
            // are still 200 and 0.
            ArrayList<Integer> lst = new ArrayList<Integer>();
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(200d, 0d);
        } else if(readingName.equals("PainScore")){
            // As with Height, labels ends up as one blank string, here with bounds 10 and 0.
            ArrayList<Integer> lst = new ArrayList<Integer>();
            labels = new String[lst.size() + 1];
            i=0;
            for(Integer n:lst){
                labels[i] = Integer.toString(n);
                i++;
            }
            labels[i] = "";
            graphView.setManualYAxisBounds(10d, 0d);
        }

        // Wraps the index-based series array built in the value loop.
        GraphViewSeries series1 = new GraphViewSeries(series);

        graphView.setHorizontalLabels(xLabels);
        graphView.setVerticalLabels(labels);
        graphView.addSeries(series1);

        graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
        graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
        // getResources needs an attached fragment. On the onParse path the isAdded check ensures
        // that.
        graphView.getGraphViewStyle().setGridColor(getResources().getColor(R.color.gray_main_background));
        graphView.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.second_sub_details_font_size));

        // y_series cannot be empty here because of the early return, so Collections.max has a
        // value to return. It is also the same length as xLabels.
        ArrayList<Double> list = new ArrayList<Double>(Arrays.asList(y_series));
        Double max = Collections.max(list);

        // Entries start at x = 1, so three readings sit at x = 1, 2 and 3.
        ArrayList<Entry> series2 = new ArrayList<>();
        int n = 1;
        for (Double vs_pulse : list) {
            series2.add(new Entry(n, vs_pulse.floatValue()));
            n += 1;
        }

        ArrayList<String> list_labels =  new ArrayList<String>(Arrays.asList(xLabels));
        ArrayList<String> x_axis_labels = new ArrayList<>();

        // The leading blank makes the label list one longer than the entries. For three readings
        // it is blank, d0, d1, d2, so each date sits at the index equal to its entry's x value.
        x_axis_labels.add(" ");
        x_axis_labels.addAll(list_labels);

        // Passes the chart title, the offset date labels, the entries and the largest value.
        KtCommonUtils.bindLineChart(requireContext(), vitalSignsChart, getTitle(),
                x_axis_labels, series2, max);
    }

    /**
     * Maps readingName to the chart title, using the same names as loadIndividualNEWSGraph. It
     * returns an empty string for any other name.
     */
    String getTitle(){
        if(readingName.equals("Respiration")){
            return "Respiratory History";
        } else if(readingName.equals("OxygenSaturation")){
            return "Oxygen Saturation History";
        } else if(readingName.equals("SupplimentalO2Scale2")){
            return "Oxygen Saturation (Scale 2) History";
        } else if(readingName.equals("SupplimentalO2")){
            return "Supplimental Oxygen History";
        } else if(readingName.equals("Temperature")){
            return "Temperature History";
        } else if(readingName.equals("SystolicBP")){
            return "Systolic BP History";
        } else if(readingName.equals("HeartRate")){
            return "Heart Rate History";
        } else if(readingName.equals("Newscore")){
            return "Final Score History";
        } else if(readingName.equals("DiastolicBP")){
            return "BP Diastolic History";
        } else if(readingName.equals("BloodSugar")){
            return "Blood Sugar History";
        } else if(readingName.equals("UrineOutput")){
            return "Urine output History";
        } else if(readingName.equals("Weight")){
            return "Weight History";
        } else if(readingName.equals("BMI")){
            return "BMI History";
        } else if(readingName.equals("Height")){
            return "Height History";
        } else if(readingName.equals("PainScore")){
            return "Pain Score History";
        }
        return "";
    }

    /**
     * Adapts a (day, value) pair to GraphViewDataInterface, with day as the x coordinate and value
     * as the y coordinate. Neither can change after construction because there are no setters.
     */
    public static class PreviousRecords implements GraphViewDataInterface {
        private final int day;
        private double value;

        public PreviousRecords(int day, double value) {
            this.day = day;
            this.value = value;
        }

        @Override
        public double getX() {
            return day;
        }

        @Override
        public double getY() {
            return value;
        }
    }

}
