/*
 * Supplies ViewPager pages for the full-screen image viewers. Each page inflates one layout and
 * fills in the image, an "n of total" counter and the notes text. Its close button finishes the
 * hosting activity. Each image is routed to EncyrptedImageLoadHelper or to ImageLoader by its
 * IsImageEncrypted flag. The page view itself is the key object, so isViewFromObject,
 * instantiateItem and destroyItem all deal in the same View.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pager pages for FullScreenImageViewActivity: one image per page with its notes and a counter.
 * Encrypted images are loaded through EncyrptedImageLoadHelper, others (server, file or content
 * URIs) through the image loader.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	/**
	 * One image of the viewer. Sent inside an Intent extra, so it is serializable.
	 */
	public static class GridImageListData implements Serializable {
		public int DataRecordID;
		public String ImageURL;
		/**
		 * Chooses the loader: true sends the URL through EncyrptedImageLoadHelper, false through
		 * ImageLoader.
		 */
		public boolean IsImageEncrypted;
		/**
		 * Shown on the page in preference to Description; Description is used only when Notes
		 * gives an empty string.
		 */
		public String Notes;
		public String Description;
	}

	private AppCompatActivity _activity;
	private ArrayList<GridImageListData> _imageList;
	/**
	 * One helper per adapter, shared by all pages it creates.
	 */
	private EncyrptedImageLoadHelper _encLoadHelper;

	public FullScreenImageAdapter(AppCompatActivity activity, ArrayList<GridImageListData> list) {
		this._activity = activity;
		this._imageList = list;
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}

	@Override
	public int getCount() {
		// A null list gives a pager with no pages instead of failing.
		return _imageList == null ? 0 : _imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the inflated page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching to the container, then added explicitly below, so the view is
		// added once.
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

		GridImageListData item = _imageList.get(position);

		ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
		ImageView btnClose = (ImageView) viewLayout.findViewById(R.id.ivClose);
		TextView lblCount = (TextView) viewLayout.findViewById(R.id.lblCount);
		TextView lblNotes = (TextView) viewLayout.findViewById(R.id.notes_label);

		// A null item or an empty URL leaves the ImageView blank, but the counter and close button
		// are still set up.
		if (item != null && !CommonFunctions.isNullOrEmpty(item.ImageURL)) {
			if (item.IsImageEncrypted)
				_encLoadHelper.displayOriginalImage(item.ImageURL, imgDisplay);
			else
				ImageLoader.getInstance().displayImage(item.ImageURL, imgDisplay);
		}

		// One-based counter: position 0 of a 5-image list shows "1 of 5".
		lblCount.setText((position + 1) + " of " + getCount());
		String notes = item == null ? "" : CommonFunctions.convertToString(item.Notes);
		if (CommonFunctions.isNullOrEmpty(notes) && item != null)
			notes = CommonFunctions.convertToString(item.Description);
		lblNotes.setText(notes);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing a page ends the whole viewer activity.
				_activity.finish();
			}
		});

		((ViewPager) container).addView(viewLayout);
		// This view is the object later passed to destroyItem and compared in isViewFromObject.
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
