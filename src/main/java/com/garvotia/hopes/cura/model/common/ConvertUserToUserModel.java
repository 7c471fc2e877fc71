/*
 * Turns a list of map-backed User records into flat UserModel objects, reading each field by a
 * fixed string key and converting values through the shared common helpers; output order matches
 * input order.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.cura.common.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class ConvertUserToUserModel {

	public ConvertUserToUserModel() {
		super();
	}

	/**
	 * Requires a non-null list; an empty list yields an empty result. Keys absent from a user's
	 * map come back from get as null before conversion.
	 */
	public static ArrayList<UserModel> convertToUsers(ArrayList<com.garvotia.hopes.cura.model.common.User> arr_users)
	{
		ArrayList<UserModel> users1 = new ArrayList<UserModel>();
        for(int i=0;i< arr_users.size();i++)
        {
            UserModel user = new UserModel();
            HashMap<String,String> map = arr_users.get(i).getMapUser();
            final String userName = CommonFunctions.convertToString(map.get("UserDisplayName"));
            final int userID = CommonFunctions.getIntValue( map.get("UserID"));
            String userURL = CommonFunctions.convertToString( map.get("ImageAccessURL"));
            final String IsInNextShift = CommonFunctions.convertToString( map.get("IsInNextShift"));
            final String IsInGroup = CommonFunctions.convertToString( map.get("IsInGroup"));
            // Unlike the other fields, UserName is stored without conversion, so a missing key
            // leaves Username null.
            final String username = ( map.get("UserName"));

            user.UserID = userID;
            user.UserDisplayName = userName;
            user.UserPhotoURL = userURL;
            user.IsInNextShift = IsInNextShift;
            user.IsInGroup = IsInGroup;
            user.Username = username;

            users1.add(user);

        }
		return users1;
	}

}
