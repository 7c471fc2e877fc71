/*
 * Plain data holders for the incident-report calls of the resident web service; none has behaviour
 * beyond constructors. Each request class extends RequestWebservice and pairs a METHOD_NAME path
 * under /ResidentService.svc with FIELD_ key strings and public value fields. Nested
 * ParserGetTemplate classes give the shape, a Status plus a Result, that a response is read into.
 * The list call returns ResultData with header rows that carry an IncidentReportID string, and the
 * detail call also takes an incidentReportID string. Its response is a list of
 * DataContractIncidentReportDetailData with nested relative, authority, review, staff and resident
 * rows. The Is/Has flags of a report are Strings, not booleans, so their text format is set
 * wherever these objects are filled or read.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no fields or methods of its own and only groups static nested classes. Each one can be built
 * without an outer instance, for example new SDMIncidentReport.ResultData().
 */
public class SDMIncidentReport {

    //INCIDENT REPORT DETAILS DATACONTRACT
    public static class DataContractIncidentReportAuthorityNotification{

        /**
         * The ID here is a String while the detail ID below is a long, so the two cannot be
         * compared or swapped without converting.
         */
        public String NotificationToAuthorityID;

        public String AuthorityReferenceNo;
        public String ClientID;
        public long NotificationToAuthorityDetailID;
        public String NotificationToAuthorityName;
        public String NotificationToAuthorityDateTime;
        public String NotifyDate;
        /**
         * Nothing in these classes sets these two booleans, so they stay false unless the code
         * that builds or parses the row sets them.
         */
        public boolean IsAddedInClientSide;
        public boolean IsEmptyRow;

        /**
         * The empty constructor leaves every String null, the long at 0 and both booleans false.
         */
        public DataContractIncidentReportAuthorityNotification(){

        }


    }

    public static class DataContractIncidentReportInformedRelatives{

        /**
         * Holds the same pair of client-side markers as the authority row below; every ID and date
         * here is a String except the long detail ID.
         */
        public String InformedResidentRelativeID;
        public String InformedDateTime;
        public String InformedResidentRefNo;
        public String ClientID;
        public long InformedRelativeDetailID;
        public String InformedResidentName;
        public String InformedResidentRelativeName;
        public String Relation;
        public boolean IsAddedInClientSide;
        public boolean IsEmptyRow;

        public DataContractIncidentReportInformedRelatives(){

        }


    }



    /**
     * Holds only names and a URL, with no content, and is the element type of
     * SDMIncidentReportSave.incidentReportImages.
     */
    public static class DataContractIncidentReportFiles{

        public String FileURL;
        public String FileName;
        public String DisplayFileName;

        public DataContractIncidentReportFiles(){

        }


    }


    /**
     * ReviewCommentsDetailID is an int, matching the int field of the same name in the save and
     * delete review-comment requests.
     */
    public static class DataContractIncidentReportReviewComment{

        public int ReviewCommentsDetailID;
        public String ReviewComment;
        public String ReviewCommentDateTime;
        public String ReviewCommentDocUrl;
        public String ReviewCommentByID;
        public String ReviewCommentDocDisplayName;
        public String ReviewCommentByName;
        public String ClientDocumentUniqueFileName;
        public String ClientID;
        public boolean IsAddedInClientSide;
        public boolean IsEmptyRow;
        /**
         * Holds a reference to the array, so changing the array after assigning it also changes
         * what this row holds.
         */
        public byte[] ClientDocumentInByte;

        public DataContractIncidentReportReviewComment(){

        }
    }

    /**
     * Both fields are Strings, so an instance can pass through Java serialization as it stands.
     */
    public static class CommentsForKins implements Serializable {
        public String ResidentReferenceNo;
        public String Comment;
        public CommentsForKins()
        {

        }
        /**
         * Stores both arguments exactly as given, null included.
         */
        public CommentsForKins(String ResidentReferenceNo, String Comment)
        {
            this.ResidentReferenceNo = ResidentReferenceNo;
            this.Comment = Comment;
        }
    }

    /**
     * Gives access rows as a status string plus int branch and staff IDs, and serves as the
     * element type of both access lists in the detail data.
     */
    public static class FormAccessRightsForConfidential {
        public String ActiveStatus;
        public int BranchID;
        public int StaffID;
    }

