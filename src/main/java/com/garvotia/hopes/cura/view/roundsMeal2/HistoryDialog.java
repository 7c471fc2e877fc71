/*
 * Shows a cancelable dialog for comparing food chart history, built from the
 * dialog_food_chart_history layout with two spinners and two dynamic layouts. The assessment list
 * comes in through getInstance, which stores it as a serializable argument, and onCreate reads it
 * back into FoodChartDetail. Instances therefore need to come from getInstance, not the bare
 * constructor, or getArguments is null in onCreate. onCreateView supplies the content,
 * onCreateDialog sets only the cancel behaviour, and the OK button dismisses the dialog.
 */
package com.garvotia.hopes.cura.view.roundsMeal2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;

import java.util.ArrayList;

public class HistoryDialog extends DialogFragment {

    public final static String TAG = "HistoryDialog";

    /**
     * Puts the list in the arguments bundle so it survives the framework recreating the fragment,
     * which a constructor parameter would not.
     */
    public static HistoryDialog getInstance(ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> foodChartDetail){
        HistoryDialog dialog = new HistoryDialog();
        Bundle data = new Bundle();
        data.putSerializable("FoodChartDetail",foodChartDetail);
        dialog.setArguments(data);
        return  dialog;
    }

    ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> FoodChartDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the ArrayList stored by getInstance; the "FoodChartDetail" key must
        // match in both places.
        FoodChartDetail = (ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails>) getArguments().getSerializable("FoodChartDetail");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return  generateCustomLayout(inflater);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        // The base dialog keeps the view returned by onCreateView as its content; only the cancel
        // behaviour changes here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCancelable(true);
        // Back or a touch outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    View generateCustomLayout(LayoutInflater inflater){

        View theView = null;

        // Inflated with a null parent, so the layout's root element gets no parent-derived layout
        // parameters.
        theView = inflater.inflate(R.layout.dialog_food_chart_history, null);

        theView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryDialog.this.dismiss();
            }
        });

        Spinner leftSpinner = (Spinner)theView.findViewById(R.id.leftSpinner);
        Spinner rightSpinner = (Spinner)theView.findViewById(R.id.rightSpinner);
        LinearLayout leftLayout = (LinearLayout) theView.findViewById(R.id.leftDynamicLayout);
        LinearLayout rightLayout = (LinearLayout) theView.findViewById(R.id.rightDynamicLayout);

        leftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return theView;
    }

    void showHistoryComparison(){
    }
}
