/*
 * Turns the list of header maps into rows of item_list_hand_over_header, each showing the map's
 * subject and who created it. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag, so findViewById runs only when a row is first inflated. Item ids are simply list positions,
 * and count and content are read from the list given to the constructor.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHandOverHeaderListAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<HashMap<String, Object>> listObjects;

	public class ViewHolder {
		public TextView txtPosted;
		public TextView txtHeader;
	}

	public MyHandOverHeaderListAdapter(Context c,
			ArrayList<HashMap<String, Object>> listObjects) {
		mContext = c;
		this.listObjects = listObjects;
	}

	@Override
	public int getCount() {
		// Expects a non-null list; the header fragment creates this adapter only when its list is
		// non-null.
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
		ViewHolder holder;
		HashMap<String, Object> listItem = listObjects.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_list_hand_over_header, null);
			holder = new ViewHolder();
			holder.txtPosted = (TextView) convertView
					.findViewById(R.id.txtPosted);
			holder.txtHeader = (TextView) convertView
					.findViewById(R.id.txtHeader);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated, so only
			// the text needs updating.
			holder = (ViewHolder) convertView.getTag();
		}

		// Each value must be a String, or the cast throws ClassCastException; a missing creator
		// key shows as "Posted by : null" through string concatenation.
		holder.txtHeader.setText((String) listItem.get("HandOverNotesSubject"));
		holder.txtPosted
				.setText("Posted by : "
						+ (String) listItem.get("HandOverNotesCreateBy"));

		return convertView;
	}

}
