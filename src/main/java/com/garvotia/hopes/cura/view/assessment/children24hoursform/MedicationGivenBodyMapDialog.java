/*
 * Shows the medication-given body map layout as a full-width, centred dialog while the host
 * activity is held in portrait. onCreate requests portrait before any view exists, and
 * generateCustomLayout wires both buttons to dismiss. onDismiss then switches the activity to
 * landscape, so the dialog always closes into landscape whatever the orientation was before it
 * opened.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;

public class MedicationGivenBodyMapDialog extends DialogFragment {
    public static final String TAG = MedicationGivenBodyMapDialog.class.getSimpleName();
    int width;
    int height;
    /**
     * The arguments bundle is empty because the dialog reads no input; getInstance only gives a
     * fresh instance whose arguments are not null.
     */
    public static MedicationGivenBodyMapDialog getInstance() {
        MedicationGivenBodyMapDialog fragment = new MedicationGivenBodyMapDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's orientation, not the dialog's, and it stays portrait
        // until onDismiss sets landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MobiApplication.initUsers();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width fills the screen and height follows the content. The layout is inflated with a
        // null parent, so its root's own layout parameters are not applied and the window size
        // comes from here.
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    View generateCustomLayout(LayoutInflater inflater) {
        View dialogView;

        dialogView = inflater.inflate(R.layout.children_24_entry_formitem_medication_given_bodymap_portrait, null);

        AppCompatButton btnClose = (AppCompatButton) dialogView.findViewById(R.id.btnClose_PlanView);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The rotate button rotates nothing itself; it closes the dialog, and onDismiss then turns
        // the activity to landscape.
        FloatingActionButton rotate = (FloatingActionButton) dialogView.findViewById(R.id.rotate);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialogView;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onDismiss(dialogInterface);
    }

}
