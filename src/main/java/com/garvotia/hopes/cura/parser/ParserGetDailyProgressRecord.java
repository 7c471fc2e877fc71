/*
 * Turns a SOAP response into a ResponseGetVitalSings off the main thread: each child object of the
 * response becomes one KeyValueObject wrapping a map from element name to text value.
 * doInBackground walks the children and their properties. onPostExecute then hands the result, or
 * parserException if it is set, to the WebServiceInterface callback together with the token given
 * at construction. The token lets the caller tell which request the result belongs to.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetDailyProgressRecord extends AsyncTask<Void, Void, Void> {

    /**
     * Text that ksoap2 yields for an element with no content; matching values are stored as ""
     * instead.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";
	private SoapObject response;
	private static final String TAG = "ParserGetVitalSignsRecord";
	private WebServiceInterface callback;
	private int token;
	ParserException parserException = null;
	ResponseGetVitalSings responseVitalSignsRecord = null;

	public ParserGetDailyProgressRecord(SoapObject response, int token, WebServiceInterface callback) {
		this.response = response;
		this.callback = callback;
		this.token = token;
	}

    //DailyProgressRecord
    public static final String ROOT_DAILY_PROGRESS_RECORD = "DailyProgressRecord";
    public static final String TAG_PATIENT_REFERENCE_NO = "PatientReferenceNo";
    public static final String TAG_DAILY_PROGRESS_RECORD_ID = "DailyProgressRecordId";
    public static final String TAG_RECORD_DATE = "RecordDate";
    public static final String TAG_RECORD_TIME = "RecordTime";
    public static final String TAG_TEMPERATURE = "Temperature";
    public static final String TAG_PULSE = "Pulse";
    public static final String TAG_RESPIRATORY = "Respiratory";
    public static final String TAG_BP = "BP";
    public static final String TAG_SPO2 = "SPO2";
    public static final String TAG_WEIGHT = "Weight";
    public static final String TAG_BLODD_SUGAR = "BloodSugar";
    public static final String TAG_PROGRESS_REMARKS = "ProgressRemarks";
    public static final String TAG_LAST_UPDATE_BY = "LastUpdateBy";
    public static final String TAG_LAST_UPDATED = "LastUpdated";

    //DailyProgressRecordDetail

    public static final String TAG_DAILY_PROGRESS_RECORD_DETAIL_ID = "DailyProgressRecordDetailId";
	@Override
	protected Void doInBackground(Void... params) {
		// Created before the null check, so onPostExecute has a response object to pass to onParse
		// even when response is null or parsing stops early.
		responseVitalSignsRecord = new ResponseGetVitalSings();

		try {
			// A null response is not treated as an error: the loop is skipped and an empty
			// ResponseGetVitalSings is delivered.
			if (response == null){
			} else {
				Logger.showFilteredLog(TAG,
						"response responseVitalSignsRecord not null:: "
								+ response.getPropertyCount() );


				Logger.showFilteredLog(TAG,"===========================================================");
				for (int i = 0; i < response.getPropertyCount(); i++) {
					// Each child is cast to SoapObject; an exception here or below ends the whole
					// loop inside the try, and entries added before it stay in the result.
					SoapObject objResponseVitalSignsRecord = (SoapObject) response.getProperty(i);

					if (objResponseVitalSignsRecord != null) { //objResponseVitalSignsRecord contain all data of single entry
						Logger.showFilteredLog(TAG, "i::" + i);

						// A new map per child keeps each entry's fields apart; a repeated element
						// name within one child keeps its last value.
						HashMap<String, String> mapDailyProgressRecordDetailRecord = new HashMap<String, String>();

						for (int j = 0; j < objResponseVitalSignsRecord.getPropertyCount(); j++) {
							PropertyInfo propertyDailyProgressRecordDetailRecordDetail = new PropertyInfo();
							objResponseVitalSignsRecord.getPropertyInfo(j,
									propertyDailyProgressRecordDetailRecordDetail);
                            // Properties whose value is null are left out of the map, so a reader
                            // finds no key rather than an empty string.
                            if (propertyDailyProgressRecordDetailRecordDetail.getValue() != null) {
                                // an empty SOAP element comes through as "anyType{}"
                                String vitalSignSettingsValue = propertyDailyProgressRecordDetailRecordDetail.getValue().toString();
                                if(EMPTY_STRING_PROPERTY.equals(vitalSignSettingsValue)){
                                    vitalSignSettingsValue = "";
                                }
                                Logger.showFilteredLog(TAG, propertyDailyProgressRecordDetailRecordDetail.name
								        + " : "
                                                + vitalSignSettingsValue);
                                mapDailyProgressRecordDetailRecord.put(propertyDailyProgressRecordDetailRecordDetail.name, vitalSignSettingsValue);
							}
						}

						KeyValueObject objKeyValueObjectDailyProgressRecordDetailRecord = new KeyValueObject();
						objKeyValueObjectDailyProgressRecordDetailRecord
								.setMapKeyValue(mapDailyProgressRecordDetailRecord);

						// The wrapped map is handed to the response once per non-null child, in
						// the order the children appear.
						responseVitalSignsRecord
								.setListVitalSigns(objKeyValueObjectDailyProgressRecordDetailRecord);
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
		// Runs on the main thread after doInBackground, so the callback receives exactly one of
		// onError or onParse, tagged with the constructor's token.
		if (parserException != null)
			callback.onError(token, parserException);
		else
			callback.onParse(token, responseVitalSignsRecord);

	}
}
