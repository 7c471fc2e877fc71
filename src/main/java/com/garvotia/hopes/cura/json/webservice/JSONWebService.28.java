package com.garvotia.hopes.cura.json.webservice;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import org.json.JSONObject;

/**
 * Builds JSON request bodies for resident-service saves, then either posts them at once or hands
 * them to the offline update store. NetworkHelper.HasAppInOnlineMode decides which, at the moment
 * of each call.
 */
public class JSONWebService
{


	/**
	 * Sends one individualised assessment record. Any exception while building or dispatching is
	 * caught and dropped, so a failure part way through (for example a null assessmentRecordSave,
	 * or a NaN or infinite double, which JSONObject rejects) leaves nothing posted or queued, and
	 * the caller gets no error from this method.
	 */
	public static void doSaveIndividualiseRecordDetails(int iActionCode, JSONWebServiceInterface jsonwsi, SDMIndividualizeAssessment.SDMIndividualiseAssessmentRecordSave assessmentRecordSave) {
		// accumulate() stores a value on a key's first use and turns the entry into an array if
		// the same key is used again. Every key below is used once, so each stays a single value.
		// A null value leaves its key out of the payload.
		JSONObject jobj = new JSONObject();

		try {
			jobj.accumulate("TokenID", assessmentRecordSave.tokenId);
			// Sent as the string "1", not a number. The care-plan status call below sends it the
			// same way.
			jobj.accumulate("ClientTypeID", "1");

			jobj.accumulate("PatientReferenceNo", assessmentRecordSave.PatientReferenceNo);

			jobj.accumulate("RecordID", assessmentRecordSave.RecordID);
			jobj.accumulate("PCPUpdated", assessmentRecordSave.PCPUpdated);
			jobj.accumulate("DateOfAssessment", assessmentRecordSave.DateOfAssessment);
			jobj.accumulate("ActiveStatus", assessmentRecordSave.ActiveStatus);

			// Each checkbox goes as its own flag. Nothing here keeps a group exclusive, so for
			// example IsNeat and IsUnkempt can both be sent as true.
			jobj.accumulate("IsNeat", assessmentRecordSave.IsNeat);
			jobj.accumulate("IsUnkempt", assessmentRecordSave.IsUnkempt);
			jobj.accumulate("IsAppearsOlderThanHisAge", assessmentRecordSave.IsAppearsOlderThanHisAge);
			jobj.accumulate("IsAppropriate", assessmentRecordSave.IsAppropriate);
			jobj.accumulate("IsDishevelled", assessmentRecordSave.IsDishevelled);
			jobj.accumulate("IsBizarre", assessmentRecordSave.IsBizarre);

			jobj.accumulate("IsAverage", assessmentRecordSave.IsAverage);
			jobj.accumulate("IsPetite", assessmentRecordSave.IsPetite);
			jobj.accumulate("IsUnderweight", assessmentRecordSave.IsUnderweight);
			jobj.accumulate("IsOverweight", assessmentRecordSave.IsOverweight);

			jobj.accumulate("IsCooperative",assessmentRecordSave.IsCooperative);
			jobj.accumulate("ISForthComing",assessmentRecordSave.ISForthComing);
			jobj.accumulate("IsSuspicious",assessmentRecordSave.IsSuspicious);
			jobj.accumulate("IsAvoidant",assessmentRecordSave.IsAvoidant);
			jobj.accumulate("IsHostile",assessmentRecordSave.IsHostile);
			jobj.accumulate("IsNegative",assessmentRecordSave.IsNegative);
			jobj.accumulate("IsWithdrawn",assessmentRecordSave.IsWithdrawn);
			jobj.accumulate("IsAccommodating",assessmentRecordSave.IsAccommodating);
			jobj.accumulate("IsOthers",assessmentRecordSave.IsOthers);
			// The free-text "others" value is sent whatever IsOthers holds. The text is not
			// cleared or skipped when the flag is false.
			jobj.accumulate("ApprochOthers",assessmentRecordSave.ApprochOthers);

			jobj.accumulate("IsGood",assessmentRecordSave.IsGood);
			jobj.accumulate("IsBehaviourAvoidant",assessmentRecordSave.IsBehaviourAvoidant);
			jobj.accumulate("IsIntermittent",assessmentRecordSave.IsIntermittent);
			jobj.accumulate("IsIntense",assessmentRecordSave.IsIntense);
			jobj.accumulate("IsBehaviourOthers",assessmentRecordSave.IsBehaviourOthers);
			jobj.accumulate("BehaviourOthers",assessmentRecordSave.BehaviourOthers);

			jobj.accumulate("IspostureGood",assessmentRecordSave.IspostureGood);
			jobj.accumulate("IsRegid",assessmentRecordSave.IsRegid);
			jobj.accumulate("IsSlouched",assessmentRecordSave.IsSlouched);
			jobj.accumulate("IsPostureOthers",assessmentRecordSave.IsPostureOthers);
			jobj.accumulate("PosturerOthers",assessmentRecordSave.PosturerOthers);

			jobj.accumulate("IsNormal",assessmentRecordSave.IsNormal);
			jobj.accumulate("IsSlow",assessmentRecordSave.IsSlow);
			jobj.accumulate("IsHyperactive",assessmentRecordSave.IsHyperactive);
			jobj.accumulate("IsAwkward",assessmentRecordSave.IsAwkward);
			jobj.accumulate("IsRepetitive",assessmentRecordSave.IsRepetitive);
			jobj.accumulate("IsRestless",assessmentRecordSave.IsRestless);
			jobj.accumulate("IsMovementOthers",assessmentRecordSave.IsMovementOthers);
			jobj.accumulate("MovementOthers",assessmentRecordSave.MovementOthers);

			jobj.accumulate("IsMoodNormal",assessmentRecordSave.IsMoodNormal);
			jobj.accumulate("IsMoodAngry",assessmentRecordSave.IsMoodAngry);
			jobj.accumulate("IsMoodIrritable",assessmentRecordSave.IsMoodIrritable);
			jobj.accumulate("IsMoodAnxious",assessmentRecordSave.IsMoodAnxious);
			jobj.accumulate("IsMoodFear",assessmentRecordSave.IsMoodFear);
			jobj.accumulate("IsMoodSad",assessmentRecordSave.IsMoodSad);
			jobj.accumulate("IsMoodElated",assessmentRecordSave.IsMoodElated);
			jobj.accumulate("IsMoodOthers",assessmentRecordSave.IsMoodOthers);
			jobj.accumulate("MoodOthers",assessmentRecordSave.MoodOthers);

			jobj.accumulate("IsAffectNormal",assessmentRecordSave.IsAffectNormal);
			jobj.accumulate("IsAffectInAppropriate",assessmentRecordSave.IsAffectInAppropriate);
			jobj.accumulate("IsAffectConstricted",assessmentRecordSave.IsAffectConstricted);
			jobj.accumulate("IsAffectFlat",assessmentRecordSave.IsAffectFlat);
			jobj.accumulate("IsAffectChangable",assessmentRecordSave.IsAffectChangable);
			jobj.accumulate("IsAffectOthers",assessmentRecordSave.IsAffectOthers);
			jobj.accumulate("AffectOthers",assessmentRecordSave.AffectOthers);

			jobj.accumulate("IsSpeechNormal",assessmentRecordSave.IsSpeechNormal);
			jobj.accumulate("IsSpeechPressured",assessmentRecordSave.IsSpeechPressured);
			jobj.accumulate("IsSpeechSlow",assessmentRecordSave.IsSpeechSlow);
			jobj.accumulate("IsSpeechClear",assessmentRecordSave.IsSpeechClear);
			jobj.accumulate("IsSpeechMumbled",assessmentRecordSave.IsSpeechMumbled);
			jobj.accumulate("IsSpeechSlurred",assessmentRecordSave.IsSpeechSlurred);
			jobj.accumulate("IsSpeechStammer",assessmentRecordSave.IsSpeechStammer);
			jobj.accumulate("IsSpeechOverTalkative",assessmentRecordSave.IsSpeechOverTalkative);
			jobj.accumulate("IsSpeechMute",assessmentRecordSave.IsSpeechMute);
			jobj.accumulate("IsSpeechLoud",assessmentRecordSave.IsSpeechLoud);
			jobj.accumulate("IsSpeechSoft",assessmentRecordSave.IsSpeechSoft);
			jobj.accumulate("IsSpeechOthers",assessmentRecordSave.IsSpeechOthers);
			jobj.accumulate("SpeechOthers",assessmentRecordSave.SpeechOthers);

			jobj.accumulate("IsSThoughtNormal",assessmentRecordSave.IsSThoughtNormal);
			jobj.accumulate("IsThoughtIllogical",assessmentRecordSave.IsThoughtIllogical);
			jobj.accumulate("IsThoughtIrrelevant",assessmentRecordSave.IsThoughtIrrelevant);
			jobj.accumulate("IsThoughtIncoherent",assessmentRecordSave.IsThoughtIncoherent);
			jobj.accumulate("IsThoughtVogue",assessmentRecordSave.IsThoughtVogue);

			jobj.accumulate("IsThoughtFlightOfIdeas",assessmentRecordSave.IsThoughtFlightOfIdeas);
			jobj.accumulate("IsThoughtNeologism",assessmentRecordSave.IsThoughtNeologism);
			jobj.accumulate("IsThoughtEchololia",assessmentRecordSave.IsThoughtEchololia);
			jobj.accumulate("IsThoughtPreservation",assessmentRecordSave.IsThoughtPreservation);
			jobj.accumulate("IsThoughtCircumstantial",assessmentRecordSave.IsThoughtCircumstantial);
			jobj.accumulate("IsThoughtTangential",assessmentRecordSave.IsThoughtTangential);
			jobj.accumulate("IsThoughtBlocking",assessmentRecordSave.IsThoughtBlocking);
			jobj.accumulate("IsThoughtLooseassociation",assessmentRecordSave.IsThoughtLooseassociation);
			jobj.accumulate("IsThoughtOthers",assessmentRecordSave.IsThoughtOthers);
			// The payload uses the literal key strings. Renaming a field does not change its key,
			// and editing a key changes what the server receives even if the field stays the same.
			jobj.accumulate("edtThoughtOthers",assessmentRecordSave.edtThoughtOthers);

			jobj.accumulate("IsObsessionNone",assessmentRecordSave.IsObsessionNone);
			jobj.accumulate("IsObsessionYes",assessmentRecordSave.IsObsessionYes);
			jobj.accumulate("Obsessionyes",assessmentRecordSave.Obsessionyes);
			jobj.accumulate("IsObsessionOthers",assessmentRecordSave.IsObsessionOthers);
			jobj.accumulate("ObsessionOthers",assessmentRecordSave.ObsessionOthers);

			jobj.accumulate("IsPhobiaNone",assessmentRecordSave.IsPhobiaNone);
			jobj.accumulate("IsPhobiaYes",assessmentRecordSave.IsPhobiaYes);
			jobj.accumulate("IsPhobiaOthers",assessmentRecordSave.IsPhobiaOthers);
			jobj.accumulate("Phobiayes",assessmentRecordSave.Phobiayes);
			jobj.accumulate("PhobiaOthers",assessmentRecordSave.PhobiaOthers);

			jobj.accumulate("IsPreoccupationNone",assessmentRecordSave.IsPreoccupationNone);
			jobj.accumulate("IsPreoccupationSuicidal",assessmentRecordSave.IsPreoccupationSuicidal);
			jobj.accumulate("IsPreoccupationHarmSelf",assessmentRecordSave.IsPreoccupationHarmSelf);
			jobj.accumulate("IsPreoccupationHarmOthers",assessmentRecordSave.IsPreoccupationHarmOthers);
			jobj.accumulate("IsPreoccupationOthers",assessmentRecordSave.IsPreoccupationOthers);
			jobj.accumulate("PreoccupationOthers",assessmentRecordSave.PreoccupationOthers);

			jobj.accumulate("IsDelusionNone",assessmentRecordSave.IsDelusionNone);
			jobj.accumulate("IsDelusionYes",assessmentRecordSave.IsDelusionYes);
			jobj.accumulate("IsDelusionOthers",assessmentRecordSave.IsDelusionOthers);
			jobj.accumulate("Delusionyes",assessmentRecordSave.Delusionyes);
			jobj.accumulate("DelusionOtehrs",assessmentRecordSave.DelusionOtehrs);

			jobj.accumulate("IsHallucinationNone",assessmentRecordSave.IsHallucinationNone);
			jobj.accumulate("IsHallucinationYes",assessmentRecordSave.IsHallucinationYes);
			jobj.accumulate("HallucinationYes",assessmentRecordSave.HallucinationYes);

			jobj.accumulate("IsPerceptionIllusions",assessmentRecordSave.IsPerceptionIllusions);
			jobj.accumulate("IsPerceptionDerealisation",assessmentRecordSave.IsPerceptionDerealisation);
			jobj.accumulate("IsPerceptionDepersonalisation",assessmentRecordSave.IsPerceptionDepersonalisation);

			jobj.accumulate("IsAttentionFocused", assessmentRecordSave.IsAttentionFocused);
			jobj.accumulate("IsAttentionDistracted", assessmentRecordSave.IsAttentionDistracted);
			jobj.accumulate("IsAttentionPreoccupied", assessmentRecordSave.IsAttentionPreoccupied);
			jobj.accumulate("IsAttentionInattentive", assessmentRecordSave.IsAttentionInattentive);

			jobj.accumulate("IsOrientationPerson",assessmentRecordSave.IsOrientationPerson);
			jobj.accumulate("IsOrientationPlace",assessmentRecordSave.IsOrientationPlace);
			jobj.accumulate("IsOrientationTime",assessmentRecordSave.IsOrientationTime);

			jobj.accumulate("IsMemoryNormal",assessmentRecordSave.IsMemoryNormal);
			jobj.accumulate("IsMemoryImpaired",assessmentRecordSave.IsMemoryImpaired);

			jobj.accumulate("IsInsightAware",assessmentRecordSave.IsInsightAware);
			jobj.accumulate("IsInsightLacked",assessmentRecordSave.IsInsightLacked);
			jobj.accumulate("IsInsightBlameOthers",assessmentRecordSave.IsInsightBlameOthers);
			jobj.accumulate("IsInsightDenial",assessmentRecordSave.IsInsightDenial);

			jobj.accumulate("IsJudgementGood",assessmentRecordSave.IsJudgementGood);
			jobj.accumulate("IsJudgementAdequate",assessmentRecordSave.IsJudgementAdequate);
			jobj.accumulate("IsJudgementFair",assessmentRecordSave.IsJudgementFair);
			jobj.accumulate("IsJudgementPoor",assessmentRecordSave.IsJudgementPoor);

			jobj.accumulate("Comments",assessmentRecordSave.Comments);
			jobj.accumulate("CentralThemes",assessmentRecordSave.CentralThemes);

			jobj.accumulate("Histories",assessmentRecordSave.Histories);
			jobj.accumulate("PersonalNeeds",assessmentRecordSave.PersonalNeeds);
			jobj.accumulate("PersonalStrengths",assessmentRecordSave.PersonalStrengths);
			jobj.accumulate("Abilities",assessmentRecordSave.Abilities);
			jobj.accumulate("Preferences",assessmentRecordSave.Preferences);


			jobj.accumulate("PositiveFactor", assessmentRecordSave.PositiveFactor);
			jobj.accumulate("NegativeFactor", assessmentRecordSave.NegativeFactor);


			jobj.accumulate("RecommendedTreatment", assessmentRecordSave.RecommendedTreatment);
			// "ReasonForReferral" here and "ResonForReferral" further down are two separate keys
			// filled from two separate fields. Neither overwrites the other.
			jobj.accumulate("ReasonForReferral", assessmentRecordSave.ReasonForReferral);
			jobj.accumulate("ReasonReferralSaved", assessmentRecordSave.ReasonReferralSaved);
			jobj.accumulate("PresentingProblem", assessmentRecordSave.PresentingProblem);
			jobj.accumulate("AdmissionToProgramme", assessmentRecordSave.AdmissionToProgramme);

			jobj.accumulate("RelevantCulturalFactors", assessmentRecordSave.RelevantCulturalFactors);

			jobj.accumulate("LanguageAndCommunication", assessmentRecordSave.LanguageAndCommunication);
			jobj.accumulate("MedicalHistory", assessmentRecordSave.MedicalHistory);
			jobj.accumulate("PreviousHistory", assessmentRecordSave.PreviousHistory);
			jobj.accumulate("FamilyOrDevHistory", assessmentRecordSave.FamilyOrDevHistory);
			jobj.accumulate("DevelopmentHistorySignificantLifeEvents", assessmentRecordSave.DevelopmentHistorySignificantLifeEvents);

			jobj.accumulate("PersonalSupportNetwork", assessmentRecordSave.PersonalSupportNetwork);
			jobj.accumulate("EducationHistory", assessmentRecordSave.EducationHistory);
			jobj.accumulate("WorkHistory", assessmentRecordSave.WorkHistory);
			jobj.accumulate("LegalHistory", assessmentRecordSave.LegalHistory);
			jobj.accumulate("CurrentDayTimeStructure", assessmentRecordSave.CurrentDayTimeStructure);

			jobj.accumulate("SubstanceUseHistory", assessmentRecordSave.SubstanceUseHistory);
			jobj.accumulate("SignificantRisk", assessmentRecordSave.SignificantRisk);
			jobj.accumulate("UrgentNeeds", assessmentRecordSave.UrgentNeeds);
			jobj.accumulate("ClientStrength", assessmentRecordSave.ClientStrength);
			jobj.accumulate("ClientStatedGoals", assessmentRecordSave.ClientStatedGoals);

			jobj.accumulate("MedicalHistoryListDetails", assessmentRecordSave.MedicalHistoryListDetails);
			jobj.accumulate("EmploymentHistoryListDetails", assessmentRecordSave.EmploymentHistoryListDetails);
			jobj.accumulate("GAFScore", assessmentRecordSave.GAFScore);
			jobj.accumulate("ResonForReferral", assessmentRecordSave.ResonForReferral);

			jobj.accumulate("Age", assessmentRecordSave.Age);
			jobj.accumulate("Gender", assessmentRecordSave.Gender);
			jobj.accumulate("Race", assessmentRecordSave.Race);
			jobj.accumulate("Religion", assessmentRecordSave.Religion);
			jobj.accumulate("Subsidy", assessmentRecordSave.Subsidy);
			jobj.accumulate("SubsidyBeforeDeviation", assessmentRecordSave.SubsidyBeforeDeviation);
			jobj.accumulate("StartDate", assessmentRecordSave.StartDate);
			jobj.accumulate("EndDate", assessmentRecordSave.EndDate);
			jobj.accumulate("ReasonForDeviation", assessmentRecordSave.ReasonForDeviation);
			jobj.accumulate("PrimaryLanguage", assessmentRecordSave.PrimaryLanguage);
			jobj.accumulate("FamilyHistory", assessmentRecordSave.FamilyHistory);
			jobj.accumulate("DevelopmentHistorySaved", assessmentRecordSave.DevelopmentHistorySaved);
			jobj.accumulate("PersonalSupportNetworkHistory", assessmentRecordSave.PersonalSupportNetworkHistory);
			jobj.accumulate("EducationLevel", assessmentRecordSave.EducationLevel);
			jobj.accumulate("JusticeSystemInvolvement", assessmentRecordSave.JusticeSystemInvolvement);
			jobj.accumulate("HistoryOfSubstanceAbuse", assessmentRecordSave.HistoryOfSubstanceAbuse);
			jobj.accumulate("PastOrCurrentAttempts", assessmentRecordSave.PastOrCurrentAttempts);
			jobj.accumulate("PatientEmpID", assessmentRecordSave.PatientEmpID);
			jobj.accumulate("MedicalHistoryID", assessmentRecordSave.MedicalHistoryID);
			jobj.accumulate("NextReviewBy", assessmentRecordSave.NextReviewBy);
			jobj.accumulate("NextReviewDate", assessmentRecordSave.NextReviewDate);
			jobj.accumulate("FileGUID", assessmentRecordSave.FileGUID);

			// Serialised once, before the branch, so the online and offline paths carry exactly
			// the same body. Changes made to assessmentRecordSave after this point are not
			// reflected in either.
			String jobjString = jobj.toString();
			// The flag is read here on every call, so switching modes affects only saves made
			// afterwards, not ones already posted or queued.
			if(NetworkHelper.HasAppInOnlineMode) {
				// The method returns right after execute() and does not read the response itself.
				// jsonwsi, iActionCode and the record's context are handed to the task unchanged.
				final JSONWebServiceAsyncTaskPost jsonFacilityLoadingListTask = new JSONWebServiceAsyncTaskPost(jobjString, "/ResidentService.svc/SaveIndividualiseAssessmentRecordDetails", jsonwsi, iActionCode, assessmentRecordSave.context);
				jsonFacilityLoadingListTask.execute();
			} else
			{
				// Queues the same body under the same endpoint path used in the online branch. The
				// two paths must stay identical so that a queued save reaches the same operation
				// as a direct one.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iActionCode, jobjString, "/ResidentService.svc/SaveIndividualiseAssessmentRecordDetails", jsonwsi, true);
			}

		} catch (Exception ex)
		{

		}
	}
	/**
	 * Marks the care-plan status of one individualised assessment. It follows the same pattern as
	 * the record save: build the body, then post it or queue it. Exceptions are likewise caught
	 * and dropped, with nothing sent and nothing reported.
	 */
	public static void doSaveIndividualiseAssessmentPCPStatus(int iActionCode, JSONWebServiceInterface jsonwsi, SDMPCPContainer.SDMIndividualiseAssessmentFormCarePlanStatus assessment)
	{
		JSONObject jobj = new JSONObject();

		try {
			jobj.accumulate("TokenID", assessment.tokenId);
			jobj.accumulate("ClientTypeID", "1");
			// This method sends the resident under the key "ResidentRefNo", whereas the record
			// save uses "PatientReferenceNo". Only this value goes through
			// CommonFunctions.convertToString first; the other values are passed as they are.
			jobj.accumulate("ResidentRefNo", CommonFunctions.convertToString(assessment.ResidentRefNo));
			jobj.accumulate("IndividualiseAssessmentID", assessment.IndividualiseAssessmentID);

			// Serialised before the branch so both paths send an identical body.
			String jobjString = jobj.toString();

			if(NetworkHelper.HasAppInOnlineMode) {
				// The endpoint path differs from the record save's. The method returns as soon as
				// the task is started.
				final JSONWebServiceAsyncTaskPost jsonFacilityLoadingListTask = new JSONWebServiceAsyncTaskPost(jobjString, "/ResidentService.svc/UpdateCarePlanIndividualiseFormPCPStatus", jsonwsi, iActionCode, assessment.context);
				jsonFacilityLoadingListTask.execute();
			}
			else
			{
				// Uses the same endpoint path as the online branch above, so a queued update
				// targets the same operation.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iActionCode, jobjString, "/ResidentService.svc/UpdateCarePlanIndividualiseFormPCPStatus", jsonwsi, true);
			}

		} catch (Exception ex)
		{

		}

	}
}
