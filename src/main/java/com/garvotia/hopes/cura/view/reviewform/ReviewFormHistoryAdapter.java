/*
 * Shows label and value rows, optionally with a second value column for comparing two records.
 * When has2Values is set, each row's second value gets the comparevaluediffent colour if the
 * item's SameValues is false, and white otherwise. Rows reuse their views through a ViewHolder
 * stored in the tag.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class ReviewFormHistoryAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<SimpleListViewData> dataList;
	private Context context;
	/**
	 * Fixed for the adapter's lifetime, and decides whether the second column appears at all.
	 */
	private boolean has2Values = false;
	/**
	 * Resolved once in the constructor, so binding doesn't look up this colour for each row.
	 */
	private int compareValueDifferentColor;

	public ReviewFormHistoryAdapter(Context context, ArrayList<SimpleListViewData> data, boolean has2Values) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataList = data;
		this.context = context;
		compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
		this.has2Values = has2Values;
	}

	@Override
	public int getCount() {
		if (dataList == null)
			return 0;

		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata,
					parent, false);
			holder = new ViewHolder();
			
			holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
			holder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
			holder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
			holder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows may keep an earlier background, so the first value is reset to white on
		// each bind.
		holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));

		SimpleListViewData item = (SimpleListViewData) getItem(position);
		holder.labelTextView.setText(CommonFunctions.convertToString(item.LabelText));
		holder.valueTextView1.setText(CommonFunctions.convertToString(item.ValueText));

		// Without two values the second container is hidden and Value2Text is ignored.
		if (has2Values) {
			holder.lltValue2Container.setVisibility(View.VISIBLE);
			holder.valueTextView2.setText(CommonFunctions.convertToString(item.Value2Text));
			// Both branches set the background, so a highlighted recycled row is cleared when its
			// new item's values match.
			if (!item.SameValues)
				holder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
			else
				holder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else
			holder.lltValue2Container.setVisibility(View.GONE);

		return convertView;
	}


	private class ViewHolder {
		public TextView labelTextView, valueTextView1, valueTextView2;

		public LinearLayout lltValue2Container;

	}

}
