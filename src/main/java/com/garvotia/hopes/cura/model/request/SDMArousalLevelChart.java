/*
 * Models the arousal level chart: lookup lists of arousal levels, behaviours and responses,
 * per-level selections grouped into dated records, and the requests that fetch a resident's
 * history and save a record. Each comparator catches any exception and returns 0, so a null field
 * makes two entries compare as equal instead of failing the sort.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class SDMArousalLevelChart implements Serializable  {
	/**
	 * Sorts records by assessment date, newest first, by comparing j against i. For example, i "a"
	 * and j "b" gives a positive result, so i is placed after j. The order is by text, not by
	 * parsed dates, so it is chronological only when the date strings sort that way as text.
	 */
	public static class DateDesc implements Comparator<SDMArousalLevelChartDCFormList> {
		public int compare(SDMArousalLevelChartDCFormList i, SDMArousalLevelChartDCFormList j) {
			int retValue = 0;
			try {
				// A null DateOfAssessment throws a NullPointerException here, which is caught, so
				// the result stays 0.
				retValue = ((j.DateOfAssessment.toLowerCase()).compareTo(i.DateOfAssessment.toLowerCase()));
			} catch (Exception e) {
			}
			return retValue;
		}
	}	
	public static class AutoNoteDetail implements Serializable  {
		public String AutoNoteName;
		public int NotesType;
	}
	/**
	 * Sorts auto notes by name in ascending order, ignoring case through toLowerCase; a null name
	 * compares as equal.
	 */
	public static class AutoNoteSort implements Comparator<AutoNoteDetail> {
		public int compare(AutoNoteDetail i, AutoNoteDetail j) {
			int retValue = 0;
			try {
				retValue = ((i.AutoNoteName.toLowerCase()).compareTo(j.AutoNoteName.toLowerCase()));
			} catch (Exception e) {
			}
			return retValue;
		}
	}	
	public static class ArousalLevelDetail implements Serializable  {
		public int ArousalLevelID;
		public String ArousalLevelName;
		public int Sequence;
		public boolean isSelected;
	}
	/**
	 * Sorts arousal levels by Sequence in ascending order. For example, sequences 3 and 1 give a
	 * positive result, so 1 comes first. Integer.compareTo avoids the overflow that subtracting
	 * the values could cause.
	 */
	public static class ArousalLevelSort implements Comparator<ArousalLevelDetail> {
		public int compare(ArousalLevelDetail i, ArousalLevelDetail j) {
			int retValue = 0;
			try {
				retValue = ((Integer.valueOf(i.Sequence).compareTo(j.Sequence)));
			} catch (Exception e) {
			}
			return retValue;
		}
	}
	public static class BehaviourDetail implements Serializable  {
		public int BehaviourID;
		public String BehaviourName;
		public boolean isSelected;
	}
	/**
	 * Sorts behaviours by name in ascending order, ignoring case; a null name compares as equal.
	 */
	public static class BehaviourSort implements Comparator<BehaviourDetail> {
		public int compare(BehaviourDetail i, BehaviourDetail j) {
			int retValue = 0;
			try {
				retValue = ((i.BehaviourName.toLowerCase()).compareTo(j.BehaviourName.toLowerCase()));
			} catch (Exception e) {
			}
			return retValue;
		}
	}
	public static class ResponseDetail implements Serializable  {
		public String Description;
		public int ResponseID;
		public boolean isSelected;
	}
	/**
	 * Sorts responses by Description in ascending order, ignoring case; a null Description
	 * compares as equal.
	 */
	public static class ResponseSort implements Comparator<ResponseDetail> {
		public int compare(ResponseDetail i, ResponseDetail j) {
			int retValue = 0;
			try {
				retValue = ((i.Description.toLowerCase()).compareTo(j.Description.toLowerCase()));
			} catch (Exception e) {
			}
			return retValue;
		}
	}
	
	/**
	 * Maps one arousal level to the behaviour and response ids assigned to it.
	 */
	@Deprecated
	public static class MappingDetail implements Serializable  {
		public int ArousalLevelID;
		public ArrayList<Integer> AssignedBehaviourIDs;
		public ArrayList<Integer> AssignedResponseIDs;
	}
	/**
	 * Records, for one arousal level, the behaviour and response ids that were selected, plus any
	 * other behaviour or response given as free text.
	 */
	public static class SDMArousalLevelChartDCForm implements Serializable  {
		public int ArousalLevelID;
		public ArrayList<Integer> SelectedBehaviourIDs;
		public ArrayList<Integer> SelectedResponseIDs;
		
		
		public String OtherResponses;
		public String OtherBehaviours;
		
	}
	/**
	 * One dated record holding a form entry per arousal level, its record id, the next review
	 * details and who last updated it.
	 */
	public static class SDMArousalLevelChartDCFormList implements Serializable  {
		public String DateOfAssessment;
		public ArrayList<SDMArousalLevelChartDCForm> ItemList;
		
		public int RecordID;
		
		public String NextReviewDate;
		public int NextReviewBy;
		
		
		public int UpdatedBy;
		public String UpdatedDate;
		
	}
	/**
	 * Reply payload: the history records, a draft record, and the three lookup lists used to build
	 * and label the selections.
	 */
	public static class SDMGeneralRiskAssessment2DC implements Serializable  {
		public ArrayList<SDMArousalLevelChartDCFormList> HistoryList;
		public SDMArousalLevelChartDCFormList DraftRecord;
		
		public ArrayList<ArousalLevelDetail> ArousalLevelList;
		public ArrayList<BehaviourDetail> BehaviourList;
		public ArrayList<ResponseDetail> ResponseList;
		
	}
	
	public static class SDMArousalLevelChartGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetArousalLevelChartHistory";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String PatientReferenceNo;
		public String startDate;
		public String endDate;
		/**
		 * Defaults to 10 unless the caller sets another value.
		 */
		public int LastHistoryCount = 10;

		public SDMArousalLevelChartGet(Context context) {
			super(context);
		}

		/**
		 * Describes the reply: a ResponseStatus plus the chart data under Result.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMGeneralRiskAssessment2DC Result;
		}
	}
	
	/**
	 * Holds one record to save: resident, assessment date, record id, the per-level item list,
	 * next review details and a save status.
	 */
	public static class SDMArousalLevelChartSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveArousalLevelChart";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_RecordID = "RecordID";
		public final String FIELD_ItemList = "ItemList";
		
		public final String FIELD_ArousalLevelID = "ArousalLevelID";
		public final String FIELD_SelectedBehaviourIDs = "SelectedBehaviourIDs";
		public final String FIELD_SelectedResponseIDs = "SelectedResponseIDs";
		
		public final String FIELD_OtherBehaviours = "OtherBehaviours";
		public final String FIELD_OtherResponses = "OtherResponses";
		
		
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_SaveStatus = "SaveStatus";
		
		public String PatientReferenceNo;
		public String DateOfAssessment;
		public int RecordID;
		/**
		 * Each entry carries its own ArousalLevelID and selected id lists, which matches the item
		 * field name constants above.
		 */
		public ArrayList<SDMArousalLevelChartDCForm> ItemList;
		
		public int ArousalLevelID;
		
		public int NextReviewBy;
		public String NextReviewDate;
		public String SaveStatus;
		
		public SDMArousalLevelChartSave(Context context) {
			super(context);
		}
	}

}