    public static class DataContractIncidentReportDetailData{

        public String IncidentRefNo;
        public String IncidentDateTime;
        /**
         * Is a String, so a check on it must compare text rather than test a boolean.
         */
        public String IsConfidential;


        public String IncidentLocationOtherDetail;


        /**
         * The Resident, Staff and Other involvement flags are independent Strings, so more than
         * one can be set for the same report.
         */
        public String PersonInvolvedIsResident;
        public String PersonInvolvedIsStaff;
        public String PersonInvolvedIsOther;
        public String PersonInvolvedOthersDetail;


        public String WitnessedByOthersSignatureURL;
        public String WitnessedByIsResident;
        public String WitnessedByIsStaff;
        public String WitnessedByIsOther;
        public String WitnessedByOthersDetail;

        public String HasAdmittedToHospital;
        public String HospitalName;
        /**
         * Is a long that stays 0 when never set, so 0 cannot be told apart from a missing value.
         */
        public long HospitalModeOfTransportID;
        public String HasFamilyInformed;
        public String PendingStatus;

        public String CreatedDate;
        /**
         * The creator and updater IDs are ints while their dates are Strings.
         */
        public int CreatedBy;
        public String UpdatedDate;
        public int UpdatedBy;
        public int BranchID;
        public String IsInjury;
        /**
         * An int ID, which can be shown by name by looking it up against InjuryID in
         * ResultData.InjuryTypeList.
         */
        public int InjuryType;

        public String IsHistoryOfFall;
        public String IsCurrentUTI;
        public String IsLivingWithDementia;
        public String IsMedications;
        public String IsLivingWithParkinsons;
        public String IsSensory;
        public String IsWalking;
        public String IsMobitlyRisk;
        public String IsNoWitness;
        public String IsNotifyCuraKin;
        /**
         * The field has the same name as the CommentsForKins type, which Java allows; the element
         * type still resolves to the nested class.
         */
        public ArrayList<CommentsForKins> CommentsForKins;
        public String IsRequirePostFallMonitoring;

        public ArrayList<FormAccessRightsForConfidential> FormAccessRightsForConfidentialList;
        public ArrayList<FormAccessRightsForConfidential> FormAccessRightsForChangingReviewer;
        public ArrayList<DataContractIncidentReportInformedRelatives> InformToFamily;
        public ArrayList<DataContractIncidentReportAuthorityNotification> NotificationToAuthority;
        public ArrayList<DataContractIncidentReportReviewComment> IncidentReportReview;
        /**
         * Photos come back as plain URL strings, while SDMIncidentReportSave sends images as
         * DataContractIncidentReportFiles rows.
         */
        public ArrayList<String> IncidentReportPhotoUrl;
        /**
         * The staff and resident row types serve both the involved-person lists and the witness
         * lists below.
         */
        public ArrayList<DataContractIncidentReportStaff> PersonInvolvedStaffsList;
        public ArrayList<DataContractIncidentReportResident> PersonInvolvedResidentsList;
        public ArrayList<DataContractIncidentReportStaff> WitnessedByStaffsList;
        public ArrayList<DataContractIncidentReportResident> WitnessedByResidentsList;
        public int IncidentLocationID;
        public int IncidentTypeID;
        public String IncidentTypeOtherDetail;
        public String IncidentDetail;
        public String InitialDiagnosis;
        public String ImmediateResponse;
        public String HasCarePlanReviewed;
        public String HasRequiredMedicalTreatment;

        /**
         * Every list field stays null until it is filled, so a reader must check for null before
         * iterating.
         */
        public DataContractIncidentReportDetailData(){

        }

    }

    public static class DataContractIncidentReportStaff{


        /**
         * The staff ID is a String here but an int in the access-rights rows.
         */
        public String StaffId;

        public String StaffName;

        public String SignatureURL;

        public DataContractIncidentReportStaff(){

        }
    }



    /**
     * Is identified by reference number, not by a numeric ID, and has an optional signature URL.
     */
    public static class DataContractIncidentReportResident{

        public String SignatureURL;
        public String ResidentReferenceNo;
        public String ResidentName;


        public DataContractIncidentReportResident(){

        }
    }

    //GET INCIDENT REPORT LIST
	public static class SDMIncidentReportGet extends RequestWebservice{

