/*
 * Adapter for the resident photo grid that draws each item as an image cell. Each cell shows a
 * placeholder first and then loads its image through EncyrptedImageLoadHelper. A tap opens
 * FullScreenImageViewActivity with the whole list and the tapped position, and a long press passes
 * the item to the listener. The adapter reads the caller's list directly, so when the caller
 * refills that list, notifyDataSetChanged shows the new items.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class DimentiaResidentPhotoAdapter extends BaseAdapter {
	public static final String TAG = "DimentiaResidentPhotoAdapter";

	private Context mContext;
	/**
	 * Same list object the caller passed in; getView reads it by position.
	 */
	private ArrayList<FullScreenImageAdapter.GridImageListData> arrList;
	LayoutInflater mInflater;
	private IDimentiaResidentPhotoAdapter _listener;
	private EncyrptedImageLoadHelper _encLoadHelper;

	public interface IDimentiaResidentPhotoAdapter {
		public void PhotoLongClick(FullScreenImageAdapter.GridImageListData PatientRecord);
	}

	public DimentiaResidentPhotoAdapter(Context context, ArrayList<FullScreenImageAdapter.GridImageListData> arrList,
			IDimentiaResidentPhotoAdapter listener) {
		this.mContext = context;
		this.arrList = arrList;
		// The inflater is obtained only when there is a context; getCount reports 0 without one,
		// so getView is never reached.
		if (this.mContext != null)
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_listener = listener;
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}

	@Override
	public int getCount() {
		// Stays zero when the context or the list is null.
		int iCount = 0;
		try {
			if (mContext != null && arrList != null)
				iCount = arrList.size();
		} catch (Exception ex) {

		}
		return iCount;
	}

	@Override
	public Object getItem(int arg0) {
		// Items are not exposed through the adapter; getView and the click listener read arrList
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FullScreenImageAdapter.GridImageListData photoObject = arrList.get(position);

		final View rowView;

		if (convertView == null) {
			rowView = mInflater.inflate(R.layout.itemlist_dimensiaresidentphoto, parent, false);
		} else {
			rowView = convertView;
		}
		// A fresh holder is built and tagged on every call, whether the row is new or recycled.
		final MyViewHolder holder = new MyViewHolder();
		holder.imageView = (ImageView) rowView.findViewById(R.id.imageView);

		rowView.setTag(holder);

		// The placeholder is set first so a recycled cell does not show its previous photo while
		// the new one loads.
		holder.imageView.setImageResource(R.drawable.imageplaceholder);
		_encLoadHelper.displayResizedImage(photoObject.ImageURL, holder.imageView);

		// Each listener captures its own position, which the tap passes to the full-screen viewer.
		holder.imageView.setOnClickListener(new OnImageClickListener(position));

		holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The long press counts as handled only when a listener received it.
				if (_listener != null) {
					_listener.PhotoLongClick(photoObject);
					return true;
				}
				return false;
			}
		});

		return rowView;
	}

	private static class MyViewHolder {
		private ImageView imageView;
	}

	class OnImageClickListener implements View.OnClickListener {

		int _postion;

		public OnImageClickListener(int position) {
			this._postion = position;
		}

		@Override
		public void onClick(View v) {
			if (arrList == null)
				return;
			// mContext must be an Activity for this cast; the photos fragment passes
			// getActivity().
			Activity currContext = ((Activity) mContext);
			Intent i = new Intent(currContext, FullScreenImageViewActivity.class);
			i.putExtra("position", _postion);
			// The whole list goes under "list" and the tapped index under "position".
			i.putExtra("list", arrList);
			currContext.startActivity(i);
		}

	}
}
