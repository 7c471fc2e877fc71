/*
 * Renders rows of the main menu list using a ViewHolder stored in each row's tag. Each row gets
 * its title, the icon at its position and, when a style list is given, the text appearance at its
 * position. The row titled "Staff Handbook" shows an unread badge, with the count read from shared
 * preferences on every bind and capped at "99+". Every other row has its badge hidden. The expand
 * indicator is always hidden.
 */
package com.garvotia.hopes.cura.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuMainListAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<String> listMainMenu;
	/**
	 * Both lists are indexed by row position. The colour list holds style resource ids and may be
	 * null or empty, in which case no styling is applied.
	 */
	List<Integer> menuIconArray, menuColorArray;

	/**
	 * Caches the child views of one inflated row, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView txtMenuItem;
		public RelativeLayout relMenu;
		public ImageView imgIcon, imgIndicator;
		public TextView lblUnReadCount;
	}

	//Store data for later use of the Adapter
	public MenuMainListAdapter(Context context,
							   ArrayList<String> listMainMenu, List<Integer> menuIconArray, List<Integer> menuColorArray) {
		mContext = context;
		this.listMainMenu = listMainMenu;
		this.menuIconArray = menuIconArray;
		this.menuColorArray = menuColorArray;
	}

	public int getCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return listMainMenu != null ? listMainMenu.size() : 0;
	}

	public Object getItem(int position) {
		return listMainMenu.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final String menuObject = listMainMenu.get(position);
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_main_menu, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.relMenu = (RelativeLayout) convertView.findViewById(R.id.relMenu);
			viewHolder.txtMenuItem = (TextView) convertView.findViewById(R.id.txtGroupName);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			viewHolder.imgIndicator = (ImageView) convertView.findViewById(R.id.imgIndicator);
			viewHolder.lblUnReadCount = (TextView) convertView.findViewById(R.id.lblUnReadCount);
			// The holder is attached only on fresh inflation. Recycled views come from this
			// adapter, so getTag below always finds one.
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Set on every bind because a recycled row could otherwise keep an earlier visibility.
		holder.imgIndicator.setVisibility(View.GONE);
		holder.txtMenuItem.setText(menuObject);
		holder.imgIcon.setImageResource(menuIconArray.get(position));
		if(menuColorArray != null && menuColorArray.size() > 0) {
			// Needs a style entry for every row position once the list is non-empty.
			holder.txtMenuItem.setTextAppearance(mContext, menuColorArray.get(position));
		}
		if(isHandBookMenuItem(position)) {
			int UnReadCount = SharedPreferenceUtils.getHandBookUnReadCount(mContext);
			// A count of 150 shows "99+", 7 shows "7", and 0 is written as "0" but hidden below.
			String sUnReadCount = UnReadCount > 99 ? "99+" : String.valueOf(UnReadCount);
			holder.lblUnReadCount.setText(sUnReadCount);
			if(UnReadCount > 0) {
				holder.lblUnReadCount.setVisibility(View.VISIBLE);
			}else {
				holder.lblUnReadCount.setVisibility(View.INVISIBLE);
			}
		}else {
			// Recycled views may come from the Handbook row, so the badge must be hidden again for
			// every other row.
			holder.lblUnReadCount.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public boolean isHandBookMenuItem(int position) {
		// The comparison ignores case and puts the literal first, so a null title returns false
		// instead of throwing.
		return (listMainMenu != null && listMainMenu.size() > 0 && "Staff Handbook".equalsIgnoreCase(listMainMenu.get(position)));
	}
}
