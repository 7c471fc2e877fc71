package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

// Static methods that build JSON requests for resident care records (personal belongings,
// disability scale, choking, general risk, pre-admission, key risks and group users).
// Get requests are posted directly; save requests are posted when online or queued for
// offline update.
public class JSONWebService {

	/**
	 * Builds the save body for one personal belongings item. It posts the body when the app is in
	 * online mode and otherwise queues it for a later update. Only JSONException is caught, so a
	 * null selected throws NullPointerException to the caller.
	 */
	public static void doSavePersonalBelongingsSave(int id, JSONWebServiceInterface jsonwsi,
			SDMPersonalBelongings.SDMPersonalBelongingsSave selected)
	{
		try 
		{
            // This path is used for both the immediate post and the offline queue, so changing it
            // affects both.
            String Url = "/ResidentService.svc/SavePersonalBelongingRecord";
			JSONObject request = new JSONObject();
            
            // accumulate on a fresh object acts as a plain put because each key is added once.
            // Adding the same key a second time would turn its value into a JSON array.
            request.accumulate("TokenID", selected.tokenId);
            // ClientTypeID goes out as the string "1", not a number, in every request built by
            // this class.
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("PersonalBelongingsItemID", selected.PersonalBelongingsItemID);
            request.accumulate("PersonalBelongingsItemName", selected.PersonalBelongingsItemName);
            request.accumulate("PersonalBelongingsAddInfo", selected.PersonalBelongingsAddInfo);
            request.accumulate("PersonalBelongingsExtraLabelValue", selected.PersonalBelongingsExtraLabelValue );
            request.accumulate("PersonalMasterLookUpID", selected.PersonalMasterLookUpID);
            request.accumulate("MasterLookupCode", selected.MasterLookupCode);
           
            // The body is serialized once here, so the online post and the offline queue carry the
            // identical string, including the token read at this moment. A queued entry later
            // replays that token unchanged.
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                // Queued with the same id, URL and callback as the online branch, so a later
                // replay targets the same endpoint.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests disability scale history for one resident, answering from the cache first when
	 * isAllowCachedResponse permits. The cache check runs before the try, so a null selected
	 * throws to the caller. Any exception after it ends the method without a post.
	 */
	public static void doGetDisabilityScaleDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMDisabilityScale.SDMDisabilityScaleGet selected, boolean isAllowCachedResponse)
	{
		// When the cache helper returns true, no request is built or posted. The lookup is keyed
		// by id and the resident reference as a string, with two empty strings for the other
		// parts.
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            // A null, empty or whitespace-only date is sent as an empty string, so StartDate and
            // EndDate are always present in the body.
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetDisabilityScaleRecord", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}	
	
	/**
	 * Builds and sends, or queues offline, one disability scale assessment. It follows the same
	 * online-or-queue rule as the other save methods, and only JSONException is caught.
	 */
	public static void doSaveDisabilityScaleDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMDisabilityScale.SDMDisabilityScaleSave selected)
	{
		try 
		{
            // This path is reused for the offline queue, so a replayed save goes to the same
            // endpoint as an immediate one.
            String Url = "/ResidentService.svc/SaveDisablityScaleRecord";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("DateOfAssessment", selected.assessmentDate);
            request.accumulate("WorkScore", selected.WorkScore);
            request.accumulate("SocialLifeScore", selected.SocialLifeScore);
            request.accumulate("FamilyLifeScore", selected.FamilyLifeScore);
            request.accumulate("DaysLost", selected.DaysLost);
            request.accumulate("DaysUnproductive", selected.DaysUnproductive);
            request.accumulate("IsChecked", selected.IsChecked );
            request.accumulate("NextReviewDate", selected.NextReviewDate);
            request.accumulate("NextReviewBy", selected.NextReviewBy);
            request.accumulate("ActiveStatus", selected.ActiveStatus);
            request.accumulate("IsCarePlan", selected.IsCarePlan);
           
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests choking history for one resident, using the same cache-first rule and date handling
	 * as the other Get methods.
	 */
	public static void doGetChokingDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMChoking.SDMChokingGet selected, boolean isAllowCachedResponse)
	{
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            // Blank or null dates become empty strings, so both keys are always sent.
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetChokingRecord", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}	
	
	/**
	 * Builds and sends, or queues offline, one choking assessment, including twelve question
	 * answers. Only JSONException is caught.
	 */
	public static void doSaveChokingDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMChoking.SDMChokingSave selected)
	{
		try 
		{
            String Url = "/ResidentService.svc/SaveChokingRecord";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("DateOfAssessment", selected.DateOfAssessment);
            request.accumulate("IsHistoryProblem", selected.IsHistoryProblem);
            request.accumulate("AnyOtherAction", selected.AnyOtherAction);
            request.accumulate("CareplanInPlace", selected.CareplanInPlace);
            request.accumulate("CoverLiquids", selected.CoverLiquids);
            request.accumulate("CoverSolids", selected.CoverSolids);
            request.accumulate("FormalDiagnosis", selected.FormalDiagnosis);
            request.accumulate("HealthProfessionalInvloved", selected.HealthProfessionalInvloved);
            request.accumulate("MainRisks", selected.MainRisks);
            request.accumulate("ProblemSince", selected.ProblemSince);
            request.accumulate("ReferralDate", selected.ReferralDate);
            request.accumulate("NextReviewDate", selected.NextReviewDate);
            request.accumulate("ReferralDoctorId", selected.ReferralDoctorId);
            request.accumulate("NextReviewByUserIDs", selected.NextReviewByUserIDs);
            request.accumulate("ReviewPeriod", selected.ReviewPeriod);
            
            request.accumulate("HealthExternalResource", selected.HealthExternalResource);
            request.accumulate("HealthStaff", selected.HealthStaff);
            request.accumulate("HealthcareOthers", selected.HealthcareOthers);
            
            // The key is "ISCarePlan" with an upper-case S, unlike "IsCarePlan" in the other save
            // bodies. JSON keys are case-sensitive, so keep the spelling as written when editing.
            request.accumulate("ISCarePlan", selected.CarePlanSaved);
            request.accumulate("Designation", selected.Designation);
            
            // Question answers are sent under numbered keys 1 to 12. The key number, not the order
            // of these calls, decides which answer is which.
            request.accumulate("Question1Answer", selected.Question1Answer);
            request.accumulate("Question2Answer", selected.Question2Answer);
            request.accumulate("Question3Answer", selected.Question3Answer);
            request.accumulate("Question4Answer", selected.Question4Answer);
            request.accumulate("Question5Answer", selected.Question5Answer);
            request.accumulate("Question6Answer", selected.Question6Answer);
            request.accumulate("Question7Answer", selected.Question7Answer);
            request.accumulate("Question8Answer", selected.Question8Answer);
            request.accumulate("Question9Answer", selected.Question9Answer);
            request.accumulate("Question10Answer", selected.Question10Answer);
            request.accumulate("Question11Answer", selected.Question11Answer);
            request.accumulate("Question12Answer", selected.Question12Answer);
            
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests general risk assessment history for one resident, cache first when allowed.
	 */
	public static void doGetGeneralRiskDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet selected, boolean isAllowCachedResponse)
	{
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetGeneralRiskAssessment", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}	
	
	/**
	 * Builds and sends, or queues offline, one general risk assessment under the shared
	 * online-or-queue rule.
	 */
	public static void doSaveGeneralRiskAssessment(int id, JSONWebServiceInterface jsonwsi,
			SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentSave selected)
	{
		try 
		{
            String Url = "/ResidentService.svc/SaveGeneralRiskAssessment";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("DateOfAssessment", selected.DateOfAssessment);
            request.accumulate("Risk", selected.Risk);
            request.accumulate("BackGroundRisk", selected.BackGroundRisk);
            request.accumulate("ActionTaken", selected.ActionTaken);
            request.accumulate("ActionRequired", selected.ActionRequired);
            request.accumulate("ActionReferral", selected.ActionReferral);
            request.accumulate("IsCarePlan", selected.IsCarePlan);
            request.accumulate("ReferredDate", selected.ReferredDate);
            request.accumulate("ReferredTo", selected.ReferredTo);
            request.accumulate("NextReviewDoneBy", selected.NextReviewDoneBy);
            request.accumulate("NextReviewDate", selected.NextReviewDate);
            request.accumulate("Designation", selected.Designation);
            
            
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests pre-admission records for one resident, cache first when allowed.
	 */
	public static void doGetPreAdmissionDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet selected, boolean isAllowCachedResponse)
	{
		// Pre-admission uses PatientReferenceNo as both the cache key and the body value, where
		// the other Get methods use residentRefNo.
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.PatientReferenceNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.PatientReferenceNo);
            // Blank or null dates become empty strings, so both keys are always present.
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetPreAdmissionRecord", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}		
	
	/**
	 * Requests key risks and care summary records for one resident, cache first when allowed.
	 */
	public static void doGetKeyRisksDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet selected, boolean isAllowCachedResponse)
	{
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetKeyRisksandCareSummaryRecords", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}		
	
	/**
	 * Builds and sends, or queues offline, one key risks and care summary record.
	 * KeyRisksandCareSummaryID is sent with the body alongside the resident reference.
	 */
	public static void doSaveKeyRisksandCareSummary(int id, JSONWebServiceInterface jsonwsi,
			SDMKeyRiskandCareSummary.
					SDMKeyRisksAndCareSummarySave selected)
	{
		try 
		{
            String Url = "/ResidentService.svc/SaveKeyRiskAndCareSummaryRecord";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);  
            request.accumulate("DateOfAssessment", selected.DateOfAssessment);
            request.accumulate("KeyRisksandCareSummaryID", selected.KeyRisksandCareSummaryID);
            request.accumulate("EatingAndDrinkingRisks", selected.EatingAndDrinkingRisks);
            request.accumulate("EatingAndDrinkingActions", selected.EatingAndDrinkingActions);
            request.accumulate("MobilityRisks", selected.MobilityRisks);
            request.accumulate("MobilityActions", selected.MobilityActions);
            request.accumulate("ContinenceActions", selected.ContinenceActions);
            request.accumulate("SensoryDeprivationRisks", selected.SensoryDeprivationRisks);
            request.accumulate("SensoryDeprivationActions", selected.SensoryDeprivationActions);
            request.accumulate("AllergiesRisks", selected.AllergiesRisks);
            request.accumulate("AllergiesActions", selected.AllergiesActions);
            request.accumulate("BehaviourRisks", selected.BehaviourRisks);
            request.accumulate("BehaviourActions", selected.BehaviourActions);
            request.accumulate("EntrapmentRisks", selected.EntrapmentRisks);
            request.accumulate("EntrapmentActions", selected.EntrapmentActions);
            request.accumulate("DOLSValue", selected.DOLSValue);
            request.accumulate("DOLSComments", selected.DOLSComments);
            request.accumulate("Dementia", selected.Dementia);
            request.accumulate("DNACPRValue", selected.DNACPRValue);
            request.accumulate("Others", selected.Others);
            request.accumulate("ReviewDate", selected.ReviewDate);
            request.accumulate("ReviewById", selected.ReviewById);
           
            // Serialized once, so the post and the queued update hold the same body and token.
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}	
	
	/**
	 * Requests the group user list for one resident, with no date range or history count in the
	 * body. The cache check sits inside the try, but only JSONException is caught, so a null
	 * selected still throws NullPointerException to the caller.
	 */
	public static void doGetGroupUserListRecord(int id, JSONWebServiceInterface jsonwsi, SDMGroupUsers.SDMGroupUsersGet selected, boolean isAllowCachedResponse) 
	{

		try 
		{
			// A true result from the cache helper ends the call before any request is built.
			if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
				return;
			
			JSONObject request = new JSONObject();
			request.accumulate("TokenID", selected.tokenId);
			request.accumulate("ClientTypeID", "1");
			request.accumulate("PatientReferenceNo", selected.residentRefNo);
			String fileDetails = request.toString();
			// The same id is handed to the post task as to the cache lookup, so both paths report
			// under one id.
			new JSONWebServiceAsyncTaskPost(fileDetails, "/ResidentService.svc/GetGrouptUserListRecord", jsonwsi, id, selected.context).execute();

		} 
		catch (JSONException exc) 
		{
			exc.printStackTrace();
		}
	}
}
