/*
 * A modal dialog that collects a reason and a duration for deferring a to-do action. newInstance
 * stores the title, message, action id and positive-button label in the fragment arguments, and
 * onCreateDialog reads them back to build a custom view with two spinners. Pressing the positive
 * button sends the action id, the chosen reason and the chosen duration to the hosting activity,
 * so that activity must implement the listener interface. The negative button only closes the
 * dialog.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.List;

public class ToDoListActionDeferredDialog extends DialogFragment {
	
	public static final String TAG = "ToDoListActionDeferredDialog";
	
	
    // Defines the listener interface with a method passing back data result.
    public interface ToDoListActionDeffredDialogListener {
        /**
         * durationVal is the selected spinner entry as text, for example "45", and reason is one
         * of the fixed reason labels.
         */
        void onDeferedDialogOKAction(String actionId,String reason, String durationVal);
    }
	
	/**
	 * The values go into the arguments bundle rather than fields, so onCreateDialog can read them
	 * again when the fragment is recreated.
	 */
	public static ToDoListActionDeferredDialog newInstance(String title, String message, String actionId, String positiveString) {
		ToDoListActionDeferredDialog frag = new ToDoListActionDeferredDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positiveString", positiveString);
		args.putString("actionId", actionId);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String positiveString=getArguments().getString("positiveString");
		final String actionId = getArguments().getString("actionId");
		
		// If the host activity does not implement the listener, this cast throws a
		// ClassCastException while the dialog is being created.
		final ToDoListActionDeffredDialogListener mListener = (ToDoListActionDeffredDialogListener)getActivity();
		
		//Setup View that holds the Custom Layout
		ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light );
		LayoutInflater inflater = (LayoutInflater)ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewToHoldCustomLayout = inflater.inflate(R.layout.dialog_todolist_defered, null);
		
		Button btnPositive = (Button)viewToHoldCustomLayout.findViewById(R.id.btnPositive);
		Button btnNegative = (Button)viewToHoldCustomLayout.findViewById(R.id.btnNegative);
		final Spinner spinDefferedTime = (Spinner)viewToHoldCustomLayout.findViewById(R.id.spinDefer);
		List<String> listTimes = new ArrayList<String>();
		// The loop produces 15, 30, 45, 60, 75, 90, 105 and 120, which is eight entries.
		for (int iTime=15; iTime <= 120; iTime=iTime+15) {
			listTimes.add( Integer.toString( iTime));
		}
		
		ArrayAdapter<String> mSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listTimes);
		mSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
		spinDefferedTime.setAdapter(mSpinnerArrayAdapter);
		// Both spinners start on their first entry, so confirming without changes sends "SLEEPING"
		// and "15".
		spinDefferedTime.setSelection(0);
		
		final Spinner spinReasons = (Spinner)viewToHoldCustomLayout.findViewById(R.id.spinReason);
		List<String> listReasons = new ArrayList<String>();
		listReasons.add("SLEEPING"); listReasons.add("HOSPITALIZED"); listReasons.add("REFUSED"); listReasons.add("ON LEAVE"); listReasons.add("OTHERS");
		ArrayAdapter<String> mSpinnerArrayAdapterReasons = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listReasons);
		mSpinnerArrayAdapterReasons.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
		spinReasons.setAdapter(mSpinnerArrayAdapterReasons);
		spinReasons.setSelection(0);
		
		//Initialize Interface Elements
		btnPositive.setText(positiveString);
		
		//setup Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setView(viewToHoldCustomLayout)
		.setCancelable(false);
		
		// setCancelable(false) together with setCanceledOnTouchOutside(false) means the Back key
		// and outside touches do not close the dialog, so only the two buttons can.
		final AlertDialog alertDialog = builder.create(); 	
		alertDialog.setCanceledOnTouchOutside(false);
		
		//Method to perform on Positive Button Click
		btnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the spinners are read. The spinner objects still
				// hold their selections, so the values passed to the listener are unaffected.
				alertDialog.dismiss();
				String selCategory = spinReasons.getSelectedItem().toString();
				String selTime = spinDefferedTime.getSelectedItem().toString();
				
				mListener.onDeferedDialogOKAction(actionId, selCategory, selTime);
			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		return alertDialog;
	}
}
