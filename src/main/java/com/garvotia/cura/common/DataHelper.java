package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMStaff;

import java.util.ArrayList;

/**
 * Shared look-ups: the encryption key sets CryptHelper reads, and user and doctor look-ups over
 * lists the screens already hold.
 */
public class DataHelper {

    /**
     * Key text of a set: 1 the server set, 2 the local store set, 3 the QR code set. The values are
     * placeholders; a deployment puts its own in. Set 1 is the pair CryptHelper1 shares with the
     * server.
     */
    public static String getEnKey(int set) {
        switch (set) {
            case 1:
                return "PASSWORD_PLACEHOLDER";
            case 2:
                return "LOCAL_PASSWORD_PLACEHOLDER";
            case 3:
                return "QR_PASSWORD_PLACEHOLDER";
            default:
                return "";
        }
    }

    /**
     * IV text of a set, numbered as in getEnKey; 16 characters.
     */
    public static String getEnInitVector(int set) {
        switch (set) {
            case 1:
                return "@1B2c3D4e5F6g7H8";
            case 2:
                return "LOCAL_IV_PLACEHO";
            case 3:
                return "QR_IV_PLACEHOLDE";
            default:
                return "";
        }
    }

    /**
     * The doctors whose DoctorID is in the resident's AssignedDoctorsList (comma separated IDs).
     * Without a resident every doctor is kept.
     */
    public static ArrayList<SDMStaff.DataContractDoctorInfo> getAssignedDoctorList(ArrayList<SDMStaff.DataContractDoctorInfo> allDoctors, PatientProfile resident) {
        ArrayList<SDMStaff.DataContractDoctorInfo> result = new ArrayList<>();
        if (allDoctors == null)
            return result;
        if (resident == null) {
            result.addAll(allDoctors);
            return result;
        }

        ArrayList<String> assignedIDs = new ArrayList<>();
        String assigned = CommonFunctions.convertToString(resident.AssignedDoctorsList);
        for (String id : assigned.split(",")) {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(id))
                assignedIDs.add(id.trim());
        }

        for (SDMStaff.DataContractDoctorInfo doctor : allDoctors) {
            if (doctor != null && assignedIDs.contains(CommonFunctions.convertToString(doctor.DoctorID)))
                result.add(doctor);
        }
        return result;
    }

    /**
     * The display name of the user with this ID, or "" when the list does not hold it.
     */
    public static String getUserDisplayNameByUserID(ArrayList<User> users, int userID) {
        if (users == null)
            return "";
        for (User user : users) {
            if (user == null || user.getMapUser() == null)
                continue;
            if (CommonFunctions.getIntValue(user.getMapUser().get("UserID")) == userID)
                return CommonFunctions.convertToString(user.getMapUser().get("UserDisplayName"));
        }
        return "";
    }

    /**
     * The ID of the user with this user name, or 0 when the list does not hold it.
     */
    public static int getUserIDForUserName(String userName, ArrayList<User> users) {
        if (users == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(userName))
            return 0;
        for (User user : users) {
            if (user == null || user.getMapUser() == null)
                continue;
            if (CommonFunctions.ifStringsSame(user.getMapUser().get("UserName"), userName))
                return CommonFunctions.getIntValue(user.getMapUser().get("UserID"));
        }
        return 0;
    }
}
