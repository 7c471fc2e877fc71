/*
 * Flat, serializable user record; the converter fills the ID, names, photo URL and the two string
 * flags, leaving pinNumber, StaffProfileID and isAdmin at their defaults.
 */
package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;

public class UserModel implements Serializable{

    public int UserID;
    public String UserDisplayName;
    public String UserPhotoURL;
    public String pinNumber;
    public String Username;
    public String IsInNextShift;
    public String IsInGroup;
    public int StaffProfileID;
    public boolean isAdmin;
    public boolean clientSelectedStatus=false;

}
