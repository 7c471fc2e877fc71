/*
 * Binds a list of discharge checklist entries to list rows, showing each entry's assessment date,
 * the display name of its last editor and its last update time. Rows reuse recycled views through
 * a ViewHolder kept in the view tag, and server date strings are converted for display by
 * CommonUtils.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDischarge;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class DischargeCheckListHistoryAdapter extends BaseAdapter {
    public static final String TAG = "DischargeCheckListHistoryAdapter";

    /**
     * Caches the three row TextViews so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtUpdatedBy;
        public TextView txtUpdatedDate;
    }

    /**
     * The caller's list is stored as given and read directly; a null list counts as zero rows.
     */
    public ArrayList<SDMDischarge.DataDischargeCheckList> dataList;
    private LayoutInflater layoutInflater;

    public DischargeCheckListHistoryAdapter(Context context, ArrayList<SDMDischarge.DataDischargeCheckList> dataList){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }
    @Override
    public int getCount() {
        if(dataList!=null)
            return dataList.size();
        else
            return 0;
    }
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must use the position to identify an entry.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated against
        // parent without attaching it, and its holder is stored as the tag.
        if(convertView==null)
        {
            convertView = layoutInflater.inflate(R.layout.itemlist_dailyoccurrences, parent, false);
            holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView)convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtUpdatedBy = (TextView)convertView.findViewById(R.id.txtUpdatedBy);
            holder.txtUpdatedDate = (TextView)convertView.findViewById(R.id.txtUpdatedDate);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        SDMDischarge.DataDischargeCheckList item = (SDMDischarge.DataDischargeCheckList)getItem(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));
        // LastUpdatedBy is shown through DetailedAssessmentFragment.getUserDisplayName rather than
        // as its stored value.
        holder.txtUpdatedBy.setText(DetailedAssessmentFragment.getUserDisplayName(item.LastUpdatedBy));
        holder.txtUpdatedDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.LastUpdatedDate));
        return convertView;
    }
}
