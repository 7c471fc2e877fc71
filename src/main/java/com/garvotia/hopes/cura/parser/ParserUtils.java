/*
 * Turns web-service replies into status objects. One method walks the named properties of a SOAP
 * reply into a ResponseStatus. The other reads the Status block of a JSON reply with Gson. Both
 * build a new object on every call and keep no state between calls.
 */
package com.garvotia.hopes.cura.parser;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.response.model.GenericResponse;
import com.garvotia.hopes.cura.model.response.ResponseStatus;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserUtils {
	private static String TAG = "ParserUtils";
	private static final String STATUS_SUCCESS = "Success";
	private static final String STATUS_MESSAGE = "Message";
	private static final String AuthenticationCode = "AuthenticationCode";
	private static final String InValidOTPCount = "InValidOTPCount";
	private static final String RequestIdentifier = "RequestIdentifier";
	private static final String ErrorMessage  = "ErrorMessage";
	private static final String STATUS_REMOTEWIPEACTIVATED = "RemoteWipeActivated";
	
	
	/**
	 * Each property whose name matches one of the known keys is copied into the status, and any
	 * other name is skipped. When a name repeats, the later value wins. Fields whose key is absent
	 * keep whatever the ResponseStatus constructor set.
	 */
	public static ResponseStatus getResponseStatus(SoapObject response){
		ResponseStatus status = new ResponseStatus();
        for(int cnt=0;cnt<response.getPropertyCount();cnt++) {
        	PropertyInfo propInfo = new PropertyInfo();
			response.getPropertyInfo(cnt, propInfo);
				
			if(propInfo.name.equals(STATUS_SUCCESS))
			{				
				// Boolean.valueOf gives true only for the text true in any letter case, so True
				// sets success while 1 or yes leave it false.
				Boolean success = Boolean.valueOf(propInfo.getValue().toString());
				status.setSuccess(success);
			}
			else if(propInfo.name.equals(STATUS_MESSAGE))
			{
				status.setMessage(propInfo.getValue().toString());
			}
			else if(propInfo.name.equals(ParserUtils.ErrorMessage))
			{
				status.ErrorMessage = propInfo.getValue().toString();
			}	
			else if(propInfo.name.equals(STATUS_REMOTEWIPEACTIVATED))
			{
				status.RemoteWipeActivated = CommonFunctions.convertToString(propInfo.getValue().toString());
			}
			else if(propInfo.name.equals(RequestIdentifier))
			{
				status.RequestIdentifier= CommonFunctions.convertToString(propInfo.getValue());
			}
			else if(propInfo.name.equals(ParserUtils.AuthenticationCode))
			{
				status.AuthenticationCode = CommonFunctions.convertToString(propInfo.getValue());
			}
			else if(propInfo.name.equals(InValidOTPCount))
			{
				status.InValidOTPCount= CommonFunctions.convertToString(propInfo.getValue());
			}
			else if(propInfo.name.equals("HasConflict"))
			{
				status.HasConflict = Boolean.valueOf(propInfo.getValue().toString());
			}
			else if(propInfo.name.equals("ConflictDetail"))
			{
				status.ConflictDetail = CommonFunctions.convertToString(propInfo.getValue());
			}
			
        }
		return status;
	}
	public static com.garvotia.hopes.cura.model.json.response.ResponseStatus getJSONResponseStatus(String response){
		try {
			com.garvotia.hopes.cura.model.json.response.ResponseStatus statusData = new com.garvotia.hopes.cura.model.json.response.ResponseStatus();
			// The message starts empty, so a reply without a Status block still returns a non-null
			// message, with success left at its default.
			statusData.setMessage("");

			Gson gson = new Gson();
			GenericResponse genericReponse = gson.fromJson(response, GenericResponse.class);
			if(genericReponse.Status != null) {
				statusData.setSuccess(genericReponse.Status.isSuccess());
				statusData.setMessage(genericReponse.Status.getMessage());
			}
			return statusData; 
		}
		catch(Exception ex) {
			// Malformed JSON ends here. Null or empty input does too, because Gson returns null
			// for it and reading Status then fails. Callers must handle a null result.
			return null;
		}
	}
	
}
