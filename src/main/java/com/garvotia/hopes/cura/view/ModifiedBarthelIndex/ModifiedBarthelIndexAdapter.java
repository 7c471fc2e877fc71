/*
 * Binds each Modified Barthel Index question to a row of radio options and a remarks box, and
 * keeps the total shown in the two TextViews passed in. Each row reads and writes its state on the
 * lookup item itself: checkedStatus on the options, plus SelectedValue, SelectedOptionID and
 * SelectedRemarks. A rebuilt row therefore shows the same choices. The first time a question is
 * shown, its saved answer is copied from the selected assessment through
 * getSelectedItemByQuestionID. Any option change calls getTotlaScore, which sums SelectedValue
 * over all items into the static totalScore and refreshes the score and risk labels.
 */
package com.garvotia.hopes.cura.view.ModifiedBarthelIndex;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;

import java.util.ArrayList;
import java.util.HashSet;

public class ModifiedBarthelIndexAdapter extends BaseAdapter {

    public static final String TAG = "ModifiedBarthelIndexAdapter";
    Context mContext;

    /**
     * Static, so every adapter instance writes the same field; it holds the last sum computed by
     * getTotlaScore.
     */
    public static int totalScore;
    ArrayList<SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList> arrData;
    /**
     * May be null or have a null detail list; getSelectedItemByQuestionID then finds nothing, and
     * no saved answers are restored.
     */
    SDMModifiedBarthelIndex.DataContractAssessmentList mSelectedAssessment;
    TextView txtTotalScore, txtLevelOfRisk;
    /**
     * Question IDs whose saved answer has already been copied onto their item. add() returns false
     * on later calls, so a rebuilt row does not copy the saved answer again over the user's newer
     * SelectedValue. Two items sharing a QuestionID get the saved answer only on the first.
     */
    private final HashSet<Integer> appliedQuestionIDs = new HashSet<>();

    public ModifiedBarthelIndexAdapter(Context context, ArrayList<SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList> arrData, SDMModifiedBarthelIndex.DataContractAssessmentList mSelectedAssessment, TextView txtTotalScore, TextView txtLevelOfRisk) {
        this.mContext = context;
        this.arrData = arrData;
        this.mSelectedAssessment = mSelectedAssessment;
        this.txtTotalScore = txtTotalScore;
        this.txtLevelOfRisk = txtLevelOfRisk;
    }

