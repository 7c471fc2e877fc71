/*
 * Builds the rows for one manual handling question, one row per answer, with a checkbox, score,
 * description and remarks box; each widget writes the user's input straight back into its answer
 * object. In edit mode an answer is filled in from the saved assessment detail whose SettingID
 * equals its QuestionID. Every checkbox change sums the checked scores over all questions in
 * settingData, not only this question's answers, and writes the result to the shared total label.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.ScrollDisabledListView;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ManualHandlingListItemAdapter extends BaseAdapter {

    Context mContext;

    boolean mIsNewEntryMode;
    /**
     * Sum of checked answer scores, rebuilt from zero on each getTotalScore call.
     */
    int totalScore;
    /**
     * Label owned by the caller; both the edit-mode restore and getTotalScore write to it.
     */
    TextView totScore;
    /**
     * Every question with its answers, used only for the total; answersData holds just this
     * adapter's rows.
     */
    ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData;
    ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> answersData;
    SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails;
    MobiFragment mobiFragment;
    // Static: ManualHandlingListAdapter builds a new adapter each time it redraws a question.
    private static final Set<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> mRestoredAnswers =
            Collections.newSetFromMap(new WeakHashMap<SDMManualHandling.DataContractobjManualHandlingAnswerDetails, Boolean>());

    public ManualHandlingListItemAdapter(Context context,
                                         ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> settingData, ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> arrData,
                                         boolean isNew, SDMManualHandling.DataContractAssessmentManualHandlingDetails selectedAssessment, TextView totScore) {
        super();

        mContext = context;

        answersData = arrData;
        this.arrData = settingData;
        mIsNewEntryMode = isNew;
        mSelectedAssessmentDetails = selectedAssessment;

        this.totScore = totScore;
    }

    //Now We need to return the no. of items in the ListData
    @Override
    public int getCount() {
        // The row count is the number of answers for this question, not the number of questions.
        return answersData.size();
    }

    //It is just an Getter method
    @Override
    public Object getItem(int pos) {
        return answersData.get(pos);
    }

    //It is used to get ItemID of currently selected item
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public class ViewHolder {
        CheckBox chkBox;
        EditText edtRemarks;
        TextView txtScore;
        TextView txtDescription;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View child, ViewGroup parent) {

        //initializing holder
        final ViewHolder viewHolder = new ViewHolder();

        // A fresh row is inflated on every call and the recycled view is ignored, so listeners
        // from an older row never act on a different answer.
        View mView = View.inflate(mContext, R.layout.item_list_manual_handling_headeritem, null);

        viewHolder.chkBox = (CheckBox) mView.findViewById(R.id.chkSelect);
        viewHolder.txtDescription = (TextView) mView.findViewById(R.id.txtDescription);
        viewHolder.txtScore = (TextView) mView.findViewById(R.id.txtScore);
        viewHolder.edtRemarks = (EditText) mView.findViewById(R.id.edtRemarks);

        mView.setTag(viewHolder);

        final SDMManualHandling.DataContractobjManualHandlingAnswerDetails mydata = answersData.get(pos);

        // In edit mode, a saved answer whose SettingID matches this QuestionID is marked checked
        // and its remarks restored, once per answer. The total label shows the saved TotalScore until a checkbox
        // change recomputes it.
        if (mRestoredAnswers.add(mydata)) {
            // Returns null in new-entry mode or when no saved detail matches, so nothing is filled
            // in then.
            SDMManualHandling.DataContractObjMaualHandlingDetails data = getSelectedItemByQuestionID(mydata.QuestionID);
            if (data != null) {
                viewHolder.chkBox.setChecked(false);
                mydata.checkedStatus = true;
                mydata.Remarks = data.OtherRemarks;
                viewHolder.edtRemarks.setText(data.OtherRemarks);
                totScore.setText(CommonFunctions.convertToString(mSelectedAssessmentDetails.TotalScore));
            }
        }

        viewHolder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // The answer records the checkbox state and the whole total is recomputed; for
                // example, checked answers scoring 2 and 3 give 5.
                if (viewHolder.chkBox.isChecked()) {
                    viewHolder.chkBox.setChecked(true);
                    mydata.checkedStatus = true;
                    getTotalScore();

                } else {
                    viewHolder.chkBox.setChecked(false);
                    mydata.checkedStatus = false;
                    getTotalScore();

                }
            }
        });
        viewHolder.edtRemarks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the remarks box switches off scrolling through the static flag on
                // ScrollDisabledListView, which every such list reads.
                ScrollDisabledListView.isScrollEnabled = false;

                return false;
            }
        });


        viewHolder.edtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is stored as an empty string; otherwise the full EditText content is
                // stored.
                if (s.length() == 0) {
                    mydata.Remarks = "";

                } else {
                    mydata.Remarks = viewHolder.edtRemarks.getText().toString();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These values are set after the listeners are attached. A new checkbox starts unchecked,
        // so restoring checkedStatus true fires the listener and recomputes the total, and setting
        // the remarks runs the watcher, which stores the same text back.
        viewHolder.txtScore.setText(CommonFunctions.convertToString(mydata.Score));
        viewHolder.chkBox.setChecked(mydata.checkedStatus);
        viewHolder.txtDescription.setText(mydata.QuestionDescription);
        viewHolder.edtRemarks.setText(mydata.Remarks);

        return mView;
    }

    /**
     * A linear search in which the first detail whose SettingID equals questionID wins; it returns
     * null in new-entry mode or when there are no saved details.
     */
    public SDMManualHandling.DataContractObjMaualHandlingDetails getSelectedItemByQuestionID(int questionID) {

        if (!mIsNewEntryMode && mSelectedAssessmentDetails != null && mSelectedAssessmentDetails.objManualHandlingDetail != null) {
            for (int i = 0; i < mSelectedAssessmentDetails.objManualHandlingDetail.size(); i++) {
                SDMManualHandling.DataContractObjMaualHandlingDetails eachDetail = mSelectedAssessmentDetails.objManualHandlingDetail.get(i);
                if (eachDetail.SettingID == questionID) {
                    eachDetail.OtherRemarks = mSelectedAssessmentDetails.objManualHandlingDetail.get(i).OtherRemarks;
                    return eachDetail;
                }
            }
        }
        return null;
    }

    /**
     * Adds Score for every answer whose checkedStatus is true across all questions; for example,
     * checked scores 1 and 4 plus an unchecked 2 give 5.
     */
    public void getTotalScore() {
        totalScore = 0;
        for (int i = 0; i < arrData.size(); i++) {
            for (int j = 0; j < arrData.get(i).objManualHandlingAnswer.size(); j++) {
                if (arrData.get(i).objManualHandlingAnswer.get(j).checkedStatus == true) {
                    totalScore += arrData.get(i).objManualHandlingAnswer.get(j).Score;
                }
            }
        }

        totScore.setText(CommonFunctions.convertToString(totalScore));
    }
}
