/*
 * A dialog that lets the user pick a whole number between a minimum and maximum and, when asked, a
 * second single-digit picker for one decimal place. The factory stores the starting value, range,
 * tag, title and decimal flag in the arguments. onCreateDialog loads those into fields, splits the
 * starting value into its whole and decimal parts, and seeds both pickers. Change listeners copy
 * each picker's latest value into the current-value fields. Set builds a string from those fields,
 * and both buttons report to the host activity along with the tag, after closing the dialog.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

public class NumberPickerDialogFragment extends DialogFragment {

	private static final String TAG = "NumberPickerDialogFragment";

	/**
	 * The tag passed to both callbacks tells the host which field this picker was opened for.
	 */
	public interface NumberPickerDialogListener {
		void onSetAction(String setValue, String tag);
		void onCancelAction(String tag);
	}

	/**
	 * Filled from the arguments in onCreateDialog; the defaults apply only before that call.
	 */
	String selectedValue = "";
	int minNumber = 0;
	int maxNumber = 0;
	String tag = "";
	String title = "";
	boolean isDecimalRequied = false;

	public static NumberPickerDialogFragment newInstance(String selectedValue, int minNumber, int maxNumber,
			String tag, String title, boolean isDecimalRequied) {
		NumberPickerDialogFragment frag = new NumberPickerDialogFragment();
		Bundle args = new Bundle();
		args.putString("selectedValue", selectedValue);
		args.putInt("minNumber", minNumber);
		args.putInt("maxNumber", maxNumber);
		args.putString("tag", tag);
		args.putString("title", title);
		args.putBoolean("isDecimalRequied", isDecimalRequied);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * These hold the latest picker positions. Seeding them before the dialog opens means Set
	 * reports the starting value if the user never scrolls.
	 */
	int currentSelectedNumberValue;
	int currentSelectedDecimalValue;
	NumberPicker.OnValueChangeListener listenerNumberChange = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			currentSelectedNumberValue = newVal;
		}
	};
	NumberPicker.OnValueChangeListener listenerDecimalChange = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			currentSelectedDecimalValue = newVal;
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host activity does not implement
		// NumberPickerDialogListener.
		final NumberPickerDialogListener mListener = (NumberPickerDialogListener) getActivity();
		// Use the Builder class for convenient dialog construction

		selectedValue = getArguments().getString("selectedValue").trim();
		minNumber = getArguments().getInt("minNumber");
		maxNumber = getArguments().getInt("maxNumber");
		tag = getArguments().getString("tag");
		title = getArguments().getString("title");
		isDecimalRequied = getArguments().getBoolean("isDecimalRequied");

		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
		android.R.style.Theme_Holo_Light);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_number_picker, null);

		int selNumberValue = 0;
		int selDecimalValue = 0;
		// The value is split on a literal dot. "7.5" gives 7 and 5, "12" gives 12 and 0, and an
		// empty value starts at minNumber with decimal 0. Text that is not a number makes parseInt
		// throw NumberFormatException.
		if (selectedValue.length() > 0) {
			String[] valueSplits = selectedValue.split("\\.");
			if (valueSplits.length > 0) {
				selNumberValue = Integer.parseInt(valueSplits[0]);
			}
			if (valueSplits.length > 1) {
				selDecimalValue = Integer.parseInt(valueSplits[1]);
			}
		} else {
			selNumberValue = minNumber;
		}

		currentSelectedNumberValue = selNumberValue;
		currentSelectedDecimalValue = selDecimalValue;

		NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		numberPicker.setMinValue(minNumber);
		numberPicker.setMaxValue(maxNumber);
		numberPicker.setValue(selNumberValue);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values change only by scrolling.
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker.setOnValueChangedListener(listenerNumberChange);

		TextView txtDecimal = (TextView) view.findViewById(R.id.txtDecimal);
		NumberPicker decimalPicker = (NumberPicker) view.findViewById(R.id.deimalPicker);
		// The decimal picker spans 0 to 9, so only one digit after the point can be chosen.
		if (isDecimalRequied) {
			decimalPicker.setMinValue(0);
			decimalPicker.setMaxValue(9);
			decimalPicker.setValue(selDecimalValue);
			decimalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			decimalPicker.setOnValueChangedListener(listenerDecimalChange);
		} else {
			txtDecimal.setVisibility(View.GONE);
			decimalPicker.setVisibility(View.GONE);
		}

		Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) view.findViewById(R.id.btnNegative);

		btnPositive.setText("Set");
		btnNegative.setText(getString(R.string.option_cancel));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		// A null or blank title falls back to "Set Value".
		if (title != null && !title.trim().equals("")) {
			builder.setTitle(title);
		} else {
			builder.setTitle("Set Value");
		}
		// The dialog cannot be cancelled, so it closes only through Set or Cancel, and each of
		// them calls the listener.
		builder.setView(view).setCancelable(false);
		final AlertDialog alertDialog =  builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Without decimals the result is the whole number alone, such as "36". With
				// decimals, 36 and 4 give "36.4", and a decimal of 0 still gives "36.0".
				if (!isDecimalRequied) {
					String currentValue = Integer.toString(currentSelectedNumberValue);
					mListener.onSetAction(currentValue, tag);
				} else {
					String currentValue = currentSelectedNumberValue + "." + currentSelectedDecimalValue;
					mListener.onSetAction(currentValue, tag);
				}
			}
		});

		// Like Set, this dismisses the dialog before the listener is called.
		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// onCancelAction receives this picker's tag.
				mListener.onCancelAction(tag);
			}
		});

		return alertDialog;
	}
}
