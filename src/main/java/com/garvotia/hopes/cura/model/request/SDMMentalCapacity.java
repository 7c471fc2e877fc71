/*
 * Groups the request classes and response shapes for mental capacity toolkit records and DOLS
 * details. Each request class extends RequestWebservice, names a ResidentService.svc endpoint in
 * METHOD_NAME, and pairs FIELD_ key strings with public value fields that a caller fills after
 * construction. The get-style requests nest a ParserGetTemplate whose Result points at one of the
 * response classes further down, next to a ResponseStatus. The save request carries its whole
 * payload as one Data string and has no template. Every response class is a plain public-field
 * holder that implements Serializable, and so does each element type of the lists inside them.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace: it has no members of its own, and every nested type is static, so
 * each can be created without an instance of this class.
 */
public class SDMMentalCapacity {

	/*****************  SDMMentalCapacityToolKit Get Detail Webservice Start ********************/

	public static class SDMMentalCapacityToolKitGetDetail extends RequestWebservice {

		/** Strings for input. */
		public final String METHOD_NAME = "/ResidentService.svc/GetMentalCapacityToolkitRecordDetail";
		/**
		 * FIELD_ constants are instance finals, not static, so they are read through a request
		 * object; each holds a key name and pairs with the like-named value field below, this one
		 * with residentRefNo.
		 */
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_MCAID = "MCAId";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		/** Strings for storing input value. */
		
		public String residentRefNo;
		/**
		 * Carried as a String although MentalCapacityToolKitListDC.MCAId is an int, so an id taken
		 * from a list row must be converted before it is assigned here.
		 */
		public String mcaId;
		public String startDate;
		public String endDate;
		/**
		 * Starts at 10 and keeps that value unless the caller assigns another count before the
		 * call.
		 */
		public int LastHistoryCount = 10;


		/** Constructor. */
		public SDMMentalCapacityToolKitGetDetail(Context context) {
			super(context);
		}

		/** Inner class, which will be used as parse template class. */
		public static class ParserGetTemplate {

			/**
			 * The detail and the plain get requests both parse into MentalCapacityToolkitDC, so a
			 * change to that class affects both endpoints at once.
			 */
			public MentalCapacityToolkitDC Result;
			public ResponseStatus Status;
		}

	}
	/***************** SDMMentalCapacityToolKit Get Detail Webservice End ********************/
	
	
	/***************** SDMMentalCapacityToolKit List Webservice Starts ********************/
	public static class SDMMentalCapacityToolKitListGet extends RequestWebservice {

		/** Strings for input. */
		public final String METHOD_NAME = "/ResidentService.svc/GetMentalCapacityToolkitRecordList";
		/**
		 * Unlike the detail and get requests, the list request has no MCAId key or mcaId field; it
		 * is scoped only by resident, date range and history count.
		 */
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		/** Strings for storing input value. */
		public String residentRefNo;
		public String startDate;
		public String endDate;
		public int LastHistoryCount = 10;


		/** Constructor. */
		public SDMMentalCapacityToolKitListGet(Context context) {
			super(context);

		}

		/** Inner class, which will be used as parse template class. */
		public static class ParserGetTemplate {

			/**
			 * The list result holds MentalCapacityToolKitListDC summary rows, not full
			 * MentalCapacityToolkitDC records.
			 */
			public MentalCapacityAssessmentListDC Result;
			public ResponseStatus Status;
		}

	}
	/***************** SDMMentalCapacityToolKit List Webservice Ends ********************/
	
	/***************** SDMMentalCapacityToolKit Get Webservice Starts ********************/
	public static class SDMMentalCapacityToolKitGet extends RequestWebservice {

		/** Strings for input. */
		public final String METHOD_NAME = "/ResidentService.svc/GetMentalCapacityToolkitRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_MCAID = "MCAId";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		/** Strings for storing input value. */
		public String residentRefNo;
		public String mcaId;		
		public String startDate;
		public String endDate;
		public int LastHistoryCount = 10;


		/** Constructor. */
		public SDMMentalCapacityToolKitGet(Context context) {
			super(context);

		}

		/** Inner class, which will be used as parse template class. */
		public static class ParserGetTemplate {

			public MentalCapacityToolkitDC Result;
			public ResponseStatus Status;
		}

	}
	/***************** SDMMentalCapacityToolKit Get Webservice ENds ********************/
	
	/***************** SDMMentalCapacityToolKit Save Webservice Starts ********************/
	public static class SDMMentalCapacityToolKitSave extends RequestWebservice {

