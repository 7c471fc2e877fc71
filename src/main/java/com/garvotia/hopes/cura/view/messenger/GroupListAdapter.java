/*
 * Shows each discussion as a list row with its decrypted name and an unread badge. When the item
 * at a position is null, getView returns the given convertView unchanged. Otherwise it inflates a
 * fresh group row every time. The name goes through the shared CryptLib only when CryptHelper
 * supplies one, and is shown as stored when it does not.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<SDMDiscussionContainer.DataContractDiscussionMaster> items;
	CryptLib cryptLib;
	MobiFragment mFragment;
	/**
	 * items must be non-null, because getCount and getItem use it directly. The fragment is only
	 * stored here.
	 */
	public GroupListAdapter(Context context, MobiFragment mFragment, ArrayList<SDMDiscussionContainer.DataContractDiscussionMaster> items) {
		mContext = context;
		this.items = items;
		this.mFragment = mFragment;
		cryptLib = CryptHelper.getCryptLibObj();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Kept as the return value when the item is null, so in that case the method hands back
		// whatever view the list passed in, which may be null.
		View view = convertView;
		SDMDiscussionContainer.DataContractDiscussionMaster dataContractDiscussionMaster = (SDMDiscussionContainer.DataContractDiscussionMaster)getItem(position);;
		if (dataContractDiscussionMaster != null) {
			view = View.inflate(mContext, R.layout.item_list_messenger_group, null);

			holder = new ViewHolder();
			holder.txtGroupName = (TextView)view.findViewById(R.id.txtGroupName);
			holder.viewIsOnline = (View)view.findViewById(R.id.viewIsOnline);
			holder.lblUnReadCount = (TextView)view.findViewById(R.id.lblUnReadCount);

			// The holder is attached as a tag and read straight back, so holder is the same object
			// after both steps.
			view.setTag(holder);

			holder = (ViewHolder)view.getTag();
			String grupName = CommonFunctions.convertToString(dataContractDiscussionMaster.DiscussionName);
			if (cryptLib != null) {
				grupName = cryptLib.decrypt(grupName);
			}
			holder.txtGroupName.setText(grupName);
            // A count of 1 or more shows its number; 0 or less hides the badge.
            if (dataContractDiscussionMaster.UnReadCount > 0) {
                holder.lblUnReadCount.setText(CommonFunctions.convertToString(Integer.valueOf(dataContractDiscussionMaster.UnReadCount)));
                holder.lblUnReadCount.setVisibility(View.VISIBLE);
            } else {
                holder.lblUnReadCount.setVisibility(View.GONE);
            }

		}
		return view;

	}


	/**
	 * Views found in one group row and attached to it as its tag.
	 */
	public class ViewHolder {
		public TextView txtGroupName;
		public TextView txtSectionTitle;
		public TextView lblUnReadCount;
		public View viewIsOnline;

	}

}
