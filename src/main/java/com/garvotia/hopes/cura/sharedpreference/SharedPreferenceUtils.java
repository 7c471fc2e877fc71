/*
 * Persists the app's settings, session values and logged-in user details as key/value entries in
 * Android SharedPreferences. Everything lives in the private file "HopesPref" except the last
 * login user name, which goes in "HopesPrefNoClear". Each accessor reopens its file, stores the
 * handle in the shared static field, and then reads one key (or a caller-supplied key) or writes
 * it through an editor. Setters call commit, so the value is on disk when they return. Most
 * methods without a Context parameter reach the file through MobiApplication.getAppContext().
 * clearData empties HopesPref apart from three kept keys, and it leaves the no-clear file alone.
 */
package com.garvotia.hopes.cura.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds only static members, so callers use the methods directly. A setter and its getter agree
 * only because both name the same key string in the same file.
 */
public class SharedPreferenceUtils {
    private static String TAG = "SharedPrefUtils ";
    /**
     * Handle last opened by any method. Every method that uses it assigns it first, so no call
     * relies on the file a previous call left here.
     */
    static SharedPreferences sharedPreferences;

    public static void setLastLoginUserName(Context ctx, String lastloginusername) {
        // Uses "HopesPrefNoClear" rather than "HopesPref", so clearData, which edits only
        // HopesPref, leaves this name in place. Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = ctx.getSharedPreferences("HopesPrefNoClear", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("LastLoggedInUserName", lastloginusername);
        // commit writes to disk before returning, so the calling thread waits for the write.
        editor.commit();
    }

    public static String getLastLoginUserName(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPrefNoClear", 0);
        // Returns an empty string when no name has been saved. There is no try block, so a failure
        // to open or read the file reaches the caller.
        return sharedPreferences.getString("LastLoggedInUserName", "");
    }

