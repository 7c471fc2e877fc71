/*
 * Shows a multi-choice list dialog with some items checked at the start, and hands the checked
 * positions to a listener when the positive button is pressed. newInstance packs the title, items,
 * starting positions, button texts and a code into the arguments Bundle. onCreateDialog reads them
 * back, turns the positions into a checked-state array, and keeps mSelectedItems in step with each
 * tap. mListener is a static field shared by every instance, so it has to be assigned before the
 * positive button is pressed.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToDoListMultiChoiceAutonotesDialogFragment extends DialogFragment {
   private static final String TAG =  ToDoListMultiChoiceAutonotesDialogFragment.class.getSimpleName();

    /**
     * Shared by all instances, so whichever assignment happened last receives the callback.
     */
    public static ToDoListMultiChoiceAutonotesDialogListener mListener;
    /**
     * Raw list of Integer item positions. It is taken from the arguments, edited in place by the
     * click listener, and handed as is to the listener.
     */
    ArrayList mSelectedItems; // Where we track the selected items

    public interface ToDoListMultiChoiceAutonotesDialogListener {
        void onPositiveAction(ArrayList selectedItems);
    }

    /**
     * The Bundle keys here must match those read in onCreateDialog. selectedPositions must not be
     * null, and each entry must lie in 0..listItems.size()-1.
     */
    public static ToDoListMultiChoiceAutonotesDialogFragment newInstance(String dialogTitle, ArrayList<CharSequence> listItems,ArrayList<Integer> selectedPositions, int fragmentCode, String strPositiveButtonText, String strNegativeButtonText) {
        ToDoListMultiChoiceAutonotesDialogFragment frag = new ToDoListMultiChoiceAutonotesDialogFragment();
        Bundle args = new Bundle();
        args.putString("title",dialogTitle);
        args.putInt("purpose",fragmentCode);
        args.putIntegerArrayList("selectedPositions",selectedPositions);
        args.putString("strPositiveText",strPositiveButtonText);
        args.putString("strNegativeText",strNegativeButtonText);
        args.putCharSequenceArrayList("listItems",listItems);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String strTitle = getArguments().getString("title");
        getArguments().getInt("purpose");
        String strPositiveText = getArguments().getString("strPositiveText");
        String strNegativeText = getArguments().getString("strNegativeText");
        List<CharSequence> listItems = getArguments().getCharSequenceArrayList("listItems");

        mSelectedItems = getArguments().getIntegerArrayList("selectedPositions");

        Logger.showFilteredLog(TAG,"mSelectedItems:"+mSelectedItems.size());

        ArrayList listSelectedPositions = mSelectedItems;
        // Each stored position marks its slot as checked. For example, 4 items with positions [0,
        // 2] give {true, false, true, false}. A position outside the item range throws
        // ArrayIndexOutOfBoundsException.
        boolean[] checkedValues = new boolean[listItems.size()];
        Iterator<Integer> itr = listSelectedPositions.iterator();
        while (itr.hasNext()) {
            int itemPos = itr.next();
            checkedValues[itemPos] = true;
        }

        Logger.showFilteredLog(TAG,"checkedValues:"+checkedValues.length);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(strTitle)
                .setMultiChoiceItems(listItems.toArray(new CharSequence[listItems.size()]), checkedValues,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Checking an item appends its position, so the list follows tap
                                // order. Unchecking removes by value through Integer.valueOf,
                                // which picks remove(Object) and not remove(int index): unchecking
                                // item 2 removes the value 2, not the element at index 2.
                                if (isChecked) {
                                    // If the user checked the item, add it to the selected items
                                    mSelectedItems.add(which);
                                } else if (mSelectedItems.contains(which)) {
                                    // Else, if the item is already in the array, remove it
                                    mSelectedItems.remove(Integer.valueOf(which));
                                }
                            }
                        })
                .setPositiveButton(strPositiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the live list, including every change made while the dialog was
                        // open.
                        mListener.onPositiveAction(mSelectedItems);
                    }
                }).setNegativeButton(strNegativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

}
