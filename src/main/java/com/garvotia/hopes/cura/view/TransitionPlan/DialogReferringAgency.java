/*
 * Shows a checklist dialog of referring-agency records and returns the list to a static listener
 * on confirmation. newInstance stores the agency list, the ID list and the referring flag as
 * fragment arguments. onCreateDialog reads them back, inflates the list layout and binds a
 * TrasitionPlanReferringAgencyAdapter. Ticking select-all writes SelectedStatus on each agency and
 * rebuilds the adapter around an empty ID list. _listener must be set before confirming, or the
 * positive button just dismisses.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class DialogReferringAgency extends MobiDialog {
    public static final String TAG = DialogReferringAgency.class.getSimpleName();

    Button positiveButton, negativeButton;
    ListView lvData;
    CheckBox selectAll_checkbox;
    ArrayList<SDMTransitionPlan.DataContractReferringAgency> AgencyList;
    ArrayList<Integer> IDs;
    TrasitionPlanReferringAgencyAdapter adapter;
    boolean isReferring;

    public static boolean isSelectedAll = false;

    /**
     * Static and shared by all instances of this dialog; whichever caller assigned it last
     * receives the result.
     */
    public static Dialog_SelectedListListener _listener;

    /**
     * Arguments are kept in the Bundle under fixed keys that onCreateDialog reads back.
     */
    public static DialogReferringAgency newInstance(ArrayList<SDMTransitionPlan.DataContractReferringAgency> MembersList, ArrayList<Integer> ids, boolean isReferring) {
        DialogReferringAgency frag = new DialogReferringAgency();
        Bundle args = new Bundle();
        args.putSerializable("memberList", MembersList);
        args.putSerializable("ids", ids);
        args.putSerializable("isReferring", isReferring);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids");
        AgencyList = (ArrayList<SDMTransitionPlan.DataContractReferringAgency>) getArguments().getSerializable("memberList");
        // Unboxed from the stored Boolean, so this argument must have been supplied through
        // newInstance.
        isReferring = (boolean) getArguments().getSerializable("isReferring");
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        final View deleteDialogView = factory.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) deleteDialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) deleteDialogView.findViewById(R.id.btnNegative);
        lvData = (ListView) deleteDialogView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) deleteDialogView.findViewById(R.id.selectall_checkbox);
        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
        // The dialog is not cancellable by back press or outside touch, so it closes only through
        // its buttons.
        deleteDialog.setCancelable(false);
        deleteDialog.setView(deleteDialogView).setCancelable(false);
        final AlertDialog alertDialog = deleteDialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The agency list passed on carries each record's current SelectedStatus, and
                // isReferring is returned unchanged from newInstance.
                if (_listener != null && adapter != null) {

                    _listener.onListSelected(AgencyList, isReferring);

                }
                alertDialog.dismiss();

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = selectAll_checkbox.isChecked();

                // With no agencies, the click changes nothing except the checkbox state.
                if (AgencyList != null && AgencyList.size() > 0) {
                    for (SDMTransitionPlan.DataContractReferringAgency obj : AgencyList) {
                        obj.SelectedStatus = checked;
                        // A fresh list is created on every pass, so after the loop IDs is simply
                        // an empty list for the new adapter.
                        IDs = new ArrayList<Integer>();
                    }
                    // The adapter is rebuilt and reattached so that the rows reflect the new
                    // SelectedStatus values.
                    adapter = new TrasitionPlanReferringAgencyAdapter(getContext(), AgencyList, IDs);
                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // This is the first binding; from here on the adapter field is never null, which the
        // positive button checks.
        adapter = new TrasitionPlanReferringAgencyAdapter(getContext(), AgencyList, IDs);
        lvData.setAdapter(adapter);

        return alertDialog;
    }

    /**
     * The host implements this to receive the confirmed agency list and the referring flag.
     */
    public interface Dialog_SelectedListListener {
        void onListSelected(ArrayList<SDMTransitionPlan.DataContractReferringAgency> memberList, boolean isReferring);
    }
}