		/**
		 * The value goes with the key "PatientReferenceNo", so the field name and the key differ.
		 */
		public String residentRefNo;
		public int BranchID;
		public String startDate;
		public String endDate;
		/**
		 * METHOD_NAME and the FIELD_ keys are instance finals, not static, so each request object
		 * holds its own copy and can only read them through an instance.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetIncidentReportsRecord";
	    public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
	    public final String FIELD_BRANCHID = "BranchID";
	    public final String FIELD_START_DATE = "StartDate";
	    public final String FIELD_END_DATE = "EndDate";
	    public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 on every new request and can be changed before the request is sent.
         */
        public int LastHistoryCount = 10;
	    public SDMIncidentReportGet(Context context){
	        super(context);
	    }
	    
	    /**
	     * The super() call only runs Object's constructor and has no other effect.
	     */
	    public static class ParserGetTemplate{
	    	public ResponseStatus Status;
	    	public ResultData Result;
	    	public ParserGetTemplate(){
                super();
	    	}
        }
	}

    /**
     * ResultData and the element types of all four of its lists implement Serializable, and
     * ArrayList does too, so the whole object can be Java-serialized. Adding a field of a type
     * that does not implement Serializable would make serialization fail at runtime.
     */
    public static class ResultData implements Serializable {
        public ArrayList<DataContractIncidentReportHeaderData> IncidentReportRecordList;
        public ArrayList<DataContractInjuryType> InjuryTypeList;
        public ArrayList<WorkFlowMapping> WorkFlowmappingList;
        /**
         * The field is named UserList like its element type, which Java allows.
         */
        public ArrayList<UserList> UserList;
        public String IsGeneralCarePlan;
        public String CarePlanName;
        public int CarePlanID;
        public String AuthorizedForNotifyToKin;
        public String MenuCode;
        public ResultData()
        {

        }
    }
    public static class UserList implements Serializable{
        public String UserDisplayName;
        public int UserID;
        /**
         * isChecked is not set by any code here, so it stays false on a new instance.
         */
        public boolean isChecked;
        public String Initial;
    }
    /**
     * Prefix and RunningNumber are both Strings, so any numbering arithmetic needs a parse first.
     */
    public static class WorkFlowMapping implements Serializable{
        public int Branch;
        public String MappingTo;
        public String Workflow;
        public String Prefix;
        public String RunningNumber;
    }
    /**
     * Holds the summary fields of one list row; the full record comes from the detail call.
     */
    public static class DataContractIncidentReportHeaderData implements Serializable{
        public String IncidentReportID;
        public String IncidentReferenceNo;
        public String IncidentTypeName;
        public String IncidentReportDate;
        public String IsConfidential;
        public String AuthorityRefNo;
        public String IncidentDetail;
        public String PendingStatus;
        public String Diagnosis;
    }
    /**
     * Pairs an int InjuryID with its display name.
     */
    public static class DataContractInjuryType implements Serializable{
        public int InjuryID;
        public String InjuryName;
    }
	
	//GET INCIDENT REPORT DETAILS
	public static class SDMIncidentReportDetailGet extends RequestWebservice{

		/**
		 * Here the report ID is a String, while the save and delete requests hold it as a long.
		 */
		public String incidentReportID;
		public final String METHOD_NAME = "/ResidentService.svc/GetIncidentReportsDetails";
	    public final String FIELD_INCIDENTREPORTID = "IncidentReportID";

	    public SDMIncidentReportDetailGet(Context context){
	        super(context);
	    }
	    
	    public static class ParserGetTemplate{
	    	/**
	    	 * Result is a list of detail records, not a single record.
	    	 */
	    	public ArrayList<DataContractIncidentReportDetailData> Result;
	    	public ResponseStatus Status;
	    	
	    	public ParserGetTemplate(){
	    		super();
	    	}
	    }
	}
	
	//GET CLOSE CASE ACCESS RIGHTS
		public static class SDMIncidentReportGetFormAccessRightsForCloseCase extends RequestWebservice{

			/**
			 * Is sent under the "PatientReferenceNo" key, like the residentRefNo of the list
			 * request.
			 */
			public String residentRefNo;
			public final String METHOD_NAME = "/ResidentService.svc/GetFormAccessRightsForCloseCase";
		    public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		    

		    public SDMIncidentReportGetFormAccessRightsForCloseCase(Context context){
		        super(context);
		    }
		    
