/*
 * Feeds a ListView with one row per night care plan record from the list passed to the
 * constructor. getView inflates a row layout only when no recycled view is offered. It keeps the
 * row's five TextViews in a ViewHolder stored as the view's tag and fills them from the record at
 * that position. The assessment date goes through a CommonUtils date converter and the other
 * fields through CommonFunctions.convertToString.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class NightCarePlanListAdapter extends BaseAdapter {

    MobiFragment mFragment;
    private Context mContext;
    private ArrayList<SDMCarePlanContainer.DataContractNightCarePlan> arlItem;

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list appear
     * once the ListView refreshes. The list must not be null, because getCount calls size on it.
     */
    public NightCarePlanListAdapter(Context context, MobiFragment fragment, ArrayList<SDMCarePlanContainer.DataContractNightCarePlan> items) {
        this.mContext = context;
        arlItem = items;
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
        // The position doubles as the ID, so IDs change if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. Otherwise the tag set below already
        // holds the holder, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_night_care_plan, null);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtAssessmentDetail = (TextView) convertView.findViewById(R.id.txtAssessmentDetail);
            holder.txtSettingForBed = (TextView) convertView.findViewById(R.id.txtSettingForBed);
            holder.txtAssistanceAtNight = (TextView) convertView.findViewById(R.id.txtAssistanceAtNight);
            holder.txtAssistanceInMorning = (TextView) convertView.findViewById(R.id.txtAssistanceInMorning);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMCarePlanContainer.DataContractNightCarePlan item = arlItem.get(position);

        // Every field is set on each bind, so a recycled row never keeps text from the record it
        // showed before.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.AssessmentDate));
        holder.txtAssessmentDetail.setText(CommonFunctions.convertToString(item.AssessmentDetails));
        holder.txtSettingForBed.setText(CommonFunctions.convertToString(item.SettingForBed));
        holder.txtAssistanceAtNight.setText(CommonFunctions.convertToString(item.AssistanceAtNight));
        holder.txtAssistanceInMorning.setText(CommonFunctions.convertToString(item.AssistanceInMorning));

        return convertView;
    }

    public class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtAssessmentDetail;
        public TextView txtSettingForBed;
        public TextView txtAssistanceAtNight;
        public TextView txtAssistanceInMorning;
    }
}
