/*
 * Binds a list of CalendarShowAvaiableGridItem records to rows built from
 * item_list_shower_available_time. Each row shows the start and end times, converted with
 * CommonUtils.convertServertoClientTimeStr, along with the room name, equipment, capacity and
 * floor name. A ViewHolder stored in the row's tag caches the six TextView lookups, so a recycled
 * row skips findViewById.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class CalendarShowerAvailiablityListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list reference is stored as is, not copied, so later changes to that list show
	 * up here once the adapter is notified.
	 */
	private ArrayList<CalendarShowAvaiableGridItem> arlItem;
	MobiFragment mFragment;
	
	public CalendarShowerAvailiablityListAdapter(Context context, MobiFragment theFragment, ArrayList<CalendarShowAvaiableGridItem>_arlItem) {
		mContext = context;
		arlItem = _arlItem;		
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
		// The id is just the position, so an id follows the position rather than a particular item
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view, and its holder is attached
		// with setTag; a recycled view already carries its holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_shower_available_time, null);			
			viewHolder = new ViewHolder();
			
			viewHolder.txtStartTime = (TextView) convertView.findViewById(R.id.txtStartTime);
			viewHolder.txtEndTime = (TextView) convertView.findViewById(R.id.txtEndTime);	
			viewHolder.txtShowerRoomName = (TextView) convertView.findViewById(R.id.txtShowerRoomName);
			viewHolder.txtProperty = (TextView) convertView.findViewById(R.id.txtProperty);			
			viewHolder.txtCapacity = (TextView) convertView.findViewById(R.id.txtCapacity);
			viewHolder.txtFloorName = (TextView) convertView.findViewById(R.id.txtFloorName);			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound on each call, because a recycled row still holds the text of
		// whatever item it last showed.
		CalendarShowAvaiableGridItem item = arlItem.get(position);
		viewHolder.txtStartTime.setText(CommonUtils.convertServertoClientTimeStr(item.getStartTime()));
		viewHolder.txtEndTime.setText(CommonUtils.convertServertoClientTimeStr(item.getEndTime()));
		viewHolder.txtShowerRoomName.setText(item.getShowerRoomName());
		viewHolder.txtProperty.setText(item.getEquipment());
		viewHolder.txtCapacity.setText(item .getCapacity());
		viewHolder.txtFloorName.setText(item.getFloorName());
		return convertView;
	}

	/**
	 * Caches the TextViews of one row so that rebinding the row needs no lookups.
	 */
	public class ViewHolder {
		public TextView txtStartTime;
		public TextView txtEndTime;
		public TextView txtShowerRoomName;
		public TextView txtProperty;
		public TextView txtCapacity;
		public TextView txtFloorName;
	}

}
