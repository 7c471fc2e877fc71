/*
 * Shows a non-cancelable dialog that lists fall-prevention tools with checkboxes and hands the
 * list to a static listener when the user confirms. newInstance stores the tool list and an ID
 * list in the fragment arguments, and onCreateDialog reads them back and attaches an adapter to
 * the list view. The select-all box sets every tool's SelectedStatus and rebuilds the adapter. The
 * confirm button passes the same tool list, with those flags set, to the listener.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class Dialog_Select_RecommandedActions extends MobiDialog {
    public static boolean isSelectedAll;
    ListView lvData;
    Button positiveButton, negativeButton;
    FallPreventionRiskSelectedToolsAdapter adapter;
    CheckBox selectAll_checkbox;

    public static final String TAG = Dialog_Select_RecommandedActions.class.getSimpleName();
    private String mSelectedStaffIDs = "";
    /**
     * This field is static, so one listener serves every instance of this dialog and outlives any
     * single one. If it is not assigned before confirm is pressed, the selection is dropped
     * without notice.
     */
    public static Dialog_SelectedToolsListener _listener;
    ArrayList<Integer> IDs;
    ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> toolList;

    /**
     * The lists are stored under the keys "toolsList" and "ids". onCreateDialog reads only those
     * argument keys, so the dialog must be created through this factory.
     */
    public static Dialog_Select_RecommandedActions newInstance(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> toolList,ArrayList<Integer> ids) {
        Dialog_Select_RecommandedActions tools = new Dialog_Select_RecommandedActions();
        Bundle args = new Bundle();
        args.putSerializable("toolsList", toolList);
        args.putSerializable("ids", ids);
        tools.setArguments(args);
        return tools;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // These are unchecked casts. The arguments hold whatever lists newInstance stored.
        IDs=(ArrayList<Integer>) getArguments().getSerializable("ids");
        toolList = (ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools>) getArguments().getSerializable("toolsList");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayoutView = inflater.inflate(R.layout.dialog_recommanded_actions_layout, null);
        positiveButton= (Button) dialogLayoutView.findViewById(R.id.btnPositive);
        negativeButton= (Button) dialogLayoutView.findViewById(R.id.btnNegative);
        lvData= (ListView) dialogLayoutView.findViewById(R.id.lvData);
        selectAll_checkbox= (CheckBox)dialogLayoutView.findViewById(R.id.selectall_checkbox);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel is disabled here and again on the next call, and outside touches are ignored. So
        // only the two buttons can close the dialog.
        builder.setCancelable(false);

        builder.setView(dialogLayoutView).setCancelable(false);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adapter is always set before the dialog is returned, so in effect only the
                // listener is checked. The whole toolList is passed, and the receiver reads each
                // tool's SelectedStatus to see what was picked.
                if (_listener != null&&adapter!=null){
                    _listener.onToolsSelected(toolList);
                }
                alertDialog.dismiss(); //dismiss dialog
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss(); //dismiss dialog
            }
        });

        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box has already toggled when onClick runs, so isChecked is the new state,
                // and it is copied to every tool.
                boolean isChecked=selectAll_checkbox.isChecked();
                if(toolList!=null&&toolList.size()>0){
                    for(SDMFallPreventionRisk.DataContractFallPreventionMasterTools tool:toolList){
                        tool.SelectedStatus=isChecked;
                        // Each pass replaces IDs with a new empty list. After the loop the adapter
                        // gets an empty ID list, whether the box was checked or cleared.
                        IDs=new ArrayList<>();
                    }


                    // A new adapter is built so the rows redraw from the updated flags.
                    adapter = new FallPreventionRiskSelectedToolsAdapter(getContext(), toolList,IDs);

                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // The first adapter uses the ID list passed into newInstance.
        adapter = new FallPreventionRiskSelectedToolsAdapter(getContext(), toolList,IDs);
        lvData.setAdapter(adapter);
        return alertDialog;
    }


    public interface Dialog_SelectedToolsListener {
        void onToolsSelected(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> tools);
    }
}
