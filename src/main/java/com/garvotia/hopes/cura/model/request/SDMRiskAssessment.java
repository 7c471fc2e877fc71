/*
 * Groups the client-side request and response types for resident risk assessments, all as static
 * nested classes of one holder. Each request class extends RequestWebservice, is built from an
 * Android Context, and carries three things: a service path in METHOD_NAME, key strings in FIELD_
 * constants, and public fields holding the values those keys name. The three read requests each
 * nest a ParserGetTemplate that describes a reply as a ResponseStatus plus a list of one of the
 * DataContract classes. The two save requests carry form data and declare no reply shape of their
 * own.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds no state or behavior of its own and only namespaces the nested classes. Those classes are
 * all static, so each can be created without an outer instance, for example new
 * SDMRiskAssessment.SDMRiskAssessmentGet(context).
 */
public class SDMRiskAssessment {

    /**
     * Requests the list of assessments for one resident between a start date and an end date. Its
     * METHOD_NAME and FIELD_ keys are instance fields, not static, so they can only be read
     * through an object, unlike the later classes that declare theirs static. The annotation only
     * silences the serial lint warning and changes nothing at run time.
     */
    @SuppressWarnings("serial")
    public static class SDMRiskAssessmentGet extends RequestWebservice
    {
        /**
         * Service path for this read, starting with a slash and naming the .svc endpoint and the
         * operation.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetRiskAssessmentList";

        /**
         * Key names for the values below. The resident key is PatientReferenceNo while the field
         * holding its value is residentRefNo, so a key cannot be derived from its field's name
         * here.
         */
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";


        /**
         * The start and end of the range are plain strings. Nothing in this class checks their
         * format, or that the start falls before the end.
         */
        public String startDate;
        public String endDate;
        public String residentRefNo;
        /**
         * Key paired with LastHistoryCount; the key string matches the field name exactly.
         */
        public final String FIELD_LastHistoryCount ="LastHistoryCount";
        /**
         * Defaults to 10 for every new instance, so a caller that never sets it still holds 10
         * rather than Java's int default of 0.
         */
        public int LastHistoryCount = 10;

        /**
         * Passes the Context straight to RequestWebservice and sets nothing else. All parameters
         * start at their defaults (null strings, LastHistoryCount 10) and must be assigned after
         * construction.
         */
        public SDMRiskAssessmentGet(Context context) {
            super(context);
        }


        /**
         * Describes the reply as a ResponseStatus plus a list of DataContractRiskAssessment items.
         * Both fields are public, unannotated and start as null, so code reading a filled template
         * should check Result for null as well as for an empty list.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractRiskAssessment> Result;
        }

    }
    /**
     * Fetches the detail of one Form A record, identified by an int record id plus the resident
     * reference. As in the list request, METHOD_NAME and the keys are instance fields, and
     * LastHistoryCount again defaults to 10.
     */
    public static class SDMRiskAseessmentFormARecordDetailGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetFormADetails";

        /**
         * FormARecordID is the key for formARecordID. The resident key again maps to
         * residentRefNo, whose name differs from the key text.
         */
        public final String FIELD_FORMA_RECORDID = "FormARecordID";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";


        /**
         * formARecordID is an int, so it reads 0 until assigned and cannot be null. residentRefNo
         * stays null until set.
         */
        public int formARecordID;
        public String residentRefNo;
        public final String FIELD_LastHistoryCount ="LastHistoryCount";
        public int LastHistoryCount = 10;

        public SDMRiskAseessmentFormARecordDetailGet(Context context) {
            super(context);
        }


        /**
         * The reply holds a list of DataContractFormADetails even though one record id is asked
         * for. Code reading it must handle a list of any length, including empty.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractFormADetails> Result;
        }

    }


    /**
     * Fetches the objectives attached to one Form A assessment. From here on METHOD_NAME and the
     * FIELD_ keys are static, so they can be read as
     * SDMGetRiskAssessmentFormAObjective.METHOD_NAME without an instance. FIELD_LastHistoryCount
     * stays an instance field.
     */
    public static class SDMGetRiskAssessmentFormAObjective extends RequestWebservice
    {

        public static final String METHOD_NAME = "/ResidentService.svc/GetRiskAssessmentFormAObjective";
        /**
         * This read keys the id as FormAAssessmentID, while the objective save below uses
         * AssessmentFormAID. These are two distinct key strings and must not be swapped between
         * the classes.
         */
        public static final String FIELD_FormAAssessmentID = "FormAAssessmentID";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";

        /**
         * FormAAssessmentID reads 0 and residentRefNo null until the caller assigns them.
         */
        public int FormAAssessmentID;
        public String residentRefNo;
        public final String FIELD_LastHistoryCount ="LastHistoryCount";
        public int LastHistoryCount = 10;

        public SDMGetRiskAssessmentFormAObjective(Context context) {
            super(context);
        }


        /**
         * Reply shape is a status and a list of DataContractObjectives. That contract has the same
         * six field names and types as the objective save request, so an item read here can be
         * copied field by field into a save.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractObjectives> Result;
        }

    }

    /**
     * Saves one objective row for a Form A assessment. It has six keyed values plus the resident
     * reference and, unlike the reads, carries no LastHistoryCount and no reply template.
     */
    public static class SDMRiskAssessmentFormAObjectiveSave extends RequestWebservice {

