/*
 * Holds a spinner entry with text, a value, an image location and a flag about the image's form.
 * Static helpers read the selected entry's text or value, either from a caller-supplied list
 * indexed by the spinner's position or from its SpinnerTextImageAdapter's data source.
 */
package com.garvotia.cura.common;

import android.widget.Spinner;

import java.io.Serializable;
import java.util.ArrayList;

public class SpinnerTextValueImageData implements Serializable {

	public String text;
	public String value;
	public String imageURL;
	public boolean isImageInEncryptedForm;

	/**
	 * This overload has no try, so an index past the list's end throws. Other overloads return an
	 * empty string on failure.
	 */
	public static String getSelectedText(Spinner spinner,
			ArrayList<SpinnerTextValueImageData> spinnerDataSource) {

		int selectedPosition = spinner.getSelectedItemPosition();
		if (spinner.getSelectedItemPosition() >= 0) {
			SpinnerTextValueImageData spinnerDataObject = spinnerDataSource
					.get(selectedPosition);
			return spinnerDataObject.text;
		}
		return "";
	}

	public static String getSelectedValue(Spinner spinner,
			ArrayList<SpinnerTextValueImageData> spinnerDataSource) {

		try {
			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {
				SpinnerTextValueImageData spinnerDataObject = spinnerDataSource
						.get(selectedPosition);
				return spinnerDataObject.value;
			}
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * If the adapter is not a SpinnerTextImageAdapter, the cast fails and an empty string is
	 * returned.
	 */
	public static String getSelectedValue(Spinner spinner) {
		try {
			int selectedPosition = spinner.getSelectedItemPosition();
			if (spinner.getSelectedItemPosition() >= 0) {

				SpinnerTextValueImageData spinnerDataObject = ((SpinnerTextImageAdapter) spinner
						.getAdapter()).getDataSource().get(selectedPosition);
				String retVal = CommonFunctions
						.convertToString(spinnerDataObject.value);
				return retVal;
			}
		} catch (Exception ex) {

		}
		return "";
	}

}
