/*
 * Shows the history of one vital-sign reading for a resident as a line chart, with the reading
 * picked by a key passed in the fragment arguments. When the view is created, it sets a header for
 * that key and asks WebService for the records, tagging the call with request code 28;
 * refreshMenuClicked repeats the same request with the refresh flag set. The reply comes back
 * through onResponse, which hands the SOAP object to ParserGetVitalSigns and saves it through the
 * cache helper. The parsed list arrives in onParse, which stores it and calls
 * loadIndividualNEWSGraph. That method sorts the records by the chosen reading's date, plots each
 * positive value at its position in the sorted list, and fixes the vertical range for that
 * reading, while the progress indicator shown at request time is hidden in onParse or onError.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VitalSignsLineGraphFragment extends MobiFragment implements WebServiceInterface {
    public static final String TAG = VitalSignsLineGraphFragment.class.getSimpleName();
    /**
     * Both are filled in onCreate from the arguments. readingName must be one of the fifteen keys
     * tested in displayHeader and loadIndividualNEWSGraph, because every reading-specific branch
     * compares against it.
     */
    String residentRefNo;
    String readingName;
    /**
     * Bound in onCreateView. loadIndividualNEWSGraph writes to llGraph, so it relies on the view
     * existing before onParse runs, which holds because the request starts from onCreateView.
     */
    LineChartView llGraph;
    TextView txtHeader;

    ProgressDialog progressDialog;
    /**
     * Set only by onParse from the parsed response. loadIndividualNEWSGraph sorts this list in
     * place and overwrites each record's ValueForSorting, so the list order changes after every
     * draw.
     */
    ArrayList<VitalSignData> listSelectedVitalSigns;

    public VitalSignsLineGraphFragment() {
    }

    /**
     * readingName picks the reading to chart and must match one of the keys tested below. Both
     * values go into the fragment's arguments, which onCreate reads into the fields, so a fragment
     * the system builds again has them too.
     */
    public VitalSignsLineGraphFragment(String residentRefNo, String readingName) {
        Bundle args = new Bundle();
        args.putString("residentRefNo", residentRefNo);
        args.putString("readingName", readingName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        residentRefNo = getArguments().getString("residentRefNo");
        readingName = getArguments().getString("readingName");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_vital_signs_line_graph, container, false);
        llGraph = (LineChartView) root.findViewById(R.id.lineVitalchart);
        txtHeader = (TextView) root.findViewById(R.id.txtHeader);

        // Runs after txtHeader is found, because it writes the header text straight into that
        // view.
        displayHeader();

        // Starts the request only after the chart view is bound, so parsed data that arrives later
        // always has a chart to draw into.
        loadData(false);

        return root;
    }


    /**
     * Shows the indicator first, because onParse and onError are the places that hide it. The
     * request carries this resident's reference number and the constant 7, and the call passes
     * request code 28, which onResponse and onParse check before acting, with this fragment as the
     * callback.
     */
    private void loadData(boolean isRefresh) {
        showProgress();
        RequestGetVitalSignRecord requestDataRecord = new RequestGetVitalSignRecord(getActivity(), residentRefNo, 7);
        WebService.doGetVitalSignsRecord(28, this, requestDataRecord, readingName, isRefresh);
    }


    /**
     * Sends the same request as the first load, differing only in passing isRefresh as true to
     * WebService instead of false.
     */
    void refreshMenuClicked(){
        loadData(true);
    }


    /**
     * Thin wrapper over the MobiFragment indicator, paired with hideProgress around each request.
     */
    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }


    /**
     * Compares readingName by exact, case-sensitive equals. A key missing from this chain leaves
     * the header with whatever text the layout gives it.
     */
    void displayHeader() {
        if (readingName.equals("Respiration")) {
            txtHeader.setText("Respiratory History");
        } else if (readingName.equals("OxygenSaturation")) {
            txtHeader.setText("Oxygen Saturation History");
        } else if (readingName.equals("SupplimentalO2Scale2")) {
            txtHeader.setText("Oxygen Saturation (Scale 2) History");
        } else if (readingName.equals("SupplimentalO2")) {
            txtHeader.setText("Supplimental Oxygen History");
        } else if (readingName.equals("Temperature")) {
            txtHeader.setText("Temperature History");
        } else if (readingName.equals("SystolicBP")) {
            txtHeader.setText("Systolic BP History");
        } else if (readingName.equals("HeartRate")) {
            txtHeader.setText("Heart Rate History");
        } else if (readingName.equals("Newscore")) {
            txtHeader.setText("Final Score History");
        } else if (readingName.equals("DiastolicBP")) {
            txtHeader.setText("BP Diastolic History");
        } else if (readingName.equals("BloodSugar")) {
            txtHeader.setText("Blood Sugar History");
        } else if (readingName.equals("UrineOutput")) {
            txtHeader.setText("Urine output History");
        } else if (readingName.equals("Weight")) {
            txtHeader.setText("Weight History");
        } else if (readingName.equals("BMI")) {
            txtHeader.setText("BMI History");
        } else if (readingName.equals("Height")) {
            txtHeader.setText("Height History");
        } else if (readingName.equals("PainScore")) {
            txtHeader.setText("Pain Score History");
        }


    }

    /**
     * Turns listSelectedVitalSigns into chart data for the single reading named by readingName,
     * then sets fixed vertical bounds for that reading.
     */
    void loadIndividualNEWSGraph() {

        // A null or empty list returns before touching the chart, so any chart drawn earlier stays
        // on screen.
        if (listSelectedVitalSigns == null) return;
        if (listSelectedVitalSigns.size() == 0) return;


        // These three arrays run in parallel, each indexed by a record's position in the sorted
        // list, and they are sized so that every record gets a slot.
        String[] horlabels = new String[listSelectedVitalSigns.size()];
        String[] strserverData = new String[listSelectedVitalSigns.size()];
        PreviousRecords[] BloodSugarCurrent = new PreviousRecords[listSelectedVitalSigns.size()];

        // pick the date of the selected reading as the sort key
        for (VitalSignData v : listSelectedVitalSigns) {
            // A record whose key matches no branch keeps whatever ValueForSorting it held before,
            // so the sort order for an unknown key depends on earlier data.
            if (readingName.equals("Respiration")) {
                v.ValueForSorting = v.RespiratoryDateTime;
            } else if (readingName.equals("OxygenSaturation")) {
                v.ValueForSorting = v.OxygenStaturationDateTime;
            } else if (readingName.equals("SupplimentalO2Scale2")) {
                v.ValueForSorting = v.SupplimentalO2Scale2Date;
            } else if (readingName.equals("SupplimentalO2")) {
                v.ValueForSorting = v.SupplementalOxygenDateTime;
            } else if (readingName.equals("Temperature")) {
                v.ValueForSorting = v.TemperatureDateTime;
            } else if (readingName.equals("SystolicBP")) {
                v.ValueForSorting = v.BPSystolicDateTime;
            } else if (readingName.equals("HeartRate")) {
                v.ValueForSorting = v.PulseDateTime;
            } else if (readingName.equals("Newscore")) {
                v.ValueForSorting = v.FinalNewScoreDateTime;
            } else if (readingName.equals("DiastolicBP")) {
                v.ValueForSorting = v.BPDiastolicDateTime;
            } else if (readingName.equals("BloodSugar")) {
                v.ValueForSorting = v.BloodSugarDateTime;
            } else if (readingName.equals("UrineOutput")) {
                v.ValueForSorting = v.UrineOutputDateTime;
            } else if (readingName.equals("Weight")) {
                v.ValueForSorting = v.WeightDateTime;
            } else if (readingName.equals("BMI")) {
                v.ValueForSorting = v.BMIDateTime;
            } else if (readingName.equals("Height")) {
                v.ValueForSorting = v.HeightDateTime;
            } else if (readingName.equals("PainScore")) {
                v.ValueForSorting = v.PainScoreDateTime;
            }

        }


        // order the readings by their date
        Collections.sort(listSelectedVitalSigns, new SortHelper.VitalSignsGraph());

        String strDate = "";
        // These are declared outside the loop and assigned only inside a matching branch. With an
        // unknown key, every record therefore gets value 0 and is dropped by the positive-value
        // filter below.
        double valueToLoad = 0;
        String strDateTime = "";
        int recCnt = 0;

        for (VitalSignData v : listSelectedVitalSigns) {

            // Each branch takes the value and the date of the same reading, and the date is the
            // same field used as the sort key above.
            if (readingName.equals("Respiration")) {
                valueToLoad = v.Respiratory;
                strDateTime = v.RespiratoryDateTime;
            } else if (readingName.equals("OxygenSaturation")) {
                valueToLoad = v.OxygenStaturation;
                strDateTime = v.OxygenStaturationDateTime;
            } else if (readingName.equals("SupplimentalO2Scale2")) {
                valueToLoad = v.SupplimentalO2Scale2;
                strDateTime = v.SupplimentalO2Scale2Date;
            } else if (readingName.equals("SupplimentalO2")) {
                valueToLoad = v.SupplementalOxygen;
                strDateTime = v.SupplementalOxygenDateTime;
            } else if (readingName.equals("Temperature")) {
                valueToLoad = v.Temperature;
                strDateTime = v.TemperatureDateTime;
            } else if (readingName.equals("SystolicBP")) {
                valueToLoad = v.BPSystolic;
                strDateTime = v.BPSystolicDateTime;
            } else if (readingName.equals("HeartRate")) {
                valueToLoad = v.Pulse;
                strDateTime = v.PulseDateTime;
            } else if (readingName.equals("Newscore")) {
                valueToLoad = v.FinalNewScore;
                strDateTime = v.FinalNewScoreDateTime;
            } else if (readingName.equals("DiastolicBP")) {
                valueToLoad = v.BPDiastolic;
                strDateTime = v.BPDiastolicDateTime;
            } else if (readingName.equals("BloodSugar")) {
                valueToLoad = v.BloodSugar;
                strDateTime = v.BloodSugarDateTime;
            } else if (readingName.equals("UrineOutput")) {
                valueToLoad = v.UrineOutput;
                strDateTime = v.UrineOutputDateTime;
            } else if (readingName.equals("Weight")) {
                valueToLoad = v.Weight;
                strDateTime = v.WeightDateTime;
            } else if (readingName.equals("BMI")) {
                valueToLoad = v.BMI;
                strDateTime = v.BMIDateTime;
            } else if (readingName.equals("Height")) {
                valueToLoad = v.Height;
                strDateTime = v.HeightDateTime;
            } else if (readingName.equals("PainScore")) {
                valueToLoad = v.PainScore;
                strDateTime = v.PainScoreDateTime;
            }


            // Resetting strDate for each record means a null or empty date gives an empty label,
            // instead of repeating the previous record's date.
            strDate = "";
            if (strDateTime != null && !"".equals(strDateTime))
                strDate = CommonUtils.getFormattedDateStringFromCalendar(CommonUtils.convertServerDateTimeStringToCalendar(strDateTime), "dd MMM yy");

            // recCnt equals the record's index in the sorted list, so after the loop it equals the
            // list size.
            horlabels[recCnt] = strDate;
            strserverData[recCnt] = CommonFunctions.convertToString(valueToLoad);
            // The index, not a date, becomes the x position, so points are evenly spaced whatever
            // the time gaps between readings.
            BloodSugarCurrent[recCnt] = new PreviousRecords(recCnt, valueToLoad);
            recCnt++;

        }


        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // Only readings above zero are plotted, but they keep their original index. For example,
        // with three sorted values 5, 0 and 7, points land at x 0 and x 2, with a gap at x 1.
        for (int i = 0; i < recCnt; i++) {
            PreviousRecords pRecord = BloodSugarCurrent[i];
            if (pRecord.value > 0) {
                // The axis value sits at the same x as the point, and day also indexes horlabels,
                // so each plotted point gets its own date label. Skipped records get no label.
                AxisValue axisValue = new AxisValue(pRecord.day).setLabel(horlabels[pRecord.day]);
                axisValues.add(axisValue);
                PointValue point = new PointValue(pRecord.day, (float) pRecord.value);

                values.add(point);
            }
        }

        // One line holds all points, with value labels and point markers drawn on it.
        Line line = new Line(values).setColor(Color.parseColor("#9C27B0"));
        line.setHasLabels(true);
        line.setHasPoints(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        // Explicit x values mean the bottom axis shows only the dates of plotted points. The
        // labels are tilted so that several dates fit side by side.
        Axis axisX = new Axis();
        axisX.setValues(axisValues);
        axisX.setTextSize(14);
        axisX.setTextColor(Color.parseColor("#9CB9C7"));
        axisX.setLineColor(Color.parseColor("#9CB9C7"));
        axisX.setHasLines(true);
        axisX.setHasTiltedLabels(true);
        data.setAxisXBottom(axisX);

        // The left axis gets no explicit values, only its styling and a separation line.
        Axis axisY = new Axis();
        axisY.setHasSeparationLine(true);
        axisY.setLineColor(Color.parseColor("#9CB9C7"));
        axisY.setHasLines(true);
        axisY.setHasTiltedLabels(true);
        axisY.setTextColor(Color.parseColor("#9CB9C7"));
        axisY.setTextSize(16);

        data.setAxisYLeft(axisY);

        // The data is set before the viewport is copied, so the copy starts from the bounds the
        // chart computed for this data. Each branch below then replaces only top and bottom, and
        // the left and right edges stay as computed.
        llGraph.setLineChartData(data);
        Viewport viewport = new Viewport(llGraph.getMaximumViewport());


        // Each reading gets a fixed vertical range. For Respiration that is 0 to 50, whatever the
        // readings are, so a value above 50 falls outside the visible area.
        if (readingName.equals("Respiration")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 50; i >= 5; i = i - 5) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisRespLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisRespLabels[cnt] = val;
                cnt++;
            }
            yAxisRespLabels[cnt] = "";

            viewport.top = 50;
            viewport.bottom = 0;

        } else if (readingName.equals("OxygenSaturation")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 100; i >= 10; i = i - 10) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisO2SatLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisO2SatLabels[cnt] = val;
                cnt++;
            }
            yAxisO2SatLabels[cnt] = "";

            // Oxygen Saturation is shown on a 0 to 100 scale.
            viewport.top = 100;
            viewport.bottom = 0;

        } else if (readingName.equals("SupplimentalO2Scale2")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 100; i >= 10; i = i - 10) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisO2Scale2Labels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisO2Scale2Labels[cnt] = val;
                cnt++;
            }
            yAxisO2Scale2Labels[cnt] = "";

            viewport.top = 100;
            viewport.bottom = 0;

        } else if (readingName.equals("Temperature")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 45; i >= 30; i--) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisTempLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisTempLabels[cnt] = val;
                cnt++;
            }
            yAxisTempLabels[cnt] = "";

            // The Temperature range is 29 to 45, not starting at zero, so small changes stay
            // visible.
            viewport.top = 45;
            viewport.bottom = 29;

        } else if (readingName.equals("SupplimentalO2")) {
            ArrayList<Integer> range = new ArrayList<>();
            range.add(Integer.valueOf(1));
            String[] yAxisSuppO2Labels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisSuppO2Labels[cnt] = val;
                cnt++;
            }
            yAxisSuppO2Labels[cnt] = "";

            // Supplemental O2 is shown on a 0 to 1 scale.
            viewport.top = 1;
            viewport.bottom = 0;

        } else if (readingName.equals("SystolicBP")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 200; i >= 90; i = i - 10) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisSysBpLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisSysBpLabels[cnt] = val;
                cnt++;
            }
            yAxisSysBpLabels[cnt] = "";

            // The Systolic BP range is 80 to 200, and the Heart Rate range below is 20 to 180.
            viewport.top = 200;
            viewport.bottom = 80;

        } else if (readingName.equals("HeartRate")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 180; i >= 30; i = i - 10) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisPulseLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisPulseLabels[cnt] = val;
                cnt++;
            }
            yAxisPulseLabels[cnt] = "";

            viewport.top = 180;
            viewport.bottom = 20;

        } else if (readingName.equals("Newscore")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 10; i >= 1; i--) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisFinalNewScoreLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisFinalNewScoreLabels[cnt] = val;
                cnt++;
            }
            yAxisFinalNewScoreLabels[cnt] = "";

            // The Newscore range is 0 to 10.
            viewport.top = 10;
            viewport.bottom = 0;

        } else if (readingName.equals("DiastolicBP")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 140; i >= 10; i = i - 10) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisDiaBpLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisDiaBpLabels[cnt] = val;
                cnt++;
            }
            yAxisDiaBpLabels[cnt] = "";

            viewport.top = 140;
            viewport.bottom = 0;

        } else if (readingName.equals("BloodSugar")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 25; i >= 3; i--) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisBloodSugarLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisBloodSugarLabels[cnt] = val;
                cnt++;
            }
            yAxisBloodSugarLabels[cnt] = "";

            // The Blood Sugar range is 2 to 25, and the Urine Output range below is 0 to 500.
            viewport.top = 25;
            viewport.bottom = 2;

        } else if (readingName.equals("UrineOutput")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 500; i >= 10; i = i - 50) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisUrineOutputLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisUrineOutputLabels[cnt] = val;
                cnt++;
            }
            yAxisUrineOutputLabels[cnt] = "";

            viewport.top = 500;
            viewport.bottom = 0;

        } else if (readingName.equals("Weight")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 170; i >= 30; i = i - 10) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisWeightLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisWeightLabels[cnt] = val;
                cnt++;
            }
            yAxisWeightLabels[cnt] = "";

            // The Weight range is 20 to 170, and the BMI range below is 17 to 32.
            viewport.top = 170;
            viewport.bottom = 20;

        } else if (readingName.equals("BMI")) {
            ArrayList<Integer> range = new ArrayList<>();
            for (int i = 32; i >= 18; i--) {
                range.add(Integer.valueOf(i));
            }
            String[] yAxisBMILabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisBMILabels[cnt] = val;
                cnt++;
            }
            yAxisBMILabels[cnt] = "";

            viewport.top = 32;
            viewport.bottom = 17;

        } else if (readingName.equals("Height")) {
            ArrayList<Integer> range = new ArrayList<>();
            String[] yAxisHeightLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisHeightLabels[cnt] = val;
                cnt++;
            }
            yAxisHeightLabels[cnt] = "";

            // The Height range is 0 to 200.
            viewport.top = 200;
            viewport.bottom = 0;

        } else if (readingName.equals("PainScore")) {
            // This branch sets neither bound, so PainScore keeps the vertical range computed from
            // its data, as does any key not tested here.
            ArrayList<Integer> range = new ArrayList<>();
            String[] yAxisScoreLabels = new String[range.size() + 1];

            int cnt = 0;
            for (int i : range) {
                String val = Integer.toString(i);
                yAxisScoreLabels[cnt] = val;
                cnt++;
            }
            yAxisScoreLabels[cnt] = "";
        }

        // The maximum viewport is set first, so the current viewport set next falls within the new
        // fixed bounds rather than those computed from the data.
        llGraph.setMaximumViewport(viewport);
        llGraph.setCurrentViewport(viewport);
    }

    /**
     * Pairs a record's index in the sorted list with its reading value, and exposes them through
     * GraphViewDataInterface as x and y. The chart code above reads the fields directly.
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

    @Override
    public void onResponse(ResponseStatus response_status, SoapObject Master, SoapPrimitive resultString, String webserviceLabel, int requestCode) {
        // Returns when the fragment is no longer attached, so a late reply does not touch views or
        // the activity.
        if (!isAdded()) return;
        // Acts only on request code 28, the one loadData sends. A null Master is ignored here, and
        // in that case the indicator stays until another callback hides it.
        if (28 == requestCode && Master != null) {
            // The parser is given this fragment as its callback, and its result arrives in onParse
            // under the same request code.
            new ParserGetVitalSigns(Master, requestCode, this).execute();

            // A profile carrying only the resident's reference number goes to the cache helper
            // together with readingName, the status and the label.
            PatientProfile pp = new PatientProfile();
            pp.setPatientReferenceNo(residentRefNo);
            WebServiceCacheSaveHelper.save_SOAP(requestCode, response_status, webserviceLabel, pp, readingName, false);
        }
    }

    @Override
    public void onParse(int requestCode, Response R) {
        // The same attachment and request-code guards apply as in onResponse, and a null response
        // also keeps the current chart.
        if (!isAdded()) return;
        if (28 == requestCode && R != null) {
            hideProgress();
            // The cast assumes that every code-28 parse result is a ResponseGetVitalSings. A null
            // list from it is handled by the guard at the top of loadIndividualNEWSGraph.
            ResponseGetVitalSings rsp = (ResponseGetVitalSings) R;
            listSelectedVitalSigns = rsp.getListVitalSignsData();

            // Redraws the chart from the new list, replacing the previous chart data and viewport.
            loadIndividualNEWSGraph();


        }
    }

    @Override
    public void onError(int requestCode, MobiException mobiException) {
        // Hides the indicator for any request code and leaves the chart as it was, so a failed
        // refresh keeps the last drawn history.
        if (!isAdded()) return;
        hideProgress();
    }

}
