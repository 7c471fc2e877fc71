/*
 * Turns a SOAP patient-preference response into a ResponseGetPatientPreferenceRecord on an
 * AsyncTask background thread, then reports back through WebServiceInterface on the main thread.
 * doInBackground walks each child record and builds a map from property name to text value. The
 * PatientDrinkPreferences property is the one exception: it becomes a list of per-drink maps. The
 * parse result or error is kept in fields and read by onPostExecute, which passes the caller's
 * token back to onParse or onError.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientPreferenceRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetPatientPreferenceRecord extends AsyncTask<Void, Void, Void>
{
	/**
	 * Text a property carries when its element is empty; both parsing loops store it as ""
	 * instead.
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";

	private static final String TAG = "ParserGetPatientPreferenceRecord";

	private SoapObject response;
	private WebServiceInterface callback;
	private int token;
	
	/**
	 * Set only by the catch in doInBackground; onPostExecute uses it to choose onError over
	 * onParse.
	 */
	ParserException parserException = null;
	ResponseGetPatientPreferenceRecord responsePreference = null;
	
	public static final String TAG_PATIENT_DRINK_PREFERENCES = "PatientDrinkPreferences";
	
	
	public ParserGetPatientPreferenceRecord(SoapObject response, int token, WebServiceInterface callback)
	{
		this.response = response;
		this.callback = callback;
		this.token = token;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		// Created before the null check, so a null response still reaches onParse as an empty
		// response object, not as an error.
		responsePreference = new ResponseGetPatientPreferenceRecord();
		try
		{
			if(response != null) 
			{ 
				Logger.showFilteredLog(TAG, "Preference not null:: " + response.getPropertyCount());
				Logger.showFilteredLog(TAG, "===========================================================");
				for (int i=0; i < response.getPropertyCount(); i++) 
				{ 
					// The cast expects every top-level child to be a nested record; any other
					// child type throws ClassCastException, which the catch turns into a parser
					// error for the whole response.
					SoapObject soPatientPreference = (SoapObject) response.getProperty(i);
					if (soPatientPreference != null)
					{
						HashMap<String,Object> mapPreference = new HashMap<>();
						Logger.showFilteredLog(TAG, "i::" + i);
						
						for(int j = 0; j < soPatientPreference.getPropertyCount(); j++)
						{
							PropertyInfo propertyInfo = new PropertyInfo();
							soPatientPreference.getPropertyInfo(j, propertyInfo);
							// A null value adds no key, so callers must treat a missing key and an
							// absent property alike.
							if(propertyInfo.getValue() != null)
							{
								String value = propertyInfo.getValue().toString();
								if(EMPTY_STRING_PROPERTY.equals(value))
								{
									value = "";
								}

								Logger.showFilteredLog(TAG, propertyInfo.name + " : " + value);
								if(propertyInfo.name.equals(TAG_PATIENT_DRINK_PREFERENCES))
								{
									ArrayList<HashMap<String,String>> listDrinkPreferences = new ArrayList<HashMap<String, String>>();
									Logger.showFilteredLog(TAG, "Drinks Pref found");
									// Drink preferences are re-read as a nested SoapObject; each
									// item becomes its own name-to-text map, with nulls skipped
									// and empty text cleared as at the top level.
									SoapObject soDrinksPreference = (SoapObject)propertyInfo.getValue();
									if(soDrinksPreference != null)
									{
										Logger.showFilteredLog(TAG, "soDrinksPreference size::" + soDrinksPreference.getPropertyCount());
										for(int k = 0; k < soDrinksPreference.getPropertyCount(); k++)
										{
											SoapObject soDrinkItem =  (SoapObject) soDrinksPreference.getProperty(k); 
											if (soDrinkItem != null)
											{
												HashMap<String,String> mapDrinkPreference = new HashMap<>();
												for(int s = 0; s < soDrinkItem.getPropertyCount(); s++)
												{
													PropertyInfo drinkPropertyInfo = new PropertyInfo();
													soDrinkItem.getPropertyInfo(s, drinkPropertyInfo);
													if(drinkPropertyInfo.getValue() != null)
													{
														String drinkPropertyValue = drinkPropertyInfo.getValue().toString();
														if(EMPTY_STRING_PROPERTY.equals(drinkPropertyValue))
														{
															drinkPropertyValue = "";
														}
														Logger.showFilteredLog(TAG, drinkPropertyInfo.name + " : " + drinkPropertyValue);
														
														mapDrinkPreference.put(drinkPropertyInfo.name, drinkPropertyValue);
													}
												}
												listDrinkPreferences.add(mapDrinkPreference);
											}
										}
									}
									// The key is stored even when no items were found, leaving an
									// empty list rather than the raw text.
									mapPreference.put(propertyInfo.name, listDrinkPreferences);
								}
								else
								{
									mapPreference.put(propertyInfo.name, value);
								}
							}
						}

						
						// Called once for each non-null child record, each time with a newly built
						// map.
						responsePreference.setMapPreference(mapPreference);
						
					}
					
				} 
			}
		} 
		catch (Exception e) 
		{
			// Any exception stops the remaining children, and the partly filled response is not
			// delivered.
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
			callback.onParse(token, responsePreference);
		}
	}
	
}
