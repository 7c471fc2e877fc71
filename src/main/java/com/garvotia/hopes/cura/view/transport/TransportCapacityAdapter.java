/*
 * Binds a list of TransportCapacity records to rows inflated from item_list_transportcapacity,
 * reusing rows through a ViewHolder kept in each view's tag. Only the first row shows the header
 * group. Each row shows the vehicle name and number plus a capacity text in which the available
 * figure is coloured red through HTML.
 */
package com.garvotia.hopes.cura.view.transport;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class TransportCapacityAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference as passed in, not copied; it must be non-null because getCount calls
     * size() on it.
     */
    ArrayList<TransportCapacity> items;

    public TransportCapacityAdapter(Context context, ArrayList<TransportCapacity> items) {
        this.mContext = context;
        this.items = items;
    }

    public class ViewHolder {
        public TextView txtCapacity;
        public ViewGroup lltHeader;
        public TextView txtTransportName;
        public TextView txtTransportNumber;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row id is simply the position, so ids do not stay with an item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TransportCapacity item = items.get(position);

        if (item != null) {
            // Child views are looked up only when a row is first inflated; recycled rows bring
            // their ViewHolder along in the tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_list_transportcapacity, null);
                ViewHolder holder = new ViewHolder();
                holder.txtTransportName = ((TextView)convertView.findViewById(R.id.txtTransportName));
                holder.txtTransportNumber = ((TextView)convertView.findViewById(R.id.txtTransportNumber));
                holder.txtCapacity =((TextView)convertView.findViewById(R.id.txtCapacity));
                holder.lltHeader = ((ViewGroup)convertView.findViewById(R.id.lltHeader));
                convertView.setTag(holder);
            }

            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // Visibility is set in both branches because a recycled row that used to be row 0
            // would otherwise keep showing the header.
            if (position==0)
                holder.lltHeader.setVisibility(View.VISIBLE);
            else
                holder.lltHeader.setVisibility(View.GONE);

            holder.txtTransportName.setText(item.vehicleName);
            holder.txtTransportNumber.setText(item.vehicleNumber);

            // For total 10 and available 4 this builds " (10-<font color='red'>4</font>)", shown
            // as " (10-4)" with the 4 in red; a null field appears as the text null.
            String capacity = " " + "(" + item.totalCapacity + "-" + "<font color='red'>" + item.availableCapacity + "</font>)";
            Spanned sp = Html.fromHtml(capacity);

            holder.txtCapacity.setText(sp);
        }
        // If the item is null, the convertView that was passed in is returned without being bound.
        return convertView;

    }
}
