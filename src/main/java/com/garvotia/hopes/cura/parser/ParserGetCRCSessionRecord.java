/*
 * Converts a SOAP session-setup response into a ResponseGetCRCSessionRecord on a background thread
 * and returns it through WebServiceInterface. Each non-null child of the response is flattened
 * into a map from property name to string value, wrapped in a KeyValueObject, and added to the
 * record. onPostExecute then runs on the main thread, as AsyncTask does, and calls onError if
 * parserException is set or onParse with the record, passing back the constructor's token either
 * way.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCSessionRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetCRCSessionRecord extends AsyncTask<Void, Void, Void> {

	private final static String TAG = "ParserGetCRCSessionRecord";
	/**
	 * Empty properties come through toString as this text and are stored as "" instead.
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";


	private SoapObject response;
	private WebServiceInterface callback;
	private int token;
	
	
	// Root Tag
	public final static String ROOT_SESSION_SETUP_RECORD = "SessionSetupDC";
	

	// Tags
	public final static String TAG_SCHEDULE_ID = "ScheduleID";
	/**
	 * These constants are not read by the loop below; map keys are the raw property names from the
	 * response.
	 */
	public final static String TAG_SESSION_ID = "SessionID";
	public final static String TAG_SESSION_NAME = "SessionName";
	public final static String TAG_SESSION_FROM_TIME = "SessionFromTime";
	public final static String TAG_SESSION_TO_TIME = "SessionToTime";
	public final static String TAG_TOTAL_CAPACITY = "TotalCapacity";
	
	
	ResponseGetCRCSessionRecord responseCRCSessionRecord = null;
	/**
	 * Chooses the onError path in onPostExecute when set; otherwise the record goes to onParse.
	 */
	ParserException parserException = null;

	public ParserGetCRCSessionRecord(SoapObject response, int token, WebServiceInterface callback) {
		this.response = response;
		this.callback = callback;
		this.token = token;
	}

	
	@Override
	protected Void doInBackground(Void... params) {
		// Built before the try, so onParse receives an empty record, never null, when the response
		// is null or empty.
		responseCRCSessionRecord = new ResponseGetCRCSessionRecord();
		
		try {
			if (response != null) {
				
				Logger.showFilteredLog(TAG,"response Response Get CRC SessionRecord not null:: "+ response.getPropertyCount());
				Logger.showFilteredLog(TAG,"===========================================================");

				// Loop Through Response Child Properties
				for (int i = 0; i < response.getPropertyCount(); i++) {
					Object child = response.getProperty(i);
					
					if (child != null) {
						Logger.showFilteredLog(TAG,"i::" + String.valueOf(i));
						HashMap<String, String> map = new HashMap<String, String>();
						// Assumes every child is itself a SoapObject. Any other type throws here,
						// the catch ends parsing, and sessions already added remain in the record.
						SoapObject root = (SoapObject) child;
						
						// Loop Through Root Node Properties
						for (int j = 0; j < root.getPropertyCount(); j++) {
							PropertyInfo info = new PropertyInfo();
							root.getPropertyInfo(j, info);
							// Null values are left out of the map. Example: TotalCapacity with
							// value 20 and SessionToTime with value anyType{} produce
							// {TotalCapacity=20, SessionToTime=""}; a duplicated name keeps the
							// later value.
							if (info.getValue() != null) {
								String value = info.getValue().toString();
								if (EMPTY_STRING_PROPERTY.equals(value)) {
									value = "";
								}
								Logger.showFilteredLog(TAG,info.name + " : " + value);
								map.put(info.name, value);
							}
						}

						
						// One KeyValueObject per non-null child, added in the order the sessions
						// appear in the response.
						KeyValueObject  CRCSessionRecord = new KeyValueObject();
						CRCSessionRecord.setMapKeyValue(map);
						responseCRCSessionRecord.setListCRCSessions(CRCSessionRecord);
						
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
			callback.onParse(token, responseCRCSessionRecord);
		}
	}
}
