/*
 * Holds process-wide state for the app as an Application subclass with mostly static fields: login
 * and session values, cached user, group and resident lists, permission lists, RFID and Bluetooth
 * flags, and single-resident mode data. onCreate sets up the image loader, speech, Bluetooth
 * status and the offline date window, and registers a lifecycle listener that applies screenshot
 * blocking and a root check to activities. When a token is stored, onCreate also starts fetching
 * basic app info, users and caregiver groups. The user and group lookups read the static caches;
 * when a cache is empty they start a background load and return a fallback value for that call.
 * clearData resets the session state.
 */
package com.garvotia.hopes.cura;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CuraSpeaker;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.cura.common.rfidusb.service.RFIDUSBScannerService;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetUserBranchRole;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMCareGiverGroupList;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.request.SDMResidentsByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetLabelTextRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGroupUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.DeviceUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Nearly all state is static, so any activity or helper can read and write it for the life of the
 * process without a reference to the Application object. The instance itself is used for onCreate,
 * the lifecycle listener and labelTexts.
 */
public class MobiApplication extends MultiDexApplication {
    public static final String TAG = MobiApplication.class.getSimpleName();

    public static String loginUserName = "";
    public static String ssoEmail = "";
    /**
     * Shared speech engine. handleCuraSpeaker creates it, and only stopSpeak sets it back to null;
     * speak reads it.
     */
    public static CuraSpeaker curaSpeaker;
    public static final int LOCATION_ACCURACY = 200;

    public static final String CountryCode_UK = "UK";
    public static final String CountryCode_SG = "zh-SG";

    public static boolean isActivityActive;
    public static boolean isForceStopService;
    public static AppCompatActivity currentActivity;

    public static boolean isBluetoothScannerRunning;

    public static boolean isCheckingInProgress = false;

    /**
     * Emptied in place by clearData.
     */
    public static ArrayList<String> failedImagesToDownload = new ArrayList<>();


    /**
     * The only instance field, so it is reached through the Application object and its getter
     * rather than statically like the rest.
     */
    private ResponseGetLabelTextRecord labelTexts;

    /**
     * Must be non-null before loadUsersByAccess runs, because that method reads its reference
     * number while building the request; initUsers checks this before calling it.
     */
    public static PatientProfile theSelectedResident;
    public static PatientProfile nightCheckResident;


    public static boolean IsFormRequireAck = true;
    public static boolean isRequiredSSOLogin;
    public static boolean isSSOEnabled;
    /**
     * Set once in onCreate from the debuggable bit of the application flags.
     */
    public static boolean isDebuggable;

    public static boolean isRequiredToReLogin;

    public static double currentLatitude;
    public static double currentLongitude;
    public static String latitude;
    public static String longitude;

    /**
     * initDynamicRolePermissionNames reads the resident menu list; clearData replaces both lists
     * with new empty ones.
     */
    public static ArrayList<SDMPermission.DataModelPermissionFeature> arrPermissionResidentMenu;
    public static ArrayList<SDMPermission.DataModelPermissionFeature> arrPermissionGeneralMenu;

    /**
     * userList holds the raw records and userModelList the same records mapped to UserModel.
     * loadUsers decides whether to skip its request by looking at userList, while the lookup
     * methods decide whether to reload by looking at userModelList.
     */
    public static ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist;
    public static ArrayList<User> userList;
    public static ArrayList<UserModel> userModelList;
    public static ArrayList<UserAndGroupSelectionDialog.UserGroup> careGiverGroupList;

    public static HashMap<String, PatientProfile> checkedInResidents = new HashMap<>();

    public static int selectedStaffIdGlobal = -111;
    public static SDMAppBasicInfo.DataContractAppBasicInfoGet appBasicInfo;
    public static String currentPublicIPAddress = "{ip:0.0.0.0}";

    public static boolean canNaviateToNighCheck;
    public static boolean isLoadingUsers;

    public static boolean HasPendingOfflineUpdate = false;
    public static boolean isLockScreenDialogShown;

    public static String editText;

    public static boolean showDemo = false;
    public static boolean ENABLE_PERIOD = true;
    public static String RFIDBatteryLevel = "";
    public static boolean RFIDBuzzerSound = false; //true for enable : false for disable


    public static boolean isForceLoadDailyReport;

    /**
     * The temp lists are snapshots that exitSingleMode copies back into allResidents and
     * AllBranchDetails. Nothing in this class fills them; clearData resets them to empty.
     */
    public static ArrayList<PatientProfile> allResidents = new ArrayList<>();//list of all residents
    public static ArrayList<PatientProfile> tempAllResidentsForSingleMode = new ArrayList<>();
    public static ArrayList<PatientProfile> singleModeResidents = new ArrayList<>();

    public static ArrayList<SDMResidentsByBranch.BranchResultsDC> AllBranchDetails = new ArrayList<>();//list of all Branches
    public static ArrayList<SDMResidentsByBranch.BranchResultsDC> tempAllBranchDetailsForSingleMode = new ArrayList<>();
    public static ArrayList<SDMResidentsByBranch.BranchResultsDC> singleModeBranchDetail = new ArrayList<>();

    /**
     * Patient reference numbers of residents whose room was entered; enterRoom and
     * enterRoomFromLocationView add each number only once.
     */
    public static ArrayList<String> enteredRoomResidents = new ArrayList<>();
    /**
     * A non-blank value here is the only thing isSingleResidentMode tests, so setting or clearing
     * this name switches single-resident mode on or off.
     */
    public static String singleModePatientNme;
    public static String singleModePatientRef;
    public static String singleModePatientURL;
    public static boolean isEnableScreenShot = false;
    public static boolean isEnableErrorLog = false;

