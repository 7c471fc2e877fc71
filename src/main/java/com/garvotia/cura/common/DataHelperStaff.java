/*
 * Looks up a user's name by numeric ID in a list of users, each of which exposes its fields as a
 * string map.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.common.User;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHelperStaff {

    /**
     * Returns the UserName of the first user whose UserID entry converts to the given int. Users
     * with a null map are skipped, and a null list or no match gives an empty string.
     */
    public static String getUserName(ArrayList<User> users, int UserID){
        if(users==null){
            return "";
        }
        for(User mUser:users){
            HashMap<String, String> mUserDetails = mUser.getMapUser();
            if(mUserDetails!=null && CommonFunctions.getIntValue(mUserDetails.get("UserID"))==UserID)
            {
                return CommonFunctions.convertToString(mUserDetails.get("UserName"));
            }
        }
        return "";
    }

}
