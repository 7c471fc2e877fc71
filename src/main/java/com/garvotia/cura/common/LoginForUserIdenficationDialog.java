/*
 * Shows a modal login prompt that confirms a user's identity for a given action and hands the
 * checked credentials back to a static listener. newInstance packs the action id, default user
 * name and edit flag into the arguments, which onCreate reads before onCreateDialog builds the
 * view. While the view is built, the branch's users are fetched to fill the user name suggestions,
 * passing the selected resident's reference number when one is set. The positive button sends the
 * typed credentials to WSHLogin with this fragment as the callback. A success forwards the
 * credentials and the login response to mListener and dismisses the dialog, while a failure only
 * hides the spinner so the user can retry.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LoginForUserIdenficationDialog extends DialogFragment implements WSHLogin.IWSHLogin {
    public static String TAG = "LoginForUserIdenficationDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled when the dialog is created through newInstance; if the
        // dialog is constructed directly it is null and these reads throw.
        mDefaultUsername = getArguments().getString(EXTRA_DEFAULTUSERNAME);
        mActionID = getArguments().getInt("actionId");
        mCanEditUsername = getArguments().getBoolean(EXTRA_CANCHANGEUSERNAME);
    }

    Dialog progressDialog;
    /**
     * Static, so every instance shares one listener and it outlives any single dialog; callers
     * must set it before a login succeeds, otherwise the result is dropped while the dialog still
     * closes.
     */
    public static LoginForUserIdentificationListener mListener;
    /**
     * Passed back unchanged to the listener so the caller can tell which action asked for
     * identification.
     */
    int mActionID;
    private static final String EXTRA_DEFAULTUSERNAME = "EXTRA_DEFAULTUSERNAME";
    private static final String EXTRA_CANCHANGEUSERNAME = "EXTRA_CANCHANGEUSERNAME";

    String mDefaultUsername;
    boolean mCanEditUsername;

    public static LoginForUserIdenficationDialog newInstance(int actionID, String defaultUsername, boolean canEditUsername) {
        LoginForUserIdenficationDialog dialog = new LoginForUserIdenficationDialog();
        Bundle data = new Bundle();
        data.putInt("actionId", actionID);
        data.putString(EXTRA_DEFAULTUSERNAME, defaultUsername);
        data.putBoolean(EXTRA_CANCHANGEUSERNAME, canEditUsername);
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_loginforuseridentification, null);

        Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);
        edtUserName = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.edtUserName);
        edtPassword = (EditText) dialogView.findViewById(R.id.edtPassword);

        edtUserName.setText(mDefaultUsername);

        // Suggestions appear after a single typed character.
        edtUserName.setThreshold(1);
        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // Adapter items are User objects, and the field is overwritten with the
                    // "UserName" entry of the user's map; any exception is swallowed, leaving the
                    // text as it was.
                    User selectedEntity = (User) parent.getAdapter().getItem(position);
                    if (selectedEntity != null) {
                        HashMap<String, String> mapEntity = selectedEntity.getMapUser();
                        String login = (String) mapEntity.get("UserName");
                        edtUserName.setText(CommonUtils.convertString(login));
                    }
                } catch (Exception ee) {
                }
            }
        });

        // When editing is not allowed, the field keeps the default user name and only the password
        // can be entered.
        if (!mCanEditUsername) {
            edtUserName.setEnabled(false);
        }

        edtUserName.clearFocus();
        edtPassword.clearFocus();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are read at click time, and the dialog stays open until a login
                // callback arrives.
                String username = CommonFunctions.getEditTextValue(edtUserName);
                String password = CommonFunctions.getEditTextValue(edtPassword);
                callWSLogin(username, password);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        builder.setView(dialogView);
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // Centers the dialog and lets it size to its content.
        alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Stays empty when no resident is selected, and that empty reference number is what the
        // user lookup receives.
        String refno = "";
        if(MobiFragmentActivity.selectedResident != null) {
            refno = MobiFragmentActivity.selectedResident.getPatientReferenceNo();
        }
        // Fill the username suggestions from the users with access to the branch (action ids 106 and 107)
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject data, SoapPrimitive dataPrimitive, String responseRawString, int actionID) {
                // For 106 the parser runs on the data as received; for 107 it runs only when both
                // status and data are present, and it reports back through onParse of this same
                // listener.
                if (actionID == 106 || (actionID == 107 && status != null && data != null)) {
                    ParserGetUserListRecord parser = new ParserGetUserListRecord(data, actionID, this);
                    parser.execute();
                }
            }

            @Override
            public void onParse(int actionID, Response response) {
                if (106 == actionID || (actionID == 107 && response != null)) {
                    ResponseGetUserListRecord userListRecord = (ResponseGetUserListRecord) response;
                    // getActivity() is null once the fragment is detached, and in that case no
                    // adapter is built.
                    if (userListRecord != null && getActivity() != null) {
                        if (userListRecord.getListUsers() != null) {
                            // clone gives the adapter its own shallow copy of the list, so later
                            // changes to the response's list don't alter the suggestions.
                            ArrayList<User> alValues = (ArrayList<User>) userListRecord.getListUsers().clone();
                            AutoCompleteTextViewCustomAdapterUser adapter = new AutoCompleteTextViewCustomAdapterUser(getActivity(), alValues);
                            edtUserName.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void onError(int actionID, MobiException mobiExp) {

            }
        },refno,true);


        return alertDialog;
    }


    CustomAutoCompleteTextView edtUserName;
    EditText edtPassword;

    public interface LoginForUserIdentificationListener {
        void onLoginForUserIdentificationAction(int actionID, String username, String password, ResponseLoginUser responseLoginUserObj);
    }

    private void closeDialog() {
        // alertDialog is only assigned in onCreateDialog, so this check covers calls made before
        // the dialog exists.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    AlertDialog alertDialog;

    void callWSLogin(String UserName, String Password) {
        // getActivity and getString need an attached fragment, so a detached dialog returns here
        // without showing the spinner.
        if (!isAdded()) {
            return;
        }
        showProgress();
        WSHLogin.getInstance().validateLogin(getActivity(), this, UserName, Password, getString(R.string.message_invalidpassword));
    }

    void showProgress() {
        // The spinner dialog is created once and reused on every retry.
        if (progressDialog == null) {
            progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void IWSHLoginFailed() {
        // Only the spinner is hidden; the dialog stays open with its fields filled so the user can
        // correct them and try again.
        if (!isAdded()) {
            return;
        }
        hideProgress();
    }

    @Override
    public void IWSHLoginSuccess() {

    }

    @Override
    public void IWSHLoginSuccess(ResponseLoginUser loginObj) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        if (mListener != null) {
            // Credentials are read again from the fields when the response arrives, rather than
            // kept from the click.
            String username = CommonFunctions.getEditTextValue(edtUserName);
            String password = CommonFunctions.getEditTextValue(edtPassword);
            mListener.onLoginForUserIdentificationAction(mActionID, username, password, loginObj);
        }
        // The dialog is dismissed even when no listener is registered.
        closeDialog();
    }
}
