/*
 * A full-screen dialog that cannot be cancelled. It shows HTML consent and legal texts taken from
 * its arguments, loads the branch users into an approver spinner, captures a signature image, and
 * posts the signed acceptance. On creation it starts a SOAP user load as action 106; onResponse
 * hands the result to a parser, whose onParse callback binds the users into the spinner. Tapping
 * the sign image opens a signature capture dialog, and its callback records the image file and
 * shows a preview. Save validates the form, then sends the encrypted file as JSON action 345.
 * Success marks the stored user as consent-approved, dismisses the dialog and notifies the host
 * activity; closing the dialog logs out.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.SDMConsentAgreementSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LegalAndConsentAgreementDialogFragment extends DialogFragment implements WebServiceInterface, JSONWebServiceInterface, CaptureSignatureDialog.ICaptureSignatureDialog, CSpinner.CSpinnerListener {
    /**
     * Built in onCreateDialog; the close listener returns early while this is still null.
     */
    AlertDialog alertDialog;

    Button btnSave;
    Button btnClose;
    ImageView ivClose;
    ImageView imgSignature;
    ImageView imgSign;
    /**
     * Set by the signature callback; saveData refuses to send while this is null or empty.
     */
    String imagePath;
    /**
     * Same path as imagePath; saveData takes its last path segment as the document's original
     * name.
     */
    String realFilePath;
    String consentString;
    String legalString;
    CheckBox chkBoxConsent;
    CheckBox chkBoxLegal;
    TextView txtviewConsent;
    TextView txtviewLegal;
    ProgressBar progressbarcontrol;
    CSpinner spinNextReviewBy;
    ArrayList<User> userList;
    /**
     * The host activity, cast in onCreateDialog, so an activity that does not implement
     * DialogListener throws ClassCastException there. After a successful save it receives
     * onCancelAction(2).
     */
    LoginDialogFragment.DialogListener mListener;

    /**
     * Passed to CaptureSignatureDialog and compared in its callback, so only results for this
     * request update the signature preview.
     */
    private static final String SIGNFORFEATUREIDENFIER_CONSENT = "SIGNFORFEATUREIDENFIER_CONSENT";

    /**
     * The consent and legal texts go into the arguments bundle and are read back in
     * onCreateDialog. When both are null, initData logs out instead of showing the form.
     */
    public static LegalAndConsentAgreementDialogFragment newInstance(int actionId, String consentAgreement, String legalAgreement) {

        LegalAndConsentAgreementDialogFragment frag = new LegalAndConsentAgreementDialogFragment();
        Bundle args = new Bundle();
        args.putInt("actionId", actionId);
        args.putString("consentText", consentAgreement);
        args.putString("legalText", legalAgreement);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Hides the soft keyboard and stretches the window to full screen; the content comes from the
     * dialog built in onCreateDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the dialog from an inflated layout. The views must be looked up first, because
     * loadUser shows the progress bar and initData fills the text views and wires the buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertDialogLayout = inflater.inflate(R.layout.dialog_legal_and_consent_agreement, null);

        mListener = (LoginDialogFragment.DialogListener) getActivity();

        txtviewConsent = alertDialogLayout.findViewById(R.id.txtviewConsent);
        txtviewLegal = alertDialogLayout.findViewById(R.id.txtviewLegal);
        chkBoxConsent = alertDialogLayout.findViewById(R.id.chkboxConsentAgreement);
        chkBoxLegal = alertDialogLayout.findViewById(R.id.chkboxLegalAgreement);
        imgSignature = alertDialogLayout.findViewById(R.id.otherSignImage);
        imgSign = alertDialogLayout.findViewById(R.id.otherSign);
        ivClose = alertDialogLayout.findViewById(R.id.ivClose);
        btnSave = alertDialogLayout.findViewById(R.id.btnChange);
        btnClose = alertDialogLayout.findViewById(R.id.btnCancel);
        progressbarcontrol = alertDialogLayout.findViewById(R.id.progressbarcontrol);
        spinNextReviewBy = alertDialogLayout.findViewById(R.id.spinNextReviewBy);
        // Makes this fragment the spinner listener, so activating the spinner calls
        // onCSpinnerActivated and rebinds it.
        spinNextReviewBy.listener = this;

        consentString = getArguments().getString("consentText");
        legalString = getArguments().getString("legalText");

        // The user load runs asynchronously; the spinner is filled later from onParse.
        loadUser(true);

        initData();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(alertDialogLayout);
        // With setCancelable(false) and cancel-on-outside-touch off, the dialog can only be left
        // through the close controls or a successful save.
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * When both texts are null it logs out and returns before any listener is attached, so none of
     * the buttons respond.
     */
    public void initData() {
        if (consentString == null && legalString == null) {
            logout();
            return;
        }
        txtviewConsent.setText(Html.fromHtml(consentString));
        txtviewLegal.setText(Html.fromHtml(legalString));
        txtviewConsent.setMovementMethod(new ScrollingMovementMethod());
        txtviewLegal.setMovementMethod(new ScrollingMovementMethod());

        ivClose.setOnClickListener(listenerClose);
        btnClose.setOnClickListener(listenerClose);

        imgSign.setOnClickListener(signListener);
        btnSave.setOnClickListener(saveListener);
    }

    /**
     * The clicked view's filepath tag chooses the action: empty opens the signature capture
     * dialog, and a stored path opens a preview of that file.
     */
    private void handleSignDocumentImageClicked(View v) {
        String filePath = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
        if (CommonFunctions.isNullOrEmpty(filePath)) {
            CaptureSignatureDialog cdd = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT, "");
            cdd.listener = LegalAndConsentAgreementDialogFragment.this;
            cdd.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
        } else {
            new MediaUtilFunctions().showDocPreview(Uri.parse(filePath), getActivity(), true, "");
        }
    }

    /**
     * Logs out before dismissing, so closing the agreement also ends the session.
     */
    View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog == null) {
                return;
            }
            logout();
            alertDialog.dismiss();
        }
    };

    View.OnClickListener signListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleSignDocumentImageClicked(v);
        }
    };
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    /**
     * Runs after creation and replaces the earlier full-screen height with WRAP_CONTENT, anchoring
     * the window at the top centre.
     */
    @Override
    public void onResume() {
        super.onResume();
       getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
       getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }


    /**
     * Clears the local session first, then sends a server logout as action 2 with this fragment as
     * callback. Any exception is passed to ExceptionHelper rather than thrown.
     */
    private void logout() {
        try {
            AppUtils.clearSession(getActivity());
            WebService.doLogout(2, LegalAndConsentAgreementDialogFragment.this, new RequestLogout(MobiApplication.getAppContext()));
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Ignored when the fragment is no longer attached. The path is stored even when the identifier
     * does not match or the file is missing. The preview is set only when both checks pass, and
     * exceptions are swallowed.
     */
    @Override
    public void CaptureSignatureDialogDone(String featureIdentifier, Intent data) {
        try {
            if (!isAdded()) return;
            imagePath = data.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
            realFilePath = imagePath;

            MediaUtilFunctions.getFilenameFromFilePath(imagePath);
            orignalFile = new File(imagePath);

            if (CommonFunctions.ifStringsSame(featureIdentifier, SIGNFORFEATUREIDENFIER_CONSENT)) {
                if (orignalFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    imgSignature.setVisibility(View.VISIBLE);
                    imgSignature.setImageBitmap(bitmap);
                    // Stores the path on the preview image as its filepath tag.
                    imgSignature.setTag(R.string.tag_filepath, imagePath);
                    imgSignature.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Created from imagePath in the signature callback; saveData reads it to build the base64
     * content.
     */
    File orignalFile = null;

    /**
     * Checks run in order: the form first, then the signature. The progress bar is shown only once
     * both pass, and the JSON callbacks hide it again.
     */
    public void saveData() {
        if (!validate()) {
            return;
        }
        if (imagePath == null || imagePath.isEmpty()) {
            AppUtils.showShortToast(getActivity(), "Please provide your signature");
            return;
        }
        progressbarcontrol.setVisibility(View.VISIBLE);


        String documentSaveName = "";
        // Keeps the text after the last slash, e.g. "/data/x/sign_1.png" gives "sign_1.png". A
        // path with no slash gives index -1 + 1 = 0, so the whole string is kept.
        String filename = realFilePath.substring(realFilePath.lastIndexOf("/") + 1);

        String base64Content = MediaUtilFunctions.getBase64ContentFromFile(orignalFile, getActivity());

        // The file is base64-encoded first, and that text is then encrypted with the shared
        // CryptHelper instance.
        String encryptedContent = CryptHelper.getCryptLibObj().encrypt(base64Content);


        SDMConsentAgreementSave.SDMConsentAgreementSignatureSave logic = new SDMConsentAgreementSave.SDMConsentAgreementSignatureSave(getActivity());
        logic.documentOriginalName = filename;
        logic.documentSaveName = documentSaveName;
        logic.fileContent = encryptedContent;
        // The spinner's selected value, converted to an int, becomes the approver.
        logic.ApprovedBy=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        logic.IsConsentApproved="Y";
        logic.IsLegalAgreementApproved="Y";

        // Action 345 routes the reply to onJSONResponse or onJSONError.
        JSONWebService.doSaveConsentAgrement(345, this, logic);
    }

    /**
     * SOAP failure path: hides the progress bar and shows a message only for the user load.
     */
    @Override
    public void onError(int actionId, MobiException ex) {
        if (!isAdded()) return;
        progressbarcontrol.setVisibility(View.GONE);
        if (actionId == 106) {
            AppUtils.showShortToast(getActivity(), "Unable to load users. Please try again.");
        }
    }

    /**
     * Parses only when action 106 returns both a status and a body. The parser reports back
     * through onParse, which also hides the progress bar; other cases leave it visible.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus SID, SoapObject resultSoap, SoapPrimitive resultPrimitive, String rawResponse, int actionId) {
        if (actionId == 106 && SID != null && resultSoap != null) {
            new ParserGetUserListRecord(resultSoap, actionId, this).execute();
        }
    }

    /**
     * Hides the progress bar for every reply while attached. Only action 345 is handled here.
     */
    @Override
    public void onJSONResponse(ResponseStatus SID, String rawResponse, int actionId) {
        if (!isAdded()) return;
        progressbarcontrol.setVisibility(View.GONE);
        if (345 == actionId) {
            ResponseModel.SaveRecordReturnsLong saveXmlResponse = new Gson().fromJson(rawResponse, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive Result counts as saved. A reply of 0 leaves the dialog open with no
            // message.
            if (saveXmlResponse.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
                // Writing the flag back to shared preferences keeps the stored user details in
                // line with the server.
                responseLoginUser.setIsConsentApproved("Y");
                SharedPreferenceUtils.setUserDetails(getActivity(), responseLoginUser);
                alertDialog.dismiss();
                if (mListener != null) {
                    mListener.onCancelAction(2);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int actionId, Response result) {

    }

    /**
     * Shows a retry message for a failed save; the progress bar is hidden first either way.
     */
    @Override
    public void onJSONError(ResponseStatus SID, int actionId, MobiException ex) {
        Log.d("sdf", "");
        if (!isAdded()) return;
        progressbarcontrol.setVisibility(View.GONE);
        if (345 == actionId) {
            AppUtils.showShortToast(getActivity(), "Unable to save. Please try again.");
        }
    }

    /**
     * For action 106 the result is cast to the user-list type, and the list is stored and bound
     * into the spinner.
     */
    @Override
    public void onParse(int actionId, Response result) {
        if (!isAdded()) return;
        progressbarcontrol.setVisibility(View.GONE);
        if (106 == actionId && result != null) {
            ResponseGetUserListRecord response = (ResponseGetUserListRecord) result;
            if (response != null) {
                userList = response.getListUsers();
                bindNextReviewBy();
            }
        }
    }

    /**
     * Shows the progress bar and asks WSHLoadBranchUsers to load every user in the branch, with
     * this fragment receiving the callbacks.
     */
    void loadUser(boolean showProgress) {

        progressbarcontrol.setVisibility(View.VISIBLE);
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    /**
     * Saving needs the legal and consent checkboxes ticked and the approver spinner activated.
     */
    boolean validate() {
        // Both boxes must be ticked; this message comes before any check on the approver spinner.
        if (!chkBoxLegal.isChecked() || !chkBoxConsent.isChecked()) {
            AppUtils.showShortToast(getActivity(), "Please tick the checkbox for accepting the agreement");
            return false;
        }
        if (!spinNextReviewBy.isActivated) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_approvedBy);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        return true;
    }

    /**
     * Rebinding on activation rebuilds the adapter with the spinner's current activated state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    /**
     * Returns quietly until the users have loaded. Because both onParse and spinner activation
     * call it, whichever of the two happens last binds the list.
     */
    void bindNextReviewBy() {
        if (userList == null) return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listData = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        // The spinner's activated flag is passed to the adapter, so the list is rebuilt whenever
        // that state changes.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listData, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }
}
