/*
 * Shows a non-cancelable lock dialog that guards entering or leaving a room, unlocking with the
 * signed-in user's PIN or server-checked password, or with an admin's PIN or password. getInstance
 * dismisses the earlier dialog held in the static alertDialog; onCreateDialog binds views, wires
 * listeners, shows the setup or unlock area and loads admins into a spinner. A successful unlock
 * runs removeDialog and then the static RoomListener, while failures on every path share one
 * counter that clears the session on the fourth miss. A new PIN is saved only after re-login,
 * first locally, then on the server.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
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

import com.google.gson.Gson;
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

import java.util.ArrayList;

/**
 * Acts as its own callback target for four collaborators. The re-login dialog and the digit
 * keyboard reach it through their static mListener fields, while the web service helpers receive
 * it as this. Because those listener fields are static, each assignment here comes right after the
 * matching show call and points the shared field at this instance.
 */
public class LockScreenDialogForRoom extends MobiDialog implements LoginForUserIdenficationDialog.LoginForUserIdentificationListener, JSONWebServiceInterface, WSHLogin.IWSHLogin, DigitKeyboardDialog.IDigitKeyboardDialog {

    public static final String TAG = LockScreenDialogForRoom.class.getSimpleName();
    /**
     * Argument key for the setup-mode flag, written in getInstance and read in onCreate, alongside
     * the literal "enterRoom" key used the same way.
     */
    private static final String EXTRA_OPENFORSETUPLOCKSCREEN = "EXTRA_OPENFORSETUPLOCKSCREEN";
    /**
     * These identifiers, with the admin one below, are passed to DigitKeyboardDialog and returned
     * in its callbacks, where an exact string match picks the EditText to fill or focus.
     */
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT = "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT";
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT = "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT";
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT = "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT";
    /**
     * Request code handed to the re-login dialog and checked in
     * onLoginForUserIdentificationAction, so that only a PIN setup re-login saves a new PIN.
     */
    private static final int LOGINFORLOCKPINSETUP = 1;
    private static final String ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT = "ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT";

    //Variables
    private boolean openForSetupLockScreen = false;
    public static boolean isShown = false;
    /**
     * Holds only the users flagged isAdmin from the last load. Its order matches the spinner
     * entries after the Select placeholder, and the admin PIN check searches it.
     */
    ArrayList<UserModel> adminList = new ArrayList<>();


    //controls
    static AlertDialog alertDialog;
    Button logout_button, locksetup_button, UnLock_button, UnLock_password_button, unlockPasswordAdmin, unlockPinAdmin;
    EditText pinAdmin, passwordAdmin, unlockpassword_edit_text, pinnumber_edit_text, pinnumber_setup_edit_text, pinnumber_setup_reenter_edit_text;
    TextView autolockstatus_text_view, autolockstime_text_view, setup_link_text_view, enterpasswordtounlock_text_view, emptyAdmin;
    ViewGroup lltLockSetup, unlock_container_layout;
    ImageView autolock_image_view, reloadAdmin;
    Spinner spinAdmin;
    LinearLayout adminPasswordLayout, adminPinLayout;
    ProgressBar loadingAdmin;

    /**
     * Callback raised after a successful unlock; enterRoom decides which of the two methods runs.
     */
    public interface RoomListener {
        void onEnterRoom();

        void onExistRoom();
    }

    /**
     * Static, so it is shared by every instance and must be assigned by the caller before an
     * unlock; when it is null an unlock only closes the dialog.
     */
    public static RoomListener listener;

    /**
     * Read from the arguments in onCreate; picks the header text and whether a successful unlock
     * calls onEnterRoom or onExistRoom.
     */
    boolean enterRoom;

