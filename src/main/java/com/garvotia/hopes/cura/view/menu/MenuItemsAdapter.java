/*
 * Backs the menu grid. Each cell takes its background from the icon array and its label from the
 * title array at the same position. The icon array sets the cell count and is the value getItem
 * returns, so callers that need the title read it from their own title array.
 */
package com.garvotia.hopes.cura.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

public class MenuItemsAdapter extends BaseAdapter {
	
	private int[] mIconArray;
	private String[] mTitles;
	private Context mContext;
	
	public MenuItemsAdapter(int[] iconArray, String[] titleArray, Context context) {
		mIconArray = iconArray;
		mContext = context;
		mTitles = titleArray;
    }

	@Override
	public int getCount() {
		
		// The count comes from the icons, so the titles array must be at least as long or getView
		// throws ArrayIndexOutOfBoundsException.
		return mIconArray.length;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the drawable resource id as a boxed Integer, not the title.
		return mIconArray[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			// A view is inflated only when the grid has none to recycle. Both fields are reset
			// below on every call, so reused cells show no stale content.
			convertView = View.inflate(mContext, R.layout.item_grid_menu, null);
		}
		
		LinearLayout llMenuItem = (LinearLayout) convertView.findViewById(R.id.llMenuItem);
		llMenuItem.setBackgroundResource(mIconArray[position]);
		TextView txtMenu = (TextView) convertView.findViewById(R.id.txtMenu);
		txtMenu.setText(mTitles[position]);
		return convertView;
	}
		
}