    @Override
    public int getCount() {
        // One row per lookup item. The adapter holds the caller's list itself, so the row count
        // follows that list's current size.
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so an ID names whatever item sits at that position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The incoming convertView is replaced by a fresh inflation on every call, so everything a
        // row shows has to come from mydata, not from an earlier view.
        final ViewHolder viewHolder = new ViewHolder();

        convertView = View.inflate(this.mContext, R.layout.list_item_modified_barthel_index, null);

        viewHolder.title = (TextView) convertView.findViewById(R.id.txtview_items);
        viewHolder.radiogroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
        viewHolder.radioButton1 = (RadioButton) convertView.findViewById(R.id.radio1);
        viewHolder.radioButton2 = (RadioButton) convertView.findViewById(R.id.radio2);
        viewHolder.radioButton3 = (RadioButton) convertView.findViewById(R.id.radio3);
        viewHolder.radioButton4 = (RadioButton) convertView.findViewById(R.id.radio4);
        viewHolder.radioButton5 = (RadioButton) convertView.findViewById(R.id.radio5);

        viewHolder.txtview_a = (TextView) convertView.findViewById(R.id.txtview_a);
        viewHolder.txtview_b = (TextView) convertView.findViewById(R.id.txtview_b);
        viewHolder.txtview_c = (TextView) convertView.findViewById(R.id.txtview_c);
        viewHolder.txtview_d = (TextView) convertView.findViewById(R.id.txtview_d);
        viewHolder.txtview_e = (TextView) convertView.findViewById(R.id.txtview_e);

        viewHolder.remarks = (EditText) convertView.findViewById(R.id.txtRemarks);
        convertView.setTag(viewHolder);
        //set values to views
        final SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList mydata = arrData.get(position);

        // Pulls the saved answer for this question from the assessment being shown, only the first
        // time this adapter shows the question. Afterwards, or with no saved entry, the row keeps
        // whatever was flagged on mydata in this session.
        if (appliedQuestionIDs.add(mydata.QuestionID)) {

            //set assessment entries
            SDMModifiedBarthelIndex.DataContractModifiedBarthelIndexAssesmentDetailList entry = getSelectedItemByQuestionID(mydata.QuestionID);
            if (entry != null) {

                viewHolder.radioButton1.setChecked(false);
                viewHolder.radioButton2.setChecked(false);
                viewHolder.radioButton3.setChecked(false);
                viewHolder.radioButton4.setChecked(false);
                viewHolder.radioButton5.setChecked(false);

                // Matches the saved option ID against the options in list order. The first three
                // are compared with no size check; the fourth and fifth are compared only when the
                // list is that long. With no match, no option is flagged, but the remarks and
                // labels below are still set.
                if (entry.SelectedOptionID == mydata.RadioOption.get(0).OptionID) {

                    viewHolder.radioButton1.setChecked(false);
                    mydata.RadioOption.get(0).checkedStatus = true;
                    mydata.SelectedValue = mydata.RadioOption.get(0).OptionScore;

                } else if (entry.SelectedOptionID == mydata.RadioOption.get(1).OptionID) {

                    viewHolder.radioButton2.setChecked(false);
                    mydata.RadioOption.get(1).checkedStatus = true;
                    mydata.SelectedValue = mydata.RadioOption.get(1).OptionScore;

                } else if (entry.SelectedOptionID == mydata.RadioOption.get(2).OptionID) {

                    viewHolder.radioButton3.setChecked(false);
                    mydata.RadioOption.get(2).checkedStatus = true;
                    mydata.SelectedValue = mydata.RadioOption.get(2).OptionScore;

                } else if ((mydata.RadioOption.size() >= 4) && (entry.SelectedOptionID == mydata.RadioOption.get(3).OptionID)) {

                    viewHolder.radioButton4.setChecked(false);
                    mydata.RadioOption.get(3).checkedStatus = true;
                    mydata.SelectedValue = mydata.RadioOption.get(3).OptionScore;

                } else if ((mydata.RadioOption.size() >= 5) && (entry.SelectedOptionID == mydata.RadioOption.get(4).OptionID)) {

                    viewHolder.radioButton5.setChecked(false);
                    mydata.RadioOption.get(4).checkedStatus = true;
                    mydata.SelectedValue = mydata.RadioOption.get(4).OptionScore;
                }

                // The remarks box is filled here before the TextWatcher exists, so SelectedRemarks
                // has to be copied explicitly.
                mydata.SelectedRemarks = entry.Remarks;
                viewHolder.remarks.setText(entry.Remarks);

                // These labels show the assessment's saved TotalScore with a leading colon.
                // getTotlaScore later overwrites them with the live sum, without the prefix.
                txtTotalScore.setText(":" + CommonFunctions.convertToString(mSelectedAssessment.TotalScore));
                txtLevelOfRisk.setText(": " + ModifiedBarthelIndexEntryFragment.getRiskType(mSelectedAssessment.TotalScore));

            }

        }

        viewHolder.title.setText(mydata.QuestionTitle);
        viewHolder.radioButton1.setText(Html.fromHtml(CommonFunctions.convertToString(mydata.RadioOption.get(0).OptionDescription)));
        viewHolder.radioButton2.setText(Html.fromHtml(CommonFunctions.convertToString(mydata.RadioOption.get(1).OptionDescription)));
        viewHolder.radioButton3.setText(Html.fromHtml(CommonFunctions.convertToString(mydata.RadioOption.get(2).OptionDescription)));
        viewHolder.radioButton4.setText(Html.fromHtml(CommonFunctions.convertToString(mydata.RadioOption.get(3).OptionDescription)));
        // The fifth button is made visible only when the question has exactly five options;
        // otherwise it keeps the visibility set in the layout.
        if (mydata.RadioOption.size() == 5) {
            viewHolder.radioButton5.setText(Html.fromHtml(CommonFunctions.convertToString(mydata.RadioOption.get(4).OptionDescription)));
            viewHolder.radioButton5.setVisibility(View.VISIBLE);

        }

        // Attached before the restore near the end of getView, so checking a button in code there
        // can also reach this listener and recompute the total.
        viewHolder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio buttons alternate with other children in the group, so halve the index
                int checkedidI = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));

                // Example: with buttons at child indices 0, 2, 4, 6 and 8, checking the third
                // button gives index 4. 4 / 2 = 2 selects the third branch and RadioOption.get(2).
                if ((checkedidI / 2) == 0) {

                    viewHolder.radioButton1.setChecked(true);
                    // Clears every other option's flag so that only one checkedStatus is true per
                    // question. Errors, such as a list shorter than four, are only logged, and the
                    // total is still recomputed afterwards.
                    try {
                        mydata.RadioOption.get(0).checkedStatus = true;
                        mydata.RadioOption.get(1).checkedStatus = false;
                        mydata.RadioOption.get(2).checkedStatus = false;
                        mydata.RadioOption.get(3).checkedStatus = false;
                        if (mydata.RadioOption.size() >= 5) {
                            mydata.RadioOption.get(4).checkedStatus = false;
                        }
                        mydata.SelectedValue = mydata.RadioOption.get(checkedidI / 2).OptionScore;
                        // SelectedValue feeds the total, and SelectedOptionID records which option
                        // was picked.
                        mydata.SelectedOptionID = mydata.RadioOption.get(checkedidI / 2).OptionID;
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }
                    getTotlaScore();
                } else if ((checkedidI / 2) == 1) {

                    viewHolder.radioButton2.setChecked(true);
                    try {

                        mydata.RadioOption.get(0).checkedStatus = false;
                        mydata.RadioOption.get(1).checkedStatus = true;
                        mydata.RadioOption.get(2).checkedStatus = false;
                        mydata.RadioOption.get(3).checkedStatus = false;
                        if (mydata.RadioOption.size() >= 5) {
                            mydata.RadioOption.get(4).checkedStatus = false;
                        }

                        mydata.SelectedValue = mydata.RadioOption.get(checkedidI / 2).OptionScore;
                        mydata.SelectedOptionID = mydata.RadioOption.get(checkedidI / 2).OptionID;

                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }

                    getTotlaScore();
                } else if ((checkedidI / 2) == 2) {

                    viewHolder.radioButton3.setChecked(true);
                    try {
                        mydata.RadioOption.get(0).checkedStatus = false;
                        mydata.RadioOption.get(1).checkedStatus = false;
                        mydata.RadioOption.get(2).checkedStatus = true;
                        mydata.RadioOption.get(3).checkedStatus = false;
                        if (mydata.RadioOption.size() >= 5) {
                            mydata.RadioOption.get(4).checkedStatus = false;
                        }
                        mydata.SelectedValue = mydata.RadioOption.get(checkedidI / 2).OptionScore;
                        mydata.SelectedOptionID = mydata.RadioOption.get(checkedidI / 2).OptionID;
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }

                    getTotlaScore();
                } else if ((checkedidI / 2) == 3) {

                    viewHolder.radioButton4.setChecked(true);
                    try {
                        mydata.RadioOption.get(0).checkedStatus = false;
                        mydata.RadioOption.get(1).checkedStatus = false;
                        mydata.RadioOption.get(2).checkedStatus = false;
                        mydata.RadioOption.get(3).checkedStatus = true;
                        if (mydata.RadioOption.size() >= 5) {
                            mydata.RadioOption.get(4).checkedStatus = false;
                        }
                        mydata.SelectedValue = mydata.RadioOption.get(checkedidI / 2).OptionScore;
                        mydata.SelectedOptionID = mydata.RadioOption.get(checkedidI / 2).OptionID;

                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }
                    getTotlaScore();
                } else if ((checkedidI / 2) == 4) {
                    viewHolder.radioButton5.setChecked(true);

                    try {
                        mydata.RadioOption.get(0).checkedStatus = false;
                        mydata.RadioOption.get(1).checkedStatus = false;
                        mydata.RadioOption.get(2).checkedStatus = false;
                        mydata.RadioOption.get(3).checkedStatus = false;
                        mydata.RadioOption.get(4).checkedStatus = true;
                        mydata.SelectedValue = mydata.RadioOption.get(checkedidI / 2).OptionScore;
                        mydata.SelectedOptionID = mydata.RadioOption.get(checkedidI / 2).OptionID;
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }
                    getTotlaScore();
                }
            }
        });

        viewHolder.remarks.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An emptied box stores an empty string; otherwise the whole current text is
                // copied on every change.
                if (s.length() == 0) {
                    mydata.SelectedRemarks = "";
                } else {
                    mydata.SelectedRemarks = viewHolder.remarks.getText().toString();
                }
            }

        });

        try {
            // Restores the buttons from the item's flags. With only four options, get(4) throws,
            // and the exception is logged after the first four buttons are already set.
            viewHolder.radioButton1.setChecked(mydata.RadioOption.get(0).checkedStatus);
            viewHolder.radioButton2.setChecked(mydata.RadioOption.get(1).checkedStatus);
            viewHolder.radioButton3.setChecked(mydata.RadioOption.get(2).checkedStatus);
            viewHolder.radioButton4.setChecked(mydata.RadioOption.get(3).checkedStatus);
            viewHolder.radioButton5.setChecked(mydata.RadioOption.get(4).checkedStatus);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }

        // The watcher is attached by now, so this setText also runs onTextChanged, which writes
        // the same text back to SelectedRemarks.
        viewHolder.remarks.setText(mydata.SelectedRemarks);

        return convertView;
    }

    /**
     * Holds one row's views and is stored as the row's tag; the listeners created in getView reach
     * the buttons and remarks box through it.
     */
    static class ViewHolder {
        TextView title;
        RadioButton radioButton1;
        RadioButton radioButton2;
        RadioButton radioButton3;
        RadioButton radioButton4;
        RadioButton radioButton5;
        RadioGroup radiogroup;
        TextView txtview_a;
        TextView txtview_b;
        TextView txtview_c;
        TextView txtview_d;
        TextView txtview_e;
        EditText remarks;
    }

    /**
     * A linear scan that returns the first detail entry whose QuestionID matches. It returns null
     * when the assessment is null, its detail list is null, or no entry matches.
     */
    public SDMModifiedBarthelIndex.DataContractModifiedBarthelIndexAssesmentDetailList getSelectedItemByQuestionID(int questionID) {
        SDMModifiedBarthelIndex.DataContractModifiedBarthelIndexAssesmentDetailList foundItem = null;
        if (mSelectedAssessment != null && mSelectedAssessment.AssessmentDetailList != null) {
            for (SDMModifiedBarthelIndex.DataContractModifiedBarthelIndexAssesmentDetailList entry : mSelectedAssessment.AssessmentDetailList) {
                if (entry.QuestionID == questionID) {
                    foundItem = entry;
                    break;
                }
            }
        }
        return foundItem;
    }

    /**
     * Resets the total and sums SelectedValue over every item, answered or not, so the result
     * depends only on the items' current state. Example: three items with SelectedValue 5, 10 and
     * 15, and all others at 0, give 30. That value is shown in txtTotalScore and passed to
     * getRiskType.
     */
    public void getTotlaScore() {
        totalScore = 0;
        for (int i = 0; i < arrData.size(); i++) {
            totalScore = totalScore + arrData.get(i).SelectedValue;
        }
        txtTotalScore.setText(CommonFunctions.convertToString(totalScore));

        // The risk text comes from ModifiedBarthelIndexEntryFragment.getRiskType, the same call
        // used when a saved assessment's total is shown.
        txtLevelOfRisk.setText(ModifiedBarthelIndexEntryFragment.getRiskType(totalScore));

    }

}
