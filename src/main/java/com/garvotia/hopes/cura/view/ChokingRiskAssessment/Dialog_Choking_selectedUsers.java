/*
 * Shows a dialog for picking staff for a resident from a list passed in through newInstance.
 * onCreateDialog reads the list and the resident back from the arguments, binds the layout's views
 * and puts a ChokingSelectedUsersAdapter over that same list. The row checkboxes and the
 * select-all box therefore both change clientSelectedStatus on the shared items. The confirm
 * button hands the list, with each item's current status, to the static listener and closes the
 * dialog, and the cancel button only closes it. _listener is shared by every instance and must be
 * set before confirm is pressed for anything to be reported.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class Dialog_Choking_selectedUsers extends MobiDialog  {
    public static final String TAG = Dialog_Choking_selectedUsers.class.getSimpleName();
    /**
     * Static, so one listener serves every instance of this dialog.
     */
    public static Dialog_SelectUsersListener _listener;
    Button positiveButton, negativeButton ;
    public boolean canCancel = false;
    public String content = "";
    EditText edtOthers;
    ListView lvData;
    CheckBox selectAll_checkbox;
    LinearLayout usersLayout, othersLayout;
    ChokingSelectedUsersAdapter mUserAdapter;
    RadioGroup usertypeselection_radiogroup;
    RadioButton staffs, externalResources, others;
    String selectedType;

    int _GivenBranchID;

    public static ArrayList<SDMChoking.DataContractStaffList> filteredUserModelList;

    PatientProfile theResident;

    /**
     * The list and the resident are stored under "staffList" and "Resident", the keys
     * onCreateDialog reads back.
     */
    public static Dialog_Choking_selectedUsers newInstance(ArrayList<SDMChoking.DataContractStaffList> staffList2, PatientProfile theResident) {
        Dialog_Choking_selectedUsers dialog = new Dialog_Choking_selectedUsers();
        Bundle args = new Bundle();
        args.putSerializable("staffList", staffList2);
        args.putSerializable("Resident", theResident);
        dialog.setArguments(args);
        return dialog;
    }

    public interface Dialog_SelectUsersListener {
        public void onUsersSelected(ArrayList<SDMChoking.DataContractStaffList> staffList);
    }
    ArrayList<SDMChoking.DataContractStaffList> staffLists;

    private String mSelectedStaffIDs = "", mfunctionIDTag = "";;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        _GivenBranchID = getArguments().getInt("BranchID");
        theResident = (PatientProfile)  getArguments().getSerializable("Resident");
        // This list is the object the adapter and the select-all box change, and the one handed to
        // the listener on confirm.
        staffLists = (ArrayList<SDMChoking.DataContractStaffList>)  getArguments().getSerializable("staffList");

        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_selectusers_choking, null);

        positiveButton = (Button)layout.findViewById(R.id.btnPositive);
        negativeButton = (Button)layout.findViewById(R.id.btnNegative);
        progressbarcontrol =(ProgressBar)layout.findViewById(R.id.progressbarcontrol);
        lvData = (ListView)layout.findViewById(R.id.lvData);

        usertypeselection_radiogroup = (RadioGroup)layout.findViewById(R.id.usertypeselection_radiogroup);
        staffs = (RadioButton)layout.findViewById(R.id.staffs);
        externalResources = (RadioButton)layout.findViewById(R.id.externalResources);
        others = (RadioButton)layout.findViewById(R.id.others);
        selectAll_checkbox = (CheckBox)layout.findViewById(R.id.selectall_checkbox);
        usersLayout =(LinearLayout)layout.findViewById(R.id.usersLayout);
        othersLayout =(LinearLayout)layout.findViewById(R.id.othersLayout);
        edtOthers=(EditText) layout.findViewById(R.id.edtOthers);

        // The dialog opens with the user list shown and the free-text area for others hidden.
        usersLayout.setVisibility(View.VISIBLE);
        othersLayout.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancelling is turned off on the builder, and outside touches are ignored below, so taps
        // outside the dialog do not dismiss it.
        builder.setCancelable(false);

        builder.setView(layout).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called only when one is set. The adapter check passes after
                // onCreateDialog has run, because the adapter is created before the dialog is
                // returned.
                if(_listener!=null &&  mUserAdapter != null) {

                    _listener.onUsersSelected(staffLists);
                }


                    // The dialog is dismissed whether or not the listener was called.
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
                // The box has toggled by the time the click arrives, so its new state is copied to
                // every item.
                boolean isClickStatus = selectAll_checkbox.isChecked();

                if(staffLists!=null && staffLists.size()>0){
                    for (SDMChoking.DataContractStaffList data: staffLists) {
                        data.clientSelectedStatus =isClickStatus;
                    }
                    // Rows take their check state from the items in getView, so this redraw makes
                    // every row match the select-all box.
                    mUserAdapter.notifyDataSetChanged();
                }
            }
        });


        // The adapter is created after the click listeners are attached but before the dialog is
        // returned, so it exists before any button can be pressed.
        mUserAdapter = new ChokingSelectedUsersAdapter(getContext(), staffLists);
        lvData.setAdapter(mUserAdapter);

        return alertDialog;
    }
}
