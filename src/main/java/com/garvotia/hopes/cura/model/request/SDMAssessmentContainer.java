/*
 * Holds the data shapes and request descriptors for resident assessment web calls, grouped under
 * one outer class. Each class ending in Get or Save extends RequestWebservice, takes a Context,
 * and carries a METHOD_NAME path on ResidentService.svc, FIELD_ constants naming the request keys
 * and public fields holding the values to send. Each Get class nests a ParserGetTemplate that
 * pairs a Result of its reply type with a ResponseStatus. Those reply types nest lists of history
 * rows, questions and options. Two comparators order question and history rows by their int
 * Sequence.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Acts only as a namespace: it declares no fields or methods of its own, and all but two nested
 * types are static, so most can be created without an instance of this class.
 */
public class SDMAssessmentContainer {

    /**
     * Orders Questions ascending by their int Sequence, for example 2 before 5. Integer.compareTo
     * gives the right sign even for extremes such as Integer.MIN_VALUE against 1, where
     * subtracting would overflow.
     */
    public static class SortQuestionsBySequence implements Comparator<Questions> {
        @Override
        public int compare(Questions lhs, Questions rhs) {
            // Sequence is a primitive int, so boxing it cannot fail on a value; the catch is
            // reached only when lhs or rhs is null, and such a pair is then reported as equal.
            try {
                return Integer.valueOf(lhs.Sequence).compareTo(Integer.valueOf(rhs.Sequence));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Same ascending Sequence order as SortQuestionsBySequence, applied to history sections, so
     * sections with Sequence 3, 1, 2 sort to 1, 2, 3.
     */
    public static class SortHistoryBySequence implements Comparator<PreAdmissionAssessmentHistory> {
        @Override
        public int compare(PreAdmissionAssessmentHistory lhs, PreAdmissionAssessmentHistory rhs) {
            // As in the question comparator, only a null row reaches the catch, which answers 0 so
            // the sort goes on instead of throwing.
            try {
                return Integer.valueOf(lhs.Sequence).compareTo(Integer.valueOf(rhs.Sequence));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * One section of the pre-admission assessment: a named, sequenced group of questions. Its
     * Questions elements, their QuestionItems and UserInputs all implement Serializable, and
     * ArrayList does too, so a whole section can pass through Java serialization.
     */
    public static class PreAdmissionAssessmentHistory implements Serializable{
        public ArrayList<Questions> Questions;
        public String Name;
        /**
         * Sort key read by SortHistoryBySequence.
         */
        public int Sequence;


    }

    /**
     * A single question with its Type, Answer and nested items; Sequence is the key read by
     * SortQuestionsBySequence.
     */
    public static class Questions implements Serializable{
        public String Type;
        public String Name;
        public String Answer;
        public int Sequence;
        /**
         * Nothing here initialises this list, so it stays null unless filled.
         */
        public ArrayList<QuestionItems> QuestionItems;

    }

    /**
     * Groups named UserInputs under one question item.
     */
    public static class QuestionItems implements  Serializable{
        public String Name;
        public ArrayList<UserInputs> UserInputs;
    }

    /**
     * Holds one input as three Strings; Value is kept as text whatever Type says.
     */
    public static class UserInputs implements  Serializable{
        public String Name;
        public String Type;
        public String Value;

    }

    /**
     * One approval entry, collected in the InitialApprovalList of AdmissionApprovalGetData.
     */
    public static class InitialApprovalList implements  Serializable{
        public String ApprovedBy;
        public String Status;
        public String Reason;
        public String Remarks;

    }

    /**
     * One status-history row; UpdatedDate is a String, so any ordering by date has to parse it
     * first.
     */
    public static class IRMSStatusHistory implements  Serializable{
        public String OutCome;
        public String SubOutcome;
        public String SubsubOutcome;
        public String Remarks;
        public String IRMSUserID;
        public String UpdatedBy;
        public String UpdatedDate;

    }

    /**
     * IsPrimary and IsSendEmail are Strings rather than booleans, so their yes/no form is whatever
     * text is set.
     */
    public static class CounsellorList implements  Serializable{
        public String Counsellor;
        public String IsPrimary;
        public String IsSendEmail;
        public String UpdatedBy;
        public String UpdatedDate;

    }

    /**
     * Result payload of SDMAdmissionApprovalAssessmentGet. Every list element type here implements
     * Serializable, so the whole object graph can be serialized together.
     */
    public static class AdmissionApprovalGetData implements  Serializable{
        /**
         * Holds PreAdmissionAssessmentHistory sections, which SortHistoryBySequence can order.
         */
        public ArrayList<PreAdmissionAssessmentHistory> DynamicQuestions;
        public ArrayList<CounsellorList> CounsellorList;
        public ArrayList<IRMSStatusHistory> IRMSStatusHistory;
        public ArrayList<InitialApprovalList> InitialApprovalList;
        public String LastUpdatedBy;
        public String LastUpdatedDate;
        public String FinalRemarks;
        public String FinalApprovedBy;
        public String FinalApproval;
        public String Remarks;
        public String ApprovedBy;
        public String FamilyApproval;
        /**
         * The only boolean among these fields; the other approval values such as FinalApproval and
         * FamilyApproval are Strings.
         */
        public boolean CanAdmission;
        public String SecondaryIssues;
        public String PrimaryIssue;
        public String Reason;
        public String FamilyRemarks ;
        public String FamilyApprovedBy ;
        public String ReasonForReferral ;
        public String ReasonForAdmission ;
        public String DateOfAssessment ;
        public String IRMSStatusUpdate ;
        public String ScheduledAdmissionDate ;
        public String WardBedAssignment ;
        public String AdmissionDateTime ;

    }

    /**
     * Request for the pre-admission assessment history of one resident; its only parameter is the
     * resident reference, sent under the key PatientReferenceNo.
     */
    public static class SDMAdmissionApprovalAssessmentGet extends RequestWebservice {
        /**
         * METHOD_NAME is an instance final field, not static, so it is read from a request
         * instance.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetPreAdmissionAssessmentHistory";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";

        /**
         * Value paired with FIELD_RESIDENTREFNO; it starts null.
         */
        public String residentRefNo;


        /**
         * Passes the Context to RequestWebservice and sets nothing else, so residentRefNo stays
         * null until the caller assigns it.
         */
        public SDMAdmissionApprovalAssessmentGet(Context context) {
            super(context);
        }

        /**
         * Shape of this call's reply: the approval data in Result with a ResponseStatus beside it.
         * It is static, so it can be created without a request instance.
         */
        public static class ParserGetTemplate {
            public AdmissionApprovalGetData Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Result of SDMAssessmentWOwnMedicineGet: care plan header fields plus the history rows and a
     * top-level question list.
     */
    public static class DataContractAssessmentSelfAdminMedicine{
        public String MenuCode;
        public int CarePlanID ;
        public String CarePlanName;
        public String IsGeneralCarePlan;
        public ArrayList<OwnMedicationHistory> OwnMedicationHistory;
        /**
         * Its element type DataContractSelfMedicineQuestion is an inner, non-static class, so
         * creating one in code needs an enclosing SDMAssessmentContainer instance.
         */
        public ArrayList<DataContractSelfMedicineQuestion> Questions;

    }

    /**
     * One self-administration history row; it carries its own Questions and SelfAdminMedicines
     * lists, separate from the top-level Questions list.
     */
    public static class OwnMedicationHistory{
        public int SelfAdminMedicineHeaderID ;
        public String PatientReferenceNo;
        public String DateAssessment;
        public int ResidentLevel;
        public String HasInvolved;
        public String Observation;
        public String SupportToward;
        public String AdditionInformation;
        public String NextReviewDate;
        public String UpdatedDate;
        public String UpdatedUserName;
        public ArrayList<DataContractSelfMedicineQuestion> Questions;
        public ArrayList<DataContractSelfMedicineDetail> SelfAdminMedicines;


    }

    /**
     * One medicine line in a history row; UpdatedBy is an int here while most other rows keep
     * UpdatedBy as a String.
     */
    public static class DataContractSelfMedicineDetail{
        public int SelfAdminMedicineID;
        public int SelfAdminMedicineHeaderID;
        public String ClientMedicineID;
        public String MedicineDescription;
        public String AdministeredBy;
        public boolean IsEmptyRow;
        public int UpdatedBy;
        public String UpdatedDate;

    }

    /**
     * One oral health record. UpperJaw and LowerJaw are ints read out as text through getUpperJaw
     * and getLowerJaw, and the three question lists split details into upper set, lower set and
     * general.
     */
    public static class DataContractOralAssessment {
        public int OralHealthAssessmentMasterID ;
        public String PatientReferenceNo ;
        public String DateofAssessment ;
        public int UpperJaw;
        public int LowerJaw;
        public String NextReviewDate;
        public String UpdatedBy;
        public String UpdatedDate;
        public String DentistName;
        public String Telephone;
        public String UndertakesDailyMouthCare;
        public String WearDentures;
        public String IsLinkToDailyReport;
        public ArrayList<DataContractOralHealthAssessmentDetail> UppersetQuestions;
        public ArrayList<DataContractOralHealthAssessmentDetail> LowersetQuestions;
        public ArrayList<DataContractOralHealthAssessmentDetail> GeneralQuestions;

        // -1 marks a jaw value that has not been set
        public String getUpperJaw() {
            // Only exactly -1 gives an empty string; 0 and every other value go through
            // CommonFunctions.convertToString, so a jaw left at the int default 0 is converted
            // rather than blanked.
            if(UpperJaw == -1)
                return "";
            else
                return CommonFunctions.convertToString(UpperJaw);
        }
        /**
         * Same rule as getUpperJaw, applied to LowerJaw: LowerJaw 2 is converted, LowerJaw -1
         * returns the empty string.
         */
        public String getLowerJaw() {
            if(LowerJaw == -1)
                return "";
            else
                return CommonFunctions.convertToString(LowerJaw);
        }

    }

    /**
     * Declared without static, unlike most siblings, so it is an inner class: each instance is
     * tied to an enclosing SDMAssessmentContainer, and code elsewhere has to write container.new
     * DataContractOralHealthAssessmentDetail().
     */
    public class DataContractOralHealthAssessmentDetail {
        public int OralHealthQuestionID;
        /**
         * The int answer for the question named by OralHealthQuestionID.
         */
        public int Value;
        public String OralAssessmentTitle;
        public String OralAssessmentDetails;
        public String OralTreatment;
        public String OralGoalsOutcomes;
        public String OralAdditionalInformation;
        public int OralHealthAssessmentDetailID;
        public int OralHealthAssessmentMasterID;
    }

    /**
     * Also an inner, non-static class, so the same enclosing-instance rule as
     * DataContractOralHealthAssessmentDetail applies.
     */
    public class DataContractSelfMedicineQuestion {
        public int SelfAdminMedicineItemID;
        public String Title;
        public String YesNoValue;
        public String AdditionalNotes;
        /**
         * Explicitly 0, the same as the int default, so a question built locally has no detail id
         * until one is assigned.
         */
        public int SelfAdminMedicineDetailID = 0;
    }

    /**
     * Result of SDMAssessmnetSafeGuardGet: care plan header fields and the list of safeguarding
     * history rows.
     */
    public static class DataContractSafeGuardAssessment {
        public String MenuCode;
        public int CarePlanID;
        public String CarePlanName;
        public String IsGeneralCarePlan;
        public ArrayList<SafeGuardHistoryList> SafeGuardHistoryList;

    }

    /**
     * One safeguarding record; HasInvolved and IsConcern are Strings here, while
     * SDMAssessmnetSafeGuardSave holds residentInvolved and concernedAboutMentalCare as ints, so
     * the read and send forms differ in type.
     */
    public static class SafeGuardHistoryList {
        public int SafeGuardHeaderID;
        public String PatientReferenceNo;
        public String DateOfAssessment;
        public String HasInvolved;
        public String IsConcern;
        public String ListPotentialEnvironment;
        public String NextReviewDate;
        public String UpdatedDate;
        public String UpdatedUserName;
        public String AdditionInformation;
        public ArrayList<DataContractSafeGuardQuestion> SafeGuardQuestions;
    }

    /**
     * One answered question as read back, with its answer as the String YesNoValue.
     */
    public static class DataContractSafeGuardQuestion {
        public int SafeGuardQuestionID;
        public String Question;
        public String YesNoValue;
        public String AdditionalNotes;
        public int SafeGuardDetailID;
        public String UpdatedUserName;
        public String UpdatedDate;
    }

    /**
     * Row shape for saving a safeguarding question; YesNoStatus is an int where the read-side
     * DataContractSafeGuardQuestion keeps YesNoValue as a String.
     */
    public static class DataContractSaveSafeGuardQuestions {
        public int SafeGuardQuestionID;
        public int YesNoStatus;
        public int SafeGuardDetailID;
        public String AdditionalNotes;

    }

    /**
     * Generic save row keyed by QuestionID and DetailID, with the answer as an int YesNoStatus and
     * optional notes.
     */
    public static class DataContractSaveAssessmentGeneralQuestion {
        public int QuestionID;
        public int DetailID;
        public int YesNoStatus;
        public String AdditionalNotes;

    }

    /**
     * Request for the safeguarding records of one resident. Besides the resident and header id it
     * carries StartDate and EndDate strings and a LastHistoryCount.
     */
    public static class SDMAssessmnetSafeGuardGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetSafeGuardAssessmentRecord";
        /**
         * The key here is ResidentRefNo, while the admission approval and consent photo requests
         * send the resident under PatientReferenceNo, so each class's own constant has to be used.
         */
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_SAFEGUARDHEADERID = "SafeGuardHeaderID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        /**
         * An int, so 0 until assigned, unlike the String fields beside it, which start null.
         */
        public int safeGuardHeaderID;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10; //Get last 10 histories

        public SDMAssessmnetSafeGuardGet(Context context) {
            super(context);
        }

        /**
         * Reply shape: a DataContractSafeGuardAssessment in Result with a ResponseStatus.
         */
        public static class ParserGetTemplate {
            public DataContractSafeGuardAssessment Result;
            public ResponseStatus Status;
        }

    }

    /**
     * One selectable option of a water low pressure item. It has both a boolean isSelected and a
     * String IsOptionHadSelected; they are separate fields and nothing in this class keeps them in
     * step.
     */
    public static class DataContractWaterLowPressureItemOption {
        public int OptionID;
        public boolean isSelected;
        public String DataGroupIdentifier;
        public String UiDataGroupIdentifier;
        public String OptionDescription;
        public String OptionValue;
        /**
         * Three parallel description and value pairs for nutrition groups A, B and C sit beside
         * OptionDescription and OptionValue; all of them are Strings, unlike the int OptionValue
         * in Options.
         */
        public String NutritionGroupAOptionsDescription;
        public String NutritionGroupAOptionValue;
        public String NutritionGroupBOptionsDescription;
        public String NutritionGroupBOptionValue;
        public String NutritionGroupCOptionsDescription;
        public String NutritionGroupCOptionValue;
        public String IsOptionHadSelected;

    }

    /**
     * One water low pressure record; TotalScore and NextReviewBy are ints while NextReviewDate is
     * a String, and ItemsDC holds the scored items.
     */
    public static class DataContractWaterLowPressure {
        public int RecordID;
        public String Remarks;
        public int NextReviewBy;
        public String DateOfAssessment;
        public int TotalScore;
        public String NextReviewDate;
        public String UpdatedDate;
        public String UpdatedUsername;
        public String IsLinkToDailyReport;
        public ArrayList<DataContractWaterLowPressureItem> ItemsDC;

    }


    /**
     * Request for water low pressure records, with the same filter fields as the safeguarding
     * request and RecordID in place of the header id.
     */
    public static class SDMAssessmnetWaterLowPressureGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetWaterLowPressureAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public int recordID;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10; //Get last 10 histories

        public SDMAssessmnetWaterLowPressureGet(Context context) {
            super(context);
        }

        /**
         * Result is a WaterLowPressureGetDC, which carries both saved records and drafts.
         */
        public static class ParserGetTemplate {
            public WaterLowPressureGetDC Result;
            public ResponseStatus Status;
        }

    }

    /**
     * One consent-to-photograph record. Its field names, underscores and spelling included, match
     * character for character the key strings that SDMAssessmnetConsentPhotoSave uses.
     */
    public static class DataContractConsentPhoto {
        public int Record_id;
        public int ClientTypeID;
        public String PatientReferenceNo;
        public String Assesment_date;
        public String Reson_for_Photograph;
        public String Additional_info;
        public String Consent_given;
        public String UpdatedBy;
        public String UpdatedDate;

    }

    /**
     * Result of SDMAssessmnetConsentPhotoGet: care plan header fields and the list of consent
     * records.
     */
    public static class ConsentPhotoGetDC {
        public String MenuCode;
        public int CarePlanID;
        public String CarePlanName;
        public String IsGeneralCarePlan;
        public ArrayList<DataContractConsentPhoto> GetConsentPhotography;
    }

    /**
     * Request for consent records; it sends the resident as PatientReferenceNo and the record as
     * RecordID, while the save request uses Record_id for its record key.
     */
    public static class SDMAssessmnetConsentPhotoGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetConsentPhotography";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public int recordID;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10; //Get last 10 histories

        public SDMAssessmnetConsentPhotoGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ConsentPhotoGetDC Result;
            public ResponseStatus Status;
        }

    }

    /**
     * Result of the water low pressure read. WaterLowPressure and WaterLowPressureDraft share one
     * element type, so a draft has the same fields as a saved record; the two Options lists and
     * LatestNutritionScore come back alongside them.
     */
    public static class WaterLowPressureGetDC {
        public String MenuCode;
        public int CarePlanID;
        public String CarePlanName;
        public String IsGeneralCarePlan;
        public ArrayList<Options> MedicationOptions;
        public ArrayList<Options> NeurologicalOptions;
        public ArrayList<DataContractWaterLowPressure> WaterLowPressure;
        public ArrayList<DataContractWaterLowPressure> WaterLowPressureDraft;
        public DataContractLatestNutritionScore LatestNutritionScore;

    }

    /**
     * Latest MUST score snapshot: an int Score and two text descriptions.
     */
    public static class DataContractLatestNutritionScore {
        public int MUSTNutrionalScoreID;
        public int Score;
        public String ScoreDescription;
        public String TotalScoreDescription;

    }

    /**
     * Result of SDMAssessmnetOralHealthGet: header fields, the oral records and the general
     * question list.
     */
    public static class DataContractOralAssessmentRecord  {
        public String MenuCode;
        public int CarePlanID;
        public String CarePlanName;
        public String IsGeneralCarePlan;
        public ArrayList<DataContractOralAssessment> OralHeathAssessmentMaster;
        public ArrayList<DataContractOralHealthGeneralQuestion> OralHealthGeneralQuestion;

    }

    /**
     * Small option row with a display name, an int value and an id; the medication and
     * neurological lists in WaterLowPressureGetDC use it.
     */
    public static class Options {
        public String OptionName;
        public int OptionValue;
        public int OptionID;

    }

    /**
     * One scored item within a water low pressure record, with its options in OptionsDC;
     * IsMultiSelectFlag and MultiSelectType are Strings.
     */
    public static class DataContractWaterLowPressureItem {
        public int WPRDetailID;
        public int WPRItemID;
        public String Description;
        public int WPRID;
        public int WPRItemOptionID;
        public String IsMultiSelectFlag;
        public String MultiSelectType;
        public ArrayList<DataContractWaterLowPressureItemOption> OptionsDC;

    }

    /**
     * Save row for one oral health question: ids for item, question and detail, the int value, and
     * four text sections named like the fields of DataContractOralHealthAssessmentDetail.
     */
    public static class DataContractSaveAssessmentQuestions {
        public int OralHealthAssessmentItemID;
        public int OralHealthQuestionID;
        public int OralHealthAssessmentDetailID;
        public int OralHealthAssessmentValue;
        public String OralAssessmentDetails;
        public String OralTreatment;
        public String OralGoalsOutcomes;
        public String OralAdditionalInformation;
    }

    /**
     * Save row for one water low pressure option, carrying item, option and record ids with the
     * selection as an int status.
     */
    public static class DataContractSaveQuestionWaterLowPressure {
        public int ItemID;
        public int OptionID;
        public int RecordID;
        public int OptionSelectedStatus;
        public String MultiSelectType;
        public int OptionValue;
        public String ActiveStatus;
        public int GenderValue;
        public int GenderOptionID;
        /**
         * These start at -1 and the empty string instead of the int default 0 and null, so they
         * have a set starting value even when never assigned.
         */
        public int haspatientId = -1, patienteatingId = -1;
        public String haspatientValue = "", patienteatingValue = "";

    }

    /**
     * General oral question with four text sections; unlike DataContractOralHealthAssessmentDetail
     * it is static and has no Value.
     */
    public static class DataContractOralHealthGeneralQuestion {
        public int OralHealthQuestionID;
        public String OralAssessmentDetails;
        public String OralTreatment;
        public String OralGoalsOutcomes;
        public String OralAdditionalInformation;
    }

    /**
     * Save request for a safeguarding record; all values are public fields set by the caller, with
     * question rows passed in generalQuestionList as one String.
     */
    public static class SDMAssessmnetSafeGuardSave extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveSafeGuardAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_SafeGuardMasterID = "SafeGuardMasterID";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate="NextReviewDate";
        public final String FIELD_ResidentInvolved="ResidentInvolved";
        /**
         * The constant name says MentalCare, but the key is the string ConcernedAboutMentalHealth;
         * the string value is what counts, not the constant's name.
         */
        public final String FIELD_ConcernedAboutMentalCare ="ConcernedAboutMentalHealth";
        /**
         * Likewise the key is HazardEnvironment, without the List suffix.
         */
        public final String FIELD_HazardEnvironmentList ="HazardEnvironment";
        public final String FIELD_GeneralQuestionList ="GeneralQuestionList";
        public final String FIELD_AdditionalInfo="AdditionalInfo";

        public String residentRefNo;
        /**
         * An int id, 0 until assigned.
         */
        public int safeGuardMasterID;
        public String assessmentDate;
        public String nextReviewDate;
        public int residentInvolved;
        public int concernedAboutMentalCare ;
        public String hazardEnvironmentList;
        /**
         * Held as one String, so any list of question rows has to be turned into text before it is
         * set here.
         */
        public String generalQuestionList;
        public String additionalInfo;

        public SDMAssessmnetSafeGuardSave(Context context) {
            super(context);
        }

    }

    /**
     * Save request for a water low pressure record; question rows go in generalQuestionList as a
     * String and remarks go under the key WPFRemarks.
     */
    public static class SDMAssessmnetWaterLowPressureSave extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveWaterLowPressureAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate="NextReviewDate";
        public final String FIELD_TotalScore="TotalScore";
        public final String FIELD_GeneralQuestionList ="GeneralQuestionList";
        /**
         * The key is WPFRemarks, not Remarks, although the read-side DataContractWaterLowPressure
         * names the same text Remarks.
         */
        public final String FIELD_REMARKS ="WPFRemarks";
        public final String FIELD_IsLinkToDailyReport="IsLinkToDailyReport";

        public String residentRefNo;
        public String assessmentDate;
        public String nextReviewDate;
        public int totalScore;
        public String remarks;
        public String generalQuestionList;
        /**
         * A String here, matching the String field of the same name on
         * DataContractWaterLowPressure.
         */
        public String IsLinkToDailyReport;

        public SDMAssessmnetWaterLowPressureSave(Context context) {
            super(context);
        }

    }

    /**
     * Save request for a MUST nutritional record, with measurements and their units, three part
     * scores, the total, and ULNA and MUAC values.
     */
    public static class SDMAssessmentMUSTNutritationalSave extends  RequestWebservice{

        public final String METHOD_NAME = "/ResidentService.svc/SaveMUSTNutritionalAssessmentRecord";

        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        /**
         * The key is DateOfAssessment although the constant is FIELD_AssessmentDate; the other
         * save requests send AssessmentDate.
         */
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_NextReviewDate="NextReviewDate";
        public final String FIELD_TotalScore="TotalScore";
        public final String FIELD_MustNutritionalScoreID = "MustNutritionalScoreID";
        public final String FIELD_Height="Height";
        public final String FIELD_Weight="Weight";
        public final String FIELD_UnplannedWeight="UnplannedWeight";
        public final String FIELD_UnitHeight="UnitHeight";
        public final String FIELD_UnitWeight="UnitWeight";
        public final String FIELD_UnitUnplannedWeight="UnitUnplannedWeight";
        public final String FIELD_BMI="BMI";
        public final String FIELD_Score1="Score1";
        public final String FIELD_Score2="Score2";
        public final String FIELD_Score3="Score3";
        public final String FIELD_ULNALenght="ULNALenght";
        public final String FIELD_MUAC="MUAC";
        public final String FIELD_MUACBMICategory="MUACBMICategory";
        public final String FIELD_IsLinkToDailyReport="IsLinkToDailyReport";
        public final String FIELD_UserType = "UserType";
        public final String FIELD_NextReviewByIDs = "NextReviewByIDs";
        public final String FIELD_RefuseToTakeWeight = "RefuseToTakeWeight";

        public String residentRefNo;
        public String assessmentDate;
        public String nextReviewDate;
        public int totalScore;
        /**
         * A long here, while the read-side DataContractAssessmentMUSTNutritionalDetail holds
         * MustNutritionalScoreID as int.
         */
        public long mustNutritionalScoreID;
        /**
         * Types are mixed: height is a String while bmi, weight and unPlannedWeightLoss are
         * floats, and the read side keeps Height and Weight as Strings with BMI as a double.
         */
        public float  bmi;
        public String height;
        public float weight;
        public float unPlannedWeightLoss;
        public String unitHeight;
        public String unitWeight;
        public String unitUnPlannedWeight;
        /**
         * Three part scores; totalScore is a separate int and nothing in this class computes it
         * from them.
         */
        public int score1;
        public int score2;
        public int score3;
        /**
         * Spelled ULNALenght like its key FIELD_ULNALenght, and held as a double like MUAC.
         */
        public double ULNALenght;
        public double MUAC;
        public int MUACBMICategory;
        public String IsLinkToDailyReport;
        public String userType;
        /**
         * Held as one String; the read side returns it as NextReviewByIDs on both MUSTGetContainer
         * and each detail row.
         */
        public String nextReviewByIDs;
        public String RefuseToTakeWeight;

        public SDMAssessmentMUSTNutritationalSave(Context context) {
            super(context);
        }

    }

    /**
     * Save request for a self-administered medicine record; GeneralQuestionList, MedicineAddList
     * and MedicineDeleteList are Strings, so added and removed medicines go as two separate String
     * values.
     */
    public static class SDMAssessmentWOwnMedicineSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveSelfAdminMedicineRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_RecordID = "RecordID";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_Observation = "Observation";
        public final String FIELD_AdditionalInfo = "AdditionalInfo";
        public final String FIELD_LevelOfAdministration = "LevelOfAdministration";
        public final String FIELD_ResidentInvolved = "ResidentInvolved";
        public final String FIELD_SelfAdminSupportAtLevel1And2 = "SelfAdminSupportAtLevel1And2";
        public final String FIELD_GeneralQuestionList = "GeneralQuestionList";
        public final String FIELD_MedicineAddList = "MedicineAddList";
        public final String FIELD_MedicineDeleteList = "MedicineDeleteList";

        /**
         * Unlike most save requests here, these field names are capitalised to equal their key
         * strings, so ResidentRefNo is the value field and FIELD_RESIDENTREFNO the key.
         */
        public String ResidentRefNo;
        public int RecordID;
        public String AssessmentDate;
        public String NextReviewDate;
        public String Observation;
        public String AdditionalInfo;
        public int LevelOfAdministration;
        public int ResidentInvolved;
        public int SelfAdminSupportAtLevel1And2;
        public String GeneralQuestionList;
        public String MedicineAddList;
        public String MedicineDeleteList;

        public SDMAssessmentWOwnMedicineSave(Context context) {
            super(context);
        }

    }

