/*
 * Describes the request and reply data for a resident's transition plan. It covers reading the
 * plan with its lookup lists, saving a plan record, and saving or deleting the agencies a plan is
 * referred to. SDMTransitionPlanGet returns a DataContractTransition that bundles the selectable
 * people, agencies and service areas, the DraftList and TransitionList records, and presaved text.
 * SaveTransitionPlanRecord sends one record's fields, and the two referred-to requests each work
 * on a single entry by ID. Unlike the other request classes in this package, METHOD_NAME and most
 * FIELD_ keys here are static final, so they can be read without an instance.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMTransitionPlan {
    /**
     * Carries the resident number, a start and an end date as Strings, and LastHistoryCount, which
     * starts at 10.
     */
    public static class SDMTransitionPlanGet extends RequestWebservice {
        /**
         * Static, so callers can read it as SDMTransitionPlanGet.METHOD_NAME. The date and count
         * keys below are still instance fields and need an object.
         */
        public static final String METHOD_NAME = "/ResidentService.svc/GetTransitionPlanRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String PatientReferenceNo;
        public final String FIELD_START_DATE = "StartDate";
        public String startDate;
        public final String FIELD_END_DATE = "EndDate";
        public String endDate;

        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        public int LastHistoryCount = 10;

        public SDMTransitionPlanGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public DataContractTransition Result;
            public ResponseStatus Status;
        }
    }

    /**
     * The lookup lists come first: referrers with their contact people, service areas, receiving
     * and referring agencies, and people grouped as contact persons, family and staff. Every one
     * of these types except the referrer type carries a SelectedStatus flag.
     */
    public static class DataContractTransition implements Serializable {

        public ArrayList<DataContractReferrerList> AgencyReferredList;
        public ArrayList<DataContractAreaOfServices> AreaOfServicesList;

        public ArrayList<DataContractMembers> ContactPersonList;
        public ArrayList<DataContractMembers> FamilyList;
        public ArrayList<DataContractReferringAgency> PotentialReceivingAgencyList;
        public ArrayList<DataContractReferringAgency> ReferringAgencyList;
        public ArrayList<DataContractMembers> StaffList;

        /**
         * An int that stays 0 when unset. SaveTransitionPlanReferredSave sends a field with the
         * same name.
         */
        public int ContactProfileID;
        /**
         * One String, not a list.
         */
        public String ManagerIDs;




        /**
         * Both lists use DataContractTransitionRecords, so a draft and a saved record share every
         * field, including ActiveStatus.
         */
        public ArrayList<DataContractTransitionRecords> DraftList;
        public ArrayList<DataContractTransitionRecords> TransitionList;
        /**
         * Holds the same five ...Saved texts that each record also carries, but outside any
         * record.
         */
        public DataContractPresavedData PresavedData;
    }


    /**
     * One plan record as returned. Its referred-to agencies come nested as a list, the same
     * element type that SaveTransitionPlanRecord sends back as AgenciesReferredListDetails.
     */
    public static class DataContractTransitionRecords implements Serializable {
        public String ActiveStatus;
        public ArrayList<DataContractAgenciesReferredTo> AgenciesReferredListDetails;
        public String AreaOfServices;
        public String ClientSignature;
        public int ContactPersonId;
        public String DateOfAssessment;
        public String FamilyIds;
        public String GainsAchieved;
        /**
         * Each Is... flag marks one kind of participant. For others, potential agencies and
         * referring agencies, a String beside the flag holds the name. Family and staff come as
         * one String each, in FamilyIds and StaffIds.
         */
        public boolean IsClient;
        public boolean IsFamily;
        public boolean IsOthers;
        public String OthersName;
        public boolean IsPotentialAgency;
        public String PotentialReceivingAgencyName;
        public boolean IsReferringAgency;
        public String ReferringAgency;
        public boolean IsStaff;
        public String MemberCurrentAbilities;
        public String MemberCurrentNeeds;
        public String MemberCurrentPreferences;
        public String MemberCurrentStrength;
        public String MembersPrespective;
        public String MembersProgress;
        public String NextReviewBy;
        public String NextReviewDate;
        public String OtherAreaOfServices;
        public String OtherParticipantsPerspective;
        public String OtherPertinentInformation;
        public String PossibleSymtoms;
        /**
         * An int key, so it reads 0 wherever it was not set.
         */
        public int RecordID;


        public String RehabCounsellorsPerspective;
        public String StaffIds;
        public String TransitionCriteria;
        public String UpdatedBy;
        public String WrittenRecommandation;
        public String SignatureDate;
        /**
         * Each ...Saved field sits beside a live text of the same stem: abilities, needs,
         * preferences, strength and transition criteria. Each of these five texts therefore
         * appears twice on a record.
         */
        public String MemberCurrentAbilitiesSaved;
        public String MemberCurrentNeedsSaved;
        public String MemberCurrentPreferencesSaved;
        public String MemberCurrentStrengthSaved;
        public String TransitionCriteriaSaved;


    }


    /**
     * Only the five ...Saved texts, with no record ID, so nothing in it ties it to a particular
     * record.
     */
    public static class DataContractPresavedData implements Serializable{
        public String MemberCurrentAbilitiesSaved;
        public String MemberCurrentNeedsSaved;
        public String MemberCurrentPreferencesSaved;
        public String MemberCurrentStrengthSaved;
        public String TransitionCriteriaSaved;
    }

    /**
     * One referred-to agency entry. RecordID, ReferrerID and ContactPersonID are plain ints and
     * read 0 when unset.
     */
    public static class DataContractAgenciesReferredTo implements Serializable{
        public int ContactPersonID;
        public String OperatingHours;
        public String ProgramName;
        public int RecordID;
        public int ReferrerID;
    }

    /**
     * Used for both the potential receiving agencies and the referring agencies. SelectedStatus
     * starts false.
     */
    public static class DataContractReferringAgency implements Serializable{
        public String Name;
        public int ID;
        public boolean SelectedStatus;

    }

    /**
     * A referrer with its own list of contact people, nested one level down. Unlike the other
     * lookup types here, it has no SelectedStatus.
     */
    public static class DataContractReferrerList implements Serializable{
        public ArrayList<DataContractContactPerson> ContactPersonList;
        public int ReferrerId;
        public String ReferrerName;
    }

    public static class DataContractContactPerson implements Serializable{
        public int PersonID;
        public String PersonName;
    }


    /**
     * ServiceID plus a SelectedStatus flag that starts false. AgencyReferredList here is a single
     * String.
     */
    public static class DataContractAreaOfServices implements Serializable{
        public String AgencyReferredList;
        public boolean SelectedStatus;
        public int ServiceID;
    }


    /**
     * Shared by ContactPersonList, FamilyList and StaffList in DataContractTransition, so a field
     * added here appears in all three lists.
     */
    public static class DataContractMembers implements Serializable{
        public int PersonID;
        public String PersonName;
        public boolean SelectedStatus;
    }



    /**
     * Wraps the referred-to list so it can be the Result of SaveTransitionPlanReferredSave's
     * reply.
     */
    public static class DataContractAgencyReferredTo implements Serializable{
        public ArrayList<DataContractAgenciesReferredTo> AgenciesReferredListDetails;

    }

    /**
     * The static key constants come first and the instance value fields second, so a key and its
     * value are paired only by their names, not by position.
     */
    public static class SaveTransitionPlanRecord extends RequestWebservice {
        // Actual Field Names
        public static final String METHOD_NAME = "/ResidentService.svc/SaveTransitionPlanRecord";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public static final String FIELD_RecordID = "RecordID";
        public static final String FIELD_DateOfAssessment = "DateOfAssessment";
        public static final String FIELD_PatientName = "PatientName";
        public static final String FIELD_FAMILY_IDS = "FamilyIds";
        public static final String FIELD_STAFF_IDS = "StaffIds";
        public static final String FIELD_OTHERS_NAME = "OthersName";
        public static final String FIELD_IS_FAMILY = "IsFamily";
        public static final String FIELD_IS_STAFF = "IsStaff";
        public static final String FIELD_IS_CLIENT = "IsClient";
        public static final String FIELD_IS_OTHERS = "IsOthers";
        public static final String FIELD_AreaOfServices = "AreaOfServices";
        public static final String FIELD_OtherAreaOfServices = "OtherAreaOfServices";
        public static final String FIELD_MemberCurrentStrength = "MemberCurrentStrength";
        public static final String FIELD_MemberCurrentAbilities = "MemberCurrentAbilities";
        public static final String FIELD_MemberCurrentPreferences = "MemberCurrentPreferences";
        public static final String FIELD_MemberCurrentNeeds = "MemberCurrentNeeds";
        public static final String FIELD_RehabCounsellorsPerspective = "RehabCounsellorsPerspective";
        public static final String FIELD_PossibleSymtoms = "PossibleSymtoms";
        public static final String FIELD_OtherParticipantsPerspective = "OtherParticipantsPerspective";
        public static final String FIELD_MembersPrespective = "MembersPrespective";
        public static final String FIELD_OtherPertinentInformation = "OtherPertinentInformation";
        public static final String FIELD_MembersProgress = "MembersProgress";
        public static final String FIELD_GainsAchieved = "GainsAchieved";
        public static final String FIELD_TransitionCriteria = "TransitionCriteria";
        public static final String FIELD_WrittenRecommandation = "WrittenRecommandation";
        public static final String FIELD_SignatureDate = "SignatureDate";
        public static final String FIELD_ACTIVE_STATUS = "ActiveStatus";
        public static final String FIELD_NextReviewBy = "NextReviewBy";
        public static final String FIELD_NextReviewDate = "NextReviewDate";
        public static final String FIELD_MemberCurrentStrengthSaved = "MemberCurrentStrengthSaved";
        public static final String FIELD_MemberCurrentAbilitiesSaved = "MemberCurrentAbilitiesSaved";
        public static final String FIELD_MemberCurrentPreferencesSaved = "MemberCurrentPreferencesSaved";
        public static final String FIELD_MemberCurrentNeedsSaved = "MemberCurrentNeedsSaved";
        public static final String FIELD_TransitionCriteriaSaved = "TransitionCriteriaSaved";
        /**
         * The only key whose value is a list of objects. Other multi-item values, such as StaffIds
         * and AreaOfServices, are Strings.
         */
        public static final String FIELD_AgenciesReferredListDetails = "AgenciesReferredListDetails";
        public static final String FIELD_ContactPersonId = "ContactPersonId";
        /**
         * ClientSignatureURL and SignatureFileName appear only on the save request; the returned
         * records carry ClientSignature instead.
         */
        public static final String FIELD_ClientSignatureURL = "ClientSignatureURL";
        public static final String FIELD_SignatureFileName = "SignatureFileName";
        public static final String FIELD_IS_REFERRING_AGENCY = "IsReferringAgency";
        public static final String FIELD_REFERRING_AGENCY_NAME = "ReferringAgency";
        public static final String FIELD_IS_POTENTIAL_AGENCY = "IsPotentialAgency";
        public static final String FIELD_POTENTIAL_AGENCY_NAME = "PotentialReceivingAgencyName";


        //Actual Field Values
        public String PatientReferenceNo;
        public int RecordID;
        public String DateOfAssessment;
        public String PatientName;
        public String FamilyIDs;
        public String StaffIds;
        public String IsOthersName;
        /**
         * These four booleans default to false, so any participant kind the caller does not set
         * stays unmarked.
         */
        public boolean IsFamily;
        public boolean IsStaff;
        public boolean IsClient;
        public boolean IsOthers;
        public String AreaOfServices;
        public String OtherAreaOfServices;
        public String MemberCurrentStrength;
        public String MemberCurrentAbilities;
        public String MemberCurrentPreferences;
        public String MemberCurrentNeeds;
        public String RehabCounsellorsPerspective;
        public String PossibleSymtoms;
        public String OtherParticipantsPerspective;
        public String MembersPrespective;
        public String OtherPertinentInformation;
        public String MembersProgress;
        public String GainsAchieved;
        public String TransitionCriteria;
        public String WrittenRecommandation;
        public String SignatureDate;
        public String ActiveStatus;
        public String MemberCurrentStrengthSaved;
        public String MemberCurrentAbilitiesSaved;
        public String MemberCurrentPreferencesSaved;
        public String MemberCurrentNeedsSaved;
        public String TransitionCriteriaSaved;
        /**
         * An int that stays 0 unless set.
         */
        public int ContactPersonId;
        public String ClientSignatureURL;
        public String SignatureFileName;
        public boolean IsReferringAgency;
        public String ReferringAgency;
        public boolean IsPotentialAgency;
        public String PotentialReceivingAgencyName;
        public int NextReviewBy;
        public String NextReviewDate;
        public String UpdatedBy;
        public ArrayList<DataContractAgenciesReferredTo> AgenciesReferredListDetails;

        public SaveTransitionPlanRecord(Context context) {
            super(context);
        }

    }


    /**
     * Identifies the referred-to entry by RecordID together with the resident number, and its
     * reply's Result is only a boolean.
     */
    public static class DeleteTransitionPlanReferred extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/DeleteTransitionPlanReferredTo";

        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
       public String PatientReferenceNo;

        public static final String FIELD_RecordID = "RecordID";
        public int RecordID;

        public DeleteTransitionPlanReferred(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public boolean Result;
            public ResponseStatus Status;

        }
    }


    /**
     * Saves one referred-to agency entry. It carries two IDs, TransitionRecordID for the plan
     * record and RecordID for the entry, plus the referrer, contact profile and contact person
     * IDs, all ints that default to 0.
     */
    public static class SaveTransitionPlanReferredSave extends RequestWebservice {
        public static final String METHOD_NAME = "/ResidentService.svc/SaveTransitionPlanReferredTo";
        public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String PatientReferenceNo;
        public static final String FIELD_TransitionRecordID = "TransitionRecordID";
        public int TransitionRecordID;
        public static final String FIELD_ProgramName = "ProgramName";
        public String ProgramName;
        public static final String FIELD_ReferrerID = "ReferrerID";
        public int ReferrerID;
        public static final String FIELD_ContactProfileID = "ContactProfileID";
        public int ContactProfileID;
        public static final String FIELD_ContactPersonID = "ContactPersonID";
        public int ContactPersonID;
        public static final String FIELD_OperatingHours = "OperatingHours";
        public String OperatingHours;
        public static final String FIELD_RecordID = "RecordID";
        public int RecordID;

        public SaveTransitionPlanReferredSave(Context context) {
            super(context);
        }

        /**
         * The reply's Result is a DataContractAgencyReferredTo, which holds a whole list of
         * referred-to entries rather than only the one sent.
         */
        public static class ParserGetTemplate {

            public DataContractAgencyReferredTo Result;
            public ResponseStatus Status;

        }
    }

}
