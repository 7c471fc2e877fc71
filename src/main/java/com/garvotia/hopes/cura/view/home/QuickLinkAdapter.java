/*
 * Supplies the views for a list of quick links, each showing a link name in blue text beside an
 * icon chosen by that name. The constructor stores the names and fills a static name-to-drawable
 * table; getView reads each name through getItem and resolves its icon through the static lookup,
 * which other classes can also call directly. Because the table is static, all adapters share the
 * one built most recently, and the lookup returns 0 until some adapter has been constructed.
 */
package com.garvotia.hopes.cura.view.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabAlternateLinkImageMapper;

import java.util.ArrayList;

public class QuickLinkAdapter extends BaseAdapter {

	ArrayList<String> mLinkItem;
	LayoutInflater mInflater;

	/**
	 * Shared by every instance and by the static lookup; stays null until the first constructor
	 * call fills it.
	 */
	private static ArrayList<TabAlternateLinkImageMapper> sImageMappers;

	public QuickLinkAdapter(Context context, ArrayList<String> items) {
		mLinkItem = items;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Must run before any getView call, since getView resolves icons from this table.
		populateImageMapper();
	}
	
	// Rebuilds the shared link-name to icon table on every adapter creation.
	private void populateImageMapper() {

		sImageMappers = new ArrayList<TabAlternateLinkImageMapper>();
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Alerts", R.drawable.ic_action_alert));
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Care Plan", R.drawable.ic_action_care_plan));
		
		// Some keys come from constants on MenuResidentActivity, so a name shown in that menu
		// matches its icon here as long as both use the same constant.
		sImageMappers.add((new TabAlternateLinkImageMapper(MenuResidentActivity.CARE_PASSPORT ,R.drawable.care_passport_v2)));
		sImageMappers.add((new TabAlternateLinkImageMapper("Comment & Feedback" ,R.drawable.ic_action_complaints)));
		sImageMappers.add((new TabAlternateLinkImageMapper("Consumables Issued",R.drawable.ic_action_consumable_issued)));
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Dashboard", R.drawable.ic_action_dashboard));
		
		sImageMappers.add((new TabAlternateLinkImageMapper(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT , R.drawable.ic_action_daily_report)));
		sImageMappers.add(new TabAlternateLinkImageMapper("Discussion", R.drawable.ic_action_discussion));
		
		sImageMappers.add((new TabAlternateLinkImageMapper("Extras" ,R.drawable.ic_action_employee_handbook)));
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Final Wishes", R.drawable.ic_action_final_wishes));
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Forms", R.drawable.ic_action_assessment));
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Health & Safety",R.drawable.ic_action_h_and_s));
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Incident Report",R.drawable.ic_action_incidentreport));
		sImageMappers.add(new TabAlternateLinkImageMapper("Medication", R.drawable.ic_action_medication));
		sImageMappers.add(new TabAlternateLinkImageMapper("Events", R.drawable.ic_action_events));
		sImageMappers.add(new TabAlternateLinkImageMapper("Meals", R.drawable.ic_action_meal));

		sImageMappers.add((new TabAlternateLinkImageMapper("Shower" ,R.drawable.ic_action_shower)));
		
		// Two names can share one drawable, as NEWS 2 and Vital Signs+ do here.
		sImageMappers.add((new TabAlternateLinkImageMapper("NEWS 2" ,R.drawable.ic_action_vital_signs)));

		sImageMappers.add(new TabAlternateLinkImageMapper("Progress Record",R.drawable.ic_action_chart)); 
		
		sImageMappers.add((new TabAlternateLinkImageMapper(MenuResidentActivity.PETTY_CASH,R.drawable.petty_cash)));
		sImageMappers.add((new TabAlternateLinkImageMapper(MenuResidentActivity.RESIDENT_CONTACT_DETAILS ,R.drawable.ic_action_resident_detail)));
		
		sImageMappers.add(new TabAlternateLinkImageMapper(MenuResidentActivity.RESIDENT_DETAILS,R.drawable.icon_resident_detail));
		
		sImageMappers.add((new TabAlternateLinkImageMapper("To Do List" ,R.drawable.ic_action_to_do_list)));
		
		sImageMappers.add((new TabAlternateLinkImageMapper("Vital Signs+" ,R.drawable.ic_action_vital_signs)));
	
		sImageMappers.add((new TabAlternateLinkImageMapper("Wound / Pain" ,R.drawable.ic_action_body_map)));
		
		sImageMappers.add((new TabAlternateLinkImageMapper("Daily Report (Night Check)" , R.drawable.ic_action_daily_report)));
		
		sImageMappers.add(new TabAlternateLinkImageMapper("Fluid Balance", R.drawable.ic_tab_fluid_balance));		

	}
	

	@Override
	public int getCount() {

		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return ((mLinkItem == null) ? 0 : mLinkItem.size());
	}

	@Override
	public Object getItem(int position) {

		return mLinkItem.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, so each row's text and icon are set from scratch.
		convertView = mInflater.inflate(R.layout.item_quicklink, null);

		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		final String menuItem = (String) getItem(position);

		textView.setText(menuItem);
		textView.setTextColor(Color.BLUE);

		int menuIconResID = getTabAlternateLinkImage(menuItem);
		// A result of 0 comes only when the table is still null; a name with no match comes back
		// as the launcher icon, so both cases end with that icon.
		if (menuIconResID <= 0)
			imageView.setImageResource(R.drawable.ic_launcher);
		else
			imageView.setImageResource(menuIconResID);

		return convertView;
	}
	

	/**
	 * Return Image to associate with Tab.
	 * 
	 * @param LinkName
	 *            Tab Name (Case Insensitive)
	 * @return resourceId, or 0 when the mappers are not populated yet
	 */
	public static int getTabAlternateLinkImage(String LinkName) {
		if (sImageMappers == null) {
			return 0;
		}

		// Returned when no entry matches, so an unknown name such as "Reports" gets the launcher
		// icon rather than 0.
		int resourceId = R.drawable.ic_launcher;

		for (TabAlternateLinkImageMapper imageMapper : sImageMappers) {
			// Names match ignoring case, so "care plan" finds the "Care Plan" icon; a null link
			// name never matches, and the first matching entry in insertion order wins.
			if (LinkName != null && imageMapper.LinkName != null && imageMapper.LinkName.toLowerCase().equals(LinkName.toLowerCase())) {

				return imageMapper.ImageResourceID;
			}
		}

		return resourceId;
	}

}
