/*
 * Shows a resident's SALT swallowing assessments side by side so that two dated assessments can be
 * compared. newInstance stores the assessment data and the resident name in the fragment
 * arguments, and onCreate reads them back. onCreateDialog inflates the layout, fills two date
 * spinners from the same sorted date list and wires up their selection listeners. Picking a date
 * in either spinner finds the matching assessment, stores it in shared fields and calls
 * compareLists, which rebuilds every list adapter and the remark text. The second column shows
 * only once a second assessment is chosen, and its remarks are tinted where they differ from the
 * first.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SALTAssessmentHistoryDialog extends DialogFragment  implements
        CSpinner.CSpinnerListener {
    /**
     * Argument keys: newInstance writes both values with putSerializable and onCreate reads them
     * back.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESIDENT_NAME = "RESIDENT_NAME";
    public final static String TAG = SALTAssessmentHistoryDialog.class
            .getCanonicalName();
    /**
     * Spinner 1 picks the assessment for the first column and spinner 2 the one it is compared
     * against; both are filled from the same date entries.
     */
    CSpinner spinAssessmentDate1,spinAssessmentDate2;
    /**
     * Full payload from the arguments: the assessments to pick from, plus the master lists that
     * every adapter is built against.
     */
    SDMSwallowingAssessment.SwallowingAssessmentGetDC mData;
    ImageView ivClose;
    /**
     * Date entries from the latest getAssessmentDate call. Both bind methods rebuild this list
     * with the same entries in the same order, so either listener can map a spinner position to a
     * date through it, whichever spinner was bound last.
     */
    ArrayList<SpinnerTextValueData> arr;
    /**
     * These are static. onCreate clears them for a new dialog, so a chosen assessment is kept
     * only while the same dialog is recreated.
     */
    public static SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils assessmentSwallowingDeatils1, assessmentSwallowingDeatils2;
    ListView listviewMedicaliDiagnosis,listviewCurrentDiet,listviewMedication,listviewObservationsHigh,listviewObservationsMedium,listviewObservationsLow;
    /**
     * These lists come from the second assessment only. Spinner 2's listener sets them, and they
     * are the comparison side of the three diagnosis adapters. They stay null until spinner 2
     * picks a matching date.
     */
    public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> medicalDiagnosisDetails,currentDetails,medicationDetails;
    /**
     * Observation IDs and details of the first assessment (no suffix) and the second (suffix 2),
     * copied from the chosen assessments and handed to every observation adapter.
     */
    public static ArrayList <SDMSwallowingAssessment.DataContractObservationsDetails> ObservationIDs,ObservationDetails,ObservationIDs2,ObservationDetails2;
    public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> lowObservationList,mediumObservationList,highObservationList;
    TextView detailRemarks1,detailRemarks2,otherTextview1,otherTextview2,progressiveConditionTextview1,progressiveConditionTextview2,currentOralIntakeTextview1,currentOralIntakeTextview2,
            difficultySwallowingRemarksTextview1,difficultySwallowingRemarksTextview2,medicationTitletext;
    View progressiveView,otherView,currentOralView,difficultyView,detailView;
    String residentName,date1,date2;
    ListView lvData1;

    /**
     * Backgrounds for the second-column remark views: the first marks a difference from assessment
     * 1, the second a match.
     */
    int compareValueDifferentColor,colorWhite;
    /**
     * Puts the inputs in the arguments bundle so that onCreate can read them back when the
     * fragment is recreated.
     */
    public static SALTAssessmentHistoryDialog newInstance(
            SDMSwallowingAssessment.SwallowingAssessmentGetDC data, String residentName) {
        SALTAssessmentHistoryDialog fragment = new SALTAssessmentHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, data);
        args.putSerializable(RESIDENT_NAME, residentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (SDMSwallowingAssessment.SwallowingAssessmentGetDC) getArguments().getSerializable(EXTRA_DATA);
        residentName = (String) getArguments().getSerializable(RESIDENT_NAME);
        // A null state means a fresh dialog, so selections left in the static fields by an earlier
        // dialog are dropped; on recreation they are kept.
        if (savedInstanceState == null) {
            assessmentSwallowingDeatils1 = null;
            assessmentSwallowingDeatils2 = null;
            ObservationIDs = null; ObservationDetails = null;
            ObservationIDs2 = null; ObservationDetails2 = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by this point, so here it is stretched to the full screen
        // width, sized to its content and pinned to the top.
        getDialog().getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view =  layoutInflaterAndroid.inflate(R.layout.layout_salt_assessment_history, null);
        // Colours are read once here and reused on every compareLists call.
        compareValueDifferentColor = getResources().getColor(R.color.comparevaluediffent);
        colorWhite = getResources().getColor(R.color.white);

        spinAssessmentDate1= (CSpinner) view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2= (CSpinner) view.findViewById(R.id.spinAssessmentDate2);

        ivClose= (ImageView) view.findViewById(R.id.ivClose);
        listviewMedicaliDiagnosis= (ListView) view.findViewById(R.id.listviewMedicalDiagnosisDetails);
        listviewCurrentDiet= (ListView) view.findViewById(R.id.listviewCurrentDietDetails);
        listviewMedication= (ListView) view.findViewById(R.id.listviewMedicationDetails);
        listviewObservationsHigh= (ListView) view.findViewById(R.id.listviewObservationsHigh);
        listviewObservationsMedium= (ListView) view.findViewById(R.id.listviewObservationsMedium);
        listviewObservationsLow= (ListView) view.findViewById(R.id.listviewObservationsLow);
        progressiveConditionTextview1= (TextView) view.findViewById(R.id.txtProgressiveNeurologicalCondition1);
        progressiveConditionTextview2= (TextView) view.findViewById(R.id.txtProgressiveNeurologicalCondition2);
        currentOralIntakeTextview1= (TextView) view.findViewById(R.id.currentOralIntake1);
        currentOralIntakeTextview2= (TextView) view.findViewById(R.id.currentOralIntake2);
        difficultySwallowingRemarksTextview1= (TextView) view.findViewById(R.id.difficulty_swallowing_remarks1);
        difficultySwallowingRemarksTextview2= (TextView) view.findViewById(R.id.difficulty_swallowing_remarks2);
        otherTextview1= (TextView) view.findViewById(R.id.txtOther1);
        otherTextview2= (TextView) view.findViewById(R.id.txtOther2);
        detailRemarks1= (TextView) view.findViewById(R.id.detailsRemarks1);
        detailRemarks2= (TextView) view.findViewById(R.id.detailsRemarks2);
        medicationTitletext= (TextView) view.findViewById(R.id.medicationTitle);
        progressiveView=(View) view.findViewById(R.id.progressiveView);
        otherView=(View) view.findViewById(R.id.otherView);
        currentOralView=(View) view.findViewById(R.id.currentOralView);
        difficultyView=(View) view.findViewById(R.id.difficultyView);
        detailView=(View) view.findViewById(R.id.detailView);

        medicationTitletext.setText("Is "+residentName+" on any of the following medications");

        // The dialog receives CSpinner activation callbacks, which onCSpinnerActivated handles.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setView(view);
        // The builder and the fragment are both made non-cancelable and outside touches are
        // ignored below, so the close icon is the only way to dismiss the dialog.
        alertDialogBuilder.setCancelable(false);
        setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Spinner 1 becomes active here when there are dates; spinner 2 stays inactive until
        // CSpinner reports its activation.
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

    /**
     * Marks spinner 1 active as soon as at least one assessment exists, so its selections are
     * handled without waiting for a CSpinner activation. With no assessments it keeps its current
     * flag and shows an empty list.
     */
    public void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> assessmentDate = getAssessmentDate();
        if(assessmentDate!=null && assessmentDate.size()>0){
            spinAssessmentDate1.isActivated = true;
        }

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
                getActivity(), assessmentDate, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }
    /**
     * Unlike spinner 1, this never changes the activation flag. The adapter only reflects spinner
     * 2's current state, so its selections are ignored until CSpinner activates it.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> assessmentDate = getAssessmentDate();

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), assessmentDate,spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    /**
     * Handles picks in spinner 1. It turns the position into the raw server date, finds the
     * assessment with exactly that DateOfAssessment, stores it and its observations in the static
     * fields, and redraws the comparison.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v,int pos, long id) {
            // Events from an inactive spinner are ignored and change nothing.
            if (spinAssessmentDate1.isActivated == false) {
                return;
            }
            // sortValue holds the unformatted server date, which is what DateOfAssessment is
            // matched against; the spinner shows the client-formatted text instead.
            date1 = arr.get(pos).sortValue;
            // The scan does not stop at a match, so with duplicate dates the last matching
            // assessment wins; with no match the previous selection stays.
            for(int i=0;i<mData.PatientSALTAssessmentDCList.size();i++){
                if(date1.equals(mData.PatientSALTAssessmentDCList.get(i).DateOfAssessment)){
                    assessmentSwallowingDeatils1=null;
                    ObservationIDs=null;ObservationDetails=null;
                    assessmentSwallowingDeatils1 =mData.PatientSALTAssessmentDCList.get(i);
                    ObservationIDs=assessmentSwallowingDeatils1.ObservationIDs;
                    ObservationDetails=assessmentSwallowingDeatils1.ObservationDetails;
                }
            }
            // Redraws with the newly chosen first assessment and whatever the second column
            // already holds.
            compareLists();

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Handles picks in spinner 2 the same way as spinner 1. It also copies the second assessment's
     * diagnosis, diet and medication lists, which the diagnosis adapters use as their comparison
     * side.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v,int pos, long id) {

            if (spinAssessmentDate2.isActivated == false) {
                return;
            }
            // The second observation set is cleared first, so a date with no matching assessment
            // leaves it empty for this redraw. compareLists restores it from
            // assessmentSwallowingDeatils2 only after the observation adapters are built.
            ObservationIDs2=null;ObservationDetails2=null;
            date2 = arr.get(pos).sortValue;

            for(int i=0;i<mData.PatientSALTAssessmentDCList.size();i++){
                if(date2.equals(mData.PatientSALTAssessmentDCList.get(i).DateOfAssessment)){
                    assessmentSwallowingDeatils2=null;
                    ObservationIDs2=null;
                    ObservationDetails2=null;

                    assessmentSwallowingDeatils2 =mData.PatientSALTAssessmentDCList.get(i);
                    ObservationIDs2=assessmentSwallowingDeatils2.ObservationIDs;
                    ObservationDetails2=assessmentSwallowingDeatils2.ObservationDetails;
                    medicalDiagnosisDetails=assessmentSwallowingDeatils2.MedicalDiagnosisDetails;
                    currentDetails=assessmentSwallowingDeatils2.CurrentDietDetails;
                    medicationDetails=assessmentSwallowingDeatils2.MedicationDetails;

                }

            }

            compareLists();

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Listeners are attached apart from binding, so rebinding in onCSpinnerActivated swaps the
     * adapters but keeps the listeners.
     */
    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }
    /**
     * Rebinds the activated spinner so that a new adapter picks up its current isActivated flag; a
     * spinner that matches neither is ignored.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    // Builds the assessment date entries, newest first
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // The shared field is replaced rather than added to, so every bind starts from a fresh
        // list; with no data it stays empty.
        arr = new ArrayList<SpinnerTextValueData>();
        if(mData!=null && mData.PatientSALTAssessmentDCList!=null) {
            for (SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils deatils : mData.PatientSALTAssessmentDCList) {
                SpinnerTextValueData swallowingAssessment = new SpinnerTextValueData();
                // text is only for display; sortValue keeps the raw server string, which is used
                // both for sorting and for matching a pick back to its assessment.
                swallowingAssessment.text = CommonUtils.convertServerDateTimeStringToClientString(deatils.DateOfAssessment);
                swallowingAssessment.sortValue = deatils.DateOfAssessment;
                arr.add(swallowingAssessment);
            }
        }
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Two nulls count as the same, and a null against any text counts as different; otherwise text
     * is compared ignoring case, so "Mild" and "mild" match and get the white background.
     */
    private static boolean sameRemark(String remark1, String remark2) {
        return remark1 == null ? remark2 == null : remark1.equalsIgnoreCase(remark2);
    }





    /**
     * Rebuilds the whole comparison from the current selections. Assessment 1 fills the first
     * column and is read directly, so it must already be chosen. The diagnosis, diet and
     * medication adapters each get the master list, assessment 1's list and the second-assessment
     * list, which may still be null.
     */
    public void compareLists(){
        DiagnosisSwallowingHistoryAdapter listviewMedicalDiagnosisAdapter = new DiagnosisSwallowingHistoryAdapter(getActivity(), mData.SALTAssessmentMasterListDCList.MedicalDiagnosisDetails,assessmentSwallowingDeatils1.MedicalDiagnosisDetails,medicalDiagnosisDetails);
        listviewMedicaliDiagnosis.setAdapter(listviewMedicalDiagnosisAdapter);
        listviewMedicaliDiagnosis.invalidateViews();
        // Every list is resized right after its adapter is swapped.
        ListViewHelper.setListViewHeightBasedOnItems(listviewMedicaliDiagnosis);

        DiagnosisSwallowingHistoryAdapter listviewCurrentDietDetailsAdapter=new DiagnosisSwallowingHistoryAdapter(getActivity(), mData.SALTAssessmentMasterListDCList.CurrentDietDetails,assessmentSwallowingDeatils1.CurrentDietDetails,currentDetails);
        listviewCurrentDiet.setAdapter(listviewCurrentDietDetailsAdapter);
        listviewCurrentDiet.invalidateViews();
        ListViewHelper.setListViewHeightBasedOnItems(listviewCurrentDiet);

        DiagnosisSwallowingHistoryAdapter listviewMedicationDetailsAdapter=new DiagnosisSwallowingHistoryAdapter(getActivity(),  mData.SALTAssessmentMasterListDCList.MedicationDetails,assessmentSwallowingDeatils1.MedicationDetails,medicationDetails);
        listviewMedication.setAdapter(listviewMedicationDetailsAdapter);
        listviewMedication.invalidateViews();
        ListViewHelper.setListViewHeightBasedOnItems(listviewMedication);
        progressiveConditionTextview1.setText(assessmentSwallowingDeatils1.ProgressiveRemarks);
        otherTextview1.setText(assessmentSwallowingDeatils1.OtherRemarks);
        currentOralIntakeTextview1.setText(assessmentSwallowingDeatils1.DietRemarks);
        difficultySwallowingRemarksTextview1.setText(assessmentSwallowingDeatils1.MediactionDifficultyStatus);
        detailRemarks1.setText(assessmentSwallowingDeatils1.DetailRemarks);

        // With no second assessment, the second observation set is cleared, so the observation
        // adapters below have only the first assessment to show.
        if(assessmentSwallowingDeatils2==null){
            ObservationDetails2=null;
            ObservationIDs2=null;
        }
        // The high, medium and low groups get identical observation data for both assessments;
        // only the master list differs between them.
        ObservationsSwallowingHistoryAdapter listviewObservationszHighAdapter = new ObservationsSwallowingHistoryAdapter(getActivity(),false,mData.SALTAssessmentMasterListDCList.ObservationsHigh,ObservationDetails,ObservationIDs,ObservationDetails2,ObservationIDs2);
        listviewObservationsHigh.setAdapter(listviewObservationszHighAdapter);
        listviewObservationsHigh.invalidateViews();
        ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsHigh);

        ObservationsSwallowingHistoryAdapter listviewObservationszMediumAdapter = new ObservationsSwallowingHistoryAdapter(getActivity(),false,mData.SALTAssessmentMasterListDCList.ObservationsMedium,ObservationDetails,ObservationIDs,ObservationDetails2,ObservationIDs2);
        listviewObservationsMedium.setAdapter(listviewObservationszMediumAdapter);
        listviewObservationsMedium.invalidateViews();
        ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsMedium);

        ObservationsSwallowingHistoryAdapter listviewObservationszLowAdapter = new ObservationsSwallowingHistoryAdapter(getActivity(),false,mData.SALTAssessmentMasterListDCList.ObservationsLow,ObservationDetails,ObservationIDs,ObservationDetails2,ObservationIDs2);
        listviewObservationsLow.setAdapter(listviewObservationszLowAdapter);
        listviewObservationsLow.invalidateViews();
        ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsLow);

        // The second column and its highlighting only appear once a second assessment is chosen;
        // until then the first column is drawn alone.
        if(assessmentSwallowingDeatils2!=null) {
            // Restores the second observation set after the adapters are built, so the next call
            // sees it even if spinner 2's last lookup found no match.
            ObservationDetails2=assessmentSwallowingDeatils2.ObservationDetails;
            ObservationIDs2=assessmentSwallowingDeatils2.ObservationIDs;

            progressiveView.setVisibility(View.VISIBLE);
            otherView.setVisibility(View.VISIBLE);
            currentOralView.setVisibility(View.VISIBLE);
            difficultyView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);

            // The comparison ignores case. Assessment 1's remarks may be null. A null remark
            // on assessment 2 counts as different and is highlighted.
            if (!sameRemark(assessmentSwallowingDeatils1.ProgressiveRemarks, assessmentSwallowingDeatils2.ProgressiveRemarks)) {
                progressiveConditionTextview2.setBackgroundColor(compareValueDifferentColor);
            }else{
                progressiveConditionTextview2.setBackgroundColor(colorWhite);
            }
            progressiveConditionTextview2.setText(assessmentSwallowingDeatils2.ProgressiveRemarks);


            if (!sameRemark(assessmentSwallowingDeatils1.OtherRemarks, assessmentSwallowingDeatils2.OtherRemarks)) {
                otherTextview2.setBackgroundColor(compareValueDifferentColor);
            }else{
                otherTextview2.setBackgroundColor(colorWhite);
            }
            otherTextview2.setText(assessmentSwallowingDeatils2.OtherRemarks);


            if (!sameRemark(assessmentSwallowingDeatils1.DietRemarks, assessmentSwallowingDeatils2.DietRemarks)) {
                currentOralIntakeTextview2.setBackgroundColor(compareValueDifferentColor);
            }else{
                currentOralIntakeTextview2.setBackgroundColor(colorWhite);
            }
            currentOralIntakeTextview2.setText(assessmentSwallowingDeatils2.DietRemarks);


            if (!sameRemark(assessmentSwallowingDeatils1.MediactionDifficultyStatus, assessmentSwallowingDeatils2.MediactionDifficultyStatus)) {
                difficultySwallowingRemarksTextview2.setBackgroundColor(compareValueDifferentColor);
            }else{
                difficultySwallowingRemarksTextview2.setBackgroundColor(colorWhite);
            }
            difficultySwallowingRemarksTextview2.setText(assessmentSwallowingDeatils2.MediactionDifficultyStatus);


            if (!sameRemark(assessmentSwallowingDeatils1.DetailRemarks, assessmentSwallowingDeatils2.DetailRemarks)) {
                detailRemarks2.setBackgroundColor(compareValueDifferentColor);
            }else{
                detailRemarks2.setBackgroundColor(colorWhite);
            }
            detailRemarks2.setText(assessmentSwallowingDeatils2.DetailRemarks);

        }



    }
}
