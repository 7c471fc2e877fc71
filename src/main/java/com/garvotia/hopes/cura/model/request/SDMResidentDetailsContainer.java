/*
 * Models the resident-record service calls: list gets for all or assigned residents, gets and
 * saves for bio data and contacts, lifestyle history, dementia photos and food allergies. Each
 * request class extends RequestWebservice and pairs a METHOD_NAME path with FIELD_ key strings and
 * public value fields, which the caller fills after construction. Get classes nest a
 * ParserGetTemplate giving the reply shape: a ResponseStatus plus a Result typed as one
 * DataContract or a list of them. The DataContract classes are field-only holders with no logic.
 * The same resident goes under PatientReferenceNo for some calls and ResidentRefNo for others.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMResidentDetailsContainer {
	
	public static class SDMResidentProfileListGet extends RequestWebservice {
		/**
		 * Result is a list, so one reply carries many resident profiles, with Status kept apart
		 * from it.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractResidentProfile> Result;
		}
		/**
		 * The filter values are static, so callers can pick one without an instance, while
		 * METHOD_NAME and the FIELD_ keys below are per-instance finals.
		 */
		public static final String RESIDENTLISTBASEFILTERBRANCH = "BRANCH";
		public static final String RESIDENTLISTBASEFILTERORGANIZATION = "ORGAZIATION";
		public static final String RESIDENTLISTBASEFILTERASSIGNEDFORCAREGIVER = "ASSIGNEDFORCAREGIVER";

		public final String METHOD_NAME = "/ResidentService.svc/GetResidentList";
		public final String FIELD_BaseFilterType = "BaseFilterType";
		public final String FIELD_BranchID = "BranchID";
		public String baseTypeFilter;
		/**
		 * branchID is a long with no initializer, so it stays 0 if the caller never sets it.
		 */
		public long branchID;

		public SDMResidentProfileListGet(Context context) {
			super(context);
		}

	}
	/**
	 * Has the same fields and filter constants as SDMResidentProfileListGet and differs only in
	 * its service path; each class holds its own copy of the filter values, so editing one does
	 * not change the other.
	 */
	public static class SDMAssignedResidentProfileListGet extends RequestWebservice {
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractResidentProfile> Result;
		}
		public static final String RESIDENTLISTBASEFILTERBRANCH = "BRANCH";
		public static final String RESIDENTLISTBASEFILTERORGANIZATION = "ORGAZIATION";
		public static final String RESIDENTLISTBASEFILTERASSIGNEDFORCAREGIVER = "ASSIGNEDFORCAREGIVER";

		public final String METHOD_NAME = "/ResidentService.svc/GetAssignedResidentList";
		public final String FIELD_BaseFilterType = "BaseFilterType";
		public final String FIELD_BranchID = "BranchID";
		public String baseTypeFilter;
		public long branchID;

		public SDMAssignedResidentProfileListGet(Context context) {
			super(context);
		}

	}
	/**
	 * Holds Patient-prefixed names and is not Serializable, unlike DataContractResidentProfileBase
	 * below.
	 */
	public static class DataContractPatientProfileBase
	{
		public String PatientReferenceNo;
		public String PatientName;
		public String PatientWard;
		public String PatientPhotoAccessURL;
		public String IsInCriticalList;
		/**
		 * A boolean with no initializer, so it is false on each new instance until something sets
		 * it.
		 */
		public boolean clientSelectedStatus;
		
	}
	/**
	 * Serializable, so every DataContractResidentProfile built on it can be serialized too, since
	 * the subclass adds only strings, ints and a double.
	 */
	public static class DataContractResidentProfileBase implements Serializable
	{
		public String ResidentReferenceNo;
		public String ResidentName;
		/**
		 * Keeps the Patient prefix, while the other names in this class use Resident.
		 */
		public String PatientWard;
		public String IDNumber;
		public String IDLabel;
		public String ResidentPhotoAccessURL;
		public String IsInCriticalList;
		public boolean clientSelectedStatus;
		public String DrinkConsistency;
		public String FoodConsistency;
		/**
		 * The framework ids are ints paired with the text consistency fields above; with no
		 * initializer they default to 0.
		 */
		public int DrinkFrameworkId;
		public int FoodFrameworkId;
		/**
		 * Like clientSelectedStatus, false until set.
		 */
		public boolean isNewSelection;
		
	}
	/**
	 * Adds the detailed profile fields on top of the base, so a profile can be used wherever a
	 * DataContractResidentProfileBase is expected.
	 */
	public static class DataContractResidentProfile extends DataContractResidentProfileBase
	{
		public String NRICType;
		public String NRICNumber;
		public String Gender;
		public int PatientAge;
		public String PatientDOB;
		public String AdmissionDate;
		public String DischargeDate;
		public String BranchName;
		public String Address;
		public String HomeNumber;
		public String OfficeNumber;
		public String MobileNumber;
		public String RoomNo;
		public String PatientBed;
		public String LastUpdatedDateTime;
		public String PatientAccountType;
		public String PatientStatus;
		public String PreferredFormOfAddress;
		public String OtherFormOfAddress;
		public String DoNotAddressAs;
		public String Language;
		public String DietDetails;
		public String DrugAllergies;
		public String PatientLikes;
		public String PatientDislikes;
		public int RAFCategory;
		/**
		 * A double, so a percentage with a fractional part keeps it instead of being cut to a
		 * whole number.
		 */
		public double SubsidyPercent;
		public int PatientProfileID;
	}
	/**
	 * Not Serializable, unlike the profile and contact holders.
	 */
	public static class DataContractResidentBioData
	{
		public String ResidentAddress;
		public int PropertyTypeID;
		public String BlockNo;
		public String StreetName;
		public String BuildingName;
		public String LevelNo;
		public String UnitNo;
		public String PostalCode;
		public String Country;
		
		/**
		 * The second address repeats the split fields with an Address2_ prefix but takes a
		 * CountryID int rather than a Country string.
		 */
		public int Address2_PropertyTypeID;
		public String Address2_BlockNo;
		public String Address2_StreetName;
		public String Address2_BuildingName;
		public String Address2_LevelNo;
		public String Address2_UnitNo;
		public String Address2_PostalCode;
		public int Address2_CountryID;
		
		/**
		 * Age and GSFID are Strings here, while SDMResidentBioDataSave holds them as ints, so
		 * moving a read record into a save needs a conversion.
		 */
		public String Age;
		public int GenderID;
		public String Gender;
		public String Email;
		public String MobileNumber;
		public String LastUpdatedBy;
		public String LastUpdatedDate;
		public String PatientCategoryCode;
		public String ChineeseName;
		public String GSFID;
		
		public String SpokenLanguage;
		public String OtherLanguage;
		public int LanguageID;
		public String DateOfBirth;
		public int NationalityID;
		public String Name;
		public String SurName;
		public String GivenName;
		public String MiddleName;
		public int MaritalStatusID;
		public String MaritalStatus;
		public String RFID;
		public int CountryID;
		
	}
	public static class DataContractResidentContactPerson implements Serializable
	{
		/**
		 * Fixing the id at 1L lets previously serialized instances still load after compatible
		 * changes such as added fields, which then read as their defaults.
		 */
		private static final long serialVersionUID = 1L;
		public String RecordID;
		public String Name;
		public String Gender;
		public String Address;
		public String Email;
		public String MobileNumber;
		public String HomeContactNumber;
		public String OfficeContactNumber;
		public String Occupation;
		/**
		 * RelationShip, Occupation and Gender are strings, and their int ID counterparts follow.
		 */
		public String RelationShip;

		public int RelationShipID; 
		public int GenderID; 
		public int OccupationID; 
		public String Remarks; 
		public String OtherOccupation;  
		public String OtherRelationShip; 
		
		/**
		 * The Address_ fields give the split form of the address, next to the single Address
		 * string above.
		 */
		public String Address_Level;
		public String Address_BlockHouseNo;
		public String Address_StreetName;
		public String Address_BuildingName;
		public String Address_Unit;
		public String Address_PostalCode;
		public String Address_City;
		public int Address_CountryID;
		public String SkypeAndHangOut;
		public String DataSourceCategory;
		public String PrimaryCategory;
		public String LastUpdatedBy;
		public String LastUpdatedDate;
		
	}
	public static class DataContractResidentLifeStyleAndHistory 
	{
		public String GeneralHabits; 
		public String HobbiesAndInterests;
		public String FamilyHistory;
		public String ClubMemberShips; 
		public String SignificantLifeEvent;
		public String MemorableEvents;
		public String JusticeSystemInvolvement;
		public String JusticeSystemInvolvementOthers;
		public String PersonalSuportNetWork;
		public String ExistenceofaDOLS;
		public String PreferredFormOfAddress;
		public String OtherFormOfAddress;
		public String DoNotAddress;
		/**
		 * Neither list has an initializer, so both are null on a newly built instance, and code
		 * that iterates them must allow for that.
		 */
		public ArrayList<ResidentJusticesystemInvolvementDC> ResidentJusticesystemInvolvementDCList;
		public ArrayList<DataContractResidentEmploymentData> EmploymentHistoryList;
		
		
	}
	public static class ResidentJusticesystemInvolvementDC
	{
		public int JusticesystemInvolvementID;
        public String JusticesystemInvolvementName;
        
	}
	public static class DataContractResidentEmploymentData
	{
		/**
		 * The period bounds are Strings, not ints, so ordering or comparing them numerically needs
		 * parsing first.
		 */
		public String FromMonth;
		public String ToMonth;
		public String FromYear;
		public String ToYear;
		public String Location;
		public String Occupation; 
		public String Duration;
		public String CompanyName;
	}
	
	public static class DataContractResidentDimentiaPhoto
	{
		public String ImageAccessURL; 
		public String Remarks;
		/**
		 * This is the id that the notes update and delete requests take as recordID to address one
		 * photo.
		 */
		public int RecordID;
	}
	public static class DataContractResidentFoodAllergy
	{
		public String AllergyName;
		/**
		 * AllergyID is a long, unlike the int ids elsewhere in this file.
		 */
		public long AllergyID;
	}
	
	
	public static class SDMResidentBioDataGet extends RequestWebservice {
		/**
		 * Result is a single bio-data record, not a list.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractResidentBioData Result;
		}

		public final String METHOD_NAME = "/ResidentService.svc/GetResidentBioDataRecord";
		/**
		 * Static here, so the key can be read without an instance; its value goes in residentRefNo
		 * even though the key says PatientReferenceNo.
		 */
		public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public String residentRefNo;

		public SDMResidentBioDataGet(Context context) {
			super(context);
		}

	}
	public static class SDMResidentBioDataSave extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveResidentBioDataRecord";

		/**
		 * Every key in this class is a static final, unlike the per-instance keys of most request
		 * classes here.
		 */
		public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final static String FIELD_RFID = "RFID";
		public final static String FIELD_IsOverrideRFID = "IsOverrideRFID";
		public final static String FIELD_NATIONALITYID = "NationalityID";
		public final static String FIELD_GENDERID = "GenderID";
		public final static String FIELD_SPOKENLANGUAGEID = "SpokenLanguageID";
		public final static String FIELD_MARITALSTATUSID = "MaritalStatusID";
		public final static String FIELD_GSFID = "GSFID";
		public final static String FIELD_DATEOFBIRTH = "DateOfBirth";
		public final static String FIELD_AGE = "Age";
		public final static String FIELD_COUNTRYID = "CountryID";
		public final static String FIELD_MOBILENUMBER = "MobileNumber";
		public final static String FIELD_EMAIL = "Email";
		public final static String FIELD_NAME = "Name";
		public final static String FIELD_SURNAME= "SurName";
		public final static String FIELD_MIDDLENAME = "MiddleName";
		/**
		 * The constant's name mentions a category id, but its value, and the field it pairs with,
		 * is PatientCategoryCode.
		 */
		public final static String FIELD_CareTypeCategoryID = "PatientCategoryCode";
		
		public final static String FIELD_BUILDINGNAME = "BuildingName";
		public final static String FIELD_STREETNAME = "StreetName";
		public final static String FIELD_BLOCKNO = "BlockNo";
		public final static String FIELD_POSTALCODE = "PostalCode";
		public final static String FIELD_LEVELNO = "LevelNo";
		public final static String FIELD_UNITNO = "UnitNo";
		public final static String FIELD_OTHERLANGUAGE = "OtherLanguage";
		
		public final static String FIELD_ADDRESS2_BUILDINGNAME = "Address2_BuildingName";
		public final static String FIELD_ADDRESS2_STREETNAME = "Address2_StreetName";
		public final static String FIELD_ADDRESS2_BLOCKNO = "Address2_BlockNo";
		public final static String FIELD_ADDRESS2_POSTALCODE = "Address2_PostalCode";
		public final static String FIELD_ADDRESS2_LEVELNO = "Address2_LevelNo";
		public final static String FIELD_ADDRESS2_UNITNO = "Address2_UnitNo";
		public final static String FIELD_ADDRESS2_COUNTRYID = "Address2_CountryID";
		
		public String RFID;
		public String IsOverrideRFID;
		/**
		 * The int fields default to 0, so an id or Age never set by the caller cannot be told
		 * apart from a real 0.
		 */
		public int CountryID;
		/**
		 * ResidentRefNo is the value for the PatientReferenceNo key, since no FIELD_ constant uses
		 * this field's own name.
		 */
		public String ResidentRefNo;
		public int SpokenLanguageID;
		public int	NationalityID;
		public int	MaritalStatusID;
		public int	GenderID;
		public int GSFID;
		public String DateOfBirth;
		public int Age;
		public String MobileNumber;
		public String Email;
		public String Name;
		public String SurName;
		public String MiddleName;
		public String PatientCategoryCode;
		public String BuildingName;
		public String BlockNo;
		public String PostalCode;
		public String StreetName;
		public String LevelNo;
		public String UnitNo;
		public String OtherLanguage;
		
		public String Address2_BuildingName;
		public String Address2_BlockNo;
		public String Address2_PostalCode;
		public String Address2_StreetName;
		public String Address2_LevelNo;
		public String Address2_UnitNo;
		/**
		 * Address2_CountryID is the only second-address field that is an int.
		 */
		public int Address2_CountryID;

		public SDMResidentBioDataSave(Context context) {
			super(context);
		}
	}
	public static class SDMResidentContactSave extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveResidentContactRecord";
		/**
		 * Several keys differ from their field names: SubContactType pairs with ContactSubType,
		 * OtherOccupation with OccupationOthers, and OtherRelationship with RelationshipOthers, so
		 * match keys to fields by meaning, not by spelling.
		 */
		public final static String FIELD_CONTACTTYPE = "ContactType";
		public final static String FIELD_SUBCONTACTTYPE = "SubContactType";
		public final static String FIELD_RECORDID = "RecordID";
		public final static String FIELD_NAME = "Name";
		public final static String FIELD_GENDERID = "GenderID";
		public final static String FIELD_MOBILE = "MobileContactNo";
		public final static String FIELD_HOME = "HomeContactNo";
		public final static String FIELD_OFFICE= "OfficeContactNo";
		public final static String FIELD_OCCUPATIONID = "OccupationID";
		public final static String FIELD_OTHEROCCUPATION = "OtherOccupation";
		public final static String FIELD_EMAILID = "EmailID";
		public final static String FIELD_SKYPEID = "SkypeID";
		
		public final static String FIELD_RELATIONSHIPID = "RelationshipID";
		public final static String FIELD_OTHERRELATIONSHIP = "OtherRelationship";
		
		
		
		public final static String FIELD_BUILDINGNAME = "BuildingName";
		public final static String FIELD_STREETNAME = "StreetName";
		public final static String FIELD_BLOCKNO = "BlockNo";
		public final static String FIELD_POSTALCODE = "PostalCode";
		public final static String FIELD_LEVELNO = "LevelNo";
		public final static String FIELD_UNITNO = "UnitNo";
		public final static String FIELD_COUNTRYID = "CountryID";
		public final static String FIELD_CITYNAME = "CityName";
		/**
		 * DataSourceCategory also appears in DataContractResidentContactPerson, so a read contact
		 * can supply it to a save.
		 */
		public final static String FIELD_DATASOURCECATEGORY = "DataSourceCategory";
		public final static String FIELD_REMARKS = "Remarks";
		
		/**
		 * ContactType is also a key of SDMResidentContactsListGet.
		 */
		public String ContactType;
		public String ContactSubType;
	    /**
	     * RecordID is a String here, as in DataContractResidentContactPerson, unlike the int
	     * RecordID used for dementia photos.
	     */
	    public String RecordID;
	    public String Name;
	    public int GenderID;
	    public String MobileContactNo;
	    public String HomeContactNo;
	    public String OfficeContactNo;
	    public int OccupationID;
	    public String OccupationOthers;
	    public String EmailID;
	    public String SkypeID;
	    public int RelationshipID;
	    public String RelationshipOthers;
	    public String BuildingName;
	    public String StreetName;
	    public String BlockNo;
	    public String PostalCode;
	    public String LevelNo;
	    public String UnitNo;
	    public int CountryID;
	    public String CityName;
	    public String DataSourceCategory;
	    public String Remarks;
		public SDMResidentContactSave(Context context) {
			super(context);
		}
	}
	public static class SDMResidentContactsListGet extends RequestWebservice {
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractResidentContactPerson> Result;
		}

		public final String METHOD_NAME = "/ResidentService.svc/GetResidentContactsRecord";
		/**
		 * The resident key here is ResidentRefNo, not the PatientReferenceNo used by the bio-data
		 * calls.
		 */
		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final String FIELD_CONTACTTYPE = "ContactType";
		public String residentRefNo;
		public String contactType;

		public SDMResidentContactsListGet(Context context) {
			super(context);
		}

	}
	public static class SDMResidentLifeStyleAndHistoryGet extends RequestWebservice {
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractResidentLifeStyleAndHistory Result;
		}

		public final String METHOD_NAME = "/ResidentService.svc/GetResidentLifeStyleAndHistoryDataRecord";

		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * Starts at 10 on every instance unless reassigned, like the other LastHistoryCount fields
		 * in this file.
		 */
		public int LastHistoryCount = 10;
		public SDMResidentLifeStyleAndHistoryGet(Context context) {
			super(context);
		}
	}
	public static class SDMResidentDimentiaPhotoGet extends RequestWebservice {
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractResidentDimentiaPhoto> Result;
		}

		public final String METHOD_NAME = "/ResidentService.svc/GetPatientDementiaPhotosRecord";

		/**
		 * This photo get keys the resident as PatientReferenceNo, unlike the lifestyle, contact
		 * and allergy gets.
		 */
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String patientReferenceNo;
		public String startDate;
		public String endDate;
		public int LastHistoryCount = 10;

		public SDMResidentDimentiaPhotoGet(Context context) {
			super(context);
		}
	}
	public static class SDMResidentDimentiaPhotoUpload extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SavePatientDementiaPhotoRecord";

		/**
		 * Unlike the notes update and the delete, the upload carries the resident, file name and
		 * extension along with recordID.
		 */
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_Photo = "Photo";
		public final String FIELD_FileName = "FileName";
		public final String FIELD_FileExtension = "FileExtension";
		public final String FIELD_RecordID = "RecordID";
		public final String FIELD_NOTES = "Remarks";
		
		public String patientReferenceNo;
		/**
		 * photo is a String, so the image must be put into text form before it is assigned.
		 */
		public String photo;
		public String fileName;
		public String fileExtension;
		public int recordID;
		public String notes;

		public SDMResidentDimentiaPhotoUpload(Context context) {
			super(context);
		}
	}
	public static class SDMResidentDimentiaPhotoNotesUpdate extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/UpdatePatientDementiaPhotoNotesRecord";

		public final String FIELD_RecordID = "RecordID";
		/**
		 * Uses the same Remarks key as the upload's notes, and finds the photo by recordID alone.
		 */
		public final String FIELD_NOTES = "Remarks";
		
		public String notes;
		public int recordID;

		public SDMResidentDimentiaPhotoNotesUpdate(Context context) {
			super(context);
		}
	}
	
	public static class SDMResidentDimentiaPhotoDelete extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/DeletePatientDementiaPhotoRecord";

		public final String FIELD_RecordID = "RecordID";
		
		/**
		 * recordID is the only value, and a delete built without setting it stays at 0.
		 */
		public int recordID;

		public SDMResidentDimentiaPhotoDelete(Context context) {
			super(context);
		}
	}
	
	public static class SDMResidentFoodAllergyListGet extends RequestWebservice {
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractResidentFoodAllergy> Result;
		}

		public final String METHOD_NAME = "/ResidentService.svc/GetResidentFoodAllergyRecord";

		/**
		 * Static key ResidentRefNo, matching the contact and lifestyle gets rather than the
		 * bio-data get.
		 */
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";

		/**
		 * No initializer, so it stays null until the caller sets it.
		 */
		public String residentRefNo;

		
		public SDMResidentFoodAllergyListGet(Context context) {
			super(context);
		}

	}
	

}
