/*
 * Describes one staff member in the staff list reply: name, image URL, active status, employment
 * ID and branch ID, each mapped from its JSON key by SerializedName. Name and image URL are public
 * fields and the rest are private, but every field also has a getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetStaffList  implements Serializable {

    @Expose
    @SerializedName("StaffName")
    public String staffName;

    @Expose
    @SerializedName("StaffImageURL")
    public String staffImageURL;


    /**
     * Active status and both IDs are Strings, so they hold the received text; comparing them as
     * numbers needs parsing by the caller.
     */
    @Expose
    @SerializedName("ActiveStatus")
    private String activeStatus;
    @Expose
    @SerializedName("EmploymentID")
    private String employmentID;

    @Expose
    @SerializedName("BranchID")
    private String branchID;



    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }


    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getEmploymentID() {
        return employmentID;
    }

    public void setEmploymentID(String employmentID) {
        this.employmentID = employmentID;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public String getStaffImageURL() {
        return staffImageURL;
    }

    public void setStaffImageURL(String staffImageURL) {
        this.staffImageURL = staffImageURL;
    }
}
