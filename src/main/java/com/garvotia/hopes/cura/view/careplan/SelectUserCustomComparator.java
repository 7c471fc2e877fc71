/*
 * Orders UserModel entries for the user selection list, first by selection flag and then by
 * lower-cased display name.
 */
package com.garvotia.hopes.cura.view.careplan;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.Comparator;

// Selected users first, then by display name ignoring case.
class SelectUserCustomComparator implements Comparator<UserModel> {
    @Override
    public int compare(UserModel one, UserModel two) {
        int num = 0;
        // Any exception, such as one from a null user, is swallowed; num is still 0 at every point
        // that can throw, so the pair counts as equal.
        try {
        boolean statusFirst = one.clientSelectedStatus;
            num = SortHelper.compare(two.clientSelectedStatus, statusFirst);
            if (num != 0) {
                return num;
            }
            // A null display name sorts as an empty string, so it comes before any non-empty name.
            String nameOne = one.UserDisplayName == null ? "" : one.UserDisplayName.toLowerCase();
            String nameTwo = two.UserDisplayName == null ? "" : two.UserDisplayName.toLowerCase();
            num = num + nameOne.compareTo(nameTwo);
        } catch (Exception ex) {
        }
        return num;
    }
}
