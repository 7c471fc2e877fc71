/*
 * Fills a ListView with one row per receive-balance entry, showing medication, dosage, frequency,
 * start and end dates and review details. Rows are recycled: a ViewHolder kept in each row's tag
 * holds its TextViews, so the view lookups run only when a row is first inflated. The adapter
 * keeps the list it was given rather than a copy, so the fragment's list and the rows index the
 * same entries.
 */
package com.garvotia.hopes.cura.view.medication.receivebalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class EntryListAdapter  extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * May be null; getCount then reports 0, so the list shows no rows and getItem is never asked
     * for a position.
     */
    ArrayList<SDMMedicationReceiveBalance.DataList> dataList;

    public EntryListAdapter(Context context, ArrayList<SDMMedicationReceiveBalance.DataList> listData) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = listData;
    }

    @Override
    public int getCount() {
        if(dataList==null)
            return 0;
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the fragment's click handler works from position, so nothing
        // relies on ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the list's layout params and
            // leaves the ListView to attach it.
            convertView = layoutInflater.inflate(R.layout.itemlist_receive_balance_entry, parent, false);

            holder = new ViewHolder();
            holder.medicationName = (TextView) convertView.findViewById(R.id.medicationName);
            holder.dosage = (TextView) convertView.findViewById(R.id.dosage);
            holder.frequency = (TextView) convertView.findViewById(R.id.frequency);
            holder.startDate = (TextView) convertView.findViewById(R.id.startDate);
            holder.endDate = (TextView) convertView.findViewById(R.id.endDate);
            holder.reviewBy = (TextView) convertView.findViewById(R.id.reviewBy);
            holder.reviewDate = (TextView) convertView.findViewById(R.id.reviewDate);
            // Storing the holder in the tag lets a recycled row skip the seven findViewById calls
            // and take the else branch instead.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMMedicationReceiveBalance.DataList data = (SDMMedicationReceiveBalance.DataList) getItem(position);

        holder.medicationName.setText(CommonUtils.convertString(data.MedicationName));
        holder.dosage.setText(CommonUtils.convertString(data.Dosage));
        holder.frequency.setText(CommonUtils.convertString(data.Frequency));

        // Start and end dates are reformatted from the server date-time string for display, while
        // the other fields only pass through convertString.
        holder.startDate.setText(CommonUtils.convertServerDateTimeStringToClientString(data.StartDate));
        holder.endDate.setText(CommonUtils.convertServerDateTimeStringToClientString(data.EndDate));
        holder.reviewBy.setText(CommonUtils.convertString(data.ReviewedBy));
        holder.reviewDate.setText(CommonUtils.convertString(data.ReviewedDate));

        return convertView;
    }

    private class ViewHolder {

        public TextView medicationName;
        public TextView dosage;
        public TextView frequency;
        public TextView startDate;
        public TextView endDate;
        public TextView reviewBy;
        public TextView reviewDate;
    }
}
