/*
 * Lets the user pick family members in a dialog whose rows come from FamilyListAdapter.
 * newInstance stores the member list, preselected PersonIDs and an isFamily flag as arguments.
 * onCreateDialog restores them, builds a dialog that the back key and outside touches are set not
 * to cancel, and attaches the adapter. Each selection lives in the member's SelectedStatus, which
 * the rows and the select-all box set directly. The positive button passes the whole list, ticked
 * and unticked members alike, to the static _listener, leaving the caller to filter on that flag.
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

public class Dialog_Select_Family_Members extends MobiDialog {

    ArrayList<Integer> IDs;
    ArrayList<SDMServiceLog.DataContractMembers> familyList;
    FamilyListAdapter adapter;
    boolean isFamily;
    Button positiveButton, negativeButton;
    CheckBox selectAll_checkbox;

    public static final String TAG = "Dialog_Select_Family_Members";

    public Dialog_Select_Family_Members() {

    }

    public static boolean isSelectedAll = false;
    ListView lvData;

    public static Dialog_Select_Family_Members newInstance(ArrayList<SDMServiceLog.DataContractMembers> pMemberList, ArrayList<Integer> pIds , boolean IsFamily) {
        Dialog_Select_Family_Members frag = new Dialog_Select_Family_Members();
        Bundle args = new Bundle();
        args.putSerializable("memberList", pMemberList);
        args.putSerializable("ids", pIds);
        args.putSerializable("isFamily", IsFamily);
        frag.setArguments(args);
        return frag;
    }

    public interface Dialog_SelectedFamilyListListener {
        public abstract void onFamilySelected(ArrayList<SDMServiceLog.DataContractMembers> memberList, boolean isFamily);
    }
    /**
     * Shared by all instances and null until a caller assigns it; while it is null, confirming
     * simply closes the dialog.
     */
    public static Dialog_SelectedFamilyListListener _listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // These are PersonIDs, since FamilyListAdapter matches them against each member's
        // PersonID.
        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids") ;
        familyList = (ArrayList<SDMServiceLog.DataContractMembers>) getArguments().getSerializable("memberList") ;
        isFamily =  (boolean) getArguments().getSerializable("isFamily") ;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = null;

        dialogView = inflater.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        lvData =(ListView) dialogView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) dialogView.findViewById(R.id.selectall_checkbox);


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null) {
                    if (adapter != null) {
                        // Sent only when both a listener and an adapter exist; the flag read from
                        // the arguments is returned unchanged.
                        _listener.onFamilySelected(familyList ,isFamily);
                    }
                }

                alertDialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the box's new state to every member; a null or empty list leaves the rows
                // and IDs untouched.
                boolean p_selectall = selectAll_checkbox.isChecked();
                if (familyList != null) {

                    if (familyList.size() > 0) {
                        Iterator iteratorFAmily = familyList.iterator();
                        while (iteratorFAmily.hasNext()) {
                            SDMServiceLog.DataContractMembers dataContractTools = (SDMServiceLog.DataContractMembers) iteratorFAmily.next();
                            dataContractTools.SelectedStatus = p_selectall;
                            // Emptied on each pass, so the rebuilt adapter matches no PersonID and
                            // cannot re-tick preselected members after the user clears all.
                            IDs = new ArrayList<>();

                        }
                        // The replacement adapter also starts with an empty appliedIDs set, which
                        // is why IDs has to be cleared first.
                        adapter = new FamilyListAdapter(getContext(), familyList, IDs);
                        lvData.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                }

            }
        });


        // Built with the IDs from the arguments, so the first draw of each matching member ticks
        // it.
        adapter = new FamilyListAdapter(getContext(), familyList, IDs);
        lvData.setAdapter(adapter);

        return alertDialog;
    }

}
