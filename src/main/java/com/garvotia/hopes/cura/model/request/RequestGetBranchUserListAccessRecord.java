/*
 * SOAP request with no fields beyond the token and user ID from Request; its method name is
 * GetWardUserListRecordSoap.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetBranchUserListAccessRecord extends Request {

	public static final String METHOD_NAME = "GetWardUserListRecordSoap";
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestGetBranchUserListAccessRecord.METHOD_NAME;

	public RequestGetBranchUserListAccessRecord(Context aContext) {
		super(aContext);
	}
}
