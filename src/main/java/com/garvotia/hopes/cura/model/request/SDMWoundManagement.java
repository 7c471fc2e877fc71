/*
 * Declares the data shapes and request holders for pain assessments of cognitively intact and
 * impaired residents, wound dressing records, dressing masters, body-map images and dressing
 * charts, all nested inside one outer class. Each request class extends RequestWebservice and
 * passes the Context it is given to the base constructor. It holds a service path in METHOD_NAME,
 * public fields with the request's values, and FIELD_ constants that name the key each value pairs
 * with. Get requests nest a ParserGetTemplate whose Result and Status fields describe the reply.
 * The Result types are the data contracts declared here, several of which reach one another
 * through lists. No class here does more than store fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no fields or methods of its own; the non-static inner classes below can only be created
 * through an instance of it, written as outer.new Inner().
 */
public class SDMWoundManagement {

    /**
     * Reply for the intact pain record: assessment history, the question lookup tree, doctor notes
     * and the newest vital-sign reading arrive together in one object that, being an inner class,
     * needs an enclosing instance to construct.
     */
    public class CognitivelyIntactPainDC implements Serializable {
        public ArrayList<IntactPainAssessmentDC> AssessmentList;
        /**
         * Describes which questions exist and which answers each offers, as header, then
         * Questions, then Answers.
         */
        public ArrayList<IntactPainAssessmentLookupHeader> AssessmentMasterLookupList;
        public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> DoctorNotes;
        public SDMVitalSign.VitalSignData LatestVitalSignReading;

        public CognitivelyIntactPainDC() {
        }
    }

    /**
     * One saved intact pain assessment; it carries its own vital-sign values, separate from the
     * LatestVitalSignReading on the parent reply.
     */
    public class IntactPainAssessmentDC implements Serializable {

        public int AssessmentID;
        public String  AssessmentDate;

        public String  Diagnosis;
        /**
         * Temperature is the only fractional vital here; the rest are ints, so a reading such as
         * 36.8 fits only this field.
         */
        public double  VitalSignTemperature;
        public int  VitalSignRespirationRate;
        public int  VitalSignHeartRate;
        public int  VitalSignDiastolicBP;
        public int  VitalSignSystolicBP;
        public int  VitalSignSp02;
        public String  PainRadiateDetail;
        public String  LocationDescription;
        /**
         * CanPointWherePainIs is a String, not a boolean, so its value must be compared as text;
         * CanPointWherePainDetail is its free-text companion.
         */
        public String  CanPointWherePainIs;
        public String  CanPointWherePainDetail;
        public int  CheckedBy;
        public String DocumentAccessURL;

        /**
         * IsActive and IsTheLatestAssessment are String flags; test them by string comparison, not
         * as booleans.
         */
        public String IsActive;
        public String IsTheLatestAssessment;

        public String UniqueRecordIdentifier;
        /**
         * clientIsLastRecord is the only boolean flag, and its lowercase start sets it apart from
         * the capitalised fields. Nothing here sets it, so it is false until a caller assigns it.
         */
        public boolean clientIsLastRecord;
        public String  Remarks;
        public String  WoundPortion;
        public String  WoundCoordinateInImage;

        /**
         * Answers given for this assessment, as CognitivelyIntactDyanamicItem entries; the list is
         * null until assigned.
         */
        public ArrayList<CognitivelyIntactDyanamicItem> AnsweredDynamicItems;

    }

    /**
     * Static, so it can be created without an outer instance, unlike the IntactPainAssessmentDC
     * that holds it; PainAssessmentOthers holds free text beside the chosen lookup record ID.
     */
    public static class CognitivelyIntactDyanamicItem implements Serializable {

        public int AssessmentDetailID;
        public int PainAssessmentLookupRecordID;
        public String PainAssessmentOthers;

        public CognitivelyIntactDyanamicItem() {
        }
    }

    /**
     * Top of the lookup tree: each header holds Questions and each question its Answers, nested by
     * list, with every level carrying its own RecordID.
     */
    public static class IntactPainAssessmentLookupHeader implements Serializable {

        public int RecordID;
        public String Description;
        public ArrayList<IntactPainAssessmentLookupQuestion> Questions;

        public IntactPainAssessmentLookupHeader() {
        }
    }

    public static class IntactPainAssessmentLookupQuestion implements Serializable {

        public int RecordID;
        public String Description;
        /**
         * ControlType and HasOtherRemarks are plain Strings, so the set of control kinds and the
         * flag's encoding come from the data, not from this class.
         */
        public String ControlType;

        public String HasOtherRemarks;

        public ArrayList<IntactPainAssessmentLookupAnswer> Answers;

