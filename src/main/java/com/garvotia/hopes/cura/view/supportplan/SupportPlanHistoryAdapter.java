/*
 * Feeds a ListView with rows of a label and one or two values, each taken from a
 * SimpleListViewData item. In two-value mode the second column is shown, and it is tinted with the
 * comparevaluediffent color when SameValues is false. Otherwise that column is hidden. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.garvotia.hopes.cura.view.supportplan;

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

public class SupportPlanHistoryAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<SimpleListViewData> dataList;
	private int compareValueDifferentColor;
	private Context context;
	private boolean has2Values = false;

	public SupportPlanHistoryAdapter(Context context, ArrayList<SimpleListViewData> dataList, boolean has2Values) {
		super();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
		this.context = context;
		// The highlight color is resolved once here, not on every row bind.
		compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
		this.has2Values = has2Values;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of throwing.
		return (dataList == null) ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydata, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
			viewHolder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
			viewHolder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
			viewHolder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Resets both backgrounds to white first, because a recycled row may still carry the
		// highlight from an earlier item.
		viewHolder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
		viewHolder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));

		SimpleListViewData obj = (SimpleListViewData) this.getItem(position);

		viewHolder.labelTextView.setText(CommonFunctions.convertToString(obj.LabelText));
		viewHolder.valueTextView1.setText(CommonFunctions.convertToString(obj.ValueText));

		// has2Values is fixed at construction, so every row shows the same number of columns.
		if (has2Values) {
			viewHolder.lltValue2Container.setVisibility(View.VISIBLE);
			viewHolder.valueTextView2.setText(CommonFunctions.convertToString(obj.Value2Text));
			if (obj.SameValues == false)
				viewHolder.valueTextView2.setBackgroundColor(compareValueDifferentColor);
		} else {
			viewHolder.lltValue2Container.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView labelTextView, valueTextView1, valueTextView2;
		public LinearLayout lltValue2Container;
	}
}
