/*
 * Shows a resident's discharge checklist fetched from a JSON service and lets the user capture a
 * signature and save it back. onCreateView reads the resident, and optionally a preloaded
 * checklist, from the fragment arguments, then loadData sends request 536. onJSONResponse keeps
 * the last history entry in data and its record id, and bindDischargeCheckList inflates one row
 * per checklist item followed by a signature row. signDialoListener turns the captured signature
 * file into an encrypted Base64 string and enables Save; Save checks the add permission and the
 * signature before saveData sends request 539 with the stored record id. Resident photo edits go
 * through the image editor, a SOAP upload (request 50) and a patient lookup (request 4) that
 * refreshes the photo and broadcasts an update, while the mutable fields data,
 * DischargeCheckListRecordId, encryptedSignatureString, signImage, sign and btnSave carry state
 * from one step to the next.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.garvotia.hopes.cura.model.request.SDMDischarge.DataCheckListItem;
import com.garvotia.hopes.cura.model.request.SDMDischarge.DataDischargeCase;
import com.garvotia.hopes.cura.model.request.SDMDischarge.DataDischargeCheckList;
import com.garvotia.hopes.cura.model.request.SDMDischarge.SDMDischargeCheckListGet;
import com.garvotia.hopes.cura.model.request.SDMDischarge.SDMDischargeCheckListGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.request.SDMDischarge.SDMDischargeCheckListSave;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentBioData;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The fragment registers itself as the callback for its own JSON and SOAP requests, for the image
 * editor and for the bio data edit dialog, so every response for this screen is routed back into
 * the methods below by request id.
 */
