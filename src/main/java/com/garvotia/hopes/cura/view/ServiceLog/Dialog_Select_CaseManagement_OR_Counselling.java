/*
 * Shows a dialog for picking case-management or counselling entries, with an isCaseManagement flag
 * that the dialog only carries through to its callback. newInstance packs the entry list,
 * preselected IDs and flag into arguments, and onCreateDialog unpacks them and wires a
 * CaseManagementORCounsellingAdapter to the list view. Ticks and the select-all box write
 * SelectedStatus straight onto the entries. The positive button therefore hands the same list
 * object to the static _listener rather than building a separate result.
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

public class Dialog_Select_CaseManagement_OR_Counselling extends MobiDialog {

    ArrayList<Integer> IDs;
    ArrayList<SDMServiceLog.DataContractCaseManagement> CaseMangementList;
    CaseManagementORCounsellingAdapter adapter;
    boolean isCaseManagement;
    Button positiveButton, negativeButton;
    CheckBox selectAll_checkbox;

    public static final String TAG = "Dialog_Select_CaseManagement_OR_Counselling";

    public Dialog_Select_CaseManagement_OR_Counselling() {

    }

    public static boolean isSelectedAll = false;
    ListView lvData;

    public static Dialog_Select_CaseManagement_OR_Counselling newInstance(ArrayList<SDMServiceLog.DataContractCaseManagement> pMemberList, ArrayList<Integer> pIds , boolean IsCaseManagement) {
        Dialog_Select_CaseManagement_OR_Counselling frag = new Dialog_Select_CaseManagement_OR_Counselling();
        Bundle args = new Bundle();
        args.putSerializable("memberList", pMemberList);
        args.putSerializable("ids", pIds);
        args.putSerializable("isCaseManagement", IsCaseManagement);
        frag.setArguments(args);
        return frag;
    }

    public interface Dialog_SelectedCaseMangementListListener {
        public abstract void onCaseManagementSelected(ArrayList<SDMServiceLog.DataContractCaseManagement> memberList, boolean isCaseManagement);
    }
    /**
     * Class-wide field: a caller must set it before the positive button is pressed, and setting it
     * again replaces it for every instance.
     */
    public static Dialog_SelectedCaseMangementListListener _listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids") ;
        CaseMangementList = (ArrayList<SDMServiceLog.DataContractCaseManagement>) getArguments().getSerializable("memberList") ;
        // Unboxing the flag throws if the arguments lack isCaseManagement, an entry that
        // newInstance puts in.
        isCaseManagement =  (boolean) getArguments().getSerializable("isCaseManagement") ;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = null;

        dialogView = inflater.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        lvData =(ListView) dialogView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) dialogView.findViewById(R.id.selectall_checkbox);


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Neither the back key nor an outside touch is set to cancel the built dialog, so the two
        // buttons are the intended way out.
        builder.setCancelable(false);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener and an adapter present, the listener receives the entries whose
                // SelectedStatus flags now hold the user's choice, plus the flag read from the
                // arguments.
                if (_listener != null) {
                    if (adapter != null) {
                        _listener.onCaseManagementSelected(CaseMangementList ,isCaseManagement);
                    }
                }

                alertDialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismisses only; the listener is not told, though flags already set on the
                // entries stay set on those objects.
                alertDialog.dismiss();

            }
        });

        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read after the toggle, so this is the state the user just chose; with a null or
                // empty list nothing happens.
                boolean p_selectall = selectAll_checkbox.isChecked();
                if (CaseMangementList != null) {

                    if (CaseMangementList.size() > 0) {
                        Iterator iteratorFAmily = CaseMangementList.iterator();
                        while (iteratorFAmily.hasNext()) {
                            SDMServiceLog.DataContractCaseManagement dataContractTools = (SDMServiceLog.DataContractCaseManagement) iteratorFAmily.next();
                            dataContractTools.SelectedStatus = p_selectall;
                            // IDs is replaced by an empty list on every pass, so
                            // getSelectedItemByID returns null for each row. Otherwise the fresh
                            // adapter, whose appliedIDs starts empty, would tick the preselected
                            // rows again after an unselect-all.
                            IDs = new ArrayList<>();

                        }
                        // A new adapter is set rather than notifying the old one, because the old
                        // one still holds the earlier IDs list.
                        adapter = new CaseManagementORCounsellingAdapter(getContext(), CaseMangementList, IDs);
                        lvData.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                }

            }
        });


        // The first adapter uses the IDs from the arguments, so matching rows start ticked.
        adapter = new CaseManagementORCounsellingAdapter(getContext(), CaseMangementList, IDs);
        lvData.setAdapter(adapter);

        return alertDialog;
    }

}
