/*
 * Adapter that shows planned meals as rows giving name, classification, allergies, ingredients,
 * resident count and an image. Each row's image URL is cleaned and loaded with Universal Image
 * Loader, and tapping the image opens ImageViewerActivity with that single URL.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ImageViewerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FoodListAdapter extends BaseAdapter {

	Context mContext;
	MobiFragment mFragment;

	PatientProfile theResident;
	ArrayList<CalendarPlannedDetailItem> arlItem;

	private LayoutInflater mInflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options built with the placeholder drawable, shared by every row's image load.
	 */
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
	
    View.OnClickListener listenerPhotos = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ImageViewerActivity.class);
			// Needed because mContext may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The URL list comes from the tag set in getView. Its first entry is sent as the
			// selected position.
			ArrayList<String> listPhotoUrls = (ArrayList<String>)v.getTag(R.id.TAG_IMAGE_ID);
			intent.putStringArrayListExtra("PHOTO_URLS", listPhotoUrls);
			intent.putExtra("PHOTO_SELECTED_POSITION", 0);
			mContext.startActivity(intent);
		}
	};


	public FoodListAdapter(Context context, MobiFragment fragment,
			ArrayList<CalendarPlannedDetailItem> arlItem) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mFragment = fragment;
		this.arlItem = arlItem;

	}

	@Override
	public int getCount() {

		return arlItem.size();
	}

	/**
	 * Returns the position, not the CalendarPlannedDetailItem; callers that need the item must
	 * index arlItem themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView txtMealName;
		TextView txtRequestFeedback;
		TextView mealclassification_text_view;
		TextView txtAllergies;
		TextView txtIngredient;
		TextView txtOrder;
		ImageView imgImage;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so no text, tag or click
	 * listener from an earlier row can carry over; that is why the else branch only needs to set
	 * the image.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = View.inflate(this.mContext, R.layout.item_list_calendar_food_menu,
				null);
		CalendarPlannedDetailItem item = arlItem.get(position);

		ViewHolder holder = new ViewHolder();
		holder.txtMealName = (TextView) view.findViewById(R.id.txtMealName);

		holder.mealclassification_text_view = (TextView) view.findViewById(R.id.mealclassification_text_view);
		holder.txtAllergies = (TextView) view.findViewById(R.id.txtAllergies);
		holder.txtIngredient = (TextView) view.findViewById(R.id.txtIngredient);
		holder.txtOrder = (TextView) view.findViewById(R.id.txtOrder);
		holder.imgImage = (ImageView) view.findViewById(R.id.imgImage);

		view.setTag(holder);

		ViewHolder holdeView = (ViewHolder) view.getTag();

		holdeView.txtMealName.setText(item.getMealName());

		holdeView.mealclassification_text_view.setText(item.getMealClassificationName());
		holdeView.txtAllergies.setText(item.getAllergies());
		holdeView.txtIngredient.setText(item.getIngredients());
		// The count is converted to a string because setText with an int would be read as a
		// resource ID.
		holdeView.txtOrder.setText(String.valueOf(item.getResidentCount()));
		
		String imgUrl = item.getImageURL();
		if (imgUrl != null) {
			// Trimming first keeps surrounding spaces from counting toward the length test below.
			imgUrl = imgUrl.trim();
		}
		// A length above 2 keeps at least one character after the first and last are dropped: a
		// trimmed "[abc]" becomes "abc", while a value of 2 characters or fewer gets the
		// placeholder.
		if (imgUrl != null && imgUrl.length() > 2) {
			imgUrl = imgUrl.substring(1, imgUrl.length() - 1);
			// The placeholder is set first so the row shows it until the loader delivers the
			// image.
			holdeView.imgImage.setImageResource(R.drawable.imageplaceholder);
			imageLoader.displayImage(imgUrl, holdeView.imgImage, options);
			ArrayList<String> listPhotoUrls = new ArrayList<String>();
			listPhotoUrls.add(imgUrl);
			holder.imgImage.setTag(R.id.TAG_IMAGE_ID, listPhotoUrls);
			holder.imgImage.setOnClickListener(listenerPhotos);
		} else {
			holdeView.imgImage.setImageResource(R.drawable.imageplaceholder);
		}
		return view;
	}

}