    /**
     * Stored in HopesPref under "pref_key_user_token", so clearData removes it along with the
     * other session data.
     */
    public static void setTokenId(Context ctx, String tokenId) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("pref_key_user_token", tokenId);
        editor.commit();
    }

    public static String getTokenId(Context ctx) {
        try {
            sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
            return sharedPreferences.getString("pref_key_user_token", "");
        } catch (Exception ex) { }
        return "";
    }

    public static void setIsNeedToUpdateResidentList(Context ctx, Boolean isneedtoupdate) {
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getIsNeedToUpdateResidentList(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("pref_key_is_need_to_update_resident_list",false);
    }

    /**
     * Only ever writes true. clearData removes the key, after which getInitialConfigSetupStatus
     * reads false again.
     */
    public static void setInitialConfigSetupDone(
            Context context) {
        try {
            sharedPreferences = context.getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_INITIALCONFIGSETUPDONE", true);
            editor.commit();
        } catch (Exception ex) {
            // Failures go to ExceptionHelper.HandleException instead of propagating, so the caller
            // cannot tell whether the flag was stored.
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns false both when the setup flag was never written and when reading throws.
     */
    public static boolean getInitialConfigSetupStatus(Context ctx) {
        try {
            sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
            return sharedPreferences.getBoolean("KEY_INITIALCONFIGSETUPDONE", false);
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Stores the 24-hour choice as a boolean. getApplicationTimeOption later turns it into the
     * text "24" or "12".
     */
    public static void setApplicationTimeOption(boolean Is24Hours) {
        try {
            // Gets the file from MobiApplication.getAppContext() rather than a passed Context. If
            // that call fails or yields something unusable, the resulting exception lands in the
            // catch below.
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_ORGANIZATIONTIMEOPTION", Is24Hours);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Read back by getApplicationSskinBundleAlerts. Both methods must keep the exact key string
     * "KEY_SSKINBUNDLEALERTS".
     */
    public static void setApplicationSkinBundleAlert(boolean SkinBundleAlerts) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_SSKINBUNDLEALERTS", SkinBundleAlerts);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Stores free text with no validation. getAppCountryConfig returns "" when nothing is stored.
     */
    public static void setAppCountryConfig(String AppCountryConfig) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("KEY_APPCOUNTRYCONFIG", AppCountryConfig);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Generic string writer into HopesPref for any key the caller chooses. Unlike the named
     * setters, it drops failures silently without ExceptionHelper. clearData removes any key
     * written here unless it is one of the three kept names.
     */
    public static void addToPreference(String key, String Data) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, Data);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Counterpart of addToPreference. Returns "" when the key is absent and on any exception,
     * including a ClassCastException when another setter stored a non-string under that key.
     */
    public static String getPreference(String key) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            return sharedPreferences.getString(key, "");
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Replaces any previous set under the key. All four set writers and readers use HopesPref with
     * putStringSet/getStringSet, so a set written here can also be read by getSelectedLeftMenus or
     * getSelectedRightMenus with the same key.
     */
    public static void addToPreferenceStringSet(String key, Set<String> Stringsetdata) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet(key, Stringsetdata);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    public static Set<String> getPreferenceStringSet(String key) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            // When a value exists, the set returned comes from SharedPreferences itself. Copy it
            // before adding or removing entries rather than editing it in place.
            return sharedPreferences.getStringSet(key, new HashSet<String>());
        } catch (Exception ex) {
        }
        // Returns a fresh empty HashSet on failure, so callers never get null from this method.
        return new HashSet<String>();
    }

    /**
     * Same storage as addToPreferenceStringSet. The key argument, not the method name, decides
     * which set is replaced.
     */
    public static void setSelectedLeftMenus(String key, Set<String> LeftMenusSet) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet(key, LeftMenusSet);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Same lookup as getPreferenceStringSet: an unknown key yields an empty set, not null.
     */
    public static Set<String> getSelectedLeftMenus(String key) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            return sharedPreferences.getStringSet(key, new HashSet<String>());
        } catch (Exception ex) {
        }
        return new HashSet<String>();
    }

    /**
     * Identical to setSelectedLeftMenus. Left and right menus stay separate only if callers pass
     * different keys.
     */
    public static void setSelectedRightMenus(String key, Set<String> RightMenusSet) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet(key, RightMenusSet);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns an empty set on a missing key or on any exception.
     */
    public static Set<String> getSelectedRightMenus(String key) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            return sharedPreferences.getStringSet(key, new HashSet<String>());
        } catch (Exception ex) {
        }
        return new HashSet<String>();
    }

    /**
     * Maps the stored boolean to a string. True gives "24"; false, an absent key or any exception
     * leaves the initial "12".
     */
    public static String getApplicationTimeOption() {
        String timeformat = "12";
        boolean isTime24hr = false;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            isTime24hr = sharedPreferences.getBoolean("KEY_ORGANIZATIONTIMEOPTION", false);
            if (isTime24hr) {
                timeformat = "24";
            }
        } catch (Exception ex) {
        }

        return timeformat;
    }

    /**
     * The return type is boxed but never null, because the primitive local starts as false and is
     * autoboxed on return.
     */
    public static Boolean getApplicationSskinBundleAlerts() {
        boolean skinBundleAlert = false;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            skinBundleAlert = sharedPreferences.getBoolean("KEY_SSKINBUNDLEALERTS", false);
        } catch (Exception ex) {
        }

        return skinBundleAlert;
    }

    /**
     * Returns "" when unset or when reading throws.
     */
    public static String getAppCountryConfig() {
        String appCountry = "";
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            appCountry = sharedPreferences.getString("KEY_APPCOUNTRYCONFIG", "");
        } catch (Exception ex) {
        }

        return appCountry;
    }

    /**
     * Minutes are stored as given, with no range check. Zero or negative values are kept and
     * returned unchanged by the getter.
     */
    public static void setDeviceCleaningTimeinMinutes(int MinutesForDeviceCleaning) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_DEVICECLEANINTERVALINMINUTES", MinutesForDeviceCleaning);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns 0 when unset or on error. A caller cannot tell a stored 0 from no value.
     */
    public static int getDeviceCleaningTimeinMinutes() {
        int MinutesForDeviceCleaning = 0;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            MinutesForDeviceCleaning = sharedPreferences.getInt("KEY_DEVICECLEANINTERVALINMINUTES",0);
        } catch (Exception ex) {
        }

        return MinutesForDeviceCleaning;
    }

    /**
     * Stores the drug-round tolerance in minutes unchanged. The getter reads 0 when the key is
     * absent.
     */
    public static void setDrugRoundTimeToleranceInMinutes(int MinutesForToleranceDrugRoundTime) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_DRUGROUNDTOLERANCEINMINUTES", MinutesForToleranceDrugRoundTime);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns 0 for both a missing key and a read failure.
     */
    public static int getDrugRoundTimeToleranceInMinutes() {
        int MinutesForToleranceDrugRoundTime = 0;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            MinutesForToleranceDrugRoundTime = sharedPreferences.getInt("KEY_DRUGROUNDTOLERANCEINMINUTES",0);
        } catch (Exception ex) {
        }

        return MinutesForToleranceDrugRoundTime;
    }

    /**
     * Stored under "KEY_MEDICATIONTOLERANCEINMINUTES" with no validation on write.
     */
    public static void setMedicationToleranceTimeInMintues(int MinutesForToleranceMedicationTime) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_MEDICATIONTOLERANCEINMINUTES", MinutesForToleranceMedicationTime);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns 0 when nothing is stored or reading throws.
     */
    public static int getMedicationToleranceTimeInMintues() {
        int MinutesForToleranceMedicationTime = 0;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            MinutesForToleranceMedicationTime = sharedPreferences.getInt("KEY_MEDICATIONTOLERANCEINMINUTES",0);
        } catch (Exception ex) {
        }

        return MinutesForToleranceMedicationTime;
    }

    /**
     * The getter below returns 0 when nothing has been saved.
     */
    public static void setDeviceAutoLockTimeInMinutes(int DeviceAutoLockInMinutes) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_DEVICEAUTOLOCKINMINUTE", DeviceAutoLockInMinutes);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static int getDeviceAutoLockTimeInMinutes() {
        int DeviceAutoLockInMinutes = 0;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            DeviceAutoLockInMinutes = sharedPreferences.getInt("KEY_DEVICEAUTOLOCKINMINUTE",0);
        } catch (Exception ex) {

        }

        return DeviceAutoLockInMinutes;
    }

    /**
     * Read back by getDeviceLockPinRequired further down, which defaults to false.
     */
    public static void setDeviceLockPinRequired(boolean DeviceLockPinRequired) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_DEVICELOCKPINREQUIRED", DeviceLockPinRequired);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * The raw value is stored unchanged. The fallback to 3 days happens only in
     * getOfflineDataExpiryDays.
     */
    public static void setOfflineDataExpiryDays(int offlineDataExpiryDays) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_OFFLINE_DATA_EXPIRY_DAYS", offlineDataExpiryDays);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns the day count with a fallback to 3. For example, stored 7 gives 7, stored -2 gives
     * -2, and an absent key gives 3 through getInt's default.
     */
    public static Integer getOfflineDataExpiryDays( ) {
        int offlineDataExpiryDays;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            offlineDataExpiryDays = sharedPreferences.getInt("KEY_OFFLINE_DATA_EXPIRY_DAYS", 3);
            // A stored 0 is treated like unset, so setOfflineDataExpiryDays(0) still reads back as
            // 3.
            offlineDataExpiryDays = offlineDataExpiryDays == 0 ? 3 : offlineDataExpiryDays;
        } catch (Exception ex) {
            // Assigning here keeps the local definitely assigned for the return below; without it
            // the method would not compile. A read failure therefore also gives 3.
            offlineDataExpiryDays = 3;
        }

        return offlineDataExpiryDays;
    }
    /**
     * Stored as a long. The unit is whatever the caller passes, since this class does no
     * conversion.
     */
    public static void setOfflineDataExpiryDateTime(long offlineDataExpiryDateTime) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("KEY_OFFLINE_DATA_EXPIRY_DATE_TIME", offlineDataExpiryDateTime);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns 0 when never set or on error, so callers can test for 0 to detect that no value is
     * stored.
     */
    public static long getOfflineDataExpiryDateTime() {
        long offlineDataExpiryDateTime = 0;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            offlineDataExpiryDateTime = sharedPreferences.getLong("KEY_OFFLINE_DATA_EXPIRY_DATE_TIME", 0);
        } catch (Exception ex) {

        }

        return offlineDataExpiryDateTime;
    }
    public static void setOfflineModeStatusRequiredToUpdate(boolean required) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_IS_OFFLINE_MODE_STATUS_REQUIRED_TO_UPDATE", required);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false by default and on any exception.
     */
    public static boolean isOfflineModeStatusRequiredToUpdate() {
        boolean required = false;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            required = sharedPreferences.getBoolean("KEY_IS_OFFLINE_MODE_STATUS_REQUIRED_TO_UPDATE", false);
        } catch (Exception ex) {

        }

        return required;
    }
    /**
     * Defaults to 1 month whether the key is missing or reading throws. The local starts at 1 and
     * getInt also defaults to 1.
     */
    public static int getOfflineModeDownloadableDurationInMonth() {
        int months = 1;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            months = sharedPreferences.getInt("KEY_OFFLINE_MODE_DOWNLOADABLE_DURATION_IN_MONTH", 1);
        } catch (Exception ex) {

        }

        return months;
    }
    public static void setOfflineModeDownloadableDurationInMonth(int months) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_OFFLINE_MODE_DOWNLOADABLE_DURATION_IN_MONTH", months);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false when unset or when reading throws.
     */
    public static boolean getDeviceLockPinRequired() {
        boolean DeviceLockPinRequired = false;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            DeviceLockPinRequired = sharedPreferences.getBoolean("KEY_DEVICELOCKPINREQUIRED",false);
        } catch (Exception ex) {

        }

        return DeviceLockPinRequired;
    }

    /**
     * Returns false when the key is absent or reading fails.
     */
    public static boolean getLockModeInActive() {
        boolean LockModeInActive = false;
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            LockModeInActive = sharedPreferences.getBoolean("KEY_LOCKMODEINACTIVE",false);
        } catch (Exception ex) {

        }

        return LockModeInActive;
    }

    public static void setLockModeInActive(boolean LockModeInActive) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_LOCKMODEINACTIVE", LockModeInActive);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns the time text as setUserLastInteractionTimeForLocking stored it. It is not parsed
     * here, and "" means none is stored.
     */
    public static String getUserLastInteractionTimeForLocking() {
        String lastinteractiontimeforlocking = "";
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            lastinteractiontimeforlocking = sharedPreferences.getString("KEY_LASTINTERACTIONTIMEFORLOCKING","");
        } catch (Exception ex) {

        }

        return lastinteractiontimeforlocking;
    }

    public static void setUserLastInteractionTimeForLocking(String LastInteractionTime) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("KEY_LASTINTERACTIONTIMEFORLOCKING", LastInteractionTime);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * No formatting or parsing is done here; the string is stored exactly as passed.
     */
    public static void setLastDeviceCleaningTimeServerFormat(String LastDeviceCleaningTime) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("KEY_LASTDEVICECLEANDATETIME", LastDeviceCleaningTime);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static String getLastDeviceCleaningTimeServerFormat() {
        String LastDeviceCleaningTime= "";
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            LastDeviceCleaningTime = sharedPreferences.getString("KEY_LASTDEVICECLEANDATETIME","");
        } catch (Exception ex) {

        }

        return LastDeviceCleaningTime;
    }
    /**
     * Copies the login response into individual HopesPref keys in one editor, committed together
     * at the end. There is no try block, so a null user throws a NullPointerException before
     * anything is committed.
     */
    public static void setUserDetails(Context ctx, ResponseLoginUser user) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Passing null to putString removes that key, so a null field reads back as "" through
        // getUserDetails.
        editor.putString("pref_key_user_id", user.getUserId());
        editor.putString("pref_key_user_name", user.getUserName());
        editor.putString("pref_key_user_email", user.getEmailAddress());
        editor.putString("pref_key_user_mobile", user.getMobileNumber());
        editor.putString("pref_key_user_organization_id", user.getUserOrganizationID());
        // These four values pass through CommonFunctions.convertToString before storing. The other
        // fields are stored exactly as held on the user object.
        editor.putString("pref_key_user_branch_id", CommonFunctions.convertToString(user.getUserBranchID()));
        editor.putString("pref_key_organizationname", CommonFunctions.convertToString(user.OrganizationName));
        editor.putString("pref_key_userdisplayname", CommonFunctions.convertToString(user.UserDisplayName));
        // The lock PIN sits in the same private file as the other fields, and clearData removes it
        // with them.
        editor.putString("KEY_USERLOCKPIN", CommonFunctions.convertToString(user.UserLockPin));

        editor.putString("pref_key_ispasswordchanged", user.getIsPasswordChanged());
        editor.putString("pref_key_isconsentapproved", user.getIsConsentApproved());

        // Keys from here on have no prefix, and one contains a slash ("Branch/Location").
        // getUserDetails must use identical strings.
        editor.putString("WardNumber", user.WardNumber);
        editor.putString("BedNumber", user.BedNumber);
        editor.putString("Branch/Location", user.BranchORLocation);
        editor.putString("ContactAddress", user.ContactAddress);
        editor.putString("TemporaryAddress", user.TemporaryAddress);
        editor.putString("AssessmentAndCarePlan", user.AssessmentAndCarePlan);
        editor.putString("IsAccessResidentByLocation", user.IsAccessResidentByLocation);
        editor.putString("IsAccessResidentByRFID", user.IsAccessResidentByRFID);
        editor.putString("ShowLocationView", user.ShowLocationView);
        editor.putString("BranchID", user.BranchID);
        editor.commit();
    }

    /**
     * Rebuilds a ResponseLoginUser from the keys setUserDetails writes, using "" for any missing
     * field. After clearData it returns a user whose fields are all empty, not null.
     */
    public static ResponseLoginUser getUserDetails(Context ctx) {
        try {
            sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
            ResponseLoginUser user = new ResponseLoginUser();
            user.setUserId(sharedPreferences.getString("pref_key_user_id", ""));
            user.setUserName(sharedPreferences.getString("pref_key_user_name", ""));
            user.setEmailAddress(sharedPreferences.getString("pref_key_user_email", ""));
            user.setMobileNumber(sharedPreferences.getString("pref_key_user_mobile", ""));
            user.setUserOrganizationID(sharedPreferences.getString("pref_key_user_organization_id", ""));
            // Branch id comes back as the stored string that setUserDetails produced through
            // convertToString.
            user.setUserBranchID(sharedPreferences.getString("pref_key_user_branch_id", ""));

            user.setIsPasswordChanged(sharedPreferences.getString("pref_key_ispasswordchanged", ""));
            user.setIsConsentApproved(sharedPreferences.getString("pref_key_isconsentapproved", ""));

            user.OrganizationName = sharedPreferences.getString("pref_key_organizationname", "");
            user.UserDisplayName = sharedPreferences.getString("pref_key_userdisplayname", "");
            user.UserLockPin = sharedPreferences.getString("KEY_USERLOCKPIN","");

            user.WardNumber = sharedPreferences.getString("WardNumber", "");
            user.BedNumber = sharedPreferences.getString("BedNumber", "");
            user.BranchORLocation = sharedPreferences.getString("Branch/Location", "");
            user.ContactAddress = sharedPreferences.getString("ContactAddress", "");
            user.TemporaryAddress = sharedPreferences.getString("TemporaryAddress", "");
            user.IsAccessResidentByLocation = sharedPreferences.getString("IsAccessResidentByLocation", "");
            user.IsAccessResidentByRFID = sharedPreferences.getString("IsAccessResidentByRFID", "");
            user.ShowLocationView = sharedPreferences.getString("ShowLocationView", "");
            user.BranchID = sharedPreferences.getString("BranchID", "");
            user.AssessmentAndCarePlan = sharedPreferences.getString("AssessmentAndCarePlan", "");
            return user;
        } catch (Exception ex) {

        }
        // Reached only when the try block throws, for example when one of these keys holds a
        // non-string. Callers must handle null.
        return null;
    }


    /**
     * Removes every HopesPref entry except "OfflineResidentRefNos", "KEY_IS_QUICK_TIP_READED" and
     * "READED_WEBINAR_VERSION". HopesPrefNoClear is never opened here, so the last login user name
     * survives.
     */
    public static void clearData(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        if(sharedPreferences == null) return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Remove everything except the entries that must survive a data clear.
        for (String key : sharedPreferences.getAll().keySet()) {
            // equalsIgnoreCase also keeps keys that differ only in case, such as
            // "offlineresidentrefnos".
            if (!"OfflineResidentRefNos".equalsIgnoreCase(key)) {
                if(!"KEY_IS_QUICK_TIP_READED".equalsIgnoreCase(key) && !"READED_WEBINAR_VERSION".equalsIgnoreCase(key)) {
                    // remove only stages the change on the editor. The map being looped over is
                    // not altered until commit.
                    editor.remove(key);
                }
            }
        }
        // A single commit applies all staged removals together. On an empty file the editor has no
        // changes to apply.
        editor.commit();
    }

    /**
     * Reads the same "pref_key_user_name" key as getUserDetails, so it returns "" after clearData
     * or when no user was saved.
     */
    public static String getLoggedInUsername(Context ctx) {
        try {
            sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
            return sharedPreferences.getString("pref_key_user_name", "");
        } catch (Exception ex) {

        }
        return "";

    }

    /**
     * No try block: unlike the context-free setters, a failure here propagates to the caller.
     */
    public static void setShortcutSelectionId(Context ctx, String id) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("pref_key_shortcut_selection_id", id);
        editor.commit();
    }

    /**
     * Returns "" when no shortcut id has been stored.
     */
    public static String getShortcutSelectionId(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getString("pref_key_shortcut_selection_id", "");
    }

    /**
     * Opens HopesPref and returns a new editor. Whatever is put on it takes effect only after the
     * caller commits.
     */
    private static SharedPreferences.Editor getEditor(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.edit();
    }

    /**
     * Written through the application context but read through the Context given to
     * getHandBookUnReadCount. Both open the same HopesPref name in the same app, so they see one
     * value.
     */
    public static void setHandBookUnReadCount(int unReadCount) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_HANDBOOK_UNREAD_COUNT", unReadCount);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns 0 when unset. There is no try block, so read errors propagate.
     */
    public static int getHandBookUnReadCount(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getInt("KEY_HANDBOOK_UNREAD_COUNT", 0);
    }
    public static void setQuickCheckIn(boolean quickCheckIn) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_QUICK_CHECK_IN", quickCheckIn);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false by default.
     */
    public static boolean isQuickCheckIn(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("KEY_QUICK_CHECK_IN", false);
    }

    /**
     * @deprecated -- DO NOT USE THIS ANYMORE
     */
    @Deprecated
    public static void setCheckInDateTime(String dateTime) {
            // Still writes into HopesPref, so any value stored here is removed by clearData like
            // other non-kept keys.
            try {
                sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("KEY_CHECK_IN_DATE_TIME", dateTime);
                editor.commit();
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
    }

    /**
     * @deprecated  -- DO NOT USE THIS ANYMORE
     */
    @Deprecated
    public static String getCheckInDateTime(Context ctx) {
            sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
            return sharedPreferences.getString("KEY_CHECK_IN_DATE_TIME", "");
    }

    /**
     * @deprecated -- DO NOT USE THIS ANYMORE
     */
    @Deprecated
    public static void setCheckInName(String user) {
            try {
                sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("KEY_CHECK_IN_USER", user);
                editor.commit();
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
    }

    /**
     * @deprecated  -- DO NOT USE THIS ANYMORE
     */
    @Deprecated
    public static String getCheckInName(Context ctx) {
            sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
            return sharedPreferences.getString("KEY_CHECK_IN_USER", "");
    }

    /**
     * @deprecated -- DO NOT USE THIS ANYMORE
     */
    @Deprecated
    public static void setCheckInUserRefNo(String userRefNo) {
            try {
                sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("KEY_CHECK_IN_USER_REF_NO", userRefNo);
                editor.commit();
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
    }

    /**
     * @deprecated -- DO NOT USE THIS ANYMORE
     */
    @Deprecated
    public static String getCheckInUserRefNo(Context ctx) {
            sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
            return sharedPreferences.getString("KEY_CHECK_IN_USER_REF_NO", "");
    }

    /**
     * The key string "KEY_REUIRED_TO_DOWNLOAD_OFFLINE_DATA" must match the getter's exactly. A
     * rename has to change both, or stored values will no longer be found.
     */
    public static void setRequireToDownloadOfflineData(boolean required) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_REUIRED_TO_DOWNLOAD_OFFLINE_DATA", required);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns false by default.
     */
    public static boolean isRequireToDownloadOfflineData(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("KEY_REUIRED_TO_DOWNLOAD_OFFLINE_DATA", false);
    }

    /**
     * This key is one of the three clearData keeps, so once set it survives a clear.
     */
    public static void setQuickTipReaded(boolean isQuickTipReaded) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_IS_QUICK_TIP_READED", isQuickTipReaded);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false when unset.
     */
    public static boolean isQuickTipReaded(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("KEY_IS_QUICK_TIP_READED", false);
    }

    public static void setEnableRFIDFeature(boolean enableRFIDFeature) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_ENABLE_RFID_FEATURE", enableRFIDFeature);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    public static void setEnableGeneralNotification(boolean enableGeneralNotification) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_ENABLE_GENERAL_NOTIFICATION", enableGeneralNotification);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false by default, so the feature counts as off until a setter stores true.
     */
    public static boolean isEnableRFIDFeature(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("KEY_ENABLE_RFID_FEATURE", false);
    }

    public static boolean isEnableGeneralNotification(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        // Defaults to true, unlike the other feature flags here, so general notifications count as
        // enabled until explicitly stored as false.
        return sharedPreferences.getBoolean("KEY_ENABLE_GENERAL_NOTIFICATION", true);
    }

    public static void setEnableDebugLog(boolean enableDebugLog) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_ENABLE_DEBUG_LOG", enableDebugLog);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false by default.
     */
    public static boolean isEnableDebugLog(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("KEY_ENABLE_DEBUG_LOG", false);
    }
    public static void setFCMToken(String token) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("KEY_FCM_TOKEN", token);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    public static String getFCMToken(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        // Unlike the other string getters, this defaults to null, so callers must null-check the
        // token. clearData removes the key, after which this returns null again.
        return sharedPreferences.getString("KEY_FCM_TOKEN", null);
    }
    public static void setAssessmentBackDateDays(int days) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_ASSESSMENT_BACK_DATE_DAYS", days);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns the stored day count if it is positive, otherwise 3. Unset gives 3 through getInt's
     * default, a stored 0 or -5 also gives 3, and 10 gives 10.
     */
    public static int getAssessmentBackDateDays(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        int daysback =  sharedPreferences.getInt("KEY_ASSESSMENT_BACK_DATE_DAYS", 3);
        if(daysback > 0)
        {
            return daysback;
        }
        else
        {
            return 3;
        }
    }
    /**
     * Starts from the current date and time and steps back by getAssessmentBackDateDays calendar
     * days, keeping the time of day. For example, 3 days from the 10th at 14:00 gives the 7th at
     * 14:00; Calendar handles month and year rollover.
     */
    public static Calendar getAssessmentBackDateCalendar(Context ctx) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE,-(getAssessmentBackDateDays(ctx)));
        return cal;
    }

    /**
     * Overload that ignores ctx and uses daysback as given, without the fallback to 3. A value of
     * 0 returns now, and a negative value moves the date forward.
     */
    public static Calendar getAssessmentBackDateCalendar(Context ctx, int daysback) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE,-(daysback));
        return cal;
    }



    public static void setPostalCode(String postalCode ) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("KEY_POSTAL_CODE", postalCode);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns "" when no postal code is stored.
     */
    public static String getPostalCode( Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getString("KEY_POSTAL_CODE", "");
    }
    public static void setIsRFIDTap(boolean IS_RFID_TAP ) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("IS_RFID_TAP", IS_RFID_TAP);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false when the key is absent.
     */
    public static boolean isRFIDTap( Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("IS_RFID_TAP", false);
    }

    /**
     * Reads a boolean under "CHECK_IN_TIME" and returns false when it is absent. With no try
     * block, a non-boolean value under that key throws ClassCastException here.
     */
    public static boolean getIsAutoCheckIn(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("CHECK_IN_TIME", false);
    }

    /**
     * Another key clearData keeps, so the stored version survives a clear.
     */
    public static void setReadedWebinarVersion(String version)  {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("READED_WEBINAR_VERSION", version);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * No try block and no Context parameter, so this depends on MobiApplication.getAppContext()
     * and lets any exception propagate. Returns "" when unset.
     */
    public static String getReadedWebinarVersion() {
        sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getString("READED_WEBINAR_VERSION", "");
    }

    public static void setEnableScreenShot(boolean isEnableScreenShot) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_ENABLE_SCREEN_SHOT", isEnableScreenShot);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Returns false by default, so the flag reads as off until a setter stores true.
     */
    public static boolean isEnableScreenShot(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("KEY_ENABLE_SCREEN_SHOT", false);
    }

    public static void setEnableErrorLog(boolean isEnableErrorLog ) {
        try {
            sharedPreferences = MobiApplication.getAppContext().getSharedPreferences("HopesPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("KEY_ENABLE_ERROR_LOG", isEnableErrorLog);
            editor.commit();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns false by default.
     */
    public static boolean isEnableErrorLog(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("HopesPref", 0);
        return sharedPreferences.getBoolean("KEY_ENABLE_ERROR_LOG", false);
    }
}
