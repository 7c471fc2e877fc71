/*
 * Holds the values for one UpdateShowerPlan call, pairing each FIELD_ key constant with the field
 * after it. The constructor copies eighteen strings without parsing or checks and fixes the client
 * type to "1". The schedule values are package-private with getters and setters: record, floor,
 * resident, times, room, three caregivers, three equipment ids, token and client type. The five
 * outcome values Taken, TemperatureCheck, Reason, ResidentIdentified and ResidentTakeshower are
 * public fields with no accessors, set directly.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestUpdateShowerPlan extends RequestWebservice
{
    public static final String METHOD_NAME="/ResidentService.svc/UpdateShowerPlan";
    public static final String FIELD_TOKEN_ID="TokenID";
    String tokenID;
    
    public static final String FIELD_RECORD_ID="RecordID";
    String recordID;

    public static final String FIELD_TAKEN="Taken";
    /**
     * Public and capitalized like its key, unlike the schedule fields, and reached without a
     * getter.
     */
    public String Taken;

    public static final String FIELD_TEMPERATURE_CHECK="TemperatureCheck";
    public String TemperatureCheck;

    public static final String FIELD_REASON="Reason";
    public String Reason;

    public static final String FIELD_ResidentIdentified="ResidentIdentified";
    public String ResidentIdentified;

    public static final String FIELD_ResidentTakeshower="ResidentTakeshower";
    public String ResidentTakeshower;


    public static final String FIELD_FLOOR_ID="FloorID";
    String floorID;
    
    /**
     * The key sent is ResidentRefNo, though the field and its accessors say residentID.
     */
    public static final String FIELD_RESIDENT_ID="ResidentRefNo";
    String residentID;
    
    /**
     * Start and end times are plain strings; no format, and no order between them, is enforced
     * here.
     */
    public static final String FIELD_START_TIME="StartTime";
    String startTime;
    
    public static final String FIELD_END_TIME="EndTime";
    String endTime;
    
    public static final String FIELD_SHOWER_ROOM_ID="ShowerRoomID";
    String showerRoomID;
    
    /**
     * Up to three caregivers and three equipment ids sit in numbered slots. Each is stored as
     * given, so an unused slot keeps whatever the caller passed, null or empty included.
     */
    public static final String FIELD_CARE_GIVER1_ID="CareGiver1ID";
    String careGiver1ID;
    
    public static final String FIELD_CARE_GIVER2_ID="CareGiver2ID";
    String careGiver2ID;
    
    public static final String FIELD_CARE_GIVER3_ID="CareGiver3ID";
    String careGiver3ID;
    
    public static final String FIELD_EQUIPMENT1_ID="Equipment1ID";
    String equipment1ID;


    public static final String FIELD_EQUIPMENT2_ID="Equipment2ID";
    String equipment2ID;
    
    public static final String FIELD_EQUIPMENT3_ID="Equipment3ID";
    String equipment3ID;
    
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";
    String clientTypeID;

    /**
     * All eighteen value parameters are Strings, so passing two in swapped order compiles
     * silently. The order is token, record, floor, resident, start, end, room, caregivers 1 to 3,
     * equipment 1 to 3, then taken, temperature check, reason, identified and takes-shower.
     */
    public RequestUpdateShowerPlan(Context context, String tokenID, String recordID, String floorID, String residentID,
                                   String startTime, String endTime, String showerRoomID, String careGiver1ID, String careGiver2ID, String careGiver3ID,
                                   String equipment1ID, String equipment2ID, String equipment3ID, String taken, String temperatureCheck, String reason, String resIdentified, String resTakeshower) {
        super(context);
        this.recordID = recordID;
        this.tokenID = tokenID;
        this.floorID = floorID;
        this.residentID = residentID;
        this.startTime = startTime;
        this.endTime = endTime;
        this.showerRoomID = showerRoomID;
        this.careGiver1ID = careGiver1ID;
        this.careGiver2ID = careGiver2ID;
        this.careGiver3ID = careGiver3ID;
        this.equipment1ID = equipment1ID;
        this.equipment2ID = equipment2ID;
        this.equipment3ID = equipment3ID;

        // The outcome values go into public fields and can be replaced directly afterwards without
        // a setter.
        this.Taken = taken;
        this.TemperatureCheck = temperatureCheck;
        this.Reason = reason;
        this.ResidentIdentified = resIdentified;
        this.ResidentTakeshower = resTakeshower;

        // Client type is not a parameter: it starts as "1" and changes only via setClientTypeID.
        this.clientTypeID = "1";
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getFloorID() {
        return floorID;
    }

    public void setFloorID(String floorID) {
        this.floorID = floorID;
    }

    public String getClientTypeID() {
        return clientTypeID;
    }

    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShowerRoomID() {
        return showerRoomID;
    }

    public void setShowerRoomID(String showerRoomID) {
        this.showerRoomID = showerRoomID;
    }

    public String getCareGiver1ID() {
        return careGiver1ID;
    }

    public void setCareGiver1ID(String careGiver1ID) {
        this.careGiver1ID = careGiver1ID;
    }

    public String getCareGiver2ID() {
        return careGiver2ID;
    }

    public void setCareGiver2ID(String careGiver2ID) {
        this.careGiver2ID = careGiver2ID;
    }

    public String getCareGiver3ID() {
        return careGiver3ID;
    }

    public void setCareGiver3ID(String careGiver3ID) {
        this.careGiver3ID = careGiver3ID;
    }

    public String getEquipment1ID() {
        return equipment1ID;
    }

    public void setEquipment1ID(String equipment1ID) {
        this.equipment1ID = equipment1ID;
    }

    public String getEquipment2ID() {
        return equipment2ID;
    }

    public void setEquipment2ID(String equipment2ID) {
        this.equipment2ID = equipment2ID;
    }

    public String getEquipment3ID() {
        return equipment3ID;
    }

    public void setEquipment3ID(String equipment3ID) {
        this.equipment3ID = equipment3ID;
    }
}
