package com.garvotia.hopes.cura.view.incidentreport;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class IncidentReportEntryFragment extends MobiFragment implements
        JSONWebServiceInterface,
        CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
        WebServiceInterface,
        Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
    CryptLib cryptLib;
    private ArrayList<PatientProfile> arrAllResidents;
    private PatientProfile theResident;
    private ArrayList<PatientProfile> arrRelatedResidents;

    EditText edtComments;
    ImageView imgReviewedDateTime;
    LinearLayout lltNew;
    TextView lblNewEntryReviewBy, lblNewEntryReviewDateTime;
    Spinner reviewerSpinner;
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;


    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler;


    CSpinner spinBranch;
    CheckBox
            chkIsInvolvedResident, chkIsInvolvedStaff, chkIsInvolvedOthers, chkIsWitnessResident, chkIsWitnessedStaff;
    TextView lblInvolvedResidentDetail;
    TextView lnkAddInvolvedResident;
    TextView lblInvolvedStaffDetail;
    TextView lnkAddInvolvedStaff;
    TextView lblWitnessResidentDetail;
    TextView lnkAddWitnessedResident;
    TextView lblWitnessedStaffDetail;
    TextView lnkAddWitnessedStaff;
    EditText edtInvolvedOthers;

    TextView hdInvolvedResidentIDS, hdWitnessResidentIDS;
    boolean hasAccessRightToEdit;

    LinearLayout lltHasFamilyInformed;
    String cacheOtherFilter;


    ResponseLoginUser loginUserDetail;
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj;
    String reviewByID, reviewByName, ReviewCommentDateTime;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the body map screen: restore its handler
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
        }
    }

    /**
     * Builds arrRelatedResidents from the comma-separated involved and witness IDs, keeping
     * first-seen order without duplicates. For example, involved "12,7" and witnessed "7,30" give
     * residents 12, 7, 30. If no residents are loaded, the previous list is kept untouched.
     */
    private void bindDataSourceRelatedResidents() {
        if(arrAllResidents ==null || arrAllResidents.size() == 0) return;

        arrRelatedResidents = new ArrayList<>();
        String involved = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
        String witnessed = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
        // An empty field splits to a single empty string, which the isNullOrEmpty check below
        // skips.
        String[] arrInvolved = involved.split(",");
        String[] arrWitnessed = witnessed.split(",");
        ArrayList<String> arrUniqueIDs = new ArrayList<>();
        for (String id : arrInvolved) {
            if(!CommonFunctions.isNullOrEmpty(id) && !arrUniqueIDs.contains(id)) arrUniqueIDs.add(id);
        }
        for (String id : arrWitnessed) {
            if(!CommonFunctions.isNullOrEmpty(id) && !arrUniqueIDs.contains(id)) arrUniqueIDs.add(id);
        }
        for (String id : arrUniqueIDs) {
            if(!CommonFunctions.isNullOrEmpty(id))
            {
                PatientProfile patient = findPatientByRefNo(id);
                // IDs that match no loaded resident are dropped without notice.
                if(patient != null)
                {
                    arrRelatedResidents.add(patient);
                }

            }
        }
    }
    /**
     * Linear scan that returns the first resident whose reference number matches. It returns null
     * when the list is not loaded or nothing matches.
     */
    private PatientProfile findPatientByRefNo(String residentRefNo) {
        if(arrAllResidents == null) return null;
        for (PatientProfile patientProfile : arrAllResidents) {
            if(CommonFunctions.ifStringsSame(residentRefNo, patientProfile.getPatientReferenceNo()))
            {
                return patientProfile;
            }
        }
        return null;
    }

    private void callWSLoadAllPatients() {
        SDMResidentDetailsContainer.SDMResidentProfileListGet params = new SDMResidentDetailsContainer.SDMResidentProfileListGet(getActivity());
        params.baseTypeFilter = "BRANCH";
        params.branchID = 0;
        showProgressIndicator();

        // The cache key is built from the request filters. "BRANCH" with branch 0 gives
        // "BRANCH_0".
        cacheOtherFilter = CommonFunctions.convertToString(params.baseTypeFilter) + "_" + CommonFunctions.convertToString(params.branchID);
        JSONWebService.doGetResidentList(175, this, params, false);

    }


    /**
     * Opens the review entry row for a new comment (dataObject null) or an existing one. With edit
     * rights, the reviewer is picked from a spinner of staff in the selected branch. Without them,
     * a fixed label shows the reviewer.
     */
    public void reviewCommentsEditVisibility(final SDMIncidentReport.DataContractIncidentReportReviewComment dataObject) {
        lltNew.setVisibility(View.VISIBLE);

        if (hasAccessRightToEdit) {
            reviewerSpinner.setVisibility(View.VISIBLE);
            lblNewEntryReviewBy.setVisibility(View.GONE);

            // The callback below overwrites reviewByID once the staff list is loaded. The block
            // after this branch sets reviewByID and reviewByName straight away, and those values
            // hold until the response arrives, or for good if it fails.
            reviewByID = "-1";
            reviewByName = "";
            SDMStaffByBranch.SDMStaffGet getParams = new SDMStaffByBranch.SDMStaffGet(getActivity());
            getParams.staffID = -1;
            getParams.staffTypeID = SDMStaffByBranch.SDMStaffGet.STAFF_INTERNALSTAFF;
            // The staff list is loaded for whichever branch is selected in spinBranch when the row
            // is opened. Changing the branch afterwards does not reload it.
            getParams.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            showProgressIndicator();
            final int cachedArrLength = (null == Dialog_SelectStaffs.arrStaff) ? 0 : Dialog_SelectStaffs.arrStaff.size();

            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
                @Override
                public void onResponse(ResponseStatus operationStatus, SoapObject response, SoapPrimitive user_access_token, String cacheOtherFilter, int RequestCode) {
                    // The response can arrive after the fragment is detached, and touching views
                    // or getContext() then would fail. Any late result is dropped instead.
                    if (!isAdded()) return;
                    hideProgressIndicator();
                    // Both request codes go through the same parser, and its result comes back to
                    // onParse with the code unchanged.
                    if (RequestCode == 106 && operationStatus != null && response != null) {
                        new ParserGetUserListRecord(response, RequestCode, this).execute();
                    }
                    if (RequestCode == 107 && operationStatus != null && response != null) {
                        new ParserGetUserListRecord(response, RequestCode, this).execute();
                    }
                }

                @Override
                public void onParse(int RequestCode, Response response) {
                    if (!isAdded()) return;
                    if (106 == RequestCode && response !=null) {
                        ResponseGetUserListRecord staffRecords = (ResponseGetUserListRecord) response;
                        if (staffRecords == null) return;
                        ArrayList<User> listStaffRes = staffRecords.getListUsers();
                        if (listStaffRes == null) return;
                        final ArrayList<SDMStaff.DataContractStaffDetail> staffDetails = new ArrayList<>();
                        int currentUserID = Integer.valueOf(loginUserDetail.getUserId());
                        ArrayList<String> arrStaffName = new ArrayList<>();
                        int reviewNamePosition = -1, userNamePosition = -1;
                        for (User user : listStaffRes) {
                            SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
                            HashMap<String, String> userMap = user.getMapUser();
                            String staffName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                            int staffId = CommonFunctions.getIntValue(userMap.get("UserID"));
                            String imageUrl = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                            String userName = userMap.get("UserName");

                            staff.StaffName = staffName;
                            staff.StaffID = staffId;
                            staff.StaffIDNumber = "";
                            staff.DateOfBirth = "";
                            staff.StaffUserName = userName;
                            staff.PhotoServiceURL = imageUrl;
                            staffDetails.add(staff);
                            // Pick order for the reviewer: the reviewer already on the comment,
                            // then the logged-in user, then the first staff entry. Each User adds
                            // exactly one entry to staffDetails and one to arrStaffName in list
                            // order, so an index into listStaffRes is also a valid spinner and
                            // staffDetails position.
                            if (dataObject != null && Integer.valueOf(dataObject.ReviewCommentByID) == staffId) {
                                reviewNamePosition = listStaffRes.indexOf(user);
                                reviewByID = "" + staffId;
                                reviewByName = staffName;
                                dataObject.ReviewCommentByID = reviewByID;
                                dataObject.ReviewCommentByName = reviewByName;
                            } else {
                                // The logged-in user's position is kept only while no existing
                                // reviewer has been matched. If that reviewer appears later in the
                                // list, reviewNamePosition still takes priority in the selection
                                // below.
                                if (currentUserID == staffId && reviewNamePosition == -1) {
                                    userNamePosition = listStaffRes.indexOf(user);
                                }
                            }
                            arrStaffName.add(staffName);
                        }
                        // This replaces the list held in the static field of Dialog_SelectStaffs,
                        // so the staff dialogs see this branch's users from now on.
                        Dialog_SelectStaffs.arrStaff = staffDetails;
                        if (arrStaffName.size() > 0) {
                            ArrayAdapter<String> reviewerAdapter = new ArrayAdapter<String>(getContext(),
                                    R.layout.spinner_item_small, arrStaffName);
                            reviewerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            reviewerSpinner.setAdapter(reviewerAdapter);
                            if (reviewNamePosition != -1) {
                                reviewerSpinner.setSelection(reviewNamePosition);
                                reviewByID = "" + staffDetails.get(reviewNamePosition).StaffID;
                                dataObject.ReviewCommentByID = reviewByID;
                            } else if (userNamePosition != -1) {
                                reviewerSpinner.setSelection(userNamePosition);
                                reviewByID = "" + currentUserID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                            } else {
                                reviewByID = "" + staffDetails.get(0).StaffID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                                reviewerSpinner.setSelection(0);
                            }
                            // The listener is attached only after the initial selection. From then
                            // on, each pick writes both the ID and the name to the fields and,
                            // when present, to the comment being edited.
                            reviewerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    reviewByID = "" + staffDetails.get(i).StaffID;
                                    reviewByName = staffDetails.get(i).StaffName;
                                    if (dataObject != null) {
                                        dataObject.ReviewCommentByID = reviewByID;
                                        dataObject.ReviewCommentByName = reviewByName;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else reviewerSpinner.setAdapter(null);
                    }
                    // Request code 107 is handled exactly like 106. Both build the same reviewer
                    // spinner, so any change to one block must be made in the other.
                    if (107 == RequestCode && response !=null) {
                        ResponseGetUserListRecord staffRecords = (ResponseGetUserListRecord) response;
                        if (staffRecords == null) return;
                        ArrayList<User> listStaffRes = staffRecords.getListUsers();
                        if (listStaffRes == null) return;
                        final ArrayList<SDMStaff.DataContractStaffDetail> staffDetails = new ArrayList<>();
                        int currentUserID = Integer.valueOf(loginUserDetail.getUserId());
                        ArrayList<String> arrStaffName = new ArrayList<>();
                        int reviewNamePosition = -1, userNamePosition = -1;
                        for (User user : listStaffRes) {
                            SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
                            HashMap<String, String> userMap = user.getMapUser();
                            String staffName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                            int staffId = CommonFunctions.getIntValue(userMap.get("UserID"));
                            String imageUrl = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                            String userName = userMap.get("UserName");

                            staff.StaffName = staffName;
                            staff.StaffID = staffId;
                            staff.StaffIDNumber = "";
                            staff.DateOfBirth = "";
                            staff.StaffUserName = userName;
                            staff.PhotoServiceURL = imageUrl;
                            staffDetails.add(staff);
                            if (dataObject != null && Integer.valueOf(dataObject.ReviewCommentByID) == staffId) {
                                reviewNamePosition = listStaffRes.indexOf(user);
                                reviewByID = "" + staffId;
                                reviewByName = staffName;
                                dataObject.ReviewCommentByID = reviewByID;
                                dataObject.ReviewCommentByName = reviewByName;
                            } else {
                                if (currentUserID == staffId && reviewNamePosition == -1) {
                                    userNamePosition = listStaffRes.indexOf(user);
                                }
                            }
                            arrStaffName.add(staffName);
                        }
                        Dialog_SelectStaffs.arrStaff = staffDetails;
                        if (arrStaffName.size() > 0) {
                            ArrayAdapter<String> reviewerAdapter = new ArrayAdapter<String>(getContext(),
                                    R.layout.spinner_item_small, arrStaffName);
                            reviewerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            reviewerSpinner.setAdapter(reviewerAdapter);
                            if (reviewNamePosition != -1) {
                                reviewerSpinner.setSelection(reviewNamePosition);
                                reviewByID = "" + staffDetails.get(reviewNamePosition).StaffID;
                                dataObject.ReviewCommentByID = reviewByID;
                            } else if (userNamePosition != -1) {
                                reviewerSpinner.setSelection(userNamePosition);
                                reviewByID = "" + currentUserID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                            } else {
                                reviewByID = "" + staffDetails.get(0).StaffID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                                reviewerSpinner.setSelection(0);
                            }
                            reviewerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    reviewByID = "" + staffDetails.get(i).StaffID;
                                    reviewByName = staffDetails.get(i).StaffName;
                                    if (dataObject != null) {
                                        dataObject.ReviewCommentByID = reviewByID;
                                        dataObject.ReviewCommentByName = reviewByName;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else reviewerSpinner.setAdapter(null);
                    }
                }


                @Override
                public void onError(int requestCode, MobiException mobiException) {
                    hideProgressIndicator();
                    // On failure the spinner is emptied. reviewByID stays as set outside the
                    // callback.
                    reviewerSpinner.setAdapter(null);
                }
            }, theResident.getPatientReferenceNo(), false);


        } else {
            reviewerSpinner.setVisibility(View.GONE);
            lblNewEntryReviewBy.setVisibility(View.VISIBLE);
        }

        if (dataObject != null) {
            // The label shows the decrypted name, while reviewByName keeps the value exactly as
            // stored on the comment. For a new entry the logged-in user's plain display name is
            // used instead.
            lblNewEntryReviewBy.setText(cryptLib.decrypt(dataObject.ReviewCommentByName));
            reviewByID = dataObject.ReviewCommentByID;
            reviewByName = dataObject.ReviewCommentByName;
        } else {
            reviewByID = loginUserDetail.getUserId();
            reviewByName = loginUserDetail.UserDisplayName;
            lblNewEntryReviewBy.setText(loginUserDetail.UserDisplayName);

        }
        // Keep the comment being edited. hideReviewSection clears it, so the next call starts
        // fresh.
        this.detailObj = dataObject;

        imgReviewedDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picked date is stored in server format for saving and shown in client
                // format. The adapter is told as well so its row stays in step.
                CommonUtils.showDatePicker(getContext(), null, t -> {

                    Calendar selectedDate = (Calendar)t.getTag(R.string.tag_calendar);
                    ReviewCommentDateTime = CommonUtils.converClienttoServer(selectedDate);
                    lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
                    if(reviewCommentsAdapter !=null) reviewCommentsAdapter.reviewCommentDateTimePicked(selectedDate);
                }, false);

            }
        });



    }

    /**
     * Closes the entry row and drops the edited comment and its inputs. reviewByID and
     * reviewByName are left as they were.
     */
    public void hideReviewSection() {
        lltNew.setVisibility(View.GONE);
        edtComments.setText("");
        lblNewEntryReviewDateTime.setText("");
        this.detailObj = null;
    }

    private void handleDocumentChoose() {
        Dialog_DocumentChooser dialogDocChooser = Dialog_DocumentChooser.newInstance("ACTION_DOCUMENTCHOOSE");
        // The chooser reports through a static listener, so it is set before showing and points at
        // this fragment.
        Dialog_DocumentChooser.listener = this;
        dialogDocChooser.show(getActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");

    }





    /**
     * The family-informed section applies whenever a resident is involved or is a witness.
     */
    void toggleHasInformedRelative() {
        if (chkIsInvolvedResident.isChecked() || chkIsWitnessResident.isChecked()) {
            lltHasFamilyInformed.setVisibility(View.VISIBLE);
        } else {
            lltHasFamilyInformed.setVisibility(View.GONE);
        }

    }
    void toggleResidentInvolved() {
        // INVISIBLE keeps the views' layout space, unlike GONE, so the row does not reflow when
        // the box is toggled.
        int visibilityState = chkIsInvolvedResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblInvolvedResidentDetail.setVisibility(visibilityState);
        lnkAddInvolvedResident.setVisibility(visibilityState);
    }
    void toggleStaffInvolved() {
        int visibilityState = chkIsInvolvedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblInvolvedStaffDetail.setVisibility(visibilityState);
        lnkAddInvolvedStaff.setVisibility(visibilityState);
    }
    void toggleOthersInvolved() {
        int visibilityState = chkIsInvolvedOthers.isChecked() ? View.VISIBLE : View.INVISIBLE;
        edtInvolvedOthers.setVisibility(visibilityState);
    }
    void toggleResidentWitness() {
        int visibilityState = chkIsWitnessResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblWitnessResidentDetail.setVisibility(visibilityState);
        lnkAddWitnessedResident.setVisibility(visibilityState);
    }
    void toggleStaffWitness() {
        int visibilityState = chkIsWitnessedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblWitnessedStaffDetail.setVisibility(visibilityState);
        lnkAddWitnessedStaff.setVisibility(visibilityState);
    }


}