		/** Strings for input. */
		public final String METHOD_NAME = "/ResidentService.svc/SaveMentalCapacityToolkitRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		/**
		 * The record to save travels as text in data, so any structured content must be encoded
		 * into a string by the caller before the call.
		 */
		public final String FIELD_DATA = "Data";
		public final String FIELD_FILEUPLOADUNIQUEID = "FileUploadUniqueID";
		
		/** Strings for storing input value. */
		public String patientReferenceNo;
		public String data;
		public String fileUploadUniqueID;

		/** Constructor. */
		public SDMMentalCapacityToolKitSave(Context context) {
			// No ParserGetTemplate is nested in the save request, so its response shape is not
			// modelled in this class.
			super(context);

		}

	}
	/***************** SDMMentalCapacityToolKit Save Webservice Ends ********************/
	
	/***************** SDMDolsV2 Get Webservice Starts ********************/
		public static class SDMDolsV2Get extends RequestWebservice {

			/** Strings for input. */
			public final String METHOD_NAME = "/ResidentService.svc/GetDolsDetails";
			/**
			 * Uses the same resident, date-range and history-count keys as the toolkit list
			 * request, but its result type is DOLSDetail.
			 */
			public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
			public final String FIELD_START_DATE = "StartDate";
			public final String FIELD_END_DATE = "EndDate";
			public final String FIELD_LastHistoryCount = "LastHistoryCount";

			/** Strings for storing input value. */
			public String residentRefNo;
			public String startDate;
			public String endDate;
			public int LastHistoryCount = 10;


			/** Constructor. */
			public SDMDolsV2Get(Context context) {
				super(context);

			}

			/** Inner class, which will be used as parse template class. */
			public static class ParserGetTemplate {

				/**
				 * DOLSDetail wraps a list of DOLS, the same element type MentalCapacityToolkitDC
				 * keeps in DolsDetailList, so one DOLS row shape serves both endpoints.
				 */
				public DOLSDetail Result;
				public ResponseStatus Status;
			}

		}
		/***************** SDMDolsV2 Get Webservice Ends ********************/
////////////////////////////////////////Responses////////////////////////////////////////
	
		public static class MentalCapacityToolkitDC implements Serializable{			
			public String AllowedReviewers;
			
			/**
			 * None of these lists has an initializer, so each stays null until filled; code
			 * iterating them must allow for a missing list.
			 */
			public List<MCADecisionListDC> MCADecisionList;			
			public List<CarePlanListDC> CarePlanList;
			public List<DOLS> DolsDetailList;		
		
			public List<MentalCapacityToolkitAssessmentHeaderDC> AssessmentHeaderList;
			public List<MentalCapacityToolkitDynamicQuestionDC> DynamicQuestions;
		}
		
		/**
		 * Every field here, including the dates and IsDOLS, is a String, so this class does no
		 * date parsing or flag conversion itself.
		 */
		public static class DOLS implements Serializable {			
			public String DOLSStatus;			
			public String IsDOLS;
			public String EndDate;
			public String StartDate;
			public String Reason;
			public String AuthorisedBy;
			public String RenewDuration;
			public String AlertTo;
			public String AlertToUser;
			
			public String FileDownloadURL;
			public String FileGUID;
		}
		
		public static class DOLSDetail implements Serializable {
			public ArrayList<DOLS> DolsDetailList;
		}
		
		public static class CarePlanListDC implements Serializable {			
			public String CarePlanID;			
			public String CarePlanName;						
		}
		
		public static class MCADecisionListDC implements Serializable {			
			public String ItemID;			
			public String Name;	
		}
		
		public static class MentalCapacityAssessmentListDC implements Serializable {			
			public ArrayList<MentalCapacityToolKitListDC> RiskAssessmentList;			
			
		}
		
		public static class MentalCapacityToolKitListDC implements Serializable {			
			public String IsDraft;			
			public String UpdatedBy;	
			public String DateOfAssessment;
			public String UpdatedDate;					
			public String MCADecision;					
			/**
			 * An int here, while the request classes carry the same id as the String mcaId.
			 */
			public int MCAId;					
			public String WhatDecisionNeedstobeTaken;				
		}	
				
		
	