        public static final String METHOD_NAME = "/ResidentService.svc/SaveRiskAssessmentFormAObjective";

        /**
         * Each key string equals the name of the field it labels; for example, FIELD_Timescales is
         * "Timescales" for the Timescales field. The exception is the resident key, which is
         * PatientReferenceNo for residentRefNo.
         */
        public static final String FIELD_ObjectivesID = "ObjectivesID";
        public static final String FIELD_AssessmentFormAID = "AssessmentFormAID";
        public static final String FIELD_Objectives = "Objectives";
        public static final String FIELD_ActionsNeeded = "ActionsNeeded";
        public static final String FIELD_Timescales = "Timescales";
        public static final String FIELD_ResponsiblePersonID = "ResponsiblePersonID";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";

        /**
         * ObjectivesID, AssessmentFormAID and ResponsiblePersonID are plain ints, so they cannot
         * be null. An unset id reads as 0 and cannot be told apart from an id that really is 0.
         */
        public int ObjectivesID;
        public int AssessmentFormAID;
        public String Objectives;
        public String ActionsNeeded;
        public String Timescales;
        public int ResponsiblePersonID;

        public String residentRefNo;

        /**
         * Only hands the Context to RequestWebservice; every value field must be filled by the
         * caller after construction.
         */
        public SDMRiskAssessmentFormAObjectiveSave(Context context) {
            super(context);
        }



    }

    /**
     * Saves a whole Form A record: a header (record id, date, resident, active status), five
     * repeated risk sections, free-text summaries, an objectives string and a sign-off block. Each
     * value field sits beside a FIELD_ key whose string is usually the field's own name. Adding a
     * row therefore means adding both a key and a field with matching spelling.
     */
    public static class SDMRiskAssessmentFormARecordSave extends RequestWebservice {

        /**
         * Only this constant, FIELD_ACTIVE_STATUS and FIELD_RESIDENTREFNO are static in this
         * class. Every other key is an instance field and needs an object to read.
         */
        public static final String METHOD_NAME = "/ResidentService.svc/SaveRiskAssessmentFormARecordDetails";

        /**
         * Holds the same string, ActiveStatus, as FIELD_ActiveStatus further down, so either
         * constant names the one ActiveStatus value field.
         */
        public static final String FIELD_ACTIVE_STATUS = "ActiveStatus";

        /**
         * The key string is DateOfAssessment, matching the DateOfAssessment field even though the
         * constant itself is named AssessmentDate.
         */
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_RECORDID = "RecordID";

        /**
         * Healthcare risk rows 1 to 14 have five keys each: the risk value, a text note, a detail
         * id, a next review date and the next reviewer. The row number is part of every key, so
         * row 3 uses HCRrisk3, HCRText3, HCRrisk3DetailId, HCRrisk3NextReviewDate and
         * HCRrisk3NextReviewBy.
         */
        public final String FIELD_HCRrisk1 = "HCRrisk1";
        public final String FIELD_HCRText1= "HCRText1";
        public final String FIELD_HCRrisk1DetailId = "HCRrisk1DetailId";
        public final String FIELD_HCRrisk1NextReviewDate= "HCRrisk1NextReviewDate";
        public final String FIELD_HCRrisk1NextReviewBy= "HCRrisk1NextReviewBy";

        public final String FIELD_HCRrisk2 = "HCRrisk2";
        public final String FIELD_HCRText2= "HCRText2";
        public final String FIELD_HCRrisk2DetailId = "HCRrisk2DetailId";
        public final String FIELD_HCRrisk2NextReviewDate= "HCRrisk2NextReviewDate";
        public final String FIELD_HCRrisk2NextReviewBy= "HCRrisk2NextReviewBy";

        public final String FIELD_HCRrisk3 = "HCRrisk3";
        public final String FIELD_HCRText3= "HCRText3";
        public final String FIELD_HCRrisk3DetailId = "HCRrisk3DetailId";
        public final String FIELD_HCRrisk3NextReviewDate= "HCRrisk3NextReviewDate";
        public final String FIELD_HCRrisk3NextReviewBy= "HCRrisk3NextReviewBy";

        public final String FIELD_HCRrisk4 = "HCRrisk4";
        public final String FIELD_HCRText4= "HCRText4";
        public final String FIELD_HCRrisk4DetailId = "HCRrisk4DetailId";
        public final String FIELD_HCRrisk4NextReviewDate= "HCRrisk4NextReviewDate";
        public final String FIELD_HCRrisk4NextReviewBy= "HCRrisk4NextReviewBy";

        public final String FIELD_HCRrisk5 = "HCRrisk5";
        public final String FIELD_HCRText5= "HCRText5";
        public final String FIELD_HCRrisk5DetailId = "HCRrisk5DetailId";
        public final String FIELD_HCRrisk5NextReviewDate= "HCRrisk5NextReviewDate";
        public final String FIELD_HCRrisk5NextReviewBy= "HCRrisk5NextReviewBy";

        public final String FIELD_HCRrisk6 = "HCRrisk6";
        public final String FIELD_HCRText6= "HCRText6";
        public final String FIELD_HCRrisk6DetailId = "HCRrisk6DetailId";
        public final String FIELD_HCRrisk6NextReviewDate= "HCRrisk6NextReviewDate";
        public final String FIELD_HCRrisk6NextReviewBy= "HCRrisk6NextReviewBy";

