/*
 * Shows a staff-picking dialog with two ways to choose users: a flat branch user list, filtered by
 * the "all" or "next shift" radio options, and a grouped view with expandable group rows of member
 * checkboxes. Users and groups come from lists cached on MobiApplication when those are non-empty.
 * Otherwise a SOAP user request (code 106) runs, its parsed result starts a JSON group request
 * (code 525), and both the success and error handlers for that request call bindUsers to draw
 * whichever view the radio group selects. Selection lives in clientSelectedStatus flags on the
 * shared UserModel and GroupUser objects, so the select-all box, row checkboxes and group
 * checkboxes all edit the data the positive button reads back. The flat lists and the result
 * listener are static, so they outlive a single dialog instance.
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_SelectUsersAndAllGroupsHOModule extends MobiDialog implements WebServiceInterface {



    /**
     * Packs branch ID, function tag and the comma-separated selected staff IDs into the arguments;
     * no night-shift flag is stored, so onCreateDialog reads false and keeps the next-shift option
     * visible.
     */
    public static Dialog_SelectUsersAndAllGroupsHOModule newInstance(int givenBranchID,
                                                                     String functionIDTag,
                                                                     String selectedStaffIDs)
    {
        Dialog_SelectUsersAndAllGroupsHOModule frag = new Dialog_SelectUsersAndAllGroupsHOModule();
        Bundle args = new Bundle();
        args.putInt("BranchID", givenBranchID);
        args.putString("SelectedStaffIDs", selectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);

        frag.setArguments(args);
        return frag;
    }

    /**
     * Same as the basic factory, plus a flag that makes onCreateDialog hide the next-shift radio
     * button.
     */
    public static Dialog_SelectUsersAndAllGroupsHOModule newInstance(int givenBranchID,
                                                                     String functionIDTag,
                                                                     String selectedStaffIDs,
                                                                     boolean isHideNightShiftSelection)
    {
        Dialog_SelectUsersAndAllGroupsHOModule frag = new Dialog_SelectUsersAndAllGroupsHOModule();
        Bundle args = new Bundle();
        args.putInt("BranchID", givenBranchID);
        args.putString("SelectedStaffIDs", selectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);
        args.putBoolean("isHideNightShiftSelection", isHideNightShiftSelection);

        frag.setArguments(args);
        return frag;
    }

    /**
     * Also stores handover notes under "HandoverNotes"; the night-shift flag is not stored here,
     * so it reads back as false.
     */
    public static Dialog_SelectUsersAndAllGroupsHOModule newInstance(int givenBranchID,
                                                                     String functionIDTag,
                                                                     String selectedStaffIDs,
                                                                     String handoverNotes)
    {
        Dialog_SelectUsersAndAllGroupsHOModule frag = new Dialog_SelectUsersAndAllGroupsHOModule();
        Bundle args = new Bundle();
        args.putInt("BranchID", givenBranchID);
        args.putString("SelectedStaffIDs", selectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);
        args.putString("HandoverNotes", handoverNotes);

        frag.setArguments(args);
        return frag;
    }

    /**
     * Comma-separated IDs of staff already chosen; passed to the flat-list adapter and matched
     * against group members in processDataSourceLinear to pre-tick them.
     */
    private String mSelectedStaffIDs = "";
    /**
     * Returned unchanged to the listener so the caller can tell which function the selection
     * belongs to.
     */
    private String mfunctionIDTag = "";
    /**
     * Adapter for the flat list, rebuilt on every flat-mode bindUsers; it stays null until then,
     * which the positive button checks before reading it.
     */
    SelectUsersAdapter mUserAdapter;
    public static final String TAG = "Dialog_SelectUsersAndAllGroupsHOModule";
    Button positiveButton = null;
    Button negativeButton = null;
    public String content = "";
    public String moduleName = "";
    int _GivenBranchID;
    boolean isHideNightShiftSelection;

    /**
     * Receives one inflated row per group when the grouped view is shown.
     */
    LinearLayout dynamicLayout;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on the instance having been built by a newInstance factory; without arguments
        // getArguments returns null and these reads fail.
        mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        _GivenBranchID = getArguments().getInt("BranchID");
        isHideNightShiftSelection = getArguments().getBoolean("isHideNightShiftSelection");

        // A cached list is reused only when it is non-empty, so an empty cache still leads to a
        // fetch further down.
        if(MobiApplication.groupUserlist != null && MobiApplication.groupUserlist.size() > 0)
        {
            // The cached list object is shared, not copied, so the flag resets below also clear
            // selections on the cached entries.
            this.groupUserlist = MobiApplication.groupUserlist;
        }
        if(MobiApplication.userModelList != null && MobiApplication.userModelList.size() > 0)
        {
            userModelList = MobiApplication.userModelList;
        }
        // Kept in a field because bindDyanmicLayout later inflates group rows with it.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_selectusers2_ho_module, null);

        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        negativeButton = (Button) view.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        lvData = (ListView) view.findViewById(R.id.lvData);
        groupUserLayout = view.findViewById(R.id.groupUserLayout);
        usertypeselection_radiogroup = (RadioGroup) view.findViewById(R.id.usertypeselection_radiogroup);
        usertypeselection_alluser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_alluser_radiobutton);
        usertypeselection_nextshiftuser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
        usertypeselection_groupuser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_groupuser_radiobutton);
        selectAll_checkbox = (CheckBox) view.findViewById(R.id.selectall_checkbox);

        // The button is hidden rather than removed, so the radio group still holds all three
        // options.
        if(isHideNightShiftSelection)
        {
            usertypeselection_nextshiftuser_radiobutton.setVisibility(View.GONE);
        }

        dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);

        // Not cancelable and not closed by outside touches, so only the positive and negative
        // buttons dismiss the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setCancelable(false);
        b.setView(view);
        b.setCancelable(false);
        final AlertDialog alertDialog = b.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Grouped mode returns users rebuilt from ticked group members; flat mode returns the
        // adapter's data. The dialog is dismissed in every case, even when no listener is set and
        // nothing is reported.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(usertypeselection_groupuser_radiobutton.isChecked()){
                    if(_listener != null)
                    {
                        ArrayList<UserModel> selectedUserModels = getUpdatedDataSource();
                        _listener.onUsersSelected(mfunctionIDTag, selectedUserModels);
                    }
                }
                else {
                    if (_listener != null && mUserAdapter != null) {
                        ArrayList<UserModel> selectedUserModels = mUserAdapter.getUpdatedDataSource();
                        _listener.onUsersSelected(mfunctionIDTag, selectedUserModels);
                    }
                }
                alertDialog.dismiss();
            }
        });

        // Any radio change redraws, switching between flat and grouped views or refiltering the
        // flat list.
        usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                handleUserTypeChanged();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

        // Ticks or unticks every shown flat user; in grouped mode it also sets every group and
        // member flag and rebuilds all group rows so their checkboxes pick up the new flags.
        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isSelected = selectAll_checkbox.isChecked();
                if(filteredUserModelList != null && filteredUserModelList.size() > 0)
                {
                    for (UserModel userModel:filteredUserModelList){
                        userModel.clientSelectedStatus = isSelected;
                    }
                }
                if(usertypeselection_groupuser_radiobutton.isChecked()){
                    if(groupUserlist != null) {
                        applySelectAllLinear(isSelected);
                    }
                    // Shown before the rebuild; bindDyanmicLayout dismisses it when the last group
                    // row is added, or right away for zero or one group.
                    AppUtils.showProgressDialog(getFragmentManager(),"");
                    bindDyanmicLayout();
                }
                if(mUserAdapter != null) {
                    mUserAdapter.notifyDataSetChanged();
                }

            }
        });

        // The dialog always opens on the flat list; the grouped layout appears only after the
        // group option is chosen.
        lvData.setVisibility(View.VISIBLE);
        groupUserLayout.setVisibility(View.GONE);

        // Clears selections left on the group data from an earlier opening; pre-ticking from
        // mSelectedStaffIDs happens later, in processDataSourceLinear.
        if(groupUserlist != null)
        {
            for (SDMGroupUsers.SDMGroupUsersDCDetail groupUser:groupUserlist) {
                groupUser.isGroupChecked = false;
                if(groupUser.ChildUserListDC != null)
                {
                    for (SDMGroupUsers.GroupUser childgroupUser: groupUser.ChildUserListDC) {
                        childgroupUser.clientSelectedStatus = false;
                    }
                }

            }
        }
        // With cached users the flags are cleared and the list drawn at once; otherwise loadUser
        // fetches them, and the parse step then asks for groups.
        if(userModelList != null && userModelList.size() > 0)
        {
            for (UserModel userModel:userModelList) {
                userModel.clientSelectedStatus = false;
            }
            bindUsers();
        }
        else{
            loadUser();
        }
        // Groups are fetched separately when none are cached, and the response handler calls
        // bindUsers once they arrive.
        if(groupUserlist == null || groupUserlist.size() == 0) {
            WSHGroupUsers webServiceHelper = new WSHGroupUsers();
            webServiceHelper.loadAllGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);

        }
        return alertDialog;
    }

    /**
     * Builds the group rows only until isLoaded is set. Both runnables go on the current thread's
     * looper with the same 10 ms delay, the second posted after the first, so isLoaded is set only
     * after the layout has been built. It is set only when groups exist, so an empty group list is
     * retried on the next switch to grouped mode.
     */
    void bindRecyclerView(){
        if(!isLoaded) {
            AppUtils.showProgressDialog(getFragmentManager(), "");
            Handler handler=new Handler();
            Runnable r=new Runnable() {
                public void run() {
                    bindDyanmicLayout();
                }
            };

            handler.postDelayed(r, 10);
            Handler handler1=new Handler();
            Runnable r1=new Runnable() {
                public void run() {
                    if(groupUserlist != null && groupUserlist.size() > 0) {
                        isLoaded = true;
                    }
                }
            };

            handler1.postDelayed(r1, 10);
        }
    }
    /**
     * Keeps the select-all box in step with row checkboxes; it is used by group member rows here
     * and handed to the flat adapter. Unticking any row unticks select-all, while ticking one
     * rescans filteredUserModelList and ticks select-all only if every entry there is selected.
     */
    private CheckBoxListener checkBoxListener = new CheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if(isChecked)
            {
                boolean isSelectAll = true;
                for (UserModel userModel: filteredUserModelList) {
                    if(userModel.clientSelectedStatus == false)
                    {
                        isSelectAll =  false;
                    }
                }
                selectAll_checkbox.setChecked(isSelectAll );
            }
            else
            {
                selectAll_checkbox.setChecked(false);
            }
        }
    };

    /**
     * In grouped mode with no groups yet, starts the group request, whose handler calls bindUsers;
     * in every other case it redraws at once.
     */
    private void handleUserTypeChanged()
    {

        if(usertypeselection_groupuser_radiobutton.isChecked()){

            if(groupUserlist != null && groupUserlist.size() > 0)
            {
                bindUsers();
            }
            else {
                WSHGroupUsers webServiceHelper = new WSHGroupUsers();
                webServiceHelper.loadAllGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
            }
        }
        else {
            bindUsers();
        }
    }


    //region Fetch All Users
    public static ArrayList<UserModel> filteredUserModelList;
    /**
     * Branch users not marked as group members, filled by onParse; static and shared with
     * MobiApplication, so getUserDisplayName can read it without a dialog instance.
     */
    public static ArrayList<UserModel> userModelList = new ArrayList<>();
    ListView lvData;
    View groupUserLayout;
    RadioGroup usertypeselection_radiogroup;
    RadioButton usertypeselection_alluser_radiobutton;
    RadioButton usertypeselection_nextshiftuser_radiobutton;
    RadioButton usertypeselection_groupuser_radiobutton;
    CheckBox selectAll_checkbox;

    /**
     * The reply comes back through onResponse with request code 106.
     */
    private void loadUser()
    {
        showProgress();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), (WebServiceInterface) this, true);
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObject, SoapPrimitive responseSoapPrimitive, String _webServiceName, int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgress();

        if (requestCode == 106) {
            if (status != null) {
                if (soapObject != null) {
                    ParserGetUserListRecord ref = new ParserGetUserListRecord(soapObject, requestCode, (WebServiceInterface) this);
                    ref.execute();
                }
            }
        }


    }

    @Override
    public void onParse(int requestCode, Response response) {
        if (!isAdded()) {
            return;
        }

        if (106 == requestCode) {
            if (response != null) {
                ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                if (responseGetUserListRecord != null) {
                    ArrayList<User> list = responseGetUserListRecord.getListUsers();
                    if (list == null)
                        return;
                    // Cleared in place, not replaced, so the static field and
                    // MobiApplication.userModelList keep pointing at the same object.
                    userModelList.clear();
                    String displayName = "";
                    int userID = 0;
                    String userPhotoURL = "";
                    String IsInNextShift = "";
                    String IsInGroup = "";
                    String Username = "";
                    for (User user : list) {
                        UserModel userModel = new UserModel();
                        HashMap<String, String> item = user.getMapUser();

                        displayName = item.get("UserDisplayName");
                        userID = CommonFunctions.getIntValue(item.get("UserID"));
                        userPhotoURL = item.get("ImageAccessURL");
                        IsInNextShift = item.get("IsInNextShift");
                        IsInGroup = item.get("IsInGroup");
                        Username = item.get("UserName");

                        userModel.UserID = userID;
                        userModel.UserDisplayName = displayName;
                        userModel.UserPhotoURL = userPhotoURL;
                        userModel.IsInNextShift = IsInNextShift;
                        userModel.IsInGroup = IsInGroup;
                        userModel.Username = Username;

                        // equalsIgnoreCase drops "Y" and "y"; "N", any other value, or a missing
                        // key (null) keeps the user in the flat list.
                        if(!"Y".equalsIgnoreCase(IsInGroup)) {
                            userModelList.add(userModel);
                        }
                    }
                    // Cached for later dialogs; onCreateDialog reuses it when non-empty instead of
                    // requesting again.
                    MobiApplication.userModelList = userModelList;
                    // The flat list is not drawn here. The group response (request 525) calls
                    // bindUsers, so users appear once the group request succeeds or fails.
                    WSHGroupUsers webServiceHelper = new WSHGroupUsers();
                    webServiceHelper.loadAllGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException ex) {

    }

    /**
     * Grouped mode swaps to the group layout and builds rows through bindRecyclerView. Flat mode
     * rebuilds filteredUserModelList from userModelList using the checked option and installs a
     * fresh adapter. For example, two entries with UserID 7 under "all users" give one row,
     * because isInclude finds the first one already added.
     */
    void bindUsers(){
        if(usertypeselection_groupuser_radiobutton.isChecked()){
            lvData.setVisibility(View.GONE);
            groupUserLayout.setVisibility(View.VISIBLE);
            bindRecyclerView();
        }else{
            // A null source clears the list and returns before bindSelectAllCheckBox, so the
            // select-all box keeps its previous state.
            if(userModelList == null){
                lvData.setAdapter(null);
                return;
            }

            // Created before the loop because isInclude searches this same list while it is being
            // filled.
            filteredUserModelList = new ArrayList<UserModel>();
            for (UserModel userModel:userModelList) {
                if(usertypeselection_alluser_radiobutton.isChecked())
                {
                    if(!isInclude(userModel))
                        filteredUserModelList.add(userModel);
                }
                else if(usertypeselection_nextshiftuser_radiobutton.isChecked())
                {
                    // Next-shift mode keeps users whose IsInNextShift passes
                    // CommonFunctions.isTrue, also removing repeated IDs.
                    if(CommonFunctions.isTrue(userModel.IsInNextShift) && !isInclude(userModel)) {
                        filteredUserModelList.add(userModel);
                    }
                }
                else if(usertypeselection_groupuser_radiobutton.isChecked())
                {
                    if(CommonFunctions.isTrue(userModel.IsInGroup)) {
                        filteredUserModelList.add(userModel);
                    }
                }

            }
            lvData.setVisibility(View.VISIBLE);
            groupUserLayout.setVisibility(View.GONE);
            // The adapter gets the preselected IDs and checkBoxListener, so its row checkboxes can
            // update select-all.
            mUserAdapter = new SelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedStaffIDs, checkBoxListener);
            lvData.setAdapter(mUserAdapter);
        }

        // Runs in both modes; in grouped mode it reflects whatever filteredUserModelList the last
        // flat bind left.
        bindSelectAllCheckBox();
    }

    /**
     * Linear search by UserID, so building a filtered list of n users costs up to n² comparisons.
     */
    boolean isInclude(UserModel userModel)
    {
        for (UserModel model:filteredUserModelList) {
            if(model.UserID == userModel.UserID)
                return true;
        }
        return false;
    }
    /**
     * Select-all is hidden when the flat list is null or empty, so bindCheckStatus never sees an
     * empty list.
     */
    void bindSelectAllCheckBox(){
        if(filteredUserModelList != null && filteredUserModelList.size() > 0) {
            selectAll_checkbox.setVisibility(View.VISIBLE);
            bindCheckStatus();
        }else{
            selectAll_checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * Flat mode only: ticked when every shown user is selected, unticked if any one is not.
     */
    void bindCheckStatus(){
        if(!usertypeselection_groupuser_radiobutton.isChecked()) {
            boolean isSelectAll = true;
            for (UserModel userModel : filteredUserModelList) {
                if (userModel.clientSelectedStatus == false) {
                    isSelectAll = false;
                }
            }
            selectAll_checkbox.setChecked(isSelectAll);
        }
    }



    /**
     * Refetches branch users; after parsing, the group list is requested again too.
     */
    public void refreshClicked() {
        loadUser();
    }
    //endregion

    public interface Dialog_SelectUsersAndAllGroupsListener{
        /**
         * Receives the caller's function tag and the users picked in whichever mode was active
         * when the positive button was pressed.
         */
        void onUsersSelected(String functionIDTag, ArrayList<UserModel> usermodelList);



    }

    /**
     * Looks up a fragment by tag through AppUtils and casts it to the listener type; any failure,
     * including a failed cast, is swallowed and null is returned.
     */
    public Dialog_SelectUsersAndAllGroupsListener GetListener(String tag) {
        Dialog_SelectUsersAndAllGroupsListener listener = null;
        try {
            Fragment fragment = (Fragment) AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), tag);
            if (fragment != null) {
                return (Dialog_SelectUsersAndAllGroupsListener) fragment;
            }
        } catch (Exception ex) {
        }
        return listener;
    }

    /**
     * Static and read by the positive button, so a caller must set it before the user confirms; a
     * null value means the selection is dropped.
     */
    public static Dialog_SelectUsersAndAllGroupsListener _listener;


    /**
     * Groups, each with its members in ChildUserListDC; filled from the cache or from a successful
     * request 525.
     */
    ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist;

    /**
     * Set by bindRecyclerView once groups have been drawn, so later switches to grouped mode reuse
     * the rows already built.
     */
    boolean isLoaded = false;
    LayoutInflater inflater;

    /**
     * Pre-ticks members from mSelectedStaffIDs, clears old rows, then starts one AsyncTask per
     * group that sleeps 10 ms in the background and inflates and binds the row in onPostExecute on
     * the UI thread. AsyncTask.execute uses the serial executor, so rows are added in group order.
     * With 3 groups total is 2, and adding the row for index 2 dismisses the progress dialog.
     */
    void bindDyanmicLayout() {
        processDataSourceLinear(mSelectedStaffIDs);
        dynamicLayout.removeAllViews();
        total = groupUserlist.size()-1;
        for(int index = 0; index < groupUserlist.size(); index++)
        {
            // Each group row is inflated on the UI thread after a short background delay
            AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                    return params[0];
                }
                @Override
                protected void onPostExecute(Integer result) {
                    try {
                        View groupUseradapterView = inflater.inflate(R.layout.dialog_groupusers_item, null);
                        onBindViewHolderLinear(new MyViewHolderLinear(groupUseradapterView), result);
                        dynamicLayout.addView(groupUseradapterView);
                        if(result == total){
                            AppUtils.dismissProgressDialog(getFragmentManager());
                        }
                    } catch (Exception ex) {
                    }
                }
            };
            task.execute(index);
        }
        // For zero groups (total -1) or one group (total 0) the progress dialog is dismissed here
        // straight away.
        if(total <= 0) {
            AppUtils.dismissProgressDialog(getFragmentManager());
        }
    }
    /**
     * Index of the last group, compared against each task's result to find the final row.
     */
    int total;
    /**
     * Creates an empty group list if none exists, so later size checks do not fail, and ticks
     * every member whose ID appears in the comma list. It only sets flags and never clears them.
     * For example, with "12,34," the prefixed text ",12,34," contains ",34,", so user 34 is
     * ticked, while user 3 gives ",3,", which does not match.
     */
    void processDataSourceLinear(String selectedStaffIDs) {

        if (groupUserlist == null) {
            groupUserlist = new ArrayList<>();
        }
        for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail : groupUserlist) {
            for (SDMGroupUsers.GroupUser groupUser : sdmGroupUsersDCDetail.ChildUserListDC) {
                String UserID = CommonFunctions.convertToString(groupUser.UserID);
                UserID = "," + UserID + ",";
                selectedStaffIDs = "," + selectedStaffIDs;
                if (selectedStaffIDs.contains(UserID)) {
                    groupUser.clientSelectedStatus = true;
                }
            }
        }
    }

    /**
     * Changes only the data flags of every group and member; the caller must rebuild the rows for
     * the checkboxes to show the change.
     */
    public void applySelectAllLinear(boolean isChecked){
        for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail : groupUserlist) {
            sdmGroupUsersDCDetail.isGroupChecked = isChecked;
            for (SDMGroupUsers.GroupUser groupUser : sdmGroupUsersDCDetail.ChildUserListDC) {
                groupUser.clientSelectedStatus = isChecked;
            }

        }
    }


    /**
     * False for a null or empty group list; otherwise true only when every member of every group
     * is selected. The break leaves just the inner loop, but the result stays false.
     */
    boolean isSelectedAllLinear(){
        boolean isSelected = false;
        if(groupUserlist != null && groupUserlist.size() > 0)
        {
            isSelected = true;
            for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail : groupUserlist) {
                for (SDMGroupUsers.GroupUser groupUser : sdmGroupUsersDCDetail.ChildUserListDC) {
                    if(groupUser.clientSelectedStatus == false)
                    {
                        isSelected = false;
                        break;
                    }
                }
            }
        }

        return isSelected;
    }



    /**
     * Fills one group row from groupUserlist at position. The holder already has one child row per
     * member of the largest group; the first dataCount rows are bound and the rest hidden. Member
     * checkboxes write their own flag and notify checkBoxListener, while the group checkbox ticks
     * every child row and sets every member flag in that group.
     */
    public void onBindViewHolderLinear(final Dialog_SelectUsersAndAllGroupsHOModule.MyViewHolderLinear holder, final int position) {

        final ArrayList<SDMGroupUsers.GroupUser> groupUser = groupUserlist.get(position).ChildUserListDC;

        SDMGroupUsers.SDMGroupUsersDCDetail detail = groupUserlist.get(position);
        holder.txtGroupName.setText(detail.UserName);

        //Reset
        int currentChildCount = holder.childLayout.getChildCount();
        int dataCount = 0;
        if (detail.ChildUserListDC != null) {
            dataCount = detail.ChildUserListDC.size();
        }

        // Because each row is freshly created, currentChildCount equals the largest group size, so
        // smaller groups always hide some rows.
        if (dataCount < currentChildCount) {
            for (int i = dataCount; i < currentChildCount; i++) {
                // surplus child rows are hidden rather than removed
                View childView = holder.childLayout.getChildAt(i);
                childView.setVisibility(View.GONE);

            }
        }


        for (int j = 0; j < dataCount; j++) {
            View groupUseradapterView = holder.childLayout.getChildAt(j);

            CheckBox chkSelect = (CheckBox) groupUseradapterView.findViewById(R.id.chkSelect);
            TextView txtName = (TextView) groupUseradapterView.findViewById(R.id.txtName);

            // The checkbox is set from the data flag, which is why rebuilding rows after
            // select-all shows the new state.
            chkSelect.setChecked(groupUser.get(j).clientSelectedStatus);
            txtName.setText(groupUser.get(j).UserName);
            // Final copies let the click listener reach this member's index and checkbox after the
            // loop moves on.
            final int finalI = j;
            final CheckBox finalChkSelect = chkSelect;
            chkSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    boolean isChecked = finalChkSelect.isChecked();
                    groupUser.get(finalI).clientSelectedStatus = isChecked;
                    checkBoxListener.onCheck(isChecked);
                }
            });
        }
        // Starts from isGroupChecked, which is cleared in onCreateDialog and set by select-all.
        holder.chkGroup.setChecked(groupUserlist.get(position).isGroupChecked);
        holder.chkGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                for (int i=0; i < holder.childLayout.getChildCount(); ++i) {
                    View childView = holder.childLayout.getChildAt(i);
                    CheckBox txtName = (CheckBox) childView.findViewById(R.id.chkSelect);
                    txtName.setChecked(holder.chkGroup.isChecked());
                    ArrayList<SDMGroupUsers.GroupUser> groupUser = groupUserlist.get(position).ChildUserListDC;
                    for (SDMGroupUsers.GroupUser GroupUser: groupUser) {
                        GroupUser.clientSelectedStatus = holder.chkGroup.isChecked();
                    }
                    childView.invalidate();
                }
            }
        });

    }

    /**
     * Group row built inside the plain LinearLayout rather than a RecyclerView. The constructor
     * reads groupUserlist to find the largest member count and inflates that many child rows,
     * starting collapsed, so groupUserlist must be set before a holder is made.
     */
    class MyViewHolderLinear extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox chkGroup;
        TextView txtGroupName;
        LinearLayout childLayout;
        private Context context;
        ImageView iconNav;

        MyViewHolderLinear(View itemView) {
            super(itemView);
            context = itemView.getContext();

            chkGroup = (CheckBox) itemView.findViewById(R.id.chkGroup);
            txtGroupName = (TextView) itemView.findViewById(R.id.txtGroupName);
            childLayout = (LinearLayout) itemView.findViewById(R.id.childLayout);
            iconNav = (ImageView) itemView.findViewById(R.id.iconNav);
            childLayout.setVisibility(View.GONE);
            int groupSizeMax = 0;
            for (int i =0; i < groupUserlist.size(); ++i)
            {

                int groupSize = groupUserlist.get(i).ChildUserListDC == null ? 0 : groupUserlist.get(i).ChildUserListDC.size();
                if (groupSize > groupSizeMax)
                    groupSizeMax = groupSize;
            }

            // enough child rows for the largest group, so every group can reuse them
            for (int i = 0; i < groupSizeMax; ++i) {
                final View groupUseradapterView = View.inflate(itemView.getContext(), R.layout.item_list_selectstaffs, null);
                childLayout.addView(groupUseradapterView);
            }
            txtGroupName.setOnClickListener(this);
            iconNav.setOnClickListener(this);
        }

        /**
         * Tapping the group name or the arrow icon expands or collapses the member rows and swaps
         * the icon to match.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.txtGroupName || view.getId() == R.id.iconNav) {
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
     * Single-method callback with the same onCheck contract as CheckBoxListener.
     */
    interface GroupUserCheckBoxListener {
        void onCheck(boolean isChecked);
    }

    //region Fetch Group User
    GroupUserCheckBoxListener groupUserCheckBoxListener = new GroupUserCheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if(isChecked)
            {
                boolean isSelectAll = true;
                for (UserModel userModel: filteredUserModelList) {
                    if(userModel.clientSelectedStatus == false)
                    {
                        isSelectAll =  false;
                    }
                }
                selectAll_checkbox.setChecked(isSelectAll );
            }
            else
            {
                selectAll_checkbox.setChecked(false);
            }
        }
    };

    /**
     * Handles the group request 525. On success the JSON is parsed with Gson, and the groups are
     * stored and drawn only when Result is present and the nested Status also reports success. An
     * error on 525 still calls bindUsers, so the flat list appears even without groups.
     */
    JSONWebServiceInterface jsonWebServiceInterface = new JSONWebServiceInterface() {

        @Override
        public void onJSONResponse(ResponseStatus status, String jsonResult, int requestCode) {

            if (!isAdded()) {
                return;
            }

            if (status != null) {
                if (status.isSuccess()) {

                    if (requestCode == 525) {

                        final Gson gson = new Gson();
                        SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate resultvo = gson.fromJson(jsonResult, SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate.class);

                        if (jsonResult != null) {
                            if(resultvo.Result != null)
                            {
                                if(resultvo.Status.isSuccess())
                                {
                                    groupUserlist = resultvo.Result;
                                    bindUsers();
                                }
                            }

                        }
                    }
                }

            }
        }

        @Override
        public void onJSONParse(int requestCode, Response parseResponse) {

        }

        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
            if (!isAdded()) {
                return;
            }
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d("exception", String.valueOf(ex.getMessage()));
            if (requestCode == 525) {
                bindUsers();
            }
        }
    };

    /**
     * Builds new UserModel entries from every ticked group member, fixing IsInNextShift to "N" and
     * IsInGroup to "Y". A user ticked in two groups appears once, taking the name from the first
     * group. Returns null when there is no group list, which is then passed straight to the
     * listener.
     */
    public ArrayList<UserModel> getUpdatedDataSource() {

        if (groupUserlist == null) {
            return null;
        }
        ArrayList<UserModel> userModels = new ArrayList<>();
        for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail : groupUserlist) {
            for (SDMGroupUsers.GroupUser groupUser : sdmGroupUsersDCDetail.ChildUserListDC) {
                if (groupUser.clientSelectedStatus) {
                    UserModel userModel = new UserModel();

                    userModel.UserID = groupUser.UserID;
                    userModel.UserDisplayName = groupUser.UserName;
                    userModel.IsInNextShift = "N";
                    userModel.IsInGroup = "Y";
                    userModel.Username = groupUser.UserName;
                    boolean isAdd = false;
                    for (UserModel model:userModels) {
                        if(model.UserID == userModel.UserID)
                        {
                            isAdd = true;
                            break;
                        }
                    }
                    if(!isAdd)
                    {
                        userModels.add(userModel);
                    }
                }
            }
        }
        return userModels;
    }

    /**
     * Static lookup in the flat list only, so group-only members are not found. It returns the
     * display name, or Username when the display name is empty or whitespace, and "" when the ID
     * is not present.
     */
    public static String getUserDisplayName(int userID)
    {
        if(userModelList != null)
        {
            for (UserModel model:userModelList) {
                if(model.UserID == userID)
                {
                    if(!Strings.isEmptyOrWhitespace(model.UserDisplayName))
                        return model.UserDisplayName;
                    else
                        return model.Username;
                }
            }
        }
        return "";
    }
    //endregion


}
