/*
 * Holds the request and response data shapes for staff dynamic forms. A menu request returns the
 * available forms, and a records request returns templates, history, drafts and score
 * interpretations for one form. A save request carries one filled-in record. The two static
 * filters split a parsed menu list by group code into risk-assessment forms and all others.
 * Question and answer types nest: a template groups questions, each question lists its answer
 * choices, and each history entry carries its previous answers. The FIELD_ constants hold the key
 * strings for each request's values, and the METHOD_NAME constants hold the service paths.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMStaffDynamicForm implements Serializable {
	
	/**
	 * Answer row built on the client. Unlike StaffDynamicFormPreviousAnswerDC, every field starts
	 * at 0 or an empty string, so an unanswered field is never null.
	 */
	public static class DataContractStaffDynamicFormQuestionsAndAnswerSaveData implements Serializable{
		public int QuestionID=0;					//ID
		public String AnswerId="";					//ID	
		public String UserInputAnswer="";			//yes or no
		public String QuestionRemarks="";
		public String AnswerRemarks="";
		public float Score=0;						//Score			
		public String AnswerYesOrNo="";				//Y or N			
		public String QuestionType="";				//RadioButtons / CheckBoxes / TextBox / Date / Time / LabelOnly
		public String AnswerDate="";
		public String AnswerTime ="";
		public String ImagePath="";					
		public String ImagePathUrl="";
	}
	
	/**
	 * One entry in the form menu. MenuGroupCode decides which of getOtherFormList and
	 * getAssessmentFormList keeps it, and the Is* and status flags are strings, not booleans.
	 */
	public static class DataContractStaffDynamicFormMenu implements Serializable{

		public int MenuID;
		public int FormID;
		public String MenuGroupCode; 
		public String MenuCode;
		public String  MenuName; 
		public String ActiveStatus;
		public String RequireScoreCalculation; 
		public String IsAddable;
		public String IsEditable; 
		public String IsRemovable; 
		public String IsViewable;
		public String TemplateStatusCode;
		public String ModuleID; 
		public String FormCategory; 
		public boolean isDynamicFormBuilderItem;
		public boolean ClientIsDynamicForm;
	}

	
	/**
	 * Not static, so creating one with new needs an enclosing SDMStaffDynamicForm instance, and
	 * serializing it also writes that enclosing object. The same holds for the other non-static
	 * classes here.
	 */
	public class StaffDynamicFormTemplateDC implements Serializable{
		public String GroupHeaderText;
		public String IsHideHeader;
		public ArrayList<StaffDynamicFormQuestionDC> DynamicFormQuestions;
	}	
	/**
	 * One question in a template group; AvailableAnswers lists its answer choices, each with a
	 * ScoreValue.
	 */
	public class StaffDynamicFormQuestionDC implements Serializable{
		public int QuestionID;
		public String QuestionDescription;
		public String QuestionType;
		public String RequireRemarks;
		public String QuestionSubType;
		public ArrayList<StaffDynamicFormAvailableAnswerDC> AvailableAnswers;
	}
	public class StaffDynamicFormAvailableAnswerDC implements Serializable{
		public int AnswerTemplateID;
		public String AnswerDescription;
		public String RequireRemarks; //Yes || No;
		public float ScoreValue; 
	}
	
	/**
	 * Answer as stored in a history or draft entry. It is static, unlike the history class that
	 * holds it, and its fields start null.
	 */
	public static class StaffDynamicFormPreviousAnswerDC  implements Serializable{
		public int QuestionID;
		public String QuestionDescription;
		public String QuestionType;//RadioButtons / CheckBoxes / TextBox / Date / Time / LabelOnly
		public String AnswerID;
		public String AnswerDate;
		public String AnswerTime;
		public String UserInputAnswer;
		public float Score;
		public String AnswerYesOrNo;
		public String QuestionRemarks;
		public String AnswerRemarks;
		
		public String ImagePath;	
		public String ImagePathUrl;	
	}
	
	/**
	 * Maps a band of score, from RangeValueFrom to RangeValueTo, to an Interpretation text. The
	 * bounds are doubles while answer scores are floats.
	 */
	public class StaffDynamicFormScoreInterPretation implements Serializable{
		public String Interpretation;
		public double RangeValueFrom;
		public double RangeValueTo;
	}
	
	/**
	 * Shared shape for submitted records and drafts. TotalScore arrives as a string here while the
	 * save request holds it as a double, and ReviewPeriod is a boxed Integer so it can be null.
	 */
	public class StaffDynamicFormHistoryDC implements Serializable{
		public String  AssessmentDoneFor;
		public String  IsSourceLogTable;
		public String  IsSourceMasterTable;
		
		public int DocEntryID;
		public int RecordID;
		public String EmploymentID;
		public String AssessmentDate;
		public String NextReviewDate;
		public String ActiveStatus;
		public String UpdatedBy;
		public String UpdatedDate;
		public Integer ReviewPeriod; 
		public String TotalScore; 
		public String NextReviewBy;
		
		public ArrayList<StaffDynamicFormPreviousAnswerDC> PreviousAnswerList;		
	}
	/*Model Data*/
	public class StaffDynamicFormDC implements Serializable{
		/**
		 * Result of SDMStaffDynamicFormGet. HistoryList and DraftList use the same entry type, and
		 * ScoreInterpretationList supplies the score bands.
		 */
		public ArrayList<StaffDynamicFormTemplateDC> TemplateList;
		public ArrayList<StaffDynamicFormHistoryDC> HistoryList;
		public ArrayList<StaffDynamicFormHistoryDC> DraftList;	
		public ArrayList<StaffDynamicFormScoreInterPretation> ScoreInterpretationList;
	}
	
	/**
	 * Requests the staff form menu for one resident reference. Its parsed response holds two lists
	 * of the same menu type, Result and DynamicFormBuilderList.
	 */
	public static class SDMStaffDynamicFormMenuGet extends RequestWebservice implements Serializable{
		public final String STAFF_METHOD_NAME = "/ResidentService.svc/GetStaffForms";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

		public SDMStaffDynamicFormMenuGet(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public String residentRefNo;
		
		public static class ParserGetTemplate implements Serializable{
			public ArrayList<DataContractStaffDynamicFormMenu> Result;
			public ArrayList<DataContractStaffDynamicFormMenu> DynamicFormBuilderList;
			public ResponseStatus Status;
		}
		
	}
	
	/**
	 * Requests records for one dynamic form between a start and end date. It carries two paths,
	 * METHOD_NAME and STAFF_METHOD_NAME, and this class does not pick between them.
	 */
	public static class SDMStaffDynamicFormGet extends RequestWebservice implements Serializable{
		public final String METHOD_NAME = "/ResidentService.svc/GetDynamicFormRecords";
		public final String STAFF_METHOD_NAME = "/ResidentService.svc/GetStaffDynamicFormRecords";

		
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_DYNAMICFORMID = "DynamicFormID";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String  FIELD_LastHistoryCount = "LastHistoryCount";
		
		/**
		 * Paired with FIELD_LastHistoryCount; starts at 10.
		 */
		public int LastHistoryCount=10;

		public SDMStaffDynamicFormGet(Context contextOnwer) {
			super(contextOnwer);
		}
		public String patientReferenceNo;
		public int dynamicFormID;
		public String startDate;
		public String endDate;
		
		public static class ParserGetTemplate implements Serializable{
			public StaffDynamicFormDC Result; 
			public ResponseStatus Status;
		}
	}
	
	/**
	 * Keeps each menu whose MenuGroupCode is not MG_RISKASSESSMENT, as judged by
	 * CommonFunctions.ifStringsSame. A null list gives an empty list, not null, and a null element
	 * throws NullPointerException. Its test is the exact negation of the one in
	 * getAssessmentFormList, so for the same input each menu lands in exactly one of the two
	 * results. For example, three menus with one risk-assessment code split into two here and one
	 * there.
	 */
	public static ArrayList<DataContractStaffDynamicFormMenu> getOtherFormList(ArrayList<DataContractStaffDynamicFormMenu> otherLogsList){
		ArrayList<DataContractStaffDynamicFormMenu> listRet = new ArrayList<DataContractStaffDynamicFormMenu>();
		if(otherLogsList != null){
			for(DataContractStaffDynamicFormMenu menu : otherLogsList){
				if(!CommonFunctions.ifStringsSame(menu.MenuGroupCode, "MG_RISKASSESSMENT")){
					listRet.add(menu);
				}
			}
		}
		return listRet;
	}
	/**
	 * Complement of getOtherFormList: keeps only menus whose group code matches MG_RISKASSESSMENT,
	 * in input order, with the same null handling.
	 */
	public static ArrayList<DataContractStaffDynamicFormMenu> getAssessmentFormList(ArrayList<DataContractStaffDynamicFormMenu> otherLogsList){
		ArrayList<DataContractStaffDynamicFormMenu> listRet = new ArrayList<DataContractStaffDynamicFormMenu>();
		if(otherLogsList != null){
			for(DataContractStaffDynamicFormMenu menu : otherLogsList){
				if(CommonFunctions.ifStringsSame(menu.MenuGroupCode, "MG_RISKASSESSMENT")){
					listRet.add(menu);
				}
			}
		}
		return listRet;
	}
	
	/**
	 * Carries one filled-in form record to SaveDynamicFormRecord. Answers exist both as the list
	 * PreviousAnswerList and as the strings PreviousAnswerListStr and AnswerDetailList, and only
	 * AnswerDetailList has a FIELD_ key.
	 */
	public static class SDMStaffDynamicFormSave extends RequestWebservice implements Serializable, Parcelable{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicFormRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public final String FIELD_DYNAMICFORMID = "DynamicFormID";
		public final String FIELD_TOTALSCORE = "TotalScore";
		public final String FIELD_ANSWERDETAILLIST = "AnswerDetailList";
		public final String FIELD_DOCENTRYID = "DocEntryId";
		public final String FIELD_ActiveStatus = "ActiveStatus";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_RecordID  = "RecordID";
		public final String FIELD_AssessmentDoneFor = "AssessmentDoneFor";
		public final String FIELD_ReviewPeriod = "ReviewPeriod";
		
		public SDMStaffDynamicFormSave(Context contextOnwer) {
			super(contextOnwer);
		}
		
		
		public int DynamicFormID;
 	    public String PatientReferenceNo;
 	    public String AssessmentDate;
 	    public ArrayList<StaffDynamicFormPreviousAnswerDC> PreviousAnswerList;
        public String PreviousAnswerListStr;
        public String AnswerDetailList;
        public String ActiveStatus;
        public String NextReviewDate;
        public String NextReviewBy;
        public int RecordID;	
        public int DocEntryId;
        public double TotalScore;
        public String AssessmentDoneFor;
        /**
         * Boxed so a missing review period can stay null.
         */
        public Integer ReviewPeriod; 
        public String UpdatedBy; 
        
		
		  /**
		   * Returning 0 marks the parcel contents as holding no file descriptors.
		   */
		  public int describeContents() {
		      return 0;
		  }
		 
		  public void writeToParcel(Parcel out, int flags) {
		  		 
		  }
        
		public String dynamicFormName;
	}
	
}
