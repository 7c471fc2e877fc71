/*
 * Full-screen, title-less pager showing kin photo and video entries passed in the Intent. It reads
 * the list from the "list" extra and the starting page from "position", which defaults to 0. It
 * hands the list to CuraKinFullScreenGalleryAdapter and then jumps to that page.
 */
package com.garvotia.cura.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;

import java.util.ArrayList;

public class CuraKinFullScreenGalleryActivity extends AppCompatActivity {

	private CuraKinFullScreenGalleryAdapter adapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which would otherwise
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_imageview);

		viewPager = (ViewPager) findViewById(R.id.pager);

		Intent intent = getIntent();

        int position = intent.getIntExtra("position", 0);
        ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> data = (ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils>) intent.getSerializableExtra("list");

		adapter = new CuraKinFullScreenGalleryAdapter(CuraKinFullScreenGalleryActivity.this, data);
		viewPager.setAdapter(adapter);

		// displaying selected image first
		viewPager.setCurrentItem(position);
	}
}
