/*
 * Binds a list of swallowing assessment records to list rows, each showing the assessment date
 * converted for display and the level of risk. Rows are recycled through convertView, and a holder
 * stored in each row's tag keeps its two text views, so findViewById runs only when a row is first
 * inflated.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SwallowingAssessmentListAdapter extends BaseAdapter {


    public ArrayList<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> arrData;
    Context mContext;
    public LayoutInflater mInflater;

    /**
     * The caller's list is kept by reference, so sorting it before building the adapter fixes the
     * row order.
     */
    public SwallowingAssessmentListAdapter(Context context, ArrayList<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> results) {
        mContext = context;
        arrData = results;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return arrData.size();

    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than identifying a
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered, and its holder is attached
        // to it as the tag.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.itemlist_swallowinglist, parent, false);

            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) rowView.findViewById(R.id.txtDate);
            holder.txtLevelOfRisk = (TextView) rowView.findViewById(R.id.txtLevelOfRisk);

            rowView.setTag(holder);
        }

        // Fresh and recycled rows both get their holder back from the tag here.
        holder = (ViewHolder) rowView.getTag();

        SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils obj = arrData.get(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(obj.DateOfAssessment));
        holder.txtLevelOfRisk.setText(obj.LevelOfRisk);

        return rowView;
    }

    public class ViewHolder {
        TextView txtAssessmentDate, txtLevelOfRisk;
    }
}
