/*
 * Renders a flat list of SimpleListViewData rows for a history view, where each row is either a
 * header that shows only its label or a label/value row. When has2Values is set, the value row
 * also shows a second value column, and that column gets a highlight colour if the row's
 * SameValues flag is false. getView inflates a fresh row layout on every call and ignores
 * convertView, so no colour or visibility from an earlier row can carry over.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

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

public class CommonHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<SimpleListViewData> dataList;

    private boolean has2Values=false;
    /**
     * Resolved once in the constructor so getView does not look up the resource for each row.
     */
    private int compareValueDifferentColor;
    public  CommonHistoryAdapter(Context appContext, ArrayList<SimpleListViewData> datalist, boolean has2Values) {
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList=datalist;
        context=appContext;
        compareValueDifferentColor=appContext.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than throwing.
        if(dataList==null) return 0;
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing may rely on item ids to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleListViewData rowData=(SimpleListViewData)getItem(position);

        CommonHistoryAdapter.ViewHolder holder=new CommonHistoryAdapter.ViewHolder();
        // Header rows use their own layout and set only the title, so their value fields and
        // has2Values are not used.
        if(rowData.isRowHeader){
            convertView = layoutInflater.inflate(R.layout.itemlist_history_header, parent, false);

            TextView rowTitle=(TextView)convertView.findViewById(R.id.title);
            rowTitle.setText(rowData.LabelText);
        }
        else{
            convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            holder.labelTextView=(TextView) convertView.findViewById(R.id.labelTextView);
            holder.valueTextView1=(TextView) convertView.findViewById(R.id.valueTextView1);
            holder.valueTextView2=(TextView) convertView.findViewById(R.id.valueTextView2);
            holder.lltValue2Container=(LinearLayout) convertView.findViewById(R.id.lltValue2Container);
            // Value 1 is always painted white, while value 2 keeps the layout's own background
            // unless it is highlighted below.
            holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.labelTextView.setText(CommonFunctions.convertToString(rowData.LabelText));
            holder.valueTextView1.setText(CommonFunctions.convertToString(rowData.ValueText));
            if(has2Values){
                holder.lltValue2Container.setVisibility(View.VISIBLE);
                holder.valueTextView2.setText((CommonFunctions.convertToString(rowData.Value2Text)));
                // The highlight only applies in two-value mode, so a single-column list never
                // shows the compare colour.
                if(!rowData.SameValues){
                    holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
                }
            }
            else{
                // GONE rather than INVISIBLE, so the label and first value take up the space the
                // second column would have used.
                holder.lltValue2Container.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder{
        public TextView labelTextView;
        public TextView valueTextView1;
        public TextView valueTextView2;
        public LinearLayout lltValue2Container;
    }
}
