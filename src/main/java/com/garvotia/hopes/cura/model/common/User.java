/*
 * Stores a user's values in one string map, which ConvertUserToUserModel reads by key names such
 * as UserID and UserDisplayName to build a UserModel.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

import java.io.Serializable;
import java.util.HashMap;

public class User extends MobiObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> mapUser = new HashMap<>();

	public HashMap<String, String> getMapUser() {
		return mapUser;
	}

	public void setMapUser(HashMap<String, String> mapUser) {
		this.mapUser = mapUser;
	}

	
}
