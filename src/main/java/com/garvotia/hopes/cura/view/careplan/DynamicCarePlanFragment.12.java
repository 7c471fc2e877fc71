package com.garvotia.hopes.cura.view.careplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlan;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener,
        ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog,
        CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
        PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>, ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {


    /**
     * userList sets the index order for both the assignTo and the ack arrays.
     */
    ArrayList<User> userList;
    CheckBox isRequireAcknowledge;
    View assignToLayout;
    TextView assignTo, nextReviewBy;
    /**
     * Each trio of arrays is parallel, so index i in the ids, names and ticks is the same user.
     */
    int[] assignToUserIds, ackUserIds;
    String[] assignToDisplayNames, ackDisplayNames;
    boolean[] assignToCheckedNames, ackCheckedNames;
    String selectedAssignToUserIDs, selectedAssignToUserNames, selectedAckUserIDs, selectedackUserNames, userType;
    PatientProfile theResident;
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;
    boolean isRequireReview;

    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;

    // Decides from the latest history entries whether a new record may be saved for the given action
    boolean canSaveAsNewRecord(int eActionBy, String dtServerDate, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> HistoryList) {
        boolean flagCanSaveAsNewRecord = false;
        // Only action codes 1 to 5 are handled, and any other code returns false. Entry 0 of
        // HistoryList is read as the latest record.
        if (eActionBy == 1) {
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                // With a single entry, action 1 allows a new record only when consent is given and
                // review is both required and given. When review is not required, it is always
                // refused here.
                if (HistoryList.size() == 1) {
                    if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && isRequireReview && isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                        flagCanSaveAsNewRecord = true;
                    }
                } else if (CommonFunctions.isTrue(currentHistory.IsSubstantialChange)) {   //Substantial Change YES
                    if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                        flagCanSaveAsNewRecord = true;
                    }
                } else {  //Substantial Change No
                    if (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                        flagCanSaveAsNewRecord = true;
                    }
                }
            }

        } else if (eActionBy == 2) {
            // With one entry, action 2 checks consent only when the server date calls for it. With
            // more entries, the date tested is the NextReviewDate of the previous entry, index 1.
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (HistoryList.size() == 1) {
                    if (isTodayRequiredConsent(CommonUtils.convertServertoClient(dtServerDate))) {
                        if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                            flagCanSaveAsNewRecord = true;
                        }
                    } else if (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                        flagCanSaveAsNewRecord = true;
                    }
                } else if (isTodayRequiredConsent(CommonUtils.convertServertoClient(HistoryList.get(1).NextReviewDate))
                        && isConsentAlreadyGiven(currentHistory.ConsentApproveFlag)
                        && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                    flagCanSaveAsNewRecord = true;
                }
            } else if (!isTodayRequiredConsent(CommonUtils.convertServertoClient(dtServerDate)) && !isRequireReview) {
                // This is reached only with no history. Action 2 may save only when the server
                // date needs no consent and no review is required.
                flagCanSaveAsNewRecord = true;
            }
        } else if (eActionBy == 3) {
            // Actions 1 and 3 never allow a save without at least one history entry.
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (isConsentAlreadyGiven(currentHistory.ConsentApproveFlag) && (!isRequireReview || isReviewAlreadyGiven(currentHistory.ReviewFlag))) {
                    flagCanSaveAsNewRecord = true;
                }
            }
        } else if (eActionBy == 4) {
            // Actions 4 and 5 ignore consent, so only the review rule decides. With no history
            // they allow a save only when review is not required.
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (isRequireReview && !isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            } else {
                if (isRequireReview) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            }
        } else if (eActionBy == 5) {
            if (HistoryList != null && HistoryList.size() > 0) {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory currentHistory = HistoryList.get(0);
                if (isRequireReview && !isReviewAlreadyGiven(currentHistory.ReviewFlag)) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            } else {
                if (isRequireReview) {
                    flagCanSaveAsNewRecord = false;
                } else {
                    flagCanSaveAsNewRecord = true;
                }
            }
        }
        return flagCanSaveAsNewRecord;
    }


    /**
     * Rebuilds the three assignTo arrays from userList on each call, so earlier ticks are dropped.
     * When userList is null it returns and leaves them untouched.
     */
    void bindNextReviewBy(String userIds, String GroupIds) {
        if (userList == null) return;

        assignToUserIds = new int[userList.size()];
        assignToDisplayNames = new String[userList.size()];
        assignToCheckedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            String UserID = (String) userList.get(i).getMapUser().get("UserID");
            String UserDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");

            assignToUserIds[i] = CommonUtils.convertInteger(UserID);
            assignToDisplayNames[i] = "" + UserDisplayName;
            assignToCheckedNames[i] = false;
        }

        // GroupIds only gates this block. Group names are later taken from
        // selectedAssignToGroupIDs, not from this argument.
        if (!Strings.isEmptyOrWhitespace(userIds) || !Strings.isEmptyOrWhitespace(GroupIds)) {
            try {
                String[] userIdList = userIds.split(",");

                // An id that is not in userList ticks nothing.
                for (int i = 0; i < assignToUserIds.length; i++) {
                    for (String userId : userIdList) {
                        int useridint = CommonUtils.convertInteger(userId);
                        if (useridint == assignToUserIds[i]) assignToCheckedNames[i] = true;
                    }
                }
                bindSelectedNextReviewUsers();
            } catch (Exception ex) {
                Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
            } finally {
                bindSelectedNextReviewUsers();
            }
        }
    }

    /**
     * Builds the comma-joined id and name strings from the ticked entries. For example, ticks on
     * ids 12 and 40 give "12,40," before CommonUtils.removeLastString is applied.
     */
    private void bindSelectedNextReviewUsers() {
        //get the selected users list
        StringBuilder UserIDsSelectedSB = new StringBuilder();
        StringBuilder UserNamesSelectedSB = new StringBuilder();
        for (int i = 0; i < assignToCheckedNames.length; i++) {
            if (assignToCheckedNames[i]) {
                UserIDsSelectedSB.append(assignToUserIds[i]);
                UserIDsSelectedSB.append(",");

                UserNamesSelectedSB.append(assignToDisplayNames[i]);
                UserNamesSelectedSB.append(", ");
            }
        }

        if (UserIDsSelectedSB.length() > 0) {
            selectedAssignToUserIDs = CommonUtils.removeLastString(UserIDsSelectedSB.toString(), ",");
            selectedAssignToUserNames = CommonUtils.removeLastString(UserNamesSelectedSB.toString(), ", ");
        } else {
            if (!Strings.isEmptyOrWhitespace(selectedAssignToGroupIDs)) {
                String groupNames = "";
                String[] splits = selectedAssignToGroupIDs.split(",");
                for (SDMCarePlanContainer.CareGiverGroup model : careGiverGroups) {
                    for (String grpId : splits) {
                        if (grpId.equalsIgnoreCase("" + model.GroupID)) {
                            groupNames += model.GroupName + ",";
                        }
                    }
                }
                selectedAssignToUserNames = CommonUtils.removeLastString(groupNames, ", ");
            } else {
                selectedAssignToUserIDs = "";
                selectedAssignToUserNames = "";
            }

        }
        displayNextReviewByNames();
    }

    private void displayNextReviewByNames() {
        try {
            // Shows "Select" whenever no names are stored. Of the two setText calls, the later one
            // is what remains on screen.
            if (Strings.isEmptyOrWhitespace(selectedAssignToUserNames)) {
                nextReviewBy.setText("Select");
            } else {
                nextReviewBy.setText(CommonUtils.removeLastString(selectedAssignToUserNames, ", "));
                nextReviewBy.setText(CommonUtils.removeLastString(selectedAssignToUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
        }
    }

    ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups;

    /**
     * Groups are applied before users, so when both are chosen the label lists the users while
     * both id fields are kept.
     */
    @Override
    public void onUsersSelectedIds(ArrayList<UserModel> selectedUserList, ArrayList<UserModel> groupSelectedUserList) {
        if (selectedUserList == null) return;

        StringBuilder UserIDs = new StringBuilder();
        StringBuilder UserNames = new StringBuilder();

        for (UserModel list : selectedUserList) {
            UserIDs.append(CommonFunctions.convertToString(list.UserID) + ",");

            String DisplayName = list.UserDisplayName;
            // Falls back to Username when the display name is blank.
            if (Strings.isEmptyOrWhitespace(DisplayName))
                DisplayName = list.Username;
            UserNames.append(DisplayName + ", ");

        }

        StringBuilder groupIds = new StringBuilder();
        StringBuilder groupNames = new StringBuilder();
        for (UserModel list : groupSelectedUserList) {
            groupIds.append(CommonFunctions.convertToString(list.UserID) + ",");

            String DisplayName = list.UserDisplayName;
            if (Strings.isEmptyOrWhitespace(DisplayName))
                DisplayName = list.Username;
            groupNames.append(DisplayName + ", ");
        }

        // All three fields are cleared first, so an empty selection resets the label to "Select".
        selectedAssignToUserIDs = "";
        selectedAssignToUserNames = "";
        selectedAssignToGroupIDs = "";

        if (groupIds.length() > 0) {
            selectedAssignToGroupIDs = CommonUtils.removeLastString(groupIds.toString(), ",");
            selectedAssignToUserNames = CommonUtils.removeLastString(groupNames.toString(), ", ");
        }
        if (UserIDs.length() > 0) {
            selectedAssignToUserIDs = CommonUtils.removeLastString(UserIDs.toString(), ",");
            selectedAssignToUserNames = CommonUtils.removeLastString(UserNames.toString(), ", ");
        }
        displayNextReviewByNames();
    }

    void applyPermission(EditText etNewNotes) {
        String strPermissionKey = "TABL_R_DYNAMICCAREPLAN";
        // Notes stay editable with either add or edit permission on this key, and are disabled
        // with neither.
        if (PermissionHelper.ResidentMenuCanAdd(strPermissionKey) || PermissionHelper.ResidentMenuCanEdit(strPermissionKey))
            etNewNotes.setEnabled(true);
        else {
            etNewNotes.setEnabled(false);
        }
    }

    int loadDuration;

    /**
     * loadDuration 1, 2 or 3 reaches back that many months to day 1 at 00:00, with seconds
     * unchanged, and forward to this time tomorrow. A value of 0 sends null for both bounds, and
     * any other value sends the current moment for both. For example, on 15 March with
     * loadDuration 2, the range runs from 1 January 00:00 to 16 March.
     */
    void loadHistory(int limitHistoryLoading) {
        // The indicator is shown before the request, which reports back through this fragment as
        // the listener.
        showProgressIndicator();
        Calendar dateFrom = Calendar.getInstance(), dateTo = Calendar.getInstance();
        switch (loadDuration) {
            case 1:
                dateFrom.add(Calendar.MONTH, -1);
                dateFrom.set(Calendar.DATE, 1);
                dateFrom.set(Calendar.HOUR_OF_DAY, 0);
                dateFrom.set(Calendar.MINUTE, 0);
                dateTo.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 2:
                dateFrom.add(Calendar.MONTH, -2);
                dateFrom.set(Calendar.DATE, 1);
                dateFrom.set(Calendar.HOUR_OF_DAY, 0);
                dateFrom.set(Calendar.MINUTE, 0);
                dateTo.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3:
                dateFrom.add(Calendar.MONTH, -3);
                dateFrom.set(Calendar.DATE, 1);
                dateFrom.set(Calendar.HOUR_OF_DAY, 0);
                dateFrom.set(Calendar.MINUTE, 0);
                dateTo.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 0:
                dateFrom = null;
                dateTo = null;
                break;
        }
        String dtFromStr = CommonUtils.convertClienttoServer(dateFrom);
        String dtToStr = CommonUtils.convertClienttoServer(dateTo);

        WSHCarePlan.getInstance().loadDynamicCarePlanHistory(getActivity(), this, true, theResident, limitHistoryLoading, dtFromStr, dtToStr);
    }


    void bindAcknowledgeLayout() {
        // Skipped unless there is a history entry and the fragment is resumed, because the
        // overload writes to views.
        if (selectedCarePlanObject == null || selectedCarePlanObject.HistoryList == null || selectedCarePlanObject.HistoryList.size() <= 0 || !isResumed())
            return;
        // The acknowledge settings come from the latest entry, index 0.
        bindAcknowledgeLayout(selectedCarePlanObject.HistoryList.get(0).IsRequireAcknowledge, selectedCarePlanObject.HistoryList.get(0).UserType, selectedCarePlanObject.HistoryList.get(0).AssignToIDs);
    }


    //Acknowledge
    void bindAcknowledgeLayout(String IsRequireAcknowledge, String userType, String assignedToIDs) {
        // userType "U" treats assignedToIDs as user ids and "G" as group ids. Any other type shows
        // the layout without changing the selection.
        if (CommonFunctions.isTrue(IsRequireAcknowledge)) {
            this.userType = userType;

            isRequireAcknowledge.setChecked(true);
            assignToLayout.setVisibility(View.VISIBLE);
            if (!Strings.isEmptyOrWhitespace(assignedToIDs)) {
                if (CommonUtils.isStringSame("U", userType)) {
                    selectedAckUserIDs = assignedToIDs;
                    bindAssignTo(assignedToIDs, "");
                } else if (CommonUtils.isStringSame("G", userType)) {
                    selectedAckGroupIDs = assignedToIDs;
                    bindAssignTo("", assignedToIDs);
                }
            }
        } else {
            // Unchecking clears the label and tag but leaves selectedAckUserIDs and
            // selectedAckGroupIDs as they were.
            isRequireAcknowledge.setChecked(false);
            assignToLayout.setVisibility(View.GONE);
            assignTo.setTag(null);
            assignTo.setText("Select");
        }
    }


    /**
     * Follows the same pattern as bindNextReviewBy but on the separate ack arrays, so the
     * acknowledge and next-review selections never share state.
     */
    void bindAssignTo(String userIds, String groupIds) {
        if (userList == null) return;

        ackUserIds = new int[userList.size()];
        ackDisplayNames = new String[userList.size()];
        ackCheckedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            String UserID = (String) userList.get(i).getMapUser().get("UserID");
            String UserDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");

            ackUserIds[i] = CommonUtils.convertInteger(UserID);
            ackDisplayNames[i] = "" + UserDisplayName;
            ackCheckedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(userIds) || !Strings.isEmptyOrWhitespace(groupIds)) {
            try {
                String[] userIdList = userIds.split(",");

                for (int i = 0; i < ackUserIds.length; i++) {
                    for (String userId : userIdList) {
                        int useridint = CommonUtils.convertInteger(userId);
                        if (useridint == ackUserIds[i]) ackCheckedNames[i] = true;
                    }
                }
                bindSelectedAck();
            } catch (Exception ex) {
                Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
            } finally {
                bindSelectedAck();
            }
        }
    }

    String selectedAckGroupIDs, selectedAssignToGroupIDs;

    private void bindSelectedAck() {
        //get the selected users list
        StringBuilder UserIDsSelectedSB = new StringBuilder();
        StringBuilder UserNamesSelectedSB = new StringBuilder();
        for (int i = 0; i < ackCheckedNames.length; i++) {
            if (ackCheckedNames[i]) {
                UserIDsSelectedSB.append(ackUserIds[i]);
                UserIDsSelectedSB.append(",");

                UserNamesSelectedSB.append(ackDisplayNames[i]);
                UserNamesSelectedSB.append(", ");
            }
        }

        // Ticked users win over groups. Group names are looked up in UserGroupList by GroupID.
        if (UserIDsSelectedSB.length() > 0) {
            selectedAckUserIDs = CommonUtils.removeLastString(UserIDsSelectedSB.toString(), ",");
            selectedackUserNames = CommonUtils.removeLastString(UserNamesSelectedSB.toString(), ", ");
        } else {
            if (!Strings.isEmptyOrWhitespace(selectedAckGroupIDs)) {
                String groupNames = "";
                String[] splits = selectedAckGroupIDs.split(",");
                for (UserAndGroupSelectionDialog.UserGroup model : UserGroupList) {
                    for (String grpId : splits) {
                        if (grpId.equalsIgnoreCase("" + model.GroupID)) {
                            groupNames += model.GroupName + ",";
                        }
                    }
                }
                selectedackUserNames = CommonUtils.removeLastString(groupNames, ", ");
            } else {
                selectedAckUserIDs = "";
                selectedackUserNames = "";
            }
        }
        displayAssignToNames();
    }

    private void displayAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedackUserNames)) {
                assignTo.setText("Select");
            } else {
                assignTo.setText(CommonUtils.removeLastString(selectedackUserNames, ", "));
                assignTo.setText(CommonUtils.removeLastString(selectedackUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d("DynamicCarePlanFragment", ex.getMessage(), ex);
        }
    }

    private String addHorizontalLineHTML() {
        return "<hr background-color: '#D1D1D1'/>";
    }

    private String addLineBreakHTML() {
        return "<br />";
    }


    private void toggleNoConsentRecordedMessage(boolean isShow) {
    }


    private enum eConsentByAssessmentMaster {
        NONE,
        RESIDENT,
        AUTHORITY
    }

    @Override
    public void onDateTimePicker1CancelAction(String requestCode) {

    }

    @Override
    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

    @Override
    public void refreshFragment(int requestCode) {
    }

    public class DynamicCarePlanRefreshRequest extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Any broadcast delivered to this receiver reloads the data with true.
            loadData(true);
        }
    }

}
