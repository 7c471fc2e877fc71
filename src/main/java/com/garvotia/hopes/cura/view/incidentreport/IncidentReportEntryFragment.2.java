/*
 * Builds the listeners behind the incident report entry screen: saving, cancelling and closing the
 * case, picking the incident time, choosing involved and witnessing residents and staff, capturing
 * witness signatures, drawing a body map, adding informed-relative, authority-notification and
 * review-comment rows, opening a resident's care plan, and reacting to radio groups and spinners.
 * Many listeners are built in the constructor and read view fields such as spinBranch and the
 * hidden ID TextViews only when they fire, so those fields must hold bound views before any
 * handler runs. Selected people travel as comma-separated IDs in hidden TextViews, which preselect
 * the next dialog and are rewritten from its result. The three signature callbacks share the
 * signAttachments list, and remote calls report back through the fragment or an inline callback,
 * matched by an integer action code.
 */
package com.garvotia.hopes.cura.view.incidentreport;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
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
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the listener interfaces of its dialogs, adapters and web services so that results
 * come back to the fragment itself; for example, the resident dialogs get their _listener set to
 * this instance before they are shown.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface
        , CSpinner.CSpinnerListener
        , DateTimePicker1DialogFragment.DateTimePicker1DialogListener
        , Dialog_SelectResidents.Dialog_SelectResidentsListener
        , Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener
        , Dialog_SelectStaffs.Dialog_SelectStaffsListener
        , IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener
        , IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener
        , IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener
        , WebServiceInterface
        , Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
    /**
     * Passed as the caller tag when the incident date time picker is shown, together with that
     * picker's action string.
     */
    public static final String TAG = "IncidentEntry";

    /**
     * Review comment editing state: ReviewCommentDateTime is copied into reviewDateTime when a
     * comment is saved, and reviewDateTime, reviewByName and the comment text must all be
     * non-empty for the save to go ahead.
     */
    String ReviewCommentDateTime;
    /**
     * Reset to 0 each time a new empty review comment row is added, and that 0 is copied into the
     * new row.
     */
    int ReviewCommentsDetailID;
    String comments;
    EditText edtComments;
    String reviewByID;
    String reviewByName;
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
    String reviewDateTime;

    private final String STATUS_SAVE = "Y";
    private final String STATUS_CLOSE_CASE = "C";

    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";

    CSpinner spinBranch;
    CSpinner spinIncidentType;
    CSpinner spinIncidentLocation;

    /**
     * Text/value pairs behind the spinners; the branch listener looks up the selected incident
     * type text in arrIncidentTypeTextValue using spinIncidentType's current selection.
     */
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<>();

    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<PatientProfile>();

    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();

    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<>();
    /**
     * Parallel lists: the care plan dialog shows personInvolveNames, and the chosen index is used
     * to read the reference number at the same index in personInvolveRefNos, so both must be
     * filled in the same order and to the same length.
     */
    ArrayList<String> personInvolveNames = new ArrayList<>();
    ArrayList<String> personInvolveRefNos = new ArrayList<>();
    boolean isCloseClase = false;

    /**
     * True by default, which sends the care plan listener to goToCarePlan; when false it calls
     * goToAssessmentCarePlan instead.
     */
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;
    private final int DIALOG_LOGINFORENDORSEMENT = 1;

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag starts false and this button sets it to true right before saveData runs.
            saveTwice = true;
            saveData();
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Delegates to the activity's back press, so leaving the form goes through the same
            // path as the system back button.
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The progress indicator shown here is not hidden inside this listener; the
            // access-rights request below reports back to this fragment as its
            // JSONWebServiceInterface, under action code 529.
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase sdmIncidentReportGetFormAccessRightsForCloseCase = new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(getContext());
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, sdmIncidentReportGetFormAccessRightsForCloseCase, true);

        }
    };

    LinearLayout witnessResidentLayout;
    LinearLayout witnessStaffLayout;
    TextView lblWitnessedStaffDetail;
    TextView lblInvolvedStaffDetail;
    ImageView otherSignImage;

    /**
     * Kept as a string, starting at "0" until a value is assigned.
     */
    String residentBranchID = "0";
    Calendar calIncidentDateTime;

    View.OnClickListener listenerIncidentDateTime;

    private View.OnClickListener listenerInvolvedResidentAdd;
    /**
     * Hidden holders of the selected resident IDs; their text is passed as the preselection when
     * the resident dialogs open.
     */
    TextView hdInvolvedResidentIDS;
    TextView hdWitnessResidentIDS;
    Map<Integer, View> mapResidentSignViews = new HashMap<>();
    /**
     * Resident witness endorsements keyed by ResidentReferenceNo; a later signature for the same
     * reference replaces the earlier one.
     */
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap();
    /**
     * Called when a resident witness confirms or signs; builds an endorsement with the current
     * time, records it, and shows the signature image in the witness row at the given position.
     */
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int position, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod,
                                      ResponseLoginUser userLoginResponse, String fileName) {
            // A null login response means the confirmation produced no user, so nothing is
            // recorded.
            if (userLoginResponse == null) {
                return;
            }
            try {
                boolean isExistSimilarUser = false;
                SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                modalEndorsement.endorsedByUserName = userLoginResponse.getUserName();
                modalEndorsement.endorsedByUserDisplayName = userLoginResponse.UserDisplayName;
                Calendar cal = Calendar.getInstance(); // creates calendar
                modalEndorsement.calEndorsedDateTime = cal;
                modalEndorsement.endorsementMethod = endorsementMethod;
                // For a drawn signature the image file must exist, otherwise the callback returns
                // without recording anything; other methods store an empty file path.
                if (endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        modalEndorsement.filePath = file.getAbsolutePath();
                        // The stored name is the "RW_" prefix plus the reference number, for
                        // example "RW_" + "R100" gives "RW_R100".
                        modalEndorsement.uniqueFileName = "RW_" + userLoginResponse.ResidentReferenceNo;
                    } else
                        return;
                } else {
                    modalEndorsement.filePath = "";
                }
                // Skips adding when an existing attachment has the same file path, compared
                // ignoring case; since non-sign endorsements all carry "", a second such
                // endorsement matches the first and is not appended to the list.
                for (SharedDataModal.ModalEndorsement modalEndorsement1 : signAttachments) {
                    if (modalEndorsement.filePath != null && modalEndorsement.filePath.equalsIgnoreCase(modalEndorsement1.filePath))
                        isExistSimilarUser = true;
                }

                if (!isExistSimilarUser)
                    signAttachments.add(modalEndorsement);

                // position indexes the child rows of witnessResidentLayout; getChildAt returns
                // null for an index outside the children, and the resulting exception goes to
                // ExceptionHelper.
                View rowView = witnessResidentLayout.getChildAt(position);
                TextView signedName = rowView.findViewById(R.id.signedUser);

                ImageView signimage = rowView.findViewById(R.id.imgSign);

                // The row's signature image is loaded from the endorsement's file path and tapping
                // it opens a photo preview.
                displayImageFromFile(signimage, modalEndorsement.filePath);
                signimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPhotoPreview((ImageView) view);
                    }
                });
                mapSignatureResident.put(userLoginResponse.ResidentReferenceNo, modalEndorsement);

            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };
    View.OnClickListener listenerWitnessedResidentAdd;

    View.OnClickListener listenerInvolvedStaffAdd;
    TextView hdInvolvedStaffIDS; // comma-separated user IDs
    TextView hdWitnessStaffIDS;  // comma-separated user IDs
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap();
    /**
     * Same steps as the resident signature callback, but for staff witnesses: the file name prefix
     * is "SW_" and the row comes from witnessStaffLayout.
     */
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int position, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod,
                                      ResponseLoginUser userLoginResponse, String fileName) {
            if (userLoginResponse == null) {
                return;
            }
            try {
                boolean isExistSimilarUser = false;

                SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                modalEndorsement.endorsedByUserName = userLoginResponse.getUserName();
                modalEndorsement.endorsedByUserDisplayName = userLoginResponse.UserDisplayName;
                Calendar cal = Calendar.getInstance(); // creates calendar
                modalEndorsement.calEndorsedDateTime = cal;
                modalEndorsement.endorsementMethod = endorsementMethod;
                if (endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        modalEndorsement.filePath = file.getAbsolutePath();
                        modalEndorsement.uniqueFileName = "SW_" + userLoginResponse.ResidentReferenceNo;
                    } else
                        return;
                } else {
                    modalEndorsement.filePath = "";
                }

                for (SharedDataModal.ModalEndorsement modalEndorsement1 : signAttachments) {
                    if (modalEndorsement.filePath != null && modalEndorsement.filePath.equalsIgnoreCase(modalEndorsement1.filePath))
                        isExistSimilarUser = true;
                }

                if (!isExistSimilarUser)
                    signAttachments.add(modalEndorsement);

                View rowView = witnessStaffLayout.getChildAt(position);

                TextView signedName = rowView.findViewById(R.id.signedUser);

                if (modalEndorsement.filePath != null) {
                    ImageView signimage = rowView.findViewById(R.id.imgSign);
                    displayImageFromFile(signimage, modalEndorsement.filePath);
                    signimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPhotoPreview((ImageView) view);
                        }
                    });
                }

                // Staff endorsements are keyed by the login response's ResidentReferenceNo, so one
                // entry per reference.
                mapSignatureStaff.put(userLoginResponse.ResidentReferenceNo, modalEndorsement);

            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };
    View.OnClickListener listenerWitnessedStaffAdd;
    /**
     * Signature callback for an "other" witness: it records the endorsement like the others but
     * shows the image in the single otherSignImage view instead of a row.
     */
    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int position, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod,
                                      ResponseLoginUser userLoginResponse, String fileName) {
            if (userLoginResponse == null) {
                return;
            }

            try {
                boolean isExistSimilarUser = false;
                SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                modalEndorsement.endorsedByUserName = userLoginResponse.getUserName();
                modalEndorsement.endorsedByUserDisplayName = userLoginResponse.UserDisplayName;
                Calendar cal = Calendar.getInstance(); // creates calendar
                modalEndorsement.calEndorsedDateTime = cal;
                modalEndorsement.endorsementMethod = endorsementMethod;
                if (endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        modalEndorsement.filePath = file.getAbsolutePath();
                        modalEndorsement.uniqueFileName = "OW_" + userLoginResponse.ResidentReferenceNo;
                        // Spaces are removed from the name, so a reference "R 100" yields "OW_R
                        // 100" and then "OW_R100".
                        if (!CommonFunctions.isNullOrEmpty(modalEndorsement.uniqueFileName)) {
                            modalEndorsement.uniqueFileName = modalEndorsement.uniqueFileName.replaceAll(" ", "");
                        }
                    } else
                        return;
                } else {
                    modalEndorsement.filePath = "";
                }
                for (SharedDataModal.ModalEndorsement modalEndorsement1 : signAttachments) {
                    if (modalEndorsement.filePath != null && modalEndorsement.filePath.equalsIgnoreCase(modalEndorsement1.filePath))
                        isExistSimilarUser = true;
                }

                if (!isExistSimilarUser)
                    signAttachments.add(modalEndorsement);

                // decodeFile returns null when the path cannot be decoded, including the empty
                // path stored for non-sign methods, and a null bitmap clears the image view.
                Bitmap myBitmap = BitmapFactory.decodeFile(modalEndorsement.filePath);
                otherSignImage.setImageBitmap(myBitmap);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }

    };
    boolean saveTwice = false;

    /**
     * Null until the first add or a load assigns them, which is why the add listeners create the
     * list on demand; the pending lists start empty.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority = new ArrayList<>();

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new ArrayList<>();
    /**
     * Shared by all three signature callbacks, holding every endorsement that passed the file-path
     * duplicate check.
     */
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<>();

    boolean hasAccessRightToEdit = false;

    String cacheOtherFilter = "";

    String localFilePath;
    String serverImageName;
    String serverImageURL;
    String relatedModuleCode;
    String uniqueIdentifier;
    View.OnClickListener listenerGoToBodyMap;
    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler;
    View.OnClickListener listenerAddInformedRelatives;

    /**
     * Builds the listeners that need the fragment instance, and resets the loaded flag, the staff
     * sign view map and the three running counters for new rows to 0.
     */
    public IncidentReportEntryFragment() {
        listenerIncidentDateTime = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action string is spelled as shown and must match exactly wherever the picker
                // result is handled; calIncidentDateTime is passed as the picker's current value.
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTIION_INCIDENT_DATETIME", "Incident Date Time", calIncidentDateTime);
            }
        };

        listenerInvolvedResidentAdd = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedResidentIDS = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
                // Opens resident selection limited to the branch chosen in spinBranch, with the
                // current involved IDs preselected; the results come back through this fragment's
                // Dialog_SelectResidentsListener methods.
                Dialog_SelectResidents dialog = Dialog_SelectResidents.newInstance("BRANCH"
                        , CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch))
                        , "RESIDENTCHOOSEFORINVOLVED", selectedResidentIDS);
                dialog._listener = IncidentReportEntryFragment.this;
                dialog.show(getActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
            }
        };

        listenerWitnessedResidentAdd = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedResidentIDS = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
                // The witness variant uses Dialog_AssignSelectedResidents with its own action
                // string, seeded from the witness ID holder, so involved and witnessed selections
                // stay separate.
                Dialog_AssignSelectedResidents dialog = Dialog_AssignSelectedResidents.newInstance("BRANCH"
                        , CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch))
                        , "RESIDENTCHOOSEFORWITNESSED", selectedResidentIDS, false);
                dialog._listener = IncidentReportEntryFragment.this;
                dialog.show(getActivity().getSupportFragmentManager(), "Dialog_AssignSelectedResidents");
            }
        };

        listenerInvolvedStaffAdd = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First clear previous values.
                for (SDMIncidentReport.UserList usr : UserList) {
                    usr.isChecked = false;
                }

                // Then only, if some exist, setup the values.
                if (!Strings.isEmptyOrWhitespace(hdInvolvedStaffIDS.getText().toString())) {
                    String[] userIds = hdInvolvedStaffIDS.getText().toString().split(",");
                    if (userIds != null && userIds.length > 0) {
                        for (SDMIncidentReport.UserList usr : UserList) {
                            for (String userId : userIds) {
                                if (CommonUtils.convertInteger(userId) == usr.UserID) {
                                    usr.isChecked = true;
                                }
                            }
                        }
                    }
                }

                // The callback rebuilds both outputs from the selection: names "Ann, Bob, " become
                // "Ann, Bob" after the trailing separator is removed, while IDs stay "12,15," with
                // the trailing comma that the split above tolerates.
                KtCommonUtils.showStaffSelectionDialog(requireContext(), getLayoutInflater(), UserList, staffs -> {
                    StringBuilder userName = new StringBuilder();
                    StringBuilder userIDList = new StringBuilder();
                    for (SDMIncidentReport.UserList selectedStaff : staffs) {
                        userName.append(selectedStaff.UserDisplayName + ", ");
                        userIDList.append(selectedStaff.UserID + ",");
                    }
                    lblInvolvedStaffDetail.setText(CommonUtils.removeLastString(userName.toString(), ", "));
                    hdInvolvedStaffIDS.setText(userIDList.toString());
                });
            }
        };

        listenerWitnessedStaffAdd = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First clear previous values.
                for (SDMIncidentReport.UserList usr : UserList) {
                    usr.isChecked = false;
                }

                // Then only, if some exist, setup the values.
                if (!Strings.isEmptyOrWhitespace(hdWitnessStaffIDS.getText().toString())) {
                    String[] userIds = hdWitnessStaffIDS.getText().toString().split(",");
                    if (userIds != null && userIds.length > 0) {
                        for (SDMIncidentReport.UserList usr : UserList) {
                            for (String userId : userIds) {
                                if (CommonUtils.convertInteger(userId) == usr.UserID) {
                                    usr.isChecked = true;
                                }
                            }
                        }
                    }
                }

                KtCommonUtils.showStaffSelectionDialog(requireContext(), getLayoutInflater(), UserList, staffs -> {
                    StringBuilder userName = new StringBuilder();
                    StringBuilder userIDList = new StringBuilder();
                    for (SDMIncidentReport.UserList selectedStaff : staffs) {
                        userName.append(selectedStaff.UserDisplayName + ", ");
                        userIDList.append(selectedStaff.UserID + ",");
                    }
                    lblWitnessedStaffDetail.setText(CommonUtils.removeLastString(userName.toString(), ", "));
                    hdWitnessStaffIDS.setText(userIDList.toString());
                    // The witness rows are rebuilt 300 ms later on the calling thread's looper,
                    // after this callback has returned, so bindWitnessStaffLayout sees the updated
                    // ID holder.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindWitnessStaffLayout();
                        }
                    }, 300);
                });
            }
        };

        // Body map state carried between openings; the drawer's save callback overwrites these,
        // and the next open passes them back in.
        localFilePath = null;
        serverImageName = null;
        serverImageURL = null;
        relatedModuleCode = null;
        uniqueIdentifier = null;

        listenerGoToBodyMap = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer's handler is a static field, so it is set right before each opening
                // so that saves report to this fragment.
                BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
                // Keyed tags are read only when the view also has a plain tag; otherwise the
                // values from the previous open or save stay in the fields.
                if (view.getTag() != null) {
                    if (view.getTag(R.string.tag_localFilePath) != null)
                        localFilePath = (String) view.getTag(R.string.tag_localFilePath);
                    if (view.getTag(R.string.tag_serverImageName) != null)
                        serverImageName = (String) view.getTag(R.string.tag_serverImageName);
                    if (view.getTag(R.string.tag_serverImageURL) != null)
                        serverImageURL = (String) view.getTag(R.string.tag_serverImageURL);
                }
                BodyMapDrawerFragment bodyMapDrawerFragment = new BodyMapDrawerFragment();
                // The report ID is narrowed with an int cast before it is handed to the drawer.
                BodyMapDrawerFragment dialog = bodyMapDrawerFragment.newInstance(theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "", (int) selectedIncidentReportID);
                dialog.show(getFragmentManager(), BodyMapDrawerFragment.TAG);
            }
        };

        bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {
            @Override
            public void onSavedBodyMapDrawing(String uniqueIdentifier, String localFilePath, String relatedModuleCode, Context context, int errorMessage) {
                // Stores what the drawer saved so the next body map open reuses the same local
                // file.
                IncidentReportEntryFragment.this.uniqueIdentifier = uniqueIdentifier;
                IncidentReportEntryFragment.this.relatedModuleCode = relatedModuleCode;
                IncidentReportEntryFragment.this.localFilePath = localFilePath;
            }
        };

        listenerAddInformedRelatives = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrInformedRelatives == null) {
                    arrInformedRelatives = new ArrayList<>();
                }
                // Runs the delete for client ID "-1", the same ID each new empty row gets, before
                // appending one new empty row and rebinding the list.
                deleteIncidentReportInformedResident("-1", 0);
                SDMIncidentReport.DataContractIncidentReportInformedRelatives objNewRow = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
                objNewRow.IsEmptyRow = true;
                objNewRow.ClientID = "-1";
                arrInformedRelatives.add(objNewRow);
                bindInformedRelatives();
            }
        };

        listenerAddNotificationToAuthority = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrNotificationToAuthority == null) {
                    arrNotificationToAuthority = new ArrayList<>();
                }
                // Same pattern as informed relatives: run the delete for ID "-1", then append one
                // empty row marked "-1" and rebind.
                deleteIncidentReportAuthorityNotification("-1", 0);
                SDMIncidentReport.DataContractIncidentReportAuthorityNotification objNewRow = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
                objNewRow.IsEmptyRow = true;
                objNewRow.ClientID = "-1";
                arrNotificationToAuthority.add(objNewRow);
                bindNotificationToAuthority();
            }
        };


        loginUserDetail =  SharedPreferenceUtils.getUserDetails(getActivity());
        detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
        listenerAddReviewComments = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrReviewComment == null) {
                    arrReviewComment = new ArrayList<>();
                }
                // The user details are read again at click time; when none are stored the click
                // adds no row.
                loginUserDetail =  SharedPreferenceUtils.getUserDetails(getActivity());
                if (loginUserDetail == null) {
                    return;
                }
                detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
                detailObj.IsEmptyRow = true;
                detailObj.ClientID = "-1";
                ReviewCommentsDetailID = 0;
                detailObj.ReviewCommentsDetailID = ReviewCommentsDetailID;
                // The new row is attributed to the signed-in user, with the name passed through
                // cryptLib.encrypt before it is stored.
                detailObj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
                detailObj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());
                arrReviewComment.add(detailObj);
                // The new row is shown in edit mode and the adapter, when one exists, is told the
                // data changed so the row appears.
                reviewCommentsEditVisibility(detailObj);
                if (reviewCommentsAdapter != null) {
                    reviewCommentsAdapter.notifyDataSetChanged();
                }

            }
        };
        reviewSaveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviewDateTime = ReviewCommentDateTime;
                comments = CommonFunctions.getEditTextValue(edtComments);
                // reviewByID is not part of this check; the document fields come from the current
                // detailObj, so they belong to the most recently added row.
                if (!CommonFunctions.isNullOrEmpty(reviewDateTime) && !CommonFunctions.isNullOrEmpty(reviewByName) && !CommonFunctions.isNullOrEmpty(comments)) {
                    addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime, detailObj.ReviewCommentDocUrl, detailObj.ReviewCommentDocDisplayName, detailObj.ClientDocumentUniqueFileName, detailObj.ClientDocumentInByte);
                } else {
                    AppUtils.showToastAccessabilityMessage(getActivity(), getActivity().getString(R.string.validation_fillalldata));
                }
            }
        };

        reviewDocumentSave = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the document chooser; the chosen file comes back through this fragment's
                // Dialog_DocumentChooserListener methods.
                handleDocumentChoose();
            }
        };

        listenerWitnessedStaffCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStaffWitness();
            }
        };

        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOtherWitness();
            }
        };

        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleTreatmentRequired();
            }
        };
        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleAdmittedToHospital();
            }
        };
        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleCarePlanReviewed();
            }
        };

        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleBodyMap();
            }
        };

        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleFamilyInformed();
            }
        };

        // spinBranch onItemSelectedListener
        listenerBranch = new  AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // isActivated gates the handler so that selections made before the spinner is
                // activated, such as initial binding, are ignored.
                if (!spinBranch.isActivated) {
                    return;
                }
                // A branch change re-runs toggleIncidentType only when an incident type is already
                // selected, since that toggle depends on both.
                String selectedIncidentType = SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue);
                // Only re-evaluate the incident type once one is selected.
                if (!Strings.isEmptyOrWhitespace(selectedIncidentType)) {
                    toggleIncidentType();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleIncidentResulted();
            }
        };

        // spinIncidentType.onItemSelectedListener
        listenerSelectedIncidentType = new  AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spinIncidentType.isActivated) {
                    return;
                }
                toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        // spinIncidentLocation.onItemSelectedListener
        listenerSelectedIncidentLocation = new  AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spinIncidentLocation.isActivated) {
                    return;
                }
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        // Resets the state the loading and row-numbering code builds on, so each new fragment
        // instance starts from a blank form.
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
    }

    /**
     * Action string that identifies document chooser results for this screen.
     */
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";
    int InjuryType = 0;
    View.OnClickListener listenerAddNotificationToAuthority;
    ResponseLoginUser loginUserDetail = null;
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj;
    View.OnClickListener listenerAddReviewComments;
    View.OnClickListener reviewSaveListener;
    View.OnClickListener reviewDocumentSave;
    /**
     * Marks whether an incident reference number was produced, which is then held in
     * generatedIncidentRefNo.
     */
    boolean isGenerated = false;
    String generatedIncidentRefNo = null;

    /*Care Plan*/
    android.view.View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (!isAdded()) {
                    return;
                }
                // An ID of 0 means the report has not been saved yet, so the user is told to save
                // before a care plan can be opened.
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),
                            "", getString(R.string.message_saveincidentreportbeforecareplannavigation),
                            "", "OK", false);
                    return;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Select resident");
                // No item is preselected (-1); the chosen index which is used to pick the
                // reference number from personInvolveRefNos.
                String[] strpersonInvolveNames = personInvolveNames.toArray(new String[personInvolveNames.size()]);
                alert.setSingleChoiceItems(strpersonInvolveNames, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressIndicator();
                        // Action code 4 goes out with the request and each callback below checks
                        // for the same code, so results of other calls are ignored.
                        WebService.doFindPatientRecord(4, new WebServiceInterface() {
                            @Override
                            public void onResponse(ResponseStatus response, SoapObject jsnobject, SoapPrimitive soapPrimitive, String description, int actionCode) {
                                if (!isAdded()) {
                                    return;
                                }
                                hideProgressIndicator();
                                if (4 == actionCode) {
                                    // Parsing starts only when both the status and the SOAP object
                                    // are present; the parser then reports back through onParse on
                                    // this same callback.
                                    if (response!=null && jsnobject!=null) {
                                        new ParserGetPatientRecord(jsnobject, actionCode, this, getActivity()).execute();
                                    }
                                }
                            }

                            @Override
                            public void onParse(int actionCode, Response serviceResponseObject) {
                                if (!isAdded()) {
                                    return;
                                }
                                if (4 == actionCode) {
                                    if (serviceResponseObject != null) {
                                        // Only the first matching patient is used; an empty result
                                        // opens nothing.
                                        ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) serviceResponseObject).getListPatients();
                                        if (patients.size() > 0) {
                                            PatientProfile p = patients.get(0);
                                            if (IsGeneralCarePlan) {
                                                goToCarePlan(p);
                                            } else {
                                                goToAssessmentCarePlan(p);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int actionCode, MobiException ex) {
                                if (!isAdded()) {
                                    return;
                                }
                                hideProgressIndicator();
                                // Errors show a toast only when the exception carries a non-empty
                                // message; otherwise the progress indicator is hidden without a
                                // message.
                                if (4 == actionCode && ex != null && !CommonFunctions.isNullOrEmpty(ex.getMessage())) {
                                    AppUtils.showToastAccessabilityMessage(getActivity(), ex.getMessage());
                                }
                            }
                        }, new RequestFindPatientRecord(getActivity(), personInvolveRefNos.get(which), null, null, null, null),
                                true);


                        // The chooser closes as soon as the request is sent, without waiting for
                        // the patient lookup to finish.
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            } catch (Exception ex) {

            }
        }
    };
    /*Care Plan End*/

    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Changing resident involvement also re-evaluates the informed relative section, since
            // that depends on whether residents are involved.
            toggleResidentInvolved();
            toggleHasInformedRelative();
        }
    };
    View.OnClickListener listenerInvolvedStaffCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleStaffInvolved();
        }
    };
    View.OnClickListener listenerInvolvedOtherCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleOthersInvolved();
        }
    };

    View.OnClickListener listenerWitnessedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The resident witness checkbox likewise re-evaluates the informed relative section
            // after its own toggle.
            toggleResidentWitness();
            toggleHasInformedRelative();
        }
    };

}
