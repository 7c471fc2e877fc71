/*
 * Drives Microsoft single-account sign-in through MSAL and then the app's own staff SSO login. The
 * MSAL paths build a single-account client, either from the bundled R.raw.auth_config resource or,
 * in the dynamic path, from the settings that loadSSOFeatureStatus reports and hands to
 * DynamicSSOLoginHelper. They look for a signed-in account on a worker thread, try a silent
 * User.Read token and fall back to an interactive login, reporting through SSOValidationCallBack.
 * Sign-out runs the MSAL local sign-out, then the server-side step and a WebView cookie wipe.
 * startCuraSSOLogin takes the resulting email, looks up the device's public IP, sends the staff
 * SSO login and, after parsing, writes the user, token and login cache into shared preferences,
 * MobiApplication statics and SQLite, reporting only through SSOLoginCallBack.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.RequestStaffLogin;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.parser.ParserLogin;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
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

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SSOLoginHelper {
    /**
     * Receives the loaded SSO feature settings; besides the enabled flag, onFinished carries the
     * MSAL client id, authority, tenant id and redirect URI used to configure a client.
     */
    public interface CheckSSOCallBack {
        void onFinished(boolean isSSOEnabled, String ssoClientId, String ssoAuthority, String ssoTenantId, String ssoRedirectURI);

        void onError(String error);
    }

    /**
     * With a null callBack nothing happens at all, not even loading the status. On success the
     * flag is cached in MobiApplication.isSSOEnabled before the caller is told; an error leaves
     * that cached flag as it was.
     */
    public static void checkSSOFeature(Context context, CheckSSOCallBack callBack) {
        if (callBack != null) {
            KtCommonUtils.loadSSOFeatureStatus(context, new KtCommonUtils.SSOStatusCallBack() {
                @Override
                public void onFinish(boolean isSSOFeatureEnabled, String ssoClientId, String ssoAuthority, String ssoTenantId, String ssoRedirectURI) {
                    MobiApplication.isSSOEnabled = isSSOFeatureEnabled;
                    callBack.onFinished(isSSOFeatureEnabled, ssoClientId, ssoAuthority, ssoTenantId, ssoRedirectURI);
                }

                @Override
                public void onError(String error) {
                    callBack.onError(error);
                }
            });
        }
    }

    /**
     * Outcome of an MSAL validation: onFinished gets the account username, onFailed a message such
     * as "Signed out", "User cancelled" or the MSAL error text.
     */
    public interface SSOValidationCallBack {
        void onFinished(String username);

        void onFailed(String message);
    }

    /**
     * Configures MSAL from the bundled R.raw.auth_config, not from the loaded settings that
     * startSSOValidationDynamic uses.
     */
    @Deprecated
    public static void startSSOValidation(Activity context, SSOValidationCallBack callBack) {
        // One-element array so the anonymous listener can store the created client, since a
        // captured local would have to be effectively final.
        final ISingleAccountPublicClientApplication[] singleAccountApp = {null};
        // Create SingleAccountPublicClientApplication
        PublicClientApplication.createSingleAccountPublicClientApplication(
                context,
                R.raw.auth_config,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        // Check if there's a current signed-in account
                        checkCurrentAccount(context, callBack, application, Executors.newSingleThreadExecutor());
                        // Stored only after the account check has been queued on its own new
                        // single-thread executor.
                        singleAccountApp[0] = application;
                    }

                    @Override
                    public void onError(MsalException exception) {
                        // When creation fails, onCreated has not filled the slot, so signOutSSO
                        // receives null and skips its body; the caller still gets onFailed("Signed
                        // out").
                        updateResultText("MSAL Init Error: " + exception.getMessage());
                        if (singleAccountApp != null && singleAccountApp.length > 0) {
                            signOutSSO(context, singleAccountApp[0], Executors.newSingleThreadExecutor());
                            callBack.onFailed("Signed out");
                        }
                    }
                }
        );
    }

    /**
     * Loads the SSO settings first and starts a new DynamicSSOLoginHelper only when the feature is
     * enabled, passing it the loaded client id, authority, tenant and redirect URI; the helper's
     * boolean result is split into onFinished with the username or onFailed with its message.
     */
    public static void startSSOValidationDynamic(Activity context, SSOValidationCallBack callBack) {
        KtCommonUtils.loadSSOFeatureStatus(context, new KtCommonUtils.SSOStatusCallBack() {
            @Override
            public void onFinish(boolean isSSOFeatureEnabled, String ssoClientId, String ssoAuthority, String ssoTenantId, String ssoRedirectURI) {
                if (isSSOFeatureEnabled) {
                    DynamicSSOLoginHelper helper = new DynamicSSOLoginHelper();
                    helper.start(context, ssoClientId, ssoAuthority, ssoTenantId, ssoRedirectURI, new DynamicSSOLoginHelper.DynamicSSOCallBack() {
                        @Override
                        public void onFinished(boolean isSuccess, String userName, String e) {
                            if (isSuccess) {
                                callBack.onFinished(userName);
                            } else {
                                callBack.onFailed(e);
                            }
                        }
                    });
                } else {
                    // When SSO is off only a toast is shown, and callBack gets neither onFinished
                    // nor onFailed from this call.
                    Toast.makeText(context, "Server is not enabled SSO", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                callBack.onFailed(error);

            }
        });


    }

    /**
     * The work runs on the given executor, so the synchronous getCurrentAccount call stays off the
     * caller's thread. Three outcomes follow: a cached account leads to a silent token attempt, no
     * account or MsalUiRequiredException leads to interactive signIn on the same executor, and any
     * other exception is reported as "User cancelled".
     */
    public static void checkCurrentAccount(Activity context, SSOValidationCallBack callBack,
                                           ISingleAccountPublicClientApplication singleAccountApp,
                                           ExecutorService executorService) {
        executorService.execute(() -> {
            try {
                // getCurrentAccount() returns a result wrapper; its own getCurrentAccount() is the
                // account itself, or null when nobody is signed in.
                if (singleAccountApp.getCurrentAccount().getCurrentAccount() != null) {
                    // Account exists, try to silently acquire a token
                    acquireTokenSilent(new SilentAuthenticationCallback() {
                        @Override
                        public void onSuccess(IAuthenticationResult authenticationResult) {
                            updateResultText("Signed in silently: " +
                                    authenticationResult.getAccount().getUsername());
                            // A silent success saves the username as the last login name and in
                            // MobiApplication.loginUserName before the caller hears of it; the
                            // interactive signIn path does neither.
                            SharedPreferenceUtils.setLastLoginUserName(context, authenticationResult.getAccount().getUsername());
                            MobiApplication.loginUserName = authenticationResult.getAccount().getUsername();
                            callBack.onFinished(authenticationResult.getAccount().getUsername());
                        }

                        @Override
                        public void onError(MsalException exception) {
                            updateResultText("Silent check error: " + exception.getMessage());
                            // A failed silent token signs the MSAL account out instead of falling
                            // back to an interactive prompt, so the next validation starts with no
                            // cached account.
                            signOutSSO(context, singleAccountApp, executorService);
                            callBack.onFailed("Signed out");

                        }
                    }, singleAccountApp);
                } else {
                    updateResultText("Status: Not signed in, auto sign in now...");
                    // No account signed in
                    signIn(context, callBack, singleAccountApp, executorService);
                }
            } catch (MsalUiRequiredException exception) {
                updateResultText("No account cached, please sign in");
                signIn(context, callBack, singleAccountApp, executorService);

            } catch (Exception exception) {
                // Any exception other than MsalUiRequiredException, whatever its cause, reaches
                // the caller as "User cancelled".
                updateResultText("Silent check error: User cancelled" );
                callBack.onFailed("User cancelled");
            }
        });
    }


    /**
     * Runs on the calling thread, here the worker thread from checkCurrentAccount, and asks for
     * User.Read for the current account. Any exception while reading the account or building and
     * starting the request is wrapped in an MsalClientException with code "unknown_error" and
     * given to the same callback, so callers handle a single onError path; errors after the async
     * request starts come from MSAL through that callback too.
     */
    public static void acquireTokenSilent(SilentAuthenticationCallback callback,
                                          ISingleAccountPublicClientApplication mSingleAccountApp) {
        try {
            // Get current account
            ICurrentAccountResult currentAccount = mSingleAccountApp.getCurrentAccount();

            // Build silent token request
            AcquireTokenSilentParameters parameters =
                    new AcquireTokenSilentParameters.Builder()
                            .withScopes(Collections.singletonList("User.Read"))
                            .forAccount(currentAccount.getCurrentAccount())
                            .withCallback(callback)
                            .build();

            // Try to acquire token silently
            mSingleAccountApp.acquireTokenSilentAsync(parameters);

        } catch (Exception exception) {
            MsalClientException clientException =
                    new MsalClientException("unknown_error", "Failed to get current account", exception);
            callback.onError(clientException);
        }
    }

    /**
     * Starts an interactive MSAL login from the given activity on the executor; Prompt.LOGIN
     * forces the credential prompt. Each of MSAL's three outcomes maps to one caller callback:
     * success to onFinished with the username, error to onFailed with the MSAL message, cancel to
     * onFailed("User cancelled").
     */
    public static void signIn(Activity context, SSOValidationCallBack callBack,
                              ISingleAccountPublicClientApplication singleAccountApp,
                              ExecutorService executorService) {
        executorService.execute(() -> {
            AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity(context)
                    .withScopes(Collections.singletonList("User.Read"))
                    .withPrompt(Prompt.LOGIN)
                    .withCallback(new AuthenticationCallback() {
                        @Override
                        public void onSuccess(IAuthenticationResult authenticationResult) {
                            updateResultText("Signed in: " +
                                    authenticationResult.getAccount().getUsername());
                            callBack.onFinished(authenticationResult.getAccount().getUsername());
                        }

                        @Override
                        public void onError(MsalException exception) {
                            updateResultText("Sign-in error: " + exception.getMessage());
                            callBack.onFailed(exception.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            updateResultText("Sign-in error: " + "User cancelled");
                            callBack.onFailed("User cancelled");
                        }
                    })
                    .build();
            // acquireToken returns without waiting; the result arrives later through the callback
            // built above.
            singleAccountApp.acquireToken(parameters);

        });
    }

    /**
     * Only writes a debug log entry under the "SSOLoginHelper : " tag; no UI text is changed.
     */
    public static void updateResultText(String message) {
        Log.d("SSOLoginHelper : ", message);
    }

    /**
     * Does nothing for a null client. From the executor the account lookup is posted to the main
     * looper, and getCurrentAccountAsync then reports the active account: with one its id goes to
     * performLocalSignOut, with none nothing is signed out, and a lookup error still signs out
     * locally with an empty id. The catch only covers posting the Runnable; errors inside the
     * later callbacks do not reach it.
     */
    public static void signOutSSO(Activity context, ISingleAccountPublicClientApplication singleAccountApp,
                                  ExecutorService executorService) {
        executorService.execute(() -> {
            if (singleAccountApp != null) {
                try {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            singleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
                                @Override
                                public void onAccountLoaded(IAccount activeAccount) {
                                    if (activeAccount != null) {
                                        updateResultText("Current account ID before sign-out: " + activeAccount.getId());
                                        performLocalSignOut(context, singleAccountApp, activeAccount.getId());
                                    } else {
                                        updateResultText("No current account found");
                                    }
                                }

                                @Override
                                public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
                                }

                                @Override
                                public void onError(MsalException exception) {
                                    updateResultText("Get account error: " + exception.getMessage());
                                    performLocalSignOut(context, singleAccountApp, "");
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    updateResultText("Sign-out error: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * The server-side step and the cookie wipe run only after MSAL confirms the local sign-out; an
     * MSAL sign-out error is only logged, so cookies stay in place then.
     */
    public static void performLocalSignOut(Activity context, ISingleAccountPublicClientApplication singleAccountApp, String currentUserId) {
        singleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                updateResultText("Local sign-out successful");

                // A blank or whitespace id, such as the "" passed after a lookup error or by
                // signOutSSOForPinSetUp, is handed on as null.
                if (!Strings.isEmptyOrWhitespace(currentUserId)) {
                    performServerSideLogout(context, currentUserId);
                } else {
                    updateResultText("No current user ID, attempting generic logout");
                    performServerSideLogout(context, null);
                }

                // Runs after the server-side call, so WebView cookies are removed once the local
                // sign-out has succeeded.
                clearBrowserCookies();
            }

            @Override
            public void onError(MsalException exception) {
                updateResultText("Sign-out error: " + exception.getMessage());
            }
        });
    }

    /**
     * Builds a fresh client from R.raw.auth_config and signs it out on a new single-thread
     * executor; a creation error is dropped, so this variant reports nothing either way.
     */
    public static void signOutSSO(Activity context) {
        PublicClientApplication.createSingleAccountPublicClientApplication(
                context,
                R.raw.auth_config,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        signOutSSO(context, application, Executors.newSingleThreadExecutor());
                    }

                    @Override
                    public void onError(MsalException exception) {
                    }
                }
        );
    }

    /**
     * onFinished(true) means the local sign-out call was issued without throwing, not that MSAL
     * has confirmed it.
     */
    public interface SSOSignOutForPinSetUpCallBack {
        void onFinished(boolean status);
    }

    /**
     * Signs out without an account lookup, so the server-side step gets null.
     * callBack.onFinished(true) follows performLocalSignOut directly, while MSAL's signOut result
     * arrives later in its own callback, so true is reported before that result is known; only a
     * client creation error or a thrown exception gives false.
     */
    public static void signOutSSOForPinSetUp(Activity context, SSOSignOutForPinSetUpCallBack callBack) {
        PublicClientApplication.createSingleAccountPublicClientApplication(
                context,
                R.raw.auth_config,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        Executors.newSingleThreadExecutor().execute(() -> {
                            if (application != null) {
                                try {
                                    performLocalSignOut(context, application, "");
                                    callBack.onFinished(true);
                                } catch (Exception e) {
                                    callBack.onFinished(false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(MsalException exception) {
                        callBack.onFinished(false);
                    }
                }
        );
    }

    public static void performServerSideLogout(Activity context, String userId) {
    }

    /**
     * On API 21 and above all WebView cookies are removed asynchronously, with the outcome logged
     * when it arrives, and flush writes the cookie store to persistent storage. On older versions
     * nothing is removed and only the final debug line is written; on newer ones that line is
     * usually logged before the removal result comes back.
     */
    public static void clearBrowserCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    Log.e("clearBrowserCookies", "Cookies cleared: " + (value ? "Success" : "Failure"));
                }
            });
            cookieManager.flush();
        }
        Log.d("clearBrowserCookies", "clearBrowserCookies() Browser cookies cleared");
    }

    /**
     * Nothing here reads a result from the logout call, so the external cache and session are
     * cleared whatever the server answers.
     */
    public static void logout(Activity context) {
        WebService.doLogout(2, null

                ,
                new RequestLogout(MobiApplication.getAppContext())

        );

        AppUtils.clearExternalCache();
        AppUtils.clearSession(context);
    }

    /**
     * A success may carry a null message; a failure carries text such as "SSO login failed : "
     * plus the IP lookup JSON, or an exception message.
     */
    public interface SSOLoginCallBack {
        void onFinished(boolean isSuccess, String message);
    }

    /**
     * Chains two web calls: the public IP lookup with request code 537 must succeed first, because
     * its IP goes into RequestStaffLogin; the SSO login with request code 105 then answers in
     * onResponse, and a successful answer is parsed by ParserLogin, which reports back into
     * onParse on the same listener. The device id and stored coordinates are read once, before the
     * lookup.
     */
    public static void startCuraSSOLogin(Context context, String email, SSOLoginCallBack callBack) {
        String userName = CommonUtils.convertString(email);
        String deviceId = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        String latitude = SharedPreferenceUtils.getPreference("latitude");
        String longitude = SharedPreferenceUtils.getPreference("longitude");
        // One-element array so the token saved in onResponse can be read again in onParse, which
        // runs later from ParserLogin.
        String[] tokenID = {""};
        JSONWebService.doGetDeviceIPAddress(537,
                new JSONWebServiceInterface() {

                    @Override
                    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                        // A failed or missing IP lookup ends the flow here, and the caller gets
                        // neither success nor failure.
                        if (status == null || !status.isSuccess()) {

                        } else {
                            if (requestCode == 537) {
                                Gson gson = new Gson();
                                ResponseModel.DeviceIPAdressRespond deviceIPAdress = gson.fromJson(response,
                                        ResponseModel.DeviceIPAdressRespond.class);
                                if (deviceIPAdress != null && deviceIPAdress.ip != null) {
                                    String ip = deviceIPAdress.ip;
                                    // Kept in MobiApplication so the invalid-network dialog below
                                    // can show the address to the user.
                                    MobiApplication.currentPublicIPAddress = deviceIPAdress.ip;
                                    WebService.doSSOLogin(105, new WebServiceInterface() {

                                        @Override
                                        public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject responseObject, SoapPrimitive responseString, String callid, int requestType) {
                                            if (105 == requestType) {
                                                if (!status.isSuccess() || response == null) {
                                                    // Here response is the IP lookup JSON from the
                                                    // enclosing onJSONResponse, already known to be
                                                    // non-null, so this branch is taken on a non-success
                                                    // status and the failure text carries that JSON. The
                                                    // caller is told before any dialog;
                                                    // status.getMessage() then holds an error code that
                                                    // picks the dialog, and an unmatched code shows
                                                    // MobiApplication.errorLog only when
                                                    // isEnableErrorLog is set, otherwise no dialog
                                                    // appears.
                                                    callBack.onFinished(false, "SSO login failed : " + response);

                                                    //Handle login error alert message
                                                    if (CommonFunctions.ifStringsSame(status.getMessage(), "E001B")) {
                                                        KtCommonUtils.showConfirmDialog(context,
                                                                "", "Your account has been locked, Please seek administrator assistance", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), "E001MD")) {
                                                        KtCommonUtils.showConfirmDialog(context,
                                                                "", "Mobile login has been disabled for this account, Please seek administrator assistance", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), "E001IA")) {
                                                        KtCommonUtils.showConfirmDialog(context,
                                                                "", "Your account has been deactivated, Please seek administrator assistance", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), "LE05")) {
                                                        KtCommonUtils.showConfirmDialog(context,
                                                                "", "Login failed because you are not on shift at this time.", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), "LE06")) {
                                                        KtCommonUtils.showConfirmDialog(context,
                                                                "", "Login is not allowed at this Location", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), "E005")) {
                                                        KtCommonUtils.showConfirmDialog(context,
                                                                "Access Denied", "Invalid Network Zone. \nEnsure you are in the Care Home Network.\nYour IP address : " + MobiApplication.currentPublicIPAddress, null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_DUPLICATE_LOGIN_FOUND)) {
                                                        KtCommonUtils.showConfirmDialog(context,
                                                                "", "Mobile login has been disabled for this account, Please seek administrator assistance", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_2FACTOR_REQUIRED)) {
                                                        KtCommonUtils.showConfirmDialog(context, "", "2 Factor Authentication Required", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG)) {
                                                        KtCommonUtils.showConfirmDialog(context, "Incorrect 6 Digit Code", "Invalid 6 Digit Code. \nPlease enter correct 6 digit code again.", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG_ATTEMPT_EXCEED)) {
                                                        KtCommonUtils.showConfirmDialog(context, "Incorrect attempt excee", "You entered incorrect 6 digit code multiple times. Please try again after a few minutes later", null);
                                                    } else if (CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_2FACTOR_OTP_BLOCKED)) {
                                                        KtCommonUtils.showConfirmDialog(context, "Two factor authentication blocked", "Two factor authentication is blocked now. Please check with Administrator", null);
                                                    } else if (MobiApplication.isEnableErrorLog) {
                                                        KtCommonUtils.showConfirmDialog(context, "Error Log", MobiApplication.errorLog, null);
                                                    }
                                                } else {
                                                    // On success status.getMessage() carries the token
                                                    // instead of an error code. The previous user's
                                                    // cache is checked and the web service cache cleared
                                                    // before the new token is saved, and the token is
                                                    // also kept in tokenID for onParse.
                                                    checkAndClearPreviousUserCache(context, email);
                                                    SharedPreferenceUtils.setRequireToDownloadOfflineData(true);
                                                    tokenID[0]= status.getMessage();
                                                    SharedPreferenceUtils.setTokenId(context, status.getMessage());
                                                    // Passing this listener makes ParserLogin deliver
                                                    // the parsed user to onParse below, which checks the
                                                    // same request code.
                                                    new ParserLogin(responseObject, requestType, this).execute();

                                                }
                                            }
                                        }

                                        @Override
                                        public void onParse(int requestCode, Response responseJSONM) {
                                            if (105 == requestCode) {
                                                // A null parse result ends the flow without calling
                                                // callBack.
                                                if (responseJSONM != null) {
                                                    ResponseLoginUser loginUser = (ResponseLoginUser) responseJSONM;

                                                    SharedPreferenceUtils.setUserDetails(context, loginUser);
                                                    SharedPreferenceUtils.setIsNeedToUpdateResidentList(context, true);

                                                    MobiApplication.loginUserName = loginUser.getUserName();
                                                    // Set after setUserDetails but before
                                                    // addLoginToLocalCache, so the serialized cache
                                                    // entry carries "N" whatever the server sent.
                                                    loginUser.IsFacialAuthenticationRequired = "N";

                                                    // RFID-based resident access turns night-check
                                                    // navigation off, otherwise it is on; previously
                                                    // scanned RFID values are then reset for the new
                                                    // user.
                                                    MobiApplication.isAccessResidentByLoginLocationWithRFID = loginUser.isAccessResidentByRFID();
                                                    if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                                                        MobiApplication.canNaviateToNighCheck = false;
                                                    } else {
                                                        MobiApplication.canNaviateToNighCheck = true;
                                                    }
                                                    MobiApplication.scannedRFID = "";
                                                    MobiApplication.scannedRefNOByRFID = "";
                                                    addLoginToLocalCache(context, loginUser, email);
                                                    // Every branch reports success with a null message;
                                                    // only the last one saves the token again and loads
                                                    // users, so with a pending password or PIN change
                                                    // ("N") users are not loaded here.
                                                    if ("N".equalsIgnoreCase(loginUser.getIsPasswordChanged())) {
                                                        callBack.onFinished(true, null);
                                                    } else if ("N".equalsIgnoreCase(loginUser.getIsPinChanged())) {
                                                        callBack.onFinished(true, null);
                                                    } else if (loginUser.IsFacialAuthenticationRequired != null && !Strings.isEmptyOrWhitespace(loginUser.IsFacialAuthenticationRequired)
                                                            && "Y".equalsIgnoreCase(loginUser.IsFacialAuthenticationRequired) && loginUser.isIsFacialAuthenticationRequired()) {
                                                        callBack.onFinished(true, null);
                                                    } else {

                                                        SharedPreferenceUtils.setTokenId(context, tokenID[0]);
                                                        MobiApplication.loadUsers(true, null);
                                                        callBack.onFinished(true, null);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int requestCode, MobiException ex) {
                                            // A web service failure only reports the exception
                                            // message; no dialog is shown on this path.
                                            callBack.onFinished(false, ex.getMessage());
                                        }
                                    }, new RequestStaffLogin(context, userName, "", "", deviceId, latitude, longitude,
                                            ip, false, false));
                                }

                            }
                        }

                    }

                    // The IP response is parsed inline in onJSONResponse, so this hook has nothing
                    // to do.
                    @Override
                    public void onJSONParse(int requestCode, Response responseJSONM) {

                    }

                    // Errors arriving here are dropped, and callBack is not called.
                    @Override
                    public void onJSONError(ResponseStatus status, int requestCode,
                                            MobiException ex) {

                    }
                }, context);
    }

    /**
     * Passes the login name and the current server base URL to the login cache check, then resets
     * device activation and clears the web service cache; startCuraSSOLogin calls it just before
     * storing a new token.
     */
    public static void checkAndClearPreviousUserCache(Context context, String userName) {
        LoginCacheSQLiteHelper loginCacheSQLiteHelper = new LoginCacheSQLiteHelper(context);
        String serverURL = Request.getServerBaseURL();
        loginCacheSQLiteHelper.checkIsMatchLastLogin(userName, serverURL);
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        WebServiceCacheHelper.clearWebServiceCache();


    }

    /**
     * Does nothing for a blank loginId. The stored token is copied into loginUser.TokenID before
     * serializing, so the cached JSON includes it; the entry is saved only when both the server
     * base URL and that JSON are non-empty, together with loginId and the current server-format
     * timestamp.
     */
    public static void addLoginToLocalCache(Context context, ResponseLoginUser loginUser, String loginId) {
        if (Strings.isEmptyOrWhitespace(loginId))
            return;
        LoginCacheSQLiteHelper loginCacheSQLiteHelper = new LoginCacheSQLiteHelper(context);

        loginUser.TokenID = SharedPreferenceUtils.getTokenId(context);
        String loginResponseJson = CommonFunctions.toSeriaizedString(loginUser);
        String currentDateTimeStringForServer = CommonUtils.getCurrentDateTimeStringForServer();
        String response = CommonFunctions.convertToString(Request.getServerBaseURL());

        if (!CommonFunctions.isNullOrEmpty(response) && !CommonFunctions.isNullOrEmpty(loginResponseJson)) {
            loginCacheSQLiteHelper.saveLastOnLineLoginCache(loginId, "", response, currentDateTimeStringForServer, loginResponseJson);
        }

    }

}