        public IntactPainAssessmentLookupQuestion() {

        }
    }

    /**
     * The only lookup class without an explicit constructor; Java supplies the public no-argument
     * one, so it is built the same way as its siblings.
     */
    public static class IntactPainAssessmentLookupAnswer implements Serializable {

        public int RecordID;
        public String Description;
    }



    /**
     * Request for an intact pain record: set residentRefNo, which pairs with the
     * PatientReferenceNo key. Unlike the dressing requests, it has no date or count filters.
     */
    public static class SDMCognitivelyIntactGet extends RequestWebservice {
        /**
         * METHOD_NAME is an instance field, not static, so it must be read through an instance of
         * this class. Java fields are not overridden, so a reference typed as RequestWebservice
         * does not see it.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetCognitivelyIntactPainAssessmentRecord";

        public String residentRefNo;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

        /**
         * The Context goes straight to the RequestWebservice constructor, and this class adds no
         * setup of its own, so residentRefNo stays null until assigned.
         */
        public SDMCognitivelyIntactGet(Context context) {
            super(context);
        }

        /**
         * Result carries the CognitivelyIntactPainDC and Status the ResponseStatus; these field
         * names are what any name-based mapping matches, so renaming them changes that match.
         */
        public static class ParserGetTemplate {
            public CognitivelyIntactPainDC Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Impaired counterpart of CognitivelyIntactPainDC with the same four parts, but it does not
     * implement Serializable, so Java object serialization rejects it where the intact one is
     * declared serializable.
     */
    public class CognitivelyImpairedPainDC {
        public ArrayList<ImpairedPainAssessmentDC> AssessmentList;
        public ArrayList<ImpairedPainAssessmentLookupHeaderDC> AssessmentMasterLookupList;
        public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> DoctorNotes;
        public SDMVitalSign.VitalSignData LatestVitalSignReading;

        public CognitivelyImpairedPainDC() {
        }
    }

    /**
     * Adds baseline respiration rate, heart rate and systolic BP as ints, plus a TotalScore. The
     * save request takes those baselines as Strings, so copying across needs conversion, for
     * example String.valueOf(72) gives "72".
     */
    public class ImpairedPainAssessmentDC {

        public int AssessmentID;
        public String  AssessmentDate;

        public String  Diagnosis;
        public double  VitalSignTemperature;
        public int  VitalSignRespirationRate;
        public int  VitalSignHeartRate;
        public int  VitalSignDiastolicBP;
        public int  VitalSignSystolicBP;
        public int  VitalSignSp02;
        public int VitalSignBaseLineSystolicBP;
        public int VitalSignBaseLineHeartRate;
        public int VitalSignBaseLineRespirationRate;
        public String IsTheLatestAssessment;
        public String UniqueRecordIdentifier;
        public boolean clientIsLastRecord;

        /**
         * TotalScore is stored, not computed here; nothing in this class ties it to the answered
         * items.
         */
        public int TotalScore;

        public int CheckedBy;


        /**
         * Answers as ImpairedDyanamicItem, which holds the selected value as a String, whereas
         * CognitivelyImpairedDyanamicItem further down uses an int SelectedValue.
         */
        public ArrayList<ImpairedDyanamicItem> AnsweredDynamicItems;

    }

    /**
     * Flat lookup row: instead of nested lists it spells out three levels as paired ID and
     * description fields, Level0 to Level2. It also holds a ClientScoreValue and a
     * RatingDescription.
     */
    public class ImpairedPainAssessmentLookupHeaderDC {

        public int RecordID;

        public String Level0Description;
        public String Level1Description;
        public String Level2Description;


        public int Level0ID;
        public int Level1ID;
        public int Level2ID;
        public int ClientScoreValue;

        public String RatingDescription;

    }

    /**
     * Non-static and not Serializable, unlike the intact answer item; PainAssessmentSelectedValue
     * is text.
     */
    public class ImpairedDyanamicItem {

        public int AssessmentDetailID;
        public int PainAssessmentLookupRecordID;

        public String PainAssessmentSelectedValue;


    }

    /**
     * Same shape as SDMCognitivelyIntactGet, differing only in METHOD_NAME and in the Result type,
     * CognitivelyImpairedPainDC.
     */
    public static class SDMCognitivelyImpairedGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetCognitivelyImpairedPainAssessmentRecord";

        public String residentRefNo;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

        public SDMCognitivelyImpairedGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public CognitivelyImpairedPainDC Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Holds an image as a String under the ImageString key and its name under DocumentSaveName;
     * unlike the other upload requests it has no PatientReferenceNo field.
     */
    public static class SDMCognitivelyIntactSaveBodyMapImage extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveCognitivelyIntactBodyMapImage";

