/*
 * Holds the request and response shapes for deprivation-of-liberty safeguard records.
 * SDMDeprivationOfLibertySafeguardsGet carries a resident reference, a date range and a history
 * count for fetching, and its ParserGetTemplate pairs a ResponseStatus with an SDMDOLSGetDC
 * result. That result bundles past assessments as SDMDOLSAssessmentList entries alongside address,
 * country, radio-option and urgent-checklist lists. SDMDOLSSave carries one record to save as
 * public fields, most of them paired with a FIELD_ constant whose string names a key. Every type
 * here is a plain data holder, and the requests' only code is the constructor call into
 * RequestWebservice.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no members of its own and only groups the nested static classes, so each is referred to as
 * SDMDeprivationOfLibertySafeguards.Name.
 */
public class SDMDeprivationOfLibertySafeguards {

	/**
	 * Fetch request for one resident; residentRefNo, startDate and endDate start null, and their
	 * key strings (PatientReferenceNo, StartDate, EndDate) differ from the field names, so pairing
	 * keys with values cannot go by field name.
	 */
	public static class SDMDeprivationOfLibertySafeguardsGet extends RequestWebservice {

		/**
		 * A non-static final instance field, so every request object carries its own copy of this
		 * path and of each FIELD_ constant.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetDeprivationOfLibertyRecord";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		public String residentRefNo, startDate, endDate;
		
		public final String FIELD_LastHistoryCount = "LastHistoryCount";
		/**
		 * Defaults to 10 when the caller sets nothing; being an int it is never null, and 0 or
		 * negative values pass through unchecked here.
		 */
		public int LastHistoryCount = 10;
		
		/**
		 * Only forwards the Context to RequestWebservice; every field keeps its default until the
		 * caller assigns it.
		 */
		public SDMDeprivationOfLibertySafeguardsGet (Context context) {
			super(context);
		}

		/**
		 * Shape a response can be read into, with Status alongside an SDMDOLSGetDC Result; being
		 * static nested, it can be created without a request instance.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMDOLSGetDC Result;
		}
	}

	/**
	 * Save request holding one safeguard record; unset Strings stay null, ints 0 and booleans
	 * false, so a forgotten field cannot be told apart from an explicit 0 or false.
	 */
	public static class SDMDOLSSave extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveDeprivationOfLibertyRecord";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo"; 			//PatientRefNo
		/**
		 * Holds the same string as FIELD_AuthorisationDate further down, so both constants name
		 * the single key AuthorisationDate.
		 */
		public final String FIELD_AssessmentDate = "AuthorisationDate"; 				//AssessmentDate
		public final String FIELD_RECORDID = "RecordID";
		
		/**
		 * Page 1
		 */
		public final String FIELD_AuthorisationType = "AuthorisationType"; 	
		
		
		/**
		 * [Care home address]
		 */
		public final String FIELD_CareHomeName = "CareHomeName"; 	
		public final String FIELD_CareHomeAddressLine1 = "CareHomeAddressLine1"; 	
		public final String FIELD_CareHomeAddressLine2 = "CareHomeAddressLine2"; 	
		public final String FIELD_CareHomePostalCode = "CareHomePostalCode"; 	
		public final String FIELD_CareHomeState = "CareHomeState"; 	
		public final String FIELD_CareHomeCountryID = "CareHomeCountryID"; 	
		public final String FIELD_CareHomeHomePhone = "CareHomeHomePhone"; 	
		public final String FIELD_CareHomeOfficePhone = "CareHomeOfficePhone"; 	
		public final String FIELD_CareHomeMobilePhone = "CareHomeMobilePhone"; 	
		public final String FIELD_CareHomeEmailID = "CareHomeEmailID"; 	


		
		/**
		 * CONTACT PERSON
		 */
		public final String FIELD_NameOfPersonToContactAtCareHome = "NameOfPersonToContactAtCareHome";
		public final String FIELD_TelephoneNoOfPersonToContactAtCareHome = "TelephoneNoOfPersonToContactAtCareHome";
		public final String FIELD_EmailOfPersonToContactAtCareHome = "EmailOfPersonToContactAtCareHome";
		public final String FIELD_WardOfPersonToContactAtCareHome = "WardOfPersonToContactAtCareHome";
		
		
		/**
		 * [USUAL ADDRESS]
		 */
		public final String FIELD_IsDifferentAddress = "IsDifferentAddress";
		public final String FIELD_UsualAddressOfThePersonIfDifferfent = "UsualAddressOfThePersonIfDifferfent";
		/**
		 * The key strings here follow the field names rather than the constant names, e.g.
		 * FIELD_UsualAddressLine1 is UsualStreetAddress1 and FIELD_UsualPostalCode is
		 * UsualPostalCodeID.
		 */
		public final String FIELD_UsualAddressLine1 = "UsualStreetAddress1";
		public final String FIELD_UsualAddressLine2 = "UsualStreetAddress2";
		public final String FIELD_UsualPostalCode = "UsualPostalCodeID";
		public final String FIELD_UsualState = "UsualState";
		public final String FIELD_UsualCountryID = "UsualCountryID";
		public final String FIELD_UsualHomePhone = "UsualHomePhone";
		public final String FIELD_UsualOfficePhone = "UsualOfficePhone";
		public final String FIELD_UsualMobilePhone = "UsualMobilePhone";
		public final String FIELD_UsualEmailID = "UsualEmailID";
		public final String FIELD_PhoneNoOfUsualAddress = "PhoneNoOfUsualAddress";
		
		
		/**
		 * Page 4
		 */
		
