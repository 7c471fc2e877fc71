/*
 * Plots the total score of each assessment record against its assessment date as a line chart in a
 * modal dialog. newInstance packs the records and a y-axis maximum into the fragment arguments,
 * and onCreate unpacks them into static fields that every instance of the class shares.
 * onCreateDialog inflates the layout and wires the close icon, then calls assignValues to keep at
 * most the first seven records in arrData2 before drawChart reads them. getXValues and
 * getYAxisValues build parallel lists from arrData2, so index i pairs a date label with a score.
 * The window is sized in onResume, and only the close icon dismisses the dialog.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class WaterLowPressureLineChartDialog extends MobiDialog {
    public static String TAG = "WaterLowPressureLineChartDialog";
    /**
     * Static, so it is shared by every instance; onCreate fills it from the arguments with the
     * full list as passed in.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arrData;
    /**
     * Holds the first seven entries of arrData, or arrData itself when it has seven or fewer;
     * every chart method reads this list rather than arrData.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arrData2;
    ArrayList<Integer> weightValues = new ArrayList<>();
    public LineChartView lineChart;
    /**
     * Upper score bound supplied by the caller; drawChart places the chart top at this plus two.
     */
    public static int maxYValue = 0;
    public LinearLayout lllabels;
    public AlertDialog theDialog;
    TextView txtHeader;
    RadioButton rdoKg,rdoLbs;
    ImageView imgInfo,ivClose;
    /**
     * Stores the list and maximum as fragment arguments so Android can restore them when it
     * recreates the fragment; onCreate reads them back under the same two keys.
     */
    public static WaterLowPressureLineChartDialog newInstance(
            ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> listData,
            int mMaxValue)
    {
        WaterLowPressureLineChartDialog frag = new WaterLowPressureLineChartDialog();
        Bundle args = new Bundle();
        args.putSerializable("listData", listData);
        args.putInt("YmaxValue",mMaxValue);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrData = (ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure>) getArguments().getSerializable("listData");
        maxYValue = getArguments().getInt("YmaxValue");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because the dialog window exists by then; it spans the full screen
        // width and is anchored at the top.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vLayout = inflater.inflate(R.layout.layout_must_graph_linechart, null);
        lineChart = (LineChartView) vLayout.findViewById(R.id.linechart);
        lllabels = (LinearLayout)vLayout.findViewById(R.id.lllabels);
        // The labels row, the unit radio buttons and the info icon are all hidden, leaving only
        // the header, chart and close icon visible.
        lllabels.setVisibility(View.GONE);
        txtHeader =  vLayout.findViewById(R.id.txtHeader);
        rdoKg =  vLayout.findViewById(R.id.rdoKg);
        rdoLbs =  vLayout.findViewById(R.id.rdoLbs);
        rdoKg.setVisibility(View.GONE);
        rdoLbs.setVisibility(View.GONE);
        txtHeader.setText("Score Graph");
        imgInfo = vLayout.findViewById(R.id.imgInfo);
        ivClose = vLayout.findViewById(R.id.ivClose);
        imgInfo.setVisibility(View.GONE);
        attachListener();
        // Order matters: assignValues sets arrData2, which drawChart reads through getXValues and
        // getYAxisValues.
        assignValues();
        drawChart();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(vLayout);
        theDialog = alertDialogBuilder.create();
        theDialog.setCanceledOnTouchOutside(false);

        // With back press and outside touches both blocked, the close icon's dismiss is the only
        // way to leave the dialog.
        theDialog.setCancelable(false);
        return theDialog;
    }
    private void attachListener(){
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(theDialog!=null){
                    theDialog.dismiss();
                }
            }
        });
        imgInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Only last 7 records can be visible.Values may have slight difference because of conversions", TAG, "OK");
            }
        });

    }
    /**
     * Formats each server date as day, short month name and year; the list positions match the x
     * positions that drawChart gives the points.
     */
    public List<String> getXValues(){
        ArrayList<String> values = new ArrayList<String>();
        // Entries that fail the date check get an empty label, so the result matches arrData2 in length.
        for(int i = 0;i<arrData2.size();i++ ){
            if(arrData2.get(i).DateOfAssessment!=null && !"".equals(arrData2.get(i).DateOfAssessment)){
                String date = CommonUtils.getFormattedDateStringFromCalendar(CommonUtils.convertServerDateTimeStringToCalendar(arrData2.get(i).DateOfAssessment), "dd MMM yyyy");
                 values.add(date);
            }else{
                values.add("");
            }
        }
        return  values;
    }
    /**
     * Keeps the order of arrData2, so score i belongs to the date at index i of getXValues.
     */
    public ArrayList<Float> getYAxisValues(){
        ArrayList<Float> values = new ArrayList<Float>();
        for(int i = 0;i<arrData2.size();i++ ){
            values.add(Float.valueOf(arrData2.get(i).TotalScore));
        }
        return  values;
    }
    /**
     * Draws one purple line whose point i sits at x = i with the score as y, plus a bottom axis
     * whose value i carries date label i, so each date appears under its own point.
     */
    public void drawChart(){
        final List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> axisValue = new ArrayList<AxisValue>();
        final Line line =  new Line(values).setColor(Color.parseColor("#9C27B0"));
        line.setHasLabels(true);
        line.setHasPoints(true);
        for(int i = 0;i<getXValues().size(); i++){
            AxisValue axisValue1 =  new AxisValue(i);
            axisValue1.setLabel(getXValues().get(i));
            axisValue.add(i,axisValue1);
        }

        for (int i = 0;i<getYAxisValues().size();i++){
            // A score of 12.6 rounds to 13, so the label reads 13, a dash and the band text
            // getScoreAnalysis returns for 13, while the point itself stays at 12.6 on the y axis.
            int score = (int)Math.round(getYAxisValues().get(i));
            values.add(new PointValue(i, getYAxisValues().get(i)).setLabel(Math.round(getYAxisValues().get(i))+" - "+ WaterLowPressureAssessmentEntryFragment.getScoreAnalysis(score)));
        }

        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        final LineChartData data = new LineChartData();
        data.setLines(lines);
        final Axis axisX = new Axis();
        axisX.setValues(axisValue);
        axisX.setTextSize(16);
        axisX.setTextColor(Color.parseColor("#9CB9C7"));
        data.setAxisXBottom(axisX);
        final Axis axisY = new Axis();
        axisY.setName("Score");
        axisY.setHasSeparationLine(true);
        axisY.setLineColor(Color.parseColor("#9CB9C7"));
        axisY.setHasLines(true);
        axisY.setTextColor(Color.parseColor("#9CB9C7"));
        axisY.setTextSize(16);

        data.setAxisYLeft(axisY);
        lineChart.setLineChartData(data);
        // Starts from the viewport derived from the data and pins the y range to 0 through
        // maxYValue + 2, so 20 gives 0 to 22; setting both the maximum and the current viewport
        // makes this the range shown and the limit of the view.
        Viewport viewport =  new Viewport(lineChart.getMaximumViewport());
        viewport.top=maxYValue+2;
        viewport.bottom=0;
        lineChart.setMaximumViewport(viewport);
        lineChart.setCurrentViewport(viewport);
    }


    /**
     * With more than seven records it copies the first seven into a new list, so ten records keep
     * indices 0 to 6; otherwise arrData2 becomes the same list object as arrData. When arrData is
     * null or empty, arrData2 is not assigned here.
     */
    void assignValues(){
        if (arrData!=null && arrData.size() > 0){
            if (arrData.size() > 7) {
                arrData2 = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    SDMAssessmentContainer.DataContractWaterLowPressure data2 = arrData.get(i);
                    arrData2.add(data2);
                }
            }else{
                arrData2 = arrData;
            }

        }
    }
}
