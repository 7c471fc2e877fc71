/*
 * Binds a list of MyContactItem entries to list rows, each row showing first name, surname, mobile
 * number, email, designation and address. getView inflates a row only when no recycled view is
 * passed in, caching its six text views in a ViewHolder stored as the row's tag. Later calls reuse
 * those cached views and skip the lookups.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {

	private Context mContext;
	MobiFragment mFragment;
	private ArrayList<MyContactItem> arlItem;

	public ContactListAdapter(Context context,MobiFragment frag, ArrayList<MyContactItem> items) {
		this.mContext = context;
		this.arlItem = items;
	}

	@Override
	public int getCount() {
		return arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for an item whenever items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_list_my_contact, null);

			holder = new ViewHolder();
			holder.txtFirstName =(TextView) view.findViewById(R.id.txtFirstName);
			holder.txtSurName =(TextView) view.findViewById(R.id.txtSurName);
			holder.txtMobileNo = (TextView) view.findViewById(R.id.txtMobileNo);
			holder.txtEmail = (TextView) view.findViewById(R.id.txtEmail);
			holder.txtDesignation = (TextView) view.findViewById(R.id.txtDesignation);
			holder.txtAddress = (TextView) view.findViewById(R.id.txtAddress);

			// Storing the holder in the tag is what lets the recycled-view branch below cast
			// getTag() back to a ViewHolder.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// All six fields are set on every call, so a recycled row never keeps text from the item
		// it showed before.
		MyContactItem item = arlItem.get(position);
		holder.txtFirstName.setText(item.getFirstName());
		holder.txtSurName.setText(item.getSurName());
		holder.txtMobileNo.setText(item.getMobileNo());
		holder.txtEmail.setText(item.getEmail());
		holder.txtDesignation.setText(item.getDesignation());
		holder.txtAddress.setText(item.getAddress());
		return view;
	}

	/**
	 * Holds the row's text views, found once when the row is created and reused on every later
	 * bind.
	 */
	public class ViewHolder {
		public TextView txtFirstName,txtSurName,txtMobileNo,txtEmail,txtDesignation,txtAddress;
	}
}
