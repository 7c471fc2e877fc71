/*
 * Validates a user's login over SOAP and reports the outcome through the IWSHLogin callback.
 * validateLogin stores the listener, runs the inherited check, encrypts the password, and sends a
 * RequestLogin with a device id under flag 1. On a successful reply with a body, onResponse takes
 * the token from the status message, starts ParserLogin with this object, and signals success at
 * once. onParse then attaches that token to the parsed ResponseLoginUser and signals success again
 * with it. Failures, in the reply or in transport, show a toast where a message applies and end in
 * IWSHLoginFailed.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserLogin;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WSHLogin extends WSHBaseSOAP implements WebServiceInterface
{
	/**
	 * Returns a new helper per call, so listener, token and message are held per login attempt.
	 */
	public static WSHLogin getInstance() {
		return new WSHLogin();
	}
	
	//CallBack Interface
	public interface IWSHLogin {
		void IWSHLoginFailed();
		void IWSHLoginSuccess();
		void IWSHLoginSuccess(ResponseLoginUser aResponse);
	}
	
	private IWSHLogin listener;
	/**
	 * Set in onResponse before the parser starts and read in onParse, which links the two
	 * callbacks of one login.
	 */
	String newTokenID;

	/**
	 * Toast text shown for ERROR_CODE_INVALID_LOGIN in onError; it is set only once the service
	 * check passes.
	 */
	private String mLoginFailedMessage;
	
	
	public void validateLogin(Context aContext, IWSHLogin valListener, String aUserId, String aPassword, String mLoginFailedMessage)
	{
		// Stored before the check, so it stays set even when the check stops the request.
		this.listener = valListener;
		
		// The helper passes itself as the requester, and results reach listener through the
		// IWSHLogin methods instead.
		if (canInvokeServiceReqeust(aContext,this) == false)
			return;
		
		this.mLoginFailedMessage = mLoginFailedMessage;

		// Only the encrypted password is placed in the request.
		String encrypPassword = CryptHelper.getCryptLibObj().encrypt(aPassword);	
		String tabletUniqueID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
		
		// Flag 1 is the value that every handler below matches on.
		WebService.doLogin(1, this, new RequestLogin(aContext, aUserId, encrypPassword, "", tabletUniqueID));
	}
	
	
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject response,
			SoapPrimitive responsePrimitive, String responseString,
			int webServiceRequestFlags) {
		// Replies with no status or no listener are dropped without any callback.
		if (responseStatus == null)
			return;
		
		if (listener == null)
			return;
				
		if (1 == webServiceRequestFlags)
		{
			// Success needs both a true status and a SOAP body; a success with a null body matches
			// neither branch, and nothing is reported.
			if (responseStatus.isSuccess() && response != null)
			{
				// On success the status message carries the token, not text for the user.
				newTokenID = responseStatus.getMessage();
				
				// IWSHLoginSuccess() is called right after execute returns, independent of the
				// parsed result, which comes through onParse.
				new ParserLogin(response, webServiceRequestFlags, this).execute();
				if (listener != null)
					listener.IWSHLoginSuccess();										
			} 
			else if (responseStatus.isSuccess() == false)
			{
				// Three server codes get their own toast, and other failure codes show none here;
				// every failure still reaches IWSHLoginFailed.
				if (CommonFunctions.ifStringsSame(responseStatus.getMessage(), "E001B" ))
					AppUtils.showToastTransactionStatusMessage(getContext(), "Your account has been locked, Please seek administrator assistance");
				else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(), "E001MD" ))
					AppUtils.showToastTransactionStatusMessage(getContext(), "Mobile login has been disabled for this account, Please seek administrator assistance");
				else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(), "E001IA" ))
					AppUtils.showToastTransactionStatusMessage(getContext(), "Your account has been deactivated, Please seek administrator assistance");
				
				if (listener != null)					
					listener.IWSHLoginFailed();					
			}	
		}
	}
									
	
	@Override
	public void onParse(int responseFlag, Response response) {
		// Replies under other flags are ignored.
		if (responseFlag == 1)
		{
			if (listener == null)
				return ;
			
			// A missing parse result is reported as a failure, even though onResponse may already
			// have signalled success.
			if (response == null)
			{
				listener.IWSHLoginFailed();
				return;
			}
			
			// The cast expects a ResponseLoginUser for flag 1; any other Response type would throw
			// ClassCastException.
			ResponseLoginUser loginResponse = (ResponseLoginUser) response;			
			
			if (listener != null)
			{
				// Token ID received with message in response status object
				if (loginResponse != null)
					loginResponse.TokenID = newTokenID;
				
				listener.IWSHLoginSuccess(loginResponse);
			}
			
		}
	}

	@Override
	public void onError(int responseFlag, MobiException exceptionOccured) {
		if (listener == null)
			return;
		
		if (responseFlag == 1)
		{
			// A null exception skips the toasts but still reports failure.
			if (exceptionOccured != null) {
				// An invalid login shows the caller-supplied text; other errors show the
				// exception's own message when it is not blank.
				if (exceptionOccured.getErrorCode() == WebServiceException.ERROR_CODE_INVALID_LOGIN)
					AppUtils.showToastTransactionStatusMessage(getContext(), mLoginFailedMessage);
				
				else if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(exceptionOccured.getMessage()))
					AppUtils.showToastTransactionStatusMessage(getContext(), exceptionOccured.getMessage());
			}
			
			if (listener != null)
				listener.IWSHLoginFailed();			
		}	
	}
	
}
