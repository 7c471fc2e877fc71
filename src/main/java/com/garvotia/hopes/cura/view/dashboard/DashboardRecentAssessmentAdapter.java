/*
 * Turns a list of assessment-count records into list rows, each showing a module name and its
 * count as text. The constructor keeps the caller's list and gets a LayoutInflater from the
 * context. getCount and getItem read that list, and getView inflates a new row for each position
 * and fills both labels through CommonFunctions.convertToString.
 */
package com.garvotia.hopes.cura.view.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDashboard.DashboardAssessmentCounts;

import java.util.ArrayList;

public class DashboardRecentAssessmentAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<DashboardAssessmentCounts> assessmentCounts;

    public DashboardRecentAssessmentAdapter(Context context, ArrayList<DashboardAssessmentCounts> assessmentCounts){
        this.context = context;
        this.assessmentCounts = assessmentCounts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a crash.
        return assessmentCounts == null ? 0 : assessmentCounts.size();
    }

    @Override
    public Object getItem(int position) {
        return assessmentCounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call inflates a fresh row even when the list offers one
        // to reuse.
        View boxView = inflater.inflate(R.layout.itemlist_dashboard_recentassessmentcount, null);

        TextView lblAssessmentName = (TextView) boxView.findViewById(R.id.lblAssessmentName);
        TextView lblAssessmentCount = (TextView) boxView.findViewById(R.id.lblAssessmentCount);

        DashboardAssessmentCounts assessmentCount = (DashboardAssessmentCounts) getItem(position);

        lblAssessmentName.setText(CommonFunctions.convertToString(assessmentCount.ModuleName));
        lblAssessmentCount.setText(CommonFunctions.convertToString(assessmentCount.AssessmentCount));

        return boxView;
    }


}
