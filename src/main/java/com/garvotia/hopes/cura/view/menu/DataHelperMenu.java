/*
 * Decides whether the resident held in MobiApplication.theSelectedResident may open a tablet
 * feature or a dynamic form. It does this by comparing a required menu code against the
 * comma-separated list of menu codes assigned to that resident. A tablet feature code first goes
 * through a long if-else chain that turns it into a required code, mostly taken from the nested
 * constants class, and a code of "NOCODE" is let through without reading the list. Dynamic forms
 * skip that mapping and are looked up by their own code. Both checks read the shared selected
 * resident, so it must be set before either is called, and both report false on any exception.
 */
package com.garvotia.hopes.cura.view.menu;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;

/**
 * Holds only static members and keeps no state of its own, so every answer depends on the resident
 * object that MobiApplication exposes at the moment of the call. A result can change as soon as
 * another resident is selected.
 */
public class DataHelperMenu {

	/**
	 * Returns true when the tablet feature is allowed for the selected resident. The checks run in
	 * a fixed order and the first one that decides wins. No resident gives false. A resident whose
	 * ClientIsAssignedFormsHasMenuCodes is false gives true. A feature mapped to "NOCODE" gives
	 * true. Otherwise the mapped code must appear in the assigned list. Example: with codes
	 * "MN_FOODCHART,MN_PHQASSESSMENT", TABL_R_PHQASSESSMENT maps to MN_PHQ, which is
	 * "MN_PHQASSESSMENT", and matches the second entry if ifStringsSame treats the two as the
	 * same.
	 */
	public static boolean isFormAssignedForResident(String theFeatureCode){
		   // Starts false, so leaving the loop without a match and leaving through the empty catch
		   // block both give false; only a confirmed match sets it.
		   boolean flagMenuAssigned=false;
		   try{
			   // Refuses the feature when no resident is selected; this guard must stay ahead of
			   // every read of theSelectedResident below.
			   if(MobiApplication.theSelectedResident==null){
				   return false;
			   }
			   
			   // A resident whose flag says it carries no menu codes skips the mapping and the
			   // list entirely, so every feature is allowed, even one the mapper does not
			   // recognise.
			   if(!MobiApplication.theSelectedResident.ClientIsAssignedFormsHasMenuCodes){
				   return true;  //As the client is not assigned with any menu so its flagged true
			   }
			   // Turns the feature into the menu code it needs. An unrecognised feature comes back
			   // as the empty string, which is not "NOCODE", so it falls through to the list
			   // comparison instead of being allowed outright.
			   String strCode=getAssignFormCodeForTabletFeature(theFeatureCode);
			   // Tests the literal "NOCODE" rather than ResidentAssignedFormsCode.NOCODE, so the
			   // two must keep the same value for exempt features to be recognised here.
			   if(CommonFunctions.ifStringsSame(strCode, "NOCODE")){
				   return true;  //Features without a form menu code are always accessible
			   }
			   

			   
			   // Reads the resident's comma-separated assigned codes. If this is null, the string
			   // concatenation on the next line turns it into "null,", which splits into the
			   // single entry "null".
			   String strMenuCodes=MobiApplication.theSelectedResident.getAssignedFormsMenuCodes();
		   	   // For a non-empty list the added comma changes nothing, because String.split drops
		   	   // trailing empty strings. An empty list, however, becomes ",", which splits into a
		   	   // zero-length array, so the loop runs no times and the flag stays false. Without
		   	   // the comma, "" would split into one empty entry that is then compared with
		   	   // strCode.
		   	   strMenuCodes+=",";
		   	   // Entries are taken exactly as they sit between commas, with no trimming here, so
		   	   // "A, B" yields "A" and " B". Whether the leading space matters is left to
		   	   // ifStringsSame.
		   	   String[] aMenuCodes=strMenuCodes.split(",");
		   	   // Linear scan in list order; a code listed twice does no harm because the first
		   	   // match ends the search.
		   	   for(String str:aMenuCodes){
		   		   if(CommonFunctions.ifStringsSame(str, strCode)){
		   			   flagMenuAssigned=true;
		   			   // Stops at the first match; later entries cannot change the result, since
		   			   // nothing resets the flag to false.
		   			   break;
		   		   }
		   	   }

		   }catch(Exception ex){}
			// Reached after a full scan, an early break or a swallowed exception. In the last case
			// the flag is still false, because it is only set immediately before the break.
			return flagMenuAssigned;
	}