        public final String FIELD_HCRrisk7 = "HCRrisk7";
        public final String FIELD_HCRText7= "HCRText7";
        public final String FIELD_HCRrisk7DetailId = "HCRrisk7DetailId";
        public final String FIELD_HCRrisk7NextReviewDate= "HCRrisk7NextReviewDate";
        public final String FIELD_HCRrisk7NextReviewBy= "HCRrisk7NextReviewBy";

        public final String FIELD_HCRrisk8 = "HCRrisk8";
        public final String FIELD_HCRText8= "HCRText8";
        public final String FIELD_HCRrisk8DetailId = "HCRrisk8DetailId";
        public final String FIELD_HCRrisk8NextReviewDate= "HCRrisk8NextReviewDate";
        public final String FIELD_HCRrisk8NextReviewBy= "HCRrisk8NextReviewBy";

        public final String FIELD_HCRrisk9 = "HCRrisk9";
        public final String FIELD_HCRText9= "HCRText9";
        public final String FIELD_HCRrisk9DetailId = "HCRrisk9DetailId";
        public final String FIELD_HCRrisk9NextReviewDate= "HCRrisk9NextReviewDate";
        public final String FIELD_HCRrisk9NextReviewBy= "HCRrisk9NextReviewBy";

        public final String FIELD_HCRrisk10 = "HCRrisk10";
        public final String FIELD_HCRText10= "HCRText10";
        public final String FIELD_HCRrisk10DetailId = "HCRrisk10DetailId";
        public final String FIELD_HCRrisk10NextReviewDate= "HCRrisk10NextReviewDate";
        public final String FIELD_HCRrisk10NextReviewBy= "HCRrisk10NextReviewBy";

        public final String FIELD_HCRrisk11 = "HCRrisk11";
        public final String FIELD_HCRText11= "HCRText11";
        public final String FIELD_HCRrisk11DetailId = "HCRrisk11DetailId";
        public final String FIELD_HCRrisk11NextReviewDate= "HCRrisk11NextReviewDate";
        public final String FIELD_HCRrisk11NextReviewBy= "HCRrisk11NextReviewBy";

        public final String FIELD_HCRrisk12 = "HCRrisk12";
        public final String FIELD_HCRText12= "HCRText12";
        public final String FIELD_HCRrisk12DetailId = "HCRrisk12DetailId";
        public final String FIELD_HCRrisk12NextReviewDate= "HCRrisk12NextReviewDate";
        public final String FIELD_HCRrisk12NextReviewBy= "HCRrisk12NextReviewBy";

        public final String FIELD_HCRrisk13 = "HCRrisk13";
        public final String FIELD_HCRText13= "HCRText13";
        public final String FIELD_HCRrisk13DetailId = "HCRrisk13DetailId";
        public final String FIELD_HCRrisk13NextReviewDate= "HCRrisk13NextReviewDate";
        public final String FIELD_HCRrisk13NextReviewBy= "HCRrisk13NextReviewBy";

        public final String FIELD_HCRrisk14 = "HCRrisk14";
        public final String FIELD_HCRText14= "HCRText14";
        public final String FIELD_HCRrisk14DetailId = "HCRrisk14DetailId";
        public final String FIELD_HCRrisk14NextReviewDate= "HCRrisk14NextReviewDate";
        public final String FIELD_HCRrisk14NextReviewBy= "HCRrisk14NextReviewBy";

        /**
         * Free-text key closing the healthcare section, not tied to any numbered row.
         */
        public final String FIELD_HCROtherHealthcareRisks = "HCROtherHealthcareRisks";

        /**
         * Personal care rows 1 to 6 follow the same five-key pattern as the healthcare rows, with
         * PSR in place of HCR.
         */
        public final String FIELD_PSRrisk1 = "PSRrisk1";
        public final String FIELD_PSRText1= "PSRText1";
        public final String FIELD_PSRrisk1DetailId = "PSRrisk1DetailId";
        public final String FIELD_PSRrisk1NextReviewDate= "PSRrisk1NextReviewDate";
        public final String FIELD_PSRrisk1NextReviewBy= "PSRrisk1NextReviewBy";


        public final String FIELD_PSRrisk2 = "PSRrisk2";
        public final String FIELD_PSRText2= "PSRText2";
        public final String FIELD_PSRrisk2DetailId = "PSRrisk2DetailId";
        public final String FIELD_PSRrisk2NextReviewDate= "PSRrisk2NextReviewDate";
        public final String FIELD_PSRrisk2NextReviewBy= "PSRrisk2NextReviewBy";


        public final String FIELD_PSRrisk3 = "PSRrisk3";
        public final String FIELD_PSRText3= "PSRText3";
        public final String FIELD_PSRrisk3DetailId = "PSRrisk3DetailId";
        public final String FIELD_PSRrisk3NextReviewDate= "PSRrisk3NextReviewDate";
        public final String FIELD_PSRrisk3NextReviewBy= "PSRrisk3NextReviewBy";

