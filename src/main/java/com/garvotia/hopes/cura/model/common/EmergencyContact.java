/*
 * Holds one emergency contact for a patient as separate string properties, each with its own
 * getter and setter, plus a string map that is set and read independently; nothing here copies
 * values between the map and the fields.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

import java.util.HashMap;

public class EmergencyContact extends MobiObject{
	private static final long serialVersionUID = 347871712481740793L;
	private String patientReferenceNo;
	private String relationName;
	private String nricNumber;
	private String relationship;
	private String homeContactNo;
	private String officeContactNo;
	private String mobileContactNo;
	/**
	 * Capitalised field name; its setter assigns it unqualified because the parameter name differs
	 * only in case.
	 */
	private String IsPrimaryContact;
	
	/**
	 * Package-private and starts as an empty map; the getter returns this same instance, so
	 * changes a caller makes to it alter this object, and the setter replaces the reference
	 * outright.
	 */
	HashMap<String,String> mapEmergencyContact = new HashMap<>();
	
	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}
	public String getRelationName() {
		return relationName;
	}
	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}
	public String getNricNumber() {
		return nricNumber;
	}
	public void setNricNumber(String nricNumber) {
		this.nricNumber = nricNumber;
	}
	public String getRelationship() {
		return relationship;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	public String getHomeContactNo() {
		return homeContactNo;
	}
	public void setHomeContactNo(String homeContactNo) {
		this.homeContactNo = homeContactNo;
	}
	public String getOfficeContactNo() {
		return officeContactNo;
	}
	public void setOfficeContactNo(String officeContactNo) {
		this.officeContactNo = officeContactNo;
	}
	public String getMobileContactNo() {
		return mobileContactNo;
	}
	public void setMobileContactNo(String mobileContactNo) {
		this.mobileContactNo = mobileContactNo;
	}
	public String getIsPrimaryContact() {
		return IsPrimaryContact;
	}
	public void setIsPrimaryContact(String isPrimaryContact) {
		IsPrimaryContact = isPrimaryContact;
	}
	public HashMap<String, String> getMapEmergencyContact() {
		return mapEmergencyContact;
	}
	public void setMapEmergencyContact(HashMap<String, String> mapEmergencyContact) {
		this.mapEmergencyContact = mapEmergencyContact;
	}
	/**
	 * Exposes the class's serialization version constant as a static value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
