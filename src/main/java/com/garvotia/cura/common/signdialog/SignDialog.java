/*
 * The user fills in three fields and then takes one of two paths. OK validates the credentials and
 * calls WSHLogin.validateLogin; its answer arrives in IWSHLoginSuccess(ResponseLoginUser), which
 * builds the result intent. The neutral button opens CaptureSignatureDialog with this dialog as
 * listener; CaptureSignatureDialogDone reads the saved PNG, encodes it and builds the other result
 * intent. Both paths send the result straight to the fragment and request code set by the caller
 * with setTargetFragment, and both dismiss this dialog. The signed-by field is read twice: once
 * before the signature pad opens and again when it returns.
 */
package com.garvotia.cura.common.signdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Sign-off by a member of staff for a resident's record: the staff member logs in with user name
 * and password (checked by the server through WSHLogin), and the target fragment gets
 * RESULT_OK with isLogin true, userID, userName, userDisplayName and calendar (the time of
 * signing).
 * Or the signer types a name and draws a signature (CaptureSignatureDialog); the target then gets
 * RESULT_OK with isLogin false, userID "", userName and userDisplayName (the typed name),
 * calendar, signature (the PNG as Base64) and filePath (the PNG file). When isLoginAllowed is
 * false only the drawn signature is offered.
 */
public class SignDialog extends DialogFragment implements WSHLogin.IWSHLogin, CaptureSignatureDialog.ICaptureSignatureDialog {
    public static final String TAG = "SignDialog";

    /**
     * Argument keys; the resident is stored with putSerializable, so PatientProfile has to be
     * Serializable.
     */
    private static final String EXTRA_RESIDENT = "THE_RESIDENT";
    private static final String EXTRA_ISLOGINALLOWED = "EXTRA_ISLOGINALLOWED";

    private EditText edtUserName, edtPassword, edtSignedBy;

    /**
     * The one-argument form always offers the login path.
     */
    public static SignDialog getInstance(PatientProfile theResident) {
        return getInstance(theResident, true);
    }

    public static SignDialog getInstance(PatientProfile theResident, boolean isLoginAllowed) {
        SignDialog dialog = new SignDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_RESIDENT, theResident);
        args.putBoolean(EXTRA_ISLOGINALLOWED, isLoginAllowed);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        edtUserName = new EditText(getActivity());
        edtUserName.setHint(R.string.username);
        edtUserName.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(edtUserName);

        edtPassword = new EditText(getActivity());
        edtPassword.setHint(R.string.password);
        edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(edtPassword);

        edtSignedBy = new EditText(getActivity());
        edtSignedBy.setHint("Name of the person signing");
        edtSignedBy.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        layout.addView(edtSignedBy);

