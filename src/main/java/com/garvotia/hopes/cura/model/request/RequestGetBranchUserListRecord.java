/*
 * SOAP request for the branch user list, carrying nothing beyond the token and user ID gathered by
 * Request.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetBranchUserListRecord extends Request {

	public static final String METHOD_NAME = "GetBranchUserListRecord";
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + METHOD_NAME;

	public RequestGetBranchUserListRecord(Context aContext) {
		super(aContext);
		
	}

	

}
