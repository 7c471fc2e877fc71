/*
 * Shows a multi-choice dialog of response descriptions and reports the ticked state back to its
 * parent fragment. getInstance stores the list and an itemPosition in the arguments, and onAttach
 * takes the parent fragment as the Listener. Only items whose Description is not empty or
 * whitespace become rows, and shownIndices maps each row back to its item. Each tick updates that
 * item's isSelected at once. OK passes the full list and the same itemPosition to
 * onSelectedResponses; Cancel just dismisses.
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

public class MultiSelectionResponsesDialog extends DialogFragment {
    public static final String TAG = MultiSelectionResponsesDialog.class.getSimpleName();

    public static MultiSelectionResponsesDialog getInstance(ArrayList<SDMArousalLevelChart.ResponseDetail> responseList, int itemPosition) {
        MultiSelectionResponsesDialog dialog = new MultiSelectionResponsesDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", responseList);
        bundle.putInt("itemPosition", itemPosition);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment must implement Listener or this cast fails. When there is no parent
        // fragment the listener stays null, and OK calls nothing.
        listener = (Listener) getParentFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ArrayList<SDMArousalLevelChart.ResponseDetail> responseList = (ArrayList<SDMArousalLevelChart.ResponseDetail>) getArguments().getSerializable("list");

        int itemPosition = getArguments().getInt("itemPosition", 0);
        final ArrayList<String> stringList = new ArrayList<>();
        // One slot per list item, though only as many slots as there are shown rows get values.
        final boolean[] booleanArrays = new boolean[responseList.size()];
        final ArrayList<Integer> shownIndices = new ArrayList<>();

        if (responseList != null)
            for (SDMArousalLevelChart.ResponseDetail responseDetail : responseList) {
                if (!Strings.isEmptyOrWhitespace(responseDetail.Description)) {
                    stringList.add(responseDetail.Description);
                    // Records where the row's item sits in responseList, using indexOf's first
                    // equal match. For items [Calm, empty, Redirect] shownIndices becomes [0, 2],
                    // and a tick on row 1 changes item 2.
                    shownIndices.add(responseList.indexOf(responseDetail));
                    // The initial ticks come from each item's isSelected value, placed at that item's
                    // shown row.
                    booleanArrays[stringList.size() - 1] = responseDetail.isSelected;
                }
            }
        ArrayList<Integer> mSelectedItems = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Responses")
                .setMultiChoiceItems(stringList.toArray(new String[stringList.size()]), booleanArrays,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // Changes land on the items immediately, and Cancel does not undo
                                // them in this list.
                                responseList.get(shownIndices.get(which)).isSelected = isChecked;
                            }
                        })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            // itemPosition is passed back unchanged, and the list still contains
                            // the unshown items with empty descriptions.
                            listener.onSelectedResponses(responseList, itemPosition);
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
        void onSelectedResponses(ArrayList<SDMArousalLevelChart.ResponseDetail> responseList, int itemPosition);
    }
}
