/*
 * Shows a bar graph of one vital-sign reading's history for one resident, picked by the reading
 * name and resident reference stored in the fragment's arguments. Creating the view sets a header
 * and starts a web-service request with id 28. The SOAP reply is handed to an async parser and
 * saved to a cache. The parser reports back through onParse, which stores the record list and
 * draws the graph. Every callback returns early once the fragment is no longer added, and progress
 * is hidden on a parsed result or on an error.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.graphview.GraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries;
import com.garvotia.hopes.cura.view.graphview.compatible.BarGraphView_VitalSigns;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Serves as its own WebServiceInterface, so the response, the parsed result and any error for its
 * request all come back to this instance.
 */
public class VitalSignsHistoryFragment extends MobiFragment implements WebServiceInterface
{
    public final static String TAG="VitalSignsHistoryFragment";

    /**
     * Container for the graph; each draw empties it before adding a new graph, so a refresh
     * replaces the old bars rather than stacking them.
     */
    LinearLayout llGraph;
    TextView txtHeader;

    /**
     * Filled from the arguments in onCreate and sent with both the request and the cache save.
     */
    String residentRefNo;
    /**
     * Chooses the branch in the header, sort-key, value and axis chains; it must match one of
     * their exact spellings, such as "SupplimentalO2" or "Newscore", or those chains do nothing
     * for it.
     */
    String readingName;
    /**
     * One bar of the graph: the GraphView library reads its position from getX and its height from
     * getY.
     */
    public static class PreviousRecords implements GraphViewDataInterface
    {
        private final int day;
        private double value;
        /**
         * The caller passes the record's position in the sorted list as day, not a calendar day,
         * so bars sit at evenly spaced x positions 0, 1, 2 and so on.
         */
        public PreviousRecords(int day, double value)
        {
            this.day = day;
            this.value = value;
        }
        @Override
        public double getX()
        {
            return day;
        }

        @Override
        public double getY()
        {
            return value;
        }
    }
    /**
     * Set only in onParse from the parsed response; it stays null until the first parse arrives,
     * and the drawing method reorders it in place.
     */
    ArrayList<VitalSignData> listSelectedVitalSigns;

