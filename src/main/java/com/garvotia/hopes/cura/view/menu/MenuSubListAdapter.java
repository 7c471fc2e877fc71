/*
 * Turns a list of strings into sub-menu rows, one text row per string, and reuses recycled row
 * views through a ViewHolder kept in the view's tag.
 */
package com.garvotia.hopes.cura.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.List;

public class MenuSubListAdapter extends BaseAdapter {

	List<String> listSubMenu;
	private Context mContext;
	
	
	public MenuSubListAdapter(Context ctx, List<String> listSubData){
		this.mContext = ctx;
		
		// The caller's list is kept by reference, so later changes show after
		// notifyDataSetChanged; a null list makes getCount throw a NullPointerException.
		this.listSubMenu = listSubData;
	}
	
	@Override
	public int getCount() {
		return listSubMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return listSubMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		String strMenuItem = listSubMenu.get(position);
		
		// Only a new row is inflated and given a holder; a recycled row already carries its holder
		// in its tag, so only its text is reset.
		if (convertView == null) {
			convertView = View.inflate(this.mContext, R.layout.item_list_sub_menu, null);
			
			holder = new ViewHolder();
			holder.txtMenuItem = (TextView) convertView.findViewById(R.id.txtChildName);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtMenuItem.setText(strMenuItem);
		
		return convertView;
	}

	public class ViewHolder{
		public TextView txtMenuItem;
	}
	
}
