/*
 * Groups display labels into six ordered maps, one per screen section, each mapping a key to a
 * LabelText. Every setter builds a fresh LabelText from its arguments and puts it under the key.
 * Two setters also attach an attributes map; the other four set only the label. The maps are
 * created empty in the constructor, so each getter returns a non-null map.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.LabelText;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ResponseGetLabelTextRecord extends Response {

	private static String TAG = "ResponseGetLabelTextRecord";

	private static final long serialVersionUID = 256665409711318946L;
	
	/**
	 * Scratch field reassigned by every setter. Afterwards it refers to the LabelText built by the
	 * most recent setter call.
	 */
	LabelText labelText;
	/**
	 * LinkedHashMap keeps keys in first-insertion order. Putting an existing key replaces its
	 * value but leaves the key in its original position.
	 */
	private LinkedHashMap<String, LabelText> labelsGetPatientRecord;
	private LinkedHashMap<String, LabelText> labelsGetMyPatientRecord;
	private LinkedHashMap<String, LabelText> labelsGetPatientEmergencyContactRecord;
	private LinkedHashMap<String, LabelText> labelsGetPatientAssessment;
	private LinkedHashMap<String, LabelText> labelsGetPatientPreference;
	private LinkedHashMap<String, LabelText> labelsPatientDrinkPreference;
	
	public ResponseGetLabelTextRecord(){
		labelsGetPatientRecord = new LinkedHashMap<String, LabelText>();
		labelsGetMyPatientRecord = new LinkedHashMap<String, LabelText>();
		labelsGetPatientEmergencyContactRecord =  new LinkedHashMap<String, LabelText>();
		labelsGetPatientAssessment = new LinkedHashMap<String, LabelText>();
		labelsGetPatientPreference = new LinkedHashMap<String, LabelText>();
		labelsPatientDrinkPreference = new LinkedHashMap<String, LabelText>();
	}

	public LinkedHashMap<String, LabelText> getLabelsGetPatientRecord() {
		return labelsGetPatientRecord;
	}

	/**
	 * Stores the label together with its attributes. For example, keys "name" then "age", and then
	 * "name" again with a new label, iterate as name, age, with name showing the newer label.
	 */
	public void setLabelsGetPatientRecord(String key, String label, HashMap<String, String> attributesGetPatient) {
		labelText = new LabelText();
		labelText.setLabel(label);
		labelText.setAttributes(attributesGetPatient);
		this.labelsGetPatientRecord.put(key, labelText);
	}

	public LinkedHashMap<String, LabelText> getLabelsGetMyPatientRecord() {
		return labelsGetMyPatientRecord;
	}

	/**
	 * Stores only a label; the attributes on the new LabelText are left as LabelText initialises
	 * them.
	 */
	public void setLabelsGetMyPatientRecord(String key, String label) {
		labelText = new LabelText();
		labelText.setLabel(label);
		this.labelsGetMyPatientRecord.put(key, labelText);
	}

	public LinkedHashMap<String, LabelText> getLabelsGetPatientEmergencyContactRecord() {
		return labelsGetPatientEmergencyContactRecord;
	}

	/**
	 * Same steps as the patient setter, writing to the emergency contact map instead.
	 */
	public void setLabelsGetPatientEmergencyContactRecord(String key, String label, HashMap<String, String> attributesGetPatientContact) {
		labelText = new LabelText();
		labelText.setLabel(label);
		labelText.setAttributes(attributesGetPatientContact);
		this.labelsGetPatientEmergencyContactRecord.put(key, labelText);
	}

	public LinkedHashMap<String, LabelText> getLabelsGetPatientAssessment() {
		return labelsGetPatientAssessment;
	}

	/**
	 * Label-only entry. A repeated key overwrites the earlier label.
	 */
	public void setLabelsGetPatientAssessment(String key, String label) {
		labelText = new LabelText();
		labelText.setLabel(label);
		this.labelsGetPatientAssessment.put(key, labelText);
	}

	public LinkedHashMap<String, LabelText> getLabelsGetPatientPreference() {
		return labelsGetPatientPreference;
	}

	/**
	 * Label-only entry for the preference map. An existing key keeps its place in the order.
	 */
	public void setLabelsGetPatientPreference(String key, String label) {
		labelText = new LabelText();
		labelText.setLabel(label);
		this.labelsGetPatientPreference.put(key, labelText);
	}

	public LinkedHashMap<String, LabelText> getLabelsPatientDrinkPreference() {
		return labelsPatientDrinkPreference;
	}

	/**
	 * Label-only entry for the drink preference map. Like the others, it replaces the value under
	 * an existing key.
	 */
	public void setLabelsPatientDrinkPreference(String key, String label) {
		labelText = new LabelText();
		labelText.setLabel(label);
		this.labelsPatientDrinkPreference.put(key, labelText);
	}
	
	
}
