/*
 * Shows a confirmation dialog in which a user approves an action by logging in (typed credentials
 * or face detection) or by picking a user from a list, re-entering that user's password and
 * drawing a signature. The factories put the options into the arguments Bundle, onCreate reads
 * them back, and onCreateDialog builds the view, wires the listeners, picks the starting option
 * and starts loading branch users. The user list comes back through onResponse, then the parser,
 * then onParse, and bindUser fills the signer spinner from it. A confirmed result is written into
 * mCapturedUserData and passed to the static mListener with the action ID, the method used and any
 * signature path, and then the dialog is dismissed.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import com.garvotia.hopes.cura.view.login.LoginByFaceDetectionDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as its own callback for the login, signature-capture, spinner-activation, web-service and
 * face-detection helpers, so each of those flows reports back into this class.
 */
public class ConfirmByUserDialog extends MobiDialog implements WSHLogin.IWSHLogin, CaptureSignatureDialog.ICaptureSignatureDialog, CSpinner.CSpinnerListener, WebServiceInterface, LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog {

    /**
     * Holds the simple name of the nested listener interface, not of the dialog class.
     */
    public static String TAG = ConfirmByUserListener.class.getSimpleName();
    /**
     * Identifier handed to CaptureSignatureDialog; CaptureSignatureDialogDone only accepts results
     * carrying this same value.
     */
    private static final String SIGNFORFEATUREIDENFIER_CONSENT = "SIGNFORFEATUREIDENFIER_CONSENT";


    /**
     * Caller-supplied ID that is passed back unchanged in every ConfirmByUserDone call, so one
     * listener can tell several confirmations apart.
     */
    int mActionID;
    private String mHeaderTitle;
    /**
     * One instance is reused: setReturnData overwrites its fields just before each listener call,
     * so the listener receives this same object every time.
     */
    ResponseLoginUser mCapturedUserData = new ResponseLoginUser();
    /**
     * When null, bindUser adds no users to the spinner, and neither login path checks the
     * allowed-ID list.
     */
    ReviewerRestriction mRestrictionData;
    private eConfirmByUserMethod mPreferredConfirmationMethod;

    AlertDialog alertDialog;

    ViewGroup sign_view_group, login_view_group;
    RadioButton login_radio_button, sign_radio_button;
    Button signSignature;

    /**
     * None, like a null preference, makes setDefaultConfirmationMethod fall back to Login.
     */
    public enum eConfirmByUserMethod {
        None, Login, Sign
    }

    /**
     * Serializable so that it can travel in the arguments Bundle through putSerializable.
     */
    public static class ReviewerRestriction implements Serializable {
        boolean requireRestriction;
        String allowedUserIDs; //comma separated
        String restrictionFailedMessage;

        /**
         * Copies the three values as given; allowedUserIDs is kept as a raw string and parsed only
         * when getAllowedUserIDList is called.
         */
        public static ReviewerRestriction getInstance(boolean requireRestriction, String allowedUserIDs, String restrictionFailedMessage) {
            ReviewerRestriction rr = new ReviewerRestriction();
            rr.requireRestriction = requireRestriction;
            rr.allowedUserIDs = allowedUserIDs;
            rr.restrictionFailedMessage = restrictionFailedMessage;
            return rr;
        }

        /**
         * Splits allowedUserIDs on commas and converts each piece; a null string makes split
         * throw, and the catch then turns that into an empty list, so callers never get null.
         */
        public ArrayList<Integer> getAllowedUserIDList() {
            try {
                String ids[] = allowedUserIDs.split(",");
                ArrayList<Integer> lint = new ArrayList<>();
                for (String id : ids) {
                    int uid = CommonFunctions.getIntValue(id);
                    // Pieces whose converted value is not positive, such as 0, are dropped, so
                    // they can never match a user.
                    if (uid > 0) {
                        lint.add(uid);
                    }
                }
                return lint;
            } catch (Exception e) {

            }
            return new ArrayList<>();
        }
    }

    /**
     * Receives the outcome; signaturePath is non-empty only for the Sign method, and login results
     * pass an empty string.
     */
    public interface ConfirmByUserListener {
        void ConfirmByUserDone(int actionID, eConfirmByUserMethod method, ResponseLoginUser user, String signaturePath);
    }

