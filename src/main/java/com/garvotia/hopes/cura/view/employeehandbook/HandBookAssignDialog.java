/*
 * Shows a dialog for choosing handbook recipients from one of three lists passed in through the
 * arguments: users, group users or branches. A radio group picks the list. bindUsers then builds a
 * new adapter for it and sets the select-all box, which checkBoxListener keeps in step. The
 * selection flag lives on each DataUserList item, so choices in one list remain after switching
 * away and back. On OK, the adapter's updated list goes to the static listener, together with
 * whether branches were shown.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class HandBookAssignDialog extends MobiDialog {

    public static final String TAG = "HandBookAssignDialog";
    int _GivenBranchID;
    private String mSelectedStaffIDs = "";
    private String mfunctionIDTag = "";


    public boolean canCancel = false;
    public String content = "";


    /**
     * userAndbranchList points at whichever list is shown, and select-all writes the item flags
     * into that list directly.
     */
    ArrayList<SDMEmployeeHandbook.DataUserList> userList, branchList, groupUserList, userAndbranchList;
    HandBookAssingDialogAdapter mUserAdapter;
    ListView lvData;
    Button positiveButton = null;
    Button negativeButton = null;
    /**
     * True only while the branch list is shown; it is passed to the adapter and to the listener.
     */
    boolean isBranch = false;

    RadioGroup usertypeselection_radiogroup;
    RadioButton usertypeselection_alluser_radiobutton, usertypeselection_nextshiftuser_radiobutton, usertypeselection_groupuser_radiobutton;
    CheckBox selectAll_checkbox;
    RadioButton spinBranch;

    /**
     * Static, so it must be set from outside before OK is pressed, and it is shared by all dialog
     * instances; while it is null, OK does nothing.
     */
    public static Dialog_SelectUsersListener _listener;

    /**
     * Creates the dialog and passes the user, branch and group user lists in its arguments
     */
    public static HandBookAssignDialog newInstance(ArrayList<SDMEmployeeHandbook.DataUserList> userList,ArrayList<SDMEmployeeHandbook.DataUserList> branchList,ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList ) {
        HandBookAssignDialog selectUserFragment = new HandBookAssignDialog();
        Bundle args = new Bundle();
        args.putSerializable("userList", userList);
        args.putSerializable("branchList", branchList);
        args.putSerializable("groupUserList", groupUserList);
        selectUserFragment.setArguments(args);
        return selectUserFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Read back from the arguments on each creation; a null list becomes an empty one in
        // bindUsers once it is chosen.
        userList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("userList");
        branchList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("branchList");
        groupUserList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("groupUserList");


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View dialogView = inflater.inflate(R.layout.dialog_handbook_assign, null);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) dialogView.findViewById(R.id.progressbarcontrol);


        lvData = (ListView) dialogView.findViewById(R.id.lvData);

        usertypeselection_radiogroup = (RadioGroup) dialogView.findViewById(R.id.usertypeselection_radiogroup);
        usertypeselection_alluser_radiobutton = (RadioButton) dialogView.findViewById(R.id.usertypeselection_alluser_radiobutton);
        usertypeselection_nextshiftuser_radiobutton = (RadioButton) dialogView.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
        usertypeselection_groupuser_radiobutton = (RadioButton) dialogView.findViewById(R.id.usertypeselection_groupuser_radiobutton);
        spinBranch = (RadioButton) dialogView.findViewById(R.id.spinBranch);
        selectAll_checkbox = (CheckBox) dialogView.findViewById(R.id.selectall_checkbox);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Neither the back key nor a touch outside dismisses the dialog; only the two buttons
        // close it.
        builder.setCancelable(false);
        builder.setView(dialogView).setCancelable(false);



        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);



        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the adapter's updated list is empty, the dialog stays open and shows a
                // prompt.
                if(_listener!=null && mUserAdapter!=null) {
                    ArrayList<SDMEmployeeHandbook.DataUserList> selUserList = mUserAdapter.getUpdatedDataSource();
                    if (selUserList.size() > 0) {
                        _listener.onUsersSelected(isBranch, selUserList);
                        alertDialog.dismiss();
                    } else {
                        AppUtils.showShortToast(getActivity(), getString(R.string.label_select_users));
                    }
                }
            }
        });


        // Every change of the radio choice builds a new adapter through bindUsers.
        usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleUserTypeChanged();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        // This is a click listener, not a checked-change listener, so setChecked calls from
        // bindCheckStatus and checkBoxListener update the box without running this loop over every
        // item again.
        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = selectAll_checkbox.isChecked();
                if(userAndbranchList!=null && userAndbranchList.size()>0) {
                    for (SDMEmployeeHandbook.DataUserList item : userAndbranchList) {
                        item.isSelected = isChecked;
                    }
                    mUserAdapter.notifyDataSetChanged();
                }
            }
        });

        bindUsers();


        return alertDialog;
    }



    private void handleUserTypeChanged() {

        bindUsers();
    }

    /**
     * Called by the adapter when one row changes. Ticking checks again whether every item is
     * selected, and unticking clears select-all at once. With three items, ticking the last
     * unticked one sets select-all, and unticking any one clears it.
     */
    public HandBookAssingDialogAdapter.CheckBoxListener checkBoxListener = new HandBookAssingDialogAdapter.CheckBoxListener() {
        @Override
        public void onCheck(boolean checked) {
            if(checked){
                boolean isAllSelected = true;
                for (SDMEmployeeHandbook.DataUserList item : userAndbranchList){
                    if(!item.isSelected) {
                        isAllSelected = false;
                    }
                }
                selectAll_checkbox.setChecked(isAllSelected);
            }else{
                selectAll_checkbox.setChecked(false);
            }
        }
    };

    /**
     * If no radio button is checked, or next shift is chosen, the previous list and isBranch stay
     * as they were.
     */
    void bindUsers() {

            if (usertypeselection_alluser_radiobutton.isChecked()) {
                userAndbranchList = userList;
                isBranch = false;
            } else if (usertypeselection_nextshiftuser_radiobutton.isChecked()) {
                // next shift users keep the current list
            } else if (usertypeselection_groupuser_radiobutton.isChecked()) {
                isBranch = false;
                userAndbranchList = groupUserList;
            }else if(spinBranch.isChecked()){
                isBranch = true;
                userAndbranchList = branchList;
            }

        // Gives the adapter and the loops over userAndbranchList a non-null list.
        if(userAndbranchList==null){
            userAndbranchList = new ArrayList<SDMEmployeeHandbook.DataUserList>();
        }

        mUserAdapter = new HandBookAssingDialogAdapter(getActivity(), userAndbranchList, checkBoxListener, isBranch);
        lvData.setAdapter(mUserAdapter);
        bindSelectAllCheckBox();
    }

    void bindSelectAllCheckBox(){
        // An empty list hides select-all, since the loop in bindCheckStatus would find no
        // unselected item and mark it as all selected.
        if(userAndbranchList!=null && userAndbranchList.size()>0) {
            selectAll_checkbox.setVisibility(View.VISIBLE);
            bindCheckStatus();
        }else{
            selectAll_checkbox.setVisibility(View.GONE);
        }
    }

    void bindCheckStatus(){
        boolean isAllSelected = true;
        for (SDMEmployeeHandbook.DataUserList item : userAndbranchList){
            if(!item.isSelected) {
                isAllSelected = false;
            }
        }
        selectAll_checkbox.setChecked(isAllSelected);
    }


    /**
     * Finds a fragment by tag and casts it to the listener; a missing fragment, a failed cast or
     * any other exception returns null.
     */
    public HandBookAssignDialog.Dialog_SelectUsersListener GetListener(String tag) {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = AppUtils.getFragmentFromList(fragmentManager, tag);
            if (fragment != null) {
                return (HandBookAssignDialog.Dialog_SelectUsersListener)fragment;
            }
        }catch (Exception exMobi){

        }
        return null;
    }

    /**
     * Receives the users or branches selected in this dialog
     */
    public interface Dialog_SelectUsersListener {
        /**
         * Callback triggered when OK is clicked
         */
        public void onUsersSelected(boolean isBranch, ArrayList<SDMEmployeeHandbook.DataUserList> selectedUsers);
    }



}
