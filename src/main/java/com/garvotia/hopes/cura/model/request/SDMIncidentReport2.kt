/*
 * Defines the JSON shapes for an incident report web service, using Gson `@SerializedName` keys.
 * Each request class extends `RequestWebservice`, names a service path in `METHOD_NAME` and
 * carries the fields to send. The list and detail requests each nest a `ParserGetTemplate` that a
 * response is read into: the list response gives report rows plus reference lists, and the detail
 * response gives one `IncidentReportRecordDetail` with its child lists. Each save or delete
 * request carries `IncidentReportID` and `PatientReferenceNo` plus the section being changed.
 * Every class implements `Serializable`, so an object graph built from them can go through Java
 * serialization.
 */
package com.garvotia.hopes.cura.model.request

import android.content.Context

import com.garvotia.hopes.cura.model.json.request.RequestWebservice
import com.garvotia.hopes.cura.model.json.response.ResponseStatus

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * A Kotlin object whose only own member is one constant. The classes inside are nested rather than
 * inner, so none holds a reference to the object, and each can be built or deserialized on its
 * own.
 */
object SDMIncidentReport2 : Serializable {


    /**
     * A compile-time constant, so its text is copied into each use site when callers compile;
     * changing it means rebuilding those callers.
     */
    const val FORM_BUILDER_TYPE_HEADING = "HEADER"

    /**
     * Builds the list request. Its `Context` is nullable, unlike the other request classes here,
     * which all take a non-null `Context`.
     */
    class SDMIncidentReport2ListGet(context: Context?) : RequestWebservice(context) , Serializable
    {
        // Declared as an instance `val`, not `const`, so a caller must create a request object
        // before reading the path. Every other request class in this object follows the same
        // pattern.
        val METHOD_NAME = "/ResidentService.svc/GetIncidentReportsRecord2"

        // The `FIELD_` values repeat the keys given in the `@SerializedName` annotations below.
        // Renaming a key means changing both places, because nothing here ties them together.
        val FIELD_RESIDENTREFNO = "PatientReferenceNo"
        val FIELD_BranchID = "BranchID"

        val FIELD_START_DATE = "StartDate"

        val FIELD_END_DATE = "EndDate"

        // With Gson's default settings, a null property is left out of the written JSON. A request
        // that never sets this sends no `PatientReferenceNo` key at all, rather than a null value.
        @SerializedName("PatientReferenceNo") var patientReferenceNo: String? = null
        // Dates are plain strings, and nothing here checks their format, so whatever text a caller
        // sets is sent unchanged.
        @SerializedName("StartDate") var startDate: String? = null
        @SerializedName("EndDate") var endDate: String? = null

        // Starts at 0, so an untouched request still sends `"BranchID":0`. Setting it to null
        // drops the key entirely under Gson's default null handling.
        @SerializedName("BranchID") var branchID: Int? = 0

        // Shape of the list response. It is nested in the request class only for grouping, and is
        // created without any request instance.
        class ParserGetTemplate : Serializable{
            /**
             * Has no annotation, so Gson matches the JSON key `Status` by the property's own name,
             * letter for letter.
             */
            var Status: ResponseStatus? = null
            /**
             * Stays null when the response has no `Result` key, so readers must check it before
             * reaching into the lists.
             */
            @SerializedName("Result") var result: DataIncidentReportResult? = null
        }
    }

    /**
     * Holds the report rows together with every reference list sent alongside them. Each property
     * starts null and stays null when its key is missing, so each list must be null-checked before
     * it is iterated.
     */
    class DataIncidentReportResult : Serializable{
         /**
          * One entry per report row, in the order the JSON array gives. Nothing here sorts or
          * de-duplicates the rows.
          */
         @SerializedName("IncidentReportRecordList") var incidentReportRecordList: ArrayList<IncidentReportRecord>? = null
         @SerializedName("IncidentType") var incidentType: ArrayList<Type>? = null
         @SerializedName("WorkFlowMappingList") var workFlowMappingList : ArrayList<WorkFlowMapping>? = null
         @SerializedName("IncidentCategory") var incidentCategory : ArrayList<Category>? = null
         /**
          * Both location keys are read into the same `Location` type, so the two lists can be
          * shown with the same code, though they stay separate lists.
          */
         @SerializedName("IncidentLocation1") var incidentLocation1 : ArrayList<Location>? = null
         @SerializedName("IncidentLocation2") var incidentLocation2 : ArrayList<Location>? = null
         /**
          * A single object, not a list. Its own `UserList` and `RoleList` may still each be null.
          */
         @SerializedName("PersonInvolveStaffs") var personInvolveStaffs : PersonInvolveStaffs? = null
         @SerializedName("PersonInvolveResidents") var personInvolveResidents : PersonInvolveResidents? = null
         @SerializedName("PersonInvolveOthers") var personInvolveOthers : PersonInvolveOthers? = null
         @SerializedName("InterventionPositions") var interventionPositions : java.util.ArrayList<InterventionPositions>? = null
         @SerializedName("TypeOfIntervention") var typeOfIntervention : java.util.ArrayList<Intervention>? = null
         /**
          * Has no annotation, so the key must be exactly `PRNMedications`; renaming the property
          * would change the key Gson looks for.
          */
         var PRNMedications : java.util.ArrayList<PRNMedications>? = null
         /**
          * Same rule: the key is taken from the property name `UOMs`.
          */
         var UOMs : java.util.ArrayList<UOMs>? = null
         @SerializedName("DosageTypes") var dosageTypes : java.util.ArrayList<DosageTypes>? = null
         @SerializedName("AlertRoles") var alertRoles : java.util.ArrayList<AlertRoles>? = null
         @SerializedName("AlertContacts") var alertContacts : java.util.ArrayList<AlertContacts>? = null
         /**
          * Each entry groups a `ManagerList` under a `CategoryCode`. Finding the managers for one
          * category means scanning this list for the matching code.
          */
         @SerializedName("ReviewingManagers") var reviewingManagers : java.util.ArrayList<ReviewingManagers>? = null
         /**
          * The key is matched letter for letter, so the property name and its key keep the
          * spelling shown.
          */
         @SerializedName("AutorizedUsersForConfidential") var autorizedUsersForConfidential : java.util.ArrayList<AutorizedUsersForConfidential>? = null




    }


