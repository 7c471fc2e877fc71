package com.garvotia.hopes.cura.view.incidentreport;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Entry and edit screen for an incident report; it receives results from several pickers, dialogs
 * and web service calls.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener, IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener, IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener, IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    TextView lblInvolvedResidentDetail;
    CheckBox chkIsInvolvedResident;

    Button btnSave;

    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
    private boolean isEditMode;

    /////Branch
    CSpinner spinBranch;
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList;
    private ArrayList<SpinnerTextValueData> arrBranchTextValue;
    String residentBranchID;
    private PatientProfile theResident;
    private boolean dependend_isBranchLoaded;

    AdapterView.OnItemSelectedListener listenerBranch;


    int ReviewCommentsDetailID;


    CryptLib cryptLib;

    TextView hdInvolvedResidentIDS;


    public String isConfidentail;
    RadioButton rdoConfidentialYes;
    RadioButton rdoConfidentialNo;

    boolean IsGeneralCarePlan;
    TextView   lnkIncidentCarePlan;
    LinearLayout lltHasCarePlanReviewed;

    ArrayList<UserModel> userModelList;
    ArrayList<User> userList;

    ArrayList<String> personInvolveNames;
    ArrayList<String> personInvolveRefNos;

    ImageView ivAddInformedRelatives;
    ImageView ivAddNotificationToAuthority;
    ImageView ivAddReviewComments;


    /**
     * Requests the resident's record for the given id.
     */
    private void loadResidentDetail(String residentID)
    {
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getActivity(), residentID, null, null, null, null), true);
    }

    /**
     * Loads the users with access in the resident's branch and converts them into userModelList.
     */
    private void loadUser(boolean refresh)
    {
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject result, SoapPrimitive resultString, String resultJsonXml, int extraValue) {
                // The response can arrive after the fragment is detached; returning keeps it from
                // touching views or the activity.
                if(IncidentReportEntryFragment.this.isAdded() == false)   return;
                if (extraValue == 106 && status != null && result != null)
                {
                    // Passing this listener routes the parsed result back to onParse below with
                    // the same extraValue.
                    new ParserGetUserListRecord(result, extraValue, this).execute();
                }

                if (extraValue == 107 && status != null && result != null)
                {
                    new ParserGetUserListRecord(result, extraValue, this).execute();
                }
            }

            @Override
            public void onParse(int extraValue, Response response) {
                if(IncidentReportEntryFragment.this.isAdded() == false)   return;

                // The progress indicator is hidden for every parse result, before the 106 and 107
                // checks.
                hideProgressIndicator();
                if (106==extraValue && response!= null) {
                    ResponseGetUserListRecord resp = (ResponseGetUserListRecord) response;
                    if (resp != null)
                    {
                        userList = resp.getListUsers();
                        // A null list returns early, so userModelList keeps its previous content
                        // and callWSLoadAllPatients is not called.
                        if (userList == null)    return;

                        // The model list is rebuilt on each response, replacing the earlier one.
                        userModelList = new ArrayList<UserModel>();
                        for (User user : userList)
                        {
                            UserModel userModel = new UserModel();

                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            // UserName is not passed through convertToString, so a missing key
                            // stores null.
                            String UserName = mapUser.get("UserName");


                            userModel.UserID                          =UserID;
                            userModel.UserDisplayName    =UserDisplayName;
                            userModel.UserPhotoURL             =ImageAccessURL;
                            userModel.IsInNextShift                    =IsInNextShift;
                            userModel.IsInGroup                           =IsInGroup;
                            userModel.Username                           =UserName;
                            userModelList.add(userModel);
                        }

                        callWSLoadAllPatients();
                    }
                }

                // Same mapping as for 106; both tags end by loading the patients.
                if (107==extraValue && response!= null) {
                    ResponseGetUserListRecord resp = (ResponseGetUserListRecord) response;
                    if (resp != null)
                    {
                        userList = resp.getListUsers();

                        if (userList == null)    return;
                        userModelList = new ArrayList<UserModel>();
                        for (User user : userList)
                        {
                            UserModel userModel = new UserModel();

                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            String UserName = mapUser.get("UserName");


                            userModel.UserID                          =UserID;
                            userModel.UserDisplayName    =UserDisplayName;
                            userModel.UserPhotoURL             =ImageAccessURL;
                            userModel.IsInNextShift                    =IsInNextShift;
                            userModel.IsInGroup                           =IsInGroup;
                            userModel.Username                           =UserName;
                            userModelList.add(userModel);
                        }

                        callWSLoadAllPatients();
                    }
                }
            }

            @Override
            public void onError(int errCode, MobiException ex) { }
        }, theResident.getPatientReferenceNo(), false);
    }

    /**
     * Resets the review comment id and, in edit mode, sets the confidential radios from
     * isConfidentail.
     */
    void bindData() {
        ReviewCommentsDetailID = 0;

        if (isEditMode)
        {
            // Yes and No get opposite values, so exactly one of them is checked.
            rdoConfidentialYes.setChecked(CommonFunctions.isTrue(isConfidentail) ? true : false);
            rdoConfidentialNo.setChecked(CommonFunctions.isTrue(isConfidentail) ? false : true);
        }

    }

    /**
     * Edit mode needs the edit right and add mode the add right; the save flag and the add icons
     * follow that right.
     */
    private void handlePermission() {
        if (isEditMode) {
            if (PermissionHelper.ResidentMenuCanEdit("TABL_R_INCIDENTREPORT")) {
                PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
                ivAddInformedRelatives.setEnabled(true);
                ivAddNotificationToAuthority.setEnabled(true);
                ivAddReviewComments.setEnabled(true);
            } else {
                ivAddInformedRelatives.setEnabled(false);
                ivAddNotificationToAuthority.setEnabled(false);
                ivAddReviewComments.setEnabled(false);
            }
        }
        else {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT")) {
                PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
                ivAddInformedRelatives.setEnabled(true);
                ivAddNotificationToAuthority.setEnabled(true);
                ivAddReviewComments.setEnabled(true);
            } else {
                ivAddInformedRelatives.setEnabled(false);
                ivAddNotificationToAuthority.setEnabled(false);
                ivAddReviewComments.setEnabled(false);
            }
        }
        // Runs in every branch, so save button visibility always reflects the flag set above.
        PermissionButtonHelper.displaySaveButton(btnSave);
    }


    /**
     * Picks the general or individual care plan link text; the review section is shown in both
     * cases.
     */
    void initCarePlanReview()
    {
        SpannableString underLineSpannableGeneralCarePlan = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_careplanandriskassessment));
        SpannableString underLineSpannableIndividualCarePlan = CommonUIFunctions.getUnderlineSpannableString("Assessment & Care Plan & Risk Assessment");

        if (IsGeneralCarePlan)
        {
            lnkIncidentCarePlan.setText(underLineSpannableGeneralCarePlan);
        }
        else
        {
            lnkIncidentCarePlan.setText(underLineSpannableIndividualCarePlan);
        }
        lltHasCarePlanReviewed.setVisibility(View.VISIBLE);

    }


    /**
     * Only a new report opened for a resident starts with that resident marked as involved.
     */
    void involvedResidentDefaultSet()
    {
        if (isEditMode == false && theResident != null)
        {
            // Ids and names are kept as comma-terminated lists, one entry per resident.
            String idms = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + ",";
            String names = CommonFunctions.convertToString(theResident.getPatientName()) + ",";

            // The reference number and name lists are filled in step, so equal indexes refer to
            // the same resident.
            personInvolveRefNos.add(theResident.getPatientReferenceNo());
            personInvolveNames.add(cryptLib.decrypt(theResident.getPatientName()));


            chkIsInvolvedResident.setChecked(true);
            hdInvolvedResidentIDS.setText(idms);
            lblInvolvedResidentDetail.setText(names);

            // Runs after the checkbox is checked, so the toggles see the resident as involved.
            toggleResidentInvolved();
            toggleHasInformedRelative();
            toggleFamilyInformed();

            bindDataSourceRelatedResidents();
        }
    }

    void bindMasterLookup() {
        bindIncidentLocation();
        bindIncidentType();
        bindModeOfTransport();

    }

    /**
     * Fills the branch spinner and then loads the report detail; with a null or empty branch list
     * nothing is bound and the detail is not loaded.
     */
    void bindBranch()
    {
        if (arrBranchList != null && arrBranchList.size() != 0)
        {
            arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
            // Stays "0" when no branch name matches the resident's; if several match, the last one
            // wins.
            residentBranchID = "0";
            for (SDMUserBranches.DataContractBranch obj : arrBranchList)
            {
                SpinnerTextValueData all = new SpinnerTextValueData();
                String BranchName = CommonFunctions.convertToString(obj.BranchName);
                String valueBranchId = CommonFunctions.convertToString(obj.BranchId);
                all.text = BranchName;
                all.value = CommonFunctions.convertToString(valueBranchId);
                arrBranchTextValue.add(all);

                if (theResident != null)
                {
                    if (CommonFunctions.ifStringsSame(BranchName, theResident.getBranchName()))
                    {
                        residentBranchID = valueBranchId;
                    }
                }
            }

            spinBranch.isActivated = true;
            ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getActivity());
            if (theResident != null)
            {
                // With a resident the branch is fixed to the resident's and cannot be changed.
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, residentBranchID);
                spinBranch.setEnabled(false);
                SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrBranchTextValue, spinBranch.isActivated);
                spinBranch.setAdapter(dataAdapter);

                // No listener, so selections on this disabled spinner never reach listenerBranch.
                spinBranch.setOnItemSelectedListener(null);
            }
            else if (user != null)
            {
                // Without a resident the user's own branch is preselected and the user may change
                // it.
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, user.getUserBranchID());
                spinBranch.setEnabled(true);
                SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter( getActivity(), arrBranchTextValue, spinBranch.isActivated);
                spinBranch.setAdapter(dataAdapter);
                spinBranch.setOnItemSelectedListener(listenerBranch);
            }

            // Set before the detail load, and also when neither a resident nor a user is present
            // and no adapter was set.
            dependend_isBranchLoaded = true;

            loadIncidentReportDetail(false);
        }
    }

    /**
     * Whether the logged-in user may view this incident report: always for non-confidential
     * reports, otherwise only for the creator, a reviewer, or staff with confidential access rights.
     */
    boolean isLoginUserIsAuthroized()
    {
        boolean isReported = false;

        String userId = SharedPreferenceUtils.getUserDetails(getContext()).getUserId();
        // A missing or non-numeric user id leaves -1, so only entries whose ids equal -1 can grant
        // access to that user.
        int loginUserId = -1;

        try {
            if(!TextUtils.isEmpty(userId))
                loginUserId = Integer.valueOf(userId);
        } catch (NumberFormatException e) {
            //ignore as setting default loginuserid as -1
        }

        boolean isConfidential = CommonFunctions.isTrue(incidentReportDetailData.IsConfidential);
        // Non-confidential reports are visible at once; the checks below can only set the flag to
        // true, never clear it.
        if(isConfidential == false){
            isReported = true;
        }

        if(incidentReportDetailData != null)
        {
            if(isConfidential)
            {
                // can display to authorize user
                if(incidentReportDetailData.FormAccessRightsForConfidentialList != null)
                {
                    for (SDMIncidentReport.FormAccessRightsForConfidential rights : incidentReportDetailData.FormAccessRightsForConfidentialList)
                    {
                        // Both the report's branch and the staff id must match; a right for the
                        // same staff in another branch does not count.
                        if(incidentReportDetailData.BranchID == rights.BranchID && rights.StaffID == loginUserId)
                        {
                            isReported = true;
                            break;
                        }
                    }
                }

            }

            if(incidentReportDetailData.IncidentReportReview != null)
            {
                for(SDMIncidentReport.DataContractIncidentReportReviewComment comments : incidentReportDetailData.IncidentReportReview)
                {
                    // An unparsable ReviewCommentByID is logged and skipped, and the loop goes on
                    // to the next reviewer.
                    try {
                        int reviewCommentById = Integer.valueOf(comments.ReviewCommentByID);
                        if(reviewCommentById == loginUserId)
                        {
                            isReported = true;
                            break;
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.d("IncidentEntry", ex.getMessage(), ex);
                    }
                }
            }

            // The creator may always view, whether or not the report is confidential.
            if(incidentReportDetailData.CreatedBy == loginUserId)
            {
                isReported = true;
            }
        }

        return isReported;
    }


}
