/*
 * Tracks the device's activation state and its device identifier through static helpers. The
 * activation record is cached in one static field; setDeviceActivationStatus writes it and can
 * persist it to shared preferences, while isDeviceActivated reloads it from there when the cache
 * is empty. The description and color helpers build on those checks to produce a display string
 * and a color resource. The device identifier is kept encrypted in a key-value SQLite table and
 * created on first request by checkAndCreateCuraDeviceID.
 */
package com.garvotia.hopes.cura.view.home;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.sharedpreference.DeviceActivationSharedPreference;

public class DataHelperDeviceRegistration {

    /**
     * Status values matched against the record's three status fields with
     * CommonFunctions.ifStringsSame.
     */
    public static final String DEVICEACTIVATIONSTATUS_NOTACTIVATED = "Notactivated";
    public static final String DEVICEACTIVATION_REQUESTSTATUS_REQUESTED = "Requested";
    public static final String DEVICEACTIVATIONS_REQUESTSTATUS_NOTREQUESTED = "Notrequested";
    public static final String DEVICEACTIVATION_RESPONSESTATUS_NONE = "None";

    public static final String DEVICEACTIVATION_RESPONSESTATUS_APPROVED = "Approved";
    public static final String DEVICEACTIVATION_RESPONSESTATUS_REJECTED = "Rejected";
    public static final String DEVICEACTIVATIONSTATUS_ACTIVATED = "Activated";

    public static final String DEVICEACTIVATIONSTATUS_LOCKED = "Locked";

    /**
     * Cache of the activation record shared by every helper here; null means not yet set or
     * loaded.
     */
    private static SDMDeviceRegistration.DeviceRegistrationStatus DeviceActivationDetailObject = null;


    public static void setDeviceActivationStatus(SDMDeviceRegistration.DeviceRegistrationStatus value, boolean saveToSharedPreference) {
        try {
            // The cache is updated before saving, so the in-memory value changes even if the save
            // throws; the exception goes to ExceptionHelper instead of the caller.
            DeviceActivationDetailObject = value;

            if (saveToSharedPreference) {
                DeviceActivationSharedPreference.setDeviveActivationObject(value);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }

    }

    public static boolean isDeviceActivated() {
        // Lazy load from shared preferences; the result is false when nothing is stored there
        // either.
        if(DeviceActivationDetailObject == null) {
            DeviceActivationDetailObject = DeviceActivationSharedPreference.getDeviveActivationObject();
        }
        if(DeviceActivationDetailObject == null) {
            return false;
        }
        if(CommonFunctions.ifStringsSame(DeviceActivationDetailObject.DeviceActivationStatus, DEVICEACTIVATIONSTATUS_ACTIVATED)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isDeviceActivationRequestRequired() {
        // Unlike isDeviceActivated this does not load from shared preferences, so it reports false
        // until the cache has been filled.
        if(DeviceActivationDetailObject == null) {
            return false;
        }
        // Required when no request has been made yet or the last one was rejected; e.g. request
        // status Notrequested gives true whatever the response status is.
        return (CommonFunctions.ifStringsSame(DeviceActivationDetailObject.DeviceActivationRequestStatus,DEVICEACTIVATIONS_REQUESTSTATUS_NOTREQUESTED)) || (CommonFunctions.ifStringsSame(DeviceActivationDetailObject.DeviceActivationResponseStatus,DEVICEACTIVATION_RESPONSESTATUS_REJECTED));
    }

    public static String getDeviceActivationStatusDescription() {
        if(DeviceActivationDetailObject == null) {
            return "";
        }
        else {
            // Checks run in order: activated first, then whether a request is still needed, then
            // the response status; e.g. request Requested with response None and no Activated
            // status gives the pending-approval string.
            if(isDeviceActivated()) {
                return MobiApplication.getAppContext().getString(R.string.deviceactivationstatus_activated);
            }
            else if(isDeviceActivationRequestRequired()) {
                return MobiApplication.getAppContext().getString(R.string.deviceactivationstatus_pendingrequest);
            }
            else {
                String responseStatus = DeviceActivationDetailObject.DeviceActivationResponseStatus;
                if(CommonFunctions.ifStringsSame(responseStatus,DEVICEACTIVATION_RESPONSESTATUS_REJECTED)) {
                    return MobiApplication.getAppContext().getString(R.string.deviceactivationstatus_deactivated);
                }
                else if(CommonFunctions.ifStringsSame(responseStatus,DEVICEACTIVATION_RESPONSESTATUS_NONE)) {
                    return MobiApplication.getAppContext().getString(R.string.deviceactivationstatus_pendingapproval);
                }
                else {
                    return "";
                }
            }
        }
    }

    public static int getStatusColor(String statusDescription) {
        // Green only when the text equals the localized activated string; any other text,
        // including an empty one, gets red.
        if(CommonFunctions.ifStringsSame(statusDescription,MobiApplication.getAppContext().getString(R.string.deviceactivationstatus_activated))) {
            return R.color.greentext;
        }
        else {
            return R.color.red;
        }
    }

    public static String checkAndCreateCuraDeviceID() {
        String curaDeviceID = "";

        String curaDeviceID_Present = getCuraDeviceId();
        if (CommonFunctions.isNullOrEmpty(curaDeviceID_Present)) {
            // After creation the value is read back through getCuraDeviceId, so the returned ID is
            // the decrypted form of what was just saved.
            createNewDeviceID();
            curaDeviceID = getCuraDeviceId();
        }
        else {
            curaDeviceID =  curaDeviceID_Present;
        }
        return curaDeviceID;
    }

    private static String getCuraDeviceId() {
        String Response = "";
        KeyValueSQLiteHelper helper = new KeyValueSQLiteHelper(MobiApplication.getAppContext());
        // Must match the key used in createNewDeviceID.
        String key = "CURADEVICEIDENTIFIER";
        Response = helper.getValue(key);
        if(!CommonFunctions.isNullOrEmpty(Response)) {
            // Values are stored encrypted; a missing or empty entry gives an empty string without
            // decrypting.
            Response = CryptHelper.getCryptLibObj().decryptLocal(Response);
        }
        else {
            Response = "";
        }
        return Response;
    }

    private static void createNewDeviceID() {
        String sUniqueID = "";
        String sharedDeviceIdentifier =  getSharedDeviceIdentifier();
        if(CommonFunctions.isNullOrEmpty(sharedDeviceIdentifier)) {
            // Here getSharedDeviceIdentifier returns an empty string, so this branch generates a
            // new unique ID, encrypts it with encryptLocal and hands it to
            // saveDeviceIdentifierToShare.
            sUniqueID = CryptHelper.getCryptLibObj().encryptLocal(CommonFunctions.getUniqueID());
            saveDeviceIdentifierToShare(sUniqueID);
        }
        else {
            // A shared identifier is saved as is, so it must already be in the encrypted form that
            // getCuraDeviceId decrypts.
            sUniqueID = sharedDeviceIdentifier;
        }
        KeyValueSQLiteHelper helper = new KeyValueSQLiteHelper(MobiApplication.getAppContext());
        String key = "CURADEVICEIDENTIFIER";
        String value = sUniqueID;
        helper.saveData(key, value);
    }

    public static String getSharedDeviceIdentifier() {
        return "";
    }

    public static void saveDeviceIdentifierToShare(String value) {
    }
}
