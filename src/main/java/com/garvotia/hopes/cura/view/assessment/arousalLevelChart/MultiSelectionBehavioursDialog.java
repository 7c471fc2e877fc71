/*
 * Shows a multi-choice dialog of behaviour names and reports the ticked state back to its parent
 * fragment. getInstance packs the list and a caller-chosen itemPosition into the arguments, and
 * onAttach takes the parent fragment as the Listener. onCreateDialog lists only items whose names
 * are not blank and keeps a map from each shown row back to its item in the list. Ticks are
 * written onto the items' isSelected fields as they change, and OK passes the whole list with the
 * unchanged itemPosition to the listener.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;

import java.util.ArrayList;

public class MultiSelectionBehavioursDialog extends DialogFragment {
    public static final String TAG = MultiSelectionBehavioursDialog.class.getSimpleName();

    /**
     * itemPosition plays no part in the display; it is only handed back unchanged through
     * onSelectedBehaviours.
     */
    public static MultiSelectionBehavioursDialog getInstance(ArrayList<SDMArousalLevelChart.BehaviourDetail> behaviourList, int itemPosition) {
        MultiSelectionBehavioursDialog dialog = new MultiSelectionBehavioursDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", behaviourList);
        bundle.putInt("itemPosition", itemPosition);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The dialog must be shown by a fragment that implements Listener, as its child; any other
        // parent fragment fails this cast. With no parent the listener is null, and OK then
        // reports nothing.
        listener = (Listener) getParentFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ArrayList<SDMArousalLevelChart.BehaviourDetail> behaviourList = (ArrayList<SDMArousalLevelChart.BehaviourDetail>) getArguments().getSerializable("list");
        int itemPosition = getArguments().getInt("itemPosition", 0);
        final ArrayList<String> stringList = new ArrayList<>();
        // Sized to the full list, but only the first stringList.size() slots are filled, one for
        // each shown name.
        final boolean[] booleanArrays = new boolean[behaviourList.size()];
        final ArrayList<Integer> shownIndices = new ArrayList<>();

        if (behaviourList != null)
            for (SDMArousalLevelChart.BehaviourDetail behaviourDetail : behaviourList) {
                // The initial ticks come from each item's isSelected value, placed at that item's
                // position among the displayed names.
                if (!Strings.isEmptyOrWhitespace(behaviourDetail.BehaviourName)) {
                    booleanArrays[stringList.size()] = behaviourDetail.isSelected;
                    stringList.add(behaviourDetail.BehaviourName);
                    // Maps each shown row to its index in behaviourList through indexOf, which
                    // finds the first equal element. For items [Walk, blank, Shout] the rows are
                    // Walk and Shout and shownIndices is [0, 2], so tapping row 1 updates item 2.
                    shownIndices.add(behaviourList.indexOf(behaviourDetail));
                }
            }
        ArrayList<Integer> mSelectedItems = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Behaviours")
                .setMultiChoiceItems(stringList.toArray(new String[stringList.size()]), booleanArrays,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // A tick changes the item at once. Cancel only dismisses, so it
                                // does not restore earlier isSelected values in this list.
                                behaviourList.get(shownIndices.get(which)).isSelected = isChecked;
                            }
                        })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            // The whole list goes back, including items with blank names that were
                            // never shown.
                            listener.onSelectedBehaviours(behaviourList, itemPosition);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    Listener listener;

    public interface Listener {
        void onSelectedBehaviours(ArrayList<SDMArousalLevelChart.BehaviourDetail> behaviourList, int itemPosition);
    }
}
