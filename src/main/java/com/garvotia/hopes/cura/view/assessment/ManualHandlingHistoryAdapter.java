/*
 * Fills a list with one row per answer question and shows, on two lines, whether that question was
 * selected in each of two assessments. getView looks up each question's ID in each assessment
 * through getSelectedItemByQuestionID. It writes the result back onto the answer object as
 * checkedStatus1/checkedStatus2 and Remarks1/Remarks2, then draws the row from those fields. In
 * new entry mode the lookup always returns null, so every row shows No on both lines. When the two
 * lines disagree, the second line gets the comparevaluediffent background.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;

import java.util.ArrayList;

public class ManualHandlingHistoryAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> answersData;
    boolean mIsNewEntryMode;
    SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails;
    SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails2;
    int totalScore;
    TextView totScore2, totScore1;
    ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData;
    int listType;
    MobiFragment mobiFragment;
    int compareValueDifferentColor;

    public ManualHandlingHistoryAdapter(Context context,
                                        ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData,
                                        ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> answersData,
                                        boolean isNewEntryMode,
                                        SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails,
                                        SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails2,
                                        TextView totScore1, int listType) {
        mContext = context;
        this.answersData = answersData;
        mIsNewEntryMode = isNewEntryMode;
        this.mSelectedAssessmentDetails = mSelectedAssessmentDetails;
        this.mSelectedAssessmentDetails2 = mSelectedAssessmentDetails2;
        this.totScore1=totScore1;
        this.arrData=arrData;
        this.listType=listType;
        // Resolved once here so that getView does not fetch the color again for every row.
        compareValueDifferentColor=context.getResources().getColor(R.color.comparevaluediffent);

    }

    @Override
    public int getCount() {
        return answersData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return answersData.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder view = new ViewHolder();
        // A new row is inflated on every call and the convertView passed in is not reused, so each
        // row starts from the layout's initial widget state.
        convertView = View.inflate(mContext, R.layout.itemlist_manualhandling_history_sublistitem, null);

        view.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
        view.linearLayoutlist2 = (LinearLayout) convertView.findViewById(R.id.llTitle2);

        //LINE 1
        view.chkbox1 = (CheckBox) convertView.findViewById(R.id.chkSelect1);
        view.txtSelected1 = (TextView) convertView.findViewById(R.id.txtSelected1);
        view.txtScore1 = (TextView) convertView.findViewById(R.id.txtScore1);
        view.txtRemarks1 = (TextView) convertView.findViewById(R.id.txtRemarks1);

        //LINE 2
        view.chkbox2 = (CheckBox) convertView.findViewById(R.id.chkSelect2);
        view.txtSelected2 = (TextView) convertView.findViewById(R.id.txtSelected2);
        view.txtScore2 = (TextView) convertView.findViewById(R.id.txtScore2);
        view.txtRemarks2 = (TextView) convertView.findViewById(R.id.txtRemarks2);

        convertView.setTag(view);
        SDMManualHandling.DataContractobjManualHandlingAnswerDetails obj = answersData.get(position);

        // This test reads a freshly inflated checkbox, so whether the lookup runs depends on the
        // layout's default checked state.
        if (view.chkbox1.isChecked()==false)
        {
            SDMManualHandling.DataContractObjMaualHandlingDetails objMaualHandlingDetails= getSelectedItemByQuestionID(obj.QuestionID,mSelectedAssessmentDetails);
            // Reset before the lookup so that a true left by an earlier getView for this answer
            // does not survive when the assessment lacks the question.
            obj.checkedStatus1=false;

            if (objMaualHandlingDetails!=null)
            {
                view.chkbox1.setChecked(false);
                // The model flag records the match, not the checkbox; the box is set from this
                // flag further down.
                obj.checkedStatus1=true;
                obj.Remarks1=objMaualHandlingDetails.OtherRemarks;
                view.txtRemarks1.setText(objMaualHandlingDetails.OtherRemarks);
                view.txtSelected1.setText("Yes");
            }
        }

        if (mSelectedAssessmentDetails2==null)
        {

            // INVISIBLE keeps the second line's space, so the row height stays the same whether or
            // not a second assessment exists. The lookup below then returns null, and
            // checkedStatus2 stays false.
            view.linearLayoutlist2.setVisibility(View.INVISIBLE);
        }

        if (view.chkbox2.isChecked()==false)
        {
            SDMManualHandling.DataContractObjMaualHandlingDetails objMaualHandlingDetails= getSelectedItemByQuestionID(obj.QuestionID,mSelectedAssessmentDetails2);
            obj.checkedStatus2=false;
            if (objMaualHandlingDetails!=null)
            {
                view.chkbox2.setChecked(false);
                obj.checkedStatus2=true;
                obj.Remarks2=objMaualHandlingDetails.OtherRemarks;
                view.txtRemarks2.setText(objMaualHandlingDetails.OtherRemarks);
                view.txtSelected2.setText("Yes");
            }
        }
        // Both lines show the answer's own Score, whichever assessment selected the question.
        view.txtScore1.setText(CommonFunctions.convertToString(Integer.valueOf(obj.Score)));
        // Applies the model flag, overriding the setChecked(false) above, and the Yes/No text then
        // follows the box.
        view.chkbox1.setChecked(obj.checkedStatus1);
        if (view.chkbox1.isChecked()) {
            view.txtSelected1.setText("Yes");
        } else {
            view.txtSelected1.setText("No");
        }


        view.txtScore2.setText(CommonFunctions.convertToString(Integer.valueOf(obj.Score)));
        view.chkbox2.setChecked(obj.checkedStatus2);
        if (view.chkbox2.isChecked()) {
            view.txtSelected2.setText("Yes");
        } else {
            view.txtSelected2.setText("No");
        }

        // Flags a disagreement: for example, a question found in the first assessment but not the
        // second gives true against false and colors the second line.
        if (obj.checkedStatus1!=obj.checkedStatus2)
        {

            view.linearLayoutlist2.setBackgroundColor(compareValueDifferentColor);
        }
        view.txtDescription.setText(answersData.get(position).QuestionDescription);
        return convertView;
    }

    /**
     * Holds the widgets found for one row and is stored as that row's tag.
     */
    public class ViewHolder {
        TextView txtDescription;
        CheckBox chkbox1, chkbox2;
        LinearLayout linearLayoutlist2;
        TextView txtScore1, txtScore2;
        TextView txtSelected1, txtSelected2;
        EditText editRemarks1, editRemarks2;
        TextView txtRemarks1, txtRemarks2;

    }

    
    /**
     * Scans the assessment's details in list order and returns the first one whose SettingID
     * equals the question ID. It returns null in new entry mode, for a null assessment or a null
     * detail list, and when nothing matches.
     */
    public SDMManualHandling.DataContractObjMaualHandlingDetails getSelectedItemByQuestionID(int questionID, SDMManualHandling.DataContractAssessmentManualHandlingDetails  objDataContractAssessManualhandlingDetails) {
        if (mIsNewEntryMode) {
            return null;
        }

        if (objDataContractAssessManualhandlingDetails == null) {
            return null;
        }

        if (objDataContractAssessManualhandlingDetails.objManualHandlingDetail == null) {
            return null;
        }
        for (int i = 0; i < objDataContractAssessManualhandlingDetails.objManualHandlingDetail.size(); i++) {
            SDMManualHandling.DataContractObjMaualHandlingDetails objectobjMaualHandlingDetails = objDataContractAssessManualhandlingDetails.objManualHandlingDetail.get(i);
            if (objectobjMaualHandlingDetails.SettingID == questionID) {
                objectobjMaualHandlingDetails.OtherRemarks=objDataContractAssessManualhandlingDetails.objManualHandlingDetail.get(i).OtherRemarks;
                return objectobjMaualHandlingDetails;
            }
        }
        return null;
    }
}
