/*
 * Shows a dialog listing referring agencies with a tick box per row, a select-all box and two
 * buttons. newInstance stores the list, the preselected IDs and a flag in the fragment's
 * arguments; onCreateDialog reads them back, builds the adapter and wires the buttons. The
 * select-all box changes SelectedStatus on the list's entries in place, and the positive button
 * passes that list and the flag to the static _listener. Because the listener is class-wide, it
 * must be assigned before the positive button is pressed, and it is shared by every instance.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class DialogServiceLogReferringAgency extends MobiDialog {

    ArrayList<Integer> IDs;
    ArrayList<SDMServiceLog.DataContractReferringAgency> AgencyList;
    ServiceLogReferringAgencyAdapter adapter;
    boolean isReferring;
    Button positiveButton, negativeButton;
    CheckBox selectAll_checkbox;

    public static final String TAG = "DialogServiceLogReferringAgency";

    public DialogServiceLogReferringAgency() {

    }

    public static boolean isSelectedAll = false;
    ListView lvData;

    public static DialogServiceLogReferringAgency newInstance(ArrayList<SDMServiceLog.DataContractReferringAgency> pMemberList, ArrayList<Integer> pIds , boolean IsReferring) {
        DialogServiceLogReferringAgency frag = new DialogServiceLogReferringAgency();
        Bundle args = new Bundle();
        args.putSerializable("memberList", pMemberList);
        args.putSerializable("ids", pIds);
        args.putSerializable("isReferring", IsReferring);
        frag.setArguments(args);
        return frag;
    }

    public interface Dialog_SelectedListListener {
        public abstract void onListSelected(ArrayList<SDMServiceLog.DataContractReferringAgency> memberList, boolean isReferring);
    }
    /**
     * Static, so it outlives any single dialog; when it is null the positive button only
     * dismisses.
     */
    public static Dialog_SelectedListListener _listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids") ;
        AgencyList = (ArrayList<SDMServiceLog.DataContractReferringAgency>) getArguments().getSerializable("memberList") ;
        // The unboxing cast needs the isReferring entry, so the dialog has to be created through
        // newInstance.
        isReferring =  (boolean) getArguments().getSerializable("isReferring") ;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = null;

        dialogView = inflater.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        lvData =(ListView) dialogView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) dialogView.findViewById(R.id.selectall_checkbox);


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back presses and touches outside are set not to cancel the built dialog, leaving the two
        // buttons to close it.
        builder.setCancelable(false);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires only when both a listener and an adapter exist; it receives
                // the list read from the arguments, with its selection flags as they now stand.
                if (_listener != null) {
                    if (adapter != null) {
                        _listener.onListSelected(AgencyList ,isReferring);
                    }
                }

                alertDialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismisses without calling the listener, so the caller gets no selection from
                // this path.
                alertDialog.dismiss();
            }
        });

        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The box has already toggled when this runs, so its new state is what gets copied
                // to every entry.
                boolean p_selectall = selectAll_checkbox.isChecked();
                if (AgencyList != null) {

                    if (AgencyList.size() > 0) {
                        Iterator iteratorFAmily = AgencyList.iterator();
                        while (iteratorFAmily.hasNext()) {
                            SDMServiceLog.DataContractReferringAgency dataContractTools = (SDMServiceLog.DataContractReferringAgency) iteratorFAmily.next();
                            dataContractTools.SelectedStatus = p_selectall;
                            // A new empty list is assigned on each pass, so IDs ends empty
                            // whatever it held, and the adapter built next gets no preselected
                            // IDs.
                            IDs = new ArrayList<>();

                        }
                        // The adapter is replaced, not just notified, so it is built from the
                        // cleared IDs and the flags just set.
                        adapter = new ServiceLogReferringAgencyAdapter(getContext(), AgencyList, IDs);
                        lvData.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                }

            }
        });


        adapter = new ServiceLogReferringAgencyAdapter(getContext(), AgencyList, IDs);
        lvData.setAdapter(adapter);

        return alertDialog;
    }

}
