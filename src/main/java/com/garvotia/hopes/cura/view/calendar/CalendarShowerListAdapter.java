/*
 * Binds CalendarShower bookings to item_list_shower_time rows using the ViewHolder pattern. Each
 * row shows the start date, the converted start and end times and the resident name after
 * _cryptLib.decrypt. It also shows the caregivers' given names, each passed through
 * _cryptLib.decrypt, the equipment names, a status label mapped from the Taken code, and the
 * Reason text. The CryptLib object comes from CryptHelper once per adapter and is shared by all
 * rows.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class CalendarShowerListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CalendarShower> arlItem;
	MobiFragment mFragment;
	/**
	 * Set once in the constructor and then reused on every getView call.
	 */
	CryptLib _cryptLib;

	public CalendarShowerListAdapter(Context context, MobiFragment theFragment ,ArrayList<CalendarShower> _arlItem) {
		mContext = context;
		arlItem = _arlItem;
		_cryptLib= CryptHelper.getCryptLibObj();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_shower_time, null);
			viewHolder = new ViewHolder();						
			viewHolder.txtDate=(TextView) convertView.findViewById(R.id.txtDate);
			viewHolder.txtStartTime = (TextView) convertView.findViewById(R.id.txtStartTime);
			viewHolder.txtEndTime = (TextView) convertView.findViewById(R.id.txtEndTime);	
			viewHolder.txtUser=(TextView) convertView.findViewById(R.id.txtUser);		
			viewHolder.txtResidentName = (TextView) convertView.findViewById(R.id.txtResidentName);
			viewHolder.txtEquitment = (TextView) convertView.findViewById(R.id.txtEquitment);			
			viewHolder.txtTaken=(TextView) convertView.findViewById(R.id.txtTaken);
			viewHolder.txtReason=(TextView) convertView.findViewById(R.id.txtReason);						

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound on each call, so text left over from the row's previous item is
		// always replaced.
		CalendarShower item = arlItem.get(position);
		
		viewHolder.txtStartTime.setText(CommonUtils.convertServertoClientTimeStr(item.getStartTime()));
		viewHolder.txtEndTime.setText(CommonUtils.convertServertoClientTimeStr(item.getEndTime()));		
		viewHolder.txtResidentName.setText(_cryptLib.decrypt(item.getResidentName()));
		
		// Both strings start empty, so a null or empty list sets blank text instead of leaving a
		// recycled row's old value.
		String strCareGiveName = "";
		String strEquipmentList = "";
		
		if (item.getArrCareGiver() != null && item.getArrCareGiver().size() > 0) {
			for (int i = 0; i < item.getArrCareGiver().size(); i++) {
				// Each decrypted name is followed by a comma, so caregivers "Ann" and "Bo" produce
				// "Ann,Bo,".
				strCareGiveName = strCareGiveName + _cryptLib.decrypt(item.getArrCareGiver().get(i).getGivenName()) + "," ;
			}
		}
		
		viewHolder.txtUser.setText(strCareGiveName );
		
		if (item.getArrEquipment() != null && item.getArrEquipment().size() > 0) {
			for (int i = 0; i < item.getArrEquipment().size(); i++) {
				// Each equipment name is followed by a space, so "Chair" and "Rail" produce "Chair
				// Rail ".
				strEquipmentList = strEquipmentList + item.getArrEquipment().get(i).getEquipmentName() + " ";
			}
		}
		viewHolder.txtEquitment.setText(strEquipmentList);
		
		// The date is taken from the start time, so a booking is labelled with the day on which it
		// starts.
		viewHolder.txtDate.setText(CommonUtils.convertServertoClientCalendarDateStr(item.getStartTime()));
		
		// Taken must not be null, because a switch on a null String throws NullPointerException.
		switch (item.Taken)
		{
			case "T":				
				viewHolder.txtTaken.setText("Taken");
				break;
			case "D":
				viewHolder.txtTaken.setText("Decline");
				break;
			case "P":
				viewHolder.txtTaken.setText("Pending");
				break;
			// Any unrecognised code gets the same label as "P".
			default:
				viewHolder.txtTaken.setText("Pending");
		}
		viewHolder.txtReason.setText(item.Reason);
		return convertView;
	}

	/**
	 * Returns true only for "Y" in any letter case; "N", null and every other value give false.
	 */
	boolean getStatus(String ys)
	{
		if ("Y".equalsIgnoreCase(ys))
			return true;
		if ("N".equalsIgnoreCase(ys))
			return false;
		return false;
	}

	/**
	 * Caches the eight TextViews of one booking row.
	 */
	public class ViewHolder {
		public TextView txtStartTime;
		public TextView txtEndTime;
		public TextView txtUser;
		public TextView txtResidentName;
		public TextView txtEquitment;
		public TextView txtDate;
		public TextView txtTaken;		
		public TextView txtReason;		
	}

}
