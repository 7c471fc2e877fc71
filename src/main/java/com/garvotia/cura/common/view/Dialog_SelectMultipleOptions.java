/*
 * Shows a dialog listing options with checkboxes, a select-all checkbox and Save/Cancel buttons,
 * and reports the edited options through a static callback. newInstance packs the title, record
 * ID, option list and select-all flag into the fragment arguments, and onCreate reads them back.
 * onCreateDialog then builds the view, wires the click handlers and binds the list. Save asks the
 * current adapter for its updated options and passes them, with the record ID, to the listener
 * before closing.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.view.DataHelperSelectMultipleOption.Option;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class Dialog_SelectMultipleOptions extends MobiDialog {

    public static final String TAG = Dialog_SelectMultipleOptions.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and onCreate; the title uses the literal key
     * "EXTRA_TITLE", which both sides must keep in step.
     */
    private static final String EXTRA_KEY_ARGUMENTRECORDID = "EXTRA_KEY_ARGUMENTRECORDID";
    private static final String EXTRA_KEY_ALLITEM = "EXTRA_KEY_ALLITEM";
    private static final String EXTRA_KEY_DISPLAYSELECTALL = "EXTRA_KEY_DISPLAYSELECTALL";
    private String title;
    private int argumentRecordID;
    private boolean displaySelectAll;

    TextView lblHeader;
    ListView lvData;
    Button btnNegative, btnPositive;
    CheckBox selectall_checkbox;

    public interface IDialog_SelectMultipleOptions {
        void SelectMultipleOptionsSelectedItems(int argumentRecordID, ArrayList<Option> updatedOptions);
    }

    /**
     * Static, so one callback is shared by every instance of this dialog; the caller sets it
     * before showing, and while it is null Save only closes the dialog.
     */
    public static IDialog_SelectMultipleOptions listener;
    AlertDialog alertDialog;
    ArrayList<Option> allItems;
    
    /**
     * Replaced on each bindOptions call; stays null when there are no items, and then Save reports
     * nothing.
     */
    SelectMultipleOptionAdapter adapter;
    public static Dialog_SelectMultipleOptions newInstance(String title, int argumentRecordID, ArrayList<Option> allItems, boolean displaySelectAll) {
        Dialog_SelectMultipleOptions theDialog = new Dialog_SelectMultipleOptions();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putInt(EXTRA_KEY_ARGUMENTRECORDID, argumentRecordID);
        args.putSerializable(EXTRA_KEY_ALLITEM, allItems);
        args.putBoolean(EXTRA_KEY_DISPLAYSELECTALL, displaySelectAll);

        theDialog.setArguments(args);
        return theDialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getArguments().getString("EXTRA_TITLE");
        argumentRecordID = getArguments().getInt(EXTRA_KEY_ARGUMENTRECORDID, 0);
        // The option list comes back from the arguments as a Serializable, hence the unchecked
        // cast to ArrayList.
        allItems = (ArrayList<Option>)getArguments().getSerializable(EXTRA_KEY_ALLITEM);
        displaySelectAll = getArguments().getBoolean(EXTRA_KEY_DISPLAYSELECTALL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = inflater.inflate(R.layout.layout_multiselectcontrol, null);
        lvData = (ListView) promptsView.findViewById(R.id.lvData);
        btnNegative = (Button)promptsView.findViewById(R.id.btnNegative);
        btnPositive = (Button)promptsView.findViewById(R.id.btnPositive);
        lblHeader = (TextView) promptsView.findViewById(R.id.lblHeader);
        selectall_checkbox = (CheckBox) promptsView.findViewById(R.id.selectall_checkbox);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(promptsView);
        alertDialog = builder.create();
        // Touches outside the dialog don't dismiss it, so an accidental tap does not discard the
        // user's choices.
        alertDialog.setCanceledOnTouchOutside(false);

        lblHeader.setText(title);
        // The views found above must be assigned before the listeners are attached and the list is
        // bound, since both use these fields.
        attachListener();
        bindOptions();
        return alertDialog;
    }

    private void attachListener()
    {
        btnNegative.setOnClickListener(listenerCancel);
        btnPositive.setOnClickListener(listenerSave);
        selectall_checkbox.setOnClickListener(listenerSelectAll);
    }
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback fires only when a listener is set, an adapter was bound and it yields a
            // non-null list; the dialog is dismissed in every case.
            if(listener != null)
                if(adapter != null) {
                    ArrayList<Option> allUpdatedOptions = adapter.getUpdatedOptions();
                    if (allUpdatedOptions != null) {
                        listener.SelectMultipleOptionsSelectedItems(argumentRecordID, allUpdatedOptions);
                    }
                }
            if (alertDialog != null)
                alertDialog.dismiss();
        }
    };
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null)
                alertDialog.dismiss();
        }
    };
    View.OnClickListener listenerSelectAll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (allItems == null)
                return;
            // Writes the select-all checkbox state into every option in place, so checking it
            // marks all and unchecking clears all.
            for(Option oop : allItems)
            {
                oop.isSelected = selectall_checkbox.isChecked();
            }
            // The adapter is rebuilt rather than notified, so the list redraws from the flags just
            // changed.
            bindOptions();
        }
    };

    private void bindOptions()
    {
        // With no items the list gets no adapter and the adapter field keeps its previous value.
        if(allItems == null)
            return;
            adapter = new SelectMultipleOptionAdapter(getActivity(), allItems);
        lvData.setAdapter(adapter);
    }
}
