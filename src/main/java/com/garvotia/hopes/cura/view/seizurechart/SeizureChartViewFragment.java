/*
 * Draws a stacked column chart of one resident's seizures. newInstance packs the rows and lookup
 * lists into arguments, and onCreate unpacks them. onCreateView either draws at once or calls
 * refreshFragment, which shows progress and requests the data with id 501. onJSONResponse replaces
 * the lists, caches the reply and redraws. drawChart counts rows per day and type, builds one
 * column per day in date order and writes a colour legend into the title.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Chart of one resident's seizures: one stacked column per report date, one coloured part per fit
 * chart type, its height the number of seizures of that type on that date. The rows come in the
 * arguments; refreshFragment fetches them again with request id 501, the same call the list uses.
 */
public class SeizureChartViewFragment extends MobiFragment implements IGeneralInfaces.iRefreshFragment, JSONWebServiceInterface {

    public static final String TAG = SeizureChartViewFragment.class.getSimpleName();

    ColumnChartView chart;
    TextView txtTitle;
    Button btnCancel;

    PatientProfile theResident;
    ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail;
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList;
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList;
    /**
     * Sent as LastHistoryCount when the rows are fetched again.
     */
    int lastHistoryCount = 10;

    /**
     * The keys match the ones the list fragment uses for the same data.
     */
    public static SeizureChartViewFragment newInstance(PatientProfile theResident, ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail, ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList, ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList) {
        // These keys are read back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("THE_LISTDATA", seizureChartDetail);
        args.putSerializable("EXTRA_ARGUMENT1", fitChartTypeList);
        args.putSerializable("EXTRA_ARGUMENT2", antecedentBehaviourMoodList);

        SeizureChartViewFragment fragment = new SeizureChartViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SeizureChartViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, which is true when the fragment comes from newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        seizureChartDetail = (ArrayList<SDMSeizureChart.DataContractSeizureChart>) getArguments().getSerializable("THE_LISTDATA");
        fitChartTypeList = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        antecedentBehaviourMoodList = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) getArguments().getSerializable("EXTRA_ARGUMENT2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seizure_chart_view, container, false);
        chart = (ColumnChartView) rootView.findViewById(R.id.chart);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top entry of the activity's back stack, which is this chart when it was
                // added there last.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Rows passed in are drawn at once; without them they are fetched.
        if (seizureChartDetail != null) {
            drawChart();
        } else {
            // The views are looked up above before this call, so when the reply arrives drawChart
            // finds chart and txtTitle set.
            refreshFragment();
        }
        return rootView;
    }

    /**
     * Returns the type name for a FitChartTypeID, compared as text like the list adapter does. An
     * unknown or empty ID gives "".
     */
    String getTypeName(String fitChartTypeId) {
        // With no type list every name is "", and drawChart files all rows under "-".
        if (fitChartTypeList == null) return "";
        for (SDMSeizureChart.DataContractSeizureChartType chartType : fitChartTypeList) {
            // The numeric ID is turned into text and compared ignoring case. For example,
            // MasterLookupID 3 matches the row value "3".
            if (String.valueOf(chartType.MasterLookupID).equalsIgnoreCase(fitChartTypeId)) {
                return CommonFunctions.convertToString(chartType.MasterLookupName);
            }
        }
        return "";
    }