     /**
      * One row of the report list. Properties without annotations, such as `IncidentReportID`,
      * take their key from the property name as written.
      */
     class IncidentReportRecord : Serializable
    {
        // Defaults to 0, so a row whose JSON lacks this key cannot be told apart from a row whose
        // ID really is 0.
        var IncidentReportID:Int? = 0
        @SerializedName("IncidentReferenceNo") var incidentReferenceNo:String? = null
        @SerializedName("IncidentReportDate") var incidentReportDate:String? = null
        @SerializedName("IncidentReportStartTime") var incidentReportStartTime:String? = null
        var IncidentReportEndTime:String? = null
        // Category is held as a number and the incident type as text. Gson would throw while
        // reading if `IncidentCategory` arrived as non-numeric text.
        @SerializedName("IncidentCategory") var incidentCategory:Int? = 0
        @SerializedName("IncidentType") var incidentType:String? = null
        @SerializedName("IncidentLocation1") var incidentLocation1:String? = null
        var IncidentLocation2:String? = null
        // The yes/no style flags are strings, not booleans, so readers compare them as text.
        // Nothing here limits which values they may hold.
        var IsConfidential:String? = null
        var IsPoliceContacted:String? = null
        var IsAnySuspicion:String? = null
        var IsSeriousInjury:String? = null
        var Antecedent:String? = null
        var Behaviour:String? = null
        var Consequence:String? = null
        var DetailsOfAndEffectiveness:String? = null
        // Held as text. Its meaning is decided by whatever code reads it.
        @SerializedName("PendingStatus") var pendingStatus:String? = null
        var UpdatedDate:String? = null
        var UpdatedUserName:String? = null

    }

     /**
      * A category entry. It shares the key name `IncidentTypeCode` with `Type`, which lets a
      * caller match categories to types by comparing those strings.
      */
     class Category : Serializable
    {
        @SerializedName("IncidentCategoryID") var incidentCategoryID:Int? = 0
        @SerializedName("IncidentCategoryName") var incidentCategoryName:String? = null
        @SerializedName("IncidentTypeCode") var incidentTypeCode:String? = null
        // The order value is only carried. Nothing here sorts by it, so the list keeps the order
        // the JSON array gave.
        @SerializedName("Sequence") var sequence:Int? = 0
    }

     /**
      * An incident type, identified by its code string, not by a numeric ID.
      */
     class Type : Serializable
    {
        @SerializedName("IncidentTypeName") var incidentTypeName:String? = null
        @SerializedName("IncidentTypeCode") var incidentTypeCode:String? = null
    }

     /**
      * Used for both location lists. `locationID` defaults to 0 when its key is missing.
      */
     class Location : Serializable
    {
        @SerializedName("LocationID") var locationID:Int? = 0
        @SerializedName("LocationName") var locationName:String? = null
        @SerializedName("Sequence") var sequence:Int? = 0
    }

     /**
      * `Branch` and `Workflow` have no annotations, so their keys come from the property names.
      * `Prefix` and `RunningNumber` are held as text, and nothing here combines them into a
      * reference.
      */
     class WorkFlowMapping : Serializable
    {
        var Branch:Int? = 0
        var Workflow:String? = null
        @SerializedName("CategoryCode") var categoryCode:String? = null
        @SerializedName("Prefix") var prefix:String? = null
        @SerializedName("RunningNumber") var runningNumber:String?=null
        var MappingTo:String?=null
    }

     /**
      * Holds both users and roles for staff.
      */
     class PersonInvolveStaffs : Serializable
    {
        @SerializedName("UserList") var userList:ArrayList<User>?=null
        @SerializedName("RoleList") var roleList:ArrayList<Role>?=null
    }

    /**
     * Same two-list shape as `PersonInvolveStaffs`, kept as a separate class, so a change to one
     * is not applied to the other.
     */
    class PersonInvolveResidents : Serializable
    {
        @SerializedName("UserList") var userList:ArrayList<User>? = null
        @SerializedName("RoleList") var roleList:ArrayList<Role>?=null
    }

     /**
      * Holds roles only; unlike the staff and resident groups, it has no user list.
      */
     class PersonInvolveOthers : Serializable
    {
        @SerializedName("RoleList") var roleList:ArrayList<Role>?=null
    }

     /**
      * Entry in the staff and resident user lists.
      */
     class User : Serializable
    {
        @SerializedName("UserID") var userID:Int? = 0
        @SerializedName("UserDisplayName") var userDisplayName:String?=null
        @SerializedName("Initial") var initial:String?=null
    }

     /**
      * Role entry shared by all three person-involved groups.
      */
     class Role : Serializable
    {
        @SerializedName("RoleID") var roleID:Int? = 0
        @SerializedName("RoleName") var roleName:String?=null
        @SerializedName("Sequence") var sequence:Int? = 0
    }

     /**
      * Reference entry with an ID, a display name and an order value, like the other lookup
      * classes below.
      */
     class InterventionPositions : Serializable
    {
        @SerializedName("InterventionPositionID") var interventionPositionID:Int? = 0
        @SerializedName("Name") var name:String?=null
        @SerializedName("Sequence") var sequence:Int? = 0
    }

     /**
      * Same ID, name and order shape as the positions, under its own ID key.
      */
     class Intervention : Serializable
    {
        @SerializedName("TypeOfInterventionID") var typeOfInterventionID:Int? = 0
        @SerializedName("Name") var name:String?=null
        @SerializedName("Sequence") var sequence:Int? = 0
    }

     /**
      * `WitnessRequired` has no annotation, so its key is the property name as written. It is held
      * as text, not as a boolean.
      */
     class PRNMedications : Serializable
    {
        @SerializedName("PRNMedicationID") var prnMedicationID:Int? = 0
        @SerializedName("Name") var name:String?=null
        var WitnessRequired:String?=null
    }

     /**
      * The ID key is `UOMID`, read into a property spelled in lower case.
      */
     class UOMs : Serializable
    {
        @SerializedName("UOMID") var uomid:Int? = 0
        @SerializedName("Name") var name:String?=null
    }