		public final String FIELD_RelaventMedicalHistory = "RelaventMedicalHistory"; 	
		public final String FIELD_SensoryLoss = "SensoryLoss";
		public final String FIELD_CommunicationRequirements = "CommunicationRequirements";
		public final String FIELD_NameOfTheSupervisoryBodyFormBeingSent = "NameOfTheSupervisoryBodyFormBeingSent";
		public final String FIELD_FundedDescriptionLocalAuthority = "FundedDescriptionLocalAuthority";
		public final String FIELD_NHS = "NHS";
		public final String FIELD_SelfFundedByPerson = "SelfFundedByPerson";
		public final String FIELD_LocalAuthorityAndNHS = "LocalAuthorityAndNHS";
		public final String FIELD_FundedThroughInsurance = "FundedThroughInsurance";
		public final String FIELD_DateOfStandardAuthorisation = "DateOfStandardAuthorisation";
		public final String FIELD_PurposeOfStandardAuthorisation1 = "PurposeOfStandardAuthorisation1";
		public final String FIELD_PurposeOfStandardAuthorisation2 = "PurposeOfStandardAuthorisation2";
		
		public final String FIELD_AddressesList = "AddressesList";
		
		/**
		 * Page 5
		 */
		public final String FIELD_SelectedIMCAOptionID = "IMCA";
		
		/**
		 * Page 6
		 */
		
		public final String FIELD_AdvanceDecisionOptionID = "ValidAndAdvanceDecision";
		/**
		 * Key MentalHealthACT pairs with a boolean field, although the constant is named as an ID.
		 */
		public final String FIELD_MentalHealthID = "MentalHealthACT";
		public final String FIELD_MentalHealthACTDescription = "MentalHealthACTDescription";
		public final String FIELD_OtherRelevantInfoNameAndContactNo = "OtherRelevantInfoNameAndContactNo";
		public final String FIELD_OtherReleventInfoOtherIssues = "OtherReleventInfoOtherIssues";
		public final String FIELD_RacialOptionID = "RacialOptionID";
		public final String FIELD_SexualOptionID = "SexualOptionID";
		public final String FIELD_OtherDisabilityOptionID = "OtherDisabilityOptionID";
		public final String FIELD_ReligionOptionID = "ReligionOptionID";
		public final String FIELD_UrgentCheckListIDs = "UrgentCheckListIDs";
		/**
		 * Key UrgentAuthorisationPeriod matches the int field of that name, which the constant
		 * name does not reveal.
		 */
		public final String FIELD_UrgentAuthorisationExpiryInDaysPage6 = "UrgentAuthorisationPeriod";
		public final String FIELD_UrgentAuthorisationEOD = "UrgentAuthorisationEOD";

		
		/**
		 * Page 7
		 */
		public final String FIELD_DurationExtendedInDaysPage71 = "DurationExtendedInDaysPage71";
		public final String FIELD_ExceptionalReasons = "ExceptionalReasons";
		public final String FIELD_UrgentAuthorisationExpireDate = "UrgentAuthorisationExpireDate";
		public final String FIELD_DurationExtendedInDaysPage72 = "DurationExtendedInDaysPage72";
		
		/**
		 * Page 8
		 */
		public final String FIELD_AuthorisationDate = "AuthorisationDate";
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		
		public final String FIELD_ActiveStatus = "ActiveStatus";

