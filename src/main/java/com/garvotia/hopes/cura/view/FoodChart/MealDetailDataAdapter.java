/*
 * Shows food chart assessment entries in a list, one row per entry, with the meal's date and time
 * in client form, its description and its portion. getView inflates a row only when no recycled
 * view is offered, and caches the row's text views in a ViewHolder stored in the view's tag.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MealDetailDataAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The list is held by reference, so changes the caller makes to it show up after the next
     * refresh.
     */
    private ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> dataList;
    private Context context;

    public MealDetailDataAdapter(Context context, ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> dataList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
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
        // Every row reports id 0, so ids cannot be used to tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the row, which the list view does itself.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.itemlist_meal_description, viewGroup, false);
            vh = new ViewHolder();
            vh.labelTextView = (TextView) view.findViewById(R.id.txt_date_assement);
            vh.valueTextView1 = (TextView) view.findViewById(R.id.txt_meal_desc);
            vh.valueTextView2 = (TextView) view.findViewById(R.id.txt_meal_portion);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        SDMFoodChart.DataContractFoodChartAssessmentDetails temp = (SDMFoodChart.DataContractFoodChartAssessmentDetails) getItem(position);

        // MealDateTime is stored in server form and converted to the client's form for display.
        // The description and portion are shown as received.
        vh.labelTextView.setText(CommonUtils.convertServerDateTimeStringToClientString(temp.MealDateTime));
        vh.valueTextView1.setText(temp.MealDescription);
        vh.valueTextView2.setText(temp.MealPortion);

        return view;
    }

    private class ViewHolder {
        public TextView labelTextView, valueTextView1, valueTextView2;
        public LinearLayout lltValue2Container;
    }
}
