/*
 * Reads the Status part of a SOAP logout reply on a background thread, turning it into a
 * ResponseStatus through ParserUtils.getResponseStatus and keeping it in the status field.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

public class ParserLogout  extends AsyncTask<Void, Void, Void>{
	private WebServiceInterface	callback;
	private SoapObject		response;
	private int				token;
	private static final String	TAG						= "ParserLogout";
	
	ResponseStatus status = null;
	ResponseLoginUser		user					= null;
	
	public ParserLogout(SoapObject response2, int apiCallok, WebServiceInterface callbackpar)
	{
		this.response = response2;
		this.callback = callbackpar;
		this.token = apiCallok;
	}
	
	@Override
    protected Void doInBackground(Void... params) {

		// A null reply, or one without a Status child, leaves status null; the hasProperty check
		// sends an absent Status to the logging branch.
		if (response != null)
		{
            SoapObject soapStatus  = response.hasProperty("Status") ? (SoapObject) response.getProperty("Status") : null;
            if (soapStatus  != null)
            {
                this.status = ParserUtils.getResponseStatus(soapStatus);
            }else{
                Logger.showFilteredLog(TAG, "status tag not found");
            }
		}

        return null;
    }
}