        public final String FIELD_PSRrisk4 = "PSRrisk4";
        public final String FIELD_PSRText4= "PSRText4";
        public final String FIELD_PSRrisk4DetailId = "PSRrisk4DetailId";
        public final String FIELD_PSRrisk4NextReviewDate= "PSRrisk4NextReviewDate";
        public final String FIELD_PSRrisk4NextReviewBy= "PSRrisk4NextReviewBy";

        public final String FIELD_PSRrisk5 = "PSRrisk5";
        public final String FIELD_PSRText5= "PSRText5";
        public final String FIELD_PSRrisk5DetailId = "PSRrisk5DetailId";
        public final String FIELD_PSRrisk5NextReviewDate= "PSRrisk5NextReviewDate";
        public final String FIELD_PSRrisk5NextReviewBy= "PSRrisk5NextReviewBy";

        public final String FIELD_PSRrisk6 = "PSRrisk6";
        public final String FIELD_PSRText6= "PSRText6";
        public final String FIELD_PSRrisk6DetailId = "PSRrisk6DetailId";
        public final String FIELD_PSRrisk6NextReviewDate= "PSRrisk6NextReviewDate";
        public final String FIELD_PSRrisk6NextReviewBy= "PSRrisk6NextReviewBy";

        /**
         * Free-text key for the personal care section as a whole, outside the numbered rows.
         */
        public final String FIELD_PscOtherPersonalCareIssues = "PscOtherPersonalCareIssues";


        /**
         * Single summary keys for high, medium and low risks plus an overall overview, none of
         * them per row.
         */
        public final String FIELD_SummaryOfRisksHigh= "SummaryOfRisksHigh";
        public final String FIELD_SummaryOfRisksMedium= "SummaryOfRisksMedium";
        public final String FIELD_SummaryOfRisksLow= "SummaryOfRisksLow";
        public final String FIELD_OverviewOfRisks= "OverviewOfRisks";

        /**
         * Additional risk rows 1 to 6 have four keys each: the risk value, detail id, next review
         * date and next reviewer. Unlike the HCR and PSR rows, they have no separate text note.
         */
        public final String FIELD_AddlRisk1 = "AddlRisk1";
        public final String FIELD_AddlRisk1DetailId = "AddlRisk1DetailId";
        public final String FIELD_AddlRisk1NextReviewDate= "AddlRisk1NextReviewDate";
        public final String FIELD_AddlRisk1NextReviewBy= "AddlRisk1NextReviewBy";

        public final String FIELD_AddlRisk2 = "AddlRisk2";
        public final String FIELD_AddlRisk2DetailId = "AddlRisk2DetailId";
        public final String FIELD_AddlRisk2NextReviewDate= "AddlRisk2NextReviewDate";
        public final String FIELD_AddlRisk2NextReviewBy= "AddlRisk2NextReviewBy";

        public final String FIELD_AddlRisk3 = "AddlRisk3";
        public final String FIELD_AddlRisk3DetailId = "AddlRisk3DetailId";
        public final String FIELD_AddlRisk3NextReviewDate= "AddlRisk3NextReviewDate";
        public final String FIELD_AddlRisk3NextReviewBy= "AddlRisk3NextReviewBy";

        public final String FIELD_AddlRisk4 = "AddlRisk4";
        public final String FIELD_AddlRisk4DetailId = "AddlRisk4DetailId";
        public final String FIELD_AddlRisk4NextReviewDate= "AddlRisk4NextReviewDate";
        public final String FIELD_AddlRisk4NextReviewBy= "AddlRisk4NextReviewBy";

        public final String FIELD_AddlRisk5 = "AddlRisk5";
        public final String FIELD_AddlRisk5DetailId = "AddlRisk5DetailId";
        public final String FIELD_AddlRisk5NextReviewDate= "AddlRisk5NextReviewDate";
        public final String FIELD_AddlRisk5NextReviewBy= "AddlRisk5NextReviewBy";

        public final String FIELD_AddlRisk6 = "AddlRisk6";
        public final String FIELD_AddlRisk6DetailId = "AddlRisk6DetailId";
        public final String FIELD_AddlRisk6NextReviewDate= "AddlRisk6NextReviewDate";
        public final String FIELD_AddlRisk6NextReviewBy= "AddlRisk6NextReviewBy";

        public final String FIELD_AddlSummaryOfimp= "AddlSummaryOfimp";

        /**
         * SI rows 1 to 6, and the RM rows 1 to 4 below, use the same four-key layout as the
         * additional rows.
         */
        public final String FIELD_SIRisk1= "SIRisk1";
        public final String FIELD_SIRisk1DetailId= "SIRisk1DetailId";
        public final String FIELD_SIRisk1NextReviewDate= "SIRisk1NextReviewDate";
        public final String FIELD_SIRisk1NextReviewBy= "SIRisk1NextReviewBy";

        public final String FIELD_SIRisk2= "SIRisk2";
        public final String FIELD_SIRisk2DetailId= "SIRisk2DetailId";
        public final String FIELD_SIRisk2NextReviewDate= "SIRisk2NextReviewDate";
        public final String FIELD_SIRisk2NextReviewBy= "SIRisk2NextReviewBy";

        public final String FIELD_SIRisk3= "SIRisk3";
        public final String FIELD_SIRisk3DetailId= "SIRisk3DetailId";
        public final String FIELD_SIRisk3NextReviewDate= "SIRisk3NextReviewDate";
        public final String FIELD_SIRisk3NextReviewBy= "SIRisk3NextReviewBy";