     /**
      * Dosage type entry with an ID and a name, and no order value.
      */
     class DosageTypes : Serializable
    {
        @SerializedName("DosageTypeID") var dosageTypeID:Int? = 0
        @SerializedName("Name") var name:String?=null
    }

     /**
      * Alert role entry with an ID, a name and an order value.
      */
     class AlertRoles : Serializable
    {
        @SerializedName("AlertRoleID") var alertRoleID:Int? = 0
        @SerializedName("Name") var name:String?=null
        @SerializedName("Sequence") var sequence:Int? = 0
    }



     /**
      * Alert contact entry with the same three-field shape as `AlertRoles`, under its own ID key.
      */
     class AlertContacts : Serializable
    {
        @SerializedName("AlertContactID") var alertContactID:Int? = 0
        @SerializedName("Name") var name:String?=null
        @SerializedName("Sequence") var sequence:Int? = 0
    }

     /**
      * Both properties lack annotations, so the keys are `CategoryCode` and `ManagerList` exactly.
      */
     class ReviewingManagers : Serializable
    {
        var CategoryCode:String?=null
        // The property and its element class share the name `ManagerList`; the type here refers to
        // the class declared below.
        var ManagerList:java.util.ArrayList<ManagerList>? = null
    }

     /**
      * `ManagerID` takes its key from the property name. It defaults to 0 when the key is missing.
      */
     class ManagerList : Serializable
    {
        var ManagerID:Int? = 0
        @SerializedName("Name") var name:String?=null
    }

     /**
      * Pairs a branch ID with a staff ID. Both keys come from the property names.
      */
     class AutorizedUsersForConfidential : Serializable
    {
        var BranchID:Int? = 0
        var StaffID:Int? = 0
    }



    /**
     * Asks for one report by its ID. The ID is sent as a JSON string here, while the detail
     * response reads `IncidentReportID` as a number.
     */
    class SDMIncidentReport2DetailGet(context: Context?) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/GetIncidentReportsDetails2"

        val FIELD_RESIDENTREFNO = "PatientReferenceNo"

        val FIELD_IncidentReportID = "IncidentReportID"


        @SerializedName("PatientReferenceNo") var patientReferenceNo: String? = null
        @SerializedName("IncidentReportID") var incidentReportID: String? = null

