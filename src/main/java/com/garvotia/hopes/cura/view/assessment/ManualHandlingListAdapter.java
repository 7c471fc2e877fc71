/*
 * Renders one row per manual handling question, each with a remarks field and a nested list of the
 * question's answers. With type 0, rows use the header layout and a ManualHandlingListItemAdapter
 * for a single assessment; any other type uses the history layout and a
 * ManualHandlingHistoryAdapter that is given a first and an optional second assessment. In view
 * mode, saved remarks are copied from the selected assessments into the shared row objects by
 * matching SettingID to QuestionID, and a TextWatcher writes edits back into the same objects, so
 * the question list doubles as the edit buffer.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.view.ScrollDisabledListView;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class ManualHandlingListAdapter extends BaseAdapter {

    Context mContext;
    SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails;

    /**
     * The caller's list is held by reference, so remark text written in getView lands in the
     * caller's row objects.
     */
    ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData;
    boolean mIsNewEntryMode;
    TextView txtviewTotalScore, txtviewTotalScore2;
    String title;
    int totalScore;

    int listType;
    int colorWhite, compareValueDifferentColor;

    SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails2;
    /**
     * Holds the rows that have already been given their saved remarks in the type 0 branch.
     * Identity comparison keeps two distinct rows with equal contents apart, and the set lasts
     * only as long as this adapter.
     */
    private final Set<SDMManualHandling.DataContractManualHandlingListDeatils> mRestoredRows =
            Collections.newSetFromMap(new IdentityHashMap<SDMManualHandling.DataContractManualHandlingListDeatils, Boolean>());

    /**
     * This form loads no colours, so compareValueDifferentColor and colorWhite stay 0 and
     * mSelectedAssessmentDetails2 stays null.
     */
    public ManualHandlingListAdapter(Context context, ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arr, boolean isNew, SDMManualHandling.DataContractAssessmentManualHandlingDetails objDCWB, TextView textviewTotalScore, int type) {
        this.mContext = context;
        this.arrData = arr;
        this.mIsNewEntryMode = isNew;
        this.mSelectedAssessmentDetails = objDCWB;
        this.txtviewTotalScore = textviewTotalScore;
        this.listType = type;
    }
    public ManualHandlingListAdapter(Context context, ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arr, boolean isNew, SDMManualHandling.DataContractAssessmentManualHandlingDetails objDCWB, SDMManualHandling.DataContractAssessmentManualHandlingDetails objDCWB2, TextView textviewTotalScore, int type) {
        this.mContext = context;
        this.arrData = arr;
        this.mIsNewEntryMode = isNew;
        this.mSelectedAssessmentDetails = objDCWB;
        this.mSelectedAssessmentDetails2 = objDCWB2;
        this.txtviewTotalScore = textviewTotalScore;
        this.listType = type;

        // The highlight colour for differing remarks, used only in the history branch of getView.
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        colorWhite = context.getResources().getColor(R.color.white);
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int i) {
        return arrData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an id matches the same row only while the list order
        // stays unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View mView;
        // Each call inflates a fresh row and holder and ignores the recycled view, so each
        // EditText gets exactly one TextWatcher.
        ViewHolder viewHolder = new ViewHolder();

        if(listType == 0){
            mView = View.inflate(mContext, R.layout.item_list_manualhandling_list_header, null);
            viewHolder.headerDescription = (TextView) mView.findViewById(R.id.txtDescHeaderTitle);
            viewHolder.titleHeader= (TextView) mView.findViewById(R.id.txtTitle);
            viewHolder.editTitleRemarks = (EditText) mView.findViewById(R.id.edtTitleRemarks);
        } else{
            mView = View.inflate(mContext, R.layout.item_list_manualhandling_history_sublist, null);
            viewHolder.headerDescription = (TextView) mView.findViewById(R.id.txtDescriptionHeader);
            viewHolder.editTitleRemarks = (EditText) mView.findViewById(R.id.edtTitleRemarks);
            viewHolder.editTitleRemarks2 = (EditText) mView.findViewById(R.id.edtTitleRemarks2);
        }

        // Both layouts supply lvData and edtTitleRemarks; holder fields that a layout lacks stay
        // null.
        viewHolder.listView = (ScrollDisabledListView) mView.findViewById(R.id.lvData);

        mView.setTag(viewHolder);

        final SDMManualHandling.DataContractManualHandlingListDeatils myData = arrData.get(i);

        ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> arr = myData.objManualHandlingAnswer;

        if(listType==0) {
            // Besides this row's answers, the nested adapter gets the full question list, the
            // mode, the first assessment and the total-score view.
            ManualHandlingListItemAdapter adapter = new ManualHandlingListItemAdapter(mContext, arrData, arr, mIsNewEntryMode, mSelectedAssessmentDetails, txtviewTotalScore);
            viewHolder.titleHeader.setText(myData.QuestionDescription);

            // In view mode, the saved remarks for this question overwrite myData.OtherRemarks once
            // per question, so the shared row data now holds the selected assessment's text.
            if (mIsNewEntryMode == false && mRestoredRows.add(myData)) {
                // Because add returns true only the first time a row is seen, later redraws keep
                // text the user typed instead of reloading the saved remarks.
                SDMManualHandling.DataContractObjMaualHandlingDetails objAssessmentData = getSelectedItemByQuestionID(myData.QuestionID);
                if (objAssessmentData != null) {
                    myData.OtherRemarks = objAssessmentData.OtherRemarks;
                    viewHolder.editTitleRemarks.setText(objAssessmentData.OtherRemarks);
                }
            }

            viewHolder.listView.setAdapter(adapter);
            ListViewHelper.setListViewHeightBasedOnItems(viewHolder.listView);
        } else {
            // Always built in view mode, and both assessments and listType are passed on
            // unchanged.
            ManualHandlingHistoryAdapter adapter = new ManualHandlingHistoryAdapter(mContext, arrData, arr, false, mSelectedAssessmentDetails,mSelectedAssessmentDetails2, txtviewTotalScore, listType);

            // There is no once-only guard here, unlike the type 0 branch, so the saved remarks are
            // copied into the row on every draw.
            if (mIsNewEntryMode == false) {
                SDMManualHandling.DataContractObjMaualHandlingDetails objAssessmentData = getSelectedItemByQuestionID(myData.QuestionID);

                if (objAssessmentData != null) {
                    myData.OtherRemarks = objAssessmentData.OtherRemarks;
                    viewHolder.editTitleRemarks.setText(objAssessmentData.OtherRemarks);
                }

                // Without a second assessment the second field is hidden but still takes up its
                // space in the layout.
                if(mSelectedAssessmentDetails2==null){
                    viewHolder.editTitleRemarks2.setVisibility(View.INVISIBLE);
                } else {
                    SDMManualHandling.DataContractObjMaualHandlingDetails objAssessmentData2 = getSelectedItemByQuestionID2(myData.QuestionID);

                    if (objAssessmentData2 != null) {
                        myData.OtherRemarks2 = objAssessmentData2.OtherRemarks;
                        viewHolder.editTitleRemarks2.setText(objAssessmentData2.OtherRemarks);

                        // Highlight remarks that differ from the first assessment
                        if(!myData.OtherRemarks.equals(myData.OtherRemarks2)  ||  myData.OtherRemarks.length()!=myData.OtherRemarks2.length())
                            viewHolder.editTitleRemarks2.setBackgroundColor(compareValueDifferentColor);
                    }
                }

                // The description text is set only in view mode.
                viewHolder.headerDescription.setText(myData.QuestionDescription);
            }

            viewHolder.listView.setAdapter(adapter);
            ListViewHelper.setListViewHeightBasedOnItems(viewHolder.listView);
        }

        // The watcher is added before the final setText below, so that call also fires it and
        // writes the same text back into myData.
        viewHolder.editTitleRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input is stored as an empty string rather than null; otherwise the whole
                // field is stored, so typing a and then b stores "a" and then "ab".
                if (s.length() == 0)
                    myData.OtherRemarks = "";
                else
                    myData.OtherRemarks = viewHolder.editTitleRemarks.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // In view mode this is at first the text copied from the selected assessment.
        viewHolder.editTitleRemarks.setText(myData.OtherRemarks);

        return mView;
    }

    /**
     * Returns the first detail whose SettingID equals questionID, or null in new-entry mode, when
     * no assessment is selected, or when it has no detail list. For example, with SettingIDs 3, 5,
     * 5 and questionID 5 it returns the entry at index 1.
     */
    public SDMManualHandling.DataContractObjMaualHandlingDetails getSelectedItemByQuestionID(int questionID) {
        if (mIsNewEntryMode) return null;
        if (mSelectedAssessmentDetails == null) return null;
        if (mSelectedAssessmentDetails.objManualHandlingDetail == null) return null;

        for (int i = 0; i < mSelectedAssessmentDetails.objManualHandlingDetail.size(); i++) {
            SDMManualHandling.DataContractObjMaualHandlingDetails  objItem = mSelectedAssessmentDetails.objManualHandlingDetail.get(i);
            if (objItem.SettingID == questionID) {
                objItem.OtherRemarks = mSelectedAssessmentDetails.objManualHandlingDetail.get(i).OtherRemarks;
                return objItem;
            }
        }
        return null;
    }

    /**
     * Runs the same lookup as getSelectedItemByQuestionID against the second assessment, and
     * returns null whenever none was given.
     */
    public SDMManualHandling.DataContractObjMaualHandlingDetails getSelectedItemByQuestionID2(int questionID) {
        if (mIsNewEntryMode) return null;
        if (mSelectedAssessmentDetails2 == null) return null;
        if (mSelectedAssessmentDetails2.objManualHandlingDetail == null) return null;

        for (int i = 0; i < mSelectedAssessmentDetails2.objManualHandlingDetail.size(); i++) {
            SDMManualHandling.DataContractObjMaualHandlingDetails  objItem = mSelectedAssessmentDetails2.objManualHandlingDetail.get(i);
            if (objItem.SettingID == questionID) {
                objItem.OtherRemarks = mSelectedAssessmentDetails2.objManualHandlingDetail.get(i).OtherRemarks;
                return objItem;
            }
        }
        return null;
    }

    /**
     * Attached to the row view through setTag; titleHeader is filled only for type 0 and
     * editTitleRemarks2 only for other types, so the other one stays null.
     */
    public class ViewHolder{
        EditText editTitleRemarks,editTitleRemarks2;
        TextView headerDescription, titleHeader;
        ScrollDisabledListView listView;
    }
}
