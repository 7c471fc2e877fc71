/*
 * Defines the request and data-contract types that the care-plan screens exchange with the
 * ResidentService endpoints, covering nutritional, personal care, night, general and dynamic care
 * plans plus consent, review, document and scale-status updates. Each request class extends
 * RequestWebservice and passes the Android Context to its constructor. It holds its endpoint path
 * in METHOD_NAME, parameter key names in FIELD_ constants and the values to send in public fields.
 * Get requests nest a ParserGetTemplate that pairs a ResponseStatus with a Result typed as one of
 * the DataContract classes here, and callers then walk that contract's nested lists. The only
 * logic in the file is getSelectedCategoryCode.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Only a holder for nested types, with no fields of its own; the two non-static inner classes,
 * PatientCarePlanConsentDC and CareGiverGroup, still need an instance of it before they can be
 * created with new.
 */
public class SDMCarePlanContainer {

	/**
	 * Identifies one dynamic care plan by its ID, master ID and name, the same three values that
	 * SDMDynamicCareSaveConsent sends as carePlanID, carePlanMasterID and carePlanName.
	 */
	public static class DataContractDynamicCarePlanForConsent
	{
		public int CarePlanID;
		public int CarePlanMasterID;
		public String CarePlanName;
	}

	/**
	 * Save request for a nutritional care plan. METHOD_NAME and every FIELD_ key here are instance
	 * fields rather than static, so code can read them only from a constructed request. Each value
	 * field lines up with the key of the same spelling; hasResidentInvolved pairs with
	 * FIELD_HasInvolved.
	 */
	public static class SDMNutritionalCarePlanSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveNutritionalCarePlanRecord";

		public String										residentRefNo;
		public long											nutritionalCarePlanID;
		public String										dateOfAssessment;
		public String										nextReviewDate;
		public String										likes;
		public String										disLikes;
		public String										typeRisk;
		public String										otherInformation;
		public String										planOfSupport;
		public String										furtherInformation;
		public String										aimOrOutComes;
		public String										hasResidentInvolved;
		/**
		 * Carries the embedded assessment answers as one string rather than a typed list, so the
		 * caller has to build that text before the request is sent.
		 */
		public String										nutritionalCarePlanDetail;

		public final String FIELD_ResidentRefNo = "ResidentRefNo";
		public final String FIELD_NutritionalCarePlanID = "NutritionalCarePlanID";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_Likes = "Likes";
		public final String FIELD_Dislikes = "Dislikes";
		public final String FIELD_TypeRisk = "TypeRisk";
		public final String FIELD_OtherInformation = "OtherInformation";
		public final String FIELD_PlanOfSupport = "PlanOfSupport";
		public final String FIELD_FurtherInformation = "FurtherInformation";
		public final String FIELD_AimOrOutComes = "AimOrOutComes";
		public final String FIELD_HasInvolved = "HasInvolved";
		public final String FIELD_NutritionalCarePlanDetail = "NutritionalCarePlanDetail";

