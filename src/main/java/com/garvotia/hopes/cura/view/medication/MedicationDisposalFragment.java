/*
 * Lists medications awaiting disposal and records the user's disposal of the checked ones. Loading
 * calls the web service with response ID 109, and its result list feeds a new
 * MedicationDisposalListAdapter. Saving gathers the checked rows, the remarks, the logged-in
 * user's ID and the endorsement into one request sent with ID 110. Both replies arrive in
 * onJSONResponse, and a positive save result clears the form and reloads the list. The save button
 * is shown only with add permission and is enabled only while an endorsement obtained through
 * LoginForEndorsementDialog is held; clearing the endorsement or a successful save disables it
 * again.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestMedicationDisposal;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicationDisposalFragment extends MobiFragment implements JSONWebServiceInterface, LoginForEndorsementDialog.LoginForAcknowledgmentListener {

    public static final String TAG = "MedicationDisposalFragment";
    /**
     * Request code passed to LoginForEndorsementDialog.newInstance in endorseClicked.
     */
    private final int DIALOG_LOGINFORENDORESEMENT = 1;
    ListView lstData;
    /**
     * Rows of the last successful load. The adapter is built over this same list, and
     * getDisposeDataForUpdate indexes it by list position.
     */
    ArrayList<RequestMedicationDisposal.ParserHelperGet> arrList;
    MedicationDisposalListAdapter disposalListadapter;
    Button btnSave;
    CheckBox chkEnable;
    TextView lblDisposedBy;
    /**
     * Hidden field holding the logged-in user's ID as text. bindDisposeUserInfo sets it and
     * saveData reads it back.
     */
    TextView hdDisposedByUserID;
    EditText edtRemarks;
    private TextView lblResident;
    /**
     * True from a successful endorsement login until clearEndorsement runs. It decides whether
     * endorseClicked opens the login dialog and whether save is enabled.
     */
    Boolean hasEndorsed = false;
    LinearLayout ltEndorsement;
    EditText edtReviewandendorsementname1;
    EditText edtReviewandendorsementdate1;
    /**
     * Receives the first-name argument of the endorsement callback and is sent as
     * endorsement1UserName.
     */
    EditText hdReviewandendorsementusername1;
    ImageView imgEndorsement1Clear;
    ImageView imgEndorsementHide;
    ImageView imgEnorsement;

    /**
     * Time of the endorsement, stamped when the login dialog reports back. Null means no
     * endorsement, so saveData sends no endorsement time.
     */
    Calendar calEndorsementDateTime;

    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_medicationdisposal,
                container, false);

        lstData = (ListView) root.findViewById(R.id.lstData);
        btnSave = (Button) root.findViewById(R.id.btnSave);
        chkEnable = (CheckBox) root.findViewById(R.id.chkEnable);
        lblDisposedBy = (TextView) root.findViewById(R.id.lblDisposedBy);
        hdDisposedByUserID = (TextView) root.findViewById(R.id.hdDisposedByUserID);
        edtRemarks = (EditText) root.findViewById(R.id.edtRemarks);
        lblResident = (TextView) root.findViewById(R.id.lblResident);


        btnSave.setOnClickListener(listenerSave);
        chkEnable.setOnCheckedChangeListener(listenerSelectAll);

        // Must come after btnSave is found, since it disables the save button until an endorsement
        // is made.
        initEndorsement(root);

        // Starts the asynchronous load; the list is filled later in onJSONResponse.
        loadData();
        bindDisposeUserInfo();
        handlePermission();
        setLabels();

        return root;
    }

    private void setLabels() {
        lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
    }

    /**
     * The button is hidden first, then shown only if the general menu grants add rights on the
     * medication disposal table. This visibility is separate from the enabled state the
     * endorsement controls.
     */
    void handlePermission() {
        btnSave.setVisibility(View.INVISIBLE);
        boolean canAdd = PermissionHelper.GeneralMenuCanAdd("TABL_G_MEDICATIONDISPOSAL");
        if(canAdd){
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onJSONParse(int responseID, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int responseID) {

        // A reply can arrive after the fragment has left its activity. getActivity would then be
        // null for the adapter and the toasts, so the reply is dropped.
        if(!isAdded()){
            return;
        }
        hideProgress();
        // 109 is the load request sent by loadData.
        if (responseID == 109) {
            RequestMedicationDisposal.ParserHelperGetResponseTemplate jsonParser = new Gson().fromJson(response, RequestMedicationDisposal.ParserHelperGetResponseTemplate.class);
            if (jsonParser != null && jsonParser.Result != null) {
                // A failed status, a null parse or a null Result leaves the shown list unchanged.
                if (jsonParser.Status.isSuccess()) {
                    arrList = jsonParser.Result;
                    bindDisposalList();
                }
            }
        }
        else if (responseID == 110) {

            // This branch handles the save sent by saveData; a null body is ignored.
            if (response != null) {
                ResponseModel.SaveRecordReturnsLong jsonParser = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                // Any value above 0 counts as success. For example, 0 or -1 shows the failure
                // toast and keeps the form filled for another try.
                if (jsonParser.Result > 0) {
                    // Clearing before reloading drops the remarks and the endorsement, so the next
                    // save needs a fresh endorsement.
                    clearData();
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    loadData();
                } else {
                    AppUtils.showToastTransactionValidationErrors(getActivity(), "Save failed. The disposal was not recorded.");
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int responseID, MobiException ex) {
        // Errors only hide the progress indicator; the list and the form are left as they were.
        hideProgress();
    }

    void bindDisposalList() {
        // If select-all was checked, resetting it fires listenerSelectAll, which unchecks the rows
        // of the list still shown.
        chkEnable.setChecked(false);
        if (arrList != null && arrList.size() > 0) {
            // A new adapter per load starts with empty tick states, so ticks made on the previous
            // list do not carry over.
            disposalListadapter = new MedicationDisposalListAdapter(getActivity(), arrList);
            lstData.setAdapter(disposalListadapter);
        } else {
            // An empty or missing result shows no rows.
            lstData.setAdapter(null);
        }
        hideProgress();
    }

    /**
     * Entry for a refresh action; it performs the same load as on creation.
     */
    void refreshMenuClicked() {
        loadData();
    }

    void loadData() {
        showProgress();

        RequestMedicationDisposal.GetMedicationForDisposal details = new RequestMedicationDisposal.GetMedicationForDisposal(getActivity());
        // ID 109 makes onJSONResponse route the reply to the list binding.
        JSONWebService.doGetDataForMedicationDisposalRecord(109, MedicationDisposalFragment.this, details);
    }

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    void saveData() {

        ArrayList<RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail> disposeList =
                getDisposeDataForUpdate();
        //validations
        if(disposeList == null){
            // getDisposeDataForUpdate has already shown its message, so returning is all that is
            // left.
            return;
        }

        String remarks = CommonFunctions.getEditTextValue(edtRemarks);
        // This is 0 when bindDisposeUserInfo found no stored user, which blocks the save with a
        // message about the disposed-by field.
        long disposedByUserID = CommonFunctions.getTextViewIntValue(hdDisposedByUserID);
        if (disposedByUserID == 0) {
            String validationMessage = CommonFunctionValidations.getFieldValidationMessage(getActivity(), R.string.label_disposedby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }

        RequestMedicationDisposal.SaveMedicationDisposal obj = new RequestMedicationDisposal.SaveMedicationDisposal(getActivity());
        obj.disposedByUserID = disposedByUserID;
        obj.remarks = remarks;
        obj.endorsement1DisplayName = CommonFunctions.getEditTextValue(edtReviewandendorsementname1);
        obj.endorsement1UserName = CommonFunctions.getEditTextValue(hdReviewandendorsementusername1);
        // Only an endorsed form has this time; without it the request's endorsement time stays
        // unset.
        if(calEndorsementDateTime!=null)obj.endorsement1DateTime = CommonUtils.converClienttoServer(calEndorsementDateTime);
        // The detail rows travel as one JSON array string inside the request rather than as a
        // nested object.
        obj.disposeDetailList = CommonFunctions.convertToString(new Gson().toJson(disposeList));
        showProgress();
        JSONWebService.doSaveMedicationDisposalRecord(110, MedicationDisposalFragment.this, obj);
    }

    void clearData() {
        // Unchecking fires listenerSelectAll only if the box was checked, and then unticks every
        // row.
        chkEnable.setChecked(false);
        edtRemarks.setText("");
        clearEndorsement();
    }

    CompoundButton.OnCheckedChangeListener listenerSelectAll = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Applies to every row of the list, on screen or scrolled off it.
            if (disposalListadapter != null) disposalListadapter.setAllChecked(isChecked);
        }
    };

    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    @Override
    public void onLoginForAcknowledgmentAction(int requestCode, int responseCode, String firstName, String lastName) {
        hasEndorsed = true;
        hdReviewandendorsementusername1.setText(firstName);
        edtReviewandendorsementname1.setText(lastName);
        // The endorsement time is the moment the dialog reports success, not a time the user
        // picks.
        calEndorsementDateTime = Calendar.getInstance();
        String strDate = CommonUtils.getFormattedDate(calEndorsementDateTime, CommonFunctions.getUserDateTimeFormat());
        edtReviewandendorsementdate1.setText(strDate);
        imgEndorsement1Clear.setVisibility(View.VISIBLE);
        // The panel was hidden when the dialog opened; it is shown again with the endorser filled
        // in.
        ltEndorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
    }

    void clearEndorsement() {
        // Resets every endorsement field and disables save; the panel's visibility is left as it
        // is.
        hasEndorsed = false;
        hdReviewandendorsementusername1.setText("");
        edtReviewandendorsementname1.setText("");
        calEndorsementDateTime =null;
        edtReviewandendorsementdate1.setText("");
        imgEndorsement1Clear.setVisibility(View.GONE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, false);

    }

    void endorseClicked() {
        // The endorse icon toggles the panel. Opening it without an endorsement starts the login
        // dialog and hides the panel again, so the panel reappears only when
        // onLoginForAcknowledgmentAction fills it.
        if (ltEndorsement.getVisibility() == View.VISIBLE)
            ltEndorsement.setVisibility(View.GONE);
        else {
            ltEndorsement.setVisibility(View.VISIBLE);
            imgEndorsement1Clear.setVisibility(View.VISIBLE);
            if (!hasEndorsed) {
                LoginForEndorsementDialog dialog = LoginForEndorsementDialog.newInstance(
                        DIALOG_LOGINFORENDORESEMENT, TAG,
                        getResources().getString(R.string.label_witnesedBy));
                dialog.show(getFragmentManager(), "LoginForEndorsement");
                ltEndorsement.setVisibility(View.GONE);
                imgEndorsement1Clear.setVisibility(View.GONE);
            }
        }
        // After a click, the enabled state of save always follows hasEndorsed, whichever branch
        // ran.
        if(hasEndorsed) CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        else  CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
    }

    void initEndorsement(View root){
        ltEndorsement = (LinearLayout) root.findViewById(R.id.ltEndorsement);
        edtReviewandendorsementname1 = (EditText) root.findViewById(R.id.edtReviewandendorsementname1);
        edtReviewandendorsementdate1 = (EditText) root.findViewById(R.id.edtReviewandendorsementdate1);
        hdReviewandendorsementusername1 = (EditText) root.findViewById(R.id.hdReviewandendorsementusername1);
        imgEndorsement1Clear = (ImageView) root.findViewById(R.id.imgEndorsement1Clear);
        imgEndorsementHide = (ImageView) root.findViewById(R.id.imgEndorsementHide);
        imgEnorsement = (ImageView) root.findViewById(R.id.imgEnorsement);
        // The panel starts hidden and save starts disabled until the first endorsement.
        ltEndorsement.setVisibility(View.GONE);
        imgEnorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, false);

        imgEnorsement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                endorseClicked();
            }
        });

        imgEndorsement1Clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearEndorsement();
            }
        });
        imgEndorsementHide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ltEndorsement.setVisibility(View.GONE);
            }
        });
        hasEndorsed=false;


    }

    void bindDisposeUserInfo(){
        // User details come from shared preferences. Without them both fields stay empty, and
        // saveData later refuses to save.
        ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(this.getActivity());

        if(userdetails==null){
            return;
        }
        // The display name is preferred; the user name fills in when it is null or empty.
        if(!CommonFunctions.isNullOrEmpty(userdetails.getUserDisplayName()))
            lblDisposedBy.setText(CommonFunctions.convertToString(userdetails.getUserDisplayName()));
        else
            lblDisposedBy.setText(CommonFunctions.convertToString(userdetails.getUserName()));
        hdDisposedByUserID.setText(CommonFunctions.convertToString(userdetails.getUserId()));
    }


    /**
     * Builds the detail rows from the rows of arrList the adapter holds as checked, on screen or
     * not. It returns null after showing a message on any failure, so a non-null result is never
     * empty.
     */
    ArrayList<RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail> getDisposeDataForUpdate(){

        ArrayList<RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail> uploadData = new ArrayList<>();

        // With no adapter yet, nothing is collected and the empty-selection message follows.
        if (lstData!=null && disposalListadapter!=null){
            //all rows selected for disposal
            for (int i = 0; i < lstData.getCount(); i++) {
                // The loop runs over the list view's count, which is the adapter's count of
                // arrList, so i indexes the same row in arrList and in the adapter.
                RequestMedicationDisposal.ParserHelperGet row = arrList.get(i);

                // Unchecked rows are skipped, so only checked rows need a disposal type. The first
                // checked row that fails a check ends the whole collection.
                if(disposalListadapter.isChecked(i)){
                    if(CommonFunctions.isNullOrEmpty(row.DisposalTypeValue)){
                        AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.validation_selectdisposaltype));
                        return null;
                    }
                    // The row keeps the chosen master lookup ID as a string. A result of 0
                    // means no type was chosen.
                    long disposalType = CommonFunctions.getLongValue(row.DisposalTypeValue);
                    long medicationConsumptionID = row.MedicationConsumptionID;
                    // A non-empty value that still yields 0 is caught here with the how-disposed
                    // message rather than the select-type one.
                    if(disposalType == 0){
                        String validationMessage = CommonFunctionValidations.getFieldValidationMessage(getActivity(), R.string.label_howdisposed);
                        AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                        return null;
                    }

                    //insert in data structure
                    RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail obj = new RequestMedicationDisposal.SaveMedicationDisposal.DisposeDetail();
                    obj.DisposalType = disposalType;
                    // The prescribed dosage is sent as the disposed dosage.
                    obj.Dosage = CommonFunctions.convertToString(row.MedicationPrescribedDosage);
                    obj.MedicationConsumptionID = medicationConsumptionID;

                    uploadData.add(obj);
                }
            }
        }
        // Reached with nothing collected when no row is checked or there is no adapter.
        if(uploadData.size()==0){
            AppUtils.showToastTransactionValidationErrors(getActivity(),getString(R.string.validation_pleaseselectsomedata));
            return null;
        }
        return uploadData;
    }

}
