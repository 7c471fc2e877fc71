/*
 * Startup screen that prepares app state, asks for permissions and then routes the user to
 * HomeActivity. onCreate sets up web service and offline status and requests Bluetooth and other
 * permissions. Each permission or activity result re-enters goToHomeScreen, which picks the login
 * server and branches on whether a user is logged in. A logged-in user with GPS on first has the
 * last known location stored; otherwise the SSO feature status decides between
 * DynamicSSOLoginHelper and the manual path. The SSO section shares a single-account MSAL client
 * and a lazily created single-thread executor across its account, sign-in and sign-out methods;
 * the executor is shut down in onDestroy.
 */
package com.garvotia.hopes.cura.view.home;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCuraDeviceRegistration;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.login.DynamicSSOLoginHelper;
import com.garvotia.hopes.cura.view.login.SSOLoginHelper;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.ICurrentAccountResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends MobiFragmentActivity implements JSONWebServiceInterface {

    boolean isPermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any permission prompt, so web service setup and pending-data status exist
        // before navigation can start.
        initAppLoading();

        ActionBarHelper.hideActionBar(getAppActionBar());
        // May show a Bluetooth permission prompt. Its result arrives in
        // onRequestPermissionsResult, which moves the flow on to goToHomeScreen.
        checkBluetoothAvailability();
        checkPermissionGoHomeScreen();

    }

    void checkPermissionGoHomeScreen(){
        KtCommonUtils.requestAllPermissions(this);
    }

    private void initAppLoading() {
        // An exception from either call is ignored, so a setup failure does not stop the splash
        // flow.
        try {
            WebServiceAlternative.init();
            CommonUIFunctions.updateOfflinePendingDataStatus();
        } catch (Exception ex) {

        }
    }

    private void goToHomeScreen(){
        // The postal code is reset on every entry. updateCurrentLocationDataAndLoadResident clears
        // it again after it accepts a location fix.
        SharedPreferenceUtils.setPostalCode("");
        // Runs before either login branch, so Request has a server URL bound from the database by
        // the time login or home starts.
        initServerURL();
        // A logged-in user skips the SSO check entirely. With GPS off they go straight home
        // without a location.
        if(AppUtils.isUserLoggedIn(SplashActivity.this)){
            if (CommonUtils.isGPSEnabled(SplashActivity.this)) {
                checkLocationAccessPermission();
            } else {
                startHomeActivity();
            }
        } else {
            // A failed SSO status lookup falls back to manual login, the same as when SSO is off.
            checkSSOFeature(new CheckSSOCallBack() {
                @Override
                public void onFinished(boolean isSSOFeatureEnabled, String signatureHash, String
                        clientID, String redirectURI, String host) {
                    // Stored globally before branching, so it holds the result on both branches.
                    MobiApplication.isSSOEnabled = isSSOFeatureEnabled;

                    if (isSSOFeatureEnabled) {
                        startSSOLoginWorkflowDynamic(signatureHash, clientID,
                                redirectURI, host);
                    }else{
                        startLoginManualWorkFlow();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    startLoginManualWorkFlow();
                }
            });
        }
    }

    void initServerURL(){
        // Picks the first entry with isDefaultServer == 1, else the first entry. For example,
        // flags [0,1,1] choose the second server and [0,0] choose the first. A null or empty list
        // leaves the logged-in server and the bound URL unchanged.
        ServerManagerSQLiteHelper idb = new ServerManagerSQLiteHelper(SplashActivity.this);
        ArrayList<ServerConfigEntity> serverList = idb.fetchServerList();
        ServerConfigEntity defaultServerEntity = null;
        if(serverList != null){
            for (ServerConfigEntity sEntity : serverList) {
                if(sEntity.getIsDefaultServer() == 1){
                    defaultServerEntity = sEntity;
                    break;
                }
            }
        }
        if(defaultServerEntity == null  && serverList != null && serverList.size() >0 ){
            defaultServerEntity = serverList.get(0);
        }
        if(defaultServerEntity != null){
            idb.updateLoggedInServer(defaultServerEntity.getServerID());
            Request.bindLoginServerURLFromDB();
        }
    }

    @Deprecated
    private void startSSOLoginWorkFlow(){
        validateSSOFeature();
    }

    private void startSSOLoginWorkflowDynamic(String signatureHash, String clientID,
                                              String redirectURI, String host) {
        // All four server-supplied values must be non-blank. A single empty or whitespace-only
        // value, such as an empty host, skips the helper and shows the configuration dialog
        // instead.
        if (!Strings.isEmptyOrWhitespace(signatureHash)
                && !Strings.isEmptyOrWhitespace(clientID)
                && !Strings.isEmptyOrWhitespace(redirectURI)
                && !Strings.isEmptyOrWhitespace(host)) {
            new DynamicSSOLoginHelper().start(
                    this, signatureHash, clientID,
                    redirectURI, host, new DynamicSSOLoginHelper.DynamicSSOCallBack() {
                        @Override
                        public void onFinished(boolean isSuccess, String email, String errorMessage) {
                            if (isSuccess) {
                                // On success the email becomes the remembered login name and fills
                                // the SSO globals before home opens.
                                SharedPreferenceUtils.setLastLoginUserName(SplashActivity.this, email);
                                MobiApplication.loginUserName = email;
                                MobiApplication.isRequiredSSOLogin = true;
                                MobiApplication.isSSOEnabled = true;
                                MobiApplication.ssoEmail = email;

                                startHomeActivity();
                            } else {
                                // On failure the user sees the helper's message, and dismissing it
                                // still opens HomeActivity.
                                KtCommonUtils.showConfirmDialogSingle(SplashActivity.this,
                                        "Login Failed!",
                                        errorMessage,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                startHomeScreen();
                                            }
                                        });

                            }
                        }
                    });
        } else {
            // With incomplete configuration, the manual path starts once the dialog is dismissed.
            KtCommonUtils.showConfirmDialogSingle(this,
                    "Unable to start SSO Login",
                    getString(R.string.sso_config_require),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            startLoginManualWorkFlow();
                        }
                    });
        }
    }

    private void startLoginManualWorkFlow(){
        // Every branch ends in startHomeActivity, either directly or after the location step. The
        // location is fetched only when a user is logged in, their details enable access by
        // location, and GPS is on.
        if (AppUtils.isUserLoggedIn(SplashActivity.this)) {
            if (SharedPreferenceUtils.getUserDetails(SplashActivity.this).isAccessResidentByLocation()) {
                if (CommonUtils.isGPSEnabled(SplashActivity.this)) {
                    checkLocationAccessPermission();
                } else {
                    startHomeActivity();
                }
            } else {
                startHomeActivity();
            }
        } else {
            startHomeActivity();
        }
    }
    private void checkActivation(){
        // The device ID is read or created first, because the registration status request is sent
        // for that ID.
        String deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        WSHCuraDeviceRegistration wshd = new WSHCuraDeviceRegistration();
        wshd.loadDeviceRegistrationStatus(this, this, true,
                deviceID);
    }

    void startHomeActivity(){
        // Home navigation from the permission, location, SSO and web service paths runs through
        // here.
        startHomeScreen();
    }

    void checkBluetoothAvailability() {
        // Without BLE support or a Bluetooth adapter, only a toast is shown and no Bluetooth
        // permission request is made.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        // Coarse location, scan and connect are checked together. If any one of them is missing,
        // all three are requested under code 2.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheckScan = ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_SCAN);

        int permissionCheckConnect = ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED
                || permissionCheckScan != PackageManager.PERMISSION_GRANTED
                || permissionCheckConnect != PackageManager.PERMISSION_GRANTED) {
            isPermissionRequested = true;
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                    },
                    2 /*BLE_PERMISSION_REQUEST*/
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result restarts the routing through goToHomeScreen.
        goToHomeScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every request code and whatever was granted, so routing continues even after a
        // denial. Each result re-enters goToHomeScreen.
        goToHomeScreen();
    }

    void checkLocationAccessPermission() {
        RunTimePermissionHelper rh = new RunTimePermissionHelper();
        // When hasPermission returns false, the permission is still pending. The callback resumes
        // the flow once it is granted, and this call stops here.
        if (!rh.hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
            @Override
            public void runTimePermissionGranted(String permission) {
                updateCurrentLocationDataAndLoadResident();
            }
        }, this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        // Permission is already held, so the location step continues at once.
        updateCurrentLocationDataAndLoadResident();
    }

    public void updateCurrentLocationDataAndLoadResident() {
        try {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Proceeds when either fine or coarse location is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Listeners registered with an Activity are removed when that activity stops, as the
            // Tasks API defines.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A fix is accepted only if its accuracy radius is at most 200 metres. For
                    // example, 150 m stores the coordinates, while 350 m or no cached location
                    // resets them to 0.0 and blank preferences.
                    if (location != null && location.getAccuracy() <= 200) {
                        MobiApplication.currentLatitude = location.getLatitude();
                        MobiApplication.currentLongitude = location.getLongitude();
                        SharedPreferenceUtils.addToPreference("latitude", String.valueOf(location.getLatitude()));
                        SharedPreferenceUtils.addToPreference("longitude", String.valueOf(location.getLongitude()));
                        SharedPreferenceUtils.setPostalCode("");
                    } else {
                        MobiApplication.currentLatitude = 0.0;
                        MobiApplication.currentLongitude = 0.0;
                        SharedPreferenceUtils.addToPreference("latitude", "");
                        SharedPreferenceUtils.addToPreference("longitude", "");
                    }
                    // Home opens whether or not a usable fix was found.
                    startHomeActivity();
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed lookup is logged, and home still opens.
                    Log.e(TAG, e.getMessage(), e);
                    startHomeActivity();
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            startHomeActivity();
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response parseResp) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse,
                               int requestCode) {
        // Invalid responses are dropped without any navigation.
        if (!WSHBase.isResponseValid(status, jsonResponse))
            return;
        // Device activation status response
        if (requestCode == 213){
            startHomeActivity();
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestID, MobiException ex) {
        // Any web service error still opens home.
        startHomeActivity();
    }

    void startHomeScreen() {
        Log.d(TAG, "TEST>>> startHomeScreen.....");
        startActivity(new Intent(getBaseContext(), HomeActivity.class));
        // finishAffinity closes this activity and any below it in the task, so Back from
        // HomeActivity does not return to the splash screen.
        finishAffinity();
    }
    //    SSO Login Code start
    private ExecutorService executor = null;
    /**
     * Set in startSSOValidation's onCreated. checkCurrentAccount, signIn, signOut,
     * signOutAndFinish and acquireTokenSilent all dereference it, so they belong after that
     * callback. The executor above serialises their background work.
     */
    private ISingleAccountPublicClientApplication singleAccountApp;

    /**
     * Carries the feature flag plus four SSO settings. checkSSOFeature passes allowedAudience in
     * the host slot.
     */
    private interface CheckSSOCallBack {
        void onFinished(boolean isGPSEnabled, String signatureHash, String
                clientID, String redirectURI, String host);

        void onError(String errorMessage);
    }

    /**
     * Outcome of MSAL validation. onFinished carries the account username.
     */
    private interface SSOValidationCallBack {
        void
        onFinished(String userName);

        void
        onFailed(String errorMessage);
    }

    /**
     * If SSO is off or the lookup fails, home opens directly. On success the username is stored
     * the same way as in the dynamic path.
     */
    private void validateSSOFeature() {
        checkSSOFeature(new CheckSSOCallBack() {
            @Override
            public void onFinished(boolean isSSOFeatureEnabled, String signatureHash, String clientID, String redirectURI, String host) {
                MobiApplication.isSSOEnabled = isSSOFeatureEnabled;

                if (isSSOFeatureEnabled) {
                    startSSOValidation(new SSOValidationCallBack() {
                        @Override
                        public void onFinished(String userName) {
                            SharedPreferenceUtils.setLastLoginUserName(SplashActivity.this, userName);
                            MobiApplication.loginUserName = userName;
                            MobiApplication.isRequiredSSOLogin = true;
                            MobiApplication.isSSOEnabled = true;
                            MobiApplication.ssoEmail = userName;

                            startHomeActivity();
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            KtCommonUtils.showConfirmDialogSingle(SplashActivity.this, "Login Failed!", errorMessage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startHomeScreen();
                                }
                            });
                        }
                    });
                } else {
                    startHomeActivity();
                }
            }

            @Override
            public void onError(String errorMessage) {
                startHomeActivity();
            }
        });
    }

    protected void checkSSOFeature(CheckSSOCallBack callBack) {
        // A null callback skips the lookup entirely.
        if (callBack != null) {
            KtCommonUtils.loadSSOFeatureStatus(this, new KtCommonUtils.SSOStatusCallBack() {
                @Override
                public void onError(String error) {
                    callBack.onError(error);
                }

                @Override
                public void onFinish(boolean loadSSOFeatureStatusDynamic, String signatureHash, String clientID, String redirectURI, String allowedAudience) {
                    callBack.onFinished(loadSSOFeatureStatusDynamic, signatureHash, clientID, redirectURI, allowedAudience);
                }
            });
        }
    }

    private void startSSOValidation(SSOValidationCallBack callBack) {
        // One thread is reused for all MSAL work in this activity and shut down in onDestroy.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // The client is built from R.raw.auth_config. The account check starts only after
        // onCreated has stored it.
        PublicClientApplication.createSingleAccountPublicClientApplication(this,
                R.raw.auth_config,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        singleAccountApp = application;
                        checkCurrentAccount(callBack);
                    }

                    @Override
                    public void onError(MsalException exception) {
                        updateResultText("MSAL Init Error: " + exception.getMessage());
                        // With error logging on, the MSAL message is shown and dismissing it opens
                        // home. Otherwise signOutAndFinish closes the task.
                        if (MobiApplication.isEnableErrorLog) {
                            KtCommonUtils.showConfirmDialog(SplashActivity.this, "SSO init failed, pls " +
                                            "try again  debug enabled : " + exception.getMessage(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startHomeScreen();
                                        }
                                    });
                        } else {
                            signOutAndFinish();
                        }
                    }
                }
        );
    }

    private void checkCurrentAccount(SSOValidationCallBack back) {
        // getCurrentAccount blocks, so it runs on the executor. onFinished is therefore called on
        // that background thread, while the generic failure is posted to the main thread.
        executor.execute(() -> {
            try {
                ICurrentAccountResult result = singleAccountApp.getCurrentAccount();
                // A non-blank cached username counts as signed in. A missing account or blank name
                // starts interactive sign-in.
                if (result.getCurrentAccount() != null && !Strings.isEmptyOrWhitespace(result.getCurrentAccount().getUsername())) {
                    back.onFinished(result.getCurrentAccount().getUsername());
                } else {
                    updateResultText("Status: Not signed in, auto sign in now...");
                    signIn(back);
                }
            } catch (MsalUiRequiredException e) {
                updateResultText("No account cached, please sign in");
                // An MsalUiRequiredException also leads to interactive sign-in.
                signIn(back);
            } catch (Exception e) {
                updateResultText("Silent check error: " + e.getMessage());
                // The failure callback receives an empty message.
                ContextCompat.getMainExecutor(context).execute(() -> back.onFailed(""));
            }
        });
    }

    private void signIn(SSOValidationCallBack callBack) {
        executor.execute(() -> {
            // Prompt.LOGIN makes the user enter credentials even when a session exists, and only
            // the User.Read scope is requested.
            AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity(this)
                    .withScopes(Collections.singletonList("User.Read"))
                    .withPrompt(Prompt.LOGIN)
                    .withCallback(new AuthenticationCallback() {
                        @Override
                        public void onSuccess(IAuthenticationResult result) {
                            updateResultText("Signed in: " + result.getAccount().getUsername());
                            callBack.onFinished(result.getAccount().getUsername());
                        }

                        @Override
                        public void onError(MsalException exception) {
                            updateResultText("Sign-in error: " + exception.getMessage());
                            callBack.onFailed(exception.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            updateResultText("Sign-in error: User cancelled");
                            // Cancelling opens home instead of reporting a failure.
                            startHomeActivity();
                        }
                    })
                    .build();

            singleAccountApp.acquireToken(parameters);
        });
    }

    private void signOut() {
        executor.execute(() -> {
            try {
                singleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                    @Override
                    public void onSignOut() {
                        updateResultText("Status: Signed out");
                        // After MSAL sign-out the server session is logged out too. Every outcome,
                        // including errors, ends in restart.
                        SSOLoginHelper.performServerSideLogout(SplashActivity.this, "");
                        restart();
                    }

                    @Override
                    public void onError(MsalException exception) {
                        updateResultText("Sign-out error: " + exception.getMessage());
                        restart();
                    }
                });
            } catch (Exception e) {
                updateResultText("Sign-out error: " + e.getMessage());
                restart();
            }
        });
    }

    private void signOutAndFinish() {
        executor.execute(() -> {
            try {
                singleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                    @Override
                    public void onSignOut() {
                        updateResultText("Status: Signed out");
                        // Same as signOut, except every outcome closes the whole task instead of
                        // relaunching.
                        SSOLoginHelper.performServerSideLogout(SplashActivity.this, "");
                        finishAffinity();
                    }

                    @Override
                    public void onError(MsalException exception) {
                        updateResultText("Sign-out error: " + exception.getMessage());
                        finishAffinity();
                    }
                });
            } catch (Exception e) {
                updateResultText("Sign-out error: " + e.getMessage());
                finishAffinity();
            }
        });
    }

    /**
     * Refreshes the token silently for the current account. Any exception, including one while
     * building the parameters, reaches callback.onError as an MsalClientException with code
     * unknown_error.
     */
    private void acquireTokenSilent(final SilentAuthenticationCallback callback) {
        try {
            ICurrentAccountResult result = singleAccountApp.getCurrentAccount();
            AcquireTokenSilentParameters parameters = new AcquireTokenSilentParameters.Builder()
                    .withScopes(Collections.singletonList("User.Read"))
                    .forAccount(result.getCurrentAccount())
                    .withCallback(callback)
                    .build();
            singleAccountApp.acquireTokenSilentAsync(parameters);
        } catch (Exception e) {
            callback.onError(new MsalClientException("unknown_error", "Failed to get current account", e));
        }
    }

    void updateResultText(String message) {
        // Status text goes only to the debug log under the tag "TAG" and is never shown on screen.
        Log.d("TAG", "updateResultText : " + message);
    }

    void restart() {
        // Finishes this instance, then relaunches SplashActivity with NEW_TASK and CLEAR_TOP.
        // NO_ANIMATION and overridePendingTransition(0, 0) suppress the transitions.
        finish();
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    //    SSO Login Code end

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown lets MSAL tasks already queued finish but rejects new ones.
            executor.shutdown();
        }
    }
}
