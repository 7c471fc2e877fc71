/*
 * Defines the request and reply shapes for one assessment feature that uses four service methods
 * under /ResidentService.svc: fetching a patient's assessment list, fetching one record in detail,
 * saving a record and deleting a genogram. Each request class extends RequestWebservice, is built
 * from an Android Context, names its service path in METHOD_NAME and pairs public payload fields
 * with FIELD_ string constants that spell the key names. Replies are read through
 * ParserGetTemplate classes that put a ResponseStatus beside a typed Result built from the nested
 * DataContract classes, which hold only public fields and no methods. Ids link the steps: a
 * RecordID from a list row has the same name and type as the detail request's RecordID, and
 * GenogramID, FileGUID and GenogramFileName from a genogram entry match the delete request's
 * fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups the nested request and data types and holds no fields of its own; of its member classes
 * only DataContractRecordDetails is declared without static, so only that one needs an enclosing
 * instance of this class.
 */
public class SDMIndividualizeAssessment implements Serializable
{

    /**
     * Does nothing, but it is the way to get the enclosing object needed when
     * DataContractRecordDetails is created directly with new.
     */
    public SDMIndividualizeAssessment() {
    }

    /**
     * Request for the assessment list of one patient, sent to GetIndividualiseAssessmentRecord;
     * its reply is read as this class's ParserGetTemplate with a DataContractIndividualise result.
     * Fields left unset keep Java defaults: null for the three strings and 10 for
     * LastHistoryCount.
     */
    public static class SDMIndividualizeAssessmentGet extends RequestWebservice
    {
        /**
         * The only static key in this class, so it can be read without an object; the three keys
         * below are instance finals, so they need an instance even though they hold the same
         * constant strings in every one.
         */
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        /**
         * The key strings are capitalised while the matching fields startDate and endDate start in
         * lower case, so any pairing of key to field by exact name has to bridge that difference;
         * PatientReferenceNo and LastHistoryCount match their keys exactly.
         */
        public final String FIELD_START_DATE= "StartDate";
        public final String FIELD_END_DATE= "EndDate";
        public final String FIELD_LastHistoryCount= "LastHistoryCount";


        /**
         * Value for the PatientReferenceNo key; it stays null until set, and the same field name
         * and key appear on the record, save and delete requests as well.
         */
        public String PatientReferenceNo;
        public String startDate;
        public String endDate;
        /**
         * Starts at 10, so a caller that never touches it still holds 10 for the LastHistoryCount
         * key; zero or negative values are not checked here.
         */
        public int LastHistoryCount=10;
        /**
         * Reply shape for the list request: Status holds the service's ResponseStatus and Result
         * the list data, and Result stays null unless something fills it, so readers should check
         * it before walking its lists.
         */
        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public DataContractIndividualise Result;
        }

        /**
         * Passes the Context straight to RequestWebservice and sets nothing else, so every payload
         * field must be assigned after construction.
         */
        public SDMIndividualizeAssessmentGet(Context context)
        {
            super(context);
        }

