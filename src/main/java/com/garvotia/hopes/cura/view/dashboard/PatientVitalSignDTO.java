/*
 * Holds one vital-sign reading row for a resident as a Serializable bean. It carries reference
 * numbers, a reading date, each measurement and a pain score, plus public monitoring and NEWS
 * fields. Every measurement and the date are kept as Strings, so any numeric check or formatting
 * falls to the code that reads them.
 */
package com.garvotia.hopes.cura.view.dashboard;

import java.io.Serializable;

public class PatientVitalSignDTO implements Serializable {
    /**
     * Fixed version id checked by Java deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These are public and set directly with no accessors; the ints default to 0 and the String to
     * null until assigned.
     */
    public int monitoringFrequencyCode;
    public String monitoringFrequencyResponse;
    public int NEWScore;

    /**
     * Stored and returned exactly as set; this class gives it no meaning of its own, and it
     * defaults to 0.
     */
    private int titleFlag;

    public int getTitleFlag() {
        return titleFlag;
    }

    public void setTitleFlag(int titleFlag) {
        this.titleFlag = titleFlag;
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public void setPatientReferenceNo(String patientReferenceNo) {
        this.patientReferenceNo = patientReferenceNo;
    }

    /**
     * Declared after its accessors, which Java allows because field order does not affect method
     * access.
     */
    private String patientReferenceNo;

    public String getDailyObservationDetailID() {
        return dailyObservationDetailID;
    }

    public void setDailyObservationDetailID(String dailyObservationDetailID) {
        this.dailyObservationDetailID = dailyObservationDetailID;
    }

    private String dailyObservationDetailID;

    /**
     * Every reading field is a String that starts as null. A missing measurement therefore stays
     * null rather than 0, and a blank string is kept distinct from null.
     */
    private String readingDate;
    private String temperature;
    private String pulse;
    private String respiratory;
    private String spo2;
    private String supplementalOxygen;
    private String bpsystolic;
    private String bpdiastolic;
    private String bloodSugar;
    private String consciousLevel;
    private String urineOutput;
    private String weight;
    /**
     * The pain score is stored as text like the other readings, not as an int like NEWScore.
     */
    private String painScore;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getRespiratory() {
        return respiratory;
    }

    public void setRespiratory(String respiratory) {
        this.respiratory = respiratory;
    }

    public String getSpo2() {
        return spo2;
    }

    public void setSpo2(String spo2) {
        this.spo2 = spo2;
    }

    public String getSupplementalOxygen() {
        return supplementalOxygen;
    }

    public void setSupplementalOxygen(String supplementalOxygen) {
        this.supplementalOxygen = supplementalOxygen;
    }

    public String getBpsystolic() {
        return bpsystolic;
    }

    public void setBpsystolic(String bpsystolic) {
        this.bpsystolic = bpsystolic;
    }

    public String getBpdiastolic() {
        return bpdiastolic;
    }

    public void setBpdiastolic(String bpdiastolic) {
        this.bpdiastolic = bpdiastolic;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public String getConsciousLevel() {
        return consciousLevel;
    }

    public void setConsciousLevel(String consciousLevel) {
        this.consciousLevel = consciousLevel;
    }

    public String getUrineOutput() {
        return urineOutput;
    }

    public void setUrineOutput(String urineOutput) {
        this.urineOutput = urineOutput;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPainScore() {
        return painScore;
    }

    public void setPainScore(String painScore) {
        this.painScore = painScore;
    }

    /**
     * Returned exactly as stored, in whatever date format the setter received; no parsing happens
     * here.
     */
    public String getReadingDate() {
        return readingDate;
    }

    public void setReadingDate(String readingDate) {
        this.readingDate = readingDate;
    }
}
