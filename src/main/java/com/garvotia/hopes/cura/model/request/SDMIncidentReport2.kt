package com.garvotia.hopes.cura.model.request

import android.content.Context

import com.garvotia.hopes.cura.model.json.request.RequestWebservice
import com.garvotia.hopes.cura.model.json.response.ResponseStatus

import java.io.Serializable
import java.util.ArrayList

/**
 * Request and response models for the incident report service live together here. Every nested
 * class is Serializable, so an instance can go into an Intent or Bundle extra. Anything it
 * references must therefore be Serializable too.
 */
object SDMIncidentReport2 : Serializable {


    /**
     * Heading value used for form builder entries.
     */
    const val FORM_BUILDER_TYPE_HEADING = "HEADER"

    /**
     * Loads the list of incident reports for one resident, together with all the lookup lists a
     * report form needs.
     */
    class SDMIncidentReport2ListGet(context: Context) : RequestWebservice(context) , Serializable
    {
        // Path of the service method; each request class carries its own METHOD_NAME.
        val METHOD_NAME = "/ResidentService.svc/GetIncidentReportsRecord2"

        // FIELD_ values spell the same names as the properties below. They are written with
        // service capitalisation, so keep both sides matching when renaming.
        val FIELD_RESIDENTREFNO = "PatientReferenceNo"
        val FIELD_BranchID = "BranchID"

        val FIELD_START_DATE = "StartDate"

        val FIELD_END_DATE = "EndDate"

        var PatientReferenceNo: String? = null
        var StartDate: String? = null
        var EndDate: String? = null

        // BranchID starts at 0, not null, so an unset branch still sends a value.
        var BranchID: Int? = 0

        // Response envelope for this request: a Status block plus the Result payload. Either one
        // may be null.
        class ParserGetTemplate : Serializable{
            var Status: ResponseStatus? = null
            var Result: DataIncidentReportResult? = null
        }
    }

    /**
     * Result of the list request: the report rows plus every lookup table used by the form. Every
     * list is nullable, so a list the service leaves out stays null rather than empty, and callers
     * must check before iterating.
     */
    class DataIncidentReportResult : Serializable{
         var IncidentReportRecordList: ArrayList<IncidentReportRecord>? = null
         var IncidentType: ArrayList<Type>? = null
         var WorkFlowMappingList : ArrayList<WorkFlowMapping>? = null
         var IncidentCategory : ArrayList<Category>? = null
         /**
          * IncidentLocation1 and IncidentLocation2 use the same Location shape; they are two
          * separate lists.
          */
         var IncidentLocation1 : ArrayList<Location>? = null
         var IncidentLocation2 : ArrayList<Location>? = null
         /**
          * Person involved lookups come as grouped objects, not as flat lists.
          */
         var PersonInvolveStaffs : PersonInvolveStaffs? = null
         var PersonInvolveResidents : PersonInvolveResidents? = null
         var PersonInvolveOthers : PersonInvolveOthers? = null
         var InterventionPositions : java.util.ArrayList<InterventionPositions>? = null
         var TypeOfIntervention : java.util.ArrayList<Intervention>? = null
         var PRNMedications : java.util.ArrayList<PRNMedications>? = null
         var UOMs : java.util.ArrayList<UOMs>? = null
         var DosageTypes : java.util.ArrayList<DosageTypes>? = null
         var AlertRoles : java.util.ArrayList<AlertRoles>? = null
         var AlertContacts : java.util.ArrayList<AlertContacts>? = null
         var ReviewingManagers : java.util.ArrayList<ReviewingManagers>? = null
         /**
          * The property name is kept with the service's own spelling,
          * AutorizedUsersForConfidential.
          */
         var AutorizedUsersForConfidential : java.util.ArrayList<AutorizedUsersForConfidential>? = null




    }


     /**
      * One row of the report list. It is lighter than IncidentReportRecordDetail, and some shared
      * names have different types there.
      */
     class IncidentReportRecord : Serializable
    {
        var IncidentReportID:Int? = 0
        var IncidentReferenceNo:String? = null
        var IncidentReportDate:String? = null
        var IncidentReportStartTime:String? = null
        var IncidentReportEndTime:String? = null
        // IncidentCategory is a numeric id, while IncidentType is held as a String.
        var IncidentCategory:Int? = 0
        var IncidentType:String? = null
        // Here the locations are Strings. In IncidentReportRecordDetail the same names are Int
        // ids, so values cannot be copied across without converting.
        var IncidentLocation1:String? = null
        var IncidentLocation2:String? = null
        // The Is* flags are Strings, not Booleans, and must be compared as text.
        var IsConfidential:String? = null
        var IsPoliceContacted:String? = null
        var IsAnySuspicion:String? = null
        var IsSeriousInjury:String? = null
        var Antecedent:String? = null
        var Behaviour:String? = null
        var Consequence:String? = null
        var DetailsOfAndEffectiveness:String? = null
        var PendingStatus:String? = null
        var UpdatedDate:String? = null
        var UpdatedUserName:String? = null

    }

