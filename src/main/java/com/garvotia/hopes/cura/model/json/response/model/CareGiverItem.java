/*
 * Carries one caregiver's profile ID, given name, family name and image URL as private fields with
 * plain getters and setters, and holds no logic.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class CareGiverItem {
    /**
     * Reads as 0 when never set, since it is a primitive int; the three string fields read as null
     * until set.
     */
    private int CareGiverProfileID;
    private String GivenName;
    private String FamilyName;
    private String ImageURL;

    public int getCareGiverProfileID() {
        return CareGiverProfileID;
    }

    public void setCareGiverProfileID(int careGiverProfileID) {
        CareGiverProfileID = careGiverProfileID;
    }

    public String getGivenName() {
        return GivenName;
    }

    public void setGivenName(String givenName) {
        GivenName = givenName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }
}
