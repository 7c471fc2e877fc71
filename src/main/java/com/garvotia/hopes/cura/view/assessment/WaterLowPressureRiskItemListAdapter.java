/*
 * Adapter over a list of assessment items that returns one row per item from the item layout. The
 * item list sets the row count and supplies getItem, and the stored context is used to inflate
 * each row.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;

import java.util.ArrayList;

public class WaterLowPressureRiskItemListAdapter
		extends BaseAdapter {
	private Context mContext;

	private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> _arrData;
	private WaterLowPressureRiskOptionListAdapter.IWaterLowPressureListener _listenerWaterLowPressure;
	public class ViewHolder {
		public TextView txtTitle;
		public ListView lvWaterListOptions;

	}

	public WaterLowPressureRiskItemListAdapter(Context c, WaterLowPressureRiskOptionListAdapter.IWaterLowPressureListener selectionlistener, ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> listData) {
		mContext = c;
		_arrData = listData;
		_listenerWaterLowPressure = selectionlistener;
	}

	@Override
	public int getCount() {
		return _arrData.size();
	}

	@Override
	public Object getItem(int i) {
		return _arrData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row with no parent; neither convertView nor position is read,
		// so a row shows only the static content of the layout.
		return View.inflate(mContext, R.layout.item_list_waterlowpressure_item, null);
	}
}
