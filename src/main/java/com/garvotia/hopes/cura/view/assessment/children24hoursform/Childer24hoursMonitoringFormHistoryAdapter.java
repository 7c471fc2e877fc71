/*
 * Turns a flat list of SimpleListViewData into rows for a side-by-side history comparison. Header
 * rows show only a label. Other rows show a label and a first value, plus a second value when the
 * adapter is built for two values, tinted where the two differ. The fragment builds a new adapter
 * with a new list on every date change rather than updating this one.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class Childer24hoursMonitoringFormHistoryAdapter extends BaseAdapter {

    private ArrayList<SimpleListViewData> dataList;
    private LayoutInflater layoutInflater;
    private Context context;
    private int compareValueDifferentColor;
    /**
     * When false, every data row hides the second-value column, whatever Value2Text holds.
     */
    private boolean has2Values = false;


    public Childer24hoursMonitoringFormHistoryAdapter(Context context, ArrayList<SimpleListViewData> data1, boolean has2Values) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = data1;
        this.context = context;
        // Resolved once here so each row can reuse the comparison tint without looking up the
        // resource again.
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return (dataList == null ? 0 : dataList.size());
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleListViewData data = (SimpleListViewData) getItem(position);

        ViewHolder holder = new ViewHolder();
        // A fresh row is inflated on every call and convertView is not reused, so a recycled
        // header view is never shown as a data row or the reverse.
        if (data.isRowHeader) {
            convertView = layoutInflater.inflate(R.layout.itemlist_history_header, parent, false);
            TextView labelTextView = (TextView) convertView.findViewById(androidx.media.R.id.title);
            labelTextView.setText(data.LabelText);
        } else {
            convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);

            // Only the first value gets an explicit white background; the second keeps its layout
            // default unless the values differ.
            holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));

            holder.labelTextView.setText(CommonFunctions.convertToString(data.LabelText));
            holder.valueTextView1.setText(CommonFunctions.convertToString(data.ValueText));
            convertView.setTag(holder);
            if (has2Values) {
                holder.lltValue2Container.setVisibility(View.VISIBLE);
                holder.valueTextView2.setText(CommonFunctions.convertToString(data.Value2Text));
                // SameValues is taken as given from the data item; this adapter does no comparison
                // of its own.
                if (!data.SameValues) {
                    holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
                }
            } else {
                holder.lltValue2Container.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView1;
        public TextView valueTextView2;
        public LinearLayout lltValue2Container;
    }

}
