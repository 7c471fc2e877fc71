/*
 * Builds the resident extras popup menu from view permissions and maps a chosen item's title back
 * to a link ID.
 */
package com.garvotia.hopes.cura.view.home;

import androidx.appcompat.widget.PopupMenu;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.common.PatientProfile;

public class DataHelperExtrasMenu {
    public static void generatePopupMenu(PatientProfile theSelectedResident, PopupMenu mPopupMenu) {
        // Also sets the app-wide selected resident as a side effect.
        MobiApplication.theSelectedResident = theSelectedResident;

        if(PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY") || PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY")) {
            // Both items use item ID 0, so a click handler can tell them apart only by title,
            // which getSubMenuLinkID maps; any other title gives an empty string.
            mPopupMenu.getMenu().add(0, 0, 0, "Laundry");
        }

        if(PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSERVICE") || PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSUMMARY")) {
            mPopupMenu.getMenu().add(0, 0, 0, "Personal Care Service");
        }


    }

    public static String getSubMenuLinkID(String menuCode) {
        String linkID = "";
        if(CommonFunctions.ifStringsSame(menuCode,"Laundry")) {
            linkID = "Laundry";
        }
        else if(CommonFunctions.ifStringsSame(menuCode,"Personal Care Service")) {
            linkID = "Personal Care Service";
        }

        return linkID;
    }
}
