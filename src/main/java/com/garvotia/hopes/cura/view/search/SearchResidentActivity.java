/*
 * Runs only the base MobiFragmentActivity setup and sets no content view of its own.
 */
package com.garvotia.hopes.cura.view.search;

import android.os.Bundle;

import com.garvotia.hopes.cura.MobiFragmentActivity;

public class SearchResidentActivity extends MobiFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
