package com.garvotia.cura.common.signdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;

import java.util.Calendar;

/**
 * Sign-off by a member of staff for a resident's record: the staff member logs in with user name
 * and password (checked by the server through WSHLogin), and the target fragment gets
 * RESULT_OK with isLogin true, userID, userName, userDisplayName and calendar (the time of
 * signing).
 */
public class SignDialog extends DialogFragment implements WSHLogin.IWSHLogin {
    public static final String TAG = "SignDialog";

    private static final String EXTRA_RESIDENT = "THE_RESIDENT";
    private static final String EXTRA_ISLOGINALLOWED = "EXTRA_ISLOGINALLOWED";

    private EditText edtUserName, edtPassword;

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

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(R.string.option_ok, null)
                .setNegativeButton(R.string.option_cancel, null)
                .create();

        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String userName = CommonFunctions.getEditTextValue(edtUserName);
            String password = CommonFunctions.getEditTextValue(edtPassword);
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(userName) || CommonFunctions.isNullOrEmptyOrWhiteSpace(password)) {
                Toast.makeText(getActivity(), R.string.message_invalidpassword, Toast.LENGTH_SHORT).show();
                return;
            }
            WSHLogin.getInstance().validateLogin(getActivity(), SignDialog.this, userName, password, getString(R.string.message_invalidpassword));
        }));
        return dialog;
    }

    @Override
    public void IWSHLoginFailed() {
    }

    @Override
    public void IWSHLoginSuccess() {
    }

    @Override
    public void IWSHLoginSuccess(ResponseLoginUser loginUser) {
        if (!isAdded() || loginUser == null)
            return;

        Intent data = new Intent();
        data.putExtra("isLogin", true);
        data.putExtra("userID", CommonFunctions.convertToString(loginUser.getUserId()));
        data.putExtra("userName", CommonFunctions.convertToString(loginUser.getUserName()));
        data.putExtra("userDisplayName", CommonFunctions.convertToString(loginUser.getUserDisplayName()));
        data.putExtra("calendar", Calendar.getInstance());

        Fragment target = getTargetFragment();
        if (target != null)
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        dismissAllowingStateLoss();
    }
}
