/*
 * Models the support plan exchange with a resident service: SDMSupportPlanGet holds a resident
 * reference, a date range and a history count for a fetch, and its ParserGetTemplate pairs a
 * ResponseStatus with an SDMSupportPlanDC listing SDMSupportPlanDetails. SDMSupportPlanSave
 * carries the same plan fields plus the resident reference and gives each data field one FIELD_
 * key. Each plan is split into six areas, Home, Health, Physical, Abuse, Safe and Aspiration, each
 * with the same eight-field pattern, followed by three free text fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSupportPlan {
	//GET SUPPORT PLAN Data
	public static class SDMSupportPlanGet extends RequestWebservice {
		/**
		 * Non-static, so every SDMSupportPlanGet object carries its own copy of the service path.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetSupportPlanDetails";
		/**
		 * Reply shape only: a ResponseStatus beside an SDMSupportPlanDC, with no logic of its own.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;			
			public SDMSupportPlanDC Result;
		}
		
		//PatientReferenceNo, StartDate, EndDate
		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * residentRefNo is paired with the key PatientReferenceNo, so the field name and the key
		 * differ.
		 */
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public  final String FIELD_LastHistoryCount = "LastHistoryCount";
		/**
		 * A request that never sets this keeps the default of 10.
		 */
		public int LastHistoryCount = 10;

		public SDMSupportPlanGet(Context context) {
			super(context);
			
		}
	}
	
	/**
	 * SupportPlanList is null until assigned; being Serializable, the whole result can be written
	 * with Java serialization along with its detail rows.
	 */
	public static class SDMSupportPlanDC implements Serializable {
		public ArrayList<SDMSupportPlanDetails> SupportPlanList;
	}
	
	/**
	 * Each area repeats a User string, six OC strings and an OCIsAchieved flag; the flag is a
	 * boolean, so it defaults to false rather than null when not set.
	 */
	public static class SDMSupportPlanDetails  implements Serializable{

		public int SupportPlanID;
		/**
		 * NextReviewBy is a String here, as in the care plan summary, and not an int as in the
		 * suicide form.
		 */
		public String NextReviewBy;
		public String NextReviewDate;
		public String DateOfAssessment;
		public String HomeUser;
		public String HomeOCWantToAchieve;
		public String HomeOCHowtodo;
		public String HomeOCWho;
		public String HomeOCWhen;
		public String HomeOCAchieved;
		public String HomeOCNext;
		public boolean HomeOCIsAchieved;
		
		
		public String HealthUser;
		public String HealthOCWantToAchieve;
		public String HealthOCHowtodo;
		public String HealthOCWho;
		public String HealthOCWhen;
		public String HealthOCAchieved;
		public String HealthOCNext;
		public boolean HealthOCIsAchieved;
		
		public String PhysicalUser;
		public String PhysicalOCWantToAchieve;
		public String PhysicalOCHowtodo;
		public String PhysicalOCWho;
		public String PhysicalOCWhen;
		public String PhysicalOCAchieved;
		public String PhysicalOCNext;
		public boolean PhysicalOCIsAchieved;
	
		public String AbuseUser;
		public String AbuseOCWantToAchieve;
		public String AbuseOCHowtodo;
		public String AbuseOCWho;
		public String AbuseOCWhen;
		public String AbuseOCAchieved;
		public String AbuseOCNext;
		public boolean AbuseOCIsAchieved;
		
		public String SafeUser;
		public String SafeOCWantToAchieve;
		/**
		 * This name repeats SafeOC three times, and the matching Save field and
		 * FIELD_SafeOCSafeOCSafeOCHowtodo key use the same spelling, so any rename must change all
		 * three together.
		 */
		public String SafeOCSafeOCSafeOCHowtodo;
		public String SafeOCWho;
		public String SafeOCWhen;
		public String SafeOCAchieved;
		public String SafeOCNext;
		public boolean SafeOCIsAchieved;
		
		/**
		 * The user field is named AspirationUser while the other fields in this area start with
		 * AspirateOC.
		 */
		public String AspirationUser;
		public String AspirateOCWantToAchieve;
		public String AspirateOCHowtodo;
		public String AspirateOCWho;
		public String AspirateOCWhen;
		public String AspirateOCAchieved;
		public String AspirateOCNext;
		public boolean AspirateOCIsAchieved;
		
		/**
		 * Three plan-wide text fields outside the six areas.
		 */
		public String LifeInMovement;
		public String LifeInFuture;
		public String WantToChange;
		
	}
	
	
	
	/**
	 * Declares Serializable in addition to extending RequestWebservice, which the other request
	 * classes here do not.
	 */
	public static class SDMSupportPlanSave extends RequestWebservice implements Serializable{
		/**
		 * Holds the resident reference, paired with the key PatientReferenceNo through
		 * FIELD_RESIDENTREFNO.
		 */
		public String residentRefNo;
		/**
		 * An int, so an unset plan ID is 0.
		 */
		public int SupportPlanID;
		public String DateOfAssessment;
		public String NextReviewBy;
		public String NextReviewDate;
		public String HomeUser;
		public String HomeOCWantToAchieve;
		public String HomeOCHowtodo;
		public String HomeOCWho;
		public String HomeOCWhen;
		public String HomeOCAchieved;
		public String HomeOCNext;
		/**
		 * Each OCIsAchieved flag is a boolean and defaults to false, unlike the String fields,
		 * which default to null.
		 */
		public boolean HomeOCIsAchieved;
		
		public String HealthUser;
		public String HealthOCWantToAchieve;
		public String HealthOCHowtodo;
		public String HealthOCWho;
		public String HealthOCWhen;
		public String HealthOCAchieved;
		public String HealthOCNext;
		public boolean HealthOCIsAchieved;
		
		public String PhysicalUser;
		public String PhysicalOCWantToAchieve;
		public String PhysicalOCHowtodo;
		public String PhysicalOCWho;
		public String PhysicalOCWhen;
		public String PhysicalOCAchieved;
		public String PhysicalOCNext;
		public boolean PhysicalOCIsAchieved;
	
		public String AbuseUser;
		public String AbuseOCWantToAchieve;
		public String AbuseOCHowtodo;
		public String AbuseOCWho;
		public String AbuseOCWhen;
		public String AbuseOCAchieved;
		public String AbuseOCNext;
		public boolean AbuseOCIsAchieved;
		
		public String SafeUser;
		public String SafeOCWantToAchieve;
		public String SafeOCSafeOCSafeOCHowtodo;
		public String SafeOCWho;
		public String SafeOCWhen;
		public String SafeOCAchieved;
		public String SafeOCNext;
		public boolean SafeOCIsAchieved;
		
		public String AspirationUser;
		public String AspirateOCWantToAchieve;
		public String AspirateOCHowtodo;
		public String AspirateOCWho;
		public String AspirateOCWhen;
		public String AspirateOCAchieved;
		public String AspirateOCNext;
		public boolean AspirateOCIsAchieved;
		
		public String LifeInMovement;
		public String LifeInFuture;
		public String WantToChange;
		
		
		/**
		 * The service path sits after the data fields; being non-static, each save object carries
		 * its own copy.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveSupportPlan";
		
	    /**
	     * Each data field of this class has exactly one FIELD_ key, and every key equals its
	     * field's name except FIELD_RESIDENTREFNO, whose key PatientReferenceNo differs from
	     * residentRefNo.
	     */
	    public final String FIELD_SupportPlanID  = "SupportPlanID";
	    public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
	    public final String FIELD_DateOfAssessment = "DateOfAssessment";
	    
	    public final String FIELD_LifeInMovement = "LifeInMovement";
	    public final String FIELD_LifeInFuture = "LifeInFuture";
	    public final String FIELD_WantToChange = "WantToChange";
	    
	    public final String FIELD_HomeOCWantToAchieve = "HomeOCWantToAchieve";
	    public final String FIELD_HomeOCHowtodo = "HomeOCHowtodo";
	    public final String FIELD_HomeOCWho = "HomeOCWho";
	    public final String FIELD_HomeOCWhen = "HomeOCWhen";
	    public final String FIELD_HomeOCAchieved = "HomeOCAchieved";
	    public final String FIELD_HomeOCNext = "HomeOCNext";
	    public final String FIELD_HomeOCIsAchieved = "HomeOCIsAchieved";
	    public final String FIELD_HomeUser = "HomeUser";
	    
	    public final String FIELD_PhysicalOCWantToAchieve = "PhysicalOCWantToAchieve";
	    public final String FIELD_PhysicalOCHowtodo = "PhysicalOCHowtodo";
	    public final String FIELD_PhysicalOCWho = "PhysicalOCWho";
	    public final String FIELD_PhysicalOCWhen = "PhysicalOCWhen";
	    public final String FIELD_PhysicalOCAchieved = "PhysicalOCAchieved";
	    public final String FIELD_PhysicalOCNext = "PhysicalOCNext";
	    public final String FIELD_PhysicalOCIsAchieved = "PhysicalOCIsAchieved";
	    public final String FIELD_PhysicalUser = "PhysicalUser";
	    
	    public final String FIELD_AbuseOCWantToAchieve = "AbuseOCWantToAchieve";
	    public final String FIELD_AbuseOCHowtodo = "AbuseOCHowtodo";
	    public final String FIELD_AbuseOCWho = "AbuseOCWho";
	    public final String FIELD_AbuseOCWhen = "AbuseOCWhen";
	    public final String FIELD_AbuseOCAchieved = "AbuseOCAchieved";
	    public final String FIELD_AbuseOCNext = "AbuseOCNext";
	    public final String FIELD_AbuseOCIsAchieved = "AbuseOCIsAchieved";
	    public final String FIELD_AbuseUser = "AbuseUser";
	    
	    public final String FIELD_SafeOCWantToAchieve = "SafeOCWantToAchieve";
	    public final String FIELD_SafeOCSafeOCSafeOCHowtodo = "SafeOCSafeOCSafeOCHowtodo";
	    public final String FIELD_SafeOCWho = "SafeOCWho";
	    public final String FIELD_SafeOCWhen = "SafeOCWhen";
	    public final String FIELD_SafeOCAchieved = "SafeOCAchieved";
	    public final String FIELD_SafeOCNext = "SafeOCNext";
	    public final String FIELD_SafeOCIsAchieved = "SafeOCIsAchieved";
	    public final String FIELD_SafeUser = "SafeUser";
	    
	    public final String FIELD_AspirateOCWantToAchieve = "AspirateOCWantToAchieve";
	    public final String FIELD_AspirateOCHowtodo = "AspirateOCHowtodo";
	    public final String FIELD_AspirateOCWho = "AspirateOCWho";
	    public final String FIELD_AspirateOCWhen = "AspirateOCWhen";
	    public final String FIELD_AspirateOCAchieved = "AspirateOCAchieved";
	    public final String FIELD_AspirateOCNext = "AspirateOCNext";
	    public final String FIELD_AspirateOCIsAchieved = "AspirateOCIsAchieved";
	    public final String FIELD_AspirationUser = "AspirationUser";
	    
	    public final String FIELD_HealthOCWantToAchieve = "HealthOCWantToAchieve";
	    public final String FIELD_HealthOCHowtodo = "HealthOCHowtodo";
	    public final String FIELD_HealthOCWho = "HealthOCWho";
	    public final String FIELD_HealthOCWhen = "HealthOCWhen";
	    public final String FIELD_HealthOCAchieved = "HealthOCAchieved";
	    public final String FIELD_HealthOCNext = "HealthOCNext";
	    public final String FIELD_HealthOCIsAchieved = "HealthOCIsAchieved";
	    
	    /**
	     * The review keys come after the area keys, though the fields they pair with are declared
	     * near the top.
	     */
	    public final String FIELD_NextReviewBy = "NextReviewBy";
	    public final String FIELD_NextReviewDate = "NextReviewDate";
	    
	    /**
	     * HealthUser's key is declared apart from the other seven Health keys, last in the list.
	     */
	    public final String FIELD_HealthUser = "HealthUser";
	    
	    public SDMSupportPlanSave(Context context) {
			super(context);		
			
		}
	}
	
}
