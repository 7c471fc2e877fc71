/*
 * Shows two past fall-risk assessments of one resident side by side for comparison. newInstance
 * puts the server response in the fragment arguments, and onCreate reads it back into mData.
 * onCreateDialog then fills both date spinners from that response and attaches their selection
 * listeners. Picking a date finds the assessment with that DateOfAssessment and calls compareData,
 * which fills the first column. When spinner 2 is activated, compareData also fills the second
 * column and colours each second-column cell by whether it matches the first. The shared arr field
 * is rebuilt on every getAssessmentDate call, and both listeners read it by spinner position.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FallPreventionRiskAssessmentHistoryDialog extends DialogFragment implements CSpinner.CSpinnerListener{
    public static String TAG = "FallPreventionRiskAssessmentHistoryDialog";
    ImageView ivClose;
    TextView residentInfoTextview;

    TextView riskTxt;
    TextView riskTxt2;
    LinearLayout layoutRisk;
    TextView residentInfoTxt;
    TextView residentInfoTxt2;
    LinearLayout layoutResidentInfo;
    TextView howItIsManagedTxt;
    TextView howItIsManagedTxt2;
    LinearLayout layouthowItIsManaged;
    TextView probabilityTxt;
    TextView probabilityTxt2;
    LinearLayout layoutProbability;
    TextView sevirityTxt;
    TextView sevirityTxt2;
    LinearLayout layoutSevirity;
    TextView scoreTxt;
    TextView scoreTxt2;
    LinearLayout layoutScore;
    TextView recommendTxt;
    TextView recommendTxt2;
    LinearLayout layoutRecommend;
    TextView updatedByTxt;
    TextView updatedByTxt2;
    LinearLayout layoutUpdatedBy;
    LinearLayout layoutWhole;

    CSpinner spinAssessmentDate1;
    CSpinner spinAssessmentDate2;
    /**
     * Overwritten by each getAssessmentDate call. Both spinners are built from the same mData by
     * the same sort, so a position from either spinner maps to the same entry here.
     */
    ArrayList<SpinnerTextValueData> arr;
    String date1;
    String date2;
    /**
     * Resolved once in onCreateDialog. compareData uses it as the background of a second-column
     * cell whose value differs from the first column; colorWhite marks a match.
     */
    int compareValueDifferentColor;
    int colorWhite;
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Read in onCreate from the arguments. It is the source of the assessment list and of the
     * lookup table that showSelectedTools uses.
     */
    SDMFallPreventionRisk.FallPreventionGetDC mData;
    /**
     * Assessment shown in the first column, set by the spinner 1 listener; assessmentDetails2 is
     * the second column. compareData reads both.
     */
    public SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails;
    public SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails2;
    String selectedTools = "";
    ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> masterTools;
    /**
     * Comma-separated action IDs stored by showSelectedTools just before getAllowedIDList parses
     * them.
     */
    public String selectedIDs = "";

    /**
     * Stores the response as a Serializable argument, so the fragment framework restores it with
     * the fragment after recreation.
     */
    public static FallPreventionRiskAssessmentHistoryDialog newInstance(SDMFallPreventionRisk.FallPreventionGetDC FallPreventionResponse) {
        FallPreventionRiskAssessmentHistoryDialog fragment = new FallPreventionRiskAssessmentHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, FallPreventionResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the fragment comes from newInstance, so create it
        // through that factory.
        mData = (SDMFallPreventionRisk.FallPreventionGetDC) getArguments().getSerializable(EXTRA_DATA);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog below supplies the container.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View viewInstance = inflater.inflate(R.layout.fall_prevention_risk_assessment_history_dialog, null);
        compareValueDifferentColor = getResources().getColor(R.color.comparevaluediffent);
        colorWhite = getResources().getColor(R.color.white);
        spinAssessmentDate1 = (CSpinner) viewInstance.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) viewInstance.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) viewInstance.findViewById(R.id.ivClose);
        layoutWhole = (LinearLayout) viewInstance.findViewById(R.id.wholeLayout);
        residentInfoTextview = (TextView) viewInstance.findViewById(R.id.textviewResidentInfo);

        riskTxt = (TextView) viewInstance.findViewById(R.id.risk_edit_text);
        riskTxt2 = (TextView) viewInstance.findViewById(R.id.risk_edit_text2);
        layoutRisk = (LinearLayout) viewInstance.findViewById(R.id.layout_risk_edit_text);
        residentInfoTxt = (TextView) viewInstance.findViewById(R.id.resident_info_edit_text);
        residentInfoTxt2 = (TextView) viewInstance.findViewById(R.id.resident_info_edit_text2);
        layoutResidentInfo = (LinearLayout) viewInstance.findViewById(R.id.layout_residentInfo);
        howItIsManagedTxt = (TextView) viewInstance.findViewById(R.id.how_it_is_managed_edit_text);
        howItIsManagedTxt2 = (TextView) viewInstance.findViewById(R.id.how_it_is_managed_edit_text2);
        layouthowItIsManaged = (LinearLayout) viewInstance.findViewById(R.id.layout_howitisManaged);
        probabilityTxt = (TextView) viewInstance.findViewById(R.id.probability_edit_text);
        probabilityTxt2 = (TextView) viewInstance.findViewById(R.id.probability_edit_text2);
        layoutProbability = (LinearLayout) viewInstance.findViewById(R.id.layout_probability);
        sevirityTxt = (TextView) viewInstance.findViewById(R.id.sevirity_edit_text);
        sevirityTxt2 = (TextView) viewInstance.findViewById(R.id.sevirity_edit_text2);
        layoutSevirity = (LinearLayout) viewInstance.findViewById(R.id.layout_sevirity);
        scoreTxt = (TextView) viewInstance.findViewById(R.id.txtscore);
        scoreTxt2 = (TextView) viewInstance.findViewById(R.id.txtscore2);
        layoutScore = (LinearLayout) viewInstance.findViewById(R.id.layout_score);
        recommendTxt = (TextView) viewInstance.findViewById(R.id.recommendedActions_edit_text);
        recommendTxt2 = (TextView) viewInstance.findViewById(R.id.recommendedActions_edit_text2);
        layoutRecommend = (LinearLayout) viewInstance.findViewById(R.id.layout_recommendedActions);
        updatedByTxt = (TextView) viewInstance.findViewById(R.id.updatedBy_edit_text);
        updatedByTxt2 = (TextView) viewInstance.findViewById(R.id.updatedBy_edit_text2);
        layoutUpdatedBy = (LinearLayout) viewInstance.findViewById(R.id.layout_updatedBy);



        // Lets each CSpinner report activation to onCSpinnerActivated, which rebinds it with the
        // new flag.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        residentInfoTextview.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident) + " Info");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(viewInstance)
                .setCancelable(false);
        // Back press and outside touches do not close the dialog: both the builder and the
        // fragment are set non-cancelable, and canceled-on-touch-outside is off. ivClose is the
        // only dismiss path set up here.
        setCancelable(false);
        //Creating dialog box
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Adapters are set first and listeners attached after, so the listeners only see
        // selections on fully bound spinners.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog!=null) {
                    alertDialog.dismiss();
                }
            }
        });

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing is done here rather than in onCreateDialog because the window is laid out once
        // the dialog is shown: full width, height wrapping the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Show the dialog at the top
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Activates spinner 1 and shows the whole comparison layout only when at least one assessment
     * date exists. With an empty list, both keep their current state. The adapter receives the
     * activation flag as it stands after that check.
     */
    public void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        if(arr != null){
            if(arr.size() > 0){
                layoutWhole.setVisibility(View.VISIBLE);
                spinAssessmentDate1.isActivated = true;
            }
        }

        SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinAdapter);
    }

    /**
     * Never changes isActivated itself; it only passes spinner 2's current flag to the new
     * adapter.
     */
    private void bindAssessmentDate2(){
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinAdapter);
    }

    private void attachListener(){
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Selections are ignored until spinner 1 is activated. pos maps through arr to the raw server
     * date, and the whole list is scanned. If two assessments share that date, the later one in
     * the list wins, and compareData then redraws both columns.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int pos, long itemId){
            if(!spinAssessmentDate1.isActivated){
                return;
            }
            date1 = arr.get(pos).sortValue;
            for (int a = 0; a < mData.FallRiskAssessmentList.size(); a++) {
                if (date1.equals(mData.FallRiskAssessmentList.get(a).DateOfAssessment)) {
                    assessmentDetails = null;
                    assessmentDetails = mData.FallRiskAssessmentList.get(a);
                }
            }
            compareData();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent){
        }
    };

    /**
     * While spinner 2 is not activated, the eight comparison rows are set INVISIBLE, so they keep
     * their space, and nothing is compared. Once it is activated, the rows are shown and the
     * matching assessment becomes the second column. compareData runs once for each assessment
     * whose date matches.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int pos, long itemId){
            if(!spinAssessmentDate2.isActivated){
                layoutRisk.setVisibility(View.INVISIBLE);
                layoutResidentInfo.setVisibility(View.INVISIBLE);
                layouthowItIsManaged.setVisibility(View.INVISIBLE);
                layoutProbability.setVisibility(View.INVISIBLE);
                layoutSevirity.setVisibility(View.INVISIBLE);
                layoutScore.setVisibility(View.INVISIBLE);
                layoutRecommend.setVisibility(View.INVISIBLE);
                layoutUpdatedBy.setVisibility(View.INVISIBLE);
                return;
            } else {
                layoutRisk.setVisibility(View.VISIBLE);
                layoutResidentInfo.setVisibility(View.VISIBLE);
                layouthowItIsManaged.setVisibility(View.VISIBLE);
                layoutProbability.setVisibility(View.VISIBLE);
                layoutSevirity.setVisibility(View.VISIBLE);
                layoutScore.setVisibility(View.VISIBLE);
                layoutRecommend.setVisibility(View.VISIBLE);
                layoutUpdatedBy.setVisibility(View.VISIBLE);
            }
            date2 = arr.get(pos).sortValue;
            for (int a = 0; a < mData.FallRiskAssessmentList.size(); a++) {
                if (date2.equals(mData.FallRiskAssessmentList.get(a).DateOfAssessment)) {
                    assessmentDetails2 = null;
                    assessmentDetails2 = mData.FallRiskAssessmentList.get(a);
                    compareData();
                }
            }
       }
        @Override
        public void onNothingSelected(AdapterView<?> parent){
        }
    };

    /**
     * Matched by identity, so only the spinner that just became active is rebound and gets an
     * adapter carrying its new flag.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spin) {
        if(spin == spinAssessmentDate1){
            bindAssessmentDate1();
        } else if(spin == spinAssessmentDate2){
            bindAssessmentDate2();
        }
    }

    /**
     * Builds one entry per assessment: text is the date converted for display, and sortValue keeps
     * the raw server string that the listeners compare against DateOfAssessment. A null mData or
     * null list yields an empty list, which bindAssessmentDate1 treats as "nothing to show".
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(){
        arr = new ArrayList<SpinnerTextValueData>();
        if(mData != null){
            if(mData.FallRiskAssessmentList != null){
                for (SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails r: mData.FallRiskAssessmentList) {
                    SpinnerTextValueData itm = new SpinnerTextValueData();
                    itm.text = CommonUtils.convertServerDateTimeStringToClientString(r.DateOfAssessment);
                    itm.sortValue = r.DateOfAssessment;
                    arr.add(itm);
                }

            }
        }

        // Spinner positions follow this order, so position 0 is whichever entry the
        // SimpleTextSortValueDescending comparator puts first.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());

        return arr;
    }

    /**
     * The first column is always refreshed from assessmentDetails, so that must already be set.
     * The second column and the colouring run only while spinner 2 is activated, and then
     * assessmentDetails2 must be set too. Each second-column cell is recoloured on every call, so
     * a cell that matched earlier turns back to white.
     */
    public void compareData(){
        riskTxt.setText(assessmentDetails.RiskDescription);
        residentInfoTxt.setText(assessmentDetails.ResidentInfo);
        howItIsManagedTxt.setText(assessmentDetails.HowItIsManaged);
        probabilityTxt.setText(CommonFunctions.convertToString(assessmentDetails.Probability));
        sevirityTxt.setText(CommonFunctions.convertToString(assessmentDetails.Severity));
        scoreTxt.setText(CommonFunctions.convertToString(assessmentDetails.RiskScore));
        recommendTxt.setText(showSelectedTools(assessmentDetails.RecommendedActionsID));
        updatedByTxt.setText(assessmentDetails.UpdatedBy);
        if (spinAssessmentDate2.isActivated) {
            riskTxt2.setText(assessmentDetails2.RiskDescription);
            residentInfoTxt2.setText(assessmentDetails2.ResidentInfo);
            howItIsManagedTxt2.setText(assessmentDetails2.HowItIsManaged);
            probabilityTxt2.setText(CommonFunctions.convertToString(assessmentDetails2.Probability));
            sevirityTxt2.setText(CommonFunctions.convertToString(assessmentDetails2.Severity));
            scoreTxt2.setText(CommonFunctions.convertToString(assessmentDetails2.RiskScore));
            recommendTxt2.setText(showSelectedTools(assessmentDetails2.RecommendedActionsID));
            updatedByTxt2.setText(assessmentDetails2.UpdatedBy);

            // Text fields are compared ignoring case, so "Walker" and "walker" count as equal and
            // stay white.
            if (!assessmentDetails.RiskDescription.equalsIgnoreCase(assessmentDetails2.RiskDescription)) {
                riskTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                riskTxt2.setBackgroundColor(colorWhite);
            }

            if (!assessmentDetails.ResidentInfo.equalsIgnoreCase(assessmentDetails2.ResidentInfo)) {
                residentInfoTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                residentInfoTxt2.setBackgroundColor(colorWhite);
            }

            if (!assessmentDetails.HowItIsManaged.equalsIgnoreCase(assessmentDetails2.HowItIsManaged)) {
                howItIsManagedTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                howItIsManagedTxt2.setBackgroundColor(colorWhite);
            }

            // Numeric fields are compared with != after being shown through convertToString.
            if (assessmentDetails.Probability != assessmentDetails2.Probability) {
                probabilityTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                probabilityTxt2.setBackgroundColor(colorWhite);
            }

            if (assessmentDetails.Severity != assessmentDetails2.Severity) {
                sevirityTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                sevirityTxt2.setBackgroundColor(colorWhite);
            }

            if (assessmentDetails.RiskScore != assessmentDetails2.RiskScore) {
                scoreTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                scoreTxt2.setBackgroundColor(colorWhite);
            }

            // The raw ID strings are compared, so "1,2" and "2,1" are marked as different even
            // though they name the same actions.
            if (!assessmentDetails.RecommendedActionsID.equalsIgnoreCase(assessmentDetails2.RecommendedActionsID)) {
                recommendTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                recommendTxt2.setBackgroundColor(colorWhite);
            }

            if (!assessmentDetails.UpdatedBy.equalsIgnoreCase(assessmentDetails2.UpdatedBy)) {
                updatedByTxt2.setBackgroundColor(compareValueDifferentColor);
            } else {
                updatedByTxt2.setBackgroundColor(colorWhite);
            }
        }
    }

    /**
     * Stores the IDs in selectedIDs, then takes each parsed ID in string order and appends the
     * LookupName of every lookup entry with that LookupID, followed by ",\n". The trailing
     * separator is then stripped. Example: IDs "3,1" with lookups 1 → Rails and 3 → Mat give
     * "Mat,\nRails". An ID with no lookup entry adds nothing.
     */
    public String showSelectedTools(String recommedncedActions) {
        selectedTools = "";
        selectedIDs = recommedncedActions;
        masterTools = mData.AssessmentLookupList;

        // getAllowedIDList re-parses selectedIDs on every call, including the loop test and the
        // comparison.
        for (int a = 0; a < getAllowedIDList().size(); a++) {
            for (int b = 0; b < masterTools.size(); b++) {
                if (getAllowedIDList().get(a) == masterTools.get(b).LookupID) {
                    selectedTools = selectedTools + masterTools.get(b).LookupName + ",\n";
                }
            }
        }

        // Nothing matched means no comma to look for
        selectedTools = CommonUtils.removeLastString(selectedTools, ",\n");
        return selectedTools;
    }

    /**
     * Splits selectedIDs on commas and converts each piece with getIntValue. Only values above
     * zero are kept, in their original order, so "4,0,7" gives [4, 7].
     */
    public ArrayList<Integer> getAllowedIDList() {
        try {
            String ids = selectedIDs;

            String[] vals = ids.split(",");

            ArrayList<Integer> idList = new ArrayList<Integer>();

            for (String s : vals) {
                int i = CommonFunctions.getIntValue(s);

                if (i > 0) {
                    idList.add(i);
                }
            }

            return idList;
        } catch (Exception ex) {
            return new ArrayList<Integer>();

        }
    }
}
