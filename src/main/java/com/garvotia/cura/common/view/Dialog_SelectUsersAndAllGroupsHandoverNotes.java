/*
 * A dialog for picking handover-note recipients, either as individual staff or as whole groups,
 * which hands the choice back through the static _listener when the positive button is pressed.
 * The branch user list is loaded over SOAP (tag 106) and parsed in onParse, and the group list is
 * loaded over JSON (request 525) in jsonWebServiceInterface. Both lists are cached in
 * MobiApplication and reused on later openings. A radio group picks the mode: "all" and "next
 * shift" fill a ListView adapter from userModelList, while "by users" and "group" build rows in
 * dynamicLayout from groupUserlist. Selection lives in clientSelectedStatus and isGroupChecked
 * flags on the cached model objects, so the binding code, the select-all box and the result
 * builders all share that state.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers.GroupUser;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGroupUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_SelectUsersAndAllGroupsHandoverNotes extends MobiDialog implements WebServiceInterface{
    /**
     * Log tag for this dialog.
     */
    public static final String TAG = "Dialog_SelectUsersAndAllGroupsHandoverNotes";
    /**
     * Callback for a change to a single group member's checkbox; groupUserCheckBoxListener
     * implements it.
     */
    interface GroupUserCheckBoxListener {
        void onCheck(boolean isChechked);
    }

    /**
     * Staff IDs that arrive already selected, from the "SelectedStaffIDs" argument;
     * processDataSourceLinear matches them against group members.
     */
    private String mSelectedStaffIDs = "";
    private String mResidentRefNo= "";
    private String mfunctionIDTag = "";
    /**
     * Result callback. onUsersSelected receives users only. onGroupSelected receives the checked
     * groups together with every user selected inside any group.
     */
    public interface Dialog_SelectUsersAndAllGroupsHandoverNotesListner {
        void onUsersSelected(String functionIDTag, ArrayList<UserModel> mList);
        void onGroupSelected(String functionIDTag, ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> mList, ArrayList<UserModel> userModelList);
    }

    /**
     * Static, so callers set it before showing the dialog and it is shared by every instance; when
     * it is null the positive button only dismisses.
     */
    public static Dialog_SelectUsersAndAllGroupsHandoverNotesListner _listener;
    /**
     * Factory that can hide the next-shift radio button; the other factories leave that flag
     * unset, and it reads as false.
     */
    public static Dialog_SelectUsersAndAllGroupsHandoverNotes newInstance(int _givenBranchID, String functionIDTag,
                                                                          String selectedStaffIDs, boolean isHideNightShiftSelection) {
        Dialog_SelectUsersAndAllGroupsHandoverNotes frag = new Dialog_SelectUsersAndAllGroupsHandoverNotes();
        Bundle args = new Bundle();
        args.putInt("BranchID", _givenBranchID);
        args.putString("SelectedStaffIDs", selectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);
        args.putBoolean("isHideNightShiftSelection", isHideNightShiftSelection);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Factory that also stores a resident reference number, which onCreateDialog reads into
     * mResidentRefNo.
     */
    public static Dialog_SelectUsersAndAllGroupsHandoverNotes newInstance(int _givenBranchID, String functionIDTag,
                                                                          String selectedStaffIDs, String residentRefNo,
                                                                          String unusedParam) {
        Dialog_SelectUsersAndAllGroupsHandoverNotes frag = new Dialog_SelectUsersAndAllGroupsHandoverNotes();
        Bundle args = new Bundle();
        args.putInt("BranchID", _givenBranchID);
        args.putString("SelectedStaffIDs", selectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);
        args.putString("ResidentRefNo", residentRefNo);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Minimal factory with branch, function tag and preselected staff IDs; ResidentRefNo then
     * reads back as null.
     */
    public static Dialog_SelectUsersAndAllGroupsHandoverNotes newInstance(int _givenBranchID, String functionIDTag,
                                                                          String selectedStaffIDs) {
        Dialog_SelectUsersAndAllGroupsHandoverNotes frag = new Dialog_SelectUsersAndAllGroupsHandoverNotes();
        Bundle args = new Bundle();
        args.putInt("BranchID", _givenBranchID);
        args.putString("SelectedStaffIDs", selectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);
        frag.setArguments(args);
        return frag;
    }
    /**
     * Factory that also stores handover-note text under "HandoverNotes".
     */
    public static Dialog_SelectUsersAndAllGroupsHandoverNotes newInstance(int _givenBranchID, String functionIDTag,
                                                                          String selectedStaffIDs, String _handoverNotes) {
        Dialog_SelectUsersAndAllGroupsHandoverNotes frag = new Dialog_SelectUsersAndAllGroupsHandoverNotes();
        Bundle args = new Bundle();
        args.putInt("BranchID", _givenBranchID);
        args.putString("SelectedStaffIDs", selectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);
        args.putString("HandoverNotes", _handoverNotes);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Public text slot; the code here does not read it.
     */
    public String content = "";

    Button positiveButton = null;
    Button negativeButton = null;

    public String moduleName = "";

    LayoutInflater inflater;

    /**
     * Branch ID from the arguments.
     */
    int _GivenBranchID;
    boolean isHideNightShiftSelection;

    ListView lvData;
    RadioButton usertypeselection_alluser_radiobutton, usertypeselection_nextshiftuser_radiobutton, usertypeselection_groupuser_radiobutton;
    RadioButton usertypeselection_by_users_radiobutton;
    RadioGroup usertypeselection_radiogroup;
    CheckBox selectAll_checkbox;

    SelectUsersAdapter mUserAdapter;
    /**
     * Static user list, shared across instances; once reused from MobiApplication it is the same
     * list object, so clearing or refilling it also changes the cache.
     */
    public static ArrayList<UserModel> userModelList = new ArrayList<UserModel>();

    View groupUserLayout;
    LinearLayout dynamicLayout;
    /**
     * Groups, each with ChildUserListDC members; the one source for both dynamic-layout modes and
     * for both result builders.
     */
    ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist ;
    ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupListByNameOnly;

    /**
     * Index of the last group, compared against each row task's index to tell when the final row
     * has been added.
     */
    int total;

    /**
     * Builds the dialog from the arguments, reusing cached lists when they are non-empty, wiring
     * all listeners and then starting any loads that are still needed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A key missing from the arguments comes back as null for strings and false for the
        // boolean.
        mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        _GivenBranchID = getArguments().getInt("BranchID");
        isHideNightShiftSelection = getArguments().getBoolean("isHideNightShiftSelection");
        mResidentRefNo = getArguments().getString("ResidentRefNo");
        // Only a non-empty cache is reused; otherwise the field stays null until the group request
        // answers.
        if(MobiApplication.groupUserlist!=null&&MobiApplication.groupUserlist.size()>0)
            groupUserlist =MobiApplication.groupUserlist;
        if(MobiApplication.userModelList!=null&&MobiApplication.userModelList.size()>0)
            userModelList =MobiApplication.userModelList;
        inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_selectusers2_handover, null);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) dialogView.findViewById(R.id.progressbarcontrol);

        lvData = (ListView) dialogView.findViewById(R.id.lvData);
        groupUserLayout = dialogView.findViewById(R.id.groupUserLayout);
        usertypeselection_radiogroup = (RadioGroup) dialogView.findViewById(R.id.usertypeselection_radiogroup);
        usertypeselection_alluser_radiobutton = (RadioButton) dialogView.findViewById(R.id.usertypeselection_alluser_radiobutton);
        usertypeselection_nextshiftuser_radiobutton = (RadioButton) dialogView.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
        usertypeselection_groupuser_radiobutton = (RadioButton) dialogView.findViewById(R.id.usertypeselection_groupuser_radiobutton);
        usertypeselection_by_users_radiobutton = (RadioButton) dialogView.findViewById(R.id.usertypeselection_by_users_radiobutton);
        selectAll_checkbox = (CheckBox) dialogView.findViewById(R.id.selectall_checkbox);
        // Lets callers drop the next-shift choice entirely.
        if (isHideNightShiftSelection) {
            usertypeselection_nextshiftuser_radiobutton.setVisibility(View.GONE);
        }
        dynamicLayout = (LinearLayout ) dialogView.findViewById(R.id.dynamicLayout);


        // Cancelling by back press or outside touch is turned off, so the dialog closes only
        // through its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(false);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(false);

        // Positive button: by-users mode returns the flattened group members, group mode returns
        // the checked groups plus those members, and the list modes return the adapter's
        // selection; the dialog is dismissed in every case.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            if(usertypeselection_by_users_radiobutton.isChecked()) {
                if (_listener != null) {
                    ArrayList<UserModel> updatedDataSource = getUpdatedDataSource();
                    _listener.onUsersSelected(mfunctionIDTag, updatedDataSource);
                }
            }else if(usertypeselection_groupuser_radiobutton.isChecked()) {
                if (_listener != null) {
                    ArrayList<UserModel> updatedDataSource = getUpdatedDataSource();
                    ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> updatedGroupDataSource = getUpdatedGroupDataSource();
                    _listener.onGroupSelected(mfunctionIDTag, updatedGroupDataSource,updatedDataSource);
                }
            }else {
                    // The adapter exists only after bindUsers has run in a list mode, so it can be
                    // null if the user list has not arrived yet.
                    if (_listener != null&&mUserAdapter!=null) {
                        ArrayList<UserModel> updatedDataSource = mUserAdapter.getUpdatedDataSource();
                        _listener.onUsersSelected(mfunctionIDTag, updatedDataSource);
                    }
                }
                alertDialog.dismiss();
            }
        });

        // Any mode change rebinds the view, loading groups first when a group-based mode needs
        // them.
        usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                handleUserTypeChanged();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Select-all sets the flag on every filtered user, and in either group-based mode it also
        // marks every group and member and then rebuilds the dynamic rows under a progress dialog.
        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected_g = selectAll_checkbox.isChecked();
                if (filteredUserModelList != null && filteredUserModelList.size() > 0) {
                    for (UserModel um : filteredUserModelList) {
                        um.clientSelectedStatus = isSelected_g;
                    }
                }
                if (usertypeselection_by_users_radiobutton.isChecked()) {
                   applySelectAllLinear(isSelected_g);
                    AppUtils.showProgressDialog(getFragmentManager(), "");
                    bindDyanmicLayout(true);
                }
                 if (usertypeselection_groupuser_radiobutton.isChecked()) {
                    applySelectAllLinear(isSelected_g);
                     AppUtils.showProgressDialog(getFragmentManager(), "");
                     bindDyanmicLayout(false);
                }
                if (mUserAdapter != null) {
                    mUserAdapter.notifyDataSetChanged();
                }
            }
        });
        lvData.setVisibility(View.VISIBLE);
        groupUserLayout.setVisibility(View.GONE);
        //clear before load
        if(groupUserlist!=null){
            for (SDMGroupUsers.SDMGroupUsersDCDetail u : groupUserlist) {
                u.isGroupChecked = false;
                if(u.ChildUserListDC !=null){
                    for (GroupUser user : u.ChildUserListDC) {
                        user.clientSelectedStatus=false;
                    }
                }
            }
        }
        // With cached users the view binds at once; otherwise loadUser fetches them, and binding
        // waits for the group response.
        if(userModelList!=null&&userModelList.size()>0){
        for (UserModel u : userModelList) {
            u.clientSelectedStatus = false;
        }
            bindUsers();
        }else {
            loadUser();
        }
        // Groups are requested only when none are cached; the JSON callback binds the view once
        // they arrive.
        if(groupUserlist==null||groupUserlist.size()==0)
        new WSHGroupUsers().loadAllGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
        return alertDialog;
    }
    /**
     * Schedules a rebuild of the dynamic rows 10 ms later on the main thread, after the progress
     * dialog is shown. isLoaded stops a second rebuild from starting while row tasks are still
     * pending.
     */
    void bindRecyclerView(final boolean isGroupList){
        if(!isLoaded) {
            AppUtils.showProgressDialog(getFragmentManager(), "");
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindDyanmicLayout(isGroupList);
                }
            },10);
        }
    }
    /**
     * Group-based modes need groupUserlist: if it is empty the group request is sent, and
     * bindUsers runs from its callback; list modes bind at once.
     */
    private void handleUserTypeChanged(){
        if (usertypeselection_by_users_radiobutton.isChecked()||usertypeselection_groupuser_radiobutton.isChecked()) {
            if(groupUserlist==null||groupUserlist.size()==0)
                new WSHGroupUsers().loadAllGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
            else {
                bindUsers();
            }
        }else
            bindUsers();

        }

    /**
     * Shows the inline progress bar and asks for every user in the branch, with this dialog as the
     * SOAP callback; the response arrives as tag 106.
     */
    private void loadUser() {
        showProgress();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    /**
     * Errors after the dialog is gone are dropped. Otherwise the progress bar is hidden and a
     * general error message is shown.
     */
    @Override
        public void onError(int IDTag, MobiException ex)
        {
            if(!isAdded())
            {
                return;
            }
            hideProgress();
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_someerrorwhileprocess));
        }

        /**
         * Responses after the dialog is detached are ignored. The progress bar is hidden for any
         * tag, but only tag 106 with a non-null status and body is handed to the parser task,
         * which calls onParse with the result.
         */
        @Override
        public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus,
                               SoapObject response, SoapPrimitive responseDetails, String sResponse, int IDTag) {

            if(!isAdded()) {
                return;
            }
            hideProgress();
            if(IDTag==106)
            {
                if(responseStatus!=null)
                {

                    if(response!=null)
                    {
                        ParserGetUserListRecord mTask = new ParserGetUserListRecord(response,IDTag,this);
                        mTask.execute();
                    }
                }
            }
        }

        /**
         * Turns each parsed user map into a UserModel and drops users whose IsInGroup is "Y" in
         * any case. A null user list returns early and leaves the previous list in place.
         */
        @Override
        public void onParse(int IDTag, com.garvotia.hopes.cura.model.response.Response response) {

            if(!isAdded())
            {
                return;
            }

            if(106==IDTag)
            {
                if (response != null) {
                    ResponseGetUserListRecord _res = (ResponseGetUserListRecord) response;

                    if (_res != null) {
                        ArrayList<User> Userresult = _res.getListUsers();
                        if (Userresult == null)
                            return;
                        // Cleared in place, so the shared cached list is refilled too.
                        userModelList.clear();

                        for (User oUser : Userresult) {
                            UserModel mUser = new UserModel();
                            HashMap<String, String> temp = oUser.getMapUser();

                            String strUserDisplayName = temp.get("UserDisplayName");
                            int iUserID = CommonFunctions.getIntValue(temp.get("UserID"));
                            String strUserPhotoURL = temp.get("ImageAccessURL");


                            String strIsInNextShift = temp.get("IsInNextShift");
                            String strIsInGroup = temp.get("IsInGroup");

                            String strUsername = temp.get("UserName");
                            mUser.UserID =iUserID;
                            mUser.UserDisplayName = strUserDisplayName;
                            mUser.UserPhotoURL = strUserPhotoURL;
                            mUser.IsInNextShift = strIsInNextShift;
                            mUser.IsInGroup = strIsInGroup;
                            mUser.Username = strUsername;

                            if (!"Y".equalsIgnoreCase(strIsInGroup)) {
                                userModelList.add(mUser);
                            }
                   }
                        // Caches the users and then requests the groups; the view is bound from
                        // that request's callback, not here.
                        MobiApplication.userModelList =userModelList;
                        new WSHGroupUsers().loadAllGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
                    }
                }
            }
        }


    /**
     * Switches between the two views for the current mode. "By users" builds expandable group rows
     * with members, and "group" builds group rows with only a group checkbox. The list modes
     * filter userModelList into filteredUserModelList and attach a new adapter that is seeded with
     * mSelectedStaffIDs.
     */
    void bindUsers(){

        if (usertypeselection_by_users_radiobutton.isChecked()) {
            lvData.setVisibility(View.GONE);
            groupUserLayout.setVisibility(View.VISIBLE);
            bindRecyclerView(true);

        } else if (usertypeselection_groupuser_radiobutton.isChecked()) {
            lvData.setVisibility(View.GONE);
            groupUserLayout.setVisibility(View.VISIBLE);
            bindRecyclerView(false);

        } else {
            // With no user list the ListView is emptied and the select-all checkbox is not
            // updated.
            if (userModelList == null) {
                lvData.setAdapter(null); //clean it
            return;
            } else {
                // A fresh list on every bind, so isInclude only sees users added in this pass.
                // Example: IDs 5, 7, 5 in all-users mode give a filtered list of 5, 7.
                filteredUserModelList = new ArrayList<UserModel>();
                for (UserModel uModel : userModelList) {

                    if (usertypeselection_alluser_radiobutton.isChecked()) {

                        if (isInclude(uModel) == false) {
                            filteredUserModelList.add(uModel);
                        }
                    } else if (usertypeselection_nextshiftuser_radiobutton.isChecked()) {
                        // Next-shift mode keeps only users whose IsInNextShift counts as true,
                        // again skipping repeated IDs.
                        if (CommonFunctions.isTrue(uModel.IsInNextShift) && isInclude(uModel) == false) {
                            filteredUserModelList.add(uModel);
                        }
                    } else if (usertypeselection_by_users_radiobutton.isChecked()) {
                        if (CommonFunctions.isTrue(uModel.IsInGroup)) {
                            filteredUserModelList.add(uModel);
                        }
                    }
                }
                lvData.setVisibility(View.VISIBLE);
                groupUserLayout.setVisibility(View.GONE);
                mUserAdapter = new SelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedStaffIDs, checkBoxListener);
                lvData.setAdapter(mUserAdapter);
            }


        }
        // Runs in every mode except the null-list return; in group-based modes it reflects
        // whatever filteredUserModelList holds from an earlier list bind.
        bindSelectAllCheckBox();
    }
    /**
     * Linear scan of filteredUserModelList by UserID, so filtering n users costs up to n²
     * comparisons.
     */
    boolean isInclude(UserModel uModel)
    {
        boolean result = false;
        for (UserModel u : filteredUserModelList) {
            if (u.UserID==uModel.UserID)
            {
                result =true;
                break;
            }
        }
        return result;
    }
    /**
     * The select-all box is hidden when there is no filtered user to act on.
     */
    void bindSelectAllCheckBox() {
        if (filteredUserModelList != null && filteredUserModelList.size() > 0) {
            selectAll_checkbox.setVisibility(View.VISIBLE);
            bindCheckStatus();
        } else {
            selectAll_checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * In by-users mode the box keeps its current state. Otherwise it is checked only when every
     * filtered user is selected; for example, selections of true, false, true leave it unchecked.
     */
    void bindCheckStatus() {
        if(usertypeselection_by_users_radiobutton.isChecked()) {

        }else {
            boolean isSelectdAll = true;
            for (UserModel u : filteredUserModelList) {
                if (u.clientSelectedStatus == false) {
                    isSelectdAll = false;
                }
            }

            selectAll_checkbox.setChecked(isSelectdAll);
        }
    }

    /**
     * Reloads the branch users from the server; the progress bar shows until the response comes
     * back.
     */
    public void refreshClicked()
    {
        loadUser();

    }

    public static ArrayList<UserModel> filteredUserModelList;

    /**
     * Finds the fragment registered under the tag and casts it to the listener; a missing fragment
     * or any exception, including a failed cast, gives null.
     */
    public Dialog_SelectUsersAndAllGroupsHandoverNotesListner GetListener(String functionIDTag) {
        Dialog_SelectUsersAndAllGroupsHandoverNotesListner callback = null;
        try {
            Fragment frag = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), functionIDTag);
            if(frag!=null)
            {
                callback = (Dialog_SelectUsersAndAllGroupsHandoverNotesListner) frag;
            }
        }
        catch(Exception ex)
        {

        }
        return callback;
    }


     /**
      * Marks the preselected staff, clears old rows and then starts one AsyncTask per group. Each
      * task sleeps 10 ms and then inflates and binds its row on the main thread. With the serial
      * executor that execute uses, rows are added in group order, and the task for the last index
      * closes the progress dialog and clears isLoaded.
      */
     void bindDyanmicLayout(boolean isGroupList){
         processDataSourceLinear(mSelectedStaffIDs);
         dynamicLayout.removeAllViews();
         // For an empty list this is -1 and no task starts, which is why the check after the loop
         // closes the progress dialog itself.
         total =groupUserlist.size()-1;
         for (int i = 0; i < groupUserlist.size(); i++) {
             // Once the fragment is detached no further row tasks are started.
             if(!isDetached()) {
                 new AsyncTask<Integer, Integer, Integer>() {
                     @Override
                     protected void onPreExecute() {
                         super.onPreExecute();
                         isLoaded = true;
                     }

                     @Override
                     protected Integer doInBackground(Integer... params) {
                         try {
                             Thread.sleep(10);
                         } catch (InterruptedException e) {
                         }
                         return params[0];
                     }

                     @Override
                     protected void onPostExecute(Integer param) {
                         try {
                             View view = inflater.inflate(R.layout.dialog_groupusers_item, null);
                             onBindViewHolderLinear(new MyViewHolderLinear(view), param,isGroupList);
                             dynamicLayout.addView(view);
                             if (param == total) {
                                 AppUtils.dismissProgressDialog(getFragmentManager());
                                 isLoaded =false;
                             }
                         } catch (Exception e) {

                         }
                     }
                     @Override
                     protected void onCancelled() {
                         super.onCancelled();
                         isLoaded =false;
                     }
                 }.execute(i);

             }
         }
         // With zero or one group the progress dialog is closed right away. For a single group,
         // its row task closes it again when index 0 arrives.
         if(total<=0){
             AppUtils.dismissProgressDialog(getFragmentManager());
         }

     }
     boolean isLoaded = false;
     /**
      * Marks members whose ID appears in the comma-separated list. Each ID must be followed by a
      * comma: for "12,34," the prefixed string ",12,34," contains ",34,", but for "12,34" member
      * 34 is not marked. Flags are only ever set here, never cleared.
      */
     void processDataSourceLinear( String SelectedStaffIDs) {
        if(groupUserlist==null)
        {
            // A missing group list becomes empty, so callers can take its size safely afterwards.
            groupUserlist=new ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail>();
        }
        for (SDMGroupUsers.SDMGroupUsersDCDetail u : groupUserlist) {
            ArrayList<GroupUser> subList = u.ChildUserListDC;
            if (subList == null) continue;
            for (GroupUser s : subList) {
                String match = "," + CommonFunctions.convertToString(s.UserID)+",";
                 // The comma is prepended again on every member, which only adds leading commas
                 // and does not change any match.
                 SelectedStaffIDs = "," +SelectedStaffIDs;
                if(SelectedStaffIDs.contains(match)){
                    s.clientSelectedStatus =true;
                }

            }
        }
         // A group is checked when it has members and all of them are selected; a group with none
         // stays as it was.
         for (SDMGroupUsers.SDMGroupUsersDCDetail u : groupUserlist) {
             if (u.ChildUserListDC == null) continue;
             int totalSelected =0;
             for (GroupUser s : u.ChildUserListDC) {
                 if(s.clientSelectedStatus){
                     totalSelected++;
                 }
             }
            if( u.ChildUserListDC.size()>0&&totalSelected==u.ChildUserListDC.size()){
                u.isGroupChecked =true;
            }
         }
    }

    /**
     * Sets every group and every member to the given state; it expects groupUserlist to be
     * non-null.
     */
    public void applySelectAllLinear(boolean isSelected){
        for (SDMGroupUsers.SDMGroupUsersDCDetail u : groupUserlist) {
            u.isGroupChecked = isSelected;
            ArrayList<GroupUser> subList = u.ChildUserListDC;
            if (subList == null) continue;
            for (GroupUser gu : subList) {
                gu.clientSelectedStatus = isSelected;
            }
        }
    }

    /**
     * True only when groups exist and every member of every group is selected; the break leaves
     * only the current group's loop, but the result is already false by then.
     */
    boolean isSelectedAllLinear() {
        boolean IsSelectedAll = false;
        if (groupUserlist != null&&groupUserlist.size()>0) {
            IsSelectedAll = true;
            for (SDMGroupUsers.SDMGroupUsersDCDetail u : groupUserlist) {
                for (GroupUser gu : u.ChildUserListDC) {
                    if (gu.clientSelectedStatus == false) {
                        IsSelectedAll = false;
                        break;
                    }
                }
            }
        }
        return IsSelectedAll;
    }


    /**
     * One group row: a group checkbox and name, plus a child area that opens and closes and holds
     * the member rows.
     */
    class MyViewHolderLinear extends RecyclerView.ViewHolder implements View.OnClickListener {
         private Context context;
         LinearLayout childLayout;
         TextView txtGroupName;
         CheckBox chkGroup;
         ImageView iconNav;

        MyViewHolderLinear(View view) {
            super(view);
            context = view.getContext();
            chkGroup = view.findViewById(R.id.chkGroup);
            txtGroupName = view.findViewById(R.id.txtGroupName);
            childLayout = view.findViewById(R.id.childLayout);
            iconNav =view.findViewById(R.id.iconNav);
            childLayout.setVisibility(View.GONE);
            // Each row gets as many member slots as the largest group has members, so any group
            // fits; onBindViewHolderLinear hides the surplus. Example: groups of 3 and 5 members
            // give 5 slots in each row.
            int maxItem = 0;
            for (int i = 0; i < groupUserlist.size(); i++) {
                final int itemCount = groupUserlist.get(i).ChildUserListDC != null ? groupUserlist.get(i).ChildUserListDC.size() : 0;
                if (itemCount > maxItem) {
                    maxItem = itemCount;
                }
            }
            // Add child
            for (int i = 0; i < maxItem; i++) {
                View v = View.inflate(view.getContext(), R.layout.item_list_selectstaffs , null);
                childLayout.addView(v);
            }
            txtGroupName.setOnClickListener(this);
            iconNav.setOnClickListener(this);
        }

        /**
         * Tapping the name or the arrow toggles the member area and swaps between the expand and
         * collapse icons.
         */
        @Override
        public void onClick(View view) {
            Drawable d;
            switch (view.getId()) {
                case R.id.txtGroupName:
                case R.id.iconNav:
                    if (childLayout.getVisibility() == View.VISIBLE) {
                        childLayout.setVisibility(View.GONE);
                        d = getResources().getDrawable(R.drawable.ic_navigation_expand);
                        iconNav.setImageDrawable(d);
                    } else {
                        childLayout.setVisibility(View.VISIBLE);
                        d = getResources().getDrawable(R.drawable.ic_navigation_collapse);
                        iconNav.setImageDrawable(d);
                    }
                    break;

            }
        }
    }
    /**
     * Fills a row for the group at position. When isGroupList is true (by-users mode), member
     * slots show names and checkboxes whose clicks update the model and the select-all box. When
     * it is false (group mode), the arrow and members are hidden and only the group checkbox acts.
     */
    public void onBindViewHolderLinear(MyViewHolderLinear holder, final int position,boolean isGroupList) {
        if(isGroupList) {
            SDMGroupUsers.SDMGroupUsersDCDetail group = groupUserlist.get(position);
            holder.txtGroupName.setText(group.UserName);
            ArrayList<SDMGroupUsers.GroupUser> list = group.ChildUserListDC;
            final int maxCount = holder.childLayout.getChildCount();
            final int itemCount = group.ChildUserListDC != null ? group.ChildUserListDC.size() : 0;
            // Hide unused found
            if (itemCount < maxCount) {
                for (int i = itemCount; i < maxCount; i++) {
                    View v = holder.childLayout.getChildAt(i);
                    v.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < itemCount; i++) {
                final View view = holder.childLayout.getChildAt(i);
                final   CheckBox chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
                TextView txtName = (TextView) view.findViewById(R.id.txtName);
                chkSelect.setChecked(list.get(i).clientSelectedStatus);
                txtName.setText(list.get(i).UserName);
                final int finalI = i;
                // Writes the member's new state into the shared model, so the result builders see
                // it, and then updates the select-all box.
                chkSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isChecked = chkSelect.isChecked();
                        list.get(finalI).clientSelectedStatus = isChecked;
                        checkBoxListener.onCheck(isChecked);
                    }
                });
            }
            holder.chkGroup.setChecked(group.isGroupChecked);
            // The group checkbox copies its state to every member slot's checkbox and to every
            // member in the model.
            holder.chkGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < holder.childLayout.getChildCount(); i++) {
                        View v = holder.childLayout.getChildAt(i);
                        CheckBox chkSelect = (CheckBox) v.findViewById(R.id.chkSelect);
                        chkSelect.setChecked(holder.chkGroup.isChecked());
                        SDMGroupUsers.SDMGroupUsersDCDetail detail = groupUserlist.get(position);
                        ArrayList<SDMGroupUsers.GroupUser> list = detail.ChildUserListDC;
                        if (list != null)
                        for (SDMGroupUsers.GroupUser u : list) {
                            u.clientSelectedStatus =holder.chkGroup.isChecked();
                        }
                        v.invalidate();
                    }
                }
            });
        }else {
            SDMGroupUsers.SDMGroupUsersDCDetail group = groupUserlist.get(position);
            holder.txtGroupName.setText(group.UserName);
            holder.iconNav.setVisibility(View.GONE);
            holder.childLayout.setVisibility(View.GONE);
            final int maxCount = holder.childLayout.getChildCount();
            final int itemCount = group.ChildUserListDC != null ? group.ChildUserListDC.size() : 0;
            // Hide unused found
            if (itemCount < maxCount) {
                for (int i = itemCount; i < maxCount; i++) {
                    View v = holder.childLayout.getChildAt(i);
                    v.setVisibility(View.GONE);
                }
            }
            holder.chkGroup.setChecked(group.isGroupChecked);
            // In group mode the group checkbox also stores isGroupChecked, which
            // getUpdatedGroupDataSource reads.
            holder.chkGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < holder.childLayout.getChildCount(); i++) {
                        View view = holder.childLayout.getChildAt(i);
                        CheckBox chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
                        chkSelect.setChecked(holder.chkGroup.isChecked());
                        SDMGroupUsers.SDMGroupUsersDCDetail detail = groupUserlist.get(position);
                        ArrayList<SDMGroupUsers.GroupUser> list = detail.ChildUserListDC;
                        if (list != null)
                        for (SDMGroupUsers.GroupUser u : list) {
                            u.clientSelectedStatus = holder.chkGroup.isChecked();
                        }
                        view.invalidate();
                    }
                    groupUserlist.get(position).isGroupChecked = holder.chkGroup.isChecked();
                }
            });
        }
    }
    /**
     * Flattens the selected members of all groups into new UserModels marked as in-group and not
     * next-shift. A user selected in two groups appears once, and the result is null when no group
     * list was ever loaded.
     */
    public ArrayList<UserModel> getUpdatedDataSource(){
        if (groupUserlist == null) return null;
        ArrayList<UserModel> userList = new ArrayList<UserModel>();
        for (SDMGroupUsers.SDMGroupUsersDCDetail u : groupUserlist) {
            ArrayList<GroupUser> subList = u.ChildUserListDC;
            if (subList == null) continue;
            for (GroupUser s : subList) {
                if (s.clientSelectedStatus == true) {
                    UserModel ul = new UserModel();
                    ul.UserID = s.UserID;
                    ul.UserDisplayName = s.UserName;
                    ul.IsInNextShift = "N";
                    ul.IsInGroup = "Y";
                    ul.Username = s.UserName;
                    boolean isExists = false;
                    for (UserModel u1 : userList) {
                        if (u1.UserID == ul.UserID) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        userList.add(ul);
                    }
                }
            }
        }
        return userList;
    }
    /**
     * Returns new objects holding only the name and ID of each checked group, with repeated IDs
     * dropped; it is null when the group list is absent.
     */
    public ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> getUpdatedGroupDataSource(){
        if (groupUserlist == null) return null;
        ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> userList = new ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail>();
        for (SDMGroupUsers.SDMGroupUsersDCDetail u : groupUserlist) {
            if (u.isGroupChecked==true) {
                SDMGroupUsers.SDMGroupUsersDCDetail ul = new SDMGroupUsers.SDMGroupUsersDCDetail();
                ul.UserName = u.UserName;
                ul.UserID = u.UserID;
                boolean isExists = false;
                for (SDMGroupUsers.SDMGroupUsersDCDetail u1 : userList) {
                    if (u1.UserID == ul.UserID) {
                        isExists = true;
                        break;
                    }
                }
                if (!isExists) {
                    userList.add(ul);
                }
            }
        }
        return userList;
    }

    /**
     * Looks up a user in the static list and gives the display name, falling back to Username when
     * the display name is empty or only whitespace; an unknown ID or a missing list gives "".
     */
    public static String getUserDisplayName(int UserID) {
        String result = "";
        if (userModelList == null)
            return result;

        for (UserModel u : userModelList) {
            if (u.UserID == UserID) {
                result = !Strings.isEmptyOrWhitespace(u.UserDisplayName)?u.UserDisplayName:u.Username;
                break;
        }
    }
        return result;
    }

    /**
     * Passed to the adapter and to member checkboxes. Unchecking one user always clears
     * select-all; checking one sets it only when every filtered user is now selected.
     */
    private CheckBoxListener checkBoxListener = new CheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if (isChecked) {
                boolean isSelectdAll = true;
                for (UserModel u : filteredUserModelList) {
                    if (u.clientSelectedStatus == false) {
                        isSelectdAll = false;
                    }
                }
                selectAll_checkbox.setChecked(isSelectdAll);
            } else {
                selectAll_checkbox.setChecked(false);
            }
        }
    };
    /**
     * Handles the group-list request (code 525). On success the parsed result replaces
     * groupUserlist and the view is rebound; nothing is done after the dialog is detached.
     */
    JSONWebServiceInterface jsonWebServiceInterface = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
            if (!isAdded()) {
                return;
            }
            if (responseStatus != null) {
                if (responseStatus.isSuccess()) {
                    if (requestCode == 525) {
                        SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate resObj = new Gson().fromJson(jsonString, SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate.class);

                        if (jsonString != null && resObj.Result != null
                                && resObj.Status.isSuccess()) {
                            groupUserlist = resObj.Result;
                            bindUsers();
                        }

                    }
                }
            }
        }
        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
            if (!isAdded()) {
                return;
            }
            Log.d("exception", String.valueOf(ex.getMessage()));
            // On a failed group request the view is still bound, with whatever groups are already
            // held, so the dialog does not stay empty.
            if (requestCode == 525) {
                bindUsers();
            }
        }

        @Override
        public void onJSONParse(final int requestCode, com.garvotia.hopes.cura.model.response.Response dataResponse) {
        }
    };
    /**
     * Same select-all logic as checkBoxListener, for the group-member callback type.
     */
    GroupUserCheckBoxListener groupUserCheckBoxListener = new GroupUserCheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if (isChecked) {
                boolean isSelectdAll = true;
                for (UserModel u : filteredUserModelList) {
                    if (u.clientSelectedStatus == false) {
                        isSelectdAll = false;
                    }
                }
                selectAll_checkbox.setChecked(isSelectdAll);
            } else {
                selectAll_checkbox.setChecked(false);
            }
        }
    };
}
