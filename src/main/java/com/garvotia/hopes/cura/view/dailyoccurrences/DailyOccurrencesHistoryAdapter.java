/*
 * Renders comparison rows into a list, each row being a label with one or two values. getView
 * inflates the row layout only when no recycled view is supplied and caches its views in a
 * ViewHolder stored as the row's tag. It then fills the label and the first value. Depending on
 * the has2Values flag fixed at construction, it either shows the second-value container with its
 * text or hides it. The isHTML flag decides whether values pass through Html.fromHtml or are set
 * as plain text.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class DailyOccurrencesHistoryAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows, so the list view never asks getItem for a
     * position.
     */
    private ArrayList<SimpleListViewData> dataList;
    private boolean has2Values=false;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Resolved once in each constructor so getView does not look the colour up for every row.
     */
    private int compareValueDifferentColor;

    boolean isHTML=false;

    /**
     * Leaves isHTML false, so values are always shown as plain text.
     */
    public DailyOccurrencesHistoryAdapter(Context context,ArrayList<SimpleListViewData> listData,  boolean has2Values) {
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = listData;
        this.context = context;
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }
    public DailyOccurrencesHistoryAdapter(Context context,ArrayList<SimpleListViewData> listData,  boolean has2Values, boolean isHTML) {
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = listData;
        this.context = context;
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
        this.isHTML = isHTML;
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
    public long getItemId(int arg0) {
        // Every row reports the same id, 0.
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
        // Both backgrounds go back to white on every bind because a recycled row may still carry
        // the highlight colour set further down for a different item.
        holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));
        SimpleListViewData parseData = (SimpleListViewData) getItem(position);

        // Unlike the values, the label goes through CommonFunctions.convertToString rather than
        // being set directly.
        holder.labelTextView.setText(CommonFunctions.convertToString(parseData.LabelText));
        // A blank or whitespace-only value clears the text.
        if(!Strings.isEmptyOrWhitespace(parseData.ValueText)) {

            if(isHTML) {
                holder.valueTextView1.setText(Html.fromHtml(parseData.ValueText));
            }
            else {
                holder.valueTextView1.setText(parseData.ValueText);
            }
        }
        else {
            holder.valueTextView1.setText("");
        }

        // The flag applies to the whole list, not per row: with has2Values false the container is
        // gone even for rows whose Value2Text is filled.
        if(has2Values) {
            holder.lltValue2Container.setVisibility(View.VISIBLE);
            if(!Strings.isEmptyOrWhitespace(parseData.Value2Text)) {
                if(isHTML) {
                    holder.valueTextView2.setText(Html.fromHtml(parseData.Value2Text));
                }
                else {
                    holder.valueTextView2.setText(parseData.Value2Text);
                }
            }
            else {
                holder.valueTextView2.setText("");
            }

            // Only the second column is highlighted when the values differ; when SameValues is
            // true it keeps the white set at the start of this method.
            if(!parseData.SameValues) {
                holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
            }
        }
        else {
            holder.lltValue2Container.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Holds the row's views looked up once at inflation; kept as the row's tag so a reused row
     * skips findViewById.
     */
    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView1;
        public TextView valueTextView2;
        public LinearLayout lltValue2Container;


    }




}
