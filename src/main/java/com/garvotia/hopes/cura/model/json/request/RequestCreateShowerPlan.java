/*
 * Carries the inputs for the CreateShowerPlan service call: a token, floor, resident, start and
 * end times, one shower room and up to three caregiver and three equipment slots, all as strings.
 * METHOD_NAME holds the service path, and each FIELD_ constant holds the key string for the
 * matching field. The constructor fills every field from its arguments and fixes the client type
 * at "1". The setters can change any value afterwards.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestCreateShowerPlan extends RequestWebservice {

	/**
	 * Path string for this call; the same service prefix appears in every request class here.
	 */
	public static final String METHOD_NAME = "/ResidentService.svc/CreateShowerPlan";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_FLOOR_ID = "FloorID";
	/**
	 * The key is "ResidentRefNo" although the field is named residentID, so match by constant, not
	 * by field name.
	 */
	public static final String FIELD_RESIDENT_ID = "ResidentRefNo";
	public static final String FIELD_START_TIME = "StartTime";
	public static final String FIELD_END_TIME = "EndTime";
	public static final String FIELD_SHOWER_ROOM_ID = "ShowerRoomID";
	/**
	 * The three caregiver and three equipment keys are numbered slots; each is an independent
	 * string with no ordering or uniqueness check here.
	 */
	public static final String FIELD_CARE_GIVER1_ID = "CareGiver1ID";
	public static final String FIELD_CARE_GIVER2_ID = "CareGiver2ID";
	public static final String FIELD_CARE_GIVER3_ID = "CareGiver3ID";
	public static final String FIELD_EQUIPMENT1_ID = "Equipment1ID";
	public static final String FIELD_EQUIPMENT2_ID = "Equipment2ID";
	public static final String FIELD_EQUIPMENT3_ID = "Equipment3ID";

	/**
	 * All held as strings, including times and IDs; no parsing or validation happens in this
	 * class.
	 */
	String floorID, startTime, endTime, showerRoomID, careGiver1ID, careGiver2ID, careGiver3ID, equipment1ID, equipment2ID, equipment3ID;
	String residentID;
	String tokenID;
	String clientTypeID;
	
	/**
	 * Twelve String parameters in a fixed order, so swapping two of them compiles without error;
	 * the order is token, floor, resident, start, end, room, caregivers 1 to 3, equipment 1 to 3.
	 */
	public RequestCreateShowerPlan(Context context, String tokenID, String floorID, String residentID, String startTime,
			String endTime, String showerRoomID, String careGiver1ID, String careGiver2ID, String careGiver3ID,
			String equipment1ID, String equipment2ID, String equipment3ID) {
		// Hands the context to the RequestWebservice constructor before any field is set.
		super(context);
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
		// Always "1" at construction; setClientTypeID is the only way to send another value.
		this.clientTypeID = "1";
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