		/**
		 * An int, so an unset record ID reads as 0.
		 */
		public int recordID;
		public String PatientReferenceNo, ActiveStatus, AuthorisationType, CareHomeName;
		public String CareHomeAddressLine1, CareHomeAddressLine2, CareHomePostalCode, CareHomeState ;
		public int CareHomeCountryID ;
		public String CareHomeHomePhone, CareHomeOfficePhone, CareHomeMobilePhone;
		public String CareHomeEmailID, NameOfPersonToContactAtCareHome, TelephoneNoOfPersonToContactAtCareHome;
		public String EmailOfPersonToContactAtCareHome, WardOfPersonToContactAtCareHome;
		/**
		 * Defaults to false; nothing in this class links it to the Usual* fields that follow,
		 * which are set independently.
		 */
		public boolean IsDifferentAddress;
		public String UsualStreetAddress1, UsualStreetAddress2, UsualPostalCodeID, UsualState;
		public int UsualCountryID;
		public String UsualHomePhone, UsualOfficePhone, UsualMobilePhone, UsualEmailID, PhoneNoOfUsualAddress;
		public String RelaventMedicalHistory, SensoryLoss, CommunicationRequirements, NameOfTheSupervisoryBodyFormBeingSent;
		public String FundedDescriptionLocalAuthority;
		/**
		 * Four independent booleans, each false unless set, and nothing here stops several being
		 * true at once.
		 */
		public boolean NHS, SelfFundedByPerson, LocalAuthorityAndNHS, FundedThroughInsurance;
		public String DateOfStandardAuthorisation, PurposeOfStandardAuthorisation1, PurposeOfStandardAuthorisation2;
		/**
		 * A single String here, while SDMDOLSGetDC and SDMDOLSAssessmentList hold AddressesList as
		 * ArrayList<SDMAddressesDC>, so a fetched list cannot be assigned here directly.
		 */
		public String AddressesList;
		
		// Page 5
		public int IMCA;
		
		// Page 6
		public int ValidAndAdvanceDecision;
		public boolean MentalHealthACT;
		public String MentalHealthACTDescription;
		public String OtherRelevantInfoNameAndContactNo, OtherReleventInfoOtherIssues;
		public int  RacialOptionID, SexualOptionID, OtherDisabilityOptionID, ReligionOptionID;
		/**
		 * A single String, while the fetched checklist arrives as SDMCheckListDC items with int
		 * CheckListID values, so selected IDs have to be turned into text before they go here.
		 */
		public String UrgentCheckListIDs;
		public int UrgentAuthorisationPeriod;
		public String UrgentAuthorisationEOD;
		public String UrgentAuthorisationGrantedName;
		
		// Page 7
		public int DurationExtendedInDaysPage71;
		public String ExceptionalReasons;
		public String UrgentAuthorisationExpireDate;
		public int DurationExtendedInDaysPage72;
		
		// Page 8
		public String AuthorisationDate;
		/**
		 * An int here, but a String in SDMDOLSAssessmentList, so copying a fetched record into a
		 * save needs a conversion.
		 */
		public int NextReviewBy;
		public String NextReviewDate;
		
		/**
		 * Only forwards the Context; all record fields stay at their defaults until assigned.
		 */
		public SDMDOLSSave (Context context) {
			super(context);
		}

	}

	/**
	 * Every list element type is Serializable, as is ArrayList, so the whole result can go through
	 * Java serialization; no serialVersionUID is declared, so adding, removing or retyping a field
	 * changes the computed one and older serialized copies no longer read back. Each list is null
	 * until filled.
	 */
	public static class SDMDOLSGetDC implements Serializable {
		
		public ArrayList<SDMAddressesDC> AddressesList;
		public ArrayList<SDMCountryDC> CountryList;
		public ArrayList<SDMDOLSAssessmentList> AssessmentList;
		public ArrayList<SDMIMCARadioOptions> RacialRadioList;
		public ArrayList<SDMIMCARadioOptions> SexualOrientationRadioList;
		public ArrayList<SDMIMCARadioOptions> ReligionRadiooptions;
		public ArrayList<SDMIMCARadioOptions> OtherDisabilitiesRadioOptions;
		public ArrayList<SDMCheckListDC> UrgentAuthorisationCheckList;
		
	}
	
	/**
	 * Not Serializable, unlike the lists held by SDMDOLSGetDC.
	 */
	public static class SDMAddressCodeDC {
		public int OtherConsultNameID;
		public String OtherConsultNameOfAddress;
	}
	public static class SDMCareHomePostalCodesDC {
		public int PostalCodeID;
		public String PostalCodeName;
	}
	
	public static class SDMCountryDC implements Serializable {
		//CountryId,CountryName
		public int CountryId;
		public String CountryName;
	}
	
