package com.garvotia.hopes.cura.view.incidentreport;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.cura.services.OfflineModeFileCreatorService;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Entry screen for one incident report. Each web call passes its own request code (376 branches,
 * 168 detail, 172 review comment save, 173 and 174 deletes, 50 file upload) so the shared
 * callbacks can tell the responses apart.
 */
public class IncidentReportEntryFragment extends MobiFragment 
implements 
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
    
	int ReviewCommentsDetailID;
	String StatusReviewComment;
	String comments;
	String reviewByID;

	boolean hasAccessRightToEdit;
	ResponseLoginUser loginUserDetail;

	CSpinner spinIncidentType;
    EditText edtIncidentTypeOthers;
    CSpinner spinIncidentLocation;
    EditText edtIncidentLocationOthers;
    CheckBox chkIsInvolvedResident;
    TextView lnkAddInvolvedResident;
    TextView lblInvolvedResidentDetail;
    TextView lnkAddInvolvedStaff;
    TextView lblInvolvedStaffDetail;
    EditText edtInvolvedOthers;
    CheckBox chkIsWitnessResident;
    TextView lnkAddWitnessedResident;
    TextView lblWitnessResidentDetail;
    TextView lnkAddWitnessedStaff;
    TextView lblWitnessedStaffDetail;
    EditText edtWitnessedOthers;

    LinearLayout lltAdmittedToHospital;
    CSpinner spinToHospitalTransport;
    LinearLayout lltAdmittedDetail;
    LinearLayout lltHasFamilyInformed;

    LinearLayout lltFamilyInformedList;
    ListView lvFamilyInformed;
    ListView lvNotificationToAuthority;
    ListView lvReviewComments;

	ImageView ivAddReviewComments;
	Button btnCloseCase;
	CSpinner spinBranch;
	Button btnSave;

    private boolean isIncidentReportServiceLoading;
    
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue;
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue;
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue;


    private ArrayList<PatientProfile> arrRelatedResidents;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private IncidentReportInformedRelativeAdapter informToFamilyAdapter;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;
	private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
	/**
	 * 0 means a new report that has no server ID yet.
	 */
	private long selectedIncidentReportID;

    /**
     * Both flags must be true before the report detail is requested.
     */
    private boolean dependend_isBranchLoaded;
    private boolean dependend_isUserLoaded;
	private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
    PhotoChooserContainer theFragmentPhotoChooser;

    ArrayList<SharedDataModal.ModalEndorsement> signAttachments;
    AdapterView.OnItemSelectedListener listenerSelectedIncidentType;

	void loadBranch() {

        SDMUserBranches.SDMBranchesGet dc_get = new SDMUserBranches.SDMBranchesGet(getActivity());

        // Request code 376 marks the branch list response.
        JSONWebService.doGetUserBranchs(376, this, dc_get, false);
    }

	void loadPhotoChooserContainer() {

        //fragment placeholder
        theFragmentPhotoChooser = PhotoChooserContainer.newInstance(new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true,false, false));
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");

    }

	void loadIncidentReportDetail(final boolean bForceLoad) {

	    // The posted Runnable needs the activity. A detached fragment does nothing.
	    if (getActivity() == null)
	        return;
        getActivity().runOnUiThread(new Runnable() {


                    @Override
                    public void run() {

                        // Nothing happens until both the branch list and the user are loaded. The
                        // loading flag stops a second detail request while one is in flight. It
                        // stays set until something else clears it, and every call returns early
                        // until then.
                        if (dependend_isBranchLoaded && dependend_isUserLoaded) {
                            if (isIncidentReportServiceLoading)
                                return;

                            // ID 0 means the report has not been saved yet. There is no detail to
                            // fetch, and review comments cannot be added.
                            if (selectedIncidentReportID == 0) {
                                ivAddReviewComments.setVisibility(View.GONE);

                                return;
                            } else
                                ivAddReviewComments.setVisibility(View.VISIBLE);

                            // The flag is set before the request is sent, so a repeat call on the
                            // UI thread sees it.
                            isIncidentReportServiceLoading = true;
                            showProgressIndicator();
                            SDMIncidentReport.SDMIncidentReportDetailGet dc_get = new SDMIncidentReport.SDMIncidentReportDetailGet(getActivity());
                            dc_get.incidentReportID = CommonFunctions.convertToString(selectedIncidentReportID);

                            JSONWebService.doGetIncidentReportDetail(168, IncidentReportEntryFragment.this, dc_get, bForceLoad);
                        }
                    }
                }

        );
    }

	/**
	 * Lookup "IT" entries are sorted by text, with the lookup ID as the value. The list is cleared
	 * first so a rebind does not duplicate entries. The selection listener is attached only after
	 * the adapter is set.
	 */
	void bindIncidentType() {
        arrIncidentTypeTextValue.clear();

        MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> li_languages = mslh.getMasterLookupByCode("IT");


        for (MasterLookup language : li_languages) {
            SpinnerTextValueData data = new SpinnerTextValueData();

            data.text = language.getMasterLookupName();
            data.value = CommonFunctions.convertToString(language.getMasterLookupID());

            arrIncidentTypeTextValue.add(data);
        }

        Collections.sort(arrIncidentTypeTextValue,new SortHelper.SimpleTextSortValueAscending());

        SpinnerSimpleTextAdapter tvaModes =
                new SpinnerSimpleTextAdapter(getActivity(), arrIncidentTypeTextValue, spinIncidentType.isActivated);

        spinIncidentType.setSelected(false);
        spinIncidentType.setSelection(0, true);
        spinIncidentType.setAdapter(tvaModes);
        spinIncidentType.setOnItemSelectedListener(listenerSelectedIncidentType);
    }

    /**
     * Same as the incident type binding, using lookup "INCIDENT_LOC", but no listener is attached
     * here.
     */
    void bindIncidentLocation() {
        arrIncidentLocationTextValue.clear();

        MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> li_languages = mslh.getMasterLookupByCode("INCIDENT_LOC");


        for (MasterLookup language : li_languages) {
            SpinnerTextValueData data = new SpinnerTextValueData();

            data.text = language.getMasterLookupName();
            data.value = CommonFunctions.convertToString(language.getMasterLookupID());

            arrIncidentLocationTextValue.add(data);
        }

        Collections.sort(arrIncidentLocationTextValue,new SortHelper.SimpleTextSortValueAscending());

        SpinnerSimpleTextAdapter tvaModes =
                new SpinnerSimpleTextAdapter(getActivity(), arrIncidentLocationTextValue, spinIncidentLocation.isActivated);

        spinIncidentLocation.setAdapter(tvaModes);

    }

    /**
     * Same pattern, using lookup "TM" for the transport choices.
     */
    void bindModeOfTransport() {
        arrModeOfTranpsortTextValue.clear();

        MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> li_languages = mslh.getMasterLookupByCode("TM");


        for (MasterLookup language : li_languages) {
            SpinnerTextValueData data = new SpinnerTextValueData();

            data.text = language.getMasterLookupName();
            data.value = CommonFunctions.convertToString(language.getMasterLookupID());

            arrModeOfTranpsortTextValue.add(data);
        }

        Collections.sort(arrModeOfTranpsortTextValue,new SortHelper.SimpleTextSortValueAscending());

        SpinnerSimpleTextAdapter tvaModes =
                new SpinnerSimpleTextAdapter(getActivity(), arrModeOfTranpsortTextValue, spinToHospitalTransport.isActivated);

        spinToHospitalTransport.setAdapter(tvaModes);

    }

    /**
     * Labels are set first, then every conditional field and panel starts hidden.
     */
    void handleViewForPageLoad() {

        setLabels();
        edtIncidentLocationOthers.setVisibility(View.GONE);
        edtIncidentTypeOthers.setVisibility(View.GONE);
        lblInvolvedResidentDetail.setVisibility(View.GONE);
        lnkAddInvolvedResident.setVisibility(View.GONE);
        lblInvolvedStaffDetail.setVisibility(View.GONE);
        lnkAddInvolvedStaff.setVisibility(View.GONE);
        edtInvolvedOthers.setVisibility(View.GONE);

        lblWitnessResidentDetail.setVisibility(View.GONE);
        lnkAddWitnessedResident.setVisibility(View.GONE);
        lblWitnessedStaffDetail.setVisibility(View.GONE);
        lnkAddWitnessedStaff.setVisibility(View.GONE);
        edtWitnessedOthers.setVisibility(View.GONE);

        lltAdmittedToHospital.setVisibility(View.GONE);

        lltAdmittedDetail.setVisibility(View.GONE);
        lltHasFamilyInformed.setVisibility(View.GONE);
        lltFamilyInformedList.setVisibility(View.GONE);


    }
    private void setLabels() {

        chkIsInvolvedResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident ));
        chkIsWitnessResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident ));

        // One underlined "Add" span is shared by all four links. The underline covers the whole
        // text.
        SpannableString content = new SpannableString("Add");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lnkAddInvolvedResident.setText(content);
        lnkAddInvolvedStaff.setText(content);
        lnkAddWitnessedResident.setText(content);
        lnkAddWitnessedStaff.setText(content);
    }

    private void bindInformedRelatives() {

        // With no list, the adapter is removed and the list is shrunk to a height of 5.
        if (arrInformedRelatives != null) {
            informToFamilyAdapter = new IncidentReportInformedRelativeAdapter(getActivity(), arrInformedRelatives, arrRelatedResidents, this);
            lvFamilyInformed.setAdapter(informToFamilyAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvFamilyInformed);
        } else {
            lvFamilyInformed.setAdapter(null);
            final ViewGroup.LayoutParams p = lvFamilyInformed.getLayoutParams();
            p.height = 5;
        }


    }

    private void bindNotificationToAuthority() {

        if (arrNotificationToAuthority != null) {

            // The authority names are read again from lookup "NOTIFY_REL_AUTH" on every bind.
            MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
            ArrayList<MasterLookup> arrRelevantAuthorityList = mslh.getMasterLookupByCode("NOTIFY_REL_AUTH");
            authorityNotificationAdapter = new IncidentReportAuthorityNotificationAdapter(getActivity(), arrNotificationToAuthority, arrRelevantAuthorityList, this);
            lvNotificationToAuthority.setAdapter(authorityNotificationAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvNotificationToAuthority);
        } else {
            lvNotificationToAuthority.setAdapter(null);
            final ViewGroup.LayoutParams p = lvNotificationToAuthority.getLayoutParams();
            p.height = 5;
        }
    }

    private void bindReviewComment() {

		// Edit access is matched against the branch currently selected in the spinner.
		int selectedBranchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

		// This only ever sets the edit right to true and never resets it. Once any matching entry
		// was found, later binds keep edit access. The logged-in user ID must parse as an integer.
		if(incidentReportDetailData != null && incidentReportDetailData.FormAccessRightsForChangingReviewer != null) {

			for(SDMIncidentReport.FormAccessRightsForConfidential confidential : incidentReportDetailData.FormAccessRightsForChangingReviewer) {

				if(selectedBranchID == confidential.BranchID &&
						confidential.StaffID == Integer.valueOf(loginUserDetail.getUserId()).intValue()) {

					hasAccessRightToEdit = true;
					break;
				}

			}

		}

        if (arrReviewComment != null) {

			reviewCommentsAdapter = new IncidentReportReviewCommentsAdapter(getActivity(), arrReviewComment, this, hasAccessRightToEdit);
			lvReviewComments.setAdapter(reviewCommentsAdapter);
			reviewCommentsAdapter.notifyDataSetChanged();
			ListViewHelper.setListViewHeightBasedOnItems(lvReviewComments);

			int reviewCommentCount = arrReviewComment.size();
			int reviewCommentWithDetails = 0;

			for(SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrReviewComment) {

				if(!TextUtils.isEmpty(rc.ReviewComment)) {
					reviewCommentWithDetails++;
				}

			}

			// Close Case is shown only when there is at least one comment and every comment has
			// text. For example, 3 comments with 3 texts shows it, but 3 comments with 2 texts
			// does not.
			if(reviewCommentCount > 0 && reviewCommentCount == reviewCommentWithDetails) {
				btnCloseCase.setVisibility(View.VISIBLE);
			}

			// A closed case hides both Close Case and Save, overriding the check above.
			// PendingStatus must be non-null whenever the detail data is.
			if(incidentReportDetailData != null &&
					incidentReportDetailData.PendingStatus.equalsIgnoreCase("Closed Case")) {
				btnCloseCase.setVisibility(View.GONE);
				btnSave.setVisibility(View.GONE);
			}

			// The status is derived from the counts. 0 comments gives "Pending Assign Reviewer".
			// All comments filled, e.g. 2 of 2, gives "Pending Closure". Anything else, e.g. 1 of
			// 2, gives "Pending Review".
			if(arrReviewComment.size() == 0) {

				StatusReviewComment = "Pending Assign Reviewer";

			} else if(reviewCommentCount > 0 && reviewCommentCount == reviewCommentWithDetails) {

				StatusReviewComment = "Pending Closure";

			} else {

				StatusReviewComment = "Pending Review";

			}

        } else {
            // With no list, the adapter is removed and the list is shrunk to a height of 5 instead
            // of its item height.
            lvReviewComments.setAdapter(null);
            final ViewGroup.LayoutParams p = lvReviewComments.getLayoutParams();
            p.height = 5;
        }
    }

	/**
	 * Runs only for a report that already has an ID and a non-null pending list. It sends one save
	 * request per pending comment and then empties the pending list whatever the responses are, so
	 * each pending comment is sent once only. The method is synchronized so two calls cannot send
	 * the same pending list twice.
	 */
	synchronized void saveReviewCommentData() {

		if(selectedIncidentReportID == 0)
			return;
		if(arrPendingReviewComment == null)
			return;

		StringBuilder sbDeletedRC = new StringBuilder();

		if(arrReviewComment != null) {

			// Deleted IDs are joined as "id," with a trailing comma, for example "12,15,". A
			// pending comment is skipped when its "ClientID," appears in this text. This list is
			// only built when arrReviewComment is non-null.
			for (SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrDeletedReviewComment) {
				sbDeletedRC.append(CommonFunctions.convertToString(rc.ClientID) + ",");
			}
		}

		String deletedRC = sbDeletedRC.toString();

		for (SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrPendingReviewComment) {

			// skip comments that were deleted before saving
			if(CommonFunctions.ifStringContains(deletedRC, CommonFunctions.convertToString(rc.ClientID) + ",")) {
				continue;
			}

			SDMIncidentReport.SDMIncidentReportSaveReviewComments dc_save = new SDMIncidentReport.SDMIncidentReportSaveReviewComments(this.getActivity());

			dc_save.incidentReportID = CommonFunctions.getLongValue(selectedIncidentReportID);
			dc_save.reviewCommentDateTime = CommonFunctions.convertToString(rc.ReviewCommentDateTime);
			dc_save.reviewComment = CommonFunctions.convertToString(rc.ReviewComment);
			// A non-blank reviewByID replaces each comment's own reviewer, so it must parse as an
			// integer. When it is blank, the comment's own ReviewCommentByID is sent.
			if(!Strings.isEmptyOrWhitespace(reviewByID)) {
				dc_save.reviewCommentByID = Integer.valueOf(reviewByID).intValue();
			} else {
				dc_save.reviewCommentByID = CommonFunctions.getLongValue(rc.ReviewCommentByID);
			}
			dc_save.irFileName = CommonFunctions.convertToString(rc.ReviewCommentDocDisplayName);

			dc_save.documentName = CommonFunctions.convertToString(rc.ClientDocumentUniqueFileName);

			dc_save.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
			dc_save.ReviewCommentsDetailID = ReviewCommentsDetailID;

			showProgressIndicator();
			JSONWebService.doSaveIncidentReportReviewComments(172, this, dc_save);

			// upload the files
			if(!CommonFunctions.isNullOrEmpty(rc.ClientDocumentUniqueFileName) &&
					rc.ClientDocumentInByte != null) {

				String moduleUniqueID = CommonFunctions.convertToString(selectedIncidentReportID);

				WebService.doUploadFileByModule(50,
						this,
						new RequestUploadFileByModule(this.getActivity(),
								"", "INCIDENTREPORT", moduleUniqueID,
								rc.ClientDocumentUniqueFileName,
								rc.ClientDocumentInByte));
			}
		}

		// This is cleared after the loop, even for skipped deleted comments, so they are not
		// looked at again.
		arrPendingReviewComment.clear();
	}

	void deleteDataInformedRelative(long informedToFamilyID) {

        // A non-positive ID sends no delete request.
        if(informedToFamilyID <= 0)
            return;

        SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives dc_deleteInformedRelatives = new
                SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives(getActivity());

        dc_deleteInformedRelatives.informedToFamilyID = informedToFamilyID;

        showProgressIndicator();
        JSONWebService.doDeleteIncidentReportInformedRelatives(173, this, dc_deleteInformedRelatives);
    }

    void deleteDataNotificationToAuthority(long notificationToAuthorityID) {

        // A non-positive ID sends no delete request.
        if(notificationToAuthorityID <= 0)
            return;

        SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority dc_deleteAuthorityNotification = new
                SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority(getActivity());

        dc_deleteAuthorityNotification.notificationToAuthorityID = notificationToAuthorityID;

        showProgressIndicator();
        JSONWebService.doDeleteIncidentReportRelevantAuthority(174, this, dc_deleteAuthorityNotification);
    }

    /**
     * Images, relatives, authority notifications, review comments and signatures are sent in this
     * order. Each step starts its own requests.
     */
    void saveDetailData() {

		uploadIncidentReportImage();
        saveInformedRelativesData();
        saveAuthorityNotificationData();
		saveReviewCommentData();
		uploadSignature();
    }

	/**
	 * signAttachments must be non-null. In online mode each signature is uploaded directly.
	 * Otherwise each file is handed to the offline file service, with the report ID as both the
	 * record and the module ID. Exceptions from queuing are ignored, so the loop goes on with the
	 * rest.
	 */
	private void uploadSignature() {
		IncidentReportSignUploader uploader;
		String indicator = "";

		String tokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));
		if (NetworkHelper.HasAppInOnlineMode) {

			for (SharedDataModal.ModalEndorsement item : signAttachments) {
				uploader = new IncidentReportSignUploader();
				final String fileName = item.uniqueFileName;

				uploader.handleUploadFile(tokenID, String.valueOf(selectedIncidentReportID), item.filePath, fileName,
						"IncidentReportSignature", indicator, String.valueOf(selectedIncidentReportID));

			}
		} else {
			// offline: queue the signature files to be saved locally
			for (SharedDataModal.ModalEndorsement item : signAttachments) {
				uploader = new IncidentReportSignUploader();
				final String fileName = item.uniqueFileName;

				try {
					OfflineModeFileCreatorService.startOfflineFilesSave(getContext(), tokenID, String.valueOf(selectedIncidentReportID),
							item.filePath, fileName, "IncidentReportSignature", indicator,
							String.valueOf(selectedIncidentReportID));
				} catch (Exception e) {

				}
			}
		}
	}
}