    /**
     * Static, so it is shared by every instance and must be assigned by the caller; the login and
     * face paths check it for null, but the sign path calls it directly.
     */
    public static ConfirmByUserListener mListener;


    /**
     * Stores only the core options, so onCreate later reads signOnly, singleUser and autoSelect as
     * false and the sign label and resident reference as null.
     */
    public static ConfirmByUserDialog newInstance(int actionID, String alertTitle, ReviewerRestriction restrictionData, eConfirmByUserMethod preferredConfirmationMethod) {
        ConfirmByUserDialog dialog = new ConfirmByUserDialog();
        Bundle b = new Bundle();
        b.putInt(EXTRA_ACTIONID, actionID);
        b.putString(EXTRA_TITLE, alertTitle);
        b.putSerializable(EXTRA_RESTRICTIONDATA, restrictionData);
        b.putSerializable(EXTRA_PREFEREDCONFIRMATION, preferredConfirmationMethod);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Adds sign-only mode and the label shown for the signer when the user spinner is hidden.
     */
    public static ConfirmByUserDialog newInstance(int actionID, String alertTitle, ReviewerRestriction restrictionData, eConfirmByUserMethod preferredConfirmationMethod, boolean signOnly, String signUserLabel) {
        ConfirmByUserDialog dialog = new ConfirmByUserDialog();
        Bundle b = new Bundle();
        b.putInt(EXTRA_ACTIONID, actionID);
        b.putString(EXTRA_TITLE, alertTitle);
        b.putSerializable(EXTRA_RESTRICTIONDATA, restrictionData);
        b.putSerializable(EXTRA_PREFEREDCONFIRMATION, preferredConfirmationMethod);
        b.putBoolean(EXTRA_SIGN_ONLY, signOnly);
        b.putString(EXTRA_SIGN_USERNAME, signUserLabel);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Full form: singleUser skips spinner validation and the restriction check on typed login,
     * residentReferenceNo limits the list to users with access to that resident, and autoSelect
     * preselects the user whose display name equals signUserLabel.
     */
    public static ConfirmByUserDialog newInstance(int actionID, String alertTitle, ReviewerRestriction restrictionData, eConfirmByUserMethod preferredConfirmationMethod, boolean signOnly, String signUserLabel, boolean singleUser, String residentReferenceNo, boolean autoSelect) {
        ConfirmByUserDialog dialog = new ConfirmByUserDialog();
        Bundle b = new Bundle();
        b.putInt(EXTRA_ACTIONID, actionID);
        b.putString(EXTRA_TITLE, alertTitle);
        b.putSerializable(EXTRA_RESTRICTIONDATA, restrictionData);
        b.putSerializable(EXTRA_PREFEREDCONFIRMATION, preferredConfirmationMethod);
        b.putBoolean(EXTRA_SIGN_ONLY, signOnly);
        b.putString(EXTRA_SIGN_USERNAME, signUserLabel);
        b.putBoolean(EXTRA_SINGLE_USER, singleUser);
        // These two keys are literal strings rather than EXTRA_ constants, so onCreate must read
        // them with the same literals.
        b.putString("ResidentReferenceNo", residentReferenceNo);
        b.putBoolean("autoSelect", autoSelect);
        dialog.setArguments(b);
        return dialog;
    }

    private static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_RESTRICTIONDATA = "EXTRA_RESTRICTIONDATA";
    private static final String EXTRA_PREFEREDCONFIRMATION = "EXTRA_PREFEREDCONFIRMATION";
    private static final String EXTRA_SIGN_ONLY = "EXTRA_SIGN_ONLY";
    private static final String EXTRA_SINGLE_USER = "EXTRA_SINGLE_USER";
    private static final String EXTRA_SIGN_USERNAME = "EXTRA_SIGN_USERNAME";


    /**
     * Copies every argument into fields before onCreateDialog runs, because the view setup and the
     * user-list load depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionID = getArguments().getInt(EXTRA_ACTIONID);
        mHeaderTitle = getArguments().getString(EXTRA_TITLE);
        mRestrictionData = (ReviewerRestriction) getArguments().getSerializable(EXTRA_RESTRICTIONDATA);
        mPreferredConfirmationMethod = (eConfirmByUserMethod) getArguments().getSerializable(EXTRA_PREFEREDCONFIRMATION);
        signOnly = getArguments().getBoolean(EXTRA_SIGN_ONLY);
        signUserName = getArguments().getString(EXTRA_SIGN_USERNAME);
        singleUser = getArguments().getBoolean(EXTRA_SINGLE_USER);
        ResidentReferenceNo = getArguments().getString("ResidentReferenceNo");
        // Reads with an explicit false default; the other getBoolean calls also return false when
        // their key is absent.
        autoSelect = getArguments().getBoolean("autoSelect", false);
    }

    /**
     * View references are assigned in onCreateDialog and used by the click handlers and
     * web-service callbacks afterwards.
     */
    CustomAutoCompleteTextView edtUserName;
    EditText edtPassword, signatureUserName, signaturePassword;
    CSpinner sign_user_spinner;
    ImageView sign_image_view, cameramode_imageview;
    /**
     * userNameSignature and passwordSignature keep the credentials of the last signature-password
     * check; signUserName is the label from the arguments.
     */
    String userNameSignature, passwordSignature, signUserName;
    public String ResidentReferenceNo;
    /**
     * isSignatureSignSuccess gates opening the signature pad; it becomes true only after the
     * selected user's password passes validation and is cleared whenever the option radio buttons
     * are clicked.
     */
    boolean signOnly, isSignatureSignSuccess, singleUser, autoSelect;

    /**
     * Inflates the custom layout into an AlertDialog, so the dialog's own buttons are unused and
     * btnPositive and btnNegative drive the flow.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater adbInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View eiew = adbInflater.inflate(R.layout.dialog_confirmbyuser, null);
        Button btnPositive = (Button) eiew.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) eiew.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) eiew.findViewById(R.id.progressbarcontrol);
        edtUserName = (CustomAutoCompleteTextView) eiew.findViewById(R.id.edtUserName);

        edtPassword = (EditText) eiew.findViewById(R.id.edtPassword);
        signatureUserName = (EditText) eiew.findViewById(R.id.signatureUserName);
        signaturePassword = (EditText) eiew.findViewById(R.id.signaturePassword);
        signSignature = (Button) eiew.findViewById(R.id.signSignature);
        sign_view_group = (ViewGroup) eiew.findViewById(R.id.sign_view_group);
        login_view_group = (ViewGroup) eiew.findViewById(R.id.login_view_group);
        login_radio_button = (RadioButton) eiew.findViewById(R.id.login_radio_button);
        sign_radio_button = (RadioButton) eiew.findViewById(R.id.sign_radio_button);
        sign_image_view = (ImageView) eiew.findViewById(R.id.sign_image_view);

        sign_user_spinner = (CSpinner) eiew.findViewById(R.id.sign_user_spinner);
        // Registers for activation so that onCSpinnerActivated can rebuild the list through
        // bindUser.
        sign_user_spinner.listener = this;

        cameramode_imageview = (ImageView) eiew.findViewById(R.id.cameramode_imageview);
        edtUserName.clearFocus();
        edtPassword.clearFocus();
        signatureUserName.clearFocus();
        signaturePassword.clearFocus();

        // Suggestions start appearing after a single typed character.
        edtUserName.setThreshold(1);
        // Replaces the field text with the chosen user's UserName value from its map, so the login
        // call receives the account name and not the adapter's display text; a missing or non-User
        // item is ignored.
        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {

                try {

                    User obj = (User) parent.getAdapter().getItem(pos);
                    if (obj != null) {
                        String userName = (String) obj.getMapUser().get("UserName");
                        edtUserName.setText(CommonUtils.convertString(userName));
                    }
                } catch (Exception e) {

                }

            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handlePositiveClick();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        builder.setView(eiew);
        alertDialog = builder.create();
        // Falls back to the generic review header when the title is null, empty or whitespace.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mHeaderTitle)) {
            alertDialog.setTitle(mHeaderTitle);
        } else {
            alertDialog.setTitle(getString(R.string.header_review));
        }

        // The order matters: listeners are attached first, the default radio must be checked
        // before handleOptionChange shows the matching group, and resetSignPlaceholder sets the
        // empty file-path tag that validateSign reads.
        attachListener();
        setDefaultConfirmationMethod();
        handleOptionChange();
        loadUserData();
        resetSignPlaceholder();
        // Runs last so that sign-only mode can overwrite the title set above.
        bindSignOnlyLayout();
        return alertDialog;
    }

    /**
     * INVISIBLE hides the login radio and the user spinner but keeps their space; the raw title is
     * applied without the default-header fallback.
     */
    void bindSignOnlyLayout() {
        if (signOnly) {
            login_radio_button.setVisibility(View.INVISIBLE);
            sign_user_spinner.setVisibility(View.INVISIBLE);
            alertDialog.setTitle(mHeaderTitle);
        }
    }

    /**
     * Checks Sign only when it is explicitly requested; null, None and Login all start on the
     * login option.
     */
    private void setDefaultConfirmationMethod() {
        boolean defaultSet = false;
        if (mPreferredConfirmationMethod != null) {
            if (mPreferredConfirmationMethod == eConfirmByUserMethod.Login) {
                login_radio_button.setChecked(true);
                defaultSet = true;
            } else if (mPreferredConfirmationMethod == eConfirmByUserMethod.Sign) {
                sign_radio_button.setChecked(true);
                defaultSet = true;
            }
        }
        if (!defaultSet) {
            login_radio_button.setChecked(true);
        }
    }

    /**
     * Ignores the callback once the fragment is detached, because the views and activity may be
     * gone.
     */
    @Override
    public void CaptureSignatureDialogDone(String identifier, Intent resultIntent) {
        if (!isAdded()) {
            return;
        }
        try {
            // A null intent or a null path throws here, the catch below swallows it, and the
            // placeholder stays in place.
            String signaturePath = resultIntent.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
            File f = new File(signaturePath);

            // The image is updated only for this dialog's own identifier and only when the file
            // really exists.
            if (CommonFunctions.ifStringsSame(identifier, SIGNFORFEATUREIDENFIER_CONSENT) && f.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                sign_image_view.setImageBitmap(myBitmap);
                // The tag carries the path that validateSign, handlePositiveClick and the
                // long-press menu read; an empty tag means nothing has been signed yet.
                sign_image_view.setTag(R.string.tag_filepath, signaturePath);
                sign_image_view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The login option only starts an asynchronous check and the result arrives in
     * IWSHLoginSuccess, while the sign option finishes here, synchronously.
     */
    private void handlePositiveClick() {
        if (login_radio_button.isChecked()) {
            String userName = CommonFunctions.getEditTextValue(edtUserName);
            String password = CommonFunctions.getEditTextValue(edtPassword);
            callWSLogin(userName, password);
        } else if (sign_radio_button.isChecked()) {
            if (validateSign()) {
                // Spinner code, text and value are the account name, display name and user ID;
                // singleUser mode replaces the account name with the label from the arguments.
                String signUserName = SpinnerTextValueData.getSelectedCode(sign_user_spinner);
                String signDisplayName = SpinnerTextValueData.getSelectedText(sign_user_spinner);
                String signUserID = SpinnerTextValueData.getSelectedValue(sign_user_spinner);
                if (singleUser) {
                    signUserName = this.signUserName;
                }
                setReturnData(signUserName, signDisplayName, signUserID, ResidentReferenceNo);

                // Reads the path stored by CaptureSignatureDialogDone, which validateSign has just
                // required to be non-blank.
                String signaturePath = CommonFunctions.convertToString(sign_image_view.getTag(R.string.tag_filepath));
                mListener.ConfirmByUserDone(mActionID,
                        eConfirmByUserMethod.Sign, mCapturedUserData, signaturePath);
                closeDialog();
            }
        }
    }

    /**
     * Returns false after showing a toast for the first failing rule; the spinner rules apply only
     * when singleUser is off, and a signature file is always required.
     */
    private boolean validateSign() {
        // An inactive spinner means no list has been bound or nothing selected can be used, so the
        // user is asked to pick one.
        if (!singleUser && !sign_user_spinner.isActivated) {
            String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_username);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }
        // A blank selected value means the chosen entry has no user ID, and the message adds a
        // hint about missing review permission.
        if (!singleUser && CommonFunctions.isNullOrEmptyOrWhiteSpace(SpinnerTextValueData.getSelectedValue(sign_user_spinner))) {
            String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_username) + ", " + getString(R.string.message_ifnopermissionforreview);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.convertToString(sign_image_view.getTag(R.string.tag_filepath)))) {
            String validationMessage = getString(R.string.validation_please_sign);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }
        return true;
    }

    /**
     * Last parsed list; it stays null until the first onParse, so bindUser does nothing before
     * then.
     */
    ArrayList<User> userList;

    /**
     * The final true argument is passed the same way to both loaders; the results come back
     * through onResponse.
     */
    private void loadUserData() {
        //with a resident reference number, load only the users with access to that resident
        if (Strings.isEmptyOrWhitespace(ResidentReferenceNo))
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        else
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, ResidentReferenceNo, true);
    }

    /**
     * Shared by both radio buttons: switching option clears the signature-password state so that a
     * previous check cannot unlock the signature pad.
     */
    View.OnClickListener listenerOption = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isSignatureSignSuccess = false;
            signaturePassword.setText("");
            handleOptionChange();
        }
    };

    /**
     * Returns true to consume the long press, so the normal click does not fire as well.
     */
    View.OnLongClickListener onSignDocumentLongPressListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            handleResidentConsentDocumentLongPressListener(v);
            return true;
        }
    };

    private void attachListener() {
        login_radio_button.setOnClickListener(listenerOption);
        sign_radio_button.setOnClickListener(listenerOption);
        signSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signSignatureUser();
            }
        });

        // Tapping the image works only after a successful signature-password check; otherwise a
        // toast asks for login.
        sign_image_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSignatureSignSuccess) {
                    AppUtils.showToastTransactionValidationErrors(getActivity(), "Please login for selected user");
                } else {
                    handleSignDocumentImageClicked(v);
                }
            }
        });
        sign_image_view.setOnLongClickListener(onSignDocumentLongPressListener);

        cameramode_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The face dialog's result comes back through the static sListener set just
                    // below, to FacialAuthSuccess or FacialAuthFailed.
                    LoginByFaceDetectionDialog dialog = LoginByFaceDetectionDialog.newInstance("", Request.getJSON_END_URL());
                    dialog.show(getActivity().getSupportFragmentManager(), LoginByFaceDetectionDialog.TAG);
                    LoginByFaceDetectionDialog.sListener = ConfirmByUserDialog.this;
                } catch (Exception e) {
                    ExceptionHelper.HandleAndShowException(e);
                }
            }
        });
    }

    /**
     * Checks the selected user's password against the server, and on success opens the signature
     * pad right away through handleSignDocumentImageClicked.
     */
    void signSignatureUser() {
        userNameSignature = SpinnerTextValueData.getSelectedCode(sign_user_spinner);
        String DisplayName = SpinnerTextValueData.getSelectedText(sign_user_spinner);
        // Needs an activated spinner and a non-blank display name; otherwise a toast asks to
        // select a user.
        if (sign_user_spinner.isActivated && !CommonFunctions.isNullOrEmptyOrWhiteSpace(DisplayName)) {

            passwordSignature = CommonFunctions.getEditTextValue(signaturePassword);
            if (com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(passwordSignature)) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.require_password));
            } else {
                showProgress();
                // Cleared before the call so that the image tap stays locked while validation is
                // pending or if it fails.
                isSignatureSignSuccess = false;
                // Uses an anonymous callback rather than this, so a signature-password check never
                // reaches the dialog's own login-success handling or the listener.
                WSHLogin.getInstance().validateLogin(getActivity(), new WSHLogin.IWSHLogin() {
                    @Override
                    public void IWSHLoginSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        hideProgress();
                    }

                    @Override
                    public void IWSHLoginFailed() {
                        if (!isAdded()) {
                            return;
                        }
                        isSignatureSignSuccess = false;
                        hideProgress();
                    }

                    @Override
                    public void IWSHLoginSuccess(ResponseLoginUser userInfo) {
                        if (!isAdded()) {
                            return;
                        }
                        hideProgress();
                        // A null user hides the progress but leaves the flag false, so nothing
                        // opens.
                        if (userInfo == null) {
                            return;
                        }
                        isSignatureSignSuccess = true;
                        handleSignDocumentImageClicked(sign_image_view);


                    }

                },
                        userNameSignature,
                        passwordSignature,
                        getString(R.string.message_invalidpassword));
            }
        } else {
            String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_user);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
        }
    }


    /**
     * The parameter shadows the field; it receives either the image view itself or the view that
     * was tapped.
     */
    private void handleSignDocumentImageClicked(View sign_image_view) {
        String filePath = CommonFunctions.convertToString(sign_image_view.getTag(R.string.tag_filepath));
        String DisplayName = SpinnerTextValueData.getSelectedText(sign_user_spinner);
        // In sign-only mode the spinner is hidden, so the user-selection check is skipped there.
        if (!signOnly && ((!sign_user_spinner.isActivated || CommonFunctions.isNullOrEmptyOrWhiteSpace(DisplayName)))) {
            String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_user);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }

        // With no stored path the signature pad opens; with a path, the existing signature opens
        // in a document reader instead.
        if (CommonFunctions.isNullOrEmpty(filePath)) {
            String CaptureSignatureDialogTag = SIGNFORFEATUREIDENFIER_CONSENT;
           // The signer label is the argument name in sign-only mode and the spinner's display
           // text otherwise.
           CaptureSignatureDialog csdialog = CaptureSignatureDialog.newInstance(CaptureSignatureDialogTag, signOnly ? signUserName : DisplayName);
            csdialog.listener = this;
            csdialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
        } else {
            Intent intent = DownloadFileUtils.getDocumentReaderIntent(getContext(), new File(filePath));
            startActivity(intent);
        }
    }

    /**
     * Offers the popup only when a signature exists; choosing remove returns to the placeholder,
     * and validateSign then fails until the user signs again.
     */
    void handleResidentConsentDocumentLongPressListener(View anchor) {
        String filePath = CommonFunctions.convertToString(anchor.getTag(R.string.tag_filepath));
        if (CommonFunctions.isNullOrEmpty(filePath)) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_photo_remove) {
                    resetSignPlaceholder();
                }

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Sets an empty path tag, the "not signed" state checked throughout, and shows the click-here
     * image, centred, in place of the stretched signature.
     */
    private void resetSignPlaceholder() {
        sign_image_view.setTag(R.string.tag_filepath, "");
        sign_image_view.setImageResource(R.drawable.img_clickhere_placeholder);
        sign_image_view.setScaleType(ImageView.ScaleType.CENTER);

    }


    /**
     * Hides both groups first, so exactly one is visible when a radio is checked and none when
     * neither is.
     */
    private void handleOptionChange() {
        login_view_group.setVisibility(View.GONE);
        sign_view_group.setVisibility(View.GONE);

        if (login_radio_button.isChecked()) {
            login_view_group.setVisibility(View.VISIBLE);
        } else if (sign_radio_button.isChecked()) {
            sign_view_group.setVisibility(View.VISIBLE);
        }
    }

    private void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Stretches the dialog window to fill the screen and anchors it to the top centre on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Shows progress before the asynchronous check; this instance is the callback, so the result
     * lands in IWSHLoginFailed or IWSHLoginSuccess below.
     */
    void callWSLogin(String userName, String password) {
        if (!isAdded()) {
            return;
        }
        showProgress();
        WSHLogin.getInstance().validateLogin(getActivity(), this, userName, password, getString(R.string.message_invalidpassword));
    }

    @Override
    public void IWSHLoginFailed() {
        if (!isAdded()) {
            return;
        }
        hideProgress();
    }

    /**
     * Finishes a typed-credential login: checks the restriction, fills the return data, notifies
     * the listener and dismisses the dialog.
     */
    @Override
    public void IWSHLoginSuccess(ResponseLoginUser userInfo) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        // A null user leaves the dialog open with only the progress hidden.
        if (userInfo == null) {
            return;
        }
        if (mRestrictionData != null) {
            int loginUserID = CommonFunctions.getIntValue(userInfo.getUserId());
            // In singleUser mode the allowed-ID check is skipped; otherwise a user not in the list
            // gets the configured message and the dialog stays open.
            if (!singleUser && !mRestrictionData.getAllowedUserIDList().contains(loginUserID)) {
                AppUtils.showToastAccessabilityMessage(getActivity(), mRestrictionData.restrictionFailedMessage);
                return;
            }
        }
        if (mListener != null) {
            String userName = CommonFunctions.getEditTextValue(edtUserName);
            CommonFunctions.getEditTextValue(edtPassword);
            // The reported user name is the argument label in singleUser mode and the typed text
            // otherwise, while the display name and ID come from the server response.
            setReturnData(singleUser ? signUserName : userName, userInfo.UserDisplayName, userInfo.getUserId(), ResidentReferenceNo);
            mListener.ConfirmByUserDone(mActionID,
                    eConfirmByUserMethod.Login, mCapturedUserData, "");

        }
        closeDialog();


    }

    @Override
    public void IWSHLoginSuccess() {

    }

    /**
     * Handles a face-detection login the same way as a typed one, except that the restriction is
     * checked even in singleUser mode.
     */
    @Override
    public void FacialAuthSuccess(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponseData data) {
        if (data == null) {
            return;
        }
        ResponseLoginUser userInfo = LoginByFaceDetectionDialog.getLoginUserObject(data);
        if (userInfo == null) {
            return;
        }
        if (mRestrictionData != null) {
            int loginUserID = CommonFunctions.getIntValue(userInfo.getUserId());
            if (!mRestrictionData.getAllowedUserIDList().contains(loginUserID)) {
                AppUtils.showToastAccessabilityMessage(getActivity(), mRestrictionData.restrictionFailedMessage);
                return;
            }
        }
        if (mListener != null) {
            // Reports the display name as the user name when one is present, and the account name
            // otherwise.
            String userName = userInfo.getUserName();
            if (!CommonFunctions.isNullOrEmpty(userInfo.getUserDisplayName())) {
                userName = userInfo.getUserDisplayName();
            }
            setReturnData(userName, userInfo.UserDisplayName, userInfo.getUserId(), ResidentReferenceNo);
            mListener.ConfirmByUserDone(mActionID,
                    eConfirmByUserMethod.Login, mCapturedUserData, "");
        }
        closeDialog();
    }

    /**
     * Failure leaves the dialog open so that another method can be tried.
     */
    @Override
    public void FacialAuthFailed(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponse data) {

    }

    /**
     * Overwrites all four fields of the shared mCapturedUserData; it has to run right before each
     * ConfirmByUserDone call.
     */
    private void setReturnData(String userName, String UserDisplayName, String userID, String ResidentReferenceNo) {
        mCapturedUserData.setUserName(userName);
        mCapturedUserData.setUserId(userID);
        mCapturedUserData.UserDisplayName = UserDisplayName;
        mCapturedUserData.ResidentReferenceNo = ResidentReferenceNo;
    }


    /**
     * Rebuilds the signer spinner from userList, filtered by the restriction, and decides whether
     * the spinner counts as activated.
     */
    void bindUser() {
        if (userList == null) {
            return;
        }
        // currentLoginUserID stays 0 without stored user details, and since entries with ID 0 are
        // skipped, the current user then cannot be found.
        ResponseLoginUser lu = SharedPreferenceUtils.getUserDetails(getActivity());
        int currentLoginUserID = 0;
        if (lu != null) {
            currentLoginUserID = CommonFunctions.getIntValue(lu.getUserId());
        }
        ArrayList<User> usersToAdd = new ArrayList<>();
        boolean currentUserFound = false;
        int selectedIndex = 0;
        // With null restriction data neither branch runs, so usersToAdd stays empty and the
        // spinner gets an empty adapter.
        if (mRestrictionData != null) {
            if (!mRestrictionData.requireRestriction) {
                for (int i = 0; i < userList.size(); i++) {
                    usersToAdd.add(userList.get(i));
                    // Takes the first later entry whose display name equals signUserName; for the
                    // list A, B, C with signUserName B, i=1 matches, selectedIndex becomes 1, and
                    // C is no longer checked. A match at index 0 leaves selectedIndex at 0, so
                    // checking goes on.
                    if (autoSelect && selectedIndex == 0) {

                        try {
                            String getuserDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");
                            if (CommonFunctions.ifStringsSame(getuserDisplayName, signUserName)) {
                                selectedIndex = i;
                            }

                        } catch (Exception e) {

                        }
                    }
                }
            } else {
                // Only users whose IDs appear in the allowed list are added; currentUserFound is
                // set whenever the logged-in user appears in the full list, whether allowed or
                // not.
                ArrayList<Integer> allowedUsers = mRestrictionData.getAllowedUserIDList();
                for (User u : userList) {
                    int userid = CommonFunctions.getIntValue((String) u.getMapUser().get("UserID"));
                    if (userid == 0) {
                        continue;
                    }
                    if (userid == currentLoginUserID) {
                        currentUserFound = true;
                    }
                    if (allowedUsers.contains(userid)) {
                        usersToAdd.add(u);
                    }
                }
            }
        }

        // The spinner counts as activated when the logged-in user was found or autoSelect is on;
        // the adapter receives this flag, and validateSign depends on it.
        if (currentUserFound) {
            sign_user_spinner.isActivated = true;
        } else if (autoSelect) {
            sign_user_spinner.isActivated = true;
        }

        SpinnerHelper sh = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> sdata = sh.getSpinnerTextValueDataListForCaretaker(usersToAdd);
        SpinnerSimpleTextAdapter sa = new SpinnerSimpleTextAdapter(getActivity(), sdata, sign_user_spinner.isActivated);
        sign_user_spinner.setAdapter(sa);
        // Preselects the logged-in user by ID when found; when autoSelect is on, the index
        // selection below runs afterwards and wins.
        if (currentUserFound) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(sign_user_spinner, CommonFunctions.convertToString(currentLoginUserID));
        }
        if (autoSelect) {
            sign_user_spinner.setSelection(selectedIndex);
        }
    }


    /**
     * Rebinds the list when the spinner activates, so the current userList is applied again.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == sign_user_spinner) {
            bindUser();
        }
    }

    //method type 107 fills the signer list; 106 also fills the user name autocomplete
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject soapObj, SoapPrimitive caller, String soapResult, int soapMethodType) {
        // Parses either user-list response off the raw SOAP object, and only when both status and
        // object are present; the result comes back in onParse.
        if (!isAdded()) {
            return;
        }
        if (soapMethodType == 107 && responseStatus != null && soapObj != null) {
            new ParserGetUserListRecord(soapObj, soapMethodType, this).execute();
        }
        if (soapMethodType == 106 && responseStatus != null && soapObj != null) {
            new ParserGetUserListRecord(soapObj, soapMethodType, this).execute();
        }
    }

    /**
     * Any web-service error only clears the progress indicator, and the spinner keeps whatever it
     * already showed.
     */
    @Override
    public void onError(int soapMethodType, MobiException mobiException) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
    }

    /**
     * A detached fragment ignores results, since bindUser and the adapters need the activity.
     */
    @Override
    public void onParse(int soapMethodType, Response response) {
        if (!isAdded()) {
            return;
        }
        if (107 == soapMethodType && response != null) {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
            if (responseGetUserListRecord != null) {
                userList = responseGetUserListRecord.getListUsers();
                bindUser();
            }
        }
        if (106 == soapMethodType && response != null) {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
            if (responseGetUserListRecord != null) {
                userList = responseGetUserListRecord.getListUsers();
                bindUser();
                // The autocomplete gets a shallow copy of the list, so its adapter and userList
                // hold separate list objects that share the same User entries.
                ArrayList<User> users = (ArrayList<User>) userList.clone();
                AutoCompleteTextViewCustomAdapterUser adapter = new AutoCompleteTextViewCustomAdapterUser(getActivity(), users);
                edtUserName.setAdapter(adapter);
            }
        }
    }

}
