/*
 * A multi-select list dialog, started through a factory method that puts the title, items,
 * initially checked positions and button labels into the fragment arguments. onCreateDialog marks
 * the checked boxes from the stored positions and keeps a running list of selected indices as the
 * user toggles items. The positive button hands that list to the host activity, which must
 * implement the listener interface. The negative button only closes the dialog.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MultichoiceDialogFragment extends DialogFragment {

	private static final String TAG = "MultichoiceDialogFragment";

	public interface MultichoiceDialogListener {
		void onPositiveAction(ArrayList selectedItemsIndecies);
	}

	/**
	 * A raw list of Integer indices that is changed by the checkbox handler and passed as-is to
	 * onPositiveAction.
	 */
	ArrayList mSelectedItems;

	public static MultichoiceDialogFragment newInstance(String tittle,
			ArrayList<CharSequence> listItems,
			ArrayList<Integer> selectedPostions, int purposeOfCreation,
			String strPositiveText, String strNegativeText) {

		MultichoiceDialogFragment frag = new MultichoiceDialogFragment();

		Bundle args = new Bundle();

		args.putString("title", tittle);
		args.putInt("purpose", purposeOfCreation);

		args.putIntegerArrayList("selectedPositions", selectedPostions);

		args.putString("strPositiveText", strPositiveText);
		args.putString("strNegativeText", strNegativeText);

		args.putCharSequenceArrayList("listItems", listItems);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The cast throws ClassCastException if the host activity does not implement
		// MultichoiceDialogListener.
		final MultichoiceDialogListener mListener = (MultichoiceDialogListener) getActivity();
		// Use the Builder class for convenient dialog construction

		String tittle = getArguments().getString("title");

		getArguments().getInt("purpose");

		String strPositiveText = getArguments().getString("strPositiveText");
		String strNegativeText = getArguments().getString("strNegativeText");

		List<CharSequence> listItems = getArguments()
				.getCharSequenceArrayList("listItems");
		mSelectedItems = getArguments().getIntegerArrayList("selectedPositions");
		
		Logger.showFilteredLog(TAG, "mSelectedItems:"+mSelectedItems.size());

		// Example: with 4 items and selected positions [0, 2], the array becomes [true, false,
		// true, false]. An index of 4 or more would throw ArrayIndexOutOfBoundsException.
		boolean[] checkedValues = new boolean[listItems.size()];
		for (Object itemIndex : mSelectedItems) {
			checkedValues[(Integer) itemIndex] = true;
		}

		Logger.showFilteredLog(TAG, "checkedValues:"+checkedValues.length);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(tittle)
				.setMultiChoiceItems(
						(CharSequence[]) listItems
								.toArray(new CharSequence[listItems.size()]),
						checkedValues, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which, boolean isChecked) {
								// Unchecking removes through an Integer object, so remove(Object)
								// deletes the value which; remove(int) would delete whatever sits
								// at position which.
								if (isChecked) {
									// If the user checked the item, add it to
									// the selected items
									mSelectedItems
											.add(new Integer(which));
								} else if (mSelectedItems.contains(which)) {
									// Else, if the item is already in the array,
									// remove it
									mSelectedItems.remove(new Integer(which));
								}
							}
						})

				// Set the action buttons
				.setPositiveButton(strPositiveText,
						new DialogInterface.OnClickListener() {
							// The listener receives the same list object this fragment keeps
							// editing, not a snapshot.
							@Override
							public void onClick(DialogInterface dialog,
									int id) {

								// User clicked OK, so return the selected items
								// to the component that opened the dialog
								mListener
										.onPositiveAction(mSelectedItems);

							}
						})

				.setNegativeButton(strNegativeText,
						new DialogInterface.OnClickListener() {

							// No action is taken here; AlertDialog closes itself after any of its
							// buttons is pressed.
							@Override
							public void onClick(DialogInterface dialog,
									int id) {

							}
						});

		return builder.create();
	}
}