        public final String FIELD_SIRisk4= "SIRisk4";
        public final String FIELD_SIRisk4DetailId= "SIRisk4DetailId";
        public final String FIELD_SIRisk4NextReviewDate= "SIRisk4NextReviewDate";
        public final String FIELD_SIRisk4NextReviewBy= "SIRisk4NextReviewBy";

        public final String FIELD_SIRisk5= "SIRisk5";
        public final String FIELD_SIRisk5DetailId= "SIRisk5DetailId";
        public final String FIELD_SIRisk5NextReviewDate= "SIRisk5NextReviewDate";
        public final String FIELD_SIRisk5NextReviewBy= "SIRisk5NextReviewBy";

        public final String FIELD_SIRisk6= "SIRisk6";
        public final String FIELD_SIRisk6DetailId= "SIRisk6DetailId";
        public final String FIELD_SIRisk6NextReviewDate= "SIRisk6NextReviewDate";
        public final String FIELD_SIRisk6NextReviewBy= "SIRisk6NextReviewBy";

        public final String FIELD_SISummaryOfImportance= "SISummaryOfImportance";


        public final String FIELD_RMRisk1= "RMRisk1";
        public final String FIELD_RMRisk1DetailId= "RMRisk1DetailId";
        public final String FIELD_RMRisk1NextReviewDate= "RMRisk1NextReviewDate";
        public final String FIELD_RMRisk1NextReviewBy= "RMRisk1NextReviewBy";

        public final String FIELD_RMRisk2= "RMRisk2";
        public final String FIELD_RMRisk2DetailId= "RMRisk2DetailId";
        public final String FIELD_RMRisk2NextReviewDate= "RMRisk2NextReviewDate";
        public final String FIELD_RMRisk2NextReviewBy= "RMRisk2NextReviewBy";

        public final String FIELD_RMRisk3= "RMRisk3";
        public final String FIELD_RMRisk3DetailId= "RMRisk3DetailId";
        public final String FIELD_RMRisk3NextReviewDate= "RMRisk3NextReviewDate";
        public final String FIELD_RMRisk3NextReviewBy= "RMRisk3NextReviewBy";

        public final String FIELD_RMRisk4= "RMRisk4";
        public final String FIELD_RMRisk4DetailId= "RMRisk4DetailId";
        public final String FIELD_RMRisk4NextReviewDate= "RMRisk4NextReviewDate";
        public final String FIELD_RMRisk4NextReviewBy= "RMRisk4NextReviewBy";

        /**
         * The objectives list is one key holding one string. This class does not define how
         * several objectives are packed into it, whereas SDMRiskAssessmentFormAObjectiveSave
         * carries them one at a time.
         */
        public final String FIELD_ObjectivesList= "ObjectivesList";

        /**
         * The sign-off block holds two signatures, the service user's signing date, and a
         * record-level next review pair. That pair is separate from the per-row review dates and
         * reviewers.
         */
        public final String FIELD_SignatureOfServiceUser= "SignatureOfServiceUser";
        public final String FIELD_DateofServiceUserSign= "DateofServiceUserSign";
        public final String FIELD_SignatureOfCareManager= "SignatureOfCareManager";
        public final String FIELD_NextReviewBy= "NextReviewBy";
        public final String FIELD_NextReviewDate= "NextReviewDate";
        public final String FIELD_ActiveStatus= "ActiveStatus";

        /**
         * Value fields start here in the same order as the keys above. Strings default to null and
         * ints to 0 until the caller assigns them.
         */
        public String residentRefNo;
        public String ActiveStatus;

        /**
         * The date is a string in whatever format the caller builds. RecordID is an int, so an
         * unset id reads 0.
         */
        public String DateOfAssessment;
        public int RecordID;

        /**
         * In each healthcare row the detail id and the next reviewer are ints, while the review
         * date is a string. DataContractFormADetails holds all five as strings, so copying a
         * loaded record into this request needs Integer.parseInt for those two. For example, "12"
         * gives 12, but parseInt throws NumberFormatException on null, "" or non-numeric text.
         */
        public String HCRrisk1;
        public String HCRText1;
        public int HCRrisk1DetailId;
        public String HCRrisk1NextReviewDate;
        public int HCRrisk1NextReviewBy;

        public String HCRrisk2;
        public String HCRText2;
        public int HCRrisk2DetailId;
        public String HCRrisk2NextReviewDate;
        public int HCRrisk2NextReviewBy;

        public String HCRrisk3;
        public String HCRText3;
        public int HCRrisk3DetailId;
        public String HCRrisk3NextReviewDate;
        public int HCRrisk3NextReviewBy;

        public String HCRrisk4;
        public String HCRText4;
        public int HCRrisk4DetailId;
        public String HCRrisk4NextReviewDate;
        public int HCRrisk4NextReviewBy;

        public String HCRrisk5;
        public String HCRText5;
        public int HCRrisk5DetailId;
        public String HCRrisk5NextReviewDate;
        public int HCRrisk5NextReviewBy;

        public String HCRrisk6;
        public String HCRText6;
        public int HCRrisk6DetailId;
        public String HCRrisk6NextReviewDate;
        public int HCRrisk6NextReviewBy;

