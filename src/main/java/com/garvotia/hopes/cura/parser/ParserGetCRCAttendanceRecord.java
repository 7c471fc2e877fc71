/*
 * Converts a SOAP attendance response into a ResponseGetCRCAttendanceRecord on a background thread
 * and delivers it through WebServiceInterface. Each non-null child of the response becomes a map
 * of property names to string values, wrapped in a KeyValueObject and added to the record. When
 * the background work ends, AsyncTask calls onPostExecute on the main thread. It reports
 * parserException through onError if set, otherwise passes the record to onParse, echoing the
 * constructor's token in both cases.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetCRCAttendanceRecord extends AsyncTask<Void, Void, Void> {

	private final static String TAG = "ParserGetCRCAttendanceRecord";
	/**
	 * Text an empty property turns into through toString; it is replaced by "" before storing.
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";

	private SoapObject response;
	private WebServiceInterface callback;
	private int token;
	
	
	// Root Tag
	public final static String ROOT_PATIENT_CRC_ATTENDANCE_RECORD = "PatientCRCAttendanceDC";
	
	
	// Tags
	public final static String TAG_SCHEDULE_ID = "ScheduleID";
	/**
	 * The parsing loop does not use these tag names; the maps are keyed by the property names
	 * exactly as they arrive.
	 */
	public final static String TAG_SCHEDULE_DETAIL_ID = "ScheduleDetailID";
	public final static String TAG_SERVICE_TYPE = "ServiceType";
	public final static String TAG_APPOINTMENT_DATE = "AppointmentDate";
	public final static String TAG_SESSION_NAME = "SessionName";
	public final static String TAG_ATTENDANCE_IN_TIME = "AttendanceInTime";
	public final static String TAG_ATTENDANCE_STATUS = "AttendanceStatus";
	public final static String TAG_AMBULANCE_FLAG = "AmbulanceFlag";
	public final static String TAG_INVOICE_FLAG = "InvoiceFlag";

	
	ResponseGetCRCAttendanceRecord responseCRCAttendanceRecord = null;
	/**
	 * When non-null, onPostExecute takes the onError path instead of onParse.
	 */
	ParserException parserException = null;

	public ParserGetCRCAttendanceRecord(SoapObject response, int token, WebServiceInterface callback) {
		this.response = response;
		this.callback = callback;
		this.token = token;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Assigned before the try, so the callback gets an empty record, not null, for a null or
		// childless response.
		responseCRCAttendanceRecord = new ResponseGetCRCAttendanceRecord();
		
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
						// A child that is not a SoapObject makes this cast throw. Parsing then
						// stops at the catch, and the records added so far are still passed to
						// onParse.
						SoapObject root = (SoapObject) child;
						
						// Loop Through Root Node Properties
						for (int j = 0; j < root.getPropertyCount(); j++) {
							PropertyInfo info = new PropertyInfo();
							root.getPropertyInfo(j, info);
							// Null-valued properties are skipped entirely. Example: AmbulanceFlag
							// with value Y and SessionName with value anyType{} yield
							// {AmbulanceFlag=Y, SessionName=""}; a repeated name keeps its last
							// value.
							if (info.getValue() != null) {
								String value = info.getValue().toString();
								if (EMPTY_STRING_PROPERTY.equals(value)) {
									value = "";
								}
								Logger.showFilteredLog(TAG,info.name + " : " + value);
								map.put(info.name, value);
							}
						}

						
						// Each child gets its own KeyValueObject, added to the record in response
						// order.
						KeyValueObject responseCRCAttendance = new KeyValueObject();
						responseCRCAttendance.setMapKeyValue(map);
						responseCRCAttendanceRecord.setListCRCAttendance(responseCRCAttendance);
						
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
			callback.onParse(token, responseCRCAttendanceRecord);
		}
	}

}