    /**
     * Counts seizures per day and type. Days are ordered oldest first; a row whose date does not
     * parse is left out.
     */
    void drawChart() {
        // Before onCreateView has found the chart there is nothing to draw.
        if (chart == null) return;

        // day (yyyyMMdd) -> type name -> count
        TreeMap<String, LinkedHashMap<String, Integer>> countsByDay = new TreeMap<>();
        // Holds the display label for each day key. Rows on the same day write the same label
        // again.
        TreeMap<String, String> dayLabels = new TreeMap<>();
        // Keeps the types in the order they first appear, and that order fixes both their colours
        // and the legend order.
        LinkedHashMap<String, Integer> typeColors = new LinkedHashMap<>();

        if (seizureChartDetail != null) {
            for (SDMSeizureChart.DataContractSeizureChart row : seizureChartDetail) {
                Calendar reportDate;
                try {
                    // A row whose date cannot be parsed is skipped and not counted anywhere.
                    reportDate = CommonUtils.convertServerDateTimeStringToCalendar(row.ReportDateTime);
                } catch (Exception ex) {
                    continue;
                }
                if (reportDate == null) continue;

                // Zero padding keeps text order equal to date order. Month 3, day 5 becomes "0305"
                // and sorts before "1110", while an unpadded "35" would sort after it.
                String dayKey = String.format("%04d%02d%02d", reportDate.get(Calendar.YEAR), reportDate.get(Calendar.MONTH) + 1, reportDate.get(Calendar.DAY_OF_MONTH));
                dayLabels.put(dayKey, CommonUtils.convertServertoClientDateStr(reportDate));

                String typeName = getTypeName(row.FitChartTypeID);
                // Rows with no known type are still counted, grouped together under "-".
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(typeName)) typeName = "-";
                if (!typeColors.containsKey(typeName)) {
                    // Each new type takes the next palette colour. Once the types outnumber the
                    // palette, the colours repeat from the start.
                    typeColors.put(typeName, ChartUtils.COLORS[typeColors.size() % ChartUtils.COLORS.length]);
                }

                LinkedHashMap<String, Integer> counts = countsByDay.get(dayKey);
                if (counts == null) {
                    counts = new LinkedHashMap<>();
                    countsByDay.put(dayKey, counts);
                }
                Integer current = counts.get(typeName);
                // The first row for a type on a day sets 1, and each later row adds 1.
                counts.put(typeName, current == null ? 1 : current + 1);
            }
        }

        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisXValues = new ArrayList<>();
        // Columns sit at x positions 0, 1, 2 and so on in date order. The axis labels use the same
        // index.
        int index = 0;
        for (Map.Entry<String, LinkedHashMap<String, Integer>> day : countsByDay.entrySet()) {
            List<SubcolumnValue> values = new ArrayList<>();
            // Within one column the parts stack in the order the types first appeared on that day.
            // Colour, not position, identifies the type.
            for (Map.Entry<String, Integer> typeCount : day.getValue().entrySet()) {
                values.add(new SubcolumnValue(typeCount.getValue(), typeColors.get(typeCount.getKey())));
            }
            Column column = new Column(values);
            // Each part shows its count as a label.
            column.setHasLabels(true);
            columns.add(column);
            axisXValues.add(new AxisValue(index).setLabel(dayLabels.get(day.getKey())));
            index++;
        }

        ColumnChartData data = new ColumnChartData(columns);
        // Stacking makes the column height the total number of seizures that day.
        data.setStacked(true);

        Axis axisX = new Axis(axisXValues);
        axisX.setName(getString(R.string.seizure_date_time));
        // Tilted labels keep long date labels from overlapping.
        axisX.setHasTiltedLabels(true);
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        // Horizontal grid lines help read the counts.
        axisY.setHasLines(true);
        data.setAxisYLeft(axisY);

        chart.setColumnChartData(data);

        // The legend lists each type in the colour of its column part.
        SpannableStringBuilder legend = new SpannableStringBuilder();
        for (Map.Entry<String, Integer> typeColor : typeColors.entrySet()) {
            int start = legend.length();
            legend.append("\u25A0 ");
            // The colour span covers only the square and its space, so the type name keeps the
            // default text colour.
            legend.setSpan(new ForegroundColorSpan(typeColor.getValue()), start, legend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            legend.append(typeColor.getKey()).append("   ");
        }
        // The legend takes the place of the title text. With no rows it becomes empty.
        txtTitle.setText(legend);
    }

    public void loadData() {
        // Empty start and end dates, with the stored history count as the only limit on the rows.
        SDMSeizureChart.SDMSeizureChartGet theRequest = new SDMSeizureChart.SDMSeizureChartGet(getContext());
        theRequest.residentRefNo = theResident.getPatientReferenceNo();
        theRequest.startDate = "";
        theRequest.endDate = "";
        theRequest.LastHistoryCount = lastHistoryCount;
        // The id 501 must match the check in onJSONResponse, or the reply is ignored.
        JSONWebService.doGetAssessmentSeizureChart(501, this, theRequest, false);
    }

    @Override
    public void refreshFragment() {
        // The progress indicator is hidden again in onJSONResponse and onJSONError.
        showProgressIndicator();
        loadData();
    }

    @Override
    public void refreshFragment(int LastHistoryCount) {
        // Stored so that later plain refreshes keep asking for the same count.
        this.lastHistoryCount = LastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onJSONResponse(ResponseStatus _status, String responseString, int _requestId) {
        // Replies that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // A failed status leaves the current lists and chart as they are.
        if (_status == null || !_status.isSuccess()) {
            return;
        }
        if (_requestId == 501) {
            SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate results1 = new Gson().fromJson(responseString,
                    SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);
            if (responseString != null && results1.Result != null && results1.Status.isSuccess()) {
                // All three lists are replaced together from the reply before the chart is
                // redrawn.
                seizureChartDetail = results1.Result.SeizureChartList;
                fitChartTypeList = results1.Result.FitChartTypeList;
                antecedentBehaviourMoodList = results1.Result.AntecedentBehaviourMoodList;
                // The raw reply is saved through the cache helper, keyed by request id and
                // resident.
                WebServiceCacheSaveHelper.save_JSON(_status, responseString, _requestId, theResident, "0", false);
                drawChart();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        // After an error only the indicator is hidden, and the chart keeps its last data.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }
}
