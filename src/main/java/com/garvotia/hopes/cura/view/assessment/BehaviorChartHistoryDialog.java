/*
 * Shows two behavior chart assessments side by side, taken from a template passed in the dialog's
 * arguments. onCreate reads the template back into mData. onCreateDialog inflates the layout,
 * fills both date spinners from the same sorted date list, attaches the selection listeners and
 * applies the dynamic section labels. Picking a date on the left fills the left column. Picking
 * one on the right fills the right column, reveals the section layouts and calls compareData,
 * which tints right-hand fields whose text differs from the left. Back and outside taps are
 * disabled, so the close icon is the only way out.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart.DataContractBehaviorDetails;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart.DynamicLabel;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart.SDMAssessmentBehaviorChartGet;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BehaviorChartHistoryDialog extends DialogFragment implements CSpinner.CSpinnerListener {
    private static final String EXTRA_DATA = "EXTRA_DATA";

    public static final String TAG = BehaviorChartHistoryDialog.class.getName();

    /**
     * Stores the template as a Serializable argument, so onCreate can read it back into mData from
     * the bundle rather than from constructor parameters.
     */
    public static BehaviorChartHistoryDialog newInstance(SDMAssessmentBehaviorChartGet.ParserGetTemplate templateData){
        BehaviorChartHistoryDialog dialog = new BehaviorChartHistoryDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA,templateData);
        dialog.setArguments(bundle);

        return dialog;
    }

    public SDMAssessmentBehaviorChartGet.ParserGetTemplate mData;
    public DynamicLabel DynamicLabels;

    public BehaviorChartHistoryDialog(){
    }

    /**
     * getArguments() is non-null only when the dialog was built through newInstance. The two
     * colors are resolved once here because compareData reads them on every selection.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mData = (ParserGetTemplate) getArguments().getSerializable(EXTRA_DATA);
        compareValueDifferentColor = getResources().getColor(R.color.comparevaluediffent);
        colorWhite = getResources().getColor(R.color.white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the window to full width and content height, pinned to the top. This is done in
        // onResume, after the dialog window exists.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    TextView edtAntecedent, edtAntecedent2, edtConsequesnces, edtConsequesnces2,
            edtBehavior, edtBehavior2, edtInvention, edtInvention2,conclusion,conclusion2;
    LinearLayout layoutAntedecent, layoutBehaviour, layoutConsequences, layoutIntevention, linearLayoutConclusion;
    ImageView ivClose;
    TextView labelAntecedent, labelBehaviour, labelConsequences, labelIntervention, labelConclusion;

    /**
     * compareData paints a right-column field colorWhite when it matches the left field and
     * compareValueDifferentColor when it differs.
     */
    int compareValueDifferentColor,colorWhite;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder ab;

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the view is handed to the AlertDialog through setView.
        final View view = inflater.inflate(R.layout.layout_behaviorchart_history, null);

        spinAssessmentDate1 = (CSpinner) view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) view.findViewById(R.id.spinAssessmentDate2);

        edtInvention = (TextView) view.findViewById(R.id.edtInvention);
        edtInvention2 = (TextView) view.findViewById(R.id.edtInvention2);
        edtAntecedent = (TextView) view.findViewById(R.id.edtAntecedent);
        edtAntecedent2 = (TextView) view.findViewById(R.id.edtAntecedent2);
        edtBehavior = (TextView) view.findViewById(R.id.edtBehavior);
        edtBehavior2 = (TextView) view.findViewById(R.id.edtBehavior2);
        edtConsequesnces = (TextView) view.findViewById(R.id.edtConsequesnces);
        edtConsequesnces2 = (TextView) view.findViewById(R.id.edtConsequesnces2);

        layoutAntedecent = (LinearLayout) view.findViewById(R.id.linearLayoutAntedecent);
        layoutBehaviour = (LinearLayout) view.findViewById(R.id.linearLayoutBehavior);
        layoutConsequences = (LinearLayout) view.findViewById(R.id.linearLayoutConsequences);
        layoutIntevention = (LinearLayout) view.findViewById(R.id.linearLayoutInvention);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);

        conclusion = (TextView) view.findViewById(R.id.conclusion);
        conclusion2 = (TextView) view.findViewById(R.id.conclusion2);

        linearLayoutConclusion =(LinearLayout) view.findViewById(R.id.linearLayoutConclusion);

        labelAntecedent= (TextView) view.findViewById(R.id.labelAntecedent);
        labelBehaviour = (TextView) view.findViewById(R.id.labelBehaviour);
        labelConsequences= (TextView) view.findViewById(R.id.labelConsequences);
        labelIntervention= (TextView) view.findViewById(R.id.labelIntervention);
        labelConclusion = (TextView) view.findViewById(R.id.labelConclusion);

        // CSpinner reports activation through this listener, which lands in onCSpinnerActivated
        // and rebuilds that spinner's adapter.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        ab = new AlertDialog.Builder(getActivity());
        ab.setView(view).setCancelable(false);

        final AlertDialog alertDialog = ab.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Adapters are bound before attachListener. Each bind call rebuilds the shared arr from
        // the same data, so arr holds the same sorted order that both listeners index into.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        // Section captions are replaced only when the template carries DynamicLabels; otherwise
        // the layout's own label text stays.
        if (mData != null && mData.Result != null && mData.Result.DynamicLabels != null){
            DynamicLabels = mData.Result.DynamicLabels;
            if (DynamicLabels != null && labelAntecedent != null){
                labelAntecedent.setText(CommonUtils.convertString(DynamicLabels.AntecedentEvent));
                labelBehaviour.setText(CommonUtils.convertString(DynamicLabels.Behavior));
                labelConsequences.setText(CommonUtils.convertString(DynamicLabels.Consequences));
                labelIntervention.setText(CommonUtils.convertString(DynamicLabels.Intervention));
                labelConclusion.setText(CommonUtils.convertString(DynamicLabels.Conclusion));
            }
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Left spinner handler. It does nothing while the spinner is inactive. Position i indexes arr,
     * which has the adapter's order. The loop keeps the last list entry whose DateOfAssessment
     * equals the chosen sortValue, so with duplicate dates the later entry wins.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

            if (spinAssessmentDate1.isActivated == false)
                return;
            // sortValue is the raw server date, so matching compares it directly with
            // DateOfAssessment rather than with the formatted text shown in the spinner.
            date1 = arr.get(i).sortValue;
            for (int j = 0; j < mData.Result.BehaviorChartList.size(); j++) {
                if (date1.equals(mData.Result.BehaviorChartList.get(j).DateOfAssessment)) {
                    assessment = null;
                    assessment = mData.Result.BehaviorChartList.get(j);
                }
            }
            showData();
            compareData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * assessment backs the left column and assessment2 the right. Both are references to entries
     * in mData's list, so changes to them alter that list.
     */
    public DataContractBehaviorDetails assessment,assessment2;
    /**
     * The left spinner is activated only when at least one date exists. The flag is then passed to
     * the adapter, and nothing here resets it once it is set.
     */
    public void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> dataList = getAssessmentDate();

        if (dataList != null && dataList.size() > 0)
            spinAssessmentDate1.isActivated = true;
        SpinnerSimpleTextAdapter spinnerArrayAdapter =
                new SpinnerSimpleTextAdapter(getActivity() , dataList, spinAssessmentDate1.isActivated);

        spinAssessmentDate1.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Right spinner handler. Unlike the left one, it shows the layouts, fills the right column and
     * compares inside the loop, once for each matching entry. The sections become visible only
     * after a date matches.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

            if (spinAssessmentDate2.isActivated == false)
                return;
            date2 = arr.get(i).sortValue;
            for (int j = 0; j < mData.Result.BehaviorChartList.size(); j++) {

                if (date2.equals(mData.Result.BehaviorChartList.get(j).DateOfAssessment)) {
                    assessment2 = null;
                    assessment2 = mData.Result.BehaviorChartList.get(j);
                    showLayouts();
                    showData2();
                    compareData();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Does not set isActivated itself. It passes along whatever flag the spinner already has, and
     * onCSpinnerActivated rebuilds the adapter when CSpinner reports a change.
     */
    private void bindAssessmentDate2(){

        ArrayList<SpinnerTextValueData> dataList = getAssessmentDate();
        SpinnerSimpleTextAdapter spinnerArrayAdapter =
                new SpinnerSimpleTextAdapter(getActivity(), dataList, spinAssessmentDate2.isActivated);

        spinAssessmentDate2.setAdapter(spinnerArrayAdapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Rebuilds the adapter of whichever spinner reported activation, so that adapter receives the
     * new isActivated value.
     */
    @Override
    public void onCSpinnerActivated(CSpinner sSpinner) {
        if (sSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (sSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }
    /**
     * INVISIBLE keeps the sections' space in the layout, whereas GONE would collapse it.
     */
    public void hideLayouts() {

        layoutAntedecent.setVisibility(View.INVISIBLE);
        layoutBehaviour.setVisibility(View.INVISIBLE);
        layoutConsequences.setVisibility(View.INVISIBLE);
        layoutIntevention.setVisibility(View.INVISIBLE);
        linearLayoutConclusion.setVisibility(View.INVISIBLE);
    }

    public void showLayouts() {
        layoutAntedecent.setVisibility(View.VISIBLE);
        layoutBehaviour.setVisibility(View.VISIBLE);
        layoutConsequences.setVisibility(View.VISIBLE);
        layoutIntevention.setVisibility(View.VISIBLE);
        linearLayoutConclusion.setVisibility(View.VISIBLE);
    }

    /**
     * arr is overwritten by every getAssessmentDate call and shared by both listeners. date1 and
     * date2 hold the raw server dates last chosen.
     */
    ArrayList<SpinnerTextValueData> arr;
    String date1,date2;
    /**
     * Builds one entry per chart. text is the client-formatted date for display, and sortValue is
     * the raw DateOfAssessment used for matching. When mData or its Result is null, the list comes
     * back empty.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        if (mData != null && mData.Result != null) {

            for (DataContractBehaviorDetails classData:mData.Result.BehaviorChartList
                 ) {
                SpinnerTextValueData obj = new SpinnerTextValueData();
                obj.text = CommonUtils.convertServerDateTimeStringToClientString(classData.DateOfAssessment);
                obj.sortValue = classData.DateOfAssessment;
                arr.add(obj);
            }
        }
        // Both spinners and both listeners depend on this single ordering, so positions stay
        // consistent between the adapters and arr.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Returns early while the right spinner is inactive. TextUtils.equals treats two nulls as
     * equal. For example, "Pacing" against "Pacing" leaves the right field white, while "Pacing"
     * against null tints it. Only the right column is ever tinted.
     */
    public void compareData(){
        if (spinAssessmentDate2.isActivated == false)
            return;
        if (TextUtils.equals(assessment.AntecedentEvent, assessment2.AntecedentEvent))
            edtAntecedent2.setBackgroundColor(colorWhite);
        else
            edtAntecedent2.setBackgroundColor(compareValueDifferentColor);

        if (TextUtils.equals(assessment.Behavior, assessment2.Behavior))
            edtBehavior2.setBackgroundColor(colorWhite);
        else
            edtBehavior2.setBackgroundColor(compareValueDifferentColor);

        if (TextUtils.equals(assessment.Consequences, assessment2.Consequences))
            edtConsequesnces2.setBackgroundColor(colorWhite);
        else
            edtConsequesnces2.setBackgroundColor(compareValueDifferentColor);

        if (TextUtils.equals(assessment.Intervention, assessment2.Intervention))
            edtInvention2.setBackgroundColor(colorWhite);
        else
            edtInvention2.setBackgroundColor(compareValueDifferentColor);

        // Both conclusions are passed through convertString before the equals call. Only the
        // first result is written back into the shared list entry, so later showData calls
        // show the converted value.
        assessment.Conclusion = CommonUtils.convertString(assessment.Conclusion);
        if (assessment.Conclusion.equals(CommonUtils.convertString(assessment2.Conclusion)))
            conclusion2.setBackgroundColor(colorWhite);
        else
            conclusion2.setBackgroundColor(compareValueDifferentColor);
    }

    /**
     * Needs assessment2 to be set by the right spinner's listener before it runs.
     */
    public void showData2(){
        edtAntecedent2.setText(assessment2.AntecedentEvent);
        edtBehavior2.setText(assessment2.Behavior);
        edtConsequesnces2.setText(assessment2.Consequences);
        edtInvention2.setText(assessment2.Intervention);
        conclusion2.setText(assessment2.Conclusion);
    }

    /**
     * Needs assessment to be set by the left spinner's listener before it runs.
     */
    public void showData(){
        edtAntecedent.setText(assessment.AntecedentEvent);
        edtBehavior.setText(assessment.Behavior);
        edtConsequesnces.setText(assessment.Consequences);
        edtInvention.setText(assessment.Intervention);
        conclusion.setText(assessment.Conclusion);
    }

}
