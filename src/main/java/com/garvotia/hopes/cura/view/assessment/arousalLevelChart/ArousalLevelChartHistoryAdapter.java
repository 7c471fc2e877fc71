/*
 * Feeds a ListView with history rows built from SimpleListViewData. Header rows show only a title.
 * Value rows show a label with one value, or with two values side by side when the adapter is
 * created with has2Values. In two-value mode, a second value that the data marks as different from
 * the first is painted in the comparison colour, which is read once in the constructor.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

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

public class ArousalLevelChartHistoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference as passed in. getCount treats a null list as empty.
     */
    private ArrayList<SimpleListViewData> dataList;
    private Context context;

    private int compareValueDifferentColor;
    /**
     * Fixed at construction and applies to every value row. It decides whether the second value
     * column is shown.
     */
    private boolean has2Values = false;

    public ArousalLevelChartHistoryAdapter(Context context, ArrayList<SimpleListViewData> nlist, boolean has2Values) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = nlist;

        this.context = context;

        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);

        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SimpleListViewData data = (SimpleListViewData) getItem(position);

        View view;

        // A new view and holder are made on every call and convertView is never used, so no
        // colours or visibility carry over from an earlier row. The holder is set as a tag only on
        // value rows.
        ViewHolder holder = new ViewHolder();

        if(data.isRowHeader)
        {
            view = layoutInflater.inflate(R.layout.itemlist_history_header, parent, false);
            TextView txtTitle = view.findViewById(R.id.title);
            txtTitle.setText(data.LabelText);
        }
        else
        {
            view = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            holder.labelTextView = (TextView) view.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) view.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) view.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) view.findViewById(R.id.lltValue2Container);

            // The first value is always set to white; only the second value can get the difference
            // colour.
            holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));

            holder.labelTextView.setText(CommonFunctions.convertToString(data.LabelText));
            holder.valueTextView1.setText(CommonFunctions.convertToString(data.ValueText));


            view.setTag(holder);

            if(has2Values) {
                holder.lltValue2Container.setVisibility(View.VISIBLE);
                holder.valueTextView2.setText(CommonFunctions.convertToString(data.Value2Text));

                // Rows whose SameValues is true keep the layout's default background on the second
                // value.
                if(!data.SameValues) {
                    holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
                }
            }
            else
            {
                holder.lltValue2Container.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView1;
        public TextView valueTextView2;
        public LinearLayout lltValue2Container;
    }

}
