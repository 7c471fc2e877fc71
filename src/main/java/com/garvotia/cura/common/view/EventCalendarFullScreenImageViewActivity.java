/*
 * Shows the event calendar photos passed in the Intent in a swipeable full-screen pager, starting
 * at the requested photo. The "list" extra is turned into FullScreenImageAdapter.GridImageListData
 * items, each flagged as encrypted, and handed to the shared full-screen adapter.
 */
package com.garvotia.cura.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.GetEventCalendarPhotosListResult;

import java.util.ArrayList;

/**
 * Full-screen pager over the event calendar photos in the "list" extra, opened at the "position"
 * extra. The photos are stored encrypted on the server.
 */
public class EventCalendarFullScreenImageViewActivity extends AppCompatActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_imageview);

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

		Intent intent = getIntent();
		int position = intent.getIntExtra("position", 0);
		// If the "list" extra is missing, the loop below is skipped and the pager opens with zero
		// pages.
		ArrayList<GetEventCalendarPhotosListResult> photos = (ArrayList<GetEventCalendarPhotosListResult>) intent.getSerializableExtra("list");

		ArrayList<FullScreenImageAdapter.GridImageListData> images = new ArrayList<>();
		if (photos != null) {
			for (GetEventCalendarPhotosListResult photo : photos) {
				FullScreenImageAdapter.GridImageListData data = new FullScreenImageAdapter.GridImageListData();
				data.ImageURL = photo.eventCalanderImageURL;
				// Every photo is flagged encrypted, so the adapter loads each one through
				// EncyrptedImageLoadHelper instead of the plain image loader.
				data.IsImageEncrypted = true;
				images.add(data);
			}
		}

		viewPager.setAdapter(new FullScreenImageAdapter(this, images));
		// ViewPager clamps an out-of-range position, so a bad "position" extra opens the first or
		// last page.
		viewPager.setCurrentItem(position);
	}
}
