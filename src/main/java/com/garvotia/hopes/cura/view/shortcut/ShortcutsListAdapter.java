/*
 * Adapts a list of plain strings to a list view, showing each one as a single text label. A row is
 * inflated only when no convertView is offered. Its TextView is cached in a ViewHolder stored in
 * the view's tag, so recycled rows skip the lookup.
 */
package com.garvotia.hopes.cura.view.shortcut;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class ShortcutsListAdapter extends BaseAdapter {
	private Context mContext;

	ArrayList<String> listShortcuts;
	
	public ShortcutsListAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		listShortcuts = list;
	}

	public class ViewHolder {
		public TextView txtLabel;
	}
	
	@Override
	public int getCount() {
		return listShortcuts.size();
	}

	@Override
	public Object getItem(int position) {
		return listShortcuts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int layoutResource = R.layout.item_list_simple;
		View view = convertView;

		String item = listShortcuts.get(position);
		
		if (convertView == null) {
			// With a null parent, the root layout parameters written in the row XML are not
			// applied.
			view = View.inflate(mContext, layoutResource, null);
			
			final ViewHolder holder = new ViewHolder();
			holder.txtLabel = (TextView) view .findViewById(R.id.txtLabel);
			view.setTag(holder);
		}
		
		// Fresh rows and recycled rows both carry a holder in their tag, so this read works on
		// either path.
		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.txtLabel.setText(item);
		
		return view;
	}

}