     /**
      * Category rows carry an IncidentTypeCode, the same property name Type uses for its code.
      */
     class Category : Serializable
    {
        var IncidentCategoryID:Int? = 0
        var IncidentCategoryName:String? = null
        var IncidentTypeCode:String? = null
        var Sequence:Int? = 0
    }

     class Type : Serializable
    {
        var IncidentTypeName:String? = null
        var IncidentTypeCode:String? = null
    }

     class Location : Serializable
    {
        var LocationID:Int? = 0
        var LocationName:String? = null
        var Sequence:Int? = 0
    }

     /**
      * WorkFlowMapping holds RunningNumber as a String, not a number.
      */
     class WorkFlowMapping : Serializable
    {
        var Branch:Int? = 0
        var Workflow:String? = null
        var CategoryCode:String? = null
        var Prefix:String? = null
        var RunningNumber:String?=null
        var MappingTo:String?=null
    }

     /**
      * Staff and resident lookups carry both a user list and a role list.
      */
     class PersonInvolveStaffs : Serializable
    {
        var UserList:ArrayList<User>?=null
        var RoleList:ArrayList<Role>?=null
    }

    class PersonInvolveResidents : Serializable
    {
        var UserList:ArrayList<User>? = null
        var RoleList:ArrayList<Role>?=null
    }

     /**
      * Others carry only roles, since there is no user list for people outside staff and
      * residents.
      */
     class PersonInvolveOthers : Serializable
    {
        var RoleList:ArrayList<Role>?=null
    }

     class User : Serializable
    {
        var UserID:Int? = 0
        var UserDisplayName:String?=null
        var Initial:String?=null
    }

     class Role : Serializable
    {
        var RoleID:Int? = 0
        var RoleName:String?=null
        var Sequence:Int? = 0
    }

     class InterventionPositions : Serializable
    {
        var InterventionPositionID:Int? = 0
        var Name:String?=null
        var Sequence:Int? = 0
    }

     class Intervention : Serializable
    {
        var TypeOfInterventionID:Int? = 0
        var Name:String?=null
        var Sequence:Int? = 0
    }

     class PRNMedications : Serializable
    {
        var PRNMedicationID:Int? = 0
        var Name:String?=null
        var WitnessRequired:String?=null
    }

     class UOMs : Serializable
    {
        var UOMID:Int? = 0
        var Name:String?=null
    }

     class DosageTypes : Serializable
    {
        var DosageTypeID:Int? = 0
        var Name:String?=null
    }

     class AlertRoles : Serializable
    {
        var AlertRoleID:Int? = 0
        var Name:String?=null
        var Sequence:Int? = 0
    }



     class AlertContacts : Serializable
    {
        var AlertContactID:Int? = 0
        var Name:String?=null
        var Sequence:Int? = 0
    }

     /**
      * Managers are grouped by CategoryCode, and each group holds its own ManagerList.
      */
     class ReviewingManagers : Serializable
    {
        var CategoryCode:String?=null
        var ManagerList:java.util.ArrayList<ManagerList>? = null
    }

     class ManagerList : Serializable
    {
        var ManagerID:Int? = 0
        var Name:String?=null
    }

     class AutorizedUsersForConfidential : Serializable
    {
        var BranchID:Int? = 0
        var StaffID:Int? = 0
    }



    /**
     * Loads the full detail of a single report by IncidentReportID.
     */
    class SDMIncidentReport2DetailGet(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/GetIncidentReportsDetails2"

        val FIELD_RESIDENTREFNO = "PatientReferenceNo"

        val FIELD_IncidentReportID = "IncidentReportID"


        var PatientReferenceNo: String? = null
        // IncidentReportID is sent as a String, although IncidentReportRecordDetail holds it as
        // Int.
        var IncidentReportID: String? = null

        class ParserGetTemplate : Serializable{
            var Status: ResponseStatus? = null
            var Result: IncidentReportRecordDetail? = null

        }
    }


