/*
 * Turns a list of main entries and a map from each main entry to its sub-entries into a two-level
 * expandable list. Group rows show the main entry's text with a check mark that follows expansion,
 * and child rows show a sub-entry's text and hint. Every child lookup goes through the map with
 * the group's entity as key, so each header in the list needs a child list in the map.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.HowDoIMain;
import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.R;

import java.util.HashMap;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<HowDoIMain> _lstHeader;
	/**
	 * Keyed by the header entities themselves, so lookups rely on HowDoIMain's equals and
	 * hashCode.
	 */
	private HashMap<HowDoIMain, List<HowDoISub>> _lstChild;
	
	public MyExpandableListAdapter(Context context, 
			List<HowDoIMain> lstParent, HashMap<HowDoIMain, List<HowDoISub>> lstChild){
		
		this._context = context;
		this._lstHeader = lstParent;
		this._lstChild = lstChild;
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPositition) {
		// Maps the group position to its header entity, the entity to its child list, then indexes
		// that list; for example group 1, child 0 returns the first sub-entry stored under the
		// second header.
		return this._lstChild.get(this._lstHeader.get(groupPosition))
				.get(childPositition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final HowDoISub howDoISub = (HowDoISub) getChild(groupPosition, childPosition);
		// Inflates only when no recycled row is given; both labels are set on every bind so a
		// reused row shows the current sub-entry.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(R.layout.item_list_how_do_i_index_result, null);			
		}
		
		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblHowDoIExpListItem);
		TextView lblDetail = (TextView) convertView.findViewById(R.id.lblDetail);
		
		txtListChild.setText(howDoISub.getHowDoISubText());
		lblDetail.setText(howDoISub.getHint());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same map lookup as getChild, so the count matches the indexes getChild accepts.
		return this._lstChild.get(this._lstHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._lstHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._lstHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		HowDoIMain parentItem = (HowDoIMain) getGroup(groupPosition);		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(R.layout.item_list_how_do_i_index_exp_group, null);		
		}
		
		CheckedTextView lblListHeader = (CheckedTextView) convertView.findViewById(R.id.txtParent);
		lblListHeader.setText(parentItem.getHowDoIMainText());
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setBackgroundColor(0x00c);
		// The check mark follows the expansion state supplied by the list.
		lblListHeader.setChecked(isExpanded);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are positions, so they shift if the header list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child click events.
		return true;
	}

}