	/**
	 * Uses the same resident guards as isFormAssignedForResident, but compares the given form code
	 * directly with the assigned list, with no feature mapping and no "NOCODE" shortcut. Passing
	 * "NOCODE" therefore grants access only if the list itself holds that entry. Example: with
	 * codes "MN_DOLSV2,MN_RAR", a form code of "MN_RAR" matches the second entry.
	 */
	public static boolean isDynamicFormAssignedForResident(String theFormCode){
		   boolean flagMenuAssigned=false;
		   try{
			   if(MobiApplication.theSelectedResident==null){
				   return false;
			   }
			   
			   // As in the feature check, a resident without menu codes may open any dynamic form,
			   // whatever code is passed in.
			   if(!MobiApplication.theSelectedResident.ClientIsAssignedFormsHasMenuCodes){
				   return true;  //As the client is not assigned with any menu so its flagged true
			   }
			   
			   String strMenuCodes=MobiApplication.theSelectedResident.getAssignedFormsMenuCodes();
			   // Same trailing-comma effect as in the feature check: an empty list yields no
			   // entries at all, and a null list yields the single entry "null".
			   strMenuCodes+=",";
			   String[] aMenuCodes=strMenuCodes.split(",");
			   for(String str:aMenuCodes){
			 	   // The caller's code is used as given, so it must already be written the way
			 	   // entries appear in the assigned list; no translation through
			 	   // ResidentAssignedFormsCode happens here.
			 	   if(CommonFunctions.ifStringsSame(str, theFormCode)){
			 		   flagMenuAssigned=true;
			 		   break;
			 	   }
			   }

		   }catch(Exception ex){}
			return flagMenuAssigned;
	}
	
