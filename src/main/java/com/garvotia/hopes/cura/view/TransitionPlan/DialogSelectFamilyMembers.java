/*
 * Shows a checklist dialog of family-member records and passes the list back to a static listener
 * when the user confirms. The member list, selected IDs and family flag travel from newInstance to
 * onCreateDialog through the fragment arguments. onCreateDialog inflates the list layout and binds
 * a TransitionPlanFamilyListAdapter. The select-all checkbox copies its state into SelectedStatus
 * on every member and rebinds a new adapter with an empty ID list. Without a _listener set
 * beforehand, confirming just dismisses.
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

public class DialogSelectFamilyMembers extends MobiDialog {
    public static final String TAG = DialogSelectFamilyMembers.class.getSimpleName();

    Button positiveButton, negativeButton;
    ListView lvData;
    CheckBox selectAll_checkbox;
    ArrayList<SDMTransitionPlan.DataContractMembers> familyList;
    ArrayList<Integer> IDs;
    TransitionPlanFamilyListAdapter adapter;
    boolean isFamily;

    public static boolean isSelectedAll = false;

    /**
     * This is one static slot for all instances, so assigning it for a new dialog replaces the
     * previous listener.
     */
    public static Dialog_SelectedFamilyListListener _listener;

    /**
     * The inputs are stored as arguments so that onCreateDialog can retrieve them under matching
     * keys.
     */
    public static DialogSelectFamilyMembers newInstance(ArrayList<SDMTransitionPlan.DataContractMembers> MembersList, ArrayList<Integer> ids, boolean isFamily) {
        DialogSelectFamilyMembers frag = new DialogSelectFamilyMembers();
        Bundle args = new Bundle();
        args.putSerializable("memberList", MembersList);
        args.putSerializable("ids", ids);
        args.putSerializable("isFamily", isFamily);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids");
        familyList = (ArrayList<SDMTransitionPlan.DataContractMembers>) getArguments().getSerializable("memberList");
        // The boxed Boolean argument is unboxed, so "isFamily" must be present in the arguments.
        isFamily = (boolean) getArguments().getSerializable("isFamily");
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        final View deleteDialogView = factory.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) deleteDialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) deleteDialogView.findViewById(R.id.btnNegative);
        lvData = (ListView) deleteDialogView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) deleteDialogView.findViewById(R.id.selectall_checkbox);
        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
        // Both cancel paths are turned off, leaving the positive and negative buttons as the only
        // way out.
        deleteDialog.setCancelable(false);
        deleteDialog.setView(deleteDialogView).setCancelable(false);
        final AlertDialog alertDialog = deleteDialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener gets the member list with any SelectedStatus edits made in the
                // dialog, plus the isFamily value given to newInstance.
                if (_listener != null && adapter != null) {

                    _listener.onFamilySelected(familyList, isFamily);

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

                // A null or empty member list leaves the rows unchanged.
                if (familyList != null && familyList.size() > 0) {
                    for (SDMTransitionPlan.DataContractMembers obj : familyList) {
                        obj.SelectedStatus = checked;
                        // Reassigned on every iteration, so after the loop IDs holds one new empty
                        // list.
                        IDs = new ArrayList<Integer>();
                    }
                    // A new adapter is bound instead of refreshing the old one, so all rows redraw
                    // from the updated members.
                    adapter = new TransitionPlanFamilyListAdapter(getContext(), familyList, IDs);
                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // This initial adapter makes the positive button's adapter check pass from the start.
        adapter = new TransitionPlanFamilyListAdapter(getContext(), familyList, IDs);
        lvData.setAdapter(adapter);

        return alertDialog;
    }

    /**
     * The host implements this to receive the confirmed member list and the isFamily flag.
     */
    public interface Dialog_SelectedFamilyListListener {
        void onFamilySelected(ArrayList<SDMTransitionPlan.DataContractMembers> memberList, boolean isFamily);
    }
}
