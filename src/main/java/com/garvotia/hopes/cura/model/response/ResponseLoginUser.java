/*
 * Holds the data returned for a logged-in user. Some values are private fields with accessors, and
 * many are public fields read and written directly. Several flags are stored as strings. Three of
 * them have boolean helpers that read a value as true only when it equals "Y", ignoring case.
 * getUserName turns a blank name into an empty string; the other getters return fields as stored.
 */
package com.garvotia.hopes.cura.model.response;

import com.google.android.gms.common.util.Strings;

public class ResponseLoginUser extends Response {

    private String userId;
    private String userName;
    private String userBranchID;
    private String userOrganizationID;
    private String UserRoleID;
    private String emailAddress;
    private String mobileNumber;
    /**
     * These public fields have no accessors except where methods below wrap them. Callers assign
     * and read them directly.
     */
    public String BedNumber;
    public String WardNumber;
    public String ResidentReferenceNo;
    /**
     * Starts as the empty string rather than null, so it stays non-null unless something assigns
     * null.
     */
    public String OrganizationName = "";
    public String BranchID;
    public String BranchORLocation;
    public String AssessmentAndCarePlan;
    public String ShowLocationView;
    public String ContactAddress;
    public String TemporaryAddress;
    /**
     * Defaults to the empty string, so reading it before assignment gives "" rather than null.
     */
    public String TokenID = "";
    public String UserLockPin;
    /**
     * Defaults to the empty string. getUserDisplayName returns that default until the setter
     * changes it.
     */
    public String UserDisplayName = "";
    public String IsAccessResidentByLocation;
    public String IsAccessResidentByRFID;
    public String IsFacialAuthenticationRequired;
    public String IsPasswordChanged;
    public String IsPinChanged;
    public String IsLegalApproved;
    public String LegalText;
    public String IsConsentApproved;
    public String ConsentText;

    /**
     * Calls equalsIgnoreCase on the literal, so a null field yields false instead of throwing. For
     * example, "y" gives true, and "Yes" or null give false.
     */
    public boolean isAccessResidentByLocation() {
        return "Y".equalsIgnoreCase(IsAccessResidentByLocation);
    }

    /**
     * Same "Y" rule: only "Y" or "y" makes this true.
     */
    public boolean isAccessResidentByRFID() {
        return "Y".equalsIgnoreCase(IsAccessResidentByRFID);
    }

    /**
     * True only for "Y" in either case. Any other value, including null, counts as false.
     */
    public boolean isIsFacialAuthenticationRequired() {
        return "Y".equalsIgnoreCase(IsFacialAuthenticationRequired);
    }

    /**
     * This constant defines the serial version UID of this class.
     */
    private static final long serialVersionUID = -1825396026344498882L;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        // Strings.isEmptyOrWhitespace treats null, "" and whitespace-only text as blank, so "  "
        // or null return "". A non-blank name comes back as stored, without trimming.
        return Strings.isEmptyOrWhitespace(userName) ? "": userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserBranchID() {
        return userBranchID;
    }

    public void setUserBranchID(String userBranchID) {
        this.userBranchID = userBranchID;
    }

    public String getUserOrganizationID() {
        return userOrganizationID;
    }

    public void setUserOrganizationID(String userOrganizationID) {
        this.userOrganizationID = userOrganizationID;
    }

    /**
     * Backed by the capitalised UserRoleID field, which the setter writes to.
     */
    public String getUserRoleID() {
        return UserRoleID;
    }

    public void setUserRoleID(String userRoleID) {
        this.UserRoleID = userRoleID;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Returns the raw string with no "Y" interpretation, unlike the three boolean helpers.
     */
    public String getIsPasswordChanged() {
        return IsPasswordChanged;
    }

    public void setIsPasswordChanged(String isPasswordChanged) {
        this.IsPasswordChanged = isPasswordChanged;
    }
    public String getIsPinChanged() {
        return IsPinChanged;
    }

    public void setIsPinChanged(String isPinChanged) {
        this.IsPinChanged = isPinChanged;
    }

    /**
     * Raw string value; callers must interpret it themselves.
     */
    public String getIsLegalApproved() {
        return IsLegalApproved;
    }

    public void setIsLegalApproved(String IsLegalApproved) {
        this.IsLegalApproved = IsLegalApproved;
    }

    public String getLegalText() {
        return LegalText;
    }

    public void setLegalText(String LegalText) {
        this.LegalText = LegalText;
    }

    /**
     * Returns the stored string unchanged, possibly null.
     */
    public String getIsConsentApproved() {
        return IsConsentApproved;
    }

    public void setIsConsentApproved(String IsConsentApproved) {
        this.IsConsentApproved = IsConsentApproved;
    }

    public String getConsentText() {
        return ConsentText;
    }

    public void setConsentText(String ConsentText) {
        this.ConsentText = ConsentText;
    }
    public String getUserDisplayName() {
        return UserDisplayName;
    }

    /**
     * Can overwrite the "" default with null, after which the getter returns null.
     */
    public void setUserDisplayName(String UserDisplayName) {
        this.UserDisplayName = UserDisplayName;
    }

}
