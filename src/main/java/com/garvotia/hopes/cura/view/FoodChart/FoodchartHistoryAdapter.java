/*
 * Binds a list of SimpleListViewData rows to list items that each show a label and a value, and
 * can show a second value. has2Values, fixed at construction, decides whether the second value is
 * shown. A row's second value is highlighted whenever its SameValues flag is false. Row views are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.garvotia.hopes.cura.view.FoodChart;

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

public class FoodchartHistoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<SimpleListViewData> dataList;
    private Context context;
    /**
     * This is set once in the constructor and applies to every row, not to single items.
     */
    private boolean has2Values=false;
    /**
     * The highlight color is read once in the constructor so getView does not look it up for every
     * row.
     */
    private int compareValueDifferentColor;

    public FoodchartHistoryAdapter(Context context, ArrayList<SimpleListViewData> dataList, boolean has2Values) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
        this.compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if (dataList == null)
            return 0;
        else
            return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, viewGroup, false);
            vh = new ViewHolder();
            vh.labelTextView = (TextView) view.findViewById(R.id.labelTextView);
            vh.valueTextView1 = (TextView) view.findViewById(R.id.valueTextView1);
            vh.valueTextView2 = (TextView) view.findViewById(R.id.valueTextView2);
            vh.lltValue2Container = (LinearLayout) view.findViewById(R.id.lltValue2Container);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Both values are reset to white before binding, because a recycled view may still carry
        // the highlight from an earlier row.
        vh.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
        vh.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));
        SimpleListViewData temp = (SimpleListViewData) getItem(position);

        vh.labelTextView.setText(CommonFunctions.convertToString(temp.LabelText));
        vh.valueTextView1.setText(CommonFunctions.convertToString(temp.ValueText));

        if (has2Values) {
            vh.lltValue2Container.setVisibility(View.VISIBLE);
            vh.valueTextView2.setText(CommonFunctions.convertToString(temp.Value2Text));
            // The highlight is applied only when the values differ; a matching row keeps the white
            // set above.
            if (!((SimpleListViewData) temp).SameValues) {
                vh.valueTextView2.setBackgroundColor(compareValueDifferentColor);
            }
        } else {
            // The second-value container is hidden with GONE, so it takes no space when only one
            // value is shown.
            vh.lltValue2Container.setVisibility(View.GONE);
        }

        return view;
    }

    private class ViewHolder {
        public TextView labelTextView, valueTextView1, valueTextView2;
        public LinearLayout lltValue2Container;
    }
}
