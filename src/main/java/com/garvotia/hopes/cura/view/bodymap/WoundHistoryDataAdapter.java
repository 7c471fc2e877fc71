/*
 * Shows label and value rows for wound history, optionally with a second value column for
 * comparing two records, where a differing second value is highlighted. The caller's list is held
 * as given and each row binds one SimpleListViewData.
 */
package com.garvotia.hopes.cura.view.bodymap;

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

public class WoundHistoryDataAdapter extends BaseAdapter
{
	private ArrayList<SimpleListViewData> dataList;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Fixed per adapter: true shows the second value column in every row, false hides it in every
	 * row.
	 */
	private boolean has2Values = false;
	private int compareValueDifferentColor;
	
	public WoundHistoryDataAdapter(Context context, ArrayList<SimpleListViewData> dataList, boolean has2Values)
	{
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference, not copied.
		this.dataList = dataList;
		this.context = context;
		// Resolved once here rather than on every bind.
		this.compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
		this.has2Values = has2Values;
	}

	@Override
	public int getCount()
	{
		if (this.dataList == null)
			return 0;
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		// The ViewHolder is made only when a row is inflated and is read back from the tag when
		// the row is recycled.
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
			viewHolder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
			viewHolder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
			viewHolder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both backgrounds go back to white first because a recycled row may still carry the
		// highlight from its previous item.
		viewHolder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
		viewHolder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));

		SimpleListViewData data = (SimpleListViewData) getItem(position);
		viewHolder.labelTextView.setText(CommonFunctions.convertToString(data.LabelText));
		viewHolder.valueTextView1.setText(CommonFunctions.convertToString(data.ValueText));
		
		if(has2Values)
		{
			viewHolder.lltValue2Container.setVisibility(View.VISIBLE);
			viewHolder.valueTextView2.setText(CommonFunctions.convertToString(data.Value2Text));
			// Only the second value is highlighted, and only when SameValues is false; a row with
			// SameValues true stays white.
			if(!data.SameValues) viewHolder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
		}
		else
		{
			viewHolder.lltValue2Container.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	private class ViewHolder
	{
		public LinearLayout lltValue2Container;
		public TextView labelTextView;
		public TextView valueTextView1;
		public TextView valueTextView2;
	}
}