		public SDMNutritionalCarePlanSave(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * Fetches nutritional care plan records for one resident; recordID is a String even though the
	 * returned NutritionalCarePlanID is an int, so an ID of 7 is set here as "7".
	 */
	public static class SDMNutritionalCarePlanGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetNutritionalCarePlanRecord";
		public String residentRefNo;
		public String recordID;
		
		public final String FIELD_ResidentRefNo = "ResidentRefNo";
		public final String FIELD_RecordID = "RecordID";
		
		public SDMNutritionalCarePlanGet(Context context)
		{
			super(context);
		}
		
		/**
		 * Pairs a ResponseStatus with a Result list, so zero, one or many plans arrive in the same
		 * shape and an empty list is a valid answer.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus							Status;
			public ArrayList<DataContractNutritionalCarePlanDetail>	Result;
		}
	}
	
	
	/**
	 * One nutritional plan as returned. It carries the same values as the save request plus audit
	 * fields, with the assessment rows under NutritionalCarePlanDetails. NutritionalCarePlanID is
	 * an int here but a long in the save request and the embedded rows, so only IDs up to
	 * Integer.MAX_VALUE fit every one of these types.
	 */
	public static class DataContractNutritionalCarePlanDetail
	{
		public String	PatientReferenceNo;
		public int	NutritionalCarePlanID;
		public String	DateOfAssessment;
		public String	NextReviewDate;
		public String	Likes;
		public String	Dislikes;
		public String	TypeRisk;
		public String	OtherInformation;
		public String	PlanOfSupport;
		public String	FurtherInformation;
		public String	AimOrOutComes;
		public String	HasInvolved;
		public int		UpdatedBy;
		public String	UpdatedDate;
		public String	UpdatedByUserName;
		public ArrayList<DataContractNutritionalCarePlanEmbededAssessment> NutritionalCarePlanDetails;
	}
	/**
	 * One assessment row inside a nutritional plan, tied back to its plan by NutritionalCarePlanID
	 * and to its own row by NutritionalCarePlanDetailID. The same row type is reused by both
	 * DataContractNutritionalCarePlanDetail and DataContractMUSTNutritionalCarePlan.
	 */
	public static class DataContractNutritionalCarePlanEmbededAssessment
	{
		public String NutritionalAssessmentItem;
		public String AssessmentSelected;
		public String AdditionalRemarks;
		public String ItemDescription;
		/**
		 * A String rather than a boolean, so callers compare text values instead of testing true
		 * or false.
		 */
		public String IsAssessed;
		public long NutritionalCarePlanID;
		public long NutritionalCarePlanDetailID; 
	}

	/**
	 * Shape of one answered question when saving. Its IDs are ints, whereas
	 * DataContractSaveNutritionalCarePlanEmbededAssessment keeps AssessmentID as a long and has no
	 * detail ID at all.
	 */
	public static class DataContractNutritionalPlanSaveAssessmentQuestions
	{
		public int NutritionalCarePlanDetailID;
		public int AssessmentID;
		public String AssessmentSelected;
		public String AdditionalRemarks;
	}

	public static class DataContractSaveNutritionalCarePlanEmbededAssessment
	{
		public long AssessmentID;
		public String AssessmentSelected;
		public String AdditionalRemarks;
	}

	/**
	 * MUST-based nutritional plan; it shares the embedded assessment row type with the plain
	 * nutritional plan and adds an endorsement block from SDMGeneric.
	 */
	public static class DataContractMUSTNutritionalCarePlan
	{
		public String ResidentRefNo;
		public long CarePlanID;
		public String AssessmentDate;
		public String Likes;
		public String DisLikes;
		public String Goals;
		public String SupportPlan;
		public String IsPersonInvolved;
		public String AdditionalInfo;
		public String NextReviewDate;
		public String UpdatedBy;
		public String UpdatedDate;
		public SDMGeneric.DataContractEndorsement Endorsement;
		public ArrayList<DataContractNutritionalCarePlanEmbededAssessment> EmbeddedAssessment;
	}

	/**
	 * One selectable activity as returned by SDMPersonalRecordActivity; SequenceNumber is carried
	 * as received and nothing in this class sorts by it.
	 */
	public static class DataContractAcvity
	{
		public long ActivityID;
		public String ActivityName;
		public String ActivityDescription;
		public int SequenceNumber;
	}

	/**
	 * One checklist line of a personal care record; IsDone is text, not a boolean.
	 */
	public static class DataContractPersonalRecordDetail
	{
		public int PersonalCareDetailID;
		public int ActivityCheckListID;
		public String ActivityCheckListDescription;
		public String IsDone;
	}

	/**
	 * Header of a personal care record with its checklist lines in lstDetail.
	 * SDMPersonalCareRecordHeaderGet returns a list of these, and the header ID and activity ID
	 * are what SDMPersonalCareRecordDetailGet needs in order to fetch the lines for one header.
	 */
	public static class DataContractPersonalRecordHeader
	{
		public int PersonalCareHeaderID;
		public String PatientReferenceNo;
		public int ActivityID;
		public String ActivityName;
		public String DateAndTimeAssessment;
		public String Remarks;
		public String UpdatedBy;
		public String UpdatedDate;
		public ArrayList<DataContractPersonalRecordDetail> lstDetail;
	}

	/**
	 * Activity lookup with no parameters of its own beyond what RequestWebservice holds;
	 * METHOD_NAME is static here, so it can be read without an instance.
	 */
	public static class SDMPersonalRecordActivity extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/GetPersonalCareActivityRecord";

		public SDMPersonalRecordActivity(Context context)
		{
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus					Status;
			public ArrayList<DataContractAcvity>	Result;
		}
	}

	/**
	 * Save request for one personal care record. careRecordHeaderID is sent under
	 * FIELD_PERSONALCAREHEADERID, and the whole checklist travels as the single string
	 * checkListDetail.
	 */
	public static class SDMPersonalCareRecordSave extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/SaveResidentPersonalCareRecord";

		public static final String FIELD_PERSONALCAREHEADERID = "PersonalCareHeaderID";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_ACTIVITYID = "ActivityID";
		public static final String FIELD_ASSESSMENTDATETIME = "AssessmentDateTime";
		public static final String FIELD_REMARKS = "Remarks";
		public static final String FIELD_CHECKLISTDETAIL = "CheckListDetail";

		public long careRecordHeaderID;
		public String residentRefNo;
		public long activityID;
		public String assessmentDateTime;
		public String remarks;
		public String checkListDetail;