		    public static class ParserGetTemplate{
		    	public ResponseStatus Status;
		    	/**
		    	 * The field uses the nested Result class declared below, not ResultData.
		    	 */
		    	public Result Result;
		    	public ParserGetTemplate(){
		    		super();
		    	}

		    }
		}
	    /**
	     * Holds only the close-case access list and has a different shape from ResultData, so the
	     * two are not interchangeable.
	     */
	    public static class Result {

	        public ArrayList<FormAccessRightsForCloseCaseList> FormAccessRightsForCloseCaseList;

	    }
	    
	    /**
	     * The class name is also the name of the list field in Result.
	     */
	    public static class FormAccessRightsForCloseCaseList {

	        public int BranchID;

	        public int StaffID;

	    }
	    //SAVE INCIDENT REPORT
		public static class SDMIncidentReportSave extends RequestWebservice{

			public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReportsDetails";
		    public final String FIELD_IncidentRefNo = "IncidentRefNo";
		    public final String FIELD_IncidentReportID = "IncidentReportID";
		    public final String FIELD_PatientRefNo = "PatientReferenceNo";
		    public final String FIELD_IncidentDateTime = "IncidentDateTime";
		    public final String FIELD_BranchID = "BranchID";
		    public final String FIELD_IncidentTypeID = "IncidentTypeID";
		    public final String FIELD_IncidentTypeOtherDetail = "IncidentTypeOtherDetail";
		    public final String FIELD_IncidentLocationID = "IncidentLocationID";
		    public final String FIELD_IncidentLocationOtherDetail = "IncidentLocationOtherDetail";
		    public final String FIELD_IncidentDetail = "IncidentDetail";
		    public final String FIELD_InitialDiagnosis = "InitialDiagnosis";
			/**
			 * The involved and witness lists are plain Strings here, while the detail data holds
			 * them as ArrayLists, so they must be encoded into text before a save.
			 */
			public final String FIELD_PersonInvolvedResidentsList = "PersonInvolvedResidentsList";
			public final String FIELD_PersonInvolvedStaffsList = "PersonInvolvedStaffsList";
			public final String FIELD_PersonInvolvedOthersDetail = "PersonInvolvedOthersDetail";
			public final String FIELD_WitnessedByResidentsList = "WitnessedByResidentsList";
			public final String FIELD_WitnessedByStaffsList = "WitnessedByStaffsList";
			public final String FIELD_WitnessedByOthersDetail = "WitnessedByOthersDetail";
			public final String FIELD_ImmediateResponse = "ImmediateResponse";
			public final String FIELD_HasCarePlanReviewed = "HasCarePlanReviewed";
			public final String FIELD_HasRequiredMedicalTreatment = "HasRequiredMedicalTreatment";
			public final String FIELD_HasAdmittedToHospital = "HasAdmittedToHospital";
			public final String FIELD_HospitalName = "HospitalName";
			public final String FIELD_HospitalModeOfTransportID = "HospitalModeOfTransportID";
			public final String FIELD_HasFamilyInformed = "HasFamilyInformed";

			/**
			 * Unlike the list fields above, this key pairs with a field that is an ArrayList of
			 * DataContractIncidentReportFiles.
			 */
			public final String FIELD_IncidentReportImages = "IncidentReportImages";

			public final String FIELD_IsResidentInvolved = "IsResidentInvolved";
		    public final String FIELD_IsStaffInvolved = "IsStaffInvolved";
		    public final String FIELD_IsOthersInvolved = "IsOthersInvolved";
		    public final String FIELD_IsResidentWitnessed = "IsResidentWitnessed";
		    public final String FIELD_IsStaffWitnessed = "IsStaffWitnessed";
		    public final String FIELD_IsOthersWitnessed = "IsOthersWitnessed";
		    public final String FIELD_IsConfidential = "IsConfidential";
			public final String FIELD_ActiveStatus = "ActiveStatus";
			public final String FIELD_StatusReviewComment = "StatusReviewComment";

