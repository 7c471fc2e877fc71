/*
 * Backs the confirmation list of grooming services, one row per item. Every row except the last
 * shows a 1-based number, the service name, type and duration, and an inquiry icon. The last row
 * keeps only the service type and price. Taps on the inquiry icon go, with the tapped view and
 * item, to the owning fragment, which must implement GroomingConfirmationItemListener.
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

import java.util.ArrayList;

public class GroomingConfirmationItemListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GroomingServiceItem> arlItem;
	MobiFragment mFragment;
	GroomingConfirmationItemListener mListener;

	public GroomingConfirmationItemListAdapter(Context mContext, MobiFragment Fragment, ArrayList<GroomingServiceItem> arlItem) {
		this.mContext = mContext;
		this.arlItem = arlItem;
		try {
			// The cast throws a ClassCastException naming the fragment if the fragment does not
			// implement the listener interface.
			mListener = (GroomingConfirmationItemListener) Fragment; 
		} catch (ClassCastException e) {
			throw new ClassCastException(Fragment.toString() + " must implement GroomingConfirmationItemListener");
		}
	}

	@Override
	public int getCount() {
		return arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_grooming_confirmation_item, null);
			ViewHolder newHolder = new ViewHolder();
			newHolder.txtNo = (TextView) convertView.findViewById(R.id.txtNo);
			newHolder.txtService = (TextView) convertView.findViewById(R.id.txtService);
			newHolder.txtServiceType = (TextView) convertView.findViewById(R.id.txtServiceType);
			newHolder.imgInquiry = (ImageView) convertView.findViewById(R.id.imgInquiry);
			newHolder.txtDuration = (TextView) convertView.findViewById(R.id.txtDuration);
			newHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
			convertView.setTag(newHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		final GroomingServiceItem item = arlItem.get(position);
		
		// Example: with 3 items, positions 0 and 1 show the numbers 1 and 2, and position 2 takes
		// the else branch.
		if(position < arlItem.size() -1 ) {
			holder.txtNo.setText(String.valueOf(position+1));
			holder.txtService.setText(item.getServiceTypeName());
			holder.txtServiceType.setText(item.getServiceType());
			holder.txtDuration.setText(item.getDuration());
			// The icon is made visible again because a recycled view may come from the last row,
			// which hid it.
			holder.imgInquiry.setVisibility(View.VISIBLE);
			holder.imgInquiry.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.onInformationClick(v, item);
						}
					});
		} else {
			// INVISIBLE, unlike GONE, keeps the icon's layout space. The texts are cleared so that
			// values from a recycled numbered row do not remain.
			holder.imgInquiry.setVisibility(View.INVISIBLE);
			holder.txtNo.setText("");
			holder.txtService.setText("");
			holder.txtDuration.setText("");
		}
		
		holder.txtServiceType.setText(item.getServiceType());
		// The price is shown as "$" followed by String.valueOf of the price, with no further
		// formatting.
		holder.txtPrice.setText("$" + String.valueOf(item.getPrice()));
		
		// The icon is rebound on every row, including the last, so a click on a recycled view
		// always reports this row's item.
		holder.imgInquiry.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onInformationClick(v, item);
					}
				});
		return convertView;
	}
	
	public interface GroomingConfirmationItemListener {
		public void onInformationClick(View v, GroomingServiceItem item);
    }

	public class ViewHolder {
		public TextView txtNo;
		public TextView txtService;
		public TextView txtServiceType;
		public ImageView imgInquiry;
		public TextView txtDuration;
		public TextView txtPrice;
	}
}
