/*
 * Names the endpoint and the key strings for saving a resident's final-wish record. The keys cover
 * will and power-of-attorney documents, death announcements, funeral wishes, body donation, burial
 * or cremation, special requests, resuscitation decisions with endorsements, and dynamic
 * questions. Only three values are stored on the object: the resident reference, the caller's
 * token and a client type fixed at "1". Every other key is a constant with no matching field here.
 * Key values do not always match their constant names, so rely on the value, not the name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class RequestSaveFinalWishRecord extends RequestWebservice {
	/**
	 * A path under ResidentService.svc, the same service as the disposal and task alert requests.
	 */
	public final static String METHOD_NAME = "/ResidentService.svc/SaveFinalWishRecord";

	/**
	 * These three keys pair with residentRefNo, tokenID and clientTypeID, the only values this
	 * class stores.
	 */
	public final static String FIELD_TOKEN_ID = "TokenID";
	public final static String FIELD_RESIDENT_RefNo = "ResidentRefNo";
	public final static String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	

	/**
	 * Six numbered document name keys, whose values drop the LIVINGWILL_ part that the constant
	 * names carry.
	 */
	public final static String FIELD_LIVINGWILL_WILLDOCUMENTNAME1 = "WillDocumentName1";
	public final static String FIELD_LIVINGWILL_WILLDOCUMENTNAME2 = "WillDocumentName2";
	public final static String FIELD_LIVINGWILL_WILLDOCUMENTNAME3 = "WillDocumentName3";
	public final static String FIELD_LIVINGWILL_WILLDOCUMENTNAME4 = "WillDocumentName4";
	public final static String FIELD_LIVINGWILL_WILLDOCUMENTNAME5 = "WillDocumentName5";
	public final static String FIELD_LIVINGWILL_WILLDOCUMENTNAME6 = "WillDocumentName6";
	public final static String FIELD_DeathAnnouncementInPress = "DeathAnnouncementInPress";
	/**
	 * Two newspaper name slots, numbered 1 and 2, whose values spell NewPaper exactly as the
	 * constant names do.
	 */
	public final static String FIELD_DeathAnnouncementNewPaper1Name = "DeathAnnouncementNewPaper1Name";
	public final static String FIELD_DeathAnnouncementNewPaper2Name = "DeathAnnouncementNewPaper2Name";
	public final static String FIELD_HasFuneralFlowerWish = "HasFuneralFlowerWish";
	public final static String FIELD_FuneralWishLocation = "FuneralWishLocation";
	/**
	 * Has and Is keys are declared next to related detail keys, for example
	 * HasFuneralRoutePreference and then PreferedFuneralRoute, and the values keep the Prefered
	 * spelling.
	 */
	public final static String FIELD_HasFuneralRoutePreference = "HasFuneralRoutePreference";
	public final static String FIELD_PreferedFuneralRoute = "PreferedFuneralRoute";
	public final static String FIELD_FuneralPreferedPrayers =  "FuneralPreferedPrayers";
	public final static String FIELD_FuneralPreferedReading =  "FuneralPreferedReading";
	public final static String FIELD_FuneralPreferedMusic =  "FuneralPreferedMusic";
	/**
	 * Participants come in two numbered slots, and both name-and-phone pairs are declared before
	 * the two WishToDo keys.
	 */
	public final static String FIELD_FuneralParticipant1Name =  "FuneralParticipant1Name";
	public final static String FIELD_FuneralParticipant1PhoneNo =  "FuneralParticipant1PhoneNo";
	public final static String FIELD_FuneralParticipant2Name =  "FuneralParticipant2Name";
	public final static String FIELD_FuneralParticipant2PhoneNo =  "FuneralParticipant2PhoneNo";
	public final static String FIELD_FuneralParticipant1WishToDo =  "FuneralParticipant1WishToDo";
	public final static String FIELD_FuneralParticipant2WishToDo =  "FuneralParticipant2WishToDo";
	public final static String FIELD_PreferForBodyEmbalming =  "PreferForBodyEmbalming";
	/**
	 * Two contact person slots, each with a name key and a phone number key.
	 */
	public final static String FIELD_FuneralContactPerson1Name =  "FuneralContactPerson1Name";
	public final static String FIELD_FuneralContactPerson1PhoneNo =  "FuneralContactPerson1PhoneNo";
	public final static String FIELD_FuneralContactPerson2Name =  "FuneralContactPerson2Name";
	public final static String FIELD_FuneralContactPerson2PhoneNo =  "FuneralContactPerson2PhoneNo";
	public final static String FIELD_IsLikeFuneralService =  "IsLikeFuneralService";
	public final static String FIELD_FuneralServicePhilosophy =  "FuneralServicePhilosophy";
	public final static String FIELD_HasFuneralFlowerPreference =  "HasFuneralFlowerPreference";
	public final static String FIELD_FuneralFlowerPreference =  "FuneralFlowerPreference";
	public final static String FIELD_FuneralDirectorDetail =  "FuneralDirectorDetail";
	/**
	 * The value is "HasOrganDonarCard", letter for letter as in the constant name.
	 */
	public final static String FIELD_HasOrganDonarCard =  "HasOrganDonarCard";
	/**
	 * Donor card keys come in slots 1 and 2 for organization, person and telephone, and all of
	 * their values carry the BodyDonation_ prefix.
	 */
	public final static String FIELD_BodyDonation_DonorCardOrganization1Name =  "BodyDonation_DonorCardOrganization1Name";
	public final static String FIELD_BodyDonation_DonorCardOrganization2Name =  "BodyDonation_DonorCardOrganization2Name";
	public final static String FIELD_BodyDonation_DonorCardPerson1Name =  "BodyDonation_DonorCardPerson1Name";
	public final static String FIELD_BodyDonation_DonorCardPerson2Name =  "BodyDonation_DonorCardPerson2Name";
	public final static String FIELD_BodyDonation_DonorCardTelephone1 =  "BodyDonation_DonorCardTelephone1";
	public final static String FIELD_BodyDonation_DonorCardTelephone2 =  "BodyDonation_DonorCardTelephone2";
	/**
	 * SpecialRequestMessage has no underscore after SpecialRequest, while the later
	 * SpecialRequest_ keys do.
	 */
	public final static String FIELD_FuneralHow =  "FuneralHow";
	public final static String FIELD_CommemorationDetail =  "CommemorationDetail";
	public final static String FIELD_SpecialRequestMessage =  "SpecialRequestMessage";

	/**
	 * The value "BodyRestlLocation" matches the constant name's suffix character for character.
	 */
	public final static String FIELD_BodyRestlLocation =  "BodyRestlLocation";
	public final static String FIELD_CoffinCategory =  "CoffinCategory";
	public final static String FIELD_CoffinCategoryOption =  "CoffinCategoryOption";
	public final static String FIELD_BurialLocation =  "BurialLocation";
	public final static String FIELD_MemorialStoneDetail =  "MemorialStoneDetail";
	public final static String FIELD_DonationToCharityDetail =  "DonationToCharityDetail";
	public final static String FIELD_AfterFuneralFamilyGatheringDetail =  "AfterFuneralFamilyGatheringDetail";

	public final static String FIELD_HasArrangedForBurialPlot =  "HasArrangedForBurialPlot";
	public final static String FIELD_PreferedCrematedLocation =  "PreferedCrematedLocation";
	public final static String FIELD_DontMindWhereCremated =  "DontMindWhereCremated";
	public final static String FIELD_AshesHandling =  "AshesHandling";
	public final static String FIELD_AshesHandlingLocation =  "AshesHandlingLocation";
	public final static String FIELD_HasArrangedForBodyDonation =  "HasArrangedForBodyDonation";

	public final static String FIELD_BodyDressingDetail =  "BodyDressingDetail";
	
	/**
	 * Special request keys pair a Has flag with a detail key, such as
	 * HasFinancialProvisionedForSpecialRequest with SpecialRequest_FinancialProvisionDetail.
	 */
	public final static String FIELD_HasMessageForSpecialRequest =  "HasMessageForSpecialRequest";
	public final static String FIELD_SpecialRequest_PetCaringDetail =  "SpecialRequest_PetCaringDetail";
	public final static String FIELD_HasFinancialProvisionedForSpecialRequest =  "HasFinancialProvisionedForSpecialRequest";
	public final static String FIELD_SpecialRequest_FinancialProvisionDetail =  "SpecialRequest_FinancialProvisionDetail";
	/**
	 * Notify keys come as a primary set and an Alternate set, each with organization, person and
	 * telephone number.
	 */
	public final static String FIELD_BodyDonation_NotifyOrganizationName =  "BodyDonation_NotifyOrganizationName";
	public final static String FIELD_BodyDonation_NotifyPersonName =  "BodyDonation_NotifyPersonName";
	public final static String FIELD_BodyDonation_NotifyTelephoneNumber =  "BodyDonation_NotifyTelephoneNumber";
	public final static String FIELD_BodyDonation_NotifyAlternateOrganizationName =  "BodyDonation_NotifyAlternateOrganizationName";
	public final static String FIELD_BodyDonation_NotifyAlternatePersonName =  "BodyDonation_NotifyAlternatePersonName";
	public final static String FIELD_BodyDonation_NotifyAlternateTelephoneNumber =  "BodyDonation_NotifyAlternateTelephoneNumber";

	public final static String FIELD_SpecialRequest_OtherWishes =  "SpecialRequest_OtherWishes";

	/**
	 * These four values are written wholly in upper case, unlike the mixed-case values around
	 * them.
	 */
	public final static String FIELD_RESUSCITATION_HASDNARDOCUMENT = "HASDNARDOCUMENT";
	public final static String FIELD_RESUSCITATION_DNARDOCUMENTFILENAME = "DNARDOCUMENTFILENAME";
	public final static String FIELD_RESUSCITATION_HASLIVINGPOWERDOCUMENT = "HASLIVINGPOWERDOCUMENT";
	public final static String FIELD_RESUSCITATION_LIVINGPOWERDOCUMENTFILENAME = "LIVINGPOWERDOCUMENTFILENAME";

	/**
	 * Despite the RESUSCITATION_DNAR prefix in its name, the value is the plain
	 * "DeleteDocumentList".
	 */
	public final static String FIELD_RESUSCITATION_DNARDELETEDOCUMENTLIST = "DeleteDocumentList";
	
	public final static String FIELD_Type = "Type";
	/**
	 * The value "ActiveModeleID" is spelled exactly as the constant name.
	 */
	public final static String FIELD_ActiveModeleID = "ActiveModeleID";
	public final static String FIELD_AdvDecisionToRefuseTreatment1 = "AdvDecisionToRefuseTreatment1";
	public final static String FIELD_AdvDecisionToRefuseTreatment2 = "AdvDecisionToRefuseTreatment2";
	/**
	 * QuestionID and Value are short generic keys declared beside DynamicQuestions.
	 */
	public final static String FIELD_QuestionID = "QuestionID";
	public final static String FIELD_Value = "Value";
	public final static String FIELD_DynamicQuestions = "DynamicQuestions";
	/**
	 * The value is "CanResuscitate", which has no Resuscitation_ prefix and is spelled differently
	 * from the constant name.
	 */
	public final static String FIELD_Resuscitation_CanResuscite = "CanResuscitate";
	/**
	 * The name mentions DocumentUniqueID, but the value is "Resuscitation_ReviewByUniqueID".
	 */
	public final static String FIELD_Resuscitation_ReviewByDocumentUniqueID = "Resuscitation_ReviewByUniqueID";
	public final static String FIELD_Resuscitation_DNACPRName = "Resuscitation_DNACPRName";
	public final static String FIELD_Resuscitation_DNACPRPosition = "Resuscitation_DNACPRPosition";
	public final static String FIELD_Resuscitation_DNACPRDateTime = "Resuscitation_DNACPRDateTime";
	public final static String FIELD_Resuscitation_DNACPR_ReviewDate = "Resuscitation_DNACPR_ReviewDate";
	public final static String FIELD_Resuscitation_DNACPR_NextReviewDate = "Resuscitation_DNACPR_NextReviewDate";
	public final static String FIELD_Resuscitation_ResidentRelativeCommunicationSummary = "Resuscitation_ResidentRelativeCommunicationSummary";
	/**
	 * These five values drop the Resuscitation_ prefix that their constant names carry.
	 */
	public final static String FIELD_Resuscitation_ResidentDecisionCPRStatus = "ResidentDecisionCPRStatus";
	public final static String FIELD_Resuscitation_ResidentRefusedCPRStatus = "ResidentRefusedCPRStatus";
	public final static String FIELD_Resuscitation_ResidentAttorneyCommunicationSummary = "ResidentAttorneyCommunicationSummary";
	public final static String FIELD_Resuscitation_ResidentAppointedAttorneyStatus = "ResidentAppointedAttorneyStatus";
	public final static String FIELD_Resuscitation_ResidentClinicalProblemSummary = "ResidentClinicalProblemSummary";
	/**
	 * Three endorser slots, each a user name, display name and date-time triple. This is the same
	 * triple as SaveMedicationDisposal's first endorser, but with a Resuscitation_ prefix.
	 */
	public final static String FIELD_Resuscitation_EndorsedBy1UserName = "Resuscitation_EndorsedBy1UserName";
	public final static String FIELD_Resuscitation_EndorsedBy1DisplayName = "Resuscitation_EndorsedBy1DisplayName";
	public final static String FIELD_Resuscitation_EndorsedBy1DateTime = "Resuscitation_EndorsedBy1DateTime";
	public final static String FIELD_Resuscitation_EndorsedBy2UserName = "Resuscitation_EndorsedBy2UserName";
	public final static String FIELD_Resuscitation_EndorsedBy2DisplayName = "Resuscitation_EndorsedBy2DisplayName";
	public final static String FIELD_Resuscitation_EndorsedBy2DateTime = "Resuscitation_EndorsedBy2DateTime";
	public final static String FIELD_Resuscitation_EndorsedBy3UserName = "Resuscitation_EndorsedBy3UserName";
	public final static String FIELD_Resuscitation_EndorsedBy3DisplayName = "Resuscitation_EndorsedBy3DisplayName";
	public final static String FIELD_Resuscitation_EndorsedBy3DateTime = "Resuscitation_EndorsedBy3DateTime";
	public final static String FIELD_Resuscitation_ContributorDetails = "Resuscitation_ContributorDetails";
	
	/**
	 * Living will and power-of-attorney keys, each with an executor detail and a location.
	 */
	public final static String FIELD_LivingWill_ExecutorDetail = "LivingWill_ExecutorDetail";
	public final static String FIELD_LivingWill_Location = "LivingWill_Location";
	public final static String FIELD_PowerOfAttorney_ExecutorDetail = "PowerOfAttorney_ExecutorDetail";
	public final static String FIELD_PowerOfAttorney_Location = "PowerOfAttorney_Location";
	
	public final static String FIELD_Will_LocationDetail = "Will_LocationDetail";
	public final static String FIELD_Will_ExecutorDetail = "Will_ExecutorDetail";
	/**
	 * The constant name is upper case, but the value is mixed case like the other Will_ keys.
	 */
	public final static String FIELD_WILL_EXISTENCEOFPOWEROFATTORNEY = "Will_ExistenceOfPowerOfAttorney";
	
	/**
	 * The names say LivingWill and end in 2, but the values are "PowerAttorney2Executor" and
	 * "PowerAttorney2Location".
	 */
	public final static String FIELD_LivingWill_ExecutorDetail2 = "PowerAttorney2Executor";
	public final static String FIELD_LivingWill_Location2 = "PowerAttorney2Location";
	

	/**
	 * These fields are public and mutable, so callers may overwrite them after construction.
	 */
	public String residentRefNo;
	public String tokenID;
	public String clientTypeID;
	

	/**
	 * Stores both arguments unchanged, with loggedInUserTokenID kept as tokenID.
	 */
	public RequestSaveFinalWishRecord(Context context, String residentRefNo,
			String loggedInUserTokenID) {
		super(context);
		this.residentRefNo = residentRefNo;
		this.tokenID = loggedInUserTokenID;
		// Fixed "1", as in RequestResidentTaskAlert, and no constructor parameter can change it.
		this.clientTypeID = "1";
	}
	

}
