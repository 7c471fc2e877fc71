/*
 * Tracks whether the app runs in kin or caregiver mode, the resident reference number and the
 * forms a kin user may open. These are kept in a key-value SQLite store and copied into static
 * fields. Switching writes all three keys and then reloads the fields from the store, and the
 * static initializer does the same reload on first use, so answers reflect persisted state after a
 * restart.
 */
package com.garvotia.cura.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.view.home.DataHelperKinMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KinModeHelper {

    private static final String APP_USERMODE_KIN = "KIN";
    private static final String APP_USERMODE_CAREGIVER = "CAREGIVER";

    /**
     * True only when the stored mode string equals KIN; any other or missing value means
     * caregiver.
     */
    private static boolean isAppInKinMode = false;


    private static String kinModeResidentRefNo = "";
    private static ArrayList<DataHelperKinMode.KinModeSelectForm> sAllowedFormList;


    public static boolean isAppInKinMode() {
        return isAppInKinMode;
    }

    public static String getKinModeResidentRefNo() {
        return kinModeResidentRefNo;
    }


    /**
     * Gson turns the form list into JSON so it fits one string value in the store.
     */
    public static void switchToKinMode(String residentRefNo, ArrayList<DataHelperKinMode.KinModeSelectForm> allowedFormList) {
        Gson gson = new Gson();
        String jsonForm = gson.toJson(allowedFormList);
        updateFlagOnDatabase(APP_USERMODE_KIN, residentRefNo, jsonForm);
        updateFlagFromDatabase();
    }


    public static void exitKinMode() {
        // Empty strings clear the stored values; the reload then sets sAllowedFormList to null, so
        // every access check returns false.
        updateFlagOnDatabase(APP_USERMODE_CAREGIVER, "", "");
        updateFlagFromDatabase();
    }


    private static void updateFlagOnDatabase(String usermode, String residentRefNo, String jsonFormAccess)
    {
        try {

            KeyValueSQLiteHelper keyValstore = new KeyValueSQLiteHelper(MobiApplication.getAppContext());
            keyValstore.saveData("APP_USER_MODE", usermode);
            keyValstore.saveData("KINMODE_RESIDENTREFNO", residentRefNo);
            keyValstore.saveData("KINMODE_ALLOWEDFORMLIST", jsonFormAccess);
        } catch (Exception ex) {
            // Errors go to ExceptionHelper and are not rethrown, so the reload that follows still
            // runs on whatever the store holds.
            ExceptionHelper.HandleException(ex);
        }


    }


    private static void updateFlagFromDatabase()
    {
        try {

            KeyValueSQLiteHelper keyValstore = new KeyValueSQLiteHelper(MobiApplication.getAppContext());

            String usermodeFromDb = keyValstore.getValue("APP_USER_MODE");
            if(CommonFunctions.ifStringsSame(usermodeFromDb, APP_USERMODE_KIN)) {
                isAppInKinMode = true;
            }
            else {
                isAppInKinMode = false;
            }

            kinModeResidentRefNo = keyValstore.getValue("KINMODE_RESIDENTREFNO");
            String formAccessFromDatabase = keyValstore.getValue("KINMODE_ALLOWEDFORMLIST");
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace((formAccessFromDatabase))) {
                sAllowedFormList = null;
            }
            else {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds KinModeSelectForm
                // objects instead of generic maps.
                Type listType = new TypeToken<List<DataHelperKinMode.KinModeSelectForm>>(){}.getType();
                sAllowedFormList = gson.fromJson(formAccessFromDatabase, listType);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }



    /**
     * Returns true if any entry with a matching form code is selected. An unmatched code or a null
     * list gives false.
     */
    public static boolean isKinUserHasAccess(String formCode)
    {
        if (sAllowedFormList == null)
            return false;

        for (DataHelperKinMode.KinModeSelectForm item : sAllowedFormList)
        {
            if (CommonFunctions.ifStringsSame(item.formCode, formCode)) {
                if (item.isSelected)
                    return true;
            }
        }

        return false;
    }


    static {
        updateFlagFromDatabase();
    }

}
