/*
 * Holds string constants in two nested classes. One holds keys for latest-reading entries and
 * other dashboard items; the other holds module codes for assessment and care-plan modules.
 * Nothing here runs, so changing a value changes every match made against it.
 */
package com.garvotia.hopes.cura.view.dashboard;

public class DataHelperDashboard {

    /**
     * Most reading keys join a group prefix and a field name with a dot, as in "VITAL.WEIGHT" and
     * "MUST.WEIGHT". The same field name under two prefixes therefore gives two distinct keys.
     */
    public static class DashboardLatestAssessmentValueIdentifier {
        public static final String ASSESSMENTID_VITALSIGN_BMISCORE = "VITAL.BMISCORE";
        public static final String ASSESSMENTID_VITALSIGN_WEIGHT = "VITAL.WEIGHT";
        public static final String ASSESSMENTID_MUST_WEIGHT = "MUST.WEIGHT";
        public static final String ASSESSMENTID_MUST_BMISCORE = "MUST.BMISCORE";
        public static final String ASSESSMENTID_VITALSIGN_BLOODSUGAR = "VITAL.BLOODSUGAR";
        public static final String ASSESSMENTID_VITALSIGN_DIASTOLICBP = "VITAL.DIASTOLICBP";
        public static final String ASSESSMENTID_VITALSIGN_SYSTOLICBP = "VITAL.SYSTOLICBP";
        public static final String ASSESSMENTID_VITALSIGN_OXYGENSATURATION = "VITAL.OXYGENSATURATION";
        public static final String ASSESSMENTID_VITALSIGN_TEMPERATURE = "VITAL.TEMPERATURE";
        public static final String ASSESSMENTID_VITALSIGN_HEARTRATE = "VITAL.HEARTRATE";
        public static final String ASSESSMENTID_VITALSIGN_RESPIRATORY = "VITAL.RESPIRATORY";
        public static final String ASSESSMENTID_VITALSIGN_SUPPLIMENTALOXYGEN = "VITAL.SUPPLIMENTALOXYGEN";
        public static final String ASSESSMENTID_VITALSIGN_URINEOUTPUT = "VITAL.URINEOUTPUT";
        /**
         * This value uses an underscore, "MUST_SCORE", not the dotted form of the keys above, so
         * it never equals "MUST.SCORE".
         */
        public static final String ASSESSMENTID_MUST_SCORE = "MUST_SCORE";
        public static final String ASSESSMENTID_VITALSIGN_FINALNEWSSCORE = "VITAL.FINALNEWSSCORE";
        public static final String ASSESSMENTID_LASTMEDICATION = "LASTMEDICATION";
        public static final String ASSESSMENTID_LASTMEAL = "LASTMEAL";

        public static final String ASSESSMENTID_DYNAMICFORM = "DYNAMICASSESSMENTFORMS";

        /**
         * MN_RESIDENT_DOCUMENTS and the other MN_ fields here that lack final are static but not
         * compile-time constants. They cannot serve as switch case labels and can be reassigned at
         * run time.
         */
        public static String MN_RESIDENT_DOCUMENTS = "MN_RESIDENT_DOCUMENTS";
        public static String MN_RESIDENT_ASSESSMENT_FORM = "MN_RESIDENT_ASSESSMENT_FORM";
        public static String MN_ABBREVIATED_MENTAL_TEST = "MN_ABBREVIATEDMENTALTEST";
        /**
         * MN_PBSPLANFORMENTRY holds a TABL_R_ value while MN_Per_PBSPLANFORMENTRY holds an MN_
         * value, so the two are different strings.
         */
        public static final String MN_PBSPLANFORMENTRY = "TABL_R_PBSPLANFORMENTRY";
        public static final String MN_Per_PBSPLANFORMENTRY = "MN_PBSPLANFORMENTRY";
        public static String MN_TUBEFEEDING = "TABL_R_TUBE_FEEDING";
        public static String MN_PATIENTMEDICATION = "MN_PATIENTMEDICATION";
        public static String MN_MEMO_COMMUNICATION = "MN_MEMOCOMMUNICATION";
        public static String MN_PERSONALCATERINGS = "MN_PERSONALCATERINGS";
    }

    /**
     * Module codes mostly take the TABL_R_ form, while most R_MODULECODE_ fields hold their own
     * field name as their value.
     */
    public static class DashboardAssessmentModuleCodes {
        public static final String R_MODULECODE_DYNAMICFORM_BUILDER = "R_MODULECODE_DYNAMICFORM_BUILDER";
        public static final String R_MODULECODE_DYNAMICFORM = "R_MODULECODE_DYNAMICFORM";
        public static final String R_MODULECODE_MUSTNUTRITIONALASSESSMENT = "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL";
        public static final String R_MODULECODE_WOUNDMANAGEMENT_WOUNDDRESSING = "TABL_R_BODYMAP_WOUNDDRESSING";
        public static final String R_MODULECODE_WOUNDMANAGEMENT_BODYMAPASSESSMENT = "TABL_R_BODYMAP_WOUNDMANAGEMENT";
        public static final String R_MODULECODE_WOUNDMANAGEMENT_COGNITIVELYIMPAIRED = "TABL_R_BODYMAP_COGNITIVELYIMPAIRED";
        public static final String R_MODULECODE_WOUNDMANAGEMENT_COGNITIVELYINTACT = "TABL_R_BODYMAP_COGNITIVELYINTACT";
        public static final String R_MODULECODE_SAFEGUARDASSESSMENT = "TABL_R_ASSESSMENTSAFEGUARDING";
        /**
         * Holds the same string as R_MODULECODE_SAFEGUARDASSESSMENT, so a value equal to one
         * equals the other and the two codes cannot be told apart by value.
         */
        public static final String R_MODULECODE_CONSENT_PHOTOGRAPH = "TABL_R_ASSESSMENTSAFEGUARDING";
        public static final String R_MODULECODE_OWNMEDICINEADMINISTRATION = "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION";
        public static final String R_MODULECODE_ORALASSESSMENT = "TABL_R_ASSESSMENTORALHEALTH";
        public static final String R_MODULECODE_WATERLOWPRESSURE = "TABL_R_ASSESSMENTWATERLOWPRESSURERISK";
        public static final String R_MODULECODE_FEEDBACKANDCOMPLAINT = "TABL_R_COMPLAINTSFEEDBACK";
        public static final String R_MODULECODE_INCIDENTREPORT = "TABL_R_INCIDENTREPORT";
        /**
         * The field name drops the R_MODULECODE_ prefix, but its value,
         * "R_MODULECODE_DYNAMICCAREPLAN", keeps it.
         */
        public static final String DYNAMICCAREPLAN = "R_MODULECODE_DYNAMICCAREPLAN";
        public static final String R_MODULECODE_NIGHTCAREPLAN = "R_MODULECODE_NIGHTCAREPLAN";
        public static final String R_MODULECODE_GENERALCAREPLAN = "R_MODULECODE_GENERALCAREPLAN";
    }

}
