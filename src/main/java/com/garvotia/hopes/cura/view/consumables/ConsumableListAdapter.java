/*
 * Turns each KeyValueObject in the given list into one row of item_list_consumable, reading the
 * UpdatedBy, ServiceName, DateUtilized and Quantity entries of its key-value map. Rows are
 * recycled through a ViewHolder stored in the view tag, and each item id is simply the row
 * position.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ConsumableListAdapter extends BaseAdapter {
    private static final String TAG = "ConsumableListAdapter";

    private Context mContext = null;
    ArrayList<KeyValueObject> listObjects;
    Calendar selectedUtilisedDateTime=Calendar.getInstance();

    /**
     * The list reference is stored, not copied, and must be non-null because getCount reads its
     * size directly.
     */
    public ConsumableListAdapter(Context mContext, ArrayList<KeyValueObject> listObjects) {
        this.mContext = mContext;
        this.listObjects = listObjects;
    }

    @Override
    public int getCount() {
        return listObjects.size();
    }
    @Override
    public Object getItem(int position) {
        return listObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its four text views are looked up once; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_consumable, null);

            holder	= new ViewHolder();
            holder.txtPosted = (TextView)convertView.findViewById(R.id.txtPosted);
            holder.txtHeader = (TextView)convertView.findViewById(R.id.txtHeader);

            holder.txtDateUtilized = (TextView)convertView.findViewById(R.id.txtDateUtilized);
            holder.txtQty = (TextView)convertView.findViewById(R.id.txtQty);
            convertView.setTag(holder);
        }
        else{

            holder = (ViewHolder) convertView.getTag();
        }
        // One issued consumable of GetPatientConsumablesRecord per row.
        HashMap<String, String> mapKeyValue = listObjects.get(position).getMapKeyValue();
        // Each field is read by key and passed through CommonUtils; the date is converted from
        // server to client format before being labelled.
        holder.txtPosted.setText("Updated By : " + CommonUtils.convertString(mapKeyValue.get("UpdatedBy")));
        holder.txtHeader.setText(CommonUtils.convertString(mapKeyValue.get("ServiceName")));
        holder.txtDateUtilized.setText("Last Issued : " + CommonUtils.convertServertoClientDateTimeStr(mapKeyValue.get("DateUtilized")));
        holder.txtQty.setText(CommonUtils.convertString(mapKeyValue.get("Quantity")));
        return convertView;
    }

    /**
     * Caches the four text views of one row, so findViewById runs only when a row is inflated.
     */
    public class ViewHolder{
        public TextView txtPosted;
        public TextView txtHeader;
        public TextView txtDateUtilized;
        public TextView txtQty;
    }
}
