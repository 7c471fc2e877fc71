package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.model.request.RequestResidentTaskAlert;
import com.garvotia.hopes.cura.model.request.RequestSaveFinalWishRecord;
import com.garvotia.hopes.cura.model.request.SDMConsumablesContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the final-wish, task-alert, warehouse and doctor-appointment
 * calls. Each payload starts with TokenID, ClientTypeID and ResidentRefNo (the two fetch calls
 * send TokenID and a fixed ClientTypeID only). Every key is accumulated exactly once per object.
 */
public class JSONWebService {



	/**
	 * Serialises the body-donation section of a final-wish record, sent as ActiveModeleID 1. Only
	 * this section's fields and the dynamic questions go out. Returns an empty string if building
	 * fails.
	 */
	public static String prepareUpdateFinalWishBodyDonation(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			// accumulate() adds the key on first use, but a second call with the same key turns
			// the value into an array. Keep each key to a single call. A null value leaves the key
			// out of the output entirely.
			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			// ActiveModeleID, set next, names the section this payload carries. The fixed builders
			// use 1 to 6, one number per section, and the dynamic-tab builder sends its intTab
			// argument.
			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);

			// Body donation module
			jObj.accumulate("ActiveModeleID", 1);

			jObj.accumulate("HasArrangedForBodyDonation", FWData_Pass.HasArrangedForBodyDonation);
			jObj.accumulate("HasOrganDonarCard", FWData_Pass.HasOrganDonarCard);
			jObj.accumulate("BodyDonation_NotifyOrganizationName", FWData_Pass.BodyDonation_NotifyOrganizationName);
			jObj.accumulate("BodyDonation_NotifyPersonName", FWData_Pass.BodyDonation_NotifyPersonName);
			jObj.accumulate("BodyDonation_NotifyTelephoneNumber", FWData_Pass.BodyDonation_NotifyTelephoneNumber);
			jObj.accumulate("BodyDonation_NotifyAlternateOrganizationName", FWData_Pass.BodyDonation_NotifyAlternateOrganizationName);
			jObj.accumulate("BodyDonation_NotifyAlternatePersonName", FWData_Pass.BodyDonation_NotifyAlternatePersonName);
			jObj.accumulate("BodyDonation_NotifyAlternateTelephoneNumber", FWData_Pass.BodyDonation_NotifyAlternateTelephoneNumber);
			jObj.accumulate("BodyDonation_DonorCardOrganization1Name", FWData_Pass.BodyDonation_DonorCardOrganization1Name);
			jObj.accumulate("BodyDonation_DonorCardPerson1Name", FWData_Pass.BodyDonation_DonorCardPerson1Name);
			jObj.accumulate("BodyDonation_DonorCardTelephone1", FWData_Pass.BodyDonation_DonorCardTelephone1);
			jObj.accumulate("BodyDonation_DonorCardOrganization2Name", FWData_Pass.BodyDonation_DonorCardOrganization2Name);
			jObj.accumulate("BodyDonation_DonorCardPerson2Name", FWData_Pass.BodyDonation_DonorCardPerson2Name);
			jObj.accumulate("BodyDonation_DonorCardTelephone2", FWData_Pass.BodyDonation_DonorCardTelephone2);
			jObj.accumulate("IsLikeFuneralService", FWData_Pass.IsLikeFuneralService);
			jObj.accumulate("FuneralServicePhilosophy", FWData_Pass.FuneralServicePhilosophy);
			jObj.accumulate("FuneralWishLocation", FWData_Pass.FuneralWishLocation);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			// DynamicQuestions is sent as a string holding Gson's JSON text, so the server
			// receives escaped text rather than a nested array. If DynamicItems is null, Gson
			// produces the text "null" before convertString sees it.
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);


			// The result is assigned only after every key has been added, so a partially built
			// object is never returned.
			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			// On any exception the method falls through to the empty string set at the start.
			// Callers have to treat "" as "nothing to submit".
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}

	/**
	 * Serialises the funeral section as ActiveModeleID 2. Fields are copied as they are, so null
	 * fields are left out of the payload rather than sent as empty values.
	 */
	public static String prepareUpdateFinalWishFuneral(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Funeral module
			jObj.accumulate("ActiveModeleID", 2);

			jObj.accumulate("FuneralDirectorDetail", FWData_Pass.FuneralDirectorDetail);
			jObj.accumulate("FuneralHow", FWData_Pass.FuneralHow);
			jObj.accumulate("HasArrangedForBurialPlot", FWData_Pass.HasArrangedForBurialPlot);
			jObj.accumulate("BurialLocation", FWData_Pass.BurialLocation);
			jObj.accumulate("DontMindWhereCremated", FWData_Pass.DontMindWhereCremated);
			jObj.accumulate("PreferedCrematedLocation", FWData_Pass.PreferedCrematedLocation);
			jObj.accumulate("AshesHandling", FWData_Pass.AshesHandling);
			jObj.accumulate("AshesHandlingLocation", FWData_Pass.AshesHandlingLocation);
			jObj.accumulate("CoffinCategory", FWData_Pass.CoffinCategory);
			jObj.accumulate("CoffinCategoryOption", FWData_Pass.CoffinCategoryOption);
			jObj.accumulate("BodyRestlLocation", FWData_Pass.BodyRestlLocation);
			jObj.accumulate("PreferForBodyEmbalming", FWData_Pass.PreferForBodyEmbalming);
			jObj.accumulate("BodyDressingDetail", FWData_Pass.BodyDressingDetail);
			jObj.accumulate("HasFuneralRoutePreference", FWData_Pass.HasFuneralRoutePreference);
			jObj.accumulate("PreferedFuneralRoute", FWData_Pass.PreferedFuneralRoute);
			jObj.accumulate("FuneralContactPerson1Name", FWData_Pass.FuneralContactPerson1Name);
			jObj.accumulate("FuneralContactPerson1PhoneNo", FWData_Pass.FuneralContactPerson1PhoneNo);
			jObj.accumulate("FuneralContactPerson2Name", FWData_Pass.FuneralContactPerson2Name);
			jObj.accumulate("FuneralContactPerson2PhoneNo", FWData_Pass.FuneralContactPerson2PhoneNo);
			jObj.accumulate("FuneralPreferedMusic", FWData_Pass.FuneralPreferedMusic);
			jObj.accumulate("FuneralPreferedReading", FWData_Pass.FuneralPreferedReading);
			jObj.accumulate("FuneralPreferedPrayers", FWData_Pass.FuneralPreferedPrayers);
			jObj.accumulate("DeathAnnouncementInPress", FWData_Pass.DeathAnnouncementInPress);
			jObj.accumulate("DeathAnnouncementNewPaper1Name", FWData_Pass.DeathAnnouncementNewPaper1Name);
			jObj.accumulate("DeathAnnouncementNewPaper2Name", FWData_Pass.DeathAnnouncementNewPaper2Name);
			jObj.accumulate("FuneralParticipant1Name", FWData_Pass.FuneralParticipant1Name);
			jObj.accumulate("FuneralParticipant1PhoneNo", FWData_Pass.FuneralParticipant1PhoneNo);
			jObj.accumulate("FuneralParticipant1WishToDo", FWData_Pass.FuneralParticipant1WishToDo);
			jObj.accumulate("FuneralParticipant2Name", FWData_Pass.FuneralParticipant2Name);
			jObj.accumulate("FuneralParticipant2PhoneNo", FWData_Pass.FuneralParticipant2PhoneNo);
			jObj.accumulate("FuneralParticipant2WishToDo", FWData_Pass.FuneralParticipant2WishToDo);
			jObj.accumulate("HasFuneralFlowerWish", FWData_Pass.HasFuneralFlowerWish);
			jObj.accumulate("HasFuneralFlowerPreference", FWData_Pass.HasFuneralFlowerPreference);
			jObj.accumulate("FuneralFlowerPreference", FWData_Pass.FuneralFlowerPreference);
			jObj.accumulate("DonationToCharityDetail", FWData_Pass.DonationToCharityDetail);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Serialises the after-the-funeral section as ActiveModeleID 3. It has only three fixed fields
	 * plus the dynamic questions.
	 */
	public static String prepareUpdateFinalWishAfterTheFuneral(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// After the funeral module
			jObj.accumulate("ActiveModeleID", 3);

			jObj.accumulate("AfterFuneralFamilyGatheringDetail", FWData_Pass.AfterFuneralFamilyGatheringDetail);
			jObj.accumulate("MemorialStoneDetail", FWData_Pass.MemorialStoneDetail);
			jObj.accumulate("CommemorationDetail", FWData_Pass.CommemorationDetail);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}

	/**
	 * Serialises the will and attorney section as ActiveModeleID 4, including the six
	 * document-name slots and the list of documents to delete.
	 */
	public static String prepareUpdateFinalWishWill(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Will / attorney module
			jObj.accumulate("ActiveModeleID", 4);

			jObj.accumulate("Will_LocationDetail", FWData_Pass.Will_LocationDetail);
			jObj.accumulate("Will_ExecutorDetail", FWData_Pass.Will_ExecutorDetail);
			jObj.accumulate("PowerOfAttorney_Location", FWData_Pass.PowerOfAttorney_Location);
			jObj.accumulate("PowerOfAttorney_ExecutorDetail", FWData_Pass.PowerOfAttorney_ExecutorDetail);
			jObj.accumulate("LivingWill_Location", FWData_Pass.LivingWill_Location);
			jObj.accumulate("Will_ExistenceOfPowerOfAttorney", FWData_Pass.Will_ExistenceOfPowerOfAttorney);
			jObj.accumulate("LivingWill_ExecutorDetail", FWData_Pass.LivingWill_ExecutorDetail);

			// The second power-of-attorney pair is read from the LivingWill_Location2 and
			// LivingWill_ExecutorDetail2 fields. The keys and the fields have different names, so
			// changing one side does not rename the other.
			jObj.accumulate("PowerAttorney2Location", FWData_Pass.LivingWill_Location2);
			jObj.accumulate("PowerAttorney2Executor", FWData_Pass.LivingWill_ExecutorDetail2);

			// Each document-name slot is always passed through convertToString, unlike the plain
			// fields above it.
			jObj.accumulate("WillDocumentName1", CommonFunctions.convertToString(FWData_Pass.WillDocumentName1));
			jObj.accumulate("WillDocumentName2", CommonFunctions.convertToString(FWData_Pass.WillDocumentName2));
			jObj.accumulate("WillDocumentName3", CommonFunctions.convertToString(FWData_Pass.WillDocumentName3));
			jObj.accumulate("WillDocumentName4", CommonFunctions.convertToString(FWData_Pass.WillDocumentName4));
			jObj.accumulate("WillDocumentName5", CommonFunctions.convertToString(FWData_Pass.WillDocumentName5));
			jObj.accumulate("WillDocumentName6", CommonFunctions.convertToString(FWData_Pass.WillDocumentName6));

			// Here DNARDeleteDocumentList goes out unchanged, so a null list omits the key. The
			// resuscitation builder instead sends "" in that case.
			jObj.accumulate("DeleteDocumentList", FWData_Pass.DNARDeleteDocumentList);


			jObj.accumulate("AdvDecisionToRefuseTreatment1", CommonUtils.convertString(FWData_Pass.AdvDecisionToRefuseTreatment1));
			jObj.accumulate("AdvDecisionToRefuseTreatment2", CommonUtils.convertString(FWData_Pass.AdvDecisionToRefuseTreatment2));

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	public static String prepareUpdateFinalWishSpecialRequest(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Special request module
			jObj.accumulate("ActiveModeleID", 5);

			jObj.accumulate("SpecialRequest_PetCaringDetail", FWData_Pass.SpecialRequest_PetCaringDetail);
			jObj.accumulate("SpecialRequest_OtherWishes", FWData_Pass.SpecialRequest_OtherWishes);
			jObj.accumulate("HasFinancialProvisionedForSpecialRequest", FWData_Pass.HasFinancialProvisionedForSpecialRequest);
			jObj.accumulate("SpecialRequest_FinancialProvisionDetail", FWData_Pass.SpecialRequest_FinancialProvisionDetail);
			jObj.accumulate("HasMessageForSpecialRequest", FWData_Pass.HasMessageForSpecialRequest);
			jObj.accumulate("SpecialRequestMessage", FWData_Pass.SpecialRequestMessage);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);



			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}

	/**
	 * Serialises the resuscitation / DNACPR section as ActiveModeleID 6. Most text fields are
	 * normalised, so blank input still produces the key.
	 */
	public static String prepareUpdateFinalWishResuscitationRequest(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Resuscitation module
			jObj.accumulate("ActiveModeleID", 6);

			jObj.accumulate("CanResuscitate", FWData_Pass.Resuscitation_CanResuscitate);
			// The three CPR and attorney status flags default to "N" when the field is null, empty
			// or only whitespace. For example, "  " is sent as "N".
			jObj.accumulate("ResidentDecisionCPRStatus", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentDecisionCPRStatus)?"N":FWData_Pass.Resuscitation_ResidentDecisionCPRStatus);
			jObj.accumulate("ResidentRefusedCPRStatus", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentRefusedCPRStatus)?"N":FWData_Pass.Resuscitation_ResidentRefusedCPRStatus);
			jObj.accumulate("ResidentAppointedAttorneyStatus", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentAppointedAttorneyStatus)?"N":FWData_Pass.Resuscitation_ResidentAppointedAttorneyStatus);

			// Summaries, names, dates and file names are sent as "" when blank. This keeps the key
			// present, where a null would have dropped it.
			jObj.accumulate("ResidentClinicalProblemSummary", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentClinicalProblemSummary)?"":FWData_Pass.Resuscitation_ResidentClinicalProblemSummary);
			jObj.accumulate("ResidentAttorneyCommunicationSummary", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentAttorneyCommunicationSummary)?"":FWData_Pass.Resuscitation_ResidentAttorneyCommunicationSummary);
			jObj.accumulate("Resuscitation_ResidentRelativeCommunicationSummary", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentRelativeCommunicationSummary)?"":FWData_Pass.Resuscitation_ResidentRelativeCommunicationSummary);
			jObj.accumulate("Resuscitation_ContributorDetails", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ContributorDetails)?"":FWData_Pass.Resuscitation_ContributorDetails);

			jObj.accumulate("Resuscitation_DNACPRName", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPRName)?"":FWData_Pass.Resuscitation_DNACPRName);
			jObj.accumulate("Resuscitation_DNACPRPosition", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPRPosition)?"":FWData_Pass.Resuscitation_DNACPRPosition);
			jObj.accumulate("Resuscitation_DNACPRDateTime", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPRDateTime)?"":FWData_Pass.Resuscitation_DNACPRDateTime);
			jObj.accumulate("Resuscitation_DNACPR_NextReviewDate", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPR_NextReviewDate)?"":FWData_Pass.Resuscitation_DNACPR_NextReviewDate);
			jObj.accumulate("Resuscitation_DNACPR_ReviewDate", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPR_ReviewDate)? "" : FWData_Pass.Resuscitation_DNACPR_ReviewDate);

			// HASDNARDOCUMENT is copied without normalisation, as is
			// Resuscitation_ReviewByUniqueID further down.
			jObj.accumulate("HASDNARDOCUMENT", FWData_Pass.ResuscitationHasDNARDocument);
			jObj.accumulate("DNARDOCUMENTFILENAME", Strings.isEmptyOrWhitespace(FWData_Pass.ResuscitationDNARFileName)?"":FWData_Pass.ResuscitationDNARFileName);
			jObj.accumulate("LIVINGPOWERDOCUMENTFILENAME", Strings.isEmptyOrWhitespace(FWData_Pass.ResuscitationLinvingPowerFileName)?"":FWData_Pass.ResuscitationLinvingPowerFileName);

			jObj.accumulate("DeleteDocumentList",  Strings.isEmptyOrWhitespace(FWData_Pass.DNARDeleteDocumentList)?"":FWData_Pass.DNARDeleteDocumentList);


			jObj.accumulate("Resuscitation_EndorsedBy1UserName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy1UserName)?"":FWData_Pass.Resuscitation_EndorsedBy1UserName);
			jObj.accumulate("Resuscitation_EndorsedBy1DisplayName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy1DisplayName)?"":FWData_Pass.Resuscitation_EndorsedBy1DisplayName);
			jObj.accumulate("Resuscitation_EndorsedBy1DateTime",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy1DateTime)?"":FWData_Pass.Resuscitation_EndorsedBy1DateTime);

			jObj.accumulate("Resuscitation_EndorsedBy2UserName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy2UserName)?"":FWData_Pass.Resuscitation_EndorsedBy2UserName);
			jObj.accumulate("Resuscitation_EndorsedBy2DisplayName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy2DisplayName)?"":FWData_Pass.Resuscitation_EndorsedBy2DisplayName);
			jObj.accumulate("Resuscitation_EndorsedBy2DateTime",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy2DateTime)?"":FWData_Pass.Resuscitation_EndorsedBy2DateTime);

			jObj.accumulate("Resuscitation_EndorsedBy3UserName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy3UserName)?"":FWData_Pass.Resuscitation_EndorsedBy3UserName);
			jObj.accumulate("Resuscitation_EndorsedBy3DisplayName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy3DisplayName)?"":FWData_Pass.Resuscitation_EndorsedBy3DisplayName);
			jObj.accumulate("Resuscitation_EndorsedBy3DateTime",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy3DateTime)?"":FWData_Pass.Resuscitation_EndorsedBy3DateTime);

			jObj.accumulate("Resuscitation_ReviewByUniqueID", FWData_Pass.Resuscitation_ReviewedByDocumentUniqueID);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);



			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			// This catch does not log. Like the other builders, it returns the empty string.
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Sends only the dynamic questions for a tab, with intTab used directly as ActiveModeleID. The
	 * value is not checked against the fixed numbers 1 to 6 used by the section builders.
	 */
	public static String prepareUpdateFinalWishDynamicTab(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass,int intTab) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			jObj.accumulate("ActiveModeleID", intTab);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);



			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Builds the task-alert fetch body. DateTimeToCompare is passed as given, so its format is
	 * whatever the caller supplies.
	 */
	public static String prepareFetchResidentTaskAlert(RequestResidentTaskAlert inputParamObject) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);
			jObj.accumulate("DateTimeToCompare", inputParamObject.dateTimeToCompare);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Requests the warehouse list. If a cached response is found, this method returns at once and
	 * nothing is posted.
	 */
	public static void doGetWareHouseList(int webServiceId, JSONWebServiceInterface caller, SDMConsumablesContainer.WareHouseGet inputData, boolean blnAllowCache) {

		// The cache lookup happens before any JSON is built. It is keyed here by webServiceId and
		// inputData.userId, and blnAllowCache is forwarded to the helper.
		boolean blnFoundCachedResponse = WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, "", inputData.userId, "", caller, blnAllowCache);
		if(blnFoundCachedResponse) return;

		try{

			JSONObject jObj = null;
			jObj = new JSONObject();
			jObj.accumulate("TokenID", inputData.tokenId);
			// ClientTypeID is the fixed string "1" in both fetch calls. It is not taken from the
			// input object.
			jObj.accumulate("ClientTypeID","1");

			String strURL = "/ResidentService.svc/GetAllWareHouseList";
			String strSubmitObject = jObj.toString();


			// Any exception while building or starting the task is swallowed. In that case no
			// request is posted, and the caller gets no error from this method.
			JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(strSubmitObject, strURL, caller, webServiceId, inputData.context);
			task.execute();


		}catch(Exception ex){}


	}

	/**
	 * Requests doctor appointments, using the same cache-first pattern as the warehouse call. The
	 * only extra field in the body is historyDateLimit.
	 */
	public static void doGetDoctorAppointments(int webServiceId, JSONWebServiceInterface caller, SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet inputData, boolean blnAllowCache) {

		// The lookup passes only webServiceId and userId, so historyDateLimit plays no part in
		// finding a cached response.
		boolean blnFoundCachedResponse = WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, "", inputData.userId, "", caller, blnAllowCache);
		if(blnFoundCachedResponse) return;

		try{

			JSONObject jObj = null;
			jObj = new JSONObject();

			jObj.accumulate("TokenID", inputData.tokenId);
			jObj.accumulate("ClientTypeID","1");
			jObj.accumulate("HistoryDateLimit", inputData.historyDateLimit);

			String strURL = "/ResidentService.svc/GetDoctorsAppointmentRecord";
			String strSubmitObject = jObj.toString();


			JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(strSubmitObject, strURL, caller, webServiceId, inputData.context);
			task.execute();

		}catch(Exception ex){}
	}
}