	/**
	 * PostalCodeID and eCountryID are Strings here, while SDMDOLSSave keeps UsualCountryID as an
	 * int, so copying an address into a save request needs a parse.
	 */
	public static class SDMAddressesDC implements Serializable {
		// LookupID,AddressName,StreetAddress1,StreetAddress2,State,PostalCodeID,eCountryID,HomePhone,OfficePhone,MobilePhone,EmailID
		public int LookupID;
		public String AddressName;
		public String StreetAddress1;
		public String StreetAddress2;
		public String State;
		public String PostalCodeID;
		public String eCountryID;
		public String HomePhone;
		public String OfficePhone;
		public String MobilePhone;
		public String EmailID;
	}
	
	/**
	 * One past assessment; several names and types differ from SDMDOLSSave (RelevantMedicalHistory
	 * versus RelaventMedicalHistory, CareHomeStreetAddress1 versus CareHomeAddressLine1,
	 * NextReviewBy as String versus int), so filling a save from it needs field-by-field mapping.
	 */
	public static class SDMDOLSAssessmentList implements Serializable {
		public String CaseID;// CaseID
		public ArrayList<SDMAddressesDC> AddressesList;
		public String AuthorisationDate;
		public String AuthorisationType; 
		public String CareHomeName; 
		public String PersonEmailID;
		public String CareHomeStreetAddress1;
		public String CareHomeStreetAddress2;
		public String CareHomePostalCodeID;
		public String CareHomeState;
		public int CareHomeCountryID;
		public String CareHomeHomePhone;
		public String CareHomeOfficePhone;
		public String CareHomeMobilePhone;
		public String CareHomeEmailID;
		public String NameOfPersonToContactAtCareHome;
		public String TelephoneNoOfPersonToContactAtCareHome;
		public String EmailOfPersonToContactAtCareHome;
		public String WardOfPersonToContactAtCareHome;
		public boolean IsDifferentAddress;
		public String UsualStreetAddress1;
		public String UsualStreetAddress2;
		public String UsualPostalCodeID;
		public String UsualState;
		public int UsualCountryID;
		public String UsualHomePhone;
		public String UsualOfficePhone;
		public String UsualMobilePhone;
		public String UsualEmailID;
		public String RelevantMedicalHistory;
		public String SensoryLoss;
		public String CommunicationRequirements;
		public String NameOfTheSupervisoryBodyFormBeingSent;
		public String FundedDescriptionLocalAuthority;
		public boolean NHS;
		public boolean SelfFundedByPerson;
		public boolean LocalAuthorityAndNHS;
		public boolean FundedThroughInsurance;
		
		public String DateOfStandardAuthorisation;
		public String PurposeOfStandardAuthorisation1;
		public String PurposeOfStandardAuthorisation2;
		
		public int IMCA;
		
		public int ValidAndAdvanceDecision;
		/**
		 * UrgentAuthorisation, ExtendedUrgentAuthorisationDaysID, FurtherDays and the two
		 * OtherReleventInformation fields have no same-named field in SDMDOLSSave.
		 */
		public String UrgentAuthorisation;//UrgentAuthorisation
		public boolean MentalHealthACT;//MentalHealthACT
		public String MentalHealthACTDescription;//MentalHealthACTDescription
		public String OtherReleventInformation1;
		public int RacialOptionID; 
		public int SexualOptionID;
		public int OtherDisabilityOptionID;
		public int ReligionOptionID;
		public int ExtendedUrgentAuthorisationDaysID;
		public int UrgentAuthorisationPeriod;
		public String UrgentAuthorisationEOD;
		public int FurtherDays;
		
		public String ExceptionalReasons; 

		public String UrgentAuthorisationExpireDate;
		public String NextReviewBy;
		public String NextReviewDate;
		
		public String OtherReleventInformation2;
	}
	
	/**
	 * checkedStatus starts false and, being a public non-final field, can be toggled on the
	 * fetched objects themselves.
	 */
	public static class SDMCheckListDC implements Serializable {
		public String CheckListName;
		public int CheckListID;
		public boolean checkedStatus;
	}
	
	/**
	 * Not Serializable, unlike SDMCheckListDC, so it cannot sit inside the serialized SDMDOLSGetDC
	 * graph.
	 */
	public static class SDMUrgentAuthorisationOptions {
		public int UrgentOtherisationID;
		public boolean checkedStatus;
	}
	
	public static class SDMIMCARadioOptions implements Serializable {
		public String RadioButtonName;
		public int RadioButtonID;
	}
	
}
