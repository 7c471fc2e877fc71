/*
 * Binds MyOwnNotesItem entries to rows that show a description, a date converted from server to
 * client form, and up to two photo thumbnails. Rows are recycled through a ViewHolder kept in the
 * view tag. Each photo slot is handled the same way. A trimmed URL longer than one character gets
 * a camera placeholder and then an asynchronous load through the shared Universal Image Loader
 * instance. Otherwise any pending load for that ImageView is cancelled and the image cleared.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OwnNotesListAdapter extends BaseAdapter {

	private Context mContext = null;
	MobiFragment mFragment;
	private ArrayList<MyOwnNotesItem> arlItem;

	/**
	 * One ImageLoader singleton serves every row, and the same display options from AppUtils apply
	 * to every load.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

	public OwnNotesListAdapter(Context context,MobiFragment frag, ArrayList<MyOwnNotesItem> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_list_own_notes, null);
			holder = new ViewHolder();

			holder.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
			holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
			holder.stateOne = (ImageView) view.findViewById(R.id.stateOne);
			holder.stateTwo = (ImageView) view.findViewById(R.id.stateTwo);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MyOwnNotesItem item = arlItem.get(position);
		holder.txtDescription.setText(item.getDescription());
		// The date is passed through CommonUtils.convertServertoClientStr before it is shown, not
		// set as the raw value.
		holder.txtDate.setText(CommonUtils.convertServertoClientStr(item.getDate()));

		// A URL of one character or less after trimming counts as no photo; for example "x" has
		// length 1 and takes the clearing branch.
		String stateOne = item.getPhotoURL1().trim();
		if (stateOne != null && stateOne.length() > 1) {
			// The camera icon is set before the load starts, so the slot shows it while the loader
			// fetches the real image.
			holder.stateOne.setImageResource(R.drawable.ic_action_camera);
			imageLoader.displayImage(stateOne, holder.stateOne, options);
		} else {
			// Cancelling matters because a recycled ImageView may still have a load running for an
			// earlier note, which could otherwise land on this row.
			imageLoader.cancelDisplayTask(holder.stateOne);
			holder.stateOne.setImageDrawable(null);
		}

		// The second slot follows the same one-character rule and the same cancel-and-clear path
		// as the first.
		String stateTwo = item.getPhotoURL2().trim();
		if (stateTwo != null && stateTwo.length() > 1) {
			holder.stateTwo.setImageResource(R.drawable.ic_action_camera);
			imageLoader.displayImage(stateTwo, holder.stateTwo, options);
		} else {
			imageLoader.cancelDisplayTask(holder.stateTwo);
			holder.stateTwo.setImageDrawable(null);
		}
		return view;
	}

	/**
	 * Caches the row's two text views and two image slots so later binds skip findViewById.
	 */
	public class ViewHolder {
		public TextView txtDescription, txtDate;
		public ImageView stateOne, stateTwo;
	}
}
