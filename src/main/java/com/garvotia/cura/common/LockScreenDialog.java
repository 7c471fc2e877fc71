/*
 * Keeps the app behind a non-cancelable dialog until the signed-in user unlocks it with their lock
 * PIN or password, or a chosen administrator unlocks it with their own PIN or password; in setup
 * mode it changes the user's lock PIN instead. getInstance stores the mode in arguments, onCreate
 * reads it, and onCreateDialog binds views, wires listeners, loads administrators and asks the
 * sign-on helper whether manual unlock controls should show. All unlock paths share the static
 * alertDialog, the wrongUnlockAttempt counter and the application's isLockScreenDialogShown flag,
 * and every successful unlock ends in removeDialog.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAuthentication;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DigitKeyboardDialog;
import com.garvotia.hopes.cura.view.login.SSOLoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment dialog that is also the callback for the login identification dialog, web service
 * replies, password login results and the on-screen digit keyboard, so the results of all those
 * flows come back into this class's override methods.
 */
public class LockScreenDialog extends MobiDialog
        implements LoginForUserIdenficationDialog.LoginForUserIdentificationListener,
        JSONWebServiceInterface, WSHLogin.IWSHLogin, DigitKeyboardDialog.IDigitKeyboardDialog {
    /**
     * Log tag; the static removeDialog logs with it too.
     */
    public static final String TAG = LockScreenDialog.class.getSimpleName();
    /**
     * Static so that getInstance and the static removeDialog can reach the dialog built by the
     * latest onCreateDialog; only one lock dialog is tracked at a time.
     */
    static AlertDialog alertDialog;

    /**
     * Identifiers handed to DigitKeyboardDialog and echoed back in its callbacks, which lets
     * DigitKeyboardEnteredValue and DigitKeyboardShowNormalKeyboard tell which field the digits
     * belong to.
     */
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT =
            "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT";
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT =
            "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT";
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT_OLD =
            "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT_OLD";
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT =
            "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT";
    private static final String ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT =
            "ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT";

    /**
     * Argument key under which getInstance stores the mode and onCreate reads it back.
     */
    private static final String EXTRA_OPENFORSETUPLOCKSCREEN = "EXTRA_OPENFORSETUPLOCKSCREEN";
    /**
     * True shows only the PIN setup section and keeps the setup link from hiding it; false opens
     * on the unlock section.
     */
    private boolean openForSetupLockScreen = false;

    /**
     * Request code given to the login identification dialog; onLoginForUserIdentificationAction
     * acts only when this value comes back.
     */
    private static final int LOGINFORLOCKPINSETUP = 1;

    Button logout_button;

    Button locksetup_button;
    Button UnLock_button;
    Button UnLock_password_button;

    EditText pinnumber_edit_text;
    EditText pinnumber_setup_edit_text;
    EditText pinnumber_setup_edit_text_old;
    EditText pinnumber_setup_reenter_edit_text;

    TextView autolockstatus_text_view;
    TextView autolockstime_text_view;
    ViewGroup lltLockSetup;
    ViewGroup unlock_container_layout;

    TextView setup_link_text_view;
    ImageView autolock_image_view;

    TextView enterpasswordtounlock_text_view;
    EditText unlockpassword_edit_text;

    ProgressBar loadingPinSetUp;


    View lltUnLock;
    View manualUnLockLabel;
    View loadingManualUnLock;
    View unlock_usingpassword_layout;

    Button unlockPinAdmin;
    Button unlockPasswordAdmin;
    EditText passwordAdmin;
    EditText pinAdmin;
    Spinner spinAdmin;
    LinearLayout adminPinLayout;
    LinearLayout adminPasswordLayout;
    TextView emptyAdmin;
    ProgressBar loadingAdmin;
    ImageView reloadAdmin;

    /**
     * Administrator picked in the spinner, or null while the "Select" placeholder is chosen; both
     * admin unlock methods stop with a toast while it is null.
     */
    UserModel selectedAdmin;
    /**
     * Holds only users whose isAdmin flag is set, in spinner order minus the placeholder, and is
     * rebuilt on every successful load.
     */
    ArrayList<UserModel> adminList = new ArrayList<>();

    /**
     * Closes any AlertDialog still held in the static field before building the new instance, so a
     * repeated call does not leave the earlier dialog open. Synchronized on the class, so
     * concurrent callers run it one at a time.
     */
    public static synchronized LockScreenDialog getInstance(boolean openForSetupLockScreen) {
        if (alertDialog != null) alertDialog.dismiss();
        // Called with true here and again in removeDialog, so the session helper's lock counter is
        // touched both when a lock dialog is requested and when one is removed.
        SessionValidationHelper.updateLockCounter(true);
        LockScreenDialog lockscreendialog = new LockScreenDialog();

        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_OPENFORSETUPLOCKSCREEN, openForSetupLockScreen);
        // The mode travels in arguments rather than a field so onCreate can read it back if the
        // framework recreates the fragment.
        lockscreendialog.setArguments(extras);

        return lockscreendialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // Relies on getInstance having set the arguments.
        this.openForSetupLockScreen = extras.getBoolean(EXTRA_OPENFORSETUPLOCKSCREEN);

        // Set here and in onResume, cleared in onPause, onDestroy and every unlock or
        // session-clearing path, so other code reads it as true while this dialog is resumed and
        // still locked.
        MobiApplication.isLockScreenDialogShown = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the window to fill the screen in both directions on every resume, once the
        // dialog window exists.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(49);

        MobiApplication.isLockScreenDialogShown = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared whenever the dialog leaves the foreground; onResume sets it again on return.
        MobiApplication.isLockScreenDialogShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MobiApplication.isLockScreenDialogShown = false;
    }

    /**
     * Builds the AlertDialog this fragment returns: views are bound first because every later step
     * reads them. The admin list and the SSO check both start here asynchronously and update the
     * screen when their callbacks run.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog builder becomes the view's container.
        View promptView = inflater.inflate(R.layout.dialog_lockscreen, null);

        logout_button = (Button) promptView.findViewById(R.id.logout_button);
        locksetup_button = (Button) promptView.findViewById(R.id.locksetup_button);
        loadingPinSetUp = promptView.findViewById(R.id.loadingPinSetUp);

        UnLock_button = (Button) promptView.findViewById(R.id.UnLock_button);
        UnLock_password_button = (Button) promptView.findViewById(R.id.UnLock_password_button);
        pinnumber_edit_text = (EditText) promptView.findViewById(R.id.pinnumber_edit_text);
        pinnumber_setup_edit_text_old = (EditText) promptView.findViewById(R.id.pinnumber_setup_edit_text_old);
        pinnumber_setup_edit_text = (EditText) promptView.findViewById(R.id.pinnumber_setup_edit_text);
        pinnumber_setup_reenter_edit_text = (EditText) promptView.findViewById(R.id.pinnumber_setup_reenter_edit_text);

        autolockstatus_text_view = (TextView) promptView.findViewById(R.id.autolockstatus_text_view);
        autolockstime_text_view = (TextView) promptView.findViewById(R.id.autolockstime_text_view);
        lltLockSetup = (ViewGroup) promptView.findViewById(R.id.lltLockSetup);
        unlock_container_layout = (ViewGroup) promptView.findViewById(R.id.unlock_container_layout);
        setup_link_text_view = (TextView) promptView.findViewById(R.id.setup_link_text_view);
        autolock_image_view = (ImageView) promptView.findViewById(R.id.autolock_image_view);
        enterpasswordtounlock_text_view = (TextView) promptView.findViewById(R.id.enterpasswordtounlock_text_view);
        unlockpassword_edit_text = (EditText) promptView.findViewById(R.id.unlockpassword_edit_text);
        progressbarcontrol = (ProgressBar) promptView.findViewById(R.id.progressbarcontrol);

        manualUnLockLabel = promptView.findViewById(R.id.manualUnLockLabel);
        unlock_usingpassword_layout = promptView.findViewById(R.id.unlock_usingpassword_layout);
        lltUnLock = promptView.findViewById(R.id.lltUnLock);
        loadingManualUnLock = promptView.findViewById(R.id.loadingManualUnLock);

        unlockPinAdmin = promptView.findViewById(R.id.unlockPinAdmin);
        pinAdmin = promptView.findViewById(R.id.pinAdmin);

        unlockPasswordAdmin = promptView.findViewById(R.id.unlockPasswordAdmin);
        passwordAdmin = promptView.findViewById(R.id.passwordAdmin);
        spinAdmin = promptView.findViewById(R.id.spinAdmin);
        adminPinLayout = promptView.findViewById(R.id.adminPinLayout);
        adminPasswordLayout = promptView.findViewById(R.id.adminPasswordLayout);
        emptyAdmin = promptView.findViewById(R.id.emptyAdmin);
        loadingAdmin = promptView.findViewById(R.id.loadingAdmin);
        reloadAdmin = promptView.findViewById(R.id.reloadAdmin);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);
        // Kept in the static field so removeDialog and a later getInstance can dismiss this exact
        // dialog.
        alertDialog = alertDialogBuilder.create();
        // Back presses and outside taps cannot close the dialog; it closes through removeDialog or
        // a new getInstance call.
        setCancelable(false);

        bindAutoLockSetting();
        setLabels();

        attachListener();

        handleScreenOpenMode();

        // Fills the administrator spinner asynchronously; the loading indicator shows until the
        // callback binds the adapter.
        loadSpinnerData();

        // Emptying the application's cached user list makes loadSpinnerData pass true as
        // loadUsers' first argument on this reload.
        reloadAdmin.setOnClickListener(view -> {
            MobiApplication.userList = new ArrayList<>();
            loadSpinnerData();
        });

        // Manual unlock controls start hidden behind a spinner until the SSO check answers: SSO
        // enabled keeps them hidden, while SSO disabled or a check error shows them.
        loadingManualUnLock.setVisibility(View.VISIBLE);
        bindSSOLockScreen(false);
        SSOLoginHelper.checkSSOFeature(requireContext(), new SSOLoginHelper.CheckSSOCallBack() {
            @Override
            public void onFinished(boolean isSsoEnabled, String token, String authorizationToken, String role, String uuid) {
                loadingManualUnLock.setVisibility(View.GONE);
                bindSSOLockScreen(!isSsoEnabled);
            }

            @Override
            public void onError(String message) {
                loadingManualUnLock.setVisibility(View.GONE);
                bindSSOLockScreen(true);
            }
        });
        // Marks lock mode active in the session helper; removeDialog reverses it with
        // setLockModeNotActivated.
        SessionValidationHelper.setLockModeActivated();
        return alertDialog;
    }

    /**
     * Shows or hides the manual-unlock label, the password unlock layout and the PIN unlock layout
     * together; false hides all three.
     */
    void bindSSOLockScreen(boolean isNormalManual) {
        manualUnLockLabel.setVisibility(isNormalManual ? View.VISIBLE : View.GONE);
        unlock_usingpassword_layout.setVisibility(isNormalManual ? View.VISIBLE : View.GONE);

        lltUnLock.setVisibility(isNormalManual ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides both sections first, then shows exactly one, so setup and unlock never appear together
     * when the dialog opens.
     */
    private void handleScreenOpenMode() {
        unlock_container_layout.setVisibility(View.GONE);
        lltLockSetup.setVisibility(View.GONE);

        if (openForSetupLockScreen) {
            lltLockSetup.setVisibility(View.VISIBLE);
        } else {
            unlock_container_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the stored user name, or an empty string when no user details are saved; the unlock
     * label and password login both use it.
     */
    private String getLoginUserName() {
        ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(getActivity());
        if (userdetails == null) {
            return "";
        }


        String loginUserName = CommonFunctions.convertToString(userdetails.getUserName());
        return loginUserName;
    }

    /**
     * The setup link gets underlined text only in unlock mode; in setup mode the section is
     * already open and the link is left as the layout defines it.
     */
    private void setLabels() {
        String loginUserName = getLoginUserName();
        String lblEnterPasswordToUnlock = getString(R.string.message_enterpasswordtounlock, loginUserName);
        enterpasswordtounlock_text_view.setText(lblEnterPasswordToUnlock);
        if (!this.openForSetupLockScreen) {
            SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.link_lockscreenpinsetup));
            setup_link_text_view.setText(spanString);
        }

    }

    /**
     * A positive stored minute count shows the enabled label plus the count formatted by
     * getTimeWithUnit, for example 5 passed through it; zero or a negative value shows the
     * not-enabled label and clears the time text.
     */
    private void bindAutoLockSetting() {
        int autolockTimeInMin = SharedPreferenceUtils.getDeviceAutoLockTimeInMinutes();
        if (autolockTimeInMin > 0) {
            autolockstatus_text_view.setText(getString(R.string.desc_enabled));
            String autolockstime = CommonFunctions.getTimeWithUnit(autolockTimeInMin);
            autolockstime_text_view.setText(autolockstime);
        } else {
            autolockstatus_text_view.setText(getString(R.string.desc_notenabled));
            autolockstime_text_view.setText("");
        }
    }

    /**
     * Wires every button and link; it must run after the views are bound in onCreateDialog, and
     * its last step switches the PIN fields into digit-keyboard mode.
     */
    private void attachListener() {
        logout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showLogoutConfirmation(getActivity().getSupportFragmentManager(), getActivity());
            }
        });

        // Shows the setup spinner and disables the button before validating, so a failed
        // validation has to restore both; a passing one leaves them for the setup callbacks to
        // reset.
        locksetup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingPinSetUp.setVisibility(View.VISIBLE);
                locksetup_button.setEnabled(false);

                if (validatePINSetup()) {
                    SSOLoginHelper.checkSSOFeature(requireContext(), new SSOLoginHelper.CheckSSOCallBack() {
                        @Override
                        public void onFinished(boolean isSsoEnabled, String token, String authorizationToken, String role, String uuid) {
                            // Resets the SSO attempt budget on every press, so handlePINSetupSSO
                            // gets its full two attempts for each new setup.
                            retryCount = 0;
                            if (isSsoEnabled) {
                                handlePINSetupSSO();
                            } else {
                                handlePINSetup();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // A failed SSO check falls back to password identification, the same
                            // path as when SSO is off.
                            handlePINSetup();
                        }
                    });

                } else {
                    // Validation failed, so button and spinner are restored here; validatePINSetup
                    // has already shown the reason.
                    locksetup_button.setEnabled(true);
                    loadingPinSetUp.setVisibility(View.GONE);
                }
            }
        });

        UnLock_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v);
                handleUnlockUsingPIN();
            }
        });

        UnLock_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until handleUnlockUsingPassword rejects empty input or
                // IWSHLoginFailed reports a wrong password; on success the dialog closes instead.
                UnLock_password_button.setEnabled(false);
                AppUtils.hideKeyboard(v);
                handleUnlockUsingPassword();
            }
        });

        this.unlockPinAdmin.setOnClickListener(view -> {
            AppUtils.hideKeyboard(view);
            handleUnlockUsingPINByAdmin();
        });

        this.unlockPasswordAdmin.setOnClickListener(view -> {
            AppUtils.hideKeyboard(view);
            handleUnlockUsingPasswordAdmin();
        });

        // In unlock mode the link toggles the setup section open and closed; in setup mode it can
        // only keep it open.
        setup_link_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSetupPinToggle();
            }
        });

        // The info icon only explains auto-lock in a message dialog and changes no setting.
        autolock_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String infomessage = getString(R.string.info_autolock);
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",
                        infomessage, "", "OK", false);
            }
        });

        unlockPinAdmin.setOnClickListener(view -> {
            String pin = pinAdmin.getText().toString();
            AppUtils.hideKeyboard(view);
            handleUnlockUsingPINByAdmin();
        });

        pinAdmin.setOnClickListener(view -> {
            DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true).show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
            DigitKeyboardDialog.mListener = this;
        });

        // Runs after the field listeners above because it clears and then resets the click
        // listeners of all PIN fields, including pinAdmin.
        toggleDigitalKeyboardListener(true);
    }

    /**
     * Loads users through the application, keeps those flagged admin, then rebinds the spinner.
     * The detach check drops results that arrive after the fragment left its activity, since
     * getActivity would then be null.
     */
    void loadSpinnerData() {
        loadingAdmin.setVisibility(View.VISIBLE);
        // The online flag is set to true before this load, as handlePINSetup, handlePINSetupSSO
        // and both password paths also do before their requests.
        NetworkHelper.HasAppInOnlineMode = true;
        // The first argument is true only when the application's cached user list is null or
        // empty.
        MobiApplication.loadUsers(MobiApplication.userList == null || MobiApplication.userList.size() <= 0, new MobiApplication.Callback() {
            @Override
            public void onLoadSuccess(ArrayList<UserModel> userArrayList) {
                if (!isAdded()) {
                    return;
                }
                // A new list each time, so a reload never keeps admins from an earlier load; a
                // null result leaves it empty and shows the empty-state text.
                adminList = new ArrayList<>();
                if (userArrayList != null) {
                    for (UserModel user : userArrayList) {
                        if (user.isAdmin) {
                            adminList.add(user);
                        }
                    }
                }

                // View changes are posted to the activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingAdmin.setVisibility(View.INVISIBLE);
                        // The empty label shows only when no user in the result is an admin.
                        emptyAdmin.setVisibility(adminList.size() == 0 ? View.VISIBLE : View.GONE);
                        bindSpinner();
                    }
                });
            }
        });
    }

    /**
     * Builds the spinner with a "Select" entry at position 0 followed by each admin's display
     * name, so spinner position i maps to adminList index i - 1; with admins A and B, position 2
     * selects B.
     */
    void bindSpinner() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("Select");
        for (UserModel category : adminList) {
            arrayList.add(CommonUtils.convertString(category.UserDisplayName));
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, arrayList);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // attaching data adapter to spinner
        spinAdmin.setAdapter(dataAdapter);
        spinAdmin.setSelection(0);
        spinAdmin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder: it hides both admin layouts and clears
                // selectedAdmin, so an earlier pick cannot be used for unlock.
                if (i == 0) {
                    adminPinLayout.setVisibility(View.GONE);
                    adminPasswordLayout.setVisibility(View.GONE);
                    selectedAdmin = null;
                } else {
                    adminPinLayout.setVisibility(View.VISIBLE);
                    adminPasswordLayout.setVisibility(View.VISIBLE);
                    // Offset by one for the placeholder; position 1 picks adminList.get(0).
                    selectedAdmin = adminList.get(i - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinAdmin.invalidate();
    }


    /**
     * Identity check by password before the PIN changes: opens the login identification dialog for
     * the stored user name and receives its answer in onLoginForUserIdentificationAction. Returns
     * at once when detached or when no user details are stored.
     */
    private void handlePINSetup() {
        if (!isAdded()) {
            return;
        }

        ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(getActivity());
        if (userdetails == null) {
            return;
        }

        NetworkHelper.HasAppInOnlineMode = true;
        String loginUserName = CommonFunctions.convertToString(userdetails.getUserName());
        LoginForUserIdenficationDialog loginfullbuilddialog =
                LoginForUserIdenficationDialog.newInstance(LOGINFORLOCKPINSETUP,
                        loginUserName, false);
        loginfullbuilddialog.show(getActivity().getSupportFragmentManager(),
                LoginForUserIdenficationDialog.TAG);
        // The dialog reports back through onLoginForUserIdentificationAction with
        // LOGINFORLOCKPINSETUP.
        loginfullbuilddialog.mListener = this;
    }

    /**
     * Counts SSO attempts within one PIN setup; the setup button's SSO check resets it to 0 and
     * handlePINSetupSSO raises it.
     */
    int retryCount = 0;

    /**
     * SSO path for PIN setup: signs out of SSO, runs a fresh SSO validation, then encrypts the old
     * and new PIN from the fields, stores the new one locally and sends both to the server. A
     * failed validation calls this method again, and the limit below caps the run at two attempts.
     */
    void handlePINSetupSSO() {
        if (!isAdded()) {
            return;
        }

        // Trace: the first call sees 0 and proceeds, the retry after a failure sees 1 and
        // proceeds, the next retry sees 2 and stops here, restoring the setup controls.
        if (retryCount >= 2) {
            loadingPinSetUp.setVisibility(View.GONE);
            locksetup_button.setEnabled(true);
            return;
        }
        retryCount++;

        NetworkHelper.HasAppInOnlineMode = true;
        ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(getActivity());
        Log.d(TAG, "userDetails handlePINSetupSSO : " + userdetails);
        // Everything after sign-out runs in nested callbacks, by which time the fragment may be
        // detached, so each later step checks getActivity and falls back to the application's
        // current activity.
        SSOLoginHelper.signOutSSOForPinSetUp(requireActivity(), new SSOLoginHelper.SSOSignOutForPinSetUpCallBack() {
            @Override
            public void onFinished(boolean isSignIn) {
                ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(getActivity());
                Log.d(TAG, "userDetails onFinished : " + userdetails);
                // Uses the application's current activity when the fragment is no longer attached.
                FragmentActivity activity = getActivity() == null ? MobiApplication.currentActivity : getActivity();
                SSOLoginHelper.startSSOValidationDynamic(activity, new SSOLoginHelper.SSOValidationCallBack() {
                    @Override
                    public void onFinished(String token) {
                        // Detached branch: all work goes through MobiApplication.currentActivity,
                        // which is checked for null again before each use.
                        if (getActivity() == null) {
                            if (MobiApplication.currentActivity != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(MobiApplication.currentActivity);
                                        Log.d(TAG, "userDetails : startSSOValidation userDetails " + MobiApplication.currentActivity + ", " + userdetails);
                                        // Without stored user details there is no user id or PIN
                                        // record to update, so only an informational dialog
                                        // appears.
                                        if (userdetails == null) {
                                            if (MobiApplication.currentActivity != null) {
                                                MobiApplication.currentActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        KtCommonUtils.showInfoDialog(MobiApplication.currentActivity,
                                                                "User details empty", null);
                                                    }
                                                });
                                            }
                                            return;
                                        }

                                        if (MobiApplication.currentActivity != null) {
                                            MobiApplication.currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Both PINs are read from this fragment's fields and
                                                    // encrypted; the new one is written into the stored
                                                    // user details before the server call, so the local
                                                    // PIN is already changed when the reply arrives,
                                                    // whatever it says.
                                                    CryptLib _crypt = CryptHelper.getCryptLibObj();
                                                    String oldPinNumber = _crypt.encrypt(CommonFunctions.getEditTextValue(pinnumber_setup_edit_text_old));
                                                    String newPinNumber = _crypt.encrypt(CommonFunctions.getEditTextValue(pinnumber_setup_edit_text));

                                                    userdetails.UserLockPin = CommonFunctions.convertToString(newPinNumber);
                                                    SharedPreferenceUtils.setUserDetails(MobiApplication.currentActivity, userdetails);
                                                    int userID = CommonFunctions.getIntValue(userdetails.getUserId());
                                                    // The server result arrives in onJSONResponse or
                                                    // onJSONError on this fragment.
                                                    LockScreenDialog.this.showProgress();
                                                    new WSHAuthentication().updateLoginUserPinLock(MobiApplication.currentActivity, LockScreenDialog.this, userID, oldPinNumber, newPinNumber);
                                                }
                                            });
                                        }
                                    }
                                });

                            }
                        } else {
                            // Attached branch: the same update as above, run through the
                            // fragment's own activity when it still has one; the Handler post runs
                            // it on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Attachment is checked again when the posted work runs, since
                                    // the fragment can detach between posting and running.
                                    AppCompatActivity currentActivity;
                                    if (getActivity() == null) {
                                        currentActivity = MobiApplication.currentActivity;
                                    } else {
                                        currentActivity = (AppCompatActivity) getActivity();
                                    }
                                    ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(currentActivity);
                                    Log.d(TAG, "userDetails : startSSOValidation userDetails " + currentActivity + ", " + userdetails);
                                    if (userdetails == null) {
                                        if (currentActivity != null) {
                                            currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    KtCommonUtils.showInfoDialog(currentActivity,
                                                            "User details empty", null);
                                                }
                                            });
                                        }
                                        return;
                                    }

                                    if (currentActivity != null) {
                                        currentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CryptLib _crypt = CryptHelper.getCryptLibObj();
                                                String oldPinNumber = _crypt.encrypt(CommonFunctions.getEditTextValue(pinnumber_setup_edit_text_old));
                                                String newPinNumber = _crypt.encrypt(CommonFunctions.getEditTextValue(pinnumber_setup_edit_text));

                                                userdetails.UserLockPin = CommonFunctions.convertToString(newPinNumber);
                                                SharedPreferenceUtils.setUserDetails(currentActivity, userdetails);
                                                int userID = CommonFunctions.getIntValue(userdetails.getUserId());
                                                LockScreenDialog.this.showProgress();
                                                new WSHAuthentication().updateLoginUserPinLock(currentActivity, LockScreenDialog.this, userID, oldPinNumber, newPinNumber);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    // A validation failure restarts the whole SSO sequence on the main thread, and
                    // retryCount in handlePINSetupSSO decides when to stop; a detached fragment
                    // makes no retry.
                    @Override
                    public void onFailed(String message) {
                        if (!isAdded()) {
                            return;
                        }

                        ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(getActivity());

                        Log.d(TAG, "userDetails : startSSOValidation onFailed " + userdetails);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handlePINSetupSSO();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * In setup mode the section stays open; in unlock mode each tap flips its visibility.
     */
    private void handleSetupPinToggle() {
        if (openForSetupLockScreen) {
            lltLockSetup.setVisibility(View.VISIBLE);
            return;
        }
        if (lltLockSetup.getVisibility() == View.VISIBLE) {
            lltLockSetup.setVisibility(View.GONE);
        } else {
            lltLockSetup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the setup fields in a fixed order and stops at the first problem, showing its
     * message: a stored PIN must exist, the old PIN must be entered and match it, the new PIN and
     * its repeat must be entered, and the new PIN must have at least four characters, match its
     * repeat and not be weak. Example: stored "2580", old "2580", new "123" fails the length
     * check; new "1111" entered twice fails only at the weak-PIN check.
     */
    private boolean validatePINSetup() {
        String oldpinnumber = CommonFunctions.getEditTextValue(pinnumber_setup_edit_text_old);
        String newpinnumber = CommonFunctions.getEditTextValue(pinnumber_setup_edit_text);
        String reenterpinnumber = CommonFunctions.getEditTextValue(pinnumber_setup_reenter_edit_text);

        // Stays empty when no user details are saved, which then fails the next check.
        String storedLockPinNumberForAnyValidation = "";
        ResponseLoginUser loginUserDetails = SharedPreferenceUtils.getUserDetails(getActivity());
        if (loginUserDetails != null) {
            storedLockPinNumberForAnyValidation = CryptHelper.getCryptLibObj().decrypt(loginUserDetails.UserLockPin);
        }

        // With no stored PIN there is nothing to compare the old PIN with, so setup stops with an
        // explanatory dialog.
        if (Strings.isEmptyOrWhitespace(storedLockPinNumberForAnyValidation)) {
            KtCommonUtils.showConfirmDialogSingle(requireContext(), "Pin is not available, required pin set up via Web.", "Please use Cura Web > Staff Profile > Reset Pin / Enter new pin number.\nPlease re-login Cura Tablet after updated via Cura Web.", null);
            return false;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(oldpinnumber)) {
            String message = getString(R.string.label_enteroldlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (!Strings.isEmptyOrWhitespace(storedLockPinNumberForAnyValidation)
                && !CommonFunctions.ifStringsSame(storedLockPinNumberForAnyValidation, oldpinnumber)) {
            String message = getString(R.string.label_entercorrectoldlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(newpinnumber)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(),
                    R.string.label_enternewlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(reenterpinnumber)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(),
                    R.string.label_reenternewlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        // Only a minimum length is enforced here; "123" is rejected while "12345" passes this
        // check.
        if (newpinnumber.length() < 4) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(),
                    R.string.message_pinlenghtinvalid);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (!CommonFunctions.ifStringsSame(newpinnumber, reenterpinnumber)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(),
                    R.string.message_pinnotmatch);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        // Checked last, once the repeat matches, and reported with a dialog rather than a toast.
        if (isWeakPin(newpinnumber)) {
            KtCommonUtils.showInfoDialog(requireContext(), getString(R.string.hint_pin_weak), null);
            return false;
        }

        return true;
    }

    /**
     * Exact match against a fixed list of sequences and repeated digits; "1234" and "7777" are
     * weak, while "12345" and "1235" are not.
     */
    boolean isWeakPin(String pin) {
        String[] weakPins = {"1234", "4321", "0000", "1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999"};
        for (int i = 0; i < weakPins.length; i++) {
            if (pin.equals(weakPins[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the stored user name and the typed password to WSHLogin with this fragment as
     * listener; the answer arrives in IWSHLoginSuccess or IWSHLoginFailed. Empty input is rejected
     * here and re-enables the button that was disabled on click.
     */
    private void handleUnlockUsingPassword() {
        if (!isAdded()) {
            return;
        }

        String passwordString = CommonFunctions.getEditTextValue(unlockpassword_edit_text);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(passwordString)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(),
                    R.string.label_password);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            UnLock_password_button.setEnabled(true);
            return;
        }

        String loginUserName = getLoginUserName();

        showProgress();

        // Unlike the PIN paths, the password is not compared in this class; WSHLogin decides and
        // reports back asynchronously.
        WSHLogin wshlogin = WSHLogin.getInstance();
        NetworkHelper.HasAppInOnlineMode = true;
        wshlogin.validateLogin(getActivity(), this, loginUserName, passwordString,
                getString(R.string.message_invalidpassword));

    }

    /**
     * Checks the chosen admin's user name and the typed admin password through WSHLogin with an
     * inline listener. Success shows the offline pending-update dialog, turns on auto data sync
     * and removes the lock; failure clears the password field and counts toward the shared
     * wrong-attempt limit.
     */
    private void handleUnlockUsingPasswordAdmin() {
        if (!isAdded()) {
            return;
        }
        if (selectedAdmin == null) {
            Toast.makeText(getContext(), R.string.select_admin, Toast.LENGTH_SHORT).show();
            return;
        }

        String loginUserName = selectedAdmin.Username;
        String passwordString = CommonFunctions.getEditTextValue(passwordAdmin);

        showProgress();

        this.UnLock_password_button.setEnabled(false);
        NetworkHelper.HasAppInOnlineMode = true;
        // Only the two parameterless callbacks act; the one that carries a ResponseLoginUser is
        // empty.
        WSHLogin.getInstance().validateLogin(getActivity(), new WSHLogin.IWSHLogin() {
            @Override
            public void IWSHLoginSuccess(ResponseLoginUser responseLoginUser) {

            }

            @Override
            public void IWSHLoginSuccess() {
                if (!isAdded()) {
                    return;
                }

                UnLock_password_button.setEnabled(true);
                AppUtils.showOfflinePendingUpdateDialog(getChildFragmentManager());
                MobiFragmentActivity.isAutoDataSync = true;
                hideProgress();
                removeDialog();
                MobiApplication.isLockScreenDialogShown = false;
            }

            @Override
            public void IWSHLoginFailed() {
                if (!isAdded()) {
                    return;
                }

                hideProgress();
                UnLock_password_button.setEnabled(true);

                passwordAdmin.setText("");

                // Shares wrongUnlockAttempt with the user's own PIN and password paths, so
                // failures add up across methods.
                wrongUnlockAttempt++;
                if (wrongUnlockAttempt > 3) {
                    AppUtils.clearSession(getActivity());
                    removeDialog();
                    MobiApplication.isLockScreenDialogShown = false;
                }
            }
        }, loginUserName, passwordString, getString(R.string.message_invalidpassword));

    }

    /**
     * One counter for all unlock methods in this dialog instance; it is only ever incremented.
     */
    private int wrongUnlockAttempt = 0;

    /**
     * Compares the typed PIN with the decrypted PIN in the stored user details, with no network
     * call. A match removes the dialog; a mismatch clears the field, shows an error and raises the
     * shared counter, and the fourth failure clears the session and removes the dialog.
     */
    private void handleUnlockUsingPIN() {
        if (!isAdded()) {
            return;
        }

        String pinnumber = CommonFunctions.getEditTextValue(pinnumber_edit_text);

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pinnumber)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(),
                    R.string.label_lockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return;
        }

        ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(getActivity());
        if (userdetails == null) {
            String message = getString(R.string.message_enoughdatatovalidate);
            AppUtils.showToastTransactionStatusMessage(getActivity(), message);
            return;
        }

        String oldPinNumberEncrypted = userdetails.UserLockPin;
        String oldPin = CryptHelper.getCryptLibObj().decrypt(oldPinNumberEncrypted);
        // A missing stored PIN blocks PIN unlock and points the user to setting a PIN elsewhere.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(oldPin)) {
            KtCommonUtils.showConfirmDialogSingle(requireContext(), "Pin is not available, required pin set up via Web.", "Please use Cura Web > Staff Profile > Reset Pin / Enter new pin number.\nPlease re-login Cura Tablet after updated via Cura Web.", null);
            return;
        }

        if (CommonFunctions.ifStringsSame(oldPin, pinnumber)) {
            handlePinValidationSuccess();
        } else {
            pinnumber_edit_text.setText("");
            String error = getString(R.string.message_wrongpin);
            AppUtils.showToastTransactionStatusMessage(getActivity(), error);

            // Trace: after three wrong entries the counter is 3 and nothing more happens; the
            // fourth makes it 4, which is greater than 3, so the session is cleared.
            wrongUnlockAttempt++;
            if (wrongUnlockAttempt > 3) {
                AppUtils.clearSession(getActivity());
                removeDialog();
                MobiApplication.isLockScreenDialogShown = false;
            }
        }
    }

    /**
     * Decrypts the selected admin's pinNumber from the loaded user list and compares it with the
     * typed PIN; an empty decrypted PIN never matches. Success shows the offline pending-update
     * dialog and turns on auto data sync before removing the lock; failure feeds the shared
     * wrong-attempt counter.
     */
    private void handleUnlockUsingPINByAdmin() {
        if (!isAdded()) {
            return;
        }

        if (selectedAdmin == null) {
            Toast.makeText(getContext(), R.string.select_admin, Toast.LENGTH_SHORT).show();
            return;
        }

        String pinnumber = CommonFunctions.getEditTextValue(pinAdmin);
        UserModel admin = null;
        String adminPin = CryptHelper.getCryptLibObj().decrypt(selectedAdmin.pinNumber);
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(adminPin)
                && CommonFunctions.ifStringsSame(adminPin, pinnumber)) {
            admin = selectedAdmin;
        }
        // Checked again just before the result touches the UI.
        if (!isAdded()) {
            return;
        }

        if (admin != null) {
            AppUtils.showOfflinePendingUpdateDialog(getChildFragmentManager());
            MobiFragmentActivity.isAutoDataSync = true;
            handlePinValidationSuccess();
        } else {
            pinAdmin.setText("");
            String error = getString(R.string.message_wrongpin);
            AppUtils.showToastTransactionStatusMessage(getActivity(), error);

            wrongUnlockAttempt++;
            if (wrongUnlockAttempt > 3) {
                AppUtils.clearSession(getActivity());
                removeDialog();
                MobiApplication.isLockScreenDialogShown = false;
            }
        }
    }

    /**
     * Common end of both PIN unlock paths.
     */
    private void handlePinValidationSuccess() {
        removeDialog();
        MobiApplication.isLockScreenDialogShown = false;
    }

    /**
     * Static so it can act on the static alertDialog without an instance: it ends lock mode,
     * updates the lock counter and online flag, then dismisses the dialog. Any exception from
     * these steps is caught and ignored.
     */
    private static void removeDialog() {
        try {
            Log.v(TAG, "TEST : lockScreenDialog removeDialog()");
            SessionValidationHelper.setLockModeNotActivated();
            SessionValidationHelper.updateLockCounter(true);
            NetworkHelper.updateOnLineFlag();
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    //Pin Setup
    @Override
    public void onLoginForUserIdentificationAction(int requestCode, String userName,
                                                   String password, ResponseLoginUser responseloginuser) {
        // Result of the identification dialog started by handlePINSetup; a null login response
        // stops setup here.
        if (!isAdded()) {
            return;
        }

        if (requestCode == LOGINFORLOCKPINSETUP) {
            if (responseloginuser == null) {
                return;
            }

            ResponseLoginUser userdetails = SharedPreferenceUtils.getUserDetails(getActivity());
            if (userdetails == null) {
                return;
            }

            // The stored, already-encrypted PIN is sent as the old value, whereas the SSO path
            // encrypts the typed old PIN.
            String oldPinNumberEncrypted = userdetails.UserLockPin;
            CryptLib _crypt = CryptHelper.getCryptLibObj();
            String newPinNumber = _crypt.encrypt(CommonFunctions.getEditTextValue(pinnumber_setup_edit_text));
            // The new encrypted PIN is saved locally before the server call, as in the SSO path.
            userdetails.UserLockPin = CommonFunctions.convertToString(newPinNumber);
            SharedPreferenceUtils.setUserDetails(getActivity(), userdetails);

            // The confirmed credentials go through encryptLocal, a different call from the PIN's
            // encrypt, before being added to the local login cache with the updated user details.
            String userNameEncrypted = _crypt.encryptLocal(userName);
            String passwordEncrypted = _crypt.encryptLocal(password);
            LoginHelper.addLoginToLocalCache(getActivity(), userdetails, userNameEncrypted, passwordEncrypted);

            int userID = CommonFunctions.getIntValue(userdetails.getUserId());

            showProgress();
            new WSHAuthentication().updateLoginUserPinLock(getActivity(), this, userID,
                    oldPinNumberEncrypted, newPinNumber);
        }
    }

    /**
     * Handles the PIN update reply; request code 237 is the only one acted on. A positive Result
     * shows a saved message and removes the lock dialog, anything else re-enables the setup
     * button. With no activity the same steps run against the application's current activity,
     * without hiding progress.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestcode) {
        Log.d(TAG, "userDetails : onJSONResponse finished " + getActivity() + " , " + isAdded());
        if (getActivity() == null) {
            if (MobiApplication.currentActivity != null) {
                if (requestcode == 237) {
                    Gson gson = new Gson();
                    SaveRecordReturnsInt objResult = gson.fromJson(jsonString, SaveRecordReturnsInt.class);
                    // A Result above zero counts as saved; zero or negative keeps the dialog open
                    // for another try.
                    if (objResult.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(MobiApplication.currentActivity, "Saved Successfully.");
                        removeDialog();
                        Log.d(TAG, "userDetails : onJSONResponse finished");
                    } else {
                        // locksetup_button is null if onCreateDialog has not run.
                        if (locksetup_button != null) {
                            locksetup_button.setEnabled(true);
                            loadingPinSetUp.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return;
        }

        // An activity exists but the fragment is not added, so the reply is dropped.
        if (!isAdded()) {
            return;
        }

        hideProgress();
        if (requestcode == 237) {
            Gson gson = new Gson();
            SaveRecordReturnsInt objResult = gson.fromJson(jsonString, SaveRecordReturnsInt.class);
            if (objResult.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                removeDialog();
                Log.d(TAG, "userDetails : onJSONResponse finished");
            } else {
                if (locksetup_button != null) {
                    locksetup_button.setEnabled(true);
                    loadingPinSetUp.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every request code ends here the same way, the PIN update included.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestcode, MobiException ex) {
        // A failed request clears the progress indicator and lets the user try setup again.
        if (!isAdded()) {
            return;
        }

        hideProgress();
        if (locksetup_button != null) {
            locksetup_button.setEnabled(true);
            loadingPinSetUp.setVisibility(View.GONE);
        }
    }

    /**
     * Own password accepted: ends progress and removes the lock; unlike admin success, no
     * pending-update dialog or data sync flag is set.
     */
    @Override
    public void IWSHLoginSuccess() {
        if (!isAdded()) {
            return;
        }

        hideProgress();
        removeDialog();
        MobiApplication.isLockScreenDialogShown = false;
    }

    /**
     * Own password rejected: re-enables the button, clears the field, shows an error and adds to
     * the shared counter, so the fourth failure across all unlock methods clears the session.
     */
    @Override
    public void IWSHLoginFailed() {
        if (!isAdded()) {
            return;
        }

        UnLock_password_button.setEnabled(true);
        hideProgress();
        unlockpassword_edit_text.setText("");
        String error = getString(R.string.message_wrongpassword);
        AppUtils.showToastTransactionStatusMessage(getActivity(), error);

        wrongUnlockAttempt++;
        if (wrongUnlockAttempt > 3) {
            AppUtils.clearSession(getActivity());
            removeDialog();
            MobiApplication.isLockScreenDialogShown = false;
        }
    }

    /**
     * Required by IWSHLogin; this dialog acts only on the parameterless success callback.
     */
    @Override
    public void IWSHLoginSuccess(ResponseLoginUser responseloginuser) {

    }

    /**
     * Required by JSONWebServiceInterface; replies are handled in onJSONResponse instead.
     */
    @Override
    public void onJSONParse(int requestcode, Response response) {

    }

    // digitalkeyboard control event
    @Override
    public void DigitKeyboardEnteredValue(String keyboardIdentifier, String enteredValue) {
        // Routes the digits to the field named by the identifier. For the own-PIN and admin-PIN
        // fields the entry is also submitted at once, so confirming on the keyboard unlocks
        // without a button press; setup fields are only filled.
        if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            pinnumber_edit_text.setText(enteredValue);
            handleUnlockUsingPIN();
        } else if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT_OLD)) {
            pinnumber_setup_edit_text_old.setText(enteredValue);
        } else if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT)) {
            pinnumber_setup_edit_text.setText(enteredValue);
        } else if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT)) {
            pinnumber_setup_reenter_edit_text.setText(enteredValue);
        }

        // Checked apart from the chain above; the admin identifier matches none of its branches.
        if (CommonFunctions.ifStringsSame(keyboardIdentifier, ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            pinAdmin.setText(enteredValue);
            handleUnlockUsingPINByAdmin();
        }
    }

    /**
     * Called when the user asks for the system keyboard: first takes every PIN field out of
     * digit-keyboard mode so it can take focus and typing, then opens the keyboard on the field
     * the identifier names. Digit mode is switched on again only by attachListener when the dialog
     * is built.
     */
    @Override
    public void DigitKeyboardShowNormalKeyboard(String keyboardIdentifier) {
        if (!isAdded()) {
            return;
        }

        // disable click event
        toggleDigitalKeyboardListener(false);
        if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_edit_text);
        } else if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT_OLD)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_setup_edit_text_old);
        } else if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_setup_edit_text);
        } else if (CommonFunctions.ifStringsSame(keyboardIdentifier,
                DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_setup_reenter_edit_text);
        }

        if (CommonFunctions.ifStringsSame(keyboardIdentifier, ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinAdmin);
        }
    }

    /**
     * Puts the PIN fields in one of two modes. Both start from focusable fields with no click
     * listener; true then makes them unfocusable and gives each a listener that opens
     * DigitKeyboardDialog with that field's identifier, so a tap opens the digit keyboard instead
     * of focusing the field, while false leaves plain focusable text fields.
     */
    private void toggleDigitalKeyboardListener(boolean enable) {
        pinnumber_edit_text.setFocusable(true);
        pinnumber_setup_edit_text_old.setFocusable(true);
        pinnumber_setup_edit_text.setFocusable(true);
        pinnumber_setup_reenter_edit_text.setFocusable(true);
        pinnumber_edit_text.setFocusableInTouchMode(true);
        pinnumber_setup_edit_text_old.setFocusableInTouchMode(true);
        pinnumber_setup_edit_text.setFocusableInTouchMode(true);
        pinnumber_setup_reenter_edit_text.setFocusableInTouchMode(true);

        pinAdmin.setFocusable(true);
        pinAdmin.setFocusableInTouchMode(true);

        // Clearing listeners first means false leaves no tap route to the digit keyboard.
        pinnumber_edit_text.setOnClickListener(null);
        pinnumber_setup_edit_text_old.setOnClickListener(null);
        pinnumber_setup_edit_text.setOnClickListener(null);
        pinnumber_setup_reenter_edit_text.setOnClickListener(null);
        pinAdmin.setOnClickListener(null);

        if (enable) {
            pinnumber_edit_text.setFocusable(false);
            pinnumber_setup_edit_text_old.setFocusable(false);
            pinnumber_setup_edit_text.setFocusable(false);
            pinnumber_setup_reenter_edit_text.setFocusable(false);
            pinnumber_edit_text.setFocusableInTouchMode(false);
            pinnumber_setup_edit_text_old.setFocusableInTouchMode(false);
            pinnumber_setup_edit_text.setFocusableInTouchMode(false);
            pinnumber_setup_reenter_edit_text.setFocusableInTouchMode(false);

            pinAdmin.setFocusable(false);
            pinAdmin.setFocusableInTouchMode(false);

            pinnumber_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitKeyboardDialog.newInstance(
                            DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true).show(
                            getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    // The keyboard dialog reports through its static mListener, so this dialog
                    // registers itself right after showing it.
                    DigitKeyboardDialog.mListener = LockScreenDialog.this;
                }
            });

            pinnumber_setup_edit_text_old.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitKeyboardDialog.newInstance(
                            DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT_OLD, true).show(
                            getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    DigitKeyboardDialog.mListener = LockScreenDialog.this;
                }
            });

            pinnumber_setup_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitKeyboardDialog.newInstance(
                            DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT, true).show(
                            getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    DigitKeyboardDialog.mListener = LockScreenDialog.this;
                }
            });

            pinnumber_setup_reenter_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitKeyboardDialog.newInstance(
                            DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT, true)
                            .show(getActivity().getSupportFragmentManager(),
                                    DigitKeyboardDialog.TAG);
                    DigitKeyboardDialog.mListener = LockScreenDialog.this;
                }
            });

            // pinAdmin uses the admin identifier, so its entered digits go to
            // handleUnlockUsingPINByAdmin.
            pinAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitKeyboardDialog.newInstance(
                            ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true).show(
                            getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    DigitKeyboardDialog.mListener = LockScreenDialog.this;
                }
            });
        }
    }
}
