/*
 * Lists score ranges for a ListView, one row per range, each showing a range text and a level
 * name. Rows are reused: each row's TextViews are kept in a ViewHolder stored as the view's tag.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMZBI4;

import java.util.ArrayList;

public class ZBI4ScaleRangeAdapter extends BaseAdapter {
	public Context mContext;
	ArrayList<SDMZBI4.DataContractZBIScoreRangeList> rangeList;

	public ZBI4ScaleRangeAdapter(Context context, ArrayList<SDMZBI4.DataContractZBIScoreRangeList> rangeList) {
		mContext = context;
		this.rangeList = rangeList;
	}

	@Override
	public int getCount() {
		// rangeList must be non-null, because the count is its size.
		return rangeList.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) rangeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View theView = convertView;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is given. Its holder goes into the
			// tag so later calls skip the view lookups.
			theView = View.inflate(mContext, R.layout.disability_level_dialog_itemlist, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.txtRange = (TextView) theView.findViewById(R.id.txtviewRange);
			viewHolder.txtLevel = (TextView) theView.findViewById(R.id.txtLevel);
			theView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) theView.getTag();

		SDMZBI4.DataContractZBIScoreRangeList md = rangeList.get(position);

		// When To converts to a non-empty string and differs from From, both are shown, e.g. From
		// 0 and To 8 give "0 - 8". Equal bounds such as 5 and 5, or an empty To, show only "5".
		if (!"".equalsIgnoreCase(CommonFunctions.convertToString(rangeList.get(position).To))) {
			if (rangeList.get(position).From != rangeList.get(position).To) {
				viewHolder.txtRange.setText(rangeList.get(position).From + " - " + rangeList.get(position).To);
			} else {
				viewHolder.txtRange.setText(rangeList.get(position).From + "");
			}
		} else {
			viewHolder.txtRange.setText(rangeList.get(position).From + "");
		}
				

		viewHolder.txtLevel.setText(md.LevelName);

		return theView;
	}

	public class ViewHolder {
		TextView txtRange;
		TextView txtLevel;
	}

}
