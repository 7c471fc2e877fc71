package com.garvotia.cura.common;

import android.view.View;

import com.garvotia.hopes.cura.R;

/**
 * Shows or hides save and delete buttons by a permission flag kept in the button's tag. A screen
 * sets the flag (tag value 1) when the user may save or delete; the display calls then show the
 * button only when the flag is there.
 */
public class PermissionButtonHelper {

    public static void setHasSavePermissionFlag(View button) {
        if (button == null) return;
        button.setTag(R.string.tag_permissionflag_savebutton, 1);
    }

    public static void setHasDeletePermissionFlag(View button) {
        if (button == null) return;
        button.setTag(R.string.tag_permissionflag_deletebutton, 1);
    }

    public static void displaySaveButton(View button) {
        display(button, R.string.tag_permissionflag_savebutton);
    }

    public static void displayDeleteButton(View button) {
        display(button, R.string.tag_permissionflag_deletebutton);
    }

    private static void display(View button, int tagKey) {
        if (button == null) return;
        if (CommonFunctions.getIntValue(button.getTag(tagKey)) == 1)
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.GONE);
    }
}
