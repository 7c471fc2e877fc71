/*
 * Runs one SOAP call off the main thread and turns its reply into a callback. doInBackground
 * builds a SOAP 1.1 envelope in .NET style and posts it to Request.getEND_URL() with a 180000 ms
 * timeout. It leaves the reply, any error and the raw XML in instance fields, which onPostExecute
 * reads on the UI thread. onPostExecute parses the "Status" child, then calls callback.onResponse
 * when no error was recorded, or callback.onError and the network-error handler otherwise. A
 * session-expired status with a current activity returns early and reaches neither.
 * MobiApplication.errorLog and errorLogMethodName are written here and read back into the
 * no-response message.
 */
package com.garvotia.hopes.cura.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceAsyncTask extends AsyncTask<Void, Void, SoapObject> {

	/**
	 * When true, MarshalBase64 is registered on the envelope so that byte[] properties are sent as
	 * base64.
	 */
	private boolean fileUpload = false;
	private WebServiceInterface callback;		
	private SoapObject request;
	private String soapAction;
	/**
	 * Passed unchanged to both onResponse and onError.
	 */
	private int token;	
	private Context context;	
	private static String TAG="WebServiceAsyncTask";
	/**
	 * Copied to the transport's debug flag, which makes ksoap2 keep responseDump. It must be set
	 * before execute(), because doInBackground reads it.
	 */
	public boolean isXMLReponseRequired= false;
	SoapObject resSoapObject, soResult = null;
	String responseString = null, xmlReponseString;
	SoapPrimitive resSoapPrimitive = null;
	WebServiceException wsException = null;
	Object resObject = null;
	ResponseStatus status = null;
	boolean isNetworkAvailable =true;
	
	public WebServiceAsyncTask(SoapObject request, String soapAction, WebServiceInterface callback, int token, Context context) {
		this.request = request;
		this.soapAction = soapAction;
		this.callback = callback;
		this.token = token;	
		this.context = context;
	}
	
	public WebServiceAsyncTask(SoapObject request, String soapAction, WebServiceInterface callback, int token, Context context, boolean fileUpload) {
		this.request = request;
		this.soapAction = soapAction;
		this.callback = callback;
		this.token = token;	
		this.context = context;
		this.fileUpload = fileUpload;
	}
	
	protected SoapObject doInBackground(Void... params) {		
		try{			
			// In offline mode no request is sent. isNetworkAvailable goes false, so onPostExecute
			// keeps the no-network exception instead of replacing it with the no-response one.
			if(NetworkHelper.HasAppInOnlineMode == true){
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				if(fileUpload == true) {
					new MarshalBase64().register(envelope);
				}
				if(MobiApplication.isDebuggable) Log.d(TAG, "SOAP Request : " + request.toString());
				
				if(request != null){
					MobiApplication.errorLogMethodName = request.toString();
				}
				
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Request.getEND_URL(), 180000);			
				androidHttpTransport.debug = isXMLReponseRequired; 
				androidHttpTransport.call(soapAction, envelope);
				xmlReponseString = androidHttpTransport.responseDump;
				resObject = envelope.getResponse();
				
				MobiApplication.errorLog = (resObject != null) ? resObject.toString() : "";
				
				if(MobiApplication.isDebuggable) Log.d(TAG, "SOAP Respond : " + resObject);			
				if(resObject instanceof SoapObject){
					resSoapObject = (SoapObject) resObject;
				}else if (resObject instanceof SoapPrimitive){
					resSoapPrimitive = (SoapPrimitive)resObject;
				}
			}else{
				isNetworkAvailable = false;
				wsException = new WebServiceException(WebServiceException.ERROR_CODE_NO_NETWORK, WebServiceException.ERROR_MESSAGE_NO_NETWORK);
				
				// resObject is never set on this path, so errorLog is cleared to an empty string.
				MobiApplication.errorLog = (resObject != null) ? resObject.toString() : "";
			}
		}catch(Exception e){			
			wsException = new WebServiceException(WebServiceException.ERROR_CODE_DEFAULT, WebServiceException.eRROR_MESSAGE_UNKNOUN_SERVER_ERROR);
			Log.e(TAG, "SOAP Error : " + e.getMessage(), e);
			
			MobiApplication.errorLog = (e.getMessage());
		}		
		// Only a SoapObject reply is returned. A primitive reply returns null and reaches
		// onPostExecute through resSoapPrimitive instead.
		return resSoapObject;
	}
	
	protected void onPostExecute(SoapObject resSoapObject) {
		boolean isHandled = false;
		
		try{
			if(resSoapObject != null) {
				SoapObject statusObject = null;
											
				// A reply with no SoapObject "Status" child falls to the unknown-server-error
				// branch below.
				if(resSoapObject.getProperty("Status") != null && resSoapObject.getProperty("Status") instanceof SoapObject) {
				statusObject = (SoapObject) resSoapObject.getProperty("Status");
				}
		
				if(statusObject != null) {
					status = ParserUtils.getResponseStatus(statusObject);
					
					// status.getMessage() holds the server's error code, which is matched against
					// the codes below. A failed status with any other code sets no exception, so
					// onResponse still receives the failed status.
					if(status != null && status.isSuccess()) {
						if(resSoapObject.getProperty("Result") instanceof SoapObject) {
							soResult = (SoapObject) resSoapObject.getProperty("Result");	
						}else{
							responseString = resSoapObject.getProperty("Result").toString();
						}
					} else if(status != null && !status.isSuccess() && status.getMessage().equals(WebServiceException.ERROR_CODE_SESSION_EXPIRED) ) {
						// With no current activity, the session-expired case sets no exception and
						// falls through to onResponse.
						if(MobiApplication.currentActivity != null) {
							AppUtils.handleSessionExpire(MobiApplication.currentActivity, status.ErrorMessage);
							return;
						}
					} else if(status != null && !status.isSuccess() && status.getMessage().equals(WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED) ) {
						wsException = new WebServiceException(WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED, WebServiceException.ERROR_MESSAGE_LICENSEVALIDATIONFAILED);
					}else if(status != null && !status.isSuccess() && status.getMessage().equals(WebServiceException.ERROR_CODE_INVALID_PARAMETER) ) {
						wsException = new WebServiceException(WebServiceException.ERROR_CODE_INVALID_PARAMETER, WebServiceException.ERROR_MESSAGE_REQUEST_ERROR);
					}else if(status != null && !status.isSuccess() && status.getMessage().equals(WebServiceException.ERROR_CODE_INVALID_PARAMETER_VALUE) ) {
						wsException = new WebServiceException(WebServiceException.ERROR_CODE_INVALID_PARAMETER_VALUE, WebServiceException.ERROR_MESSAGE_INVALID_PARAMETER_VALUE);
					}else if(status != null && !status.isSuccess() && status.getMessage().equals(WebServiceException.ERROR_CODE_INVALID_LOGIN) ) {
						wsException = new WebServiceException(WebServiceException.ERROR_CODE_INVALID_LOGIN, "");
					}
										
				}else{
					wsException = new WebServiceException(WebServiceException.ERROR_CODE_UNKNOUN_SERVER_ERROR, WebServiceException.eRROR_MESSAGE_UNKNOUN_SERVER_ERROR);
				}		
			} else if(isNetworkAvailable && (resObject == null)) {
				if(MobiApplication.isEnableErrorLog) {
					wsException = new WebServiceException(WebServiceException.ERROR_CODE_NO_RESPONSE, WebServiceException.ERROR_MESSAGE_NO_RESPONSE + ", Error Log request : " + MobiApplication.errorLogMethodName + ", Details " + MobiApplication.errorLog);
				} else {
					wsException = new WebServiceException(WebServiceException.ERROR_CODE_NO_RESPONSE, WebServiceException.ERROR_MESSAGE_NO_RESPONSE);
				}
			}
	
			if(wsException == null) {	
				if(callback != null) {
					
					// Prefers the text form of "Result". Otherwise it falls back to the raw XML
					// dump, which ksoap2 fills only when isXMLReponseRequired was set.
					String response = CommonFunctions.isNullOrEmpty(responseString) == false ? responseString : CommonFunctions.convertToString(xmlReponseString);
					callback.onResponse(status, soResult, resSoapPrimitive, response, token);
					isHandled = true;
				}
			}
			super.onPostExecute(resSoapObject);
		}catch(Exception e){
			ExceptionHelper.HandleException(e);
		}
		
		// The unhandled path also runs when there is no error but callback is null. In that case
		// only NetworkHelper is notified.
		if(isHandled) {
			handleHandledSchenario();		
		} else {						
			handleUnhandledSchenario();					
		}
	}
	
	private void handleUnhandledSchenario() {		
		try {			
			if (callback != null) {
				callback.onError(token, wsException);
			}
			NetworkHelper.handleNetworkNotAccessible(wsException, status);			
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}							
	}

	private void handleHandledSchenario() {		
		try {					
			NetworkHelper.hideHandleNetworkNotAccessible();			
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}							
	}
	
}
