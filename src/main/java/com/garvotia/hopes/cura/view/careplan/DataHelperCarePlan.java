/*
 * Static helpers for the care plan screens: lookups over care plan, history, question and answer
 * lists, selection of latest records, and building display text for consent settings and consulted
 * authorities. Most lookups scan a list in order, return the first match, and return null, 0 or an
 * empty string when the list is null. Several methods sort the list they are given in place before
 * reading index 0, so the caller's list is left reordered. The nested generalCarePlan class builds
 * the category spinner list and then uses those spinner values to reduce a flat care plan list to
 * the newest record for each distinct type, module record and assessment code triple. Display text
 * comes from Android string resources, through either a passed Context or the application context.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SortHelper.CarePlanCompareByServerDateDescending;
import com.garvotia.cura.common.SortHelper.DynamicCarePlanCompareByID_Desc;
import com.garvotia.cura.common.SortHelper.SimpleTextSortValue_Date_ID_Descending;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractCarePlan;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanAnswer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanHeader;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanHistory;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanQuestion;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractNightCarePlan;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.PatientCarePlanConsentDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DataContractDynamicFormMenu;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DataHelperCarePlan {
	//Module : Care Plan
	public static final String DynamicCarePlan_CATEGORYCODE_AIMSANDGOALS = "AG";
	/**
	 * Category codes for dynamic care plans, kept beside the aims-and-goals code above.
	 */
	public static final String DynamicCarePlan_CATEGORYCODE_ASSESSMENT = "AS";
	public static final String DynamicCarePlan_CATEGORYCODE_CAREPLAN = "CP";

	public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_RADIOBUTTON = "R";
	public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_CHECKBOX = "C";
	public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_TEXTBOX = "T";
	public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_TEXTAREA = "TA";

	public static final String DYNAMICCAREPLAN_REVIEWBY_USERNAME = "U";
	public static final String DYNAMICCAREPLAN_REVIEWBY_SIGNATURE = "S";
	
	/**
	 * Document type names for the reviewer signature and the resident consent documents.
	 */
	public static final String DYNAMICCAREPLAN_DOCUMENTTYPE_REVIEWERSIGN = "REVIEWERSIGN";
	public static final String DYNAMICCAREPLAN_DOCUMENTTYPE_RESIDENTCONSENT = "RESIDENTCONSENT";
	
	/**
	 * Numeric consent requirement settings, numbered 1 to 5.
	 */
	public static final int CONSENTREQUIREMENTSETTING_SUBSTANTIALCHANGE = 1;
	public static final int CONSENTREQUIREMENTSETTING_PERIODIC = 2;
	public static final int CONSENTREQUIREMENTSETTING_EVERYCAREPLANCHANGE = 3;
	public static final int CONSENTREQUIREMENTSETTING_NOTREQUIRED = 4;
	public static final int CONSENTREQUIREMENTSETTING_CONCERNNOTREQUIRED = 5;
	
	/**
	 * Short section codes for the general, night and dynamic care plan sections of the activity.
	 */
	public static final String CAREPLANACTIVITY_SECTION_CAREPLAN = "CP";
	public static final String CAREPLANACTIVITY_SECTION_NIGHT = "NCP";
	public static final String CAREPLANACTIVITY_SECTION_DYNAMIC = "DCP";
	
	/**
	 * Callback contract for the bulk consent list: one method reports a checkbox change at a list
	 * position, and two ask to step through the history of the header at the given position.
	 */
	public interface CarePlanBulkConsentFlagChangeListener{
		void bulkConsentStatatusChanged(int position,boolean isChecked);
		void bulkConsentMovePreviousHistory(int dynamicCarePlanHeaderPosition);
		void bulkConsentMoveNextHistory(int dynamicCarePlanHeaderPosition);
	}
	
	/**
	 * One row of the bulk consent list: the care plan, whether it is ticked, and its last
	 * assessment and consent dates as strings.
	 */
	public static class CarePlanListForConsent{
		public int CarePlanID;
		public String CarePlanName;
		public boolean IsSelected;
		public String LastDateOfAssessment;
		public String LastDateOfConsent;
	}

	/**
	 * Serializable so it can travel through Java serialization, carrying the navigation state
	 * (previous, next, selected) of a consent history view.
	 */
	public static class CarePlanListForConsentNavigator implements Serializable{
		public boolean HasNext;
		public boolean HasPrevious;
		public boolean IsSelected;
	}

	/**
	 * One row of the dynamic care plan preview, with the answer colour held as a string.
	 */
	public static class DynamicCarePlanPreviewItem{
		public String category;
		public String questionDecription;
		public String answerDescription;
		public String answerColor;
	}
	
	/**
	 * Builds the reviewer signature file name from the assessment ID; for example, 42 becomes
	 * "42_reviewer_sign" followed by the capture dialog's default file extension.
	 */
	public static String getDynamicCarePlanReviewSignFileName(int assessmentID){
		return CommonFunctions.convertToString(assessmentID)+"_reviewer_sign"+CaptureSignatureDialog.DEFAULT_FILEEXTENSION;
	}
	/**
	 * Joins date and ID with "!" so one string sorts by date and then by ID; for example, date "D"
	 * and ID 42 give "D!42".
	 */
	public static String getSortValueForSortingDynamicCarePlan(String carePlanDate,int assessmentID){
		return CommonFunctions.convertToString(carePlanDate)+"!"+CommonFunctions.convertToString(assessmentID);
	}

	
	/**
	 * Copies each history entry's AssessmentID into a spinner item whose sort value is "date!id",
	 * sorts those items with SimpleTextSortValue_Date_ID_Descending, and returns the first item's
	 * ID. The caller's list is not reordered because only the copies are sorted. It returns 0 for
	 * a null or empty list.
	 */
	public static int getLatestAssessmentID(ArrayList<DataContractDynamicCarePlanHistory> historyList){
		if(historyList==null)
			return 0;
		
		ArrayList<SpinnerTextValueData> sortedList = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData item = null;
		for(DataContractDynamicCarePlanHistory data : historyList){
			item = new SpinnerTextValueData();
			item.text = "";
			item.value = CommonFunctions.convertToString(data.AssessmentID);
			item.sortValue = getSortValueForSortingDynamicCarePlan(data.CarePlanDate,data.AssessmentID);
			sortedList.add(item);
		}
		Collections.sort(sortedList, new SimpleTextSortValue_Date_ID_Descending());
		if(sortedList.size()>0){
			return CommonFunctions.getIntValue(sortedList.get(0).value);
		}else{
			return 0;
		}
	}
	/**
	 * Same copy-and-sort as getLatestAssessmentID, but returns the entry at index 1, the one just
	 * after the top entry. It returns 0 when the list is null or has fewer than two entries.
	 */
	public static int getPreLatestAssessmentID(ArrayList<DataContractDynamicCarePlanHistory> historyList){
		if(historyList==null)
			return 0;
		
		ArrayList<SpinnerTextValueData> sortedList = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData item = null;
		for(DataContractDynamicCarePlanHistory data : historyList){
			item = new SpinnerTextValueData();
			item.text = "";
			item.value = CommonFunctions.convertToString(data.AssessmentID);
			item.sortValue = getSortValueForSortingDynamicCarePlan(data.CarePlanDate,data.AssessmentID);
			sortedList.add(item);
		}
		Collections.sort(sortedList, new SimpleTextSortValue_Date_ID_Descending());
		if(sortedList.size()>1){
			return CommonFunctions.getIntValue(sortedList.get(1).value);
		}else{
			return 0;
		}
	}



	/**
	 * Sorts the caller's history list in place with DynamicCarePlanCompareByAssessmentDateDesc,
	 * parses the first entry's CarePlanDate, and reports whether it is strictly later than
	 * compareCalendar. A null or empty list gives false, and so does any exception thrown while
	 * parsing or comparing, because the catch leaves found unchanged.
	 */
	public static boolean hasAnyDynamicAssementCarePlanAfterDate(Calendar compareCalendar, ArrayList<DataContractDynamicCarePlanHistory> historyList){
		boolean found=false;
		try{
			if(historyList!=null && historyList.size()!=0){
				Long compareTicks = compareCalendar.getTimeInMillis();
				Collections.sort(historyList,new SortHelper.DynamicCarePlanCompareByAssessmentDateDesc());
				Calendar refDate = null;
				refDate = CommonUtils.convertServerDateTimeStringToCalendar(historyList.get(0).CarePlanDate);
				if (refDate.getTimeInMillis()>compareTicks){
					found=true;
				}
			}
		}catch(Exception ex){
			
		}
		return found;
	}
	
	/**
	 * Returns the first header whose CarePlanID matches, or null.
	 */
	public static DataContractDynamicCarePlanHeader getDynamicCarePlanByCarePlanID(ArrayList<DataContractDynamicCarePlanHeader> itemList, int carePlanID){
		if(itemList==null)
			return null;
		for(DataContractDynamicCarePlanHeader item : itemList){
			if(item.CarePlanID==carePlanID)
				return item;
		}
		return null;
	}
	
	/**
	 * Falls back to a resource title only when the given name is blank. Type 1 gives assessment, 2
	 * gives aims/objective, 3 gives care plan, and any other type gives an empty string. The
	 * suffix is always appended; for example, a blank name with type 4 and suffix ":" returns ":".
	 */
	public static String getSubSectionName(int subsectionTypeID,String subsectionFullName,Context context,String addSuffix){
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(subsectionFullName)){
			if(subsectionTypeID==1)
				subsectionFullName = context.getString(R.string.dynamamiccareplan_subtitle_assessment);
			else if(subsectionTypeID==2)
				subsectionFullName = context.getString(R.string.dynamamiccareplan_subtitle_aimsobjective);
			else if(subsectionTypeID==3)
				subsectionFullName = context.getString(R.string.dynamamiccareplan_subtitle_careplan);
			else
				subsectionFullName="";
		}
		return subsectionFullName+addSuffix;
	}
	/**
	 * Returns an empty string when nothing was consulted. Otherwise it builds one HTML block per
	 * consulted entry, lines joined with <br/> and an extra <br/> between entries.
	 */
	public static String getHTMLFormattedConsultedAuthority(Context context,ArrayList<DataContractDynamicCarePlanRelativeConsent> consultedAuthority,ArrayList<DataContractDynamicCarePlanRelativeConsent> allAuthorityList){
		if(consultedAuthority==null || consultedAuthority.size()==0)
			return "";
		
		CryptHelper.getCryptLibObj();
		
		StringBuilder sb =new StringBuilder();
		// Discussion method IDs are turned into names through the DISCUSSIONTYPE master lookup,
		// read once before the loop.
		ArrayList<MasterLookup> discussionTypeList = new MasterLookupSQLiteHelper(context).getMasterLookupByCode("DISCUSSIONTYPE");
		
		
		// Copies AuthorityName from the full authority list into the consulted entries, which
		// changes the caller's objects. For each master entry, only the first consulted entry with
		// the same PatientAuthorityID receives the name, because of the break. Entries with no
		// match keep whatever name they already had.
		if(allAuthorityList!=null){
			for(DataContractDynamicCarePlanRelativeConsent master : allAuthorityList){
				for(DataContractDynamicCarePlanRelativeConsent item : consultedAuthority){
					if(master.PatientAuthorityID==item.PatientAuthorityID){
						item.AuthorityName = master.AuthorityName;
						break;
					}
				}
			}
		}
		for(DataContractDynamicCarePlanRelativeConsent consentobj : consultedAuthority){
			sb.append(context.getString(R.string.label_name));
			sb.append(": ");
			sb.append(CommonFunctions.convertToString(consentobj.AuthorityName));
			sb.append("<br/>");
			String methodOfDiscussionName = MasterLookupDataHelper.getMasterLookupName(discussionTypeList, consentobj.MethodOfDiscussionID);
			sb.append(context.getString(R.string.careplan_relativeconsent_methodofdiscussion));
			sb.append(": ");
			sb.append(CommonFunctions.convertToString(methodOfDiscussionName));
			sb.append("<br/>");
			sb.append(context.getString(R.string.careplan_relativeconsent_approved));
			sb.append(": ");
			// IsApproved goes through CommonFunctions.isTrue, so the output shows only a plain
			// yes/no description.
			boolean isapproved = CommonFunctions.isTrue(consentobj.IsApproved);
			sb.append(CommonFunctions.getBooleanDescription(isapproved));
			sb.append("<br/>");
			sb.append(context.getString(R.string.label_remarks));
			sb.append(": ");
			sb.append(CommonFunctions.convertToString(consentobj.Remarks));
			sb.append("<br/>");
			sb.append(context.getString(R.string.label_datetime));
			sb.append(": ");
			// The consent time is shown in client format, converted from the server date-time
			// string.
			String dateTime = CommonUtils.convertServerDateTimeStringToClientString(consentobj.ConsentDateTime);
			sb.append(dateTime);
			sb.append("<br/>");
			sb.append("<br/>");
		}
		return sb.toString();
	}
	
	/**
	 * Returns the first history entry with the given AssessmentID, or null.
	 */
	public static DataContractDynamicCarePlanHistory getDataByCarePlanAssessmentID(ArrayList<DataContractDynamicCarePlanHistory> itemList, int assessmentID){
		if(itemList==null)
			return null;
		for(DataContractDynamicCarePlanHistory item : itemList){
			if(item.AssessmentID==assessmentID)
				return item;
		}
		return null;
	}
	/**
	 * Skips the first history entry whose AssessmentID matches and returns the second one with
	 * that same ID. It returns null when fewer than two entries match or the list is null.
	 */
	public static DataContractDynamicCarePlanHistory getDataPreviousByCarePlanAssessmentID(ArrayList<DataContractDynamicCarePlanHistory> itemList, int assessmentID){
		if(itemList==null)
			return null;
		
		boolean found=false;
		for(DataContractDynamicCarePlanHistory item : itemList){
			if(item.AssessmentID==assessmentID){
				if(!found){
					found=true;
					continue;
				}
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Returns the matched answer's description, or an empty string when the list is null or
	 * nothing matches.
	 */
	public static String getAnswerDescription(ArrayList<DataContractDynamicCarePlanAnswer> itemList, int answerID){
		if(itemList==null)
			return "";
		for(DataContractDynamicCarePlanAnswer item : itemList){
			if(item.AnswerID==answerID)
				return CommonFunctions.convertToString(item.AnswerDescription);
		}
		return "";
	}
	/**
	 * Returns the first question with the given QuestionID, or null.
	 */
	public static DataContractDynamicCarePlanQuestion getQuestionItem(ArrayList<DataContractDynamicCarePlanQuestion> itemList, int questionID){
		if(itemList==null)
			return null;
		for(DataContractDynamicCarePlanQuestion item : itemList){
			if(item.QuestionID==questionID)
				return item;
		}
		return null;
	}	
	
	/**
	 * Sorts the caller's list in place with DynamicCarePlanCompareByID_Desc and checks only the
	 * first entry. It is pending when its ConsentFlag is neither true nor false by the
	 * CommonFunctions checks, that is, when consent is still undecided. A null or empty list is
	 * never pending.
	 */
	public static boolean hasPendingItemForConsent(ArrayList<DataContractDynamicCarePlanHistory> itemList){
		if(itemList==null || itemList.size()==0)
			return false;
		boolean found=false;
		Collections.sort(itemList,new DynamicCarePlanCompareByID_Desc());
		DataContractDynamicCarePlanHistory item = itemList.get(0);
		if(!CommonFunctions.isTrue(item.ConsentFlag) && !CommonFunctions.isFalse(item.ConsentFlag)){
			found=true;
		}
		return found;
	}
	
	/**
	 * Finds the first header with the given CarePlanID, sorts its history in place with
	 * DynamicCarePlanCompareByID_Desc, and returns the first entry. If that header has no history,
	 * the break ends the search with null, even if a later header has the same ID.
	 */
	public static DataContractDynamicCarePlanHistory getLastAssessmentRecordOfCarePlan(int carePlanID, ArrayList<DataContractDynamicCarePlanHeader> itemList){
		if(itemList==null)
			return null;
		for(DataContractDynamicCarePlanHeader item : itemList){
			if(item.CarePlanID==carePlanID){
				if(item.HistoryList==null || item.HistoryList.size()==0)
					break;
				Collections.sort(item.HistoryList,new DynamicCarePlanCompareByID_Desc());
				return item.HistoryList.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Builds plain text with paragraphs split by blank lines, in a fixed order: the capacity
	 * paragraph, then the consent option paragraph, then the notes, and finally the general
	 * consent info line ending in one newline. A null settings object gives an empty string.
	 */
	public static String getConsentMasterInfoMessage(PatientCarePlanConsentDC masterConsentSettings,String patientAuthorityName){
		if(masterConsentSettings==null)
			return "";
		StringBuilder desc = new StringBuilder();
		// Authority consent is checked before patient consent, so when both flags are true only
		// the incapable-resident text appears.
		if(CommonFunctions.isTrue(masterConsentSettings.IsPatientAuthorityGiveConsent)){
			desc.append(MobiApplication.getAppContext().getString(R.string.residentcareplanconsentassessment_incapable,patientAuthorityName));
			desc.append("\n\n");
		}
		else if(CommonFunctions.isTrue(masterConsentSettings.IsPatientGiveConsent)){
			desc.append(MobiApplication.getAppContext().getString(R.string.residentcareplanconsentassessment_capable,patientAuthorityName));
			desc.append("\n\n");
		}
		// Only option flags 1 to 4 add a paragraph, and any other value adds none. The patient
		// authority name is passed as a format argument to every resource used here except the ad
		// hoc and periodic ones.
		if(masterConsentSettings.ConsentOptionFlag==1){
			desc.append(MobiApplication.getAppContext().getString(R.string.consentoption_adhoc_description));
			desc.append("\n\n");
		}else if(masterConsentSettings.ConsentOptionFlag==2){
			desc.append(MobiApplication.getAppContext().getString(R.string.consentoption_periodic_description));
			desc.append("\n\n");
		}else if(masterConsentSettings.ConsentOptionFlag==4){
			desc.append(MobiApplication.getAppContext().getString(R.string.consentoption_notrequired_description,patientAuthorityName));
			desc.append("\n\n");
		}else if(masterConsentSettings.ConsentOptionFlag==3){
			desc.append(MobiApplication.getAppContext().getString(R.string.consentoption_everycareplanchange_description,patientAuthorityName));
			desc.append("\n\n");
		}
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(masterConsentSettings.ResidentConsentNotes)){
			desc.append(masterConsentSettings.ResidentConsentNotes);
			desc.append("\n\n");
		}
		desc.append(MobiApplication.getAppContext().getString(R.string.info_careplanresidentconsent));
		desc.append("\n");
		return desc.toString();
	}
	
	/**
	 * Builds the care plan category filter and picks the latest record for each category from a
	 * flat care plan list.
	 */
	public static class generalCarePlan{
		public static final String CAREPLANCATEGORYLIST_MASTERLOOKUP = "ML";
		public static final String CAREPLANCATEGORYLIST_ALL = "ALL";
		public static final String CAREPLANCATEGORYLIST_STATICASSESSMENT = "SA";
		public static final String CAREPLANCATEGORYLIST_DYNAMICASSESSMENT = "DA";

		/**
		 * Returns the category list in this shape: "All" first, then every permitted entry sorted
		 * by name. Each entry's code records where it came from: SA for permission-gated fixed
		 * assessments, DA for dynamic forms, ML for master lookup care plan types.
		 * getDistinctCategoryFilterCriteriaForAll later matches care plans against these entries'
		 * values.
		 */
		public static ArrayList<SpinnerTextValueData> getCarePlanCategoryList(ArrayList<DataContractDynamicFormMenu> dynamicMenu){
			ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
			SpinnerTextValueData listitem;
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH")){
				listitem = new SpinnerTextValueData("Oral Health Assessment", "MN_ORALHEALTHASSESSMENT");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				list.add(listitem);
			}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING")){
				listitem = new SpinnerTextValueData("Safeguarding", "MN_SAFEGUARDING");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				list.add(listitem);
			}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK")){
				listitem = new SpinnerTextValueData("Waterlow Pressure Risk", "MN_WaterlowPressureRisk");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				list.add(listitem);
			}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")){
				listitem = new SpinnerTextValueData("Own Medicine Administration", "MN_SelfMedicineAdministration");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				list.add(listitem);
			}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT")){
				listitem = new SpinnerTextValueData("Incident Report", "MN_INCIDENT_REPORT");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				list.add(listitem);
			}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")){
				listitem = new SpinnerTextValueData("MUST Nutritional", "MN_MUSTNUTRITIONAL");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				list.add(listitem);
			}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT")){
				listitem = new SpinnerTextValueData("General Risk Assessment", "MN_GENERAL_RISK_ASSESSMENT");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				list.add(listitem);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_GAF")){
				listitem = new SpinnerTextValueData("Global Assessment Functioning", "MN_GAFSCALE");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				listitem.value = "MN_GAFSCALE";
				list.add(listitem);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_DISABILITY_SCALE")){
				listitem = new SpinnerTextValueData("Sheehan Disability Scale", "MN_SHEEHANDISABILITY");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				listitem.value = "MN_SHEEHANDISABILITY";
				list.add(listitem);} 
			if(PermissionHelper.ResidentMenuCanView("TABL_R_SUICIDE")){
				listitem = new SpinnerTextValueData("Suicide Assessment", "MN_SUICIDEASSESSMENT");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				listitem.value = "MN_SUICIDEASSESSMENT";
				list.add(listitem);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_LIVING_SCALE")){
				listitem = new SpinnerTextValueData("Daily Living Assessment", "MN_DAILYLIVINGASSESSMENT");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				listitem.value = "MN_DAILYLIVINGASSESSMENT";
				list.add(listitem);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_AUGMENTEDINDICATOROFRELATIVE")){
				listitem = new SpinnerTextValueData(MenuResidentActivity.AUGMENTED_GROUP, "MN_AUGMENTEDINDICATOROFRELATIVE");
				listitem.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
				listitem.value = "MN_AUGMENTEDINDICATOROFRELATIVE";
				list.add(listitem);
			}
			// A dynamic form is listed only when it is viewable and also assigned to the resident,
			// and its menu code becomes the entry's value.
			if(dynamicMenu!=null){
				for(DataContractDynamicFormMenu menu : dynamicMenu){
					if(!CommonFunctions.isTrue(menu.IsViewable))
						continue;
					if(DataHelperMenu.isDynamicFormAssignedForResident(menu.MenuCode)){
						listitem = new SpinnerTextValueData(menu.MenuName, menu.MenuCode);
						listitem.code = CAREPLANCATEGORYLIST_DYNAMICASSESSMENT;
						list.add(listitem);
					}
				}
			}
			
			// The value of a CAREPLAN_TYPE lookup entry is its ID as a string, so care plans can
			// be matched by CarePlanTypeID. Any failure while reading the lookup is swallowed and
			// leaves the list without those entries.
			try{
				MasterLookupSQLiteHelper obj = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
				ArrayList<MasterLookup> masterList =  obj.getMasterLookupByCode("CAREPLAN_TYPE");
				for(MasterLookup master : masterList){
					listitem = new SpinnerTextValueData(master.getMasterLookupName(),CommonFunctions.convertToString(Integer.valueOf(master.getMasterLookupID())));
					listitem.code = CAREPLANCATEGORYLIST_MASTERLOOKUP;
					list.add(listitem);
				}
			}catch(Exception e){
			}
			
			// The sort runs before "All" is inserted at index 0, so "All" stays first whatever its
			// name would sort to.
			Collections.sort(list, new SortHelper.SimpleTextCompareByName());
			listitem = new SpinnerTextValueData("All", "All");
			listitem.code = CAREPLANCATEGORYLIST_ALL;
			list.add(0, listitem);
			return list;
		}

		/**
		 * The key that groups care plans into one category: type ID, related module record ID and
		 * related assessment code, all compared together.
		 */
		public static class CarePlanCategoryFilterCriteria{
			public int CarePlanTypeID;
			public int RelatedModuleRecordID;
			public String RelatedAssessmentCode;
		}


		/**
		 * Returns null if either input is null. It collects the spinner values, then walks the
		 * care plans and records each new (type, module record, code) triple. A triple is kept
		 * only when its assessment code is non-blank and is among the values, or when its type ID
		 * as a string is among them. Any exception is reported to ExceptionHelper, and then null
		 * is returned. Example: with values "MN_SAFEGUARDING" and "7", a plan with type 7, module
		 * 0 and a null code is kept once, and a second plan with the same triple is skipped.
		 */
		private static ArrayList<CarePlanCategoryFilterCriteria> getDistinctCategoryFilterCriteriaForAll(ArrayList<DataContractCarePlan> itemList,ArrayList<SpinnerTextValueData> spinnerTextValueData){
			if(itemList==null || spinnerTextValueData==null)
				return null;

			try {
				ArrayList<String> spinnerCodeList = new ArrayList<String>();
				for (SpinnerTextValueData spinner : spinnerTextValueData) {
					spinnerCodeList.add(spinner.value);
				}

				ArrayList<CarePlanCategoryFilterCriteria> filteredCriteria = new ArrayList<CarePlanCategoryFilterCriteria>();
				boolean isFound = false;
				for (DataContractCarePlan item : itemList) {
					isFound = false;
					for (CarePlanCategoryFilterCriteria criteria : filteredCriteria) {
						if (criteria.CarePlanTypeID == item.CarePlanTypeID && criteria.RelatedModuleRecordID == item.RelatedModuleRecordID && CommonFunctions.ifStringsSame(criteria.RelatedAssessmentCode, item.RelatedAssessmentCode)) {
							isFound = true;
							break;
						}
					}
					if (!isFound) {
						isFound = (!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.RelatedAssessmentCode) && spinnerCodeList.contains(item.RelatedAssessmentCode))
								|| (!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.CarePlanTypeID) && spinnerCodeList.contains(CommonFunctions.convertToString(item.CarePlanTypeID)));
						if (!isFound) continue;

						CarePlanCategoryFilterCriteria criteria = new CarePlanCategoryFilterCriteria();
						criteria.CarePlanTypeID = item.CarePlanTypeID;
						criteria.RelatedModuleRecordID = item.RelatedModuleRecordID;
						criteria.RelatedAssessmentCode = item.RelatedAssessmentCode;
						filteredCriteria.add(criteria);
					}
				}
				return filteredCriteria;
			}catch(Exception ex){
				ExceptionHelper.HandleException(ex);
			}
			return null;
		}

		/**
		 * Matches by type ID when both the requested type and the item's type are above zero.
		 * Otherwise it matches by assessment code, and both codes must be non-blank and equal. The
		 * relatedModuleRecordID argument takes no part in matching. Each matching item adds its
		 * triple once. A null list gives null.
		 */
		private static ArrayList<CarePlanCategoryFilterCriteria> getDistinctCategoryFilterCriteriaFor(ArrayList<DataContractCarePlan> itemList,int carePlanTypeID, String relatedAssessmentCode, int relatedModuleRecordID){
			if(itemList==null)
				return null;

			ArrayList<CarePlanCategoryFilterCriteria> filteredCriteria = new ArrayList<CarePlanCategoryFilterCriteria>();
			boolean isFound=false;

			for(DataContractCarePlan item : itemList){
				if(carePlanTypeID>0 && item.CarePlanTypeID>0){
					isFound = (carePlanTypeID==item.CarePlanTypeID);
				}else{
					isFound = (!Strings.isEmptyOrWhitespace(relatedAssessmentCode) && (!Strings.isEmptyOrWhitespace(item.RelatedAssessmentCode) && CommonFunctions.ifStringsSame(relatedAssessmentCode,item.RelatedAssessmentCode)));
				}
				if(!isFound) continue;

				isFound=false;
				for(CarePlanCategoryFilterCriteria criteria : filteredCriteria){
					if(criteria.CarePlanTypeID==item.CarePlanTypeID && criteria.RelatedModuleRecordID==item.RelatedModuleRecordID && CommonFunctions.ifStringsSame(criteria.RelatedAssessmentCode,item.RelatedAssessmentCode)) {
						isFound=true;
						break;
					}
				}
				if(!isFound){
					CarePlanCategoryFilterCriteria criteria = new CarePlanCategoryFilterCriteria();
					criteria.CarePlanTypeID = item.CarePlanTypeID;
					criteria.RelatedModuleRecordID = item.RelatedModuleRecordID;
					criteria.RelatedAssessmentCode = item.RelatedAssessmentCode;
					filteredCriteria.add(criteria);
				}
			}
			return filteredCriteria;

		}
		
		/**
		 * Returns the first care plan with the given CarePlanID, or null.
		 */
		public static DataContractCarePlan getDataByCarePlanID(ArrayList<DataContractCarePlan> itemList, int carePlanID){
			if(itemList==null)
				return null;
			for(DataContractCarePlan item : itemList){
				if(item.CarePlanID==carePlanID)
					return item;
			}
			return null;
		}
		/**
		 * Same first-match lookup as getDataByCarePlanID, over night care plans.
		 */
		public static DataContractNightCarePlan getDataByNightCarePlanID(ArrayList<DataContractNightCarePlan> itemList, int carePlanID){
			if(itemList==null)
				return null;
			for(DataContractNightCarePlan item : itemList){
				if(item.CarePlanID==carePlanID)
					return item;
			}
			return null;
		}
		
		/**
		 * Chooses the all-categories criteria or the single-category criteria. For each distinct
		 * triple, it gathers the exact matches and keeps the one with the newest server date, so
		 * the result holds at most one record per triple, in the order the triples first appear.
		 * It returns an empty list, never null, when the criteria are null or empty.
		 */
		public static ArrayList<DataContractCarePlan> getCarePlanLatestRecords(ArrayList<DataContractCarePlan> itemList, String relatedAssessmentCode, int carePlanTypeID, int relatedModuleRecordID, boolean isAllAssessmentCode,ArrayList<SpinnerTextValueData> spinnerTextValueData){
			ArrayList<DataContractCarePlan> latestList = new ArrayList<DataContractCarePlan>();
			DataContractCarePlan temp=null;
			ArrayList<CarePlanCategoryFilterCriteria> filteredCriteria = new ArrayList<CarePlanCategoryFilterCriteria>();

			if(isAllAssessmentCode){
				filteredCriteria = getDistinctCategoryFilterCriteriaForAll(itemList,spinnerTextValueData);
			}else{
				filteredCriteria = getDistinctCategoryFilterCriteriaFor(itemList,carePlanTypeID, relatedAssessmentCode, relatedModuleRecordID);
			}
			if(filteredCriteria==null || filteredCriteria.size()==0)
				return latestList;


			//all care plan list for a particular category filter criteria
			ArrayList<DataContractCarePlan> tempList;

			for(CarePlanCategoryFilterCriteria itemCriteria : filteredCriteria){
				// getAllRecordsForCriteria returns a new list, so the date sort inside
				// getLatestRecord reorders only that copy and not itemList.
				tempList = getAllRecordsForCriteria(itemList,itemCriteria.RelatedAssessmentCode,itemCriteria.CarePlanTypeID,itemCriteria.RelatedModuleRecordID);
				temp = getLatestRecord(tempList);
				if(temp!=null) latestList.add(temp);
			}
			return latestList;
		}

		/**
		 * Exact match on all three fields, with codes compared through ifStringsSame. itemList
		 * must be non-null here, because the loop reads it directly.
		 */
		public static ArrayList<DataContractCarePlan> getAllRecordsForCriteria(ArrayList<DataContractCarePlan> itemList,String relatedAssessmentCode,int carePlanTypeID,int relatedModuleRecordID){
			ArrayList<DataContractCarePlan> list = new ArrayList<DataContractCarePlan>();

			for(DataContractCarePlan carePlan: itemList){
				if(	carePlanTypeID==carePlan.CarePlanTypeID &&
					relatedModuleRecordID==carePlan.RelatedModuleRecordID &&
						CommonFunctions.ifStringsSame(relatedAssessmentCode,carePlan.RelatedAssessmentCode)
					){
					list.add(carePlan);
				}
			}
			return list;
		}

		/**
		 * Sorts the given list in place by server date descending and returns the top entry, or
		 * null if the list is null or empty.
		 */
		private static DataContractCarePlan getLatestRecord(ArrayList<DataContractCarePlan> itemList){
			if(itemList==null || itemList.size()==0)
				return null;

			Collections.sort(itemList,new CarePlanCompareByServerDateDescending());

			return itemList.get(0);
		}
		/**
		 * Sorts in place by server date descending and returns the entry at index 1, so it expects
		 * at least two records.
		 */
		private static DataContractCarePlan getPreLatestRecord(ArrayList<DataContractCarePlan> itemList){
			if(itemList==null || itemList.size()==0)
				return null;

			Collections.sort(itemList,new CarePlanCompareByServerDateDescending());

			return itemList.get(1);
		}
		
	}
}
