/*
 * Shows a prepared list of GridImageListData in a full-screen swipeable pager, starting at a
 * chosen image. Callers pass the list and position as Intent extras, and the activity hands the
 * list unchanged to FullScreenImageAdapter.
 */
package com.garvotia.cura.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * Full-screen pager over the "list" extra (FullScreenImageAdapter.GridImageListData items),
 * opened at the "position" extra.
 */
public class FullScreenImageViewActivity extends AppCompatActivity {

	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, so it precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_imageview);

		viewPager = (ViewPager) findViewById(R.id.pager);

		Intent intent = getIntent();
		int position = intent.getIntExtra("position", 0);
		// A missing extra yields null, which the adapter treats as zero pages.
		ArrayList<FullScreenImageAdapter.GridImageListData> data = (ArrayList<FullScreenImageAdapter.GridImageListData>) intent.getSerializableExtra("list");

		adapter = new FullScreenImageAdapter(FullScreenImageViewActivity.this, data);
		viewPager.setAdapter(adapter);
		// ViewPager clamps a position outside the list to the nearest page.
		viewPager.setCurrentItem(position);
	}
}
