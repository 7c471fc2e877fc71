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
 * Entry screen for one incident report. It handles web service responses, picker dialogs and the
 * list adapters for informed relatives, authority notifications and review comments.
 */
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
        Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    public static final String TAG = "IncidentEntry";
    /**
     * Status code sent when a report is saved; STATUS_CLOSE_CASE is the code for closing the case.
     */
    private final String STATUS_SAVE = "Y";
    private final String STATUS_CLOSE_CASE = "C";

    boolean isCloseClase = false;
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;

    private final int DIALOG_LOGINFORENDORSEMENT = 1;

    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<>();
    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<>();
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<>();
    /**
     * Parallel to personInvolveRefNos: the name at index i belongs to the reference number at
     * index i.
     */
    ArrayList<String> personInvolveNames = new ArrayList<String>();
    ArrayList<String> personInvolveRefNos = new ArrayList<String>();

    EditText edtComments;

    TextView lblInvolvedStaffDetail;
    TextView lblWitnessedStaffDetail;

    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";

    CSpinner spinBranch;
    CSpinner spinIncidentType;
    CSpinner spinIncidentLocation;

    TextView hdInvolvedResidentIDS;
    TextView hdInvolvedStaffIDS;
    TextView hdWitnessStaffIDS;
    TextView hdWitnessResidentIDS;

    Calendar calIncidentDateTime;
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // saveTwice is set before saveData() runs so the save path can read it.
            saveTwice = true;
            saveData();
        }
    };
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase obj = new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(IncidentReportEntryFragment.this.getContext());
            // The response is matched by request key 529. The progress indicator is shown first
            // because the access-rights call returns asynchronously.
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, obj, true);
        }
    };
    /**
     * Defaults to "0" until a resident's branch is known.
     */
    String residentBranchID = "0";
    Map<Integer, View> mapResidentSignViews = new HashMap<Integer, View>();
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<String, SharedDataModal.ModalEndorsement>();

    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(final int position, ConfirmByUserDialog.eConfirmByUserMethod endorsmentMethod, ResponseLoginUser user, String attachmentFileName) {
            if (user == null) return;
            try {
                SharedDataModal.ModalEndorsement objEndorsement = new SharedDataModal.ModalEndorsement();
                objEndorsement.endorsedByUserName = user.getUserName();
                objEndorsement.endorsedByUserDisplayName = user.UserDisplayName;
                objEndorsement.calEndorsedDateTime = Calendar.getInstance();
                objEndorsement.endorsementMethod = endorsmentMethod;

                if (endorsmentMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File src = new File(attachmentFileName);
                    // If the signature file is missing, nothing is recorded: no attachment, no map
                    // entry, and the row is not updated.
                    if (!src.exists()) return;
                    objEndorsement.filePath = src.getAbsolutePath();
                    objEndorsement.uniqueFileName = "RW_" + user.ResidentReferenceNo;

                } else {
                    objEndorsement.filePath = "";
                }
                // Duplicates are matched on filePath, ignoring case. Every non-signature
                // endorsement has filePath "", so after the first one is added, later ones match
                // it and are not added to signAttachments.
                boolean isAlreadyAdded = false;
                for (SharedDataModal.ModalEndorsement temp : signAttachments) {
                    if (objEndorsement.filePath != null && objEndorsement.filePath.equalsIgnoreCase(temp.filePath)) {
                        isAlreadyAdded = true;
                        break;
                    }
                }
                if (!isAlreadyAdded) {
                    signAttachments.add(objEndorsement);
                }

                // position must be the index of the row inside witnessResidentLayout. If the rows
                // are rebuilt in a different order, the signature lands on the wrong row.
                View rowWitnessedResident = witnessResidentLayout.getChildAt(position);
                TextView tvSignedUser = (TextView) rowWitnessedResident.findViewById(R.id.signedUser);
                final ImageView imgSign = (ImageView) rowWitnessedResident.findViewById(R.id.imgSign);
                displayImageFromFile(imgSign, objEndorsement.filePath);
                imgSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPreview(((ImageView) v));
                    }
                });

                // Keyed by the signer's ResidentReferenceNo, so a second signature from the same
                // user replaces the map entry. signAttachments still keeps the earlier one if its
                // path differs.
                mapSignatureResident.put(user.ResidentReferenceNo, objEndorsement);

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap<String, SharedDataModal.ModalEndorsement>();
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(final int position, ConfirmByUserDialog.eConfirmByUserMethod endorsmentMethod, ResponseLoginUser user, String attachmentFileName) {
            if (user == null) return;
            try {
                SharedDataModal.ModalEndorsement objEndorsement = new SharedDataModal.ModalEndorsement();
                objEndorsement.endorsedByUserName = user.getUserName();
                objEndorsement.endorsedByUserDisplayName = user.UserDisplayName;
                objEndorsement.calEndorsedDateTime = Calendar.getInstance();
                objEndorsement.endorsementMethod = endorsmentMethod;

                if (endorsmentMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File src = new File(attachmentFileName);
                    if (!src.exists()) return;
                    objEndorsement.filePath = src.getAbsolutePath();
                    objEndorsement.uniqueFileName = "SW_" + user.ResidentReferenceNo;

                } else {
                    objEndorsement.filePath = "";
                }
                boolean isAlreadyAdded = false;
                for (SharedDataModal.ModalEndorsement temp : signAttachments) {
                    if (objEndorsement.filePath != null && objEndorsement.filePath.equalsIgnoreCase(temp.filePath)) {
                        isAlreadyAdded = true;
                        break;
                    }
                }
                if (!isAlreadyAdded) {
                    signAttachments.add(objEndorsement);
                }

                // Same index rule as the resident rows: position refers to a child of
                // witnessStaffLayout.
                View rowWitnessedStaff = witnessStaffLayout.getChildAt(position);
                final TextView tvSignedUser = (TextView) rowWitnessedStaff.findViewById(R.id.signedUser);
                if (objEndorsement.filePath != null) {
                    final ImageView imgSign = (ImageView) rowWitnessedStaff.findViewById(R.id.imgSign);
                    displayImageFromFile(imgSign, objEndorsement.filePath);
                    imgSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoPreview(((ImageView) v));
                        }
                    });
                }
                mapSignatureStaff.put(user.ResidentReferenceNo, objEndorsement);

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };
    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(final int position, ConfirmByUserDialog.eConfirmByUserMethod endorsmentMethod, ResponseLoginUser user, String attachmentFileName) {
            if (user == null) return;
            try {
                SharedDataModal.ModalEndorsement objEndorsement = new SharedDataModal.ModalEndorsement();
                objEndorsement.endorsedByUserName = user.getUserName();
                objEndorsement.endorsedByUserDisplayName = user.UserDisplayName;
                objEndorsement.calEndorsedDateTime = Calendar.getInstance();
                objEndorsement.endorsementMethod = endorsmentMethod;

                if (endorsmentMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File src = new File(attachmentFileName);
                    if (!src.exists()) return;
                    objEndorsement.filePath = src.getAbsolutePath();
                    // Spaces are stripped from the name below, e.g. "OW_" + "AB 12" becomes
                    // "OW_AB12". A null ResidentReferenceNo gives "OW_null", because Java string
                    // concatenation turns null into "null".
                    objEndorsement.uniqueFileName = "OW_" + user.ResidentReferenceNo;

                    if (!CommonFunctions.isNullOrEmpty(objEndorsement.uniqueFileName)) {
                        objEndorsement.uniqueFileName = objEndorsement.uniqueFileName.replaceAll(" ", "");
                    }
                } else {
                    objEndorsement.filePath = "";
                }
                boolean isAlreadyAdded = false;
                for (SharedDataModal.ModalEndorsement temp : signAttachments) {
                    if (objEndorsement.filePath != null && objEndorsement.filePath.equalsIgnoreCase(temp.filePath)) {
                        isAlreadyAdded = true;
                        break;
                    }
                }
                if (!isAlreadyAdded) {
                    signAttachments.add(objEndorsement);
                }

                // For non-signature methods filePath is "", which BitmapFactory cannot decode. It
                // returns null, and the image view is then cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(objEndorsement.filePath);
                otherSignImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };
    ImageView otherSignImage;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    /**
     * New informed-relative rows are kept apart from arrInformedRelatives, the list used when
     * binding the rows.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new ArrayList<>();

    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority = new ArrayList<>();

    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new ArrayList<>();

    /**
     * Signature and non-signature endorsements from all three confirm dialogs are collected here.
     */
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<>();

    LinearLayout witnessResidentLayout;
    LinearLayout witnessStaffLayout;

    boolean hasAccessRightToEdit = false;
    String cacheOtherFilter = "";
    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action string identifies this request when the date time picker reports back,
            // and it is kept spelled as it is.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTIION_INCIDENT_DATETIME",
                    "Incident Date Time", calIncidentDateTime);
        }
    };

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String selectedResidentIds = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // The branch currently selected in the spinner limits which residents the picker
            // offers.
            int selectedBranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_SelectResidents dlgAssignSlectedResidents = Dialog_SelectResidents.newInstance("BRANCH", selectedBranchId, "RESIDENTCHOOSEFORINVOLVED", selectedResidentIds);
            // The dialog reports through a static listener, so it must be assigned before show().
            // The last fragment to assign it receives the result.
            Dialog_SelectResidents._listener = IncidentReportEntryFragment.this;
            dlgAssignSlectedResidents.show(getActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };
    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String selectedResidentIds = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            int selectedBranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_AssignSelectedResidents dlgAssignSlectedResidents = Dialog_AssignSelectedResidents.newInstance("BRANCH", selectedBranchId, "RESIDENTCHOOSEFORWITNESSED", selectedResidentIds, false);
            // Same static-listener rule as the involved-resident picker.
            Dialog_AssignSelectedResidents._listener = IncidentReportEntryFragment.this;
            dlgAssignSlectedResidents.show(getActivity().getSupportFragmentManager(), "Dialog_AssignSelectedResidents");
        }
    };
    View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All flags are cleared first because UserList is shared by the involved and witnessed
            // pickers. Otherwise ticks from one picker would carry over into the other.
            for (SDMIncidentReport.UserList item : UserList) {
                item.isChecked = false;
            }
            // Pre-check the staff already chosen
            if (!Strings.isEmptyOrWhitespace(hdInvolvedStaffIDS.getText().toString())) {
                // The ID list is kept as "12,15," with a trailing comma. String.split drops
                // trailing empty strings, so this yields ["12","15"].
                String[] items = hdInvolvedStaffIDS.getText().toString().split(",");
                if (items != null && items.length>0)
                for (SDMIncidentReport.UserList item : UserList) {
                    for (String pos : items) {
                        if (CommonUtils.convertInteger(pos) == item.UserID) {
                            item.isChecked = true;
                        }
                    }
                }
            }
            KtCommonUtils.showStaffSelectionDialog(requireContext(), getLayoutInflater(), UserList, it -> {
                StringBuilder r = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                for (SDMIncidentReport.UserList item : it) {
                    r.append(item.UserDisplayName + ", ");
                    // Each ID is followed by a comma, e.g. IDs 12 and 15 give "12,15,". The
                    // trailing comma is kept and dropped again when split on read-back.
                    ids.append(item.UserID + ",");
                }
                // Names are joined with ", " and passed through removeLastString before display.
                // The ID string below is stored as built.
                lblInvolvedStaffDetail.setText(CommonUtils.removeLastString(r.toString(), ", "));
                hdInvolvedStaffIDS.setText(ids.toString());
            });
        }
    };

    View.OnClickListener listenerGoToBodyMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The body map handler is static, so the fragment that opened the body map last
            // receives the saved drawing.
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;

            // Each tag is copied only when present. Otherwise the path and image values from the
            // previous drawing are kept.
            if (v.getTag() != null) {
                if (v.getTag(R.string.tag_localFilePath) != null)
                    localFilePath = (String) v.getTag(R.string.tag_localFilePath);
                if (v.getTag(R.string.tag_serverImageName) != null)
                    serverImageName = (String) v.getTag(R.string.tag_serverImageName);
                if (v.getTag(R.string.tag_serverImageURL) != null)
                    serverImageURL = (String) v.getTag(R.string.tag_serverImageURL);
            }
            BodyMapDrawerFragment frag = new BodyMapDrawerFragment();
            frag = BodyMapDrawerFragment.newInstance
                    (theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "", (int) selectedIncidentReportID);

            frag.show(getFragmentManager(), BodyMapDrawerFragment.TAG);
        }
    };
    String localFilePath = null;
    String serverImageName = null;
    String serverImageURL = null;
    String relatedModuleCode = null;
    String uniqueIdentifier = null;

    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {
        @Override
        public void onSavedBodyMapDrawing(String _UniqueIdentifier, String _LocalFilePath, String _RelatedModuleCode, Context context, int methodId) {
            // These values are kept on the fragment, so the next body map opened from here reuses
            // the saved local drawing.
            uniqueIdentifier = _UniqueIdentifier;
            relatedModuleCode = _RelatedModuleCode;
            localFilePath = _LocalFilePath;
        }
    };

    View.OnClickListener listenerWitnessedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flags are reset for the same reason as in the involved-staff picker: both pickers
            // share the same UserList items.
            for (SDMIncidentReport.UserList item : UserList) {
                item.isChecked = false;
            }
            // Pre-check the staff already chosen
            if (!Strings.isEmptyOrWhitespace(hdWitnessStaffIDS.getText().toString())) {
                String[] items = hdWitnessStaffIDS.getText().toString().split(",");
                if (items != null && items.length>0) {

                    for (SDMIncidentReport.UserList item : UserList) {
                        for (String pos : items) {
                            if (CommonUtils.convertInteger(pos) == item.UserID) {
                                item.isChecked = true;
                            }
                        }
                    }
                }
            }
            KtCommonUtils.showStaffSelectionDialog(requireContext(), getLayoutInflater(), UserList, it -> {
                StringBuilder r = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                for (SDMIncidentReport.UserList item : it) {
                    r.append(item.UserDisplayName + ", ");
                    ids.append(item.UserID + ",");
                }
                lblWitnessedStaffDetail.setText(CommonUtils.removeLastString(r.toString(), ", "));
                hdWitnessStaffIDS.setText(ids.toString());
                // The witness rows are rebuilt 300 ms later on this thread's looper, after
                // hdWitnessStaffIDS has been updated above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindWitnessStaffLayout();
                    }
                }, 300L);
            });
        }
    };

    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list starts out null and is created on the first add.
            if (arrInformedRelatives == null) {
                arrInformedRelatives = new ArrayList<>();
            }
            // Called with the placeholder ClientID "-1" right before a new placeholder row with
            // that ID is appended.
            deleteIncidentReportInformedResident("-1", 0l);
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
            if (arrNotificationToAuthority == null) {
                arrNotificationToAuthority = new ArrayList<>();
            }
            // Same placeholder handling as informed relatives: the "-1" row is passed to the
            // delete call before a fresh one is added.
            deleteIncidentReportAuthorityNotification("-1", 0l);
            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }
    };

    /**
     * This initializer runs while the fragment is being constructed, before it is attached, so
     * getActivity() is still null here. The add-review-comment handler reloads the user details at
     * click time before it reads them.
     */
    ResponseLoginUser loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
    String ReviewCommentDateTime;
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
    int ReviewCommentsDetailID;
    String reviewByID;
    String reviewByName;
    String comments;
    String reviewDateTime;
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (arrReviewComment == null) {
                arrReviewComment = new ArrayList<>();
            }
            loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
            if (loginUserDetail == null)
                return;
            // A new placeholder object is created on every click. It becomes the detailObj that
            // the review save handler later reads the document fields from.
            detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            detailObj.IsEmptyRow = true;
            detailObj.ClientID = "-1";
            ReviewCommentsDetailID = 0;
            detailObj.ReviewCommentsDetailID = ReviewCommentsDetailID;
            detailObj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
            // The reviewer name is stored encrypted through cryptLib, while the reviewer ID is
            // stored as plain text.
            detailObj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());
            arrReviewComment.add(detailObj);
            reviewCommentsEditVisibility(detailObj);
            if (reviewCommentsAdapter != null) {
                reviewCommentsAdapter.notifyDataSetChanged();
            }
        }
    };

    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);
            // A review comment is added only when the date time, reviewer name and comment text
            // are all non-empty. Otherwise the fill-all-data message is shown.
            if (!CommonFunctions.isNullOrEmpty(reviewDateTime) && !CommonFunctions.isNullOrEmpty(reviewByName) && !CommonFunctions.isNullOrEmpty(comments)) {
                addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime, detailObj.ReviewCommentDocUrl, detailObj.ReviewCommentDocDisplayName, detailObj.ClientDocumentUniqueFileName, detailObj.ClientDocumentInByte);
            } else {
                AppUtils.showToastAccessabilityMessage(getActivity(), getActivity().getString(R.string.validation_fillalldata));
            }
        }
    };

    View.OnClickListener reviewDocumentSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDocumentChoose();
        }
    };
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";

    int InjuryType = 0;
    boolean isGenerated = false;
    String generatedIncidentRefNo = null;
    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!isAdded()) return;
                // An ID of 0 means the report has not been saved yet, and the care plan cannot be
                // opened until it has.
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string
                            .message_saveincidentreportbeforecareplannavigation), "", "OK", false);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Select resident");
                    // personInvolveNames and personInvolveRefNos are parallel lists. The chosen
                    // index which is used for both, so they must be filled in the same order. -1
                    // means nothing is preselected.
                    builder.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressIndicator();
                            // Request key 4 is checked in both onResponse and onParse to recognise
                            // this lookup. The isAdded() checks drop results that arrive after the
                            // fragment has been detached.
                            WebService.doFindPatientRecord(4, new WebServiceInterface() {

                                @Override
                                public void onResponse(ResponseStatus rs, SoapObject response, SoapPrimitive primitiveResponse, String methodName, int reqKey) {
                                    if (!isAdded()) return;
                                    hideProgressIndicator();
                                    if (4 == reqKey) {
                                        if (rs != null) {
                                            if (response != null) {
                                                ParserGetPatientRecord parser = new ParserGetPatientRecord(response, reqKey, this, getActivity());
                                                parser.execute();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onParse(int requestKey, Response responseObj) {
                                    if (!isAdded()) return;
                                    if (4 == requestKey) {
                                        if (responseObj != null) {
                                            ResponseGetPatientRecord getPatientRecordResponse = (ResponseGetPatientRecord) responseObj;

                                            ArrayList<PatientProfile> arrFindPatients = getPatientRecordResponse.getListPatients();
                                            // Only the first matching patient is used. An empty
                                            // result does nothing, and the progress indicator has
                                            // already been hidden.
                                            if (arrFindPatients.size() > 0) {
                                                PatientProfile oFindPatient = arrFindPatients.get(0);
                                                // IsGeneralCarePlan, set in the constructor, decides
                                                // whether the general care plan or the assessment
                                                // care plan is opened.
                                                if (IsGeneralCarePlan) {
                                                    goToCarePlan(oFindPatient);
                                                } else {
                                                    goToAssessmentCarePlan(oFindPatient);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(int reqKey, MobiException ex) {

                                }
                            }, new RequestFindPatientRecord(getActivity(), personInvolveRefNos.get(which), null, null, null, null), true);

                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception e) {

            }
        }
    };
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
    View.OnClickListener listenerWitnessedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentWitness();
            toggleHasInformedRelative();

        }
    };
    boolean saveTwice = false;

    public IncidentReportEntryFragment(PatientProfile _theResident, long _selectedIncidentReportID, String _isConfidentail, ArrayList<SDMIncidentReport.WorkFlowMapping> workFlowMappingList, ArrayList<SDMIncidentReport.DataContractInjuryType> _InjuryTypeList, boolean isGeneralCarePlan, String MenuCode, String CarePlanName, int CarePlanID, String _AuthorizedForNotifyToKin, ArrayList<SDMIncidentReport.UserList> userList) {
        super();
        listenerWitnessedStaffCheckbox = new View.OnClickListener() {
            // The checkbox, radio and spinner listeners are created in the constructor body. Field
            // initializers, including the one that reads getActivity(), have already run at that
            // point.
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
        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleTreatmentRequired();
            }
        };
        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleAdmittedToHospital();
            }
        };
        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleCarePlanReviewed();
            }
        };
        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleBodyMap();
            }
        };
        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleFamilyInformed();
            }
        };
        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleIncidentResulted();
            }
        };
        listenerBranch = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // An Android Spinner reports a selection when it is first laid out and when it is
                // set from code. Events while isActivated is false are ignored.
                if (!spinBranch.isActivated)
                    return;

                // Incident-type dependent fields are refreshed on a branch change only if an
                // incident type has already been chosen.
                if (!Strings.isEmptyOrWhitespace(SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue))) {
                    toggleIncidentType();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same guard as the branch spinner: selections made before the spinner is
                // activated are ignored.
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
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same activation guard for the incident location spinner.
                if (!spinIncidentLocation.isActivated)
                    return;
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // The constructor starts the fragment unloaded, with empty deleted-item lists and the
        // counters for new rows reset to 0.
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        // The field initializers above run before this line, but their click handlers only use
        // cryptLib later, at click time.
        cryptLib = CryptHelper.getCryptLibObj();
        selectedIncidentReportID = _selectedIncidentReportID;
        theResident = _theResident;
        arrDeletedInformedRelatives = new ArrayList<>();
        arrDeletedNotificationToAuthority = new ArrayList<>();
        arrDeletedReviewComment = new ArrayList<>();
        WorkFlowmappingList = workFlowMappingList;
        // Only a positive ID opens an existing report for editing. 0 or a negative ID means a new
        // report.
        if (selectedIncidentReportID > 0) {
            isEditMode = true;
        } else {
            isEditMode = false;
        }
        isConfidentail = _isConfidentail;
        InjuryTypeList = _InjuryTypeList;
        IsGeneralCarePlan = isGeneralCarePlan;
        this.MenuCode = MenuCode;
        this.CarePlanID = CarePlanID;
        this.CarePlanName = CarePlanName;
        AuthorizedForNotifyToKin = _AuthorizedForNotifyToKin;
        UserList = userList;
        // A null userList becomes an empty list so the staff pickers, which loop over UserList,
        // work without a null check.
        if (UserList == null) {
            UserList = new ArrayList<>();
        }
        // ArrayList.clone() is shallow. UserListCloned holds the same UserList item objects, so
        // the isChecked flags set by the staff pickers show up through both lists.
        UserListCloned = (ArrayList<SDMIncidentReport.UserList>) UserList.clone();
    }
}
