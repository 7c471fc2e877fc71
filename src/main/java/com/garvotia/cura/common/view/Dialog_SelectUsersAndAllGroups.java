/*
 * Shows a non-cancelable picker of staff users, either as a filtered list of branch users or as
 * expandable groups of users, and passes the chosen users and the caller's function tag to a
 * static listener when OK is pressed. onCreateDialog reads the factory arguments, reuses lists
 * cached on MobiApplication, builds the view and calls loadUser. The SOAP user list comes back
 * through onResponse and onParse, which then request the group list over the JSON interface, and
 * that response or its error calls bindUsers. The radio group chooses which view bindUsers fills,
 * and the select-all box follows whichever is showing. userModelList, filteredUserModelList and
 * _listener are static, so all instances share them.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGroupUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_SelectUsersAndAllGroups extends MobiDialog implements WebServiceInterface
{
    public static final String TAG = Dialog_SelectUsersAndAllGroups.class.getSimpleName();
    /********************************************************************************************
     *
     * Fields - Start
     *
     ********************************************************************************************/

    private String mSelectedStaffIDs = "";
    /**
     * Read from the arguments and returned unchanged in every onUsersSelected call, so the
     * receiver can tell which caller opened the dialog.
     */
    private String mfunctionIDTag = "";
    public String content = "";
    /**
     * When non-null, loadUser asks for the users with access for this resident instead of every
     * branch user.
     */
    public String residentRefNo = null;
    ListView lvData;
    Button positiveButton=null, negativeButton=null;
    /**
     * Static and shared by every instance. The positive button reports a selection only when it is
     * non-null, so a caller must set it before OK is pressed or the choice is dropped.
     */
    public static Dialog_SelectUsersAndAllGroupsListener _listener = null;
    /**
     * Static list of users from the last parsed SOAP response, also read by getUserDisplayName.
     * onCreateDialog replaces it with a shallow clone of the application cache when that cache is
     * non-empty, so the UserModel objects themselves stay shared with the cache.
     */
    public static ArrayList<UserModel> userModelList = new ArrayList<UserModel>();
    /**
     * Static and rebuilt by bindUsers in the list modes. It is the adapter's data and is read by
     * select-all and the row listeners, so it stays null until bindUsers first runs in a list
     * mode.
     */
    public static ArrayList<UserModel> filteredUserModelList;
    /**
     * Recreated on every list-mode bind; the positive button reads the selection from whichever
     * adapter was created last.
     */
    SelectUsersAdapter mUserAdapter;

    public String moduleName="";

    /********************************************************************************************
     *
     * Fields - End
     *
     ********************************************************************************************/



    RadioGroup usertypeselection_radiogroup;
    /**
     * Only one is checked at a time, and bindUsers and the OK handler branch on which one it is.
     */
    RadioButton usertypeselection_alluser_radiobutton;
    RadioButton usertypeselection_nextshiftuser_radiobutton;
    RadioButton usertypeselection_groupuser_radiobutton;

    int _GivenBranchID;
    /**
     * Comes from the optional bundle flag; Bundle.getBoolean returns false when the key is absent,
     * so the next-shift option shows by default.
     */
    boolean isHideNightShiftSelection;

    View groupUserLayout;
    CheckBox selectAll_checkbox;

    /**
     * Container that bindDyanmicLayout empties and refills with one inflated row per group.
     */
    LinearLayout dynamicLayout;
    LayoutInflater inflater;

    interface GroupUserCheckBoxListener
    {
        void onCheck(boolean isCheck);
    }
    /**
     * Each entry holds a group and its ChildUserListDC. It can be the same object as
     * MobiApplication.groupUserlist, so selection flags set here outlive the dialog, which is why
     * onCreateDialog clears them.
     */
    ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist = new ArrayList<>();
    /**
     * Stops bindRecyclerView from building the group rows again for the same list; the JSON
     * response resets it when a new list arrives.
     */
    boolean isLoaded=false;

    /********************************************************************************************
     *
     * Methods - Start
     *
     ********************************************************************************************/


    public static Dialog_SelectUsersAndAllGroups newInstance(int givenBranchID, String strFunctionIDTag, String selectedStaffIDs)
    {
        // Each factory puts its values in a Bundle so they survive fragment recreation;
        // onCreateDialog reads them back by the same keys.
        Dialog_SelectUsersAndAllGroups dialog_SelectUsersAndAllGroups = new Dialog_SelectUsersAndAllGroups();
        Bundle bundle = new Bundle();
        bundle.putInt("BranchID", givenBranchID);
        bundle.putString("SelectedStaffIDs", selectedStaffIDs);
        bundle.putString("FunctionIDTag", strFunctionIDTag);
        dialog_SelectUsersAndAllGroups.setArguments(bundle);
        return dialog_SelectUsersAndAllGroups;
    }


    /**
     * The handover parameter is not put in the bundle. This overload adds ResidentRefNo, which
     * switches loadUser to the resident-access request.
     */
    public static Dialog_SelectUsersAndAllGroups newInstance(int givenBranchID, String strFunctionIDTag, String selectedStaffIDs, String strResidentRefNo,String handover) {
        Dialog_SelectUsersAndAllGroups dialog_SelectUsersAndAllGroups = new Dialog_SelectUsersAndAllGroups();
        Bundle bundle = new Bundle();
        bundle.putInt("BranchID", givenBranchID);
        bundle.putString("SelectedStaffIDs", selectedStaffIDs);
        bundle.putString("FunctionIDTag", strFunctionIDTag);
        bundle.putString("ResidentRefNo", strResidentRefNo);

        dialog_SelectUsersAndAllGroups.setArguments(bundle);
        return dialog_SelectUsersAndAllGroups;
    }

    /**
     * Adds the flag that hides the next-shift radio button.
     */
    public static Dialog_SelectUsersAndAllGroups newInstance(int givenBranchID, String strFunctionIDTag, String selectedStaffIDs, boolean isHideNightShift)
    {
        Dialog_SelectUsersAndAllGroups dialog_SelectUsersAndAllGroups = new Dialog_SelectUsersAndAllGroups();
        Bundle bundle = new Bundle();
        bundle.putInt("BranchID", givenBranchID);
        bundle.putString("SelectedStaffIDs", selectedStaffIDs);
        bundle.putString("FunctionIDTag", strFunctionIDTag);
        bundle.putBoolean("isHideNightShiftSelection", isHideNightShift);

        dialog_SelectUsersAndAllGroups.setArguments(bundle);
        return dialog_SelectUsersAndAllGroups;
    }


    public static Dialog_SelectUsersAndAllGroups newInstance(int givenBranchID, String strFunctionIDTag, String selectedStaffIDs, String handoverNotes)
    {
        Dialog_SelectUsersAndAllGroups dialog_SelectUsersAndAllGroups = new Dialog_SelectUsersAndAllGroups();
        Bundle bundle = new Bundle();
        bundle.putInt("BranchID", givenBranchID);
        bundle.putString("SelectedStaffIDs", selectedStaffIDs);
        bundle.putString("FunctionIDTag", strFunctionIDTag);
        bundle.putString("HandoverNotes", handoverNotes);

        dialog_SelectUsersAndAllGroups.setArguments(bundle);
        return dialog_SelectUsersAndAllGroups;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // Arguments must come from a newInstance factory. Keys that factory did not set read back
        // as null, or as false for the boolean.
        mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        _GivenBranchID = getArguments().getInt("BranchID");
        isHideNightShiftSelection = getArguments().getBoolean("isHideNightShiftSelection");
        residentRefNo = getArguments().getString("ResidentRefNo");

        // The cache is reused by reference only when non-empty; otherwise the field keeps its
        // empty list and a fetch starts near the end of this method.
        if(MobiApplication.groupUserlist!=null && MobiApplication.groupUserlist.size()>0){
            groupUserlist = MobiApplication.groupUserlist;
        }

        if(MobiApplication.userModelList !=null && MobiApplication.userModelList.size()>0){
            // The clone gives this dialog its own list object, so clearing it in onParse leaves
            // the cached list intact until onParse publishes this list in its place.
            userModelList = (ArrayList<UserModel>) MobiApplication.userModelList.clone();

        }

        // Kept in a field because bindDyanmicLayout inflates the group rows with it later.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_selectusers2, null);
        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        negativeButton = (Button) view.findViewById(R.id.btnNegative);


        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        lvData = (ListView) view.findViewById(R.id.lvData);
        groupUserLayout = (View) view.findViewById(R.id.groupUserLayout);
        usertypeselection_radiogroup = (RadioGroup) view.findViewById(R.id.usertypeselection_radiogroup);
        usertypeselection_alluser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_alluser_radiobutton);
        usertypeselection_nextshiftuser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
        usertypeselection_groupuser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_groupuser_radiobutton);

        selectAll_checkbox = (CheckBox) view.findViewById(R.id.selectall_checkbox);

        if (isHideNightShiftSelection)
        {
            usertypeselection_nextshiftuser_radiobutton.setVisibility(View.GONE);
        }

        dynamicLayout = view.findViewById(R.id.scrollView2);
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(getActivity());
        // setCancelable(false) on the builder stops the back key from cancelling the built
        // AlertDialog.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view).setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);                 //This line of code make the dailog not to disapear when it touch outside.
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In group mode the selection is rebuilt from the group users' flags with
                // duplicates removed. In the other modes it is read from the adapter's models.
                if(usertypeselection_groupuser_radiobutton.isChecked())
                {
                    if (_listener != null)
                    {
                        // For group user selection
                        ArrayList<UserModel> models = getUpdatedDataSource();
                        _listener.onUsersSelected(mfunctionIDTag, models);
                    }
                }
                else
                {
                    // Nothing is reported if the adapter does not exist yet, which is the case
                    // when OK is pressed before bindUsers has run in a list mode.
                    if (_listener != null && mUserAdapter!= null)
                    {
                        ArrayList<UserModel> models = mUserAdapter.getUpdatedDataSource();
                        _listener.onUsersSelected(mfunctionIDTag, models);
                    }
                }
                // Dismissal happens whether or not a listener was told.
                alertDialog.dismiss();
            }
        });

        usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Every radio change goes through handleUserTypeChanged, which may fetch groups
                // before binding.
                handleUserTypeChanged();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        selectAll_checkbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets every filtered model's flag, even in group mode, where those models are not
                // on screen.
                boolean isselectAll = selectAll_checkbox.isChecked();
                if(filteredUserModelList!=null && filteredUserModelList.size()>0)
                {
                    for(UserModel m: filteredUserModelList)
                    {
                        m.clientSelectedStatus = isselectAll;
                    }
                }
                // Group rows show their checkboxes only when bound, so after every group and child
                // flag is set, all rows are rebuilt under a progress dialog. bindDyanmicLayout
                // first calls processDataSourceLinear, so users listed in mSelectedStaffIDs are
                // checked again after select-all is cleared.
                if(usertypeselection_groupuser_radiobutton.isChecked())
                {
                    applySelectAllLinear(isselectAll);
                    AppUtils.showProgressDialog(getFragmentManager(), "");
                    bindDyanmicLayout();

                }
                if(mUserAdapter!=null)
                    mUserAdapter.notifyDataSetChanged();
            }
        });
        //init ListView , Content
        lvData.setVisibility(View.VISIBLE);
        // The dialog starts in list mode with the group layout hidden; bindUsers swaps the two.
        groupUserLayout.setVisibility(View.GONE);

        // Clear any selection left over from a previous use of the cached group list
        if(groupUserlist!=null){
            for(SDMGroupUsers.SDMGroupUsersDCDetail model:groupUserlist){
                model.isGroupChecked=false;
                if(model.ChildUserListDC!=null){
                    for(GroupUser user:model.ChildUserListDC){
                        user.clientSelectedStatus = false;
                    }
                }

            }

        }

        // Shows progress and starts the SOAP request; its reply reaches onResponse or onError with
        // this dialog as the interface.
        loadUser();


        // The group list is fetched here only when no cached list was reused. Otherwise the cache
        // is shown and refreshed by the request onParse sends.
        if(groupUserlist==null || groupUserlist.size()==0){
            new WSHGroupUsers().loadAllGroupUserListRecord(getActivity(),jsonWebServiceInterface, true);
        }


        return alertDialog;
    }


    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive,        String message, int CaseNumber)
    {
        // A reply can arrive after the fragment is detached, and touching views or getActivity
        // then would fail, so late replies are ignored.
        if(!isAdded()){
            return;
        }
        // Progress is hidden before parsing. With a null status or SOAP object, nothing more
        // happens and no list is bound.
        hideProgress();
        final int CASE_ONE = 106;
        final int CASE_TWO = 107;




        // Both case numbers go to the same parser, which gets this dialog and the case number so
        // the parsed result comes back to onParse. Other case numbers are ignored.
        if (CASE_ONE == CaseNumber && status != null && soapObject!=null)
        {
            new ParserGetUserListRecord(soapObject, CaseNumber, this).execute();
        }

        if (CASE_TWO == CaseNumber && status != null && soapObject!=null)
        {
            new ParserGetUserListRecord(soapObject, CaseNumber, this).execute();
        }


    }

    @Override
    public void onError(int caseNumber, MobiException mobiException)
    {
        if(!isAdded()){
            return;
        }
        hideProgress();
        // Binding on failure still shows whatever userModelList already holds, such as the cached
        // clone from onCreateDialog.
        bindUsers();
    }

    @Override
    public void onParse(int CaseNumber, Response taskResponse)
    {
        // Parsing may finish after the fragment is detached, so the result is dropped then.
        if(!isAdded()){
            return;
        }

        final int CASE_ONE = 106;
        final int CASE_TWO = 107;


        if(CASE_ONE == CaseNumber && taskResponse!=null)
        {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) taskResponse;
            if(responseGetUserListRecord != null)
            {
                ArrayList<User> tempUserList = responseGetUserListRecord.getListUsers();
                // A null list returns early without the follow-up group request, so nothing is
                // bound until the user changes the radio choice.
                if (tempUserList == null)
                {
                    return;
                }
                // userModelList is static, so clearing it empties the list seen by
                // getUserDisplayName and by any other open instance.
                userModelList.clear();
                for (User user : tempUserList)
                {
                    UserModel userModel = new UserModel();
                    HashMap<String, String> userMap = user.getMapUser();
                    String UserName = userMap.get("UserDisplayName");
                    String  mUserID = userMap.get("UserID");
                    String imageAccessURL = userMap.get("ImageAccessURL");
                    String IsInNextShift = userMap.get("IsInNextShift");
                    String IsInGroup = userMap.get("IsInGroup");
                    String Username = userMap.get("UserName");


                    userModel.UserID = CommonFunctions.getIntValue(mUserID);
                    userModel.UserDisplayName = UserName;
                    userModel.UserPhotoURL = imageAccessURL;
                    userModel.IsInNextShift = IsInNextShift;
                    userModel.IsInGroup = IsInGroup;
                    userModel.Username = Username;
                    // Users whose IsInGroup equals "Y" in any letter case are left out in this
                    // case. The other case number keeps every user.
                    if(!"Y".equalsIgnoreCase(IsInGroup))
                        userModelList.add(userModel);
                }
                // The list object itself is published, not a copy, so a later clear() on this same
                // object also empties the application cache.
                MobiApplication.userModelList = userModelList;

                // Users are not bound here. bindUsers only runs from the group-list JSON response
                // or error, or from a radio change, so the list appears once this follow-up group
                // request succeeds or fails.
                new WSHGroupUsers().loadAllGroupUserListRecord(getActivity(),jsonWebServiceInterface, false);
            }
        }

        // Fills userModelList the same way but keeps group members and does not update
        // MobiApplication.userModelList.
        if(CASE_TWO == CaseNumber && taskResponse!=null)
        {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) taskResponse;
            if(responseGetUserListRecord != null)
            {
                ArrayList<User> tempUserList = responseGetUserListRecord.getListUsers();
                if (tempUserList == null)
                {
                    return;
                }

                userModelList.clear();
                for (User user : tempUserList)
                {
                    UserModel userModel = new UserModel();
                    HashMap<String, String> userMap = user.getMapUser();
                    String UserName = userMap.get("UserDisplayName");
                    String  mUserID = userMap.get("UserID");
                    String imageAccessURL = userMap.get("ImageAccessURL");
                    String IsInNextShift = userMap.get("IsInNextShift");
                    String IsInGroup = userMap.get("IsInGroup");
                    String Username = userMap.get("UserName");

                    userModel.UserID = CommonFunctions.getIntValue(mUserID);
                    userModel.UserDisplayName = UserName;
                    userModel.UserPhotoURL = imageAccessURL;
                    userModel.IsInNextShift = IsInNextShift;
                    userModel.IsInGroup = IsInGroup;
                    userModel.Username = Username;

                    userModelList.add(userModel);
                }
                // As in the first case, users are bound only when this group request succeeds or
                // fails.
                new WSHGroupUsers().loadAllGroupUserListRecord(getActivity(),jsonWebServiceInterface, false);

            }
        }

    }


    void bindUsers()
    {
        // Group mode leaves filteredUserModelList untouched, so the select-all box's visibility
        // follows the last list-mode filter.
        if(usertypeselection_groupuser_radiobutton.isChecked())
        {
            lvData.setVisibility(View.GONE);
            groupUserLayout.setVisibility(View.VISIBLE);
            bindRecyclerView();
        }
        else
        {
            // A null list clears the adapter and returns before the select-all box is updated.
            if(userModelList == null)
            {
                lvData.setAdapter(null);
                return;
            }
            // A fresh list on each call. isInclude searches this same list, so users with the same
            // UserID are kept once, in first-seen order: IDs 5, 7, 5 give 5, 7.
            filteredUserModelList = new ArrayList<>();
            for(UserModel u : userModelList)
            {
                if(usertypeselection_alluser_radiobutton.isChecked())
                {
                    boolean isTrue = isInclude(u);
                    if (!isTrue)
                        filteredUserModelList.add(u);
                }
                else if(usertypeselection_nextshiftuser_radiobutton.isChecked()){
                    if(CommonFunctions.isTrue(u.IsInNextShift))
                    {
                        boolean isTrue = isInclude(u);
                        if (!isTrue)
                            filteredUserModelList.add(u);
                    }
                }
                else if(usertypeselection_groupuser_radiobutton.isChecked()){
                    if(CommonFunctions.isTrue(u.IsInGroup))
                    {
                        filteredUserModelList.add(u);
                    }
                }
            }
            lvData.setVisibility(View.VISIBLE);
            groupUserLayout.setVisibility(View.GONE);
            // The adapter gets the preselected ID string and checkBoxListener, which keeps the
            // select-all box in step when a row changes.
            mUserAdapter= new SelectUsersAdapter(getActivity(), filteredUserModelList,mSelectedStaffIDs,checkBoxListener);
            lvData.setAdapter(mUserAdapter);
        }
        bindSelectAllCheckBox();



    }
    /**
     * When a row is checked, the select-all box is set only if every filtered model is now
     * selected; unchecking clears it without a scan. Example: three users with two checked,
     * checking the third gives all true, so the box is checked.
     */
    private CheckBoxListener checkBoxListener = new CheckBoxListener() {
        @Override
        public void onCheck(boolean isCheck)
        {
            if(isCheck)
            {
                boolean isAllChecked = true;
                for(UserModel model: filteredUserModelList){
                    if(!model.clientSelectedStatus){
                        isAllChecked = false;
                    }
                }
                selectAll_checkbox.setChecked(isAllChecked);
            }else{
                selectAll_checkbox.setChecked(false);
            }
        }
    };
    /**
     * Applies the same rule as checkBoxListener, using the filtered user list.
     */
    GroupUserCheckBoxListener groupUserCheckBoxListener = new GroupUserCheckBoxListener() {
        @Override
        public void onCheck(boolean isCheck)
        {
            if(isCheck)
            {
                boolean isAllChecked = true;
                for(UserModel model: filteredUserModelList){
                    if(!model.clientSelectedStatus){
                        isAllChecked = false;
                    }
                }
                selectAll_checkbox.setChecked(isAllChecked);
            }else{
                selectAll_checkbox.setChecked(false);
            }
        }
    };
    /**
     * A linear scan of filteredUserModelList by UserID, so that list must already exist, as
     * bindUsers ensures.
     */
    boolean isInclude(UserModel userData)
    {
        boolean isAvailable = false;
        for(UserModel user : filteredUserModelList)
        {
            if(user.UserID == userData.UserID)
            {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }
    /**
     * The select-all box is hidden when the filtered list is null or empty.
     */
    void bindSelectAllCheckBox()
    {
        if(filteredUserModelList!=null && filteredUserModelList.size()>0)
        {
            selectAll_checkbox.setVisibility(View.VISIBLE);
            bindCheckStatus();
        }
        else
        {
            selectAll_checkbox.setVisibility(View.GONE);
        }
    }
    void bindCheckStatus()
    {
        boolean isAllChecked = true;
        // In group mode the box is left as it is, because select-all and the child clicks set it
        // there. Otherwise it is checked only if every filtered model is selected.
        if(!usertypeselection_groupuser_radiobutton.isChecked())
        {
            for (UserModel model : filteredUserModelList)
            {
                if (!model.clientSelectedStatus)
                {
                    isAllChecked = false;
                }
            }
            selectAll_checkbox.setChecked(isAllChecked);
        }

    }
    /***************
     *
     *
     *  Group user list
     *
     *
     */

    void bindRecyclerView(){
        // Rows are built once per loaded list. The build is posted with a 10 ms delay so the
        // progress dialog can appear first. A second post with the same delay, queued after it,
        // sets isLoaded only when there are groups, so an empty list is retried on the next call.
        if(!isLoaded) {
            AppUtils.showProgressDialog(getFragmentManager(), "");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindDyanmicLayout();
                }
            }, 10);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (groupUserlist != null && groupUserlist.size() > 0)
                        isLoaded = true;
                }
            }, 10);
        }

    }


    private void handleUserTypeChanged() {
        // Choosing group mode with no groups loaded starts a fetch, and bindUsers then runs from
        // its JSON response or error callback.
        if(usertypeselection_groupuser_radiobutton.isChecked())
        {
            if(groupUserlist!=null && groupUserlist.size()>0){
                bindUsers();
            }
            else {
                new WSHGroupUsers().loadAllGroupUserListRecord(getActivity(), jsonWebServiceInterface, false);
            }
        }
        else
        {
            bindUsers();
        }
    }

    private void loadUser()
    {
        // WSHLoadBranchUsers is a single shared helper. The residentRefNo check picks the
        // access-filtered request or the full branch list.
        showProgress();
        WSHLoadBranchUsers marketersDetails = WSHLoadBranchUsers.getInstance();
        if (residentRefNo != null) {
            marketersDetails.loadAllUsersAccessinBranch(getActivity(), this, residentRefNo, false);
        } else {
            marketersDetails.loadAllUsersinBranch(getActivity(), this, false);
        }
    }

    public void refreshClicked()
    {
        // Sends the same request again; the parsed result replaces userModelList and triggers a
        // new group fetch.
        loadUser();
    }



    /**
     * Receives the tag given to the factory and the selected users, built either from the adapter
     * or by getUpdatedDataSource.
     */
    public interface Dialog_SelectUsersAndAllGroupsListener
    {
        void onUsersSelected(String strTag, ArrayList<UserModel> listUser);
    }

    public Dialog_SelectUsersAndAllGroupsListener GetListener(String strTag)
    {
        try
        {
            // Looks up a fragment by tag and casts it. Any exception, including a failed cast or a
            // missing activity, gives null, as does a missing fragment.
            Fragment fragment = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), strTag);
            if (fragment != null)
            {
                return (Dialog_SelectUsersAndAllGroupsListener) fragment;
            }
            else
            {
                return null;
            }
        } catch (Exception ex)
        {
            return null;
        }
    }




    /***
     * Linear layout for group
     * Implementation
     ***/
   int total;
    /**
     * Re-marks the preselected users, empties the container and starts one AsyncTask per group.
     * Each task sleeps 10 ms off the main thread, then inflates and binds its row in
     * onPostExecute. AsyncTask.execute runs tasks one after another on its serial executor, so
     * rows are added in index order and the row at index total closes the progress dialog.
     */
    void bindDyanmicLayout(){
        processDataSourceLinear(mSelectedStaffIDs);
        dynamicLayout.removeAllViews();
         // total is the last index: 3 groups give 2, and an empty list gives -1.
         total = groupUserlist.size()-1;
        for(int i = 0;i<groupUserlist.size();i++){
            new AsyncTask<Integer, Integer, Integer>()
            {
                @Override
                protected Integer doInBackground(Integer... params) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                    // The index passes through unchanged, so onPostExecute binds the group at that
                    // position.
                    return params[0];
                }
                @Override
                protected void onPostExecute(Integer result)
                {
                    try {
                        View v = inflater.inflate(R.layout.dialog_groupusers_item,null);
                        onBindViewHolderLinear(new MyViewHolderLinear(v),result);
                        dynamicLayout.addView(v);

                        if(result ==total){
                            AppUtils.dismissProgressDialog(getFragmentManager());
                        }
                    }catch (Exception ex){}
                }
            }.execute(Integer.valueOf(i));
        }
        // Covers an empty list (-1) and a single group (0). With one group, the dismissal here
        // happens before its row is added.
        if(total<=0){
            AppUtils.dismissProgressDialog(getFragmentManager());
        }
    }


    /**
     * Sets a user's flag only when its ID, wrapped in commas, appears in the comma-prefixed
     * string; flags are never cleared here. Example: "12,5," becomes ",12,5,", which contains
     * ",5,", but "12,5" becomes ",12,5", which does not, so the last ID needs a trailing comma.
     * Each group's ChildUserListDC must be non-null.
     */
    void processDataSourceLinear(String selectedStaffs)
    {
        if(groupUserlist==null)
            groupUserlist = new ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail>();

        for(SDMGroupUsers.SDMGroupUsersDCDetail detail:groupUserlist)
        {

            for(SDMGroupUsers.GroupUser user:detail.ChildUserListDC){
                if(("," +selectedStaffs).contains( ","+ CommonFunctions.convertToString(user.UserID)+","))
                    user.clientSelectedStatus=true;
            }
        }
    }

    /**
     * Changes only the model flags, not the row checkboxes, so callers rebuild the rows
     * afterwards. Each ChildUserListDC must be non-null.
     */
    public void applySelectAllLinear(boolean isChecked)
    {
        if(groupUserlist!=null)
        {
            for(SDMGroupUsers.SDMGroupUsersDCDetail detail:groupUserlist){
                detail.isGroupChecked = isChecked;
                for(SDMGroupUsers.GroupUser user:detail.ChildUserListDC){
                    user.clientSelectedStatus = isChecked;
                }
            }
        }
    }
    /**
     * True only when there is at least one group and no child is unselected. break leaves just the
     * inner loop, but a false result never turns true again. Groups with empty child lists do not
     * count against it.
     */
    boolean isSelectedAllLinear(){
        boolean isChecked=false;
        if(groupUserlist!=null && groupUserlist.size()>0){
            isChecked=true;
            for(SDMGroupUsers.SDMGroupUsersDCDetail detail:groupUserlist) {
                for (SDMGroupUsers.GroupUser user : detail.ChildUserListDC) {
                    if(!user.clientSelectedStatus){
                        isChecked = false;
                        break;
                    }
                }
            }
        }
        return isChecked;
    }

    /**
     * Fills one group row. The holder has as many child rows as the largest group, so rows past
     * this group's size are hidden. Example: with a largest group of 5 and this group of 3, rows 3
     * and 4 are hidden.
     */
    public void onBindViewHolderLinear(final MyViewHolderLinear holder, final int position){

        final SDMGroupUsers.SDMGroupUsersDCDetail detail = groupUserlist.get(position);
        holder.txtGroupName.setText(detail.UserName);
        int childCount = holder.childLayout.getChildCount();
        int length = 0;
        if(detail.ChildUserListDC!=null){
            length =detail.ChildUserListDC.size();
        }

        if(length< childCount)
        {
            for(int k=length; k<childCount; k++)
            {
                View v= holder.childLayout.getChildAt(k);
                v.setVisibility(View.GONE);
            }
        }
        //chkSelect , txtName


        for(int k = 0;k<length;k++){
            final int finalK = k;

            View v = holder.childLayout.getChildAt(k);
            final CheckBox chkSelect = (CheckBox) v.findViewById(R.id.chkSelect);
            final TextView txtName = (TextView)v.findViewById(R.id.txtName);
            final List<GroupUser> groupUsers = detail.ChildUserListDC;
            chkSelect.setChecked(groupUsers.get(finalK).clientSelectedStatus);
            txtName.setText(groupUsers.get(finalK).UserName);
            // A child click updates only that user's flag, then recomputes the select-all box from
            // every group user.
            chkSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = chkSelect.isChecked();
                    groupUsers.get(finalK).clientSelectedStatus = isChecked;
                    // The select-all box is recomputed from the group users.
                    selectAll_checkbox.setChecked(isSelectedAllLinear());
                }
            });
        }

        holder.chkGroup.setChecked(detail.isGroupChecked);

        // A group click sets every child row's checkbox, hidden rows included, and every user in
        // this group to the group box's state.
        holder.chkGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int k=0;k<holder.childLayout.getChildCount();k++){
                    View view = holder.childLayout.getChildAt(k);
                    CheckBox chk = (CheckBox) view.findViewById(R.id.chkSelect);
                    chk.setChecked(holder.chkGroup.isChecked());
                    for(GroupUser user: groupUserlist.get(position).ChildUserListDC){
                        user.clientSelectedStatus = holder.chkGroup.isChecked();
                    }
                    view.invalidate();
                }
            }
        });

    }
    /**
     * Extends RecyclerView.ViewHolder only to hold the views of one row in the plain LinearLayout.
     * It scans groupUserlist to size its child rows, so it must be built after the list is loaded.
     * Children start collapsed, and tapping the name or the icon toggles them and swaps the icon.
     */
    class MyViewHolderLinear extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context context;

        CheckBox chkGroup;
        TextView txtGroupName;
        LinearLayout childLayout;
        ImageView iconNav;

        MyViewHolderLinear(View itemView) {
            super(itemView);
            context = itemView.getContext();
            chkGroup = (CheckBox)itemView.findViewById(R.id.chkGroup);
            txtGroupName = (TextView)itemView.findViewById(R.id.txtGroupName);
            childLayout = (LinearLayout) itemView.findViewById(R.id.childLayout);
            iconNav = (ImageView) itemView.findViewById(R.id.iconNav);
            childLayout.setVisibility(View.GONE);

            // Pre-create enough child rows for the largest group
            int childCount= 0;

            // Finds the largest group size, with a null child list counting as 0. Sizes 2, 5 and
            // null give 5 child rows.
            for(int j = 0;j< groupUserlist.size();j++){
                List<GroupUser> users = groupUserlist.get(j).ChildUserListDC;
                int z= 0;
                if(users!=null){
                    z= users.size();
                }
                if(z>childCount)
                    childCount =z;
            }

            for(int i = 0;i<childCount;i++){

                View view = View.inflate(itemView.getContext(), R.layout.item_list_selectstaffs, null);
                childLayout.addView(view);
            }

            txtGroupName.setOnClickListener(this);
            iconNav.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the name and the icon are wired to this handler; the id check keeps it to those
            // two views.
            if(v.getId() == R.id.txtGroupName || v.getId() == R.id.iconNav) {
                if (childLayout.getVisibility() == View.VISIBLE) {
                    childLayout.setVisibility(View.GONE);
                    iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_expand));
                } else {
                    childLayout.setVisibility(View.VISIBLE);
                    iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_collapse));
                }
            }
        }
    }

    /**
     * Builds one UserModel for each selected group user. A user in several groups appears once,
     * from the first group that holds them. IsInNextShift is set to "N", IsInGroup to "Y", and
     * both names come from the group's UserName. It returns null only when groupUserlist is null.
     */
    public ArrayList<UserModel> getUpdatedDataSource(){
        if(groupUserlist==null){
            return null;
        }
        ArrayList<UserModel> modelArrayList = new ArrayList<UserModel>();
        for(SDMGroupUsers.SDMGroupUsersDCDetail detail:groupUserlist){
            for(GroupUser user : detail.ChildUserListDC){
                if(user.clientSelectedStatus){
                    boolean isExists = false;
                    UserModel model = new UserModel();
                    model.UserID = user.UserID;
                    model.UserDisplayName = user.UserName;
                    model.IsInNextShift = "N";
                    model.IsInGroup = "Y";
                    model.Username = user.UserName;
                    for(UserModel m:modelArrayList){
                        if(m.UserID==model.UserID){
                            isExists = true;
                            break;
                        }
                    }
                    if(!isExists){
                        modelArrayList.add(model);
                    }

                }
            }
        }
        return modelArrayList;
    }
    /**
     * Searches the shared static list, so it answers only from the last loaded users. It returns
     * the first match's display name, falls back to Username when that is empty or whitespace, and
     * returns "" when the ID is not found.
     */
    public static String getUserDisplayName(int UserID){
        if(userModelList!=null){
            for(UserModel userModel:userModelList){

                if(userModel.UserID == UserID){
                    if(!Strings.isEmptyOrWhitespace(userModel.UserDisplayName)) {
                        return userModel.UserDisplayName;
                    }
                    return userModel.Username;
                }
            }
        }
        return "";
    }
    /**
     * Handles the group-list replies to the WSHGroupUsers requests; only task ID 525 is acted on.
     */
    JSONWebServiceInterface jsonWebServiceInterface = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String strResponse, int taskID)
        {
            if (!isAdded())
            {
                return;
            }
            if (status != null && status.isSuccess() && taskID == 525)
            {
                SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate response = null;
                Gson gson = new Gson();
                response = gson.fromJson(strResponse, SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate.class);

                // On success the list is replaced, published to the application cache, and
                // isLoaded is reset so bindRecyclerView rebuilds rows for the new groups. An
                // unsuccessful status binds nothing.
                if (strResponse != null && response.Result != null && response.Status.isSuccess())
                {
                    groupUserlist = response.Result;
                    MobiApplication.groupUserlist = groupUserlist;
                    isLoaded = false;
                    bindUsers();
                }
            }
        }

        @Override
        public void onJSONParse(int taskID, Response taskResponse) {

        }

        @Override
        public void onJSONError(ResponseStatus status, int taskID, MobiException exception) {
            if (!isAdded()) {
                return;
            }
            Log.d("exception", String.valueOf(exception.getMessage()));
            // On failure, binding still shows the users and any cached groups, so the dialog does
            // not stay empty.
            if (taskID == 525) {
                bindUsers();
            }
        }
    };

}
