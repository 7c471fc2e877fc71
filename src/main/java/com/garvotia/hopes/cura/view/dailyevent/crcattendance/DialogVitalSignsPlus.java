/*
 * Shows the vital-signs form for one resident in a dialog that fills the screen's width and
 * height. newInstance stores the resident in the fragment arguments, and onCreate reads it back.
 * The view builder then hands the resident to a VitalSignsMainFragment placed in the dialog's
 * child fragment manager. The ok button closes the dialog.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsMainFragment;

// Class to show Vital Signs Plus in a dialog box
public class DialogVitalSignsPlus extends DialogFragment {
    public static String TAG = DialogVitalSignsPlus.class.getSimpleName();
    PatientProfile theResident;

    // create an instance of the Dialog with the input
    public static DialogVitalSignsPlus newInstance(PatientProfile theResident)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT",theResident);
        DialogVitalSignsPlus dialogFragment = new DialogVitalSignsPlus();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // getArguments is dereferenced without a check, so the dialog has to be created through
        // newInstance.
        theResident = (PatientProfile) arg.getSerializable("THE_RESIDENT");


    }
    @Override
    public void onResume() {
        super.onResume();
        // The window size is set in onResume because the dialog's window exists by then, and its
        // top-centred gravity is applied in the same step.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return generateCustomLayout(inflater);

    }

    View generateCustomLayout(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.dialog_vital_signs_plus, null);

        // The form is added to the child fragment manager, so it is tied to this dialog's
        // lifecycle and goes away with it.
        AppUtils.addFragmentPanel2(getChildFragmentManager(),
                R.id.fragmentContainer, new VitalSignsMainFragment(theResident, "", false, true), false,
                VitalSignsMainFragment.TAG);

        view.findViewById(R.id.ok).setOnClickListener(view1 -> {
            dismiss() ;
        });

        return view;
    }

}