        // Shape of the detail response. `Result` stays null when the key is absent.
        class ParserGetTemplate : Serializable{
            var Status: ResponseStatus? = null
            @SerializedName("Result") var result: IncidentReportRecordDetail? = null

        }
    }


     /**
      * Full content of one report, including its child lists. `isEnable`, `defaultRoleID`,
      * `defaultInitial` and `isSaveDefaultPersonInvolve` have no annotations, so they keep their
      * starting values unless the JSON happens to carry keys with exactly those names.
      */
     class IncidentReportRecordDetail : Serializable
    {

        // Starts true. It changes only if a caller sets it or the JSON has an `isEnable` key.
        var isEnable = true
        var defaultRoleID = ""
        var defaultInitial:String? = ""
        // Read as a number here, while the save and delete requests send the same key as a string.
        @SerializedName("IncidentReportID") var incidentReportID:Int? = 0
        @SerializedName("IncidentReferenceNo") var incidentReferenceNo:String? = null
        // Has no annotation, so the key is `IncidentReportDate` as written.
        var IncidentReportDate:String? = null
        @SerializedName("IncidentReportStartTime") var incidentReportStartTime:String? = null
        @SerializedName("IncidentReportEndTime") var incidentReportEndTime:String? = null
        @SerializedName("IncidentCategory") var incidentCategory : Int? = 0
        @SerializedName("IncidentType") var incidentType:String? = null
        // Both locations are numbers here, while `IncidentReportRecord` reads the same keys as
        // text. Gson accepts numeric strings such as "3" for these, but non-numeric text makes it
        // throw.
        @SerializedName("IncidentLocation1") var incidentLocation1:Int? = 0
        @SerializedName("IncidentLocation2") var incidentLocation2:Int? = 0
        @SerializedName("IsConfidential") var isConfidential:String? = null
        @SerializedName("IsPoliceContacted") var isPoliceContacted:String? = null
        @SerializedName("IsAnySuspicion") var isAnySuspicion:String? = null
        @SerializedName("IsSeriousInjury") var isSeriousInjury:String? = null
        @SerializedName("Antecedent") var antecedent:String? = null
        @SerializedName("Behaviour") var behaviour:String? = null
        @SerializedName("Consequence") var consequence:String? = null
        @SerializedName("DetailsOfAndEffectiveness") var detailsOfAndEffectiveness:String? = null
        @SerializedName("PendingStatus") var pendingStatus:String? = null

        @SerializedName("EffectOfPhysicalIntervention") var effectOfPhysicalIntervention:String? = null
        @SerializedName("InjuriesSustained") var injuriesSustained:String? = null
        @SerializedName("PersonSupportedInjured") var personSupportedInjured:String? = null
        // A text flag, shown next to a separate numeric `PatientBodyMapID`.
        @SerializedName("IsBodyMapCompleted") var isBodyMapCompleted:String? = null
        // Defaults to 0 when absent, like the other `Int?` fields that start at 0.
        var PatientBodyMapID:Int? = 0
        @SerializedName("AnyStaffInjured") var anyStaffInjured:String? = null

        var CreatedBy:String? = null
        var CreatedDate:String? = null
        var UpdatedBy:String? = null
        var UpdatedDate:String? = null
        @SerializedName("CompletedBy") var completedBy:String? = null
        @SerializedName("CompletedDate") var completedDate:String? = null
        @SerializedName("OtherIncidentType") var otherIncidentType:String? = null
        @SerializedName("OtherIncidentLocation") var otherIncidentLocation:String? = null

        @SerializedName("DocumentAccessURL") var documentAccessURL:String? = null
        @SerializedName("DocumentDisplayName") var documentDisplayName:String? = null
        // Has no annotation, so the key is `BranchID` as written.
        var BranchID:Int? = 0
        // Unlike most `Int?` fields here, this one starts null, so a missing key gives null rather
        // than 0 and readers must handle both.
        @SerializedName("Severity") var severity:Int? = null

        // Starts as an empty string, not null, so an absent key leaves "" in place.
        var IsLinkDailyReport:String? = ""
        // Stays null when the response has no debrief section. Code that writes into it must
        // create one first.
        @SerializedName("IncidentDebrief") var incidentDebrief : IncidentDebrief? = null
        @SerializedName("ManagerReview") var managerReview : ManagerReview? = null

        @SerializedName("PersonInvolvedStaffList") var personInvolvedStaffList : ArrayList<PersonInvolvedStaffList>? = null
        @SerializedName("PersonInvolvedResidentList") var personInvolvedResidentList : ArrayList<PersonInvolvedResidentList>? = null
        @SerializedName("PersonInvolvedOthersList") var personInvolvedOthersList : ArrayList<PersonInvolvedOthersList>? = null
        // Has no annotation, so the key is `PRNMedications`. Each element uses the detail class,
        // not the lookup class of the same name.
        var PRNMedications : ArrayList<PRNMedicationsDetail>? = null
        @SerializedName("PhysicalInterventionList") var physicalInterventionList : ArrayList<PhysicalInterventionList>? = null
        @SerializedName("AlertContacts") var alertContacts : ArrayList<AlertContactsDetail>? = null
        // Lower-case and unannotated, so Gson looks for the key `uploadDocuments` with exactly
        // this casing.
        var uploadDocuments : ArrayList<UploadDocuments>? = null
        @SerializedName("PostReviewComments") var postReviewComments : ArrayList<PostReviewComments>? = null

        // Starts false and is not annotated, so it holds local state unless the JSON carries this
        // exact key.
        var isSaveDefaultPersonInvolve = false


    }



     /**
      * Also used by `IncidentDebrief` and `SDMSaveDebrief`, so changing its fields changes the
      * debrief payload as well.
      */
     class PersonInvolvedStaffList : Serializable
    {
        @SerializedName("StaffId") var staffId:Int? = 0
        @SerializedName("RoleId") var roleId:Int? = 0
        @SerializedName("PersonInvolvedID") var personInvolvedID:Int? = 0
        @SerializedName("StaffName") var staffName:String? = null
        @SerializedName("Initials") var initials:String? = null
    }
    /**
     * Same two keys as the staff list entry, but `StaffId` is typed as a string.
     */
    class PersonInvolvedStaffListSaveOnly : Serializable
    {
        @SerializedName("StaffId") var staffId:String? = null
        @SerializedName("StaffName") var staffName:String? = null
    }

     /**
      * `ResidentId` has no annotation, so its key is the property name as written.
      */
     class PersonInvolvedResidentList : Serializable
    {
        var ResidentId:Int? = 0
        @SerializedName("RoleId") var roleId:Int? = 0
        @SerializedName("PersonInvolvedID") var personInvolvedID:Int? = 0
        @SerializedName("ResidentName") var residentName:String? = null
        @SerializedName("Initials") var initials:String? = null
    }

     /**
      * `OthersId` has no annotation and defaults to 0 when its key is missing.
      */
     class PersonInvolvedOthersList : Serializable
    {
        var OthersId:Int? = 0
        @SerializedName("RoleId") var roleId:Int? = 0
        @SerializedName("PersonInvolvedID") var personInvolvedID:Int? = 0
        @SerializedName("OthersName") var othersName:String? = null
        @SerializedName("Initials") var initials:String? = null
    }

     /**
      * The dose is read as a `Double`, while `SDMSaveMedication` sends it as a string, so a value
      * of 2.5 is written back as "2.5".
      */
     class PRNMedicationsDetail : Serializable
    {
        var PRNMedicationID:Int? = 0
        @SerializedName("MedicationID") var medicationID : Int? = 0
        @SerializedName("MedicationDose") var medicationDose : Double? = 0.0
        // The witness is held here as a numeric ID. The save request sends `MedicationWitnessedBy`
        // as text.
        var MedicationWitnessedBy : Int? = 0
        @SerializedName("IncidentReferenceNo") var incidentReferenceNo:String? = null
        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("MedicationDate") var medicationDate:String? = null
        @SerializedName("MedicationTime") var medicationTime:String? = null
        @SerializedName("MedicationType") var medicationType:String? = null
        @SerializedName("MedicationName") var medicationName:String? = null
        @SerializedName("DosageType") var dosageType:String? = null
        @SerializedName("UOM") var uom:String? = null
        @SerializedName("ActiveStatus") var activeStatus:String? = null
    }


     /**
      * The detail reads its time from `AlertDateTime`, but `SDMIncidentReport2SaveAlert` sends it
      * as `InformedDateTime`, so copying one into the other has to map that key by hand.
      */
     class AlertContactsDetail : Serializable
    {
        var AlertID:Int? = 0
        @SerializedName("RoleId") var roleId:Int? = 0
        @SerializedName("ContactMethod") var contactMethod:Int? = 0
        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("NameOfPerson") var nameOfPerson:String? = null
        @SerializedName("AlertDateTime") var alertDateTime:String? = null
        @SerializedName("Comment") var comment:String? = null
    }


     /**
      * `isSaveStaffInvolvedList` is unannotated and starts false. The remaining fields mirror the
      * keys sent by `SDMSaveDebrief`.
      */
     class IncidentDebrief : Serializable
    {
        var isSaveStaffInvolvedList = false

        // Reuses `PersonInvolvedStaffList`, so staff rows here carry the same IDs and initials as
        // the person-involved list.
        @SerializedName("StaffInvolvedInDebrief") var staffInvolvedInDebrief : ArrayList<PersonInvolvedStaffList>? = null
        @SerializedName("DebriefDate") var debriefDate:String? = null
        @SerializedName("DebriefTime") var debriefTime:String? = null
        @SerializedName("AreThereAnySettingEvents") var areThereAnySettingEvents:String? = null
        @SerializedName("AreThereAnyImmediateTriggers") var areThereAnyImmediateTriggers:String? = null
        @SerializedName("WhatSpecificInterventions") var whatSpecificInterventions:String? = null
        @SerializedName("WasThereAnything") var wasThereAnything:String? = null
        @SerializedName("WhatDoYouThink") var whatDoYouThink:String? = null
        @SerializedName("HowAreYouFeelingAbout") var howAreYouFeelingAbout:String? = null
        @SerializedName("IfAnyInjuriesWereSustained") var ifAnyInjuriesWereSustained:String? = null
        @SerializedName("AreThereAnyOtherDetails") var areThereAnyOtherDetails:String? = null
    }

    /**
     * `isManagerReviewEnabled` starts false and is not annotated. The other keys match those sent
     * by `SDMSaveManagerReview`.
     */
    class ManagerReview : Serializable
    {
        var isManagerReviewEnabled = false
        // Read as a number here, while `SDMSaveManagerReview` sends `ReviewManager` as text.
        @SerializedName("ReviewManager") var reviewManager:Int? = 0
        @SerializedName("ReviewDate") var reviewDate:String? = null
        // The unannotated fields below take their keys from their property names exactly, matching
        // the `FIELD_` values in `SDMSaveManagerReview`.
        var FollowUpActions:String? = null
        var ImmediateActionTaken:String? = null
        var LessonsLearnt:String? = null

        var MedicationOverview:String? = null
        var MedicationAssistSought:String? = null
        var MedicationAdviceGivenBy:String? = null
        var MedicationImmediateActionsTaken:String? = null
        var MedicationWhyIncidentHappened:String? = null
        var MedicationWhatActionsTaken:String? = null
        var MedicationAvoidInFuture:String? = null

        var IsDebrief:String? = null
        var DebriefDetail:String? = null
        var PeopleInvolvedInDebrief:String? = null
        var IsSafeguardAlertCompleted:String? = null
        var SafeguardAlertCompletedDetail:String? = null

        // Keys containing `CQC` are kept exactly as written, because Gson's key matching is
        // case-sensitive.
        var IsCQCNotificationCompleted:String? = null
        var CQCNotificationCompletedDetail:String? = null
        var CQCNotificationCompletedBy:String? = null
        var CQCNotificationCompletedDate:String? = null
        var ManagerCompletedBy:String? = null
        var ManagerCompletedDate:String? = null
    }


     /**
      * One uploaded document as read back from the detail response. `SDMDeleteDocument` refers to
      * it by `UploadDocumentID`.
      */
     class UploadDocuments : Serializable
    {
        @SerializedName("UploadDocumentID") var uploadDocumentID:Int? = 0
        @SerializedName("UploadDocument") var uploadDocument:String? = null
        @SerializedName("UploadDocumentURL") var uploadDocumentURL:String? = null
        @SerializedName("UpdatedBy") var updatedBy:String? = null
        @SerializedName("UpdatedDate") var updatedDate:String? = null
    }


     /**
      * Read with the key `CommentID`, while the save and delete comment requests use
      * `ReviewCommentID` for the comment's ID.
      */
     class PostReviewComments : Serializable
    {
        @SerializedName("CommentID") var commentID:Int? = 0
        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("Comment") var comment:String? = null
        @SerializedName("UpdatedBy") var updatedBy:String? = null
        @SerializedName("UpdatedDate") var updatedDate:String? = null
    }





    /**
     * A parent intervention holding its detail rows. `SDMDeletePhysicalIntervention` removes a
     * parent, while `SDMDeletePhysicalInterventionDetail` removes a single row.
     */
    class PhysicalInterventionList : Serializable
    {
        @SerializedName("PhysicalInterventionID") var physicalInterventionID:Int? = 0
        @SerializedName("PhysicalInterventionDetailList") var physicalInterventionDetailList:ArrayList<PhysicalInterventionDetailList>? = null
    }



    /**
     * Also sent inside `SDMSavePhysicalIntervention`, so the same class is both read and written.
     */
    class PhysicalInterventionDetailList : Serializable
    {
        @SerializedName("PhysicalInterventionDetailID") var physicalInterventionDetailID:Int? = 0

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        // The parent ID is text here, while `PhysicalInterventionList` reads the same key as a
        // number.
        @SerializedName("PhysicalInterventionID") var physicalInterventionID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("StaffOther") var staffOther:String? = null
        @SerializedName("StaffProfileID") var staffProfileID:Int? = 0
        @SerializedName("TypeOfIntervention") var typeOfIntervention:Int? = 0
        @SerializedName("PositionHeld") var positionHeld:Int? = 0
        // Start and end of the duration are free text. Nothing here checks that the end comes
        // after the start.
        @SerializedName("DurationFrom") var durationFrom:String? = null
        @SerializedName("DurationTo") var durationTo:String? = null
    }



    /**
     * Sends the main report fields. Nearly every value is a string, even keys read as numbers in
     * the detail response, so callers convert them to text before setting them.
     */
    class SDMIncidentReport2Save(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReportsDetails2"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        // The reference is sent under `IncidentRefNo`, while responses read it from
        // `IncidentReferenceNo`.
        val FIELD_IncidentRefNo = "IncidentRefNo"
        // Sent as a single `IncidentDateTime`, while the detail response holds
        // `IncidentReportDate`.
        val FIELD_IncidentDateTime = "IncidentDateTime"
        val FIELD_IncidentReportStartTime = "IncidentReportStartTime"
        val FIELD_IncidentReportEndTime = "IncidentReportEndTime"
        val FIELD_IncidentType = "IncidentType"
        val FIELD_IncidentCategory = "IncidentCategory"
        val FIELD_OtherIncidentType = "OtherIncidentType"
        val FIELD_IncidentLocation1 = "IncidentLocation1"
        val FIELD_IncidentLocation2 = "IncidentLocation2"
        val FIELD_OtherIncidentLocation = "OtherIncidentLocation"
        val FIELD_IsConfidential = "IsConfidential"
        val FIELD_IsPoliceContacted = "IsPoliceContacted"
        val FIELD_IsAnySuspicion = "IsAnySuspicion"
        val FIELD_IsSeriousInjury = "IsSeriousInjury"
        val FIELD_Antecedent = "Antecedent"
        val FIELD_Behaviour = "Behaviour"
        val FIELD_Consequence = "Consequence"
        val FIELD_DetailsOfAndEffectiveness = "DetailsOfAndEffectiveness"
        val FIELD_EffectOfPhysicalIntervention = "EffectOfPhysicalIntervention"
        val FIELD_ActiveStatus = "ActiveStatus"

        val FIELD_InjuriesSustained = "InjuriesSustained"
        val FIELD_PersonSupportedInjured = "PersonSupportedInjured"
        val FIELD_IsBodyMapCompleted = "IsBodyMapCompleted"
        val FIELD_AnyStaffInjured = "AnyStaffInjured"
        val FIELD_Severity = "Severity"
        val FIELD_IsLinkDailyReport = "IsLinkDailyReport"



        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("IncidentRefNo") var incidentRefNo:String? = null
        @SerializedName("IncidentDateTime") var incidentDateTime:String? = null
        @SerializedName("IncidentReportStartTime") var incidentReportStartTime:String? = null
        @SerializedName("IncidentReportEndTime") var incidentReportEndTime:String? = null
        @SerializedName("IncidentType") var incidentType:String? = null
        // Sent as text here, while the detail response reads `IncidentCategory` as a number.
        @SerializedName("IncidentCategory") var incidentCategory:String? = null
        @SerializedName("OtherIncidentType") var otherIncidentType:String? = null
        @SerializedName("IncidentLocation1") var incidentLocation1:String? = null
        @SerializedName("IncidentLocation2") var incidentLocation2:String? = null
        @SerializedName("OtherIncidentLocation") var otherIncidentLocation:String? = null
        @SerializedName("IsConfidential") var isConfidential:String? = null
        @SerializedName("IsPoliceContacted") var isPoliceContacted:String? = null
        @SerializedName("IsAnySuspicion") var isAnySuspicion:String? = null
        @SerializedName("IsSeriousInjury") var isSeriousInjury:String? = null
        @SerializedName("Antecedent") var antecedent:String? = null
        @SerializedName("Behaviour") var behaviour:String? = null
        @SerializedName("Consequence") var consequence:String? = null
        @SerializedName("DetailsOfAndEffectiveness") var detailsOfAndEffectiveness:String? = null
        @SerializedName("EffectOfPhysicalIntervention") var effectOfPhysicalIntervention:String? = null
        @SerializedName("ActiveStatus") var activeStatus:String? = null

        @SerializedName("InjuriesSustained") var injuriesSustained:String? = null
        @SerializedName("PersonSupportedInjured") var personSupportedInjured:String? = null
        @SerializedName("IsBodyMapCompleted") var isBodyMapCompleted:String? = null
        @SerializedName("AnyStaffInjured") var anyStaffInjured:String? = null
        // The only numeric field in this request. Left null, it is dropped from the JSON.
        @SerializedName("Severity") var severity:Int? = null
        @SerializedName("IsLinkDailyReport") var isLinkDailyReport:String? = null
        // Has no `FIELD_` constant and no annotation, and is written under the key `IsLink`
        // whenever it is non-null.
        var IsLink:String? = null

    }




    /**
     * Saves one alert contact for a report. Every value is a string, including `AlertID`, `RoleId`
     * and `ContactMethod`.
     */
    class SDMIncidentReport2SaveAlert(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2IncidentAlert"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_AlertID = "AlertID"
        val FIELD_NameOfPerson = "NameOfPerson"
        val FIELD_RoleId = "RoleId"
        val FIELD_InformedDateTime = "InformedDateTime"
        val FIELD_ContactMethod = "ContactMethod"
        val FIELD_Comment = "Comment"


        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("AlertID") var alertID:String? = null
        @SerializedName("NameOfPerson") var nameOfPerson:String? = null
        @SerializedName("RoleId") var roleId:String? = null
        @SerializedName("InformedDateTime") var informedDateTime:String? = null
        @SerializedName("ContactMethod") var contactMethod:String? = null
        @SerializedName("Comment") var comment:String? = null
    }

    /**
     * Names the alert to delete by report, patient and alert ID.
     */
    class SDMIncidentReport2DeleteAlert(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2IncidentAlert"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_AlertID = "AlertID"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("AlertID") var alertID:String? = null
    }



    /**
     * One request type covers staff, residents and others, with `PersonInvolvedType` telling them
     * apart. Most fields start as "" rather than null, so unset fields are still sent: a staff
     * entry that sets only staff and role fields also sends `"ResidentName":""` and
     * `"ResidentId":0`.
     */
    class SDMIncidentReport2SavePersonInvolve(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2PersonInvolved"

        val FIELD_PersonInvolvedID = "PersonInvolvedID"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PersonInvolvedType = "PersonInvolvedType"
        val FIELD_StaffId = "StaffId"
        val FIELD_StaffName = "StaffName"
        val FIELD_ResidentId = "ResidentId"
        val FIELD_ResidentName = "ResidentName"
        val FIELD_RoleId = "RoleId"
        val FIELD_OthersName = "OthersName"
        val FIELD_Initials = "Initials"

        @SerializedName("PersonInvolvedID") var personInvolvedID:String? = ""
        @SerializedName("IncidentReportID") var incidentReportID:String? = ""
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = ""
        @SerializedName("PersonInvolvedType") var personInvolvedType:String? = ""
        @SerializedName("StaffId") var staffId:String? = ""
        @SerializedName("StaffName") var staffName:String? = ""
        // The only numeric field here. It starts at 0, so it is always present in the JSON unless
        // set to null.
        @SerializedName("ResidentId") var residentId:Int? = 0
        @SerializedName("ResidentName") var residentName:String? = ""
        @SerializedName("RoleId") var roleId:String? = ""
        @SerializedName("OthersName") var othersName:String? = ""
        @SerializedName("Initials") var initials:String? = ""


    }


    /**
     * Names the person-involved row to delete by its ID, within a report and patient.
     */
    class SDMIncidentReport2DeletePersonInvolve(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PersonInvolved"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PersonInvolvedID = "PersonInvolvedID"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("PersonInvolvedID") var personInvolvedID:String? = null
    }

    /**
     * Saves one medication entry. All values are text, so numbers and dates must be formatted by
     * the caller.
     */
    class SDMSaveMedication(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2PRNMedication"

        val FIELD_PRNMedicationID = "PRNMedicationID"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_MedicationID = "MedicationID"
        val FIELD_MedicationDose = "MedicationDose"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_MedicationDate = "MedicationDate"
        val FIELD_MedicationTime = "MedicationTime"
        val FIELD_MedicationType = "MedicationType"
        val FIELD_MedicationName = "MedicationName"
        val FIELD_DosageType = "DosageType"
        val FIELD_UOM = "UOM"
        val FIELD_IncidentReferenceNo = "IncidentReferenceNo"
        val FIELD_MedicationWitnessedBy = "MedicationWitnessedBy"
        val FIELD_ActiveStatus = "ActiveStatus"

        @SerializedName("PRNMedicationID") var prnMedicationID:String? = null
        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("MedicationID") var medicationID:String? = null
        @SerializedName("MedicationDose") var medicationDose:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("MedicationDate") var medicationDate:String? = null
        @SerializedName("MedicationTime") var medicationTime:String? = null
        @SerializedName("MedicationType") var medicationType:String? = null
        @SerializedName("MedicationName") var medicationName:String? = null
        @SerializedName("DosageType") var dosageType:String? = null
        @SerializedName("UOM") var uom:String? = null
        @SerializedName("IncidentReferenceNo") var incidentReferenceNo:String? = null
        @SerializedName("MedicationWitnessedBy") var medicationWitnessedBy:String? = null
        @SerializedName("ActiveStatus") var activeStatus:String? = null

    }



    /**
     * Deletes one medication entry, identified with the report and patient.
     */
    class SDMDeleteMedication(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PRNMedication"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PRNMedicationID = "PRNMedicationID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        // Has no annotation, so its key is `PRNMedicationID`, the same as `FIELD_PRNMedicationID`.
        var PRNMedicationID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null

    }

    /**
     * Sends one parent intervention with all its detail rows in one payload. The `FIELD_` values
     * after the first four name keys inside each detail row, not keys of this object.
     */
    class SDMSavePhysicalIntervention(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2PhysicalIntervention"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PhysicalInterventionID = "PhysicalInterventionID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PhysicalInterventionDetailList = "PhysicalInterventionDetailList"

        val FIELD_PhysicalInterventionDetailID = "PhysicalInterventionDetailID"
        val FIELD_StaffProfileID = "StaffProfileID"
        val FIELD_TypeOfIntervention = "TypeOfIntervention"
        val FIELD_PositionHeld = "PositionHeld"
        val FIELD_DurationFrom = "DurationFrom"
        val FIELD_DurationTo = "DurationTo"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PhysicalInterventionID") var physicalInterventionID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        // The rows are written with all their properties. Any row property left null is dropped,
        // and the `Int?` ones that stay at 0 are sent as 0.
        @SerializedName("PhysicalInterventionDetailList") var physicalInterventionDetailList : ArrayList<PhysicalInterventionDetailList>? = null
    }


    /**
     * Deletes a whole parent intervention.
     */
    class SDMDeletePhysicalIntervention(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PhysicalIntervention"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PhysicalInterventionID = "PhysicalInterventionID"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("PhysicalInterventionID") var physicalInterventionID:String? = null

    }
    /**
     * Deletes a single detail row, named by `PhysicalInterventionDetailID`, without touching its
     * parent.
     */
    class SDMDeletePhysicalInterventionDetail(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PhysicalInterventionDetail"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PhysicalInterventionDetailID = "PhysicalInterventionDetailID"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("PhysicalInterventionDetailID") var physicalInterventionDetailID:String? = null

    }



    /**
     * Uploads one document as a file name plus the content string set by the caller. Nothing here
     * encodes that content.
     */
    class SDMIncidentReport2SaveDocument(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2Document"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_FileName = "FileName"
        val FIELD_EncryptedString = "EncryptedString"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("FileName") var fileName:String? = null
        @SerializedName("EncryptedString") var encryptedString:String? = null

    }


    /**
     * Removes a document by the same `UploadDocumentID` that `UploadDocuments` reads back.
     */
    class SDMDeleteDocument(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2Document"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_UploadDocumentID = "UploadDocumentID"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("UploadDocumentID") var uploadDocumentID:String? = null

    }



    /**
     * Saves one review comment. Its ID key is `ReviewCommentID`.
     */
    class SDMIncidentReport2SaveComment(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2ReviewComment"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_ReviewCommentID = "ReviewCommentID"
        val FIELD_Comment = "Comment"


        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("ReviewCommentID") var reviewCommentID:String? = null
        @SerializedName("Comment") var comment:String? = null

    }

    /**
     * Deletes a review comment by `ReviewCommentID`.
     */
    class SDMDeleteComment(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2ReviewComment"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_ReviewCommentID = "ReviewCommentID"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("ReviewCommentID") var reviewCommentID:String? = null

    }



    /**
     * Sends the whole debrief section at once. The keys match `IncidentDebrief`, and the staff
     * list uses the same row class, so a detail debrief can be copied over field by field.
     */
    class SDMSaveDebrief(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2IncidentDebrief"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"

        val FIELD_AreThereAnySettingEvents = "AreThereAnySettingEvents"
        val FIELD_AreThereAnyImmediateTriggers = "AreThereAnyImmediateTriggers"
        val FIELD_WhatSpecificInterventions = "WhatSpecificInterventions"
        val FIELD_WasThereAnything = "WasThereAnything"
        val FIELD_WhatDoYouThink = "WhatDoYouThink"
        val FIELD_HowAreYouFeelingAbout = "HowAreYouFeelingAbout"
        val FIELD_IfAnyInjuriesWereSustained = "IfAnyInjuriesWereSustained"
        val FIELD_AreThereAnyOtherDetails = "AreThereAnyOtherDetails"
        val FIELD_DebriefDate = "DebriefDate"
        val FIELD_DebriefTime = "DebriefTime"
        val FIELD_StaffInvolvedInDebrief = "StaffInvolvedInDebrief"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("AreThereAnySettingEvents") var areThereAnySettingEvents:String? = null
        @SerializedName("AreThereAnyImmediateTriggers") var areThereAnyImmediateTriggers:String? = null
        @SerializedName("WhatSpecificInterventions") var whatSpecificInterventions:String? = null
        @SerializedName("WasThereAnything") var wasThereAnything:String? = null
        @SerializedName("WhatDoYouThink") var whatDoYouThink:String? = null
        @SerializedName("HowAreYouFeelingAbout") var howAreYouFeelingAbout:String? = null
        @SerializedName("IfAnyInjuriesWereSustained") var ifAnyInjuriesWereSustained:String? = null
        @SerializedName("AreThereAnyOtherDetails") var areThereAnyOtherDetails:String? = null
        @SerializedName("DebriefDate") var debriefDate:String? = null
        @SerializedName("DebriefTime") var debriefTime:String? = null
        @SerializedName("StaffInvolvedInDebrief") var staffInvolvedInDebrief : ArrayList<PersonInvolvedStaffList>? = null

    }


    /**
     * Marks the report complete with the user ID and a date-time string. Both are text, and
     * nothing here checks their format.
     */
    class SDMSaveSignFormComplete(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2AsCompleted"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_CompletedByUserID = "CompletedByUserID"
        val FIELD_CompletedDateTime = "CompletedDateTime"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("CompletedByUserID") var completedByUserID:String? = null
        @SerializedName("CompletedDateTime") var completedDateTime:String? = null

    }

    /**
     * Sends the whole manager review in one request. Every value is text, including
     * `ReviewManager`, which the detail response reads as a number.
     */
    class SDMSaveManagerReview(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2ManagerReview"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"

        val FIELD_ReviewManager = "ReviewManager"
        val FIELD_ReviewDate = "ReviewDate"
        val FIELD_FollowUpActions = "FollowUpActions"
        val FIELD_ImmediateActionTaken = "ImmediateActionTaken"
        val FIELD_LessonsLearnt = "LessonsLearnt"

        val FIELD_MedicationOverview = "MedicationOverview"
        val FIELD_MedicationAssistSought = "MedicationAssistSought"
        val FIELD_MedicationAdviceGivenBy = "MedicationAdviceGivenBy"
        val FIELD_MedicationImmediateActionsTaken = "MedicationImmediateActionsTaken"
        val FIELD_MedicationWhyIncidentHappened = "MedicationWhyIncidentHappened"
        val FIELD_MedicationWhatActionsTaken = "MedicationWhatActionsTaken"
        val FIELD_MedicationAvoidInFuture = "MedicationAvoidInFuture"

        val FIELD_IsDebrief = "IsDebrief"
        val FIELD_DebriefDetail = "DebriefDetail"
        val FIELD_PeopleInvolvedInDebrief = "PeopleInvolvedInDebrief"
        val FIELD_IsSafeguardAlertCompleted = "IsSafeguardAlertCompleted"
        val FIELD_SafeguardAlertCompletedDetail = "SafeguardAlertCompletedDetail"

        val FIELD_IsCQCNotificationCompleted = "IsCQCNotificationCompleted"
        val FIELD_CQCNotificationCompletedDetail = "CQCNotificationCompletedDetail"
        val FIELD_CQCNotificationCompletedBy = "CQCNotificationCompletedBy"
        val FIELD_CQCNotificationCompletedDate = "CQCNotificationCompletedDate"
        val FIELD_ManagerCompletedBy = "ManagerCompletedBy"
        val FIELD_ManagerCompletedDate = "ManagerCompletedDate"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("ReviewManager") var reviewManager:String? = null
        @SerializedName("ReviewDate") var reviewDate:String? = null
        @SerializedName("FollowUpActions") var followUpActions:String? = null
        @SerializedName("ImmediateActionTaken") var immediateActionTaken:String? = null
        @SerializedName("LessonsLearnt") var lessonsLearnt:String? = null
        @SerializedName("MedicationOverview") var medicationOverview:String? = null
        @SerializedName("MedicationAssistSought") var medicationAssistSought:String? = null
        @SerializedName("MedicationAdviceGivenBy") var medicationAdviceGivenBy:String? = null
        @SerializedName("MedicationImmediateActionsTaken") var medicationImmediateActionsTaken:String? = null
        @SerializedName("MedicationWhyIncidentHappened") var medicationWhyIncidentHappened:String? = null
        @SerializedName("MedicationWhatActionsTaken") var medicationWhatActionsTaken:String? = null
        @SerializedName("MedicationAvoidInFuture") var medicationAvoidInFuture:String? = null
        @SerializedName("IsDebrief") var isDebrief:String? = null
        @SerializedName("DebriefDetail") var debriefDetail:String? = null
        @SerializedName("PeopleInvolvedInDebrief") var peopleInvolvedInDebrief:String? = null
        @SerializedName("IsSafeguardAlertCompleted") var isSafeguardAlertCompleted:String? = null
        @SerializedName("SafeguardAlertCompletedDetail") var safeguardAlertCompletedDetail:String? = null
        @SerializedName("IsCQCNotificationCompleted") var isCQCNotificationCompleted:String? = null
        // The three `CQC` fields have no annotations, so their keys come from the property names.
        // These match the `FIELD_` values above.
        var CQCNotificationCompletedDetail:String? = null
        var CQCNotificationCompletedBy:String? = null
        var CQCNotificationCompletedDate:String? = null
        @SerializedName("ManagerCompletedBy") var managerCompletedBy:String? = null
        @SerializedName("ManagerCompletedDate") var managerCompletedDate:String? = null


    }

    /**
     * Same four fields as `SDMSaveSignFormComplete`, but sent to the manager-completion path.
     */
    class SDMSaveSignManager(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2ManagerCompleted"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_CompletedByUserID = "CompletedByUserID"
        val FIELD_CompletedDateTime = "CompletedDateTime"

        @SerializedName("IncidentReportID") var incidentReportID:String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
        @SerializedName("CompletedByUserID") var completedByUserID:String? = null
        @SerializedName("CompletedDateTime") var completedDateTime:String? = null

    }

}