        public String HCRrisk7;
        public String HCRText7;
        public int HCRrisk7DetailId;
        public String HCRrisk7NextReviewDate;
        public int HCRrisk7NextReviewBy;

        public String HCRrisk8;
        public String HCRText8;
        public int HCRrisk8DetailId;
        public String HCRrisk8NextReviewDate;
        public int HCRrisk8NextReviewBy;

        public String HCRrisk9;
        public String HCRText9;
        public int HCRrisk9DetailId;
        public String HCRrisk9NextReviewDate;
        public int HCRrisk9NextReviewBy;

        public String HCRrisk10;
        public String HCRText10;
        public int HCRrisk10DetailId;
        public String HCRrisk10NextReviewDate;
        public int HCRrisk10NextReviewBy;

        public String HCRrisk11;
        public String HCRText11;
        public int HCRrisk11DetailId;
        public String HCRrisk11NextReviewDate;
        public int HCRrisk11NextReviewBy;

        public String HCRrisk12;
        public String HCRText12;
        public int HCRrisk12DetailId;
        public String HCRrisk12NextReviewDate;
        public int HCRrisk12NextReviewBy;

        public String HCRrisk13;
        public String HCRText13;
        public int HCRrisk13DetailId;
        public String HCRrisk13NextReviewDate;
        public int HCRrisk13NextReviewBy;

        public String HCRrisk14;
        public String HCRText14;
        public int HCRrisk14DetailId;
        public String HCRrisk14NextReviewDate;
        public int HCRrisk14NextReviewBy;

        /**
         * Free text for the healthcare section as a whole.
         */
        public String HCROtherHealthcareRisks;

        /**
         * Personal care rows 1 to 6 mirror the healthcare rows field for field, including the int
         * detail id and the int next reviewer.
         */
        public String PSRrisk1;
        public String PSRText1;
        public int PSRrisk1DetailId;
        public String PSRrisk1NextReviewDate;
        public int PSRrisk1NextReviewBy;


        public String PSRrisk2;
        public String PSRText2;
        public int PSRrisk2DetailId;
        public String PSRrisk2NextReviewDate;
        public int PSRrisk2NextReviewBy;


        public String PSRrisk3;
        public String PSRText3;
        public int PSRrisk3DetailId;
        public String PSRrisk3NextReviewDate;
        public int PSRrisk3NextReviewBy;

        public String PSRrisk4;
        public String PSRText4;
        public int PSRrisk4DetailId;
        public String PSRrisk4NextReviewDate;
        public int PSRrisk4NextReviewBy;

        public String PSRrisk5;
        public String PSRText5;
        public int PSRrisk5DetailId;
        public String PSRrisk5NextReviewDate;
        public int PSRrisk5NextReviewBy;

        public String PSRrisk6;
        public String PSRText6;
        public int PSRrisk6DetailId;
        public String PSRrisk6NextReviewDate;
        public int PSRrisk6NextReviewBy;

        public String PscOtherPersonalCareIssues;


        /**
         * Single summary strings for the whole form, not tied to any row.
         */
        public String SummaryOfRisksHigh;
        public String SummaryOfRisksMedium;
        public String SummaryOfRisksLow;
        public String OverviewOfRisks;

        /**
         * Each additional risk row has no text field: it is the risk value, an int detail id, a
         * string review date and an int reviewer.
         */
        public String AddlRisk1;
        public int AddlRisk1DetailId;
        public String AddlRisk1NextReviewDate;
        public int AddlRisk1NextReviewBy;

        public String AddlRisk2;
        public int AddlRisk2DetailId;
        public String AddlRisk2NextReviewDate;
        public int AddlRisk2NextReviewBy;

        public String AddlRisk3;
        public int AddlRisk3DetailId;
        public String AddlRisk3NextReviewDate;
        public int AddlRisk3NextReviewBy;

        public String AddlRisk4;
        public int AddlRisk4DetailId;
        public String AddlRisk4NextReviewDate;
        public int AddlRisk4NextReviewBy;

        public String AddlRisk5;
        public int AddlRisk5DetailId;
        public String AddlRisk5NextReviewDate;
        public int AddlRisk5NextReviewBy;

        public String AddlRisk6;
        public int AddlRisk6DetailId;
        public String AddlRisk6NextReviewDate;
        public int AddlRisk6NextReviewBy;

        /**
         * Free text closing the additional risk section.
         */
        public String AddlSummaryOfimp;

        /**
         * SI rows use the same four-field layout as the additional rows, numbered 1 to 6.
         */
        public String SIRisk1;
        public int SIRisk1DetailId;
        public String SIRisk1NextReviewDate;
        public int SIRisk1NextReviewBy;

        public String SIRisk2;
        public int SIRisk2DetailId;
        public String SIRisk2NextReviewDate;
        public int SIRisk2NextReviewBy;

        public String SIRisk3;
        public int SIRisk3DetailId;
        public String SIRisk3NextReviewDate;
        public int SIRisk3NextReviewBy;

        public String SIRisk4;
        public int SIRisk4DetailId;
        public String SIRisk4NextReviewDate;
        public int SIRisk4NextReviewBy;

        public String SIRisk5;
        public int SIRisk5DetailId;
        public String SIRisk5NextReviewDate;
        public int SIRisk5NextReviewBy;

