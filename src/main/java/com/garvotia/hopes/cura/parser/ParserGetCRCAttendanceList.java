/*
 * Converts a SOAP attendance-list response into a ResponseGetCRCAttendanceListRecord on a
 * background thread, then reports it through WebServiceInterface. doInBackground walks each
 * non-null child of the response, copies every non-null property into a name-to-string map, and
 * wraps each map in a KeyValueObject added to the record. onPostExecute runs on the main thread
 * after the background work, as AsyncTask does. It calls onError when parserException is set and
 * onParse with the record otherwise, passing back the token given to the constructor so the caller
 * can match the reply.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetCRCAttendanceList extends AsyncTask<Void, Void, Void> {

	private final static String TAG = "ParserGetCRCAttendanceRecord";
	/**
	 * String form of a property with no content; it is stored as an empty string instead.
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";

	private SoapObject response;
	private WebServiceInterface callback;
	private int token;
	
	
	// Root Tag
	public final static String ROOT_PATIENT_CRC_ATTENDANCE_LIST_RECORD = "PatientCRCAttendanceListDC";
	
	
	// Tags
	public final static String TAG_SCHEDULE_ID = "ScheduleID";
	/**
	 * These names, like ScheduleID above, are not read by the parsing loop, which keys each map by
	 * the raw property names. They match those keys only when spelled identically.
	 */
	public final static String TAG_SCHEDULE_DETAILS_ID = "ScheduleDetailID";
	public final static String TAG_SERVICE_TYPE = "ServiceType";
	public final static String TAG_PATIENT_NAME = "PatientName";
	public final static String TAG_PATIENT_REFERENCE_NO = "PatientReferenceNo";
	public final static String TAG_APPOINTMENT_DATE = "AppointmentDate";
	public final static String TAG_NRIC_NO = "NRICNumber";
	public final static String TAG_PATIENT_PHOTO = "PatientPhoto";
	public final static String TAG_ATTENDANCE_STATUS = "AttendanceStatus";		// A-Absent P-Present
	public final static String TAG_ATTENDANCE_IN_TIME = "AttendanceInTime";
	public final static String TAG_EARLY_EXIT_FLAG = "EarlyExitFlag";			// Y-Yes N-No
	public final static String TAG_EARLY_EXIT_REASON = "EarlyExitReason";

	/**
	 * Expected codes for the AttendanceStatus and EarlyExitFlag entries.
	 */
	public final static String TAG_ATTENDANCE_STATUS_PRESENT = "P";
	public final static String TAG_ATTENDANCE_STATUS_ABSENT = "A";

	public final static String TAG_EARLY_EXIT_FLAG_YES = "Y";
	public final static String TAG_EARLY_EXIT_FLAG_NO = "N";
	
	
	ResponseGetCRCAttendanceListRecord responseCRCAttendanceListRecord = null;
	/**
	 * Decides which callback onPostExecute uses; if it is null, the record goes to onParse.
	 */
	ParserException parserException = null;

	public ParserGetCRCAttendanceList(SoapObject response, int token, WebServiceInterface callback) {
		this.response = response;
		this.callback = callback;
		this.token = token;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Created before the try, so onParse receives an empty record rather than null when the
		// response is null or has no children.
		responseCRCAttendanceListRecord = new ResponseGetCRCAttendanceListRecord();
		
		try {
			if (response != null) {
				
				Logger.showFilteredLog(TAG,"response responseCRCAttendanceRecord not null:: "+ response.getPropertyCount());
				Logger.showFilteredLog(TAG,"===========================================================");

				// Loop Through Response Child Properties
				for (int i = 0; i < response.getPropertyCount(); i++) {
					Object child = response.getProperty(i);
					
					if (child != null) {
						Logger.showFilteredLog(TAG,"i::" + String.valueOf(i));
						HashMap<String, String> map = new HashMap<String, String>();
						// The cast assumes every child is a nested SoapObject. A child of another
						// type throws, the catch below ends the loop, and the children already
						// added stay in the record.
						SoapObject root = (SoapObject) child;
						
						// Loop Through Root Node Properties
						for (int j = 0; j < root.getPropertyCount(); j++) {
							PropertyInfo info = new PropertyInfo();
							root.getPropertyInfo(j, info);
							// Properties with a null value are left out of the map. Example:
							// ScheduleID with value 12 and EarlyExitReason with value anyType{}
							// give {ScheduleID=12, EarlyExitReason=""}; if a name repeats, the
							// later value overwrites the earlier one.
							if (info.getValue() != null) {
								String value = info.getValue().toString();
								if (EMPTY_STRING_PROPERTY.equals(value)) {
									value = "";
								}
								Logger.showFilteredLog(TAG,info.name + " : " + value);
								map.put(info.name, value);
							}
						}

						
						// One KeyValueObject per non-null child, handed to the record in the order
						// the children arrive.
						KeyValueObject responseCRCAttendanceList = new KeyValueObject();
						responseCRCAttendanceList.setMapKeyValue(map);
						responseCRCAttendanceListRecord.setListCRCAttendanceList(responseCRCAttendanceList);
						
					}
				}
			}
		} catch (Exception e) {

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (parserException != null) {
			callback.onError(token, parserException);
		} else {
			callback.onParse(token, responseCRCAttendanceListRecord);
		}
	}

}
