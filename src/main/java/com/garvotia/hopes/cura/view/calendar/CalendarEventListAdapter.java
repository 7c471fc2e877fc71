/*
 * Binds a list of calendar event items to rows of the event-time layout for an adapter view.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, then fills seven text
 * fields. Times and dates go through CommonUtils conversion, the name, location and type go
 * through convertToString, and the organiser is decrypted with a CryptLib instance fetched once in
 * the constructor. Count and item lookup read straight from the backing list.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CalendarEventListAdapter extends BaseAdapter {
	private Context mContext = null;
	MobiFragment mFragment;	
	/**
	 * Held by reference, not copied, so the caller's list is what each row reads.
	 */
	private ArrayList<CalendarEventItem> arlItem;
	SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
	CryptLib _cryptLib;
		
	public CalendarEventListAdapter(Context context, MobiFragment f,ArrayList<CalendarEventItem> item) {
		this.mContext = context;
		this.arlItem = item;	
		// Fetched once and reused to decrypt the organiser name on every bind.
		_cryptLib = CryptHelper.getCryptLibObj();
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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a fresh row pays for inflation and the seven lookups. A recycled row gets its
		// holder back from the tag.
		if(convertView==null)
		{
			convertView = View.inflate(mContext, R.layout.item_list_event_time, null);
			holder = new ViewHolder();
						
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtEventStartTime = (TextView) convertView.findViewById(R.id.txtEventStartTime);
			holder.txtEventEndTime = (TextView) convertView.findViewById(R.id.txtEventEndTime);
			holder.txtEventName = (TextView) convertView.findViewById(R.id.txtEventName);
			holder.txtOrganiser = (TextView) convertView.findViewById(R.id.txtOrganiser);
			holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);			
			holder.txtEventType = (TextView) convertView.findViewById(R.id.txtEventType);
			convertView.setTag(holder);			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each bind, so a recycled row never keeps text from the item it
		// showed before.
		CalendarEventItem item = arlItem.get(position);
		
		holder.txtEventStartTime.setText(CommonUtils.convertServertoClientTimeStr(item.getStartTime()));
		holder.txtEventEndTime.setText(CommonUtils.convertServertoClientTimeStr(item.getEndTime()));
		holder.txtEventName.setText(CommonFunctions.convertToString(item.getEventName()));
		// Display names arrive encrypted and are decrypted on each bind rather than cached.
		holder.txtOrganiser.setText(_cryptLib.decrypt(item.getDisplayName()));
		holder.txtDate.setText(CommonUtils.convertServertoClientCalendarDateStr(item.getEventDateTime()));
		holder.txtLocation.setText(CommonFunctions.convertToString(item.getEventLocation()));		
		holder.txtEventType.setText(CommonFunctions.convertToString(item.getEventTypeName()));
		

		return convertView;
	}
	
	/**
	 * Holds the seven text views found once per inflated row, so rebinding needs no findViewById
	 * calls.
	 */
	public class ViewHolder {
		public TextView txtDate,txtEventStartTime,txtEventEndTime,txtEventName
						,txtOrganiser,txtLocation,txtEventType;
	}
}
