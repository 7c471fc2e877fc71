/*
 * Holds the values for one SavePatientBodyMap call on the resident service, with one FIELD_
 * constant per key sent. The constructor copies the string values as given, fixes the client type
 * to "1" and turns four boolean media flags into 1 or 0 in public int fields. The string values
 * have getters and setters. The four media flags have none and are read or written directly. No
 * value is parsed or range-checked here.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestSavePatientBodyMap extends RequestWebservice
{
	/***
	 * Method Name:/ResidentService.svc/SavePatientBodyMap
	 'PatientBodyMapID,ResidentID,HotpotDetailID,Description,NursingCare,ImageName,PainScore,InjuryIndicator,ActiveStatus,Position,IsFront,Location,TokenID,ClientTypeID,HasImage1,HasImage2,HasAudio1,HasVideo1
	*/
	
	public static final String METHOD_NAME="/ResidentService.svc/SavePatientBodyMap";
	

	public static final String FIELD_TOKEN_ID="TokenID";
	
	public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";
	
	public static final String FIELD_PATIENT_BODY_MAP_ID="PatientBodyMapID";
	
	public static final String FIELD_RESIDENT_ID="ResidentID";
	
	public static final String FIELD_HOT_POT_DETAIL_ID="HotpotDetailID";
	
	public static final String FIELD_DESCRIPTION="Description";
	
	public static final String FIELD_NURSING_CARE="NursingCare";
	
	public static final String FIELD_IMAGE_NAME="ImageName";
	
	public static final String FIELD_PAIN_SCORE="PainScore";
	
	public static final String FIELD_INJURY_INDICATOR="InjuryIndicator";
	
	public static final String FIELD_ACTIVE_STATUS="ActiveStatus";
	
	public static final String FIELD_POSITION= "Position";
	
	public static final String FIELD_IS_FRONT="IsFront";
	
	public static final String FIELD_LOCATION="Location";
	
	/**
	 * The constant names say PHOTO, but the keys they hold are HasImage1 and HasImage2, matching
	 * the hasImage1 and hasImage2 fields.
	 */
	public static final String FIELD_HASPHOTO1="HasImage1";
	
	public static final String FIELD_HASPHOTO2="HasImage2";
	
	public static final String FIELD_HASAUDIO1="HasAudio1";
	
	public static final String FIELD_HASVIDEO1="HasVideo1";

	
	String patientBodyMapID;
	String residentID;
	String hotpotDetailID;
	String description;
	String nursingCare;
	String imageName;
	/**
	 * Kept as a string; no numeric range is enforced for the score here.
	 */
	String painScore;
	String injuryIndicator;
	String activeStatus;
	String position;
	/**
	 * Unlike the media flags, this flag stays a string exactly as passed in.
	 */
	String isFront;
	String location;
	String tokenID;
	String clientTypeID;
	/**
	 * The constructor sets these to 1 or 0, but as public ints they can later be given any value,
	 * and that value is what the request then holds.
	 */
	public int hasImage1;
	public int hasImage2;
	public int hasAudio1;
	public int hasVideo1;
	/**
	 * tokenID comes last, after the four booleans, even though it is the first key declared above.
	 * With this many String parameters a swapped pair still compiles, so callers must follow this
	 * order exactly.
	 */
	public RequestSavePatientBodyMap(Context context,
			String patientBodyMapID,
			
			String residentID,
			String hotpotDetailID,
			String description,
			String nursingCare,
			String imageName,
			String painScore,
			String injuryIndicator,
			String activeStatus,
			String position,
			String isFront,
			String location, 
			boolean hasImage1, boolean hasImage2, boolean hasAudio1, boolean hasVideo1, 
			String tokenID) {
		super(context);
		this.patientBodyMapID = patientBodyMapID;
		this.residentID = residentID;
		this.hotpotDetailID = hotpotDetailID;
		this.description = description;
		this.nursingCare = nursingCare;
		this.imageName = imageName;
		this.painScore = painScore;
		this.injuryIndicator = injuryIndicator;
		this.activeStatus = activeStatus;
		this.position = position;
		this.isFront = isFront;
		this.location = location;
		this.tokenID = tokenID;		
		// Client type is not a parameter: it always starts as "1" and changes only through
		// setClientTypeID.
		this.clientTypeID="1";
		
		// Each flag maps true to 1 and false to 0. For example, a call with hasImage1 true and
		// hasVideo1 false leaves hasImage1 at 1 and hasVideo1 at 0.
		if(hasImage1)	this.hasImage1=1;
		else	this.hasImage1=0;
		
		if(hasImage2)	this.hasImage2=1;
		else	this.hasImage2=0;
		
		if(hasAudio1)	this.hasAudio1=1;
		else	this.hasAudio1=0;
		
		if(hasVideo1)	this.hasVideo1=1;
		else	this.hasVideo1=0;
		
	}
	public String getPatientBodyMapID() {
		return patientBodyMapID;
	}
	public void setPatientBodyMapID(String patientBodyMapID) {
		this.patientBodyMapID = patientBodyMapID;
	}
	public String getResidentID() {
		return residentID;
	}
	public void setResidentID(String residentID) {
		this.residentID = residentID;
	}
	public String getHotpotDetailID() {
		return hotpotDetailID;
	}
	public void setHotpotDetailID(String hotpotDetailID) {
		this.hotpotDetailID = hotpotDetailID;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNursingCare() {
		return nursingCare;
	}
	public void setNursingCare(String nursingCare) {
		this.nursingCare = nursingCare;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getPainScore() {
		return painScore;
	}
	public void setPainScore(String painScore) {
		this.painScore = painScore;
	}
	public String getInjuryIndicator() {
		return injuryIndicator;
	}
	public void setInjuryIndicator(String injuryIndicator) {
		this.injuryIndicator = injuryIndicator;
	}
	public String getActiveStatus() {
		return activeStatus;
	}
	public void setActiveStatus(String activeStatus) {
		this.activeStatus = activeStatus;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getIsFront() {
		return isFront;
	}
	public void setIsFront(String isFront) {
		this.isFront = isFront;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getTokenID() {
		return tokenID;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}
	public String getClientTypeID() {
		return clientTypeID;
	}
	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}
	
	
}
