/*
 * Fills the terms screen with a WebView that shows the bundled EULA page, with pinch and on-screen
 * zoom turned on.
 */
package com.garvotia.hopes.cura.view.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class TandCFragment extends MobiFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_terms, container,
										false);
		WebView wvTerms = (WebView) rootView.findViewById(R.id.wvTerms);

		wvTerms.getSettings().setBuiltInZoomControls(true);
		wvTerms.getSettings().setSupportZoom(true);
		wvTerms.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		wvTerms.loadUrl("file:///android_asset/eula.htm");

		return rootView;
	}

}
