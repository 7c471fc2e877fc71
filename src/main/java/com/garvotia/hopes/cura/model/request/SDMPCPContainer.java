/*
 * Collects the request and response shapes for ResidentService.svc PCP calls. Each request class
 * extends RequestWebservice and takes a Context. It pairs a METHOD_NAME path with FIELD_ constants
 * that hold key strings and public fields that hold the values. Nested ParserGetTemplate classes
 * give the response shape: a Result of one of the DataContract types plus a ResponseStatus. The
 * rehabilitation calls work on a tree of goals, objectives and services, and each level has its
 * own save and delete request. The static getCarePlanCategoryList reads its choices from the local
 * master lookup database rather than from a service path.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class SDMPCPContainer {
    /**
     * Every item that getCarePlanCategoryList builds gets this value in its code field.
     */
    public static final String PCPCATEGORYLIST_MASTERLOOKUP = "ML";


    public static class DataContractEvents implements Serializable {
        public int EventID;
        public String EventName;
    }

    public static class DataContractServiceNameDropDown implements Serializable {
        public int ServiceID;
        public String ServiceName;
    }

    /**
     * One service line under an objective; ServiceNameID is the same field that
     * SDMPCPServicesListDelete carries next to GoalID and ServiceObjectID.
     */
    public static class DataContractServices implements Serializable {
        public int EventID;
        public int ServiceID;
        public int ServiceNameID;
        public String ServiceName;
        public int TimesFor;
        public int Frequency;
        public boolean isIndividual;
    }

    /**
     * Flat service list used as the Result of SDMPCPRehabilitationGet.ParserGetTemplateList,
     * unlike the nested goal tree that ParserGetTemplate holds.
     */
    public static class DatacontractServiceObjectListDetails implements Serializable {
        public ArrayList<DataContractServices> ServiceObjectListDetails;
    }

    /**
     * Middle level of the goal tree: each objective owns its services in PcpServicesList.
     */
    public static class DataContractServiceObject implements Serializable {
        public int ServiceObjectID;
        public String ServiceObjectName;
        public ArrayList<DataContractServices> PcpServicesList;
        public int DropdownValue;
    }

    /**
     * Top level of the goal tree; StartDate and EndDate are plain strings, so any parsing or
     * comparison falls to the caller.
     */
    public static class DataContractGoals implements Serializable {
        public int GoalID;
        public String GoalName;
        public String StartDate;
        public String EndDate;
        public ArrayList<DataContractServiceObject> PCPServiceObjectList;
    }

    /**
     * Full body of the rehabilitation goals read: lookup lists for events and service names, next
     * to the tree of goals, then objectives, then services.
     */
    public static class DataContractRehabitationGoals implements Serializable {
        public ArrayList<DataContractEvents> EventsList;
        public ArrayList<DataContractServiceNameDropDown> ServiceNameList;
        public ArrayList<DataContractGoals> PCPRehabitationGoal;
    }

    public static class SDMPCPRehabilitationGet extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/GetRehabilitationGoalsRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_PCP_ID = "PCPID";
        /**
         * The field is named residentRefNo while its key string in FIELD_RESIDENTREFNO is
         * PatientReferenceNo; the same split recurs in the other rehabilitation requests.
         */
        public String residentRefNo;
        public int PCPID;


        public SDMPCPRehabilitationGet(Context context) {
            super(context);
        }

        /**
         * Parser shape whose Result is the flat service list; ParserGetTemplate below is the shape
         * for the full goal tree.
         */
        public static class ParserGetTemplateList {
            public DatacontractServiceObjectListDetails Result;
            public ResponseStatus Status;
        }

        public static class ParserGetTemplate {
            public DataContractRehabitationGoals Result;
            public ResponseStatus Status;
        }
    }

    /**
     * Deletes one goal. The delete requests widen their key set level by level: a goal needs
     * GoalID, an objective adds ServiceObjectID, and a service adds ServiceNameID.
     */
    public static class SDMPCPRehabilitationGoalDelete extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/DeleteRehabilitationGoalsRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_PCPID = "PCPID";
        public static final String FIELD_GoalID = "GoalID";
        public String residentRefNo;
        public int PCPID;
        public int GoalID;

        public SDMPCPRehabilitationGoalDelete(Context context) {
            super(context);
        }
    }

    /**
     * Saves a goal; its content is one String in GoalDetails, not a DataContractGoals object, so
     * the caller turns the goal into text before setting it.
     */
    public static class SDMPCPRehabilitationGoalSave extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/SaveRehabilitationGoalsRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_PCP_ID = "PCPID";
        public static final String FIELD_GOAL_DETAILS = "GoalDetails";
        public String residentRefNo;
        public int PCPID;
        public String GoalDetails;

        public SDMPCPRehabilitationGoalSave(Context context) {
            super(context);
        }
    }

    /**
     * Saves an objective under the goal named by GoalID, with its content held as text in
     * ObjectiveDetails.
     */
    public static class SDMPCPServiceObjectSave extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/SaveRehabObjectiveRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_PCP_ID = "PCPID";
        public static final String FIELD_GOAL_ID = "GoalID";
        public static final String FIELD_ObjectiveDetails = "ObjectiveDetails";


        public String residentRefNo;
        public int PCPID;
        public int GoalID;
        public String ObjectiveDetails;

        public SDMPCPServiceObjectSave(Context context) {
            super(context);
        }
    }

    public static class SDMPCPServiceObjectDelete extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/DeleteRehabObjectiveRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_PCPID = "PCPID";
        public static final String FIELD_GoalID = "GoalID";
        public static final String FIELD_ServiceObjectID = "ServiceObjectID";
        public String residentRefNo;
        public int PCPID;
        public int ServiceObjectID;
        public int GoalID;

        public SDMPCPServiceObjectDelete(Context context) {
            super(context);
        }
    }

    /**
     * Saves services under the objective named by GoalID plus ServiceObjectID, with their content
     * held as text in ServiceDetails.
     */
    public static class SDMPCPServicesListSave extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/SaveRehabServiceRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_PCP_ID = "PCPID";
        public static final String FIELD_GOAL_ID = "GoalID";
        public static final String FIELD_ServiceObjectID = "ServiceObjectID";
        public static final String FIELD_SERVICE_DETAILS = "ServiceDetails";


        public String residentRefNo;
        public int PCPID;
        public int GoalID;
        public String ServiceDetails;
        public int ServiceObjectID;

        public SDMPCPServicesListSave(Context context) {
            super(context);
        }
    }

    public static class SDMPCPServicesListDelete extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/DeleteRehabServiceRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_PCPID = "PCPID";
        public static final String FIELD_GoalID = "GoalID";
        public static final String FIELD_ServiceObjectID = "ServiceObjectID";
        public static final String FIELD_ServiceNameID = "ServiceNameID";
        public String residentRefNo;
        public int PCPID;
        public int ServiceObjectID;
        public int GoalID;
        public int ServiceNameID;

        public SDMPCPServicesListDelete(Context context) {
            super(context);
        }
    }

    /**
     * Reads the ByUser texts for one category; its Result type, DataContractCategoryRecordDetails,
     * is declared at the end of this container.
     */
    public static class SDMPCPGetCategoryRecordDetails extends RequestWebservice {
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final static String FIELD_CATEGORY_ID = "CategoryID";
        public static final String METHOD_NAME = "/ResidentService.svc/GetClientPCPCategoryRecordDetails";

        public String PatientReferenceNo;
        public int CategoryID;

        public SDMPCPGetCategoryRecordDetails(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public DataContractCategoryRecordDetails Result;
            public ResponseStatus Status;
        }
    }

    /**
     * This class and the four status requests after it share one shape: ResidentRefNo plus the ID
     * of one assessment form, each with its own METHOD_NAME. Unlike the PCP requests, their
     * reference key string is ResidentRefNo, not PatientReferenceNo.
     */
    public static class SDMSubstanceUseAssessmentFormCarePlanStatus extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanSubstanceUseFormPCPStatus";
        public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public static final String FIELD_SUBSTANCE_USE_ASSESSMENT_ID = "SubstanceUseAssessmentID";

        public String ResidentRefNo;
        public int SubstanceUseAssessmentID;

        public SDMSubstanceUseAssessmentFormCarePlanStatus(Context context) {
            super(context);
        }
    }

    public static class SDMIndividualiseAssessmentFormCarePlanStatus extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanIndividualiseFormPCPStatus";
        public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public static final String FIELD_INDIVIDUALISE_ASSESSMENT_ID = "IndividualiseAssessmentID";

        public String ResidentRefNo;
        public int IndividualiseAssessmentID;

        public SDMIndividualiseAssessmentFormCarePlanStatus(Context context) {
            super(context);
        }
    }

    public static class SDMSuicideAssessmentFormCarePlanStatus extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanSuicideAssessmentPCPStatus";
        public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public static final String FIELD_SUICIDE_ASSESSMENT_ID = "SuicideAssessmentID";

        public String ResidentRefNo;
        public int SuicideAssessmentID;

        public SDMSuicideAssessmentFormCarePlanStatus(Context context) {
            super(context);
        }
    }

    public static class SDMDailyLivingAssessmentFormCarePlanStatus extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanDailyLivingScale";
        public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public static final String FIELD_DailyLivingScaleID = "DailyLivingScaleID";

        public String ResidentRefNo;
        public int DailyLivingScaleID;

        public SDMDailyLivingAssessmentFormCarePlanStatus(Context context) {
            super(context);
        }
    }

    public static class SDMGAFFormCarePlanStatus extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanGAFForm";
        public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public static final String FIELD_GAFScaleID = "GAFScaleID";

        public String ResidentRefNo;
        public int GAFScaleID;

        public SDMGAFFormCarePlanStatus(Context context) {
            super(context);
        }
    }

    /**
     * Saves a PCP assessment record. Each section string (member actions, safety plan, legal info,
     * needs, transition) comes with a ByUser string under its own key.
     */
    public static class SDMPCPSaveRecord extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/SavePCPAssessmentRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final static String FIELD_PCP_ID = "PCPID";
        public final static String FIELD_CATEGORY_ID = "CategoryID";
        public final static String FIELD_START_DATE = "StartDate";
        public final static String FIELD_END_DATE = "EndDate";

        public final static String FIELD_MEMBER_ACTIONS = "MemberActions";
        public final static String FIELD_PERSONAL_SAFETY_PLAN = "PersonalSafetyPlan";
        public final static String FIELD_PERSONAL_SAFETY_PLAN_BY_USER = "PersonalSafetyPlanByUser";

        public final static String FIELD_LEGAL_INFO = "LegalInfo";
        /**
         * This key is LegalInformationByUser, not the LegalInfoByUser that the constant name
         * pattern would suggest; the field below matches the key.
         */
        public final static String FIELD_LEGAL_INFO_BY_USER = "LegalInformationByUser";

        public final static String FIELD_NEEDS = "NeedsDetails";
        public final static String FIELD_NEEDS_BY_USER = "NeedsDetailsByUser";

        public final static String FIELD_TRANSITION = "Transition";
        public final static String FIELD_TRANSITION_BY_USER = "TransitionByUser";
        public final static String FIELD_ACTIVE_STATUS = "ActiveStatus";


        public String PatientReferenceNo;
        public int PCPID;
        public int CategoryID;
        public String StartDate;
        public String EndDate;
        public String MemberActions;
        public String PersonalSafetyPlan;
        public String PersonalSafetyPlanByUser;
        public String LegalInfo;
        public String LegalInformationByUser;
        public String NeedsDetails;
        public String NeedsDetailsByUser;
        public String Transition;
        public String TransitionByUser;
        public String ActiveStatus;

        public SDMPCPSaveRecord(Context context) {
            super(context);
        }
    }

    /**
     * Same fields and keys as SDMPCPSaveRecord, except that it has no CategoryID, and it targets
     * SaveNewPCPAssessmentRecord.
     */
    public static class SDMPCPSaveNewRecord extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/SaveNewPCPAssessmentRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final static String FIELD_PCP_ID = "PCPID";
        public final static String FIELD_START_DATE = "StartDate";
        public final static String FIELD_END_DATE = "EndDate";

        public final static String FIELD_MEMBER_ACTIONS = "MemberActions";
        public final static String FIELD_PERSONAL_SAFETY_PLAN = "PersonalSafetyPlan";
        public final static String FIELD_PERSONAL_SAFETY_PLAN_BY_USER = "PersonalSafetyPlanByUser";

        public final static String FIELD_LEGAL_INFO = "LegalInfo";
        public final static String FIELD_LEGAL_INFO_BY_USER = "LegalInformationByUser";

        public final static String FIELD_NEEDS = "NeedsDetails";
        public final static String FIELD_NEEDS_BY_USER = "NeedsDetailsByUser";

        public final static String FIELD_TRANSITION = "Transition";
        public final static String FIELD_TRANSITION_BY_USER = "TransitionByUser";
        public final static String FIELD_ACTIVE_STATUS = "ActiveStatus";

        public String PatientReferenceNo;
        public int PCPID;
        public String StartDate;
        public String EndDate;
        public String MemberActions;
        public String PersonalSafetyPlan;
        public String PersonalSafetyPlanByUser;
        public String LegalInfo;
        public String LegalInformationByUser;
        public String NeedsDetails;
        public String NeedsDetailsByUser;
        public String Transition;
        public String TransitionByUser;
        public String ActiveStatus;

        public SDMPCPSaveNewRecord(Context context) {
            super(context);
        }
    }

    /**
     * METHOD_NAME and the FIELD_ constants here are instance fields, not static, so they can only
     * be read through an object; the same holds for the next two classes.
     */
    public static class SDMPCPReviewSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SavePCPReviewRecord";

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_PCPTYPEID = "PCPTypeID";
        /**
         * The constant is named for a patient master ID, but its key string is PCPID, which
         * matches the PCPID field.
         */
        public final String FIELD_PCPPATIENTMASTERID = "PCPID";
        public final String FIELD_REVIEWBYUSERNAME = "ReviewByUsername";
        public final String FIELD_REVIEWBYDATETIME = "ReviewByDateTime";
        public final String FIELD_NEXTREVIEWUSERID = "NextReviewUserID";
        public final String FIELD_NEXTREVIEWDATETIME = "NextReviewDateTime";
        public final String FIELD_REVIEWBYTYPE = "ReviewByType";
        public final String FIELD_CAREPLANNAME = "PCPName";

        public String patientReferenceNo;
        public int PCPTypeID;
        public int PCPID;
        public String reviewByUsername;
        public String reviewByDateTime;
        /**
         * The field is nextReviewByUserID, while its key constant FIELD_NEXTREVIEWUSERID holds
         * NextReviewUserID.
         */
        public int nextReviewByUserID;
        public String nextReviewDateTime;
        public String reviewByType;
        public String PCPName;

        public SDMPCPReviewSave(Context context) {
            super(context);
        }
    }

    public static class SDMPCPSaveConsentRecord extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveResidentPCPConsentRecord";

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_PCPTYPEID = "PCPTypeID";
        /**
         * The key is PatientPCPID, which matches the field, even though the constant is named for
         * a PCP patient master ID.
         */
        public final String FIELD_PCPPATIENTMASTERID = "PatientPCPID";
        public final String FIELD_CONSENTBYPATIENTFLAG = "ConsentByPatientFlag";
        public final String FIELD_PATIENTCONSENTDATETIME = "PatientConsentDateTime";
        public final String FIELD_PATIENTATTACHEDDOCUMENTNAME = "PatientAttachedDocumentName";
        public final String FIELD_AUTHORITYLIST = "AuthorityList";
        public final String FIELD_DELETEDAUTHORITYLIST = "DeletedAuthorityList";
        public final String FIELD_CAREPLANNAME = "CarePlanName";

        public String patientReferenceNo;
        public int PCPTypeID;
        public int PatientPCPID;
        public String consentByPatientFlag;
        public String patientConsentDateTime;
        public String patientAttachedDocumentName;
        /**
         * These field names differ from their keys AuthorityList and DeletedAuthorityList. Both
         * lists are held as single Strings, not as lists of
         * DataContractDynamicCarePlanRelativeConsent.
         */
        public String patientAuthorityList;
        public String deletedPatientAuthorityList;
        public String carePlanName;

        public SDMPCPSaveConsentRecord(Context context) {
            super(context);
        }
    }

    public static class SDMPCPDocumentSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SavePCPDocumentRecord";

        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_DOCUMENTORIGINALNAME = "DocumentOriginalName";
        public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";
        public final String FIELD_PCPDOCUMENTTYPE = "PCPDocumentType";
        public final String FIELD_FILECONTENT = "FileContent";
        public final String FIELD_carePlanMasterID = "PCPMasterID";

        public String patientReferenceNo;
        public String documentOriginalName;
        public String documentSaveName;
        public String PCPDocumentType;
        /**
         * The file body is a String; this class does no encoding, so it carries whatever text the
         * caller put in.
         */
        public String fileContent;
        public int PCPMasterID;

        public SDMPCPDocumentSave(Context context) {
            super(context);
        }
    }

    public static class SDMPCPGet extends RequestWebservice {
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        /**
         * FIELD_RESIDENTREFNO and METHOD_NAME are static here, but the date and count keys are
         * instance fields, so only the first two can be read from the class alone.
         */
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        public static final String METHOD_NAME = "/ResidentService.svc/GetClientPCPRecord";

        public String residentRefNo;
        public String startDate;
        public String endDate;
        /**
         * Starts at 10 on each new instance; set it before use to ask for a different count, such
         * as 25.
         */
        public int LastHistoryCount = 10;

        public SDMPCPGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public DataContractPCPResult Result;
            public ResponseStatus Status;
        }
    }

    /**
     * CarePlanID is a String here, unlike the int PcpID of DataContractCarePlan, so matching the
     * two needs a conversion.
     */
    public static class DataContractPCPConsentByCarePlan implements Serializable {
        public String PatientReferenceNo;
        public String CarePlanID;
        public int ConsentWorkflowOptions;
    }

    /**
     * Declared without static, so it is an inner class: creating one with new needs an enclosing
     * SDMPCPContainer instance, as in container.new PCPConsentDC().
     */
    public class PCPConsentDC implements Serializable {
        public ArrayList<DataContractDynamicCarePlanRelativeConsent> CarePlanConsentAuthorityList;

        public int ConsentOptionFlag;
        public int AuthorizedPersonMinCount;
        public String ResidentConsentNotes;
        /**
         * These consent answers are Strings, not booleans, like the flag fields of
         * DataContractCarePlan.
         */
        public String IsPatientGiveConsent;
        public String IsPatientAuthorityGiveConsent;
    }

    public static class DataContractPCPPlans implements Serializable {
        public int PCPCategoryID;
        public String PCPCategoryName;
    }


    /**
     * One care plan entry of DataContractPCPResult; draft and non-draft plans share this shape and
     * sit in separate lists there. IsDraft, ReviewFlag, ConsentFlag and ConsentApproveFlag are
     * Strings, so any check on them compares text.
     */
    public static class DataContractCarePlan implements Serializable {
        public int PcpID;
        public int RehabilitationID;
        public String StartDate;
        public String EndDate;
        public String UpdatedDate;
        public String UpdatedBy;
        public String IsDraft;
        public int CategoryID;
        // comma seperated
        public String AllowedReviewerUserIDs;

        public String MemberActions;
        public String PersonalSafetyPlan;
        public String PersonalSafetyPlanByUser;

        public String LegalInfo;
        public String LegalInformationByUser;
        public String NeedsDetails;
        /**
         * Named NeedsByUser here, while the save requests use NeedsDetailsByUser; copying from one
         * to the other needs the names mapped by hand.
         */
        public String NeedsByUser;
        public String Transition;
        public String TransitionByUser;

        public String ReviewFlag;
        public String ReviewDate;
        public String ReviewByType;
        public String ReviewByUsername;
        public String NextReviewBy;
        public String NextReviewDate;
        public String ReviewBySignDocumentURL;

        public String ConsentFlag;
        public String ConsentDocumentURL;
        public String ConsentDocumentName;
        public String ConsentApproveFlag;
        public String ConsentDate;
        /**
         * Per-authority consent entries for this plan, of the same type as
         * CarePlanConsentAuthorityList in PCPConsentDC.
         */
        public ArrayList<DataContractDynamicCarePlanRelativeConsent> ConsentGivenAuthorityList;

        public int RelatedModuleRecordID;
        public String RelatedAssessmentCode;

    }

    /**
     * ClientIsSelected is the only boolean here; IsApproved is a String.
     */
    public static class DataContractDynamicCarePlanRelativeConsent implements Serializable {
        public int CarePlanConsentDetailID;
        public String AuthorityName;
        public String ResourceType;
        public String ConsentDateTime;
        public int MethodOfDiscussionID;
        public String IsApproved;
        public String Remarks;
        public boolean ClientIsSelected;

        public int PatientAuthorityID;
    }

    /**
     * Result of SDMPCPGet. AllowedReviewerUserIDs appears both here and on each
     * DataContractCarePlan, and the drafts and the other plans come back in two separate lists.
     */
    public static class DataContractPCPResult implements Serializable {
        public String AllowedReviewerUserIDs;
        public ArrayList<DataContractPCPConsentByCarePlan> CarePlanConsentByCarePlan;
        public PCPConsentDC CarePlanConsentMaster;
        public ArrayList<DataContractCarePlan> PersonCenteredPlanMasterDraftList;
        public ArrayList<DataContractCarePlan> PersonCenteredPlanMasterList;
    }


    /**
     * Builds the care plan category choices from local master lookup rows with code PCP_CATEGORY.
     * Each row becomes a spinner item with the row's name as its text and its ID, passed through
     * CommonFunctions.convertToString, as its value. Any exception is swallowed, including one
     * thrown by the for loop if the row list is null. The result then holds only the items added
     * before the failure, possibly none.
     */
    public static ArrayList<SpinnerTextValueData> getCarePlanCategoryList() {
        ArrayList<SpinnerTextValueData> list = new ArrayList<>();
        try {
            // Takes the application context from MobiApplication, so this static method needs no
            // Context from its caller.
            MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
            ArrayList<MasterLookup> arrayListML = masterLookupSQLiteHelper.getMasterLookupByCode("PCP_CATEGORY");
            for (MasterLookup masterLookup : arrayListML) {
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData(masterLookup.getMasterLookupName(), CommonFunctions.convertToString(masterLookup.getMasterLookupID()));
                spinnerTextValueData.code = PCPCATEGORYLIST_MASTERLOOKUP;
                list.add(spinnerTextValueData);
            }
        } catch (Exception ex) {
        }
        // Sits outside the try, so a partial list left by a failed read still comes back sorted.
        Collections.sort(list, new SortHelper.SimpleTextCompareByName());
        return list;
    }


    /**
     * Result of SDMPCPGetCategoryRecordDetails: only the ByUser texts, with NeedsByUser named as
     * in DataContractCarePlan.
     */
    public static class DataContractCategoryRecordDetails implements Serializable {
        public String PersonalSafetyPlanByUser;
        public String LegalInformationByUser;
        public String NeedsByUser;
        public String TransitionByUser;
    }
}
