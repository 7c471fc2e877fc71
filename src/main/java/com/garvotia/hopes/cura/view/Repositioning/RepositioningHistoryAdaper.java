/*
 * List adapter for repositioning history rows. Each row shows the completion date converted to
 * client format, the previous current and next positions, and the remarks. Positions are turned
 * from numeric ids into labels by searching the category list given to the constructor. Row views
 * are inflated only when no recycled view is offered, and their TextViews are cached in a
 * ViewHolder stored as the view's tag.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class RepositioningHistoryAdaper extends BaseAdapter {
	/**
	 * getCount and getView index this list directly. After changing it, the list view must be told
	 * through notifyDataSetChanged.
	 */
	public ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> arrData;
	Context mContext;
	public LayoutInflater mInflater;
	/**
	 * Value/text pairs that getPosition searches to turn a position id into its label.
	 */
	ArrayList<SpinnerTextValueData> arrCategory;

	public RepositioningHistoryAdaper(Context context, ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> arr, ArrayList<SpinnerTextValueData> arrcat) {
		this.mContext = context;
		this.arrData = arr;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrCategory = arrcat;
	}

	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A holder is built only for a freshly inflated row. A recycled row already carries one in
		// its tag, which the cast below relies on.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_repositioning_history_listitem, parent, false);

			ViewHolder holder = new ViewHolder();
			holder.txtDateOfAssessment = (TextView) convertView.findViewById(R.id.textviewDateofAssessment);
			holder.textviewcurrent = (TextView) convertView.findViewById(R.id.textviewcurrent);
			holder.textviewnext = (TextView) convertView.findViewById(R.id.textviewnext);
			holder.txtRemarks = (TextView) convertView.findViewById(R.id.txtRemarks);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final RequestBedSoreTurning.DataContractRepositionHistory aptData = arrData.get(position);

		holder.txtDateOfAssessment.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(aptData.DateOfComplete));
		// An id with no matching category shows as empty text.
		holder.textviewcurrent.setText(getPosition(aptData.PreviousCurrentPositionID));
		holder.textviewnext.setText(getPosition(aptData.PreviousNextPositionID));
		holder.txtRemarks.setText(aptData.Remarks);

		return convertView;
	}

	public class ViewHolder {

		TextView txtDateOfAssessment;
		TextView textviewcurrent;
		TextView textviewnext;
		TextView txtStatus;
		TextView txtRemarks;

	}

	/**
	 * Compares the id's decimal string with each entry's value, ignoring case, and returns the
	 * first match's text. For example, id 3 matches an entry with value "3". Returns "" when
	 * nothing matches, including when the list is empty.
	 */
	public String getPosition(int strValue) {
		for(int i=0; i<arrCategory.size(); i++){
			if(Integer.toString(strValue).equalsIgnoreCase(arrCategory.get(i).value)){
				return (arrCategory.get(i).text);
			}
		}
		return "";
	}

}
