/*
 * Lets the user pick optional ingredients for one record and set a calorie percentage for each.
 * The item list, record id and edit flag travel in the fragment arguments. Each row of checkbox,
 * seek bar and scale labels writes directly into its DataHelperSelectOptionalIngridients object in
 * allItems. Saving passes that whole list, with argumentRecordID, to the static listener. When
 * canEdit is false the save button is hidden and every row control is disabled, so the dialog is
 * read-only.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Collections;

public class Dialog_MealOptionalIngridients extends MobiDialog {
	public interface IDialog_MealOptionalIngridients
	{
		public void SelectMealOptionalIngridientSelectedItems(int argumentRecordID, ArrayList<DataHelperSelectOptionalIngridients> items);
	}
	
	private static final String EXTRA_KEY_ARGUMENTRECORDID = "EXTRA_KEY_ARGUMENTRECORDID";
	private static final String EXTRA_KEY_ALLITEM = "EXTRA_KEY_ALLITEM";
	private static final String EXTRA_KEY_CANEDIT = "EXTRA_KEY_CANEDIT";
	public static final String TAG = "Dialog_MealOptionalIngridients";
	
	private int argumentRecordID = 0;
	private boolean canEdit = false;
	
	/**
	 * Public and static: callers must set it before the user saves, and the last value set is
	 * shared by all instances.
	 */
	public static IDialog_MealOptionalIngridients listener = null;

	public static Dialog_MealOptionalIngridients newInstance(int argumentRecordID, ArrayList<DataHelperSelectOptionalIngridients> allItem, boolean canEdit) {
		Dialog_MealOptionalIngridients fragmentSelectOptionalIngridients = new Dialog_MealOptionalIngridients();
		Bundle args = new Bundle();
		args.putInt(EXTRA_KEY_ARGUMENTRECORDID, argumentRecordID);
		args.putSerializable(EXTRA_KEY_ALLITEM, allItem);
		args.putBoolean(EXTRA_KEY_CANEDIT, canEdit);
		fragmentSelectOptionalIngridients.setArguments(args);
		return fragmentSelectOptionalIngridients;
	}

	LinearLayout dataLayout;
	Button btnNegative;
	Button btnPositive;
	CheckBox selectall_checkbox;
	LayoutInflater inflater; 
	AlertDialog alertDialog;

	ArrayList<DataHelperSelectOptionalIngridients> allItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		argumentRecordID = getArguments().getInt(EXTRA_KEY_ARGUMENTRECORDID, 0);
		// The cast is unchecked; a missing argument leaves allItems null, and every handler then
		// returns without work.
		allItems = (ArrayList<DataHelperSelectOptionalIngridients>) getArguments().getSerializable(EXTRA_KEY_ALLITEM);
		canEdit = getArguments().getBoolean(EXTRA_KEY_CANEDIT);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_mealoptionalingridients, null);

		dataLayout = (LinearLayout) v.findViewById(R.id.dataLayout);
		btnNegative = (Button) v.findViewById(R.id.btnNegative);
		btnPositive = (Button) v.findViewById(R.id.btnPositive);
		selectall_checkbox = (CheckBox) v.findViewById(R.id.selectall_checkbox);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setView(v);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		if(!canEdit)
		{
			btnPositive.setVisibility(View.INVISIBLE);
			selectall_checkbox.setEnabled(false);
		}
		
		attachListener();
		bindOptions();
		return alertDialog;

	}

	/**
	 * Passes every item, not only the selected ones, so the receiver reads isSelected and the
	 * percentage from each. The dialog closes even when no listener is set.
	 */
	OnClickListener listenerSave = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(listener != null && allItems != null)
			{
				listener.SelectMealOptionalIngridientSelectedItems(argumentRecordID, allItems);
			}
			if(alertDialog != null)
			{
				alertDialog.dismiss();
			}
		}
	};

	/**
	 * Closes without calling the listener, but any row edits have already been written into the
	 * item objects in allItems.
	 */
	OnClickListener listenerCancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(alertDialog != null)
			{
				alertDialog.dismiss();
			}
		}
	};

	/**
	 * Applies the select-all state to every item. Only items whose selection changes get their
	 * percentage reset, to 100 when checked or 0 when unchecked. An item already selected at 150
	 * keeps 150. The rows are then rebuilt to show the new values.
	 */
	OnClickListener listenerSelectAll = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(allItems == null)
			{
				return;
			}
			for (DataHelperSelectOptionalIngridients item : allItems) {
				boolean checked = selectall_checkbox.isChecked();
				if(item.isSelected != checked)
				{
					item.isSelected = checked;
					item.setOrderedCaloriesPercentage(checked ? 100 : 0);
				}
			}
			bindOptions();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Stretches the dialog window to full width and height, pinned to the top; this runs on
		// each resume because the window exists only once the dialog is shown.
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setLayout(width, height);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	private void attachListener()
	{
		btnNegative.setOnClickListener(listenerCancel);
		btnPositive.setOnClickListener(listenerSave);
		selectall_checkbox.setOnClickListener(listenerSelectAll);
	}

	/**
	 * Sorts allItems in place with SortHelper.OptionalIngridients, then rebuilds every row view
	 * from scratch. Row order therefore follows the sort, not the order the caller passed in.
	 */
	private void bindOptions()
	{
		if(allItems == null)
		{
			return;
		}
		Collections.sort(allItems, new SortHelper.OptionalIngridients());
		
		dataLayout.removeAllViews();
		System.out.println("adding : binding >>>>>>>");
		for(int i=0; i<allItems.size(); i++) {
			System.out.println("adding : " + i + " , " + allItems.size());
			dataLayout.addView(getView(i));
		}
	}

	/**
	 * Builds one row for allItems at position. It uses the inflater set in onCreateDialog, so it
	 * must not be called before that.
	 */
	public View getView(int position) {
		View view = inflater.inflate(R.layout.itemlist_selectoptionalingridients, null);
		
		final CheckBox chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
		final SeekBar calorypercentage_seekbar = (SeekBar) view.findViewById(R.id.calorypercentage_seekbar);
		final ViewGroup adjustcalories_layout = (ViewGroup) view.findViewById(R.id.adjustcalories_layout);
		final TextView lblDescription = (TextView) view.findViewById(R.id.lblDescription);
		final TextView lblScale25 = (TextView) view.findViewById(R.id.lblScale25);
		final TextView lblScale50 = (TextView) view.findViewById(R.id.lblScale50);
		final TextView lblScale75 = (TextView) view.findViewById(R.id.lblScale75);
		final TextView lblScale100 = (TextView) view.findViewById(R.id.lblScale100);
		final TextView lblScale125 = (TextView) view.findViewById(R.id.lblScale125);
		final TextView lblScale150 = (TextView) view.findViewById(R.id.lblScale150);
		final TextView lblScale175 = (TextView) view.findViewById(R.id.lblScale175);
		final TextView lblScale200 = (TextView) view.findViewById(R.id.lblScale200);
		
		final DataHelperSelectOptionalIngridients data = allItems.get(position);
		lblDescription.setText(CommonFunctions.convertToString(data.getIngridentNameWithCalories()));
		if(data.isSelected)
		{
			chkSelect.setChecked(true);
			lblDescription.setText(data.getIngridentNameWithCalories());
		}
		else
		{
			chkSelect.setChecked(false);
		}
		SelectOptionalIngridentAdapter.handAdjustableViewVisibility(adjustcalories_layout, chkSelect.isChecked(), data.hasCaloriesValueGiven());
		// Set before the seek bar listener is attached, so loading the stored percentage does not
		// feed back into the item or the label.
		calorypercentage_seekbar.setProgress(data.getOrderedCaloriesPercentage());

		OnClickListener check_listener = new OnClickListener() {
			public void onClick(View v) {
				boolean checked = chkSelect.isChecked();
				data.isSelected = checked;
				
				// SeekBar reports a change only when its value actually changes. Moving it first
				// to -1, which becomes 0, makes the following set to 100 fire onProgressChanged
				// even if the bar already reads 100.
				calorypercentage_seekbar.setProgress(-1);
				if(checked)
				{
					calorypercentage_seekbar.setProgress(100);
				}
				else
				{
					calorypercentage_seekbar.setProgress(0);
				}
				SelectOptionalIngridentAdapter.handAdjustableViewVisibility(adjustcalories_layout, chkSelect.isChecked(), data.hasCaloriesValueGiven());
			}
		};
		chkSelect.setOnClickListener(check_listener);
		
		OnSeekBarChangeListener seekbar_listener = new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {		}
			public void onStartTrackingTouch(SeekBar seekBar) {		}
			// Fires for code-driven changes as well as drags, since fromUser is ignored. This is
			// how the checkbox and the scale labels update the item's percentage and its label
			// text.
			public void onProgressChanged(SeekBar seekBar, int seekbarPercentage, boolean fromUser) {
				data.setOrderedCaloriesPercentage(seekbarPercentage);
				lblDescription.setText(data.getIngridentNameWithCalories());
			}
		};
		calorypercentage_seekbar.setOnSeekBarChangeListener(seekbar_listener);
		
		OnClickListener scale_listener = new OnClickListener() {
			public void onClick(View v) {
				TextView lbl_scale = (TextView) v;
				int readingValue = SelectOptionalIngridentAdapter.getSelectedTextReading(lbl_scale);
				// Resets to 0 first, so tapping the label whose value is already shown still fires
				// onProgressChanged and refreshes the item.
				calorypercentage_seekbar.setProgress(0);
				calorypercentage_seekbar.setProgress(readingValue);
			}
		};
		lblScale25.setOnClickListener(scale_listener);
		lblScale50.setOnClickListener(scale_listener);
		lblScale75.setOnClickListener(scale_listener);
		lblScale100.setOnClickListener(scale_listener);
		lblScale125.setOnClickListener(scale_listener);
		lblScale150.setOnClickListener(scale_listener);
		lblScale175.setOnClickListener(scale_listener);
		lblScale200.setOnClickListener(scale_listener);
		
		// Listeners stay attached, but the disabled controls cannot be used, so read-only rows
		// never change their items.
		if(!canEdit)
		{
			chkSelect.setEnabled(false);
			calorypercentage_seekbar.setEnabled(false);
			lblScale25.setEnabled(false);
			lblScale50.setEnabled(false);
			lblScale75.setEnabled(false);
			lblScale100.setEnabled(false);
			lblScale125.setEnabled(false);
			lblScale150.setEnabled(false);
			lblScale175.setEnabled(false);
			lblScale200.setEnabled(false);
		}
		
		return view;
	}
}
