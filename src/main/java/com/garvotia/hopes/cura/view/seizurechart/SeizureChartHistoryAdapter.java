/*
 * Binds label and value rows, each a SimpleListViewData, into a list using recycled views and a
 * view holder. The has2Values flag, fixed at construction, decides whether a second value column
 * is shown. In two-value mode, a row whose SameValues flag is false gets the comparison color
 * behind its second value.
 */
package com.garvotia.hopes.cura.view.seizurechart;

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

public class SeizureChartHistoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<SimpleListViewData> dataList;
    private Context context;
    private boolean has2Values = false;
    /**
     * Read once in the constructor and reused for every highlighted row.
     */
    private int compareValueDifferentColor;


    public SeizureChartHistoryAdapter(Context context, ArrayList<SimpleListViewData> dataList, boolean has2Values) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        int size = 0;
        if (dataList == null) {
            size = 0;
        } else {
            size = dataList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView1;
        public TextView valueTextView2;
        public LinearLayout lltValue2Container;
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {
        View v = inView;
        ViewHolder holder;
        // A holder is created only when no view is recycled; a recycled view carries its holder in
        // its tag.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            holder = new ViewHolder();
            holder.labelTextView = (TextView) v.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) v.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) v.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) v.findViewById(R.id.lltValue2Container);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Both backgrounds are reset to white on every bind, because a recycled row could still
        // carry the highlight from an earlier row.
        holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));
        SimpleListViewData data = (SimpleListViewData) getItem(pos);

        holder.labelTextView.setText(CommonFunctions.convertToString(data.LabelText));
        holder.valueTextView1.setText(CommonFunctions.convertToString(data.ValueText));
        // Single-value mode hides the whole second-value container; two-value mode shows it and
        // colors it only on a mismatch.
        if (has2Values) {
            holder.lltValue2Container.setVisibility(View.VISIBLE);
            holder.valueTextView2.setText(CommonFunctions.convertToString(data.Value2Text));
            if (!data.SameValues) {
                holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
            }
        } else {
            holder.lltValue2Container.setVisibility(View.GONE);
        }
        return v;
    }
}
