/*
 * Supplies rows for a list of monitoring form history entries. Each row shows a 1-based row
 * number, the assessment date followed by its weekday name, a reviewer display name and a next
 * review date, and views are reused through a ViewHolder.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class Childer24hoursMonitoringFormAdapter extends BaseAdapter {



    private LayoutInflater layoutInflater;
    /**
     * Held by reference rather than copied; getCount treats null as an empty list.
     */
    public ArrayList<SDMChildren24MonitoringForm.HistoryList> HistoryList;

    public Childer24hoursMonitoringFormAdapter(Context context, ArrayList<SDMChildren24MonitoringForm.HistoryList> assessmentFormHistory, ArrayList<UserModel> listUsers) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.HistoryList = assessmentFormHistory;
    }

    @Override
    public int getCount() {

        return this.HistoryList == null ? 0 : HistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so the position must be below getCount.
        return this.HistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only when no recycled view is offered; otherwise it
        // reuses the holder stored in the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.itemlist_children_24hrs_form, parent, false);
            holder = new ViewHolder();
            
            holder.txtAssessmentDate =  (TextView) view.findViewById(R.id.txtAssessmentDate);
            holder.txtNo =  (TextView) view.findViewById(R.id.txtNo);
            holder.txtUpdatedBy =  (TextView) view.findViewById(R.id.txtUpdatedBy);
            holder.txtUpdatedDate =  (TextView) view.findViewById(R.id.txtUpdatedDate);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        
        SDMChildren24MonitoringForm.HistoryList item = (SDMChildren24MonitoringForm.HistoryList) getItem(position);

        // Row numbers start at 1, so position 0 shows "1".
        holder.txtNo.setText(String.valueOf(position+1));

        // Converts the server date to a client Calendar and reads DAY_OF_WEEK, which Calendar
        // numbers from 1 for Sunday to 7 for Saturday, to get the weekday name appended after the
        // date.
        Calendar monitoringCal =  CommonUtils.convertServertoClient(item.DateOfAssessment);
        int monitoringDayValue = monitoringCal.get(Calendar.DAY_OF_WEEK);
        String monitoringDayName = CommonUtils.getDayName(monitoringDayValue);
        
        holder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + " " + monitoringDayName);


        // The "updated by" and "updated date" views are filled from NextReviewBy and
        // NextReviewDate.
        String displayName = DetailedAssessmentFragment.getUserDisplayName(item.NextReviewBy);
        holder.txtUpdatedBy.setText(displayName);
        holder.txtUpdatedDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));


        return view;
    }

    /**
     * Caches the four TextViews on each row view through setTag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate;

        public TextView txtNo;
        public TextView txtUpdatedBy;
        public TextView txtUpdatedDate;


    }
}