    public static String errorLogMethodName = "";
    public static String errorLog = "";

    public static ArrayList<RespondGetUserBranchRole.Branch> UserBranchDetails = new ArrayList<>();//list of all Branches of User
    public static ArrayList<RespondGetUserBranchRole.Role> UserRoleDetails = new ArrayList<>();//list of all Roles of User

    public static String FCMToken = "";
    public static boolean isLocationView=false;

    public static boolean isRoomSorted = false;

    public static boolean isFilterAllergies = false;
    public static boolean isFilterDNACPR = false;
    public static boolean isFilterFluid = false;
    public static boolean isFilterIncident = false;
    public static boolean isFilterNEWS2 = false;

    /**
     * Emptied in place by clearData, so every holder of this map sees the cleared contents.
     */
    public static HashMap<String, Bitmap> residentImageCache = new HashMap<>();
    public static int selectedFilterChipPosition = 0;
    public static boolean isBluetoothON;//To check RFID bluetooth connection is ON or not
    public static boolean isBluetoothDeviceConnected;
    public static boolean isACSUSBDeviceConnected;
    public static boolean isACSUSBServiceRunning;

    /**
     * Set from the server's app info in initBasicAppInfo. Both are reset to false first, and the
     * checks are if/else-if, so at most one is true. isCountryUK reads the stored preference
     * instead of these flags.
     */
    public static boolean countryCodeUK = false;
    public static boolean countryCodeSG = false;

    public static boolean isShowRFIDRegisterDialog;
    public static String scannedRFIDforRegiserDialog;
    public static boolean isRFIDScanDialogShown;
    public static boolean isScannerDialogShown;
    public static boolean isRFIDReadyDialogShown;
    public static boolean isInitialSettingDialogShowing;
    /**
     * Null until onCreate runs; getAppContext and every loader that uses it depend on that
     * ordering.
     */
    private static Context appContext;

    public static boolean rfidUSBLoading;
    public static boolean isAccessResidentByLoginLocationWithRFID;
    public static String scannedRefNOByRFID;
    public static String scannedRFID;
    /**
     * Null until basic app info loads, and reset to null by clearData.
     */
    public static String EnvironmentType = null;


    /**
     * Receives the mapped user list from loadUsers, or from loadUsersByAccess. It is not called
     * when the request fails, because the onError handlers of both methods are empty.
     */
    public interface Callback {
        void onLoadSuccess(ArrayList<UserModel> users);
    }

    /**
     * Receives the caregiver groups. On a failed request it receives an empty list, so the caller
     * still gets a callback.
     */
    public interface CareGiverGroupCallback {
        void onLoadSuccess(ArrayList<UserAndGroupSelectionDialog.UserGroup> groups);
    }

    /**
     * Compares the country code held in shared preferences, ignoring case. This can differ from
     * countryCodeUK, which comes from the server response.
     */
    public static boolean isCountryUK() {
        return CountryCode_UK.equalsIgnoreCase(SharedPreferenceUtils.getAppCountryConfig());
    }

    public ResponseGetLabelTextRecord getLabelTexts() {
        return labelTexts;
    }

    public void setLabelTexts(ResponseGetLabelTextRecord labelTexts) {
        this.labelTexts = labelTexts;
    }

