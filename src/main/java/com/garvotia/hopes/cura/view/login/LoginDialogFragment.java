/*
 * Shows the login dialog: it fills a server spinner from the local server database, restores the
 * last user name, and on login click marks the chosen server as logged in, rebinds the request
 * URL, then asks SSOLoginHelper whether the server needs SSO. If SSO is not needed, or the check
 * fails, the typed credentials go to the hosting activity through DialogListener and the dialog
 * closes. If SSO is needed, DynamicSSOLoginHelper signs the user in and HomeActivity is started.
 * Spinner selection, the forgot links and the camera icon each store the selected server through
 * the same lookup before acting. The hosting activity is expected to implement DialogListener, and
 * the camera path also expects it to implement the face-detection listener.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import java.util.ArrayList;

public class LoginDialogFragment extends DialogFragment {
    public final String TAG = LoginDialogFragment.class.getSimpleName();
    Spinner spinServer;
    ImageView cameramode_imageview;
    /**
     * Text/value rows behind spinServer, built by bindServer; each value is a server ID as a
     * string, or empty for the placeholder row shown when no server exists.
     */
    ArrayList<SpinnerTextValueData> lstServer_NameValue;
    /**
     * actionId is passed back unchanged to DialogListener.onLoginAction, so the host can tell
     * which login request this dialog answers.
     */
    public static LoginDialogFragment newInstance(int intLoginAction) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "Login");
        args.putInt("actionId", intLoginAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog() is not null here because a DialogFragment creates its dialog in
        // onCreateDialog before onCreateView runs; the keyboard stays hidden when the dialog
        // opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        int actionId = getArguments().getInt("actionId");

        // The cast throws ClassCastException if the host activity does not implement
        // DialogListener; a null activity gives a null listener, which the callbacks below check.
        LoginDialogFragment.DialogListener mListener = (LoginDialogFragment.DialogListener) getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_login, null);

        ExtendedFloatingActionButton btnLogin = (ExtendedFloatingActionButton)view.findViewById(R.id.btnlogin);
        final EditText edtUserName = (EditText)view.findViewById(R.id.edtUserName);
        final EditText edtPassword = (EditText)view.findViewById(R.id.edtPassword);
        spinServer = (Spinner) view.findViewById(R.id.spinServer);
        cameramode_imageview = (ImageView) view.findViewById(R.id.cameramode_imageview);
        final ImageView passwordShow = (ImageView)view.findViewById(R.id.passwordShow);
        TextView forgotPassword = (TextView) view.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(forgotPasswordClick);
        TextView forgotUsername = (TextView) view.findViewById(R.id.forgotUsername);
        forgotUsername.setOnClickListener(forgotUsernameClick);
        // bindServer must run before the selected-value reads below and in the click handlers,
        // since it creates lstServer_NameValue and sets the spinner adapter.
        bindServer(view);

        String userNameLastLogin = SharedPreferenceUtils.getLastLoginUserName(getActivity());
        edtUserName.setText(userNameLastLogin);

        edtUserName.clearFocus();
        edtPassword.clearFocus();

        // Tag true means the password is masked; each click flips the tag, the icon and the input
        // type together.
        passwordShow.setTag(true);
        passwordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean)passwordShow.getTag()) {
                    passwordShow.setTag(false);
                    passwordShow.setBackground(ContextCompat.
                            getDrawable(getContext(),
                                    R.drawable.ic_visibility_off_black_24dp));
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    edtPassword.setSelection(edtPassword.getText().length());
                } else {
                    passwordShow.setTag(true);
                    passwordShow.setBackground(ContextCompat.
                            getDrawable(getContext(), R.drawable.ic_visibility_black_24dp));
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtPassword.setSelection(edtPassword.getText().length());
                }
            }
        });

        final Button loginButton = btnLogin;
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedServerValue = SpinnerTextValueData.getSelectedValue(spinServer, lstServer_NameValue);
                // The placeholder row from bindServer has an empty value, so with no configured
                // server this stops the login before any database lookup.
                if(selectedServerValue.equals("")) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Please configure a valid server URL at the server configuration page and select that URL here.");
                    return;
                }

                int serverID = CommonFunctions.getIntValue(selectedServerValue);
                ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(getActivity());
                ServerConfigEntity serverConfigEntity = serverManagerSQLiteHelper.fetchServerById(serverID);
                // If the lookup gives null, the click does nothing more and the button stays
                // enabled.
                if(serverConfigEntity != null) {
                    // The record is updated first and the request URL bound after it; the same
                    // pair runs in saveSelectedServerURL and the camera handler.
                    serverManagerSQLiteHelper.updateLoggedInServer(serverID);
                    Request.bindLoginServerURLFromDB();

                    String userName = CommonFunctions.getEditTextValue(edtUserName);
                    final String password = CommonFunctions.getEditTextValue(edtPassword);

                    // The user name is saved before the server answers, so it is restored in
                    // edtUserName next time even if this login fails.
                    SharedPreferenceUtils.setLastLoginUserName(getActivity(), userName);
                    MobiApplication.loginUserName = userName;

                    hideKeyboard(v);

                    // Disabled to stop repeated clicks while the SSO check runs; only the SSO
                    // paths below re-enable it, since the normal path closes the dialog.
                    loginButton.setEnabled(false);

                    MobiApplication.initBasicAppInfo(null);

                    SSOLoginHelper.checkSSOFeature(getActivity(), new SSOLoginHelper.CheckSSOCallBack() {
                        @Override
                        public void onFinished(boolean isEnabled, @Nullable String client_id, @Nullable String tenant_id, @Nullable String authority_url, @Nullable String redirect_uri) {
                            if (isEnabled) {
                                KtCommonUtils.showConfirmDialogSingle(getContext(), "SSO (Single Sign On) Required", "Server is enabled SSO Login feature, please click proceed to continue SSO login", "Proceed", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button only re-enables the login button;
                                        // any other button value starts the SSO login, which
                                        // re-enables it on failure.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            loginButton.setEnabled(true);
                                        } else {
                                            startSSOLogin(loginButton, client_id, tenant_id, authority_url, redirect_uri);
                                        }
                                    }
                                });
                            } else {
                                // Without SSO the credentials go to the host and the dialog
                                // closes; if mListener is null the dialog stays open with the
                                // button disabled.
                                if (mListener != null) {
                                    mListener.onLoginAction(actionId, userName, password);
                                    hideDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(@Nullable String message) {
                            // A failed SSO check falls back to the same normal login as a server
                            // without SSO.
                            if (mListener != null) {
                                mListener.onLoginAction(actionId, userName, password);
                                hideDialog();
                            }
                        }
                    });
                }
            }
        });

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Only an explicit action closes the dialog; a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The window background is transparent and the size wraps the content, so only the
        // inflated layout is drawn, centred.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // attachListener uses cameramode_imageview, which is found above.
        attachListener();

        // On open, a real selection is stored at once and its environment shown; otherwise the
        // same warning as the login click is toasted.
        String selectedServerValue = SpinnerTextValueData.getSelectedValue(spinServer, lstServer_NameValue);
        if(Strings.isEmptyOrWhitespace(selectedServerValue)) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Please configure a valid server URL at the server configuration page and select that URL here.");
        } else {
            saveSelectedServerURL();
            CommonUtils.showServerEnvironment(view.findViewById(R.id.includeLayoutServerEnvironment));
        }

        return dialog;
    }

    /**
     * Both forgot links store the selected server before opening their child dialog.
     */
    View.OnClickListener forgotPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveSelectedServerURL();
            ForgotPasswordDialog.getInstance().show(getChildFragmentManager(), ForgotPasswordDialog.TAG);
        }
    };

    View.OnClickListener forgotUsernameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveSelectedServerURL();
            ForgotUsernameDialog.getInstance().show(getChildFragmentManager(), ForgotUsernameDialog.TAG);
        }
    };

    /**
     * Maps the spinner selection to a server record and marks it logged in; a blank selection
     * toasts a warning, and an ID with no record is ignored silently. Example: a row with value
     * "4" gives serverID 4, and server 4 becomes the logged-in server.
     */
    void saveSelectedServerURL() {
        String selectedServerValue = SpinnerTextValueData.getSelectedValue(spinServer, lstServer_NameValue);
        if (Strings.isEmptyOrWhitespace(selectedServerValue)) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Please configure a valid server URL at the server configuration page and select that URL here.");
            return;
        }

        int serverID = CommonFunctions.getIntValue(selectedServerValue);
        ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(getActivity());
        ServerConfigEntity serverConfigEntity = serverManagerSQLiteHelper.fetchServerById(serverID);
        if(serverConfigEntity != null) {
            serverManagerSQLiteHelper.updateLoggedInServer(serverID);
            Request.bindLoginServerURLFromDB();
        }
    }

    void hideDialog() {
        try {
            // Dismissal is posted to the handler of the calling thread and runs later; the null
            // check covers the fragment losing its dialog before then, and any exception while
            // posting is ignored.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Runs the interactive SSO sign-in with the values reported by SSOLoginHelper.
     */
    void startSSOLogin(final Button loginButton, String client_id, String tenant_id, String authority_url, String redirect_uri) {
        DynamicSSOLoginHelper dynamicSSOLoginHelper = new DynamicSSOLoginHelper();
        dynamicSSOLoginHelper.start(getActivity(), client_id, tenant_id, authority_url, redirect_uri, new DynamicSSOLoginHelper.DynamicSSOCallBack() {
            @Override
            public void onFinished(boolean isSuccess, @Nullable String account, @Nullable String message) {
                if (isSuccess) {
                    // On success the signed-in account replaces the typed user name, both in app
                    // state and as the last login name.
                    MobiApplication.isRequiredSSOLogin = true;
                    MobiApplication.isSSOEnabled = true;
                    MobiApplication.ssoEmail = account;

                    SharedPreferenceUtils.setLastLoginUserName(getContext(), account);
                    MobiApplication.loginUserName = account;

                    // The host activity is finished and HomeActivity started, so DialogListener is
                    // not called on this path.
                    requireActivity().finish();
                    requireActivity().startActivity(new Intent(requireActivity(), HomeActivity.class));
                } else {
                    // On failure the message is shown, and closing it re-enables the login button
                    // so the user can retry.
                    KtCommonUtils.showConfirmDialogSingle(requireActivity(), "Login Failed at Login Screen!", message, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginButton.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one row per stored server, with the server name as text and its ID as a string value.
     */
    private void bindServer(View view) {
        ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(getActivity());

        ArrayList<ServerConfigEntity> lstServerLoaded = serverManagerSQLiteHelper.getServerList();
        lstServer_NameValue = new ArrayList<>();
        String defaultServerID = "";
        for (ServerConfigEntity item : lstServerLoaded) {
            SpinnerTextValueData itemNameValue = new SpinnerTextValueData();
            itemNameValue.text = item.getServerName();
            itemNameValue.value = String.valueOf(item.getServerID());

            // If several servers are flagged default, the last one in the list wins: flags on IDs
            // 2 and 5 select 5.
            if (item.getIsDefaultServer() == 1) {
                defaultServerID = String.valueOf(item.getServerID());
            }
            lstServer_NameValue.add(itemNameValue);
        }

        // An empty list gets a single placeholder row with an empty value, which each server check
        // treats as no server.
        if(lstServer_NameValue.size() == 0) {
            SpinnerTextValueData itemValue = new SpinnerTextValueData();
            itemValue.text = "please configure server";
            itemValue.value = "";
            lstServer_NameValue.add(itemValue);
        }

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), lstServer_NameValue, true, "");
        spinServer.setAdapter(adapter);
        // Without a default, the spinner keeps the adapter's first row.
        if(!defaultServerID.equals("")) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinServer, defaultServerID);
        }

        // Each selection, including any fired when the adapter is first set, saves the server and
        // refreshes the environment view.
        spinServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                saveSelectedServerURL();
                CommonUtils.showServerEnvironment(view.findViewById(R.id.includeLayoutServerEnvironment));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Wires the camera icon: after the same server checks as the login click, it opens
     * LoginByFaceDetectionDialog on the activity's fragment manager with the server name and
     * request base URL.
     */
    private void attachListener() {
        cameramode_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedServerText = SpinnerTextValueData.getSelectedText(spinServer);
                // Unlike the login click, the value is read here without lstServer_NameValue.
                String selectedServerValue = SpinnerTextValueData.getSelectedValue(spinServer);
                if(selectedServerValue.equals("")) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Please configure a valid server URL at the server configuration page and select that URL here.");
                    return;
                }

                int serverID = CommonFunctions.getIntValue(selectedServerValue);
                ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(getActivity());
                ServerConfigEntity serverConfigEntity = serverManagerSQLiteHelper.fetchServerById(serverID);
                if(serverConfigEntity != null) {
                    serverManagerSQLiteHelper.updateLoggedInServer(serverID);
                    Request.bindLoginServerURLFromDB();

                    LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog listener = null;
                    try {
                        // A host that does not implement ILoginByFaceDetectionDialog throws here;
                        // the exception is reported through ExceptionHelper, and the face dialog
                        // is not shown.
                        listener = (LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog) getActivity();
                        LoginByFaceDetectionDialog.newInstance(selectedServerText, Request.getJSON_END_URL()).show(getActivity().getSupportFragmentManager(), LoginByFaceDetectionDialog.TAG);
                        LoginByFaceDetectionDialog.sListener = listener;
                    } catch (Exception e) {
                        ExceptionHelper.HandleAndShowException(e);
                    }

                    // The login dialog closes whether or not the face dialog could be opened.
                    hideDialog();
                }
            }
        });
    }

    // dismiss the keyboard
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Implemented by the hosting activity; onLoginAction receives the actionId from newInstance
     * and the typed user name and password.
     */
    public interface DialogListener {
        public void onLoginAction(int actionId, String id, String passwrod);
        public void onCancelAction(int actionId);
    }
}
