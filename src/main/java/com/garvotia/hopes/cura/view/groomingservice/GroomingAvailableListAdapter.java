/*
 * Backs a list of available grooming times, one row per item, showing the converted time and a
 * mark. The owning fragment must implement GroomingAvailableTimeListener, and the constructor
 * throws ClassCastException otherwise. Tapping a row's time or its mark shows the mark at once and
 * reports the item to that listener.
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

public class GroomingAvailableListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GroomingAvailableItem> arlItem;
	MobiFragment mFragment;
	GroomingAvailableTimeListener mListener;

	public GroomingAvailableListAdapter(Context mContext, MobiFragment Fragment, ArrayList<GroomingAvailableItem> arlItem) {
		this.mContext = mContext;
		this.arlItem = arlItem;
		try {
			mListener = (GroomingAvailableTimeListener) Fragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(Fragment.toString() + " must implement GroomingAvailableTimeListener");
		}
	}
	
	/**
	 * Replaces the backing list reference without copying it, then redraws the visible rows.
	 */
	public void change(ArrayList<GroomingAvailableItem> arlItem) {
		this.arlItem = arlItem;
		notifyDataSetChanged();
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
		// Recycled rows keep their ViewHolder in the tag, so view lookups happen only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_grooming_available, null);
			ViewHolder newHolder = new ViewHolder();
			newHolder.imgMark = (ImageView) convertView.findViewById(R.id.imgMark);
			newHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(newHolder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final GroomingAvailableItem item = arlItem.get(position);

		// Mark visibility is reset from the item on every bind, because a recycled row may still
		// show another item's state.
		if(item.isSelected()) {
			holder.imgMark.setVisibility(View.VISIBLE);
		} else {
			holder.imgMark.setVisibility(View.GONE);
		}
		holder.txtTime.setText(CommonUtils.convertServertoClientTimeStr(item.getAvailableTime()));
		
		// Listeners are rebound on every bind so that a recycled row reports its current item.
		// Showing the mark here does not set the item's flag, so the next bind hides the mark
		// again unless the listener marks the item selected.
		holder.txtTime.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.imgMark.setVisibility(View.VISIBLE);
						mListener.onAvailableTimeChecked(item);
					}
				});
		
		holder.imgMark.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.imgMark.setVisibility(View.VISIBLE);
						mListener.onAvailableTimeChecked(item);
					}
				});
		return convertView;
	}

	public class ViewHolder {
		public ImageView imgMark;
		public TextView txtTime;
	}
	
	public interface GroomingAvailableTimeListener {
		public void onAvailableTimeChecked(GroomingAvailableItem item);
    }

}