    /**
     * Save request for an oral health record; question rows for the general, upper and lower sets
     * go in three String fields.
     */
    public static class SDMAssessmnetOralHealthSave extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveOralHealthAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_OralHealthAssessmentMasterID = "OralHealthAssessmentMasterID";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate="NextReviewDate";
        public final String FIELD_DentistName="DentistName";
        public final String FIELD_DentistTelephone ="DentistTelephone";
        public final String FIELD_MouthCareUnderTakenBy="MouthCareUnderTakenBy";
        public final String FIELD_WearDentures ="WearDentures";
        public final String FIELD_UpperJaw ="UpperJaw";
        public final String FIELD_LowerJaw ="LowerJaw";
        public final String FIELD_GeneralQuestionList ="GeneralQuestionList";
        public final String FIELD_UpperSetQuestionList="UpperSetQuestionList";
        public final String FIELD_LowerSetQuestionList="LowerSetQuestionList";
        public final String FIELD_IsLinkToDailyReport="IsLinkToDailyReport";

        public String residentRefNo;
        public int oralHealthAssessmentMasterID;
        public String assessmentDate;
        public String nextReviewDate;
        public String dentistName;
        public String dentistTelephone;
        public String mouthCareUnderTakenBy;
        /**
         * An int here, while the read-side DataContractOralAssessment keeps WearDentures as a
         * String.
         */
        public int wearDentures;
        /**
         * Plain ints with no -1 handling; the rule that -1 means unset lives only in the getters
         * of DataContractOralAssessment.
         */
        public int upperJaw;
        public int lowerJaw;
        public String generalQuestionList;
        public String upperSetQuestionList;
        public String lowerSetQuestionList;
        public String IsLinkToDailyReport;

