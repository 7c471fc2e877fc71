/*
 * Shows session records as list rows, each with the session name as its header and the session's
 * time range as its second line. Rows reuse convertView through a ViewHolder tag, and
 * item_list_hand_over_header is inflated only when no view is passed in.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;
import java.util.HashMap;

public class CRCSessionListAadapter extends BaseAdapter {
	ArrayList<KeyValueObject> listObjects;
	private Context mContext;

	public CRCSessionListAadapter(Context context, ArrayList<KeyValueObject> listObjects) {
		this.mContext = context;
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
		// The record is read on every call, so a recycled row is refilled with this position's
		// values.
		KeyValueObject obj = listObjects.get(position);
		HashMap<String, String> mapKeyValue = obj.getMapKeyValue();

		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.item_list_hand_over_header, null);
			ViewHolder holder = new ViewHolder();

			holder.txtPosted = ((TextView) convertView.findViewById(R.id.txtPosted));
			holder.txtHeader = ((TextView) convertView.findViewById(R.id.txtHeader));

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.txtHeader.setText(mapKeyValue.get("SessionName"));
		// For example, SessionFromTime "09:00" and SessionToTime "10:30" give "Time : 09:00 -
		// 10:30". A missing key is concatenated as the text "null".
		holder.txtPosted.setText("Time : "+mapKeyValue.get("SessionFromTime")+" - "+mapKeyValue.get("SessionToTime"));

		return convertView;
	}

	public class ViewHolder {
		public TextView txtHeader;
		public TextView txtPosted;
	}
}