        public String SIRisk6;
        public int SIRisk6DetailId;
        public String SIRisk6NextReviewDate;
        public int SIRisk6NextReviewBy;

        public String SISummaryOfImportance;


        /**
         * RM rows stop at 4, two fewer than the SI and additional sections, so any code looping
         * over sections cannot assume a shared row count.
         */
        public String RMRisk1;
        public int RMRisk1DetailId;
        public String RMRisk1NextReviewDate;
        public int RMRisk1NextReviewBy;

        public String RMRisk2;
        public int RMRisk2DetailId;
        public String RMRisk2NextReviewDate;
        public int RMRisk2NextReviewBy;

        public String RMRisk3;
        public int RMRisk3DetailId;
        public String RMRisk3NextReviewDate;
        public int RMRisk3NextReviewBy;

        public String RMRisk4;
        public int RMRisk4DetailId;
        public String RMRisk4NextReviewDate;
        public int RMRisk4NextReviewBy;

        /**
         * One string for all objectives, keyed by FIELD_ObjectivesList.
         */
        public String ObjectivesList;

        public String SignatureOfServiceUser;
        public String DateofServiceUserSign;
        public String SignatureOfCareManager;
        /**
         * NextReviewBy is an int here and also in DataContractFormADetails, so this one reviewer
         * value copies across without parsing, unlike the per-row reviewer fields.
         */
        public int NextReviewBy;
        public String NextReviewDate;


        /**
         * Only forwards the Context. More than a hundred value fields are left at null or 0, and
         * the caller must set each one the form needs before using the request.
         */
        public SDMRiskAssessmentFormARecordSave(Context context) {
            super(context);
        }



    }

    /**
     * Holds one objective row as returned by the objectives read, with the same field names and
     * types as the objective save request. It implements Serializable without declaring
     * serialVersionUID, so the runtime derives the id from the class shape. Adding or removing a
     * field therefore makes earlier serialized copies fail to deserialize.
     */
    @SuppressWarnings("serial")
    public static class DataContractObjectives implements Serializable
    {
        // Response result
        public int ObjectivesID;
        /**
         * AssessmentFormAID here corresponds to the FormAAssessmentID used by the objectives read,
         * under a different name.
         */
        public int AssessmentFormAID;
        public String Objectives;
        public String ActionsNeeded;
        public String Timescales;
        public int ResponsiblePersonID;

    }

    /**
     * Holds one Form A record as returned by the details read. Field names match the save
     * request's value fields, but every detail id and per-row HCR and PSR reviewer here is a
     * String, while NextReviewBy stays an int. RecordID, the resident reference, ObjectivesList
     * and the reviewers for additional, SI and RM rows are not fields of this class.
     */
    @SuppressWarnings("serial")
    public static class DataContractFormADetails implements Serializable
    {
        // Response result
        public String DateOfAssessment;

        /**
         * Each healthcare row keeps five string fields, numbered 1 to 14, in the same order as the
         * save request's keys.
         */
        public String HCRrisk1;
        public String HCRText1;
        public String HCRrisk1DetailId;
        public String HCRrisk1NextReviewDate;
        public String HCRrisk1NextReviewBy;

        public String HCRrisk2;
        public String HCRText2;
        public String HCRrisk2DetailId;
        public String HCRrisk2NextReviewDate;
        public String HCRrisk2NextReviewBy;

        public String HCRrisk3;
        public String HCRText3;
        public String HCRrisk3DetailId;
        public String HCRrisk3NextReviewDate;
        public String HCRrisk3NextReviewBy;

        public String HCRrisk4;
        public String HCRText4;
        public String HCRrisk4DetailId;
        public String HCRrisk4NextReviewDate;
        public String HCRrisk4NextReviewBy;

        public String HCRrisk5;
        public String HCRText5;
        public String HCRrisk5DetailId;
        public String HCRrisk5NextReviewDate;
        public String HCRrisk5NextReviewBy;

        public String HCRrisk6;
        public String HCRText6;
        public String HCRrisk6DetailId;
        public String HCRrisk6NextReviewDate;
        public String HCRrisk6NextReviewBy;

        public String HCRrisk7;
        public String HCRText7;
        public String HCRrisk7DetailId;
        public String HCRrisk7NextReviewDate;
        public String HCRrisk7NextReviewBy;

        public String HCRrisk8;
        public String HCRText8;
        public String HCRrisk8DetailId;
        public String HCRrisk8NextReviewDate;
        public String HCRrisk8NextReviewBy;

        public String HCRrisk9;
        public String HCRText9;
        public String HCRrisk9DetailId;
        public String HCRrisk9NextReviewDate;
        public String HCRrisk9NextReviewBy;

        public String HCRrisk10;
        public String HCRText10;
        public String HCRrisk10DetailId;
        public String HCRrisk10NextReviewDate;
        public String HCRrisk10NextReviewBy;

        public String HCRrisk11;
        public String HCRText11;
        public String HCRrisk11DetailId;
        public String HCRrisk11NextReviewDate;
        public String HCRrisk11NextReviewBy;

        public String HCRrisk12;
        public String HCRText12;
        public String HCRrisk12DetailId;
        public String HCRrisk12NextReviewDate;
        public String HCRrisk12NextReviewBy;

