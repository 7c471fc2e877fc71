/*
 * Shows a dialog that cannot be cancelled, for adding a service objective or editing one: it takes
 * a name and a progress choice, then hands the result to a static listener. newInstance puts the
 * existing objective (null for a new one) and the goal id into the fragment arguments, and
 * onCreateDialog reads them back. onCreateDialog also fills the spinner from
 * PCPEntryFragment.getProgress() and, when an objective was passed, pre-fills the name and
 * spinner. The save button checks the name, builds an object with the old id or 0, and passes it
 * with the goal id to mListener.onServiceObjectAdd before dismissing. Callers must set mListener
 * before showing the dialog.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class ServiceObjectAddDialog extends DialogFragment{
    public static final String TAG = "ServiceObjectAddDialog";
    /**
     * The objective being edited, or null when the dialog adds a new one; it is read from the
     * arguments in onCreateDialog.
     */
    public SDMPCPContainer.DataContractServiceObject Objects;

  public static boolean isSelectedAll = false;

  /**
   * Static and shared by all instances; the list adapter assigns it just before showing the
   * dialog.
   */
  public static PCPGoalListAdapter.GoalInterface mListener;
    int ObjectId = 0;

    EditText edtObjectName;
    CheckBox selectAll_checkbox;
    ListView lvData;

    CSpinner spinProgressUpdate;

    Button positiveButton, negativeButton;
    int goalId;


        /**
         * Stores both values in the arguments so onCreateDialog can read them back; goalId is
         * autoboxed to Integer, which is Serializable.
         */
        public ServiceObjectAddDialog newInstance(SDMPCPContainer.DataContractServiceObject Objects,int goalId) {
        ServiceObjectAddDialog serviceObject = new ServiceObjectAddDialog();
        Bundle args = new Bundle();
        args.putSerializable("objectsList",Objects);
        args.putSerializable("goalId", goalId);
        serviceObject.setArguments(args);
        return serviceObject;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
         Objects = (SDMPCPContainer.DataContractServiceObject) getArguments().getSerializable("objectsList");
        // Unboxes the Integer stored by newInstance; if the key were absent, unboxing null would
        // throw.
        goalId = (int) getArguments().getSerializable("goalId");
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_new_service_object_dialog, null);
        edtObjectName = (EditText) dialogView.findViewById(R.id.edtServiceObjectiveName);
        spinProgressUpdate = (CSpinner) dialogView.findViewById(R.id.spinServiceObjective);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);

        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false);
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        final SDMPCPContainer.DataContractServiceObject newObject=new SDMPCPContainer.DataContractServiceObject();
        // The adapter must be set before the edit branch below calls setSelection on it.
        bindProgressUpdate();
        //Edit option
        if(Objects!= null){
            ObjectId = Objects.ServiceObjectID;
            edtObjectName.setText(Objects.ServiceObjectName);
            newObject.ServiceObjectName=edtObjectName.getText().toString();
            newObject.ServiceObjectID = Objects.ServiceObjectID;
            
            // Looks for the spinner index whose value parses to the stored DropdownValue. For
            // example, with values "1","2","3" and DropdownValue 2, index 1 is selected. If
            // nothing matches, the default selection stays. A non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            for (int i=0;i<PCPEntryFragment.getProgress().size();i++){
                if(Integer.valueOf(PCPEntryFragment.getProgress().get(i).value) == Objects.DropdownValue){
                    spinProgressUpdate.setSelection(i);
                    break;
                }
            }

        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name shows a toast and leaves the dialog open.
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(edtObjectName.getText().toString())){
                    Toast.makeText(getActivity(),"Please enter name",Toast.LENGTH_SHORT).show();
                }else {
                    CommonUtils.hideKeyboard(getActivity(), v);
                    if(ServiceObjectAddDialog.mListener != null){

                        // Editing keeps the original ServiceObjectID, while a new objective is
                        // sent with id 0; both take the progress value from the selected spinner
                        // entry.
                        if(Objects !=null) {
                            ObjectId = Objects.ServiceObjectID;
                            newObject.ServiceObjectName = edtObjectName.getText().toString();
                            newObject.ServiceObjectID = Objects.ServiceObjectID;
                            SpinnerTextValueData progress = (SpinnerTextValueData) spinProgressUpdate.getSelectedItem();
                            // The selected entry's string value is parsed to an int, so a
                            // non-numeric value throws here.
                            newObject.DropdownValue = Integer.valueOf(progress.value);
                        }
                        else {
                            newObject.ServiceObjectName = edtObjectName.getText().toString();
                            newObject.ServiceObjectID = 0;
                            SpinnerTextValueData progress = (SpinnerTextValueData) spinProgressUpdate.getSelectedItem();
                            newObject.DropdownValue = Integer.valueOf(progress.value);
                        }
                        mListener.onServiceObjectAdd(newObject,goalId);
                    }
                    // Runs whether or not a listener was set; without one, the entered data is not
                    // reported anywhere.
                    alertDialog.dismiss();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(getActivity(), v);
                alertDialog.dismiss();
            }
        });



        return alertDialog;
    }

    /**
     * Uses the same PCPEntryFragment.getProgress() list as the edit lookup in onCreateDialog, so
     * spinner indices match that lookup.
     */
    public void bindProgressUpdate() {
        SpinnerSimpleTextAdapter spAdapter = new SpinnerSimpleTextAdapter(getActivity(), PCPEntryFragment.getProgress(), true);
        spinProgressUpdate.setAdapter(spAdapter);
    }


    public interface iServiceObjectInterface{
        public void onServiceObjectSave(SDMPCPContainer.DataContractServiceObject item);
    }

}
