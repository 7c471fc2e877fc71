/*
 * Backs an expandable list view with a list of health and safety location records. Each record is
 * a group headed by its HealthSafetyRegulationCategoryTopic, and its clientArrDetailData list
 * supplies the child rows as plain strings. Row views are recycled through convertView, and
 * positions double as IDs.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthSafetyLocations;

import java.util.List;

public class HSLocationExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	private List<DataContractHealthSafetyLocations> arlData;

	public HSLocationExpandableListAdapter(Context context, List<DataContractHealthSafetyLocations> arlData) {
		this._context = context;
		this.arlData = arlData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A group whose detail list is null has no children. getChildrenCount returns 0 for it, so
		// the list view does not ask for a child there.
		if(arlData.get(groupPosition).clientArrDetailData != null)
			return this.arlData.get(groupPosition).clientArrDetailData.get(childPosition);
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The child entry is cast to String, so the detail lists must hold strings or this throws
		// ClassCastException.
		String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.item_list_health_regulation_exp_child, null);
		}

		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblItem);

		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(arlData.get(groupPosition).clientArrDetailData != null)
			return this.arlData.get(groupPosition).clientArrDetailData.size();
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.arlData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.arlData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DataContractHealthSafetyLocations headerTitle  = (DataContractHealthSafetyLocations) getGroup(groupPosition);

        String strHeaderTitle = "";
        // A null group record leaves the header at its initial value instead of throwing.
        if (headerTitle != null)
			strHeaderTitle = CommonFunctions.convertToString(headerTitle.HealthSafetyRegulationCategoryTopic);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.item_list_health_regulation_exp_group, null);
		}

		CheckedTextView lblListHeader = (CheckedTextView) convertView.findViewById(R.id.txtParent);
		lblListHeader.setText(strHeaderTitle);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setBackgroundColor(12);
		// The checked state follows isExpanded on every bind, including recycled views, so the
		// header always reflects whether its group is open.
		lblListHeader.setChecked(isExpanded);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, which change when the list changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}
}
