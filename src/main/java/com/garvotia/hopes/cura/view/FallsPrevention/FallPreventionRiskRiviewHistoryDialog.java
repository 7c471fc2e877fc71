/*
 * Shows a dialog that the user cannot cancel, in which they pick two fall prevention risk reviews
 * by review date and see them side by side. Fields in the second column are highlighted where they
 * differ from the first. The details given to newInstance travel through the fragment arguments
 * and are read back in onCreate. onCreateDialog then finds the views, fills both date spinners
 * from the same sorted list and attaches the selection listeners. Picking a date in the first
 * spinner fills the first column and reruns the comparison; picking one in the second fills and
 * compares only the second column.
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

import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FallPreventionRiskRiviewHistoryDialog extends DialogFragment implements CSpinner.CSpinnerListener {

    public static String TAG = "FallPreventionRiskRiviewHistoryDialog";
    TextView reviewerTextview, reviewerTextview2, remarksTxt, remarksTxt2, nxtReviewDate, nxtReviewDate2, reviewDat2, reviewDate;
    LinearLayout reviewerLayout, remarksLayout, nxtreviewLayout, reviewDateLayout;


    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * The reviews shown in the first and second columns; each is set only by its own spinner's
     * listener, so it stays null until that spinner has a matching selection.
     */
    public SDMFallPreventionRisk.DataContractReviewer assessmentDetails, assessmentDetails2;
    /**
     * Date items from the latest getAssessmentDate call, rebuilt on every bind; both listeners
     * index into it, which lines up because both spinners get lists built and sorted the same way
     * from the same reviews.
     */
    ArrayList<SpinnerTextValueData> arr;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    String date1, date2;
    LinearLayout layoutWhole;
    ImageView ivClose;
    SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails reviewDetails;
    /**
     * Background colors resolved once in onCreateDialog: the first marks a value that differs, the
     * second a value that matches.
     */
    int compareValueDifferentColor, colorWhite;

    public static FallPreventionRiskRiviewHistoryDialog newInstance(SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails _details) {
        FallPreventionRiskRiviewHistoryDialog fragment = new FallPreventionRiskRiviewHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, _details);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle _args = getArguments();
        // Read from the arguments rather than a constructor, so the details come back when the
        // system recreates the fragment.
        reviewDetails = (SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails) _args.getSerializable(EXTRA_DATA);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View _parentView = inflater.inflate(R.layout.fall_prevention_risk_review_history_dialog, null);
        compareValueDifferentColor = getResources().getColor(R.color.comparevaluediffent);
        colorWhite = getResources().getColor(R.color.white);
        spinAssessmentDate1 = (CSpinner) _parentView.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) _parentView.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) _parentView.findViewById(R.id.ivClose);
        layoutWhole = (LinearLayout) _parentView.findViewById(R.id.wholeLayout);
        reviewerTextview = (TextView) _parentView.findViewById(R.id.txtReviewer);
        reviewerTextview2 = (TextView) _parentView.findViewById(R.id.txtReviewer2);
        reviewerLayout = (LinearLayout) _parentView.findViewById(R.id.layout_Reviewer);

        remarksTxt = (TextView) _parentView.findViewById(R.id.txtRemarks);
        remarksTxt2 = (TextView) _parentView.findViewById(R.id.txtRemarks2);
        remarksLayout = (LinearLayout) _parentView.findViewById(R.id.layout_remarks);

        nxtReviewDate = (TextView) _parentView.findViewById(R.id.txtnextReviewDate);
        nxtReviewDate2 = (TextView) _parentView.findViewById(R.id.txtnextReviewDate2);
        nxtreviewLayout = (LinearLayout) _parentView.findViewById(R.id.layout_nextReviewDate);

        reviewDate = (TextView) _parentView.findViewById(R.id.txtReviewDate);
        reviewDat2 = (TextView) _parentView.findViewById(R.id.txtReviewDate2);
        reviewDateLayout = (LinearLayout) _parentView.findViewById(R.id.layout_reviewDate);

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
        dlgAlert.setView(_parentView).setCancelable(false);
        // Both the fragment and the dialog are made non-cancelable, so the back key and outside
        // taps do nothing and the close icon is the dismiss path here.
        setCancelable(false);
        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.setCanceledOnTouchOutside(false);//prevents user from clicking anywhere to dismiss dialog.
        // Registers this dialog for CSpinner activation callbacks, which onCSpinnerActivated
        // handles by rebinding the spinner that fired.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        // The first spinner is marked active here when at least one review exists;
        // bindAssessmentDate2 never sets the flag, so the second spinner's state is left to
        // CSpinner.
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


    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full width with content height and pins it to the top
        // centre each time the fragment resumes.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Fills the first spinner from a fresh date list; with one or more reviews it also shows the
     * whole comparison layout and marks the spinner active, and with none the flag keeps whatever
     * value it had.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> arrFilterType1 = getAssessmentDate();
        if (arrFilterType1 != null && arrFilterType1.size() > 0) {
            layoutWhole.setVisibility(View.VISIBLE);
            spinAssessmentDate1.isActivated = true;
        }
        // The adapter takes the activation flag, so the flag is read only after the check above
        // may have set it.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrFilterType1, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    /**
     * Uses the same date list as the first spinner but changes neither isActivated nor
     * layoutWhole; the adapter just mirrors the current flag.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arrFilterType2 = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrFilterType2, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);

    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);

    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignores selections while the spinner is inactive, including the one a Spinner
            // reports on its own once an adapter is attached.
            if (!spinAssessmentDate1.isActivated) {
                return;
            }
            date1 = arr.get(position).sortValue;
            // Matches on the raw server ReviewDate kept in sortValue; if several reviews share a
            // date, each match repaints and the last one in ReviewDetailsList wins, and with no
            // match nothing changes.
            for (int i = 0; i < reviewDetails.ReviewDetailsList.size(); i++) {

                if (date1.equals(reviewDetails.ReviewDetailsList.get(i).ReviewDate)) {
                    assessmentDetails = null;
                    assessmentDetails = reviewDetails.ReviewDetailsList.get(i);
                    // showData runs before compareData, because the comparison reads
                    // assessmentDetails, which was set just above.
                    showData();
                    compareData();

                }
            }

        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated) {
                return;
            }
            // The position goes through arr, which was rebuilt by whichever spinner bound last;
            // both lists have the same order, so the index still finds the right date.
            date2 = arr.get(position).sortValue;
            for (int i = 0; i < reviewDetails.ReviewDetailsList.size(); i++) {
                if (date2.equals(reviewDetails.ReviewDetailsList.get(i).ReviewDate)) {
                    assessmentDetails2 = null;
                    assessmentDetails2 = reviewDetails.ReviewDetailsList.get(i);
                    // Only the second column changes here; the first keeps its last selection.
                    compareData();

                }

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Builds one item per review, with the date converted for display as text and the server
     * string kept as sortValue for matching; null details or a null list give an empty list. Also
     * replaces the shared arr field.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<SpinnerTextValueData>();
        if (reviewDetails != null && reviewDetails.ReviewDetailsList != null) {
            for (SDMFallPreventionRisk.DataContractReviewer cur : reviewDetails.ReviewDetailsList) {
                SpinnerTextValueData _filterData = new SpinnerTextValueData();
                _filterData.text = CommonUtils.convertServerDateTimeStringToClientString(cur.ReviewDate);
                _filterData.sortValue = cur.ReviewDate;
                arr.add(_filterData);
            }
        }

        // Sorted with the descending sort-value comparator, so the order follows the server date
        // strings rather than the display text.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();

        }
    }

    // shows the second review and highlights values that differ from the first one
    public void compareData() {
        // Does nothing until the second spinner is active. Both reviews must have been selected,
        // because the fields of assessmentDetails are read. The comparison ignores case. A
        // null value on only one side counts as different and is highlighted.
        if (spinAssessmentDate2.isActivated) {
            reviewerTextview2.setText(assessmentDetails2.ReviewedBy);
            reviewDat2.setText(assessmentDetails2.ReviewDate);
            nxtReviewDate2.setText(assessmentDetails2.NextReviewDate);
            remarksTxt2.setText(assessmentDetails2.ReviewRemarks);

            if (differs(assessmentDetails.ReviewedBy, assessmentDetails2.ReviewedBy))
                reviewerTextview2.setBackgroundColor(compareValueDifferentColor);
            else
                reviewerTextview2.setBackgroundColor(colorWhite);

            if (differs(assessmentDetails.ReviewRemarks, assessmentDetails2.ReviewRemarks))
                remarksTxt2.setBackgroundColor(compareValueDifferentColor);
            else
                remarksTxt2.setBackgroundColor(colorWhite);

            if (differs(assessmentDetails.ReviewDate, assessmentDetails2.ReviewDate))
                reviewDat2.setBackgroundColor(compareValueDifferentColor);
            else
                reviewDat2.setBackgroundColor(colorWhite);

            if (differs(assessmentDetails.NextReviewDate, assessmentDetails2.NextReviewDate))
                nxtReviewDate2.setBackgroundColor(compareValueDifferentColor);
            else
                nxtReviewDate2.setBackgroundColor(colorWhite);
        }

    }

    /**
     * Null-aware, case-insensitive inequality: (null, null) counts as equal, (null, "x") differs,
     * and ("Ab", "aB") counts as equal.
     */
    private static boolean differs(String a, String b) {
        return a == null ? b != null : !a.equalsIgnoreCase(b);
    }

    /**
     * Fills the first column from assessmentDetails; this column is never highlighted because
     * compareData colours only the second column's views.
     */
    public void showData() {
        reviewerTextview.setText(assessmentDetails.ReviewedBy);
        reviewDate.setText(assessmentDetails.ReviewDate);
        nxtReviewDate.setText(assessmentDetails.NextReviewDate);
        remarksTxt.setText(assessmentDetails.ReviewRemarks);
    }


}
