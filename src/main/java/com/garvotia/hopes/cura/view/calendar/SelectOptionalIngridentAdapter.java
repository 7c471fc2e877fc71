/*
 * Feeds a list view with rows of optional ingredients, each holding a checkbox, a description
 * label, a seek bar and eight scale labels. Each row reads and writes its
 * DataHelperSelectOptionalIngridients object directly, so user edits land in the same list that
 * getUpdatedOptions hands back. Checking a row moves the seek bar to 100 and unchecking moves it
 * to 0. Each seek bar change stores the percentage on the item and refreshes the description. The
 * adjust-calories panel shows only when the row is checked and the item has a calories value.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class SelectOptionalIngridentAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<DataHelperSelectOptionalIngridients> options;

	public SelectOptionalIngridentAdapter(Context context, ArrayList<DataHelperSelectOptionalIngridients> options) {
		super();
		this.context = context;
		this.options = options;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		if (options == null) {
			return 0;
		}
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the element of the shared list itself, so changes made through it are seen by
		// getUpdatedOptions.
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so listeners from
		// another item's row never carry over.
		View view = inflater.inflate(R.layout.itemlist_selectoptionalingridients, null);

		final CheckBox chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
		final SeekBar calorypercentage_seekbar = (SeekBar) view.findViewById(R.id.calorypercentage_seekbar);
		final ViewGroup adjustcalories_layout = (ViewGroup) view.findViewById(R.id.adjustcalories_layout);

		final TextView lblDescription = (TextView) view.findViewById(R.id.lblDescription);
		TextView lblScale25 = (TextView) view.findViewById(R.id.lblScale25);
		TextView lblScale50 = (TextView) view.findViewById(R.id.lblScale50);
		TextView lblScale75 = (TextView) view.findViewById(R.id.lblScale75);
		TextView lblScale100 = (TextView) view.findViewById(R.id.lblScale100);
		TextView lblScale125 = (TextView) view.findViewById(R.id.lblScale125);
		TextView lblScale150 = (TextView) view.findViewById(R.id.lblScale150);
		TextView lblScale175 = (TextView) view.findViewById(R.id.lblScale175);
		TextView lblScale200 = (TextView) view.findViewById(R.id.lblScale200);

		final DataHelperSelectOptionalIngridients data = (DataHelperSelectOptionalIngridients) this.getItem(position);
		lblDescription.setText(CommonFunctions.convertToString(data.getIngridentNameWithCalories()));

		if (data.isSelected) {
			chkSelect.setChecked(true);
			lblDescription.setText(data.getIngridentNameWithCalories());
		} else {
			chkSelect.setChecked(false);
		}

		handAdjustableViewVisibility(adjustcalories_layout, chkSelect.isChecked(), data.hasCaloriesValueGiven());

		// Progress is restored before the change listener is attached further down, so this call
		// does not write back to the item.
		calorypercentage_seekbar.setProgress(data.getOrderedCaloriesPercentage());

		chkSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = chkSelect.isChecked();
				data.isSelected = checked;
				// Moving the bar off its value first makes the following setProgress a real
				// change, so onProgressChanged fires and stores 100 even when the bar already
				// showed 100.
				calorypercentage_seekbar.setProgress(-1);
				if (checked) {
					calorypercentage_seekbar.setProgress(100);
				} else {
					calorypercentage_seekbar.setProgress(0);
				}
				handAdjustableViewVisibility(adjustcalories_layout, chkSelect.isChecked(), data.hasCaloriesValueGiven());
			}
		});

		calorypercentage_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Changes from the checkbox and the scale labels also pass through here, so the
				// item's percentage follows the bar.
				data.setOrderedCaloriesPercentage(progress);
				lblDescription.setText(data.getIngridentNameWithCalories());

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
		});
		
		// Shared by all eight scale labels; the tapped label's text becomes the target percentage
		// through getSelectedTextReading.
		View.OnClickListener TextScaleClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int value = getSelectedTextReading((TextView) v);
				// to force update the view state of progress seek bar
				calorypercentage_seekbar.setProgress(0);
				calorypercentage_seekbar.setProgress(value);	
			}
		};
		
		lblScale25.setOnClickListener(TextScaleClickListener);
		
		lblScale50.setOnClickListener(TextScaleClickListener);
		
		lblScale75.setOnClickListener(TextScaleClickListener);
		
		lblScale100.setOnClickListener(TextScaleClickListener);
		
		lblScale125.setOnClickListener(TextScaleClickListener);
		
		lblScale150.setOnClickListener(TextScaleClickListener);
		
		lblScale175.setOnClickListener(TextScaleClickListener);
		
		lblScale200.setOnClickListener(TextScaleClickListener);


		return view;

	}

	/**
	 * Maps a scale label's text to a percentage. The standard, double and half resource strings
	 * give 100, 200 and 50, and any other text is parsed by CommonFunctions.getIntValue, so a
	 * label reading 75 gives 75. The comparison uses the application context's strings, so a label
	 * must show exactly those texts to be matched.
	 */
	public static int getSelectedTextReading(TextView textView){
		String text = CommonFunctions.getTextViewValue(textView);
		int value=0;
	
		if(CommonFunctions.ifStringsSame(text, MobiApplication.getAppContext().getString(R.string.label_caloryreading_standard))){
			value=100;
		}else if(CommonFunctions.ifStringsSame(text, MobiApplication.getAppContext().getString(R.string.label_caloryreading_double))){
			value=200;
		} else if(CommonFunctions.ifStringsSame(text, MobiApplication.getAppContext().getString(R.string.label_caloryreading_half))){
			value=50;
		} else {
			value = CommonFunctions.getIntValue(text);
		}
		
		return value;
	
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden panel keeps its space and the row height
	 * stays the same when it toggles; a null layout is ignored.
	 */
	public static void handAdjustableViewVisibility(ViewGroup adjustcalories_layout, boolean checked, boolean hasCaloriesValueGiven) {
		if(adjustcalories_layout==null) {
			return;
		}
		
		if (checked && hasCaloriesValueGiven) {
			adjustcalories_layout.setVisibility(View.VISIBLE);
		} else {
			adjustcalories_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the list the adapter edited in place, or null when none was given.
	 */
	public ArrayList<DataHelperSelectOptionalIngridients> getUpdatedOptions() {
		if(options==null) {
			return null;
		}
		return options;
	}

}
