/*
 * Shows assessment history as label and value rows, with an optional second value column for
 * comparing two records. Items flagged as row headers get a header layout that shows only their
 * label; all other items get a data row. When the adapter is built for two values, the second
 * column is shown and tinted with the compare colour wherever the item's SameValues flag is false.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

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

public class SuicideHistoryAdapter extends BaseAdapter {
    private android.view.LayoutInflater layoutInflater;
    private class ViewHolder {
        public TextView labelTextView, valueTextView1, valueTextView2;
        public LinearLayout lltValue2Container;
    }
    private ArrayList<SimpleListViewData> dataList;
    private Context context;
    /**
     * Set once at construction. It decides, for every data row, whether the second column is shown
     * or removed.
     */
    private boolean has2Values = false;

    private int compareValueDifferentColor;
    public SuicideHistoryAdapter(Context context, ArrayList<SimpleListViewData> list, boolean has2Values) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = list;
        this.context = context;
        // Resolved once here instead of per row, since every differing row uses this same colour.
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return (SimpleListViewData) dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is ignored and a new row is inflated on every call, so a header row is never
        // reused as a data row or the other way round.
        View returnView = null;
        SimpleListViewData selectedItem =(SimpleListViewData) getItem(position);
        holder = new ViewHolder();
        if(selectedItem.isRowHeader){
            returnView = layoutInflater.inflate(R.layout.itemlist_history_header, parent, false);
            TextView txtValue = (TextView) returnView.findViewById(androidx.media.R.id.title);
            txtValue.setText(selectedItem.LabelText);
        }else{
            returnView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            holder.labelTextView = (TextView) returnView.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) returnView.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) returnView.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) returnView.findViewById(R.id.lltValue2Container);

            // Sets the first value's background to white on each data row.
            holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));

            holder.labelTextView.setText(CommonFunctions.convertToString(selectedItem.LabelText));
            holder.valueTextView1.setText(CommonFunctions.convertToString(selectedItem.ValueText));
            returnView.setTag(holder);
            if (has2Values) {
                holder.lltValue2Container.setVisibility(View.VISIBLE);
                holder.valueTextView2.setText(CommonFunctions.convertToString(selectedItem.Value2Text));

                // Only a difference is highlighted; when the values match, the second column keeps
                // its default background.
                if(!selectedItem.SameValues){
                    holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
                }
            }else{
                // GONE, rather than INVISIBLE, also frees the space the second column would take
                // in the row.
                holder.lltValue2Container.setVisibility(View.GONE);
            }
        }
        return returnView;
    }

}
