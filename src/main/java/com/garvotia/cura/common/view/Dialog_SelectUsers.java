/*
 * Shows a non-cancelable dialog that loads a branch's users from a SOAP web service and lists them
 * with checkboxes, filtered by a radio choice of all users, next-shift users or group users.
 * onCreateDialog reads the arguments, wires the listeners and starts loadUser. onResponse hands
 * the SOAP result to a parser that calls back onParse, which rebuilds userModelList and calls
 * bindUsers. bindUsers derives the visible list and a fresh adapter. The select-all checkbox and
 * the adapter's row listener keep each other in step through each model's clientSelectedStatus
 * flag, and the positive button passes the adapter's data to the static _listener.
 */
package com.garvotia.cura.common.view;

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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements WebServiceInterface so the branch-user loader can report back through onResponse,
 * onParse and onError on this same dialog.
 */
@Deprecated
public class Dialog_SelectUsers extends MobiDialog implements WebServiceInterface {
    //region Init Variables
    public static final String TAG = "Dialog_SelectUsers";
    //region Initialization
    ListView lvData;
    /**
     * Stays null until the first bindUsers, because the users arrive asynchronously; the OK and
     * select-all handlers check for null for this reason.
     */
    SelectUsersAdapter mUserAdapter;
    CheckBox selectAll_checkbox;
    RadioGroup usertypeselection_radiogroup;
    RadioButton usertypeselection_alluser_radiobutton;
    RadioButton usertypeselection_nextshiftuser_radiobutton;
    RadioButton usertypeselection_groupuser_radiobutton;

    /**
     * Read from the arguments and handed to every new adapter, so rebuilding the list after a
     * filter change still starts from the same preselection input.
     */
    private String mSelectedStaffIDs = "";
    /**
     * Echoed back unchanged in onUsersSelected, so the receiver can tell which caller opened the
     * dialog.
     */
    private String mfunctionIDTag = "";

    public boolean canCancel = false;
    public String content = "";
    Button positiveButton = null;
    Button negativeButton = null;

    /**
     * Full unfiltered result of the last parsed response; bindUsers always filters from this list,
     * never from the previous filtered one.
     */
    ArrayList<UserModel> userModelList = new ArrayList<UserModel>();

    public interface Dialog_SelectUsersListener {
        void onUsersSelected(String functionTag, ArrayList<UserModel> selectedUsers);
    }

    /**
     * Static, so one listener is shared by every instance and must be assigned before OK is
     * pressed; when it is null, OK only dismisses the dialog.
     */
    public static Dialog_SelectUsersListener _listener;
    int _GivenBranchID = 0;

