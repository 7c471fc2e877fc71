/*
 * Parses the SOAP reply to a vital-signs save into a ResponseSaveVitalSignsNews off the UI thread,
 * then hands it to the callback on the UI thread. doInBackground fills responseRecord, which
 * onPostExecute passes on together with the caller's token, so the caller can tell which request
 * the result belongs to.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.response.ResponseSaveVitalSignsNews;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserVitalSignNEWSSave extends AsyncTask<Void, Void, Void> 
{
	ParserException parserException = null;
	private static final String TAG = "ParserVitalSignNEWSSave";
	public static String Tag_NewResponse = "NEWSScoreRespone";
	public static String Tag_MonitoringFrequency = "MonitoringFrequency";
	public static String Tag_NewScore = "NEWSScore";
	private SoapObject response;
	private WebServiceInterface callback;
	private int token;
	ResponseSaveVitalSignsNews responseRecord = null;
	
	public ParserVitalSignNEWSSave(SoapObject response, int token,WebServiceInterface callback)
	{
		this.response = response;
		this.callback = callback;
		this.token = token;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		PropertyInfo propInfo;
		
		// Exceptions in the loop are caught without being reported, so onParse then receives the
		// record with only the fields read before the failure.
		try
		{			
			// With a null reply no record is built, and onParse receives null.
			if(response!=null)
			{
				responseRecord = new ResponseSaveVitalSignsNews();
				
				if(response!=null){
					for(int cnt=0;cnt<response.getPropertyCount();cnt++) {
						propInfo = new PropertyInfo();
						response.getPropertyInfo(cnt, propInfo);
						
						String parameterValue =  CommonFunctions.convertToString(propInfo.getValue());
						
						if(propInfo.name.equals(Tag_NewScore))
						{
							responseRecord.NEWScore = CommonFunctions.getIntValue(parameterValue);
						}
						else if(propInfo.name.equals(Tag_NewResponse))
						{
							// Real carriage returns and line feeds are dropped before unescape
							// runs, so only escaped backslash-n sequences from the server become
							// line breaks. For example, A followed by a carriage return, a line
							// feed, a backslash-n and B ends as A, one line break, then B.
							parameterValue = parameterValue.replace("\r", "");
					        parameterValue = parameterValue.replace("\n", "");

							parameterValue = unescape(parameterValue);
							responseRecord.NEWScoreResponse = parameterValue;
						}
						else if(propInfo.name.equals(Tag_MonitoringFrequency))
						{
							parameterValue = parameterValue.replace("\r", "");
					        parameterValue = parameterValue.replace("\n", "");
					        responseRecord.monitoringFrequency = parameterValue;
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
		}
				
		return null;
	}
	
	// Turns literal "\n" sequences into real line breaks
	private String unescape(String result) {
		return result.replaceAll("\\\\n","\\\n");
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(parserException!=null)
			callback.onError(token,parserException);
		else
			callback.onParse(token,responseRecord);
		
	}

}
