/*
 * Shows the fields of one consumable record, held as a KeyValueObject whose map carries string
 * values, in seven text views, and hands that record back to the host activity when the repeat
 * button is pressed. The host must implement OnConsumableDetailsListener: onAttach casts it, and
 * both onResume and the button report to it. The record given to the constructor is shown once the
 * views exist, in onActivityCreated. Later records arrive through upadteDetails, which also
 * replaces the stored record so the button always sends the one on screen.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.HashMap;

public class ConsumablesDetailsFragment extends MobiFragment {

	TextView txtQuantity;
	TextView txtUnitPrice;
	TextView txtTotalAmount;
	TextView txtDesc;
	TextView txtNotes;
	TextView txtRequestedBy;
	TextView txtIssuedBy;
	Button btnRepeat;
	/**
	 * Record currently displayed; upadteDetails overwrites it and listenerRepeat sends whichever
	 * one is stored at click time.
	 */
	KeyValueObject theConsumableObj;
	
	public static final String TAG	=	"ConsumablesDetailsFragment"; 
	
	OnConsumableDetailsListener mListener;
	
	/**
	 * Callbacks the hosting activity must provide; onAttach refuses any activity that does not
	 * implement them.
	 */
	public interface OnConsumableDetailsListener{
		public void OnResumeOnConsumableDetails();
		public void OnConsumableToEditMode(KeyValueObject theKeyValue);
	}
	
	public ConsumablesDetailsFragment(KeyValueObject theConsumableObj) {
		this.theConsumableObj = theConsumableObj;
	}
	
	/**
	 * Used when the system re-creates the fragment. No consumable is stored, so nothing is shown
	 * until upadteDetails is called.
	 */
	public ConsumablesDetailsFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// A host that does not implement the interface fails here, and the exception is
			// rethrown with the activity's name so the failure is reported at attach time rather
			// than at first use.
			mListener	=	(OnConsumableDetailsListener) activity;
		}
		catch(ClassCastException cse){
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view	=	inflater.inflate(R.layout.fragment_consumable_details, container, false);
		
		txtQuantity	=	(TextView) view.findViewById(R.id.txtQuantity);
		txtUnitPrice	=	(TextView) view.findViewById(R.id.txtUnitPrice);
		txtTotalAmount	=	(TextView) view.findViewById(R.id.txtTotalAmount);
		txtDesc	=	(TextView) view.findViewById(R.id.txtDesc);
		txtNotes	=	(TextView) view.findViewById(R.id.txtNotes);
		txtRequestedBy	=	(TextView) view.findViewById(R.id.txtRequestedBy);
		txtIssuedBy	=	(TextView) view.findViewById(R.id.txtIssuedBy);
		
		btnRepeat	=	(Button) view.findViewById(R.id.btnRepeat);
		// listenerRepeat is a field initializer, so it is already assigned by the time
		// onCreateView runs.
		btnRepeat.setOnClickListener(listenerRepeat);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//to handle the consumable object loaded from default
		upadteDetails(theConsumableObj);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mListener.OnResumeOnConsumableDetails();
	}
	
	View.OnClickListener listenerRepeat	=	new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mListener.OnConsumableToEditMode(theConsumableObj);
		}
	};

	/**
	 * Must run after onCreateView, because the text views are only assigned there. The record is
	 * stored even when it is null or has no map; in that case the views keep whatever they showed
	 * before.
	 */
	public void upadteDetails(KeyValueObject theConsumableObj){
		
		//setting default layout
		this.theConsumableObj	=	theConsumableObj;
		if(theConsumableObj != null && theConsumableObj.getMapKeyValue() != null ){
			
			HashMap<String, String>	mapKeyValue	=	theConsumableObj.getMapKeyValue();
			// Each view reads one fixed map key, and a key absent from the map passes null to
			// setText. The keys are "Quantity", "Price", "TotalAmount", "Description",
			// "AdditionalNotes", "RequestedBy" and "IssuedBy".
			txtQuantity.setText(mapKeyValue.get("Quantity"));
			txtUnitPrice.setText(mapKeyValue.get("Price"));
			txtTotalAmount.setText(mapKeyValue.get("TotalAmount"));
			txtDesc.setText(mapKeyValue.get("Description"));
			txtNotes.setText(mapKeyValue.get("AdditionalNotes"));
			txtRequestedBy.setText(mapKeyValue.get("RequestedBy"));
			txtIssuedBy.setText(mapKeyValue.get("IssuedBy"));
		}
		
		
		
	}
	
	
}