		public SDMPersonalCareRecordSave(Context context)
		{
			super(context);
		}
	}

	/**
	 * Second step after the header fetch: it takes the header ID and activity ID from a
	 * DataContractPersonalRecordHeader, but both are Strings here, so a header with
	 * PersonalCareHeaderID 42 is set as "42".
	 */
	public static class SDMPersonalCareRecordDetailGet extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/GetResidentPersonalCareRecordDetailRecord";

		public static final String FIELD_PERSONALCAREHEADERID = "PersonalCareHeaderID";
		public static final String FIELD_ACTIVITYID = "ActivityID";

		public String personalCareHeaderID;
		public String activityID;

		public SDMPersonalCareRecordDetailGet(Context context)
		{
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus								Status;
			public ArrayList<DataContractPersonalRecordDetail>	Result;
		}
	}

	/**
	 * First step for personal care history: it lists the record headers of one resident for one
	 * activity, with activityID passed as text.
	 */
	public static class SDMPersonalCareRecordHeaderGet extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/GetResidentPersonalCareRecord";

		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_ACTIVITYID = "ActivityID";

		public String residentRefNo;
		public String activityID;

		public SDMPersonalCareRecordHeaderGet(Context context)
		{
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus								Status;
			public ArrayList<DataContractPersonalRecordHeader>	Result;
		}
	}

	/**
	 * Night care plan, used both as the fetched record and as the save payload. It is
	 * Serializable, so Java serialization of a whole plan works only if
	 * SDMGeneric.DataContractEndorsement is serializable as well.
	 */
	public static class DataContractNightCarePlan implements Serializable
	{
		public String ResidentRefNo;
		public long CarePlanID;
		public String AssessmentDate;
		public String AssessmentDetails;
		public String Goals;
		public String SettingForBed;
		public String AssistanceAtNight;
		public String AssistanceInMorning;
		public String IsPersonInvolved;
		public String AdditionalInfo;
		public String NextReviewDate;
		public String UpdatedBy;
		public String UpdatedDate;
		public SDMGeneric.DataContractEndorsement Endorsement;
	}

	/**
	 * Values come from saveObject instead of from separate fields. Each FIELD_ key spells a
	 * DataContractNightCarePlan member name exactly; for example FIELD_SETTINGFORBED is
	 * "SettingForBed". UpdatedBy, UpdatedDate and Endorsement have no key here.
	 */
	public static class SDMNightCarePlanSave extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/SaveResidentNightCarePlanRecord";

		public DataContractNightCarePlan saveObject;

		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_CAREPLANID = "CarePlanID";
		public static final String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public static final String FIELD_ASSESSMENTDETAILS = "AssessmentDetails";
		public static final String FIELD_GOALS = "Goals";
		public static final String FIELD_SETTINGFORBED = "SettingForBed";
		public static final String FIELD_ASSISTANCEATNIGHT = "AssistanceAtNight";
		public static final String FIELD_ASSISTANCEINMORNING = "AssistanceInMorning";
		public static final String FIELD_ISPERSONINVOLVED = "IsPersonInvolved";
		public static final String FIELD_ADDITIONALINFO = "AdditionalInfo";
		public static final String FIELD_NEXTREVIEWDATE = "NextReviewDate";

		public SDMNightCarePlanSave(Context context)
		{
			super(context);
		}
	}

	/**
	 * Fetches the night care plans of one resident; Result is a list, so a resident with no plan
	 * comes back as an empty list.
	 */
	public static class SDMNightCarePlanGet extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/GetResidentNightCarePlanRecord";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";

		public String residentRefNo;

		public SDMNightCarePlanGet(Context context)
		{
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus							Status;
			public ArrayList<DataContractNightCarePlan>	Result;
		}
	}
	
	/**
	 * General care plan save. Like the night plan save, it reads its values from saveObject, and
	 * its keys match DataContractCarePlan member names. FIELD_NEXTREVIEWUSERID and
	 * FIELD_NEXTREVIEWDATETIME are instance fields, unlike the static keys around them, so they
	 * can be read only through a constructed request.
	 */
	public static class SDMCarePlanSave extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/SaveResidentCarePlanRecord";

		public DataContractCarePlan saveObject;
		
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_CAREPLANTYPEID = "CarePlanTypeID";
		public static final String FIELD_CAREPLANID = "CarePlanID";
		public static final String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public static final String FIELD_ASSESSMENTDETAILS = "AssessmentDetails";
		public static final String FIELD_GOALS = "Goals";
		public static final String FIELD_TREATMENTPLAN = "TreatmentPlan";
		public static final String FIELD_ISPERSONINVOLVED = "IsPersonInvolved";
		public static final String FIELD_ADDITIONALINFO = "AdditionalInfo";
		public static final String FIELD_NEXTREVIEWDATE = "NextReviewDate";
		public final String FIELD_NEXTREVIEWUSERID = "NextReviewByUserID";
		public final String FIELD_NEXTREVIEWDATETIME = "NextReviewDateTime";
		public static final String FIELD_RELATEDMODULERECORDID = "RelatedModuleRecordID";
		public static final String FIELD_RELATEDASSESSMENTCODE = "RelatedAssessmentCode";
		
		public SDMCarePlanSave(Context context)
		{
			super(context);
		}
	}

	/**
	 * Status update for a daily living scale record. It takes one resident reference and one int
	 * record ID, the same shape used by the Sheehan disability and GAF updates that follow.
	 */
	public static class SDMDailyLivingAssessmentFormCarePlanStatus extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanDailyLivingScale";

		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_DailyLivingScaleID = "DailyLivingScaleID";

		public String ResidentRefNo;
		public int DailyLivingScaleID;

		public SDMDailyLivingAssessmentFormCarePlanStatus(Context context)
		{
			super(context);
		}
	}

	/**
	 * Same two-value shape as the daily living update, but it posts to the disability scale path
	 * under the SheehanDisabilityID key.
	 */
	public static class SDMSheehanDisabilityFormCarePlanStatus extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/UpdateDisablityScaleRecord";

		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_SheehanDisabilityID = "SheehanDisabilityID";

		public String ResidentRefNo;
		public int SheehanDisabilityID;

		public SDMSheehanDisabilityFormCarePlanStatus(Context context)
		{
			super(context);
		}
	}

	/**
	 * Same two-value shape again, this time for the GAF form under the GAFScaleID key.
	 */
	public static class SDMGAFFormCarePlanStatus extends RequestWebservice
	{
		public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanGAFForm";

		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_GAFScaleID = "GAFScaleID";

		public String ResidentRefNo;
		public int GAFScaleID;

		public SDMGAFFormCarePlanStatus(Context context)
		{
			super(context);
		}
	}
	

	/**
	 * Consent save for a general care plan. FIELD_CAREPLANPATIENTMASTERID holds the key text
	 * "PatientCarePlanID", which pairs with patientCarePlanID. Added and removed authorities go
	 * out as two separate strings, patientAuthorityList and deletedPatientAuthorityList.
	 */
	public static class SDMCarePlanConsentSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveResidentCarePlanConsentRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANTYPEID = "CarePlanTypeID";
		public final String FIELD_CAREPLANPATIENTMASTERID = "PatientCarePlanID";
		public final String FIELD_CONSENTBYPATIENTFLAG = "ConsentByPatientFlag";
		public final String FIELD_PATIENTCONSENTDATETIME = "PatientConsentDateTime";
		public final String FIELD_PATIENTATTACHEDDOCUMENTNAME = "PatientAttachedDocumentName";
		public final String FIELD_AUTHORITYLIST = "AuthorityList";
		public final String FIELD_DELETEDAUTHORITYLIST = "DeletedAuthorityList";
		public final String FIELD_CAREPLANNAME = "CarePlanName";
		
		public String patientReferenceNo;
		public int carePlanTypeID;
		public int patientCarePlanID;
		public String consentByPatientFlag;
		public String patientConsentDateTime;
		public String patientAttachedDocumentName;
		public String patientAuthorityList;
		public String deletedPatientAuthorityList;
		public String carePlanName;
		
		public SDMCarePlanConsentSave(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * Review save for a general care plan. Field names mix cases; CarePlanTypeID,
	 * PatientCarePlanID and Evaluation are capitalised, while the rest pair with their keys by
	 * lower-camel spelling. nextReviewByUserID is an int and goes out under "NextReviewUserID".
	 */
	public static class SDMCarePlanReviewSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveResidentCarePlanReviewRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANTYPEID = "CarePlanTypeID";
		public final String FIELD_CAREPLANPATIENTMASTERID = "PatientCarePlanID";

		public final String FIELD_REVIEWBYUSERNAME = "ReviewByUsername";
		public final String FIELD_REVIEWBYDATETIME = "ReviewByDateTime";
		public final String FIELD_NEXTREVIEWUSERID = "NextReviewUserID";
		public final String FIELD_NEXTREVIEWDATETIME = "NextReviewDateTime";
		public final String FIELD_REVIEWBYTYPE = "ReviewByType";
		public final String FIELD_CAREPLANNAME = "CarePlanName";
		public final String FIELD_EVALUATION = "Evaluation";
		
		public String patientReferenceNo;
		public int CarePlanTypeID;
		public int PatientCarePlanID;
		
		public String reviewByUsername;
		public String reviewByDateTime;
		public int nextReviewByUserID;
		public String nextReviewDateTime;
		public String reviewByType;
		public String carePlanName;
		public String Evaluation;
		
		public SDMCarePlanReviewSave(Context context)
		{
			super(context);
		}
	}
	

	
	/**
	 * Uploads a care plan document. The file body travels as the String fileContent, so binary
	 * data has to be in a text form before it is set. The display name and the stored name are
	 * kept apart in documentOriginalName and documentSaveName.
	 */
	public static class SDMCarePlanDocumentSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveCarePlanDocumentRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_DOCUMENTORIGINALNAME = "DocumentOriginalName";
		public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";
		public final String FIELD_CAREPLANDOCUMENTTYPE = "CarePlanDocumentType";
		public final String FIELD_FILECONTENT = "FileContent";
		public final String FIELD_carePlanMasterID = "CarePlanMasterID";

		public String	patientReferenceNo;
		public String	documentOriginalName;
		public String	documentSaveName;
		public String	carePlanDocumentType;
		public String	fileContent;
		public int		carePlanMasterID;
		
		public SDMCarePlanDocumentSave(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * General care plan record, used as the GET result and as SDMCarePlanSave.saveObject. Its
	 * member names match the save keys exactly, and it adds consent, review and draft state read
	 * from the server. CarePlanTypeID of 0 marks a plan identified by RelatedAssessmentCode
	 * instead of by type.
	 */
	public static class DataContractCarePlan implements Serializable
	{
		public String ResidentRefNo;
		public long CarePlanID;
		public int CarePlanTypeID;
		public String AssessmentDate;
		public String AssessmentDetails;
		public String Goals;
		public String TreatmentPlan;
		public String IsPersonInvolved;
		public String AdditionalInfo;
		public String NextReviewDate;
		public int NextReviewByUserID;

		public String UpdatedBy;
		public String UpdatedDate;
		public int RelatedModuleRecordID;
		public String RelatedAssessmentCode;
		public SDMGeneric.DataContractEndorsement Endorsement;
		
		public String ConsentFlag;
		public String ConsentDate;
		public String ConsentApproveFlag;
		public String ReviewFlag;
		
		public String Evaluation;
		public String ReviewDate;
		public String ReviewByUsername;
		public String ReviewByType;
		public String ReviewBySignDocumentURL;
		
		public String ConsentDocumentName;
		public String ConsentDocumentURL;
		public ArrayList<DataContractDynamicCarePlanRelativeConsent> ConsentGivenAuthorityList;
		
		public String AllowedReviewerUserIDs;
		public String IsDraft;
		
		/**
		 * Picks the category key used to group this plan: with CarePlanTypeID 0 it returns
		 * RelatedAssessmentCode unchanged, which may be null when that field was never set; with
		 * CarePlanTypeID 3 it returns CommonFunctions.convertToString(3).
		 */
		public String getSelectedCategoryCode()
		{
			if(CarePlanTypeID == 0)
				return RelatedAssessmentCode;
			else
				return CommonFunctions.convertToString(CarePlanTypeID);
		}
	}

	/**
	 * Single result object of SDMCarePlanGet, bundling the plans, their review settings, the
	 * consent records per plan and the resident-level consent master.
	 */
	public static class DataContractCarePlanResult implements Serializable
	{
		public ArrayList<DataContractReview> GeneralCarePlanReview;
		public ArrayList<DataContractCarePlan> GeneralCarePlanList;
		public ArrayList<DataContractCarePlanConsentByCarePlan> CarePlanConsentByCarePlan;
		public PatientCarePlanConsentDC CarePlanConsentMaster;
		public String AllowedReviewerUserIDs;
	}
	public static class DataContractReview implements Serializable
	{
		public String CarePlanDescription;
		public int CarePlanID;
		public String IsEvaluation;
		public String IsReviewSetting;
	}
	/**
	 * CarePlanID is a String here, while DataContractCarePlan holds it as a long, so matching the
	 * two needs a conversion.
	 */
	public static class DataContractCarePlanConsentByCarePlan implements Serializable
	{
		public String CarePlanID;
		public String PatientReferenceNo;
	}	
	
	/**
	 * Fetches every general care plan structure for one resident. Unlike the other gets, its
	 * Result is a single DataContractCarePlanResult rather than a list.
	 */
	public static class SDMCarePlanGet extends RequestWebservice
	{
		public final static String	METHOD_NAME		= "/ResidentService.svc/GetResidentCarePlanRecord";
		public final static String	FIELD_RESIDENTREFNO	= "ResidentRefNo";

		public String residentRefNo;
		
		public SDMCarePlanGet(Context context)
		{
			super(context);
		}	
		
		public static class ParserGetTemplate {
			public ResponseStatus			Status;
			public DataContractCarePlanResult	Result;
		}
	}
	
	/**
	 * Saves one dynamic care plan. All answers go out as the single string AnswerDetailList.
	 * Reviewers can be given as the int NextReviewByUserID and also as the string forms
	 * NextReviewByUserIDs and NextReviewByGroupIDs. Every METHOD_NAME and FIELD_ key is an
	 * instance field.
	 */
	public static class SDMDynamicCarePlanSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanRecord";
		
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_CAREPLANMASTERID = "CarePlanMasterID";
		public final String FIELD_ANSWERDETAILLIST = "AnswerDetailList";
		public final String FIELD_CURRENTREVIEWDATE = "CurrentReviewDate";
		public final String FIELD_NEXTREVIEWDATE = "NextReviewDate";
		public final String FIELD_NEXTREVIEWBYUSERID = "NextReviewByUserID";
		public final String FIELD_NEXTREVIEWBYUSERIDs = "NextReviewByUserIDs";
		public final String FIELD_NextReviewByGroupIDs = "NextReviewByGroupIDs";
		public final String FIELD_ISDRAFT = "IsDraft";
		public final String FIELD_PREPAREDBYUSERNAME = "PreparedByUsername";
		public final String FIELD_IsSubstantialChange = "IsSubstantialChange";

		public final String FIELD_CarePlanName = "CarePlanName";
		public final String FIELD_IsRequireAcknowledge = "IsRequireAcknowledge";
		public final String FIELD_UserType = "UserType";
		public final String FIELD_AssignToIDs = "AssignToIDs";

		public String AssessmentDate;
		public int CarePlanID;
		public String PatientReferenceNo;
		public int CarePlanMasterID;
		public String AnswerDetailList;
		public String IsDraft; 
		public String PreparedByUsername;
		public String CarePlanName;
		public String IsSubstantialChange;

		public int NextReviewByUserID;
		public String NextReviewByUserIDs;
		public String NextReviewByGroupIDs;
		public String NextReviewDate;
		public String IsRequireAcknowledge;
		public String UserType;
		public String AssignToIDs;
		
		public SDMDynamicCarePlanSave(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * Closes a dynamic care plan case, identified by resident, assessment ID and care plan ID, and
	 * records the endorsing user name. CarePlanName has no FIELD_ key of its own.
	 */
	public static class SDMDynamicCarePlanCloseCase extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanCaseCloseRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_ASSESSMENTID = "AssessmentID";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_ENDORSEDBYUSERNAME = "EndorsedByUsername";

		public String PatientReferenceNo;
		public int AssessmentID;
		public int CarePlanID;
		public String EndorsedByUsername;

		public String CarePlanName;
		
		public SDMDynamicCarePlanCloseCase(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * Consent save for a dynamic care plan, identified by both carePlanID and carePlanMasterID,
	 * with authorities added and removed passed as two strings.
	 */
	public static class SDMDynamicCareSaveConsent extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanConsentRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_CAREPLANMASTERID = "CarePlanMasterID";
		public final String FIELD_CONSENTBYPATIENTFLAG = "ConsentByPatientFlag";
		public final String FIELD_PATIENTCONSENTDATETIME = "PatientConsentDateTime";
		public final String FIELD_PATIENTATTACHEDDOCUMENTNAME = "PatientAttachedDocumentName";
		public final String FIELD_AUTHORITYLIST = "AuthorityList";
		public final String FIELD_DELETEDAUTHORITYLIST = "DeletedAuthorityList";
		public final String FIELD_CAREPLANNAME = "CarePlanName";
		public final String FIELD_IsSubstantialChange = "IsSubstantialChange";
		public final String FIELD_ISDRAFT = "IsDraft";
		
		public String patientReferenceNo;
		public int carePlanID;
		public int carePlanMasterID;
		public String consentByPatientFlag;
		public String patientConsentDateTime;
		public String patientAttachedDocumentName;
		public String patientAuthorityList;
		public String deletedPatientAuthorityList;
		public String carePlanName;
		public String IsSubstantialChange;
		public String IsDraft;
		
		public SDMDynamicCareSaveConsent(Context context)
		{
			super(context);
		}
	}
	/**
	 * Batch form of the consent save: instead of one carePlanID it sends CarePlanList as one
	 * string covering several plans. It also has no deleted-authority list and no draft or change
	 * flags.
	 */
	public static class SDMDynamicCareSaveBulkConsent extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanBatchConsentRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CONSENTBYPATIENTFLAG = "ConsentByPatientFlag";
		public final String FIELD_PATIENTCONSENTDATETIME = "PatientConsentDateTime";
		public final String FIELD_PATIENTATTACHEDDOCUMENTNAME = "PatientAttachedDocumentName";
		public final String FIELD_CAREPLANLIST = "CarePlanList";
		public final String FIELD_AUTHORITYLIST = "AuthorityList";
		
		public String patientReferenceNo;
		public String consentByPatientFlag;
		public String patientConsentDateTime;
		public String patientAttachedDocumentName;
		public String patientAuthorityList;
		public String CarePlanList;
		
		public SDMDynamicCareSaveBulkConsent(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * Review save for a dynamic care plan; the reviewer, the time, the type and the evaluation
	 * text are all Strings.
	 */
	public static class SDMDynamicCareSaveReview extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanReviewRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_CAREPLANMASTERID = "CarePlanMasterID";

		public final String FIELD_REVIEWBYUSERNAME = "ReviewByUsername";
		public final String FIELD_REVIEWBYDATETIME = "ReviewByDateTime";
		public final String FIELD_REVIEWBYTYPE = "ReviewByType";
		public final String FIELD_EVALUATION = "Evaluation";
		
		public String patientReferenceNo;
		public int carePlanID;
		public int carePlanMasterID;
		
		public String reviewByUsername;
		public String reviewByDateTime;
		public String reviewByType;
		public String Evaluation;
		
		public SDMDynamicCareSaveReview(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * One authority's consent entry. ClientIsSelected is a primitive boolean, so it reads false
	 * when the value was never set, while every flag of String type stays null.
	 */
	public static class DataContractDynamicCarePlanRelativeConsent implements Serializable
	{
		public boolean ClientIsSelected;
		public int PatientAuthorityID;
		public String Remarks;
		public String IsApproved;
		public int CarePlanConsentDetailID;
		public int MethodOfDiscussionID;
		public String ConsentDateTime;
		public String ResourceType;
		public String AuthorityName;
	}
	
	/**
	 * One question of a dynamic care plan with its answer choices in Options; QuestionType is text
	 * and nothing in this class interprets it.
	 */
	public static class DataContractDynamicCarePlanQuestion implements Serializable
	{
		public int QuestionID;
		public String QuestionType;
		public String QuestionDescription;
		public ArrayList<DataContractDynamicCarePlanAnswer> Options;
		public String TextBoxColor;
		public String CategoryType;
	}

	/**
	 * One answer choice. Its text fields start as empty strings, so they are non-null unless set
	 * to null later; IsOtherRemarksRequired has no default and starts as null.
	 */
	public static class DataContractDynamicCarePlanAnswer implements Serializable
	{
		public int AnswerID;
		public String AnswerDescription = "";
		public String IsOtherRemarksRequired;
		public String OtherRemarksValue = "";
		public String TextBoxColor = "";
	}


	/**
	 * Resident-level consent settings. The class is non-static, so creating it with new needs an
	 * enclosing SDMCarePlanContainer, and each instance keeps a reference to that container.
	 * AuthorizedPersonMinCount is a plain int that starts at 0.
	 */
	public class PatientCarePlanConsentDC implements Serializable
	{
		public int ConsentOptionFlag;
		public String ResidentConsentNotes;
		public String IsPatientGiveConsent;
		public String IsPatientAuthorityGiveConsent;
		public String NextReviewEffectiveDate;

		public int AuthorizedPersonMinCount;
		public ArrayList<DataContractDynamicCarePlanRelativeConsent> CarePlanConsentAuthorityList;
	}
	
	/**
	 * A caregiver group made of an ID and a name. It is also a non-static inner class, so it needs
	 * an enclosing SDMCarePlanContainer instance to be created.
	 */
	public class CareGiverGroup implements Serializable
	{
		public int    GroupID;
		public String GroupName;
	}

	/**
	 * Header of one dynamic care plan, holding its status, review and consent state, its section
	 * titles, its questions, and past versions in HistoryList. The three section visibility flags
	 * start as empty strings rather than null.
	 */
	public static class DataContractDynamicCarePlanHeader implements Serializable
	{
		public int SequenceNumber;
		public int CarePlanID;
		public String CarePlanDate;
		public String CreatedBy;
		public String	CreatedDate;
		public String	UpdatedBy;
		public String	UpdatedDate;

		public int TotalResientDocuments;
		public String Evaluation;
		public String IsEvaluation;
		public String IsCaseClose;
		public String CaseClosedDate;
		public String CaseClosedByDisplayName;
		public String CarePlanStatus;
		public int ConsentWorkflowOptions;

		public String IsRequireReview;
		public String NextReviewEffectiveDate;
		public String ReviewDate;
		public String ReviewByUsername;
		public ArrayList<DataContractDynamicCarePlanRelativeConsent> RelativeConsentList;

		
		public String AssessmentSectionHeader;
		public String AimsObjectiveSectionHeader;
		public String CarePlanSectionHeader;
		public String CarePlanName;
		public String AssessmentSectionHeaderVisible = "";
		public String AimsObjectiveSectionHeaderVisible = "";
		public String CarePlanSectionHeaderVisible = "";
		public ArrayList<DataContractDynamicCarePlanQuestion> QuestionList;
		public ArrayList<DataContractDynamicCarePlanHistory> HistoryList;
		
	}
	/**
	 * Answers given to one question in one history entry, linked to the question through
	 * QuestionID and holding the chosen answers as a list.
	 */
	public static class DataContractDynamicCarePlanHistoryItem implements Serializable
	{
		public int QuestionID;
		public ArrayList<DataContractDynamicCarePlanAnswer> SelectedAnswer;
		
	}
	/**
	 * One saved version of a dynamic care plan. It holds the review, consent and
	 * reviewer-assignment state of that version, and its answers are stored per question in
	 * HistoryItems.
	 */
	public static class DataContractDynamicCarePlanHistory implements Serializable
	{
		public int CarePlanID;
		public int AssessmentID;
		public String CarePlanDate;
		
		public String ReviewDate;

		public String	CreatedBy;
		public String	CreatedDate;
		public String	UpdatedBy;
		public String	UpdatedDate;
		
		public String CarePlanPreparedByUserName;

		public String Evaluation;
		public String ReviewByUsername;
		public String ReviewByType;
		public String ReviewBySignDocumentURL;
		public String ReviewFlag;
		public String ConsentFlag;
		public String ConsentApproveFlag;
		public String ConsentDate;
		public String ConsentDocumentName;
		public String ConsentDocumentURL;
		public ArrayList<DataContractDynamicCarePlanRelativeConsent> ConsentGivenAuthorityList;
		public String NextReviewDate;
		public int NextReviewByUserID;
		public String AssignToIDs;
		public String IsDraft;
		public String NextReviewByUserIDs;
		public String NextReviewByGroupIDs;
		public String IsRequireAcknowledge;
		public String IsSubstantialChange;
		public String UserType;
		public ArrayList<DataContractDynamicCarePlanHistoryItem> HistoryItems;
	}
	
	/**
	 * Wrapper returned by SDMDynamicCarePlanHistoryGet, so the history list arrives inside one
	 * object instead of directly as Result.
	 */
	public static class DynamicCarePlanHistory implements Serializable
	{
		public ArrayList<DataContractDynamicCarePlanHistory> CarePlanHistoryList;
	}
	
	/**
	 * Result of SDMDynamicCarePlanGet: the plan headers plus the allowed reviewers, the consent
	 * master and the caregiver groups for the resident.
	 */
	public static class DataContractDynamicCarePlan implements Serializable
	{
		public ArrayList<DataContractDynamicCarePlanHeader> CarePlanList;
		public String AllowedReviewerUserIDs;
		public PatientCarePlanConsentDC CarePlanConsentMaster;
		public ArrayList<CareGiverGroup> CareGiverGroupList;
	}
	
	/**
	 * Fetches the dynamic care plans of one resident, limited by the startDate and endDate
	 * strings. Its METHOD_NAME is static, while its FIELD_ keys belong to an instance.
	 */
	public static class SDMDynamicCarePlanGet extends RequestWebservice
	{
		public final static String	METHOD_NAME		= "/ResidentService.svc/GetDynamicCarePlanRecord";
		public String	FIELD_PATIENTREFERENCENO	= "PatientReferenceNo";
		public final String	FIELD_START_DATE	= "StartDate";
		public final String	FIELD_END_DATE	= "EndDate";

		public final String FIELD_LastHistoryCount = "LastHistoryCount";
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * Starts at 10 and is sent under FIELD_LastHistoryCount, so a caller that never sets it
		 * asks for that value.
		 */
		public int LastHistoryCount = 10;
		
		public SDMDynamicCarePlanGet(Context context)
		{
			super(context);
		}	
		public static class ParserGetTemplate {
			public ResponseStatus	Status;
			public DataContractDynamicCarePlan	Result;
		}
	}
	/**
	 * Fetches the history of a single dynamic care plan chosen by CarePlanID, within the same date
	 * and count limits as the plan fetch, and reads the list from
	 * DynamicCarePlanHistory.CarePlanHistoryList.
	 */
	public static class SDMDynamicCarePlanHistoryGet extends RequestWebservice
	{
		public static final String	METHOD_NAME		= "/ResidentService.svc/GetDynamicCarePlanRecordHistory";
		public String	FIELD_PATIENTREFERENCENO	= "PatientReferenceNo";
		public final String	FIELD_CarePlanID	= "CarePlanID";
		public final String	FIELD_START_DATE	= "StartDate";
		public final String	FIELD_END_DATE	= "EndDate";
		public String residentRefNo;
		public int CarePlanID;
		public String startDate;
		public String endDate;

		public final String FIELD_LastHistoryCount = "LastHistoryCount";
		/**
		 * Defaults to 10, the same as in SDMDynamicCarePlanGet, unless the caller changes it
		 * before sending.
		 */
		public int LastHistoryCount = 10;
		
		public SDMDynamicCarePlanHistoryGet(Context context)
		{
			super(context);
		}	
		public static class ParserGetTemplate {
			public ResponseStatus	Status;
			public DynamicCarePlanHistory	Result;
		}
	}

	
}