        public SDMAssessmnetOralHealthSave(Context context) {
            super(context);
        }

    }

    /**
     * Save request for a consent photo record; its keys are the underscore names also used by the
     * DataContractConsentPhoto fields.
     */
    public static class SDMAssessmnetConsentPhotoSave extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveConsentPhotography";
        public final String FIELD_RECORDID = "Record_id";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "Assesment_date";
        public final String FIELD_REASON_PHOTOGRAPHY="Reson_for_Photograph";
        public final String FIELD_ADDITIONAL_INFO ="Additional_info";
        public final String FIELD_COSENT_GIVEN ="Consent_given";


        /**
         * An int, so 0 until assigned.
         */
        public int recordId;
        public String residentRefNo;
        public String assessmentDate;
        public String reasonPhotography;
        public String additionalInfo;
        /**
         * A String, as Consent_given is on the read side.
         */
        public String consentGiven;

        public SDMAssessmnetConsentPhotoSave(Context context) {
            super(context);
        }

    }

    /**
     * Request for self-administered medicine records, with the same filter fields as the other
     * record reads and keyed by SelfAdminMedicineHeaderID.
     */
    public static class SDMAssessmentWOwnMedicineGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetSelfAdminMedicineRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_SELFADMINMEDICINEHEADERID = "SelfAdminMedicineHeaderID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public int selfAdminMedicineHeaderId;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10; //Get last 10 histories

        public SDMAssessmentWOwnMedicineGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public DataContractAssessmentSelfAdminMedicine Result;
            public ResponseStatus Status;
        }

    }

    /**
     * Request for oral health records; the master id is held in OralHealthMasterID and paired with
     * the key OralHealthAssessmentMasterID.
     */
    public static class SDMAssessmnetOralHealthGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetOralHealthAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_ORALHEALTHASSESSMENTMASTERID = "OralHealthAssessmentMasterID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public int OralHealthMasterID;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10; //Get last 10 histories

        public SDMAssessmnetOralHealthGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public DataContractOralAssessmentRecord Result;
            public ResponseStatus Status;
        }

    }

    /**
     * Request for MUST nutritional records, with the usual resident, record, date range and
     * history count fields.
     */
    public static class SDMAssessmnetMUSTNutritionalGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetMustNutritionalAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        /**
         * A String here, while the other record reads hold their ids as int.
         */
        public String recordID;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10; //Get last 10 histories

        public SDMAssessmnetMUSTNutritionalGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            /**
             * Result is a MUSTGetContainer, which holds latest weight figures, resident details
             * and the ULNA settings besides the records.
             */
            public MUSTGetContainer Result;
            public ResponseStatus Status;
        }

    }

    /**
     * One MUST record as read back; most measurements are Strings while BMI, MUAC and ULNALenght
     * are doubles, so copying values into SDMAssessmentMUSTNutritationalSave needs type changes.
     */
    public static class DataContractAssessmentMUSTNutritionalDetail implements  Serializable{
        public int MustNutritionalScoreID ;
        public String IsLinkToDailyReport ;
        public String DateOfAssessment ;
        public String NextReviewDate ;
        public String Score1 ;
        public String Score2 ;
        public String Score3 ;
        public String UnplannedWeightLoss ;
        public double BMI ;
        public String Height ;
        public double MUAC ;
        public int MUACBMICategory ;
        public String Weight ;
        public String RefuseToTakeWeight ;
        public String UnitHeight ;
        public String UnitWeight ;
        public String UnitUnplannedWeightLoss ;
        public double ULNALenght ;
        public String NextReviewByIDs;
        public String UserType ;
        public String UnPlannedWeightLossScore;
        /**
         * The previous weight, its unit and its date travel on each row beside the current values.
         */
        public String PreviousUnitWeight;
        public String PreviousWeight;
        public String PreviousDateOfAssessment;



    }

    /**
     * Not Serializable itself, though both of its list element types are, so each list can be
     * serialized on its own while the container cannot.
     */
    public static class MUSTGetContainer {
        public String LatestDateOfAssessment ;
        /**
         * Latest weight comes in both kg and lb; nothing here converts between them.
         */
        public double LatestWeightInKg;
        public double LatestWeightInLB;
        public String Gender;
        public int Age;
        public String UserType;
        public String NextReviewByIDs;

        public ArrayList<DataContractAssessmentMUSTNutritionalDetail> MustNutritionalAssessment;
        public ArrayList<MustNutritionalULNASettingDC> MustNutritionalULNASetting;

    }

    /**
     * Extends RequestWebservice with only a constructor; it declares no METHOD_NAME or FIELD_
     * constants of its own.
     */
    public static class SDMDetailedAssessmentList extends RequestWebservice {

        public SDMDetailedAssessmentList(Context context) {
            super(context);
        }
    }

    /**
     * One ULNA settings row: an UlnaLength with four double values split, as the field names put
     * it, by sex and by age above or below 65.
     */
    public static class MustNutritionalULNASettingDC implements Serializable {
        public double MenAgeGreaterThan65 ;
        public double MenAgeLessThan65 ;
        public double UlnaLength;
        public double WomenAgeGreaterThan65 ;
        public double WomenAgeLessThan65 ;

    }

    /**
     * Request for the nursing assessment; only the resident reference is sent.
     */
    public static class  SDMAdmissionAssessmentNursingGet extends  RequestWebservice{

        public final String METHOD_NAME = "/ResidentService.svc/GetNursingAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";

        public String residentRefNo;

        public  SDMAdmissionAssessmentNursingGet(Context context){
            super(context);
        }

        public static class ParserGetTemplate {
            /**
             * Result is a list of DataContractNursingAssessmentDetail rather than a single object,
             * unlike the other ParserGetTemplate classes.
             */
            public ArrayList<DataContractNursingAssessmentDetail> Result  ;
            public ResponseStatus Status;
        }
    }

    /**
     * Save request for the nursing admission assessment. Each section has one String flag per
     * choice plus free text for an Others choice, and the fields have the same names as
     * DataContractNursingAssessmentDetail, so a read row maps onto this request field by field.
     */
    public static class SDMAdmissionAssessmentNursingSave extends  RequestWebservice{

        public final String METHOD_NAME = "/ResidentService.svc/SaveNursingAssessmentRecord";
        /**
         * Every key string in this class equals the name of one field below, even where the
         * constant name is spelled differently, as in the elimination group.
         */
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_DATEOFASSESSMENT = "DateOfAssessment";

        public final String FIELD_ISADMITFROMHOME = "IsAdmitFromHome";
        public final String FIELD_ISADMITFROMHOSPITAL = "IsAdmitFromHospital";
        public final String FIELD_ISADMITFROMOTHERS = "IsAdmitFromOthers";
        public final String FIELD_ADMITFROMHOSPITALNAME = "AdmitFromHospitalName";
        public final String FIELD_ADMITFROMOTHERDETAIL = "AdmitFromOtherDetail";

        public final String FIELD_ISACCOMPANIEDBYFAMILY = "IsAccompaniedByFamily";
        public final String FIELD_ISACCOMPANIEDBYFRIEND = "IsAccompaniedByFriend";
        public final String FIELD_ISACCOMPANIEDBYOTHERS = "IsAccompaniedByOthers";
        public final String FIELD_ACCOMPANIEDBYOTHERSDETAIL = "AccompaniedByOtherDetail";

        public final String FIELD_ISCONDITIONONARRIVALALERT = "IsConditionOnArrivalAlert";
        public final String FIELD_ISCONDITIONONARRIVALUNCONCIOUS = "IsConditionOnArrivalUnConcious";
        public final String FIELD_ISCONDITIONONARRIVALOTHERS = "IsConditionOnArrivalOthers";
        public final String FIELD_CONDITIONONARRIVALOTHERSDETAIL = "ConditionOnArrivalOtherDetail";

        /**
         * Vital signs are held as Strings, so units and number format are whatever text is set.
         */
        public final String FIELD_CONDITIONONARRIVALTEMPERATURE = "ConditionOnArrivalTemperature";
        public final String FIELD_CONDITIONONARRIVALRESPIRATORY = "ConditionOnArrivalRespiratory";
        public final String FIELD_CONDITIONONARRIVALWEIGHT = "ConditionOnArrivalWeight";
        public final String FIELD_CONDITIONONARRIVALPULSE = "ConditionOnArrivalPulse";
        public final String FIELD_CONDITIONONARRIVALBLOODPRESSURE = "ConditionOnArrivalBloodPressure";

        public final String FIELD_ISDRUGALLERGYYES = "IsDrugAllergyYes";
        public final String FIELD_ISDRUGALLERGYNO = "IsDrugAllergyNo";
        public final String FIELD_DRUGALLERGYYESDETAIL = "DrugAllergyYesDetail";

        public final String FIELD_ISMENTALSTATEORIENTED = "IsMentalStateOreiented";
        public final String FIELD_ISMENTALSTATECONFUSED = "IsMentalStateConfused";
        public final String FIELD_ISMENTALSTATEDISTURBED = "IsMentalStateDisturbed";
        public final String FIELD_ISMENTALSTATEOTHERS = "IsMentalStateOthers";
        public final String FIELD_MENTALSTATEOTHERSDETAIL = "MentalStateOthersDetail";

        public final String FIELD_ISSPEECHAPPROPRIATE = "IsSpeechAppropriate";
        public final String FIELD_ISSPEECHINAPPROPRIATE = "IsSpeechInAppropriate";
        public final String FIELD_ISSPEECHAPHASIC = "IsSpeechAphasic";
        public final String FIELD_ISSPEECHOTHERS = "IsSpeechOthers";
        public final String FIELD_SPEECHOTHERSDETAIL = "SpeechOthersDetail";

        public final String FIELD_ISMOBILITYINDEPENDENT = "IsMobilityInDependent";
        public final String FIELD_ISMOBILITYREQUIREPHYSICALASSISTANCE = "IsMobilityRequirePhysicalAssistance";
        public final String FIELD_ISMOBILITYBEDRIDDEN = "IsMobilityBedRidden";
        public final String FIELD_ISMOBILITYTOTALASSISTANCE = "IsMobilityTotalAssistance";
        public final String FIELD_ISMOBILITYOTHERS = "IsMobilityOthers";
        public final String FIELD_MOBILITYOTHERSDETAIL = "MobilityOthersDetail";

        public final String FIELD_ISDIETFULL = "IsDietFull";
        public final String FIELD_ISDIETSOFT = "IsDietSoft";
        public final String FIELD_ISDIETMINCED = "IsDietMinced";
        public final String FIELD_ISDIETPUREE = "IsDietPuree";
        public final String FIELD_ISDIETDIABETIC = "IsDietDiabetic";
        public final String FIELD_ISDIETLOWSALT = "IsDietLowSalt";
        public final String FIELD_ISDIETOTHERS = "IsDietOthers";
        public final String FIELD_DIETOTHERSDETAIL = "DietOthersDetail";

        public final String FIELD_ISFEEDINGNOASSISTANCE = "IsFeedingNoAssistance";
        public final String FIELD_ISFEEDINGREQUIRESUPERVISION = "IsFeedingRequireSupervision";
        public final String FIELD_ISFEEDINGTOTALASSISTANCE = "IsFeedingTotalAssistance";
        public final String FIELD_ISFEEDINGNGT = "IsFeedingNGT";

        public final String FIELD_ISTOILETINGINDIPENDENT = "IsToiletingIndipendent";
        public final String FIELD_ISTOILETINGREQUIRESUPERVISION = "IsToiletingRequireSupervision";
        public final String FIELD_ISTOILETINGTOTALASSISTANCE = "IsToiletingTotalAssistance";
        public final String FIELD_ISTOILETINGINCONTINENT = "IsToiletingInContinent";

        /**
         * These constant names repeat URINARY, but their key strings do not, and the keys match
         * the fields below.
         */
        public final String FIELD_ISELIMINATIONURINARYURINARYNORMAL = "IsEliminationUrinaryNormal";
        public final String FIELD_ISELIMINATIONURINARYURINARYINCONTINENCE = "IsEliminationUrinaryInContinence";
        public final String FIELD_ISELIMINATIONURINARYURINARYUCATHETER = "IsEliminationUrinaryUCatheter";
        public final String FIELD_ISELIMINATIONURINARYURINARYOTHERS = "IsEliminationUrinaryOthers";
        public final String FIELD_ELIMINATIONURINARYURINARYOTHERSDETAIL = "EliminationUrinaryOthersDetail";

        public final String FIELD_ISBOWELHABITDAILY = "IsBowelHabitDaily";
        public final String FIELD_ISBOWELHABITOTHERS = "IsBowelHabitOthers";
        public final String FIELD_BOWELHABITOTHERSDETAIL = "BowelHabitOthersDetail";

        public final String FIELD_ISSKINCONDITIONNORMAL = "IsSkinConditionNormal";
        public final String FIELD_ISSKINCONDITIONOTHERS = "IsSkinConditionOthers";
        public final String FIELD_SKINCONDITIONOTHERSDETAIL = "SkinConditionOthersDetail";

        /**
         * Free text for the assessment as a whole, outside any section.
         */
        public final String FIELD_OTHERSDETAIL = "OthersDetail";

        /**
         * Value fields, capitalised to equal their key strings.
         */
        public String ResidentRefNo;
        public String DateOfAssessment;

        public String IsAdmitFromHome;
        public String IsAdmitFromHospital;
        public String IsAdmitFromOthers;
        public String AdmitFromHospitalName;
        public String AdmitFromOtherDetail;

        public String IsAccompaniedByFamily;
        public String IsAccompaniedByFriend;
        public String IsAccompaniedByOthers;
        public String AccompaniedByOtherDetail;

        public String IsConditionOnArrivalAlert;
        public String IsConditionOnArrivalUnConcious;
        public String IsConditionOnArrivalOthers;
        public String ConditionOnArrivalOtherDetail;

        public String ConditionOnArrivalTemperature;
        public String ConditionOnArrivalRespiratory;
        public String ConditionOnArrivalWeight;
        public String ConditionOnArrivalPulse;
        public String ConditionOnArrivalBloodPressure;

        public String IsDrugAllergyYes;
        public String IsDrugAllergyNo;
        public String DrugAllergyYesDetail;

        public String IsMentalStateOreiented;
        public String IsMentalStateConfused;
        public String IsMentalStateDisturbed;
        public String IsMentalStateOthers;
        public String MentalStateOthersDetail;

        public String IsSpeechAppropriate;
        public String IsSpeechInAppropriate;
        public String IsSpeechAphasic;
        public String IsSpeechOthers;
        public String SpeechOthersDetail;

        public String IsMobilityInDependent;
        public String IsMobilityRequirePhysicalAssistance;
        public String IsMobilityBedRidden;
        public String IsMobilityTotalAssistance;
        public String IsMobilityOthers;
        public String MobilityOthersDetail;

        public String IsDietFull;
        public String IsDietSoft;
        public String IsDietMinced;
        public String IsDietPuree;
        public String IsDietDiabetic;
        public String IsDietLowSalt;
        public String IsDietOthers;
        public String DietOthersDetail;

        public String IsFeedingNoAssistance;
        public String IsFeedingRequireSupervision;
        public String IsFeedingTotalAssistance;
        public String IsFeedingNGT;

        public String IsToiletingIndipendent;
        public String IsToiletingRequireSupervision;
        public String IsToiletingTotalAssistance;
        public String IsToiletingInContinent;

        public String IsEliminationUrinaryNormal;
        public String IsEliminationUrinaryInContinence;
        public String IsEliminationUrinaryUCatheter;
        public String IsEliminationUrinaryOthers;
        public String EliminationUrinaryOthersDetail;

        public String IsBowelHabitDaily;
        public String IsBowelHabitOthers;
        public String BowelHabitOthersDetail;

        public String IsSkinConditionNormal;
        public String IsSkinConditionOthers;
        public String SkinConditionOthersDetail;

        public String OthersDetail;

        public  SDMAdmissionAssessmentNursingSave(Context context){
            super(context);
        }

    }

    /**
     * Read-side nursing row; it lists the same fields in the same order as
     * SDMAdmissionAssessmentNursingSave, all as Strings.
     */
    public static class DataContractNursingAssessmentDetail{
        public String ResidentRefNo;
        public String DateOfAssessment;

        public String IsAdmitFromHome;
        public String IsAdmitFromHospital;
        public String IsAdmitFromOthers;
        public String AdmitFromHospitalName;
        public String AdmitFromOtherDetail;

        public String IsAccompaniedByFamily;
        public String IsAccompaniedByFriend;
        public String IsAccompaniedByOthers;
        public String AccompaniedByOtherDetail;

        public String IsConditionOnArrivalAlert;
        public String IsConditionOnArrivalUnConcious;
        public String IsConditionOnArrivalOthers;
        public String ConditionOnArrivalOtherDetail;

        public String ConditionOnArrivalTemperature;
        public String ConditionOnArrivalRespiratory;
        public String ConditionOnArrivalWeight;
        public String ConditionOnArrivalPulse;
        public String ConditionOnArrivalBloodPressure;

        public String IsDrugAllergyYes;
        public String IsDrugAllergyNo;
        public String DrugAllergyYesDetail;

        public String IsMentalStateOreiented;
        public String IsMentalStateConfused;
        public String IsMentalStateDisturbed;
        public String IsMentalStateOthers;
        public String MentalStateOthersDetail;

        public String IsSpeechAppropriate;
        public String IsSpeechInAppropriate;
        public String IsSpeechAphasic;
        public String IsSpeechOthers;
        public String SpeechOthersDetail;

        public String IsMobilityInDependent;
        public String IsMobilityRequirePhysicalAssistance;
        public String IsMobilityBedRidden;
        public String IsMobilityTotalAssistance;
        public String IsMobilityOthers;
        public String MobilityOthersDetail;

        public String IsDietFull;
        public String IsDietSoft;
        public String IsDietMinced;
        public String IsDietPuree;
        public String IsDietDiabetic;
        public String IsDietLowSalt;
        public String IsDietOthers;
        public String DietOthersDetail;

        public String IsFeedingNoAssistance;
        public String IsFeedingRequireSupervision;
        public String IsFeedingTotalAssistance;
        public String IsFeedingNGT;

        public String IsToiletingIndipendent;
        public String IsToiletingRequireSupervision;
        public String IsToiletingTotalAssistance;
        public String IsToiletingInContinent;

        public String IsEliminationUrinaryNormal;
        public String IsEliminationUrinaryInContinence;
        public String IsEliminationUrinaryUCatheter;
        public String IsEliminationUrinaryOthers;
        public String EliminationUrinaryOthersDetail;

        public String IsBowelHabitDaily;
        public String IsBowelHabitOthers;
        public String BowelHabitOthersDetail;

        public String IsSkinConditionNormal;
        public String IsSkinConditionOthers;
        public String SkinConditionOthersDetail;

        public String OthersDetail;


    }

    /**
     * Care plan row; CarePlanID is a long here, while the other care plan headers in this file
     * keep CarePlanID as an int.
     */
    public static class DataContractCarePlan{
        public String AdditionalInfo;
        public String AssessmentDate;
        public String AssessmentDetails;
        public long CarePlanID;
        public String Goals;
        public String IsPersonInvolved;
        public String NextReviewDate;
        public String ResidentRefNo;
        public String TreatmentPlan;
        public String UpdatedBy;
        public String UpdatedDate;

    }

}
