/*
 * Shows the repair detail layout and nothing more: no views are bound, and the web service
 * callbacks for responses, parsing and errors have empty bodies, so results delivered here have no
 * effect.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RepairMaintananceDetailFragment extends MobiFragment 
		implements WebServiceInterface

{

	public static final String TAG = "RepairMaintananceDetailFragment";


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View rootView = inflater.inflate(
				R.layout.fragment_repairmaintanancedetail, container, false);

		
		return rootView;
	}

	public void onResponse(ResponseStatus status, SoapObject obj,
			SoapPrimitive primitive, String webmethodname, int requestCode) {


		
	}

	@Override
	public void onParse(int command, Response response) {

		

	}

	@Override
	public void onError(int command, MobiException m) {

		
	}

}
