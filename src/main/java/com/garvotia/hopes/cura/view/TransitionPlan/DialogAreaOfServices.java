/*
 * Shows a checklist dialog of area-of-services records and hands the list back through a static
 * listener when the positive button is pressed. newInstance packs the list, the selected ID list
 * and a flag into the fragment arguments. onCreateDialog unpacks them, inflates the list layout
 * and binds a TransitionPlanAreaOfServicesAdapter to the list view. The select-all checkbox sets
 * SelectedStatus on every record and rebuilds the adapter with an empty ID list. The caller must
 * assign _listener before the user confirms; otherwise confirming only closes the dialog.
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

public class DialogAreaOfServices extends MobiDialog {
    public static final String TAG = DialogAreaOfServices.class.getSimpleName();

    Button positiveButton, negativeButton;
    ListView lvData;
    CheckBox selectAll_checkbox;
    ArrayList<SDMTransitionPlan.DataContractAreaOfServices> AreaOfServicesList;
    ArrayList<Integer> IDs;
    TransitionPlanAreaOfServicesAdapter adapter;
    boolean isCaseManagement;
    public static boolean isSelectedAll = false;

    /**
     * Static, so one listener is shared by every instance of this dialog, and the most recent
     * assignment wins.
     */
    public static Dialog_SelectedCaseMangementListListener _listener;

    /**
     * The values go through the argument Bundle so that onCreateDialog can read them back under
     * the same keys.
     */
    public static DialogAreaOfServices newInstance(ArrayList<SDMTransitionPlan.DataContractAreaOfServices> MembersList, ArrayList<Integer> ids, boolean isCaseManagement) {
        DialogAreaOfServices frag = new DialogAreaOfServices();
        Bundle args = new Bundle();
        args.putSerializable("memberList", MembersList);
        args.putSerializable("ids", ids);
        args.putSerializable("isCaseManagement", isCaseManagement);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids");
        AreaOfServicesList = (ArrayList<SDMTransitionPlan.DataContractAreaOfServices>) getArguments().getSerializable("memberList");
        // The flag was stored boxed and is unboxed here, so the "isCaseManagement" argument must
        // be present.
        isCaseManagement = (boolean) getArguments().getSerializable("isCaseManagement");
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        final View deleteDialogView = factory.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) deleteDialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) deleteDialogView.findViewById(R.id.btnNegative);
        lvData = (ListView) deleteDialogView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) deleteDialogView.findViewById(R.id.selectall_checkbox);
        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
        // Back press and outside touches are both disabled, so only the two buttons close the
        // dialog.
        deleteDialog.setCancelable(false);
        deleteDialog.setView(deleteDialogView).setCancelable(false);
        final AlertDialog alertDialog = deleteDialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener receives the record list as it now stands, including SelectedStatus
                // values changed by select-all, together with the flag given to newInstance.
                if (_listener != null && adapter != null) {

                    _listener.onCaseManagementSelected(AreaOfServicesList, isCaseManagement);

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

                // A null or empty list leaves the checkbox toggled but the rows untouched.
                if (AreaOfServicesList != null && AreaOfServicesList.size() > 0) {
                    for (SDMTransitionPlan.DataContractAreaOfServices obj : AreaOfServicesList) {
                        obj.SelectedStatus = checked;
                        // This is replaced on each pass, so after the loop IDs is a single empty
                        // list, and the new adapter is built from it and the updated
                        // SelectedStatus values.
                        IDs = new ArrayList<Integer>();
                    }
                    // A new adapter is set rather than only notifying the old one, so every row is
                    // rebound from the changed records.
                    adapter = new TransitionPlanAreaOfServicesAdapter(getContext(), AreaOfServicesList, IDs);
                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // This is the initial binding, which the positive button's non-null adapter check relies
        // on.
        adapter = new TransitionPlanAreaOfServicesAdapter(getContext(), AreaOfServicesList, IDs);
        lvData.setAdapter(adapter);

        return alertDialog;
    }

    /**
     * The host implements this callback to receive the confirmed list and the flag.
     */
    public interface Dialog_SelectedCaseMangementListListener {
        void onCaseManagementSelected(ArrayList<SDMTransitionPlan.DataContractAreaOfServices> memberList, boolean isCaseManagement);
    }
}
