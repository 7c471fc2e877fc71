/*
 * Carries one set of vital-sign readings as public fields with no behaviour, and most readings
 * pair a numeric value with a date-time string. Unset numbers read as 0 or 0.0 and unset strings
 * as null, so a zero reading cannot be told from a missing one.
 */
package com.garvotia.cura.hopes.data;

public class VitalSignData
{

	public int SupplementalOxygen;
	public String SupplementalOxygenDateTime;
	public double BMI;
	public double Weight;
	public String WeightDateTime;
	public double Temperature;
	public String TemperatureDateTime;
	public double MUAC;
	public int UrineOutput;
	public String UrineOutputDateTime;
	public double Height;
	public String HeightDateTime;
	public int SupplimentalO2Scale2;
	public String SupplimentalO2Scale2Date;
	public int NEWS2ReadingInterval;
	public int OxygenStaturation;
	public String OxygenStaturationDateTime;

	public String BMIDateTime;
	public int BPDiastolic;
	public String BPDiastolicDateTime;
	public int BPSystolic;
	public String BPSystolicDateTime;
	public double BloodSugar;
	public String BloodSugarDateTime;
	public int ConsciousLevel;
	public String ConsciousLevelDateTime;
	public int DailyObservationDetailID;
	public int FinalNewScore;
	public String FinalNewScoreDateTime;
	public String HasChronicHypoxiaHistory;
	public String LatestDateOfAssessment;
	/**
	 * Weight is held in kilograms and in pounds as two independent fields, and nothing here keeps
	 * them consistent with each other.
	 */
	public double LatestWeightInKG;
	public double LatestWeightInLB;
	public int MUACBMICategory;
	public double ResidentCurrentHeightInMeter;
	public int Respiratory;
	public String RespiratoryDateTime;
	public int PainScore;
	public int AirOrOxygen;
	public int Pulse;

	public String PainScoreDateTime;
	public String PulseDateTime;
	public String AirOrOxygenDateTime;
	public String PatientReferenceNo;
	public String ValueForSorting;
	public String ProgressRemarks;
	public String ReadingDate;

}