     /**
      * Full detail of one report, including child lists and the debrief and manager review
      * sections.
      */
     class IncidentReportRecordDetail : Serializable
    {

        // These lower-case members start with non-null defaults, unlike the nullable service-style
        // fields below. isEnable starts true and defaultRoleID starts as an empty String.
        var isEnable = true
        var defaultRoleID = ""
        var defaultInitial:String? = ""
        var IncidentReportID:Int? = 0
        var IncidentReferenceNo:String? = null
        var IncidentReportDate:String? = null
        var IncidentReportStartTime:String? = null
        var IncidentReportEndTime:String? = null
        var IncidentCategory : Int? = 0
        var IncidentType:String? = null
        // Locations are Int ids here, but Strings in IncidentReportRecord.
        var IncidentLocation1:Int? = 0
        var IncidentLocation2:Int? = 0
        var IsConfidential:String? = null
        var IsPoliceContacted:String? = null
        var IsAnySuspicion:String? = null
        var IsSeriousInjury:String? = null
        var Antecedent:String? = null
        var Behaviour:String? = null
        var Consequence:String? = null
        var DetailsOfAndEffectiveness:String? = null
        var PendingStatus:String? = null

        var EffectOfPhysicalIntervention:String? = null
        var InjuriesSustained:String? = null
        var PersonSupportedInjured:String? = null
        var IsBodyMapCompleted:String? = null
        var PatientBodyMapID:Int? = 0
        var AnyStaffInjured:String? = null

        var CreatedBy:String? = null
        var CreatedDate:String? = null
        var UpdatedBy:String? = null
        var UpdatedDate:String? = null
        var CompletedBy:String? = null
        var CompletedDate:String? = null
        var OtherIncidentType:String? = null
        var OtherIncidentLocation:String? = null

        var DocumentAccessURL:String? = null
        var DocumentDisplayName:String? = null
        var BranchID:Int? = 0
        // Severity defaults to null, unlike the other Int fields that default to 0. This keeps
        // "not set" apart from a severity of 0.
        var Severity:Int? = null

        // IsLinkDailyReport starts as an empty String, not null.
        var IsLinkDailyReport:String? = ""
        var IncidentDebrief : IncidentDebrief? = null
        var ManagerReview : ManagerReview? = null

        var PersonInvolvedStaffList : ArrayList<PersonInvolvedStaffList>? = null
        var PersonInvolvedResidentList : ArrayList<PersonInvolvedResidentList>? = null
        var PersonInvolvedOthersList : ArrayList<PersonInvolvedOthersList>? = null
        var PRNMedications : ArrayList<PRNMedicationsDetail>? = null
        var PhysicalInterventionList : ArrayList<PhysicalInterventionList>? = null
        var AlertContacts : ArrayList<AlertContactsDetail>? = null
        var UploadDocuments : ArrayList<UploadDocuments>? = null
        var PostReviewComments : ArrayList<PostReviewComments>? = null

        // This flag starts false and is not one of the service-style fields.
        var isSaveDefaultPersonInvolve = false


    }



     /**
      * This shape is reused for StaffInvolvedInDebrief and for the debrief save request, not only
      * for report detail.
      */
     class PersonInvolvedStaffList : Serializable
    {
        var StaffId:Int? = 0
        var RoleId:Int? = 0
        var PersonInvolvedID:Int? = 0
        var StaffName:String? = null
        var Initials:String? = null
    }
    /**
     * Unlike PersonInvolvedStaffList, StaffId is a String here, and there are no role, id or
     * initials fields.
     */
    class PersonInvolvedStaffListSaveOnly : Serializable
    {
        var StaffId:String? = null
        var StaffName:String? = null
    }

     class PersonInvolvedResidentList : Serializable
    {
        var ResidentId:Int? = 0
        var RoleId:Int? = 0
        var PersonInvolvedID:Int? = 0
        var ResidentName:String? = null
        var Initials:String? = null
    }

     class PersonInvolvedOthersList : Serializable
    {
        var OthersId:Int? = 0
        var RoleId:Int? = 0
        var PersonInvolvedID:Int? = 0
        var OthersName:String? = null
        var Initials:String? = null
    }

