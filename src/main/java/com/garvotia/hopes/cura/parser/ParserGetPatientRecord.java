/*
 * Parses a SOAP patient-record response into a list of PatientProfile objects on an AsyncTask
 * background thread, then hands the list to WebServiceInterface on the main thread. For each child
 * record, doInBackground matches every property name against the TAG constants. It stores the
 * value in the matching PatientProfile field, decrypting the sensitive fields with the CryptLib
 * taken in the constructor. Every non-null property also goes into a per-patient name-to-value
 * map, whether or not a tag matched. Results and any ParserException stay in fields until
 * onPostExecute wraps the list in ResponseGetPatientRecord and calls onParse, or calls onError,
 * with the caller's token.
 */
package com.garvotia.hopes.cura.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetPatientRecord extends AsyncTask<Void, Void, Void>
{
	/**
	 * Text a property carries when its element is empty; it is stored as "" before any tag
	 * handling or decryption.
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";

	private static final String TAG = "ParserGetPatientRecord";

	private SoapObject response;
	private WebServiceInterface callback;
	private int token;

	/**
	 * Filled by doInBackground and attached to the response only in onPostExecute, so the response
	 * holds no patients until then.
	 */
	ArrayList<PatientProfile> listPatientProfiles;

	ResponseGetPatientRecord responseGetPatientRecord = null;

	public static final String ROOT_PATIENT_PROFILE = "PatientProfileDC";

	public static final String TAG_NAME = "PatientName";
	public static final String TAG_PHOTO = "PatientPhoto";
	public static final String TAG_PHOTO_PATH = "PhotoPath";
	/**
	 * PatientBed/BedNo, PatientWard/WardNo and PatientPhoto/PhotoPath each set the same field, so
	 * whichever of a pair comes later in a record wins.
	 */
	public static final String TAG_BED = "PatientBed";
	public static final String TAG_BED_NO = "BedNo";
	public static final String TAG_WARD = "PatientWard";
	public static final String TAG_WARD_NO = "WardNo";
	public static final String TAG_STATUS = "PatientStatus";
	public static final String TAG_PROFILE_ID = "PatientProfileID";
	public static final String TAG_IS_TASK_AVAILABLE = "TaskAvailable";
	public static final String TAG_IS_IN_CRITICAL_LIST = "IsInCriticalList";
	public static final String TAG_CRITICAL_REMARK = "CriticalRemark";
	public static final String TAG_ADMISSION_DATE = "AdmissionDate";
	public static final String TAG_REFERENCE_NO = "PatientReferenceNo";
	public static final String TAG_DISCHARGE_DATE = "DischargeDate";
	public static final String TAG_SUBSIDY_PERCENT = "SubsidyPercent";
	public static final String TAG_DOB = "PatientDOB";
	public static final String TAG_AGE = "PatientAge";
	public static final String TAG_GENDER = "Gender";
	public static final String TAG_ACCOUNT_TYPE = "PatientAccountType";
	public static final String TAG_NRIC_NUMBER = "NRICNumber";
	public static final String TAG_NRIC_TYPE = "NRICType";
	public static final String TAG_HOME_NUMBER = "HomeNumber";
	public static final String TAG_OFFICE_NUMBER = "OfficeNumber";
	public static final String TAG_MOBILE_NUMBER = "MobileNumber";
	public static final String TAG_BRANCH_NAME = "BranchName";
	public static final String TAG_RAF_CATEGORY = "RAFCategory";
	public static final String TAG_DURG_ALLERGIES = "DrugAllergies";
	public static final String TAG_DIET_DETAILS = "DietDetails";
	public static final String TAG_ADDRESS = "Address";
	public static final String TAG_HomeAddress = "HomeAddress";
	public static final String TAG_Latitude = "Latitude";
	public static final String TAG_Longitude = "Longitude";
	public static final String TAG_IS_NOTES_AVAILABLE = "NotesAvailable";
	public static final String TAG_GSFID = "GSFID";
	public static final String TAG_PatientLikes="PatientLikes";
	public static final String TAG_PatientDislikes="PatientDislikes";
	public static final String TAG_PreferredFormOfAddress="PreferredFormOfAddress";
	public static final String TAG_OtherFormOfAddress="OtherFormOfAddress";
	public static final String TAG_DoNotAddressAs="DoNotAddressAs";
	public static final String TAG_HasUpComingTask = "HasUpComingTask";
	public static final String TAG_AssignedDoctorsList = "AssignedDoctorsList";
	public static final String TAG_HasOverDueTask = "HasOverDueTask";
	public static final String TAG_ASSIGNEDFORMSMENUCODES = "AssignedFormsMenuCodes";
	
	public static final String TAG_RFID = "RFID";
	public static final String TAG_DNAREnabled = "DNAREnabled";
	public static final String TAG_IsTransferPatient = "IsTransferPatient";
	public static final String TAG_ScheduledStartDate = "ScheduledStartDate";
	public static final String TAG_ScheduledEndDate = "ScheduledEndDate";
	public static final String TAG_UpdatedByDoctor = "UpdatedByDoctor";
	public static final String TAG_BranchID = "BranchID";
	public static final String TAG_DisplayPersonalisedDashboard = "DisplayPersonalisedDashboard";
	public static final String TAG_ShowLocationView = "ShowLocationView";
	public static final String TAG_IsDOLS = "IsDOLS";
	public static final String TAG_DOLSLabel = "DOLSLabel";
	public static final String TAG_IDType = "IDType";
	public static final String TAG_IDLabel = "IDLabel";
	public static final String TAG_IDNumber = "IDNumber";
	public static final String TAG_CareTypeCategoryID = "PatientCategoryCode";
	public static final String TAG_HomeDistanceFromBranchInMiles = "PatientAddressDistanceFromBranch";
	public static final String TAG_HasMCA = "HasMCA";
	public static final String HasAllergies = "HasAllergies";
	public static final String HasFluid = "HasFluid";
	public static final String HasIncident = "HasIncident";
	public static final String HasVitalSings = "HasVitalSings";
	public static final String NEWS2Score = "NEWS2Score";
	public static final String NEWS2DateTime = "NEWS2DateTime";
	public static final String NEWS2Level = "NEWS2Level";

	/**
	 * Reassigned for each child record; it holds the profile being filled while that record's
	 * properties are read.
	 */
	PatientProfile patient = null;

	/**
	 * Non-null only after an exception in doInBackground, which makes onPostExecute report onError
	 * and drop any profiles parsed before it.
	 */
	ParserException parserException = null;
	Context mContext;
	CryptLib _cryptLib;
	
	
	public ParserGetPatientRecord(SoapObject response, int token, WebServiceInterface callback, Context context)
	{
		this.response = response;
		this.callback = callback;
		this.token = token;
		mContext = context;
	    // Fetched once here, on the thread that builds the parser, and reused for every decrypt in
	    // doInBackground.
	    _cryptLib = CryptHelper.getCryptLibObj();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		responseGetPatientRecord = new ResponseGetPatientRecord();
		// Created before the null check, so a null response yields onParse with an empty patient
		// list rather than an error.
		listPatientProfiles = new ArrayList<PatientProfile>();
		try
		{
			if(response != null) 
			{ 
				for (int i=0; i < response.getPropertyCount(); i++) 
				{ 
					// The cast expects every child to be a nested record; any other type throws,
					// and the catch reports a parser error for the whole response.
					SoapObject soPatient = (SoapObject) response.getProperty(i);
					if (soPatient != null)
					{
						patient = new PatientProfile();
						HashMap<String,String> mapPatient = new HashMap<>();
						for(int j = 0; j < soPatient.getPropertyCount(); j++)
						{
							PropertyInfo propertyInfo = new PropertyInfo();
							soPatient.getPropertyInfo(j, propertyInfo);
							// Null-valued properties are skipped completely, so they neither
							// change the profile nor get a key in mapPatient.
							if(propertyInfo.getValue() != null)
							{
								String value = CommonFunctions.convertToString(propertyInfo.getValue());
								if(EMPTY_STRING_PROPERTY.equals(value))
								{
									value = "";
								}

								// One else-if chain on the exact property name; names that match
								// no tag are only recorded in mapPatient below.
								if(propertyInfo.name.equals(TAG_REFERENCE_NO))
								{
									patient.setPatientReferenceNo(value);
								}
								else if(propertyInfo.name.equals(TAG_NAME))
								{


									// If decryption gives blank text, the name falls back to the
									// property as received. That way an unencrypted name still
									// shows. The fallback uses the received text after the
									// empty-element text has been replaced.
									String receivedName = value;
									value = _cryptLib.decrypt(value);
									if(Strings.isEmptyOrWhitespace(value)){
										value = receivedName;
									}
									patient.setPatientName(value);
								}
								else if(propertyInfo.name.equals(TAG_NRIC_NUMBER))
								{
									// Unlike the name, a decrypted NRIC number has no fallback, so
									// whatever decrypt returns is stored.
									value = _cryptLib.decrypt(value);
									patient.setNricNumber(value);
								}
								else if(propertyInfo.name.equals(TAG_ACCOUNT_TYPE))
								{
									patient.setPatientAccountType(value);
								}
								else if(propertyInfo.name.equals(TAG_GENDER))
								{
									patient.setGender(value);

								}else if(propertyInfo.name.equals(TAG_DOB))
								{
									// Plain dates contain '-'; anything else is encrypted
									if(!Strings.isEmptyOrWhitespace(value) && value.contains("-"))
										patient.setPatientDOB(value);
									else {
										value = _cryptLib.decrypt(value);
										patient.setPatientDOB(value);
									}

								}
								else if(propertyInfo.name.equals(TAG_ADMISSION_DATE))
								{
									patient.setAdmissionDate(value);
								}
								else if(propertyInfo.name.equals(TAG_DISCHARGE_DATE))
								{
									patient.setDischargeDate(value);
								}
								else if(propertyInfo.name.equals(TAG_WARD))
								{
									patient.setPatientWard(value);
								}
								else if(propertyInfo.name.equals(TAG_WARD_NO))
								{
									// Same field as PatientWard, so a record carrying both keeps
									// the later one.
									patient.setPatientWard(value);
								}
								else if(propertyInfo.name.equals(TAG_BED))
								{
									patient.setPatientBed(value);
								}
								else if(propertyInfo.name.equals(TAG_BED_NO))
								{
									patient.setPatientBed(value);
								}
								else if(propertyInfo.name.equals(TAG_SUBSIDY_PERCENT))
								{
									patient.setSubsidyPercent(value);
								}
								else if(propertyInfo.name.equals(TAG_BRANCH_NAME))
								{
									patient.setBranchName(value);
								}
								else if(propertyInfo.name.equals(TAG_RAF_CATEGORY))
								{
									patient.setRafCategory(value);
								}
								else if(propertyInfo.name.equals(TAG_STATUS))
								{
									patient.setPatientStatus(value);
									// Sets the transfer flag here too, so a TRANSFERRED status
									// marks the patient whichever of PatientStatus and
									// IsTransferPatient comes first.
									if(CommonFunctions.ifStringsSame(value, "TRANSFERRED"))
										patient.IsTransferPatient = true;
								}
								else if(propertyInfo.name.equals(TAG_NRIC_TYPE))
								{
									patient.setNricType(value);
								}
								else if(propertyInfo.name.equals(TAG_AGE))
								{
									patient.setPatientAge(value);
								}
								else if(propertyInfo.name.equals(TAG_HOME_NUMBER))
								{
									// Home, office and mobile numbers are all decrypted before
									// storage, and the decrypted text is what mapPatient receives.
									value = _cryptLib.decrypt(value);
									patient.setHomeNumber(value);
								}
								else if(propertyInfo.name.equals(TAG_OFFICE_NUMBER))
								{
									value = _cryptLib.decrypt(value);
									patient.setOfficeNumber(value);
								}
								else if(propertyInfo.name.equals(TAG_MOBILE_NUMBER))
								{
									value = _cryptLib.decrypt(value);
									patient.setMobileNumber(value);
								}
								else if(propertyInfo.name.equals(TAG_PHOTO))
								{
									patient.setPatientPhoto(value);
								}
								else if(propertyInfo.name.equals(TAG_PHOTO_PATH))
								{
									patient.setPatientPhoto(value);
								}
								else if(propertyInfo.name.equals(TAG_DURG_ALLERGIES))
								{
									patient.setDrugAllergies(value);
								}
								else if(propertyInfo.name.equals(TAG_DIET_DETAILS))
								{
									patient.setDietDetails(value);
								}
								else if(propertyInfo.name.equals(TAG_ADDRESS))
								{
									// The address is decrypted; the separate HomeAddress tag
									// constant is not matched in this chain, so such a property is
									// kept only in mapPatient.
									value = _cryptLib.decrypt(value);
									patient.setAddress(value);
								}
								else if(propertyInfo.name.equals(TAG_Latitude))
								{
									// Coordinates are converted with CommonUtils.convertDouble,
									// while mapPatient keeps the text form.
									patient.latitude = CommonUtils.convertDouble(value);
								}
								else if(propertyInfo.name.equals(TAG_Longitude))
								{
									patient.longitude = CommonUtils.convertDouble(value);
								}
								else if(propertyInfo.name.equals(TAG_PROFILE_ID))
								{
									patient.setPatientProfileID(value);
								}
								else if(propertyInfo.name.equals(TAG_CRITICAL_REMARK))
								{
									patient.setCriticalRemark(value);
								}
								else if(propertyInfo.name.equals(TAG_IS_IN_CRITICAL_LIST))
								{
									// Flags go through CommonFunctions.isTrue, so the profile
									// holds booleans while mapPatient keeps the original text.
									boolean isInCriticalList = CommonFunctions.isTrue(value);
									patient.setInCriticalList(isInCriticalList);
								}
								else if(propertyInfo.name.equals(TAG_IS_TASK_AVAILABLE))
								{
									boolean isTaskAvailable = CommonFunctions.isTrue(value);
									patient.setTaskAvailable(isTaskAvailable);
								}
								else if(propertyInfo.name.equals(TAG_IS_NOTES_AVAILABLE))
								{
									boolean isNotesAvailable = CommonFunctions.isTrue(value);
									patient.setNotesAvailable(isNotesAvailable);
								}
								else if(propertyInfo.name.equals(TAG_HasUpComingTask))
								{
									boolean hasUpComingTask = CommonFunctions.isTrue(value);
									patient.hasUpComingTask = hasUpComingTask;
								}
								else if(propertyInfo.name.equals(TAG_HasOverDueTask))
								{
									boolean hasOverDueTask = CommonFunctions.isTrue(value);
									patient.hasOverDueTask = hasOverDueTask;
								}
								else if(propertyInfo.name.equals(TAG_PatientLikes))
								{
									patient.PatientLikes = value;
								}
								else if(propertyInfo.name.equals(TAG_PatientDislikes))
								{
									patient.PatientDislikes = value;
								}
								else if(propertyInfo.name.equals(TAG_PreferredFormOfAddress))
								{
									// The three form-of-address fields are decrypted with no
									// fallback, unlike the patient name.
									value=_cryptLib.decrypt(value);
									patient.PreferredFormOfAddress = value;
								}
								else if(propertyInfo.name.equals(TAG_OtherFormOfAddress))
								{
									value=_cryptLib.decrypt(value);
									patient.OtherFormOfAddress = value;
								}
								else if(propertyInfo.name.equals(TAG_DoNotAddressAs))
								{
									value=_cryptLib.decrypt(value);
									patient.DoNotAddressAs = value;
								}
								else if(propertyInfo.name.equals(TAG_ASSIGNEDFORMSMENUCODES))
								{
									patient.setAssignedFormsMenuCodes(value);
								}
								else if(propertyInfo.name.equals(TAG_AssignedDoctorsList))
								{
									patient.AssignedDoctorsList = value;
								}
								else if(propertyInfo.name.equals(TAG_RFID))
								{
									patient.RFID = value;
								}
								else if(propertyInfo.name.equals(TAG_DNAREnabled))
								{
									patient.DNAREnabled = value;
								}
								else if(propertyInfo.name.equals(TAG_IsTransferPatient))
								{
									// The flag follows the tag's value, and stays set when
									// PatientStatus, read earlier in the record, matches
									// TRANSFERRED.
									patient.IsTransferPatient = CommonFunctions.isTrue(value) || CommonFunctions.ifStringsSame(patient.getPatientStatus(), "TRANSFERRED");
								}
								else if(propertyInfo.name.equals(TAG_ScheduledStartDate))
								{
									patient.ScheduledStartDate = value;
								}
								else if(propertyInfo.name.equals(TAG_ScheduledEndDate))
								{
									patient.ScheduledEndDate = value;
								}
								else if(propertyInfo.name.equals(TAG_UpdatedByDoctor))
								{
									patient.UpdatedByDoctor = value;
								}
								else if(propertyInfo.name.equals(TAG_BranchID))
								{
									patient.BranchID = value;
								}
								else if(propertyInfo.name.equals(TAG_DisplayPersonalisedDashboard))
								{
									patient.DisplayPersonalisedDashboard = value;
								}
								else if(propertyInfo.name.equals(TAG_IDType))
								{
									patient.IDType = value;
								}
								else if(propertyInfo.name.equals(TAG_IDLabel))
								{
									patient.IDLabel = value;
								}
								else if(propertyInfo.name.equals(TAG_IDNumber))
								{
									patient.IDNumber = value;
								}else if(propertyInfo.name.equals(TAG_GSFID))
								{
									// GSFID is the one field converted to an integer; mapPatient
									// still holds its text.
									patient.GSFID = CommonUtils.convertInteger(value);
								}
								else if(propertyInfo.name.equals(TAG_CareTypeCategoryID))
								{
									patient.PatientCategoryCode = CommonUtils.convertString(value);
								}
								else if(propertyInfo.name.equals(TAG_HomeDistanceFromBranchInMiles))
								{
									patient.HomeDistanceFromBranchInMiles = CommonUtils.convertString(value);
								}
								else if(propertyInfo.name.equals(TAG_IsDOLS))
								{
									patient.IsDOLS = CommonUtils.convertString(value);
								}
								else if(propertyInfo.name.equals(TAG_DOLSLabel))
								{
									patient.DOLSLabel = CommonUtils.convertString(value);
								}
								else if(propertyInfo.name.equals(HasAllergies))
								{
									// Has* flags are parsed the same way as the other boolean
									// tags, through CommonFunctions.isTrue.
									patient.HasAllergies = CommonFunctions.isTrue(value);
								}
								else if(propertyInfo.name.equals(HasFluid))
								{
									patient.HasFluid = CommonFunctions.isTrue(value);
								}
								else if(propertyInfo.name.equals(HasIncident))
								{
									patient.HasIncident = CommonFunctions.isTrue(value);
								}
								else if(propertyInfo.name.equals(HasVitalSings))
								{
									patient.HasVitalSings = CommonFunctions.isTrue(value);
								}
								else if(propertyInfo.name.equals(NEWS2Score))
								{
									patient.NEWS2Score = CommonFunctions.convertToString(value);
								}
								else if(propertyInfo.name.equals(NEWS2DateTime))
								{
									patient.NEWS2DateTime = CommonFunctions.convertToString(value);
								}
								else if(propertyInfo.name.equals(NEWS2Level))
								{
									patient.NEWS2Level = CommonFunctions.convertToString(value);
								}
								else if(propertyInfo.name.equals(TAG_HasMCA))
								{
									patient.HasMCA = CommonFunctions.isTrue(value);
								}
								
								// Runs after the chain for every non-null property, so the map
								// holds each value after empty-text clearing and any decryption.
								mapPatient.put(propertyInfo.name, value);
							}
						}


						// The map and profile are attached even when no tag matched, so a record
						// with only unknown properties still adds a patient.
						patient.setMapPatient(mapPatient);
						listPatientProfiles.add(patient);
					}
					else
					{
						// A null child is logged and skipped; parsing continues with the next
						// record.
						Logger.showLog("e", TAG, "soPatient null");
					}

				} 
			}
		} 
		catch (Exception e) 
		{
			// Any exception stops the loop; profiles already added are never delivered because
			// onPostExecute takes the error path.
			e.printStackTrace();
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		if(parserException != null)
		{
			callback.onError(token, parserException);
		}
		else
		{
			// The list is attached here on the main thread, after doInBackground has finished with
			// it, and before onParse receives the response.
			responseGetPatientRecord.setListPatients(listPatientProfiles);
			callback.onParse(token, responseGetPatientRecord);
		}
	}

}
