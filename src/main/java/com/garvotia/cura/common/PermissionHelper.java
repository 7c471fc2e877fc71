package com.garvotia.cura.common;

import android.content.Context;
import android.widget.Toast;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPermission;

import java.util.ArrayList;

/**
 * Menu permission checks over the feature permissions the server gave the user
 * (MobiApplication.arrPermissionGeneralMenu for TABL_G_* codes, arrPermissionResidentMenu for
 * TABL_R_* codes). A code that is not in the list, or a list that is not loaded, grants nothing.
 * In kin mode the resident menu checks also need the form to be one the kin user was given
 * (KinModeHelper); the "Plain" checks read the permission alone.
 */
public class PermissionHelper {

    private static final int VIEW = 1;
    private static final int ADD = 2;
    private static final int EDIT = 3;
    private static final int DELETE = 4;

    public static boolean GeneralMenuCanView(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionGeneralMenu, featureCode, VIEW);
    }

    public static boolean GeneralMenuCanAdd(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionGeneralMenu, featureCode, ADD);
    }

    public static boolean GeneralMenuCanEdit(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionGeneralMenu, featureCode, EDIT);
    }

    public static boolean GeneralMenuCanDelete(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionGeneralMenu, featureCode, DELETE);
    }

    public static boolean ResidentMenuCanView(String featureCode) {
        return ResidentMenuPlainCanView(featureCode) && isAllowedInKinMode(featureCode);
    }

    public static boolean ResidentMenuCanAdd(String featureCode) {
        return ResidentMenuPlainCanAdd(featureCode) && isAllowedInKinMode(featureCode);
    }

    public static boolean ResidentMenuCanEdit(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionResidentMenu, featureCode, EDIT) && isAllowedInKinMode(featureCode);
    }

    public static boolean ResidentMenuCanDelete(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionResidentMenu, featureCode, DELETE) && isAllowedInKinMode(featureCode);
    }

    public static boolean ResidentMenuPlainCanView(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionResidentMenu, featureCode, VIEW);
    }

    public static boolean ResidentMenuPlainCanAdd(String featureCode) {
        return hasPermission(MobiApplication.arrPermissionResidentMenu, featureCode, ADD);
    }

    /**
     * Tells the user that the screen of this feature code may not be viewed.
     */
    public static void displayNotHaveViewPermission(String featureCode) {
        Context context = MobiApplication.getAppContext();
        if (context == null)
            return;
        Toast.makeText(context, R.string.msg_view_permission_denied, Toast.LENGTH_LONG).show();
    }

    private static boolean isAllowedInKinMode(String featureCode) {
        if (!KinModeHelper.isAppInKinMode())
            return true;
        return KinModeHelper.isKinUserHasAccess(featureCode);
    }

    private static boolean hasPermission(ArrayList<SDMPermission.DataModelPermissionFeature> permissions, String featureCode, int action) {
        if (permissions == null || permissions.size() == 0 || featureCode == null)
            return false;

        for (SDMPermission.DataModelPermissionFeature permission : permissions) {
            if (permission == null || !CommonFunctions.ifStringsSame(permission.FeatureCode, featureCode))
                continue;

            Boolean flag;
            switch (action) {
                case VIEW:
                    flag = permission.IsViewable;
                    break;
                case ADD:
                    flag = permission.IsAddable;
                    break;
                case EDIT:
                    flag = permission.IsEditable;
                    break;
                default:
                    flag = permission.IsRemovable;
                    break;
            }
            if (flag != null && flag)
                return true;
        }
        return false;
    }
}
