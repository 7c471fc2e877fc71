/*
 * Binds a list of label/value records to rows that show a label, a first value and, when the
 * adapter is built with has2Values, a second value column. Rows are inflated once and then reused
 * through a ViewHolder kept as the view's tag. In two-value mode, a record whose SameValues is
 * false gets its first value painted in the comparison-difference color, so the list marks entries
 * whose two values differ.
 */
package com.garvotia.cura.common.Adapter;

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

public class GeneralHistoryCompareAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<SimpleListViewData> dataList;
	private Context context;

	/**
	 * Set once at construction and applied to every row, so either all rows show the second column
	 * or none do.
	 */
	private boolean has2Values =false;
	
	private int compareValueDifferentColor;
	
	public GeneralHistoryCompareAdapter(Context context,
			ArrayList<SimpleListViewData> dataList, boolean has2Values) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
		this.context = context;

		// Resolved once here rather than on every getView call.
		compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
		
		this.has2Values = has2Values;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows.
		if(dataList==null){
			return 0;
		}
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.itemlist_woundhistorydata, parent, false);
			holder = new ViewHolder();
			
			holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
			holder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
			holder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
			holder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset to white before binding because a recycled view may still carry the highlight from
		// an earlier row; without this, a matching row could show as different.
		holder.valueTextView1.setBackgroundColor(context.getResources().getColor(R.color.white));
		
		SimpleListViewData templateData = (SimpleListViewData) getItem(position);

		holder.labelTextView.setText(CommonFunctions.convertToString(templateData.LabelText));
		
		holder.valueTextView1.setText(CommonFunctions.convertToString(templateData.ValueText));

		if(has2Values) {
			holder.lltValue2Container.setVisibility(View.VISIBLE);
			holder.valueTextView2.setText(CommonFunctions.convertToString(templateData.Value2Text));
			
			if(templateData.SameValues == false) {
				holder.valueTextView1.setBackgroundColor(compareValueDifferentColor);
			}
		}else {
			// GONE rather than INVISIBLE, so the hidden column takes no space in the row.
			holder.lltValue2Container.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout lltValue2Container;
		public TextView labelTextView;
		public TextView valueTextView1;
		public TextView valueTextView2;

	}
}
