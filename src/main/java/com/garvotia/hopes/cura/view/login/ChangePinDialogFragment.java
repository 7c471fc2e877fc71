/*
 * Shows a non-cancellable dialog in which the user changes a numeric lock PIN, checks the entry
 * against the stored login user, and sends the change to a web service. onCreateDialog builds the
 * view, fills in the user name and wires the three show/hide toggles and both buttons. Change runs
 * validCheck and then updatePin, whose JSON callback saves the new encrypted PIN locally and
 * reports through the ChangePinCallBack. The callback lives in a static field shared by all
 * instances, so newInstance must run before the dialog is shown, and onDestroy clears it only
 * while it still belongs to this instance.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.LoginHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAuthentication;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ChangePinDialogFragment extends DialogFragment implements WebServiceInterface {
    /**
     * Static, so it reflects whichever instance changed it last: onCreateDialog and onResume set
     * it true, and onDestroyView sets it false.
     */
    public static boolean isShown = false;
    Button btnChange, btnCancel;

    /**
     * Filled in by onCreateDialog and null before it runs; validCheck and the Change handler read
     * them.
     */
    public EditText edtConfirmPassword, edtNewPassword, edtOldPassword, edtUserName;

    /**
     * Static and shared by every instance, and each newInstance call replaces it. The Cancel
     * handler, the save response and onDestroy all read this field rather than the instance's own.
     */
    static ChangePinCallBack callBack;

    /**
     * The callback this instance was created with, so onDestroy clears only its own.
     */
    private ChangePinCallBack ownCallBack;


    /**
     * Gets the outcome: true with a null message on a saved PIN, or false with "user cancelled" on
     * Cancel, null on a rejected save, or the exception message on a service error.
     */
    public interface ChangePinCallBack{
        public void onFinish(boolean isSuccess, String msg);
    }

    public ChangePinDialogFragment() {
    }

    /**
     * Stores the title argument and records the callback twice: in the shared static field, and on
     * the instance, where onDestroy compares it before clearing the static one.
     */
    public static ChangePinDialogFragment newInstance(ChangePinCallBack callBack0) {
        ChangePinDialogFragment frag = new ChangePinDialogFragment();
        Bundle args = new Bundle();
        String title = "Change Pin";
        args.putString("title", title);
        callBack = callBack0;
        frag.ownCallBack = callBack0;
        frag.setArguments(args);

        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the dialog window appears; getDialog() is usable
        // here because onCreateDialog has already run.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);


    }

    /**
     * Builds the dialog from layout_change_pin, keeps references to the fields the other methods
     * read, and marks isShown true.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        isShown = true;
        String title = getArguments().getString("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_change_pin, null);

        ImageView passwordShow2, passwordShow1, passwordShowOldPin;

        passwordShow2 = view.findViewById(R.id.passwordShow2);
        passwordShow1 = view.findViewById(R.id.passwordShow1);
        passwordShowOldPin = view.findViewById(R.id.passwordShowOldPin);

        btnChange = (Button) view.findViewById(R.id.btnChange);

        edtUserName = (EditText) view.findViewById(R.id.edtUserName);
        edtOldPassword = (EditText) view.findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) view.findViewById(R.id.edtNewPassword);
        edtConfirmPassword = (EditText) view.findViewById(R.id.edtConfirmNewPassword);

        btnCancel = view.findViewById(R.id.btnCancel);

        // Uses the user name of the current session, or else the last name saved in preferences,
        // which may be empty.
        if (!Strings.isEmptyOrWhitespace(MobiApplication.loginUserName)) {
            edtUserName.setText(MobiApplication.loginUserName);
        } else {

            String savedUserName = SharedPreferenceUtils.getLastLoginUserName(getActivity());

            edtUserName.setText(savedUserName);
        }

        builder.setView(view);
        // Both the fragment and the AlertDialog are made non-cancellable, so back presses and
        // outside touches leave it open; only Cancel or a successful save dismisses it.
        setCancelable(false);
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();

        // The tag records whether the field is masked, where true means hidden digits. Each click
        // flips it, swaps the eye icon and switches between plain numeric input and numeric
        // password input; setSelection then puts the cursor back at the end after the input type
        // changes.
        passwordShowOldPin.setTag(true);
        passwordShowOldPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((Boolean) passwordShowOldPin.getTag()) {
                    passwordShowOldPin.setTag(false);
                    passwordShowOldPin.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off_black_24dp));
                    edtOldPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edtOldPassword.setSelection(edtOldPassword.getText().length());
                } else {
                    passwordShowOldPin.setTag(true);
                    passwordShowOldPin.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_black_24dp));
                    edtOldPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    edtOldPassword.setSelection(edtOldPassword.getText().length());
                }
            }
        });

        // Same show/hide toggle as the old PIN field, applied to the new PIN field.
        passwordShow1.setTag(true);
        passwordShow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((Boolean) passwordShow1.getTag()) {
                    passwordShow1.setTag(false);
                    passwordShow1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off_black_24dp));
                    edtNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edtNewPassword.setSelection(edtNewPassword.getText().length());
                } else {
                    passwordShow1.setTag(true);
                    passwordShow1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_black_24dp));
                    edtNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    edtNewPassword.setSelection(edtNewPassword.getText().length());
                }
            }
        });

        // Same show/hide toggle, applied to the confirmation field.
        passwordShow2.setTag(true);
        passwordShow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((Boolean) passwordShow2.getTag()) {
                    passwordShow2.setTag(false);
                    passwordShow2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off_black_24dp));
                    edtConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                } else {
                    passwordShow2.setTag(true);
                    passwordShow2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_black_24dp));
                    edtConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                }
            }
        });


        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Change is disabled before the request so a second tap does not send it again;
                // updatePin's failure handlers enable it again. The user name sent comes from the
                // edit box.
                if (validCheck()) {

                    String userName = "";
                    if (SharedPreferenceUtils.getUserDetails(getActivity()) != null) SharedPreferenceUtils.getUserDetails(getActivity()).getUserId();

                    userName = CommonFunctions.getEditTextValue(edtUserName);

                    String newPin = CommonFunctions.getEditTextValue(edtNewPassword);
                    btnChange.setEnabled(false);
                    updatePin(userName, newPin);
                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the cancel before dismissing, through the shared static callback, which
                // may belong to a later newInstance call.
                if(callBack != null){
                    callBack.onFinish(false, "user cancelled");
                }
                hideDialog();
            }
        });

        // Centres the window and sizes it to its content.
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShown = false;

    }


    @Override
    public void onResume() {
        super.onResume();
        isShown = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared callback only if no newer instance has replaced it, so destroying an
        // old dialog does not remove a newer dialog's listener.
        if (callBack == ownCallBack) {
            callBack = null;
        }
    }


    /**
     * Checks in a fixed order and stops at the first failure, showing a dialog or toast for it:
     * user name, old PIN present, old PIN equal to the decrypted stored PIN, new PIN present,
     * confirmation present, new PIN at least 4 characters, new PIN and confirmation equal, then
     * the weak-PIN list. Example: with a correct old PIN, new "1234" and confirmation "1234" pass
     * the length and match checks and fail only at isWeakPin.
     */
    public boolean validCheck() {


        if(Strings.isEmptyOrWhitespace(edtUserName.getText().toString())){
            KtCommonUtils.showInfoDialog(requireContext(), getString(R.string.label_checkUserName), null);
            return false;
        }

        String srcLoginPin = "";

        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (loginUser != null) {
            srcLoginPin = CryptHelper.getCryptLibObj().decrypt(loginUser.UserLockPin);
        }


        String strOldPin = CommonFunctions.getEditTextValue(this.edtOldPassword);
        String strNewPin = CommonFunctions.getEditTextValue(this.edtNewPassword);
        String strConfirmPin = CommonFunctions.getEditTextValue(this.edtConfirmPassword);

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(strOldPin)) {
            String message = getString(R.string.label_enteroldlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (!Strings.isEmptyOrWhitespace(srcLoginPin) && !CommonFunctions.ifStringsSame(srcLoginPin, strOldPin)) {
            String message = getString(R.string.label_entercorrectoldlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(strNewPin)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity()
                    , R.string.label_enternewlockpin);

            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(strConfirmPin)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity()
                    , R.string.label_reenternewlockpin);

            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (strNewPin.length() < 4) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.message_pinlenghtinvalid);

            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (!CommonFunctions.ifStringsSame(strNewPin, strConfirmPin)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.message_pinnotmatch);

            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (isWeakPin(edtNewPassword.getText().toString())) {
            KtCommonUtils.showInfoDialog(requireContext(), getString(R.string.hint_pin_weak), null);
            return false;
        }

        return true;
    }

    /**
     * True only for an exact match with one of the listed four-digit runs or repeated digits;
     * "12340" or "11111" is not treated as weak.
     */
    boolean isWeakPin(String newPin) {
        String[] weakPins = {"1234", "4321", "0000", "1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999"};
        for (String weakNumber : weakPins) {
            if (newPin.equals(weakNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain equals check: a null oldPassword throws NullPointerException, while a null password
     * returns false.
     */
    public static boolean comparePasswords(String oldPassword, String password) {
        if (oldPassword.equals(password)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Clears the local session first, then sends a logout request with 2 as its first argument and
     * this fragment as listener; any exception goes to ExceptionHelper.
     */
    private void logout() {
        try {
            AppUtils.clearSession(getActivity());
            WebService.doLogout(2, ChangePinDialogFragment.this, new RequestLogout(MobiApplication.getAppContext()));
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Posts the dismissal to a Handler on the calling thread's looper instead of dismissing
     * inline. The try covers only creating the Handler and posting; the dismissal itself runs
     * later, outside it.
     */
    void hideDialog() {
        try {
            Handler mainHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ChangePinDialogFragment.this.getDialog().dismiss();
                }


            });
        }
        catch(Exception ex ){
            // dismissing is best effort
        }

    }

    /**
     * Listener methods for the SOAP logout request; responses, parsed data and errors are all
     * ignored.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive mainResult, String mainResultXML, int methodName) {

    }

    @Override
    public void onParse(int methodName, Response parsedData) {

    }

    @Override
    public void onError(int methodName, MobiException ex) {


    }

    /**
     * The new PIN is encrypted with the shared CryptLib, the old PIN is sent still encrypted as
     * stored, and the user id comes from the stored login user. Nothing is sent when no user
     * details are stored.
     */
    void updatePin(String userName, String newPinPlain) {

        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (loginUser == null) {
            return;
        }

        CryptLib cryptObj = CryptHelper.getCryptLibObj();
        String newPinEncrypt = cryptObj.encrypt((newPinPlain));
        String oldPin =  CommonUtils.convertString(loginUser.UserLockPin);
        int userId = CommonFunctions.getIntValue(loginUser.getUserId());


        WSHAuthentication webSvc = new WSHAuthentication();
        webSvc.updateLoginUserPinLock(getActivity(), new JSONWebServiceInterface() {

                    @Override
                    public void onJSONResponse(final com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String response, int serviceName) {

                        // Ignores responses that arrive after the fragment is detached, because
                        // getActivity() and requireContext() below need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }

                        // 237: update login user pin lock service
                        if (serviceName == 237) {

                            SaveRecordReturnsInt dataObj = new Gson().fromJson(response,SaveRecordReturnsInt.class);
                            // A Result above zero means the service saved the PIN.
                            if (dataObj.Result > 0) {
                                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                                // Puts the encrypted new PIN into the saved user details, so a
                                // later validCheck decrypts and compares against it. It also
                                // refreshes the local login cache with the user name encrypted by
                                // encryptLocal.
                                loginUser.UserLockPin=   CommonFunctions.convertToString(newPinEncrypt) ;
                               SharedPreferenceUtils.setUserDetails(getActivity(), loginUser);

                                String userNameEncrypt = cryptObj.encryptLocal((userName));
                                LoginHelper.addLoginToLocalCache(getActivity(),loginUser,userNameEncrypt,"");

                                if(callBack != null){
                                    callBack.onFinish(true, null);
                                }
                                hideDialog();
                            } else {
                                // Re-enables Change so the user can retry. The server's status
                                // message is shown when present, otherwise a generic one, and the
                                // callback gets false with no message.
                                btnChange.setEnabled(true);
                                if (!dataObj.Status.isSuccess()) {
                                    if(!Strings.isEmptyOrWhitespace(dataObj.Status.Message))
                                    {
                                        KtCommonUtils.showInfoDialog(requireContext(), dataObj.Status.Message, null);
                                    }
                                    else {
                                        KtCommonUtils.showInfoDialog(requireContext(), "Failed to save the data, Please try again.", null);
                                    }
                                             }
                                if(callBack != null){
                                    callBack.onFinish(false, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onJSONError(ResponseStatus responseStatus, int responseCode, MobiException ex) {
                        // On a network or service failure it re-enables Change, shows a toast and
                        // passes the exception message to the callback; the dialog stays open.
                        btnChange.setEnabled(true);
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
                        if(callBack != null){
                            callBack.onFinish(false, ex.getMessage());
                        }
                    }

                    @Override
                    public void onJSONParse(int serviceName, Response parsedData) {

                    }
                }
                , userId, oldPin, newPinEncrypt);
    }

}