        /**
         * Path starts with a slash and holds no host; the record-details request uses the same
         * path with Details added at the end, so the two are easy to swap by mistake.
         */
        public final static String METHOD_NAME  = "/ResidentService.svc/GetIndividualiseAssessmentRecord";
    }


    /**
     * Result of the list request. IndividualiseList and IndividualiseDraftList share the row type
     * DataContractListDetails, so the two kinds of row are told apart only by the field that holds
     * them. EmploymentHistoryList and MedicalHistoryList appear both here and inside PreSavedData
     * as separate fields, so the same history can arrive twice and a reader has to pick one copy.
     */
    public static class DataContractIndividualise implements Serializable
    {
        public ArrayList<DataContractListDetails> IndividualiseList;
        public ArrayList<DataContractListDetails> IndividualiseDraftList;
        /**
         * A single object rather than a list; it is null when not filled, so guard before reading
         * its fields.
         */
        public DataContractPreSavedData PreSavedData;
        public ArrayList<DataContractEmploymentHistory> EmploymentHistoryList;
        public ArrayList<DataContractMedicalHistory> MedicalHistoryList;
    }

    /**
     * One row of the list result. RecordID has the same name and type as
     * SDMIndividualizeAssessmentRecordGet.RecordID, so a chosen row's id can be copied straight
     * into the detail request; the dates are plain strings and no format is fixed here.
     */
    public static class DataContractListDetails implements Serializable
    {
        public String  DateOfAssessment;
        public int RecordID;
        public String NextReviewDate;
        /**
         * Held as a String here, while the save request declares NextReviewBy as an int, so a
         * value copied across needs parsing.
         */
        public String NextReviewBy;
        public String PCPUpdated;
    }

    /**
     * Values held apart from any saved record; many field names here, such as GAFScore,
     * ResonForReferral and EducationLevel, reappear on DataContractIndividualiseDetails and on the
     * save request, so a value can be moved between them by name.
     */
    public static class DataContractPreSavedData implements Serializable
    {
        public String JusticeSystemInvolvement;
        public String	 HistoryOfSubstanceAbuse;
        public String	 PastOrCurrentAttempts;
        public String	 AdmissionToProgramme;
        public String	 GAFScore;
        /**
         * Spelled ResonForReferral here; DataContractIndividualiseDetails and the save request
         * carry both ResonForReferral and ReasonForReferral as separate fields, so the two names
         * must not be merged.
         */
        public String	 ResonForReferral;
        public String	 PresentingProblem;
        public String	 Age;
        public String	 Gender;
        public String	 Race;
        public String	 Religion;
        public String	 Subsidy;
        public String	 SubsidyBeforeDeviation;
        public String	 StartDate;
        public String	 EndDate;
        public String	 ReasonForDeviation;
        public String	 PrimaryLanguage;
        public String	 FamilyHistory;
        public String	 DevelopmentHistorySignificantLifeEvents;
        public String	 PersonalSupportNetworkHistory;
        public String	 EducationLevel;
        /**
         * Same list types as on DataContractIndividualise; the two copies are independent fields
         * and nothing here keeps them equal.
         */
        public ArrayList<DataContractEmploymentHistory> EmploymentHistoryList;
        public ArrayList<DataContractMedicalHistory> MedicalHistoryList;
    }

    /**
     * One employment entry. Years and months are separate strings, and Duration is stored as given
     * rather than derived from them in this class, so changing a From or To field does not update
     * Duration.
     */
    public static class DataContractEmploymentHistory implements Serializable
    {
        /**
         * An int id that reads 0 when not set.
         */
        public int EmploymentRecordID;
        public String	Occupation;
        public String 	CompanyName;
        public String FromYear;
        public String FromMonth;
        public String ToYear;
        public String ToMonth;
        public String Duration;
        public String Location;
    }

    /**
     * One medical history entry; DateFrom and DateTo are free strings with no ordering check, and
     * HistoryRecordID is an int that reads 0 when not set.
     */
    public static class DataContractMedicalHistory implements Serializable
    {
        public int HistoryRecordID;
        public String Type;
        public String Condition;
        public String DateFrom;
        public String DateTo;
        public String Notes;
    }

    /**
     * Result of the record-details request. Unlike its sibling classes it has no static modifier,
     * so it is an inner class and each instance belongs to an SDMIndividualizeAssessment object;
     * creating one directly takes outer.new DataContractRecordDetails(). Its three lists sit
     * beside IndividualiseAssessmentRecord, which carries employment, medical and genogram lists
     * of its own.
     */
    public class DataContractRecordDetails implements Serializable
    {
        public DataContractIndividualiseDetails IndividualiseAssessmentRecord;
        public ArrayList<DataContractEmploymentHistory> EmploymentHistoryList;
        public ArrayList<DataContractMedicalHistory> MedicalHistoryList;
        /**
         * Entries carry GenogramID, FileGUID and GenogramFileName, the same names and types the
         * delete request takes.
         */
        public ArrayList<DataContractGenogram> GenogramList;
    }


    /**
     * One genogram file entry. GenogramURL has no counterpart on the delete request; only the
     * other three fields line up with SDMGenogramDelete.
     */
    public static class DataContractGenogram implements Serializable
    {
        public String FileGUID;
        public String GenogramFileName;
        public int GenogramID;
        public String GenogramURL;
    }

    /**
     * Full assessment record as read back in detail. It carries most of the save request's field
     * names in much the same order but differs in places: NextReviewBy is a String here and an int
     * there, the two histories are ArrayLists here and Strings there, GenogramList exists only
     * here, and HallucinationYes, DevelopmentHistorySaved, PatientEmpID, MedicalHistoryID,
     * ActiveStatus and PatientReferenceNo exist only on the save side.
     */
    public static class DataContractIndividualiseDetails implements Serializable
    {
        public String DateOfAssessment;
        public int RecordID;
        /**
         * Each flag is a primitive boolean, so a flag missing from the data reads false, the same
         * as an explicit false; the grouped flags below, such as the Mood or Judgement sets, have
         * no rule here limiting how many are true at once.
         */
        public boolean IsNeat;
        public boolean IsUnkempt;
        public boolean IsAppearsOlderThanHisAge;
        public boolean IsAppropriate;
        public boolean IsDishevelled;
        public boolean IsBizarre;
        public boolean IsAverage;
        public boolean IsPetite;
        public boolean IsUnderweight;
        public boolean IsOverweight;
        public boolean IsCooperative;
        public boolean ISForthComing;
        public boolean IsSuspicious;
        public boolean IsAvoidant;
        public boolean IsHostile;
        public boolean IsNegative;
        public boolean IsWithdrawn;
        public boolean IsAccommodating;
        /**
         * Each Others flag in a group comes with a free-text String near it, such as IsOthers with
         * ApprochOthers; nothing here clears the text when the flag is false.
         */
        public boolean IsOthers;
        public String  ApprochOthers;
        public boolean IsGood;
        public boolean IsBehaviourAvoidant;
        public boolean IsIntermittent;
        public boolean IsIntense;
        public boolean IsBehaviourOthers;
        public String   BehaviourOthers;
        public boolean IspostureGood;
        public boolean IsRegid;
        public boolean IsSlouched;
        public boolean IsPostureOthers;
        public String  PosturerOthers;
        public boolean IsNormal;
        public boolean IsSlow;
        public boolean IsHyperactive;
        public boolean IsAwkward;
        public boolean IsRepetitive;
        public boolean IsRestless;
        public boolean IsMovementOthers;
        public String MovementOthers;
        public boolean IsMoodNormal;
        public boolean IsMoodAngry;
        public boolean IsMoodIrritable;
        public boolean IsMoodAnxious;
        public boolean IsMoodFear;
        public boolean IsMoodSad;
        public boolean IsMoodElated;
        public boolean IsMoodOthers;
        public String MoodOthers;
        public boolean IsAffectNormal;
        public boolean IsAffectInAppropriate;
        public boolean IsAffectConstricted;
        public boolean IsAffectFlat;
        public boolean IsAffectChangable;
        public boolean IsAffectOthers;
        public String AffectOthers;
        public boolean IsSpeechNormal;
        public boolean IsSpeechPressured;
        public boolean IsSpeechSlow;
        public boolean IsSpeechClear;
        public boolean IsSpeechMumbled;
        public boolean IsSpeechSlurred;
        public boolean IsSpeechStammer;
        public boolean IsSpeechOverTalkative;
        public boolean IsSpeechMute;
        public boolean IsSpeechLoud;
        public boolean IsSpeechSoft;
        public boolean IsSpeechOthers;
        public String	SpeechOthers;
        public boolean IsSThoughtNormal;
        public boolean IsThoughtIllogical;
        public boolean IsThoughtIrrelevant;
        public boolean IsThoughtIncoherent;
        public boolean IsThoughtVogue;
        public boolean IsThoughtFlightOfIdeas;
        public boolean IsThoughtNeologism;
        public boolean IsThoughtEchololia;
        public boolean IsThoughtPreservation;
        public boolean IsThoughtCircumstantial;
        public boolean IsThoughtTangential;
        public boolean IsThoughtBlocking;
        public boolean IsThoughtLooseassociation;
        public boolean IsThoughtOthers;
        /**
         * Named edtThoughtOthers, unlike the other free-text fields; the save key
         * FIELD_edtThoughtOthers uses the same spelling, so both must change together.
         */
        public String edtThoughtOthers;
        public boolean IsObsessionNone;
        public boolean IsObsessionYes;
        public String  Obsessionyes;
        public boolean IsObsessionOthers;
        public String ObsessionOthers;
        public boolean IsPhobiaNone;
        public boolean IsPhobiaYes;
        public boolean IsPhobiaOthers;
        public String  Phobiayes;
        public String PhobiaOthers;
        public boolean IsPreoccupationNone;
        public boolean IsPreoccupationSuicidal;
        public boolean IsPreoccupationHarmSelf;
        public boolean IsPreoccupationHarmOthers;
        public boolean IsPreoccupationOthers;
        public String  PreoccupationOthers;
        public boolean IsDelusionNone;
        public boolean IsDelusionYes;
        public boolean IsDelusionOthers;
        public String  Delusionyes;
        public String   DelusionOtehrs;
        /**
         * This group has no String field here, while the save request adds HallucinationYes text
         * beside the same two flags.
         */
        public boolean IsHallucinationNone;
        public boolean IsHallucinationYes;
        public boolean IsPerceptionIllusions;
        public boolean IsPerceptionDerealisation;
        public boolean IsPerceptionDepersonalisation;
        public boolean IsAttentionFocused;
        public boolean IsAttentionDistracted;
        public boolean IsAttentionPreoccupied;
        public boolean IsAttentionInattentive;
        public boolean IsOrientationPerson;
        public boolean IsOrientationPlace;
        public boolean IsOrientationTime;
        public boolean IsMemoryNormal;
        public boolean IsMemoryImpaired;
        public boolean IsInsightAware;
        public boolean IsInsightLacked;
        public boolean IsInsightBlameOthers;
        public boolean IsInsightDenial;
        public boolean IsJudgementGood;
        public boolean IsJudgementAdequate;
        public boolean IsJudgementFair;
        public boolean IsJudgementPoor;
        public String Comments;
        public String CentralThemes;
        public String	 Histories;
        public String PersonalNeeds;
        public String PersonalStrengths;
        public String Abilities;
        public String Preferences;
        public String PositiveFactor;
        public String NegativeFactor;
        public String RecommendedTreatment;
        public String ReasonForReferral;
        public String ReasonReferralSaved;
        public String PresentingProblem;
        public String AdmissionToProgramme;
        public String RelevantCulturalFactors;
        public String LanguageAndCommunication;
        public String MedicalHistory;
        public String PreviousHistory;
        public String FamilyOrDevHistory;
        public String DevelopmentHistorySignificantLifeEvents;
        public String PersonalSupportNetwork;
        public String EducationHistory;
        public String WorkHistory;
        public String LegalHistory;
        public String CurrentDayTimeStructure;
        public String SubstanceUseHistory;
        public String SignificantRisk;
        public String UrgentNeeds;
        public String ClientStrength;
        public String ClientStatedGoals;
        public String NextReviewDate;
        public String NextReviewBy;
        public String FileGUID;
        /**
         * Typed lists here, while the save request takes EmploymentHistoryListDetails and
         * MedicalHistoryListDetails as single Strings, so these lists must be turned into text
         * before a save, in a format this class does not define.
         */
        public ArrayList<DataContractEmploymentHistory> EmploymentHistoryList;
        public ArrayList<DataContractMedicalHistory> MedicalHistoryList;
        public String GAFScore;
        public String ResonForReferral;
        public String Age;
        public String Gender;
        public String Race;
        public String Religion;
        public String Subsidy;
        public String SubsidyBeforeDeviation;
        public String StartDate;
        public String EndDate;
        public String ReasonForDeviation;
        public String PrimaryLanguage;
        public String FamilyHistory;
        public String PersonalSupportNetworkHistory;
        public String EducationLevel;
        public String JusticeSystemInvolvement;
        public String	 HistoryOfSubstanceAbuse;
        public String	 PastOrCurrentAttempts;
        /**
         * A genogram list also sits on DataContractRecordDetails; this one belongs to the record
         * object itself, and nothing keeps the two in step.
         */
        public ArrayList<DataContractGenogram> GenogramList;
        public String PCPUpdated;
    }

    /**
     * Save request for one assessment record, sent to SaveIndividualiseAssessmentRecordDetails.
     * Its keys are instance finals except FIELD_RESIDENTREFNO and FIELD_ACTIVE_STATUS, which are
     * static, and the key strings spell the names of the fields below, so renaming a field means
     * renaming its key to match. The class declares no reply template of its own.
     */
    public static class SDMIndividualiseAssessmentRecordSave extends RequestWebservice
    {
        /**
         * The key constant's name differs from its string, which is DateOfAssessment, the name of
         * the field it pairs with.
         */
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_IsNeat = "IsNeat";
        public final String FIELD_IsUnkempt = "IsUnkempt";
        public final String FIELD_IsAppearsOlderThanHisAge = "IsAppearsOlderThanHisAge";
        public final String FIELD_IsAppropriate = "IsAppropriate";
        public final String FIELD_IsDishevelled = "IsDishevelled";
        public final String FIELD_IsBizarre = "IsBizarre";
        public final String FIELD_IsAverage = "IsAverage";
        public final String FIELD_IsPetite = "IsPetite";

        public final String FIELD_IsUnderweight = "IsUnderweight";
        public final String FIELD_IsOverweight = "IsOverweight";
        public final String FIELD_IsCooperative = "IsCooperative";
        public final String FIELD_ISForthComing = "ISForthComing";
        public final String FIELD_IsSuspicious = "IsSuspicious";
        public final String FIELD_IsAvoidant = "IsAvoidant";
        public final String FIELD_IsHostile = "IsHostile";
        public final String FIELD_IsNegative = "IsNegative";
        public final String FIELD_IsWithdrawn = "IsWithdrawn";
        public final String FIELD_IsAccommodating = "IsAccommodating";
        public final String FIELD_IsOthers = "IsOthers";
        public final String FIELD_ApprochOthers = "ApprochOthers";
        public final String FIELD_IsGood = "IsGood";
        public final String FIELD_IsBehaviourAvoidant = "IsBehaviourAvoidant";
        public final String FIELD_IsIntermittent = "IsIntermittent";
        public final String FIELD_IsIntense = "IsIntense";
        public final String FIELD_IsBehaviourOthers = "IsBehaviourOthers";
        public final String FIELD_BehaviourOthers = "BehaviourOthers";
        public final String FIELD_IspostureGood = "IspostureGood";
        public final String FIELD_IsRegid = "IsRegid";
        public final String FIELD_IsSlouched = "IsSlouched";
        public final String FIELD_IsPostureOthers = "IsPostureOthers";
        public final String FIELD_PosturerOthers = "PosturerOthers";
        public final String FIELD_IsNormal = "IsNormal";
        public final String FIELD_IsSlow = "IsSlow";
        public final String FIELD_IsHyperactive = "IsHyperactive";
        public final String FIELD_IsAwkward = "IsAwkward";
        public final String FIELD_IsRepetitive = "IsRepetitive";
        public final String FIELD_IsRestless = "IsRestless";
        public final String FIELD_IsMovementOthers = "IsMovementOthers";
        public final String FIELD_MovementOthers = "MovementOthers";
        public final String FIELD_IsMoodNormal = "IsMoodNormal";
        public final String FIELD_IsMoodAngry = "IsMoodAngry";
        public final String FIELD_IsMoodIrritable = "IsMoodIrritable";
        public final String FIELD_IsMoodAnxious = "IsMoodAnxious";
        public final String FIELD_IsMoodFear = "IsMoodFear";
        public final String FIELD_IsMoodSad = "IsMoodSad";
        public final String FIELD_IsMoodElated = "IsMoodElated";
        public final String FIELD_IsMoodOthers = "IsMoodOthers";
        public final String FIELD_MoodOthers = "MoodOthers";
        public final String FIELD_IsAffectNormal= "IsAffectNormal";
        public final String FIELD_IsAffectInAppropriate = "IsAffectInAppropriate";
        public final String FIELD_IsAffectConstricted = "IsAffectConstricted";
        public final String FIELD_IsAffectFlat = "IsAffectFlat";
        public final String FIELD_IsAffectChangable = "IsAffectChangable";
        public final String FIELD_IsAffectOthers = "IsAffectOthers";
        public final String FIELD_AffectOthers = "AffectOthers";
        public final String FIELD_IsSpeechNormal = "IsSpeechNormal";
        public final String FIELD_IsSpeechPressured = "IsSpeechPressured";
        public final String FIELD_IsSpeechSlow = "IsSpeechSlow";
        public final String FIELD_IsSpeechClear = "IsSpeechClear";
        public final String FIELD_IsSpeechMumbled = "IsSpeechMumbled";
        public final String FIELD_IsSpeechSlurred = "IsSpeechSlurred";
        public final String FIELD_IsSpeechStammer = "IsSpeechStammer";
        public final String FIELD_IsSpeechOverTalkative = "IsSpeechOverTalkative";
        public final String FIELD_IsSpeechMute = "IsSpeechMute";
        public final String FIELD_IsSpeechLoud = "IsSpeechLoud";
        public final String FIELD_IsSpeechSoft = "IsSpeechSoft";
        public final String FIELD_IsSpeechOthers = "IsSpeechOthers";
        public final String FIELD_SpeechOthers = "SpeechOthers";
        public final String FIELD_IsSThoughtNormal = "IsSThoughtNormal";
        public final String FIELD_IsThoughtIllogical = "IsThoughtIllogical";
        public final String FIELD_IsThoughtIrrelevant = "IsThoughtIrrelevant";
        public final String FIELD_IsThoughtIncoherent= "IsThoughtIncoherent";
        public final String FIELD_IsThoughtVogue = "IsThoughtVogue";
        public final String FIELD_IsThoughtFlightOfIdeas = "IsThoughtFlightOfIdeas";
        public final String FIELD_IsThoughtNeologism= "IsThoughtNeologism";
        public final String FIELD_IsThoughtEchololia = "IsThoughtEchololia";
        public final String FIELD_IsThoughtPreservation = "IsThoughtPreservation";
        public final String FIELD_IsThoughtCircumstantial = "IsThoughtCircumstantial";
        public final String FIELD_IsThoughtTangential = "IsThoughtTangential";
        public final String FIELD_IsThoughtBlocking = "IsThoughtBlocking";
        public final String FIELD_IsThoughtLooseassociation = "IsThoughtLooseassociation";
        public final String FIELD_IsThoughtOthers = "IsThoughtOthers";
        public final String FIELD_edtThoughtOthers = "edtThoughtOthers";
        public final String FIELD_IsObsessionNone= "IsObsessionNone";
        public final String FIELD_IsObsessionYes= "IsObsessionYes";
        public final String FIELD_Obsessionyes = "Obsessionyes";
        public final String FIELD_IsObsessionOthers = "IsObsessionOthers";
        public final String FIELD_ObsessionOthers = "ObsessionOthers";
        public final String FIELD_IsPhobiaNone = "IsPhobiaNone";
        public final String FIELD_IsPhobiaYes = "IsPhobiaYes";
        public final String FIELD_IsPhobiaOthers = "IsPhobiaOthers";
        public final String FIELD_Phobiayes = "Phobiayes";
        public final String FIELD_PhobiaOthers = "PhobiaOthers";
        public final String FIELD_IsPreoccupationNone = "IsPreoccupationNone";
        public final String FIELD_IsPreoccupationSuicidal = "IsPreoccupationSuicidal";
        public final String FIELD_IsPreoccupationHarmSelf = "IsPreoccupationHarmSelf";
        public final String FIELD_IsPreoccupationHarmOthers = "IsPreoccupationHarmOthers";
        public final String FIELD_IsPreoccupationOthers = "IsPreoccupationOthers";
        public final String FIELD_PreoccupationOthers = "PreoccupationOthers";
        public final String FIELD_IsDelusionNone = "IsDelusionNone";
        public final String FIELD_IsDelusionYes = "IsDelusionYes";
        public final String FIELD_IsDelusionOthers = "IsDelusionOthers";
        public final String FIELD_Delusionyes = "Delusionyes";
        public final String FIELD_DelusionOtehrs = "DelusionOtehrs";
        public final String FIELD_IsHallucinationNone = "IsHallucinationNone";
        public final String FIELD_IsHallucinationYes = "IsHallucinationYes";
        /**
         * Key for the HallucinationYes text, which has no field in
         * DataContractIndividualiseDetails, so copying a loaded record across leaves this field
         * null unless set separately.
         */
        public final String FIELD_HallucinationYes = "HallucinationYes";
        public final String FIELD_IsPerceptionIllusions = "IsPerceptionIllusions";
        public final String FIELD_IsPerceptionDerealisation = "IsPerceptionDerealisation";
        public final String FIELD_IsPerceptionDepersonalisation = "IsPerceptionDepersonalisation";
        public final String FIELD_IsAttentionFocused = "IsAttentionFocused";
        public final String FIELD_IsAttentionDistracted = "IsAttentionDistracted";
        public final String FIELD_IsAttentionPreoccupied = "IsAttentionPreoccupied";
        public final String FIELD_IsAttentionInattentive = "IsAttentionInattentive";
        public final String FIELD_IsOrientationPerson = "IsOrientationPerson";
        public final String FIELD_IsOrientationPlace = "IsOrientationPlace";
        public final String FIELD_IsOrientationTime = "IsOrientationTime";
        public final String FIELD_IsMemoryNormal = "IsMemoryNormal";
        public final String FIELD_IsMemoryImpaired = "IsMemoryImpaired";
        public final String FIELD_IsInsightAware = "IsInsightAware";
        public final String FIELD_IsInsightLacked = "IsInsightLacked";
        public final String FIELD_IsInsightBlameOthers = "IsInsightBlameOthers";
        public final String FIELD_IsInsightDenial = "IsInsightDenial";
        public final String FIELD_IsJudgementGood = "IsJudgementGood";
        public final String FIELD_IsJudgementAdequate = "IsJudgementAdequate";
        public final String FIELD_IsJudgementFair = "IsJudgementFair";
        public final String FIELD_IsJudgementPoor = "IsJudgementPoor";
        public final String FIELD_Comments = "Comments";
        public final String FIELD_CentralThemes = "CentralThemes";
        public final String FIELD_Histories = "Histories";
        public final String FIELD_PersonalNeeds = "PersonalNeeds";
        public final String FIELD_PersonalStrengths = "PersonalStrengths";
        public final String FIELD_Abilities = "Abilities";
        public final String FIELD_Preferences = "Preferences";
        public final String FIELD_PositiveFactor = "PositiveFactor";
        public final String FIELD_NegativeFactor = "NegativeFactor";
        public final String FIELD_RecommendedTreatment = "RecommendedTreatment";
        public final String FIELD_ReasonForReferral = "ReasonForReferral";
        public final String FIELD_ReasonReferralSaved = "ReasonReferralSaved";
        public final String FIELD_PresentingProblem = "PresentingProblem";
        public final String FIELD_AdmissionToProgramme = "AdmissionToProgramme";
        public final String FIELD_RelevantCulturalFactors = "RelevantCulturalFactors";
        public final String FIELD_LanguageAndCommunication = "LanguageAndCommunication";
        public final String FIELD_MedicalHistory = "MedicalHistory";
        public final String FIELD_PreviousHistory = "PreviousHistory";
        public final String FIELD_FamilyOrDevHistory = "FamilyOrDevHistory";
        public final String FIELD_DevelopmentHistorySignificantLifeEvents = "DevelopmentHistorySignificantLifeEvents";
        public final String FIELD_PersonalSupportNetwork = "PersonalSupportNetwork";
        public final String FIELD_EducationHistory = "EducationHistory";
        public final String FIELD_WorkHistory = "WorkHistory";
        public final String FIELD_LegalHistory = "LegalHistory";
        public final String FIELD_CurrentDayTimeStructure = "CurrentDayTimeStructure";
        public final String FIELD_SubstanceUseHistory= "SubstanceUseHistory";
        public final String FIELD_SignificantRisk = "SignificantRisk";
        public final String FIELD_UrgentNeeds = "UrgentNeeds";
        public final String FIELD_ClientStrength = "ClientStrength";
        public final String FIELD_ClientStatedGoals= "ClientStatedGoals";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public final String FIELD_FileGUID= "FileGUID";
        /**
         * These two keys name the String fields EmploymentHistoryListDetails and
         * MedicalHistoryListDetails, not the ArrayList fields used on the reply classes.
         */
        public final String FIELD_EmploymentHistoryListDetails= "EmploymentHistoryListDetails";
        public final String FIELD_MedicalHistoryListDetails = "MedicalHistoryListDetails";
        public final String FIELD_GAFScore = "GAFScore";
        /**
         * ResonForReferral and ReasonForReferral are kept as separate keys and fields, each with
         * its own value.
         */
        public final String FIELD_ResonForReferral = "ResonForReferral";
        public final String FIELD_Age = "Age";
        public final String FIELD_Gender = "Gender";
        public final String FIELD_Race = "Race";
        public final String FIELD_Religion = "Religion";
        public final String FIELD_Subsidy = "Subsidy";
        public final String FIELD_SubsidyBeforeDeviation = "SubsidyBeforeDeviation";
        public final String FIELD_StartDate = "StartDate";
        public final String FIELD_EndDate = "EndDate";
        public final String FIELD_ReasonForDeviation = "ReasonForDeviation";
        public final String FIELD_PrimaryLanguage = "PrimaryLanguage";
        public final String FIELD_FamilyHistory = "FamilyHistory";
        /**
         * DevelopmentHistorySaved has a key and a field only on this request; the reply classes
         * carry DevelopmentHistorySignificantLifeEvents, which this request also keeps.
         */
        public final String FIELD_DevelopmentHistorySaved = "DevelopmentHistorySaved";
        public final String FIELD_PersonalSupportNetworkHistory = "PersonalSupportNetworkHistory";
        public final String FIELD_EducationLevel = "EducationLevel";
        public final String FIELD_JusticeSystemInvolvement = "JusticeSystemInvolvement";
        public final String FIELD_HistoryOfSubstanceAbuse = "HistoryOfSubstanceAbuse";
        public final String FIELD_PastOrCurrentAttempts = "PastOrCurrentAttempts";
        /**
         * PatientEmpID and MedicalHistoryID are int fields with keys, while the patient is named
         * by the String PatientReferenceNo further down.
         */
        public final String FIELD_PatientEmpID = "PatientEmpID";
        public final String FIELD_MedicalHistoryID = "MedicalHistoryID";
        public final String FIELD_PCPUpdated = "PCPUpdated";
        /**
         * Service path for saving; no template in this class describes the save reply.
         */
        public final static String METHOD_NAME  = "/ResidentService.svc/SaveIndividualiseAssessmentRecordDetails";


        public String DateOfAssessment;
        /**
         * An int that reads 0 on a fresh object; nothing in this class gives 0 a meaning.
         */
        public int RecordID;
        /**
         * Primitive flags and ints take Java defaults, false and 0, on a fresh object, so only
         * values that differ need setting, while every String starts null.
         */
        public boolean IsNeat;
        public boolean IsUnkempt;
        public boolean IsAppearsOlderThanHisAge;
        public boolean IsAppropriate;
        public boolean IsDishevelled;
        public boolean IsBizarre;
        public boolean IsAverage;
        public boolean IsPetite;
        public boolean IsUnderweight;
        public boolean IsOverweight;
        public boolean IsCooperative;
        public boolean ISForthComing;
        public boolean IsSuspicious;
        public boolean IsAvoidant;
        public boolean IsHostile;
        public boolean IsNegative;
        public boolean IsWithdrawn;
        public boolean IsAccommodating;
        public boolean IsOthers;
        public String  ApprochOthers;
        public boolean IsGood;
        public boolean IsBehaviourAvoidant;
        public boolean IsIntermittent;
        public boolean IsIntense;
        public boolean IsBehaviourOthers;
        public String   BehaviourOthers;
        public boolean IspostureGood;
        public boolean IsRegid;
        public boolean IsSlouched;
        public boolean IsPostureOthers;
        public String  PosturerOthers;
        public boolean IsNormal;
        public boolean IsSlow;
        public boolean IsHyperactive;
        public boolean IsAwkward;
        public boolean IsRepetitive;
        public boolean IsRestless;
        public boolean IsMovementOthers;
        public String MovementOthers;
        public boolean IsMoodNormal;
        public boolean IsMoodAngry;
        public boolean IsMoodIrritable;
        public boolean IsMoodAnxious;
        public boolean IsMoodFear;
        public boolean IsMoodSad;
        public boolean IsMoodElated;
        public boolean IsMoodOthers;
        public String MoodOthers;
        public boolean IsAffectNormal;
        public boolean IsAffectInAppropriate;
        public boolean IsAffectConstricted;
        public boolean IsAffectFlat;
        public boolean IsAffectChangable;
        public boolean IsAffectOthers;
        public String  AffectOthers;
        public boolean IsSpeechNormal;
        public boolean IsSpeechPressured;
        public boolean IsSpeechSlow;
        public boolean IsSpeechClear;
        public boolean IsSpeechMumbled;
        public boolean IsSpeechSlurred;
        public boolean IsSpeechStammer;
        public boolean IsSpeechOverTalkative;
        public boolean IsSpeechMute;
        public boolean IsSpeechLoud;
        public boolean IsSpeechSoft;
        public boolean IsSpeechOthers;
        public String	SpeechOthers;
        public boolean IsSThoughtNormal;
        public boolean IsThoughtIllogical;
        public boolean IsThoughtIrrelevant;
        public boolean IsThoughtIncoherent;
        public boolean IsThoughtVogue;
        public boolean IsThoughtFlightOfIdeas;
        public boolean IsThoughtNeologism;
        public boolean IsThoughtEchololia;
        public boolean IsThoughtPreservation;
        public boolean IsThoughtCircumstantial;
        public boolean IsThoughtTangential;
        public boolean IsThoughtBlocking;
        public boolean IsThoughtLooseassociation;
        public boolean IsThoughtOthers;
        public String edtThoughtOthers;
        public boolean IsObsessionNone;
        public boolean IsObsessionYes;
        public String  Obsessionyes;
        public boolean IsObsessionOthers;
        public String ObsessionOthers;
        public boolean IsPhobiaNone;
        public boolean IsPhobiaYes;
        public boolean IsPhobiaOthers;
        public String  Phobiayes;
        public String PhobiaOthers;
        public boolean IsPreoccupationNone;
        public boolean IsPreoccupationSuicidal;
        public boolean IsPreoccupationHarmSelf;
        public boolean IsPreoccupationHarmOthers;
        public boolean IsPreoccupationOthers;
        public String  PreoccupationOthers;
        public boolean IsDelusionNone;
        public boolean IsDelusionYes;
        public boolean IsDelusionOthers;
        public String  Delusionyes;
        public String   DelusionOtehrs;
        public boolean IsHallucinationNone;
        public boolean IsHallucinationYes;
        public String  HallucinationYes;
        public boolean IsPerceptionIllusions;
        public boolean IsPerceptionDerealisation;
        public boolean IsPerceptionDepersonalisation;
        public boolean IsAttentionFocused;
        public boolean IsAttentionDistracted;
        public boolean IsAttentionPreoccupied;
        public boolean IsAttentionInattentive;
        public boolean IsOrientationPerson;
        public boolean IsOrientationPlace;
        public boolean IsOrientationTime;
        public boolean IsMemoryNormal;
        public boolean IsMemoryImpaired;
        public boolean IsInsightAware;
        public boolean IsInsightLacked;
        public boolean IsInsightBlameOthers;
        public boolean IsInsightDenial;
        public boolean IsJudgementGood;
        public boolean IsJudgementAdequate;
        public boolean IsJudgementFair;
        public boolean IsJudgementPoor;
        public String Comments;
        public String CentralThemes;
        public String	 Histories;
        public String PersonalNeeds;
        public String PersonalStrengths;
        public String Abilities;
        public String Preferences;
        public String PositiveFactor;
        public String NegativeFactor;
        public String RecommendedTreatment;
        public String ReasonForReferral;
        public String ReasonReferralSaved;
        public String PresentingProblem;
        public String AdmissionToProgramme;
        public String RelevantCulturalFactors;
        public String LanguageAndCommunication;
        public String MedicalHistory;
        public String PreviousHistory;
        public String FamilyOrDevHistory;
        public String DevelopmentHistorySignificantLifeEvents;
        public String PersonalSupportNetwork;
        public String EducationHistory;
        public String WorkHistory;
        public String LegalHistory;
        public String CurrentDayTimeStructure;
        public String SubstanceUseHistory;
        public String SignificantRisk;
        public String UrgentNeeds;
        public String ClientStrength;
        public String ClientStatedGoals;
        public String NextReviewDate;
        /**
         * An int here but a String on DataContractIndividualiseDetails and
         * DataContractListDetails, so a loaded value such as "12" must be parsed, for example with
         * Integer.parseInt, which throws NumberFormatException on empty or non-numeric text.
         */
        public int NextReviewBy;
        public String FileGUID;
        /**
         * Each history travels as one String on save, while the matching reply data are typed
         * lists; nothing here fixes the text format.
         */
        public String EmploymentHistoryListDetails;
        public String MedicalHistoryListDetails;
        public String GAFScore;
        public String ResonForReferral;
        public String Age;
        public String Gender;
        public String Race;
        public String Religion;
        public String Subsidy;
        public String SubsidyBeforeDeviation;
        public String StartDate;
        public String EndDate;
        public String ReasonForDeviation;
        public String PrimaryLanguage;
        public String FamilyHistory;
        public String DevelopmentHistorySaved;
        public String PersonalSupportNetworkHistory;
        public String EducationLevel;
        public String JusticeSystemInvolvement;
        public String	 HistoryOfSubstanceAbuse;
        public String	 PastOrCurrentAttempts;
        public int PatientEmpID;
        public int MedicalHistoryID;
        public String PCPUpdated;
        /**
         * ActiveStatus has its key declared static just below, apart from the instance keys, and
         * nothing here limits its values.
         */
        public String ActiveStatus;
        /**
         * Static keys, unlike most keys above, so they can be read from the class without an
         * object.
         */
        public final static String   FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final static String   FIELD_ACTIVE_STATUS = "ActiveStatus";
        public String PatientReferenceNo;

        /**
         * Only passes the Context to RequestWebservice; every payload field keeps its default
         * until assigned.
         */
        public SDMIndividualiseAssessmentRecordSave(Context context)
        {
            super(context);
        }
    }

    /**
     * Request for one record's full details, sent to GetIndividualiseAssessmentRecordDetails with
     * a RecordID and PatientReferenceNo; its reply is read through this class's ParserGetTemplate
     * into DataContractRecordDetails.
     */
    public static class SDMIndividualizeAssessmentRecordGet extends RequestWebservice
    {
        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            /**
             * Result holds employment, medical and genogram lists both beside and inside
             * IndividualiseAssessmentRecord; these are separate fields, so changing one set does
             * not affect the other.
             */
            public DataContractRecordDetails Result;
        }

        /**
         * Same name and type as DataContractListDetails.RecordID, so a list row's id can be copied
         * in directly; it reads 0 until set.
         */
        public int RecordID;
        public String PatientReferenceNo;
        /**
         * Both keys are static here, unlike the list request, where only the patient key is
         * static.
         */
        public final static String   FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final static String FIELD_RECORDID = "RecordID";

        /**
         * Passes the Context to RequestWebservice and sets nothing else, so RecordID stays 0 and
         * PatientReferenceNo stays null until assigned.
         */
        public SDMIndividualizeAssessmentRecordGet(Context context)
        {
            super(context);
        }

        /**
         * Path shares its prefix with the list request and ends in Details; mixing the two up
         * would send a record request to the list method.
         */
        public final static String METHOD_NAME  = "/ResidentService.svc/GetIndividualiseAssessmentRecordDetails";
    }

    /**
     * Request to delete one genogram, sent to DeleteGenogram. Unlike the other request classes it
     * also implements Serializable directly, and its three identifying fields mirror
     * DataContractGenogram, so an entry's GenogramID, FileGUID and GenogramFileName can be copied
     * straight in.
     */
    public static class SDMGenogramDelete extends RequestWebservice implements Serializable
    {
        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            /**
             * Result is a primitive int, so an absent value reads 0 and cannot be told apart from
             * a returned 0.
             */
            public int		 Result;
        }

        public String	GenogramFileName;

        /**
         * An int that reads 0 if never copied from a genogram entry.
         */
        public int		GenogramID;

        public String	FileGUID;

        public String PatientReferenceNo;
        /**
         * All four keys here are static and spell the field names exactly.
         */
        public final static String   FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final static String FIELD_GenogramFileName = "GenogramFileName";
        public final static String FIELD_GenogramID = "GenogramID";
        public final static String FIELD_FileGUID = "FileGUID";

        /**
         * Passes the Context to RequestWebservice; the three genogram fields and
         * PatientReferenceNo must be assigned afterwards.
         */
        public SDMGenogramDelete(Context context)
        {
            super(context);
        }

        /**
         * Delete path under the same /ResidentService.svc prefix as the other three requests.
         */
        public final static String METHOD_NAME  = "/ResidentService.svc/DeleteGenogram";
    }

}
