/*
 * Loads one resident's discharge case, shows it in a layout chosen by discharge type, and lets
 * staff capture a signature and save the discharge. onCreateView restores the resident and calls
 * loadData, which sends a JSON request tagged 534. onJSONResponse parses the reply and passes the
 * first history entry to bindDischargeCase, which swaps the body layout into lltDataContainer. A
 * captured signature is held encrypted in encryptedSignatureString, and the save button sends it
 * with DischargeCaseRecordId as request 535. A separate SOAP path uploads a resident photo (50),
 * refetches the patient record (4), then redisplays the photo and broadcasts the change.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMDischarge;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DischargeCaseFragment extends MobiFragment implements JSONWebServiceInterface, Dialog_ImageEditor.Dialog_ImageEditorListener, WebServiceInterface, ResidentBioDataEditDialog.IResidentBioDataEditDialog {

        /**
         * Used as the log tag and as the fragment tag when the info dialog is shown.
         */
        public static final String TAG = "DischargeCaseFragment";
        /**
         * Created in onCreateView and used by the bind methods to show a stored signature, so it
         * must exist before any response is bound.
         */
        private EncyrptedImageLoadHelper _encLoadHelper;
        /**
         * Static, so the value is shared by every instance and holds whatever setAppCountryCode
         * last wrote.
         */
        private static String APP_COUNTRY_CODE;

        /**
         * Android recreates fragments through a public no-argument constructor; newInstance is the
         * way to create one with a resident.
         */
        public DischargeCaseFragment(){}

        /**
         * The resident is held in a field and also copied into the arguments Bundle, from which
         * onCreateView restores it after the system recreates the fragment.
         */
        public static DischargeCaseFragment newInstance(PatientProfile theResident){
            DischargeCaseFragment fragment = new DischargeCaseFragment();
            fragment.theResident = theResident;
            Bundle b = new Bundle();
            // The key must match the one read in onCreateView, and putSerializable requires
            // PatientProfile to be Serializable.
            b.putSerializable("THE_RESIDENT", theResident);
            fragment.setArguments(b);
            return fragment;
        }

        /**
         * Must be non-null by the time loadData runs, because loadData reads its reference number
         * without a check.
         */
        PatientProfile theResident;

        /**
         * Of these labels, onCreateView finds only lblLastUpdated and SelectedDischargeType; the
         * bind methods write to both.
         */
        TextView lblName, middlename_label, surname_label, lblGender, lblDOB, lblAge, lblMaritalStatus, lblSpokenLanguage, lblAddress, lblCountry, lblMobileNumber, lblEmail, lblLastUpdated, lblAddress2, SelectedDischargeType;
        /**
         * Kept because the body layouts are inflated later, inside the JSON response callback, not
         * during onCreateView.
         */
        LayoutInflater inflater;
        View view;
        LinearLayout lltDataContainer;
        View lltDataHeader2;
        /**
         * Holds the body layout currently inside lltDataContainer, so showEmptyContainer can take
         * it out again.
         */
        View dischargeBodyLayout;
        ProgressBar progressBar;
        TextView empty;
        ProgressDialog progressDialog;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            this.inflater = inflater;
            // The field is set only when newInstance created this object; after recreation it is
            // null and the copy in the arguments is used.
            if (theResident == null && getArguments() != null) {
                theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
            }

            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            view = inflater.inflate(R.layout.fragment_discharge_case, container, false);
            lltDataContainer = (LinearLayout)view.findViewById(R.id.lltDataContainer);

            _encLoadHelper = new EncyrptedImageLoadHelper();
            lblLastUpdated = (TextView)view.findViewById(R.id.lblLastUpdated);
            lltDataHeader2 = (View)view.findViewById(R.id.lltDataHeader2);
            SelectedDischargeType = (TextView)view.findViewById(R.id.SelectedDischargeType);

            // Both views are looked up inside the container, not the root view, and the helpers
            // below treat a missing empty view as having no placeholders.
            empty = (TextView)lltDataContainer.findViewById(R.id.empty);
            progressBar = (ProgressBar)lltDataContainer.findViewById(R.id.progressBar);

            // The spinner is shown before the request goes out. The reply then either swaps in a
            // body layout or shows the empty view.
            showContainerLoading();
            // Passes forcedOnline false; the refresh action and the bio-data dialog close path
            // pass true.
            loadData(false);
            return view;
        }

        /**
         * All three helpers change these views only if the empty view was found. progressBar is assumed present
         * whenever empty is.
         */
        void showContainerLoading(){
            if (empty != null) {
                empty.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Hides both the spinner and the empty text, leaving only whatever body layout is in the
         * container.
         */
        void hideContainerLoading(){
            if (empty != null) {
                empty.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
        /**
         * Removes the old body first, so an earlier record does not stay on screen under the empty
         * text. It clears the field so a second call does not try to remove the view again.
         */
        void showEmptyContainer(){
            if (dischargeBodyLayout != null) {
                lltDataContainer.removeView(dischargeBodyLayout);
                dischargeBodyLayout = null;
            }
            if (empty != null) {
                empty.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

    /**
     * The edit icon is hidden unless the bio-data add permission is granted; only then does a tap
     * on the photo open the change menu.
     */
    void handlePermission()
    {
        edit_image_view.setVisibility(View.INVISIBLE);
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENTSDETAIL_BIODATA"))
        {
            imgPhoto.setOnClickListener(listenerResidentPhotoClick);
            edit_image_view.setVisibility(View.VISIBLE);
        }
    }

    private void attachListener()
    {
        // A tap opens the bio-data edit dialog for this resident and registers this fragment as
        // its close listener.
        edit_image_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               ResidentBioDataEditDialog.newInstance(theResident.getPatientReferenceNo())
                       .show(getActivity().getSupportFragmentManager(), ResidentBioDataEditDialog.TAG);

               // iListener is reached through the class, so it is a static field and the last
               // assignment wins across instances.
               ResidentBioDataEditDialog.iListener = DischargeCaseFragment.this;
            }
        });
    }

    /**
     * Passed to the signature dialog as the module name and compared again in the callback, so
     * results for any other module are ignored.
     */
    private static final String SIGNFORFEATUREIDENFIER_CONSENT = "SIGNFORFEATUREIDENFIER_CONSENT";
    /**
     * Receives the captured signature. It shows the image, enables save, and stores the file
     * contents as base64 encrypted by CryptHelper.
     */
    public CaptureSignatureDialog.ICaptureSignatureDialog signDialoListener = new CaptureSignatureDialog.ICaptureSignatureDialog() {
        @Override
        public void CaptureSignatureDialogDone(String modulename, Intent data) {
            try {
                // The dialog can finish after this fragment has been detached; in that case the
                // result is dropped.
                if (!isAdded()) {
                    return;
                }
                // The extra holds a path on disk, which is opened as a File below.
                String strBase64ImagePath = data.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
                File f = new File(strBase64ImagePath);
                if (CommonFunctions.ifStringsSame(modulename, SIGNFORFEATUREIDENFIER_CONSENT)) {
                    // If the file is missing, the image, the save button and the stored signature
                    // all stay as they were.
                    if (f.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                        signImage.setImageBitmap(myBitmap);
                        signImage.setTag(R.string.tag_filepath, strBase64ImagePath);
                        signImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Save stays disabled after binding until a signature file is actually
                        // received here.
                        CommonUIFunctions.ToggleButtonEnableState(btnSave, true);

                        // keep the signature file as an encrypted base64 string for saving
                        try {
                            String strImageBase64 = Base64.encodeToString(FileUtils.readFileToByteArray(f), Base64.DEFAULT);
                            String encImageBase64 = "";
                            // For an empty file the base64 is empty, the field becomes "" and
                            // isValidData then blocks the save.
                            if (!CommonFunctions.isNullOrEmpty(strImageBase64))
                                encImageBase64 = CryptHelper.getCryptLibObj().encrypt(strImageBase64);
                            // Each new capture replaces the previous value; the last signature
                            // taken is the one sent.
                            encryptedSignatureString = encImageBase64;
                        } catch (Exception ex) {
                            Log.d(TAG, ex.getMessage(), ex);
                        }
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * Rebound by each planned or unplanned layout bind, so they always refer to the layout bound
     * most recently.
     */
    ImageView sign, signImage;
    Button btnSave;
    /**
     * Shows the placeholder first; the encrypted photo is loaded on the image thread pool only
     * when patientPhoto is non-empty, otherwise the placeholder stays.
     */
    void displayImage() {
        if (theResident == null) return;
        imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
        if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
            LoadEncryptedImage objtask = new LoadEncryptedImage(getActivity(), theResident.patientPhoto, imgPhoto);
            objtask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
        }
    }


    /**
     * Passes true so the reload does not stop at a cached reply.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            // Exceptions from the base handler go to ExceptionHelper instead of reaching the
            // caller.
            super.handleNetworkModeChanged();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * The reply comes back to onJSONResponse or onJSONError carrying the id 534 given here.
     */
    void loadData(boolean forcedOnline) {
        showProgress();
        {
            SDMDischarge.SDMDischargeCaseGet request = new SDMDischarge.SDMDischargeCaseGet(getActivity());
            // The reference number is converted to a string for the request; theResident must be
            // set at this point.
            request.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            JSONWebService.doGetDischargeCaseData(534, this, request, forcedOnline);
        }

    }
    void showProgress()
    {
            showProgressIndicator();
    }
    void hideProgress(){

        hideProgressIndicator();
    }

    /**
     * Compared case-insensitively with SelectedDischargeType, so "planned discharge" selects the
     * planned layout.
     */
    public final String PLANNED_DISCHARGE_TYPE = "Planned Discharge";
    public final String UNPLANNED_DISCHARGE_TYPE = "Unplanned Discharge";
    public final String DEATH_DISCHARGE_TYPE = "Death Discharge";
    /**
     * Set when a record is bound and sent by saveData; it stays 0 until a record has been bound.
     */
    int DischargeCaseRecordId;
    /**
     * Picks a layout by discharge type, binds it, and swaps it into the container. A null record
     * shows the empty view.
     */
    void bindDischargeCase(SDMDischarge.DataDischargeCase data) {

        if (data != null) {
            // The spinner stays visible while the layout is inflated and bound.
            showContainerLoading();
            DischargeCaseRecordId = data.DischargeCaseRecordId;
            View bodyLayout = null;
            if (PLANNED_DISCHARGE_TYPE.equalsIgnoreCase(data.SelectedDischargeType)) {
                // Inflated with no parent because it is added to lltDataContainer later, in the
                // posted runnable.
                bodyLayout = inflater.inflate(R.layout.fragment_discharge_case_item_planned, null, false);
                bindPlannedDischargeLayout(data, bodyLayout);
            } else if (UNPLANNED_DISCHARGE_TYPE.equalsIgnoreCase(data.SelectedDischargeType)) {
                bodyLayout = inflater.inflate(R.layout.fragment_discharge_case_item_unplanned, null, false);
                bindUnPlannedDischargeLayout(data, bodyLayout);
            } else if (DEATH_DISCHARGE_TYPE.equalsIgnoreCase(data.SelectedDischargeType)) {
                bodyLayout = inflater.inflate(R.layout.fragment_discharge_case_item_death, null, false);
                bindDeathDischargeLayout(data, bodyLayout);
            }else {
                // For example, a type of "Transfer" matches none of the three constants, so
                // bodyLayout stays null and no swap is posted.
                showEmptyContainer();
            }

            if (bodyLayout != null) {
                hideContainerLoading();
                final View finalDischargeLayout = bodyLayout;
                // The swap runs 100 ms later on the container's handler, and the previous content
                // stays visible until then. removeAllViews also takes out the empty and
                // progressBar views, so they are added back, hidden, ahead of the new content.
                lltDataContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lltDataContainer.removeAllViews();
                        if (empty != null) {
                            lltDataContainer.addView(progressBar);
                            lltDataContainer.addView(empty);
                        }
                        lltDataContainer.addView(finalDischargeLayout);
                        dischargeBodyLayout = finalDischargeLayout;
                        lltDataContainer.invalidate();
                    }
                },100);
            }

        } else {
            showEmptyContainer();
        }
    }

    /**
     * Fills the planned-discharge fields and wires the to-do link, signature capture, signature
     * preview and save for this record.
     */
    void bindPlannedDischargeLayout(final SDMDischarge.DataDischargeCase data, View bodyLayout) {
        TextView DischargeReceivedFrom, IsUntertaking, DischargeDateTime, TransportationMode, DischargeType, DischargeService, DestinationCode, DestinationOthers, Reason, ReasonOthers, Remarks, ApprovedBy, ApprovedDate;
        DischargeReceivedFrom = (TextView)bodyLayout.findViewById(R.id.DischargeReceivedFrom);
        IsUntertaking = (TextView)bodyLayout.findViewById(R.id.IsUntertaking);
        DischargeDateTime = (TextView)bodyLayout.findViewById(R.id.DischargeDateTime);
        TransportationMode = (TextView)bodyLayout.findViewById(R.id.TransportationMode);
        DischargeType = (TextView)bodyLayout.findViewById(R.id.DischargeType);
        DischargeService = (TextView)bodyLayout.findViewById(R.id.DischargeService);
        DestinationCode = (TextView)bodyLayout.findViewById(R.id.DestinationCode);
        DestinationOthers = (TextView)bodyLayout.findViewById(R.id.DestinationOthers);
        Reason = (TextView)bodyLayout.findViewById(R.id.Reason);
        ReasonOthers = (TextView)bodyLayout.findViewById(R.id.ReasonOthers);
        Remarks = (TextView)bodyLayout.findViewById(R.id.Remarks);
        ApprovedBy = (TextView)bodyLayout.findViewById(R.id.ApprovedBy);
        ApprovedDate = (TextView)bodyLayout.findViewById(R.id.ApprovedDate);

        // This label lives in the fragment's own layout, not in bodyLayout, so every layout type
        // updates it.
        SelectedDischargeType.setText(data.SelectedDischargeType);
        DischargeReceivedFrom.setText(data.DischargeReceivedFrom);
        // The boolean is shown as "Yes" or "No" rather than as raw text.
        IsUntertaking.setText(data.IsUntertaking ? "Yes" : "No");
        // Server date-time strings are converted to the client date format before display;
        // ApprovedDate below is handled the same way.
        DischargeDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DischargeDateTime));
        TransportationMode.setText(data.TransportationMode);
        DischargeType.setText(data.DischargeType);
        DischargeService.setText(data.DischargeService);
        DestinationCode.setText(data.DestinationCode);
        DestinationOthers.setText(data.DestinationOthers);
        Reason.setText(data.Reason);
        ReasonOthers.setText(data.ReasonOthers);
        Remarks.setText(data.Remarks);
        ApprovedBy.setText(data.ApprovedBy);
        ApprovedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.ApprovedDate));

        // When LastUpdatedDate is empty the label keeps its earlier text. This layout maps
        // LastUpdatedBy through DetailedAssessmentFragment.getUserDisplayName, while the other two
        // show it as received.
        String strLastupdated = CommonFunctions.convertToString(data.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(strLastupdated)) {
            strLastupdated = CommonUIFunctions.getLastUpdateContent(CommonUtils.convertServerDateTimeStringToClientString(strLastupdated)
                    , CommonFunctions.convertToString(DetailedAssessmentFragment.getUserDisplayName(data.LastUpdatedBy)));
            lblLastUpdated.setText(strLastupdated);
        }

        // These fields are replaced here, so signDialoListener and the save response act on this
        // layout's views.
        signImage = (ImageView)bodyLayout.findViewById(R.id.signImage);
        sign = (ImageView)bodyLayout.findViewById(R.id.sign);
        btnSave = (Button)bodyLayout.findViewById(R.id.btnSave);

        // The to-do header is shown only when the record reports pending items.
        if (data.HasPendingToDoList) {
            lltDataHeader2.setVisibility(View.VISIBLE);
        } else {
            lltDataHeader2.setVisibility(View.GONE);
        }
        // Disabled at bind time; only signDialoListener enables it.
        CommonUIFunctions.ToggleButtonEnableState(btnSave,false);

        // viewTodoList is found inside lltDataHeader2, which belongs to the fragment layout and
        // not to bodyLayout.
        lltDataHeader2.findViewById(R.id.viewTodoList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDoListScreen();
            }
        });

        sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog, and its listener is set before show so the result
                // reaches signDialoListener.
                CaptureSignatureDialog capphotoDialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT, "Client Signature");
                capphotoDialog.listener = signDialoListener;
                capphotoDialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
            }
        });
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imgView = (ImageView) v;
                // Without a drawable there is nothing to enlarge, so the tap is ignored.
                if (imgView.getDrawable() == null) {
                    return;
                }
                // The current drawable is shown in a full-screen translucent dialog with a
                // transparent, centred window.
                Dialog alert = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window window = alert.getWindow();

                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                alert.setContentView(R.layout.dialog_body_map_image_view);
                ImageView showImage = (ImageView) alert.findViewById(R.id.showImage);
                showImage.setImageDrawable(imgView.getDrawable());
                alert.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check comes first: without the add right an alert is shown and
                // nothing else runs.
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_DISCHARGE_CASE")) {
                } else {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                // Uses the HasPendingToDoList value captured at bind time; while it is true,
                // saving is blocked whether or not a signature exists.
                if (data.HasPendingToDoList) {
                    final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                    dialog.setTitle("Warning");
                    dialog.setMessage("This client has pending To Do List. Please clear it first.");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Only a signature captured in this session counts; a stored signature shown
                    // from SignatureString does not set encryptedSignatureString.
                    if (isValidData())
                        saveData(DischargeCaseRecordId, encryptedSignatureString);
                }
            }
        });

        // A stored signature is decrypted into signImage and the capture icon is hidden, so no new
        // signature can be started from this layout.
        if(!Strings.isEmptyOrWhitespace(data.SignatureString)) {
            _encLoadHelper.displayImage(data.SignatureString, signImage, true);
            sign.setVisibility(View.INVISIBLE);
        }else{
            sign.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same flow as the planned layout, with the behaviour fields added. The save button here checks
     * the same add permission before the to-do and signature checks.
     */
    void bindUnPlannedDischargeLayout(final SDMDischarge.DataDischargeCase data, View bodyLayout) {
        TextView DischargeReceivedFrom, BehaviourNoticeBy, BehaviourRemarks, IsUntertaking, DischargeDateTime, TransportationMode, DischargeType, DischargeService, DestinationCode, DestinationOthers, Reason, ReasonOthers, Remarks, ApprovedBy, ApprovedDate;
        DischargeReceivedFrom = (TextView)bodyLayout.findViewById(R.id.DischargeReceivedFrom);
        BehaviourNoticeBy = (TextView)bodyLayout.findViewById(R.id.BehaviourNoticeBy);
        BehaviourRemarks = (TextView)bodyLayout.findViewById(R.id.BehaviourRemarks);
        IsUntertaking = (TextView)bodyLayout.findViewById(R.id.IsUntertaking);
        DischargeDateTime = (TextView)bodyLayout.findViewById(R.id.DischargeDateTime);
        TransportationMode = (TextView)bodyLayout.findViewById(R.id.TransportationMode);
        DischargeType = (TextView)bodyLayout.findViewById(R.id.DischargeType);
        DischargeService = (TextView)bodyLayout.findViewById(R.id.DischargeService);
        DestinationCode = (TextView)bodyLayout.findViewById(R.id.DestinationCode);
        DestinationOthers = (TextView)bodyLayout.findViewById(R.id.DestinationOthers);
        Reason = (TextView)bodyLayout.findViewById(R.id.Reason);
        ReasonOthers = (TextView)bodyLayout.findViewById(R.id.ReasonOthers);
        Remarks = (TextView)bodyLayout.findViewById(R.id.Remarks);
        ApprovedBy = (TextView)bodyLayout.findViewById(R.id.ApprovedBy);
        ApprovedDate = (TextView)bodyLayout.findViewById(R.id.ApprovedDate);

        SelectedDischargeType.setText(data.SelectedDischargeType);
        DischargeReceivedFrom.setText(data.DischargeReceivedFrom);
        BehaviourNoticeBy.setText(data.BehaviourNoticeBy);
        BehaviourRemarks.setText(data.BehaviourRemarks);
        IsUntertaking.setText(data.IsUntertaking ? "Yes" : "No");
        DischargeDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DischargeDateTime));
        TransportationMode.setText(data.TransportationMode);
        DischargeType.setText(data.DischargeType);
        DischargeService.setText(data.DischargeService);
        DestinationCode.setText(data.DestinationCode);
        DestinationOthers.setText(data.DestinationOthers);
        Reason.setText(data.Reason);
        ReasonOthers.setText(data.ReasonOthers);
        Remarks.setText(data.Remarks);
        ApprovedBy.setText(data.ApprovedBy);
        ApprovedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.ApprovedDate));

        if (data.HasPendingToDoList) {
            lltDataHeader2.setVisibility(View.VISIBLE);
        } else {
            lltDataHeader2.setVisibility(View.GONE);
        }

        // Same last-updated rule as the planned layout, with LastUpdatedBy shown as received.
        String strLastupdated = CommonFunctions.convertToString(data.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(strLastupdated)) {
            strLastupdated = CommonUIFunctions.getLastUpdateContent(CommonUtils.convertServerDateTimeStringToClientString(strLastupdated)
                    , CommonFunctions.convertToString(data.LastUpdatedBy));
            lblLastUpdated.setText(strLastupdated);
        }

        signImage = (ImageView)bodyLayout.findViewById(R.id.signImage);
        sign = (ImageView)bodyLayout.findViewById(R.id.sign);
        btnSave = (Button)bodyLayout.findViewById(R.id.btnSave);
        // Save starts disabled, as in the planned layout, until signDialoListener enables it.
        CommonUIFunctions.ToggleButtonEnableState(btnSave,false);

        lltDataHeader2.findViewById(R.id.viewTodoList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDoListScreen();
            }
        });

        sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CaptureSignatureDialog capphotoDialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT, "Client Signature");
                capphotoDialog.listener = signDialoListener;
                capphotoDialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
            }
        });
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imgView = (ImageView) v;
                if (imgView.getDrawable() == null) {
                    return;
                }
                Dialog alert = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window window = alert.getWindow();

                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                alert.setContentView(R.layout.dialog_body_map_image_view);
                ImageView showImage = (ImageView) alert.findViewById(R.id.showImage);
                showImage.setImageDrawable(imgView.getDrawable());
                alert.show();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the add right the alert is shown and the to-do and signature checks are
                // skipped.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISCHARGE_CASE")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                if (data.HasPendingToDoList) {
                    final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                    dialog.setTitle("Warning");
                    dialog.setMessage("This client has pending To Do List. Please clear it first.");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Saves only when isValidData finds a signature captured in this session.
                    if (isValidData())
                        saveData(DischargeCaseRecordId, encryptedSignatureString);
                }
            }
        });

        // A stored signature hides the capture icon, just as in the planned layout.
        if(!Strings.isEmptyOrWhitespace(data.SignatureString)) {
            _encLoadHelper.displayImage(data.SignatureString, signImage, true);
            sign.setVisibility(View.INVISIBLE);
        }else{
            sign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The death layout has no signature or save controls. The to-do header is always hidden and
     * DeathDateTime is shown as received, without date conversion.
     */
    void bindDeathDischargeLayout(SDMDischarge.DataDischargeCase data, View bodyLayout) {
        TextView DeathDateTime, DeathPlace,DestinationCode, DestinationOthers, Remarks;
        DeathDateTime = (TextView)bodyLayout.findViewById(R.id.DeathDateTime);
        DeathPlace = (TextView)bodyLayout.findViewById(R.id.DeathPlace);
        DestinationCode = (TextView)bodyLayout.findViewById(R.id.DestinationCode);
        DestinationOthers = (TextView)bodyLayout.findViewById(R.id.DestinationOthers);
        Remarks = (TextView)bodyLayout.findViewById(R.id.Remarks);
        SelectedDischargeType.setText(data.SelectedDischargeType);

        DeathDateTime.setText(data.DeathDateTime);
        DeathPlace.setText(data.DeathPlace);
        DestinationCode.setText(data.DestinationCode);
        DestinationOthers.setText(data.DestinationOthers);
        Remarks.setText(data.Remarks);
        lltDataHeader2.setVisibility(View.GONE);

        String strLastupdated = CommonFunctions.convertToString(data.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(strLastupdated)) {
            strLastupdated = CommonUIFunctions.getLastUpdateContent(CommonUtils.convertServerDateTimeStringToClientString(strLastupdated)
                    , CommonFunctions.convertToString(data.LastUpdatedBy));
            lblLastUpdated.setText(strLastupdated);
        }
    }

    /**
     * Passes the resident under the same extra key used in the arguments Bundle.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing to-do activity in the task and clears what is
     * above it.
     */
    void goToDoListScreen() {
        Intent intent = new Intent(getContext(), ResidentToDoListActivity.class);
        intent.putExtra("THE_RESIDENT", theResident);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * Null until signDialoListener stores an encrypted signature; it is what saveData sends.
     */
    String encryptedSignatureString;

    /**
     * TextUtils.isEmpty is true for both null and "", so either case shows the prompt and returns
     * false.
     */
    boolean isValidData() {
         if(TextUtils.isEmpty(encryptedSignatureString)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please sign before Discharge", TAG, "OK");
                return false;
            }
            return true;
    }

    /**
     * The parameters shadow the fields of the same names; callers pass the fields.
     */
    void saveData(int DischargeCaseRecordId, String encryptedSignatureString) {
        showProgressIndicator();
        SDMDischarge.SDMDischargeCaseSave request = new SDMDischarge.SDMDischargeCaseSave(getActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.DischargeCaseRecordId = DischargeCaseRecordId;
        request.SignatureString = encryptedSignatureString;
        // A unique id plus ".jpg" gives each save a new file name.
        request.SignatureFileName = CommonFunctions.getUniqueID() + ".jpg";
        // The reply comes back to onJSONResponse or onJSONError carrying the id 535 given here.
        JSONWebService.doSaveDischargeCaseData(535, this, request);
    }
    /**
     * Handles both the load (534) and the save (535). Replies that arrive after the fragment has
     * been detached are dropped before any view is touched.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String json, int apiReferenceID) {
        if (!isAdded()) {
            return;
        }
        // The progress indicator is hidden for every reply, whatever its id or status.
        hideProgress();
        if (status!=null && status.isSuccess()) {
            if(apiReferenceID==534) {
                Gson gson = new Gson();
                // The raw JSON is parsed with Gson into the template holding
                // DischargeCaseHistoryList.
                SDMDischarge.SDMDischargeCaseGet.ParserGetTemplate parsered = gson.fromJson(json, SDMDischarge.SDMDischargeCaseGet.ParserGetTemplate.class);
                // Result is assumed non-null whenever parsing succeeds. Only the first history
                // entry is bound. An empty or missing list shows the empty view.
                if (parsered != null && parsered.Result.DischargeCaseHistoryList != null) {
                    if (parsered.Result.DischargeCaseHistoryList.size() > 0) {
                        bindDischargeCase(parsered.Result.DischargeCaseHistoryList.get(0));
                    } else {
                        showEmptyContainer();
                    }
                    try {
                        // Only replies fetched from the network are written to the cache, keyed by
                        // the api id and the resident reference number. Caching errors are
                        // swallowed so they cannot affect the display.
                        if (!status.IsLocalCache) {
                            if (theResident != null) {
                                WebServiceCacheHelper.saveCachedJsonResponse(apiReferenceID, CommonFunctions.convertToString(theResident.getPatientReferenceNo()), "", "", json, 8);
                            }
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    showEmptyContainer();
                }
            }else if(apiReferenceID==535 && new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class).Result > 0L){
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // After a save, the button is disabled and the capture icon hidden, so the same
                // record is not sent twice from this view.
                CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
                if (sign != null) sign.setVisibility(View.INVISIBLE);
            }
        } else if (apiReferenceID == 534) {
            showEmptyContainer();
        }
    }
    @Override
    public void onJSONParse(int apiReferenceID, Response result) {
    }
    /**
     * A load error replaces the container with the empty view. A save error keeps the record on
     * screen, so the save can be tried again.
     */
    @Override
    public void onJSONError(ResponseStatus status, int apiReferenceID, MobiException ex) {
        hideProgress();
        if (apiReferenceID == 534) {
            showEmptyContainer();
        }
    }


    /**
     * A taken or chosen photo uploads its bytes, and removal uploads an empty byte array. Any
     * other action is ignored.
     */
    @Override
    public void onImageEditorPositiveDone(int action, String tag, byte[] imagebytechosen, String filePath) {
        if (action == Dialog_ImageEditor.PHOTOEDITOR_PHOTOTAKEN ||
                action == Dialog_ImageEditor.PHOTOEDITOR_PHOTOCHOOSEN) {
            callWSUploadPhoto(tag, imagebytechosen);

        } else if (action == Dialog_ImageEditor.PHOTOEDITOR_PHOTOREMOVED) {
            callWSUploadPhoto("", new byte[0]);
        }
    }
    @Override
    public void onImageEditorNegativeDone() {
    }
    /**
     * Uploads under the category PATIENTPHOTO with sequence "1" and the file name referenceNo.jpg,
     * so each upload for a resident uses the same name.
     */
    private void callWSUploadPhoto(String tag, byte[] chosenImagebyte) {
        if (theResident==null) return;
        String residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

        showProgress();


        String strRefid = residentRefNo;
        String strFileCategory = "PATIENTPHOTO";
        String strSequenceNo = "1";
        String strFileName = residentRefNo + ".jpg";
        RequestUploadFileByModule objRequestUploadFileByModule = new RequestUploadFileByModule(getActivity(), strRefid, strFileCategory, strSequenceNo, strFileName, chosenImagebyte);

        // The reply reaches onResponse with the id 50.
        WebService.doUploadFileByModule(50, this, objRequestUploadFileByModule);
    }

    /**
     * Looks up the patient record by reference number only, leaving the other criteria null; the
     * reply arrives in onResponse with id 4.
     */
    private void loadResidentDetail(String residentRefNo) {
        showProgress();
        RequestFindPatientRecord request = new RequestFindPatientRecord(getActivity(), residentRefNo, null, null, null, null);
        WebService.doFindPatientRecord(4, this, request, true);
    }

    /**
     * After a successful upload (50) the patient record is fetched again. The record reply (4) is
     * parsed asynchronously by ParserGetPatientRecord, which reports to onParse.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject result, SoapPrimitive primitive, String rawResponse, int apiReferrenceId) {
        if (!isAdded()) {
            return;
        }

        if (apiReferrenceId == 50 && status.isSuccess()) {
            loadResidentDetail(theResident.getPatientReferenceNo());

        } else if (apiReferrenceId == 4){
            // A reply without a result object is not parsed, and progress then stays visible.
            if (status != null
                    && result != null)
            {
                ParserGetPatientRecord parser = new ParserGetPatientRecord(result
                        , apiReferrenceId
                        , this
                        , getActivity());
                parser.execute();
            }
        }
    }
    /**
     * Takes the first returned patient, copies its photo name onto theResident, clears that
     * photo's cache so the new image is fetched, redisplays it, and broadcasts the change.
     */
    @Override
    public void onParse(int apiReferrenceId, Response result) {
        if (!isAdded()) return;
    if (4 == apiReferrenceId && result != null) {
        hideProgress();
        {
            ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord) result).getListPatients();
            // An empty list leaves theResident and the photo unchanged.
            if (listPatients.size()>0) {
                PatientProfile futurPatientProfile = listPatients.get(0);
                if (futurPatientProfile != null) {
                    String strSavedPhotoName = futurPatientProfile.patientPhoto;
                    theResident.setPatientPhoto(strSavedPhotoName);
                    try {
                        LoadEncryptedImage.clearCacheOfURL(getActivity(), strSavedPhotoName);
                        displayImage();
                        Intent intentResidentPhotoUpdated = new Intent("ACTION_RESIDENTPHOTOUPDATED");
                        // setPackage limits delivery of the broadcast to receivers in this app.
                        intentResidentPhotoUpdated.setPackage(getContext().getPackageName());
                        getActivity().sendBroadcast(intentResidentPhotoUpdated);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    }
    /**
     * Hides progress for every request id and shows no message.
     */
    @Override
    public void onError(int apiReferrenceId, MobiException ex) {
        hideProgress();
    }


    //imageview and edit
    ImageView edit_image_view;
    ImageView imgPhoto;
    /**
     * Opens the photo change menu. For the edit item, it passes the current photo to
     * Dialog_ImageEditor as base64.
     */
    View.OnClickListener listenerResidentPhotoClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

        PopupMenu popup = new PopupMenu(getActivity(),v);
        MenuInflater inflater1 = popup.getMenuInflater();
        inflater1.inflate(R.menu.menu_photo_changeaction, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menu_photo_edit)
                {
                    String strBitmapBase64String = "";
                    // The current bitmap is sent only when the resident has a stored photo, so the
                    // placeholder image is never sent for editing.
                    if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
                        Bitmap bmp = CommonUtils.getBitmapFromImageView(imgPhoto);
                        if (bmp != null) {
                            strBitmapBase64String = CommonUtils.getBase64StringFromBitmap(bmp, getActivity());
                        }
                    }
                    Dialog_ImageEditor dialogImageEditor = Dialog_ImageEditor.newInstance(TAG, strBitmapBase64String, true, false, "", "", false);
                    dialogImageEditor.show(getActivity().getSupportFragmentManager(), "Dialog_ImageEditor");
                }
                // Returns true for every item, so the click is consumed even when it is not the
                // edit item.
                return true;
            }
        });
        popup.show();
    }
    };

    /**
     * Decrypts the bio-data fields with CryptLib, converts the date of birth, fills the labels,
     * and builds the second address line.
     */
    void bindDetail(SDMResidentDetailsContainer.DataContractResidentBioData bioDt) {
        String residentGivenName, residentMiddleName, residentLastName, strGender, strDOB, strAge,
                strMaritialStatus, strSpokenLanguage, strAddress, strCountry, strMobileNumber, strEmail;
        // Each value is turned into a string first, so decrypt always receives a String even when
        // a field is not one.
        strGender = CommonFunctions.convertToString(bioDt.Gender);
        strDOB = CommonFunctions.convertToString(bioDt.DateOfBirth);
        strAge = CommonFunctions.convertToString(bioDt.Age);
        strMaritialStatus = CommonFunctions.convertToString(bioDt.MaritalStatus);
        strSpokenLanguage = CommonFunctions.convertToString(bioDt.SpokenLanguage);
        strAddress = CommonFunctions.convertToString(bioDt.ResidentAddress);
        strCountry = CommonFunctions.convertToString(bioDt.Country);
        strMobileNumber = CommonFunctions.convertToString(bioDt.MobileNumber);
        strEmail = CommonFunctions.convertToString(bioDt.Email);

        residentGivenName = CommonFunctions.convertToString(bioDt.GivenName);
        residentMiddleName  = CommonFunctions.convertToString(bioDt.MiddleName);
        residentLastName = CommonFunctions.convertToString(bioDt.SurName);


        CryptLib cryptHelper = CryptHelper.getCryptLibObj();
        residentGivenName = cryptHelper.decrypt(residentGivenName);
        residentMiddleName = cryptHelper.decrypt(residentMiddleName);
        residentLastName = cryptHelper.decrypt(residentLastName);
        strGender = cryptHelper.decrypt(strGender);
        strDOB= cryptHelper.decrypt(strDOB);
        strAge = cryptHelper.decrypt(strAge);
        strMaritialStatus = cryptHelper.decrypt(strMaritialStatus);
        strSpokenLanguage = cryptHelper.decrypt(strSpokenLanguage);
        strAddress = cryptHelper.decrypt(strAddress);
        strCountry = cryptHelper.decrypt(strCountry);
        strMobileNumber = cryptHelper.decrypt(strMobileNumber);
        strEmail = cryptHelper.decrypt(strEmail);
        // The birth date is converted only when the decrypted value is non-empty.
        if (!CommonFunctions.isNullOrEmpty(strDOB))
            strDOB = CommonUtils.convertServerDateTimeStringToClientDateString(strDOB);

        lblName.setText(residentGivenName);
        middlename_label.setText(residentMiddleName);
        surname_label.setText(residentLastName);
        lblGender.setText(strGender);
        lblDOB.setText(strDOB);
        lblAge.setText(strAge);
        lblMaritalStatus.setText(strMaritialStatus);
        lblSpokenLanguage.setText(strSpokenLanguage);
        lblAddress.setText(strAddress);
        lblCountry.setText(strCountry);
        lblMobileNumber.setText(strMobileNumber);
        lblEmail.setText(strEmail);

//        Address2 starts
        setAppCountryCode();
        // setAppCountryCode runs just before this, so APP_COUNTRY_CODE is current when it is read
        // below.
        MasterLookupSQLiteHelper masterLookupSQLiteLocalDBHelper = new MasterLookupSQLiteHelper(getActivity());
        // The country id is turned into a name through the master lookup list, not decrypted like
        // the other address parts.
        String Address2_CountryCode = MasterLookupDataHelper.getMasterLookupName(masterLookupSQLiteLocalDBHelper.getMasterLookupByCode("CO"), bioDt.Address2_CountryID);

        String strCountryCode = APP_COUNTRY_CODE;
        String Address2_BlockNo = cryptHelper.decrypt(bioDt.Address2_BlockNo);
        String Address2_LevelNo = cryptHelper.decrypt(bioDt.Address2_LevelNo);
        String Address2_UnitNo = cryptHelper.decrypt(bioDt.Address2_UnitNo);
        String Address2_StreetName = cryptHelper.decrypt(bioDt.Address2_StreetName);
        String Address2_BuildingName = cryptHelper.decrypt(bioDt.Address2_BuildingName);
        String Address2_CountryName = Address2_CountryCode;
        String Address2_PostalCode =  cryptHelper.decrypt(bioDt.Address2_PostalCode);

        // The building-name slot after BuildingName receives an empty string; the formatting uses
        // the app country code.
        strAddress = CommonFunctions.getFormattedAddress(strCountryCode, Address2_BlockNo, Address2_LevelNo, Address2_UnitNo, Address2_StreetName, Address2_BuildingName, "", Address2_CountryName, Address2_PostalCode);
        lblAddress2.setText(strAddress);
//        Address2 ends




        String strLastupdated = CommonFunctions.convertToString(bioDt.LastUpdatedDate);
        // As in the layouts, the last-updated label is changed only when a date is present.
        if (!CommonFunctions.isNullOrEmpty(strLastupdated)) {
            strLastupdated = CommonUIFunctions.getLastUpdateContent(CommonUtils.convertServerDateTimeStringToClientString(strLastupdated)
                    , CommonFunctions.convertToString(bioDt.LastUpdatedBy));
            lblLastUpdated.setText(strLastupdated);
        }

    }
    /**
     * A null, empty or whitespace-only config falls back to the default from
     * Constants.AppCountryConfig.
     */
    private void setAppCountryCode(){
        String appCountryConfig = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig());
        APP_COUNTRY_CODE = (CommonFunctions.isNullOrEmptyOrWhiteSpace(appCountryConfig)) ? Constants.AppCountryConfig.getDefaultForNoConfig() : appCountryConfig;
    }

    /**
     * Closing the bio-data dialog forces an online reload of the discharge case.
     */
    @Override
    public void onResidentBioDataEditDialogClosed()
    {
      loadData(true);
    }
    /**
     * Both overloads return an empty string for any input.
     */
    String getUserName(int userid) {
        return "";
    }

 String getUserName(String userid) {
        return "";
    }}
