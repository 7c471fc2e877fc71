/*
 * Orders users first by SortHelper's comparison of the two clientSelectedStatus flags, taken with
 * the arguments swapped, and on a tie by display name lower-cased, with a null name treated as
 * empty.
 */
package com.garvotia.cura.common.view.dialog;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.Comparator;

class SelectUserCustomComparator implements Comparator<UserModel> {

    @Override
    public int compare(UserModel p1, UserModel p2) {
        try
        {
            int result=0;
            boolean selecteStatus1=p1.clientSelectedStatus;
            boolean selecteStatus2=p2.clientSelectedStatus;

            // selected users first
            result = SortHelper.compare(selecteStatus2,selecteStatus1);
            if(result!=0)
                return result;

            String name1 =  p1.UserDisplayName == null ? "" : p1.UserDisplayName.toLowerCase();
            String name2 =  p2.UserDisplayName == null ? "" : p2.UserDisplayName.toLowerCase();
            result = name1.compareTo(name2);

            return result;
        }
        catch (Exception ex) {
        }
        // Any exception thrown while comparing makes the pair compare as equal.
        return 0;
    }
}
