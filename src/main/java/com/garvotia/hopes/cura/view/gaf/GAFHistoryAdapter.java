/*
 * Renders comparison rows for a list view. Each SimpleListViewData item becomes a row with a label
 * and a first value. When the adapter was built with has2Values, the row also shows a second
 * value, whose background is tinted when the item's SameValues flag is false. Rows are inflated
 * once and then recycled through a ViewHolder stored as the view's tag, and getView binds the
 * holder's children to the item at the requested position.
 */
package com.garvotia.hopes.cura.view.gaf;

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

public class GAFHistoryAdapter extends BaseAdapter {
    private ArrayList<SimpleListViewData> dataList;
    private LayoutInflater layoutInflater;
    /**
     * Fixed at construction; decides for every row whether the second-value container is shown or
     * hidden.
     */
    private boolean has2Values = false;
    private Context context;
    /**
     * Resolved once in the constructor so getView can tint differing second values without a
     * resource lookup per row.
     */
    private int compareValueDifferentColor;

    public GAFHistoryAdapter(Context context, ArrayList<SimpleListViewData> dataList, boolean has2Values) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
        compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
        this.has2Values = has2Values;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; ids are not derived from the data.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
            // bindUI stores a new ViewHolder as the view's tag, which is read back just below for
            // both new and recycled rows.
            bindUI(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder = (ViewHolder) convertView.getTag();
        // Both value backgrounds are reset to white on every bind because recycled rows keep
        // whatever tint a previous item set; without this a row whose values match could still
        // show the highlight.
        holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));

        SimpleListViewData dataRow = null;
        dataRow = (SimpleListViewData) getItem(position);

        holder.labelTextView.setText(CommonFunctions.convertToString(dataRow.LabelText));
        holder.valueTextView1.setText(CommonFunctions.convertToString(dataRow.ValueText));
        if (has2Values) {
            holder.lltValue2Container.setVisibility(View.VISIBLE);
            holder.valueTextView2.setText(CommonFunctions.convertToString(dataRow.Value2Text));
            // Only the second value is highlighted, and only when the item is marked as differing.
            if (!dataRow.SameValues) {
                holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
            }
        } else {
            // Single-value mode hides the whole second-value container, so its text and tint are
            // left untouched.
            holder.lltValue2Container.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void bindUI(View convertView) {
        ViewHolder holder = null;
        holder = new ViewHolder();
        holder.labelTextView = convertView.findViewById(R.id.labelTextView);
        holder.valueTextView1 = convertView.findViewById(R.id.valueTextView1);
        holder.valueTextView2 = convertView.findViewById(R.id.valueTextView2);
        holder.lltValue2Container = convertView.findViewById(R.id.lltValue2Container);
        convertView.setTag(holder);
    }

    /**
     * Caches the row's child views; created by bindUI and attached to the row as its tag.
     */
    private class ViewHolder {
        public TextView labelTextView;
        public TextView valueTextView1, valueTextView2;
        public LinearLayout lltValue2Container;

    }
}