    /**
     * Leaves the arguments unset, while onCreate reads both values from getArguments(), so this
     * form is usable only where arguments are supplied some other way.
     */
    public VitalSignsHistoryFragment()
    {
    }
    /**
     * Both values go into the fragment's arguments, which onCreate reads into the fields used by
     * every later step (header text, request, cache key and graph scale), so a fragment the system
     * builds again has them too.
     */
    public VitalSignsHistoryFragment(String residentRefNo, String readingName)
    {
        Bundle args = new Bundle();
        args.putString("residentRefNo", residentRefNo);
        args.putString("readingName", readingName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so both fields are ready before the header and request use
        // them.
        residentRefNo = getArguments().getString("residentRefNo");
        readingName = getArguments().getString("readingName");
    }

    /**
     * The views must be looked up before displayHeader, which writes to txtHeader. The request
     * starts last, and its result later fills llGraph.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vital_signs_graph, container, false);

        llGraph = (LinearLayout)view.findViewById(R.id.llGraph);
        txtHeader = (TextView)view.findViewById(R.id.txtHeader);

        displayHeader();
        loadData(false);
        return view;
    }
    /**
     * Shows progress first. The indicator is hidden only in onParse when a response arrives, or in
     * onError.
     */
    private void loadData(boolean isManualRefresh)
    {
        showProgress();

        // The id 28 passed here is the same value that onResponse and onParse compare against, so
        // any change must be made in all three places. readingName and the refresh flag are
        // forwarded unchanged.
        WebService.doGetVitalSignsRecord(28, this, new RequestGetVitalSignRecord(getActivity(), residentRefNo, 7), readingName, isManualRefresh);
    }

    /**
     * The only path that passes true for the refresh flag; the first load from onCreateView passes
     * false.
     */
    void refreshMenuClicked()
    {
        loadData(true);
    }
    ProgressDialog progressDialog;
    /**
     * Delegates to the indicator inherited from MobiFragment.
     */
    void showProgress()
    {
        showProgressIndicator();
    }
    void hideProgress()
    {
        hideProgressIndicator();
    }
    /**
     * Maps each of the fifteen known reading names to a header text. A name outside the chain
     * leaves the layout's own header text in place, and a null readingName would throw at the
     * first equals call.
     */
    void displayHeader()
    {
        if(readingName.equals("Respiration"))
            txtHeader.setText("Respiratory History");
        else if(readingName.equals("OxygenSaturation"))
            txtHeader.setText("Oxygen Saturation History");
        else if(readingName.equals("SupplimentalO2Scale2"))
            txtHeader.setText("Oxygen Saturation (Scale 2) History");
        else if(readingName.equals("SupplimentalO2"))
            txtHeader.setText("Supplimental Oxygen History");
        else if(readingName.equals("Temperature"))
            txtHeader.setText("Temperature History");
        else if(readingName.equals("SystolicBP"))
            txtHeader.setText("Systolic BP History");
        else if(readingName.equals("HeartRate"))
            txtHeader.setText("Heart Rate History");
        else if(readingName.equals("Newscore"))
            txtHeader.setText("Final Score History");
        else if(readingName.equals("DiastolicBP"))
            txtHeader.setText("BP Diastolic History");
        else if(readingName.equals("BloodSugar"))
            txtHeader.setText("Blood Sugar History");
        else if(readingName.equals("UrineOutput"))
            txtHeader.setText("Urine output History");
        else if(readingName.equals("Weight"))
            txtHeader.setText("Weight History");
        else if(readingName.equals("BMI"))
            txtHeader.setText("BMI History");
        else if(readingName.equals("Height"))
            txtHeader.setText("Height History");
        else if(readingName.equals("PainScore"))
            txtHeader.setText("Pain Score History");
    }
    /**
     * Builds and shows the graph from listSelectedVitalSigns in three passes. The first copies the
     * chosen reading's date string into ValueForSorting and sorts the list. The second turns each
     * record into a bar and a date label. The third replaces the vertical labels with a fixed tick
     * list and sets axis bounds for that reading.
     */
    void loadIndividualNEWSGraph()
    {
        // With no records, nothing is drawn and whatever llGraph already holds stays on screen.
        if(listSelectedVitalSigns==null)
            return;
        if(listSelectedVitalSigns.size()==0)
            return;

        int noOfPoints = listSelectedVitalSigns.size();

        // One slot per record, so index i in data, horlabels and verlabels always describes the
        // same record.
        String[] verlabels = new String[noOfPoints];
        String[] horlabels = new String[noOfPoints];

        PreviousRecords[] data = new PreviousRecords[noOfPoints];

        // The comparator is given this reading's own timestamp through ValueForSorting, because
        // each reading type keeps its date in a different field.
        for (VitalSignData vitalSignData : listSelectedVitalSigns)
        {
            if(readingName.equals("Respiration"))
                vitalSignData.ValueForSorting = vitalSignData.RespiratoryDateTime;
            else if(readingName.equals("OxygenSaturation"))
                vitalSignData.ValueForSorting = vitalSignData.OxygenStaturationDateTime;
            else if(readingName.equals("SupplimentalO2Scale2"))
                vitalSignData.ValueForSorting = vitalSignData.SupplimentalO2Scale2Date;
            else if(readingName.equals("SupplimentalO2"))
                vitalSignData.ValueForSorting = vitalSignData.SupplementalOxygenDateTime;
            else if(readingName.equals("Temperature"))
                vitalSignData.ValueForSorting = vitalSignData.TemperatureDateTime;
            else if(readingName.equals("SystolicBP"))
                vitalSignData.ValueForSorting = vitalSignData.BPSystolicDateTime;
            else if(readingName.equals("HeartRate"))
                vitalSignData.ValueForSorting = vitalSignData.PulseDateTime;
            else if(readingName.equals("Newscore"))
                vitalSignData.ValueForSorting = vitalSignData.FinalNewScoreDateTime;
            else if(readingName.equals("DiastolicBP"))
                vitalSignData.ValueForSorting = vitalSignData.BPDiastolicDateTime;
            else if(readingName.equals("BloodSugar"))
                vitalSignData.ValueForSorting = vitalSignData.BloodSugarDateTime;
            else if(readingName.equals("UrineOutput"))
                vitalSignData.ValueForSorting = vitalSignData.UrineOutputDateTime;
            else if(readingName.equals("Weight"))
                vitalSignData.ValueForSorting = vitalSignData.WeightDateTime;
            else if(readingName.equals("BMI"))
                vitalSignData.ValueForSorting = vitalSignData.BMIDateTime;
            else if(readingName.equals("Height"))
                vitalSignData.ValueForSorting = vitalSignData.HeightDateTime;
            else if(readingName.equals("PainScore"))
                vitalSignData.ValueForSorting = vitalSignData.PainScoreDateTime;
        }

        // Must come after the loop above; sorting before ValueForSorting is set would order the
        // records by a stale or empty key.
        Collections.sort(listSelectedVitalSigns, new SortHelper.VitalSignsGraph());

        // Counts records in sorted order and becomes both the array slot and the bar's x value.
        int indexNo=0;
        for (VitalSignData vitalSignData : listSelectedVitalSigns)
        {
            // For a reading name outside the chain below, every bar gets height 0.0 and an empty
            // label.
            double value = 0.0;
            String dt = "";

            if(readingName.equals("Respiration"))
            {
                value = vitalSignData.Respiratory;
                dt = vitalSignData.RespiratoryDateTime;
            }
            else if(readingName.equals("OxygenSaturation"))
            {
                value = vitalSignData.OxygenStaturation;
                dt = vitalSignData.OxygenStaturationDateTime;
            }
            else if(readingName.equals("SupplimentalO2Scale2"))
            {
                value = vitalSignData.SupplimentalO2Scale2;
                dt = vitalSignData.SupplimentalO2Scale2Date;
            }
            else if(readingName.equals("SupplimentalO2"))
            {
                value = vitalSignData.SupplementalOxygen;
                dt = vitalSignData.SupplementalOxygenDateTime;
            }
            else if(readingName.equals("Temperature"))
            {
                value = vitalSignData.Temperature;
                dt = vitalSignData.TemperatureDateTime;
            }
            else if(readingName.equals("SystolicBP"))
            {
                value = vitalSignData.BPSystolic;
                dt = vitalSignData.BPSystolicDateTime;
            }
            else if(readingName.equals("HeartRate"))
            {
                value = vitalSignData.Pulse;
                dt = vitalSignData.PulseDateTime;
            }
            else if(readingName.equals("Newscore"))
            {
                value = vitalSignData.FinalNewScore;
                dt = vitalSignData.FinalNewScoreDateTime;
            }
            else if(readingName.equals("DiastolicBP"))
            {
                value = vitalSignData.BPDiastolic;
                dt = vitalSignData.BPDiastolicDateTime;
            }
            else if(readingName.equals("BloodSugar"))
            {
                value = vitalSignData.BloodSugar;
                dt = vitalSignData.BloodSugarDateTime;
            }
            else if(readingName.equals("UrineOutput"))
            {
                value = vitalSignData.UrineOutput;
                dt = vitalSignData.UrineOutputDateTime;
            }
            else if(readingName.equals("Weight"))
            {
                value = vitalSignData.Weight;
                dt = vitalSignData.WeightDateTime;
            }
            else if(readingName.equals("BMI"))
            {
                value = vitalSignData.BMI;
                dt = vitalSignData.BMIDateTime;
            }
            else if(readingName.equals("Height"))
            {
                value = vitalSignData.Height;
                dt = vitalSignData.HeightDateTime;
            }
            else if(readingName.equals("PainScore"))
            {
                value = vitalSignData.PainScore;
                dt = vitalSignData.PainScoreDateTime;
            }

            String lbl = "";

            // Records with no date for this reading get an empty horizontal label but still get a
            // bar.
            if(dt!=null && !"".equals(dt))
            {
                // The server date string is parsed to a Calendar and shown as day, short month
                // name, year, then the time on a 12-hour clock with an AM/PM marker.
                lbl = CommonUtils.getFormattedDateStringFromCalendar(CommonUtils.convertServerDateTimeStringToCalendar(dt), "dd MMM yyyy, hh:mm a");
            }
            data[indexNo] = new VitalSignsHistoryFragment.PreviousRecords(indexNo, value);
            horlabels[indexNo] = lbl;
            // These value strings survive only for a reading name outside the axis chain below.
            // All fifteen handled names replace verlabels with fixed ticks.
            verlabels[indexNo] = CommonFunctions.convertToString(value);

            indexNo++;
        }

        // A fresh graph is created on every call, so axis bounds and labels never carry over from
        // an earlier draw.
        GraphView graphView = new BarGraphView_VitalSigns(getActivity(), "");

        // Ticks count down from the top so the first label belongs to the top of the axis. For
        // example, Respiration adds 50, 45, and so on down to 5, which gives ten ticks. The array
        // gets one extra trailing "" for the bottom, so it has eleven entries.
        if (readingName.equals("Respiration"))
        {
            int tick = 50;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 5)
            {
                intList.add(tick);
                tick = tick -5;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(50, 0);
        }
        else if(readingName.equals("OxygenSaturation"))
        {
            // Oxygen saturation and the scale 2 branch below build the same ten ticks, 100 down to
            // 10 in steps of 10, each with bounds of 100 and 0.
            int tick = 100;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 10)
            {
                intList.add(tick);
                tick = tick -10;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(100, 0);
        }
        else if(readingName.equals("SupplimentalO2Scale2"))
        {
            int tick = 100;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 10)
            {
                intList.add(tick);
                tick = tick -10;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(100, 0);
        }
        else if(readingName.equals("Temperature"))
        {
            // Counting down by one from 45 to 30 gives sixteen ticks and seventeen labels. The
            // bounds passed are 45 and 29, one below the lowest tick, where the trailing "" label
            // sits.
            int tick = 45;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 30)
            {
                intList.add(tick);
                tick--;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(45, 29);
        }
        else if(readingName.equals("SupplimentalO2"))
        {
            // The loop runs once, so the labels are just "1" and "", matching bounds of 1 and 0.
            int tick = 1;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 1)
            {
                intList.add(tick);
                tick--;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(1, 0);
        }
        else if(readingName.equals("SystolicBP"))
        {
            // The ticks run 200, 190 and so on down to 90, twelve values in all, while the bounds
            // passed are 200 and 80, leaving the trailing "" at 80.
            int tick = 200;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 90)
            {
                intList.add(tick);
                tick=tick-10;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(200, 80);
        }
        else if(readingName.equals("HeartRate"))
        {
            // The ticks run 180 down to 30 in steps of 10, sixteen values, and the bounds passed
            // are 180 and 20.
            int tick = 180;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 30)
            {
                intList.add(tick);
                tick=tick-10;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(180, 20);
        }
        else if(readingName.equals("Newscore"))
        {
            // Ten ticks, 10 down to 1, plus the trailing "", with bounds of 10 and 0.
            int tick = 10;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 1)
            {
                intList.add(tick);
                tick--;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(10, 0);
        }
        else if(readingName.equals("DiastolicBP"))
        {
            int tick = 140;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 10)
            {
                intList.add(tick);
                tick=tick-10;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(140, 0);
        }
        else if(readingName.equals("BloodSugar"))
        {
            // Twenty-three ticks from 25 down to 3 by ones, with bounds of 25 and 2.
            int tick = 25;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 3)
            {
                intList.add(tick);
                tick--;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(25, 2);
        }
        else if(readingName.equals("UrineOutput"))
        {
            // Stepping by 50 from 500 gives 500, 450, and so on down to 50; the next value, 0,
            // fails the check against 10, so there are ten ticks.
            int tick = 500;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 10)
            {
                intList.add(tick);
                tick=tick-50;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(500, 0);
        }
        else if(readingName.equals("Weight"))
        {
            int tick = 170;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 30)
            {
                intList.add(tick);
                tick=tick-10;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(170, 20);
        }
        else if(readingName.equals("BMI"))
        {
            // Fifteen ticks from 32 down to 18 by ones, with the lower bound one below at 17.
            int tick = 32;
            ArrayList<Integer> intList = new ArrayList<Integer>();

            while (tick >= 18)
            {
                intList.add(tick);
                tick=tick-1;
            }
            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(32, 17);
        }
        else if(readingName.equals("Height"))
        {
            // The tick list stays empty here, so verlabels ends up as a single "" even though
            // bounds of 200 and 0 are set. The PainScore branch below does the same with bounds of
            // 10 and 0.
            ArrayList<Integer> intList = new ArrayList<Integer>();

            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(200, 0);
        }
        else if(readingName.equals("PainScore"))
        {
            ArrayList<Integer> intList = new ArrayList<Integer>();

            verlabels = new String[intList.size()+1];
            int i=0;
            for(Integer id : intList)
            {
                verlabels[i] = Integer.toString(id);
                i++;
            }
            verlabels[i] = "";

            graphView.setManualYAxisBounds(10, 0);
        }

        // The series wraps the bars in sorted order; the horizontal labels set next use the same
        // indexes.
        GraphViewSeries exampleSeries = new GraphViewSeries(data);

        graphView.setHorizontalLabels(horlabels);
        graphView.setVerticalLabels(verlabels);
        graphView.addSeries(exampleSeries);

        graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
        graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
        // getResources needs the fragment to be attached; the isAdded checks in the callbacks keep
        // this method from running after it is detached.
        graphView.getGraphViewStyle().setGridColor(getResources().getColor(R.color.gray_main_background));

        graphView.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.second_sub_details_font_size));

