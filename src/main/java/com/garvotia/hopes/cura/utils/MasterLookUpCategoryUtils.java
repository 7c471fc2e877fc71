/*
 * Holds only public static String constants, grouped by prefix (MS_, PRSB_, MD_, BM_, IR2_ and
 * some with no prefix). A constant's name and its value often differ, so when tracing a category
 * through other code, search by the string value and not by the constant name. Some values are
 * shared: two constants with the same value select the same category, and changing one value does
 * not change its twin.
 */
package com.garvotia.hopes.cura.utils;

public class MasterLookUpCategoryUtils {
	
	/**
	 * MS_COUNTRY has the same value as PRSB_COUNTRY ("CO").
	 */
	public static final String MS_COUNTRY = "CO";
	/**
	 * MS_GENDER has the same value as PRSB_Gender ("GE").
	 */
	public static final String MS_GENDER = "GE";
	public static final String MS_LANGUAGE = "LAN";
	public static final String MS_NATIONALITY = "NLT";
	public static final String MS_OCCUPATION = "OCU";
	public static final String MS_MARITALSTATUS = "MS";
	public static final String MS_RELATIONSHIPTYPE = "RS";

    /**
     * These two values are full words and not short codes like the group above.
     */
    public static final String MS_FOOD_FRAMEWORK = "FOODFRAMEWORK";
    public static final String MS_DRINK_FRAMEWORK = "DRINKFRAMEWORK";
	
	public static final String MS_MODEOFTRANSPORT = "TM";
	public static final String MS_DELAYHEALING = "DelayHealing";
	public static final String MS_LISTWOUND = "ListWound";
	/**
	 * The value is spelled "CONSSCIUSLEVEL", so a search for the spelling in the name will not
	 * find it.
	 */
	public static final String MS_CONSCIOUSLEVEL = "CONSSCIUSLEVEL";
	public static final String MS_CAREPLANTYPE = "CAREPLAN_TYPE";
	public static final String MS_DAILYREPORTCATEGORY = "DAILYREPORTCATEGORY";
	/**
	 * The name says medication location, but the value is "MEDLOCATIONTYPE".
	 */
	public static final String MS_MEDICATIONLOCATION = "MEDLOCATIONTYPE";
	public static final String MS_PROPERTYTYPE = "PT";
	public static final String MS_POSITIONREPOSITIONING = "POSITIONREPOSITIONING";
	
	/**
	 * The two exudate levels differ only in the final digit of the value; MS_WOUNDPURULENT further
	 * down also uses the LOCAL_ value prefix.
	 */
	public static final String MS_EXUDATELEVEL1 = "LOCAL_EXUDATELEVEL1";
	public static final String MS_EXUDATELEVEL2 = "LOCAL_EXUDATELEVEL2";
	public static final String MS_PERIWOUNDSKIN = "PeriWoundSkin";
	public static final String MS_SIGNSOFINFECTION = "SignsOfInfection";
	public static final String MS_TREATMENTOBJECTIVES = "TreatmentObjectives";
	public static final String MS_WOUNDTYPE = "WoundType";
	public static final String MS_ANALGESIA = "Analgesia";
	/**
	 * The name says disposal, but the value is "DisposeType".
	 */
	public static final String MS_DISPOSALTYPE = "DisposeType";
	public static final String MS_CLEANINGSOLUTIONS = "CleaningSolutions";
	
	public static final String MS_WOUNDSTAGE = "WoundStage";
	public static final String MS_WOUNDODOUR = "WoundOdour";
	
	public static final String MS_INCIDENTTYPE = "IT";

	
	public static final String MS_INCIDENTLOCATION = "INCIDENT_LOC";
	public static final String MS_POTENTIALHAZARD = "POTENTIALHZD";
	public static final String MS_EVENTMOOD = "EVENTMOOD";
	public static final String MS_METHODOFDISCUSSION = "DISCUSSIONTYPE";
	public static final String MS_TASKPRIORITY = "TASKPRIORITY";
	public static final String MS_INCIDENTNOTIFICATIONTOAUTHORITY = "NOTIFY_REL_AUTH";
	
	/*
	 *  complaint & feedback
	 */
	public static final String MS_COMPLAINTFEEDBACKTYPE  = "CF_Type";
	/**
	 * The name says closure reason, but the value is "COM_FB_REVIEW_REASON".
	 */
	public static final String MS_COMPLAINT_CLOSUREREASON = "COM_FB_REVIEW_REASON";
	public static final String MS_COMPLAINT_FB_REOPEN_REASON = "COM_FB_REOPEN_REASON";
    public static final String MS_PCP_TYPE = "PCP_CATEGORY";