        public String HCRrisk13;
        public String HCRText13;
        public String HCRrisk13DetailId;
        public String HCRrisk13NextReviewDate;
        public String HCRrisk13NextReviewBy;

        public String HCRrisk14;
        public String HCRText14;
        public String HCRrisk14DetailId;
        public String HCRrisk14NextReviewDate;
        public String HCRrisk14NextReviewBy;

        /**
         * Section-level free text, outside the numbered healthcare rows.
         */
        public String HCROtherHealthcareRisks;

        /**
         * Personal care rows 1 to 6, again five strings each.
         */
        public String PSRrisk1;
        public String PSRText1;
        public String PSRrisk1DetailId;
        public String PSRrisk1NextReviewDate;
        public String PSRrisk1NextReviewBy;


        public String PSRrisk2;
        public String PSRText2;
        public String PSRrisk2DetailId;
        public String PSRrisk2NextReviewDate;
        public String PSRrisk2NextReviewBy;


        public String PSRrisk3;
        public String PSRText3;
        public String PSRrisk3DetailId;
        public String PSRrisk3NextReviewDate;
        public String PSRrisk3NextReviewBy;

        public String PSRrisk4;
        public String PSRText4;
        public String PSRrisk4DetailId;
        public String PSRrisk4NextReviewDate;
        public String PSRrisk4NextReviewBy;

        public String PSRrisk5;
        public String PSRText5;
        public String PSRrisk5DetailId;
        public String PSRrisk5NextReviewDate;
        public String PSRrisk5NextReviewBy;

        public String PSRrisk6;
        public String PSRText6;
        public String PSRrisk6DetailId;
        public String PSRrisk6NextReviewDate;
        public String PSRrisk6NextReviewBy;

        public String PscOtherPersonalCareIssues;


        public String SummaryOfRisksHigh;
        public String SummaryOfRisksMedium;
        public String SummaryOfRisksLow;
        public String OverviewOfRisks;

        /**
         * Additional risk rows carry only the value, detail id and review date, with no per-row
         * reviewer. A save request filled from this class keeps its AddlRiskNNextReviewBy ints at
         * 0 unless they are set separately.
         */
        public String AddlRisk1;
        public String AddlRisk1DetailId;
        public String AddlRisk1NextReviewDate;

        public String AddlRisk2;
        public String AddlRisk2DetailId;
        public String AddlRisk2NextReviewDate;

        public String AddlRisk3;
        public String AddlRisk3DetailId;
        public String AddlRisk3NextReviewDate;

        public String AddlRisk4;
        public String AddlRisk4DetailId;
        public String AddlRisk4NextReviewDate;

        public String AddlRisk5;
        public String AddlRisk5DetailId;
        public String AddlRisk5NextReviewDate;

        public String AddlRisk6;
        public String AddlRisk6DetailId;
        public String AddlRisk6NextReviewDate;

        public String AddlSummaryOfimp;

        /**
         * SI rows 1 to 6, and RM rows 1 to 4 below, follow the same three-field layout as the
         * additional rows.
         */
        public String SIRisk1;
        public String SIRisk1DetailId;
        public String SIRisk1NextReviewDate;

        public String SIRisk2;
        public String SIRisk2DetailId;
        public String SIRisk2NextReviewDate;

        public String SIRisk3;
        public String SIRisk3DetailId;
        public String SIRisk3NextReviewDate;

        public String SIRisk4;
        public String SIRisk4DetailId;
        public String SIRisk4NextReviewDate;

        public String SIRisk5;
        public String SIRisk5DetailId;
        public String SIRisk5NextReviewDate;

        public String SIRisk6;
        public String SIRisk6DetailId;
        public String SIRisk6NextReviewDate;

        public String SISummaryOfImportance;


        public String RMRisk1;
        public String RMRisk1DetailId;
        public String RMRisk1NextReviewDate;

        public String RMRisk2;
        public String RMRisk2DetailId;
        public String RMRisk2NextReviewDate;

        public String RMRisk3;
        public String RMRisk3DetailId;
        public String RMRisk3NextReviewDate;

        public String RMRisk4;
        public String RMRisk4DetailId;
        public String RMRisk4NextReviewDate;

        /**
         * Sign-off and status fields. ActiveStatus is a string here, as it is in the save request,
         * so it copies across directly.
         */
        public String SignatureOfServiceUser;
        public String DateofServiceUserSign;
        public String SignatureOfCareManager;
        /**
         * The only int among this class's fields, matching the int NextReviewBy of the save
         * request.
         */
        public int NextReviewBy;
        public String NextReviewDate;
        public String ActiveStatus;
    }

    /**
     * One entry of the assessment list: its date, its id, and when and by whom it is next
     * reviewed. Like the other contracts, it relies on a derived serialVersionUID, so changing its
     * fields changes that id.
     */
    @SuppressWarnings("serial")
    public static class DataContractRiskAssessment implements Serializable
    {
        public String DateOfAssessment;
        /**
         * Shares its name and int type with the FormAAssessmentID field of
         * SDMGetRiskAssessmentFormAObjective, so an entry's id can be assigned there without
         * conversion.
         */
        public int FormAAssessmentID;
        public String NextReviewDate;
        /**
         * An int, unlike the per-row reviewers in DataContractFormADetails, which are strings.
         */
        public int NextReviewBy;
    }
}
