/*
 * Holds one spinner entry (text, value, code and an optional map of extra data) and offers static
 * helpers that read the entry under a Spinner's current selection. Each helper takes the selected
 * position and looks it up either in a list the caller passes or in the data source of the
 * spinner's SpinnerSimpleTextAdapter. A negative position or a caught exception gives an empty
 * string or null.
 */
package com.garvotia.cura.common;

import android.widget.Spinner;

import com.garvotia.cura.common.view.CSpinner;

import java.util.ArrayList;
import java.util.Map;

public class SpinnerTextValueData {

	public String text;
	public String value;
	public String OtherValueHolder;
	public String code;
	public String sortValue;
	public Map<String, String> dicAdditionalData;
	public String itemBackGroundColorInHex;

	public SpinnerTextValueData(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public SpinnerTextValueData() {

	}

	/**
	 * The caller's list must follow the spinner's item order. This overload has no try, so a list
	 * shorter than the position throws.
	 */
	public static String getSelectedText(Spinner spinner, ArrayList<SpinnerTextValueData> spinnerDataSource) {

		int selectedPosition = spinner.getSelectedItemPosition();
		if (spinner.getSelectedItemPosition() >= 0) {
			SpinnerTextValueData spinnerDataObject = spinnerDataSource
					.get(selectedPosition);
			return spinnerDataObject.text;
		}
		return "";
	}

	/**
	 * The text is returned as stored, so it may be null. An empty string comes only from no
	 * selection or a failure.
	 */
	public static String getSelectedText(Spinner spinner) {
		try {
			SpinnerTextValueData selectedObject = getSelectedItem(spinner);
			if (selectedObject != null) {
				return selectedObject.text;
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		return "";
	}

	/**
	 * A failure is swallowed and gives null, the same as no selection. This includes a missing
	 * adapter or one that is not a SpinnerSimpleTextAdapter.
	 */
	public static SpinnerTextValueData getSelectedItem(Spinner spinner) {
		try {
			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {

				SpinnerTextValueData spinnerDataObject = ((SpinnerSimpleTextAdapter) spinner.getAdapter()).getDataSource().get(selectedPosition);
				return spinnerDataObject;
			}
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * Gives the code field, which is null for an entry built without one.
	 */
	public static String getSelectedCode(Spinner spinner) {
		try {
			SpinnerTextValueData selectedObject = getSelectedItem(spinner);
			if (selectedObject != null) {
				return selectedObject.code;
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		return "";
	}

	/**
	 * Failures here give an empty string and are not passed to ExceptionHelper.
	 */
	public static String getSelectedValue(Spinner spinner) {
		try {
			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {

				SpinnerTextValueData spinnerDataObject = ((SpinnerSimpleTextAdapter) spinner.getAdapter()).getDataSource().get(selectedPosition);
				String retVal = CommonFunctions
						.convertToString(spinnerDataObject.value);
				return retVal;
			}
		} catch (Exception ex) {

		}
		return "";
	}

	public static String getSelectedValue(Spinner spinner, ArrayList<SpinnerTextValueData> spinnerDataSource) {
		try {
			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {

				SpinnerTextValueData spinnerDataObject = spinnerDataSource.get(selectedPosition);
				return spinnerDataObject.value;
			}
		} catch (Exception ex) {

		}
		return "";
	}

	/**
	 * Returns an empty string at once when the CSpinner's isActivated flag is false.
	 */
	public static String getSelectedValueIfSelected(CSpinner spinner) {
		try {
			if (spinner.isActivated == false) {
				return "";
			}

			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {

				SpinnerTextValueData spinnerDataObject = ((SpinnerSimpleTextAdapter) spinner.getAdapter()).getDataSource().get(selectedPosition);
				String retVal = CommonFunctions
						.convertToString(spinnerDataObject.value);
				return retVal;
			}
		} catch (Exception ex) {

		}
		return "";
	}

	/**
	 * A key found in the entry's extra map wins, otherwise the plain value is returned. For
	 * example, with map {"unit": "mg"} and value "5", key "unit" gives "mg" and key "dose" gives
	 * "5".
	 */
	public static String getSelectedValueFromMap(Spinner spinner, ArrayList<SpinnerTextValueData> spinnerDataSource, String key) {

		try {
			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {
				SpinnerTextValueData spinnerDataObject = spinnerDataSource
						.get(selectedPosition);
				Map<String, String> additionalData = spinnerDataObject.dicAdditionalData;
				if (additionalData != null && additionalData.containsKey(key)) {
					return additionalData.get(key);
				}
				return spinnerDataObject.value;
			}
		} catch (Exception ex) {

		}
		return "";
	}

	/**
	 * Returns the list element itself, or null on no selection or an index error.
	 */
	public static SpinnerTextValueData getSelectedObject(Spinner spinner, ArrayList<SpinnerTextValueData> spinnerDataSource) {
		try {
			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {
				return spinnerDataSource.get(selectedPosition);
			}
		} catch (Exception ex) {

		}
		return null;
	}

}
