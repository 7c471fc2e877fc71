/*
 * Renders history rows of SimpleListViewData. Rows flagged isRowHeader use the header layout and
 * show only LabelText. Other rows show a label and a first value, plus a second value column when
 * the adapter was built with has2Values; that column is tinted with the comparevaluediffent color
 * when the item's SameValues is false. getView inflates a new row on every call instead of reusing
 * convertView. Its ViewHolder only holds the lookups for that one call.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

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

/**
 * Custom adapter class for list view control
 *
 */
public class ZBI12HistoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<SimpleListViewData> dataList;
    private Context context;
    private int compareValueDifferentColor;
    /**
     * Fixed for the adapter's lifetime. It decides, for every data row, whether the second value
     * column appears.
     */
    private boolean has2Values = false;
    public ZBI12HistoryAdapter(Context context, ArrayList<SimpleListViewData> data, boolean has2Values) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = data;
        this.context = context;
        // The compare color is resolved once here rather than on each getView call.
        this.compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        if (dataList == null)
            return 0;
        else
            return dataList.size();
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
    public View getView(int position, View convertView, ViewGroup arg2) {
        SimpleListViewData item = (SimpleListViewData) getItem(position);
        // Because convertView is replaced on every call, header and data rows never receive each
        // other's layout.
        ViewHolder holder = new ViewHolder();
        if (item.isRowHeader) {
            convertView = layoutInflater.inflate(R.layout.itemlist_history_header, arg2, false);
            TextView tv = (TextView) convertView.findViewById(R.id.title);
            tv.setText(item.LabelText);
        } else {
            convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, arg2, false);
            holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);

            // The first value is always painted white. The second value keeps its layout
            // background unless it differs.
            holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.labelTextView.setText(CommonFunctions.convertToString(item.LabelText));
            holder.valueTextView1.setText(CommonFunctions.convertToString(item.ValueText));

            if (has2Values) {
                holder.lltValue2Container.setVisibility(View.VISIBLE);
                holder.valueTextView2.setText(CommonFunctions.convertToString(item.Value2Text));
                // Only the second column is tinted. Equal values leave its background as the
                // layout defines it.
                if (!item.SameValues) {
                    holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
                }
            } else {
                // GONE rather than INVISIBLE, so the hidden container takes up no space in the
                // row.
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
