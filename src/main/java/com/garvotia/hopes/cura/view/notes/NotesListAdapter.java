/*
 * Supplies one row per SpecialNote to a ListView. Each row shows the note's posted time and text,
 * taken from the note's string map. Rows are recycled through the ViewHolder tag, so the view-id
 * lookups run only when a row is first inflated.
 */
package com.garvotia.hopes.cura.view.notes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.SpecialNote;

import java.util.ArrayList;
import java.util.HashMap;

public class NotesListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the constructor's list by reference, and getCount and getView read it on every call,
	 * so any change to that list must be followed by a refresh of the ListView.
	 */
	ArrayList<SpecialNote> listSpecialNotes;

	public NotesListAdapter(Context context, ArrayList<SpecialNote> listTasks) {
		mContext = context;
		this.listSpecialNotes = listTasks;
	}

	@Override
	public int getCount() {
		return listSpecialNotes.size();
	}

	@Override
	public Object getItem(int position) {
		return listSpecialNotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids follow list order rather than naming a particular note.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> mapSpecialNotes = listSpecialNotes.get(position).getMapSpecialNotes();
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_notes,
					null);

			holder = new ViewHolder();

			holder.txtPosted = (TextView) convertView
					.findViewById(R.id.txtPosted);
			holder.txtNotes = (TextView) convertView
					.findViewById(R.id.txtNotes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When a note has no map, the text views are left untouched, so a recycled row keeps the
		// text it had before.
		if (null != mapSpecialNotes) {
			
			holder.txtPosted.setText("Posted on: "+ mapSpecialNotes.get("SpecialNotesDateTime")); 
			holder.txtNotes.setText(mapSpecialNotes.get("SpecialNotes"));

		}

		return convertView;
	}

	public class ViewHolder {
		public TextView txtPosted;
		public TextView txtNotes;

	}

}
