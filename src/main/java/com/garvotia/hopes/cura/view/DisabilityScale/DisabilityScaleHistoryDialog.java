/*
 * Dialog that compares two Sheehan Disability Scale assessments side by side, picking each one by
 * date. The data set arrives through the arguments, and onCreateDialog finds the views and builds
 * a non-cancelable AlertDialog. It then fills both date spinners from one list sorted by
 * getAssessmentDate, and only then attaches the selection listeners. Picking a date in the first
 * spinner fills the left column. Picking one in the second spinner fills the right column and
 * shows the rows, and compareData highlights each right-hand value that differs from the left. The
 * isActivated flag on each CSpinner decides whether its selections count, and onCSpinnerActivated
 * rebinds a spinner when that flag changes.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DisabilityScaleHistoryDialog extends DialogFragment implements  CSpinner.CSpinnerListener {

    CSpinner spinAssessmentDate2,spinAssessmentDate1;
    TextView daysLost, daysLost2;
    TextView daysUnproductive, daysUnproductive2;
    TextView familyLifeScore, familyLifeScore2;
    TextView socialLifeScore, socialLifeScore2;
    TextView workScore, workScore2;
    ImageView ivClose;
    /**
     * Resolved once in onCreate; compareData paints a right-hand value with the highlight color
     * when it differs from the left one, and white when it matches.
     */
    int compareValueDifferentColor;
    int colorWhite;
    LinearLayout layoutsocial, layoutwork, layoutfamily, layoutdaysLost, layoutDaysUnproductive;
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Replaced by every getAssessmentDate call; both listeners index it by spinner position, which
     * works because both spinners are built from the same data in the same sorted order.
     */
    ArrayList<SpinnerTextValueData> arr;
    /**
     * Hold the raw server date strings of the current selections, which are compared against
     * DateOfAssessment.
     */
    String date1, date2;
    public static final String TAG = DisabilityScaleHistoryDialog.class.getName();
    /**
     * Each stays null until its spinner selects a date that matches an entry in mData.
     */
    public SDMDisabilityScale.DataContractDisabilityScaleList assessment, assessment2;
    public static DisabilityScaleHistoryDialog newInstance(SDMDisabilityScale.DisabilityScaleGetDC mData) {
        DisabilityScaleHistoryDialog frag = new DisabilityScaleHistoryDialog();
        Bundle args = new Bundle();
        // Keeping the data in the arguments lets the framework hand it back if the fragment is
        // recreated.
        args.putSerializable(EXTRA_DATA, mData);

        frag.setArguments(args);
        return frag;
    }

    public SDMDisabilityScale.DisabilityScaleGetDC mData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (SDMDisabilityScale.DisabilityScaleGetDC) getArguments().getSerializable(EXTRA_DATA);
        compareValueDifferentColor = getResources().getColor(R.color.comparevaluediffent);
        colorWhite = getResources().getColor(R.color.white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the dialog exists and overrides its default size: full width, height fitted
        // to the content, anchored at the top centre.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View vwResult = inflater.inflate(R.layout.layout_disability_scale_history_dialog, null);

        spinAssessmentDate1 = (CSpinner) vwResult.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) vwResult.findViewById(R.id.spinAssessmentDate2);
        workScore=(TextView) vwResult.findViewById(R.id.txtwork);
        workScore2 = (TextView) vwResult.findViewById(R.id.txtwork2);
        socialLifeScore = (TextView) vwResult.findViewById(R.id.txtSocialLife);
        socialLifeScore2 = (TextView) vwResult.findViewById(R.id.txtSocialLife2);
        familyLifeScore = (TextView) vwResult.findViewById(R.id.txtFamilyLife);
        familyLifeScore2 = (TextView) vwResult.findViewById(R.id.txtFamilyLife2);
        daysLost = (TextView) vwResult.findViewById(R.id.txtDaysLost);
        daysLost2 = (TextView) vwResult.findViewById(R.id.txtDaysLost2);
        daysUnproductive = (TextView) vwResult.findViewById(R.id.txtDaysUnproductive);
        daysUnproductive2 = (TextView) vwResult.findViewById(R.id.txtDaysUnproductive2);

        layoutwork=(LinearLayout)vwResult.findViewById(R.id.linearLayoutWork);
        layoutsocial = (LinearLayout) vwResult.findViewById(R.id.linearLayoutSocialLife);
        layoutfamily = (LinearLayout) vwResult.findViewById(R.id.linearLayoutFamilyLife);
        layoutdaysLost = (LinearLayout) vwResult.findViewById(R.id.linearLayoutDaysLost);
        layoutDaysUnproductive = (LinearLayout) vwResult.findViewById(R.id.linearLayoutDaysUnproductive);
        ivClose=(ImageView)vwResult.findViewById(R.id.ivClose);
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(DisabilityScaleHistoryDialog.this.getActivity());

        final AlertDialog alert;
        // The builder's flag and setCancelable(false) are both set, because DialogFragment applies
        // its own cancelable setting to the dialog. With outside touches also disabled, ivClose
        // becomes the only way to dismiss the dialog.
        builder.setView(vwResult).setCancelable(false);
        setCancelable(false);
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);

        // Adapters are bound before the listeners are attached, and the listeners also return
        // early while their spinner is not activated.
        bindAssessmentDate1();
         bindAssessmentDate2();
         attachListener();


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alert != null) {
                    alert.dismiss();
                }
            }
        });

            return alert;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the data
     * comes from the arguments instead.
     */
    public DisabilityScaleHistoryDialog()
    {

    }
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate1.isActivated)
                return;

            // sortValue holds the unformatted DateOfAssessment, so it can be matched exactly
            // against the list entries.
            date1 = arr.get(position).sortValue;
            // The loop does not stop at the first hit, so if two entries share a date the later
            // one in mData wins.
            for(int i=0; i<mData.DisabilityScaleList.size(); i++) {
                if(date1.equals(mData.DisabilityScaleList.get(i).DateOfAssessment))
                {
                    assessment = null;
                    assessment = mData.DisabilityScaleList.get(i);
                }
            }
            // The left column is filled first, so compareData compares against the newly chosen
            // assessment.
            showData();
            compareData();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated)
                return;

            date2 = arr.get(position).sortValue;
            for(int i=0; i<mData.DisabilityScaleList.size(); i++) {
                if(date2.equals(mData.DisabilityScaleList.get(i).DateOfAssessment))
                {
                    assessment2=null;
                    assessment2=mData.DisabilityScaleList.get(i);
                    // The value rows become visible only once a matching second assessment has
                    // been found.
                    showLayouts();
                    showData2();
                    compareData();
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();

        // The first spinner is activated as soon as at least one date exists; with no dates it is
        // left as it was, and the adapter is told that state.
        if (arr != null && arr.size() > 0)
            spinAssessmentDate1.isActivated = true;

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        // Unlike the first spinner, this never changes isActivated itself and only passes on the
        // spinner's current state.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    @Override
    public void onCSpinnerActivated(CSpinner theSpinner) {
        if (theSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        }
      else  if (theSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    public void hideLayouts()
    {
        layoutwork.setVisibility(View.INVISIBLE);
        layoutsocial.setVisibility(View.INVISIBLE);
        layoutfamily.setVisibility(View.INVISIBLE);
        layoutdaysLost.setVisibility(View.INVISIBLE);
        layoutDaysUnproductive.setVisibility(View.INVISIBLE);
    }

    public void showLayouts()
    {
        layoutwork.setVisibility(View.VISIBLE);
        layoutsocial.setVisibility(View.VISIBLE);
        layoutfamily.setVisibility(View.VISIBLE);
        layoutdaysLost.setVisibility(View.VISIBLE);
        layoutDaysUnproductive.setVisibility(View.VISIBLE);
    }
    /**
     * Returns an empty list when there is no data, so the spinners can still be bound. Otherwise
     * each entry gets display text converted to the client format plus its raw date as the sort
     * value, and the list is ordered descending by that value.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate()
    {
        arr = new ArrayList<>();
        if (mData == null || mData.DisabilityScaleList.size() <= 0)
            return arr;

            for (SDMDisabilityScale.DataContractDisabilityScaleList dataElem : mData.DisabilityScaleList) {
                SpinnerTextValueData newElem = new SpinnerTextValueData();
                newElem.text = CommonUtils.convertServerDateTimeStringToClientString(dataElem.DateOfAssessment);
                newElem.sortValue = dataElem.DateOfAssessment;
                arr.add(newElem);
            }

        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    public void compareData()
    {
        // Highlighting happens only after the second spinner is activated. For example, work
        // scores of 3 on the left and 5 on the right paint the right-hand work cell with the
        // highlight color, while equal scores reset it to white.
        if(spinAssessmentDate2.isActivated) {

            if (assessment.WorkScore == assessment2.WorkScore) {
                workScore2.setBackgroundColor(colorWhite);
            } else {
                workScore2.setBackgroundColor(compareValueDifferentColor);
            }
            if (assessment.SocialLifeScore == assessment2.SocialLifeScore) {
                socialLifeScore2.setBackgroundColor(colorWhite);
            } else {
                socialLifeScore2.setBackgroundColor(compareValueDifferentColor);
            }
            if (assessment.FamilyLifeScore == assessment2.FamilyLifeScore) {
                familyLifeScore2.setBackgroundColor(colorWhite);
            } else {
                familyLifeScore2.setBackgroundColor(compareValueDifferentColor);
            }
            if (assessment.DaysLost == assessment2.DaysLost) {
                daysLost2.setBackgroundColor(colorWhite);
            } else {
                daysLost2.setBackgroundColor(compareValueDifferentColor);
            }
            if (assessment.DaysUnproductive == assessment2.DaysUnproductive) {
                daysUnproductive2.setBackgroundColor(colorWhite);
            } else {
                daysUnproductive2.setBackgroundColor(compareValueDifferentColor);
            }
        }
    }

    public void showData2()
    {
        // Each value is passed through CommonFunctions.convertToString before it is shown.
        workScore2.setText(CommonFunctions.convertToString(assessment2.WorkScore));
        socialLifeScore2.setText(CommonFunctions.convertToString(assessment2.SocialLifeScore));
        familyLifeScore2.setText(CommonFunctions.convertToString(assessment2.FamilyLifeScore));
        daysLost2.setText(CommonFunctions.convertToString(assessment2.DaysLost));
        daysUnproductive2.setText(CommonFunctions.convertToString(assessment2.DaysUnproductive));
    }
    public void showData()
    {
        workScore.setText(CommonFunctions.convertToString(assessment.WorkScore));
        socialLifeScore.setText(CommonFunctions.convertToString(assessment.SocialLifeScore));
        familyLifeScore.setText(CommonFunctions.convertToString(assessment.FamilyLifeScore));
        daysLost.setText(CommonFunctions.convertToString(assessment.DaysLost));
        daysUnproductive.setText(CommonFunctions.convertToString(assessment.DaysUnproductive));
    }
}
