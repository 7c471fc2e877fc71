/*
 * Holds the request and reply shapes for the dynamic-form web service calls, plus two filters that
 * split a menu list. A menu-get request returns DataContractDynamicFormMenu entries, which
 * getAssessmentFormList and getOtherFormList partition by MenuGroupCode. A form-get request
 * returns a DynamicFormDC of question templates, drafts, history and score ranges, and a save
 * request carries the answers back with the form and patient keys. Each request type extends
 * RequestWebservice, takes a Context in its constructor and pairs its public value fields with
 * final key-name strings. The nested ParserGetTemplate classes are the targets a reply is parsed
 * into.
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

public class SDMDynamicForm implements Serializable{

	/**
	 * Request for the form menu of one resident; residentRefNo is the value that goes with the
	 * PatientReferenceNo key.
	 */
	public static class SDMDynamicFormMenuGet extends RequestWebservice implements Serializable {
		public String residentRefNo;
		public final String METHOD_NAME = "/ResidentService.svc/GetDynamicFormMenuRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

		public SDMDynamicFormMenuGet(Context ctx) {
			super(ctx);
		}
		/**
		 * The menu comes in two lists, Result and DynamicFormBuilderList, so a caller that wants
		 * every item must read both.
		 */
		public static class ParserGetTemplate implements Serializable{
			public ResponseStatus Status;
			public ArrayList<DataContractDynamicFormMenu> Result;
			public ArrayList<DataContractDynamicFormMenu> DynamicFormBuilderList;
		}
	}

	/**
	 * Keeps, in their original order, the entries whose MenuGroupCode matches MG_RISKASSESSMENT
	 * through CommonFunctions.ifStringsSame. A null list gives an empty list, and a null entry
	 * throws NullPointerException when its field is read. With entries A (MG_RISKASSESSMENT), B
	 * (other) and C (MG_RISKASSESSMENT), the result is A, C.
	 */
	public static ArrayList<DataContractDynamicFormMenu> getAssessmentFormList(ArrayList<DataContractDynamicFormMenu> list){
		ArrayList<DataContractDynamicFormMenu> listAssessment = new ArrayList<>();
		if(list!=null){
			for(DataContractDynamicFormMenu obj:list){
				if(CommonFunctions.ifStringsSame(obj.MenuGroupCode,"MG_RISKASSESSMENT")){
					listAssessment.add(obj);
				}
			}
		}
		return listAssessment;
	}
	/**
	 * Exact complement of getAssessmentFormList under the same test, so each entry lands in just
	 * one of the two lists; for A, B, C above this gives B alone. Both filters must test the same
	 * group code, or entries would be lost or counted twice.
	 */
	public static ArrayList<DataContractDynamicFormMenu> getOtherFormList(ArrayList<DataContractDynamicFormMenu> list){
		ArrayList<DataContractDynamicFormMenu> listOthers = new ArrayList<>();
		if(list!=null){
			for(DataContractDynamicFormMenu obj:list){
				if(!CommonFunctions.ifStringsSame(obj.MenuGroupCode,"MG_RISKASSESSMENT")){
					listOthers.add(obj);
				}
			}
		}
		return listOthers;
	}

	public static class DataContractDynamicFormMenu implements Serializable{

		public boolean isDynamicFormBuilderItem; //To identify whether menu item from Dynamic Form or Dynamic Form Builder

		public String MenuCode;
		public String MenuGroupCode;
		public String MenuName;
		public int MenuID;
		public int FormID;
		public String FormCategory;
		public String IsViewable;
		public String IsAddable;
		public String IsEditable;
		public String IsRemovable;
		public String ModuleID;
		public boolean ClientIsDynamicForm;
		public String TemplateStatusCode;
		public String RequireScoreCalculation;
		public String ActiveStatus;
	}

	/**
	 * Every field starts at an empty string or zero, so a freshly built answer has no null fields.
	 * Its answer-ID field is spelled AnswerId, while DynamicFormPreviousAnswerDC uses AnswerID, so
	 * copying between the two by exact field name misses that field.
	 */
	public static class DataContractDynamicFormQuestionsAndAnswerSaveData implements Serializable{
		public int QuestionID = 0;
		public String AnswerId = "";
		public String UserInputAnswer = "";
		public String QuestionRemarks = "";
		public String AnswerRemarks = "";
		public float Score = 0.0F;
		public String AnswerYesOrNo = "";
		public String QuestionType = "";
		public String AnswerDate = "";
		public String AnswerTime = "";
		public String ImagePath = "";
		public String ImagePathUrl = "";
	}

	public static class SDMDynamicFormGet extends RequestWebservice implements Serializable {
		public String patientReferenceNo;
		public int dynamicFormID;
		public String startDate;
		public String endDate;
		/**
		 * Stays 10 unless the caller sets another count before sending.
		 */
		public int LastHistoryCount = 10;

		public final String METHOD_NAME = "/ResidentService.svc/GetDynamicFormRecords";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_DYNAMICFORMID = "DynamicFormID";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public SDMDynamicFormGet(Context ctx) {
			super(ctx);
		}
		public static class ParserGetTemplate implements Serializable{
			public ResponseStatus Status;
			public DynamicFormDC Result;
		}
	}
	/**
	 * Reply body of the form-get call. TemplateList gives the question groups, DraftList and
	 * HistoryList share the DynamicFormHistoryDC shape, and ScoreInterpretationList gives the
	 * score ranges.
	 */
	public class DynamicFormDC implements Serializable {
		public ArrayList<DynamicFormTemplateDC> TemplateList;
		public ArrayList<DynamicFormHistoryDC> DraftList;
		public ArrayList<DynamicFormHistoryDC> HistoryList;
		public ArrayList<DynamicFormScoreInterPretation> ScoreInterpretationList;
	}

	public class DynamicFormTemplateDC implements Serializable {
		public String GroupHeaderText;
		public String IsHideHeader;
		public ArrayList<DynamicFormQuestionDC> DynamicFormQuestions;
	}

	public class DynamicFormQuestionDC implements Serializable {
		public int QuestionID;
		public String QuestionDescription;
		public ArrayList<DynamicFormAvailableAnswerDC> AvailableAnswers;
		public String QuestionType;
		public String QuestionSubType;
		public String RequireRemarks;
	}

	public class DynamicFormAvailableAnswerDC implements Serializable {
		public int AnswerTemplateID;
		public String AnswerDescription;
		public float ScoreValue;
		public String RequireRemarks;
	}

	public class DynamicFormScoreInterPretation implements Serializable {
		public String Interpretation;
		public double RangeValueFrom;
		public double RangeValueTo;
	}

	public class DynamicFormHistoryDC implements Serializable {
		public int DocEntryID;
		public int RecordID;
		public String AssessmentDate;
		public String NextReviewDate;
		public String NextReviewBy;
		public String TotalScore;
		public ArrayList<DynamicFormPreviousAnswerDC> PreviousAnswerList;
		public String UpdatedDate;
		public String UpdatedBy;
		public String ActiveStatus;
		public String IsSourceMasterTable;
		public String IsSourceLogTable;
	}

	public static class DynamicFormPreviousAnswerDC implements Serializable {
		public int QuestionID;
		public String QuestionDescription;
		public String AnswerID;
		public String UserInputAnswer;
		public String QuestionRemarks;
		public String AnswerRemarks;
		public float Score;
		public String AnswerYesOrNo;
		public String QuestionType;
		public String AnswerDate;
		public String AnswerTime;
		public String ImagePath;
		public String ImagePathUrl;
	}

	/**
	 * TotalScore is a double here, while DynamicFormHistoryDC carries it as a String.
	 * AnswerDetailList is a String, so the answers must be serialized before they are set.
	 * PreviousAnswerList has a string counterpart in PreviousAnswerListStr.
	 */
	public static class SDMDynamicFormSave extends RequestWebservice implements Serializable, Parcelable {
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
		public final String FIELD_RecordID = "RecordID";

		public int DynamicFormID;
		public String NextReviewDate;
		public String NextReviewBy;
		public String UpdatedBy;
		public String ActiveStatus;
		public int DocEntryId;
		public String AnswerDetailList;
		public String PatientReferenceNo;
		public String AssessmentDate;
		public double TotalScore;
		public int RecordID;
		public String PreviousAnswerListStr;
		public ArrayList<DynamicFormPreviousAnswerDC> PreviousAnswerList;

		public String dynamicFormName; //NOT A FIELD,JUST FOR NOTIFICATION

		public SDMDynamicFormSave(Context ctx) {
			super(ctx);
		}
		/**
		 * Zero means the parcel holds no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}
}
