/*
 * Adapts a list of label and value pairs into rows for a ListView, reusing row views through a
 * holder kept in each row's tag. Optional SimpleListViewOptions can give every label a fixed
 * width.
 */
package com.garvotia.hopes.cura.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class SimpleListViewAdapter extends BaseAdapter {

    private ArrayList<SimpleListViewData> dataList;
    private LayoutInflater layoutInflater;
    private Context context;
    private SimpleListViewOptions viewOptions;

    public SimpleListViewAdapter(Context c, ArrayList<SimpleListViewData> dataList) {
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = c;
    }

    public SimpleListViewAdapter(Context c, ArrayList<SimpleListViewData> dataList, SimpleListViewOptions options) {
        this(c, dataList);
        viewOptions = options;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new row is inflated only when no recycled view is offered. A recycled view already
        // carries its holder in the tag, which saves repeating the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_simplelistview, parent, false);
            holder = new ViewHolder();
            holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
            holder.valueTextView = (TextView) convertView.findViewById(R.id.valueTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SimpleListViewData item = (SimpleListViewData) getItem(position);
        holder.labelTextView.setText(CommonFunctions.convertToString(item.LabelText));
        holder.valueTextView.setText(CommonFunctions.convertToString(item.ValueText));

        // Shrinking needs both the flag and a non-zero width. The label then gets that width
        // converted to pixels and a weight of 0, so it no longer takes a share of spare row width.
        if (viewOptions != null && viewOptions.isShrinkLabel && viewOptions.shrinkWidthInDP != 0) {
            int widthinPX = CommonUIFunctions.dPToPX(viewOptions.shrinkWidthInDP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthinPX, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 0;
            holder.labelTextView.setLayoutParams(params);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView;
    }

    /**
     * Display settings passed to the second constructor. shrinkWidthInDP is in density-independent
     * pixels and is converted with dPToPX when applied.
     */
    public static class SimpleListViewOptions {

        public boolean isShrinkLabel;
        public int shrinkWidthInDP;

        public boolean isChangeValueBackground;
        public int ChangeValueBackground;
    }
}
