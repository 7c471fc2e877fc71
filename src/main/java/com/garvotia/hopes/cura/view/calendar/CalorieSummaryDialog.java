/*
 * Shows the calorie summary as an AlertDialog inside a MobiDialog. newInstance stores the resident
 * and the calorie list in the arguments, and onCreate reads them back. onCreateDialog inflates the
 * layout, builds the AlertDialog, and only then wires the close button and binds the data. The
 * expandable list uses CalorieSummaryAdapter, and DataHelperFoodMenu.getTotalCalorieForSummary
 * computes the overall total from the same list.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class CalorieSummaryDialog extends MobiDialog {
	AlertDialog alertDialog;
	public static CalorieSummaryDialog newInstance(PatientProfile _residentProfile, ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> _calosieList) {
		CalorieSummaryDialog f = new CalorieSummaryDialog();
		Bundle args = new Bundle();		
		args.putSerializable("pref_key_user_token", _residentProfile);
		// The list travels in the arguments, so it and its elements need to be Serializable
		// whenever the arguments are saved.
		args.putSerializable(EXTRA_CALORIESUMMARY, _calosieList);
		f.setArguments(args);
		return f;
	}
	//Components
	Button btnPositive;
	
	//Variables
	public static final String TAG = CalorieSummaryDialog.class.getSimpleName();
	/**
	 * Key shared by newInstance and onCreate.
	 */
	private static final String EXTRA_CALORIESUMMARY = "EXTRA_CALORIESUMMARY";
	PatientProfile mTheResident;
	ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> mCalorieList;
	ExpandableListView expListView;
	TextView totalcalories_text_view;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		mTheResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
		// This is an unchecked cast; the value must be the list type that newInstance stored.
		mCalorieList = (ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer>) getArguments().getSerializable(EXTRA_CALORIESUMMARY);
	}
	
	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
		 View view =  ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_meal_caloriesummary, null);
		 btnPositive = (Button) view.findViewById(R.id.btnPositive);
		 expListView = (ExpandableListView) view.findViewById(R.id.expListView);		 
		 totalcalories_text_view= (TextView) view.findViewById(R.id.totalcalories_text_view);
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 builder.setView(view);
		 builder.setTitle(getString(R.string.label_caloriesummary));
		 // Kept in a field so that closeDialog can dismiss it; it is created before attachListener
		 // runs.
		 alertDialog = builder.create();
		 attachListener();
		 bindData();
		 return alertDialog;
	}
	
	 private void attachListener() {
		
		 btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
	}
	
	 private void closeDialog() {
		 // Checking for null lets a click that comes before onCreateDialog has run do nothing.
		 if(alertDialog!=null)
			 alertDialog.dismiss();
	}

	/**
	 * The adapter and the total both come from mCalorieList; the total is computed by the helper
	 * and not summed from the adapter.
	 */
	private void bindData(){		
		CalorieSummaryAdapter adapter = new CalorieSummaryAdapter(getActivity(), mCalorieList);
	    expListView.setAdapter(adapter);
	    int totalcalories =DataHelperFoodMenu.getTotalCalorieForSummary(mCalorieList);
	    // For example, a total of 1200 is displayed as "1200 " followed by the unit string.
	    totalcalories_text_view.setText(totalcalories +" "+getString(R.string.caloriesunit));	    
	}
}