     /**
      * The dose is a Double here but a String in SDMSaveMedication, so it has to be formatted when
      * saving. Kotlin's toString gives 2.5 as "2.5" and 2.0 as "2.0".
      */
     class PRNMedicationsDetail : Serializable
    {
        var PRNMedicationID:Int? = 0
        var MedicationID : Int? = 0
        var MedicationDose : Double? = 0.0
        var MedicationWitnessedBy : Int? = 0
        var IncidentReferenceNo:String? = null
        // IncidentReportID is a String in this class, while IncidentReportRecordDetail holds it as
        // Int.
        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var MedicationDate:String? = null
        var MedicationTime:String? = null
        var MedicationType:String? = null
        var MedicationName:String? = null
        var DosageType:String? = null
        var UOM:String? = null
        var ActiveStatus:String? = null
    }


     /**
      * AlertDateTime here corresponds to the InformedDateTime key in SDMIncidentReport2SaveAlert.
      */
     class AlertContactsDetail : Serializable
    {
        var AlertID:Int? = 0
        var RoleId:Int? = 0
        var ContactMethod:Int? = 0
        var IncidentReportID:String? = null
        var NameOfPerson:String? = null
        var AlertDateTime:String? = null
        var Comment:String? = null
    }


     /**
      * isSaveStaffInvolvedList starts false and sits alongside the service fields of the debrief.
      */
     class IncidentDebrief : Serializable
    {
        var isSaveStaffInvolvedList = false

        var StaffInvolvedInDebrief : ArrayList<PersonInvolvedStaffList>? = null
        var DebriefDate:String? = null
        var DebriefTime:String? = null
        var AreThereAnySettingEvents:String? = null
        var AreThereAnyImmediateTriggers:String? = null
        var WhatSpecificInterventions:String? = null
        var WasThereAnything:String? = null
        var WhatDoYouThink:String? = null
        var HowAreYouFeelingAbout:String? = null
        var IfAnyInjuriesWereSustained:String? = null
        var AreThereAnyOtherDetails:String? = null
    }

    /**
     * isManagerReviewEnabled starts false.
     */
    class ManagerReview : Serializable
    {
        var isManagerReviewEnabled = false
        // ReviewManager is an Int here but a String in SDMSaveManagerReview.
        var ReviewManager:Int? = 0
        var ReviewDate:String? = null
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

        var IsCQCNotificationCompleted:String? = null
        var CQCNotificationCompletedDetail:String? = null
        var CQCNotificationCompletedBy:String? = null
        var CQCNotificationCompletedDate:String? = null
        var ManagerCompletedBy:String? = null
        var ManagerCompletedDate:String? = null
    }


     class UploadDocuments : Serializable
    {
        var UploadDocumentID:Int? = 0
        var UploadDocument:String? = null
        var UploadDocumentURL:String? = null
        var UpdatedBy:String? = null
        var UpdatedDate:String? = null
    }


     class PostReviewComments : Serializable
    {
        var CommentID:Int? = 0
        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var Comment:String? = null
        var UpdatedBy:String? = null
        var UpdatedDate:String? = null
    }





    /**
     * Each physical intervention groups several detail rows.
     */
    class PhysicalInterventionList : Serializable
    {
        var PhysicalInterventionID:Int? = 0
        var PhysicalInterventionDetailList:ArrayList<PhysicalInterventionDetailList>? = null
    }



    /**
     * PhysicalInterventionID is a String in this class, while the parent PhysicalInterventionList
     * holds it as Int.
     */
    class PhysicalInterventionDetailList : Serializable
    {
        var PhysicalInterventionDetailID:Int? = 0

        var IncidentReportID:String? = null
        var PhysicalInterventionID:String? = null
        var PatientReferenceNo:String? = null
        var StaffOther:String? = null
        var StaffProfileID:Int? = 0
        var TypeOfIntervention:Int? = 0
        var PositionHeld:Int? = 0
        var DurationFrom:String? = null
        var DurationTo:String? = null
    }



    /**
     * Saves the main report fields. Every value is a String except Severity, which stays Int? with
     * a null default.
     */
    class SDMIncidentReport2Save(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReportsDetails2"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        // The save keys do not all match the detail property names. IncidentRefNo pairs with
        // IncidentReferenceNo, and IncidentDateTime pairs with IncidentReportDate.
        val FIELD_IncidentRefNo = "IncidentRefNo"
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
        // Severity is the only non-String value in this request.
        val FIELD_Severity = "Severity"
        val FIELD_IsLinkDailyReport = "IsLinkDailyReport"



        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var IncidentRefNo:String? = null
        var IncidentDateTime:String? = null
        var IncidentReportStartTime:String? = null
        var IncidentReportEndTime:String? = null
        var IncidentType:String? = null
        var IncidentCategory:String? = null
        var OtherIncidentType:String? = null
        var IncidentLocation1:String? = null
        var IncidentLocation2:String? = null
        var OtherIncidentLocation:String? = null
        var IsConfidential:String? = null
        var IsPoliceContacted:String? = null
        var IsAnySuspicion:String? = null
        var IsSeriousInjury:String? = null
        var Antecedent:String? = null
        var Behaviour:String? = null
        var Consequence:String? = null
        var DetailsOfAndEffectiveness:String? = null
        var EffectOfPhysicalIntervention:String? = null
        var ActiveStatus:String? = null

        var InjuriesSustained:String? = null
        var PersonSupportedInjured:String? = null
        var IsBodyMapCompleted:String? = null
        var AnyStaffInjured:String? = null
        var Severity:Int? = null
        var IsLinkDailyReport:String? = null
        var IsLink:String? = null

    }




