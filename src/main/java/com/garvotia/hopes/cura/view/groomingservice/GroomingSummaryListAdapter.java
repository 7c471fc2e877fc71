/*
 * Shows booked grooming entries as read-only list rows. Each row holds a date and time converted
 * from the server format, the service's name, type and duration, and an info icon. The icon
 * forwards the entry's nested GroomingServiceItem to the fragment, which must implement
 * GroomingSummaryListener.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class GroomingSummaryListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<GroomingSummaryItem> arlItem;
    GroomingSummaryListener mListener;
    MobiFragment mFragment;

    public GroomingSummaryListAdapter(Context context, MobiFragment fragment, ArrayList<GroomingSummaryItem> array) {
        mContext = context;
        arlItem = array;

        try {
            // Fails early with a message naming the fragment if it does not implement
            // GroomingSummaryListener.
            mListener = (GroomingSummaryListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement GroomingSummaryListener");
        }
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int i) {
        return arlItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, not entry keys.
        return i;
    }

    public class ViewHolder {
        public TextView txtDate;
        public TextView txtTime;
        public TextView txtServiceName;
        public TextView txtServiceType;
        public TextView txtDuration;
        public ImageView imgInquiry;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // A row is inflated only when no recycled view is supplied, and its child views are cached
        // in a ViewHolder stored as the view's tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_grooming_summary, null);

            final ViewHolder holder = new ViewHolder();
            holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
            holder.txtTime = (TextView) view.findViewById(R.id.txtTime);
            holder.txtServiceName = (TextView) view.findViewById(R.id.txtServiceName);
            holder.txtServiceType = (TextView) view.findViewById(R.id.txtServiceType);
            holder.txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            holder.imgInquiry = (ImageView) view.findViewById(R.id.imgInquiry);

            view.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        final GroomingSummaryItem myitem = arlItem.get(i);

        // Both the date and the time are derived from the single date value on the entry,
        // converted from server to client format by CommonUtils.
        holder.txtDate.setText(CommonUtils.convertServertoClientDateStr(myitem.getGroomingDae()));
        holder.txtTime.setText(CommonUtils.convertServertoClientTimeStr(myitem.getGroomingDae()));
        // Each entry must carry a service item, because name, type and duration are read from it
        // without a null check.
        holder.txtServiceName.setText(myitem.getServiceItem().getServiceTypeName());
        holder.txtServiceType.setText(myitem.getServiceItem().getServiceType());
        holder.txtDuration.setText(myitem.getServiceItem().getDuration());
        // The listener is rebound on each bind so it reports this row's service item, not one left
        // over from a recycled view.
        holder.imgInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onInformationClick(v, myitem.getServiceItem());
            }
        });

        return view;
    }

    public interface GroomingSummaryListener {
        void onInformationClick(View button, GroomingServiceItem item);
    }
}
