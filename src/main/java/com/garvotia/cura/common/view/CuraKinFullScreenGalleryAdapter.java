/*
 * PagerAdapter that builds one full-screen page per list entry: the image when the entry is marked
 * as one, a "n of total" counter, the decrypted remarks and a close button that finishes the host
 * activity. Pages are created in instantiateItem, added to the ViewPager and returned as their own
 * key, which isViewFromObject and destroyItem rely on.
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

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;

import java.util.ArrayList;

public class CuraKinFullScreenGalleryAdapter extends PagerAdapter {
	private AppCompatActivity _activity;
	private ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> _imageList;
	private EncyrptedImageLoadHelper _encLoadHelper;
	private LayoutInflater	inflater;

	public CuraKinFullScreenGalleryAdapter(AppCompatActivity activity,
									   ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> list) {
		this._activity = activity;
		this._imageList = list;
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, because the exception is caught and 0 returned.
		try { return this._imageList.size(); } catch (Exception ex) { return 0;}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page root is expected to be a RelativeLayout, and the key object is the page view
		// itself.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,	false);

        CryptLib _crypt = CryptHelper.getCryptLibObj();

        SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils item = _imageList.get(position);

		ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
		ImageView btnClose = (ImageView) viewLayout.findViewById(R.id.ivClose);
		TextView lblCount = (TextView) viewLayout.findViewById(R.id.lblCount);
        TextView lblNotes = (TextView) viewLayout.findViewById(R.id.notes_label);

        // Only entries whose IsImage is exactly "Y" load an image; for any other entry imgDisplay
        // keeps whatever the layout sets.
        if (item.IsImage.equals("Y")) {
            _encLoadHelper.displayImage(item.DocumentURLParam, imgDisplay);
        }

		// Positions are zero-based, so position 2 in a list of 10 reads "3 of 10".
		lblCount.setText((position + 1) + " of " + getCount());

        // Remarks are stored encrypted and are decrypted for display with the CryptLib from
        // CryptHelper.
        lblNotes.setText(_crypt.decrypt(item.Remarks));
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close ends the whole gallery activity, not just this page.
				_activity.finish();
			}
		});

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}
}
