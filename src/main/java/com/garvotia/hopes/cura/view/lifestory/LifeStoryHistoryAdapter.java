/*
 * Supplies rows for a list of SimpleListViewData, each showing a label and one value and, when
 * has2Values is set, a second value whose background is highlighted when SameValues is false.
 * getView inflates a row once and keeps its views in a ViewHolder stored as the view's tag, so
 * recycled rows are rebound without looking the views up again.
 */
package com.garvotia.hopes.cura.view.lifestory;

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

public class LifeStoryHistoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<SimpleListViewData> dataList;
    private Context context;

    private boolean has2Values = false;
    /**
     * Highlight colour read once in the constructor and reused for every differing second value.
     */
    private int compareValueDifferentColor;

    public LifeStoryHistoryAdapter(Context context, ArrayList<SimpleListViewData> list, boolean has2Values) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = list;
        this.context = context;
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;

    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows carry no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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

        // Backgrounds are reset to white first because a recycled row may still carry the
        // highlight from the item it showed before.
        holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));
        SimpleListViewData alextData = (SimpleListViewData) this.getItem(position);
        holder.labelTextView.setText(CommonFunctions.convertToString(alextData.LabelText));
        holder.valueTextView1.setText(CommonFunctions.convertToString(alextData.ValueText));

        // The second value is shown only in two-value mode and highlighted only when the item
        // marks its values as different.
        if (has2Values == true) {
            holder.lltValue2Container.setVisibility(View.VISIBLE);
            holder.valueTextView2.setText(CommonFunctions.convertToString(alextData.Value2Text));
            if(alextData.SameValues==false)
            {
                holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
            }
        } else {
            // In single-value mode the second value's container is hidden.
            holder.lltValue2Container.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView labelTextView, valueTextView1, valueTextView2;
        public LinearLayout lltValue2Container;
    }
}