		    public final String FIELD_IsInjury = "IsInjury";
		    public final String FIELD_InjuryType = "InjuryType";
            public final String FIELD_IsHistoryOfFall = "IsHistoryOfFall";
            public final String FIELD_IsCurrentUTI = "IsCurrentUTI";
            public final String FIELD_IsLivingWithDementia = "IsLivingWithDementia";
            public final String FIELD_IsMedications = "IsMedications";
            public final String FIELD_IsLivingWithParkinsons = "IsLivingWithParkinsons";
            public final String FIELD_IsSensory = "IsSensory";
            public final String FIELD_IsWalking = "IsWalking";
            public final String FIELD_IsMobitlyRisk = "IsMobitlyRisk";
            public final String FIELD_IsNoWitness = "IsNoWitness";
            public final String FIELD_IsNotifyCuraKin = "IsNotifyCuraKin";
            public final String FIELD_CommentsForKins = "CommentsForKins";
            public final String FIELD_IsRequirePostFallMonitoring = "IsRequirePostFallMonitoring";
            /**
             * IsLinkDailyReport is found only in this save request; the detail data has no field
             * for it.
             */
            public final String FIELD_IsLinkDailyReport = "IsLinkDailyReport";


			public String incidentRefNo;
		    /**
		     * Is a long that stays 0 when not set.
		     */
		    public long incidentReportID;
		    public String patientRefNo;
		    public String incidentDateTime;
		    /**
		     * Is a long, while BranchID is an int in the detail data and in the review-comment
		     * request.
		     */
		    public long incidentBranchID;
		    public long incidentTypeID;
		    public String incidentTypeOtherDetail;
		    public long incidentLocationID;
		    public String incidentLocationOtherDetail;
		    public String incidentDetail;
		    public String initialDiagnosis;
		    public String personInvolvedResidentsList;
			public String personInvolvedStaffsList;
			public String personInvolvedOthersDetail;
			public String witnessedByResidentsList;
			public String witnessedByStaffsList;
			public String witnessedByOthersDetail;
			public String immediateResponse;
			public String hasCarePlanReviewed;
			public String hasRequiredMedicalTreatment;
			public String hasAdmittedToHospital;
			public String hospitalName;
			public long hospitalModeOfTransportID;
			public String hasFamilyInformed;

			public String ActiveStatus;

			public String StatusReviewComment;
			
			public ArrayList<DataContractIncidentReportFiles> incidentReportImages;

			
			public String isInvolvedResident;
		    public String isInvolvedStaff;
		    public String isInvolvedOthers;
		    public String isWitnessedResident;
		    public String isWitnessedStaff;
		    public String isWitnessedOthers;

		    /**
		     * Has no matching FIELD_ key in this class.
		     */
		    public String WitnessedByOthersSignatureURL;
		    public String IsConfidential;

		    public String IsInjury;
		    public int InjuryType;
            public String IsHistoryOfFall;
            public String IsCurrentUTI;
            public String IsLivingWithDementia;
            public String IsMedications;
            public String IsLivingWithParkinsons;
            public String IsSensory;
            public String IsWalking;
            public String IsMobitlyRisk;
            public String IsNoWitness;
            public String IsNotifyCuraKin;
            /**
             * Uses the same Serializable CommentsForKins rows as the detail data.
             */
            public ArrayList<CommentsForKins> CommentsForKins;
            public String IsRequirePostFallMonitoring;
            public String IsLinkDailyReport;
		    /**
		     * Sets none of the fields, so every one keeps its Java default until assigned.
		     */
		    public SDMIncidentReportSave(Context context){
		        super(context);
		    }
		    

		}
		//SAVE INFORMED RELATIVES
		
		public static class SDMIncidentReportSaveInformedRelatives extends RequestWebservice{

			public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReportsInformedRelatives";
		    public final String FIELD_IncidentReportID = "IncidentReportID";
		    public final String FIELD_InformedDateTime = "InformedDateTime";
			/**
			 * These two key strings start with a lowercase letter, and keys must be kept exactly
			 * as written.
			 */
			public final String FIELD_IncidentReportInformedToFamilyID = "incidentReportInformedToFamilyID";
			public final String FIELD_PatientFamilyDetailID = "patientFamilyDetailID";
			public final String FIELD_PatientRefNo = "PatientReferenceNo";
		    
			public long incidentReportID;
			public String informedDateTime;
			/**
			 * The family-link ID is a String here but a long in
			 * SDMIncidentReportDeleteInformToRelatives.
			 */
			public String informedToFamilyID;
			public String patientFamilyDetailID;
			public String patientRefNo;
		    public SDMIncidentReportSaveInformedRelatives(Context context){
		        super(context);
		    }
		    
	
		}
		
//SAVE AUTHORITY NOTIFICATION
		
