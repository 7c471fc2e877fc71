/*
 * Builds and runs the entry form for one resident's incident report. The same form handles a new
 * report (ID 0 or less) and editing a saved one (positive ID). The constructor and field
 * initializers create the click, radio and spinner listeners, and each listener hands off to a
 * toggle, bind or save method on this fragment. Chosen staff and residents are kept as
 * comma-separated IDs in hidden TextViews, so reopening a chooser can pre-tick the earlier
 * choices. Signatures from the three confirm-by-user listeners are collected into signAttachments
 * and keyed maps. Care-plan navigation first looks the resident up by reference number, then opens
 * the chosen plan screen.
 */
package com.garvotia.hopes.cura.view.incidentreport;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.garvotia.cura.common.CryptHelper;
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
 * Implements the chooser, adapter, date picker and web-service callback interfaces, so dialogs,
 * list adapters and both the JSON and SOAP services all report back to this one instance and
 * change its shared fields.
 */
public class IncidentReportEntryFragment extends MobiFragment implements
        JSONWebServiceInterface, CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener
        , WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {
    public static final String TAG = "IncidentEntry";

    /**
     * Sets isEditMode only when selectedIncidentReportID is above zero, so 0 or a negative ID
     * opens a blank report. The listener fields assigned here only call toggle methods, so they
     * must exist before the views that use them are bound.
     */
    public IncidentReportEntryFragment(PatientProfile theResident, long selectedIncidentReportID) {
        super();
        // The witness checkbox listeners toggle the matching witness section, for staff and for
        // others.
        listenerWitnessedStaffCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStaffWitness();
            }
        };

        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherWitness();
            }
        };

        // Each radio-group listener ignores which button was checked and calls one toggle method,
        // which works out visibility again from the group's current state.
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

        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleIncidentResulted();
            }
        };

        // Returns early while spinBranch.isActivated is false. Otherwise it re-evaluates the
        // incident type only when a non-blank type text is selected, so changing branch with no
        // type chosen does nothing.
        listenerBranch = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (!spinBranch.isActivated)
                    return;
                if (!Strings.isEmptyOrWhitespace(SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue)))
                    toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // The incident type and location spinners use the same isActivated guard as the branch
        // spinner, so their toggles run only once that spinner is activated.
        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (!spinIncidentType.isActivated)
                    return;
                toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        listenerSelectedIncidentLocation = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (!spinIncidentLocation.isActivated)
                    return;
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // isLoaded starts false, and the running counters for new relatives, authority
        // notifications and review comments start at zero for each new fragment instance.
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        // One crypt helper instance is kept here; the review-comment add listener uses it to
        // encrypt the reviewer's user name before storing it on the row.
        cryptLib = CryptHelper.getCryptLibObj();

        this.selectedIncidentReportID = selectedIncidentReportID;
        this.theResident = theResident;
        // The deleted-row lists start empty and are kept apart from the live lists, so removed
        // saved rows can still be told apart from rows never saved.
        arrDeletedInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
        arrDeletedNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
        arrDeletedReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();
        if (this.selectedIncidentReportID > 0)
            isEditMode = true;
        else
            isEditMode = false;
        AuthorizedForNotifyToKin = AuthorizedForNotifyToKin;
    }

    EditText edtComments;
    ImageView otherSignImage;
    /**
     * The hd-prefixed TextViews hold comma-separated ID strings, such as "12,7," from the staff
     * chooser. They act as hidden state that is read back when a chooser is reopened.
     */
    TextView hdInvolvedResidentIDS, hdWitnessResidentIDS, lblWitnessedStaffDetail, lblInvolvedStaffDetail, hdWitnessStaffIDS, hdInvolvedStaffIDS;
    LinearLayout witnessResidentLayout, witnessStaffLayout;
    /**
     * reviewByID, reviewByName and ReviewCommentDateTime are only read in this listing;
     * reviewSaveListener refuses to save unless the name and date-time already hold values.
     */
    String reviewByID, reviewByName, comments, ReviewCommentDateTime;
    String reviewDateTime;

    CSpinner spinBranch, spinIncidentLocation, spinIncidentType;
    Calendar calIncidentDateTime;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;


    /**
     * Status codes: "Y" for a normal save and "C" for closing the case.
     */
    private final String STATUS_SAVE = "Y", STATUS_CLOSE_CASE = "C";
    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review", REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";

    /**
     * Each spinner pairs with a SpinnerTextValueData list, and
     * SpinnerTextValueData.getSelectedText and getSelectedValue look up the selected entry's text
     * or value in these lists.
     */
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<SpinnerTextValueData>();

    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<PatientProfile>();

    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<SDMUserBranches.DataContractBranch>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
    /**
     * personInvolveNames and personInvolveRefNos are parallel lists. The care-plan dialog shows
     * the names and uses the picked index to read the reference number, so both must keep the same
     * length and order.
     */
    ArrayList<String> personInvolveNames = new ArrayList<>();
    ArrayList<String> personInvolveRefNos = new ArrayList<>();
    boolean isCloseClase = false;
    /**
     * Picks the target of listenerCarePlan: true opens the general care plan, false opens the
     * assessment care plan.
     */
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;
    /**
     * Request identifier 1 for the login-for-endorsement dialog.
     */
    private final int DIALOG_LOGINFORENDORSEMENT = 1;

    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<SpinnerTextValueData>();

    /**
     * Sets saveTwice to true before saveData runs, so the save routine can see that the Save
     * button started the save.
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveTwice = true;
            saveData();
        }
    };
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().onBackPressed();
        }
    };
    /**
     * Shows the progress indicator, then asks the JSON service for close-case access rights with
     * request code 529. The reply comes back through this fragment's JSONWebServiceInterface
     * callbacks, which must match that code.
     */
    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase sdmIncidentReportGetAccessRightsforCloseCase = new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(getContext());
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, sdmIncidentReportGetAccessRightsforCloseCase, true);
        }
    };
    /**
     * Defaults to "0" until a resident's branch is known.
     */
    String residentBranchID = "0";

    Map<Integer, View> mapResidentSignViews = new HashMap<Integer, View>();
    /**
     * Keyed by the signer's ResidentReferenceNo, so a second signature from the same reference
     * replaces the first in the map. signAttachments is not changed by that replacement.
     */
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<String, SharedDataModal.ModalEndorsement>();
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        // Runs when a resident witness confirms; conElementID is the index of that resident's row
        // inside witnessResidentLayout. A null login user ends it with no change.
        public void ConfirmByUserDone(int conElementID, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser loginUser, String filePath) {
            try {
                if (loginUser == null) {
                    return;

                }


                SharedDataModal.ModalEndorsement obj = new SharedDataModal.ModalEndorsement();
                obj.endorsedByUserName = loginUser.getUserName();
                obj.endorsedByUserDisplayName = loginUser.UserDisplayName;
                obj.calEndorsedDateTime = Calendar.getInstance();
                obj.endorsementMethod = method;

                // For a drawn signature the file must exist or nothing is recorded. The attachment
                // name is "RW_" plus the signer's reference number, so a reference of "A1" gives
                // "RW_A1". Other methods store an empty path.
                if (method == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File file = new File(filePath);
                    if (!file.exists()) return;
                    obj.filePath = file.getAbsolutePath();
                    obj.uniqueFileName = "RW_" + loginUser.ResidentReferenceNo;
                } else {
                    obj.filePath = "";
                }

                // attach the signature only once per file
                boolean found = false;
                // Matches on file path without regard to case. Two non-drawn confirmations both
                // carry "", so the second matches the first and only one empty-path entry is ever
                // attached.
                for (SharedDataModal.ModalEndorsement attch : signAttachments){
                    if (obj.filePath != null && obj.filePath.equalsIgnoreCase(attch.filePath)){
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    signAttachments.add(obj);
                }

                // The view at index conElementID must exist; a bad index makes vv null, and the
                // NullPointerException is caught and passed to ExceptionHelper.
                View vv = witnessResidentLayout.getChildAt(conElementID);
                TextView textView = (TextView) vv.findViewById(R.id.signedUser);
                ImageView imageView = (ImageView) vv.findViewById(R.id.imgSign);
                displayImageFromFile(imageView, obj.filePath);
                // Tapping the thumbnail opens a full preview of the same ImageView.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPhotoPreview((ImageView) view);
                    }
                });

                mapSignatureResident.put(loginUser.ResidentReferenceNo, obj);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }

        }
    };


    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap<String, SharedDataModal.ModalEndorsement>();
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        // Works like the resident listener but for staff witnesses: it reads rows from
        // witnessStaffLayout, prefixes "SW_", and records into mapSignatureStaff.
        public void ConfirmByUserDone(int conElementID, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser loginUser, String filePath) {
            try {
                if (loginUser == null) {
                    return;

                }


                SharedDataModal.ModalEndorsement obj = new SharedDataModal.ModalEndorsement();
                obj.endorsedByUserName = loginUser.getUserName();
                obj.endorsedByUserDisplayName = loginUser.UserDisplayName;
                obj.calEndorsedDateTime = Calendar.getInstance();
                obj.endorsementMethod = method;

                if (method == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File file = new File(filePath);
                    if (!file.exists()) return;
                    obj.filePath = file.getAbsolutePath();
                    obj.uniqueFileName = "SW_" + loginUser.ResidentReferenceNo;
                } else {
                    obj.filePath = "";
                }


                boolean found = false;
                for (SharedDataModal.ModalEndorsement attch : signAttachments){
                    if (obj.filePath != null && obj.filePath.equalsIgnoreCase(attch.filePath)){
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    signAttachments.add(obj);
                }

                View vv = witnessStaffLayout.getChildAt(conElementID);
                TextView textView = (TextView) vv.findViewById(R.id.signedUser);

                // filePath is either an absolute path or "" at this point, so the image is always
                // set and gets a preview listener.
                if (obj.filePath != null) {
                    ImageView imageView = (ImageView) vv.findViewById(R.id.imgSign);
                    displayImageFromFile(imageView, obj.filePath);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPhotoPreview((ImageView) view);
                        }
                    });
                }
                mapSignatureStaff.put(loginUser.ResidentReferenceNo, obj);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }

        }
    };


    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        // Handles the single "other" witness: it prefixes "OW_", strips every space from the name,
        // and shows the result in otherSignImage instead of a row in a layout. It fills no map.
        public void ConfirmByUserDone(int conElementID, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser loginUser, String filePath) {
            try {
                if (loginUser == null) {
                    return;

                }


                SharedDataModal.ModalEndorsement obj = new SharedDataModal.ModalEndorsement();
                obj.endorsedByUserName = loginUser.getUserName();
                obj.endorsedByUserDisplayName = loginUser.UserDisplayName;
                obj.calEndorsedDateTime = Calendar.getInstance();
                obj.endorsementMethod = method;

                if (method == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File file = new File(filePath);
                    if (!file.exists()) return;
                    obj.filePath = file.getAbsolutePath();
                    obj.uniqueFileName = "OW_" + loginUser.ResidentReferenceNo;
                    if (!CommonFunctions.isNullOrEmpty(obj.uniqueFileName))
                        obj.uniqueFileName = obj.uniqueFileName.replaceAll(" ", ""); // strip spaces from the file name
                } else {
                    obj.filePath = "";
                }



                boolean found = false;
                for (SharedDataModal.ModalEndorsement attch : signAttachments){
                    if (obj.filePath != null && obj.filePath.equalsIgnoreCase(attch.filePath)){
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    signAttachments.add(obj);
                }

                // BitmapFactory.decodeFile returns null for a path it cannot decode, such as the
                // empty path of a non-drawn confirmation, and setImageBitmap(null) then clears the
                // image.
                Bitmap myBitmap = BitmapFactory.decodeFile(obj.filePath);
                otherSignImage.setImageBitmap(myBitmap);

            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }

        }
    };


    /**
     * The pending lists are separate from the live lists so rows can be queued without touching
     * the bound data.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();
    /**
     * Shared by all three signature listeners and deduplicated by file path, so the same drawn
     * file is attached only once whichever listener recorded it.
     */
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<SharedDataModal.ModalEndorsement>();
    boolean hasAccessRightToEdit = false;

    String cacheOtherFilter = "";

    /**
     * Opens the date-time picker seeded with calIncidentDateTime. The result returns through the
     * DateTimePicker1DialogListener callback, marked with TAG and the "ACTIION_INCIDENT_DATETIME"
     * action key.
     */
    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),
                    TAG, "ACTIION_INCIDENT_DATETIME", "Incident Date Time", calIncidentDateTime);
        }
    };

    /**
     * Opens the resident chooser limited to the selected branch and pre-selected with the IDs in
     * hdInvolvedResidentIDS. The dialog's static _listener must be set before show, or the
     * selection is delivered elsewhere.
     */
    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String residentIDs = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            Dialog_SelectResidents dlgSelectResidents = Dialog_SelectResidents.newInstance("BRANCH",
                    CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), "RESIDENTCHOOSEFORINVOLVED", residentIDs);
            Dialog_SelectResidents._listener = IncidentReportEntryFragment.this;
            dlgSelectResidents.show(getActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };

    /**
     * Same flow for witnesses, but through Dialog_AssignSelectedResidents, with its own static
     * listener and the "RESIDENTCHOOSEFORWITNESSED" marker.
     */
    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String residentIDs = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            Dialog_AssignSelectedResidents dlgSelectResidents = Dialog_AssignSelectedResidents.newInstance("BRANCH",
                    CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), "RESIDENTCHOOSEFORWITNESSED", residentIDs, false);
            Dialog_AssignSelectedResidents._listener = IncidentReportEntryFragment.this;
            dlgSelectResidents.show(getActivity().getSupportFragmentManager(), "Dialog_AssignSelectedResidents");
        }
    };

    View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears every isChecked flag first, because UserList is shared by the involved and
            // witnessed choosers and would otherwise keep the other chooser's ticks.
            for (SDMIncidentReport.UserList obj1 : UserList) {
                obj1.isChecked = false;
            }
            // pre-check the staff already chosen
            if (!Strings.isEmptyOrWhitespace(hdInvolvedStaffIDS.getText().toString())) {
                // String.split drops trailing empty strings, so "12,7," gives ["12","7"]. Users 12
                // and 7 come up ticked, and each match is an integer comparison against UserID.
                String[] splitIDs = hdInvolvedStaffIDS.getText().toString().split(",");
                if (splitIDs != null && splitIDs.length > 0) {
                    for (SDMIncidentReport.UserList obj : UserList) {
                        for (String staffID : splitIDs) {
                            if (CommonUtils.convertInteger(staffID) == obj.UserID) {
                                obj.isChecked = true;
                            }
                        }
                    }
                }
            }
            KtCommonUtils.showStaffSelectionDialog(
                    requireContext(),
                    getLayoutInflater(),
                    UserList,
                    list -> {
                        // Builds names as "X, Y, " and IDs as "12,7,". The label gets the names
                        // after removeLastString with the ", " separator, while the hidden IDs
                        // keep their trailing comma, which the split above ignores.
                        StringBuilder strUserIds = new StringBuilder();
                        StringBuilder strUserList = new StringBuilder();
                        for (SDMIncidentReport.UserList obj : list) {
                            strUserList.append(obj.UserDisplayName + ", ");
                            strUserIds.append(obj.UserID + ",");
                        }
                        lblInvolvedStaffDetail.setText(CommonUtils.removeLastString(strUserList.toString(), ", "));
                        hdInvolvedStaffIDS.setText(strUserIds.toString());
                    }
            );
        }
    };

    /**
     * Body-map state kept across clicks: the paths come from the tapped view's tags or from the
     * drawer's save callback, and a value stays until one of those replaces it.
     */
    String localFilePath = null;
    String serverImageName = null;
    String serverImageURL = null;
    String relatedModuleCode = null;
    String uniqueIdentifier = null;

    View.OnClickListener listenerGoToBodyMap = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sets the drawer's static handler before showing it, so the save callback reaches
            // this fragment's fields.
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;

            // The keyed tags are read only when the view's plain tag is also non-null, so a view
            // with only keyed tags reuses the earlier path fields unchanged.
            if (view.getTag() != null) {
                if (view.getTag(R.string.tag_localFilePath) != null)
                    localFilePath = (String) view.getTag(R.string.tag_localFilePath);
                if (view.getTag(R.string.tag_serverImageName) != null)
                    serverImageName = (String) view.getTag(R.string.tag_serverImageName);
                if (view.getTag(R.string.tag_serverImageURL) != null)
                    serverImageURL = (String) view.getTag(R.string.tag_serverImageURL);
            }

            BodyMapDrawerFragment bodyMapDrawerFragment = new BodyMapDrawerFragment();
            // The long report ID is cast to int for the drawer; 0 identifies a report not yet
            // saved.
            bodyMapDrawerFragment = BodyMapDrawerFragment.newInstance(theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "", (int) selectedIncidentReportID);
            bodyMapDrawerFragment.show(getFragmentManager(), BodyMapDrawerFragment.TAG);

        }
    };

    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {

        @Override
        public void onSavedBodyMapDrawing(String uniqueIdentifier, String localFilePath, String relatedModuleCode, Context context, int selectedRelatedObjectID) {
            IncidentReportEntryFragment.this.uniqueIdentifier = uniqueIdentifier;
            IncidentReportEntryFragment.this.relatedModuleCode = relatedModuleCode;
            IncidentReportEntryFragment.this.localFilePath = localFilePath;
        }
    };


    View.OnClickListener listenerWitnessedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pre-tick and result handling as the involved-staff chooser, but it writes to
            // the witness label and hidden witness IDs.
            for (SDMIncidentReport.UserList obj1 : UserList) {
                obj1.isChecked = false;
            }
            if (!Strings.isEmptyOrWhitespace(hdWitnessStaffIDS.getText().toString())) {
                String[] splitIDs = hdWitnessStaffIDS.getText().toString().split(",");
                if (splitIDs != null && splitIDs.length > 0) {
                    for (SDMIncidentReport.UserList obj : UserList) {
                        for (String staffID : splitIDs) {
                            if (CommonUtils.convertInteger(staffID) == obj.UserID) {
                                obj.isChecked = true;
                            }
                        }
                    }
                }
            }
            KtCommonUtils.showStaffSelectionDialog(
                    requireContext(),
                    getLayoutInflater(),
                    UserList,
                    list -> {
                        StringBuilder strUserIds = new StringBuilder();
                        StringBuilder strUserList = new StringBuilder();
                        for (SDMIncidentReport.UserList obj : list) {
                            strUserList.append(obj.UserDisplayName + ", ");
                            strUserIds.append(obj.UserID + ",");
                        }
                        lblWitnessedStaffDetail.setText(CommonUtils.removeLastString(strUserList.toString(), ", "));
                        hdWitnessStaffIDS.setText(strUserIds.toString());
                        // Waits 300 ms before rebuilding the witness staff signature rows from the
                        // new ID list, rather than rebuilding at once inside the chooser callback.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        bindWitnessStaffLayout();
                                    }
                                },
                                300);
                    }
            );
        }
    };


    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Creates the list on first use. It calls deleteIncidentReportInformedResident with
            // the "-1" client ID and zero row ID before appending a new empty row tagged with
            // "-1", then rebinds the list.
            if (arrInformedRelatives == null)
                arrInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
            deleteIncidentReportInformedResident("-1", 0L);
            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrInformedRelatives.add(obj);
            bindInformedRelatives();

        }
    };


    View.OnClickListener listenerAddNotificationToAuthority = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern for authority notifications: it deletes with "-1" and 0, appends an
            // empty "-1" row, then rebinds.
            if (arrNotificationToAuthority == null)
                arrNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
            deleteIncidentReportAuthorityNotification("-1", 0L);
            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }
    };

    /**
     * The login details are read again on each add-review click, and an add with no stored user is
     * ignored.
     */
    ResponseLoginUser loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
    /**
     * detailObj is the row being edited. reviewSaveListener reads its document URL, display name,
     * unique file name and bytes, so each new add replaces which row those come from.
     */
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
    int ReviewCommentsDetailID;
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (arrReviewComment == null)
                arrReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();
            loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
            if (loginUserDetail == null) return;
            // The new row gets detail ID 0, the current user's ID as reviewer, and the encrypted
            // user name. It goes into arrReviewComment before the edit panel is shown, and the
            // adapter is refreshed only if it already exists.
            detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            SDMIncidentReport.DataContractIncidentReportReviewComment obj = detailObj;
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            ReviewCommentsDetailID = 0;
            obj.ReviewCommentsDetailID = ReviewCommentsDetailID;
            obj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
            obj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());
            arrReviewComment.add(obj);
            reviewCommentsEditVisibility(detailObj);
            if (reviewCommentsAdapter != null) reviewCommentsAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Copies the pending date-time into reviewDateTime, then needs a date-time, reviewer name and
     * comment text. If any is empty it shows the fill-all-data toast and adds nothing.
     */
    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);
            if (CommonFunctions.isNullOrEmpty(reviewDateTime) || CommonFunctions.isNullOrEmpty(reviewByName) || CommonFunctions.isNullOrEmpty(comments)) {
                AppUtils.showToastAccessabilityMessage(getActivity(), getActivity().getString(R.string.validation_fillalldata));

            } else {
                addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime, detailObj.ReviewCommentDocUrl,
                        detailObj.ReviewCommentDocDisplayName, detailObj.ClientDocumentUniqueFileName, detailObj.ClientDocumentInByte);

            }
        }
    };

    /**
     * Opens the document chooser for the review comment; the pick comes back through
     * Dialog_DocumentChooserListener.
     */
    View.OnClickListener reviewDocumentSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDocumentChoose();
        }
    };

    /**
     * Action key for the document chooser, so its callback can tell the chooser's result from
     * others.
     */
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";

    int InjuryType = 0;
    boolean isGenerated = false;
    String generatedIncidentRefNo = null;
    /**
     * Needs a saved report, so ID 0 shows a save-first message and stops. The isAdded checks here
     * and in each service callback stop work after the fragment has left its activity.
     */
    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!isAdded())
                    return;
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.message_saveincidentreportbeforecareplannavigation), "", "OK", false);
                    return;
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Select resident");
                // No row starts selected (-1), and picking one triggers the lookup right away. The
                // list shows personInvolveNames, so index which reads the matching
                // personInvolveRefNos entry.
                alertDialog.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        showProgressIndicator();

                        RequestFindPatientRecord obj = new RequestFindPatientRecord(getActivity()
                                , personInvolveRefNos.get(which)
                                , null
                                , null
                                , null
                                , null);
                        // SOAP lookup with request code 4. onResponse hides the progress
                        // indicator, then parses only when both status and body are non-null; the
                        // parser reports back through onParse on this same inline listener.
                        WebService.doFindPatientRecord(4, new WebServiceInterface() {
                            @Override
                            public void onResponse(ResponseStatus status, SoapObject soapResponse, SoapPrimitive response, String methodName, int iRequestCode) {
                                if (!isAdded())
                                    return;
                                hideProgressIndicator();
                                if (4 == iRequestCode) {
                                    if (status != null && soapResponse != null) {
                                        new ParserGetPatientRecord(soapResponse, iRequestCode, this, getActivity()).execute();
                                    }
                                }
                            }

                            @Override
                            public void onParse(int iRequestCode, Response response) {
                                if (!isAdded())
                                    return;
                                if (4 == iRequestCode) {
                                    if (response != null) {
                                        ResponseGetPatientRecord responseObj = (ResponseGetPatientRecord) response;
                                        ArrayList<PatientProfile> arrayList = responseObj.getListPatients();
                                        // Only the first matching patient is used; an empty result
                                        // leaves the user on this screen with no message.
                                        if (arrayList.size() > 0) {
                                            PatientProfile obj = arrayList.get(0);
                                            if (IsGeneralCarePlan)
                                                goToCarePlan(obj);
                                            else
                                                goToAssessmentCarePlan(obj);
                                        }
                                    }
                                }
                            }

                            // On error the indicator is hidden and nothing else happens.
                            @Override
                            public void onError(int iRequestCode, MobiException exception) {
                                if (!isAdded())
                                    return;
                                hideProgressIndicator();
                            }
                        }, obj, true);

                        // Closes the picker as soon as the request is sent, without waiting for
                        // the reply.
                        dialog.dismiss();

                    }
                });

                AlertDialog alert = alertDialog.create();
                alert.show();

            } catch (Exception ex) {

            }

        }
    };

    /**
     * Changing resident involvement also re-evaluates the informed-relative section, which depends
     * on residents being part of the incident.
     */
    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentInvolved();
            toggleHasInformedRelative();
        }
    };
    View.OnClickListener listenerInvolvedStaffCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleStaffInvolved();
        }
    };
    View.OnClickListener listenerInvolvedOtherCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleOthersInvolved();
        }
    };

    /**
     * The resident-witness checkbox also re-evaluates the informed-relative section, the same way
     * as the involvement checkbox.
     */
    View.OnClickListener listenerWitnessedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentWitness();
            toggleHasInformedRelative();
        }
    };

    /**
     * Stays null until the review list is bound; listenerAddReviewComments checks for null before
     * refreshing.
     */
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;

    /**
     * Set only by listenerSave; false for a fragment that has not yet been saved from the Save
     * button.
     */
    boolean saveTwice = false;

}
