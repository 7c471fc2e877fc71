/*
 * Shows grooming service items as list rows with a check box, name, type, duration, price and an
 * info icon. The adapter keeps the list it is given, not a copy, and a check box toggle writes the
 * new state back into that item. Both check and info events go to the fragment, which must
 * implement GroomingServiceItemListener.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class GroomingServiceItemListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GroomingServiceItem> arlItem;
    GroomingServiceItemListener mListener;
    MobiFragment mFragment;

    public GroomingServiceItemListAdapter(Context context, MobiFragment fragment, ArrayList<GroomingServiceItem> array) {
        mContext = context;
        arlItem = array;

        try {
            // Fails early with a message naming the fragment if it does not implement the
            // listener.
            mListener = (GroomingServiceItemListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement GroomingServiceItemListener");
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
        // Ids are row positions, not item keys, so they shift when the list changes.
        return i;
    }

    public class ViewHolder {
        public CheckBox chkSelect;
        public TextView txtService;
        public TextView txtServiceType;
        public TextView txtDuration;
        public TextView txtPrice;
        public ImageView imgInquiry;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // A row is inflated only when no recycled view is supplied, and its child views are cached
        // in a ViewHolder stored as the view's tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_grooming_service_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
            holder.txtService = (TextView) view.findViewById(R.id.txtService);
            holder.txtServiceType = (TextView) view.findViewById(R.id.txtServiceType);
            holder.imgInquiry = (ImageView) view.findViewById(R.id.imgInquiry);
            holder.txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            holder.txtPrice = (TextView) view.findViewById(R.id.txtPrice);

            view.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        final GroomingServiceItem myitem = arlItem.get(i);

        // The old listener is removed before setChecked. Otherwise restoring the state on a
        // recycled row would fire the previous row's listener and change that other item's checked
        // flag.
        holder.chkSelect.setOnCheckedChangeListener(null);
        holder.chkSelect.setChecked(myitem.isChecked());
        holder.txtService.setText(myitem.getServiceTypeName());
        holder.txtServiceType.setText(myitem.getServiceType());
        holder.txtDuration.setText(myitem.getDuration());
        // The price gets a dollar sign and its String.valueOf text with no further formatting.
        holder.txtPrice.setText("$" + String.valueOf(myitem.getPrice()));
        // Listeners are rebound on every bind so they capture the item at this position, not the
        // one the recycled row showed before.
        holder.imgInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onInformationClick(v, myitem);
            }
        });

        holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The item is updated before the listener runs, so the listener and later binds
                // see the new state.
                myitem.setChecked(b);
                mListener.onChecked(b, myitem);
            }
        });
        return view;
    }

    /**
     * Implemented by the hosting fragment to react to selection changes and info requests.
     */
    public interface GroomingServiceItemListener {
        void onChecked(boolean checked, GroomingServiceItem item);
        void onInformationClick(View button, GroomingServiceItem item);
    }
}
