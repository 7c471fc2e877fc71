/*
 * Holds one resident row for a meal view: identity and reference number, photo, personal details,
 * ward and bed placement, and the resident's meal request and feedback text. Each accessor copies
 * its field in or out unchanged.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class CalendarMealResident {
    /**
     * The numeric ResidentID and the string ReferenceNo are separate identifiers; neither is
     * derived from the other.
     */
    private int ResidentID;
    private String ReferenceNo;
    /**
     * ResidentPhoto is kept as a plain string; nothing here loads or checks it.
     */
    private String ResidentPhoto;
    private String ResidentName;
    private String NRICNumber;
    private String Gender;
    /**
     * DateOfBirth and AdmissionDate stay as unparsed strings.
     */
    private String DateOfBirth;
    /**
     * Age is stored independently of DateOfBirth and never recomputed from it, so the two can
     * disagree if only one is set.
     */
    private int Age;
    private String AdmissionDate;
    private String Ward;
    private String Bed;
    /**
     * Requested and Feedback are free strings, null until set.
     */
    private String Requested;
    private String Feedback;

    public int getResidentID() {
        return ResidentID;
    }

    public void setResidentID(int residentID) {
        ResidentID = residentID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public String getResidentPhoto() {
        return ResidentPhoto;
    }

    public void setResidentPhoto(String residentPhoto) {
        ResidentPhoto = residentPhoto;
    }

    public String getResidentName() {
        return ResidentName;
    }

    public void setResidentName(String residentName) {
        ResidentName = residentName;
    }

    public String getNRICNumber() {
        return NRICNumber;
    }

    public void setNRICNumber(String nRICNumber) {
        NRICNumber = nRICNumber;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public String getAdmissionDate() {
        return AdmissionDate;
    }

    public void setAdmissionDate(String admissionDate) {
        AdmissionDate = admissionDate;
    }

    public String getWard() {
        return Ward;
    }

    public void setWard(String ward) {
        Ward = ward;
    }

    public String getBed() {
        return Bed;
    }

    public void setBed(String bed) {
        Bed = bed;
    }

    public String getRequested() {
        return Requested;
    }

    public void setRequested(String requested) {
        Requested = requested;
    }

    public String getFeedback() {
        return Feedback;
    }

    public void setFeedback(String feedback) {
        Feedback = feedback;
    }

}