    /**
     * appContext is assigned first because the steps that follow, such as handleCuraSpeaker and
     * the preference reads, go through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();


        // FLAG_DEBUGGABLE is a single bit, so masking it out of the flags gives true exactly when
        // the build is marked debuggable.
        int appflags = this.getApplicationInfo().flags;
        isDebuggable = (appflags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;


        initBluetoothStatus(getApplicationContext());
        initImageLoader(getApplicationContext());


        handleCuraSpeaker();
        NetworkHelper.updateOnLineFlag();

        // Recomputes the offline expiry and start date on every process start, rather than keeping
        // values from a previous run.
        initOfflineModeSettingsDefaultData();
        showDemo = false;

        setupActivityListener();

        // Read after the listener is registered but before any activity exists, so the first
        // onActivityCreated already sees the stored setting.
        isEnableScreenShot =SharedPreferenceUtils.isEnableScreenShot(appContext);
        isEnableErrorLog =SharedPreferenceUtils.isEnableErrorLog(appContext);

        // The session data is fetched only when a token is stored. Without one, these caches stay
        // empty until the lookups or the login flow fill them.
        if (!Strings.isEmptyOrWhitespace(SharedPreferenceUtils.getTokenId(appContext))) {
            initBasicAppInfo(null);
            initUsers();
            initDynamicRolePermissionNames();
        }


    }

    /**
     * Configures the shared image loader once per process. LIFO processing loads the most recently
     * requested images first. Thread priority sits two below normal so loading yields to UI work.
     * Disk cache files get MD5-based names, and only one in-memory size is kept per image.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)

                .denyCacheImageMultipleSizesInMemory()

                .discCacheFileNameGenerator(new Md5FileNameGenerator())


                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }



    /**
     * When speech is enabled, creates the speaker if missing and calls init on every call,
     * including when it already exists. When speech is disabled, destroys the speaker but leaves
     * the reference in place. Exceptions go to ExceptionHelper instead of propagating.
     */
    public static void handleCuraSpeaker() {

        try {
            if (AppUtils.isSpeakEnabled()) {
                if (curaSpeaker == null) {
                    curaSpeaker = new CuraSpeaker();
                }
                curaSpeaker.init(MobiApplication.getAppContext());

            } else {
                if (curaSpeaker != null) {
                    curaSpeaker.destroy();
                }
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * When no speaker exists, this call only sets one up and the given text is not spoken; only
     * later calls speak. Example: the first speak("Hello") after stopSpeak creates the speaker,
     * and the next call says its text.
     */
    public static void speak(String text) {
        try {
            if (curaSpeaker == null) {
                handleCuraSpeaker();
            } else {
                curaSpeaker.speakOut(text);
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);

        }
    }

    /**
     * Nulls the reference after destroying it, so the next speak builds a new speaker. Any
     * exception is dropped without logging.
     */
    public static void stopSpeak() {
        try {
            if (curaSpeaker != null) {
                curaSpeaker.destroy();
                curaSpeaker = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the expiry as an absolute timestamp: the current time plus the configured number of
     * days. For example, with 7 days the stored value is the millisecond time one week from now.
     * Also refreshes downloadableStartDate from the configured month count.
     */
    public static void initOfflineModeSettingsDefaultData() {


        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, SharedPreferenceUtils.getOfflineDataExpiryDays());
        SharedPreferenceUtils.setOfflineDataExpiryDateTime(c.getTimeInMillis());
        downloadableStartDate = CommonUtils.getLastMonthStartDateString(SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth());


    }

    /**
     * Filled by initOfflineModeSettingsDefaultData or lazily by the getters below. Both stay
     * cached until something assigns them again.
     */
    public static String downloadableStartDate = null;
    public static String downloadableEndDate = null;

    /**
     * Computes the start date only when it is still null and otherwise returns the cached string.
     */
    public static String getDownloadableStartDate() {
        if (downloadableStartDate == null) {
            downloadableStartDate = CommonUtils.getLastMonthStartDateString(SharedPreferenceUtils.getOfflineModeDownloadableDurationInMonth());
        }
        return downloadableStartDate;
    }

    /**
     * Computed once, three days after the moment of the first call, and then cached. Later calls
     * return the same string even after the date has moved on.
     */
    public static String getDownloadableEndDate() {
        if (downloadableEndDate == null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 3); // downloading up to 3 days ahead

            downloadableEndDate = CommonUtils.convertClienttoServer(c);
        }
        return downloadableEndDate;
    }


    /**
     * isBluetoothON ends up true only when an adapter exists, reports itself enabled and is in
     * STATE_ON; any other case stores false.
     */
    public static void initBluetoothStatus(Context context)
    {

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter!=null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
            isBluetoothON = true;
        else
            isBluetoothON = false;
    }


    /**
     * Fetches app info asynchronously and returns at once. The country flags, EnvironmentType, the
     * request method names and the optional callback change only when the response arrives with
     * non-null info.
     */
    public static void initBasicAppInfo(CallBackBasicAppInfo callBackBasicAppInfo)
    {
        // Reset before the request, so a null or missing response leaves both flags false rather
        // than holding values from an earlier session.
        countryCodeUK = false;
        countryCodeSG = false;
        KtCommonUtils.getAppBasicInfo(appContext, new KtCommonUtils.CallBackAppBasicInfo() {
            @Override
            public void onDataLoad(SDMAppBasicInfo.DataContractAppBasicInfoGet basicInfo) {
                if (basicInfo != null) {
                    appBasicInfo = basicInfo;
                    if (!Strings.isEmptyOrWhitespace(appBasicInfo.AppConfigCountryCode)) {
                        // UK is tested first, so a code that would match both UK and SG sets only
                        // countryCodeUK. The contains checks also accept longer codes: "zh-SG"
                        // matches the SG branch through either test.
                        if (CommonUtils.isStringSame(CountryCode_UK, appBasicInfo.AppConfigCountryCode) || appBasicInfo.AppConfigCountryCode.contains(CountryCode_UK)) {
                            countryCodeUK = true;
                        }
                        else if (CommonUtils.isStringSame(CountryCode_SG, appBasicInfo.AppConfigCountryCode) || appBasicInfo.AppConfigCountryCode.contains("SG")) {
                            countryCodeSG = true;
                        }
                    }
                    // EnvironmentType and the method names are updated before the callback runs,
                    // so code in onFinished already sees the new endpoints.
                    EnvironmentType = appBasicInfo.EnvironmentType;
                    applyCountryCode();

                    if (callBackBasicAppInfo != null) {
                        callBackBasicAppInfo.onFinished();
                    }

                }
            }
        });

    }




    /**
     * True only when EnvironmentType matches "LIVE"; while app info has not loaded, the result
     * depends on how isStringSame treats a null value.
     */
    public static boolean isProductionServer()
    {
        if (CommonUtils.isStringSame(EnvironmentType,"LIVE"))
            return true;
        else
            return false;
    }

    /**
     * Writes static method names on the request classes, so every request built afterwards uses
     * the country-specific service operation. When neither flag is set, nothing is written and the
     * names keep whatever values they already had.
     */
    public static void applyCountryCode() {
        if (countryCodeUK) {
            RequestGetMyPatientRecord.METHOD_NAME = "GetMyPatientRecord1";
            // SOAP_ACTION is built from METHOD_NAME, so it must be assigned after the method name
            // on the line above.
            RequestGetMyPatientRecord.SOAP_ACTION = "http://tempuri.org/IPatientService/" + RequestGetMyPatientRecord.METHOD_NAME;
            RequestFindPatientRecord.METHOD_NAME = "FindPatientRecord";
            RequestFindPatientRecord.SOAP_ACTION = "http://tempuri.org/IPatientService/" + RequestFindPatientRecord.METHOD_NAME;

            SDMResidentsByBranch.SDMResidentsByBranchGet.METHOD_NAME = "/ResidentService.svc/GetResidentsByBranch";
            SDMMedicalHistory.SDMMedicalHistoryGet.METHOD_NAME = "/ResidentService.svc/GetMedicalHistory";

        } else {
            if (countryCodeSG) {
                RequestGetMyPatientRecord.METHOD_NAME = "GetMyPatientRecord1SG";
                RequestGetMyPatientRecord.SOAP_ACTION = "http://tempuri.org/IPatientService/" + RequestGetMyPatientRecord.METHOD_NAME;
                RequestFindPatientRecord.METHOD_NAME = "FindPatientRecordSG";
                RequestFindPatientRecord.SOAP_ACTION = "http://tempuri.org/IPatientService/" + RequestFindPatientRecord.METHOD_NAME;

                SDMResidentsByBranch.SDMResidentsByBranchGet.METHOD_NAME = "/ResidentService.svc/GetResidentsByBranchSG";
                SDMMedicalHistory.SDMMedicalHistoryGet.METHOD_NAME = "/ResidentService.svc/GetMedicalHistorySG";
            }
        }
    }



    /**
     * Each part runs only when needed: access-based users only with a selected resident, and the
     * branch users or groups only when their cache is empty. Every load is asynchronous, so the
     * caches may still be empty when this returns.
     */
    public static void initUsers()
    {
        if (theSelectedResident != null) {
            loadUsersByAccess(true, null);
        }
        if (userList == null || userList.size() == 0) {
            loadUsers(true, null);
        }

        if (careGiverGroupList == null || careGiverGroupList.size() == 0) {
            loadCareGiverGroupList(true, null);
        }

    }
    /**
     * When userList already holds entries, returns the cached models through the callback without
     * any request. Otherwise it requests the branch users, and a successful parse replaces both
     * user caches.
     */
    public static void loadUsers(boolean isForceLoad, final Callback callBack) {
        if (userList != null && userList.size() > 0) {
            if (callBack != null) {
                callBack.onLoadSuccess(userModelList);
            }
            return;
        }

        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getAppContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapResponse, SoapPrimitive soapErrorResponse, String requestParam, int requestCode) {
                // 106 is the request code for the user list. onResponse and onParse both check it
                // and ignore other codes.
                if (requestCode == 106 && responseStatus != null && soapResponse != null) {
                    // The parser is handed this same listener, whose onParse below receives the
                    // parsed result.
                    new ParserGetUserListRecord(soapResponse, requestCode, this).execute();
                }

            }

            @Override
            public void onParse(int requestCode, Response responseAll) {
                if (106 == requestCode && responseAll != null) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseAll;
                    if (response != null) {
                        // The static cache is assigned before the null check, so a response
                        // without a list leaves userList null and userModelList unchanged.
                        userList = response.getListUsers();

                        if (userList == null) {
                            return;
                        }
                        // A new list is built on every response, so the models replace the
                        // previous cache rather than adding to it.
                        userModelList = new ArrayList<>();
                        for (User user : userList) {
                            UserModel userModel = new UserModel();

                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            int StaffProfileID = CommonFunctions.getIntValue(mapUser.get("StaffProfileID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            // Username and pinNumber come straight from the map, so they are null
                            // when the server omits those keys. The other fields pass through the
                            // CommonFunctions converters.
                            String Username = mapUser.get("UserName");
                            boolean isAdmin = CommonFunctions.isTrue(CommonFunctions.convertToString(mapUser.get("IsAdmin")));
                            String pinNumber = mapUser.get("PINNumber");

                            userModel.UserID = UserID;
                            userModel.StaffProfileID = StaffProfileID;
                            userModel.UserDisplayName = UserDisplayName;
                            userModel.UserPhotoURL = ImageAccessURL;
                            userModel.IsInNextShift = IsInNextShift;
                            userModel.IsInGroup = IsInGroup;
                            userModel.Username = Username;
                            userModel.isAdmin = isAdmin;
                            userModel.pinNumber = pinNumber;

                            userModelList.add(userModel);
                        }

                        if (callBack != null) {
                            callBack.onLoadSuccess(userModelList);
                        }
                    }
                }

            }

            // Failures are ignored: no callback runs and the caches keep their previous contents.
            @Override
            public void onError(int requestCode, MobiException mobiException) {

            }
        }, isForceLoad);

    }
    /**
     * Unlike loadUsers, it does not check the cache first and always sends a request. The result
     * replaces the same static user caches. It needs theSelectedResident to be set.
     */
    public static void loadUsersByAccess(boolean isForceLoad, final Callback callBack)
    {

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getAppContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapResponse, SoapPrimitive soapErrorResponse, String requestParam, int requestCode) {
                if (requestCode == 106 && responseStatus != null && soapResponse != null) {
                    new ParserGetUserListRecord(soapResponse, requestCode, this).execute();
                }

            }

            @Override
            public void onParse(int requestCode, Response responseAll) {
                if (106 == requestCode && responseAll != null)
                {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseAll;
                    if (response != null) {
                        userList = response.getListUsers();

                        if (userList == null) {
                            return;
                        }
                        userModelList = new ArrayList<>();
                        for (User user : userList) {

                            UserModel userModel = new UserModel();

                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            int StaffProfileID = CommonFunctions.getIntValue(mapUser.get("StaffProfileID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            String Username = mapUser.get("UserName");
                            boolean isAdmin = CommonFunctions.isTrue(CommonFunctions.convertToString(mapUser.get("IsAdmin")));
                            String pinNumber = mapUser.get("PINNumber");

                            userModel.UserID = UserID;
                            userModel.StaffProfileID = StaffProfileID;
                            userModel.UserDisplayName = UserDisplayName;
                            userModel.UserPhotoURL = ImageAccessURL;
                            userModel.IsInNextShift = IsInNextShift;
                            userModel.IsInGroup = IsInGroup;
                            userModel.Username = Username;
                            userModel.isAdmin = isAdmin;
                            userModel.pinNumber = pinNumber;
                            userModelList.add(userModel);
                        }

                        if (callBack != null) {
                            callBack.onLoadSuccess(userModelList);
                        }
                    }

                }

            }

            @Override
            public void onError(int requestCode, MobiException mobiException) {

            }
        }, theSelectedResident.getPatientReferenceNo(), true);

    }


    //for common dialogs
    public interface WardUserCallBack {
        /**
         * Gets both the raw users and the mapped models. A failed request delivers two empty
         * lists.
         */
        void onFinished(ArrayList<User> userList,ArrayList<UserModel> userListWithDetails);
    }

    /**
     * Returns users for the given staff profile ID through the callback only and never touches the
     * static caches. Request codes 106 and 107 are handled identically.
     */
    public static void loadUsersByWardOrBranchAccessRight(Context context, String StaffProfileID, final WardUserCallBack callBack) {

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(context, new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapResponse, SoapPrimitive soapErrorResponse, String requestParam, int requestCode) {
                if (requestCode == 106 && responseStatus != null && soapResponse != null) {
                    new ParserGetUserListRecord(soapResponse, requestCode, this).execute();
                }
                if (requestCode == 107 && responseStatus != null && soapResponse != null) {
                    new ParserGetUserListRecord(soapResponse, requestCode, this).execute();
                }
            }

            @Override
            public void onParse(int requestCode, Response responseAll) {
                // These locals shadow the static userList and userModelList, so the lists built
                // here reach only the callback.
                ArrayList<UserModel> userModelList = new ArrayList<>();
                ArrayList<User> userList = new ArrayList<>();

                if (106 == requestCode && responseAll != null) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseAll;
                    if (response != null) {

                        userList = response.getListUsers();
                        if(userList == null){
                            return;
                        }

                        // Only the ID, names, photo URL and the shift and group flags are mapped
                        // here. StaffProfileID, isAdmin and pinNumber keep the UserModel defaults.
                        userModelList = new ArrayList<>();
                        for (User user:userList) {
                            UserModel userModel = new UserModel();
                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            String Username = mapUser.get("UserName");
                            userModel.UserID = UserID;
                            userModel.UserDisplayName = UserDisplayName;
                            userModel.UserPhotoURL = ImageAccessURL;
                            userModel.IsInNextShift = IsInNextShift;
                            userModel.IsInGroup = IsInGroup;
                            userModel.Username = Username;

                            userModelList.add(userModel);
                        }

                        if (callBack != null) {
                            callBack.onFinished(userList, userModelList);
                        }
                    }
                }
                if (107 == requestCode && responseAll != null) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseAll;

                    if (response != null)
                    {

                        userList = response.getListUsers();
                        // When the parsed list is null, the method returns without calling the
                        // callback, unlike the error path below.
                        if(userList == null){
                            return;
                        }

                        userModelList = new ArrayList<>();
                        for (User user:userList) {
                            UserModel userModel = new UserModel();
                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            String Username = mapUser.get("UserName");
                            userModel.UserID = UserID;
                            userModel.UserDisplayName = UserDisplayName;
                            userModel.UserPhotoURL = ImageAccessURL;
                            userModel.IsInNextShift = IsInNextShift;
                            userModel.IsInGroup = IsInGroup;
                            userModel.Username = Username;

                            userModelList.add(userModel);
                        }

                        if (callBack != null) {
                            callBack.onFinished(userList,userModelList);
                        }
                    }
                }
            }

