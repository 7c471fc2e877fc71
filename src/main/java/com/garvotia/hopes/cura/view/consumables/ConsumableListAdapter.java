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

/**
 * Row adapter for the consumables list, using item_list_consumable rows.
 */
public class ConsumableListAdapter extends BaseAdapter {
    private static final String TAG = "ConsumableListAdapter";

    private Context mContext = null;
    ArrayList<KeyValueObject> listObjects;
    Calendar selectedUtilisedDateTime=Calendar.getInstance();

    public ConsumableListAdapter(Context mContext, ArrayList<KeyValueObject> listObjects) {
        this.mContext = mContext;
        this.listObjects = listObjects;
    }

    @Override
    public int getCount() {
        return 6;
    }
    @Override
    public Object getItem(int position) {
        // Reads listObjects directly, so position must be below its size.
        return listObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated once and its views are cached in the tag. Recycled rows keep their old
        // text, so every branch must set all four fields.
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
        //this is for dummy data
        if(position==0)
        {
            holder.txtPosted.setText("Updated By : Alex");
            holder.txtHeader.setText("Adult Male Diapers Size M");
            Calendar theCalendar=Calendar.getInstance();
            // Position n shows today minus (6 − n) days. For example, position 0 shows six days
            // ago and position 5 shows yesterday.
            theCalendar.add(Calendar.DAY_OF_MONTH, -6);
            holder.txtDateUtilized.setText("Last Issued : "+ CommonUtils.getFormattedDate(theCalendar, 5));
            holder.txtQty.setText("2");
        }
        else if(position==1)
        {
            holder.txtPosted.setText("Updated By : Alex");
            holder.txtHeader.setText("Change Catheter");
            Calendar theCalendar=Calendar.getInstance();
            theCalendar.add(Calendar.DAY_OF_MONTH, -5);
            holder.txtDateUtilized.setText("Last Issued : "+ CommonUtils.getFormattedDate(theCalendar, 5));
            holder.txtQty.setText("1");
        }
        else if(position==2)
        {
            holder.txtPosted.setText("Updated By : Alex");
            holder.txtHeader.setText("Physio Therapy");
            Calendar theCalendar=Calendar.getInstance();
            theCalendar.add(Calendar.DAY_OF_MONTH, -4);
            holder.txtDateUtilized.setText("Last Issued : "+ CommonUtils.getFormattedDate(theCalendar, 5));
            holder.txtQty.setText("1");
        }
        else if(position==3)
        {
            holder.txtPosted.setText("Updated By : Alex");
            holder.txtHeader.setText("Respite Care");
            Calendar theCalendar=Calendar.getInstance();
            theCalendar.add(Calendar.DAY_OF_MONTH, -3);
            holder.txtDateUtilized.setText("Last Issued : "+CommonUtils.getFormattedDate(theCalendar, 5));
            holder.txtQty.setText("2");
        }
        else if(position==4)
        {
            holder.txtPosted.setText("Updated By : Alex");
            holder.txtHeader.setText("Vitamin B Injection");
            Calendar theCalendar=Calendar.getInstance();
            theCalendar.add(Calendar.DAY_OF_MONTH,-2);
            holder.txtDateUtilized.setText("Last Issued : "+ CommonUtils.getFormattedDate(theCalendar, 5));
            holder.txtQty.setText("1");
        }
        else if(position==5)
        {
            holder.txtPosted.setText("Updated By : Alex");
            holder.txtHeader.setText("Wound Dressing");
            Calendar theCalendar=Calendar.getInstance();
            theCalendar.add(Calendar.DAY_OF_MONTH,-1);
            holder.txtDateUtilized.setText("Last Issued : "+ CommonUtils.getFormattedDate(theCalendar, 5));
            holder.txtQty.setText("1");
        }
        /*end dummy data*/
        return convertView;
    }

    /**
     * Holds the four TextViews of one row, so getView skips findViewById on recycled rows.
     */
    public class ViewHolder{
        public TextView txtPosted;
        public TextView txtHeader;
        public TextView txtDateUtilized;
        public TextView txtQty;
    }
}