        // With no arguments, or no stored flag, login is allowed.
        boolean isLoginAllowed = getArguments() == null || getArguments().getBoolean(EXTRA_ISLOGINALLOWED, true);
        if (!isLoginAllowed) {
            // GONE fields take no space, so only the signed-by field shows.
            edtUserName.setVisibility(View.GONE);
            edtPassword.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setNeutralButton(R.string.label_signature, null)
                .setNegativeButton(R.string.option_cancel, null);
        // Without a positive button, getButton(BUTTON_POSITIVE) would return null, so the hook-up
        // below is guarded by the same flag.
        if (isLoginAllowed)
            builder.setPositiveButton(R.string.option_ok, null);
        AlertDialog dialog = builder.create();

        // Listeners are attached after show so that taps do not dismiss the dialog automatically;
        // it stays open while a check fails or a login is pending.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> showCaptureSignature());
            if (isLoginAllowed)
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    String userName = CommonFunctions.getEditTextValue(edtUserName);
                    String password = CommonFunctions.getEditTextValue(edtPassword);
                    // Both values must be non-blank before any request is sent; otherwise only a
                    // toast is shown.
                    if (CommonFunctions.isNullOrEmptyOrWhiteSpace(userName) || CommonFunctions.isNullOrEmptyOrWhiteSpace(password)) {
                        Toast.makeText(getActivity(), R.string.message_invalidpassword, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The outcome comes back through the IWSHLogin callbacks of this dialog.
                    WSHLogin.getInstance().validateLogin(getActivity(), SignDialog.this, userName, password, getString(R.string.message_invalidpassword));
                });
        });
        return dialog;
    }

    /**
     * The drawn-signature path: needs the signer's name, then opens the signature pad.
     */
    private void showCaptureSignature() {
        // The name is required here so that the signature pad always opens with a signer.
        String signedBy = CommonFunctions.getEditTextValue(edtSignedBy);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(signedBy)) {
            Toast.makeText(getActivity(), "Please enter the name of the person signing", Toast.LENGTH_SHORT).show();
            return;
        }
        CaptureSignatureDialog captureDialog = CaptureSignatureDialog.newInstance(TAG, signedBy);
        // Set on the instance so that CaptureSignatureDialogDone on this dialog receives the pad's
        // result; the identifier it passes back is not checked.
        captureDialog.listener = this;
        captureDialog.show(getParentFragmentManager(), CaptureSignatureDialog.TAG);
    }

    @Override
    public void CaptureSignatureDialogDone(String identifier, Intent resultIntent) {
        // Nothing is sent if the pad returns no intent, returns no image path, or this dialog is
        // no longer attached.
        if (!isAdded() || resultIntent == null)
            return;
        String filePath = resultIntent.getStringExtra(CaptureSignatureDialog.EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(filePath))
            return;
        // Read again at completion, so the name in the field when the pad finishes is the one
        // returned.
        String signedBy = CommonFunctions.getEditTextValue(edtSignedBy);

        Intent data = new Intent();
        data.putExtra("isLogin", false);
        data.putExtra("userID", "");
        data.putExtra("userName", signedBy);
        data.putExtra("userDisplayName", signedBy);
        // The time at which the signature pad finished, not when this dialog opened.
        data.putExtra("calendar", Calendar.getInstance());
        // Holds "" when the file cannot be read.
        data.putExtra("signature", getFileAsBase64(filePath));
        data.putExtra("filePath", filePath);

        // With no target fragment set, nothing is delivered, but the dialog is still dismissed.
        Fragment target = getTargetFragment();
        if (target != null)
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        // Allowing state loss lets the dismiss go through even if the callback arrives after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Reads the file into memory in 8 KB chunks; a 20,000-byte file is read as 8192, 8192 and 3616
     * bytes before read returns -1. NO_WRAP gives one line of Base64 with no line breaks.
     */
    private static String getFileAsBase64(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception ex) {
            // Any read failure is passed to ExceptionHelper, and the caller gets "" instead of an
            // exception.
            ExceptionHelper.HandleException(ex);
            return "";
        }
    }

    /**
     * Does nothing, so the dialog stays open for another try.
     */
    @Override
    public void IWSHLoginFailed() {
    }

    /**
     * Does nothing; only the overload that receives the user builds a result.
     */
    @Override
    public void IWSHLoginSuccess() {
    }

    @Override
    public void IWSHLoginSuccess(ResponseLoginUser loginUser) {
        // Without a user there is nothing to report, so the dialog stays open.
        if (!isAdded() || loginUser == null)
            return;

        Intent data = new Intent();
        data.putExtra("isLogin", true);
        data.putExtra("userID", CommonFunctions.convertToString(loginUser.getUserId()));
        data.putExtra("userName", CommonFunctions.convertToString(loginUser.getUserName()));
        data.putExtra("userDisplayName", CommonFunctions.convertToString(loginUser.getUserDisplayName()));
        // Taken when the server confirms the login.
        data.putExtra("calendar", Calendar.getInstance());

        Fragment target = getTargetFragment();
        if (target != null)
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        dismissAllowingStateLoss();
    }
}
