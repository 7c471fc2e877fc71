/*
 * Binds a list of food chart assessment details to rows built from the itemlist_food_chart layout.
 * Each row shows meal time, description and portion in three text views. A ViewHolder kept in each
 * row's tag caches those views, so a recycled row skips the findViewById lookups.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;

import java.util.ArrayList;

public class FoodChartDataAdapter  extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> dataList;

    /**
     * The adapter keeps the caller's list object itself rather than a copy.
     */
    public FoodChartDataAdapter(Context context, ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> dataList) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public Object getItem(int i) {
        return dataList.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        FoodChartDataAdapter.ViewHolder holder;

        // A null view means there is no recycled row, so a new row is inflated and its holder is
        // built once.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.itemlist_food_chart, viewGroup, false);
            holder = new FoodChartDataAdapter.ViewHolder();
            holder.labelTextView = view.findViewById(R.id.txt_meal_time);
            holder.valueTextView1 = view.findViewById(R.id.txt_meal_desc);
            holder.valueTextView2 = view.findViewById(R.id.txt_meal_portion);
            view.setTag(holder);
        } else {
            holder = (FoodChartDataAdapter.ViewHolder) view.getTag();
        }

        SDMFoodChart.DataContractFoodChartAssessmentDetails dc = (SDMFoodChart.DataContractFoodChartAssessmentDetails) getItem(i);

        holder.labelTextView.setText(dc.MealTime);
        holder.valueTextView1.setText(dc.MealDescription);
        holder.valueTextView2.setText(dc.MealPortion);

        return view;
    }

    /**
     * Caches the time, description and portion text views of one row.
     */
    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView1;
        public TextView valueTextView2;
    }
}
