/*
 * Plain data holder for one contact on My Dashboard: ten fields with a getter and setter each and
 * no logic between them, so whatever is set is returned as is, nulls included.
 */
package com.garvotia.hopes.cura.view.mydashboard;

/**
 * One entry of the user's contact list on My Dashboard. Read from the contact list reply (Gson,
 * field names as the server sends them) and from the local Contact table.
 */
public class MyContactItem {

    private int ContactID;
    private String FirstName;
    private String SurName;
    /**
     * The accessors call this mobileNo, but the field is still named MobileNumber, and Gson maps
     * fields by their own names by default. Renaming the field changes the key it is read and
     * written under.
     */
    private String MobileNumber;
    private String Email;
    private String Designation;
    private String Address;
    private String PhotoURL;
    private String SkypeID;
    private String HangoutID;

    public MyContactItem() {
    }

    public int getContactID() { return ContactID; }
    public void setContactID(int contactID) { ContactID = contactID; }

    public String getFirstName() { return FirstName; }
    public void setFirstName(String firstName) { FirstName = firstName; }

    public String getSurName() { return SurName; }
    public void setSurName(String surName) { SurName = surName; }

    public String getMobileNo() { return MobileNumber; }
    public void setMobileNo(String mobileNo) { MobileNumber = mobileNo; }

    public String getEmail() { return Email; }
    public void setEmail(String email) { Email = email; }

    public String getDesignation() { return Designation; }
    public void setDesignation(String designation) { Designation = designation; }

    public String getAddress() { return Address; }
    public void setAddress(String address) { Address = address; }

    public String getPhotoURL() { return PhotoURL; }
    public void setPhotoURL(String photoURL) { PhotoURL = photoURL; }

    public String getSkypeID() { return SkypeID; }
    public void setSkypeID(String skypeID) { SkypeID = skypeID; }

    public String getHangoutID() { return HangoutID; }
    public void setHangoutID(String hangoutID) { HangoutID = hangoutID; }

    @Override
    public String toString() {
        // Only the ID and the two name parts go into the text, so logging an item leaves out its
        // phone, email, address and links.
        return "MyContactItem [ContactID=" + ContactID + ", FirstName=" + FirstName + ", SurName=" + SurName + "]";
    }
}
