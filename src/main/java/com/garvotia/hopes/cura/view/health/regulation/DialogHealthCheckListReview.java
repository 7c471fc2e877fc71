/*
 * Lets a user enter review remarks and attach picked photos for one health and safety checklist,
 * then saves the review through the JSON service and uploads the photos through the SOAP service.
 * newInstance packs the caller tag, checklist ID, resident reference and branch ID into arguments,
 * which onCreateView reads back before building the view. saveData checks the remarks, shows a
 * progress dialog, sends the review under task 164 and then starts one upload per picked image
 * under task 50. The JSON callbacks close the progress dialog and report the save, while the SOAP
 * callbacks only report upload failures.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.view.CustomDialogBase;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DialogHealthCheckListReview extends CustomDialogBase implements JSONWebServiceInterface, WebServiceInterface{
    public static final String TAG ="DialogHealthCheckListReview";
    Button btnSave;
    EditText edtRemarks;

    public String callingFragmentTag="";
    private String _residentRefNo;
    long selectedCheckListID;
    private String selectedBranchID;

    /**
     * The values travel in the argument Bundle so they survive the dialog being recreated. The
     * keys here must match the ones read in onCreateView.
     */
    public static DialogHealthCheckListReview newInstance(String callingFragmentTag, long healthSafetyCheckListID, String residentRefNo,String branchID){
        DialogHealthCheckListReview newDialogObj = new DialogHealthCheckListReview();

        Bundle args = new Bundle();
        args.putString("CallingFragmentTag", callingFragmentTag);
        args.putLong("CheckListID", healthSafetyCheckListID);
        args.putString("ResidentRefNo", residentRefNo);
        args.putString("BranchID", branchID);
        newDialogObj.setArguments(args);

        return newDialogObj;
    }

    /**
     * The title feature is removed here, before the dialog's content is set, because
     * Window.requestFeature is rejected once content exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        callingFragmentTag = getArguments().getString("CallingFragmentTag");
        selectedCheckListID = getArguments().getLong("CheckListID");
        _residentRefNo = getArguments().getString("ResidentRefNo");
        selectedBranchID = getArguments().getString("BranchID");

        GetListener(callingFragmentTag);

        View rootView = inflater.inflate(R.layout.dialog_healthchecklist_review, null);

        btnSave = (Button) rootView.findViewById(R.id.btnPositive);
        Button btnExit = (Button) rootView.findViewById(R.id.btnNegative);
        edtRemarks= (EditText) rootView.findViewById(R.id.edtRemarks);

        // These image views are fields inherited from CustomDialogBase. They are assigned before
        // init runs, so initCameraPick works with bound views.
        mPhotoPickImageView1 =  (ImageView) rootView.findViewById(R.id.mImageView1);
        mPhotoPickImageView2 =  (ImageView) rootView.findViewById(R.id.mImageView2);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // handlePermission must run after btnSave is bound, because it changes that button's
        // visibility.
        handlePermission();
        init();


        return rootView;
    }

    private void handlePermission() {
        // The save button starts hidden and becomes visible when either the resident-menu or the
        // general-menu add-permission check returns true.
        btnSave.setVisibility(View.GONE);

        if ((PermissionHelper.ResidentMenuCanAdd("TABL_R_HEALTH&SAFETYCHECK") ||
                PermissionHelper.GeneralMenuCanAdd("TABL_G_HEALTH&SAFETYCHECKLIST"))) {
            btnSave.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    void init() {
        initCameraPick();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Size and gravity are applied in onResume, once the dialog's window is showing: full
        // width, content height, pinned to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


    }


    /**
     * Looks up the fragment registered under tag through AppUtils and returns it only if it
     * implements DialogHealthCheckListReviewListener. Any exception during the lookup yields null.
     */
    public DialogHealthCheckListReviewListener GetListener(String tag) {

        DialogHealthCheckListReviewListener mListener = null;

        try {
            Fragment fragment = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), tag);
            if (fragment != null && fragment instanceof DialogHealthCheckListReviewListener) {
                mListener = (DialogHealthCheckListReviewListener) fragment;
            }

        } catch (Exception e) {

        }
        return mListener;
    }

    private void saveData() {
        String _remarks = CommonFunctions.getEditTextValue(edtRemarks);
        // Empty remarks stop the save with a validation toast, before any request or progress
        // dialog is created.
        if(CommonFunctions.isNullOrEmpty(_remarks)){
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_remarks);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return;
        }

        // The template type is "2" unless CommonFunctions.isNullOrEmpty returns false for the
        // resident reference, in which case it becomes "1".
        String _templateType = "2";
        if(!CommonFunctions.isNullOrEmpty(_residentRefNo)) _templateType="1";

        SDMHealthSafetyContainer.SDMHSCheckListSaveReview request = new SDMHealthSafetyContainer.SDMHSCheckListSaveReview(getActivity());
        request.residentRefNo = _residentRefNo;
        request.templateType = _templateType;
        request.checkListID = selectedCheckListID;
        request.reviewRemarks = _remarks;
        request.reviewDate = "";
        String strimgName1 = "";
        String strimgName2 = "";

        ArrayList<SharedDataModal.ImagePickedData> listPickedImages = getPickedImages(true, false);
        // One unique ID prefixes both image names, so the files of one review share it. For
        // example, an ID "abc" gives "abc_1.jpg" and "abc_2.jpg".
        String strUID = CommonFunctions.getUniqueID();

        // Only indices 0 and 1 are given names, matching the request's two image-name fields. The
        // same names are sent in the review request and reused for the uploads below.
        for(int i=0;i<listPickedImages.size();i++){
            SharedDataModal.ImagePickedData pickedData = listPickedImages.get(i);
            if(i==0){
                strimgName1 = strUID + "_1.jpg";
            }else if(i==1){
                strimgName2 = strUID + "_2.jpg";
            }
        }
        request.reviewImage1Name = strimgName1;
        request.reviewImage2Name = strimgName2;
        request.branchID = selectedBranchID;
        // Only the JSON callbacks for the save close this progress dialog; upload results never
        // touch it.
        AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(),"");
        // 164 tags this request so that onJSONResponse can match its reply.
        JSONWebService.doSaveHealthSafetyCheckListReview(164, this, request);

        // Uploads start right after the save request, without waiting for its reply. Each upload
        // is tied to the checklist ID rather than to the saved review.
        for(int i=0;i<listPickedImages.size();i++){
            SharedDataModal.ImagePickedData pickedData = listPickedImages.get(i);
            String strimgName = "";
            if(i==0){
                strimgName = strimgName1;
            }else if(i==1){
                strimgName = strimgName2;
            }

            UploadPhoto(strimgName, pickedData.imageInByte);
        }
    }

    /**
     * Sends one image to the file-upload service under the HEALTHSAFETY sub-module, keyed by the
     * resident reference and the checklist ID converted to a string. Replies come back through
     * onResponse or onError with task 50.
     */
    private void UploadPhoto(String imgName, byte[] imgContentInBytes) {
        String subModule = "HEALTHSAFETY";
        String strModuleId = CommonFunctions.convertToString(selectedCheckListID);

        RequestUploadFileByModule request = new RequestUploadFileByModule(getActivity(), _residentRefNo, subModule, strModuleId, imgName, imgContentInBytes);

        WebService.doUploadFileByModule(50, this, request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public void onJSONResponse(ResponseStatus webResponse, String strResult, int task_action_id) {
        // Callbacks can arrive after the dialog has been removed, when getActivity no longer gives
        // a usable fragment manager, so they return early.
        if (!isAdded()) return;
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        // A null body or an unsuccessful status falls through with only the progress dialog
        // closed. For task 164, a positive Result such as 12 shows success and closes the dialog;
        // zero or a negative value shows the retry message and leaves the dialog open.
        if ((strResult != null && webResponse != null && webResponse.isSuccess())) {

            Gson gson = new Gson();
            if (task_action_id == 164){
                ResponseModel.SaveRecordReturnsLong response = gson.fromJson(strResult, ResponseModel.SaveRecordReturnsLong.class);
                if(response.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    dismiss();
                }else{
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus webResponse, int task_action_id, MobiException mobiExcep) {
        if (!isAdded()) return;
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
    }


    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus webResponse, SoapObject soapDataTable, SoapPrimitive soapPrimitive, String strResult, int task_action_id) {
        if (!isAdded()) return;

        if (task_action_id == 50) {
            if (webResponse == null || !webResponse.isSuccess()) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to upload the photo, Please try again.");
            }
        }
    }

    @Override
    public void onError(int task_action_id, MobiException mobiExcep) {
        if (!isAdded()) return;
        if (task_action_id == 50) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to upload the photo, Please try again.");
        }

    }

    @Override
    public void onParse(int task_action_id, Response response) {

    }

    @Override
    public void onJSONParse(int task_action_id, Response response) {

    }

    /**
     * GetListener accepts a calling fragment only if it implements this interface, which declares
     * no methods.
     */
    public interface DialogHealthCheckListReviewListener{

    }

}