public class DischargeCheckListFragment extends MobiFragment  implements JSONWebServiceInterface, Dialog_ImageEditor.Dialog_ImageEditorListener, WebServiceInterface, ResidentBioDataEditDialog.IResidentBioDataEditDialog
{
    /**
     * Used as the log tag, as the tag of the "please sign" info dialog and as the first argument
     * to the image editor.
     */
    public static final String TAG = "DischargeCheckListFragment";
    View view;
    /**
     * Filled only by bindDetail, from decrypted bio data values.
     */
    TextView lblName, lblGender, lblDOB, lblAge, lblMaritalStatus, lblSpokenLanguage, lblAddress, lblCountry, lblMobileNumber, lblEmail, lblAddress2;
    TextView surname_label, middlename_label;
    TextView lblLastUpdated;
    ImageView imgPhoto;
    ImageView edit_image_view;
    ProgressDialog progressDialog;
    LinearLayout lltDataContainer;
    /**
     * Kept from onCreateView because the checklist rows are inflated later, inside the
     * asynchronous response callback, where no inflater parameter is at hand.
     */
    LayoutInflater inflater;
    /**
     * Header that holds the to-do list link; its visibility follows HasPendingToDoList in the
     * planned and unplanned layouts and it is always hidden for a death discharge.
     */
    View lltDataHeader2;
    /**
     * Copied from the latest history entry in onJSONResponse and sent by the Save handlers; it
     * keeps its default of 0 until a checklist response with at least one history entry arrives.
     */
    int DischargeCheckListRecordId;
    /**
     * signImage, sign and btnSave are reassigned each time a signature-bearing layout is bound, so
     * signDialoListener and the save response always act on the views bound most recently.
     */
    ImageView signImage;
    ImageView sign;
    Button btnSave;
    /**
     * Stays null until a signature is captured and encrypted; isValidData refuses to save while it
     * is null or empty.
     */
    String encryptedSignatureString;
    /**
     * Created in onCreateView and used to show a signature that was already stored on the server.
     */
    private EncyrptedImageLoadHelper _encLoadHelper;
    PatientProfile theResident;
    /**
     * The resident goes into the arguments under "THE_RESIDENT" so that onCreateView can read it
     * back, including after the fragment is recreated; a fragment made without this key has no
     * resident, and loadData would then fail on it.
     */
    public static DischargeCheckListFragment newInstance(PatientProfile theResident){
        DischargeCheckListFragment fragment = new DischargeCheckListFragment();
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(b);
        return fragment;
    }
    /**
     * Also stores a preloaded checklist under "EXTRA_ARGUMENT1"; onCreateView puts it in data, and
     * the next successful 536 response that has history entries replaces it.
     */
    public static DischargeCheckListFragment newInstance(PatientProfile theResident, DataDischargeCheckList data){
        DischargeCheckListFragment fragment = new DischargeCheckListFragment();
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);
        b.putSerializable("EXTRA_ARGUMENT1", data);
        fragment.setArguments(b);
        return fragment;
    }
    public final String PLANNED_DISCHARGE_TYPE = "Planned Discharge";
    public final String UNPLANNED_DISCHARGE_TYPE = "Unplanned Discharge";
    public final String DEATH_DISCHARGE_TYPE = "Death Discharge";;
    /**
     * Passed to the signature dialog and compared again in signDialoListener, so only results from
     * this request update the signature row.
     */
    private static final String SIGNFORFEATUREIDENFIER_CONSENT = "SIGNFORFEATUREIDENFIER_CONSENT";
    /**
     * The checklist currently shown: either the preloaded argument or the last history entry from
     * the server. bindSingLayout reads its SignatureString, so it has to be set before the
     * signature row is bound.
     */
    DataDischargeCheckList data;

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The inflater is stored before loadData starts, because bindDischargeCheckList uses it
         // once the response arrives.
         this.inflater = inflater;
         theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
         // Only an explicitly passed checklist replaces data; when the key is absent the field
         // keeps its current value.
         if(getArguments().getSerializable("EXTRA_ARGUMENT1") != null){
            data = (DataDischargeCheckList)getArguments().getSerializable("EXTRA_ARGUMENT1");
         }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_discharge_checklist,container,false);
        lltDataContainer = (LinearLayout)view.findViewById(R.id.lltDataContainer);
        _encLoadHelper = new EncyrptedImageLoadHelper();
        lblLastUpdated = view.findViewById(R.id.lblLastUpdated);
        // Runs every time the view is created, so each return to this fragment fetches a fresh
        // checklist instead of reusing old rows.
        loadData(true);
        return view;
    }

    /**
     * Public entry point that refetches the checklist with the pull-to-refresh flag set.
     */
    public void refresh() {
        loadData(true);
    }

    /**
     * The edit icon is hidden first and becomes visible, together with the photo click handler,
     * only when the bio data edit permission is granted. imgPhoto and edit_image_view must already
     * be bound before this runs.
     */
    @TargetApi(Build.VERSION_CODES.O)
    void handlePermission()
    {
        edit_image_view.setVisibility(View.INVISIBLE);
        if(PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_BIODATA"))
        {
            imgPhoto.setOnClickListener(listenerResidentPhotoClick);
            edit_image_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the bio data edit dialog for the current resident and registers this fragment as its
     * listener, so onResidentBioDataEditDialogClosed reloads the checklist when the dialog closes.
     */
    private void attachListener() {
        edit_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResidentBioDataEditDialog editDialog = ResidentBioDataEditDialog.newInstance(theResident.getPatientReferenceNo());
                editDialog.show(getActivity().getSupportFragmentManager(), ResidentBioDataEditDialog.TAG);
                editDialog.iListener = DischargeCheckListFragment.this;
            }
        });
    }

    /**
     * The placeholder is set first, so an old photo never stays visible while the new one loads or
     * when the resident has no photo. A non-empty photo reference is loaded asynchronously on the
     * image download pool.
     */
    void displayImage(){
        if(theResident == null) return;
        imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
        String resPhoto = theResident.patientPhoto;
        if(!CommonFunctions.isNullOrEmpty(resPhoto)){
            LoadEncryptedImage loadImage = new LoadEncryptedImage(getActivity(), resPhoto, imgPhoto);
            loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
    }
    void refreshMenuClicked() {
        loadData(true);
    }

    /**
     * Wraps the base handler so that any exception it throws is passed to ExceptionHelper instead
     * of escaping the callback.
     */
    @Override
    protected void handleNetworkModeChanged()
    {
    	try
    	{
    		super.handleNetworkModeChanged();
    	}catch(Exception ex)
    	{
    		ExceptionHelper.HandleException(ex);
    	}
    }

    /**
     * Shows progress, sends the resident reference number as a string with request id 536 and this
     * fragment as the callback, and forwards the refresh flag. Progress is hidden again in
     * onJSONResponse or onJSONError.
     */
    void loadData(boolean isPullToRefresh){
        showProgress();
        SDMDischargeCheckListGet get = new SDMDischargeCheckListGet(getActivity());
        get.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        JSONWebService.doGetDischargeCheckListData(536, this, get, isPullToRefresh);
    }
    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    /**
     * Rebuilds the list only when the checklist has at least one item; a null checklist or an
     * empty item list leaves the rows already on screen untouched. For example, three items
     * produce three item rows plus one signature row, four children in all.
     */
    void bindDischargeCheckList(DataDischargeCheckList data){
        if(data!=null && data.CheckListItems!= null && data.CheckListItems.size()>0){
            // Clearing first keeps repeated loads from stacking a second copy of the rows under
            // the first.
            lltDataContainer.removeAllViews();
            String lastUpdatedDate = CommonFunctions.convertToString(data.LastUpdatedDate);
            // The "last updated" label changes only when a date is present; otherwise it keeps its
            // previous text.
            if (!CommonFunctions.isNullOrEmpty(lastUpdatedDate)) {
                String strLastUpdateData = CommonUIFunctions.getLastUpdateContent(
                        CommonUtils.convertServerDateTimeStringToClientString(lastUpdatedDate),
                        CommonFunctions.convertToString(DetailedAssessmentFragment.getUserDisplayName(data.LastUpdatedBy)));
                lblLastUpdated.setText(strLastUpdateData);
            }
            for(DataCheckListItem item: data.CheckListItems){
                  // Inflated without a parent and added by hand, so layout_* attributes on the row
                  // layout's root are not applied.
                  View view = inflater.inflate(R.layout.fragment_discharge_checklist_item,null,false);
                  TextView label = view.findViewById(R.id.label);
                  CheckBox check = view.findViewById(R.id.check);
                  TextView updatedBy = view.findViewById(R.id.updatedBy);
                  TextView updatedDate = view.findViewById(R.id.updatedDate);
                  check.setChecked(item.isChecked);
                  label.setText(item.CheckListName);
                  updatedBy.setText(item.UpdatedBy);
                  // The server timestamp is converted to the client's date-only format for
                  // display.
                  updatedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.UpdatedDate));
                  lltDataContainer.addView(view);
            }
            // The signature row is always added after all item rows, so it ends up last in the
            // container.
            View view = inflater.inflate(R.layout.fragment_discharge_checklist_item_signature,null,false);
            bindSingLayout(view);
            lltDataContainer.addView(view);
        }
    }
    /**
     * Binds the signature row's views into the shared fields used by signDialoListener and
     * onJSONResponse, then wires the sign, preview and Save actions.
     */
    void bindSingLayout(View view){
         signImage = view.findViewById(R.id.signImage);
         sign = view.findViewById(R.id.sign);
         btnSave = view.findViewById(R.id.btnSave);
         // Save stays disabled until signDialoListener enables it after a signature is captured.
         CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
         sign.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // The identifier sent here is the one signDialoListener checks, and "Client
                 // Signature" is the dialog title.
                 CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT, "Client Signature");
                 dialog.listener = signDialoListener;
                 dialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
             }
         });
        // Tapping the signature shows its current drawable in a full-screen translucent dialog; a
        // tap with no image does nothing.
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView) view;
                if (iv.getDrawable() == null)
                    return;
                Dialog dialog = new Dialog(getActivity(),
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                // A transparent window background means only the enlarged image is visible over
                // the screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_body_map_image_view);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.showImage);
                Drawable drawable = iv.getDrawable();
                imageView.setImageDrawable(drawable);
                dialog.show();
            }
        });
         // Checks run in order: add permission on the discharge checklist first, then a captured
         // signature, then the save using the record id from the latest response.
         btnSave.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISCHARGE_CHECK_LIST")) {
                     CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                     return;
                 }
                 if (isValidData()) {
                     saveData(DischargeCheckListRecordId, encryptedSignatureString);
                 }
             }
             });
        // When the server already has a signature, it is displayed and the sign button is made
        // invisible. INVISIBLE keeps the button's space in the layout but stops it from being
        // tapped, so the row cannot be signed again here.
        if(!Strings.isEmptyOrWhitespace(data.SignatureString)){
            _encLoadHelper.displayImage(data.SignatureString, signImage, true);
            sign.setVisibility(View.INVISIBLE);
        }
        else{
            sign.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fills a planned discharge layout from a DataDischargeCase and wires its signature and Save
     * actions. Save is refused with a warning while the case has a pending to-do list.
     */
    void bindPlannedDischargeLayout(DataDischargeCase data, View view){
        TextView receivedFrom =(TextView)view.findViewById(R.id.DischargeReceivedFrom);
        TextView untertaking = view.findViewById(R.id.IsUntertaking);
        TextView dischargeDateTime = view.findViewById(R.id.DischargeDateTime);
        TextView transportationMode = view.findViewById(R.id.TransportationMode);
        TextView dischargeType = view.findViewById(R.id.DischargeType);
        TextView dischargeService = view.findViewById(R.id.DischargeService);
        TextView destinationCode = view.findViewById(R.id.DestinationCode);
        TextView destinationOthers = view.findViewById(R.id.DestinationOthers);
        TextView reason = view.findViewById(R.id.Reason);
        TextView reasonOthers = view.findViewById(R.id.ReasonOthers);
        TextView remarks = view.findViewById(R.id.Remarks);
        TextView approvedBy = view.findViewById(R.id.ApprovedBy);
        TextView approvedDate = view.findViewById(R.id.ApprovedDate);
        receivedFrom.setText(data.DischargeReceivedFrom);
        // The IsUntertaking boolean is shown as "Yes" or "No".
        untertaking.setText(data.IsUntertaking? "Yes" : "No");
        dischargeDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DischargeDateTime));
        transportationMode.setText(data.TransportationMode);
        dischargeType.setText(data.DischargeType);
        dischargeService.setText(data.DischargeService);
        destinationCode.setText(data.DestinationCode);
        destinationOthers.setText(data.DestinationOthers);
        reason.setText(data.Reason);
        reasonOthers.setText(data.ReasonOthers);
        remarks.setText(data.Remarks);
        approvedBy.setText(getUserName(data.ApprovedBy));
        approvedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.ApprovedDate));
        // GONE removes the header from the layout entirely, instead of leaving empty space.
        lltDataHeader2.setVisibility((data.HasPendingToDoList ? View.VISIBLE: View.GONE));
        String lastUpdatedDate = CommonFunctions.convertToString(data.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(lastUpdatedDate)) {
            String strLastUpdateData = CommonUIFunctions.getLastUpdateContent(
                    CommonUtils.convertServerDateTimeStringToClientString(lastUpdatedDate),
                    CommonFunctions.convertToString(data.LastUpdatedBy));
            lblLastUpdated.setText(strLastUpdateData);
        }
        // The shared signature views are pointed at this layout, so later signature results and
        // save responses update it.
        signImage = view.findViewById(R.id.signImage);
        sign = view.findViewById(R.id.sign);
        btnSave = view.findViewById(R.id.btnSave);
        lltDataHeader2 = view.findViewById(R.id.lltDataHeader2);
        // Save starts disabled here as well and is enabled only by a captured signature.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        lltDataHeader2.findViewById(R.id.viewTodoList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT,"Client Signature");
                dialog.listener = signDialoListener;
                dialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
            }
        });
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView)view;
                if(iv.getDrawable() == null) return;
                Dialog dialog = new Dialog(getActivity(),
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_body_map_image_view);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.showImage);
                Drawable drawable = iv.getDrawable();
                imageView.setImageDrawable(drawable);
                dialog.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pending to-do list stops the save before validation; the user sees a warning
                // dialog and the method returns.
                if(data.HasPendingToDoList) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("This client has pending To Do List. Please clear it first before Discharge.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The OK button dismisses the dialog through the captured
                                    // local reference.
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    return;
                }
                // Only after the to-do check passes is the signature validated and the save sent.
                if(isValidData()){
                    saveData(DischargeCheckListRecordId, encryptedSignatureString);
                }
            }
        });
        // A stored signature is displayed, but unlike bindSingLayout the sign button keeps its
        // visibility.
        if(!Strings.isEmptyOrWhitespace(data.SignatureString)){
            _encLoadHelper.displayImage(data.SignatureString, signImage, true);
        }
    }

    /**
     * Fills an unplanned discharge layout; compared with the planned layout it also shows who
     * noticed the behaviour and the behaviour remarks.
     */
    void bindUnPlannedDischargeLayout(DataDischargeCase data, View view){
        TextView receivedFrom =(TextView)view.findViewById(R.id.DischargeReceivedFrom);
        TextView BehaviourNoticeBy = view.findViewById(R.id.BehaviourNoticeBy);
        TextView BehaviourRemarks = view.findViewById(R.id.BehaviourRemarks);
        TextView untertaking = view.findViewById(R.id.IsUntertaking);
        TextView dischargeDateTime = view.findViewById(R.id.DischargeDateTime);
        TextView transportationMode = view.findViewById(R.id.TransportationMode);
        TextView dischargeType = view.findViewById(R.id.DischargeType);
        TextView dischargeService = view.findViewById(R.id.DischargeService);
        TextView destinationCode = view.findViewById(R.id.DestinationCode);
        TextView destinationOthers = view.findViewById(R.id.DestinationOthers);
        TextView reason = view.findViewById(R.id.Reason);
        TextView reasonOthers = view.findViewById(R.id.ReasonOthers);
        TextView remarks = view.findViewById(R.id.Remarks);
        TextView approvedBy = view.findViewById(R.id.ApprovedBy);
        TextView approvedDate = view.findViewById(R.id.ApprovedDate);
        receivedFrom.setText(data.DischargeReceivedFrom);
        BehaviourNoticeBy.setText(data.BehaviourNoticeBy);
        BehaviourRemarks.setText(data.BehaviourRemarks);
        untertaking.setText(data.IsUntertaking? "Yes" : "No");
        dischargeDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DischargeDateTime));
        transportationMode.setText(data.TransportationMode);
        dischargeType.setText(data.DischargeType);
        dischargeService.setText(data.DischargeService);
        destinationCode.setText(data.DestinationCode);
        destinationOthers.setText(data.DestinationOthers);
        reason.setText(data.Reason);
        reasonOthers.setText(data.ReasonOthers);
        remarks.setText(data.Remarks);
        approvedBy.setText(getUserName(data.ApprovedBy));
        approvedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.ApprovedDate));
        // Visibility follows HasPendingToDoList, the same as in the planned layout.
        lltDataHeader2.setVisibility((data.HasPendingToDoList ? View.VISIBLE: View.GONE));
        String lastUpdatedDate = CommonFunctions.convertToString(data.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(lastUpdatedDate)) {
            String strLastUpdateData = CommonUIFunctions.getLastUpdateContent(
                    CommonUtils.convertServerDateTimeStringToClientString(lastUpdatedDate),
                    CommonFunctions.convertToString(data.LastUpdatedBy));
            lblLastUpdated.setText(strLastUpdateData);
        }
        signImage = view.findViewById(R.id.signImage);
        sign = view.findViewById(R.id.sign);
        btnSave = view.findViewById(R.id.btnSave);
        lltDataHeader2 = view.findViewById(R.id.lltDataHeader2);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        lltDataHeader2.findViewById(R.id.viewTodoList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT,"Client Signature");
                dialog.listener = signDialoListener;
                dialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
            }
        });
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView)view;
                if(iv.getDrawable() == null) return;
                Dialog dialog = new Dialog(getActivity(),
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_body_map_image_view);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.showImage);
                Drawable drawable = iv.getDrawable();
                imageView.setImageDrawable(drawable);
                dialog.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data.HasPendingToDoList) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("This client has pending To Do List. Please clear it first before Discharge.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
        if(!Strings.isEmptyOrWhitespace(data.SignatureString)){
            _encLoadHelper.displayImage(data.SignatureString, signImage, true);
        }
    }
    /**
     * Fills a death discharge layout with the death date, place, destination and remarks; no
     * signature or Save views are bound here.
     */
    void bindDeathDischargeLayout(DataDischargeCase data, View view){
        TextView deathDateTime =(TextView)view.findViewById(R.id.DeathDateTime);
        TextView deathPlace =(TextView)view.findViewById(R.id.DeathPlace);
        TextView destinationCode =(TextView)view.findViewById(R.id.DestinationCode);
        TextView destinationOthers =(TextView)view.findViewById(R.id.DestinationOthers);
        TextView remarks =(TextView)view.findViewById(R.id.Remarks);
        // DeathDateTime is set exactly as received, without the server-to-client conversion
        // applied to the other dates on this screen.
        deathDateTime.setText(data.DeathDateTime);
        deathPlace.setText(data.DeathPlace);
        destinationCode.setText(data.DestinationCode);
        destinationOthers.setText(data.DestinationOthers);
        remarks.setText(data.Remarks);
        // The pending to-do header is always hidden for this discharge type.
        lltDataHeader2.setVisibility(View.GONE);
        String lastUpdatedDate = CommonFunctions.convertToString(data.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(lastUpdatedDate)) {
            String strLastUpdateData = CommonUIFunctions.getLastUpdateContent(
                    CommonUtils.convertServerDateTimeStringToClientString(lastUpdatedDate),
                    CommonFunctions.convertToString(data.LastUpdatedBy));
            lblLastUpdated.setText(strLastUpdateData);
        }
    }
    /**
     * The only rule checked is that a signature was captured and encrypted. TextUtils.isEmpty
     * treats both null and "" as missing, and an info dialog asks the user to sign.
     */
    boolean isValidData(){
        if(TextUtils.isEmpty(encryptedSignatureString)){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"","Please sign before Discharge", TAG,"OK");
            return false;
        }
        return true;
    }
    /**
     * The parameters have the same names as the fields and receive their values. Progress shown
     * here is hidden when the request 539 response or error arrives.
     */
    void saveData(int DischargeCheckListRecordId, String encryptedSignatureString){
        showProgressIndicator();
        SDMDischargeCheckListSave save = new SDMDischargeCheckListSave(getActivity());
        save.residentRefNo = theResident.getPatientReferenceNo();
        save.DischargeCheckListRecordId = DischargeCheckListRecordId;
        save.SignatureString = encryptedSignatureString;
        // Each save gets a freshly generated file name with a .jpg extension, so two saves never
        // send the same name.
        save.SignatureFileName = CommonFunctions.getUniqueID() +".jpg";
        JSONWebService.doSaveDischargeCheckListData(539,this,save);
    }

    /**
     * Converts each bio data field to a string, decrypts it with the shared CryptLib and writes it
     * to its label. The secondary address is assembled from decrypted parts and a country name
     * looked up by id.
     */
    void bindDetail(DataContractResidentBioData data) {
        String sGender = CommonFunctions.convertToString(data.Gender);
        String sDOB = CommonFunctions.convertToString(data.DateOfBirth);
        String sAge = CommonFunctions.convertToString(data.Age);
        String sMS = CommonFunctions.convertToString(data.MaritalStatus);
        String sSL = CommonFunctions.convertToString(data.SpokenLanguage);
        String sAdd = CommonFunctions.convertToString(data.ResidentAddress);
        String sCountry = CommonFunctions.convertToString(data.Country);
        String sMobile = CommonFunctions.convertToString(data.MobileNumber);
        String sEmail = CommonFunctions.convertToString(data.Email);

        String sFName = CommonFunctions.convertToString(data.GivenName);
        String sMName = CommonFunctions.convertToString(data.MiddleName);
        String sSName = CommonFunctions.convertToString(data.SurName);

        CryptLib cryptLib = CryptHelper.getCryptLibObj();

        String FName = cryptLib.decrypt(sFName);
        String MName = cryptLib.decrypt(sMName);
        String SName = cryptLib.decrypt(sSName);

        String gender = cryptLib.decrypt(sGender);
        String DOB = cryptLib.decrypt(sDOB);
        String age = cryptLib.decrypt(sAge);
        String maritalStatus = cryptLib.decrypt(sMS);
        String spokenLanguage = cryptLib.decrypt(sSL);
        String address = cryptLib.decrypt(sAdd);
        String country = cryptLib.decrypt(sCountry);
        String mobile = cryptLib.decrypt(sMobile);
        String email = cryptLib.decrypt(sEmail);

        // An empty date of birth is shown as an empty string and is not converted.
        String dateConversion = (CommonFunctions.isNullOrEmpty(DOB) ? "" : CommonUtils.convertServerDateTimeStringToClientDateString(DOB));

        lblName.setText(FName);
        middlename_label.setText(MName);
        surname_label.setText(SName);
        lblGender.setText(gender);
        lblDOB.setText(dateConversion);
        lblAge.setText(age);
        lblMaritalStatus.setText(maritalStatus);
        lblSpokenLanguage.setText(spokenLanguage);
        lblAddress.setText(address);
        lblCountry.setText(country);
        lblMobileNumber.setText(mobile);
        lblEmail.setText(email);


        // This must run before getFormattedAddress, which reads APP_COUNTRY_CODE.
        setAppCountryCode();

        MasterLookupSQLiteHelper db1 = new MasterLookupSQLiteHelper(getActivity());

        // The country is stored as a lookup id, not encrypted text, so its name comes from the
        // local master lookup table under the "CO" code.
        String Address2_CountryName = MasterLookupDataHelper.getMasterLookupName(db1.getMasterLookupByCode("CO"), data.Address2_CountryID);


        String Address2_BlockNo = cryptLib.decrypt(data.Address2_BlockNo);
        String Address2_LevelNo = cryptLib.decrypt(data.Address2_LevelNo);
        String Address2_UnitNo = cryptLib.decrypt(data.Address2_UnitNo);
        String Address2_StreetName = cryptLib.decrypt(data.Address2_StreetName);
        String Address2_BuildingName = cryptLib.decrypt(data.Address2_BuildingName);
        // No city value is taken from the data; an empty string is passed in its place.
        String Address2_CityName = "";
        String Address2_PostalCode = cryptLib.decrypt(data.Address2_PostalCode);

        String formattedAddress = CommonFunctions.getFormattedAddress(
                APP_COUNTRY_CODE,
                Address2_BlockNo,
                Address2_LevelNo,
                Address2_UnitNo,
                Address2_StreetName,
                Address2_BuildingName,
                Address2_CityName,
                Address2_CountryName,
                Address2_PostalCode
        );


        lblAddress2.setText(formattedAddress);

        // The bio data's own last-updated date overwrites the same label that the checklist
        // binders write.
        String lastUpdatedDate = CommonFunctions.convertToString(data.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(lastUpdatedDate))
        {
            String strLastUpdateData = CommonUIFunctions.getLastUpdateContent(
                    CommonUtils.convertServerDateTimeStringToClientString(lastUpdatedDate),
                    CommonFunctions.convertToString(data.LastUpdatedBy)
            );

            lblLastUpdated.setText(strLastUpdateData);
        }

    }
    /**
     * Static, so every instance of this fragment shares one value, and each call to
     * setAppCountryCode overwrites it.
     */
    private static String APP_COUNTRY_CODE;
    /**
     * Falls back to the configured default whenever the stored country setting is null, empty or
     * only whitespace.
     */
    private void setAppCountryCode() {
        String appCountryConfig = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig());
        APP_COUNTRY_CODE = CommonFunctions.isNullOrEmptyOrWhiteSpace(appCountryConfig) ? Constants.AppCountryConfig.getDefaultForNoConfig() : appCountryConfig;
    }
    /**
     * Does nothing when there is no resident. Otherwise it uploads the bytes under the module
     * "PATIENTPHOTO" as "<refNo>.jpg" with request code 50; an empty byte array is what the
     * remove-photo path sends.
     */
    private void callWSUploadPhoto(String imagePath, byte[] photoData)
    {
        if(theResident== null)
        {
            return;
        }
        String patientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

        showProgress();
        String fileName = patientReferenceNo + ".jpg";

        WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getActivity(), patientReferenceNo, "PATIENTPHOTO", "1", fileName, photoData));
    }

    /**
     * Looks the patient up by reference number alone, with the other search criteria null, using
     * request code 4; onResponse handles the result.
     */
    private void loadResidentDetail(String refNo)
    {
        showProgress();
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getActivity(), refNo, null, null, null, null), true);
    }
    /**
     * Responses that arrive after the fragment is detached are dropped, so no views or activity
     * are touched. Progress is hidden for every other response, whether it succeeded or not,
     * before routing by request id.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestId) {
        if(!isAdded()) return;
        hideProgress();
        Gson gson;
        if(responseStatus != null && responseStatus.isSuccess())
        {
            if(requestId == 536) {
                gson = new Gson();
                ParserGetTemplate parser = gson.fromJson(response, ParserGetTemplate.class);
                // An empty or missing history leaves both the screen and data unchanged.
                if(parser!= null && parser.Result.DischargeCheckListHistory !=null && parser.Result.DischargeCheckListHistory.size()>0){
                    // The most recent checklist record is the last one in the history
                    data = parser.Result.DischargeCheckListHistory.get(parser.Result.DischargeCheckListHistory.size()-1);
                    // The record id is kept so that a later Save updates this same checklist
                    // record.
                    DischargeCheckListRecordId = data.DischargeCheckListRecordId;
                    bindDischargeCheckList(data);
                }
            } else if (requestId == 539) {
                gson = new Gson();
                ResponseModel.SaveRecordReturnsLong result = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                // A positive returned id counts as success. Save is then disabled again and the
                // sign button hidden, so the same signature is not submitted a second time from
                // this screen.
                if( result.Result > 0 ) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
                    if(sign!=null){
                        sign.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    void bindCheckListData(SDMDischargeCheckListGet parser){
    }

    /**
     * Only hides progress; the user sees no error message from this handler.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException exception) {
        hideProgress();
    }

    @Override
    public void onJSONParse(int requestId, Response response) {}

    /**
     * A photo that was taken or chosen is uploaded as-is; a removed photo uploads an empty byte
     * array with an empty path. Any other editor result is ignored.
     */
    @Override
    public void onImageEditorPositiveDone(int photoEditorResult, String photoPath, byte[] photoData, String extraData){
        if (photoEditorResult == Dialog_ImageEditor.PHOTOEDITOR_PHOTOTAKEN || photoEditorResult == Dialog_ImageEditor.PHOTOEDITOR_PHOTOCHOOSEN)
        {
            callWSUploadPhoto(photoPath, photoData);
        }
        else if (photoEditorResult == Dialog_ImageEditor.PHOTOEDITOR_PHOTOREMOVED)
        {
            byte[] bytes = new byte[0];
            callWSUploadPhoto("", bytes);
        }
    }
    @Override
    public void onImageEditorNegativeDone() {}

    /**
     * After a successful upload (code 50) the resident is fetched again to learn the new photo
     * reference. A patient record reply (code 4) is parsed by ParserGetPatientRecord with this
     * fragment as the callback, so the parsed result arrives in onParse.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject result, SoapPrimitive resultString, String strHashKey, int requestCode) {
        if(!isAdded()) return;
        if(requestCode == 50 && responseStatus.isSuccess())
        {
            loadResidentDetail(theResident.getPatientReferenceNo());
        }
        else if(requestCode == 4 && responseStatus != null && result != null)
        {
            ParserGetPatientRecord parser = new ParserGetPatientRecord(result, requestCode, this, getActivity());
            parser.execute();
        }
    }

    /**
     * Takes the first matching patient, copies its photo reference into theResident and refreshes
     * the image. Empty or null results change nothing.
     */
    @Override
    public void onParse(int requestCode, Response response) {
        if(!isAdded()) return;
        if(4 == requestCode && response != null) {
            hideProgress();
            ResponseGetPatientRecord parser = (ResponseGetPatientRecord) response;
            ArrayList<PatientProfile> list = parser.getListPatients();
            if(list.size() > 0)
            {
                PatientProfile residentDetail = list.get(0);
                if(residentDetail != null) {
                    String resPhoto = residentDetail.patientPhoto;
                    theResident.setPatientPhoto(resPhoto);
                    try
                    {
                        // Clearing the cached image for this reference before displayImage makes
                        // the loader fetch the new photo instead of the old cached copy.
                        LoadEncryptedImage.clearCacheOfURL(getActivity(), resPhoto); // Important to clear the cache for this url to fetch fresh updated one.
                        displayImage();
                        Intent i = new Intent("ACTION_RESIDENTPHOTOUPDATED");
                        // Setting the package restricts delivery of the broadcast to receivers
                        // inside this app.
                        i.setPackage(getContext().getPackageName());
                        getActivity().sendBroadcast(i);
                    }
                    catch(Exception ex){}
                }
            }
        }
    }

    /**
     * Only hides progress for failed SOAP requests.
     */
    @Override
    public void onError(int requestCode, MobiException exception) {
        hideProgress();
    }

    /**
     * Reloads the checklist after the bio data dialog closes, so the screen reflects any changes
     * made there.
     */
    @Override
    public void onResidentBioDataEditDialogClosed() {
        loadData(true);
    }

    /**
     * Handles the signature dialog's result: it decodes the saved image into signImage, enables
     * Save, then reads the same file, Base64-encodes and encrypts it into
     * encryptedSignatureString. Any exception along the way is logged and the earlier state is
     * kept.
     */
    public CaptureSignatureDialog.ICaptureSignatureDialog signDialoListener = new CaptureSignatureDialog.ICaptureSignatureDialog() {
        @Override
        public void CaptureSignatureDialogDone(String signForFeatureIdentifier, Intent data) {
            try{
                if(!isAdded()) return;
                // The dialog returns the path of the captured image file in this intent extra.
                String photoPath = data.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
                File photoFile = new File(photoPath);

                if(CommonFunctions.ifStringsSame(signForFeatureIdentifier, SIGNFORFEATUREIDENFIER_CONSENT)) {
                    // If the file does not exist, nothing changes and Save stays as it was.
                    if (photoFile.exists()) {
                        try {
                            Bitmap equipImageBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                            signImage.setImageBitmap(equipImageBitmap);
                            // The file path is kept on the view under a tag key, alongside the
                            // decoded image.
                            signImage.setTag(R.string.tag_filepath, photoPath);
                            signImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Save is enabled before encryption. If reading or encrypting then
                            // fails, encryptedSignatureString keeps its old value, which is still
                            // null on a first signature, so isValidData blocks the save.
                            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
                            String encryptData = "";
                            try {
                                byte[] docBytes = FileUtils.readFileToByteArray(photoFile);// Get bytes from
                                // file
                                String stringBase64 = Base64.encodeToString(docBytes, 0);
                                // An empty file gives an empty string, which is stored as-is and
                                // rejected later by isValidData.
                                if (!CommonFunctions.isNullOrEmpty(stringBase64)) {
                                    CryptLib cryptLib = CryptHelper.getCryptLibObj();
                                    encryptData = cryptLib.encrypt(stringBase64);
                                }
                                encryptedSignatureString = encryptData;
                            } catch (Exception ex) {
                                Log.d(TAG, ex.getMessage(), ex);
                            }
                        } catch (Exception ex) {
                            Log.d(TAG, ex.getMessage(), ex);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    };

    /**
     * Opens a popup for the resident photo. The edit item opens the image editor, preloaded with
     * the current photo as Base64 when the resident has one; every item click is reported as
     * handled.
     */
    View.OnClickListener listenerResidentPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_photo_changeaction, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem menuItem) {
                    String photoData = "";
                    if(menuItem.getItemId() == R.id.menu_photo_edit)
                    {
                        if(!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
                            // The current photo is taken from the ImageView's bitmap rather than
                            // downloaded again; if no bitmap can be read, the editor opens empty.
                            Bitmap bitmap = CommonUtils.getBitmapFromImageView(imgPhoto);
                            if(bitmap != null)
                            {
                                String base64String = CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
                                photoData = base64String;
                            }
                        }
                        boolean isImageLimitAlertEnabled = true;
                        Dialog_ImageEditor.newInstance(TAG, photoData, isImageLimitAlertEnabled, false,"","",false).show(getActivity().getSupportFragmentManager(), "Dialog_ImageEditor");

                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    String getUserName(int UserId){
        return "";
    }
    String getUserName(String userRefNo){
        return "";
    }

    /**
     * Loads all users in the branch through a separate anonymous callback, so these responses
     * never reach the fragment's own onResponse and onParse.
     */
    private void loadUser(boolean isPullToRefresh) {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject result, SoapPrimitive resultString,String strHashKey, int requestCode) {
                if (!isAdded()) return;
                if (requestCode == 106 && responseStatus != null && result != null) {
                    // this here is the anonymous WebServiceInterface, so the parsed user list is
                    // delivered to the onParse just below, not to the fragment's.
                    ParserGetUserListRecord parser = new ParserGetUserListRecord(result, requestCode, this);

                    parser.execute();
                }
            }

            @Override
            public void onParse(int requestCode, Response response) {
                if (!isAdded()) return;
                // Progress is hidden for every parse result once the fragment is still attached,
                // whatever the request code.
                hideProgressIndicator();
                if (106 == requestCode && response != null) {
                    ResponseGetUserListRecord parserResponse = (ResponseGetUserListRecord) response;
                }
            }

            @Override
            public void onError(int requestCode, MobiException exception) {
            }
        }, false);
    }
}