    public static final String MS_MEAL_CLASSIFICATION = "MEAL_CLASSIFICATION";
	
	public static final String PRSB_CONTACTPOINTUSE = "FHIR_CONTACTPOINTUSE";
	public static final String PRSB_PREFCONTACTMETHOD = "NHS_PREF_CONT_METHOD";
	public static final String PRSB_EXTERNALRESOURCE = "ExtResourceType";
	public static final String PRSB_EXTERNALRESOURCE_DOCTOR = "EXT_RES_DOC";
			
	/**
	 * PRSB_IDTYPE and PRSB_IDTYPE_NHS are separate values, "NRI" and "NHS", and not a prefix and
	 * its suffix.
	 */
	public static final String PRSB_IDTYPE = "NRI";
	public static final String PRSB_IDTYPE_NHS = "NHS";
	
	public static final String PRSB_ADDRESSTYPE = "NHS_ADDR_ASSOC_TYPE";
	/**
	 * Duplicates MS_COUNTRY; the next line likewise duplicates MS_GENDER.
	 */
	public static final String PRSB_COUNTRY = "CO";
	public static final String PRSB_Gender = "GE";
	public static final String PRSB_ETHNICITY = "RA";
	public static final String PRSB_RELIGION = "RE";
    public static final String PRSB_OTHERIDENTIFIER = "PRSB_OTHER_IDENTIFIER";

    public static final String PRSB_JOBROLE = "FHIR_SDSJOBROLE";

    public static final String IR2_SEVERITY = "IR2_SEVERITY";

    
    public static final String MD_TOBETAKEN = "MD_TOBETAKEN";
    public static final String MD_DOSAGE = "MD_DOSAGE";
    public static final String MD_UOM = "MD_UOM";
    /**
     * This name and MEDICATIONROUTES follow neither the MD_ name style nor an underscore pattern,
     * but their values equal their names.
     */
    public static final String MDFrequency = "MDFrequency";
    public static final String MEDICATIONROUTES= "MEDICATIONROUTES";


    /*
     * bowel management injury indicator, injury type, pain score
     */

    public static final String BM_INJURYINDICATOR = "BM_INJURYINDICATOR";
    public static final String BM_INJURYTYPE = "BM_INJURYTYPE";
    public static final String BM_PAINSCORE = "BM_PAINSCORE";

    public static final String MD_DEFERBY_TIME = "MD_DEFERBY_TIME";
    public static final String MD_SCHEDULEFREQUENCY = "MD_SCHEDULEFREQUENCY";
    public static final String MD_SCHEDULETYPE = "MD_SCHEDULETYPE";
    public static final String MD_MEDICINE_STATUS = "MD_MEDICINE_STATUS";
    public static final String MD_STATUS_REASON = "MD_STATUS_REASON";
	public static final String MD_CONSUMPTION = "MD_CONSUMPTION";
	/**
	 * The name says medicine change, but the value is "MD_CHANGEREASON".
	 */
	public static final String MD_MEDICINE_CHANGE = "MD_CHANGEREASON";
    /**
     * The name says medicine action, but the value is "MedicineStatus", in mixed case.
     */
    public static final String MD_MEDICINEACTION = "MedicineStatus";


	/**
	 * Here and in the next two constants, the value repeats the name exactly.
	 */
	public static final String CareTypeCategory = "CareTypeCategory";

    public static final String GoldStandardFramework = "GoldStandardFramework";

    public static final String Abbreviated_Mental_Test = "Abbreviated_Mental_Test";

    public static final String MS_WOUNDPURULENT = "LOCAL_PURULENT";

    public static final String MOBILITY_STATUS = "MOBILITY_STATUS";

	public static final String SkinBundleCare = "SkinBundleCare";
	public static final String MUAC_BMI_CATEGORY = "MUAC_BMI_CATEGORY";
	public static final String FLOOR = "FLOOR";

    /**
     * The value "AIROROXYGEN" drops the underscores and the word LEVEL found in the name.
     */
    public static final String AIR_OR_OXYGEN_LEVEL = "AIROROXYGEN";

	public static final String MEAL_TYPE = "MEAL_TYPE";
	public static final String PEG_FEED_APPLICATION_METHOD = "PEG_FEED_APPLICATION_METHOD";

}
