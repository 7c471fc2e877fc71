/*
 * Adapts a list of key-value records into rows of item_list_resident_attendance. Each row shows an
 * appointment date, a session name and a readable attendance status. Rows are recycled through a
 * ViewHolder stored as the view's tag, so the three text views are looked up only when a row is
 * first inflated.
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

public class CRCAttendanceResidentAppointmentListAdapter extends BaseAdapter {
	ArrayList<KeyValueObject> listObjects;
	private Context mContext;

	public CRCAttendanceResidentAppointmentListAdapter(Context context, ArrayList<KeyValueObject> listObjects) {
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
		// The item id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record's map is read on every call, whether or not the view is recycled, so a reused
		// row always shows this position's values.
		KeyValueObject obj = listObjects.get(position);
		HashMap<String, String> mapKeyValue = obj.getMapKeyValue();

		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.item_list_resident_attendance, null);
			ViewHolder holder = new ViewHolder();

			holder.txtPosted = ((TextView) convertView.findViewById(R.id.txtPosted));
			holder.txtHeader = ((TextView) convertView.findViewById(R.id.txtHeader));
			holder.txtStatus = ((TextView) convertView.findViewById(R.id.txtStatus));

			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, since a newly inflated row has just
		// been tagged above.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.txtHeader.setText(mapKeyValue.get("AppointmentDate"));         //set attendanceDate on Date header in listview
		holder.txtPosted.setText(mapKeyValue.get("SessionName"));
		// Status stays empty for any AttendanceStatus other than "P", "A" or the empty string. A
		// missing key yields null, which none of the literal-first equalsIgnoreCase checks match,
		// so the text is "".
		String status="";
		if ("P".equalsIgnoreCase(mapKeyValue.get("AttendanceStatus"))){
			status="Present";
		}else if ("A".equalsIgnoreCase(mapKeyValue.get("AttendanceStatus"))){
			
			status="Absent";
		}
		else if ("".equalsIgnoreCase(mapKeyValue.get("AttendanceStatus"))){

			status=mContext.getString(R.string.not_available);
		}
		holder.txtPosted.setText(mapKeyValue.get("SessionName"));
		holder.txtStatus.setText(status);             //show "Present" or "Absent" for attendance status P or A

		return convertView;
	}

	public class ViewHolder {
		public TextView txtHeader;
		public TextView txtPosted;
		public TextView txtStatus;
	}
}
