/*
 * Fills a ListView with SimpleListViewData rows, each showing a label, a first value and an
 * optional second value for comparison. Whether the second value column appears is fixed for the
 * whole list by the has2Values flag given to the constructor. When it appears, a row whose item
 * reports its two values as different gets the comparevaluediffent colour behind the second value.
 * Rows reuse inflated views through a ViewHolder kept in the view's tag, so every bind first
 * resets both value backgrounds to white.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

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

public class KeyRisksAndCareSummaryHistoryAdapter extends BaseAdapter {
    /**
     * Kept so that getView can resolve colour resources while binding.
     */
    private Context context;
    private ArrayList<SimpleListViewData> dataList;
    private LayoutInflater layoutInflater;
    /**
     * Resolved once in the constructor, so getView does not look up the highlight colour for every
     * row.
     */
    private int compareValueDifferentColor;
    /**
     * Applies to every row alike; there is no per-row choice of one or two values.
     */
    private boolean has2Values = false;

    public KeyRisksAndCareSummaryHistoryAdapter(Context context, ArrayList<SimpleListViewData> dataList,boolean has2Values) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check is made here; positions are expected to come from the ListView, which
        // stays within getCount().
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is only inflated when the ListView has none to recycle; recycled views carry
        // their holder in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            holder = new ViewHolder();
            holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows can arrive with an earlier colour, so both values' backgrounds are
        // reset before binding.
        holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));

        SimpleListViewData item = (SimpleListViewData) getItem(position);
        holder.labelTextView.setText(CommonFunctions.convertToString(item.LabelText));
        holder.valueTextView1.setText(CommonFunctions.convertToString(item.ValueText));
        // When the list compares two records, the second column is shown and filled; otherwise its
        // container is GONE, so the first value takes the row.
        if (this.has2Values) {
            holder.lltValue2Container.setVisibility(View.VISIBLE);
            holder.valueTextView2.setText(CommonFunctions.convertToString(item.Value2Text));
            // Only the second value is highlighted, and only when SameValues is false. Because of
            // the white reset above, a recycled row cannot keep a highlight from an earlier item.
            if (!item.SameValues) {
                holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
            }
        } else {
            holder.lltValue2Container.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the four child views found at inflation, so later binds skip findViewById.
     */
    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView1;
        public TextView valueTextView2;
        public LinearLayout lltValue2Container;

    }
}
