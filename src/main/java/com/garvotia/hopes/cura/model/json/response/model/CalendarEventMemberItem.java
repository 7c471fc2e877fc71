/*
 * Holds one participant entry of a calendar event: the member and event IDs, resident reference
 * and name, an attendance value, and remark and reason text, all read and written through plain
 * accessors.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class CalendarEventMemberItem {
    
    private int EventMemberID;
    /**
     * Points back to its event by an int ID, while CalendarEventItem keeps its EventID as a
     * String.
     */
    private int EventID;
    private String ResidentRefNo;
    private String PatientName;
    /**
     * Attendance is stored as an int, not a boolean; this class defines no meaning for its values
     * and reads 0 until set.
     */
    private int IsAttend;
    private String Remark;
    private String Reason;
    

    public int getEventMemberID() {
        return EventMemberID;
    }

    public void setEventMemberID(int eventMemberID) {
        EventMemberID = eventMemberID;
    }

    public int getEventID() {
        return EventID;
    }

    public void setEventID(int eventID) {
        EventID = eventID;
    }
    public String getResidentRefNo() {
        return ResidentRefNo;
    }
    public void setResidentRefNo(String residentRefNo) {
        ResidentRefNo = residentRefNo;
    }
    public int getIsAttend() {
        return IsAttend;
    }

    public void setIsAttend(int isAttend) {
        IsAttend = isAttend;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }
}
