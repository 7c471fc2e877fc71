/*
 * Holds a vital-signs save request for a SOAP call. It pairs a set of key-name constants for
 * readings and their timestamps with one caller-supplied map from those keys to string values.
 * Unlike the other request classes here, the values are not copied into typed fields: the map is
 * stored by reference through setMapRequestData and handed back unchanged by getMapRequestData.
 * The constants are instance fields, not static, so code needs an instance to read them.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import java.util.HashMap;

public class RequestSaveVitalSignNews extends Request {

    /**
     * Null until setMapRequestData is called, so getMapRequestData returns null on a fresh
     * instance. The map is kept by reference, so changes the caller makes after setting it show up
     * in later reads.
     */
    private HashMap<String, String> mapRequestData;

    /**
     * Each constant holds its key exactly as written. Spellings vary, for example
     * FIELD_UrineOutPut is "UrineOutPut" while FIELD_UrineOutputDate is "UrineOutputDate", so copy
     * the constant rather than retyping the key.
     */
    public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
    public final String FIELD_FinalNewScore = "FinalNewScore";
    public final String FIELD_FinalNewScoreDate = "FinalNewScoreDate";
    public final String FIELD_NEWSMonitoringFrequency = "NEWSMonitoringFrequency";
    public final String FIELD_ReadingDateTime = "ReadingDateTime";

    public final String FIELD_RespirationRate = "RespirationRate";
    public final String FIELD_RespirationDate = "RespirationDate";
    public final String FIELD_SupplimentalO2 = "SupplimentalO2";
    public final String FIELD_SupplimentalO2Date = "SupplimentalO2Date";
    public final String FIELD_SupplimentalO2Scale2 = "SupplimentalO2Scale2";
    public final String FIELD_SupplimentalO2Scale2Date = "SupplimentalO2Scale2Date";
    public final String FIELD_OxygenSaturation = "OxygenSaturation";
    public final String FIELD_OxygenSaturationDate = "OxygenSaturationDate";
    public final String FIELD_Temperature = "Temperature";
    public final String FIELD_TemperatureDate = "TemperatureDate";
    public final String FIELD_SystolicBP = "SystolicBP";
    public final String FIELD_SystolicBPDate = "SystolicBPDate";
    public final String FIELD_HeartRate = "HeartRate";
    public final String FIELD_HeartRateDate = "HeartRateDate";
    public final String FIELD_DiastolicBP = "DiastolicBP";
    public final String FIELD_DiastolicBPDate = "DiastolicBPDate";
    public final String FIELD_BloodSugar = "BloodSugar";
    public final String FIELD_BloodSugarDate = "BloodSugarDate";
    public final String FIELD_UrineOutPut = "UrineOutPut";
    public final String FIELD_UrineOutputDate = "UrineOutputDate";
    public final String FIELD_Weight = "Weight";
    public final String FIELD_WeightDate = "WeightDate";
    public final String FIELD_PainScore = "PainScore";
    public final String FIELD_PainScoreDate = "PainScoreDate";
    public final String FIELD_ConsciousLevel = "ConsciousLevel";
    public final String FIELD_ConsciousLevelDate = "ConsciousLevelDate";
    public final String FIELD_AirOrOxygen = "AirOrOxygen";
    public final String FIELD_AirOrOxygenDateTime = "AirOrOxygenDateTime";
    public final String FIELD_ActionTaken = "ActionTaken";
    public final String FIELD_ActionTakenDate = "ActionTakenDate";
    public final String FIELD_NextReviewDate = "NextReviewDate";
    public final String FIELD_HEIGHT = "Height";
    public final String FIELD_HEIGHTDATE = "HeightDate";
    public final String FIELD_BMI = "BMI";
    public final String FIELD_BMIDate = "BMIDate";
    public final String FIELD_IsNews2 = "IsNews2";
    public final String FIELD_MUAC = "MUAC";
    public final String FIELD_MUACBMICategory = "MUACBMICategory";
    public final String FIELD_HasChronicHypoxiaHistory = "HasChronicHypoxiaHistory";

    /**
     * METHOD_NAME repeats the last segment of SOAP_ACTION, so a change to one needs the matching
     * change to the other.
     */
    public final String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveVitalSignsRecord";
    public final String METHOD_NAME = "SaveVitalSignsRecord";

    /**
     * Takes only the Context for the Request base; the request data arrives later through
     * setMapRequestData.
     */
    public RequestSaveVitalSignNews(Context context) {
        super(context);
    }

    /**
     * Stores the given map itself, not a copy; passing null leaves the request with no data.
     */
    public void setMapRequestData(HashMap<String, String> stringStringHashMap) {
        this.mapRequestData = stringStringHashMap;
    }

    public HashMap<String, String> getMapRequestData() {
        return mapRequestData;
    }
}
