/*
 * Dialog for deferring a repositioning item. newInstance packs the title, message, positive-button
 * text, an action id and the serializable item into the fragment arguments, and onCreateDialog
 * reads them back. It builds a dialog from a custom layout with two spinners: a deferral time from
 * 15 to 120 in steps of 15, and a reason from a fixed list of three. The positive button dismisses
 * the dialog and passes the chosen reason, time text, action id and item to the static listener.
 * The negative button only dismisses.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;

import java.util.ArrayList;

public class RepositioningDeferedDialog extends DialogFragment {

    public static final String TAG = "RepositioningDeferedDialog";
    /**
     * Static, so one listener is shared by every instance. Nothing in this class assigns it, so
     * the caller must set it before the positive button is pressed.
     */
    static RepositioningDeferedDialog.RepositionActionDeffredDialogListener mListener;
    public interface RepositionActionDeffredDialogListener {
        /**
         * strDeferedTime is the spinner's text, such as "45", not a parsed number. strReason is
         * one of the literal reason strings.
         */
        public void onDeferedDialogOKAction(String strActionId, String strReason, String strDeferedTime, RequestBedSoreTurning.DataContractRepositioningItems item);

    }
    /**
     * Filled from the arguments in onCreateDialog, so it is rebuilt whenever the dialog is
     * recreated. It is the object handed to the listener.
     */
    public RequestBedSoreTurning.DataContractRepositioningItems item;

    /**
     * Everything travels through the argument Bundle, so the values survive the fragment being
     * recreated. The item must therefore be Serializable.
     */
    public static RepositioningDeferedDialog newInstance(String strTitle, String strMessage, String strActionId, RequestBedSoreTurning.DataContractRepositioningItems item,  String strPositiveText) {
        RepositioningDeferedDialog frag = new RepositioningDeferedDialog();
        Bundle args = new Bundle();

        args.putString("title", strTitle);
        args.putString("message", strMessage);
        args.putString("positiveString", strPositiveText);

        args.putString("actionId", strActionId);
        args.putSerializable("Item", item);
        frag.setArguments(args);
        return frag;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String strTitle = getArguments().getString("title");
        String strPositive = getArguments().getString("positiveString");
        final String strActionID = getArguments().getString("actionId");
        item = (RequestBedSoreTurning.DataContractRepositioningItems) getArguments().getSerializable("Item");

        // Inflating through a Holo Light wrapper gives the custom view that theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.dialog_todolist_defered, null);
        Button btnPositive = (Button) v.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) v.findViewById(R.id.btnNegative);

        final Spinner spinDefferedTime =  (Spinner) v.findViewById(R.id.spinDefer);
        ArrayList<String> arrTime = new ArrayList<String>();
        // Produces "15", "30", …, "120", which is eight entries; the selection below preselects
        // "15".
        for (int i = 15; i<= 120; i +=15){
            arrTime.add(Integer.toString(i));
        }

        ArrayAdapter<String> timesad = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrTime);
        timesad.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinDefferedTime.setAdapter(timesad);
        spinDefferedTime.setSelection(0);

        // The reason values are sent to the listener exactly as written: uppercase English words.
        final Spinner spinReasons =  (Spinner) v.findViewById(R.id.spinReason);
        ArrayList<String> arrReasons = new ArrayList<String>();
        arrReasons.add("SLEEPING");
        arrReasons.add("REFUSED");
        arrReasons.add("OTHERS");

        ArrayAdapter<String> reasonsad = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrReasons);
        reasonsad.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinReasons.setAdapter(reasonsad);
        spinReasons.setSelection(0);




        btnPositive.setText(strPositive);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(strTitle);
        builder.setView(v);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        // Touching outside the dialog does not close it, so the two buttons are the intended way
        // out.
        alertDialog.setCanceledOnTouchOutside(false);




        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                String strReason = spinReasons.getSelectedItem().toString();
                String strDefferedTime = spinDefferedTime.getSelectedItem().toString();

                // The spinners always have a selection here, because both adapters are non-empty
                // and were set to index 0.
                mListener.onDeferedDialogOKAction(strActionID, strReason, strDefferedTime, item);

            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path reports nothing to the listener.
                alertDialog.dismiss();

            }
        });
        return alertDialog;

    }

}
