/*
 * SOAP request for the CRC session record with no extra parameters, relying on Request for the
 * token and user ID.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetCRCSessionRecord extends Request {

	public static final String METHOD_NAME = "GetCRCSessionRecord";
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestGetCRCSessionRecord.METHOD_NAME;
	public RequestGetCRCSessionRecord(Context aContext) {
		super(aContext);
	}
	

}