    /**
     * Saves one alert contact for a report. AlertID picks which alert the values belong to.
     */
    class SDMIncidentReport2SaveAlert(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2IncidentAlert"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_AlertID = "AlertID"
        val FIELD_NameOfPerson = "NameOfPerson"
        val FIELD_RoleId = "RoleId"
        // InformedDateTime carries the value that AlertContactsDetail holds as AlertDateTime.
        val FIELD_InformedDateTime = "InformedDateTime"
        val FIELD_ContactMethod = "ContactMethod"
        val FIELD_Comment = "Comment"


        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var AlertID:String? = null
        var NameOfPerson:String? = null
        var RoleId:String? = null
        var InformedDateTime:String? = null
        var ContactMethod:String? = null
        var Comment:String? = null
    }

    /**
     * Deletes one alert. IncidentReportID and PatientReferenceNo are sent with the AlertID.
     */
    class SDMIncidentReport2DeleteAlert(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2IncidentAlert"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_AlertID = "AlertID"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var AlertID:String? = null
    }



    /**
     * One request shape carries staff, resident and other-person fields together, with
     * PersonInvolvedType alongside them.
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

        // The defaults here are empty Strings rather than null, so unset fields still hold a
        // value.
        var PersonInvolvedID:String? = ""
        var IncidentReportID:String? = ""
        var PatientReferenceNo:String? = ""
        var PersonInvolvedType:String? = ""
        var StaffId:String? = ""
        var StaffName:String? = ""
        // ResidentId is the only Int in this request, and it defaults to 0.
        var ResidentId:Int? = 0
        var ResidentName:String? = ""
        var RoleId:String? = ""
        var OthersName:String? = ""
        var Initials:String? = ""


    }


    /**
     * Deletes one person involved, identified by PersonInvolvedID.
     */
    class SDMIncidentReport2DeletePersonInvolve(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PersonInvolved"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PersonInvolvedID = "PersonInvolvedID"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var PersonInvolvedID:String? = null
    }

    /**
     * Saves one PRN medication entry. All values are Strings, including the dose and the ids.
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

        var PRNMedicationID:String? = null
        var IncidentReportID:String? = null
        var MedicationID:String? = null
        var MedicationDose:String? = null
        var PatientReferenceNo:String? = null
        var MedicationDate:String? = null
        var MedicationTime:String? = null
        var MedicationType:String? = null
        var MedicationName:String? = null
        var DosageType:String? = null
        var UOM:String? = null
        var IncidentReferenceNo:String? = null
        var MedicationWitnessedBy:String? = null
        var ActiveStatus:String? = null

    }



    /**
     * Deletes one PRN medication entry by PRNMedicationID.
     */
    class SDMDeleteMedication(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PRNMedication"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PRNMedicationID = "PRNMedicationID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"

        var IncidentReportID:String? = null
        var PRNMedicationID:String? = null
        var PatientReferenceNo:String? = null

    }

    /**
     * Saves one physical intervention with its nested detail rows.
     */
    class SDMSavePhysicalIntervention(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2PhysicalIntervention"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PhysicalInterventionID = "PhysicalInterventionID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        // Key for the nested detail list.
        val FIELD_PhysicalInterventionDetailList = "PhysicalInterventionDetailList"

        // These keys name properties of PhysicalInterventionDetailList elements, not properties of
        // this class.
        val FIELD_PhysicalInterventionDetailID = "PhysicalInterventionDetailID"
        val FIELD_StaffProfileID = "StaffProfileID"
        val FIELD_TypeOfIntervention = "TypeOfIntervention"
        val FIELD_PositionHeld = "PositionHeld"
        val FIELD_DurationFrom = "DurationFrom"
        val FIELD_DurationTo = "DurationTo"

        var IncidentReportID:String? = null
        var PhysicalInterventionID:String? = null
        var PatientReferenceNo:String? = null
        var PhysicalInterventionDetailList : ArrayList<PhysicalInterventionDetailList>? = null
    }