        // Clears the earlier graph before adding the new one, so a manual refresh shows exactly
        // one graph.
        llGraph.removeAllViews();
        llGraph.addView(graphView);
    }

    /**
     * Receives the raw SOAP reply. It does not draw anything itself; the drawing happens later in
     * onParse, once the async parser reports back.
     */
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject responseData, SoapPrimitive serverTimeStamp, String requestKey, int id)
    {
        // Callbacks can arrive after the user has left this screen; returning here avoids touching
        // views or resources of a fragment that is no longer added.
        if(!isAdded()) return;
        if (28 == id)
        {
            if (responseData != null)
            {
                // The parser is given this fragment as its callback, and it delivers its result to
                // onParse under the same id.
                ParserGetVitalSigns asyncParser = new ParserGetVitalSigns(responseData, id, this);
                asyncParser.execute();

                // The cache entry is keyed by the request key, a profile holding only the resident
                // reference, and readingName. It is saved right after parsing starts, whatever the
                // parse later returns.
                PatientProfile patientProfile = new PatientProfile();
                patientProfile.setPatientReferenceNo(residentRefNo);
                WebServiceCacheSaveHelper.save_SOAP(id, responseStatus, requestKey, patientProfile, readingName, false);
            }
        }
    }

    /**
     * Runs when the async parse ends. It replaces the record list and redraws the graph, but only
     * for request 28 and a non-null response.
     */
    @Override
    public void onParse(int requestId, Response response)
    {
        if(!isAdded()) return;
        if (28 == requestId)
        {
            if (response != null)
            {
                hideProgress();

                // The cast holds for request 28, whose responses come from ParserGetVitalSigns.
                ResponseGetVitalSings responseGetVitalSigns = (ResponseGetVitalSings) response;

                listSelectedVitalSigns = responseGetVitalSigns.getListVitalSignsData();
                loadIndividualNEWSGraph();
            }
        }
    }

    /**
     * Stops the progress indicator for any failed request without changing the graph already
     * shown.
     */
    @Override
    public void onError(int requestId, MobiException error)
    {
        if(!isAdded()) return;
        hideProgress();
    }
}