	/**
	 * Maps a tablet feature code to the form menu code the resident must be assigned;
	 * returns "NOCODE" for features that need no assignment and "" for unknown features.
	 */
	private static String getAssignFormCodeForTabletFeature(String theTabletMobileFeature){
		// Returned unchanged when no branch matches, so an unknown feature code gives the empty
		// string rather than "NOCODE".
		String strMobileFormCodeAssigned = "";
		// Branches are tested top to bottom, and the first one that matches fixes the result. Each
		// branch only assigns the local, and the single return at the end hands back whichever
		// assignment ran.
		if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENT")){
	    	// Assigns the NOCODE constant directly, so plain assessments are exempt from the
	    	// assigned-list check for any selected resident.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;        	
	        
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_CAREPLAN")){
	    	// CAREPLAN, DYNAMICCAREPLAN and NIGHTCAREPLAN hold three different codes, so each of
	    	// the three care plan features is granted by its own assignment.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.CAREPLAN;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DYNAMICCAREPLAN")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.DYNAMICCAREPLAN;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_NIGHTCAREPLAN")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NIGHTCAREPLAN;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_CONSUMABLESISSUED")){
	    	// CONSUMABLEISSUED, DASHBOARD in the next branch and DISCUSSION below all hold
	    	// "NOCODE". These features therefore pass the exemption test even though they go
	    	// through a named constant.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.CONSUMABLEISSUED;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DASHBOARD")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.DASHBOARD;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DAILYREPORT")){
	    	// TABL_R_DAILYREPORT needs "MN_PROGRESS_REPORT", while TABL_R_PROGRESSRECORD further
	    	// down needs the different code "MN_PROGRESS_RECORD", so the two features are granted
	    	// separately.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.DAILYREPORT;
	    	
	    	
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DISCUSSION")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.DISCUSSION;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_COMPLAINTSFEEDBACK")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.FEEDBACKANDCOMPLAINT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FINALWISHES_BODYDONATION") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FINALWISHES_FUNERAL") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FINALWISHES_AFTERTHE") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FINALWISHES_WILL") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FINALWISHES_SPECIALREQUEST") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FINALWISHES_DNAR")){
	    	// All six final-wishes features share the one code "MN_FINALWISH", so that single
	    	// assignment opens all of them together. The DNAR endorsement feature further down
	    	// maps instead to a constant holding "NOCODE".
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.FINALWISH;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTORALHEALTH")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.ORALHEALTH;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTSAFEGUARDING")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.SAFEGUARD;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTWATERLOWPRESSURERISK")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.WATERLOWPRESSURE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.OWNMEDICINEADMINISTRATION;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MUSTNUTRITION;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_GROOMINGSERVICE") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_GROOMINGSUMMARY") ){
	    	// Grooming, and the laundry and medication branches that follow, map straight to
	    	// NOCODE, so these screens are allowed for any selected resident.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_HEALTH&SAFETYCHECK")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.HEALTHANDSAFETY;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_INCIDENTREPORT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.INCIDENTREPORT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_INCIDENTREPORT_2")){
	    	// The two incident report features need different codes, "MN_INCIDENT_REPORT" and
	    	// "MN_IncidentReportV2", so each version is assigned on its own.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.INCIDENTREPORT2;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_LAUNDRY")
	    		|| CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_LAUNDRY_SUMMARY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATION_CONSUMPTION")
	    		|| CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATION_SUMMARY")
	    		|| CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATION_HISTORY")
	    		){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATIONAUDITTRIAL")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATION_RECEIVED_BALANCE")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    //My Diary
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MYDAIRY_EVENTS" ) ){
	    	// The three diary features use MYDAIRY_* constants whose value is "NOCODE", so they
	    	// are exempt just like the features mapped to NOCODE directly.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MYDAIRY_EVENTS;
	        
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MYDAIRY_MENU" ) ){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MYDAIRY_MENU;   
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MYDAIRY_SHOWER" ) ){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MYDAIRY_SHOWER;
	    }

	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_VITALSIGNSNEWS")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.VITALSIGNSNEWS;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_VITALSIGNSNEWS2")){
	    	// TABL_R_VITALSIGNSNEWS and TABL_R_VITALSIGNSNEWS2 need "MN_VITALSIGN_NEWS" and
	    	// "MN_VITALSIGN_NEWS2" respectively; one assignment does not unlock the other.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.VITALSIGNSNEWS2;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PROGRESSRECORD")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.PROGRESSRECORD;
	    }

	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL") ||
	    		CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")){
	    	// The four contact features, and the preferences, biodata, lifestyle history, photos
	    	// and to-do list branches that follow, all use NOCODE, so these resident-detail
	    	// screens are open for any selected resident.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_PREFERENCES")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_BIODATA")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PHOTOS")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_TODOLIST")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NOCODE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_VITALSIGNSPLUS")){
	    	// TABL_R_VITALSIGNSPLUS needs "MN_DailyObservation". Because the code string differs
	    	// from the feature name, it is the constant's value that must line up with the
	    	// resident's list.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.VITALSIGNSPLUS;
	    }

	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_BODYMAP")){
	    	// The body map feature is gated by WOUNDMANAGEMENT, whose value is
	    	// "MN_WOUND_DRESSING"; a resident needs that code, not one named after the body map.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.WOUNDMANAGEMENT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MENTALCAPACITY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MENTALCAPACITY;
	    }

	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTBRADENSCALE")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.BRADENSCALE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTMANUALHANDLING")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MANUALHANDLING;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ASSESSMENTBEHAVIORCHART")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.BEHAVIORCHART;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SALT_ASSESSMENT")){
	    	// The SALT assessment feature is gated by SWALLOWING, which holds "MN_SALTASSESSMENT".
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.SWALLOWING;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FALLS_PREVENTION_RISK_BASIC")){
	    	// Basic and detailed falls prevention risk need different codes,
	    	// "MN_FALLPREVENTIONRISK" here and "MN_FALLS_ASSESSMENT" in the next branch.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.FALLPREVENTIONRISK;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FALLS_PREVENTION_RISK_DETAIL")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.FALLPREVENTIONRISK_DETAIL;
	    }
	    
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FLUIDBALANCE")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.FLUIDBALANCE;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DAILYLIFEACTIVITY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.DAILYLIFEACTIVITY;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PERSONAL_CHECKLIST")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.PERSONALCHECKLIST;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PERSONALCAREACTIVITYFORMV2")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.PERSONALCHECKLIST2;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SEIZURE_CHART")){
	    	// The seizure chart is gated by "MN_FITCHART", and the support plan in the next branch
	    	// by "MN_SPDRAFT"; both values differ from their feature names.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.SEIZURECHART;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SUPPORT_PLAN")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.SUPPORTPLAN;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_KEY_RISKS_AND_CARE_SUMMARY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.KEYRISKANDCARESUMMARY;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PRE_ADMISSION_ASSESSMENT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.PREADMISSIONASSESSMENT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DISABILITY_SCALE")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.SHEEHANDISABILITY;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PERSONAL_BELONGINGS")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.PERSONALBELONGINGS;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RISK_ASSESSMENT_CHOKING")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.RISKASSESSMENTCHOKING;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_GENERALRISKASSESSMENT")){
	    	// TABL_R_GENERALRISKASSESSMENT needs "MN_GENERAL_RISK_ASSESSMENT", while
	    	// TABL_R_GENERALRISKASSESSMENT2 in the next branch needs "MN_MANAGEGENERALRISK".
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.GENERALRISKASSESSMENT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_GENERALRISKASSESSMENT2")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.GENERALRISKASSESSMENT_2;
	    	
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MODIFIED_BARTHEL_INDEX")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MODIFIEDBARTHELINDEX;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DAILY_OCCURRENCES")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.DAILYOCCURENCES;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MCA_FORM")){
	    	// TABL_R_MCA_FORM needs "MN_MENTALCAPACITYASSESSMENT", which is a different code from
	    	// the "MN_MentalCapacity" used by TABL_R_MENTALCAPACITY above.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MENTAL_CAPACITY_ASSESSMENT;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_LIFE_STORY")){
	    	// Life story here, and medical history and the photo and video gallery next, map to
	    	// constants holding "NOCODE", so they are exempt.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.LIFESTORY;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MEDICALHISTORY;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.PHOTOVIDEOGALLERY;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ZBI_12")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_ZARITBURDENINTERVIEW_12;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ZBI_4")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_ZARITBURDENINTERVIEW_4;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_GAF")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_GAF;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DOLS")){
	    	// TABL_R_DOLS needs "MN_DoLS", while TABL_R_DOLSV2 in the next branch needs
	    	// "MN_DOLSV2".
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_DoLS;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DOLSV2")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_DOLSV2;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PATIENTDRESSINGCHART")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_DRESSING_CHART;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ORAL_ASSESSMENT_NICE")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_ORALHEALTH_NICE;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_DAILY_LIVING_SCALE")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_DAILYLIVINGASSESSMENT;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SUBSTANCE_USE_ASSESSMENT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_SUBSTANCEUSEASSESSMENT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_SUMMARYOFASSESSMENT;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SUICIDE")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_SUICIDEASSESSMENT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SUMMARY_OF_CAREPLANS")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_SUMMARYOFCAREPLAN;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENTDETAIL_DOCUMENTS")){
	    	// Resident documents map to RESIDENTDOCUMENTS, which holds "NOCODE", so this screen is
	    	// allowed for any selected resident.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.RESIDENTDOCUMENTS;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_REVIEW_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_REVIEWFORM;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PCP")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PERSONCENTEREDPLAN;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATION_DOCTORNOTES")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_DOCTORSNOTE;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_SERVICE_LOG")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_SERVICE_LOG;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_INDIVIDUALISEASSESSMENT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_TRANSITION_PLAN")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_TRANSITIONPLAN;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATION_ADMIN_RECORD")){
	    	// The medication administration record and the medication photo feature below map to
	    	// MAR_CHART and MEDICATION_SUMMARY_PHOTO. Both hold "NOCODE", in line with the other
	    	// medication screens mapped to NOCODE earlier.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MAR_CHART;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MEDICATION_PHOTO")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MEDICATION_SUMMARY_PHOTO;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_EATING_AND_DRINKING")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.EATINGANDDRINKING;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RISK_ASSESSMENT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_RISK_ASSESSMENT;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_AROUSAL_LEVEL_CHART")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_AROUSAL_LEVEL_CHART;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_CHILDERN_24_HRS_MONITORING_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_CHILDERN_24_HRS_MONITORING_FORM;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FINALWISHES_DNAR_ENDORSEMENT")){
	    	// The DNAR endorsement here and alerts in the next branch map to constants holding
	    	// "NOCODE", so both are exempt.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.FINALWISHES_DNAR_ENDORSEMENT;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ALERTS")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.ALERTS;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENT_OF_THE_DAY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_RESIDENT_OF_THE_DAY;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_TUBE_FEEDING")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_TUBE_FEEDING;
	    }
	    
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_AUGMENTEDINDICATOROFRELATIVE")){
	    	// TABL_R_AUGMENTEDINDICATOROFRELATIVE is gated by MN_AUGMENTED_GROUP, whose value is
	    	// "MN_AUGMENTEDINDICATOROFRELATIVE".
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_AUGMENTED_GROUP;
	    }
		
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_INITIAL_EVALUATION_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PTINITIALEVALUATIONFORM;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_REASSESSMENT_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PT_REASSESSMENT_FORM;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PT_STOKE_REHABILITATION_FOLLOWUP;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_OT_INITIAL_EVALUATION_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PT_OT_INITIAL_EVALUATION_FORM;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PT_OT_OUTCOME_VARIABLE_SCALE_FORM;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_OT_INITIAL_ASSESSMENT_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_OT_INITIAL_ASSESSMENT_FORM;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_OT_SCHEDULE_FOR_REVIEW")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PT_OT_SCHEDULE_FOR_REVIEW;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_DISCHARGE_SUMMARY_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PT_DISCHARGE_SUMMARY_FORM;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PT_STOKE_REHABILITATION_FOLLOWUP;
	    }
		
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PT_OT_FORMS")){
	    	// TABL_R_PT_OT_FORMS maps to PT_OT_FORMS, which is "NOCODE", while the individual PT
	    	// and OT forms above each need their own code.
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.PT_OT_FORMS;
	    }
		
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_NURSING_CARE_ASSESSMENT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.NURSING_CARE_ASSESSMENT;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_BUMBAGFORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_BUMBAG;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_24_Hours_Post_Falls_Monitoring")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_24HoursPostFallsMonitoring;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_ABOUT_ME")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_ABOUT_ME;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_RESIDENT_ASSESSMENT_FORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_RESidENT_ASSESSMENT_FORM;
	    } else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_Abbreviated_Mental_Test")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_ABBREVIATED_MENTAL_TEST;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_Memo_Communication")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_MEMO_COMMUNICATION;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_POSTFALLSMONITORINGFORM")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_POSTFALLSMONITORINGFORM;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_NEUROLOGICALOBSERVATIONCHART")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_NEUROLOGICAL_OBSERVATION_CHART;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_CARE_PASSPORT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_CAREPASSPORT;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_S_SKIN_BUNDLE1")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_SSKIN_BUNDLE1;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PRSB_MAIN")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PRSB;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MOODCHART")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_MOODCHART;
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature,"TABL_R_CONSENT_PHOTOGRAPH")){
	    	// Consent photograph and missing person assign string literals instead of
	    	// ResidentAssignedFormsCode constants, so edits to that class do not reach these
	    	// branches.
	    	strMobileFormCodeAssigned = "MN_CONSENT_OF_PHOTO";
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature,"TABL_R_MISSING_PERSON")){
	    	strMobileFormCodeAssigned = "MN_MISSINGPERSON";
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_MISSING_PERSON")){
	    	strMobileFormCodeAssigned = "MN_MISSINGPERSON";
	    }else if(CommonFunctions.ifStringsSame(theTabletMobileFeature,"TABL_R_RAR")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_RAR;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PBSPLANPKZ")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PBSV2;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PHQASSESSMENT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_PHQ;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_GADASSESSMENT")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_GAD;
	    }
	    else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_FOOD_CHART")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.FOODCHART;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_PATIENTDRESSINGCHART")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_DRESSING_CHART;
	    }
		else if(CommonFunctions.ifStringsSame(theTabletMobileFeature, "TABL_R_WORKINGPOLICY")){
	    	strMobileFormCodeAssigned = ResidentAssignedFormsCode.MN_WORKINGPOLICY;
	    }
		// Hands back the code from the first matching branch, or the empty string when none
		// matched. The caller in this class treats only "NOCODE" as exempt.
		return strMobileFormCodeAssigned;
	}
	/**
	 * Class will hold Resident Assigned Form's MenuCode 
	 */
	public static class ResidentAssignedFormsCode{
		/**
		 * Each value here is what the checks compare against the resident's assigned list, so
		 * changing a value changes which assignment unlocks a feature. Names and values often
		 * differ; for example SEIZURECHART holds "MN_FITCHART". Several constants share the value
		 * "NOCODE", which marks a feature as exempt from the list check.
		 */
		public static final String ASSESSMENT="NOCODE";
		public static final String DAILYREPORT="MN_PROGRESS_REPORT";
	    public static final String CAREPLAN="MN_PatientCarePlan";
	    public static final String DYNAMICCAREPLAN="MN_PatientCarePlanAssessment";
		public static final String NIGHTCAREPLAN = "MN_PATIENT_NIGHT_CARE_PLAN";
		public static final String CONSUMABLEISSUED="NOCODE";
	    public static final String DASHBOARD="NOCODE";
	    public static final String DISCUSSION="NOCODE";
	    public static final String FEEDBACKANDCOMPLAINT="MN_COMPLAINTSLIST_RESIDENT";
	    public static final String FINALWISH="MN_FINALWISH";
	    public static final String FE_FINALWISHESDNAR="FE_FINALWISHESDNAR";
	    public static final String ORALHEALTH="MN_ORALHEALTHASSESSMENT";
	    public static final String SAFEGUARD="MN_SAFEGUARDING";
	    public static final String INCIDENTREPORT2="MN_IncidentReportV2";
	    public static final String WATERLOWPRESSURE="MN_WaterlowPressureRisk";
	    public static final String OWNMEDICINEADMINISTRATION="MN_SelfMedicineAdministration";
	    public static final String MUSTNUTRITION="MN_MUSTNUTRITIONAL";
		public static final String GROOMINGSERVICE="NOCODE";
		public static final String HEALTHANDSAFETY="MN_HEALTHSAFETY";
	    public static final String HEALTHANDSAFETYRESIDENT="MN_HEALTHSAFETYRESIDENT";
	    public static final String INCIDENTREPORT="MN_INCIDENT_REPORT";
	    public static final String LAUNDRY="NOCODE";
		public static final String MEDICATION="NOCODE";
		public static final String MAR_CHART="NOCODE";
		public static final String MEDICATION_SUMMARY_PHOTO="NOCODE";
		public static final String VITALSIGNSNEWS="MN_VITALSIGN_NEWS";
		public static final String VITALSIGNSNEWS2="MN_VITALSIGN_NEWS2";
	    public static final String PROGRESSRECORD="MN_PROGRESS_RECORD";
	    public static final String RESIDENTSCONTACT="NOCODE";
	    public static final String RESIDENTSDETAILS_PREFERENCES="NOCODE";
	    public static final String RESIDENTSDETAILS_BIODATA="NOCODE";
	    public static final String RESIDENTSDETAILS_LIFESTYLE="NOCODE";
	    public static final String RESIDENTSDETAILS_PHOTOS="NOCODE";
	    public static final String RESIDENTDOCUMENTS="NOCODE";
	    public static final String TODOLIST="NOCODE";
	    public static final String VITALSIGNSPLUS="MN_DailyObservation";
	    public static final String WOUNDMANAGEMENT="MN_WOUND_DRESSING";
	    public static final String MENTALCAPACITY="MN_MentalCapacity";
	    public static final String BRADENSCALE="MN_BRADEN_SCALE";
	    public static final String MANUALHANDLING="MN_MANUALHANDLING";
	    public static final String BEHAVIORCHART="MN_BEHAVIORCHART";
		public static final String SWALLOWING="MN_SALTASSESSMENT";
		public static final String FALLPREVENTIONRISK="MN_FALLPREVENTIONRISK";
		public static final String FALLPREVENTIONRISK_DETAIL="MN_FALLS_ASSESSMENT";
		public static final String FLUIDBALANCE="MN_FLUIDBALANCE";
		public static final String DAILYLIFEACTIVITY="MN_DAILYLIFEACTIVITY";
	    public static final String PERSONALCHECKLIST="MN_PERSONALCAREACTIVITYFORM";
	    public static final String PERSONALCHECKLIST2="MN_PERSONALCAREACTIVITYFORMV2";
	    public static final String SEIZURECHART="MN_FITCHART";
	    public static final String SUPPORTPLAN="MN_SPDRAFT";
	    public static final String KEYRISKANDCARESUMMARY="MN_KEYRISKANDCARESUMMARY";
	    public static final String PREADMISSIONASSESSMENT="MN_PRE_ADMISSION_ASSESSMENT";
	    public static final String SHEEHANDISABILITY="MN_SHEEHANDISABILITY";
	    public static final String PERSONALBELONGINGS="MN_PERSONALBELONGINGS";
		public static final String RISKASSESSMENTCHOKING="MN_RISK_ASSESSMENT_CHOKING";
	    public static final String GENERALRISKASSESSMENT="MN_GENERAL_RISK_ASSESSMENT";
	    public static final String GENERALRISKASSESSMENT_2="MN_MANAGEGENERALRISK";
		public static final String MODIFIEDBARTHELINDEX="MN_MODIFIED_BARTHEL_INDEX";
		public static final String DAILYOCCURENCES="MN_DAILYOCCURENCES";
		public static final String MENTAL_CAPACITY_ASSESSMENT="MN_MENTALCAPACITYASSESSMENT";
		public static final String LIFESTORY="NOCODE";
		public static final String MEDICALHISTORY="NOCODE";
		public static final String PHOTOVIDEOGALLERY="NOCODE";
		public static final String ALERTS="NOCODE";
		public static final String FINALWISHES_DNAR_ENDORSEMENT="NOCODE";
		public static final String EATINGANDDRINKING="MN_EATINGANDDRINKING";
		public static final String FORMS="NOCODE";
		public static final String MN_DAILYFLUIDBALANCECHART="MN_DAILYFLUIDBALANCECHART";
		/**
		 * The value drops the _12 suffix of the constant name, so the resident's list must hold
		 * "MN_ZARITBURDENINTERVIEW" for TABL_R_ZBI_12.
		 */
		public static final String MN_ZARITBURDENINTERVIEW_12="MN_ZARITBURDENINTERVIEW";
		public static final String MN_ZARITBURDENINTERVIEW_4="MN_ZARITBURDENINTERVIEW_4";
		public static final String MN_GAF="MN_GAFSCALE";
		public static final String MN_DoLS="MN_DoLS";
		public static final String MN_DOLSV2="MN_DOLSV2";
		public static final String MN_DRESSING_CHART="MN_PATIENTDRESSINGCHART";
		public static final String MN_ORALHEALTH_NICE="MN_OralHealth";
		public static final String MN_DAILYLIVINGASSESSMENT="MN_DAILYLIVINGASSESSMENT";
		public static final String MN_PERSONCENTEREDPLAN="MN_PERSONCENTEREDPLAN";
		public static final String MN_INTERRAI_CARE_PLAN="MN_INTERRAI_CAREPLAN";
		public static final String MN_SUBSTANCEUSEASSESSMENT="MN_SUBSTANCEUSEASSESSMENT";
		public static final String MN_SUMMARYOFASSESSMENT="MN_SUMMARYOFASSESSMENT";
		public static final String MN_SUICIDEASSESSMENT="MN_SUICIDEASSESSMENT";
		public static final String MN_LISTOFFORMSBEENASSIGNED="MN_LISTOFFORMSBEENASSIGNED";
		public static final String MN_SUMMARYOFCAREPLAN="MN_SUMMARYOFCAREPLAN";
		public static final String MN_REVIEWFORM="MN_REVIEWFORM";
		public static final String MN_DOCTORSNOTE="MN_DOCTORSNOTE";
		public static final String MN_SERVICE_LOG="MN_SERVICE_LOG";
		public static final String MN_INDIVIDUALISEASSESSMENT="MN_INDIVIDUALISEASSESSMENT";
		public static final String MN_TRANSITIONPLAN="MN_TRANSITIONPLAN";
		public static final String MN_RISK_ASSESSMENT="MN_RISKASSESSMENT";
		public static final String MN_WORKINGPOLICY="MN_WORKINGPOLICY";
		public static final String PT_OT_FORMS="NOCODE";
		public static final String NURSING_CARE_ASSESSMENT="MN_NURSING_CARE_ASSESSMENT";
		public static final String MN_BUMBAG="MN_BUMBAGFORM";
		public static final String MN_24HoursPostFallsMonitoring="MN_24HoursPostFallsMonitoring";
		/**
		 * Every constant meant to make a feature exempt has to hold this same string. The mapper
		 * also assigns this constant directly for many features.
		 */
		public static final String NOCODE="NOCODE";
		public static final String MYDAIRY_EVENTS="NOCODE";
		public static final String MYDAIRY_MENU="NOCODE";
		public static final String MYDAIRY_SHOWER="NOCODE";
		public static final String FOODCHART="MN_FOODCHART";
		public static final String PETTY_CASH="MN_PETTY_CASH";
		public static final String MN_AUGMENTED_GROUP="MN_AUGMENTEDINDICATOROFRELATIVE";
		public static final String MN_FALL_RISK_ASSESSMENT_DETAIL="MN_FALLRISKASSESSMENTDETAIL";
		public static final String MN_TUBE_FEEDING="MN_TUBE_FEEDING";
		public static final String MN_ABOUT_ME="MN_ABOUT_ME";
		public static final String MN_OT_INITIAL_ASSESSMENT_FORM="MN_OT_INITIAL_ASSESSMENT_FORM";
		public static final String MN_RESidENT_ASSESSMENT_FORM="MN_RESidENT_ASSESSMENT_FORM";
		public static final String MN_ABBREVIATED_MENTAL_TEST="MN_ABBREVIATEDMENTALTEST";
		public static final String MN_MEMO_COMMUNICATION="MN_MEMOCOMMUNICATION";
		public static final String MN_POSTFALLSMONITORINGFORM="MN_POSTFALLSMONITORINGFORM";
		public static final String MN_NEUROLOGICAL_OBSERVATION_CHART="MN_NEUROLOGICALOBSERVATIONCHART";
		public static final String MN_CAREPASSPORT="MN_CAREPASSPORT";
		public static final String MN_SSKIN_BUNDLE1="MN_SKINBUNDLE1";
		public static final String MN_PRSB="MN_PRSBPersonalisedCareandSupportPlan";
		public static final String MN_PTINITIALEVALUATIONFORM = "MN_PTINITIALEVALUATIONFORM";
		public static final String MN_PT_STOKE_REHABILITATION_FOLLOWUP = "MN_PT_STOKE_REHABILITATION_FOLLOWUP";
		public static final String MN_PT_DISCHARGE_SUMMARY_FORM = "MN_PT_DISCHARGE_SUMMARY_FORM";
		public static final String MN_PT_OT_INITIAL_EVALUATION_FORM = "MN_PT_OT_INITIAL_EVALUATION_FORM";
		public static final String MN_PT_OT_SCHEDULE_FOR_REVIEW = "MN_PT_OT_SCHEDULE_FOR_REVIEW";
		/**
		 * "MN_ClinicalOutcomeVariableScale" is the value that unlocks
		 * TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM, even though the constant is named after PT and
		 * OT.
		 */
		public static final String MN_PT_OT_OUTCOME_VARIABLE_SCALE_FORM = "MN_ClinicalOutcomeVariableScale";
		public static final String MN_PT_REASSESSMENT_FORM = "MN_PT_REASSESSMENT_FORM";
		public static final String MN_EventCalendar = "MN_EventCalendar";
		public static final String MN_AROUSAL_LEVEL_CHART="MN_AROUSALFORM";
		public static final String MN_CHILDERN_24_HRS_MONITORING_FORM="MN_CHLDMONITORING";
		public static final String MN_RESIDENT_OF_THE_DAY="MN_RESIDENTOFTHEDAYMONITORING";
		public static final String MN_MOODCHART="MN_MOODCHART";
		public static final String MN_PHQ="MN_PHQASSESSMENT";
		public static final String MN_GAD="MN_GADASSESSMENT";
		public static final String MN_RAR="MN_RAR";
		/**
		 * TABL_R_PBSPLANPKZ is gated by MN_PBSV2, whose value "MN_PBSPLANPKZ" is what the
		 * resident's list must contain.
		 */
		public static final String MN_PBSV2="MN_PBSPLANPKZ";
	}
}