        public String documentSaveName;
        public String imageString;
        public final String FIELD_IMAGESTRING = "ImageString";
        public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";

        public SDMCognitivelyIntactSaveBodyMapImage(Context context) {
            super(context);
        }
    }

    /**
     * Identified only by painAssessmentID, keyed PainAssessmentID; the int is 0 if never set.
     */
    public static class SDMCognitivelyIntactDelete extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/DeleteCognitivelyIntactRecord";

        public int painAssessmentID;
        public final String FIELD_PainAssessmentID = "PainAssessmentID";

        public SDMCognitivelyIntactDelete(Context context) {
            super(context);
        }
    }

    /**
     * Save request for an intact assessment, with a FIELD_ key for every value. The keys for
     * vitals, diagnosis, remarks, radiation and pain pointing match the field names of
     * IntactPainAssessmentDC.
     */
    public static class SDMCognitivelyIntactSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveCognitivelyIntactRecord";

        public String residentRefNo;
        /**
         * PainAssessmentID starts with a capital, unlike its lowercase neighbours, and is 0 until
         * assigned.
         */
        public int PainAssessmentID;
        public String assessmentDate;
        public String location;
        public String locationCoordinate;
        /**
         * These three pair with the Location, LocationCoordinate and BodyMapPortionCode keys,
         * names that do not appear among the fields of IntactPainAssessmentDC.
         */
        public String bodyMapPortionCode;
        public String diagnosis;

        /**
         * Temperature is a double as in the reply; the other vitals are ints, so input such as
         * 18.5 breaths must become a whole number before assignment.
         */
        public double vitalsignTemperature;
        public int vitalsignRespirationRate;
        public int vitalsignHeartRate;
        public int vitalsignDiastolicBP;
        public int vitalsignSystolicBP;
        public int vitalsignSp02;

        public String painRadiateDetail;
        public String remarks;
        public String canPointWherePainIs;
        public String canPointPainDetail;


        public int checkedBy;
        public String imageName;

        /**
         * dynamicItems is one String under DynamicItemDetails, not a list, so answered items must
         * be encoded as text before they are assigned.
         */
        public String dynamicItems;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_PainAssessmentID = "PainAssessmentID";
        public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
        public final String FIELD_LOCATION = "Location";
        public final String FIELD_LOCATIONCOORDINATE = "LocationCoordinate";
        public final String FIELD_BODYMAPPORTIONCODE = "BodyMapPortionCode";
        public final String FIELD_DIAGNOSIS = "Diagnosis";
        public final String FIELD_VITALSIGN_TEMPERATURE = "VitalSignTemperature";
        public final String FIELD_VITALSIGN_RESPIRATIONRATE = "VitalSignRespirationRate";
        public final String FIELD_VITALSIGN_HEARTRATE = "VitalSignHeartRate";
        public final String FIELD_VITALSIGN_DIASTOLICBP = "VitalSignDiastolicBP";
        public final String FIELD_VITALSIGN_SYSTOLICBP = "VitalSignSystolicBP";
        public final String FIELD_VITALSIGN_SP02 = "VitalSignSp02";
        public final String FIELD_CANPOINTWHEREPAINIS = "CanPointWherePainIs";
        public final String FIELD_CANPOINTWHEREPAINDETAIL = "CanPointWherePainDetail";

        public final String FIELD_PAINRADIATEDETAIL = "PainRadiateDetail";
        public final String FIELD_REMARKS = "Remarks";


        public final String FIELD_CHECKEDBY = "CheckedBy";
        public final String FIELD_DYNAMICITEMDETAILS = "DynamicItemDetails";
        public final String FIELD_IMAGENAME = "ImageName";

