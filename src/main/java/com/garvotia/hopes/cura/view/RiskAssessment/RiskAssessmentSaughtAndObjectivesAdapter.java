/*
 * Feeds a list of objectives to a ListView, showing per row the objective, the actions needed, the
 * timescale and the responsible person's name. The name is resolved from the person's ID through
 * MobiApplication.getUserDisplayName. Row views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;

import java.util.ArrayList;

public class RiskAssessmentSaughtAndObjectivesAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    ArrayList<SDMRiskAssessment.DataContractObjectives> dataList;

    public RiskAssessmentSaughtAndObjectivesAdapter(Context context,
                                                    ArrayList<SDMRiskAssessment.DataContractObjectives> dataList) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Unlike the assessment list adapter there is no null check, so the list passed in must be
        // non-null.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row ID.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        //Declare an View Holder.
        ViewHolder viewHolder;


        // Looks up the four text views only when a row is first inflated; recycled rows take their
        // holder from the tag.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.layout_risk_assessment_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtObjective = (TextView) v.findViewById(R.id.txtObjective);
            viewHolder.txtActionsNeeded = (TextView) v.findViewById(R.id.txtActionsNeeded);
            viewHolder.txtTimeScale = (TextView) v.findViewById(R.id.txtTimeScale);
            viewHolder.txtResponible = (TextView) v.findViewById(R.id.txtResponible);

            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) v.getTag();
        }

        SDMRiskAssessment.DataContractObjectives item = (SDMRiskAssessment.DataContractObjectives) getItem(position);
        viewHolder.txtObjective.setText(item.Objectives);
        viewHolder.txtActionsNeeded.setText(item.ActionsNeeded);
        viewHolder.txtTimeScale.setText(item.Timescales);
        // The ID is looked up at bind time, so the shown name reflects the application's user data
        // when the row is drawn.
        viewHolder.txtResponible.setText(MobiApplication.getUserDisplayName(item.ResponsiblePersonID));


        return v;
    }

    // View Holder Custom Class
    private class ViewHolder {
        public TextView txtObjective;
        public TextView txtActionsNeeded;
        public TextView txtTimeScale;
        public TextView txtResponible;
    }
}
