/*
 * Holds the request and response shapes for staff training records. There are two reads: one
 * returns a flat list of sub-topic details for a staff member and template, and the other returns
 * topic headers, each nesting its sub-topic details, within a date window. Save, reset and remove
 * requests complete the set. Each request keys its values by staffID plus a template code or a
 * training templates string, and names its service path in METHOD_NAME. Unlike the dynamic form
 * and substance use models, none of these classes implements Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMStaffTrainingContainer {
	
	/**
	 * One sub-topic row. Knowledge, observation, completion and review each keep a person and a
	 * date as separate strings, IsCompleted is a string flag, and ClientIsSelected has no matching
	 * key in the requests here.
	 */
	public static class DataContractStaffTrainingDetail{
		 public int SubTopicID;
		 public String SubTopicName; 
		 public String KnowledgeBy; 
		 public String KnowledgeDate; 
		 public String ObservationBy; 
		 public String ObservationDate; 
		 public String CompletedDate; 
		 public String Provider; 
		 public String ReviewBy; 
		 public String ReviewDate; 
		 public String Duration;
 	     public String IsCompleted;

 	     public boolean ClientIsSelected;
 	    
	}
	
	/**
	 * Topic header whose SubTopicDetails nest the detail rows. GetStaffTrainingDetailRecord
	 * returns these headers, while GetStaffMyTrainingRecord returns detail rows without headers.
	 */
	public static class DataContractStaffTrainingHeader{
		 public int TopicID;
	     public String TopicName;
	     public String TrainingType;
	     public String Provider; 
	     public boolean ClientIsSelected;
	     public ArrayList<DataContractStaffTrainingDetail> SubTopicDetails;
	}
	
	public static class SDMStaffMyTrainingGet extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/GetStaffMyTrainingRecord";
		public final String FIELD_StaffID = "StaffID";
		public final String FIELD_TemplateCode = "TemplateCode";
		
		public SDMStaffMyTrainingGet(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public static class ParserGetTemplate{
			public ArrayList<DataContractStaffTrainingDetail> Result;
			public ResponseStatus Status;
		}
		
		public int staffID;
		public String templateCode;
		
	}
	/**
	 * Saves training for one staff member. The reads take a single template code, but here the
	 * templates are held as one string, trainingTemplates, alongside the reviewer, observer, date
	 * and staff login fields.
	 */
	public static class SDMStaffTrainingSave extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/SaveStaffTrainingRecord";
		public final String FIELD_StaffID = "StaffID";
		public final String FIELD_TrainingTemplates = "TrainingTemplates";
		public final String FIELD_ReviewBy = "ReviewBy";
		public final String FIELD_ObservationBy = "ObservationBy";
		public final String FIELD_StaffUserName = "StaffUserName";
		public final String FIELD_StaffUserPassword = "StaffUserPassword";
		public final String FIELD_KnowledgeDate = "KnowledgeDate";
		public final String FIELD_ObservationDate = "ObservationDate";
		public final String FIELD_CompletedDate = "CompletedDate";
		public final String FIELD_ReviewDate = "ReviewDate";

		public SDMStaffTrainingSave(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public int staffID;
		public String trainingTemplates;
		public String reviewBy;
		public String staffUserName;
		public String staffUserPassword; 
		public String knowledgeDate;
		public String observationBy; 
		public String observationDate; 
		public String completedDate;
		public String reviewDate; 
		
 	}
	/**
	 * Reset and remove take the same two values, staff ID and the templates string, and differ
	 * only in METHOD_NAME.
	 */
	public static class SDMStaffTrainingReset extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/ResetStaffTrainingRecord";
		public final String FIELD_StaffID = "StaffID"; 
		public final String FIELD_TrainingTemplates = "TrainingTemplates";

		
		public SDMStaffTrainingReset(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public int staffID;
		public String trainingTemplates; 
		
	}
	public static class SDMStaffTrainingRemove extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/RemoveStaffTrainingRecord";
		public final String FIELD_StaffID = "StaffID"; 
		public final String FIELD_TrainingTemplates = "TrainingTemplates";

		
		public SDMStaffTrainingRemove(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public int staffID;
		public String trainingTemplates; 
		
	}
	public static class SDMStaffTrainingDetailGet extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/GetStaffTrainingDetailRecord";
		public final String FIELD_StaffID = "StaffID";
		public final String FIELD_TemplateCode = "TemplateCode";
		public final String  FIELD_START_DATE = "StartDate";
		public final String  FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";
		
		/**
		 * Starts at 10 like the other history reads; FIELD_LastHistoryCount holds its key.
		 */
		public int LastHistoryCount=10;

		public SDMStaffTrainingDetailGet(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public static class ParserGetTemplate{
			public ArrayList<DataContractStaffTrainingHeader> Result;
			public ResponseStatus Status;
		}
		
		public int staffID;
		public String templateCode;
		public String startDate;
		public String endDate;
		
	}
}