    /**
     * Deletes a whole physical intervention by PhysicalInterventionID.
     */
    class SDMDeletePhysicalIntervention(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PhysicalIntervention"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PhysicalInterventionID = "PhysicalInterventionID"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var PhysicalInterventionID:String? = null

    }
    /**
     * Deletes a single detail row by PhysicalInterventionDetailID. SDMDeletePhysicalIntervention
     * deletes the whole intervention instead.
     */
    class SDMDeletePhysicalInterventionDetail(context: Context) : RequestWebservice(context) , Serializable
    {

        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PhysicalInterventionDetail"

        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_PhysicalInterventionDetailID = "PhysicalInterventionDetailID"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var PhysicalInterventionDetailID:String? = null

    }



    /**
     * Uploads one document for a report. The file content goes in a single String field next to
     * FileName.
     */
    class SDMIncidentReport2SaveDocument(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2Document"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_FileName = "FileName"
        val FIELD_EncryptedString = "EncryptedString"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var FileName:String? = null
        var EncryptedString:String? = null

    }


    /**
     * Deletes one uploaded document by UploadDocumentID.
     */
    class SDMDeleteDocument(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2Document"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_UploadDocumentID = "UploadDocumentID"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var UploadDocumentID:String? = null

    }



    /**
     * Saves one review comment.
     */
    class SDMIncidentReport2SaveComment(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2ReviewComment"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        // ReviewCommentID pairs with PostReviewComments.CommentID, which uses a different name.
        val FIELD_ReviewCommentID = "ReviewCommentID"
        val FIELD_Comment = "Comment"


        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var ReviewCommentID:String? = null
        var Comment:String? = null

    }

    /**
     * Deletes one review comment by ReviewCommentID.
     */
    class SDMDeleteComment(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2ReviewComment"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_ReviewCommentID = "ReviewCommentID"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var ReviewCommentID:String? = null

    }



    /**
     * Saves the debrief section. The staff list uses the same PersonInvolvedStaffList shape as
     * report detail.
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

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var AreThereAnySettingEvents:String? = null
        var AreThereAnyImmediateTriggers:String? = null
        var WhatSpecificInterventions:String? = null
        var WasThereAnything:String? = null
        var WhatDoYouThink:String? = null
        var HowAreYouFeelingAbout:String? = null
        var IfAnyInjuriesWereSustained:String? = null
        var AreThereAnyOtherDetails:String? = null
        var DebriefDate:String? = null
        var DebriefTime:String? = null
        var StaffInvolvedInDebrief : ArrayList<PersonInvolvedStaffList>? = null

    }


    /**
     * Marks the report as completed. It has the same fields as SDMSaveSignManager, but a different
     * method.
     */
    class SDMSaveSignFormComplete(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2AsCompleted"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_CompletedByUserID = "CompletedByUserID"
        val FIELD_CompletedDateTime = "CompletedDateTime"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var CompletedByUserID:String? = null
        var CompletedDateTime:String? = null

    }

    /**
     * Saves the manager review section. All values are Strings, including ReviewManager, which
     * ManagerReview holds as Int.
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

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var ReviewManager:String? = null
        var ReviewDate:String? = null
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
        var IsCQCNotificationCompleted:String? = null
        var CQCNotificationCompletedDetail:String? = null
        var CQCNotificationCompletedBy:String? = null
        var CQCNotificationCompletedDate:String? = null
        var ManagerCompletedBy:String? = null
        var ManagerCompletedDate:String? = null


    }

    /**
     * Records manager completion. It has the same fields as SDMSaveSignFormComplete, so only
     * METHOD_NAME tells the two apart.
     */
    class SDMSaveSignManager(context: Context) : RequestWebservice(context) , Serializable
    {
        val METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2ManagerCompleted"
        val FIELD_IncidentReportID = "IncidentReportID"
        val FIELD_PatientReferenceNo = "PatientReferenceNo"
        val FIELD_CompletedByUserID = "CompletedByUserID"
        val FIELD_CompletedDateTime = "CompletedDateTime"

        var IncidentReportID:String? = null
        var PatientReferenceNo:String? = null
        var CompletedByUserID:String? = null
        var CompletedDateTime:String? = null

    }

}
