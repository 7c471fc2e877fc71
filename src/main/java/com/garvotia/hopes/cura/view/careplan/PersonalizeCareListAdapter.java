/*
 * Feeds a ListView with one row per personal record header, showing the assessment date and time
 * and the remarks. Rows are inflated once and reused through a ViewHolder kept in the view's tag.
 * Each bind rewrites both TextViews from the item at that position.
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

public class PersonalizeCareListAdapter extends BaseAdapter {

    MobiFragment mFragment;
    private Context mContext;
    private ArrayList<SDMCarePlanContainer.DataContractPersonalRecordHeader> arlItem;

    /**
     * Holds the caller's list by reference. It must not be null, because getCount calls size on
     * it.
     */
    public PersonalizeCareListAdapter(Context context, MobiFragment fragment, ArrayList<SDMCarePlanContainer.DataContractPersonalRecordHeader> items) {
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
        // The position is the row ID, so IDs shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_personalize_care, null);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtRemarks = (TextView) convertView.findViewById(R.id.txtRemarks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMCarePlanContainer.DataContractPersonalRecordHeader item = arlItem.get(position);

        // Uses convertServerDateTimeStringToClientString, which is a different CommonUtils
        // converter from the one the night care plan list uses for its date.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateAndTimeAssessment));
        holder.txtRemarks.setText(CommonFunctions.convertToString(item.Remarks));

        return convertView;
    }

    public class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtRemarks;
    }
}
