/*
 * Shows past manual handling assessments in a dialog with two date spinners, both filled from the
 * assessment list passed in through the fragment arguments. Picking a date finds the assessment
 * with that date and rebuilds the list below through ManualHandlingListAdapter. The field arr is
 * shared by both spinners and both selection listeners and is rebuilt on every bind, so a spinner
 * position always indexes the list built last; this works only because every build comes from the
 * same data in the same order. The two selected assessments are static, so they outlive the dialog
 * and are shared by all instances.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ManualHandlingHistoryDialog extends DialogFragment implements  CSpinner.CSpinnerListener {

    final public static String TAG = ManualHandlingHistoryDialog.class.getName();
    final private static String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Set to 1 or 2 by the spinner listeners; compareLists does not read it and always passes type
     * 2 to the adapter.
     */
    public int listType = 1;

    /**
     * Puts the data contract in the argument bundle so that onCreate can read it back, including
     * after the fragment is recreated.
     */
    public static ManualHandlingHistoryDialog newInstance(SDMManualHandling.ManualHandlingGetDC datacontract) {
        ManualHandlingHistoryDialog f = new ManualHandlingHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, datacontract);
        f.setArguments(args);
        return f;
    }

    SDMManualHandling.ManualHandlingGetDC mData;

    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    ListView lvData1;
    ImageView ivClose;
    public ManualHandlingListAdapter manualHandlingListAdapter;
    /**
     * Static, so the latest selection is kept across dialog instances; compareLists passes it as
     * the first assessment.
     */
    public static SDMManualHandling.DataContractAssessmentManualHandlingDetails selectedAssessmentDetails1;
    public static SDMManualHandling.DataContractAssessmentManualHandlingDetails selectedAssessmentDetails2;
    TextView totalScore1;
    TextView totalScore2;
    /**
     * Spinner rows from the most recent getAssessmentDate call; both listeners index into it with
     * the selected position.
     */
    ArrayList<SpinnerTextValueData> arr;

    String date1,date2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance; a null
        // mData or null AssessmentList is handled by getAssessmentDate.
        mData = (SDMManualHandling.ManualHandlingGetDC) getArguments().getSerializable(EXTRA_DATA);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, once the dialog window exists, so the window spans the full width,
        // wraps its height and sits at the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_manualhandling_history, null);
        spinAssessmentDate1 = (CSpinner) view.findViewById(R.id.spinAssessmentDate1);
        lvData1 = (ListView) view.findViewById(R.id.lvDate);
        spinAssessmentDate2 = (CSpinner) view.findViewById(R.id.spinAssessmentDate2);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        // Registers the dialog so that CSpinner can call onCSpinnerActivated, which rebinds that
        // spinner's adapter.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The back key and outside touches do not close the dialog, so the close icon is the only
        // way out.
        alertDialogBuilder.setView(view).setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Binding must come before attachListener so that arr and the adapters exist before any
        // selection callback reads arr.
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

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Selections on an inactive spinner are ignored; bindAssessmentDate1 activates it only
            // when at least one date exists.
            if (!spinAssessmentDate1.isActivated) return;

            date1 = arr.get(i).sortValue;

            // Scans every assessment, and when two share a date the last one wins. For example,
            // with three assessments and position 1 picked, date1 is arr.get(1).sortValue and j
            // runs from 0 to 2.
            for(int j=0;j<mData.AssessmentList.size();j++){
                if(date1.equals(mData.AssessmentList.get(j).DateofAssessment)) {
                    selectedAssessmentDetails1 = null;
                    selectedAssessmentDetails1 = mData.AssessmentList.get(j);
                }
            }
            listType = 1;
            compareLists();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (!spinAssessmentDate2.isActivated) return;

            date2 = arr.get(i).sortValue;

            // Unlike the first listener, compareLists runs once for each matching assessment, and
            // not at all when no date matches, so the list stays as it was.
            for(int j=0;j<mData.AssessmentList.size();j++){
                if(date2.equals(mData.AssessmentList.get(j).DateofAssessment)) {
                    selectedAssessmentDetails2 = mData.AssessmentList.get(j);
                    compareLists();
                }
            }
            listType = 2;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Marks the spinner active only when dates exist and passes that flag to the adapter; an empty
     * list leaves the flag unchanged.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> items = getAssessmentDate();
        if (items != null && items.size() > 0)
            spinAssessmentDate1.isActivated = true;

        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), items, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinnerAdapter);
    }

    /**
     * Leaves isActivated untouched, so the second spinner keeps whatever state CSpinner gave it;
     * that state decides whether compareLists shows a second assessment.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> items = getAssessmentDate();
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), items, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinnerAdapter);
    }

    private void attachListener(){
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    @Override
    public void onCSpinnerActivated(CSpinner cspinner) {
        if(cspinner==spinAssessmentDate1){
            bindAssessmentDate1();
        } else if(cspinner == spinAssessmentDate2){
            bindAssessmentDate2();
        }
    }

    /**
     * Builds one spinner row per assessment. The text is the date converted for display, while
     * sortValue keeps the raw server string that the listeners compare with DateofAssessment. With
     * no data it returns an empty list, and either way the result replaces the shared arr field.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        if (mData != null && mData.AssessmentList != null) {
            for (SDMManualHandling.DataContractAssessmentManualHandlingDetails obj : mData.AssessmentList) {
                SpinnerTextValueData listObj = new SpinnerTextValueData();
                listObj.text = CommonUtils.convertServerDateTimeStringToClientString(obj.DateofAssessment);
                listObj.sortValue = obj.DateofAssessment;
                arr.add(listObj);
            }
        }
        Collections.sort(arr,new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Rebuilds the whole list adapter from the current selections. While the second spinner is
     * inactive the second assessment is passed as null, which makes the adapter hide the second
     * remarks field. Type 2 selects the adapter's history row layout, and the seven-argument
     * constructor also loads the highlight colours.
     */
    public void compareLists(){
        ManualHandlingListAdapter adapter;
        if(spinAssessmentDate2.isActivated) {
            adapter = new ManualHandlingListAdapter(getActivity(), mData.ManualHandlingList, false, selectedAssessmentDetails1,selectedAssessmentDetails2, totalScore1,2);
        } else {
            adapter = new ManualHandlingListAdapter(getActivity(), mData.ManualHandlingList, false, selectedAssessmentDetails1,null, totalScore1, 2);
        }

        lvData1.setAdapter(adapter);
        lvData1.invalidateViews();
        adapter.notifyDataSetChanged();
    }
}
