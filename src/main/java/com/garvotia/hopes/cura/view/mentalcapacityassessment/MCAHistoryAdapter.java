/*
 * Renders history rows from SimpleListViewData, using a header layout for rows flagged isRowHeader
 * and a label/value layout for the rest. When has2Values is set for the whole list, a second value
 * column is shown. That column is highlighted when the row says its two values differ.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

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

public class MCAHistoryAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<SimpleListViewData> dataList;
    private int compareValueDifferentColor;
    private Context context;
    /**
     * Fixed at construction and applied to every data row.
     */
    private boolean has2Values  = false;

    public MCAHistoryAdapter(Context context, ArrayList<SimpleListViewData> dataList, boolean has2Values) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context= context;
        // The highlight colour is resolved once here, not on every row.
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is not used; rows switch between
        // two layouts depending on isRowHeader.
        SimpleListViewData item = (SimpleListViewData) getItem(position);
        View view;
        if(item.isRowHeader){
            view = layoutInflater.inflate(R.layout.itemlist_history_header, parent, false);
            TextView tv1 = (TextView)view.findViewById(R.id.title);
            tv1.setText(item.LabelText);
        }
        else{
            view = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            // The holder is local to this call and is not stored in the view's tag.
            ViewHolder holder;
             holder = new ViewHolder();
            holder.labelTextView = (TextView) view.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) view.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) view.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) view.findViewById(R.id.lltValue2Container);
            // The first value always gets a white background.
            holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.labelTextView.setText(CommonFunctions.convertToString(item.LabelText));

            holder.valueTextView1.setText(CommonFunctions.convertToString(item.ValueText));

            if(has2Values){
                holder.lltValue2Container.setVisibility(View.VISIBLE);
                holder.valueTextView2.setText(CommonFunctions.convertToString( item.Value2Text));
                // A freshly inflated view is used for each row, so only rows with SameValues false
                // get the highlight colour. Rows with equal values keep the layout's default
                // background.
                if(item.SameValues == false){
                    holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
                }
            }else{
                // GONE removes the second column's space entirely, not just its content.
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