		/**
		 * Mixes question definition fields with Client-prefixed answer state; the four booleans
		 * default to false, so a new instance has neither Yes nor No selected and is not visible
		 * until set.
		 */
		public static class MentalCapacityToolkitDynamicQuestionDC implements Serializable{			
			public String ClientQuestionIdentifer;			
			public String QuestionSection;		
			public String QuestionText;				
			public String QuestionNoText;		
			public String QuestionYesText;		
			public int QuestionID;			
			public int ClientDecisionMakerID;			
			public String ClientAssessmentCompleted;			
			public int ClientDetailRecordID;			
			public String ClientEvidenceForYesAnswer;			
			public String ClientEvidenceForNoAnswer;			
			public String ClientAnswer;			
			public boolean ClientIsYesSelected;			
			public boolean ClientIsNoSelected;			
			public boolean ClientVisibleStatus;																			
			public boolean ClientIsRowBinding;		
		}	
	
		/**
		 * Answers are split into five Save*DetailList groups of one shared detail type plus
		 * AllDynamicQuestionAnswers, while relevant parties and option rows each have a current
		 * list paired with a list of deleted ids.
		 */
		public static class MentalCapacityToolkitAssessmentHeaderDC implements Serializable{			
			public String CarePlanIDs;			
			public String UniqueRecordIdentifier;		
			public int MentalCapacityHeaderID;				
			/**
			 * An int here, whereas MentalCapacityToolKitListDC.MCADecision is a String, so moving
			 * a value between the two needs a conversion.
			 */
			public int MCADecision;				
			public String Assessment_DateOfAssessment;			
			public String Assessment_DecisionMakerAccessorName;			
			public String Assessment_WhatDecisionNeedstobeTaken;			
			public String Checklist_InRelationTo;			
			public String Checklist_DecisionConsultedUpon;			
			public String RiskAssessment_AdditionalInfo;			
			public String RiskAssessment_FinalDecisionReason;				
			public String NokConsultedFlag;
			public String IsDraft;
			public String IsDataFromLog;
			public String Review_ReviewerName;
			public String Review_ReviewDate;
			public String Review_DecisionMakerName;
			public String Review_DecisionMakeDate;
			
			public ArrayList<MentalCapacityToolkitAssessmentDetailDC> SaveAssessmentDetailList;			
			public ArrayList<MentalCapacityToolkitAssessmentDetailDC> SaveChecklistForUnderTakenDetailList;
			public ArrayList<MentalCapacityToolkitAssessmentDetailDC> SaveConsulationDetailList;
			public ArrayList<MentalCapacityToolkitAssessmentDetailDC> SaveRelevantPartiesDetailList;
			public ArrayList<MentalCapacityToolkitAssessmentDetailDC> SaveRiskAssessmentDetailList;
			
			public ArrayList<MentalCapacityRelevantPartiesDC> RelevantPartiesConsultedList;			
			public ArrayList<MentalCapacityDifferentOptionsConsideredDC> RiskDifferentOptionsConsideredList;			
			
			public ArrayList<MentalCapacityToolkitAssessmentDetailDC> AllDynamicQuestionAnswers;

			/**
			 * Removals are carried as bare Integer ids, separate from the lists of current entries
			 * above.
			 */
			public ArrayList<Integer> DeletedRelevantPartiesConsultedList;			
			public ArrayList<Integer> DeletedRiskDifferentOptionsConsideredList;
			
		}
		
		
		public static class MentalCapacityRelevantPartiesDC implements Serializable
		{			
			public int RelevantPartyID;						
			/**
			 * Text fields start as empty strings rather than null and RelevantPartyID starts at 0,
			 * so a new party can be shown or encoded without null checks.
			 */
			public String PersonName = "";
			public String ViewsDetail = "";			
			public boolean ClientIsEditMode;
		}
		
		public static class MentalCapacityDifferentOptionsConsideredDC implements Serializable
		{			
			public int RiskAssesmentDetailID;						
			/**
			 * Same defaults as the relevant-party class: empty strings for text, 0 for the id and
			 * false for ClientIsEditMode.
			 */
			public String DifferentOptionDetail = "";
			public String BestInterestDetail = "";
			public String ReasonDetail = "";						
			public boolean ClientIsEditMode;
		}	

	
		
		public static class MentalCapacityToolkitAssessmentDetailDC implements Serializable
		{			
			public int QuestionID;						
			public int DetailRecordID;	
			public String EvidenceForYesAnswer = "";
			public String EvidenceForNoAnswer = "";
			public String Answer = "";	
			/**
			 * Selection flags are strings that default to "N", unlike the boolean
			 * ClientIsYesSelected and ClientIsNoSelected in the dynamic question class, so copying
			 * between the two needs a boolean-to-string conversion.
			 */
			public String IsYesSelected = "N";
			public String IsNoSelected = "N";	
			public int MentalCapacityDetailID;
			public String ClientQuestionDescription = "";
		}


}
