package com.garvotia.hopes.cura;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.webservicehelper.SystemUsageWorkLoadUpdateHelper;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCaregiverActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

/**
 * This is the base activity for screens that handle resident dashboard, confirmation dialog, web
 * service and quick link callbacks. Per-screen broadcast receivers are registered in onResume, and
 * the RFID reader receivers are registered in registerRFIDReceivers.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    public static final String TAG;

    public boolean isActivityActive;

    private Menu _menu;

    public static PatientProfile selectedResident;
    int windowToken = 0;

    MenuItem menu_pendingofflineupdate;
    TextView txtHeader;
    MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();
    MyReceiverNetworkPromptForOffline receiverNetworkPromptForOffline = new MyReceiverNetworkPromptForOffline();
    MyReceiverNetworkPromptForOnline receiverNetworkPromptForOnline = new MyReceiverNetworkPromptForOnline();
    MyReceiverHideNetworkPromptForOffline receiverHideNetworkPromptForOffline = new MyReceiverHideNetworkPromptForOffline();
    MyReceiverCheckOutNightCheck receiverCheckOutNightCheck = new MyReceiverCheckOutNightCheck();
    MyReceiverRequiredToLogin receiverRequireToLogin = new MyReceiverRequiredToLogin();
    UpdateOfflineStatus updateOfflineStatus = new UpdateOfflineStatus();
    HighCareStatusChanged receiverHighCareStatusUpdated = new HighCareStatusChanged();
    ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();
    AcsUSBReaderReceiver acsUSBReaderReceiver = new AcsUSBReaderReceiver();
    MyReceiverRefreshActionBar receiverRefreshActionBar = new MyReceiverRefreshActionBar();
    private CustomMessageDisplayHandler mCustomMessageDisplayHandler = new CustomMessageDisplayHandler();

    void registerRFIDReceivers() {
        ContextCompat.registerReceiver(this, acsBluetoothReaderReceiver, new IntentFilter("ACTION_ACS_BLUETOOTH_READER_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, acsUSBReaderReceiver, new IntentFilter("ACTION_ACS_USB_READER_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter i = new IntentFilter();
        i.addAction("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION");
        i.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        ContextCompat.registerReceiver(this, mReceiver, i, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        // Failures in the session check or in a registration are swallowed so that super.onResume
        // below is always reached. Android throws SuperNotCalledException without it.
        try {
            SessionValidationHelper.handlePageLoad(this);
            // The lock counter advances only when the lock screen is not being shown. true marks
            // the call as coming from resume, and onUserInteraction passes false.
            if (!SessionValidationHelper.checkAndDisplayLockScreen(this, true)) {
                SessionValidationHelper.updateLockCounter(true);
            }

            // All receivers are registered as not exported, so only broadcasts sent from within
            // this app reach them.
            ContextCompat.registerReceiver(this, receiverResidentPhotoChange, new IntentFilter("ACTION_RESIDENTPHOTOUPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverNetworkPromptForOffline, new IntentFilter("ACTION_PROMPTFOROFFLINE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverHideNetworkPromptForOffline, new IntentFilter("ACTION_HIDEPROMPTFOROFFLINE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverNetworkPromptForOnline, new IntentFilter("ACTION_PROMPTFORONLINE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, mCustomMessageDisplayHandler, new IntentFilter("ACTION_SHOWCUSTOMMESSAGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverRequireToLogin, new IntentFilter("ACTION_REQUEST_TO_AUTO_LOGIN"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, updateOfflineStatus, new IntentFilter("ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverCheckOutNightCheck, new IntentFilter("ACTION_GO_NIGHT_CHECK_OUT"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverHighCareStatusUpdated, new IntentFilter("ACTION_REFRESH_HIGH_CARE_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, receiverRefreshActionBar, new IntentFilter("ACTION_REFRESH_ACTION_BAR"), ContextCompat.RECEIVER_NOT_EXPORTED);

        } catch (Exception e) {
        }
        // Offline status, the pending-offline reminder and auto re-login run only after the base
        // resume has completed.
        super.onResume();

        //  check for offline status or show offline prompt...
        updateOfflineDataStatus();
        showPendingOfflineReminder();
        checkForAutoReLogin();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (!SessionValidationHelper.checkAndDisplayLockScreen(this, false)) {
            SessionValidationHelper.updateLockCounter(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActivityActive is true only between onStart and onStop.
        isActivityActive = true;
        CommonUIFunctions.updateOfflinePendingDataStatus();
        NetworkHelper.updateConnectivityResumeStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityActive = false;
        // onStop and onDestroy clear the application-wide flag as well as this activity's own
        // flag.
        MobiApplication.isActivityActive = false;
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        // Each unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the shared catch then skips every later call in this block. The catch
        // also lets super.onPause still run.
        try {
            unregisterReceiver(receiverResidentPhotoChange);
            unregisterReceiver(receiverNetworkPromptForOffline);
            unregisterReceiver(receiverHideNetworkPromptForOffline);
            unregisterReceiver(receiverNetworkPromptForOnline);
            unregisterReceiver(mCustomMessageDisplayHandler);
            unregisterReceiver(receiverRequireToLogin);
            unregisterReceiver(updateOfflineStatus);
            unregisterReceiver(receiverHighCareStatusUpdated);
            unregisterReceiver(receiverRefreshActionBar);

        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MobiApplication.isActivityActive = false;
        unregisterRFIDreceivers();
        super.onDestroy();
    }

    /**
     * These receivers live from registerRFIDReceivers until onDestroy rather than from resume to
     * pause. They share one try, so the first receiver that was never registered stops the rest
     * from being unregistered.
     */
    void unregisterRFIDreceivers() {
        try {
            unregisterReceiver(receiverCheckOutNightCheck);
            unregisterReceiver(acsBluetoothReaderReceiver);
            unregisterReceiver(acsUSBReaderReceiver);
            // mReceiver is unregistered only when it is set. The USB permission and detach filter
            // in registerRFIDReceivers uses this receiver.
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }

        } catch (Exception e) {
        }
    }

    public Menu getMenu() {
        return _menu;
    }

    /**
     * processMenuItem runs before _menu is stored, so getMenu returns null until the first menu
     * pass completes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        processMenuItem(menu);
        _menu = menu;

        MenuItem menuItem = menu.findItem(R.id.menu_about_me);
        if (menuItem != null) {
            AppUtils.isUserLoggedIn(this);
            View view = menuItem.getActionView();
            if (view != null) {
                View txtAboutMe = view.findViewById(R.id.txtAboutMe);
                // An item with a custom action view does not deliver clicks to
                // onOptionsItemSelected, so the click is routed here by hand.
                txtAboutMe.setOnClickListener(view1 -> {
                    handleSelectedOption(R.id.menu_about_me);
                });
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    private void processMenuItem(Menu menu) {
        try {
            UpdateHeaderForOnlineStatus();
            processRefreshButton(menu);
            processOfflinePendingMenuItem(menu);
            processTabletCleaning(menu);
            processSpeaker(menu);
            processRFID(menu);

        } catch (Exception ex) {
        }

    }

    private void processRefreshButton(Menu menu) {
        // The refresh item is hidden while the app is not in online mode. Nothing in this class
        // makes it visible again.
        if (!NetworkHelper.HasAppInOnlineMode) {
            MenuItem menuItem = menu.findItem(R.id.menu_refresh);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }
    }

    /**
     * Both items are hidden first. Once the user is logged in, exactly one of them is made
     * visible. If either item is absent from this menu, neither is touched.
     */
    public void processTabletCleaning(Menu menu) {
        try {
            MenuItem menu_cleandevice_active = menu.findItem(R.id.menu_cleandevice_active);
            MenuItem menu_cleandevice_history = menu.findItem(R.id.menu_cleandevice_history);

            if (menu_cleandevice_active == null || menu_cleandevice_history == null) return;

            menu_cleandevice_active.setVisible(false);
            menu_cleandevice_history.setVisible(false);

            if (!AppUtils.isUserLoggedIn(this)) return;
            String lastDeviceCleaningDateTime = SharedPreferenceUtils.getLastDeviceCleaningTimeServerFormat();
            int cleaningTimeinMinutes = SharedPreferenceUtils.getDeviceCleaningTimeinMinutes();

            boolean showCleanTabletMenu = false;

            // A device never cleaned counts as due only when an interval is configured. With an
            // interval of 0 and no record, the history item is shown.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningDateTime) && cleaningTimeinMinutes != 0) {
                showCleanTabletMenu = true;
            } else {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningDateTime) ) {
                    Calendar lastCleaningDateTime = CommonUtils.convertServerDateTimeStringToCalendar(lastDeviceCleaningDateTime);
                    Calendar now = Calendar.getInstance();
                    // For example, a last cleaning at 08:00 with a 120 minute interval becomes due
                    // at 10:00. Because the check is <=, 10:00 itself already shows the active
                    // item.
                    lastCleaningDateTime.add(Calendar.MINUTE, cleaningTimeinMinutes);
                    if (lastCleaningDateTime.getTimeInMillis() <= now.getTimeInMillis()) {
                        showCleanTabletMenu = true;
                    }
                }
            }
            if (showCleanTabletMenu) {
                menu_cleandevice_active.setVisible(true);
            } else {
                menu_cleandevice_history.setVisible(true);
            }

        } catch (Exception ex) {
        }
    }

    private void processOfflinePendingMenuItem(Menu menu) {
        try {
            // The item is kept in a field so the pending-offline indicator can be updated after
            // the menu has been built.
            menu_pendingofflineupdate = menu.findItem(R.id.menu_pendingofflineupdate);
            if (menu_pendingofflineupdate == null) return;
            menu_pendingofflineupdate.setVisible(false);

            // The indicator is visible only while the application reports a pending offline
            // update.
            if (MobiApplication.HasPendingOfflineUpdate)
                menu_pendingofflineupdate.setVisible(true);
        } catch (Exception ex) {
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    private void processSpeaker(Menu menu) {
        try {
            MenuItem menu_speak = menu.findItem(R.id.menu_speak);
            if (menu_speak == null) return;
            menu_speak.setVisible(true);
            // The speak item is visible unless speech is disabled.
            if (!AppUtils.isSpeakEnabled())
                menu_speak.setVisible(false);
        } catch (Exception ex) {
        }
    }

    private void processRFID(Menu menu) {
        try {
            MenuItem menuItem = menu.findItem(R.id.menu_rfid);

            if (menuItem == null) return;
            // The RFID item is visible only when quick check-in is on.
            if (SharedPreferenceUtils.isQuickCheckIn(this)) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        } catch (Exception ex) {
        }

    }

    public void requestWriteExternalStoragePermission() {
        KtCommonUtils.requestAllPermissions(this);
    }


    @Override
    public void QuickResidentLinkDialogListenerSelectedLink(String link, PatientProfile residentLinear) {
        try {
            if (residentLinear != null) {
                if (!CommonFunctions.isNullOrEmpty(link)) {
                    // This activity closes unless HomeActivity is in front. The selected link is
                    // then opened, and the workload is recorded only after that.
                    if (!HomeActivity.isActivityInFront) {
                        finish();
                    }
                    onMenuSelected(link, residentLinear);
                    SystemUsageWorkLoadUpdateHelper.updateResidentDataUsageWorkLoad(residentLinear);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void QuickResidentLinkDialogListenerSelectedDialog(String dialog) {
        try {
            if (!CommonFunctions.isNullOrEmpty(dialog)) {
                handleSelectedCommonAction(dialog);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Android delivers empty arrays when a permission request is interrupted. The length checks
     * return before grantResults is indexed. Codes 2 and 3 report their permission as granted only
     * when both results are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == 1) {
                if (permissions.length != 1) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RunTimePermissionHelper.handleSinglePermissionGranted(permissions[0]);
                } else {
                    RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                }
            } else if (requestCode == 2) {
                if (permissions.length != 2) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.CAMERA);
                } else {
                    RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                }
            } else if (requestCode == 3) {
                if (permissions.length != 2) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.RECORD_AUDIO);
                } else {
                    RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    String titleText;

    public void updateHeader(String headerTxt) {
        try {
            titleText = headerTxt;
            if (title != null) {
                title.setText(titleText);
                title.invalidate();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleText keeps the last requested title even when the title view is not yet available.
        // A null title is stored as the text "null".
        titleText = "" + title;
        // With a resident selected, the visibility of the title view is left as it is. Without
        // one, the title is forced visible.
        if (selectedResident != null) {
            if (this.title != null) {
                this.title.setText(title);
                this.title.invalidate();
            }
        }
        else {
            if (this.title != null) {
                this.title.setVisibility(View.VISIBLE);
                this.title.setText(title);
                this.title.invalidate();
            }
        }
    }

    TextView title, subTitle;

    @Override
    public void setTitle(int titleId) {
        titleText = getString(titleId);
        if (selectedResident != null) {
            if (title != null) {
                title.setText(titleId);
                title.invalidate();
            }
        } else {
            if (title != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(titleId);
                title.invalidate();
            }
        }
    }

    /**
     * A subtitle is shown only while a resident is selected. Otherwise the call has no effect.
     */
    public void setSubtitle(CharSequence subTitle) {
        if (selectedResident != null) {
            if (this.subTitle != null) {
                this.subTitle.setVisibility(View.VISIBLE);
                this.subTitle.setText(subTitle);
                this.subTitle.invalidate();

            }
        }
    }

    public void updateCurrentWindow(int token) {
        windowToken = token;
    }

    public String getHeader() {
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        return getAppActionBar().getTitle().toString();
    }

    public void onActionBarAction(View v) {
        switch (v.getId()) {
            case R.id.icKB:
                AppUtils.showInfoMessageDialog(this.getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                break;
            case R.id.icSwitch:
                // A windowToken of 0 opens the caregiver menu. Any other value set through
                // updateCurrentWindow closes this activity instead.
                if (windowToken == 0) {
                    Intent intent = new Intent(getBaseContext(),
                            MenuCaregiverActivity.class);
                    startActivity(intent);
                    // Passing 0 for both animations switches screens without a transition.
                    overridePendingTransition(0, 0);
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.icSearch:
                Intent intent = new Intent(getBaseContext(), ShotcutActivity.class);
                intent.putExtra("EXTRA_SHORTCUT", "SEARCH");
                intent.putExtra("EXTRA_ACTIVITY", "01");
                startActivity(intent);
                break;
            case R.id.icMedication:
                showShortcutMenu(v);
                break;
            default:
                AppUtils.showInfoMessageDialog(this.getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                break;

        }
    }

    private boolean checkDeviceActivation() {
        boolean result = true;
        // When the device is not activated, the notice is shown and false is returned. Otherwise
        // the result is always true.
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            handleDeviceNotActivated();
            return false;
        }
        return result;
    }

    public void handleDeviceNotActivated() {
        AppUtils.displayDeviceNotActivated(this);
    }

    private final BroadcastReceiver mReceiver;

}
