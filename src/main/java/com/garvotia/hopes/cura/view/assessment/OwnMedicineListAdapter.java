/*
 * Binds the own-medicine assessment history rows shown by OwnMedicineAssessmentListFragment. Each
 * row displays the assessment date and next review date converted from the server's date-time
 * format to a client date string, plus the observation text and the resident level as text. Rows
 * are display-only: taps are handled by the fragment's ListView listener, which indexes the same
 * list.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class OwnMedicineListAdapter extends BaseAdapter {

    private Context mContext;
    MobiFragment mFragment; 
    /**
     * The fragment passes its own arrData, so adapter positions match the fragment's click
     * indexes.
     */
    private ArrayList<SDMAssessmentContainer.OwnMedicationHistory> arlItem;

    public OwnMedicineListAdapter(Context context, MobiFragment mFragment, ArrayList<SDMAssessmentContainer.OwnMedicationHistory> arlBodyMapItem) {
        mContext = context;
        arlItem = arlBodyMapItem;
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated per row, and convertView is never reused.
        View view = View.inflate(mContext, R.layout.item_list_assessment_selfmedicine, null);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.txtAssessmentDate = (TextView) view.findViewById(R.id.txtAssessmentDate);
        viewHolder.txtNextReviewDate = (TextView) view.findViewById(R.id.txtNextReviewDate);
        viewHolder.txtObservation = (TextView) view.findViewById(R.id.txtObservation);
        viewHolder.txtResidentLevel = (TextView) view.findViewById(R.id.txtResidentLevel);
        // Assign Value
        SDMAssessmentContainer.OwnMedicationHistory myDataitem = (SDMAssessmentContainer.OwnMedicationHistory) arlItem.get(position);

        // Both dates go through the same server-to-client conversion, so they display in one
        // format.
        String assessmentDate = CommonUtils.convertServerDateTimeStringToClientDateString(myDataitem.DateAssessment);
        String nextReviewDate = CommonUtils.convertServerDateTimeStringToClientDateString(myDataitem.NextReviewDate);
        String observation = CommonFunctions.convertToString(myDataitem.Observation);
        // ResidentLevel is boxed with Integer.valueOf before string conversion.
        String residentLevel = CommonFunctions.convertToString(Integer.valueOf(myDataitem.ResidentLevel));

        viewHolder.txtAssessmentDate.setText(assessmentDate);
        viewHolder.txtNextReviewDate.setText(nextReviewDate);
        viewHolder.txtObservation.setText(observation);
        viewHolder.txtResidentLevel.setText(residentLevel);
        return view;
    }

    // definition of the container for the card UI elements
    public class ViewHolder {
        public TextView txtAssessmentDate ;
        public TextView txtNextReviewDate ;
        public TextView txtObservation ;
        public TextView txtResidentLevel ;
    }
}