		public static class SDMIncidentReportSaveNofityAuthority extends RequestWebservice{

			public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReportsInformedToAuthority";
		    public final String FIELD_IncidentReportID = "IncidentReportID";
		    public final String FIELD_NotificationToAuthorityID = "NotificationToAuthorityID";
			public final String FIELD_NotificationToAuthorityDateTime = "NotificationToAuthorityDateTime";
			/**
			 * RelevantAuthorityID is sent as a String.
			 */
			public final String FIELD_RelevantAuthorityID = "RelevantAuthorityID";
			public final String FIELD_NotificationToAuthorityReferenceNo = "NotificationToAuthorityReferenceNo";
		    
			public long incidentReportID;
			public String notificationToAuthorityID;
			public String notificationToAuthorityDateTime;
			public String relevantAuthorityID;
			public String notificationToAuthorityReferenceNo;
		    public SDMIncidentReportSaveNofityAuthority(Context context){
		        super(context);
		    }
		    
	
		}
		
//SAVE REVIEW COMMENTS
		
		public static class SDMIncidentReportSaveReviewComments extends RequestWebservice{

			public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReportsReviewComments";
		    public final String FIELD_ReviewCommentsDetailID = "ReviewCommentsDetailID";
		    public final String FIELD_IncidentReportID = "IncidentReportID";
		    public final String FIELD_ReviewComment = "ReviewComment";
			public final String FIELD_ReviewCommentDateTime = "ReviewCommentDateTime";
			/**
			 * Keys for an attached file name and a document name that go with the comment.
			 */
			public final String FIELD_IRFileName = "IRFileName";
			public final String FIELD_DocumentName = "DocumentName";
			public final String FIELD_REVIEWCOMMENTBYID = "ReviewCommentByID";
			public final String FIELD_BRANCH_ID = "BranchID";
			/**
			 * Keeps the int ReviewCommentsDetailID that the review row and the delete request also
			 * use.
			 */
			public int ReviewCommentsDetailID;
			public long incidentReportID;
			public String reviewComment;
			public String reviewCommentDateTime;
			public String irFileName;
			public String documentName;
			/**
			 * The commenter ID is a long here but an int in the delete request.
			 */
			public long reviewCommentByID;
			public int branchID;
		    public SDMIncidentReportSaveReviewComments(Context context){
		        super(context);
		    }
		    
	
		}
//DELETE REVIEW COMMENTS
		public static class SDMIncidentReportDeleteReviewComments extends RequestWebservice{
			/**
			 * Needs the comment's detail ID, the report ID and the commenter ID, held as int, long
			 * and int.
			 */
			public final String METHOD_NAME = "/ResidentService.svc/RemoveIncidentReportsReviewComments";
			public final String FIELD_ReviewCommentsDetailID = "ReviewCommentsDetailID";
			public final String FIELD_IncidentReportID = "IncidentReportID";
			public final String FIELD_ReviewCommentByID = "ReviewCommentByID";
			public int ReviewCommentsDetailID;
			public long incidentReportID;
			public int ReviewCommentByID;
			public SDMIncidentReportDeleteReviewComments(Context context){
				super(context);
			}
		}
		
		/**
		 * Takes only the authority-notification ID, held as a long.
		 */
		public static class SDMIncidentReportDeleteInformedToAuthority extends RequestWebservice{
			public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReportsInformedToAuthority";
			public final String FIELD_NotificationToAuthorityID = "NotificationToAuthorityID";
			
			public long notificationToAuthorityID;
			
			public SDMIncidentReportDeleteInformedToAuthority(Context context){
				super(context);
			}
		}
		
		/**
		 * Takes only the family-link ID, as a long, under a key that starts with a capital letter.
		 */
		public static class SDMIncidentReportDeleteInformToRelatives extends RequestWebservice{
			public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReportsInformedRelatives";
			public final String FIELD_IncidentReportInformedToFamilyID = "IncidentReportInformedToFamilyID";
			
			public long informedToFamilyID;
			
			
			public SDMIncidentReportDeleteInformToRelatives(Context context){
				super(context);
			}
		}
		
	
}