    /**
     * Finds a fragment by tag and casts it to the listener type; any exception, including a failed
     * cast or a missing activity, yields null instead of propagating.
     */
    public Dialog_SelectUsersListener GetListener(String fragmentTag) {
        Dialog_SelectUsersListener listener = null;
        try {
            Fragment oFrag = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), fragmentTag);
            if (oFrag != null) {
                listener = (Dialog_SelectUsersListener) oFrag;
            }
        } catch (Exception e) {
            listener = null;
        }
        return listener;
    }

    //endregion

    //region WebserviceInterface
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String strMethodName, int responseCode) {
        // The callback can arrive after the dialog is detached, when getActivity and the views are
        // no longer usable.
        if (!isAdded()) return;
        // The progress bar is hidden for every response code, before the code check, so it never
        // stays visible after a reply.
        hideProgress();
        // Only code 106 with a non-null status and payload is parsed; any other reply leaves the
        // current list as it is.
        if (responseCode == 106) {
            if (responseStatus != null && soapObject != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject, responseCode, this);
                parser.execute();
            }
        }
    }

    @Override
    public void onParse(int responseCode, Response parsedResponse) {
        if (!isAdded()) return;
        if ((106 == responseCode) && (parsedResponse != null)) {
            ResponseGetUserListRecord resp = (ResponseGetUserListRecord) parsedResponse;
            if (resp != null) {
                ArrayList<User> users = resp.getListUsers();

                // A null user list keeps the previous users and bindings untouched.
                if (users == null) {
                    return;
                }
                // Cleared before refilling, so a refresh replaces the list instead of appending
                // duplicates.
                userModelList.clear();
                for (User aRec : users) {
                    UserModel aStaff = new UserModel();
                    HashMap<String, String> rec = aRec.getMapUser();

                    // Each field is read from the record map by key and passed through the
                    // CommonFunctions converters; UserName is stored as read, so a missing key
                    // leaves it null.
                    String tUserDisplayName = CommonFunctions.convertToString(rec.get("UserDisplayName"));
                    int tUserID = CommonFunctions.getIntValue(rec.get("UserID"));
                    String tImageAccessURL = CommonFunctions.convertToString(rec.get("ImageAccessURL"));
                    String tIsInNextShift = CommonFunctions.convertToString(rec.get("IsInNextShift"));
                    String tIsInGroup = CommonFunctions.convertToString(rec.get("IsInGroup"));
                    String tUserName = rec.get("UserName");

                    aStaff.UserID = tUserID;
                    aStaff.UserDisplayName = tUserDisplayName;
                    aStaff.UserPhotoURL = tImageAccessURL;
                    aStaff.IsInNextShift = tIsInNextShift;
                    aStaff.IsInGroup = tIsInGroup;
                    aStaff.Username = tUserName;
                    userModelList.add(aStaff);
                }
                // Rebinding here applies whichever radio filter is currently checked to the new
                // data.
                bindUsers();

            }
        }
    }
    //endregion

    public Dialog_SelectUsers() {
    }

    /**
     * Arguments go into a Bundle so they survive fragment re-creation; onCreateDialog reads them
     * back under the same three keys.
     */
    public static Dialog_SelectUsers newInstance(int givenBranchID, String functionIDTag, String alreadySelectedStaffIDs) {
        Dialog_SelectUsers srf = new Dialog_SelectUsers();
        Bundle args = new Bundle();
        args.putInt("BranchID", givenBranchID);
        args.putString("SelectedStaffIDs", alreadySelectedStaffIDs);
        args.putString("FunctionIDTag", functionIDTag);
        srf.setArguments(args);
        return srf;
    }


    //region MobiDialog Override

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        // Requires the arguments set by newInstance; with the bare constructor getArguments
        // returns null.
        mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        _GivenBranchID = getArguments().getInt("BranchID");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_selectusers, null);

        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        negativeButton = (Button) view.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        lvData = (ListView) view.findViewById(R.id.lvData);

        usertypeselection_radiogroup = (RadioGroup) view.findViewById(R.id.usertypeselection_radiogroup);
        usertypeselection_alluser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_alluser_radiobutton);
        usertypeselection_nextshiftuser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
        usertypeselection_groupuser_radiobutton = (RadioButton) view.findViewById(R.id.usertypeselection_groupuser_radiobutton);
        selectAll_checkbox = (CheckBox) view.findViewById(R.id.selectall_checkbox);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Non-cancelable and ignoring outside touches, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setView(view).setCancelable(false);
        final AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_listener != null) {
                    if (mUserAdapter != null) {
                        // If no data has loaded yet the listener is not called, but the dialog is
                        // still dismissed.
                        ArrayList<UserModel> selectedStaffList = mUserAdapter.getUpdatedDataSource();
                        _listener.onUsersSelected(mfunctionIDTag, selectedStaffList);
                    }
                }
                ad.dismiss();
            }
        });

        // Changing the filter rebinds from the already loaded list without a new request.
        usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleUserTypeChanged();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });


        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = selectAll_checkbox.isChecked();
                // Only rows in the visible filtered list change; hidden users keep their flags.
                // For example, with next shift chosen and 3 of 10 users shown, checking select-all
                // marks just those 3.
                if (mUserAdapter != null && filteredUserModelList != null && filteredUserModelList.size() > 0) {
                    for (UserModel aRec : filteredUserModelList) {
                        aRec.clientSelectedStatus = isChecked;
                    }
                    mUserAdapter.notifyDataSetChanged();
                }

            }
        });

        // The request starts while the dialog is being built; results arrive later through
        // onResponse.
        loadUser();
        return ad;
    }

    private void handleUserTypeChanged() {
        bindUsers();
    }

    private void loadUser() {
        showProgress();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }


    //endregion

    //region Private functions
    private CheckBoxListener checkBoxListener = new CheckBoxListener() {
        // Called by the adapter when a row is toggled; unchecking any row clears select-all at
        // once, while checking rescans the visible list and sets select-all only when every row is
        // selected.
        @Override
        public void onCheck(boolean onCheckStatus) {
            if (onCheckStatus == true) {
                boolean isSelectedAll = true;
                for (UserModel aRec : filteredUserModelList) {
                    if (aRec.clientSelectedStatus == false) isSelectedAll = false;
                }
                selectAll_checkbox.setChecked(isSelectedAll);
            } else {
                selectAll_checkbox.setChecked(false);
            }
        }
    };

    /**
     * Rebuilds the filtered list from the radio state on each call; if none of the three buttons
     * is checked, the list is empty and select-all is hidden. A new adapter is created every time.
     */
    void bindUsers() {
        if (userModelList == null) {
            lvData.setAdapter(null);
        } else {
            filteredUserModelList = new ArrayList<UserModel>();
            for (UserModel aRec : userModelList) {
                if (usertypeselection_alluser_radiobutton.isChecked()) {
                    filteredUserModelList.add(aRec);
                } else if (usertypeselection_nextshiftuser_radiobutton.isChecked()) {
                    if (CommonFunctions.isTrue(aRec.IsInNextShift)) {
                        filteredUserModelList.add(aRec);
                    }
                } else if (usertypeselection_groupuser_radiobutton.isChecked()) {
                    if (CommonFunctions.isTrue(aRec.IsInGroup)) {
                        filteredUserModelList.add(aRec);
                    }
                }
            }
            mUserAdapter = new SelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedStaffIDs, checkBoxListener);
            lvData.setAdapter(mUserAdapter);
            bindSelectAllCheckBox();
        }
    }

    void bindSelectAllCheckBox() {
        // Hidden for an empty list, since bindCheckStatus would otherwise report true because its
        // loop never clears the flag.
        if (filteredUserModelList == null || filteredUserModelList.size() <= 0) {
            selectAll_checkbox.setVisibility(View.GONE);
        } else {
            selectAll_checkbox.setVisibility(View.VISIBLE);
            bindCheckStatus();
        }
    }

    /**
     * True only when every visible row is selected; for example, 4 rows with one unselected gives
     * false.
     */
    void bindCheckStatus() {
        boolean isSelectedAll = true;
        for (UserModel aRec : filteredUserModelList) {
            if (aRec.clientSelectedStatus == false) isSelectedAll = false;
        }
        selectAll_checkbox.setChecked(isSelectedAll);
    }
    //endregion

    //region Public functions
    public void refreshClicked() {
        // Re-requests the users; onParse then clears and rebuilds the list and its binding.
        loadUser();
    }

    //endregion


    @Override
    public void onError(int responseCode, MobiException error) {

    }

    /**
     * Static, so it is shared across instances and outlives the dialog; it stays null until the
     * first bindUsers and is read by the select-all and row listeners.
     */
    public static ArrayList<UserModel> filteredUserModelList = null;
}