        public SDMCognitivelyIntactSave(Context context) {
            super(context);
        }


    }

    /**
     * Static answer item with an int SelectedValue and no detail ID, so it holds only the lookup
     * record ID and the value chosen.
     */
    public static class CognitivelyImpairedDyanamicItem implements Serializable {

        public int PainAssessmentLookupRecordID;
        public int SelectedValue;

        public CognitivelyImpairedDyanamicItem() {
        }
    }

    /**
     * Save request for an impaired assessment, parallel to the intact save. It has baseline vitals
     * and totalScore instead of the location and pain-pointing fields.
     */
    public static class SDMCognitivelyImpairedSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveCognitivelyImpairedRecord";

        public String residentRefNo;
        public int painAssessmentID;
        public String assessmentDate;


        public String diagnosis;

        /**
         * The three baselines are Strings, while the current vitals below and the baselines in the
         * reply are ints; an int 120 must become "120" before it goes here.
         */
        public String vitalSignBaseLineRespirationRate;
        public String vitalSignBaseLineHeartRate;
        public String vitalSignBaseLineSystolicBP;



        public double vitalSignTemperature;
        public int vitalSignRespirationRate;
        public int vitalSignHeartRate;
        public int vitalSignDiastolicBP;
        public int vitalSignSystolicBP;
        public int vitalSignSp02;

        /**
         * totalScore is sent as given under TotalScore; this class does not derive it from
         * dynamicItems.
         */
        public int totalScore;


        public int checkedBy;


        public String dynamicItems;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_PainAssessmentID = "PainAssessmentID";
        public final String FIELD_ASSESSMENTDATE = "AssessmentDate";

        public final String FIELD_DIAGNOSIS = "Diagnosis";



        public final String FIELD_VitalSignBaseLineRespirationRate = "VitalSignBaseLineRespirationRate";
        public final String FIELD_VitalSignBaseLineHeartRate = "VitalSignBaseLineHeartRate";
        public final String FIELD_VitalSignBaseLineSystolicBP = "VitalSignBaseLineSystolicBP";

        public final String FIELD_VITALSIGN_TEMPERATURE = "VitalSignTemperature";
        public final String FIELD_VITALSIGN_RESPIRATIONRATE = "VitalSignRespirationRate";
        public final String FIELD_VITALSIGN_HEARTRATE = "VitalSignHeartRate";
        public final String FIELD_VITALSIGN_DIASTOLICBP = "VitalSignDiastolicBP";
        public final String FIELD_VITALSIGN_SYSTOLICBP = "VitalSignSystolicBP";
        public final String FIELD_VITALSIGN_SP02 = "VitalSignSp02";

        public final String FIELD_TOTALSCORE = "TotalScore";


        public final String FIELD_CHECKEDBY = "CheckedBy";
        public final String FIELD_DYNAMICITEMDETAILS = "DynamicItemDetails";


        public SDMCognitivelyImpairedSave(Context context) {
            super(context);
        }


    }


    /**
     * Master row for a primary dressing, tied to a WoundOriginID; the same three fields appear on
     * SDMPrimaryDressingMasterSave.
     */
    public class DataContractPrimaryDressingMaster   {
        public int WoundOriginID;
        public int WoundDressingID;
        public String WoundDressingName;

    }
    /**
     * Fetch of the dressing master list with StartDate, EndDate and LastHistoryCount keys; unlike
     * most gets here, it has no resident reference.
     */
    public static class SDMPrimaryDressingMasterGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetWoundPrimaryDressingMasterRecord";

        public String startDate;
        public String endDate;
        /**
         * Defaults to 10, so a caller that sets only the dates still has 10 paired with
         * LastHistoryCount.
         */
        public int LastHistoryCount = 10;
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public SDMPrimaryDressingMasterGet(Context context) {
            super(context);
        }

        /**
         * Result is a list of master rows rather than a single wrapper object.
         */
        public static class ParserGetTemplate {
            public ArrayList<DataContractPrimaryDressingMaster> Result;
            public ResponseStatus Status;
        }
    }


    /**
     * Saves one dressing master row; both ints are 0 and woundDressingName is null until assigned.
     */
    public static class SDMPrimaryDressingMasterSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveWoundPrimaryDressingMasterRecord";

        public int woundOriginID;
        public int woundDressingID;
        public String woundDressingName;

        public final String FIELD_WOUNDORIGINID = "WoundOriginID";
        public final String FIELD_WOUNDDRESSINGID = "WoundDressingID";
        public final String FIELD_WOUNDDRESSINGNAME = "WoundDressingName";


        public SDMPrimaryDressingMasterSave(Context context) {
            super(context);
        }
    }

    //WoundDressingDC

    public class WoundDressingDC{

        /**
         * Reply for wound dressing, with assessments, care plans, documents and doctor notes side
         * by side; both SDMWoundDressingGet and SDMWoundBodyMapGet use this type for their Result.
         */
        public ArrayList<WoundDressingAssessmentDC> AssessmentList;
        public ArrayList<WoundDressingCarePlanDC> CarePlanList;
        public ArrayList<WoundDressingDocumentDC> DocumentList;
        public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> DoctorNotes;
        public WoundDressingDC()
        {

        }


    }

    /**
     * Static, unlike the care plan and document rows beside it, so it can be created without an
     * outer instance.
     */
    public static class WoundDressingAssessmentDC implements Serializable{

        public int DressingChartID;
        public int DressingChartDetailID;

        public String LocationDescription;

        public String WoundCoordinateInImage;
        public String WoundPortion;
        public int PainScoreID;
        /**
         * Spelled InjuiryIndicatorID here, while the save request uses inquiryIndicatorID with the
         * key InquiryIndicatorID, so any copy between them must use each spelling as it stands.
         */
        public int InjuiryIndicatorID;

        public String Diagnosis;
        /**
         * Fields ending in IDs are single Strings, so several selections share one string in
         * whatever format the data uses; this class does not split them.
         */
        public String FactorsDelayHealingIDs;
        public int WoundOriginID;
        public String WoundOriginOtherRemarks;
        public int AnalgesiaID;
        public String WoundAppearanceCode;
        public int WoundStageID;
        public String WoundOdourCode;
        /**
         * Sizes are Strings next to a SizeUnit string, so no arithmetic happens here; parse a
         * value such as "4.5" before comparing, and keep the unit text separate.
         */
        public String SizeUnit;
        public String SizeOfWoundLength;
        public String SizeOfWoundDepth;
        public String SizeOfWoundWidth;
        public String SizeOfWoundHeight;
        public String WoundExudateLevel1Code;
        public String WoundExudateLevel2Code;
        public String PurulentCode;
        public int PeriWoundSkinID;
        public String SignsOfInfectionIDs;
        public String TreatmentObjectiveIDs;

        public String Remarks;
        public String NextReviewDate;

        public int NextReviewByUserID;
        public String AssessmentDate;
        public String IsActive;
        public String IsTheLatestAssessment;
        public String UniqueRecordIdentifier;
        public boolean clientIsLastRecord;

        public WoundDressingAssessmentDC()
        {

        }


        /**
         * These client-prefixed fields come after the constructor and have no matching key on
         * SDMWoundDressingAssessmentSave.
         */
        public String clientPainScoreValue;
        public String clientInjuiryIndicatorScoreValue;
    }

    /**
     * Care plan row: the repeat settings are split into RepeatModeType, RepeatFrequencyCount and
     * RepeatHourCount, and the schedule is a start, an end and a ScheduleTimes string.
     */
    public class WoundDressingCarePlanDC implements Serializable{

        public int DressingChartID;

        public int CarePlanID;
        public String PrimaryDressingIDs;

        public String SecondaryDressing;

        public String CleaningSolutionCodes;

        public int AssignToID;

        public String RepeatModeType;

        /**
         * Both counts are 0 when absent; nothing here says which of them a given RepeatModeType
         * uses.
         */
        public int RepeatFrequencyCount;
        public int RepeatHourCount;

        public String PlannedOrUnPlannedCode;

        public String ScheduleStartDateTime;
        public String ScheduleEndDateTime;

        public String Remarks;
        public String ScheduleTimes;
        public WoundDressingCarePlanDC()
        {

        }
    }

    /**
     * Document row with display name, type, access URL and two date strings; it is non-static, so
     * it is created through an outer instance.
     */
    public class WoundDressingDocumentDC implements Serializable{

        public int DressingChartID;
        public int DressingChartDocsID;

        public String DocumentDisplayName;
        public String DocumentAccessURL;
        public String DocumentType;
        public String AssessmentDate;
        public String UploadedDate;

        public WoundDressingDocumentDC()
        {

        }
    }

    /**
     * Wound dressing fetch with a resident reference, a date range and LastHistoryCount, which
     * defaults to 10 as in the master fetch.
     */
    public static class SDMWoundDressingGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetWoundDressingRecord";

        public String residentRefNo;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public SDMWoundDressingGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public WoundDressingDC Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Sends only PatientReferenceNo, yet shares WoundDressingDC as its Result type with
     * SDMWoundDressingGet, so readers of either reply work through the same four lists.
     */
    public static class SDMWoundBodyMapGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetWoundBodyMapRecord";

        public String residentRefNo;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

        public SDMWoundBodyMapGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public WoundDressingDC Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Delete keyed by BodyMapID; bodyMapID is 0 until set.
     */
    public static class SDMWoundDeleteBodyMap extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/DeleteWoundBodyMapRecord";

        public int bodyMapID;
        public final String FIELD_BODYMAPID = "BodyMapID";

        public SDMWoundDeleteBodyMap(Context context) {
            super(context);
        }
    }

    /**
     * Uploads a document: fileContent holds the file as a String under FileContent, with original
     * and saved names and a type. DressingChartID and DressingChartDetailID tie it to a chart.
     */
    public static class SDMWoundAssessmentDocumentSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveWoundDressingDocumentRecord";


        public int dressingChartID;
        public int dressingChartDetailID;
        public String patientReferenceNo;

        public String documentOriginalName;
        public String documentSaveName;
        public String documentType;
        public String fileContent;



        public final String FIELD_DRESSINGCHARTID = "DressingChartID";
        public final String FIELD_DRESSINGCHARTDETAILID = "DressingChartDetailID";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

        public final String FIELD_DOCUMENTORIGINALNAME = "DocumentOriginalName";
        public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";
        public final String FIELD_DOCUMENTTYPE = "DocumentType";
        public final String FIELD_FILECONTENT = "FileContent";

        public SDMWoundAssessmentDocumentSave(Context context) {
            super(context);
        }
    }

    /**
     * Save request for a wound assessment whose fields parallel WoundDressingAssessmentDC, each
     * paired with a key named in the capitalised form.
     */
    public static class SDMWoundDressingAssessmentSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveWoundDressingAssessmentRecord";

        public String residentRefNo;

        /**
         * Chart ID and detail ID are both 0 until assigned.
         */
        public int dressingChartID;
        public int dressingChartDetailID;

        public String assessmentDate;
        public String location;
        public String locationCoordinate;
        public String bodyMapPortionCode;
        public int painScoreID;
        public int inquiryIndicatorID;

        public String diagnosis;
        public String factorsDelayHealingIDs;
        public int woundOriginID;
        public String woundOriginOtherRemarks;
        public int analgesiaID;
        public String woundAppearanceCode;
        public int woundStageID;
        public String woundOdourCode;
        public String sizeUnit;
        public String sizeOfWoundLength;
        public String sizeOfWoundDepth;
        public String sizeOfWoundWidth;
        public String sizeOfWoundHeight;
        public String woundExudateLevel1Code;
        public String woundExudateLevel2Code;
        public String purulentCode;
        public int periWoundSkinID;
        public String signsOfInfectionIDs;
        public String treatmentObjectiveIDs;
        public String remarks;
        public String nextReviewDate;
        public int nextReviewByUserID;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

        public final String FIELD_DRESSINGCHARTID = "DressingChartID";
        public final String FIELD_DRESSINGCHARTDETAILID = "DressingChartDetailID";


        public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
        /**
         * The constant name FIELD_Location breaks the all-caps pattern, but the key itself is
         * Location, as on the intact save.
         */
        public final String FIELD_Location = "Location";
        public final String FIELD_LOCATIONCOORDINATE = "LocationCoordinate";
        public final String FIELD_BODYMAPPORTIONCODE = "BodyMapPortionCode";
        public final String FIELD_PAINSCOREID = "PainScoreID";
        public final String FIELD_INQUIRYINDICATORID = "InquiryIndicatorID";

        public final String FIELD_DIAGNOSIS = "Diagnosis";
        public final String FIELD_FACTORSDELAYHEALINGIDS = "FactorsDelayHealingIDs";
        public final String FIELD_WOUNDORIGINID = "WoundOriginID";
        public final String FIELD_WOUNDORIGINOTHERREMARKS = "WoundOriginOtherRemarks";
        public final String FIELD_ANALGESIAID = "AnalgesiaID";
        public final String FIELD_WOUNDAPPEARANCECODE = "WoundAppearanceCode";
        public final String FIELD_WOUNDSTAGEID = "WoundStageID";
        public final String FIELD_WOUNDODOURCODE = "WoundOdourCode";
        public final String FIELD_SIZEUNIT = "SizeUnit";
        public final String FIELD_SIZEOFWOUNDLENGTH = "SizeOfWoundLength";
        public final String FIELD_SIZEOFWOUNDDEPTH = "SizeOfWoundDepth";
        public final String FIELD_SIZEOFWOUNDWIDTH = "SizeOfWoundWidth";
        public final String FIELD_SIZEOFWOUNDHEIGHT = "SizeOfWoundHeight";
        public final String FIELD_WOUNDEXUDATELEVEL1CODE = "WoundExudateLevel1Code";
        public final String FIELD_WOUNDEXUDATELEVEL2CODE = "WoundExudateLevel2Code";

        public final String FIELD_PURULENTCODE = "PurulentCode";
        public final String FIELD_PERIWOUNDSKINID = "PeriWoundSkinID";

        public final String FIELD_SIGNSOFINFECTIONIDS = "SignsOfInfectionIDs";
        public final String FIELD_TREATMENTOBJECTIVEIDS = "TreatmentObjectiveIDs";
        public final String FIELD_REMARKS = "Remarks";
        public final String FIELD_NEXTREVIEWDATE = "NextReviewDate";
        public final String FIELD_NEXTREVIEWBYUSERID = "NextReviewByUserID";

        public SDMWoundDressingAssessmentSave(Context context) {
            super(context);
        }
    }

    /**
     * Care plan save mirroring WoundDressingCarePlanDC, adding residentRefNo and
     * dressingChartDetailID and lacking the CarePlanID the reply row carries.
     */
    public static class SDMWoundDressingCarePlanSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveWoundDressingCarePlanRecord";

        public String residentRefNo;

        public int dressingChartID;
        public int dressingChartDetailID;

        public String primaryDressingIDs;
        public String secondaryDressing;
        public String cleaningSolutionCodes;
        public int assignToID;
        public String repeatModeType;
        public int repeatFrequencyCount;

        public int repeatHourCount;
        public String plannedOrUnPlannedCode;
        public String scheduleStartDateTime;
        public String scheduleEndDateTime;

        public String remarks;
        /**
         * scheduleTimes is one String under ScheduleTimes, so several times share a single text
         * value.
         */
        public String scheduleTimes;
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

        public final String FIELD_DRESSINGCHARTID = "DressingChartID";
        public final String FIELD_DRESSINGCHARTDETAILID = "DressingChartDetailID";
        public final String FIELD_PRIMARYDRESSINGIDS = "PrimaryDressingIDs";
        public final String FIELD_SECONDARYDRESSING = "SecondaryDressing";
        public final String FIELD_CLEANINGSOLUTIONCODES = "CleaningSolutionCodes";
        public final String FIELD_ASSIGNTOID = "AssignToID";
        public final String FIELD_REPEATMODETYPE = "RepeatModeType";
        public final String FIELD_REPEATFREQUENCYCOUNT = "RepeatFrequencyCount";
        public final String FIELD_REPEATHOURCOUNT = "RepeatHourCount";
        public final String FIELD_PLANNEDORUNPLANNEDCODE = "PlannedOrUnPlannedCode";
        public final String FIELD_SCHEDULESTARTDATETIME = "ScheduleStartDateTime";
        public final String FIELD_SCHEDULEENDDATETIME = "ScheduleEndDateTime";
        public final String FIELD_REMARKS = "Remarks";
        public final String FIELD_SCHEDULETIMES = "ScheduleTimes";


        public SDMWoundDressingCarePlanSave(Context context) {
            super(context);
        }
    }

    /**
     * Deletes by DressingChartID alone, which is 0 until set.
     */
    public static class SDMWoundDressingDelete extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/DeleteWoundDressingRecord";

        public int dressingChartID;
        public final String FIELD_DRESSINGCHARTID = "DressingChartID";

        public SDMWoundDressingDelete(Context context) {
            super(context);
        }
    }




    // Dressing chart
    public static class DressingChartDetailResult implements Serializable
    {

        /**
         * Dressing chart reply: header fields, WoundDetails rows and seven option lists of ItemID
         * and Name pairs. The lists share names with their element types, and in expressions
         * inside this class a bare name such as Stage refers to the field.
         */
        public String AssessmentDate;
        public String Diagnosis;
        /**
         * MultiMediaFile, FileGUID and GivenFileName are Strings matching the three file keys on
         * SDMDressingChartSaveDetail.
         */
        public String MultiMediaFile;
        public int DressingChartID;
        public String GivenFileName;
        public String FileGUID;
        public ArrayList<WoundDetail> WoundDetails;
        public ArrayList<TypeOfDressing> TypeOfDressing;
        public ArrayList<Cleaning> Cleaning;
        public ArrayList<Odour> Odour;
        public ArrayList<DischargeDrainageSerous> DischargeDrainageSerous;
        public ArrayList<DischargeDrainageAmount> DischargeDrainageAmount;
        public ArrayList<WoundAppearance> WoundAppearance;
        public ArrayList<Stage> Stage;
    }
    /**
     * One wound row on the chart; most attributes are Strings, including Blood, Serous and
     * Haemoserous, and only SizeInCM is numeric, a double such as 2.5.
     */
    public static class WoundDetail implements Serializable
    {
        public int DressingChartDetailID;
        public String Greenish;
        public String Yellowish;
        public String Location;
        public double SizeInCM;
        public String Odoure;
        public String OtherTypesofDressing;
        public String Blood;
        public String Serous;
        public String Haemoserous;
        public String Discharge;
        public String Cleaning;
        public String WoundAppearance;
        public String Stage;
        public String Remark;
        public String TypeOfDressing;


    }
    /**
     * The only class here whose constructor sets its fields, so new WoundItemCount(id, activityId,
     * name) yields a complete instance; ItemID is a String while uiActivityItemID is an int.
     */
    public static class WoundItemCount implements Serializable
    {
        public String ItemID;
        public int uiActivityItemID;
        public String uiActivityName;

        public WoundItemCount(String itemID, int uiActivityItemID, String uiActivityName)
        {
            ItemID = itemID;
            this.uiActivityItemID = uiActivityItemID;
            this.uiActivityName = uiActivityName;
        }
    }
    /**
     * This class and the six after it share one ItemID and Name shape, giving each option list its
     * own element type; ItemID is a String, unlike the int IDs elsewhere.
     */
    public static class WoundAppearance implements Serializable
    {
        public String ItemID;
        public String Name;

    }
    public static class Stage implements Serializable
    {
        public String ItemID;
        public String Name;

    }
    public static class TypeOfDressing implements Serializable
    {
        public String ItemID;
        public String Name;

    }
    public static class Odour implements Serializable
    {
        public String ItemID;
        public String Name;

    }
    public static class Cleaning implements Serializable
    {
        public String ItemID;
        public String Name;

    }

    public static class DischargeDrainageSerous implements Serializable
    {
        public String ItemID;
        public String Name;

    }
    public static class DischargeDrainageAmount implements Serializable
    {
        public String ItemID;
        public String Name;

    }

    /**
     * Fetch of one chart's detail, keyed by DressingChartID, with date range, LastHistoryCount and
     * PatientReferenceNo keys; dressingChartId starts at 0 and LastHistoryCount at 10.
     */
    public static class SDMDressingChartGetDetail extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetDressingChart";
        public String startDate;
        public String endDate;
        public int dressingChartId=0;

        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_DRESSINGCHARTID = "DressingChartID";
        public int LastHistoryCount=10;
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        /**
         * Declared after the keys, residentRefNo pairs with FIELD_PATIENTREFERENCENO.
         */
        public String residentRefNo;

        public SDMDressingChartGetDetail(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public DressingChartDetailResult Result;
            public ResponseStatus Status;
        }
    }

    public static class SDMDressingChartDeleteDetail extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/DeleteDressingChartDetail ";
        public int dressingChartId=0;

        /**
         * The value in dressingChartId is keyed as DressingChartDetailID, so the ID of a detail
         * row goes here, not the chart ID that SDMDressingChartGetDetail takes.
         */
        public final String FIELD_DRESSINGCHARTID = "DressingChartDetailID";

        public SDMDressingChartDeleteDetail(Context context) {
            super(context);
        }

        /**
         * Result is a plain int here rather than a data contract.
         */
        public static class ParserGetTemplate {
            public int Result;
            public ResponseStatus Status;
        }
    }

    /**
     * One request object holds two paths, METHOD_NAME for the chart and WOUND_SAVE_METHOD_NAME for
     * detail rows, and both share the same fields.
     */
    public static class SDMDressingChartSaveDetail extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveDressingChart ";
        public final String WOUND_SAVE_METHOD_NAME = "/ResidentService.svc/SaveDressingChartDetail ";
        public String residentRefNo;
        public String assessmentDate;
        public String diagnosis;
        public String multiMediaFile;
        public String fileGUID;
        public String givenFileName;
        /**
         * woundDetails is a single String under WoundDetails, so WoundDetail rows must be encoded
         * as text before assignment.
         */
        public String woundDetails;
        /**
         * dressingChartId is 0 until assigned.
         */
        public int dressingChartId=0;

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_DRESSINGCHARTID = "DressingChartID";
        public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
        public final String FIELD_DIAGNOSIS = "Diagnosis";
        public final String FIELD_FILEGUID = "FileGUID";
        public final String FIELD_GIVENFILENAME = "GivenFileName";
        public final String FIELD_MULTIMEDIAFILE = "MultiMediaFile";
        public final String FIELD_WOUNDDETAILS = "WoundDetails";

        public SDMDressingChartSaveDetail(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public int Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Lists a resident's charts over a date range; LastHistoryCount defaults to 10.
     */
    public static class SDMDressingChartGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetDressingChartList";
        public String startDate;
        public String endDate;
        public String residentRefNo;
        public int LastHistoryCount = 10;
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public SDMDressingChartGet(Context context) {
            super(context);
        }

        /**
         * Result is a DressingChartListResult, whose HistoryList holds the
         * DataContractDressingChart rows.
         */
        public static class ParserGetTemplate {
            public DressingChartListResult Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Summary row in the chart list: when it was last updated and by whom, the diagnosis, the
     * assessment date and an int LocationCount.
     */
    public class DataContractDressingChart  {
        public int DressingChartID;
        public String UpdatedDate;
        public String UpdatedBy;
        public String Diagnosis;
        public String AssessmentDate;
        public int LocationCount;
    }

    /**
     * Wraps HistoryList, so this reply's Result is an object holding a list rather than a bare
     * list as in the dressing master fetch.
     */
    public class DressingChartListResult
    {
        public ArrayList<DataContractDressingChart> HistoryList;
    }
}