            @Override
            public void onError(int requestCode, MobiException mobiException) {

                // Passes empty lists so callers can always finish their flow after a failure.
                if (callBack != null) {
                    ArrayList<UserModel> userModelList = new ArrayList<>();
                    ArrayList<User> userList = new ArrayList<>();
                    callBack.onFinished(userList, userModelList);
                }
            }
        },StaffProfileID,true);
    }

    /**
     * Looks the ID up in the cached models and returns the display name, or the username when the
     * display name is blank. Returns "" when the ID is not found. When the cache is empty, it
     * starts a background load and returns "" for this call.
     */
    public static String getUserDisplayName(int UserID) {
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel user : userModelList) {
                if (user.UserID == UserID) {
                    if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)) {
                        return user.UserDisplayName;
                    } else {
                        return user.Username;
                    }
                }
            }

        } else {
            loadUsers(true, null);
        }
        return "";
    }

    /**
     * Returns the input name when no cached user matches. A blank name or an empty cache also
     * starts a background reload, even when a full cache exists.
     */
    public static String getUserDisplayName(String userName) {
        if (userModelList != null && userModelList.size() > 0 && !Strings.isEmptyOrWhitespace(userName)) {
            for (UserModel user : userModelList) {
                if (CommonFunctions.ifStringsSame(user.Username, userName)) {
                    if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)) {
                        return user.UserDisplayName;
                    } else {
                        return user.Username;
                    }
                }
            }

        } else {
            loadUsers(true, null);
        }
        return userName;
    }

    /**
     * Turns a list of user IDs into a comma-separated list of names. Names appear in the order of
     * userModelList, not the order of the IDs. Example: "7;3", where user 3 is listed before user
     * 7 as X and Y, gives "X, Y". Unknown IDs are skipped, and an ID listed twice adds its name
     * twice.
     */
    public static String getUserDisplayNames(String multipleIds) {
        StringBuilder userNames = new StringBuilder();
        if (userModelList != null && userModelList.size() > 0) {
            if (!Strings.isEmptyOrWhitespace(multipleIds)) {
                try {
                    String[] ids = null;
                    // A semicolon takes precedence. Only when no semicolon is present is the
                    // string split on commas. When neither is present, ids stays null and the
                    // single-ID branch below handles it.
                    if (multipleIds.contains(";")) {
                        ids = multipleIds.split(";");
                    } else if (multipleIds.contains(",")) {
                        ids = multipleIds.split(",");
                    }

                    if (ids != null && ids.length > 0) {
                        for (UserModel user : userModelList) {
                            for (String id : ids) {
                                if (user.UserID == CommonUtils.convertInteger(id)) {
                                    if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)) {
                                        userNames.append(user.UserDisplayName);
                                    } else {
                                        userNames.append(user.Username);
                                    }
                                    userNames.append(", ");
                                }
                            }
                        }

                        // Each match appends ", ", so when the text ends with that separator, the
                        // last two characters are cut. "X, Y, " becomes "X, Y".
                        if (userNames.toString().length() > 0 && ", ".equalsIgnoreCase(userNames.toString().substring(userNames.toString().length() - 2, userNames.toString().length()))) {
                            return userNames.substring(0, userNames.toString().length() - 2);
                        }
                    } else {
                        // The whole string is treated as one ID. "5" yields that user's name, or
                        // "" if no user has ID 5.
                        for (UserModel user : userModelList) {
                            if (user.UserID == CommonUtils.convertInteger(multipleIds)) {
                                if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)) {
                                    userNames.append(user.UserDisplayName);
                                } else {
                                    userNames.append(user.Username);
                                }
                                userNames.append(", ");
                            }
                        }

                        if (userNames.toString().length() > 0 && ", ".equalsIgnoreCase(userNames.toString().substring(userNames.toString().length() - 2, userNames.toString().length()))) {
                            return userNames.substring(0, userNames.toString().length() - 2);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
            }
        } else {
            loadUsers(true, null);
        }
        return userNames.toString();
    }

    /**
     * Returns the user's ID as a string, or the username itself when no match is found. Callers
     * therefore get either a numeric string or the original name.
     */
    public static String getUserID(String username) {
        if (userModelList != null && userModelList.size() > 0 && !Strings.isEmptyOrWhitespace(username)) {
            for (UserModel user : userModelList) {
                if (CommonFunctions.ifStringsSame(user.Username, username)) {
                    return CommonUtils.convertString(user.UserID);
                }
            }

        } else {
            loadUsers(true, null);
        }
        return username;
    }

    /**
     * An ID of zero or below never matches. Like an empty cache, it triggers a background load,
     * and "" is returned.
     */
    public static String getUserName(int userID) {
        if (userModelList != null && userModelList.size() > 0 && userID > 0) {
            for (UserModel user : userModelList) {
                if (user.UserID == userID) {
                    return CommonUtils.convertString(user.Username);
                }
            }

        } else {
            loadUsers(true, null);
        }
        return "";
    }
    /**
     * Works like getUserName over the caregiver group cache. A group ID of zero or below, or an
     * empty cache, starts loadCareGiverGroupList and returns "".
     */
    public static String getGroupName(int groupId) {
        if (careGiverGroupList != null && careGiverGroupList.size() > 0 && groupId > 0) {
            for (UserAndGroupSelectionDialog.UserGroup group : careGiverGroupList) {
                if (group.GroupID == groupId) {
                    return CommonUtils.convertString(group.GroupName);
                }
            }

        } else {
            loadCareGiverGroupList(true, null);
        }
        return "";
    }
    /**
     * Same splitting, ordering and trimming rules as getUserDisplayNames, applied to caregiver
     * groups. A group whose GroupName is blank adds only the separator.
     */
    public static String getGroupDisplayNames(String multipleIds) {
        StringBuilder userNames = new StringBuilder();
        if (careGiverGroupList != null && careGiverGroupList.size() > 0) {
            if (!Strings.isEmptyOrWhitespace(multipleIds)) {
                try {
                    String[] ids = null;
                    if (multipleIds.contains(";")) {
                        ids = multipleIds.split(";");
                    } else if (multipleIds.contains(",")) {
                        ids = multipleIds.split(",");
                    }

                    if (ids != null && ids.length > 0) {
                        for (UserAndGroupSelectionDialog.UserGroup user : careGiverGroupList) {
                            for (String id : ids) {
                                if (user.GroupID == CommonUtils.convertInteger(id)) {
                                    if (!Strings.isEmptyOrWhitespace(user.GroupName)) {
                                        userNames.append(user.GroupName);
                                    } else {
                                        userNames.append(user.GroupName);
                                    }
                                    userNames.append(", ");
                                }
                            }
                        }

                        if (userNames.toString().length() > 0 && ", ".equalsIgnoreCase(userNames.toString().substring(userNames.toString().length() - 2, userNames.toString().length()))) {
                            return userNames.substring(0, userNames.toString().length() - 2);
                        }
                    } else {
                        for (UserAndGroupSelectionDialog.UserGroup user : careGiverGroupList) {
                            if (user.GroupID == CommonUtils.convertInteger(multipleIds)) {
                                if (!Strings.isEmptyOrWhitespace(user.GroupName)) {
                                    userNames.append(user.GroupName);
                                } else {
                                    userNames.append(user.GroupName);
                                }
                                userNames.append(", ");
                            }
                        }

                        if (userNames.toString().length() > 0 && ", ".equalsIgnoreCase(userNames.toString().substring(userNames.toString().length() - 2, userNames.toString().length()))) {
                            return userNames.substring(0, userNames.toString().length() - 2);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
            }
        } else {
            loadCareGiverGroupList(true, null);
        }
        return userNames.toString();
    }

    /**
     * Returns the cached groups through the callback when any exist. Otherwise it requests them as
     * JSON and parses the response with Gson.
     */
    public static void loadCareGiverGroupList(boolean isForceLoad, final CareGiverGroupCallback callBack) {
        if (careGiverGroupList != null && careGiverGroupList.size() > 0) {
            if (callBack != null) {
                callBack.onLoadSuccess(careGiverGroupList);
            }
            return;
        }

        new WSHGroupUsers().loadCareGiverGroupList(getAppContext(), new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseJSONString, int requestCode) {
                // 649 is the request code for this list. The transport status and the status
                // inside the parsed body must both report success before the cache is replaced.
                if (status != null && status.isSuccess()) {
                    if (requestCode == 649) {
                        SDMCareGiverGroupList.SDMGroupUsersGet.ParserGetTemplate responseParsed = new Gson().fromJson(responseJSONString, SDMCareGiverGroupList.SDMGroupUsersGet.ParserGetTemplate.class);
                        if (responseJSONString != null && responseParsed.Result != null && responseParsed.Status.isSuccess()) {
                            careGiverGroupList = responseParsed.Result;
                            if (callBack != null) {
                                callBack.onLoadSuccess(careGiverGroupList);
                            }
                        }
                    }
                }
            }

            @Override
            public void onJSONParse(int requestCode, Response response) {

            }

            @Override
            public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException mobiException) {
                // A failure stores an empty list. The cache counts as empty, so the next call
                // sends the request again.
                careGiverGroupList = new ArrayList<>();
                if (callBack != null) {
                    callBack.onLoadSuccess(careGiverGroupList);
                }
            }
        }, true);
    }
    /**
     * Starts the USB reader service and the Bluetooth scanner as needed; method is used only in
     * the log line.
     */
    public static void startRFIDServices(String method){
        Log.d(TAG,"starting rfid services... from "+method);


       // The USB service is enqueued when it is not running or when no USB device is connected. It
       // is enqueued again even if it is running but has no device.
       if (!isACSUSBServiceRunning||!isACSUSBDeviceConnected) {
           //starting usb service
            RFIDUSBScannerService.enqueueWork(MobiApplication.getAppContext());

       }

        // Bluetooth status is refreshed first, so the scanner starts only if Bluetooth is on now
        // and no scanner device is connected.
        initBluetoothStatus(MobiApplication.getAppContext());
        if (isBluetoothON)
        {
            if (!isBluetoothDeviceConnected)
            {
                RFIDScannerService.startRFIDScanner(MobiApplication.getAppContext());

            }
        }
    }

    /**
     * Registers lifecycle callbacks for every activity in the process. Only creation and resume do
     * any work.
     */
    private void setupActivityListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                // FLAG_SECURE blocks screenshots and the recent-apps preview. From Android 13,
                // setRecentsScreenshotEnabled is set to match. The setting is applied at creation,
                // so a change to isEnableScreenShot affects only activities created afterwards.
                if (isEnableScreenShot) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.setRecentsScreenshotEnabled(true);
                    }
                } else {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.setRecentsScreenshotEnabled(false);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

                // Runs the root check on every resume. Dismissing the dialog clears the external
                // cache and closes every activity in the task.
                if (DeviceUtils.isRootGiven()) {
                    KtCommonUtils.showConfirmDialogSingle(activity, "Rooted device detected!", "App doesn't support rooted device.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.clearExternalCache();
                            activity.finishAffinity();
                        }
                    });
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public interface CallBackBasicAppInfo {
        void onFinished();
    }

    /**
     * Enters single-resident mode for one patient. It stores the name, reference number and photo,
     * replaces singleModeResidents with a list holding only this patient, and records the
     * reference number once in enteredRoomResidents.
     */
    public static void enterRoom(PatientProfile patient) {
        singleModePatientNme = patient.getPatientName();
        singleModePatientRef = patient.getPatientReferenceNo();
        singleModePatientURL = patient.patientPhoto;

        singleModeResidents = new ArrayList<>();
        singleModeResidents.add(patient);

        if (!enteredRoomResidents.contains(patient.getPatientReferenceNo())) {
            enteredRoomResidents.add(patient.getPatientReferenceNo());
        }
    }

    /**
     * Same as enterRoom but for a location-view record. singleModeResidents is replaced with a new
     * empty list and not given this resident.
     */
    public static void enterRoomFromLocationView(SDMResidentsByBranch.RedidentDetailsDC patient) {
        singleModePatientNme = patient.PatientName;
        singleModePatientRef = patient.PatientReferenceNo;
        singleModePatientURL = patient.PhotoPath;

        singleModeResidents = new ArrayList<>();

        if (!enteredRoomResidents.contains(patient.PatientReferenceNo)) {
            enteredRoomResidents.add(patient.PatientReferenceNo);
        }
    }

    /**
     * Nulling the name turns off isSingleResidentMode. The two lists are cleared in place, so any
     * code holding references to them sees them emptied.
     */
    public static void clearSingleModeData() {
        singleModePatientNme = null;
        singleModePatientRef = null;
        singleModePatientURL = null;

        singleModeResidents.clear();
        singleModeBranchDetail.clear();
    }

    /**
     * Example: after enterRoom the name is non-blank and this returns true; after
     * clearSingleModeData it returns false.
     */
    public static boolean isSingleResidentMode() {
        return !Strings.isEmptyOrWhitespace(singleModePatientNme);
    }

    /**
     * Leaves single-resident mode and restarts at HomeActivity. The order matters: data is cleared
     * and the full lists restored before the activities are finished and Home is opened.
     */
    public static void exitSingleMode(MobiFragmentActivity currentActivity) {
        clearSingleModeData();

        // ArrayList.clone makes a shallow copy. The restored list is a new list, but it holds the
        // same PatientProfile and branch objects as the snapshot.
        allResidents = (ArrayList<PatientProfile>) tempAllResidentsForSingleMode.clone();
        AllBranchDetails = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) tempAllBranchDetailsForSingleMode.clone();

        currentActivity.finishAffinity();
        // Set before HomeActivity starts, so the new Home screen reads "ACT" as its list type.
        HomeActivity.ResidentListType = "ACT";

        Intent intent = new Intent(currentActivity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        currentActivity.startActivity(intent);

    }
    /**
     * For two feature codes, replaces the resident menu labels with the server's feature
     * descriptions; blank descriptions leave the labels unchanged. Does nothing until the resident
     * permission list has entries.
     */
    public static void initDynamicRolePermissionNames() {

        if (arrPermissionResidentMenu != null && arrPermissionResidentMenu.size() > 0) {
            for (SDMPermission.DataModelPermissionFeature permission : arrPermissionResidentMenu) {
                if (CommonUtils.isStringSame(permission.FeatureCode, "TABL_R_PBSPLANPKZ") && !Strings.isEmptyOrWhitespace(permission.FeatureDescription)) {
                    MenuResidentActivity.PBS_V2 = CommonUtils.convertString(permission.FeatureDescription);

                } else if (CommonUtils.isStringSame(permission.FeatureCode, "TABL_R_WORKINGPOLICY") && !Strings.isEmptyOrWhitespace(permission.FeatureDescription)) {
                    MenuResidentActivity.WORKING_POLICY = CommonUtils.convertString(permission.FeatureDescription);
                }
            }
        }
    }



    /**
     * Resets session state, typically for a logout or user switch. Most lists are replaced with
     * new empty ones, while the image cache and failed-image list are emptied in place. Country,
     * environment and app info are reset so the next initBasicAppInfo starts clean.
     */
    public static void clearData()
    {
        arrPermissionGeneralMenu = new ArrayList<>();
        arrPermissionResidentMenu = new ArrayList<>();
        allResidents = new ArrayList<>();
        AllBranchDetails = new ArrayList<>();

        currentLatitude=0.0;
        currentLongitude=0.0;
        RFIDBatteryLevel = "";
        RFIDBuzzerSound = false;
        UserBranchDetails = new ArrayList<>();
        UserRoleDetails = new ArrayList<>();
        isLocationView = false;

        isFilterAllergies = false;
        isFilterDNACPR = false;
        isFilterFluid = false;
        isFilterIncident = false;
        isFilterNEWS2 = false;
        residentImageCache.clear();
        failedImagesToDownload.clear();

        // With empty user caches, the next name lookup triggers a fresh loadUsers.
        userList = new ArrayList<>();
        userModelList = new ArrayList<>();

        tempAllResidentsForSingleMode = new ArrayList<>();
        tempAllBranchDetailsForSingleMode = new ArrayList<>();

        enteredRoomResidents = new ArrayList<>();
        // Called after tempAll... are reset, so single-resident mode ends with no snapshot left to
        // restore.
        clearSingleModeData();
        selectedFilterChipPosition=0;

        // Each LiveData gets a new empty map, so observers are told the filter, USB reader and
        // location-view states were reset.
        MobiFragmentActivity.liveDataFilters.setValue(new HashMap<>());
        MobiFragmentActivity.liveDataUSBReaderStatus.setValue(new HashMap<>());
        MobiFragmentActivity.liveDataLocationViewSiwtch.setValue(new HashMap<>());
        appBasicInfo = null;

        // The request method names set by applyCountryCode are not reset here, so they keep their
        // values until the next applyCountryCode call with a matching country.
        countryCodeUK = false;
        countryCodeSG = false;
        EnvironmentType = null;
        leftDiscussionUnReadCount = 0;
        rightDiscussionUnReadCount = 0;
    }

    /**
     * Unread counts, reset to zero by clearData.
     */
    public static int rightDiscussionUnReadCount = 0;
    public static int leftDiscussionUnReadCount = 0;

}
