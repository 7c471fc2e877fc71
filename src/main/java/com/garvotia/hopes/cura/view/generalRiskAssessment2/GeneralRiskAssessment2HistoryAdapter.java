/*
 * Shows a history as a list of section-header rows and label/value rows, with an optional second
 * value column for comparing two records. Each call to getView inflates a new view, choosing the
 * header layout or the data layout from the row's isRowHeader flag. When the second column is on,
 * a second value that differs from the first is highlighted with the comparison colour.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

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

public class GeneralRiskAssessment2HistoryAdapter extends BaseAdapter {
    private ArrayList<SimpleListViewData> dataList;

    private LayoutInflater layoutInflater;

    private Context context;
    /**
     * Resolved once in the constructor, so getView does not have to look the colour up for every
     * row.
     */
    private int compareValueDifferentColor;



    /**
     * Fixed for the adapter's whole life, so every data row either shows the second value column
     * or hides it.
     */
    private boolean has2Values =  false;
    public GeneralRiskAssessment2HistoryAdapter(Context context, ArrayList<SimpleListViewData> dataList, boolean has2Values) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        if(dataList==null) return 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        SimpleListViewData data = (SimpleListViewData) getItem(position);
        // A new view is inflated for every row and the recycled view is ignored. Header rows and
        // data rows can therefore share one list, and no background colour carries over from a
        // previous row.
        ViewHolder holder=new ViewHolder();
        if(data.isRowHeader){
                convertView = layoutInflater.inflate(R.layout.itemlist_history_header, parent, false);
                TextView txtHeaderDesc = (TextView) convertView.findViewById(androidx.media.R.id.title);
                txtHeaderDesc.setText(data.LabelText);
        }else{
            convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);

            holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
            holder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
            holder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
            holder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);
            // The first value's background is always set to white. Only the second value can get
            // the highlight.
            holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));

            holder.labelTextView.setText(CommonFunctions.convertToString(data.LabelText));
            holder.valueTextView1.setText(CommonFunctions.convertToString(data.ValueText));



            convertView.setTag(holder);

            // With two values, the second column is shown and highlighted only when SameValues is
            // false. With one value, the container is set to GONE, so it takes no space.
            if(has2Values) {
                holder.lltValue2Container.setVisibility(View.VISIBLE);
                holder.valueTextView2.setText(CommonFunctions.convertToString(data.Value2Text));
                if(!data.SameValues) {
                    holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
                }
            }else{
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
