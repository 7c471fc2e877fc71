/*
 * Feeds an expandable list where group rows are strings from an ordered list. Each group's
 * children are the string list that the map holds under that group's string. Group icons come from
 * a parallel list indexed by group position. getChildrenCount returns 0 for a group missing from
 * the map, and getGroupView uses that count to show or hide the expand indicator. Ids are plain
 * positions reported as stable.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.List;
import java.util.Map;

public class MenuItemsExpandableListAdapter extends BaseExpandableListAdapter{

	private Activity context;
	/**
	 * Keyed by the group string itself. A group with no entry counts as having no children.
	 */
	private Map<String, List<String>> laptopCollections;
	private List<Integer> menuIcons;
	/**
	 * Sets the group order; positions in this list also index menuIcons.
	 */
	private List<String> laptops;

	public MenuItemsExpandableListAdapter(Activity context, List<String> laptops,
			Map<String, List<String>> laptopCollections, List<Integer> menuIcons) {
		this.context = context;
		this.laptopCollections = laptopCollections;
		this.laptops = laptops;
		this.menuIcons = menuIcons;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the child list by the group's string, then the child by position. This assumes
		// the group has a map entry, which holds because getChildrenCount reports 0 otherwise.
		return laptopCollections.get(laptops.get(groupPosition)).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String laptopName = (String) getChild(groupPosition, childPosition);
		LayoutInflater inflater = context.getLayoutInflater();
		if (convertView == null) {
			// Inflated with no parent, so only recycled views skip inflation; the text is reset
			// below each time.
			convertView = inflater.inflate(R.layout.item_list_child, null);
		}
		TextView item = (TextView) convertView.findViewById(R.id.txtChildName);
		item.setText(laptopName);
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Checks for null before calling size, so a group with no map entry yields 0 instead of a
		// NullPointerException.
		return (laptopCollections.get(laptops.get(groupPosition)) != null ? laptopCollections.get(laptops.get(groupPosition))
				.size() : 0);
	}

	public Object getGroup(int groupPosition) {
		return laptops.get(groupPosition);
	}

	public int getGroupCount() {
		return laptops.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String laptopName = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.item_list_group, null);
		}
		TextView item = (TextView) convertView.findViewById(R.id.txtGroupName);
		ImageView imgIndicator = (ImageView) convertView.findViewById(R.id.imgIndicator);
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
		// INVISIBLE keeps the indicator's space, so rows with and without children lay out the
		// same way.
		if(getChildrenCount(groupPosition) > 0) {
			imgIndicator.setVisibility(View.VISIBLE);
		}else {
			imgIndicator.setVisibility(View.INVISIBLE);
		}
		item.setText(laptopName);
		// menuIcons needs an entry for every group position or this throws
		// IndexOutOfBoundsException.
		imgIcon.setImageResource(menuIcons.get(groupPosition));
		return convertView;
	}

	public boolean hasStableIds() {
		// Ids equal positions, so they stay stable only while the group and child lists are not
		// reordered.
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