    /**
     * Dismisses any dialog still held in the static alertDialog through removeDialog, which also
     * resets the lock-mode state, then records a user interaction. Both flags go into the fragment
     * arguments so onCreate can read them, including after the framework recreates the fragment.
     * The caller still has to show the returned dialog.
     */
    public static synchronized LockScreenDialogForRoom getInstance(boolean openForSetup, boolean enterRoom) {
        if (alertDialog != null)
            removeDialog();
        SessionValidationHelper.updateLockCounter(true); //user interacted
        LockScreenDialogForRoom f = new LockScreenDialogForRoom();
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_OPENFORSETUPLOCKSCREEN, openForSetup);
        b.putBoolean("enterRoom", enterRoom);
        f.setArguments(b);
        return f;
    }

    /**
     * Per-instance count of failed unlocks, shared by all four unlock paths. Each failure adds one
     * and the session is cleared once it exceeds 3, so the fourth wrong entry ends the session. A
     * blank user PIN or password field, or a missing stored PIN, is rejected before anything is
     * counted.
     */
    private int wrongUnlockAttempt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled by getInstance, so the dialog has to be created through
        // that factory.
        openForSetupLockScreen = getArguments().getBoolean(EXTRA_OPENFORSETUPLOCKSCREEN);
        enterRoom = getArguments().getBoolean("enterRoom");

        // Global flag set here and again in onResume; in this class it is cleared only on the
        // unlock-success and lockout paths.
        MobiApplication.isLockScreenDialogShown = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized in onResume because the dialog window exists by then; this makes the lock cover
        // the whole screen, anchored to the top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        MobiApplication.isLockScreenDialogShown = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Builds the AlertDialog around the inflated layout. All view references are taken first
     * because bindAutoLockSetting, setLabels, attachListener, handleScreenOpenMode and
     * loadSpinnerData all use them. The built dialog is also kept in the static alertDialog so
     * removeDialog can dismiss it later.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) this.getActivity()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View layout = (View) inflater.inflate(R.layout.dialog_lockscreen_for_room,
                null);

        //Assign control references
        logout_button = (Button) layout.findViewById(R.id.logout_button);
        locksetup_button = (Button) layout.findViewById(R.id.locksetup_button);
        UnLock_button = (Button) layout.findViewById(R.id.UnLock_button);
        UnLock_password_button = (Button) layout.findViewById(R.id.UnLock_password_button);
        pinnumber_edit_text = (EditText) layout.findViewById(R.id.pinnumber_edit_text);
        pinnumber_setup_edit_text = (EditText) layout.findViewById(R.id.pinnumber_setup_edit_text);
        pinnumber_setup_reenter_edit_text = (EditText) layout.findViewById(R.id.pinnumber_setup_reenter_edit_text);
        autolockstatus_text_view = (TextView) layout.findViewById(R.id.autolockstatus_text_view);
        autolockstime_text_view = (TextView) layout.findViewById(R.id.autolockstime_text_view);
        lltLockSetup = (ViewGroup) layout.findViewById(R.id.lltLockSetup);
        unlock_container_layout = (ViewGroup) layout.findViewById(R.id.unlock_container_layout);
        setup_link_text_view = (TextView) layout.findViewById(R.id.setup_link_text_view);
        autolock_image_view = (ImageView) layout.findViewById(R.id.autolock_image_view);
        enterpasswordtounlock_text_view = (TextView) layout.findViewById(R.id.enterpasswordtounlock_text_view);
        unlockpassword_edit_text = (EditText) layout.findViewById(R.id.unlockpassword_edit_text);
        // progressbarcontrol is a superclass field, filled here with this layout's progress bar.
        progressbarcontrol = (ProgressBar) layout.findViewById(R.id.progressbarcontrol);
        // The close button uses the fragment's own dismiss, which skips the removeDialog steps and
        // does not call the RoomListener.
        View btnCloseDialog = layout.findViewById(R.id.btnCloseDialog);
        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView lblHeader = (TextView) layout.findViewById(R.id.lblHeader);
        if (enterRoom) {
            lblHeader.setText(R.string.enter_room_title);
        } else {
            lblHeader.setText(R.string.exit_room_title);
        }

        unlockPinAdmin = (Button) layout.findViewById(R.id.unlockPinAdmin);
        pinAdmin = (EditText) layout.findViewById(R.id.pinAdmin);
        unlockPasswordAdmin = (Button) layout.findViewById(R.id.unlockPasswordAdmin);
        passwordAdmin = (EditText) layout.findViewById(R.id.passwordAdmin);
        spinAdmin = (Spinner) layout.findViewById(R.id.spinAdmin);
        adminPinLayout = (LinearLayout) layout.findViewById(R.id.adminPinLayout);
        adminPasswordLayout = (LinearLayout) layout.findViewById(R.id.adminPasswordLayout);
        emptyAdmin = (TextView) layout.findViewById(R.id.emptyAdmin);
        loadingAdmin = (ProgressBar) layout.findViewById(R.id.loadingAdmin);
        reloadAdmin = (ImageView) layout.findViewById(R.id.reloadAdmin);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        alertDialog = builder.create();
        // Turns off back-press and outside-touch dismissal, so the dialog is left through the
        // close button or through the code paths that call removeDialog.
        this.setCancelable(false);

        //binding autolock setting
        bindAutoLockSetting();

        setLabels();
        attachListener();
        handleScreenOpenMode();

        // Admins are loaded each time the dialog is built; the spinner gets its adapter only when
        // that load returns.
        loadSpinnerData();
        // Replacing the shared user list with an empty one makes the first loadUsers argument
        // true, the same condition as when no users were loaded yet.
        reloadAdmin.setOnClickListener(v -> {
            MobiApplication.userList = new ArrayList<>();
            loadSpinnerData();
        });

        // Marks lock mode on; removeDialog is where it is turned off again.
        SessionValidationHelper.setLockModeActivated();
        return alertDialog;
    }

    /**
     * Hides both areas first and then shows exactly one: the PIN setup area in setup mode,
     * otherwise the unlock area.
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
     * Returns the stored user's name passed through convertToString, or an empty string when no
     * user details are saved.
     */
    private String getLoginUserName() {
        ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (responseLoginUser == null)
            return "";
        String displayUserName = CommonFunctions.convertToString(responseLoginUser.getUserName());
        return displayUserName;
    }


    /**
     * Fills the password prompt with the user's name. In unlock mode the setup link text is also
     * underlined so it reads as a link; in setup mode it keeps the text from the layout.
     */
    private void setLabels() {
        String userName = getLoginUserName();
        enterpasswordtounlock_text_view.setText(getString(R.string.message_enterpasswordtounlock, userName));

        if (!openForSetupLockScreen) {
            //set text underline
            SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.link_lockscreenpinsetup));
            setup_link_text_view.setText(spanString);
        }

    }


    /**
     * A positive minute count shows enabled plus a formatted time, for example 5 gives
     * getTimeWithUnit(5). Zero or a negative value shows not enabled with an empty time.
     */
    private void bindAutoLockSetting() {
        int timeInMinutes = SharedPreferenceUtils.getDeviceAutoLockTimeInMinutes();
        if (timeInMinutes > 0) {
            autolockstatus_text_view.setText(getString(R.string.desc_enabled));
            autolockstime_text_view.setText(CommonFunctions.getTimeWithUnit(timeInMinutes));
        } else {
            autolockstatus_text_view.setText(getString(R.string.desc_notenabled));
            autolockstime_text_view.setText("");
        }

    }

    /**
     * Wires every button and the info icon, then switches the PIN fields to digit-keyboard mode.
     * That last step must stay after the pinAdmin listener below, because it clears and replaces
     * that listener.
     */
    private void attachListener() {
        logout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is confirmed in a separate dialog; this dialog is not closed here.
                AppUtils.showLogoutConfirmation(getActivity().getSupportFragmentManager(), getActivity());
            }
        });

        locksetup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first; only a present, long enough and matching PIN leads to the
                // re-login that saves it.
                if (validatePINSetup()) {
                    handlePINSetup();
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
                // Disabled before the request so repeated taps cannot send more logins; it is
                // enabled again when the password is empty or the login fails.
                UnLock_password_button.setEnabled(false);
                AppUtils.hideKeyboard(v);
                handleUnlockUsingPassword();
            }
        });

        // A second listener set further down on this button replaces this one; both hide the
        // keyboard and run the admin PIN check.
        unlockPinAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v);
                handleUnlockUsingPINByAdmin();
            }
        });

        unlockPasswordAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v);
                handleUnlockUsingPasswordAdmin();
            }
        });

        setup_link_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSetupPinToggle();
            }
        });

        autolock_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String infoMessage = getString(R.string.info_autolock);
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", infoMessage, "", "OK", false);
            }
        });

        unlockPinAdmin.setOnClickListener(v -> {
            String pin = pinAdmin.getText().toString();
            AppUtils.hideKeyboard(v);
            handleUnlockUsingPINByAdmin();
        });

        // Whatever this sets is removed by toggleDigitalKeyboardListener(true) just below, which
        // clears pinAdmin's listener and installs one using the admin identifier instead.
        pinAdmin.setOnClickListener(view -> {
            DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true).show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
            DigitKeyboardDialog.mListener = this;
        });

        // Starts every PIN field in digit-keyboard mode: not focusable, with a tap opening
        // DigitKeyboardDialog.
        toggleDigitalKeyboardListener(true);

    }

    /**
     * Shows the loader and asks MobiApplication for users, requesting a fresh load when the shared
     * list is null or empty. The callback keeps only users with isAdmin in a new adminList. A null
     * result leaves the list empty, which shows the empty-admin message.
     */
    void loadSpinnerData() {
        loadingAdmin.setVisibility(View.VISIBLE);
        NetworkHelper.HasAppInOnlineMode = true;
        MobiApplication.loadUsers(MobiApplication.userList == null || MobiApplication.userList.size() <= 0, new MobiApplication.Callback() {
            @Override
            public void onLoadSuccess(ArrayList<UserModel> dataItems) {
                // The callback can arrive after the dialog is detached; returning here avoids
                // using getActivity() when the fragment is no longer added.
                if (!isAdded()) return;

                adminList = new ArrayList<>();
                if (dataItems != null) {
                    for (UserModel u : dataItems) {
                        if (u.isAdmin) adminList.add(u);
                    }
                }

                // View updates are posted to the UI thread because this code does not fix which
                // thread runs the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingAdmin.setVisibility(View.INVISIBLE);
                        emptyAdmin.setVisibility(adminList.size() == 0 ? View.VISIBLE : View.GONE);
                        bindSpinner();
                    }
                });
            }
        });
    }

    /**
     * The admin chosen in the spinner, or null while the placeholder is selected; the admin
     * password unlock refuses to start without it.
     */
    UserModel selectedAdmin;

    /**
     * Fills the spinner with a Select placeholder followed by one display name per admin, so
     * spinner position n maps to adminList index n - 1; for example position 2 is
     * adminList.get(1). Selecting the placeholder hides the admin PIN and password inputs and
     * clears selectedAdmin.
     */
    void bindSpinner() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select");
        for (UserModel u : adminList) {
            list.add(CommonUtils.convertString(u.UserDisplayName));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinAdmin.setAdapter(adapter);
        spinAdmin.setSelection(0);
        spinAdmin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos == 0) {
                    adminPinLayout.setVisibility(View.GONE);
                    adminPasswordLayout.setVisibility(View.GONE);
                    selectedAdmin = null;
                } else {
                    adminPinLayout.setVisibility(View.VISIBLE);
                    adminPasswordLayout.setVisibility(View.VISIBLE);
                    selectedAdmin = adminList.get(pos - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinAdmin.invalidate();

    }

    /**
     * Asks the user to log in again before a new PIN is saved; the result arrives in
     * onLoginForUserIdentificationAction with the LOGINFORLOCKPINSETUP code. Nothing happens
     * without stored user details.
     */
    private void handlePINSetup() {
        if (!isAdded()) return;
        ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (responseLoginUser == null) return;

        NetworkHelper.HasAppInOnlineMode = true;
        String userName = getLoginUserName();

        LoginForUserIdenficationDialog.newInstance(LOGINFORLOCKPINSETUP, userName, false).show(getActivity().getSupportFragmentManager(), LoginForUserIdenficationDialog.TAG);
        // The static listener is pointed at this instance after show, so the identification result
        // comes back here.
        LoginForUserIdenficationDialog.mListener = this;
    }

    /**
     * In setup mode the setup area is kept visible. In unlock mode each tap on the link flips it
     * between shown and hidden, leaving the unlock area as it is.
     */
    private void handleSetupPinToggle() {

        if (openForSetupLockScreen) {
            lltLockSetup.setVisibility(View.VISIBLE);
        } else {
            if (lltLockSetup.getVisibility() == View.VISIBLE) {
                lltLockSetup.setVisibility(View.GONE);
            } else {
                lltLockSetup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks in order: PIN present, re-entry present, PIN at least 4 characters, both equal. The
     * first failure shows one toast and returns false. For example "123" with "123" fails on
     * length, and "1234" with "1243" fails on the match; whitespace-only input counts as empty.
     */
    private boolean validatePINSetup() {
        boolean valid = true;
        String pin = CommonFunctions.getEditTextValue(pinnumber_setup_edit_text);
        String pinReentered = CommonFunctions.getEditTextValue(pinnumber_setup_reenter_edit_text);

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pin)) {
            valid = false;
            String validationMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_enternewlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return valid;
        }
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pinReentered)) {
            valid = false;
            String validationMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_reenternewlockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return valid;
        }


        // Only the first entry's length is checked; the equality test that follows makes the
        // re-entry the same length.
        if (pin.length() < 4) {
            valid = false;
            String validationMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.message_pinlenghtinvalid);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return valid;
        }

        boolean isSame = CommonFunctions.ifStringsSame(pin, pinReentered);
        if (!isSame) {
            valid = false;
            String validationMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.message_pinnotmatch);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return valid;
        }

        return valid;
    }

    private void handleUnlockUsingPassword() {
        if (!isAdded()) return;

        String password_entered = CommonFunctions.getEditTextValue(unlockpassword_edit_text);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(password_entered)) {
            String validationMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_password);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            UnLock_password_button.setEnabled(true);
            return;
        }


        String userName = getLoginUserName();
        showProgress();
        WSHLogin wshLogin = WSHLogin.getInstance();
        NetworkHelper.HasAppInOnlineMode = true;
        // The outcome is delivered to this class's IWSHLoginSuccess or IWSHLoginFailed, since this
        // is passed as the callback.
        wshLogin.validateLogin(getActivity(), this, userName, password_entered, getString(R.string.message_invalidpassword));
    }

    /**
     * Checks the chosen admin's password with the server through an inline callback, so its
     * results do not go to this class's own login methods.
     */
    private void handleUnlockUsingPasswordAdmin() {
        if (!isAdded()) return;
        if (selectedAdmin == null) {
            Toast.makeText(getContext(), R.string.select_admin, Toast.LENGTH_SHORT).show();
            return;
        }

        String userName = selectedAdmin.Username;
        String password_entered = CommonFunctions.getEditTextValue(passwordAdmin);
        showProgress();
        // Disables the user password button during this request too; both callbacks below enable
        // it again.
        UnLock_password_button.setEnabled(false);
        NetworkHelper.HasAppInOnlineMode = true;
        WSHLogin.getInstance().validateLogin(getActivity(), new WSHLogin.IWSHLogin() {
            @Override
            public void IWSHLoginSuccess(ResponseLoginUser responseLoginUser) {

            }

            @Override
            public void IWSHLoginSuccess() {
                if (!isAdded()) return;
                UnLock_password_button.setEnabled(true);
                // On admin success a pending-update dialog is shown through the child fragment
                // manager and auto sync is flagged before the dialog is removed and the listener
                // called.
                AppUtils.showOfflinePendingUpdateDialog(getChildFragmentManager());
                MobiFragmentActivity.isAutoDataSync = true;
                hideProgress();
                removeDialog();
                MobiApplication.isLockScreenDialogShown = false;

                if (listener != null) {
                    if (enterRoom) listener.onEnterRoom();
                    else listener.onExistRoom();
                }
            }

            // A wrong admin password clears the field and adds to the shared counter without a
            // toast; the fourth miss in total clears the session.
            @Override
            public void IWSHLoginFailed() {
                if (!isAdded()) return;
                hideProgress();
                UnLock_password_button.setEnabled(true);
                passwordAdmin.setText("");
                wrongUnlockAttempt++;
                if (wrongUnlockAttempt > 3) {
                    AppUtils.clearSession(getActivity());
                    removeDialog();
                    MobiApplication.isLockScreenDialogShown = false;
                }
            }
        }, userName, password_entered, getString(R.string.message_invalidpassword));
    }

    /**
     * Compares the typed PIN with the stored user's lock PIN after decrypting it. A blank entry,
     * missing user details or no PIN set up shows a message and returns without counting. A
     * mismatch clears the field, shows a wrong-PIN message and adds one to the shared counter.
     */
    private void handleUnlockUsingPIN() {
        if (!isAdded()) return;
        String pin = CommonFunctions.getEditTextValue(pinnumber_edit_text);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pin)) {
            String validationMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_lockpin);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }
        ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (responseLoginUser == null) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_enoughdatatovalidate));
            return;
        }
        String pinFromDB = CryptHelper.getCryptLibObj().decrypt(responseLoginUser.UserLockPin);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pinFromDB)) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_nopinsetupforvalidation));
            return;
        }

        if (CommonFunctions.ifStringsSame(pinFromDB, pin)) {
            //unlock screen as PIN matched
            handlePinValidationSuccess();
            return;
        } else {
            pinnumber_edit_text.setText("");
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_wrongpin));
            wrongUnlockAttempt++;
            if (wrongUnlockAttempt > 3) {
                AppUtils.clearSession(getActivity());
                removeDialog();
                MobiApplication.isLockScreenDialogShown = false;
                return;
            }
        }
    }

    /**
     * Decrypts each admin's PIN and compares it with the typed value. The loop does not stop at a
     * match, so with duplicate PINs the last matching admin is used. An empty admin list gives no
     * match, which counts as a wrong attempt.
     */
    private void handleUnlockUsingPINByAdmin() {
        if (!isAdded()) return;
        String pin = CommonFunctions.getEditTextValue(pinAdmin);

        UserModel loginAdmin = null;
        for (UserModel u : adminList) {
            String retrivedPin = CryptHelper.getCryptLibObj().decrypt(u.pinNumber);
            if (CommonFunctions.ifStringsSame(retrivedPin, pin)) {
                loginAdmin = u;
            }
        }

        if (!isAdded()) return;
        if (loginAdmin == null) {
            pinAdmin.setText("");
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(com.garvotia.hopes.cura.R.string.message_wrongpin));
            wrongUnlockAttempt++;
            if (wrongUnlockAttempt > 3) {
                AppUtils.clearSession(getActivity());
                removeDialog();
                MobiApplication.isLockScreenDialogShown = false;
            }
        } else {
            // An admin PIN unlock also shows the pending-update dialog and sets auto sync before
            // the common success steps.
            AppUtils.showOfflinePendingUpdateDialog(getChildFragmentManager());
            MobiFragmentActivity.isAutoDataSync = true;
            handlePinValidationSuccess();
        }
    }

    /**
     * Shared by both PIN paths: removes the dialog and clears the global flag before calling the
     * RoomListener, so the listener runs with lock mode already off.
     */
    private void handlePinValidationSuccess() {
        removeDialog();
        MobiApplication.isLockScreenDialogShown = false;

        if (listener != null) {
            if (enterRoom) listener.onEnterRoom();
            else listener.onExistRoom();
        }
    }

    /**
     * Static so getInstance can close a dialog left by an earlier instance. Lock mode is turned
     * off and the online flag recomputed before the static alertDialog is dismissed; any exception
     * from these steps is caught and ignored, so callers always continue.
     */
    private static void removeDialog() {
        try {
            SessionValidationHelper.setLockModeNotActivated();
            SessionValidationHelper.updateLockCounter(true);//user interacted
            NetworkHelper.updateOnLineFlag();
            if (alertDialog != null)
                alertDialog.dismiss();
        } catch (Exception ex) {

        }
    }

    /**
     * Handles only the PIN setup re-login, and only when login returned user details. The PIN is
     * encrypted and saved in the stored user details, and the login is cached with locally
     * encrypted credentials, before the server call, so the local copy stays even if that call
     * fails.
     */
    @Override
    public void onLoginForUserIdentificationAction(int buttonClicked, String userNameEntered, String passwordEntered, ResponseLoginUser responseLoginUser) {
        if (!isAdded()) return;
        if (buttonClicked == LOGINFORLOCKPINSETUP) {
            //if successful login would come with userdetails
            if (responseLoginUser != null) {
                //store the pin in local db and make the server call to update this to user table
                ResponseLoginUser currentLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
                if (currentLoginUser == null) return;

                CryptLib cryptLib = CryptHelper.getCryptLibObj();
                // The PIN is read from the setup field again at this point, after the re-login
                // dialog has returned.
                String pinEntered = CommonFunctions.getEditTextValue(pinnumber_setup_edit_text);
                String pinEncryptedForStoringInEnteredFormat = cryptLib.encrypt(pinEntered);

                currentLoginUser.UserLockPin = CommonFunctions.convertToString(pinEncryptedForStoringInEnteredFormat);
                SharedPreferenceUtils.setUserDetails(getActivity(), currentLoginUser);
                String userNameEncoded = cryptLib.encryptLocal(userNameEntered);
                String passwordEncoded = cryptLib.encryptLocal(passwordEntered);
                LoginHelper.addLoginToLocalCache(getActivity(), currentLoginUser, userNameEncoded, passwordEncoded);

                int userID = CommonFunctions.getIntValue(currentLoginUser.getUserId());

                showProgress();
                // The server receives the stored encrypted PIN encrypted once more, with the
                // once-encrypted form passed as the last argument.
                String pinEncryptedForStoringInServer = cryptLib.encrypt(CommonUtils.convertString(currentLoginUser.UserLockPin));
                WSHAuthentication wshAuthentication = new WSHAuthentication();
                // The reply comes to onJSONResponse or onJSONError, with the progress indicator
                // shown until then.
                wshAuthentication.updateLoginUserPinLock(getActivity(), this, userID, pinEncryptedForStoringInServer, pinEncryptedForStoringInEnteredFormat);
            }
        }
    }

    /**
     * Hides progress for every reply but acts only on API id 237. The reply is parsed as
     * SaveRecordReturnsInt; a Result above 0 shows a saved message and removes the dialog, while 0
     * or below leaves it open. This path does not call the RoomListener or clear the global flag.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseData, int whichAPI) {
        if (!isAdded()) return;
        hideProgress();
        // response to the lock PIN update
        if (whichAPI == 237) {
            Gson gson = new Gson();
            SaveRecordReturnsInt saveRecordReturnsInt = gson.fromJson(responseData, SaveRecordReturnsInt.class);
            if (saveRecordReturnsInt.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                removeDialog();
            }
        }
    }

    @Override
    public void onJSONParse(int whichAPI, Response responseData) {

    }

    /**
     * A failed request only hides the progress; the dialog stays open with no message.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int whichAPI, MobiException mobiException) {
        if (!isAdded()) return;
        hideProgress();
    }

    /**
     * Left empty; success handling for the user password unlock is in the no-argument overload
     * below.
     */
    @Override
    public void IWSHLoginSuccess(ResponseLoginUser responseLoginUser) {

    }

    /**
     * Completes the user password unlock: hides progress, removes the dialog and notifies the
     * RoomListener according to enterRoom.
     */
    @Override
    public void IWSHLoginSuccess() {
        if (!isAdded()) return;
        hideProgress();
        removeDialog();
        MobiApplication.isLockScreenDialogShown = false;

        if (listener != null) {
            if (enterRoom) listener.onEnterRoom();
            else listener.onExistRoom();
        }
    }

    /**
     * Counts a failed user password: the button is enabled again, the field cleared and a
     * wrong-password message shown. With the counter starting at 0, misses one to three keep the
     * dialog; the fourth makes it 4, above 3, and clears the session.
     */
    @Override
    public void IWSHLoginFailed() {
        if (!isAdded()) return;
        UnLock_password_button.setEnabled(true);
        hideProgress();
        unlockpassword_edit_text.setText("");
        AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_wrongpassword));
        wrongUnlockAttempt++;
        if (wrongUnlockAttempt > 3) {
            AppUtils.clearSession(getActivity());
            removeDialog();
            MobiApplication.isLockScreenDialogShown = false;
        }
    }

    /**
     * Routes a digit keyboard result by identifier. The user PIN and admin PIN values are
     * submitted at once, while the setup values only fill their fields. The admin check is a
     * separate if because its identifier differs from the other three.
     */
    @Override
    public void DigitKeyboardEnteredValue(String identifier, String valueEntered) {
        if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            pinnumber_edit_text.setText(valueEntered);
            handleUnlockUsingPIN();
        } else if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT)) {
            pinnumber_setup_edit_text.setText(valueEntered);
        } else if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT)) {
            pinnumber_setup_reenter_edit_text.setText(valueEntered);
        }

        if (CommonFunctions.ifStringsSame(identifier, ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            pinAdmin.setText(valueEntered);
            handleUnlockUsingPINByAdmin();
        }
    }

    /**
     * Called when the user asks for the system keyboard. Digit-keyboard mode is turned off for all
     * four PIN fields, then the soft keyboard opens on the field the identifier names. Nothing in
     * this class turns digit mode back on for these views afterwards.
     */
    @Override
    public void DigitKeyboardShowNormalKeyboard(String identifier) {
        if (!isAdded()) return;
        toggleDigitalKeyboardListener(false);
        if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_edit_text);
        } else if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_setup_edit_text);
        } else if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_setup_reenter_edit_text);
        }
        if (CommonFunctions.ifStringsSame(identifier, ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinAdmin);
        }
    }

    /**
     * Resets all four PIN fields to focusable with no click listener. When enabled, it then makes
     * them unfocusable so a tap raises no soft keyboard and instead opens DigitKeyboardDialog with
     * that field's identifier. Starting from the same reset state lets the method switch either
     * way.
     */
    private void toggleDigitalKeyboardListener(boolean isDigitalKeyBoardEnabled) {
        pinnumber_edit_text.setFocusable(true);
        pinnumber_setup_edit_text.setFocusable(true);
        pinnumber_setup_reenter_edit_text.setFocusable(true);

        pinnumber_edit_text.setFocusableInTouchMode(true);
        pinnumber_setup_edit_text.setFocusableInTouchMode(true);
        pinnumber_setup_reenter_edit_text.setFocusableInTouchMode(true);

        pinAdmin.setFocusable(true);
        pinAdmin.setFocusableInTouchMode(true);

        pinnumber_edit_text.setOnClickListener(null);
        pinnumber_setup_edit_text.setOnClickListener(null);
        pinnumber_setup_reenter_edit_text.setOnClickListener(null);

        pinAdmin.setOnClickListener(null);

        if (isDigitalKeyBoardEnabled) {
            pinnumber_edit_text.setFocusable(false);
            pinnumber_setup_edit_text.setFocusable(false);
            pinnumber_setup_reenter_edit_text.setFocusable(false);

            pinnumber_edit_text.setFocusableInTouchMode(false);
            pinnumber_setup_edit_text.setFocusableInTouchMode(false);
            pinnumber_setup_reenter_edit_text.setFocusableInTouchMode(false);

            pinAdmin.setFocusable(false);
            pinAdmin.setFocusableInTouchMode(false);

            pinnumber_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true).show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    // The shared static listener is pointed back at this instance on every tap,
                    // after showing, so results reach DigitKeyboardEnteredValue.
                    DigitKeyboardDialog.mListener = LockScreenDialogForRoom.this;
                }
            });

            pinnumber_setup_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_EDIT_TEXT, true).show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    DigitKeyboardDialog.mListener = LockScreenDialogForRoom.this;
                }
            });

            pinnumber_setup_reenter_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_PINNUMBER_SETUP_REENTER_EDIT_TEXT, true).show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    DigitKeyboardDialog.mListener = LockScreenDialogForRoom.this;
                }
            });

            pinAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DigitKeyboardDialog.newInstance(ADMIN_DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true).show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    DigitKeyboardDialog.mListener = LockScreenDialogForRoom.this;
                }
            });
        }
    }

}
