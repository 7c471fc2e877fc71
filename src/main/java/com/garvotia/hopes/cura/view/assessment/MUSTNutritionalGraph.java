/*
 * Shows weight history as a bar graph inside a dialog that cannot be cancelled, with radio buttons
 * that switch between kilograms and pounds. newInstance passes the records through the fragment
 * arguments under "listData", and onCreate reads them into the static arrData. assignValues trims
 * arrData into the static arrData2, and both fields are shared by every instance of this class.
 * onCreateDialog builds the views, trims the data, checks kilograms and then loads the graph, in
 * that order, because loadIndividualNEWSGraph takes its unit and axis from whichever radio button
 * is checked. Each radio click rebuilds the graph from arrData2 in the chosen unit.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.graphview.GraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries;
import com.garvotia.hopes.cura.view.graphview.compatible.BarGraphView_VitalSigns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MUSTNutritionalGraph extends MobiDialog {

    LinearLayout llGraph;
    TextView txtHeader;
    RadioButton rdoKg, rdoLbs;
    AlertDialog theDialog;
    public static final String TAG = MUSTNutritionalGraph.class.getSimpleName();
    /**
     * Static, so the list read by the most recent onCreate is what every instance of this dialog
     * graphs.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData;
    public static ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData2;
    ImageView imgInfo, ivClose;
    String residentRefNo;


    /**
     * Puts the records into the arguments Bundle, where onCreate reads them back under the same
     * "listData" key.
     */
    public static MUSTNutritionalGraph newInstance(ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> consentItems) {

        MUSTNutritionalGraph frag = new MUSTNutritionalGraph();

        Bundle args = new Bundle();

        args.putSerializable("listData", consentItems);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrData = (ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail>) getArguments().getSerializable("listData");

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs once the dialog exists, so its window can be widened to full width and pinned to
        // the top of the screen.
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_must_weight_graph, null);
        llGraph = (LinearLayout) view.findViewById(R.id.llGraph);
        txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        rdoKg = (RadioButton) view.findViewById(R.id.rdoKg);
        rdoLbs = (RadioButton) view.findViewById(R.id.rdoLbs);
        txtHeader.setText("Weight History");
        imgInfo = (ImageView) view.findViewById(R.id.imgInfo);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setView(view);
        theDialog = builder.create();
        // A back press or an outside touch does not close the dialog; the close icon wired in
        // attachListener dismisses it.
        theDialog.setCanceledOnTouchOutside(false);
        theDialog.setCancelable(false);
        attachListener();


        assignValues();
        // Must come before the load, because with neither button checked every weight stays 0.0
        // and no axis labels or bounds are set.
        rdoKg.setChecked(true);
        loadIndividualNEWSGraph();
        // Create the AlertDialog object and return it
        return theDialog;
    }


    View.OnClickListener rdlistener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checks the tapped button before redrawing, since loadIndividualNEWSGraph reads the
            // unit from isChecked and not from the view passed in.
            int viewID=v.getId();
            if(viewID==R.id.rdoKg) {
                rdoKg.setChecked(true);
                loadIndividualNEWSGraph();
            }
            else if(viewID==R.id.rdoLbs){
                rdoLbs.setChecked(true);
                loadIndividualNEWSGraph();
            }

        }
    };


    private void attachListener() {
        rdoKg.setOnClickListener(rdlistener);
        rdoLbs.setOnClickListener(rdlistener);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theDialog != null) {
                    theDialog.dismiss();
                }
            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Only last 7 records can be visible.Values may have slight difference because of conversions", TAG, "OK");

            }
        });
    }


    /**
     * Keeps the first 7 records in the order supplied, before any sorting, so which 7 survive
     * depends on the caller's order. With 7 or fewer, arrData2 is the same list object as arrData,
     * so the later sort reorders arrData too. A null or empty list clears arrData2.
     */
    void assignValues() {
        arrData2 = null;


        if (arrData != null && arrData.size() > 0) {
            if (arrData.size() > 7) {
                arrData2 = new ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail>();
                for (int i = 0; i < 7; i++) {
                    SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail objDataContractAssessmentMUSTNutritionalDetail = arrData.get(i);
                    arrData2.add(objDataContractAssessmentMUSTNutritionalDetail);
                }
            } else {
                arrData2 = arrData;
            }


        }

    }

    /**
     * Rebuilds the graph from arrData2 in the checked unit: it sorts the records, converts each
     * weight, formats each date as an x label and then replaces whatever graph llGraph held. It
     * returns early when arrData2 is null or empty, which leaves any earlier graph in place.
     */
    void loadIndividualNEWSGraph() {

        if (arrData2==null)
        {

            return;
        }

        if (arrData2.size() == 0) {
            return;
        }

        String[] verticalLabels2 = new String[arrData2.size()];
        String[] horLabels = new String[arrData2.size()];
        PreviousRecords[] mPreviousRecords = new PreviousRecords[arrData2.size()];


        // The sort runs in place on every load; with 7 or fewer records it also reorders arrData,
        // and the array indexes below follow the sorted order.
        Collections.sort(arrData2, new SortHelper.MustNutritionAssessmentDateValidation());


        int itemIndex = 0;
        for (SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail obj : arrData2) {
            double vvalue = 0.0;
            String vLabel = "";
            String horLabel = "";
            // Any unit other than LBS is treated as kilograms and scaled up, so 70 KG becomes 70 ×
            // 2.20462 = 154.32 lbs. Weight must parse as a double.
            if (rdoLbs.isChecked()) {
                if (obj.UnitWeight.equalsIgnoreCase("LBS")) {

                    vvalue = Double.parseDouble(obj.Weight);
                    vLabel = obj.DateOfAssessment;

                } else {

                    vvalue=  Double.parseDouble(obj.Weight) * 2.20462;
                    vLabel = obj.DateOfAssessment;
                }

            } else if (rdoKg.isChecked()) {
                // In the same way, any unit other than KG is treated as pounds, so 154 LBS becomes
                // 154 × 0.453592 ≈ 69.85 kg. Both unit comparisons ignore case.
                if (obj.UnitWeight.equalsIgnoreCase("KG")) {

                    vvalue=Double.parseDouble(obj.Weight);
                    vLabel = obj.DateOfAssessment;

                } else {

                    vvalue= Double.parseDouble(obj.Weight) * 0.453592;
                    vLabel = obj.DateOfAssessment;
                }

            }
            // A blank date gives an empty x label and is not parsed; otherwise the server date
            // string is reformatted to day, short month, year and 12-hour time.
            if (vLabel != null && !"".equals(vLabel)) {
                Calendar calDate = CommonUtils.convertServerDateTimeStringToCalendar(vLabel);
                horLabel = CommonUtils.getFormattedDateStringFromCalendar(calDate, "dd MMM yyyy, hh:mm a");

            }
            // The x value is the record's position in the sorted list, so the bars are evenly
            // spaced however far apart the dates are; y is the converted weight.
            mPreviousRecords[itemIndex] = new PreviousRecords(itemIndex, vvalue);
            horLabels[itemIndex] = horLabel;

            verticalLabels2[itemIndex] = CommonFunctions.convertToString(vvalue);

            itemIndex++;

        }


        GraphView graphView = new BarGraphView_VitalSigns(getActivity(), "");


        // The y labels run from top to bottom: 390 down to 30 in steps of 30 gives 13 labels for
        // pounds, and 170 down to 30 in steps of 10 gives 15 for kilograms.
        ArrayList<Integer> arrWarningList = new ArrayList<Integer>();
        if (rdoLbs.isChecked()) {
            for (int i = 390; i >= 30; i = i - 30) {
                arrWarningList.add(i);

            }
        } else if (rdoKg.isChecked()) {
            for (int i = 170; i >= 30; i = i - 10) {
                arrWarningList.add(i);

            }

        }

        int verLabLength = arrWarningList.size();
        // One slot past the numbered labels holds the blank bottom label, which makes 14 labels
        // for pounds and 16 for kilograms.
        String[] verticalLabels1 = new String[verLabLength + 1];
        int verIndex = 0;
        for (int value : arrWarningList) {
            verticalLabels1[verIndex] = Integer.toString(value);

            verIndex++;
        }

        verticalLabels1[verIndex] = "";

        if (rdoLbs.isChecked()) {
            // Max and min of the y-axis; the lowest numbered label is 30 and the blank label sits
            // at the 0 floor.
            graphView.setManualYAxisBounds(390, 0);
        } else if (rdoKg.isChecked()) {
            // With 16 labels spread from 170 to 20, each of the 15 gaps spans 10, so 30 sits one
            // step above the blank label at 20.
            graphView.setManualYAxisBounds(170, 20);
        }


        GraphViewSeries sseries = new GraphViewSeries(mPreviousRecords);

        graphView.setHorizontalLabels(horLabels);
        graphView.setVerticalLabels(verticalLabels1);

        graphView.addSeries(sseries);

        graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
        graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
        graphView.getGraphViewStyle().setGridColor(getResources().getColor(R.color.gray_main_background));


        graphView.getGraphViewStyle().setTextSize(this.getResources().getDimension(R.dimen.second_sub_details_font_size));


        // Clearing first means a unit change replaces the graph instead of stacking a second one
        // under it.
        llGraph.removeAllViews();
        llGraph.addView(graphView);

    }


    /**
     * Adapts one bar to the graph library: getX returns the index passed as day, and getY returns
     * the converted weight.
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
            return this.day;
        }

        @Override
        public double getY() {
            return this.value;
        }


    }
}
