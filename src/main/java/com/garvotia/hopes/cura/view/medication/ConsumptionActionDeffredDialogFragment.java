/*
 * Builds a non-cancellable deferral dialog for one medication action. It inflates a layout under a
 * Holo Light theme, fills a defer-minutes spinner and a reason spinner, optionally shows a
 * medicine image, and wires the layout's own positive and negative buttons. Arguments travel
 * through the fragment's Bundle: one of the two newInstance factories sets them and onCreateDialog
 * reads them back, so they survive re-creation. The host activity must implement
 * ConsumptionActionDeffredDialogFragmentListener. The positive button dismisses the dialog and
 * then hands the stored actionId to that activity, while the negative button only dismisses it.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionActionDeffredDialogFragment extends DialogFragment {

    public static final String TAG = "ConsumptionActionDeffredDialogFragment";


    /**
     * Callback the hosting activity implements; onOKAction receives the actionId string given to
     * newInstance, unchanged.
     */
    public interface ConsumptionActionDeffredDialogFragmentListener {
        void onOKAction(String actionId);
    }

    /**
     * Variant that also stores selectedMedicine, which onCreateDialog passes to
     * CommonUtils.decodeScaledBitmapFromSdCard to fill the image view.
     */
    public static ConsumptionActionDeffredDialogFragment newInstance(String selectedMedicine, String title, String message, String actionId, String positiveString) {

        ConsumptionActionDeffredDialogFragment frag = new ConsumptionActionDeffredDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveString", positiveString);
        args.putString("actionId", actionId);
        args.putString("selectedMedicine", selectedMedicine);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Leaves selectedMedicine out of the Bundle, so onCreateDialog reads null for it and keeps the
     * image view as the layout defines it.
     */
    public static ConsumptionActionDeffredDialogFragment newInstance(String title, String message, String actionId, String positiveString) {

        ConsumptionActionDeffredDialogFragment frag = new ConsumptionActionDeffredDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveString", positiveString);
        args.putString("actionId", actionId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String positiveString = getArguments().getString("positiveString");
        final String actionId = getArguments().getString("actionId");
        String selectedMedicine = getArguments().getString("selectedMedicine");

        // The cast runs as soon as the dialog is built, so an activity that does not implement the
        // listener fails here with ClassCastException rather than on the button press.
        final ConsumptionActionDeffredDialogFragmentListener mListener = (ConsumptionActionDeffredDialogFragmentListener) getActivity();

        // Inflating through this wrapper gives the custom layout the Holo Light theme, whatever
        // theme the activity uses.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater layoutInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.fragment_medication_consumable_deffered, null);

        Button btnPositive = (Button) rootView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) rootView.findViewById(R.id.btnNegative);
        imgSelectedMedicine = (ImageView) rootView.findViewById(R.id.imgSelectedMedicine);
        if(selectedMedicine!=null) {
            imgSelectedMedicine.setImageBitmap(CommonUtils.decodeScaledBitmapFromSdCard(selectedMedicine));
        }

        final Spinner spinDefer = (Spinner) rootView.findViewById(R.id.spinDefer);
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // Produces eight choices: 15, 30, 45, 60, 75, 90, 105 and 120. The steps land on 120
        // exactly, and the inclusive bound keeps it.
        int startValue = 15;
        int increamentBy = 15;
        int endValue = 120;
        for(int i=startValue; i<=endValue; i=i+increamentBy)
        {
            spinnerArray.add(Integer.toString(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinDefer.setAdapter(adapter);
        // Index 0 preselects 15 minutes.
        spinDefer.setSelection(0);

        final Spinner spinReason = (Spinner) rootView.findViewById(R.id.spinReason);
        ArrayList<String> spinReasonArray = new ArrayList<String>();
        spinReasonArray.add("SLEEPING");
        spinReasonArray.add("HOSPITALIZED");
        spinReasonArray.add("REFUSED");
        spinReasonArray.add("ON LEAVE");
        spinReasonArray.add("DESTROYED");
        ArrayAdapter<String> adpReason = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, spinReasonArray);
        adpReason.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinReason.setAdapter(adpReason);
        // Index 0 preselects SLEEPING.
        spinReason.setSelection(0);

        btnPositive.setText(positiveString);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(rootView)
                .setCancelable(false);
        // Both the builder and the fragment are marked non-cancellable, and touches outside are
        // ignored below, so back presses and outside taps leave the dialog open; only the two
        // buttons close it.
        setCancelable(false);
        final AlertDialog alertDialog =  alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback closes the dialog even if the activity opens
                // another dialog or throws inside onOKAction.
                alertDialog.dismiss();
                mListener.onOKAction(actionId);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    /**
     * Set in onCreateDialog on every build; null until the dialog is first created.
     */
    ImageView imgSelectedMedicine;



}
