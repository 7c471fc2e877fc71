/*
 * Shows a modal picker where the user chooses either single users or caregiver groups, and a radio
 * group switches between all users, next-shift users and groups. Opening the picker requests the
 * user list over SOAP. onResponse and onParse place the result in the static userModelList and in
 * MobiApplication.userModelList, then request the group list over JSON, and that response calls
 * bindUsers to draw the current mode. Users appear in a ListView through SelectUsersAdapter.
 * Groups are inflated row by row into dynamicLayout, and each row writes its checkbox into a
 * shared UserGroup object. Search narrows userModelList or groupUserlist, and clear restores them
 * from MobiApplication.userModelList or groupUserlistCloned. Confirming passes either the selected
 * users or the checked groups to the static _listener, with the other list empty.
 */
package com.garvotia.cura.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCareGiverGroupList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGroupUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserAndGroupSelectionDialog extends MobiDialog implements WebServiceInterface {

    /**
     * Row state for one group. It is Serializable so newInstance can put a list of them in the
     * Bundle. The row checkbox writes isGroupChecked and getUpdatedDataSource reads it.
     */
    public static class UserGroup implements Serializable {
        public int GroupID;
        public String GroupName;
        public boolean isGroupChecked;
    }


    public static final String TAG = "UserAndGroupSelectionDialog";

    /**
     * Receives the positive button's result: users in the first list and groups, as UserModel
     * entries with IsInGroup "Y", in the second. One of the two lists is always empty.
     */
    public interface DialogCarePlanUserSelectionListListner {
        void onUsersSelectedIds(ArrayList<UserModel> userModels, ArrayList<UserModel> usergroupModels);
    }

    /**
     * Static, so every instance shares it. When it is null, confirming only dismisses the dialog
     * and reports nothing.
     */
    public static DialogCarePlanUserSelectionListListner _listener;

    Button positiveButton = null;
    Button negativeButton = null;

    /**
     * Selected user IDs from newInstance, passed unchanged to each SelectUsersAdapter.
     */
    private String mSelectedIds = "";
    /**
     * Comma-separated group IDs to preselect. processDataSourceLinear applies them on every group
     * rebuild until select-all clears the string.
     */
    private String selectedGroupIDs = "";
    private String mfunctionIDTag = "";
    /**
     * Static and shared. onParse refills this list and assigns it to
     * MobiApplication.userModelList, while searches and showEmptyList replace the reference.
     */
    public static ArrayList<UserModel> userModelList = new ArrayList<UserModel>();
    ListView lvData;
    SelectUsersAdapter mUserAdapter;
    /**
     * Static list the ListView adapter shows. bindUsers rebuilds it in the user modes, and
     * select-all and checkBoxListener read it. Group mode never rebuilds it.
     */
    public static ArrayList<UserModel> filteredUserModelList;
    LayoutInflater layoutInflater;

    ArrayList<UserGroup> careGiverGroups;

    LinearLayout dynamicLayout;
    /**
     * Groups currently on screen; after a group search this holds only the matching subset.
     */
    ArrayList<UserGroup> groupUserlist;
    /**
     * Full group list, used by clear and search. All the group lists are shallow copies that share
     * the same UserGroup objects, so a check made in a filtered view survives a clear.
     */
    ArrayList<UserGroup> groupUserlistCloned;

    EditText search;
    ImageView clear;
    FloatingActionButton searchButton;
    /**
     * Index of the last group row; adding that row dismisses the progress dialog.
     */
    int total;
    View groupUserLayout;

    RadioGroup usertypeselection_radiogroup;
    RadioButton usertypeselection_alluser_radiobutton, usertypeselection_nextshiftuser_radiobutton, usertypeselection_groupuser_radiobutton;

    CheckBox selectAll_checkbox;

    /**
     * Set to true one second after a group rebuild is scheduled, if any groups exist. Every row
     * added sets it back to false. bindRecyclerView skips rebuilding only while it is true.
     */
    boolean isLoaded=false;

    ArrayList<User> mUsersList = new ArrayList<>();

    /**
     * Packs the arguments under the keys onCreateDialog reads back. A blank ResidentRefNo makes
     * loadUser fetch every user in the branch.
     */
    public static UserAndGroupSelectionDialog newInstance(String postNotesedIds, ArrayList<UserGroup> careGiverGroups, String SelectedGroupIDs,String ResidentRefNo) {
        UserAndGroupSelectionDialog frag = new UserAndGroupSelectionDialog();
        Bundle args = new Bundle();
        args.putString("selectedIds", postNotesedIds);
        args.putSerializable("careGiverGroups", careGiverGroups);
        args.putString("selectedGroupIDs", SelectedGroupIDs);
        args.putString("ResidentRefNo", ResidentRefNo);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the view, wires every listener and starts the user load. It switches to group mode
     * when preselected group IDs were passed in.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mSelectedIds = getArguments().getString("selectedIds");
        careGiverGroups = (ArrayList<UserGroup>) getArguments().getSerializable("careGiverGroups");
        selectedGroupIDs = getArguments().getString("selectedGroupIDs");
        mResidentRefNo = getArguments().getString("ResidentRefNo");
        // Copies only ID and name into new UserGroup objects, so each group starts unchecked and
        // checking a row leaves the caller's objects unchanged.
        groupUserlist = new ArrayList<>();
        if (careGiverGroups != null) {
            for (UserGroup row : careGiverGroups) {
                UserGroup userGroup = new UserGroup();
                userGroup.GroupID = row.GroupID;
                userGroup.GroupName = row.GroupName;
                groupUserlist.add(userGroup);
            }
        }
        // ArrayList.clone is shallow, so the clone holds the same UserGroup objects.
        groupUserlistCloned = (ArrayList<UserGroup>) groupUserlist.clone();
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = layoutInflater.inflate(R.layout.dialog_general_risk_assessment_user_list, null);


        positiveButton = (Button) viewLayout.findViewById(R.id.btnPositive);

        negativeButton = (Button) viewLayout.findViewById(R.id.btnNegative);

        progressbarcontrol = (ProgressBar) viewLayout.findViewById(R.id.progressbarcontrol);
        lvData = (ListView) viewLayout.findViewById(R.id.lvData);
        groupUserLayout = (View) viewLayout.findViewById(R.id.groupUserLayout);

        usertypeselection_radiogroup = (RadioGroup) viewLayout.findViewById(R.id.usertypeselection_radiogroup);
        usertypeselection_alluser_radiobutton = (RadioButton) viewLayout.findViewById(R.id.usertypeselection_alluser_radiobutton);
        usertypeselection_nextshiftuser_radiobutton = (RadioButton) viewLayout.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
        usertypeselection_groupuser_radiobutton = (RadioButton) viewLayout.findViewById(R.id.usertypeselection_groupuser_radiobutton);
        selectAll_checkbox = viewLayout.findViewById(R.id.selectall_checkbox);

        dynamicLayout = viewLayout.findViewById(R.id.dynamicLayout);

        search = viewLayout.findViewById(R.id.sa_search);
        clear = viewLayout.findViewById(R.id.sa_ic_clear);
        searchButton = viewLayout.findViewById(R.id.sa_ic_clear_searchButton);

        // Removes focus from the search box so the keyboard stays down when the dialog opens.
        CommonUtils.hideKeyboard(getActivity(),search);
        search.clearFocus();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);

        alertDialog.setView(viewLayout).setCancelable(false);
        final AlertDialog alertDialogFinal = alertDialog.create();
        alertDialogFinal.setCanceledOnTouchOutside(false);

        // Every mode change goes through handleUserTypeChanged.
        usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleUserTypeChanged();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View editTextView) {
                search.setEnabled(true);
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Users and groups are gathered separately; the group radio button decides which
                // of the two lists is reported.
                ArrayList<UserModel> arrUserModelList = new ArrayList<>();
                ArrayList<UserModel> arrUserModelDynamicList = new ArrayList<>();

                // Returns the checked groups from groupUserlist as it stands. After a group search
                // only checked groups in the filtered list are included.
                ArrayList<UserModel> list = getUpdatedDataSource();
                if (list != null) {
                    arrUserModelDynamicList.addAll(list);
                }

                if (_listener != null && mUserAdapter != null) {
                    // Read only when a listener exists and a user list has been bound at least
                    // once.
                    list = mUserAdapter.getUpdatedDataSource();
                    arrUserModelList.addAll(list);
                }

                // Keeps the first entry for each UserID; for example, IDs 4, 9, 4 become 4, 9.
                ArrayList<UserModel> arrUserModelListNext = new ArrayList<>();
                for (UserModel um : arrUserModelList) {
                    if (isContain(um.UserID, arrUserModelListNext) == false) {
                        arrUserModelListNext.add(um);
                    }
                }

                if (_listener != null) {
                    if(usertypeselection_groupuser_radiobutton.isChecked()) {
                        _listener.onUsersSelectedIds(new ArrayList<UserModel>(), arrUserModelDynamicList);
                    } else {
                        _listener.onUsersSelectedIds(arrUserModelListNext, new ArrayList<UserModel>());
                    }
                }

                // Dismisses after reporting, whether or not a listener was set.
                alertDialogFinal.dismiss();

            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogFinal.dismiss();
            }
        });

        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox toggles before its click listener runs, so isChecked already holds
                // the new state.
                boolean isChecked = selectAll_checkbox.isChecked();

                if (filteredUserModelList != null && filteredUserModelList.size() > 0) {
                    // Marks every shown user. In group mode this is the list left from the last
                    // user-mode bind, if any.
                    for (UserModel um : filteredUserModelList) {
                        um.clientSelectedStatus = isChecked;
                    }
                }

                if (usertypeselection_groupuser_radiobutton.isChecked()) {
                    applySelectAllLinear(isChecked);
                    // Select-all now decides every group, so the preselection is not applied again.
                    selectedGroupIDs = "";
                    // Rebuilds the rows directly, without checking isLoaded, so each row's
                    // checkbox shows the new state. bindDyanmicLayout dismisses this progress
                    // dialog.
                    AppUtils.showProgressDialog(getFragmentManager(), "");
                    bindDyanmicLayout();
                }

                if (mUserAdapter != null)
                    mUserAdapter.notifyDataSetChanged();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the query has non-blank text.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action takes the same path as the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                    return true;
                }
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(getActivity(),search);
                // A blank query behaves like the clear button.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.callOnClick();
                } else {
                    searchButton.setEnabled(true);
                    searchByName(search.getText().toString());
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                clear.setVisibility(View.GONE);
                searchButton.setEnabled(true);

                // All-users mode restores the application's full list. Group mode restores the
                // clone holding the full group list. Next-shift mode rebinds whatever list
                // is current.
                if (usertypeselection_alluser_radiobutton.isChecked()) {
                    userModelList = MobiApplication.userModelList;
                } else if (usertypeselection_groupuser_radiobutton.isChecked()) {
                    groupUserlist = groupUserlistCloned;
                }
                bindUsers();
            }
        });

        // The dialog opens in list mode; the group layout appears only when bindUsers runs in
        // group mode.
        lvData.setVisibility(View.VISIBLE);
        groupUserLayout.setVisibility(View.GONE);

        // The rows were built unchecked a few lines above, so this loop only confirms that state.
        if (groupUserlist != null) {
            for (UserGroup row : groupUserlist) {
                row.isGroupChecked = false;
            }
        }

        // Starts the user load; the result arrives later in onResponse and then onParse.
        loadUser();

        // When no groups were passed in, groups are requested now as well. onParse requests them
        // again after the users load.
        if (groupUserlist == null || groupUserlist.size() == 0)
            new WSHGroupUsers().loadCareGiverGroupList(getActivity(), jsonWebServiceInterface, true);


        // The search field appears half a second later, unless the fragment is being removed by
        // then.
        search.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRemoving()) {
                    search.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

        // setChecked fires the RadioGroup listener only when the check state changes. If group
        // mode is already on, handleUserTypeChanged is called directly instead.
        if (!Strings.isEmptyOrWhitespace(selectedGroupIDs)) {
            boolean wasGroupChecked = usertypeselection_groupuser_radiobutton.isChecked();
            usertypeselection_groupuser_radiobutton.setChecked(true);
            if (wasGroupChecked) {
                handleUserTypeChanged();
            }
        }

        return alertDialogFinal;
    }

    /**
     * Linear scan by UserID. The positive button calls it for each entry, so de-duplication costs
     * grow with the square of the list size.
     */
    boolean isContain(int userID, ArrayList<UserModel> list) {
        for (UserModel UM : list) {
            if (userID == UM.UserID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no group list. Otherwise it returns one UserModel per checked
     * group, with GroupID as UserID, GroupName as both names, IsInNextShift "N" and IsInGroup "Y".
     * A repeated GroupID is added once.
     */
    private ArrayList<UserModel> getUpdatedDataSource() {

        if (groupUserlist == null) {
            return null;
        } else {
            ArrayList<UserModel> UserModelList2= new ArrayList<>();
            for (UserGroup group : groupUserlist) {
                if (group.isGroupChecked) {
                    UserModel userModel= new UserModel();
                    userModel.UserID = group.GroupID;
                    userModel.UserDisplayName = group.GroupName;
                    userModel.IsInNextShift = "N";
                    userModel.IsInGroup = "Y";
                    userModel.Username =group.GroupName;

                    boolean isContain=false;
                    for(UserModel um:UserModelList2){
                        if(um.UserID==userModel.UserID){
                            isContain=true;
                        }
                    }
                    if(isContain==false) {
                        UserModelList2.add(userModel);
                    }
                }
            }
            return UserModelList2;
        }
    }

    /**
     * Marks preselected groups, then rebuilds every row of dynamicLayout from groupUserlist. Each
     * row gets its own AsyncTask, and its onPostExecute inflates and binds the row on the UI
     * thread. execute runs tasks one at a time, so rows arrive in index order and the last one
     * dismisses the progress dialog.
     */
    private void bindDyanmicLayout() {

        processDataSourceLinear(selectedGroupIDs);
        dynamicLayout.removeAllViews();

        // With 5 groups total is 4, and row 4 closes the progress dialog. An empty list gives -1.
        total = groupUserlist.size() - 1;
        for (int i = 0; i < groupUserlist.size(); i++) {

            int count = i;

            AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Integer[] params) {
                    return params[0];
                }

                @Override
                protected void onPostExecute(Integer current) {
                    try {
                        View scanLayout = layoutInflater.inflate(R.layout.dialog_groupusers_item, null);
                        MyViewHolderLinear vh = new MyViewHolderLinear(scanLayout);
                        onBindViewHolderLinear(vh, current);
                        dynamicLayout.addView(scanLayout);

                        // Each added row clears isLoaded, so a later group-mode bindUsers rebuilds
                        // the rows again.
                        isLoaded = false;

                        if (current == total) {
                            AppUtils.dismissProgressDialog(getFragmentManager());
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Group row could not be added", ex);
                        if (current == total) {
                            AppUtils.dismissProgressDialog(getFragmentManager());
                        }

                    }
                }
            };
            task.execute(count);
        }

        // Covers zero groups (total -1), where no task runs. It also covers one group (total 0),
        // where row 0 dismisses the dialog a second time.
        if (total <= 0)
            AppUtils.dismissProgressDialog(getFragmentManager());
    }

    /**
     * Only ever sets checks. With "3,7" groups 3 and 7 become checked and every other group keeps
     * its state. IDs are compared as strings against GroupID + "", and a blank string changes
     * nothing.
     */
    void processDataSourceLinear(String SelectedGroupIDs) {

        if (this.groupUserlist == null) {
            this.groupUserlist = new ArrayList<>();
        }

        String[] selectedIDs = null;
        if (!Strings.isEmptyOrWhitespace(SelectedGroupIDs)) {
            selectedIDs = SelectedGroupIDs.split(",");
        }

        if (selectedIDs != null) {
            for (UserGroup UGR : groupUserlist) {
                for (String selectedID : selectedIDs) {
                    if (CommonUtils.isStringSame(selectedID, UGR.GroupID + "")) {
                        UGR.isGroupChecked = true;
                    }
                }
            }
        }
    }

    /**
     * Sets or clears every group in the current groupUserlist; after a search that means only the
     * matching groups.
     */
    private void applySelectAllLinear(boolean isChecked) {
        for (UserGroup row : groupUserlist) {
            row.isGroupChecked = isChecked;
        }
    }

    /**
     * In group mode with no groups loaded yet, it requests them and the JSON response binds them.
     * Otherwise it rebinds the view for the chosen mode.
     */
    private void handleUserTypeChanged() {
        if (usertypeselection_groupuser_radiobutton.isChecked()) {
            if (groupUserlist != null && groupUserlist.size() > 0) {
                bindUsers();
            } else {
                new WSHGroupUsers().loadCareGiverGroupList(getActivity(), jsonWebServiceInterface, true);
            }
        } else {
            bindUsers();
        }
    }

    //--------------------------------------------
    // USER
    //--------------------------------------------
    private void searchByName(String keyword) {

        // Only all-users and group modes search; in next-shift mode the query does nothing.
        if (usertypeselection_alluser_radiobutton.isChecked()) {
            // Each search starts from the full list, as clear does.
            userModelList = MobiApplication.userModelList;
            if (userModelList == null || userModelList.size() <= 0) {
                showEmptyList();
                return;
            }

            // This local list shadows the static field. A non-empty result becomes userModelList,
            // and bindUsers then rebuilds the static list from it.
            ArrayList<UserModel> filteredUserModelList = new ArrayList<>();

            for (UserModel userModel : userModelList) {
                String fieldString = userModel.UserDisplayName;

                // A match is either case-insensitive equality or one string containing the other.
                // For example, keyword "ann" matches "Joanna", and keyword "ann lee" matches a
                // user named "Ann".
                if (keyword.toLowerCase().equalsIgnoreCase(fieldString.toLowerCase()) ||
                        keyword.toLowerCase().contains(fieldString.toLowerCase()) ||
                        fieldString.toLowerCase().contains(keyword.toLowerCase())) {

                    if (!filteredUserModelList.contains(userModel)) {
                        filteredUserModelList.add(userModel);
                    }
                }
            }

            // With no match, showEmptyList only replaces the backing list; the adapter keeps its
            // rows until the next bindUsers.
            if (filteredUserModelList.size() > 0) {
                userModelList = filteredUserModelList;
                bindUsers();
            } else {
                showEmptyList();
            }
        } else if (usertypeselection_groupuser_radiobutton.isChecked()) {

            // Each search starts from a copy of the full group list held in the clone.
            groupUserlist = (ArrayList<UserGroup>) groupUserlistCloned.clone();
            if (groupUserlist == null || groupUserlist.size() <= 0) {
                showEmptyList();
                return;
            }

            // Refreshes the clone with another shallow copy of the full list, so filtering
            // groupUserlist later never shortens it.
            groupUserlistCloned = (ArrayList) groupUserlist.clone();
            ArrayList<UserGroup> filteredUserModelList = new ArrayList<>();

            for (UserGroup careGiverGroup : groupUserlist) {
                String fieldString = careGiverGroup.GroupName;

                // Uses the same matching rule as for users, applied to GroupName.
                if (keyword.toLowerCase().equalsIgnoreCase(fieldString.toLowerCase()) ||
                        keyword.toLowerCase().contains(fieldString.toLowerCase()) ||
                        fieldString.toLowerCase().contains(keyword.toLowerCase())) {

                    if (!filteredUserModelList.contains(careGiverGroup)) {
                        filteredUserModelList.add(careGiverGroup);
                    }
                }
            }

            if (filteredUserModelList.size() > 0) {
                groupUserlist = filteredUserModelList;
                bindUsers();
            } else {
                showEmptyList();
            }
        }
    }

    /**
     * When called from a group search, the list it clears is the fresh copy made there, so
     * groupUserlistCloned still holds every group for clear.
     */
    private void showEmptyList() {
        searchButton.setEnabled(true);
        if (usertypeselection_alluser_radiobutton.isChecked()) {
            // a fresh list keeps the shared MobiApplication list intact for the clear button
            userModelList = new ArrayList<>();
        } else {
            groupUserlist.clear();
        }
    }

    /**
     * A blank resident reference loads every user in the branch. Otherwise it loads only users
     * with access for that resident. Both loads report back to this dialog, and onResponse hides
     * the progress.
     */
    private void loadUser() {
        showProgress();
        WSHLoadBranchUsers wsh = WSHLoadBranchUsers.getInstance();

        if (Strings.isEmptyOrWhitespace(mResidentRefNo)) {
            wsh.loadAllUsersinBranch(getActivity(), this, true);
        } else {
            wsh.loadAllUsersAccessinBranch(getActivity(), this, mResidentRefNo, true);
        }
    }


    /**
     * Redraws the current mode. Group mode switches to the group layout and builds the rows. The
     * user modes rebuild filteredUserModelList from userModelList with a new SelectUsersAdapter,
     * then sync the select-all box.
     */
    private void bindUsers() {

        if (usertypeselection_groupuser_radiobutton.isChecked()) {
            lvData.setVisibility(View.GONE);
            groupUserLayout.setVisibility(View.VISIBLE);

            bindRecyclerView();
        } else {
            // With no users yet, it empties the list view and returns before the select-all box is
            // touched.
            if (userModelList == null) {
                lvData.setAdapter(null);
                return;
            }

            filteredUserModelList = new ArrayList<>();

            for (UserModel um : userModelList) {

                if (usertypeselection_alluser_radiobutton.isChecked()) {
                    // isInclude searches the list being built, so a repeated UserID keeps only its
                    // first record.
                    if (!isInclude(um)) {
                        filteredUserModelList.add(um);
                    }
                } else if (usertypeselection_nextshiftuser_radiobutton.isChecked()) {

                    // Next-shift mode keeps only users whose IsInNextShift passes
                    // CommonFunctions.isTrue, again once per UserID.
                    if (CommonFunctions.isTrue(um.IsInNextShift)) {
                        if (!isInclude(um))
                            filteredUserModelList.add(um);
                    }

                } else if (usertypeselection_groupuser_radiobutton.isChecked()) {

                    if (CommonFunctions.isTrue(um.IsInGroup))
                        filteredUserModelList.add(um);
                }
            }

            lvData.setVisibility(View.VISIBLE);
            groupUserLayout.setVisibility(View.GONE);

            // The adapter gets the selected-ID string, plus checkBoxListener so row checks can
            // update the select-all box.
            mUserAdapter = new SelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedIds, checkBoxListener);
            lvData.setAdapter(mUserAdapter);
        }

        bindSelectAllCheckBox();
    }

    /**
     * Shows a progress dialog and posts two runnables with equal one-second delays, which run in
     * posting order. The first builds the rows, and the second sets isLoaded if groups exist. The
     * rows' own tasks finish later and clear isLoaded again.
     */
    private void bindRecyclerView() {
        if (!isLoaded) {
            AppUtils.showProgressDialog(getFragmentManager(), "");

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindDyanmicLayout();
                }
            }, 1000);

            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (groupUserlist != null && groupUserlist.size() > 0) {
                        isLoaded = true;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Keeps select-all in step with single rows. A check turns it on only when every shown user is
     * selected, such as checking the third of three. Any uncheck turns it off.
     */
    private CheckBoxListener checkBoxListener = new CheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if (isChecked) {
                boolean isAll = true;
                for (UserModel um : filteredUserModelList) {
                    if (!um.clientSelectedStatus) {
                        isAll = false;
                    }
                }

                selectAll_checkbox.setChecked(isAll);

            } else {
                selectAll_checkbox.setChecked(false);
            }
        }
    };

    /**
     * Visibility follows filteredUserModelList, which group mode does not rebuild.
     */
    private void bindSelectAllCheckBox() {
        if (filteredUserModelList != null && filteredUserModelList.size() > 0) {
            selectAll_checkbox.setVisibility(View.VISIBLE);
            bindCheckStatus();
        } else {
            selectAll_checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * In the user modes, select-all is checked only when every shown user is selected; group mode
     * leaves it untouched.
     */
    private void bindCheckStatus() {

        if (!usertypeselection_groupuser_radiobutton.isChecked()) {
            boolean isCheck = true;
            for (UserModel um : filteredUserModelList) {
                if (um.clientSelectedStatus == false) {
                    isCheck = false;
                }
            }

            selectAll_checkbox.setChecked(isCheck);
        }
    }


    /**
     * Searches filteredUserModelList by UserID and stops at the first hit.
     */
    private boolean isInclude(UserModel um) {
        boolean isFound = false;
        for (UserModel um_filtered : filteredUserModelList) {
            if (um_filtered.UserID == um.UserID) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    /**
     * Filled from the arguments; chooses between the two user loads in loadUser.
     */
    private String mResidentRefNo = "";

    /**
     * Handles the JSON group list. Responses that arrive after the dialog is detached, or that
     * report a failed status, are dropped.
     */
    JSONWebServiceInterface jsonWebServiceInterface = new JSONWebServiceInterface() {

        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String responseRawData, int requestCode) {

            if (!UserAndGroupSelectionDialog.this.isAdded()) {
                return;
            }

            if (responseStatus == null || !responseStatus.isSuccess()) {
                return;
            }
            // The server list replaces the groups outright, and groupUserlistCloned is refreshed
            // from it.
            if (requestCode == 649) {
                SDMCareGiverGroupList.SDMGroupUsersGet.ParserGetTemplate parserReturnTemplate = (new Gson()).fromJson(responseRawData, SDMCareGiverGroupList.SDMGroupUsersGet.ParserGetTemplate.class);

                // Gson returns null for null input, which is why responseRawData is checked before
                // the template's Result is read.
                if (responseRawData != null && parserReturnTemplate.Result != null && parserReturnTemplate.Status.isSuccess()) {
                    groupUserlist = parserReturnTemplate.Result;
                    groupUserlistCloned = (ArrayList<UserGroup>) groupUserlist.clone();
                    bindUsers();
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
            // Errors are only logged; the dialog keeps its current groups.
            Log.d("exception", String.valueOf(ex.getMessage()));
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {

        }
    };


    /**
     * position is an index into groupUserlist as it stands when the row is bound. The click
     * handler updates the group bound to the row.
     */
    public void onBindViewHolderLinear(final MyViewHolderLinear holder, final int position) {
        final UserGroup group = groupUserlist.get(position);
        holder.txtGroupName.setText(CommonUtils.convertString(group.GroupName));

        {
            // Every child of the row's child area is hidden on each bind.
            int count = holder.childLayout.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View v = holder.childLayout.getChildAt(i);
                    v.setVisibility(View.GONE);
                }
            }
        }

        holder.chkGroup.setChecked(group.isGroupChecked);
        holder.chkGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes into the UserGroup object itself, which groupUserlist and its clone
                // share, so the check survives search and clear.
                group.isGroupChecked = holder.chkGroup.isChecked();
            }
        });
    }

    /**
     * Holds the views of one group row; bindDyanmicLayout builds one by hand for each row of
     * dynamicLayout.
     */
    class MyViewHolderLinear extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox chkGroup;
        TextView txtGroupName;
        ImageView iconNav;
        LinearLayout childLayout;
        private Context context;


        MyViewHolderLinear(View view) {
            super(view);

            context = view.getContext();

            chkGroup = (CheckBox) view.findViewById(R.id.chkGroup);
            this.txtGroupName = (TextView) view.findViewById(R.id.txtGroupName);
            this.childLayout = view.findViewById(R.id.childLayout);
            this.iconNav = view.findViewById(R.id.iconNav);
            // The child area starts collapsed; tapping the name or the icon toggles it.
            this.childLayout.setVisibility(View.GONE);

            for (int i = 0; i < groupUserlist.size(); i++) {

            }

            txtGroupName.setOnClickListener(this);
            iconNav.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Toggles the child area and swaps the expand and collapse icons to match.
            if (v.getId() == R.id.txtGroupName || v.getId() == R.id.iconNav) {
                if (this.childLayout.getVisibility() == View.VISIBLE) {
                    this.childLayout.setVisibility(View.GONE);
                    iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_expand));
                } else {
                    this.childLayout.setVisibility(View.VISIBLE);
                    iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_collapse));
                }
            }

        }
    }

    /**
     * SOAP callback for the user loads. For request codes 106 and 107 with a status and a body,
     * ParserGetUserListRecord parses the response and reports back through onParse with the same
     * code. Progress is hidden for every response while the dialog is attached.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soap, SoapPrimitive soapPrimitive, String responseData, int requestCode) {
        if (!isAdded())
            return;

        hideProgress();
        if (requestCode == 106) {

            if (status == null || soap == null) {
                return;
            }

            (new ParserGetUserListRecord(soap, requestCode, this)).execute();
        }

        if (requestCode == 107) {

            if (status == null || soap == null) {
                return;
            }

            (new ParserGetUserListRecord(soap, requestCode, this)).execute();
        }

    }

    @Override
    public void onError(int requestCode, MobiException mex) {

    }

    /**
     * Turns parsed user records into UserModel entries, refills userModelList in place and
     * publishes it, then requests the group list. Code 106 drops records whose IsInGroup is "Y" in
     * any letter case. The list view itself is redrawn when the group response calls bindUsers.
     */
    @Override
    public void onParse(int requestCode, Response response) {
        if (!isAdded())
            return;


        if (106 == requestCode) {
            if (response == null)
                return;

            ResponseGetUserListRecord responseList = (ResponseGetUserListRecord) response;

            if (responseList == null)
                return;

            ArrayList<User> parsedUserRecord = responseList.getListUsers();
            if (parsedUserRecord == null)
                return;

            UserModel um;
            // The list is emptied and refilled in place rather than replaced.
            userModelList.clear();
            for (User parsedUser : parsedUserRecord) {
                um = new UserModel();
                HashMap<String, String> mapUser = parsedUser.getMapUser();
                String displayName = mapUser.get("UserDisplayName");
                int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                String UserPhotoURL = mapUser.get("ImageAccessURL");

                String IsInNextShift = mapUser.get("IsInNextShift");
                String IsInGroup = mapUser.get("IsInGroup");
                String username = mapUser.get("UserName");

                um.UserID = UserID;
                um.UserDisplayName = displayName;
                um.UserPhotoURL = UserPhotoURL;

                um.IsInNextShift = IsInNextShift;
                um.IsInGroup = IsInGroup;
                um.Username = username;

                if (!"Y".equalsIgnoreCase(IsInGroup)) {
                    userModelList.add(um);
                }
            }

            // Assigns the same object, not a copy, so later in-place changes show up in both
            // places.
            MobiApplication.userModelList = userModelList;

            // Groups load after users, and their response calls bindUsers for whichever mode is
            // selected.
            new WSHGroupUsers().loadCareGiverGroupList(getActivity(), jsonWebServiceInterface, true);
        }

        if (107 == requestCode) {
            if (response == null)
                return;

            ResponseGetUserListRecord responseList = (ResponseGetUserListRecord) response;

            if (responseList == null)
                return;

            ArrayList<User> parsedUserRecord = responseList.getListUsers();
            if (parsedUserRecord == null)
                return;

            UserModel um;
            userModelList.clear();
            for (User parsedUser : parsedUserRecord) {
                um = new UserModel();
                HashMap<String, String> mapUser = parsedUser.getMapUser();
                String displayName = mapUser.get("UserDisplayName");
                int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                String UserPhotoURL = mapUser.get("ImageAccessURL");

                String IsInNextShift = mapUser.get("IsInNextShift");
                String IsInGroup = mapUser.get("IsInGroup");
                String username = mapUser.get("UserName");

                um.UserID = UserID;
                um.UserDisplayName = displayName;
                um.UserPhotoURL = UserPhotoURL;

                um.IsInNextShift = IsInNextShift;
                um.IsInGroup = IsInGroup;
                um.Username = username;

                // Unlike 106, every record is kept, whatever its IsInGroup value.
                userModelList.add(um);
            }

            MobiApplication.userModelList = userModelList;

            new WSHGroupUsers().loadCareGiverGroupList(getActivity(), jsonWebServiceInterface, true);
        }
    }
}
